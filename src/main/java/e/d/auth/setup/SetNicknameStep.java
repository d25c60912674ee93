/*
 * Sets the account nickname when AuthSession has none, by enqueueing a NicknameChangeRequest and
 * waiting for deliver. If a nickname is already set, the step succeeds at once.
 */
package e.d.auth.setup;

import android.content.Context;
import android.content.SharedPreferences;

import app.auth.AuthSession;
import app.auth.BaseComponent;
import app.auth.NicknameChangeRequest;
import app.auth.ResultCallback;
import app.auth.SessionRequest;

public final class SetNicknameStep extends SetupStep implements ResultCallback {

    public String nickname;
    public final Context context;

    public SetNicknameStep(BaseComponent runningSession, String nickname,
                           final Context ctx) {
        super(runningSession);
        this.step = Step.SET_NICKNAME;
        this.context = ctx;
        this.nickname = nickname;
        this.result.retryable = false;
    }

    @Override
    public final void deliver(app.auth.Step requestStatus, Object value, Exception exception) {
        final Boolean status = (Boolean) value;
        if (null != status && status) {
            onStepSucceeded();
        } else {
            onStepFailed(requestStatus.getCode());
        }
    }

    @Override
    public final void execute() {
        if (null == AuthSession.getNickname()) {
            // A nickname that was not passed in falls back to the one saved by MSISDN discovery,
            // then to the literal default.
            if (null == nickname) {
                final SharedPreferences prefs = context
                        .getSharedPreferences("MC_DATA", Context.MODE_PRIVATE);
                nickname = prefs.getString("nickname", "6789");
            }
            // On this path the step completes only from deliver, on a true result.
            SessionRequest.enqueue(true, this, new NicknameChangeRequest(nickname));
            new StringBuilder("   nickname set to : ").append(nickname);
        } else {
            new StringBuilder("   was already set to: ").append(AuthSession.getNickname())
                    .append(",nothing done");

            onStepSucceeded();
        }
    }
}
