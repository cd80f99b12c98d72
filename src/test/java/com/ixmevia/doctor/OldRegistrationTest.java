/*
 * Checks the older version's registration under Robolectric. The province and city, hospital and
 * department, and clinic pickers each store the chosen names and ids in the shared MyApp.model,
 * then finish with RESULT_OK. The second registration step posts the doctor, and later screens
 * send the DoctorID the server gives it. Each test calls oldLogin first, because these screens
 * read MyApp.model, which only that login fills. Results are read back with server.find from the
 * server that ScreenTest resets before each test.
 */
package com.ixmevia.doctor;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.almelix.bean.loginModel;
import com.almelix.url.MyApp;
import com.ixmevia.doctor.activity.Activity_Regist;
import com.ixmevia.doctor.activity.Activity_TabHostMain;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older version's registration: the pickers, then the step that creates the doctor. */
public class OldRegistrationTest extends ScreenTest {

	@Test
	public void provinceCityHospitalDepartmentAndClinicLandInTheModel() throws Exception {
		// The login has to come before the pickers are built, because the pickers write into the
		// model that this call sets.
		oldLogin("13800000002", "654321");
		Registe_SelectProvience place = Robolectric.buildActivity(Registe_SelectProvience.class).setup().get();
		ListView provinces = place.findViewById(R.id.selectprovience_lv), cities = place.findViewById(R.id.selectcity_lv);
		// Provinces arrive from the server after setup, so the main looper is run until both rows
		// are in. The city list already has one row before any province is picked.
		idleUntil(() -> provinces.getCount() == 2);
		assertEquals(1, cities.getCount());
		// Picking province position 1 reloads the city list, which then has two rows; city
		// position 0 is picked next.
		provinces.performItemClick(null, 1, 1);
		assertEquals(2, cities.getCount());
		cities.performItemClick(null, 0, 0);
		// The strings are expected and actual pairs: the province name and id, then the city name
		// and id, each compared with the model field the picker set.
		assertPicked(place, "广东", MyApp.model.ProName, "44", MyApp.model.ProID, "广州", MyApp.model.CityName, "4401",
				MyApp.model.CtiyID);

		Registe_SelectHosptiol hospital = Robolectric.buildActivity(Registe_SelectHosptiol.class).setup().get();
		ListView hospitals = hospital.findViewById(R.id.select_hosptiol_lv);
		ExpandableListView departments = hospital.findViewById(R.id.seletcthosptiol_expandlv);
		idleUntil(() -> hospitals.getCount() == 2);
		hospitals.performItemClick(null, 1, 1);
		// The department adapter is set only after a hospital is picked, so the test waits for it
		// to be non-null before reading the group count.
		idleUntil(() -> departments.getExpandableListAdapter() != null);
		assertEquals(1, departments.getExpandableListAdapter().getGroupCount());
		// The group is expanded so that flat position 1 is its first child; position 0 is the
		// group header itself.
		departments.expandGroup(0);
		departments.performItemClick(null, 1, 0);
		assertPicked(hospital, "越秀中医医院", MyApp.model.Hosname, "303", MyApp.model.HosId, "针灸科", MyApp.model.Dname,
				"311", MyApp.model.XKeShiId);

		Registe_SelectClinic clinic = Robolectric.buildActivity(Registe_SelectClinic.class).setup().get();
		ListView clinics = clinic.findViewById(R.id.selectclinic_lv), keshi = clinic.findViewById(R.id.seleckeshi_lv);
		idleUntil(() -> clinics.getCount() == 2);
		// The fourteen department rows are already there once the clinics have loaded, with no
		// extra wait.
		assertEquals(14, keshi.getCount());
		clinics.performItemClick(null, 1, 1);
		keshi.performItemClick(null, 9, 9);
		// The last pair expects HosId to be empty once a clinic has been picked.
		assertPicked(clinic, "越秀国医馆", MyApp.model.MenZname, "502", MyApp.model.clinicID, "针灸推拿科", MyApp.model.Dname,
				"", MyApp.model.HosId);
	}

	/**
	 * Arguments alternate expected and actual, so an odd count indexes past the end of the array.
	 * The picker must also have finished with RESULT_OK.
	 */
	private static void assertPicked(Activity picker, String... expectedAndActual) {
		for (int i = 0; i < expectedAndActual.length; i += 2)
			assertEquals(expectedAndActual[i], expectedAndActual[i + 1]);
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
	}

	@Test
	public void aNewAccountTakesTheStepsThenPostsShowsItsCodeAddsARecordAndSetsAFee() throws Exception {
		// Registers a fresh number through the main version's register screen with AccountTest's
		// helpers, then logs in through the older API with the same password.
		Activity_Regist regist = AccountTest.fromLogin(Activity_Regist.class, R.id.loading_newusername_tv);
		AccountTest.getCode(regist, "13900000009");
		assertEquals("注册成功，请登录。", AccountTest.submit(regist, "secret9"));
		loginModel model = oldLogin("13900000009", "secret9");
		// The place ids are set straight on the model instead of going through the pickers; the
		// second step sends these ids with the skill text.
		model.ProID = "44";
		model.CtiyID = "4401";
		model.HosId = "303";
		model.DKeShiId = "31";
		model.XKeShiId = "311";
		Register_DoctorDatatwo_Activity two = Robolectric.buildActivity(Register_DoctorDatatwo_Activity.class).setup().get();
		((EditText) two.findViewById(R.id.write_skill_et)).setText("针灸治疗颈椎病");
		two.findViewById(R.id.finish).performClick();
		// Finishing the second step has to start the third step; open asserts the class.
		Register_DoctorDataThree_Activity three = open(Register_DoctorDataThree_Activity.class, started(two));
		JSONObject stored = server.find("doctors", "Username", "13900000009").getJSONObject("Old");
		// The doctor gets a DoctorID of its own, apart from the account's Id.
		assertEquals(74, stored.getInt("DoctorID"));
		// The third step shows the new DoctorID as the text of its button.
		assertEquals("74", ((Button) three.findViewById(R.id.doctor_id)).getText().toString());
		assertEquals("针灸治疗颈椎病", stored.getString("illness"));
		assertEquals("311", stored.getString("XKeShiId"));
		three.findViewById(R.id.input_zhongyibao).performClick();
		// The button opens the main tabs and closes the third step.
		assertEquals(Activity_TabHostMain.class.getName(), shadowOf(three).getNextStartedActivity().getComponent().getClassName());
		assertTrue(three.isFinishing());

		// The screens that send the new DoctorID.
		Activity_Fabu_dongtai post = Robolectric.buildActivity(Activity_Fabu_dongtai.class).setup().get();
		((EditText) post.findViewById(R.id.fabu_et)).setText("新到门诊");
		// The toast record is cleared before each click, so toast() waits for the toast this click
		// raises instead of returning an earlier one.
		ShadowToast.reset();
		post.findViewById(R.id.fabu_bt).performClick();
		assertEquals("发布成功", toast());
		// The QR code text carries the new DoctorID.
		assertEquals("DoctorID=74", MyListsTest.qrText(Robolectric.buildActivity(Activity_MyErweima.class).setup().get()));
		Activity_XingJianYiAn record = Robolectric.buildActivity(Activity_XingJianYiAn.class, new Intent().putExtra("id", "8")).setup().get();
		((EditText) record.findViewById(R.id.title)).setText("颈椎病");
		((EditText) record.findViewById(R.id.content)).setText("针灸两周。");
		ShadowToast.reset();
		record.findViewById(R.id.save).performClick();
		assertEquals("添加成功", toast());
		Activity_BookSetting fee = Robolectric.buildActivity(Activity_BookSetting.class).setup().get();
		// After one tap on add and then save, the clinic row stored for doctor 74 has Imgcharge
		// "10".
		fee.findViewById(R.id.settingbook_add).performClick();
		ShadowToast.reset();
		fee.findViewById(R.id.settingbook_save).performClick();
		assertEquals("设置成功", toast());
		assertEquals("10", server.find("clinic", "DoctorID", 74).getString("Imgcharge"));
	}

	@Test
	public void aRegistrationWithoutThePickedPlaceIsRefused() throws Exception {
		// Doctor 2 submits the second step with no place picked on the model.
		oldLogin("13800000002", "654321");
		Register_DoctorDatatwo_Activity two = Robolectric.buildActivity(Register_DoctorDatatwo_Activity.class).setup().get();
		two.findViewById(R.id.finish).performClick();
		assertEquals("完善资料失败", toast());
		assertNull(shadowOf(two).getNextStartedActivity());
		// The refused step leaves doctor 2's DoctorID at 2 and starts no next screen.
		assertEquals(2, server.find("doctors", "Id", 2).getJSONObject("Old").getInt("DoctorID"));
	}
}
