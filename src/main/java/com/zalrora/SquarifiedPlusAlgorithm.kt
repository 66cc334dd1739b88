/*
 * Lays out children as a squarified treemap, in array order, one strip at a time, with one extra
 * step. When a strip is closed because the next child would worsen its worst aspect ratio, the
 * kept children are also scored as a strip along the longer free side, and that orientation wins
 * if its worst ratio lies closer to 1. A strip that runs out of children is never rechecked. The
 * chosen orientation, rowHorizontalSplit, decides both how cells are placed and which side of the
 * free bounds is cut away.
 */
package com.zalrora

import com.macrofocus.common.properties.MutableProperties
import com.macrofocus.common.properties.MutableProperty
import com.macrofocus.common.properties.SimpleProperties
import org.mkui.geom.Rectangle2D
import org.mkui.geom.Shape
import kotlin.math.abs
import kotlin.math.max

/**
 * Variant of the squarified algorithm that may lay a row along the longest side
 * when this brings the aspect ratios closer to the desired one.
 */
class SquarifiedPlusAlgorithm: AbstractAlgorithm() {
    companion object {
        private val name: String
            get() = "Squarified+"

        @Suppress("unused")
        private fun getAspectRatio(shape: Rectangle2D): Double {
            return if (shape.width > shape.height) shape.width / shape.height
            else shape.height / shape.width
        }
    }

    override val properties: MutableProperties<String> = SimpleProperties()

    /**
     * Reads the same key as SquarifiedAlgorithm, but from this instance's own property set.
     */
    private val desiredAspectRatio: MutableProperty<Double> = properties.createProperty(SquarifiedAlgorithm.PROPERTY_DESIREDASPECTRATIO, 1.0)

    override fun <N : Any?, Row, Column> breadthFirstLayout(
        shape: Shape,
        parent: N,
        children: Array<N>,
        sumSize: Double,
        horizontalVanishingPoint: Int,
        verticalVanishingPoint: Int,
        accessor: TreeMapAccessor<in N>,
        worker: TreeMapWorker?
    ): Boolean {
        var bounds = shape.bounds2D

        // hvp: 2 lays out from the right, 4 from the left; vvp: 1 lays out from the bottom, 3 from the top
        var hvp = if (horizontalVanishingPoint == 0) 4 else horizontalVanishingPoint
        // As in the plain layout, 0 lets strips alternate sides; 4 and 3 are where they start.
        var vvp = if (verticalVanishingPoint == 0) 3 else verticalVanishingPoint

        // Area per unit of size, so a child's area is its size times this.
        val sizeFactor = bounds.width * bounds.height / sumSize

        var current = 0
        var totalSize: Double
        while (current < children.size) {
            var last = current
            totalSize = 0.0
            var previousWorstAspectRatio = Double.POSITIVE_INFINITY
            var desiredSize = 0.0

            // Finding a good partition
            val horizontalSplit = bounds.width > bounds.height * desiredAspectRatio.value
            val shortestSide = if (horizontalSplit) bounds.height else bounds.width
            val longestSide = if (horizontalSplit) bounds.width else bounds.height
            // Set only when the strip closes early; stays 0 when the children run out.
            var alternativeDesiredSize = 0.0
            while (last < children.size) {
                val aspectRatioSize = accessor.getSize(children[last]) * sizeFactor
                totalSize += aspectRatioSize
                desiredSize = totalSize / shortestSide
                val currentSize = accessor.getSize(children[current]) * sizeFactor
                val lastWorstAspectRatio = computeAspectRatio(aspectRatioSize, desiredSize)
                val currentWorstAspectRatio = computeAspectRatio(currentSize, desiredSize)

                val worstAspectRatio = if (currentWorstAspectRatio.isInfinite()) lastWorstAspectRatio
                else max(currentWorstAspectRatio, lastWorstAspectRatio)
                // Scores never rise until a worse child comes; the first child always passes since
                // the previous score starts infinite.
                if (worstAspectRatio > previousWorstAspectRatio) {
                    totalSize -= aspectRatioSize
                    desiredSize = totalSize / shortestSide
                    last--
                    alternativeDesiredSize = totalSize / longestSide
                    break
                } else if (!worstAspectRatio.isNaN()) {
                    previousWorstAspectRatio = worstAspectRatio
                }
                last++
            }

            // Include all children that did not fill the shortest side,
            // but ignore if last child
            var rowHorizontalSplit = horizontalSplit
            if (last == children.size) {
                last--
            } else {
                // Worst ratio of the kept cells at each thickness: areas 6 and 6 score 1.5 at
                // thickness 3 and 1.5 at thickness 2, a tie, so the column is kept.
                val actualAR = bestAspectRatio(children, current, last, desiredSize, sizeFactor, accessor)
                val alternativeAR = bestAspectRatio(children, current, last, alternativeDesiredSize, sizeFactor, accessor)
                if (willImprove(actualAR, alternativeAR)) {
                    rowHorizontalSplit = !rowHorizontalSplit
                    // Flipping the orientation also swaps which side the strip covers, so the
                    // thickness must change with it.
                    desiredSize = alternativeDesiredSize
                }
            }
            var x = bounds.x
            var y = bounds.y
            var i = current
            while (i <= last) {
                // Cell length along the strip, using whichever thickness was chosen.
                val size = accessor.getSize(children[i]) * sizeFactor / desiredSize

                // Rows sit at the top or bottom edge per vvp and fill from the left or, with hvp
                // 2, from the right.
                if (!rowHorizontalSplit) {
                    when (vvp) {
                        1 -> {
                            when (hvp) {
                                4 -> {
                                    accessor.setShape(children[i], Rectangle2D.Double(x, y + bounds.height - desiredSize, size, desiredSize))
                                    x += size
                                }
                                2 -> {
                                    accessor.setShape(children[i], Rectangle2D.Double(x + bounds.width - size, y + bounds.height - desiredSize, size, desiredSize))
                                    x -= size
                                }
                                else -> throw IllegalArgumentException()
                            }
                        }

                        3 -> {
                            when (hvp) {
                                4 -> {
                                    accessor.setShape(children[i], Rectangle2D.Double(x, y, size, desiredSize))
                                    x += size
                                }
                                2 -> {
                                    accessor.setShape(children[i], Rectangle2D.Double(x + bounds.width - size, y, size, desiredSize))
                                    x -= size
                                }
                                else -> throw IllegalArgumentException()
                            }
                        }
                        else -> throw IllegalArgumentException()
                    }
                } else {
                    // Columns ignore vvp and always stack from the top down.
                    when (hvp) {
                        4 -> accessor.setShape(children[i], Rectangle2D.Double(x, y, desiredSize, size))
                        2 -> accessor.setShape(children[i], Rectangle2D.Double(x + bounds.width - desiredSize, y, desiredSize, size))
                        else -> {}
                    }
                    y += size
                }
                i++
            }
            current = last + 1

            // Cuts the strip from the side it was actually laid on, not the side the split test
            // picked.
            if (rowHorizontalSplit) {
                bounds = when (hvp) {
                    4 -> Rectangle2D.Double(bounds.x + desiredSize, bounds.y, max(0.0, bounds.width - desiredSize), bounds.height)
                    2 -> Rectangle2D.Double(bounds.x, bounds.y, max(0.0, bounds.width - desiredSize), bounds.height)
                    else -> throw IllegalArgumentException()
                }
                // Vanishing points passed as 0 flip after each strip so the next one starts at the
                // opposite edge.
                if (horizontalVanishingPoint == 0) {
                    hvp = if (hvp == 4) 2 else 4
                }
            } else {
                bounds = when (vvp) {
                    1 -> Rectangle2D.Double(bounds.x, bounds.y, bounds.width, max(0.0, bounds.height - desiredSize))
                    3 -> Rectangle2D.Double(bounds.x, bounds.y + desiredSize, bounds.width, max(0.0, bounds.height - desiredSize))
                    else -> throw IllegalArgumentException()
                }
                if (verticalVanishingPoint == 0) {
                    vvp = if (vvp == 3) 1 else 3
                }
            }
        }
        return false
    }

    /**
     * Returns the largest ratio over nodes current..last at the given thickness, or
     * Double.MAX_VALUE for a null or empty array.
     */
    private fun <N> bestAspectRatio(
        nodes: Array<N>?, current: Int, last: Int,
        side: Double, sizeFactor: Double, accessor: TreeMapAccessor<in N>
    ): Double {
        if (nodes == null || nodes.isEmpty())
            return Double.MAX_VALUE
        var max = 0.0
        for (i in current..last) {
            // Each ratio is at least 1 unless it is NaN, which never replaces the running maximum.
            val m = computeAspectRatio(accessor.getSize(nodes[i]) * sizeFactor, side)
            if (m > max) max = m
        }
        return max
    }

    /**
     * Same score as the plain algorithm: area/(thickness² × desired ratio), inverted when below 1.
     */
    private fun computeAspectRatio(area: Double, width: Double): Double {
        var aspectRatio = area / (width * width * desiredAspectRatio.value)
        if (aspectRatio < 1) {
            aspectRatio = 1 / aspectRatio
        }
        return aspectRatio
    }

    /**
     * The alternative wins when the current score is 0, loses when it scores 0, and otherwise wins
     * only if strictly closer to 1; ties keep the current orientation.
     */
    private fun willImprove(actualAR: Double, expandedAR: Double): Boolean {
        if (actualAR != 0.0) {
            if (expandedAR != 0.0) {
                return abs(actualAR - 1.0) > abs(expandedAR - 1.0)
            } else return false
        }
        return true
    }

    override fun isCompatible(shape: Shape?): Boolean {
        return shape is Rectangle2D
    }

    override fun toString(): String {
        return name
    }
}
