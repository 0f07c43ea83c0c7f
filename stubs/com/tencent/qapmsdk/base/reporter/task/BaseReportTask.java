// Stand-in for the QAPM performance SDK (com.tencent.qapmsdk): plain stand-in that monitors and sends nothing.
// The base of its certificate and key fetches: no connection to a report server is opened; opening one fails, and
// the tasks' error paths take over.
package com.tencent.qapmsdk.base.reporter.task;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public abstract class BaseReportTask {
    protected HttpURLConnection openConnection(String url, Map<String, String> headers) throws IOException {
        throw new IOException("reports are not sent");
    }

    protected HttpURLConnection createConnection(Map<String, String> headers, String url) throws IOException {
        return openConnection(url, headers);
    }

    protected HttpURLConnection createConnection(Map<String, String> headers, URL url) throws IOException {
        return openConnection(url.toString(), headers);
    }

    /** 1 for https, 0 otherwise. */
    protected int getProtocolType(URL url) {
        return "https".equalsIgnoreCase(url.getProtocol()) ? 1 : 0;
    }
}
