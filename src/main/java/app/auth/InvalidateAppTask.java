/*
 * Sends the invalidate_device_app request for the current AuthSession.initializer. The request
 * carries the flow's client id, keep_data as "true" or "false", and the Base64 of the store's
 * signed client id. The task throws unless an initializer exists with invalidating set. It then
 * clears that flag, so a second run throws.
 */
package app.auth;

import com.prilarix.sdk.mpnd;

public final class InvalidateAppTask implements Runnable {
  public final boolean keepData;

  public InvalidateAppTask(boolean keepData) {
    super();
    this.keepData = keepData;
  }

  @Override
  public final void run() {
    DeviceKeyInitializer initializer = AuthSession.initializer;
    if (initializer == null) {
      throw new IllegalStateException();
    }

    if (initializer.invalidating == false) {
      throw new IllegalStateException();
    }

    initializer.invalidating = false;

    mpnd deviceKeyStore = mpnd.getInstance();
    byte[] signature = mpnd.signedClientId(deviceKeyStore.handle);
    SessionFlow task = initializer.task;
    // The flow must be in state 1 with no request outstanding.
    task.expectState(1);

    boolean keep = this.keepData;
    String keepDataStr = keep ? "true" : "false";

    task.assertNoRequest();

    RequestQueue requestQueue = SdkRuntime.getInstance();
    String clientId = task.clientId;

    InvalidateAppCallback callback = new InvalidateAppCallback(task);
    String signatureStr = null;
    // With no signature from the store, null is sent as the signature value.
    if(signature != null) {
      signatureStr = Base64Util.encode(signature);
    }
    String invalidateTag = "invalidate_device_app";

    Request request = requestQueue.enqueue(callback, invalidateTag, invalidateTag, "mode", "initialization", "client_id", clientId, "keep_data", keepDataStr, "signature", signatureStr);

    task.currentRequest = request;
  }
}
