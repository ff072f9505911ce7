/*
 * Replacement for the bank's G-API server, which cannot be reached here: a small HTTP server on the
 * given port, with the client credentials, authorization code, redirect URI, login ID and accounts
 * of a data file (stubs/bankserver/hlb-gapi-data.json). It prints each request and its reply, and
 * computes every answer:
 * - POST /token (form, Basic client credentials): a new access token when the credentials, grant
 *   type, code and redirect URI are right, else an OAuth error object (HTTP 400).
 * - POST on any other path, by the root key of the JSON body: gapi (a new userCode for an access
 *   token it issued), GAPIAccountInquiryReq (an account's balances), GAPIPaymentReq (records each
 *   payment line, debiting those the available balance covers) and GAPITxnInquiryReq (an account's
 *   recorded lines, two to a page).
 */
package bankserver;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class HlbGapiServer {

    private static final int PAGE_SIZE = 2;

    private final JSONObject data;
    private final Map<String, JSONObject> accounts = new HashMap<>();
    private final Set<String> accessTokens = new HashSet<>();
    private final Set<String> userCodes = new HashSet<>();
    private final Map<String, List<JSONObject>> linesByAccount = new HashMap<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private long lastRecordId;

    /**
     * Arguments: the port, then optionally the data file.
     */
    public static void main(String[] args) throws IOException {
        HlbGapiServer server = new HlbGapiServer(Integer.parseInt(args[0]),
                args.length > 1 ? args[1] : "stubs/bankserver/hlb-gapi-data.json");
        System.out.println("HLB G-API server replacement listening on port " + server.getPort());
    }

    public HlbGapiServer(int port, String dataFile) throws IOException {
        data = JSONObject.parseObject(new String(Files.readAllBytes(Paths.get(dataFile)), UTF_8));
        for (Object account : data.getJSONArray("accounts")) {
            accounts.put(((JSONObject) account).getString("accountNo"), (JSONObject) account);
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The requests received so far, each as its path, a space and its body.
     */
    public List<String> getRequests() {
        return requests;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        requests.add(path + " " + body);

        JSONObject reply = "/token".equals(path) ? token(authorization, form(body))
                : gapi(authorization, JSONObject.parseObject(body));
        // Every error object goes out as HTTP 400. That includes invalid_client after Basic
        // authentication and invalid_token on a bearer call. An OAuth 2.0 server answers both of
        // those with 401 and a WWW-Authenticate header.
        int status = reply.containsKey("error") ? 400 : 200;
        System.out.println("<- POST " + path + " " + body);
        System.out.println("-> " + status + " " + reply.toJSONString());

        byte[] bytes = reply.toJSONString().getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject token(String authorization, Map<String, String> form) {
        String credentials = data.getString("clientId") + ":" + data.getString("clientSecret");
        if (!("Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(UTF_8))).equals(authorization)) {
            return oauthError("invalid_client", "Client authentication failed");
        }
        if (!"authorization_code".equals(form.get("grant_type"))) {
            return oauthError("unsupported_grant_type", "Grant type must be authorization_code");
        }
        // The same authorization code is accepted on every call, so each test login can fetch its
        // own token with the one code from the data file. An OAuth 2.0 authorization server denies
        // a code that is used more than once.
        if (!data.getString("authCode").equals(form.get("code"))
                || !data.getString("redirectUri").equals(form.get("redirect_uri"))) {
            return oauthError("invalid_grant", "Authorization code or redirect URI is not valid");
        }
        String accessToken = newId();
        accessTokens.add(accessToken);
        JSONObject reply = new JSONObject();
        reply.put("access_token", accessToken);
        reply.put("token_type", "Bearer");
        // expires_in is only reported here. The issued token stays in accessTokens and is accepted
        // for as long as the server runs, whereas an OAuth 2.0 access token stops being accepted
        // once that many seconds have passed.
        reply.put("expires_in", 480);
        return reply;
    }

    private JSONObject gapi(String authorization, JSONObject body) {
        if (body.containsKey("gapi")) {
            return userCode(authorization, body.getJSONObject("gapi"));
        }
        if (body.containsKey("GAPIAccountInquiryReq")) {
            return wrap("GAPIAccountInquiryRes", accountInquiry(body.getJSONObject("GAPIAccountInquiryReq")));
        }
        if (body.containsKey("GAPIPaymentReq")) {
            return wrap("GAPIPaymentRes", payment(body.getJSONObject("GAPIPaymentReq")));
        }
        if (body.containsKey("GAPITxnInquiryReq")) {
            return wrap("GAPITxnInquiryRes", txnInquiry(body.getJSONObject("GAPITxnInquiryReq")));
        }
        return oauthError("invalid_request", "Unknown request " + body.keySet());
    }

    private JSONObject userCode(String authorization, JSONObject gapi) {
        String bearer = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7) : "";
        if (!accessTokens.contains(bearer)) {
            return oauthError("invalid_token", "Access token is not valid");
        }
        if (gapi.getString("DpState") == null || gapi.getString("DpState").isEmpty()) {
            return oauthError("invalid_request", "DpState is missing");
        }
        String userCode = newId();
        userCodes.add(userCode);
        JSONObject gapiRes = new JSONObject();
        gapiRes.put("userCode", userCode);
        gapiRes.put("loginID", data.getString("loginId"));
        return wrap("gapiRes", gapiRes);
    }

    private JSONObject accountInquiry(JSONObject req) {
        if (!userCodes.contains(req.getString("UserCode"))) {
            return error(new JSONObject(), "E101", "UserCode is not valid");
        }
        JSONObject account = accounts.get(req.getString("AccountNo"));
        if (account == null) {
            return error(new JSONObject(), "E102", "Account " + req.getString("AccountNo") + " not found");
        }
        JSONObject detail = new JSONObject();
        detail.put("AccountNo", account.getString("accountNo"));
        detail.put("Currency", account.getString("currency"));
        detail.put("LedgerBalance", account.getString("ledgerBalance"));
        detail.put("AvailableBalance", account.getString("availableBalance"));
        detail.put("HasMoreRecord", "N");
        detail.put("LastRecord", "");
        detail.put("Balance", "");
        detail.put("FileName", "");
        return wrap("AccountDetail", detail);
    }

    private JSONObject payment(JSONObject req) {
        JSONObject header = req.getJSONObject("TxnHeader");
        JSONObject res = new JSONObject();
        res.put("TPSSTxnRefno", header.getString("TPSSTxnRefno"));
        res.put("Status", "RJ");
        String accountNo = header.getString("DrAccountNo");
        JSONObject account = accounts.get(accountNo);
        if (!userCodes.contains(req.getString("UserCode"))) {
            return error(res, "E101", "UserCode is not valid");
        }
        if (account == null) {
            return error(res, "E102", "Debit account " + accountNo + " not found");
        }
        List<JSONObject> lines = linesByAccount.computeIfAbsent(accountNo, k -> new ArrayList<>());
        for (Object item : req.getJSONArray("PymtTxnDtls")) {
            JSONObject dtl = (JSONObject) item;
            BigDecimal amount = new BigDecimal(dtl.getString("TxnAmount"));
            BigDecimal available = account.getBigDecimal("availableBalance");
            JSONObject line = new JSONObject();
            line.put("RecordId", ++lastRecordId);
            line.put("TPSTxnRefno", header.getString("TPSSTxnRefno"));
            line.put("PaymentType", dtl.getString("PaymentType"));
            line.put("BeneAccountNo", dtl.getString("BeneAccountNo"));
            line.put("BeneName", dtl.getString("BeneName"));
            line.put("TxnAmount", dtl.getString("TxnAmount"));
            if (available.compareTo(amount) >= 0) {
                account.put("availableBalance", available.subtract(amount).toPlainString());
                account.put("ledgerBalance", account.getBigDecimal("ledgerBalance").subtract(amount).toPlainString());
                line.put("TxnStatus", "SUS");
            } else {
                line.put("TxnStatus", "FAIL");
                line.put("TxnErrorCode", "E301");
                line.put("TxnErrDesc", "Insufficient available balance");
            }
            lines.add(line);
        }
        res.put("Status", "PI");
        res.put("HLCFTxnRefno", "HLCF" + newId().substring(0, 16));
        return res;
    }

    private JSONObject txnInquiry(JSONObject req) {
        JSONObject res = new JSONObject();
        if (!userCodes.contains(req.getString("UserCode"))) {
            return error(res, "E101", "UserCode is not valid");
        }
        List<JSONObject> lines = linesByAccount.getOrDefault(req.getString("AccountNo"), Collections.emptyList());
        int totalPages = Math.max(1, (lines.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        int page = Math.max(1, req.getIntValue("RequestPageNo"));
        JSONArray success = new JSONArray();
        JSONArray failOrInProcess = new JSONArray();
        for (JSONObject line : lines.subList(Math.min((page - 1) * PAGE_SIZE, lines.size()),
                Math.min(page * PAGE_SIZE, lines.size()))) {
            ("SUS".equals(line.getString("TxnStatus")) ? success : failOrInProcess).add(line);
            res.put("LastRecordId", line.getString("RecordId"));
        }
        res.put("ErrorCode", "0");
        res.put("ErrorDesc", "");
        res.put("CurrentPageNo", String.valueOf(page));
        res.put("TotalPageNo", String.valueOf(totalPages));
        res.put("SuccessGAPIProcessRecord", success);
        res.put("Fail_Inprocess_GAPIProcessRecord", failOrInProcess);
        return res;
    }

    private static JSONObject error(JSONObject res, String errorCode, String errorDesc) {
        res.put("ErrorCode", errorCode);
        res.put("ErrorDesc", errorDesc);
        return res;
    }

    private static JSONObject oauthError(String error, String description) {
        JSONObject reply = new JSONObject();
        reply.put("error", error);
        reply.put("error_description", description);
        return reply;
    }

    private static JSONObject wrap(String key, JSONObject value) {
        JSONObject wrapper = new JSONObject();
        wrapper.put(key, value);
        return wrapper;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        return form;
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }
}
