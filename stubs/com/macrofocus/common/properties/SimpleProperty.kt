// Stand-in for the maker's com.macrofocus.common library: only the members this project calls.
package com.macrofocus.common.properties

/**
 * Holds a value; setting a different value tells the listeners.
 */
class SimpleProperty<T>(initialValue: T) : MutableProperty<T> {
    private val listeners = mutableListOf<PropertyListener<T>>()

    override var value: T = initialValue
        set(newValue) {
            val oldValue = field
            if (oldValue != newValue) {
                field = newValue
                listeners.toList().forEach { it.propertyChanged(oldValue, newValue) }
            }
        }

    override fun addPropertyListener(listener: PropertyListener<T>) {
        listeners.add(listener)
    }
}
