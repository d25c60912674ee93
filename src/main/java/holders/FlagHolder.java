/*
 * Boxes a connected flag taken from the constructor, publicly mutable.
 */
package holders;

public class FlagHolder {
  public boolean connected = false;

  public FlagHolder(boolean value) {
    connected = value;
  }
}
