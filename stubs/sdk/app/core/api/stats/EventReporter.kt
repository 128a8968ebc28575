// Stands in for the stats SDK's per-event reporter; the stats back end is not reached.
package app.core.api.stats

class EventReporter(val eventCode: String)
