package com.zalrora

import com.macrofocus.common.geom.Dimension
import org.mkui.labeling.EnhancedLabel

/**
 * Gives the label that shows a node's value in one tooltip column.
 */
interface TreeMapTooltipRenderer<N, Row, Column> {
    /**
     * Returns the label for the node's value in the column, its desired size set to dimension, or
     * null for no row.
     */
    fun getTooltipRendererComponent(view: TreeMapView<N, Row, Column>, column: Column, node: N, dimension: Dimension): EnhancedLabel?
}
