// Plain stand-in for Baidu's LocationClientOption: the location settings the app makes (accepted, not acted on).
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {Hight_Accuracy}

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setProdName(String prodName) {
    }

    public void disableCache(boolean disable) {
    }

    public void setPriority(int priority) {
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
    }
}
