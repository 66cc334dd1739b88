/*
 * Paints highlight decoration over highlighted parent nodes, active only while the model's
 * highlighting is active. The nodes to visit and their order come from the highlighting
 * collection, and leaves are skipped. The pass count and the actual drawing both come from the
 * rendering in the model settings.
 */
package com.zalrora

import com.zalrora.crossplatform.TGraphics

import org.mkui.geom.Rectangle
import org.mkui.geom.Shape

class HighlightParentNodeRenderer<N, Row, Column> : AbstractNodeRenderer<N, Row, Column>() {

    override fun isEnabled(view: TreeMapView<N, Row, Column>): Boolean {
        val model: TreeMapModel<N, Row, Column> = view.model!!
        return model.highlighting.isActive
    }

    /**
     * The highlighting object itself is iterated, so root and pass do not affect which nodes are
     * visited.
     */
    override fun getOrder(view: TreeMapView<N, Row, Column>, root: N, pass: Int): Iterable<N> {
        val model: TreeMapModel<N, Row, Column> = view.model!!
        return model.highlighting
    }

    /**
     * Only nodes that have children are painted.
     */
    override fun shouldPaint(view: TreeMapView<N, Row, Column>, node: N): Boolean {
        val model: TreeMapModel<N, Row, Column> = view.model!!
        return !model.hasNoChildren(node)
    }

    /**
     * Uses the same pass count as the configured rendering, so paintParentHighlight is called once
     * for each of its passes.
     */
    override fun getPasses(model: TreeMapModel<N, Row, Column>): Int {
        val rendering: Rendering = model.getSettings().rendering!!
        return rendering.getPasses(model)
    }

    override fun paintNode(
        g2: TGraphics, view: TreeMapView<N, Row, Column>, node: N,
        pass: Int, passes: Int, bounds: Rectangle, shape: Shape
    ): Boolean {

        val model: TreeMapModel<N, Row, Column> = view.model!!
        // nothing is painted for empty areas
        if (bounds.getWidth() > 0 && bounds.getHeight() > 0) {
            // The settings must hold a rendering, because a null value throws at the !! assertion.
            val rendering: Rendering = model.getSettings().rendering!!
            rendering.paintParentHighlight(g2, view, node, pass, bounds, shape)
        }

        return true
    }


}
