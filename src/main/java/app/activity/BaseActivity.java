/*
 * Base screen that builds a service component and a presenter when created, hands the presenter's
 * view to the window, and forwards toolbar, message and alert calls to that presenter. It also
 * tells background moves from foreground moves. A static flag, set when this code starts another
 * activity, works with window focus to decide in onStop whether leaving counts as going to the
 * background, and onStart reports the return. The snackbar handed in through setSnackbar is
 * dismissed on pause.
 */
package app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import d.f.a.contract.BaseView;
import d.f.a.presenter.BasePresenter;
import d.f.a.service.ServiceLocator;

public abstract class BaseActivity extends AppCompatActivity implements BaseView {

    protected BasePresenter presenter;
    protected ServiceLocator component;
    private Snackbar snackbar;
    /**
     * Static, so every instance shares it: startActivity or startActivityForResult here sets it,
     * and the next focus loss clears it in whichever instance sees that loss.
     */
    private static boolean startingActivity;
    private boolean stopped;
    private boolean focused;
    private boolean pending;

    protected abstract ServiceLocator createComponent();

    protected abstract BasePresenter createPresenter(BaseView view);

    private void setupPresenter() {

        // create presenter
        //--------------------------------------
        presenter = createPresenter(this);

        // set view at presenter
        //--------------------------------------
        setContentView(presenter.getView());
        presenter.onViewCreated();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The component is created before the presenter, so it already exists when createPresenter
        // runs.
        initComponent();
        setupPresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    @Override
    public boolean isBusy() {
        return false;
    }

    protected void refreshPresenter() {
        presenter.refresh();
    }

    @Override
    public String getScreenName() {
        return "";
    }

    public final void setToolbarTitle(CharSequence title) {
        presenter.setToolbarTitle(title);
    }

    public void showMessage(String message) {
        presenter.showMessage(message);
    }

    public void showErrorMessage(String message) {
        presenter.showErrorMessage(message);
    }

    public void showAlert(String message) {
        presenter.showAlert(message);
    }

    @Override
    public void setSnackbar(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    @Override
    public final View getView() {
        return presenter.getView();
    }

    @Override
    public final BaseActivity getBaseActivity() {
        return this;
    }

    public BaseActivity getActivity() {
        return this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (wasStopped()) {
            stopped = false;
            onForegrounded();
        }
    }

    protected void onBackgrounded() {}

    protected void onForegrounded() {}

    public static boolean isStartingActivity() {
        return startingActivity;
    }

    public static void setStartingActivity(boolean starting) {
        startingActivity = starting;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // If the window still counts as focused, the stop follows a focus loss that was forced to
        // count as focused, so it is not a move to the background. For example, when home is
        // pressed, focus is lost with no flag set, focused becomes false, stopped becomes true and
        // onBackgrounded runs.
        if (!isFocused()) {
            stopped = true;
            onBackgrounded();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        focused = hasFocus;
        // A focus loss right after starting another activity is treated as staying focused, so the
        // onStop that follows skips onBackgrounded; both flags are cleared so that only this one
        // loss is absorbed.
        if ((isPending() || isStartingActivity()) && !hasFocus) {
            pending = false;
            startingActivity = false;
            focused = true;
        }
        super.onWindowFocusChanged(hasFocus);
    }

    protected void releasePresenter() {
        presenter.release();
    }

    public void initComponent() {
        component = createComponent();
    }



    @Override
    public void startActivity(Intent intent) {
        startingActivity = true;
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        startingActivity = true;
        super.startActivityForResult(intent, requestCode);
    }

    public boolean wasStopped() {
        return stopped;
    }

    public boolean isPending() {
        return pending;
    }

    public boolean isFocused() {
        return focused;
    }
}
