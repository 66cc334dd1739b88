/*
 * Displays a popup tooltip for one treemap node, keeping it beside a point in the view and inside
 * the view's bounds. showNode stores the node, measures the tooltip through the renderer, places
 * it with getPreferredLocation and shows or hides the popup. The renderer is used twice:
 * getPreferredSize asks it for the content bounds, and paintText draws the content inside the
 * insets. The popup is created on first read, and clearing the node hides it.
 */
package com.zalrora

import com.macrofocus.common.geom.Dimension
import com.zalrora.crossplatform.TGraphics
import org.mkui.color.MkColor
import org.mkui.geom.Point
import org.mkui.geom.Rectangle
import org.mkui.geom.Rectangle2D
import org.mkui.graphics.Insets

/**
 * This class belongs to implementations of tooltips anchored in the treemap.
 */
abstract class AbstractTreeMapToolTip<N, Row, Column>(view: TreeMapView<N, Row, Column>) : TreeMapToolTip<N, Row, Column> {
    protected var view: TreeMapView<N, Row, Column> = view
    /**
     * Nodes are compared by identity, so assigning the same node again does nothing; setting null
     * hides the popup.
     */
    override var node: N? = null
        set(value) {
            if (field !== value) {
                field = value
                if (field == null) {
                    hidePopup()
                }
            }
        }
    /**
     * Reading this property creates the popup through createPopup on first access, so every later
     * read returns that same instance.
     */
    protected var popup: TreeMapPopup? = null
        get() {
            if (field == null) {
                field = createPopup()
            }
            return field
        }
    override var preferredWidth: Int = 230
    var renderer: ToolTipTreeMapRenderer<N, Row, Column> = ToolTipTreeMapRenderer()

    val insets: Insets
        get() = Insets(2, 2, 2, 2)

    /**
     * Asks the renderer for the content bounds of the current node at preferredWidth and adds one
     * pixel plus the insets on each axis; with insets of 2, bounds of 200 by 80 give 205 by 85.
     * Returns null when there is no model, no node or no bounds.
     */
    override fun getPreferredSize(g: TGraphics?): Dimension? {
        val model = view.model
        if (model != null && node != null) {
            val bounds = renderer.drawToolTip(g, view, model, node!!, preferredWidth, leftShift, topShift, false)
            return if (bounds != null) {
                val insets = insets
                Dimension(bounds.iwidth + 1 + insets.left + insets.right, bounds.iheight + 1 + insets.top + insets.bottom)
            } else {
                null
            }
        } else {
            return null
        }
    }

    protected val borderColor: MkColor?
        get() {
            val model = view.model!!
            val probingColor = model.getSettings().probingColor
            @Suppress("LiftReturnOrAssignment")
            if (probingColor != null) {
                return null
            } else {
                return null
            }
        }

    /**
     * Fills a rounded rectangle with arcs of 10 inside the insets, and only when the settings
     * define a tooltip background.
     */
    override fun paintBackground(g: TGraphics) {
        val model = view.model!!
        val background = model.getSettings().tooltipBackground
        if (background != null) {
            val insets = insets
            val x = insets.left
            val y = insets.top
            val width = width - insets.left - insets.right
            val height = height - insets.top - insets.bottom
            g.setFill(background)
            g.fillRoundRect(x.toDouble(), y.toDouble(), width.toDouble(), height.toDouble(), 10.0, 10.0)
            val borderColor = borderColor
            if (borderColor != null) {
                g.setStroke(borderColor)
                g.setLineWidth(insets.left.toDouble())
                val halfThickness = insets.left.toDouble() / 2.0
                g.strokeRoundRect(halfThickness, halfThickness, width.toDouble(), height.toDouble(), 10.0, 10.0)
            }
        }
    }

    override fun paintText(g: TGraphics) {
        val insets = insets
        val x = insets.left
        val y = insets.top
        val width = width - insets.left - insets.right
        val height = height - insets.top - insets.bottom

        // The translation and clip are undone by restore, so they do not leak into whatever is
        // painted on this graphics afterwards.
        g.save()
        g.translate(x.toDouble(), y.toDouble())
        g.clip(Rectangle2D.Double(0.0, 0.0, width.toDouble(), height.toDouble()))
        g.isAntialias = true
        renderer.paint(g, view, node, preferredWidth, leftShift, topShift, null)
        g.restore()
    }

    override fun getPopupLocation(): Point? {
        return if (popup != null) popup!!.anchor else null
    }

    protected fun createPopup(): TreeMapPopup {
        return DefaultTreeMapPopup(view)
    }

    /**
     * Does nothing if the node is unchanged. The node is assigned before the size and location are
     * computed because both read it.
     */
    @Synchronized
    override fun showNode(node: N?) {
        if (this.node !== node) {
            this.node = node

            // show popup

            val tooltipPosition = getPreferredLocation()
            val tooltipDimension = getPreferredSize(null)
            if (tooltipPosition != null && tooltipDimension != null && popup != null) {
                showPopup(tooltipPosition.ix, tooltipPosition.iy)
            }
            if (node == null) {
                hidePopup()
            }

            if (popup != null) {
                popup!!.repaint()
            }
        }
    }

    /**
     * Returns null when there is no node, no rendered shape for the current root, no rendered
     * shape for the node, or no preferred size.
     */
    fun getPreferredLocation(p: Point? = null): Point? {
        val model = view.model!!

        if (node != null) {
            val shape = view.getRenderedShape(model.currentRoot!!)

            // Without an explicit point, the tooltip is anchored at the center of the node
            @Suppress("NAME_SHADOWING") val p = p ?: run {
                val nodeShape = view.getRenderedShape(node!!) ?: return null
                Point((nodeShape.bounds2D.centerX).toInt(), (nodeShape.bounds2D.centerY).toInt())
            }
            val mouseX = p.ix
            val mouseY = p.iy

            if (shape != null) {
                val size = getPreferredSize(null)
                if (size != null) {
                    val width = size.iwidth
                    val height = size.iheight
                    // The tooltip starts leftShift pixels right of the point and topShift pixels
                    // below it.
                    val bounds = Rectangle(mouseX + leftShift, mouseY + topShift, width, height)

                    val d = view.size

                    // If it would overflow the right edge, it flips to the left of the point; with
                    // a view width of 800, a width of 235 and mouseX 600, 600 > 545, so x becomes
                    // 600 - 255 = 345.
                    if (mouseX > d.width - leftShift - width) {
                        bounds.ix = mouseX - (leftShift + width)
                    }

                    // If it would overflow the bottom edge, it is pinned so its bottom lies
                    // topShift pixels above the view's bottom.
                    if (mouseY > d.height - height - topShift) {
                        bounds.iy = d.iheight - height - topShift
                    }

                    return Point(bounds.ix, bounds.iy)
                }
            }
        }
        return null
    }

    protected fun showPopup(x: Int, y: Int) {
        popup?.showPopup(x, y, view.component)
    }

    protected fun hidePopup() {
        popup?.hidePopup()
    }

    companion object {
        protected const val topShift: Int = 7
        protected const val leftShift: Int = 20
    }
}
