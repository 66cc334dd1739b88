/*
 * Paints treemap nodes as flat fills with an optional pseudo-3D bevel and leaf borders. paintNode
 * runs in two passes chosen by the pass index: PASS_FILL fills each shape with its node color, and
 * PASS_OUTLINE draws the rendered rectangle plus darker bottom and right faces. paintBorder
 * strokes leaf outlines during the fill pass using the border settings of the node's group-by
 * column. Filtering and search state decide whether a node gets its own color or is skipped.
 */
package com.zalrora

import com.zalrora.crossplatform.TGraphics

import org.mkui.color.MkColor
import org.mkui.geom.Rectangle
import org.mkui.geom.Rectangle2D
import org.mkui.geom.Shape
import org.mkui.geom.TextShape
import org.mkui.graphics.IGraphics

open class FlatRendering : AbstractRendering() {
    /**
     * When false, the dark-gray bevel outlines in paintNode are skipped, and paintBorder draws
     * nothing at all.
     */
    var drawBorder: Boolean = true

    override fun <N, Row, Column> paintNode(
        g: TGraphics, view: TreeMapView<N, Row, Column>,
        node: N, pass: Int, bounds: Rectangle, shape: Shape
    ): Boolean {

        val model: TreeMapModel<N, Row, Column> = view.model!!
        // Pass indices other than PASS_FILL and PASS_OUTLINE paint nothing, but the method still
        // returns true.
        when (pass) {
            PASS_FILL -> {

                // Colors
                val color: MkColor? = if (!model.filter.isFiltered(node) && !model.search.isFiltered(node)) {
                    // Unfiltered nodes get the model's color; nodes hidden by the filter or by
                    // search are filled with the view background.
                    model.getColor(node)
                } else {
                    view.background
                }

                // A null color, whether from the model or the view background, leaves this node
                // unpainted in the fill pass.
                if (null != color) {
                    g.setFill(color)

                    // Outlined text is filled as a shape. Otherwise the text is drawn with its
                    // baseline at the bottom of its bounds.
                    if (shape is TextShape) {
                        val textShape: TextShape = shape
                        if (textShape.isTextOutline) {
                            g.fill(shape)
                        } else {
                            val bounds: Rectangle2D = textShape.bounds2D
                            g.fillText(textShape.text, bounds.getX().toFloat(), bounds.getMaxY().toFloat())
                        }
                    } else {
                        g.fill(shape)
                    }
                }

            }

            // Filtered or searched-out nodes get no outline. Non-rectangular shapes are skipped in
            // this pass.
            PASS_OUTLINE -> {

                if (!model.filter.isFiltered(node) && !model.search.isFiltered(node)) {

                    // The model must return a color for visible nodes here, because a null value
                    // throws at the !! assertion.
                    val color: MkColor = model.getColor(node)!!
                    if (shape is Rectangle2D) {

                        val rectangle2D: Rectangle2D = shape
                        // r is the rendered face inside the full rectangle. The gap between r and
                        // rectangle2D is filled below as the darker bottom and right faces.
                        val r: Rectangle2D = getRenderedShape(view, model, node, shape) as Rectangle2D
                        g.setFill(color)
                        g.fillRect(r.getX(), r.getY(), r.getWidth(), r.getHeight())
                        // only the front is drawn for subpixel areas
                        if (bounds.getWidth() > 1 && bounds.getHeight() > 1) {
                            val g2: IGraphics = g.getIGraphics()

                            // bottom
                            g2.beginPath()
                            // The bottom face is the quadrilateral between r's bottom edge and the
                            // full rectangle's bottom edge.
                            g2.moveTo(r.getMinX(), r.getMaxY()) // top left
                            g2.lineTo(rectangle2D.getX(), rectangle2D.getMaxY()) // bottom left
                            g2.lineTo(
                                rectangle2D.getMaxX(),
                                rectangle2D.getMaxY()
                            ) // bottom right
                            g2.lineTo(r.getMaxX(), r.getMaxY()) // top right
                            g2.closePath()
                            g2.setColor(MkColor.darker(color))
                            g2.fill()

                            // right
                            g2.beginPath()
                            // The right face joins r's right edge to the full rectangle's right
                            // edge.
                            g2.moveTo(r.getMaxX(), r.getMaxY()) // top right
                            g2.lineTo(
                                rectangle2D.getMaxX(),
                                rectangle2D.getMaxY()
                            ) // bottom right
                            g2.lineTo(
                                rectangle2D.getMaxX(),
                                rectangle2D.getMinY()
                            ) // top right
                            g2.lineTo(r.getMaxX(), r.getMinY()) // top right
                            g2.closePath()
                            g2.setColor(MkColor.darker(color))
                            g2.fill()
                            // Outlines r and the three edges that join its corners to the outer
                            // rectangle. The coordinates are truncated to whole pixels.
                            if (drawBorder) {
                                g.setStroke(g.colorFactory.darkGray)
                                g.strokeRect(r.getX(), r.getY(), r.getWidth(), r.getHeight())
                                g.strokeLine(
                                    r.getMinX().toInt(), r.getMaxY().toInt(),
                                    rectangle2D.getX().toInt(), rectangle2D.getMaxY().toInt()
                                )
                                g.strokeLine(
                                    r.getMaxX().toInt(), r.getMaxY().toInt(),
                                    rectangle2D.getMaxX().toInt(), rectangle2D.getMaxY().toInt()
                                )
                                g.strokeLine(
                                    r.getMaxX().toInt(), r.getMinY().toInt(),
                                    rectangle2D.getMaxX().toInt(), rectangle2D.getMinY().toInt()
                                )
                            }
                        }
                    }
                }

            }

            else -> {}
        }
        return true
    }

    override fun <N, Row, Column> paintBorder(
        g2: TGraphics,
        view: TreeMapView<N, Row, Column>,
        node: N,
        pass: Int,
        bounds: Rectangle,
        shape: Shape
    ) {
        // Borders are drawn only in the fill pass, only on unfiltered leaves larger than 1×1
        // pixels, and only when the column's thickness is positive and the shape is not text.
        if (drawBorder) {
            when (pass) {
                PASS_FILL -> {
                    if (bounds.getWidth() > 1 && bounds.getHeight() > 1) {
                        val model: TreeMapModel<N, Row, Column> = view.model!!
                        if (model.hasNoChildren(node) && !model.filter.isFiltered(node) && !model.search.isFiltered(node)) {
                            val columnSettings: TreeMapColumnSettings =
                                model.getSettings().getColumnSettings(model.getGroupByColumn(node))
                            val borderThickness: Float = columnSettings.borderThickness.toFloat()
                            if (borderThickness > 0 && shape !is TextShape) {
                                // save and restore keep the border's line width and stroke color
                                // from affecting later painting.
                                g2.save()
                                g2.setLineWidth(borderThickness.toDouble())
                                g2.setStroke(columnSettings.borderColor)
                                g2.stroke(shape)
                                g2.restore()
                            }
                        }
                    }
                }

                else -> {}
            }
        }
    }

    override fun toString(): String {
        return "Flat"
    }


    /**
     * Pass indices that paintNode and paintBorder match on.
     */
    companion object {
        private const val PASS_FILL = 0
        private const val PASS_OUTLINE = 1
    }
}
