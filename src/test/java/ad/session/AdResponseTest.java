/*
 * Round-trips an AdResponse through Java object serialisation and checks that nested content
 * survives: an AdItem's ListStore config, its SerializableList material, the click trackers and
 * the error message. writeObject throws NotSerializableException when it reaches a
 * non-serialisable object, so the test also guards every nested type.
 */
package ad.session;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

import ads.core.ListStore;
import ads.core.SerializableList;

public class AdResponseTest {

    @Test
    public void survivesJavaSerialisation() throws Exception {
        AdResponse response = new AdResponse();
        AdResponse.AdItem item = new AdResponse.AdItem();
        item.config = new ListStore();
        item.config.primary.add("p1");
        item.material = new SerializableList<>();
        item.material.add("banner.png");
        response.adItems.add(item);
        response.clickTrackers.add("https://localhost/track/click");
        response.errorMessage = "none";

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(response);
        }
        // Reading the bytes back builds a new object graph, so the checks compare content rather
        // than identity.
        AdResponse copy = (AdResponse) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

        assertEquals("p1", copy.adItems.get(0).config.primary.get(0));
        assertEquals("banner.png", copy.adItems.get(0).material.get(0));
        assertEquals(response.clickTrackers, copy.clickTrackers);
        assertEquals("none", copy.errorMessage);
    }
}
