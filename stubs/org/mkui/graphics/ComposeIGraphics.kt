// Stand-in for the maker's org.mkui library: only the members this project calls.
package org.mkui.graphics

import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import org.mkui.color.MkColor

/**
 * IGraphics drawing on a Compose DrawScope. fill needs setColor to have been called first.
 */
class ComposeIGraphics(private val drawScope: DrawScope) : IGraphics {
    private var path = Path()
    private var color: MkColor? = null

    override fun beginPath() {
        path = Path()
    }

    override fun moveTo(x: Double, y: Double) {
        path.moveTo(x.toFloat(), y.toFloat())
    }

    override fun lineTo(x: Double, y: Double) {
        path.lineTo(x.toFloat(), y.toFloat())
    }

    override fun closePath() {
        path.close()
    }

    override fun setColor(color: MkColor) {
        this.color = color
    }

    override fun fill() {
        drawScope.drawPath(path, color!!.native)
    }
}
