package app.auth;

public interface ErrorCallback {
    /**
     * DeviceListLoader calls this when the device list could not be obtained.
     */
    void invoke();
}
