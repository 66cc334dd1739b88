package com.zalrora

import org.mkui.geom.Rectangle2D
import org.mkui.geom.Shape

/**
 * Base implementation of [Nesting].
 */
abstract class AbstractNesting : Nesting {

    /**
     * Applies the subtraction for the nesting.
     *
     * @param model The model for the tree map.
     * @param rectangle The bounds of the node to be nested.
     * @param node The node for which the shape needs to be adjusted.
     * @param amount The amount of nesting.
     * @return The adjusted shape.
     */
    abstract fun <N, Row, Column> subtract(
        model: TreeMapModel<N, Row, Column>,
        rectangle: Shape,
        node: N,
        amount: Double
    ): Shape

    override fun <N, Row, Column> getNested(
        treeMapModel: TreeMapModel<N, Row, Column>,
        currentRoot: N,
        node: N,
        shape: Shape
    ): Shape {
        val column: Column? = treeMapModel.getGroupByColumn(node)
        val columnSettings = treeMapModel.getSettings().getColumnSettings(column)
        val treeMapAlgorithm = columnSettings.algorithm
        var rc: Shape = shape
        if (treeMapAlgorithm.isChildContained) {
            // With APPLY_NESTING_TO_CURRENT_ROOT true this always holds, so the current root is
            // nested too.
            rc = if (APPLY_NESTING_TO_CURRENT_ROOT || currentRoot !== node) {
                val nestingAmount = columnSettings.nestingAmount
                this@AbstractNesting.subtract(
                    treeMapModel,
                    rc,
                    node,
                    nestingAmount!!
                )
            } else rc
        }
        if (treeMapAlgorithm.isChildContained) {
            val labeling = columnSettings.labeling
            // Labeling is subtracted from the original shape rather than from rc, so both insets
            // start from the same bounds and are combined below.
            val rcNesting = labeling!!.subtract(treeMapModel, shape, node)
            if (rcNesting !== rc) {
                // Intersect the nested bounds with the bounds left after labeling
                if (rcNesting is Rectangle2D && rc is Rectangle2D) {
                    // For example, nested (5,5,90,90) and labeled (0,20,100,80) give (5,20,90,75).
                    val x = Math.max(rc.getMinX(), rcNesting.getMinX())
                    val y = Math.max(rc.getMinY(), rcNesting.getMinY())
                    val maxx = Math.min(rc.getMaxX(), rcNesting.getMaxX())
                    val maxy = Math.min(rc.getMaxY(), rcNesting.getMaxY())
                    rc = Rectangle2D.Double(x, y, maxx - x, maxy - y)
                }
            }
        }
        return rc
    }

    companion object {
        private const val APPLY_NESTING_TO_CURRENT_ROOT = true
    }
}
