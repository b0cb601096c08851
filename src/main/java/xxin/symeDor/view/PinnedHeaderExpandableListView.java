/*
 * An ExpandableListView that paints a floating group header over its rows and moves it on every
 * scroll. Each scroll turns the first visible row into group and child indexes and asks the
 * adapter, if it implements PinnedController, whether the header is hidden, docking or docked. It
 * then measures and lays out the header view, and dispatchDraw paints it over the rows. While the
 * header is docked, a tap on it toggles the group's expansion; after setPinnedHeader, a tap on its
 * select icon checks or unchecks every child of the group through the adapter and relabels the
 * check-all button. The visibility flag, the header status and the measured size are shared by
 * drawing, scrolling and touch handling.
 */
package xxin.symeDor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import xxin.symeDor.R;
import xxin.symeDor.activity.VoiceActivity;
import xxin.symeDor.adapter.VoiceExpandableAdapter;
import xxin.symeDor.util.CodeUtils;

public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView
		.OnScrollListener {

	/**
	 * PinnedHeaderView显示状态
	 */
	private int pinnedHeaderStatus = PinnedController.HEADER_HIDDEN;

	/**
	 * Implemented by the adapter; the returned constant decides where the header goes on each
	 * scroll, and any other value leaves the header where it was.
	 */
	public interface PinnedController {
		/**
		 * 隐藏
		 */
		int HEADER_HIDDEN = 1;
		/**
		 * 移动
		 */
		int HEADER_DOCKING = 2;
		/**
		 * 静止
		 */
		int HEADER_DOCKED = 3;

		/**
		 * 获取PinnedHeaderView的状态
		 *
		 * @param groupPosition GroupView位置,-1表示未正确确定位置
		 * @param childPosition ChildView位置,-1表示未正确确定位置
		 * @return PinnedController各常量之一
		 */
		int getPinnedState(int groupPosition, int childPosition);
	}

	/*	-------------------------------对外使用-------------------------------*/

	/**
	 * 设置悬浮PinnedHeaderView(不带选择按钮)
	 *
	 * @param pinnedHeaderView PinnedHeaderView View
	 * @param pinnedHeaderUpdateListener 更新PinnedHeaderView状态的监听器
	 */
	public void setWindowPinnedHeader(View pinnedHeaderView, final PinnedHeaderUpdateListener
			pinnedHeaderUpdateListener) {
		// Sets no adapter, check-all button or select icon, so a header set here can only expand
		// and collapse its group on tap; it is sized on the next layout pass.
		this.pinnedHeaderView = pinnedHeaderView;
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		this.pinnedHeaderView.setLayoutParams(params);
		this.pinnedHeaderUpdateListener = pinnedHeaderUpdateListener;
	}

	/**
	 * 设置悬浮PinnedHeaderView
	 *
	 * @param view PinnedHeaderView View
	 * @param pinnedHeaderUpdateListener 更新PinnedHeaderView状态的监听器
	 */
	public void setPinnedHeader(View view, final Button checkAll, final
	PinnedHeaderUpdateListener pinnedHeaderUpdateListener) {
		this.pinnedHeaderView = view;
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
				.WRAP_CONTENT);
		this.pinnedHeaderView.setLayoutParams(params);
		this.pinnedHeaderUpdateListener = pinnedHeaderUpdateListener;
		// The adapter must already be set and must be a VoiceExpandableAdapter, or this cast
		// throws; the touch code later calls the adapter without a null check.
		voiceExpandableAdapter = (VoiceExpandableAdapter) getExpandableListAdapter();
		this.checkAll = checkAll;
		selectIcon = view.findViewById(R.id.selectIcon);
		// Requests a layout so onMeasure sizes the new header, and a redraw so it is painted.
		requestLayout();
		postInvalidate();
	}

	/*	-------------------------------初始化-------------------------------*/

	public PinnedHeaderExpandableListView(Context context) {
		super(context);
		// The list listens to its own scrolling; a later setOnScrollListener call replaces this
		// listener and the header stops updating.
		setOnScrollListener(this);
	}

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOnScrollListener(this);
	}

	/*	-------------------------------宽高度-------------------------------*/

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (pinnedHeaderView != null) {
			// The header gets the list's width (MATCH_PARENT) and its own wrapped height;
			// updatePinnedHeader and onLayout reuse these cached sizes.
			measureChild(pinnedHeaderView, widthMeasureSpec, heightMeasureSpec);
			pinnedHeaderWidth = pinnedHeaderView.getMeasuredWidth();
			pinnedHeaderHeight = pinnedHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (pinnedHeaderView != null) {
			// Puts the header back at the top; the next docking scroll may shift it up again.
			pinnedHeaderView.layout(0, 0, pinnedHeaderWidth, pinnedHeaderHeight);
		}
	}

	/*	-------------------------------绘制-------------------------------*/

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (pinnedHeaderVisibleState) {
			// Drawn after super so it sits on top of the rows; hidden or unset headers are
			// skipped.
			drawChild(canvas, pinnedHeaderView, getDrawingTime());
		}
	}

	/*	-------------------------------滚动监听-------------------------------*/

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int
			totalItemCount) {
		// For a group row the child index is -1, so a group-2 header row gives group 2, child -1.
		final long flatPos = getExpandableListPosition(firstVisibleItem);
		final int groupPosition = getPackedPositionGroup(flatPos);
		final int childPosition = getPackedPositionChild(flatPos);
		updatePinnedHeader(groupPosition, childPosition);
	}

	/**
	 * Left empty; header updates come only from onScroll.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * 处理固定标头轮廓
	 *
	 * @param firstVisibleGroupPos 首个可见组位置
	 * @param firstVisibleChildPos 首个可见子组位置
	 */
	private void updatePinnedHeader(final int firstVisibleGroupPos, final int
			firstVisibleChildPos) {
		if (getExpandableListAdapter() == null) {
			return;
		}
		// If the adapter doesn't implement PinnedController, the status never changes and the
		// header stays hidden.
		if (getExpandableListAdapter() instanceof PinnedController) {
			pinnedHeaderStatus = ((PinnedController) getExpandableListAdapter()).getPinnedState
					(firstVisibleGroupPos, firstVisibleChildPos);
			switch (pinnedHeaderStatus) {
				case PinnedController.HEADER_HIDDEN: {
					pinnedHeaderVisibleState = false;
					break;
				}
				case PinnedController.HEADER_DOCKING: {
					// The listener fills the header with this group's data before it is measured.
					if (pinnedHeaderUpdateListener != null) {
						pinnedHeaderUpdateListener.onUpdate(pinnedHeaderView, firstVisibleGroupPos,
								isGroupExpanded(firstVisibleGroupPos));
					}
					// A docking header is pushed up by the first visible row: with a 48px header
					// and a row bottom at 30, pinnedTopY is -18, so the header spans -18 to 30.
					final View firstVisibleItemView = getChildAt(0);
					int pinnedTopY = 0;
					if (firstVisibleItemView.getBottom() < pinnedHeaderHeight) {
						pinnedTopY = firstVisibleItemView.getBottom() - pinnedHeaderHeight;
					}
					// Measured again because the listener may have changed the header's contents.
					pinnedHeaderView.measure(MeasureSpec.makeMeasureSpec(pinnedHeaderWidth,
							MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(pinnedHeaderHeight,
							MeasureSpec.AT_MOST));
					pinnedHeaderView.layout(0, pinnedTopY, pinnedHeaderWidth, pinnedTopY +
							pinnedHeaderHeight);
					pinnedHeaderVisibleState = true;
					break;
				}
				case PinnedController.HEADER_DOCKED: {
					if (pinnedHeaderUpdateListener != null) {
						pinnedHeaderUpdateListener.onUpdate(pinnedHeaderView, firstVisibleGroupPos,
								isGroupExpanded(firstVisibleGroupPos));
					}
					pinnedHeaderView.measure(MeasureSpec.makeMeasureSpec(pinnedHeaderWidth,
							MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(pinnedHeaderHeight,
							MeasureSpec.AT_MOST));
					// A docked header sits flush with the top of the list.
					pinnedHeaderView.layout(0, 0, pinnedHeaderWidth, pinnedHeaderHeight);
					pinnedHeaderVisibleState = true;
					break;
				}
				default:
					break;
			}
		}
	}

	/*	-------------------------------点击监听-------------------------------*/

	/**按下时选择状态*/
	private boolean actionDownIsCheck;
	/**按下时PinnedView状态*/
	private boolean actionDownIsPinned;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only a docked header takes the DOWN from the rows, because at offset 0 its local drawing
		// rect matches list coordinates; while docking, touches go to the rows.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && pinnedHeaderVisibleState) {
			Rect headerRect = new Rect();
			pinnedHeaderView.getDrawingRect(headerRect);
			if (headerRect.contains((int) ev.getX(), (int) ev.getY()) && pinnedHeaderStatus ==
					PinnedController.HEADER_DOCKED) {
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (pinnedHeaderVisibleState) {
			Rect headerRect = new Rect();
			pinnedHeaderView.getDrawingRect(headerRect);
			Rect iconRect = null;
			// selectIcon is set only by setPinnedHeader. When it is null, iconRect stays null, and
			// the adapter branch below is never reached.
			if(selectIcon != null) {
				// The icon rect is rebuilt in header coordinates, 16dp from the right edge and
				// centred vertically; with a 1080x150 header, a 60x60 icon and 16dp at 48px, it
				// spans 972 to 1032 across and 45 to 105 down.
				iconRect = new Rect();
				selectIcon.getDrawingRect(iconRect);
				// 选择图标位于标头右侧(右边距16dp)并垂直居中
				int cRight = headerRect.width() - CodeUtils.dpToPx(16, getContext());
				int cLeft = cRight - iconRect.width();
				int cTop = (headerRect.height() - iconRect.height()) / 2;
				int cBottom = cTop + iconRect.height();
				iconRect.right = cRight;
				iconRect.left = cLeft;
				iconRect.top = cTop;
				iconRect.bottom = cBottom;
			}
			final int action = ev.getAction();
			switch (action) {
				case MotionEvent.ACTION_DOWN: {
					// The icon is tested before the header, and returning true keeps the rest of
					// the gesture coming here.
					if (iconRect != null && iconRect.contains((int) ev.getX(), (int) ev.getY())) {
						actionDownIsCheck = true;
						return true;
					} else if (headerRect.contains((int) ev.getX(), (int) ev.getY())) {
						actionDownIsPinned = true;
						return true;
					}
				}
				break;
				case MotionEvent.ACTION_UP: {
					// The group is worked out again from the first visible row when the finger
					// lifts.
					final long flatPos = getExpandableListPosition(getFirstVisiblePosition());
					final int groupPosition = ExpandableListView.getPackedPositionGroup(flatPos);
					// Toggling needs a DOWN on the icon, a docked header and batch mode; the group
					// entity's checked flag decides whether its children are checked or unchecked.
					if (iconRect != null && iconRect.contains((int) ev.getX(), (int) ev.getY()) &&
							actionDownIsCheck && pinnedHeaderStatus == PinnedController.HEADER_DOCKED && voiceExpandableAdapter.isBatchModel()) {
						if (voiceExpandableAdapter.getVoiceCateEntities().get(groupPosition).isChecked()) {
							voiceExpandableAdapter.checkNotAllChild(groupPosition);
						} else {
							voiceExpandableAdapter.checkAllChild(groupPosition);
						}

						// When the checked-child count equals VoiceActivity.voiceNum, the button
						// offers to clear all; otherwise it offers to check all.
						if (VoiceActivity.voiceNum == voiceExpandableAdapter.getCheckChildNum()) {
							checkAll.setText(getResources().getString(R.string.clearCheckAll));
						} else {
							checkAll.setText(getResources().getString(R.string.checkAll));
						}
						actionDownIsCheck = false;
						return true;
					} else if (headerRect.contains((int) ev.getX(), (int) ev.getY()) && pinnedHeaderStatus
							== PinnedController.HEADER_DOCKED && actionDownIsPinned) {
						// A tap on the docked header flips the group between expanded and
						// collapsed.
						if (isGroupExpanded(groupPosition)) {
							collapseGroup(groupPosition);
						} else {
							expandGroup(groupPosition);
						}
						actionDownIsPinned = false;
						return true;
					} else {
						// An UP that hits neither target clears both press flags, so a stale press
						// can't fire on a later UP.
						actionDownIsCheck = false;
						actionDownIsPinned = false;
					}
				}
				break;
				default:
					break;
			}
		}
		// Unhandled events and misses fall through to the list's normal touch handling.
		return super.onTouchEvent(ev);
	}

	/**
	 * 更新PinnedHeaderView的状态
	 */
	public interface PinnedHeaderUpdateListener {
		/**
		 * 更新PinnedHeaderView的状态
		 *
		 * @param pinnedHeader    PinnedHeaderView View
		 * @param groupPosition   组位置
		 * @param isExpand        是否展开
		 */
		void onUpdate(View pinnedHeader, int groupPosition, boolean
				isExpand);
	}

	/** 固定标头 */
	private View pinnedHeaderView;

	/** 固定标头 宽高度, 单位像素 */
	private int pinnedHeaderWidth, pinnedHeaderHeight;

	private PinnedHeaderUpdateListener pinnedHeaderUpdateListener;

	/**
	 * Set only in updatePinnedHeader; it controls both drawing and touch handling of the header.
	 */
	private boolean pinnedHeaderVisibleState;

	/**
	 * Set only by setPinnedHeader; it is used only after an icon tap, which needs the select icon
	 * that setPinnedHeader also sets.
	 */
	private VoiceExpandableAdapter voiceExpandableAdapter;

	private Button checkAll;

	/**
	 * Found inside the header by setPinnedHeader; while it is null, icon taps are not detected.
	 */
	private ImageView selectIcon;
}
