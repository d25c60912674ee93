/*
 * Retries the get_msisdn call while the server keeps answering with ApiException code 14, for up
 * to 30 seconds from startTime. Results, other errors and other codes pass straight to the wrapped
 * callback. Each retry builds a new RetryingCallback with the same startTime and token, so the
 * 30-second window covers all attempts together.
 */
package app.auth;

import org.json.JSONException;
import org.json.JSONObject;

public final class RetryingCallback implements ResultCallback {
  public final String token;
  public final long startTime;
  public final ResultCallback callback;

  public RetryingCallback(long startTime, String token, ResultCallback callback) {
    super();
    this.startTime = startTime;
    this.token = token;
    this.callback = callback;
  }

  @Override
  public final void deliver(Step step, Object result, Exception error) {
    JSONObject resultObject = (JSONObject)result;
    if (!(error instanceof AuthSession.ApiException)) {
      callback.deliver(step, resultObject, error);
      return;
    }

    AuthSession.ApiException apiException = (AuthSession.ApiException)error;

    long currentTime = System.currentTimeMillis();

    long elapsedTime = currentTime - this.startTime;
    // Example: the first call starts at t=0. Code 14 at 12 s is retried, and code 14 at 31 s is
    // forwarded. No delay is added here between tries.
    if (elapsedTime < 30000L) {
      if (apiException.code == 14) {
        // Reuses this variable to pass the original start time, not the current time, to the next
        // RetryingCallback.
        elapsedTime = startTime;
        final String tokenCopy = token;
        final ResultCallback wrappedCallback = callback;

        SessionRequest.RequestSpec requestSpec = new SessionRequest.RequestSpec() {
          @Override
          public final Request startRequest(RequestCallback requestCallback) {
            return SdkRuntime.getInstance().enqueue(requestCallback, "integrations/enstream_api/get_msisdn", "enstream_api/get_msisdn_response", "token", tokenCopy);
          }

          @Override
          public final Object parse(JSONObject json) throws AuthSession.ApiException {
            try {
              Object status = null;
              // getString throws when status is missing. The catch then hands back the raw JSON as
              // a success.
              status = json.getString("status");
              // A status of "error" becomes an ApiException carrying status_code (0 when absent)
              // and status_text; any other status returns the JSON as a success.
              if (status != null && ((String)status).equals("error")) {
                String statusText = json.optString("status_text");
                int code = json.optInt("status_code");
                new StringBuilder("MSISDN retrieval error, status code : ").append(String.valueOf(code));
                throw new AuthSession.ApiException(code, statusText);
              }
            } catch (JSONException jsonException) {
              return json;
            }
            return json;
          }
        };

        boolean startNow = true;

        SessionRequest.enqueue(startNow, new RetryingCallback(elapsedTime, tokenCopy, wrappedCallback), requestSpec);
        return;
      }
    }

    callback.deliver(step, resultObject, error);
  }
}
