/*
 * Draws what lies behind this view through GLASS_AGSL, then its children over that. The backdrop
 * is the tree from the root view up to this view, recorded into a RenderNode and padded on every
 * side so the blurs sample real content near the edges. The shader runs in three layers, each with
 * its own blur in front of it (wide, narrow and frost), drawn over one another. The companion holds
 * the state EdgeBlurView reaches by reflection: the views on the path of a capture in progress and
 * the blur padding of the views that sample the backdrop.
 */
package expo.modules.glassoss

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.RenderEffect
import android.graphics.RenderNode
import android.graphics.RuntimeShader
import android.graphics.Shader
import android.os.Build
import android.view.View
import android.view.ViewGroup
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.views.ExpoView
import java.util.Collections
import java.util.IdentityHashMap
import java.util.WeakHashMap
import kotlin.math.ceil
import kotlin.math.max

class GlassOssView(context: Context, appContext: AppContext) : ExpoView(context, appContext) {
  var cornerRadiusDp = 0f
    set(v) { field = v; invalidate() }
  // Overrides of DEFAULT_PACKED, slot by slot (see Packed).
  var params = FloatArray(0)
    set(v) { field = v; invalidate() }
  // ARGB; its alpha is how much the tint replaces the graded backdrop.
  var tint = 0
    set(v) { field = v; invalidate() }

  // RuntimeShader and RenderEffect.createRuntimeShaderEffect need API 33.
  private val live = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
  private val density = resources.displayMetrics.density
  private val backdrop = RenderNode("glass-backdrop")
  private val layers = List(3) { RenderNode("glass-layer-$it") }
  private val shaders by lazy { List(3) { RuntimeShader(GLASS_AGSL) } }
  private var effectKey = ""
  private val loc = IntArray(2)
  private val rootLoc = IntArray(2)

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec))
  }

  override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {}

  override fun dispatchDraw(canvas: Canvas) {
    // While any backdrop is being recorded this view is part of it and draws its children only,
    // so there is no glass of a glass.
    if (live && canvas.isHardwareAccelerated && recording.isEmpty() && width > 0 && height > 0) {
      drawGlass(canvas)
    }
    super.dispatchDraw(canvas)
  }

  private fun drawGlass(canvas: Canvas) {
    val packed = DEFAULT_PACKED.copyOf()
    for (i in 0 until minOf(params.size, packed.size)) packed[i] = params[i]
    val sigmas = floatArrayOf(packed[Packed.BLUR_WIDE], packed[Packed.BLUR_SIGMA], packed[Packed.FROST_SIGMA])
    // Three sigmas reach the blur's whole footprint.
    val pad = ceil(3f * max(sigmas.max(), 0f) * density).toInt() + 1
    if (!recordBackdrop(pad)) return
    val key = "$width/$height/$cornerRadiusDp/$tint/${packed.contentToString()}"
    if (key != effectKey) {
      effectKey = key
      for (i in 0 until 3) {
        val shader = shaders[i]
        shader.setFloatUniform("rect", pad.toFloat(), pad.toFloat(), width.toFloat(), height.toFloat())
        shader.setFloatUniform("radius", cornerRadiusDp * density)
        shader.setFloatUniform("scale", density)
        shader.setFloatUniform("layer", i.toFloat())
        shader.setFloatUniform(
          "tint", Color.red(tint) / 255f, Color.green(tint) / 255f, Color.blue(tint) / 255f, Color.alpha(tint) / 255f
        )
        shader.setGlassUniforms(packed)
        // In createChainEffect the inner effect runs first, so the shader's content is the blur.
        val glass = RenderEffect.createRuntimeShaderEffect(shader, "content")
        // The sigma in points becomes the radius that createBlurEffect takes.
        val r = (sigmas[i] * density - 0.5f) / 0.57735f
        layers[i].setRenderEffect(
          if (r > 0f) RenderEffect.createChainEffect(glass, RenderEffect.createBlurEffect(r, r, Shader.TileMode.CLAMP))
          else glass
        )
      }
    }
    for (layer in layers) {
      layer.setPosition(-pad, -pad, width + pad, height + pad)
      val c = layer.beginRecording(width + 2 * pad, height + 2 * pad)
      c.drawRenderNode(backdrop)
      layer.endRecording()
      canvas.drawRenderNode(layer)
    }
  }

  // Records the tree behind this view, from the root view up to this view, with this view's
  // top-left at (pad, pad). Its own path is in `recording` meanwhile.
  private fun recordBackdrop(pad: Int): Boolean {
    val root = rootView as? ViewGroup ?: return false
    if (root === this) return false
    getLocationInWindow(loc)
    root.getLocationInWindow(rootLoc)
    val w = width + 2 * pad
    val h = height + 2 * pad
    backdrop.setPosition(0, 0, w, h)
    val c = backdrop.beginRecording(w, h)
    val added = ArrayList<View>()
    var q: Any? = this
    while (q is View) {
      if (recording.add(q)) added.add(q)
      q = q.parent
    }
    try {
      c.clipRect(0, 0, w, h)
      c.translate((pad - (loc[0] - rootLoc[0])).toFloat(), (pad - (loc[1] - rootLoc[1])).toFloat())
      drawPath(root, c)
    } finally {
      recording.removeAll(added)
      backdrop.endRecording()
    }
    return true
  }

  // Draws a group on this view's path: its background, then its children in order, each drawn
  // whole, except the one on the path, which is descended. True once this view is reached.
  private fun drawPath(group: ViewGroup, c: Canvas): Boolean {
    group.background?.draw(c)
    val save = c.save()
    if (group.clipChildren) c.clipRect(0, 0, group.width, group.height)
    c.translate(-group.scrollX.toFloat(), -group.scrollY.toFloat())
    try {
      for (i in 0 until group.childCount) {
        val child = group.getChildAt(i)
        if (child === this) return true
        if (child.visibility != View.VISIBLE) continue
        if (child is ViewGroup && child in recording) {
          val inner = c.save()
          c.translate(child.left.toFloat(), child.top.toFloat())
          if (!child.matrix.isIdentity) c.concat(child.matrix)
          val reached = drawPath(child, c)
          c.restoreToCount(inner)
          if (reached) return true
        } else {
          drawChild(c, child, drawingTime)
        }
      }
      return false
    } finally {
      c.restoreToCount(save)
    }
  }

  companion object {
    // The views on the path of a backdrop capture in progress, by identity. Each capture removes
    // only what it added.
    @JvmField
    val recording: MutableSet<View> = Collections.newSetFromMap(IdentityHashMap())

    private val paddings = WeakHashMap<View, Int>()
    // Scratch for isBackdropOffscreen, which EdgeBlurView asks every frame on the main thread.
    private val at = IntArray(2)
    private val rootAt = IntArray(2)

    // A view's blur padding, in px; -1 forgets the view.
    @JvmStatic
    fun setBackdropSamplerPadding(view: View, pad: Int) {
      if (pad < 0) paddings.remove(view) else paddings[view] = pad
    }

    // Whether the view, grown by its padding, lies wholly outside its root view.
    @JvmStatic
    fun isBackdropOffscreen(view: View): Boolean {
      val pad = paddings[view] ?: 0
      val root = view.rootView
      view.getLocationInWindow(at)
      root.getLocationInWindow(rootAt)
      val x = at[0] - rootAt[0]
      val y = at[1] - rootAt[1]
      return x + view.width + pad <= 0 || x - pad >= root.width ||
        y + view.height + pad <= 0 || y - pad >= root.height
    }
  }
}
