/*
 * Defines switches for which analysis steps are reported; each returns true to turn its report
 * off. The implementation here turns none off.
 */
package app.browser.report

/** Which steps of a page's analysis are reported. */
interface ReportConfig {
    fun startReportDisabled(): Boolean
    fun finishReportDisabled(): Boolean
    fun checkUrlReportDisabled(): Boolean
    fun scriptReportDisabled(): Boolean
}

/** Reports every step. */
class ReportConfigImpl : ReportConfig {
    override fun startReportDisabled() = false
    override fun finishReportDisabled() = false
    override fun checkUrlReportDisabled() = false
    override fun scriptReportDisabled() = false
}
