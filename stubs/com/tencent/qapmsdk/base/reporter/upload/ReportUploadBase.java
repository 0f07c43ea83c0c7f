// Stand-in for the QAPM performance SDK (com.tencent.qapmsdk): plain stand-in that monitors and sends nothing.
// The base of its upload tasks: no connection to a report server is opened; opening one fails, and the tasks'
// error paths take over.
package com.tencent.qapmsdk.base.reporter.upload;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public abstract class ReportUploadBase {
    protected HttpURLConnection openConnection(Map<String, String> headers, URL url) throws IOException {
        throw new IOException("reports are not sent");
    }

    protected HttpURLConnection openConnection(Map<String, String> headers, String url) throws IOException {
        throw new IOException("reports are not sent");
    }

    protected HttpURLConnection createConnection(Map<String, String> headers, URL url) throws IOException {
        return openConnection(headers, url);
    }

    /** Whether the server's answer says the report was taken. */
    protected boolean checkResponse(String response, boolean strict) {
        return response != null && response.contains("\"status\":0");
    }
}
