/*
 * Round-trips the protobuf message ByteStringStore through its wire bytes and checks that empty
 * input parses to a message whose data is empty.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.google.protobuf.ByteString;

import org.junit.Test;

import unnamed.ByteStringStoreOuterClass.ByteStringStore;

public class ByteStringStoreTest {

    @Test
    public void buildsSerializesAndParsesBack() throws Exception {
        ByteString data = ByteString.copyFromUtf8("stored bytes");
        byte[] wire = ByteStringStore.newBuilder().setData(data).build().toByteArray();

        assertEquals(data, ByteStringStore.parseFrom(wire).getData());
        // An empty byte array is a valid encoding of a message with every field unset, so parsing
        // it succeeds and data keeps its empty default.
        assertEquals(ByteString.EMPTY, ByteStringStore.parseFrom(new byte[0]).getData());
    }
}
