/*
 * Either callback ends a request; items is a raw list, so callers cast its elements.
 */
package ads.core;

import java.util.ArrayList;

/**
 * Hears how an offer request ended: a status code with its message, or the AdInfo items.
 */
public interface ResultListener {
    void onStatus(int code, String message);

    void onItems(ArrayList items);
}
