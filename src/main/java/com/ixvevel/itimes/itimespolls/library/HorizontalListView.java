package com.ixvevel.itimes.itimespolls.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A row of views laid out side by side; the option popup fills it with pictures.
 */
public class HorizontalListView extends LinearLayout {

	public HorizontalListView(Context context) {
		// Code-built rows go through the XML constructor, so both kinds get horizontal
		// orientation.
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}
}
