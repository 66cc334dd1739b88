/*
 * Paints parent node backgrounds, excluding the root and leaf nodes, by handing each one to the
 * rendering in the model settings. The order of nodes and the number of passes come from that same
 * rendering, so one settings object controls what is painted and when.
 */
package com.zalrora

import com.zalrora.crossplatform.TGraphics
import org.mkui.geom.Rectangle
import org.mkui.geom.Shape

/**
 * Paints the backgrounds of parent nodes other than the root through the
 * rendering configured in the model settings.
 */
class BackgroundParentNodeRenderer<N, Row, Column>
    : AbstractNodeRenderer<N, Row, Column>() {

    override fun isEnabled(view: TreeMapView<N, Row, Column>): Boolean = true

    override fun getOrder(view: TreeMapView<N, Row, Column>, root: N, pass: Int): Iterable<N> {
        val model = view.model!!
        val rendering = model.getSettings().rendering!!
        return rendering.getParentOrder(view, root, pass)
    }

    override fun shouldPaint(view: TreeMapView<N, Row, Column>, node: N): Boolean {
        val model = view.model!!
        // Skips the root and any node without children.
        return !model.isRoot(node) && !model.hasNoChildren(node)
    }

    override fun getPasses(model: TreeMapModel<N, Row, Column>): Int {
        val rendering = model.getSettings().rendering!!
        return rendering.getPasses(model)
    }

    override fun paintNode(g2: TGraphics, view: TreeMapView<N, Row, Column>, node: N, pass: Int, passes: Int, bounds: Rectangle, shape: Shape): Boolean {
        val model = view.model
        // Empty bounds are skipped, but true is returned in every case.
        if (model != null && bounds.width > 0.0 && bounds.height > 0.0) {
            val rendering = model.getSettings().rendering!!
            rendering.paintParent(g2, view, node, pass, bounds, shape)
        }
        return true
    }
}
