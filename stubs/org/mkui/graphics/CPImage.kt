// Stand-in for the maker's org.mkui library: only the members this project calls.
package org.mkui.graphics

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import java.awt.image.BufferedImage

/**
 * An image of width x height pixels, written as packed ARGB ints.
 */
class CPImage(val width: Int, val height: Int) {
    private val image = BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB)

    /**
     * False: setPixels takes one packed ARGB int per pixel, not one int per channel.
     */
    fun isOneSamplePerArrayElement(): Boolean = false

    /**
     * Writes the w x h block whose top left is x, y from pixels, row after row.
     */
    fun setPixels(x: Int, y: Int, w: Int, h: Int, pixels: IntArray) {
        image.setRGB(x, y, w, h, pixels, 0, w)
    }

    /**
     * The pixels as a Compose image, for drawing on a DrawScope.
     */
    fun toImageBitmap(): ImageBitmap = image.toComposeImageBitmap()
}
