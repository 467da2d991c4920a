package com.datastax.bdp.gms;

/**
 * State a node shares with the cluster.
 */
public class DseState
{
    public enum CoreIndexingStatus
    {
        INDEXING, FINISHED, FAILED
    }
}
