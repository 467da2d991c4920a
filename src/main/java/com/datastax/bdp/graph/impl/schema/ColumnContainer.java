/*
 * An iterable over a fixed list of columns, given in the constructor in the order they are
 * iterated.
 */
package com.datastax.bdp.graph.impl.schema;

import com.datastax.bdp.gcore.datastore.Column;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * A fixed set of columns.
 */
public final class ColumnContainer implements Iterable<Column<?>> {
    private final List<Column<?>> columns;

    public ColumnContainer(Column<?>... columns) {
        // Arrays.asList keeps the argument order and gives a fixed-size list.
        this.columns = Arrays.asList(columns);
    }

    @Override
    public Iterator<Column<?>> iterator() {
        return columns.iterator();
    }
}
