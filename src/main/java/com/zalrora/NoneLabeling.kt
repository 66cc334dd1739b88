/*
 * Parent labeling that draws nothing, because paintParent is empty, so parent nodes get no labels.
 */
package com.zalrora

import com.zalrora.crossplatform.TGraphics
import org.mkui.geom.Rectangle

/**
 * No parent labeling.
 */
class NoneLabeling : AbstractLabeling() {

    override fun <N, Row, Column> paintParent(g2: TGraphics, bounds: Rectangle, node: N, view: TreeMapView<N, Row, Column>, pass: Int, passes: Int) {
    }

    override fun toString(): String {
        return "None"
    }

}
