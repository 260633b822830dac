/*
 * A profile header that shows a title, role, subtitle and round image, and lets the user replace
 * the image through a picker and a crop screen. setPickerConfig supplies the host view, the outer
 * callback and the request code. The edit button then builds an ImagePicker that reports back to
 * this class, checks permissions and opens the picker. The host must pass activity results to
 * handleImageResult, which starts the crop screen. Picker callbacks update the shown image or
 * placeholder and are forwarded to the outer callback, while edit and back taps go to the
 * ProfileHeaderListener.
 */
package com.brimebex.connectedcar.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.brimebex.android.components.ImageView;
import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.callbacks.ImageCallback;
import com.brimebex.connectedcar.config.ImagePicker;
import com.brimebex.connectedcar.entities.DriverEntity;
import com.brimebex.connectedcar.entities.UserEntity;
import com.brimebex.connectedcar.session.UserSession;
import com.brimebex.connectedcar.utils.ImageUtil;
import d.f.a.contract.BaseView;
import d.f.a.utils.StringUtils;
import d.g.a.Logger;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

public class ProfileHeader extends RelativeLayout implements ImageCallback {
	private CustomCircleImageView imgMain;
	private TextView txtTitle;
	private TextView txtRole;
	private TextView txtSubTitle;
	private ImagePicker imagePicker;
	private RelativeLayout backLayout;
	private ImageView backButton;
	private AppCompatImageView editImage;
	private boolean canRemoveImage = false;
	private int pickerRequestCode;
	private BaseView baseView;
	private ImageCallback callback;
	/**
	 * A mode of 0 selects the user placeholder and 1 the vehicle placeholder when the image is
	 * emptied.
	 */
	private int mode = 0;
	private ProfileHeaderListener uploadListener;

	public ProfileHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	/**
	 * Reports 5022, the code this class gives its ImagePicker, to the outer callback. Without a
	 * callback the result is dropped.
	 */
	@Override
	public void onResultCode(int resultCode) {
		if (callback == null) {
			return;
		}
		callback.onResultCode(5022);

	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, int resultCode) {
		setImage(bitmap);
		if (callback != null) {
			callback.onBitmapLoaded(bitmap, 5022);
		}
	}

	/**
	 * Does nothing until the edit button has created the picker, and ignores request codes other
	 * than 1022 and 1023. Both branches open the crop screen from the base activity with the
	 * image's EXIF rotation applied, so baseView must already be set.
	 */
	public void handleImageResult(Intent data, int requestCode) {
		if (imagePicker == null) {
			return;
		}

		if (requestCode == 1023) {
			// Image picked from another app: crop the returned uri
			CropImage.ActivityBuilder builder = CropImage.activity(data.getData());
			builder.setInitialRotation(ImageUtil.exifToDegrees(data.getData()));
			builder.setGuidelines(CropImageView.Guidelines.ON);
			builder.start(baseView.getBaseActivity());
		} else if (requestCode == 1022) {
			// Image taken with the camera: crop the picker's stored uri
			CropImage.ActivityBuilder builder = CropImage.activity(imagePicker.getImageUri());
			builder.setInitialRotation(ImageUtil.exifToDegrees(imagePicker.getImageUri()));
			builder.setGuidelines(CropImageView.Guidelines.ON);
			builder.start(baseView.getBaseActivity());
		}

	}

	public ImagePicker getImagePickerManager() {
		return imagePicker;
	}

	public CustomCircleImageView getImgMain() {
		return imgMain;
	}

	public TextView getTxtRole() {
		return txtRole;
	}

	public TextView getTxtSubTitle() {
		return txtSubTitle;
	}

	public EditText getmEmailEditTextView() {
		return null;
	}
	public EditText getmLicenseEditTextView() {
		return null;
	}

	protected void initViews(Context context) {
		inflate(context, R.layout.layout_vehicle_profile_header, this);
		// No child view of the header can take focus.
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		imgMain = findViewById(R.id.imgMain);
		txtTitle = findViewById(R.id.txtTitle);
		txtSubTitle = findViewById(R.id.txtSubTitle);
		txtRole = findViewById(R.id.txtRole);
		backButton = findViewById(R.id.view_login_back_button);
		backLayout = findViewById(R.id.layout_back_button);
		editImage = findViewById(R.id.edit_image);
		editImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is told first, even when the permission check below stops the
				// picker from opening.
				if (uploadListener != null) {
					uploadListener.onEditClicked();
				}

				// The picker is built on the first tap, so setPickerConfig must come before it.
				// Later canRemoveImage changes reach it through setCanRemoveImage.
				if (imagePicker == null) {
					imagePicker = new ImagePicker(baseView, ProfileHeader.this, 5022);
					imagePicker.setExtendedPicker(canRemoveImage);
				}

				if (!imagePicker.checkPermissions()) {
					return;
				}

				imagePicker.showPicker(pickerRequestCode);
			}
		});
	}

	/**
	 * Returns false before the first edit tap, because no picker exists yet.
	 */
	public boolean isPickerBusy() {
		return imagePicker != null && imagePicker.isImageRequired();
	}

	@Override
	public void onEmpty() {
		Logger.log("onRemoveImage profile header");
		if (mode==1){
			imgMain.setImageResource(R.drawable.ic_round_vehicle_placeholder);
		}else if(mode == 0){
			imgMain.setImageResource(R.drawable.ic_round_user_placeholder);
		}
		if (callback != null) {
			callback.onEmpty();
		}
	}
	public interface ProfileHeaderListener {
		void onEditClicked();

		void onBackClicked();
	}
	/**
	 * The button and the layout around it both report onBackClicked. Taps do nothing while no
	 * listener is set.
	 */
	public void setBackListeners(final Activity activity) {
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (uploadListener != null) {
					uploadListener.onBackClicked();
				}
			}
		});
		backLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (uploadListener != null) {
					uploadListener.onBackClicked();
				}
			}
		});
	}

	public void hideBackButton() {
		backButton.setVisibility(GONE);
	}
	public void hideEditButton() {
		editImage.setVisibility(GONE);
	}

	/**
	 * The full header: back and edit buttons shown (the other screens hide one of them).
	 */
	public void setup() {
		backButton.setVisibility(VISIBLE);
		editImage.setVisibility(VISIBLE);
	}

	public void bindData(HeaderData data,boolean isVehicle) {
		// A null data object leaves the current texts and image unchanged.
		if (data == null) {
			return;
		}

		this.txtTitle.setText(data.getTitle());
		this.txtSubTitle.setText(data.getSubTitle());

		String role = data.getRole(getContext());

		this.txtRole.setText(StringUtils.toDisplayText(role));
		this.txtRole.setVisibility(StringUtils.isEmpty(role) ? GONE : VISIBLE);

		int placeholder = data.getImagePlaceholder();

		// A placeholder below 1, such as 0, falls back to the default vehicle image.
		if (placeholder < 1) {
			placeholder = R.drawable.ic_default_vehicle_image;
		}

		// Only vehicles load a remote image here. For other data the current image stays.
		if (isVehicle) {
			this.imgMain.loadImage(data.getImageUrl(), placeholder);
		}
	}

	/**
	 * Unlike bindData, the role is shown as given and the subtitle is hidden when empty. The image
	 * falls back to the user placeholder.
	 */
	public void bindValues(String title, String role, String subTitle, String imageUrl) {
		this.txtTitle.setText(title);
		this.txtRole.setText(role);
		this.txtRole.setVisibility(StringUtils.isEmpty(role) ? GONE : VISIBLE);
		this.txtSubTitle.setVisibility(StringUtils.isEmpty(subTitle) ? GONE : VISIBLE);
		this.txtSubTitle.setText(subTitle);
		this.imgMain.loadImage(imageUrl, R.drawable.ic_round_user_placeholder);
	}

	public void hideTexts() {
		txtTitle.setVisibility(GONE);
		txtRole.setVisibility(GONE);
	}

	public void setPickerConfig(BaseView baseView, ImageCallback callback, int requestCode) {
		this.baseView = baseView;
		this.callback = callback;
		pickerRequestCode = requestCode;
	}

	/**
	 * Stored for a picker created later, and also applied to one that already exists.
	 */
	public void setCanRemoveImage(boolean canRemoveImage) {
		this.canRemoveImage = canRemoveImage;
		if (imagePicker != null) {
			imagePicker.setExtendedPicker(canRemoveImage);
		}
	}

	public void setImage(Bitmap bitmap) {
		imgMain.setImageBitmap(bitmap);
	}

	public void setRole(Context ctx) {
		if (txtRole != null) {
			txtRole.setText(UserSession.getRoleName(ctx));
		}
	}

	public void setUploadImageProfileListener(ProfileHeaderListener listener) {
		uploadListener = listener;
	}
	/**
	 * Switches onEmpty to the vehicle placeholder.
	 */
	public void setVehicleEditMode(boolean mode) {
		this.mode =  1;
	}
	public void setinfoDriver(DriverEntity driver) {
	}
	public void setinfoUser(UserEntity user) {
	}
	public interface HeaderData {
		int getImagePlaceholder();

		String getImageUrl();

		String getRole(Context ctx);

		String getSubTitle();

		String getTitle();
	}
}
