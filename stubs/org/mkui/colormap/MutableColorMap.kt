// Stand-in for the maker's org.mkui library: only the members this project calls.
package org.mkui.colormap

import org.mkui.color.MkColor
import org.mkui.color.colorOf
import org.mkui.color.uAlpha
import org.mkui.color.uBlue
import org.mkui.color.uGreen
import org.mkui.color.uRed

/**
 * Maps a value to a colour. While both [minimum] and [maximum] are set, numbers fall along [gradient]
 * from the minimum to the maximum (clamped to its ends); every other value is a category, and each new
 * category takes the next hue of a golden-ratio run, so neighbours differ well. Null and NaN get [missing].
 */
class MutableColorMap(private val minimum: Number? = null, private val maximum: Number? = null) {
    /** The gradient's stops, evenly spaced from the minimum to the maximum. */
    var gradient: List<MkColor> = listOf(colorOf(49, 54, 149), colorOf(255, 255, 191), colorOf(215, 48, 39))
    private val missing: MkColor = colorOf(160, 160, 160)
    private val categories = HashMap<Any, MkColor>()

    fun getColor(value: Any?): MkColor {
        val min = minimum?.toDouble()
        val max = maximum?.toDouble()
        return when {
            value == null || value is Double && value.isNaN() || value is Float && value.isNaN() -> missing
            value is Number && min != null && max != null -> {
                val t = if (max > min) ((value.toDouble() - min) / (max - min)).coerceIn(0.0, 1.0) else 0.5
                gradientColor(t)
            }
            else -> categories.getOrPut(value) {
                val hue = (categories.size * 0.618034f) % 1f
                MkColor(java.awt.Color.HSBtoRGB(hue, 0.55f, 0.85f))
            }
        }
    }

    /** The colour at [t] (0..1) along the gradient, mixing the two stops around it. */
    private fun gradientColor(t: Double): MkColor {
        if (gradient.size == 1) return gradient[0]
        val position = t * (gradient.size - 1)
        val i = minOf(position.toInt(), gradient.size - 2)
        val f = position - i
        val a = gradient[i]
        val b = gradient[i + 1]
        fun mix(x: UByte, y: UByte) = (x.toInt() + (y.toInt() - x.toInt()) * f + 0.5).toInt()
        return colorOf(mix(a.uRed, b.uRed), mix(a.uGreen, b.uGreen), mix(a.uBlue, b.uBlue), mix(a.uAlpha, b.uAlpha))
    }
}
