// Stand-in for the maker's org.mkui library: only the members this project calls.
package org.mkui.colormap.editor

import com.macrofocus.common.format.CPFormat
import com.macrofocus.common.selection.SingleSelection
import kotlin.reflect.KClass
import org.mkui.colormap.MutableColorMap

/**
 * What a colour-map editor reads and writes for each column: the selected colour column, the column's
 * current, categorical, custom and predefined maps, its format, numeric range and type.
 */
interface ColorMapPanelModel<Column> {
    val colorSelection: SingleSelection<Column>

    fun getCurrentColorMap(column: Column): MutableColorMap?

    fun setCurrentColorMap(column: Column, colorMap: MutableColorMap?)

    fun getCategoricalColorMap(column: Column): MutableColorMap

    fun getCustomColorMap(column: Column): MutableColorMap

    fun getPredefinedColorMap(column: Column): MutableColorMap

    fun getFormat(column: Column): CPFormat<Any>?

    fun getNumericMin(column: Column): Number?

    fun getNumericMax(column: Column): Number?

    fun getType(column: Column): KClass<*>
}
