// Stand-in for Cassandra's authorizer, which keeps grants in a running cluster's tables: keeps them in a map.
package org.apache.cassandra.auth;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class InMemoryAuthorizer extends AllowAllAuthorizer
{
    private final Map<RoleResource, Map<IResource, Set<Permission>>> grants = new ConcurrentHashMap<>();

    @Override
    public boolean requireAuthorization()
    {
        return true;
    }

    @Override
    public Set<Permission> authorize(AuthenticatedUser user, IResource resource)
    {
        // Reads only grants made to the primary role, whereas CassandraAuthorizer gives a
        // superuser every permission that applies to the resource.
        return grants.getOrDefault(user.getPrimaryRole(), Collections.emptyMap())
                     .getOrDefault(resource, Collections.emptySet());
    }

    @Override
    public void grant(AuthenticatedUser performer, Set<Permission> permissions, IResource resource, RoleResource grantee)
    {
        grants.computeIfAbsent(grantee, role -> new ConcurrentHashMap<>())
              .computeIfAbsent(resource, r -> ConcurrentHashMap.newKeySet())
              .addAll(permissions);
    }
}
