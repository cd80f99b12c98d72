/*
 * Shows a doctor's profile as a list of labelled rows and drives the edit-and-review flow around
 * it. initData turns the JSON from User.getPersonInfo into row maps in the shared rows list, which
 * both the list adapter and the item-click handler read by position. refresh first picks the
 * header title, right-hand action and bottom button from bPending and the static User status
 * fields, then calls initData. A row tap opens a text or option form, or for the portrait a
 * gallery/camera chooser, and a form returning RESULT_OK triggers refresh again. The portrait path
 * runs saveAndUploadImage, upLoadImg and saveDoctorText in turn: store the picture on disk, upload
 * that file, then write the returned address into the profile.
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
import android.widget.Button;
import android.widget.EditText;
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

/**
 * Also serves as the click listener for the header and bottom buttons, dispatching by view id in
 * onClick.
 */
public class Activity_Doctor_Profile extends Activity implements View.OnClickListener {
	/**
	 * Static, so it is shared by every instance; each new instance overwrites it in its onCreate.
	 */
	static Activity_Doctor_Profile THIS;
	
	private View back_bt;

	private EditText loading_username_et;
	private String username;
	private ListView listview;

	/**
	 * True unless the screen is pending and User.PreApprovalStatus is 0 or 1; refresh() recomputes
	 * it on each call. When true, only the doctor-type row responds to taps and the arrow icons on
	 * the other rows are hidden.
	 */
	private boolean bReadOnly;
	/**
	 * Copied from the launching intent's pending extra and left false when that key is absent. It
	 * chooses which copy of the person JSON initData reads (User.getPersonInfo(bPending)) and
	 * which header actions refresh() offers.
	 */
	private boolean bPending;
	
	/**
	 * Set to the tapped portrait row's ImageView just before the picture-source dialog opens.
	 */
	ImageView imgViewForCapture = null;

	/**
	 * One map per list row, with keys name (label), field (JSON key), value, type, and optionally
	 * hint and optional. initData refills it, the adapter renders it and the click handler indexes
	 * it by clicked position, so all three must see the same list in the same order.
	 */
	List<Map<String, String>> rows = new ArrayList<Map<String, String>>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_doctor_profile);
		AppManager.getAppManager().addActivity(this);
		initView();

		// getExtras() returns null for an intent without extras, so this screen expects to be
		// started with a bundle, as showProfile supplies even when pending is false.
		Bundle extras = getIntent().getExtras();
		if (extras.containsKey("pending")) {
			bPending = extras.getBoolean("pending");
		}
		
		// The back arrow is made invisible, keeping its layout space, unless User.ApprovalStatus
		// is 2.
		View v = findViewById(R.id.header_back);
		if( User.ApprovalStatus != 2 )
			v.setVisibility(View.INVISIBLE);
		
		// Lets the static REFRESH() rebuild the rows from outside; until this runs, and after
		// onDestroy, REFRESH() does nothing.
		THIS = this;
		
		// onStart calls refresh() again right after this, so on first launch the rows are built
		// twice.
		refresh();
	}

	/**
	 * Recomputes bReadOnly and the header and bottom labels from bPending and the static User
	 * status fields, then rebuilds the rows. The network callbacks below call it after they change
	 * User state.
	 */
	private void refresh() {
		// By operator precedence this reads (bPending && status is 0 or 1) ? false : true.
		// Example: bPending true with PreApprovalStatus 2 gives true, so the fields stay locked
		// while that status holds.
		bReadOnly = bPending && (User.PreApprovalStatus == 0 || User.PreApprovalStatus == 1) ? false : true;

		TextView tvTitle = (TextView)this.findViewById(R.id.header_title);
		TextView tvRight = (TextView)this.findViewById(R.id.header_right);

		Button btnBottom = (Button)this.findViewById(R.id.btn_bottom);
		// Hidden by default; only the pending branches for status 0, 1 or 2 show it, so status 3
		// and the non-pending view have no bottom button.
		btnBottom.setVisibility(View.GONE);

		// These labels must stay in step with onRightClick and onBottomClick, which branch on the
		// same conditions to decide what the two buttons do.
		if( bPending ) {
			if( User.PreApprovalStatus == 1 || User.PreApprovalStatus == 0 ) {
				if( User.ApprovalStatus == 2 ) {
					tvTitle.setText("修改医生信息");
					tvRight.setText("提交");
					btnBottom.setText("放弃修改");
					btnBottom.setVisibility(View.VISIBLE);
				} else {
					tvTitle.setText("完善医生信息");
					tvRight.setText("提交");
					btnBottom.setText("退出账号");
					btnBottom.setVisibility(View.VISIBLE);
				}
			} else if( User.PreApprovalStatus == 2 ) {
				tvTitle.setText("等待审核中");
				tvRight.setText("撤销审核");
				btnBottom.setText("刷新审核状态");
				btnBottom.setVisibility(View.VISIBLE);
			} else if( User.PreApprovalStatus == 3 ) {
				tvTitle.setText("审核未通过");
				tvRight.setText("查看原因");
			}
		} else {
			tvTitle.setText("医生信息");
			tvRight.setText("修改");
		}
		
		initData();
	}
	
	/**
	 * Rebuilds only the rows; unlike refresh() it leaves bReadOnly and the header labels
	 * unchanged, so status changes made elsewhere reach the header only at the next refresh(),
	 * such as the one in onStart.
	 */
	public static void REFRESH() {
		if( THIS != null )
			THIS.initData();
	}
	/**
	 * Runs on every return to the screen, so edits made in other activities appear even without a
	 * result callback.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		
		refresh();
	}

	/**
	 * Wires the back button and the row-click handler; the rows themselves are filled later by
	 * initData.
	 */
	private void initView() {

		back_bt = this.findViewById(R.id.header_back);
		back_bt.setOnClickListener(this);

		listview = (ListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Bundle options = new Bundle();
				Intent itt = null;
				int code = 0;
				
                // Positions match rows one to one because the adapter's getCount and getItem read
                // the same list.
                Map<String, String> row = rows.get(position);
                
                // In read-only mode every row except the doctor one ignores taps. The doctor row
                // always opens and passes readonly and pending on to the next screen.
                if( bReadOnly && !row.get("type").equals("doctor") )
                	return;
                else if( row.get("type").equals("doctor") ) {
					// Request codes are layout ids, so onActivityResult can tell form results
					// apart from the image codes 1 and 2. The doctor row reuses the option form's
					// id so that its result also triggers refresh().
					code = R.layout.activity_form_option;
					
					itt = new Intent(Activity_Doctor_Profile.this, Activity_Regist_Doctor_Form_Option.class);
					
					Bundle extras = new Bundle();
					extras.putBoolean("readonly", bReadOnly);
					extras.putBoolean("pending", bPending);
					itt.putExtras(extras);
					
					options.putString("value", row.get("value"));
                } else if( row.get("type").equals("option") ) {
					code = R.layout.activity_form_option;
					
					options.putString("value", row.get("value"));
	                itt = new Intent(Activity_Doctor_Profile.this,Activity_Form_Option.class);
                } else if( row.get("type").equals("text") ) {
                	code = R.layout.activity_form_text;
	                itt = new Intent(Activity_Doctor_Profile.this,Activity_Form_Text.class);
	                String hint = row.get("hint");
	                if( hint == null )
	                	hint = "请在此处输入";
	                options.putString("hint", hint);
	                // A JSON null reaches the row as the text null (via getString in initData), so
	                // the editor is given an empty value instead.
	                if(row.get("value").equalsIgnoreCase("null")) {
	                	options.putString("value","" );
	                } else {
	                	options.putString("value", row.get("value"));
	                }
                } else if (row.get("type").equals("image")) {
                    // The image row returns before the shared title/name extras below because it
                    // starts no form. The chosen picture comes back through onActivityResult with
                    // code 1 or 2.
                    imgViewForCapture = 
                        (ImageView)arg1.findViewById(R.id.iv_value);
                    showdialogtwo();
                    return;
                }
				
                // The display label goes out as title and the JSON key as name.
                options.putString("title", row.get("name"));
                options.putString("name", row.get("field"));
                
                // For the doctor row, this second putExtras merges with the readonly/pending
                // extras added earlier.
                itt.putExtras(options);
				startActivityForResult(itt,code);
			}
		});

	}

	/**
	 * Results other than RESULT_OK, such as a cancelled picker or form, are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // A form result only re-reads the profile. Any other OK code is treated as an image
            // source code (1 gallery, 2 camera) and passed on as saveAndUploadImage's num.
            if (requestCode == R.layout.activity_form_text || requestCode == R.layout.activity_form_option) {
                refresh();
                return;
            }
            
            saveAndUploadImage(data,requestCode);
        }
	}
	
	/**
	 * Starts a new instance of this screen with the given pending flag; onRightClick pairs it with
	 * finish() to replace the read-only view with the editable one.
	 */
	void showProfile(boolean pending) {
		Bundle bd = new Bundle();
		bd.putBoolean("pending", pending);
		Intent itt = new Intent(this, Activity_Doctor_Profile.class);
		itt.putExtras(bd);
		startActivity(itt);
	}
	
    /**
     * Scales only when the bitmap exceeds w or h. It applies the larger of the two ratios to both
     * axes, which keeps the aspect ratio. Example: 720x1440 with w = h = 360 gives ratios 0.5 and
     * 0.25; 0.5 wins, and the result is 360x720.
     */
    private Bitmap getSmallBitmap(Bitmap bitmap, int w, int h) {


        Bitmap bit = bitmap;


        int width = bit.getWidth();
        int height = bit.getHeight();

        if (w < width || h < height) {

            int newWidth = w;
            int newHeight = h;

            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;
            if (scaleWidth < scaleHeight) {
                scaleWidth = scaleHeight;
            }
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleWidth);

            // createBitmap with the matrix returns a new scaled bitmap; the true filter flag
            // smooths it.
            bit = Bitmap.createBitmap(bit, 0, 0, width,
                    height, matrix, true);
        }

        return bit;
    }
    
    /**
     * Sends the file that saveAndUploadImage wrote (getImageFile) as the img part. If that file is
     * missing, the method returns without a request or a toast.
     */
    private void upLoadImg(Bitmap resizedBitmap){
        String url = String.format("%s/%s",MyApp.URL_GBase,"api/userfiles/uploading");
		RequestParams params = new RequestParams();
		try {
			params.put("img", new File(getImageFile()));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return;
		}
		
		// A reply with code 0 carries the stored address in data.img, which is then written into
		// the profile as Portrait. Any other code, or a transport failure, only shows an error
		// toast; a malformed reply is only logged.
		HttpUtil.get(url, params, 
		        
                new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							if( response.getInt("code") == 0 ) {
								JSONObject jo = response.getJSONObject("data");
								
								saveDoctorText("Portrait",jo.getString("img"));
							} else {
								Toast.makeText(Activity_Doctor_Profile.this, "上传头像失败", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						
						Toast.makeText(Activity_Doctor_Profile.this, "上传头像失败", Toast.LENGTH_SHORT).show();
					}
				});
	
    }

    /**
     * Sends one name/value pair to the doctor edit endpoint for User.user_id. On success it shows
     * the portrait toast and copies the value into the pending person JSON under the Portrait key,
     * whatever name is. The shown caller only passes Portrait. refresh() then redraws the row.
     */
    private void saveDoctorText(final String name, final String value) {

        
        String url = String.format("%s/api/doctors/edit/%d", MyApp.URL_GBase,User.user_id);
        
		Server.request(url, new String[]{name,value}, false, new IAsyncWaitor(){

	            @Override
	            public Context getContext() {
	                return Activity_Doctor_Profile.this;
	            }

				@Override
				public void onResponse(CallResult cr) {
					if( cr.isOK() ) {
						Toast.makeText(Activity_Doctor_Profile.this, "上传头像成功", Toast.LENGTH_SHORT).show();
						try {
							User.getPersonInfo(true).put("Portrait", value);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						refresh();
					} else {
						Toast.makeText(Activity_Doctor_Profile.this, cr.getError(), Toast.LENGTH_LONG).show();
					}
				}});
    }


	private void UpdateAvatar(String uri) {
		try {
			User.getPersonInfo(true).put("avatar", uri);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Any failure is logged and yields null, which saveAndUploadImage reports with a toast.
	 */
	private Bitmap getBitmapFromUri(Uri uri) {
		
		Bitmap bitmap = null;
		try {
			bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bitmap;
	}
	
	/**
	 * num is the request code: 1 reads the picked content URI, 2 takes the capture result's data
	 * extra, and any other value leaves bitmap null and ends in the failure toast. The bitmap is
	 * saved as touxiang.png under MyApp.path, and the upload runs only if that save succeeds.
	 */
	private void saveAndUploadImage(Intent data, int num) {

		Bitmap bitmap = null;
		if (num == 1){
			Uri uri = data.getData();
			ContentResolver cr = this.getContentResolver();
			try (InputStream in = cr.openInputStream(uri)) {
				BitmapFactory.decodeStream(in);
			} catch (IOException e) {
				e.printStackTrace();
			}

			

			bitmap = getBitmapFromUri(uri);
		}
		else if (num == 2){
			Bundle ex = data.getExtras();
			// The capture intent is started without an output location, so the result carries the
			// picture as a bitmap in the data extra.
			bitmap = ex.getParcelable("data");
			
		}
		
		if( bitmap == null ) {
			Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
			return ;
		}
		
		// This file name must match getImageFile(), which upLoadImg reads back.
		if( MyTools.saveImgToSD(bitmap,MyApp.path, "touxiang.png") ) {
            upLoadImg(getSmallBitmap(bitmap,360,360));
		}
	}

	/**
	 * Path of the saved avatar, shared by the save step and the upload step.
	 */
	private String getImageFile() {
		return MyApp.path + "/touxiang.png";
	}
	

    /**
     * Item 0 opens the gallery with request code 1 and item 1 opens the camera with code 2.
     * onActivityResult passes those codes on as saveAndUploadImage's num.
     */
    private void showdialogtwo()
    {
        final CharSequence[] items = { "选择本地图片", "拍照" };
        AlertDialog dlg = new AlertDialog.Builder(Activity_Doctor_Profile.this).setTitle("选择图片来源")
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item)
                    {
                    	if( item == 1)
                    	{
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	                        startActivityForResult(intent, 2);
                    	}
                    	else
                    	{
                            Intent getImageByalbum = new Intent(Intent.ACTION_GET_CONTENT);
    	                    getImageByalbum.setType("image/*");
    	                    getImageByalbum.setAction(Intent.ACTION_GET_CONTENT);

                            startActivityForResult(getImageByalbum, 1);
                    	}
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener()
                {

                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.cancel();
                    }
                }).create();
        dlg.show();
    }

	/**
	 * Reads User.getPersonInfo(bPending), appends thirteen rows in fixed display order, then
	 * installs a fresh adapter. A missing key makes getString throw, which is only logged, so the
	 * rows added before it stay and the later ones are dropped.
	 */
	private void initData() {
		rows.clear();
		try {
			JSONObject joPerson = User.getPersonInfo(bPending);
			
			Map<String, String> row = new HashMap<String, String>();
			row.put("name","姓名");
			row.put("field","Name");
			row.put("value",joPerson.getString("Name"));
			row.put("type", "text");
			rows.add( row );
			
			Map<String, String> row1 = new HashMap<String, String>();
			row1.put("name","头像");
			row1.put("field","Portrait");
			row1.put("value",joPerson.getString("Portrait"));
			row1.put("type", "image");
			rows.add( row1 );

			Map<String, String> row3 = new HashMap<String, String>();
			row3.put("name","职称");
			row3.put("field","Title");
			row3.put("type", "option");
			row3.put("value",joPerson.getString("Title"));
			rows.add( row3 );
			
			Map<String, String> row4 = new HashMap<String, String>();
			row4.put("name","Email");
			row4.put("field","Email");
			row4.put("value",joPerson.getString("Email"));
			row4.put("type", "text");
			// The optional flag makes the adapter hide the required-field star; Email and Brief
			// are the two rows that carry it.
			row4.put("optional","true");
			rows.add( row4 );
			
			Map<String, String> row9 = new HashMap<String, String>();
			row9.put("name","所在城市");
			row9.put("field","City");
			row9.put("type", "option");
			row9.put("value",joPerson.getString("City"));
			rows.add( row9 );
			
			Map<String, String> row10 = new HashMap<String, String>();
			row10.put("name","医生认证");
			row10.put("field","LicenseType");
			// The doctor type is the one row that stays tappable in read-only mode.
			row10.put("type", "doctor");
			row10.put("value",joPerson.getString("LicenseType"));
			rows.add( row10 );
						
			Map<String, String> row2 = new HashMap<String, String>();
			row2.put("name","性别");
			row2.put("field","Gender");
			row2.put("type", "option");
			// Gender is stored as a number: 1 and 2 map to the two gender labels, and any other
			// number or a JSON null shows an empty value.
			if(joPerson.get("Gender")!=JSONObject.NULL){			
				row2.put("value",joPerson.getInt("Gender")==1?"男":joPerson.getInt("Gender")==2?"女":"");
			}else{
				row2.put("value", "");
			}
			rows.add( row2 );

			Map<String, String> row5 = new HashMap<String, String>();
			row5.put("name","就职医院");
			row5.put("field","HospitalName");
			row5.put("type", "text");
			row5.put("value",joPerson.getString("HospitalName"));
			rows.add( row5 );

			Map<String, String> row7 = new HashMap<String, String>();
			row7.put("name","医院等级");
			row7.put("type", "text");
			row7.put("field","HospitalTag");
			// A custom hint for the text form; rows without one fall back to the default hint in
			// the click handler.
			row7.put("hint","请填写就职医院的等级，如三级甲等、二级专科、民营等");
			row7.put("value",joPerson.getString("HospitalTag"));
			rows.add( row7 );
			
			Map<String, String> row6 = new HashMap<String, String>();
			row6.put("name","就职科室");
			row6.put("field","DepartmentName");
			row6.put("type", "text");
			row6.put("value",joPerson.getString("DepartmentName"));
			rows.add( row6 );
			
			Map<String, String> row8 = new HashMap<String, String>();
			row8.put("name","专业属性");
			row8.put("type", "option");
			row8.put("field","Expertness");
			row8.put("value",joPerson.getString("Expertness"));
			rows.add( row8 );

			Map<String, String> row11 = new HashMap<String, String>();
			row11.put("name","擅长描述");
			row11.put("type", "text");
			row11.put("field","ExpertnessDescription");
			row11.put("value",joPerson.getString("ExpertnessDescription"));
			rows.add( row11 );
			
			Map<String, String> row12 = new HashMap<String, String>();
			row12.put("name","个人详情");
			row12.put("type", "text");
			row12.put("field","Brief");
			row12.put("optional","true");
			row12.put("value",joPerson.getString("Brief"));
			rows.add( row12 );
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		// A new adapter on every call makes the ListView redraw from the just-rebuilt rows.
		listview.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				return rows.size();
			}

			@Override
			public Object getItem(int arg0) {
				return rows.get(arg0);
			}

			@Override
			public long getItemId(int arg0) {
				// Every item reports id 0; rows are told apart by position only.
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Cells are recycled, so each visibility below is set in both branches to clear
				// state left by the previous row.
				if (convertView == null) {
					convertView = LayoutInflater.from(Activity_Doctor_Profile.this).inflate(R.layout.cell_info, null);
				}

				Map<String, String> row = (Map<String, String>) getItem(position);
                
				TextView tv1 = (TextView) convertView.findViewById(R.id.tv_name);
				tv1.setText(row.get("name"));
				 boolean isImage = "image".equalsIgnoreCase(row.get("type"));
				TextView tv2 = (TextView) convertView.findViewById(R.id.tv_value);
				
                if(row.get("value").equalsIgnoreCase("null"))
                	tv2.setText(row.get(""));
                else
                	tv2.setText(row.get("value"));

                tv2.setVisibility(isImage ? View.GONE : View.VISIBLE);
                ImageView iv = (ImageView) convertView.findViewById(R.id.iv_value);
                if (isImage) {
                    iv.setVisibility(View.VISIBLE);
                    
                    // The portrait value is loaded as an image address, with display options built
                    // by MyTools.createOptions from the touxiang drawable.
                    ImageLoader.getInstance().displayImage(row.get("value"),iv,MyTools.createOptions(R.drawable.touxiang));
					
                } else {
                    iv.setVisibility(View.GONE);
                }
                TextView tv_star = (TextView) convertView.findViewById(R.id.tv_star);
                // Rows without the optional flag show the required-field star.
                if( row.containsKey("optional") && row.get("optional").equals("true") )
                	tv_star.setVisibility(View.INVISIBLE);
                else
                	tv_star.setVisibility(View.VISIBLE);
                
                ImageView jt = (ImageView) convertView.findViewById(R.id.jiantou);
                // The arrow shows when the row can be opened: always for the doctor row, and for
                // the others only while the form is editable.
                if( jt != null )
                	jt.setVisibility(row.get("type").equals("doctor") || !bReadOnly ? View.VISIBLE : View.GONE);
                return convertView;
			}
		});

	}
	

	@Override
	public void onClick(View v) {
		// The header_right and btn_bottom actions depend on the same state that refresh() used to
		// label them.
		switch (v.getId()) {
		case R.id.header_back:
			finish();
			break;
		case R.id.header_right:
			onRightClick();
			break;
		case R.id.btn_bottom:
			onBottomClick();
			break;
		case R.id.btn_sms:
			username = loading_username_et.getText().toString().trim();
			if (username == null || username.equals("")) {

				Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
				loading_username_et.requestFocus();
				return;
			}
			break;
		}

	}
	
	/**
	 * Returns null for a JSON null, a missing key or any JSONException, so isNullOrEmpty treats
	 * all three as empty.
	 */
	String getJsonString(JSONObject jo, String name) {
		try {
			if( jo.get(name) == JSONObject.NULL )
				return null;
			
			return jo.getString(name);
		} catch (JSONException e) {
		}
		
		return null;
	}

	/**
	 * Follows the same null rules as getJsonString; a value that getInt cannot convert also gives
	 * null.
	 */
	Integer getJsonInt(JSONObject jo, String name) {
		try {
			if( jo.get(name) == JSONObject.NULL )
				return null;
			
			return jo.getInt(name);
		} catch (JSONException e) {
		}
		
		return null;
	}
	
	boolean isNullOrEmpty(String str) {
		return str == null || str.isEmpty();
	}
	
	/**
	 * Checks the pending person JSON in a fixed order and stops at the first gap with a toast
	 * naming it. Gender 0 counts as unset. Title, Email, City, LicenseType and Brief are not
	 * checked.
	 */
	boolean checkInput() {
		JSONObject person = User.getPersonInfo(true);
		Integer gender = getJsonInt(person, "Gender");
		
		if( isNullOrEmpty(getJsonString(person, "Name")) ) {
			Toast.makeText(this, "请填写姓名.", Toast.LENGTH_SHORT).show();
			return false;
		} else if( isNullOrEmpty(getJsonString(person, "Portrait")) ) {
			Toast.makeText(this, "请设置头像.", Toast.LENGTH_SHORT).show();
			return false;
		} else if( gender == null || gender == 0 ) {
			Toast.makeText(this, "请选择性别.", Toast.LENGTH_SHORT).show();
			return false;
		} else if( isNullOrEmpty(getJsonString(person, "HospitalName")) ) {
			Toast.makeText(this, "请填写就职医院.", Toast.LENGTH_SHORT).show();
			return false;
		} else if( isNullOrEmpty(getJsonString(person, "HospitalTag")) ) {
			Toast.makeText(this, "请填写医院等级.", Toast.LENGTH_SHORT).show();
			return false;
		} else if( isNullOrEmpty(getJsonString(person, "DepartmentName")) ) {
			Toast.makeText(this, "请填写就职科室.", Toast.LENGTH_SHORT).show();
			return false;
		} else if( isNullOrEmpty(getJsonString(person, "Expertness")) ) {
			Toast.makeText(this, "请选择专业属性.", Toast.LENGTH_SHORT).show();
			return false;
		} else if( isNullOrEmpty(getJsonString(person, "ExpertnessDescription")) ) {
			Toast.makeText(this, "请填写擅长描述.", Toast.LENGTH_SHORT).show();
			return false;
		}

		return true;
	}
	
	/**
	 * Only the positive button runs onYes; the negative one just closes the dialog.
	 */
	void confirm(String title, String msg, DialogInterface.OnClickListener onYes) {
		new AlertDialog.Builder(Activity_Doctor_Profile.this).setTitle(title).setMessage(msg).setPositiveButton("是",onYes).
				setNegativeButton("否", null).show();
	}
	
	/**
	 * Does nothing outside pending mode. With PreApprovalStatus 0 or 1, an approved doctor
	 * (ApprovalStatus 2) is offered to discard edits, otherwise to log out. With 2, the review
	 * status is fetched again.
	 */
	void onBottomClick() {
		if( !bPending )
			return;
		
		if( User.PreApprovalStatus == 1 || User.PreApprovalStatus == 0 ) {
			if( User.ApprovalStatus == 2 ) {
				confirm("放弃修改", "您对医生信息的修改将被清除，您确定要放弃修改吗？", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// On success PreApprovalStatus is set to 1 locally without refetching, and
						// refresh() redraws the editable form from that value.
						String url = String.format("%s/api/doctors/%d/abandonapprove", MyApp.URL_GBase,User.user_id);
						Server.request(url, null, false, new IAsyncWaitor() {
							
				            @Override
				            public Context getContext() {
				                return Activity_Doctor_Profile.this;
				            }

							@Override
							public void onResponse(CallResult cr) {
								if (cr.isOK()) {
									Toast.makeText(Activity_Doctor_Profile.this, "放弃修改成功!", Toast.LENGTH_SHORT).show();
									User.PreApprovalStatus = 1;
									refresh();
								} else 
									Toast.makeText(Activity_Doctor_Profile.this, cr.getError(), Toast.LENGTH_LONG).show();
							}
						});
					}
				});
			} else {
				confirm("退出账号","您确定要退出当前账号吗？", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						User.logout(Activity_Doctor_Profile.this);
					}
				});
			}
		} else if( User.PreApprovalStatus == 2 ) {
			// Captured before the async call, so the callback compares against the status as it
			// was when the button was pressed.
			final int prevApprovalStatus = User.ApprovalStatus;
			
			User.updateDoctorInfo(new IAsyncWaitor() {
	            @Override
	            public Context getContext() {
	                return Activity_Doctor_Profile.this;
	            }
				@Override
				public void onResponse(CallResult cr) {
					// Only User.PreApprovalStatus is inspected here, not cr.isOK(), so a call that
					// leaves it at 2 ends in the still-pending toast. Status 5 leaves this screen:
					// it goes to the main tabs when prevApprovalStatus was not 2, and otherwise
					// just finishes.
					if( User.PreApprovalStatus == 5 ) {
						if( prevApprovalStatus != 2 ) {
							startActivity(new Intent(Activity_Doctor_Profile.this, Activity_TabHostMain.class));
							finish();
						} else {
							Toast.makeText(Activity_Doctor_Profile.this, "信息审核通过了", Toast.LENGTH_LONG).show();
							finish();
						}
					} else if( User.PreApprovalStatus == 3 ) {
						Toast.makeText(Activity_Doctor_Profile.this, "信息审核未能通过", Toast.LENGTH_LONG).show();
						
						refresh();
					} else if( User.PreApprovalStatus == 2 ) {
						Toast.makeText(Activity_Doctor_Profile.this, "审核尚未完成，我们将在一个工作日内完成信息审核，请稍后再刷新...", Toast.LENGTH_LONG).show();
						
					}
				}
			});
		}
	}

	/**
	 * Matches the header_right label set in refresh(). Outside pending mode it starts editing;
	 * with status 0 or 1 it submits; with 2 it cancels the review; with 3 it shows the denial
	 * reason read-only.
	 */
	void onRightClick() {
		if( !bPending ) {
			confirm("修改认证信息","修改后的信息需要重新人工审核方能生效，您确定要开始修改吗？", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					// Status 0 combined with pending makes the new instance editable, since
					// refresh() computes bReadOnly as false for it.
					User.PreApprovalStatus = 0;
					showProfile(true);
					finish();
				}
			});
		} else if( User.PreApprovalStatus == 1 || User.PreApprovalStatus == 0 ) {
			// Both branches submit; submit() itself splits on ApprovalStatus after the server
			// answers.
			if( User.ApprovalStatus == 2 ) {
				submit();
			} else {
				submit();
			}
		} else if( User.PreApprovalStatus == 2 ) {
			confirm("撤销审核","撤销后可以对医生信息进行修改，然后再次提交，您确定要撤销审核吗？",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// On success status 1 is set locally, and refresh() turns that into the
					// editable form.
					String url = String.format("%s/api/doctors/%d/cancelapprove", MyApp.URL_GBase,User.user_id);
					Server.request(url, null, false, new IAsyncWaitor() {
						
			            @Override
			            public Context getContext() {
			                return Activity_Doctor_Profile.this;
			            }

						@Override
						public void onResponse(CallResult cr) {
							if (cr.isOK()) {
								Toast.makeText(Activity_Doctor_Profile.this, "撤销审核成功!", Toast.LENGTH_SHORT).show();
								User.PreApprovalStatus = 1;
								
								refresh();
							} else 
								Toast.makeText(Activity_Doctor_Profile.this, cr.getError(), Toast.LENGTH_LONG).show();
						}
					});
				}
			});
		} else if( User.PreApprovalStatus == 3 ) {
			// Opened with the text form's request code, so returning with RESULT_OK triggers
			// refresh().
			Intent itt = new Intent(this, Activity_Form_Text.class);
			Bundle options = new Bundle();
            options.putString("title", "原因");
            options.putString("name", "拒绝理由");
            options.putBoolean("readonly", true);

            options.putString("value", User.DenyReaseon);

            itt.putExtras(options);
            
            startActivityForResult(itt, R.layout.activity_form_text);
		}
	}
	
	/**
	 * Does nothing further if checkInput fails. After the request succeeds, a doctor with
	 * ApprovalStatus 2 simply leaves the screen; otherwise User.updateDoctorInfo runs and
	 * refresh() redraws from whatever status it leaves.
	 */
	void submit() {
		if( checkInput() ) {
			confirm("提交审核申请","提交申请后，平台将在一个工作日内对您提交的信息进行审核，您确定要提交审核申请吗？", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					
					String url = String.format("%s/api/doctors/approverequest/%d", MyApp.URL_GBase,User.user_id);
					Server.request(url, null, false, new IAsyncWaitor() {
						
			            @Override
			            public Context getContext() {
			                return Activity_Doctor_Profile.this;
			            }

						@Override
						public void onResponse(CallResult cr) {
							if (cr.isOK()) {
								Toast.makeText(Activity_Doctor_Profile.this, "提交成功!", Toast.LENGTH_SHORT).show();
								if( User.ApprovalStatus == 2 ) {
									finish();
								} else {
									User.updateDoctorInfo(new IAsyncWaitor() {
										@Override
										public void onResponse(CallResult cr) {
											refresh();
										}
							            @Override
							            public Context getContext() {
							                return Activity_Doctor_Profile.this;
							            }
									});
								}
							} else 
								Toast.makeText(Activity_Doctor_Profile.this, cr.getError(), Toast.LENGTH_LONG).show();
						}
					});
				}
			});
		}
	}
	
	/**
	 * Clears THIS only if it still points here. onRightClick starts a new instance before
	 * finishing this one, and the new onCreate may already have stored itself in THIS.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if( THIS == this )
			THIS = null;
	}
	
}
