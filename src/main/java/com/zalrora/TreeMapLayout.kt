/*
 * Computes treemap shapes for the subtree under a given root from one postorder list that is
 * walked twice. Each parent's group-by column settings choose its algorithm, child order,
 * vanishing points and nesting. The distinct algorithms are gathered first, so each gets one
 * startLayout before the walks and one finishLayout after them. The forward walk handles children
 * before parents, with only root given bounds; the reversed walk hands each parent's nested shape
 * down to its children.
 */
package com.zalrora

import org.mkui.geom.Rectangle2D
import org.mkui.geom.Shape

/**
 * The layout pass: gives a shape to each node under the current root. The settings of a node's group-by column
 * choose how the node holds its children: algorithm, ordering and its direction, vanishing points, nesting.
 */
object TreeMapLayout {

    /**
     * Lays out root in bounds (world coordinates): [Algorithm.startLayout] of each algorithm in use, the
     * depth-first pass bottom-up, the breadth-first pass top-down into each parent's nested shape, and
     * [Algorithm.finishLayout].
     */
    fun <N, Row, Column> layout(model: TreeMapModel<N, Row, Column>, root: N, bounds: Rectangle2D) {
        // Algorithms reach nodes only through this accessor, so any shape they set is written into
        // the model.
        val accessor = DefaultTreeMapAccessor(model)

        // Every node below root, children before their parent; earlier shapes of the whole tree are cleared, so
        // that nodes outside root have none.
        val postorder = model.depthFirstIterator(root).toList()
        val algorithms = ArrayList<Algorithm>()
        model.depthFirstIterator(model.root).forEach { model.setShape(it, null) }
        for (node in postorder) {
            if (!model.hasNoChildren(node)) {
                val algorithm = getColumnSettings(model, node).algorithm
                // Compared with ===, so one shared instance is started and finished once however
                // many parents use it, while equal but distinct instances each get their own
                // calls.
                if (algorithms.none { it === algorithm }) {
                    algorithms.add(algorithm)
                }
            }
        }
        // Set before startLayout, so the algorithms already find root's shape in the model, and
        // the reversed walk reads it back through getShape.
        model.setShape(root, bounds)

        for (algorithm in algorithms) {
            algorithm.startLayout(bounds, model, root, null)
        }

        // Depth-first pass: parents are not placed yet, except root.
        for (node in postorder) {
            if (!model.hasNoChildren(node)) {
                val settings = getColumnSettings(model, node)
                val children = sortedChildren(model, node, settings)
                // Only root gets bounds; other parents get null because their shapes come in the
                // later pass. The total is the children's summed sizes: for example, sizes 2, 3
                // and 5 give 10.
                settings.algorithm.depthFirstLayout<N, Row, Column>(
                    if (node === root) bounds else null, node, children, children.sumOf { accessor.getSize(it) },
                    settings.orderingHorizontalVanishingPoint ?: 0, settings.orderingVerticalVanishingPoint ?: 0,
                    accessor, null
                )
            }
        }

        // Breadth-first pass: each parent before its children.
        for (node in postorder.asReversed()) {
            if (!model.hasNoChildren(node)) {
                val settings = getColumnSettings(model, node)
                val children = sortedChildren(model, node, settings)
                val shape = model.getShape(node)
                if (shape == null) {
                    // A parent left without a shape hides its children.
                    model.setNestedShape(node, null)
                    for (child in children) {
                        model.setShape(child, null)
                    }
                    continue
                }
                val nested = settings.nesting?.getNested(model, root, node, shape) ?: shape
                model.setNestedShape(node, nested)
                val algorithm = settings.algorithm
                // An algorithm that cannot work in the nested shape gets that shape's bounding
                // rectangle instead, so the children of an odd-shaped parent are still placed,
                // though within the rectangle rather than the shape itself.
                val target: Shape = if (algorithm.isCompatible(nested)) nested else nested.bounds2D
                algorithm.breadthFirstLayout<N, Row, Column>(
                    target, node, children, children.sumOf { accessor.getSize(it) },
                    settings.orderingHorizontalVanishingPoint ?: 0, settings.orderingVerticalVanishingPoint ?: 0,
                    accessor, null
                )
            }
        }

        for (algorithm in algorithms) {
            algorithm.finishLayout(bounds, model, root)
        }
    }

    private fun <N, Row, Column> getColumnSettings(model: TreeMapModel<N, Row, Column>, node: N): TreeMapColumnSettings {
        return model.getSettings().getColumnSettings(model.getGroupByColumn(node))
    }

    /**
     * The children of node in the ordering and direction of its column settings.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <N, Row, Column> sortedChildren(model: TreeMapModel<N, Row, Column>, node: N, settings: TreeMapColumnSettings): Array<N> {
        val children = (model.getChildren(node).toList() as List<Any?>).toTypedArray() as Array<N?>
        val sorted = settings.ordering.sort(model, children, settings.orderingDirection ?: Ordering.SortOrder.Descending)
        // Nulls returned by the sort are dropped, so the algorithms and the size sums see the same
        // children.
        return (sorted.filterNotNull() as List<Any?>).toTypedArray() as Array<N>
    }
}
