/*
 * Turns a recorded ad request and its response into one JSON object: a request part with the base
 * URL and signals, a response part with body, headers, status code and latency, and the request's
 * flags at the top level.
 */
package app.ads.internal;

import app.client.internal.AdsServices;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdResponseJsonSerializer implements JsonSerializer {
    @Override
    public final JSONObject toJson(Object obj) throws JSONException {
        // Any argument that is not an AdRequestResponse fails here with a ClassCastException.
        AdRequestResponse record = (AdRequestResponse) obj;
        JSONObject json = new JSONObject();
        JSONObject requestJson = new JSONObject();
        JSONObject responseJson = new JSONObject();
        requestJson.put("base_url", record.requestInfo.getBaseUrl());
        requestJson.put("signals", record.signals);
        responseJson.put("body", record.response.body);
        responseJson.put("headers", AdsServices.getJsonUtils().mapToJson(record.response.headers));
        responseJson.put("response_code", record.response.responseCode);
        responseJson.put("latency", record.response.latency);
        json.put("request", requestJson);
        json.put("response", responseJson);
        json.put("flags", record.requestInfo.getFlags());
        return json;
    }
}
