/*
 * Base presenter that inflates a screen's layout once and runs its set-up hooks once. The host
 * BaseView is kept under five field names and supplies the activity used for inflating, strings,
 * dialogs, navigation and snackbars. getView inflates the first non-zero layout id on its first
 * call and caches it in rootView. initialize uses that view to find the toolbar, walks the hook
 * chain and ends by calling onViewCreated, which re-enters initialize only to return at once
 * because initialized is already set.
 */
package d.f.a.presenter;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.snackbar.Snackbar;

import app.activity.BaseActivity;
import d.f.a.contract.BaseView;

/**
 * Owns a screen's view for its host (an activity or a fragment that implements BaseView). The
 * host asks for getView(), then calls onViewCreated() (activities) or initialize() (fragments):
 * the toolbar hooks run first, then the view hooks, then the listener hooks. Subclasses override
 * the hooks under whichever of their names they use; every default does nothing.
 */
public abstract class BasePresenter {

    // The host, under each of the names the subclasses use for it.
    protected final BaseView view;
    protected final BaseView baseView;
    protected final BaseView host;
    protected final BaseView activity;
    protected final BaseView component;

    /**
     * Cached inflated layout; null until getView's first call, after which findView and
     * showMessage all work on the same tree.
     */
    protected View rootView;
    private Toolbar toolbar;
    /**
     * Set before any hook runs, so a hook that calls initialize or onViewCreated again returns at
     * once instead of repeating the set-up.
     */
    private boolean initialized;

    /**
     * Creates new instance with the <code>view</code>
     *
     * @param view {@link BaseView} instance
     */
    public BasePresenter(BaseView view) {
        this.view = view;
        this.baseView = view;
        this.host = view;
        this.activity = view;
        // All five names hold the same object, so a subclass may use whichever it likes; when the
        // view is null, getBaseActivity returns null.
        this.component = view;
    }

    // ---- layout and toolbar ids: the first non-zero one is used ----

    protected int getLayoutId() {
        return 0;
    }

    protected int getLayoutResId() {
        return 0;
    }

    protected int layoutId() {
        return 0;
    }

    protected int getContentLayout() {
        return 0;
    }

    protected int getContentResId() {
        return 0;
    }

    protected int getContentId() {
        return 0;
    }

    protected int getToolbarId() {
        return 0;
    }

    protected int toolbarId() {
        return 0;
    }

    protected int getToolbarResId() {
        return 0;
    }

    /** The id of the screen's progress bar; 0 when it has none. */
    protected int getProgressBarId() {
        return 0;
    }

    /** The menu inflated into the toolbar; 0 for none. */
    protected int getMenuId() {
        return 0;
    }

    /**
     * Returns the first non-zero argument, or 0 when all are 0; e.g. firstSet(0, 7, 9) is 7, so a
     * hook earlier in the list wins over a later one.
     */
    private static int firstSet(int... ids) {
        for (int id : ids) {
            if (id != 0) {
                return id;
            }
        }
        return 0;
    }

    /**
     * The screen's view, inflated from the layout on the first call.
     */
    public View getView() {
        if (rootView == null) {
            int layout = firstSet(getLayoutId(), getLayoutResId(), layoutId(), getContentLayout(),
                    getContentResId(), getContentId());
            // Inflated without a parent, so layout_ attributes on the layout's root element are
            // ignored and the host decides how the view is sized.
            rootView = LayoutInflater.from(getBaseActivity()).inflate(layout, null);
        }
        return rootView;
    }

    public View getRootView() {
        return getView();
    }

    // ---- set-up ----

    /**
     * Called by an activity host once the view is its content; also the last hook of initialize,
     * so a screen that a fragment hosts gets it too (the call back into initialize returns at once).
     */
    public void onViewCreated() {
        initialize();
    }

    /**
     * Called by a fragment host once its service locator is set. Runs the hooks once.
     */
    public void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        // Inflates before any hook, so every hook can already find its views.
        getView();

        // Same first-non-zero rule as the layout. With no id, or an id that isn't a Toolbar, all
        // toolbar hooks are skipped and getToolbar stays null, so setTitle falls back to the
        // activity.
        int toolbarId = firstSet(getToolbarId(), toolbarId(), getToolbarResId());
        if (toolbarId != 0) {
            View found = getView().findViewById(toolbarId);
            if (found instanceof Toolbar) {
                Toolbar bar = (Toolbar) found;
                // setupToolbar goes first because it stores the toolbar that getToolbar returns to
                // the hooks after it.
                setupToolbar(bar);
                setToolbar(bar);
                initToolbar(bar);
                configureToolbar(bar);
                onToolbarCreated(bar);
                onToolbarReady(bar);
                onToolbarAttached(bar);
                onToolbarSet(bar);
                refreshToolbar(bar);
            }
        }

        onInitialize();
        onViewReady();
        onCreateView();
        onCreateViews();
        onAttach();
        init();
        initView();
        initScreen();

        // Listener hooks run after the view hooks, so the views they wire are already set up.
        setListeners();
        setupListeners();
        bindListeners();
        setupClickListeners();
        setupMenuClickListener();
        bindCenterButton();

        onViewsCreated();
        onLoad();
        // Re-enters initialize, which returns because initialized is set; a subclass's own
        // onViewCreated override runs here as the last hook.
        onViewCreated();
    }

    /**
     * Keeps the toolbar and fills its menu (getMenuId). The window's action bar stays the app's
     * action bar.
     */
    protected void setupToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
        // Inflates only into an empty menu, so a second setupToolbar call doesn't add the items
        // twice.
        if (getMenuId() != 0 && toolbar.getMenu().size() == 0) {
            toolbar.inflateMenu(getMenuId());
        }
    }

    protected void setToolbar(Toolbar toolbar) {
    }

    protected void initToolbar(Toolbar toolbar) {
    }

    protected void configureToolbar(Toolbar toolbar) {
    }

    protected void onToolbarCreated(Toolbar toolbar) {
    }

    protected void onToolbarReady(Toolbar toolbar) {
    }

    protected void onToolbarAttached(Toolbar toolbar) {
    }

    protected void onToolbarSet(Toolbar toolbar) {
    }

    protected void refreshToolbar(Toolbar toolbar) {
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    protected void onViewReady() {
    }

    protected void onCreateView() {
    }

    protected void onCreateViews() {
    }

    protected void onAttach() {
    }

    protected void init() {
    }

    protected void onInitialize() {
    }

    protected void initView() {
    }

    protected void initScreen() {
    }

    protected void setListeners() {
    }

    protected void setupListeners() {
    }

    protected void bindListeners() {
    }

    protected void setupClickListeners() {
    }

    protected void setupMenuClickListener() {
    }

    protected void bindCenterButton() {
    }

    protected void onViewsCreated() {
    }

    protected void onLoad() {
    }

    // ---- host lifecycle ----

    public void onResume() {
        onResumeView();
    }

    protected void onResumeView() {
    }

    protected void onStart() {
    }

    protected void onStartView() {
    }

    protected void onStopView() {
    }

    /** Asks the screen to load its data again. */
    public void refresh() {
        // refresh and reload both end in onRefresh, the one hook a subclass overrides to load its
        // data again.
        onRefresh();
    }

    public void onRefresh() {
    }

    public void reload() {
        refresh();
    }

    /** Frees what the screen holds when its host goes away. */
    public void release() {
    }

    // ---- title ----

    public void setToolbarTitle(CharSequence title) {
        setTitle(title);
    }

    /**
     * Shows the title on the toolbar, or on the activity when there is no toolbar.
     */
    protected void setTitle(CharSequence title) {
        // A toolbar found by initialize wins. Before initialize, or without a toolbar, the title
        // goes to the activity, and with no activity nothing happens.
        if (toolbar != null) {
            toolbar.setTitle(title);
        } else if (getBaseActivity() != null) {
            getBaseActivity().setTitle(title);
        }
    }

    // ---- access to the host ----

    public BaseActivity getBaseActivity() {
        return view == null ? null : view.getBaseActivity();
    }

    public BaseActivity getActivity() {
        return getBaseActivity();
    }

    public BaseActivity getHostActivity() {
        return getBaseActivity();
    }

    public BaseActivity getContext() {
        return getBaseActivity();
    }

    public BaseActivity getActivityContext() {
        return getBaseActivity();
    }

    public FragmentManager getSupportFragmentManager() {
        // Like getString, startActivity and finish, this goes straight through getBaseActivity and
        // needs a host with an activity.
        return getBaseActivity().getSupportFragmentManager();
    }

    public String getString(int stringId) {
        return getBaseActivity().getString(stringId);
    }

    /**
     * The string in the app's language; subclasses choose the language.
     */
    public String getLocalizedString(int stringId) {
        return getString(stringId);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // The cast is unchecked: asking for the wrong view type throws ClassCastException at the
        // caller's assignment, and an id that isn't in the layout gives null.
        return (T) getView().findViewById(id);
    }

    public <T extends View> T findViewById(int id) {
        return findView(id);
    }

    public void startActivity(Intent intent) {
        getBaseActivity().startActivity(intent);
    }

    public void finish() {
        getBaseActivity().finish();
    }

    // ---- messages ----

    /**
     * Shows the message in a snackbar over the screen, handed to the host so it goes away with it.
     */
    public void showMessage(CharSequence message) {
        // A null message is ignored; getView inflates the layout if needed, so a message can be
        // shown even before initialize.
        if (message == null || getView() == null) {
            return;
        }
        Snackbar snackbar = Snackbar.make(getView(), message, Snackbar.LENGTH_LONG);
        if (view != null) {
            view.setSnackbar(snackbar);
        }
        snackbar.show();
    }

    public void showMessage(String message) {
        showMessage((CharSequence) message);
    }

    public void showError(String message) {
        showMessage(message);
    }

    public void showErrorMessage(String message) {
        showMessage(message);
    }

    /**
     * Shows the message in a dialog with an OK button.
     */
    public void showAlert(String message) {
        // The OK button has no listener, so it only dismisses the dialog.
        new AlertDialog.Builder(getBaseActivity())
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
