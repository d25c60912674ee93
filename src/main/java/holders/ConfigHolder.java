package holders;

import app.auth.TransactionInfo;

/**
 * Mutable box for a TransactionInfo; the reference is held as given, not copied.
 */
public class ConfigHolder {
  public TransactionInfo config;

  public ConfigHolder(TransactionInfo config) {
    this.config = config;
  }
}
