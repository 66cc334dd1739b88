/*
 * Builds a tree over a data frame's rows and serves it to treemap views: one branch level per
 * group-by column and one leaf per row, with sizes, colours, aggregated values and cushion shading
 * derived from the settings it owns. The constructor builds the tree and computes sizes and
 * colours, then listens to the settings. A change of group-by columns rebuilds the tree and resets
 * every selection, and any change recomputes sizes and colours and then notifies the model's own
 * listeners. Parent values, colour maps, column ranges and cushion images are computed on demand
 * and cached in maps. Value and image caches are dropped on each update, and a node's image is
 * also dropped when a layout sets its shape through setShape.
 */
package com.zalrora

import com.macrofocus.common.selection.MutableFilter
import com.macrofocus.common.selection.MutableSelection
import com.macrofocus.common.selection.SimpleFilter
import com.macrofocus.common.selection.SimpleSelection
import com.macrofocus.common.selection.SingleSelection
import kotlin.math.sqrt
import kotlin.reflect.KClass
import org.mkui.color.MkColor
import org.mkui.color.colorOf
import org.mkui.colormap.MutableColorMap
import org.mkui.geom.Rectangle2D
import org.mkui.geom.Shape
import org.mkui.graphics.CPImage
import org.molap.dataframe.DataFrame

/**
 * Default implementation of [TreeMapModel]: the rows of a data frame grouped by the group-by
 * columns of its settings, one parent per distinct value of each group-by column within its parent
 * and one leaf per row. The tree is built again when the group-by columns change; sizes, values,
 * colours and cushions follow every other change of the settings.
 */
class DefaultTreeMapModel<Row : Any, Column : Any>(
    override val dataFrame: DataFrame<Row, Column, Any>
) : TreeMapModel<AbstractTreeMapNode<Row, Column>, Row, Column> {
    /**
     * Created here and owned by the model, so every change to the tree or its colouring arrives
     * through the listener registered in init.
     */
    private val settings: TreeMapSettings<Column> = DefaultTreeMapSettings()
    /**
     * Callbacks run by fireChanged after a settings change has been applied or a different current
     * root is assigned.
     */
    private val listeners = ArrayList<() -> Unit>()

    /** The group-by columns the tree was built with. */
    private var groupBy: List<Column> = emptyList()

    /**
     * Parent values keyed by node and column; null results are stored too, so a parent whose
     * leaves disagree is not aggregated again. Cleared by update.
     */
    private val aggregateValues = HashMap<Pair<AbstractTreeMapNode<Row, Column>, Column>, Any?>()
    /**
     * Finite minimum and maximum per column, filled on first use; null is stored for a non-numeric
     * column or one without finite values.
     */
    private val ranges = HashMap<Column, DoubleArray?>()
    private val predefinedColorMaps = HashMap<Column, MutableColorMap>()
    private val categoricalColorMaps = HashMap<Column, MutableColorMap>()
    private val customColorMaps = HashMap<Column, MutableColorMap>()
    /**
     * Rendered cushion per node. An entry goes stale when the node's shape or colour changes, so
     * setShape and update remove it.
     */
    private val cushionImages = HashMap<AbstractTreeMapNode<Row, Column>, CPImage>()

    /**
     * Assigned only by build; update and everything it calls read it, so build must run first.
     */
    override lateinit var root: AbstractTreeMapNode<Row, Column>
        private set

    /**
     * The node where cushion ridges stop; listeners are notified only when a different node
     * instance is assigned.
     */
    override var currentRoot: AbstractTreeMapNode<Row, Column>? = null
        set(value) {
            if (field !== value) {
                field = value
                fireChanged()
            }
        }

    override val selection: MutableSelection<AbstractTreeMapNode<Row, Column>> = SimpleSelection()
    override val probing: SingleSelection<AbstractTreeMapNode<Row, Column>> = SingleSelection()
    /**
     * Highlighting and probing are the same object, so a change through either is seen through
     * both.
     */
    override val highlighting: MutableSelection<AbstractTreeMapNode<Row, Column>>
        get() = probing
    override val filter: MutableFilter<AbstractTreeMapNode<Row, Column>> = SimpleFilter()
    override val search: MutableFilter<AbstractTreeMapNode<Row, Column>> = SimpleFilter()

    /**
     * build comes before update because update walks root. The listener rebuilds only when the
     * group-by list differs by equality, since rebuilding replaces every node and clears all
     * selections; sizes and colours are recomputed on any change.
     */
    init {
        build()
        update()
        settings.addChangeListener {
            if (settings.groupByColumns != groupBy) {
                build()
            }
            update()
            fireChanged()
        }
    }

    /**
     * Builds the tree for the current group-by columns, and makes its root the current root.
     */
    private fun build() {
        groupBy = settings.groupByColumns
        // The root has an empty name and no column of its own; its children are grouped by the
        // first group-by column, or are the leaves when there is none.
        val newRoot = ParentTreeMapNode<Row, Column>("", this, null, groupBy.firstOrNull())
        for (i in 0 until dataFrame.rowCount) {
            val row = dataFrame.getRowKey(i)
            var parent: AbstractTreeMapNode<Row, Column> = newRoot
            for ((level, column) in groupBy.withIndex()) {
                // Missing values are named "", so they fall into the same group as empty-string
                // values.
                val name = dataFrame.getValueAt(row, column) ?: ""
                // For group-by [Region, City], a row with EU and Paris descends root, then EU,
                // then Paris, creating each parent the first time findChild returns null; a new
                // parent's children are grouped by the next column, none at the last level.
                parent = parent.findChild(name)
                    ?: ParentTreeMapNode(name, this, column, groupBy.getOrNull(level + 1)).also { parent.add(it) }
            }
            // Each row becomes one leaf under its deepest group, in data frame row order.
            parent.add(LeafTreeMapNode(row, this))
        }
        root = newRoot
        currentRoot = newRoot
        // The old nodes are gone, so selection, probing, filter and search are emptied rather than
        // left holding them.
        selection.clearSelection()
        probing.clearSelection()
        filter.clearSelection()
        search.clearSelection()
    }

    /**
     * Computes the sizes and colours again, and drops the values and cushions computed so far.
     */
    private fun update() {
        // Both caches depend on leaf sizes and settings that may just have changed.
        aggregateValues.clear()
        cushionImages.clear()
        // Sizes come first because weighted aggregation, used for colouring below, divides leaf
        // sizes by parent sizes.
        computeSize(root)
        val column = settings.colorColumn
        // Every node is coloured, parents through their aggregated value, so a parent's colour
        // follows its leaves.
        for (node in preorder(root)) {
            node.color = if (column != null) getColorMap(column).getColor(getAggregateValue(node, column)) else DEFAULT_COLOR
        }
    }

    private fun computeSize(node: AbstractTreeMapNode<Row, Column>): Double {
        // Recurses to the leaves and sums upward, so each parent's size is the total of its
        // subtree; a non-leaf with no children gets 0.
        node.size = if (node.isLeaf) leafSize(node) else node.children.sumOf { computeSize(it) }
        return node.size
    }

    /**
     * The size-column value through the column's scale; 0 for a missing value or a scaled value
     * that is negative or not finite.
     */
    private fun leafSize(leaf: AbstractTreeMapNode<Row, Column>): Double {
        // With no size column every leaf counts 1, so areas follow row counts.
        val column = settings.sizeColumn ?: return 1.0
        // A value that is not a Number gives size 0.
        val value = (dataFrame.getValueAt(leaf.row, column) as? Number)?.toDouble() ?: return 0.0
        val scale = settings.getColumnSettings(column).scale ?: OriginalScale()
        val range = getRange(column)
        // The column's finite minimum and maximum are passed to the scale; without them the value
        // itself is passed as both bounds.
        val size = scale.transform(value, range?.get(0) ?: value, range?.get(1) ?: value)
        return if (size.isFinite() && size > 0) size else 0.0
    }

    override fun getSettings(): TreeMapSettings<Column> {
        return settings
    }

    override fun isRoot(node: AbstractTreeMapNode<Row, Column>): Boolean {
        return node.getParent() == null
    }

    override fun getParent(node: AbstractTreeMapNode<Row, Column>): AbstractTreeMapNode<Row, Column>? {
        return node.getParent()
    }

    override fun getLevel(node: AbstractTreeMapNode<Row, Column>): Int {
        return node.level
    }

    override fun getChildren(node: AbstractTreeMapNode<Row, Column>): Iterable<AbstractTreeMapNode<Row, Column>> {
        return node.children
    }

    override fun getChildCount(node: AbstractTreeMapNode<Row, Column>): Int {
        return node.childCount
    }

    override fun getChildrenOfTypeParent(node: AbstractTreeMapNode<Row, Column>): Iterable<AbstractTreeMapNode<Row, Column>> {
        return node.childrenOfTypeParent
    }

    override fun hasNoChildren(node: AbstractTreeMapNode<Row, Column>): Boolean {
        return node.hasNoChildren()
    }

    override fun getGroupByColumn(node: AbstractTreeMapNode<Row, Column>): Column? {
        return node.groupByColumn
    }

    override fun depthFirstIterator(node: AbstractTreeMapNode<Row, Column>): Iterable<AbstractTreeMapNode<Row, Column>> {
        return postorder(node).asIterable()
    }

    override fun preorderEnumeration(node: AbstractTreeMapNode<Row, Column>): Iterable<AbstractTreeMapNode<Row, Column>> {
        return preorder(node).asIterable()
    }

    override fun breadthFirstIterator(node: AbstractTreeMapNode<Row, Column>): Iterable<AbstractTreeMapNode<Row, Column>> {
        return Iterable { BreadthFirstIterator(this, node) }
    }

    private fun preorder(node: AbstractTreeMapNode<Row, Column>): Sequence<AbstractTreeMapNode<Row, Column>> = sequence {
        yield(node)
        for (child in node.children) {
            yieldAll(preorder(child))
        }
    }

    private fun postorder(node: AbstractTreeMapNode<Row, Column>): Sequence<AbstractTreeMapNode<Row, Column>> = sequence {
        for (child in node.children) {
            yieldAll(postorder(child))
        }
        yield(node)
    }

    override fun getSize(node: AbstractTreeMapNode<Row, Column>): Double {
        return node.size
    }

    override fun getShape(node: AbstractTreeMapNode<Row, Column>): Shape? {
        return node.shape
    }

    override fun setShape(node: AbstractTreeMapNode<Row, Column>, shape: Shape?) {
        node.shape = shape
        cushionImages.remove(node)
    }

    override fun getNestedShape(node: AbstractTreeMapNode<Row, Column>): Shape? {
        return node.getNestedShape()
    }

    override fun setNestedShape(node: AbstractTreeMapNode<Row, Column>, shape: Shape?) {
        node.setNestedShape(shape)
    }

    override fun getBounds(node: AbstractTreeMapNode<Row, Column>): Rectangle2D {
        // A node with no shape yet gets an empty rectangle instead of null.
        return node.shape?.bounds2D ?: Rectangle2D.Double()
    }

    override fun getAggregateValue(node: AbstractTreeMapNode<Row, Column>, column: Column?): Any? {
        if (column == null) return null
        // Leaf values come straight from the data frame and are not cached.
        if (node.isLeaf) return dataFrame.getValueAt(node.row, column)
        val key = Pair.create(node, column)
        // containsKey rather than a null check, so a cached null is reused.
        if (!aggregateValues.containsKey(key)) {
            aggregateValues[key] = aggregate(node, column)
        }
        return aggregateValues[key]
    }

    /**
     * A numeric column's aggregation over the parent's leaves (each value times the leaf's share of
     * the parent's size when the aggregation asks for it); for another column, the value all the
     * leaves share, else null.
     */
    private fun aggregate(node: AbstractTreeMapNode<Row, Column>, column: Column): Any? {
        // All leaves under the node, at any depth.
        val leaves = postorder(node).filter { it.isLeaf }.toList()
        if (!isNumericType(column)) {
            // For leaves holding A and A the result is A; for A and B, or for no leaves, it is
            // null.
            return leaves.map { dataFrame.getValueAt(it.row, column) }.distinct().singleOrNull()
        }
        // Without an aggregation a numeric parent has no value.
        val aggregation = settings.getColumnSettings(column).aggregation ?: return null
        val weighted = aggregation.requestSizeWeightValues()
        val values = DoubleArray(leaves.size) { i ->
            val value = (dataFrame.getValueAt(leaves[i].row, column) as? Number)?.toDouble() ?: Double.NaN
            // Weighted example: leaves sized 1 and 3 under a parent sized 4, holding 10 and 20,
            // contribute 2.5 and 15.
            if (weighted) value * leaves[i].size / node.size else value
        }
        return aggregation.aggregate(values)
    }

    override fun getStringValue(node: AbstractTreeMapNode<Row, Column>, column: Column): String {
        return format(getAggregateValue(node, column), column)
    }

    /**
     * The group value of a parent, through its group-by column's format; for a leaf, its value in
     * the first labels column.
     */
    override fun getLabelName(node: AbstractTreeMapNode<Row, Column>): String {
        if (node.isLeaf) {
            val column = settings.labelsColumns?.firstOrNull()
            // Without a labels column the leaf shows its row key's text.
            return if (column != null) getStringValue(node, column) else node.row.toString()
        }
        return format(node.getNodeName(), node.groupByColumn)
    }

    private fun format(value: Any?, column: Column?): String {
        if (value == null) return ""
        // A null column reads the default column settings.
        val format = settings.getColumnSettings(column).format
        // A column format wins. Otherwise 3.0 prints as 3 and 2.5 as 2.5; the 1e15 bound keeps the
        // conversion well within Long range.
        return when {
            format != null -> format.format(value)
            // Whole numbers are shown without a fraction.
            value is Double && value % 1.0 == 0.0 && Math.abs(value) < 1e15 -> value.toLong().toString()
            else -> value.toString()
        }
    }

    override fun getColor(node: AbstractTreeMapNode<Row, Column>): MkColor? {
        return node.color
    }

    /**
     * The cushion of the node: its own ridges over those of its ancestors up to the current root.
     */
    private fun getCushion(node: AbstractTreeMapNode<Row, Column>): Cushion? {
        // Bounds are truncated to whole pixels before the ridges are built.
        val b = node.shape?.bounds2D ?: return null
        val left = b.x.toInt()
        val right = b.maxX.toInt()
        val top = b.y.toInt()
        val bottom = b.maxY.toInt()
        val parent = node.getParent()
        // Recursion stops at the current root, so zooming in drops the ridges of nodes above it;
        // it also stops at the tree root.
        return if (node === currentRoot || parent == null) {
            Cushion(this, left, right, right - left, top, bottom, bottom - top)
        } else {
            Cushion(getCushion(parent), this, left, right, right - left, top, bottom, bottom - top)
        }
    }

    override fun getCushionColor(node: AbstractTreeMapNode<Row, Column>): MkColor? {
        val b = node.shape?.bounds2D ?: return null
        val x = b.x.toInt()
        val y = b.y.toInt()
        // One shaded colour for the node's bounds, from its base colour; null when the node has no
        // shape.
        return getCushion(node)?.computeColor(this, getColor(node), x, y, b.maxX.toInt() - x, b.maxY.toInt() - y)
    }

    override fun getCushionImage(node: AbstractTreeMapNode<Row, Column>): CPImage? {
        // Reused until setShape or update removes it.
        cushionImages[node]?.let { return it }
        val b = node.shape?.bounds2D ?: return null
        val x = b.x.toInt()
        val y = b.y.toInt()
        val width = b.maxX.toInt() - x
        val height = b.maxY.toInt() - y
        // A node narrower than a pixel after truncation gets no image; bounds from x 10.2 to 10.9
        // give width 0.
        if (width <= 0 || height <= 0) return null
        val image = CPImage(width, height)
        // getCushion returns non-null here because it reads the same shape found above.
        getCushion(node)!!.fillRaster(this, getColor(node), x, y, width, height, image)
        cushionImages[node] = image
        return image
    }

    private val lightSourceLength: Double
        get() {
            val x = settings.getLightSourceX()
            val y = settings.getLightSourceY()
            val z = settings.getLightSourceZ()
            // For the default light (-1, -1, 10) the length is sqrt(102), about 10.1, so the
            // normalized vector is about (-0.099, -0.099, 0.990).
            return sqrt(x * x + y * y + z * z)
        }

    override fun getNormalizedLightSourceX(): Double {
        return settings.getLightSourceX() / lightSourceLength
    }

    override fun getNormalizedLightSourceY(): Double {
        return settings.getLightSourceY() / lightSourceLength
    }

    override fun getNormalizedLightSourceZ(): Double {
        return settings.getLightSourceZ() / lightSourceLength
    }

    override fun getColorMap(column: Column): MutableColorMap {
        // A colour map set on the column wins; otherwise the cached predefined one is used.
        return settings.getColumnSettings(column).colorMap ?: getPredefinedColorMap(column)
    }

    /**
     * Each distinct value takes its colour in the order the rows first show it.
     */
    override fun getCategoricalColorMap(column: Column): MutableColorMap {
        // Built once per column and kept; asking for each row's colour here registers every value
        // up front.
        return categoricalColorMaps.getOrPut(column) {
            val colorMap = MutableColorMap()
            for (i in 0 until dataFrame.rowCount) {
                colorMap.getColor(dataFrame.getValueAt(dataFrame.getRowKey(i), column))
            }
            colorMap
        }
    }

    override fun getCustomColorMap(column: Column): MutableColorMap {
        // Custom and predefined maps are cached separately, so a numeric column gets two
        // independent maps; for a non-numeric column both are the same categorical map object.
        return customColorMaps.getOrPut(column) { createColorMap(column) }
    }

    override fun getPredefinedColorMap(column: Column): MutableColorMap {
        return predefinedColorMaps.getOrPut(column) { createColorMap(column) }
    }

    private fun createColorMap(column: Column): MutableColorMap {
        return if (isNumericType(column)) {
            // A numeric map spans the column's finite range, with null bounds when the column has
            // none.
            MutableColorMap(getNumericMin(column), getNumericMax(column))
        } else {
            getCategoricalColorMap(column)
        }
    }

    /**
     * The smallest and largest finite values of a numeric column, null when it has none.
     */
    private fun getRange(column: Column): DoubleArray? {
        // Example: values 3, NaN, -1, 7 give [-1, 7]; non-finite values and non-numbers are
        // skipped.
        return ranges.getOrPut(column) {
            var range: DoubleArray? = null
            if (isNumericType(column)) {
                for (i in 0 until dataFrame.rowCount) {
                    val value = (dataFrame.getValueAt(dataFrame.getRowKey(i), column) as? Number)?.toDouble()
                    if (value != null && value.isFinite()) {
                        if (range == null) {
                            range = doubleArrayOf(value, value)
                        } else {
                            range[0] = minOf(range[0], value)
                            range[1] = maxOf(range[1], value)
                        }
                    }
                }
            }
            range
        }
    }

    override fun getNumericMin(column: Column): Number? {
        return getRange(column)?.get(0)
    }

    override fun getNumericMax(column: Column): Number? {
        return getRange(column)?.get(1)
    }

    override fun getColumnName(column: Column): String {
        return dataFrame.getColumnName(column)
    }

    override fun getColumnClass(column: Column): KClass<*>? {
        return dataFrame.getColumnClass(column).kotlin
    }

    override fun isNumericType(column: Column): Boolean {
        // True for boxed number classes such as Integer or Double.
        return Number::class.java.isAssignableFrom(dataFrame.getColumnClass(column))
    }

    override fun addChangeListener(listener: () -> Unit) {
        listeners.add(listener)
    }

    private fun fireChanged() {
        // Iterates a copy, so a listener may add listeners while being notified.
        for (listener in listeners.toList()) {
            listener()
        }
    }

    companion object {
        /** The colour of every node while there is no colour column. */
        private val DEFAULT_COLOR = colorOf(153, 186, 221)
    }
}
