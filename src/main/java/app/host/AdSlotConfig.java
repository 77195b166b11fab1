/*
 * An immutable pair of placement and theme that serializes to a two-key JSON object.
 */
package app.host;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ad slot of a page: which placement it shows and in which theme.
 */
public final class AdSlotConfig {
    public final String placementId;
    public final String theme;

    public AdSlotConfig(String placementId, String theme) {
        this.placementId = placementId;
        this.theme = theme;
    }

    public JSONObject toJson() {
        try {
            // With org.json, a null placementId or theme is left out of the object; put only
            // throws for non-finite numbers, so the null return is not expected here.
            return new JSONObject().put("placementId", placementId).put("theme", theme);
        } catch (JSONException e) {
            return null;
        }
    }
}
