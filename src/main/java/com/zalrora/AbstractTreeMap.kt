/*
 * Gives tree map facades a base whose model lives in the view, so view must be set before the
 * model or any setter is used. Each column setter turns indexes or names into the data frame's
 * column keys and stores them in the model's settings. Algorithm, aggregation, scale, nesting,
 * ordering, labeling and the label and header look go to the column settings returned for null,
 * used here as the defaults. Depth, rendering and the light source go to the tree map settings
 * themselves.
 */
package com.zalrora

import org.jetbrains.skia.Font
import org.mkui.color.MkColor

/**
 * Base of the [TreeMap] facades: holds the view and controller, shows the model in the view, and
 * passes each setter on to the model's settings (the column roles) or to the settings shared by
 * all columns (the layout and display options). Columns are found in the model's data frame by
 * index or by name.
 */
abstract class AbstractTreeMap<Row : Any, Column : Any> : TreeMap<AbstractTreeMapNode<Row, Column>, Row, Column> {

    override var view: TreeMapView<AbstractTreeMapNode<Row, Column>, Row, Column>? = null

    override var controller: TreeMapController<AbstractTreeMapNode<Row, Column>, Row, Column>? = null

    /**
     * The model shown in the view.
     */
    override var model: TreeMapModel<AbstractTreeMapNode<Row, Column>, Row, Column>?
        get() = view?.model
        set(value) {
            // Writing throws when no view is set, while reading just gives null then.
            view!!.model = value
        }

    /**
     * Read again on every use, so each setter acts on the settings of the model shown at that
     * moment; it throws when no model is shown.
     */
    private val settings: TreeMapSettings<Column>
        get() = model!!.getSettings()

    private val defaults: TreeMapColumnSettings
        get() = settings.getColumnSettings(null)

    private fun column(index: Int): Column {
        // index is a position among the data frame's columns, and the data frame decides what
        // happens out of range.
        return model!!.dataFrame.getColumnKey(index)
    }

    /**
     * The column of that name; throws when the data frame has none.
     */
    private fun column(name: String): Column {
        val dataFrame = model!!.dataFrame
        // Maps every index to its key first, then matches the name looked up for each key, so with
        // duplicate names the lowest index wins.
        return (0 until dataFrame.columnCount).map { dataFrame.getColumnKey(it) }.first { dataFrame.getColumnName(it) == name }
    }

    override fun setGroupBy(vararg columns: Int) {
        // Replaces the whole list; an empty argument list stores an empty list.
        settings.groupByColumns = columns.map { column(it) }
    }

    override fun setGroupByByNames(vararg columnNames: String) {
        settings.groupByColumns = columnNames.map { column(it) }
    }

    override fun setLabels(vararg columns: Int) {
        settings.labelsColumns = columns.map { column(it) }
    }

    override fun setLabelsByNames(vararg columnNames: String) {
        settings.labelsColumns = columnNames.map { column(it) }
    }

    override fun setBackground(column: Int) {
        // The index form always sets a column, while the name form below can clear it.
        settings.backgroundColumn = column(column)
    }

    override fun setBackgroundByName(columnName: String?) {
        // A null name clears the background column, and an unknown name throws from column(name).
        // The other ByName setters for size, colour and height work the same way.
        settings.backgroundColumn = columnName?.let { column(it) }
    }

    override fun setSize(column: Int) {
        settings.sizeColumn = column(column)
    }

    override fun setSizeByName(columnName: String?) {
        settings.sizeColumn = columnName?.let { column(it) }
    }

    override fun setColor(column: Int) {
        settings.colorColumn = column(column)
    }

    override fun setColorByName(columnName: String?) {
        settings.colorColumn = columnName?.let { column(it) }
    }

    override fun setHeight(column: Int) {
        // The height column goes through a setter method, not a property, unlike the other column
        // roles.
        settings.setHeightColumn(column(column))
    }

    override fun setHeightByName(columnName: String?) {
        settings.setHeightColumn(columnName?.let { column(it) })
    }

    override fun setToolTip(vararg columns: Int) {
        settings.toolTipColumns = columns.map { column(it) }
    }

    override fun setToolTipByNames(vararg columnNames: String) {
        settings.toolTipColumns = columnNames.map { column(it) }
    }

    override fun setAlgorithm(algorithm: Algorithm?) {
        // Goes to the default column settings, not to any one column.
        defaults.setAlgorithm(algorithm)
    }

    override fun setAggregation(aggregation: Aggregation?) {
        defaults.aggregation = aggregation
    }

    override fun setScale(scale: Scale?) {
        defaults.scale = scale
    }

    override fun setNesting(nesting: Nesting?) {
        defaults.nesting = nesting
    }

    override fun setOrdering(ordering: Ordering?) {
        defaults.setOrdering(ordering)
    }

    override fun setDepth(depth: Depth?) {
        // Depth, like rendering and the light source below, is held once for the whole tree map
        // rather than per column.
        settings.depth = depth
    }

    override fun setLabeling(labeling: Labeling?) {
        defaults.labeling = labeling
    }

    override fun setRendering(rendering: Rendering?) {
        settings.rendering = rendering
    }

    override fun setLightSourceHeight(value: Double) {
        // Each light-source value is handed to the settings unchanged, with no range check here.
        settings.setLightSourceHeight(value)
    }

    override fun setLightSourceAmbient(value: Double) {
        settings.setLightSourceAmbient(value)
    }

    override fun setLightSourceX(value: Double) {
        settings.setLightSourceX(value)
    }

    override fun setLightSourceY(value: Double) {
        settings.setLightSourceY(value)
    }

    override fun setLightSourceZ(value: Double) {
        settings.setLightSourceZ(value)
    }

    override fun setLabelingFont(font: Font?) {
        defaults.setLabelingFont(font)
    }

    override fun setLabelingForegroundColor(color: MkColor?) {
        defaults.setLabelingForeground(color)
    }

    /**
     * Sets the labels' effect colour, filled behind the text of the leaf labels.
     */
    override fun setLabelingBackgroundColor(color: MkColor?) {
        defaults.labelingEffectColor = color
    }

    override fun setHeaderFont(font: Font?) {
        defaults.setHeaderFont(font)
    }

    override fun setHeaderForegroundColor(color: MkColor?) {
        defaults.setHeaderForeground(color)
    }

    override fun setHeaderBackgroundColor(color: MkColor?) {
        defaults.setHeaderBackground(color)
    }
}
