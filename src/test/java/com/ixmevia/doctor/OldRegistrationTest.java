package com.ixmevia.doctor;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.almelix.bean.loginModel;
import com.almelix.url.MyApp;
import com.ixmevia.doctor.activity.Activity_TabHostMain;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older version's registration: the pickers, then the step that creates the doctor. */
public class OldRegistrationTest extends ScreenTest {

	@Test
	public void provinceCityHospitalDepartmentAndClinicLandInTheModel() throws Exception {
		oldLogin("13800000002", "654321");
		Registe_SelectProvience place = Robolectric.buildActivity(Registe_SelectProvience.class).setup().get();
		ListView provinces = place.findViewById(R.id.selectprovience_lv), cities = place.findViewById(R.id.selectcity_lv);
		idleUntil(() -> provinces.getCount() == 2);
		assertEquals(1, cities.getCount());
		provinces.performItemClick(null, 1, 1);
		assertEquals(2, cities.getCount());
		cities.performItemClick(null, 0, 0);
		assertPicked(place, "广东", MyApp.model.ProName, "44", MyApp.model.ProID, "广州", MyApp.model.CityName, "4401",
				MyApp.model.CtiyID);

		Registe_SelectHosptiol hospital = Robolectric.buildActivity(Registe_SelectHosptiol.class).setup().get();
		ListView hospitals = hospital.findViewById(R.id.select_hosptiol_lv);
		ExpandableListView departments = hospital.findViewById(R.id.seletcthosptiol_expandlv);
		idleUntil(() -> hospitals.getCount() == 2);
		hospitals.performItemClick(null, 1, 1);
		idleUntil(() -> departments.getExpandableListAdapter() != null);
		assertEquals(1, departments.getExpandableListAdapter().getGroupCount());
		departments.expandGroup(0);
		departments.performItemClick(null, 1, 0);
		assertPicked(hospital, "越秀中医医院", MyApp.model.Hosname, "303", MyApp.model.HosId, "针灸科", MyApp.model.Dname,
				"311", MyApp.model.XKeShiId);

		Registe_SelectClinic clinic = Robolectric.buildActivity(Registe_SelectClinic.class).setup().get();
		ListView clinics = clinic.findViewById(R.id.selectclinic_lv), keshi = clinic.findViewById(R.id.seleckeshi_lv);
		idleUntil(() -> clinics.getCount() == 2);
		assertEquals(14, keshi.getCount());
		clinics.performItemClick(null, 1, 1);
		keshi.performItemClick(null, 9, 9);
		assertPicked(clinic, "越秀国医馆", MyApp.model.MenZname, "502", MyApp.model.clinicID, "针灸推拿科", MyApp.model.Dname,
				"", MyApp.model.HosId);
	}

	private static void assertPicked(Activity picker, String... expectedAndActual) {
		for (int i = 0; i < expectedAndActual.length; i += 2)
			assertEquals(expectedAndActual[i], expectedAndActual[i + 1]);
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
	}

	@Test
	public void submittingTheStepCreatesTheDoctorAndStepThreeOpensTheTabs() throws Exception {
		loginModel model = oldLogin("13800000002", "654321");
		model.ProID = "44";
		model.CtiyID = "4401";
		model.HosId = "303";
		model.DKeShiId = "31";
		model.XKeShiId = "311";
		Register_DoctorDatatwo_Activity two = Robolectric.buildActivity(Register_DoctorDatatwo_Activity.class).setup().get();
		((EditText) two.findViewById(R.id.write_skill_et)).setText("针灸治疗颈椎病");
		two.findViewById(R.id.finish).performClick();
		Register_DoctorDataThree_Activity three = open(Register_DoctorDataThree_Activity.class, started(two));
		JSONObject stored = server.find("doctors", "Id", 2).getJSONObject("Old");
		assertEquals(String.valueOf(stored.getInt("DoctorID")), ((Button) three.findViewById(R.id.doctor_id)).getText().toString());
		assertEquals(73, stored.getInt("DoctorID"));
		assertEquals("针灸治疗颈椎病", stored.getString("illness"));
		assertEquals("311", stored.getString("XKeShiId"));
		assertEquals("女", stored.getString("Sex"));

		three.findViewById(R.id.input_zhongyibao).performClick();
		assertEquals(Activity_TabHostMain.class.getName(), shadowOf(three).getNextStartedActivity().getComponent().getClassName());
		assertTrue(three.isFinishing());
	}

	@Test
	public void aRegistrationWithoutThePickedPlaceIsRefused() throws Exception {
		oldLogin("13800000002", "654321");
		Register_DoctorDatatwo_Activity two = Robolectric.buildActivity(Register_DoctorDatatwo_Activity.class).setup().get();
		two.findViewById(R.id.finish).performClick();
		assertEquals("完善资料失败", toast());
		assertNull(shadowOf(two).getNextStartedActivity());
		assertEquals(2, server.find("doctors", "Id", 2).getJSONObject("Old").getInt("DoctorID"));
	}
}
