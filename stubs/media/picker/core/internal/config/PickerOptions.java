// Stand-in for the media picker's PickerOptions (not served): the picker's shared settings.
package media.picker.core.internal.config;

public final class PickerOptions {
    private static final PickerOptions INSTANCE = new PickerOptions();

    public boolean filterGif;
    public boolean capture;

    private PickerOptions() {
    }

    public static PickerOptions getInstance() {
        return INSTANCE;
    }
}
