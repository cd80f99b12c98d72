/*
 * Holds the outcome of a server call: either a parsed JSON reply with code, message, optional data
 * object and error text, or a local failure kind with info text. isOK is true only when parsing
 * succeeded and code is 0. getError prefers the error text and falls back to message.
 */
package com.ixmevia.doctor.activity;

import org.json.JSONException;
import org.json.JSONObject;

public class CallResult {
    public enum CALL_ERROR {
        ERROR_PENDING,
        ERROR_OK,
        ERROR_HTTP,
        ERROR_CLIENT_PROTOCAL,
        ERROR_IO,
        ERROR_RESPONSE,
    }

    private CALL_ERROR call_error;
    private int code;
    private String message;
    private JSONObject data;
    private String error;

    public CallResult(String result) {
        try {
            // OK is set first and kept after a full parse; any JSONException switches it to
            // ERROR_RESPONSE, so isOK turns false even if code was already read as 0.
            call_error = CALL_ERROR.ERROR_OK;
            JSONObject jo = new JSONObject(result);
            code = jo.getInt("code");
            message = jo.getString("message");
            if (jo.has("data")) data = jo.getJSONObject("data");
            // The "error" key is needed only when code is nonzero. Example:
            // {"code":3,"message":"m"} has no error key, so it throws and becomes ERROR_RESPONSE.
            if (code != 0) error = jo.getString("error");
        } catch (JSONException e) {
            e.printStackTrace();
            call_error = CALL_ERROR.ERROR_RESPONSE;
        }
    }

    /**
     * code stays 0, so isOK depends only on the kind passed in: any kind other than ERROR_OK makes
     * it false.
     */
    public CallResult(CALL_ERROR error, String info) {
        call_error = error;
        this.error = info;
    }

    public String getMessage() {
        return message;
    }

    public boolean isOK() {
        return call_error == CALL_ERROR.ERROR_OK && code == 0;
    }

    public int getCode() {
        return code;
    }

    public JSONObject getData() {
        return data;
    }

    public String getError() {
        // Example: error "" and message "busy" return "busy".
        return error != null && !error.isEmpty() ? error : message;
    }
}
