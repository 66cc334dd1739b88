package com.zalrora

/**
 * Turns mouse and keyboard input on a view into selection, probing, zooming, panning and
 * drilling.
 */
interface TreeMapController<N, Row, Column> {
    /**
     * Whether wheel and drag zooming change the view's visible window.
     */
    var isZoomingEnabled: Boolean

    /**
     * Attaches the controller to the view by registering its listeners there.
     */
    fun setView(view: TreeMapView<N, Row, Column>?)
}
