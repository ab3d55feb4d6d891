package com.midanex.lgyp.location;

/**
 * 定位服务：MainActivity 和 AlbumFragment 只留着它的字段，定位由各自的 LocationClient 做
 */
public class LocationService {
}
