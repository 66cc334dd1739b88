/*
 * Turns keyboard, mouse, wheel and context-menu input on a tree map view into selection, probing,
 * drilling, zooming and panning of that view. One listener object per input kind is registered on
 * the current view through setView. Key presses switch a shared mode field, and mouse drags act on
 * whichever mode is current. Zoom and pan requests become a new visible rectangle that is clamped
 * into the world bounds before being handed to the view. The drag handler keeps the previous drag
 * event and a deferred selection between calls, and the release handler clears both.
 */
package com.zalrora

import com.macrofocus.common.command.AbstractUICommand
import org.mkui.canvas.ContextMenuEvent
import org.mkui.canvas.ContextMenuListener
import org.mkui.canvas.KeyEvent
import org.mkui.canvas.KeyListener
import org.mkui.canvas.MouseEvent
import org.mkui.canvas.MouseListener
import org.mkui.canvas.MouseMotionListener
import org.mkui.canvas.MouseWheelEvent
import org.mkui.canvas.MouseWheelListener
import org.mkui.component.menu.CPPopupMenu
import org.mkui.geom.Point
import org.mkui.geom.Rectangle
import org.mkui.geom.Rectangle2D
import org.mkui.geom.Shape
import java.awt.event.KeyEvent.VK_DOWN
import java.awt.event.KeyEvent.VK_PAGE_DOWN
import java.awt.event.KeyEvent.VK_PAGE_UP
import java.awt.event.KeyEvent.VK_S
import java.awt.event.KeyEvent.VK_SHIFT
import java.awt.event.KeyEvent.VK_SPACE
import java.awt.event.KeyEvent.VK_UP
import java.awt.event.KeyEvent.VK_Z
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.tanh

/**
 * Holds the current view and interaction mode; subclasses supply the rest of the TreeMapController
 * contract.
 */
abstract class AbstractTreeMapController<N, Row, Column>(view: TreeMapView<N, Row, Column>) :
    TreeMapController<N, Row, Column> {
    /**
     * Chooses what a mouse drag does; the key listener switches between these values.
     */
    enum class Mode {
        Selection, Zooming, Panning
    }

    /**
     * Every handler reads the view through this field, so after setView(null) the handlers that
     * check it do nothing.
     */
    private var view: TreeMapView<N, Row, Column>? = null
    /**
     * Starts in Selection, so plain drags select until a mode key is pressed.
     */
    private var mode = Mode.Selection
    private val multipleSelectionEnabled = true
    /**
     * When true, a popup-trigger release selects the node under the cursor; nothing shown sets it
     * to true.
     */
    private var selectOnPopupTrigger = false
    override var isZoomingEnabled = true
    /**
     * Enables the tanh remapping of the zoom center in zoom; nothing shown sets it to true.
     */
    private var improvedBorderZooming = false

    /**
     * One instance serves as mouse, motion and wheel listener, so the drag state it keeps is
     * shared across those events.
     */
    private val mouseListener = DefaultMouseListener()

    /**
     * Any context-menu request on the view opens a freshly built popup menu at the event position.
     */
    private val contextMenuListener: ContextMenuListener = object : ContextMenuListener {
        override fun contextMenu(event: ContextMenuEvent) {
            openPopupMenu(event)
        }
    }

    /**
     * Mode keys switch the mode only while held; arrow and page keys drive drilling and zooming on
     * the view directly.
     */
    private val keyListener: KeyListener = object : KeyListener {
        // Mode in effect before the first held mode key; null means no temporary mode is active.
        var oldMode: Mode? = null

        override fun keyTyped(event: KeyEvent) {}
        override fun keyPressed(event: KeyEvent) {
            // S: selection mode
            if (event.keyCode == VK_S) {
                // The mode is saved only once, so holding S and then Z still restores the original
                // mode afterwards.
                if (oldMode == null) oldMode = mode
                mode = Mode.Selection
            }
            // Z or Shift: zooming mode
            if (event.keyCode == VK_Z || event.keyCode == VK_SHIFT) {
                if (oldMode == null) oldMode = mode
                mode = Mode.Zooming
            }
            // Space: panning mode
            if (event.keyCode == VK_SPACE) {
                if (oldMode == null) oldMode = mode
                mode = Mode.Panning
            }
            // Arrow down
            if (event.keyCode == VK_DOWN) {
                this@AbstractTreeMapController.view?.drillDown()
            }
            // Arrow up
            if (event.keyCode == VK_UP) {
                this@AbstractTreeMapController.view?.drillUp()
            }
            // Page down
            if (event.keyCode == VK_PAGE_DOWN) {
                this@AbstractTreeMapController.view?.zoomIn()
            }
            // Page up
            if (event.keyCode == VK_PAGE_UP) {
                this@AbstractTreeMapController.view?.zoomOut()
            }
        }

        // Releasing any key, not only a mode key, restores the saved mode and clears it.
        override fun keyReleased(event: KeyEvent) {
            if (oldMode != null) {
                mode = oldMode!!
                oldMode = null
            }
        }
    }

    /**
     * Computes a new visible range on each axis around the given world point and applies both only
     * if they are non-empty. A positive amount widens the visible extent (zoom out) and a negative
     * one narrows it (zoom in).
     */
    private fun zoom(amount: Double, xCenter: Double, yCenter: Double) {
        var xCenter = xCenter
        var yCenter = yCenter
        if (!isZoomingEnabled) return

        val viewport = view!!.viewport
        val world = view!!.world

        // The center is mapped into roughly [-1, 1], bent outward by tanh(3x), and mapped back, so
        // a center near the border moves to the border. For example, a normalized 0.5 becomes
        // tanh(1.5), about 0.905.
        if (improvedBorderZooming) {
            // Modify x,y center
            xCenter = normalize(xCenter, world.minX, world.maxX)
            yCenter = normalize(yCenter, world.minY, world.maxY)
            xCenter = denormalize(zoomingCenterFunction(xCenter), world.minX, world.maxX)
            yCenter = denormalize(zoomingCenterFunction(yCenter), world.minY, world.maxY)
        }

        // X
        val xRange = Range(
            amount,
            xCenter,
            viewport.minX,
            viewport.width,
            world.minX,
            world.maxX,
            view!!.size.width.toDouble()
        ).invoke()
        // The view's pixel width is passed as the maxExtent cap for the new range.
        val xMin = xRange.min
        val xMax = xRange.max

        // Y
        val yRange = Range(
            amount,
            yCenter,
            viewport.minY,
            viewport.height,
            world.minY,
            world.maxY,
            view!!.size.height.toDouble()
        ).invoke()
        val yMin = yRange.min
        val yMax = yRange.max

        // A degenerate or inverted range on either axis leaves the view unchanged.
        if (xMin < xMax && yMin < yMax) {
            view!!.zoom(
                false,
                xMin, xMax,
                yMin, yMax
            )
        }
    }

    /**
     * Maps 0 to 0 and sends values toward ±1 quickly, e.g. 0.2 becomes tanh(0.6), about 0.54.
     */
    protected fun zoomingCenterFunction(center: Double): Double {
        return tanh(center * 3)
    }

    /**
     * Computes (center - min) / extent * 2 - 1; denormalize applies the exact inverse with the
     * same arguments.
     */
    private fun normalize(center: Double, min: Double, extent: Double): Double {
        return (center - min) / extent * 2.0 - 1.0
    }

    private fun denormalize(x: Double, min: Double, extent: Double): Double {
        return min + extent * ((x + 1.0) / 2.0)
    }

    /**
     * Runs after all listener fields are initialized, so the listeners registered by setView are
     * non-null.
     */
    init {
        setView(view)
    }

    /**
     * Detaches every listener from the previous view before attaching them to the new one, so the
     * old view stops driving this controller. Passing null only detaches.
     */
    override fun setView(view: TreeMapView<N, Row, Column>?) {
        this.view?.run {
            removeKeyListener(keyListener)
            removeMouseListener(mouseListener)
            removeMouseMotionListener(mouseListener)
            removeMouseWheelListener(mouseListener)
            removeContextMenuListener(contextMenuListener)
        }
        this.view = view

        if (view != null) {
            view.addKeyListener(keyListener)
            view.addMouseListener(mouseListener)
            view.addMouseMotionListener(mouseListener)
            view.addMouseWheelListener(mouseListener)
            view.addContextMenuListener(contextMenuListener)
        }
    }

    /**
     * The menu commands capture the event coordinates, but only Drill down uses them; the others
     * act on the view as a whole.
     */
    private fun openPopupMenu(e: ContextMenuEvent) {
        val popupMenu = CPPopupMenu()
        val x = e.x
        val y = e.y

        val drillDownCommand: AbstractUICommand = object : AbstractUICommand("Drill down") {
            override fun execute(source: Any?) {
                view!!.drill(x, y)
            }
        }


        val drillUpCommand: AbstractUICommand = object : AbstractUICommand("Drill up") {
            override fun execute(source: Any?) {
                view!!.drillUp()
            }
        }

        val zoomInCommand: AbstractUICommand = object : AbstractUICommand("Zoom in") {
            override fun execute(source: Any?) {
                view!!.zoomIn()
            }
        }

        val zoomOutCommand: AbstractUICommand = object : AbstractUICommand("Zoom out") {
            override fun execute(source: Any?) {
                view!!.zoomOut()
            }
        }

        popupMenu.add(drillDownCommand)
        popupMenu.add(drillUpCommand)
        popupMenu.add(zoomInCommand)
        popupMenu.add(zoomOutCommand)

        // The menu is shown on the view's component at the press position.
        popupMenu.show(view!!.component, x, y)
    }

    /**
     * Prints, for each child of parent, how far its share of the total size differs from its share
     * of the total shape area, then recurses into every child that has children.
     */
    private fun assessQuality(model: TreeMapModel<N, Row, Column>, parent: N) {
        var totalSize = 0.0
        var totalArea = 0.0
        // Children without a shape are left out of both totals, so they take no part in the
        // ratios.
        for (child in model.getChildren(parent)) {
            val shape: Shape = model.getShape(child) ?: continue
            val area = abs(AbstractLabeling.getArea(shape))

            totalSize += model.getSize(child)
            totalArea += area
        }

        var totalError = 0.0
        for (child in model.getChildren(parent)) {
            val shape: Shape = model.getShape(child) ?: continue
            // If totalSize or totalArea is zero, the ratios come out as NaN or infinity.
            val sizeRatio = model.getSize(child) / totalSize
            val area = abs(AbstractLabeling.getArea(shape))
            val areaRatio = area / totalArea

            val error: Double = abs(sizeRatio - areaRatio)
            // Only differences above 0.03 are printed. For example, sizes 30 and 70 with areas 400
            // and 600 give 0.3 against 0.4, an error of 0.1, which is printed.
            if (error > 0.03) {
                println("Error for $child: desired=$sizeRatio,actual=$areaRatio ($area pixels instead of ${sizeRatio * totalArea} pixels)")
            }
            totalError += error
        }
        println("Total error for $parent: $totalError")

        for (child in model.getChildren(parent)) {
            if (!model.hasNoChildren(child)) {
                assessQuality(model, child)
            }
        }
    }

    /**
     * Visible rectangle in world units, built from the start and extent of the x and y range
     * models.
     */
    val viewport: Rectangle2D
        get() = Rectangle2D.Double(
            view!!.xRangeModel.start,
            view!!.yRangeModel.start,
            view!!.xRangeModel.extent,
            view!!.yRangeModel.extent
        )

    /**
     * Full scrollable rectangle, built from the minimum and maximum of each range model.
     */
    val world: Rectangle2D
        get() = Rectangle2D.Double(
            view!!.xRangeModel.minimum,
            view!!.yRangeModel.minimum,
            view!!.xRangeModel.maximum - view!!.xRangeModel.minimum,
            view!!.yRangeModel.maximum - view!!.yRangeModel.minimum
        )

    /**
     * One-axis zoom calculation; invoke fills _min and _max and returns this, so the result is
     * read through min and max.
     */
    private inner class Range(
        private val _amount: Double,
        private val _center: Double?,
        private val _start: Double,
        private val _extent: Double,
        private val _minRange: Double,
        private val _maxRange: Double,
        private val _maxExtent: Double
    ) {
        // Hold the result of the last invoke; both stay 0.0 until invoke runs.
        private var _min = 0.0
        private var _max = 0.0

        operator fun invoke(): Range {
            val range = _extent
            val start = _start
            val extent = _extent
            val minRange = _minRange
            val maxRange = _maxRange
            val zoomFactor = _amount
            val maxExtent = _maxExtent

            // The new extent is the old one scaled by (1 + amount) and capped by maxExtent. For
            // example, extent 100 with amount 0.2 gives 120.
            val newRange = min(maxExtent, range + range * zoomFactor)
            // With a center, the center keeps its relative position inside the range. For example,
            // start 0, extent 100, center 50 and new extent 120 give -10..110; with no center, the
            // start stays fixed.
            if (_center != null) {
                _min = _center - newRange * ((_center - start) / range)
                _max = _center + newRange * ((start + extent - _center) / range)
            } else {
                _min = start
                _max = start + newRange
            }
            // An overshoot on one side shifts the whole range back inside. -10..110 in a 0..200
            // world becomes 0..120.
            if (_min < minRange) {
                _max += minRange - _min
                _min = minRange
            }
            if (_max > maxRange) {
                _min -= _max - maxRange
                _max = maxRange
            }
            // The final clamp handles a range wider than the world, where the shift pushed it past
            // the other bound.
            _min = max(minRange, _min)
            _max = min(maxRange, _max)
            return this
        }

        val min: Double
            get() = _min

        val max: Double
            get() = _max
    }

    /**
     * Handles clicks, drags, wheel and hover for the view; it keeps state between press, drag and
     * release.
     */
    inner class DefaultMouseListener : MouseListener, MouseMotionListener, MouseWheelListener {
        /**
         * Previous drag event; null until the first drag after a release, so that first drag only
         * records its position.
         */
        private var last: MouseEvent? = null
        /**
         * An already selected node pressed without the menu shortcut key; the selection is
         * narrowed to it on release instead of on drag.
         */
        private var selectOnRelease: N? = null
        /**
         * Only ever cleared in the handlers shown here.
         */
        private var zoomOnRelease: Point? = null
        private var zoomingPoint: Point? = null
        /**
         * Anchor for the rubber band, recorded on every press.
         */
        private var pressedPoint: Point? = null

        override fun mouseClicked(event: MouseEvent) {}
        /**
         * A press with a click count above 1 drills at that point. A single press changes the
         * selection right away.
         */
        override fun mousePressed(event: MouseEvent) {
            if (view == null) return

            pressedPoint = Point(event.x, event.y)
            if (event.clickCount > 1) {
                view!!.drill(
                    pressedPoint!!.ix,
                    pressedPoint!!.iy
                )
            } else {
                // Pressing empty space clears the selection.
                val closest = view!!.getNode(Point(event.x, event.y))
                if (closest != null) {
                    // A plain press replaces the selection with the pressed node, unless that node
                    // is already the only one selected, in which case nothing changes.
                    if (!event.isMultipleSelectionKey) {
                        // The closest observation is already the only selected one
                        if (view!!.model!!.selection.isSelected(closest)
                            && view!!.model!!.selection.selectedCount <= 1
                        ) {
                            return
                        }
                        // Select point that was pressed.
                        view!!.model!!.selection.clearSelection()
                        view!!.model!!.selection.setSelectedElement(closest)
                        view!!.isSelectionMode = view!!.model!!.selection.isSelected(closest)
                    } else {
                        // With the multiple-selection key the pressed node's state is toggled, and
                        // isSelectionMode records whether it became selected.
                        view!!.isSelectionMode =
                            !view!!.model!!.selection.isSelected(closest)
                        if (view!!.isSelectionMode) {
                            view!!.model!!.selection.setSelectedState(closest, true)
                        } else {
                            view!!.model!!.selection.setSelectedState(closest, false)
                        }
                    }
                } else {
                    view!!.model!!.selection.clearSelection()
                }
            }
        }

        /**
         * A normal release applies any deferred selection and ends the rubber band. A
         * popup-trigger release may select the node under the cursor instead.
         */
        override fun mouseReleased(mouseEvent: MouseEvent) {
            if (view == null) return

            if (!mouseEvent.isPopupTrigger) {
                // The selection is cleared before the node is added, so it ends up as the only
                // selected node.
                if (selectOnRelease != null && mouseEvent.isLeftMouseButton) {
                    view!!.model!!.selection.clearSelection()
                    if (multipleSelectionEnabled) {
                        addToSelection(selectOnRelease!!)
                    } else {
                        setSelection(selectOnRelease)
                    }
                    selectOnRelease = null
                }
                if (zoomOnRelease != null) {
                    if (mouseEvent.isLeftMouseButton) {
                    }
                    zoomOnRelease = null
                }
                // Called on every non-popup release, whether or not a rubber band was started.
                view!!.rubberBand.stopRubberBand()
            } else {
                if (selectOnPopupTrigger) {
                    val closest: N? = view!!.getNode(Point(mouseEvent.x, mouseEvent.y))
                    setSelection(closest)
                }
            }
            // Clearing last makes the next drag start fresh instead of measuring from the old
            // gesture.
            last = null
        }

        override fun mouseEntered(event: MouseEvent) {
            if (view == null) return

            if (view!!.model != null) {
                // Probing tracks the node under the cursor, or null over empty space.
                view!!.model!!.probing.setSelectedElement(view!!.getNode(Point(event.x, event.y)))
            }
        }

        override fun mouseExited(event: MouseEvent) {
            if (view == null) return

            if (view!!.model != null) {
                view!!.model!!.probing.clearSelection()
            }
        }

        /**
         * Probes the node under the cursor.
         */
        override fun mouseMoved(event: MouseEvent) {
            // Without a view, both calls are skipped through the safe calls.
            val closest: N? = view?.getNode(Point(event.x, event.y))
            view?.model?.probing?.setSelectedElement(closest)
        }

        override fun mouseDragged(event: MouseEvent) {
            if (view == null) return
            if (view!!.model == null) return

            // The drag that follows a press only records last, and the mode is acted upon from the
            // next drag on.
            if (last != null) {
                // Zooming mode acts on middle-button drags only; other drags select, so a Shift
                // drag (Shift also enters zooming mode) still draws the rubber band.
                when (if (mode == Mode.Zooming && !event.isMiddleMouseButton) Mode.Selection else mode) {
                    Mode.Zooming -> {
                        if (event.isMiddleMouseButton) {
                            // Vertical motion drives the amount at 1/100 per pixel. Dragging down
                            // 10 pixels gives 0.1, widening the extent by 10% around the cursor.
                            zoom(
                                (event.y - last!!.y) / 100.0,
                                view!!.screenTransform.x.screenToWorld(event.x),
                                view!!.screenTransform.y.screenToWorld(event.y)
                            )
                            zoomOnRelease = null
                        }
                    }

                    Mode.Panning -> {
                        if (event.isLeftMouseButton) {
                            // Both rectangles are read once, before any change, so this step
                            // shifts from a consistent viewport.
                            val viewport = viewport
                            val world = world
                            val xWorldStart: Double =
                                view!!.screenTransform.x.screenToWorld(last!!.x)
                            val xWorldEnd: Double =
                                view!!.screenTransform.x.screenToWorld(event.x)
                            // The viewport moves opposite to the cursor in world units, so the
                            // content follows the mouse.
                            val diffX = xWorldStart - xWorldEnd
                            var xMin = viewport.minX + diffX
                            var xMax = viewport.maxX + diffX

                            val yWorldStart: Double =
                                view!!.screenTransform.y.screenToWorld(last!!.y)
                            val yWorldEnd: Double =
                                view!!.screenTransform.y.screenToWorld(event.y)
                            val diffY = yWorldStart - yWorldEnd
                            var yMin = viewport.minY + diffY
                            var yMax = viewport.maxY + diffY

                            // Same shift-then-clamp rule as Range, without changing the width. A
                            // viewport 10..60 shifted by -15 in a 0..100 world becomes -5..45 and
                            // then 0..50.
                            if (xMin < world.minX) {
                                xMax += world.minX - xMin
                                xMin = world.minX
                            }
                            if (xMax > world.maxX) {
                                xMin -= xMax - world.maxX
                                xMax = world.maxX
                            }
                            xMin = max(world.minX, xMin)
                            xMax = min(world.maxX, xMax)

                            if (yMin < world.minY) {
                                yMax += world.minY - yMin
                                yMin = world.minY
                            }
                            if (yMax > world.maxY) {
                                yMin -= yMax - world.maxY
                                yMax = world.maxY
                            }
                            yMin = max(world.minY, yMin)
                            yMax = min(world.maxY, yMax)

                            // A viewport with no positive width or height on either axis is not
                            // applied.
                            if (xMin < xMax && yMin < yMax) {
                                view!!.zoom(false, xMin, xMax, yMin, yMax)
                            }
                        }
                    }

                    Mode.Selection ->
                        if (event.isLeftMouseButton) {
                            // Alt or Shift drags draw a rubber band from the press point, and the
                            // nodes inside it become the selection.
                            if (event.isAltKeyDown || event.isShiftKeyDown) {
                                view!!.model!!.probing.clearSelection()
                                if (multipleSelectionEnabled) {
                                    // The band starts only once per gesture; later drags just
                                    // stretch it.
                                    if (!view!!.rubberBand.rubberBand.isActive) {
                                        view!!.rubberBand.startRubberBand(
                                            pressedPoint!!.ix,
                                            pressedPoint!!.iy
                                        )
                                    }
                                    view!!.rubberBand.stretchRubberBand(event.x, event.y)
                                    val r: Rectangle2D = view!!.rubberBand.rubberBandScreen!!
                                    val s = Rectangle(
                                        r.x.toInt(),
                                        r.y.toInt(),
                                        r.width.toInt(),
                                        r.height.toInt()
                                    )
                                    // The band is converted to integer screen pixels before the
                                    // nodes inside it are looked up.
                                    val newSelection: List<N> = view!!.getNodes(s)!!
                                    // With the multiple-selection key the band's nodes are added;
                                    // otherwise they replace the selection.
                                    if (event.isMultipleSelectionKey) {
                                        addToSelection(newSelection)
                                    } else {
                                        view!!.model!!.selection.setSelectedIterable(newSelection)
                                    }

                                    selectOnRelease = null
                                }
                            } else {
                                var isAlreadySelected = false

                                // Dragging over empty space returns here, before last is updated
                                // at the end of this handler.
                                val observation: N = view!!.getNode(
                                    Point(
                                        event.x,
                                        event.y
                                    )
                                ) ?: return

                                // Update probing
                                view!!.model!!.probing.setSelectedElement(observation)

                                // Any deferral from an earlier drag event is dropped and
                                // recomputed below for the current node.
                                selectOnRelease = null
                                isAlreadySelected =
                                    if (view!!.model!!.selection != null) view!!.model!!.selection.isSelected(
                                        observation
                                    ) else false

                                // Dragging onto an unselected node without the menu shortcut key
                                // starts a new selection; with the key, the node is added instead.
                                if (!isAlreadySelected && !event.isMenuShortcutKeyDown) {
                                    view!!.model!!.selection.clearSelection()
                                }

                                if (event.isMenuShortcutKeyDown) {
                                    if (multipleSelectionEnabled) {
                                        addToSelection(observation)
                                    } else {
                                        setSelection(observation)
                                    }
                                } else {
                                    // Dragging over an already selected node keeps the current
                                    // selection until release, when it narrows to this node.
                                    if (isAlreadySelected) {
                                        selectOnRelease = observation
                                    } else {
                                        if (multipleSelectionEnabled) {
                                            addToSelection(observation)
                                        } else {
                                            setSelection(observation)
                                        }
                                    }
                                }
                            }
                        }

                    else -> {}
                }
            }

            // Stored only when the handler reaches the end, so early returns keep the previous
            // event as the drag origin.
            last = event
        }

        /**
         * A wheel rotation of r gives the amount r / 500, centered on the world point under the
         * cursor.
         */
        override fun mouseWheelMoved(mouseWheelEvent: MouseWheelEvent) {
            if (view == null) return

            // Each 100 pixels of scroll (one notch) change the extent by 1/5, that is 20%. A
            // positive rotation zooms out.
            val direction = mouseWheelEvent.wheelRotation.toDouble()

            // zoom itself checks isZoomingEnabled, so the wheel does nothing when zooming is off.
            zoom(
                direction / 500.0,
                view!!.screenTransform.x.screenToWorld(mouseWheelEvent.x),
                view!!.screenTransform.y.screenToWorld(mouseWheelEvent.y)
            )
        }

        private fun removeFromSelection(observation: N) {
            view!!.model!!.selection.setSelectedState(observation, false)
        }

        /**
         * Null clears the selection; otherwise the selection is set to this single node through
         * setSelectedElements.
         */
        private fun setSelection(observation: N?) {
            if (observation != null) {
                view!!.model!!.selection.setSelectedElements(observation)
            } else {
                view!!.model!!.selection.clearSelection()
            }
        }

        private fun addToSelection(observation: N) {
            view!!.model!!.selection.setSelectedState(observation, true)
        }

        /**
         * Marks every node in the list as selected without clearing the others.
         */
        private fun addToSelection(newSelection: List<N>) {
            view!!.model!!.selection.setSelectedIterableState(newSelection, true)
        }
    }
}
