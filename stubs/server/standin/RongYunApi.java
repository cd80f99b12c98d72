/*
 * Stand-in backend (see StandInServer): the older API's RongYun_s routes, which give the IM kit
 * a name and a portrait (a path under the server) for an IM user id: the doctor's own from the
 * doctor's older-API record, a patient's from the questions that patient asked.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static standin.StandInServer.old;
import static standin.StandInServer.oldFail;

class RongYunApi {

	static void register(final StandInServer s) {
		s.model("User.ashx", "RongYun_s", (p, q, f) -> {
			JSONObject d = s.doctor(q.get("DoctorID"));
			if (d == null)
				return oldFail("医生不存在");
			return user(d.getJSONObject("Old").getString("name"), d.getJSONObject("Old").optString("Img", ""));
		});
		s.model("Doctor.ashx", "RongYun_s", (p, q, f) -> {
			JSONObject c = s.find("consults", "UserId", q.get("Uid"));
			if (c == null)
				return oldFail("用户不存在");
			return user(c.getString("DisplayName"), c.getString("Avatar"));
		});
	}

	private static String user(String name, String img) throws JSONException {
		return old(new JSONArray().put(new JSONObject().put("name", name).put("Img", img)));
	}
}
