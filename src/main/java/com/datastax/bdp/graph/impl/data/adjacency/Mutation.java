package com.datastax.bdp.graph.impl.data.adjacency;

import com.datastax.bdp.graph.impl.element.relation.DsegRelation;

import java.util.Collection;

/**
 * The relations added to and removed from one vertex. An edge is in the mutation of each vertex
 * it joins.
 */
public final class Mutation {
    final Collection<DsegRelation> additions;
    final Collection<DsegRelation> deletions;

    public Mutation(Collection<DsegRelation> additions, Collection<DsegRelation> deletions) {
        this.additions = additions;
        this.deletions = deletions;
    }
}
