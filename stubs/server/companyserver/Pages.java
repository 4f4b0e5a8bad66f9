// Stand-in replacement of the company's server, which can't be had: the web pages the app shows
// in web views (dashboard, genealogy, member and company pages) built from the state, and the
// files its answers name (pictures and documents generated small, uploads as stored).
package companyserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import companyserver.CompanyServer.Reply;
import companyserver.CompanyServer.Req;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map.Entry;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static companyserver.Api.str;

final class Pages {

    private final Api api;

    Pages(Api api) {
        this.api = api;
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Reply html(int status, String title, String body) {
        return Reply.html(status, "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title) + "</title></head>"
                + "<body style=\"font-family:sans-serif\"><h2>" + esc(title) + "</h2>" + body + "</body></html>");
    }

    /** Pages answer a call that fails (unknown company, member, page) with this 404 page. */
    static Reply notFound(String why) {
        return html(404, "Not found", "<p>" + esc(why) + "</p>");
    }

    /** The landing dashboard: BASE/dashboard?view=summary&company_code&member_id&conn_id&...&lang_id */
    Object dashboard(Req r) {
        JsonObject co = api.co(r.get("company_code")), m = Api.member(co, r.get("member_id"));
        StringBuilder b = new StringBuilder();
        b.append("<p>").append(esc(str(m, "full_name"))).append(" (").append(Api.id(m)).append("), rank ")
                .append(esc(str(m, "rank"))).append("</p><table border=\"1\" cellpadding=\"4\"><tr><th>Wallet</th><th>Balance</th></tr>");
        for (Entry<String, JsonElement> e : m.getAsJsonObject("wallets").entrySet()) {
            b.append("<tr><td>").append(e.getKey()).append("</td><td>")
                    .append(Api.money(Api.balance(e.getValue().getAsJsonArray()))).append("</td></tr>");
        }
        b.append("</table><p>Personal sales (BV): ").append(Api.plain(Api.ps(m)))
                .append("<br>Group sales (BV): ").append(Api.plain(Api.pgs(co, m)))
                .append("<br>Direct downlines: ").append(Api.directs(co, m).size()).append("</p><h3>Latest</h3><ul>");
        List<JsonObject> items = new ArrayList<>();
        for (Entry<String, JsonElement> e : co.getAsJsonObject("gallery_items").entrySet()) items.add(e.getValue().getAsJsonObject());
        items.sort((a, c) -> str(c, "menu_item_date").compareTo(str(a, "menu_item_date")));
        for (JsonObject it : items.subList(0, Math.min(3, items.size()))) {
            b.append("<li>").append(str(it, "menu_item_date")).append(" ").append(esc(str(it, "menu_item_title"))).append("</li>");
        }
        return html(200, "Dashboard", b.append("</ul>").toString());
    }

    /** Genealogy: BASE/tree?company_code&member_id&conn_id&depth=N, the placement tree below the member. */
    Object tree(Req r) {
        JsonObject co = api.co(r.get("company_code")), m = Api.member(co, r.get("member_id"));
        int depth = r.get("depth").matches("\\d{1,2}") ? Integer.parseInt(r.get("depth")) : 5;
        return html(200, "Genealogy", "<ul>" + node(co, m, "", depth) + "</ul>");
    }

    private String node(JsonObject co, JsonObject m, String side, int depth) {
        StringBuilder b = new StringBuilder("<li>");
        if (!side.isEmpty()) b.append("[").append(side).append("] ");
        b.append("<b>").append(Api.id(m)).append("</b> ").append(esc(str(m, "full_name"))).append(" - ")
                .append(esc(str(m, "rank"))).append(", PS ").append(Api.plain(Api.ps(m)));
        List<JsonObject> kids = new ArrayList<>();
        for (JsonObject d : Api.all(co)) if (str(d, "placement_id").equalsIgnoreCase(Api.id(m))) kids.add(d);
        kids.sort((a, c) -> str(a, "placement_side").compareTo(str(c, "placement_side")));
        if (!kids.isEmpty() && depth > 0) {
            b.append("<ul>");
            for (JsonObject d : kids) b.append(node(co, d, str(d, "placement_side"), depth - 1));
            b.append("</ul>");
        }
        return b.append("</li>").toString();
    }

    /** Member URL menu: BASE/member_page?company_code&member_id&conn_id&page=profile */
    Object memberPage(Req r) {
        JsonObject co = api.co(r.get("company_code")), m = Api.member(co, r.get("member_id"));
        JsonObject sp = Api.find(co, str(m, "sponsor_id"));
        StringBuilder b = new StringBuilder("<table cellpadding=\"4\">");
        String[][] rows = {{"Member ID", Api.id(m)}, {"Name", str(m, "full_name")}, {"Username", str(m, "username")},
                {"E-mail", str(m, "email_id")}, {"Mobile", str(m, "mobile_no")}, {"Joined", str(m, "join_date")},
                {"Rank", str(m, "rank")}, {"Sponsor", sp == null ? "-" : Api.id(sp) + " " + str(sp, "full_name")}};
        for (String[] row : rows) b.append("<tr><th align=\"left\">").append(row[0]).append("</th><td>").append(esc(row[1])).append("</td></tr>");
        return html(200, "My Profile", b.append("</table>").toString());
    }

    /** Company pages: BASE/page/NAME */
    Object page(Req r) {
        JsonObject co = api.co(api.firstCompanyCode());
        JsonElement p = co.getAsJsonObject("pages").get(r.seg(0));
        if (p == null) throw Api.fail("No page " + r.seg(0));
        return html(200, str(p.getAsJsonObject(), "title"), "<p>" + esc(str(p.getAsJsonObject(), "body")) + "</p>");
    }

    /** BASE/stockist_profile?company_code&id */
    Object stockistProfile(Req r) {
        JsonObject co = api.co(r.get("company_code"));
        for (JsonElement e : co.getAsJsonArray("stockists")) {
            JsonObject s = e.getAsJsonObject();
            if (!str(s, "id").equals(r.get("id"))) continue;
            return html(200, str(s, "center_name"), "<p>" + esc(str(s, "unit") + " " + str(s, "address1")) + "<br>"
                    + esc(str(s, "address2")) + "</p><p>Tel " + esc(str(s, "telephone")) + "<br>Mobile "
                    + esc(str(s, "mobile")) + "</p>");
        }
        throw Api.fail("No stockist " + r.get("id"));
    }

    /** BASE/files/...: uploads as stored; any other .png or .pdf is generated from its name. */
    Object file(Req r) {
        String path = "/files/" + r.rest(0);
        byte[] up = api.uploads.get(path);
        if (up != null) {
            String ext = Api.ext(up);
            String type = ext.equals("jpg") ? "image/jpeg" : ext.equals("png") ? "image/png"
                    : ext.equals("pdf") ? "application/pdf" : "application/octet-stream";
            return new Reply(200, type, up);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (name.endsWith(".png")) return new Reply(200, "image/png", png(96, 96, 0x404040 | name.hashCode() & 0xBFBFBF));
        if (name.endsWith(".pdf")) return new Reply(200, "application/pdf", pdf(name.replace(".pdf", "")));
        return Reply.html(404, "<html><body>Not found</body></html>");
    }

    /** A small RGB PNG: one colour with white diagonal stripes. */
    static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < h; y++) {
                    z.write(0);
                    for (int x = 0; x < w; x++) {
                        int c = (x + y) % 24 < 4 ? 0xFFFFFF : rgb;
                        z.write(c >> 16 & 255);
                        z.write(c >> 8 & 255);
                        z.write(c & 255);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** A one-page PDF showing one line of text. */
    static byte[] pdf(String text) {
        String content = "BT /F1 20 Tf 72 760 Td (" + text.replaceAll("[^A-Za-z0-9 _.-]", " ") + ") Tj ET";
        String[] objs = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            offsets[i] = b.length();
            b.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = b.length();
        b.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) b.append(String.format("%010d 00000 n \n", o));
        b.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return b.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
