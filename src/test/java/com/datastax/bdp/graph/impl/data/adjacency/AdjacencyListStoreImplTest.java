/*
 * Runs AdjacencyListStoreImpl over the in-memory data store. Relations are persisted per vertex as
 * Mutations and read back through buildQuery and query, and each entry is turned into a short
 * string so that whole results can be compared. The tests cover filtering on the since
 * meta-property, ordering, limits, removal, replacement of single-cardinality relations, and
 * refusal of the user "anonymous" where authentication is required. JUnit creates a new instance
 * per test, so each test starts with its own schema, store and data store.
 */
package com.datastax.bdp.graph.impl.data.adjacency;

import static java.util.Arrays.asList;
import static java.util.Collections.*;
import static org.apache.tinkerpop.gremlin.structure.Direction.*;
import static org.junit.jupiter.api.Assertions.*;

import com.datastax.bdp.gcore.datastore.InMemoryDataStore;
import com.datastax.bdp.graph.api.DsegVertexProperty;
import com.datastax.bdp.graph.api.model.Schema;
import com.datastax.bdp.graph.impl.element.relation.DsegRelation;
import com.datastax.bdp.graph.impl.element.relation.id.local.*;
import com.datastax.bdp.graph.impl.element.vertex.id.VertexIdInternal;
import com.datastax.bdp.graph.impl.query.condition.interval.Interval;
import com.datastax.bdp.graph.impl.query.condition.order.OrderList;
import com.datastax.bdp.graph.impl.schema.internal.PropertyKeyInternal;
import com.datastax.bdp.graph.impl.schema.internal.RelationType;

import java.util.*;

import org.apache.tinkerpop.gremlin.process.traversal.Order;
import org.apache.tinkerpop.gremlin.structure.Direction;
import org.junit.jupiter.api.Test;

class AdjacencyListStoreImplTest {
    private final Schema model = new Schema();
    /**
     * This initializer runs before the constructor body, so the store receives the model object
     * while it is still empty, and the constructor fills it afterwards.
     */
    private final AdjacencyListStore store = store(new InMemoryDataStore(false), "alice");
    private final VertexIdInternal a, b, c;
    private final PropertyKeyInternal since;

    AdjacencyListStoreImplTest() {
        com.datastax.bdp.graph.api.schema.Schema schema = new com.datastax.bdp.graph.api.schema.Schema(model);
        schema.propertyKey("since").Int().create();
        schema.propertyKey("name").Text().properties("since").create();
        schema.vertexLabel("person").properties("name").create();
        schema.edgeLabel("knows").multiple().properties("since").create();
        schema.edgeLabel("spouse").single().create();
        a = v(1); b = v(2); c = v(3);
        since = model.propertyKey("since");
    }

    private AdjacencyListStore store(InMemoryDataStore dataStore, String user) {
        return AdjacencyListStoreImpl_Factory.create(() -> null, () -> "graph", () -> null, () -> dataStore,
                                                     () -> model, () -> null, () -> Optional.of(user)).get();
    }

    private VertexIdInternal v(long id) {
        return new VertexIdInternal(model.vertexLabel("person"), singletonList(id));
    }

    private interface Relation extends DsegRelation, DsegVertexProperty<Object> {
    }

    private RelationType type(String name) {
        // A name that is not an edge label is looked up as a property key, so "name" resolves to
        // the key.
        return model.edgeLabel(name) != null ? model.edgeLabel(name) : model.propertyKey(name);
    }

    /** An edge between the ends, or the property of the value, with "since" if given. */
    private Relation relation(String type, Object value, Integer since, VertexIdInternal... ends) {
        RelationType relationType = type(type);
        // The name property is single-valued, so its id derives from the key alone; every other
        // relation gets a fresh random UUID.
        LocalRelationId id = type.equals("name") ? new LocalSinglePropertyIdImpl(relationType.id())
                             : new LocalRelationIdStandardImpl(UUID.randomUUID());
        Map<PropertyKeyInternal, Object> meta = since == null ? emptyMap() : singletonMap(this.since, since);
        return new Relation() {
            public LocalRelationId localId() { return id; }
            public RelationType getType() { return relationType; }
            // ends[0] is the first vertex and ends[1] the second; a property is given no ends, so
            // asking it for a vertex would throw ArrayIndexOutOfBoundsException.
            public com.datastax.bdp.graph.api.DsegVertex getVertex(int pos) { return () -> ends[pos]; }
            public Iterable<PropertyKeyInternal> getPropertyKeysDirect() { return meta.keySet(); }
            public Object getValueDirect(PropertyKeyInternal key) { return meta.get(key); }
            public Object value() { return value; }
        };
    }

    private void persist(VertexIdInternal vertex, List<DsegRelation> added, List<DsegRelation> removed) throws Exception {
        // Each call persists one vertex's Mutation, so an edge is persisted from each end that
        // should list it, as the test does for a and b.
        store.persist(null, singletonMap(vertex, new Mutation(added, removed)));
    }

    /** Each entry as its other vertex and direction, or its value, then its "since". */
    private List<String> query(VertexIdInternal vertex, String type, Direction direction, Interval<Integer> since,
                               OrderList order, int limit) throws Exception {
        Map<PropertyKeyInternal, Interval> intervals = since == null ? emptyMap() : singletonMap(this.since, since);
        List<String> found = new ArrayList<>();
        for (AdjacencyListEntry e : store.query(null, () -> vertex, store.buildQuery(new AdjacencyListIndex(type(type)), direction, intervals, order, limit)))
            found.add((e.getRelationType() == model.edgeLabel(type) ? e.getOtherVertexId().values() + " " + e.getDirection() : e.getPropertyValue())
                      + " " + e.getProperty(this.since));
        return found;
    }

    @Test
    void persistedRelationsComeBackFilteredOrderedAndLimited() throws Exception {
        Relation ab = relation("knows", null, 2001, a, b), ac = relation("knows", null, 1990, a, c);
        Relation ca = relation("knows", null, 2010, c, a), spouse = relation("spouse", null, null, a, b);
        persist(a, asList(ab, ac, ca, spouse, relation("name", "Ann", 1999)), emptyList());
        persist(b, asList(ab, spouse), emptyList());
        OrderList bySince = new OrderList().add(since, Order.asc);
        // From a, the OUT knows edges are ab (2001) and ac (1990); ca is IN at a and spouse has
        // another label, so ascending since gives [3] 1990 and then [2] 2001.
        assertEquals(asList("[3] OUT 1990", "[2] OUT 2001"), query(a, "knows", OUT, null, bySince, 5));
        // BOTH adds ca (IN, 2010), the bound since >= 2001 drops ac at 1990, and descending order
        // puts 2010 first.
        assertEquals(asList("[3] IN 2010", "[2] OUT 2001"),
                     query(a, "knows", BOTH, new Interval<>(2001, true, null, false), new OrderList().add(since, Order.desc), 5));
        // The exclusive upper bound 2010 leaves 1990 and 2001, and ascending order with limit 1
        // keeps only 1990.
        assertEquals(asList("[3] OUT 1990"), query(a, "knows", BOTH, new Interval<>(null, false, 2010, false), bySince, 1));
        // b was persisted with ab, so from b that edge is IN with other vertex [1].
        assertEquals(asList("[1] IN 2001"), query(b, "knows", IN, null, bySince, 5));
        // spouse carries no since, which prints as null.
        assertEquals(asList("[1] IN null"), query(b, "spouse", BOTH, null, bySince, 5));
        assertEquals(asList("Ann 1999"), query(a, "name", OUT, null, bySince, 5));
    }

    @Test
    void removedRelationsGoAndSingleOnesAreReplaced() throws Exception {
        Relation ab = relation("knows", null, 2001, a, b), loop = relation("knows", null, 1990, a, a);
        persist(a, asList(ab, loop, relation("name", "Ann", 1999), relation("spouse", null, null, a, b)), emptyList());
        // The second persist removes ab, adds the name Bea without a since, which replaces Ann
        // because name is single, and adds another a-b spouse, which leaves just one spouse entry
        // because spouse is single.
        persist(a, asList(relation("name", "Bea", null), relation("spouse", null, null, a, b)), asList(ab));
        OrderList none = new OrderList();
        // The self-loop a to a is listed twice under BOTH, once OUT and once IN, each time with
        // other vertex [1].
        assertEquals(asList("[1] OUT 1990", "[1] IN 1990"), query(a, "knows", BOTH, null, none, 5));
        assertEquals(asList("Bea null"), query(a, "name", OUT, null, none, 5));
        assertEquals(1, query(a, "spouse", OUT, null, none, 5).size());
    }

    @Test
    void anonymousIsRefusedWhereAuthenticationIsRequired() {
        // A data store created with true requires authentication, so a query made as "anonymous"
        // throws IllegalArgumentException.
        AdjacencyListStore refusing = store(new InMemoryDataStore(true), "anonymous");
        assertThrows(IllegalArgumentException.class, () -> refusing.query(null, () -> a, refusing.buildQuery(
            new AdjacencyListIndex(since), OUT, emptyMap(), new OrderList(), 1)));
    }
}
