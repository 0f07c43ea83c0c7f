/*
 * Runs one click action chosen by a fixed index. Indices 0 and 1 navigate by route path and index
 * 3 exits the process. Any index not listed in the switch, which includes 13, navigates explicitly
 * to the main route. Indices 2, 4, 7, 9, 10, 11 and 12 run no statements, and 5, 6 and 8 only read
 * a static member. The index is set at construction, so a listener's action never changes.
 */
package app.login;

import android.os.Bundle;
import android.view.View;

import com.tencent.dcloud.common.widget.preview.gallery.GalleryActivity;
import com.tencent.dcloud.common.widget.preview.gallery.GallerySimpleActivity;
import com.tencent.dcloud.common.widget.view.MultiSelectActionBar;
import com.tencent.qcloud.router.core.Postcard;
import com.tencent.qcloud.router.core.QRouter;
import com.tencent.qcloud.smh.drive.setting.privacy.ContentManagerActivity;

// One click listener shared by several screens; the index selects the action.
// Some actions only read a static field of their screen class and do nothing else.
public final class NavigationClickListener implements View.OnClickListener {
    /**
     * Selects the switch branch. Nothing checks its range, so a value such as 14 or -1 takes the
     * default branch just like 13.
     */
    public final int index;
    public NavigationClickListener(int index) { this.index = index; }

    /**
     * Ready-made instances for indices 0 to 13. A listener holds only its index and no view state,
     * so one instance can be attached to many views.
     */
    public static final NavigationClickListener selectAreaCode = new NavigationClickListener(0);
    public static final NavigationClickListener message = new NavigationClickListener(1);
    public static final NavigationClickListener noAction = new NavigationClickListener(2);
    public static final NavigationClickListener exitApp = new NavigationClickListener(3);
    public static final NavigationClickListener fileSearch = new NavigationClickListener(4);
    public static final NavigationClickListener gallery = new NavigationClickListener(5);
    public static final NavigationClickListener gallerySimple = new NavigationClickListener(6);
    public static final NavigationClickListener videoPreview = new NavigationClickListener(7);
    public static final NavigationClickListener multiSelect = new NavigationClickListener(8);
    public static final NavigationClickListener noOpFirst = new NavigationClickListener(9);
    public static final NavigationClickListener noOpSecond = new NavigationClickListener(10);
    public static final NavigationClickListener sharingCreate = new NavigationClickListener(11);
    public static final NavigationClickListener devSettings = new NavigationClickListener(12);
    public static final NavigationClickListener mainPage = new NavigationClickListener(13);

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0: {
                // Builds a router request for the route path and starts it with navigation(), with
                // no extras attached.
                QRouter.getInstance().build("/app/SelectAreaCode").navigation();
                break;
            }
            case 1: {
                QRouter.getInstance().build("/biz_common_impl/message").navigation();
                break;
            }
            case 2: {
                break;
            }
            case 3: {
                // Ends the VM with status 0, so the break below is never reached.
                System.exit(0);
                break;
            }
            case 4: {
                break;
            }
            case 5: {
                int v = GalleryActivity.START_PAGE;
                break;
            }
            case 6: {
                GallerySimpleActivity.Companion companion = GallerySimpleActivity.Companion;
                break;
            }
            case 7: {
                break;
            }
            case 8: {
                int v = MultiSelectActionBar.DEFAULT_INDEX;
                break;
            }
            // No braces and no break: case 11 falls into the shared break of 9 and 10.
            case 11:
            case 9:
            case 10:
                break;
            case 12: {
                break;
            }
            default: {
                // The Postcard is built straight from the path and a bundle instead of through
                // QRouter.build. The bundle asks for tab_index 2 and space_index 0.
                int code = ContentManagerActivity.DEFAULT_CODE;
                Bundle bundle = new Bundle();
                bundle.putInt("tab_index", 2);
                bundle.putInt("space_index", 0);
                new Postcard("/app/main", bundle).navigation();
                break;
            }
        }
    }
}
