/*
 * Joins a model to a component. The model's current root is laid out in world coordinates, and the
 * two range models choose the visible window of that world. The world-to-screen methods map shapes
 * and positions from that window to pixels, while getNode and getNodes go back from pixels to
 * nodes. zoom, zoomIn and zoomOut move only the window; drill, drillDown and drillUp change the
 * model's current root instead. Input reaches controllers through the listeners registered here.
 */
package com.zalrora

import com.macrofocus.common.geom.Dimension
import com.macrofocus.common.interval.MutableBoundedInterval
import org.mkui.canvas.ContextMenuListener
import org.mkui.canvas.KeyListener
import org.mkui.canvas.MouseListener
import org.mkui.canvas.MouseMotionListener
import org.mkui.canvas.MouseWheelListener
import org.mkui.color.MkColor
import org.mkui.component.CPComponent
import org.mkui.geom.Point
import org.mkui.geom.Rectangle
import org.mkui.geom.Rectangle2D
import org.mkui.geom.Shape

/**
 * Shows a tree map model: its current root laid out in the world (world coordinates), of which the
 * visible window (the viewport, kept by the range models) fills the view's pixels (screen
 * coordinates).
 */
interface TreeMapView<N, Row, Column> {
    /**
     * Nullable, so a view may exist without a model.
     */
    var model: TreeMapModel<N, Row, Column>?

    /**
     * The component that shows the view and turns its input into events for the listeners.
     */
    val component: CPComponent

    /**
     * Size of the view in pixels.
     */
    val size: Dimension

    /**
     * The view's own background, or null.
     */
    var background: MkColor?

    /**
     * Visible window (start, extent) within the world (minimum, maximum) along x and y.
     */
    val xRangeModel: MutableBoundedInterval
    /**
     * Each axis has its own interval: viewport is the rectangle of their starts and extents, and
     * world the rectangle of their minimums and maximums.
     */
    val yRangeModel: MutableBoundedInterval

    /**
     * The visible window and the whole world, in world coordinates.
     */
    val viewport: Rectangle2D
    val world: Rectangle2D

    /**
     * How many times the visible window is magnified against the whole world (1 when unzoomed).
     */
    val zoomFactor: Double

    val screenTransform: ScreenTransform

    /**
     * Whether the current drag adds nodes to the selection (true) or removes them (false).
     */
    var isSelectionMode: Boolean

    val rubberBand: RubberBand

    /**
     * Nullable, so any code painting labels must allow for a view with no label renderer.
     */
    val labelRenderer: TreeMapLabelRenderer<N, Row, Column>?

    val headerRenderer: TreeMapHeaderRenderer<N, Row, Column>?

    val toolTip: TreeMapToolTip<N, Row, Column>

    fun getTooltipRenderer(): TreeMapTooltipRenderer<N, Row, Column>?

    fun getHeadless(): HeadlessLabelMeasurer

    /**
     * The node's shape on screen, or null when it has none.
     */
    fun worldToScreen(node: N): Shape?

    /**
     * The node's shape on screen as the rendering draws it (less its bevel), or null.
     */
    fun getRenderedShape(node: N): Shape?

    fun worldToScreenX(x: Double): Int

    /**
     * Results are whole pixels, so nearby world positions can map to the same pixel.
     */
    fun worldToScreenY(y: Double): Int

    fun worldToScreenRectangle(r: Rectangle2D): Rectangle

    /**
     * The deepest node below the current root under the point (screen coordinates), or null.
     */
    fun getNode(p: Point): N?

    /**
     * The leaves whose shapes meet the rectangle (screen coordinates).
     */
    fun getNodes(r: Rectangle): List<N>?

    /**
     * Makes xMin..xMax, yMin..yMax (world coordinates) the visible window. The window changes at
     * once: animation is not offered, so animated is not used.
     */
    fun zoom(animated: Boolean, xMin: Double, xMax: Double, yMin: Double, yMax: Double)

    fun zoomIn()

    fun zoomOut()

    /**
     * Makes the child of the current root under the point (screen coordinates) the current root.
     */
    fun drill(x: Int, y: Int)

    /**
     * Drills down towards the probed node, or else the first selected one.
     */
    fun drillDown()

    /**
     * Makes the parent of the current root the current root.
     */
    fun drillUp()

    fun repaint()

    /**
     * A TreeMapController registers its handlers through these add methods in setView; each has a
     * matching remove for detaching them.
     */
    fun addKeyListener(listener: KeyListener)

    fun addMouseListener(listener: MouseListener)

    fun addMouseMotionListener(listener: MouseMotionListener)

    fun addMouseWheelListener(listener: MouseWheelListener)

    fun addContextMenuListener(listener: ContextMenuListener)

    fun removeKeyListener(listener: KeyListener)

    fun removeMouseListener(listener: MouseListener)

    fun removeMouseMotionListener(listener: MouseMotionListener)

    fun removeMouseWheelListener(listener: MouseWheelListener)

    fun removeContextMenuListener(listener: ContextMenuListener)
}
