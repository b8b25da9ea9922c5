/*
 * Sends application log messages to Android's Logcat and, when file output is enabled at
 * initialisation, also passes the text to a LogerImp worker through submitMsg. initJHTLogger must
 * run first. It builds the single static instance, sets the shared static tag, flag and
 * external-storage folder, and then prunes old log files from that folder. The static print
 * methods delegate to that instance's output methods. openPrint and closePrint start and stop the
 * worker, and do nothing when file output is off.
 */
package com.welsara.framework.util.logger;

import android.os.Environment;
import android.util.Log;

import com.welsara.framework.util.DateTimeFormatter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 系统方法调用时日志打印工具
 */
public class JHTLogger {

	/**
	 * Assigned only when file output is enabled, so each use is guarded by isOpenLogOutput.
	 */
	private LogerImp instance;
	private static JHTLogger  jhtLogger;
	private static boolean isOpenLogOutput;
	/**
	 * Serves as the Logcat tag, the folder name and the file-name prefix; deleteFile reads it, so
	 * it must be set before pruning.
	 */
	protected static String logerName;
	
	public static String path;
	
	/**
	 * 打印日志时应该首先调用该方法
	 * @param isOpenLogOutput : 控制是否输出错误日志到SD卡
	 * @param logerName : 标记输出错误日志所属应用程序的标签
	 */
	public static void initJHTLogger(boolean isOpenLogOutput, String logerName){
		if(jhtLogger != null){
			jhtLogger = null;
		}
		// All settings are static, so a later call replaces the tag, flag and folder of the
		// previous one.
		jhtLogger = new JHTLogger(isOpenLogOutput, logerName);
		deleteFile(JHTLogger.path);
	}
	/**
	 * 递归遍历路径，删除文件名日期早于10天前的日志文件
	 * @param path
	 */
	public static void deleteFile(String path){
		File file = new File(path);
		if(file.exists()){
			if(file.isFile()){
				String name = file.getName();
				// 日志文件名称格式为 logerName-yyyy-MM-dd.txt
				if(name.length() >= JHTLogger.logerName.length() + 10 + 4 && JHTLogger.logerName.equals(name.subSequence(0, JHTLogger.logerName.length()))){
					if(!name.contains("txt")){
						return;
					}
					// Cuts at the first dot, takes the 10 characters after the first dash and
					// strips their dashes, then appends "000000" to get a yyyyMMddHHmmss string
					// for parseTime.
					name = name.split("\\.")[0];
					int start = name.indexOf("-") + 1;
					name = name.substring(start, start + 10).replace("-", "") + "000000" ;
					long time = DateTimeFormatter.parseTime(name);
					time = time / 1000;
					Calendar todayTime = Calendar.getInstance();
					SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");  
					String today = formatter.format(todayTime.getTime()) + "000000";
					long now = DateTimeFormatter.parseTime(today);
					// Midnight today goes through the same parse and division, then 864000 (10 ×
					// 24 × 60 × 60) is subtracted; the test is strict, so a file dated exactly at
					// the cutoff is kept.
					now = now / 1000 - 10 * 24 * 60 * 60;
					if(time < now){
						file.delete();
					}
				}
			}else if(file.isDirectory()){
				File [] files = file.listFiles();
				// listFiles is null when the folder cannot be listed.
				for(int i = 0; files != null && i < files.length; i++){
					// Subfolders are walked recursively and the same name test applies to every
					// file found.
					deleteFile(files[i].getAbsolutePath());
				}
			}
		}

	}
	
	/**
	 * 构造函数，私有
	 * @param isOpenLogOutput
	 * @param logerName
	 */
	private JHTLogger(boolean isOpenLogOutput, String logerName){
		JHTLogger.logerName = logerName;
		JHTLogger.isOpenLogOutput = isOpenLogOutput;
		JHTLogger.path  = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + logerName + "/";
		if(JHTLogger.isOpenLogOutput){
			// The worker receives this logger and is created only when output is on.
			instance = LogerImp.getInstance(this);
		}
	}
	
	/**
	 * 开启日志的输出功能。此功能是持续的，直到该方法调用执行，否则日志将不会被输出。调用此方法后，
	 * 日志输出将会出现延迟的情况,系统开销因日志的输出情况而定。
	 */
	public static void openPrint(){
		if(JHTLogger.isOpenLogOutput){
			// Goes through LogerImp's static instance field, not the member set in the
			// constructor.
			LogerImp.instance.startRun();
		}
	}
	
	/**
	 * 关闭日志的输出功能。此功能初始化为关闭，如需输出，必须调用openPrint方法！
	 * 此功能不影响相关的内存数据，关闭后，系统性能恢复原样。谨记！完成打印工作后调用此方法，性能将不会受影响。
	 */
	public static void closePrint(){
		if(JHTLogger.isOpenLogOutput){
			LogerImp.instance.stopRun();	
		}
	}
	
	/**
	 * 输出日志信息。未调用initJHTLogger初始化时直接退出程序。
	 * @param msg 输出的信息
	 */
	public static synchronized void print(String msg){
		if(jhtLogger == null){
			System.exit(0);
			System.gc();
		}
		jhtLogger.output(msg);
	}
	
	/**
	 * 使用方法同print(String msg)，此方法是在有异常抛出时使用，此时，日志将
	 * 输出到Logcat和日志文件中去
	 * @param msg 输出的异常信息
	 * @param e 输出的异常
	 */
	public static synchronized void print(String msg, Exception e){
		jhtLogger.output(msg, e);
	}
	
	/**
	 * 系统输出JHTLogger内部方法
	 * @param msg 系统需要输出的信息
	 */
	public synchronized void output(String msg){
		try{
			// Logcat always gets the message, and the file copy is prefixed with the tag and a
			// space; exceptions raised while logging are swallowed.
			Log.i(JHTLogger.logerName, msg);
			if(JHTLogger.isOpenLogOutput){
				instance.submitMsg(JHTLogger.logerName + " " + msg);
			}
		}catch(Exception e){
			
		}
	}

	/**
	 * 系统输出异常信息方法
	 * @param msg 系统提示消息
	 * @param e 产生的错误异常
	 */
	public synchronized void output(String msg, Exception e){
		try{
			Log.i(JHTLogger.logerName, msg, e);
			if(JHTLogger.isOpenLogOutput){
				// The file entry is "tag : message", then "exception class : localized message",
				// then one tab-indented "at" line per stack frame.
				StackTraceElement [] traces = e.getStackTrace();
				StringBuffer info = new StringBuffer();
				info.append(JHTLogger.logerName);
				info.append(" : ");
				info.append(msg);
				info.append("\n");
				info.append(e.getClass());
				info.append(" : ");
				info.append(e.getLocalizedMessage());
				info.append("\n");
				for(StackTraceElement trace: traces){
					info.append("\t at ");
					info.append(trace.toString());
					info.append("\n");
				}
				instance.submitMsg(info.toString());
			}
		}catch(Exception ex){
			
		}	
	}
	
	/**
	 * 输出系统当当前的内存使用情况
	 */
	public void printCurrentMemory(){
		try{
			StringBuilder info = new StringBuilder();  
		    // Runtime reports bytes; dividing by 1024 gives whole kilobytes, e.g. 1572864 bytes
		    // becomes 1536 kb.
		    long freeMemory = Runtime.getRuntime().freeMemory() / 1024;  
		    long totalMemory = Runtime.getRuntime().totalMemory() / 1024;  
		    long maxMemory = Runtime.getRuntime().maxMemory() / 1024;  
		    info.append("\t[Memory_free]: ");
		    info.append(freeMemory);
		    info.append(" kb");
		    info.append("\t[Memory_total]: ");
		    info.append(totalMemory);
		    info.append(" kb");
		    info.append("\t[Memory_max]: ");
		    info.append(maxMemory);
		    info.append(" kb");
		    Log.i(JHTLogger.logerName, info.toString());
		    if(JHTLogger.isOpenLogOutput){
				instance.submitMsg(JHTLogger.logerName + " " + info.toString());
			}
		}catch(Exception e){
			
		}	
	}
	
}
