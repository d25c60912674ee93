/*
 * Handles the result of MSISDN discovery for its owning MsisdnDiscoveryStep, recording and saving
 * a found number before advancing the step.
 */
package e.d.auth.setup;

import app.auth.IntegrationConfig;
import app.auth.InteractionInfo;
import app.auth.Step;
import app.auth.ResultCallback;

public final class MsisdnCallback implements ResultCallback {

    public final MsisdnDiscoveryStep owner;

    public MsisdnCallback(MsisdnDiscoveryStep owner) {
        this.owner = owner;
    }

    @Override
    public final void deliver(Step requestStatus, Object value, Exception exception) {
        final InteractionInfo info = (InteractionInfo) value;
        // value must be an InteractionInfo or null. A missing or empty msisdn fails the step with
        // the status code.
        if (null != info && null != info.msisdn && !info.msisdn.isEmpty()) {
            owner.msisdn = info.msisdn;
            // EnrollmentStep reads these statics. A null brand name here makes it send fixed
            // network codes instead of the SIM operator's.
            IntegrationConfig.brandName = info.brandName;
            IntegrationConfig.carrierName = info.carrierName;

            final String msisdn = owner.msisdn;
            String nickname = "";
            if (null != msisdn) {
                // The nickname is the last four characters: "5551234" gives "1234", while "12"
                // stays "12".
                if (msisdn.length() >= 4) {
                    nickname = msisdn.substring(msisdn.length() - 4);
                } else {
                    nickname = msisdn;
                }
            }
            // commit writes synchronously, so the values are stored before the next step runs.
            owner.preferences.edit().putString("msisdn", info.msisdn)
                    .putString("brand_name", info.brandName)
                    .putString("carrier_name", info.carrierName)
                    .putString("nickname", nickname).commit();
            owner.onStepSucceeded();
        } else {
            owner.onStepFailed(requestStatus.getCode());
        }
    }
}
