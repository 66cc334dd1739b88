/*
 * Gives tree map nodes a base that keeps the parent link and the size, colour and shape that the
 * model and the layout write. It also maps column values to and from 0..1 using the model's
 * numeric range for that column. Subclasses supply the row, the children and child lookup, while a
 * leaf reuses its shape as its nested shape.
 */
package com.zalrora

import org.mkui.color.MkColor
import org.mkui.geom.Shape

/**
 * Base of the tree map nodes: the parent link, the level, and the size, colour and shape that the
 * model and the layout write.
 */
abstract class AbstractTreeMapNode<Row, Column>(
    val model: TreeMapModel<AbstractTreeMapNode<Row, Column>, Row, Column>
) : MutableTreeMapNode<Column> {

    private var parent: AbstractTreeMapNode<Row, Column>? = null

    abstract val row: Row

    abstract val children: Iterable<AbstractTreeMapNode<Row, Column>>

    abstract val childrenOfTypeParent: Iterable<AbstractTreeMapNode<Row, Column>>

    abstract fun findChild(name: Any?): AbstractTreeMapNode<Row, Column>?

    abstract fun add(child: AbstractTreeMapNode<Row, Column>)

    override var size: Double = 0.0

    /**
     * The colour the model computed.
     */
    override var color: MkColor? = null

    override var shape: Shape? = null

    /**
     * A leaf lays out no children, so its nested shape is its shape.
     */
    override fun getNestedShape(): Shape? {
        return shape
    }

    /**
     * A leaf keeps no nested shape of its own: parents store theirs.
     */
    override fun setNestedShape(s: Shape?) {
    }

    fun getParent(): AbstractTreeMapNode<Row, Column>? {
        return parent
    }

    fun setParent(parent: AbstractTreeMapNode<Row, Column>?) {
        this.parent = parent
    }

    /**
     * The number of ancestors: 0 for the root.
     */
    val level: Int
        get() = if (parent == null) 0 else parent!!.level + 1

    /**
     * Maps a value of the column to 0..1 along the column's numeric range (0 when the range is
     * empty).
     */
    fun worldToNormalized(value: Number?, column: Column?): Number? {
        if (value == null || column == null) return null
        // Returns null when the model has no numeric minimum or maximum for the column.
        val min = model.getNumericMin(column)?.toDouble() ?: return null
        val max = model.getNumericMax(column)?.toDouble() ?: return null
        // Example: range 10..30 and value 25 give (25 - 10) / 20 = 0.75. Nothing clamps, so values
        // outside the range map outside 0..1.
        return if (max > min) (value.toDouble() - min) / (max - min) else 0.0
    }

    /**
     * Maps 0..1 back to a value along the column's numeric range.
     */
    fun normalizedToWorld(value: Number?, column: Column?): Number? {
        if (value == null || column == null) return null
        val min = model.getNumericMin(column)?.toDouble() ?: return null
        val max = model.getNumericMax(column)?.toDouble() ?: return null
        // Example: 0.75 over 10..30 gives 10 + 0.75 × 20 = 25; with min equal to max every input
        // maps to min.
        return min + value.toDouble() * (max - min)
    }

    override fun toString(): String {
        return getNodeName().toString()
    }
}
