/*
 * Immutable, serializable record of the advertised app's store details; every field is final and
 * set by the single constructor.
 */
package ad.session;

import java.io.Serializable;

/** The advertised app, as the offer describes it. */
public final class AppInfo implements Serializable {
    public final String pkgName;
    public final String icon;
    public final String description;
    public final String name;
    /**
     * rating and storeRating are kept as two separate doubles, while installs and size stay text,
     * so nothing is parsed here.
     */
    public final double rating;
    public final double storeRating;
    public final String installs;
    public final String size;
    public final String appType;

    public AppInfo(String pkgName, String icon, String description, String name, double rating,
                   double storeRating, String installs, String size, String appType) {
        this.pkgName = pkgName;
        this.icon = icon;
        this.description = description;
        this.name = name;
        this.rating = rating;
        this.storeRating = storeRating;
        this.installs = installs;
        this.size = size;
        this.appType = appType;
    }
}
