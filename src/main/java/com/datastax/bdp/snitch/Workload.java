package com.datastax.bdp.snitch;

/**
 * The kind of work a node is set up for.
 */
public enum Workload
{
    Cassandra, Search, Analytics, Graph
}
