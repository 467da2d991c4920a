/*
 * Checks that a traversal source using PathFreeVerificationStrategy refuses a traversal containing
 * path(), naming PathStep in the VerificationException message, while a traversal without it still
 * runs.
 */
package com.datastax.bdp.graph.impl.tinkerpop.optimizer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversalSource;
import org.apache.tinkerpop.gremlin.process.traversal.strategy.verification.VerificationException;
import org.apache.tinkerpop.gremlin.tinkergraph.structure.TinkerGraph;
import org.junit.jupiter.api.Test;

class PathFreeVerificationStrategyTest {

  @Test
  void refusesPathStepsAndRunsOthers() {
    TinkerGraph graph = TinkerGraph.open();
    graph.addVertex("person").addEdge("knows", graph.addVertex("person"));
    GraphTraversalSource g = graph.traversal().withStrategies(PathFreeVerificationStrategy.instance());

    VerificationException e = assertThrows(VerificationException.class, () -> g.V().out().path().toList());
    assertTrue(e.getMessage().contains("PathStep"), e.getMessage());
    // The single knows edge gives one result for out(), so the count is 1.
    assertEquals(1L, g.V().out().count().next());
  }
}
