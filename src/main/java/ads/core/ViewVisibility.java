/*
 * Decides whether a view counts as visible on screen. isViewVisible runs cheap checks first: the
 * view is attached, shown, in a visible window, larger than 10 px each way and at alpha 0.9 or
 * more. It then measures how much of the view's on-screen rectangle is not covered by views drawn
 * after it and requires at least half. Finally it checks that the screen is on and that no
 * keyguard blocks the window. collectSiblingRects and collectVisibleRects find the covering
 * rectangles, and computeCoveredArea returns the area of their union.
 */
package ads.core;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Rect;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public final class ViewVisibility {
    /**
     * Computes the union area by coordinate compression: the sorted edges cut the plane into a
     * grid of cells, each cell inside some rectangle is flagged, and the flagged cell areas are
     * summed, so overlaps count only once. For (0,0,10,10) and (5,5,15,15), both axes become
     * 0,5,10,15 and seven 5x5 cells are flagged, giving 175, which is 100 + 100 minus the 25
     * overlap. An empty vector gives 0.
     */
    public static int computeCoveredArea(Vector<Rect> rectVector) {
        int val = 0;
        int len = rectVector.size();
        int[] xp = new int[len * 2];
        int[] yp = new int[len * 2];
        boolean[][] flag = new boolean[len * 2][len * 2];
        int xc = 0;
        int yc = 0;
        for (int i = 0; i < len; ++i) {
            Rect rc = rectVector.elementAt(i);
            // Each rectangle adds two x edges and two y edges, so both arrays are filled exactly.
            xp[xc++] = rc.left;
            xp[xc++] = rc.right;
            yp[yc++] = rc.bottom;
            yp[yc++] = rc.top;
        }
        Arrays.sort(xp);
        Arrays.sort(yp);
        for (int i = 0; i < len; ++i) {
            Rect rc = rectVector.elementAt(i);
            int xl = findIndex(xp, rc.left);
            int xr = findIndex(xp, rc.right);
            int yt = findIndex(yp, rc.top);
            int yb = findIndex(yp, rc.bottom);
            // Cell j spans xp[j-1] to xp[j], so marking starts at the index after the left edge
            // and ends at the right edge; row and column 0 are never flagged.
            for (int j = xl + 1; j <= xr; ++j)
                for (int k = yt + 1; k <= yb; ++k)
                    flag[j][k] = true;
        }
        for (int i = 0; i < len * 2; ++i) {
            for (int j = 0; j < len * 2; ++j) {
                // Index 0 is never flagged, so the i-1 and j-1 lookups are evaluated only for
                // indexes of 1 or more.
                val += flag[i][j] ? ((xp[i] - xp[i - 1]) * (yp[j] - yp[j - 1])) : 0;
            }
        }

        return val;
    }

    /**
     * Binary search over a sorted array that returns an index holding val, or -1 when val is
     * absent. With repeated values it returns whichever match it meets first, for example 1 when
     * searching for 0 in {0,0,10,10}.
     */
    public static int findIndex(int[] arr, int val) {
        int lo, hi;

        lo = 0;
        hi = arr.length;

        while (lo < hi) {
            int mid = lo + (hi - lo) / 2;
            if (arr[mid] == val)
                return mid;
            else if (arr[mid] > val)
                hi = mid;
            else
                lo = mid + 1;
        }

        /* not found */
        return -1;
    }

    public static boolean isViewVisible(View view) {
        if (null == view) {
            return false;
        } else if (null == view.getParent()) {
            return false;
        } else if (!view.isShown()) {
            return false;
        } else if (view.getWindowVisibility() != View.VISIBLE) {
            return false;
        } else if (view.getMeasuredWidth() <= 10 || view.getMeasuredHeight() <= 10) {
            return false;
        } else if (view.getAlpha() < 0.9f) {
            return false;
        } else {
            // Get adView position on screen.
            Rect viewPos = new Rect();
            if (view.getGlobalVisibleRect(viewPos)) {
                // Compute how much screen area is covered by other views.
                Context context;
                // An Activity context is preferred because only an Activity window exposes the
                // keyguard-related window flags read below. Otherwise the parent's context is
                // tried, falling back to the view's own context.
                if (view.getContext() instanceof Activity) {
                    context = view.getContext();
                } else {
                    try {
                        context = ((ViewGroup) view.getParent()).getContext();
                    } catch (Throwable t) {
                        context = view.getContext();
                    }
                }

                Vector<Rect> occupyPositions = collectSiblingRects(view);
                int areaCoveredByOtherViews = computeCoveredArea(occupyPositions);

                // Compute how much maximum area current adView can cover(if it's in front of all other views in the same hierarchy).
                occupyPositions.add(viewPos);
                int totalAreaToCover = computeCoveredArea(occupyPositions);

                // Compute the delta if we add current adView in to the hierarchy.
                int areaToCover = totalAreaToCover - areaCoveredByOtherViews;
                int areaOnScreen = view.getMeasuredWidth() * view.getMeasuredHeight();
                // The divisor is the full measured size, so clipping also lowers the ratio. An
                // uncovered 100x60 visible part of a 100x100 view gives 0.6 and passes; a 40x100
                // part gives 0.4 and fails.
                float visibleness = (float) areaToCover / areaOnScreen;
                if(visibleness * 100  < 50) {
                    return false;
                }

                // Is screen on
                boolean isScreenOn = isScreenOn(context);
                if(!isScreenOn) {
                    return false;
                }

                // Caution, maybe we can't get keyguard manager in some special cases.
                boolean isKeyguardRestricted = false;
                // Keys: kgr records whether the keyguard is locked, wt the window type, and wfdkg
                // and wfswl the dismiss-keyguard and show-when-locked flags as "1" or "0". If the
                // keyguard lookup throws before the first put, the map stays empty and the view is
                // treated as not restricted.
                Map<String, String> map = new HashMap<>();
                try {
                    KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                    map.put("kgr", String.valueOf(km != null && km.isKeyguardLocked()));

                    // Only activity's window can provide window flags.
                    if(context instanceof Activity) {
                        Window activityWindow = ((Activity) context).getWindow();
                        if (activityWindow != null) {
                            int flags = activityWindow.getAttributes().flags;
                            map.put("wt", Integer.toString(activityWindow.getAttributes().type));
                            map.put("wfdkg", String.valueOf((flags & WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD) > 0 ? "1" : "0"));
                            map.put("wfswl", String.valueOf((flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) > 0 ? "1" : "0"));
                        }
                    }
                } catch (Exception e) {
                }

                if(!map.isEmpty()) {
                    String wfDismKg = map.get("wfdkg");
                    String wfShowWhenLock = map.get("wfswl");
                    String kgr = map.get("kgr");

                    // Either window flag lets the window show over the keyguard, so a locked
                    // keyguard restricts the view only when neither flag is set.
                    if((wfDismKg != null && wfDismKg.equals("1"))
                            || (wfShowWhenLock != null && wfShowWhenLock.equals("1"))) {
                        // The activity can be shown even while the keyguard is on.
                    } else {
                        if(kgr != null && kgr.equals("true")) {
                            isKeyguardRestricted = true;
                        }
                    }
                } else {
                    isKeyguardRestricted = false;
                }

                if(isKeyguardRestricted) {
                    return false;
                }

                // The condition of keyguard restricted.
                if(!map.isEmpty()) {
                    // When both window flags are set and the keyguard is locked, the view still
                    // counts as not visible.
                    if((map.get("wfdkg") != null && map.get("wfdkg").equals("1"))
                            && (map.get("wfswl") != null && map.get("wfswl").equals("1"))
                            && (map.get("kgr") != null && map.get("kgr").equals("true"))) {

                        return false;
                    }
                }
                return true;
            } else {
                return false;
            }
        }
    }

    public static boolean isScreenOn(Context context) {

        // Returns true when there is no context or the power service lookup fails, so an unknown
        // screen state never hides a view.
        boolean defaultTrue = true;
        if (context == null) {
            return defaultTrue;
        } else {
            try {
                return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive();
            } catch (Throwable t) {
                return defaultTrue;
            }
        }
    }

    /**
     * Returns the on-screen rectangles a view actually paints. A hidden or fully transparent view
     * gives none, and a ViewGroup with an absent or transparent background gives its children's
     * rectangles. Any other view gives its own global visible rectangle, when it has one.
     */
    public static Vector<Rect> collectVisibleRects(View view) {
        Vector<Rect> rects = new Vector<Rect>();
        // Only when "view" is not transparent and shown we need to count its area.
        if (view.isShown() && view.getAlpha() > 0) {
            // if "view" is a ViewGroup with transparent background, then we need to continue
            // to count its children, otherwise we can skip the detail procedure.
            boolean countWholeView = view instanceof ViewGroup &&
                    (view.getBackground() == null
                            || view.getBackground().getAlpha() <= 0);
            if (countWholeView) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i) {
                    rects.addAll(collectVisibleRects(((ViewGroup) view).getChildAt(i)));
                }
            } else {
                Rect rect = new Rect();
                if (view.getGlobalVisibleRect(rect)) {
                    rects.add(rect);
                }
            }
        }
        return rects;
    }

    // Collect where siblings of "view" are on screen recursively.
    public static Vector<Rect> collectSiblingRects(View view) {
        Vector<Rect> rects = new Vector<Rect>();
        if (view.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view.getParent();
            // Only siblings after the view in child order are collected, since by default they
            // draw on top of it; the recursion on the parent then adds each ancestor's later
            // siblings, up to the root.
            int idx = parent.indexOfChild(view);
            for (int i = idx + 1; i < parent.getChildCount(); ++i) {
                rects.addAll(collectVisibleRects(parent.getChildAt(i)));
            }
            rects.addAll(collectSiblingRects(parent));
        }
        return rects;
    }
}
