/*
 * Measures a view with no size limits and returns its natural height.
 */
package com.welsara.framework.util;

import android.view.View;

public class ViewUtils {

	/**
	 * 测量尚未布局的控件高度
	 */
	public static int getViewHeight(View view) {
		// UNSPECIFIED with size 0 puts no limit on width or height, so the view reports the size
		// its content wants.
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		return view.getMeasuredHeight();
	}
}
