package com.zalrora

import com.macrofocus.common.geom.Dimension
import org.mkui.graphics.Insets
import org.mkui.labeling.EnhancedLabel
import javax.swing.SwingConstants

/**
 * A single label instance is reconfigured and returned for each node. Callers must finish with it
 * before the next call.
 */
class DefaultTreeMapHeaderRenderer<N, Row : Any, Column : Any> : EnhancedLabel(), TreeMapHeaderRenderer<N, Row, Column> {

    /**
     * setName stores the name only in this field and does not pass it to the superclass.
     */
    private var name: String? = null

    /**
     * Creates a new instance of `DefaultTreeMapHeaderRenderer`.
     */
    init {
        setOpaque(false)
        setName("TreeMap.headerRenderer")
        setInsets(DEFAULT_BORDER.top, DEFAULT_BORDER.left, DEFAULT_BORDER.bottom, DEFAULT_BORDER.right)
        effect = Effect.Emphasize
        horizontalAlignment = SwingConstants.CENTER
        verticalAlignment = SwingConstants.TOP
        rendering = Rendering.Clip
    }

    override fun getTreeMapHeaderRendererComponent(model: TreeMapModel<N, Row, Column>, node: N, dimension: Dimension): EnhancedLabel {
        // Get the label.
        val value = model.getLabelName(node)

        // Set value.
        setValue(value)

        // Style comes from the settings of the node's group-by column, so headers grouped by the
        // same column share it.
        val settings = model.getSettings().getColumnSettings(model.getGroupByColumn(node))
        val effect = settings.headerEffect
        // Each setting applies only when non-null. Otherwise the value left by the previous node,
        // or the init default, stays in effect.
        if (effect != null) {
            this.effect = effect
        }
        val horizontalAlignment = settings.headerHorizontalAlignment
        if (horizontalAlignment != null) {
            this.horizontalAlignment = horizontalAlignment
        }
        val verticalAlignment = settings.headerVerticalAlignment
        if (verticalAlignment != null) {
            this.verticalAlignment = verticalAlignment
        }
        val rendering = settings.headerRendering
        if (rendering != null) {
            this.rendering = rendering
        }
        val minimumCharactersToDisplay = settings.headerMinimumCharactersToDisplay
        if (minimumCharactersToDisplay != null) {
            this.minimumCharactersToDisplay = minimumCharactersToDisplay
        }
        val effectOpacity = settings.headerEffectOpacity
        if (effectOpacity != null) {
            this.effectOpacity = effectOpacity
        }

        // Unlike the other properties, the insets are reset every call: null settings give zero
        // insets.
        val insets = settings.headerInsets
        if (insets != null) {
            setInsets(insets.top, insets.left, insets.bottom, insets.right)
        } else {
            setInsets(0, 0, 0, 0)
        }

        // Set desired dimension.
        setDesiredWidth(dimension.iwidth)
        setDesiredHeight(dimension.iheight)

        return this
    }


    /**
     * Sets the value of this label.
     * @param value value may be a String or other type.
     */
    protected fun setValue(value: Any?) {
        // A null label name becomes empty text.
        val newValue = value?.toString() ?: ""
        setText(newValue)
    }

    /**
     * Sets the name of this component.
     * @param name The string that uniquely identifies this component.
     */
    override fun setName(name: String?) {
        this.name = name
    }

    /**
     * Returns the name of this component.
     * @return a string that uniquely identifies this component.
     */
    fun getName(): String? {
        return this.name
    }

    companion object {
        // Default border.
        private val DEFAULT_BORDER: Insets = Insets(0, 0, 0, 0)
    }
}
