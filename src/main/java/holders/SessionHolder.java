package holders;

import app.auth.InteractionHandle;

/**
 * Mutable box whose public handle field may be replaced after construction.
 */
public class SessionHolder {
  public InteractionHandle handle;

  public SessionHolder(InteractionHandle value) {
    this.handle = value;
  }
}
