/*
 * Describes the tree that a treemap draws and the state kept on each node. Leaves stand for rows
 * of dataFrame and parents for groups of them. Sizes, aggregate values, text and colours are
 * derived for each node from the settings of the columns involved. TreeMapLayout clears and fills
 * each node's shape and nested shape, which views then map to the screen. Selection, probing,
 * highlighting, filter and search each hold their own set of nodes, apart from the shapes.
 */
package com.zalrora

import com.macrofocus.common.selection.MutableFilter
import com.macrofocus.common.selection.MutableSelection
import com.macrofocus.common.selection.SingleSelection
import kotlin.reflect.KClass
import org.mkui.color.MkColor
import org.mkui.colormap.MutableColorMap
import org.mkui.geom.Rectangle2D
import org.mkui.geom.Shape
import org.mkui.graphics.CPImage
import org.molap.dataframe.DataFrame

/**
 * The data of a tree map: a tree of nodes of type N over the rows and columns of a table, with the
 * size, value and colour of each node, the shapes the layout gives them, the settings, and the
 * selections of nodes.
 */
interface TreeMapModel<N, Row, Column> {

    /**
     * The table whose rows the leaves are.
     */
    val dataFrame: DataFrame<Row, Column, Any>

    /**
     * Source of the column settings that getGroupByColumn selects; TreeMapLayout looks them up for
     * each parent in both passes.
     */
    fun getSettings(): TreeMapSettings<Column>

    /**
     * The root of the whole tree.
     */
    val root: N

    /**
     * The node shown as the root of the view (the root until the view drills down).
     */
    var currentRoot: N?

    fun isRoot(node: N): Boolean

    /**
     * Nullable, so a walk up through parents must stop on null.
     */
    fun getParent(node: N): N?

    /**
     * The number of ancestors of the node: 0 for the root.
     */
    fun getLevel(node: N): Int

    fun getChildren(node: N): Iterable<N>

    fun getChildCount(node: N): Int

    /**
     * The children that have children of their own.
     */
    fun getChildrenOfTypeParent(node: N): Iterable<N>

    /**
     * TreeMapLayout treats a node as a parent exactly when this is false, and only then asks for
     * its settings and children.
     */
    fun hasNoChildren(node: N): Boolean

    /**
     * The column whose settings govern how the node holds its children (null for the defaults).
     */
    fun getGroupByColumn(node: N): Column?

    /**
     * Every node of the subtree, each after its children.
     */
    fun depthFirstIterator(node: N): Iterable<N>

    /**
     * Every node of the subtree, each before its children.
     */
    fun preorderEnumeration(node: N): Iterable<N>

    /**
     * Every node of the subtree, level by level.
     */
    fun breadthFirstIterator(node: N): Iterable<N>

    /**
     * The size of the node: a leaf's size-column value through the column's scale (1 without a
     * size column), a parent's the sum of its children's.
     */
    fun getSize(node: N): Double

    /**
     * Null for nodes outside the root last laid out, and for children of a parent that the layout
     * left without a shape.
     */
    fun getShape(node: N): Shape?

    fun setShape(node: N, shape: Shape?)

    /**
     * TreeMapLayout sets this for each parent it reaches: the shape cut by the column's nesting,
     * the whole shape when there is no nesting, or null when the parent has no shape.
     */
    fun getNestedShape(node: N): Shape?

    fun setNestedShape(node: N, shape: Shape?)

    /**
     * The bounds of the node's shape (empty without a shape).
     */
    fun getBounds(node: N): Rectangle2D

    /**
     * A leaf's value in the column; for a parent, the column's aggregation over its leaves.
     */
    fun getAggregateValue(node: N, column: Column?): Any?

    /**
     * The value of the node in the column as text, through the column's format.
     */
    fun getStringValue(node: N, column: Column): String

    /**
     * The text of the node's header.
     */
    fun getLabelName(node: N): String

    /**
     * The node's value in the colour column through that column's colour map.
     */
    fun getColor(node: N): MkColor?

    /**
     * The node's colour shaded by its cushion at its centre.
     */
    fun getCushionColor(node: N): MkColor?

    /**
     * The node's colour shaded by its cushion, one pixel per unit of its bounds.
     */
    fun getCushionImage(node: N): CPImage?

    fun getNormalizedLightSourceX(): Double

    fun getNormalizedLightSourceY(): Double

    fun getNormalizedLightSourceZ(): Double

    /**
     * The colour map in effect for the column: the one set in its settings, else the predefined one.
     */
    fun getColorMap(column: Column): MutableColorMap

    /**
     * A map giving each value of the column its own colour.
     */
    fun getCategoricalColorMap(column: Column): MutableColorMap

    /**
     * The column's map for the user to edit.
     */
    fun getCustomColorMap(column: Column): MutableColorMap

    /**
     * The map for the column's type: a gradient over its range for numbers, else categorical.
     */
    fun getPredefinedColorMap(column: Column): MutableColorMap

    fun getNumericMin(column: Column): Number?

    fun getNumericMax(column: Column): Number?

    fun getColumnName(column: Column): String

    fun getColumnClass(column: Column): KClass<*>?

    fun isNumericType(column: Column): Boolean

    /**
     * The selected nodes.
     */
    val selection: MutableSelection<N>

    /**
     * The node under the pointer.
     */
    val probing: SingleSelection<N>

    /**
     * The probed nodes, as the renderers outline them.
     */
    val highlighting: MutableSelection<N>

    /**
     * The nodes filtered out.
     */
    val filter: MutableFilter<N>

    /**
     * The nodes that do not match the search.
     */
    val search: MutableFilter<N>

    /**
     * The listener is called after any change of the settings, of any column settings or of the
     * current root.
     */
    fun addChangeListener(listener: () -> Unit)
}
