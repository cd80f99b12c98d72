/* Stand-in backend (see StandInServer): SMS codes, registration and password reset. */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Random;

import fi.iki.elonen.NanoHTTPD.Method;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;

class AccountApi {

	private static final String[] PROFILE = { "Name", "Portrait", "Title", "Email", "City", "LicenseType", "HospitalName",
			"HospitalTag", "DepartmentName", "Expertness", "ExpertnessDescription", "Brief", "LicenseImg" };

	static void register(final StandInServer s) {
		// Issues a new code for the phone and keeps it as the SMS sent there; the reply doesn't carry it.
		s.route("/api/validations/smscode/app/([^/]+)", (p, q, f) -> {
			String code = String.format("%06d", new Random().nextInt(1000000));
			JSONObject row = s.find("smscodes", "Phone", p.group(1));
			if (row == null)
				s.table("smscodes").put(row = new JSONObject().put("Phone", p.group(1)));
			row.put("Code", code);
			return ok(null);
		});
		// Registration and reset take the password in a POST's form body.
		s.route("/api/registration", (p, q, f) -> {
			if (s.method != Method.POST)
				return fail("请求方式错误");
			String phone = q.get("Username");
			if (!codeMatches(s, phone, q.get("ValidCode")))
				return fail("验证码错误");
			if (s.find("doctors", "Username", phone) != null)
				return fail("该手机号已注册");
			if (!String.valueOf(q.get("Password")).equals(q.get("Repassword")))
				return fail("两次输入的密码不一致");
			JSONArray doctors = s.table("doctors");
			int id = StandInServer.nextId(doctors);
			JSONObject profile = new JSONObject().put("Gender", 0);
			for (String k : PROFILE)
				profile.put(k, JSONObject.NULL);
			doctors.put(new JSONObject().put("Id", id).put("Username", phone).put("Password", q.get("Password"))
					.put("DeviceId", q.get("DeviceId")).put("ApprovalStatus", 0).put("PreApprovalStatus", 0)
					.put("DenyReaseon", "").put("Profile", profile)
					.put("Pending", new JSONObject(profile.toString()).put("AliPayAccount", JSONObject.NULL))
					.put("Old", new JSONObject().put("DoctorID", id).put("Id", id).put("UserName", phone)
							.put("State", "0").put("score", 0).put("Sex", "")));
			return ok(null);
		});
		s.route("/api/resetpassword", (p, q, f) -> {
			if (s.method != Method.POST)
				return fail("请求方式错误");
			if (!codeMatches(s, q.get("Username"), q.get("ValidCode")))
				return fail("验证码错误");
			JSONObject d = s.find("doctors", "Username", q.get("Username"));
			if (d == null)
				return fail("用户不存在");
			d.put("Password", q.get("Password"));
			return ok(null);
		});
	}

	/** Whether the code is the one last issued for the phone. */
	private static boolean codeMatches(StandInServer s, String phone, String code) throws JSONException {
		JSONObject row = s.find("smscodes", "Phone", phone);
		return row != null && row.getString("Code").equals(code);
	}
}
