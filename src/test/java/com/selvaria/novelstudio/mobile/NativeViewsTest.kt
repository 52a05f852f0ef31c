/*
 * Checks each native view by copying the whole window over Screen's four colour bands and reading
 * single pixels. Every test mounts through the host in a fixed frame, changes props between
 * copies, and reads pixels relative to the view's window position. Each copy idles the looper
 * first, so prop changes and relayouts are drawn. Colours are compared by summed channel distance
 * with small tolerances, and exact equality is used only where a band colour must come through
 * untouched.
 */
package com.selvaria.novelstudio.mobile

import android.graphics.Bitmap
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import expo.modules.glassoss.GlassOssView
import expo.modules.glassoss.Packed
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import kotlin.math.abs

/** Each view as the hardware renderer draws the window, over Screen's colour bands. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NativeViewsTest {
  /**
   * The bands go in before any view is mounted, so every mounted view lies above them.
   */
  private val activity = AppHarness.launch().get().also { Screen.backdrop(it) }
  private val red = Screen.BANDS[0]
  private val yellow = Screen.BANDS[1]

  // A 240x120 view near the top, from x 40: band edges at its x 40 (red|yellow), 120 and 200.
  private fun mount(module: String, props: Map<String, Any?>, child: View? = null, height: Int = 120) =
    Screen.mount(activity, module, props, FrameLayout.LayoutParams(240, height, Gravity.TOP).apply { leftMargin = 40; topMargin = 16 }, child)

  /**
   * x and y are relative to the view's top-left, so a negative x reads the window to the view's
   * left.
   */
  private fun pixel(shot: Bitmap, view: View, x: Int, y: Int): Int {
    val at = IntArray(2)
    view.getLocationInWindow(at)
    return shot.getPixel(at[0] + x, at[1] + y)
  }

  private fun halves(left: Int, right: Int) = LinearLayout(activity).apply {
    addView(View(activity).apply { setBackgroundColor(left) }, LinearLayout.LayoutParams(0, -1, 1f))
    addView(View(activity).apply { setBackgroundColor(right) }, LinearLayout.LayoutParams(0, -1, 1f))
  }

  /**
   * Sum of absolute RGB differences, from 0 to 765, with alpha ignored.
   */
  private fun distance(a: Int, b: Int) =
    abs(Color.red(a) - Color.red(b)) + abs(Color.green(a) - Color.green(b)) + abs(Color.blue(a) - Color.blue(b))

  @Test
  fun paperMaskKeepsTheCentreClearsTheCornersAndBlurs() {
    // The child has a black left half and a white right half. x 117 is black, 3 px from the
    // middle, and the red band shows in the corners.
    val view = mount("PaperMask", mapOf("mask" to null), halves(Color.BLACK, Color.WHITE))
    var shot = Screen.copyWindow(activity)
    assertTrue(Color.red(pixel(shot, view, 117, 60)) < 20)
    assertEquals(red, pixel(shot, view, 2, 2))

    activity.host.setProp(view, "blur", 6.0)
    shot = Screen.copyWindow(activity)
    // With blur 6 the white half bleeds over the middle and lifts that pixel's red channel above
    // 50.
    assertTrue(Color.red(pixel(shot, view, 117, 60)) > 50)

    // Stops win over the ellipse: opaque at the top, clear at the bottom.
    activity.host.setProp(view, "blur", 0.0)
    activity.host.setProp(view, "stops", listOf(0.0, 1.0, 1.0, 0.0))
    shot = Screen.copyWindow(activity)
    // x 2 lies in the black half: it is opaque at the top, and at the bottom the red band shows
    // through.
    assertTrue(Color.red(pixel(shot, view, 2, 1)) < 20)
    assertTrue(distance(pixel(shot, view, 2, 119), red) < 8)

    // An ellipse of radius zero hides the children entirely.
    activity.host.setProp(view, "stops", null)
    activity.host.setProp(view, "mask", listOf(0.5, 0.5, 0.0, 0.5, 0.3))
    // At x 117 the band behind the view is yellow, since yellow spans 40 to 120.
    assertEquals(yellow, pixel(Screen.copyWindow(activity), view, 117, 60))
  }

  @Test
  fun webFreezeKeepsShowingItsSnapshot() {
    val child = View(activity).apply { setBackgroundColor(Color.MAGENTA) }
    val view = mount("WebFreeze", emptyMap(), child)
    assertEquals(true, AppHarness.await(activity.host.callView(view, "freeze")).value)
    child.setBackgroundColor(Color.CYAN)
    // The child was recoloured after the freeze, yet magenta still shows.
    assertEquals(Color.MAGENTA, pixel(Screen.copyWindow(activity), view, 120, 60))

    val detached = activity.host.createView("WebFreeze", activity)
    // A view that was never added to the window resolves false.
    assertEquals(false, AppHarness.await(activity.host.callView(detached, "freeze")).value)
  }

  @Test
  fun frostTintsItsRoundedShapeAndGrowsATail() {
    val view = mount("Frost", mapOf("tint" to 0xFF00FF00.toDouble()))
    var shot = Screen.copyWindow(activity)
    assertTrue(distance(pixel(shot, view, 120, 60), 0xFF00FF00.toInt()) < 8)
    // Near the bottom-left corner, just outside the rounded shape.
    val corner = pixel(shot, view, 2, 117)
    // Outside the shape: the backdrop under the drop shadow, which only the hardware path draws.
    assertTrue(Color.green(corner) < 100 && Color.red(corner) < Color.red(red) - 4)

    activity.host.setProp(view, "arrowEdge", 1.0)
    activity.host.setProp(view, "arrowX", 60.0)
    shot = Screen.copyWindow(activity)
    // The tail sits above the top edge at arrowX 60, while at x 150 the top stays short of full
    // green.
    assertTrue(distance(pixel(shot, view, 60, 9), 0xFF00FF00.toInt()) < 8)
    assertTrue(Color.green(pixel(shot, view, 150, 5)) < 250)

    // A bubble too narrow for the tail's base still draws, with the tail at its centre.
    view.layoutParams.width = 30
    // At width 30 the tail is expected at the centre, x 15.
    view.requestLayout()
    shot = Screen.copyWindow(activity)
    assertTrue(distance(pixel(shot, view, 15, 4), 0xFF00FF00.toInt()) < 8)
  }

  @Test
  fun edgeBlurBlursTheBackdropAtTheTopAndFadesOut() {
    val view = mount("EdgeBlur", mapOf("blur" to 8.0), height = 160)
    val shot = Screen.copyWindow(activity)
    // Two pixels left of the red|yellow edge.
    assertTrue(Color.green(pixel(shot, view, 38, 4)) > Color.green(red) + 30)
    assertTrue(distance(pixel(shot, view, 38, 157), red) < 16)
  }

  @Test
  fun edgeBlurPaddingDecidesWhenItIsOffscreen() {
    val view = mount("EdgeBlur", mapOf("blur" to 8.0))
    val right = activity.window.decorView.width
    // blur 8 at density 1 pads 12 px: 5 px past the right edge still samples the screen.
    for ((left, offscreen) in listOf(right + 5 to false, right + 20 to true)) {
      (view.layoutParams as FrameLayout.LayoutParams).leftMargin = left
      view.requestLayout()
      // The copy idles the looper, which applies the new margin before the check.
      Screen.copyWindow(activity)
      assertEquals(offscreen, GlassOssView.isBackdropOffscreen(view))
    }
  }

  @Test
  fun glassGradesAndSoftensTheBackdropInsideOnly() {
    val view = mount("GlassOss", mapOf("cornerRadius" to 30.0))
    var shot = Screen.copyWindow(activity)
    val inside = pixel(shot, view, 20, 60)
    assertTrue(distance(inside, red) > 20)
    // Next to the red|yellow edge the two bands run into each other.
    assertTrue(distance(pixel(shot, view, 39, 60), pixel(shot, view, 30, 60)) > 20)
    // x -20 is outside the view, where the red band stays exact.
    assertEquals(red, pixel(shot, view, -20, 60))

    activity.host.setProp(view, "tint", 0x80FF00FF.toDouble())
    shot = Screen.copyWindow(activity)
    val tinted = pixel(shot, view, 20, 60)
    assertTrue(Color.blue(tinted) > Color.blue(inside) + 60)

    // Starting from DEFAULT_PACKED leaves every other slot at its default. With tint at 0 (alpha
    // 0), only the packed tint, at full amount and pure blue, colours the glass.
    val params = DoubleArray(Packed.SIZE) { i -> expo.modules.glassoss.DEFAULT_PACKED[i].toDouble() }
    params[Packed.TINT_AMT] = 1.0
    params[Packed.TINT_COLOR_R] = 0.0
    params[Packed.TINT_COLOR_G] = 0.0
    params[Packed.TINT_COLOR_B] = 1.0
    activity.host.setProp(view, "tint", 0.0)
    activity.host.setProp(view, "params", params.toList())
    shot = Screen.copyWindow(activity)
    val blue = pixel(shot, view, 20, 60)
    assertTrue(Color.blue(blue) > 200 && Color.red(blue) < 60)
    assertFalse(distance(blue, pixel(shot, view, -20, 60)) < 100)
  }
}
