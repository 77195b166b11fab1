/*
 * Calls each JniHelper.getName overload. The two-string form must return its value, and only the
 * callback form with a real callback must deliver exactly one value. The other two calls must
 * merely not throw.
 */
package a.a.alaz.c;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class JniHelperTest {

    @Test
    public void theThreeFormsOfGetName() {
        assertEquals("大妹子", JniHelper.getName("a", "b"));
        List<String> results = new ArrayList<>();
        JniHelper.getName("a", results::add);
        JniHelper.getName("a", "b", 1);
        JniHelper.getName("a", (a.a.alaz.acallb.OnJniCallback) null);
        assertEquals(List.of("6666"), results);
    }
}
