/*
 * Holds four animation resource ids for entering, leaving and returning to a page, with the
 * library's enter and exit animations as defaults, and carries them across a Parcel.
 */
package app.style;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.AnimRes;

import com.tencent.cofile.R;

/**
 * <pre>
 * desc   : Page switching animation effect
 * </pre>
 */
public final class AnimStyle implements Parcelable {
    @AnimRes
    public int enterAnim = R.anim.ps_anim_enter;
    @AnimRes
    public int exitAnim = R.anim.ps_anim_exit;
    @AnimRes
    public int popEnterAnim = R.anim.ps_anim_enter;
    @AnimRes
    public int popExitAnim = R.anim.ps_anim_exit;

    public AnimStyle() {
    }

    /**
     * Reads the four ints in the exact order writeToParcel writes them; changing one order without
     * the other would swap the animations.
     */
    public AnimStyle(Parcel in) {
        enterAnim = in.readInt();
        exitAnim = in.readInt();
        popEnterAnim = in.readInt();
        popExitAnim = in.readInt();
    }

    /**
     * Lets Android rebuild an instance from a Parcel through the Parcel constructor.
     */
    public static final Creator<AnimStyle> CREATOR = new Creator<AnimStyle>() {
        @Override
        public AnimStyle createFromParcel(Parcel source) {
            return new AnimStyle(source);
        }

        @Override
        public AnimStyle[] newArray(int size) {
            return new AnimStyle[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.enterAnim);
        dest.writeInt(this.exitAnim);
        dest.writeInt(this.popEnterAnim);
        dest.writeInt(this.popExitAnim);
    }
}
