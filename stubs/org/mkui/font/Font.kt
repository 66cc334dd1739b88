// Stand-in for the maker's org.mkui library: only the members this project calls.
package org.mkui.font

import org.jetbrains.skia.Font
import org.jetbrains.skia.FontMgr
import org.jetbrains.skia.FontStyle
import org.jetbrains.skia.FontWeight

/**
 * A font weight.
 */
enum class Weight(internal val value: Int) {
    BOLD(FontWeight.BOLD)
}

/**
 * The size of this font in pixels.
 */
val Font.fontSize: Double
    get() = size.toDouble()

/**
 * This font at [size] pixels.
 */
fun Font.deriveFontSize(size: Double): Font = makeWithSize(size.toFloat())

@JvmName("deriveFontSizeOf")
fun deriveFontSize(font: Font, size: Double): Font = font.deriveFontSize(size)

/**
 * This font's family, width and slant in [weight], at the same size.
 */
fun Font.deriveFontWeight(weight: Weight): Font {
    val style = typeface?.fontStyle ?: FontStyle.NORMAL
    val typeface = FontMgr.default.legacyMakeTypeface(typeface?.familyName ?: "", FontStyle(weight.value, style.width, style.slant))
    return Font(typeface, size)
}
