package com.drabetro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.NewsServer;

/**
 * Starts the stub news server on a free port with a copy of its data file, points the app's
 * server setting at it, and runs AsyncTasks' background work at once.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StubServerTestCase {
	protected final Application context = RuntimeEnvironment.getApplication();
	protected Path data;
	protected String serverUrl;
	private HttpServer server;

	@Before
	public void startServer() throws IOException {
		data = Files.createTempFile("news", ".tsv");
		Files.copy(Paths.get("stubs/news.tsv"), data, StandardCopyOption.REPLACE_EXISTING);
		server = NewsServer.start(0, data);
		serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		context.getSharedPreferences("settings", 0).edit().putString("server", serverUrl).commit();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopServer() throws IOException {
		server.stop(0);
		Files.delete(data);
	}

	/** Runs what the main thread has queued, delayed tasks too. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).runToEndOfTasks();
	}
}
