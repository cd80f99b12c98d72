/* Stand-in backend (see StandInServer): the older API's login, which gives the loginModel. */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import static standin.StandInServer.old;
import static standin.StandInServer.oldFail;

class OldApi {

	static void register(final StandInServer s) {
		s.route("/api/login", (p, q, f) -> {
			JSONObject d = s.find("doctors", "Username", q.get("name"));
			if (d == null || !d.getString("Password").equals(q.get("password")))
				return oldFail("用户名或密码错误");
			return old(new JSONArray().put(d.getJSONObject("Old")));
		});
	}
}
