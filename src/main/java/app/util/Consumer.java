/*
 * A single-method callback that can serve as a lambda target.
 */
package app.util;

/** Receives values that a buffer hands on. */
public interface Consumer<T> {
  void accept(T t);
}
