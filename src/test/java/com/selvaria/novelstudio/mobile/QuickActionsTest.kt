/*
 * Checks that the QuickActions module adds one dynamic launcher shortcut aimed at MainActivity. It
 * also checks that a cold launch from that shortcut is reported once through takeInitial, and that
 * a later shortcut intent becomes an onAction event. Each test launches the activity through
 * AppHarness and calls the module by its JS name.
 */
package com.selvaria.novelstudio.mobile

import android.content.Intent
import android.content.pm.ShortcutManager
import expo.modules.quickactions.IDEA
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QuickActionsTest {
  private fun takeInitial(activity: MainActivity) =
    AppHarness.await(activity.host.call("QuickActions", "takeInitial")).value

  @Test
  fun startPushesTheIdeaShortcut() {
    val activity = AppHarness.launch().get()
    // single() fails the test if the module pushed no dynamic shortcut or more than one.
    val shortcut = activity.getSystemService(ShortcutManager::class.java)!!.dynamicShortcuts.single()
    assertEquals("idea", shortcut.id)
    assertEquals(IDEA, shortcut.intent!!.action)
    assertEquals(MainActivity::class.java.name, shortcut.intent!!.component!!.className)
    // A plain launch carries no shortcut action, so there is nothing to report.
    assertNull(takeInitial(activity))
  }

  @Test
  fun coldLaunchFromTheShortcutIsReportedOnce() {
    val activity = AppHarness.launch(AppHarness.launchIntent().setAction(IDEA)).get()
    assertEquals(IDEA, takeInitial(activity))
    // The second read is null, so the first read consumed the launch action.
    assertNull(takeInitial(activity))
  }

  @Test
  fun newIntentFromTheShortcutSendsOnAction() {
    val controller = AppHarness.launch()
    val events = mutableListOf<Triple<String, String, Map<String, Any?>?>>()
    // ModuleHost passes on only events that the module lists in Events, so anything else sent
    // never reaches this list.
    controller.get().host.onEvent = { module, name, body -> events.add(Triple(module, name, body)) }
    controller.newIntent(Intent(IDEA))
    // A non-shortcut intent must add no event, so the list holds exactly the one triple.
    controller.newIntent(Intent(Intent.ACTION_VIEW))
    assertEquals(listOf(Triple("QuickActions", "onAction", mapOf("type" to IDEA))), events)
  }
}
