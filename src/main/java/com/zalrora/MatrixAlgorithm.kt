/*
 * Lays out children as a grid of equal squares inside the shape's bounding box and ignores the
 * children's sizes. Squares fill each row left to right, and the layout wraps to the next row when
 * another square would overflow the width. The square side comes from calculateTileSize. Because
 * squares seldom fill the rectangle, the algorithm reports that it is not space-filling.
 */
package com.zalrora

import org.mkui.geom.Rectangle2D
import org.mkui.geom.Shape
import kotlin.math.ceil
import kotlin.math.min
import kotlin.math.sqrt

/**
 * Matrix algorithm.
 */
class MatrixAlgorithm : AbstractAlgorithm() {

    /**
     * Returns true when no grid is needed: with zero children, or with one child that takes the
     * whole shape. It returns false after laying out a grid.
     */
    override fun <N, Row, Column> breadthFirstLayout(shape: Shape, parent: N, children: Array<N>, sumSize: Double, horizontalVanishingPoint: Int, verticalVanishingPoint: Int, accessor: TreeMapAccessor<in N>, worker: TreeMapWorker?): Boolean {
        if (children.size == 0) {
            return true
        } else if (children.size == 1) {
            val child = children[0]
            accessor.setShape(child, shape)
            return true
        } else {
            val bounds = shape.bounds2D

            val size = calculateTileSize(bounds.width, bounds.height, children.size)

            var x = bounds.x
            var y = bounds.y
            var col = 0
            var row = 0
            for (child in children) {
                accessor.setShape(child, Rectangle2D.Double(x, y, size, size))

                col++
                x = bounds.x + size * col

                // Wrap to the next row when the next tile would not fit
                if (size * (col + 1) > bounds.width) {
                    x = bounds.x
                    row++
                    y = bounds.y + size * row
                    col = 0
                }
            }
            return false
        }
    }

    /**
     * Chooses the column count as sqrt(width * count / height) rounded up, then enough rows for
     * every child, and the largest side that fits both ways. For example, a 200x100 box with 8
     * children gives 4 columns, 2 rows and a side of min(50, 50) = 50.
     */
    protected fun calculateTileSize(width: Double, height: Double, count: Int): Double {
        val n = sqrt(width * count / height)
        val columns = ceil(n)
        val rows = ceil(count / columns)
        return min(width / columns, height / rows)
    }

    override fun isCompatible(shape: Shape?): Boolean {
        return shape is Rectangle2D
    }

    override val isSpaceFilling: Boolean
        get() {
            return false
        }

    override fun toString(): String {
        return name
    }

    companion object {
        private val name: String
            get() {
                return "Matrix"
            }
    }
}
