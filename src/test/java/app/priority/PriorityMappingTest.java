/*
 * Checks that PriorityMapping turns every Priority into a number and back again, with HIGHEST as
 * 2, and that it rejects a number that maps to no Priority, such as 7.
 */
package app.priority;

import static org.junit.Assert.assertEquals;

import app.transport.Priority;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PriorityMappingTest {

  @Test
  public void everyPriorityMapsBack() {
    for (Priority priority : Priority.values()) {
      assertEquals(priority, PriorityMapping.fromValue(PriorityMapping.toValue(priority)));
    }
    assertEquals(2, PriorityMapping.toValue(Priority.HIGHEST));
  }

  @Test(expected = IllegalArgumentException.class)
  public void unknownValueThrows() {
    PriorityMapping.fromValue(7);
  }
}
