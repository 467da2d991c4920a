/*
 * Tests CassandraAuthorization against Cassandra's in-memory authenticator, authorizer and role
 * manager, which the static block sets up once. The schema holds keyspace ks with table t; role
 * reader may SELECT on ks and role anonymous may MODIFY t. store() builds a DataStore whose every
 * method returns one boolean, which decides whether authentication is required. The tests check
 * that grants decide access, that a missing user is checked as anonymous, that a given
 * QueryState's logged-in user wins over the user name, and that without authentication every check
 * passes.
 */
package com.datastax.bdp.gcore.security;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.datastax.bdp.gcore.datastore.DataStore;

import java.lang.reflect.Proxy;
import java.util.EnumSet;
import java.util.Optional;
import java.util.UUID;

import org.apache.cassandra.auth.AuthenticatedUser;
import org.apache.cassandra.auth.DataResource;
import org.apache.cassandra.auth.IRoleManager;
import org.apache.cassandra.auth.InMemoryAuthenticator;
import org.apache.cassandra.auth.InMemoryAuthorizer;
import org.apache.cassandra.auth.InMemoryRoleManager;
import org.apache.cassandra.auth.Permission;
import org.apache.cassandra.auth.RoleOptions;
import org.apache.cassandra.auth.RoleResource;
import org.apache.cassandra.config.CFMetaData;
import org.apache.cassandra.config.DatabaseDescriptor;
import org.apache.cassandra.config.Schema;
import org.apache.cassandra.db.marshal.Int32Type;
import org.apache.cassandra.dht.Murmur3Partitioner;
import org.apache.cassandra.schema.KeyspaceMetadata;
import org.apache.cassandra.schema.KeyspaceParams;
import org.apache.cassandra.schema.Tables;
import org.apache.cassandra.service.ClientState;
import org.apache.cassandra.service.QueryState;
import org.junit.jupiter.api.Test;

class CassandraAuthorizationTest {

  // Cassandra's auth is set up once per JVM: AuthenticatedUser's static caches keep the first.
  static {
    DatabaseDescriptor.clientInitialization();
    InMemoryAuthorizer authorizer = new InMemoryAuthorizer();
    InMemoryRoleManager roles = new InMemoryRoleManager();
    DatabaseDescriptor.setAuthenticator(new InMemoryAuthenticator());
    DatabaseDescriptor.setAuthorizer(authorizer);
    DatabaseDescriptor.setRoleManager(roles);
    // A validity of 0 makes each check read roles and permissions again instead of using cached
    // answers.
    DatabaseDescriptor.setPermissionsValidity(0);
    DatabaseDescriptor.setRolesValidity(0);
    // Registers keyspace ks with its table t in the schema, so the resources ks and ks.t granted
    // below belong to a known keyspace and table.
    CFMetaData table = CFMetaData.Builder.create("ks", "t").addPartitionKey("k", Int32Type.instance)
        .withId(UUID.randomUUID()).withPartitioner(Murmur3Partitioner.instance).build();
    Schema.instance.load(KeyspaceMetadata.create("ks", KeyspaceParams.simple(1), Tables.of(table)));
    RoleOptions login = new RoleOptions();
    login.setOption(IRoleManager.Option.LOGIN, true);
    // Both roles may log in; anonymous is the role that checks without a user name are made as.
    roles.createRole(null, RoleResource.role("reader"), login);
    roles.createRole(null, RoleResource.role("anonymous"), login);
    // The grant is on the whole keyspace, so it also covers table t.
    authorizer.grant(null, EnumSet.of(Permission.SELECT), DataResource.keyspace("ks"), RoleResource.role("reader"));
    authorizer.grant(null, EnumSet.of(Permission.MODIFY), DataResource.table("ks", "t"), RoleResource.role("anonymous"));
  }

  /**
   * A dynamic proxy answers every DataStore method with the given boolean, whatever method is
   * called.
   */
  private static DataStore store(boolean requiresAuthentication) {
    return (DataStore) Proxy.newProxyInstance(DataStore.class.getClassLoader(),
        new Class<?>[] {DataStore.class}, (proxy, method, args) -> requiresAuthentication);
  }

  private final Authorization auth = new CassandraAuthorization(store(true));

  /**
   * reader's keyspace SELECT grant also allows SELECT on table t, but not MODIFY; with no user the
   * anonymous role's grants apply, so MODIFY on t passes and SELECT on ks fails.
   */
  @Test
  void grantsDecideAccessAndNoUserIsAnonymous() {
    Optional<String> reader = Optional.of("reader");
    assertTrue(auth.hasKeyspaceAccess(reader, Optional.empty(), "ks", Permission.SELECT));
    assertTrue(auth.hasTableAccess(reader, Optional.empty(), "ks", "t", Permission.SELECT));
    assertFalse(auth.hasTableAccess(reader, Optional.empty(), "ks", "t", Permission.MODIFY));
    assertTrue(auth.hasTableAccess(Optional.empty(), Optional.empty(), "ks", "t", Permission.MODIFY));
    assertFalse(auth.hasKeyspaceAccess(Optional.empty(), Optional.empty(), "ks", Permission.SELECT));
  }

  /**
   * The QueryState's client is logged in as reader, so reader's grants decide: "nobody" gets
   * SELECT on ks, and "anonymous" is refused MODIFY on t even though that role holds it.
   */
  @Test
  void queryStateDecidesAndUserIsNotConsulted() {
    // A client state for external calls with no remote address.
    ClientState client = ClientState.forExternalCalls(null);
    client.login(new AuthenticatedUser("reader"));
    Optional<QueryState> state = Optional.of(new QueryState(client));
    // "nobody" has no role, so logging it in would fail.
    assertTrue(auth.hasKeyspaceAccess(Optional.of("nobody"), state, "ks", Permission.SELECT));
    assertFalse(auth.hasTableAccess(Optional.of("anonymous"), state, "ks", "t", Permission.MODIFY));
  }

  /**
   * When the store reports that authentication is not required, even a missing keyspace, an
   * unknown user and DROP pass; Authorization.AUTHORIZED grants the same.
   */
  @Test
  void noAuthenticationGrantsEverythingWithoutAskingCassandra() {
    Authorization open = new CassandraAuthorization(store(false));
    assertTrue(open.hasKeyspaceAccess(Optional.of("nobody"), Optional.empty(), "missing", Permission.DROP));
    assertTrue(open.hasTableAccess(Optional.of("nobody"), Optional.empty(), "missing", "t", Permission.DROP));
    assertTrue(Authorization.AUTHORIZED.hasTableAccess(
        Optional.of("nobody"), Optional.empty(), "missing", "t", Permission.DROP));
  }
}
