// Stand-in for RongCloud's image loader (not served): decodes file, content and http(s) URIs; remote ones
// on a background thread, shown on the main thread.
package io.rong.imageloader.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.rong.imageloader.core.assist.ImageSize;
import io.rong.imageloader.core.assist.LoadedFrom;
import io.rong.imageloader.core.imageaware.ImageAware;
import io.rong.imageloader.core.listener.ImageLoadingListener;
import io.rong.imageloader.core.listener.ImageLoadingProgressListener;

public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();
    private static Context appContext;
    private final ExecutorService pool = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "rong-image");
        t.setDaemon(true);
        return t;
    });
    private final Handler main = new Handler(Looper.getMainLooper());

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /** Lets content:// URIs resolve; the stand-in's RongIM.init calls it. */
    public static void setContext(Context context) {
        appContext = context.getApplicationContext();
    }

    public void displayImage(final String uri, final ImageAware aware, final DisplayImageOptions options,
                             final ImageSize size, final ImageLoadingListener listener,
                             ImageLoadingProgressListener progress) {
        final View view = aware.getWrappedView();
        if (options != null && options.resetViewBeforeLoading) aware.setImageDrawable(null);
        if (view != null) view.setTag(io.rong.imkit.R.id.rc_image_uri, uri);
        // An empty or null uri still goes through decode, fails, and ends on imageOnFail with
        // onLoadingFailed, unlike Universal-Image-Loader, which shows imageForEmptyUri and reports
        // onLoadingComplete with a null bitmap; onLoadingStarted is never called here.
        if (options != null) showResource(aware, uri == null || uri.isEmpty() ? options.imageForEmptyUri : options.imageOnLoading);
        final boolean remote = uri != null && (uri.startsWith("http://") || uri.startsWith("https://"));
        Runnable load = () -> {
            final Bitmap b = decode(uri, size, options);
            main.post(() -> {
                if (view != null && uri != null && !uri.equals(view.getTag(io.rong.imkit.R.id.rc_image_uri))) return;
                if (b == null) {
                    if (options != null) showResource(aware, options.imageOnFail);
                    if (listener != null) listener.onLoadingFailed(uri, view);
                    return;
                }
                if (options != null && options.displayer != null) {
                    options.displayer.display(b, aware, remote ? LoadedFrom.NETWORK : LoadedFrom.DISC_CACHE);
                } else {
                    aware.setImageBitmap(b);
                }
                if (listener != null) listener.onLoadingComplete(uri, view, b);
            });
        };
        // Local URIs are decoded on the calling thread, unlike Universal-Image-Loader, which loads
        // every URI on its own task executor.
        if (remote) pool.execute(load); else load.run();
    }

    private static void showResource(ImageAware aware, int resId) {
        View view = aware.getWrappedView();
        if (resId != 0 && view != null) aware.setImageDrawable(view.getContext().getDrawable(resId));
    }

    /** Decodes a local URI at once; a remote one is fetched on the calling thread. */
    public Bitmap loadImageSync(String uri) {
        return decode(uri, null, null);
    }

    private Bitmap decode(String uri, ImageSize size, DisplayImageOptions options) {
        if (uri == null || uri.isEmpty()) return null;
        BitmapFactory.Options o = new BitmapFactory.Options();
        if (options != null) o.inPreferredConfig = options.bitmapConfig;
        try {
            InputStream in;
            HttpURLConnection conn = null;
            if (uri.startsWith("http://") || uri.startsWith("https://")) {
                conn = (HttpURLConnection) new URL(uri).openConnection();
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(10000);
                in = conn.getInputStream();
            } else if (uri.startsWith("content://") && appContext != null) {
                in = appContext.getContentResolver().openInputStream(Uri.parse(uri));
            } else {
                in = new java.io.FileInputStream(uri.startsWith("file://") ? Uri.parse(uri).getPath() : uri);
            }
            try {
                Bitmap b = BitmapFactory.decodeStream(in, null, o);
                if (b != null && size != null && size.getWidth() > 0 && size.getHeight() > 0
                        && (b.getWidth() > size.getWidth() || b.getHeight() > size.getHeight())) {
                    b = Bitmap.createScaledBitmap(b, size.getWidth(), size.getHeight(), true);
                }
                return b;
            } finally {
                in.close();
                if (conn != null) conn.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
