/*
 * Rejects, when applied, any traversal that has a step requiring traverser paths, by throwing a
 * VerificationException that names the offending step. The constructor is private, so the single
 * shared instance from instance() is the only object of this class.
 */
package com.datastax.bdp.graph.impl.tinkerpop.optimizer;

import org.apache.tinkerpop.gremlin.process.traversal.Step;
import org.apache.tinkerpop.gremlin.process.traversal.Traversal;
import org.apache.tinkerpop.gremlin.process.traversal.TraversalStrategy;
import org.apache.tinkerpop.gremlin.process.traversal.strategy.AbstractTraversalStrategy;
import org.apache.tinkerpop.gremlin.process.traversal.strategy.verification.VerificationException;
import org.apache.tinkerpop.gremlin.process.traversal.traverser.TraverserRequirement;

/**
 * Verification strategy that ensures that path computations are turned off.
 */
public final class PathFreeVerificationStrategy extends AbstractTraversalStrategy<TraversalStrategy.VerificationStrategy>
        implements TraversalStrategy.VerificationStrategy {

    private static final PathFreeVerificationStrategy INSTANCE = new PathFreeVerificationStrategy();

    private PathFreeVerificationStrategy() {}

    @Override
    public void apply(Traversal.Admin<?, ?> traversal) {
        // Checks the traversal's steps in order and throws at the first one whose requirements
        // include PATH, so the message names only that step.
        for (Step step : traversal.getSteps()) {
            if (step.getRequirements().contains(TraverserRequirement.PATH)) {
                throw new VerificationException("Path computations are not supported: " + step, traversal);
            }
        }
    }

    public static final PathFreeVerificationStrategy instance() {
        return INSTANCE;
    }

}
