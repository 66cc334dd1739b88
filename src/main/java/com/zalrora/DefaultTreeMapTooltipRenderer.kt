/*
 * Sets up one reusable label as the tooltip for a node's value in a column and returns that same
 * instance on every call. Each call resets its insets, text, HTML flag, desired size and, when the
 * column has one, its rendering. A caller must therefore finish with the label before asking for
 * the next tooltip.
 */
package com.zalrora

import com.macrofocus.common.data.type.HtmlString
import com.macrofocus.common.geom.Dimension
import org.mkui.graphics.Insets
import org.mkui.labeling.EnhancedLabel

/**
 * Default tooltip renderer: one shared label holding the node's value as text.
 */
class DefaultTreeMapTooltipRenderer<N, Row, Column> : EnhancedLabel(), TreeMapTooltipRenderer<N, Row, Column> {

    init {
        setOpaque(false)
        setName("TreeMap.tooltipRenderer")
        setHorizontalAlignment(2)
    }

    /**
     * The label is shared across calls; the caller sets its font and colours.
     */
    override fun getTooltipRendererComponent(view: TreeMapView<N, Row, Column>, column: Column, node: N, dimension: Dimension): EnhancedLabel {
        val model = view.model!!

        setInsets(DEFAULT_BORDER.top, DEFAULT_BORDER.left, DEFAULT_BORDER.bottom, DEFAULT_BORDER.right)
        text = model.getStringValue(node, column)
        // HTML display is on only when the model declares the column's class to be HtmlString; any
        // other class shows the text plainly.
        setHTML(model.getColumnClass(column) == HtmlString::class)
        val rendering = model.getSettings().getColumnSettings(column).tooltipRendering
        // A column without a tooltip rendering keeps whatever rendering an earlier call assigned,
        // because the label is reused.
        if (rendering != null) {
            this.rendering = rendering
        }

        setDesiredWidth(dimension.iwidth)
        setDesiredHeight(dimension.iheight)

        return this
    }

    companion object {
        /**
         * Adds 2 of padding on the left and 1 on the right, with none on top or bottom.
         */
        val DEFAULT_BORDER = Insets(0, 2, 0, 1)
    }
}
