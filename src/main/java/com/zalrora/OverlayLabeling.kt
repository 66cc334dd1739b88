/*
 * Draws a group's header label on top of the group's area and reports how much space to leave
 * above its children. paintParent acts only on the final pass: it builds a header component from
 * the view's renderer, using the group-by column's font, colours and a zoom-scaled size. It then
 * places the label centred on an arc's centroid, clipped to the given bounds, or over the screen
 * rectangle of the node's nested shape. getTopHeaderSpacing returns the zoomed header font size
 * only for a non-root, top-aligned parent whose nested shape shares its top edge with the child;
 * otherwise it returns 0.
 */
package com.zalrora

import androidx.compose.runtime.internal.StabilityInferred
import com.macrofocus.common.geom.Dimension
import com.zalrora.crossplatform.TGraphics
import org.jetbrains.skia.Font
import org.mkui.font.deriveFontSize
import org.mkui.font.fontSize
import org.mkui.geom.Arc2D
import org.mkui.geom.Point2D
import org.mkui.geom.Rectangle
import org.mkui.geom.Shape
import javax.swing.SwingConstants
import kotlin.math.min

/**
 * Overlay labeling.
 */
@StabilityInferred(parameters = 0)
class OverlayLabeling : AbstractLabeling() {

    override fun <N, Row, Column> paintParent(
        g2: TGraphics,
        bounds: Rectangle,
        node: N,
        view: TreeMapView<N, Row, Column>,
        pass: Int,
        passes: Int
    ) {
        // Only the last pass paints; earlier passes do nothing here.
        if (pass == passes - 1) {
            val model = view.model!!
            val columnSettings = model.getSettings().getColumnSettings(model.getGroupByColumn(node))

            val baseFont = columnSettings.headerFont!!
            // Font size grows by 15% of the base size for each zoom unit above 1, so at zoomFactor
            // 3 a 12pt font becomes 12 × 1.3 = 15.6.
            val fontSize = baseFont.fontSize * (1f + 0.15f * (view.zoomFactor - 1f))

            // Use renderer
            val treeMapHeaderRenderer = view.headerRenderer!!
            val component = treeMapHeaderRenderer.getTreeMapHeaderRendererComponent(
                model, node,
                Dimension(bounds.iwidth, bounds.iheight)
            )
            val foreground = columnSettings.headerForeground
            val background = columnSettings.headerEffectColor

            // A new font is derived only when zoom changed the size, so at zoomFactor 1 the base
            // font is reused as is.
            val font: Font = if (fontSize != baseFont.fontSize) baseFont.deriveFontSize(fontSize) else baseFont

            component.font = font
            component.foreground = foreground!!
            if (background != null) {
                component.background = background.brighter()
            }

            val shape: Shape? = model.getShape(node)
            // A centroid is computed only for arcs; any other shape falls through to the
            // nested-shape rectangle below.
            val centroid = if (shape is Arc2D) {
                getCentroid(shape)
            } else {
                null
            }

            val labelBounds = if (centroid != null) {
                val prefSize = g2.sizeLabel(component, bounds.iwidth, bounds.iheight)
                val size = prefSize.getPreferredSize()

                var w = size.iwidth
                // Caps the label width at the straight-line screen distance between the arc's
                // start and end points, so a label on a thin slice is no wider than that distance.
                if (shape is Arc2D) {
                    val s = shape.startPoint
                    val e = shape.endPoint
                    val sp = Point2D.Double(
                        view.worldToScreenX(s.x).toDouble(),
                        view.worldToScreenY(s.y).toDouble()
                    )
                    val ep = Point2D.Double(
                        view.worldToScreenX(e.x).toDouble(),
                        view.worldToScreenY(e.y).toDouble()
                    )

                    w = min(sp.distance(ep).toInt(), w)
                }
                val h = size.iheight

                // Centres the label box on the centroid in screen coordinates; integer halving
                // drops the odd pixel.
                val x = view.worldToScreenX(centroid.x) - w / 2
                val y = view.worldToScreenY(centroid.y) - h / 2

                // Clipping to bounds can shrink the label further or leave it empty.
                Rectangle(x, y, w, h).intersection(bounds)
            } else {
                // Non-arc nodes must have a nested shape, or this throws.
                val box = model.getNestedShape(node)!!
                view.worldToScreenRectangle(box.bounds2D)
            }

            g2.paintLabel(component, labelBounds.ix, labelBounds.iy, labelBounds.iwidth, labelBounds.iheight)
        }
    }

    override fun <N, Row, Column> getTopHeaderSpacing(
        parent: N,
        node: N,
        view: TreeMapView<N, Row, Column>,
        model: TreeMapModel<N, Row, Column>
    ): Double {
        val isParentRoot = model.isRoot(parent)
        if (!isParentRoot) {
            val parentColumnSettings = model.getSettings().getColumnSettings(model.getGroupByColumn(parent))
            val headerVerticalAlignment = parentColumnSettings.headerVerticalAlignment
            if (headerVerticalAlignment == SwingConstants.TOP) {
                val nestedShape = model.getNestedShape(parent)!!
                // Spacing is reserved only for children whose top edge lies on the top of the
                // parent's nested shape.
                if (nestedShape.bounds2D.y == model.getBounds(node).y) {
                    val baseFont = parentColumnSettings.headerFont!!
                    var headerFont = baseFont
                    // Same zoom formula as paintParent, so the reserved height matches the painted
                    // header font.
                    val headerZoomedSize: Double = baseFont.fontSize * (1f + 0.15f * (view.zoomFactor - 1f))
                    if (headerFont.fontSize != headerZoomedSize) {
                        headerFont = baseFont.deriveFontSize(headerZoomedSize)
                    }
                    // What if there is a second-level column?
                    return headerFont.fontSize.toDouble()
                }
            }
        }
        return 0.0
    }

    override fun toString(): String {
        return "Overlay"
    }
}
