// Replacement for XRecyclerView's ProgressStyle: the loading-indicator style numbers that the app names.
package com.jcodecraeer.xrecyclerview;

public class ProgressStyle {
    public static final int BallRotate = 7;
    public static final int BallSpinFadeLoader = 22;
}
