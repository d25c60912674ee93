/*
 * Sends the registration token through SessionRequest only when AuthSession is initialized, and
 * otherwise calls neither callback. It returns the input token whether or not it attempts the
 * send.
 */
package gcm;

import app.auth.AuthSession;
import app.auth.GcmRequest;
import app.auth.SessionRequest;
import tokens.TokenProvider;

public class GcmTokenProvider implements TokenProvider {
  @Override
  public String fetchToken(String token, TokenCallback callback, ErrorCallback errorCallback) {
    if (AuthSession.isInitialized()) {
      SessionRequest.fetch((step, value, exception) -> {
        // Step code 0 means success and other codes pass through unchanged; a null step is
        // reported as code 2.
        if (step != null && step.getCode() == 0) {
          callback.onSuccess("ok");
        } else if (step != null) {
          errorCallback.onResult(step.getCode(), new Exception("Error during sending GCM registration ID"));
        } else {
          errorCallback.onResult(2, new Exception("Error during sending GCM registration ID"));
        }
      }, new GcmRequest(token));
    }
    return token;
  }
}
