/*
 * Stores the negation of its argument: true gives false.
 */
package holders;

public class InvertedFlag {
  public boolean inverted;

  public InvertedFlag(boolean value) {
    if (value) {
      this.inverted = false;
    }
    else {
      this.inverted = true;
    }
  }
}
