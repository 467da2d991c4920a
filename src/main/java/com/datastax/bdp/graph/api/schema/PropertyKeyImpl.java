/*
 * Records a property key's type, bounds, cardinality, meta properties and ttl from chained calls.
 * `create` checks that the meta properties exist and then makes the key, while `add` only appends
 * new meta properties to an existing key. Each type method overwrites the type, so the last one
 * called wins.
 */
package com.datastax.bdp.graph.api.schema;

import com.datastax.bdp.graph.api.model.Cardinality;
import com.datastax.bdp.graph.api.model.Schema;
import com.datastax.bdp.graph.api.model.Schema.Type;

public class PropertyKeyImpl extends ElementImpl {
    private Type type;
    /**
     * Holds minX, minY, maxX, maxY in that order; it is null when no bounds were given or when
     * `withGeoBounds` was called after `withBounds`.
     */
    private double[] bounds;
    private Cardinality cardinality;

    public PropertyKeyImpl(Schema schema, String name) {
        super(schema, name);
    }

    public void Smallint() { type = Type.Smallint; }
    public void Int() { type = Type.Int; }
    public void Bigint() { type = Type.Bigint; }
    public void Varint() { type = Type.Varint; }
    public void Float() { type = Type.Float; }
    public void Double() { type = Type.Double; }
    public void Decimal() { type = Type.Decimal; }
    public void Boolean() { type = Type.Boolean; }
    public void Text() { type = Type.Text; }
    public void Uuid() { type = Type.Uuid; }
    public void Inet() { type = Type.Inet; }
    public void Blob() { type = Type.Blob; }
    public void Timestamp() { type = Type.Timestamp; }
    public void Date() { type = Type.Date; }
    public void Time() { type = Type.Time; }
    public void Duration() { type = Type.Duration; }
    public void Point() { type = Type.Point; }
    public void Linestring() { type = Type.Linestring; }
    public void Polygon() { type = Type.Polygon; }

    public void withGeoBounds() {
        bounds = null;
    }

    public void withBounds(double minX, double minY, double maxX, double maxY) {
        bounds = new double[] {minX, minY, maxX, maxY};
    }

    public void single() {
        cardinality = Cardinality.Single;
    }

    public void multiple() {
        cardinality = Cardinality.Multiple;
    }

    public void create() {
        if (skip(schema.propertyKey(name), "Property key '" + name + "'"))
            return;
        // The meta properties are checked before the key is made, so a missing one throws and no
        // key is added.
        requireKeys(properties);
        Schema.PropertyKey key = schema.createPropertyKey(name, type);
        key.bounds = bounds;
        if (cardinality != null)
            key.cardinality = cardinality;
        key.properties.addAll(properties);
        key.ttl = ttl;
    }

    /**
     * Adds the recorded meta properties to the existing key.
     */
    public void add() {
        Schema.PropertyKey key = key(name);
        requireKeys(properties);
        // Names already on the key are kept once: `["a"]` plus recorded `["a", "b"]` gives `["a",
        // "b"]`.
        addNew(key.properties, properties);
    }

    public boolean exists() {
        return schema.propertyKey(name) != null;
    }

    public String describe() {
        // Throws `IllegalArgumentException` when the key does not exist.
        return key(name).describe();
    }
}
