package com.jaltavel.caixarapido_pro_trial.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;

import com.jaltavel.caixarapido_pro_trial.App;
import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.controller.Utilidades;
import com.jaltavel.caixarapido_pro_trial.model.Configuracao;
import com.jaltavel.caixarapido_pro_trial.model.Usuario;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Each phone main screen opens every screen of its buttons and options menu. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {

	@Test
	public void telaDoGerenteAbreAsTelasDosSeusBotoes() {
		Activity main = App.start();
		assertEquals(Arrays.asList("ListaUsuarios", "FormUsuario", "ListaProdutos2", "FormPedido", "ListaClientes2",
				"ListaEstoque", "ListaEstoque", "ListaClientes2", "FormPedido", "ListaPedidos", "ListaPedidos2",
				"ListaParcelamentos", "RelatoriosEstoque", "RelatoriosClientes", "RelatoriosPedidosAbertos",
				"RelatoriosPedidosFechados", "RelatoriosPedidosCancelados", "RelatoriosProdutos",
				"RelatoriosExportarToExcel", "RelatoriosImportarByExcel", "RelatoriosBackup"),
				botoes(main, R.id.btn_usuarios, R.id.btn_usuario_listar, R.id.btn_usuario_novo,
						R.id.btn_produtos, R.id.btn_produto_listar, R.id.btn_produto_troca, R.id.btn_produto_devolucao,
						R.id.btn_estoque, R.id.btn_estoque_listar, R.id.btn_estoque_atualizar,
						R.id.btn_clientes, R.id.btn_cliente_listar,
						R.id.btn_pedido, R.id.btn_pedido_novo, R.id.btn_pedidos_abertos, R.id.btn_pedidos_cancelar,
						R.id.btn_parcelamentos,
						R.id.btn_relatorios, R.id.btn_rel_estoque, R.id.btn_rel_clientes, R.id.btn_rel_pedidos_abertos,
						R.id.btn_rel_pedidos_fechados, R.id.btn_rel_pedidos_cancelados, R.id.btn_rel_produtos,
						R.id.btn_rel_exportar_excel, R.id.btn_rel_importar_excel, R.id.btn_rel_backup));
	}

	@Test
	public void menusDoGerenteAbremSuasTelas() {
		assertEquals(Arrays.asList("FormPedido", "FormConfiguracoes", "FormEmpresa", "ActivitySobre",
				Intent.ACTION_VIEW, "FormLogin", "sair"), menu(App.start()));
		assertEquals(Arrays.asList("FormPedido", "FormCaixaAbertura", "FormCaixaFechamento", "FormCaixaSangria",
				"FormConfiguracoes", "FormEmpresa", "ActivitySobre", Intent.ACTION_VIEW, "FormLogin", "sair"),
				menu(entrar(modoCaixa(App.login(), "1"))));
	}

	@Test
	public void telaDoOperadorAbreAsTelasDosSeusBotoesEMenus() {
		FormLogin login = App.login();
		Activity main = operador(login, MainActivityOperacional.class);
		assertEquals(Arrays.asList("ListaEstoque", "ListaClientes2", "FormPedido", "ListaPedidos", "ListaParcelamentos"),
				botoes(main, R.id.btn_estoque, R.id.btn_estoque_listar, R.id.btn_clientes, R.id.btn_cliente_listar,
						R.id.btn_pedido_novo, R.id.btn_pedidos_abertos, R.id.btn_parcelamentos));
		assertEquals(Arrays.asList("FormPedido", "FormCaixaSangria", "ActivitySobre", Intent.ACTION_VIEW, "FormLogin",
				"sair"), menu(operador(login, MainActivityOperacional.class)));
		assertEquals(Arrays.asList("FormPedido", "FormCaixaAbertura", "FormCaixaFechamento", "FormCaixaSangria",
				"ActivitySobre", Intent.ACTION_VIEW, "FormLogin", "sair"),
				menu(operador(modoCaixa(login, "1"), MainActivityOperacional.class)));
	}

	/** Turns the till mode of the settings (config20) on ("1") or off ("0"), as FormConfiguracoes stores it. */
	public static FormLogin modoCaixa(FormLogin login, String config20) {
		RepositorioGeral repositorio = new RepositorioGeral(login);
		Configuracao config = repositorio.getConfiguracao();
		config.config20 = config20;
		repositorio.atualizarConfig(config);
		return login;
	}

	public static Activity entrar(FormLogin login) {
		login.findViewById(R.id.btn_logar).performClick();
		return App.next(login);
	}

	/**
	 * The login screen's fields are disabled and log in only as the manager: an operator stored as
	 * FormUsuario stores one opens his main screen with the extras that FormLogin gives it.
	 */
	public static Activity operador(FormLogin login, Class<? extends Activity> tela) {
		RepositorioGeral repositorio = new RepositorioGeral(login);
		List<Usuario> operadores = repositorio.listarTodosUsuarios(null, null, login.getString(R.string.operador), null, null);
		if (operadores.isEmpty()) {
			repositorio.salvarUsuario(new Usuario("Operador", login.getString(R.string.operador), "operador",
					Utilidades.stringHexa(Utilidades.gerarHash("1234", "SHA-1")), "", ""));
			operadores = repositorio.listarTodosUsuarios(null, null, login.getString(R.string.operador), null, null);
		}
		Intent it = new Intent(login, tela).putExtra("idUsuario", operadores.get(0).id)
				.putExtra("data", login.getData());
		Activity main = Robolectric.buildActivity(tela, it).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Operador", App.texts(main.findViewById(R.id.usuario)).trim());
		return main;
	}

	/** Clicks each button, shown at the time, and builds each screen it starts. */
	private static List<String> botoes(Activity main, int... ids) {
		List<String> abertas = new ArrayList<String>();
		for (int id : ids) {
			View botao = main.findViewById(id);
			esquecer(main);
			assertTrue(main.getResources().getResourceEntryName(id), botao.isShown() && botao.isEnabled());
			botao.performClick();
			String aberta = aberta(main);
			if (aberta != null) abertas.add(aberta);
		}
		return abertas;
	}

	/** Selects each item of the options menu in turn and builds each screen it starts. */
	private static List<String> menu(Activity main) {
		Menu menu = shadowOf(main).getOptionsMenu();
		List<String> abertas = new ArrayList<String>();
		for (int i = 0; i < menu.size(); i++) {
			ShadowDialog.reset();
			esquecer(main);
			shadowOf(main).clickMenuItem(menu.getItem(i).getItemId());
			String aberta = aberta(main);
			if (aberta == null && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing())
				aberta = "sair";
			abertas.add(aberta);
		}
		return abertas;
	}

	/** Forgets the screens that the screens built before started themselves. */
	private static void esquecer(Activity main) {
		while (shadowOf(main).getNextStartedActivity() != null) ;
	}

	private static String aberta(Activity main) {
		shadowOf(Looper.getMainLooper()).idle();
		Intent it = shadowOf(main).peekNextStartedActivity();
		if (it == null) return null;
		if (it.getComponent() == null) return shadowOf(main).getNextStartedActivity().getAction();
		return App.next(main).getClass().getSimpleName();
	}
}
