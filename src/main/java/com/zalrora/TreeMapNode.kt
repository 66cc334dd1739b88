/*
 * Exposes one tree node read-only: its name, size and colour, the shape and nested shape that
 * layout gave it, its child count, and the two columns governing its own group and the grouping of
 * its children.
 */
package com.zalrora

import org.mkui.color.MkColor
import org.mkui.geom.Shape

/**
 * A node of a tree map: a group of rows (parent) or a single row (leaf), with its size, colour and
 * the shapes the layout gave it.
 */
interface TreeMapNode<Column> {

    /**
     * The group value of a parent, the row of a leaf.
     */
    fun getNodeName(): Any?

    val size: Double

    val color: MkColor?

    val shape: Shape?

    /**
     * The part of the shape in which the children are laid out.
     */
    fun getNestedShape(): Shape?

    val childCount: Int

    fun hasNoChildren(): Boolean

    val isLeaf: Boolean

    /**
     * The column whose settings govern how this node holds its children.
     */
    val groupByColumn: Column?

    /**
     * The column by which the children of this node are grouped.
     */
    val childrenGroupByColumn: Column?
}
