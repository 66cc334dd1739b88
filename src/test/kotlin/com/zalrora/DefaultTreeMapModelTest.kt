/*
 * Each test builds a fresh model over a small data frame, changes settings through getSettings()
 * or the column settings, then checks what the model derives. It covers the group-by tree, sizes
 * under each scale, aggregates of a column over a node's leaves, settings that fall back to the
 * defaults, colours, and the enclosing circle and hull of a parent's points.
 */
package com.zalrora

import kotlin.math.ln
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotEquals
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlin.test.assertSame
import kotlin.test.assertTrue
import org.mkui.color.colorOf
import org.mkui.colormap.MutableColorMap
import org.molap.dataframe.DefaultDataFrame

class DefaultTreeMapModelTest {
    /**
     * The boxed classes match the boxed values in the rows; Double::class.java would give the
     * primitive double class.
     */
    private val string = java.lang.String::class.java
    private val double = java.lang.Double::class.java

    /**
     * Europe: France (Paris 4, Lyon 2), Italy (Rome 3); America: USA (Boston 1).
     */
    private fun createModel(): DefaultTreeMapModel<Int, String> {
        // Sales sum to 10, of which Europe has 9 and France 6; Profit runs 10, 4, 6, -2 in row
        // order.
        val dataFrame = DefaultDataFrame(
            listOf("Region", "Country", "City", "Sales", "Profit"),
            listOf(string, string, string, double, double),
            listOf(
                listOf("Europe", "France", "Paris", 4.0, 10.0),
                listOf("Europe", "France", "Lyon", 2.0, 4.0),
                listOf("Europe", "Italy", "Rome", 3.0, 6.0),
                listOf("America", "USA", "Boston", 1.0, -2.0)
            )
        )
        return DefaultTreeMapModel(dataFrame)
    }

    /**
     * single throws unless exactly one child has that name.
     */
    private fun DefaultTreeMapModel<Int, String>.child(node: AbstractTreeMapNode<Int, String>, name: String) =
        getChildren(node).single { it.getNodeName() == name }

    @Test
    fun treeAndSizesForTwoGroupByColumns() {
        val model = createModel()
        model.getSettings().groupByColumns = listOf("Region", "Country")
        model.getSettings().sizeColumn = "Sales"

        val root = model.root
        assertSame(root, model.currentRoot)
        // Groups come in the order they first appear in the rows.
        assertEquals(listOf("Europe", "America"), model.getChildren(root).map { it.getNodeName() })
        val europe = model.child(root, "Europe")
        val france = model.child(europe, "France")
        assertEquals(listOf("France", "Italy"), model.getChildren(europe).map { it.getNodeName() })
        // OneLevelIterator yields the node, then its direct children only.
        assertEquals(listOf(europe, france, model.child(europe, "Italy")), OneLevelIterator(model, europe).asSequence().toList())
        // Leaves carry their row index: Paris 0, Lyon 1.
        assertEquals(listOf(0, 1), model.getChildren(france).map { it.row })
        // The root is level 0, a region level 1 and a country level 2.
        assertEquals(2, model.getLevel(france))
        assertSame(europe, model.getParent(france))
        assertTrue(model.isRoot(root))
        assertFalse(model.hasNoChildren(france))
        assertTrue(model.hasNoChildren(model.getChildren(france).first()))
        // A node's group-by column is the one whose value names it.
        assertEquals("Region", model.getGroupByColumn(europe))
        assertEquals("Country", model.getGroupByColumn(france))

        // Sizes add up from the leaves: France 4 + 2 = 6, Europe 6 + 3 = 9, root 9 + 1 = 10.
        assertEquals(10.0, model.getSize(root))
        assertEquals(9.0, model.getSize(europe))
        assertEquals(6.0, model.getSize(france))
        assertEquals(listOf(4.0, 2.0), model.getChildren(france).map { model.getSize(it) })

        // Without a size column each row counts 1.
        model.getSettings().sizeColumn = null
        assertEquals(4.0, model.getSize(model.root))

        // Without group-by columns the leaves hang off the root.
        model.getSettings().groupByColumns = emptyList()
        assertEquals(4, model.getChildCount(model.root))
        assertTrue(model.getChildren(model.root).all { model.hasNoChildren(it) })
    }

    @Test
    fun aggregations() {
        val model = createModel()
        model.getSettings().groupByColumns = listOf("Region")
        model.getSettings().sizeColumn = "Sales"
        // null returns the defaults. Profit has no settings of its own, so an aggregation set here
        // applies to it.
        val defaults = model.getSettings().getColumnSettings(null)
        val europe = model.child(model.root, "Europe")

        // Each call swaps the default aggregation, then aggregates Profit over Europe's leaves 10,
        // 4 and 6.
        fun value(aggregation: Aggregation): Any? {
            defaults.aggregation = aggregation
            return model.getAggregateValue(europe, "Profit")
        }

        // The sum is 20, so the average is 20 / 3; count is 3, min 4 and max 10.
        assertEquals(20.0, value(SumAggregation()))
        assertEquals(20.0 / 3, value(AverageAggregation()))
        assertEquals(3.0, value(CountAggregation()))
        assertEquals(4.0, value(MinAggregation()))
        assertEquals(10.0, value(MaxAggregation()))
        val mean = 20.0 / 3
        // Population deviation: the squared differences are divided by 3, not by 2.
        val deviation = Math.sqrt(((10 - mean) * (10 - mean) + (4 - mean) * (4 - mean) + (6 - mean) * (6 - mean)) / 3)
        assertEquals(deviation, value(StdDevAggregation()) as Double, 1e-12)
        assertNull(value(NoneAggregation()))
        // Weighted by Sales (4, 2, 3 of 9).
        assertEquals((10.0 * 4 + 4.0 * 2 + 6.0 * 3) / 9, value(SizeWeightedAggregation()) as Double, 1e-12)

        // A leaf gives its own value; a text column gives the value all the leaves share.
        assertEquals(-2.0, model.getAggregateValue(model.getChildren(model.child(model.root, "America")).first(), "Profit"))
        assertEquals("Europe", model.getAggregateValue(europe, "Region"))
        // France and Italy differ, so Country has no common value and gives null.
        assertNull(model.getAggregateValue(europe, "Country"))
    }

    @Test
    fun scales() {
        val model = createModel()
        model.getSettings().sizeColumn = "Sales"
        val defaults = model.getSettings().getColumnSettings(null)

        fun sizes(scale: Scale): List<Double> {
            // Scales set on the defaults reach Sales. With no group-by, the leaves Paris, Lyon,
            // Rome and Boston hang off the root.
            defaults.scale = scale
            return model.getChildren(model.root).map { model.getSize(it) }
        }

        assertEquals(listOf(4.0, 2.0, 3.0, 1.0), sizes(OriginalScale()))
        assertEquals(listOf(0.25, 0.5, 1.0 / 3, 1.0), sizes(InverseScale()))
        assertEquals(listOf(ln(4.0), ln(2.0), ln(3.0), 0.0), sizes(LogScale()))
        assertEquals(listOf(ln(5.0), ln(3.0), ln(4.0), ln(2.0)), sizes(Log1pScale()))
        // The largest minus each value: 4 - 4 = 0 for Paris, 4 - 1 = 3 for Boston.
        assertEquals(listOf(0.0, 2.0, 1.0, 3.0), sizes(MaxScale()))
        // Each value minus the smallest, 1: Paris 4 - 1 = 3, Boston 0.
        assertEquals(listOf(3.0, 1.0, 2.0, 0.0), sizes(MinScale()))
        // The root sums the leaves under the last scale set: 3 + 1 + 2 + 0 = 6.
        assertEquals(6.0, model.getSize(model.root))
    }

    @Test
    fun columnSettingsOverDefaults() {
        val model = createModel()
        val settings = model.getSettings()
        val defaults = settings.getColumnSettings(null)
        val sales = settings.getColumnSettings("Sales")
        assertTrue(defaults.isDefaults)
        // The same settings object comes back on each call for a column.
        assertSame(sales, settings.getColumnSettings("Sales"))
        assertTrue(defaults.algorithm is SquarifiedAlgorithm)
        assertTrue(sales.algorithm is SquarifiedAlgorithm)

        var changes = 0
        model.addChangeListener { changes++ }

        val log = LogScale()
        // The column reads its own value while the defaults keep OriginalScale.
        sales.scale = log
        assertSame(log, sales.scale)
        assertTrue(defaults.scale is OriginalScale)
        assertTrue(changes > 0)

        // Switched back to the defaults, then to its own value again.
        sales.isOverrideDefaults = false
        // With overriding off, the column reads the defaults but keeps its own value, as the next
        // check shows.
        assertTrue(sales.scale is OriginalScale)
        sales.isOverrideDefaults = true
        assertSame(log, sales.scale)

        // Reset drops its own values.
        sales.reset()
        assertTrue(sales.scale is OriginalScale)

        // setProperty by key, on a column and on the defaults.
        val max = MaxScale()
        sales.setProperty(AbstractTreeMapColumnSettings.PROPERTY_SCALE, max)
        // getProperty gives the value in effect; getPropertyOverride gives the column's own value.
        assertSame(max, sales.getProperty("scale"))
        assertSame(max, sales.getPropertyOverride("scale"))
        sales.setProperty(AbstractTreeMapColumnSettings.PROPERTY_NESTING_AMOUNT, 5.0)
        assertEquals(5.0, sales.nestingAmount)
        val slice = SliceAndDiceAlgorithm()
        // A change to the defaults reaches Profit, which overrides nothing.
        defaults.setProperty(AbstractTreeMapColumnSettings.PROPERTY_ALGORITHM, slice)
        assertSame(slice, settings.getColumnSettings("Profit").algorithm)
        // Reset on the defaults restores SquarifiedAlgorithm for the columns that follow them.
        defaults.reset()
        assertTrue(settings.getColumnSettings("Profit").algorithm is SquarifiedAlgorithm)
    }

    @Test
    fun colours() {
        val model = createModel()
        val settings = model.getSettings()
        // With no group-by, the root's children are the rows: Paris, Lyon, Rome, Boston.
        val leaves = model.getChildren(model.root).toList()

        // Profit runs from -2 (Boston) to 10 (Paris) along the predefined gradient.
        settings.colorColumn = "Profit"
        assertEquals("Profit", settings.getColorColumnSelection().selected)
        // leaves[0] is Paris with the highest Profit and leaves[3] is Boston with the lowest, so
        // they take the two ends of the gradient.
        assertEquals(colorOf(215, 48, 39), model.getColor(leaves[0]))
        assertEquals(colorOf(49, 54, 149), model.getColor(leaves[3]))
        assertEquals(-2.0, model.getNumericMin("Profit"))
        assertEquals(10.0, model.getNumericMax("Profit"))

        // Text values are categories: the same value, the same colour.
        settings.colorColumn = "Region"
        assertEquals(model.getColor(leaves[0]), model.getColor(leaves[1]))
        assertNotEquals(model.getColor(leaves[0]), model.getColor(leaves[3]))
        assertEquals(model.getCategoricalColorMap("Region").getColor("Europe"), model.getColor(leaves[0]))

        // A colour map set in the column settings is used instead.
        val colorMap = MutableColorMap(0.0, 1.0)
        // A one-entry gradient; Rome's Profit of 6 lies outside 0..1 and still gets that colour.
        colorMap.gradient = listOf(colorOf(1, 2, 3))
        settings.getColumnSettings("Profit").colorMap = colorMap
        settings.colorColumn = "Profit"
        assertEquals(colorOf(1, 2, 3), model.getColor(leaves[2]))
    }

    @Test
    fun minimumEnclosingCircleAndConvexHull() {
        // Corners of a hexagon centred on the origin, listed counterclockwise.
        val hexagon = listOf(listOf(2.0, 0.0), listOf(1.0, 2.0), listOf(-1.0, 2.0), listOf(-2.0, 0.0), listOf(-1.0, -2.0), listOf(1.0, -2.0))
        // Group a is a triangle with the inner point (2, 1), b is a bare triangle, and c is the
        // hexagon with the inner point (0.5, 0.5).
        val dataFrame = DefaultDataFrame(
            listOf("G", "X", "Y"),
            listOf(string, double, double),
            listOf(
                listOf("a", 0.0, 0.0),
                listOf("a", 4.0, 0.0),
                listOf("a", 2.0, 4.0),
                listOf("a", 2.0, 1.0)
            ) + listOf(listOf(0.0, 0.0), listOf(1.0, 1.0), listOf(2.0, 0.0)).map { listOf("b") + it } +
                (hexagon + listOf(listOf(0.5, 0.5))).map { listOf("c") + it }
        )
        val model = DefaultTreeMapModel(dataFrame)
        model.getSettings().groupByColumns = listOf("G")
        fun parent(name: String) = model.child(model.root, name) as ParentTreeMapNode<Int, String>

        // The circle through (0,0), (4,0) and (2,4): centre (2,1.5), radius 2.5.
        val mec = parent("a").getMEC("X", "Y")!!
        // The circle comes back as its bounding square: x = 2 - 2.5, y = 1.5 - 2.5, side 2 × 2.5.
        assertEquals(-0.5, mec.x, 1e-9)
        assertEquals(-1.0, mec.y, 1e-9)
        assertEquals(5.0, mec.width, 1e-9)
        assertEquals(5.0, mec.height, 1e-9)

        // The hull is the triangle; the inner point is left out.
        fun hull(name: String): List<List<Double>> {
            val vertices = ArrayList<List<Double>>()
            val iterator = parent(name).getCH("X", "Y")!!.pathIterator
            // Six values, room for the three points of the largest path segment.
            val coordinates = DoubleArray(6)
            while (!iterator.isDone) {
                // Only the first point of each segment other than the close is kept.
                if (iterator.currentSegment(coordinates) != java.awt.geom.PathIterator.SEG_CLOSE) {
                    // Rounded to 9 decimals so floating noise cannot split equal vertices in the
                    // sets compared below.
                    vertices.add(listOf(Math.round(coordinates[0] * 1e9) / 1e9, Math.round(coordinates[1] * 1e9) / 1e9))
                }
                iterator.next()
            }
            return vertices
        }
        assertEquals(setOf(listOf(0.0, 0.0), listOf(4.0, 0.0), listOf(2.0, 4.0)), hull("a").toSet())
        // The size also catches a vertex repeated in the path, which the set would hide.
        assertEquals(3, hull("a").size)
        // The apex of a triangle whose first pass pops no point stays, and so do the six corners of a hexagon.
        assertEquals(setOf(listOf(0.0, 0.0), listOf(1.0, 1.0), listOf(2.0, 0.0)), hull("b").toSet())
        assertEquals(3, hull("b").size)
        assertEquals(hexagon.toSet(), hull("c").toSet())
        assertEquals(6, hull("c").size)
    }

    @Test
    fun colorMapPanelModel() {
        val model = createModel()
        @Suppress("UNCHECKED_CAST")
        val panelModel = TreeMapColorMapPanelModel<Any>(model as TreeMapModel<Any, Any, Any>)
        model.getSettings().colorColumn = "Profit"
        assertEquals("Profit", panelModel.colorSelection.selected)

        // Until a custom map is set, the current map is the predefined one.
        assertSame(model.getPredefinedColorMap("Profit"), panelModel.getCurrentColorMap("Profit"))
        val custom = panelModel.getCustomColorMap("Profit")
        panelModel.setCurrentColorMap("Profit", custom)
        assertSame(custom, panelModel.getCurrentColorMap("Profit"))
        // Setting the current map writes it into the column settings.
        assertSame(custom, model.getSettings().getColumnSettings("Profit").colorMap)
        assertNotNull(panelModel.getCategoricalColorMap("Region"))
        assertEquals(Double::class, panelModel.getType("Profit"))
        assertEquals(String::class, panelModel.getType("Region"))
        assertEquals(-2.0, panelModel.getNumericMin("Profit"))
        assertEquals(10.0, panelModel.getNumericMax("Profit"))
        assertNull(panelModel.getFormat("Profit"))
    }
}
