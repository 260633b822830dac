/*
 * Collects a new vehicle's name, make, model, year, device, optional driver, speed limit and
 * photo, and hands the result to the hosting AddNewVehicleActivity. initScreen() runs initViews(),
 * which looks up every view. bindListeners() and the public setters then use those views, so they
 * rely on initViews() having run. The host's isFromSignUp() flag, read in initViews(), picks the
 * screen: a sign-up screen whose done button calls submitSignUp(), or a full screen whose done
 * image calls submitCreateVehicle(). Both submit paths share validateFields(), and photo results
 * flow through a lazily created ImagePicker and onImageResult() into vehicleImage.
 */
package com.brimebex.connectedcar.screens;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.AddNewVehicleActivity;
import com.brimebex.connectedcar.activities.DeviceListActivity;
import com.brimebex.connectedcar.activities.DriverListActivity;
import com.brimebex.connectedcar.callbacks.ImageCallback;
import com.brimebex.connectedcar.components.Button;
import com.brimebex.connectedcar.components.CustomCircleImageView;
import com.brimebex.connectedcar.components.EditText;
import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.config.ConfigurationReader;
import com.brimebex.connectedcar.config.ImagePicker;
import com.brimebex.connectedcar.database.DatabaseTasks;
import com.brimebex.connectedcar.entities.DeviceEntity;
import com.brimebex.connectedcar.entities.DriverEntity;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;
import com.brimebex.connectedcar.service.body.CreateVehicleBody;
import com.brimebex.connectedcar.service.body.CreateVehicleSignUpBody;
import com.brimebex.connectedcar.session.UserSession;
import com.brimebex.connectedcar.utils.DateUtil;
import com.brimebex.connectedcar.utils.ImageUtil;
import com.brimebex.connectedcar.utils.SpannableStringUtils;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import d.f.a.contract.BaseView;

import java.util.ArrayList;

public class AddVehicleFragment extends LocalizedFragment implements ImageCallback {

    /**
     * Guards submitCreateVehicle() against a second submission: it is set before validation,
     * cleared if validation fails, and otherwise stays true until resetSaving() is called.
     */
    private boolean saving = false;
    /**
     * Copied from the host's isFromSignUp() in initViews(); when true it selects the sign-up
     * screen and leaves the speed limit out of CreateVehicleBody.
     */
    private boolean comeFromDashboard = false;
    private EditText nameEdit;
    private EditText makeEdit;
    private EditText modelEdit;
    private TextView yearText;
    private TextView speedLimitText;
    private RelativeLayout speedLimitContainer;
    private View speedSeparator;
    private AppCompatImageView doneImage;
    private Button doneButton;
    private CustomCircleImageView vehicleImage;
    private AppCompatImageView addDriverButton;
    private AppCompatImageView addDeviceButton;
    private AppCompatImageView backButton;
    private AppCompatImageView editImageButton;
    private TextView deviceText;
    private TextView driverText;
    private TextView driverPhoneText;
    /**
     * Eleven values, 40 to 140 in steps of 10, built by populateSpeedOptions() and listed in the
     * speed dialog.
     */
    private ArrayList<Integer> speedOptions;
    /**
     * Stays 0 until a speed is picked; outside sign-up mode submitCreateVehicle() sends it as it
     * is, so an untouched dialog sends 0.
     */
    private int speedLimit;
    /**
     * Required by validateFields() on both submit paths; assigned only through setDevice().
     */
    private DeviceEntity device;
    /**
     * Optional: when null, the body gets a null driver id and the driver list gets -1 as
     * "driverID".
     */
    private DriverEntity driver;
    private View progressView;
    /**
     * Null until pickImage() first runs; while it is null, onImageResult() ignores every result.
     */
    private ImagePicker imagePicker;
    private CardView deviceCardView;

    public AddVehicleFragment(BaseView host) {
        super(host);
    }

    /**
     * The item listener is attached after show() because it needs the shown dialog to dismiss it
     * once a speed is chosen.
     */
    private void showSpeedLimitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.view_speed_limit_dialog_without_title, null);
        builder.setView(view);
        ListView list = view.findViewById(R.id.view_speed_list_dialog_list);
        ArrayAdapter adapter = new ArrayAdapter<Integer>(getActivity(), android.R.layout.simple_list_item_1, speedOptions);
        list.setAdapter(adapter);
        final AlertDialog dialog = builder.show();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                speedLimitText.setText(String.valueOf(speedOptions.get(position)));
                // The value is parsed back from the label, so speedLimit always matches the shown
                // text; for example, position 2 shows "60" and stores 60.
                speedLimit = Integer.parseInt(speedLimitText.getText().toString());
                dialog.dismiss();
            }
        });
    }

    /**
     * Looks up every view, locks the device and driver labels against typing, builds the speed
     * list, and then configures the screen for sign-up or full mode.
     */
    private void initViews() {

        nameEdit = (EditText) findView(R.id.view_add_vehicle_name);
        makeEdit = (EditText) findView(R.id.view_add_vehicle_make);
        yearText = (TextView) findView(R.id.view_add_vehicle_year);
        modelEdit = (EditText) findView(R.id.view_add_vehicle_model);
        vehicleImage = (CustomCircleImageView) findView(R.id.view_add_vehicle_image);
        deviceCardView = (CardView) findView(R.id.device_card_view);
        CardView phoneNumberCV = (CardView) findView(R.id.phone_number_card_view);

        deviceText = (TextView) findView(R.id.view_add_vehicle_device);
        driverText = (TextView) findView(R.id.view_add_vehicle_driver);
        driverPhoneText = (TextView) findView(R.id.view_add_vehicle_driver_phone_number);
        addDriverButton = (AppCompatImageView) findView(R.id.view_add_vehicle_add_driver_button);
        addDeviceButton = (AppCompatImageView) findView(R.id.view_add_vehicle_add_device_button);
        backButton = (AppCompatImageView) findView(R.id.view_add_vehicle_back_button);
        doneImage = (AppCompatImageView) findView(R.id.view_add_vehicle_done_image_view);
        doneButton = (Button) findView(R.id.view_add_vehicle_done_button);

        speedLimitText = (TextView) findView(R.id.view_add_vehicle_speed_limit);
        speedLimitContainer = (RelativeLayout) findView(R.id.view_add_vehicle_speed_limit_container);
        speedSeparator = findView(R.id.view_add_vehicle_speed_separator);

        editImageButton = (AppCompatImageView) findView(R.id.view_add_vehicle_edit_image);

        // With no key listener or movement method these labels cannot be edited or scrolled, so
        // their text changes only through setDevice(), setDriver() or setDriverLabel().
        driverText.setEnabled(false);
        driverText.setClickable(false);
        driverText.setKeyListener(null);
        driverText.setMovementMethod(null);
        deviceText.setEnabled(false);
        deviceText.setClickable(false);
        deviceText.setKeyListener(null);
        deviceText.setMovementMethod(null);
        progressView = findView(R.id.progress);
        // The cast requires the host to be an AddNewVehicleActivity; any other host throws
        // ClassCastException here.
        comeFromDashboard = ((AddNewVehicleActivity) host).isFromSignUp();

        populateSpeedOptions();

        // Sign-up mode shows only the done button and the profile phone number, and hides the
        // speed limit and the device, driver and image buttons.
        if (comeFromDashboard) {
            speedLimitContainer.setVisibility(View.GONE);
            speedSeparator.setVisibility(View.GONE);
            doneButton.setVisibility(View.VISIBLE);
            doneImage.setVisibility(View.GONE);
            driverPhoneText.setVisibility(View.VISIBLE);
            driverPhoneText.setText(formatPhoneNumber(((AddNewVehicleActivity) host).getPhoneNumber()));
            addDeviceButton.setVisibility(View.GONE);
            addDriverButton.setVisibility(View.GONE);
            editImageButton.setVisibility(View.GONE);
            setDriverLabel(getLocalizedString(R.string.HHD_Gen_txt_label_profile));
        } else {
            setDriverLabel(getLocalizedString(R.string.Veh_AddVeh_lbl_driver_title));
            doneButton.setVisibility(View.GONE);
            doneImage.setVisibility(View.VISIBLE);
        }

        // Only the model field, the last text input, gets the Done handler.
        modelEdit.setOnEditorActionListener(new DoneActionListener());
    }

    /**
     * Hides the soft keyboard when the IME reports Done.
     */
    class DoneActionListener implements android.widget.TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(android.widget.TextView v, int actionId, KeyEvent
                keyEvent) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Returning true consumes the Done action; any other action returns false and
                // keeps the default handling.
                return true;
            }
            return false;
        }
    }

    /**
     * Builds the body before validating, so on failure it is dropped and only the error is shown.
     * Manufacturer and model ids are always 0. Serial number and activation code are copied only
     * when both static values are non-null.
     */
    private void submitSignUp() {
        CreateVehicleSignUpBody body = new CreateVehicleSignUpBody();
        body.setName(nameEdit.getText().toString());
        body.setMake(makeEdit.getText().toString());
        body.setModel(modelEdit.getText().toString());
        body.setYear(yearText.getText().toString());
        body.setVehicleManufacturerId(0);
        body.setVehicleModelId(0);
        if ((AddNewVehicleActivity.getActivationCode() != null) && (AddNewVehicleActivity.getSerialNumber() != null)) {
            body.setSerialNumber(AddNewVehicleActivity.getSerialNumber());
            body.setActivationCode(AddNewVehicleActivity.getActivationCode());
        }

        // validateFields() also requires a device, so sign-up submission fails unless setDevice()
        // has been called.
        if (!validateFields()) {
            return;
        }

        ((AddNewVehicleActivity) host).addVehicleSignUp(body);
    }

    /**
     * Lists the years from DateUtil.getYearArray(); a tap writes the chosen year into yearText,
     * which validateFields() and both submit paths read back.
     */
    private void showYearPicker() {
        final ArrayAdapter<Integer> adapter = new ArrayAdapter<>(getActivity(), R.layout.item_year_picker, DateUtil.getYearArray());

        AlertDialog.Builder builder = new AlertDialog.Builder(host.getBaseActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setTitle(SpannableStringUtils.getStringCustomFont(host.getBaseActivity(), getLocalizedString(R.string.Veh_AdVeh_lbl_select_year), R.string.font_semi_bold));
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                yearText.setText(adapter.getItem(which).toString());
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Rebuilt from scratch on each call, so repeated initViews() runs never add duplicate entries.
     */
    private void populateSpeedOptions() {
        speedOptions = new ArrayList<>();
        for (int i = 40; i <= 140; i = i + 10)
            speedOptions.add(i);
    }

    /**
     * Checks every rule without stopping early and shows one generic error message.
     * TextUtils.isEmpty only tests for null or zero length, so whitespace-only text passes.
     */
    private boolean validateFields() {
        String vehicleName = nameEdit.getText().toString();
        String make = makeEdit.getText().toString();
        String year = yearText.getText().toString();
        String model = modelEdit.getText().toString();
        boolean validate = true;

        if (TextUtils.isEmpty(vehicleName))
            validate = false;
        if (TextUtils.isEmpty(make)) {
            validate = false;
        }
        if (TextUtils.isEmpty(year)) {
            validate = false;
        }
        if (TextUtils.isEmpty(model)) {
            validate = false;
        }
        if (device == null) {
            validate = false;
        }
        if (!validate)
            showError(DatabaseTasks.getErrorMessage("AllFieldsRequired", UserSession.getInstance().getLanguage()));

        return validate;
    }


    @Override
    public void onResultCode(int requestCode) {

    }

    public void resetSaving() {
        saving = false;
    }

    /**
     * Returns the number with "+966" in front; for example, "123" becomes "+966123".
     */
    public String formatPhoneNumber(String number) {
        String phoneNumber = UserSession.getInstance().getLanguage().equals("ar") ? "" : "";
        return phoneNumber + "+966" + number;
    }

    /**
     * Routes the image flow: a pick or capture result starts a crop, and the crop result goes back
     * to the picker, which loads the bitmap.
     */
    public void onImageResult(Intent data, int requestCode) {
        if (imagePicker == null)
            return;
        if (requestCode == 203) {
            // result of the crop activity: pass the cropped image on to the picker
            Uri imageUri = CropImage.getActivityResult(data).getUri();
            data.setData(imageUri);

            imagePicker.onActivityResult(data, requestCode);
        } else if (requestCode == 1023) {
            Uri imageUri = data.getData();

            CropImage.ActivityBuilder cropImage = CropImage.activity(imageUri);
            cropImage.setInitialRotation(ImageUtil.exifToDegrees(data.getData()));
            cropImage.setGuidelines(CropImageView.Guidelines.ON);
            // The crop is started on the host activity, so its result arrives at that activity
            // rather than this fragment.
            cropImage.start(host.getBaseActivity());

        } else if (requestCode == 1022) {
            CropImage.ActivityBuilder cropImage = CropImage.activity(imagePicker.getImageUri());
            cropImage.setInitialRotation(ImageUtil.exifToDegrees(imagePicker.getImageUri()));
            cropImage.setGuidelines(CropImageView.Guidelines.ON);
            cropImage.start(host.getBaseActivity());
        }

    }

    /**
     * Called back by the picker with the loaded image; requestCode is not used and every bitmap
     * replaces the shown one.
     */
    @Override
    public void onBitmapLoaded(Bitmap bitmap, int requestCode) {
        vehicleImage.setImageBitmap(bitmap);
    }

    /**
     * The null check covers calls that arrive before initViews() has found the progress view;
     * showProgress() does the same.
     */
    public void hideProgress() {
        if (progressView == null)
            return;
        progressView.setVisibility(View.GONE);
    }

    /**
     * Sends a CreateVehicleBody to the host. Calls made while a save is pending return at once.
     */
    public void submitCreateVehicle() {
        if (saving)
            return;
        saving = true;
        if (!validateFields()) {
            saving = false;
            return;
        }

        CreateVehicleBody body = new CreateVehicleBody();
        body.setName(nameEdit.getText().toString());
        body.setMake(makeEdit.getText().toString());
        body.setModel(modelEdit.getText().toString());
        body.setYear(yearText.getText().toString());
        // device is non-null here because validateFields() returned true.
        body.setDeviceId(device.getId());
        body.setDriverId(driver == null ? null : driver.getId());

        if (!comeFromDashboard)
            body.setSpeedLimit(speedLimit);

        // Image fields are sent only when the picker reports an image is required; otherwise the
        // body carries no image.
        if (imagePicker != null && imagePicker.isImageRequired()) {
            body.setVehicleImageStream(imagePicker.getImageName());
            body.setVehicleImageExtension(imagePicker.getImageExtension());
        }

        ((AddNewVehicleActivity) host).addVehicle(body);
    }

    /**
     * Shows the device as "name (serial)"; for example, name "Car" and serial "A1" give "Car
     * (A1)". It also satisfies the device check in validateFields().
     */
    @SuppressLint("SetTextI18n")
    public void setDevice(DeviceEntity device) {
        this.device = device;
        deviceText.setText(device.getName() + " (" + device.getSerialNumber() + ")");
    }

    /**
     * Also makes the phone line visible, which starts out hidden in full mode.
     */
    public void setDriver(DriverEntity driver) {
        this.driver = driver;
        driverText.setText(driver.getDriverName(host.getBaseActivity()));
        driverPhoneText.setVisibility(View.VISIBLE);
        driverPhoneText.setText(this.driver.getFormattedPhoneNumber());
    }

    /**
     * The picker is created once with request code 8894 and reused, so later results reach the
     * same instance. If checkPermissions() is false, no chooser is shown.
     */
    public void pickImage() {
        // Created lazily on the first call and then reused.
        if (imagePicker == null) {
            imagePicker = new ImagePicker(host, this, 8894);
        }

        if (!imagePicker.checkPermissions())
            return;

        // The size comes from configuration text; Integer.parseInt throws NumberFormatException if
        // that text is not a whole number.
        imagePicker.showPicker(Integer.parseInt(ConfigurationReader.getDocumentMaxSize(getActivity())));
    }

    public void setDriverLabel(String label) {
        driverText.setText(label);
    }

    public void showProgress() {
        if (progressView == null)
            return;
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.view_add_new_vehicle;
    }

    /**
     * The "PhoneNumber" extra is read into a local and not used further; the shown phone comes
     * from the host's getPhoneNumber() in initViews().
     */
    @Override
    public void initScreen() {
        initViews();
        if (getActivity().getIntent() != null && getActivity().getIntent().hasExtra("PhoneNumber")){
            String phoneNumber = getActivity().getIntent().getStringExtra("PhoneNumber");
        }

    }

    /**
     * Wires each view to its action. The list screens are started on the activity, so their
     * results arrive there and not in this fragment.
     */
    @Override
    protected void bindListeners() {

        deviceCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        doneImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitCreateVehicle();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitSignUp();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        addDeviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the device list in mode 3 with request code 2.
                Intent intent = new Intent(getActivity(), DeviceListActivity.class);
                intent.putExtra("mode", 3);
                getActivity().startActivityForResult(intent, 2);
            }
        });

        addDriverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the driver list in mode 3 with request code 1. It passes the current
                // driver id, or -1 when none is set, plus the sign-up flag.
                Intent intent = new Intent(getActivity(), DriverListActivity.class);
                intent.putExtra("mode", 3);
                intent.putExtra("driverID", driver != null ? driver.getId() : -1);
                intent.putExtra("comeFromDashboard", comeFromDashboard);
                getActivity().startActivityForResult(intent, 1);
            }
        });

        editImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickImage();
            }
        });

        // Tapping the read-only year label opens the year picker, the only way yearText gets a
        // value in the shown code.
        yearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showYearPicker();
            }
        });

        // Tapping the speed label opens the dialog that sets both the label text and speedLimit.
        speedLimitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSpeedLimitDialog();
            }
        });

    }

    @Override
    public void onEmpty() {

    }


}
