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

import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import static standin.StandInServer.newestFirst;
import static standin.StandInServer.now;
import static standin.StandInServer.old;
import static standin.StandInServer.oldFail;
import static standin.StandInServer.page;

class MyListsApi {

	/** Rows a paged list gives per page. */
	static final int PAGE = 5;

	static void register(final StandInServer s) {
		s.model("Consult.ashx", "PriDoc", (p, q, f) -> old(s.rows("pridoc", "DoctorID", q.get("DoctorID"))));
		s.model("Doctor.ashx", "shouyijilu", (p, q, f) -> old(s.rows("shouyi", "Did", q.get("Did"))));
		s.model("Doctor.ashx", "YaoQing", (p, q, f) -> old(s.rows("invites", "DoctorID", q.get("DoctorID"))));
		// Add-on orders are the consultations of type 4.
		s.model("Doctor.ashx", "selconsultstater", (p, q, f) -> {
			if (!"4".equals(q.get("type")))
				return oldFail("不支持的类型");
			return old(page(s.rows("addorders", "Doctorid", q.get("Doctorid")), Integer.parseInt(q.get("Page")), PAGE));
		});
		// Posts, newest first: the table keeps them in the order they were made.
		s.model("Doctor.ashx", "seldy", (p, q, f) -> {
			return old(page(newestFirst(s.rows("dongtai", "Fid", q.get("Fid"))), Integer.parseInt(q.get("page")), PAGE));
		});
		s.model("Doctor.ashx", "ADDdy", (p, q, f) -> {
			if (s.doctor(q.get("Fid")) == null)
				return oldFail("医生不存在");
			s.table("dongtai").put(new JSONObject().put("Fid", Integer.parseInt(q.get("Fid")))
					.put("content", q.get("content"))
					.put("Createtime", now()));
			return old("发布成功");
		});
		s.model("Doctor.ashx", "ErWeiMa", (p, q, f) -> {
			if (s.doctor(q.get("DoctorID")) == null)
				return oldFail("医生不存在");
			return qr("DoctorID=" + q.get("DoctorID"));
		});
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
