/*
 * An ArrayList with a fixed serialVersionUID, so its serialized form stays readable across builds.
 */
package ads.core;

import java.util.ArrayList;

/**
 * A list that travels in an Intent; its elements must be Serializable too.
 */
public final class SerializableList<E> extends ArrayList<E> {
    private static final long serialVersionUID = 1L;
}
