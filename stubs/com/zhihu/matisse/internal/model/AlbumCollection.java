// Stand-in for zhihu Matisse's AlbumCollection (not served): loads the image buckets of the media
// store ("All" first) and remembers the selected one.
package com.zhihu.matisse.internal.model;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.MediaStore;

import com.zhihu.matisse.internal.entity.Album;

import java.util.LinkedHashMap;
import java.util.Map;

public class AlbumCollection {
    private int currentSelection;

    public int getCurrentSelection() {
        return currentSelection;
    }

    public void setStateCurrentSelection(int currentSelection) {
        this.currentSelection = currentSelection;
    }

    // Columns: bucket_id, bucket_display_name, count. Runs off the main thread.
    public Cursor load(Context context) {
        MatrixCursor albums = new MatrixCursor(new String[]{Album.COLUMN_BUCKET_ID, Album.COLUMN_BUCKET_NAME, Album.COLUMN_COUNT});
        Map<String, String> names = new LinkedHashMap<>();
        Map<String, Integer> counts = new LinkedHashMap<>();
        int total = 0;
        String[] projection = {MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        try (Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext()) {
                String bucket = c.getString(0);
                names.put(bucket, c.getString(1));
                Integer n = counts.get(bucket);
                counts.put(bucket, n == null ? 1 : n + 1);
                total++;
            }
        } catch (SecurityException e) {
            // Without storage permission the store shows as empty.
        }
        albums.addRow(new Object[]{Album.ALBUM_ID_ALL, "All", total});
        for (Map.Entry<String, String> e : names.entrySet()) {
            albums.addRow(new Object[]{e.getKey(), e.getValue(), counts.get(e.getKey())});
        }
        return albums;
    }
}
