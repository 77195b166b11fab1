/*
 * Checks that getFormatString joins the values of FieldOrder-annotated fields by ascending order,
 * not declaration order. Values are separated by the \1 character, null values are written as
 * null, and unannotated fields are left out.
 */
package app.reflect;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FieldFormatterTest {

    static class Event extends FieldFormatter {
        @FieldOrder(order = 2)
        String second = "b";
        @FieldOrder(order = 1)
        String first = "a";
        @FieldOrder(order = 3)
        Integer missing = null;
        String ignored = "x";
    }

    static class Plain extends FieldFormatter {
        String name = "x";
    }

    @Test
    public void joinsAnnotatedFieldsInOrder() {
        assertEquals("a\1b\1null", new Event().getFormatString());
    }

    @Test
    public void noAnnotatedFieldGivesEmpty() {
        // With no annotated field, the result is an empty string.
        assertEquals("", new Plain().getFormatString());
    }
}
