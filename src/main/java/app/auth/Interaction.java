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
    public final String type;
    /** The page an interaction opens: the same interaction_url as type. */
    public final String url;
    public final String name;
    public final String code;
    public final String status;
    public final JSONObject details;
    public final String reason;
    public final int level;

    /** The parsed date, or {@code null} if it could not be parsed. */
    public final Date timestamp;

    /**
     * Constructs an Interaction object from the given values.
     */
    public Interaction(JSONObject json, String interactionId, int factor, String status, String label,
                            String tag, String date, String sourceId, String sourceUrl,
                            String method, String reason, JSONObject details)
    {
        // Fields do not follow parameter names: code comes from status, status from sourceId and
        // type from interactionId. tag, sourceUrl and method are not stored.
        this.type = interactionId;
        this.url = interactionId;
        this.name = label;
        this.code = status;
        this.status = sourceId;
        this.level = factor;
        this.details = details;
        this.reason = reason;

        // The quoted Z is literal text, so the format is set to read times in UTC. A new format is
        // built per call.
        final SimpleDateFormat dateFormat =
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date dateValue = null;
        try
        {
            dateValue = dateFormat.parse(date);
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
