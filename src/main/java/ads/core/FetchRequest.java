/*
 * A mutable holder: the url is fixed at construction, and the user agent may be set afterwards.
 */
package ads.core;

/**
 * A url to fetch, and the user agent to fetch it with (the platform's when empty).
 */
public final class FetchRequest {
    public final String baseUrl;
    public String userAgent;

    public FetchRequest(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
