/*
 * Draws a grid of 7 rows by 4 columns. Column 0 holds weekday labels from data, and tapping a cell
 * in columns 1–3 toggles a check bitmap on it. Taps are recorded in clickBeanList as row and
 * column pairs. update rebuilds the rows array from that list through fillDate and then
 * invalidates, and onDraw paints the cells first and the grid lines over them. Drawing and
 * hit-testing both use xSpace and ySpace from the last onSizeChanged, so they reflect the most
 * recent layout size.
 */
package com.almelix.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.ixmevia.doctor.R;

import java.util.ArrayList;

@SuppressLint("DrawAllocation")
public class SetDataGridView extends View {

	private static final int COLUMNNUM = 4;
	private static final int ROWNUM = 7;
	private OnMyCellClickListener mCellClickListener;
	private int mCellSpace;
	private Paint mTextPaint;
	private Paint mLinePaint;
	private int mViewWidth;
	private int mViewHeight;
	private float ySpace;
	private float xSpace;
	private int clicknum;
	private int clickrow;
	private int touchSlop;
	private float mDownX;
	private float mDownY;
	enum State{
		TEXT,IMG,NOT_IMG
	}
	private State state;
	/**
	 * One Rowhang per row, all recreated by each fillDate call; each cell array has seven slots,
	 * but only indices 0–3 are ever filled.
	 */
	private Rowhang[] rows = new Rowhang[ROWNUM];
	private ArrayList<ClickBean> clickBeanList;
	private CellConnum clickCell;

	class CellConnum {

		public State state;
		public int i;// 列
		public int j;// 行
		public int num;

		public CellConnum(State state, int i, int j, int num) {
			this.state = state;
			this.i = i;
			this.j = j;
			this.num = num;
		}

		public CellConnum(State state, int i, int j) {
			this.state = state;
			this.i = i;
			this.j = j;
		}

		/**
		 * An IMG cell ignores its own i and j and draws a check at every position held in
		 * clickBeanList, 40 px right of and 20 px below each chosen cell's top-left corner.
		 */
		public void drawSelf(Canvas canvas) {
			switch (state) {
			case IMG:
				System.out.println("----------绘制了---");
				for(int i=0;i<clickBeanList.size();i++){
					Bitmap bitmap = getBitmapFromRes();
					float x = xSpace*clickBeanList.get(i).getClicknum()+40;
					float y = ySpace*clickBeanList.get(i).getClickRow()+20;
					canvas.drawBitmap(bitmap, x, y, null);
				}
				
				break;
			case TEXT:
				// num is set to the row by fillDate, so row 0 shows "周一". The label is centred
				// horizontally on (i+0.7)*mCellSpace; for example, with mCellSpace 100 and a text
				// width of 46, x = 70 - 23 = 47. The baseline is offset by half the width of the
				// first character.
				String content = data[num];
				// 文字大小
				mTextPaint.setTextSize(23);
				canvas.drawText(content, (float) ((i + 0.7) * mCellSpace
						- mTextPaint.measureText(content) / 2), (float) ((j + 0.7)
						* mCellSpace - mTextPaint.measureText(content, 0, 1) / 2),
						mTextPaint);
				break;

			default:
				break;
			}
		}

	}

	class Rowhang {
		public CellConnum[] cells = new CellConnum[COLUMNNUM + 3];
		public int j;

		Rowhang(int j) {
			this.j = j;
		}

		public void drawCells(Canvas canvas) {
			for (int i = 0; i < cells.length; i++) {
				if (cells[i] != null) {
					cells[i].drawSelf(canvas);
				}
			}
		}

	}

	private String[] data = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };

	public SetDataGridView(Context context) {
		super(context);
		init(context);
	}

	public SetDataGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SetDataGridView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public SetDataGridView(Context context,
			OnMyCellClickListener mCellClickListener) {
		super(context);
		this.mCellClickListener = mCellClickListener;
		init(context);
	}

	private void init(Context context) {
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setColor(context.getResources().getColor(R.color.datagray));
		mLinePaint.setColor(Color.parseColor("#c8c8c8"));

		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		clickBeanList = new ArrayList<SetDataGridView.ClickBean>();
		fillDate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		mViewHeight = h;
		mViewWidth = w;
		ySpace = mViewHeight / (float) ROWNUM;
		xSpace = mViewWidth / (float) COLUMNNUM;
		// The smaller cell dimension is found with integer division. For example, 400×700 gives
		// xSpace 100, ySpace 100 and mCellSpace 100. Labels are placed by mCellSpace, while lines
		// and checks use xSpace and ySpace, so they line up only when the two spacings match.
		mCellSpace = Math.min(mViewHeight / ROWNUM, mViewWidth / COLUMNNUM);
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawLine(canvas);
	}

	private void drawLine(Canvas canvas) {

		for (int i = 0; i < ROWNUM; i++) {
			if (rows[i] != null) {
				rows[i].drawCells(canvas);
			}
		}
		// A horizontal line is drawn at the top of each row, starting at y = 0, and three vertical
		// dividers fall between the four columns; the right and bottom edges get no line.
		for (int i = 0; i < ROWNUM; i++) {
			canvas.drawLine(0, i * ySpace, mViewWidth, i * ySpace, mLinePaint);
		}

		for (int i = 0; i < COLUMNNUM - 1; i++) {
			canvas.drawLine((i + 1) * xSpace, 0,
					(i + 1) * xSpace, mViewHeight, mLinePaint);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			break;

		case MotionEvent.ACTION_UP:
			float upX = event.getX();
			float upY = event.getY();
			float disX = upX - mDownX;
			float disY = upY - mDownY;
			// The release counts as a tap only if it stays within touchSlop of the press on both
			// axes, and the cell comes from the press point. For example, with xSpace and ySpace
			// at 100, a press at (250,130) gives col 2, row 1.
			if (Math.abs(disX) < touchSlop && Math.abs(disY) < touchSlop) {
				int col = (int) (mDownX / xSpace);
				int row = (int) (mDownY / ySpace);
				System.out.println("--------點擊了---" + col + "----" + row);
				// Taps on the label column are ignored.
				if (col != 0) {
					// 已选中则取消，未选中则选中
					boolean found = false;
					for (int i = 0; i < clickBeanList.size(); i++) {
						System.out.println("--------isEmpty--"+clickBeanList.get(i).getClicknum()+"----"+clickBeanList.get(i).getClickRow());
						// Because a matching entry is removed instead of a second one being added,
						// each cell appears at most once in the list.
						if(col==clickBeanList.get(i).getClicknum()&&row==clickBeanList.get(i).getClickRow()){
							clickBeanList.remove(i);
							found = true;
							break;
						}
					}
					if (!found) {
						// The constructor takes the row first and then the column.
						clickBeanList.add(new ClickBean(row, col));
					}
					update();
				}
			}
			break;

		}
		return true;
	}
	
	class ClickBean{
		private int clickRow;
		private int clicknum;
		
		ClickBean(int clickRow,int clicknum){
			this.clicknum = clicknum;
			this.clickRow = clickRow;
		}

		public int getClickRow() {
			return clickRow;
		}

		public void setClickRow(int clickRow) {
			this.clickRow = clickRow;
		}

		public int getClicknum() {
			return clicknum;
		}

		public void setClicknum(int clicknum) {
			this.clicknum = clicknum;
		}
	}

	private void fillDate() {
		
		for (int j = 0; j < ROWNUM; j++) {
			rows[j] = new Rowhang(j);
			for (int i = 0; i < COLUMNNUM; i++) {
				if (i == 0) {
					rows[j].cells[i] = new CellConnum(State.TEXT, i, j, j);
				} else {
					// A cell becomes IMG only when the list holds its position. Since fillDate
					// builds new rows each time, a deselected cell goes back to null.
					for (int k = 0; k < clickBeanList.size(); k++) {
						if (i == clickBeanList.get(k).getClicknum()
								&& j == clickBeanList.get(k).getClickRow()) {
							rows[j].cells[i] = new CellConnum(State.IMG, i,
									j);
						} 
					}
					
				}
			}

		}
	}

	public interface OnMyCellClickListener {
		public void change(int i, int j);
	}

	/**
	 * Each call decodes a new bitmap from the check resource.
	 */
	private Bitmap getBitmapFromRes() {
		return BitmapFactory.decodeResource(this.getResources(),
				R.drawable.check);
	}
	
	private void update(){
		fillDate();
		invalidate();
	}

}
