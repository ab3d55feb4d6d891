/*
 * Holds shared string keys and a process-wide click throttle.
 */
package com.midanex.lgyp.service;

public class Tools {
	
	public static final String KEY_CITY = "CITY";
	public static final String KEY_PROVINCE = "PROVINCE";
	public static long lastClickTime;
	
	/**
	 * 禁止多点击
	 */
	public static synchronized boolean isFastDoubleClick() {
	        long time = System.currentTimeMillis();   
	        // Within 1000 ms of the last accepted click this returns true without moving
	        // lastClickTime, so clicks at t, t+600 and t+1100 give false, true, false.
	        if ( time - lastClickTime < 1000) {   
	            return true;   
	        }   
	        lastClickTime = time;   
	        return false;   
	    }  
}
