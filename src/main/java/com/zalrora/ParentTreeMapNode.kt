package com.zalrora

import com.zalrora.treeplot.Spoint
import java.lang.ref.SoftReference
import org.mkui.geom.Ellipse2D
import org.mkui.geom.GeneralPath
import org.mkui.geom.Shape

/**
 * The Parent level implementation of a tree map node.
 */
class ParentTreeMapNode<Row, Column>(
    /** The name. */
    private val name: Any,
    /** The model. */
    model: TreeMapModel<AbstractTreeMapNode<Row, Column>, Row, Column>,
    private val groupByColumnField: Column?,
    private val childrenGroupByColumnField: Column?
) : AbstractTreeMapNode<Row, Column>(model) {
    /**
     * The child nodes
     */
    private var childList: MutableList<AbstractTreeMapNode<Row, Column>>? = null

    /**
     * The child nodes that are of type ParentTreeMapNode
     */
    private var parentChildList: MutableList<AbstractTreeMapNode<Row, Column>>? = null

    /** An index of the parent child nodes that allows direct access by name.  */
    private var indexReference:
            SoftReference<MutableMap<Any, AbstractTreeMapNode<Row, Column>>>? = null

    /** The nested shape if it exists.  */
    private var nestedShape: Shape? = null

    /** Minimum enclosing circles cached per pair of columns.  */
    private var mecs: MutableMap<Pair<Column, Column>, Ellipse2D?>? = null

    /** Convex hulls cached per pair of columns.  */
    private var chs: MutableMap<Pair<Column, Column>, GeneralPath?>? = null

    override val groupByColumn: Column?
        get() = this.groupByColumnField

    override val childrenGroupByColumn: Column?
        get() {
            // With no explicit column, children are grouped by the settings' size column.
            return childrenGroupByColumnField ?: model.getSettings().sizeColumn
        }

    /**
     * Get the nested shape, falling back to the shape of the node.
     */
    override fun getNestedShape(): Shape? {
        // Without an explicit nested shape, the node's own shape is returned.
        return if (nestedShape != null) nestedShape else shape
    }

    /**
     * Sets the nested shape of the node to the specified shape.
     */
    override fun setNestedShape(s: Shape?) {
        nestedShape = s
        super.setNestedShape(s)
    }

    /**
     * Get the index row.
     */
    override val row: Row
        get() { // Not valid at the parent level
            // A parent covers many rows, so it has no single row to return.
            throw IllegalStateException()
        }

    /**
     * Returns the number of children with this parent node
     */
    override val childCount: Int
        get() {
            return if (childList != null) childList!!.size else 0
        }

    /**
     * True if no child has been added to this node.
     */
    override fun hasNoChildren(): Boolean {
        // True only before the first add, because childList is created on that call.
        return childList == null
    }

    override val isLeaf: Boolean
        get() = false

    override val children: Iterable<AbstractTreeMapNode<Row, Column>>
        /**
         * Returns the children of type AbstractTreeMapNode.
         */
        get() = if (childList != null) childList!! else emptyList()

    override val childrenOfTypeParent: Iterable<AbstractTreeMapNode<Row, Column>>
        /**
         * Returns the children of type ParentTreeMapNode.
         */
        get() {
            return if (parentChildList != null) parentChildList!! else emptyList()
        }

    override fun add(child: AbstractTreeMapNode<Row, Column>) {
        if (childList == null) {
            childList = ArrayList()
        }
        if (child is LeafTreeMapNode) {
            // Leaves are added only once (by equality), while parent children are appended even if
            // they are already present.
            if (!childList!!.contains(child)) {
                childList!!.add(child)
            }
        } else {
            childList!!.add(child)
        }
        child.setParent(this)
        if (child is ParentTreeMapNode) {
            // add to the parent child list
            if (parentChildList == null) {
                parentChildList = ArrayList()
            }
            parentChildList!!.add(child)
            // also need to add to any created index
            if (indexReference != null) {
                val index = indexReference!!.get()
                index?.put(child.getNodeName(), child)
            }
        }
    }

    val index: Map<Any, AbstractTreeMapNode<Row, Column>>
        get() {
            var index = if (indexReference == null) null else indexReference!!.get()
            if (index == null) {
                index = createIndex()
                // The soft reference lets the index be reclaimed under memory pressure; it is
                // rebuilt on demand.
                indexReference = SoftReference(index)
            }
            return index!!
        }

    fun createIndex(): MutableMap<Any, AbstractTreeMapNode<Row, Column>> {
        val index: MutableMap<Any, AbstractTreeMapNode<Row, Column>> =
            HashMap()
        for (child in childList ?: emptyList()) {
            if (child is ParentTreeMapNode) {
                // Later parents with the same name overwrite earlier ones in the index.
                index.put(child.getNodeName(), child)
            }
        }
        return index
    }

    override fun findChild(name: Any?): AbstractTreeMapNode<Row, Column>? {
        val index = index
        return index[name]
    }

    /**
     * Get the node name.
     */
    override fun getNodeName(): Any {
        return name
    }

    /**
     * Get the Minimum Enclosing Circle given an xVariable and a yVariable in
     * the children nodes. If no such circle can be computed return null. Only
     * children of this node are taken into account.
     *
     * @param xVariable
     * the child node variable to use for the x axis
     * @param yVariable
     * the child node variable to use for the y axis
     * @return the Minimum Enclosing Circle
     */
    fun getMEC(xVariable: Column, yVariable: Column): Ellipse2D? {
        if (mecs == null) {
            mecs = HashMap()
        }
        val key: Pair<Column, Column> =
            Pair.create(xVariable, yVariable)
        // containsKey is checked instead of a null get, so a null result is cached too and not
        // recomputed.
        if (mecs!!.containsKey(key)) {
            return mecs!![key]
        }
        var center: Spoint? = null
        var radius = 0.0
        var mec: Ellipse2D.Double? = null
        val points = getMECPoints(xVariable, yVariable)
        // Compute Convex Hull
        this.computeCHGraph(points)
        // A single point gives a circle of radius 0 at that point.
        if (points.size == 1) {
            center = points[0]
        } else if (points.size > 1) {
            /* Elzinga-Hearn algorithm */
            val listhead = points[0]
            var a: Spoint? = listhead
            // The initial diameter candidate is the hull neighbour of the head point.
            var c = a!!.chnext
            var b: Spoint? = null
            if (points.size == 2) {
                b = null
            } else {
                while (true) {
                    b = null
                    /* Elzinga-Hearn search for least angle */
                    var bestangle = 180.0
                    var u = listhead
                    do {
                        if (u !== a && u !== c) {
                            val angle = Spoint.angleBetweenPoints(a, u, c)
                            if (angle < bestangle) {
                                bestangle = angle
                                b = u
                            }
                        }
                        u = u.chnext!!
                    } while (u !== listhead)
                    /*
					 * an angle >= PI/2 indicates the diameter is AC and we are done
					 * already
					 */
                    if (bestangle >= 90.0) {
                        b = null
                        break
                    }
                    /* Make sure all the rest of the points are spanned */
                    val theta = Spoint.angleBetweenPoints(b, c, a)
                    // An obtuse angle at c means c lies inside the circle through a and b, so b
                    // replaces c and the search repeats. The check at a below works the same way.
                    if (theta > 90.0) {
                        c = b
                        continue
                    }
                    val alpha = Spoint.angleBetweenPoints(c, a, b)
                    if (alpha > 90.0) {
                        a = b
                        continue
                    }
                    break
                }
            }
            if (b == null) {
                // When no third point is needed, a and c are the diameter. For a=(0,0) and c=(2,0)
                // the center is (1,0) and the radius is 1.
                center = a!!.add(c!!.subtract(a).scale(0.5))
                radius = a.distance(center)
            } else {
                // compute circle passing through the three points.
                var ch1 = b.subtract(a).scale(0.5)
                var ch2 = c!!.subtract(a).scale(0.5)
                val n1 = ch1.normalLeft()
                val n2 = ch2.normalLeft()
                ch1 = a!!.add(ch1)
                ch2 = a.add(ch2)
                // The center is where the perpendicular bisectors of ab and ac meet. If no
                // intersection comes back, center stays null and a null circle is cached.
                center = Spoint.infiniteLineIntersection(ch1, n1, ch2, n2)
                if (center != null) {
                    radius = center.distance(a)
                }
            }
        }
        if (center != null) {
            // Each axis is converted to world coordinates on its own, so the cached shape is an
            // ellipse when the two axes scale differently.
            val x1 = normalizedToWorld(center.x - radius, xVariable)!!
            val y1 = normalizedToWorld(center.y - radius, yVariable)!!
            val x2 = normalizedToWorld(center.x + radius, xVariable)!!
            val y2 = normalizedToWorld(center.y + radius, yVariable)!!
            mec = Ellipse2D.Double(
                x1.toDouble(),
                y1.toDouble(),
                x2.toDouble() - x1.toDouble(),
                y2.toDouble() - y1.toDouble()
            )
        }
        mecs!!.put(key, mec)
        return mec
    }

    fun getCH(xVariable: Column, yVariable: Column): GeneralPath? {
        if (chs == null) {
            chs = HashMap()
        }
        val key: Pair<Column, Column> =
            Pair.create(xVariable, yVariable)
        // An empty path is cached as well when there are no points.
        if (chs!!.containsKey(key)) {
            return chs!![key]
        }
        val points = getCHPoints(xVariable, yVariable)
        // Compute Convex Hull
        this.computeCHGraph(points)
        val ch: GeneralPath = GeneralPath()
        if (points.size > 0) {
            val listhead = points[0]
            var u: Spoint? = listhead
            var t = normalizedToWorld(listhead.x, xVariable)!!
            var s = normalizedToWorld(listhead.y, yVariable)!!
            ch.moveTo(t.toDouble(), s.toDouble())
            var c = 1
            // The walk follows chprev around the hull and stops on a missing link or on returning
            // to listhead.
            while (u!!.chprev != null) {
                if (u.chprev === listhead) {
                    break
                }
                u = u.chprev
                t = normalizedToWorld(u!!.x, xVariable)!!
                s = normalizedToWorld(u.y, yVariable)!!
                ch.lineTo(t.toDouble(), s.toDouble())
                c++
            }
            ch.closePath()
        }
        chs!!.put(key, ch)
        return ch
    }

    /**
     * Compute the Convex Hull for a list of points. The hull is linked
     * through .chnext and .chprev of the points.
     *
     * @param points
     * the list of points
     */
    fun computeCHGraph(points: List<Spoint>) {
        if (points.size < 1) return
        val listhead = points[0]
        if (points.size == 1) {
            // A single point links to itself, so the hull walks in getMEC and getCH end after one
            // step.
            listhead!!.chprev = listhead
            listhead.chnext = listhead.chprev
            return
        }
        if (points.size == 2) {
            // Two points form a two-node cycle in both directions.
            listhead!!.chnext = listhead.next
            listhead.chprev = listhead.next
            listhead.next!!.chprev = listhead
            listhead.next!!.chnext = listhead
            return
        }
        var stacksize = 2
        var s = listhead.next
        s!!.chnext = null
        s.chprev = listhead
        listhead.chnext = s
        // A null chprev on listhead marks the bottom of the first chain while it is built.
        listhead.chprev = null
        var q = listhead.next!!.next
        while (q != null) {
            q.chprev = null
            q.chnext = q.chprev
            var turn: Double
            do {
                // This is twice the signed area of the triangle (s.chprev, s, q); for (0,0),
                // (1,0), (1,1) it gives 1, so a positive value is a counterclockwise turn, and
                // that pops s off the chain.
                turn = (s!!.chprev!!.x
                        * (s.y - q!!.y)
                        + s.x
                        * (q!!.y - s.chprev!!.y)
                        + q.x
                        * (s.chprev!!.y - s.y))
                if (turn > 0) {
                    s = s.chprev
                    s!!.chnext!!.chprev = null
                    s.chnext = null
                    stacksize--
                }
            } while (turn > 0 && stacksize > 1)
            q!!.chprev = s
            s.chnext = q
            s = q
            stacksize++
            q = q!!.next
        }
        var p: Spoint? = listhead
        while (
            p!!.chnext != null) {
            p = p.next
        }
        s = p
        p!!.chnext = listhead
        listhead!!.chprev = p
        stacksize = 2
        q = s!!.next
        while (q != null) {
            // The second pass only considers points whose chnext is still null, that is, points
            // the first pass did not link. Its turn test uses chnext as the previous point, so the
            // pop condition is negated.
            if (q.chnext == null) {
                var turn: Double
                do {
                    turn = (s!!.chnext!!.x
                            * (s.y - q!!.y)
                            + s.x
                            * (q!!.y - s.chnext!!.y)
                            + q.x
                            * (s.chnext!!.y - s.y))
                    if (turn < 0) {
                        s = s.chnext
                        s!!.chprev!!.chnext = null
                        s.chprev = null
                        stacksize--
                    }
                } while (turn < 0 && stacksize > 1)
                q.chnext = s
                s.chprev = q
                s = q
                stacksize++
            }
            q = q.next
        }
    }

    /**
     * Returns a list containing the normalized points of the leaf children
     * and the extreme points of the Minimal Enclosing Circles of the parent
     * children.
     *
     * @param xVariable
     * the child variable to use for the x axis
     * @param yVariable
     * the child variable to use for the y axis
     * @return a list with potentially all the spoints
     */
    private fun getMECPoints(
        xVariable: Column,
        yVariable: Column
    ): MutableList<Spoint> {
        val points: MutableList<Spoint> =
            ArrayList<Spoint>()
        var update: Spoint? = null
        for (child in children) {
            // A parent with no children is read as a single point from its aggregate values.
            if (child!!.hasNoChildren()) {
                var x =
                    model.getAggregateValue(child, xVariable) as Number
                x = worldToNormalized(x, xVariable)!!
                var y = model.getAggregateValue(child, yVariable) as Number
                y = worldToNormalized(y, yVariable)!!
                update = addPoint(points, update, x, y)
            } else {
                // get the MEC
                val parentChild = child as ParentTreeMapNode<Row, Column>
                val mec = parentChild.getMEC(xVariable, yVariable)
                if (mec != null) {
                    val x1 = worldToNormalized(mec.minX, xVariable)!!
                    val xc = worldToNormalized(mec.centerX, xVariable)!!
                    val x2 = worldToNormalized(mec.maxX, xVariable)!!
                    val y1 = worldToNormalized(mec.minY, yVariable)!!
                    val yc = worldToNormalized(mec.centerY, yVariable)!!
                    val y2 = worldToNormalized(mec.maxY, yVariable)!!
                    // A parent child contributes the left, top, bottom and right extremes of its
                    // own circle, not its leaves.
                    update = addPoint(points, update, x1, yc)
                    update = addPoint(points, update, xc, y1)
                    update = addPoint(points, update, xc, y2)
                    update = addPoint(points, update, x2, yc)
                }
            }
        }
        return points
    }

    /**
     * Returns a list containing the normalized points of the leaf children
     * concatenated with the points collected from the parent children.
     *
     * @param xVariable
     * the child variable to use for the x axis
     * @param yVariable
     * the child variable to use for the y axis
     * @return a list with potentially all the spoints
     */
    fun getCHPoints(xVariable: Column?, yVariable: Column?): List<Spoint> {
        val points: MutableList<Spoint> =
            ArrayList<Spoint>()
        var update: Spoint? = null
        for (child in children) {
            if (child!!.hasNoChildren()) {
                var x =
                    model.getAggregateValue(child, xVariable) as Number
                x = worldToNormalized(x, xVariable)!!
                var y = model.getAggregateValue(child, yVariable) as Number
                y = worldToNormalized(y, yVariable)!!
                update = addPoint(points, update, x, y)
            } else {
                // get the possible convex hull points at below level
                val list = (child as ParentTreeMapNode<Row, Column>).getCHPoints(xVariable, yVariable)
                for (element in list) {
                    update = addPoint(
                        points, update,
                        element.x, element.y
                    )
                }
            }
        }
        return points
    }

    private fun addPoint(
        points: MutableList<Spoint>, update: Spoint?,
        x: Number?, y: Number?
    ): Spoint? {
        if (x != null && y != null) {
            val p = Spoint(x.toDouble(), y.toDouble())
            // The first accepted point becomes the insertion anchor for every later point.
            if (update == null) {
                points.add(0, p)
                return p
            }
            if (update.Insert(p)) {
                // A point with no prev goes to the front, so points[0] stays the head of the next
                // chain that computeCHGraph walks.
                if (p.prev == null) {
                    points.add(0, p)
                } else {
                    points.add(p)
                }
            }
        }
        return update
    }
}
