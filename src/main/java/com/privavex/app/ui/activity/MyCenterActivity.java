/*
 * Lets the user edit a nickname, a gender and an avatar picture, then saves them to the server and
 * the local user record. The avatar path runs from a camera or gallery intent to the system crop
 * activity, then saveAvatarBitmap writes the cropped bitmap to a PNG file and uploadAvatar sends
 * it. The upload result only fills photoUrl. The save button later sends nickname, selectedSex and
 * photoUrl together. A single SelectPhotoPopup serves both avatar and gender choices, and its
 * select type decides what its two buttons mean. onSuccess tells the two requests apart by tag. A
 * successful profile update is copied into App.user and the LitePal row before the screen closes.
 */
package com.privavex.app.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.api.AvatarUploadRequest;
import com.privavex.app.api.UserInfoApi;
import com.privavex.app.base.BaseActivity;
import com.privavex.app.entity.User;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.util.ImageLoader;
import com.privavex.app.util.ToastUtil;
import com.privavex.app.util.ViewInjector;
import com.privavex.app.widget.SelectPhotoPopup;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.litepal.crud.DataSupport;

/**
 * 编辑修个人资料：昵称，头像，性别
 *
 */
@SuppressLint({ "NewApi", "InflateParams" })
public class MyCenterActivity extends BaseActivity implements
		View.OnClickListener, HttpRequest.ResultCallback {

	private TextView titleMiddleText, titleRightText, genderText;
	private ImageView titleLeftImage, avatarImage;
	private EditText nickNameEdit;
	private UserInfoApi userUpdater;
	private SelectPhotoPopup photoPopup;
	private View rootView;

	// cropFileName names the file under the external storage root that saveAvatarBitmap writes and
	// uploadAvatar reads back. photoUrl is seeded from the stored user in initViews and replaced
	// by each upload result.
	private String nickName, pendingNickName, cropFileName = "privavex_photo.png",
			photoUrl = "";
	// selectedSex is "0" when no gender is set, "1" for male and "2" for female. The popup's first
	// button assigns MALE_CODE and its second assigns FEMALE_CODE.
	private String MALE_CODE = "1", FEMALE_CODE = "2", selectedSex = "0";

	// 请求相机
	private static final int REQUEST_TAKE_PHOTO = 1;
	// 请求相册
	private static final int REQUEST_PICK_PHOTO = 0;
	// 请求裁剪
	private static final int REQUEST_CROP_PHOTO = 2;
	// 照片名称
	private static final String PHOTO_FILE_NAME = "photo.jpg";
	// The order matters: index 0 is the gallery and index 1 is the camera, matching the which
	// cases in showPhotoSourceDialog.
	private String[] pickerItems;

	@Override
	protected void onLeave() {
		// Only the user-info request is held in a field. The avatar upload request lives as a
		// local in uploadAvatar and is not cancelled here.
		if (userUpdater != null)
			userUpdater.cancel();
	}

	/**
	 * 提交昵称
	 */
	private void submitNickName() {
		if (userUpdater == null) {
			// Created on the first save and reused for later saves, so onLeave has something to
			// cancel.
			userUpdater = new UserInfoApi();
		}
		// The trimmed text is kept in the field because onSuccess writes this same value to
		// App.user and the database. A blank entry such as "  " trims to "" and shows the hint
		// toast instead of sending.
		nickName = nickNameEdit.getText().toString().trim();
		if (nickName != null && !nickName.isEmpty()) {
			// Sends the current selectedSex and photoUrl, so a newly uploaded avatar reaches the
			// profile only through this save.
			userUpdater.updateUserInfo(context, App.getUserSign(), nickName,
					selectedSex, photoUrl, this);
		} else {
			ToastUtil.getInstance(context).showShort(R.string.WriteNickName);
		}
	}

	/**
	 * 移除pop
	 */
	private void dismissPopup() {
		// The guard lets the popup buttons call this even when the popup is already closed.
		if (photoPopup != null && photoPopup.isShowing()) {
			photoPopup.dismiss();
		}
	}

	@Override
	public void onError(String tag, String errMsg) {
		// Errors from both the upload and the profile update end here. Only the message is shown
		// and no field is changed.
		ToastUtil.getInstance(context).showShort(errMsg);
	}

	/**
	 * 设置头像
	 */
	private void setAvatarFromIntent(final Intent picData) {
		// The crop activity puts the cropped bitmap in the "data" extra because cropImage asks for
		// return-data. Without extras nothing is saved or uploaded.
		final Bundle extras = picData.getExtras();
		if (extras != null) {
			// Stops any Glide request still bound to the avatar view before the new picture is
			// saved and later displayed from its uploaded URL.
			Glide.clear(avatarImage);
			saveAvatarBitmap((Bitmap) extras.getParcelable("data"));
		}
	}

	@Override
	public void onSuccess(String tag, Object result) {
		ContentValues values = new ContentValues();
		// uploadAvatar passes AvatarUploadRequest's simple name as the tag. Any other tag is
		// treated as the profile update.
		if (AvatarUploadRequest.class.getSimpleName().equals(tag)) {
			// The URL is shown at once but reaches App.user and the database only after the user
			// presses save.
			photoUrl = (String) result;
			ImageLoader.displayImage(MyCenterActivity.this,
					avatarImage, photoUrl);
			ToastUtil.getInstance(context).showShort(R.string.upload_photo_success);
			return;
		}
		// The same three values go to the in-memory user and to the LitePal row with that user's
		// id, keeping both copies in step before the screen closes.
		App.user.setNickName(nickName);
		App.user.setSex(selectedSex + "");
		App.user.setPhoto(photoUrl);
		values.put("nickName", nickName);
		values.put("sex", selectedSex + "");
		values.put("photo", photoUrl);
		ToastUtil.getInstance(context).showShort((String) result);
		DataSupport.update(User.class, values, App.user.getId());
		finish();
	}

	/**
	 * 隐藏软键盘
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Every click goes through here first, also when no view holds the focus.
		if (getCurrentFocus() != null)
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 初始化布局
	 */
	private void initViews() {
		titleLeftImage = (ImageView) findView(R.id.img_title_left);
		titleMiddleText = (TextView) findView(R.id.tv_title_middle);
		titleRightText = (TextView) findView(R.id.tv_title_right);

		titleMiddleText.setText(R.string.My_Center);
		titleLeftImage.setImageResource(R.drawable.icon_new_back);

		titleRightText.setVisibility(View.VISIBLE);
		titleRightText.setText(R.string.save);
		nickNameEdit = (EditText) findView(R.id.etNickname);
		genderText = (TextView) findView(R.id.tvGender);
		avatarImage = (ImageView) findView(R.id.img_mine_photo);
		// Sex "1" shows the male label and "2" the female label. Any other value leaves the label
		// empty.
		String sex = "";
		if ("1".equals(App.user.getSex())) {
			sex = this.getString(R.string.genderM);
		} else if ("2".equals(App.user.getSex())) {
			sex = this.getString(R.string.genderF);
		}
		// An empty stored sex becomes "0". Otherwise the trimmed stored value is kept, so saving
		// without touching gender resends it unchanged.
		selectedSex = App.user.getSex().equals("") ? "0" : App.user.getSex()
				.trim();
		genderText.setText(sex);
		nickNameEdit.setText(App.user.getNickName());
		// Seeding photoUrl means a save without a new upload resends the existing photo instead of
		// clearing it.
		photoUrl = App.user.getPhoto();
		ImageLoader.displayImage(MyCenterActivity.this, this.avatarImage,
				App.user.getPhoto());

		titleLeftImage.setOnClickListener(this);
		titleRightText.setOnClickListener(this);
		avatarImage.setOnClickListener(this);
		genderText.setOnClickListener(this);
	}

	/**
	 * 变暗背景
	 */
	private void dimBackground() {
		WindowManager.LayoutParams windowParams = getWindow().getAttributes();
		// Dims the window to 70% while the popup is open. The popup's dismiss listener calls
		// restoreBackground to set it back to 1.
		windowParams.alpha = 0.7f;
		getWindow().setAttributes(windowParams);
	}

	/**
	 * 还原背景
	 */
	private void restoreBackground() {
		WindowManager.LayoutParams windowParams = getWindow().getAttributes();
		windowParams.alpha = 1f;
		getWindow().setAttributes(windowParams);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results skip all handling but are still passed to super below.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			// 如果是直接从相册获取
			case REQUEST_PICK_PHOTO:
				// 调用 裁剪方法
				if (data != null) {
					// The gallery returns a content URI in the intent data, and that URI goes
					// straight to cropping.
					cropImage(data.getData());
				}
				break;
			// 如果是调用相机拍照时
			case REQUEST_TAKE_PHOTO:
				// The camera result is not read from the intent. The file is rebuilt from the same
				// DCIM path and PHOTO_FILE_NAME that were set as EXTRA_OUTPUT when the camera was
				// launched.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					File path = Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
					File file = new File(path, PHOTO_FILE_NAME);
					Uri uri = Uri.fromFile(file);
					cropImage(uri);
				} else {
					Toast.makeText(getApplicationContext(),
							getString(R.string.SDCardnotExist_CanotSave),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case REQUEST_CROP_PHOTO:
				if (data != null) {
					setAvatarFromIntent(data);
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden before any branch runs, so opening the popup or saving never
		// leaves it covering the screen.
		hideKeyboard();
		switch (v.getId()) {

		// The avatar and the gender label open the same popup. The type passed here decides what
		// btn_take_photo and btn_pick_photo do.
		case R.id.img_mine_photo:
			showPhotoPopup(SelectPhotoPopup.PopupType.Take);
			break;
		case R.id.tvGender:
			showPhotoPopup(SelectPhotoPopup.PopupType.Gender);
			break;

		case R.id.img_title_left:
			finish();
			break;

		case R.id.tv_title_right:
			submitNickName();
			break;

		// The popup is built with this activity as its click listener, so its buttons arrive in
		// this method.
		case R.id.btn_take_photo:
			dismissPopup();
			switch (photoPopup.getSelectType()) {
			case Take:
				// 调用系统的拍照功能
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// If storage is not mounted, the camera still starts but without an output file.
				// Its result then takes the unmounted branch of onActivityResult and shows a
				// toast.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					File path = Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
					File file = new File(path, PHOTO_FILE_NAME);
					Uri uri = Uri.fromFile(file);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				}
				startActivityForResult(intent, REQUEST_TAKE_PHOTO);
				break;

			case Gender:
				selectedSex = MALE_CODE;
				// The pressed button's own text becomes the gender label, so the first button must
				// read male and the second female.
				genderText.setText(((TextView) v).getText());
				break;
			}
			break;

		case R.id.btn_pick_photo:
			dismissPopup();
			switch (photoPopup.getSelectType()) {
			case Take:
				// In Take mode the second popup button opens the gallery instead of the camera.
				Intent intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intent, REQUEST_PICK_PHOTO);
				break;

			case Gender:
				selectedSex = FEMALE_CODE;
				genderText.setText(((TextView) v).getText());
				break;
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// rootView is kept because showPhotoPopup anchors the popup to it.
		rootView = LayoutInflater.from(this).inflate(
				R.layout.activity_my_center, null);
		setContentView(rootView);
		ViewInjector.inject(rootView);
		// The picker labels are built before initViews, so they are ready whenever the source
		// dialog opens.
		pickerItems = new String[] { getString(R.string.ImageFromLocal),
				getString(R.string.ImageFromCarmera) };
		initViews();
	}

	/**
	 * 保存头像图片
	 */
	public void saveAvatarBitmap(Bitmap bitmap) {
		// Any older file is deleted first. The upload starts only after the PNG is written,
		// flushed and closed. On an IO failure the trace is printed and nothing is uploaded.
		File myCaptureFile = new File(Environment.getExternalStorageDirectory(), cropFileName);
		if (myCaptureFile.exists()) {
			myCaptureFile.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(myCaptureFile);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
			uploadAvatar();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 弹出窗口，从相册取或者从相机直接拍照
	 */
	private void showPhotoSourceDialog() {
		// Offers the same gallery and camera choices as the popup's Take mode, using a list
		// dialog.
		new AlertDialog.Builder(this)
				.setTitle(R.string.SettingIcon)
				.setItems(pickerItems, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0: // 从图片中选
							Intent intent = new Intent(Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

							intent.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*");
							startActivityForResult(intent, REQUEST_PICK_PHOTO);
							break;
						case 1:
							// 调用系统的拍照功能
							Intent intent2 = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							if (Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {
								File path = Environment
										.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
								File file = new File(path, PHOTO_FILE_NAME);
								Uri uri = Uri.fromFile(file);
								intent2.putExtra(MediaStore.EXTRA_OUTPUT, uri);
							}
							startActivityForResult(intent2, REQUEST_TAKE_PHOTO);
							break;
						default:
							break;
						}
					}
				}).setNegativeButton(R.string.cancel, new
				DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	private void showPhotoPopup(SelectPhotoPopup.PopupType popupType) {
		// The popup is created once and reused. Its type is set again before every show.
		if (photoPopup == null) {
			photoPopup = new SelectPhotoPopup(this, this);
		}
		photoPopup.setSelectType(popupType);

		photoPopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// The dismiss listener is replaced on each show, and dimming is applied only after the
		// popup is on screen.
		photoPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				restoreBackground();

			}
		});

		dimBackground();
	}

	/**
	 * 裁剪图片方法实现
	 */
	public void cropImage(Uri uri) {
		// Asks for a 1:1 crop scaled to 340 by 340 pixels. The result comes back inline as a
		// bitmap, which setAvatarFromIntent reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 340);
		intent.putExtra("outputY", 340);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_CROP_PHOTO);
	}

	public void uploadAvatar() {
		File myCaptureFile = new File(Environment.getExternalStorageDirectory(), cropFileName);
		// A missing file, for example after a failed write, shows a re-choose hint and sends
		// nothing.
		if (!myCaptureFile.exists()) {
			Toast.makeText(MyCenterActivity.this,
					getString(R.string.FilenotExist_Rechoose),
					Toast.LENGTH_SHORT).show();
			return;
		}
		AvatarUploadRequest request = new AvatarUploadRequest();
		// The tag is this class's simple name so that onSuccess can recognise the upload result.
		request.uploadImage(MyCenterActivity.this, App.getUserSign(),
				AvatarUploadRequest.class.getSimpleName(), "1", myCaptureFile,
				MyCenterActivity.this);
	}
}
