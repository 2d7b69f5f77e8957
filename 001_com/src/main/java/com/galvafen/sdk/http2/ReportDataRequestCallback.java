package com.galvafen.sdk.http2;

/**
 * The callback of an analytics report, whose answer data is taken as it comes.
 */
public abstract class ReportDataRequestCallback extends HttpRequestCallback<Object> {
}
