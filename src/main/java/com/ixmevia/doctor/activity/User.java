/*
 * Keeps the signed-in doctor's session in static fields and drives the sign-in sequence. save and
 * load keep the name and password as JSON in app.dat under the app's files directory. login posts
 * the credentials, stores the user id and saves. It then fetches an IM token through getRong and
 * connects with loginRong. On connect it registers the user-info provider and runs
 * updateDoctorInfo, which chains checkDoctor, getDoctorInfo and getPendingDoctorInfo. At the end
 * it opens the main tab screen when ApprovalStatus is 2, or the profile screen in pending mode
 * otherwise.
 */
package com.ixmevia.doctor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.almelix.tools.AppManager;
import com.almelix.url.MyApp;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
	
	/**
	 * Set by load or by a successful login, and written out by save.
	 */
	static String user_name;
	private static String user_pswd;
	public static int user_id;
	public static JSONObject user_info;
	public static JSONObject pending_user_info;
	/**
	 * Keyed by the decimal user id string, each value is {name, portrait uri}; the IM provider
	 * uses it for every user but the signed-in one.
	 */
	public static HashMap<String,String[]> hmAvatars=new HashMap<String,String[]>();
	/** 0 未审核，1 不通过，2，已通过*/
	public static int ApprovalStatus;
	/** 0 未审核，1 不通过，2，已通过*/
	public static int PreApprovalStatus;
	/**
	 * Filled by checkDoctor from the JSON key of the same spelling.
	 */
	public static String DenyReaseon;
	
	/**
	 * pending=true gives the preapproval copy from getPendingDoctorInfo, otherwise the approved
	 * info from getDoctorInfo; each stays null until its request succeeds.
	 */
	public static JSONObject getPersonInfo(boolean pending){
		return pending?pending_user_info:User.user_info;
	}
	/**
	 * Returns true only when app.dat exists, parses as JSON and has both keys; a missing file,
	 * read error or missing key returns false.
	 */
	public static boolean load(Context context) {
		boolean rv=true;//默认载入成功；
		
		String tk=String.format("%s/app.dat", context.getFilesDir());
		File f=new File(tk);
		InputStream fis=null;
		try {			
			fis = new FileInputStream(f);
			// available() is taken as the file size, and a single read fills the buffer.
			byte[]buf=new byte[fis.available()];
			fis.read(buf);
			fis.close();
			String s=new String(buf);			
			JSONObject js=new JSONObject(s);
			user_name=js.getString("user_name");
			user_pswd=js.getString("user_pswd");
			return rv;				
		} catch (FileNotFoundException e) {			
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * Overwrites app.dat with both fields; returns false if the file cannot be written.
	 */
	public static boolean save(Context context) {
		boolean rv=true;
		String tk=String.format("%s/app.dat", context.getFilesDir());
		File f=new File(tk);
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(f);
			JSONObject js=new JSONObject();
			js.put("user_name", user_name);
			js.put("user_pswd", user_pswd);			
			fos.write(js.toString().getBytes());
			fos.close();
			return rv;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;		
	}
	/**
	 * GETs an IM token for user_id and connects with it; a reply without a "Token" field is only
	 * logged, while a failed request shows its error.
	 */
	public static void getRong(final Activity ctx){
		String url=String.format("%s/api/ims/tokens/get?userid=%d&imType=1", MyApp.URL_GBase,user_id);
		Server.request(url, null, false, new IAsyncWaitor() {
			
			@Override
			public void onResponse(CallResult cr) {
				if(cr.isOK()){
					JSONObject data = cr.getData();					
					try {
						final String token = data.getString("Token");						
						loginRong(ctx,token);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					Toast.makeText(ctx, cr.getError(), Toast.LENGTH_LONG).show();
				}
			}
			@Override
			public Context getContext() {
				return ctx;
			}
		});
		
	}
	/**
	 * For the signed-in id the name and portrait come from user_info's Name and Portrait fields.
	 * For other ids they come from hmAvatars, and unknown ids or JSON failures give a UserInfo
	 * with null name and portrait.
	 */
	public static void setRongProvider() {
		RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
			@Override
			public UserInfo	getUserInfo(String userId) {
				UserInfo ui;
				try{
					// Matches on the decimal string form of user_id, the same form setUserAvatar
					// uses as a key.
					if(userId.equalsIgnoreCase(String.format("%d", user_id))){
						ui= new UserInfo(userId, User.user_info.getString("Name"), Uri.parse(User.user_info.getString("Portrait")));
					}else{
						String [] nm_av=hmAvatars.get(userId);
						if(nm_av==null){
							ui=new UserInfo(userId, null, null);
						}else
							ui= new UserInfo(userId, nm_av[0], Uri.parse(nm_av[1]));
					}
				}catch(JSONException e){
					e.printStackTrace();
					ui=new UserInfo(userId, null,null);
				}
				return ui;
			}
		}, true);
		
		RongIM.setOnReceiveMessageListener(new MyReceiveMessageListener());
	}
	public static void loginRong(final Activity ctx, final String token){
		// Made on the calling thread so the error toasts below are posted back to it.
		final Handler h=new Handler();
		try {
			RongIM.connect(token,new RongIMClient.ConnectCallback() {
				
				@Override
				public void onSuccess(String arg0) {				
					setRongProvider();
					User.updateDoctorInfo(new IAsyncWaitor() {						
						@Override
						public void onResponse(CallResult cr) {
							if(cr.isOK()){
								// Per the field's comment, 2 means approved; 0 (not reviewed) and
								// 1 (rejected) both lead to the profile screen with pending set to
								// true. A failed chain does nothing here because each step has
								// already shown its error.
								if(ApprovalStatus==2){
									ctx.startActivity(new Intent(ctx,Activity_TabHostMain.class));
									ctx.finish();
								}
								else{
									Intent itt=new Intent(ctx,Activity_Doctor_Profile.class);
									Bundle extra=new Bundle();
									extra.putBoolean("pending",true);
									itt.putExtras(extra);
									ctx.startActivity(itt);
									ctx.finish();
								}
							}
						}
						
						@Override
						public Context getContext() {
							return ctx;
						}
					});

				}
				
				@Override
				public void onError(RongIMClient.ErrorCode arg0) {			
					h.post(new Runnable() {						
						@Override
						public void run() {
							Toast.makeText(ctx, "connect onError", Toast.LENGTH_SHORT).show();
							
						}
					});					
				}
				
				@Override
				public void onTokenIncorrect() {
					h.post(new Runnable() {						
						@Override
						public void run() {
							Toast.makeText(ctx, String.format("连接融云口令无效： %s",token), Toast.LENGTH_SHORT).show();
						}
					});

					
				}
			});
		} catch (Exception e) {
			Toast.makeText(ctx, e.toString(), Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Posts Username and Password. On success it stores the id, name and password, saves them, and
	 * starts the IM step.
	 */
	public static void login(final Activity context,final String name, final String pswd) {
		String url=String.format("%s/login/doctor", MyApp.URL_Base);
		Server.request(url, new String[]{"Username",name,"Password",pswd}, true, new IAsyncWaitor() {
			
			@Override
			public Context getContext() {
				return context;
			}
			
			@Override
			public void onResponse(CallResult cr) {
				if(cr.isOK()){
					JSONObject data = cr.getData();
					
				    try {
						user_id = data.getInt("UserId");
						user_name=name;
						user_pswd=pswd;
						User.save(context);
						User.getRong(context);						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}else if(context instanceof Activity_Login){
					Toast.makeText(context, cr.getError(), Toast.LENGTH_LONG).show();
				}else{
					context.startActivity(new Intent(context,Activity_Login.class));
					context.finish();
				}
			}
		});
	}


	/**
	 * Like getDoctorInfo and getPendingDoctorInfo, this wraps the caller's waitor: it updates the
	 * static fields on success, shows a toast on failure, and always forwards the result so the
	 * chain can decide what to do.
	 */
	static void checkDoctor(final IAsyncWaitor waitor){
		String url=String.format("%s/%s/%d",MyApp.URL_GBase,"api/doctors/checkapproved",user_id);
		Server.request(url, null, false, new IAsyncWaitor() {
			@Override
			public Context getContext() {
				return waitor.getContext();
			}
			@Override
			public void onResponse(CallResult cr) {
				if(cr.isOK()){
					JSONObject js = cr.getData();
					try {
						ApprovalStatus=js.getInt("ApprovalStatus");
						PreApprovalStatus=js.getInt("PreApprovalStatus");
						DenyReaseon=js.getString("DenyReaseon");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					Toast.makeText(waitor.getContext(), cr.getError(), Toast.LENGTH_LONG).show();
				}
				waitor.onResponse(cr);
			}
		});
	
	}
	static void getDoctorInfo(final IAsyncWaitor waitor){
		
		String url=String.format("%s/api/doctors/%d",MyApp.URL_GBase,user_id);
		
		Server.request(url, null, false, new IAsyncWaitor() {
			@Override
			public Context getContext() {
				return waitor.getContext();
			}
			@Override
			public void onResponse(CallResult cr) {
				if(cr.isOK()){
					JSONObject js = cr.getData();
					user_info=js;
					
				}else{
					Toast.makeText(waitor.getContext(), cr.getError(), Toast.LENGTH_LONG).show();
				}
				waitor.onResponse(cr);
			}
		});
	
	}
	static void getPendingDoctorInfo(final IAsyncWaitor waitor){
		String url=String.format("%s/api/doctors/preapproval/%d",MyApp.URL_GBase,user_id);
		Server.request(url, null, false, new IAsyncWaitor() {
			@Override
			public Context getContext() {
				return waitor.getContext();
			}
			@Override
			public void onResponse(CallResult cr) {
				if(cr.isOK()){
					JSONObject js = cr.getData();
					pending_user_info=js;
					
				}else{
					Toast.makeText(waitor.getContext(), cr.getError(), Toast.LENGTH_LONG).show();
				}
				waitor.onResponse(cr);
			}
		});
	}
	
	/**
	 * Runs the three requests one after another and stops at the first failure, passing that
	 * result on; a full success hands the waitor the pending-info result.
	 */
	public static void updateDoctorInfo(final IAsyncWaitor waitor){		
		checkDoctor(new IAsyncWaitor() {					
			@Override
			public void onResponse(CallResult cr) {
				if(cr.isOK())
					getDoctorInfo(new IAsyncWaitor() {
					
					@Override
					public void onResponse(CallResult cr) {
						if(cr.isOK())
							getPendingDoctorInfo(waitor);
						else
							waitor.onResponse(cr);
					}
					
					@Override
					public Context getContext() {
						return waitor.getContext();
					}
				});
				else
					waitor.onResponse(cr);
			}
			
			@Override
			public Context getContext() {
				return waitor.getContext();
			}
		});		
	}
	/**
	 * Auto-login from the saved file; a missing file, or a null or empty password as left by
	 * logout, goes to the login screen.
	 */
	public static void login(final Activity context) {
		if(!load(context) || user_pswd==null || user_pswd.isEmpty()){
			context.startActivity(new Intent(context,Activity_Login.class));
			context.finish();
			return;
		}
		login(context, user_name, user_pswd);
	}
	/**
	 * Blanks only the password before saving, so the stored user name survives while the next
	 * auto-login falls back to the login screen; the process then exits.
	 */
	public static void logout(Activity activity) {
		user_pswd="";
		save(activity);//清空历史密码
		AppManager.getAppManager().AppExit(activity);//退出应用
		activity.finish();
		 System.exit(0);
	}
	public static void setUserAvatar(int uid,String[] entry) {
		// The key is the same decimal string form that the IM provider compares against.
		hmAvatars .put(String.format("%d",uid),entry);
	}	
}
