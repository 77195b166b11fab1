/*
 * The varargs array is stored as given, and callers index it directly.
 */
package menu;

/**
 * A popup menu's items, top to bottom.
 */
public class MenuConfig {
    public final String[] items;

    public MenuConfig(String... items) {
        this.items = items;
    }
}
