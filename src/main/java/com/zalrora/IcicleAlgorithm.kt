package com.zalrora

import org.mkui.geom.Rectangle2D
import org.mkui.geom.Shape

class IcicleAlgorithm : AbstractAlgorithm() {

    /**
     * Number of levels from the root down to its deepest leaf. startLayout sets it, and it divides
     * the root's width into columns.
     */
    var maxDepth: Int = 0

    override fun <N, Row, Column> startLayout(
        bounds: Rectangle2D?, model: TreeMapModel<N, Row, Column>,
        root: N,
        worker: TreeMapWorker?
    ) {
        super.startLayout(bounds, model, root, worker)
        // getMaxDepthToLeaf returns an absolute level, so the root's level is subtracted. Example:
        // root at level 1 and deepest leaf at level 4 give 3.
        maxDepth = getMaxDepthToLeaf(model, root) - model.getLevel(root)
    }

    /**
     * Walks every node under root and keeps the largest level among leaves, starting from 0.
     */
    private fun <N, Row, Column> getMaxDepthToLeaf(model: TreeMapModel<N, Row, Column>, root: N): Int {
        var maxDepth = 0
        for (o in model.depthFirstIterator(root)) {
            val node = o!!
            if (model.hasNoChildren(node)) {
                val curDepth: Int = model.getLevel(node)
                if (curDepth > maxDepth) {
                    maxDepth = curDepth
                }
            }
        }
        return maxDepth
    }

    override fun <N, Row, Column> breadthFirstLayout(shape: Shape, parent: N, children: Array<N>,
                                               sumSizes: Double, horizontalVanishingPoint: Int, verticalVanishingPoint: Int,
                                               accessor: TreeMapAccessor<in N>,
                                               worker: TreeMapWorker?): Boolean {
        if (shape is IcicleRectangle2D) {
            val rect = shape.bounds2D
            // this rectangle already has its position and size computed; each child is stacked vertically
            // one column further right, its height determined by its fraction of the size
            val horizontalHeight = rect.width
            // Example: a parent 100 wide at x 0 puts its children at x 100, each 100 wide.
            var childY = 0.0
            for (child in children) {
                // Children split the parent's height by size. The fractions add up to one when
                // sumSizes is their total.
                val fraction: Double = accessor.getSize(child) / sumSizes
                val childRect: IcicleRectangle2D = IcicleRectangle2D(
                    rect.getX() + horizontalHeight,
                    rect.getY() + childY * rect.getHeight(), horizontalHeight,
                    fraction * rect.getHeight(), rect.getWidth()
                )
                accessor.setShape(child, childRect)
                childY += fraction
            }
        } else {
            // this node has not been assigned an icicle rectangle yet, so it is the root
            val rect = shape.bounds2D
            // split the width evenly across the maxDepth
            val depthCount: Double = maxDepth.toDouble()
            // Example: width 300 and maxDepth 3 give columns 100 wide.
            val horizontalHeight = rect.getWidth() / depthCount
            var curY = 0.0
            for (child in children) {
                // get the fractional size
                val fraction: Double = accessor.getSize(child) / sumSizes
                // for each child, use the column width for its width and the relative fraction of the total
                // to get its height, stacked below the previous children
                val childRect: IcicleRectangle2D = IcicleRectangle2D(
                    rect.getX(), rect.getY() + curY * rect.getHeight(),
                    horizontalHeight,
                    fraction * rect.getHeight(),
                    horizontalHeight
                )
                // update accessor so transform level knows what to put into the next level
                accessor.setShape(child, childRect)
                curY += fraction
            }
        }

        // letting the default tree layout worker handle the level by level transformation, no change in algorithm
        return false
    }

    override val isRenderingLeafLabelsSupported: Boolean get() {
        return true
    }

    override val isRenderingParentLabelSupported: Boolean get() {
        return true
    }

    override val isColorParent: Boolean get() {
        return true
    }

    /**
     * Children sit in the next column to the right, outside the parent's rectangle.
     */
    override val isChildContained: Boolean get() {
        return false
    }

    /**
     * A leaf shallower than the deepest one leaves empty columns to its right.
     */
    override val isSpaceFilling: Boolean get() {
        return false
    }

    override fun isCompatible(shape: Shape?): Boolean {
        return shape is Rectangle2D
    }

    /**
     * This subclass marks shapes already placed by this layout. breadthFirstLayout tests for it to
     * tell them from the root's shape.
     */
    private class IcicleRectangle2D(x: kotlin.Double, y: kotlin.Double, w: kotlin.Double, h: kotlin.Double, var fullWidth: kotlin.Double) : Rectangle2D.Double(x, y, w, h)

    override fun toString(): String {
        return "Icicle"
    }

}
