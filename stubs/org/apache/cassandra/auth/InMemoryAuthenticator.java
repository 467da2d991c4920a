// Stand-in for Cassandra's password authenticator, whose credentials live in a running cluster's tables: it requires authentication.
package org.apache.cassandra.auth;

import java.net.InetAddress;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

public class InMemoryAuthenticator implements IAuthenticator
{
    public boolean requireAuthentication()
    {
        return true;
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

    /**
     * Throws here, whereas Cassandra's PasswordAuthenticator returns a plain-text SASL negotiator
     * for the client.
     */
    public SaslNegotiator newSaslNegotiator(InetAddress clientAddress)
    {
        throw new UnsupportedOperationException();
    }

    public AuthenticatedUser legacyAuthenticate(Map<String, String> credentials)
    {
        throw new UnsupportedOperationException();
    }
}
