/*
 * Form for creating a record with a title, a body and up to three photos, sent for the department
 * id received in the launching Intent. Tapping the camera icon or a photo slot stores the slot
 * number in type and opens a gallery-or-camera chooser. onActivityResult passes the picked image
 * to saveAndShowImage, which shows it in that slot, saves it under the slot's fixed file name and
 * records the name in photoList. Save checks that the title and body are non-empty and that the
 * network is up. addYianToServelt then attaches each listed file and sends the form, and a true
 * Status returns RESULT_OK to the caller and closes the screen.
 */
package com.ixmevia.doctor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.almelix.tools.AppManager;
import com.almelix.tools.MyTools;
import com.almelix.url.HttpUtil;
import com.almelix.url.MyApp;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增一级会诊
 * 
 * 
 */
@SuppressLint("ShowToast")
public class Activity_XingJianYiAn extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Request codes for startActivityForResult; onActivityResult passes them on as num, so
	 * saveAndShowImage can tell a gallery pick from a camera shot.
	 */
	private static final int SELECT_PICTURE = 0x01;
	private static final int SELECT_CAMER = 0x02;
	private ImageView xingjianyian_back, open_camera, photo_one, photo_two,
			photo_three;
	/**
	 * Fixed file names, one per slot; each is used both as the saved image name and as the request
	 * parameter key, so a new pick for a slot reuses the same name.
	 */
	private static String photo1 ="newpatientbook_photo1.jpg";
	private static String photo2 = "newpatientbook_photo2.jpg";
	private static String photo3 = "newpatientbook_photo3.jpg";
	private EditText title, content;
	private Button save;
	// 获取从相册相机选中图片的bitmap
	private Bitmap bmp;
	/**
	 * Names of the files to upload, appended in the order images are picked.
	 */
	private List<String> photoList = new ArrayList<String>();
	/**
	 * 用于标比点击哪个先的imageview
	 */
	private int type;
	/**
	 * Row holding the three photo slots, made visible once the first photo is set.
	 */
	private LinearLayout xingjianyian_ll;
	private String id;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xingjianyian);
		AppManager.getAppManager().addActivity(this);
		initView();
	}

	private void initView() {
		xingjianyian_back = (ImageView) findViewById(R.id.xingjianyian_back);
		open_camera = (ImageView) findViewById(R.id.open_camera);
		photo_one = (ImageView) findViewById(R.id.photo_one);
		photo_two = (ImageView) findViewById(R.id.photo_two);
		photo_three = (ImageView) findViewById(R.id.photo_three);
		save = (Button) findViewById(R.id.save);
		title = (EditText) findViewById(R.id.title);
		content = (EditText) findViewById(R.id.content);
		xingjianyian_ll = (LinearLayout) findViewById(R.id.xingjianyian_ll);
		xingjianyian_back.setOnClickListener(this);
		open_camera.setOnClickListener(this);
		photo_one.setOnClickListener(this);
		photo_two.setOnClickListener(this);
		photo_three.setOnClickListener(this);
		save.setOnClickListener(this);
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// The camera icon fills slot 1, the same as photo_one. type is set after the dialog is
		// shown, which works because the chooser only returns through onActivityResult after the
		// user acts.
		case R.id.open_camera:
			showImgDialog();
			type = 1;
			break;
		case R.id.xingjianyian_back:
			finish();
			break;
		case R.id.photo_one:
			showImgDialog();
			type = 1;
			break;
		case R.id.photo_two:
			showImgDialog();
			type = 2;
			break;
		case R.id.photo_three:
			showImgDialog();
			type = 3;
			break;
		case R.id.save:
			String biaoti = title.getText().toString().trim();
			String neirong = content.getText().toString().trim();
			if (biaoti.equals("")) {
				Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show();
			} else if (neirong.equals("")) {
				Toast.makeText(this, "內容不能为空", Toast.LENGTH_SHORT).show();
			} else {
				if (!MyTools.checkNetWorkStatus(this)) {
					Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
				} else {
					showDialog(this, "");
					addYianToServelt(biaoti, neirong);
				}

			}
			break;

		}
	}

	/**
	 * 弹出对话框
	 */
	private void showImgDialog() {
		CharSequence[] items = { "选择本地图片", "拍照" };
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("选择图片来源")
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,
							final int which) {
						// Index 1 is the second item, the camera; any other index opens the
						// gallery picker for image content.
						if (which == 1) {
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							startActivityForResult(intent, SELECT_CAMER);
						} else {
							Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.setAction(Intent.ACTION_GET_CONTENT);
							intent.setType("image/*");
							startActivityForResult(intent, SELECT_PICTURE);
						}
					}
				})

				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create();
		dialog.show();
	}

	/**
	 * 保存图片并显示
	 * 
	 * @param data
	 * @param num
	 */
	private void saveAndShowImage(Intent data, int num) {
		Uri originalUri = null;
		Bitmap bitmap = null;
		// Gallery results carry a content Uri in data; camera results started without an output
		// Uri carry a small bitmap in the "data" extra instead.
		if (num == SELECT_PICTURE) {
			originalUri = data.getData(); // 获得图片的uri
			ContentResolver cr = getContentResolver();
			try {
				if (bmp != null) {
					bmp.recycle();
					bmp = BitmapFactory.decodeStream(cr
							.openInputStream(originalUri));
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			bitmap = getBitmapFromUri(originalUri);
		} else if (num == SELECT_CAMER) {
			Bundle extras = data.getExtras();
			bitmap = extras.getParcelable("data");
		}
		// A failed decode returns here, so the slot, photoList and the saved files are left as
		// they were.
		if (bitmap == null) {
			Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
			return;
		}
		switch(type){
		// Slot 1 hides the camera icon and reveals the slot row, and slot 2 reveals slot 3, so the
		// slots open one after another.
		case 1:
			open_camera.setVisibility(View.GONE);
			xingjianyian_ll.setVisibility(View.VISIBLE);
			photo_one.setImageBitmap(bitmap);
			photoList.add(photo1);
			MyTools.saveImgToSD(bitmap, photo1);
			break;
		case 2:
			photo_two.setImageBitmap(bitmap);
			photo_three.setVisibility(View.VISIBLE);
			photoList.add(photo2);
			MyTools.saveImgToSD(bitmap, photo2);
			break;
		case 3:
			photo_three.setImageBitmap(bitmap);
			photoList.add(photo3);
			MyTools.saveImgToSD(bitmap, photo3);
			break;

		}
	}

	/**
	 * uri转换为bitmap
	 * 
	 * @param uri
	 * @return
	 */
	private Bitmap getBitmapFromUri(Uri uri) {
		Bitmap bitmap = null;
		try {

			bitmap = MediaStore.Images.Media
					.getBitmap(this.getContentResolver(), uri);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK reaches saveAndShowImage, which reads data; a cancelled pick shows the
		// failure notice instead.
		if (resultCode == RESULT_OK) {
			saveAndShowImage(data, requestCode);
		} else {
			Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 提交一级会诊数据到服务器
	 * 
	 * @param biaoti
	 * @param neirong
	 */
	private void addYianToServelt(String biaoti, String neirong) {
		String myUrl = MyApp.URL_Addconsilia;
		RequestParams params = new RequestParams();
		params.put("title", biaoti);
		params.put("KeShiID", id);
		params.put("content", neirong);
		params.put("Doctorid", MyApp.model.DoctorID);
		params.put("CreateName", MyApp.model.name);
		// Each photo is attached as a file part keyed by its own name. One missing file abandons
		// the whole submission, closes the dialog and sends no request.
		for (int i = 0; i < photoList.size(); i++) {
			try {
				params.put(photoList.get(i), new File(MyApp.path
						+ photoList.get(i)));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Toast.makeText(this, "添加失败", Toast.LENGTH_SHORT).show();
				closeDialog();
				return;
			}
		}
		HttpUtil.get(myUrl, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// getBoolean also accepts the strings "true" and "false"; a missing or other
					// value throws, is only logged, and leaves the screen open.
					boolean status = response.getBoolean("Status");
					if (status) {
						Toast.makeText(Activity_XingJianYiAn.this, "添加成功", 500).show();
						setResult(RESULT_OK);
						finish();
					} else {
						Toast.makeText(Activity_XingJianYiAn.this, "添加失败", 500).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after both branches and after a parse error, so every onSuccess path closes
				// the dialog once a response arrives.
				closeDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Text failure bodies land here; the dialog is closed before the parent handler
				// runs.
				Log.i("test", responseString);
				Toast.makeText(Activity_XingJianYiAn.this, "添加失败", 500).show();
				closeDialog();
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			// No body (e.g. no connection) or a JSON body comes here, not to the String overload.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(Activity_XingJianYiAn.this, "添加失败", 500).show();
				closeDialog();
			}
		});
	}

}
