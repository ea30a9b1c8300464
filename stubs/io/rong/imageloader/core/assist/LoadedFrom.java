// Stand-in for RongCloud's image loader (not served): where a bitmap came from.
package io.rong.imageloader.core.assist;

public enum LoadedFrom { NETWORK, DISC_CACHE, MEMORY_CACHE }
