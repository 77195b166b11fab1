/*
 * Shows a PopupMenuController over a Button anchor and checks its state. Showing sets the
 * AnchorModel's menuShown flag and the view's selected state, clicking a row reports its index and
 * label to the MenuHelper callback, and that click also dismisses the popup and undoes both flags.
 */
package ui.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import menu.MenuConfig;
import menu.MenuHelper;
import model.AnchorModel;

@RunWith(RobolectricTestRunner.class)
public class PopupMenuControllerTest {

    @Test
    public void showsAtTheAnchorAndDismissClearsWhatShowingSet() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button anchorView = new Button(activity);
        activity.setContentView(anchorView);
        AnchorModel anchor = new AnchorModel(0, 8);
        List<String> picked = new ArrayList<>();
        PopupMenuController controller = new PopupMenuController();

        // Items keep their MenuConfig order, so "Share" is index 0 and "Report" is index 1.
        controller.show(anchorView, anchor, new MenuConfig("Share", "Report"), new MenuHelper((index, item) -> picked.add(index + " " + item)));
        assertTrue(controller.isShowing());
        assertTrue(anchor.menuShown);
        assertTrue(anchorView.isSelected());

        // The popup's content view is expected to be a ViewGroup with one child per item, so child
        // 1 is "Report" and the callback gets "1 Report".
        ViewGroup rows = (ViewGroup) controller.popupWindow.getContentView();
        rows.getChildAt(1).performClick();
        assertEquals(List.of("1 Report"), picked);
        // Dismissing must also null popupWindow, not just hide it.
        assertFalse(controller.isShowing());
        assertNull(controller.popupWindow);
        assertFalse(anchor.menuShown);
        assertFalse(anchorView.isSelected());
    }
}
