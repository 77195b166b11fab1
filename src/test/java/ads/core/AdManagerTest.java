/*
 * Checks SdkConfig's effects on the AdManager singleton and its helpers under Robolectric. The
 * first test installs a package named com.android.vending and binds the advertising-id service
 * intent to a local Binder. It then calls init and expects the manager ready, ThreadManager
 * started, the id fetched and a default referrer recorded. The second checks the setters and that
 * DebugLog writes under the SPDSDK tag only in debug mode. The third expects stopping an ordinary
 * activity to record an appToBack event, and stopping an ad screen not to. tearDown turns debug
 * mode off because SdkConfig is shared between tests.
 */
package ads.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Parcel;

import com.facebook.internal.lib.FBLib;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import ads.sdk.SdkConfig;
import events.EventRecord;
import events.EventStore;
import testing.Await;
import w.i.ad.activity.SPDInterstitialActivity;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        SdkConfig.getInstance().setDebugMode(false);
    }

    @Test
    public void initStartsTheSdkAndFetchesTheAdIdAndReferrer() throws Exception {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
        // The binder checks the caller's interface token, which throws SecurityException on a
        // mismatch. It then writes a no-exception header and the id string as the reply.
        Binder adIdService = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                reply.writeNoException();
                reply.writeString("ad-id-42");
                return true;
            }
        };
        // An intent with this action and package now binds to the local binder. The id may arrive
        // after init returns, hence the wait on InfoProvider below.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms"),
                new ComponentName("com.google.android.gms", "AdIdService"), adIdService);

        SdkConfig.getInstance().init(app, "adx-app-1");

        AdManager manager = AdManager.getInstance();
        assertTrue(manager.ready);
        assertEquals("adx-app-1", manager.appId);
        assertTrue(ThreadManager.initialized);
        Await.until(() -> "ad-id-42".equals(InfoProvider.instance.getInfo()));
        // With no referrer available, source and medium are expected as (not set), URL-encoded.
        assertEquals("utm_source=(not%20set)&utm_medium=(not%20set)", InstallReferrerTracker.instance.referrerUrl);
        assertEquals("3.7.6.1", SdkConfig.getInstance().getVersion());
    }

    @Test
    public void settersAndDebugLogging() {
        SdkConfig config = SdkConfig.getInstance();
        config.setAppId("other-app");
        config.setMuted(true);
        assertEquals("other-app", AdManager.getInstance().appId);
        assertTrue(AdManager.getInstance().muted);

        // Logged while debug mode is off, so it must not reach the log; only shown appears later.
        DebugLog.log("hidden");
        config.setDebugMode(true);
        assertTrue(AdManager.getInstance().testMode);
        DebugLog.log("shown");
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SPDSDK")) {
            messages.add(item.msg);
        }
        assertEquals(1, messages.size());
        // The message ends with ]:shown, so a bracketed prefix is written before the text.
        assertTrue(messages.get(0), messages.get(0).endsWith("]:shown"));
    }

    @Test
    public void goingToTheBackgroundIsReportedExceptFromAdScreens() {
        FBLib.onApplicationCreate(app);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SdkConfig.getInstance().init(app, "adx-app-1");

        // An SPDInterstitialActivity that is paused and stopped records no background event, while
        // a plain Activity doing the same records exactly one.
        Robolectric.buildActivity(SPDInterstitialActivity.class).setup().pause().stop();
        assertEquals(0, backgroundEvents());
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        assertEquals(1, backgroundEvents());
        FBLib.onApplicationTerminate(app);
    }

    /**
     * Counts events stored under 90-5 whose second field, split on the \1 control character, is
     * appToBack.
     */
    private static int backgroundEvents() {
        int count = 0;
        for (EventRecord record : new EventStore().getEvents("90-5")) {
            if (record.getContent().split("\1")[1].equals("appToBack")) {
                count++;
            }
        }
        return count;
    }
}
