/*
 * Both formatters use Locale.US, so the decimal mark is always a dot.
 */
package vpn.shared.app.logic.utils

import java.util.Locale

/** Texts of the usage report: a byte count in B/KB/MB/GB and a duration in ms as HH:MM:SS. */
object DataFormatter {
    fun formatSize(bytes: Long): String {
        if (bytes < 1024) return "$bytes B"
        val units = arrayOf("KB", "MB", "GB", "TB")
        var value = bytes / 1024.0
        var unit = 0
        // Divides until the value is below 1024 or the unit is TB. For example, 1536000 bytes
        // gives 1500.0 KB and then 1.46 MB; anything past 1024 TB stays in TB.
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return String.format(Locale.US, "%.2f %s", value, units[unit])
    }

    fun formatDuration(millis: Long): String {
        val seconds = millis / 1000
        // Hours do not wrap at 24: 90061000 ms is 90061 s, shown as 25:01:01.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
    }
}
