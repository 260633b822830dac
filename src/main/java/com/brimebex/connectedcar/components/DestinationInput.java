/*
 * Holds an ordered route of address entries (a first entry, optional middle waypoints and a final
 * entry) in a RecyclerView inside an expandable panel. Users can add and remove middle entries and
 * mark addresses as server-side favourites. The constructor inflates the layout, finds the views
 * and wires the listeners. The favorites list and adapter exist only after setupDefaultAdapter or
 * setupAlternateAdapter is called. Favourite changes flip the entity's flag and redraw first, then
 * call the favourite service and set the flag again from the result.
 */
package com.brimebex.connectedcar.components;

import android.content.Context;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brimebex.android.components.ImageView;
import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.adapters.FirstAddressDelegate;
import com.brimebex.connectedcar.adapters.FirstRideAddressDelegate;
import com.brimebex.connectedcar.adapters.LastAddressDelegate;
import com.brimebex.connectedcar.adapters.LastRideAddressDelegate;
import com.brimebex.connectedcar.adapters.MiddleAddressDelegate;
import com.brimebex.connectedcar.adapters.MiddleRideAddressDelegate;
import com.brimebex.connectedcar.database.DatabaseTasks;
import com.brimebex.connectedcar.entities.FavoriteEntity;
import com.brimebex.connectedcar.service.body.FavoriteBody;
import com.brimebex.connectedcar.session.UserSession;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;
import com.brimebex.connectedcar.utils.SpannableStringUtils;
import com.brimebex.connectedcar.utils.Util;
import app.adapter.DelegateAdapter;
import d.f.a.contract.BaseView;
import d.f.a.contract.ProgressView;
import d.f.a.service.ServiceRequest;
import d.f.a.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class DestinationInput extends LinearLayout implements ProgressView {
    protected View rootView;
    private Context context;
    /**
     * Set only through setAddVisible. The toggle arrow shows only when this is true and the list
     * has more than three entries.
     */
    private boolean toggleVisible;

    private DelegateAdapter adapter;
    private com.github.aakira.expandablelayout.ExpandableRelativeLayout expandableLayout;
    private Button addButton;
    private RecyclerView recyclerView;
    private ImageView toggleButton;
    private LinearLayout addDestinationLayout;
    /**
     * Maximum number of middle entries. The list is capped at wayPointSize + 2 because the first
     * and last entries always stay, so the default of 4 allows 6 entries.
     */
    private int wayPointSize = 4;

    public DestinationInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Backs the adapter and stays null until one of the setup*Adapter methods runs. Insert, reset
     * and enable/disable all operate on it.
     */
    private List<FavoriteEntity> favorites;

    /**
     * Inflation must come before setupView, because setupView looks up child ids inside the
     * inflated layout.
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;

        this.rootView = inflateView(context);
        setupAttributes(attrs);
        setupView(rootView);
    }

    /**
     * Appends two blank entries, the start and the final destination. After resetFavorites clears
     * the list, it therefore holds exactly two entries.
     */
    private void initFavorites() {
        if (favorites == null) {
            favorites = new ArrayList<>();
        }
        int extraMarkers = 2;
        for (int i = 0; i < extraMarkers; i++) {
            FavoriteEntity firstFavorite = new FavoriteEntity();
            favorites.add(firstFavorite);
        }
    }

    private void setupListeners() {
        addDestinationLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the default wayPointSize of 4, taps add an entry only while fewer than 6
                // exist. The add button below applies the same cap.
                if (favorites.size() < wayPointSize + 2) {
                    addNewFavorite();
                }
            }
        });

        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (favorites.size() < wayPointSize + 2) {
                    addNewFavorite();
                }
            }
        });

        toggleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expandableLayout.toggle();
            }
        });

        // Only two callbacks act: the arrow turns up when an animation starts and down once the
        // panel is fully opened.
        expandableLayout.setListener(new com.github.aakira.expandablelayout.ExpandableLayoutListener() {
            @Override
            public void onAnimationEnd() {
            }

            @Override
            public void onAnimationStart() {
                toggleButton.setImageResource(R.drawable.ic_arrow_up_gray);
            }

            @Override
            public void onClosed() {
            }

            @Override
            public void onOpened() {
                toggleButton.setImageResource(R.drawable.ic_arrow_down_gray);
            }

            @Override
            public void onPreClose() {
            }

            @Override
            public void onPreOpen() {
            }
        });
    }

    /**
     * Asks for a favourite name and creates the favourite from either button. OK with text uses
     * that text, and Cancel falls back to the address.
     */
    private void showNameDialog(final BaseView baseView, final FavoriteEntity favoriteEntity) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_edittext, null);
        final EditText editText = (EditText) view.findViewById(R.id.etField);
        editText.setHint(R.string.Gen_Gen_Iptxt_enter_name);
        editText.setMaxLines(2);
        editText.setLines(2);
        // Names are limited to 50 characters.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        Util.openKeyboardWithDelay(editText, context);

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(SpannableStringUtils.getStringCustomFont(context, context.getString(R.string.Zon_ZonMap_lbl_favourtie_name), R.string.font_semi_bold));
        builder.setView(view);
        builder.setPositiveButton(R.string.Gen_Gen_lbl_ok, null);
        builder.setNegativeButton(R.string.Zon_Gen_lbl_cancel_zone, null);
        final AlertDialog dialog = builder.create();
        dialog.show();
        // Listeners are attached after show() because AlertDialog buttons exist only once it is
        // shown. Replacing the button's listener also stops the automatic dismiss, so an empty
        // name keeps the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = editText.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    baseView.getBaseActivity().showErrorMessage(DatabaseTasks.getErrorMessage("FavoriteNameValidationText", UserSession.getInstance().getLanguage()));
                } else {
                    favoriteEntity.setName(name);
                    Util.hideKeyboard(context);

                    createFavorite(favoriteEntity);
                    dialog.dismiss();
                }
            }
        });

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hideKeyboard(context);

                // Without a custom name the address is used as the favourite's name
                favoriteEntity.setName(favoriteEntity.getAddress());
                createFavorite(favoriteEntity);
                dialog.dismiss();
            }
        });
    }

    /**
     * Returns without effect if called before an adapter is set up.
     */
    public void refreshAdapter() {
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResult(boolean success) {
    }

    @Override
    public void showLoading() {
    }

    /**
     * Adds a blank entry just before the final destination.
     */
    public void addNewFavorite() {
        insertFavorite(new FavoriteEntity());
    }

    public DelegateAdapter getAdapter() {
        return adapter;
    }

    /**
     * Reads through the adapter, so it needs an adapter to be set first.
     */
    public List<FavoriteEntity> getList() {
        return adapter.getItems();
    }

    public int getWayPointSize() {
        return wayPointSize;
    }

    public void insertFavorite(FavoriteEntity favoriteEntity) {
        if (favorites == null) {
            return;
        }
        // Insert before the last entry, which stays the final destination
        favorites.add(favorites.size() - 1, favoriteEntity);
        refreshAdapter();
        // Re-measures the expandable panel so its height fits the new row count.
        expandableLayout.initLayout();
        toggleButton.setVisibility(favorites.size() > 3 && toggleVisible ? View.VISIBLE : View.GONE);
        // Hides the add row once the cap is reached, for example at 6 entries with wayPointSize 4.
        addDestinationLayout.setVisibility(favorites.size() >= wayPointSize + 2 ? View.GONE : View.VISIBLE);
    }

    public void setFixedHeight() {
        getLayoutParams().height = 399;
    }

    /**
     * Returns the list to a blank start and end pair. It does nothing before an adapter setup has
     * created the list.
     */
    public void resetFavorites() {
        if (favorites != null) {
            favorites.clear();
            initFavorites();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Marks the entity favourited and redraws before the request. On error it shows a toast and
     * sets the flag back to false. On success it stores the server id, which deleteFavorite later
     * sends. The context is cast to BaseView, so the hosting context must implement it.
     */
    public void createFavorite(final FavoriteEntity entity) {
        entity.setFavourited(true);
        refreshAdapter();
        ConnectedCar.getInstance().getServiceFactory().getFavoriteService()
                .createFavorite(UserSession.getInstance().getUser().getId(), new FavoriteBody(entity))
                .setShowProgress(false).enqueue(new ServiceRequest((BaseView) context, this) {
            @Override
            protected void showError(String error, int statusCode) {
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                updateFavouriteState(entity, false);
            }

            @Override
            protected void showData(Object data, int statusCode) {
                entity.setId(((FavoriteEntity) data).getId());
                updateFavouriteState(entity, true);
            }
        });
    }

    /**
     * Sends the id stored by createFavorite. A failure restores the favourited state to true, and
     * success sets it to false.
     */
    public void deleteFavorite(final FavoriteEntity entity) {
        ConnectedCar.getInstance().getServiceFactory().getFavoriteService()
                .deleteFavourite(UserSession.getInstance().getUser().getId(), String.valueOf(entity.getId()))
                .setShowProgress(false).enqueue(new ServiceRequest((BaseView) context, this) {
            @Override
            protected void showError(String error, int statusCode) {
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                updateFavouriteState(entity, true);
            }

            @Override
            protected void showData(Object data, int statusCode) {
                entity.setFavourited(false);
                updateFavouriteState(entity, false);
            }
        });
    }

    /**
     * Sets the enabled flag on every entry, then redraws every row. It needs the list and adapter
     * from a setup call.
     */
    public void disableFavorites() {
        for (FavoriteEntity entity : favorites) {
            entity.setEnabled(false);
        }
        adapter.notifyDataSetChanged();
    }

    public void enableFavorites() {
        for (FavoriteEntity entity : favorites) {
            entity.setEnabled(true);
        }
        adapter.notifyDataSetChanged();
    }

    protected View inflateView(Context context) {
        // With attachToRoot true, inflate returns this view itself, so rootView ends up referring
        // to this layout.
        return rootView = LayoutInflater.from(context).inflate(R.layout.layout_destination_input, this, true);
    }

    /**
     * Empty hook run between inflation and view lookup.
     */
    protected void setupAttributes(AttributeSet attrs) {

    }

    /**
     * Both setup methods build the same list and layout manager and differ only in their row
     * delegates. These default delegates also receive this view.
     */
    public void setupDefaultAdapter(LocalizedFragment localizedFragment) {
        LinearLayoutManager manager = new LinearLayoutManager(context);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);

        initFavorites();
        adapter = new DelegateAdapter<>(favorites);

        adapter.addDelegate(new FirstAddressDelegate(DestinationInput.this, context, localizedFragment));
        adapter.addDelegate(new MiddleAddressDelegate(DestinationInput.this, context, localizedFragment));
        adapter.addDelegate(new LastAddressDelegate(DestinationInput.this, context, localizedFragment));

        recyclerView.setAdapter(adapter);
    }

    public void setupAlternateAdapter(LocalizedFragment localizedFragment) {
        LinearLayoutManager manager = new LinearLayoutManager(context);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);

        initFavorites();
        adapter = new DelegateAdapter<>(favorites);

        adapter.addDelegate(new FirstRideAddressDelegate(context, localizedFragment));
        adapter.addDelegate(new MiddleRideAddressDelegate(context, localizedFragment));
        adapter.addDelegate(new LastRideAddressDelegate(context, localizedFragment));

        recyclerView.setAdapter(adapter);
    }

    /**
     * Replaces only the adapter and leaves the favorites list unchanged.
     */
    public void setAdapter(DelegateAdapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    public void setWayPointSize(int size) {
        this.wayPointSize = size;
    }

    protected void setupView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rvAddress);
        addButton = (Button) view.findViewById(R.id.btnAddDestination);
        addDestinationLayout = (LinearLayout) view.findViewById(R.id.llAddDestination);
        LinearLayout linLayoutParent = (LinearLayout) view.findViewById(R.id.linLayoutParent);
        toggleButton = (ImageView) view.findViewById(R.id.btnToggle);
        expandableLayout = (com.github.aakira.expandablelayout.ExpandableRelativeLayout) view.findViewById(R.id.expandableLayout);
        // The panel collapses to 108 dp and starts expanded.
        expandableLayout.setClosePosition(DisplayUtils.dpToPx(108, getContext()));
        expandableLayout.setOrientation(1);
        expandableLayout.setExpanded(true);

        setupListeners();
    }

    /**
     * Acts only on entries that have a location and a non-empty name. A favourited entry is
     * unmarked at once, and the server delete runs 500 ms later. Any other entry opens the name
     * dialog.
     */
    public void onItemClick(final BaseView baseView, View itemView, int position) {
        final FavoriteEntity favoriteEntity = (FavoriteEntity) getList().get(position);

        if (favoriteEntity != null && favoriteEntity.getLocation() != null && !TextUtils.isEmpty(favoriteEntity.getName())) {
            if (favoriteEntity.isFavourited()) {
                favoriteEntity.setFavourited(false);
                refreshAdapter();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        deleteFavorite(favoriteEntity);
                    }
                }, 500);
            } else {
                showNameDialog(baseView, favoriteEntity);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 500);
            }
        }
    }

    /**
     * Shared by the service callbacks to set the flag and redraw.
     */
    public void updateFavouriteState(FavoriteEntity entity, boolean isFavourite) {
        entity.setFavourited(isFavourite);
        refreshAdapter();
    }

    /**
     * Example: with four entries, only positions 1 and 2 can be removed.
     */
    public void removeFavorite(View view, int position) {
        // The first and last entries cannot be removed
        if (position == 0 || (position == adapter.getItems().size() - 1)) {
            return;
        }
        adapter.getItems().remove(position);
        adapter.notifyDataSetChanged();
        expandableLayout.initLayout();
        // Applies the same visibility rules as insertFavorite after the count drops.
        toggleButton.setVisibility(favorites.size() > 3 && toggleVisible ? View.VISIBLE : View.GONE);
        addDestinationLayout.setVisibility(favorites.size() >= wayPointSize + 2 ? View.GONE : View.VISIBLE);
    }

    /**
     * Stores the flag even before the views exist. It applies it to the add row right away once
     * the views have been looked up.
     */
    public void setAddVisible(boolean visible) {
        toggleVisible = visible;
        if (addButton == null) {
            return;
        }
        addDestinationLayout.setVisibility(visible ? VISIBLE : GONE);
    }
}
