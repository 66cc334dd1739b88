/*
 * Draws outlines around leaf nodes that are highlighted or selected, on top of a treemap view.
 * isEnabled turns the renderer on only while either set is active, and getOrder supplies the
 * candidate nodes. shouldPaint keeps only leaves that belong to an active set, and paintNode
 * strokes each one's rendered shape in a single pass. Highlighted leaves get a stroke of width 2.0
 * in the probing color, and selected leaves a stroke of width 1.0 in the selection color.
 */
package com.zalrora

import com.macrofocus.common.collection.Iterables
import com.zalrora.crossplatform.TGraphics
import org.mkui.geom.Rectangle
import org.mkui.geom.Shape

class SelectionNodeRenderer<N, Row, Column> : AbstractNodeRenderer<N, Row, Column>() {

    override fun isEnabled(view: TreeMapView<N, Row, Column>): Boolean {
        val model = view.model!!
        return model.highlighting.isActive || model.selection.isActive
    }

    /**
     * Yields the highlighted nodes and then the selected ones, whatever root or pass is given.
     * shouldPaint then drops inner nodes and members of inactive sets.
     */
    override fun getOrder(view: TreeMapView<N, Row, Column>, root: N, pass: Int): Iterable<N> {
        val model = view.model!!
        return Iterables.concatenate(model.highlighting, model.selection)
    }

    override fun getPasses(model: TreeMapModel<N, Row, Column>): Int {
        return 1
    }

    override fun shouldPaint(view: TreeMapView<N, Row, Column>, node: N): Boolean {
        val model = view.model!!
        return model.hasNoChildren(node) &&
                (model.highlighting.isActive && model.highlighting.isSelected(node) ||
                        model.selection.isActive && model.selection.isSelected(node))
    }

    override fun paintNode(g: TGraphics, view: TreeMapView<N, Row, Column>, node: N, pass: Int, passes: Int, bounds: Rectangle, shape: Shape): Boolean {
        val model = view.model!!

        if (model.hasNoChildren(node)) {
            if (bounds.width > 0 && bounds.height > 0) {
                // The highlight is stroked before the selection, so a leaf in both sets shows the
                // thinner selection outline over the wider one.
                if (model.highlighting.isActive && model.highlighting.isSelected(node)) {
                    // save and restore keep this stroke color and line width from carrying over
                    // into later drawing.
                    g.save()
                    g.setStroke(model.getSettings().probingColor)
                    g.setLineWidth(2.0)
                    g.stroke(view.getRenderedShape(node))
                    g.restore()
                }

                if (model.selection.isActive && model.selection.isSelected(node)) {
                    g.save()
                    g.setStroke(model.getSettings().selectionColor)
                    g.setLineWidth(1.0)
                    g.stroke(view.getRenderedShape(node))
                    g.restore()
                }
            }
        }

        return true
    }

}
