/*
 * Runs the map screen where a zone's center and radius are chosen. A map tap goes through
 * selectLocation to the hosting ZoneMapActivity for address lookup. setAddress then stores the
 * address and center in the shared zone and draws the center marker. The radius is kept in three
 * places that must stay in step: the radiusInput text, the zone entity, and the circle, line and
 * draggable end marker on the map; the radius dialog and the marker-drag callbacks both redraw
 * them. setupMapFragment is called from onViewReady after the views and zone are bound, so
 * onMapReady and later handlers can use those fields. The location toggle, permission results and
 * provider changes decide whether the camera follows the device.
 */
package com.brimebex.connectedcar.screens;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.Handler;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.brimebex.android.components.ImageView;
import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.ZoneMapActivity;
import com.brimebex.connectedcar.activities.base.BaseActivity;
import com.brimebex.connectedcar.callbacks.PermissionResultListener;
import com.brimebex.connectedcar.components.Button;
import com.brimebex.connectedcar.components.EditText;
import com.brimebex.connectedcar.components.FabLayout;
import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.config.ConfigurationReader;
import com.brimebex.connectedcar.constants.MapConstants;
import com.brimebex.connectedcar.database.DatabaseTasks;
import com.brimebex.connectedcar.entities.FavoriteEntity;
import com.brimebex.connectedcar.entities.ZoneEntity;
import com.brimebex.connectedcar.location.LocationProvidersReceiver;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;
import com.brimebex.connectedcar.session.UserSession;
import com.brimebex.connectedcar.utils.BitmapUtil;
import com.brimebex.connectedcar.utils.LocationManager;
import com.brimebex.connectedcar.utils.LocationUtils;
import com.brimebex.connectedcar.utils.PermissionUtils;
import com.brimebex.connectedcar.utils.SpannableStringUtils;
import com.brimebex.connectedcar.utils.Util;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import d.f.a.contract.BaseView;
import d.f.a.utils.StringUtils;
import d.g.a.Logger;

import java.util.ArrayList;
import java.util.Locale;

public class AddZoneView extends LocalizedFragment implements OnMapReadyCallback, GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener,
		GoogleMap.OnMarkerDragListener, PermissionResultListener, GoogleMap.OnCameraMoveStartedListener, LocationProvidersReceiver.StateChangeListener {

	/**
	 * Progress overlay; it is null until onViewReady binds it, which is why hideProgress and
	 * showProgressView check it.
	 */
	private View progressView;
	/**
	 * Zone being edited, loaded from the activity's intent in onViewReady; its center and radius
	 * are changed in place, and this same object is passed to openZoneDetail.
	 */
	private ZoneEntity zone;


	/**
	 * Every handler here casts baseView to ZoneMapActivity, so the casts assume this view is
	 * hosted by that activity.
	 */
	@Override
	protected void setListeners() {
		backArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((ZoneMapActivity) baseView).onBackPressed();
			}
		});

		addressView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((ZoneMapActivity) baseView).openPlaceSearch();
			}
		});

		// Returning false leaves every key event to the view's default handling.
		addressView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return false;
			}
		});

		setZoneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The radius is read fresh from the text field; an unparseable value becomes 0 and
				// then fails the range check.
				int radius = getRadiusValue();

				if (!validateRadius(radius)) {
					return;
				}

				// The zone is changed and handed on only after validation, so a rejected radius
				// never reaches the detail screen.
				zone.setRadius(radius);
				zone.setPlaceName(placeName);
				((ZoneMapActivity) baseView).openZoneDetail(zone);
			}
		});

		radiusContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRadiusDialog();
			}
		});

		favouriteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (zone == null || zone.getCenter() == null) {
					return;
				}

				if (!LocationUtils.isLocationValid(zone.getCenter())){
					return;
				}

				// A new entity is built on each tap. If a stored favorite lies in range of the
				// center, its id is copied so that a delete targets that stored record.
				final FavoriteEntity e = new FavoriteEntity();
				e.setLocation(zone.getCenter());
				e.setAddress(zone.getPlaceName());

				for (FavoriteEntity entity : ((ZoneMapActivity) baseView).getFavorites()) {
					if (entity.isInRange(zone.getCenter())) {
						e.setId(entity.getId());
						break;
					}
				}

				// The button's tag string records the favourite state; a tag of TRUE takes the
				// delete path and anything else asks for a name. The tag is set in onViewReady and
				// setAddress, so it is non-null once the view is ready.
				if (favouriteButton.getTag().toString().equals("TRUE")) {
					setFavourite(false);
					// The delete is posted 500 ms later through a Handler on the current thread,
					// after the button image has already changed.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							((ZoneMapActivity) baseView).deleteFavorite(e);
						}
					}, 500);
				} else {
					showFavouriteNameDialog(baseView.getBaseActivity(), e);
				}
			}
		});

		locationToggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The typed radius is saved into the zone first; getZoneWithRadius throws
				// NumberFormatException if the field does not hold an integer.
				getZoneWithRadius();

				// isChecked already reflects the state after the tap. Turning the toggle on runs
				// the permission and GPS checks; turning it off is undone at once, so a tap alone
				// never leaves it unchecked.
				if (locationToggle.isChecked()) {
					checkLocationPermission();
				} else {
					locationToggle.setChecked(true);
				}
			}
		});
	}

	/**
	 * Checks run in order: a location must have been chosen (placeName is set only by setAddress),
	 * then the radius must be within the configured Min..Max. Example: with a place set and Min at
	 * 100, a radius of 50 shows the invalid-radius message and returns false.
	 */
	private boolean validateRadius(int radius) {
		if (placeName == null) {
			showMessage(DatabaseTasks.getErrorMessage("MissingLocationAlertText",
					UserSession.getInstance().getLanguage()));
			return false;
		}

		if (!isRadiusInRange(radius)) {
			showInvalidRadius();
			return false;
		}

		return true;
	}

	public AddZoneView(BaseView baseView) {
		super(baseView);
	}

	/**
	 * Set in onMapReady. moveToCurrentLocation and FabItemListener check it for null; the drawing
	 * helpers expect it to be set.
	 */
	private GoogleMap map;
	private TextView titleView;
	private TextView addressView;
	private ImageView favouriteButton;
	private AppCompatImageView backArrow;
	private ToggleButton locationToggle;
	private TextView radiusInput;
	private Button setZoneButton;
	private View radiusContainer;
	/**
	 * Address of the chosen center; it stays null until setAddress runs, and validateRadius treats
	 * null as no location picked.
	 */
	private String placeName;
	private String favouriteName;
	private FabLayout fabLayout;
	/**
	 * Draggable marker on the circle's edge; its distance to centerMarker is the radius shown
	 * while dragging.
	 */
	private Marker end;
	/**
	 * Set before a location request so that only the first delivered location acts; it is cleared
	 * once that happens.
	 */
	private boolean isLocating;
	private Marker centerMarker;
	private Circle radiusCircle;

	private Polyline radiusLine;

	/**
	 * Last committed end-marker position, saved by placeRadiusMarker. Drag start, and a drag-end
	 * with no drag, put the marker back here.
	 */
	private LatLng endPosition;

	/**
	 * True only between onMarkerDrag and onMarkerDragEnd; it tells drag-end whether the marker
	 * actually moved.
	 */
	private boolean isRadiusDragging = false;
	/**
	 * Radius in meters taken from the end marker during a drag; it may hold an out-of-range value
	 * until drag-end clamps it.
	 */
	private int radius;

	/**
	 * Redraws the circle, end marker and line for a radius in meters around center. With end null,
	 * LocationUtils.pointLatLng derives a default end point from the center, the radius and the
	 * fixed value 90. centerMarker must already exist, because drawRadiusCircle and drawRadiusLine
	 * read its position. The camera then zooms on center and fits the radius bounds with 40 px
	 * padding.
	 */
	private void placeRadiusMarker(LatLng center, LatLng end, int radius) {
		drawRadiusCircle(radius);

		// Only one end marker exists at a time; the previous one is removed before a new one is
		// added.
		if (this.end != null) {
			this.end.remove();
		}

		LatLngBounds bounds = LocationUtils.getBoundsFromRadius(center, radius);

		if (end == null) {
			end = LocationUtils.pointLatLng(center.latitude, center.longitude, radius, 90);
		}

		this.end = this.map.addMarker(new MarkerOptions()
				.position(end)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_end))
				.anchor(0.5f, 0.5f));

		if (!this.end.isDraggable()) {
			this.end.setDraggable(true);
		}

		drawRadiusLine(this.end);

		// backup end position
		endPosition = this.end.getPosition();

		// adapt map to bounds
		this.map.animateCamera(CameraUpdateFactory.newLatLngZoom(center, Util.getZoomLevel(radius)));
		this.map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 40));
	}

	/**
	 * Resolve the address of the provided location.
	 *
	 * @param location selected location
	 */
	private void selectLocation(LatLng location) {

		((ZoneMapActivity) baseView).resolveAddress(location);
	}

	/**
	 * Get the current {@link #radiusInput} value.
	 *
	 * @return the parsed value, 0 if the value could not be parsed
	 */
	private int getRadiusValue() {
		// Empty text also lands in the catch, because parseInt rejects it, and so gives 0.
		try {
			return Integer.parseInt(radiusInput.getText().toString());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Initializes our FAB buttons & their click actions.
	 */
	private void setupFabButtons() {
		// The names btnTraffic and btnSatellite must match the strings that FabItemListener
		// compares against, or clicks change nothing on the map.
		ArrayList<FloatingActionButton> buttons = new ArrayList<>();

		// btnTraffic toggle
		FloatingActionButton fabTraffic =
				Util.getFloatingActionButton(baseView.getBaseActivity(), "btnTraffic",
						R.string.LMT_Gen_lbl_fab_traffic,
						R.drawable.selector_toggle_traffic);
		buttons.add(fabTraffic);

		// btnSatellite toggle
		FloatingActionButton fabMapType =
				Util.getFloatingActionButton(baseView.getBaseActivity(), "btnSatellite",
						R.string.LMT_Gen_lbl_fab_satellite,
						R.drawable.selector_toggle_satellite);
		buttons.add(fabMapType);

		// set and load fab buttons
		fabLayout.setItems(buttons);
		fabLayout.setOnFabButtonClickListener(new FabItemListener());
	}

	/**
	 * @return true if provided radius is in allowed range
	 */
	private boolean isRadiusInRange(int radius) {
		// Both bounds are inclusive and are read from configuration on every call. Example: with
		// Min 100 and Max 5000, both 100 and 5000 pass, while 99 fails.
		return radius >= ConfigurationReader.getZoneRadius("Min", getContext())
				&& radius <= ConfigurationReader.getZoneRadius("Max", getContext());
	}

	/**
	 * Move the map camera to the provided latLng.
	 *
	 * @param latLng latlng coordinates to which the camera will move
	 */
	private void moveCamera(LatLng latLng) {
		if (latLng == null) {
			return;
		}

		// Zoom 15 is fixed, whatever the zone radius is.
		CameraPosition position = new CameraPosition.Builder()
				.target(latLng)
				.zoom(15)
				.build();
		this.map.animateCamera(CameraUpdateFactory.newCameraPosition(position));
	}

	/**
	 * Check for location permissions. If allowed, check for gps enabled and move to current location.
	 * If gps is not enabled, show the location settings dialog.
	 */
	private void checkLocationPermission() {
		// request location permissions on toggle
		if (PermissionUtils.checkAndRequestPermissionLocation(baseView)) {
			// checkAndRequestPermissionLocation is true when access is already granted; otherwise
			// the request goes out and the answer arrives later in onRequestPermissionsResult.
			// Only the granted-and-enabled case returns early. Both the GPS-off dialog path and
			// the not-yet-granted path fall through and uncheck the toggle.
			if (LocationManager.isLocationEnabled(getContext())) {
				// permissions ok and gps enabled, go to current location
				moveToCurrentLocation();
				return;
			}

			// location permission allowed, but gps not enabled
			showGpsDisabledDialog();
		}

		// location not available, restore toggle state
		locationToggle.setChecked(false);
	}

	/**
	 * Remove old center marker, place new center marker on the provided latlng.
	 *
	 * @param center marker location
	 */
	private void placeCenterMarker(LatLng center) {
		// The old center marker and circle are dropped, so at most one of each is shown.
		if (centerMarker != null) {
			centerMarker.remove();
		}

		if (radiusCircle != null) {
			radiusCircle.remove();
		}

		Bitmap bitmap = BitmapUtil.getBitmap(getContext(), R.drawable.ic_location_zone_red);
		centerMarker = this.map.addMarker(new MarkerOptions()
				.position(center)
				.icon(BitmapDescriptorFactory.fromBitmap(bitmap)));

		// When the field is below Min, including the 0 that getRadiusValue gives for empty text,
		// only the center marker is drawn and no radius ring.
		if (getRadiusValue() < ConfigurationReader.getZoneRadius("Min", getContext())) {
			return;
		}

		placeRadiusMarker(centerMarker.getPosition(), null, getRadiusValue());
	}

	/**
	 * Update {@link #radiusInput} value.
	 *
	 * @param newRadius new radius value
	 */
	private void setRadiusText(int newRadius) {
		radiusInput.setText(String.valueOf(newRadius));
	}

	/**
	 * Fill the invalid radius message with minimum & maximum radius value & show it.
	 */
	private void showInvalidRadius() {
		// The stored message carries ~minValue~ and ~maxValue~ placeholders, which are replaced
		// with the configured bounds. For example, Min 100 and Max 5000 yield a message naming 100
		// and 5000.
		String message = DatabaseTasks.getErrorMessage("InvalidRaduis",
				UserSession.getInstance().getLanguage())
				.replace(
						"~minValue~",
						String.valueOf(ConfigurationReader.getZoneRadius("Min", getContext())))
				.replace(
						"~maxValue~",
						String.valueOf(ConfigurationReader.getZoneRadius("Max", getContext())));

		showMessage(String.format(Locale.US, message));
	}

	/**
	 * Show "Location not enabled" AlertDialog.
	 * If settings is pressed, navigate to the device's location settings.
	 */
	private void showGpsDisabledDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setMessage(getContext().getResources().getString(R.string.Gen_Gen_lbl_gps_network_not_enabled));
		builder.setPositiveButton(getContext().getResources().getString(R.string.Gen_Gen_lbl_ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// OK stops following and recenters on the zone, or on the default location
						// when the zone has no center.
						dialogInterface.dismiss();
						locationToggle.setChecked(false);
						centerOnZone();
					}
				});
		builder.setNegativeButton(getContext().getResources().getString(R.string.Gen_Gen_lbl_settings),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// Settings opens the system location screen and leaves the toggle checked,
						// so a later onProvidersChanged call finds it checked and moves to the
						// current location.
						Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						getContext().startActivity(myIntent);
						locationToggle.setChecked(true);
					}
				});
		builder.show();
	}

	/**
	 * Show an AlertDialog with a custom EditText layout asking for the name of the specific location.
	 * Send the favorite entity back through the callback in ZoneMapActivity.
	 *
	 * @param baseViewParent baseView
	 * @param favorite       favorite to store
	 */
	private void showFavouriteNameDialog(BaseView baseViewParent, final FavoriteEntity favorite) {

		LayoutInflater inflater = LayoutInflater.from(baseViewParent.getBaseActivity());
		final View view = inflater.inflate(R.layout.layout_edittext, null);
		final EditText input = view.findViewById(R.id.etField);
		input.setHint(R.string.Gen_Gen_Iptxt_enter_name);
		input.setMaxLines(2);
		input.setLines(2);
		// The name is capped at 50 characters over two lines.
		input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
		Util.openKeyboardWithDelay(input, baseViewParent.getBaseActivity());

		AlertDialog.Builder builder = new AlertDialog.Builder(baseViewParent.getBaseActivity(),
				R.style.AppCompatAlertDialogStyle);
		builder.setTitle(SpannableStringUtils.getStringCustomFont(baseViewParent.getBaseActivity(),
				baseViewParent.getBaseActivity().getString(R.string.Zon_ZonMap_lbl_favourtie_name),
				R.string.font_semi_bold));
		builder.setView(view)
				.setPositiveButton(R.string.Gen_Gen_lbl_ok, null)
				.setNegativeButton(R.string.Zon_Gen_lbl_cancel_zone, null);

		final AlertDialog dialog = builder.create();
		dialog.show();

		// The listeners are attached after show(), because getButton returns null before then.
		// Replacing the default handler keeps the dialog open when the name is empty.
		android.widget.Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				favouriteName = input.getText().toString();
				if (TextUtils.isEmpty(favouriteName)) {
					baseViewParent.getBaseActivity().showAlert(DatabaseTasks.getErrorMessage("FavoriteNameValidationText", UserSession.getInstance().getLanguage()));
				} else {
					Util.hideKeyboard(baseViewParent.getBaseActivity());
					setFavourite(true);
					favorite.setName(favouriteName);
					((ZoneMapActivity) baseViewParent).addFavorite(favorite);
					dialog.dismiss();
				}
			}
		});

		// Cancel still saves the favorite, naming it after its address instead of a typed name.
		android.widget.Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.hideKeyboard(baseViewParent.getBaseActivity());
				favorite.setName(favorite.getAddress());
				((ZoneMapActivity) baseViewParent).addFavorite(favorite);
				dialog.dismiss();
			}
		});

	}

	/**
	 * Show a dialog with a simple EditText asking for the radius of the zone.
	 * On done, check if value is numeric and in range and redraw the radius around centerMarker.
	 */
	private void showRadiusDialog() {

		LayoutInflater inflater = LayoutInflater.from(baseView.getBaseActivity());
		final View view = inflater.inflate(R.layout.layout_edittext, null);
		final EditText input = view.findViewById(R.id.etField);
		// Input is number-only, left-to-right and prefilled with the current radius, with the
		// cursor placed at the end.
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		input.setTextDirection(View.TEXT_DIRECTION_LTR);
		input.setText(String.valueOf(getRadiusValue()));
		input.setSelection(input.getText().length());
		Util.openKeyboardWithDelay(input, getContext());

		AlertDialog.Builder builder = new AlertDialog.Builder(
				baseView.getBaseActivity(), R.style.AppCompatAlertDialogStyle);
		builder.setTitle(SpannableStringUtils.getStringCustomFont(baseView.getBaseActivity(),
				getString(R.string.Zon_Gen_lbl_zone_radius), R.string.font_semi_bold));
		builder.setView(view).setPositiveButton(R.string.Gen_Gen_lbl_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Location following is unchecked before the value is checked, even when the value
				// is then rejected.
				locationToggle.setChecked(false);

				int radius;

				try {
					// Non-numeric or overflowing text, such as 99999999999, lands in the catch and
					// shows the invalid-radius message.
					radius = Integer.parseInt(input.getText().toString());
				} catch (NumberFormatException e) {
					Logger.log(getClass().getName(), e.getMessage().toString());
					showInvalidRadius();
					return;
				}

				if (!isRadiusInRange(radius)) {
					showInvalidRadius();
				} else {
					// A valid value updates the text and the zone. The map is redrawn only if a
					// center marker exists; without one, the handler returns before hiding the
					// keyboard.
					setRadiusText(radius);
					zone.setRadius(radius);

					if (centerMarker == null) {
						return;
					}

					placeRadiusMarker(centerMarker.getPosition(), null, radius);
					dialog.dismiss();
				}
				Util.hideKeyboard(baseView.getBaseActivity());
			}
		}).setNegativeButton(R.string.Zon_Gen_lbl_cancel_zone, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Util.hideKeyboard(baseView.getBaseActivity());
				dialog.dismiss();
			}
		});

		builder.show();
	}

	/**
	 * Uncheck the toggle and show the gps dialog if gps is not enabled,
	 * check it and move to the current location otherwise.
	 */
	private void toggleLocation() {
		// Called once both location permissions are granted; it repeats the GPS part of
		// checkLocationPermission without checking permission.
		if (!LocationManager.isLocationEnabled(getContext())) {
			showGpsDisabledDialog();
			locationToggle.setChecked(false);
		} else {
			locationToggle.setChecked(true);
			moveToCurrentLocation();
		}
	}

	/**
	 * Long presses do nothing; only a plain tap selects a location.
	 */
	@Override
	public void onMapLongClick(LatLng latLng) {
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// No marker is placed here; setAddress places the center marker once it receives the
		// resolved address.
		selectLocation(latLng);
	}

	@Override
	protected int getToolbarId() {
		return R.id.toolbar;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.view_add_zone_activity;
	}

	/**
	 * Replaces the single center-to-end line; centerMarker must be non-null.
	 */
	public void drawRadiusLine(Marker end) {
		if (radiusLine != null) {
			radiusLine.remove();
		}

		radiusLine = this.map.addPolyline(new PolylineOptions()
				.add(centerMarker.getPosition(), end.getPosition())
				.width(3)
				.color(ContextCompat.getColor(baseView.getBaseActivity(), R.color.zone_radius_color)));
	}

	/**
	 * Replaces the circle around centerMarker. The radius is in meters, as Circle expects, and the
	 * fill alpha of 20 out of 255 keeps the area translucent.
	 */
	public void drawRadiusCircle(int radius) {
		if (radiusCircle != null) {
			radiusCircle.remove();
		}

		radiusCircle = map.addCircle(new CircleOptions()
				.center(centerMarker.getPosition())
				.fillColor(Color.argb(20, 0, 70, 0))
				.radius(radius)
				.strokeWidth(2)
				.strokeColor(ContextCompat.getColor(baseView.getBaseActivity(), R.color.zone_radius_color)));
	}

	/**
	 * Binds the views, loads the zone and starts the map fragment, which later leads to
	 * onMapReady. The toggle starts checked and the favourite tag starts at FALSE.
	 */
	@Override
	protected void onViewReady() {
		fabLayout = (FabLayout) findView(R.id.fabLayout);
		radiusInput = (TextView) findView(R.id.txtRadius);
		addressView = (TextView) findView(R.id.txtAddress);
		setZoneButton = (Button) findView(R.id.btnSetZone);
		radiusContainer = findView(R.id.radiusContainer);
		favouriteButton = (ImageView) findView(R.id.btnFavorite);
		locationToggle = (ToggleButton) findView(R.id.toggleLocation);
		progressView = findView(R.id.add_zone_progress);
		backArrow = (AppCompatImageView) findView(R.id.view_add_new_zone_back_arrow);
		titleView = (TextView) findView(R.id.view_zone_map_details_title);
		SlidingUpPanelLayout layout = (SlidingUpPanelLayout) findView(R.id.sliding_layout);

		locationToggle.setChecked(true);
		favouriteButton.setTag("FALSE");
		// The zone must be set here, before the isNew check below dereferences it.
		setZone(((ZoneMapActivity) baseView.getBaseActivity()).loadZoneFromIntent());
		((ZoneMapActivity) baseView).setupMapFragment(R.id.map);
		// New zones get a Select button; existing zones get the details label and an address
		// lookup for their stored center.
		if (zone.isNew()) {
			setZoneButton.setText(R.string.Gen_Gen_lbl_select);
		} else {
			setZoneButton.setText(R.string.Zon_ZonMap_lbl_zone_details_title);

			titleView.setText(getString(R.string.Zon_Zon_lbl_zone_details_screen_title));
			((ZoneMapActivity) baseView).resolveAddress(zone.getCenter());
		}

		// In mode 2 the set-zone button is hidden entirely.
		if(((ZoneMapActivity)baseView).getMode() == 2){
			setZoneButton.setVisibility(View.GONE);
		}

		setupFabButtons();

		// receive permission results from the activity
		((BaseActivity) getContext()).setPermissionListener(this);
	}


	/**
	 * Copies the field into the zone and returns that same zone object. Unlike getRadiusValue,
	 * parseInt here throws NumberFormatException on empty or non-numeric text.
	 */
	public ZoneEntity getZoneWithRadius() {
		zone.setRadius(Integer.parseInt(radiusInput.getText().toString()));
		return zone;
	}

	public LatLngBounds getRadiusBounds(LatLng center, int radius) {
		return LocationUtils.getBoundsFromRadius(center, radius);
	}

	@Override
	public void onResume() {
		super.onResume();

		// A radius of 0 counts as unset, so the field keeps its existing text.
		if (zone.getRadius() != 0) {
			setRadiusText(zone.getRadius());
		}
	}

	public void hideProgress() {
		if (progressView == null) {
			return;
		}

		progressView.setVisibility(View.GONE);
	}

	@Override
	protected void onToolbarSet(Toolbar toolbar) {
		super.onToolbarSet(toolbar);
	}

	/**
	 * Enables the my-location layer, which Google Maps allows only with location permission. It
	 * uses the layer's last location when there is one and the toggle is checked; otherwise it
	 * requests a fresh location.
	 */
	public void moveToCurrentLocation() {
		if (map != null) {
			map.setMyLocationEnabled(true);

			Location lastLocation = map.getMyLocation();

			if (lastLocation != null && locationToggle.isChecked()) {
				LatLng latlng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
				moveCamera(latlng);
			} else {
				isLocating = true;
				LocationManager.make(baseView.getBaseActivity(), new LocationManager.ICurrentLocation() {
					@Override
					public void onLocationReceived(final LatLng latLng) {
						// isLocating lets only the first delivered location move the camera, and
						// the move itself is delayed 500 ms.
						if (isLocating) {
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									moveCamera(latLng);
								}
							}, 500);
							isLocating = false;
						}
					}
				}).fetch();
			}
		}
	}

	@Override
	public void onMarkerDrag(Marker marker) {
		isRadiusDragging = true;
		end.setPosition(marker.getPosition());

		// Distance from the dragged end to the center, rounded to whole meters; for example 1234.6
		// becomes 1235. The result is kept in the radius field so that onMarkerDragEnd can clamp or commit it
		// once the drag stops.
		radius = Math.round(LocationUtils.getDistanceBetween(end.getPosition(), centerMarker.getPosition()));

		// Out-of-range distances leave the circle, line and text at their last valid state, while
		// radius still tracks the marker.
		if (isRadiusInRange(radius)) {
			drawRadiusLine(end);
			drawRadiusCircle(radius);
			setRadiusText(radius);
		}
	}

	@Override
	public void onMarkerDragEnd(Marker marker) {
		// isRadiusDragging is set only by onMarkerDrag, so this branch commits a drag. Any other call snaps
		// the end marker back to endPosition and redraws the circle from that distance.
		if (isRadiusDragging) {
			// An out-of-range drag shows the message, clamps radius into 10..500000 and redraws
			// with a default end point; for example, 600000 becomes 500000. An in-range drag keeps
			// the end marker where it was dropped.
			if (!isRadiusInRange(radius)){
				showInvalidRadius();

				if (radius > 500000) {
					radius = 500000;
				} else if (radius < 10) {
					radius = 10;
				}

				placeRadiusMarker(centerMarker.getPosition(), null, radius);
			} else {
				placeRadiusMarker(centerMarker.getPosition(), marker.getPosition(), radius);
			}
			// After either branch, the text, the zone and the drag flag are brought back in line
			// with the drawn radius.
			setRadiusText(radius);
			getZoneWithRadius();
			isRadiusDragging = false;
		} else {
			end.setPosition(endPosition);
			radius = Math.round(LocationUtils.getDistanceBetween(end.getPosition(), centerMarker.getPosition()));
			drawRadiusCircle(radius);
		}
	}


	@Override
	public void onMapReady(final GoogleMap googleMap) {
		// Registers this view for map clicks, long clicks, camera moves and marker drags, and
		// hides the built-in my-location button and map toolbar.
		map = googleMap;

		googleMap.setOnMapClickListener(this);
		map.setOnMapLongClickListener(this);
		map.setOnCameraMoveStartedListener(this);
		map.setOnMarkerDragListener(this);

		map.getUiSettings().setMyLocationButtonEnabled(false);

		map.getUiSettings().setMapToolbarEnabled(false);

		closeFabMenu();

		// The my-location layer is enabled only when permission is already held.
		if (LocationManager.hasLocationPermission(getContext())) {
			map.setMyLocationEnabled(true);
		}

		// Zone positioning runs 500 ms later. A zone without a center goes to the default location
		// and tries to follow the device. A zone with a center resolves its address, fits its
		// radius bounds with 40 px padding and stops following.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (zone == null || zone.getCenter() == null) {
					moveToDefaultLocation();
					locationToggle.setChecked(true);
					if (PermissionUtils.checkAndRequestPermissionLocation(baseView)) {
						if (!LocationManager.isLocationEnabled(getContext())) {
							showGpsDisabledDialog();
						} else {
							moveToCurrentLocation();
						}
					} else {
						locationToggle.setChecked(false);
						centerOnZone();
					}

					return;
				}

				((ZoneMapActivity) baseView).resolveAddress(zone.getCenter());
				// moveCamera jumps at once, unlike the animated moves elsewhere in this view.
				googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(getRadiusBounds(zone.getCenter(), zone.getRadius()), 40));
				locationToggle.setChecked(false);
			}
		}, 500);
	}

	public void moveToDefaultLocation() {
		// Zoom level 5 around the fixed default location.
		this.map.animateCamera(CameraUpdateFactory.newLatLngZoom(MapConstants.DEFAULT_LOCATION, 5));
	}

	public void setFavourite(boolean favourite) {
		favouriteButton.setImageResource(favourite ? R.drawable.ic_zone_address_fav : R.drawable.ic_zone_address_fav_on);
		favouriteButton.setTag(favourite ? "FALSE" : "TRUE");
	}

	/**
	 * Unlike moveToCurrentLocation, this selects the device location as the zone center through
	 * address resolution. It does nothing unless location is both enabled and permitted. The
	 * request callback also acts whenever the toggle is checked, even after isLocating has been
	 * cleared.
	 */
	public void centerOnCurrentLocation() {
		if (LocationManager.isLocationEnabled(getContext()) && LocationManager.hasLocationPermission(getContext())) {
			map.setMyLocationEnabled(true);

			Location lastLocation = map.getMyLocation();

			if (lastLocation != null) {
				LatLng latLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
				selectLocation(latLng);
			} else {
				isLocating = true;

				LocationManager.make(getContext(), new LocationManager.ICurrentLocation() {
					@Override
					public void onLocationReceived(LatLng latLng) {
						if (isLocating || locationToggle.isChecked()) {
							LatLng loc = new LatLng(latLng.latitude, latLng.longitude);
							// center on current location
							selectLocation(loc);
							isLocating = false;
						}
					}
				}).fetch();
			}
		}
	}

	public void centerOnZone() {
		if (zone == null || zone.getCenter() == null) {
			moveToDefaultLocation();
			return;
		}

		// Fits the zone's radius bounds with 40 px padding.
		map.animateCamera(CameraUpdateFactory.newLatLngBounds(getRadiusBounds(zone.getCenter(), zone.getRadius()), 40));
	}

	/**
	 * Stores the resolved address and center and unchecks following. It shows the favourite name
	 * in preference to the address and redraws the center marker, plus the radius if the field is
	 * at least Min. Finally it marks the favourite button when any stored favorite lies in range
	 * of the new center.
	 */
	public void setAddress(String favName, String address, LatLng location) {
		this.favouriteName = favName;
		placeName = address;

		locationToggle.setChecked(false);

		if (StringUtils.isEmpty(favName)){
			addressView.setText(placeName);
		} else {
			addressView.setText(favName);
		}

		zone.setCenter(location);
		zone.setPlaceName(address);
		placeCenterMarker(location);

		// The button is reset to not-favourite first, so state from a previous location does not
		// carry over.
		favouriteButton.setImageResource(R.drawable.ic_zone_address_fav);
		favouriteButton.setTag("FALSE");

		for (FavoriteEntity entity : ((ZoneMapActivity) baseView).getFavorites()) {

			if (entity.isInRange(zone.getCenter())) {
				favouriteButton.setImageResource(R.drawable.ic_zone_address_fav_on);
				favouriteButton.setTag("TRUE");
				break;
			}
		}


	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
	                                       int[] grantResults) {
		// Both permissions must be granted in a result array of exactly two; for example, one
		// granted and one denied falls through to centerOnZone.
		if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
				&& grantResults[1] == PackageManager.PERMISSION_GRANTED) {
			toggleLocation();
		} else {
			centerOnZone();
		}
	}

	@Override
	public void onCameraMoveStarted(int locationMode) {
		// 1 is GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE, so a user pan or zoom stops
		// following, while programmatic camera moves leave the toggle alone.
		if (locationMode == 1) {
			locationToggle.setChecked(false);
		}
	}

	/**
	 * locationToggle is null until onViewReady, hence the check; this method only ever unchecks
	 * the toggle, never checks it.
	 */
	public void disableLocationIfUnavailable() {
		if (!LocationManager.hasLocationPermission(baseView.getBaseActivity()) ||
				!LocationManager.isLocationEnabled(baseView.getBaseActivity())) {
			if (locationToggle != null) {
				locationToggle.setChecked(false);
			}
		}
	}

	@Override
	public void onMarkerDragStart(Marker marker) {
		// Drags are ignored without a center marker. Otherwise end is rebound to the dragged
		// marker and snapped to endPosition.
		if (centerMarker == null) {
			return;
		}

		end = marker;
		Util.setOnVibration(this.baseView, 500);
		end.setPosition(endPosition);
	}

	public void closeFabMenu() {
		fabLayout.close();
	}

	/**
	 * Each toggle's state is saved in the app-wide ConnectedCar flags under the fab name before
	 * the map is changed.
	 */
	private class FabItemListener implements FabLayout.FabButtonListener {

		@Override
		public void onFabItemClick(FloatingActionButton fab, String name, boolean enabled) {
			if (map == null) {
				return;
			}

			// store current fab toggle flag
			ConnectedCar.getInstance().setFlag(name, enabled);

			if (name.equalsIgnoreCase("btnSatellite") && map != null) {
				// 4 and 3 are GoogleMap.MAP_TYPE_HYBRID and MAP_TYPE_TERRAIN.
				map.setMapType(enabled ? 4 : 3);
			} else if (name.equalsIgnoreCase("btnTraffic") && map != null) {
				map.setTrafficEnabled(enabled);
			}
		}
	}

	@Override
	public void onProvidersChanged() {
		if (LocationManager.hasLocationPermission(baseView.getBaseActivity()) &&
				LocationManager.isLocationEnabled(baseView.getBaseActivity())) {
			if (locationToggle != null) {
				if (locationToggle.isChecked()) {
					moveToCurrentLocation();
				}
			}
		}
	}

	/**
	 * Replaces the zone reference without redrawing anything on the map.
	 */
	public void setZone(ZoneEntity zone) {
		this.zone = zone;
	}


	public void showProgressView() {
		if (progressView == null) {
			return;
		}

		progressView.setVisibility(View.VISIBLE);
	}

	/**
	 * Sets only the label; the zone and placeName are left unchanged.
	 */
	public void setAddressText(String address) {
		addressView.setText(address);
	}
}
