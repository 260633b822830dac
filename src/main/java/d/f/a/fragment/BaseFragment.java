/*
 * Base fragment that hands screen logic to a presenter. onCreateView creates the presenter with
 * this fragment as its view, takes its root view, creates the subclass's ServiceLocator, and only
 * then initializes the presenter, so initialize can already use the service. The BaseView view
 * method, reload and the message helpers forward to the presenter, which exists only after
 * onCreateView has run. Both activity launches set BaseActivity's starting flag before calling the
 * framework.
 */
package d.f.a.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import app.activity.BaseActivity;
import d.f.a.contract.BaseView;
import d.f.a.presenter.BasePresenter;
import d.f.a.service.ServiceLocator;

public abstract class BaseFragment extends Fragment implements BaseView {
    protected BasePresenter presenter;
    protected ServiceLocator service;
    /**
     * Last snackbar passed to setSnackbar; onPause dismisses it so it does not outlive the paused
     * screen.
     */
    private Snackbar snackbar;

    private void initService() {
        this.service = createService();
    }

    @Override
    public void setSnackbar(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    protected abstract ServiceLocator createService();

    @Override
    public String getScreenName() {
        return "";
    }

    /**
     * The screen's title; by default its screen name.
     */
    public String getTitle() {
        return getScreenName();
    }

    @Override
    public final View getView() {
        // Overrides Fragment.getView with the presenter's view; calling it before onCreateView
        // throws NullPointerException because presenter is still null.
        return this.presenter.getView();
    }

    @Override
    public boolean isBusy() {
        return false;
    }

    protected void reload() {
        this.presenter.reload();
    }

    protected final void showMessage(CharSequence charSequence) {
        this.presenter.showMessage(charSequence);
    }

    protected void showErrorMessage(String message) {
        this.presenter.showErrorMessage(message);
    }

    protected void showError(String message) {
        this.presenter.showError(message);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.snackbar != null) {
            this.snackbar.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.presenter.onResume();
    }

    @Override
    public void startActivity(Intent intent) {
        BaseActivity.setStartingActivity(true);
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        BaseActivity.setStartingActivity(true);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public final BaseActivity getBaseActivity() {
        // Null while detached; the cast throws ClassCastException if the host activity is not a
        // BaseActivity.
        return (BaseActivity) getActivity();
    }

    protected abstract BasePresenter createPresenter(BaseView baseView);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.presenter = createPresenter(this);
        View view = this.presenter.getView();
        initService();
        this.presenter.initialize();
        return view;
    }
}
