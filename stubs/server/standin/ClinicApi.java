/*
 * Stand-in backend (see StandInServer): the older API's clinic service settings: the four paid
 * services' states and fees (DState, DocSetMoney, huoqu, SetMoney) and the weekly visiting-time
 * table (AddOutTime), kept per doctor in the table "clinic".
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static standin.StandInServer.old;
import static standin.StandInServer.oldFail;

class ClinicApi {

	private static final Pattern MONEY = Pattern.compile("\\d+(\\.\\d+)?");
	private static final Pattern OUT_TIME = Pattern.compile("type=([1-7])/(上午|下午|晚上)/(\\d{1,2}:\\d{2}-\\d{1,2}:\\d{2})");

	static void register(final StandInServer s) {
		s.model("Doctor.ashx", "DState", (p, q, f) -> {
			if (s.doctor(q.get("DoctorID")) == null)
				return oldFail("医生不存在");
			JSONObject r = s.find("clinic", "DoctorID", q.get("DoctorID"));
			JSONArray results = new JSONArray();
			if (r != null)
				results.put(new JSONObject()
						.put("ImgState", r.getInt("ImgState")).put("Imgcharge", r.getString("Imgcharge"))
						.put("TelState", r.getInt("TelState")).put("Telcharge", r.getString("Telcharge"))
						.put("PriDocState", r.getInt("PriDocState")).put("Privatedoctor", r.getString("WeekMoney"))
						.put("MenZhenState", r.getInt("MenZhenState")).put("Mencharge", r.getString("Mencharge")));
			return old(results);
		});
		// One fee at a time: the *Money parameter that is present names the service.
		s.model("Doctor.ashx", "DocSetMoney", (p, q, f) -> {
			String[][] fees = { { "ImgMoney", "ImgState", "Imgcharge" }, { "TelMoney", "TelState", "Telcharge" },
					{ "MenMoney", "MenZhenState", "Mencharge" } };
			for (String[] fee : fees) {
				if (!q.containsKey(fee[0]))
					continue;
				String error = check(s, q, q.get("States"), fee[0]);
				if (error != null)
					return oldFail(error);
				row(s, q.get("DoctorID")).put(fee[1], Integer.parseInt(q.get("States"))).put(fee[2], q.get(fee[0]));
				return old("设置成功");
			}
			return oldFail("缺少费用");
		});
		s.model("Doctor.ashx", "huoqu", (p, q, f) -> {
			if (s.doctor(q.get("DoctorID")) == null)
				return oldFail("医生不存在");
			JSONObject r = s.find("clinic", "DoctorID", q.get("DoctorID"));
			return old(new JSONObject().put("WeekMoney", r == null ? "" : r.getString("WeekMoney"))
					.put("MonthMoney", r == null ? "" : r.getString("MonthMoney"))
					.put("YearMoney", r == null ? "" : r.getString("YearMoney")));
		});
		s.model("Doctor.ashx", "SetMoney", (p, q, f) -> {
			String error = check(s, q, q.get("state"), "WeekMoney", "MonthMoney", "YearMoney");
			if (error != null)
				return oldFail(error);
			row(s, q.get("DoctorID")).put("PriDocState", Integer.parseInt(q.get("state")))
					.put("WeekMoney", q.get("WeekMoney")).put("MonthMoney", q.get("MonthMoney"))
					.put("YearMoney", q.get("YearMoney"));
			return old("设置成功");
		});
		// outtime: "type=<day 1-7>/<period>/<from-to>" joined by "@"; the new table replaces the old.
		s.model("Doctor.ashx", "AddOutTime", (p, q, f) -> {
			if (s.doctor(q.get("Did")) == null)
				return oldFail("医生不存在");
			JSONArray table = new JSONArray();
			for (String item : String.valueOf(q.get("outtime")).split("@")) {
				Matcher m = OUT_TIME.matcher(item);
				if (!m.matches())
					return oldFail("时间格式错误");
				table.put(new JSONObject().put("Week", Integer.parseInt(m.group(1))).put("Period", m.group(2))
						.put("Time", m.group(3)));
			}
			row(s, q.get("Did")).put("OutTime", table);
			return old("保存成功");
		});
	}

	/** Why the doctor, state or fees can't be stored, or null. */
	private static String check(StandInServer s, Map<String, String> q, String state, String... money)
			throws JSONException {
		if (s.doctor(q.get("DoctorID")) == null)
			return "医生不存在";
		if (!"0".equals(state) && !"1".equals(state))
			return "状态错误";
		for (String m : money)
			if (q.get(m) == null || !MONEY.matcher(q.get(m)).matches())
				return "请输入正确的金额";
		return null;
	}

	/** The doctor's settings, made (all closed) on first use. */
	private static JSONObject row(StandInServer s, String doctorId) throws JSONException {
		JSONObject r = s.find("clinic", "DoctorID", doctorId);
		if (r == null) {
			r = new JSONObject().put("DoctorID", Integer.parseInt(doctorId)).put("ImgState", 0).put("Imgcharge", "0")
					.put("TelState", 0).put("Telcharge", "0").put("PriDocState", 0).put("WeekMoney", "")
					.put("MonthMoney", "").put("YearMoney", "").put("MenZhenState", 0).put("Mencharge", "0")
					.put("OutTime", new JSONArray());
			s.table("clinic").put(r);
		}
		return r;
	}
}
