package expo.modules.edgeblur

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BlendMode
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.RenderEffect
import android.graphics.RenderNode
import android.graphics.Shader
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import android.view.ViewTreeObserver
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.views.ExpoView
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class FrostView(
    context: Context,
    appContext: AppContext
) : ExpoView(context, appContext) {

    /** Frosting blur strength in dp. */
    var blurDp = 6.5f
        set(value) {
            // Clearing the effect makes drawFrost rebuild the colour/blur chain with the new
            // value.
            field = value; effect = null; invalidate()
        }
    var saturation = 1.8f
        set(value) {
            field = value; effect = null; invalidate()
        }
    /** Corner radius in dp (clamped to half the smaller side). */
    var radiusDp = 32f
        set(value) {
            // The path is rebuilt lazily on the next onDraw.
            field = value; shapeDirty = true; invalidate()
        }
    /** Panel tint colour (0 = none). */
    var tint = 0
        set(value) {
            field = value; invalidate()
        }
    /** Speech-bubble tail on one edge (0 none, 1 top, 2 bottom). */
    var arrowEdge = 0
        set(value) {
            field = value; shapeDirty = true; invalidate()
        }
    /** Tail height in dp. */
    var arrowHDp = 12.7f
        set(value) {
            field = value; shapeDirty = true; rimShader = null; invalidate()
        }
    /** Tail position in dp from the left edge. */
    var arrowXDp = 0f
        set(value) {
            field = value; shapeDirty = true; rimShader = null; invalidate()
        }
    /** Refraction strength passed to the glass shader. */
    var refraction = 1f
        set(value) {
            field = value; shapeDirty = true; invalidate()
        }

    /** 1 = hairline stroke, 2 = gradient rim. */
    var rim = 0
        set(value) {
            field = value; rimShader = null; shapeDirty = true; invalidate()
        }

    private val density = resources.displayMetrics.density
    private val shape = Path()
    private val rimPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private var rimShader: Shader? = null
    private var shapeDirty = true

    /** Window backdrop captured via PixelCopy and re-mapped every frame to
     * the view's current position. */
    private var shot: Bitmap? = null
    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val inPaint = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN) }

    /** Size the path was last built for. */
    private var shapeW = 0
    private var shapeH = 0

    /** The single frosted backdrop node: the snapshot blurred and
     * re-mapped per frame via a recording canvas. */
    private var node: RenderNode? = null
    private var effect: RenderEffect? = null

    /** Live frosting (window capture + position tracking) needs API 31 for
     * RenderEffect; without it only the tint is drawn. */
    private val live = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
    private val toWindow = Matrix()
    private val inverse = Matrix()
    private val winLoc = IntArray(2)
    private val lastMatrix = Matrix()
    private val probe = Matrix()
    private val preDraw = ViewTreeObserver.OnPreDrawListener {
        if (live && shot != null && isShown) {
            probe.reset()
            transformMatrixToGlobal(probe)
            // Redrawing only on a transform change keeps the backdrop aligned during moves and
            // animations without invalidating on every frame.
            if (probe != lastMatrix) invalidate()
        }
        // Returning true never cancels the pending draw.
        true
    }

    /** Outset drop shadow, each with its own RenderEffect blur. */
    private inner class Shadow(
        val dy: Float,
        val blur: Float,
        val color: Int
    ) {
        val node = RenderNode("frost-shadow")
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }

        /** Re-records once per path rebuild. */
        fun record() {
            // The padding leaves room for the blur spread and the downward offset. For example,
            // blur 26, dy 10 at density 2 gives (39 + 10) * 2 + 2 = 100px.
            val pad = ((blur * 1.5f + dy) * density).roundToInt() + 2
            node.setRenderEffect(
                RenderEffect.createBlurEffect(blur * density, blur * density, Shader.TileMode.DECAL)
            )
            // Padded so the blur and offset have room outside the path.
            node.setPosition(-pad, -pad, width + pad, height + pad)
            val c = node.beginRecording(width + 2 * pad, height + 2 * pad)
            // This undoes the negative node position so the path lands at view coordinates, then
            // shifts it down by dy.
            c.translate(pad.toFloat(), pad + dy * density)
            c.drawPath(shape, paint)
            node.endRecording()
        }
    }
    private val shadows = listOf(
        Shadow(10f, 26f, 0x24000000),
        Shadow(1f, 3f, 0x10000000)
    )

    // ── Glass shader ──
    // Null on older OS, where the basic path runs untouched.
    /** Glass shader, rim light and edge (API 33+). */
    private val fx: FrostGlass? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) FrostGlass() else null
    private val fxRimPaint = Paint().apply { blendMode = BlendMode.PLUS }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnPreDrawListener(preDraw)
        if (live) snap()
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnPreDrawListener(preDraw)
        // The capture is released on detach. Re-attaching takes a new one.
        shot?.recycle()
        shot = null
        node?.discardDisplayList()
        super.onDetachedFromWindow()
    }

    /** Screen location of the captured decor view; the capture is taken
     * at half scale. */
    private val shotAt = IntArray(2)

    private fun snap() {
        val window = (appContext.currentActivity ?: return).window ?: return
        val view = window.peekDecorView() ?: return
        if (view.width <= 0 || view.height <= 0) return
        val bitmap = Bitmap.createBitmap(view.width / 2, view.height / 2, Bitmap.Config.ARGB_8888)
        view.getLocationOnScreen(shotAt)
        try {
            PixelCopy.request(
                window,
                bitmap,
                { result ->
                    if (result == PixelCopy.SUCCESS && isAttachedToWindow) {
                        shot?.recycle()
                        shot = bitmap
                        invalidate()
                    } else {
                        bitmap.recycle()
                    }
                },
                Handler(Looper.getMainLooper())
            )
        } catch (_: IllegalArgumentException) {
            bitmap.recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Take the full proposed size.
        setMeasuredDimension(
            MeasureSpec.getSize(widthMeasureSpec),
            MeasureSpec.getSize(heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {}

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A zero-sized view has no path to build or draw.
        if (width <= 0 || height <= 0) return
        if (shapeDirty || shapeW != width || shapeH != height) buildShape()

        // Shadows are drawn outside the path only.
        if (live && canvas.isHardwareAccelerated) {
            val shadowSave = canvas.save()
            // The shadows are clipped out of the path so they never darken the translucent panel
            // itself.
            canvas.clipOutPath(shape)
            shadows.forEach { canvas.drawRenderNode(it.node) }
            canvas.restoreToCount(shadowSave)
        }

        // The backdrop, tint and inner rim are composited SRC_IN onto a
        // layer holding the antialiased path, so they are clipped to it.
        val fxOn = fx != null && canvas.isHardwareAccelerated
        // The mask layer holds the antialiased path. The inner layer, composited with SRC_IN on
        // restore, keeps frost, tint and inner rim only where the mask has coverage.
        val save = canvas.saveLayer(null, null)
        canvas.drawPath(shape, maskPaint)
        val src = canvas.saveLayer(null, inPaint) // SRC_IN onto the mask
        // drawRenderNode needs a hardware-accelerated canvas, so software rendering gets only the
        // tint and rims.
        if (live && canvas.isHardwareAccelerated) drawFrost(canvas)
        if (tint != 0) canvas.drawColor(tint)
        when {
            // When the glass shader is active, its rim and edge replace both rim styles.
            fxOn -> drawFxRim(canvas)
            rim == 2 -> drawRim(canvas)
        }
        canvas.restoreToCount(src)
        canvas.restoreToCount(save)
        // Outer edge drawn above the clipped layer.
        when {
            fxOn -> drawFxEdge(canvas)
            rim == 1 -> drawRim(canvas)
        }
    }

    // ── Drawing ────────────────────────────────────────────────────────
    private val fxEdgePaint = Paint()

    /** Glass edge shader, drawn slightly past the view bounds. */
    private fun drawFxEdge(canvas: Canvas) {
        fxEdgePaint.shader = fx!!.edge
        val o = 2f * density
        canvas.drawRect(-o, -o, width + o, height + o, fxEdgePaint)
    }

    private fun drawFxRim(canvas: Canvas) {
        // Additive rim light from the glass shader.
        fxRimPaint.shader = fx!!.rim
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), fxRimPaint)
    }

    private fun drawRim(canvas: Canvas) {
        if (rim == 1) {
            // Translucent black hairline.
            rimPaint.shader = null
            rimPaint.strokeWidth = 1.4f
            rimPaint.color = 0x4D000000
        } else {
            // White stroke fading out over the tail height plus 14dp from
            // the top.
            rimPaint.strokeWidth = 2.4f
            rimPaint.color = Color.WHITE
            if (rimShader == null) rimShader = LinearGradient(
                0f, 0f, 0f, 14f * density + arrowHDp * density,
                0x40FFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP
            )
            rimPaint.shader = rimShader
        }
        canvas.drawPath(shape, rimPaint)
    }

    /**
     * Path-clipped backdrop frosting via one RenderNode replaying the
     * half-scale snapshot, mapped back into view coordinates, through the
     * blur RenderEffect.
     */
    private fun drawFrost(canvas: Canvas) {
        // Nothing is drawn here until the first PixelCopy result arrives.
        val shot = shot ?: return
        val node = node ?: RenderNode("frost").also { this.node = it }
        val effect = effect ?: run {
            val matrix = ColorMatrix()
            matrix.setSaturation(saturation)
            // blurDp is taken as a sigma; convert it to the radius createBlurEffect expects.
            val radius = ((blurDp * density - 0.5f) / 0.57735f).coerceAtLeast(1f)
            var chain = RenderEffect.createChainEffect(
                RenderEffect.createColorFilterEffect(ColorMatrixColorFilter(matrix)),
                RenderEffect.createBlurEffect(radius, radius, Shader.TileMode.CLAMP)
            )
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && fx != null) {
                // In createChainEffect the inner effect runs first, so the glass shader receives
                // the saturated, blurred backdrop as its "content" input.
                chain = RenderEffect.createChainEffect(
                    RenderEffect.createRuntimeShaderEffect(fx.glass, "content"),
                    chain
                )
            }
            chain
        }.also { this.effect = it }
        toWindow.reset()
        transformMatrixToGlobal(toWindow)
        // This value is recorded so that the pre-draw listener invalidates only when the view's
        // global transform has changed since the last frost draw.
        lastMatrix.set(toWindow)
        // A transform that cannot be inverted, such as a zero scale, skips the frost for this
        // frame. The tint and rim are still drawn.
        if (!toWindow.invert(inverse)) return
        rootView.getLocationOnScreen(winLoc)
        node.setRenderEffect(effect)
        node.setPosition(0, 0, width, height)
        val c = node.beginRecording(width, height)
        try {
            // The order matters: the bitmap is first scaled back from half size, then offset by
            // the decor view's screen position relative to this window's root, and finally mapped
            // from window space into this view through the inverse of its global transform.
            c.concat(inverse)
            c.translate((shotAt[0] - winLoc[0]).toFloat(), (shotAt[1] - winLoc[1]).toFloat())
            // The capture was taken at half the decor size, so each bitmap pixel covers 2x2 window
            // pixels.
            c.scale(2f, 2f)
            c.drawBitmap(shot, 0f, 0f, null)
        } finally {
            // This always closes the recording, even if a drawing call throws.
            node.endRecording()
        }
        canvas.drawRenderNode(node)
    }

    // ── Shape ──────────────────────────────────────────────────────────
    private fun buildShape() {
        shapeDirty = false
        // The size is recorded so onDraw rebuilds the path after a resize even without a property
        // change.
        shapeW = width; shapeH = height
        val w = width.toFloat()
        val h = height.toFloat()
        // The radius is clamped to half the smaller side. For example, 32dp at density 2 is 64px,
        // which becomes 50px in a 100px-tall view.
        val r = (radiusDp * density).coerceAtMost(min(w, h) / 2f)
        pathR = r
        shape.reset()
        if (arrowEdge == 0) {
            shape.addRoundRect(RectF(0f, 0f, w, h), r, r, Path.Direction.CW)
        } else {
            buildArrowShape(w, h, r)
        }
        // The shadow nodes bake in the path and size, so they must be re-recorded with every
        // rebuild.
        if (live) shadows.forEach { it.record() }
        // Shader geometry follows the path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) setFxShape()
    }

    private fun setFxShape() {
        val glass = fx ?: return
        val w = width.toFloat()
        val h = height.toFloat()
        if (arrowEdge == 0) {
            glass.setShape(
                w, h, floatArrayOf(0f, 0f, w, h), floatArrayOf(pathR, pathR, pathR, pathR),
                0f, 0f, false, false, density
            )
        } else {
            val tailH = arrowHDp * density
            glass.setShape(
                w, h, floatArrayOf(0f, tailH, w, h - tailH), floatArrayOf(pathR, pathTopRightR, pathR, pathR),
                pathArrowX, tailH, pathMirror, arrowEdge == 2, density
            )
        }
        glass.setLook(refraction, rim == 2)
        // This forces drawFrost to rebuild its effect chain on the next frame.
        effect = null
    }

    private var pathR = 0f
    private var pathTopRightR = 0f
    private var pathArrowX = 0f
    private var pathMirror = false
    private fun buildArrowShape(w: Float, h: Float, r: Float) {
        val tailH = arrowHDp * density
        val off = 2.5f * density
        // This is the half-width of the tail's base, measured from mid to each shoulder.
        val tW = tailH + density + off
        // Tail anchored at arrowXDp from the left; anchors in the left half
        // are built on the right and mirrored.
        val leftX = arrowXDp * density
        // Tails anchored left of centre are built at w - leftX and flipped back. For example, with
        // w=400 and leftX=100, the tail is built at 300 and ends up at 100.
        val mirror = leftX < w / 2f
        val rawMid = if (mirror) w - leftX else leftX
        // A bubble too narrow for the tail's base keeps the tail at its centre.
        val mid = rawMid.coerceIn(w / 2f, max(w / 2f, w - tW - 4 * density))
        // The top-right corner shrinks as the tail nears the right edge so the arc fits between
        // the tail and the edge. It never drops below 4dp and never exceeds r. For example, with
        // w=400, mid=350, tW=40 and density 2, the radius is min(r, max(8, 6)) = 8.
        val rr = min(r, max(4 * density, (w - mid - tW) * 0.6f))
        pathTopRightR = rr
        pathArrowX = mid
        pathMirror = mirror
        val p = shape
        p.moveTo(r, tailH)
        p.lineTo(mid - tW, tailH)
        p.quadTo(mid - tailH - density, tailH, mid - (tailH - off + density), tailH - off) // left shoulder
        p.lineTo(mid - 2.2f * density, 1.2f * density)                                     // tip
        // The control point sits 1dp above the top edge, which rounds off the tip.
        p.quadTo(mid, -density, mid + 2.2f * density, 1.2f * density)
        p.lineTo(mid + (tailH - off + density), tailH - off)                               // right shoulder
        p.quadTo(mid + tailH + density, tailH, mid + tW, tailH)
        p.lineTo(w - rr, tailH)
        p.arcTo(RectF(w - 2 * rr, tailH, w, tailH + 2 * rr), -90f, 90f)              // right-top
        p.lineTo(w, h - r)
        p.arcTo(RectF(w - 2 * r, h - 2 * r, w, h), 0f, 90f)                          // right-bottom
        p.lineTo(r, h)
        p.arcTo(RectF(0f, h - 2 * r, 2 * r, h), 90f, 90f)                            // left-bottom
        p.lineTo(0f, tailH + r)
        p.arcTo(RectF(0f, tailH, 2 * r, tailH + 2 * r), 180f, 90f)                   // left-top
        p.close()
        // mirror if the anchor was on the left side
        if (mirror) {
            val m = Matrix()
            m.setScale(-1f, 1f); m.postTranslate(w, 0f)
            p.transform(m)
        }
        // A bottom tail is the top-tail outline flipped vertically about the view's height.
        if (arrowEdge == 2) {
            val m = Matrix()
            m.setScale(1f, -1f); m.postTranslate(0f, h)
            p.transform(m)
        }
    }

}
