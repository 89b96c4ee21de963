/*
 * Draws a 3x3 grid of circles and turns a touch gesture into an ordered list of cells.
 * onTouchEvent maps each touch point to a cell with hitCell and appends it with addCell, which
 * keeps mPattern and mDrawn in step and reports each addition. Lifting or cancelling hands a copy
 * of the finished pattern to the listener. The owner then calls setDisplayMode to colour it, and
 * clearPattern resets it; all geometry is worked out from the current size on each call.
 */
package com.selvora.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selvora.trb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 手势密码视图：手指划过的点连成图案，抬起时交给 OnPatternListener
 */
public class LockPatternView extends View {

	/** 九宫格中的一个点 */
	public static final class Cell {
		/**
		 * All nine cells are created once, so Cell.of always returns the same instance for a
		 * position and cells can be compared by identity; a row or column outside 0..2 throws
		 * ArrayIndexOutOfBoundsException.
		 */
		private static final Cell[][] CELLS = new Cell[3][3];
		static {
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					CELLS[i][j] = new Cell(i, j);
				}
			}
		}

		final int row;
		final int column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public static Cell of(int row, int column) {
			return CELLS[row][column];
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}

		@Override
		public String toString() {
			return "(row=" + row + ",clmn=" + column + ")";
		}
	}

	/** 图案显示方式：正确（绿）/错误（红） */
	public enum DisplayMode {
		Correct, Wrong
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	private OnPatternListener mOnPatternListener;
	private final ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
	private final boolean[][] mDrawn = new boolean[3][3];
	private DisplayMode mDisplayMode = DisplayMode.Correct;
	private boolean mInProgress = false;
	private float mTouchX, mTouchY;

	private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int mLineColor, mNormalColor, mGreenColor, mRedColor;

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LockPatternView);
		mLineColor = a.getColor(R.styleable.LockPatternView_line, Color.rgb(0x33, 0x99, 0xff));
		mNormalColor = a.getColor(R.styleable.LockPatternView_circleNormal, Color.GRAY);
		mGreenColor = a.getColor(R.styleable.LockPatternView_circleGreen, Color.rgb(0x2e, 0xb8, 0x5c));
		mRedColor = a.getColor(R.styleable.LockPatternView_circleRed, Color.RED);
		a.recycle();
		mCirclePaint.setStrokeWidth(4);
		mLinePaint.setStrokeWidth(10);
		mLinePaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setOnPatternListener(OnPatternListener onPatternListener) {
		mOnPatternListener = onPatternListener;
	}

	public void setDisplayMode(DisplayMode displayMode) {
		mDisplayMode = displayMode;
		invalidate();
	}

	public void clearPattern() {
		mPattern.clear();
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				mDrawn[i][j] = false;
			}
		}
		mDisplayMode = DisplayMode.Correct;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The view is forced square on its smaller side; if one side measures zero, the larger
		// side is used so the view does not collapse.
		int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
		if (size == 0) {
			size = Math.max(getMeasuredWidth(), getMeasuredHeight());
		}
		setMeasuredDimension(size, size);
	}

	private float cellSize() {
		// Each cell is a third of the shorter side; in a 300-pixel view the cells are 100 wide and
		// their centres sit at 50, 150 and 250.
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float centerX(int column) {
		return cellSize() * (column + 0.5f);
	}

	private float centerY(int row) {
		return cellSize() * (row + 0.5f);
	}

	/** 触点落在某个点的圆内时返回该点 */
	private Cell hitCell(float x, float y) {
		float size = cellSize();
		int column = (int) (x / size);
		int row = (int) (y / size);
		if (row < 0 || row > 2 || column < 0 || column > 2) {
			return null;
		}
		float dx = x - centerX(column), dy = y - centerY(row);
		// The hit radius is a third of the cell size, larger than the drawn radius of a quarter;
		// with size 100, a touch 30 and 20 pixels from a centre gives 1300 > 1111 and misses.
		if (dx * dx + dy * dy > size * size / 9) {
			return null;
		}
		return Cell.of(row, column);
	}

	private void addCell(Cell cell) {
		if (!mPattern.isEmpty()) {
			// 跨过中间点时把中间点也连上
			Cell last = mPattern.get(mPattern.size() - 1);
			int dr = cell.row - last.row, dc = cell.column - last.column;
			// When the new cell is two rows and/or two columns away and the midpoint is unused,
			// the midpoint is added first: (0,0) to (2,2) adds (1,1), (0,0) to (0,2) adds (0,1),
			// and (0,0) to (2,1) adds nothing. The recursion goes only one level deep because the
			// midpoint is next to the last cell.
			if (dr % 2 == 0 && dc % 2 == 0 && !mDrawn[last.row + dr / 2][last.column + dc / 2]) {
				addCell(Cell.of(last.row + dr / 2, last.column + dc / 2));
			}
		}
		mDrawn[cell.row][cell.column] = true;
		mPattern.add(cell);
		if (mOnPatternListener != null) {
			// The live list is passed, not a copy, so a listener that keeps the reference sees
			// later additions.
			mOnPatternListener.onPatternCellAdded(mPattern);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		mTouchX = event.getX();
		mTouchY = event.getY();
		Cell cell = hitCell(mTouchX, mTouchY);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Every touch-down discards the previous pattern and any wrong colouring, even when it
			// lands between cells.
			clearPattern();
			if (cell != null) {
				mInProgress = true;
				if (mOnPatternListener != null) {
					mOnPatternListener.onPatternStart();
				}
				addCell(cell);
			} else if (mOnPatternListener != null) {
				mOnPatternListener.onPatternCleared();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (cell != null && !mDrawn[cell.row][cell.column]) {
				// A drag that began outside any cell starts the pattern at the first cell it
				// reaches.
				if (!mInProgress) {
					mInProgress = true;
					if (mOnPatternListener != null) {
						mOnPatternListener.onPatternStart();
					}
				}
				addCell(cell);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mInProgress = false;
			if (!mPattern.isEmpty() && mOnPatternListener != null) {
				// A copy is passed, so the listener can keep it after the next touch resets the
				// view.
				mOnPatternListener.onPatternDetected(new ArrayList<Cell>(mPattern));
			}
			break;
		}
		// Redrawing on every event keeps the trailing line under the finger, and returning true
		// keeps this gesture's later events coming here.
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = cellSize() / 4;
		int selectedColor = mDisplayMode == DisplayMode.Wrong ? mRedColor : mGreenColor;
		// 连线
		mLinePaint.setColor(mDisplayMode == DisplayMode.Wrong ? mRedColor : mLineColor);
		for (int i = 1; i < mPattern.size(); i++) {
			Cell a = mPattern.get(i - 1), b = mPattern.get(i);
			canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), mLinePaint);
		}
		if (mInProgress && !mPattern.isEmpty()) {
			Cell last = mPattern.get(mPattern.size() - 1);
			canvas.drawLine(centerX(last.column), centerY(last.row), mTouchX, mTouchY, mLinePaint);
		}
		// 圆点：选中的实心，未选中的空心
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				mCirclePaint.setColor(mDrawn[i][j] ? selectedColor : mNormalColor);
				mCirclePaint.setStyle(mDrawn[i][j] ? Paint.Style.FILL : Paint.Style.STROKE);
				canvas.drawCircle(centerX(j), centerY(i), radius, mCirclePaint);
			}
		}
	}
}
