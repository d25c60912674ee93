package app.auth;

public abstract class BaseRecord {

  public BaseRecord() {
    super();
  }

  /**
   * Assumes every subclass is an Interaction; otherwise the cast throws. The output looks like
   * "interactionKind / interactionUrl / serviceProviderName".
   */
  @Override
  public String toString() {
    Interaction interaction = (Interaction) this;
    return Integer.toString(interaction.interactionKind) + " / " + interaction.interactionUrl + " / " + interaction.serviceProviderName;
  }
}
