/*
 * Draws a horizontal time axis for a group of pictures: an orange bar with an end or middle marker
 * bitmap, grey labels for the first and last picture times, a black label for the main picture's
 * time, and a movable mark image above the bar. setCursor reads the group, picks a DrawState and
 * computes positions from the current view width. onDraw then paints according to that state, and
 * setItemPosition later slides the mark by whole steps. Positions are not recomputed when the view
 * resizes, so setCursor needs the view's laid-out width.
 */
package cz.talsazo.myjablotron.view.picture;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.TextHelper;

import net.jablonet.mobile.R;

public class PictureGroupTimeAxis extends FrameLayout {

	/**
	 * Chooses which drawing routine onDraw uses; the middle variants differ only in which end
	 * label may be shown.
	 */
	private enum DrawState {
		left,
		right,
		middle,
		middleLeft,
		middleRight
	}

	private final Bitmap mark;

	private ImageView markImage;

	/**
	 * X coordinate of the main picture's point on the bar, in pixels from the view's left edge.
	 */
	private int mainPointLocation;

	private int padding = Application.getDpInt(14);
	private final TextPaint border;
	private final TextPaint actual;
	private final Bitmap left;
	private final Bitmap right;
	private final Bitmap middle;
	private DrawState state;
	private String firstTime;
	private String lastTime;
	private Paint timeLine;
	/**
	 * After setCursor, the count of rows from the row whose imageIndex is 0 to the last row, so
	 * imageCount minus it is that row's cursor position.
	 */
	private int mainIndex;
	private String mainTime;
	private int imageCount;
	/**
	 * Pixel distance between neighbouring pictures along the bar; set only for groups that do not
	 * have exactly two rows.
	 */
	private int stepWidth;


	public PictureGroupTimeAxis(Context context, AttributeSet attrs) {
		super(context, attrs);

		mark = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_picture_mark);
		left = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_picture_left);
		middle = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_picture_middle);
		right = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_picture_right);

		timeLine = new Paint(Paint.ANTI_ALIAS_FLAG);
		timeLine.setStyle(Paint.Style.FILL);
		timeLine.setColor(Color.parseColor("#fa9f00"));

		border = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		border.setColor(Color.parseColor("#b4b5b8"));
		border.setTextSize(fontToSP(12));

		actual = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		actual.setColor(Color.BLACK);
		actual.setTextSize(fontToSP(12));

		markImage = new ImageView(context);
		LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		// Lifts the mark above the vertically centred bar by the bar bitmap height plus half the
		// mark's own height.
		layoutParams.bottomMargin = middle.getHeight() + mark.getHeight() / 2;

		markImage.setLayoutParams(layoutParams);
		markImage.setImageBitmap(mark);

		addView(markImage);
	}

	private float fontToSP(float size) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
	}

	public int getMainIndexPosition() {
		return imageCount - mainIndex;
	}

	public void setCursor(Cursor cursor) {
		cursor.moveToFirst();

		imageCount = cursor.getCount();
		// With exactly two pictures only an end marker is drawn, on the side given by whether the
		// first row is the main one (imageIndex 0).
		if (imageCount == 2) {
			int index = cursor.getInt(cursor.getColumnIndex("imageIndex"));
			if (index == 0) {
				state = DrawState.right;
				mainPointLocation = getWidth() - right.getWidth();
			} else {
				state = DrawState.left;
				mainPointLocation = 0;
			}


		} else {

			firstTime = TextHelper.formatTimeWithSeconds(cursor.getLong(cursor
					.getColumnIndex("imageTime")));

			mainIndex = 0;
			mainTime = null;

			// Walks the rows after the first; a row with imageIndex 0 resets the counter, so with
			// five rows and that row at position 2 the counter ends at 3. If only the first row
			// has imageIndex 0, mainTime stays null and the counter ends at imageCount minus 1.
			while (cursor.moveToNext()) {
				int index = cursor.getInt(cursor.getColumnIndex("imageIndex"));
				if (index == 0) {
					mainIndex = index;
					long imageTime = cursor.getLong(cursor
							.getColumnIndex("imageTime"));
					mainTime = TextHelper
							.formatTimeWithSeconds(imageTime);
				}
				mainIndex++;
			}
			cursor.moveToLast();
			lastTime = TextHelper.formatTimeWithSeconds(cursor
					.getLong(cursor.getColumnIndex("imageTime")));

			// Main points in the outer tenth of the group get a middle variant that hides the
			// nearer end label; with 20 rows, mainIndex 1 gives middleLeft, while with 5 rows it
			// falls through to right.
			if (mainIndex < (imageCount * 0.1)) {
				state = DrawState.middleLeft;
			} else if (mainIndex > (imageCount * 0.9)) {
				state = DrawState.middleRight;
			} else if (mainIndex == 1) {
				state = DrawState.right;
			} else if (mainIndex == imageCount) {
				state = DrawState.left;
			} else {
				state = DrawState.middle;
			}

			// Division is done in integers first, so a drawable width of 301 over 4 pictures gives
			// steps of 100; position 1 then lands at 100 plus the left inset of padding and mark
			// width.
			mainPointLocation = getDrawableWidth() / Math.max(imageCount - 1, 1)
					* (imageCount - mainIndex) + padding + mark.getWidth();
			// The mark's left edge sits one mark width left of the point.
			markImage.setX(mainPointLocation - mark.getWidth());
			stepWidth = (getDrawableWidth() / Math.max(imageCount - 1, 1));
		}

		invalidate();
	}

	/**
	 * Animates the mark to the step for the given position plus padding, using the stepWidth from
	 * the last setCursor.
	 */
	public void setItemPosition(int position) {
		markImage.animate().translationX(
				stepWidth * position + padding);
		invalidate();
	}

	private int getDrawableWidth() {
		// Width left for the bar after padding and a mark width on each side.
		return getWidth() - padding * 2 - 2 * mark.getWidth();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Nothing is drawn until setCursor has chosen a state.
		if (state == null) {
			return;
		}

		switch (state) {
			case left:
				drawLeft(canvas);
				break;
			case middle:
				drawMiddle(canvas, true, true);
				break;
			case right:
				drawRight(canvas);
				break;
			case middleLeft:
				drawMiddle(canvas, false, true);
				break;
			case middleRight:
				drawMiddle(canvas, true, false);
				break;

			default:
				break;
		}

	}

	private void drawRight(Canvas canvas) {
		float startY = getHeight() / 2 - middle.getHeight() / 2;
		float stopX = padding + mark.getWidth();
		// The bar runs from the left inset up to the right bitmap, which closes the bar at the
		// right inset.
		canvas.drawRect(padding + mark.getWidth(), startY, stopX
						+ getDrawableWidth() - right.getWidth(), getHeight() / 2
						+ right.getHeight() / 2, timeLine
		);
		canvas.drawBitmap(right, getWidth() - padding - mark.getWidth()
				- right.getWidth(), getHeight() / 2 - right.getHeight() / 2, null);
	}

	private void drawLeft(Canvas canvas) {
		float startY = getHeight() / 2 - middle.getHeight() / 2;
		float stopX = padding + mark.getWidth();
		// The left bitmap opens the bar at the left inset, and the bar fills from its right edge
		// to the right inset.
		canvas.drawBitmap(left, padding + mark.getWidth(), getHeight() / 2
				- left.getHeight() / 2, null);
		canvas.drawRect(stopX + left.getWidth(), startY, getWidth()
						- padding - mark.getWidth(), getHeight() / 2 + left.getHeight()
						/ 2, timeLine
		);
	}

	/**
	 * first and last say whether the first and last time labels may be drawn; each is also hidden
	 * when the main marker sits too close to its end.
	 */
	private void drawMiddle(Canvas canvas, boolean first, boolean last) {
		float startY = getHeight() / 2 - middle.getHeight() / 2;
		float start = mainPointLocation - middle.getWidth() / 2;

		// With a main time the bar is split around the middle bitmap centred on mainPointLocation;
		// otherwise it spans the whole inset width.
		if (mainTime != null) {
			canvas.drawRect(padding + mark.getWidth(), startY, mainPointLocation
							- middle.getWidth() / 2, getHeight() / 2 + middle.getHeight()
							/ 2, timeLine
			);
			canvas.drawBitmap(middle, start, getHeight() / 2 - middle.getHeight() / 2, null);
			canvas.drawRect(mainPointLocation + middle.getWidth() / 2, startY,
					getWidth() - padding - mark.getWidth(), getHeight() / 2
							+ middle.getHeight() / 2, timeLine
			);
		} else {
			canvas.drawRect(padding + mark.getWidth(), startY, getWidth() - padding
							- mark.getWidth(), getHeight() / 2 + middle.getHeight() / 2, timeLine
			);
		}


		// Text baseline is one text size below the bar's bottom edge.
		float y = getHeight() / 2 + middle.getHeight() / 2 + border.getTextSize();

		float max = getWidth() - padding - mark.getWidth();

		// End labels appear only when the marker's left edge is past 20% (first) or before 80%
		// (last) of the right inset, keeping them clear of the main label.
		if (first && start > max * 0.2) {
			canvas.drawText(firstTime, padding + mark.getWidth(), y, border);
		}

		float width = border.measureText(lastTime);

		if (last && start < max * 0.8) {
			canvas.drawText(lastTime, padding + mark.getWidth()
					+ getDrawableWidth() - width, y, border);
		}

		if (mainTime != null) {
			// Near the right end the main time takes the last label's place, right-aligned using
			// the last label's measured width; otherwise it starts one padding left of the middle
			// bitmap.
			if (start > max * 0.8) {
				canvas.drawText(mainTime,
						padding + mark.getWidth() + getDrawableWidth()
								- width, y, actual);
			} else {
				canvas.drawText(mainTime, mainPointLocation
						- middle.getWidth() / 2 - padding, y, actual);
			}
		}
	}
}
