package w.i.ad.activity;

import android.app.Activity;

/**
 * The ad screen; the app going to the background from it is not reported.
 */
public class SPDInterstitialActivity extends Activity {
}
