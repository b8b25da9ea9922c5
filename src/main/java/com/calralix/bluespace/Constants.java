/*
 * Holds app-wide mutable state in static fields that screens read and write directly: the server
 * base URL, the session token, local file paths, the current user objects and the state of the
 * running video meeting. Three alert helpers each show a modal dialog with one confirm button.
 * They differ in what happens after confirming: a message with a marker opens the login screen,
 * the calling activity is finished, or a caller-supplied listener runs.
 */
package com.calralix.bluespace;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.welsara.framework.util.SDCardUtil;
import com.calralix.bluespace.activity.LoginActivity;
import com.calralix.bluespace.bean.DBUser;
import com.calralix.bluespace.bean.User;
import com.calralix.bluespace.bean.VideoMeeting;

public class Constants {
	
	/**
	 * Request and invite URLs are built by appending a resource path to this base, for example
	 * joinMeeting in MyInviteContentGenerator.
	 */
	public static String URL = "http://www.service-host.example:8888/medicalworld/rest/";
	
	/**
	 * Stays null until code elsewhere assigns it, and FeedBackActivity puts it into its request
	 * body unchanged.
	 */
	public static String TOKEN = null;
	/**
	 * Both paths are computed once at class load from the SD card path returned by SDCardUtil.
	 */
	public static String PATH = SDCardUtil.getPath() + "/bluespace/bluespace.properties";
	public static String ICONPATH = SDCardUtil.getPath() + "/bluespace/file/";
	public static User USER = new User();
	public static User USERTEMP = new User();
	public static DBUser DBUSER = new DBUser();
	
	public static boolean ISLOGINSTATUS = false;
	/**存储视频会议的对象*/
	public static VideoMeeting VIDEOMEETING = new VideoMeeting();
	/**记录视频会议的ID*/
	public static long VIDEO_MEETING_ID = -1;
	/**在进行视频会议*/
	public static boolean VIDEO_DOING = false;
	/**记录视频会议的录制ID*/
	public static long VIDEO_MEETING_RECORDING_ID = 0;
	
	
	
	public static void showDialog(final Activity context, final String message){
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Only a message containing this marker text sends the user to
						// LoginActivity with TYPE 1; any other message just closes the dialog.
						if(message.contains("其他设备")){
							Intent intent = new Intent(context, LoginActivity.class);
							intent.putExtra(LoginActivity.TYPE, 1);
							context.startActivity(intent);
							context.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);		
						}
					}
				}).create();
		// Touches outside the dialog do not close it, so the confirm button is the way to reach
		// the follow-up action.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	public static void showDialogFinish(final Activity context, final String message){
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Finishing the calling activity is the whole point of this variant, so
						// callers use it when the screen cannot go on.
						context.finish();
						context.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
					}
				}).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	public static void showDialog(final Activity context, final String message,final IDialogListen listen){
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The marker text here differs from the two-argument showDialog, and the
						// login screen is started before the listener is called.
						if(message.contains("重新登入")){
							Intent intent = new Intent(context, LoginActivity.class);
							intent.putExtra(LoginActivity.TYPE, 1);
							context.startActivity(intent);
							context.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);		
						}
						// The listener is optional, and a null listener leaves only the dismiss
						// and the possible login redirect.
						if(listen != null){
							listen.listen();
						}
					}
				}).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	/**
	 * Callback that the three-argument showDialog runs after the user presses the confirm button.
	 */
	public static interface IDialogListen{
		public void listen();
	}
	
	
	
}
