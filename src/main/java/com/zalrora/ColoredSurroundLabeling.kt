package com.zalrora

import org.mkui.color.MkColor

/**
 * Uses each node's own color as the label background and adjusts the text color against it.
 */
class ColoredSurroundLabeling : SurroundLabeling() {
    /**
     * Returns the text color of a node.
     * @param node the node
     * @param model the treemap model
     * @return text color of the node
     */
    override fun <N, Row, Column> getForegroundColor(node: N, model: TreeMapModel<N, Row, Column>): MkColor? {
        // Text color and effect color come from the settings of the node's group-by column.
        var foreground = model.getSettings().getColumnSettings(model.getGroupByColumn(node)).headerForeground
        val background = getBackgroundColor(node, model)
        // Without a background color, the header foreground is returned unchanged.
        if (background != null) {
            val labelingContrastEnhancement = model.getSettings().getColumnSettings(model.getGroupByColumn(node)).labelingContrastEnhancement
            // Once a background exists, both the contrast enhancement and the header foreground
            // must be non-null.
            foreground = labelingContrastEnhancement!!.adjustLabelColor(foreground!!, background)
        }
        return foreground
    }

    /**
     * Returns the glyph effect color of a node.
     * @param node the node
     * @param model the treemap model
     * @return effect color of the node
     */
    override fun <N, Row, Column> getEffectColor(node: N, model: TreeMapModel<N, Row, Column>): MkColor? {
        return model.getSettings().getColumnSettings(model.getGroupByColumn(node)).headerEffectColor
    }

    override fun <N, Row, Column> getBackgroundColor(node: N, model: TreeMapModel<N, Row, Column>): MkColor? {
        return model.getColor(node)
    }

    override fun toString(): String {
        return "Surround (Colored)"
    }
}
