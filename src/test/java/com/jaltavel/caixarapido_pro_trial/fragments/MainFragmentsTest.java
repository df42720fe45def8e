package com.jaltavel.caixarapido_pro_trial.fragments;

import static com.jaltavel.caixarapido_pro_trial.view.MainScreensTest.modoCaixa;
import static com.jaltavel.caixarapido_pro_trial.view.MainScreensTest.entrar;
import static com.jaltavel.caixarapido_pro_trial.view.MainScreensTest.operador;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.jaltavel.caixarapido_pro_trial.App;
import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.controller.Utilidades;
import com.jaltavel.caixarapido_pro_trial.view.FormLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Each tablet main screen shows, beside its buttons, every fragment of its buttons and options menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+xlarge")
public class MainFragmentsTest {

	/**
	 * Each group button only reveals its sub-buttons and shows no fragment, so it adds nothing to
	 * the list. That is how 26 clicks give 20 names. A group must come before its sub-buttons,
	 * because botoes needs each button already shown.
	 */
	@Test
	public void telaDoGerenteMostraOsFragmentosDosSeusBotoes() {
		Activity main = App.start();
		assertTrue(main instanceof MainFragmentAdministrativa);
		assertEquals(Arrays.asList("FragmentListaUsuario", "FragmentFormUsuario", "FragmentListaProduto2",
				"FragmentFormPedido", "FragmentFormPedido", "FragmentListaEstoque", "FragmentListaEstoqueAtualizar",
				"FragmentListaCliente2", "FragmentFormPedido", "FragmentListaPedido", "FragmentListaPedido2",
				"FragmentListaParcelamento", "FragmentRelEstoque", "FragmentRelClientes", "FragmentRelPedidosAbertos",
				"FragmentRelPedidosFechados", "FragmentRelProdutos", "FragmentRelExportarToExcel",
				"FragmentRelImportarByExcel", "FragmentRelBackup"),
				botoes(main, R.id.btn_usuarios, R.id.btn_usuario_listar, R.id.btn_usuario_novo,
						R.id.btn_produtos, R.id.btn_produto_listar, R.id.btn_produto_troca, R.id.btn_produto_devolucao,
						R.id.btn_estoque, R.id.btn_estoque_listar, R.id.btn_estoque_atualizar,
						R.id.btn_clientes, R.id.btn_cliente_listar,
						R.id.btn_pedido, R.id.btn_pedido_novo, R.id.btn_pedidos_abertos, R.id.btn_pedidos_cancelar,
						R.id.btn_parcelamentos,
						R.id.btn_relatorios, R.id.btn_rel_estoque, R.id.btn_rel_clientes, R.id.btn_rel_pedidos_abertos,
						R.id.btn_rel_pedidos_fechados, R.id.btn_rel_produtos_vendidos,
						R.id.btn_rel_exportar_excel, R.id.btn_rel_importar_excel, R.id.btn_rel_backup));
	}

	@Test
	public void menusDoGerenteMostramSeusFragmentos() {
		// Each menu item yields, in order, the fragment it shows, the action of a screen started
		// with no component (ACTION_VIEW), the class of a screen started by name, or "sair" for a
		// dialog.
		assertEquals(Arrays.asList("FragmentFormPedido", "FragmentFormCaixaAbertura", "FragmentFormCaixaFechamento",
				"FragmentFormCaixaSangria", "FragmentFormConfiguracoes", "FragmentFormEmpresa", "FragmentSobre",
				Intent.ACTION_VIEW, "FormLogin", "sair"), menu(entrar(modoCaixa(App.login(), "1"))));
		// the till opened in the first run: without one the withdrawal form fails
		assertEquals(Arrays.asList("FragmentFormPedido", "FragmentFormCaixaSangria", "FragmentFormConfiguracoes",
				"FragmentFormEmpresa", "FragmentSobre", Intent.ACTION_VIEW, "FormLogin", "sair"),
				menu(entrar(modoCaixa(App.login(), "0"))));
	}

	@Test
	public void telaDoOperadorMostraOsFragmentosDosSeusBotoesEMenus() {
		FormLogin login = App.login();
		// The operator's main screen is expected to be MainFragmentOperacional.
		Activity main = operador(login, MainFragmentOperacional.class);
		assertEquals(Arrays.asList("FragmentListaEstoque", "FragmentListaCliente2", "FragmentFormPedido",
				"FragmentListaPedido", "FragmentListaParcelamento"),
				botoes(main, R.id.btn_estoque, R.id.btn_estoque_listar, R.id.btn_clientes, R.id.btn_cliente_listar,
						R.id.btn_pedido_novo, R.id.btn_pedidos_abertos, R.id.btn_parcelamentos));
		// the withdrawal and closing forms fail without an open till, and the opening form's save needs the
		// manager's screen: the till is opened as that form stores it
		long id = main.getIntent().getLongExtra("idUsuario", 0);
		new RepositorioGeral(login).abrirCaixa(Utilidades.getData(), Utilidades.getHora(), id, 50f, "", "");
		assertEquals(Arrays.asList("FragmentFormPedido", "FragmentFormCaixaSangria", "FragmentSobre",
				Intent.ACTION_VIEW, "FormLogin", "sair"), menu(operador(login, MainFragmentOperacional.class)));
		// A null entry marks an item that shows no fragment, starts no screen and leaves no dialog
		// showing.
		assertEquals(Arrays.asList("FragmentFormPedido", null, "FragmentFormCaixaFechamento",
				"FragmentFormCaixaSangria", "FragmentSobre", Intent.ACTION_VIEW, "FormLogin", "sair"),
				menu(operador(modoCaixa(login, "1"), MainFragmentOperacional.class)));
	}

	@Test
	public void telaDoGerenteEFormularioDePedidoSoMostramBotoesQueAgem() {
		Tablet t = Tablet.start();
		StringBuilder inertes = new StringBuilder();
		// Every group is opened so that its sub-buttons are shown and checked. btn_pedido_novo
		// comes last, so the order form is still open at the next assertion.
		for (int grupo : new int[] { R.id.btn_usuarios, R.id.btn_produtos, R.id.btn_estoque, R.id.btn_clientes,
				R.id.btn_relatorios, R.id.btn_pedido, R.id.btn_pedido_novo }) {
			t.tap(grupo);
			inertes(t.main.findViewById(android.R.id.content), inertes);
		}
		assertTrue(t.tela("form_pedido").isShown());
		// The names of all inert buttons found across every step accumulate here, so an empty
		// string means none were found.
		assertEquals("", inertes.toString());
	}

	@Test
	public void configuracoesGuardamODescontoMaximoDigitado() {
		Tablet t = Tablet.start();
		// Menu item id 2 is expected to open form_configuracoes, which the next lines use.
		t.menu(2);
		t.type("form_configuracoes", R.id.config_19, "15");
		t.tap("form_configuracoes", R.id.btn_salvar);
		// The maximum discount is stored as text in config19.
		assertEquals("15", new RepositorioGeral(t.main).getConfiguracao().config19);
	}

	/** The ids of the visible, enabled buttons that have nothing to do when tapped. */
	private static void inertes(View v, StringBuilder s) {
		// A hidden view is skipped together with its whole subtree, so buttons of closed groups
		// are never reported.
		if (!v.isShown()) return;
		// Only enabled buttons without a click listener count as inert; disabled ones are allowed
		// to do nothing.
		if ((v instanceof Button || v instanceof ImageButton) && v.isEnabled() && !v.hasOnClickListeners())
			s.append(v.getResources().getResourceEntryName(v.getId())).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) inertes(((ViewGroup) v).getChildAt(i), s);
	}

	/** Clicks each button, shown at the time, and collects the fragments it shows. */
	private static List<String> botoes(Activity main, int... ids) {
		List<String> mostrados = new ArrayList<String>();
		for (final int id : ids) {
			final View botao = main.findViewById(id);
			// The failure message is the button's resource name, so a failing assertion names the
			// button.
			assertTrue(main.getResources().getResourceEntryName(id), botao.isShown() && botao.isEnabled());
			String mostrado = alterna(main, new Runnable() {
				public void run() {
					botao.performClick();
				}
			});
			// Clicks that show no fragment, such as group buttons, leave no entry, unlike menu(),
			// which keeps nulls.
			if (mostrado != null) mostrados.add(mostrado);
		}
		return mostrados;
	}

	/** Selects each item of the options menu in turn: the fragment it shows, the screen it starts or its dialog. */
	private static List<String> menu(final Activity main) {
		Menu menu = shadowOf(main).getOptionsMenu();
		List<String> mostrados = new ArrayList<String>();
		for (int i = 0; i < menu.size(); i++) {
			// Clearing the dialogs and draining the started screens means an earlier item's dialog
			// or intent is never credited to this one.
			ShadowDialog.reset();
			while (shadowOf(main).getNextStartedActivity() != null) ;
			final int id = menu.getItem(i).getItemId();
			String mostrado = alterna(main, new Runnable() {
				public void run() {
					shadowOf(main).clickMenuItem(id);
				}
			});
			Intent it = shadowOf(main).peekNextStartedActivity();
			// An intent with no component is implicit, so only its action is recorded.
			if (mostrado == null && it != null && it.getComponent() == null) {
				mostrado = shadowOf(main).getNextStartedActivity().getAction();
			} else if (mostrado == null && it != null) {
				// An explicit intent is followed to the started screen, which is identified by its
				// class name.
				mostrado = App.next(main).getClass().getSimpleName();
			} else if (mostrado == null && ShadowDialog.getLatestDialog() != null
					&& ShadowDialog.getLatestDialog().isShowing()) {
				mostrado = "sair";
			}
			// Null is kept too, so each position matches one menu item.
			mostrados.add(mostrado);
		}
		return mostrados;
	}

	/**
	 * Does the user's action and returns the fragment it showed in the form or list pane, its view
	 * created and placed there. Doing the action again hides it; the till opening form is filled, saved and left
	 * by its own button.
	 */
	private static String alterna(Activity main, Runnable acao) {
		// Only a pane whose fragment changed after the action counts as shown by it.
		Fragment[] antes = paineis(main);
		acao.run();
		Fragment[] depois = paineis(main);
		for (int i = 0; i < depois.length; i++) {
			Fragment f = depois[i];
			if (f == null || f == antes[i]) continue;
			// Index 0 is the form pane (ll_forms) and index 1 the list pane (ll_listas). The
			// fragment's view must sit directly in that container.
			assertSame(main.findViewById(i == 0 ? R.id.ll_forms : R.id.ll_listas), f.getView().getParent());
			// The till opening form cannot be closed by repeating the action. It is filled with a
			// comma-decimal value, saved, which opens the till, and then left.
			if (f instanceof FragmentFormCaixaAbertura) {
				((EditText) f.getView().findViewById(R.id.et_valor_abertura)).setText("50,00");
				f.getView().findViewById(R.id.btn_salvar).performClick();
				f.getView().findViewById(R.id.btn_voltar).performClick();
			} else {
				acao.run();
			}
			// This settles the removal so that isAdded reflects it.
			paineis(main);
			// The fragment must be gone, so the next button or item starts from the same panes.
			assertFalse(f.isAdded());
			// Only the first changed pane is reported, and the form pane is checked before the
			// list pane.
			return f.getClass().getSimpleName();
		}
		return null;
	}

	/** The fragments shown in the form pane and in the list pane. */
	private static Fragment[] paineis(Activity main) {
		FragmentManager fm = main.getFragmentManager();
		// Posted work runs first, then pending transactions, so a fragment replaced by this action
		// is already visible.
		shadowOf(Looper.getMainLooper()).idle();
		fm.executePendingTransactions();
		Fragment[] f = { fm.findFragmentById(R.id.ll_forms), fm.findFragmentById(R.id.ll_listas) };
		// A fragment still found by id but no longer added counts as no fragment.
		for (int i = 0; i < f.length; i++) if (f[i] != null && !f[i].isAdded()) f[i] = null;
		return f;
	}
}
