/*
 * Records the children into a RenderNode, can blur them, and cuts them out with a gradient alpha
 * mask. dispatchDraw compares the prop fields with cached copies and rebuilds the blur effect or
 * shader only when they change, but re-records the children every frame. It composites inside a
 * layer where a rectangle painted with DST_IN keeps content only where the shader is opaque.
 */
package expo.modules.papermask

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RadialGradient
import android.graphics.RenderEffect
import android.graphics.RenderNode
import android.graphics.Shader
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.views.ExpoView
import kotlin.math.roundToInt

class PaperMaskView(context: Context, appContext: AppContext) : ExpoView(context, appContext) {
  // Children are recorded into a RenderNode so blur can be applied via
  // setRenderEffect.
  private val content = RenderNode("PaperMask")

  private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    // DST_IN keeps the content (destination) only where our shader is opaque,
    // giving the shaped/feathered cutout.
    xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
  }
  private val matrix = Matrix()

  /**
   * These are the values the layer and shader were last built for. Lists compare by content, so an
   * equal new list from a prop update does not force a rebuild.
   */
  private var cachedWidth = 0
  private var cachedHeight = 0
  private var cachedSigma = 0f
  private var cachedMask: List<Float>? = null
  private var cachedLinear: List<Float>? = null
  private var cachedStops: List<Float>? = null

  var mask: List<Float> = defaultMask
  var linear: List<Float>? = null
  var stops: List<Float>? = null
  var sigmaPx: Float = 0f

  override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
    // Intentionally empty; children keep the layout they are given.
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    setMeasuredDimension(
      MeasureSpec.getSize(widthMeasureSpec),
      MeasureSpec.getSize(heightMeasureSpec)
    )
  }

  override fun dispatchDraw(canvas: Canvas) {
    val w = width.toFloat()
    val h = height.toFloat()
    // Fall back to plain drawing in software rendering or while the view has
    // no size.
    if (!canvas.isHardwareAccelerated || w <= 0f || h <= 0f) {
      super.dispatchDraw(canvas)
      return
    }

    // Valid stops take precedence over the linear fade, which takes precedence
    // over the ellipse mask.
    val vstops = stops?.takeIf { it.size >= 4 && it.size % 2 == 0 }
    // With the five-entry default mask this is true, so plain drawing happens only if mask was
    // given fewer than five values and no other mode is valid.
    val useEllipse = mask.size >= 5
    val useLinear = (linear?.size ?: 0) >= 3
    if (!useEllipse && !useLinear && vstops == null) {
      super.dispatchDraw(canvas)
      return
    }

    // Blur the recorded children; the effect is rebuilt only when sigma changes.
    if (sigmaPx != cachedSigma) {
      // Convert the blur sigma to a blur radius.
      val r = (sigmaPx - 0.5f) / 0.57735f
      content.setRenderEffect(
        if (r > 0f) RenderEffect.createBlurEffect(r, r, Shader.TileMode.CLAMP) else null
      )
      cachedSigma = sigmaPx
    }

    // Resize the layer and rebuild the mask shader only when the size or the
    // mask parameters change.
    if (width != cachedWidth || height != cachedHeight || mask != cachedMask ||
      linear != cachedLinear || vstops != cachedStops
    ) {
      content.setPosition(0, 0, width, height)
      maskPaint.shader = makeShader(w, h, vstops)
      cachedWidth = width
      cachedHeight = height
      cachedMask = mask
      cachedLinear = linear
      cachedStops = vstops
    }

    // Re-record the children, then draw the node and apply the mask.
    val recordCanvas = content.beginRecording(width, height)
    try {
      super.dispatchDraw(recordCanvas)
    } finally {
      content.endRecording()
    }

    // The layer confines DST_IN, so the mask erases only the node's pixels and not what was
    // already drawn beneath this view.
    val saveCount = canvas.saveLayer(0f, 0f, w, h, null)
    canvas.drawRenderNode(content)
    canvas.drawRect(0f, 0f, w, h, maskPaint)
    canvas.restoreToCount(saveCount)
  }

  private fun makeShader(w: Float, h: Float, vstops: List<Float>?): Shader {
    if (vstops != null) {
      val n = vstops.size / 2
      // Stops are (position, alpha) pairs. For example, [0, 1, 1, 0.5] fades from opaque black at
      // the top to alpha 128 at the bottom.
      val pos = FloatArray(n) { vstops[it * 2].coerceIn(0f, 1f) }
      val colors = IntArray(n) { i ->
        val a = (vstops[i * 2 + 1].coerceIn(0f, 1f) * 255).roundToInt()
        a shl 24
      }
      return LinearGradient(0f, 0f, 0f, h, colors, pos, Shader.TileMode.CLAMP)
    }
    val l = linear
    if (l != null && l.size >= 3) {
      val direction = l[0] // > 0.5: opaque at the bottom, fading upward
      val position = l[1]
      val alpha = (l[2].coerceIn(0f, 1f) * 255).toInt()
      // For example, direction 1, position 0.3 and alpha 0.5 give opaque at the bottom, alpha 127
      // at 30% of the way up, and transparent at the top.
      val y0 = if (direction > 0.5f) h else 0f
      val y1 = if (direction > 0.5f) 0f else h
      val colors = intArrayOf(Color.BLACK, alpha shl 24, Color.TRANSPARENT)
      val pos = floatArrayOf(0f, position.coerceIn(0f, 1f), 1f)
      return LinearGradient(0f, y0, 0f, y1, colors, pos, Shader.TileMode.CLAMP)
    }
    // This is reached only when useEllipse held, so mask has at least five entries here.
    val m = mask
    val xPct = m[0]
    val yPct = m[1]
    val radiusPct = m[2]
    val shapeRatio = m[3]
    val feather = m[4]

    // Center and radius as fractions of the view size.
    val rX = radiusPct * w
    val cx = xPct * w
    val cy = yPct * h
    // A radius of zero leaves no ellipse, so the mask hides everything; RadialGradient takes no
    // such radius.
    if (rX <= 0f) return LinearGradient(0f, 0f, 0f, h, Color.TRANSPARENT, Color.TRANSPARENT, Shader.TileMode.CLAMP)
    val colors = intArrayOf(Color.BLACK, Color.BLACK, Color.TRANSPARENT)
    // feather is where the fade starts: 0 fades linearly from the center, while 0.8 stays solid
    // out to 80% of the radius.
    val pos = floatArrayOf(0f, feather, 1f)
    // RadialGradient is circular; scale it vertically around the center to get
    // an ellipse with a vertical radius of shapeRatio * h.
    val shader = RadialGradient(cx, cy, rX, colors, pos, Shader.TileMode.CLAMP)
    matrix.reset()
    // For example, w 200 and h 400 with the default mask give rX 100 at (100, 200) and scale
    // 0.5*400/100 = 2, a vertical radius of 200.
    matrix.setScale(1f, shapeRatio * h / rX, cx, cy)
    shader.setLocalMatrix(matrix)
    return shader
  }
}
