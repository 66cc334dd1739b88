// Stand-in for the maker's org.mkui library: only the members this project calls.
package org.mkui.color

import androidx.compose.ui.graphics.Color

/**
 * A colour held as one packed ARGB int (alpha in the top byte).
 */
data class MkColor(val argb: Int) {
    /** The Compose colour of the same ARGB. */
    val native: Color
        get() = Color(argb)

    /**
     * Each channel divided by 0.7 (capped at 255); non-zero channels below 3 first rise to 3, and black
     * becomes a dark gray. Alpha is kept.
     */
    fun brighter(): MkColor {
        val black = argb and 0xffffff == 0
        fun up(c: Int) = if (c == 0 && !black) 0 else minOf(255, (maxOf(c, 3) / FACTOR).toInt())
        return colorOf(up(uRed.toInt()), up(uGreen.toInt()), up(uBlue.toInt()), uAlpha.toInt())
    }

    companion object {
        private const val FACTOR = 0.7

        /** Each channel of the colour times 0.7; alpha is kept. */
        fun darker(color: MkColor): MkColor = with(color) {
            colorOf((uRed.toInt() * FACTOR).toInt(), (uGreen.toInt() * FACTOR).toInt(), (uBlue.toInt() * FACTOR).toInt(), uAlpha.toInt())
        }
    }
}

/** A colour from its red, green, blue and alpha channels, each 0..255. */
fun colorOf(r: Int, g: Int, b: Int, a: Int = 255): MkColor =
    MkColor(((a and 0xff) shl 24) or ((r and 0xff) shl 16) or ((g and 0xff) shl 8) or (b and 0xff))

fun colorOf(r: UByte, g: UByte, b: UByte, a: UByte = 255u): MkColor =
    colorOf(r.toInt(), g.toInt(), b.toInt(), a.toInt())

val MkColor.uAlpha: UByte
    get() = (argb ushr 24).toUByte()
val MkColor.uRed: UByte
    get() = (argb ushr 16).toUByte()
val MkColor.uGreen: UByte
    get() = (argb ushr 8).toUByte()
val MkColor.uBlue: UByte
    get() = argb.toUByte()

@JvmName("alphaOf")
fun MkColor.getUAlpha(): UByte = uAlpha
@JvmName("redOf")
fun MkColor.getURed(): UByte = uRed
@JvmName("greenOf")
fun MkColor.getUGreen(): UByte = uGreen
@JvmName("blueOf")
fun MkColor.getUBlue(): UByte = uBlue
