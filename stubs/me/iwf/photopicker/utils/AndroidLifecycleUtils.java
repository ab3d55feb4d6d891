// Replacement for PhotoPicker's AndroidLifecycleUtils doing the real work: may an image still be loaded into this context.
package me.iwf.photopicker.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

public class AndroidLifecycleUtils {
    public static boolean canLoadImage(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) return context != null;
        Activity activity = (Activity) context;
        boolean destroyed = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed();
        return !destroyed && !activity.isFinishing();
    }
}
