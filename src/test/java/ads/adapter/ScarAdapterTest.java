/*
 * Drives ScarAdapter's loads under Robolectric and checks what the listeners hear and what the
 * adapter keeps. Heard turns each load callback into a line tagged with its kind, added to the
 * shared heard list. errors collects whatever the adapter passes to its first constructor
 * argument. Results only arrive once the main looper is idled, so the first test asserts state
 * both before and after idling.
 */
package ads.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.unity3d.scar.adapter.common.g;
import com.unity3d.scar.adapter.common.h;
import com.unity3d.scar.adapter.common.i_2;
import com.unity3d.scar.adapter.common.m_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import adload.AdMetadata;
import scarads.ScarAd;

@RunWith(RobolectricTestRunner.class)
public class ScarAdapterTest {

    private final List<String> heard = new ArrayList<>();
    /**
     * Filled through errors::add by the adapter; the failed-load test expects exactly one entry.
     */
    private final List<m_2> errors = new ArrayList<>();

    /** Hears one kind of ad's load. */
    class Heard implements g, h, i_2 {
        final String kind;

        Heard(String kind) {
            this.kind = kind;
        }

        @Override
        public void onAdLoaded() {
            heard.add(kind + " loaded");
        }

        @Override
        public void onAdFailedToLoad(int code, String message) {
            heard.add(kind + " failed " + message);
        }
    }

    @Test
    public void loadsShareTheConfigAndKeepFullScreenAdsByPlacement() {
        Context context = RuntimeEnvironment.getApplication();
        ScarAdapter adapter = new ScarAdapter(errors::add, "4.2.0");
        RelativeLayout layout = new RelativeLayout(context);
        adapter.c(context, layout, new AdMetadata("banner-1"), 320, 50, new Heard("banner"));
        adapter.e(context, new AdMetadata("int-1"), new Heard("interstitial"));
        adapter.f(context, new AdMetadata("video-1"), new Heard("rewarded"));
        // Nothing is kept before the looper runs, because the loads complete only when idle()
        // processes the main looper.
        assertTrue(adapter.b.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("banner loaded", "interstitial loaded", "rewarded loaded"), heard);
        assertEquals(1, layout.getChildCount());
        // Two entries, under the interstitial and rewarded placement ids; the banner instead
        // becomes the layout's only child, and no entry exists for banner-1.
        assertEquals(2, adapter.b.size());
        ScarAd interstitialAd = (ScarAd) adapter.b.get("int-1");
        // One config instance is reached through adapter.a and through both kept ads, and it
        // reports the version given to the constructor.
        assertSame(adapter.a.config, interstitialAd.config);
        assertSame(interstitialAd.config, ((ScarAd) adapter.b.get("video-1")).config);
        assertEquals("4.2.0", interstitialAd.config.getVersionInfo().getVersion());
        assertFalse(adapter.b.containsKey("banner-1"));
    }

    @Test
    public void aFailedLoadKeepsNothing() {
        ScarAdapter adapter = new ScarAdapter(errors::add, "4.2.0");
        // An empty placement id makes the load fail with a message, passes one error to the
        // constructor's sink and keeps nothing.
        adapter.e(RuntimeEnvironment.getApplication(), new AdMetadata(""), new Heard("interstitial"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("interstitial failed missing placement id"), heard);
        assertEquals(1, errors.size());
        assertTrue(adapter.b.isEmpty());
    }
}
