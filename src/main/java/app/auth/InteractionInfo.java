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
     * Fields are crossed: path comes from url, source from tag and label from method.
     */
    InteractionInfo(InfoSource src)
    {
        path = src.url;
        source = src.tag;
        label = src.method;
    }
}
