/*
 * Routes each entry of a server response body to the handler registered under its key, then
 * returns the same response as an already completed result.
 */
package app.ads.internal;

import java.util.Map;

public final class EventHandlerMap implements AsyncTransform {
    public Map<String, EventHandler> handlers;

    public EventHandlerMap(Map<String, EventHandler> handlers) {
        this.handlers = handlers;
    }

    @Override
    public final PendingResult dispatch(Object obj) {
        ServerResponse response = (ServerResponse) obj;
        // Entries whose key has no handler are skipped; matching ones are handled in body order.
        for (ResponseEntry entry : response.body.entries) {
            if (this.handlers.containsKey(entry.key)) {
                this.handlers.get(entry.key).handle(entry.value);
            }
        }
        return PendingResults.completed(response);
    }
}
