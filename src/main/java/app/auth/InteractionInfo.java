/*
 * Holds the carrier name, MSISDN and brand name of a reply, filled only by the package-private
 * constructor from an InfoSource.
 */
package app.auth;

public final class InteractionInfo
{
    public String carrierName;
    public String msisdn;
    public String brandName;

    public static final class InfoSource {
        public String carrierName;
        public String msisdn;
        public String brandName;
    }

    /**
     * Copies the values of a get_msisdn reply.
     */
    InteractionInfo(InfoSource src)
    {
        // A null src throws NullPointerException.
        msisdn = src.msisdn;
        carrierName = src.carrierName;
        brandName = src.brandName;
    }
}
