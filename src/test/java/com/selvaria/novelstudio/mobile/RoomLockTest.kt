/*
 * Drives the RoomLock module on a launched MainActivity: pinning the activity, and do-not-disturb
 * control gated by notification policy access. Robolectric's shadow NotificationManager grants
 * that access and keeps the current interruption filter. The shadow activity records the intents
 * that were started. JUnit builds a new instance per test, so each test gets its own launched
 * activity.
 */
package com.selvaria.novelstudio.mobile

import android.app.NotificationManager
import android.app.NotificationManager.INTERRUPTION_FILTER_ALL
import android.app.NotificationManager.INTERRUPTION_FILTER_NONE
import android.app.NotificationManager.INTERRUPTION_FILTER_PRIORITY
import android.provider.Settings
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RoomLockTest {
  private val activity = AppHarness.launch().get()
  private val notifications = activity.getSystemService(NotificationManager::class.java)!!

  /**
   * Only the settled value is returned, so a call that rejects reads here as null.
   */
  private fun call(function: String, vararg args: Any?) =
    AppHarness.await(activity.host.call("RoomLock", function, *args)).value

  @Test
  fun pinAndUnpinTheActivity() {
    assertEquals(false, call("pinned"))
    call("pin")
    assertEquals(true, call("pinned"))
    call("unpin")
    assertEquals(false, call("pinned"))
  }

  @Test
  fun dndNeedsTheGrant() {
    assertEquals(false, call("dndAllowed"))
    // Without policy access, dndOn reports -1 instead of a filter value.
    assertEquals(-1, call("dndOn"))
    call("openDndSettings")
    // openDndSettings sends the user to the system screen where policy access is granted.
    assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, shadowOf(activity).nextStartedActivity.action)

    shadowOf(notifications).setNotificationPolicyAccessGranted(true)
    assertEquals(true, call("dndAllowed"))
  }

  @Test
  fun dndOnSetsPriorityOnlyFromAllAndDndOffRestoresOnlyFromPriority() {
    shadowOf(notifications).setNotificationPolicyAccessGranted(true)
    notifications.setInterruptionFilter(INTERRUPTION_FILTER_ALL)
    // dndOn returns the filter in force before the call, which the caller keeps and later hands to
    // dndOff.
    val prior = call("dndOn")
    assertEquals(INTERRUPTION_FILTER_ALL, prior)
    assertEquals(INTERRUPTION_FILTER_PRIORITY, notifications.currentInterruptionFilter)
    // The host takes numbers as JS sends them, as Double, and its convert step turns a Number into
    // Int for an Int-typed argument.
    call("dndOff", (prior as Int).toDouble())
    assertEquals(INTERRUPTION_FILTER_ALL, notifications.currentInterruptionFilter)

    // A filter the user chose stays, on and off.
    notifications.setInterruptionFilter(INTERRUPTION_FILTER_NONE)
    // Starting from NONE, dndOn leaves the filter alone but still returns NONE as the prior value.
    assertEquals(INTERRUPTION_FILTER_NONE, call("dndOn"))
    assertEquals(INTERRUPTION_FILTER_NONE, notifications.currentInterruptionFilter)
    // The current filter is NONE rather than PRIORITY, so dndOff leaves it as it is.
    call("dndOff", INTERRUPTION_FILTER_ALL.toDouble())
    assertEquals(INTERRUPTION_FILTER_NONE, notifications.currentInterruptionFilter)

    notifications.setInterruptionFilter(INTERRUPTION_FILTER_PRIORITY)
    // Even from PRIORITY, a saved NONE is not applied; the only change these cases show is
    // PRIORITY back to ALL.
    call("dndOff", INTERRUPTION_FILTER_NONE.toDouble())
    assertEquals(INTERRUPTION_FILTER_PRIORITY, notifications.currentInterruptionFilter)
  }
}
