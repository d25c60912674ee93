package app.auth;

public interface EnrollmentCallback {
    /**
     * DeviceListLoader calls this when devices exist but the session code is not 3.
     */
    void invoke();
}
