/*
 * Callbacks for load start, success with a URL, completion, cancel, release and failure.
 */
package ads.core;

public interface LoadListener {

    void onStart();

    void onSuccess(String url);

    void onComplete();

    void onCancel();

    void onRelease();

    void onFailure(String str);

}
