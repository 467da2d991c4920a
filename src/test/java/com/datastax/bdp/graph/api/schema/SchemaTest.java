/*
 * Tests the schema builder API: property keys, vertex and edge labels, indexes, caches, partitions
 * and configuration options are created, changed and removed with fluent calls. Each object's
 * describe() gives the statements that would rebuild it, so the tests compare that text against
 * expected statements. people() builds the shared fixture of keys name, since and place, vertex
 * label person and edge label knows. The tests also check the errors for duplicate or missing
 * elements, that ifNotExists() quietly skips an existing one, and the traversal over the schema as
 * a graph.
 */
package com.datastax.bdp.graph.api.schema;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversalSource;
import org.junit.jupiter.api.Test;

class SchemaTest {
    /**
     * Each test instance gets a new, empty model, so no schema is shared between tests.
     */
    private final Schema schema = new Schema(new com.datastax.bdp.graph.api.model.Schema());

    private void people() {
        schema.propertyKey("name").Text().create();
        schema.propertyKey("since").Int().create();
        // The int bounds are described as doubles, such as -2.0, and place carries since as a meta
        // property.
        schema.propertyKey("place").Point().withBounds(-1.5, -2, 3, 4).multiple().properties("since").ttl(60).create();
        schema.vertexLabel("person").partitionKey("name").properties("place").create();
        schema.edgeLabel("knows").single().properties("since").connection("person", "person").create();
    }

    /** The lines joined, with ' for ". */
    private static String lines(String... lines) {
        return String.join("\n", lines).replace('\'', '"');
    }

    @Test
    void definesAndDescribesSchema() {
        people();
        schema.vertexLabel("person").index("byPlace").search().by("name").asText().by("place").withError(0.5, 0.1).add();
        schema.vertexLabel("person").index("knownSince").outE("knows").by("since").add();
        assertEquals(lines(
            "schema.propertyKey('name').Text().single().create()",
            "schema.propertyKey('since').Int().single().create()",
            "schema.propertyKey('place').Point().withBounds(-1.5, -2.0, 3.0, 4.0).multiple().properties('since').ttl(60).create()",
            "schema.vertexLabel('person').partitionKey('name').properties('place').create()",
            "schema.vertexLabel('person').index('byPlace').search().by('name').asText().by('place').withError(0.5, 0.1).add()",
            "schema.vertexLabel('person').index('knownSince').outE('knows').by('since').add()",
            "schema.edgeLabel('knows').single().properties('since').connection('person', 'person').create()"),
            schema.describe());
        schema.clear();
        assertFalse(schema.propertyKey("name").exists());
    }

    @Test
    void readsAndChangesConfiguration() {
        // A boolean option is described unquoted and a text option quoted.
        Configuration config = schema.config();
        config.option("graph.allow_scan").set(true);
        config.option("graph.name").set("g");
        assertEquals(true, config.option("graph.allow_scan").get());
        assertEquals(lines("schema.config().option('graph.allow_scan').set(true)", "schema.config().option('graph.name').set('g')"),
                     schema.config().describe());
        // Unsetting one option leaves the others.
        config.option("graph.allow_scan").unset();
        assertFalse(config.option("graph.allow_scan").exists());
        assertTrue(config.option("graph.name").exists());
    }

    @Test
    void refusesWhatExistsOrIsMissing() {
        people();
        // Creating an existing key with another type fails with a message naming the key.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> schema.propertyKey("name").Int().create());
        assertTrue(e.getMessage().contains("name"));
        // With ifNotExists() the call does nothing, and name keeps its Text type.
        schema.propertyKey("name").Int().ifNotExists().create();
        assertTrue(schema.propertyKey("name").describe().contains("Text()"));
        schema.vertexLabel("person").index("i").secondary().by("since").add();
        // An index of that name already exists, so ifNotExists() skips this one even though it is
        // materialized and the existing one is secondary.
        schema.vertexLabel("person").index("i").materialized().by("since").ifNotExists().add();
        // Each call fails: a duplicate index, an unknown key, an unknown vertex label, an unknown
        // label, an unknown key, an unknown edge label, and removing an unknown index.
        for (Runnable call : Arrays.<Runnable>asList(
                () -> schema.vertexLabel("person").index("i").secondary().by("since").add(),
                () -> schema.vertexLabel("robot").properties("nope").create(),
                () -> schema.edgeLabel("likes").connection("person", "robot").create(),
                () -> schema.vertexLabel("robot").properties("name").add(),
                () -> schema.propertyKey("age").properties("since").add(),
                () -> schema.vertexLabel("person").partition().inE("likes").add(),
                () -> schema.vertexLabel("person").index("j").remove()))
            assertThrows(IllegalArgumentException.class, call::run);
        // Failed creates leave nothing behind.
        assertFalse(schema.vertexLabel("robot").exists());
        assertFalse(schema.edgeLabel("likes").exists());
    }

    @Test
    void addsToAndRemovesFromLabels() {
        people();
        schema.propertyKey("age").Int().create();
        // Added properties are appended after the existing ones, giving 'place', 'age'.
        schema.vertexLabel("person").properties("age").add();
        // Adding a connection the label already has is accepted.
        schema.edgeLabel("knows").connection("person", "person").add();
        schema.vertexLabel("person").index("s").search().by("name").by("age").asString().add();
        // Removing name from index s leaves only age in it, with its asString() option.
        schema.vertexLabel("person").index("s").search().properties("name").remove();
        schema.vertexLabel("person").index("p").property("place").by("since").add();
        schema.vertexLabel("person").cache().properties().ttl(10).add();
        // person is partitioned by its outgoing knows edges.
        schema.vertexLabel("person").partition().outE("knows").add();
        String prefix = "schema.vertexLabel('person')";
        assertEquals(lines(
            prefix + ".partitionKey('name').properties('place', 'age').create()",
            prefix + ".index('s').search().by('age').asString().add()",
            prefix + ".index('p').property('place').by('since').add()",
            prefix + ".cache().properties().ttl(10).add()",
            prefix + ".partition().outE('knows').add()"),
            schema.vertexLabel("person").describe());
        // After removing index p and the cache, neither appears in the description any more.
        schema.vertexLabel("person").index("p").remove();
        schema.vertexLabel("person").cache().properties().remove();
        String described = schema.vertexLabel("person").describe();
        assertFalse(described.contains("property(") || described.contains("cache()"));
        // Removing a cache that no longer exists fails.
        assertThrows(IllegalArgumentException.class, () -> schema.vertexLabel("person").cache().properties().remove());
    }

    /**
     * The schema traversal has a vertex for each vertex label, edge label and property key, with
     * property edges to keys and edges named by edge labels between the vertex labels they
     * connect.
     */
    @Test
    void traversalShowsSchemaAsGraph() {
        people();
        GraphTraversalSource g = schema.traversal();
        assertEquals(Arrays.asList("name", "place"),
                     g.V().has("vertexLabel", "name", "person").out("property").values("name").toList());
        // knows has a single connection, person to person, so one edge is found.
        assertEquals(1L, g.V().hasLabel("vertexLabel").out("knows").count().next());
        assertEquals(Arrays.asList("since"), g.V().has("edgeLabel", "name", "knows").out("property").values("name").toList());
    }
}
