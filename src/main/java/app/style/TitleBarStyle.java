package app.style;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <pre>
 * desc   : Title-Bar style
 * </pre>
 */
public final class TitleBarStyle implements Parcelable {
    /**
     * Is the title bar style enabled
     */
    public boolean titleBarEnabled;
    /**
     * Title bar background color
     */
    public int titleBarColor;
    /**
     * Title the text color value
     */
    public int titleTextColor;
    /**
     * Title text
     */
    public String titleText;
    /**
     * Title text size
     */
    public int titleTextSize;
    /**
     * The title bar height
     */
    public int titleBarHeight;
    /**
     * Left icon resource
     */
    public int leftIconRes;
    /**
     * Right icon resource
     */
    public int rightIconRes;
    /**
     * Back icon resource
     */
    public int backIconRes;
    /**
     * Title bar padding
     */
    public int titleBarPadding;
    /**
     * Title center the style
     */
    public boolean titleCenter;
    /**
     * The left margin value
     */
    public int titleMarginStart;
    /**
     * The right margin value
     */
    public int titleMarginEnd;
    /**
     * Whether to display the title bar shadow
     */
    public boolean titleShadow;
    /**
     * Title alignment
     */
    public int titleGravity;
    /**
     * The title font the style
     */
    public String titleFont;
    /**
     * The status bar color
     */
    public int statusBarColor;
    /**
     * The divider color
     */
    public int dividerColor;
    /**
     * Split height
     */
    public int dividerHeight;
    /**
     * Whether the status bar is dark
     */
    public boolean statusBarDark;
    /**
     * Whether the navigation bar is dark
     */
    public boolean navBarDark;

    /**
     * All fields default to zero, false or null. Zero colour, size and resource values are passed
     * through unchanged.
     */
    public TitleBarStyle() {
    }

    /**
     * The order is fixed by writeToParcel: a byte for each boolean, an int for each number or
     * resource, and a nullable string for the text and font.
     */
    public TitleBarStyle(Parcel in) {
        titleBarEnabled = in.readByte() != 0;
        titleBarColor = in.readInt();
        titleTextColor = in.readInt();
        titleText = in.readString();
        titleTextSize = in.readInt();
        titleBarHeight = in.readInt();
        leftIconRes = in.readInt();
        rightIconRes = in.readInt();
        backIconRes = in.readInt();
        titleBarPadding = in.readInt();
        titleCenter = in.readByte() != 0;
        titleMarginStart = in.readInt();
        titleMarginEnd = in.readInt();
        titleShadow = in.readByte() != 0;
        titleGravity = in.readInt();
        // titleFont may be null and is read back as null.
        titleFont = in.readString();
        statusBarColor = in.readInt();
        dividerColor = in.readInt();
        dividerHeight = in.readInt();
        statusBarDark = in.readByte() != 0;
        navBarDark = in.readByte() != 0;
    }

    /**
     * Android needs this exact field name to rebuild the object from a parcel.
     */
    public static final Creator<TitleBarStyle> CREATOR = new Creator<TitleBarStyle>() {
        @Override
        public TitleBarStyle createFromParcel(Parcel source) {
            return new TitleBarStyle(source);
        }

        @Override
        public TitleBarStyle[] newArray(int size) {
            return new TitleBarStyle[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Keep this sequence in step with the Parcel constructor. Any reorder or insertion shifts
     * every value read after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (this.titleBarEnabled ? 1 : 0));
        dest.writeInt(this.titleBarColor);
        dest.writeInt(this.titleTextColor);
        dest.writeString(this.titleText);
        dest.writeInt(this.titleTextSize);
        dest.writeInt(this.titleBarHeight);
        dest.writeInt(this.leftIconRes);
        dest.writeInt(this.rightIconRes);
        dest.writeInt(this.backIconRes);
        dest.writeInt(this.titleBarPadding);
        dest.writeByte((byte) (this.titleCenter ? 1 : 0));
        dest.writeInt(this.titleMarginStart);
        dest.writeInt(this.titleMarginEnd);
        dest.writeByte((byte) (this.titleShadow ? 1 : 0));
        dest.writeInt(this.titleGravity);
        dest.writeString(this.titleFont);
        dest.writeInt(this.statusBarColor);
        dest.writeInt(this.dividerColor);
        dest.writeInt(this.dividerHeight);
        dest.writeByte((byte) (this.statusBarDark ? 1 : 0));
        dest.writeByte((byte) (this.navBarDark ? 1 : 0));
    }
}
