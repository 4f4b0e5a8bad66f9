// Stand-in replacement of the company's server, which can't be had: the JSON calls the app
// makes, each answer computed from the state in CompanyServer and changing it where the call does.
package companyserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import companyserver.CompanyServer.Reply;
import companyserver.CompanyServer.Req;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;

/**
 * Serves each endpoint through the calls map: call() looks up r.endpoint, runs its handler and
 * turns a thrown Fail into an err_id "1" answer, while handlers wrapped by html() answer a 404
 * page instead; a JsonObject answer lacking "version" gets root's version in an array. All state
 * lives in the shared root tree, changed in place: members keyed by id, wallets as lists of in/out
 * transactions whose balance is summed on each call, connections, gallery views, attendance and
 * feedback, plus uploads by path. Each confirm and submit pair runs the same checks, but only
 * submit adds transactions or members.
 */
final class Api {

    /** Answers err_id "1" with this err_msg. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Fail(String msg) {
            super(msg, null, false, false);
        }
    }

    interface Call {
        Object run(Req r);
    }

    static final String[] USER_KEYS = {"mobile_user_id", "company_code", "member_id", "user_type",
            "sign_up_type", "username", "password", "display_name", "full_name", "PIN", "join_date",
            "landing_page_menu_id", "facebook_id", "fb_locale", "fb_gender", "fb_url", "fb_updated_time",
            "email_id", "mobile_no", "profile_pic_path", "device_gallery_path", "member_menu_enabled",
            "noti_new_downline_from_group", "noti_new_sales_from_group", "noti_daily_sales_update",
            "noti_gallery_update", "active", "created_at", "updated_at", "lang_id", "land_desc"};
    static final String[] MENU_KEYS = {"menu_id", "menu_code", "menu_default_code", "menu_btn_bg_color",
            "menu_btn_font_color", "menu_type", "menu_category", "menu_URL", "menu_URL_2", "active",
            "disable", "lang_id", "menu_icon_thumbnail", "company_code"};
    static final String[] ITEM_KEYS = {"menu_item_code", "menu_item_title", "menu_item_desc",
            "menu_item_url", "eMail_to_contact_email_id", "template_gallery_detail", "call_to_contact_contact_no",
            "add_to_calendar_date", "add_to_calendar_time", "add_to_calendar_venue_desc",
            "view_in_map_location_long", "view_in_map_location_lat", "eMail_to_contact_flag",
            "call_to_contact_flag", "add_to_calendar_flag", "view_to_map_flag", "menu_item_date", "attend_flag"};
    static final String EMAIL = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";

    final JsonObject root;
    final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, Call> calls = new HashMap<>();
    private final Random random = new Random();

    Api(JsonObject root) {
        this.root = root;
        index();
        Pages pages = new Pages(this);
        calls.put("connection", this::connection);
        calls.put("mobile_login", this::login);
        calls.put("language_option", this::languageOption);
        calls.put("default_language_submit", this::languageSubmit);
        calls.put("get_company_code", r -> ok("", "company_code", firstCompanyCode()));
        calls.put("wallet_list", this::walletList);
        calls.put("wallet_statement", r -> walletStatement(r, false));
        calls.put("wallet_search", r -> walletStatement(r, true));
        calls.put("wallet_transfer", r -> walletHtml(r, true));
        calls.put("wallet_transfer_confirm", r -> transfer(r, false));
        calls.put("wallet_transfer_submit", r -> transfer(r, true));
        calls.put("wallet_withdrawal", r -> walletHtml(r, false));
        calls.put("wallet_withdrawal_confirm", r -> withdraw(r, false));
        calls.put("wallet_withdrawal_submit", r -> withdraw(r, true));
        calls.put("sales_order_list", r -> salesOrders(r, false));
        calls.put("sales_order_search", r -> salesOrders(r, true));
        calls.put("performance", this::performance);
        calls.put("bonus", this::bonus);
        calls.put("sponsor_list", r -> sponsors(r, false));
        calls.put("sponsor_search", r -> sponsors(r, true));
        calls.put("registration", this::registration);
        calls.put("registration_confirm", r -> register(r, false));
        calls.put("registration_submit", r -> register(r, true));
        calls.put("gallery_list", r -> galleryList(r, false));
        calls.put("gallery_search", r -> galleryList(r, true));
        calls.put("gallery_view", this::galleryView);
        calls.put("attend_submit", this::attend);
        calls.put("profile_picture_upload", this::photoUpload);
        calls.put("contact_us", this::contactUs);
        calls.put("feedback_submit", this::feedback);
        calls.put("feedback_submit_upload", this::feedback);
        calls.put("setting_submit", this::settingSubmit);
        calls.put("stockist_list", this::stockists);
        calls.put("activation", this::activation);
        calls.put("sign_up_submit", this::signUp);
        calls.put("dashboard", html(pages::dashboard));
        calls.put("tree", html(pages::tree));
        calls.put("member_page", html(pages::memberPage));
        calls.put("page", html(pages::page));
        calls.put("stockist_profile", html(pages::stockistProfile));
        calls.put("files", pages::file);
    }

    /** A web page call: a failure answers a 404 page instead of JSON. */
    static Call html(Call page) {
        return r -> {
            try {
                return page.run(r);
            } catch (Fail f) {
                return Pages.notFound(f.getMessage());
            }
        };
    }

    /** Runs one call; every JSON answer gets the version block. */
    Reply call(Req r) {
        Call c = calls.get(r.endpoint);
        if (c == null) return Reply.json(404, err("Unknown call /" + r.endpoint));
        Object o;
        try {
            o = c.run(r);
        } catch (Fail f) {
            o = err(f.getMessage());
        }
        if (o instanceof Reply) return (Reply) o;
        JsonObject j = (JsonObject) o;
        if (!j.has("version")) j.add("version", arr(root.get("version").deepCopy()));
        return Reply.json(200, j);
    }

    // ---------------------------------------------------------------- helpers

    /** Adds key, value pairs (a value is a JsonElement, a Number, or anything else as its text). */
    static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else o.addProperty((String) kv[i], String.valueOf(v));
        }
        return o;
    }

    static JsonObject obj(Object... kv) {
        return put(new JsonObject(), kv);
    }

    static JsonObject ok(String msg, Object... kv) {
        return put(obj("err_id", "0", "err_msg", msg), kv);
    }

    static JsonObject err(String msg) {
        return obj("err_id", "1", "err_msg", msg);
    }

    static Fail fail(String msg) {
        return new Fail(msg);
    }

    static JsonArray arr(JsonElement... es) {
        JsonArray a = new JsonArray();
        for (JsonElement e : es) a.add(e);
        return a;
    }

    static JsonArray arr(List<JsonObject> es) {
        return arr(es.toArray(new JsonElement[0]));
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static BigDecimal num(JsonObject o, String k) {
        String s = str(o, k).replace(",", "").trim();
        return s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s);
    }

    static String money(BigDecimal b) {
        return b.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String plain(BigDecimal b) {
        return b.signum() == 0 ? "0" : b.stripTrailingZeros().toPlainString();
    }

    static void fill(JsonObject o, String k, String dflt) {
        if (str(o, k).isEmpty()) o.addProperty(k, dflt);
    }

    static boolean has(String hay, String needle) {
        return hay.toLowerCase(Locale.ROOT).contains(needle.toLowerCase(Locale.ROOT));
    }

    static List<JsonObject> list(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    static JsonArray labels(JsonObject co, String which) {
        JsonArray out = new JsonArray();
        for (JsonElement e : co.getAsJsonObject("headers").getAsJsonArray(which)) out.add(obj("label_desc", e.getAsString()));
        return out;
    }

    static String today() {
        return LocalDate.now().toString();
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** conn_id as a device key: the app sends "" or the literal "null" when it has none. */
    static String conn(String c) {
        return c.trim().equals("null") ? "" : c.trim();
    }

    String url(String path) {
        return str(root, "server_url") + path;
    }

    String firstCompanyCode() {
        return root.getAsJsonObject("companies").keySet().iterator().next();
    }

    JsonObject co(String code) {
        for (Entry<String, JsonElement> e : root.getAsJsonObject("companies").entrySet()) {
            if (e.getKey().equalsIgnoreCase(code.trim())) return e.getValue().getAsJsonObject();
        }
        throw fail(code.trim().isEmpty() ? "Company code is missing" : "Unknown company " + code);
    }

    static String code(JsonObject co) {
        return str(co.getAsJsonObject("company"), "company_code");
    }

    static JsonObject members(JsonObject co) {
        return co.getAsJsonObject("members");
    }

    static List<JsonObject> all(JsonObject co) {
        List<JsonObject> out = new ArrayList<>();
        for (Entry<String, JsonElement> e : members(co).entrySet()) out.add(e.getValue().getAsJsonObject());
        return out;
    }

    /** The member with this member id (any case), or null. */
    static JsonObject find(JsonObject co, String id) {
        for (JsonObject m : all(co)) if (id(m).equalsIgnoreCase(id.trim())) return m;
        return null;
    }

    /** The member with this member id or username (any case), or null. */
    static JsonObject findByLogin(JsonObject co, String login) {
        for (JsonObject m : all(co)) if (str(m, "username").equalsIgnoreCase(login.trim())) return m;
        return find(co, login);
    }

    static JsonObject member(JsonObject co, String id) {
        JsonObject m = find(co, id);
        if (m == null) throw fail(id.trim().isEmpty() ? "Member ID is missing" : "Unknown member " + id);
        return m;
    }

    static String id(JsonObject m) {
        return str(m, "member_id");
    }

    /** Direct downlines by sponsor. */
    static List<JsonObject> directs(JsonObject co, JsonObject m) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : all(co)) if (str(d, "sponsor_id").equalsIgnoreCase(id(m))) out.add(d);
        return out;
    }

    /** The whole sponsor group below m, depth first. */
    static List<JsonObject> group(JsonObject co, JsonObject m) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : directs(co, m)) {
            out.add(d);
            out.addAll(group(co, d));
        }
        return out;
    }

    /** Personal sales: the BV of the member's own sales orders. */
    static BigDecimal ps(JsonObject m) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject s : list(m.getAsJsonArray("sales_orders"))) sum = sum.add(num(s, "bv"));
        return sum;
    }

    /** Personal group sales: own BV plus the BV of the whole sponsor group. */
    static BigDecimal pgs(JsonObject co, JsonObject m) {
        BigDecimal sum = ps(m);
        for (JsonObject d : group(co, m)) sum = sum.add(ps(d));
        return sum;
    }

    // ---------------------------------------------------------------- wallet helpers

    static JsonArray wallet(JsonObject m, String code) {
        if (code.isEmpty() || code.equalsIgnoreCase("null")) throw fail("Please choose a wallet");
        JsonElement w = m.getAsJsonObject("wallets").get(code.toUpperCase(Locale.ROOT));
        if (w == null) throw fail("Unknown wallet " + code);
        return w.getAsJsonArray();
    }

    /** A wallet's balance: the sum of its transactions, in minus out. */
    static BigDecimal balance(JsonArray tx) {
        BigDecimal b = BigDecimal.ZERO;
        for (JsonObject t : list(tx)) b = b.add(num(t, "in")).subtract(num(t, "out"));
        return b;
    }

    static void record(JsonArray tx, String desc, BigDecimal in, BigDecimal out) {
        tx.add(obj("date", today(), "desc", desc, "in", in.setScale(2, RoundingMode.HALF_UP),
                "out", out.setScale(2, RoundingMode.HALF_UP)));
    }

    static BigDecimal amount(String s) {
        if (!s.matches("\\d+(\\.\\d{1,2})?") || new BigDecimal(s).signum() <= 0) throw fail("Please enter a valid amount");
        return new BigDecimal(s);
    }

    static void pin(JsonObject m, String pin) {
        if (pin.isEmpty() || pin.equalsIgnoreCase("null")) throw fail("Please enter your PIN");
        if (!pin.equals(str(m, "PIN"))) throw fail("Invalid PIN");
    }

    static void enough(JsonArray tx, String wallet, BigDecimal amt) {
        BigDecimal bal = balance(tx);
        if (amt.compareTo(bal) > 0) throw fail("Insufficient balance in " + wallet + " (available " + money(bal) + ")");
    }

    // ---------------------------------------------------------------- 3.1 - 3.5 connection, login, language

    JsonObject mobileUser(JsonObject co, JsonObject m) {
        JsonObject u = new JsonObject();
        for (String k : USER_KEYS) u.addProperty(k, str(m, k));
        u.addProperty("company_code", code(co));
        fill(u, "user_type", "MEMBER");
        fill(u, "sign_up_type", "MEMBER");
        fill(u, "lang_id", "EN");
        fill(u, "land_desc", langLabel(str(u, "lang_id")));
        fill(u, "profile_pic_path", url("/files/avatar.png"));
        fill(u, "member_menu_enabled", "1");
        fill(u, "active", "1");
        fill(u, "created_at", str(m, "join_date"));
        fill(u, "updated_at", str(m, "join_date"));
        for (JsonObject n : list(co.getAsJsonArray("notifications_mobile_setting"))) {
            fill(u, str(n, "notification_code"), str(n, "enable"));
        }
        return u;
    }

    String langLabel(String langId) {
        for (JsonObject l : list(root.getAsJsonArray("languages"))) {
            if (str(l, "lang_id").equalsIgnoreCase(langId)) return str(l, "lang_label");
        }
        return "";
    }

    /** The company's notification settings with this member's flags (the company's enable by default). */
    JsonArray notiSettings(JsonObject co, JsonObject m) {
        JsonArray out = new JsonArray();
        for (JsonObject n : list(co.getAsJsonArray("notifications_mobile_setting"))) {
            String flag = str(m, str(n, "notification_code"));
            out.add(put(n.deepCopy(), "enable", flag.isEmpty() ? n.get("enable").getAsInt() : flag.equals("0") ? 0 : 1));
        }
        return out;
    }

    boolean seen(JsonObject co, JsonObject m, String itemId) {
        JsonElement s = co.getAsJsonObject("gallery_views").get(id(m));
        return s != null && s.getAsJsonArray().contains(new JsonPrimitive(itemId));
    }

    /** Gallery items of a menu that the member has not opened yet. */
    int unseen(JsonObject co, JsonObject m, String menuId) {
        int n = 0;
        for (Entry<String, JsonElement> e : co.getAsJsonObject("gallery_items").entrySet()) {
            if (str(e.getValue().getAsJsonObject(), "menu_id").equals(menuId) && !seen(co, m, e.getKey())) n++;
        }
        return n;
    }

    /** Menus with every MENU key; count_new of a Gallery menu = its items the member has not opened. */
    JsonArray menus(JsonObject co, JsonObject m, String which) {
        JsonObject c = co.getAsJsonObject("company");
        JsonArray out = new JsonArray();
        for (JsonObject src : list(co.getAsJsonArray(which))) {
            JsonObject x = new JsonObject();
            for (String k : MENU_KEYS) x.addProperty(k, str(src, k));
            fill(x, "menu_btn_bg_color", str(c, "menu_bg_color"));
            fill(x, "menu_btn_font_color", str(c, "menu_font_color"));
            fill(x, "active", "1");
            fill(x, "disable", "0");
            fill(x, "lang_id", str(m, "lang_id").isEmpty() ? "EN" : str(m, "lang_id"));
            fill(x, "menu_icon_thumbnail", url("/files/icons/menu_" + str(x, "menu_id") + ".png"));
            out.add(put(x, "company_code", code(co),
                    "menu_sequence_id", src.has("menu_sequence_id") ? src.get("menu_sequence_id").getAsInt() : 0,
                    "count_new", str(x, "menu_type").equalsIgnoreCase("Gallery") ? unseen(co, m, str(x, "menu_id")) : 0));
        }
        return out;
    }

    /** Login answer: user and company blocks; conn_id is remembered as this member's device. */
    JsonObject loggedIn(JsonObject co, JsonObject m, String connId, String msg) {
        co.getAsJsonObject("connections").addProperty(conn(connId), id(m));
        return ok(msg, "mobile_user", arr(mobileUser(co, m)), "company", arr(co.get("company").deepCopy()));
    }

    /** The member is the one last logged in with this conn_id (or, if given, member_id). */
    Object connection(Req r) {
        JsonObject co = co(r.get("company_code"));
        String mid = r.get("member_id");
        if (mid.isEmpty()) {
            JsonElement e = co.getAsJsonObject("connections").get(conn(r.get("conn_id")));
            if (e == null) throw fail("Your session has ended, please log in again");
            mid = e.getAsString();
        }
        JsonObject m = member(co, mid);
        return ok("", "mobile_user", arr(mobileUser(co, m)), "company", arr(co.get("company").deepCopy()),
                "MOBILE_STYLE", co.get("MOBILE_STYLE").deepCopy(), "menu", menus(co, m, "menu"),
                "menu_default", menus(co, m, "menu_default"), "lang_submit_desc", str(root, "lang_submit_desc"),
                "MOBILE_SETTING", co.get("MOBILE_SETTING").deepCopy(),
                "notifications_mobile_setting", notiSettings(co, m));
    }

    /**
     * Query style (LoginActivity: values sent unencoded, so '+' stays '+') or path style
     * (LoginActivityISCity: /mobile_login?CO/user/pass/conn&device params, URLEncoder-encoded).
     * The username may also be the member id.
     */
    Object login(Req r) {
        String coCode, user, pass, connId;
        String first = r.rawQuery.split("&")[0];
        if (!r.q.containsKey("username") && first.contains("/")) {
            String[] p = (first + "///").split("/", -1);
            coCode = CompanyServer.pct(p[0], true);
            user = CompanyServer.pct(p[1], true).trim();
            pass = CompanyServer.pct(p[2], true);
            connId = CompanyServer.pct(p[3], true);
        } else {
            coCode = r.get("company_code");
            user = CompanyServer.pct(r.rawQ.getOrDefault("username", ""), false).trim();
            pass = CompanyServer.pct(r.rawQ.getOrDefault("password", ""), false);
            connId = r.get("conn_id");
        }
        JsonObject co = co(coCode);
        if (user.isEmpty() || pass.isEmpty()) throw fail("Please enter your username and password");
        JsonObject m = findByLogin(co, user);
        if (m == null || !pass.equals(str(m, "password"))) throw fail("Invalid username or password");
        if (str(m, "active").equals("0")) throw fail("This account is not active");
        return loggedIn(co, m, connId, "Login successful");
    }

    /** The company's languages; LoginActivityISCity asks before it has stored a member id (pref MemberID is empty). */
    Object languageOption(Req r) {
        JsonObject co = co(r.get("company_code"));
        if (!r.get("member_id").isEmpty()) member(co, r.get("member_id"));
        return ok("", "data", root.getAsJsonArray("languages").deepCopy());
    }

    /** Stores the member's language; member_id may be the member id or (as LoginActivity sends it) the username. */
    Object languageSubmit(Req r) {
        JsonObject m = findByLogin(co(r.get("company_code")), r.get("member_id"));
        if (m == null) throw fail("Unknown member " + r.get("member_id"));
        for (JsonObject l : list(root.getAsJsonArray("languages"))) {
            if (str(l, "lang_id").equalsIgnoreCase(r.get("lang_id"))) {
                m.addProperty("lang_id", str(l, "lang_id"));
                return ok(str(root, "lang_submit_desc"));
            }
        }
        throw fail("Unknown language " + r.get("lang_id"));
    }

    // ---------------------------------------------------------------- 3.6 - 3.14 wallets

    Object walletList(Req r) {
        JsonObject m = member(co(r.seg(0)), r.seg(1));
        JsonArray rows = new JsonArray();
        for (Entry<String, JsonElement> w : m.getAsJsonObject("wallets").entrySet()) {
            rows.add(obj("wallet_code", w.getKey(), "wallet_balance", money(balance(w.getValue().getAsJsonArray()))));
        }
        return ok("", "wallet_list", rows);
    }

    /** /wallet_statement/CO/MEM/W and /wallet_search/CO/MEM/W/text (text in date, description, amounts). */
    Object walletStatement(Req r, boolean search) {
        JsonObject co = co(r.seg(0));
        JsonArray tx = wallet(member(co, r.seg(1)), r.seg(2));
        String text = search ? r.rest(3) : "";
        JsonArray rows = new JsonArray();
        BigDecimal bal = BigDecimal.ZERO;
        for (JsonObject t : list(tx)) {
            bal = bal.add(num(t, "in")).subtract(num(t, "out"));
            String in = money(num(t, "in")), out = money(num(t, "out"));
            if (!has(str(t, "date") + " " + str(t, "desc") + " " + in + " " + out, text)) continue;
            rows.add(obj("trans_date", str(t, "date"), "trans_desc", str(t, "desc"), "trans_in_amt", in,
                    "trans_out_amt", out, "trans_balance_amt", money(bal)));
        }
        return ok("", search ? "wallet_trans_search" : "wallet_transaction", obj("data", rows),
                "wallet_statement_header", labels(co, "wallet_statement"));
    }

    /** /wallet_transfer/CO/MEM/W and /wallet_withdrawal/CO/MEM/W: header and footer HTML. */
    Object walletHtml(Req r, boolean transfer) {
        JsonObject co = co(r.seg(0));
        String w = r.seg(2).toUpperCase(Locale.ROOT);
        String bal = "<p>Balance : " + money(balance(wallet(member(co, r.seg(1)), w))) + "</p>";
        String name = str(co.getAsJsonObject("wallet_types"), w);
        JsonObject html = co.getAsJsonObject("html");
        if (transfer) {
            return ok("", "Transfer_HTML_header", "<p>Transfer from : " + w + " (" + name + ")</p>" + bal,
                    "Transfer_HTML_footer", arr(obj("wysiHTML_text", str(html, "transfer_footer"))));
        }
        // WithdrawActivity reads the wallet between "Wallet Type : " and the first "</".
        return ok("", "Withdrawal_HTML_header", "<p>Wallet Type : " + w + "</p><p>" + name + "</p>" + bal
                        + "<p>Minimum withdrawal : " + money(num(co, "withdrawal_min_amount")) + "</p>",
                "Withdrawal_HTML_footer", arr(obj("wysiHTML_text", str(html, "withdrawal_footer"))));
    }

    /** /wallet_transfer_(confirm|submit)/CONN/CO/MEM/TO/FROM_WALLET/TO_WALLET/AMOUNT/PIN */
    Object transfer(Req r, boolean submit) {
        JsonObject co = co(r.seg(1));
        JsonObject m = member(co, r.seg(2));
        String from = r.seg(4).toUpperCase(Locale.ROOT), toW = r.seg(5).toUpperCase(Locale.ROOT);
        JsonArray src = wallet(m, from);
        if (r.seg(3).isEmpty()) throw fail("Please enter the member ID to transfer to");
        JsonObject dest = find(co, r.seg(3));
        if (dest == null) throw fail("Member " + r.seg(3) + " not found");
        if (toW.isEmpty()) throw fail("Please choose the wallet to transfer to");
        JsonObject destWallets = dest.getAsJsonObject("wallets");
        if (co.getAsJsonObject("wallet_types").has(toW) && !destWallets.has(toW)) destWallets.add(toW, new JsonArray());
        JsonArray dst = wallet(dest, toW);
        if (src == dst) throw fail("Cannot transfer to the same wallet");
        BigDecimal amt = amount(r.seg(6));
        pin(m, r.seg(7));
        enough(src, from, amt);
        if (!submit) return ok(String.format("Transfer %s from %s to %s (%s)?", money(amt), from, id(dest), toW));
        record(src, "Transfer to " + id(dest) + " (" + toW + ")", BigDecimal.ZERO, amt);
        record(dst, "Transfer from " + id(m) + " (" + from + ")", amt, BigDecimal.ZERO);
        return ok("Transfer successful. " + from + " balance: " + money(balance(src)));
    }

    /** /wallet_withdrawal_(confirm|submit)/CONN/CO/MEM/WALLET/AMOUNT/PIN */
    Object withdraw(Req r, boolean submit) {
        JsonObject co = co(r.seg(1));
        JsonObject m = member(co, r.seg(2));
        String w = r.seg(3).toUpperCase(Locale.ROOT);
        JsonArray tx = wallet(m, w);
        BigDecimal amt = amount(r.seg(4)), min = num(co, "withdrawal_min_amount");
        if (amt.compareTo(min) < 0) throw fail("The minimum withdrawal is " + money(min));
        pin(m, r.seg(5));
        enough(tx, w, amt);
        if (!submit) return ok(String.format("Withdraw %s from %s?", money(amt), w));
        record(tx, "Withdrawal", BigDecimal.ZERO, amt);
        return ok("Withdrawal submitted. " + w + " balance: " + money(balance(tx)));
    }

    // ---------------------------------------------------------------- 3.15 - 3.18 sales, performance, bonus, sponsor

    /** /sales_order_list/CO/MEM and /sales_order_search/CO/MEM/text (text in date, doc no, amount). */
    Object salesOrders(Req r, boolean search) {
        JsonObject co = co(r.seg(0));
        JsonObject m = member(co, r.seg(1));
        String text = search ? r.rest(2) : "";
        JsonArray rows = new JsonArray();
        for (JsonObject s : list(m.getAsJsonArray("sales_orders"))) {
            String amt = money(num(s, "amount"));
            if (!has(str(s, "date") + " " + str(s, "docno") + " " + amt, text)) continue;
            rows.add(obj("sales_date", str(s, "date"), "sales_docno", str(s, "docno"), "sales_amt", amt,
                    "sales_bv", plain(num(s, "bv"))));
        }
        return ok("", "sales_order_header", labels(co, "sales_order"), "sales_order", obj("data", rows));
    }

    /** The member's sponsor group with personal (PS) and group (PGS) BV. */
    Object performance(Req r) {
        JsonObject co = co(r.seg(0));
        JsonObject m = member(co, r.seg(1));
        List<JsonObject> group = group(co, m);
        JsonArray rows = new JsonArray();
        for (JsonObject d : group) {
            rows.add(obj("downline_member_id", id(d), "downline_name", str(d, "full_name"), "downline_rank",
                    str(d, "rank"), "downline_ps", plain(ps(d)), "downline_pgs", plain(pgs(co, d))));
        }
        String html = "<html><body><p><b>" + Pages.esc(str(m, "full_name")) + "</b> (" + id(m) + ")</p><p>Rank : "
                + Pages.esc(str(m, "rank")) + "</p><p>Personal sales (BV) : " + plain(ps(m)) + "</p><p>Group sales (BV) : "
                + plain(pgs(co, m)) + "</p><p>Downlines : " + group.size() + "</p></body></html>";
        return ok("", "header_HTML", html, "performance_header", labels(co, "performance"), "performance_details", rows);
    }

    Object bonus(Req r) {
        JsonObject co = co(r.seg(0));
        JsonObject m = member(co, r.seg(1));
        JsonArray rows = new JsonArray();
        BigDecimal total = BigDecimal.ZERO;
        for (JsonObject b : list(m.getAsJsonArray("bonuses"))) {
            rows.add(obj("bonus_name", str(b, "bonus_name"), "bonus_amt", money(num(b, "bonus_amt"))));
            total = total.add(num(b, "bonus_amt"));
        }
        String html = "<html><body><p><b>" + Pages.esc(str(m, "full_name")) + "</b> (" + id(m)
                + ")</p><p>Total bonus : " + money(total) + "</p></body></html>";
        return ok("", "header_HTML", html, "bonus_header", labels(co, "bonus"), "bonus_details", rows);
    }

    /** /sponsor_list/CO/MEM and /sponsor_search/CO/MEM/text: direct downlines (text in id, name, join date). */
    Object sponsors(Req r, boolean search) {
        JsonObject co = co(r.seg(0));
        JsonObject m = member(co, r.seg(1));
        String text = search ? r.rest(2) : "";
        JsonArray rows = new JsonArray();
        for (JsonObject d : directs(co, m)) {
            if (!has(id(d) + " " + str(d, "full_name") + " " + str(d, "join_date"), text)) continue;
            rows.add(obj("downline_join_date", str(d, "join_date"), "downline_member_id", id(d),
                    "downline_name", str(d, "full_name"), "downline_current_personal_bv", plain(ps(d))));
        }
        return ok("", "sponsor_header", labels(co, "sponsor"), "sponsor", obj("data", rows));
    }

    // ---------------------------------------------------------------- 3.19 registration

    Object registration(Req r) {
        JsonObject co = co(r.seg(0));
        member(co, r.seg(1));
        JsonObject reg = co.getAsJsonObject("registration");
        JsonArray places = new JsonArray();
        for (JsonElement p : reg.getAsJsonArray("placement_types")) places.add(obj("placement_type_code", p.getAsString()));
        return ok("", "registration_type", arr(obj("registration_type", str(reg, "registration_type"))),
                "HTML_footer", arr(obj("wysiHTML_text", str(co.getAsJsonObject("html"), "registration_footer"))),
                "placement_type", places, "package_type", reg.getAsJsonArray("packages").deepCopy());
    }

    /** True when d is m or in m's sponsor group. */
    static boolean inGroup(JsonObject co, JsonObject m, JsonObject d) {
        for (int hops = 0; d != null && hops < 1000; hops++) {
            if (id(d).equalsIgnoreCase(id(m))) return true;
            d = find(co, str(d, "sponsor_id"));
        }
        return false;
    }

    static boolean emailTaken(JsonObject co, String email) {
        for (JsonObject d : all(co)) {
            if (str(d, "email_id").equalsIgnoreCase(email) || str(d, "username").equalsIgnoreCase(email)) return true;
        }
        return false;
    }

    /**
     * /registration_(confirm|submit)/CONN/CO/MEM/EMAIL/MOBILE/NAME/PLACEMENT_TYPE/PLACEMENT_ID/PACKAGE/PIN/PAY.
     * MEM is the sponsor; PLACEMENT_TYPE "UNILEVEL" places under the sponsor, L/R under a member of
     * the sponsor's group on a free side. PAY "1" pays the package from the registration pay wallet
     * (EW); "0" leaves it to be paid at a stockist. The new member logs in with the e-mail address.
     */
    Object register(Req r, boolean submit) {
        JsonObject co = co(r.seg(1));
        JsonObject sponsor = member(co, r.seg(2));
        JsonObject reg = co.getAsJsonObject("registration");
        String email = r.seg(3), mobile = r.seg(4), name = r.seg(5), side = r.seg(6).toUpperCase(Locale.ROOT);
        if (email.isEmpty()) throw fail("Please enter the e-mail address");
        if (!email.matches(EMAIL)) throw fail("Invalid e-mail address");
        if (emailTaken(co, email)) throw fail("The e-mail address " + email + " is already registered");
        if (mobile.isEmpty()) throw fail("Please enter the mobile number");
        if (!mobile.matches("\\+?[0-9][0-9 -]{5,19}")) throw fail("Invalid mobile number");
        if (name.isEmpty()) throw fail("Please enter the name");
        JsonObject upline = sponsor;
        String where = "unilevel";
        if (side.equals("UNILEVEL")) {
            side = "";
        } else {
            if (!reg.getAsJsonArray("placement_types").contains(new JsonPrimitive(side))) {
                throw fail("Please choose a placement type");
            }
            if (r.seg(7).isEmpty()) throw fail("Please enter the placement member ID");
            upline = find(co, r.seg(7));
            if (upline == null) throw fail("Placement member " + r.seg(7) + " not found");
            if (!inGroup(co, sponsor, upline)) throw fail("Placement member " + id(upline) + " is not in your group");
            for (JsonObject d : all(co)) {
                if (str(d, "placement_id").equalsIgnoreCase(id(upline)) && str(d, "placement_side").equals(side)) {
                    throw fail("Position " + side + " under " + id(upline) + " is already taken");
                }
            }
            where = "placement " + side + " of " + id(upline);
        }
        JsonObject pkg = null;
        for (JsonObject p : list(reg.getAsJsonArray("packages"))) {
            if (str(p, "package_type_code").equalsIgnoreCase(r.seg(8))) pkg = p;
        }
        if (pkg == null) throw fail("Please choose a package");
        pin(sponsor, r.seg(9));
        boolean pay = r.seg(10).equals("1");
        String payWallet = str(reg, "pay_wallet");
        BigDecimal amt = num(pkg, "package_type_amt");
        if (pay) enough(wallet(sponsor, payWallet), payWallet, amt);
        if (!submit) {
            return ok(String.format("Register %s (%s) under %s, %s, package %s (%s), %s?", name, email, id(sponsor),
                    where, str(pkg, "package_type_desc"), money(amt), pay ? "paid from " + payWallet : "to be paid at a stockist"));
        }
        JsonObject m = newMember(co, email.toLowerCase(Locale.ROOT), name, email, mobile, "MEMBER");
        put(m, "sponsor_id", id(sponsor), "placement_id", id(upline), "placement_side", side,
                "lang_id", str(sponsor, "lang_id"), "PIN", String.format("%04d", random.nextInt(10000)));
        m.getAsJsonArray("sales_orders").add(obj("date", today(), "docno", "REG-" + id(m), "amount", amt,
                "bv", num(pkg, "package_type_bv")));
        if (pay) {
            record(wallet(sponsor, payWallet), "Registration of " + id(m) + " (" + str(pkg, "package_type_desc") + ")",
                    BigDecimal.ZERO, amt);
        }
        return ok(String.format("Registration successful. Member ID %s, username %s, password %s, PIN %s",
                id(m), str(m, "username"), str(m, "password"), str(m, "PIN")),
                "new_member", obj("member_id", id(m), "username", str(m, "username"), "password", str(m, "password"),
                        "PIN", str(m, "PIN")));
    }

    /** Adds a member with the next member id, a random password, empty wallets and no orders. */
    JsonObject newMember(JsonObject co, String username, String name, String email, String mobile, String signUpType) {
        String prefix = code(co);
        int max = 0;
        for (JsonObject d : all(co)) {
            String n = id(d).substring(Math.min(prefix.length(), id(d).length()));
            if (id(d).startsWith(prefix) && n.matches("\\d{1,9}")) max = Math.max(max, Integer.parseInt(n));
        }
        String mid = String.format("%s%04d", prefix, max + 1);
        String chars = "abcdefghjkmnpqrstuvwxyz23456789";
        StringBuilder pw = new StringBuilder();
        for (int i = 0; i < 8; i++) pw.append(chars.charAt(random.nextInt(chars.length())));
        JsonObject wallets = new JsonObject();
        for (String w : co.getAsJsonObject("wallet_types").keySet()) wallets.add(w, new JsonArray());
        JsonObject m = obj("member_id", mid, "mobile_user_id", String.valueOf(members(co).size() + 1), "sign_up_type", signUpType,
                "username", username, "password", pw, "PIN", "", "full_name", name, "display_name", name.split(" ")[0],
                "email_id", email, "mobile_no", mobile, "join_date", today(),
                "activation_code", String.format("ACT-%06d", random.nextInt(1000000)), "lang_id", "EN", "rank", "Member",
                "sponsor_id", "", "placement_id", "", "placement_side", "", "wallets", wallets,
                "sales_orders", new JsonArray(), "bonuses", new JsonArray());
        members(co).add(mid, m);
        return m;
    }

    // ---------------------------------------------------------------- 3.20 - 3.21b gallery

    /** /gallery_list and /gallery_search (search_str matched in the title): newest first; none = err_id "1". */
    Object galleryList(Req r, boolean search) {
        JsonObject co = co(r.get("company_code"));
        JsonObject m = member(co, r.get("member_id").replace(" ", ""));
        String menuId = r.get("menu_id");
        boolean known = false;
        for (JsonObject x : list(co.getAsJsonArray("menu"))) {
            known |= str(x, "menu_id").equals(menuId) && str(x, "menu_type").equalsIgnoreCase("Gallery");
        }
        if (!known) throw fail("Unknown gallery menu " + menuId);
        String text = search ? r.get("search_str") : "";
        List<JsonObject> items = new ArrayList<>();
        for (Entry<String, JsonElement> e : co.getAsJsonObject("gallery_items").entrySet()) {
            JsonObject it = e.getValue().getAsJsonObject();
            if (!str(it, "menu_id").equals(menuId) || !has(str(it, "menu_item_title"), text)) continue;
            items.add(obj("menu_item_id", e.getKey(), "menu_item_code", str(it, "menu_item_code"),
                    "menu_item_date", str(it, "menu_item_date"), "menu_item_title", str(it, "menu_item_title"),
                    "count_new", seen(co, m, e.getKey()) ? "0" : "1"));
        }
        items.sort(Comparator.comparing((JsonObject o) -> str(o, "menu_item_date")).reversed());
        return put(items.isEmpty() ? err("No record found") : ok(""), "gallery_items", arr(items));
    }

    JsonObject item(JsonObject co, String itemId) {
        JsonElement e = co.getAsJsonObject("gallery_items").get(itemId);
        if (e == null) throw fail("Item " + itemId + " not found");
        return e.getAsJsonObject();
    }

    boolean attending(JsonObject co, JsonObject m, String itemId) {
        JsonElement a = co.getAsJsonObject("attendance").get(itemId);
        return a != null && a.getAsJsonObject().has(id(m));
    }

    /** One item with its buttons and media; marks it as seen by the member. */
    Object galleryView(Req r) {
        JsonObject co = co(r.get("company_code"));
        JsonObject m = member(co, r.get("member_id"));
        String itemId = r.get("menu_item_id");
        JsonObject it = item(co, itemId);
        JsonObject views = co.getAsJsonObject("gallery_views");
        if (!views.has(id(m))) views.add(id(m), new JsonArray());
        if (!seen(co, m, itemId)) views.getAsJsonArray(id(m)).add(itemId);

        JsonObject x = obj("menu_item_id", itemId);
        for (String k : ITEM_KEYS) x.addProperty(k, str(it, k));
        for (String k : new String[]{"eMail_to_contact_flag", "call_to_contact_flag", "add_to_calendar_flag",
                "view_to_map_flag", "attend_flag"}) fill(x, k, "0");
        fill(x, "template_gallery_detail",
                str(co.getAsJsonObject("MOBILE_STYLE").getAsJsonObject("template_gallery_detail"), "setting_val_1"));
        x.addProperty("attending", attending(co, m, itemId) ? "1" : "0");
        JsonArray buttons = new JsonArray(), details = new JsonArray();
        for (JsonObject b : list(it.has("buttons") ? it.getAsJsonArray("buttons") : new JsonArray())) {
            JsonObject y = b.deepCopy();
            fill(y, "button_font_color", "#FFFFFF");
            fill(y, "button_bg_color", str(co.getAsJsonObject("company"), "header_bg_color"));
            fill(y, "disable", "1");
            buttons.add(y);
        }
        for (JsonObject d : list(it.has("details") ? it.getAsJsonArray("details") : new JsonArray())) {
            JsonObject y = d.deepCopy();
            for (String k : new String[]{"menu_sub_item_type", "menu_sub_item_link", "menu_sub_item_thumbnail",
                    "menu_sub_item_title", "menu_sub_item_code", "menu_sub_item_date"}) fill(y, k, "");
            for (String k : new String[]{"show_download", "show_send", "show_share", "show_copy"}) {
                y.addProperty(k, y.has(k) ? y.get(k).getAsInt() : 1);
            }
            details.add(y);
        }
        return ok("", "gallery_items", arr(x), "gallery_items_button", buttons, "gallery_details", details);
    }

    /** Records the member's attendance (attendants: the number coming, required). */
    Object attend(Req r) {
        JsonObject co = co(r.get("company_code"));
        JsonObject m = member(co, r.get("member_id"));
        String itemId = r.get("menu_item_id");
        if (!str(item(co, itemId), "attend_flag").equals("1")) throw fail("This item does not take attendance");
        if (attending(co, m, itemId)) throw fail("You have already submitted your attendance");
        int n = r.get("attendants").matches("\\d{1,3}") ? Integer.parseInt(r.get("attendants")) : 0;
        if (n < 1) throw fail("Please enter the number of attendants");
        JsonObject att = co.getAsJsonObject("attendance");
        if (!att.has(itemId)) att.add(itemId, new JsonObject());
        att.getAsJsonObject(itemId).addProperty(id(m), n);
        return ok("Attendance submitted");
    }

    // ---------------------------------------------------------------- photo, contact, feedback, settings, stockists

    static String ext(byte[] f) {
        if (f.length > 2 && (f[0] & 0xff) == 0xff && (f[1] & 0xff) == 0xd8) return "jpg";
        if (f.length > 3 && (f[0] & 0xff) == 0x89 && f[1] == 'P' && f[2] == 'N' && f[3] == 'G') return "png";
        if (f.length > 3 && f[0] == '%' && f[1] == 'P' && f[2] == 'D' && f[3] == 'F') return "pdf";
        return "bin";
    }

    /** Keeps an uploaded file and answers its URL on this server. */
    String store(String folder, String name, byte[] f) {
        String path = "/files/" + folder + "/" + name + "_" + (uploads.size() + 1) + "." + ext(f);
        uploads.put(path, f);
        return url(path);
    }

    /** POST multipart: uploadedfile (JPEG or PNG), company_code, member_id. */
    Object photoUpload(Req r) {
        JsonObject co = co(r.get("company_code"));
        JsonObject m = member(co, r.get("member_id"));
        byte[] f = r.files.get("uploadedfile");
        if (f == null || f.length == 0) throw fail("No picture received");
        if (!ext(f).equals("jpg") && !ext(f).equals("png")) throw fail("The picture must be a JPEG or PNG image");
        m.addProperty("profile_pic_path", store("profile", id(m), f));
        return ok("Photo upload success!", "profile_pic_path", str(m, "profile_pic_path"));
    }

    Object contactUs(Req r) {
        JsonObject co = co(r.get("company_code"));
        member(co, r.get("member_id"));
        JsonArray rows = new JsonArray();
        for (JsonObject c : list(co.getAsJsonArray("contact_us"))) {
            rows.add(obj("contact_title", str(c, "contact_title"), "contact_address", str(c, "contact_address"),
                    "contact_phone", str(c, "contact_phone"), "contact_email", str(c, "contact_email"),
                    "contact_website", str(c, "contact_website")));
        }
        return ok("", "contact_us", rows);
    }

    /** GET /feedback_submit?... or POST multipart /feedback_submit_upload (same fields + uploadedfile). */
    Object feedback(Req r) {
        JsonObject co = co(r.get("company_code"));
        JsonObject m = member(co, r.get("member_id"));
        if (r.get("message").isEmpty()) throw fail("Please enter your feedback");
        byte[] f = r.files.get("uploadedfile");
        String file = f == null || f.length == 0 ? "" : store("feedback", id(m), f);
        co.getAsJsonArray("feedback").add(obj("member_id", id(m), "subject", r.get("subject"),
                "message", r.get("message"), "date", now(), "attachment", file));
        return ok("Thank you for your feedback", "attachment", file);
    }

    /** /setting_submit?company_code&member_id&conn_id&<notification_code>=0|1... */
    Object settingSubmit(Req r) {
        JsonObject co = co(r.get("company_code"));
        JsonObject m = member(co, r.get("member_id"));
        Map<String, String> changes = new HashMap<>();
        for (JsonObject n : list(co.getAsJsonArray("notifications_mobile_setting"))) {
            String code = str(n, "notification_code");
            if (!r.q.containsKey(code)) continue;
            if (!r.get(code).matches("[01]")) throw fail("Invalid value for " + code);
            changes.put(code, r.get(code));
        }
        changes.forEach(m::addProperty);
        return ok("Settings saved", "notifications_mobile_setting", notiSettings(co, m));
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(h));
    }

    /** Stockists nearest first, distance in km ("%.2f"); without a valid lat/long: stored order, distance "". */
    Object stockists(Req r) {
        JsonObject co = co(r.get("company_code"));
        member(co, r.get("member_id"));
        boolean where = r.get("lat").matches("-?\\d+(\\.\\d+)?") && r.get("long").matches("-?\\d+(\\.\\d+)?");
        List<JsonObject> rows = new ArrayList<>();
        Map<JsonObject, Double> dist = new HashMap<>();
        for (JsonObject s : list(co.getAsJsonArray("stockists"))) {
            double d = where ? km(Double.parseDouble(r.get("lat")), Double.parseDouble(r.get("long")),
                    num(s, "latitude").doubleValue(), num(s, "longitude").doubleValue()) : 0;
            JsonObject row = new JsonObject();
            for (String k : new String[]{"center_name", "address1", "address2", "telephone", "mobile",
                    "latitude", "longitude"}) row.addProperty(k, str(s, k));
            rows.add(put(row, "url_profile", url("/stockist_profile?company_code=" + code(co) + "&id=" + str(s, "id")),
                    "distance", where ? String.format(Locale.ROOT, "%.2f", d) : "", "unit", "km"));
            dist.put(row, d);
        }
        rows.sort(Comparator.comparing(dist::get));
        return ok("", "stockist", arr(rows));
    }

    // ---------------------------------------------------------------- 3.24 activation and sign-up

    /** /activation?company_code&member_id&username&activation_code&conn_id&facebook_id&... */
    Object activation(Req r) {
        JsonObject co = co(r.get("company_code"));
        if (r.get("member_id").isEmpty() || r.get("username").isEmpty() || r.get("activation_code").isEmpty()) {
            throw fail("Please fill up all field");
        }
        JsonObject m = find(co, r.get("member_id"));
        if (m == null) throw fail("Member ID " + r.get("member_id") + " not found");
        if (!str(m, "username").equalsIgnoreCase(r.get("username"))) throw fail("The username does not match the member ID");
        if (!str(m, "activation_code").equalsIgnoreCase(r.get("activation_code"))) throw fail("Invalid activation code");
        m.addProperty("activated", "1");
        if (!r.get("facebook_id").isEmpty()) m.addProperty("facebook_id", r.get("facebook_id"));
        return loggedIn(co, m, r.get("conn_id"), "Account activated");
    }

    /**
     * /sign_up_submit?company_code&username&name&sign_up_type=EMAIL|FACEBOOK&social_id&...&email_id
     * &mobile_number&lang_id&password&conn_id. EMAIL: the username (or, when empty, the e-mail) and
     * password then log in with /mobile_login. FACEBOOK: a known social_id logs that member in.
     */
    Object signUp(Req r) {
        JsonObject co = co(r.get("company_code"));
        String type = r.get("sign_up_type").isEmpty() ? "EMAIL" : r.get("sign_up_type").toUpperCase(Locale.ROOT);
        String email = r.get("email_id"), pass = r.q.getOrDefault("password", "");
        String username = r.get("username").replace('_', ' ').trim(), name = r.get("name").replace('_', ' ').trim();
        JsonObject m;
        if (type.equals("FACEBOOK")) {
            String social = r.get("social_id");
            if (social.isEmpty() || social.equals("null")) throw fail("Facebook account is missing");
            for (JsonObject d : all(co)) {
                if (str(d, "facebook_id").equals(social)) return loggedIn(co, d, r.get("conn_id"), "Login successful");
            }
            if (username.isEmpty()) username = email.isEmpty() ? "fb" + social : email;
            if (findByLogin(co, username) != null) throw fail("The username " + username + " is already taken");
            m = newMember(co, username, name.isEmpty() ? username : name, email, r.get("mobile_number"), "FACEBOOK");
            put(m, "facebook_id", social, "fb_locale", r.get("social_locale"), "fb_gender", r.get("social_gender"),
                    "fb_url", r.get("social_link"));
        } else if (type.equals("EMAIL")) {
            if (!email.matches(EMAIL)) throw fail("Please enter a valid e-mail address");
            if (pass.trim().length() < 6) throw fail("The password must have at least 6 characters");
            if (username.isEmpty()) username = email.toLowerCase(Locale.ROOT);
            if (emailTaken(co, email) || findByLogin(co, username) != null) {
                throw fail("This e-mail address or username is already registered");
            }
            m = newMember(co, username, name.isEmpty() ? email.split("@")[0] : name, email, r.get("mobile_number"), "EMAIL");
            m.addProperty("password", pass);
        } else {
            throw fail("Unknown sign up type " + type);
        }
        if (!langLabel(r.get("lang_id")).isEmpty()) m.addProperty("lang_id", r.get("lang_id").toUpperCase(Locale.ROOT));
        return put(loggedIn(co, m, r.get("conn_id"), "Sign up successful"),
                "user", arr(obj("company_code", code(co), "member_id", id(m), "username", str(m, "username"))));
    }

    /** Gives each member its id, as the seed keys them by it. */
    void index() {
        for (Entry<String, JsonElement> c : root.getAsJsonObject("companies").entrySet()) {
            for (Entry<String, JsonElement> m : members(c.getValue().getAsJsonObject()).entrySet()) {
                m.getValue().getAsJsonObject().addProperty("member_id", m.getKey());
            }
        }
    }
}
