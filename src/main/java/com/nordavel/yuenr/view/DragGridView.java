/*
 * GridView whose items can be reordered by long-press dragging; the adapter must implement
 * DragGridAdapter, and positions the adapter reports as fixed never start a drag or receive one. A
 * touch down records the item, finger offsets and a snapshot bitmap, then posts a long-press
 * runnable after dragResponseMS. The static accessors expose this state to the external runnable
 * and listener classes that start the drag and scroll. While dragging, moves update a floating
 * window image and reorder adapter items with an animation on the next pre-draw. Up or cancel
 * restores the item, removes the image and notifies the order listener once if anything moved.
 */
package com.nordavel.yuenr.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;

import android.animation.Animator;
import android.animation.AnimatorSet;
import unnamed.DragGridAdapter;
import unnamed.DragScrollRunnable;
import unnamed.LongPressRunnable;
import android.animation.ObjectAnimator;
import unnamed.OnDragOrderChangedListener;
import unnamed.ReorderAnimatorListener;
import unnamed.ReorderPreDrawListener;
import unnamed.RemoveItemPreDrawListener;

/**
 * 可拖拽排序的GridView，item的内容可以任意定制，具体参见{@link DragGridAdapter}
 */
public class DragGridView extends GridView {

	/**
	 * 拖拽的开关
	 */
	private boolean dragging = false;
	/**
	 * 对应的适配器
	 */
	private DragGridAdapter dragAdapter;
	/**
	 * WindowManager
	 */
	private WindowManager windowManager;
	/**
	 * 拖拽的View的LayoutParams
	 */
	private WindowManager.LayoutParams windowLayoutParams;
	/**
	 * 长按时间反馈模式的震动器
	 */
	private Vibrator vibrator;
	/**
	 * 列数
	 */
	private int numColumns;
	/**
	 * 拖拽的Item的索引
	 */
	private int dragPosition;
	/**
	 * 拖拽提示图片，即Item的截图
	 */
	private ImageView dragImageView;
	/**
	 * GridView的列宽
	 */
	private int columnWidth;
	/**
	 * 状态栏的高度
	 */
	private int statusBarHeight;
	/**
	 * 上下滚动的触发范围
	 */
	private int upScrollBound, downScrollBound;
	/**
	 * 水平间距
	 */
	private int horizontalSpacing;
	/**
	 * 垂直间距
	 */
	private int verticalSpacing;
	/**
	 * 是否触发拖拽的Item
	 */
	private View dragItemView = null;
	/**
	 * 用于操作主线程
	 */
	private Handler handler = new Handler();
	/**
	 * 长按响应时间
	 */
	private long dragResponseMS = 1000;
	/**
	 * Latest move position in view coordinates; getMoveY exposes it to the scroll runnable.
	 */
	private int moveX;
	private int moveY;
	/**
	 * DOWN时，相对触发拖拽的Item，在Item中的位置
	 */
	private int offsetX;
	/**
	 * Vertical counterpart of offsetX.
	 */
	private int offsetY;
	/**
	 * 手指按下时在控件中的坐标
	 */
	private int downX;
	/**
	 * Vertical counterpart of downX.
	 */
	private int downY;
	/**
	 * 屏幕坐标与控件坐标的偏移
	 */
	private int rawOffsetX;
	/**
	 * Vertical counterpart of rawOffsetX.
	 */
	private int rawOffsetY;
	/**
	 * 拖拽提示图片
	 */
	private Bitmap dragBitmap;
	/**
	 * 列数是否设置
	 */
	private boolean numColumnsSet;
	/**
	 * 是否允许排序
	 */
	private boolean allowReorder = true;
	/**
	 * Set by any reorder during the current drag and cleared on up or cancel after the listener is
	 * called.
	 */
	private boolean orderChanged = false;
	private OnDragOrderChangedListener dragOrderListener;

	/**
	 * 长按响应runnable，标记开始拖拽
	 */
	private Runnable longPressRunnable = new LongPressRunnable(this);

	/**
	 * 拖拽过程中当手指移动到上下1/5个View高度时触发滚动的Runnable
	 */
	private Runnable dragRunnable = new DragScrollRunnable(this);

	// 供监听器和Runnable类访问内部状态的方法
	public static int setDragPosition(DragGridView view, int dragPosition) {
		view.dragPosition = dragPosition;
		return dragPosition;
	}

	public static Vibrator getVibrator(DragGridView view) {
		return view.vibrator;
	}

	public static void startReorderAnimation(DragGridView view,
			int oldPosition, int newPosition) {
		view.animateReorder(oldPosition, newPosition);
	}

	public static void showDragImage(DragGridView view, Bitmap bitmap,
			int downX, int downY) {
		view.createDragImage(bitmap, downX, downY);
	}

	public static boolean setDragging(DragGridView view, boolean dragging) {
		view.dragging = dragging;
		return dragging;
	}

	public static View getDragItemView(DragGridView view) {
		return view.dragItemView;
	}

	public static boolean setAllowReorder(DragGridView view,
			boolean allowReorder) {
		view.allowReorder = allowReorder;
		return allowReorder;
	}

	public static Bitmap getDragBitmap(DragGridView view) {
		return view.dragBitmap;
	}

	public static int getDownX(DragGridView view) {
		return view.downX;
	}

	public static int getDownY(DragGridView view) {
		return view.downY;
	}

	public static Runnable getDragRunnable(DragGridView view) {
		return view.dragRunnable;
	}

	public static Handler getDragHandler(DragGridView view) {
		return view.handler;
	}

	public static int getMoveY(DragGridView view) {
		return view.moveY;
	}

	public static int getDownScrollBound(DragGridView view) {
		return view.downScrollBound;
	}

	public static int getUpScrollBound(DragGridView view) {
		return view.upScrollBound;
	}

	public static int getDragPosition(DragGridView view) {
		return view.dragPosition;
	}

	public DragGridView(Context context) {
		this(context, null);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 获取震动器服务
		vibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);

		// 获取WindowManager服务
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		// 获取状态栏高度
		statusBarHeight = getStatusBarHeight(context);

		// numColumnsSet has no field initializer, so a value stored by the overridden setter
		// during the super constructor survives; otherwise the column count is AUTO_FIT and
		// onMeasure resolves it.
		if (!numColumnsSet) {
			numColumns = AUTO_FIT;
		}

	}

	public void setOnDragOrderChangedListener(
			OnDragOrderChangedListener dragOrderListener) {
		this.dragOrderListener = dragOrderListener;
	}

	// 删除项时触发的事件处理
	public void removeItemAnimation(final int positionToRemove) {
		// The adapter drops the item first; the pre-draw listener then runs on the next frame,
		// after the new layout exists.
		dragAdapter.removeItem(positionToRemove);
		final ViewTreeObserver observer = getViewTreeObserver();
		observer.addOnPreDrawListener(new RemoveItemPreDrawListener(this,
				observer, positionToRemove));
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// super.setAdapter has already run when a non-DragGridAdapter causes the exception.
		if (adapter instanceof DragGridAdapter) {
			dragAdapter = (DragGridAdapter) adapter;
		} else {
			throw new IllegalStateException(
					"the adapter must be implements DragGridAdapter");
		}
	}

	@Override
	public void setNumColumns(int numColumns) {
		super.setNumColumns(numColumns);
		numColumnsSet = true;
		this.numColumns = numColumns;
	}

	@Override
	public void setColumnWidth(int columnWidth) {
		super.setColumnWidth(columnWidth);
		this.columnWidth = columnWidth;
	}

	@Override
	public void setHorizontalSpacing(int horizontalSpacing) {
		super.setHorizontalSpacing(horizontalSpacing);
		this.horizontalSpacing = horizontalSpacing;
	}

	@Override
	public void setVerticalSpacing(int verticalSpacing) {
		super.setVerticalSpacing(verticalSpacing);
		this.verticalSpacing = verticalSpacing;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With AUTO_FIT, columns fit the content width. Example: width 930, columnWidth 300,
		// spacing 20 gives 3 columns at first, but 3*300+2*20=940>930, so it drops to 2. A
		// columnWidth of 0 or less gives 2 columns, and a content width narrower than one column
		// gives 1.
		if (numColumns == AUTO_FIT) {
			if (columnWidth > 0) {
				int gridWidth = Math.max(
						MeasureSpec.getSize(widthMeasureSpec)
								- getPaddingLeft() - getPaddingRight(), 0);
				int columns = gridWidth / columnWidth;
				if (columns > 0) {
					while (columns != 1
							&& (columns * columnWidth + (columns - 1)
									* horizontalSpacing > gridWidth)) {
						--columns;
					}
				} else {
					columns = 1;
				}
				this.numColumns = columns;
			} else {
				this.numColumns = 2;
			}
		}
		// An AT_MOST height this large lets the grid measure the full height of all its rows
		// instead of a bounded one.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setDragResponseMS(long dragResponseMS) {
		this.dragResponseMS = dragResponseMS;
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			// A touch on no item, or on a fixed item, is passed on without any drag setup.
			dragPosition = pointToPosition(downX, downY);
			if (dragPosition == AdapterView.INVALID_POSITION) {
				return super.dispatchTouchEvent(ev);
			}

			int[] fixedItem = dragAdapter.getFixedItemPosition();
			boolean isFix = false;
			if (fixedItem != null && fixedItem.length > 0) {
				for (int i : fixedItem) {
					if (dragPosition == i) {
						isFix = true;
						break;
					}
				}
			}
			if (isFix) {
				return super.dispatchTouchEvent(ev);
			}
			// The long-press runnable is cancelled if the finger leaves the item, or on up or
			// cancel.
			handler.postDelayed(longPressRunnable, dragResponseMS);
			// Child indices count from the first visible position, not from the adapter's start.
			dragItemView = getChildAt(dragPosition - getFirstVisiblePosition());
			// These are the finger's offsets inside the item, and the offsets from view to screen
			// coordinates. Example: item top 200, downY 230, rawY 530 gives offsetY 30 and
			// rawOffsetY 300, so the floating image's y becomes 500 minus the status bar height.
			offsetY = downY - dragItemView.getTop();
			offsetX = downX - dragItemView.getLeft();
			rawOffsetY = (int) (ev.getRawY() - downY);
			rawOffsetX = (int) (ev.getRawX() - downX);
			// Moves in the top or bottom fifth trigger scrolling; a height of 1000 gives bounds
			// 200 and 800.
			upScrollBound = getHeight() / 5;
			downScrollBound = getHeight() * 4 / 5;
			// 获取item的截图
			dragItemView.setDrawingCacheEnabled(true);
			dragBitmap = Bitmap.createBitmap(dragItemView.getDrawingCache());
			dragItemView.destroyDrawingCache();
			break;
		case MotionEvent.ACTION_MOVE:
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			// 在判断解除长按监听
			if (!isPointInView(dragItemView, x, y)) {
				handler.removeCallbacks(longPressRunnable);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			handler.removeCallbacks(longPressRunnable);
			// Also stops any pending auto-scroll posts.
			handler.removeCallbacks(dragRunnable);
			break;
		}

		return super.dispatchTouchEvent(ev);
	}

	private boolean isPointInView(View item, int x, int y) {
		if (item == null) {
			return false;
		}
		int left = item.getLeft();
		int top = item.getTop();
		if (x < left || x > left + item.getWidth()) {
			return false;
		}
		if (y < top || y > top + item.getHeight()) {
			return false;
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Events are consumed only while a drag is active and its image exists; otherwise normal
		// GridView handling applies.
		if (dragging && dragImageView != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// 阻止父控件拦截触摸事件
				getParent().requestDisallowInterceptTouchEvent(true);
				moveX = (int) ev.getX();
				moveY = (int) ev.getY();
				onDragMove(moveX, moveY);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				finishDrag();
				dragging = false;
				if (orderChanged && dragOrderListener != null) {
					dragOrderListener.onDragOrderChanged();
				}
				orderChanged = false;
				break;
			}
		} else {
			return super.onTouchEvent(ev);
		}
		return true;
	}

	/**
	 * 创建拖拽时的镜像
	 * 
	 * @param downX
	 *            按下的点相对父控件的X坐标
	 * @param downY
	 *            按下的点相对父控件的Y坐标
	 */
	private void createDragImage(Bitmap bitmap, int downX, int downY) {
		// The floating image lives in its own window; because that window is not focusable or
		// touchable, touches keep reaching the grid.
		windowLayoutParams = new WindowManager.LayoutParams();
		windowLayoutParams.format = PixelFormat.TRANSLUCENT; // 图片之外的其他地方透明
		windowLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		windowLayoutParams.x = downX - offsetX + rawOffsetX;
		windowLayoutParams.y = downY - offsetY + rawOffsetY - statusBarHeight;
		windowLayoutParams.alpha = 0.55f; // 透明度
		windowLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		windowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

		dragImageView = new ImageView(getContext());
		dragImageView.setImageBitmap(bitmap);
		windowManager.addView(dragImageView, windowLayoutParams);
	}

	/**
	 * 删除拖拽时的镜像
	 */
	private void removeDragImage() {
		if (dragImageView != null) {
			windowManager.removeView(dragImageView);
			dragImageView = null;
		}
	}

	private void onDragMove(int moveX, int moveY) {
		// 拖动item
		windowLayoutParams.x = moveX - offsetX + rawOffsetX;
		windowLayoutParams.y = moveY - offsetY + rawOffsetY - statusBarHeight;
		// The dragged image moves first, then the reorder target is updated.
		windowManager.updateViewLayout(dragImageView, windowLayoutParams);

		// 更新item选中状态
		updateDragTarget(moveX, moveY);

		// 拖到顶部时触发滚动
		handler.post(dragRunnable);
	}

	/**
	 * 更新拖拽目标位置并触发动画
	 * 
	 * @param moveX
	 *            相对控件的坐标
	 * @param moveY
	 *            相对控件的坐标
	 */
	private void updateDragTarget(int moveX, int moveY) {
		// A fixed target is ignored entirely, as is an invalid position or the current drag
		// position. Otherwise, with reordering allowed, the adapter moves the item, hides the slot
		// at the new position and registers a pre-draw listener that animates the shift once the
		// new layout is ready.
		int selectedPosition = pointToPosition(moveX, moveY);
		int[] fixedItem = dragAdapter.getFixedItemPosition();
		boolean isFix = false;
		if (fixedItem != null && fixedItem.length > 0) {
			for (int i : fixedItem) {
				if (selectedPosition == i) {
					isFix = true;
					break;
				}
			}
		}
		if (isFix) {
			return;
		}

		// 当前位置不等于拖动项原有位置并且位置有效时才考虑移动
		if (selectedPosition != dragPosition
				&& selectedPosition != AdapterView.INVALID_POSITION) {
			if (allowReorder) {
				// 真正移动
				dragAdapter.reorderItems(dragPosition, selectedPosition);
				// 隐藏当前拖拽的item
				dragAdapter.setHideItem(selectedPosition);
				// 注册预览变化的监听器,当移动产生时
				final ViewTreeObserver observer = getViewTreeObserver();
				observer.addOnPreDrawListener(new ReorderPreDrawListener(this,
						observer, selectedPosition));
				orderChanged = true;
			}
		}
	}

	private AnimatorSet createTranslateAnimator(View target, float startX,
			float endX, float startY, float endY) {
		ObjectAnimator translateX = ObjectAnimator.ofFloat(target,
				"translationX", startX, endX);
		ObjectAnimator translateY = ObjectAnimator.ofFloat(target,
				"translationY", startY, endY);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(translateX, translateY);
		return animatorSet;
	}

	// 重排时触发动画
	private void animateReorder(int oldPosition, int newPosition) {
		// Each item between the old and new positions starts at the offset of the cell it came
		// from and animates back to zero translation. Example with 3 columns and a forward move
		// from 1 to 4: pos 1 starts one cell to the right; pos 2 ends a row ((2+1)%3==0), so it
		// starts two cells left and one row down; pos 3 starts one cell right. The column count
		// must be the resolved, positive value.
		boolean isForward = newPosition > oldPosition;
		List<Animator> resultList = new LinkedList<Animator>();
		if (isForward) {
			for (int pos = oldPosition; pos < newPosition; pos++) {
				View view = getChildAt(pos - getFirstVisiblePosition());
				if ((pos + 1) % numColumns == 0) {
					resultList.add(createTranslateAnimator(view,
							-view.getWidth() * (numColumns - 1)
									- horizontalSpacing * (numColumns - 1),
							0, view.getHeight() + verticalSpacing, 0));
				} else {
					resultList.add(createTranslateAnimator(view,
							view.getWidth() + horizontalSpacing, 0, 0, 0));
				}
			}
		} else {
			for (int pos = oldPosition; pos > newPosition; pos--) {
				View view = getChildAt(pos - getFirstVisiblePosition());
				// Adding numColumns before taking the modulo does not change the result for
				// non-negative positions; it marks the first column, whose item came from the last
				// column of the previous row.
				if ((pos + numColumns) % numColumns == 0) {
					resultList.add(createTranslateAnimator(view,
							view.getWidth() * (numColumns - 1)
									+ horizontalSpacing * (numColumns - 1), 0,
							-view.getHeight() - verticalSpacing, 0));
				} else {
					resultList.add(createTranslateAnimator(view, -view
							.getWidth() - horizontalSpacing, 0, 0, 0));
				}
			}
		}
		AnimatorSet resultSet = new AnimatorSet();
		resultSet.playTogether(resultList);
		// All shifts run together over 300 ms.
		resultSet.setDuration(300);
		resultSet.setInterpolator(new AccelerateDecelerateInterpolator());
		resultSet.addListener(new ReorderAnimatorListener(this));
		resultSet.start();
	}

	// 移动结束后重新显示View
	private void finishDrag() {
		// Shows the view at dragPosition again, clears the hidden index with -1 and removes the
		// floating image.
		View view = getChildAt(dragPosition - getFirstVisiblePosition());
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
		dragAdapter.setHideItem(-1);
		removeDragImage();
	}

	/**
	 * 获取状态栏高度
	 */
	private static int getStatusBarHeight(Context context) {
		// Takes the visible frame's top as the status bar height. If that is 0, it reads the
		// internal status_bar_height dimension by reflection, and stays 0 if the lookup fails. The
		// context must be an Activity, or the cast throws.
		Rect frame = new Rect();
		((Activity) context).getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;

		if (statusBarHeight == 0) {
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = Integer.parseInt(field.get(o).toString());
				statusBarHeight = context.getResources()
						.getDimensionPixelSize(x);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusBarHeight;
	}

}
