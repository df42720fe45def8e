package com.jaltavel.caixarapido_pro_trial.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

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

/** The registers on an extra-large screen, from the manager's main fragment screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+xlarge")
public class TabletCadastrosTest {

	private Tablet t;
	private RepositorioGeral repositorio;

	@Before
	public void setUp() {
		t = Tablet.start();
		repositorio = t.repositorio();
	}

	@Test
	public void usuarioCriadoEditadoEExcluido() {
		t.tap(R.id.btn_usuarios);
		t.tap(R.id.btn_usuario_listar);
		t.tap(R.id.btn_usuario_novo);
		t.type("form_usuario", R.id.nome, "Ana Lima");
		t.type("form_usuario", R.id.nome_usuario, "ana");
		t.type("form_usuario", R.id.senha, "123");
		t.type("form_usuario", R.id.confirma_senha, "123");
		t.tap("form_usuario", R.id.btn_salvar);
		assertEquals(1, repositorio.listarTodosUsuarios(null, null, t.main.getString(R.string.operador), "ana",
				Utilidades.stringHexa(Utilidades.gerarHash("123", "SHA-1"))).size());

		t.row("lista_usuario", android.R.id.list, "Ana Lima");
		t.type("form_usuario", R.id.nome, "Ana Souza");
		t.type("form_usuario", R.id.senha, "456");
		t.type("form_usuario", R.id.confirma_senha, "456");
		t.tap("form_usuario", R.id.btn_salvar);
		assertEquals("Ana Souza", repositorio.listarTodosUsuarios(null, null, null, "ana",
				Utilidades.stringHexa(Utilidades.gerarHash("456", "SHA-1"))).get(0).nome);

		t.row("lista_usuario", android.R.id.list, "Ana Souza");
		t.tap("form_usuario", R.id.btn_excluir);
		t.tapDialog(R.id.btn_sim);
		assertEquals(0, repositorio.listarTodosUsuarios(null, null, null, "ana", null).size());
	}

	@Test
	public void empresaComNovoRamoDeAtividade() {
		t.menu(3);
		t.type("form_empresa", R.id.nome_fantasia, "Loja Nova");
		t.tap("form_empresa", R.id.btn_add_ramo);
		t.type("form_ramo", R.id.nome, "Papelaria");
		t.tap("form_ramo", R.id.btn_salvar);
		assertEquals("Papelaria", repositorio.getRamoAtividade("Papelaria").nome);
		t.pick("form_empresa", R.id.ramos_atividade, "Papelaria");
		t.tap("form_empresa", R.id.btn_salvar);
		assertEquals("Loja Nova", repositorio.getEmpresa().nomeFantasia);
		assertEquals("Papelaria", repositorio.getEmpresa().ramoAtividade);
	}

	@Test
	public void produtoComNovaCategoriaECodigoDoLeitor() {
		t.tap(R.id.btn_produtos);
		t.tap(R.id.btn_produto_listar);
		t.row("lista_produto", R.id.lista, "Produto Normal");
		t.tap("form_produto", R.id.btn_mais);
		t.type("form_categoria", R.id.nome, "Bebidas");
		t.tap("form_categoria", R.id.btn_salvar);
		assertEquals("Bebidas", repositorio.getCategoria("Bebidas").nome);
		// a chosen category is renamed in place
		t.row("form_categoria", R.id.categorias, "Bebidas");
		t.type("form_categoria", R.id.nome, "Frios");
		t.tap("form_categoria", R.id.btn_salvar);
		assertNull(repositorio.getCategoria("Bebidas"));
		t.pick("form_produto", R.id.spn_categoria, "Frios");

		t.tap("form_produto", R.id.btn_codigo_barras);
		Intent scan = shadowOf(t.main).getNextStartedActivity();
		assertEquals("com.google.zxing.client.android.CaptureActivity", scan.getComponent().getClassName());
		shadowOf(t.main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "7891234567895"));
		t.settle();
		t.tap("form_produto", R.id.btn_salvar);
		Produto produto = repositorio.getProduto("Produto Normal");
		assertEquals(7891234567895L, produto.codigoNumerico);
		assertEquals("Frios", produto.categoria);

		t.tap(R.id.btn_produto_listar);
		t.tap("lista_produto", R.id.busca_codigo_numero);
		t.tap("lista_produto", R.id.ibtn_codigo_barras);
		scan = shadowOf(t.main).getNextStartedActivity();
		shadowOf(t.main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "7891234567895"));
		t.settle();
		assertEquals(1, t.list("lista_produto", R.id.lista).getAdapter().getCount());
	}

	@Test
	public void produtoMostraOLucroEmReais() {
		t.tap(R.id.btn_produtos);
		t.tap(R.id.btn_produto_listar);
		t.row("lista_produto", R.id.lista, "Produto Normal");
		t.type("form_produto", R.id.et_preco_custo, "3.00");
		t.type("form_produto", R.id.et_preco_lucro_real, "4.50");
		View form = t.tela("form_produto");
		assertEquals("4.50 4.50", ((TextView) form.findViewById(R.id.tv_lucro_com_desconto)).getText() + " "
				+ ((TextView) form.findViewById(R.id.tv_lucro_sem_desconto)).getText());
	}

	@Test
	public void produtoComLucroEmReaisEDescontoSemTocarNoLucro() {
		t.tap(R.id.btn_produtos);
		t.tap(R.id.btn_produto_listar);
		t.row("lista_produto", R.id.lista, "Produto Normal");
		t.type("form_produto", R.id.et_preco_custo, "8.40");
		t.type("form_produto", R.id.et_preco_lucro_real, "4.10");
		t.type("form_produto", R.id.et_desconto, "5");
		t.tap("form_produto", R.id.btn_salvar);
		assertEquals(11.88f, repositorio.getProduto("Produto Normal").precoFinal, 0.001);
	}

	@Test
	public void clienteEditadoEInativadoSoSemPedidoAberto() {
		t.tap(R.id.btn_clientes);
		t.tap(R.id.btn_cliente_listar);
		t.row("lista_cliente", R.id.lista, "Fulano de Tal");
		t.type("form_cliente", R.id.email, "fulano@exemplo.com");
		t.tap("form_cliente", R.id.btn_salvar);
		Cliente fulano = repositorio.listarTodosClientes(null, "Fulano de Tal", null, null, null, null,
				t.main.getString(R.string.ativo)).get(0);
		assertEquals("fulano@exemplo.com", fulano.email);

		repositorio.salvarPedido(new Pedido(Utilidades.getData(), "10:00", fulano.id, 1,
				t.main.getString(R.string.aberto), "", "", 0, 0, 0, 0, 0, 0, 0, 0, "", 0, 0, 0, "", "", "", "0"));
		long idPedido = repositorio.ultimoPedidoSalvo().id;
		t.row("lista_cliente", R.id.lista, "Fulano de Tal", true);
		assertTrue(t.rows("lista_pedido_cliente", R.id.lista).contains("#" + idPedido));

		t.row("lista_cliente", R.id.lista, "Fulano de Tal");
		t.tap("form_cliente", R.id.btn_excluir);
		t.tapDialog(R.id.btn_sim);
		assertEquals(t.main.getString(R.string.ativo), repositorio.listarTodosClientes(String.valueOf(fulano.id),
				null, null, null, null, null, null).get(0).status);

		Pedido pedido = repositorio.getPedido(idPedido);
		pedido.status = t.main.getString(R.string.fechado);
		repositorio.salvarPedido(pedido);
		t.tapDialog(R.id.btn_nao);
		t.tap("form_cliente", R.id.btn_excluir);
		t.tapDialog(R.id.btn_sim);
		assertEquals(t.main.getString(R.string.inativo), repositorio.listarTodosClientes(String.valueOf(fulano.id),
				null, null, null, null, null, null).get(0).status);
	}

	@Test
	public void estoqueAtualizadoPelasDuasListas() {
		Produto normal = repositorio.getProduto("Produto Normal");
		normal.estoque = 5;
		repositorio.salvarProduto(normal);

		t.tap(R.id.btn_estoque);
		t.tap(R.id.btn_estoque_atualizar);
		t.row("lista_estoque_atualizar", android.R.id.list, "Produto Normal");
		t.type("form_estoque", R.id.estoque, "40.5");
		t.tap("form_estoque", R.id.btn_salvar);
		assertEquals(40.5, repositorio.getProduto("Produto Normal").estoque, 0);
		assertFalse(t.rows("lista_estoque_atualizar", android.R.id.list).contains("Produto Normal"));

		t.tap(R.id.btn_estoque_listar);
		t.row("lista_estoque", android.R.id.list, "Produto Normal");
		t.type("form_estoque", R.id.estoque, "55");
		t.tap("form_estoque", R.id.btn_salvar);
		assertEquals(55, repositorio.getProduto("Produto Normal").estoque, 0);
	}

	@Test
	public void ramoDeAtividadeEscolhidoNaListaERenomeado() {
		t.menu(3);
		t.tap("form_empresa", R.id.btn_add_ramo);
		t.type("form_ramo", R.id.nome, "Papelaria");
		t.tap("form_ramo", R.id.btn_salvar);
		t.row("form_ramo", R.id.ramos_atividade, "Papelaria");
		t.type("form_ramo", R.id.nome, "Livraria");
		t.tap("form_ramo", R.id.btn_salvar);
		assertEquals(1, repositorio.listarTodosRamosAtividade().size());
		assertEquals("Livraria", repositorio.getRamoAtividade("Livraria").nome);
	}

	@Test
	public void produtoComLucroPercentualEDescontoESalvo() {
		t.tap(R.id.btn_produtos);
		t.tap(R.id.btn_produto_listar);
		t.row("lista_produto", R.id.lista, "Produto Normal");
		t.tap("form_produto", R.id.rb_preco_lucro_percent);
		t.type("form_produto", R.id.et_preco_lucro_percent, "50");
		t.type("form_produto", R.id.et_desconto, "10");
		t.type("form_produto", R.id.et_preco_custo, "10");
		t.tap("form_produto", R.id.btn_salvar);
		Produto produto = repositorio.getProduto("Produto Normal");
		assertEquals(50f, produto.percentLucro, 0.001);
		assertEquals(13.5f, produto.precoFinal, 0.001);
		assertEquals(5f, produto.lucroSemDesconto, 0.001);
		assertEquals(3.5f, produto.lucroComDesconto, 0.001);
	}

	/** An emptied name leaves Salvar disabled in the category and business-line forms. */
	@Test
	public void nomeApagadoNaoSalvaCategoriaNemRamo() {
		t.tap(R.id.btn_produtos);
		t.tap(R.id.btn_produto_listar);
		t.row("lista_produto", R.id.lista, "Produto Normal");
		t.tap("form_produto", R.id.btn_mais);
		t.type("form_categoria", R.id.nome, "Bebidas");
		t.type("form_categoria", R.id.nome, "");
		assertFalse(t.tela("form_categoria").findViewById(R.id.btn_salvar).isEnabled());

		t.menu(3);
		t.tap("form_empresa", R.id.btn_add_ramo);
		t.type("form_ramo", R.id.nome, "Papelaria");
		t.type("form_ramo", R.id.nome, "");
		assertFalse(t.tela("form_ramo").findViewById(R.id.btn_salvar).isEnabled());
	}
}
