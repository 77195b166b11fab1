/*
 * Checks that SecureCipher round-trips text and that its key and IV depend only on the root domain
 * of the URL: the key is the first 16 characters of that domain's MD5 hex and the IV is the rest.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecureCipherTest {

    @Test
    public void encryptThenDecryptGivesTheText() throws Exception {
        // The text is long and not plain ASCII, so the round trip covers multi-byte characters and
        // more than one short block.
        String text = "{\"event\":\"打点\",\"n\":" + "x".repeat(200) + "}";
        String url = "https://api.example.com/stat/log";
        String encrypted = SecureCipher.encrypt(text, url);
        assertNotEquals(text, encrypted);
        assertEquals(text, SecureCipher.decrypt(encrypted, url));
        // A different URL under the same root domain decrypts as well, since the key comes from
        // the domain alone.
        assertEquals(text, SecureCipher.decrypt(encrypted, "https://www.example.com/other"));
    }

    @Test
    public void keyAndIvComeFromTheRootDomain() {
        assertEquals("example.com", SecureCipher.getRootDomain("https://a.b.example.com/x"));
        // For this host three labels are kept, and a host with no dots, such as localhost, yields
        // an empty string.
        assertEquals("test.com.cn", SecureCipher.getRootDomain("http://www.test.com.cn/"));
        assertEquals("company.com", SecureCipher.getRootDomain("https://a.company.com/x"));
        assertEquals("", SecureCipher.getRootDomain("http://localhost:8080/"));
        String md5 = SecureCipher.md5Hex("example.com");
        assertEquals(md5.substring(0, 16), SecureCipher.getKey("https://a.b.example.com/x"));
        assertEquals(md5.substring(16), SecureCipher.getIv("https://a.b.example.com/x"));
    }
}
