/*
 * Lays out a fixed two-level model (regions A and B over six rows) with each layout algorithm and
 * checks the geometry that results, not any drawing. Every test goes through layout(), which
 * stores the algorithm in the model's settings and then runs TreeMapLayout from the root within
 * one fixed rectangle. Settings must therefore be changed before layout is called, and shapes read
 * only after it. Most checks compare a child's shape with its parent's nested shape, the area left
 * for children, and allow eps for rounding. Tests that reuse one model carry every setting they
 * change into the layouts that follow.
 */
package com.zalrora

import com.zalrora.Ordering.SortOrder.Ascending
import com.zalrora.Ordering.SortOrder.Descending
import com.zalrora.SliceAndDiceAlgorithm.*
import kotlin.math.hypot
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import org.mkui.geom.Ellipse2D
import org.mkui.geom.Rectangle2D
import org.molap.dataframe.DefaultDataFrame

private typealias Model = DefaultTreeMapModel<Int, String>
private typealias Node = AbstractTreeMapNode<Int, String>

class LayoutTest {
    // Not at the origin, so the containment checks also catch shapes placed relative to zero
    // rather than to the bounds.
    private val bounds = Rectangle2D.Double(10.0, 20.0, 300.0, 400.0)
    private val eps = 1e-6

    /** Root: A (rows 0-2, Sales 6, 1, 3), B (rows 3-5, Sales 2 each); by Region, sized by Sales. */
    private fun createModel(): Model {
        // DefaultDataFrame takes one Java class per column, so the boxed double class is named
        // once for the three numeric columns.
        val d = java.lang.Double::class.java
        // A's Sales add up to 10 (6 + 1 + 3) and B's to 6, so the root's total is 16; Profit and
        // Rank are used only as colour and height columns in the ordering test.
        val rows = listOf(listOf("A", 6.0, 1.0, 2.0), listOf("A", 1.0, 3.0, 3.0), listOf("A", 3.0, 2.0, 1.0)) +
            List(3) { listOf("B", 2.0, 0.0, 0.0) }
        val model = DefaultTreeMapModel(DefaultDataFrame(listOf("Region", "Sales", "Profit", "Rank"), listOf(java.lang.String::class.java, d, d, d), rows))
        model.getSettings().groupByColumns = listOf("Region")
        model.getSettings().sizeColumn = "Sales"
        return model
    }

    // The algorithm goes into the column settings fetched with null, which the other tests also
    // change as the defaults; passing an existing model lays it out again with whatever else was
    // set on it.
    private fun layout(algorithm: Algorithm, model: Model = createModel()): Model {
        model.getSettings().getColumnSettings(null).setAlgorithm(algorithm)
        TreeMapLayout.layout(model, model.root, bounds)
        return model
    }

    // The three nodes that have children here: the root and regions A and B.
    private fun Model.parents() = listOf(root) + getChildren(root)
    // Both lookups assert non-null, so a node left without a shape fails the test at once.
    private fun Model.box(node: Node) = getShape(node)!!.bounds2D
    private fun Model.nested(node: Node) = getNestedShape(node)!!.bounds2D

    // Outer is grown by eps on every side, so edges that coincide up to rounding still count as
    // inside.
    private fun assertInside(inner: Rectangle2D, outer: Rectangle2D) =
        assertTrue(Rectangle2D.Double(outer.x - eps, outer.y - eps, outer.width + 2 * eps, outer.height + 2 * eps).contains(inner))

    // Each pair is checked once; an intersection at most eps wide or tall counts as touching, so
    // siblings may share an edge.
    private fun assertNoOverlap(boxes: List<Rectangle2D>) {
        for (i in boxes.indices) for (j in 0 until i) boxes[i].createIntersection(boxes[j]).let { assertTrue(it.width <= eps || it.height <= eps) }
    }

    @Test
    fun spaceFillingAlgorithmsShareTheNestedShapeBySize() {
        for (algorithm in listOf(SquarifiedAlgorithm(), SquarifiedPlusAlgorithm(), SliceAndDiceAlgorithm(), SplitAlgorithm(), BinaryTreeAlgorithm())) {
            val m = layout(algorithm)
            for (parent in m.parents()) {
                val n = m.nested(parent)
                val children = m.getChildren(parent).toList()
                for (child in children) {
                    val r = m.box(child)
                    assertInside(r, n)
                    // Each child takes the nested area times its share of the parent's size: with
                    // a 300x400 nested area at the root, A (10 of 16) must get 75000 and B 45000.
                    // The algorithm is named in the message to show which one failed.
                    assertEquals(n.width * n.height * m.getSize(child) / m.getSize(parent), r.width * r.height, eps, "$algorithm")
                }
                assertNoOverlap(children.map { m.box(it) })
            }
        }
    }

    @Test
    fun sliceAndDiceOrientationStrategies() {
        // Per parent (tall root at level 0, A and B at level 1): are its children stacked?
        fun stacked(strategy: OrientationStragegy): List<Boolean> {
            val m = layout(SliceAndDiceAlgorithm(strategy))
            // A child counts as stacked when it spans the parent's whole nested width, so all
            // children then lie in rows one above another.
            return m.parents().map { p -> m.getChildren(p).all { m.box(it).width == m.nested(p).width } }
        }
        assertEquals(listOf(true, true, true), stacked(VerticalOrientationStrategy()))
        assertEquals(listOf(false, false, false), stacked(HoritzonalOrientationStrategy()))
        // Best slices the tall root into rows, then the wide regions into columns.
        assertEquals(listOf(true, false, false), stacked(BestOrientationStrategy()))
        // Alternate starts with columns at the root and turns to rows at the next level, the
        // reverse of what Best picks for these shapes.
        assertEquals(listOf(false, true, true), stacked(AlternateOrientationStrategy()))
    }

    @Test
    fun matrixLaysEqualSquares() {
        val m = layout(MatrixAlgorithm())
        for (parent in m.parents()) {
            val boxes = m.getChildren(parent).map { m.box(it) }
            for (r in boxes) {
                // Every box must be a square exactly as wide as the first, so a child's size has
                // no effect on its matrix cell.
                assertEquals(listOf(boxes[0].width, boxes[0].width), listOf(r.width, r.height))
                assertInside(r, m.nested(parent))
            }
            assertNoOverlap(boxes)
        }
    }

    @Test
    fun barsStandOnTheBottomEdgeOrStartAtTheLeftEdge() {
        // Both orientations are run against the same expectations, with the axis chosen by
        // horizontal.
        for (orientation in BarAlgorithm.Orientation.values()) {
            val horizontal = orientation == BarAlgorithm.Orientation.Horizontal
            val m = layout(BarAlgorithm(orientation = orientation))
            for (parent in m.parents()) {
                val n = m.nested(parent)
                val children = m.getChildren(parent).toList()
                val largest = children.maxOf { m.getSize(it) }
                for (child in children) {
                    val r = m.box(child)
                    assertInside(r, n)
                    // Horizontal bars share the bottom edge of the nested area; the others share
                    // its left edge.
                    assertEquals(0.0, if (horizontal) n.maxY - r.maxY else r.minX - n.minX, eps)
                    // Bar length is relative to the largest sibling, not to the total: in A (6, 1,
                    // 3) the bars take 1, 1/6 and 1/2 of the nested height or width, and at the
                    // root B gets 0.6 of A's.
                    assertEquals(m.getSize(child) / largest, if (horizontal) r.height / n.height else r.width / n.width, eps)
                }
                assertNoOverlap(children.map { m.box(it) })
            }
        }
    }

    @Test
    fun icicleGivesEachLevelAColumn() {
        val m = layout(IcicleAlgorithm())
        for (parent in m.parents()) {
            val p = m.box(parent)
            // y holds where the next child must begin, so siblings are checked to follow one
            // another down the column with no gap.
            var y = p.y
            for (child in m.getChildren(parent)) {
                val r = m.box(child)
                // Two levels: columns half the root's width, each right of its parent's.
                assertEquals(listOf(if (parent === m.root) p.x else p.maxX, bounds.width / 2), listOf(r.x, r.width))
                assertEquals(y, r.y, eps)
                // Heights split the parent's box by size: with a root box 400 high, A is 250 and B
                // 150 high.
                assertEquals(p.height * m.getSize(child) / m.getSize(parent), r.height, eps)
                y = r.maxY
            }
        }
    }

    // Distance between centres minus the sum of the radii, taking width as the diameter: negative
    // when two circles overlap, zero when they touch.
    private fun gap(a: Ellipse2D, b: Ellipse2D) = hypot(a.centerX - b.centerX, a.centerY - b.centerY) - (a.width + b.width) / 2

    @Test
    fun circleAlgorithmsPackChildrenInsideTheParentCircle() {
        for (algorithm in listOf(CircularAlgorithm(), CirclePackingAlgorithm())) {
            val m = layout(algorithm)
            for (parent in m.parents()) {
                val outer = m.getShape(parent)
                val circles = m.getChildren(parent).map { m.getShape(it) as Ellipse2D }
                // Diameter squared over size is the same for every sibling exactly when circle
                // areas are in proportion to sizes.
                val areas = m.getChildren(parent).mapIndexed { i, it -> circles[i].width * circles[i].width / m.getSize(it) }
                for ((i, c) in circles.withIndex()) {
                    assertEquals(c.width, c.height, eps)
                    // The root's shape is not a circle, so its children are only checked against
                    // the layout bounds. Otherwise gap plus the child's diameter equals d + r - R,
                    // which is at most zero when a child of radius r, centre distance d, lies
                    // inside a parent of radius R.
                    if (outer !is Ellipse2D) assertInside(c.bounds2D, bounds)
                    else assertTrue(gap(outer, c) + c.width <= eps, "$algorithm")
                    // Each pair is compared once, and circles may touch within eps.
                    for (o in circles.subList(0, i)) assertTrue(gap(c, o) >= -eps, "$algorithm")
                    // Leaves (A: pair packing, B: equal circles): areas in proportion to sizes.
                    if (parent !== m.root) assertEquals(areas[0], areas[i], eps)
                }
            }
        }
        // 20 and 40 children of sizes 5 to 100 pack with no two circles overlapping.
        for (n in listOf(20, 40)) {
            // Sizes run evenly from 5 to 100, in steps of 5 for 20 rows and of 95/39 for 40; with
            // no group-by column every row is a child of the root.
            val rows = List(n) { listOf("A", 5.0 + 95.0 * it / (n - 1)) }
            val m = DefaultTreeMapModel(DefaultDataFrame(listOf("Region", "Sales"), listOf(java.lang.String::class.java, java.lang.Double::class.java), rows))
            m.getSettings().sizeColumn = "Sales"
            // layout() receives m, so the algorithm is set on this model's settings before it is
            // laid out.
            val circles = layout(CirclePackingAlgorithm(), m).getChildren(m.root).map { m.getShape(it) as Ellipse2D }
            for ((i, c) in circles.withIndex()) for (o in circles.subList(0, i)) assertTrue(gap(c, o) >= -eps, "$n")
        }
    }

    @Test
    fun fixedNestingInsetsParentsButNotTheRoot() {
        val m = createModel()
        val defaults = m.getSettings().getColumnSettings(null)
        // The defaults are changed on the model before layout, since layout() only sets the
        // algorithm.
        defaults.setNestingAmount(5.0)
        layout(SliceAndDiceAlgorithm(), m)
        // The root's nested shape is the full bounds even with an amount set, while each region's
        // is inset.
        assertEquals(bounds, m.nested(m.root))
        for (region in m.getChildren(m.root)) {
            val s = m.box(region)
            val n = m.nested(region)
            // An amount of 5 is taken from every side, so width and height each shrink by 10.
            assertEquals(listOf(s.x + 5, s.y + 5, s.width - 10, s.height - 10), listOf(n.x, n.y, n.width, n.height))
            m.getChildren(region).forEach { assertInside(m.box(it), n) }
        }
        // The same model is laid out again, so only the nesting differs between the two checks.
        defaults.nesting = NoneNesting()
        layout(SliceAndDiceAlgorithm(), m)
        // With no nesting, a region's children get its whole shape.
        m.getChildren(m.root).forEach { assertEquals(m.box(it), m.nested(it)) }
    }

    @Test
    fun orderingsDirectionAndVanishingPoint() {
        val m = createModel()
        val settings = m.getSettings()
        val defaults = settings.getColumnSettings(null)
        val a = m.getChildren(m.root).first()
        settings.colorColumn = "Profit" // 1, 3, 2
        settings.setHeightColumn("Rank") // 2, 3, 1

        // The rows of A from left to right, laid out side by side (Sales 6, 1, 3); descending, then ascending.
        fun order(ordering: Ordering, direction: Ordering.SortOrder): String {
            // The ordering and its direction go into the defaults, and A's rows are read back left
            // to right by x and joined as row numbers.
            defaults.setOrdering(ordering)
            defaults.orderingDirection = direction
            layout(SliceAndDiceAlgorithm(HoritzonalOrientationStrategy()), m)
            return m.getChildren(a).sortedBy { m.box(it).x }.joinToString("") { "${it.row}" }
        }
        // Descending follows each column's values for A's rows: Sales 6, 1, 3 gives 021, Profit 1,
        // 3, 2 gives 120, Rank 2, 3, 1 gives 102, and ascending reverses each. Original keeps row
        // order for descending. The field ordering on Rank matches height ordering, whose column
        // is Rank.
        val expected = listOf(OriginalOrdering() to "012 210", SizeOrdering() to "021 120", SizeOrColorOrdering() to "021 120",
            ColorOrdering() to "120 021", HeightOrdering() to "102 201", FieldOrdering<Any, String>("Rank") to "102 201")
        for ((ordering, orders) in expected) assertEquals(orders, "${order(ordering, Descending)} ${order(ordering, Ascending)}", "$ordering")
        // Without a size column, size-or-color orders by colour.
        settings.sizeColumn = null
        assertEquals("120", order(SizeOrColorOrdering(), Descending))

        // Vertical vanishing point 1: squarified rows start at the bottom, not the top.
        layout(SquarifiedAlgorithm(), m)
        // With the default vanishing point, A, the first region, starts at the top edge of the
        // bounds.
        assertEquals(bounds.y, m.box(a).y, eps)
        defaults.orderingVerticalVanishingPoint = 1
        layout(SquarifiedAlgorithm(), m)
        // Nothing else changes between the two layouts, so only the vanishing point moves A to end
        // at the bottom edge.
        assertEquals(bounds.maxY, m.box(a).maxY, eps)
    }
}
