package com.datastax.bdp.graph.impl.schema;

import com.datastax.bdp.gcore.datastore.Column;

import java.util.UUID;

/**
 * The standard columns of adjacency-list rows. A relation's meta property is stored in a column
 * named by the relation property prefix and the key's name.
 */
public final class ColumnDefinitions {
    private static final String RELATION_PROPERTY_PREFIX = "~";

    /** Direction and edge label id packed in one int, see QueryUtils. */
    public static final Column<Integer> EDGE_LABEL_ID = new Column<>("edge_label_id", Integer.class);
    public static final Column<UUID> SIMPLE_EDGE_ID = new Column<>("simple_edge_id", UUID.class);
    public static final Column<UUID> EDGE_ID = new Column<>("edge_id", UUID.class);
    public static final Column<Short> ADJACENT_LABEL_ID = new Column<>("adjacent_label_id", Short.class);
    /** The adjacent vertex's id columns packed as QueryUtils.getVertexIdBytes does. */
    public static final Column<byte[]> ADJACENT_VERTEX_ID = new Column<>("adjacent_vertex_id", byte[].class);
    public static final Column<Integer> PROPERTY_KEY_ID = new Column<>("property_key_id", Integer.class);
    public static final Column<UUID> PROPERTY_ID = new Column<>("property_id", UUID.class);
    /** The id column of a vertex label made without a partition key. */
    public static final Column<Long> VERTEX_ID = new Column<>("vertex_id", Long.class);

    public static final ColumnContainer VERTEX_STANDARD_COLUMNS = new ColumnContainer(PROPERTY_KEY_ID, PROPERTY_ID);
    public static final ColumnContainer EDGE_STANDARD_COLUMNS =
        new ColumnContainer(EDGE_LABEL_ID, SIMPLE_EDGE_ID, EDGE_ID, ADJACENT_LABEL_ID, ADJACENT_VERTEX_ID);

    private ColumnDefinitions() {
    }

    public static boolean isRelationProperty(String columnName) {
        return columnName.startsWith(RELATION_PROPERTY_PREFIX);
    }

    public static String nameFromRelationProperty(String columnName) {
        return columnName.substring(RELATION_PROPERTY_PREFIX.length());
    }

    public static String relationProperty(String keyName) {
        return RELATION_PROPERTY_PREFIX + keyName;
    }
}
