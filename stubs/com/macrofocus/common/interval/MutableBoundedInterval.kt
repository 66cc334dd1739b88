// Stand-in for the maker's com.macrofocus.common library: only the members this project calls.
package com.macrofocus.common.interval

/**
 * An interval from start over extent, within the bounds minimum..maximum (e.g. the visible part of a view's world
 * along one axis). Listeners are told after each change.
 */
class MutableBoundedInterval(start: Double, extent: Double, minimum: Double, maximum: Double) {
    private val listeners = mutableListOf<() -> Unit>()

    var start: Double = start
        private set
    var extent: Double = extent
        private set
    var minimum: Double = minimum
        private set
    var maximum: Double = maximum
        private set

    fun setValue(start: Double, extent: Double) {
        if (start != this.start || extent != this.extent) {
            this.start = start
            this.extent = extent
            fire()
        }
    }

    fun setMinMax(minimum: Double, maximum: Double) {
        if (minimum != this.minimum || maximum != this.maximum) {
            this.minimum = minimum
            this.maximum = maximum
            fire()
        }
    }

    fun addChangeListener(listener: () -> Unit) {
        listeners.add(listener)
    }

    private fun fire() = listeners.toList().forEach { it() }
}
