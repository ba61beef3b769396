/*
 * A text view that always renders in a thin font taken from the app's asset folder.
 */
package com.alroro.feeder.mUtil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class FontTextViewThin extends androidx.appcompat.widget.AppCompatTextView{
	/**
	 * Each of the three constructors repeats the super call and then loads the typeface from
	 * assets. Every new view therefore reads the font again. A missing asset makes
	 * Typeface.createFromAsset throw while the view is being built.
	 */
	public FontTextViewThin(Context context) {
		super(context);
		Typeface myTypeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/Roboto-Thin.ttf");
		setTypeface(myTypeface);
	}
	public FontTextViewThin(Context context, AttributeSet attrs) {
		super(context, attrs);
		Typeface myTypeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/Roboto-Thin.ttf");
		setTypeface(myTypeface);
	}
	public FontTextViewThin(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
		Typeface myTypeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/Roboto-Thin.ttf");
		setTypeface(myTypeface);
	}

	/**
	 * Only delegates to the parent, so drawing is unchanged.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
