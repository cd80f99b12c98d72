/*
 * Robolectric tests of the account screens against the fake server. They follow registration and
 * password reset from the login screen's links, and password change from the settings screen.
 * fromLogin opens the target screen, getCode asks for an SMS code and types in the code the server
 * stored, and submit enters the password, taps the button and returns the resulting toast. Each
 * test then checks where logging in with the new credentials leads.
 */
package com.ixmevia.doctor;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ixmevia.doctor.activity.Activity_Change_Pswd;
import com.ixmevia.doctor.activity.Activity_SysSetup;
import com.ixmevia.doctor.activity.Activity_Doctor_Profile;
import com.ixmevia.doctor.activity.Activity_Login;
import com.ixmevia.doctor.activity.Activity_Regist;
import com.ixmevia.doctor.activity.Activity_Reset_Pswd;
import com.ixmevia.doctor.activity.Activity_TabHostMain;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration, password reset (both from the login screen) and password change. */
public class AccountTest extends ScreenTest {

	/** Opens the screen that a link of the login screen starts. */
	static <A extends Activity> A fromLogin(Class<A> screen, int link) {
		// A fresh login screen per call; the link's click only records the started intent, which
		// the next line hands on.
		Activity_Login login = Robolectric.buildActivity(Activity_Login.class).setup().get();
		login.findViewById(link).performClick();
		return open(screen, shadowOf(login).getNextStartedActivity());
	}

	/** Enters the phone and taps "get code": the code goes to the phone only, and the user types it in. */
	static String getCode(Activity screen, String phone) throws Exception {
		((EditText) screen.findViewById(R.id.loading_username_et)).setText(phone);
		EditText field = screen.findViewById(R.id.loading_sms_et);
		String typed = field.getText().toString();
		// Clears earlier toasts so the check below sees only the one this tap raised.
		ShadowToast.reset();
		screen.findViewById(R.id.btn_sms).performClick();
		assertEquals("短信已发送至您的手机", toast());
		// The screen must not fill in the code itself; the field keeps whatever was typed before
		// the tap.
		assertEquals(typed, field.getText().toString());
		// The code is read from the server's "smscodes" record for this phone, just as a user
		// would read it from the SMS.
		String code = server.find("smscodes", "Phone", phone).getString("Code");
		field.setText(code);
		return code;
	}

	/** Enters the password and taps the screen's button; gives the toast that follows. */
	static String submit(Activity screen, String password) {
		((EditText) screen.findViewById(R.id.loading_password1_et)).setText(password);
		ShadowToast.reset();
		screen.findViewById(R.id.regist_bt).performClick();
		return toast();
	}

	@Test
	public void aNewDoctorRegistersAndLogsInToWaitForApproval() throws Exception {
		Activity_Regist regist = fromLogin(Activity_Regist.class, R.id.loading_newusername_tv);
		getCode(regist, "13900000009");
		assertEquals("注册成功，请登录。", submit(regist, "secret9"));
		assertTrue(regist.isFinishing());

		Intent next = login("13900000009", "secret9");
		assertEquals(Activity_Doctor_Profile.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("pending", false));
	}

	@Test
	public void registrationRefusesAWrongCodeAndAPhoneAlreadyRegistered() throws Exception {
		Activity_Regist regist = fromLogin(Activity_Regist.class, R.id.loading_newusername_tv);
		String code = getCode(regist, "13900000009");
		((EditText) regist.findViewById(R.id.loading_sms_et)).setText(code.equals("111111") ? "222222" : "111111");
		assertEquals("注册失败！\n验证码错误", submit(regist, "secret9"));

		// 13800000001 already has an account, so a correct code still fails with the
		// phone-already-registered message.
		getCode(regist, "13800000001");
		assertEquals("注册失败！\n该手机号已注册", submit(regist, "secret9"));
		// After both refusals the screen stays open for another try.
		assertFalse(regist.isFinishing());
	}

	@Test
	public void aForgottenPasswordIsResetWithACode() throws Exception {
		Activity_Reset_Pswd reset = fromLogin(Activity_Reset_Pswd.class, R.id.forgect_password_tv);
		getCode(reset, "13800000001");
		assertEquals("密码修改成功", submit(reset, "abcdef"));
		assertTrue(reset.isFinishing());

		// A fresh login screen checks that the old password 123456 is now refused.
		Activity_Login login = Robolectric.buildActivity(Activity_Login.class).setup().get();
		((EditText) login.findViewById(R.id.loading_username_et)).setText("13800000001");
		((EditText) login.findViewById(R.id.loading_password_et)).setText("123456");
		ShadowToast.reset();
		login.findViewById(R.id.loading_bt).performClick();
		assertEquals("用户名或密码错误", toast());
		// The new password logs in and leads to the main tabs, because this account is an approved
		// doctor.
		assertEquals(Activity_TabHostMain.class.getName(), login("13800000001", "abcdef").getComponent().getClassName());
	}

	@Test
	public void thePasswordIsChangedWithACode() throws Exception {
		Activity_SysSetup setup = Robolectric.buildActivity(Activity_SysSetup.class).setup().get();
		setup.findViewById(R.id.lnl_change_pswd).performClick();
		// started gives the intent that the settings row launched, and open builds the
		// change-password screen from it.
		Activity_Change_Pswd change = open(Activity_Change_Pswd.class, started(setup));
		getCode(change, "13800000002");
		assertEquals("密码修改成功", submit(change, "newpw2"));
		assertTrue(change.isFinishing());
		// After the change, 13800000002 logs in with the new password and reaches the profile
		// screen.
		assertEquals(Activity_Doctor_Profile.class.getName(), login("13800000002", "newpw2").getComponent().getClassName());
	}
}
