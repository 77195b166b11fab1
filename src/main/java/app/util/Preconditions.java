/*
 * Throws unchecked exceptions with no message: checkArgument for bad inputs and checkState for bad
 * object state.
 */
package app.util;

/** Argument and state checks that throw when the expression is false. */
public final class Preconditions {

  /**
   * Private, so the class is never instantiated.
   */
  private Preconditions() {}

  public static void checkArgument(boolean expression) {
    if (!expression) {
      throw new IllegalArgumentException();
    }
  }

  public static void checkState(boolean expression) {
    if (!expression) {
      throw new IllegalStateException();
    }
  }
}
