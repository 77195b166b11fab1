/*
 * Checks that LoginConfig.Builder takes the user id from UserSession when built without arguments.
 * A build with explicit values stores them in the builder, so later plain builds repeat them,
 * while configs already built keep their own values.
 */
package net.garrimex.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import settings.UserSession;

public class LoginConfigTest {

    @Test
    public void builderDefaultsToTheSessionAndBuildWithValuesSticks() {
        // UserSession.userId is static, so it must be set before the first build for the builder
        // to pick up "7".
        UserSession.userId = "7";
        LoginConfig.Builder builder = new LoginConfig.Builder();
        LoginConfig plain = builder.build();
        assertEquals("7", plain.getUserId());
        assertNull(plain.getUserConfig());
        assertFalse(plain.isEnterpriseAuth());

        UserConfig config = new UserConfig();
        LoginConfig full = builder.build("8", config, true);
        // This build takes no arguments yet carries "8", config and true, because build("8",
        // config, true) updated the builder. The earlier plain config still reports "7".
        LoginConfig again = builder.build();
        assertEquals("8", again.getUserId());
        assertSame(config, again.getUserConfig());
        assertTrue(again.isEnterpriseAuth());
        assertEquals("7", plain.getUserId());
        assertEquals(full.getUserId(), again.getUserId());
    }
}
