/*
 * Copies the view's on-screen pixels from the activity window and, on success, draws that bitmap
 * instead of its children. The freeze call resolves true or false from a main-thread copy
 * callback. No code here ever clears the stored bitmap.
 */
package expo.modules.webfreeze

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.Promise
import expo.modules.kotlin.views.ExpoView

class WebFreezeView(context: Context, appContext: AppContext) : ExpoView(context, appContext) {
  private var frozen: Bitmap? = null

  fun freeze(promise: Promise) {
    val window = appContext.currentActivity?.window
    // Without a window, a non-zero size or attachment there is nothing to copy, so the call
    // resolves false instead.
    if (window == null || width <= 0 || height <= 0 || !isAttachedToWindow) {
      promise.resolve(false)
      return
    }

    val location = IntArray(2)
    // The source rect is in window coordinates. For example, a 200x100 view at (10, 40) copies
    // Rect(10, 40, 210, 140).
    getLocationInWindow(location)
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    try {
      PixelCopy.request(
        window,
        Rect(location[0], location[1], location[0] + width, location[1] + height),
        bitmap,
        { result ->
          if (result == PixelCopy.SUCCESS) {
            // The bitmap is stored only on success, so a failed copy keeps the live children
            // visible. The invalidate call makes dispatchDraw switch to the snapshot.
            frozen = bitmap
            invalidate()
          }
          promise.resolve(result == PixelCopy.SUCCESS)
        },
        Handler(Looper.getMainLooper())
      )
    } catch (error: IllegalArgumentException) {
      // A request the copy rejects resolves false, just like a failed copy.
      promise.resolve(false)
    }
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    // The spec's size is taken as given, whatever its mode and the children's sizes.
    setMeasuredDimension(
      MeasureSpec.getSize(widthMeasureSpec),
      MeasureSpec.getSize(heightMeasureSpec)
    )
  }

  // Children are not laid out by this view.
  override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) = Unit

  // Once frozen, the captured snapshot is drawn instead of the children.
  override fun dispatchDraw(canvas: Canvas) {
    val bitmap = frozen
    if (bitmap != null) {
      canvas.drawBitmap(bitmap, 0f, 0f, null)
    } else {
      super.dispatchDraw(canvas)
    }
  }
}
