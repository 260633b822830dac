/*
 * Holds one floating action menu, pinned to the top end corner, whose buttons act as on/off
 * toggles. setItems fills the menu and gives each button its start state from the app flags. A
 * click flips the button's selected state and hands the new state to the single registered
 * listener. initialize re-reads the flags for the current buttons, which brings them back in line
 * after the flags were changed elsewhere.
 */
package com.brimebex.connectedcar.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.R;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Map layer menu: a floating action menu whose buttons are toggles (zones, traffic, satellite...).
 * Each button's key is its tag under R.string.fabTagKey; its on/off state is the app flag of that
 * key (ConnectedCar.getFlags), which the listener stores when the user toggles it.
 */
public class FabLayout extends FrameLayout {

    /**
     * Told of each toggle with the button, its key and its new state. The screens name the call
     * differently; each implements the one it uses.
     */
    public interface FabButtonListener {
        default void onFabButtonToggled(FloatingActionButton fabButton, String fabLabel, boolean checked) {
        }

        default void onFabButtonClick(FloatingActionButton button, String tag, boolean isToggle) {
        }

        default void onFabItemClick(FloatingActionButton fab, String name, boolean enabled) {
        }
    }

    private final FloatingActionMenu menu;
    /**
     * The buttons of the latest setItems call, kept so initialize can resync them.
     */
    private final List<FloatingActionButton> items = new ArrayList<>();
    /**
     * Holds at most one listener; setting another replaces it. With null, clicks still flip the
     * buttons but nobody is told.
     */
    private FabButtonListener listener;

    public FabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        menu = new FloatingActionMenu(context);
        // A touch outside the open menu closes it.
        menu.setClosedOnTouchOutside(true);
        addView(menu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    /**
     * Replaces the menu's buttons; each shows the state stored under its key.
     */
    public void setItems(ArrayList<FloatingActionButton> buttons) {
        // Clearing both the menu and the list first makes a second call replace the buttons rather
        // than add to them.
        menu.removeAllMenuButtons();
        items.clear();
        for (final FloatingActionButton button : buttons) {
            items.add(button);
            menu.addMenuButton(button);
            button.setSelected(isOn(keyOf(button)));
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selected state is the toggle's only storage in this class. A click
                    // inverts it: an unselected button becomes selected, and the listener hears
                    // checked = true.
                    boolean checked = !button.isSelected();
                    button.setSelected(checked);
                    if (listener != null) {
                        String key = keyOf(button);
                        // All three callbacks run one after another with the same arguments. Each
                        // defaults to doing nothing, so a listener overrides only the one it uses.
                        listener.onFabButtonToggled(button, key, checked);
                        listener.onFabButtonClick(button, key, checked);
                        listener.onFabItemClick(button, key, checked);
                    }
                }
            });
        }
    }

    public void setOnFabButtonClickListener(FabButtonListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the stored state on every button and closes the menu.
     */
    public void initialize() {
        for (FloatingActionButton button : items) {
            button.setSelected(isOn(keyOf(button)));
        }
        // The menu closes with its animation.
        close();
    }

    public void close() {
        menu.close(true);
    }

    public void closeMenu() {
        close();
    }

    private static String keyOf(FloatingActionButton button) {
        Object tag = button.getTag(R.string.fabTagKey);
        // A button without a tag under R.string.fabTagKey gets an empty key.
        return tag == null ? "" : tag.toString();
    }

    private static boolean isOn(String key) {
        HashMap<String, Boolean> flags = ConnectedCar.getInstance().getFlags();
        // A missing flag map, or a missing or null entry, counts as off.
        Boolean value = flags == null ? null : flags.get(key);
        return value != null && value;
    }
}
