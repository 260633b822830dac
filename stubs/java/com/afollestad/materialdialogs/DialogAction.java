/*
 * Stand-in for com.afollestad.materialdialogs.DialogAction (material-dialogs 0.9.x, served only
 * on the old com.android.support library): which button of a MaterialDialog was pressed.
 */
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE,
    NEUTRAL,
    NEGATIVE
}
