/*
 * Checks that BooleanTypeAdapter, registered with Gson for the boxed Boolean type, maps JSON
 * booleans, numbers and strings to Boolean values, lets JSON null through as null, and writes
 * plain JSON booleans back.
 */
package com.facebook.internal.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BooleanTypeAdapterTest {

    /**
     * The adapter is registered for Boolean.class only, so read() asks Gson for Boolean.class to
     * make sure this adapter handles the input.
     */
    private final Gson gson = new GsonBuilder().registerTypeAdapter(Boolean.class, new BooleanTypeAdapter()).create();

    private Boolean read(String json) {
        return gson.fromJson(json, Boolean.class);
    }

    @Test
    public void readsBooleansNumbersStringsAndNull() {
        assertTrue(read("true"));
        assertFalse(read("false"));
        // Any non-zero number is true, so -1 reads as true and only 0 reads as false.
        assertTrue(read("-1"));
        assertFalse(read("0"));
        // Strings are not read as yes/no words: "no" gives true, while the upper-case "FALSE", "0"
        // and the empty string give false.
        assertTrue(read("\"no\""));
        assertFalse(read("\"FALSE\""));
        assertFalse(read("\"0\""));
        assertFalse(read("\"\""));
        assertNull(read("null"));
        assertEquals("true", gson.toJson(true, Boolean.class));
        assertEquals("null", gson.toJson(null, Boolean.class));
    }

    /**
     * An array is not a scalar the adapter accepts, so reading one must fail with
     * JsonSyntaxException instead of returning a value.
     */
    @Test(expected = JsonSyntaxException.class)
    public void arrayIsRejected() {
        read("[true]");
    }
}
