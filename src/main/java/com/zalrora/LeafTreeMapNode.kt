/*
 * Wraps one row as a tree map node that can never hold children: child queries return empty lists
 * or null, and add throws. Equality requires the same model instance and an equal row. Hashing
 * uses only the row, and ordering compares rows, so row values must be Comparable.
 */
package com.zalrora

import androidx.compose.runtime.internal.StabilityInferred

/**
 * Leaf tree map node
 */
@StabilityInferred(parameters = 1)
class LeafTreeMapNode<Row, Column>(override val row: Row, model: TreeMapModel<AbstractTreeMapNode<Row, Column>, Row, Column>)
    : AbstractTreeMapNode<Row, Column>(model) , Comparable<AbstractTreeMapNode<Row, Column>> {

    override fun getNodeName(): Row {
        return row
    }

    override val childCount: Int
        get() {
            return 0
        }

    override val children: Iterable<AbstractTreeMapNode<Row, Column>>
        get() {
            return emptyList()
        }

    override val childrenOfTypeParent: Iterable<AbstractTreeMapNode<Row, Column>>
        get() {
            return emptyList()
        }

    override fun findChild(name: Any?): AbstractTreeMapNode<Row, Column>? {
        return null
    }

    override val groupByColumn: Column?
        get() {
            return null
        }

    override val childrenGroupByColumn: Column?
        get() {
            return null
        }

    override fun hasNoChildren(): Boolean {
        return true
    }

    override val isLeaf: Boolean
        get() = true

    /**
     * Leaves are fixed, so adding a child always throws UnsupportedOperationException.
     */
    override fun add(newChild: AbstractTreeMapNode<Row, Column>) {
        throw UnsupportedOperationException()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as LeafTreeMapNode<*, *>

        // Nodes from different model instances are never equal, even when their rows match.
        if (model !== other.model) return false

        // The same row reference counts as equal at once; otherwise the rows' own equals decides.
        if (row !== other.row) {
            return other.row == row
        }

        return true
    }

    override fun hashCode(): Int {
        // Matches equals, since equal nodes have equal rows and therefore equal hashes; a null row
        // hashes to 0.
        return (row?.hashCode() ?: 0)
    }

    override fun compareTo(other: AbstractTreeMapNode<Row, Column>): Int {
        // A row type that is not Comparable throws ClassCastException here, and a null row on the
        // other node throws NullPointerException.
        return (row as Comparable<Any>).compareTo(other.row!!)
    }
}
