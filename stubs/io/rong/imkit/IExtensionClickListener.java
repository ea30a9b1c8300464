// Stand-in for RongCloud IMKit's IExtensionClickListener (not served): what the input bar tells its fragment.
package io.rong.imkit;

import android.view.View;
import android.view.ViewGroup;

public interface IExtensionClickListener {
    void onSendToggleClick(View v, String text);

    void onTextChanged(CharSequence s, int start, int before, int count);

    void onEmoticonToggleClick(View v, ViewGroup extensionBoard);

    void onPluginToggleClick(View v, ViewGroup extensionBoard);

    void onExtensionExpanded(int height);

    void onExtensionCollapsed();
}
