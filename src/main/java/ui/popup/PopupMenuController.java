/*
 * Keeps at most one open popup per controller. show dismisses any current popup, builds the rows
 * through MenuHelper with dismiss as the after-pick action, and installs a PopupDismissListener
 * built from the same arguments that handleDismiss takes. handleDismiss clears the anchor's marks
 * and the window reference.
 */
package ui.popup;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import menu.MenuConfig;
import menu.MenuHelper;
import model.AnchorModel;

/**
 * Shows a menu in a PopupWindow below its anchor. Showing marks the anchor selected and the menu
 * shown; dismissing clears both.
 */
public final class PopupMenuController {
    public PopupWindow popupWindow;

    public void show(View anchorView, AnchorModel anchor, MenuConfig config, MenuHelper helper) {
        // Dismissing first stops a second show from leaving the earlier window open and its anchor
        // still marked.
        dismiss();
        View contentView = helper.createView(anchorView.getContext(), config, this::dismiss);
        PopupWindow window = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setOnDismissListener(new PopupDismissListener(this, anchor, helper, contentView, config, anchorView));
        popupWindow = window;
        anchor.menuShown = true;
        anchorView.setSelected(true);
        // The marks are set before the window opens below the anchor, shifted by the model's
        // offsets.
        window.showAsDropDown(anchorView, anchor.xOffset, anchor.yOffset);
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public static void handleDismiss(PopupMenuController owner, AnchorModel anchor, MenuHelper helper, View contentView, MenuConfig config, View anchorView) {
        anchor.menuShown = false;
        anchorView.setSelected(false);
        // Nulling the reference makes isShowing return false and a later dismiss do nothing.
        owner.popupWindow = null;
    }
}
