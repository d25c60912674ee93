package app.auth;

/**
 * Passes the result of a device list request on to one of three callbacks.
 */
public final class DeviceListLoader implements ResultCallback<DeviceInfo[]> {

    public final VoidCallback enrolledCallback;
    public final EnrollmentCallback notEnrolledCallback;
    public final ErrorCallback errorCallback;

    public DeviceListLoader(VoidCallback onEnrolledCallback, EnrollmentCallback onNotEnrolledCallback, ErrorCallback onErrorCallback) {
        this.enrolledCallback = onEnrolledCallback;
        this.notEnrolledCallback = onNotEnrolledCallback;
        this.errorCallback = onErrorCallback;
    }

    @Override
    public final void deliver(Step operation, DeviceInfo[] devices, Exception exception) {
        // operation must not be null, because its code is read for every result.
        final String lastError = "   lastError : " + operation.getCode();
        final String enrollmentStatus = "   enrollmentStatus : " + AuthSession.getCode();
        // Enrolled needs a non-empty list and session code 3; a non-empty list with any other code
        // means not enrolled.
        boolean deviceEnrolled = devices != null && devices.length != 0 && AuthSession.getCode() == 3;
        if (deviceEnrolled) {
            enrolledCallback.invoke();
        } else if (devices != null && devices.length != 0) {
            notEnrolledCallback.invoke();
        } else {
            // other error
            if (operation.getCode() == 7) {
                enrolledCallback.invoke();
            } else {
                errorCallback.invoke();
            }
        }
    }

}
