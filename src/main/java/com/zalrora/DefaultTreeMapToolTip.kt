/*
 * Reports the tooltip's width and height as those of its preferred size, or 0 when there is none.
 */
package com.zalrora

/**
 * The tooltip of the view's probed node. Its area is the preferred size of its rows, which the
 * popup is given when it is shown.
 */
class DefaultTreeMapToolTip<N, Row, Column>(view: TreeMapView<N, Row, Column>) :
    AbstractTreeMapToolTip<N, Row, Column>(view) {
    override val width: Int
        get() = getPreferredSize(null)?.iwidth ?: 0

    override val height: Int
        get() = getPreferredSize(null)?.iheight ?: 0
}
