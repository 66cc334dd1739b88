/*
 * Draws a treemap node's tooltip as a stack of rows, one per configured tooltip column, each made
 * of an optional "Name: " caption followed by a bold value label. drawToolTip makes two passes
 * over the same columns. The first adds up the rows' preferred heights to size the box, and the
 * second lays out each row from the top and, if asked, paints it. The single caption label is
 * shared by every row, so its font, colours and text are reset before each use. With paint false
 * or no graphics the method only measures and returns the bounds.
 */
package com.zalrora

import com.macrofocus.common.command.Future
import com.macrofocus.common.geom.Dimension
import com.macrofocus.common.geom.PreferredSize
import com.zalrora.crossplatform.TGraphics
import org.jetbrains.skia.Font
import org.mkui.color.MkColor
import org.mkui.font.deriveFontWeight
import org.mkui.font.Weight
import org.mkui.geom.Rectangle
import org.mkui.geom.Shape
import org.mkui.labeling.EnhancedLabel

class ToolTipTreeMapRenderer<N, Row, Column> {

    /**
     * One caption label reused for every row; each column overwrites its font, foreground and
     * text, so its state only reflects the row last prepared.
     */
    val labelRenderer = EnhancedLabel()

    /**
     * Set once here; later per-row calls change only font, colours and text, so these insets apply
     * to every caption.
     */
    init {
        labelRenderer.setInsets(
            DefaultTreeMapTooltipRenderer.DEFAULT_BORDER.top,
            DefaultTreeMapTooltipRenderer.DEFAULT_BORDER.left,
            DefaultTreeMapTooltipRenderer.DEFAULT_BORDER.bottom,
            DefaultTreeMapTooltipRenderer.DEFAULT_BORDER.right
        )
    }

    /**
     * The non-null assertions assume the view has a model and the model a current root; when node
     * is null or the root has no rendered shape nothing is drawn, and the bounds from drawToolTip
     * are dropped.
     */
    fun paint(
        g: TGraphics, view: TreeMapView<N, Row, Column>, node: N?, width: Int, leftShift: Int, topShift: Int,
        progress: Future<*>?
    ) {
        val model: TreeMapModel<N, Row, Column> = view.model!!
        if (node != null) {
            val currentRoot: N = model.currentRoot!!
            val shape: Shape? = view.getRenderedShape(currentRoot)
            if (shape != null) {
                drawToolTip(g, view, model, node, width, leftShift, topShift, true)
            }
        }
    }

    /**
     * Returns a rectangle at (0,0) with the given width and the summed row height, or null when no
     * tooltip columns are set or every row measures zero height; paint=false makes it a measuring
     * call.
     */
    fun drawToolTip(
        g: TGraphics?,
        view: TreeMapView<N, Row, Column>,
        model: TreeMapModel<N, Row, Column>,
        node: N,
        width: Int,
        leftShift: Int,
        topShift: Int,
        paint: Boolean,
    ): Rectangle? {
        val labelColumn: List<Column?>? = model.getSettings().toolTipColumns
        if (labelColumn != null && labelColumn.size >= 0) {

            // compute size

            var height: Int = 0
            // First pass: null columns and columns with no renderer component are skipped, and
            // each remaining row adds only its value label's preferred height.
            for (column in labelColumn) {
                if (column == null) continue
                val valueLabel: EnhancedLabel? = view.getTooltipRenderer()!!
                    .getTooltipRendererComponent(
                        view,
                        column,
                        node,
                        Dimension(width, 1000),
                    )
                if (valueLabel == null) continue

                // Values use the column's tooltip font in bold, while the caption uses the plain
                // font.
                val fontToolTip = model.getSettings().getColumnSettings(column).tooltipFont!!
                val font: Font = fontToolTip.deriveFontWeight(Weight.BOLD)

                valueLabel.setFont(font)

                val foreground: MkColor = model.getSettings().getColumnSettings(column).tooltipForeground!!
                valueLabel.setForeground(foreground)

                valueLabel.setBackground(null)
                // Example: width 200 leaves 200 - 2 - 1 = 197 pixels for caption plus value.
                val valueWidth: Int = width - leftMargin - rightMargin
                // In this pass the caption is measured only for columns that show a label and use
                // word-wrap rendering; otherwise its width counts as zero and the value gets the
                // whole row.
                val labelSize: Dimension =
                    if (model.getSettings().getColumnSettings(column).showLabel!! && model.getSettings()
                            .getColumnSettings(column).tooltipRendering == EnhancedLabel.Rendering.WordWrap
                    ) {
                        labelRenderer.setFont(fontToolTip)
                        labelRenderer.setForeground(
                            model.getSettings().getColumnSettings(column).tooltipForeground!!
                        )
                        labelRenderer.setBackground(null)
                        val text: String = model.getColumnName(column) + ": "
                        labelRenderer.setText(text)
                        val pf: PreferredSize =
                            view.getHeadless().sizeLabel(labelRenderer, g, valueWidth, 1000)
                        pf.preferredSize
                    } else {
                        Dimension(0, 0)
                    }

                // Example: a 60-pixel caption leaves the value 197 - 60 = 137 pixels to wrap in,
                // and a narrower width can mean more lines and a taller row.
                val pf: PreferredSize =
                    view.getHeadless().sizeLabel(valueLabel, g, valueWidth - labelSize.iwidth, 1000)
                height += pf.preferredHeight.toInt()
            }
            val bounds: Rectangle = Rectangle(0, 0, width, height)
            // Null tells callers there is nothing to show, so no tooltip box is drawn.
            if (height <= 0) {
                return null
            }

            // perform layout

            var y: Int = bounds.iy
            for (column in labelColumn) {
                if (column == null) continue
                val valueLabel: EnhancedLabel? = view.getTooltipRenderer()!!
                    .getTooltipRendererComponent(
                        view,
                        column,
                        node,
                        Dimension(width, 1000),
                    )
                if (valueLabel == null) continue

                val fontToolTip = model.getSettings().getColumnSettings(column).tooltipFont!!
                val font: Font = fontToolTip.deriveFontWeight(Weight.BOLD)

                valueLabel.setFont(font)

                val foreground: MkColor = model.getSettings().getColumnSettings(column).tooltipForeground!!
                valueLabel.setForeground(foreground)

                valueLabel.setBackground(null)

                // Recomputed per row so one caption's width never narrows the next row.
                var valueWidth: Int = bounds.iwidth - leftMargin - rightMargin
                val labelSize: Dimension
                // Here the caption is measured whenever showLabel is set, whatever the rendering
                // mode.
                if (model.getSettings().getColumnSettings(column).showLabel!!) {
                    labelRenderer.setFont(fontToolTip)
                    labelRenderer.setForeground(model.getSettings().getColumnSettings(column).tooltipForeground!!)
                    labelRenderer.setBackground(null)
                    val text: String = model.getColumnName(column) + ": "
                    labelRenderer.setText(text)
                    val pf: PreferredSize =
                        view.getHeadless().sizeLabel(labelRenderer, g, valueWidth, 1000)
                    labelSize = pf.preferredSize
                } else {
                    labelSize = Dimension(0, 0)
                }
                val pf: PreferredSize =
                    view.getHeadless().sizeLabel(valueLabel, g, valueWidth - labelSize.iwidth, 1000)
                val valueSize: Dimension = pf.preferredSize
                // A row is placed only if it fits wholly in the remaining height; the first row
                // that doesn't fit ends layout, so later rows are dropped even if shorter.
                if (y + valueSize.height <= bounds.y + bounds.height) {
                    var x: Int = bounds.ix + leftMargin
                    // The caption is painted at its preferred size; the value then starts just
                    // after it and loses that much width.
                    if (model.getSettings().getColumnSettings(column).showLabel!!) {
                        val rect: Rectangle = Rectangle(x, y, labelSize.iwidth, labelSize.iheight)
                        if (paint && g != null) {
                            g.paintLabel(labelRenderer, rect.ix, rect.iy, rect.iwidth, rect.iheight)
                        }
                        if (model.isNumericType(column)) {
                            x += labelSize.iwidth
                            valueWidth -= labelSize.iwidth
                        } else {
                            x += labelSize.iwidth
                            valueWidth -= labelSize.iwidth
                        }
                    }

                    // The value takes all remaining width, but only its own preferred height moves
                    // y down to the next row.
                    val rect: Rectangle = Rectangle(x, y, valueWidth, valueSize.iheight)
                    if (paint && g != null) {
                        g.paintLabel(valueLabel, rect.ix, rect.iy, rect.iwidth, rect.iheight)
                    }
                    y += valueSize.iheight
                } else {
                    break
                }
            }

            return bounds
        }

        return null
    }

    /**
     * Together these take 3 pixels off every row's usable width.
     */
    companion object {
        // horizontal padding inside the tooltip
        private const val leftMargin = 2
        private const val rightMargin = 1
    }
}
