/*
 * Keeps values keyed by non-decreasing int indices, where each value covers the indices from its
 * own key up to the next key. seek returns the covering value by moving a cursor from where it
 * last stopped. Any value that leaves the buffer is passed to the consumer first. This happens
 * when put replaces it at the same index, or when discardAfter, trimBefore or flush removes it. A
 * cursor of -1 means nothing has been put or sought since the last flush.
 */
package app.buffer;

import android.util.SparseArray;

import app.util.Consumer;
import app.util.Preconditions;

/** Buffer for storing values associated with non-contiguous indices. */
final class SparseWindowBuffer<V> {

  private final Consumer<V> consumer;
  private final SparseArray<V> values;

  private int cursor;

  public SparseWindowBuffer(Consumer<V> consumer) {
    this.consumer = consumer;
    this.values = new SparseArray<>();
    this.cursor = -1;
  }

  public void put(int index, V value) {
    if (cursor == -1) {
      Preconditions.checkState(values.size() == 0);
      cursor = 0;
    }
    if (values.size() > 0) {
      int lastIndex = values.keyAt(values.size() - 1);
      // Keys must not decrease so that append keeps the array sorted; a repeated last key replaces
      // that entry after its old value is consumed.
      Preconditions.checkArgument(index >= lastIndex);
      if (lastIndex == index) {
        consumer.accept(values.valueAt(values.size() - 1));
      }
    }
    values.append(index, value);
  }

  public void flush() {
    for (int i = 0; i < values.size(); i++) {
      consumer.accept(values.valueAt(i));
    }
    cursor = -1;
    values.clear();
  }

  public void discardAfter(int index) {
    for (int i = values.size() - 1; i >= 0; i--) {
      // For example, with keys 2, 5 and 8, discardAfter(5) removes only 8.
      if (index >= values.keyAt(i)) {
        // Found the last index to retain.
        break;
      }
      consumer.accept(values.valueAt(i));
      values.removeAt(i);
    }
    // Clamps the cursor to the last remaining entry so that seek never reads past the end.
    cursor = values.size() > 0 ? Math.min(cursor, values.size() - 1) : -1;
  }

  public void trimBefore(int index) {
    // The last entry is never removed because the loop stops before it.
    for (int i = 0; i < values.size() - 1; i++) {
      int indexAfter = values.keyAt(i + 1);
      // For example, with keys 0, 10 and 20, trimBefore(15) drops 0 and then stops at 10, which
      // covers 15.
      if (index < indexAfter) {
        // The value at i still covers index and is kept.
        break;
      }
      consumer.accept(values.valueAt(i));
      values.removeAt(i);
      // The next entry has moved to i.
      i--;
      if (cursor > 0) {
        cursor--;
      }
    }
  }

  public V seek(int index) {
    if (cursor == -1) {
      cursor = 0;
    }
    // For example, with keys 0, 10 and 20 and the cursor at 2, seek(12) steps back to 1 and
    // returns the value at key 10.
    while (cursor > 0 && index < values.keyAt(cursor)) {
      cursor--;
    }
    while (cursor < values.size() - 1 && index >= values.keyAt(cursor + 1)) {
      cursor++;
    }
    return values.valueAt(cursor);
  }

  public V last() {
    return values.valueAt(values.size() - 1);
  }

  public boolean isEmpty() {
    return values.size() == 0;
  }
}
