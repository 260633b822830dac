/*
 * Collects a support request and hands it to the host screen. bindViews loads the contact types
 * from the configuration map, sorts their display names and preselects the first. The contact type
 * dialog, the image picker and the attachment list then update the shared fields contactTypeId,
 * selectedContactTypeIndex and attachments, which the send listener reads to build the request
 * body. Image picking runs in steps: onResultCode stores the request code, handleActivityResult
 * sends a picked image to the crop screen and passes the crop result back to the ImagePicker, and
 * onBitmapLoaded (this fragment is the picker's ImageCallback) turns each loaded bitmap into an
 * attachment. A long click on an attachment switches the shared Mode to 0, and exitAttachmentMode
 * switches it back to 2.
 */
package com.brimebex.connectedcar.screens;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.DashboardActivity;
import com.brimebex.connectedcar.attachments.AttachmentDelegate;
import com.brimebex.connectedcar.attachments.AttachmentEntity;
import com.brimebex.connectedcar.callbacks.ImageCallback;
import com.brimebex.connectedcar.components.Button;
import com.brimebex.connectedcar.components.StyledInput;
import com.brimebex.connectedcar.database.DatabaseTasks;
import com.brimebex.connectedcar.entities.Mode;
import com.brimebex.connectedcar.config.ImagePicker;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;
import com.brimebex.connectedcar.service.body.ContactUsBody;
import com.brimebex.connectedcar.utils.ImageUtil;
import com.brimebex.connectedcar.utils.SpannableStringUtils;
import com.brimebex.connectedcar.utils.Util;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import app.adapter.DelegateAdapter;
import d.f.a.contract.BaseView;
import d.g.a.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Form for name, contact type, message and at most three image attachments. Sending builds a
 * ContactUsBody and passes it to activities.ContactUsFragment, so baseView must be that host.
 */
public class ContactUsFragment extends LocalizedFragment implements ImageCallback, AttachmentDelegate.AttachmentListener {
    private RecyclerView attachmentList;
    private StyledInput contactTypeInput;
    private StyledInput nameInput;
    private com.brimebex.connectedcar.components.EditText messageInput;
    private Button sendButton;
    private LinearLayout attachImageView;
    private LinearLayout fieldsContainer;
    /**
     * Id of the selected contact type. Starts as the id of the first displayed type.
     */
    private int contactTypeId = 0;
    /**
     * Position in the sorted contactTypes list that the dialog shows as checked. It stays 0 until
     * the user picks, which matches the preselected first type.
     */
    private int selectedContactTypeIndex = 0;
    /**
     * Maps ids, held as strings, to display names. Its inverse turns a chosen name back into its
     * id string, which Integer.valueOf then parses.
     */
    private org.apache.commons.collections4.BidiMap contactTypeMap;
    private List<String> contactTypes;
    /**
     * Backing list for the adapter. onBitmapLoaded appends to it, onAttachmentDeleted removes from
     * it, and the send listener copies each non-null entry into the request.
     */
    private List<AttachmentEntity> attachments = new ArrayList<>();
    private DelegateAdapter attachmentAdapter;
    /**
     * Shared with AttachmentDelegate. 2 is the normal state and 0 is entered by a long click.
     * After each change the adapter is told to redraw, so the delegate can pick up the new value.
     */
    private Mode attachmentMode = new Mode(2);

    /**
     * Set by onResultCode. handleActivityResult acts only when it is 18, the code this fragment
     * gives its ImagePicker.
     */
    private int requestCode;
    private View progressView;
    private ImagePicker imagePicker;

    public ContactUsFragment(BaseView fragmentTransactionManager) {
        super(fragmentTransactionManager);
    }

    /**
     * Lays the attachments out in a horizontal row. This must run before any image is added,
     * because onBitmapLoaded and onAttachmentDeleted both use attachmentAdapter.
     */
    private void setupAttachmentList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getHostActivity(), LinearLayoutManager.HORIZONTAL, false);
        attachmentList.setLayoutManager(layoutManager);
        attachmentAdapter = new DelegateAdapter<>(attachments);
        attachmentAdapter.addDelegate(new AttachmentDelegate(baseView, this, attachmentMode));
        attachmentList.setAdapter(attachmentAdapter);

    }

    private void bindViews() {
        contactTypeMap = DatabaseTasks.getConfigurationMap("ContactType");
        // The names are sorted, and that order fixes the dialog positions and the index lookup in
        // its click handler. The map must hold at least one type, since get(0) below has no
        // fallback.
        contactTypes = new ArrayList<>(contactTypeMap.values());
        Collections.sort(contactTypes);
        nameInput = (StyledInput) findView(R.id.name);
        messageInput = (com.brimebex.connectedcar.components.EditText) findView(R.id.txtMessage);
        sendButton = (Button) findView(R.id.btnSend);
        contactTypeInput = (StyledInput) findView(R.id.txtContactType);
        attachImageView = (LinearLayout) findView(R.id.view_contact_us_attach_image);
        attachmentList = (RecyclerView) findView(R.id.view_contact_us_recycler_attachment);
        fieldsContainer = (LinearLayout) findView(R.id.view_contact_us_fields_container);
        contactTypeInput.setText(contactTypes.get(0));
        // Looks up the first name's id through the inverse map. For example, a name stored under
        // key "4" gives contactTypeId 4.
        contactTypeId = Integer.valueOf((String) contactTypeMap.inverseBidiMap().get(contactTypes.get(0)));
        progressView = findView(R.id.progress);
        contactTypeInput.getEditText().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
        setupAttachmentList();

    }


    /**
     * validate message input
     */
    private boolean validateMessage() {
        // Text made only of spaces counts as empty because of the trim.
        if (TextUtils.isEmpty(messageInput.getText().toString().trim())) {
            Util.showInfoDialog(baseView.getBaseActivity(), getString(R.string.ApI_ContUs_lbl_contact_us_required_message));
            return false;
        }
        return true;
    }


    /**
     * Shows reasonList as single-choice items with selectedContactTypeIndex checked. The chosen
     * which is looked up in contactTypes, so reasonList must be that same sorted list, as
     * bindListeners passes it.
     */
    private void showContactTypeDialog(List<String> reasonList) {
        AlertDialog.Builder builder = new AlertDialog.Builder(baseView.getBaseActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setTitle(
                SpannableStringUtils.getStringCustomFont(baseView.getBaseActivity(), getString(R.string.ApI_ContUs_lbl_contact_type),
                        R.string.font_semi_bold));
        builder.setSingleChoiceItems(SpannableStringUtils.getStringsCustomFont(baseView.getBaseActivity(), reasonList,
                        R.string.font_light), selectedContactTypeIndex,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Keeps the index so the next opening checks this row, then maps the name
                        // back to its id.
                        selectedContactTypeIndex = which;
                        contactTypeId = Integer.valueOf((String) contactTypeMap.inverseBidiMap().get(contactTypes.get(which)));

                        contactTypeInput.setText(contactTypes.get(which));
                        dialog.dismiss();
                    }
                });
        // Cancelling the dialog keeps the previous choice.
        builder.setCancelable(true);
        builder.show();
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, int mode) {
        Logger.log("image selected " + imagePicker.getImageExtension());
        Logger.log("image selected " + imagePicker.getImageName());
        AttachmentEntity attachmentEntity = new AttachmentEntity();
        attachmentEntity.setImageBitmap(bitmap);
        attachmentEntity.setExtension(imagePicker.getImageExtension());
        attachmentEntity.setStream(imagePicker.getImageName());
        attachments.add(attachmentEntity);
        if (attachments.size() == 3)
            attachImageView.setVisibility(View.INVISIBLE);
        Logger.log("image selected attachmentEntity " + attachmentEntity);
        attachmentAdapter.setRawItems(attachments);

    }

    @Override
    public void onEmpty() {

    }

    /**
     * Resets only the name and the message; the contact type and the attachments keep their
     * values.
     */
    public void clearForm() {
        nameInput.getEditText().setText("");
        nameInput.getEditText().clearFocus();
        messageInput.setText("");
        messageInput.clearFocus();
    }

    /**
     * Picking has two steps. For result 1023 the image URI comes from data, and for 1022 it comes
     * from imagePicker.getImageUri(). Both start the crop activity with the EXIF rotation applied
     * and guidelines on. Result 203 carries the cropped URI, which is put into data before the
     * ImagePicker processes it.
     */
    public void handleActivityResult(Intent data, int resultCode) {
        Logger.log("handle intent image : " + resultCode);
        // result coming back from the crop screen
        if (requestCode == 18 && resultCode == 203) {
            data.setData(CropImage.getActivityResult(data).getUri());
            this.imagePicker.onActivityResult(data, resultCode);
            return;
        }

        // Any other request code, or no picker yet, ends the call here.
        if (requestCode != 18 || imagePicker == null) {
            return;
        }

        if (resultCode == 1023) {
            CropImage.ActivityBuilder cropImageActivity = CropImage.activity(data.getData());
            cropImageActivity.setInitialRotation(ImageUtil.exifToDegrees(data.getData()));
            cropImageActivity.setGuidelines(CropImageView.Guidelines.ON);
            cropImageActivity.start(baseView.getBaseActivity());
        }
        else if (resultCode == 1022) {
            CropImage.ActivityBuilder cropImageActivity = CropImage.activity(imagePicker.getImageUri());
            cropImageActivity.setInitialRotation(ImageUtil.exifToDegrees(imagePicker.getImageUri()));
            cropImageActivity.setGuidelines(CropImageView.Guidelines.ON);
            cropImageActivity.start(baseView.getBaseActivity());
        }

    }

    @Override
    public void onResultCode(int requestCode) {
        this.requestCode = requestCode;

    }

    public void hideProgress() {
        if (null == this.progressView) {
            return;
        }
        progressView.setVisibility(View.GONE);
    }

    /**
     * Passes a null bundle to the dashboard host. If the host is not a DashboardActivity the cast
     * throws, and the exception is only logged.
     */
    public void openWifiList() {

        try {
            ((DashboardActivity) baseView.getBaseActivity()).handleResultBundle(null);
        } catch (Exception ex) {
            Logger.log("error when go to wifi fragment list");
        }
    }

    /**
     * Returns true only when it has left mode 0, so a caller can tell whether the action was
     * consumed. Otherwise the mode stays as it is.
     */
    public boolean exitAttachmentMode() {
        if (attachmentMode.getMode() == 0) {
            attachmentMode.setMode(2);
            attachmentAdapter.notifyDataSetChanged();
            return true;
        }
        return false;
    }

    @Override
    public void onAttachmentLongClicked(AttachmentEntity attachmentEntity) {
        Logger.log("item attachment long click");
        attachmentMode.setMode(0);
        attachmentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAttachmentDeleted(AttachmentEntity attachmentEntity) {
        // The add control is shown again whenever fewer than three entries remain.
        attachments.remove(attachmentEntity);
        if (attachments.size() < 3)
            attachImageView.setVisibility(View.VISIBLE);
        attachmentAdapter.setRawItems(attachments);
    }

    public void showProgress() {
        if (null == this.progressView) {
            return;
        }
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_contact_us;
    }

    @Override
    protected void initView() {
        bindViews();
        try {
            ((DashboardActivity) baseView.getBaseActivity()).updateProfileField(getString(R.string.ApDr_ApDr_SBtn_support), false);
        } catch (Exception ex) {
            Logger.log("error when go to wifi fragment list");
        }
    }

    @Override
    protected void onToolbarCreated(Toolbar toolbar) {
        super.onToolbarCreated(toolbar);

    }




    @Override
    protected void bindListeners() {
        fieldsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hideSoftKeyboard(getHostActivity());
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateMessage()) {
                    ContactUsBody details = new ContactUsBody();
                    details.setName(nameInput.getEditText().getText().toString().trim());
                    details.setDescription(messageInput.getText().toString().trim());
                    details.setContactType(contactTypeId);
                    // Only non-null entries are copied. With no attachments, the body's attachment
                    // list is never set.
                    if (null != attachments && attachments.size() > 0) {
                        List<ContactUsBody.Attachments> attachmentItems = new ArrayList<>();
                        for (AttachmentEntity attachmentEntity: attachments) {
                            if (null != attachmentEntity) {
                                ContactUsBody.Attachments attachmentItem = new ContactUsBody.Attachments();
                                attachmentItem.setAttachmentExtension(attachmentEntity.getExtension());
                                attachmentItem.setAttachmentStream(attachmentEntity.getStream());
                                attachmentItems.add(attachmentItem);
                            }
                        }
                        details.setAttachments(attachmentItems);
                    }
                    ((com.brimebex.connectedcar.activities.ContactUsFragment) baseView).sendContactUs(details);
                    Util.trackEventAnalytics("contact_us_button_click_event");
                }
            }
        });
        contactTypeInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hideSoftKeyboard(getHostActivity());
            }
        });
        contactTypeInput.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both steps run 50 ms after the click, through a Handler on the looper of the
                // click's thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Util.hideSoftKeyboard(getHostActivity());
                        showContactTypeDialog(contactTypes);
                    }
                }, 50);
            }
        });
        attachImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is created on the first tap and then reused, with request code 18,
                // which handleActivityResult checks. If checkPermissions returns false, the tap
                // does nothing more.
                if (imagePicker == null)
                    imagePicker = new ImagePicker(baseView, ContactUsFragment.this, 18);
                if (!imagePicker.checkPermissions())
                    return;
                imagePicker.showPicker(4);
            }
        });

    }
}
