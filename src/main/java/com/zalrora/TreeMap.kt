/*
 * Declares the public surface of a treemap widget: a component to embed, the model, view and
 * controller behind it, and setters that give table columns roles such as grouping, labels,
 * background, size, colour, height and tooltip. Other setters choose layout and display modes and
 * tune the light source and the label and header fonts and colours.
 */
package com.zalrora

import kotlin.jvm.JvmStatic
import org.jetbrains.skia.Font
import org.mkui.color.MkColor
import org.mkui.component.CPComponent

interface TreeMap<N, Row, Column> {

    fun getComponent(): CPComponent

    /**
     * Nullable, so each part may be unset and callers must check before use.
     */
    var model: TreeMapModel<N, Row, Column>?

    var view: TreeMapView<N, Row, Column>?

    var controller: TreeMapController<N, Row, Column>?

    fun setGroupBy(vararg columns: Int)

    /**
     * Each column role has an index form and a by-name form; the vararg forms take several
     * columns, in order.
     */
    fun setGroupByByNames(vararg columnNames: String)

    fun setLabels(vararg columns: Int)

    fun setLabelsByNames(vararg columnNames: String)

    fun setBackground(column: Int)

    fun setBackgroundByName(columnName: String?)

    fun setSize(column: Int)

    fun setSizeByName(columnName: String?)

    fun setColor(column: Int)

    fun setColorByName(columnName: String?)

    fun setHeight(column: Int)

    fun setHeightByName(columnName: String?)

    fun setToolTip(vararg columns: Int)

    fun setToolTipByNames(vararg columnNames: String)

    fun setAlgorithm(algorithm: Algorithm?)

    fun setAggregation(aggregation: Aggregation?)

    fun setScale(scale: Scale?)

    fun setNesting(nesting: Nesting?)

    fun setOrdering(ordering: Ordering?)

    fun setDepth(depth: Depth?)

    fun setLabeling(labeling: Labeling?)

    fun setRendering(rendering: Rendering?)

    fun setLightSourceHeight(value: Double)

    fun setLightSourceAmbient(value: Double)

    fun setLightSourceX(value: Double)

    fun setLightSourceY(value: Double)

    fun setLightSourceZ(value: Double)

    fun setLabelingFont(font: Font?)

    fun setLabelingForegroundColor(color: MkColor?)

    fun setLabelingBackgroundColor(color: MkColor?)

    fun setHeaderFont(font: Font?)

    fun setHeaderForegroundColor(color: MkColor?)

    fun setHeaderBackgroundColor(color: MkColor?)

    companion object {

        @JvmStatic
        fun setLicenseKey(username: String, key: String) {
        }
    }

}
