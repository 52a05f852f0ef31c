/*
 * Exposes a JavaScript-callable Expo module named RoomLock that pins the current activity and
 * toggles Do Not Disturb. Pinning calls run on the UI thread and swallow their exceptions, so they
 * report nothing back. The DND functions share no state in the module: the caller keeps the filter
 * value returned by dndOn and passes it to dndOff. Callers check dndAllowed first, or send the
 * user to openDndSettings to get the grant.
 */
package expo.modules.roomlock

import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.provider.Settings

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

/**
 * Screen pinning (lock task) and Do Not Disturb controls:
 *  - pin / unpin / pinned — start, stop and query lock task mode on the current activity;
 *  - dndAllowed / openDndSettings — the notification-policy (DND) runtime grant;
 *  - dndOn / dndOff — `dndOn` switches the interruption filter from ALL to PRIORITY and
 *    reports the PRIOR filter; `dndOff` restores ALL when that prior filter was ALL and
 *    PRIORITY is still active.  No-ops (and a -1 status) when the notification-policy
 *    grant is missing.
 */
class RoomLockModule : Module() {

    /**
     * Looked up on every access and null when there is no React context, so each DND function must
     * handle a missing manager.
     */
    private val notifications: NotificationManager?
        get() = appContext.reactContext?.getSystemService(Context.NOTIFICATION_SERVICE)
            as? NotificationManager

    override fun definition() = ModuleDefinition {
        Name("RoomLock")

        Function("pin") {
            val activity = appContext.currentActivity ?: return@Function null
            // runCatching drops any exception from startLockTask, and the function returns before
            // the UI thread runs, so callers never learn whether pinning succeeded.
            activity.runOnUiThread { runCatching { activity.startLockTask() } }
        }

        Function("unpin") {
            val activity = appContext.currentActivity ?: return@Function null
            activity.runOnUiThread { runCatching { activity.stopLockTask() } }
        }

        Function("pinned") {
            val am = appContext.reactContext
                ?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            // Any state other than NONE counts as pinned, and a missing ActivityManager reads as
            // not pinned.
            am != null && am.lockTaskModeState != ActivityManager.LOCK_TASK_MODE_NONE
        }

        // DND

        Function("dndAllowed") {
            notifications?.isNotificationPolicyAccessGranted == true
        }

        Function("openDndSettings") {
            val activity = appContext.currentActivity ?: return@Function null
            activity.startActivity(Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS))
        }

        Function("dndOn") {
            val nm = notifications ?: return@Function -1
            if (!nm.isNotificationPolicyAccessGranted) return@Function -1
            val prior = nm.currentInterruptionFilter
            // Only ALL is changed. A filter the user already set, such as NONE, is left as it is
            // and returned, so passing it to dndOff does nothing.
            if (prior == NotificationManager.INTERRUPTION_FILTER_ALL) {
                nm.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_PRIORITY)
            }
            prior
        }

        Function("dndOff") { restore: Int ->
            val nm = notifications ?: return@Function
            if (!nm.isNotificationPolicyAccessGranted) return@Function
            // Example: dndOn saw ALL and set PRIORITY, so dndOff(ALL) restores ALL. If the user
            // has since chosen NONE, the current filter is no longer PRIORITY and stays as it is.
            if (restore == NotificationManager.INTERRUPTION_FILTER_ALL &&
                nm.currentInterruptionFilter == NotificationManager.INTERRUPTION_FILTER_PRIORITY
            ) {
                nm.setInterruptionFilter(restore)
            }
        }
    }
}
