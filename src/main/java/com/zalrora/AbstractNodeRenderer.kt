/*
 * Gives renderers a default node order that ignores the pass and enumerates the subtree under root
 * in preorder.
 */
package com.zalrora

/**
 * Base implementation of [NodeRenderer].
 */
abstract class AbstractNodeRenderer<N, Row, Column> : NodeRenderer<N, Row, Column> {

    override fun getOrder(view: TreeMapView<N, Row, Column>, root: N, pass: Int): Iterable<N> {
        val model = view.model
        // Throws NullPointerException if the view has no model.
        return model!!.preorderEnumeration(root)
    }
}
