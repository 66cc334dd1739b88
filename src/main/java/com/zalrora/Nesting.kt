package com.zalrora

import org.mkui.geom.Shape

/**
 * Gives the part of a parent's shape in which its children are laid out.
 */
interface Nesting {

    /**
     * Returns the nested shape of the node, whose full shape is given.
     */
    fun <N, Row, Column> getNested(
        treeMapModel: TreeMapModel<N, Row, Column>,
        currentRoot: N,
        node: N,
        shape: Shape
    ): Shape
}
