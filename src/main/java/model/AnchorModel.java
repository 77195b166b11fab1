/*
 * xOffset and yOffset are fixed at construction; PopupMenuController sets and clears menuShown.
 */
package model;

/**
 * Where a popup menu opens below its anchor, and whether it is open.
 */
public class AnchorModel {
    public final int xOffset;
    public final int yOffset;
    public boolean menuShown;

    public AnchorModel(int xOffset, int yOffset) {
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }
}
