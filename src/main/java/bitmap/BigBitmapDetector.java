/*
 * Scans a view hierarchy for oversized bitmaps and reports them. The detector listens for global
 * layout events, and each event restarts a one-second timer on a handler bound to the monitor
 * thread's looper, so a burst of layouts leads to a single scan once they stop. The scan walks the
 * tree from the weakly held root. It runs every analyzer from the inspector over the background
 * and ImageView drawable of each visible, non-empty view, and gathers the hits into one list. A
 * non-empty list goes to report, which builds a JSON payload with screen metrics and the
 * threshold, sends it, then notifies big-bitmap listeners.
 */
package bitmap;

import android.app.Application;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.tencent.bugly.common.meta.UserMeta;
import com.tencent.bugly.common.reporter.builder.ReportDataBuilder;
import com.tencent.bugly.common.reporter.data.ReportData;
import com.tencent.bugly.common.reporter.data.ReportStrategy;
import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.rmonitor.base.meta.BaseInfo;
import com.tencent.rmonitor.base.plugin.listener.IBaseListener;
import com.tencent.rmonitor.common.logger.Logger;

import analyzer.DrawableAnalyzer;
import bitmapinfo.BigBitmapInfo;
import inspect.DrawableInspector;
import listener.BigBitmapListener;
import plugin.ListenerRegistry;
import report.ReportSink;
import stage.StageTracker;
import app.sharedmedia.dao.StringBuilderUtils;
import util.ProcessUtil;
import util.ViewUtil;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class BigBitmapDetector implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Gap between the last layout event and the scan; each new layout event pushes the scan back
     * by this much.
     */
    public static final Long DELAY_MILLIS = 1000L;

    /**
     * Supplies the screen metrics for the report and serializes the hit list, either as inline
     * JSON or as a file.
     */
    public final BitmapDisplayInfo displayInfo = new BitmapDisplayInfo();
    public final DrawableInspector analyzers;
    public final String rootName;
    /**
     * Held weakly so the detector does not keep a detached hierarchy alive; once the view is
     * collected, scans do nothing.
     */
    public final WeakReference<View> rootView;

    public final Handler handler = new Handler(ThreadManager.getMonitorThreadLooper()) {
        @Override
        public final void handleMessage(Message message) {
            // Any failure during the scan is caught and logged, so it never propagates out of
            // handleMessage on the monitor looper.
            try {
                Reference<View> ref = rootView;
                if (ref == null) {
                    return;
                }
                if (ref.get() == null) {
                    return;
                }
                // Only a ViewGroup root is scanned; a root that is a single view produces no scan.
                if (!(rootView.get() instanceof ViewGroup)) {
                    return;
                }
                ArrayList<BigBitmapInfo> bigBitmaps = new ArrayList<>();
                // The root's name is taken with no index, while children get their position index
                // inside collect.
                collect(bigBitmaps, rootName, ViewUtil.getViewName(rootView.get(), null), rootView.get());
                if (bigBitmaps.size() > 0) {
                    report(BigBitmapDetector.this, bigBitmaps);
                }
            } catch (Throwable t) {
                Logger.f.b("RMonitor_BigBitmap_RootViewDetectListener", t);
            }
        }
    };

    public BigBitmapDetector(String name, View view, DrawableInspector analyzers) {
        rootName = name;
        rootView = new WeakReference<>(view);
        this.analyzers = analyzers;
    }

    /**
     * Public and static, so it can be called with an empty list; then nothing is sent, but the
     * listeners below are still notified.
     */
    public static void report(BigBitmapDetector detector, List list) {
        BitmapDisplayInfo info = detector.displayInfo;
        try {
            if (!list.isEmpty()) {
                JSONObject attributes = new JSONObject();
                attributes.put("process_name", ProcessUtil.getProcessName(BaseInfo.app));
                attributes.put("stage", StageTracker.getStage());
                attributes.put("", BaseInfo.is64Bit);
                attributes.put("width_pixels", info.widthPixels);
                attributes.put("height_pixels", info.heightPixels);
                attributes.put("density_dpi", info.densityDpi);
                attributes.put("threshold", BitmapThreshold.getThreshold());
                JSONObject body = new JSONObject();
                boolean uploadOnWifi;
                // small results go inline, large ones are written to a file
                if (list.size() <= 100) {
                    // For example, 100 hits are embedded as JSON and sent on Wi-Fi, while 101 hits
                    // go to a file referenced from the attributes, and the upload waits for the
                    // next launch.
                    body.put("bitmap_over_decode", info.toJson(list));
                    uploadOnWifi = true;
                } else {
                    attributes.put("fileObj", info.toFile(list));
                    body.put("json_file_path", "BitmapOverDecode.json");
                    uploadOnWifi = false;
                }
                Application app = BaseInfo.app;
                UserMeta userMeta = BaseInfo.userMeta;
                JSONObject params = ReportDataBuilder.makeParam(app, "memory", "big_bitmap", userMeta);
                params.put("Attributes", attributes);
                params.put("Body", body);
                ReportData data = new ReportData(userMeta.uin, 1, "BigBitmap", params);
                data.getReportStrategy()
                        .setUploadStrategy(uploadOnWifi ? ReportStrategy.UploadStrategy.UPLOAD_WIFI
                        : ReportStrategy.UploadStrategy.UPLOAD_NEXT_LAUNCH);
                // Sent through the shared sink with no callback.
                ReportSink.INSTANCE.reportNow(data, null);
            }
        } catch (Throwable t) {
            Logger.f.b("RMonitor_BigBitmap_Reporter", t);
        }
        // Runs outside the try, so listeners hear of each call even when building or sending the
        // report failed.
        for (IBaseListener listener : (ArrayList<IBaseListener>) ListenerRegistry.INSTANCE.getListeners()) {
            if (listener instanceof BigBitmapListener) {
                ((BigBitmapListener) listener).onBigBitmapReported();
            }
        }
    }

    @Override
    public final void onGlobalLayout() {
        // Removing pending message 0 before re-sending keeps at most one scan queued; layouts at 0
        // ms and 400 ms yield one scan at about 1400 ms.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, DELAY_MILLIS);
    }


    /**
     * Depth-first walk that appends hits to bigBitmaps. currentPath is handed to children
     * unchanged. Each child's name is built from currentName plus its own indexed view name, so
     * names grow longer with depth.
     */
    public final void collect(List<BigBitmapInfo> bigBitmaps, String currentPath, String currentName, View currentView) {
        if (currentView == null) {
            return;
        }
        // GONE views and their whole subtrees are skipped, but INVISIBLE ones are still scanned;
        // views with zero or negative width or height are skipped as well.
        if (currentView.getVisibility() == View.GONE) {
            return;
        }
        if (currentView.getWidth() <= 0) {
            return;
        }
        if (currentView.getHeight() <= 0) {
            return;
        }

        DrawableInspector analyzers = this.analyzers;

        Drawable background = currentView.getBackground();
        // Stays null for views that are not an ImageView, and is still passed to every analyzer.
        Drawable drawable = null;
        if (currentView instanceof ImageView) {
            drawable = ((ImageView) currentView).getDrawable();
        }

        // Each analyzer checks the background and the drawable separately, and each result goes to
        // collectResult along with the path, name and view.
        for (DrawableAnalyzer analyzer : (Collection<DrawableAnalyzer>) ((Map) analyzers.analyzerMap).values()) {
            analyzers.collectResult(bigBitmaps, currentPath, currentName, currentView, analyzer.analyzeBackground(background));
            analyzers.collectResult(bigBitmaps, currentPath, currentName, currentView, analyzer.analyzeDrawable(drawable));
        }

        // recursion
        if (currentView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) currentView;
            if (viewGroup.getChildCount() <= 0) {
                return;
            }
            // Child count is re-read on each pass; null children are skipped without shifting the
            // indices given to later ones.
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childView = viewGroup.getChildAt(i);
                if (childView == null) {
                    continue;
                }
                String childPathName = ViewUtil.getViewName(childView, Integer.valueOf(i));
                String newPath = StringBuilderUtils.concat(currentName, "").append(childPathName).toString();
                collect(bigBitmaps, currentPath, newPath, childView);
            }
        }
    }
}
