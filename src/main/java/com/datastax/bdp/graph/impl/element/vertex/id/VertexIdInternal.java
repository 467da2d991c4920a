/*
 * A vertex id made of its label and the label's id-column values in column order; two ids are
 * equal when their label ids and value lists match.
 */
package com.datastax.bdp.graph.impl.element.vertex.id;

import com.datastax.bdp.graph.impl.schema.internal.VertexLabelInternal;

import java.util.List;
import java.util.Objects;

/**
 * A vertex id: its label and the values of the label's id columns, in their order.
 */
public final class VertexIdInternal {
    private final VertexLabelInternal label;
    private final List<Object> values;

    public VertexIdInternal(VertexLabelInternal label, List<Object> values) {
        this.label = label;
        this.values = values;
    }

    public VertexLabelInternal label() {
        return label;
    }

    public List<Object> values() {
        return values;
    }

    @Override
    public boolean equals(Object o) {
        // Labels are compared by id(), not by object identity, so ids built from two different
        // label instances with the same id are equal; the values are compared element by element
        // in list order.
        return o instanceof VertexIdInternal && ((VertexIdInternal) o).label.id().equals(label.id())
               && ((VertexIdInternal) o).values.equals(values);
    }

    @Override
    public int hashCode() {
        // Hashes the same two parts that equals compares, label.id() and the values, so equal ids
        // hash alike.
        return Objects.hash(label.id(), values);
    }

    @Override
    public String toString() {
        return label + ":" + values;
    }
}
