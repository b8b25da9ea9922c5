/*
 * A ListView with a hidden header that the user drags down to trigger a refresh, and a hidden
 * footer that the user drags up to request more data. Touch events drive two state machines that
 * share one state field and one startY: header states use 5 to 9 and footer states use 0 to 4, so
 * a single value shows which machine is active. Each view is hidden with negative padding equal to
 * its measured height, and a drag reveals it by a third of the drag distance. Setting a listener
 * turns each feature on, and callers must report completion through onRefreshComplete or
 * onRequestMoreDataComplete. The scroll callbacks keep firstItemIndex and isBottom up to date, and
 * these decide whether a press starts a header or a footer gesture.
 */
package com.welsara.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welsara.framework.R;
import com.welsara.framework.util.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The list registers itself as its own scroll listener in init, so setting another
 * OnScrollListener would stop the top and bottom tracking.
 */
public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * 下拉刷新监听器
	 */
	public interface OnRefreshListener{
		void onRefresh();
	}
	/**
	 * 加载更多监听器
	 */
	public interface OnRequestMoreDataListener{
		/**
		 * @return true,代表还有更多数据
		 */
		boolean hasMoreData();
		void onRequestMoreData();
		/**
		 * 获取需要显示的提示语
		 * @param state 当前状态
		 */
		String getPromptMessage(int state);
	}
	
	/**
	 * Header values 5 to 9 do not overlap the footer values, which lets the DOWN checks reject a
	 * press while either kind of refresh is running.
	 */
	private static final int RELEASE_To_REFRESH = 5;
	private static final int PULL_To_REFRESH = 6;
	private static final int REFRESHING = 7;
	private static final int DONE = 8;
	private static final int COMPLETE = 9;
	
	/**
	 * These values are public because they are passed to
	 * OnRequestMoreDataListener.getPromptMessage, so a listener can choose footer text for each
	 * state.
	 */
	public static final int FOOTER_RELEASE_To_REFRESH = 0;
	public static final int FOOTER_PULL_To_REFRESH = 1;
	public static final int FOOTER_REFRESHING = 2;
	public static final int FOOTER_DONE = 3;
	public static final int FOOTER_COMPLETE = 4;
	/**
	 * Drag distance is divided by this before it is compared with a view height. For a 60px
	 * header, an 180px pull reaches the release state. Integer division drops remainders.
	 */
	private static final int RATIO = 3;
	private static final String TAG = "listview";
	
	/**
	 * A header gesture may start only while this is 0, meaning the first row, the header itself,
	 * is showing.
	 */
	private int firstItemIndex;

	/**
	 * Set once startY has been taken for the current gesture, and cleared on every UP.
	 */
	private boolean isRecored = false;
	/**
	 * Set by onScrollStateChanged when the last visible position is the last row.
	 */
	private boolean isBottom = false;
	private boolean isFooterBack = false;
	/**
	 * Set on entering release-to-refresh, so that the next change back to pull plays the reverse
	 * arrow animation.
	 */
	private boolean isHeaderBack = false;
	
	private String refreshMessage = "";
	
	/**
	 * Measured once in init. Padding of minus this value hides the view, and padding 0 shows it
	 * fully.
	 */
	private int headerViewHeight;
	private int footerViewHeight;
	
	private LinearLayout headerView;
	private TextView headerLastUpdated;
	private ImageView headerArrow;
	private TextView headerMessage;
	private View headerWait;
	
	private LinearLayout footerView;
	private TextView footerMessage;
	private View footerWait;

	/**
	 * One start position shared by the header and footer gestures, since only one of them is
	 * recorded at a time.
	 */
	private int startY;
	private int state;
	
	private boolean isFooter = false;
	private boolean isHeader = false;
	
	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;
	
	private OnRefreshListener onRefreshListener;
	private OnRequestMoreDataListener onRequestMoreDataListener;
	
	/**
	 * Both flags are switched on by the matching listener setters and can be toggled
	 * independently.
	 */
	private boolean isRefreshable=false;
	private boolean isRequestMoreData=false;

	public PullRefreshListView(Context context,AttributeSet attrs) {
		super(context,attrs);
		init(context);
	}
	
	public PullRefreshListView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		// 设置底部
		footerView = (LinearLayout) inflate(getContext(),R.layout.pull_refresh_listview_foot, null);
		// The height is measured before the padding is applied, so the negative padding hides
		// exactly the footer's own height.
		footerViewHeight = ViewUtils.getViewHeight(footerView);
		footerView.setPadding(0, 0,0, -1 * footerViewHeight);
		footerView.invalidate();
		footerWait = footerView.findViewById(R.id.progressBar);
		footerWait.setVisibility(View.GONE);
		footerMessage = (TextView) footerView.findViewById(R.id.msg);
		addFooterView(footerView, null, false);

		// 设置顶部
		headerView = (LinearLayout) inflate(getContext(),R.layout.pull_refresh_listview_head, null);
		headerViewHeight = ViewUtils.getViewHeight(headerView);
		headerView.setPadding(0, -1 * headerViewHeight, 0, 0);
		headerView.invalidate();
		headerWait = headerView.findViewById(R.id.head_progressBar);
		headerLastUpdated = (TextView) headerView.findViewById(R.id.head_lastUpdatedTextView);
		headerMessage = (TextView) headerView.findViewById(R.id.head_tipsTextView);
		headerArrow = (ImageView) headerView.findViewById(R.id.head_arrowImageView);
		headerWait.setVisibility(View.GONE);
		addHeaderView(headerView, null, false);

		// 设置顶部动画
		animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);

		//顶部还原动画
		reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(100);
		reverseAnimation.setFillAfter(true);

		// 设置监听器
		setOnScrollListener(this);

		// The list starts at the footer idle value. A header DOWN replaces it with DONE.
		state = FOOTER_DONE;

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		//如果启用了头部刷新
		if (isRefreshable) {
			
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				//非记录状态
				if (!isRecored && firstItemIndex == 0 && state!=REFRESHING && state!=FOOTER_REFRESHING) {
					startY = (int) event.getY();
					isRecored = true;
					isHeader = true;
					isFooter = false;
					state = DONE;
					Log.v(TAG, "在 down时记录位置，在顶部");
				}
				break;
			case MotionEvent.ACTION_UP:
				// On release, an incomplete pull returns the header to hidden, while the release
				// state starts the refresh and calls the listener.
				if (isHeader) {
					if (state != REFRESHING) {
						if (state == PULL_To_REFRESH) {
							state = DONE;
							changeHeaderViewByState();
							Log.v(TAG, "由下拉刷新状态，到done状态");
						} else if (state == RELEASE_To_REFRESH) {
							state = REFRESHING;
							changeHeaderViewByState();
							onRefresh();
							Log.v(TAG, "由松开刷新状态，到done状态");
						}
					}
					isHeader = false;
					isHeaderBack = false;
				}
				isRecored = false;

				break;
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();

				if (isHeader) {
					if (!isRecored && firstItemIndex == 0) {
						Log.v(TAG, "在move时候记录下位置");
						isRecored = true;
						startY = tempY;
					}

					if (state != REFRESHING && isRecored) {

						if (state == RELEASE_To_REFRESH) {

							// Keeps the list pinned to the top while the header stretches.
							setSelection(0);

							// 往上推了推,还没有推到屏幕尺寸高
							if (((tempY - startY) / RATIO < headerViewHeight) && (tempY - startY) > 0) {
								state = PULL_To_REFRESH;
								changeHeaderViewByState();
								Log.v(TAG, "由松开刷新状态转变到下拉刷新状态");
							}
							// 一下子推到顶了
							else if (tempY - startY <= 0) {
								state = DONE;
								changeHeaderViewByState();
								Log.v(TAG, "由松开刷新状态转变到done状态");
							}
						}
						
						// 还没有到达显示松开刷新的时候,DOne或者是PULL_To_REFRESH状态
						if (state == PULL_To_REFRESH) {
							setSelection(0);

							// 下拉到可以进入RELEASE_TO_REFRESH的状态
							if ((tempY - startY) / RATIO >= headerViewHeight) {
								state = RELEASE_To_REFRESH;
								isHeaderBack = true;
								changeHeaderViewByState();
								Log.v(TAG, "由done或者下拉刷新状态转变到松开刷新");
							}
							// 上推到顶了
							else if (tempY - startY <= 0) {
								state = DONE;
								changeHeaderViewByState();
								Log.v(TAG, "由DOne或者下拉刷新状态转变到done状态");
							}
						}

						// done状态下
						if (state == DONE) {
							if (tempY - startY > 0) {
								state = PULL_To_REFRESH;
								changeHeaderViewByState();
							}
						}

						// 更新headView的size
						if (state == PULL_To_REFRESH) {
							// The padding is minus the height plus a third of the drag. A 60px
							// header pulled 90px gets -30, so it is half visible.
							headerView.setPadding(0, -1 * headerViewHeight + (tempY - startY) / RATIO, 0, 0);

						}

						// 更新headView的paddingTop
						if (state == RELEASE_To_REFRESH) {
							// The same formula applies here. Beyond the threshold the padding
							// turns positive and the header stretches past its natural height.
							headerView.setPadding(0, (tempY - startY) / RATIO - headerViewHeight, 0, 0);
						}
					}
				}
				break;
			}
		}
		
		//如果启用了加载更多
		if (isRequestMoreData) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A footer gesture needs isBottom, which is set by a scroll-state change, and no
				// refresh of either kind running.
				if (!isRecored && isBottom && state!=FOOTER_REFRESHING && state!=REFRESHING) {
					startY = (int) event.getY();
					isRecored = true;
					isFooter = true;
					isHeader = false;
					state = FOOTER_DONE;
					Log.v(TAG, "在 down时记录位置，在底部");
				}
				break;
			case MotionEvent.ACTION_UP:
				
				if (isFooter) {
					if(state!=FOOTER_REFRESHING){
						if (state == FOOTER_PULL_To_REFRESH) {
							state = FOOTER_DONE;
							changeFooterViewByState();
							Log.v(TAG, "底部由下拉刷新状态，到done状态");
						}
						
						// changeFooterViewByState may switch the state to FOOTER_DONE when the
						// listener reports no more data, so the state is checked again below.
						if (state == FOOTER_RELEASE_To_REFRESH) {
							state = FOOTER_REFRESHING;
							changeFooterViewByState();
							// With no more data the state has fallen back to done: nothing to request.
							if (state == FOOTER_REFRESHING) {
								onRequestMoreData();
							}
						}
					}

					isFooter = false;
				}
				isRecored = false;

				break;

			case MotionEvent.ACTION_MOVE:

				// Footer distances are startY minus tempY, because an upward drag lowers the Y
				// value.
				int tempY = (int) event.getY();

				if (isFooter) {
					if (!isRecored && isBottom) {
						startY = (int) event.getY();
						isRecored = true;
						Log.v(TAG, "底部在down时候记录当前位置 y:" + event.getY());
					}

					if (isRecored && state != FOOTER_REFRESHING) {
						if (state == FOOTER_RELEASE_To_REFRESH) {
							// Asks for a position past the last row, to hold the list at its end
							// while the footer stretches.
							setSelection(getCount() + 1);

							// 往上推了推,还没有推到屏幕尺寸高
							if (((startY - tempY) / RATIO < footerViewHeight) && (startY - tempY) > 0) {
								state = FOOTER_PULL_To_REFRESH;
								changeFooterViewByState();
							}
							// 一下子推到顶了
							else if (startY - tempY <= 0) {
								state = FOOTER_DONE;
								changeFooterViewByState();
							}
						}

						// 还没有到达显示松开刷新的时候,DOne或者是PULL_To_REFRESH状态
						if (state == FOOTER_PULL_To_REFRESH) {
							setSelection(getCount() + 1);

							// 下拉到可以进入RELEASE_TO_REFRESH的状态
							if ((startY - tempY) / RATIO >= footerViewHeight) {
								state = FOOTER_RELEASE_To_REFRESH;
								isFooterBack = true;
								changeFooterViewByState();
								Log.v(TAG, "由done或者下拉刷新状态转变到松开刷新");
							}
							// 上推到顶了
							else if (startY - tempY <= 0) {
								state = FOOTER_DONE;
								changeFooterViewByState();
								Log.v(TAG, "由DOne或者下拉刷新状态转变到done状态");
							}
						}

						// done状态下
						if (state == FOOTER_DONE) {
							Log.v(TAG, tempY + " : " + startY);
							if (startY - tempY > 0) {
								state = FOOTER_PULL_To_REFRESH;
								changeFooterViewByState();
							}
						}

						// 更新底部div的size
						if (state == FOOTER_PULL_To_REFRESH) {
							// The bottom padding is minus the height plus a third of the upward
							// drag, mirroring the header formula.
							footerView.setPadding(0, 0, 0, -1 * footerViewHeight + (startY - tempY) / RATIO);
						}

						// 更新底部div的paddingBottom
						if (state == FOOTER_RELEASE_To_REFRESH) {
							footerView.setPadding(0, 0, 0, (startY - tempY) / RATIO - footerViewHeight);
						}
					}
				}
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 根据状态改变头部控件显示
	 */
	private void changeHeaderViewByState() {
		switch (state) {
		case RELEASE_To_REFRESH:
			headerArrow.setImageResource(R.drawable.refresh_arrow_up);
			headerArrow.setVisibility(View.VISIBLE);
			headerWait.setVisibility(View.GONE);
			headerMessage.setVisibility(View.VISIBLE);
			headerLastUpdated.setVisibility(View.VISIBLE);

			headerArrow.clearAnimation();
			headerArrow.startAnimation(animation);

			headerMessage.setText("松开可以刷新");

			Log.v(TAG, "当前状态，松开刷新");
			break;
		case PULL_To_REFRESH:
			headerArrow.setImageResource(R.drawable.refresh_arrow_up);
			headerWait.setVisibility(View.GONE);
			headerMessage.setVisibility(View.VISIBLE);
			headerLastUpdated.setVisibility(View.VISIBLE);
			headerArrow.clearAnimation();
			headerArrow.setVisibility(View.VISIBLE);
			// 是由RELEASE_To_REFRESH状态转变来的
			if (isHeaderBack) {
				isHeaderBack = false;
				headerArrow.clearAnimation();
				headerArrow.startAnimation(reverseAnimation);
				headerMessage.setText("下拉可以刷新");
			} else {
				headerMessage.setText("下拉可以刷新");
			}
			Log.v(TAG, "当前状态，下拉刷新");
			break;

		case REFRESHING:
			headerArrow.setImageResource(R.drawable.refresh_arrow_up);
			// Padding 0 shows the whole header with its spinner for as long as the refresh runs.
			headerView.setPadding(0, 0, 0, 0);
			headerWait.setVisibility(View.VISIBLE);
			headerArrow.clearAnimation();
			headerArrow.setVisibility(View.GONE);
			headerMessage.setText("加载中...");
			Log.v(TAG, "当前状态,正在刷新...");
			break;
		case DONE:
			headerView.setPadding(0, -1 * headerViewHeight, 0, 0);
			headerWait.setVisibility(View.GONE);
			headerArrow.clearAnimation();
			headerArrow.setImageResource(R.drawable.refresh_arrow_up);
			headerMessage.setText("下拉可以刷新");
			headerLastUpdated.setVisibility(View.VISIBLE);
			Log.v(TAG, "当前状态，done");
			break;
		case COMPLETE:
			headerWait.setVisibility(View.GONE);
			headerArrow.clearAnimation();
			headerArrow.setImageResource(R.drawable.refresh_arrow_up);
			headerArrow.setVisibility(View.VISIBLE);
			headerMessage.setText(refreshMessage);
			state = DONE;
			headerView.setPadding(0, -1 * headerViewHeight, 0, 0);
			Log.v(TAG, "当前状态，complete");
			break;
		}
	}

	/**
	 * 刷新listview
	 */
	private void onRefresh() {
		// Does nothing if no listener is set.
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		}
	}
	
	/**
	 * 强制启动刷新动作
	 */
	public void startRefresh(){
		state = REFRESHING;
		changeHeaderViewByState();
		onRefresh();
	}

	
	public boolean isRefreshable() {
		return isRefreshable;
	}
	
	public void setRefreshable(boolean isRefreshable) {
		this.isRefreshable = isRefreshable;
	}

	public boolean isRequestMoreData() {
		return isRequestMoreData;
	}
	
	public void setRequestMoreData(boolean isRequestMoreData) {
		this.isRequestMoreData = isRequestMoreData;
	}
	
	/**
	 * 根据状态改变底部控件显示
	 */
	private void changeFooterViewByState() {
		switch (state) {
		case FOOTER_RELEASE_To_REFRESH:
			String msg=getFooterViewPrompt(state);
			footerMessage.setText(msg);
			footerWait.setVisibility(View.GONE);
			break;
		case FOOTER_PULL_To_REFRESH:
			//向上更新，
			msg=getFooterViewPrompt(state);
			footerMessage.setText(msg);
			footerWait.setVisibility(View.GONE);
			break;
		case FOOTER_REFRESHING:
			if(onRequestMoreDataListener!=null){
				if(onRequestMoreDataListener.hasMoreData()){
					msg=getFooterViewPrompt(state);
					footerMessage.setText(msg);
					footerWait.setVisibility(View.VISIBLE);
					footerView.setPadding(0, 0, 0, 0);
				}else{
					state=FOOTER_DONE;
					changeFooterViewByState();
				}
			}else{
				msg=getFooterViewPrompt(state);
				footerMessage.setText(msg);
				footerWait.setVisibility(View.VISIBLE);
				// With no listener the spinner is shown anyway, because there is nothing to report
				// missing data.
				footerView.setPadding(0, 0, 0, 0);
			}
			break;
		case FOOTER_DONE:
			footerView.setPadding(0, 0, 0, -1 * footerViewHeight);
			msg=getFooterViewPrompt(state);
			footerMessage.setText(msg);
			footerWait.setVisibility(View.GONE);
			break;
		case FOOTER_COMPLETE:
			state=FOOTER_DONE;
			footerView.setPadding(0, 0, 0, -1 * footerViewHeight);
			msg=getFooterViewPrompt(state);
			footerMessage.setText(msg);
			footerWait.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * The listener's text comes first. Null or empty text falls back to the built-in message for
	 * the state, and an unknown state gives an empty string.
	 */
	private String getFooterViewPrompt(int state){
		String msg=null;
		if(onRequestMoreDataListener!=null){
			msg=onRequestMoreDataListener.getPromptMessage(state);
		}
		if(msg==null || msg.length()<=0){
			msg="";
			switch(state){
				case FOOTER_RELEASE_To_REFRESH:
					msg="松开可以获取更多信息";
					break;
				case FOOTER_PULL_To_REFRESH:
					msg="上拉可以获取更多信息";
					break;
				case FOOTER_REFRESHING:
					msg="正在获取信息...";
					break;
				case FOOTER_DONE:
					msg="上拉可以获取更多信息";
					break;
				case FOOTER_COMPLETE:
					msg="";
					break;
			}
		}
		return msg;
	}
	
	/**
	 * 载入更多
	 */
	private void onRequestMoreData() {
		if (onRequestMoreDataListener != null) {
			onRequestMoreDataListener.onRequestMoreData();
		}
	}

	/**
	 * 获取更多
	 */
	public void onRequestMoreDataComplete() {
		state = FOOTER_COMPLETE;
		isBottom = false;
		setRefreshDate();
		changeFooterViewByState();
	}

	
	/**
	 * 顶部刷新完成
	 */
	public void onRefreshComplete() {
		state = COMPLETE;
		refreshMessage = "已更新！";
		setRefreshDate();
		changeHeaderViewByState();
	}
	
	/**
	 * Formats the current time as month-day hour:minute with the default locale and writes it to
	 * the header label.
	 */
	private void setRefreshDate(){
		SimpleDateFormat sdf=new SimpleDateFormat("MM-dd HH:mm");
		String s=sdf.format(new Date());
		s="更新于:"+s;
		headerLastUpdated.setText(s);
	}

	/**
	 * 设置 onRequestMoreDataListener 监听器
	 */
	public void setOnRequestMoreDataListener(OnRequestMoreDataListener onRequestMoreDataListener) {
		this.onRequestMoreDataListener = onRequestMoreDataListener;
		isRequestMoreData=true;
	}

	/**
	 * 设置 OnRefreshListener 监听器
	 */
	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
		isRefreshable=true;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisiableItemIndex, int visableItemCount, int totalItemCount) {
		if(!isBottom){
			this.firstItemIndex = firstVisiableItemIndex;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// onScroll skips the first index while isBottom holds, so a drag from the bottom to the top
		// takes it from here.
		firstItemIndex = view.getFirstVisiblePosition();
		// getCount includes the header and footer rows, so this holds when the footer row is the
		// last one visible.
		if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
			isBottom = true;
		} else {
			isBottom = false;
		}
		Log.v(TAG, "isBottom : " + isBottom);
	}

}
