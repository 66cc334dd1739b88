// Stand-in for the maker's com.macrofocus.common library: only the members this project calls.
package com.macrofocus.common.properties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Properties over defaults. While the override switch is on, each key reads the value set on it here (the
 * default's until one is set) and writes here; while it is off, each key reads and writes the default's.
 * Java for the same reason as {@link MutableProperties}: getProperty hands out platform types.
 */
public class OverrideProperties implements MutableProperties<String> {
    private final MutableProperties<String> defaults;
    private final MutableProperty<Boolean> overriding;
    private final Map<String, OverrideProperty<?>> properties = new HashMap<>();
    private final List<Function0<Unit>> listeners = new ArrayList<>();

    public OverrideProperties(MutableProperties<String> defaults, MutableProperty<Boolean> overriding) {
        this.defaults = defaults;
        this.overriding = overriding;
        overriding.addPropertyListener((oldValue, newValue) -> {
            for (OverrideProperty<?> property : properties.values()) property.update();
            fire();
        });
        defaults.addPropertiesListener(() -> {
            fire();
            return Unit.INSTANCE;
        });
    }

    /** Gives the key a value of its own. */
    @Override
    public <T> OverrideProperty<T> createProperty(String key, T value) {
        OverrideProperty<T> property = getProperty(key);
        property.setOverride(value);
        return property;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> OverrideProperty<T> getProperty(String key) {
        return (OverrideProperty<T>) properties.computeIfAbsent(key, OverrideProperty::new);
    }

    /** Drops the values of their own, so every key reads the default's again. */
    @Override
    public void reset() {
        for (OverrideProperty<?> property : properties.values()) property.setOverride(null, false);
        fire();
    }

    @Override
    public void addPropertiesListener(Function0<Unit> listener) {
        listeners.add(listener);
    }

    private void fire() {
        for (Function0<Unit> listener : new ArrayList<>(listeners)) listener.invoke();
    }

    public class OverrideProperty<T> implements MutableProperty<T> {
        private final MutableProperty<T> defaultProperty;
        private final List<PropertyListener<T>> listeners = new ArrayList<>();
        private T overrideValue;
        private boolean overridden;
        private T current;

        private OverrideProperty(String key) {
            defaultProperty = defaults.getProperty(key);
            defaultProperty.addPropertyListener((oldValue, newValue) -> update());
            current = getValue();
        }

        @Override
        public T getValue() {
            return overriding.getValue() && overridden ? overrideValue : defaultProperty.getValue();
        }

        @Override
        public void setValue(T value) {
            if (overriding.getValue()) {
                setOverride(value);
                fire();
            } else {
                defaultProperty.setValue(value);
            }
        }

        /** The value of its own, null when none is set. */
        public T getOverrideValue() {
            return overrideValue;
        }

        @Override
        public void addPropertyListener(PropertyListener<T> listener) {
            listeners.add(listener);
        }

        private void setOverride(T value) {
            setOverride(value, true);
        }

        private void setOverride(T value, boolean overridden) {
            this.overrideValue = value;
            this.overridden = overridden;
            update();
        }

        private void update() {
            T oldValue = current;
            current = getValue();
            if (!Objects.equals(oldValue, current)) {
                for (PropertyListener<T> listener : new ArrayList<>(listeners)) listener.propertyChanged(oldValue, current);
            }
        }
    }
}
