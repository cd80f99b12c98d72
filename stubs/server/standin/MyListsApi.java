/*
 * Stand-in backend (see StandInServer): the older API's lists of the doctor's own things (private
 * doctor purchases, posts, evaluations and scores, add-on orders, invited doctors) and the
 * doctor's QR code, a PNG that ZXing draws.
 */
package standin;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

import static standin.StandInServer.old;
import static standin.StandInServer.oldFail;

class MyListsApi {

	/** Rows a paged list gives per page. */
	static final int PAGE = 5;

	static void register(final StandInServer s) {
		s.model("Consult.ashx", "PriDoc", (p, q, f) -> old(rows(s, "pridoc", "DoctorID", q.get("DoctorID"))));
		s.model("Doctor.ashx", "shouyijilu", (p, q, f) -> old(rows(s, "shouyi", "Did", q.get("Did"))));
		s.model("Doctor.ashx", "YaoQing", (p, q, f) -> old(rows(s, "invites", "DoctorID", q.get("DoctorID"))));
		// Add-on orders are the consultations of type 4.
		s.model("Doctor.ashx", "selconsultstater", (p, q, f) -> {
			if (!"4".equals(q.get("type")))
				return oldFail("不支持的类型");
			return old(page(rows(s, "addorders", "Doctorid", q.get("Doctorid")), q.get("Page")));
		});
		// Posts, newest first: the table keeps them in the order they were made.
		s.model("Doctor.ashx", "seldy", (p, q, f) -> {
			JSONArray mine = rows(s, "dongtai", "Fid", q.get("Fid")), newest = new JSONArray();
			for (int i = mine.length() - 1; i >= 0; i--)
				newest.put(mine.get(i));
			return old(page(newest, q.get("page")));
		});
		s.model("Doctor.ashx", "ADDdy", (p, q, f) -> {
			if (s.find("doctors", "Id", q.get("Fid")) == null)
				return oldFail("医生不存在");
			s.table("dongtai").put(new JSONObject().put("Fid", Integer.parseInt(q.get("Fid")))
					.put("content", q.get("content"))
					.put("Createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
			return old("发布成功");
		});
		s.model("Doctor.ashx", "ErWeiMa", (p, q, f) -> {
			JSONObject d = s.find("doctors", "Id", q.get("DoctorID"));
			if (d == null)
				return oldFail("医生不存在");
			return qr("DoctorID=" + d.getInt("Id"));
		});
	}

	/** The rows of a table whose field equals the value. */
	static JSONArray rows(StandInServer s, String table, String field, String value) throws JSONException {
		JSONArray all = s.table(table), found = new JSONArray();
		for (int i = 0; i < all.length(); i++)
			if (String.valueOf(all.getJSONObject(i).opt(field)).equals(value))
				found.put(all.get(i));
		return found;
	}

	/** Page n (from 1) of the rows. */
	static JSONArray page(JSONArray rows, String n) throws JSONException {
		JSONArray page = new JSONArray();
		for (int i = (Integer.parseInt(n) - 1) * PAGE; i < Math.min(rows.length(), Integer.parseInt(n) * PAGE); i++)
			page.put(rows.get(i));
		return page;
	}

	/** A PNG of the QR code of the text. */
	static byte[] qr(String text) {
		try {
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
			BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < m.getHeight(); y++)
				for (int x = 0; x < m.getWidth(); x++)
					img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (WriterException | IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
