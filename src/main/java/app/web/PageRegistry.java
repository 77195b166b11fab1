/*
 * Maps page ids to ad slots under the class lock; getAdSlot returns null for an unknown id, and a
 * repeated put replaces the slot.
 */
package app.web;

import android.util.SparseArray;

import app.host.AdSlotConfig;

/**
 * The ad slot of each open page, put by the host that opens the page.
 */
public final class PageRegistry {
    private static final SparseArray<AdSlotConfig> adSlots = new SparseArray<>();

    public static synchronized void put(int pageId, AdSlotConfig adSlot) {
        adSlots.put(pageId, adSlot);
    }

    public static synchronized AdSlotConfig getAdSlot(int pageId) {
        return adSlots.get(pageId);
    }
}
