package ads.core;

/**
 * Callback contract for events, errors and lifecycle; implementers supply every method.
 */
public interface EventSink {
	void onEvent(int type, String message);

	void setCode(int code);

	void setStatus(int status);

	void reset();

	void start();

	void stop();

	void setName(String name);

	void pause();

	void resume();

	void flush();

	void close();

	void clear();
	
	void onError(int code, String error);

	void dispose();
}
