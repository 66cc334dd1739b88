// Stand-in for the maker's org.mkui library: only the members this project calls.
package org.mkui.graphics

import org.mkui.color.MkColor

/**
 * Path drawing: a path is begun, built from moves, lines and closes, then filled in the current
 * colour.
 */
interface IGraphics {
    fun beginPath()

    fun moveTo(x: Double, y: Double)

    fun lineTo(x: Double, y: Double)

    fun closePath()

    fun setColor(color: MkColor)

    fun fill()
}
