/*
 * Defines what every layout algorithm provides and the capability flags that painting code reads.
 * iterator fixes the order in which nodes are handed to the layout hooks. The flags for leaf and
 * parent labels, parent colouring, containment and space filling let rendering and labeling adapt
 * to the algorithm. The rendering base, for example, skips leaf labels and picks a parent's fill
 * from the algorithm of the parent's column.
 */
package com.zalrora

import com.macrofocus.common.properties.MutableProperties
import org.mkui.geom.Rectangle2D
import org.mkui.geom.Shape

/**
 * Lays out the children of a parent node inside the parent's shape. The layout pass ([TreeMapLayout]) calls
 * [startLayout], then [depthFirstLayout] bottom-up, then [breadthFirstLayout] top-down, then [finishLayout].
 */
interface Algorithm {

    /**
     * Settings of the algorithm, or null if it has none.
     */
    val properties: MutableProperties<String>?

    /**
     * Nodes of the tree under root in the order the algorithm takes them: those that size parents from their
     * children give each node after its children.
     */
    fun <N, Row, Column> iterator(model: TreeMapModel<N, Row, Column>, root: N): Iterable<N>

    /**
     * Called once before a layout of root in bounds.
     */
    fun <N, Row, Column> startLayout(bounds: Rectangle2D?, model: TreeMapModel<N, Row, Column>, root: N, worker: TreeMapWorker?)

    /**
     * Called for each parent after its children (bottom-up). shape is the parent's shape if already known, else
     * null; an algorithm that sizes parents from their children sets the parent's shape when it is null.
     *
     * @return true if the children needed no split of the shape
     */
    fun <N, Row, Column> depthFirstLayout(
        shape: Shape?, parent: N, children: Array<N>, sumSizes: Double,
        horizontalVanishingPoint: Int, verticalVanishingPoint: Int,
        accessor: TreeMapAccessor<in N>, worker: TreeMapWorker?
    ): Boolean

    /**
     * Called for each parent before its children (top-down): sets the shape of each child inside shape, the
     * parent's nested shape. sumSizes is the sum of the children's sizes. The vanishing points give the corner
     * the layout starts from (horizontal: 2 right, 4 left; vertical: 1 bottom, 3 top; 0 the algorithm's choice).
     *
     * @return true if the children needed no split of the shape
     */
    fun <N, Row, Column> breadthFirstLayout(
        shape: Shape, parent: N, children: Array<N>, sumSizes: Double,
        horizontalVanishingPoint: Int, verticalVanishingPoint: Int,
        accessor: TreeMapAccessor<in N>, worker: TreeMapWorker?
    ): Boolean

    /**
     * Called once after a layout of root.
     */
    fun <N, Row, Column> finishLayout(bounds: Rectangle2D?, model: TreeMapModel<N, Row, Column>?, root: N)

    /**
     * Whether the algorithm can lay out children in the given shape.
     */
    fun isCompatible(shape: Shape?): Boolean

    /**
     * When false, the rendering base paints no labels for leaves laid out by this algorithm.
     */
    val isRenderingLeafLabelsSupported: Boolean

    /**
     * The counterpart of the leaf flag, for a parent's own label.
     */
    val isRenderingParentLabelSupported: Boolean

    /**
     * Whether parents are filled with their own colour.
     */
    val isColorParent: Boolean

    /**
     * Whether children lie inside their parent's shape (and so nesting and headers apply).
     */
    val isChildContained: Boolean

    /**
     * Whether the children cover the whole of their parent's shape.
     */
    val isSpaceFilling: Boolean
}
