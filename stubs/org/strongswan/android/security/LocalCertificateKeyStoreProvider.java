// Stand-in for strongSwan's security provider for the user's own CA certificates; this app
// imports none, so the provider registers its name and offers no key store.
package org.strongswan.android.security;

import java.security.Provider;

public class LocalCertificateKeyStoreProvider extends Provider {
    public LocalCertificateKeyStoreProvider() {
        super("LocalCertificateKeyStoreProvider", 1.0, "strongSwan local certificate key store");
    }
}
