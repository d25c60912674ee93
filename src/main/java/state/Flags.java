/*
 * Process-wide switch; volatile, so writes are visible across threads.
 */
package state;

public class Flags {
  public static volatile boolean enabled = false;
}
