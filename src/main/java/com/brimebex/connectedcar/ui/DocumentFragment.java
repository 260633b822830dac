/*
 * Shows one dialog that adds, edits or displays a document, depending on which factory method
 * built it. The factory fills in the mode, the document and the callbacks. bindViews then wires
 * the listeners, fills the fields and enables or disables them for that mode. On save, the inputs
 * are checked and a DocumentBody or UpdateDocumentBody is built from the fields and the picked
 * image, then passed to the DocumentCallback. An ImagePicker is created the first time an image is
 * picked. Its results come back through this fragment's ImageCallback methods, startCrop and
 * onActivityResult, and are forwarded to the ImageCallback listener.
 */
package com.brimebex.connectedcar.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brimebex.android.components.ImageView;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.callbacks.DocumentCallback;
import com.brimebex.connectedcar.callbacks.ImageCallback;
import com.brimebex.connectedcar.components.Button;
import com.brimebex.connectedcar.components.CustomCircleImageView;
import com.brimebex.connectedcar.components.EditText;
import com.brimebex.connectedcar.components.ProfileEdit;
import com.brimebex.connectedcar.database.DatabaseTasks;
import com.brimebex.connectedcar.entities.DocumentEntity;
import com.brimebex.connectedcar.fragments.PreviewDialogFragment;
import com.brimebex.connectedcar.config.ImagePicker;
import com.brimebex.connectedcar.service.body.DocumentBody;
import com.brimebex.connectedcar.service.body.UpdateDocumentBody;
import com.brimebex.connectedcar.session.UserSession;
import com.brimebex.connectedcar.ui.base.BaseFragment;
import com.brimebex.connectedcar.utils.ImageUtil;
import com.brimebex.connectedcar.utils.Util;
import com.theartofdev.edmodo.cropper.CropImageView;

import d.f.a.utils.StringUtils;
import d.g.a.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Fragment class used to display a dialog in order to add, edit or view a document.
 */
public class DocumentFragment extends BaseFragment implements ImageCallback {

  /**
   * Supplies the activity used for the date picker context, closing the keyboard, creating the
   * ImagePicker and launching the crop screen. createView does not set it.
   */
  d.f.a.contract.BaseView host;

  private ProfileEdit nameField;
  private ProfileEdit dateField;
  private EditText descriptionField;
  private CustomCircleImageView documentImage;
  private RelativeLayout progressLayout;
  private Button saveButton, cancelButton, okButton;
  private LinearLayout buttonsLayout;
  private ImageView editImage;

  private DocumentCallback callback;
  private DocumentEntity document; // null when called from createNew();
  private ImagePicker imagePicker;
  /**
   * Receives the picker results that onResultCode and onBitmapLoaded forward. It is unset in view
   * mode.
   */
  private ImageCallback listener;

  /**
   * The factories set 1 for view, 2 for add and 3 for edit. The save handler and updateMode branch
   * on this value.
   */
  private int mode;
  /**
   * Used only as the argument to ImagePicker.showPicker.
   */
  private int position;
  /**
   * Holds the last preview passed to setImagePreview, so a preview that arrives before the views
   * exist can still be shown by populateFields.
   */
  private Bitmap pendingBitmap;

  private void submitNewDocument() {
    DocumentBody documentBody = new DocumentBody();
    documentBody.setName(nameField.getText().trim());

    // This pattern must match the one showDatePicker writes into the date field, or parsing fails.
    final SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    final String expiredDate = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    Date date = null;

    try {
      date = format.parse(dateField.getEditText().getText().toString().trim());
    } catch (final ParseException e) {
      Logger.error("error add document :" + e.getMessage());
    }

    // The date is written in the device time zone with a literal Z, for example midnight local
    // time of the picked day followed by .000Z.
    documentBody.setExpiryDate(new SimpleDateFormat(expiredDate, Locale.US).format(date));
    documentBody.setDescription(descriptionField.getText().toString().trim());
    // In add mode the image fields are taken from the picker whenever one exists; submitUpdate
    // sets them only when an image was picked.
    if (imagePicker != null) {
      documentBody.setFileExtension(imagePicker.getImageExtension());
      documentBody.setFileStream(imagePicker.getImageName());
    }

    // Without a callback the body is built but never sent. The progress overlay and disabled save
    // button set by the save handler stay until resetSaveButton or onUploadFailed restores them.
    if (callback == null) {
      return;
    }

    callback.onDocumentSubmitted(documentBody);
  }

  /**
   * Returns the localized "not available" label for a null document. Otherwise the name goes
   * through defaultIfEmpty with that same label as the fallback.
   */
  private String resolveName(DocumentEntity document) {
    String unavailable = getString(R.string.Gen_Gen_lbl_not_available);

    if (document == null) {
      return unavailable;
    }

    return StringUtils.defaultIfEmpty(document.getName(), unavailable);
  }

  /**
   * Creates the document dialog fragment to add a new document.
   *
   * @param host       Activity that will call the dialog.
   * @param callback   Fragment callback in order to set the image after being selected.
   * @param doCallback Document callback used to know when the document is added.
   * @param position   Position passed to the image picker.
   */
  public static DocumentFragment createNew(d.f.a.contract.BaseView host, ImageCallback callback,
      DocumentCallback doCallback, int position) {
    // Leaves document null, so populateFields only applies any pending preview, and the image
    // click shows no preview.
    DocumentFragment fragment = new DocumentFragment();
    fragment.callback = doCallback;
    fragment.document = null;
    fragment.mode = 2; // add mode
    fragment.host = host;
    fragment.listener = callback;
    fragment.position = position;

    return fragment;
  }

  /**
   * Creates document fragment in view mode.
   *
   * @param document Document object used to display data.
   */
  public static DocumentFragment createView(DocumentEntity document) {
    // Sets no host, callbacks or position, so this instance only displays data.
    DocumentFragment fragment = new DocumentFragment();
    fragment.document = document;
    fragment.mode = 1; // view mode

    return fragment;
  }

  /**
   * Creates the document dialog fragment in edit mode.
   *
   * @param document Document data shown on screen.
   * @param host     Activity that will call the dialog.
   * @param callback Fragment callback in order to set the image after being selected.
   * @param position Position passed to the image picker.
   */
  public static DocumentFragment createEdit(DocumentEntity document,
      d.f.a.contract.BaseView host, ImageCallback callback, DocumentCallback doCallback, int position) {
    DocumentFragment fragment = new DocumentFragment();
    fragment.callback = doCallback;
    fragment.mode = 3; // edit mode
    fragment.document = document;
    fragment.host = host;
    fragment.listener = callback;
    fragment.position = position;

    return fragment;
  }

  private void bindListeners() {

    // okButton is visible only in view mode, and cancelButton only in add and edit modes. Both
    // close the dialog, which also triggers onDismiss.
    okButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });

    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dismiss();
      }
    });

    dateField.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showDatePicker();
      }
    });

    // Giving the date field focus opens the picker and hides the keyboard, so the date is entered
    // through the dialog instead of by typing.
    dateField.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View view, boolean isFocused) {
        if (isFocused) {
          showDatePicker();
          Util.closeKeyboard(dateField.getEditText(), host.getBaseActivity());
        }
      }
    });

    documentImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (document == null) {
          return;
        }

        // The full image address is the session's storage base URL followed by the document's
        // relative file URL.
        String imageUrl = UserSession.getInstance().getImageStorageUrl() + document.getFileUrl();
        PreviewDialogFragment
            .newInstance(imageUrl, R.drawable.document_placeholder)
            .show(getChildFragmentManager(), null);
      }
    });

    editImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        pickImage();
      }
    });

    saveButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (!validateInputs()) {
          return;
        }

        showProgress();

        // Turning off both enabled and clickable blocks a second submit while a request is
        // running. resetSaveButton and onUploadFailed turn them back on.
        saveButton.setEnabled(false);
        saveButton.setClickable(false);

        if (mode == 2) { // add mode
          submitNewDocument();
        } else if (mode == 3) { // edit mode
          submitUpdate();
        }
      }
    });
  }

  /**
   * In add mode, only a preview stored by setImagePreview is shown. Otherwise the fields are
   * filled from the document, and loadImage falls back to the default document drawable.
   */
  private void populateFields() {
    if (document == null) {
      if (pendingBitmap != null) {
        documentImage.setImageBitmap(pendingBitmap);
      }

      return;
    }

    nameField.setText(resolveName(document));
    descriptionField.setText(document.getDescription());
    dateField.setText(document.getFormattedDate());
    documentImage.loadImage(document.getFileUrl(), R.drawable.ic_default_doc);
  }

  private void showViewMode() {
    nameField.disableField();
    descriptionField.setEnabled(false);
    dateField.disableField();
    dateField.setClickable(false);
    buttonsLayout.setVisibility(View.GONE);
    okButton.setVisibility(View.VISIBLE);
    editImage.setVisibility(View.GONE);
  }

  private void showDatePicker() {
    Calendar cal = Calendar.getInstance();
    ContextWrapper context = host.getBaseActivity();

    // use a Holo light dialog theme on Android 5.0 and 5.1
    if (Util.isBetweenAndroidVersions(Build.VERSION_CODES.LOLLIPOP, Build.VERSION_CODES.LOLLIPOP_MR1)) {
      context = new androidx.appcompat.view.ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
    }

    DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
      public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        final Calendar calendar = Calendar.getInstance();
        calendar.set(year, monthOfYear, dayOfMonth);
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        // Writes the chosen day as dd/MM/yyyy, which submitNewDocument and submitUpdate parse back
        // with the same pattern.
        dateField.setText(format.format(calendar.getTime()));
      }
    };

    DatePickerDialog dialog = new DatePickerDialog(context, listener,
        cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

    // The earliest selectable day is the current one, so an expiry date in the past cannot be
    // picked.
    dialog.getDatePicker().setMinDate(cal.getTimeInMillis());

    dialog.show();
  }

  private void submitUpdate() {
    // Only an edit dialog has a document, and its id tells the callback which record to update.
    if (document == null) {
      return;
    }

    UpdateDocumentBody documentBody = new UpdateDocumentBody();
    documentBody.setId(document.getId());
    documentBody.setName(nameField.getText().trim());

    final SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    final String expiredDate = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    Date date = null;

    try {
      date = format.parse(dateField.getEditText().getText().toString().trim());
    } catch (final ParseException e) {
      Logger.error("error update document :" + e.getMessage());
    }

    documentBody.setExpiryDate(new SimpleDateFormat(expiredDate, Locale.US).format(date));
    documentBody.setDescription(descriptionField.getText().toString().trim());

    // Image fields are included only when hasImageSelected is true. Otherwise they stay unset in
    // the body.
    if (hasImageSelected()) {
      documentBody.setFileExtension(imagePicker.getImageExtension());
      documentBody.setFileStream(imagePicker.getImageName());
    }

    if (callback == null) {
      return;
    }

    callback.onDocumentUpdated(documentBody);
  }

  /**
   * Add and edit modes share the same editable layout. Only view mode disables the inputs and
   * swaps the save and cancel pair for the OK button.
   */
  private void updateMode() {
    if (mode == 1) { // view mode
      showViewMode();
      return;
    }

    nameField.enableField();
    descriptionField.setEnabled(true);
    dateField.enableField();
    buttonsLayout.setVisibility(View.VISIBLE);
    okButton.setVisibility(View.GONE);
    editImage.setVisibility(View.VISIBLE);
  }

  private boolean validateInputs() {
    boolean isValid = true;

    String documentName = nameField.getText().trim();
    String dateString = dateField.getText().trim();
    String description = descriptionField.getText().toString().trim();

    // if both fields are empty, mark both fields without showing the expiry message
    if (TextUtils.isEmpty(documentName) && TextUtils.isEmpty(dateString)) {
      isValid = false;
      nameField.showError(true);
      dateField.showError(true);
    } else {
      if (TextUtils.isEmpty(dateString)) {
        isValid = false;
        dateField.showError(true);
        Toast.makeText(getContext(), DatabaseTasks.getErrorMessage("DocumentUploadMissingExpiry",
            UserSession.getInstance().getLanguage()), Toast.LENGTH_SHORT).show();
      } else {
        dateField.showError(false);
      }
    }

    // Runs in every case, so an empty name always sets its error and shows its toast, even when
    // the date check above also failed.
    if (TextUtils.isEmpty(documentName)) {
      isValid = false;
      nameField.showError(true);
      Toast.makeText(getContext(), DatabaseTasks.getErrorMessage("DocumentUploadMissingName",
          UserSession.getInstance().getLanguage()), Toast.LENGTH_SHORT).show();
    } else {
      nameField.showError(false);
    }


    return isValid;
  }

  @Override
  public void onResultCode(int requestCode) {
    if (listener == null) {
      return;
    }

    // Forwards the fixed code 45498 that pickImage gives the ImagePicker, in place of the received
    // requestCode.
    listener.onResultCode(45498);
  }

  @Override
  public void onEmpty() {
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.layout_dialog_document;
  }

  @Override
  protected void bindViews(View mainView) {
    // The dialog can only be closed through its buttons, because back and outside taps are
    // ignored.
    setCancelable(false);

    nameField = (ProfileEdit) mainView.findViewById(R.id.documentName);
    dateField = (ProfileEdit) mainView.findViewById(R.id.documentDate);
    descriptionField = (EditText) mainView.findViewById(R.id.documentDescription);
    saveButton = (Button) mainView.findViewById(R.id.save);
    cancelButton = (Button) mainView.findViewById(R.id.cancel);
    documentImage = (CustomCircleImageView) mainView.findViewById(R.id.documentImage);
    progressLayout = (RelativeLayout) mainView.findViewById(R.id.progress);
    okButton = (Button) mainView.findViewById(R.id.btnOk);
    buttonsLayout = (LinearLayout) mainView.findViewById(R.id.layoutButtons);
    editImage = (ImageView) mainView.findViewById(R.id.edit_document);

    nameField.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
    descriptionField.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);

    // Listeners are bound before the fields are filled, and the mode is applied last so it sets
    // the final enabled state of the filled fields.
    bindListeners();
    populateFields();
    updateMode();
  }

  @Override
  public void onBitmapLoaded(Bitmap bitmap, int requestCode) {
    if (listener != null) {
      listener.onBitmapLoaded(bitmap, 45498);
    }
  }

  public EditText getDescriptionField() {
    return descriptionField;
  }

  public ProfileEdit getNameField() {
    return nameField;
  }

  public void startCrop(Intent data, int requestCode) {
    if (imagePicker == null) {
      return;
    }

    // Storage picks take their URI from the result intent, while camera shots take it from the URI
    // held by the picker. Both are cropped with EXIF rotation applied and guidelines shown, and
    // other request codes are ignored.
    if (requestCode == 1023) { // image picked from storage

      com.theartofdev.edmodo.cropper.CropImage.ActivityBuilder crop =
          com.theartofdev.edmodo.cropper.CropImage
              .activity(data.getData());

      crop.setInitialRotation(ImageUtil.exifToDegrees(data.getData()));
      crop.setGuidelines(CropImageView.Guidelines.ON);
      crop.start(host.getBaseActivity());
    } else if (requestCode == 1022) { // photo taken with the camera
      com.theartofdev.edmodo.cropper.CropImage.ActivityBuilder crop =
          com.theartofdev.edmodo.cropper.CropImage
              .activity(imagePicker.getImageUri());
      crop.setInitialRotation(ImageUtil.exifToDegrees(imagePicker.getImageUri()));
      crop.setGuidelines(CropImageView.Guidelines.ON);
      crop.start(host.getBaseActivity());
    }
  }

  public void hideProgress() {
    // Does nothing when called before bindViews has found the overlay. showProgress follows the
    // same rule.
    if (progressLayout == null) {
      return;
    }

    progressLayout.setVisibility(View.GONE);
  }

  public boolean hasImageSelected() {
    // Returns false until pickImage has created a picker. After that, it reflects the picker's
    // isImageRequired flag.
    return imagePicker != null && imagePicker.isImageRequired();
  }

  /**
   * Called after a request ends. Unlike onUploadFailed, it does not also call dismiss().
   */
  public void resetSaveButton() {
    saveButton.setEnabled(true);
    saveButton.setClickable(true);

    hideProgress();
  }

  /**
   * Same restore steps as resetSaveButton, then dismisses the dialog, which runs onDismiss and its
   * onRetry call.
   */
  public void onUploadFailed() {
    saveButton.setEnabled(true);
    saveButton.setClickable(true);

    hideProgress();
    dismiss();
  }

  public void pickImage() {
    // The picker is created lazily, with this fragment as its ImageCallback, and kept for later
    // picks and for startCrop and onActivityResult.
    if (imagePicker == null) {
      imagePicker = new ImagePicker(host, this, 45498);
    }

    // When permissions are not granted, the picker is not shown on this call.
    if (!imagePicker.checkPermissions()) {
      return;
    }

    imagePicker.showPicker(position);
  }

  public void setImagePreview(Bitmap imagePreview) {
    pendingBitmap = imagePreview;

    if (documentImage == null) {
      return;
    }

    // When the views already exist, the preview is shown immediately. Otherwise populateFields
    // shows it from pendingBitmap during bindViews.
    documentImage.setImageBitmap(imagePreview);
  }

  public void showProgress() {
    if (progressLayout == null) {
      return;
    }

    progressLayout.setVisibility(View.VISIBLE);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Cancelled or failed results are ignored.
    if (resultCode != Activity.RESULT_OK) {
      return;
    }

    // result of the crop activity
    if (requestCode == 203) {
      // Replaces the intent's data with the cropped image URI before the picker handles the
      // result.
      data.setData(com.theartofdev.edmodo.cropper.CropImage.getActivityResult(data).getUri());
      imagePicker.onActivityResult(data, requestCode);
    }
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    // Runs on every dismissal: the OK and cancel buttons, and onUploadFailed.
    if (callback != null) {
      callback.onRetry();
    }

    super.onDismiss(dialog);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);

    // Removes the title bar. The feature is requested here, as the dialog is created, because
    // window features must be requested before content is added.
    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

    return dialog;
  }
}
