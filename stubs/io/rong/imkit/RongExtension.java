// Stand-in for RongCloud IMKit's RongExtension (not served): the input bar under a conversation: text input,
// send button, and a board filled from the extension modules' plugins (plugin toggle) or emoticon tabs.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

public class RongExtension extends LinearLayout {
    private final EditText editText;
    private final ImageView pluginToggle;
    private final FrameLayout board;
    private IExtensionClickListener listener;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private InputBar.Style style = InputBar.Style.STYLE_SWITCH_CONTAINER_EXTENSION;
    private final List<IExtensionModule> attached = new ArrayList<>();
    private Fragment fragment;
    private IPluginModule resultPlugin;

    public RongExtension(Context context) {
        this(context, null);
    }

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.rc_ext_extension_bar, this);
        editText = findViewById(R.id.rc_edit_text);
        pluginToggle = findViewById(R.id.rc_plugin_toggle);
        board = findViewById(R.id.rc_extension_board);
        findViewById(R.id.rc_send_toggle).setOnClickListener(v -> {
            if (listener != null) listener.onSendToggleClick(v, editText.getText().toString());
            editText.setText("");
        });
        findViewById(R.id.rc_emoticon_toggle).setOnClickListener(v -> {
            if (isExtensionExpanded()) {
                collapseExtension();
            } else if (showEmoticons()) {
                if (listener != null) listener.onEmoticonToggleClick(v, board);
                expand();
            }
        });
        pluginToggle.setOnClickListener(v -> {
            if (listener != null) listener.onPluginToggleClick(v, board);
            if (isExtensionExpanded()) collapseExtension();
            else if (showPlugins()) expand();
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) listener.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setExtensionClickListener(IExtensionClickListener listener) {
        this.listener = listener;
    }

    /** The conversation fragment that starts the plugins' screens. */
    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /** Sets the conversation and attaches the registered modules to this bar. */
    public void setConversation(Conversation.ConversationType type, String targetId) {
        this.conversationType = type;
        this.targetId = targetId;
        for (IExtensionModule m : RongExtensionManager.getInstance().getExtensionModules()) {
            if (!attached.contains(m)) {
                m.onAttachedToExtension(this);
                attached.add(m);
            }
        }
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public EditText getInputEditText() {
        return editText;
    }

    /** The plugin toggle shows in the styles that have an extension part. */
    public void setInputBarStyle(InputBar.Style style) {
        this.style = style;
        // Only the plugin toggle follows the style in this stub; IMKit also shows or hides the
        // voice and text switch for the styles whose names contain SWITCH.
        pluginToggle.setVisibility(style.name().contains("EXTENSION") ? VISIBLE : GONE);
    }

    public boolean isExtensionExpanded() {
        return board.getVisibility() == VISIBLE;
    }

    public void collapseExtension() {
        if (!isExtensionExpanded()) return;
        board.setVisibility(GONE);
        if (listener != null) listener.onExtensionCollapsed();
    }

    private void expand() {
        board.setVisibility(VISIBLE);
        if (listener != null) listener.onExtensionExpanded(board.getLayoutParams().height);
    }

    /** Starts a plugin's screen from the fragment; its result comes back through onActivityPluginResult. */
    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule plugin) {
        resultPlugin = plugin;
        fragment.startActivityForResult(intent, requestCode);
    }

    /** Hands the result to the plugin that started the screen last. */
    public void onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        if (resultPlugin != null) resultPlugin.onActivityResult(requestCode, resultCode, data);
    }

    /** Fills the board with a row of the modules' plugins, icon over title; false when there is none. */
    private boolean showPlugins() {
        List<IPluginModule> plugins = new ArrayList<>();
        for (IExtensionModule m : RongExtensionManager.getInstance().getExtensionModules()) {
            List<IPluginModule> p = m.getPluginModules(conversationType);
            if (p != null) plugins.addAll(p);
        }
        if (plugins.isEmpty()) return false;
        board.removeAllViews();
        LinearLayout row = new LinearLayout(getContext());
        int width = (int) (80 * getResources().getDisplayMetrics().density);
        for (final IPluginModule plugin : plugins) {
            TextView item = new TextView(getContext());
            item.setGravity(Gravity.CENTER);
            item.setText(plugin.obtainTitle(getContext()));
            item.setCompoundDrawablesWithIntrinsicBounds(null, plugin.obtainDrawable(getContext()), null, null);
            item.setOnClickListener(v -> {
                collapseExtension();
                plugin.onClick(fragment, this);
            });
            row.addView(item, new LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        board.addView(row);
        return true;
    }

    /** Fills the board with the first tab's pager and a row of tab icons; false when there is no tab. */
    private boolean showEmoticons() {
        final List<IEmoticonTab> tabs = new ArrayList<>();
        for (IExtensionModule m : RongExtensionManager.getInstance().getExtensionModules()) {
            List<IEmoticonTab> t = m.getEmoticonTabs();
            if (t != null) tabs.addAll(t);
        }
        if (tabs.isEmpty()) return false;
        board.removeAllViews();
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(VERTICAL);
        final FrameLayout pager = new FrameLayout(getContext());
        column.addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout icons = new LinearLayout(getContext());
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < tabs.size(); i++) {
            final int index = i;
            ImageView icon = new ImageView(getContext());
            icon.setImageDrawable(tabs.get(i).obtainTabDrawable(getContext()));
            icon.setOnClickListener(v -> selectTab(pager, tabs.get(index), index));
            icons.addView(icon, new LayoutParams(size, size));
        }
        column.addView(icons, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        board.addView(column);
        selectTab(pager, tabs.get(0), 0);
        return true;
    }

    private void selectTab(FrameLayout pager, IEmoticonTab tab, int index) {
        pager.removeAllViews();
        pager.addView(tab.obtainTabPager(getContext()));
        tab.onTableSelected(index);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        for (IExtensionModule m : attached) m.onDetachedFromExtension();
        attached.clear();
    }
}
