/*
 * Lays out a node's children, in array order, as a squarified treemap inside the parent shape's
 * bounding box. Children are grouped into strips laid along the shorter side of the free space. A
 * strip keeps growing until adding a child makes the worst aspect ratio of its first or newest
 * cell worse. Then its thickness is cut from the free space and the next strip starts on the rest,
 * and each cell's rectangle goes back through the accessor.
 */
package com.zalrora

import com.macrofocus.common.properties.MutableProperties
import com.macrofocus.common.properties.MutableProperty
import com.macrofocus.common.properties.SimpleProperties
import org.mkui.geom.Rectangle2D
import org.mkui.geom.Shape
import kotlin.math.max

/**
 * Implements the squarified treemap algorithm.
 */
class SquarifiedAlgorithm: AbstractAlgorithm() {

    companion object {

        /**
         * Key of the target aspect ratio, default 1.0, also read by SquarifiedPlusAlgorithm.
         */
        const val PROPERTY_DESIREDASPECTRATIO = "desiredAspectRatio"

        private val name: String
            get() = "Squarified"
    }

    override val properties: MutableProperties<String> = SimpleProperties()

    private val desiredAspectRatio: MutableProperty<Double> = properties.createProperty(PROPERTY_DESIREDASPECTRATIO, 1.0)

    override fun <N, Row, Column> breadthFirstLayout(
        shape: Shape, parent: N, children: Array<N>,
        sumSize: Double, horizontalVanishingPoint: Int, verticalVanishingPoint: Int,
        accessor: TreeMapAccessor<in N>, worker: TreeMapWorker?
    ): Boolean {
        // Holds the free space; it shrinks after every strip.
        var bounds = shape.bounds2D

        // hvp: 2 lays out from the right, 4 from the left; vvp: 1 lays out from the bottom, 3 from the top
        var hvp = if (horizontalVanishingPoint == 0) 4 else horizontalVanishingPoint
        // A zero vanishing point starts strips at the left (4) or top (3) and lets them alternate
        // sides after each strip.
        var vvp = if (verticalVanishingPoint == 0) 3 else verticalVanishingPoint

        var totalSize: Double
        // Turns sizes into areas: 6x4 bounds with sumSize 24 give a factor of 1, so size 6 covers
        // area 6.
        val sizeFactor = bounds.width * bounds.height / sumSize
        var horizontalSplit: Boolean

        var current = 0
        // Each pass builds one strip of at least one child, so the loop ends.
        while (current < children.size) {
            var last = current
            totalSize = 0.0
            var previousWorstAspectRatio = Double.POSITIVE_INFINITY
            var desiredSize = 0.0

            horizontalSplit = bounds.width > bounds.height * desiredAspectRatio.value

            // Finding a good partition
            val shortestSide = if (horizontalSplit) bounds.height else bounds.width
            while (last < children.size) {
                val aspectRatioSize = accessor.getSize(children[last]) * sizeFactor
                totalSize += aspectRatioSize
                // Thickness of the strip: its area spread along the shortest side.
                desiredSize = totalSize / shortestSide
                val currentSize = accessor.getSize(children[current]) * sizeFactor

                // With 6x4 bounds and areas 6, 6, 4 in a column of length 4, one child gives
                // thickness 1.5 and ratio 2.67, and two give 3 and 1.5. Three give 4 and 4, which
                // is worse than 1.5, so the third is backed out.
                val lastWorstAspectRatio = computeAspectRatio(aspectRatioSize, desiredSize)
                val currentWorstAspectRatio = computeAspectRatio(currentSize, desiredSize)

                // A zero-sized first child scores infinity, so only the newest child is judged.
                val worstAspectRatio = if (currentWorstAspectRatio.isInfinite()) lastWorstAspectRatio
                else max(currentWorstAspectRatio, lastWorstAspectRatio)
                // Never true for the first child, as the previous score starts infinite; backing
                // out restores the previous thickness and leaves last on the last child kept.
                if (worstAspectRatio > previousWorstAspectRatio) {
                    totalSize -= aspectRatioSize
                    desiredSize = totalSize / shortestSide
                    last--
                    break
                } else if (!worstAspectRatio.isNaN()) {
                    // NaN means zero thickness, when every size so far is zero; such children join
                    // without setting a benchmark.
                    previousWorstAspectRatio = worstAspectRatio
                }
                last++
            }

            // Include all children that did not fill the shortest side,
            // but ignore if last child
            if (last == children.size) {
                // Running past the end puts every remaining child in this final strip.
                last--
            }
            var x = bounds.x
            var y = bounds.y
            var i = current
            while (i <= last) {
                // Cell length along the strip: area 6 over thickness 3 gives 2.
                val size = accessor.getSize(children[i]) * sizeFactor / desiredSize

                if (accessor.getSize(children[i]) == 1.0) {
                    println("${children[i]}: $size, ${accessor.getSize(children[i])}, $sizeFactor, $desiredSize")
                }

                // Row at the top or bottom edge (vvp), filled left to right or, with hvp 2, right
                // to left.
                if (!horizontalSplit) {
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
                    // Column at the left or right edge, always stacked top down.
                    when (hvp) {
                        4 -> accessor.setShape(children[i], Rectangle2D.Double(x, y, desiredSize, size))
                        2 -> accessor.setShape(children[i], Rectangle2D.Double(x + bounds.width - desiredSize, y, desiredSize, size))
                        else -> throw IllegalArgumentException()
                    }
                    y += size
                }
                i++
            }
            current = last + 1

            if (horizontalSplit) {
                bounds = when (hvp) {
                    // max(0.0, ...) keeps rounding from making the remaining width negative.
                    4 -> Rectangle2D.Double(bounds.x + desiredSize, bounds.y, max(0.0, bounds.width - desiredSize), bounds.height)
                    2 -> Rectangle2D.Double(bounds.x, bounds.y, max(0.0, bounds.width - desiredSize), bounds.height)
                    else -> throw IllegalArgumentException()
                }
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
     * Computes area/(thickness² × desired ratio), folded to be at least 1 so 1 is best: area 2,
     * thickness 2, ratio 1 gives 0.5, returned as 2.
     */
    private fun computeAspectRatio(area: Double, width: Double): Double {
        var aspectRatio = area / (width * width * desiredAspectRatio.value)
        if (aspectRatio < 1) {
            aspectRatio = 1 / aspectRatio
        }
        return aspectRatio
    }

    override fun isCompatible(shape: Shape?): Boolean {
        return shape is Rectangle2D
    }

    override fun toString(): String {
        return name
    }
}
