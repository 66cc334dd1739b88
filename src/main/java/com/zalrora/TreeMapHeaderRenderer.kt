package com.zalrora

import com.macrofocus.common.geom.Dimension
import org.mkui.labeling.EnhancedLabel

/**
 * Gives the label that shows a parent node's header.
 */
interface TreeMapHeaderRenderer<N, Row, Column> {
    /**
     * Returns the header label of the node, its desired size set to dimension.
     */
    fun getTreeMapHeaderRendererComponent(model: TreeMapModel<N, Row, Column>, node: N, dimension: Dimension): EnhancedLabel
}
