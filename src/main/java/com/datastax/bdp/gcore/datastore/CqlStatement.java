package com.datastax.bdp.gcore.datastore;

import java.util.Optional;

import org.apache.cassandra.service.QueryState;

/**
 * CQL text and the values bound to its markers.
 */
public class CqlStatement implements Statement
{
    private final String cql;

    private final Object[] values;

    public CqlStatement(String cql, Object... values)
    {
        this.cql = cql;
        this.values = values;
    }

    public String getCql()
    {
        return cql;
    }

    public Object[] getValues()
    {
        return values;
    }

    /**
     * The user and query state a CQL statement runs as. user() and queryState() return a changed
     * copy of the same class, leaving these options as they were.
     */
    public static class Options<R> implements Statement.Options<R, CqlStatement>, Cloneable
    {
        private Optional<String> user = Optional.empty();

        private Optional<QueryState> queryState = Optional.empty();

        public Options<R> user(Optional<String> user)
        {
            Options<R> copy = copy();
            copy.user = user;
            return copy;
        }

        public Options<R> queryState(Optional<QueryState> queryState)
        {
            Options<R> copy = copy();
            copy.queryState = queryState;
            return copy;
        }

        public Optional<String> getUser()
        {
            return user;
        }

        public Optional<QueryState> getQueryState()
        {
            return queryState;
        }

        @SuppressWarnings("unchecked")
        private Options<R> copy()
        {
            try
            {
                return (Options<R>) clone();
            }
            catch (CloneNotSupportedException e)
            {
                throw new AssertionError(e);
            }
        }
    }
}
