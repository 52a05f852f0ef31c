package com.selvaria.novelstudio.mobile

import android.content.Intent
import android.os.Looper
import expo.modules.kotlin.HostPromise
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** Starts MainActivity as the launcher does, and waits on calls as the app's JavaScript would. */
object AppHarness {
  fun launchIntent(): Intent {
    val context = RuntimeEnvironment.getApplication()
    return context.packageManager.getLaunchIntentForPackage(context.packageName)!!
  }

  fun launch(intent: Intent = launchIntent()): ActivityController<MainActivity> =
    Robolectric.buildActivity(MainActivity::class.java, intent).setup()

  fun await(promise: HostPromise, timeout: Duration = Duration.ofSeconds(5)): HostPromise {
    val looper = shadowOf(Looper.getMainLooper())
    looper.idle()
    var waited = Duration.ZERO
    while (!promise.settled && waited < timeout) {
      looper.idleFor(Duration.ofMillis(100))
      waited += Duration.ofMillis(100)
    }
    return promise
  }
}
