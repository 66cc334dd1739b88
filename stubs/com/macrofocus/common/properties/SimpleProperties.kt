// Stand-in for the maker's com.macrofocus.common library: only the members this project calls.
package com.macrofocus.common.properties

/**
 * Properties created with an initial value, to which reset returns them.
 */
class SimpleProperties<K> : MutableProperties<K> {
    private val properties = LinkedHashMap<K, MutableProperty<*>>()
    private val initialValues = HashMap<K, Any?>()
    private val listeners = mutableListOf<() -> Unit>()

    override fun <T> createProperty(key: K, value: T): MutableProperty<T> {
        val property = SimpleProperty(value)
        property.addPropertyListener { _, _ -> listeners.toList().forEach { it() } }
        properties[key] = property
        initialValues[key] = value
        return property
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> getProperty(key: K): MutableProperty<T> = properties.getValue(key) as MutableProperty<T>

    override fun reset() {
        for (key in properties.keys) {
            getProperty<Any?>(key).value = initialValues[key]
        }
    }

    override fun addPropertiesListener(listener: () -> Unit) {
        listeners.add(listener)
    }
}
