/*
 * Provides LoadListener with empty callbacks; subclasses may override only onComplete and
 * onFailure, the rest being final.
 */
package ads.core;

public abstract class BaseEventAdapter implements LoadListener {
	@Override
	final public void onStart() {
	}

	@Override
	final public void onCancel() {
	}

	@Override
	public void onComplete() {
	}

	@Override
	final public void onRelease() {
	}

	@Override
	public void onFailure(String error) {

	}
}
