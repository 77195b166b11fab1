package ads.core;

/**
 * Fetches the request's url, following redirects, and reports the outcome to the listener.
 *
 */
public final class RetryFetchTask extends BaseTask implements UrlFetcher.FetchCallback {
    public FetchRequest request;
    public TrackingListener listener;
    /**
     * Shared with UrlFetcher, which increments it for each followed redirect.
     */
    public int retryCount;

    /** Constructing tasks and input parameters. */
    public RetryFetchTask(FetchRequest request, TrackingListener listener) {
        this.request = request;

        this.listener = listener;
    }


    /**
     * work
     */
    @Override
    public final void work() {
        // Give up after 30 fetches
        if (retryCount < 30) {
            // Continue to the next layer to get link
            String targetUrl = request.baseUrl;
            // Counted before fetching; once it reaches 30, the next work() reports failure
            // instead.
            ++retryCount;
            UrlFetcher fetcher = new UrlFetcher();
            fetcher.url = targetUrl;

            fetcher.callback = this;
            fetcher.userAgent = request.userAgent;

            fetcher.fetch();
        } else {
            // Exit (exception)
            postFailure(request.baseUrl, "Maximum number of reached");
        }
    }

    /**
     * Posts the result to the main thread
     */
    public final void postResult(final String oriUrl, final String maskUrl) {
        // Listener calls always run on the main thread, while the fetch itself runs on the
        // caller's thread.
        ThreadManager.postToMain(new Runnable() {
            @Override
            public void run() {
                notifyResult(oriUrl, maskUrl);
            }
        });
    }

    /**
     * error
     */
    @Override
    public final void onError(Throwable e) {
        // Errors are posted without a url.
        postFailure(null, e.getMessage());
    }

    @Override
    public final void onFinish() {
    }

    /**
     * Delivers the result on the main thread
     */
    private final void notifyResult(String oriUrl, String maskUrl) {
        if (this.listener != null) {
            // Success passes the request's base url and the resolved url.
            this.listener.trackEventWithValue(oriUrl, maskUrl);
        }

    }

    /**
     * Failure notice
     */
    public final void postFailure(final String truthUrl, final String reason) {
        ThreadManager.postToMain(new Runnable() {
            @Override
            public void run() {
                notifyFailure(truthUrl, reason);
            }
        });

    }

    private final void notifyFailure(String truthUrl, String reason) {
        if (this.listener != null) {
            // Failure calls trackEvent without the url or the reason.
            this.listener.trackEvent();
        }
    }
}
