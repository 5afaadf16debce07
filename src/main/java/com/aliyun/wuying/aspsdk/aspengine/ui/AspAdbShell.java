/*
 * A Lync channel that carries shell commands as JSON strings, each tagged with a session id it
 * generates itself. sendCmd builds the id and then takes one of two routes: if the channel is
 * connected it sends at once through sendJsonCmd, otherwise it queues the command in pendingItems.
 * onConnectStateChanged sends that queue in insertion order as soon as the connection comes up.
 * Incoming raw and string data, connection changes and each send's result code all go to the
 * single registered listener.
 */
package com.aliyun.wuying.aspsdk.aspengine.ui;

import android.annotation.SuppressLint;
import android.util.Log;

import com.aliyun.wuying.aspsdk.aspengine.LyncChannel;
import com.aliyun.wuying.aspsdk.aspengine.LyncErrorCode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AspAdbShell extends LyncChannel {
    private boolean connected  = false;
    @SuppressLint("SimpleDateFormat")
    private final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
    /**
     * Read and incremented only under the AspAdbShell.class lock in sendCmd. It is formatted as 8
     * hex digits, so 26 becomes "0000001a".
     */
    private int counter = 0;
    /**
     * The list is synchronized, but compound steps (contains then add, iterate then remove) still
     * lock on the list itself so they run as one unit.
     */
    private final List<AdbShellItem> pendingItems = Collections.synchronizedList(new ArrayList<>());
    private IAdbShellListener listener = null;

    public AspAdbShell(String channelName) {
        super(channelName);
    }
    /**
     * JSON is built only when both the session id and the command are non-empty. The result code
     * is reported with the session id so a listener can match it to the id sendCmd returned.
     */
    private void sendJsonCmd(String cmd,String sessionId){
        String sendData = null;
        if (sessionId != null && !sessionId.isEmpty() && cmd != null && !cmd.isEmpty()) {
            JSONObject sendJson = new JSONObject();
            try {
                sendJson.put("id", sessionId);
                sendJson.put("cmd", cmd);
                sendData = sendJson.toString();
            } catch (JSONException e) {
                Log.e("AspAdbShell", "Get Json Data error = " + e.getMessage());
            }
        }
        if (sendData == null){
            Log.i("AspAdbShell", "Send cmd Data is null");
        }
        LyncErrorCode error = sendString(sendData);
        Log.i("AspAdbShell", "Send cmd Code = "+ error.getValue() +" | data:"+sendData);
        if (listener != null){
            listener.onReceiveSendCmdCode(sessionId, error);
        }
    }
    public static AspAdbShell create(){
        return new AspAdbShell("lync_adb_shell");
    }
    public void addShellItem(AdbShellItem item) {
        synchronized (pendingItems) {
            // Null items and items equal to one already queued are ignored, so a command is not
            // sent twice on flush.
            if (item != null && !pendingItems.contains(item)) {
                pendingItems.add(item);
                System.out.println("item added: " + item.hashCode());
            }
        }
    }
    @Override
    protected void onConnectStateChanged(boolean connected) {
        this.connected = connected;
        Log.i("AspAdbShell", "adb shell onConnectStateChanged:" + connected);
        if (connected) {
            synchronized (pendingItems) {
                Iterator<AdbShellItem> iterator = pendingItems.iterator();
                while (iterator.hasNext()) {
                    AdbShellItem item = iterator.next();
                    sendJsonCmd(item.getCmd(), item.getId());
                    iterator.remove();
                }
            }
        }
        if (listener != null){
            listener.onConnectStateChanged(connected);
        }
    }
    @Override
    protected void onReceiveRawData(byte[] data) {
        // The superclass handler runs before the listener so the base channel sees the data first.
        super.onReceiveRawData(data);
        Log.i("AspAdbShell", "lync_adb_shell received raw data, size " + data.length);
        if (listener != null){
            listener.onReceiveRawData(data);
        }
    }

    @Override
    protected void onReceiveStringData(String data) {
        super.onReceiveStringData(data);
        Log.i("AspAdbShell", "lync_adb_shell received string data "+data);
        if (listener != null){
            listener.onReceiveStringData(data);
        }
    }
    public void registerAdbShellListener(IAdbShellListener listener){
        this.listener = listener;
    }
    /**
     * Returns the session id right away, even when the command is only queued for the next
     * connect.
     */
    public String sendCmd(String cmd){
        String sessionId;
        synchronized (AspAdbShell.class) {
            // The class-level lock is shared by all instances and guards both the SimpleDateFormat
            // and counter. The timestamp gives 17 digits plus 8 hex digits, 25 characters in all;
            // past Integer.MAX_VALUE the counter turns negative and prints as two's-complement
            // hex, e.g. ffffffff.
            sessionId = new StringBuilder().append(timestampFormat.format(new Date())).append(String.format("%08x", counter++)).toString();
        }
        // connected is read under the list lock that the flush holds, so a command is never queued
        // just after a flush has run.
        synchronized (pendingItems) {
            if (connected) {
                sendJsonCmd(cmd, sessionId);
            } else {
                // addShellItem locks pendingItems again; Java monitors are reentrant, so this does
                // not deadlock.
                addShellItem(new AdbShellItem(sessionId, cmd));
            }
        }
        return sessionId;
    }
}
