/*
 * Describes a tooltip tied to one node: showNode sets the node and shows or hides the popup,
 * preferredWidth bounds how its rows are laid out, and paintBackground and paintText draw it into
 * an area of width by height pixels.
 */
package com.zalrora

import com.macrofocus.common.geom.Dimension
import com.zalrora.crossplatform.TGraphics
import org.mkui.geom.Point

/**
 * The tooltip of one node of a view, painted in a popup anchored next to the node.
 */
interface TreeMapToolTip<N, Row, Column> {
    /**
     * The node whose tooltip is shown, or null.
     */
    var node: N?

    /**
     * Width in pixels in which the tooltip's rows are laid out.
     */
    var preferredWidth: Int

    /**
     * Size in pixels of the area that paintBackground and paintText fill.
     */
    val width: Int
    val height: Int

    fun getPreferredSize(g: TGraphics?): Dimension?

    fun paintBackground(g: TGraphics)

    fun paintText(g: TGraphics)

    /**
     * Where the popup is shown, in the view's pixels, or null.
     */
    fun getPopupLocation(): Point?

    /**
     * Shows the tooltip of the node beside it, or hides the tooltip for null.
     */
    fun showNode(node: N?)
}
