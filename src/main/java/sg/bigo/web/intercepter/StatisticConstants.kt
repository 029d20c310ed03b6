/*
 * Name of the statistics script StatisticIntercepter injects into HTML pages.
 */
package sg.bigo.web.intercepter

const val STATISTIC_SCRIPT = "statisticReportInject.txt"
