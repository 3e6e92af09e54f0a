/*
 * Adds a pull-to-refresh header and a load-more footer to ListView. The header starts hidden by a
 * negative top padding equal to its measured height. Touches drive a four-state machine in
 * onTouchEvent and onMove, and refreshViewByState sets padding, spinner and text per state.
 * onScroll records the visible range for the load check. Callers must close each cycle with
 * onRefreshComplete or loadComplete, or later pulls or loads stay blocked.
 */
package com.prinonia.ddzftenant.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prinonia.ddzftenant.R;

/**
 * 下拉刷新、上拉加载更多的 ListView。
 * The header (refresh_list_header) is row 0, so data rows start at position 1; header and footer
 * are not clickable. Pulling the header down past its own height while the list is at the top and
 * letting go calls onRefresh; an idle scroll state with the last data row (or the footer) on
 * screen calls onLoad, once until loadComplete().
 */
public class RefreshAndLoadListView extends ListView implements AbsListView.OnScrollListener {
	/** 头部的状态 */
	private static final int NONE = 0;      // 正常
	private static final int PULL = 1;      // 下拉中
	private static final int RELEASE = 2;   // 松开可以刷新
	private static final int REFRESHING = 3;// 正在刷新
	
	private View header;
	private TextView headerTip;
	private ProgressBar headerProgress;
	/**
	 * Measured once at construction; it is both the hidden offset and the pull distance needed for
	 * RELEASE.
	 */
	private int headerHeight;
	private View footerLayout;
	
	private boolean isRemark;   // 是否是在列表最顶端按下的
	/**
	 * Y of the down event that armed the pull; all pull distances are measured from it.
	 */
	private int startY;
	private int state = NONE;
	private int totalItemCount;
	/**
	 * One past the index of the last visible row, as set in onScroll.
	 */
	private int lastVisibleItem;
	/**
	 * True from onLoad until loadComplete, so a load fires once per cycle.
	 */
	private boolean isLoading;
	
	private OnRefreshListener mRefreshListener;
	private ILoadListener mLoadListener;
	
	public RefreshAndLoadListView(Context context) {
		super(context);
		initView(context);
	}
	
	public RefreshAndLoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public RefreshAndLoadListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.refresh_list_header, null);
		headerTip = (TextView) header.findViewById(R.id.refresh_header_tip);
		headerProgress = (ProgressBar) header.findViewById(R.id.refresh_header_progress);
		// Measured unspecified because it is not laid out yet; its height decides how far it is
		// hidden.
		header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = header.getMeasuredHeight();
		setHeaderTopPadding(-headerHeight);
		addHeaderView(header, null, false);
		
		View footer = inflater.inflate(R.layout.refresh_list_footer, null);
		footerLayout = footer.findViewById(R.id.refresh_footer_layout);
		// The inner layout is hidden, not the added footer view, so the footer row stays in the
		// list but shows nothing.
		footerLayout.setVisibility(View.GONE);
		addFooterView(footer, null, false);
		
		// The list is its own scroll listener; another setOnScrollListener call would replace it
		// and stop load-more.
		setOnScrollListener(this);
	}
	
	private void setHeaderTopPadding(int topPadding) {
		header.setPadding(header.getPaddingLeft(), topPadding, header.getPaddingRight(), header.getPaddingBottom());
		header.invalidate();
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.lastVisibleItem = firstVisibleItem + visibleItemCount;
		this.totalItemCount = totalItemCount;
	}
	
	/**
	 * Example: header, 10 data rows and footer give a total of 12. With rows 5 to 10 visible,
	 * lastVisibleItem is 11 ≥ 11, so a load fires when scrolling stops even with the footer off
	 * screen. With no data rows (total 2) the test holds whenever scrolling stops.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 最后一行数据（或底部）已显示，停止滚动时加载更多
		if (scrollState == SCROLL_STATE_IDLE && lastVisibleItem >= totalItemCount - 1 && !isLoading) {
			isLoading = true;
			footerLayout.setVisibility(View.VISIBLE);
			if (mLoadListener != null) {
				mLoadListener.onLoad();
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A pull is armed only with the header row on screen and no refresh running.
			if (getFirstVisiblePosition() == 0 && state != REFRESHING) {
				isRemark = true;
				startY = (int) ev.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			onMove(ev);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Letting go past the threshold starts a refresh; letting go short of it hides the
			// header again. CANCEL is handled like UP so an interrupted pull does not stay half
			// open.
			if (state == RELEASE) {
				state = REFRESHING;
				refreshViewByState();
				if (mRefreshListener != null) {
					mRefreshListener.onRefresh();
				}
			} else if (state == PULL) {
				state = NONE;
				refreshViewByState();
			}
			isRemark = false;
			break;
		default:
			break;
		}
		// The event still reaches ListView, so normal scrolling and clicks keep working.
		return super.onTouchEvent(ev);
	}
	
	/**
	 * 下拉过程中，根据拉下的距离改变头部的状态
	 */
	private void onMove(MotionEvent ev) {
		if (!isRemark) {
			return;
		}
		int space = (int) ev.getY() - startY;
		// Example with headerHeight 60 and a down at y 100: moving to 150 gives space 50, and NONE
		// turns PULL without moving the header. Moving on to 170 gives space 70 and top padding
		// 10, and PULL turns RELEASE. Moving back to 140 gives space 40 and returns to PULL.
		int topPadding = space - headerHeight;
		switch (state) {
		case NONE:
			if (space > 0) {
				state = PULL;
				refreshViewByState();
			}
			break;
		case PULL:
			setHeaderTopPadding(topPadding);
			if (space > headerHeight) {
				state = RELEASE;
				refreshViewByState();
			} else if (space <= 0) {
				state = NONE;
				refreshViewByState();
			}
			break;
		case RELEASE:
			setHeaderTopPadding(topPadding);
			if (space <= headerHeight) {
				state = PULL;
				refreshViewByState();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * PULL and RELEASE change only the text and spinner; onMove sets their padding.
	 */
	private void refreshViewByState() {
		switch (state) {
		case NONE:
			setHeaderTopPadding(-headerHeight);
			headerProgress.setVisibility(View.GONE);
			headerTip.setText("下拉可以刷新");
			break;
		case PULL:
			headerProgress.setVisibility(View.GONE);
			headerTip.setText("下拉可以刷新");
			break;
		case RELEASE:
			headerProgress.setVisibility(View.GONE);
			headerTip.setText("松开立即刷新");
			break;
		case REFRESHING:
			// Padding 0 shows the whole header while the refresh runs.
			setHeaderTopPadding(0);
			headerProgress.setVisibility(View.VISIBLE);
			headerTip.setText("正在刷新...");
			break;
		default:
			break;
		}
	}
	
	/**
	 * 刷新完成，收起头部
	 */
	public void onRefreshComplete() {
		// Call when the work started by onRefresh ends; until then REFRESHING blocks new pulls.
		state = NONE;
		isRemark = false;
		refreshViewByState();
	}
	
	/**
	 * 加载完成，隐藏底部
	 */
	public void loadComplete() {
		// Re-arms load-more; without this call onLoad never fires again.
		isLoading = false;
		footerLayout.setVisibility(View.GONE);
	}
	
	public void setonRefreshListener(OnRefreshListener refreshListener) {
		mRefreshListener = refreshListener;
	}
	
	public void setInterface(ILoadListener loadListener) {
		mLoadListener = loadListener;
	}
	
	/** 下拉刷新 */
	public interface OnRefreshListener {
		void onRefresh();
	}
	
	/** 加载更多 */
	public interface ILoadListener {
		void onLoad();
	}
}
