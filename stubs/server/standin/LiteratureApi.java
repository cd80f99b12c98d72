/*
 * Stand-in backend (see StandInServer): the older API's literature library: categories (seltype,
 * table "wenxian_types"), the books of a category (ChaWenXian, "wenxian_books": a book's Typeid is
 * the id its documents name as Fid, its Category the category's TypeID), a book's documents
 * (ChaZhang, "wenxian_docs"), the keyword search over document titles (Keywordliterature), and each
 * document's file at its addres, a one-page PDF made from the row.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import static standin.StandInServer.old;

class LiteratureApi {

	private static final int PAGE = 5;

	static void register(final StandInServer s) {
		s.model("Doctor.ashx", "seltype", (p, q, f) -> old(s.table("wenxian_types")));
		s.model("Doctor.ashx", "ChaWenXian", (p, q, f) -> page(s.rows("wenxian_books", "Category", q.get("typeid")), q));
		s.model("Doctor.ashx", "ChaZhang", (p, q, f) -> page(s.rows("wenxian_docs", "Fid", q.get("Fid")), q));
		s.model("Doctor.ashx", "Keywordliterature", (p, q, f) -> {
			JSONArray docs = s.table("wenxian_docs");
			JSONArray results = new JSONArray();
			for (int i = 0; i < docs.length(); i++)
				if (docs.getJSONObject(i).getString("title").contains(String.valueOf(q.get("keyword"))))
					results.put(docs.getJSONObject(i));
			return old(results);
		});
		// A document that is gone answers with an error (the JSONException gives a 500).
		s.route("/wenxian/\\d+\\.pdf", (p, q, f) -> {
			JSONObject doc = s.find("wenxian_docs", "addres", p.group());
			if (doc == null)
				throw new JSONException("no document at " + p.group());
			return pdf("Document " + doc.getInt("id"));
		});
	}

	/** The page'th (1-based) PAGE of the rows. */
	private static String page(JSONArray rows, Map<String, String> q) throws JSONException {
		return old(StandInServer.page(rows, Integer.parseInt(q.getOrDefault("page", "1")), PAGE));
	}

	/** A minimal one-page PDF showing the text (ASCII only, so the text reply keeps its bytes). */
	private static String pdf(String text) {
		String content = "BT /F1 18 Tf 20 50 Td (" + text + ") Tj ET";
		String[] objects = { "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 100] /Contents 4 0 R"
						+ " /Resources << /Font << /F1 5 0 R >> >> >>",
				"<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>" };
		StringBuilder b = new StringBuilder("%PDF-1.4\n");
		StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
		for (int i = 0; i < objects.length; i++) {
			xref.append(String.format("%010d 00000 n \n", b.length()));
			b.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
		}
		int start = b.length();
		return b.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start)
				.append("\n%%EOF\n").toString();
	}
}
