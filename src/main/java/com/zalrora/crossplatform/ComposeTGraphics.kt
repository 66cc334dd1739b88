/*
 * Adapts a Compose DrawScope to the AbstractTGraphics drawing API. Colors, line width and font are
 * set through setter methods, kept in fields, and applied by each later draw call. Shapes become
 * Compose Paths by walking their segment iterator. Transforms and clips go through the DrawScope's
 * drawContext transform, and text is drawn straight on the Skia native canvas as TextLines. A fill
 * or stroke color must be set before any call that draws with it, because those calls dereference
 * the stored color with !!.
 */
package com.zalrora.crossplatform

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize

import com.macrofocus.common.geom.Dimension
import com.macrofocus.common.geom.PreferredSize

import java.awt.Graphics2D
import java.awt.geom.PathIterator
import java.awt.image.BufferedImage
import java.util.Stack

import javax.swing.CellRendererPane
import javax.swing.SwingConstants

import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max

import org.jetbrains.skia.Font
import org.jetbrains.skia.TextLine
import org.mkui.color.MkColor
import org.mkui.color.MkColorFactory
import org.mkui.color.getUAlpha
import org.mkui.color.getUBlue
import org.mkui.color.getUGreen
import org.mkui.color.getURed
import org.mkui.font.CPFontFactory
import org.mkui.geom.AffineTransform
import org.mkui.geom.Polygon
import org.mkui.geom.Rectangle
import org.mkui.geom.Rectangle2D
import org.mkui.geom.Shape
import org.mkui.graphics.CPImage
import org.mkui.graphics.ComposeIGraphics
import org.mkui.graphics.IGraphics
import org.mkui.graphics.Image
import org.mkui.labeling.EnhancedLabel

/**
 * Wraps one DrawScope, which stays swappable through the public gc property, so the same instance
 * can draw into a new scope on each frame.
 */
class ComposeTGraphics(var gc: DrawScope) : AbstractTGraphics() {
    private val stack = Stack<Graphics2D>()
    private var paintingForPrint = false
    /**
     * Default font used by fillText and getStringWidth; paintLabel measures and draws with the
     * label's own font instead.
     */
    override var font: Font = CPFontFactory.getInstance().createDefaultFont()

    companion object {
        private val clipping = Clipping.Auto
        private val cellRendererPane = CellRendererPane()
        // Returns null for null input, otherwise a same-length array with each element narrowed
        // from double to float, so precision beyond float is lost.
        private fun doubleToFloatArray(f: DoubleArray?): FloatArray? {
            if (f == null)
                return null
            val d = FloatArray(f.size)
            var i = 0
            val f_length = f.size - 1
            while (i <= f_length) {
                d[i] = f[i].toFloat()
                i++
            }
            return d
        }

    }

    private var path:Path?=null
    /**
     * Reports true when the flag was set or when the wrapped scope's runtime class has Batik's
     * SVGGraphics2D canonical name; the setter only changes the flag, so it cannot turn that
     * second case off.
     */
    override var isPaintingForPrint: Boolean
        get() = paintingForPrint || "org.apache.batik.svggen.SVGGraphics2D" == gc.javaClass.canonicalName
        set(isPaintingForPrint) {
            paintingForPrint = isPaintingForPrint
        }

    override val colorFactory: MkColorFactory
        get() = MkColorFactory.getInstance()
    /**
     * Selects FilterQuality.Low instead of None when drawImage scales a bitmap.
     */
    override var isInterpolationBilinear: Boolean = false
    override var isAntialias: Boolean
        get() = TODO("Not yet implemented")
        set(value) {}
    override var isTextAntialias: Boolean
        get() = TODO("Not yet implemented")
        set(value) {}

    override fun createImage(width: Int, height: Int): CPImage? {
        TODO("Not yet implemented")
    }

    /**
     * Draws the label's text in its box: an optional opaque background, then text clipped to the
     * box and aligned horizontally inside the insets, with the native canvas saved and restored
     * around the clip.
     */
    override fun paintLabel(l: EnhancedLabel, x: Int, y: Int, w: Int, h: Int) {

        // The text paint takes the label's foreground ARGB components, so the stored fill and
        // stroke colors do not affect label text.
        val textPaint = Paint().asFrameworkPaint().apply {
            isAntiAlias = true
            val color = l.foreground!!
            setARGB(
                color.getUAlpha().toInt(),
                color.getURed().toInt(),
                color.getUGreen().toInt(),
                color.getUBlue().toInt()
            )
        }

        if (l.isOpaque) {
            // Goes through setFill, so after an opaque label the shared fill color stays the label
            // background for later fill calls.
            setFill(l.background!!)
            fillRect(x.toDouble(), y.toDouble(), w.toDouble(), h.toDouble())
        }
        val canvas = gc.drawContext.canvas
        val nativeCanvas = canvas.nativeCanvas
        // clipRect cannot be undone on its own, so this save is matched by a restore on both the
        // early-return path and the normal end.
        nativeCanvas.save()
        l.text?.also { text ->
            when {
                // When a minimum character count is set and the text is longer, only that prefix
                // is measured; if even the prefix is wider than w minus both insets, nothing but
                // the background is drawn.
                l.minimumCharactersToDisplay != null && text.length > l.minimumCharactersToDisplay!!
                    -> {
                //not enough space to display - no work done!
                val shortText = text.substring(0, l.minimumCharactersToDisplay!!)
                val minLength = l.font!!.measureTextWidth(shortText)
                if (minLength > w - l.insetLeft - l.insetRight) {
                    nativeCanvas.restore()
                    return
                }
            }
            }
            val clip = org.jetbrains.skia.Rect(
                x.toFloat(),
                y.toFloat(),
                x.toFloat() + w,
                y.toFloat() + h
            )
            nativeCanvas.clipRect(clip)

            // Skia measures tight glyph bounds relative to the baseline, so r.top is negative for
            // glyphs above it, and subtracting it puts the top of the ink at insetTop.
            val r = l.font!!.measureText(text)
            // Alignment values other than the six handled here draw no text.
            when (l.horizontalAlignment) {
                SwingConstants.CENTER -> {
                    // Example: w=100, insets 5 and 5, text width 40 gives (100-10-40)/2 = 25, so
                    // the text starts at x+30; max keeps the offset at 0 when the text is wider
                    // than the space, and the clip then cuts off the right side.
                    val offset = max(
                        0.0,
                        (w - l.insetLeft - l.insetRight - (r.right - r.left)) / 2.0
                    ).toFloat()
                    nativeCanvas.drawTextLine(
                        TextLine.make(text, l.font!!), x.toFloat() + l.insetLeft + offset,
                        y.toFloat() + l.insetTop + -r.top, textPaint
                    )
                }
                SwingConstants.LEFT, SwingConstants.LEADING -> {
                    nativeCanvas.drawTextLine(
                        TextLine.make(text, l.font!!), x.toFloat() + l.insetLeft,
                        y.toFloat() + l.insetTop + -r.top, textPaint
                    )
                }
                SwingConstants.RIGHT, SwingConstants.TRAILING -> {
                    // The same numbers give offset 100-10-40 = 50, so the text starts at x+55 and
                    // ends at x+95, flush with the right inset.
                    val offset = max(
                        0.0,
                        (w - l.insetLeft - l.insetRight - (r.right - r.left)).toDouble()
                    ).toFloat()
                    nativeCanvas.drawTextLine(
                        TextLine.make(text, l.font!!), x.toFloat() + l.insetLeft + offset,
                        y.toFloat() + l.insetTop + -r.top, textPaint
                    )
                }
            }
        }
        nativeCanvas.restore()
    }

    /**
     * The w and h arguments are not used; every query measures the label text again with the label
     * font and does not cache the result.
     */
    override fun sizeLabel(l: EnhancedLabel, w: Int, h: Int): PreferredSize {
        return object : PreferredSize {
            override fun getPreferredSize(): Dimension {
                val b = computeStringBounds(l.text, l.font!!)
                return Dimension(b.width.toInt(), b.height.toInt())
            }

            fun getMinimumSize(): Dimension {
                // The minimum width is 0 and only the height comes from the text bounds.
                return Dimension(0, getPreferredHeight().toInt())
            }

            override fun getPreferredHeight(): Double {
                val b = computeStringBounds(l.text, l.font!!)
                return b.height
            }

            fun getMaximumSize(): Dimension {
                return Dimension(Int.MAX_VALUE, Int.MAX_VALUE)
            }

        }
    }




    /**
     * Both sides are truncated to Int from Skia's tight glyph bounds, for example a width of 40.7
     * becomes 40, and the height is the ink extent rather than the font's line height; the font
     * must be non-null.
     */
    fun computeStringBounds(s: String?, myFont: Font?): Dimension {
        val r = myFont!!.measureText(s)
        return Dimension((r.right - r.left).toInt(), (r.bottom - r.top).toInt())
    }

    /**
     * save and restore act on the scope's canvas and must be called in matching pairs; clips and
     * transforms applied in between are undone by restore.
     */
    override fun save() {
        gc.drawContext.canvas.save()
    }

    override fun restore() {
        gc.drawContext.canvas.restore()
    }

    fun draw3DRect(x: Int, y: Int, width: Int, height: Int, raised: Boolean) {}

    fun fill3DRect(x: Int, y: Int, width: Int, height: Int, raised: Boolean) {}

    /**
     * Color for every outline operation, set only through setStroke.
     */
    private var stroke: MkColor? = null
    /**
     * Default width is 1; setLineWidth replaces the whole Stroke, so only the width is ever
     * configured here.
     */
    private var strokeStyle = Stroke(width = 1f)
    /**
     * A null shape draws nothing; otherwise the shape is converted to a Path and outlined with the
     * current stroke color and style.
     */
    override fun stroke(shape: Shape?) {
        shape?.also {
            val path = createPath(it)
            gc.drawPath(path, color = stroke!!.native, style = strokeStyle)
        }
    }

    override fun fillText(str: String?, x: Int, y: Int) {
        fillText(str, x.toFloat(), y.toFloat())
    }

    /**
     * x and y give the start of the text baseline, as drawTextLine expects; the text is drawn with
     * the class font and the current fill color, and null text draws nothing.
     */
    override fun fillText(str: String?, x: Float, y: Float) {
        str?.also {
            val paint = Paint().asFrameworkPaint().apply {
                isAntiAlias = true
                color = fill!!.argb
            }
            gc.drawContext.canvas.nativeCanvas.drawTextLine(TextLine.make(it, font), x, y, paint)
        }
    }

    private var fill: MkColor? = null
    /**
     * Fills the converted path with the current fill color; null shapes draw nothing.
     */
    override fun fill(shape: Shape?) {
        shape?.also {
            val path = createPath(it)
            gc.drawPath(path, color = fill!!.native)
        }
    }

    /**
     * The six-slot buffer fits the three point pairs a cubic segment needs.
     */
    private fun createPath(shape: Shape): Path {
        val path = Path()
        val pathIterator = shape.pathIterator
        val segmentBuffer = DoubleArray(6)
        // Starts at -1 and counts moveTo segments, so a close segment is honored only after at
        // least one moveTo has started a subpath.
        var lastMoveToIndex = -1
        while (!pathIterator.isDone) {
            // currentSegment writes only the slots its segment type uses: two for a move or line,
            // four for a quadratic curve and six for a cubic one, so the other slots may hold
            // stale values.
            val type = pathIterator.currentSegment(segmentBuffer)
            when (type) {
                // move to
                PathIterator.SEG_MOVETO -> {
                    path.moveTo(segmentBuffer[0].toFloat(), segmentBuffer[1].toFloat())
                    lastMoveToIndex++
                }
                // line to
                PathIterator.SEG_LINETO -> {
                    path.lineTo(segmentBuffer[0].toFloat(), segmentBuffer[1].toFloat())
                }
                // quadratic curve
                PathIterator.SEG_QUADTO -> {
                    path.quadraticBezierTo(
                        segmentBuffer[0].toFloat(), segmentBuffer[1].toFloat(),
                        segmentBuffer[2].toFloat(), segmentBuffer[3].toFloat()
                    )
                }
                // cubic curve
                PathIterator.SEG_CUBICTO -> {
                    path.cubicTo(
                        segmentBuffer[0].toFloat(), segmentBuffer[1].toFloat(),
                        segmentBuffer[2].toFloat(), segmentBuffer[3].toFloat(),
                        segmentBuffer[4].toFloat(), segmentBuffer[5].toFloat()
                    )
                }
                // close
                PathIterator.SEG_CLOSE -> {
                    if (lastMoveToIndex >= 0) {
                        path.close()
                    }
                }
            }
            // Advancing after the segment is read keeps each segment consumed exactly once until
            // isDone.
            pathIterator.next()
        }
        return path
    }

    override fun setLineWidth(lw: Double) {
        strokeStyle = Stroke(width = lw.toFloat())
    }

    override fun setLineDash(dashPattern: DoubleArray?) {
    }

    override fun translate(x: Int, y: Int) {
        // Transforms change the canvas used by later draw calls in this scope and stay in effect
        // until a restore() undoes them.
        gc.drawContext.transform.translate(x.toFloat(), y.toFloat())
    }

    override fun translate(tx: Double, ty: Double) {
        gc.drawContext.transform.translate(tx.toFloat(), ty.toFloat())
    }

    override fun rotate(theta: Double) {
        gc.drawContext.transform.rotate(theta.toFloat())
    }

    override fun rotate(theta: Double, x: Double, y: Double) {}

    override fun scale(sx: Double, sy: Double) {
        gc.drawContext.transform.scale(sx.toFloat(), sy.toFloat())
    }

    override fun shear(shx: Double, shy: Double) {}

    override fun transform(Tx: AffineTransform?) {
    }
    override fun getTransform(): AffineTransform? {
        throw UnsupportedOperationException("Not yet implemented")
    }
    override fun setTransform(Tx: AffineTransform?) {
    }
    override fun setGlobalAlpha(alpha: Double) {}
    override var background: MkColor
        get() = TODO("Not yet implemented")
        set(value) {}


    override fun clip(s: Shape?) {
        if (s is Rectangle2D) {
            // The clip is snapped outward to whole pixels and given as left, top, right and
            // bottom; for example x=1.5 and width=2 clip from 1 to 4.
            gc.drawContext.transform.clipRect(
                floor(s.x).toFloat(),
                floor(s.y).toFloat(),
                ceil(s.x + s.width).toFloat(),
                ceil(s.y + s.height).toFloat()
            )
        } else {
            val transform = gc.drawContext.transform
            // Any other shape is clipped by its converted path; a null shape reaches this branch
            // and the !! rejects it with an exception.
            transform.clipPath(createPath(s!!))
        }
    }

    override fun setFill(c: MkColor?) {
        fill = c
    }

    override fun setStroke(c: MkColor?) {
        stroke = c
    }

    /**
     * Only the fill color changes; the stroke color keeps its previous value.
     */
    override fun setColor(c: MkColor?) {
        fill = c
    }

    override fun setRadialGradient() {
    }

    override fun getNativeGraphics(): Any {
        return gc
    }

    override fun getIGraphics(): IGraphics {
        // Returns a new wrapper around the same scope on each call.
        return ComposeIGraphics(gc)
    }

    override fun getStringWidth(text: String?): Double {
        // Measures with the class font, so it can differ from widths measured with a label's own
        // font.
        return font.measureTextWidth(text).toDouble()
    }

    override fun strokeLine(x1: Int, y1: Int, x2: Int, y2: Int) {
        // Uses the stroke color and only the width of the current Stroke.
        gc.drawLine(
            stroke!!.native,
            start = Offset(x1.toFloat(), y1.toFloat()),
            end = Offset(x2.toFloat(), y2.toFloat()),
            strokeStyle.width
        )
    }

    override fun fillRect(x: Int, y: Int, width: Int, height: Int) {

        gc.drawRect(
            color = fill!!.native,
            topLeft = Offset(x.toFloat(), y.toFloat()),
            size = Size(width.toFloat(), height.toFloat())
        )
    }

    /**
     * Integer twin of strokeRect: it outlines with the stroke color and current Stroke, where
     * fillRect uses the fill color.
     */
    fun drawRect(x: Int, y: Int, width: Int, height: Int) {

        gc.drawRect(
            color = stroke!!.native,
            topLeft = Offset(x.toFloat(), y.toFloat()),
            size = Size(width.toFloat(), height.toFloat()), style = strokeStyle
        )
    }

    override fun clearRect(x: Int, y: Int, width: Int, height: Int) {}

    override fun strokeRect(x: Double, y: Double, width: Double, height: Double) {

        gc.drawRect(
            color = stroke!!.native,
            topLeft = Offset(x.toFloat(), y.toFloat()),
            size = Size(width.toFloat(), height.toFloat()), style = strokeStyle
        )
    }

    override fun fillRect(x: Double, y: Double, width: Double, height: Double) {
        gc.drawRect(
            color = fill!!.native,
            topLeft = Offset(x.toFloat(), y.toFloat()),
            size = Size(width.toFloat(), height.toFloat())
        )
    }

    override fun strokeRoundRect(
        x: Double,
        y: Double,
        width: Double,
        height: Double,
        arcWidth: Double,
        arcHeight: Double
    ) {

        // arcWidth and arcHeight become the x and y corner radii as given.
        gc.drawRoundRect(
            color = stroke!!.native,
            size = Size(width.toFloat(), height.toFloat()),
            topLeft = Offset(x.toFloat(), y.toFloat()),
            cornerRadius = CornerRadius(
                arcWidth.toFloat(),
                arcHeight.toFloat()
            ), style = strokeStyle
        )
    }

    override fun fillRoundRect(
        x: Double,
        y: Double,
        width: Double,
        height: Double,
        arcWidth: Double,
        arcHeight: Double
    ) {

        gc.drawRoundRect(
            color = fill!!.native,
            size = Size(width.toFloat(), height.toFloat()),
            topLeft = Offset(x.toFloat(), y.toFloat()),
            cornerRadius = CornerRadius(arcWidth.toFloat(), arcHeight.toFloat())
        )
    }

    override fun drawOval(x: Int, y: Int, width: Int, height: Int) {}

    override fun fillOval(x: Int, y: Int, width: Int, height: Int) {}

    override fun drawArc(x: Int, y: Int, width: Int, height: Int, startAngle: Int, arcAngle: Int) {}

    override fun fillArc(x: Int, y: Int, width: Int, height: Int, startAngle: Int, arcAngle: Int) {
    }

    override fun drawPolyline(xPoints: IntArray?, yPoints: IntArray?, nPoints: Int) {}

    override fun drawPolygon(xPoints: IntArray?, yPoints: IntArray?, nPoints: Int) {}

    fun drawPolygon(p: Polygon) {}

    override fun fillPolygon(xPoints: IntArray?, yPoints: IntArray?, nPoints: Int) {}

    fun fillPolygon(p: Polygon) {}
    fun drawNativeImage(img: Image?, x: Int, y: Int): Boolean {
        return true
    }

    fun drawNativeImage(text: BufferedImage, x: Int, y: Int) {
    }

    override fun drawImage(img: CPImage?, x: Int, y: Int): Boolean {
        // Draws at the image's own size; a null image gives 0 by 0 and draws nothing.
        return drawImage(img, x, y, img?.width ?: 0, img?.height ?: 0)
    }

    /**
     * Scales the image into the box, smoothed when isInterpolationBilinear is on.
     */
    override fun drawImage(img: CPImage?, x: Int, y: Int, width: Int, height: Int): Boolean {
        img?.also {
            // The image is converted to an ImageBitmap on every call and scaled into width by
            // height at x, y.
            gc.drawImage(
                it.toImageBitmap(), dstOffset = IntOffset(x, y), dstSize = IntSize(width, height),
                filterQuality = if (isInterpolationBilinear) FilterQuality.Low else FilterQuality.None
            )
        }
        // Reports success whether or not an image was drawn.
        return true
    }

    fun finalize() {
    }

    override fun toString(): String {
        return gc.toString()
    }

    override fun drawClippedImage(
        img: CPImage?,
        x: Int,
        y: Int,
        w: Int,
        h: Int,
        width: Int,
        height: Int,
        bounds: Rectangle?,
        shape: Shape?
    ): Boolean {
        // The clip is set inside save and restore so that it applies only to this image and is
        // gone afterwards.
        save()
        clip(shape)
        // The image is scaled to w by h at x, y.
        drawImage(img, x, y, w, h)
        restore()
        return true
    }
    override fun softClip(shape: Shape?) {
        // Applies the shape as a hard clip, then records its bounds in softClipBounds; a null
        // shape makes clip throw before the bounds are recorded.
        this.clip(shape)
        softClipBounds = shape?.bounds2D
    }

    private enum class Clipping {
        Hard, Soft, Auto
    }

    fun hitClip(bounds: java.awt.Rectangle): Boolean {
        return false
    }
}
