/*
 * Turns one line of ping output into a PingResult for this task's host and sequence number. An
 * empty line is a network error. A "From <ip>" line records an intermediate router, a "from ...:
 * icmp_seq=1 ttl=" line records the responder and its delay, and any other line is a failure.
 */
package ping;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import command.CommandStatus;
import command.CommandTask;
import listener.CommandListener;

/**
 * 解析 ping 命令的输出，得到单跳的路由 IP 与延迟。
 * <p>
 * Class: PingParser
 */
public final class PingParser extends CommandTask<PingReport> {
    public final String host;
    public final int attempts = 3;
    public CommandListener<PingReport> callback;
    public final int sequence;

    public PingParser(String host, int sequence) {
        this.callback = null;
        this.host = host;
        this.sequence = sequence;
    }

    public final PingResult parseOutput(String line) {
        int sequence = this.sequence;
        PingResult result = new PingResult(this.host, sequence);
        if (TextUtils.isEmpty(line)) {
            result.status = CommandStatus.CMD_STATUS_NETWORK_ERROR;
            result.delay = 0;
        } else {
            // "From <ip>"：由中间路由返回的应答
            Matcher matcher = Pattern.compile("(?<=From )(?:[0-9]{1,3}\\.){3}[0-9]{1,3}").matcher(line);
            if (matcher.find()) {
                String routerIp = matcher.group();
                int index = routerIp.indexOf('(');
                if (index >= 0) routerIp = routerIp.substring(++index);
                result.setRouteIp(routerIp);
                result.status = CommandStatus.CMD_STATUS_SUCCESSFUL;
            } else {
                // "from ...: icmp_seq=1 ttl="：目标主机的回显应答，附带耗时
                matcher = Pattern.compile("(?<=from ).*(?=: icmp_seq=1 ttl=)").matcher(line);
                if (matcher.find()) {
                    result.setRouteIp(matcher.group());
                    result.status = CommandStatus.CMD_STATUS_SUCCESSFUL;
                    matcher = Pattern.compile("(?<=time=).*?ms").matcher(line);
                    // When no time is found the string "0" is used, so the delay becomes 0.
                    String time = matcher.find() ? matcher.group() : "0";
                    if (!TextUtils.isEmpty(time)) time = time.replace("", "");
                    result.delay = Float.parseFloat(time.trim());
                } else {
                    // Neither pattern matched, so the route IP stays empty as set by the
                    // constructor.
                    result.status = CommandStatus.CMD_STATUS_FAILED;
                    result.delay = 0F;
                }
            }
        }
        return result;
    }
}
