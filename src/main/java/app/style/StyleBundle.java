package app.style;

/**
 * <pre>
 * desc   : UI style configuration items
 * </pre>
 */
public final class StyleBundle {
    /**
     * Title bar style
     */
    public TitleBarStyle titleBarStyle;
    /**
     * Selection mode style
     */
    public SelectorConfig selectorConfig;
    /**
     * Crop style
     */
    public CropStyle cropStyle;
    /**
     * Page switching animation style
     */
    public AnimStyle animStyle;

    /**
     * Title bar style
     */
    public TitleBarStyle getTitleBarStyle() {
        // When unset, a new default is built on every call and never stored, so changes made to
        // the returned object are lost. Set the field to keep them.
        return titleBarStyle != null ? titleBarStyle : new TitleBarStyle();
    }

    /**
     * Selection mode style
     */
    public SelectorConfig getSelectorConfig() {
        return selectorConfig != null ? selectorConfig : new SelectorConfig();
    }

    /**
     * Crop style
     */
    public CropStyle getCropStyle() {
        return cropStyle != null ? cropStyle : new CropStyle();
    }

    /**
     * Page switching animation style, created and kept on first use
     */
    public AnimStyle getAnimStyle() {
        // Unlike the other getters, this stores the default, so later calls return the same
        // instance and its edits stick.
        if (animStyle == null) {
            return animStyle = new AnimStyle();
        } else {
            return animStyle;
        }
    }
}
