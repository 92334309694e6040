/*
 * Profile screen where the user edits a nickname and email and replaces the avatar. onCreate
 * builds the view, and initViews fills in the current user's data and routes clicks through
 * onClick. The avatar path goes from the source dialog to onActivityResult and then to the system
 * crop intent. The cropped bitmap comes back to handleCropResult, which shows it and has
 * saveBitmap write it to a PNG in external storage. uploadPhoto sends that same file. The nickname
 * and email fields are shared state that isInputInvalid fills just before submitProfile sends
 * them.
 */
package com.privavex.app.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.base.BaseActivity;
import com.privavex.app.protocol.PerfectInfoProtocol;
import com.privavex.app.protocol.UploadPhotoProtocol;
import com.privavex.app.util.MiscUtil;
import com.privavex.app.util.ToastUtil;
import com.privavex.app.util.ViewInjector;
import com.privavex.app.widget.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressLint("NewApi")
public class VipCenterActivity extends BaseActivity implements View.OnClickListener {
	private Button prefectInfoButton;
	private EditText nicknameEdit;
	private EditText emailEdit;
	private ImageView titleLeftImage;
	private ImageView titleRightImage;
	private TextView titleMiddleText;
	private CircleImageView photoView;
	private String email;
	String nickname;
	private static final String PHOTO_FILE_NAME = "photo.jpg";
	/**
	 * onActivityResult switches on the literals 0, 1 and 2, which match these three codes, and
	 * startCrop uses 2 for the crop request.
	 */
	private static final int REQUEST_GALLERY = 0X0;
	private static final int REQUEST_CAMERA = 0X1;
	private static final int REQUEST_CROP = 0X2;
	/**
	 * Holds the file name in the external storage root that saveBitmap writes and uploadPhoto
	 * reads, so the two must agree.
	 */
	private String tempPhotoName = "privavex_photo.png";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view=LayoutInflater.from(this).inflate(R.layout.activity_vip_center, null);
		setContentView(view);
		ViewInjector.inject(view);
		
		initViews();
	}

	private void initViews() {
		titleLeftImage = (ImageView) findView(R.id.img_title_left);
		titleRightImage = (ImageView) findView(R.id.img_title_right);
		titleMiddleText = (TextView) findView(R.id.tv_title_middle);
		titleMiddleText.setText("会员中心");
		titleLeftImage.setImageResource(R.drawable.arrow_left);
		titleRightImage.setVisibility(View.GONE);
		nicknameEdit = (EditText) findView(R.id.et_nickname);
		emailEdit = (EditText) findView(R.id.et_email);
		prefectInfoButton = (Button) findView(R.id.btn_prefectinfo);
		photoView = (CircleImageView) findView(R.id.img_mine_photo);
		// Glide shows the placeholder until the user's photo has loaded.
		nicknameEdit.setText(App.user.getNickName());
		Glide.with(this).load(App.user.getPhoto()).dontAnimate().placeholder(R.drawable.img_header_photo_unlogin).into(photoView);
		titleLeftImage.setOnClickListener(this);
		photoView.setOnClickListener(this);
		prefectInfoButton.setOnClickListener(this);
	}

	
	
	/** Reads the inputs; returns true when the nickname is missing. */
	private boolean isInputInvalid() {
		nickname=nicknameEdit.getText().toString().trim();
		email=emailEdit.getText().toString().trim();
		boolean returnValue=false;
		// Only the nickname is checked; an empty email passes and is sent as an empty string.
		if (MiscUtil.isEmpty(nickname)) {
			ToastUtil.getInstance(this).showShort("请输入昵称");
			returnValue=true;
		}
		return returnValue;
	}
	private void submitProfile() {
		// isInputInvalid also fills nickname and email, so it must run before the request reads
		// them.
		if (!isInputInvalid()) {
			PerfectInfoProtocol prefectInfo=new PerfectInfoProtocol();
			// The handler is given this activity so the response can be handled with a reference
			// to it.
			prefectInfo.request(this,App.getUserName(),App.getUserSign(),nickname,email,new PerfectInfoHandler(this));
		}
		
	}

	public void uploadPhoto(View v) {
			File file = new File(Environment.getExternalStorageDirectory(), tempPhotoName);
			// The file exists only after a crop result has been saved through saveBitmap; until
			// then the upload stops at a toast.
			if (!file.exists()) {
				Toast.makeText(VipCenterActivity.this, "文件不存在，请重新选择", 0).show();
				return;
			} else {
				UploadPhotoProtocol uploadPhoto=new UploadPhotoProtocol();
				uploadPhoto.request(this,App.getUserName(),App.getUserSign(),file,new UploadPhotoHandler(this));
			}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_title_left:
			finish();
			break;
		case R.id.img_mine_photo:
			showPhotoDialog();
			break;
		case R.id.btn_prefectinfo:
			submitProfile();
			break;
		default:
			break;
		}
	}
	
	/**
	 * These labels are passed to setItems in this order, so the chosen item's index is 0 for the
	 * first and 1 for the second.
	 */
	private String[] photoSourceItems = { "选择本地图片","拍照"};
	
	private void showPhotoDialog() {
		new AlertDialog.Builder(this).setTitle("设置头像").setItems(photoSourceItems, new PhotoSourceListener(this))
				.setNegativeButton("取消", new PhotoDialogCancelListener(this)).show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Any cancelled result is ignored, whether it came from the gallery, the camera or the
		// crop.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case 1:// 通过相机而来
				// For the camera, the captured image is expected as photo.jpg in the public DCIM
				// folder, which needs mounted storage.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					File tempFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), PHOTO_FILE_NAME);
					startCrop(Uri.fromFile(tempFile));
				} else {
					Toast.makeText(getApplicationContext(), "未找到存储卡，无法存储照片！", 0).show();
				}
				break;
			case 0:// 通过相册而来
				// For the gallery, the chosen image's Uri is passed straight to the crop step.
				startCrop(intent.getData());
				break;
			case 2:// 剪裁而来
				if (intent != null) {
					handleCropResult(intent);
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	public void startCrop(Uri uri) {
		// The crop intent asks for a 1:1 area scaled to 340 by 340 pixels. Because return-data is
		// true, the result comes back as a bitmap in the extras under "data", the key
		// handleCropResult reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 340);
		intent.putExtra("outputY", 340);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 2);
	}
	
	private void handleCropResult(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// Glide's pending load into photoView is cleared first, so that the cropped
			// bitmap set below is what the view shows.
			Glide.clear(photoView);
			// The same bitmap is both displayed and saved, so the saved file matches what the user
			// sees.
			Bitmap bitmap = (Bitmap) extras.getParcelable("data");
			BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
			photoView.setImageDrawable(bitmapDrawable);
			saveBitmap(bitmap);
			
		}
	}
	
	public void saveBitmap(Bitmap bm) {
		File file = new File(Environment.getExternalStorageDirectory(), tempPhotoName);
		if (file.exists()) {
			file.delete();
		} 
		try {
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality value of 100 has no effect. If writing fails, the
			// error is only printed, and the file may be missing or incomplete when uploadPhoto
			// runs.
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	
}
