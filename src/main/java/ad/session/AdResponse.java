/*
 * Serializable holder for an ad reply: a list of items, each pairing a ListStore config with a
 * SerializableList material, plus click and impression tracker strings and an error message.
 */
package ad.session;

import ads.core.ListStore;
import ads.core.SerializableList;

import java.io.Serializable;
import java.util.ArrayList;

public final class AdResponse implements Serializable
{
    public static final class AdItem implements Serializable
    {
        public ListStore config;
        public SerializableList material;
    }

    public static final class AdGroup implements Serializable
    {
        public ArrayList<AdItem> itemList = new ArrayList<>();
        /**
         * A single item kept apart from itemList; null until assigned.
         */
        public AdItem item = null;
    }

    public ArrayList<AdItem> adItems = new ArrayList<>();

    public ArrayList<String> clickTrackers = new ArrayList<>();

    public ArrayList<String> impressTrackers = new ArrayList<>();

    public String errorMessage;
}
