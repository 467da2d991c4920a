/*
 * Reads a vertex's adjacency list by selecting its whole partition and then filtering, sorting and
 * limiting the decoded rows in memory. Mutations are written as one CQL INSERT or DELETE per row.
 * Every read or write first goes through `table`, which issues CREATE TABLE IF NOT EXISTS, so
 * tables appear on first use. Rows are built as ordered column-name maps whose key order gives
 * both the column list and the bind-value order.
 */
package com.datastax.bdp.graph.impl.data.adjacency;

import static com.datastax.bdp.graph.impl.schema.ColumnDefinitions.*;

import com.datastax.bdp.gcore.context.Context;
import com.datastax.bdp.gcore.datastore.Column;
import com.datastax.bdp.gcore.datastore.CqlStatement;
import com.datastax.bdp.gcore.datastore.DataStore;
import com.datastax.bdp.gcore.datastore.DataStoreException;
import com.datastax.bdp.gcore.datastore.Row;
import com.datastax.bdp.graph.api.DsegVertex;
import com.datastax.bdp.graph.api.model.Cardinality;
import com.datastax.bdp.graph.api.model.Schema;
import com.datastax.bdp.graph.impl.data.AuthenticatingDataStore;
import com.datastax.bdp.graph.impl.data.QueryUtils;
import com.datastax.bdp.graph.impl.element.relation.DsegRelation;
import com.datastax.bdp.graph.impl.element.vertex.id.VertexIdInternal;
import com.datastax.bdp.graph.impl.query.condition.interval.Interval;
import com.datastax.bdp.graph.impl.query.condition.order.OrderList;
import com.datastax.bdp.graph.impl.schema.internal.EdgeLabelInternal;
import com.datastax.bdp.graph.impl.schema.internal.PropertyKeyInternal;
import com.datastax.bdp.graph.impl.schema.internal.RelationType;
import com.datastax.bdp.graph.impl.schema.internal.SchemaInternal;
import com.datastax.bdp.graph.impl.schema.internal.VertexLabelInternal;
import com.datastax.bdp.graph.traversalmsg.StatementMessenger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.stream.Collectors;

import org.apache.tinkerpop.gremlin.structure.Direction;

/**
 * Keeps adjacency lists in the data store, in one table per vertex label and relation type: a row
 * per relation at each vertex it belongs to, with the columns AdjacencyListEntryImpl decodes. The
 * vertex id columns are the partition key.
 */
public class AdjacencyListStoreImpl implements AdjacencyListStore
{
    /**
     * One shared options object for every statement.
     */
    private static final CqlStatement.Options<List<Row>> OPTIONS = new CqlStatement.Options<>();

    /**
     * The clustering columns of property and edge tables.
     */
    private static final List<Column<?>> PROPERTY_KEY = Arrays.asList(PROPERTY_ID);
    /**
     * The edge label id column holds the packed label id and direction, so within a vertex the
     * rows group by label and direction ahead of the adjacent vertex and the edge id.
     */
    private static final List<Column<?>> EDGE_KEY = Arrays.asList(EDGE_LABEL_ID, ADJACENT_LABEL_ID, ADJACENT_VERTEX_ID, EDGE_ID);

    /**
     * A single edge keeps its id in SIMPLE_EDGE_ID and this in EDGE_ID, so a new edge of its label
     * between the same vertices replaces it.
     */
    private static final UUID SINGLE_EDGE = new UUID(0, 0);

    private final String keyspace;

    private final DataStore dataStore;

    public AdjacencyListStoreImpl(AdjacencyListStoreCache cache, String keyspace, ExecutorService executor,
                                  DataStore dataStore, SchemaInternal schema, StatementMessenger statementMessenger,
                                  Optional<String> user)
    {
        this.keyspace = keyspace;
        // Every statement runs through this wrapper, which is given the user.
        this.dataStore = new AuthenticatingDataStore(dataStore, user, Optional.empty());
    }

    @Override
    public AdjacencyListQuery buildQuery(AdjacencyListIndex index, Direction direction,
                                         Map<PropertyKeyInternal, Interval> intervals, OrderList order, int limit)
    {
        return new AdjacencyListQuery(index, direction, intervals, order, limit);
    }

    @Override
    public AdjacencyListEntries query(Context context, DsegVertex vertex, AdjacencyListQuery query) throws DataStoreException
    {
        VertexIdInternal id = vertex.assignedId();
        RelationType type = query.index.relationType;
        Map<String, Object> idColumns = idColumns(id);
        // Only the vertex id columns restrict the select; the query's direction, intervals, order
        // and limit are applied after the rows are fetched.
        List<Row> rows = execute("SELECT * FROM " + table(id.label(), type) + " WHERE "
                                 + join(idColumns.keySet(), "\"%s\" = ?", " AND "), idColumns.values());
        // Property entries keep any direction, while edge entries need the query's direction
        // unless it is BOTH. An entry is kept only if every interval contains its value of that
        // key; the survivors are then sorted and cut to the limit.
        List<AdjacencyListEntry> entries = rows.stream()
            .<AdjacencyListEntry>map(row -> new AdjacencyListEntryImpl(id.label(), type.category(), row))
            .filter(entry -> type.category().isPropertyKey() || query.direction == Direction.BOTH
                             || entry.getDirection() == query.direction)
            .filter(entry -> query.intervals.entrySet().stream()
                                            .allMatch(interval -> interval.getValue().contains(entry.getProperty(interval.getKey()))))
            .sorted(query.order.comparator(AdjacencyListEntry::getProperty))
            .limit(query.limit)
            .collect(Collectors.toList());
        // Each iteration gets a fresh iterator over the same list.
        return entries::iterator;
    }

    /**
     * Removals go first, so a relation removed and added again with the same key stays.
     */
    @Override
    public void persist(Context context, Map<VertexIdInternal, Mutation> mutatedVertexLookup) throws DataStoreException
    {
        for (Map.Entry<VertexIdInternal, Mutation> mutation : mutatedVertexLookup.entrySet())
        {
            for (DsegRelation relation : mutation.getValue().deletions)
                write(mutation.getKey(), relation, true);
            for (DsegRelation relation : mutation.getValue().additions)
                write(mutation.getKey(), relation, false);
        }
    }

    /**
     * Inserts or deletes the relation's row at the given vertex; an edge has one at each end that
     * is the vertex, as OUT at position 0 and IN at position 1.
     */
    private void write(VertexIdInternal id, DsegRelation relation, boolean delete) throws DataStoreException
    {
        RelationType type = relation.getType();
        boolean property = type.category().isPropertyKey();
        String table = table(id.label(), type);
        for (int pos = 0; pos < 2; pos++)
        {
            // A property writes one row, at pos 0. An edge writes a row for each end whose vertex
            // is this one, so a self loop gets both an OUT and an IN row, while an edge from a to
            // b persisted at b writes only pos 1.
            if (property ? pos > 0 : !relation.getVertex(pos).assignedId().equals(id))
                continue;
            AdjacencyListEntryImpl entry = new AdjacencyListEntryImpl(relation, pos);
            UUID relationId = entry.getRelationId().uuid();
            // The row starts with the id columns in order, and a delete keeps them as part of the
            // primary key.
            Map<String, Object> row = idColumns(id);
            if (property)
            {
                row.put(PROPERTY_KEY_ID.name(), type.id().id());
                row.put(PROPERTY_ID.name(), relationId);
                row.put(((PropertyKeyInternal) type).getVertexColumn().name(), entry.getPropertyValue());
            }
            else
            {
                boolean single = ((EdgeLabelInternal) type).cardinality() == Cardinality.Single;
                VertexIdInternal other = entry.getOtherVertexId();
                // An entry with label id 5 and direction IN is stored as 11; with OUT it is stored
                // as 10.
                row.put(EDGE_LABEL_ID.name(), QueryUtils.getCompressedEdgeLabelId(type.id().id(), entry.getDirection()));
                row.put(ADJACENT_LABEL_ID.name(), (short) other.label().id().id());
                row.put(ADJACENT_VERTEX_ID.name(), QueryUtils.getVertexIdBytes(other));
                row.put(EDGE_ID.name(), single ? SINGLE_EDGE : relationId);
                if (single)
                    row.put(SIMPLE_EDGE_ID.name(), relationId);
            }
            // Null property values are left out, so no column is written for them.
            entry.getProperties().forEach((key, value) -> {
                if (value != null)
                    row.put(key.getRelationColumn().name(), value);
            });
            if (delete)
            {
                // A CQL DELETE may only restrict primary key columns, so value and property
                // columns are dropped; the order of what remains still matches the values.
                row.keySet().retainAll(primaryKey(id.label(), type));
                execute("DELETE FROM " + table + " WHERE " + join(row.keySet(), "\"%s\" = ?", " AND "), row.values());
            }
            else
            {
                // Column names and ? markers come from the same key set, so the values bind in
                // order.
                execute("INSERT INTO " + table + " (" + join(row.keySet(), "\"%s\"", ", ") + ") VALUES ("
                        + join(row.keySet(), "?", ", ") + ")", row.values());
            }
        }
    }

    /**
     * Makes the table of the label's entries of the type unless it exists, and returns its name.
     */
    private String table(VertexLabelInternal label, RelationType type)
    {
        boolean property = type.category().isPropertyKey();
        // Label id 3 with property key id 7 gives "v3_p7"; with edge label id 7 it gives "v3_e7".
        String table = "v" + label.id().id() + (property ? "_p" : "_e") + type.id().id();
        // Columns go in this order: id columns, the standard columns, the property's value column
        // for a property type, then one column per property key of the type.
        List<Column<?>> columns = new ArrayList<>(label.idColumns());
        (property ? VERTEX_STANDARD_COLUMNS : EDGE_STANDARD_COLUMNS).forEach(columns::add);
        if (property)
            columns.add(((PropertyKeyInternal) type).getVertexColumn());
        for (PropertyKeyInternal key : type.propertyKeys())
            columns.add(key.getRelationColumn());
        // A key's column may also be an id column; it is defined once.
        Map<String, String> definitions = new LinkedHashMap<>();
        // A repeated name keeps its first position but takes the later column's type.
        for (Column<?> column : columns)
            definitions.put(column.name(), "\"" + column.name() + "\" " + cqlType(column.type()));
        List<String> primaryKey = primaryKey(label, type);
        // The first `partitionKey` names of the primary key form the partition key and the rest
        // are clustering columns. For example, a label with id columns a and b and a property type
        // gives PRIMARY KEY ((a, b), PROPERTY_ID's column).
        int partitionKey = label.idColumns().size();
        // Runs on every call, reads included; IF NOT EXISTS leaves an existing table as it is.
        dataStore.maybeCreateTable(keyspace, table, "CREATE TABLE IF NOT EXISTS " + keyspace + "." + table + " ("
            + String.join(", ", definitions.values())
            + ", PRIMARY KEY ((" + join(primaryKey.subList(0, partitionKey), "\"%s\"", ", ") + "), "
            + join(primaryKey.subList(partitionKey, primaryKey.size()), "\"%s\"", ", ") + "))");
        // The name is qualified with the keyspace, as the SELECT, INSERT and DELETE statements use
        // it.
        return keyspace + "." + table;
    }

    /**
     * The vertex id columns, then the relation's within the vertex.
     */
    private static List<String> primaryKey(VertexLabelInternal label, RelationType type)
    {
        List<Column<?>> key = new ArrayList<>(label.idColumns());
        key.addAll(type.category().isPropertyKey() ? PROPERTY_KEY : EDGE_KEY);
        return key.stream().map(Column::name).collect(Collectors.toList());
    }

    /**
     * The CQL type named like the schema type of the same Java type; blob for byte arrays.
     */
    private static String cqlType(Class<?> javaType)
    {
        // Returns the lowercased name of the first `Schema.Type` whose Java type matches; a type
        // named Bigint gives "bigint".
        for (Schema.Type type : Schema.Type.values())
            if (type.javaType == javaType)
                return type.name().toLowerCase();
        return "blob";
    }

    private static Map<String, Object> idColumns(VertexIdInternal id)
    {
        // Insertion order follows the label's id columns, so names and values line up in the
        // generated WHERE clause.
        Map<String, Object> columns = new LinkedHashMap<>();
        // Expects as many values as the label has id columns.
        for (int i = 0; i < id.values().size(); i++)
            columns.put(id.label().idColumns().get(i).name(), id.values().get(i));
        return columns;
    }

    private static String join(Collection<?> items, String format, String separator)
    {
        // Example: `["a", "b"]` with "\"%s\" = ?" and " AND " gives "a" = ? AND "b" = ?, with each
        // name quoted.
        return items.stream().map(item -> String.format(format, item)).collect(Collectors.joining(separator));
    }

    private List<Row> execute(String cql, Collection<Object> values) throws DataStoreException
    {
        // Values bind to the ? markers in iteration order.
        return dataStore.execute(OPTIONS, new CqlStatement(cql, values.toArray()));
    }
}
