/*
 * Checks server certificate chains in two stages. First, the chain must pass every default
 * platform X509 trust manager. Then at least one certificate's public key, hashed with SHA-256 and
 * base64-encoded, must appear in the configured list or the built-in pinned list. Either stage
 * failing throws CertificateException.
 */
package app.auth;

import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class PinningTrustManager implements X509TrustManager {

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) {
        new StringBuilder("checkClientTrusted(").append(chain).append(",").append(authType).append(")");
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // A null or empty chain raises IllegalArgumentException, not CertificateException.
        if (chain == null) {
            throw new IllegalArgumentException("checkServerTrusted: X509Certificate array is null");
        }
        if (!(chain.length > 0)) {
            throw new IllegalArgumentException("checkServerTrusted: X509Certificate is empty");
        }
        // Only RSA and ECDHE_RSA pass, compared case-insensitively; an ECDHE_ECDSA handshake, for
        // example, is refused here.
        if (!(authType != null && (authType.equalsIgnoreCase("RSA") || authType.equalsIgnoreCase("ECDHE_RSA")))) {
            throw new CertificateException("checkServerTrusted: AuthType is not RSA or ECDHE_RSA");
        }
        try {
            // A null KeyStore makes the factory use the platform's default trusted roots. Any
            // failure, including a rejection by a default manager, is rewrapped as
            // CertificateException.
            final TrustManagerFactory factory = TrustManagerFactory.getInstance("X509");
            factory.init((KeyStore) null);
            for (final TrustManager trustManager : factory.getTrustManagers()) {
                ((X509TrustManager) trustManager).checkServerTrusted(chain, authType);
            }
        } catch (Exception e) {
            throw new CertificateException(e);
        }
        // At least one public key in the chain must match a pinned SHA-256 hash
        boolean matched = false;
        // Leaf, intermediate and root certificates are all eligible, and the first match ends the
        // loop.
        for (int length = chain.length, i = 0; i < length; ++i) {
            final byte[] encoded = chain[i].getPublicKey().getEncoded();
            try {
                // A missing SHA-256 provider skips that certificate, which can leave matched
                // false.
                final MessageDigest digest = MessageDigest.getInstance("SHA-256");
                digest.update(encoded);
                // The encoded public key is hashed rather than the whole certificate, so a
                // reissued certificate with the same key still matches.
                if (isPinnedHash(Base64Util.encode(digest.digest()))) {
                    matched = true;
                    break;
                }
            } catch (NoSuchAlgorithmException ex) {
            }
        }
        if (!matched) {
            throw new CertificateException("checkServerTrusted: The public key hash didn't match expected!");
        }
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return null;
    }

    /**
     * Builds the list with configured hashes first and built-in ones after, then tests exact
     * string equality. publicKeyHashes must be non-null, or addAll throws.
     */
    public static boolean isPinnedHash(final String hash) {
        final List<String> configuredHashes = SdkUtils.getConfig().publicKeyHashes;
        final ArrayList<String> list = new ArrayList<String>();
        list.addAll(configuredHashes);
        list.addAll(EndpointStore.pinnedHashes);
        new StringBuilder("publicKeyHashes: ").append(list.toString());
        for (final String pinned : list) {
            if (pinned.equals(hash)) {
                return true;
            }
        }
        return false;
    }
}
