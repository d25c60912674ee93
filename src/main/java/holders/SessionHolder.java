package holders;

import app.auth.InteractionHandle;

/**
 * Mutable box whose public session field may be replaced after construction.
 */
public class SessionHolder {
  public InteractionHandle session;

  public SessionHolder(InteractionHandle value) {
    this.session = value;
  }
}
