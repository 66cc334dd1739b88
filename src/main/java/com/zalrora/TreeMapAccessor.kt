/*
 * Gives layout algorithms a narrow read and write view of nodes: size, level, leaf test and shape.
 * DefaultTreeMapAccessor forwards each call unchanged to its TreeMapModel, so any shape an
 * algorithm sets ends up in the model.
 */
package com.zalrora

import org.mkui.geom.Shape

/**
 * What an [Algorithm] reads and writes of the nodes it lays out.
 */
interface TreeMapAccessor<N> {

    fun getSize(node: N): Double

    fun getLevel(node: N): Int

    fun hasNoChildren(node: N): Boolean

    fun getShape(node: N): Shape?

    fun setShape(node: N, shape: Shape?)
}

/**
 * Accessor over the nodes of a model.
 */
class DefaultTreeMapAccessor<N, Row, Column>(val model: TreeMapModel<N, Row, Column>) : TreeMapAccessor<N> {

    override fun getSize(node: N): Double = model.getSize(node)

    override fun getLevel(node: N): Int = model.getLevel(node)

    override fun hasNoChildren(node: N): Boolean = model.hasNoChildren(node)

    override fun getShape(node: N): Shape? = model.getShape(node)

    override fun setShape(node: N, shape: Shape?) {
        model.setShape(node, shape)
    }
}
