/*
 * Publishes one dynamic launcher shortcut that reopens the app's launch activity with a custom
 * action, and tells JavaScript when the app was opened through it. OnCreate pushes the shortcut
 * and records a cold launch, OnNewIntent records warm launches and emits onAction, and takeInitial
 * returns the pending action once, then clears it.
 */
package expo.modules.quickactions

import android.content.Intent
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

const val IDEA = "com.example.novel-studio.mobile.idea"

class QuickActionsModule : Module() {
  @Volatile private var initial: String? = null

  override fun definition() = ModuleDefinition {
    Name("QuickActions")

    Events("onAction")

    OnCreate {
      val context = appContext.reactContext ?: return@OnCreate
      val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        ?.also {
          it.action = IDEA
          it.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        ?: return@OnCreate

      val shortcut = ShortcutInfoCompat.Builder(context, "idea")
        .setShortLabel("记灵感")
        .setIcon(
          IconCompat.createWithResource(
            context,
            R.drawable.ns_shortcut_idea
          )
        )
        .setIntent(intent)
        .build()

      // A failed push is ignored, so module setup still completes.
      try {
        ShortcutManagerCompat.pushDynamicShortcut(context, shortcut)
      } catch (_: Exception) {
      }

      initial = appContext.currentActivity?.intent?.action?.takeIf { it == IDEA }
    }

    Function("takeInitial") {
      val activity = appContext.currentActivity
      // Falls back to the activity's own intent when OnCreate ran before any activity existed.
      val result = initial ?: activity?.intent?.action?.takeIf { it == IDEA }
      initial = null
      result?.also {
        // Resetting the action keeps later calls from reporting the same launch again.
        activity?.intent?.action = Intent.ACTION_MAIN
      }
    }

    OnNewIntent { intent ->
      if (intent.action == IDEA) {
        // Same reset as in takeInitial, so this intent is reported only once.
        intent.action = Intent.ACTION_MAIN
        initial = IDEA
        sendEvent("onAction", mapOf("type" to IDEA))
      }
    }
  }
}
