// Stand-in for zhihu Matisse's MatisseActivity (not served): lists the images of the device's media
// store by album and returns the tapped one (its content Uri as data, its path in the path list).
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.bumptech.glide.Glide;
import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.model.AlbumCollection;

import java.util.ArrayList;
import java.util.List;

import loader.AlbumLoadTask;
import media.picker.core.internal.config.PickerOptions;
import media.picker.core.internal.model.album.AlbumCursorCallback;

public class MatisseActivity extends Activity {

    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AlbumCollection albumCollection = new AlbumCollection();
    private AlbumCursorCallback albumsSpinner;
    private Cursor albumCursor;
    private String currentAlbumId;
    private final List<Uri> uris = new ArrayList<>();
    private final List<String> paths = new ArrayList<>();
    private MediaAdapter mediaAdapter;

    public static AlbumCollection getAlbumCollection(MatisseActivity activity) {
        return activity.albumCollection;
    }

    public static AlbumCursorCallback getAlbumsSpinner(MatisseActivity activity) {
        return activity.albumsSpinner;
    }

    public static void selectAlbum(MatisseActivity activity, Album album) {
        activity.onAlbumSelected(album);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Spinner spinner = new Spinner(this);
        root.addView(spinner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        mediaAdapter = new MediaAdapter();
        grid.setAdapter(mediaAdapter);
        grid.setOnItemClickListener((parent, view, position, id) -> returnPick(position));
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        albumsSpinner = new AlbumCursorCallback(spinner, new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (albumCursor == null || !albumCursor.moveToPosition(position)) {
                    return;
                }
                Album album = Album.valueOf(albumCursor);
                if (!album.getId().equals(currentAlbumId)) {
                    albumCollection.setStateCurrentSelection(position);
                    onAlbumSelected(album);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        new Thread(() -> {
            Cursor cursor = albumCollection.load(getApplicationContext());
            handler.post(() -> {
                if (isFinishing()) {
                    return;
                }
                albumCursor = cursor;
                albumsSpinner.setCursor(this, cursor);
                new AlbumLoadTask(this, cursor).run();
            });
        }).start();
    }

    private void onAlbumSelected(Album album) {
        currentAlbumId = album.getId();
        final boolean filterGif = PickerOptions.getInstance().filterGif;
        new Thread(() -> {
            List<Uri> foundUris = new ArrayList<>();
            List<String> foundPaths = new ArrayList<>();
            List<String> args = new ArrayList<>();
            StringBuilder selection = new StringBuilder("1=1");
            if (!album.isAll()) {
                selection.append(" AND ").append(MediaStore.Images.Media.BUCKET_ID).append("=?");
                args.add(album.getId());
            }
            if (filterGif) {
                selection.append(" AND ").append(MediaStore.MediaColumns.MIME_TYPE).append("!=?");
                args.add("image/gif");
            }
            String[] projection = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA};
            try (Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    selection.toString(), args.toArray(new String[0]), MediaStore.Images.Media.DATE_ADDED + " DESC")) {
                while (c != null && c.moveToNext()) {
                    foundUris.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getLong(0)));
                    foundPaths.add(c.getString(1));
                }
            } catch (SecurityException e) {
                // Without storage permission nothing is listed.
            }
            handler.post(() -> {
                if (!album.getId().equals(currentAlbumId)) {
                    return;
                }
                uris.clear();
                uris.addAll(foundUris);
                paths.clear();
                paths.addAll(foundPaths);
                mediaAdapter.notifyDataSetChanged();
            });
        }).start();
    }

    private void returnPick(int position) {
        Intent result = new Intent();
        result.setData(uris.get(position));
        ArrayList<Uri> selectedUris = new ArrayList<>();
        selectedUris.add(uris.get(position));
        ArrayList<String> selectedPaths = new ArrayList<>();
        selectedPaths.add(paths.get(position));
        result.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, selectedUris);
        result.putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, selectedPaths);
        result.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        setResult(RESULT_OK, result);
        finish();
    }

    private class MediaAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return uris.size();
        }

        @Override
        public Object getItem(int position) {
            return uris.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(MatisseActivity.this);
            int size = parent.getWidth() / 3;
            image.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, size > 0 ? size : 300));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(MatisseActivity.this).load(uris.get(position)).into(image);
            return image;
        }
    }
}
