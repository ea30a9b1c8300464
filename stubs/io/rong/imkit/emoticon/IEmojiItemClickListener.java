// Stand-in for RongCloud IMKit's IEmojiItemClickListener (not served).
package io.rong.imkit.emoticon;

public interface IEmojiItemClickListener {
    void onEmojiClick(String emoji);

    void onDeleteClick();
}
