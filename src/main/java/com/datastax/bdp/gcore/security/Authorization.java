/*
 * Declares boolean checks for whether a user, optionally paired with a Cassandra query state,
 * holds a permission on a keyspace or on a table within one. AUTHORIZED is a constant
 * implementation that grants both checks.
 */
package com.datastax.bdp.gcore.security;

import java.util.Optional;

import org.apache.cassandra.auth.Permission;
import org.apache.cassandra.service.QueryState;

public interface Authorization {

  /**
   * Returns true for every argument, including an empty user or query state, so no permission
   * lookup is made.
   */
  static final Authorization AUTHORIZED =
      new Authorization() {
        public boolean hasKeyspaceAccess(
            Optional<String> user,
            Optional<QueryState> queryState,
            String keyspace,
            Permission permission) {
          return true;
        }

        public boolean hasTableAccess(
            Optional<String> user,
            Optional<QueryState> queryState,
            String keyspace,
            String table,
            Permission permission) {
          return true;
        }
      };

  public boolean hasKeyspaceAccess(
      Optional<String> user,
      Optional<QueryState> queryState,
      String keyspace,
      Permission permission);

  public boolean hasTableAccess(
      Optional<String> user,
      Optional<QueryState> queryState,
      String keyspace,
      String table,
      Permission permission);
}
