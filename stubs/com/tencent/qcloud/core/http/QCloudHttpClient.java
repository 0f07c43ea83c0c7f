// Stand-in for the QCloud core SDK's HTTP client (com.tencent.qcloud.core.http): only its DNS hook, which the code implements.
package com.tencent.qcloud.core.http;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public final class QCloudHttpClient {
    private QCloudHttpClient() {
    }

    public interface QCloudDnsFetch {
        List<InetAddress> fetch(String hostname) throws UnknownHostException;
    }
}
