package com.ixmevia.doctor;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.almelix.bean.loginModel;
import com.almelix.url.MyApp;
import com.ixmevia.doctor.activity.Activity_Login;
import com.ixmevia.doctor.activity.Activity_Myself;
import com.ixmevia.doctor.activity.Activity_TabHostMain;
import com.ixmevia.doctor.activity.LogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Method;
import java.security.Permission;
import java.util.ArrayList;
import java.util.function.Supplier;

import fi.iki.elonen.NanoHTTPD;
import standin.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app's screens under Robolectric against the stand-in server, reset for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

	protected static StandInServer server;

	@Before
	public void resetServer() {
		server = StandInServer.get();
		ShadowToast.reset();
	}

	/** Closes the test's windows: a screen's own threads (an SMS countdown) may still post to its views after the test. */
	@After
	public void closeWindows() {
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		for (View root : new ArrayList<>(windows.getWindowViews()))
			windows.removeView(root, true);
	}

	/** Runs the main thread's work until the supplier gives a value (not null, not false). */
	protected static <T> T idleUntil(Supplier<T> result) {
		long end = System.nanoTime() + 10_000_000_000L;
		while (System.nanoTime() < end) {
			shadowOf(getMainLooper()).idle();
			T t = result.get();
			if (t != null && !Boolean.FALSE.equals(t))
				return t;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		fail("timed out");
		return null;
	}

	protected static String toast() {
		return idleUntil(ShadowToast::getTextOfLatestToast);
	}

	/** The next screen that this one starts, once it starts one. */
	protected static Intent started(Activity from) {
		return idleUntil(() -> shadowOf(from).getNextStartedActivity());
	}

	protected static <A extends Activity> A open(Class<A> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Logs in on the login screen; gives the screen the login chain opens next. */
	protected static Intent login(String phone, String password) {
		Activity_Login login = Robolectric.buildActivity(Activity_Login.class).setup().get();
		((EditText) login.findViewById(R.id.loading_username_et)).setText(phone);
		((EditText) login.findViewById(R.id.loading_password_et)).setText(password);
		login.findViewById(R.id.loading_bt).performClick();
		return started(login);
	}

	/**
	 * Takes MyApp.model from the older API's login, as LogActivity's own doLoging does: the
	 * screens of the older version read it.
	 */
	protected static loginModel oldLogin(String phone, String password) throws Exception {
		MyApp.model = null;
		LogActivity log = Robolectric.buildActivity(LogActivity.class).setup().get();
		Method doLoging = LogActivity.class.getDeclaredMethod("doLoging", String.class, String.class);
		doLoging.setAccessible(true);
		doLoging.invoke(log, phone, password);
		return idleUntil(() -> MyApp.model);
	}

	/** Runs the action with the stand-in server stopped, as when the server can't be reached. */
	protected void offline(Runnable action) throws IOException {
		server.stop();
		try {
			action.run();
		} finally {
			server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
		}
	}

	/** Logs in and switches to the 我 tab (the test class runs with TabHostShadow). */
	protected static Activity_Myself me(String phone, String password) {
		Activity_TabHostMain tabs = open(Activity_TabHostMain.class, login(phone, password));
		tabs.findViewById(R.id.radio_btn_myself).performClick();
		return (Activity_Myself) ((TabHostShadow) Shadow.extract(tabs.getTabHost())).current();
	}

	/** Clicks a row of a screen and gives the screen it opens. */
	protected static <A extends Activity> A from(Activity screen, int row, Class<A> next) {
		screen.findViewById(row).performClick();
		return open(next, started(screen));
	}

	/** Runs what should end the app, with the exit stopped; gives the exit status asked for. */
	protected static String exitStatus(Runnable action) {
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			action.run();
		} catch (RuntimeException e) {
			for (Throwable t = e; t != null; t = t.getCause())
				if (t instanceof SecurityException)
					return t.getMessage();
			throw e;
		} finally {
			System.setSecurityManager(before);
		}
		fail("the app did not end");
		return null;
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** Drags a finger over the view from fromY to toY, and lifts it when release. */
	protected static void drag(View view, int fromY, int toY, boolean release) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, toY, 0));
		if (release)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, toY, 0));
	}
}
