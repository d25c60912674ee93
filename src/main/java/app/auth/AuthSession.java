/*
 * Resets and queries enrolment state kept in process-wide statics and in the mpnd store. reset
 * clears network and cookie state, rewrites the data file so that only its "endpoints" entry is
 * kept, and then resets the vault. The three getters read the enrolment code, the nickname and the
 * initialized flag through the store's current handle, so they show whatever reset or enrolment
 * last left there.
 */
package app.auth;

import android.content.Context;

import app.core.auth.SdkSettings;
import app.device.ConnectivityChecker;
import app.device.DeviceInfo;

import com.prilarix.sdk.mpnd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.nio.file.Files;

import org.json.JSONException;
import org.json.JSONObject;

public final class AuthSession {
  public static boolean initialized;
  public static DeviceKeyInitializer initializer;
  public static DeviceInfo deviceInfo;
  public static SdkSettings config;
  public static ConnectivityChecker connectivityChecker;
  /**
   * Directory that holds the data file reset rewrites; it has to be set before reset runs.
   */
  public static File filesDir;
  public static Context context;

  public static void reset(Context context) {
    SdkRuntime runtime = SdkRuntime.getInstance();
    runtime.lastUpdate = 0L;
    runtime.queueHead = null;

    // A new CookieManager with a null store starts with no cookies, so cookies from the previous
    // session are dropped.
    CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
    SdkRuntime.pendingCallback = null;
    SessionCookies.store = null;

    File dataFile = new File(filesDir, "mpn_xj3bWBpFy0");
    // The endpoint setting outlives the wipe, so enrolment starts over against the same server.
    JSONObject kept = new JSONObject();
    try {
      // If the file is missing or is not JSON, the catch leaves kept empty. If the file has no
      // "endpoints" key, opt gives null and put with a null value stores nothing, so kept.has is
      // false and no file is written back.
      kept.put("endpoints", new JSONObject(new String(Files.readAllBytes(dataFile.toPath()))).opt("endpoints"));
    } catch (IOException | JSONException e) {
      // no setting to keep
    }
    if (dataFile.exists()) {
      dataFile.delete();
    }
    if (kept.has("endpoints")) {
      try (FileOutputStream out = new FileOutputStream(dataFile)) {
        out.write(kept.toString().getBytes());
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    mpnd store = mpnd.getInstance();
    // The vault call returns a new handle, and it replaces the old one before close.
    store.handle = mpnd.resetVault(store.handle, context, store.path, mpnd.vaultFileNames());
    store.close();
  }

  public static int getCode() {
    mpnd deviceKeyStore = mpnd.getInstance();
    return mpnd.getEnrollmentCode(deviceKeyStore.handle);
  }

  public static String getNickname() {
    mpnd deviceKeyStore = mpnd.getInstance();
    return mpnd.getNickname(deviceKeyStore.handle);
  }

  public static boolean isInitialized() {
    mpnd deviceKeyStore = mpnd.getInstance();
    return mpnd.isInitialized(deviceKeyStore.handle);
  }

  public final static class ApiException extends Exception {
    public final int code;
    /**
     * super() sets no message, so getMessage() is null; the server text is held only in this
     * field.
     */
    public final String message;

    public ApiException(int code, String message) {
      super();
      this.code = code;
      this.message = message;
    }
  }
}
