/*
 * Holds one hop's ping outcome on top of the base command result and writes it out as JSON through
 * toString. Going through setRouteIp keeps isFinalRoute in step with whether the route IP equals
 * the host.
 */
package ping;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import command.CommandResult;

/**
 * 单跳 ping 结果：路由 IP、延迟以及是否已到达目标主机。
 * <p>
 * ClassName: PingResult
 */
public final class PingResult extends CommandResult {
    public String routeIp;
    public boolean isFinalRoute;
    public int sequence;
    public float delay;

    public PingResult(String host, int sequence) {
        super(host);
        this.sequence = sequence;
        // The constructor calls setRouteIp so that isFinalRoute is worked out from the start.
        this.setRouteIp("").delay = 0;
    }

    public final PingResult setRouteIp(String routeIp) {
        this.routeIp = routeIp;
        // 路由 IP 与目标主机一致时即为最终路由
        this.isFinalRoute = TextUtils.equals(this.host, routeIp);
        return this;
    }

    @Override
    public final String toString() {
        JSONObject json = super.toJson();

        try {
            json.put("", this.sequence);
            json.put("route_ip", this.routeIp);
            json.put("delay", String.format("", this.delay));
            json.put("is_final_route", this.isFinalRoute);
        } catch (JSONException ignored) {
        }

        return json.toString();
    }
}
