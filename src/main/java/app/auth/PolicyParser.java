/*
 * Turns confirmation policy names into integer codes and picks or adjusts a code against the
 * current auth mode. parsePolicies reads the "confirmation_policy" field, either a JSON array or a
 * comma-separated string, and maps each entry through parsePolicy, with 0 for names it does not
 * know. selectPolicy picks one code from such an array, preferring 4 when the auth mode is 2 and 3
 * when it is 1, and adjustPolicy lifts codes 0 to 2 to those same codes by mode. getErrorType
 * reports which device requirement a code lacks. Every mode check reads
 * AuthSettings.Mode.getAuthMode() at call time.
 */
package app.auth;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.resource.settings.AuthSettings;

public final class PolicyParser {

    /**
     * Maps a confirmation policy name to its numeric code, or 0 when the name is unknown.
     */
    public static int parsePolicy(String confirmationCode) {
        StringBuilder confirmationCodeError = new StringBuilder();
        confirmationCodeError.append("Checking policy : '");
        confirmationCodeError.append(confirmationCode);
        confirmationCodeError.append("'");
        if (confirmationCode != null) {
            // Each name is trimmed and a fixed prefix is stripped before matching, so " fp " and
            // the prefixed "fp" both give 4. Matching is case-sensitive.
            switch (confirmationCode.trim().startsWith("prilarix_") ? confirmationCode.trim().substring("prilarix_".length()) : confirmationCode.trim()) {
                case "fp":
                    return 4;
                case "pin":
                    return 3;
                case "pin_or_osbio":
                    return 7;
                case "swipe":
                    return 2;
                case "tap":
                    return 1;
                case "face":
                    return 5;
            }
        }
        return 0;
    }

    public static int selectPolicy(Integer[] selectedPolicies) {
        if (selectedPolicies == null || selectedPolicies.length <= 0) {
            return 6;
        }

        int mPolicy = 6;
        for (int selectedPolicy : selectedPolicies) {
            // Only one branch can match for a given mode, so repeated matches give the same code.
            // Example: {1, 3} with mode 1 gives 3, while with mode 2 nothing matches and the first
            // entry, 1, is returned.
            if (selectedPolicy == 4 && AuthSettings.Mode.getAuthMode() == 2) {
                mPolicy = 4;
            } else if (selectedPolicy == 3 && AuthSettings.Mode.getAuthMode() == 1) {
                mPolicy = 3;
            }
        }
        if (mPolicy == 6) {
            return selectedPolicies[0];
        }
        return mPolicy;
    }

    public static UnmetRequirement getErrorType(int confirmationCode) {
        UnmetRequirement errorType = UnmetRequirement.NONE;

        if (confirmationCode == 3 && !Confirmations.isPinSet()) {
            errorType = UnmetRequirement.NO_PIN_SET;
        } else if (confirmationCode == 4 && BiometricAuthManager.getInstance().biometricManager.canAuthenticate() != 0) {
            errorType = UnmetRequirement.NO_FP_AVAILABLE;
        } else if (confirmationCode == 5) {
            errorType = UnmetRequirement.FACE_NOT_SUPPORTED;
        }

        new StringBuilder().append("getErrorType: ").append(errorType);

        return errorType;
    }

    public static Integer[] parsePolicies(JSONObject details) {
        List<Integer> mParsedPolicies = new ArrayList<>();
        JSONArray policiesList = details.optJSONArray("confirmation_policy");
        StringBuilder confirmationCodeError = new StringBuilder();
        confirmationCodeError.append("Converting : ");
        confirmationCodeError.append(details.toString());
        confirmationCodeError.append(", to an array of policies");
        if (policiesList != null) {
            for (int j = 0; j < policiesList.length(); ++j) {
                try {
                    String policyString = policiesList.getString(j);
                    if (policyString != null) {
                        mParsedPolicies.add(parsePolicy(policyString));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Without an array, the field is read as a comma-separated string: "pin, fp" gives {3,
            // 4}. A missing field splits into one empty entry, which gives {0}.
            String mPolicies = details.optString("confirmation_policy", "");
            for (String mSplit : mPolicies.split(",")) {
                mParsedPolicies.add(parsePolicy(mSplit));
            }
        }
        return mParsedPolicies.toArray(new Integer[mParsedPolicies.size()]);
    }

    /**
     * Replaces the codes 0 to 2 with the policy chosen in the settings, if any.
     */
    public static int adjustPolicy(int confirmationCode) {
        if (confirmationCode < 0 || confirmationCode > 2) {
            return confirmationCode;
        }
        // Example: 1 (tap) becomes 3 with mode 1 and 4 with mode 2, and stays 1 with any other
        // mode.
        if (AuthSettings.Mode.getAuthMode() == 1) {
            return 3;
        }
        if (AuthSettings.Mode.getAuthMode() == 2) {
            return 4;
        }
        return confirmationCode;
    }
}
