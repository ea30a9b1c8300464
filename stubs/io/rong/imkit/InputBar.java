// Stand-in for RongCloud IMKit's InputBar (not served): the input bar styles.
package io.rong.imkit;

public class InputBar {
    public enum Style {
        STYLE_SWITCH_CONTAINER_EXTENSION, STYLE_SWITCH_CONTAINER, STYLE_CONTAINER_EXTENSION,
        STYLE_EXTENSION_CONTAINER, STYLE_CONTAINER
    }
}
