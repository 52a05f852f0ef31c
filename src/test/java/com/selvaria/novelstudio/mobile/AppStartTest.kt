/*
 * Launches MainActivity as a launcher tap would, then checks that the host holds one name per
 * listed module and was handed this activity and its application.
 */
package com.selvaria.novelstudio.mobile

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
  @Test
  fun launcherTapStartsEveryModuleWithTheActivity() {
    val activity = AppHarness.launch().get()
    assertEquals(
      setOf("ShareFiles", "LockWatch", "RoomLock", "QuickActions", "PaperMask", "WebFreeze", "GlassOss", "Frost", "EdgeBlur"),
      activity.host.moduleNames
    )
    assertSame(activity, activity.host.appContext.currentActivity)
    assertSame(activity.application, activity.host.appContext.reactContext)
  }
}
