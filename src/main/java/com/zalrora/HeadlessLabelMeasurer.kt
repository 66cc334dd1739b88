/*
 * Returns a PreferredSize, either from the graphics' own label sizing or, with no graphics, from
 * the bounds of the label's text measured in its font. w and h are used only by the graphics path.
 */
package com.zalrora

import com.macrofocus.common.geom.Dimension
import com.macrofocus.common.geom.PreferredSize
import com.zalrora.crossplatform.TGraphics
import org.mkui.labeling.EnhancedLabel

/**
 * Measures labels for a view, also when no graphics is at hand (for example to size a tooltip
 * before it is shown): then the label's text is measured in its font, as ComposeTGraphics does.
 */
class HeadlessLabelMeasurer {

    fun sizeLabel(label: EnhancedLabel, g: TGraphics?, w: Int, h: Int): PreferredSize {
        if (g != null) {
            return g.sizeLabel(label, w, h)
        }
        return object : PreferredSize {
            override fun getPreferredSize(): Dimension {
                // The text is measured again on every call, and the width and height of its bounds
                // are truncated to whole pixels.
                val r = label.font!!.measureText(label.text)
                return Dimension((r.right - r.left).toInt(), (r.bottom - r.top).toInt())
            }

            override fun getPreferredHeight(): Double {
                return getPreferredSize().height.toDouble()
            }
        }
    }
}
