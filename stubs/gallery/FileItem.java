// Stand-in for PictureSelector's picked media (LocalMedia; PictureSelector 3 is not served by Maven Central), under the
// name the code uses: a picked file's path, a file path or a content:// URI, carried in intents as a Parcelable.
package gallery;

import android.os.Parcel;
import android.os.Parcelable;

public class FileItem implements Parcelable {
    private final String path;

    public FileItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** The path to read the file from; this picker neither crops nor compresses, so it is the picked path. */
    public String getAvailablePath() {
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    public static final Creator<FileItem> CREATOR = new Creator<FileItem>() {
        @Override
        public FileItem createFromParcel(Parcel in) {
            return new FileItem(in.readString());
        }

        @Override
        public FileItem[] newArray(int size) {
            return new FileItem[size];
        }
    };
}
