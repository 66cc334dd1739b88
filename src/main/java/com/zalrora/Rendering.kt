/*
 * Declares the drawing hooks that the view's renderers call for each node and pass. getPasses
 * fixes how many passes a model needs, the order methods choose which nodes a pass visits and in
 * what sequence, and the paint methods draw leaves, their backgrounds and labels, parents, borders
 * and highlights within the given pixel bounds.
 */
package com.zalrora

import com.zalrora.crossplatform.TGraphics
import org.mkui.geom.Rectangle
import org.mkui.geom.Shape

/**
 * How nodes are drawn (Flat, Flat without border, Cushion), in passes: each renderer of the view
 * paints its nodes once per pass, so later passes draw over earlier ones. bounds are the node's
 * pixel bounds and shape its screen shape.
 */
interface Rendering {

    /**
     * Number of passes for the model; pass arguments count from 0, so the last pass is this number
     * minus one.
     */
    fun <N, Row, Column> getPasses(model: TreeMapModel<N, Row, Column>): Int

    /**
     * The nodes below root in the order their leaves are painted in the pass.
     */
    fun <N, Row, Column> getOrder(view: TreeMapView<N, Row, Column>, root: N, pass: Int): Iterable<N>

    /**
     * The nodes below root in the order their parents are painted in the pass.
     */
    fun <N, Row, Column> getParentOrder(view: TreeMapView<N, Row, Column>, root: N, pass: Int): Iterable<N>

    /**
     * The node's screen shape less the bevel that the rendering draws around it.
     */
    fun <N, Row, Column> getRenderedShape(view: TreeMapView<N, Row, Column>, model: TreeMapModel<N, Row, Column>, node: N, shape: Shape): Shape

    /**
     * Paints a leaf; returns false when it could not be painted completely.
     */
    fun <N, Row, Column> paintNode(g: TGraphics, view: TreeMapView<N, Row, Column>, node: N, pass: Int, bounds: Rectangle, shape: Shape): Boolean

    /**
     * Paints a leaf's value of the background column behind its labels.
     */
    fun <N, Row, Column> paintBackground(g: TGraphics, view: TreeMapView<N, Row, Column>, node: N, pass: Int, passes: Int, bounds: Rectangle, shape: Shape)

    /**
     * Paints a leaf's labels, one row per label column.
     */
    fun <N, Row, Column> paintLabel(g: TGraphics, view: TreeMapView<N, Row, Column>, node: N, pass: Int, passes: Int, bounds: Rectangle, shape: Shape)

    /**
     * Outlines a leaf in the given pass.
     */
    fun <N, Row, Column> paintBorder(g2: TGraphics, view: TreeMapView<N, Row, Column>, node: N, pass: Int, bounds: Rectangle, shape: Shape)

    /**
     * Paints a parent's background and, through its labeling, its header.
     */
    fun <N, Row, Column> paintParent(g2: TGraphics, view: TreeMapView<N, Row, Column>, node: N, pass: Int, bounds: Rectangle, shape: Shape)

    /**
     * Outlines a parent; unlike the other paint hooks, it receives the model instead of the view
     * and gets no pass.
     */
    fun <N, Row, Column> paintParentBorder(g2: TGraphics, node: N, bounds: Rectangle, shape: Shape, model: TreeMapModel<N, Row, Column>)

    /**
     * Outlines a highlighted parent.
     */
    fun <N, Row, Column> paintParentHighlight(g2: TGraphics, view: TreeMapView<N, Row, Column>, node: N, pass: Int, bounds: Rectangle, shape: Shape)
}
