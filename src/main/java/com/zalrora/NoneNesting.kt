/*
 * Returns the shape unchanged whatever the amount, so nested nodes get no margin.
 */
package com.zalrora

import org.mkui.geom.Shape

/**
 * No Nesting. No Margins.
 */
class NoneNesting : AbstractNesting() {

    override fun <N, Row, Column> subtract(model: TreeMapModel<N, Row, Column>, shape: Shape, node: N, amount: Double): Shape {
        return shape
    }

    override fun toString(): String {
        return "None"
    }

}
