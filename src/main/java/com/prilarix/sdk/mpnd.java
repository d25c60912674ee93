package com.prilarix.sdk;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;

import app.auth.DeviceSerial;
import app.auth.RootDetector;
import app.core.auth.SettingsStore;
import app.core.auth.SdkSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the settings, application context, vault file path and handle for one vault file.
 */
public final class mpnd {

    public static mpnd instance;
    public SdkSettings settings;
    public Context context;
    public long handle;
    public String path;

    /** Vault file names under the vault path; the first one holds the vault. */
    public static String[] vaultFileNames() {
        return new String[] { "mpn_vault" };
    }

    public mpnd(Context applicationContext, File vaultFile) {
        String absolutePath = vaultFile.getAbsolutePath();
        // currentToken() runs before context and path are set. This works only because
        // reload(false) reads neither field.
        long vaultHandle = handle = openVault(applicationContext, absolutePath, vaultFileNames(), currentToken());
        context = applicationContext;
        path = absolutePath;
        // createIfMissing() runs only for a nonzero handle. Otherwise the object is kept with handle 0.
        if (vaultHandle != 0L) {
            createIfMissing();
        }
    }

    /** Open vaults by handle: each is a JSON object saved to its file after every change. */
    static final Map<Long, JSONObject> vaults = new HashMap<>();
    static final Map<Long, File> vaultFiles = new HashMap<>();
    static long lastHandle;

    static final int MAX_TRIES = 3;

    static JSONObject vault(long vaultHandle) {
        JSONObject data = vaults.get(vaultHandle);
        if (data == null) {
            throw new IllegalStateException("vault not open: " + vaultHandle);
        }
        return data;
    }

    static void put(long vaultHandle, String key, Object value) {
        try {
            vault(vaultHandle).put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        save(vaultHandle);
    }

    static void save(long vaultHandle) {
        try (FileOutputStream out = new FileOutputStream(vaultFiles.get(vaultHandle))) {
            out.write(vault(vaultHandle).toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static void putBytes(long vaultHandle, String key, byte[] value) {
        put(vaultHandle, key, value == null ? null : Base64.getEncoder().encodeToString(value));
    }

    static byte[] bytes(long vaultHandle, String key) {
        String value = vault(vaultHandle).optString(key, null);
        return value == null ? null : Base64.getDecoder().decode(value);
    }

    static String pinHash(long vaultHandle, String pin) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(getSeed(vaultHandle));
            return Base64.getEncoder().encodeToString(digest.digest(pin.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The certificate from certify. */
    public static void setCertificate(long vaultHandle, byte[] certificate) {
        putBytes(vaultHandle, "certificate", certificate);
    }

    public static void setPublicKeyHash(long vaultHandle, byte[] publicKeyHash) {
        putBytes(vaultHandle, "public_key_hash", publicKeyHash);
    }

    /** With a null PIN: true iff no PIN is set; otherwise whether the PIN is the stored one. */
    public static boolean checkPin(long vaultHandle, String pin) {
        String stored = vault(vaultHandle).optString("pin", null);
        if (pin == null) {
            return stored == null;
        }
        return stored != null && stored.equals(pinHash(vaultHandle, pin));
    }

    /** Whether device initialisation finished. */
    public static boolean isInitialized(long vaultHandle) {
        return vault(vaultHandle).optBoolean("initialized");
    }

    /** The PIN protection level: 0 none, 1 app gate, 2 app gate and confirmations. */
    public static void setPinLevel(long vaultHandle, int level) {
        put(vaultHandle, "protection", level);
    }

    /** The HOTP value of the TOTP secret for the given 30-second step, before the modulo; -1 without a secret. */
    public static int totpValue(long vaultHandle, long step) {
        byte[] secret = bytes(vaultHandle, "totp_secret");
        if (secret == null || secret.length == 0 || (secret.length == 1 && secret[0] == 0)) {
            return -1;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret, "HmacSHA1"));
            byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(step).array());
            int offset = hash[hash.length - 1] & 0xf;
            return ByteBuffer.wrap(hash, offset, 4).getInt() & 0x7fffffff;
        } catch (GeneralSecurityException e) {
            return -1;
        }
    }

    /** One PIN try used; the last one also removes the PIN, so a new one is chosen after the lockout. */
    public static void decrementTries(long vaultHandle) {
        put(vaultHandle, "tries", Math.max(0, getTriesLeft(vaultHandle) - 1));
        if (getTriesLeft(vaultHandle) == 0) {
            put(vaultHandle, "pin", null);
        }
    }

    public static void setInitialized(long vaultHandle) {
        put(vaultHandle, "initialized", true);
    }

    public static void setMaxTries(long vaultHandle, int maxRetries) {
        put(vaultHandle, "max_tries", maxRetries);
    }

    /** The signature counter of transaction updates. */
    public static void setCounter(long vaultHandle, int counter) {
        put(vaultHandle, "counter", counter);
    }

    /** The enrolment code: 2 remote enrolment pending, 3 enrolled, 4 refused, 5 locked. */
    public static void setEnrollmentCode(long vaultHandle, int code) {
        put(vaultHandle, "code", code);
    }

    /** The device seed. */
    public static byte[] getSeed(long vaultHandle) {
        return bytes(vaultHandle, "seed");
    }

    /** Stores the PIN hashed, or removes it for null, and gives back all tries. */
    public static void setPin(long vaultHandle, String pin) {
        put(vaultHandle, "pin", pin == null ? null : pinHash(vaultHandle, pin));
        resetTries(vaultHandle);
    }

    /** The TOTP secret; a single zero byte wipes it. */
    public static void setTotpSecret(long vaultHandle, byte[] secret) {
        putBytes(vaultHandle, "totp_secret", secret);
    }

    /** Proof of the earlier registration for invalidate_device_app: the client id signed with the device key, if any. */
    public static byte[] signedClientId(long vaultHandle) {
        return sign(getClientId(vaultHandle).getBytes(StandardCharsets.UTF_8));
    }

    public static void closeVault(long vaultHandle) {
        vaults.remove(vaultHandle);
        vaultFiles.remove(vaultHandle);
    }

    public static int getEnrollmentCode(long vaultHandle) {
        return vault(vaultHandle).optInt("code");
    }

    public static int getCounter(long vaultHandle) {
        return vault(vaultHandle).optInt("counter");
    }

    /** Opens the vault file, or starts an empty one; createIfMissing() fills in a new vault. */
    public static long openVault(Context context, String vaultPath, String[] files, String token) {
        File file = new File(vaultPath, files[0]);
        JSONObject data = new JSONObject();
        if (file.exists()) {
            try {
                data = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                return 0L;
            }
        }
        long vaultHandle = ++lastHandle;
        vaults.put(vaultHandle, data);
        vaultFiles.put(vaultHandle, file);
        return vaultHandle;
    }

    /** Wipes the vault to a fresh one with a new client id, seed and no device key. */
    public static long resetVault(long vaultHandle, Context context, String vaultPath, String[] files) {
        closeVault(vaultHandle);
        new File(vaultPath, files[0]).delete();
        long fresh = openVault(context, vaultPath, files, null);
        create(fresh);
        return fresh;
    }

    /** Whether the shared instance has an open vault. */
    public static boolean isOpen() {
        return instance != null && vaults.containsKey(instance.handle);
    }

    public static byte[] randomBytes(long vaultHandle, int length) {
        byte[] bytes = new byte[length];
        new SecureRandom().nextBytes(bytes);
        return bytes;
    }

    /** The data that signed requests carry: the certificate. */
    public static byte[] getCertificate(long vaultHandle) {
        return bytes(vaultHandle, "certificate");
    }

    public static void setPuk(long vaultHandle, String puk) {
        put(vaultHandle, "puk", puk);
    }

    public static int getPinLevel(long vaultHandle) {
        return vault(vaultHandle).optInt("protection");
    }

    public static void setSeed(long vaultHandle, byte[] seed) {
        putBytes(vaultHandle, "seed", seed);
    }

    /** The device nickname. */
    public static void setNickname(long vaultHandle, String nickname) {
        put(vaultHandle, "nickname", nickname);
    }

    /** The public device key, X.509 encoded, or null before generateKeyPair. */
    public static byte[] getPublicKey() {
        return bytes(instance.handle, "public_key");
    }

    /** SHA256withRSA signature with the device key; null for a null payload or without a key. */
    public static byte[] sign(byte[] payload) {
        byte[] privateKey = bytes(instance.handle, "private_key");
        if (payload == null || privateKey == null) {
            return null;
        }
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(privateKey)));
            signature.update(payload);
            return signature.sign();
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    public static mpnd getInstance() {
        return instance;
    }

    /** Gives a new vault its client id and seed. */
    public final void createIfMissing() {
        if (getClientId(handle) == null) {
            create(handle);
        }
    }

    static void create(long vaultHandle) {
        put(vaultHandle, "client_id", UUID.randomUUID().toString().replace("-", ""));
        setSeed(vaultHandle, randomBytes(vaultHandle, 32));
    }

    public static String getNickname(long vaultHandle) {
        return vault(vaultHandle).optString("nickname", null);
    }

    /** The webview_signatures JSON text of the last transactions reply. */
    public static void setWebviewSignatures(long vaultHandle, String value) {
        put(vaultHandle, "webview_signatures", value);
    }

    public static String getClientId(long vaultHandle) {
        return vault(vaultHandle).optString("client_id", null);
    }

    public static int getMaxTries(long vaultHandle) {
        return vault(vaultHandle).optInt("max_tries", MAX_TRIES);
    }

    public static void resetTries(long vaultHandle) {
        put(vaultHandle, "tries", getMaxTries(vaultHandle));
    }

    /** PIN tries left; 0 means locked. */
    public static int getTriesLeft(long vaultHandle) {
        return vault(vaultHandle).optInt("tries", getMaxTries(vaultHandle));
    }

    /** Makes the RSA device key, 2048 bits unless the spec asks for another size; 0 on success. */
    public static int generateKeyPair(AlgorithmParameterSpec spec) {
        try {
            int size = spec instanceof KeyPairGeneratorSpec && ((KeyPairGeneratorSpec) spec).getKeySize() > 0
                    ? ((KeyPairGeneratorSpec) spec).getKeySize() : 2048;
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(size);
            KeyPair keyPair = generator.generateKeyPair();
            putBytes(instance.handle, "private_key", keyPair.getPrivate().getEncoded());
            putBytes(instance.handle, "public_key", keyPair.getPublic().getEncoded());
            return 0;
        } catch (GeneralSecurityException e) {
            return -1;
        }
    }

    /** Keeps the vault saved and open, so the handle stays usable after a wipe. */
    public final void close() {
        save(handle);
    }

    /**
     * Settings load lazily on first use. The result is null when the store returns no settings,
     * and that null is passed on to openVault unchanged.
     */
    public final String currentToken() {
        if (settings == null) {
            reload(false);
        }
        SdkSettings currentSettings = settings;
        return currentSettings != null ? currentSettings.token : null;
    }

    // SHA-256 over the vault seed, the device serial and a context-dependent flag.
    public final byte[] deviceDigest() {
        byte[] result;
        try {
            // The order of the three updates is part of the result; reordering them changes every
            // digest.
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.reset();
            digest.update(getSeed(handle));
            digest.update(DeviceSerial.readSerial());
            // The flag is hashed as the text "true" or "false".
            digest.update(Boolean.valueOf(RootDetector.isRooted(context)).toString().getBytes());
            return digest.digest();
        } catch (NoSuchAlgorithmException exception) {
            exception.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * SHA-256 of the input's default-charset bytes followed by deviceDigest(). The same input
     * therefore hashes differently under another serial or vault seed. input must be non-null.
     */
    public final byte[] hashWithDeviceKey(String input) {
        byte[] result;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.reset();
            digest.update(input.getBytes());
            digest.update(deviceDigest());
            return digest.digest();
        } catch (NoSuchAlgorithmException exception) {
            exception.printStackTrace();
            result = null;
        }
        return result;
    }

    // Reloads the settings; when asked, also closes and reopens the vault handle.
    public final void reload(boolean refreshVaultHandle) {
        settings = SettingsStore.load();
        if (refreshVaultHandle) {
            // The old handle is closed before a new one opens with the freshly loaded token. Until
            // the next line assigns it, handle still holds the closed value.
            closeVault(handle);
            handle = openVault(context, path, vaultFileNames(), currentToken());
        }
    }
}
