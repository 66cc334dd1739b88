/*
 * Splits the bounds recursively between the two halves of the children range, with each half's
 * share proportional to the sum of its sizes. The split direction alternates at each level,
 * starting from the constructor's choice. A range of one item receives the whole remaining
 * rectangle.
 */
package com.zalrora

import org.mkui.geom.Rectangle2D
import org.mkui.geom.Shape

/**
 * Lays out nodes by recursively splitting the bounds in two, alternating
 * between vertical and horizontal splits.
 */
class BinaryTreeAlgorithm
/**
 * @param vertical True for vertical splits, false for horizontal splits.
 */
constructor(private val vertical: Boolean = true) : AbstractAlgorithm() {
    val name: String
        get() = "Binary Tree"

    override fun isCompatible(shape: Shape?): Boolean {
        return shape is Rectangle2D
    }

    override fun <N, Row, Column> breadthFirstLayout(shape: Shape, parent: N, children: Array<N>, sumSizes: Double, horizontalVanishingPoint: Int, verticalVanishingPoint: Int,
                                                     accessor: TreeMapAccessor<in N>, worker: TreeMapWorker?): Boolean {
        val rectangle2D: Rectangle2D = shape.bounds2D

        // The range is inclusive, so it runs up to children.size - 1.
        layout(children, 0, children.size - 1, rectangle2D, vertical, accessor)

        return false
    }

    override fun toString(): String {
        return name
    }

    // The first half runs from start to middle and the second from middle + 1 to end. If the first
    // half sums to 30 of 100 and the split is vertical with a width of 200, r1 is 60 wide and r2
    // starts 60 to the right with a width of 140.
    fun <N> layout(items: Array<N>, start: Int, end: Int, bounds: Rectangle2D, vertical: Boolean, accessor: TreeMapAccessor<in N>) {
        if (start < end) {
            val total = sum(items, start, end, accessor)
            val middle = (start + end) / 2
            val first = sum(items, start, middle, accessor)
            val share = first / total

            val x = bounds.x
            val y = bounds.y
            val w = bounds.width
            val h = bounds.height
            val r1: Rectangle2D
            val r2: Rectangle2D
            if (vertical) {
                r1 = Rectangle2D.Double(x, y, w * share, h)
                r2 = Rectangle2D.Double(x + w * share, y, w * (1 - share), h)
            } else {
                r1 = Rectangle2D.Double(x, y, w, h * share)
                r2 = Rectangle2D.Double(x, y + h * share, w, h * (1 - share))
            }
            // The direction is flipped for each half, so nested splits alternate between vertical
            // and horizontal.
            layout(items, start, middle, r1, !vertical, accessor)
            layout(items, middle + 1, end, r2, !vertical, accessor)
        } else {
            accessor.setShape(items[start], bounds)
        }
    }
}
