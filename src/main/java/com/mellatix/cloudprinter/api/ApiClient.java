/*
 * Sends a print payload to the mode chosen in saved preferences and turns the server's reply into
 * a PrintResult. print() checks configuration, then either takes the cloud path or the WhatsApp
 * gateway path. The cloud path uploads the file, pulls a url out of the upload reply and posts a
 * JSON print trigger. The WhatsApp path makes one multipart or JSON post. Every outcome, including
 * validation errors and thrown exceptions, is stamped with mode and file details, added to job
 * history and broadcast. All HTTP goes through execute() on one lazily built shared OkHttpClient,
 * and replies are judged by status code plus a check of the body.
 */
package com.mellatix.cloudprinter.api;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.mellatix.cloudprinter.PrintContract;
import com.mellatix.cloudprinter.data.JobHistory;
import com.mellatix.cloudprinter.data.PrefsManager;
import com.mellatix.cloudprinter.data.PrintMode;
import com.mellatix.cloudprinter.util.FileUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends print jobs and reports the real server outcome.
 *
 *  - success -> API returned 2xx and a body that does NOT flag failure
 *  - failed  -> anything else (HTTP error, network error, or a 200 body that says status:false)
 */
public class ApiClient {

    private static final String TAG = "CloudPrintApi";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Built on first use by http() and reused for every later request, so connection pooling and
     * timeouts are shared across sends.
     */
    private static OkHttpClient client;

    /**
     * Synchronized so that two threads making their first request at the same time still build
     * only one client.
     */
    private static synchronized OkHttpClient http() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(ApiConfig.CONNECT_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(ApiConfig.READ_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(ApiConfig.WRITE_TIMEOUT, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .build();
        }
        return client;
    }

    /**
     * Does blocking network I/O on the calling thread through execute(). It always returns a
     * result, never throws for HTTP or network trouble, and always records the job and broadcasts
     * it.
     */
    public static PrintResult print(Context context, PrintPayload p) {
        PrefsManager prefs = new PrefsManager(context);
        PrintMode mode = prefs.getMode();
        PrintResult result;
        String modeName = context.getString(mode.titleRes);

        // An unconfigured mode makes no request, but the error still flows through the history and
        // broadcast steps below.
        if (!prefs.isConfigured(mode)) {
            result = PrintResult.error("Printer not configured. Open Cloud Printer > Settings and save " + modeName + " details.");
        } else {
            try {
                // Any mode other than the two cloud modes is sent through the WhatsApp gateway.
                if (mode == PrintMode.CLOUD_HUB || mode == PrintMode.CLOUD_SERVICE) {
                    result = doCloudPrint(prefs, mode, p);
                } else {
                    result = doWhatsApp(prefs, mode, p);
                }
            } catch (Exception e) {
                Log.e(TAG, "print failed", e);
                result = PrintResult.error("Network error: " + e.getMessage());
            }
        }

        // The helper paths build results without mode or payload details, so they are filled in
        // here for every outcome.
        result.modeId = mode.id;
        result.modeName = modeName;
        result.fileName = p.fileName;
        result.source = p.source;
        JobHistory.add(context, p.fileName, modeName, p.source, result.success, result.message);
        broadcast(context, result);
        return result;
    }

    // ---------------- Cloud Print Hub / Cloud Print Service ----------------

    private static PrintResult doCloudPrint(PrefsManager prefs, PrintMode mode, PrintPayload p) throws Exception {
        // The hub flag picks the upload and print urls, the multipart field name and the key that
        // wraps the print payload, which is "data" for the hub and "payload" for the service.
        boolean hub = mode == PrintMode.CLOUD_HUB;
        String apiKey = prefs.getApiKey(mode);
        String printerId = prefs.getTarget(mode);

        String uploadUrl = hub ? ApiConfig.HUB_UPLOAD_URL : ApiConfig.SVC_UPLOAD_URL;
        String printUrl = hub ? ApiConfig.HUB_PRINT_URL : ApiConfig.SVC_PRINT_URL;
        String uploadField = hub ? ApiConfig.HUB_UPLOAD_FILE_FIELD : ApiConfig.SVC_UPLOAD_FILE_FIELD;
        String bodyKey = hub ? ApiConfig.HUB_P_BODY : ApiConfig.SVC_P_BODY;

        JSONObject payload = new JSONObject();
        JSONObject data = new JSONObject();
        String fileUrl = "";

        // A file wins over text when both are set; hasFile() also requires the file to exist on
        // disk, otherwise text is tried.
        if (p.hasFile()) {
            // Unsupported types are rejected before any upload is attempted.
            String type = fileType(p);
            if (type == null) {
                return PrintResult.error("Only PDF and image files (JPG, PNG, BMP, GIF, WEBP) can be printed");
            }

            // 1) Upload the file
            String mime = safeMime(p.mimeType);
            RequestBody uploadBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart(uploadField, uploadName(p, type),
                            RequestBody.create(p.file, MediaType.parse(mime)))
                    .build();

            // Both hosts take the API key in the same header constant.
            HttpReply up = execute(uploadUrl, ApiConfig.SVC_HEADER_API_KEY, apiKey, uploadBody);
            Log.d(TAG, "upload -> " + up.code + " " + up.body);

            // isSuccessful() is false for non-2xx codes and also for a 2xx body that reports
            // failure, so both cases stop before the print step.
            if (!up.isSuccessful()) {
                PrintResult r = fromReply(up);
                r.success = false;
                if (TextUtils.isEmpty(r.message)) r.message = "File upload failed (HTTP " + up.code + ")";
                else r.message = "Upload failed: " + r.message;
                return r;
            }

            // The print trigger needs a url to the uploaded copy; without one the job cannot
            // continue even though the upload returned success.
            fileUrl = findFileUrl(up.body);
            if (TextUtils.isEmpty(fileUrl)) {
                PrintResult r = fromReply(up);
                r.success = false;
                r.message = "Upload response has no file url";
                return r;
            }

            // For a file the payload becomes {"type":"pdf" or "image","data":{"url":fileUrl}}; for
            // text it becomes {"type":"text","data":{"content":text}}.
            payload.put(ApiConfig.P_TYPE, type);
            data.put(ApiConfig.P_URL, fileUrl);
        } else if (!TextUtils.isEmpty(p.text)) {
            payload.put(ApiConfig.P_TYPE, ApiConfig.TYPE_TEXT);
            data.put(ApiConfig.P_CONTENT, p.text);
        } else {
            return PrintResult.error("Nothing to print");
        }

        payload.put(ApiConfig.P_DATA, data);

        // The final body is {"printer_id":target, bodyKey:payload}, where bodyKey depends on the
        // host.
        JSONObject body = new JSONObject();
        body.put(ApiConfig.SVC_P_PRINTER_NAME, printerId);
        body.put(bodyKey, payload);
        Log.d(TAG, "print <- " + body);

        // 2) Trigger the print
        HttpReply pr = execute(printUrl, ApiConfig.SVC_HEADER_API_KEY, apiKey,
                RequestBody.create(body.toString(), JSON));
        Log.d(TAG, "print -> " + pr.code + " " + pr.body);

        // fileUrl stays empty for text prints; an empty server message is replaced by a default
        // built from the outcome and HTTP code.
        PrintResult r = fromReply(pr);
        r.fileUrl = fileUrl;
        if (TextUtils.isEmpty(r.message))
            r.message = r.success ? "Sent successfully" : "Print failed (HTTP " + pr.code + ")";
        return r;
    }

    /**
     * The MIME type is checked first and the lowercased name is the fallback, so "SCAN.JPEG" with
     * no MIME type still gives the image type. PDF is tested before image, and anything else
     * returns null.
     */
    private static String fileType(PrintPayload p) {
        String n = p.fileName == null ? "" : p.fileName.toLowerCase(java.util.Locale.ROOT);
        if (FileUtils.isPdf(p.mimeType) || n.endsWith(".pdf")) return ApiConfig.TYPE_PDF;
        if (FileUtils.isImage(p.mimeType) || n.matches(".*\\.(jpe?g|png|bmp|gif|webp)$"))
            return ApiConfig.TYPE_IMAGE;
        return null;
    }

    /** Multipart file name, with an extension added when the name has none. */
    private static String uploadName(PrintPayload p, String type) {
        // Any dot keeps the name unchanged, so "report.v2" is sent as is. "photo" with
        // "image/webp" becomes "photo.webp", and an unknown or empty MIME type gives "photo.jpg".
        String base = TextUtils.isEmpty(p.fileName) ? "file" : p.fileName;
        if (base.contains(".")) return base;
        if (ApiConfig.TYPE_PDF.equals(type)) return base + ".pdf";
        String mime = p.mimeType == null ? "" : p.mimeType;
        if (mime.endsWith("png")) return base + ".png";
        if (mime.endsWith("webp")) return base + ".webp";
        if (mime.endsWith("gif")) return base + ".gif";
        if (mime.endsWith("bmp")) return base + ".bmp";
        return base + ".jpg";
    }

    // ---------------- WhatsApp Gateway ----------------

    private static PrintResult doWhatsApp(PrefsManager prefs, PrintMode mode, PrintPayload p) throws Exception {
        String apiKey = prefs.getApiKey(mode);
        // All non-digits are stripped, so "+12 345-678" becomes "12345678".
        String number = prefs.getTarget(mode).replaceAll("[^0-9]", "");
        int deviceId = parseDeviceId(prefs.getWaDeviceId());

        RequestBody body;
        String url;

        // The file form carries the API key and routing fields as form parts alongside the
        // document part; the caption, message and file name parts are sent empty.
        if (p.hasFile()) {
            body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart(ApiConfig.WA_P_API_KEY, apiKey)
                    .addFormDataPart(ApiConfig.WA_P_NUMBER, number)
                    .addFormDataPart(ApiConfig.WA_P_DEVICE_ID, String.valueOf(deviceId))
                    .addFormDataPart(ApiConfig.WA_P_GATEWAY, ApiConfig.WA_GATEWAY)
                    .addFormDataPart(ApiConfig.WA_P_CLIENT_ID, ApiConfig.WA_CLIENT_ID)
                    .addFormDataPart(ApiConfig.WA_P_COUNTRY_CODE, ApiConfig.WA_COUNTRY_CODE)
                    .addFormDataPart(ApiConfig.WA_P_DOC,
                            TextUtils.isEmpty(p.fileName) ? "file" : p.fileName,
                            RequestBody.create(p.file, MediaType.parse(safeMime(p.mimeType))))
                    .addFormDataPart(ApiConfig.WA_P_DOC_CAPTION, "")
                    .addFormDataPart(ApiConfig.WA_P_DOC_MSG, "")
                    .addFormDataPart(ApiConfig.WA_P_DOC_FILE_NAME, "")
                    .build();
            url = ApiConfig.WA_DOC_URL;
        } else if (!TextUtils.isEmpty(p.text)) {
            // The text form is a JSON body whose messageInfos array holds a single message object.
            JSONObject message = new JSONObject();
            message.put(ApiConfig.WA_P_PRIORITY, 0);
            message.put(ApiConfig.WA_P_MSG, p.text);
            message.put(ApiConfig.WA_P_MSG_ID, "");
            message.put(ApiConfig.WA_P_LINK_PREVIEW, false);
            message.put(ApiConfig.WA_P_LINK, "");

            JSONObject json = new JSONObject();
            json.put(ApiConfig.WA_P_API_KEY, apiKey);
            json.put(ApiConfig.WA_P_NUMBER, number);
            json.put(ApiConfig.WA_P_DEVICE_ID, deviceId);
            json.put(ApiConfig.WA_P_GATEWAY, ApiConfig.WA_GATEWAY);
            json.put(ApiConfig.WA_P_CLIENT_ID, ApiConfig.WA_CLIENT_ID);
            json.put(ApiConfig.WA_P_COUNTRY_CODE, ApiConfig.WA_COUNTRY_CODE);
            JSONArray arr = new JSONArray();
            arr.put(message);
            json.put(ApiConfig.WA_P_MESSAGE_INFOS, arr);

            body = RequestBody.create(json.toString(), JSON);
            url = ApiConfig.WA_TEXT_URL;
        } else {
            return PrintResult.error("Nothing to print");
        }

        // No header is passed because the API key travels in the body for this gateway.
        HttpReply reply = execute(url, null, null, body);
        Log.d(TAG, "whatsapp -> " + reply.code + " " + reply.body);

        // WhatsApp result comes ONLY from the gateway response:
        // success requires a 2xx code AND responseStatus == SUCCESS (and any
        // per-message statuses also SUCCESS). Anything else — including an empty
        // or unparseable body — is a failure.
        PrintResult r = new PrintResult();
        r.httpCode = reply.code;
        r.rawResponse = reply.body;
        JSONObject json = parse(reply.body);
        // The HTTP code alone is not trusted: a 2xx with a missing, unparseable or non-SUCCESS
        // body is a failure.
        boolean ok = reply.code >= 200 && reply.code < 300 && waSuccess(json);
        r.success = ok;
        r.message = waMessage(json, ok);
        if (TextUtils.isEmpty(r.message)) {
            if (ok) {
                r.message = "Sent on WhatsApp";
            } else if (!TextUtils.isEmpty(reply.body) && reply.body.length() < 200 && json == null) {
                r.message = reply.body.trim(); // short non-JSON error body
            } else {
                r.message = "WhatsApp send failed (HTTP " + reply.code + ")";
            }
        }
        return r;
    }

    /**
     * An empty value or one that does not parse as an integer falls back to the default; " 7 "
     * parses as 7 after trimming.
     */
    private static int parseDeviceId(String v) {
        try { return TextUtils.isEmpty(v) ? ApiConfig.WA_DEFAULT_DEVICE_ID : Integer.parseInt(v.trim()); }
        catch (NumberFormatException e) { return ApiConfig.WA_DEFAULT_DEVICE_ID; }
    }

    /** True only when the gateway response says SUCCESS at the top level and for every message. */
    private static boolean waSuccess(JSONObject json) {
        // responseStatus is compared ignoring case. Message entries that are not objects, or that
        // carry no status string, do not cause a failure.
        if (json == null) return false;
        if (!ApiConfig.WA_SUCCESS.equalsIgnoreCase(json.optString("responseStatus", ""))) return false;
        // If per-message details are present, each must also be SUCCESS — otherwise it is NOT sent.
        JSONArray infos = json.optJSONArray("messageInfos");
        if (infos != null) {
            for (int i = 0; i < infos.length(); i++) {
                JSONObject m = infos.optJSONObject(i);
                if (m == null) continue;
                String s = firstString(m, "status", "responseStatus");
                if (!TextUtils.isEmpty(s) && !ApiConfig.WA_SUCCESS.equalsIgnoreCase(s)) return false;
            }
        }
        return true;
    }

    /** Result text taken from the gateway response. */
    private static String waMessage(JSONObject json, boolean ok) {
        // Returns "" for a non-JSON reply so the caller's fallbacks choose the text.
        if (json == null) return "";
        if (ok) {
            // Show the gateway opId on success when present.
            String opId = json.optString("opId", "");
            // Guards against the literal text "null" as well as an absent opId.
            if (!TextUtils.isEmpty(opId) && !"null".equals(opId)) return "Sent on WhatsApp (" + opId + ")";
            return "Sent on WhatsApp";
        }
        // Pull the real human message / error text from the response.
        String msg = firstString(json, "message", "Message", "error", "errorMessage", "msg", "detail");
        if (TextUtils.isEmpty(msg)) {
            JSONArray infos = json.optJSONArray("messageInfos");
            JSONObject info = infos != null ? infos.optJSONObject(0) : null;
            if (info != null) {
                msg = firstString(info, "message", "error", "errorMessage", "status", "responseStatus");
            }
        }
        if (TextUtils.isEmpty(msg)) msg = firstString(json, "responseStatus");
        return msg;
    }

    // ---------------- shared ----------------

    private static class HttpReply {
        int code;
        String body = "";
        /**
         * Requires both a 2xx code and a body that does not flag failure according to
         * jsonSaysFailed().
         */
        boolean isSuccessful() { return code >= 200 && code < 300 && !jsonSaysFailed(body); }
    }

    private static HttpReply execute(String url, String headerName, String headerValue, RequestBody body) throws Exception {
        Request.Builder b = new Request.Builder()
                .url(url)
                .post(body)
                .header("Accept", "application/json");
        // The header is added only when both the name and the value are non-empty; the WhatsApp
        // path passes nulls.
        if (!TextUtils.isEmpty(headerName) && !TextUtils.isEmpty(headerValue)) b.header(headerName, headerValue);

        // try-with-resources closes the response after the body has been read into a string, so
        // the reply holds no open stream.
        try (Response r = http().newCall(b.build()).execute()) {
            HttpReply reply = new HttpReply();
            reply.code = r.code();
            ResponseBody rb = r.body();
            reply.body = rb != null ? rb.string() : "";
            return reply;
        }
    }

    /**
     * The message comes from JSON through readMessage(), or from a short plain-text body. A long
     * non-JSON body leaves the message empty so callers supply a default.
     */
    private static PrintResult fromReply(HttpReply reply) {
        PrintResult r = new PrintResult();
        r.httpCode = reply.code;
        r.rawResponse = reply.body;
        r.success = reply.isSuccessful();
        JSONObject json = parse(reply.body);
        if (json != null) {
            r.message = readMessage(json, r.success);
        } else if (!TextUtils.isEmpty(reply.body) && reply.body.length() < 200) {
            // Short non-JSON body — show it as the message.
            r.message = reply.body.trim();
        }
        return r;
    }

    private static String readMessage(JSONObject json, boolean success) {
        // A success message is taken only from message-style keys, never from error keys.
        if (success) {
            return firstString(json, "message", "Message", "msg");
        }
        // Errors may come as a "detail" array of {"msg": ...} objects or plain strings.
        Object detail = json.opt("detail");
        if (detail instanceof JSONArray) {
            JSONArray arr = (JSONArray) detail;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject item = arr.optJSONObject(i);
                String m = item != null ? item.optString("msg", "") : arr.optString(i, "");
                if (!TextUtils.isEmpty(m)) {
                    if (sb.length() > 0) sb.append("; ");
                    sb.append(m);
                }
            }
            if (sb.length() > 0) return sb.toString();
        }
        // A plain string "detail" is picked up here as the second choice after "error".
        return firstString(json, "error", "detail", "message", "Message", "msg", "errorMessage", "description");
    }

    /** True when a 2xx body explicitly reports failure (e.g. {"status":false} or "status":"failed"). */
    private static boolean jsonSaysFailed(String body) {
        // A body that is not a JSON object is never treated as a failure.
        JSONObject json = parse(body);
        if (json == null) return false;
        // Only the first key present decides: {"success":true,"status":"failed"} is not a failure,
        // because "success" is checked first.
        String[] keys = {"success", "status", "Status", "result"};
        for (String k : keys) {
            if (!json.has(k)) continue;
            Object v = json.opt(k);
            if (v instanceof Boolean) return !((Boolean) v);
            String s = String.valueOf(v).trim().toLowerCase(java.util.Locale.ROOT);
            return s.equals("false") || s.equals("error") || s.equals("failed") || s.equals("fail") || s.equals("0");
        }
        // With none of the status keys present, a non-null "error" means failure unless a url is
        // also returned. So {"error":"x"} fails, while {"error":"x","url":"..."} and
        // {"error":null} do not.
        return !json.isNull("error") && !json.has("file_url") && !json.has("url");
    }

    /**
     * Locate the uploaded-file url in an upload response. Checks the flat keys,
     * then {payload.data} and {data}. Only values starting with "http" are returned.
     */
    private static String findFileUrl(String body) {
        // A plain-text body is accepted when it is itself a url starting with "http".
        JSONObject json = parse(body);
        if (json == null) {
            String b = body == null ? "" : body.trim();
            return b.startsWith("http") ? b : "";
        }
        // Lookup order is the flat keys, then payload.data, then data as an object or as a bare
        // string; the first non-empty value wins.
        String url = firstString(json, ApiConfig.UPLOAD_URL_KEYS);
        if (TextUtils.isEmpty(url)) {
            JSONObject payload = json.optJSONObject(ApiConfig.SVC_P_BODY);
            JSONObject inner = payload != null ? payload.optJSONObject(ApiConfig.P_DATA) : null;
            if (inner != null) url = firstString(inner, ApiConfig.UPLOAD_URL_KEYS);
        }
        if (TextUtils.isEmpty(url)) {
            JSONObject inner = json.optJSONObject(ApiConfig.P_DATA);
            if (inner != null) url = firstString(inner, ApiConfig.UPLOAD_URL_KEYS);
            else if (json.opt(ApiConfig.P_DATA) instanceof String) url = json.optString(ApiConfig.P_DATA);
        }
        // A value that does not start with "http" is discarded, so a relative path returns "".
        if (url != null && url.startsWith("http")) return url;
        return "";
    }

    /**
     * Only bodies that start with "{" are parsed; arrays, blanks and malformed JSON all return
     * null.
     */
    private static JSONObject parse(String body) {
        if (body == null) return null;
        body = body.trim();
        if (!body.startsWith("{")) return null;
        try { return new JSONObject(body); } catch (Exception e) { return null; }
    }

    /**
     * Skips missing keys, JSON null, nested objects or arrays, empty values and the literal
     * "null". Numbers and booleans are returned as text, and "" means no key matched.
     */
    private static String firstString(JSONObject json, String... keys) {
        for (String k : keys) {
            Object v = json.opt(k);
            if (v != null && v != JSONObject.NULL && !(v instanceof JSONObject) && !(v instanceof JSONArray)) {
                String s = String.valueOf(v);
                if (!TextUtils.isEmpty(s) && !"null".equals(s)) return s;
            }
        }
        return "";
    }

    private static String safeMime(String mime) {
        return TextUtils.isEmpty(mime) ? "application/octet-stream" : mime;
    }

    private static String nz(String s) { return s == null ? "" : s; }

    /**
     * Failures are swallowed so that broadcasting cannot change the result that print() returns.
     */
    private static void broadcast(Context context, PrintResult result) {
        try {
            Intent i = new Intent(PrintContract.ACTION_PRINT_RESULT);
            result.putInto(i);
            context.sendBroadcast(i);
        } catch (Exception ignore) {
        }
    }
}
