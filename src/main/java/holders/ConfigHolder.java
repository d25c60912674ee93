/*
 * Wraps one mutable TransactionInfo reference in a public field.
 */
package holders;

import app.auth.TransactionInfo;

public class ConfigHolder {
  public TransactionInfo transaction;

  public ConfigHolder(TransactionInfo transaction) {
    this.transaction = transaction;
  }
}
