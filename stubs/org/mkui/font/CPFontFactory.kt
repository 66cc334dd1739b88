// Stand-in for the maker's org.mkui library: only the members this project calls.
package org.mkui.font

import org.jetbrains.skia.Font
import org.jetbrains.skia.FontMgr
import org.jetbrains.skia.FontStyle

/**
 * Makes the fonts used when none is set.
 */
class CPFontFactory private constructor() {
    /**
     * A 12-pixel font of the system's default typeface.
     */
    fun createDefaultFont(): Font = Font(FontMgr.default.legacyMakeTypeface("", FontStyle.NORMAL), 12f)

    companion object {
        private val instance = CPFontFactory()

        fun getInstance(): CPFontFactory = instance
    }
}
