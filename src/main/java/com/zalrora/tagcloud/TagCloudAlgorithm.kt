/*
 * Builds one word outline for each child of positive size and places the outlines one at a time
 * along a spiral. It then scales and shifts the whole cloud into the parent's rectangle.
 * startLayout only stores the model, and breadthFirstLayout reads it back for labels and the font,
 * so the two must run in that order. Each child ends with either its fitted outline or a null
 * shape.
 */
package com.zalrora.tagcloud

import com.zalrora.AbstractAlgorithm
import com.zalrora.TreeMapAccessor
import com.zalrora.TreeMapModel
import com.zalrora.TreeMapWorker
import org.mkui.geom.AffineTransform
import org.mkui.geom.Rectangle2D
import org.mkui.geom.Shape
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

/**
 * Lays the children of a node out as a tag cloud: each child is a word of its label, its area
 * following the child's size. The words go largest first, each along a spiral from the centre until it meets no word
 * already placed; the cloud is then fitted into the parent's bounds.
 */
class TagCloudAlgorithm : AbstractAlgorithm() {
    /**
     * The model of the current layout, for the children's labels and the labeling font.
     */
    private var model: TreeMapModel<*, *, *>? = null

    private val textShapeFactory = TextShapeFactory()

    override fun <N, Row, Column> startLayout(bounds: Rectangle2D?, model: TreeMapModel<N, Row, Column>, root: N, worker: TreeMapWorker?) {
        this.model = model
    }

    override fun <N, Row, Column> breadthFirstLayout(shape: Shape, parent: N, children: Array<N>, sumSizes: Double, horizontalVanishingPoint: Int, verticalVanishingPoint: Int, accessor: TreeMapAccessor<in N>, worker: TreeMapWorker?): Boolean {
        @Suppress("UNCHECKED_CAST")
        val model = this.model as TreeMapModel<N, Row, Column>
        // All sibling words share the font of the parent's own group-by column.
        val font = model.getSettings().getColumnSettings(model.getGroupByColumn(parent)).labelingFont
        // This is 0.0 when there are no children, and then no word is made.
        val maxSize = children.maxOfOrNull { accessor.getSize(it) } ?: 0.0

        // The largest word gets scale 1 and the scale goes with the square root of the size, so
        // words of equal length have areas in the ratio of their sizes; words of no size get no
        // shape.
        val words = ArrayList<DefaultWord<N>>()
        for (child in children) {
            val size = accessor.getSize(child)
            if (size > 0) {
                // Sizes 4 and 1 give scales 1 and 0.5, so their areas are in the ratio 1 to 0.25.
                words.add(DefaultWord(textShapeFactory, model.getLabelName(child), sqrt(size / maxSize), child, Orientation.Horizontal, SUBDIVISIONS, font))
            } else {
                accessor.setShape(child, null)
            }
        }
        // Largest first, so the big words take the centre.
        words.sortDescending()

        val spiral = ArchimedeanSpiral(SPIRAL_DISTANCE)
        val position = Point2d()
        val placed = ArrayList<DefaultWord<N>>()
        for (word in words) {
            var phi = 0.0
            // The last word met is tried first, as it is likely met again one step further.
            var obstacle: DefaultWord<N>? = null
            // The search ends only on a spot free of every placed word. The first word stops at
            // the centre, since nothing is placed yet.
            while (true) {
                spiral.get(phi, position)
                word.setLocation(position)
                if (obstacle == null || !word.intersects(obstacle)) obstacle = placed.firstOrNull { word.intersects(it) }
                // Arc length is about radius times angle, so at radius 40 the next step is 4 / 40
                // = 0.1. Below radius 4, the floor keeps the step at 1 radian.
                if (obstacle == null) break
                // Steps of about SPIRAL_STEP along the spiral.
                phi += SPIRAL_STEP / max(spiral.getRadius(phi), SPIRAL_STEP)
            }
            placed.add(word)
        }
        // No child had a positive size, and each one already got a null shape.
        if (placed.isEmpty()) return false

        // Bounds of the cloud, scaled uniformly to fit the parent's bounds and centred in them.
        var minX = Double.POSITIVE_INFINITY
        var minY = Double.POSITIVE_INFINITY
        var maxX = Double.NEGATIVE_INFINITY
        var maxY = Double.NEGATIVE_INFINITY
        for (word in placed) {
            val b = word.getShapeForLayout().bounds2D
            minX = min(minX, b.minX)
            minY = min(minY, b.minY)
            maxX = max(maxX, b.maxX)
            maxY = max(maxY, b.maxY)
        }
        val bounds = shape.bounds2D
        // Taking the smaller ratio keeps the cloud's proportions: a 200 x 50 cloud in a 100 x 100
        // parent gets min(0.5, 2) = 0.5.
        val scale = min(bounds.width / (maxX - minX), bounds.height / (maxY - minY))
        // Worked out for x' = scale · x + tx, which puts the cloud's centre on the parent's
        // centre: minX -100, maxX 100 and centre 50 give tx 50.
        val tx = bounds.centerX - (minX + maxX) / 2 * scale
        val ty = bounds.centerY - (minY + maxY) / 2 * scale
        val at = AffineTransform(scale, 0.0, 0.0, scale, tx, ty)
        for (word in placed) {
            accessor.setShape(word.treeMapNode, word.getShapeForLayout().createTransformedShape(at))
        }
        return false
    }

    override fun isCompatible(shape: Shape?): Boolean {
        return shape is Rectangle2D
    }

    /**
     * The words are the labels.
     */
    override val isRenderingLeafLabelsSupported: Boolean
        get() = false

    override val isSpaceFilling: Boolean
        get() = false

    override fun toString(): String {
        return "Tag Cloud"
    }

    companion object {
        /**
         * Levels of the collision boxes of each word.
         */
        private const val SUBDIVISIONS = 4

        /**
         * Distance between the turns of the spiral, against words 40 units high at most.
         */
        private const val SPIRAL_DISTANCE = 8.0

        /**
         * About the arc length between tries; it is also the lowest radius used in the step.
         */
        private const val SPIRAL_STEP = 4.0
    }
}
