/*
 * Declares what the graph layer asks of the node's storage: running a statement whose Options fix
 * the result type R, making and checking keyspaces, tables and columns, and answering cluster
 * questions such as liveness, datacenters and schema agreement. Its lifecycle is a State that
 * listeners follow through registerListener and that callers can block on with waitForState.
 */
package com.datastax.bdp.gcore.datastore;

import com.datastax.bdp.gms.DseState;
import com.datastax.bdp.snitch.Workload;

import java.net.InetAddress;
import java.util.Map;
import java.util.UUID;

/**
 * The node's storage as the graph sees it: runs statements and answers schema and cluster
 * questions.
 */
public interface DataStore
{
    enum State
    {
        STARTING, RUNNING, STOPPED
    }

    interface StateChangeListener
    {
        void onStateChange(State state);
    }

    boolean requiresAuthentication();

    <R, S extends Statement> R execute(Statement.Options<R, S> options, S statement) throws DataStoreException;

    void createLocalKeyspace(String name);

    void refreshPVTIndexes(String keyspace, String table);

    UUID getTableId(String keyspace, String table);

    void registerListener(StateChangeListener listener);

    void unregisterListener(StateChangeListener listener);

    State getState();

    InetAddress getIpAddress();

    /**
     * Declared to throw InterruptedException, so a caller blocked here can be interrupted.
     */
    void waitForState(State desiredState) throws InterruptedException;

    boolean keyspaceExists(String name);

    void maybeCreateTable(String keyspace, String table, String cql);

    boolean columnExists(String keyspace, String table, String column);

    boolean tableExists(String keyspace, String table);

    void waitForRingToStabilize(String keyspace);

    boolean isAlive(InetAddress address);

    Map<String, Long> getDatacenters();

    DseState.CoreIndexingStatus getIndexingStatus(String coreName);

    boolean isWorkloadCompatibleWith(Workload workload);

    boolean waitForSchemaAgreement();
}
