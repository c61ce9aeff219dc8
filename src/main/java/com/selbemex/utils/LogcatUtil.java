/*
 * Writes logcat lines mentioning the current process id into timestamped files under a per-package
 * ConferenceLogs folder, and clears files older than a day from a separate DUMPAudio folder. init
 * must run first: it creates the singleton, sets both paths, creates the log folder, records the
 * pid and prunes the audio folder. start() then launches one LogDumper thread and a timer task.
 * Once a minute, if the newest file is over 100 MiB, the task replaces the dumper with a new one
 * writing to a fresh file. Each new dumper first prunes the folder to four older files.
 */
package com.selbemex.utils;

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
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 将当前进程的 logcat 日志写入文件
 **/
public class LogcatUtil
{
    private static final String TAG = "LogcatUtil";

    private LogDumper mLogDumper = null;

    private static String PATH_LOGCAT;

    private static String DUMPAudioPath;

    private static File folder;

    private Timer timer=new Timer();

    private volatile boolean run = false;

    private LogGuardTask logGuardTask;

    /**
     * Set in init from the calling process; every dumper filters lines on its decimal string.
     */
    private static int mPId;

    private static LogcatUtil INSTANCE;

    /**
     * Returns null until init has been called.
     */
    public static LogcatUtil getInstance(){
        return INSTANCE;
    }

    public static class MyDate
    {
        static SimpleDateFormat formatFile = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");

        static SimpleDateFormat formatTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        public static synchronized String getFileName()
        {
            return formatFile.format(new Date(System.currentTimeMillis()));
        }

        public static synchronized String getTime()
        {
            return formatTime.format(new Date(System.currentTimeMillis()));
        }
    }

    private class LogGuardTask extends TimerTask
    {

        @Override
        public void run()
        {
            try
            {
                // Takes the same lock that stop() holds, so rotation and stopping do not
                // interleave. The run check keeps a task that fires after stop() from starting a
                // dumper.
                synchronized (LogcatUtil.this)
                {
                    if(run&&hasBigLogFile()){
                        if (mLogDumper!=null) {
                            mLogDumper.stopLogs();
                            mLogDumper = null;
                        }
                        mLogDumper = new LogDumper(String.valueOf(mPId), PATH_LOGCAT);
                        mLogDumper.start();//shell进程的子线程
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public static void init(Context context)
    {
        if(INSTANCE == null){
            INSTANCE = new LogcatUtil();
        }
        // 1.确定日志存放路径
        // 判断sd card 状态是否挂载上
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            PATH_LOGCAT = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + context.getPackageName() + "ConferenceLogs";

            DUMPAudioPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + context.getPackageName() + "DUMPAudio";
        }
        else
        {
            PATH_LOGCAT = context.getFilesDir().getAbsolutePath() + File.separator + context.getPackageName() + "ConferenceLogs";

            DUMPAudioPath = context.getFilesDir().getAbsolutePath() + File.separator + context.getPackageName() + "DUMPAudio";
        }

        // 2.检查/创建当前文件夹
        folder = new File(PATH_LOGCAT);
        if (!folder.exists())
        {
            folder.mkdirs();
        }


        // Only this process's pid is recorded, so other processes of the same app are not logged.
        mPId = android.os.Process.myPid();

        initDUMPAudioFolder();
    }

    /**
     * Deletes every entry in the audio folder last modified more than 86,400,000 ms ago, or
     * creates the folder when it is absent. Both init and start call it, so each start prunes
     * again.
     */
    private static void initDUMPAudioFolder(){
        final long MILLIS_IN_DAY = 1000 * 60 * 60 * 24;
        File audioFolder = new File(DUMPAudioPath);
        if (audioFolder.exists())
        {
            File[] files = audioFolder.listFiles();
            if (files != null)
            {
                long now = System.currentTimeMillis();
                for (int i = 0; i < files.length; i++)
                {
                    // A file modified 25 hours ago gives a difference of 90,000,000, above the
                    // limit, so it is deleted; one modified 23 hours ago stays.
                    if (now - files[i].lastModified() > MILLIS_IN_DAY)
                    {
                        files[i].delete();
                    }
                }
            }
        }
        else
        {
            audioFolder.mkdirs();
        }
    }

    /**
     * 删除最旧的日志文件，使文件数少于五个
     */
    private void initLogs()
    {
        // Called in each LogDumper constructor before the new file is opened. Each pass deletes
        // the smallest, oldest-stamped name while the counter is at least 5. With 6 files it
        // deletes at 6 and 5, leaving four, so the new file makes five.
        File[] flist = folder.listFiles();
        if (flist != null)
        {
            for (int i = flist.length; i >= 5; i--)
            {
                File[] files = folder.listFiles();
                File lastFile = files[0];
                for (int j = 0; j < files.length; j++)
                {
                    if (lastFile.getName().compareTo(files[j].getName()) > 0)
                    {
                        //被删除的文件名都比原始的文件名小，因为都带时间
                        lastFile = files[j];
                    }
                }
                lastFile.delete();
            }
        }
    }

    /**
     * Requires init first, since the dumper uses mPId and PATH_LOGCAT. The timer is scheduled once
     * per run, first after 60 s and then every 60 s. If the dumper has already started,
     * Thread.start throws IllegalThreadStateException and the catch only logs it.
     */
    public void start()
    {
        initDUMPAudioFolder();
        if (!run)
        {
            run = true;
            logGuardTask = new LogGuardTask();
            timer.schedule(logGuardTask, 60000L, 60000L);
        }
        if(mLogDumper == null)
        {
            mLogDumper = new LogDumper(String.valueOf(mPId), PATH_LOGCAT);
        }
        try {
            mLogDumper.start();//shell进程的子线程
        } catch (Exception e) {
            Log.i(TAG, "Logcat thread start exception.");
        }
    }
    /**
     * 系统日志切割成每个100M
     */
    private static boolean hasBigLogFile(){
        // Names start with a yyyy-MM-dd_HH-mm-ss stamp, so the greatest name is the newest file;
        // only it is compared against 104,857,600 bytes. An empty or unlistable folder yields
        // false.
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

    /**
     * stopLogs only clears the dumper's flag, so its thread exits after its next readLine returns
     * and then closes its file. A later start() schedules a new guard task on the same timer.
     */
    public synchronized void stop()
    {
        run = false;
        if(logGuardTask != null)
        {
            logGuardTask.cancel();
        }
        if (mLogDumper != null)
        {
            mLogDumper.stopLogs();
            mLogDumper = null;
        }
    }

    private class LogDumper extends Thread
    {

        private Process logcatProc;

        private String mPID;

        private BufferedReader mReader = null;

        private volatile boolean mRunning = true;

        private String cmds = null;

        private FileOutputStream out = null;

        public LogDumper(String pid, String dir)
        {
            super("ConferenceLog");
            initLogs();//把文件目录下除五个后面的都删除
            mPID = pid;
            try
            {
                // If the file cannot be opened, out stays null and run() still reads logcat but
                // writes nothing.
                out = new FileOutputStream(new File(dir, MyDate.getFileName() + ".log"));
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            cmds = "logcat  | grep \"(" + mPID + ")\""; 
        }

        @Override
        public void run()
        {
            try
            {
                logcatProc = Runtime.getRuntime().exec(cmds);//创建logcat进程
                mReader = new BufferedReader(new InputStreamReader(logcatProc.getInputStream()), 1024);//需要在后台不停循环，故需要开启子线程
                String line = null;
                while (mRunning)
                {
                    line = mReader.readLine();
                    if (line == null)
                    {
                        break;
                    }
                    if (line.length() == 0)
                    {
                        continue;
                    }
                    // A line is written only if it contains the pid string anywhere, prefixed with
                    // the current time and a dash.
                    if (out != null && line.contains(mPID))  {
                        out.write((MyDate.getTime() + "-" + line + "\n").getBytes());
                    }
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
                // Whether the loop ended by stopLogs, end of stream or an IOException, the logcat
                // process is destroyed and the reader and file closed.
                if (logcatProc != null)
                {
                    logcatProc.destroy();
                    logcatProc = null;
                }
                if (mReader != null)
                {
                    try
                    {
                        mReader.close();
                        mReader = null;
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
                if (out != null)
                {
                    try
                    {
                        out.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                    out = null;
                }
            }
        }

        public void stopLogs()
        {
            mRunning = false;
        }
    }
}
