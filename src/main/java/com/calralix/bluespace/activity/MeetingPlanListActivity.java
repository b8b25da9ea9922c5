/*
 * Shows the user's meeting plans in a pull-to-refresh list, newest first, and loads them from the
 * server on worker threads. A pull-down refresh clears the shared list and fetches again. A
 * pull-up fetches the next page, using the time of the oldest plan held as the cursor. Each fetch
 * appends its page to list while holding listLock, sorts the whole list by time descending, and
 * passes a copy to the UI thread to rebuild the adapter. Tapping a row opens the edit screen, and
 * a reply that carries a positive ID starts a new refresh.
 */
package com.calralix.bluespace.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.welsara.framework.activity.BaseActivity;
import com.welsara.framework.activity.IJActivity;
import com.welsara.framework.activity.JException;
import com.welsara.framework.util.StringUtils;
import com.welsara.framework.view.PullRefreshListView;
import com.calralix.bluespace.Constants;
import com.calralix.bluespace.R;
import com.calralix.bluespace.adapter.AdapterMeetingPlan;
import com.calralix.bluespace.bean.MeetingPlan;
import com.calralix.bluespace.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetingPlanListActivity extends BaseActivity implements IJActivity,View.OnClickListener {

	private ImageView imageViewGoBack;
	private PullRefreshListView listView;
	/**
	 * Plans fetched so far, ordered newest first after each fetch; worker threads read and change
	 * it under listLock, and the UI only ever gets copies of it.
	 */
	private List<MeetingPlan> list = new ArrayList<MeetingPlan>();
	/** Held by one fetch at a time, and by a refresh while it clears list; the UI thread never takes it. */
	private final ReentrantLock listLock = new ReentrantLock();
	private AdapterMeetingPlan adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meeting_plan_list);
		initView();
		initData();
		addListener();
	}

	@Override
	public void initView() {
		imageViewGoBack = (ImageView) findViewById(R.id.imageViewGoBack);
		listView = (PullRefreshListView)findViewById(R.id.listView);
		adapter = new AdapterMeetingPlan(this, R.layout.adapter_meeting_plan);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new OnRefreshListener());
		listView.setOnRequestMoreDataListener(new OnRequestMoreDataListener());
		// Begins a refresh as soon as the refresh and load-more listeners are in place.
		listView.startRefresh();
	}

	@Override
	public void initData() {
	}

	@Override
	public void addListener() {
		imageViewGoBack.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				// Row positions are shifted down by one before the adapter is indexed, so list row
				// 1 maps to adapter item 0.
				MeetingPlan meetingPlan = MeetingPlanListActivity.this.adapter
						.getItem(position - 1);

				Intent intent = new Intent(MeetingPlanListActivity.this,
						MeetingPlanEditActivity.class);
				intent.putExtra(MeetingPlanEditActivity.MEETINGPLAN,
						meetingPlan);
				// The request code lets onActivityResult pick out the edit screen's reply.
				startActivityForResult(intent,
						MeetingPlanEditActivity.REQUESTCODE);
				MeetingPlanListActivity.this.overridePendingTransition(
						R.anim.in_from_right, R.anim.out_to_left);
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageViewGoBack:
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if(requestCode==MeetingPlanEditActivity.REQUESTCODE&&intent!=null){
			// A missing ID falls back to -1, so only a reply with a positive ID reloads the list;
			// a reply with no data, or with ID 0, changes nothing.
			long id = intent.getLongExtra("ID", -1);
			if(id>0){
				listView.startRefresh();
			}
		}
	}
	
	public void startMeeting(MeetingPlan meetingPlan){
		// Starts a video meeting as its creator, using the signed-in user's name and PMI as the
		// meeting ID; the plan supplies only the title and, when it isn't blank, the password.
		Intent intent = new Intent(this,VideoMeetingActivity.class);
		intent.putExtra(VideoMeetingActivity.TYPE, VideoMeetingActivity.JOINMEETINGTYOE_CREATE);
		intent.putExtra(VideoMeetingActivity.TITLE,meetingPlan.title);
		intent.putExtra(VideoMeetingActivity.NICKNAME, Constants.USER.getName());
		intent.putExtra(VideoMeetingActivity.MEETING_ID,Constants.USER.getPmi());
		if(StringUtils.notNullOrBlank(meetingPlan.pwd)){
			intent.putExtra(VideoMeetingActivity.MEETING_PWD,meetingPlan.pwd);
		}
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
	
	/**
	 * Rebuilds the adapter from a copy of list that a fetch made, so it must run on the UI thread.
	 */
	private void freshListViewData(List<MeetingPlan> plans) {
		adapter.clear();
		for (MeetingPlan plan : plans) {
			adapter.add(plan);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Ends both the pull-down and the pull-up indicators on the UI thread, whichever one started
	 * the fetch; the fetch calls this after failures as well.
	 */
	private void listViewFreshComplete() {
		runOnUiThread(new Runnable() {
			public void run() {
				listView.onRefreshComplete();
				listView.onRequestMoreDataComplete();
			}
		});
	}

	/**
	 * 获取历史会议计划数据，按时间倒序排列
	 */
	public void blueSpaceMeetingPlanHistoryList() {
		new Thread() {
			@Override
			public void run() {
				// The lock is held across the network call, so a refresh's clear and any other
				// fetch wait until this page has been merged and copied.
				listLock.lock();
				JSONObject params = new JSONObject();
				try {
					params.put("token",Constants.TOKEN);
					params.put("terminalType",2);
					// Paging cursor: with nothing loaded the request carries Integer.MAX_VALUE,
					// otherwise the time of the last plan held, which after sorting is the oldest.
					long time = Integer.MAX_VALUE;
					if(list.size()>0){
						time=list.get(list.size()-1).time;
					}
					params.put("time",time);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					List<MeetingPlan> listtmp = HttpUtils
							.blueSpaceMeetingPlanHistoryList(params.toString());
					// A null or empty page leaves list unchanged; the sort and the UI rebuild
					// still run.
					if (listtmp != null && listtmp.size() > 0) {
						for (MeetingPlan tmp : listtmp) {
							list.add(tmp);
						}
					}
					if(list.size()>0){
						int i = 0;
						// Each position i is compared with every later one and swapped whenever
						// the later plan is newer, so i ends up holding the newest of the rest;
						// times [3,5,4] become [5,3,4], then [5,4,3].
						while (i < (list.size()-1) ) {
							int j = i+1;
							while (j < (list.size())) {
								if(list.get(i).time<list.get(j).time){
									MeetingPlan temp = list.get(i);
									list.set(i, list.get(j));
									list.set(j, temp);
								}
								j++;
							}
							i++;
						}
					}
					// The copy is taken under the lock, so the UI thread iterates a list that no
					// worker changes afterwards.
					final List<MeetingPlan> plans = new ArrayList<MeetingPlan>(list);
					runOnUiThread(new Runnable() {
						public void run() {
							freshListViewData(plans);
						}
					});
				} catch (final JException e) {
					runOnUiThread(new Runnable() {
						public void run() {
							Constants.showDialog(MeetingPlanListActivity.this, "异常："+ e.getMessage());
						}
					});
				} finally {
					// The lock is released before completion is posted, and completion is
					// signalled after success and failure alike.
					listLock.unlock();
					listViewFreshComplete();
				}
			}
		}.start();
	}

	private class OnRefreshListener implements
			com.welsara.framework.view.PullRefreshListView.OnRefreshListener {
		@Override
		public void onRefresh() {
			new Thread() {
				public void run() {
					// Clearing under the lock waits for any fetch in progress, so list is never
					// emptied while a page is being merged or sorted; the fetch started next then
					// sees an empty list and uses the Integer.MAX_VALUE cursor.
					listLock.lock();
					list.clear();
					listLock.unlock();
					blueSpaceMeetingPlanHistoryList();
				}
			}.start();
		}
	}

	private class OnRequestMoreDataListener implements
			com.welsara.framework.view.PullRefreshListView.OnRequestMoreDataListener {
		@Override
		public void onRequestMoreData() {
			// Waits 500 ms on the list view's handler before fetching; the fetch then starts its
			// own worker thread.
			listView.postDelayed(new Runnable() {
				public void run() {
					new Thread() {
						@Override
						public void run() {
							blueSpaceMeetingPlanHistoryList();
						}
					}.start();
				}
			}, 500);
		}

		@Override
		public boolean hasMoreData() {
			// Always reports more data, so getPromptMessage takes the per-state branch.
			return true;
		}

		@Override
		public String getPromptMessage(int state) {
			String message = null;
			if (hasMoreData()) {
				switch (state) {
				// Footer text for each pull state; the done state reuses the pull-up prompt.
				case PullRefreshListView.FOOTER_RELEASE_To_REFRESH:
					message = "松开获取更多10条信息";
					break;
				case PullRefreshListView.FOOTER_PULL_To_REFRESH:
					message = "上拉获取更多10条信息";
					break;
				case PullRefreshListView.FOOTER_REFRESHING:
					message = "正在加载 10 条信息...";
					break;
				case PullRefreshListView.FOOTER_DONE:
					message = "上拉获取更多10条信息";
					break;
				}
			} else {
				message = "已经没有啦";
			}
			return message;
		}
	}
}
