/*
 * Tests of NotificationHelper.showNotification. A push message in JSON is posted as a notification
 * whose tap sends a broadcast with its content and model ids, and it is stored in the push
 * database and logged to external storage. Plain text is posted under the app's title and opens
 * the home directly. A repeated message is neither posted nor stored again. The helper show()
 * clears all notifications first, so reading notification 0 returns null when nothing new was
 * posted.
 */
package com.drabetro.service.bbtnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.drabetro.android.DrabeTroActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {
	private final Application context = RuntimeEnvironment.getApplication();
	private final NotificationManager manager = (NotificationManager) context
			.getSystemService(Context.NOTIFICATION_SERVICE);

	private Notification show(String text) {
		manager.cancelAll();
		new NotificationHelper().showNotification(context, text);
		return shadowOf(manager).getNotification(0);
	}

	/**
	 * Builds the push JSON with title "T<id>" and content "C<id>". LaunchAppThreadTest uses it
	 * too.
	 */
	static String message(int contentId, int modelId) {
		return "{\"title\":\"T" + contentId + "\",\"content\":\"C" + contentId + "\",\"contentid\":"
				+ contentId + ",\"modelid\":" + modelId + "}";
	}

	/**
	 * Counts the rows of the push table in push.db.
	 */
	private long stored() {
		return DatabaseUtils.queryNumEntries(SQLiteDatabase.openDatabase(
				context.getDatabasePath("push.db").getPath(), null, 0), "push");
	}

	@Test
	public void pushMessagesArePostedStoredAndLogged() throws Exception {
		// Marked as mounted so the helper writes its log file under external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		for (int id = 201; id <= 202; id++) {
			Notification notification = show(message(id, 1));
			assertEquals("T" + id, shadowOf(notification).getContentTitle());
			assertEquals("C" + id, shadowOf(notification).getContentText());
			assertTrue(shadowOf(notification.contentIntent).isBroadcast());
			Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
			assertEquals("com.drabetro.bbtnews", tap.getAction());
			assertEquals(id, tap.getIntExtra("contentid", 0));
			assertEquals(1, tap.getIntExtra("modelid", 0));
		}
		assertEquals(2, stored());
		File[] logs = new File(Environment.getExternalStorageDirectory(), "szlg/pushInfo").listFiles();
		String log = new String(Files.readAllBytes(logs[0].toPath()));
		// The prefix "\"contentid\":20" matches the entry for either 201 or 202.
		assertTrue(log, log.contains("pagename=com.drabetro.bbtnews") && log.contains("versionName=1.0")
				&& log.contains("\"contentid\":20"));

		Notification plain = show("Hello");
		assertEquals("BBT News", shadowOf(plain).getContentTitle());
		assertEquals("Hello", shadowOf(plain).getContentText());
		// Sending the plain notification's intent starts the home activity itself, not a
		// broadcast.
		plain.contentIntent.send();
		assertEquals(DrabeTroActivity.class.getName(),
				shadowOf(context).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aRepeatedMessageIsNeitherStoredNorPostedAgain() {
		show(message(201, 1));
		// The second post of the same message leaves notification 0 empty, and the table keeps one
		// row.
		assertNull(show(message(201, 1)));
		assertEquals(1, stored());
	}
}
