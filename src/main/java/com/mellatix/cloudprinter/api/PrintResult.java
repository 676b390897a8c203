package com.mellatix.cloudprinter.api;

import android.content.Intent;

import org.json.JSONObject;

/** Outcome of a single send. */
public class PrintResult {
    public boolean success;
    public String message = "";
    public String rawResponse = "";
    public String fileUrl = "";
    public int httpCode;
    public int modeId;
    public String modeName = "";
    public String fileName = "";
    public String source = "";

    public static PrintResult error(String message) {
        PrintResult r = new PrintResult();
        r.success = false;
        r.message = message;
        return r;
    }

    public void putInto(Intent i) {
        i.putExtra("status", success ? "success" : "failed");
        i.putExtra("message", message);
        i.putExtra("response", rawResponse);
        i.putExtra("http_code", httpCode);
        i.putExtra("mode", modeId);
        i.putExtra("mode_name", modeName);
        i.putExtra("file_url", fileUrl);
        i.putExtra("file_name", fileName);
        i.putExtra("source", source);
    }

    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("status", success ? "success" : "failed");
            o.put("message", message);
            o.put("response", rawResponse);
            o.put("http_code", httpCode);
            o.put("mode", modeId);
            o.put("mode_name", modeName);
            o.put("file_url", fileUrl);
            o.put("file_name", fileName);
        } catch (Exception ignore) {
        }
        return o;
    }
}
