// Stand-in for the maker's com.macrofocus.common library: only the members this project calls.
package com.macrofocus.common.properties

/**
 * A value that tells its listeners of each change.
 */
interface MutableProperty<T> {
    var value: T

    fun addPropertyListener(listener: PropertyListener<T>)
}

fun interface PropertyListener<T> {
    fun propertyChanged(oldValue: T, newValue: T)
}
