/*
 * Checks that PredicateConversion.convertToDsegPredicate turns TinkerPop predicates into the
 * graph's own predicates for a given property key. Comparison and containment values are converted
 * to the key's type, and and/or compositions are converted leaf by leaf. Geo and search predicates
 * map to spatial and text predicates, and any other bi-predicate is wrapped. The instance
 * initializer declares age as Int, name as Text and place as a geo-bounded Point.
 */
package com.datastax.bdp.graph.impl.tinkerpop.optimizer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.datastax.bdp.graph.api.property.Cmp;
import com.datastax.bdp.graph.api.property.Contain;
import com.datastax.bdp.graph.api.property.DsegPredicate;
import com.datastax.bdp.graph.api.property.SpatialPredicate;
import com.datastax.bdp.graph.api.property.TextPredicate;
import com.datastax.bdp.graph.api.schema.Schema;
import com.datastax.bdp.graph.impl.schema.internal.PropertyKeyInternal;
import com.datastax.driver.core.exceptions.InvalidTypeException;
import com.datastax.driver.dse.geometry.Circle;
import com.datastax.driver.dse.geometry.Point;
import com.datastax.dse.graph.internal.GeoPredicate;
import com.datastax.dse.graph.internal.SearchPredicate;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiPredicate;
import org.apache.tinkerpop.gremlin.process.traversal.P;
import org.apache.tinkerpop.gremlin.process.traversal.util.AndP;
import org.apache.tinkerpop.gremlin.process.traversal.util.OrP;
import org.junit.jupiter.api.Test;

@SuppressWarnings({"rawtypes", "unchecked"})
class PredicateConversionTest {

  private final com.datastax.bdp.graph.api.model.Schema model = new com.datastax.bdp.graph.api.model.Schema();

  {
    Schema schema = new Schema(model);
    schema.propertyKey("age").Int().create();
    schema.propertyKey("name").Text().create();
    schema.propertyKey("place").Point().withGeoBounds().create();
  }

  private PropertyKeyInternal key(String name) {
    return model.propertyKey(name);
  }

  @Test
  void convertsPredicatesAndTheirConditionsToTheKeysType() {
    // The bi-predicate is borrowed from P.gt(0) so that it can be paired with the string "5",
    // which becomes the integer 5 for the Int key age.
    P gt = PredicateConversion.convertToDsegPredicate(key("age"), new P(P.gt(0).getBiPredicate(), "5"));
    assertSame(Cmp.gt, gt.getBiPredicate());
    assertEquals(5, gt.getValue());
    assertTrue(gt.test(6));
    assertFalse(gt.test(5));

    // The values that convert, "1" and 3L, become 1 and 3, while "x", which does not convert, is
    // left out of the list.
    P within = PredicateConversion.convertToDsegPredicate(key("age"), P.within("1", "x", 3L));
    assertSame(Contain.within, within.getBiPredicate());
    assertEquals(List.of(1, 3), within.getValue());

    // A single value that cannot be converted leaves the predicate as it was: Cmp.eq with "x".
    P kept = PredicateConversion.convertToDsegPredicate(key("age"), P.eq("x"));
    assertSame(Cmp.eq, kept.getBiPredicate());
    assertEquals("x", kept.getValue());

    // Every method of this proxy key throws the driver's InvalidTypeException, and conversion then
    // keeps the original value instead of failing.
    PropertyKeyInternal driverTyped = (PropertyKeyInternal) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {PropertyKeyInternal.class}, (proxy, method, args) -> {
          throw new InvalidTypeException();
        });
    P keptOnInvalidType = PredicateConversion.convertToDsegPredicate(driverTyped, P.eq("x"));
    assertSame(Cmp.eq, keptOnInvalidType.getBiPredicate());
    assertEquals("x", keptOnInvalidType.getValue());
  }

  @Test
  void convertsEachLeafOfAndAndOr() {
    // The leaves of the AndP become 1 and 10, so 9 passes and 10 fails the strict upper bound.
    P and = PredicateConversion.convertToDsegPredicate(key("age"), P.gte("1").and(P.lt(10L)));
    assertTrue(and instanceof AndP);
    List<P> leaves = ((AndP) and).getPredicates();
    assertSame(Cmp.gte, leaves.get(0).getBiPredicate());
    assertEquals(Arrays.asList(1, 10), Arrays.asList(leaves.get(0).getValue(), leaves.get(1).getValue()));
    assertTrue(and.test(9));
    assertFalse(and.test(10));

    // The OrP keeps its form: 6 passes gt 5, while 3 fails both sides.
    P or = PredicateConversion.convertToDsegPredicate(key("age"), P.lt(1).or(P.gt(5)));
    assertTrue(or instanceof OrP);
    assertTrue(or.test(6));
    assertFalse(or.test(3));
  }

  @Test
  void mapsGeoAndSearchPredicatesAndWrapsOthers() {
    // A circle of radius 1 around the origin; the point (0.5, 0.5) lies within it whether the
    // distance is measured on the plane or along a great circle.
    Circle circle = new Circle(new Point(0, 0), 1);
    P inside = PredicateConversion.convertToDsegPredicate(key("place"), new P(GeoPredicate.inside, circle));
    assertSame(SpatialPredicate.inside, inside.getBiPredicate());
    assertTrue(inside.test(new Point(0.5, 0.5)));

    P token = PredicateConversion.convertToDsegPredicate(key("name"), new P(SearchPredicate.token, "Ada"));
    assertSame(TextPredicate.token, token.getBiPredicate());
    assertTrue(token.test("Lady Ada Lovelace"));

    BiPredicate<Object, Object> startsWith = (value, condition) -> value.toString().startsWith(condition.toString());
    // A bi-predicate the conversion does not recognise is wrapped in DsegPredicate.Wrapper, which
    // still tests values with the given lambda.
    P wrapped = PredicateConversion.convertToDsegPredicate(key("name"), new P(startsWith, "Lo"));
    assertTrue(wrapped.getBiPredicate() instanceof DsegPredicate.Wrapper);
    assertTrue(wrapped.test("Lovelace"));
    assertFalse(wrapped.test("Ada"));
  }
}
