/*
 * Shows a preloaded web view full screen and passes the ad's lifecycle to its RewardAdController.
 * onCreate finds the controller from the serialised ad data in the intent and takes the web view
 * cached for that request id. It then wires link taps to a click report plus link opening, and
 * reports shown. onDestroy disposes the controller, reports closed, unregisters it and destroys
 * the web view.
 */
package w.i.ad.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ad.session.RewardAdController;
import ad.session.SdkSettings;
import ads.core.AdActivityRegistry;
import ads.core.AdViewCache;
import ads.core.BaseEventAdapter;
import ads.core.LinkOpenCallback;
import ads.core.LinkOpener;
import ads.core.SafeWebView;
import w.i.ad.R;

/**
 * The HTML ad screen: shows the web view preloaded for the ad, and reports shown, clicked (the
 * link opens) and closed to the ad's controller.
 */
public class SPDInterstitialActivity extends Activity {
    private RewardAdController controller;
    private SafeWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spd_interstitial);
        SdkSettings adData = (SdkSettings) getIntent().getSerializableExtra("videoData");
        controller = AdActivityRegistry.getInstance().controllerFor(adData);
        // With no registered controller there is nothing to report to, so the screen finishes
        // before touching any view; controller then stays null and onDestroy skips its teardown.
        if (controller == null) {
            finish();
            return;
        }
        // Removing the entry under the cache's lock gives this screen sole ownership of the view.
        // A second screen for the same request id finds nothing and shows only the close button.
        synchronized (AdViewCache.instance.lock) {
            webView = AdViewCache.instance.webViews.remove(adData.requestId);
        }
        if (webView != null) {
            // A view can have only one parent, and addView throws if it still has one, so the view
            // is detached from wherever it was preloaded first.
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            ((FrameLayout) findViewById(R.id.ad_container)).addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            webView.setWebViewHost(new BaseEventAdapter() {
                @Override
                public void onSuccess(String url) {
                    controller.onAdClicked();
                    LinkOpener.open(SPDInterstitialActivity.this, null, url, new LinkOpenCallback());
                }
            });
        }
        findViewById(R.id.ad_close).setOnClickListener(v -> finish());
        controller.onAdShown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs only when onCreate got past the controller check; dispose comes before onAdClosed,
        // and the registry entry is removed last.
        if (controller != null) {
            controller.dispose();
            controller.onAdClosed();
            AdActivityRegistry.getInstance().remove(controller.requestId);
        }
        if (webView != null) {
            webView.destroy();
        }
    }
}
