/*
 * Plays a GIF resource in a loop. setMovieResource decodes the movie and requests a new layout.
 * onMeasure sizes the view to the movie's own pixel size. onDraw picks the frame from the elapsed
 * time and invalidates itself, so drawing never stops while a movie is set.
 */
package com.lw.farmlink.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 用 {@link Movie} 循环播放 GIF 资源
 */
public class GifView extends View {
	private Movie movie;
	private long movieStart;

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Movie 不能在硬件加速的画布上绘制
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	public void setMovieResource(int movieResId) {
		movie = Movie.decodeStream(getResources().openRawResource(movieResId));
		// Zero tells onDraw to use its next draw time as the start, so a new movie begins at its
		// first frame.
		movieStart = 0;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie == null)
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		else
			setMeasuredDimension(movie.width(), movie.height());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null)
			return;
		long now = SystemClock.uptimeMillis();
		if (movieStart == 0)
			movieStart = now;
		// A movie that reports zero duration falls back to 1000. For example, 2500 ms elapsed with
		// a 1000 ms duration shows time 500.
		int duration = movie.duration() > 0 ? movie.duration() : 1000;
		movie.setTime((int) ((now - movieStart) % duration));
		movie.draw(canvas, 0, 0);
		invalidate();
	}
}
