/*
 * Reserves a header band at the top of every non-root parent and paints the header there. subtract
 * removes the band from a parent's layout rectangle, getTopSpace reports the band height for the
 * default header font, and paintParent fills and labels the band in the last pass. Colours and
 * font come from the settings of the column the node is grouped by, and the band height comes from
 * that font's metrics.
 */
package com.zalrora

import com.macrofocus.common.geom.Dimension
import com.zalrora.crossplatform.TGraphics
import org.jetbrains.skia.Font
import org.mkui.color.MkColor
import org.mkui.geom.Rectangle
import org.mkui.geom.Rectangle2D
import org.mkui.geom.Shape
import kotlin.math.ceil
import kotlin.math.min

/**
 * Surround labeling: each parent other than the root keeps a band at its top, as tall as its
 * header font, in which its header is drawn; its children are laid out below the band.
 */
open class SurroundLabeling : AbstractLabeling() {

    /**
     * The height of the band for the default header font.
     */
    override fun <N, Row, Column> getTopSpace(model: TreeMapModel<N, Row, Column>?): Double {
        // Without a model no space is reserved.
        return if (model != null) getHeaderHeight(model.getSettings().getColumnSettings(null).headerFont) else 0.0
    }

    /**
     * Takes the band of the node's header font off the top of a rectangle.
     */
    override fun <N, Row, Column> subtract(model: TreeMapModel<N, Row, Column>?, rectangle: Shape?, node: N): Shape? {
        // Non-rectangular shapes and the root pass through unchanged, so only rectangular parents
        // lose a band.
        if (model == null || rectangle !is Rectangle2D || model.isRoot(node)) {
            return rectangle
        }
        // The band never exceeds the rectangle: a rectangle 10 tall with a 15-pixel band is left
        // with height 0, starting at its bottom edge.
        val top = min(rectangle.height, getHeaderHeight(getHeaderFont(node, model)))
        return Rectangle2D.Double(rectangle.x, rectangle.y + top, rectangle.width, rectangle.height - top)
    }

    /**
     * In the last pass, fills the band in the background colour and paints the header through the
     * view's header renderer in the foreground and effect colours.
     */
    override fun <N, Row, Column> paintParent(g2: TGraphics, bounds: Rectangle, node: N, view: TreeMapView<N, Row, Column>, pass: Int, passes: Int) {
        val model = view.model!!
        val shape = model.getShape(node)
        // Only the last pass draws, and only for rectangles, which are the shapes that subtract
        // gave a band.
        if (pass != passes - 1 || shape !is Rectangle2D) {
            return
        }
        val font = getHeaderFont(node, model)
        // The band is built in world coordinates and then converted, so its height scales with the
        // zoom just like the node.
        val band = view.worldToScreenRectangle(
            Rectangle2D.Double(shape.x, shape.y, shape.width, min(shape.height, getHeaderHeight(font)))
        )
        val background = getBackgroundColor(node, model)
        // Without a configured background colour the band is left unfilled and whatever lies
        // beneath it shows through.
        if (background != null) {
            g2.setFill(background)
            g2.fillRect(band.ix, band.iy, band.iwidth, band.iheight)
        }
        // Font and colours are set on the returned label after the header renderer has filled in
        // its content, so they apply to this node.
        val label = view.headerRenderer!!.getTreeMapHeaderRendererComponent(model, node, Dimension(band.iwidth, band.iheight))
        label.font = font
        label.foreground = getForegroundColor(node, model)
        label.effectColor = getEffectColor(node, model)
        g2.paintLabel(label, band.ix, band.iy, band.iwidth, band.iheight)
    }

    /**
     * Returns the text color of a node.
     */
    open fun <N, Row, Column> getForegroundColor(node: N, model: TreeMapModel<N, Row, Column>): MkColor? {
        return model.getSettings().getColumnSettings(model.getGroupByColumn(node)).headerForeground
    }

    /**
     * Returns the glyph effect color of a node.
     */
    open fun <N, Row, Column> getEffectColor(node: N, model: TreeMapModel<N, Row, Column>): MkColor? {
        return model.getSettings().getColumnSettings(model.getGroupByColumn(node)).headerEffectColor
    }

    /**
     * Returns the color of a node's band.
     */
    open fun <N, Row, Column> getBackgroundColor(node: N, model: TreeMapModel<N, Row, Column>): MkColor? {
        return model.getSettings().getColumnSettings(model.getGroupByColumn(node)).headerBackground
    }

    private fun <N, Row, Column> getHeaderFont(node: N, model: TreeMapModel<N, Row, Column>): Font {
        return model.getSettings().getColumnSettings(model.getGroupByColumn(node)).headerFont
    }

    /**
     * The height of a line of the font, from its highest to its lowest glyph, in whole pixels.
     */
    private fun getHeaderHeight(font: Font): Double {
        // Skia reports ascent as negative above the baseline, so descent - ascent is the full
        // height: ascent -11.2 and descent 2.9 give ceil(14.1) = 15.
        val metrics = font.metrics
        return ceil((metrics.descent - metrics.ascent).toDouble())
    }

    override fun toString(): String {
        return "Surround"
    }
}
