/*
 * Maps each of three Priority constants to a fixed int and back, using two tables filled once in
 * the static initializer. Inputs missing from the tables throw.
 */
package app.priority;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import java.util.HashMap;

import app.transport.Priority;

/**
 * Converts priorities into integers and back.
 */
public final class PriorityMapping {
  private static SparseArray<Priority> priorityByValue = new SparseArray<>();
  private static HashMap<Priority, Integer> valueByPriority = new HashMap<>();

  static {
    valueByPriority.put(Priority.DEFAULT, 0);
    valueByPriority.put(Priority.VERY_LOW, 1);
    valueByPriority.put(Priority.HIGHEST, 2);

    // append falls back to put for out-of-order keys, so the HashMap's iteration order doesn't
    // matter.
    for (Priority priority : valueByPriority.keySet()) {
      priorityByValue.append(valueByPriority.get(priority), priority);
    }
  }

  public static int toValue(@NonNull Priority priority) {
    Integer value = valueByPriority.get(priority);
    // Only DEFAULT, VERY_LOW and HIGHEST are entered, so any other constant ends up here.
    if (value == null) {
      throw new IllegalStateException(
          "PriorityMapping is missing known Priority value " + priority);
    }
    return value;
  }

  @NonNull
  public static Priority fromValue(int value) {
    // Only 0, 1 and 2 resolve.
    Priority priority = priorityByValue.get(value);
    if (priority == null) {
      throw new IllegalArgumentException("Unknown Priority for value " + value);
    }
    return priority;
  }
}
