package com.calnelor.yokaplayer;

/**
 * Stand-in for the stream player's statistics report kinds (see YokaCapturePlayer). Each report's
 * JSON carries the matching "ReportType" and its "ReportData".
 */
public enum StatusType {
    CLIENT_START("ClientStart"),
    CLIENT_CONNECT("ClientConnect"),
    PERIOD_REPORT("CliPeriodReport"),
    CLIENT_DISCONNECT("ClientDisconnect"),
    CLIENT_SUMMARY("ClientSummary");

    public final String reportType;

    StatusType(String reportType) {
        this.reportType = reportType;
    }
}
