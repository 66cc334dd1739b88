/*
 * One node of a quadtree of rectangles covering a shape. While subdivisions remain, a node keeps
 * up to four half-size children for the quadrants the shape touches; a node with none left is a
 * leaf. Translation is applied from the stored original corner, so a node can be moved repeatedly
 * without drift.
 */
package com.zalrora.tagcloud

import org.mkui.geom.Rectangle2D
import org.mkui.geom.Shape

class HierarchicalBoundingBox(bounds: Rectangle2D, shape: Shape, nSubdivisions: Int) {
    private val originalLocation = Point2d()
    /**
     * Index 0 is the quadrant at larger x and smaller y, 1 at smaller x and smaller y, 2 at
     * smaller x and larger y, 3 at larger x and larger y; an entry stays null where the shape
     * misses that quadrant.
     */
    val children: Array<HierarchicalBoundingBox?> = arrayOfNulls(4)
    private var currentBounds: Rectangle2D? = null
    var isLeaf = false

    init {
        currentBounds = Rectangle2D.Double(bounds.x, bounds.y, bounds.width, bounds.height)
        originalLocation.set(bounds.x, bounds.y)
        if (nSubdivisions > 0) {
            isLeaf = false
            val halfBoundsWidth = bounds.width / 2
            val halfBoundsHeight = bounds.height / 2
            // split into four quadrants and keep only those the shape touches
            for (nChild in 0..3) {
                val x: Double = if (nChild == 1 || nChild == 2) currentBounds!!.x else currentBounds!!.x + halfBoundsWidth
                val y: Double = if (nChild < 2) currentBounds!!.y else currentBounds!!.y + halfBoundsHeight
                val boundsForTest = Rectangle2D.Double(x, y, halfBoundsWidth, halfBoundsHeight)
                if (shape.intersects(boundsForTest)) children[nChild] = HierarchicalBoundingBox(boundsForTest, shape, nSubdivisions - 1)
            }
        } else {
            isLeaf = true
        }
    }

    fun getBounds(): Rectangle2D {
        return Rectangle2D.Double(currentBounds!!.x, currentBounds!!.y, currentBounds!!.width, currentBounds!!.height)
    }

    /**
     * The offset is absolute, not added to the previous one: calling with (5, 0) twice leaves the
     * box 5 units from its original corner, and the same offset is passed down to every child.
     */
    fun setTranslation(xPos: Double, yPos: Double) {
        val newCurrentBoundsX = originalLocation.x + xPos
        val newCurrentBoundsY = originalLocation.y + yPos
        currentBounds = Rectangle2D.Double(newCurrentBoundsX, newCurrentBoundsY, currentBounds!!.width, currentBounds!!.height)
        if (!isLeaf) for (child in children) child?.setTranslation(xPos, yPos)
    }

}
