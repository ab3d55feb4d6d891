/*
 * Shows a centred, wrap-content popup holding a progress bar and a percentage label for an upload.
 * The caller builds it with an Activity, shows it over any view of that window, feeds counts
 * through update, and calls dismiss, which also resets the window's alpha to 1.
 */
package com.midanex.lgyp.model;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midanex.lgyp.R;

public class UploadLoadingPop{

	TextView pb_upprogressbar;
	private PopupWindow popWindow;

	Context ctx;
	private ProgressBar  pb_progress;

	public UploadLoadingPop(Context ctx) {
		this.ctx=ctx;
		init();
	}

	private void init() {
		View v = View.inflate(ctx, R.layout.popwin_uploadloading, null);
		this.popWindow = new PopupWindow(v,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		this.pb_upprogressbar = (TextView) v.findViewById(R.id.pb_upprogressbar);
		this.pb_progress = (ProgressBar) v.findViewById(R.id.pb_progress);
		
		// The context must be an Activity, because any other Context makes this cast throw
		// ClassCastException in the constructor.
		final Activity activity = (Activity) this.ctx;
		final WindowManager.LayoutParams params  = activity.getWindow().getAttributes();

		this.popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			
				params.alpha = 1.0f;
				activity.getWindow().setAttributes(params);
			}
		});
		
	}


	public void show(View parent) {
		
		this.popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		
	}
	public void update(float count,float countsize) {
		//设置进度条长度
		pb_progress.setMax((int)countsize);
		pb_progress.setProgress((int)count);
		// Float division keeps the fraction: 30 of 120 gives 0.25*100 = 25, shown as 25%. With
		// countsize 0 the result is NaN or infinity, which the int cast turns into 0 or
		// Integer.MAX_VALUE.
		int pro = (int)((count/countsize)*100);
		
		pb_upprogressbar.setText(pro+"%");
		
	}
	public void dismiss(){
		popWindow.dismiss();
	}
}
