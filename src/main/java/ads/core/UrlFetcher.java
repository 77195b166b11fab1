package ads.core;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Fetches a single url without following redirects automatically and reports the outcome to the callback.
 */
public final class UrlFetcher {

	/**
	 * Notification of the results of the callback interface
	 */
	public static interface FetchCallback {
	}

	public String url;
	public String userAgent;
	/**
	 * The callback must be a RetryFetchTask; every notification below casts it to that type.
	 */
	public FetchCallback callback;

	/**
	 * GET this url. A market link redirect or a 200 response is posted as a result,
	 * any other redirect is fetched again for the retry task, other responses and
	 * errors are posted as failures.
	 */
	public final void fetch() {
		// Declared outside the try so the finally block can close whatever was opened before a
		// failure.
		HttpURLConnection conn = null;
		InputStreamReader reader = null;
		InputStream stream = null;

		// The label lets a redirect without a usable Location header leave the try. The finally
		// still runs, and the method then ends with the "Internal error" report.
		fetching:
		try {
			conn = (HttpURLConnection) new URL(
					UrlUtils.parseUri(url).toString()).openConnection();
		 // 600000 ms is ten minutes, for both connecting and reading.
		 conn.setConnectTimeout(600000);
		 conn.setReadTimeout(600000);
		 // Redirects are handled by hand below, so each hop's target can be checked for a market
		 // link.
		 conn.setInstanceFollowRedirects(false);


		// An empty agent falls back to the platform's http.agent property, and that value is
		// stored back into the field.
		if (TextUtils.isEmpty(userAgent)) {
			userAgent = System.getProperty("http.agent");
		}

		conn.setRequestProperty("User-Agent", userAgent);
		conn.connect();

		int respCode = conn.getResponseCode();
		if (respCode >= 300 && respCode < 400) {
			Set<Map.Entry<String, List<String>>> set = conn.getHeaderFields()
					.entrySet();
			// Header names match case-insensitively. The first Location with at least one value
			// decides the outcome and ends the method.
			for (Map.Entry<String, List<String>> entry : set) {
				if ("Location".equalsIgnoreCase(entry.getKey())) {
					if (entry.getValue() == null || entry.getValue().isEmpty()) {
						continue;
					}

					String fixedLocation = entry.getValue().get(0);
					String redirectedUrl = UrlUtils.resolveRedirect(respCode, fixedLocation);
					if(UrlUtils.isMarketLink(redirectedUrl)){
						if (callback != null) {
							RetryFetchTask task = (RetryFetchTask) callback;
							// A market link is reported against the request's baseUrl, not against
							// this hop's url.
							task.postResult(task.request.baseUrl, redirectedUrl);
						}
						return;
					}

					if (callback != null) {
						RetryFetchTask task = (RetryFetchTask) callback;
						// Each followed hop counts toward the task's retryCount, and at 30 the
						// task gives up as work() does. This path calls fetch() directly on the
						// same thread rather than going back through work().
						if (++task.retryCount >= 30) {
							task.postFailure(task.request.baseUrl, "Maximum number of reached");
							return;
						}
						UrlFetcher urlFetcher = new UrlFetcher();
						urlFetcher.url=redirectedUrl;
						urlFetcher.callback = task;
						urlFetcher.userAgent = task.request.userAgent;
						urlFetcher.fetch();
					}
					return;
				}
			}
			// no usable Location header: reported as an internal error
			break fetching;
		}

		// A 200 is reported with this hop's url, which after redirects is the last resolved
		// address.
		if (respCode == HttpURLConnection.HTTP_OK) {
			if (callback != null) {
				RetryFetchTask task = (RetryFetchTask) callback;
				task.postResult(task.request.baseUrl, url);
			}
			return;
		}

		// getInputStream throws for error codes, so the error body is read instead.
		try {
			stream = conn.getInputStream();
		} catch (Exception ex) {
			 stream = conn.getErrorStream();
		 }

			// The whole body, read 512 chars at a time, becomes the failure reason.
			reader = new InputStreamReader(stream, "utf-8");
			String errorMsg = null;
			int count;
			char buff[] = new char[512];
			StringBuilder strBuilder = new StringBuilder();
			while ((count = reader.read(buff)) != -1) {
				strBuilder.append(buff, 0, count);
			}
			errorMsg = strBuilder.toString();
			if (callback != null) {
				((RetryFetchTask) callback).postFailure(url, "code = " + respCode
						+ " , reason = " + errorMsg);
			}
			return;
		} catch (Throwable t) {
			// Any exception, including one while reading the body, falls through to the "Internal
			// error" report after cleanup.
		} finally {
			// This also runs on every return above, so an opened connection is disconnected on
			// every path.
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException ex) {
				}
			}

			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ex) {
				}
			}

			if (conn != null) {
				conn.disconnect();
			}
		}

		// Reached after break fetching or a caught Throwable.
		if (callback != null) {
			((RetryFetchTask) callback).postFailure(url, "Internal error");
		}
	}
}
