package com.prilarix.sdk;

import android.content.Context;

import c.b.k.k_2;

import app.auth.DeviceSerial;
import app.core.auth.SettingsStore;
import app.core.auth.SdkSettings;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

/**
 * Holds the settings, application context, vault file path and native handle for one vault file.
 */
public final class mpnd {

    public static mpnd instance;
    public SdkSettings settings;
    public Context context;
    public long handle;
    public String path;

    static {
        System.loadLibrary("mfjava");
    }

    public static native String[] f();

    public mpnd(Context applicationContext, File vaultFile) {
        String absolutePath = vaultFile.getAbsolutePath();
        // currentToken() runs before context and path are set. This works only because
        // reload(false) reads neither field.
        long vaultHandle = handle = xca(applicationContext, absolutePath, f(), currentToken());
        context = applicationContext;
        path = absolutePath;
        // d() runs only for a nonzero handle. Otherwise the object is kept with handle 0.
        if (vaultHandle != 0L) {
            d();
        }
    }

    public static native void x2f(long vaultHandle, byte[] entropy);

    public static native void x95(long vaultHandle, byte[] manifest);

    public static native boolean x39(long vaultHandle, String entryId);

    public static native boolean x58(long vaultHandle);

    public static native void x3c(long vaultHandle, int lockMode);

    public static native int x1b(long leftHandle, long rightHandle);

    public static native void x45(long vaultHandle);

    public static native void x48(long vaultHandle);

    public static native void x4c(long vaultHandle, int maxRetries);

    public static native void x5a(long vaultHandle, int deviceBindingMode);

    public static native void x66(long vaultHandle, int minLength);

    public static native byte[] x6f(long vaultHandle);

    public static native void x01(long vaultHandle, String keyCredentialTag);

    public static native void xa2(long vaultHandle, byte[] keyCredentialSalt);

    public static native byte[] xa4(long vaultHandle);

    public static native void xac(long vaultHandle);

    public static native int x99(long vaultHandle);

    public static native int xa5(long vaultHandle);

    public static native long xca(Context context, String vaultName, String[] vaultFiles, String mode);

    public static native long xcb(long vaultHandle, Context context, String vaultName, String[] vaultFiles);

    public static native boolean xd3();

    public static native byte[] xd4(long vaultHandle, int secretLength);

    public static native byte[] xe1(long vaultHandle);

    public static native void x88(long vaultHandle, String lastUsernameKey);

    public static native int xc3(long vaultHandle);

    public static native void xf6(long vaultHandle, byte[] secret);

    public static native void xe3(long vaultHandle, String caAliasKey);

    public static native byte[] xxy();

    public static native byte[] xxz(byte[] payload);

    public static native mpnd c();

    public final native void d();

    public static native String x0a(long vaultHandle);

    public static native void xfd(long vaultHandle, String value);

    public static native String x0c(long vaultHandle);

    public static native int xc4(long vaultHandle);

    public static native void x9c(long vaultHandle);

    public static native int xe7(long vaultHandle);

    public static native int xxx(AlgorithmParameterSpec spec);

    /**
     * Settings load lazily on first use. The result is null when the store returns no settings,
     * and that null is passed on to xca unchanged.
     */
    public final String currentToken() {
        if (settings == null) {
            reload(false);
        }
        SdkSettings currentSettings = settings;
        return currentSettings != null ? currentSettings.token : null;
    }

    // SHA-256 over the native seed, the device serial and a context-dependent flag.
    public final byte[] deviceDigest() {
        byte[] result;
        try {
            // The order of the three updates is part of the result; reordering them changes every
            // digest.
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.reset();
            digest.update(x6f(handle));
            digest.update(DeviceSerial.readSerial());
            // The flag is hashed as the text "true" or "false".
            digest.update(Boolean.valueOf(k_2.i_2.a(context)).toString().getBytes());
            return digest.digest();
        } catch (NoSuchAlgorithmException exception) {
            exception.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * SHA-256 of the input's default-charset bytes followed by deviceDigest(). The same input
     * therefore hashes differently under another serial or native seed. input must be non-null.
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

    // Reloads the settings; when asked, also closes and reopens the native handle.
    public final void reload(boolean refreshVaultHandle) {
        settings = SettingsStore.load();
        if (refreshVaultHandle) {
            // The old handle is closed before a new one opens with the freshly loaded token. Until
            // the next line assigns it, handle still holds the closed value.
            xac(handle);
            handle = xca(context, path, f(), currentToken());
        }
    }
}
