/*
 * Wraps another ResultCallback: each reply is copied into an InfoSource, wrapped in
 * InteractionInfo and passed on with the same step and error.
 */
package app.auth;

import org.json.JSONObject;

/**
 * Maps a get_msisdn reply into InteractionInfo. The error is always forwarded, even when there is
 * no reply.
 */
public final class MsisdnResponseHandler implements ResultCallback {
  public final ResultCallback callback;

  public MsisdnResponseHandler(ResultCallback callback) {
    super();
    this.callback = callback;
  }

  @Override
  public final void deliver(Step step, Object result, Exception error) {
    JSONObject resultObject = (JSONObject)result;
    String msisdn = null;
    String brandName = null;
    String carrierName = null;
    // When there is a reply, optString gives an empty string for a missing key; the three fields
    // stay null only when there is no reply.
    if (resultObject != null) {
      msisdn = resultObject.optString("msisdn");
      brandName = resultObject.optString("brand_name");
      carrierName = resultObject.optString("carrier_name");
    }

    InteractionInfo.InfoSource source = new InteractionInfo.InfoSource();
    source.brandName = brandName;
    source.carrierName = carrierName;
    source.msisdn = msisdn;
    InteractionInfo msisdnInfo = new InteractionInfo(source);
    callback.deliver(step, msisdnInfo, error);
  }
}
