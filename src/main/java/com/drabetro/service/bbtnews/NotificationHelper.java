/*
 * Turns a push payload into a status-bar notification. showNotification first tries to parse the
 * text as JSON. On success it collects app version info, writes that info with the raw payload to
 * a file on external storage, builds a PushMessage, and stores it in PushDatabase unless it
 * already exists. The tap intent is then a com.drabetro.bbtnews broadcast carrying contentid and
 * modelid, or, if parsing fails, a direct start of DrabeTroActivity. A message already in the
 * database produces no notification. The Notification object, the info map and the last content id
 * persist across calls.
 */
package com.drabetro.service.bbtnews;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.drabetro.android.DrabeTroActivity;
import com.drabetro.bbtnews.R;
import com.drabetro.db.PushDatabase;
import com.drabetro.model.PushMessage;
import com.drabetro.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NotificationHelper {
    private NotificationManager notificationManager;
    /**
     * One Notification instance is reused on every call, so flags added with |= stay set from call
     * to call.
     */
    Notification mNotification = new Notification();
    // 保存应用信息
    private Map<String, String> info = new HashMap<String, String>();
    /**
     * File names have one-second resolution, and FileOutputStream truncates an existing file, so a
     * second save within the same second replaces the first.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    /**
     * Because it is static, the last parsed content id is shared by all helper instances. It
     * serves as the PendingIntent request code, and a payload that fails to parse reuses the
     * previous value.
     */
    private static int lastMessageContentId = 0;

    /**
     * 将应用信息和推送消息保存到文件中
     * 
     * @param messageStr
     * @return 返回文件名称，失败时返回null
     */
    private String savePushInfo(String messageStr) {

        StringBuffer sb = new StringBuffer();
        // Each collected entry becomes a key=value line ahead of the raw payload. HashMap gives no
        // fixed order, and an empty map leaves only the payload.
        for (Map.Entry<String, String> entry : info.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + "=" + value + "\n");
        }

        sb.append(messageStr);
        try {
            String time = dateFormat.format(new Date());
            String fileName = "crash-" + time + ".txt";
            // When external storage is not mounted nothing is written, yet the name is still
            // returned; null comes back only when an exception is thrown.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                String dirPath = Environment.getExternalStorageDirectory()
                        + "/szlg/pushInfo/";
                File dir = new File(dirPath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The finally block closes the stream even if the write throws; that exception
                // then reaches the outer catch and null is returned.
                FileOutputStream fos = new FileOutputStream(dirPath + fileName);
                try {
                    fos.write(sb.toString().getBytes());
                } finally {
                    fos.close();
                }
            }
            return fileName;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 收集应用版本信息
     * 
     * @param ctx
     */
    public void collectAppInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            // If the lookup throws NameNotFoundException, the map is left as it was.
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A missing versionName is stored as the text null, and versionCode becomes a
                // string. Repeated calls overwrite the same three keys.
                String versionName = pi.versionName == null ? "null"
                        : pi.versionName;
                String versionCode = pi.versionCode + "";
                info.put("pagename", pi.packageName);
                info.put("versionName", versionName);
                info.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    public void showNotification(final Context context, final String messageText) {
        AppUtils.log("messageText " + messageText);
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        String notificationTitle = context.getString(R.string.app_name);
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;// 点击清除
        mNotification.flags |= Notification.FLAG_SHOW_LIGHTS;// LED

        mNotification.defaults = Notification.DEFAULT_ALL;
        mNotification.icon = R.drawable.icon;
        mNotification.when = System.currentTimeMillis();
        Intent notifyIntent = new Intent("com.drabetro.bbtnews");
        String messageContent = messageText;
        boolean exists = false;
        try {
            // Non-JSON or unparsable text falls to the catch: the raw text becomes the body,
            // exists stays false so it is still shown, and the intent starts DrabeTroActivity.
            JSONObject root = new JSONObject(messageText);
            // App info and the payload file are written only after the text parses as JSON, and
            // before PushMessage is built.
            collectAppInfo(context);
            savePushInfo(messageText);

            PushMessage res = new PushMessage(root);

            notificationTitle = res.getTitle();
            messageContent = res.getContent();
            notifyIntent.putExtra("offlilne", false);
            notifyIntent.putExtra("contentid", res.getContentId());
            notifyIntent.putExtra("modelid", res.getModelId());
            lastMessageContentId = res.getContentId();
            // Status 1 is set before the existence check and insert, so a new record is stored
            // with status 1.
            res.setStatus(1);

            exists = PushDatabase.exists(context, res);
            if (!exists) {// 插入表数据
                PushDatabase.insert(context,
                        res);

            }
        } catch (Exception e) {
            notifyIntent.setClass(context, DrabeTroActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // An intent without a component, as on the parsed path, is sent as a broadcast, while the
        // fallback has DrabeTroActivity set and becomes an activity start. FLAG_UPDATE_CURRENT
        // with a reused request code replaces the extras of the earlier PendingIntent.
        PendingIntent contentIntent = notifyIntent.getComponent() == null ? PendingIntent
                .getBroadcast(context, lastMessageContentId, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT)
                : PendingIntent.getActivity(context, lastMessageContentId, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // 已存在的消息不再提示
        if (!exists) {
            mNotification.setLatestEventInfo(context, notificationTitle,
                    messageContent, contentIntent);
            // The notification id is fixed at 0, so each new message replaces the previous one in
            // the status bar instead of stacking.
            notificationManager.notify(0,
                    mNotification);
        }
    }

}
