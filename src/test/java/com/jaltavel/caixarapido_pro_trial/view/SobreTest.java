package com.jaltavel.caixarapido_pro_trial.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jaltavel.caixarapido_pro_trial.App;
import com.jaltavel.caixarapido_pro_trial.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Menu Sobre e seus links, a notificação fixa (configuração 4), sair da conta e sair do app. */
@RunWith(RobolectricTestRunner.class)
public class SobreTest {

	private Activity main;
	private NotificationManager notificacoes;

	@Before
	public void setUp() {
		main = App.start();
		notificacoes = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Selects the options-menu item with this id and returns the screen it started.
	 */
	private Activity menu(int item) {
		main.onMenuItemSelected(0, new RoboMenuItem(item));
		return App.next(main);
	}

	private static String link(Activity sobre, int botao) {
		App.click(sobre, botao);
		// Each link must be an ACTION_VIEW intent. The method returns its URL.
		Intent it = shadowOf(sobre).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, it.getAction());
		return it.getDataString();
	}

	@Test
	public void sobreAbreOsLinksNoNavegador() {
		// Menu item 3 is Sobre. Item 1 is the settings screen, 5 logs out and 6 exits.
		Activity sobre = menu(3);
		assertTrue(App.texts(sobre.getWindow().getDecorView()).contains(main.getString(R.string.app_versao)));
		assertEquals("http://www.appstudio.example/", link(sobre, R.id.btn_site));
		assertEquals("http://www.facebook.com/appstudio", link(sobre, R.id.btn_facebook));
		assertEquals("http://www.twitter.com/appstudio", link(sobre, R.id.btn_twitter));
		App.click(sobre, R.id.btn_ok);
		assertTrue(sobre.isFinishing());
	}

	@Test
	public void semInternetOsLinksAvisam() {
		Activity sobre = menu(3);
		// With no active network, each link shows msg_sem_internet and starts nothing.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		for (int botao : new int[] { R.id.btn_site, R.id.btn_facebook, R.id.btn_twitter }) {
			App.click(sobre, botao);
			assertNull(shadowOf(sobre).getNextStartedActivity());
			assertEquals(main.getString(R.string.msg_sem_internet), ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void notificacaoFixaReabreATelaPrincipalEDesligaNaConfiguracao() throws Exception {
		// 222 is the id the main screen gives its ongoing notification.
		Notification n = shadowOf(notificacoes).getNotification(222);
		assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		n.contentIntent.send();
		// The PendingIntent starts through the application, so the intent is recorded there rather
		// than on the main activity.
		Intent it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivityAdministrativa.class.getName(), it.getComponent().getClassName());
		Activity reaberta = Robolectric.buildActivity(MainActivityAdministrativa.class, it).setup().get();
		// The reopened screen still shows the manager logged in.
		assertEquals(main.getString(R.string.gerente), ((TextView) reaberta.findViewById(R.id.usuario)).getText().toString());

		Activity config = menu(1);
		((CheckBox) config.findViewById(R.id.config_4)).performClick();
		App.click(config, R.id.btn_salvar);
		App.click(config, R.id.btn_voltar);
		// The main screen applies the setting on resume, so resume it before checking that the
		// notification is gone.
		new Instrumentation().callActivityOnResume(main);
		assertNull(shadowOf(notificacoes).getNotification(222));
	}

	@Test
	public void sairDaContaVoltaAoLogin() {
		Activity login = menu(5);
		assertTrue(login instanceof FormLogin);
		assertTrue(main.isFinishing());
	}

	@Test
	public void sairDoAppPedeConfirmacao() {
		main.onMenuItemSelected(0, new RoboMenuItem(6));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Answering no keeps the app open. Answering yes finishes it and removes the notification.
		dialog.findViewById(R.id.btn_nao).performClick();
		assertFalse(main.isFinishing());
		main.onMenuItemSelected(0, new RoboMenuItem(6));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sim).performClick();
		assertTrue(main.isFinishing());
		assertNull(shadowOf(notificacoes).getNotification(222));
	}
}
