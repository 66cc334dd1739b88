/*
 * Defines the contract for painting single nodes: whether painting is enabled, how many passes
 * there are, the node order for each pass, which nodes to paint, and a paint call that reports
 * whether drawing completed.
 */
package com.zalrora

import com.zalrora.crossplatform.TGraphics
import org.mkui.geom.Rectangle
import org.mkui.geom.Shape

/**
 * Node renderer.
 */
interface NodeRenderer<N, Row, Column> {
    fun isEnabled(view: TreeMapView<N, Row, Column>): Boolean

    fun getOrder(view: TreeMapView<N, Row, Column>, root: N, pass: Int): Iterable<N>

    fun shouldPaint(view: TreeMapView<N, Row, Column>, node: N): Boolean

    fun getPasses(model: TreeMapModel<N, Row, Column>): Int

    fun paintNode(g2: TGraphics, view: TreeMapView<N, Row, Column>, node: N, pass: Int, passes: Int, bounds: Rectangle, shape: Shape): Boolean

}
