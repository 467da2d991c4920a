package com.datastax.bdp.gcore.config.definition;

/**
 * A typed configuration option.
 *
 * @param <V> the type of the option's value
 */
public interface ConfigOption<V> {
}
