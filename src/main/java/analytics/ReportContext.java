/*
 * Report context that copies the inherited threadSize into the static PushUtils.poolSize when
 * constructed.
 */
package analytics;

import app.push.util.PushUtils;

import report.ReportBase;

public final class ReportContext extends ReportBase {
  public ReportContext(Builder builder) {
    super(builder);
    PushUtils.poolSize = threadSize;
  }
}
