package com.jaltavel.caixarapido_pro_trial.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.jaltavel.caixarapido_pro_trial.App;
import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.controller.Utilidades;
import com.jaltavel.caixarapido_pro_trial.model.Cliente;
import com.jaltavel.caixarapido_pro_trial.model.Pedido;
import com.jaltavel.caixarapido_pro_trial.model.Produto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** The registers on an extra-large screen, from the manager's main fragment screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+xlarge")
public class TabletCadastrosTest {

	private Activity main;
	private RepositorioGeral repositorio;

	@Before
	public void setUp() {
		main = App.start();
		repositorio = new RepositorioGeral(main);
	}

	private void settle() {
		shadowOf(Looper.getMainLooper()).idle();
		main.getFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void tap(int id) {
		main.findViewById(id).performClick();
		settle();
	}

	private View tela(String tag) {
		Fragment f = main.getFragmentManager().findFragmentByTag(tag);
		assertTrue(tag, f != null && f.isAdded());
		return f.getView();
	}

	private void tap(String tag, int id) {
		tela(tag).findViewById(id).performClick();
		settle();
	}

	private void type(String tag, int id, String text) {
		((EditText) tela(tag).findViewById(id)).setText(text);
	}

	private void pick(String tag, int id, String text) {
		Spinner s = (Spinner) tela(tag).findViewById(id);
		for (int i = s.getCount() - 1; i >= 0; i--) {
			if (text.equals(s.getItemAtPosition(i).toString())) {
				s.setSelection(i);
				settle();
				return;
			}
		}
		throw new AssertionError(text + " not in spinner");
	}

	private void row(ListView lv, String text, boolean longClick) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View v = lv.getAdapter().getView(i, null, lv);
			if (App.texts(v).contains(text)) {
				if (longClick) lv.getOnItemLongClickListener().onItemLongClick(lv, v, i, lv.getAdapter().getItemId(i));
				else lv.performItemClick(v, i, lv.getAdapter().getItemId(i));
				settle();
				return;
			}
		}
		throw new AssertionError(text + " not listed");
	}

	private static String rows(ListView lv) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) s.append(App.texts(lv.getAdapter().getView(i, null, lv)));
		return s.toString();
	}

	private ListView list(String tag, int id) {
		return (ListView) tela(tag).findViewById(id);
	}

	private void sim() {
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sim).performClick();
		settle();
	}

	@Test
	public void usuarioCriadoEditadoEExcluido() {
		tap(R.id.btn_usuarios);
		tap(R.id.btn_usuario_listar);
		tap(R.id.btn_usuario_novo);
		type("form_usuario", R.id.nome, "Ana Lima");
		type("form_usuario", R.id.nome_usuario, "ana");
		type("form_usuario", R.id.senha, "123");
		type("form_usuario", R.id.confirma_senha, "123");
		tap("form_usuario", R.id.btn_salvar);
		assertEquals(1, repositorio.listarTodosUsuarios(null, null, main.getString(R.string.operador), "ana",
				Utilidades.stringHexa(Utilidades.gerarHash("123", "SHA-1"))).size());

		row(list("lista_usuario", android.R.id.list), "Ana Lima", false);
		type("form_usuario", R.id.nome, "Ana Souza");
		type("form_usuario", R.id.senha, "456");
		type("form_usuario", R.id.confirma_senha, "456");
		tap("form_usuario", R.id.btn_salvar);
		assertEquals("Ana Souza", repositorio.listarTodosUsuarios(null, null, null, "ana",
				Utilidades.stringHexa(Utilidades.gerarHash("456", "SHA-1"))).get(0).nome);

		row(list("lista_usuario", android.R.id.list), "Ana Souza", false);
		tap("form_usuario", R.id.btn_excluir);
		sim();
		assertEquals(0, repositorio.listarTodosUsuarios(null, null, null, "ana", null).size());
	}

	@Test
	public void empresaComNovoRamoDeAtividade() {
		main.onMenuItemSelected(0, new RoboMenuItem(3));
		settle();
		type("form_empresa", R.id.nome_fantasia, "Loja Nova");
		tap("form_empresa", R.id.btn_add_ramo);
		type("form_ramo", R.id.nome, "Papelaria");
		tap("form_ramo", R.id.btn_salvar);
		assertEquals("Papelaria", repositorio.getRamoAtividade("Papelaria").nome);
		pick("form_empresa", R.id.ramos_atividade, "Papelaria");
		tap("form_empresa", R.id.btn_salvar);
		assertEquals("Loja Nova", repositorio.getEmpresa().nomeFantasia);
		assertEquals("Papelaria", repositorio.getEmpresa().ramoAtividade);
	}

	@Test
	public void produtoComNovaCategoriaECodigoDoLeitor() {
		tap(R.id.btn_produtos);
		tap(R.id.btn_produto_listar);
		row(list("lista_produto", R.id.lista), "Produto Normal", false);
		tap("form_produto", R.id.btn_mais);
		type("form_categoria", R.id.nome, "Bebidas");
		tap("form_categoria", R.id.btn_salvar);
		assertEquals("Bebidas", repositorio.getCategoria("Bebidas").nome);
		pick("form_produto", R.id.spn_categoria, "Bebidas");

		tap("form_produto", R.id.btn_codigo_barras);
		Intent scan = shadowOf(main).getNextStartedActivity();
		assertEquals("com.google.zxing.client.android.CaptureActivity", scan.getComponent().getClassName());
		shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "7891234567895"));
		settle();
		tap("form_produto", R.id.btn_salvar);
		Produto produto = repositorio.getProduto("Produto Normal");
		assertEquals(7891234567895L, produto.codigoNumerico);
		assertEquals("Bebidas", produto.categoria);

		tap(R.id.btn_produto_listar);
		tap("lista_produto", R.id.busca_codigo_numero);
		tap("lista_produto", R.id.ibtn_codigo_barras);
		scan = shadowOf(main).getNextStartedActivity();
		shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "7891234567895"));
		settle();
		assertEquals(1, list("lista_produto", R.id.lista).getAdapter().getCount());
	}

	@Test
	public void clienteEditadoEInativadoSoSemPedidoAberto() {
		tap(R.id.btn_clientes);
		tap(R.id.btn_cliente_listar);
		row(list("lista_cliente", R.id.lista), "Fulano de Tal", false);
		type("form_cliente", R.id.email, "fulano@exemplo.com");
		tap("form_cliente", R.id.btn_salvar);
		Cliente fulano = repositorio.listarTodosClientes(null, "Fulano de Tal", null, null, null, null,
				main.getString(R.string.ativo)).get(0);
		assertEquals("fulano@exemplo.com", fulano.email);

		repositorio.salvarPedido(new Pedido(Utilidades.getData(), "10:00", fulano.id, 1,
				main.getString(R.string.aberto), "", "", 0, 0, 0, 0, 0, 0, 0, 0, "", 0, 0, 0, "", "", "", "0"));
		long idPedido = repositorio.ultimoPedidoSalvo().id;
		row(list("lista_cliente", R.id.lista), "Fulano de Tal", true);
		assertTrue(rows(list("lista_pedido_cliente", R.id.lista)).contains("#" + idPedido));

		row(list("lista_cliente", R.id.lista), "Fulano de Tal", false);
		tap("form_cliente", R.id.btn_excluir);
		sim();
		assertEquals(main.getString(R.string.ativo), repositorio.listarTodosClientes(String.valueOf(fulano.id),
				null, null, null, null, null, null).get(0).status);

		Pedido pedido = repositorio.getPedido(idPedido);
		pedido.status = main.getString(R.string.fechado);
		repositorio.salvarPedido(pedido);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_nao).performClick();
		tap("form_cliente", R.id.btn_excluir);
		sim();
		assertEquals(main.getString(R.string.inativo), repositorio.listarTodosClientes(String.valueOf(fulano.id),
				null, null, null, null, null, null).get(0).status);
	}

	@Test
	public void estoqueAtualizadoPelasDuasListas() {
		Produto normal = repositorio.getProduto("Produto Normal");
		normal.estoque = 5;
		repositorio.salvarProduto(normal);

		tap(R.id.btn_estoque);
		tap(R.id.btn_estoque_atualizar);
		row(list("lista_estoque_atualizar", android.R.id.list), "Produto Normal", false);
		type("form_estoque", R.id.estoque, "40");
		tap("form_estoque", R.id.btn_salvar);
		assertEquals(40, repositorio.getProduto("Produto Normal").estoque, 0);
		assertFalse(rows(list("lista_estoque_atualizar", android.R.id.list)).contains("Produto Normal"));

		tap(R.id.btn_estoque_listar);
		row(list("lista_estoque", android.R.id.list), "Produto Normal", false);
		type("form_estoque", R.id.estoque, "55");
		tap("form_estoque", R.id.btn_salvar);
		assertEquals(55, repositorio.getProduto("Produto Normal").estoque, 0);
	}
}
