/*
 * Attaches AdChoiceView to a FrameLayout using an AdChoiceInfo with size, icon URL and link URL,
 * with the URLs served by AdServerRule. It checks that the inner ImageView is sized from dp, that
 * the icon loads asynchronously, that a click opens the link with ACTION_VIEW, and that null info
 * adds no view.
 */
package w.i.ad.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ad.session.AdChoiceInfo;
import ads.core.DeviceInfoUtil;
import testing.AdServerRule;
import testing.Await;

@RunWith(RobolectricTestRunner.class)
public class AdChoiceViewTest {

    @Rule
    public final AdServerRule adServer = new AdServerRule();

    @Test
    public void attachAddsTheIconAndAClickOpensItsLink() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout group = new FrameLayout(activity);
        String icon = adServer.server.url("/icon.png");
        String link = adServer.server.url("/track/about-ads");

        // AdChoiceInfo(20, 10, ...) gives a width of 20 dp and a height of 10 dp, converted to
        // pixels with DeviceInfoUtil.dp2px as the next assertions show.
        new AdChoiceView(activity).attachTo(group, new AdChoiceInfo(20, 10, icon, link));
        AdChoiceView view = (AdChoiceView) group.getChildAt(0);
        ImageView image = (ImageView) view.getChildAt(0);
        assertEquals(DeviceInfoUtil.dp2px(activity, 20), image.getLayoutParams().width);
        assertEquals(DeviceInfoUtil.dp2px(activity, 10), image.getLayoutParams().height);
        // The icon arrives from the server asynchronously, so the test waits for the drawable.
        Await.until(() -> image.getDrawable() != null);

        image.performClick();
        // Robolectric records the intent the click started, so the test can read its action and
        // URI.
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(link, opened.getDataString());

        // Null info must add nothing, so the count stays at 1. An icon URL with a percent-escape
        // in its query still attaches a view, giving 2.
        new AdChoiceView(activity).attachTo(group, null);
        assertEquals(1, group.getChildCount());
        new AdChoiceView(activity).attachTo(group, new AdChoiceInfo(20, 10, icon + "?size=%41", link));
        assertEquals(2, group.getChildCount());
    }
}
