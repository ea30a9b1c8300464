/*
 * Callback that receives a list of Uris and a list of path strings, both marked non-null.
 */
package callback;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.util.List;

public interface SelectionListener {

    void onSelected(@NonNull List<Uri> uriList,@NonNull List<String> pathList);
}
