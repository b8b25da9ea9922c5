/*
 * One shared instance owns the queue. submitMsg can enqueue from any thread, and the single worker
 * started by startRun opens, appends to and closes the day's file for each message. stopRun
 * interrupts that worker; messages still queued stay in the queue and are written once startRun
 * runs again.
 */
package com.welsara.framework.util.logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * JHTLogger 的文件输出：消息先进入队列，startRun 之后由后台线程按提交顺序追加到
 * JHTLogger.path 下的 logerName-yyyy-MM-dd.txt
 */
public class LogerImp implements Runnable {

	static LogerImp instance;

	private final LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<String>();
	private Thread thread;

	private LogerImp() {
	}

	public static synchronized LogerImp getInstance(JHTLogger logger) {
		if (instance == null) {
			instance = new LogerImp();
		}
		return instance;
	}

	public synchronized void startRun() {
		if (thread == null) {
			thread = new Thread(this, "LogerImp");
			// As a daemon thread it does not keep the JVM running, so messages still queued when
			// the process exits are not written.
			thread.setDaemon(true);
			thread.start();
		}
	}

	public synchronized void stopRun() {
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
	}

	public void submitMsg(String msg) {
		// The time stamp records when the message was submitted, not when it was written; offer on
		// this unbounded queue does not block.
		queue.offer(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " " + msg);
	}

	@Override
	public void run() {
		try {
			while (!Thread.currentThread().isInterrupted()) {
				write(queue.take());
			}
		} catch (InterruptedException e) {
		}
	}

	private void write(String msg) {
		File dir = new File(JHTLogger.path);
		dir.mkdirs();
		// The file's date is taken at write time, so a message submitted at 23:59:59.900 but
		// written after midnight goes into the next day's file.
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		File file = new File(dir, JHTLogger.logerName + "-" + day + ".txt");
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
			out.write(msg);
			out.write("\n");
		} catch (IOException e) {
		}
	}
}
