// Stand-in for Cassandra as the data store: tables kept in memory, running the CQL forms the adjacency-list store issues.
package com.datastax.bdp.gcore.datastore;

import com.datastax.bdp.gms.DseState;
import com.datastax.bdp.snitch.Workload;

import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs INSERT INTO t (c, ...) VALUES (?, ...), SELECT * FROM t WHERE c = ? AND ... and DELETE FROM
 * t WHERE c = ? AND ..., with bound values; a SELECT gives its rows as a List of Row, the others an
 * empty one. Each table keeps its rows under the primary key maybeCreateTable gave it.
 */
public class InMemoryDataStore implements DataStore
{
    private static final Pattern INSERT = Pattern.compile("INSERT INTO (\\S+) \\((.*)\\) VALUES .*");
    private static final Pattern WHERE = Pattern.compile("(SELECT \\* FROM|DELETE FROM) (\\S+) WHERE (.*)");

    private final boolean requiresAuthentication;

    private final Map<String, List<String>> primaryKeys = new HashMap<>();

    private final Map<String, Map<List<Object>, Map<String, Object>>> tables = new HashMap<>();

    public InMemoryDataStore(boolean requiresAuthentication)
    {
        this.requiresAuthentication = requiresAuthentication;
    }

    public boolean requiresAuthentication()
    {
        return requiresAuthentication;
    }

    public void maybeCreateTable(String keyspace, String table, String cql)
    {
        String name = keyspace + "." + table;
        if (!tables.containsKey(name))
        {
            // Only the text after PRIMARY KEY is read, with its parentheses dropped, so partition
            // and clustering columns form one flat key and column definitions go unchecked, unlike
            // Cassandra, which rejects a malformed table definition.
            String key = cql.substring(cql.indexOf("PRIMARY KEY") + "PRIMARY KEY".length());
            primaryKeys.put(name, Arrays.asList(key.replaceAll("[()\" ]", "").split(",")));
            tables.put(name, new LinkedHashMap<>());
        }
    }

    public <R, S extends Statement> R execute(Statement.Options<R, S> options, S statement) throws DataStoreException
    {
        String cql = ((CqlStatement) statement).getCql().replace("\"", "");
        Object[] values = ((CqlStatement) statement).getValues();
        List<Row> result = new ArrayList<>();
        Matcher insert = INSERT.matcher(cql);
        Matcher where = WHERE.matcher(cql);
        if (insert.matches())
        {
            String[] columns = insert.group(2).split(", ");
            Map<String, Object> row = new HashMap<>();
            for (int i = 0; i < columns.length; i++)
                row.put(columns[i], values[i]);
            List<Object> key = new ArrayList<>();
            for (String column : primaryKeys.get(insert.group(1)))
                key.add(row.get(column) instanceof byte[] ? ByteBuffer.wrap((byte[]) row.get(column)) : row.get(column));
            // The new row replaces a stored row with the same key as a whole, whereas a Cassandra
            // INSERT overwrites only the columns it names.
            tables.get(insert.group(1)).put(key, row);
        }
        else if (where.matches())
        {
            String[] columns = where.group(3).replace(" = ?", "").split(" AND ");
            // Rows are scanned in insertion order and matched by plain equality, whereas Cassandra
            // returns a partition's rows in clustering order.
            Iterator<Map<String, Object>> rows = tables.get(where.group(2)).values().iterator();
            while (rows.hasNext())
            {
                Map<String, Object> row = rows.next();
                boolean matches = true;
                for (int i = 0; i < columns.length; i++)
                    matches &= Objects.deepEquals(row.get(columns[i]), values[i]);
                if (matches && where.group(1).startsWith("DELETE"))
                    rows.remove();
                else if (matches)
                    result.add(new Row(row));
            }
        }
        else
        {
            throw new DataStoreException("Unsupported statement: " + cql, null);
        }
        return (R) result;
    }

    public void createLocalKeyspace(String name)
    {
        throw new UnsupportedOperationException();
    }

    public void refreshPVTIndexes(String keyspace, String table)
    {
        throw new UnsupportedOperationException();
    }

    public UUID getTableId(String keyspace, String table)
    {
        throw new UnsupportedOperationException();
    }

    public void registerListener(StateChangeListener listener)
    {
        throw new UnsupportedOperationException();
    }

    public void unregisterListener(StateChangeListener listener)
    {
        throw new UnsupportedOperationException();
    }

    public State getState()
    {
        throw new UnsupportedOperationException();
    }

    public InetAddress getIpAddress()
    {
        throw new UnsupportedOperationException();
    }

    public void waitForState(State desiredState)
    {
        throw new UnsupportedOperationException();
    }

    public boolean keyspaceExists(String name)
    {
        throw new UnsupportedOperationException();
    }

    public boolean columnExists(String keyspace, String table, String column)
    {
        throw new UnsupportedOperationException();
    }

    public boolean tableExists(String keyspace, String table)
    {
        throw new UnsupportedOperationException();
    }

    public void waitForRingToStabilize(String keyspace)
    {
        throw new UnsupportedOperationException();
    }

    public boolean isAlive(InetAddress address)
    {
        throw new UnsupportedOperationException();
    }

    public Map<String, Long> getDatacenters()
    {
        throw new UnsupportedOperationException();
    }

    public DseState.CoreIndexingStatus getIndexingStatus(String coreName)
    {
        throw new UnsupportedOperationException();
    }

    public boolean isWorkloadCompatibleWith(Workload workload)
    {
        throw new UnsupportedOperationException();
    }

    public boolean waitForSchemaAgreement()
    {
        throw new UnsupportedOperationException();
    }
}
