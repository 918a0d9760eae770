/*
 * Shows a bitmap, darkens everything outside a crop rectangle and lets the user drag its corner
 * handles or the whole rectangle. setLocalImagePath starts ReadBitmapTask, which loads the image,
 * sizes the view to the bitmap and centres a starting rectangle. onTouchEvent moves the edges
 * xLeft, xRight, yTop and yBottom. onDraw reads those edges and writes the handle positions into
 * points, which checkWhichPointTouched hit-tests on the next touch. cropImage cuts the current
 * rectangle out of the bitmap.
 */
package com.lw.farmlink.views;

import static java.lang.Math.abs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ralsanex.library.util.DeviceInfo;
import com.ralsanex.library.util.ImageUtil;
import com.ralsanex.library.util.Logger;

public class CropImageView extends View
{
	/**
	 * Indexes into points for the four corners; INDEX_RECT means dragging the whole rectangle and
	 * INDEX_NONE means no drag.
	 */
	private final int    INDEX_POINT_LT = 0;  
	private final int    INDEX_POINT_RT = 1;  
	private final int    INDEX_POINT_LB = 2;
	private final int	 INDEX_POINT_RB = 3;  
	private final int    INDEX_RECT = 4;
	private final int    INDEX_NONE = 5;  
	
	int touIndex = INDEX_NONE;
	
	Bitmap bitmap = null;
	/**
	 * Height-to-width ratio, used for the starting rectangle and to link a corner's x and y
	 * motion.
	 */
	float scale = 1.0f;
	/**
	 * Handle radius of 10 density-independent pixels, also used as the touch hit radius.
	 */
	float radius;
	/**
	 * Edges are in bitmap pixels, since the bitmap is drawn at 0,0 and the view takes its exact
	 * size.
	 */
	int xLeft;
	int xRight;
	int yBottom;
	int yTop;
	int width;
	int height;
	/**
	 * Last touch position, refreshed on every move so each delta is measured from the previous
	 * event.
	 */
	int x;
	int y;
	/**
	 * Filled by onDraw; all points sit at 0,0 until the first draw with a bitmap.
	 */
	Point[] points = new Point[4];
	
	/**
	 * Size of the starting rectangle; isInRect also uses these as its tolerance.
	 */
	int clipWidth = 0;
	int clipHeight = 0;
	
	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	
	public CropImageView(Context context)
	{
		super(context);
		init(context);
	}
	
	boolean isTouching = false;
	
	private void init(Context context)
	{
		// A long-clickable view makes View.onTouchEvent return true, so MOVE and UP events keep
		// arriving after DOWN.
		setLongClickable(true);
		radius = 10*DeviceInfo.getScreeDensity(getContext());
		initPoint();
	}
	
	
	private void initPoint()
	{
		for (int i = 0; i < 4; i ++ )
		{
			points[i] = new Point();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if ( bitmap != null )
		{
			Paint paint = new Paint();
			paint.setStyle(Style.FILL);
			canvas.drawColor(Color.BLACK);
			canvas.drawBitmap( bitmap, 0, 0, paint);
			
			// Four translucent strips: top at full width, left beside the rectangle, bottom at
			// full width, and right beside the rectangle; each step changes only the rect fields
			// that differ.
			Rect rect = new Rect(0, 0, width, yTop);
			paint.setColor(0xAA000000);
			canvas.drawRect(rect, paint);
			
			rect.right = xLeft ;
			 rect.top = yTop;
			 rect.bottom = yBottom;
			canvas.drawRect(rect, paint);
			
			rect.right = width;
			 rect.top = yBottom;
			 rect.bottom = height;
			canvas.drawRect(rect, paint);
			
			rect.left = xRight  ;
			 rect.top = yTop;
			 rect.bottom = yBottom;
			canvas.drawRect( rect , paint);
			
			paint.setColor(Color.WHITE);
			
			// The handles are refreshed on every draw, so hit testing uses positions from the last
			// frame.
			points[INDEX_POINT_LT].set(xLeft, yTop);
			points[INDEX_POINT_RT].set(xRight, yTop);
			points[INDEX_POINT_LB].set( xLeft, yBottom);
			points[INDEX_POINT_RB].set( xRight, yBottom);
			for (int i = 0; i < 4; i ++)
			{
				Point point = points[i];
				canvas.drawCircle(point.x, point.y ,radius , paint);
			}
		}
	}

	/**
	 * 获取剪切好的图片
	 * @return
	 */
	public Bitmap cropImage()
	{
		if (bitmap != null)
		{
			// For example, xLeft 120, xRight 600, yTop 260 and yBottom 740 give a 480x480 bitmap
			// starting at (120,260).
			Bitmap bm = Bitmap.createBitmap(bitmap, xLeft , yTop ,xRight - xLeft , yBottom - yTop, null, false);
			return bm;
		}
		else {
			return null;
		}
	}


	/**
	 * 获取父Bitmap
	 * @param localImagePath
	 * @return
	 */
	private Bitmap getParentBitmap( String localImagePath)
	{
		 DisplayMetrics outMetrics = getContext().getResources().getDisplayMetrics();
		
		 // Runs on the background thread and also assigns the bitmap field; onPostExecute reads
		 // the size from the returned value.
		 bitmap = ImageUtil.readBitmap( localImagePath , (int) (outMetrics.widthPixels*1.5f));
		 bitmap = ImageUtil.scaleBitmap( bitmap ,outMetrics.widthPixels);
		 return bitmap;
	}


	private int checkWhichPointTouched( int x , int y )
	{
		int index = INDEX_NONE;
		for ( int i = 0 ; i < points.length ; i ++ )
		{
			// Squared distance to each handle, checked in LT, RT, LB, RB order with the first hit
			// winning; for example, with radius 30, a touch 20px off on both axes gives about 28
			// and hits.
			int subPower0 = (points[i].x - x)*(points[i].x - x) ;
			int subPoewr1 = (points[i].y - y)*(points[i].y - y);
			int subPower = subPower0+ subPoewr1;
			int distance = (int) abs( Math.sqrt(subPower) );
			if ( distance < radius)
			{
				index = i;
				break;
			}
		}
		return index;
	}


	private boolean isInRect( int x , int y )
	{
		boolean isInside = false;
		//判断x , y 是否在矩形内
		if (abs(x - xLeft ) < clipWidth && abs( x - xRight ) < clipWidth && abs( y - yTop ) < clipHeight  && abs( y  - yBottom ) < clipHeight )
		{
			isInside = true;
		}
		return isInside;
	}
	
	
	@Override
	public boolean onTouchEvent( MotionEvent event )
	{
		 int action = event.getAction();
	        switch (action) {
			case MotionEvent.ACTION_DOWN:
				x = (int) event.getX();
				y = (int) event.getY();
				isTouching = true;
				touIndex = checkWhichPointTouched( x ,  y );
				// Handles take priority over dragging the whole rectangle.
				if ( touIndex == INDEX_NONE && isInRect( x , y) )
				{
					touIndex = INDEX_RECT;
				}
				Logger.e(touIndex);
				break;
			case MotionEvent.ACTION_MOVE:
				if ( touIndex != INDEX_NONE )
				{
					int disX = (int)( event.getX() -x  );
					int disY = (int)( event.getY() -y);
					//判断用户滑动的方向（x轴或y轴）
					if ( abs( disX ) >= abs(disY) )
					{
						disY = (int) (disX * scale );
						switch ( touIndex )
						{
						case INDEX_POINT_LT:
							//向右垂直向下移动时
							if ( ( xLeft + disX < xRight )&&( xLeft + disX  >= 0 ) && ( yTop + disY >= 0) &&( yTop + disY < yBottom)   )
							{
								xLeft += disX;
								yTop += disY;
								invalidate();
							}
							break;
						case INDEX_POINT_RT:
							// Moving right widens the rectangle and raises the top by the linked
							// amount.
							if ( (xRight  + disX > xLeft)&&( xRight + disX < width ) && ( yTop - disY >= 0) &&( yTop - disY < yBottom)   )
							{
								xRight += disX;
								yTop -= disY;
								invalidate();
							}
							break;
						case INDEX_POINT_LB:
							//向右垂直向上移动时
							if ( (xLeft + disX  < xRight ) && ( xLeft + disX > 0 )  && ( yBottom - disY >yTop) &&(yBottom-disY < height ) )
							{
								xLeft += disX;
								yBottom -= disY;
								invalidate();
							}
							break;
						case INDEX_POINT_RB:
							if (  (xRight + disX < width  ) && (xRight + disX > xLeft )   && ( yBottom + disY > yTop) && (  yBottom + disY <height ))
							{
								xRight += disX;
								yBottom += disY;
								invalidate();
							}
							break;
						case INDEX_RECT:
							//向右移动时
							if (disX > 0)
							{
								if (xRight + disX <= width )
								{
									xLeft += disX;
									xRight += disX;
									invalidate();
								}
							}
							else 
							{
								if ( xLeft + disX > 0)
								{
									xLeft += disX;
									xRight += disX;
								}
								invalidate();
							}
							break;



						default:
							break;
						}
					}
					else 
					{
						// For example, disY -20 with scale 2 gives disX -10.
						disX  = (int) (disY/scale);
						Logger.e("y="+disY + "   x=" + disX);
						switch (touIndex) 
						{
						case INDEX_POINT_LT:
							//向上垂直向左移动时
							if ( ( yTop + disY >= 0)&&( yTop + disY < yBottom) && (xLeft+disX >= 10 ) && (xLeft+disX < xRight)  )
							{
								yTop += disY;
								xLeft += disX;
								invalidate();
							}
							break;
						case INDEX_POINT_RT:
							//向上垂直向右移动时
							if ( ( yTop + disY >= 0)&&( yTop + disY < yBottom) && (xRight - disX >= xLeft ) && (xRight - disX <=width-10)  )
							{
								yTop += disY;
								xRight -= disX;
								invalidate();
							}
							break;
						case INDEX_POINT_LB:
							if ( ( yBottom  + disY >= yTop)&&( yBottom + disY <= height) && (xLeft-disX >= 10 ) && (xLeft-disX < xRight)  )
							{
								yBottom += disY;
								xLeft -= disX;
								invalidate();
							}
							break;
						case INDEX_POINT_RB:
							//向下垂直向右移动时
							if ( ( yBottom+disY > yTop)&&(yBottom+disY < height  ) && (xRight+disX > xLeft) && ( xRight+disX <=width-10)   )
							{
								yBottom += disY;
								xRight += disX;
								invalidate();
							}
							break;
						case INDEX_RECT:
							// A vertical drag of the rectangle shifts only y.
							if (disY > 0)
							{
								if ( yBottom + disY <= height)
								{
									yTop += disY;
									yBottom += disY;
									invalidate();
								}
							}
							else 
							{
								if ( yTop + disY > 0)
								{
									yTop += disY;
									yBottom += disY;
								}
								invalidate();
							}
						default:
							break;
						}
					}
				}
				// Updated even when a move was rejected, so a rejected delta is discarded instead
				// of building up.
				x = (int) event.getX();
				y = (int) event.getY();
				break;
			case MotionEvent.ACTION_UP:
				touIndex = INDEX_NONE;
				isTouching = false;
				break;
			default:
				break;
			}
		return super.onTouchEvent(event);
	}
	
	public void setLocalImagePath( String localImagePath)
	{
		// Each call starts a new task; the results are applied on the UI thread in onPostExecute.
		new ReadBitmapTask().execute(localImagePath);
	}

	public void setScale(float scale)
	{
		// Only redraws; the rectangle's size comes from the scale in effect when the bitmap
		// finished loading.
		this.scale = scale;
		invalidate();
	}
	class ReadBitmapTask extends AsyncTask<String, Bitmap, Bitmap>
	{
		@Override
		protected Bitmap doInBackground(String... params) 
		{
			return getParentBitmap(params[0]);
		}
		@Override
		protected void onPostExecute(Bitmap result)
		{
			super.onPostExecute(result);
			width = result.getWidth();
			height = result.getHeight();
			// Needs layout params, so the view must already sit in a layout.
			ViewGroup.LayoutParams layoutParams = getLayoutParams();
			layoutParams.width = width;
			layoutParams.height = height;
			setLayoutParams(layoutParams);
			 // For example, width 720 and height 1000 with scale 1 give xLeft 120, xRight 600,
			 // clipWidth 480 (240*2), clipHeight 480, yTop 260 and yBottom 740.
			 xLeft = width/6;
             xRight = width-width/6;
             clipWidth = width/3*2;
             clipHeight = (int) (clipWidth*scale);
             yTop = (height-clipHeight)/2;
             yBottom = yTop+clipHeight;
             invalidate();
		}
	}
	
}
