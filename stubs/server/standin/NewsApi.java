/* Stand-in backend (see StandInServer): the news and each user's favourites among them. */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;

class NewsApi {

	static void register(final StandInServer s) {
		// A page of the news, each marked whether the user keeps it among the favourites.
		s.route("/api/news/pages/(\\d+)/size/(\\d+)", (p, q, f) -> {
			JSONArray page = StandInServer.page(s.table("news"), Integer.parseInt(p.group(1)), Integer.parseInt(p.group(2)));
			for (int i = 0; i < page.length(); i++) {
				JSONObject n = new JSONObject(page.getJSONObject(i).toString());
				page.put(i, n.put("IsFavorited", favorite(s, q.get("userid"), n.getInt("Id")) >= 0));
			}
			return ok(new JSONObject().put("PageContent", page));
		});
		s.route("/api/users/(\\d+)/favorites/(add|cancel)", (p, q, f) -> {
			if (s.find("news", "Id", q.get("contentid")) == null)
				return fail("资讯不存在");
			int at = favorite(s, p.group(1), Integer.parseInt(q.get("contentid")));
			if (p.group(2).equals("add")) {
				if (at >= 0)
					return fail("已经收藏过了");
				s.table("favorites").put(new JSONObject().put("UserId", Integer.parseInt(p.group(1)))
						.put("ContentId", Integer.parseInt(q.get("contentid")))
						.put("CreateTime", StandInServer.now()));
			} else {
				if (at < 0)
					return fail("没有收藏过");
				s.table("favorites").remove(at);
			}
			return ok(null);
		});
		// The user's favourites, with the news each one keeps.
		s.route("/api/users/(\\d+)/favorites/pages/(\\d+)/sizes/(\\d+)", (p, q, f) -> {
			JSONArray all = s.table("favorites"), mine = new JSONArray();
			for (int i = 0; i < all.length(); i++) {
				JSONObject fav = all.getJSONObject(i), n = s.find("news", "Id", fav.getInt("ContentId"));
				if (String.valueOf(fav.getInt("UserId")).equals(p.group(1)))
					mine.put(new JSONObject().put("Content_Id", n.getInt("Id")).put("ContentTitle", n.getString("Title"))
							.put("ContentSourceUri", n.getString("DetailUrl")).put("CreateTime", fav.getString("CreateTime")));
			}
			return MeApi.page(mine, p.group(2), p.group(3));
		});
	}

	/** Where the user's favourite of that news is in the table, or -1. */
	static int favorite(StandInServer s, String userId, int contentId) throws JSONException {
		JSONArray all = s.table("favorites");
		for (int i = 0; i < all.length(); i++)
			if (String.valueOf(all.getJSONObject(i).getInt("UserId")).equals(userId) && all.getJSONObject(i).getInt("ContentId") == contentId)
				return i;
		return -1;
	}
}
