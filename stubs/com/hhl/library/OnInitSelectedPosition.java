// Replacement for FlowTagLayout's hook: an adapter implementing it marks the tags checked when data is loaded.
package com.hhl.library;

public interface OnInitSelectedPosition {
    boolean isSelectedPosition(int position);
}
