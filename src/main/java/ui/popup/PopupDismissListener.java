/*
 * Dismiss callback for a PopupWindow. It captures the popup's owner, anchor model, helper, content
 * view, config and anchor view at construction and, on dismiss, passes them in that order to the
 * static PopupMenuController.handleDismiss.
 */
package ui.popup;

import android.view.View;
import android.widget.PopupWindow;

import model.AnchorModel;

import menu.MenuConfig;
import menu.MenuHelper;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final PopupMenuController owner;
    public final AnchorModel anchor;
    public final MenuHelper helper;
    public final View contentView;
    public final MenuConfig config;
    public final View anchorView;

    public PopupDismissListener(PopupMenuController owner, AnchorModel anchor, MenuHelper helper, View contentView, MenuConfig config, View anchorView) {
        this.owner = owner;
        this.anchor = anchor;
        this.helper = helper;
        this.contentView = contentView;
        this.config = config;
        this.anchorView = anchorView;
    }

    @Override
    public final void onDismiss() {
        // The fields are final, so each dismissal reuses the values captured when the listener was
        // created.
        PopupMenuController.handleDismiss(owner, anchor, helper, contentView, config, anchorView);
    }
}
