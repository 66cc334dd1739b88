/*
 * Shows a tree map model in a Swing component. The current root is laid out in a world rectangle
 * as large as the component, two bounded range models hold the visible window of that world, and a
 * screen transform maps the window to pixels. Every geometric query and every paint first calls
 * ensureLayout, which refits the world after a resize and lays the root out again after a model,
 * data or root change. Painting runs the fixed renderer list into a Compose bitmap. AWT input is
 * converted to canvas events and handed to the registered listeners in registration order.
 */
package com.zalrora

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.graphics.toAwtImage
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import com.macrofocus.common.geom.Dimension
import com.macrofocus.common.interval.MutableBoundedInterval
import com.macrofocus.common.selection.SelectionListener
import com.zalrora.crossplatform.ComposeTGraphics
import com.zalrora.crossplatform.TGraphics
import java.awt.Graphics
import java.awt.event.KeyAdapter
import java.awt.event.MouseAdapter
import java.awt.event.MouseWheelEvent as AwtMouseWheelEvent
import java.awt.event.KeyEvent as AwtKeyEvent
import java.awt.event.MouseEvent as AwtMouseEvent
import javax.swing.JComponent
import kotlin.math.min
import kotlin.math.roundToInt
import org.mkui.canvas.ContextMenuEvent
import org.mkui.canvas.ContextMenuListener
import org.mkui.canvas.KeyEvent
import org.mkui.canvas.KeyListener
import org.mkui.canvas.MouseEvent
import org.mkui.canvas.MouseListener
import org.mkui.canvas.MouseMotionListener
import org.mkui.canvas.MouseWheelEvent
import org.mkui.canvas.MouseWheelListener
import org.mkui.color.MkColor
import org.mkui.component.CPComponent
import org.mkui.geom.AffineTransform
import org.mkui.geom.Point
import org.mkui.geom.Rectangle
import org.mkui.geom.Rectangle2D
import org.mkui.geom.Shape
import org.mkui.geom.TextShape

/**
 * Default implementation of [TreeMapView]: a Swing component that lays the current root out in a
 * world as large as the component (again when the component is resized or the model changes) and
 * draws the visible window of it through [ComposeTGraphics].
 */
class DefaultTreeMapView<N, Row : Any, Column : Any> : TreeMapView<N, Row, Column> {
    /**
     * Listeners fire in the order they were added; adding one twice makes it fire twice, and
     * removing it drops only its first occurrence.
     */
    private val keyHandlers = ArrayList<KeyListener>()
    private val mouseHandlers = ArrayList<MouseListener>()
    private val motionHandlers = ArrayList<MouseMotionListener>()
    private val wheelHandlers = ArrayList<MouseWheelListener>()
    private val contextMenuHandlers = ArrayList<ContextMenuListener>()

    /**
     * The transform axes read this component's current width and height on every call, so the
     * mapping follows resizes without being rebuilt.
     */
    private val swingComponent = ViewComponent()
    override val component = CPComponent(swingComponent)

    /**
     * Both ranges start empty; ensureLayout gives them the component's size as minimum and maximum
     * on the first call where that size is positive.
     */
    private val xRange = MutableBoundedInterval(0.0, 0.0, 0.0, 0.0)
    private val yRange = MutableBoundedInterval(0.0, 0.0, 0.0, 0.0)
    private val transform = ScreenTransform(
        ScreenTransform.Axis(xRange) { swingComponent.width },
        ScreenTransform.Axis(yRange) { swingComponent.height }
    )

    /**
     * Size of the component when the world was last fitted to it.
     */
    private var worldWidth = 0
    private var worldHeight = 0
    /**
     * Cleared when the model, its data, the current root or the component size changes;
     * ensureLayout lays the root out again only while it is false.
     */
    private var layoutValid = false

    /**
     * Renderers in painting order. Parents are painted twice: their backgrounds (pass 0) before
     * the leaves, their headers (the last pass) after the leaves and the parent borders.
     */
    private val renderers: List<TreeMapRenderer<N, Row, Column>> = listOf(
        BackgroundRootNodeTreeMapRenderer(),
        NodesTreeMapRenderer(BackgroundParentNodeRenderer(), 0),
        NodesTreeMapRenderer(LeafNodeRenderer(true)),
        NodesTreeMapRenderer(BorderParentNodeRenderer(), 0),
        NodesTreeMapRenderer(BackgroundParentNodeRenderer(), 1),
        NodesTreeMapRenderer(HighlightParentNodeRenderer()),
        NodesTreeMapRenderer(SelectionNodeRenderer()),
        TreeMapRenderer { g, _, _ -> rubberBand.paint(g) }
    )

    /**
     * Setting a model invalidates the layout, but the window is reset only when the component size
     * differs from the last fitted one, so a new model in a view of unchanged size keeps the
     * previous zoom.
     */
    override var model: TreeMapModel<N, Row, Column>? = null
        set(value) {
            field = value
            layoutValid = false
            if (value != null) {
                // Listeners stay on a model that is replaced; they act only while it is shown.
                value.addChangeListener {
                    if (model === value) {
                        layoutValid = false
                        repaint()
                    }
                }
                // One listener instance serves all four selection models, and it repaints only
                // while this model is still the one shown.
                val repaintOnChange = SelectionListener { if (model === value) repaint() }
                value.selection.addSelectionListener(repaintOnChange)
                value.highlighting.addSelectionListener(repaintOnChange)
                value.filter.addSelectionListener(repaintOnChange)
                value.search.addSelectionListener(repaintOnChange)
                // Probing also updates the tooltip, which is given the currently probed node
                // before the view repaints.
                value.probing.addSelectionListener {
                    if (model === value) {
                        toolTip.showNode(value.probing.selected)
                        repaint()
                    }
                }
            }
            // The view repaints even when the model is set to null; paint then runs no renderer.
            repaint()
        }

    override var background: MkColor? = null

    override var isSelectionMode = false

    /**
     * Every start, stretch or stop of the band repaints the view; the last renderer draws the band
     * on top of everything else.
     */
    override val rubberBand = RubberBand { repaint() }

    override val labelRenderer: TreeMapLabelRenderer<N, Row, Column> = DefaultTreeMapLabelRenderer()

    override val headerRenderer: TreeMapHeaderRenderer<N, Row, Column> = DefaultTreeMapHeaderRenderer()

    private val tooltipRenderer: TreeMapTooltipRenderer<N, Row, Column> = DefaultTreeMapTooltipRenderer()

    private val headless = HeadlessLabelMeasurer()

    override val toolTip: TreeMapToolTip<N, Row, Column> = DefaultTreeMapToolTip(this)

    /**
     * Any change of the window, whether from a zoom here or from outside edits of the range
     * models, repaints the view.
     */
    init {
        val repaintOnChange = { repaint() }
        xRange.addChangeListener(repaintOnChange)
        yRange.addChangeListener(repaintOnChange)
    }

    override val size: Dimension
        get() = Dimension(swingComponent.width, swingComponent.height)

    /**
     * The range getters run ensureLayout first, so a caller that reads or edits the window sees it
     * fitted to the current size.
     */
    override val xRangeModel: MutableBoundedInterval
        get() {
            ensureLayout()
            return xRange
        }

    override val yRangeModel: MutableBoundedInterval
        get() {
            ensureLayout()
            return yRange
        }

    override val viewport: Rectangle2D
        get() {
            ensureLayout()
            return Rectangle2D.Double(xRange.start, yRange.start, xRange.extent, yRange.extent)
        }

    /**
     * Once fitted, the world spans 0 .. width by 0 .. height in component pixels.
     */
    override val world: Rectangle2D
        get() {
            ensureLayout()
            return Rectangle2D.Double(xRange.minimum, yRange.minimum, xRange.maximum - xRange.minimum, yRange.maximum - yRange.minimum)
        }

    /**
     * Gives how many times the window fits into the world along the tighter axis. A 1000 x 800
     * world showing a 500 x 200 window gives min(2, 4) = 2, and an empty window gives 1.
     */
    override val zoomFactor: Double
        get() {
            ensureLayout()
            if (xRange.extent <= 0 || yRange.extent <= 0) {
                return 1.0
            }
            return min((xRange.maximum - xRange.minimum) / xRange.extent, (yRange.maximum - yRange.minimum) / yRange.extent)
        }

    override val screenTransform: ScreenTransform
        get() {
            ensureLayout()
            return transform
        }

    override fun getTooltipRenderer(): TreeMapTooltipRenderer<N, Row, Column> {
        return tooltipRenderer
    }

    override fun getHeadless(): HeadlessLabelMeasurer {
        return headless
    }

    /**
     * Fits the world to the component when its size changed (showing the whole world again) and
     * lays the current root out in it when the size or the model changed.
     */
    private fun ensureLayout() {
        // With no model, or with a component of zero size, nothing is fitted or laid out and
        // layoutValid is left as it was, so the work happens on a later call.
        val model = model ?: return
        val width = swingComponent.width
        val height = swingComponent.height
        if (width <= 0 || height <= 0) {
            return
        }
        // A resize resets the window to the whole world and drops any zoom. For example, going
        // from 800 x 600 to 1000 x 600 makes the ranges 0 .. 1000 and 0 .. 600, with the window
        // covering both.
        if (width != worldWidth || height != worldHeight) {
            worldWidth = width
            worldHeight = height
            layoutValid = false
            xRange.setMinMax(0.0, width.toDouble())
            yRange.setMinMax(0.0, height.toDouble())
            showWorld()
        }
        if (!layoutValid) {
            // With no current root the layout stays invalid and is tried again on the next call.
            val root = model.currentRoot ?: return
            // The root is always laid out in the full world rectangle, never in the visible
            // window; zooming changes only the ranges, never the layout.
            TreeMapLayout.layout(model, root, Rectangle2D.Double(0.0, 0.0, width.toDouble(), height.toDouble()))
            layoutValid = true
        }
    }

    /**
     * Sets each window's start to the range minimum and its extent to the full span.
     */
    private fun showWorld() {
        xRange.setValue(xRange.minimum, xRange.maximum - xRange.minimum)
        yRange.setValue(yRange.minimum, yRange.maximum - yRange.minimum)
    }

    /**
     * Paints the view with its renderers in order.
     */
    private fun paint(g: TGraphics) {
        // The layout is made current before any renderer runs, so all of them see the same shapes
        // and window. Their order matters because later renderers paint over earlier ones.
        ensureLayout()
        if (model != null) {
            for (renderer in renderers) {
                renderer.paint(g, this, null)
            }
        }
    }

    /**
     * Rectangles are mapped directly and stay axis-aligned rectangles; other shapes go through an
     * affine transform with the same scale and offset. In a 1000-pixel component showing the
     * window 250 .. 750, sx is 2, so a node at x 300 with width 50 becomes x 100 with width 100.
     */
    override fun worldToScreen(node: N): Shape? {
        ensureLayout()
        val shape = model?.getShape(node) ?: return null
        val sx = transform.x.screenSize / xRange.extent
        val sy = transform.y.screenSize / yRange.extent
        if (shape is Rectangle2D) {
            return Rectangle2D.Double(
                transform.x.worldToScreen(shape.x), transform.y.worldToScreen(shape.y),
                shape.width * sx, shape.height * sy
            )
        }
        // For each axis, the translation of minus start times scale equals the axis mapping (world
        // - start) * scale.
        val at = AffineTransform(sx, 0.0, 0.0, sy, -xRange.start * sx, -yRange.start * sy)
        // A text shape stays one, so that the renderings can tell it.
        return if (shape is TextShape) shape.createTransformedShape(at) else at.createTransformedShape(shape)
    }

    override fun getRenderedShape(node: N): Shape? {
        val shape = worldToScreen(node) ?: return null
        // The model is non-null here because worldToScreen returns a shape only when a model is
        // set.
        val model = model!!
        // Without a rendering in the settings the plain screen shape is returned; otherwise the
        // rendering derives the drawn shape from it.
        val rendering = model.getSettings().rendering ?: return shape
        return rendering.getRenderedShape(this, model, node, shape)
    }

    override fun worldToScreenX(x: Double): Int {
        ensureLayout()
        // Rounds to the nearest pixel.
        return transform.x.worldToScreen(x).roundToInt()
    }

    override fun worldToScreenY(y: Double): Int {
        ensureLayout()
        return transform.y.worldToScreen(y).roundToInt()
    }

    /**
     * Rounds both edges and takes their difference, so two rectangles sharing a world edge also
     * share a pixel edge, with no gap or overlap.
     */
    override fun worldToScreenRectangle(r: Rectangle2D): Rectangle {
        val x = worldToScreenX(r.minX)
        val y = worldToScreenY(r.minY)
        return Rectangle(x, y, worldToScreenX(r.maxX) - x, worldToScreenY(r.maxY) - y)
    }

    /**
     * Converts the point to world coordinates and tests every node below the root, so the cost
     * grows with the tree. A point outside all shapes gives null, and among nodes at the same
     * deepest level the first in preorder wins.
     */
    override fun getNode(p: Point): N? {
        ensureLayout()
        val model = model ?: return null
        val root = model.currentRoot ?: return null
        val x = transform.x.screenToWorld(p.ix)
        val y = transform.y.screenToWorld(p.iy)
        // The deepest node whose shape holds the point: children may lie outside their parent (Icicle, tag clouds).
        return model.preorderEnumeration(root).filter { it !== root && model.getShape(it)?.contains(x, y) == true }.maxByOrNull { model.getLevel(it) }
    }

    /**
     * Returns only the leaves whose world shape intersects the rectangle, in preorder. Width and
     * height are differences of converted edges, so they follow the zoom: at zoom factor 2 a
     * 100-pixel drag covers 50 world units.
     */
    override fun getNodes(r: Rectangle): List<N>? {
        ensureLayout()
        val model = model ?: return null
        val root = model.currentRoot ?: return null
        val x = transform.x.screenToWorld(r.ix)
        val y = transform.y.screenToWorld(r.iy)
        val width = transform.x.screenToWorld(r.ix + r.iwidth) - x
        val height = transform.y.screenToWorld(r.iy + r.iheight) - y
        return model.preorderEnumeration(root).filter {
            it !== root && model.hasNoChildren(it) && model.getShape(it)?.intersects(x, y, width, height) == true
        }
    }

    /**
     * Moves the window straight to the given world bounds, and each range's change listener
     * repaints the view.
     */
    override fun zoom(animated: Boolean, xMin: Double, xMax: Double, yMin: Double, yMax: Double) {
        ensureLayout()
        xRange.setValue(xMin, xMax - xMin)
        yRange.setValue(yMin, yMax - yMin)
    }

    /**
     * Zooming in multiplies the window size by 1 / 1.25 = 0.8; zooming out multiplies it by 1.25,
     * capped at the world size.
     */
    override fun zoomIn() {
        zoomBy(1 / ZOOM_STEP)
    }

    override fun zoomOut() {
        zoomBy(ZOOM_STEP)
    }

    /**
     * Scales the visible window by factor about its centre, kept within the world.
     */
    private fun zoomBy(factor: Double) {
        ensureLayout()
        // The new size never exceeds the world. For example, a 900-wide window in a 1000-wide
        // world that zooms out becomes min(1000, 1125) = 1000 wide.
        val width = min(xRange.maximum - xRange.minimum, xRange.extent * factor)
        val height = min(yRange.maximum - yRange.minimum, yRange.extent * factor)
        val x = scaledStart(xRange, width)
        val y = scaledStart(yRange, height)
        zoom(false, x, x + width, y, y + height)
    }

    /**
     * The start of a window of the extent about the centre of the range's window, within the world.
     */
    private fun scaledStart(range: MutableBoundedInterval, extent: Double): Double {
        // Keeps the centre, then clamps the start so the window stays inside the world. A window
        // 600 .. 800 in a 0 .. 1000 world grown to 250 wide starts at 600 + (200 - 250) / 2 = 575.
        // coerceIn needs the extent to be no larger than the world span, which zoomBy guarantees.
        return (range.start + (range.extent - extent) / 2).coerceIn(range.minimum, range.maximum - extent)
    }

    override fun drill(x: Int, y: Int) {
        // Makes current the child of the current root that leads to the node under the pixel.
        drillTo(getNode(Point(x, y)))
    }

    override fun drillDown() {
        val model = model ?: return
        // Prefers the probed node and falls back to the first selected one; with neither, nothing
        // changes.
        drillTo(model.probing.selected ?: model.selection.firstOrNull())
    }

    override fun drillUp() {
        val model = model ?: return
        // At the top of the tree, where the root has no parent, nothing changes.
        val parent = model.getParent(model.currentRoot ?: return) ?: return
        setCurrentRoot(parent)
    }

    /**
     * Makes the child of the current root that holds the node the current root, if it has children.
     */
    private fun drillTo(node: N?) {
        val model = model ?: return
        val root = model.currentRoot ?: return
        var child = node ?: return
        // Walks up from the node until its parent is the current root. The root itself, or a node
        // outside its subtree, reaches a null parent and leaves everything unchanged.
        while (true) {
            val parent = model.getParent(child) ?: return
            if (parent == root) {
                break
            }
            child = parent
        }
        // Only a child with children of its own becomes the root, so clicking a leaf directly
        // under the root does nothing.
        if (!model.hasNoChildren(child)) {
            setCurrentRoot(child)
        }
    }

    /**
     * Forces a new layout of the new root in the same world rectangle and shows all of it.
     */
    private fun setCurrentRoot(node: N) {
        model!!.currentRoot = node
        layoutValid = false
        showWorld()
        repaint()
    }

    override fun repaint() {
        swingComponent.repaint()
    }

    override fun addKeyListener(listener: KeyListener) {
        keyHandlers.add(listener)
    }

    override fun addMouseListener(listener: MouseListener) {
        mouseHandlers.add(listener)
    }

    override fun addMouseMotionListener(listener: MouseMotionListener) {
        motionHandlers.add(listener)
    }

    override fun addMouseWheelListener(listener: MouseWheelListener) {
        wheelHandlers.add(listener)
    }

    override fun addContextMenuListener(listener: ContextMenuListener) {
        contextMenuHandlers.add(listener)
    }

    override fun removeKeyListener(listener: KeyListener) {
        keyHandlers.remove(listener)
    }

    override fun removeMouseListener(listener: MouseListener) {
        mouseHandlers.remove(listener)
    }

    override fun removeMouseMotionListener(listener: MouseMotionListener) {
        motionHandlers.remove(listener)
    }

    override fun removeMouseWheelListener(listener: MouseWheelListener) {
        wheelHandlers.remove(listener)
    }

    override fun removeContextMenuListener(listener: ContextMenuListener) {
        contextMenuHandlers.remove(listener)
    }

    /**
     * The Swing component of the view: draws the view into an image of its size and hands its
     * input to the view's listeners as canvas events.
     */
    private inner class ViewComponent : JComponent() {
        init {
            isFocusable = true
            val mouse = object : MouseAdapter() {
                override fun mouseClicked(e: AwtMouseEvent) = mouseHandlers.fire(MouseEvent(e), MouseListener::mouseClicked)

                override fun mousePressed(e: AwtMouseEvent) {
                    // Takes the keyboard focus on a press, which the focusable flag above allows,
                    // so later keys reach the key listeners.
                    requestFocusInWindow()
                    mouseHandlers.fire(MouseEvent(e), MouseListener::mousePressed)
                    // The context menu is checked after the press listeners have run, and again on
                    // release, because platforms differ in which of the two events is the popup
                    // trigger.
                    contextMenu(e)
                }

                override fun mouseReleased(e: AwtMouseEvent) {
                    mouseHandlers.fire(MouseEvent(e), MouseListener::mouseReleased)
                    contextMenu(e)
                }

                override fun mouseEntered(e: AwtMouseEvent) = mouseHandlers.fire(MouseEvent(e), MouseListener::mouseEntered)

                override fun mouseExited(e: AwtMouseEvent) = mouseHandlers.fire(MouseEvent(e), MouseListener::mouseExited)

                override fun mouseMoved(e: AwtMouseEvent) = motionHandlers.fire(MouseEvent(e), MouseMotionListener::mouseMoved)

                override fun mouseDragged(e: AwtMouseEvent) = motionHandlers.fire(MouseEvent(e), MouseMotionListener::mouseDragged)

                override fun mouseWheelMoved(e: AwtMouseWheelEvent) = wheelHandlers.fire(MouseWheelEvent(e), MouseWheelListener::mouseWheelMoved)
            }
            addMouseListener(mouse)
            addMouseMotionListener(mouse)
            addMouseWheelListener(mouse)
            addKeyListener(object : KeyAdapter() {
                override fun keyTyped(e: AwtKeyEvent) = keyHandlers.fire(KeyEvent(e), KeyListener::keyTyped)

                override fun keyPressed(e: AwtKeyEvent) = keyHandlers.fire(KeyEvent(e), KeyListener::keyPressed)

                override fun keyReleased(e: AwtKeyEvent) = keyHandlers.fire(KeyEvent(e), KeyListener::keyReleased)
            })
        }

        /**
         * Hands the one event to each listener in turn.
         */
        private fun <L, E> List<L>.fire(event: E, handle: L.(E) -> Unit) = forEach { it.handle(event) }

        /**
         * A popup-trigger press or release (which one depends on the platform) asks for the
         * context menu.
         */
        private fun contextMenu(e: AwtMouseEvent) {
            if (e.isPopupTrigger) {
                contextMenuHandlers.fire(ContextMenuEvent(e), ContextMenuListener::contextMenu)
            }
        }

        /**
         * Every paint renders the whole view again into a fresh bitmap of the component's size.
         */
        override fun paintComponent(g: Graphics) {
            paintThroughCompose(g) { paint(it) }
        }
    }

    companion object {
        /**
         * Zooming in or out scales the visible window by this factor.
         */
        private const val ZOOM_STEP = 1.25
    }
}

/**
 * Paints the component's area through [ComposeTGraphics] into a bitmap of its size, then draws the
 * bitmap on g; an empty component paints nothing.
 */
internal fun JComponent.paintThroughCompose(g: Graphics, paint: (TGraphics) -> Unit) {
    if (width <= 0 || height <= 0) {
        return
    }
    val bitmap = ImageBitmap(width, height)
    // With a density of 1, one drawing unit is one pixel, so TGraphics coordinates equal the
    // component's pixel coordinates.
    CanvasDrawScope().draw(Density(1f), LayoutDirection.Ltr, Canvas(bitmap), Size(width.toFloat(), height.toFloat())) {
        paint(ComposeTGraphics(this))
    }
    // The finished bitmap is converted to an AWT image and drawn at the component's origin.
    g.drawImage(bitmap.toAwtImage(), 0, 0, null)
}
