/*
 * Decides whether two shapes overlap by walking their box trees together. The constructor pads the
 * shape's bounding box and builds a tree of depth levels from it. intersects descends pairs of
 * overlapping boxes from both trees and reports a hit as soon as two leaves overlap.
 * setTranslation moves the whole tree, so tests use the current placement.
 */
package com.zalrora.tagcloud

import com.macrofocus.common.collection.pop
import org.mkui.geom.Rectangle2D
import org.mkui.geom.Shape

class HierarchicalBoundingBoxes(shape: Shape, depth: Int, sizeFactor: Double) {
    private val topBox: HierarchicalBoundingBox

    init {
        val b = shape.bounds2D
        var bounds = Rectangle2D.Double(b.x, b.y, b.width, b.height)
        val aspect = bounds.width / bounds.height
        val originalBounds = bounds
        val sizeIncrease: Double
        // Padding uses the longer side on both axes: a 100 by 20 shape with factor 1.25 grows by
        // 25, becoming 125 by 45 and shifted by -12.5 in x and y.
        sizeIncrease = if (aspect > 1) bounds.width * (sizeFactor - 1.0) else bounds.height * (sizeFactor - 1.0)
        bounds = Rectangle2D.Double(
                originalBounds.x - sizeIncrease / 2,
                originalBounds.y - sizeIncrease / 2,
                originalBounds.width + sizeIncrease,
                originalBounds.height + sizeIncrease)
        // A depth of 1 gives zero subdivisions, so the top box is already a leaf.
        val maxIterations = depth - 1
        topBox = HierarchicalBoundingBox(Rectangle2D.Double(bounds.x, bounds.y, bounds.width, bounds.height), shape, maxIterations)
    }

    fun intersects(otherBoundingBoxes: HierarchicalBoundingBoxes): Boolean {
        var boundingBoxPairsToTestForIntersection: MutableList<HierarchicalBoundingBoxPair>
        var currentBoxPairToTestForIntersection: HierarchicalBoundingBoxPair
        var currentBoxToTestForIntersection: HierarchicalBoundingBox = topBox
        var otherCurrentBoxToTestForIntersection: HierarchicalBoundingBox = otherBoundingBoxes.topBox
        // Top boxes that miss each other end the test at once with false.
        if (currentBoxToTestForIntersection.getBounds().intersects(otherCurrentBoxToTestForIntersection.getBounds())) {
            boundingBoxPairsToTestForIntersection = ArrayList()
            boundingBoxPairsToTestForIntersection.add(HierarchicalBoundingBoxPair(topBox, otherBoundingBoxes.topBox))
            do {
                // A leaf stands in as its own only child, so when one side is a leaf the walk
                // keeps descending only the other side.
                val childBoxes = if (!currentBoxToTestForIntersection.isLeaf) currentBoxToTestForIntersection.children else arrayOf(currentBoxToTestForIntersection)
                val otherChildBoxes = if (!otherCurrentBoxToTestForIntersection.isLeaf) otherCurrentBoxToTestForIntersection.children else arrayOf(otherCurrentBoxToTestForIntersection)
                for (box in childBoxes) {
                    if (box == null) continue
                    for (otherBox in otherChildBoxes) {
                        if (otherBox == null) continue
                        if (box.getBounds().intersects(otherBox.getBounds())) {
                            // Two overlapping leaves count as a collision; any other overlapping
                            // pair is queued to be split further.
                            if (box.isLeaf && otherBox.isLeaf) return true
                            boundingBoxPairsToTestForIntersection.add(HierarchicalBoundingBoxPair(box, otherBox))
                        }
                    }
                }
                // Takes the next queued pair to expand; the loop stops once the list is empty.
                currentBoxPairToTestForIntersection = boundingBoxPairsToTestForIntersection.pop()!!
                currentBoxToTestForIntersection = currentBoxPairToTestForIntersection.thisBox
                otherCurrentBoxToTestForIntersection = currentBoxPairToTestForIntersection.otherBox
            } while (!boundingBoxPairsToTestForIntersection.isEmpty())
        }
        return false
    }

    fun setTranslation(xPos: Double, yPos: Double) {
        topBox.setTranslation(xPos, yPos)
    }

}
