package com.jaltavel.caixarapido_pro_trial;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.view.FormLogin;
import com.jaltavel.caixarapido_pro_trial.view.Splash;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Map;

/** Runs the app as a user does: Splash, its delay, the login screen, the main screen. */
public final class App {

	private App() {
	}

	/** Launches Splash, lets its delay pass and returns the login screen that it opens. */
	public static FormLogin login() {
		// This must run before bd is cleared, or a leftover thread could reach this test's
		// database.
		esperaThreadsDoApp();
		// Drops the static database handle left by an earlier test.
		RepositorioGeral.bd = null;
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// Moves the main looper clock forward 3 s so that Splash's delayed start of the login
		// screen runs. A longer delay in Splash would make next() fail.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return (FormLogin) next(splash);
	}

	/** Waits (bounded) for the app's background threads that an earlier test left, so none reaches this test's database. */
	private static void esperaThreadsDoApp() {
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			if (t.getKey() == Thread.currentThread()) continue;
			for (StackTraceElement e : t.getValue()) {
				// Any frame in the app's packages marks the thread as the app's. It is joined
				// once, for up to 10 s.
				if (!e.getClassName().startsWith("com.jaltavel.")) continue;
				try {
					t.getKey().join(10000);
				} catch (InterruptedException ex) {
					Thread.currentThread().interrupt();
				}
				break;
			}
		}
	}

	/** Logs in as the login screen allows (its emergency password) and returns the main screen. */
	public static Activity start() {
		FormLogin login = login();
		// No credentials are typed, so this relies on the login screen's emergency password.
		login.findViewById(R.id.btn_logar).performClick();
		return next(login);
	}

	/** Builds and shows the screen that {@code from} started last, as the system would. */
	@SuppressWarnings("unchecked")
	public static Activity next(Activity from) {
		Intent it = shadowOf(from).getNextStartedActivity();
		if (it == null) throw new AssertionError("no screen was started by " + from.getClass().getSimpleName());
		try {
			// Needs an explicit Intent, because the class is taken from its component.
			Class<? extends Activity> tela = (Class<? extends Activity>) Class.forName(it.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(tela, it).setup().get();
			// Runs what the new screen posted while it was being set up.
			shadowOf(Looper.getMainLooper()).idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Clicks a view of the screen and lets the main looper run what the click posted. */
	public static void click(Activity tela, int id) {
		View v = tela.findViewById(id);
		if (v == null) throw new AssertionError("no view " + tela.getResources().getResourceEntryName(id));
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The visible texts of a screen, one per line, in the order a reader sees them. */
	public static String texts(View view) {
		StringBuilder s = new StringBuilder();
		collect(view, s);
		return s.toString();
	}

	private static void collect(View view, StringBuilder s) {
		// A hidden or gone view leaves out its whole subtree. Parents are visited before their
		// children, and children in order.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView) {
			CharSequence t = ((TextView) view).getText();
			if (t != null && t.toString().trim().length() > 0) s.append(t.toString().trim()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) view;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), s);
		}
	}
}
