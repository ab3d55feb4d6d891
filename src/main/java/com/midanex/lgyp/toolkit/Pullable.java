package com.midanex.lgyp.toolkit;

/**
 * This interface must be impletents if a view want to be pulled
 * 可以下拉和上拉
 */
public interface Pullable {
    /**
     * Judge whether the view can be pulled down 判断当前的view能否下拉
     * 
     * @return true if it can be pulled down, false else
     */
    boolean canPullDown();

    /**
     * Judge whether the view can be pulled up 判断当前管不能上拉
     * 
     * @return true if it can be pulled up, false else
     */
    boolean canPullUp();
}
