/*
 * Supplies TGraphics implementations with a hitClip based on the remembered soft-clip bounds.
 */
package com.zalrora.crossplatform

import org.mkui.geom.Rectangle
import org.mkui.geom.Rectangle2D

/**
 * Base of the [TGraphics] implementations: keeps the bounds of the last soft clip so that
 * [hitClip] can tell which rectangles may show.
 */
abstract class AbstractTGraphics : TGraphics {
    /**
     * Bounds of the last soft clip, or null while nothing is clipped.
     */
    protected var softClipBounds: Rectangle2D? = null

    override fun hitClip(bounds: Rectangle): Boolean {
        val clip = softClipBounds ?: return true
        // A strict overlap test, so a rectangle that only touches the clip's edge misses: x 0 and
        // width 10 against clip minX 10 gives 10 > 10, which is false.
        return bounds.x < clip.maxX && bounds.y < clip.maxY &&
            bounds.x + bounds.width > clip.minX && bounds.y + bounds.height > clip.minY
    }
}
