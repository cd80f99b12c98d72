/*
 * Stand-in backend (see StandInServer): the older API's registration pickers (provinces and cities,
 * hospitals and departments, clinics), adding the doctor, the profile and certification (DocRenZheng)
 * and the password change (UpdPass).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

import static standin.StandInServer.old;
import static standin.StandInServer.oldFail;

class OldDoctorApi {

	static void register(final StandInServer s) {
		s.model("User.ashx", "T", (p, q, f) -> new JSONObject().put("Provinces", s.table("provinces")).toString());
		s.model("User.ashx", "Hosname", (p, q, f) -> old(s.rows("hospitals", "CityId", q.get("Cityid"))));
		s.model("User.ashx", "MenZhenName", (p, q, f) -> old(s.rows("clinics", "CityId", q.get("CityID"))));
		s.model("User.ashx", "allkeshi",
				(p, q, f) -> new JSONObject().put("KeShi", s.rows("departments", "Hid", q.get("Hid"))).toString());
		// Creates the doctor of an account from what the registration steps gathered.
		s.model("OldDoc.ashx", "adddoctor", (p, q, f) -> {
			JSONObject d = s.find("doctors", "Id", q.get("id"));
			if (d == null)
				return oldFail("用户不存在");
			if (q.get("ProID") == null || q.get("CtiyID") == null || q.get("DKeShiId") == null)
				return oldFail("资料不完整");
			JSONArray all = s.table("doctors");
			int doctorId = 0;
			for (int i = 0; i < all.length(); i++)
				doctorId = Math.max(doctorId, all.getJSONObject(i).getJSONObject("Old").optInt("DoctorID"));
			JSONObject m = d.getJSONObject("Old").put("DoctorID", doctorId + 1);
			for (String k : new String[] { "ProID", "CtiyID", "name", "NickName", "HosId", "clinicID", "DKeShiId", "XKeShiId",
					"illness", "CarID" })
				m.put(k, q.get(k));
			m.put("Sex", "1".equals(q.get("Sex")) ? "男" : "2".equals(q.get("Sex")) ? "女" : m.optString("Sex"));
			return old(m);
		});
		// One profile field, or the licence number with its three photos (multipart).
		s.model("OldDoc.ashx", "DocRenZheng", (p, q, f) -> {
			JSONObject d = s.find("doctors", "Id", q.get("ID"));
			if (d == null)
				return oldFail("用户不存在");
			JSONObject m = d.getJSONObject("Old");
			if (q.containsKey("LicenseID")) {
				String[] paths = new String[3];
				for (int i = 0; i < 3; i++)
					if ((paths[i] = upload(f, "registdoctor_photo" + (i + 1))) == null)
						return oldFail("请上传三张图片");
				for (int i = 0; i < 3; i++)
					paths[i] = s.store("doctor" + q.get("ID") + "_" + (i + 1) + ".jpg", paths[i]);
				m.put("LicenseID", q.get("LicenseID")).put("LicenseImg", paths[0] + "," + paths[1]).put("Badge", paths[2]);
				return old(new JSONObject().put("LicenseID", m.get("LicenseID")).put("LicenseImg", m.get("LicenseImg"))
						.put("Badge", m.get("Badge")));
			}
			String[][] fields = { { "name", "name" }, { "illness", "illness" }, { "CarId", "CarID" }, { "Email", "Email" },
					{ "Brief", "Brief" } };
			for (String[] k : fields)
				if (q.containsKey(k[0])) {
					m.put(k[1], q.get(k[0]));
					return old("保存成功");
				}
			return oldFail("没有要保存的资料");
		});
		// The doctors' one password: the main API's login takes the new one too.
		s.model("Doctor.ashx", "UpdPass", (p, q, f) -> {
			JSONObject d = s.find("doctors", "Id", q.get("id"));
			if (d == null)
				return oldFail("用户不存在");
			if (!d.getString("Password").equals(q.get("oldpass")))
				return oldFail("原密码错误");
			if (q.get("newpass") == null || q.get("newpass").isEmpty())
				return oldFail("新密码不能为空");
			d.put("Password", q.get("newpass"));
			return old("密码修改成功");
		});
	}

	/** A multipart file: NanoHTTPD appends a running number to the name of each file part after the first. */
	private static String upload(Map<String, String> files, String name) {
		for (Map.Entry<String, String> e : files.entrySet())
			if (e.getKey().matches(name + "\\d?"))
				return e.getValue();
		return null;
	}
}
