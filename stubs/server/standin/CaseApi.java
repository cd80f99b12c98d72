/*
 * Stand-in backend (see StandInServer): case records (table cases) of the older API: read, share
 * to the public library, delete, collect a public one into a doctor's records, add one with its
 * photos (stored in table files and served back at their paths), and a patient's records page by
 * page; a patient's details (patients) and orders with a doctor (orders).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;

import static standin.StandInServer.nextId;
import static standin.StandInServer.now;
import static standin.StandInServer.old;
import static standin.StandInServer.oldFail;
import static standin.StandInServer.page;

class CaseApi {

	static final int PAGE = 5;

	static void register(final StandInServer s) {
		s.model("Doctor.ashx", "XiangCase", (p, q, f) -> {
			JSONObject c = s.find("cases", "Id", q.get("id"));
			if (c == null)
				return oldFail("医案不存在");
			return old(new JSONObject().put("title", c.getString("title")).put("content", c.getString("content"))
					.put("Createtime", c.getString("Createtime")).put("img", c.getString("img"))
					.put("KeShiId", c.getInt("KeShiId")).put("CreateName", c.getString("CreateName")));
		});
		s.model("Doctor.ashx", "ShareCase", (p, q, f) -> {
			JSONObject c = s.find("cases", "Id", q.get("id"));
			if (c == null)
				return oldFail("医案不存在");
			if (c.getBoolean("Public"))
				return oldFail("该医案已分享");
			c.put("Public", true);
			return old("分享成功");
		});
		s.model("Doctor.ashx", "DelCase", (p, q, f) -> {
			JSONArray cases = s.table("cases");
			for (int i = 0; i < cases.length(); i++) {
				if (String.valueOf(cases.getJSONObject(i).getInt("Id")).equals(q.get("id"))) {
					cases.remove(i);
					return old("删除成功");
				}
			}
			return oldFail("医案不存在");
		});
		s.model("Doctor.ashx", "CollectCase", (p, q, f) -> {
			JSONObject c = s.find("cases", "Id", q.get("id"));
			if (c == null || !c.getBoolean("Public"))
				return oldFail("该医案未公开");
			if (s.doctor(q.get("DoctorID")) == null)
				return oldFail("医生不存在");
			JSONArray cases = s.table("cases");
			for (int i = 0; i < cases.length(); i++) {
				JSONObject o = cases.getJSONObject(i);
				if (c.getInt("Id") == o.optInt("From") && q.get("DoctorID").equals(String.valueOf(o.getInt("DoctorID"))))
					return oldFail("已收藏过该医案");
			}
			JSONObject copy = new JSONObject(c.toString()).put("Id", nextId(cases)).put("From", c.getInt("Id"))
					.put("DoctorID", Integer.parseInt(q.get("DoctorID"))).put("Uid", 0).put("Public", false);
			cases.put(copy);
			return old("收藏成功");
		});
		s.model("OldDoc.ashx", "Addconsilia", (p, q, f) -> {
			if (s.doctor(q.get("Doctorid")) == null)
				return oldFail("医生不存在");
			if (isEmpty(q.get("title")) || isEmpty(q.get("content")))
				return oldFail("标题和内容不能为空");
			JSONArray cases = s.table("cases");
			int id = nextId(cases);
			StringBuilder img = new StringBuilder();
			for (Map.Entry<String, String> part : new TreeMap<>(f).entrySet()) {
				String path = s.store(id + "_" + part.getKey() + ".png", part.getValue());
				img.append(img.length() == 0 ? "" : ",").append(path);
			}
			String keshi = q.get("KeShiID");
			cases.put(new JSONObject().put("Id", id).put("DoctorID", Integer.parseInt(q.get("Doctorid"))).put("Uid", 0)
					.put("name", q.get("CreateName")).put("TypeCome", "").put("type", "")
					.put("KeShiId", isEmpty(keshi) ? 0 : Integer.parseInt(keshi)).put("title", q.get("title"))
					.put("content", q.get("content")).put("img", img.toString()).put("CreateName", q.get("CreateName"))
					.put("Createtime", now()).put("Public", false));
			return old("添加成功");
		});
		s.model("Doctor.ashx", "selcaseh", (p, q, f) -> {
			JSONArray cases = s.table("cases");
			JSONArray mine = new JSONArray();
			for (int i = cases.length() - 1; i >= 0; i--) {
				JSONObject c = cases.getJSONObject(i);
				if (String.valueOf(c.getInt("Uid")).equals(q.get("Uid"))
						&& (isEmpty(q.get("TypeCome")) || q.get("TypeCome").equals(c.getString("TypeCome"))))
					mine.put(c);
			}
			JSONArray page = page(mine, Integer.parseInt(q.get("page")), PAGE), rows = new JSONArray();
			for (int i = 0; i < page.length(); i++) {
				JSONObject c = page.getJSONObject(i);
				rows.put(new JSONObject().put("Id", c.getInt("Id")).put("Createtime", c.getString("Createtime"))
						.put("name", c.getString("name")).put("contest", c.getString("content")).put("Uid", c.getInt("Uid"))
						.put("type", c.getString("type")).put("Img", c.getString("img")).put("TypeCome", c.getString("TypeCome")));
			}
			return old(rows);
		});
		s.model("Doctor.ashx", "oneuser", (p, q, f) -> {
			JSONObject u = s.find("patients", "Uid", q.get("Uid"));
			return u == null ? oldFail("") : old(u);
		});
		s.model("Doctor.ashx", "Doctorconsult", (p, q, f) -> {
			JSONArray orders = s.table("orders");
			JSONArray rows = new JSONArray();
			for (int i = 0; i < orders.length(); i++) {
				JSONObject o = orders.getJSONObject(i);
				if (String.valueOf(o.getInt("DoctorID")).equals(q.get("DoctorID"))
						&& String.valueOf(o.getInt("Uid")).equals(q.get("Uid")))
					rows.put(o);
			}
			return old(rows);
		});
	}

	private static boolean isEmpty(String v) {
		return v == null || v.isEmpty();
	}
}
