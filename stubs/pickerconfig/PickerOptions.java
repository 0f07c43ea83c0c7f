// Stand-in for Android-PickerView's picker settings (com.bigkoo.pickerview.configure.PickerOptions), under the package
// name the code uses: the settings of the date picker.
package pickerconfig;

import android.content.Context;

import com.contrarywind.view.WheelView;

import java.util.Calendar;

public class PickerOptions {
    public Context context;
    public OnDateSelectedListener listener;
    private OnTimeSelectListener timeSelectListener;
    public boolean cyclic;
    public Calendar startDate;
    public Calendar endDate;
    public Calendar date;
    /** Which of year, month, day, hour, minute, second are shown. */
    public boolean[] type = {true, true, true, false, false, false};
    public int bgColor = 0xFFFFFFFF;
    public boolean cancelable = true;
    public String title;
    public int titleColor = 0xFF000000;
    public int subCalSize = 16;
    public int titleSize = 18;
    public int textColorConfirm = 0xFF057DFF;
    public int textColorCancel = 0xFF057DFF;
    public int textColorCenter = 0xFF2A2A2A;
    public int textColorOut = 0xFFA8A8A8;
    public int contentSize = 18;
    public float lineSpacingMultiplier = 1.6f;
    public WheelView.DividerType dividerType = WheelView.DividerType.FILL;
    public int dividerColor = 0xFFD5D5D5;
    public boolean isCenterLabel;
    public int itemsVisibleCount = 5;

    public OnTimeSelectListener getTimeSelectListener() {
        return timeSelectListener;
    }

    /** The picked date reaches this listener through {@link #listener}, with no view. */
    public void setTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
        listener = timeSelectListener == null ? null : date -> timeSelectListener.onTimeSelect(date, null);
    }
}
