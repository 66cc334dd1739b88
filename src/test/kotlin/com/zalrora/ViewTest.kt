/*
 * Checks the drawn treemap pixel by pixel: a three-country data set grouped by region is painted
 * off screen into a 300x200 image, and colours are sampled at points taken from the model's
 * shapes. Each test changes the view through its setters and then calls draw() before reading
 * bounds, so the shapes match the image just painted. The helpers find a node by name, read its
 * rectangle, read one pixel, or count the pixels in a rectangle that pass a colour test. Exact
 * ARGB values are compared where the expected colour is known, and counts with thresholds where
 * text is involved.
 */
package com.zalrora

import java.awt.image.BufferedImage
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotEquals
import kotlin.test.assertTrue
import org.mkui.color.colorOf
import org.mkui.font.CPFontFactory
import org.mkui.geom.Rectangle2D
import org.molap.dataframe.DefaultDataFrame

class ViewTest {
    private val string = java.lang.String::class.java
    private val double = java.lang.Double::class.java

    /**
     * Europe: France 6, Italy 4; America: USA 10. GDP 30, 40, 60.
     */
    private fun createTreeMap(): DefaultTreeMap<Int, String> {
        val dataFrame = DefaultDataFrame(
            listOf("Region", "Country", "Population", "GDP"),
            listOf(string, string, double, double),
            listOf(
                listOf("Europe", "France", 6.0, 30.0),
                listOf("Europe", "Italy", 4.0, 40.0),
                listOf("America", "USA", 10.0, 60.0)
            )
        )
        // Population sizes the leaves (Europe 10, America 10) and GDP colours them, so France (30)
        // and USA (60) get different colours.
        val treeMap = DefaultTreeMap(dataFrame)
        treeMap.setGroupByByNames("Region")
        treeMap.setSizeByName("Population")
        treeMap.setColorByName("GDP")
        return treeMap
    }

    /**
     * Paints the view's Swing component, sized 300x200, into an image, as Swing does on screen.
     */
    private fun DefaultTreeMap<Int, String>.draw(): BufferedImage {
        val component = getComponent().nativeComponent
        // A component not shown in a window has no size of its own, so it is sized before
        // painting.
        component.setSize(300, 200)
        val image = BufferedImage(300, 200, BufferedImage.TYPE_INT_ARGB)
        val graphics = image.createGraphics()
        component.paint(graphics)
        // Disposing releases the graphics context; the image keeps what was painted.
        graphics.dispose()
        return image
    }

    /**
     * The node of that name: a parent by its group, a leaf by its row (France 0, Italy 1, USA 2).
     */
    private fun DefaultTreeMap<Int, String>.node(name: String) = model!!.preorderEnumeration(model!!.root!!)
        .single { it.getNodeName() == name || model!!.hasNoChildren(it) && it.row == listOf("France", "Italy", "USA").indexOf(name) }

    /**
     * The cast fails for a node whose shape is not a rectangle, so this helper serves rectangular
     * layouts.
     */
    private fun DefaultTreeMap<Int, String>.bounds(name: String) = model!!.getShape(node(name)) as Rectangle2D

    /**
     * Coordinates are truncated to whole pixels, so a centre at 150.5 reads pixel 150.
     */
    private fun BufferedImage.at(x: Double, y: Double) = getRGB(x.toInt(), y.toInt())

    private fun BufferedImage.centre(b: Rectangle2D) = at(b.centerX, b.centerY)

    /**
     * Sum of the red, green and blue channels, from 0 for black to 765 for white; alpha is
     * ignored.
     */
    private fun brightness(rgb: Int) = (rgb shr 16 and 0xff) + (rgb shr 8 and 0xff) + (rgb and 0xff)

    /**
     * The number of pixels in the rectangle whose colour passes the test.
     */
    private fun BufferedImage.count(b: Rectangle2D, test: (Int) -> Boolean) =
        (b.minX.toInt() until b.maxX.toInt()).sumOf { x -> (b.minY.toInt() until b.maxY.toInt()).count { y -> test(getRGB(x, y)) } }

    /**
     * The number of pixels in the rectangle darker than mid grey (text in black).
     */
    private fun BufferedImage.darkPixels(b: Rectangle2D) = count(b) { brightness(it) < 3 * 100 }

    @Test
    fun flatLeavesInTheirColoursInsideTheirParents() {
        val treeMap = createTreeMap()
        val image = treeMap.draw()
        for (name in listOf("France", "Italy", "USA")) {
            // Each leaf's centre pixel must be exactly the colour the model gives it, so flat
            // rendering paints the model colour unchanged.
            assertEquals(treeMap.model!!.getColor(treeMap.node(name))!!.argb, image.centre(treeMap.bounds(name)), name)
        }
        val europe = treeMap.bounds("Europe")
        // Both countries lie within Europe's rectangle, so grouping by region places them inside
        // it on screen.
        assertTrue(europe.contains(treeMap.bounds("France")) && europe.contains(treeMap.bounds("Italy")))
        assertNotEquals(image.centre(treeMap.bounds("France")), image.centre(treeMap.bounds("USA")))
    }

    @Test
    fun surroundDrawsAHeaderBandAboveTheChildren() {
        val treeMap = createTreeMap()
        treeMap.setLabeling(SurroundLabeling())
        val image = treeMap.draw()
        val europe = treeMap.bounds("Europe")
        val france = treeMap.bounds("France")
        // The children start below a band at least as tall as the 12-pixel header font.
        assertTrue(france.minY - europe.minY >= 12, "band ${france.minY - europe.minY}")
        // The band is the strip between Europe's top and France's top, shrunk by one pixel on
        // every side so that its edges are left out.
        val band = Rectangle2D.Double(europe.minX + 1, europe.minY + 1, europe.width - 2, france.minY - europe.minY - 2)
        // The band is in the header background (192 grey) with the header text in black.
        assertEquals(0xffc0c0c0.toInt(), image.at(band.maxX - 2, band.centerY))
        // More than ten pixels below the darkness threshold show that header text is drawn in the
        // band.
        assertTrue(image.darkPixels(band) > 10)

        // Overlay reserves no band: the leaf reaches up to the top of its parent.
        treeMap.setLabeling(OverlayLabeling())
        // Redrawn before the bounds are read, so they come from the overlay layout.
        treeMap.draw()
        assertTrue(treeMap.bounds("France").minY - treeMap.bounds("Europe").minY < 12)
    }

    @Test
    fun cushionIsDarkerAtItsEdgeThanAtItsCentre() {
        val treeMap = createTreeMap()
        treeMap.setRendering(CushionRendering())
        val image = treeMap.draw()
        for (name in listOf("France", "USA")) {
            val b = treeMap.bounds(name)
            val centre = brightness(image.centre(b))
            // Points 3 pixels in from the right and bottom edges must both be darker than the
            // centre, for France and USA alike.
            assertTrue(brightness(image.at(b.maxX - 3, b.centerY)) < centre, name)
            assertTrue(brightness(image.at(b.centerX, b.maxY - 3)) < centre, name)
        }
        // Flat paints the leaf in one colour.
        treeMap.setRendering(FlatRendering())
        val flat = treeMap.draw()
        val b = treeMap.bounds("USA")
        // After redrawing with flat rendering, the pixel 3 in from USA's right edge equals its
        // centre exactly.
        assertEquals(flat.centre(b), flat.at(b.maxX - 3, b.centerY))
    }

    @Test
    fun leafLabelsBelowOverlayHeadersInTheLabelingColours() {
        val treeMap = createTreeMap()
        treeMap.setLabelsByNames("Country")
        val magenta = { rgb: Int -> rgb == 0xffff00ff.toInt() }
        // Green here means the green channel beats both red and blue by more than 30, as the dark
        // green 0, 100, 0 set below does.
        val green = { rgb: Int -> (rgb shr 8 and 0xff) > 30 + maxOf(rgb shr 16 and 0xff, rgb and 0xff) }
        val plain = treeMap.draw()
        val france = treeMap.bounds("France")
        // France's colour; any pixel of another colour inside France is taken as label drawing.
        val blue = treeMap.model!!.getColor(treeMap.node("France"))!!.argb
        // France's label starts below Europe's 12-pixel header, not beside it; no label background by default.
        assertEquals(0, plain.count(Rectangle2D.Double(france.minX + 3, france.minY + 3, 25.0, 8.0)) { it != blue })
        // The 8-pixel strip 3 pixels below France's top held only France's colour, while this
        // strip from 12 pixels down holds more than ten other pixels, the label.
        assertTrue(plain.count(Rectangle2D.Double(france.minX + 3, france.minY + 12, 25.0, 12.0)) { it != blue } > 10)
        // No magenta anywhere in the 300x200 image, so the later magenta count can only come from
        // the background set below.
        assertEquals(0, plain.count(Rectangle2D.Double(0.0, 0.0, 300.0, 200.0), magenta))

        // Dark green stays on the light grey Italy; on the dark blue France the label turns white.
        treeMap.setLabelingForegroundColor(colorOf(0, 100, 0))
        val greenLabels = treeMap.draw()
        assertTrue(greenLabels.count(treeMap.bounds("Italy"), green) > 10)
        assertEquals(0, greenLabels.count(france, green))
        // A brightness over 720 is a channel mean above 240, so these are near-white label pixels
        // in France, none of which is green.
        assertTrue(greenLabels.count(france) { brightness(it) > 3 * 240 } > 10)

        treeMap.setLabelingBackgroundColor(colorOf(255, 0, 255))
        // More than 100 magenta pixels in USA show that the label background is filled behind the
        // text.
        assertTrue(treeMap.draw().count(treeMap.bounds("USA"), magenta) > 100)

        // A label whose first three characters are wider than its leaf in its own font is left out.
        treeMap.setLabelingFont(CPFontFactory.getInstance().createDefaultFont().makeWithSize(100f))
        // With a 100-point font, France shows no near-white pixels, so its label is not drawn at
        // all.
        assertEquals(0, treeMap.draw().count(treeMap.bounds("France")) { brightness(it) > 3 * 240 })
    }

    @Test
    fun icicleParentsInTheirOwnColour() {
        val treeMap = createTreeMap()
        val model = treeMap.model!!
        // Grouping by country as well makes each country a parent of its row, so the non-root
        // parents are Europe, America, France, Italy and USA.
        treeMap.setGroupByByNames("Region", "Country")
        treeMap.setAlgorithm(IcicleAlgorithm())
        val icicle = treeMap.draw()
        val parents = model.preorderEnumeration(model.root!!).filter { !model.isRoot(it) && !model.hasNoChildren(it) }
        assertEquals(5, parents.size)
        for (parent in parents) {
            val b = model.getShape(parent)!!.bounds2D
            // Sampled 3 pixels in from each parent's bottom-left corner, the pixel must be that
            // parent's own colour.
            assertEquals(model.getColor(parent)!!.argb, icicle.at(b.minX + 3, b.maxY - 3), "${parent.getNodeName()}")
        }
        treeMap.setAlgorithm(SquarifiedAlgorithm())
        val squarified = treeMap.draw()
        val europe = treeMap.bounds("Europe")
        // In the squarified layout, the pixel just inside Europe's left edge is not Europe's
        // colour.
        assertNotEquals(model.getColor(treeMap.node("Europe"))!!.argb, squarified.at(europe.minX + 1, europe.centerY))
    }

    @Test
    fun settersByNameChangeTheDrawing() {
        val treeMap = createTreeMap()
        val before = treeMap.draw().centre(treeMap.bounds("France"))

        // Coloured by Region, France and Italy share their category's colour.
        treeMap.setColorByName("Region")
        val byRegion = treeMap.draw()
        assertNotEquals(before, byRegion.centre(treeMap.bounds("France")))
        // Region is a text column, so France and Italy, both in Europe, share one colour, which
        // differs from France's GDP colour checked above.
        assertEquals(byRegion.centre(treeMap.bounds("France")), byRegion.centre(treeMap.bounds("Italy")))

        // Grouped by nothing, Europe's header band goes: France reaches the top, in its colour.
        treeMap.setLabeling(SurroundLabeling())
        val grouped = treeMap.draw()
        val europe = treeMap.bounds("Europe")
        // europe is taken before ungrouping, so the same point is checked with and without the
        // group.
        assertEquals(0xffc0c0c0.toInt(), grouped.at(europe.maxX - 3, europe.minY + 6))
        treeMap.setGroupByByNames()
        val ungrouped = treeMap.draw()
        // Without groups, France starts at y 0, the top of the image.
        assertEquals(0.0, treeMap.bounds("France").minY)
        // The point that showed Europe's grey band now shows France's colour.
        assertEquals(ungrouped.centre(treeMap.bounds("France")), ungrouped.at(europe.maxX - 3, europe.minY + 6))

        // Labels by name are drawn in the leaves, except where the parent's algorithm lays
        // leaves out that need none (a tag cloud's words).
        treeMap.setLabelsByNames("Country")
        assertTrue(treeMap.draw().darkPixels(treeMap.bounds("USA")) > 10)
        // Kotlin delegation forwards every Algorithm member to a squarified algorithm except the
        // overridden flag, so only leaf-label support changes.
        treeMap.setAlgorithm(object : Algorithm by SquarifiedAlgorithm() {
            override val isRenderingLeafLabelsSupported = false
        })
        val unlabelled = treeMap.draw()
        val b = treeMap.bounds("USA")
        // The rectangle starts 2 pixels inside USA and stops 3 short of its far edges, so edges
        // are left out and any dark pixel would be label text.
        assertEquals(0, unlabelled.darkPixels(Rectangle2D.Double(b.x + 2, b.y + 2, b.width - 5, b.height - 5)))
    }
}
