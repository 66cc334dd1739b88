/*
 * Drives a NodeRenderer over the current root's subtree and paints either one selected pass or
 * every pass in turn. Each pass follows the renderer's node order and skips several nodes: the
 * root, nodes the renderer rejects, nodes outside the depth setting, nodes without a screen shape,
 * and, with soft clipping, nodes outside the clip. It paints all remaining nodes, and if any paint
 * reports incomplete, the view is asked to repaint. Cancelling the progress future stops the work
 * between nodes.
 */
package com.zalrora

import com.macrofocus.common.command.Future
import com.zalrora.crossplatform.TGraphics
import org.mkui.geom.Rectangle
import org.mkui.geom.Rectangle2D
import org.mkui.geom.Shape

/**
 * Nodes tree map renderer. Paints nodes using [NodeRenderer].
 */
class NodesTreeMapRenderer<N, Row, Column> @JvmOverloads constructor(private val _nodeRenderer: NodeRenderer<N, Row, Column>, private val _selectedPass: Int = -1) : TreeMapRenderer<N, Row, Column> {

    override fun paint(g2: TGraphics, view: TreeMapView<N, Row, Column>, progress: Future<*>?) {
        if (progress == null || !progress.isCancelled) {
            val model = view.model
            if (model != null) {
                val root = model.currentRoot
                if (root != null) {
                    if (_nodeRenderer.isEnabled(view)) {
                        val passes = _nodeRenderer.getPasses(model)
                        // A non-negative selected pass paints only that pass, and paints nothing
                        // if it is not below the pass count; the default of -1 paints every pass.
                        if (_selectedPass >= 0) {
                            if (_selectedPass < passes) {
                                paint(g2, view, model, root, _selectedPass, passes, progress)
                            }
                        } else {
                            for (i in 0 until passes) {
                                paint(g2, view, model, root, i, passes, progress)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun paint(g2: TGraphics, view: TreeMapView<N, Row, Column>, model: TreeMapModel<N, Row, Column>, root: N, pass: Int, passes: Int, progress: Future<*>?) {
        var completed = true
        // Clips to the full screen size of the view so that hitClip below can reject tiles outside
        // it.
        if (SOFT_CLIPPING) {
            g2.softClip(Rectangle2D.Double(0.0, 0.0, view.screenTransform.x.screenSize.toDouble(), view.screenTransform.y.screenSize.toDouble()))
        }

        for (node in _nodeRenderer.getOrder(view, root, pass)) {
            if (progress != null && progress.isCancelled) {
                return
            }

            if (model.isRoot(node) || !_nodeRenderer.shouldPaint(view, node)) {
                continue
            }

            // Depth is counted from the current root; for example, a root at level 2 and a node at
            // level 4 give depth 2.
            val depth = model.getLevel(node) - model.getLevel(root)
            if (!model.getSettings().depth!!.display(depth)) {
                continue
            }

            val shape = view.worldToScreen(node) ?: continue

            val bounds: Rectangle = shape.bounds!!

            if (SOFT_CLIPPING) {
                if (!g2.hitClip(bounds)) {
                    continue
                }
            }

            // The non-short-circuit and means every node is still painted after one reports
            // incomplete.
            completed = completed and _nodeRenderer.paintNode(g2, view, node, pass, passes, bounds, shape)
        }

        // A repaint is requested only after a pass finishes; a cancelled pass returns early
        // without one.
        if (!completed) {
            view.repaint()
        }
    }


    companion object {

        /**
         * True if soft clipping should be attempted.
         */
        private val SOFT_CLIPPING = true

    }

}
