/*
 * Sends AWT mouse and wheel events through dispatchEvent, and key events straight to the key
 * listeners, to a live DefaultTreeMap. It then checks the selection, probe, tooltip, viewport and
 * current root that result. Each test gets a new instance and so a fresh treemap, meaning held
 * keys and zoom do not carry over; pixel positions follow the layout in the class comment.
 */
package com.zalrora

import java.awt.event.InputEvent.ALT_DOWN_MASK
import java.awt.event.InputEvent.BUTTON1_DOWN_MASK
import java.awt.event.InputEvent.BUTTON2_DOWN_MASK
import java.awt.event.InputEvent.CTRL_DOWN_MASK
import java.awt.event.InputEvent.SHIFT_DOWN_MASK
import java.awt.event.KeyEvent
import java.awt.event.MouseEvent
import java.awt.event.MouseWheelEvent
import java.awt.image.BufferedImage
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertSame
import kotlin.test.assertTrue
import org.mkui.geom.Point
import org.molap.dataframe.DefaultDataFrame

/**
 * AWT events sent to the view's Swing component (400 x 300). Europe fills x 0..240: Paris (4) above Rome (2);
 * America x 240..400: Boston (3) above Lima (1); each leaf inset 2 pixels in its parent.
 */
class InteractionTest {
    private val string = java.lang.String::class.java
    private val treeMap = DefaultTreeMap(
        DefaultDataFrame(
            listOf("Region", "City", "Sales"), listOf(string, string, java.lang.Double::class.java),
            listOf(
                listOf("Europe", "Paris", 4.0), listOf("Europe", "Rome", 2.0),
                listOf("America", "Boston", 3.0), listOf("America", "Lima", 1.0)
            )
        )
    ).apply {
        setGroupByByNames("Region")
        setSizeByName("Sales")
        // The layout fills this size, so every pixel position below depends on 400 x 300.
        getComponent().nativeComponent.setSize(400, 300)
    }
    private val component = treeMap.getComponent().nativeComponent
    private val view = treeMap.view!!
    private val model = treeMap.model!!
    /**
     * Preorder visits Europe's leaves before America's, giving Paris, Rome, Boston, Lima.
     */
    private val leaves = model.preorderEnumeration(model.root).filter { model.hasNoChildren(it) }
    private val paris = leaves[0]
    private val rome = leaves[1]
    private val boston = leaves[2]
    private val lima = leaves[3]

    private fun mouse(id: Int, x: Int, y: Int, mask: Int = BUTTON1_DOWN_MASK, clicks: Int = 1, button: Int = MouseEvent.BUTTON1) =
        component.dispatchEvent(MouseEvent(component, id, 0L, mask, x, y, clicks, false, button))

    /**
     * The left button flag is always added to mask.
     */
    private fun press(x: Int, y: Int, mask: Int = 0, clicks: Int = 1) = mouse(MouseEvent.MOUSE_PRESSED, x, y, mask or BUTTON1_DOWN_MASK, clicks)

    /** A drag from x0, y0 to x, y, then the release; the first drag event only records its point. */
    private fun drag(x0: Int, y0: Int, x: Int, y: Int, mask: Int = BUTTON1_DOWN_MASK, release: Boolean = true) {
        mouse(MouseEvent.MOUSE_DRAGGED, x0, y0, mask, 0, MouseEvent.NOBUTTON)
        mouse(MouseEvent.MOUSE_DRAGGED, x, y, mask, 0, MouseEvent.NOBUTTON)
        if (release) mouse(MouseEvent.MOUSE_RELEASED, x, y, 0)
    }

    /** Headless AWT drops key events of a component in no focused window: they go to its key listeners. */
    private fun key(code: Int, pressed: Boolean = true) = component.keyListeners.forEach {
        // The event carries no character, only the key code.
        val event = KeyEvent(component, if (pressed) KeyEvent.KEY_PRESSED else KeyEvent.KEY_RELEASED, 0L, 0, code, KeyEvent.CHAR_UNDEFINED)
        if (pressed) it.keyPressed(event) else it.keyReleased(event)
    }

    private fun selected() = model.selection.toSet()

    private fun assertViewport(x: Double, y: Double, width: Double, height: Double) {
        val viewport = view.viewport
        // Rounded to 3 decimals, absorbing floating error from the zoom factors.
        assertEquals(listOf(x, y, width, height), listOf(viewport.x, viewport.y, viewport.width, viewport.height).map { Math.round(it * 1000) / 1000.0 })
    }

    @Test
    fun clickAndMultipleSelectionToggle() {
        // (120, 100) lies in Paris, x 0..240 and y 0..200.
        press(120, 100)
        assertEquals(setOf(paris), selected())
        // (320, 113) lies in Boston, x 240..400 and y 0..225; Ctrl adds it to the selection.
        press(320, 113, CTRL_DOWN_MASK)
        assertEquals(setOf(paris, boston), selected())
        assertTrue(view.isSelectionMode)
        // Ctrl on a selected leaf removes it; with one leaf left, the mode turns off again.
        press(120, 100, CTRL_DOWN_MASK)
        assertEquals(setOf(boston), selected())
        assertFalse(view.isSelectionMode)
        // y 248 is in Rome, below Paris; a plain press replaces the selection.
        press(120, 248)
        assertEquals(setOf(rome), selected())
        // A plain drag onto empty space beyond the view leaves the selection as it was.
        drag(120, 248, 450, 350)
        assertEquals(setOf(rome), selected())
        // The view set again after another holds the controller's listeners once: the toggle acts once.
        treeMap.controller!!.setView(DefaultTreeMapView())
        treeMap.controller!!.setView(view)
        // A listener registered twice would toggle Paris in and then out again, leaving only Rome.
        press(120, 100, CTRL_DOWN_MASK)
        assertEquals(setOf(rome, paris), selected())
    }

    @Test
    fun rubberBandWithShiftOrAlt() {
        // Shift held (it also enters zooming mode): a left drag still draws the band, which replaces the selection.
        key(KeyEvent.VK_SHIFT)
        press(10, 10, SHIFT_DOWN_MASK)
        drag(20, 20, 230, 290, SHIFT_DOWN_MASK or BUTTON1_DOWN_MASK, release = false)
        // The band starts at the press point (10, 10), not at the first drag event: 230 - 10 = 220
        // wide and 290 - 10 = 280 high.
        val band = view.rubberBand.rubberBandScreen!!
        assertEquals(listOf(10.0, 10.0, 220.0, 280.0), listOf(band.x, band.y, band.width, band.height))
        // The band, x 10..230, stops short of America at 240.
        assertEquals(setOf(paris, rome), selected())
        // Each stretch selects the leaves in the band anew.
        mouse(MouseEvent.MOUSE_DRAGGED, 230, 150, SHIFT_DOWN_MASK or BUTTON1_DOWN_MASK, 0, MouseEvent.NOBUTTON)
        // The band now ends at y 150, above Rome's top at 200.
        assertEquals(setOf(paris), selected())
        mouse(MouseEvent.MOUSE_RELEASED, 230, 150, 0)
        assertNull(view.rubberBand.rubberBandScreen)
        key(KeyEvent.VK_SHIFT, false)

        // The press at (300, 290) is in Lima; the band up to (310, 100) spans Lima and Boston.
        press(300, 290, ALT_DOWN_MASK)
        drag(300, 280, 310, 100, ALT_DOWN_MASK or BUTTON1_DOWN_MASK)
        assertEquals(setOf(boston, lima), selected())
        // With the multiple-selection key the band adds to the selection (the press toggled Rome in).
        press(120, 280, ALT_DOWN_MASK or CTRL_DOWN_MASK)
        // This band, x 120..130 and y 150..280, covers Paris and Rome. Both join Boston and Lima;
        // Rome was already toggled in.
        drag(120, 270, 130, 150, ALT_DOWN_MASK or CTRL_DOWN_MASK or BUTTON1_DOWN_MASK)
        assertEquals(setOf(boston, lima, rome, paris), selected())
    }

    @Test
    fun probingAndToolTip() {
        treeMap.setToolTipByNames("City", "Sales")
        mouse(MouseEvent.MOUSE_ENTERED, 120, 100, 0, 0, MouseEvent.NOBUTTON)
        assertSame(paris, model.probing.selected)
        mouse(MouseEvent.MOUSE_MOVED, 320, 113, 0, 0, MouseEvent.NOBUTTON)
        assertSame(boston, model.probing.selected)
        val toolTip = view.toolTip
        assertSame(boston, toolTip.node)
        // 230 pixels wide plus one and the 2-pixel insets; one row per tooltip column.
        val size = toolTip.getPreferredSize(null)!!
        assertEquals(235, size.iwidth)
        treeMap.setToolTipByNames("City")
        val oneRow = toolTip.getPreferredSize(null)!!.iheight
        // The check keeps to relative heights: one row is taller than 5 pixels, and two rows are
        // taller than one.
        assertTrue(oneRow > 5 && size.iheight > oneRow, "$oneRow, ${size.iheight}")
        // Anchored 20 right and 7 below Boston's centre, flipped to its left as it would pass the right edge.
        val centre = view.getRenderedShape(boston)!!.bounds2D
        val location = toolTip.getPopupLocation()!!
        // Boston's centre is about x 320. To its right, 320 + 20 + 235 = 575 would pass 400, so
        // the left edge goes to 320 - 20 - 235 = 65.
        assertEquals(listOf(centre.centerX.toInt() - 20 - 235, centre.centerY.toInt() + 7), listOf(location.ix, location.iy))

        // (420, 113) is outside the 400-pixel width; leaving clears both the probe and the
        // tooltip.
        mouse(MouseEvent.MOUSE_EXITED, 420, 113, 0, 0, MouseEvent.NOBUTTON)
        assertNull(model.probing.selected)
        assertNull(toolTip.node)
        assertNull(toolTip.getPopupLocation())
    }

    @Test
    fun wheelAndPageKeysChangeTheViewport() {
        // One notch away from the user zooms in by a fifth about the pointer (world x 100, y 150).
        component.dispatchEvent(
            MouseWheelEvent(component, MouseEvent.MOUSE_WHEEL, 0L, 0, 100, 150, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, -1)
        )
        // The extent shrinks by a fifth to 320 x 240 while world (100, 150) stays under the
        // pointer: x = 100 - 100 × 0.8 = 20, y = 150 - 150 × 0.8 = 30.
        assertViewport(20.0, 30.0, 320.0, 240.0)
        key(KeyEvent.VK_PAGE_UP)
        assertViewport(0.0, 0.0, 400.0, 300.0)
        // At full extent, x 245 is just inside America, so the point is in Boston.
        assertSame(boston, view.getNode(Point(245, 100)))
        key(KeyEvent.VK_PAGE_DOWN)
        // Page Down zooms by the same fifth about the centre: (400 - 320) / 2 = 40, (300 - 240) /
        // 2 = 30.
        assertViewport(40.0, 30.0, 320.0, 240.0)
        // The screen follows the viewport: x 245 now shows world x 236, in Paris.
        assertSame(paris, view.getNode(Point(245, 100)))
    }

    @Test
    fun drillDownAndUp() {
        val europe = model.getParent(paris)!!
        // (120, 248) is in Rome; a double click makes its parent Europe the current root and
        // clears the selection.
        press(120, 248, clicks = 2)
        assertSame(europe, model.currentRoot)
        assertTrue(selected().isEmpty())
        // Europe now fills the whole view, so its two leaves are laid out anew and Rome lands
        // under x 390.
        assertSame(rome, view.getNode(Point(390, 100)))
        // A leaf has no children to show: the current root stays.
        press(390, 100, clicks = 2)
        assertSame(europe, model.currentRoot)
        key(KeyEvent.VK_UP)
        assertSame(model.root, model.currentRoot)
        key(KeyEvent.VK_UP)
        assertSame(model.root, model.currentRoot)
        // ArrowDown drills towards the probed node.
        mouse(MouseEvent.MOUSE_MOVED, 320, 261, 0, 0, MouseEvent.NOBUTTON)
        key(KeyEvent.VK_DOWN)
        // Drilling goes one level down, to Lima's parent America, not to Lima itself.
        assertSame(model.getParent(lima), model.currentRoot)
    }

    @Test
    fun selectionOutsideTheCurrentRootIsNotOutlined() {
        // The pixels painted in the yellow of the selection frame (antialiased over the leaf and the border).
        fun framed() = BufferedImage(400, 300, BufferedImage.TYPE_INT_ARGB).also { component.paint(it.createGraphics()) }
            .getRGB(0, 0, 400, 300, null, 0, 400).count { (it shr 16 and 0xff) > 150 && (it shr 8 and 0xff) > 150 && (it and 0xff) < 100 }
        press(320, 113)
        assertTrue(framed() > 0)
        // ArrowDown towards the probed Paris: Boston is not in the view, and its frame goes until the drill up.
        mouse(MouseEvent.MOUSE_MOVED, 120, 100, 0, 0, MouseEvent.NOBUTTON)
        key(KeyEvent.VK_DOWN)
        assertSame(model.getParent(paris), model.currentRoot)
        assertEquals(0, framed())
        key(KeyEvent.VK_UP)
        assertTrue(framed() > 0)
    }

    @Test
    fun icicleNodesFoundUnderTheirCentres() {
        treeMap.setGroupByByNames("Region", "City")
        treeMap.setAlgorithm(IcicleAlgorithm())
        treeMap.setToolTipByNames("City")
        val nodes = model.preorderEnumeration(model.root).filter { it !== model.root }
        // Regions, then cities, then the rows: 2 + 4 + 4 = 10 nodes below the root.
        assertEquals(10, nodes.size)
        for (node in nodes) {
            // Each node, parent or leaf, must be the one found at the centre of its own screen
            // shape.
            val centre = view.worldToScreen(node)!!.bounds2D
            assertSame(node, view.getNode(Point(centre.centerX.toInt(), centre.centerY.toInt())), "${node.getNodeName()}")
        }
        // Hovering a leaf shows its tooltip; a double click on it drills into its region.
        val leaf = view.worldToScreen(nodes.last())!!.bounds2D
        mouse(MouseEvent.MOUSE_MOVED, leaf.centerX.toInt(), leaf.centerY.toInt(), 0, 0, MouseEvent.NOBUTTON)
        assertSame(nodes.last(), view.toolTip.node)
        press(leaf.centerX.toInt(), leaf.centerY.toInt(), clicks = 2)
        assertSame(model.getChildren(model.root).last(), model.currentRoot)
    }

    @Test
    fun modeKeysHeldAndReleased() {
        // Starts from the viewport 40, 30, 320, 240, where one screen pixel is 0.8 world units.
        key(KeyEvent.VK_PAGE_DOWN)
        // Space held (with key repeat): a left drag of (-20, -10) pixels moves the viewport by (16, 8).
        key(KeyEvent.VK_SPACE)
        // The repeated press, as key repeat sends it, must keep the mode on.
        key(KeyEvent.VK_SPACE)
        press(200, 150)
        drag(200, 150, 180, 140)
        // The viewport moves against the pointer: 40 + 20 × 0.8 = 56, 30 + 10 × 0.8 = 38.
        assertViewport(56.0, 38.0, 320.0, 240.0)
        // Released: the same drag selects the leaf under the pointer again and leaves the viewport.
        key(KeyEvent.VK_SPACE, false)
        press(200, 150)
        drag(200, 150, 300, 250)
        // Screen (300, 250) is world 56 + 240 = 296, 38 + 200 = 238, past x 240 and y 225, which
        // puts it in Lima.
        assertEquals(setOf(lima), selected())
        assertViewport(56.0, 38.0, 320.0, 240.0)
        // Z held: a middle drag 50 pixels up halves the extent about the pointer (world 216, 118).
        key(KeyEvent.VK_Z)
        drag(200, 150, 200, 100, BUTTON2_DOWN_MASK)
        key(KeyEvent.VK_Z, false)
        // Halving about screen (200, 100), with one screen pixel now 0.4 world units: x = 216 -
        // 200 × 0.4 = 136, y = 118 - 100 × 0.4 = 78.
        assertViewport(136.0, 78.0, 160.0, 120.0)
        // With Z released, the same middle drag leaves the viewport as it was.
        drag(200, 150, 200, 100, BUTTON2_DOWN_MASK)
        assertViewport(136.0, 78.0, 160.0, 120.0)
    }
}
