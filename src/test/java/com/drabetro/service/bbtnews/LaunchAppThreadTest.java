/*
 * Tests of how LaunchAppThread answers a tap on a push notification, given a host state faked
 * through the shadow ActivityManager's process list and task list. Most tests call run() on the
 * test thread and read the activity it started. One test instead sends the broadcast and joins the
 * thread the receiver starts. opened() also builds the home when the tap launched it, so the tests
 * can see which screen and content id the home opens next.
 */
package com.drabetro.service.bbtnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.drabetro.StubServerTestCase;
import com.drabetro.android.DrabeTroActivity;
import com.drabetro.android.DrabeTroVideosDetail;
import com.drabetro.db.PushDatabase;
import com.drabetro.model.PushMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchAppThreadTest extends StubServerTestCase {

	/**
	 * The same action and extras that a notification's tap sends as a broadcast.
	 */
	private static Intent tap(int contentId, int modelId) {
		return new Intent("com.drabetro.bbtnews").putExtra("contentid", contentId)
				.putExtra("modelid", modelId);
	}

	/** What the host reports: the app's process running or not, and the tasks' top activities. */
	private void host(boolean running, String... topActivities) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processes = new ArrayList<RunningAppProcessInfo>();
		if (running) {
			// The process is named by the package, which is what tells the thread that the app is
			// running.
			processes.add(new RunningAppProcessInfo(context.getPackageName(), 1, null));
		}
		shadowOf(am).setProcesses(processes);
		List<RunningTaskInfo> tasks = new ArrayList<RunningTaskInfo>();
		for (String top : topActivities) {
			RunningTaskInfo task = new RunningTaskInfo();
			// Each entry is a "package/class" flattened name, as ComponentName.unflattenFromString
			// reads it.
			task.topActivity = ComponentName.unflattenFromString(top);
			tasks.add(task);
		}
		shadowOf(am).setTasks(tasks);
	}

	private Intent run(Intent intent) {
		// Runs synchronously on the test thread, so the started activity is already recorded when
		// it returns.
		new LaunchAppThread(new NotificationReceiver(), intent, context).run();
		return shadowOf(context).getNextStartedActivity();
	}

	/** The screen that the intent starts, and the screen that it starts in turn, if any. */
	private static String[] opened(Intent intent) {
		// Only the home is built to see what it starts next. The content id is appended to that
		// screen's name, so "DrabeTroVideosDetail202" means detail for content 202.
		Intent next = intent.getComponent().getClassName().equals(DrabeTroActivity.class.getName())
				? shadowOf(Robolectric.buildActivity(DrabeTroActivity.class, intent).setup().get())
						.getNextStartedActivity() : null;
		return new String[] { intent.getComponent().getShortClassName(),
				next == null ? null : next.getComponent().getShortClassName() + next.getIntExtra("contentid", 0) };
	}

	@Test
	public void aTapWithTheAppClosedLaunchesTheHomeWhichOpensTheContent() throws InterruptedException {
		host(false);
		context.sendBroadcast(tap(202, 1));
		// The receiver runs on the main looper and starts the thread. Every live LaunchAppThread
		// is joined so its startActivity is recorded before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof LaunchAppThread) {
				thread.join();
			}
		}
		String[] screens = opened(shadowOf(context).getNextStartedActivity());
		assertEquals("com.drabetro.android.DrabeTroActivity", screens[0]);
		assertEquals("com.drabetro.android.DrabeTroVideosDetail202", screens[1]);
	}

	@Test
	public void inFrontTheContentOpensAndIsMarkedRead() throws Exception {
		PushDatabase.insert(context, new PushMessage(new JSONObject(NotificationHelperTest.message(202, 1))));
		host(true, "com.drabetro.bbtnews/com.drabetro.android.DrabeTroActivity");
		// With the app in front, model id 0 starts nothing, while model id 1 opens the detail
		// screen.
		assertNull(run(tap(202, 0)));
		assertEquals(DrabeTroVideosDetail.class.getName(), run(tap(202, 1)).getComponent().getClassName());
		// Opening the content sets the stored push message's tag to 1.
		assertEquals(1, DatabaseUtils.longForQuery(SQLiteDatabase.openDatabase(context.getDatabasePath(
				"push.db").getPath(), null, 0), "SELECT tag FROM push WHERE contentid = 202", null));
	}

	@Test
	public void inBackgroundTheContentOpensOrTheTopActivityComesBack() {
		// The app's task has the detail screen on top behind another app's task.
		host(true, "other.app/.Main", "com.drabetro.bbtnews/com.drabetro.android.DrabeTroVideosDetail");
		assertEquals(202, run(tap(202, 1)).getIntExtra("contentid", 0));
		Intent back = run(tap(202, 0));
		assertEquals(DrabeTroVideosDetail.class.getName(), back.getComponent().getClassName());
		// Model id 0 brings the app's top activity back with a main-action intent rather than
		// opening content.
		assertEquals(Intent.ACTION_MAIN, back.getAction());
	}

	@Test
	public void reclaimedOrClosedWithAnIdMissingTheHomeOpensNothingMore() {
		// The process runs, but no task of the app is listed, so the tap launches the home, which
		// then opens content 202.
		host(true, "other.app/.Main");
		assertEquals("com.drabetro.android.DrabeTroActivity", opened(run(tap(202, 1)))[0]);
		assertEquals("com.drabetro.android.DrabeTroVideosDetail202", opened(run(tap(202, 1)))[1]);
		host(false);
		// With content id 0 the launched home opens nothing after itself.
		assertNull(opened(run(tap(0, 1)))[1]);
	}
}
