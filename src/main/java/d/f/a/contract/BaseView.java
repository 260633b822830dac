/*
 * Contract a screen offers to presenters and requests: its activity, name, root view, busy state
 * and snackbar.
 */
package d.f.a.contract;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import app.activity.BaseActivity;

public interface BaseView {
    BaseActivity getBaseActivity();

    String getScreenName();

    View getView();

    boolean isBusy();

    void setSnackbar(Snackbar snackbar);
}
