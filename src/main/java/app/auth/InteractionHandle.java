package app.auth;

/**
 * A handle representing an interaction request sent from the SDK to a mobile device.
 */
@SuppressWarnings("unused")
public final class InteractionHandle
{
    /**
     * Never null. Interactions.removeInteraction matches queued records by this record's interactionId.
     */
    public final BaseRecord interaction;

    /**
     * Constructs an InteractionHandle to encapsulate an interaction. A valid interaction is
     * required (can't be {@code null}).
     *
     * @param interaction the interaction to wrap; must not be {@code null}
     */
    public InteractionHandle(BaseRecord interaction)
    {
        if (interaction == null)
        {
            throw new IllegalArgumentException();
        }
        this.interaction = interaction;
    }
}
