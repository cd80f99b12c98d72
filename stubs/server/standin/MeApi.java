/* Stand-in backend (see StandInServer): a doctor's points, evaluations and do-not-disturb period. */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static standin.StandInServer.fail;
import static standin.StandInServer.newestFirst;
import static standin.StandInServer.now;
import static standin.StandInServer.ok;

class MeApi {

	/** Points worth ¥1 when withdrawn. */
	static final int POINTS_PER_YUAN = 10;

	static void register(final StandInServer s) {
		// The points are the sum of the doctor's records, the accumulated points the sum of the gains.
		s.route("/api/points/summary/doctors/(\\d+)", (p, q, f) -> {
			JSONArray mine = s.rows("points", "DoctorId", p.group(1));
			int point = 0, accumulated = 0;
			for (int i = 0; i < mine.length(); i++) {
				point += mine.getJSONObject(i).getInt("Point");
				accumulated += Math.max(0, mine.getJSONObject(i).getInt("Point"));
			}
			return ok(new JSONObject().put("Point", point).put("PointAccumulated", accumulated)
					.put("CashWithdrawable", (double) point / POINTS_PER_YUAN));
		});
		// The records, newest first.
		s.route("/api/points/doctors/(\\d+)/pages/(\\d+)/size/(\\d+)", (p, q, f) -> {
			return page(newestFirst(s.rows("points", "DoctorId", p.group(1))), p.group(2), p.group(3));
		});
		// A withdrawal turns all the points into cash: a record that spends them.
		s.route("/api/points/exchange/0", (p, q, f) -> {
			JSONArray mine = s.rows("points", "DoctorId", q.get("doctorid"));
			int point = 0;
			for (int i = 0; i < mine.length(); i++)
				point += mine.getJSONObject(i).getInt("Point");
			if (point <= 0)
				return fail("没有可提现的金额");
			s.table("points").put(new JSONObject().put("DoctorId", Integer.parseInt(q.get("doctorid"))).put("Point", -point)
					.put("Action", String.format("提现 ¥%.2f", (double) point / POINTS_PER_YUAN)).put("CreateTime", now()));
			return ok(null);
		});
		s.route("/api/doctors/(\\d+)/evaluations/pages/(\\d+)", (p, q, f) ->
				page(s.rows("evaluations", "DoctorId", p.group(1)), p.group(2), q.get("Size")));
		s.route("/api/doctors/(\\d+)/getnotifyperiod", (p, q, f) -> {
			JSONObject period = s.find("notifyPeriods", "DoctorId", p.group(1));
			return ok(period == null ? new JSONObject() : period);
		});
		s.route("/api/doctors/(\\d+)/setnotifyperiod", (p, q, f) -> {
			// A bound the doctor never set comes back as "" and stays empty.
			String time = "(\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2})?";
			if (q.get("BeginTime") == null || !q.get("BeginTime").matches(time) || q.get("EndTime") == null || !q.get("EndTime").matches(time))
				return fail("时间格式不正确");
			JSONObject period = s.find("notifyPeriods", "DoctorId", p.group(1));
			if (period == null)
				s.table("notifyPeriods").put(period = new JSONObject().put("DoctorId", Integer.parseInt(p.group(1))));
			period.put("BeginTime", q.get("BeginTime")).put("EndTime", q.get("EndTime"));
			return ok(null);
		});
	}

	/** One page of the rows, as {PageContent}. */
	static String page(JSONArray rows, String page, String size) throws JSONException {
		return ok(new JSONObject().put("PageContent", StandInServer.page(rows, Integer.parseInt(page), Integer.parseInt(size))));
	}
}
