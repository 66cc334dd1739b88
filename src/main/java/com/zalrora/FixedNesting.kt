/*
 * Shrinks a non-root node's rectangle by a fixed amount on every side to leave room for nesting.
 * Root nodes, non-rectangular shapes and rectangles too small to shrink are returned unchanged.
 */
package com.zalrora

import org.mkui.geom.Rectangle2D
import org.mkui.geom.Shape

class FixedNesting : AbstractNesting() {

    override fun <N, Row, Column> subtract(
        model: TreeMapModel<N, Row, Column>,
        shape: Shape, node: N,
        amount: Double
    ): Shape {
        if (!model.isRoot(node) &&  shape is Rectangle2D) {
            val rect: Rectangle2D = shape
            // With amount 2, the width must be more than 5 and the height at least 5, so a 6×5
            // rectangle becomes 2×1 at an offset of (2, 2).
            return if (rect.width > amount * 2 + 1 && rect.height >= amount * 2 + 1) {
                Rectangle2D.Double(
                    rect.x + amount, rect.y + amount,
                    rect.width - amount * 2, rect.height - amount * 2
                )
            } else shape
        }
        return shape
    }

    override fun toString(): String {
        return "Fixed"
    }
}
