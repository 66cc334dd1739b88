// Stand-in for the maker's com.macrofocus.common library: only the members this project calls.
package com.macrofocus.common.properties;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Properties by key. Java, so that getProperty hands out platform types: the callers read one key both as
 * MutableProperty&lt;X&gt; and as MutableProperty&lt;X?&gt;.
 */
public interface MutableProperties<K> {
    <T> MutableProperty<T> createProperty(K key, T value);

    <T> MutableProperty<T> getProperty(K key);

    /** Sets every property back to its initial value. */
    void reset();

    /** The listener is called after any of the properties changes. */
    void addPropertiesListener(Function0<Unit> listener);
}
