/*
 * Stand-in backend (see StandInServer): the doctor's pending profile (the copy under edit, its
 * approval request, withdrawal and abandon) and the upload of files, which are kept in the table
 * files and served back at the returned address.
 */
package standin;

import org.json.JSONObject;

import java.util.Map;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;

class ProfileApi {

	static void register(final StandInServer s) {
		// One field of the pending profile: /api/doctors/edit/{id}?{Field}={value}.
		s.route("/api/doctors/edit/(\\d+)", (p, q, f) -> {
			JSONObject d = s.find("doctors", "Id", p.group(1));
			if (d == null)
				return fail("医生不存在");
			if (q.isEmpty())
				return fail("没有要修改的信息");
			JSONObject pending = d.getJSONObject("Pending");
			for (Map.Entry<String, String> e : q.entrySet()) {
				Object value = e.getValue();
				if (!pending.has(e.getKey()))
					return fail("没有这项信息: " + e.getKey());
				if (pending.opt(e.getKey()) instanceof Number) {
					if (!e.getValue().matches("\\d+"))
						return fail(e.getKey() + "须为数字");
					value = Integer.valueOf(e.getValue());
				}
				pending.put(e.getKey(), value);
			}
			return ok(null);
		});
		s.route("/api/userfiles/uploading", (p, q, f) -> {
			if (f.get("img") == null)
				return fail("没有上传的文件");
			String path = s.store("img.png", f.get("img"));
			return ok(new JSONObject().put("img", StandInServer.BASE + path));
		});
		// PreApprovalStatus: 0/1 editable, 2 waiting, 3 rejected, 5 passed.
		s.route("/api/doctors/approverequest/(\\d+)", (p, q, f) -> {
			JSONObject d = s.find("doctors", "Id", p.group(1));
			if (d == null)
				return fail("医生不存在");
			if (d.getInt("PreApprovalStatus") == 2)
				return fail("已提交审核，请等待");
			d.put("PreApprovalStatus", 2);
			return ok(null);
		});
		s.route("/api/doctors/(\\d+)/cancelapprove", (p, q, f) -> {
			JSONObject d = s.find("doctors", "Id", p.group(1));
			if (d == null)
				return fail("医生不存在");
			if (d.getInt("PreApprovalStatus") != 2)
				return fail("没有等待审核的申请");
			d.put("PreApprovalStatus", 1);
			return ok(null);
		});
		// The pending profile becomes a copy of the approved one again; the Alipay account stays.
		s.route("/api/doctors/(\\d+)/abandonapprove", (p, q, f) -> {
			JSONObject d = s.find("doctors", "Id", p.group(1));
			if (d == null)
				return fail("医生不存在");
			if (d.getInt("ApprovalStatus") != 2)
				return fail("还没有已认证的信息");
			JSONObject copy = new JSONObject(d.getJSONObject("Profile").toString());
			copy.put("AliPayAccount", d.getJSONObject("Pending").opt("AliPayAccount"));
			d.put("Pending", copy).put("PreApprovalStatus", 1);
			return ok(null);
		});
	}
}
