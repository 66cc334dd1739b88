/*
 * Builds a word's outline once from a fixed 40-point font, then places it and tests it for
 * collisions. The init block turns the text into a shape, shifts it, scales it by size, optionally
 * turns it a quarter turn, and builds a box tree around the result. setLocation moves the stored
 * location and the box tree together, so intersects and getShapeForLayout both reflect the
 * position last set. compareTo orders words by size alone.
 */
package com.zalrora.tagcloud

import org.jetbrains.skia.Font
import org.mkui.font.deriveFontSize
import org.mkui.geom.AffineTransform
import org.mkui.geom.TextShape

internal class DefaultWord<N>(textShapeFactory: TextShapeFactory,
                              val text: String, val size: Double,
                              override val treeMapNode: N,
                              orientation: Orientation, nSubdivisions: Int,
                              font: Font) : Word<N> {
    private val location = Point2d()
    private val normedAndCenteredShape: TextShape
    private val hierarchicalBoundingBoxes: HierarchicalBoundingBoxes

    init {
        var font = font
        // Fixing the font at 40 gives every outline the same base size; size is applied later as a
        // scale factor, so size 2 gives glyphs as large as an 80-point font.
        font = deriveFontSize(font, 40.0)
        val normedShape = (textShapeFactory.createTextShape(text, font) as TextShape)
        val normedShapeBounds = normedShape.bounds2D
        // Moves the outline left by half its width and down by half its height before scaling and
        // rotating about the origin; a 100 by 30 shape moves by (-50, 15).
        var centeredShape = normedShape.createTransformedShape(AffineTransform.getTranslateInstance(-normedShapeBounds.width / 2, normedShapeBounds.height / 2)) as TextShape
        centeredShape = centeredShape.createTransformedShape(AffineTransform.getScaleInstance(size, size)) as TextShape
        if (orientation === Orientation.Vertical) centeredShape = centeredShape.createTransformedShape(AffineTransform.getRotateInstance(Math.PI / 2)) as TextShape
        normedAndCenteredShape = centeredShape
        // Factor 1.25 pads the tree's top box by a quarter of the outline's longer side.
        hierarchicalBoundingBoxes = HierarchicalBoundingBoxes(centeredShape, nSubdivisions, 1.25)
    }

    override fun intersects(otherWord: Word<N>?): Boolean {
        // Both words must be DefaultWord instances; a null or any other Word makes the cast throw.
        return hierarchicalBoundingBoxes.intersects((otherWord as DefaultWord<N>).hierarchicalBoundingBoxes)
    }

    override fun compareTo(anotherWord: Word<N>?): Int {
        return size.compareTo((anotherWord as DefaultWord<N>).size)
    }

    /**
     * Location and box tree must move together, because intersects reads only the tree and
     * getShapeForLayout reads only location.
     */
    fun setLocation(xPos: Double, yPos: Double) {
        location.set(xPos, yPos)
        hierarchicalBoundingBoxes.setTranslation(xPos, yPos)
    }

    override fun getShapeForLayout(): TextShape {
        return normedAndCenteredShape.createTransformedShape(AffineTransform.getTranslateInstance(location.x, location.y)) as TextShape
    }

    override fun setLocation(position: Point2d?) {
        setLocation(position!!.x, position.y)
    }

    override fun toString(): String {
        return "Word{" +
                "text='" + text + '\'' +
                ", size=" + size +
                ", child=" + treeMapNode +
                ", location=" + location +
                ", normedAndCenteredShape=" + normedAndCenteredShape +
                ", hierarchicalBoundingBoxes=" + hierarchicalBoundingBoxes +
                '}'
    }
}
