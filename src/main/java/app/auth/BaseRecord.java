package app.auth;

public abstract class BaseRecord {

  public BaseRecord() {
    super();
  }

  /**
   * Assumes every subclass is an Interaction; otherwise the cast throws. The output looks like
   * "level / type / name".
   */
  @Override
  public String toString() {
    Interaction interaction = (Interaction) this;
    return Integer.toString(interaction.level) + " / " + interaction.type + " / " + interaction.name;
  }
}
