/*
 * Lays out a parent's children as parallel strips cut from the parent's bounding box. Each strip's
 * share of the box equals the child's size divided by sumSizes. A pluggable strategy decides for
 * each parent whether the strips stack down the box or run across it, and the default alternates
 * with tree depth.
 */
package com.zalrora

import org.mkui.geom.Rectangle2D
import org.mkui.geom.Shape

class SliceAndDiceAlgorithm @JvmOverloads constructor(private val orientationStrategy: OrientationStragegy = AlternateOrientationStrategy()) : AbstractAlgorithm() {

    interface OrientationStragegy {
        fun <N> isVertical(bounds: Rectangle2D, parent: N, accessor: TreeMapAccessor<in N>): Boolean
    }

    class VerticalOrientationStrategy : OrientationStragegy {
        override fun <N> isVertical(bounds: Rectangle2D, parent: N, accessor: TreeMapAccessor<in N>): Boolean = true
    }

    class HoritzonalOrientationStrategy : OrientationStragegy {
        override fun <N> isVertical(bounds: Rectangle2D, parent: N, accessor: TreeMapAccessor<in N>): Boolean = false
    }

    class BestOrientationStrategy : OrientationStragegy {
        override fun <N> isVertical(bounds: Rectangle2D, parent: N, accessor: TreeMapAccessor<in N>): Boolean {
            // A box at least as tall as it is wide gets full-width strips stacked from top to
            // bottom.
            return bounds.width <= bounds.height
        }
    }

    class AlternateOrientationStrategy : OrientationStragegy {
        override fun <N> isVertical(bounds: Rectangle2D, parent: N, accessor: TreeMapAccessor<in N>): Boolean {
            // Parent level 0 gives 1 % 2 = 1, so its children run side by side. Level 1 gives 0,
            // so its children stack vertically, and the pattern continues with depth.
            return (accessor.getLevel(parent) + 1) % 2 == 0
        }
    }

    override fun <N, Row, Column> breadthFirstLayout(shape: Shape, parent: N, children: Array<N>, sumSizes: Double, horizontalVanishingPoint: Int, verticalVanishingPoint: Int, accessor: TreeMapAccessor<in N>, worker: TreeMapWorker?): Boolean {
        val bounds = shape.bounds2D
        // Running total of the shares already placed, which gives the next strip's offset. For
        // example, sizes 1 and 3 with sumSizes 4 in a vertical box of height 100 put the first
        // strip at y 0 to 25 and the second at 25 to 100.
        var sumShares = 0.0

        for (child in children) {
            val share = accessor.getSize(child) / sumSizes
            // The strategy sees the same bounds and parent for every child, so all siblings get
            // one orientation.
            val r = if (orientationStrategy.isVertical(bounds, parent, accessor))
                Rectangle2D.Double(bounds.x, bounds.y + bounds.height * sumShares, bounds.width, bounds.height * share)
            else
                Rectangle2D.Double(bounds.x + bounds.width * sumShares, bounds.y, bounds.width * share, bounds.height)

            accessor.setShape(child, r)
            sumShares += share
        }

        return false
    }

    override fun isCompatible(shape: Shape?): Boolean {
        return shape is Rectangle2D
    }

    val name: String
        get() = "Slice-and-dice"

    override fun toString(): String {
        return name
    }

}
