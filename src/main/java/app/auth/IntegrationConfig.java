package app.auth;

/**
 * Carrier details found by MSISDN discovery; null until a lookup succeeds.
 */
public final class IntegrationConfig {
    public static String brandName;
    public static String carrierName;
}
