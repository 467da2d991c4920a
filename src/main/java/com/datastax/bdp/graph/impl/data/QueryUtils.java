/*
 * Packs and unpacks two kinds of adjacency row values: an edge label id with its direction in one
 * int, and a vertex id as a Cassandra composite of its id-column values. Both vertex-id methods
 * derive the marshal types from the label's id columns in order, so bytes written by
 * `getVertexIdBytes` read back through `getVertexId` with the same label.
 */
package com.datastax.bdp.graph.impl.data;

import com.datastax.bdp.gcore.datastore.Column;
import com.datastax.bdp.graph.impl.element.vertex.id.VertexIdInternal;
import com.datastax.bdp.graph.impl.schema.internal.VertexLabelInternal;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.cassandra.db.marshal.AbstractType;
import org.apache.cassandra.db.marshal.BooleanType;
import org.apache.cassandra.db.marshal.CompositeType;
import org.apache.cassandra.db.marshal.DoubleType;
import org.apache.cassandra.db.marshal.Int32Type;
import org.apache.cassandra.db.marshal.LongType;
import org.apache.cassandra.db.marshal.ShortType;
import org.apache.cassandra.db.marshal.UTF8Type;
import org.apache.cassandra.db.marshal.UUIDType;
import org.apache.tinkerpop.gremlin.structure.Direction;

/**
 * Packing of the values that adjacency-list rows store in one column.
 */
public final class QueryUtils {
    private QueryUtils() {
    }

    /**
     * Packs an edge label id and the direction (OUT or IN) into the int stored in EDGE_LABEL_ID.
     */
    public static int getCompressedEdgeLabelId(int edgeLabelId, Direction direction) {
        // Shifts the id up one bit and puts IN in the low bit: id 5 gives 10 for OUT and 11 for
        // IN. Ids from 0 to `Integer.MAX_VALUE` round-trip through `getEdgeLabelId`.
        return edgeLabelId << 1 | (direction == Direction.IN ? 1 : 0);
    }

    public static Direction getDirection(int compressedEdgeLabelId) {
        // Reads the low bit only: 11 gives IN and 10 gives OUT.
        return (compressedEdgeLabelId & 1) == 1 ? Direction.IN : Direction.OUT;
    }

    public static int getEdgeLabelId(int compressedEdgeLabelId) {
        // The shift is unsigned, so a value with the top bit set still gives a non-negative id; 11
        // gives 5.
        return compressedEdgeLabelId >>> 1;
    }

    /**
     * Reads a vertex id of the given label from its id columns packed as a composite.
     */
    public static VertexIdInternal getVertexId(VertexLabelInternal label, ByteBuffer data) {
        List<AbstractType<?>> types = types(label);
        // `split` yields one buffer per component, and value i is composed with type i of the
        // label's id columns.
        ByteBuffer[] parts = CompositeType.getInstance(types).split(data);
        List<Object> values = new ArrayList<>();
        for (int i = 0; i < parts.length; i++)
            values.add(types.get(i).compose(parts[i]));
        return new VertexIdInternal(label, values);
    }

    public static byte[] getVertexIdBytes(VertexIdInternal id) {
        List<AbstractType<?>> types = types(id.label());
        ByteBuffer[] parts = new ByteBuffer[types.size()];
        // Expects one value per id column, in the same order.
        for (int i = 0; i < parts.length; i++)
            parts[i] = ((AbstractType<Object>) types.get(i)).decompose(id.values().get(i));
        ByteBuffer packed = CompositeType.build(parts);
        byte[] bytes = new byte[packed.remaining()];
        // Copies from the buffer's position to its limit into a fresh array.
        packed.get(bytes);
        return bytes;
    }

    private static List<AbstractType<?>> types(VertexLabelInternal label) {
        List<AbstractType<?>> types = new ArrayList<>();
        for (Column<?> column : label.idColumns())
            types.add(type(column.type()));
        return types;
    }

    /**
     * Only these seven Java types map to a marshal type; any other id column type throws.
     */
    private static AbstractType<?> type(Class<?> javaType) {
        if (javaType == String.class) return UTF8Type.instance;
        if (javaType == Integer.class) return Int32Type.instance;
        if (javaType == Long.class) return LongType.instance;
        if (javaType == Short.class) return ShortType.instance;
        if (javaType == Double.class) return DoubleType.instance;
        if (javaType == Boolean.class) return BooleanType.instance;
        if (javaType == UUID.class) return UUIDType.instance;
        throw new IllegalArgumentException("Type not usable in a vertex id: " + javaType.getSimpleName());
    }
}
