package com.selvaria.novelstudio.mobile

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.PixelCopy
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import expo.modules.kotlin.HostPromise
import expo.modules.quickactions.IDEA
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration
import kotlin.system.exitProcess

/**
 * The README's start command. Starts the app under Robolectric as a launcher tap does (or through
 * the "idea" shortcut's intent), then plays the JavaScript side: one call or view a line from
 * standard input, run through MainActivity's host, printing what comes back.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launcher {
  private val mounted = mutableMapOf<String, View>()
  private var shots = 0

  @Test
  fun run() {
    val args = System.getProperty("launcher.args").orEmpty().split('\n').filter { it.isNotEmpty() }
    val intent = AppHarness.launchIntent()
    if ("--shortcut" in args) intent.action = IDEA
    val activity = AppHarness.launch(intent).get()
    for (name in args - "--shortcut") File(name).copyTo(File(activity.filesDir, File(name).name), overwrite = true)
    activity.host.onEvent = { module, name, body -> println("event $module.$name $body") }
    Screen.backdrop(activity)
    println("started ${activity.javaClass.simpleName}, files in ${activity.filesDir}")

    for (line in generateSequence(::readLine)) {
      val text = line.trim().replace("\$FILES", activity.filesDir.path)
      if (text.isEmpty()) continue
      println("> $text")
      try {
        run(activity, text)
      } catch (e: Exception) {
        println("error: ${e.message}")
      }
    }
  }

  private fun run(activity: MainActivity, line: String) {
    val head = line.substringBefore(' ')
    val rest = line.substringAfter(' ', "").trim()
    val module = head.substringBefore('.')
    val function = head.substringAfter('.', "")
    if (function.isEmpty()) {
      // A view: created through the host, its props set by name, laid over the content.
      mounted.values.forEach { (it.parent as? ViewGroup)?.removeView(it) }
      val json = if (rest.isEmpty()) JSONObject() else JSONObject(rest)
      val label = TextView(activity).apply {
        text = module
        textSize = 28f
        setTextColor(Color.BLACK)
        gravity = Gravity.CENTER
      }
      val props = json.keys().asSequence().associateWith { js(json.get(it)) }
      val view = Screen.mount(activity, module, props, child = label)
      mounted[module] = view
      shoot(activity, module)
      return
    }
    val args = if (rest.isEmpty()) emptyList<Any?>() else js(JSONArray(rest)) as List<*>
    val view = mounted[module]?.takeIf { function !in activity.host.functionNames(module) }
    val promise = AppHarness.await(
      if (view != null) activity.host.callView(view, function, *args.toTypedArray())
      else activity.host.call(module, function, *args.toTypedArray()),
      Duration.ofMinutes(2)
    )
    when {
      !promise.settled -> println("pending")
      promise.error != null -> println("rejected: ${promise.error}")
      else -> println("resolved: ${promise.value}")
    }
    while (true) println("started: ${describe(shadowOf(activity).nextStartedActivity ?: break)}")
    if (view != null) shoot(activity, module)
  }

  private fun shoot(activity: Activity, name: String) {
    val file = File("target/launcher/${++shots}-$name.png").absoluteFile
    file.parentFile.mkdirs()
    file.outputStream().use { Screen.copyWindow(activity).compress(Bitmap.CompressFormat.PNG, 100, it) }
    println("png: $file")
  }

  private fun describe(intent: Intent): String {
    val uris = buildList {
      intent.data?.let(::add)
      intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)?.let(::add)
      intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri::class.java)?.let(::addAll)
    }
    val inner = intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)
    return "action=${intent.action} type=${intent.type} uris=$uris text=${intent.getStringExtra(Intent.EXTRA_TEXT)}" +
      (if (intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0) " read-granted" else "") +
      (inner?.let { " { ${describe(it)} }" } ?: "")
  }

  // JSON as the JavaScript side hands it over: numbers as Double, arrays as lists.
  private fun js(value: Any?): Any? = when (value) {
    JSONObject.NULL -> null
    is Number -> value.toDouble()
    is JSONArray -> List(value.length()) { js(value.get(it)) }
    else -> value
  }

  companion object {
    @JvmStatic
    fun main(args: Array<String>) {
      System.setProperty("launcher.args", args.joinToString("\n"))
      val result = JUnitCore().run(Launcher::class.java)
      result.failures.forEach { System.err.println(it.trace) }
      exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
  }
}

/** Starts MainActivity as the launcher does, and waits on calls as the app's JavaScript would. */
object AppHarness {
  fun launchIntent(): Intent {
    val context = RuntimeEnvironment.getApplication()
    return context.packageManager.getLaunchIntentForPackage(context.packageName)!!
  }

  fun launch(intent: Intent = launchIntent()): ActivityController<MainActivity> =
    Robolectric.buildActivity(MainActivity::class.java, intent).setup()

  // Lets the main looper run until the promise settles or the timeout passes on its clock.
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

/** The screen the JavaScript side would show: ordinary views, with native views mounted over them. */
object Screen {
  val BANDS = intArrayOf(0xFFE53935.toInt(), 0xFFFDD835.toInt(), 0xFF43A047.toInt(), 0xFF1E88E5.toInt())

  fun content(activity: Activity) = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as FrameLayout

  // Vertical colour bands with a line of text across their middle.
  fun backdrop(activity: Activity) {
    val bands = LinearLayout(activity)
    for (color in BANDS) {
      bands.addView(View(activity).apply { setBackgroundColor(color) }, LinearLayout.LayoutParams(0, -1, 1f))
    }
    content(activity).addView(bands, FrameLayout.LayoutParams(-1, -1))
    val text = TextView(activity).apply {
      text = "Chapter one: the quick brown fox"
      textSize = 20f
      setTextColor(Color.BLACK)
      gravity = Gravity.CENTER
    }
    content(activity).addView(text, FrameLayout.LayoutParams(-1, -2, Gravity.CENTER))
  }

  // Creates the module's view through the host, sets its props by name and lays it over the
  // content (by default centred, 80% wide and 40% high), with `child` filling it.
  fun mount(
    activity: MainActivity,
    module: String,
    props: Map<String, Any?>,
    params: FrameLayout.LayoutParams? = null,
    child: View? = null
  ): View {
    val view = activity.host.createView(module, activity)
    props.forEach { (name, value) -> activity.host.setProp(view, name, value) }
    val content = content(activity)
    content.addView(
      view,
      params ?: FrameLayout.LayoutParams(content.width * 4 / 5, content.height * 2 / 5, Gravity.CENTER)
    )
    shadowOf(Looper.getMainLooper()).idle()
    if (child != null) {
      // Expo views leave their children's frames to React Native's layout, played here.
      (view as ViewGroup).addView(child)
      child.measure(
        View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(view.height, View.MeasureSpec.EXACTLY)
      )
      child.layout(0, 0, view.width, view.height)
    }
    return view
  }

  // The whole window as the hardware renderer draws it.
  fun copyWindow(activity: Activity): Bitmap {
    val looper = shadowOf(Looper.getMainLooper())
    looper.idle()
    val decor = activity.window.decorView
    val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
    PixelCopy.request(activity.window, Rect(0, 0, decor.width, decor.height), bitmap, {}, Handler(Looper.getMainLooper()))
    looper.idle()
    return bitmap
  }
}
