/*
 * A Gson type adapter that reads booleans leniently: JSON booleans, null, numbers where nonzero
 * means true, and strings decided by parseBoolean. Writing emits only a JSON boolean or null, so a
 * value read from a number or a string is written back as true or false.
 */
package com.facebook.internal.common;

import android.text.TextUtils;

import com.google.gson.TypeAdapter;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class BooleanTypeAdapter extends TypeAdapter<Boolean> {
    public BooleanTypeAdapter() {
    }

    @Override
    public Boolean read(JsonReader jsonReader) throws IOException {
        JsonToken jsonToken = jsonReader.peek();
        switch (jsonToken) {
            case BOOLEAN:
                return jsonReader.nextBoolean();
            case NULL:
                jsonReader.nextNull();
                return null;
            case NUMBER:
                // nextInt turns 2 into true and 0 into false. A fractional number such as 1.5
                // makes nextInt throw instead of rounding.
                return jsonReader.nextInt() != 0;
            case STRING:
                return parseBoolean(jsonReader.nextString());
            default:
                // Arrays and objects end up here and are rejected.
                throw new JsonSyntaxException("Expected BOOLEAN or NUMBER but was " + jsonToken);
        }
    }

    @Override
    public void write(JsonWriter jsonWriter, Boolean value) throws IOException {
        // A null Boolean is written as JSON null rather than false.
        if (value == null) {
            jsonWriter.nullValue();
        } else {
            jsonWriter.value(value);
        }
    }

    /**
     * Null or empty gives false, "true" in any case gives true, and "0" or "false" in any case
     * gives false. Any other text, such as "yes" or "2", gives true.
     */
    public static boolean parseBoolean(String s) {
        return !TextUtils.isEmpty(s) && (s.equalsIgnoreCase("true") || (!s.equals("0") && !s.equalsIgnoreCase("false")));
    }
}
