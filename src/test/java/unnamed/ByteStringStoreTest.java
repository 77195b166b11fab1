package unnamed;

import static org.junit.Assert.assertEquals;

import com.google.protobuf.ByteString;

import org.junit.Test;

public class ByteStringStoreTest {

    @Test
    public void buildsSerializesAndParsesBack() throws Exception {
        ByteString data = ByteString.copyFromUtf8("stored bytes");
        byte[] wire = ByteStringStoreOuterClass$ByteStringStore.newBuilder().setData(data).build().toByteArray();

        assertEquals(data, ByteStringStoreOuterClass$ByteStringStore.parseFrom(wire).getData());
        assertEquals(ByteString.EMPTY, ByteStringStoreOuterClass$ByteStringStore.parseFrom(new byte[0]).getData());
    }
}
