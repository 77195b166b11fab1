/*
 * Empty marker interface: implementing it adds a type and no behavior.
 */
package ads.core;

public interface Marker {
}
