/*
 * Exercises LockWatch's watch call on a launched activity. The main looper's clock stands in for
 * time, and the tests check that a watch resolves true on screen-off, on a lock seen at timeout,
 * or on an already-off screen, and false on timeout, cancel, replacement or destroy.
 */
package com.selvaria.novelstudio.mobile

import android.app.KeyguardManager
import android.content.Intent
import android.os.Looper
import android.os.PowerManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LockWatchTest {
  private val controller = AppHarness.launch()
  private val activity = controller.get()
  private val looper = shadowOf(Looper.getMainLooper())
  private val keyguard = shadowOf(activity.getSystemService(KeyguardManager::class.java))

  /**
   * Idles the looper after the call, so whatever the call posts has run before the test acts.
   */
  private fun watch(seconds: Double) = activity.host.call("LockWatch", "watch", seconds).also { looper.idle() }

  @Test
  fun screenOffResolvesTrue() {
    val promise = watch(30.0)
    activity.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
    assertEquals(true, AppHarness.await(promise).value)
  }

  @Test
  fun timeoutResolvesTheLockedStateThen() {
    val unlocked = watch(2.0)
    // 3 s passes the 2 s timeout while the keyguard is unlocked, so the promise settles false.
    looper.idleFor(Duration.ofSeconds(3))
    assertEquals(false, unlocked.value)

    val locked = watch(2.0)
    // At 700 ms nothing has settled. After the lock, 1400 ms more makes 2100 ms, just past the
    // timeout, which sees the locked state.
    looper.idleFor(Duration.ofMillis(700))
    assertFalse(locked.settled)
    keyguard.setKeyguardLocked(true)
    looper.idleFor(Duration.ofMillis(1400))
    assertEquals(true, locked.value)
  }

  @Test
  fun alreadyLockedResolvesTrueShortlyAfterTheStart() {
    shadowOf(activity.getSystemService(PowerManager::class.java)).setIsInteractive(false)
    val promise = watch(30.0)
    looper.idleFor(Duration.ofMillis(600))
    assertEquals(true, promise.value)
  }

  @Test
  fun cancelANewWatchAndDestroyResolveFalse() {
    val cancelled = watch(30.0)
    activity.host.call("LockWatch", "cancel")
    assertEquals(false, AppHarness.await(cancelled).value)

    val replaced = watch(30.0)
    // Starting a second watch settles the first with false.
    val pending = watch(30.0)
    assertEquals(false, replaced.value)

    controller.pause().stop().destroy()
    looper.idle()
    assertEquals(false, pending.value)
    // No receiver is left to resolve anything later.
    activity.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
    looper.idle()
    assertEquals(false, pending.value)
  }
}
