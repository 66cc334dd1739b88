/*
 * Gives each tree-map node the colour stored in its color field, throwing NullPointerException
 * when that field is null.
 */
package com.zalrora

import org.mkui.color.ColorProvider
import org.mkui.color.MkColor

class AbstractTreeMapModelColorProvider internal constructor() : ColorProvider<AbstractTreeMapNode<*, *>> {
    override fun getColor(node: AbstractTreeMapNode<*, *>): MkColor {
        return node.color!!
    }
}
