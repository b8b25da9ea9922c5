/*
 * Adapter that draws each MeetingPlan as a row. A row shows the plan's date and time span, its
 * title, the meeting ID from Constants.USER and the plan's password. Each row also has a start
 * control that hands the plan back to the owning MeetingPlanListActivity. Items live in a private
 * list instead of ArrayAdapter's own storage. The overridden add, clear, count and lookup methods
 * all work on that list, and getView reads its items from it.
 */
package com.calralix.bluespace.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welsara.framework.util.StringUtils;
import com.calralix.bluespace.Constants;
import com.calralix.bluespace.R;
import com.calralix.bluespace.activity.MeetingPlanListActivity;
import com.calralix.bluespace.bean.MeetingPlan;

import java.util.ArrayList;

public class AdapterMeetingPlan extends ArrayAdapter<MeetingPlan>{

	private MeetingPlanListActivity context;
	/**
	 * Backing store for every item. The superclass is built with no objects, so its own array
	 * stays empty.
	 */
	private ArrayList<MeetingPlan> list=new ArrayList<MeetingPlan>();
	private int adapterLayout;
	public AdapterMeetingPlan(MeetingPlanListActivity context ,int adapterLayout) {
		super(context, adapterLayout);
		this.context=context;
		this.adapterLayout=adapterLayout;
	}
	/**
	 * This does not call the superclass add, so no notifyDataSetChanged happens here. Callers
	 * refresh the view themselves after adding.
	 */
	public void add(MeetingPlan object) {
		list.add(object);
	}
	public void clear() {
		list.clear();
	}
	public int getCount() {
		return list.size();
	}
	public MeetingPlan getItem(int position) {
		return list.get(position);
	}
	public int getPosition(MeetingPlan item) {
		return list.indexOf(item);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call, and convertView is not reused.
		LayoutInflater mInflater  = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v= mInflater.inflate(adapterLayout, parent, false);
		final MeetingPlan plan=getItem(position);
		
		TextView textViewEndTime = (TextView)v.findViewById(R.id.textViewEndTime);
		// Each time drops its last three characters, so "09:30:00" shows as "09:30". A time
		// shorter than three characters throws StringIndexOutOfBoundsException.
		textViewEndTime.setText(plan.date+" "+plan.start_time.substring(0,plan.start_time.length()-3)+"至"+plan.end_time.substring(0,plan.end_time.length()-3));
		
		TextView textViewTitle = (TextView)v.findViewById(R.id.textViewTitle);
		textViewTitle.setText("会议主题:"+plan.title);
		
		TextView textViewPmi = (TextView)v.findViewById(R.id.textViewPmi);
		// The ID comes from Constants.USER, not from the plan, so every row shows the same value.
		textViewPmi.setText("会议ID:"+Constants.USER.getPmi());
		
		TextView textViewPwd = (TextView)v.findViewById(R.id.textViewPwd);
		// Shows "无" when plan.pwd fails StringUtils.notNullOrBlank.
		textViewPwd.setText("会议密码:"+(StringUtils.notNullOrBlank(plan.pwd)?plan.pwd:"无"));
		
		TextView textViewStart = (TextView)v.findViewById(R.id.textViewStart);
		textViewStart.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// plan is final, so the listener captures this row's item. Starting the meeting is
				// left to the activity.
				context.startMeeting(plan);
			}});
		return v;
	}
}
