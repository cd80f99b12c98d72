package com.ixmevia.doctor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.almelix.tools.AppManager;
import com.almelix.tools.MyTools;
import com.almelix.url.HttpUtil;
import com.almelix.url.MyApp;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for submitting a doctor's licence number with three images. Each image is saved to a
 * fixed file name before upload, and a flag records that it is present.
 */
public class Activity_DoctorAttestation extends BaseActivity implements View.OnClickListener {

	private Bitmap bmp;
	private ImageView attestation_back, doctor_iv, office_iv, office_iv_two;
	private EditText write_doctornum;
	private Button renzheng_bt;
	private static final int SELECT_PICTURE = 1;
	private static final int SELECT_CAMER = 2;

	private int type;
	private static String photo1 = "regist_photo1.jpg", photo2 = "regist_photo2.jpg", photo3 = "regist_photo3.jpg";
	private List<String> photoList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctorattestation);
		AppManager.getAppManager().addActivity(this);
		initView();
		initData();
	}

	private void initView() {
		attestation_back = (ImageView) findViewById(R.id.attestation_back);
		doctor_iv = (ImageView) findViewById(R.id.doctor_iv);
		office_iv = (ImageView) findViewById(R.id.office_iv);
		office_iv_two = (ImageView) findViewById(R.id.office_iv_two);
		write_doctornum = (EditText) findViewById(R.id.write_doctornum);
		renzheng_bt = (Button) findViewById(R.id.renzheng_bt);

		attestation_back.setOnClickListener(this);
		office_iv.setOnClickListener(this);
		doctor_iv.setOnClickListener(this);
		office_iv_two.setOnClickListener(this);
		renzheng_bt.setOnClickListener(this);
	}

	/**
	 * Fills the form from the cached model. Any images already on the server are downloaded and
	 * saved under the same file names a new pick would use, and their flags are set, so the user
	 * can resubmit without choosing them again.
	 */
	private void initData() {
		showDialog(this, "");
		write_doctornum.setText(MyApp.model.LicenseID);
		final String licenseUrl = MyApp.model.LicenseImg;
		final String badge = MyApp.model.Badge;
		new Thread() {
			public void run() {
				// LicenseImg holds a comma-separated list. The first entry goes to photo1 and
				// office_iv, and the second, if there is one, to photo2 and office_iv_two.
				if (licenseUrl != null && !licenseUrl.equals("")) {
					String[] strs = licenseUrl.split(",");
					bitmap1 = ImageLoader.getInstance().loadImageSync(MyApp.URL_GBase + strs[0]);
					MyTools.saveImgToSD(bitmap1, photo1);
					num1 = 1;
					if (strs.length > 1) {
						bitmap2 = ImageLoader.getInstance().loadImageSync(MyApp.URL_GBase + strs[1]);
						MyTools.saveImgToSD(bitmap2, photo2);
						num2 = 2;
					}
				}
				if (badge != null && !badge.equals("")) {
					bitmap3 = ImageLoader.getInstance().loadImageSync(MyApp.URL_GBase + badge);
					MyTools.saveImgToSD(bitmap3, photo3);
					num3 = 3;
				}
				// The loading thread cannot touch views, so the images are set on the UI thread.
				// The progress dialog opened above is closed only after all loads have finished.
				runOnUiThread(new Runnable() {
					public void run() {
						if (bitmap1 != null) {
							office_iv.setImageBitmap(bitmap1);
						}
						if (bitmap2 != null) {
							office_iv_two.setImageBitmap(bitmap2);
						}
						if (bitmap3 != null) {
							doctor_iv.setImageBitmap(bitmap3);
						}
						closeDialog();
					}
				});
			}
		}.start();
	}

	/**
	 * Both choices return through onActivityResult. The request code tells saveAndShowImage
	 * whether to read a content URI (SELECT_PICTURE) or a bitmap in the "data" extra
	 * (SELECT_CAMER).
	 */
	private void showdialogtwo() {
		CharSequence[] items = { "选择本地图片", "拍照" };
		AlertDialog dialog = new AlertDialog.Builder(Activity_DoctorAttestation.this).setTitle("选择图片来源").setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 1) {
					Intent intent = new Intent();
					intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra("outputX", 50);
					intent.putExtra("outputY", 100);
					startActivityForResult(intent, SELECT_CAMER);
				} else {
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					intent.setType("image/*");
					startActivityForResult(intent, SELECT_PICTURE);
				}
			}

		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).create();
		dialog.show();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.attestation_back:
			finish();
			break;
		case R.id.office_iv:
			// The dialog does not block, so setting type after it opens still happens before any
			// result arrives. type decides which view and file the returned image fills.
			showdialogtwo();
			this.type = 2;
			break;
		case R.id.office_iv_two:
			showdialogtwo();
			this.type = 3;
			break;
		case R.id.doctor_iv:
			showdialogtwo();
			this.type = 1;
			break;
		case R.id.renzheng_bt:
			String LicenseID = write_doctornum.getText().toString().trim();
			if (LicenseID.equals("")) {
				Toast.makeText(this, "请填写医师资格证编号", Toast.LENGTH_LONG).show();
				break;
			}
			if (!MyTools.checkNetWorkStatus(this)) {
				Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
				break;
			}
			// A submission is sent only when all three flags hold their set values. Otherwise it
			// is refused with a toast.
			if (num1 == 1 && num2 == 2 && num3 == 3) {
				showDialog(this, "");
				StringBuffer myUrl = new StringBuffer();
				myUrl.append(MyApp.URL_DocRenZheng);
				myUrl.append("&ID=").append(MyApp.model.Id);
				myUrl.append("&LicenseID=").append(LicenseID);
				String url = myUrl.toString();
				renzhen(url);
			} else {
				Toast.makeText(this, "请上传三张图片", Toast.LENGTH_LONG).show();
			}

		}
	}

	/**
	 * Each flag is 0 until an image is stored, then holds its fixed value (1, 2 or 3). Nothing
	 * here ever resets a flag.
	 */
	private int num1, num2, num3;
	private Bitmap bitmap1, bitmap2, bitmap3;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than OK, including the user cancelling, shows the failure toast.
		if (resultCode == Activity.RESULT_OK) {
			saveAndShowImage(data, requestCode);
		} else {
			Toast.makeText(Activity_DoctorAttestation.this, "获取图片失败", Toast.LENGTH_SHORT).show();
		}
	}

	/** 取出图片，并存到文件 */
	private void saveAndShowImage(Intent data, int num) {
		Bitmap bitmap = null;
		if (num == SELECT_PICTURE) {
			Uri selectedImage = data.getData();
			// Reads the picked image through the content resolver, which opens any content URI
			// the picker returns, a document one too.
			Bitmap bitmaptwo = getBitmapFromUri(selectedImage);
			byte[] bt = MyTools.bitmap2InputStrem(bitmaptwo).toByteArray();
			InputStream is = new ByteArrayInputStream(bt);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			// Decodes at reduced size to keep memory low. The decoder rounds 10 down to a power of
			// two, so the sample size is 8, and a 4000x3000 image becomes 500x375.
			options.inSampleSize = 10;
			bitmap = BitmapFactory.decodeStream(is, null, options);
		} else if (num == SELECT_CAMER) {
			Bundle extras = data.getExtras();
			// This path expects the bitmap itself in the "data" extra, which holds a small
			// thumbnail rather than a full-size image.
			bitmap = extras.getParcelable("data");
		}

		if (bitmap == null) {
			Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
		} else {
			// The type-to-file mapping must match initData and renzhen: 1 is doctor_iv and photo3,
			// 2 is office_iv and photo1, 3 is office_iv_two and photo2.
			switch (type) {
			case 1:
				doctor_iv.setImageBitmap(bitmap);
				num3 = 3;
				MyTools.saveImgToSD(bitmap, photo3);
				break;
			case 2:
				office_iv.setImageBitmap(bitmap);
				num1 = 1;
				MyTools.saveImgToSD(bitmap, photo1);
				break;
			case 3:
				office_iv_two.setImageBitmap(bitmap);
				num2 = 2;
				MyTools.saveImgToSD(bitmap, photo2);
				break;
			}
		}
	}

	private Bitmap getBitmapFromUri(Uri uri) {
		try {
			return MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Attaches the three saved files from MyApp.path. If a file cannot be attached, no request is
	 * sent and the user is asked for the three images.
	 */
	private void renzhen(String url) {
		RequestParams params = new RequestParams();
		try {
			if (num1 == 1) {
				params.put("registdoctor_photo1", new File(MyApp.path + photo1));
			}
			if (num2 == 2) {
				params.put("registdoctor_photo2", new File(MyApp.path + photo2));
			}
			if (num3 == 3) {
				params.put("registdoctor_photo3", new File(MyApp.path + photo3));
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			Toast.makeText(this, "请上传三张图片", Toast.LENGTH_LONG).show();
			closeDialog();
			return;
		}
		HttpUtil.get(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(Activity_DoctorAttestation.this, "检查网络", 500).show();
				closeDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				onFailure(statusCode, headers, throwable, (JSONObject) null);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				onFailure(statusCode, headers, throwable, (JSONObject) null);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// Results is read before Status. If Results is missing, JSONException skips
					// the success handling, but the dialog is still closed below.
					JSONObject obj = response.getJSONObject("Results");
					String Status = response.getString("Status");
					if (Status.equals("true")) {
						Toast.makeText(Activity_DoctorAttestation.this, "认证成功，请等待审核", 500).show();
						// Updates the cached model so the next visit to this screen shows the
						// values the server returned.
						MyApp.model.LicenseID = obj.getString("LicenseID");
						MyApp.model.Badge = obj.getString("Badge");
						MyApp.model.LicenseImg = obj.getString("LicenseImg");
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				closeDialog();
			}
		});
	}

}
