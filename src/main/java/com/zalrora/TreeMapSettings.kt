/*
 * Holds the map-wide configuration: which columns group, label, size, colour and describe the
 * rows, how nodes are rendered, shaded and lit, and the colours of the view. Column-level options
 * live in TreeMapColumnSettings objects from getColumnSettings, which TreeMapLayout queries for
 * each parent's group-by column.
 */
package com.zalrora

import com.macrofocus.common.selection.SingleSelection
import org.mkui.color.MkColor

/**
 * The settings of a tree map: the column roles, the rendering, depth and light source, the colours
 * of the view, and the settings of each column over the shared defaults. Listeners are told after
 * any change, including a change of any column's settings.
 */
interface TreeMapSettings<Column> {

    /**
     * The columns by which the rows are grouped, outermost first.
     */
    var groupByColumns: List<Column>

    /**
     * The columns whose values label the leaves.
     */
    var labelsColumns: List<Column>?

    /**
     * The column whose values size the leaves; without one every row has size 1.
     */
    var sizeColumn: Column?

    /**
     * The column whose values colour the nodes: the element of the colour-column selection.
     */
    var colorColumn: Column?

    fun getColorColumnSelection(): SingleSelection<Column>

    /**
     * Unlike the other column roles, the height column is read and set through a pair of methods
     * rather than a var.
     */
    fun getHeightColumn(): Column?

    fun setHeightColumn(column: Column?)

    var backgroundColumn: Column?

    /**
     * The columns shown in the tooltip, one row each.
     */
    var toolTipColumns: List<Column>?

    var rendering: Rendering?

    var depth: Depth?

    fun getLightSourceHeight(): Double

    fun setLightSourceHeight(value: Double)

    /**
     * The share of light that reaches every point, 0..1.
     */
    fun getLightSourceAmbient(): Double

    fun setLightSourceAmbient(value: Double)

    fun getLightSourceX(): Double

    fun setLightSourceX(value: Double)

    fun getLightSourceY(): Double

    fun setLightSourceY(value: Double)

    fun getLightSourceZ(): Double

    fun setLightSourceZ(value: Double)

    /**
     * The background of the view, or null for the view's own.
     */
    var background: MkColor?

    var probingColor: MkColor

    /**
     * Non-null, like probingColor and tooltipBackground but unlike background, so these colours
     * always have a value to paint with.
     */
    var selectionColor: MkColor

    var tooltipBackground: MkColor

    /**
     * The settings of the column over the shared defaults; for a null column, the defaults.
     */
    fun getColumnSettings(column: Column?): TreeMapColumnSettings

    fun addChangeListener(listener: () -> Unit)
}
