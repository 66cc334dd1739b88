/*
 * Paints tree map nodes as shaded cushions in two passes. Pass 0 paints every node. Nodes hidden
 * by the filter or search get the view background. Text shapes get their colour, and other shapes
 * get the model's cushion image, or a flat colour when the image is missing or the node is too
 * small. Pass 1 handles only unfiltered rectangles: it repaints the cushion into the inset shape
 * from getRenderedShape, then fills darker strips along the bottom and right edges. paintCushion
 * does the image drawing for both passes, and its Boolean result is passed back as the completion
 * status.
 */
package com.zalrora

import com.zalrora.crossplatform.TGraphics
import org.mkui.color.MkColor
import org.mkui.geom.Rectangle
import org.mkui.geom.Rectangle2D
import org.mkui.geom.Shape
import org.mkui.geom.TextShape
import org.mkui.graphics.CPImage

class CushionRendering : AbstractRendering() {

    private val drawBorder = false

    /**
     * Returns true unless paintCushion reports that the drawing did not complete; passes other
     * than 0 and 1 paint nothing and return true.
     */
    override fun <N, Row, Column> paintNode(g: TGraphics, view: TreeMapView<N, Row, Column>, node: N, pass: Int, bounds: Rectangle, shape: Shape): Boolean {
        // Asserts the model is non-null, so a view without a model throws here.
        val model = view.model!!
        var completed = true
        when (pass) {
            0 -> {
                // Filtered-out or search-excluded nodes are erased with the view background; when
                // the view has no background nothing is drawn, but the result is still true.
                return if (model.filter.isFiltered(node) || model.search.isFiltered(node)) {
                    val background = view.background
                    if (background != null) {
                        g.setFill(background)
                        g.fill(shape)
                    }
                    true
                } else if (shape is TextShape) {
                    val textShape = shape
                    // The cushion colour is preferred over the plain colour; when both are null
                    // the text shape is left unpainted.
                    val colorFill = model.getCushionColor(node) ?: model.getColor(node)

                    if (colorFill != null) {
                        g.setFill(colorFill)
                        // Outline text is filled as geometry; otherwise the glyphs are drawn with
                        // the shape's font, with the baseline at the bottom-left of its bounds.
                        if (textShape.isTextOutline) {
                            g.fill(shape)
                        } else {
                            val skijaFont = textShape.font!!
                            g.font = skijaFont
                            val bounds2D = shape.bounds2D
                            g.fillText(textShape.text, bounds2D.x.toFloat(), bounds2D.maxY.toFloat())
                        }
                    }

                    true
                } else {
                    // correct cushion with pixel resolution
                    val showCushion = shape is Rectangle2D && bounds.width > 4.0 && bounds.height > 4.0 ||
                        shape !is Rectangle2D && bounds.width > 6.0 && bounds.height > 6.0
                    // Rectangles must exceed 4 in both width and height, other shapes 6, so a 5x5
                    // rectangle tries the image while a 5x5 polygon gets a flat fill. Any
                    // throwable from getCushionImage is printed and treated as no image.
                    val image = if (showCushion) try { model.getCushionImage(node) } catch (e: Throwable) { e.printStackTrace(); null } else null
                    if (image != null) {
                        completed = paintCushion(g, view, image, bounds, shape)
                    } else {
                        val color = model.getCushionColor(node) ?: model.getColor(node)
                        if (color != null) {
                            g.setFill(color)
                            g.fill(shape)
                        }
                    }

                    completed
                }
            }

            1 -> {
                // Only unfiltered rectangles are touched in this pass; everything else keeps its
                // pass 0 result.
                if (shape is Rectangle2D && !model.filter.isFiltered(node) && !model.search.isFiltered(node)) {
                    val bounds2D = shape
                    // The cast throws if the rendered shape is not a rectangle; the gap between it
                    // and the full shape becomes the shaded edge.
                    val borderedShape = getRenderedShape(view, model, node, shape) as Rectangle2D

                    // correct cushion with pixel resolution
                    val showCushion = shape is Rectangle2D && bounds.width > 4.0 && bounds.height > 4.0 ||
                            shape !is Rectangle2D && bounds.width > 6.0 && bounds.height > 6.0
                    val image = if (showCushion) try { model.getCushionImage(node) } catch (e: Throwable) { e.printStackTrace(); null } else null
                    if (image != null) {
                        val b = borderedShape.bounds2D
                        // Bordered bounds are truncated to integers, so an x of 10.7 is drawn at
                        // 10.
                        completed = paintCushion(g, view, image, Rectangle(b.x.toInt(), b.y.toInt(), b.width.toInt(), b.height.toInt()), borderedShape)
                    } else {
                        // Unlike the image path, the fallback fills the full shape rather than the
                        // bordered one.
                        val color = model.getCushionColor(node)
                        g.setFill(color ?: model.getColor(node))
                        g.fill(shape)
                    }

                    // The edge colour comes from the plain colour and is asserted non-null, even
                    // when a cushion colour exists.
                    val dn = model.getColor(node)!!
                    val ir = g.getIGraphics()
                    // Bottom strip: with shape (0,0,100,50) and bordered (0,0,97,47), the quad
                    // runs (0,47), (0,50), (100,50), (97,47).
                    ir.beginPath()
                    ir.moveTo(borderedShape.minX, borderedShape.maxY)
                    ir.lineTo(bounds2D.x, bounds2D.maxY)
                    ir.lineTo(bounds2D.maxX, bounds2D.maxY)
                    ir.lineTo(borderedShape.maxX, borderedShape.maxY)
                    ir.closePath()
                    ir.setColor(MkColor.darker(dn))
                    ir.fill()
                    // Right strip for the same example: (97,47), (100,50), (100,0), (97,0), in the
                    // same darker colour.
                    ir.beginPath()
                    ir.moveTo(borderedShape.maxX, borderedShape.maxY)
                    ir.lineTo(bounds2D.maxX, bounds2D.maxY)
                    ir.lineTo(bounds2D.maxX, bounds2D.minY)
                    ir.lineTo(borderedShape.maxX, borderedShape.minY)
                    ir.closePath()
                    ir.setColor(MkColor.darker(dn))
                    ir.fill()

                    if (drawBorder) {
                        g.setStroke(g.colorFactory.darkGray)
                        g.strokeRect(borderedShape.x, borderedShape.y, borderedShape.width, borderedShape.height)
                        g.strokeLine(borderedShape.minX.toInt(), borderedShape.maxY.toInt(), bounds2D.x.toInt(), bounds2D.maxY.toInt())
                        g.strokeLine(borderedShape.maxX.toInt(), borderedShape.maxY.toInt(), bounds2D.maxX.toInt(), bounds2D.maxY.toInt())
                        g.strokeLine(borderedShape.maxX.toInt(), borderedShape.minY.toInt(), bounds2D.maxX.toInt(), bounds2D.minY.toInt())
                    }
                }
            }
        }

        return completed
    }

    /**
     * Rectangles are drawn scaled into the bounds; other shapes go through drawClippedImage, using
     * the shape as the clip, with the extent capped at the view size.
     */
    private fun <N, Row, Column> paintCushion(g: TGraphics, view: TreeMapView<N, Row, Column>, image: CPImage, bounds: Rectangle, shape: Shape): Boolean {
        var completed = true

        if (shape is Rectangle2D) {
            // Bilinear interpolation is forced on only when upscaling, for example 200x100 bounds
            // with a 128x128 image, and the previous setting is restored afterwards.
            if (bounds.width > image.width || bounds.height > image.height) {
                val bilinear = g.isInterpolationBilinear
                g.isInterpolationBilinear = true
                completed = g.drawImage(image, bounds.ix, bounds.iy, bounds.iwidth, bounds.iheight)
                g.isInterpolationBilinear = bilinear
            } else {
                completed = g.drawImage(image, bounds.ix, bounds.iy, bounds.iwidth, bounds.iheight)
            }
        }
        else {
            val w = Math.min(bounds.iwidth, view.size.iwidth)
            val h = Math.min(bounds.iheight, view.size.iheight)

            if (bounds.width > image.width || bounds.height > image.height) {
                val bilinear = g.isInterpolationBilinear
                g.isInterpolationBilinear = true
                completed = g.drawClippedImage(image, bounds.ix, bounds.iy, bounds.iwidth, bounds.iheight,
                    w, h, bounds, shape)
                g.isInterpolationBilinear = bilinear
            } else {
                completed = g.drawClippedImage(image, bounds.ix, bounds.iy, bounds.iwidth, bounds.iheight,
                    w, h, bounds, shape)
            }
        }

        return completed
    }

    /**
     * Empty, so all edge shading comes from pass 1 of paintNode.
     */
    override fun <N, Row, Column> paintBorder(g2: TGraphics, view: TreeMapView<N, Row, Column>, node: N, pass: Int, bounds: Rectangle, shape: Shape) {
        // nothing
    }

    override fun toString(): String {
        return "Cushion"
    }
}
