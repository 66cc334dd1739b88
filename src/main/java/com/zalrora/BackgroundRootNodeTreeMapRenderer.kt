package com.zalrora

import com.macrofocus.common.command.Future
import com.macrofocus.common.geom.Dimension
import com.zalrora.crossplatform.TGraphics
import org.mkui.color.MkColor
import org.mkui.color.colorOf
import org.mkui.geom.Shape

/**
 * Fills the whole view with the background color once the current root
 * has been rendered. The color is taken from the model settings, then from
 * the view, and falls back to a light gray.
 */
class BackgroundRootNodeTreeMapRenderer<N, Row, Column> : TreeMapRenderer<N, Row, Column> {
    /**
     * Paints only once the current root has a rendered shape. It fills the whole view, not just
     * the root's shape.
     */
    override fun paint(g: TGraphics, view: TreeMapView<N, Row, Column>, progress: Future<*>?) {
        val model = view.model
        if (model?.currentRoot != null) {
            val currentRoot = model.currentRoot
            val shape: Shape? = view.getRenderedShape(currentRoot!!)
            if (shape != null) {
                // Color precedence is the settings value first, then the view background, then
                // light gray, so a color is always found.
                var background: MkColor? = model.getSettings().background
                if (background == null) {
                    background = view.background
                    if (background == null) {
                        background = colorOf(239u, 239u, 239u)
                    }
                }
                if (background != null) {
                    g.setFill(background)
                    val d: Dimension = view.size
                    g.fillRect(0, 0, d.iwidth, d.iheight)
                }
            }
        }
    }
}
