/*
 * Runs the enrollment step of setup. If AuthSession reports code 3, the step succeeds at once.
 * Otherwise, with remote use on, it builds a JSON payload of network codes, carrier and brand
 * names, msisdn and the change code, sends it as a SignedRequest and waits for deliver; with
 * remote use off, it sets the local enrollment code and succeeds. deliver turns the request's
 * Boolean result into success or failure of the step. The payload reads IntegrationConfig and the
 * "MC_DATA" preferences that MSISDN discovery fills in.
 */
package e.d.auth.setup;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.prilarix.sdk.mpnd;

import app.auth.AuthSession;
import app.auth.BaseComponent;
import app.auth.IntegrationConfig;
import app.auth.ResultCallback;
import app.auth.SessionRequest;
import app.auth.SignedRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A setup step that performs enrollment. When remote enrollment is enabled,
 * an enrollment request is sent with the collected parameters.
 */
public final class EnrollmentStep extends SetupStep implements ResultCallback {

    public final Context context;
    public final int changeCode;
    public boolean useRemote;
    /**
     * Caller-supplied payload. When it is null, execute builds one and keeps it in this field, so
     * a later execute sends that same payload.
     */
    public JSONObject params;

    public EnrollmentStep(BaseComponent runningSession, JSONObject parameters, boolean remote, Context ctx, int changeCode) {
        super(runningSession);
        this.step = Step.ENROLLMENT;
        this.context = ctx;
        this.changeCode = changeCode;
        this.params = parameters;
        this.useRemote = remote;
        this.result.retryable = false;
    }

    @Override
    public final void deliver(app.auth.Step requestStatus, Object value, Exception exception) {
        final Boolean status = (Boolean) value;
        // A null or false result fails the step with the status code from requestStatus.
        if (null != status && status) {
            onStepSucceeded();
        } else {
            onStepFailed(requestStatus.getCode());
        }
    }

    @Override
    public final void execute() {
        final boolean deviceRegistered = AuthSession.getCode() == 3;

        if (!deviceRegistered) {
            if (useRemote) {
                if (null == params) {
                    params = new JSONObject();
                    final SharedPreferences prefs = context
                            .getSharedPreferences("MC_DATA", Context.MODE_PRIVATE);
                    // Reads the msisdn saved by MSISDN discovery. The literal is used when none
                    // was saved.
                    final String msisdn = prefs.getString("msisdn", "6789");

                    TelephonyManager tm = (TelephonyManager) context
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    try {
                        String carrierName;
                        String brandName;
                        String mcc;
                        String mnc;
                        // With no telephony service, only msisdn and change_code are put.
                        if (tm != null) {
                            final String networkOperator = tm
                                    .getSimOperator();

                            carrierName = IntegrationConfig.carrierName != null ? IntegrationConfig.carrierName : "INTEGRATION_MNO";
                            brandName = IntegrationConfig.brandName != null ? IntegrationConfig.brandName : "INTEGRATION_MNO";

                            // Without a discovered brand, fixed network codes are sent
                            final boolean debugMode = IntegrationConfig.brandName == null;

                            // With a brand set, the SIM operator is split after three characters:
                            // "310260" gives mcc "310" and mnc "260". With no SIM both are empty.
                            final int split = Math.min(3, networkOperator.length());
                            mcc = debugMode ? "302" : networkOperator
                                    .substring(0, split);
                            mnc = debugMode ? "610" : networkOperator
                                    .substring(split, networkOperator.length());

                            params.put("mcc", mcc);
                            params.put("mnc", mnc);

                            // carrierName is non-null here, but an empty configured name is
                            // replaced with placeholder text. brandName is handled the same way
                            // below.
                            if (null == carrierName || 0 == carrierName.length()) {
                                params.put("carrier_name", "empty or null");
                            } else {
                                params.put("carrier_name", carrierName);
                            }
                            if (null == brandName || 0 == brandName.length()) {
                                params.put("brand_name", "empty or null");
                            } else {
                                params.put("brand_name", brandName);
                            }
                        }
                        params.put("msisdn", msisdn);
                        params.put("change_code", changeCode);
                    } catch (JSONException je) {
                        je.printStackTrace();
                    }
                }
                String resource = params.toString();
                final mpnd keystore = mpnd.getInstance();
                // setEnrollmentCode is called with 2 on the remote path and with 3 on the local path.
                mpnd.setEnrollmentCode(keystore.handle, 2);
                final SignedRequest request = new SignedRequest("", resource, false);
                // The response comes back through deliver, because this step is passed as the
                // callback.
                SessionRequest.fetch(this, request);
                // Returning here keeps onStepSucceeded from running before the response arrives.
                return;
            }
            mpnd.setEnrollmentCode(mpnd.getInstance().handle, 3);
        }

        // Reached when the device is already registered, or after the local enrollment code is
        // set.
        onStepSucceeded();
    }
}
