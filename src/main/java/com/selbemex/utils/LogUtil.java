/*
 * Copies the device logcat stream into timestamped files under a per-package folder. Lines are
 * kept only from processes matching the package, unless debug mode writes every line.
 * startWriteLog sets the shared static context, folder and pid list, then starts the singleton,
 * which launches one LogDumper thread and a timer task. Once a minute the task rebuilds the pid
 * list. When the process count has changed or the newest file is over 100 MiB, it stops the
 * current dumper and starts a new one in a fresh file.
 */
package com.selbemex.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LogUtil {
	private static boolean isDebug;
	private static final String TAG = "LogUtil";
	private static String PATH_LOGCAT;
	private LogDumper mLogDumper;
	private static File folder;
	private static Context mContext;
	private Timer timer=new Timer();
	private static LogUtil INSTANCE;
	private static List<String>  pids;
	private volatile boolean run = false;
	private LogGuardTask logGuardTask;

	private static List<String> getPids(){
		List<String> pids=new ArrayList<>();
		ActivityManager activityManager= (ActivityManager) mContext.getSystemService((Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> appProcesses= activityManager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcess:appProcesses){
			if(appProcess.processName.equals(mContext.getPackageName())
					||appProcess.processName.contains(mContext.getPackageName()+":registration")
					||appProcess.processName.contains(mContext.getPackageName()+":cast")
					||appProcess.processName.contains(mContext.getPackageName()+":versionupdate")){
				pids.add(String.valueOf(appProcess.pid));
			}
		}
		return pids;
	}
	/**
	 * 系统日志切割成每个100M
	 */
	private static boolean hasBigLogFile(){
		// Names begin with a yyyy-MM-dd_HH-mm stamp, so the greatest name is the newest file, and
		// only that file is compared with 100*1024*1024 = 104,857,600 bytes. An empty or
		// unlistable folder yields false.
		File[] flist = folder.listFiles();
		if (flist != null && flist.length > 0) {
			File lastFile=flist[0];
			for (int i = 0; i < flist.length; i++) {
				if (lastFile.getName().compareTo(flist[i].getName()) < 0) {
					//新增的文件名都比原始的文件名大，因为都带时间
					lastFile=flist[i];
				}
			}
			if(lastFile.length()>100*1024*1024){
				return true;
			}
		}
		return false;
	}

	public static class MyDate {
		/**
		 * Both getters synchronize on the class because SimpleDateFormat is not thread-safe. File
		 * names have minute precision, so two dumpers created in one minute share a name, and the
		 * later stream, opened without append, truncates it.
		 */
		static SimpleDateFormat formatFile = new SimpleDateFormat("yyyy-MM-dd_HH-mm");
		static SimpleDateFormat formatTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		public static synchronized String getFileName() {
			return formatFile.format(new Date(System.currentTimeMillis()));
		}
		public static synchronized String getTime() {
			return formatTime.format(new Date(System.currentTimeMillis()));
		}
	}

	/**
	 * 删除最旧的日志文件，使文件数少于五个
	 */
	private void initLogs() {
			// Each pass deletes the smallest name while the counter is at least 5. With 7 files it
			// passes at 7, 6 and 5, deleting three and leaving four, so the new file makes five.
			File[] flist = folder.listFiles();
			if (flist != null) {
				for (int i = flist.length; i >= 5; i--) {
					File[] files = folder.listFiles();
					File lastFile = files[0];
					for (int j = 0; j < files.length; j++) {
						if (lastFile.getName().compareTo(files[j].getName()) > 0) {
							//被删除的文件名都比原始的文件名小，因为都带时间
							lastFile = files[j];
						}
					}
					lastFile.delete();
				}
			}
	}


	private class LogGuardTask extends TimerTask {

		@Override
		public void run() {
			try{
				List<String> newpids=getPids();
				synchronized (LogUtil.this) {
					// Only the size of the pid list is compared. The run check keeps a task that
					// fires after stop() from starting a new dumper.
					if(run&&(newpids.size()!=pids.size()||hasBigLogFile())){
						pids = newpids;
						if (mLogDumper!=null) {
							mLogDumper.stopLogs();
							mLogDumper = null;
						}
						mLogDumper = new LogDumper(PATH_LOGCAT);
						mLogDumper.start();//shell进程的子线程
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The timer is scheduled only once while run is true: first after 10 s, then every 60 s.
	 * Starting a dumper thread that has already started throws IllegalThreadStateException, which
	 * the catch only logs.
	 */
	private void start() {
		if(!run){
			run = true;
			logGuardTask = new LogGuardTask();
			timer.schedule(logGuardTask, 10*1000, 60000L);
		}
		if(mLogDumper == null){
			mLogDumper = new LogDumper(PATH_LOGCAT);
		}
		try {
			mLogDumper.start();//shell进程的子线程
		} catch (Exception e) {
			Log.i(TAG, "Logcat thread start exception.");
		}
	}

	public static void startWriteLog(Context context,boolean isDebug) {
		LogUtil.mContext = context;
		LogUtil.isDebug = isDebug;
		if(INSTANCE == null) {
			INSTANCE = new LogUtil();
		}
		// 1.确定日志存放路径
		// 判断sd card 状态是否挂载上
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			PATH_LOGCAT = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + File.separator
					+ mContext.getPackageName()+"AppLogs";
		} else {
			PATH_LOGCAT = mContext.getFilesDir().getAbsolutePath()
					+ File.separator + mContext.getPackageName()+"AppLogs";
		}
		//2.检查/创建当前文件夹
		folder = new File(PATH_LOGCAT);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		//3. 启动定时器
		pids=getPids();
		INSTANCE.start();
	}

	public synchronized void stop() {
		run = false;
		if(logGuardTask != null) {
			logGuardTask.cancel();
		}
		if (mLogDumper != null) {
			mLogDumper.stopLogs();
			mLogDumper = null;
		}
	}

	private class LogDumper extends Thread {

		private Process logcatProc;
		private BufferedReader mReader = null;
		private volatile boolean mRunning = true;
		private String cmds = null;
		private FileOutputStream out = null;

		public LogDumper(String dir) {
			super("AppLog");
			initLogs();//把文件目录下的除五个后面的都删除
			// If the file cannot be opened, out stays null and run() returns without spawning
			// logcat.
			try {//建立输出流，对应log文件
				out = new FileOutputStream(new File(dir, MyDate.getFileName()
						+ ".log"));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			cmds = "logcat";
		}

		@Override
		public void run() {
			if (out == null) {
				return;
			}
			try {
				logcatProc = Runtime.getRuntime().exec(cmds);//创建logcat进程
				mReader = new BufferedReader(new InputStreamReader(
						logcatProc.getInputStream()), 1024);//需要在后台不停循环，故需要开启子线程
				String line = null;
				while (mRunning) {
					line = mReader.readLine();
					if (line == null) {
						break;
					}
					if (line.length() == 0) 
					{
						continue;
					}
					if (out != null){
						if(isDebug) {
							out.write((MyDate.getTime() + "-" + line + "\n").getBytes());
						}else{
							// A line is written once if it contains any pid string as a substring;
							// break stops a second write when several pids match.
							for(String pid:pids) {
								if (line.contains(pid)){
									out.write((MyDate.getTime() + "-" + line + "\n").getBytes());
									break;
								}
							}
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (logcatProc != null) {
					logcatProc.destroy();
					logcatProc = null;
				}
				if (mReader != null) {
					try {
						mReader.close();
						mReader = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (out != null) {
					try{
						out.close();
					}catch(IOException e){
						e.printStackTrace();
					}
					out = null;
				}
			}
		}

		public void stopLogs() {
			mRunning = false;
		}
	}
}
