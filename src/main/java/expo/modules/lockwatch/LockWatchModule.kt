package expo.modules.lockwatch

import android.app.KeyguardManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.os.PowerManager

import expo.modules.kotlin.Promise
import expo.modules.kotlin.functions.Queues
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

/**
 * Watches whether the device gets locked within a given time.
 *
 * `watch` resolves `true` as soon as the screen turns off, or when the device is already locked
 * shortly after the watch starts. Otherwise it resolves with the locked state once the timeout
 * runs out. `cancel`, starting a new watch and destroying the module resolve a pending watch
 * `false`. Only the power and keyguard state are checked.
 */
class LockWatchModule : Module() {
  private val handler = Handler(Looper.getMainLooper())
  private var receiver: BroadcastReceiver? = null
  private var pending: Promise? = null
  private val timeout = Runnable { finish(locked()) }

  override fun definition() = ModuleDefinition {
    Name("LockWatch")

    // Start watching: resolves with whether the device got locked during the watch.
    AsyncFunction("watch") { timeoutSeconds: Double, promise: Promise ->
      finish(resolveNow = false) // drop any stale watcher first
      pending = promise

      // Check the locked state shortly after starting: if the device is already locked here,
      // resolve true right away.
      handler.postDelayed({
        if (pending != null && locked()) finish(true)
      }, 600)

      val r = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) = finish(true)
      }
      receiver = r
      context()?.registerReceiver(r, IntentFilter(Intent.ACTION_SCREEN_OFF))
      // Watchdog: when the timeout runs out, resolve with the current locked state.
      handler.postDelayed(timeout, (timeoutSeconds * 1000).toLong())
    }.runOnQueue(Queues.MAIN)

    // Cancel a pending watch (resolves it false).
    Function("cancel") {
      // Posted to the main handler so finish runs on the same thread as watch and the timers.
      handler.post { finish(resolveNow = false) }
    }

    OnDestroy { finish(resolveNow = false) }
  }

  private fun context(): Context? = appContext.reactContext?.applicationContext

  private fun locked(): Boolean {
    val ctx = context() ?: return false
    val pm = ctx.getSystemService(Context.POWER_SERVICE) as? PowerManager
    val km = ctx.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
    // Counts as locked when the screen is off or the keyguard is showing. Without a context it
    // reports false.
    return (pm != null && !pm.isInteractive) || (km != null && km.isKeyguardLocked)
  }

  private fun finish(resolveNow: Boolean) {
    // Clears both the 600 ms check and the watchdog, so neither can fire for a watch that has
    // already ended.
    handler.removeCallbacksAndMessages(null)
    receiver?.let {
      try {
        context()?.unregisterReceiver(it)
      } catch (_: IllegalArgumentException) {
        // already unregistered
      }
    }
    receiver = null
    // pending is cleared before resolving, so each promise resolves exactly once and later calls
    // from the receiver or timers do nothing.
    pending?.let {
      pending = null
      it.resolve(resolveNow)
    }
  }
}
