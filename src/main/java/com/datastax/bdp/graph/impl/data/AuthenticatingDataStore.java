/*
 * Wraps another DataStore and forwards every call to it unchanged, except execute, which first
 * routes the statement options through addUserOption. When the delegate reports that it requires
 * authentication and the options are CQL statement options, the stored user and query state are
 * attached to them. The anonymous user is refused before anything reaches the delegate. Non-CQL
 * options, or a delegate that needs no authentication, pass through as given. The user and query
 * state are fixed at construction and shared by all calls on the instance.
 */
package com.datastax.bdp.graph.impl.data;

import com.datastax.bdp.gcore.datastore.CqlStatement;
import com.datastax.bdp.gcore.datastore.DataStore;
import com.datastax.bdp.gcore.datastore.DataStoreException;
import com.datastax.bdp.gcore.datastore.Statement;
import com.datastax.bdp.gcore.security.CassandraAuthorization;
import com.datastax.bdp.gms.DseState;
import com.datastax.bdp.snitch.Workload;
import com.datastax.dse.byos.shade.com.google.common.base.Preconditions;

import java.net.InetAddress;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.apache.cassandra.service.QueryState;

/**
 * Proxy of a DataStore which adds the user name authentication in the
 * query options if the delegate DataStore requires authentication.
 */
public class AuthenticatingDataStore implements DataStore
{
    /**
     * Receives every call made on this wrapper; it is never null once construction succeeds.
     */
    private DataStore delegate;

    /**
     * Handed as-is to CqlStatement.Options.user, but only when the delegate requires
     * authentication.
     */
    private Optional<String> user;

    private Optional<QueryState> queryState;

    /**
     * Throws NullPointerException from checkNotNull when delegate is null; the two optionals are
     * stored without checks.
     */
    public AuthenticatingDataStore(DataStore delegate, Optional<String> user, Optional<QueryState> queryState)
    {
        this.user = user;
        this.queryState = queryState;

        Preconditions.checkNotNull(delegate);
        this.delegate = delegate;
    }

    /**
     * Answered by the delegate on each call, so it always agrees with the test that addUserOption
     * makes.
     */
    public boolean requiresAuthentication()
    {
        return delegate.requiresAuthentication();
    }

    /**
     * Returns options unchanged unless both conditions hold. Otherwise it returns the result of
     * chaining user and queryState on the CQL options, cast back to the caller's type O.
     */
    private <O extends Statement.Options<?, ?>> O addUserOption(O options)
    {
        if (delegate.requiresAuthentication() && options instanceof CqlStatement.Options)
        {
            // Only the anonymous user name is refused, with IllegalArgumentException. An
            // empty user becomes null and passes this check.
            Preconditions.checkArgument(!CassandraAuthorization.ANONYMOUS_USER.equals(user.orElse(null)), "Authentication is required");
            options = (O) ((CqlStatement.Options) options).user(user).queryState(queryState);
        }
        return options;
    }

    @Override
    public <R, S extends Statement> R execute(Statement.Options<R, S> options, S statement) throws DataStoreException
    {
        // Only this method changes what the delegate sees. A refused anonymous user surfaces here
        // as IllegalArgumentException before the delegate runs.
        return delegate.execute(addUserOption(options), statement);
    }

    @Override
    public void createLocalKeyspace(String name)
    {
        delegate.createLocalKeyspace(name);
    }

    @Override
    public void refreshPVTIndexes(String keyspace, String table)
    {
        delegate.refreshPVTIndexes(keyspace, table);
    }

    @Override
    public UUID getTableId(String keyspace, String table)
    {
        return delegate.getTableId(keyspace, table);
    }

    @Override
    public void registerListener(StateChangeListener listener)
    {
        delegate.registerListener(listener);
    }

    @Override
    public void unregisterListener(StateChangeListener listener)
    {
        delegate.unregisterListener(listener);
    }

    @Override
    public State getState()
    {
        return delegate.getState();
    }

    @Override
    public InetAddress getIpAddress()
    {
        return delegate.getIpAddress();
    }

    @Override
    public void waitForState(State desiredState) throws InterruptedException
    {
        delegate.waitForState(desiredState);
    }

    @Override
    public boolean keyspaceExists(String name)
    {
        return delegate.keyspaceExists(name);
    }

    @Override
    public void maybeCreateTable(String keyspace, String table, String cql)
    {
        delegate.maybeCreateTable(keyspace, table, cql);
    }

    @Override
    public boolean columnExists(String keyspace, String table, String column)
    {
        return delegate.columnExists(keyspace, table, column);
    }

    @Override
    public boolean tableExists(String keyspace, String table)
    {
        return delegate.tableExists(keyspace, table);
    }

    @Override
    public void waitForRingToStabilize(String keyspace)
    {
        delegate.waitForRingToStabilize(keyspace);
    }

    @Override
    public boolean isAlive(InetAddress address)
    {
        return delegate.isAlive(address);
    }

    @Override
    public Map<String, Long> getDatacenters()
    {
        return delegate.getDatacenters();
    }

    @Override
    public DseState.CoreIndexingStatus getIndexingStatus(String coreName)
    {
        return delegate.getIndexingStatus(coreName);
    }

    @Override
    public boolean isWorkloadCompatibleWith(Workload workload)
    {
        return delegate.isWorkloadCompatibleWith(workload);
    }

    @Override
    public boolean waitForSchemaAgreement()
    {
        return delegate.waitForSchemaAgreement();
    }
}
