/*
 * Holds the outcome of one send and carries it out in two shapes: intent extras for the result
 * broadcast and a JSON object. String fields start out empty and numbers at zero, so a field
 * nobody set reads as empty rather than null.
 */
package com.mellatix.cloudprinter.api;

import android.content.Intent;

import com.mellatix.cloudprinter.PrintContract;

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

    /**
     * Used for failures found before or without a server reply, so httpCode stays 0 and
     * rawResponse stays empty.
     */
    public static PrintResult error(String message) {
        PrintResult r = new PrintResult();
        r.success = false;
        r.message = message;
        return r;
    }

    /**
     * Success is sent as one of the contract's status strings rather than as a boolean.
     */
    public void putInto(Intent i) {
        i.putExtra(PrintContract.EXTRA_STATUS,
                success ? PrintContract.STATUS_SUCCESS : PrintContract.STATUS_FAILED);
        i.putExtra(PrintContract.EXTRA_MESSAGE, message);
        i.putExtra(PrintContract.EXTRA_RESPONSE, rawResponse);
        i.putExtra(PrintContract.EXTRA_HTTP_CODE, httpCode);
        i.putExtra(PrintContract.EXTRA_MODE, modeId);
        i.putExtra(PrintContract.EXTRA_MODE_NAME, modeName);
        i.putExtra(PrintContract.EXTRA_FILE_URL, fileUrl);
        i.putExtra(PrintContract.EXTRA_FILE_NAME, fileName);
        i.putExtra(PrintContract.EXTRA_SOURCE, source);
    }

    /**
     * source is left out of the JSON even though putInto() includes it. Any exception from put is
     * ignored, and the object is returned as filled so far.
     */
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
