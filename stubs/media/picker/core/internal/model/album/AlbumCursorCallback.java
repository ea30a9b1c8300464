// Stand-in for the media picker's AlbumCursorCallback (not served): the album spinner of the picker,
// filled from the album cursor.
package media.picker.core.internal.model.album;

import android.content.Context;
import android.database.Cursor;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.zhihu.matisse.internal.entity.Album;

import java.util.ArrayList;
import java.util.List;

public class AlbumCursorCallback {
    private final Spinner spinner;

    public AlbumCursorCallback(Spinner spinner, AdapterView.OnItemSelectedListener listener) {
        this.spinner = spinner;
        spinner.setOnItemSelectedListener(listener);
    }

    public void setCursor(Context context, Cursor cursor) {
        List<String> labels = new ArrayList<>();
        for (cursor.moveToPosition(-1); cursor.moveToNext(); ) {
            Album album = Album.valueOf(cursor);
            labels.add(album.getDisplayName() + " (" + album.getCount() + ")");
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    public void select(Context context, int position) {
        spinner.setSelection(position);
    }
}
