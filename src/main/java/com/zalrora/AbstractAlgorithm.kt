/*
 * Gives algorithms that only split each parent's shape top-down a base to extend. Subclasses
 * supply breadthFirstLayout and isCompatible. They inherit hooks that do nothing, capability flags
 * for a space-filling layout that nests children inside parents, and the sum helper for totalling
 * a run of children.
 */
package com.zalrora

import com.macrofocus.common.properties.MutableProperties
import org.mkui.geom.Rectangle2D
import org.mkui.geom.Shape

/**
 * Defaults for an [Algorithm] that lays out space-filling children inside their parent in the breadth-first pass
 * only: no properties, breadth-first order, nothing to do before, after or in the depth-first pass.
 */
abstract class AbstractAlgorithm : Algorithm {

    override val properties: MutableProperties<String>?
        get() = null

    override fun <N, Row, Column> iterator(model: TreeMapModel<N, Row, Column>, root: N): Iterable<N> {
        // Breadth-first order hands out each parent before its children, which a top-down layout
        // needs because each child's shape is cut from its parent's.
        return model.breadthFirstIterator(root)
    }

    override fun <N, Row, Column> startLayout(bounds: Rectangle2D?, model: TreeMapModel<N, Row, Column>, root: N, worker: TreeMapWorker?) {
    }

    override fun <N, Row, Column> depthFirstLayout(
        shape: Shape?, parent: N, children: Array<N>, sumSizes: Double,
        horizontalVanishingPoint: Int, verticalVanishingPoint: Int,
        accessor: TreeMapAccessor<in N>, worker: TreeMapWorker?
    ): Boolean {
        // No parent shape is derived from its children here, so a null shape stays null for the
        // breadth-first pass to work with.
        return false
    }

    override fun <N, Row, Column> finishLayout(bounds: Rectangle2D?, model: TreeMapModel<N, Row, Column>?, root: N) {
    }

    override val isRenderingLeafLabelsSupported: Boolean
        get() = true

    override val isRenderingParentLabelSupported: Boolean
        get() = true

    override val isColorParent: Boolean
        get() = false

    override val isChildContained: Boolean
        get() = true

    override val isSpaceFilling: Boolean
        get() = true

    /**
     * Sum of the sizes of items[start] to items[end], both included.
     */
    protected fun <N> sum(items: Array<N>, start: Int, end: Int, accessor: TreeMapAccessor<in N>): Double {
        // An empty range (start greater than end) sums to 0.0. Example: sizes 3, 5 and 2 with
        // start 1 and end 2 give 5 + 2 = 7.0.
        var sum = 0.0
        for (i in start..end) {
            sum += accessor.getSize(items[i])
        }
        return sum
    }
}
