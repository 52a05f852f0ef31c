/*
 * Starts the app: the activity gets a bare FrameLayout as its screen, then builds a ModuleHost
 * from the application, itself and the module classes listed below. New intents reach the host
 * after the platform has handled them, and the host is destroyed before the activity's own
 * onDestroy runs.
 */
package com.selvaria.novelstudio.mobile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import expo.modules.edgeblur.EdgeBlurModule
import expo.modules.edgeblur.FrostModule
import expo.modules.glassoss.GlassOssModule
import expo.modules.kotlin.ModuleHost
import expo.modules.lockwatch.LockWatchModule
import expo.modules.papermask.PaperMaskModule
import expo.modules.quickactions.QuickActionsModule
import expo.modules.roomlock.RoomLockModule
import expo.modules.sharefiles.ShareFilesModule
import expo.modules.webfreeze.WebFreezeModule

/** The app's start: hands the app's native modules to the modules host with this activity. */
class MainActivity : Activity() {
  /**
   * Assigned in onCreate, and only this class can set it; reading it before onCreate has run
   * throws UninitializedPropertyAccessException.
   */
  lateinit var host: ModuleHost
    private set

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Holds the native views that the JavaScript screen mounts.
    setContentView(FrameLayout(this))
    host = ModuleHost(application, this, MODULES)
  }

  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    host.onNewIntent(intent)
  }

  override fun onDestroy() {
    host.destroy()
    super.onDestroy()
  }

  companion object {
    /**
     * AppStartTest expects these nine classes to show up as nine module names in the host.
     */
    val MODULES = listOf(
      ShareFilesModule::class, LockWatchModule::class, RoomLockModule::class,
      QuickActionsModule::class, PaperMaskModule::class, WebFreezeModule::class,
      GlassOssModule::class, FrostModule::class, EdgeBlurModule::class
    )
  }
}
