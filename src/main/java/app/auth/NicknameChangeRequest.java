/*
 * Renames the device. startRequest sends change_nickname with the stored client id and the new
 * name, and parse writes the name into the mpnd store only after the server answers with status
 * "ok".
 */
package app.auth;

import com.prilarix.sdk.mpnd;

import org.json.JSONObject;

public final class NicknameChangeRequest extends SessionRequest.RequestSpec {
  public final String nickname;

  public NicknameChangeRequest(String nickname) {
    super();
    this.nickname = nickname;
  }

  @Override
  public final Request startRequest(RequestCallback callback) {
    mpnd deviceKeyStore = mpnd.getInstance();
    String clientId = mpnd.getClientId(deviceKeyStore.handle);
    RequestQueue queue = SdkRuntime.getInstance();
    String newName = this.nickname;
    Request request = queue.enqueue(callback, "change_nickname", "change_nickname_response", "client_id", clientId, "nick_name", newName);
    return request;
  }

  @Override
  public final Object parse(JSONObject json) {
    boolean ok = false;
    if (json != null) {
      String status = json.optString("status", null);
      if ("ok".equals(status)) {
        ok = true;
      }
    }

    // Null JSON, a missing status or any other status gives false and leaves the stored nickname
    // unchanged.
    if (ok) {
      mpnd deviceKeyStore = mpnd.getInstance();
      String newNick = nickname;
      mpnd.setNickname(deviceKeyStore.handle, newNick);
    }

    return ok;
  }
}
