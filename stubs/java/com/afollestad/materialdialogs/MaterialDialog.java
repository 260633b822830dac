/*
 * Stand-in for com.afollestad.materialdialogs.MaterialDialog and its Builder (material-dialogs
 * 0.9.x, served only on the old com.android.support library). Written from the app's callers:
 * Builder.title/content/positiveText/negativeText/onPositive/onNegative/items/
 * itemsCallbackMultiChoice/show and MaterialDialog.dismiss. show() builds and shows a real
 * android.app.AlertDialog with that content and calls the callbacks from its buttons.
 */
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.TreeSet;

public class MaterialDialog {

    /** Called when a dialog button is pressed. */
    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    /**
     * Called with the checked items (indices in ascending order and their texts) when the
     * positive button confirms a multi-choice list.
     */
    public interface ListCallbackMultiChoice {
        boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text);
    }

    private final Builder builder;
    private final AlertDialog dialog;

    private MaterialDialog(Builder builder) {
        this.builder = builder;
        Context context = builder.context;
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        if (builder.title != null) {
            alert.setTitle(builder.title);
        }
        // A content message appears only when there are no items, while the library's dialog shows
        // the content above its list.
        if (builder.items != null && builder.multiChoiceCallback != null) {
            boolean[] checked = new boolean[builder.items.length];
            for (int index : builder.selected) {
                if (index >= 0 && index < checked.length) {
                    checked[index] = true;
                }
            }
            alert.setMultiChoiceItems(builder.items, checked, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface d, int which, boolean isChecked) {
                    if (isChecked) {
                        builder.selected.add(which);
                    } else {
                        builder.selected.remove(which);
                    }
                }
            });
        } else if (builder.items != null) {
            alert.setItems(builder.items, null);
        } else if (builder.content != null) {
            alert.setMessage(builder.content);
        }
        if (builder.positiveText != null || builder.multiChoiceCallback != null) {
            CharSequence text = builder.positiveText != null ? builder.positiveText : context.getText(android.R.string.ok);
            alert.setPositiveButton(text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    onButton(DialogAction.POSITIVE);
                }
            });
        }
        if (builder.negativeText != null) {
            alert.setNegativeButton(builder.negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    onButton(DialogAction.NEGATIVE);
                }
            });
        }
        dialog = alert.create();
    }

    private void onButton(DialogAction action) {
        if (action == DialogAction.POSITIVE) {
            if (builder.multiChoiceCallback != null) {
                Integer[] which = builder.selected.toArray(new Integer[0]);
                CharSequence[] text = new CharSequence[which.length];
                for (int i = 0; i < which.length; i++) {
                    text[i] = builder.items[which[i]];
                }
                builder.multiChoiceCallback.onSelection(this, which, text);
            }
            if (builder.onPositive != null) {
                builder.onPositive.onClick(this, action);
            }
        } else if (action == DialogAction.NEGATIVE && builder.onNegative != null) {
            builder.onNegative.onClick(this, action);
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {
        protected final Context context;
        protected CharSequence title;
        protected CharSequence content;
        protected CharSequence positiveText;
        protected CharSequence negativeText;
        protected CharSequence[] items;
        protected SingleButtonCallback onPositive;
        protected SingleButtonCallback onNegative;
        protected ListCallbackMultiChoice multiChoiceCallback;
        protected final TreeSet<Integer> selected = new TreeSet<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int titleRes) {
            this.title = context.getText(titleRes);
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(int positiveRes) {
            this.positiveText = context.getText(positiveRes);
            return this;
        }

        public Builder negativeText(int negativeRes) {
            this.negativeText = context.getText(negativeRes);
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        /** The list entries, from a string-array resource. */
        public Builder items(int itemsRes) {
            this.items = context.getResources().getTextArray(itemsRes);
            return this;
        }

        /** Shows the items with check boxes, the given indices checked at first. */
        public Builder itemsCallbackMultiChoice(Integer[] selectedIndices, ListCallbackMultiChoice callback) {
            selected.clear();
            if (selectedIndices != null) {
                for (Integer index : selectedIndices) {
                    if (index != null) {
                        selected.add(index);
                    }
                }
            }
            this.multiChoiceCallback = callback;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
