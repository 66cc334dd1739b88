/*
 * Extends the node contract with writable size, color and shape, plus a setter for the nested
 * shape.
 */
package com.zalrora

import org.mkui.color.MkColor
import org.mkui.geom.Shape

interface MutableTreeMapNode<Column> : TreeMapNode<Column> {

    override var size: Double

    override var color: MkColor?

    override var shape: Shape?

    fun setNestedShape(s: Shape?)

}
