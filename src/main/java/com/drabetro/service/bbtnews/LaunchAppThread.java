/*
 * Runs on its own thread to act on a tapped push notification, reading the contentid and modelid
 * extras that NotificationHelper puts on its com.drabetro.bbtnews broadcast intent, and ignoring
 * intents with any other action. It uses the running task list to pick one of three paths: the app
 * is on top, the app's task exists behind another task, or there is no app task or process at all.
 * In the first two cases it opens the content directly or brings the existing task forward. In the
 * last case it starts the app's launcher activity, after saving the ids as a PendingContent
 * record.
 */
package com.drabetro.service.bbtnews;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.drabetro.db.PushDatabase;
import com.drabetro.model.PendingContent;
import com.drabetro.util.ActivityLauncher;
import com.drabetro.util.AppUtils;

import java.util.List;

class LaunchAppThread extends Thread {

    final NotificationReceiver receiver;
    private final Intent intent;
    private final Context context;

    LaunchAppThread(NotificationReceiver receiver, Intent intent, Context context) {
        this.receiver = receiver;
        this.intent = intent;
        this.context = context;
    }

    @Override
    public void run() {
        // Missing extras default to 0, which the branches below treat as no content or no model.
        int contentId = intent.getIntExtra("contentid", 0);
        int modelId = intent.getIntExtra("modelid", 0);

        if (intent.getAction().equals("com.drabetro.bbtnews")) {
            Intent launchAppIntent = null;
            // APP是否仍在运行，没被杀掉
            if (AppUtils.isAppRunning(context)) {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // Index 0 is taken as the foreground task, and at most the 20 most recent tasks
                // are examined.
                List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(20);
                // APP在前台
                if ("com.drabetro.bbtnews".equals(runningTaskInfos.get(0).topActivity
                        .getPackageName())) {
                    // 有内容模型时直接打开内容
                    if (modelId != 0) {
                        PushDatabase
                                .updateTag(context, 1, contentId);
                        // setFlags replaces every flag already on the received intent with
                        // NEW_TASK alone, which a start from a non-activity context requires.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ActivityLauncher.openContent(context, intent, modelId);
                    }
                } else {
                    boolean inTaskList = false;
                    String cls = "";
                    // APP在后台或者被系统回收
                    for (int i = 0, l = runningTaskInfos.size(); i < l; i++) {
                        if ("com.drabetro.bbtnews".equals(runningTaskInfos.get(i).topActivity
                                .getPackageName())) {
                            cls = runningTaskInfos.get(i).topActivity.getClassName();
                            inTaskList = true;
                            break;
                        }
                    }

                    // 如果处于后台状态
                    if (inTaskList) {
                        // 有内容模型时直接打开内容
                        if (modelId != 0) {
                            // This is the same database update and content open as the foreground
                            // path, but addFlags keeps the intent's existing flags, and
                            // REORDER_TO_FRONT brings an existing instance forward.
                            PushDatabase
                                    .updateTag(context, 1, contentId);
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT |
                                    Intent.FLAG_ACTIVITY_NEW_TASK);
                            ActivityLauncher.openContent(context, intent, modelId);
                        } else {
                            try {
                                // With no model, the received intent is retargeted as a
                                // MAIN/LAUNCHER start of the remembered top activity, so the
                                // backgrounded task returns where it was.
                                intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
                                ComponentName cn = new ComponentName(context, Class.forName(cls));
                                intent.setComponent(cn);
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT |
                                        Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                context.startActivity(intent);
                            } catch (ClassNotFoundException e) {
                                // If the remembered class cannot be loaded, only the stack trace
                                // is printed and no activity starts.
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // 如果被系统回收
                        launchAppIntent = context.getPackageManager()
                                .getLaunchIntentForPackage("com.drabetro.bbtnews");
                        launchAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The pending flag is true only when both ids are non-zero. For example,
                        // contentId 5 with modelId 0 saves PendingContent(5, 0, false).
                        if (contentId != 0 && modelId != 0) {
                            AppUtils.savePendingContent(context, new PendingContent(contentId, modelId, true));
                        } else {
                            AppUtils.savePendingContent(context, new PendingContent(contentId, modelId, false));
                        }
                        context.startActivity(launchAppIntent);
                    }
                }
            } else {
                // APP被关闭
                launchAppIntent = context.getPackageManager()
                        .getLaunchIntentForPackage("com.drabetro.bbtnews");
                launchAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // This is the same launch and pending-content save as the branch where no app task
                // was found.
                if (contentId != 0 && modelId != 0) {
                    AppUtils.savePendingContent(context, new PendingContent(contentId, modelId, true));
                } else {
                    AppUtils.savePendingContent(context, new PendingContent(contentId, modelId, false));
                }

                context.startActivity(launchAppIntent);
            }
        }
    }

}
