package com.jaltavel.caixarapido_pro_trial.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.jaltavel.caixarapido_pro_trial.App;
import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.model.Configuracao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/** Menu Configurações → FormConfiguracoes: gravar, padrões, título e idioma. */
@RunWith(RobolectricTestRunner.class)
public class ConfiguracoesTest {

	private Activity main;

	@Before
	public void setUp() {
		main = App.start();
	}

	private Activity configuracoes() {
		// Options menu item 1 opens FormConfiguracoes; the English run shows it as "Settings".
		main.onMenuItemSelected(0, new RoboMenuItem(1));
		return App.next(main);
	}

	private static void marcar(Activity tela, int id, boolean marcado) {
		CheckBox cb = (CheckBox) tela.findViewById(id);
		// Clicks only when the state differs, so the call is idempotent and the checkbox's click
		// listener still runs.
		if (cb.isChecked() != marcado) cb.performClick();
	}

	private Configuracao gravada() {
		return new RepositorioGeral(main).getConfiguracao();
	}

	@Test
	public void gravarMudaOTituloDasTelas() {
		Activity tela = configuracoes();
		((EditText) tela.findViewById(R.id.config_1)).setText("Loja da Maria");
		marcar(tela, R.id.config_2, false);
		marcar(tela, R.id.config_20, true);
		App.click(tela, R.id.btn_salvar);
		assertEquals(main.getString(R.string.msg_configuracoes_salvas), ShadowToast.getTextOfLatestToast());
		Configuracao c = gravada();
		assertEquals("Loja da Maria", c.config1);
		// config2 is stored as an int 0/1, while config20 is a String "1"/"0".
		assertEquals(0, c.config2);
		assertEquals("1", c.config20);

		App.click(tela, R.id.btn_voltar);
		assertTrue(tela.isFinishing());
		Instrumentation instrumentation = new Instrumentation();
		// The title is read after main goes through onPause and onResume, as it would on returning
		// from settings.
		instrumentation.callActivityOnPause(main);
		instrumentation.callActivityOnResume(main);
		assertEquals("Loja da Maria", main.getTitle().toString());
		App.click(main, R.id.btn_relatorios);
		App.click(main, R.id.btn_rel_estoque);
		assertEquals("Loja da Maria", App.next(main).getTitle().toString());
	}

	@Test
	public void restaurarPadroesEGravar() {
		Activity tela = configuracoes();
		((EditText) tela.findViewById(R.id.config_1)).setText("Loja da Maria");
		marcar(tela, R.id.config_2, false);
		marcar(tela, R.id.config_9, true);
		marcar(tela, R.id.config_20, true);
		App.click(tela, R.id.btn_salvar);
		assertEquals("1", gravada().config20);

		// Padrão resets the fields to the defaults checked below, and the next Salvar stores them.
		App.click(tela, R.id.btn_padrao);
		assertEquals(main.getString(R.string.app_name), ((EditText) tela.findViewById(R.id.config_1)).getText().toString());
		assertTrue(((CheckBox) tela.findViewById(R.id.config_2)).isChecked());
		assertFalse(((CheckBox) tela.findViewById(R.id.config_20)).isChecked());
		App.click(tela, R.id.btn_salvar);
		Configuracao c = gravada();
		assertEquals(main.getString(R.string.app_name), c.config1);
		assertEquals(1, c.config2);
		assertEquals(1, c.config4);
		assertEquals("pt", c.config5);
		assertEquals(0, c.config9);
		assertEquals(1, c.config10);
		assertEquals("1", c.config14);
		assertEquals("0", c.config20);
	}

	@Test
	public void desmarcarASenhaDosItensMantemASenhaDoPedido() {
		Activity tela = configuracoes();
		ArrayList<View> achadas = new ArrayList<>();
		// The checkbox is found by its Portuguese label, so this test depends on the app running
		// in Portuguese.
		tela.getWindow().getDecorView().findViewsWithText(achadas, "cancelar itens do pedido", View.FIND_VIEWS_WITH_TEXT);
		achadas.get(0).performClick();
		App.click(tela, R.id.btn_salvar);
		// Only config2 is cleared; config3 stays 1.
		assertEquals(0, gravada().config2);
		assertEquals(1, gravada().config3);
	}

	/** Escolhe o idioma na posição dada, grava, reinicia como o app pede e devolve a tela principal nova. */
	private Activity reiniciarNoIdioma(int posicao) {
		Activity tela = configuracoes();
		((Spinner) tela.findViewById(R.id.config_5)).setSelection(posicao);
		// Lets the spinner's selection callback run before saving.
		shadowOf(Looper.getMainLooper()).idle();
		App.click(tela, R.id.btn_salvar);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Closing the restart dialog finishes the settings screen with a result.
		dialog.findViewById(R.id.btn_fechar).performClick();
		assertTrue(tela.isFinishing());

		Intent pedido = shadowOf(main).getNextStartedActivityForResult().intent;
		// Robolectric does not deliver results by itself. The settings result is handed to main,
		// which then finishes and starts Splash.
		shadowOf(main).receiveResult(pedido, shadowOf(tela).getResultCode(), shadowOf(tela).getResultIntent());
		assertTrue(main.isFinishing());
		Activity splash = App.next(main);
		assertTrue(splash instanceof Splash);
		// Advances the clock 3 s so Splash moves on to the login screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Activity login = App.next(splash);
		App.click(login, R.id.btn_logar);
		return App.next(login);
	}

	@Test
	public void mudarOIdiomaReiniciaOAppNoNovoIdioma() {
		Activity novo = reiniciarNoIdioma(1);
		assertEquals("en", gravada().config5);
		assertEquals("Settings", shadowOf(novo).getOptionsMenu().findItem(1).getTitle().toString());
		App.click(novo, R.id.btn_relatorios);
		App.click(novo, R.id.btn_rel_pedidos_abertos);
		assertEquals("Day", ((Spinner) App.next(novo).findViewById(R.id.filtro)).getSelectedItem().toString());
	}

	@Test
	public void emEspanholATelaPrincipalEOsFormulariosMostramSeusRotulosEmEspanhol() {
		Activity novo = reiniciarNoIdioma(0);
		App.click(novo, R.id.btn_usuarios);
		assertEquals("Usuarios\nListar usuarios\nNuevo usuario\nProductos\nStock\nClientes\nPedidos\nInformes\n",
				App.texts(novo.findViewById(R.id.sv_main_adm)));
		App.click(novo, R.id.btn_usuario_novo);
		String form = App.texts(App.next(novo).getWindow().getDecorView());
		assertTrue(form, form.contains("Nombre\nNombre de usuario\nContraseña\nConfirmar contraseña\nPerfil")
				&& form.contains("Volver\nGuardar"));
	}
}
