package com.zalrora

import com.zalrora.crossplatform.TGraphics

import org.mkui.geom.Rectangle
import org.mkui.geom.Shape

/**
 * Sizes the room reserved for labels and paints them. model may be null in getTopSpace,
 * getLeftSpace and subtract.
 */
interface Labeling {

    /**
     * Returns the inset from the top for rendering the label, etc.
     */
    fun <N, Row, Column> getTopSpace(model: TreeMapModel<N, Row, Column>?): Double

    /**
     * Counterpart of getTopSpace for the inset from the left.
     */
    fun <N, Row, Column> getLeftSpace(model: TreeMapModel<N, Row, Column>?): Double

    /**
     * Given a rectangle on which to layout, we either leave the rectangle as is or inset it to accomodate for a title.
     */
    fun <N, Row, Column> subtract(model: TreeMapModel<N, Row, Column>?, rectangle: Shape?, node: N): Shape?

    fun <N, Row, Column> paintParent(
        g2: TGraphics,
        bounds: Rectangle,
        node: N,
        view: TreeMapView<N, Row, Column>,
        pass: Int,
        passes: Int
    )

    /**
     * Leaves receive their shape and bounds, while parents receive bounds plus the pass being
     * painted.
     */
    fun <N, Row, Column> paintLeaf(
        g2: TGraphics, shape: Shape, bounds: Rectangle, node: N,
        view: TreeMapView<N, Row, Column>
    )

    fun <N, Row, Column> getTopHeaderSpacing(
        parent: N, node: N, view: TreeMapView<N, Row, Column>,
        model: TreeMapModel<N, Row, Column>
    ): Double

}
