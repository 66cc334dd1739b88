/*
 * Configures one reused EnhancedLabel to show a single column's value inside a node. Each call
 * resets the insets and sets the text from the model's string value. It also switches HTML mode on
 * only for HtmlString columns, applies the column's labeling settings, and sets the desired size
 * to the given dimension. The same instance is returned each time, so the caller must use it
 * before the next call reconfigures it.
 */
package com.zalrora

import com.macrofocus.common.data.type.HtmlString
import com.macrofocus.common.geom.Dimension
import org.mkui.graphics.Insets
import org.mkui.labeling.EnhancedLabel
import javax.swing.SwingConstants

/**
 * Default label renderer.
 *
 */
class DefaultTreeMapLabelRenderer<N, Row : Any, Column : Any> : EnhancedLabel(), TreeMapLabelRenderer<N, Row, Column> {

    /**
     * Defaults are transparent, a plain effect, left alignment and clipping; later calls override
     * these only through column settings.
     */
    init {
        // Make the background transparent
        setOpaque(false)
        setName("TreeMap.labelRenderer")
        effect = Effect.Plain
        setHorizontalAlignment(SwingConstants.LEFT)
        rendering = Rendering.Clip
    }

    override fun getTreeMapLabelRendererComponent(view: TreeMapView<N, Row, Column>, column: Column, node: N, dimension: Dimension): EnhancedLabel {
        val model = view.model!!

        val value = model.getStringValue(node, column)
        // Insets are reset on every call, to 2 on the left and 1 on the right.
        setInsets(DEFAULT_BORDER.top, DEFAULT_BORDER.left, DEFAULT_BORDER.bottom, DEFAULT_BORDER.right)
        text = value
        // HTML mode is set on every call, so a later plain column turns it off again.
        setHTML(view.model!!.getColumnClass(column) == HtmlString::class)

        // A null setting leaves the value from an earlier call or init in place. If column A set a
        // vertical alignment and column B has none, B keeps A's alignment.
        val settings = view.model!!.getSettings().getColumnSettings(column)
        val effect = settings.labelingEffect
        if (effect != null) {
            this.effect = effect
        }
        val horizontalAlignment = settings.labelingHorizontalAlignment
        if (horizontalAlignment != null) {
            this.horizontalAlignment = horizontalAlignment
        }
        val verticalAlignment = settings.labelingVerticalAlignment
        if (verticalAlignment != null) {
            this.verticalAlignment = verticalAlignment
        }
        val rendering = settings.labelingRendering
        if (rendering != null) {
            this.rendering = rendering
        }
        val minimumCharactersToDisplay = settings.labelingMinimumCharactersToDisplay
        if (minimumCharactersToDisplay != null) {
            this.minimumCharactersToDisplay = minimumCharactersToDisplay
        }
        val effectOpacity = settings.labelingEffectOpacity
        if (effectOpacity != null) {
            this.effectOpacity = effectOpacity
        }

        // Set desired dimension.
        setDesiredWidth(dimension.iwidth)
        setDesiredHeight(dimension.iheight)

        // Returns this shared instance rather than a new label.
        return this
    }

    companion object {
        /**
         * The values are given in the order the setInsets call reads them: top 0, left 2, bottom
         * 0, right 1.
         */
        private val DEFAULT_BORDER = Insets(0, 2, 0, 1)
    }
}
