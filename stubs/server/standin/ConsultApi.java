/*
 * Stand-in backend (see StandInServer): a doctor takes a waiting question, then requests its
 * finish, withdraws that request, or closes it with do-not-disturb. Status as the screens read
 * it: 0 waiting, 1 in progress, 3 finish requested, 10 closed.
 */
package standin;

import org.json.JSONObject;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;

class ConsultApi {

	static void register(final StandInServer s) {
		s.route("/api/consults/admit/(\\d+)/(\\d+)", (p, q, f) -> {
			JSONObject c = s.find("consults", "Id", p.group(1));
			if (c == null)
				return fail("问题不存在");
			if (s.find("doctors", "Id", p.group(2)) == null)
				return fail("医生不存在");
			if (c.getInt("Status") != 0)
				return fail("该问题已被其他医生抢答");
			c.put("DoctorId", Integer.parseInt(p.group(2))).put("Status", 1);
			return ok(null);
		});
		move(s, "requestfinish", 3, 1);
		move(s, "cancelrequestfinish", 1, 3);
		move(s, "nodisturb", 10, 1, 3);
	}

	/** The doctor's own question goes from one of the given statuses to the new one. */
	private static void move(final StandInServer s, String action, final int to, final int... from) {
		s.route("/api/consults/" + action + "/(\\d+)/by/(\\d+)", (p, q, f) -> {
			JSONObject c = s.find("consults", "Id", p.group(1));
			if (c == null || !String.valueOf(c.getInt("DoctorId")).equals(p.group(2)))
				return fail("不是您的问题");
			for (int status : from) {
				if (c.getInt("Status") == status) {
					c.put("Status", to);
					return ok(null);
				}
			}
			return fail("问题状态已改变");
		});
	}
}
