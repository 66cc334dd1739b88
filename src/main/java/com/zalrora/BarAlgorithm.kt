/*
 * Lays children out as bars whose length is proportional to their size relative to the largest
 * child. In the horizontal orientation the bars sit side by side across the width and rise from
 * the bottom edge. In the vertical orientation they are stacked down the height and extend from
 * the left edge. Children with a size of zero or less get no shape.
 */
package com.zalrora

import org.mkui.geom.Rectangle2D
import org.mkui.geom.Shape

/**
 * Algorithm to render treemap nodes in bars.
 *
 */
class BarAlgorithm
/**
 * Create a bar algorithm that creates a horizontal layout allowing for a margin
 * around bars.
 *
 * @param marginProportion Proportion of the height or width used for margins
 */ constructor(private val marginProportion: Double = 0.0, private val orientation: Orientation = Orientation.Horizontal) : AbstractAlgorithm() {
    override fun <N, Row, Column> iterator(model: TreeMapModel<N, Row, Column>, root: N): Iterable<N> {
        return model.depthFirstIterator(root)
    }

    override val isSpaceFilling: Boolean get() {
        return false
    }

    override fun isCompatible(shape: Shape?): Boolean {
        return shape is Rectangle2D
    }

    override fun <N, Row, Column> breadthFirstLayout(shape: Shape, parent: N, children: Array<N>, sumSizes: Double, horizontalVanishingPoint: Int, verticalVanishingPoint: Int,
                                                     accessor: TreeMapAccessor<in N>, worker: TreeMapWorker?): Boolean {
        val bounds = shape.bounds2D
        when (orientation) {
            Orientation.Vertical -> {
                // The first loop finds the largest size, which becomes full bar length, and counts
                // the children with a positive size, since only these share the space.
                var maxSize = 0.0
                var count = 0
                for (child in children) {
                    if (accessor.getSize(child) > maxSize) {
                        maxSize = accessor.getSize(child)
                    }
                    if (accessor.getSize(child) > 0) {
                        count++
                    }
                }

                // Each positive child gets an equal slot of the height, and marginProportion of it
                // is spread as gaps between bars.
                val margin = bounds.height * marginProportion / count
                val size = bounds.height * (1.0 - marginProportion) / count

                var start = bounds.minY + margin / 2
                for (child in children) {
                    if (accessor.getSize(child) > 0) {
                        // A child half the size of the largest gets a bar half the bounds' width.
                        val h = bounds.width * accessor.getSize(child) / maxSize
                        val rectangle = Rectangle2D.Double(bounds.minX, start, h, size)
                        accessor.setShape(child, rectangle)
                        start += size + margin
                    } else {
                        accessor.setShape(child, null)
                    }
                }
            }
            Orientation.Horizontal -> {
                var maxSize = 0.0
                var count = 0
                for (child in children) {
                    if (accessor.getSize(child) > maxSize) {
                        maxSize = accessor.getSize(child)
                    }
                    if (accessor.getSize(child) > 0) {
                        count++
                    }
                }

                // With a width of 100, marginProportion 0.2 and four positive children, margin is
                // 5 and size is 20; bars start at minX+2.5, 27.5, 52.5 and 77.5, leaving 2.5 at
                // each end.
                val margin = bounds.width * marginProportion / count
                val size = bounds.width * (1.0 - marginProportion) / count

                var start = bounds.minX + margin / 2
                for (child in children) {
                    if (accessor.getSize(child) > 0) {
                        // With a height of 50, a child of size 5 and a largest size of 10 gets h =
                        // 25, so its bar spans from maxY - 25 down to maxY.
                        val h = bounds.height * accessor.getSize(child) / maxSize
                        val rectangle = Rectangle2D.Double(start, bounds.maxY - h, size, h)
                        accessor.setShape(child, rectangle)
                        start += size + margin
                    } else {
                        accessor.setShape(child, null)
                    }
                }
            }
        }
        return false
    }

    override fun toString(): String {
        return "Bar"
    }

    enum class Orientation {
        Vertical,
        Horizontal
    }
}
