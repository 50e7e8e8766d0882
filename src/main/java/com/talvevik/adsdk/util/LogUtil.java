/*
 * Writes log lines to a local file and can also queue them for upload over TCP by a single
 * background thread. log tags a message with the caller's file and line, then passes it to
 * writeLog and, when remoteLogEnabled is set, to uploadLog. uploadLog queues nothing unless
 * remoteUploadEnabled is also set. The queue pendingLogs is shared between callers and the
 * uploader and is guarded by locking on itself. The uploader removes an entry only after the
 * server has replied to it.
 */
package com.talvevik.adsdk.util;

import android.text.format.DateFormat;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.LinkedList;

public class LogUtil {

    // ------ 日志层级 ------ //
    public static boolean fileLogEnabled = true;
    public static boolean consoleEnabled = false;
    public static boolean stackTraceEnabled = false;

    // ------ TCP 日志记录 ------ //
    public static boolean remoteUploadEnabled = false;
    /**
     * Sent as the type word of each queued entry; it is read at queue time, so a change affects
     * only later entries.
     */
    public static int messageType = 0;
    public static final class LogUploader implements Runnable {
        public static LogUploader instance = null;
        public static final LinkedList<LogEntry> pendingLogs = new LinkedList<>();
        public static final class LogEntry {
            public int type;
            public String message;
            /**
             * Frames one entry as a big-endian int length counting both ints and the payload, then
             * the type int, then the UTF-8 bytes: "abc" is sent as 11, type, then 3 bytes, 11
             * bytes in all.
             */
            public final void writeTo(DataOutputStream dos) {
                if (message.isEmpty()) {
                    return;
                }
                try {
                    byte[] bytes = message.getBytes(StandardCharsets.UTF_8);
                    dos.writeInt(8 + bytes.length);
                    dos.writeInt(type);
                    dos.write(bytes);
                    dos.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        @Override
        public final void run() {
            // Polls once a second while idle, and opens one connection per batch, draining the
            // queue until it is empty or an I/O error occurs.
            while (true) {
                if (pendingLogs.isEmpty()) {
                    AndroidUtil.sleepQuietly(1000);
                    continue;
                }
                int intCount = 0;
                try {
                    final String host = "log-upload.example";
                    final int port = 9123;
                    Socket client = new Socket(host, port);
                    DataInputStream dis = new DataInputStream(client.getInputStream());
                    DataOutputStream dos = new DataOutputStream(client.getOutputStream());
                    while (!pendingLogs.isEmpty()) {
                        final LogEntry entry;
                        synchronized (pendingLogs) {
                            // Peeks rather than removes, so an entry whose reply never arrives
                            // stays at the head and is resent on the next connection; only this
                            // thread removes entries, so the head seen here is still the head at
                            // poll time.
                            entry = pendingLogs.peek();
                        }
                        entry.writeTo(dos);
                        try {
                            // The reply's length word counts itself, so skip is what follows it: a
                            // length of 11 gives 7, read as a 4-byte type and then 3 body bytes; a
                            // length under 8 is read as raw bytes with no type.
                            int skip = dis.readInt() - 4;
                            if (skip < 4) {
                                dis.readFully(new byte[skip]);
                            } else {
                                dis.readInt();
                                skip -= 4;
                                if (skip > 0) {
                                    byte[] buf = new byte[skip];
                                    dis.readFully(buf);
                                    // 服务端回复内容，未使用
                                    new String(buf, StandardCharsets.UTF_8);
                                }
                            }
                        } catch (IOException e) {
                            // Closing before rethrowing releases the socket; the outer catch then
                            // marks the batch as failed.
                            client.close();
                            throw e;
                        }
                        synchronized (pendingLogs) {
                            pendingLogs.poll();
                        }
                        ++intCount;
                    }
                    dis.close();
                    dos.close();
                    client.close();
                } catch (IOException e) {
                    intCount = -1;
                }
                // After any failure the thread backs off for a minute before reconnecting; after a
                // drained batch it returns to the one-second poll.
                if (intCount < 0) {
                    AndroidUtil.sleepQuietly(60_000);
                } else {
                    AndroidUtil.sleepQuietly(1000);
                }
            }
        }
    }
    public static boolean remoteLogEnabled = false; //是否开启 TCP 日志记录，默认关闭
    public static void uploadLog(String str) {
        if (!remoteUploadEnabled) {
            return;
        }
        // Creating and starting the uploader under the queue lock makes sure only one thread is
        // started, even when several callers log at once.
        synchronized (LogUploader.pendingLogs) {
            if (LogUploader.instance == null) {
                LogUploader.instance = new LogUploader();
                new Thread(LogUploader.instance).start();
            }
        }
        LogUploader.LogEntry entry = new LogUploader.LogEntry();
        entry.type = messageType;
        // The thread-name prefix is taken on the caller's thread, before the entry reaches the
        // uploader.
        entry.message = getLogPrefix() + str;

        synchronized (LogUploader.pendingLogs) {
            LogUploader.pendingLogs.add(entry);
        }
    }


    // ------ 文件日志记录 ------ //
    public static File logFile;
    /**
     * Builds <external files>/xcad/log/<str>, creating folders as needed; if storage is missing or
     * a folder can't be made, logFile keeps its previous value.
     */
    public static void setLogFileName(String str) {
        File logDir = FileUtil.getExternalAppDir("xcad");
        if (logDir != null && !logDir.exists()) {
            if (!logDir.mkdirs()) {
                logDir = null;
            }
        }
        if (logDir != null) {
            logDir = new File(logDir, "log");
            if (!logDir.exists()) {
                if (!logDir.mkdirs()) {
                    logDir = null;
                }
            }
        }
        if (logDir == null) {
            return;
        }
        logFile = new File(logDir, str);
    }

    public static String getLogPrefix() {
        String pre = getThreadPrefix();
        return pre;
    }
    public static String getThreadPrefix() {
        String p = Thread.currentThread().getName() + " ";
        return p;
    }

    /**
     * 获取打印日志的方法栈中指定 index 层的文件名和行号
     */
    public static String getCallerTag(int index) {
        // Adds 3 to skip the top frames of the captured stack, so index counts frames above them;
        // log passes 1, and an index past the end yields an empty tag.
        int pos = index;

        //跳过栈顶的几层
        pos += 3;
        //验证索引
        try {
            StackTraceElement[] stackTraces = Thread.currentThread().getStackTrace();
            if (pos >= stackTraces.length) {
                return "";
            }

            StackTraceElement elem = stackTraces[pos];

            String file = elem.getFileName();
            if (file == null) {
                return "";
            }
            String[] fileparts = file.split("\\.");
            file = fileparts[0];

            return file + ":" + (elem.getLineNumber() + "") + " ";
        } catch (Exception e) {
            return "";
        }
    }

    public static void log(String str) {
        if (fileLogEnabled || remoteLogEnabled) {
            str = getCallerTag(1) + str;
        }
        if (fileLogEnabled) {
            writeLog(str, true);
        }
        if (remoteLogEnabled) {
            uploadLog(str);
        }
    }

    public static void writeLog(String str, boolean append) {
        if (!fileLogEnabled) {
            return;
        }
        if (logFile == null) {
            // Until setLogFileName has a folder, the log stays in the app's own files.
            if (StaticVarUtil.appContext == null) {
                // Before StaticVarUtil.init sets a context, messages are dropped without notice.
                return;
            }
            new FileUtil();
            logFile = new File(StaticVarUtil.appContext.getFilesDir(), ".installLog");
        }

        String sT = DateFormat.format("yyyy-MM-dd HH:mm:ss ", new Date()).toString();
        // The thread name is added here as well, so file lines carry it whether or not the message
        // was also queued for upload.
        String logInfo = getThreadPrefix() + str;

        if (consoleEnabled) {
            System.out.print(sT);
            System.out.println(logInfo);
        }

        // The file is opened and closed for every line, so each call's output is flushed when the
        // call returns, at the cost of one open per message.
        try (FileWriter fw = new FileWriter(logFile, append);
             BufferedWriter bw = new BufferedWriter(fw)) {
            String content = sT + logInfo;
            bw.write(content);
            bw.newLine();

            if (stackTraceEnabled) {
                StackTraceElement[] stackTraces = Thread.currentThread().getStackTrace();
                for (StackTraceElement stackTrace : stackTraces) {
                    String elem = stackTrace.toString();
                    // Stops the dump at the first reflective invoke frame, leaving out the outer
                    // frames that follow it.
                    if (elem.equals("java.lang.reflect.Method.invoke(Native Method)")) {
                        break;
                    }
                    bw.write("\t" + elem);
                    bw.newLine();
                }
            }

            bw.close();
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

}
