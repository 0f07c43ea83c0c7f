package app.style;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <pre>
 * desc   : Selector configuration
 * </pre>
 */
public final class SelectorConfig implements Parcelable {
    /**
     * Maximum number of choices
     */
    public int maxSelectNum;
    /**
     * Minimum number of options
     */
    public int minSelectNum;
    /**
     * Whether to crop
     */
    public boolean enableCrop = false;
    /**
     * Whether to preview
     */
    public boolean enablePreview;
    /**
     * Compress the pictures
     */
    public boolean enableCompress;
    /**
     * To take a picture button
     */
    public boolean enableCamera;
    /**
     * Load the amount of data per page
     */
    public int pageSize;
    /**
     * Span count
     */
    public int spanCount;
    /**
     * Picture output directory
     */
    public String outputDirectory;
    /**
     * Image width
     */
    public int imageWidth;
    /**
     * Image height
     */
    public int imageHeight;
    /**
     * Crop the width
     */
    public int cropWidth;
    /**
     * Crop the height
     */
    public int cropHeight;
    /**
     * Whether to rotate the crop
     */
    public boolean enableRotate;
    /**
     * Can you scale the crop
     */
    public boolean enableScale;
    /**
     * Compression quality
     */
    public int compressQuality;
    /**
     * The picture saves the directory name
     */
    public String cameraDirectory;
    /**
     * Record video length limitation
     */
    public int videoMaxSecond;
    public int videoMinSecond;
    /**
     * Record video length (seconds)
     */
    public int recordVideoSecond;
    /**
     * Media type filter
     */
    public String mimeTypeFilter;
    /**
     * The maximum number of videos
     */
    public int maxVideoCount;
    /**
     * The maximum number of pictures
     */
    public int maxImageCount;
    /**
     * The minimum number of pictures
     */
    public int minImageCount;
    /**
     * The maximum duration of the video
     */
    public int maxVideoDuration;
    /**
     * Whether it is multiple-choice
     */
    public boolean multiSelect;
    /**
     * The theme style
     */
    public int themeStyle;
    /**
     * The animation style
     */
    public int animStyleId;
    /**
     * Crop ratio
     */
    public int cropRatio;
    /**
     * Cut the scale parameter
     */
    public int[] aspectRatioValues;
    /**
     * Color matching
     */
    public int tintColor = 0;
    /**
     * The status bar color
     */
    public int statusColor;
    /**
     * The navigation bar color
     */
    public int navColor;
    /**
     * Size limits
     */
    public int[] sizeLimits;
    /**
     * Selection mode
     */
    public int selectMode;
    /**
     * Sort order
     */
    public int sortOrder;
    /**
     * Internationalization
     */
    public int localeId;
    /**
     * Internationalization
     */
    public String language;
    /**
     * Request code
     */
    public int requestCode;
    /**
     * Result code
     */
    public int resultCode;
    /**
     * Span grid layout by column
     */
    public int gridColumns;
    /**
     * Each load data on page size
     */
    public int previewPageSize;
    /**
     * The display in front of a few number of thumbnails
     */
    public int thumbnailCount;
    /**
     * Thumbnail size
     */
    public int[] thumbnailSizes;
    /**
     * Bubble style
     */
    public int bubbleStyle;
    /**
     * Excluded ids
     */
    public int[] excludedIds;
    /**
     * Size filter start value
     */
    public int filterSize;
    /**
     * The minimum file size filter
     */
    public int minFileSize;
    /**
     * The maximum file size filter
     */
    public int maxFileSize;
    /**
     * Show camera button
     */
    public boolean showCamera = false;

    /**
     * Field order here must match the Parcel constructor exactly. Fields carry no names in the
     * parcel, so a shift misreads every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.maxSelectNum);
        dest.writeInt(this.minSelectNum);
        // Booleans go as one byte each, 1 or 0. The reader treats any non-zero byte as true.
        dest.writeByte((byte) (this.enableCrop ? 1 : 0));
        dest.writeByte((byte) (this.enablePreview ? 1 : 0));
        dest.writeByte((byte) (this.enableCompress ? 1 : 0));
        dest.writeByte((byte) (this.enableCamera ? 1 : 0));
        dest.writeInt(this.pageSize);
        dest.writeInt(this.spanCount);
        // Parcel strings may be null and read back as null, so unset directories and filters
        // survive the round trip.
        dest.writeString(this.outputDirectory);
        dest.writeInt(this.imageWidth);
        dest.writeInt(this.imageHeight);
        dest.writeInt(this.cropWidth);
        dest.writeInt(this.cropHeight);
        dest.writeByte((byte) (this.enableRotate ? 1 : 0));
        dest.writeByte((byte) (this.enableScale ? 1 : 0));
        dest.writeInt(this.compressQuality);
        dest.writeString(this.cameraDirectory);
        dest.writeInt(this.videoMaxSecond);
        dest.writeInt(this.videoMinSecond);
        dest.writeInt(this.recordVideoSecond);
        dest.writeString(this.mimeTypeFilter);
        dest.writeInt(this.maxVideoCount);
        dest.writeInt(this.maxImageCount);
        dest.writeInt(this.minImageCount);
        dest.writeInt(this.maxVideoDuration);
        dest.writeByte((byte) (this.multiSelect ? 1 : 0));
        dest.writeInt(this.themeStyle);
        dest.writeInt(this.animStyleId);
        dest.writeInt(this.cropRatio);
        // A null array is written as a length marker and comes back from createIntArray as null,
        // not as an empty array.
        dest.writeIntArray(this.aspectRatioValues);
        dest.writeInt(this.tintColor);
        dest.writeInt(this.statusColor);
        dest.writeInt(this.navColor);
        dest.writeIntArray(this.sizeLimits);
        dest.writeInt(this.selectMode);
        dest.writeInt(this.sortOrder);
        dest.writeInt(this.localeId);
        dest.writeString(this.language);
        dest.writeInt(this.requestCode);
        dest.writeInt(this.resultCode);
        dest.writeInt(this.gridColumns);
        dest.writeInt(this.previewPageSize);
        dest.writeInt(this.thumbnailCount);
        dest.writeIntArray(this.thumbnailSizes);
        dest.writeInt(this.bubbleStyle);
        dest.writeIntArray(this.excludedIds);
        dest.writeInt(this.filterSize);
        dest.writeInt(this.minFileSize);
        dest.writeInt(this.maxFileSize);
        dest.writeByte((byte) (this.showCamera ? 1 : 0));
    }

    /**
     * Every field starts at zero, false or null. Callers must fill in counts and sizes, since
     * nothing here supplies usable limits.
     */
    public SelectorConfig() {
    }

    /**
     * Mirrors writeToParcel field for field. When a field is added, put it at the same position on
     * both sides, or older parcels and newer code will misalign.
     */
    public SelectorConfig(Parcel in) {
        this.maxSelectNum = in.readInt();
        this.minSelectNum = in.readInt();
        // Reads back the byte written for each boolean. Only 0 maps to false.
        this.enableCrop = in.readByte() != 0;
        this.enablePreview = in.readByte() != 0;
        this.enableCompress = in.readByte() != 0;
        this.enableCamera = in.readByte() != 0;
        this.pageSize = in.readInt();
        this.spanCount = in.readInt();
        this.outputDirectory = in.readString();
        this.imageWidth = in.readInt();
        this.imageHeight = in.readInt();
        this.cropWidth = in.readInt();
        this.cropHeight = in.readInt();
        this.enableRotate = in.readByte() != 0;
        this.enableScale = in.readByte() != 0;
        this.compressQuality = in.readInt();
        this.cameraDirectory = in.readString();
        this.videoMaxSecond = in.readInt();
        this.videoMinSecond = in.readInt();
        this.recordVideoSecond = in.readInt();
        this.mimeTypeFilter = in.readString();
        this.maxVideoCount = in.readInt();
        this.maxImageCount = in.readInt();
        this.minImageCount = in.readInt();
        this.maxVideoDuration = in.readInt();
        this.multiSelect = in.readByte() != 0;
        this.themeStyle = in.readInt();
        this.animStyleId = in.readInt();
        this.cropRatio = in.readInt();
        // Arrays are recreated with the same contents, so the copy does not share arrays with the
        // sender.
        this.aspectRatioValues = in.createIntArray();
        this.tintColor = in.readInt();
        this.statusColor = in.readInt();
        this.navColor = in.readInt();
        this.sizeLimits = in.createIntArray();
        this.selectMode = in.readInt();
        this.sortOrder = in.readInt();
        this.localeId = in.readInt();
        this.language = in.readString();
        this.requestCode = in.readInt();
        this.resultCode = in.readInt();
        this.gridColumns = in.readInt();
        this.previewPageSize = in.readInt();
        this.thumbnailCount = in.readInt();
        this.thumbnailSizes = in.createIntArray();
        this.bubbleStyle = in.readInt();
        this.excludedIds = in.createIntArray();
        this.filterSize = in.readInt();
        this.minFileSize = in.readInt();
        this.maxFileSize = in.readInt();
        this.showCamera = in.readByte() != 0;
    }

    public static final Creator<SelectorConfig> CREATOR = new Creator<SelectorConfig>() {
        @Override
        public SelectorConfig createFromParcel(Parcel source) {
            return new SelectorConfig(source);
        }

        @Override
        public SelectorConfig[] newArray(int size) {
            return new SelectorConfig[size];
        }
    };

    /**
     * Returns 0 because nothing here holds file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
