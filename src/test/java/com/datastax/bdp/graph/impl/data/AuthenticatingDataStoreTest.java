/*
 * Checks that AuthenticatingDataStore adds its user and query state to CQL statement options
 * before passing them on, refuses the user "anonymous" when the delegate requires authentication,
 * and passes other options through unchanged, as well as any options sent to a delegate that needs
 * no authentication. Each test wraps a proxy delegate whose execute returns the options it was
 * given, so the result is exactly what reached the delegate.
 */
package com.datastax.bdp.graph.impl.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.datastax.bdp.gcore.datastore.CqlStatement;
import com.datastax.bdp.gcore.datastore.DataStore;
import com.datastax.bdp.gcore.datastore.Statement;

import java.lang.reflect.Proxy;
import java.util.Optional;

import org.apache.cassandra.service.QueryState;
import org.junit.jupiter.api.Test;

class AuthenticatingDataStoreTest {

  private static final CqlStatement SELECT = new CqlStatement("SELECT v FROM ks.t WHERE k = ?", 1);

  // A delegate whose execute hands back the options it received.
  private static DataStore delegate(boolean requiresAuthentication) {
    // The proxy answers every method other than execute with the flag, which is what
    // requiresAuthentication reads; execute returns its first argument, the options.
    return (DataStore) Proxy.newProxyInstance(DataStore.class.getClassLoader(), new Class<?>[] {DataStore.class},
        (proxy, method, args) -> method.getName().equals("execute") ? args[0] : requiresAuthentication);
  }

  @Test
  void cqlOptionsCarryUserAndQueryState() throws Exception {
    QueryState state = new QueryState(null);
    DataStore store = new AuthenticatingDataStore(delegate(true), Optional.of("alice"), Optional.of(state));
    CqlStatement.Options<Object> options = new CqlStatement.Options<Object>() {};
    CqlStatement.Options<?> received = (CqlStatement.Options<?>) store.execute(options, SELECT);
    // The received options are of the same anonymous subclass, yet the caller's options still have
    // no user, so the wrapper hands over a separate object of that class rather than changing the
    // one it got.
    assertSame(options.getClass(), received.getClass());
    assertEquals(Optional.of("alice"), received.getUser());
    assertEquals(Optional.of(state), received.getQueryState());
    assertEquals(Optional.empty(), options.getUser());
  }

  @Test
  void anonymousIsRefused() {
    DataStore store = new AuthenticatingDataStore(delegate(true), Optional.of("anonymous"), Optional.empty());
    assertThrows(IllegalArgumentException.class, () -> store.execute(new CqlStatement.Options<>(), SELECT));
  }

  @Test
  void otherOptionsAndUnauthenticatedDelegatesPassUnchanged() throws Exception {
    Statement.Options<Object, CqlStatement> other = new Statement.Options<Object, CqlStatement>() {};
    assertSame(other, new AuthenticatingDataStore(delegate(true), Optional.of("anonymous"), Optional.empty())
        .execute(other, SELECT));
    CqlStatement.Options<Object> cql = new CqlStatement.Options<>();
    assertSame(cql, new AuthenticatingDataStore(delegate(false), Optional.of("anonymous"), Optional.empty())
        .execute(cql, SELECT));
  }
}
