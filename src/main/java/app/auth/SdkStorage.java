/*
 * Holds process-wide statics. The constructor only records the context. getStore creates one
 * EndpointStore on its first call and repeats the null check inside the lock, so threads that race
 * share a single instance.
 */
package app.auth;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public final class SdkStorage {

  @SuppressLint("StaticFieldLeak")
  public static volatile SdkStorage instance = null;
  public static volatile EndpointStore store = null;
  public static volatile SharedPreferences prefs = null;
  public static volatile Context appContext = null;

  public SdkStorage(Context context) {
    super();
    appContext = context;
  }

  public static EndpointStore getStore() {
    if(store == null) {
      synchronized (EndpointStore.class) {
        if(store == null) {
          store = new EndpointStore(new ContentReader());
        }
      }
    }
    return store;
  }

}
