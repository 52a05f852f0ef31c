/*
 * Draws a blurred copy of whatever lies behind this view under its own children, fading from
 * opaque at the top to clear at the bottom. Each frame the pre-draw listener hashes the views
 * behind it (backdropChanged and probe) and invalidates only when that hash changes. On draw,
 * drawEdge reuses the cached node or calls recordBlur, which uses recordBackdrop and drawTree to
 * replay the view tree from the backdrop root up to this view into a RenderNode, then applies the
 * blur-and-fade effect. Several instances coordinate through companion state: the per-frame
 * skipped-view cache, the capturing counter and the glass module's recording set.
 */
package expo.modules.edgeblur

import android.content.Context
import android.graphics.BlendMode
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.RenderEffect
import android.graphics.RenderNode
import android.graphics.Shader
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.ViewTreeObserver
import android.view.animation.AnimationUtils
import android.webkit.WebView
import android.widget.HorizontalScrollView
import android.widget.ScrollView
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.views.ExpoView
import java.util.Collections
import java.util.IdentityHashMap
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

// Edge-fading backdrop blur (API 31+; nothing is drawn on older versions). Records the content behind
// this view into a RenderNode, blurs it and fades it out with a destination-in gradient (opaque at the
// top, clear at the bottom). Rebuilt only when the content under this view or its size changes.
class EdgeBlurView(context: Context, appContext: AppContext) : ExpoView(context, appContext) {
  // Blur strength in device-independent pixels (dp), converted with the display density.
  var blurDp = 24f
    set(v) { field = v; if (live && isAttachedToWindow) registerPadding(blurPad()); invalidate() }
  /**
   * An ARGB colour int; drawEdge draws no tint layer when its alpha byte is 0.
   */
  var tint = 0
    set(v) { field = v; invalidate() }
  // Where the fade gradient stops being opaque, as a fraction of the height (clamped to 0.05..0.95).
  var solid = 0.5f
    set(v) { field = v.coerceIn(0.05f, 0.95f); invalidate() }

  /**
   * Gates every RenderNode and RenderEffect use. When false, padding is never registered and
   * dispatchDraw draws only the children.
   */
  private val live = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

  /**
   * Created on the first drawEdge. `backdrop` holds the raw capture; `blurred` replays it through
   * the effect. canReuse compares effectKey, which edgeEffect sets, with the current blurKey.
   */
  private inner class Nodes {
    val backdrop = RenderNode("edgeblur-backdrop")
    val blurred = RenderNode("edgeblur")

    // The last blurred node is still usable while size, blur radius and fade are unchanged.
    fun canReuse(): Boolean = blurred.hasDisplayList() && effectKey == blurKey()
  }

  // Views that are never captured (web, surface, texture and other edge-blur views) and their ancestors.
  private class SkippedViews {
    val skipped = newViewSet()
    val ancestors = newViewSet()
  }

  /**
   * Per-pass state. `chain` holds this view's ancestors. `detour` maps an ancestor to the child on
   * our path that it no longer lists. `recording` is the glass module's set of views being
   * captured, whose children are also visited.
   */
  private class Traversal(
    val special: SkippedViews,
    val chain: Set<View>,
    val detour: Map<View, View> = emptyMap(),
    val recording: Set<View>? = null
  ) {
    // Views whose children are visited one by one instead of drawing the view as a whole.
    fun descends(view: View): Boolean =
      view in chain || view in special.ancestors || recording?.contains(view) == true
  }

  private var nodes: Nodes? = null
  /**
   * The last probe hash. It is only compared while sigValid is true, so clearing sigValid forces
   * the next backdropChanged to report a change.
   */
  private var sig = 0L
  private var sigValid = false
  private val probeRect = RectF()
  private val mv = FloatArray(9)
  private val plainRect = RectF()
  private val density = resources.displayMetrics.density
  private val preDraw = ViewTreeObserver.OnPreDrawListener {
    // Check each frame whether the content behind us changed, and redraw if it did.
    if (live && isShown && width > 0 && height > 0) {
      // `faded` remembers that some ancestor was fully transparent. On becoming visible again the
      // signature is dropped, so the blur is rebuilt.
      if (seen()) {
        if (faded) { faded = false; sigValid = false }
        // While offscreen nothing is probed, and the invalid signature forces a redraw on
        // re-entry.
        if (outsideViewport()) sigValid = false
        else if (backdropChanged()) invalidate()
      } else faded = true
    } else sigValid = false
    // Returning true never cancels the frame; the listener only invalidates.
    true
  }
  // Scratch so the per-frame signature probe allocates nothing.
  private val loc = IntArray(2)
  private val rootLoc = IntArray(2)

  init {
    setWillNotDraw(false)
  }

  // True when this view or one of its ancestors is no longer among its parent's children.
  private fun isLeaving(): Boolean {
    var c: View = this
    // Walks upward. A parent that doesn't list its child means the child is still being drawn
    // after removal.
    while (true) {
      val p = c.parent as? ViewGroup ?: return false
      if (p.indexOfChild(c) < 0) return true
      c = p
    }
  }

  // The view the backdrop is captured from: an ancestor tagged BACKDROP_ROOT, else the nearest opaque
  // rnscreens Screen (or a screens coordinator holding one), else the root view.
  private fun backdropRoot(): View? {
    var opaqueRoot: View? = null
    var c: View? = parent as? View
    while (c != null) {
      // A tag wins even over an opaque screen found lower down, because this returns at once.
      if (nativeId(c) == BACKDROP_ROOT) return c

      // Only the innermost opaque screen is kept; after that the walk continues only to look for a
      // tag.
      if (opaqueRoot == null) {
        // The class is compared by name, so no compile-time link to the screens library is needed.
        val capturable = if (c is ViewGroup && c.javaClass.name == SCREEN_COORDINATOR) {
          (0 until c.childCount).any { isOpaqueScreen(c.getChildAt(it)) }
        } else {
          isOpaqueScreen(c)
        }
        if (capturable) opaqueRoot = c
      }

      c = c.parent as? View
    }
    return opaqueRoot ?: rootView
  }

  private fun isOpaqueScreen(view: View?): Boolean {
    if (view?.javaClass?.name != SCREEN) return false
    // A missing method, a failed call or a non-enum result all give null, so the view counts as
    // not opaque.
    val presentation = runCatching {
      screenPresentationMethod?.invoke(view) as? Enum<*>
    }.getOrNull()?.name
    return presentation == "FULL_SCREEN_MODAL" ||
      presentation == "PUSH" ||
      presentation == "MODAL"
  }

  private fun nativeId(view: View): Any? {
    // Resolved once for all instances: 0 means not looked up yet, and -1 means the resource
    // doesn't exist, so the lookup is not retried.
    if (nativeIdKey == 0) {
      nativeIdKey = resources.getIdentifier("view_tag_native_id", "id", context.packageName).let { if (it == 0) -1 else it }
    }
    return if (nativeIdKey > 0) view.getTag(nativeIdKey) else null
  }

  // Scratch state the probe mutates, kept in fields so the draw-time check allocates nothing.
  private var probeHash = 0L
  private var dirtyBehind = false

  // Hashes identity, bounds and alpha of the views behind this one. True when the hash changed since
  // the last check, no hash was valid yet, or a view behind is dirty.
  private fun backdropChanged(): Boolean {
    // Returning true makes the caller invalidate; at worst this costs one extra redraw.
    if (!isAttachedToWindow || parent == null) return true
    // Being removed: don't probe, keep the signature invalid and redraw unless the last blur can be reused.
    if (isLeaving()) { sigValid = false; return nodes?.canReuse() != true }
    val root = backdropRoot() ?: return true
    getLocationInWindow(loc)
    root.getLocationInWindow(rootLoc)
    // This view's offset from the backdrop root, since probe positions are in root coordinates.
    val x = (loc[0] - rootLoc[0]).toFloat()
    val y = (loc[1] - rootLoc[1]).toFloat()
    val pad = blurPad().toFloat()
    // The rect grows by the blur padding because the blur samples that far. Example: pad 72 with a
    // 100×40 view at (10, 20) gives (-62, -52) to (182, 132).
    probeRect.set(x - pad, y - pad, width + x + pad, height + y + pad)
    val traversal = Traversal(skippedViews(root), ownAncestors())
    // Seeding with our own position and size makes the hash change when this view moves or
    // resizes, even if nothing behind it changed.
    probeHash = mix(mix(mix(mix(17L, x.toBits().toLong()), y.toBits().toLong()), width.toLong()), height.toLong())
    dirtyBehind = false
    probe(root, 0f, 0f, 1f, 1f, true, traversal)
    val changed = !sigValid || probeHash != sig || dirtyBehind
    sig = probeHash
    sigValid = true
    return changed
  }

  private fun ownAncestors(): Set<View> {
    val ancestors = newViewSet()
    addAncestors(this, ancestors)
    return ancestors
  }

  // Depth-first over the content below us (skipping self, other edge-blur views, Surface/TextureViews
  // and skipped views), folding identity, position, extent and alpha of each view overlapping the
  // padded probe rect into probeHash. (ox, oy) is the view's origin and (kx, ky) its scale in root
  // coordinates; `exact` is false once a skewed transform makes the position unreliable. Returns true
  // once this view is reached.
  private fun probe(v: View, ox: Float, oy: Float, kx: Float, ky: Float, exact: Boolean, traversal: Traversal): Boolean {
    // Siblings after this view draw on top of it, so reaching it ends the walk.
    if (v === this) return true
    if (v is EdgeBlurView || v is SurfaceView || v is TextureView || v in traversal.special.skipped) return false
    val ex = v.width * kx + ox
    val ey = v.height * ky + oy
    // Once a transform is skewed, the bounds are unknown, so the view counts as overlapping.
    val overlaps = !exact || (min(ox, ex) < probeRect.right && max(ox, ex) > probeRect.left &&
      min(oy, ey) < probeRect.bottom && max(oy, ey) > probeRect.top)
    val descends = traversal.descends(v)
    // A view whose children are visited contributes only when it has a background or lies off
    // this view's path, where drawChild applies its alpha; its children are hashed on their own.
    if (overlaps && (!descends || v.background != null || v !in traversal.chain)) {
      probeHash = mix(probeHash, System.identityHashCode(v).toLong())
      probeHash = mix(probeHash, ox.toBits().toLong())
      probeHash = mix(probeHash, oy.toBits().toLong())
      probeHash = mix(probeHash, ex.toBits().toLong())
      probeHash = mix(probeHash, ey.toBits().toLong())
      probeHash = mix(probeHash, v.alpha.toBits().toLong())
      // isDirty on a view drawn whole catches content changes, such as text or images, that leave
      // its bounds unchanged.
      if (!descends && v.isDirty) dirtyBehind = true
    }
    if (!descends) return false

    val group = v as? ViewGroup ?: return false
    var i = 0
    val count = group.childCount
    while (i < count) {
      val child = group.getChildAt(i)
      // Nearly invisible children are skipped, using the same threshold as drawChild. A hidden
      // child that is this view still ends the walk, in the branch below.
      if (child.visibility == View.VISIBLE && child.alpha > 0.004f) {
        // The child's position in the parent's coordinates, shifted by the parent's scroll.
        var cx = (child.left - group.scrollX).toFloat()
        var cy = (child.top - group.scrollY).toFloat()
        var sx = 1f
        var sy = 1f
        var childExact = exact
        val m = child.matrix
        if (!m.isIdentity) {
          m.getValues(mv)
          // For a scale-plus-translate matrix, the translation folds into the origin and the scale
          // into (sx, sy).
          if (mv[1] == 0f && mv[3] == 0f && mv[6] == 0f && mv[7] == 0f) {
            cx += mv[2]
            cy += mv[5]
            sx = mv[0]
            sy = mv[4]
          } else {
            // Rotation/skew/perspective: hash the matrix itself and stop clipping against the probe rect.
            for (e in mv) probeHash = mix(probeHash, e.toBits().toLong())
            childExact = false
          }
        }
        // Root coordinates compose: the child's origin is the parent origin plus the parent scale
        // times the local offset. A true result from the subtree stops the loop.
        if (probe(child, cx * kx + ox, cy * ky + oy, sx * kx, sy * ky, childExact, traversal)) return true
      } else if (child === this) return true
      i++
    }
    return false
  }

  /**
   * An xor, then a multiply by a fixed constant. The result depends on order, so two views trading
   * places change the hash.
   */
  private fun mix(h: Long, v: Long): Long = (h xor v) * 0x100000001b3L

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    // Drops cached skip sets that may still hold views from an earlier tree.
    clearFrame.run()
    if (live) registerPadding(blurPad())
    viewTreeObserver.addOnPreDrawListener(preDraw)
  }

  override fun onDetachedFromWindow() {
    viewTreeObserver.removeOnPreDrawListener(preDraw)
    // Padding -1 tells the glass module to forget this view.
    if (live) registerPadding(-1) // clear the registration
    clearFrame.run()
    sigValid = false
    super.onDetachedFromWindow()
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    // Takes whatever size the parent offers, whatever the measure mode.
    setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec))
  }

  /**
   * Children are not positioned here; their frames must be set from outside this class.
   */
  override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {}

  // Draws the blurred backdrop under the children; skipped while any backdrop is being recorded.
  override fun dispatchDraw(canvas: Canvas) {
    // drawRenderNode needs a hardware canvas; software canvases get only the children.
    if (capturing == 0 && live && canvas.isHardwareAccelerated && width > 0 && height > 0 && seen()) drawEdge(canvas)
    super.dispatchDraw(canvas)
  }

  // Register this view's blur padding with the glass module, if present; -1 clears the registration.
  private fun registerPadding(pad: Int) { sampler?.first?.invoke(null, this, pad) }

  // Whether this view, grown by its blur padding, lies outside the root view. Asks the glass module when
  // present; otherwise answers false while any ancestor animates or carries a non-translation transform.
  private fun outsideViewport(): Boolean {
    val s = sampler
    // The glass module's answer, when available, overrides the local check.
    if (s != null) return s.second.invoke(null, this) == true
    // While the glass module is recording or this view is leaving, the answer is false, so probing
    // continues.
    if (glassRecording == null && !isLeaving()) {
      var v: View? = this
      while (v != null) {
        // Animations and scaling make the window location unreliable, so the view is treated as
        // on-screen.
        if (v.animation != null) return false
        if (!v.matrix.isIdentity) {
          v.matrix.getValues(mv)
          // Only pure translations pass this test.
          if (mv[0] != 1f || mv[4] != 1f || mv[8] != 1f ||
              mv[1] != 0f || mv[3] != 0f || mv[6] != 0f || mv[7] != 0f) return false
        }
        v = v.parent as? View
      }
      val p = blurPad() + 1
      val root = rootView
      getLocationInWindow(loc)
      root.getLocationInWindow(rootLoc)
      val x = loc[0] - rootLoc[0]
      val y = loc[1] - rootLoc[1]
      // Example: root width 1080 and pad 72 give p = 73, so x = 1153 counts as outside because
      // 1153 - 73 >= 1080.
      return x + width + p <= 0 || x - p >= root.width || y + height + p <= 0 || y - p >= root.height
    }
    return false
  }

  companion object {
    private const val BACKDROP_ROOT = "glass-backdrop-root"
    private const val SCREEN = "com.swmansion.rnscreens.Screen"
    private const val SCREEN_COORDINATOR = "com.swmansion.rnscreens.stack.views.ScreensCoordinatorLayout"
    /**
     * Resolved at most once; null when the class or method is missing.
     */
    private val screenPresentationMethod by lazy {
      runCatching { Class.forName(SCREEN).getMethod("getStackPresentation") }.getOrNull()
    }
    private var nativeIdKey = 0
    // Skipped views per backdrop root, cached for one frame and cleared on the next main-loop pass.
    private val skippedByRoot = IdentityHashMap<View, SkippedViews>()
    /**
     * The animation time of the cached frame; -1 means no frame is cached.
     */
    private var indexTime = -1L
    private val handler by lazy { Handler(Looper.getMainLooper()) }
    private val clearFrame = Runnable { skippedByRoot.clear(); indexTime = -1L }
    // Glass module hooks, resolved once (null when the module is unavailable).
    private val sampler by lazy {
      runCatching {
        val c = Class.forName("expo.modules.glassoss.GlassOssView")
        c.getMethod("setBackdropSamplerPadding", View::class.java, java.lang.Integer.TYPE) to
          c.getMethod("isBackdropOffscreen", View::class.java)
      }.getOrNull()
    }
    @Suppress("UNCHECKED_CAST")
    private val glassRecording: MutableSet<View>? by lazy {
      try {
        Class.forName("expo.modules.glassoss.GlassOssView").getField("recording").get(null) as? MutableSet<View>
      } catch (e: Throwable) {
        null
      }
    }

    /**
     * An identity-based set, so views match by reference and not by equals().
     */
    private fun newViewSet(): MutableSet<View> = Collections.newSetFromMap(IdentityHashMap())

    private fun addAncestors(view: View, ancestors: MutableSet<View>) {
      var parent = view.parent
      // Stops at the first ancestor already present, so shared parent chains are walked once.
      while (parent is View && ancestors.add(parent)) parent = parent.parent
    }

    // >0 while any EdgeBlurView records a backdrop, so `dispatchDraw` drops its blur there (no
    // blur-of-a-blur). A depth counter so nested captures can't clear it for one another.
    private var capturing = 0
  }

  private fun drawEdge(canvas: Canvas) {
    val n = nodes ?: Nodes().also { nodes = it }
    // While leaving, the last blur is reused rather than capturing a tree being torn down.
    // Otherwise every draw records again; redraws come only from invalidation.
    if ((isLeaving() && n.canReuse()) || recordBlur(n)) {
      val h = height.toFloat()
      val count = canvas.save()
      // The blurred node extends `pad` beyond every edge, so the clip keeps it inside this view.
      canvas.clipRect(0f, 0f, width.toFloat(), h)
      canvas.drawRenderNode(n.blurred)
      canvas.restoreToCount(count)
      if (Color.alpha(tint) > 0) {
        // The gradient is rebuilt only when the tint, height or solid fraction change.
        val key = "$tint/$height/$solid"
        if (key != tintKey || tintPaint.shader == null) {
          tintKey = key
          // The tint is solid at the top and fades to fully transparent at the bottom.
          tintPaint.shader = LinearGradient(
            0f, 0f, 0f, h, intArrayOf(tint, tint, tint and 0x00FFFFFF), floatArrayOf(0f, solid * 0.6f, 1f), Shader.TileMode.CLAMP
          )
        }
        canvas.drawRect(0f, 0f, width.toFloat(), h, tintPaint)
      }
    }
  }

  // (Re)build the blurred node: record the padded backdrop into `backdrop`, then draw it into `blurred`,
  // which carries the blur + fade RenderEffect.
  private fun recordBlur(n: Nodes): Boolean {
    // Example: blurDp 24 at density 2 gives a 48 px radius and a pad of 72.
    val blurR = blurDp * density
    val ovPx = blurPad()
    // The capture is padded on both sides, so the blur near our edges samples real content instead
    // of a clamped border.
    val w = width + 2 * ovPx
    val h = height + 2 * ovPx
    // On failure the blurred node is left as it was, and drawEdge draws nothing this frame.
    if (!recordBackdrop(n.backdrop, ovPx, w, h)) return false
    n.blurred.setRenderEffect(edgeEffect(blurR, ovPx))
    // Placed at -pad, so the padded capture lines up under this view.
    n.blurred.setPosition(-ovPx, -ovPx, width + ovPx, height + ovPx)
    val c = n.blurred.beginRecording(w, h)
    c.drawRenderNode(n.backdrop)
    n.blurred.endRecording()
    return true
  }

  private var effectKey = ""
  private var effect: RenderEffect? = null
  private var tintKey = ""
  private val tintPaint = Paint()
  private fun blurKey() = "$width/$height/$blurDp/$solid"

  // False when this view or any ancestor is fully transparent.
  private fun seen(): Boolean {
    var v: View? = this
    while (v != null) {
      if (v.alpha <= 0f) return false
      v = v.parent as? View
    }
    return true
  }

  private var faded = false

  private fun blurPad() = (blurDp * density * 1.5f).roundToInt().coerceAtLeast(1)

  // Blur + fade effect, cached while size, blur radius and fade stay the same.
  private fun edgeEffect(r: Float, pad: Int): RenderEffect {
    val key = blurKey()
    val cached = effect
    if (cached != null && key == effectKey) return cached
    // Gradient coordinates are node-local, where this view's top edge sits at `pad`.
    val top = pad.toFloat()
    val bot = height + top
    // A strong blur, opaque to 0.45·solid and clear at solid, lies over a lighter 0.4r blur that
    // fades to clear at the bottom. Example: solid 0.5 and height 200 put the strong blur's end
    // 100 px down.
    val e = RenderEffect.createBlendModeEffect(
      edgeEffectLayer(top, bot, 0.4f * r, floatArrayOf(0f, solid, 1f)),
      edgeEffectLayer(top, bot, r, floatArrayOf(0f, 0.45f * solid, solid)),
      BlendMode.SRC_OVER
    )
    effect = e
    effectKey = key
    return e
  }

  // A blur kept only where a vertical gradient mask is opaque (DST_IN): opaque from `top` to the second
  // stop, clear at the last one.
  private fun edgeEffectLayer(
    top: Float, bot: Float, blurRadius: Float, stops: FloatArray
  ): RenderEffect {
    val layer =
      if (blurRadius > 0.5f)
        // Radii up to 0.5 skip the blur and use a zero offset instead.
        RenderEffect.createBlurEffect(blurRadius, blurRadius, Shader.TileMode.CLAMP)
      else RenderEffect.createOffsetEffect(0f, 0f)
    val mask = RenderEffect.createShaderEffect(
      LinearGradient(
        0f, top, 0f, bot, intArrayOf(Color.BLACK, Color.BLACK, Color.TRANSPARENT), stops, Shader.TileMode.CLAMP
      )
    )
    // DST_IN keeps the blurred layer only where the mask has alpha.
    return RenderEffect.createBlendModeEffect(layer, mask, BlendMode.DST_IN)
  }

  // Record the content behind this view, from the backdrop root, into `node`, offset by `pad`.
  private fun recordBackdrop(node: RenderNode, pad: Int, w: Int, h: Int): Boolean {
    if (!isAttachedToWindow || parent == null) return false
    val root = backdropRoot() ?: return false
    // The root must itself be attached and must be one of our ancestors; otherwise there is
    // nothing to capture.
    if (root.parent == null) return false
    var p: ViewParent? = parent
    while (p is View && p !== root) p = p.parent
    if (p !== root) return false
    getLocationInWindow(loc)
    root.getLocationInWindow(rootLoc)
    val chain = ownAncestors()
    // Ancestors that no longer list the child on our path (it is being removed) still lead to it.
    val detour = IdentityHashMap<View, View>()
    var child: View = this
    var p1: ViewParent? = parent
    while (p1 is ViewGroup && child !== root) {
      // Each ancestor that no longer lists the child on our path gets a detour to it, so drawTree
      // can still reach this view.
      if (p1.indexOfChild(child) < 0) detour[p1] = child
      child = p1
      p1 = p1.parent
    }
    val recording = glassRecording
    val traversal = Traversal(skippedViews(root, detour), chain, detour, recording)
    node.setPosition(0, 0, w, h)
    val canvas = node.beginRecording(w, h)
    val added = ArrayList<View>()
    if (recording != null) {
      var q: ViewParent? = this
      while (q is View) {
        // Only entries added here are removed afterwards, so entries already in the set stay.
        if (recording.add(q)) added.add(q)
        q = q.parent
      }
    }
    // While this is above zero, nested dispatchDraw calls skip their blur.
    capturing++
    try {
      canvas.clipRect(0, 0, w, h)
      // Moves the root so that this view's top-left lands at (pad, pad). Example: view at (10,
      // 20), pad 72, translate (62, 52).
      canvas.translate((pad - (loc[0] - rootLoc[0])).toFloat(), (pad - (loc[1] - rootLoc[1])).toFloat())
      drawTree(root, canvas, traversal)
    } finally {
      capturing--
      recording?.removeAll(added)
      node.endRecording()
    }
    return true
  }

  private fun skippedViews(root: View, detour: Map<View, View> = emptyMap()): SkippedViews {
    // With a detour, the result depends on the removal path, so it is not cached.
    if (detour.isNotEmpty()) {
      val views = SkippedViews()
      findSkippedViews(root, views, detour)
      return views
    }
    val now = AnimationUtils.currentAnimationTimeMillis()
    // The first call in a new animation frame clears the cache and schedules another clear after
    // the current main-loop pass.
    if (now != indexTime) {
      clearFrame.run()
      indexTime = now
      handler.removeCallbacks(clearFrame)
      handler.post(clearFrame)
    }
    return skippedByRoot.getOrPut(root) { SkippedViews().also { findSkippedViews(root, it, detour) } }
  }

  private fun findSkippedViews(v: View, special: SkippedViews, detour: Map<View, View>) {
    // These views are never drawn into a capture; their ancestors are recorded so the walk can go
    // around them.
    if (v is WebView || v is EdgeBlurView || v is SurfaceView || v is TextureView) {
      special.skipped.add(v)
      addAncestors(v, special.ancestors)
      return
    }
    // GONE or INVISIBLE groups are not searched.
    if (v is ViewGroup && v.visibility == View.VISIBLE) {
      // Only the detoured child is followed.
      val next = detour[v]
      if (next != null) {
        findSkippedViews(next, special, detour)
        return
      }
      for (i in 0 until v.childCount) findSkippedViews(v.getChildAt(i), special, detour)
    }
  }

  // Draws `v` into the capture; returns true once this view is reached (everything above it is left out).
  private fun drawTree(v: View, c: Canvas, traversal: Traversal): Boolean {
    if (v === this) return true
    if (v is EdgeBlurView) return false
    if (v is SurfaceView || v is TextureView) return false
    if (v in traversal.special.skipped) return false
    // A view not descended into is drawn whole, and only if it overlaps the current clip.
    if (!traversal.descends(v)) {
      if (!c.quickReject(0f, 0f, v.width.toFloat(), v.height.toFloat())) {
        c.save()
        // Undoes the view's own scroll, which View.draw applies to its content.
        c.translate(-v.scrollX.toFloat(), -v.scrollY.toFloat())
        v.draw(c)
        c.restore()
      }
      return false
    }
    // A descended group draws only its background here; its children are drawn one by one below.
    v.background?.draw(c)
    val group = v as? ViewGroup ?: return false
    // Scroll containers are clipped even when clipChildren is false.
    val clip = group.clipChildren || group is ScrollView || group is HorizontalScrollView
    c.save()
    if (clip) c.clipRect(0, 0, group.width, group.height)
    c.translate(-group.scrollX.toFloat(), -group.scrollY.toFloat())
    val next = traversal.detour[group]
    val reached = if (next == null) {
      var hit = false
      for (i in 0 until group.childCount) {
        hit = drawChild(group.getChildAt(i), c, traversal)
        if (hit) break
      }
      hit
    } else {
      drawChild(next, c, traversal)
    }
    c.restore()
    return reached
  }

  private fun drawChild(child: View, c: Canvas, traversal: Traversal): Boolean {
    if (child.visibility == View.VISIBLE && child.alpha > 0.004f) {
      // A plain child is drawn through ViewGroup.drawChild, which applies its position, transform
      // and alpha.
      if (!traversal.descends(child) && child !is EdgeBlurView && child !is SurfaceView &&
          child !is TextureView && child !in traversal.special.skipped && child.animation == null) {
        // Plain child: let the parent path draw it whole, skipped when off the canvas.
        plainRect.set(0f, 0f, child.width.toFloat(), child.height.toFloat())
        // The child's transformed bounds, in the parent's coordinates, are tested against the
        // clip.
        child.matrix.mapRect(plainRect)
        plainRect.offset(child.left.toFloat(), child.top.toFloat())
        if (!c.quickReject(plainRect.left, plainRect.top, plainRect.right, plainRect.bottom)) {
          drawChild(c, child, drawingTime)
        }
        return false
      }
      val save = c.save()
      c.translate(child.left.toFloat(), child.top.toFloat())
      val m = child.matrix
      if (!m.isIdentity) c.concat(m)
      // A translucent child gets an alpha layer, unless it is one of this view's ancestors: their
      // alpha already reaches the backdrop through this view's own drawing.
      if (child.alpha < 0.996f && child !in traversal.chain) {
        c.saveLayerAlpha(0f, 0f, child.width.toFloat(), child.height.toFloat(), (child.alpha * 255).roundToInt())
      }
      val reached = drawTree(child, c, traversal)
      c.restoreToCount(save)
      return reached
    }
    // A hidden child still ends the walk when it is this view or lies on the path to it.
    return child === this || child in traversal.chain
  }
}
