package loader;

import android.database.Cursor;

import media.picker.core.internal.config.PickerOptions;
import media.picker.core.internal.model.album.AlbumCursorCallback;

import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.ui.MatisseActivity;

/**
 * Moves the album cursor to the remembered selection and shows that album.
 */
public class AlbumLoadTask implements Runnable {

    public final MatisseActivity activity;
    public final Cursor cursor;

    public AlbumLoadTask(MatisseActivity activity, Cursor cursor) {
        this.activity = activity;
        this.cursor = cursor;
    }

    @Override
    public void run() {
        // The cursor is moved before it is handed to Album.valueOf, so that call sees the row at the
        // stored position.
        cursor.moveToPosition(MatisseActivity.getAlbumCollection(activity).getCurrentSelection());
        AlbumCursorCallback callback = MatisseActivity.getAlbumsSpinner(activity);
        callback.select(activity, MatisseActivity.getAlbumCollection(activity).getCurrentSelection());
        Album album = Album.valueOf(cursor);
        // capture is read from the shared PickerOptions when this runs, so its value at that
        // moment applies.
        if (album.isAll() && PickerOptions.getInstance().capture) {
            album.addCaptureCount();
        }
        MatisseActivity.selectAlbum(activity,album);
    }
}
