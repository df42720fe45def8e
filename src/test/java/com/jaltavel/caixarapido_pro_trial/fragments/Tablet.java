package com.jaltavel.caixarapido_pro_trial.fragments;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.jaltavel.caixarapido_pro_trial.App;
import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.model.Configuracao;
import com.jaltavel.caixarapido_pro_trial.view.FormLogin;

import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.function.Consumer;

/** Drives the tablet screens: the main fragment screen and the fragments in its containers. */
final class Tablet {

	final Activity main;

	private Tablet(Activity main) {
		this.main = main;
	}

	/** Logs in as the manager (emergency password) on an extra-large screen. */
	static Tablet start() {
		// A null user name leaves the login screen's name field untouched.
		return login(null, null, "teste");
	}

	/** Logs in after changing the saved settings, as the settings screen would have left them. */
	static Tablet start(Consumer<Configuracao> ajuste) {
		// The settings are saved before the login click, so the main screen reads the adjusted
		// values.
		return login(r -> {
			Configuracao config = r.getConfiguracao();
			ajuste.accept(config);
			r.salvarConfiguracao(config);
		}, null, "teste");
	}

	/** Prepares the records, then logs in with the user name and password typed into the login screen. */
	static Tablet login(Consumer<RepositorioGeral> preparo, String nomeUsuario, String senha) {
		// The storage state is set before the login screen starts, so it already reads as mounted
		// when that screen and later screens check it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FormLogin login = App.login();
		// The records are prepared once the login screen exists, because the repository takes it
		// as its context, and before logging in.
		if (preparo != null) preparo.accept(new RepositorioGeral(login));
		if (nomeUsuario != null) ((EditText) login.findViewById(R.id.nome_usuario)).setText(nomeUsuario);
		((EditText) login.findViewById(R.id.senha)).setText(senha);
		login.findViewById(R.id.btn_logar).performClick();
		return new Tablet(App.next(login));
	}

	RepositorioGeral repositorio() {
		return new RepositorioGeral(main);
	}

	/**
	 * The looper is idled again after the transactions, because committing them can post more
	 * work.
	 */
	void settle() {
		shadowOf(Looper.getMainLooper()).idle();
		main.getFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();
	}

	void tap(int id) {
		main.findViewById(id).performClick();
		settle();
	}

	void menu(int id) {
		// This calls the selection handler directly with a bare item of that id, without going
		// through the options menu shadow.
		main.onMenuItemSelected(0, new RoboMenuItem(id));
		settle();
	}

	@SuppressWarnings("unchecked")
	<T extends Fragment> T frag(String tag) {
		Fragment f = main.getFragmentManager().findFragmentByTag(tag);
		// A fragment found by tag but no longer added fails here as not shown.
		assertTrue(tag + " is not shown", f != null && f.isAdded());
		return (T) f;
	}

	View tela(String tag) {
		return frag(tag).getView();
	}

	void tap(String tag, int id) {
		tela(tag).findViewById(id).performClick();
		settle();
	}

	void type(String tag, int id, String text) {
		((EditText) tela(tag).findViewById(id)).setText(text);
		settle();
	}

	void pick(String tag, int id, String text) {
		Spinner s = (Spinner) tela(tag).findViewById(id);
		// The search runs from the end, so when the text appears more than once the last matching
		// entry is chosen.
		for (int i = s.getCount() - 1; i >= 0; i--) {
			if (text.equals(s.getItemAtPosition(i).toString())) {
				s.setSelection(i);
				settle();
				return;
			}
		}
		throw new AssertionError(text + " is not offered");
	}

	ListView list(String tag, int id) {
		return (ListView) tela(tag).findViewById(id);
	}

	/** Clicks (or long-clicks) the first row of the list that shows the text. */
	void row(String tag, int listId, String text, boolean longClick) {
		ListView lv = list(tag, listId);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Passing null as the recycled view makes the adapter build a fresh row, so its texts
			// are current.
			View v = lv.getAdapter().getView(i, null, lv);
			if (App.texts(v).contains(text)) {
				// A long click calls the list's listener directly, so the list must have one.
				if (longClick) lv.getOnItemLongClickListener().onItemLongClick(lv, v, i, lv.getAdapter().getItemId(i));
				else lv.performItemClick(v, i, lv.getAdapter().getItemId(i));
				settle();
				return;
			}
		}
		throw new AssertionError(text + " is not listed in " + tag);
	}

	void row(String tag, int listId, String text) {
		row(tag, listId, text, false);
	}

	/** The texts of all rows of a list, as they are drawn. */
	String rows(String tag, int listId) {
		ListView lv = list(tag, listId);
		StringBuilder s = new StringBuilder();
		// The row texts are joined with no separator, so they suit contains() checks only.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) s.append(App.texts(lv.getAdapter().getView(i, null, lv)));
		return s.toString();
	}

	Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue("no dialog is shown", d != null && d.isShowing());
		return d;
	}

	/**
	 * Unlike tapDialog, typing does not settle the looper.
	 */
	void typeDialog(int id, String text) {
		((EditText) dialog().findViewById(id)).setText(text);
	}

	void tapDialog(int id) {
		dialog().findViewById(id).performClick();
		settle();
	}
}
