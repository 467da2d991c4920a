/*
 * Holds a stored row as column names mapped to values; get casts a column's value to the column's
 * type, giving null where it is absent.
 */
package com.datastax.bdp.gcore.datastore;

import java.util.Map;

/**
 * A stored row: values by column name.
 */
public final class Row {
    private final Map<String, Object> values;

    public Row(Map<String, Object> values) {
        this.values = values;
    }

    public <T> T get(Column<T> column) {
        return column.type().cast(values.get(column.name()));
    }

    public Iterable<String> columns() {
        return values.keySet();
    }
}
