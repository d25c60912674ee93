package holders;

/**
 * The false initializer is always overwritten by the constructor argument.
 */
public class FlagHolder {
  public boolean flag = false;

  public FlagHolder(boolean value) {
    flag = value;
  }
}
