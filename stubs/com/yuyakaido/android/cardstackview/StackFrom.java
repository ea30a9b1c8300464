// Stand-in for yuyakaido CardStackView's StackFrom (not served): the edge the cards below peek out from.
package com.yuyakaido.android.cardstackview;

public enum StackFrom {
    None,
    Top
}
