package com.zalrora

/**
 * Default implementation of tree map controller.
 *
 */
class DefaultTreeMapController<Row : Any, Column : Any>(view: TreeMapView<AbstractTreeMapNode<Row, Column>, Row, Column>) :
    AbstractTreeMapController<AbstractTreeMapNode<Row, Column>, Row, Column>(view)
