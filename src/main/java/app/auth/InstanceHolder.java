/*
 * Exposes one static slot for an InstanceHolder, null until assigned.
 */
package app.auth;

public final class InstanceHolder {

    public static InstanceHolder instance;

}
