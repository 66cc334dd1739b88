/*
 * Draws a border around every node that has children, including the root, through the rendering in
 * the model settings. Node order and the number of passes come from that rendering too, in the
 * same way as for parent backgrounds.
 */
package com.zalrora

import com.zalrora.crossplatform.TGraphics
import org.mkui.geom.Rectangle
import org.mkui.geom.Shape

/**
 * Renders the borders of parent nodes.
 *
 */
class BorderParentNodeRenderer<N, Row, Column>
    : AbstractNodeRenderer<N, Row, Column>() {

    override fun isEnabled(view: TreeMapView<N, Row, Column>): Boolean = true

    override fun getOrder(view: TreeMapView<N, Row, Column>, root: N, pass: Int): Iterable<N> {
        val model = view.model!!
        val rendering = model.getSettings().rendering!!
        return rendering.getParentOrder(view, root, pass)
    }

    override fun shouldPaint(view: TreeMapView<N, Row, Column>, node: N): Boolean {
        val model = view.model!!
        // Unlike the background renderer, this does not exclude the root.
        return !model.hasNoChildren(node)
    }

    override fun getPasses(model: TreeMapModel<N, Row, Column>): Int {
        val rendering = model.getSettings().rendering!!
        return rendering.getPasses(model)
    }

    override fun paintNode(g2: TGraphics, view: TreeMapView<N, Row, Column>, node: N, pass: Int, passes: Int, bounds: Rectangle, shape: Shape): Boolean {
        val model = view.model!!
        // Empty bounds are skipped, but true is returned in every case.
        if (bounds.width > 0.0 && bounds.height > 0.0) {
            val rendering = model.getSettings().rendering!!
            rendering.paintParentBorder(g2, node, bounds, shape, model)
        }
        return true
    }
}
