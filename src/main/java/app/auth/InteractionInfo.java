package app.auth;

public final class InteractionInfo
{
    public String path;
    public String source;
    public String label;

    public static final class InfoSource {
        public String tag;
        public String url;
        public String method;
    }

    /**
     * source is the msisdn (url), path the carrier name (tag) and label the brand (method).
     */
    InteractionInfo(InfoSource src)
    {
        source = src.url;
        path = src.tag;
        label = src.method;
    }
}
