/*
 * Answers keyspace and table permission checks through Cassandra's ClientState and turns an
 * UnauthorizedException into false. When the injected data store reports that authentication is
 * not required, every check passes at once. Otherwise the caller's query state is used if present.
 * If it is absent, a client state for external calls is built and logged in as the given user, or
 * as the anonymous user when no user is given.
 */
package com.datastax.bdp.gcore.security;

import com.datastax.bdp.gcore.datastore.DataStore;
import com.datastax.dse.byos.shade.javax.inject.Inject;

import java.util.Optional;

import org.apache.cassandra.auth.AuthenticatedUser;
import org.apache.cassandra.auth.Permission;
import org.apache.cassandra.exceptions.UnauthorizedException;
import org.apache.cassandra.service.ClientState;
import org.apache.cassandra.service.QueryState;

public class CassandraAuthorization implements Authorization {

  /**
   * Login name used only when there is no query state and the user is empty.
   */
  public static final String ANONYMOUS_USER = "anonymous";

  private DataStore dataStore;

  @Inject
  public CassandraAuthorization(DataStore dataStore) {
    this.dataStore = dataStore;
  }

  @Override
  public boolean hasKeyspaceAccess(
      Optional<String> user,
      Optional<QueryState> queryState,
      String namespace,
      Permission permission) {
    if (!dataStore.requiresAuthentication()) {
      return true;
    }

    // ClientState reports denial by throwing UnauthorizedException, so reaching the end of this
    // block without an exception means access is granted.
    try {
      if (queryState.isPresent()) {
        queryState.get().getClientState().hasKeyspaceAccess(namespace, permission);
      } else {
        // construct an artificial clientState
        ClientState clientState = ClientState.forExternalCalls(null);
        clientState.login(new AuthenticatedUser(user.orElse(ANONYMOUS_USER)));
        clientState.hasKeyspaceAccess(namespace, permission);
      }
    } catch (UnauthorizedException unauthorized) {
      return false;
    }
    return true;
  }

  @Override
  public boolean hasTableAccess(
      Optional<String> user,
      Optional<QueryState> queryState,
      String namespace,
      String local,
      Permission permission) {

    if (!dataStore.requiresAuthentication()) {
      return true;
    }
    try {
      if (queryState.isPresent()) {
        // The namespace is passed as the keyspace and local as the table name.
        queryState
            .get()
            .getClientState()
            .hasColumnFamilyAccess(namespace, local, permission);
      } else {
        // construct an artificial clientState
        ClientState clientState = ClientState.forExternalCalls(null);
        clientState.login(new AuthenticatedUser(user.orElse(ANONYMOUS_USER)));
        clientState.hasColumnFamilyAccess(namespace, local, permission);
      }
    } catch (UnauthorizedException unauthorized) {
      return false;
    }
    return true;
  }
}
