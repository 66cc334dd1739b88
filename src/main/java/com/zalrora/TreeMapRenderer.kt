package com.zalrora

import com.macrofocus.common.command.Future
import com.zalrora.crossplatform.TGraphics

/**
 * One layer of a view's drawing; the view paints its renderers in order.
 */
fun interface TreeMapRenderer<N, Row, Column> {
    /**
     * Paints this layer of the view; a cancelled progress may stop it early.
     */
    fun paint(g: TGraphics, view: TreeMapView<N, Row, Column>, progress: Future<*>?)
}
