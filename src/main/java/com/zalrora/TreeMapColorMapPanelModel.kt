package com.zalrora

import com.macrofocus.common.format.CPFormat
import com.macrofocus.common.selection.SingleSelection
import kotlin.reflect.KClass
import org.mkui.colormap.MutableColorMap
import org.mkui.colormap.editor.ColorMapPanelModel

/**
 * Lets the color map editor work on a treemap model by forwarding every query to the model or its
 * per-column settings, so the editor reads and changes the same state the treemap draws from.
 */
class TreeMapColorMapPanelModel<Color>(
    private val model: TreeMapModel<Any, Any, Any>
) : ColorMapPanelModel<Any> {

    /**
     * Unchecked cast: the colour-column selection is exposed as a selection of Any to match this
     * panel's column type.
     */
    override val colorSelection: SingleSelection<Any>
        get() = model.getSettings().getColorColumnSelection() as SingleSelection<Any>

    override fun getCurrentColorMap(column: Any): MutableColorMap? {
        return model.getColorMap(column)
    }

    /**
     * Writes go into the column's settings, while getCurrentColorMap reads back through the model.
     */
    override fun setCurrentColorMap(column: Any, colorMap: MutableColorMap?) {
        model.getSettings().getColumnSettings(column).colorMap = colorMap
    }

    override fun getCategoricalColorMap(column: Any): MutableColorMap {
        return model.getCategoricalColorMap(column)
    }

    override fun getCustomColorMap(column: Any): MutableColorMap {
        return model.getCustomColorMap(column)
    }

    override fun getPredefinedColorMap(column: Any): MutableColorMap {
        return model.getPredefinedColorMap(column)
    }

    override fun getFormat(column: Any): CPFormat<Any>? {
        return model.getSettings().getColumnSettings(column).format
    }

    override fun getNumericMin(column: Any): Number? {
        return model.getNumericMin(column)
    }

    override fun getNumericMax(column: Any): Number? {
        return model.getNumericMax(column)
    }

    override fun getType(column: Any): KClass<*> {
        // Throws when the model reports no class for the column.
        return model.getColumnClass(column)!!
    }
}
