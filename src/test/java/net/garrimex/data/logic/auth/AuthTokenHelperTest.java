/*
 * Tests the AuthTokenHelper singleton against a local AuthServer, which records each request's
 * appId, userId and serverToken. Results are announced both as an AuthTokenReadyEvent on the
 * default EventBus and as a USER_LOGIN dispatch carrying a status code. Both are recorded in
 * Host.events, so their order can be checked. setUp resets the static AppConfig, UserSession and
 * ApiUrls settings, and tearDown logs out, unregisters the host and stops the server.
 */
package net.garrimex.data.logic.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import net.garrimex.config.GarriMexContext;
import net.garrimex.data.event.AuthTokenReadyEvent;
import net.garrimex.event.Dispatcher;
import net.garrimex.event.EventType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import settings.ApiUrls;
import settings.AppConfig;
import settings.UserSession;
import standin.AuthServer;
import testing.Await;

@RunWith(RobolectricTestRunner.class)
public class AuthTokenHelperTest {

    public static class Host {
        /**
         * One shared list, so the tests can check that "ready" is recorded before the USER_LOGIN
         * entry.
         */
        final List<String> events = new ArrayList<>();

        @Subscribe
        public void onTokenReady(AuthTokenReadyEvent event) {
            events.add("ready");
        }
    }

    private final Host host = new Host();
    private AuthServer server;
    /**
     * This is a singleton shared by every test, which is why tearDown must log out to clear its
     * state.
     */
    private final AuthTokenHelper helper = AuthTokenHelper.getInstance();

    @Before
    public void setUp() throws Exception {
        GarriMexContext.getInstance().setContext(RuntimeEnvironment.getApplication());
        AppConfig.appId = "app-1";
        UserSession.userId = "42";
        UserSession.enterpriseAuth = false;
        server = new AuthServer(3600_000);
        ApiUrls.authToken = server.url();
        EventBus.getDefault().register(host);
        // Records the status in args[0]: the tests expect 1 after a successful fetch and -2 once
        // retries run out.
        Dispatcher.getInstance().register(EventType.USER_LOGIN, (type, args) -> host.events.add("login " + args[0]));
        // Resets the ENTERPRISE_AUTH handler on the shared Dispatcher before each test, since the
        // enterprise test installs its own.
        Dispatcher.getInstance().register(EventType.ENTERPRISE_AUTH, null);
        helper.setRequireCallback(true);
    }

    @After
    public void tearDown() {
        helper.logout();
        EventBus.getDefault().unregister(host);
        server.stop();
    }

    @Test
    public void loginFetchesTheTokenOnceThenReusesIt() throws Exception {
        // The first login sends one request with an empty serverToken outside enterprise mode and
        // stores a 64-character token.
        helper.login();
        Await.until(() -> host.events.size() == 2);
        assertEquals(List.of("ready", "login 1"), host.events);
        assertEquals(1, server.received().size());
        assertEquals("app-1", server.received().get(0).get("appId").getAsString());
        assertEquals("42", server.received().get(0).get("userId").getAsString());
        assertEquals("", server.received().get(0).get("serverToken").getAsString());
        assertEquals(64, UserSession.token.length());
        assertTrue(AuthTokenHelper.isTokenAvailable());

        // With the token blanked, a second login restores the same token without another request.
        // It posts "ready" again but no second USER_LOGIN.
        String token = UserSession.token;
        UserSession.token = "";
        helper.login();
        assertEquals(token, UserSession.token);
        assertEquals(List.of("ready", "login 1", "ready"), host.events);
        assertEquals(1, server.received().size());

        // Token availability depends on the current userId, so switching to "43" hides the token
        // fetched for "42".
        UserSession.userId = "43";
        assertFalse(AuthTokenHelper.isTokenAvailable());

        // Logging out user 42 keeps the token of user kim_42.
        UserSession.userId = "kim_42";
        helper.login();
        Await.until(AuthTokenHelper::isTokenAvailable);
        UserSession.userId = "42";
        helper.logout();
        UserSession.userId = "kim_42";
        assertTrue(AuthTokenHelper.isTokenAvailable());
        UserSession.userId = "42";
        assertFalse(AuthTokenHelper.isTokenAvailable());
    }

    @Test
    public void enterpriseModeAsksTheHostForItsToken() throws Exception {
        // In enterprise mode, login asks the host through ENTERPRISE_AUTH. The handler answers
        // with onAuthReady, and that value is sent as serverToken.
        UserSession.enterpriseAuth = true;
        Dispatcher.getInstance().register(EventType.ENTERPRISE_AUTH, (type, args) -> helper.onAuthReady("ent-token"));
        helper.login();
        Await.until(() -> host.events.contains("login 1"));
        assertEquals("ent-token", server.received().get(0).get("serverToken").getAsString());
        assertTrue(AuthTokenHelper.isTokenAvailable());
        // Availability also depends on the enterprise flag at the time of the check, not only at
        // login.
        UserSession.enterpriseAuth = false;
        assertFalse(AuthTokenHelper.isTokenAvailable());

        // onAuthReady with an empty value still triggers a request, and that request carries an
        // empty serverToken.
        helper.onAuthReady("");
        Await.until(() -> server.received().size() == 2);
        assertEquals("", server.received().get(1).get("serverToken").getAsString());
    }

    @Test
    public void failuresAreRetriedUpToTheLimit() throws Exception {
        // An empty appId makes every request fail. The helper then tries 10 times in total before
        // dispatching status -2.
        AppConfig.appId = "";
        helper.login();
        Await.until(() -> host.events.contains("login -2"));
        assertEquals(10, server.received().size());
        assertFalse(AuthTokenHelper.isTokenAvailable());
    }

    @Test
    public void aNewerRequestCancelsTheOlder() throws Exception {
        // The second fetch supersedes the first. Extra time and a main looper idle give any late
        // callback from the first a chance to run, yet only one "ready" and one "login 1" may
        // appear.
        helper.fetchTokenFromServer("first");
        helper.fetchTokenFromServer("second");
        Await.until(() -> host.events.contains("login 1"));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("ready", "login 1"), host.events);
    }

    @Test
    public void refreshLogsInAgainUntilLogout() throws Exception {
        // The server is replaced by one built with -1. After one refresh interval on the looper
        // clock, a second request must arrive.
        server.stop();
        server = new AuthServer(-1);
        ApiUrls.authToken = server.url();
        helper.login();
        Await.until(() -> server.received().size() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RefreshTokenHandler.refreshIntervalMs));
        Await.until(() -> server.received().size() == 2);

        // Logout clears the token and userId and stops refreshing, so three more intervals bring
        // no further requests.
        helper.logout();
        assertEquals("", UserSession.token);
        assertEquals("", UserSession.userId);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3 * RefreshTokenHandler.refreshIntervalMs));
        Thread.sleep(200);
        assertEquals(2, server.received().size());
    }
}
