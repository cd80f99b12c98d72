/* Stand-in backend (see StandInServer): the REST API's login chain and consultations. */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.UUID;

import fi.iki.elonen.NanoHTTPD.Method;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;

class MainApi {

	static void register(final StandInServer s) {
		// The credentials come in a POST's form body.
		s.route("/api/login/doctor", (p, q, f) -> {
			if (s.method != Method.POST)
				return fail("请求方式错误");
			JSONObject d = s.find("doctors", "Username", q.get("Username"));
			if (d == null || !d.getString("Password").equals(q.get("Password")))
				return fail("用户名或密码错误");
			return ok(new JSONObject().put("UserId", d.getInt("Id")));
		});
		s.route("/api/ims/tokens/get", (p, q, f) -> {
			JSONObject d = s.find("doctors", "Id", q.get("userid"));
			if (d == null)
				return fail("用户不存在");
			d.put("Token", UUID.randomUUID().toString());
			return ok(new JSONObject().put("Token", d.getString("Token")));
		});
		s.route("/api/doctors/checkapproved/(\\d+)", (p, q, f) -> {
			JSONObject d = s.find("doctors", "Id", p.group(1));
			if (d == null)
				return fail("医生不存在");
			return ok(new JSONObject().put("ApprovalStatus", d.getInt("ApprovalStatus"))
					.put("PreApprovalStatus", d.getInt("PreApprovalStatus")).put("DenyReaseon", d.getString("DenyReaseon")));
		});
		s.route("/api/doctors/(\\d+)", (p, q, f) -> {
			JSONObject d = s.find("doctors", "Id", p.group(1));
			return d == null ? fail("医生不存在") : ok(d.getJSONObject("Profile"));
		});
		s.route("/api/doctors/preapproval/(\\d+)", (p, q, f) -> {
			JSONObject d = s.find("doctors", "Id", p.group(1));
			return d == null ? fail("医生不存在") : ok(d.getJSONObject("Pending"));
		});
		// Questions still waiting for a doctor, and the ones this doctor took.
		s.route("/api/consults/doctors", (p, q, f) -> {
			JSONArray all = s.table("consults"), mine = new JSONArray();
			for (int i = 0; i < all.length(); i++) {
				JSONObject c = all.getJSONObject(i);
				if (c.getInt("Status") == 0 || String.valueOf(c.getInt("DoctorId")).equals(q.get("userid")))
					mine.put(c);
			}
			return ok(new JSONObject().put("PageContent", mine));
		});
	}
}
