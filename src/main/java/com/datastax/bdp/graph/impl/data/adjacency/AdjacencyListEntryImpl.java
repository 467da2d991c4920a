/*
 * Holds one entry of a vertex's adjacency list, plus the meta properties stored on that relation.
 * The entry is either an edge, with its direction and the id of the vertex at the other end, or a
 * vertex property, with its value. One constructor decodes the entry from a stored row. It
 * resolves edge labels, property keys and adjacent vertex labels through the vertex label's schema
 * and throws SchemaViolationException when any is unknown. The other constructors copy the same
 * data from an in-memory relation, optionally keeping only some property keys and a TTL. The
 * direction, adjacent-vertex and value accessors check the relation category first, since only the
 * fields that fit that category are filled.
 */
package com.datastax.bdp.graph.impl.data.adjacency;

import com.datastax.bdp.gcore.datastore.Column;
import com.datastax.bdp.gcore.datastore.Row;
import com.datastax.bdp.graph.api.DsegVertexProperty;
import com.datastax.bdp.graph.api.exception.SchemaViolationException;
import com.datastax.bdp.graph.api.model.Cardinality;
import com.datastax.bdp.graph.impl.data.QueryUtils;
import com.datastax.bdp.graph.impl.element.relation.DsegRelation;
import com.datastax.bdp.graph.impl.element.relation.EdgeDirection;
import com.datastax.bdp.graph.impl.element.relation.id.local.LocalRelationId;
import com.datastax.bdp.graph.impl.element.relation.id.local.LocalRelationIdStandardImpl;
import com.datastax.bdp.graph.impl.element.relation.id.local.LocalSinglePropertyIdImpl;
import com.datastax.bdp.graph.impl.element.vertex.id.VertexIdInternal;
import com.datastax.bdp.graph.impl.schema.ColumnContainer;
import com.datastax.bdp.graph.impl.schema.ColumnDefinitions;
import com.datastax.bdp.graph.impl.schema.SchemaIdImpl;
import com.datastax.bdp.graph.impl.schema.internal.EdgeLabelInternal;
import com.datastax.bdp.graph.impl.schema.internal.PropertyKeyInternal;
import com.datastax.bdp.graph.impl.schema.internal.RelationType;
import com.datastax.bdp.graph.impl.schema.internal.SchemaIdInternal;
import com.datastax.bdp.graph.impl.schema.internal.SchemaInternal;
import com.datastax.bdp.graph.impl.schema.internal.VertexLabelInternal;
import com.datastax.dse.byos.shade.com.google.common.base.Preconditions;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import org.apache.tinkerpop.gremlin.structure.Direction;

/**
 * An entry in an adjacency list.
 *
 */
public final class AdjacencyListEntryImpl implements AdjacencyListEntry
{
    /**
     * For single-cardinality properties this is built from the key id. Otherwise it is read from
     * the row or copied from the relation.
     */
    private final LocalRelationId relationId;
    private final RelationType.Category relationTypeCategory;
    private final RelationType relationType;

    private final Direction direction;
    private final Object propertyValue;
    private final VertexIdInternal adjacentVertexId;

    /**
     * Starts as the shared immutable empty map and is replaced by a fresh HashMap on every
     * constructor path. getProperties hands out this live map.
     */
    protected Map<PropertyKeyInternal, Object> properties = Collections.EMPTY_MAP;
    
    /**
     * True only for entries built from a relation with an explicit set of keys. Row-built entries,
     * and the two constructors that take all keys of the relation, leave it false.
     */
    private boolean isPartial = false;

    /**
     * Set only by the relation constructors; row-built entries keep null.
     */
    private @Nullable Duration ttl;

    public AdjacencyListEntryImpl(VertexLabelInternal vertexLabel, RelationType.Category relationTypeCategory, Row row)
    {
        this.relationTypeCategory = relationTypeCategory;

        SchemaInternal schema = vertexLabel.schema();
        if (relationTypeCategory == RelationType.Category.EdgeLabel)
        {
            // One stored int carries both the direction and the edge label id. QueryUtils splits
            // it, so both values come from the same column.
            int compressedEdgeLabelId = row.get(ColumnDefinitions.EDGE_LABEL_ID).intValue();
            direction = QueryUtils.getDirection(compressedEdgeLabelId);
            SchemaIdInternal relationTypeId = new SchemaIdImpl(QueryUtils.getEdgeLabelId(compressedEdgeLabelId));
            relationType = schema.edgeLabel(relationTypeId);
            if (relationType == null)
                throw new SchemaViolationException("Unknown edge label [%s]", relationTypeId);
            final EdgeLabelInternal edgeLabel = (EdgeLabelInternal)relationType;
            // Single-cardinality edges read their id from the SIMPLE_EDGE_ID column, all others
            // from EDGE_ID.
            if (edgeLabel.cardinality() == Cardinality.Single)
                relationId = new LocalRelationIdStandardImpl(row.get(ColumnDefinitions.SIMPLE_EDGE_ID));
            else
                relationId = new LocalRelationIdStandardImpl(row.get(ColumnDefinitions.EDGE_ID));

            // The adjacent label id is read as a short and widened to int. A label missing from
            // the schema aborts with SchemaViolationException.
            int adjacentLabelId = row.get(ColumnDefinitions.ADJACENT_LABEL_ID).shortValue();
            VertexLabelInternal adjacentVertexLabel = schema.vertexLabel(new SchemaIdImpl(adjacentLabelId));
            if (adjacentVertexLabel == null)
                throw new SchemaViolationException("Unknown adjacent vertex label %s", adjacentLabelId);
            // The raw id bytes are wrapped without copying the array, then decoded according to
            // the adjacent vertex label.
            ByteBuffer adjacentVertexIdData = ByteBuffer.wrap(row.get(ColumnDefinitions.ADJACENT_VERTEX_ID));
            adjacentVertexId = QueryUtils.getVertexId(adjacentVertexLabel, adjacentVertexIdData);
            propertyValue = null;

            extractProperties(row, vertexLabel, edgeLabel);
        }
        else
        {
            SchemaIdInternal relationTypeId = new SchemaIdImpl(row.get(ColumnDefinitions.PROPERTY_KEY_ID).intValue());
            relationType = vertexLabel.propertyKey(relationTypeId);
            if (relationType == null)
                throw new SchemaViolationException("Unknown property key [%s]", relationTypeId);
            PropertyKeyInternal propertyKey = (PropertyKeyInternal)relationType;
            // A single-cardinality property's id is built from the key id alone. checkState throws
            // IllegalStateException unless it equals the PROPERTY_ID value stored in the row.
            if (propertyKey.cardinality() == Cardinality.Single)
            {
                relationId = new LocalSinglePropertyIdImpl(propertyKey.id());
                Preconditions.checkState(relationId.equals(row.get(ColumnDefinitions.PROPERTY_ID)));
            }
            else
            {
                relationId = new LocalRelationIdStandardImpl(row.get(ColumnDefinitions.PROPERTY_ID));
            }

            // Property entries are always treated as outgoing. The value is read from the key's
            // own vertex column.
            direction = Direction.OUT;
            propertyValue = row.get(propertyKey.getVertexColumn());
            adjacentVertexId = null;

            extractProperties(row, vertexLabel, propertyKey);
        }
    }

    public AdjacencyListEntryImpl(final DsegRelation relation, int pos) { 
        // Keeps every property key of the relation. The four-argument constructor marks the entry
        // partial, so the flag is reset to false afterwards.
        this(relation, relation.getPropertyKeysDirect(), pos, null);
        isPartial = false;
    }

    public AdjacencyListEntryImpl(final DsegRelation relation, int pos, Duration ttl) { 
        this(relation, relation.getPropertyKeysDirect(), pos, ttl);
        isPartial = false;
    }

    public AdjacencyListEntryImpl(final DsegRelation relation, 
                                  final Iterable<PropertyKeyInternal> restrictTo, 
                                  final int pos) {
        this(relation, restrictTo, pos, null);
    }

    /**
     * Copies the relation's local id, type and the values of just the keys in restrictTo, read via
     * getValueDirect, then marks the entry partial. Callers that pass all keys reset the flag
     * afterwards.
     */
    public AdjacencyListEntryImpl(final DsegRelation relation, 
                                  final Iterable<PropertyKeyInternal> restrictTo,
                                  final int pos, 
                                  final Duration ttl) {

        this.relationId = relation.localId();
        this.relationTypeCategory = relation.getType().category();
        this.relationType = relation.getType();
        if(relationTypeCategory.isPropertyKey()) {
            propertyValue = ((DsegVertexProperty)relation).value();
            direction = Direction.OUT;
            adjacentVertexId = null;
        } else {
            // The other end is the vertex at the opposite position. pos 0 picks vertex 1, and any
            // other pos, such as 1, picks vertex 0; the direction is derived from the same pos.
            adjacentVertexId = relation.getVertex(pos == 0 ? 1 : 0).assignedId();
            direction = EdgeDirection.fromPosition(pos);
            propertyValue = null;
        }
        this.properties = new HashMap<>();
        for(PropertyKeyInternal pKey : restrictTo) {
            properties.put(pKey, relation.getValueDirect(pKey));
        }

        isPartial = true;
        this.ttl = ttl;
    }

    /**
     * Returns the name of the first row column that matches none of these: a relation property
     * column, a standard column for the category, the property's own value column, or an id column
     * of the vertex label. Returns null when every column is accounted for.
     */
    private String findUnaccountedColumn(Row row,
                                         VertexLabelInternal vertexLabel,
                                         RelationType relationType) {

        ColumnContainer standardColumns =
            relationType.category().isPropertyKey() ? ColumnDefinitions.VERTEX_STANDARD_COLUMNS : 
            ColumnDefinitions.EDGE_STANDARD_COLUMNS;
        
        final Column propertyColumn = 
            relationType.category().isPropertyKey() ? ((PropertyKeyInternal) relationType).getVertexColumn() : null;

        // Go through the columns in the row, and make sure that
        // each column is accounted for one way or another.
        String unaccounted = null;
        // The scan stops at the first unmatched column, so only one name is reported even if
        // several are unknown.
        for(String columnName : row.columns()) {
            boolean found = false;

            // relation property columns:
            if(ColumnDefinitions.isRelationProperty(columnName))
                found = true;

            // standard columns:
            for(Column c : standardColumns) {
                if(c.name().equals(columnName))
                    found = true;
            }

            // property column
            if(propertyColumn != null && propertyColumn.name().equals(columnName)) {
                found = true;
            }

            // id columns
            for(Column c : vertexLabel.idColumns()) {
                if(c.name().equals(columnName))
                    found = true;
            }

            if(!found) {
                unaccounted = columnName;
                break;
            }
        }
        return unaccounted;                        
    }

    /**
     * Replaces the properties map with one entry per relation property column of the row. Each
     * entry is keyed by the property key the relation type finds under the name taken from the
     * column, and its value is read through that key's relation column. Columns that are not
     * relation properties are ignored, and an unknown key throws SchemaViolationException.
     */
    protected void extractProperties(Row row, VertexLabelInternal vertexLabel, RelationType relationType)
    {
        properties = new HashMap<>(5);

        for (String columnName : row.columns())
        {
            if (ColumnDefinitions.isRelationProperty(columnName))
            {
                // Meta (relation) properties
                PropertyKeyInternal metaPropKey = relationType.propertyKey(ColumnDefinitions.nameFromRelationProperty(columnName));
                if (metaPropKey != null)
                {
                    properties.put(metaPropKey, row.get(metaPropKey.getRelationColumn()));
                }
                else
                {
                    throw new SchemaViolationException("Unknown property key [%s] schema may be out of date for relation type [%s]", columnName, relationType);
                }
            }
        }
    }

    @Override
    public RelationType getRelationType()
    {
        return relationType;
    }

    /**
     * Throws IllegalArgumentException for property entries, whose direction is fixed to OUT.
     */
    @Override
    public Direction getDirection()
    {
        Preconditions.checkArgument(relationTypeCategory == RelationType.Category.EdgeLabel,
                                    "Direction is only supported on edge labels");
        return direction;
    }

    @Override
    public VertexIdInternal getOtherVertexId()
    {
        Preconditions.checkArgument(relationTypeCategory == RelationType.Category.EdgeLabel,
                                    "Adjacent vertex id is only supported on edge labels");

        return adjacentVertexId;
    }

    /**
     * Throws IllegalArgumentException for edge entries, whose value field is always null.
     */
    @Override
    public Object getPropertyValue()
    {
        Preconditions.checkArgument(relationTypeCategory == RelationType.Category.PropertyKey,
                                    "Value is only supported on property keys");
        return propertyValue;
    }

    @Override
    public LocalRelationId getRelationId()
    {
        return relationId;
    }

    @Override
    public boolean hasProperties()
    {
        return !properties.isEmpty();
    }

    @Override
    public int numProperties()
    {
        return properties.size();
    }

    /**
     * This is an unchecked cast to the caller's type. It returns null for a key absent from the
     * map, so a stored null and a missing key look the same.
     */
    @Override
    public <O> O getProperty(PropertyKeyInternal propertyKey)
    {
        return (O)properties.get(propertyKey);
    }

    @Override
    public Map<PropertyKeyInternal, Object> getProperties()
    {
        return properties;
    }

    @Override
    public boolean isPartialEntry()
    {
        return isPartial;
    }

    @Override
    public Duration getTTL() {
        return ttl;
    }
}
