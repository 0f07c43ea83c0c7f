package app.style;

/**
 * <pre>
 * desc   : Crop style
 * </pre>
 */
public final class CropStyle {
}
