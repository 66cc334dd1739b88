/*
 * Creates word outlines as TextShape objects; a tag cloud layout holds one shared instance for all
 * its words.
 */
package com.zalrora.tagcloud

import org.jetbrains.skia.Font
import org.mkui.geom.Shape
import org.mkui.geom.TextShape

/**
 * Makes the outline of a text in a font, its baseline starting at the origin.
 */
internal class TextShapeFactory {
    fun createTextShape(text: String, font: Font): Shape {
        return TextShape(text, font)
    }
}
