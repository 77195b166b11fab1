/*
 * Declares the callbacks an implementation receives for ad lifecycle, video playback progress and
 * errors, and for closing and disposal.
 */
package ads.core;

public interface EventSink {
	void onVideoError(int code, String message);

	void setCode(int code);

	void onVideoProgress(int percent);

	void onAdClosed();

	void onAdClicked();

	void onVideoSkipped();

	void onAdLoaded(String name);

	void onVideoStarted();

	void onVideoResumed();

	void onAdShown();

	void close();

	void onVideoCompleted();
	
	void onError(int code, String error);

	void dispose();
}
