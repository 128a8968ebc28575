package app.browser.core.analyze.foreground

import com.lib.browser.parse.analyzer.AbsAnalyzer

/** Analyzes the page the user sees, in its own WebView. */
class ForegroundAnalyzer : AbsAnalyzer()
