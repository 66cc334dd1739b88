/*
 * Tests the tag cloud layout and two of its helpers. The first test lays out five words as the
 * root's children with the tag cloud algorithm taken from AlgorithmFactory, then checks the text
 * shapes with java.awt.geom.Area for overlap and bounds. HierarchicalBoundingBoxes is checked for
 * intersection between shapes, including after translation. LinearizedPathIterator is checked for
 * the point found at a fraction of a path's length.
 */
package com.zalrora.tagcloud

import com.zalrora.AlgorithmFactory
import com.zalrora.DefaultTreeMapModel
import com.zalrora.TreeMapLayout
import java.awt.geom.Area
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue
import org.mkui.geom.GeneralPath
import org.mkui.geom.Rectangle2D
import org.mkui.geom.TextShape
import org.molap.dataframe.DefaultDataFrame

class TagCloudTest {
    @Test
    fun childrenLaidOutAsWords() {
        // Every word holds both n and u, so all have the same vertical extent at equal scale.
        val dataFrame = DefaultDataFrame(
            listOf("Word", "Size"),
            listOf(java.lang.String::class.java, java.lang.Double::class.java),
            listOf(listOf("nu", 1.0), listOf("unum", 4.0), listOf("nun", 9.0), listOf("numnu", 16.0), listOf("un", 0.0))
        )
        val model = DefaultTreeMapModel(dataFrame)
        model.getSettings().labelsColumns = listOf("Word")
        model.getSettings().sizeColumn = "Size"
        // single throws unless the factory lists exactly one tag cloud algorithm.
        model.getSettings().getColumnSettings(null).setAlgorithm(AlgorithmFactory.instance.algorithms.single { it is TagCloudAlgorithm })
        val bounds = Rectangle2D.Double(10.0, 20.0, 400.0, 300.0)
        TreeMapLayout.layout(model, model.root, bounds)

        val children = model.getChildren(model.root).toList()
        // Children follow row order, so children[4] is "un", whose size is 0.
        assertNull(model.getShape(children[4]), "a word of no size gets no shape")
        val words = children.take(4).map { model.getShape(it) as TextShape }
        assertEquals(listOf("nu", "unum", "nun", "numnu"), words.map { it.text })

        // No two words overlap.
        for (i in words.indices) for (j in i + 1 until words.size) {
            // The word outlines themselves are intersected, so even a partial overlap of glyphs
            // fails, while overlapping bounding boxes alone do not.
            assertTrue(Area(words[i]).apply { intersect(Area(words[j])) }.isEmpty, "${words[i].text} overlaps ${words[j].text}")
        }

        // The cloud fits the parent's nested bounds, centred, touching them on one axis.
        val parent = model.getNestedShape(model.root)!!.bounds2D
        val cloud = Area().apply { words.forEach { add(Area(it)) } }.bounds2D
        assertTrue(bounds.contains(parent) && parent.contains(cloud), "$cloud outside $parent")
        assertEquals(parent.centerX, cloud.centerX, 1e-6)
        assertEquals(parent.centerY, cloud.centerY, 1e-6)
        // The larger of the two ratios is 1, so the cloud fills the nested bounds along one axis
        // and stays within them on the other.
        assertEquals(1.0, maxOf(cloud.width / parent.width, cloud.height / parent.height), 1e-6)

        // Areas follow the sizes: heights go with the square root of the size.
        val heights = words.map { it.bounds2D.height }
        // Sizes 1, 4, 9 and 16 have square roots 1, 2, 3 and 4; heights relative to the first are
        // rounded to three decimals before they are compared.
        assertEquals(listOf(1.0, 2.0, 3.0, 4.0), heights.map { it / heights[0] }.map { Math.round(it * 1000) / 1000.0 })
    }

    @Test
    fun hierarchicalBoundingBoxes() {
        val square = Rectangle2D.Double(0.0, 0.0, 10.0, 10.0)
        // Each shape gets its own boxes, built with the same two parameters.
        fun boxes(shape: org.mkui.geom.Shape) = HierarchicalBoundingBoxes(shape, 4, 1.0)

        // Overlapping and separate shapes.
        assertTrue(boxes(square).intersects(boxes(Rectangle2D.Double(5.0, 5.0, 10.0, 10.0))))
        assertFalse(boxes(square).intersects(boxes(Rectangle2D.Double(30.0, 0.0, 10.0, 10.0))))

        // Two squares at opposite corners: their bounds hold a third square that touches neither.
        val corners = GeneralPath().apply {
            for (o in listOf(0.0, 90.0)) {
                moveTo(o, o); lineTo(o + 10, o); lineTo(o + 10, o + 10); lineTo(o, o + 10); closePath()
            }
        }
        // The squares cover 0 to 10 and 90 to 100 on both axes; a square at 60 to 70 lies within
        // their combined bounds yet misses both.
        assertFalse(boxes(corners).intersects(boxes(Rectangle2D.Double(60.0, 60.0, 10.0, 10.0))))
        // 85 to 95 overlaps the square at 90 to 100.
        assertTrue(boxes(corners).intersects(boxes(Rectangle2D.Double(85.0, 85.0, 10.0, 10.0))))

        // Translations move the boxes from their first place; a later one replaces the earlier.
        val moving = boxes(square)
        val other = boxes(Rectangle2D.Double(50.0, 0.0, 10.0, 10.0))
        moving.setTranslation(30.0, 0.0)
        // Moved to 30, the square covers 30 to 40, against the other's 50 to 60.
        assertFalse(moving.intersects(other))
        moving.setTranslation(45.0, 0.0)
        // At 45 it covers 45 to 55 and overlaps; had the two translations added up, it would sit
        // at 75 to 85 and miss.
        assertTrue(moving.intersects(other))
    }

    @Test
    fun pointOnRectangleOutline() {
        // Outline 300 long: top edge rightwards, right edge down, bottom leftwards, left up.
        val path = LinearizedPathIterator(Rectangle2D.Double(10.0, 20.0, 100.0, 50.0))
        assertEquals(300.0, path.outlineLength, 1e-9)
        // One Point2d is reused for every lookup, and getPointOnPath writes the result into it.
        val point = Point2d()
        // On the 300-long outline, 0.25 is 75 along the top, 0.5 is 150, the bottom-right corner,
        // 0.75 is 75 back along the bottom to x 35, and 0.9 is 20 up the left edge to y 50.
        for ((fraction, expected) in listOf(0.0 to Point2d(10.0, 20.0), 0.25 to Point2d(85.0, 20.0),
                0.5 to Point2d(110.0, 70.0), 0.75 to Point2d(35.0, 70.0), 0.9 to Point2d(10.0, 50.0))) {
            path.getPointOnPath(fraction, point)
            assertEquals(expected.x, point.x, 1e-9, "x at $fraction")
            assertEquals(expected.y, point.y, 1e-9, "y at $fraction")
        }
        // A repeated corner adds no length: three quarters of the way is halfway down the right edge.
        LinearizedPathIterator(GeneralPath().apply { moveTo(0.0, 0.0); lineTo(100.0, 0.0); lineTo(100.0, 0.0); lineTo(100.0, 100.0) })
            .getPointOnPath(0.75, point)
        // Compared exactly: the path is 200 long, so 0.75 lands 150 along it, 50 down the right
        // edge.
        assertEquals(listOf(100.0, 50.0), listOf(point.x, point.y))
    }
}
