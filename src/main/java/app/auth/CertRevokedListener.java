/*
 * Ends the manager's certificate sequence when the finishing state machine is the current one,
 * then wipes the session.
 */
package app.auth;

public final class CertRevokedListener extends Handler {

    public final SessionRequestListener listener;

    public CertRevokedListener(SessionRequestListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public final void handle(RequestStateMachine machine) {
        SessionManager manager = listener.manager;
        if (machine == manager.certSequence) {
            // Cleared before the wipe, because wipeSession throws while the manager is busy.
            manager.certSequence = null;
            SessionManager.wipeSession(manager);
        }
    }
}
