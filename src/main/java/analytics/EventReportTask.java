/*
 * When run, and only while the context's enabled flag is set, copies the event's fields into a
 * PayloadBuilder under short keys and hands it to the context's event storage, passing the
 * immediate flag as the flush argument. If the context has extraInfo, its params are merged into
 * the payload and an "et" map is added whose "dt" list holds the values of the event's extras plus
 * any geolocation and mobile info. The enabled flag and extraInfo are read when run() executes,
 * not when the task is built.
 */
package analytics;

import android.text.TextUtils;

import common.util.FileProviderUtils;

import event.EventData;

import payload.ExtraEntry;
import payload.PayloadBuilder;

import report.ExtraInfo;
import report.ReportBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Task reporting a single event.
 */
public final class EventReportTask implements Runnable {

  public final EventData event;
  public final ReportContext context;
  /**
   * Passed unchanged to eventStorage.addPayload as its flush argument.
   */
  public final boolean immediate;

  public EventReportTask(ReportContext context, EventData event,
                  boolean immediate) {
    this.context = context;
    this.event = event;
    this.immediate = immediate;
  }

  @Override
  public void run() {
    ReportBase context = this.context;
    EventData event = this.event;
    boolean flush = immediate;
    // Process report
    if (context.enabled.get()) {
      // A copy, so adding geolocation and mobileinfo entries below leaves event.extras unchanged.
      ArrayList<ExtraEntry> extra = new ArrayList<>(event.extras);
      PayloadBuilder payload = new PayloadBuilder();
      payload.put("en", event.name);
      payload.put("ti", event.timeString);
      // Only one identifier is sent: a non-empty fdId is written instead of the user id, while a
      // null or empty fdId falls back to "di".
      if (!TextUtils.isEmpty(event.fdId)) {
        payload.put("fdId", event.fdId);
      } else {
        payload.put("di", event.userId);
      }
      payload.put("pv", event.pageVersion);
      payload.put("pn", event.page);
      payload.put("si", event.sessionId);
      payload.put("ms", event.os);
      payload.put("ect", event.net);
      payload.putObject("br", event.brand);
      payload.put("ei", event.eventId);
      payload.put("ts", Long.toString(event.timestamp));
      // Check if local state exists
      ExtraInfo localInfo = context.extraInfo;
      // Without extraInfo no tags and no "et" entry are added, so the event's own extras never
      // reach the payload.
      if (localInfo != null) {
        Map<String, String> tags = new HashMap<>(localInfo.params);
        payload.putAll(tags);
        // Check if there are any extra params
        if (context.extraInfo != null) {
          if (!context.extraInfo.geolocation.isEmpty()) {
            extra.add(new ExtraEntry("geolocation", context.extraInfo.geolocation));
          }
          if (!context.extraInfo.mobileInfo.isEmpty()) {
            extra.add(new ExtraEntry("mobileinfo", context.extraInfo.mobileInfo));
          }
        }
        // Only entry values are sent; the keys such as "geolocation" are not part of the "dt"
        // list.
        List<String> extraInfo = new LinkedList<>();
        for (ExtraEntry pair : extra) {
          extraInfo.add(pair.value);
        }
        Map<String, Object> eventTag = new HashMap<>();
        eventTag.put("sa", "push_extra_info");
        // Add event tag
        eventTag.put("dt", extraInfo);
        payload.putObject("et", eventTag);
      }
      FileProviderUtils.logDebug("a", "Adding new payload to event storage: %s", payload);
      context.eventStorage.addPayload(payload, flush);
    }
  }
}
