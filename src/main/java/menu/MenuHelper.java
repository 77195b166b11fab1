/*
 * Turns a MenuConfig into a white vertical LinearLayout with one padded black TextView per item. A
 * click on a row reports the row's position and text to the listener given at construction. It
 * then runs the caller's afterPick, which PopupMenuController uses to dismiss the popup.
 */
package menu;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds a menu's rows and tells its listener which one was picked.
 */
public class MenuHelper {

    public interface OnItemClickListener {
        void onItemClick(int index, String item);
    }

    private final OnItemClickListener listener;

    public MenuHelper(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** One row an item; a pick tells the listener, then runs afterPick. */
    public View createView(Context context, MenuConfig config, Runnable afterPick) {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < config.items.length; i++) {
            // The lambda captures this per-iteration final copy, so each row reports its own
            // position.
            final int index = i;
            TextView row = new TextView(context);
            row.setText(config.items[i]);
            row.setTextColor(Color.BLACK);
            row.setPadding(32, 24, 32, 24);
            row.setOnClickListener(v -> {
                listener.onItemClick(index, config.items[index]);
                afterPick.run();
            });
            list.addView(row);
        }
        return list;
    }
}
