// Stand-in for the aggregation framework's ReportUrls: the framework's report addresses.
package com.torvato.sdk.confuse.report;

public class ReportUrls {
	public static String sdkRunUrl = "";
}
