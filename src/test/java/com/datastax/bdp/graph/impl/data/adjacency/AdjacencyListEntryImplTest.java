/*
 * Checks how AdjacencyListEntryImpl decodes a stored row into an edge or vertex-property entry,
 * refuses rows that contradict the schema, and builds entries directly from in-memory relations.
 * Before each test a schema is rebuilt with person and city vertices, knows and lives edges, and
 * since, name, nick and zip keys. The helpers edge and property lay out the standard columns of a
 * person's row, and any extra column-value pairs passed to them extend or override those columns.
 */
package com.datastax.bdp.graph.impl.data.adjacency;

import static com.datastax.bdp.graph.impl.schema.ColumnDefinitions.*;
import static org.junit.jupiter.api.Assertions.*;

import com.datastax.bdp.gcore.datastore.Column;
import com.datastax.bdp.gcore.datastore.Row;
import com.datastax.bdp.graph.api.DsegVertex;
import com.datastax.bdp.graph.api.DsegVertexProperty;
import com.datastax.bdp.graph.api.exception.SchemaViolationException;
import com.datastax.bdp.graph.api.model.Schema;
import com.datastax.bdp.graph.impl.data.QueryUtils;
import com.datastax.bdp.graph.impl.element.relation.DsegRelation;
import com.datastax.bdp.graph.impl.element.relation.id.local.*;
import com.datastax.bdp.graph.impl.element.vertex.id.VertexIdInternal;
import com.datastax.bdp.graph.impl.schema.internal.PropertyKeyInternal;
import com.datastax.bdp.graph.impl.schema.internal.RelationType;
import com.datastax.bdp.graph.impl.schema.internal.RelationType.Category;

import java.time.Duration;
import java.util.*;

import org.apache.tinkerpop.gremlin.structure.Direction;
import org.junit.jupiter.api.Test;

class AdjacencyListEntryImplTest {
    /**
     * Shared by every helper: the api Schema builder in schema() writes into it, and every lookup
     * by name reads from it.
     */
    private final Schema model = new Schema();
    private final UUID id1 = UUID.randomUUID(), id2 = UUID.randomUUID();
    private Schema.VertexLabel person, city;
    private VertexIdInternal paris;
    private PropertyKeyInternal since;

    @org.junit.jupiter.api.BeforeEach
    void schema() {
        com.datastax.bdp.graph.api.schema.Schema schema = new com.datastax.bdp.graph.api.schema.Schema(model);
        schema.propertyKey("since").Int().create();
        schema.propertyKey("name").Text().properties("since").create();
        schema.propertyKey("nick").Text().multiple().create();
        schema.propertyKey("zip").Int().create();
        schema.vertexLabel("person").properties("name", "nick").create();
        schema.vertexLabel("city").partitionKey("name").clusteringKey("zip").create();
        schema.edgeLabel("knows").single().properties("since").create();
        schema.edgeLabel("lives").multiple().create();
        person = model.vertexLabel("person");
        city = model.vertexLabel("city");
        // City ids are composite, the partition key name followed by the clustering key zip, so
        // Paris is ("Paris", 75) in that order.
        paris = new VertexIdInternal(city, Arrays.asList("Paris", 75));
        since = model.propertyKey("since");
    }

    /** A row of the given columns and values, after (and over) the standard ones. */
    private static Row row(Object[] standard, Object... more) {
        // The linked map keeps column order, and a later pair with the same column name replaces
        // an earlier one, which is how extra pairs override the standard columns.
        Map<String, Object> values = new LinkedHashMap<>();
        for (Object[] pairs : Arrays.asList(standard, more))
            for (int i = 0; i < pairs.length; i += 2)
                values.put(((Column<?>) pairs[i]).name(), pairs[i + 1]);
        return new Row(values);
    }

    private AdjacencyListEntryImpl edge(String label, Direction direction, Object... more) {
        // The label id is stored compressed together with the direction, and the adjacent vertex
        // is stored as its label id (a short) plus its id bytes. SIMPLE_EDGE_ID and EDGE_ID get
        // different UUIDs so that the asserts can tell which one became the relation id.
        return new AdjacencyListEntryImpl(person, Category.EdgeLabel, row(new Object[] {
            VERTEX_ID, 1L, EDGE_LABEL_ID, QueryUtils.getCompressedEdgeLabelId(model.edgeLabel(label).id().id(), direction),
            SIMPLE_EDGE_ID, id1, EDGE_ID, id2, ADJACENT_LABEL_ID, (short) city.id().id(),
            ADJACENT_VERTEX_ID, QueryUtils.getVertexIdBytes(paris)}, more));
    }

    private AdjacencyListEntryImpl property(String key, UUID id, Object... more) {
        // The value sits in the key's own vertex column and is the text "Ann" in every row built
        // here.
        return new AdjacencyListEntryImpl(person, Category.PropertyKey, row(new Object[] {
            VERTEX_ID, 1L, PROPERTY_KEY_ID, model.propertyKey(key).id().id(), PROPERTY_ID, id,
            model.propertyKey(key).getVertexColumn(), "Ann"}, more));
    }

    private UUID singleId(String key) {
        // The id a single-valued property derives from its key id alone, used where the row's
        // property id has to agree with it.
        return new LocalSinglePropertyIdImpl(model.propertyKey(key).id()).uuid();
    }

    @Test
    void decodesEdgeAndPropertyRows() {
        // For the single-cardinality edge knows the relation id comes from SIMPLE_EDGE_ID (id1);
        // for the multiple edge lives below it comes from EDGE_ID (id2).
        AdjacencyListEntryImpl knows = edge("knows", Direction.IN, since.getRelationColumn(), 2001);
        assertEquals(model.edgeLabel("knows"), knows.getRelationType());
        assertEquals(Direction.IN, knows.getDirection());
        assertEquals(paris, knows.getOtherVertexId());
        assertEquals(new LocalRelationIdStandardImpl(id1), knows.getRelationId());
        assertEquals(Collections.singletonMap(since, 2001), knows.getProperties());
        AdjacencyListEntryImpl lives = edge("lives", Direction.OUT);
        assertEquals(Direction.OUT, lives.getDirection());
        assertEquals(new LocalRelationIdStandardImpl(id2), lives.getRelationId());

        // For the single key name the row's id equals singleId("name"); for the multiple key nick
        // an arbitrary UUID, here id1, becomes the relation id.
        AdjacencyListEntryImpl name = property("name", singleId("name"), since.getRelationColumn(), 1999);
        assertEquals("Ann", name.getPropertyValue());
        assertEquals(new LocalRelationIdStandardImpl(singleId("name")), name.getRelationId());
        assertEquals(Integer.valueOf(1999), name.getProperty(since));
        assertEquals(new LocalRelationIdStandardImpl(id1), property("nick", id1).getRelationId());
    }

    @Test
    void refusesRowsTheSchemaDoesNotKnow() {
        // Each row breaks the schema in one way: an edge label id of 999, an adjacent label id of
        // 999, a since value on lives (which declares no properties), a key id of 999, or a zip
        // property on a person, whose label lists only name and nick.
        for (Runnable decode : Arrays.<Runnable>asList(
                () -> edge("knows", Direction.OUT, EDGE_LABEL_ID, QueryUtils.getCompressedEdgeLabelId(999, Direction.OUT)),
                () -> edge("knows", Direction.OUT, ADJACENT_LABEL_ID, (short) 999),
                () -> edge("lives", Direction.OUT, since.getRelationColumn(), 1),
                () -> property("name", id1, PROPERTY_KEY_ID, 999),
                () -> property("zip", singleId("zip"))))
            assertThrows(SchemaViolationException.class, decode::run);
        // A single-valued name whose row carries a random id instead of singleId("name") fails
        // with IllegalStateException, not with a schema violation.
        assertThrows(IllegalStateException.class, () -> property("name", id1));
    }

    /**
     * Joins both relation views so that one anonymous object can stand for an edge or a vertex
     * property.
     */
    private interface Relation extends DsegRelation, DsegVertexProperty<Object> {
    }

    private static Relation relation(RelationType type, Map<PropertyKeyInternal, Object> values) {
        return new Relation() {
            public LocalRelationId localId() { return new LocalRelationIdStandardImpl(new UUID(1, 2)); }
            public RelationType getType() { return type; }
            // The vertex at position pos gets an unlabelled id whose only value is pos, so the
            // asserts can see which end was taken as the other vertex.
            public DsegVertex getVertex(int pos) { return () -> new VertexIdInternal(null, Arrays.asList(pos)); }
            public Iterable<PropertyKeyInternal> getPropertyKeysDirect() { return values.keySet(); }
            public Object getValueDirect(PropertyKeyInternal key) { return values.get(key); }
            public Object value() { return "Ann"; }
        };
    }

    @Test
    void buildsEntriesFromRelations() {
        Relation knows = relation(model.edgeLabel("knows"), Collections.singletonMap(since, 3));
        // Position 0 makes vertex 0 the owner, giving direction OUT and other vertex [1]; the
        // Duration becomes the TTL.
        AdjacencyListEntryImpl out = new AdjacencyListEntryImpl(knows, 0, Duration.ofSeconds(5));
        assertFalse(out.isPartialEntry());
        assertEquals(Direction.OUT, out.getDirection());
        assertEquals(Arrays.asList(1), out.getOtherVertexId().values());
        assertEquals(Duration.ofSeconds(5), out.getTTL());
        assertEquals(1, out.numProperties());
        // The form taking a list and a position gives a partial entry, and from position 1 the
        // direction is IN.
        AdjacencyListEntryImpl in = new AdjacencyListEntryImpl(knows, Collections.emptyList(), 1);
        assertTrue(in.isPartialEntry());
        assertEquals(Direction.IN, in.getDirection());

        // A property entry built without a TTL reports null, and asking it for another vertex
        // throws IllegalArgumentException.
        AdjacencyListEntryImpl name = new AdjacencyListEntryImpl(relation(model.propertyKey("name"), Collections.emptyMap()), 0);
        assertEquals("Ann", name.getPropertyValue());
        assertNull(name.getTTL());
        assertThrows(IllegalArgumentException.class, name::getOtherVertexId);
    }
}
