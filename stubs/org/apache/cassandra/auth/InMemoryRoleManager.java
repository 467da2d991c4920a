// Stand-in for Cassandra's role manager, which keeps roles in a running cluster's tables: keeps them in a map.
package org.apache.cassandra.auth;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class InMemoryRoleManager implements IRoleManager
{
    private final Map<RoleResource, RoleOptions> roles = new ConcurrentHashMap<>();

    public void createRole(AuthenticatedUser performer, RoleResource role, RoleOptions options)
    {
        roles.put(role, options);
    }

    public boolean canLogin(RoleResource role)
    {
        RoleOptions options = roles.get(role);
        return options != null && options.getLogin().or(false);
    }

    /**
     * Throws, as does every method from here to isExistingRole, whereas CassandraRoleManager
     * implements each one, so only createRole and canLogin work in this stub.
     */
    public Set<Option> supportedOptions()
    {
        throw new UnsupportedOperationException();
    }

    public Set<Option> alterableOptions()
    {
        throw new UnsupportedOperationException();
    }

    public void dropRole(AuthenticatedUser performer, RoleResource role)
    {
        throw new UnsupportedOperationException();
    }

    public void alterRole(AuthenticatedUser performer, RoleResource role, RoleOptions options)
    {
        throw new UnsupportedOperationException();
    }

    public void grantRole(AuthenticatedUser performer, RoleResource role, RoleResource grantee)
    {
        throw new UnsupportedOperationException();
    }

    public void revokeRole(AuthenticatedUser performer, RoleResource role, RoleResource revokee)
    {
        throw new UnsupportedOperationException();
    }

    public Set<RoleResource> getRoles(RoleResource grantee, boolean includeInherited)
    {
        throw new UnsupportedOperationException();
    }

    public Set<RoleResource> getAllRoles()
    {
        throw new UnsupportedOperationException();
    }

    public boolean isSuper(RoleResource role)
    {
        throw new UnsupportedOperationException();
    }

    public Map<String, String> getCustomOptions(RoleResource role)
    {
        throw new UnsupportedOperationException();
    }

    public boolean isExistingRole(RoleResource role)
    {
        throw new UnsupportedOperationException();
    }

    public Set<? extends IResource> protectedResources()
    {
        return Collections.emptySet();
    }

    public void validateConfiguration()
    {
    }

    public void setup()
    {
    }
}
