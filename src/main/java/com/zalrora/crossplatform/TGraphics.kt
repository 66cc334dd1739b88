/*
 * Abstracts the drawing surface that the treemap renderers paint on. State setters for font,
 * colours, antialiasing, interpolation, alpha, line width and dash, transform and clip affect the
 * drawing calls that follow them, and save and restore bracket such changes. Besides primitives
 * for shapes, text, rectangles, ovals, arcs, polygons and images, it paints and measures
 * EnhancedLabel objects. It also offers a soft clip whose remembered bounds let hitClip skip
 * painting that cannot show.
 */
package com.zalrora.crossplatform

import com.macrofocus.common.geom.PreferredSize
import org.jetbrains.skia.Font
import org.mkui.color.MkColor
import org.mkui.color.MkColorFactory
import org.mkui.geom.AffineTransform
import org.mkui.geom.Rectangle
import org.mkui.geom.Shape
import org.mkui.graphics.CPImage
import org.mkui.graphics.IGraphics
import org.mkui.labeling.EnhancedLabel

/**
 * The drawing surface that the treemap's renderers paint on: shapes, text, labels and images in
 * the current fill and stroke colours, under the current transform and clip.
 */
interface TGraphics {
    var font: Font
    var isPaintingForPrint: Boolean
    val colorFactory: MkColorFactory

    /**
     * Whether enlarged images are smoothed (bilinear) rather than drawn with square pixels.
     */
    var isInterpolationBilinear: Boolean
    var isAntialias: Boolean
    var isTextAntialias: Boolean
    var background: MkColor

    fun createImage(width: Int, height: Int): CPImage?

    /**
     * Paints the label in the box x, y, w, h: its text in its font, colours, insets and alignment.
     */
    fun paintLabel(l: EnhancedLabel, x: Int, y: Int, w: Int, h: Int)

    /**
     * Returns the PreferredSize of the label within a w by h box, for sizing the box before
     * paintLabel.
     */
    fun sizeLabel(l: EnhancedLabel, w: Int, h: Int): PreferredSize

    /**
     * save and restore bracket changes of the transform, the clip and the drawing state.
     */
    fun save()

    /**
     * Each restore must pair with an earlier save; pairs nest, so restore returns the state to the
     * latest unmatched save.
     */
    fun restore()

    fun stroke(shape: Shape?)

    fun fill(shape: Shape?)

    /**
     * Draws the string in the current font and fill colour, its baseline starting at x, y.
     */
    fun fillText(str: String?, x: Int, y: Int)

    /**
     * Float overload for positions between pixels.
     */
    fun fillText(str: String?, x: Float, y: Float)

    fun setLineWidth(lw: Double)

    fun setLineDash(dashPattern: DoubleArray?)

    /**
     * Translations, rotations, scales and shears add to the current transform; wrap them in save
     * and restore to keep them local.
     */
    fun translate(x: Int, y: Int)

    fun translate(tx: Double, ty: Double)

    fun rotate(theta: Double)

    fun rotate(theta: Double, x: Double, y: Double)

    fun scale(sx: Double, sy: Double)

    fun shear(shx: Double, shy: Double)

    fun transform(Tx: AffineTransform?)

    fun getTransform(): AffineTransform?

    fun setTransform(Tx: AffineTransform?)

    /**
     * Applies to later drawing until it is changed or undone by restore.
     */
    fun setGlobalAlpha(alpha: Double)

    fun clip(s: Shape?)

    /**
     * Clips to the shape and remembers its bounds for [hitClip].
     */
    fun softClip(shape: Shape?)

    /**
     * Whether the rectangle meets the last soft clip, that is, whether painting there can show.
     */
    fun hitClip(bounds: Rectangle): Boolean

    fun setFill(c: MkColor?)

    fun setStroke(c: MkColor?)

    fun setColor(c: MkColor?)

    fun setRadialGradient()

    /**
     * Returns the platform's own graphics object typed as Any, so callers must cast it to the type
     * they expect.
     */
    fun getNativeGraphics(): Any

    fun getIGraphics(): IGraphics

    /**
     * Width of the text in the current font, for fitting text before drawing it with fillText.
     */
    fun getStringWidth(text: String?): Double

    fun strokeLine(x1: Int, y1: Int, x2: Int, y2: Int)

    fun fillRect(x: Int, y: Int, width: Int, height: Int)

    fun fillRect(x: Double, y: Double, width: Double, height: Double)

    fun clearRect(x: Int, y: Int, width: Int, height: Int)

    fun strokeRect(x: Double, y: Double, width: Double, height: Double)

    fun strokeRoundRect(x: Double, y: Double, width: Double, height: Double, arcWidth: Double, arcHeight: Double)

    fun fillRoundRect(x: Double, y: Double, width: Double, height: Double, arcWidth: Double, arcHeight: Double)

    fun drawOval(x: Int, y: Int, width: Int, height: Int)

    fun fillOval(x: Int, y: Int, width: Int, height: Int)

    fun drawArc(x: Int, y: Int, width: Int, height: Int, startAngle: Int, arcAngle: Int)

    fun fillArc(x: Int, y: Int, width: Int, height: Int, startAngle: Int, arcAngle: Int)

    fun drawPolyline(xPoints: IntArray?, yPoints: IntArray?, nPoints: Int)

    fun drawPolygon(xPoints: IntArray?, yPoints: IntArray?, nPoints: Int)

    fun fillPolygon(xPoints: IntArray?, yPoints: IntArray?, nPoints: Int)

    /**
     * Draws the image at x, y; returns false when it could not be drawn completely.
     */
    fun drawImage(img: CPImage?, x: Int, y: Int): Boolean

    /**
     * Draws the image scaled into the box x, y, width, height.
     */
    fun drawImage(img: CPImage?, x: Int, y: Int, width: Int, height: Int): Boolean

    /**
     * Draws the image scaled into the box x, y, w, h, clipped to the shape; width and height cap
     * the drawn extent and bounds are the shape's pixel bounds.
     */
    fun drawClippedImage(
        img: CPImage?, x: Int, y: Int, w: Int, h: Int, width: Int, height: Int,
        bounds: Rectangle?, shape: Shape?
    ): Boolean
}
