// Stand-in for RongCloud IMKit's IHistoryDataResultCallback (not served).
package io.rong.imkit.fragment;

public interface IHistoryDataResultCallback<T> {
    void onResult(T data);

    void onError();
}
