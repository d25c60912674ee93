package app.core.auth;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK settings: the token that suffixes the device key alias (null when none), the app key sent
 * with the first-use diagnostics and extra pinned key hashes.
 */
public final class SdkSettings {
    public String token;
    public String appKey;
    public final List<String> publicKeyHashes = new ArrayList<>();

    public String getAppKey() {
        return appKey;
    }
}
