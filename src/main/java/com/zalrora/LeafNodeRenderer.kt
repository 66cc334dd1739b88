/*
 * Paints only nodes that have no children. It hands ordering, pass count and every drawing step to
 * the rendering object held in the model's settings. For each such node with non-empty bounds, it
 * paints the body first. When text is enabled and the tile is large enough, it then paints the
 * background and labels. The border is always painted last.
 */
package com.zalrora

import com.zalrora.crossplatform.TGraphics
import org.mkui.geom.Rectangle
import org.mkui.geom.Shape

class LeafNodeRenderer<N, Row, Column> constructor(
    private val drawText: Boolean
) : AbstractNodeRenderer<N, Row, Column>() {

    /**
     * Always enabled, because shouldPaint decides for each node whether anything is drawn.
     */
    override fun isEnabled(view: TreeMapView<N, Row, Column>): Boolean {
        return true
    }

    override fun getOrder(view: TreeMapView<N, Row, Column>, root: N, pass: Int): Iterable<N> {
        val model = view.model!!
        var rendering = model.getSettings().rendering!!
        return rendering.getOrder(view, root, pass)
    }

    override fun shouldPaint(view: TreeMapView<N, Row, Column>, node: N): Boolean {
        val model = view.model!!
        return model.hasNoChildren(node)
    }

    override fun getPasses(model: TreeMapModel<N, Row, Column>): Int {
        var rendering = model.getSettings().rendering!!
        return rendering.getPasses(model)
    }

    override fun paintNode(g: TGraphics, view: TreeMapView<N, Row, Column>, node: N, pass: Int, passes: Int, bounds: Rectangle, shape: Shape): Boolean {
        var completed = true
        val model = view.model!!

        // Tiles of zero or negative width or height are skipped and count as completed, so they
        // never cause an incomplete result.
        if (bounds.width > 0 && bounds.height > 0) {
            val settings = model.getSettings()
            var rendering = settings.rendering!!

            // Only the body paint sets the returned completion flag; the background, label and
            // border calls do not affect it.
            completed = rendering.paintNode(g, view, node, pass, bounds, shape)

            // Text needs more than 4 pixels in both directions, so a 4 by 10 tile gets no
            // background or label.
            if (drawText && bounds.width > 4 && bounds.height > 4) {
                if (settings.backgroundColumn != null) {
                    rendering.paintBackground(g, view, node, pass, passes, bounds, shape)
                }

                if (settings.labelsColumns != null && settings.labelsColumns!!.size > 0) {
                    rendering.paintLabel(g, view, node, pass, passes, bounds, shape)
                }
            }

            rendering.paintBorder(g, view, node, pass, bounds, shape)
        }

        return completed
    }

}
