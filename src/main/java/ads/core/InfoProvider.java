/*
 * A single shared holder; volatile makes a value set on one thread visible to readers on other
 * threads.
 */
package ads.core;

/**
 * Holds the advertising id once it is fetched ("" until then).
 */
public final class InfoProvider {
    public static final InfoProvider instance = new InfoProvider();

    private volatile String info = "";

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
