/*
 * Holds the treemap's display settings and tells its listeners whenever one of them takes a
 * different value. Most properties are delegated to changing, which compares old and new values,
 * while the colour column lives in a SingleSelection whose own listener notifies. Per-column
 * settings are created on first request, each wrapping one shared default set, and property
 * changes on the defaults or on any column also notify. Listeners run synchronously in
 * registration order.
 */
package com.zalrora

import com.macrofocus.common.selection.SingleSelection
import kotlin.properties.Delegates
import kotlin.properties.ReadWriteProperty
import org.mkui.color.MkColor
import org.mkui.color.colorOf

/**
 * Default implementation of [TreeMapSettings].
 */
class DefaultTreeMapSettings<Column> : TreeMapSettings<Column> {
    private val listeners = ArrayList<() -> Unit>()

    private val defaultColumnSettings: TreeMapColumnSettings = DefaultTreeMapColumnSettings()

    /**
     * Per-column settings created by getColumnSettings, one per column, kept for the lifetime of
     * these settings.
     */
    private val columnSettings = HashMap<Column, TreeMapColumnSettings>()

    /**
     * Kept in a selection rather than a delegate, so outside code can listen to or change it
     * through getColorColumnSelection.
     */
    private val colorColumnSelection = SingleSelection<Column>()

    /**
     * Default-column and colour-column changes notify the same listeners as the delegated
     * properties.
     */
    init {
        defaultColumnSettings.properties.addPropertiesListener { fireChanged() }
        colorColumnSelection.addSelectionListener { fireChanged() }
    }

    /**
     * Compared with !=, so assigning an equal list does not notify; the model also compares by
     * list equality when deciding to rebuild.
     */
    override var groupByColumns: List<Column> by changing(emptyList())

    override var labelsColumns: List<Column>? by changing(null)

    override var sizeColumn: Column? by changing(null)

    override var colorColumn: Column?
        get() = colorColumnSelection.selected
        set(value) {
            // Notification comes from the selection listener added in init.
            colorColumnSelection.setSelectedElement(value)
        }

    override fun getColorColumnSelection(): SingleSelection<Column> {
        return colorColumnSelection
    }

    /**
     * Backing field for the height column's getter and setter, delegated so that setting it
     * notifies.
     */
    private var heightColumnField: Column? by changing(null)

    override fun getHeightColumn(): Column? {
        return heightColumnField
    }

    override fun setHeightColumn(column: Column?) {
        heightColumnField = column
    }

    override var backgroundColumn: Column? by changing(null)

    override var toolTipColumns: List<Column>? by changing(null)

    override var rendering: Rendering? by changing(FlatRendering())

    override var depth: Depth? by changing(InfiniteDepth())

    private var lightSourceHeightField: Double by changing(0.25)
    private var lightSourceAmbientField: Double by changing(0.2)

    // The light comes from the top left, high above the view (y points down).
    private var lightSourceXField: Double by changing(-1.0)
    private var lightSourceYField: Double by changing(-1.0)
    private var lightSourceZField: Double by changing(10.0)

    override fun getLightSourceHeight(): Double = lightSourceHeightField

    override fun setLightSourceHeight(value: Double) {
        lightSourceHeightField = value
    }

    override fun getLightSourceAmbient(): Double = lightSourceAmbientField

    override fun setLightSourceAmbient(value: Double) {
        lightSourceAmbientField = value
    }

    override fun getLightSourceX(): Double = lightSourceXField

    override fun setLightSourceX(value: Double) {
        lightSourceXField = value
    }

    override fun getLightSourceY(): Double = lightSourceYField

    override fun setLightSourceY(value: Double) {
        lightSourceYField = value
    }

    override fun getLightSourceZ(): Double = lightSourceZField

    override fun setLightSourceZ(value: Double) {
        lightSourceZField = value
    }

    override var background: MkColor? by changing(null)

    override var probingColor: MkColor by changing(colorOf(255, 0, 0))

    override var selectionColor: MkColor by changing(colorOf(255, 255, 0))

    override var tooltipBackground: MkColor by changing(colorOf(255, 255, 225))

    /**
     * A null column yields the shared defaults object itself.
     */
    override fun getColumnSettings(column: Column?): TreeMapColumnSettings {
        if (column == null) {
            return defaultColumnSettings
        }
        return columnSettings.getOrPut(column) {
            // Each column's settings wrap the shared defaults, and this listener makes their
            // property changes notify.
            val settings = OverridingTreeMapColumnSettings(defaultColumnSettings)
            settings.properties.addPropertiesListener { fireChanged() }
            settings
        }
    }

    override fun addChangeListener(listener: () -> Unit) {
        listeners.add(listener)
    }

    private fun fireChanged() {
        // A copy is iterated, so listeners may register others during notification.
        for (listener in listeners.toList()) {
            listener()
        }
    }

    /**
     * A property that tells the listeners when it is given a different value.
     */
    private fun <T> changing(initialValue: T): ReadWriteProperty<Any?, T> =
        Delegates.observable(initialValue) { _, oldValue, newValue ->
            if (oldValue != newValue) {
                fireChanged()
            }
        }
}
