/*
 * Places the view's tooltip as a lightweight component in the popup layer of the window's layered
 * pane, sized to the tooltip's preferred size with its corner at the given point in the view's
 * coordinates. showPopup adds the component once and only moves and resizes it on later calls;
 * hidePopup removes it again.
 */
package com.zalrora

import java.awt.Graphics
import javax.swing.JComponent
import javax.swing.JLayeredPane
import javax.swing.SwingUtilities
import org.mkui.component.CPComponent
import org.mkui.geom.Point

/**
 * Shows the view's tooltip in the popup layer of the window holding the view. The popup has no
 * mouse listeners, so the pointer over it still moves over the view beneath.
 */
class DefaultTreeMapPopup<N, Row, Column>(private val view: TreeMapView<N, Row, Column>) : TreeMapPopup {
    override var anchor: Point? = null
        private set

    /**
     * Paints the tooltip through ComposeTGraphics into a bitmap of its size, then the bitmap.
     */
    private val content = object : JComponent() {
        override fun paintComponent(g: Graphics) {
            paintThroughCompose(g) { graphics ->
                view.toolTip.paintBackground(graphics)
                view.toolTip.paintText(graphics)
            }
        }
    }

    /**
     * Does nothing beyond keeping the anchor while the component is in no window.
     */
    override fun showPopup(x: Int, y: Int, component: CPComponent) {
        anchor = Point(x, y)
        val owner = component.nativeComponent
        // No root pane or no preferred size means nothing is shown.
        val layeredPane = SwingUtilities.getRootPane(owner)?.layeredPane ?: return
        val size = view.toolTip.getPreferredSize(null) ?: return
        val location = SwingUtilities.convertPoint(owner, x, y, layeredPane)
        // Added only on the first show or after hidePopup removed it.
        if (content.parent !== layeredPane) {
            layeredPane.setLayer(content, JLayeredPane.POPUP_LAYER)
            layeredPane.add(content)
        }
        content.setBounds(location.x, location.y, size.iwidth, size.iheight)
        content.repaint()
    }

    override fun hidePopup() {
        anchor = null
        val parent = content.parent ?: return
        val bounds = content.bounds
        parent.remove(content)
        // Repaints the area the popup covered, since removing it alone leaves its pixels on
        // screen.
        parent.repaint(bounds.x, bounds.y, bounds.width, bounds.height)
    }

    override fun repaint() {
        content.repaint()
    }
}
