/*
 * Checks that SparseWindowBuffer keeps values under ascending indices and that seek returns the
 * value at the greatest index not above the one asked. Every value it lets go, by trim, discard,
 * flush or replacement, goes to the constructor's consumer in the order it leaves.
 */
package app.buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SparseWindowBufferTest {

  private final List<String> handedOn = new ArrayList<>();
  private final SparseWindowBuffer<String> buffer = new SparseWindowBuffer<>(handedOn::add);

  @Test
  public void seeksTrimsDiscardsAndFlushes() {
    buffer.put(0, "a");
    buffer.put(5, "b");
    buffer.put(9, "c");
    buffer.put(12, "d");
    assertEquals("b", buffer.seek(7));
    assertEquals("a", buffer.seek(2));
    assertEquals("d", buffer.seek(20));

    // Index 10 lies past 9, so the entry at 9 stays to answer seeks up to 10, and only the values
    // at 0 and 5 are handed on.
    buffer.trimBefore(10);
    assertEquals(Arrays.asList("a", "b"), handedOn);
    buffer.discardAfter(9);
    assertEquals(Arrays.asList("a", "b", "d"), handedOn);
    assertEquals("c", buffer.last());

    buffer.flush();
    assertEquals(Arrays.asList("a", "b", "d", "c"), handedOn);
    assertTrue(buffer.isEmpty());
  }

  @Test
  public void sameIndexReplacesAndHandsOnTheOldValue() {
    buffer.put(3, "old");
    buffer.put(3, "new");
    assertEquals(Arrays.asList("old"), handedOn);
    assertEquals("new", buffer.seek(3));
  }

  @Test(expected = IllegalArgumentException.class)
  public void putOutOfOrderThrows() {
    buffer.put(5, "a");
    // An index lower than the last one put is refused, while an equal index replaces the value.
    buffer.put(4, "b");
  }
}
