package com.datastax.bdp.gcore.datastore;

/**
 * A named column of a stored row, holding values of one Java type.
 */
public final class Column<T> {
    private final String name;
    private final Class<T> type;

    public Column(String name, Class<T> type) {
        this.name = name;
        this.type = type;
    }

    public String name() {
        return name;
    }

    public Class<T> type() {
        return type;
    }

    @Override
    public String toString() {
        return name;
    }
}
