/*
 * Serializable holder of two raw lists, with no behaviour.
 */
package ads.core;

import java.io.Serializable;
import java.util.ArrayList;

public final class ListStore implements Serializable {
	public ArrayList primary = new ArrayList();
	public ArrayList secondary = new ArrayList();
}
