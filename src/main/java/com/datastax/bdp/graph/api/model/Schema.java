/*
 * Keeps a graph's schema in memory as name-keyed, insertion-ordered maps of property keys, vertex
 * labels and edge labels, plus a GraphConfig. The create methods add elements, each taking the
 * next number of the shared counter lastId as its id when built, and the storage layer then finds
 * labels by id and reads columns through the inner classes, which reach the enclosing schema's key
 * map. describe() renders everything back as schema statements through the shared helpers call,
 * callIfAny and literal, and convert coerces condition values to a key's type.
 */
package com.datastax.bdp.graph.api.model;

import com.datastax.bdp.gcore.datastore.Column;
import com.datastax.bdp.graph.api.model.config.GraphConfig;
import com.datastax.bdp.graph.impl.schema.ColumnDefinitions;
import com.datastax.bdp.graph.impl.schema.SchemaIdImpl;
import com.datastax.bdp.graph.impl.schema.internal.EdgeLabelInternal;
import com.datastax.bdp.graph.impl.schema.internal.PropertyKeyInternal;
import com.datastax.bdp.graph.impl.schema.internal.SchemaIdInternal;
import com.datastax.bdp.graph.impl.schema.internal.SchemaInternal;
import com.datastax.bdp.graph.impl.schema.internal.VertexLabelInternal;
import com.datastax.driver.dse.geometry.Geometry;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * A graph's schema: its property keys, vertex labels and edge labels, each in the order made, and
 * its configuration. Its elements are also the internal schema the storage layer reads; each gets
 * its id when it is made.
 */
public class Schema implements SchemaInternal {

    /**
     * The types of a property key, with the Java type of their values.
     */
    public enum Type {
        /**
         * Each constant records the Java class its values take; the three geometry constants share
         * Geometry.
         */
        Smallint(Short.class), Int(Integer.class), Bigint(Long.class), Varint(BigInteger.class),
        Float(Float.class), Double(Double.class), Decimal(BigDecimal.class), Boolean(Boolean.class),
        Text(String.class), Uuid(UUID.class), Inet(InetAddress.class), Blob(ByteBuffer.class),
        Timestamp(Instant.class), Date(LocalDate.class), Time(LocalTime.class), Duration(Duration.class),
        Point(Geometry.class), Linestring(Geometry.class), Polygon(Geometry.class);

        /**
         * Used as the type of the key's columns and as the target form in convert.
         */
        public final Class<?> javaType;

        Type(Class<?> javaType) {
            this.javaType = javaType;
        }

        /**
         * True for Point, Linestring and Polygon only, as they are the only constants whose Java
         * type is Geometry.
         */
        public boolean isGeometry() {
            return javaType == Geometry.class;
        }
    }

    private final GraphConfig config = new GraphConfig();
    /**
     * Creation order is kept and followed by describe and the collection getters; creating a name
     * again replaces the entry but keeps its old position.
     */
    private final Map<String, PropertyKey> propertyKeys = new LinkedHashMap<>();
    private final Map<String, VertexLabel> vertexLabels = new LinkedHashMap<>();
    private final Map<String, EdgeLabel> edgeLabels = new LinkedHashMap<>();
    /**
     * Each Element constructor pre-increments it, so the first element made gets 1, the next 2,
     * across keys and labels alike; clear() leaves it as it is, so ids are not reused.
     */
    private int lastId;

    public GraphConfig config() {
        return config;
    }

    /**
     * Null for an unknown name, as with the label lookups by name.
     */
    public PropertyKey propertyKey(String name) {
        return propertyKeys.get(name);
    }

    public VertexLabel vertexLabel(String name) {
        return vertexLabels.get(name);
    }

    public EdgeLabel edgeLabel(String name) {
        return edgeLabels.get(name);
    }

    /**
     * These return live views of the map values, so later creates and clear() show through them.
     */
    public Collection<PropertyKey> propertyKeys() {
        return propertyKeys.values();
    }

    public Collection<VertexLabel> vertexLabels() {
        return vertexLabels.values();
    }

    public Collection<EdgeLabel> edgeLabels() {
        return edgeLabels.values();
    }

    /**
     * A key of the same name is replaced by a new key with a new id; labels listing that name then
     * resolve to the new key.
     */
    public PropertyKey createPropertyKey(String name, Type type) {
        PropertyKey key = new PropertyKey(name, type);
        propertyKeys.put(name, key);
        return key;
    }

    public VertexLabel createVertexLabel(String name) {
        VertexLabel label = new VertexLabel(name);
        vertexLabels.put(name, label);
        return label;
    }

    public EdgeLabel createEdgeLabel(String name) {
        EdgeLabel label = new EdgeLabel(name);
        edgeLabels.put(name, label);
        return label;
    }

    @Override
    public EdgeLabelInternal edgeLabel(SchemaIdInternal id) {
        return byId(edgeLabels.values(), id);
    }

    @Override
    public VertexLabelInternal vertexLabel(SchemaIdInternal id) {
        return byId(vertexLabels.values(), id);
    }

    /**
     * Scans in creation order and returns the first element whose id equals the one given, or null
     * when none does.
     */
    private static <E extends Element> E byId(Collection<E> elements, SchemaIdInternal id) {
        for (E element : elements)
            if (element.id.equals(id))
                return element;
        return null;
    }

    /**
     * Drops every key and label; the configuration stays.
     */
    public void clear() {
        // Elements still held elsewhere keep their property names, but their propertyKey lookups
        // then give null because the key map is empty.
        propertyKeys.clear();
        vertexLabels.clear();
        edgeLabels.clear();
    }

    /**
     * The statements that build this schema: keys, then vertex labels, then edge labels.
     */
    public String describe() {
        // An element's text may span several lines, as a vertex label adds one per index, cache
        // and partition; an empty schema yields no text.
        return Stream.of(propertyKeys, vertexLabels, edgeLabels)
                     .flatMap(elements -> elements.values().stream())
                     .map(Element::describe)
                     .collect(Collectors.joining("\n"));
    }

    /**
     * A value as it is written in a statement.
     */
    public static String literal(Object value) {
        // Only Strings are quoted, with no escaping: literal of age gives age in double quotes,
        // literal(5) gives 5, and null gives the text null.
        return value instanceof String ? "\"" + value + "\"" : String.valueOf(value);
    }

    static String call(String method, Collection<?> arguments) {
        // Example: call("propertyKey", ["age"]) gives propertyKey("age"); several arguments are
        // joined by a comma and a space.
        return method + "(" + arguments.stream().map(Schema::literal).collect(Collectors.joining(", ")) + ")";
    }

    static String callIfAny(String method, Collection<?> arguments) {
        // Drops the call when there is nothing to list, so an element without properties gets no
        // .properties part.
        return arguments.isEmpty() ? "" : call(method, arguments);
    }

    /**
     * Non-static, so each element belongs to the schema that made it and uses its key map and id
     * counter.
     */
    public abstract class Element {
        public final String name;
        /**
         * Set while the element is built, so id order follows creation order across all element
         * kinds.
         */
        final SchemaIdImpl id = new SchemaIdImpl(++lastId);
        /** The keys it holds: meta properties of a key, properties of a label. */
        public final List<String> properties = new ArrayList<>();
        /**
         * Null means no ttl is written.
         */
        public Integer ttl;

        Element(String name) {
            this.name = name;
        }

        public SchemaIdInternal id() {
            return id;
        }

        /**
         * Only names this element lists resolve; the key itself comes from the schema's map, so a
         * listed name without a key there gives null.
         */
        public PropertyKeyInternal propertyKey(String name) {
            return properties.contains(name) ? propertyKeys.get(name) : null;
        }

        public List<PropertyKeyInternal> propertyKeys() {
            // Keeps the order of properties; a name without a key becomes a null entry.
            return properties.stream().<PropertyKeyInternal>map(propertyKeys::get).collect(Collectors.toList());
        }

        /**
         * Example: ttl 60 gives .ttl(60).create(), a null ttl just .create().
         */
        String ttlAndCreate() {
            return (ttl == null ? "" : ".ttl(" + ttl + ")") + ".create()";
        }

        /**
         * The statements that build this element as it now stands, one per line.
         */
        public abstract String describe();

        @Override
        public String toString() {
            return name;
        }
    }

    public class PropertyKey extends Element implements PropertyKeyInternal {
        public final Type type;
        /** minX, minY, maxX, maxY of a geometry type; null for geographic bounds. */
        public double[] bounds;
        /**
         * Single by default, unlike edge labels.
         */
        public Cardinality cardinality = Cardinality.Single;

        PropertyKey(String name, Type type) {
            super(name);
            this.type = type;
        }

        @Override
        public Category category() {
            return Category.PropertyKey;
        }

        @Override
        public Cardinality cardinality() {
            return cardinality;
        }

        @Override
        public Column<?> getVertexColumn() {
            // Builds a new Column on each call, named after the key and typed by its Java type.
            return new Column<>(name, type.javaType);
        }

        @Override
        public Column<?> getRelationColumn() {
            return new Column<>(ColumnDefinitions.relationProperty(name), type.javaType);
        }

        @Override
        public Object convertCondition(Object value) {
            // Goes through convert, so a condition with no form in this type raises
            // IllegalArgumentException.
            return convert(type, value);
        }

        @Override
        public String describe() {
            // Other types add nothing; a geometry type writes .withGeoBounds() when bounds is null
            // and otherwise .withBounds with its four values, so bounds then needs at least four
            // entries.
            String bounded = !type.isGeometry() ? "" : bounds == null ? ".withGeoBounds()" :
                String.format(".withBounds(%s, %s, %s, %s)", bounds[0], bounds[1], bounds[2], bounds[3]);
            // Example: key loc of type Point, no bounds, Single, no properties and no ttl gives
            // schema.propertyKey("loc").Point().withGeoBounds().single().create().
            return "schema." + call("propertyKey", Collections.singleton(name)) + "." + type + "()" + bounded + "."
                   + cardinality.name().toLowerCase() + "()" + callIfAny(".properties", properties) + ttlAndCreate();
        }
    }

    public class EdgeLabel extends Element implements EdgeLabelInternal {
        /**
         * Multiple by default, unlike property keys.
         */
        public Cardinality cardinality = Cardinality.Multiple;
        /** Each connection as its out vertex label and its in vertex label. */
        public final List<List<String>> connections = new ArrayList<>();

        EdgeLabel(String name) {
            super(name);
        }

        @Override
        public Category category() {
            return Category.EdgeLabel;
        }

        @Override
        public Cardinality cardinality() {
            return cardinality;
        }

        @Override
        public String describe() {
            // Example: label knows with Multiple cardinality, no properties and one connection
            // person to person gives schema.edgeLabel("knows").multiple().connection("person",
            // "person").create().
            StringBuilder out = new StringBuilder("schema." + call("edgeLabel", Collections.singleton(name)) + "."
                                                  + cardinality.name().toLowerCase() + "()" + callIfAny(".properties", properties));
            // Each connection is written with both of its label names, in list order, before the
            // ttl and create part.
            for (List<String> connection : connections)
                out.append(call(".connection", connection));
            return out + ttlAndCreate();
        }
    }

    public class VertexLabel extends Element implements VertexLabelInternal {
        /**
         * Names of property keys; with none, idColumns falls back to the generated vertex id
         * column.
         */
        public final List<String> partitionKey = new ArrayList<>();
        public final List<String> clusteringKey = new ArrayList<>();
        /**
         * Keyed by index name, in the order the indexes were added.
         */
        public final Map<String, Index> indexes = new LinkedHashMap<>();
        public final List<Cache> caches = new ArrayList<>();
        /** Each partition as "inE" or "outE" and the edge label. */
        public final List<List<String>> partitions = new ArrayList<>();

        VertexLabel(String name) {
            super(name);
        }

        @Override
        public SchemaInternal schema() {
            // The enclosing schema, which made this label.
            return Schema.this;
        }

        /**
         * Its partition keys, clustering keys and properties.
         */
        public List<String> keys() {
            // distinct keeps a name at its first place: partition [a], clustering [b] and
            // properties [a, c] give [a, b, c].
            return Stream.of(partitionKey, clusteringKey, properties).flatMap(List::stream).distinct()
                         .collect(Collectors.toList());
        }

        @Override
        public PropertyKeyInternal propertyKey(SchemaIdInternal id) {
            // Searches in keys() order and needs every listed name to have a key in the schema;
            // null when none has the id.
            for (String key : keys())
                if (propertyKeys.get(key).id.equals(id))
                    return propertyKeys.get(key);
            return null;
        }

        @Override
        public List<Column<?>> idColumns() {
            if (partitionKey.isEmpty())
                return Collections.singletonList(ColumnDefinitions.VERTEX_ID);
            // Partition columns come before clustering columns, each built from its key, so the
            // column order matches the two lists.
            return Stream.concat(partitionKey.stream(), clusteringKey.stream())
                         .<Column<?>>map(key -> propertyKeys.get(key).getVertexColumn())
                         .collect(Collectors.toList());
        }

        @Override
        public String describe() {
            // This prefix starts the creating line and is repeated on every index, cache and
            // partition line.
            String label = "schema." + call("vertexLabel", Collections.singleton(name));
            StringBuilder out = new StringBuilder(label + callIfAny(".partitionKey", partitionKey)
                                                  + callIfAny(".clusteringKey", clusteringKey)
                                                  + callIfAny(".properties", properties) + ttlAndCreate());
            for (Index index : indexes.values()) {
                // Example: index byName of kind secondary on no names, by name with option "", on
                // label person gives
                // schema.vertexLabel("person").index("byName").secondary().by("name").add().
                out.append('\n').append(label).append(call(".index", Collections.singleton(index.name)))
                   .append(call("." + index.kind, index.on));
                // Each by key is followed by its option text as is, in the order the keys were
                // put.
                index.by.forEach((key, option) -> out.append(call(".by", Collections.singleton(key))).append(option));
                out.append(".add()");
            }
            for (Cache cache : caches)
                out.append('\n').append(label).append(".cache()").append(call(cache.edges ? ".bothE" : ".properties", cache.names))
                   .append(".ttl(").append(cache.ttl).append(").add()");
            for (List<String> partition : partitions)
                out.append('\n').append(label).append(".partition().").append(call(partition.get(0), partition.subList(1, 2)))
                   .append(".add()");
            return out.toString();
        }
    }

    public static class Index {
        public final String name;
        /** secondary, materialized, search, inE, outE, bothE or property. */
        public final String kind;
        /** The edge labels or the property key it is on; none for an index of the vertex's keys. */
        public final List<String> on;
        /** Each key it is by, with its search option (".asText()" and the like), or "". */
        public final Map<String, String> by = new LinkedHashMap<>();

        /**
         * Keeps the given on list as passed; by starts empty and is filled after construction.
         */
        public Index(String name, String kind, List<String> on) {
            this.name = name;
            this.kind = kind;
            this.on = on;
        }
    }

    public static class Cache {
        /** A cache of edges by label, or of properties by key; no names means all. */
        public final boolean edges;
        public final List<String> names;
        public final int ttl;

        public Cache(boolean edges, List<String> names, int ttl) {
            this.edges = edges;
            this.names = names;
            this.ttl = ttl;
        }
    }

    /**
     * The value in the given type; IllegalArgumentException where it has no such form.
     */
    static Object convert(Type type, Object value) {
        // A value already of the type's Java class comes back unchanged, so an Integer for Int
        // passes, while a Short for Int goes on to the number path.
        if (type.javaType.isInstance(value))
            return value;
        try {
            // Text is parsed directly for the time, Uuid, Inet and Boolean types; for every other
            // type it is parsed as a BigDecimal and handled as a number below.
            if (value instanceof String) {
                String text = (String) value;
                switch (type) {
                    case Uuid: return UUID.fromString(text);
                    case Timestamp: return Instant.parse(text);
                    case Date: return LocalDate.parse(text);
                    case Time: return LocalTime.parse(text);
                    case Duration: return Duration.parse(text);
                    case Inet: return InetAddress.getByName(text);
                    case Boolean:
                        // Only true or false, in any case, is accepted; other text breaks out,
                        // skips the number path as it is still a String, and ends in the exception
                        // with no cause.
                        if (text.equalsIgnoreCase("true") || text.equalsIgnoreCase("false"))
                            return java.lang.Boolean.valueOf(text);
                        break;
                    // Example: "42" for Int becomes BigDecimal 42 and then Integer 42 below; text
                    // that is no number throws NumberFormatException, which the catch rewraps.
                    default: value = new BigDecimal(text);
                }
            }
            if (value instanceof Number) {
                Number number = (Number) value;
                switch (type) {
                    // Float and Double use the plain conversion, which may round; a number for
                    // Timestamp counts epoch milliseconds, so 1000 gives one second after the
                    // epoch.
                    case Float: return number.floatValue();
                    case Double: return number.doubleValue();
                    case Timestamp: return Instant.ofEpochMilli(number.longValue());
                    default:
                }
                // Going through toString keeps the number's exact decimal form; the exact methods
                // throw ArithmeticException on a fraction or overflow, such as 2.5 or 40000 for
                // Smallint, which the catch turns into IllegalArgumentException.
                BigDecimal decimal = new BigDecimal(number.toString());
                switch (type) {
                    case Smallint: return decimal.shortValueExact();
                    case Int: return decimal.intValueExact();
                    case Bigint: return decimal.longValueExact();
                    case Varint: return decimal.toBigIntegerExact();
                    case Decimal: return decimal;
                    default:
                }
            }
        } catch (Exception e) {
            // Every parse or arithmetic failure comes out here with the original as cause.
            throw new IllegalArgumentException("Cannot convert " + value + " to " + type, e);
        }
        // Reached when no case applies: a number for Text, Uuid or Boolean, or any value for Blob
        // or a geometry type that is not already of its class.
        throw new IllegalArgumentException("Cannot convert " + value + " to " + type);
    }
}
