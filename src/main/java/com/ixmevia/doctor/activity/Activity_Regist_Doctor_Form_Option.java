/*
 * Shows a list whose rows depend on the "title" extra: fixed option lists for several titles, or,
 * for the certification title, a certificate-type row plus up to two certificate image rows.
 * onCreate reads the extras, and initData rebuilds `rows` and installs a fresh adapter; onStart
 * repeats this so the list refreshes each time the screen returns. Tapping an image row stores its
 * slot in imgForCapture and opens a gallery-or-camera dialog. The result flows through
 * onActivityResult, saveAndShowImage and upLoadImg into updateImages. updateImages writes the
 * returned URL into that slot of the comma-separated LicenseImg value, sends it to the server,
 * updates the cached profile and rebuilds the list.
 */
package com.ixmevia.doctor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.almelix.tools.AppManager;
import com.almelix.tools.MyTools;
import com.almelix.url.HttpUtil;
import com.almelix.url.MyApp;
import com.ixmevia.doctor.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Regist_Doctor_Form_Option extends Activity implements View.OnClickListener {

	private TextView title;
	private String name;
	private ListView listview;
	boolean bReadOnly;
	boolean bPending;
	
	/**
	 * Slot (0 or 1) of LicenseImg that the next uploaded image fills; set from the tapped row and
	 * read only when the upload response arrives, so it must not change in between.
	 */
	int imgForCapture = 0;

	private View back_bt;

	/**
	 * Each row map holds "name" and "value", plus "checked" for option lists or "type" for
	 * certification rows; initData clears and refills it and the adapter reads it by position.
	 */
	List<Map<String, String>> rows = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_form_option);
		AppManager.getAppManager().addActivity(this);
		initView();
		// The extras bundle is used without a null check; readonly and pending stay false when
		// their keys are absent.
		Bundle bd = getIntent().getExtras();
		title.setText(bd.getString("title"));
		name = bd.getString("name");
		
		Bundle extras=getIntent().getExtras();
		if (extras.containsKey("readonly")) {
			bReadOnly = extras.getBoolean("readonly");
		}
		if (extras.containsKey("pending")) {
			bPending = extras.getBoolean("pending");
		}
		
		initData(title.getText().toString());	
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs after onCreate too, so the list is built twice at launch; it also rebuilds after
		// the certificate-type screen (request code 3) closes, so a changed type is shown.
		initData(title.getText().toString());	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only requests 1 (gallery) and 2 (camera) return an image; request 3 is handled by the
		// onStart refresh.
		if ((requestCode == 1 || requestCode == 2) && resultCode == Activity.RESULT_OK) {
			saveAndShowImage(data, requestCode);
		}
	}
	
	// 从Uri读取图片
		private Bitmap getBitmapFromUri(Uri uri) {
			
			Bitmap bitmap = null;
			try {
				// Any failure leaves the result null, which saveAndShowImage reports with a toast.
				bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return bitmap;
		}

		/**
		 * Scales only when either side exceeds the target, using the larger of the two ratios so
		 * the aspect ratio is kept and both sides end up at least the target size. Example:
		 * 720x1440 to 360x360 gives ratios 0.5 and 0.25, so 0.5 is used and the result is 360x720.
		 */
		private Bitmap getSmallBitmap(Bitmap bitmap, int w, int h) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();

			if (w < width || h < height) {
				int newWidth = w;
				int newHeight = h;
				float scaleWidth = ((float) newWidth) / width;
				float scaleHeight = ((float) newHeight) / height;
				if (scaleWidth < scaleHeight)
					scaleWidth = scaleHeight;

				Matrix matrix = new Matrix();
				matrix.postScale(scaleWidth, scaleWidth);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
			}

			return bitmap;
		}
	

	private String getImageFile() {
		// The same file saveAndShowImage writes to, so the upload always reads the picture just
		// chosen.
		return MyApp.path + "/touxiang.png";
	}

	private void upLoadImg(final Bitmap resizedBitmap) {
		String url = String.format("%s/%s", MyApp.URL_GBase, "api/userfiles/uploading");

		RequestParams params = new RequestParams();
		File file;

		try {
			file = new File(getImageFile());
			// If the file cannot be opened, the method returns and nothing is sent.
			params.put("img", file);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return;
		}

		HttpUtil.get(url, params, new JsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					JSONObject errorResponse) {
				Toast.makeText(Activity_Regist_Doctor_Form_Option.this, "上传头像失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// On code 0, the URL in data.img goes into the slot chosen when the row was
					// tapped.
					if (response.getInt("code") == 0) { // code=0表示获取成功
						JSONObject jo = response.getJSONObject("data");
						
						updateImages(imgForCapture, jo.getString("img"));
					} else {
						Toast.makeText(Activity_Regist_Doctor_Form_Option.this, "上传照片失败", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Builds a two-slot array from the current LicenseImg, replaces slot `index` and joins the
	 * slots with a comma. Example: "a,b" with index 1 and url "c" gives "a,c"; a JSON-null
	 * LicenseImg with index 1 gives ",c".
	 */
	private void updateImages(final int index, final String imgUrl) {
		String[] values = new String[] { "", "" };
		try {
			if (User.getPersonInfo(bPending).get("LicenseImg") != JSONObject.NULL) {
				String[] items = User.getPersonInfo(bPending).getString("LicenseImg").split(",");
				for (int i = 0; i < items.length; i ++) {
					values[i] = items[i];
				}
			}
			values[index] = imgUrl;
			final String value = values[0] + "," + values[1];
			String url = String.format("%s/api/doctors/edit/%d", MyApp.URL_GBase, User.user_id);
			// Sends the joined LicenseImg value to the doctor edit endpoint for the current user.
			Server.request(url, new String[] {"LicenseImg", value}, false, new IAsyncWaitor() {
				@Override
				public void onResponse(CallResult cr) {
					if (cr.isOK()) {
						// 更新内存中的 pending
						try {
							User.getPersonInfo(bPending);
							// Puts the new value into the object getPersonInfo returns, then
							// rebuilds the list from it so the new image appears without reloading
							// the profile.
							JSONObject temp = User.getPersonInfo(bPending);
							if (bPending) {
								temp.put("LicenseImg", value);
							} else {
								temp.put("LicenseImg", value);
							}			
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						
						initData(title.getText().toString());
					} else {
						Toast.makeText(Activity_Regist_Doctor_Form_Option.this, cr.getError(), Toast.LENGTH_LONG).show();
					}
				}

				@Override
				public Context getContext() {
					return Activity_Regist_Doctor_Form_Option.this;
				}

			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void saveAndShowImage(Intent data, int num) {

		Bitmap bitmap = null;
		// 从本地图库选择的图片
		if (num == 1) {
			Uri uri = data.getData();

			ContentResolver cr = this.getContentResolver();
			try (InputStream in = cr.openInputStream(uri)) {
				BitmapFactory.decodeStream(in);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The bitmap used is the one loaded from the URI by getBitmapFromUri.
			bitmap = getBitmapFromUri(uri);
		}

		// 拍照返回的图片
		else if (num == 2) {
			Bundle bundle = data.getExtras();
			// Without an output URI, the camera returns a small bitmap in the "data" extra.
			bitmap = bundle.getParcelable("data");
		}

		if (bitmap == null) {
			Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
			return;
		}

		// The bitmap is saved to disk first because upLoadImg reads the file; nothing is uploaded
		// if saving fails.
		boolean success = MyTools.saveImgToSD(bitmap, MyApp.path, "touxiang.png");
		if (success) {
			Bitmap resizedBitmap = getSmallBitmap(bitmap, 360, 360);
			upLoadImg(resizedBitmap);
		}
		
	}
	
	private void showdialogtwo() {
		CharSequence[] items = { "选择本地图片", "拍照" };
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("选择图片来源")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 1 is the camera (request 2) and item 0 is the gallery (request 1),
						// matching the codes onActivityResult checks.
						if (which == 1) {
							// 拍照
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 调用android 自带的照相机
							startActivityForResult(intent, 2);

						} else {
							Intent intent = new Intent(Intent.ACTION_GET_CONTENT); // 调用android的图库
							intent.setType("image/*");
							intent.setAction(Intent.ACTION_GET_CONTENT);
							startActivityForResult(intent, 1);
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
	
	private void initView() {
		back_bt = findViewById(R.id.header_back);
		back_bt.setOnClickListener(this);
		title = (TextView) findViewById(R.id.tv_title);
		listview = (ListView) findViewById(R.id.listview);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Read-only mode ignores taps. Under the certification title, row 0 opens the type
				// picker and the other rows pick an image; under any other title, a tap just
				// closes the screen.
				if (!bReadOnly) {
					if (title.getText().equals("医生认证")) {
						// 如果点中的是证件类型，就跳转到选择证件类型列表页面
						if (position == 0) {
							Bundle options = new Bundle();
							Intent itt = new Intent(Activity_Regist_Doctor_Form_Option.this, Activity_Form_Option.class);
							options.putString("title", "证件类型");
							options.putString("name", name);
							try {
								options.putString("value", User.getPersonInfo(bPending).getString(name));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							itt.putExtras(options);
							startActivityForResult(itt, 3);
						} 
						// 否则，点中的就是图片，需要上传
						else {
							// Row 1 maps to slot 0 and row 2 to slot 1.
							imgForCapture = position - 1;
							showdialogtwo();
						}
					}
					else {
						finish();
					}
				}
			}
		});
	}

	/**
	 * Picks a fixed option list by title; "checked" marks the default choice. An unrecognised
	 * title leaves `rows` empty.
	 */
	private void initData(String title) {
		rows.clear();
		if (title.equals("性别")) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", "男");
			row.put("value", "");
			rows.add(row);
			row = new HashMap<String, String>();
			row.put("name", "女");
			row.put("value", "");
			row.put("checked", "true");
			rows.add(row);

		} else if (title.equals("职称")) {
			String[] options = new String[] { "主治医师", "主任医师", "副主任医师", "住院医师", "助理医师", "主任药师", "副主任药师", "主管药师", "药师", "药士"};
			for (String o : options) {
				Map<String, String> row = new HashMap<String, String>();
				row.put("name", o);
				row.put("value", "");
				row.put("checked", o.equals("主任医师") ? "true" : "false");
				rows.add(row);
			}

		} else if (title.equals("专业属性")) {
			String[] options = new String[] { "专科医生", "全科医生"};
			for (String o : options) {
				Map<String, String> row = new HashMap<String, String>();
				row.put("name", o);
				row.put("value", "");
				row.put("checked", o.equals("专科医生") ? "true" : "false");
				rows.add(row);
			}

		} else if (title.equals("医生认证")) {
			// The chosen certificate type sets the image-row labels: two for the first two types,
			// one for 工作证, and none for an unknown type.
			String[] options = new String[] { "证件类型", "", "" };
			try {
				String[] values = new String[] { "", "", "" }; // 证件类型，证件照片1，证件照片2

				values[0] = User.getPersonInfo(bPending).getString(name);
				if (values[0].equalsIgnoreCase("医师执业证")) {
					options[1] = "医师执业证 相片页";
					options[2] = "医师执业证 姓名页";
				} else if (values[0].equalsIgnoreCase("医师资格证")) {
					options[1] = "医师资格证 相片页";
					options[2] = "医师资格证 姓名页";
				} else if (values[0].equalsIgnoreCase("工作证")) {
					options[1] = "工作证 照片";
					options[2] = "";
				} else {
					options[1] = "";
					options[2] = "";
				}
				
				String[] types = new String[] {"text", "image", "image"};
				int i = 0;
				if (User.getPersonInfo(bPending).get("LicenseImg") != JSONObject.NULL) {
					String[] items = User.getPersonInfo(bPending).getString("LicenseImg").split(",");
					// Copies at most two URLs into values[1] and values[2]; values[0] keeps the
					// type text.
					for (i = 0; i < 2 && i < items.length; i ++) {
						values[i + 1] = items[i];
					}
				}
				
				i = 0;
				for (String o : options) {
					// Stops at the first empty label, so the list gets one to three rows, and
					// labels, values and types stay aligned by index.
					if (o.isEmpty()) {
						break;
					}
					Map<String, String> row = new HashMap<String, String>();
					row.put("name", o);
					row.put("value", values[i]);
					row.put("type", types[i]);
					rows.add(row);
					i ++;
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		} else if (title.equals("证件类型")) {
			String[] options = new String[] { "医师执业证", "医师资格证", "工作证" };
			for (String o : options) {
				Map<String, String> row = new HashMap<String, String>();
				row.put("name", o);
				row.put("value", "");
				row.put("checked", o.equals("医师执业证") ? "true":"false");
				rows.add(row);
			}

		}
	
		listview.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(Activity_Regist_Doctor_Form_Option.this).inflate(R.layout.cell_info, null);
				}
				
				TextView tvStar = (TextView)convertView.findViewById(R.id.tv_star);
				tvStar.setVisibility(View.INVISIBLE);
				
				Map<String, String> row = (Map<String, String>) getItem(position);
				TextView tv;
				tv = (TextView) convertView.findViewById(R.id.tv_name);
				tv.setText(row.get("name"));
				tv = (TextView) convertView.findViewById(R.id.tv_value);
				tv.setText(row.get("value"));
				
				// Image rows hide the text value and show the URL through ImageLoader with a
				// default drawable; other rows hide the ImageView.
				boolean isImage = "image".equalsIgnoreCase(row.get("type"));
				tv.setVisibility(isImage ? View.GONE : View.VISIBLE);
				
				ImageView iv = (ImageView)convertView.findViewById(R.id.iv_value);
				if (isImage) {
					iv.setVisibility(View.VISIBLE);
					if (!row.get("value").isEmpty()) {
						ImageLoader.getInstance().displayImage(row.get("value"), iv, MyTools.createOptions(R.drawable.touxiang));
					}
				}
				else {
					iv.setVisibility(View.GONE);
				}
				
				ImageView jt =(ImageView)convertView.findViewById(R.id.jiantou);
				// The arrow is hidden in read-only mode, and only when the layout includes it.
				if(jt!=null){
					jt.setVisibility(bReadOnly?View.GONE:View.VISIBLE);
				}
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return rows.get(position);
			}

			@Override
			public int getCount() {
				return rows.size();
			}

		});
	}	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
}
