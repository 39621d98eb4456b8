// Stands in for the bank's server, which can't be had here: a small HTTP server on this machine that
// answers the app's config call and its transactions from the data in stubs/bank/bank-data.json.
package bank;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in bank server. Paths: GET /config (the app's "MG" call), POST /tran (the transactions,
 * form field JSONData), and the plain pages /portal, /find-id, /find-pw.
 *
 * Dates in the data file are relative to the day the server starts: "T-n" is n days before today but
 * never before the 1st of this month (so this month has rows on any day), "M-k/d" is day d of the
 * month k months back (clamped to that month, and to today). Rows of a "generate" entry are made at
 * load from its rule. Balances are worked back from each account's CUR_AMT.
 */
public class BankServer {

    /** The data file beside this class, relative to the project directory. */
    public static final File DEFAULT_DATA_FILE = new File("stubs/bank/bank-data.json");

    /** The text the app hands to AesUtils.encryptFromRandomKey when ENC_YN is "Y". */
    static final String KEY_TEXT = "ComTran";
    static final String NORMAL = "정상";
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HHmmss");

    final JSONObject config;
    final JSONArray users;
    final JSONArray companies;
    final JSONArray accounts;
    final List<JSONObject> transactions = new ArrayList<>();

    HttpServer server;
    int port = -1;

    public BankServer() throws IOException {
        this(DEFAULT_DATA_FILE);
    }

    public BankServer(File dataFile) throws IOException {
        String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        try {
            JSONObject data = new JSONObject(text);
            LocalDate today = LocalDate.now();
            config = data.getJSONObject("config");
            users = data.getJSONArray("users");
            companies = data.getJSONArray("companies");
            accounts = data.getJSONArray("accounts");
            for (int i = 0; i < accounts.length(); i++) {
                JSONObject acct = accounts.getJSONObject(i);
                LocalDateTime checked = LocalDateTime.now().minusMinutes(acct.optLong("LAGT_MIN_AGO"));
                acct.put("LAGT_DT", checked.format(DAY) + checked.format(TIME));
                if (!acct.has("REAL_AMT")) acct.put("REAL_AMT", acct.getLong("CUR_AMT"));
            }
            JSONArray rows = data.optJSONArray("transactions");
            for (int i = 0; rows != null && i < rows.length(); i++) {
                JSONObject row = new JSONObject(rows.getJSONObject(i).toString());
                row.put("TRN_DT", resolveDay(row.getString("DAY"), today).format(DAY));
                row.remove("DAY");
                transactions.add(row);
            }
            JSONArray rules = data.optJSONArray("generate");
            for (int i = 0; rules != null && i < rules.length(); i++) {
                generate(rules.getJSONObject(i), today);
            }
            for (int i = 0; i < accounts.length(); i++) {
                numberRows(accounts.getJSONObject(i));
            }
        } catch (JSONException e) {
            throw new IOException("bad data file " + dataFile + ": " + e.getMessage(), e);
        }
    }

    // ---------------------------------------------------------------- loading

    static LocalDate resolveDay(String spec, LocalDate today) throws JSONException {
        if (spec.startsWith("T-")) {
            LocalDate day = today.minusDays(Integer.parseInt(spec.substring(2)));
            LocalDate first = today.withDayOfMonth(1);
            return day.isBefore(first) ? first : day;
        }
        if (spec.startsWith("M-") && spec.indexOf('/') > 0) {
            int slash = spec.indexOf('/');
            LocalDate month = today.minusMonths(Integer.parseInt(spec.substring(2, slash))).withDayOfMonth(1);
            int day = Math.min(Integer.parseInt(spec.substring(slash + 1)), month.lengthOfMonth());
            LocalDate date = month.withDayOfMonth(Math.max(1, day));
            return date.isAfter(today) ? today : date;
        }
        throw new JSONException("unknown day " + spec);
    }

    /**
     * Row i (0 = the latest) falls on "T-(i * days / count)", at start + i * minutes (within ten hours
     * of the start); every depositEvery-th row is a deposit, the others withdrawals; the amount grows
     * by step over five rows and the counterpart name goes round the list.
     */
    void generate(JSONObject rule, LocalDate today) throws JSONException {
        int count = rule.getInt("count");
        int days = rule.getInt("days");
        LocalTime start = LocalTime.parse(rule.getString("start"), TIME);
        int every = rule.getInt("depositEvery");
        for (int i = 0; i < count; i++) {
            JSONObject kind = rule.getJSONObject(i % every == 0 ? "deposit" : "withdrawal");
            JSONArray names = kind.getJSONArray("ABS_TXT");
            long amount = kind.getLong("amount") + kind.getLong("step") * (i % 5);
            JSONObject row = new JSONObject();
            row.put("FNNC_UNQ_NO", rule.getString("FNNC_UNQ_NO"));
            row.put("TRN_DT", resolveDay("T-" + (i * days / count), today).format(DAY));
            row.put("TRN_TIME", start.plusMinutes((long) i * rule.getInt("minutes") % 600).format(TIME));
            row.put("INOT_DSNC", kind.getString("INOT_DSNC"));
            row.put("ABS_TXT", names.getString(i % names.length()));
            row.put("TRN_PST", kind.optString("TRN_PST"));
            row.put(i % every == 0 ? "DPS_AMT" : "WDR_AMT", amount);
            transactions.add(row);
        }
    }

    /** Gives the account's rows their serial number within the day and works the balances back from CUR_AMT. */
    void numberRows(JSONObject acct) throws JSONException {
        List<JSONObject> rows = rowsOf(List.of(acct.getString("FNNC_UNQ_NO")));
        rows.sort(Comparator.comparing((JSONObject r) -> r.optString("TRN_DT") + r.optString("TRN_TIME")));
        String day = "";
        int serial = 0;
        for (JSONObject row : rows) {
            serial = row.getString("TRN_DT").equals(day) ? serial + 1 : 1;
            day = row.getString("TRN_DT");
            row.put("TRN_SRNO", String.valueOf(serial));
        }
        long balance = acct.getLong("CUR_AMT");
        for (int i = rows.size() - 1; i >= 0; i--) {
            JSONObject row = rows.get(i);
            row.put("BALANCE", balance);
            balance = balance - row.optLong("DPS_AMT") + row.optLong("WDR_AMT");
        }
    }

    // ---------------------------------------------------------------- running

    /** Starts on localhost; port 0 takes any free port. Returns the port it listens on. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/config", this::handleConfig);
        server.createContext("/tran", this::handleTran);
        server.createContext("/portal", ex -> handlePage(ex, "포털"));
        server.createContext("/find-id", ex -> handlePage(ex, "아이디 찾기"));
        server.createContext("/find-pw", ex -> handlePage(ex, "비밀번호 찾기"));
        server.createContext("/", ex -> send(ex, 404, "text/plain; charset=utf-8", "no such page: " + ex.getRequestURI()));
        server.start();
        this.port = server.getAddress().getPort();
        return this.port;
    }

    public int getPort() {
        return port;
    }

    public void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File data = args.length > 1 ? new File(args[1]) : DEFAULT_DATA_FILE;
        BankServer bank = new BankServer(data);
        bank.start(port);
        System.out.println("bank stand-in: http://localhost:" + bank.getPort() + "/config (data " + data + ")");
    }

    // ---------------------------------------------------------------- HTTP

    String baseUrl(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return "http://" + (host == null || host.isEmpty() ? "localhost:" + port : host);
    }

    void handleConfig(HttpExchange ex) throws IOException {
        try {
            JSONObject row;
            synchronized (this) {
                row = new JSONObject(config.toString());
            }
            String base = baseUrl(ex);
            row.put("c_site_url", base + "/tran");
            row.put("c_portal_url", base + "/portal");
            row.put("c_forget_id_url", base + "/find-id");
            row.put("c_forget_pw_url", base + "/find-pw");
            JSONObject resp = new JSONObject();
            resp.put("_tran_res_data", new JSONArray().put(row));
            sendJson(ex, new JSONObject().put("RESP_DATA", resp));
        } catch (JSONException e) {
            send(ex, 500, "text/plain; charset=utf-8", e.toString());
        }
    }

    void handleTran(HttpExchange ex) throws IOException {
        if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
            send(ex, 405, "text/plain; charset=utf-8", "POST the form field JSONData");
            return;
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        JSONObject answer;
        try {
            JSONObject envelope = new JSONObject(form.getOrDefault("JSONData", ""));
            JSONObject req;
            Object data = envelope.opt("REQ_DATA");
            if ("Y".equals(envelope.optString("ENC_YN"))) req = new JSONObject(decrypt(String.valueOf(data)));
            else if (data instanceof JSONObject) req = (JSONObject) data;
            else req = new JSONObject(data == null ? "{}" : data.toString());
            synchronized (this) {
                answer = answer(envelope.optString("SVC_CD"), req);
            }
        } catch (JSONException | GeneralSecurityException | IllegalArgumentException e) {
            answer = refusal("9000", "요청을 읽을 수 없습니다: " + e.getMessage());
        }
        try {
            sendJson(ex, new JSONObject().put("RESP_DATA", answer));
        } catch (JSONException e) {
            send(ex, 500, "text/plain; charset=utf-8", e.toString());
        }
    }

    void handlePage(HttpExchange ex, String title) throws IOException {
        String path = ex.getRequestURI().toString().replace("&", "&amp;").replace("<", "&lt;");
        send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1><p>" + path + "</p></body></html>");
    }

    static void sendJson(HttpExchange ex, JSONObject json) throws IOException {
        send(ex, 200, "text/plain; charset=utf-8", URLEncoder.encode(json.toString(), StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Reverses AesUtils.encryptFromRandomKey: key = 11 characters of SHA-256(KEY_TEXT) in hex, zero-padded to 16 bytes. */
    static String decrypt(String hex) throws GeneralSecurityException {
        if (hex.length() % 2 != 0) throw new IllegalArgumentException("odd hex length");
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16), lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) throw new IllegalArgumentException("not hex text");
            data[i] = (byte) (hi * 16 + lo);
        }
        StringBuilder digest = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(KEY_TEXT.getBytes(StandardCharsets.UTF_8))) {
            digest.append(String.format("%02X", b));
        }
        byte[] key = new byte[16];
        byte[] text = digest.substring(4, 15).getBytes(StandardCharsets.UTF_8);
        System.arraycopy(text, 0, key, 0, text.length);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- transactions

    static JSONObject refusal(String code, String message) {
        try {
            return new JSONObject().put("RSLT_CD", code).put("RSLT_MSG", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject ok() throws JSONException {
        return new JSONObject().put("RSLT_CD", "0000").put("RSLT_MSG", "정상 처리되었습니다.");
    }

    static final List<String> SERVICES = List.of("mob_login", "bank_0003_r03", "bank_0003_c02", "mob_set_r001",
            "mob_set_c001", "mob_main01_r001", "mob_main02_r001", "mob_main01_c001", "mob_main05_r001", "mob_main04_c001");

    JSONObject answer(String svc, JSONObject req) throws JSONException {
        if (!SERVICES.contains(svc)) return refusal("9999", "지원하지 않는 서비스입니다(" + svc + ").");
        if (svc.equals("mob_login")) return login(req);
        JSONObject user = find(users, "USER_ID", req.optString("USER_ID"));
        if (user == null) return refusal("8001", "사용자 정보가 없습니다. 다시 로그인해 주세요.");
        if (svc.startsWith("bank_0003_") || svc.startsWith("mob_set_")) {
            boolean alert = svc.startsWith("mob_set_");
            if (svc.endsWith("r001") || svc.endsWith("r03")) return readSettings(user.getJSONObject("settings"), alert);
            return keepSettings(user, req, alert);
        }
        String inttId = req.optString("USE_INTT_ID");
        if (find(user.getJSONArray("USE_INTT_REC"), "USE_INTT_ID", inttId) == null) {
            return refusal("8002", "이용기관 정보가 올바르지 않습니다(" + inttId + ").");
        }
        List<JSONObject> accts = new ArrayList<>();
        for (int i = 0; i < accounts.length(); i++) {
            if (accounts.getJSONObject(i).getString("USE_INTT_ID").equals(inttId)) accts.add(accounts.getJSONObject(i));
        }
        switch (svc) {
            case "mob_main01_r001":
                return summary(user, accts);
            case "mob_main02_r001":
                return accountList(accts);
            case "mob_main01_c001":
                return refresh(req, accts);
            case "mob_main05_r001":
                return history(req, accts);
            default:
                return keepMemo(req, accts);
        }
    }

    JSONObject login(JSONObject req) throws JSONException {
        JSONObject user = find(users, "USER_ID", req.optString("USER_ID"));
        if (user == null || !user.getString("USER_PWD").equals(req.optString("USER_PWD"))) {
            return refusal("5510", "아이디 또는 비밀번호가 일치하지 않습니다.");
        }
        if ("Y".equals(user.optString("PWD_CHG_YN"))) {
            return refusal("5555", "비밀번호를 변경하셔야 합니다. 비밀번호 변경 화면으로 이동합니다.");
        }
        if (req.has("DVC_TOKEN")) user.put("DVC_TOKEN", req.optString("DVC_TOKEN"));
        JSONArray rec = new JSONArray();
        JSONArray links = user.getJSONArray("USE_INTT_REC");
        for (int i = 0; i < links.length(); i++) {
            JSONObject link = links.getJSONObject(i);
            JSONObject company = find(companies, "USE_INTT_ID", link.getString("USE_INTT_ID"));
            rec.put(new JSONObject().put("USE_INTT_ID", link.getString("USE_INTT_ID"))
                    .put("MAIN_YN", link.optString("MAIN_YN", "N"))
                    .put("BSNN_NO", company == null ? "" : company.getString("BSNN_NO"))
                    .put("BSNN_NM", company == null ? "" : company.getString("BSNN_NM")));
        }
        return ok().put("USER_ID", user.getString("USER_ID")).put("USER_NM", user.getString("USER_NM"))
                .put("USE_INTT_REC", rec);
    }

    static final String[] LIMIT_KEYS = {"MOB_USE_YN", "NTFY_LMTN_USE_YN", "NTFY_LMTN_STTK", "NTFY_LMTN_FNTK"};

    JSONObject readSettings(JSONObject settings, boolean alert) throws JSONException {
        JSONObject out = ok();
        for (String key : alert ? new String[] {"ALST_YN"} : LIMIT_KEYS) out.put(key, settings.optString(key));
        return out;
    }

    JSONObject keepSettings(JSONObject user, JSONObject req, boolean alert) throws JSONException {
        JSONObject settings = user.getJSONObject("settings");
        for (String key : alert ? new String[] {"ALST_YN"} : LIMIT_KEYS) {
            if (req.has(key)) settings.put(key, req.optString(key));
        }
        if (alert && req.has("DVC_TOKEN")) user.put("DVC_TOKEN", req.optString("DVC_TOKEN"));
        return readSettings(settings, alert);
    }

    JSONObject summary(JSONObject user, List<JSONObject> accts) throws JSONException {
        String latest = "";
        long total = 0;
        StringBuilder failed = new StringBuilder();
        List<String> ids = new ArrayList<>();
        for (JSONObject acct : accts) {
            ids.add(acct.getString("FNNC_UNQ_NO"));
            if (acct.getString("LAGT_DT").compareTo(latest) > 0) latest = acct.getString("LAGT_DT");
            total += acct.getLong("CUR_AMT");
            if (!NORMAL.equals(acct.optString("LAGT_RSLT"))) {
                if (failed.length() > 0) failed.append("\n");
                failed.append(acct.getString("BANK_NM")).append(" ").append(acct.getString("ACCT_NO"));
                if (!acct.optString("DTL_RSLT").isEmpty()) failed.append(" (").append(acct.getString("DTL_RSLT")).append(")");
            }
        }
        LocalDate today = LocalDate.now();
        String from = today.withDayOfMonth(1).format(DAY), to = today.format(DAY);
        long dpsCnt = 0, dpsAmt = 0, wdrCnt = 0, wdrAmt = 0;
        for (JSONObject row : rowsOf(ids)) {
            String day = row.getString("TRN_DT");
            if (day.compareTo(from) < 0 || day.compareTo(to) > 0) continue;
            if (row.optLong("DPS_AMT") > 0) { dpsCnt++; dpsAmt += row.optLong("DPS_AMT"); }
            if (row.optLong("WDR_AMT") > 0) { wdrCnt++; wdrAmt += row.optLong("WDR_AMT"); }
        }
        return ok().put("NWHS_IQDT", latest).put("TOT_ACCT_CNT", String.valueOf(accts.size()))
                .put("TOT_ACCT_BALANCE", String.valueOf(total))
                .put("TOT_DPS_CNT", String.valueOf(dpsCnt)).put("TOT_DPS_AMT", String.valueOf(dpsAmt))
                .put("TOT_WDR_CNT", String.valueOf(wdrCnt)).put("TOT_WDR_AMT", String.valueOf(wdrAmt))
                .put("NO_PROC_TXT", failed.toString()).put("NTFY_YN", user.optString("NTFY_YN", "N"));
    }

    JSONObject accountList(List<JSONObject> accts) throws JSONException {
        JSONArray rec = new JSONArray();
        for (JSONObject acct : accts) {
            JSONObject row = new JSONObject();
            for (String key : new String[] {"FNNC_UNQ_NO", "BANK_CD", "BANK_NM", "ACCT_NICK_NM", "ACCT_NO", "LAGT_DT",
                    "LAGT_RSLT", "DTL_RSLT", "CUR_AMT", "REAL_AMT"}) {
                row.put(key, acct.optString(key));
            }
            rec.put(row);
        }
        return ok().put("TOT_CNT", String.valueOf(accts.size())).put("ACCT_REC", rec);
    }

    JSONObject refresh(JSONObject req, List<JSONObject> accts) throws JSONException {
        boolean all = "Y".equals(req.optString("TOT_ACCT_YN"));
        LocalDateTime now = LocalDateTime.now();
        int count = 0;
        for (JSONObject acct : accts) {
            if (all || (acct.getString("BANK_CD").equals(req.optString("BANK_CD"))
                    && acct.getString("FNNC_UNQ_NO").equals(req.optString("FNNC_UNQ_NO")))) {
                acct.put("LAGT_DT", now.format(DAY) + now.format(TIME));
                acct.put("LAGT_RSLT", NORMAL);
                acct.put("DTL_RSLT", "");
                count++;
            }
        }
        if (count == 0) return refusal("8003", "조회할 계좌가 없습니다.");
        return ok().put("RSLT_MSG", count + "개 계좌를 조회하였습니다.");
    }

    JSONObject history(JSONObject req, List<JSONObject> accts) throws JSONException {
        String only = req.optString("FNNC_UNQ_NO");
        Map<String, JSONObject> byId = new HashMap<>();
        for (JSONObject acct : accts) {
            if (only.isEmpty() || only.equals(acct.getString("FNNC_UNQ_NO"))) byId.put(acct.getString("FNNC_UNQ_NO"), acct);
        }
        if (byId.isEmpty()) return refusal("8004", "계좌 정보가 올바르지 않습니다(" + only + ").");
        String from = req.optString("STR_DT").replaceAll("\\D", ""), to = req.optString("END_DT").replaceAll("\\D", "");
        String kind = req.optString("SRCH_GB"), text = req.optString("SRCH_TXT").trim();
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject row : rowsOf(new ArrayList<>(byId.keySet()))) {
            String day = row.getString("TRN_DT");
            if (!from.isEmpty() && day.compareTo(from) < 0) continue;
            if (!to.isEmpty() && day.compareTo(to) > 0) continue;
            if (kind.equals("1") && row.optLong("WDR_AMT") <= 0) continue;
            if (kind.equals("2") && row.optLong("DPS_AMT") <= 0) continue;
            if (!text.isEmpty() && !(row.optString("INOT_DSNC").contains(text) || row.optString("ABS_TXT").contains(text)
                    || row.optString("MEMO").contains(text))) continue;
            found.add(row);
        }
        Comparator<JSONObject> order = Comparator.comparing((JSONObject r) -> r.optString("TRN_DT") + r.optString("TRN_TIME"))
                .thenComparing(r -> Integer.parseInt(r.optString("TRN_SRNO", "0")));
        found.sort("asc".equalsIgnoreCase(req.optString("SRCH_ORDR")) ? order : order.reversed());
        int page = number(req.optString("PG_NO"), 1), size = number(req.optString("PG_PER_CNT"), 20);
        JSONArray rec = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            JSONObject row = found.get(i), acct = byId.get(row.getString("FNNC_UNQ_NO"));
            long wdr = row.optLong("WDR_AMT"), dps = row.optLong("DPS_AMT");
            rec.put(new JSONObject().put("FNNC_UNQ_NO", row.getString("FNNC_UNQ_NO"))
                    .put("TRN_SRNO", row.getString("TRN_SRNO")).put("TRN_DT", row.getString("TRN_DT"))
                    .put("TRN_TIME", row.optString("TRN_TIME")).put("INOT_DSNC", row.optString("INOT_DSNC"))
                    .put("BANK_CD", acct.getString("BANK_CD")).put("BANK_NM", acct.getString("BANK_NM"))
                    .put("ACCT_NM", acct.optString("ACCT_NM")).put("ACCT_NO", acct.getString("ACCT_NO"))
                    .put("WDR_AMT", String.valueOf(wdr)).put("DPS_AMT", String.valueOf(dps))
                    .put("BALANCE", String.valueOf(row.getLong("BALANCE"))).put("ABS_TXT", row.optString("ABS_TXT"))
                    .put("TRN_DV", dps > 0 ? "입금" : "출금").put("TRN_PST", row.optString("TRN_PST"))
                    .put("MEMO", row.optString("MEMO")));
        }
        return ok().put("TOT_CNT", String.valueOf(found.size())).put("RES_REC", rec);
    }

    JSONObject keepMemo(JSONObject req, List<JSONObject> accts) throws JSONException {
        String id = req.optString("FNNC_UNQ_NO");
        if (find(new JSONArray(accts), "FNNC_UNQ_NO", id) != null) {
            for (JSONObject row : rowsOf(List.of(id))) {
                if (row.getString("TRN_SRNO").equals(req.optString("TRN_SRNO"))
                        && row.getString("TRN_DT").equals(req.optString("TRN_DT"))) {
                    row.put("MEMO", req.optString("MEMO"));
                    return ok().put("MEMO", row.getString("MEMO"));
                }
            }
        }
        return refusal("8005", "거래내역을 찾을 수 없습니다.");
    }

    // ---------------------------------------------------------------- helpers

    List<JSONObject> rowsOf(List<String> accountIds) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : transactions) {
            if (accountIds.contains(row.optString("FNNC_UNQ_NO"))) rows.add(row);
        }
        return rows;
    }

    static JSONObject find(JSONArray rows, String key, String value) throws JSONException {
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString(key).equals(value)) return rows.getJSONObject(i);
        }
        return null;
    }

    static int number(String text, int fallback) {
        try {
            int n = Integer.parseInt(text.trim());
            return n > 0 ? n : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
