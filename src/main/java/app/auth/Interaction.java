package app.auth;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * An interaction record built from server values.
 */
public final class Interaction
    extends BaseRecord
{
    public final String interactionUrl;
    /** The page an interaction opens: the same interaction_url as interactionUrl. */
    public final String url;
    public final String serviceProviderName;
    public final String shortMessage;
    public final String interactionId;
    public final JSONObject details;
    public final String resourceUrl;
    public final int interactionKind;

    /** The parsed date, or {@code null} if it could not be parsed. */
    public final Date timestamp;

    /**
     * Constructs an Interaction object from the given values.
     */
    public Interaction(JSONObject json, String interactionUrl, int kind, String shortMessage, String serviceProviderName,
                            String icon, String createdAt, String interactionId, String logoUrl,
                            String bgImageUrl, String resourceUrl, JSONObject details)
    {
        // icon, logoUrl and bgImageUrl are not stored.
        this.interactionUrl = interactionUrl;
        this.url = interactionUrl;
        this.serviceProviderName = serviceProviderName;
        this.shortMessage = shortMessage;
        this.interactionId = interactionId;
        this.interactionKind = kind;
        this.details = details;
        this.resourceUrl = resourceUrl;

        // The quoted Z is literal text, so the format is set to read times in UTC. A new format is
        // built per call.
        final SimpleDateFormat dateFormat =
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date dateValue = null;
        try
        {
            dateValue = dateFormat.parse(createdAt);
        }
        catch (ParseException e)
        {
            // an unparseable date leaves the timestamp null
        }

        timestamp = dateValue;
        new StringBuilder("Date : ").append(timestamp);

        new StringBuilder("Interaction JSON : ").append(json.toString());
    }
}
