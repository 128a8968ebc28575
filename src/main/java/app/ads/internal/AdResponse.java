/*
 * Holds a response header and its JSON payload in two final public fields.
 */
package app.ads.internal;

import org.json.JSONObject;

public final class AdResponse {
    public final JSONObject payload;
    public final ResponseHeader meta;

    public AdResponse(ResponseHeader meta, JSONObject payload) {
        this.meta = meta;
        this.payload = payload;
    }

}
