/*
 * Flat rendering with border drawing switched off when it is constructed.
 */
package com.zalrora

class FlatNoBorderRendering : FlatRendering() {

    init {
        drawBorder = false
    }

    override fun toString(): String {
        return "Flat (No Border)"
    }
}
