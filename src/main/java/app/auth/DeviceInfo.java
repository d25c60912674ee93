package app.auth;

/**
 * One device registered to the account, as listed by the devices request.
 */
public final class DeviceInfo {
    public final String clientId;
    public final String name;
    public final String model;
    /** Formatted as "yyyy-MM-dd HH:mm:ss zzz". */
    public final String lastUsed;
    /** True for the device this app runs on. */
    public final boolean current;

    public DeviceInfo(String clientId, String name, String type, String model, String status,
                      String lastUsed, boolean current) {
        this.clientId = clientId;
        this.name = name;
        this.model = model;
        this.lastUsed = lastUsed;
        this.current = current;
    }
}
