package com.jaltavel.caixarapido_pro_trial.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.jaltavel.caixarapido_pro_trial.App;
import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.model.ItemProduto;
import com.jaltavel.caixarapido_pro_trial.model.Produto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Products from the main screen: Produtos → Listar → ListaProdutos2 → FormProduto. */
@RunWith(RobolectricTestRunner.class)
public class ProdutosTest {

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void fill(Activity tela, int id, String texto) {
		((EditText) tela.findViewById(id)).setText(texto);
		idle();
	}

	private static String text(Activity tela, int id) {
		return ((TextView) tela.findViewById(id)).getText().toString();
	}

	private static Activity lista() {
		Activity main = App.start();
		assertFalse(main.findViewById(R.id.btn_produto_novo).isEnabled());
		App.click(main, R.id.btn_produtos);
		App.click(main, R.id.btn_produto_listar);
		return App.next(main);
	}

	/** The names shown by the product list, one per row. */
	private static String linhas(Activity lista) {
		ListView lv = (ListView) lista.findViewById(R.id.lista);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			s.append(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.nome)).getText()).append('\n');
		return s.toString();
	}

	/** Taps the row of the product list whose name ends with that name. */
	private static void toca(Activity lista, String nome) {
		ListView lv = (ListView) lista.findViewById(R.id.lista);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			android.view.View linha = lv.getAdapter().getView(i, null, lv);
			if (((TextView) linha.findViewById(R.id.nome)).getText().toString().endsWith(" " + nome)) {
				linha.findViewById(R.id.ll_bg).performClick();
				idle();
				return;
			}
		}
		throw new AssertionError("no row " + nome + " in\n" + linhas(lista));
	}

	/** Fills FormProduto as the user does: name, code, type, cost, profit and stock. */
	private static void preenche(Activity form, String nome, String codigo, int tipo, String custo, String lucro,
			String estoque, String estoqueBaixo) {
		fill(form, R.id.et_nome, nome);
		fill(form, R.id.et_codigo_numerico, codigo);
		((Spinner) form.findViewById(R.id.spn_tipo)).setSelection(tipo);
		idle();
		fill(form, R.id.et_preco_custo, custo);
		App.click(form, R.id.rb_preco_lucro_real);
		fill(form, R.id.et_preco_lucro_real, lucro);
		if (estoque != null) fill(form, R.id.et_estoque, estoque);
		fill(form, R.id.et_estoque_baixo, estoqueBaixo);
	}

	/** The scanner's answer, as the scanner gives it to the screen that started it. */
	private static void escaneia(Activity tela, int botao, String codigo) {
		App.click(tela, botao);
		ShadowActivity.IntentForResult pedido = shadowOf(tela).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), pedido.intent.getComponent().getClassName());
		assertEquals(0, pedido.requestCode);
		Intent resposta = new Intent().putExtra("SCAN_RESULT", codigo).putExtra("flag", pedido.intent.getStringExtra("flag"));
		shadowOf(tela).receiveResult(pedido.intent, Activity.RESULT_OK, resposta);
		idle();
	}

	@Test
	public void criaNormalEPesoEditaEBuscaPorNomeECodigo() {
		Activity lista = lista();
		App.click(lista, R.id.btn_novo);
		Activity form = App.next(lista);
		preenche(form, "Arroz", "7891000100103", 0, "10", "5", "50", "5");
		assertEquals("15.00", text(form, R.id.tv_preco_final));
		App.click(form, R.id.btn_salvar);
		assertEquals(form.getString(R.string.msg_produto_salvo), ShadowToast.getTextOfLatestToast());
		assertTrue(form.isFinishing());

		App.click(lista, R.id.btn_novo);
		form = App.next(lista);
		preenche(form, "Queijo", "0", 1, "20", "10", "3", "1");
		App.click(form, R.id.btn_salvar);

		RepositorioGeral repositorio = new RepositorioGeral(lista);
		Produto arroz = repositorio.getProduto("Arroz");
		assertEquals(lista.getString(R.string.normal), arroz.tipo);
		assertEquals(7891000100103L, arroz.codigoNumerico);
		assertEquals(10f, arroz.precoCusto, 0.001);
		assertEquals(5f, arroz.preco, 0.001);
		assertEquals(15f, arroz.precoFinal, 0.001);
		assertEquals(50, arroz.estoque, 0.001);
		assertEquals(5, arroz.estoqueBaixo, 0.001);
		Produto queijo = repositorio.getProduto("Queijo");
		assertEquals(lista.getString(R.string.peso), queijo.tipo);
		assertEquals(30f, queijo.precoFinal, 0.001);
		assertEquals(3, queijo.estoque, 0.001);

		App.click(lista, R.id.btn_limpar);
		toca(lista, "Queijo");
		form = App.next(lista);
		assertEquals("Queijo", text(form, R.id.et_nome));
		assertEquals("20.00", text(form, R.id.et_preco_custo));
		assertFalse(form.findViewById(R.id.btn_excluir).isEnabled());
		fill(form, R.id.et_preco_custo, "22");
		fill(form, R.id.et_estoque, "4");
		App.click(form, R.id.btn_salvar);
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		queijo = repositorio.getProduto("Queijo");
		assertEquals(lista.getString(R.string.peso), queijo.tipo);
		assertEquals(32f, queijo.precoFinal, 0.001);
		assertEquals(4, queijo.estoque, 0.001);
		assertEquals(1, repositorio.listarTodosProdutos(null, "Queijo", null, null, null, null).size());

		fill(lista, R.id.busca, "Arr");
		assertEquals(lista.getString(R.string.normal_sigla) + " Arroz\n", linhas(lista));
		App.click(lista, R.id.busca_codigo_numero);
		fill(lista, R.id.busca, "678910");
		assertEquals(lista.getString(R.string.peso_sigla) + " Produto Peso\n", linhas(lista));
	}

	@Test
	public void pesoComLucroPercentualESalvo() {
		Activity lista = lista();
		App.click(lista, R.id.btn_novo);
		Activity form = App.next(lista);
		fill(form, R.id.et_nome, "Queijo");
		((Spinner) form.findViewById(R.id.spn_tipo)).setSelection(1);
		idle();
		fill(form, R.id.et_preco_custo, "20");
		App.click(form, R.id.rb_preco_lucro_percent);
		fill(form, R.id.et_preco_lucro_percent, "50");
		fill(form, R.id.et_estoque, "3");
		App.click(form, R.id.btn_salvar);
		assertEquals(form.getString(R.string.msg_produto_salvo), ShadowToast.getTextOfLatestToast());
		assertEquals(30f, new RepositorioGeral(lista).getProduto("Queijo").precoFinal, 0.001);
	}

	@Test
	public void pacoteFeitoDeOutrosProdutosTemOEstoqueDasPartes() {
		Activity lista = lista();
		App.click(lista, R.id.btn_novo);
		Activity form = App.next(lista);
		preenche(form, "Cesta", "0", 4, "30", "10", null, "1");
		for (String parte : new String[] { "Produto Normal", "Produto Peso" }) {
			App.click(form, R.id.btn_add_produto);
			Activity selecao = App.next(form);
			toca(selecao, parte);
			assertTrue(selecao.isFinishing());
			shadowOf(form).receiveResult(selecao.getIntent(), shadowOf(selecao).getResultCode(), shadowOf(selecao).getResultIntent());
			idle();
			Dialog qtd = ShadowDialog.getLatestDialog();
			assertEquals(parte, ((TextView) qtd.findViewById(R.id.nome)).getText().toString());
			qtd.findViewById(R.id.btn_mais).performClick();
			qtd.findViewById(R.id.btn_ok).performClick();
			idle();
		}
		assertEquals("100", text(form, R.id.tv_estoque_pacote));
		App.click(form, R.id.btn_salvar);

		RepositorioGeral repositorio = new RepositorioGeral(lista);
		Produto cesta = repositorio.getProduto("Cesta");
		assertEquals(lista.getString(R.string.pacote), cesta.tipo);
		assertEquals(100, cesta.estoque, 0.001);
		List<ItemProduto> itens = repositorio.listarTodosItensProduto(null, String.valueOf(cesta.id), null, null, null);
		assertEquals(2, itens.size());
		for (ItemProduto item : itens) assertEquals(2, item.qtd, 0.001);
	}

	@Test
	public void leitorDeCodigoPreencheCodigoEBuscaERecusaCodigoInvalido() {
		Activity lista = lista();
		App.click(lista, R.id.btn_novo);
		Activity form = App.next(lista);
		escaneia(form, R.id.btn_codigo_barras, "7891234567895");
		assertEquals("7891234567895", text(form, R.id.et_codigo_numerico));
		escaneia(form, R.id.btn_codigo_barras, "ABC123");
		assertEquals(form.getString(R.string.msg_codigo_barras_invalido), ShadowToast.getTextOfLatestToast());
		escaneia(form, R.id.btn_codigo_barras, "1234567890123456789");
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("7891234567895", text(form, R.id.et_codigo_numerico));

		App.click(lista, R.id.busca_codigo_numero);
		escaneia(lista, R.id.ibtn_codigo_barras, "12345");
		assertEquals("12345", text(lista, R.id.busca));
		assertEquals(lista.getString(R.string.normal_sigla) + " Produto Normal\n", linhas(lista));
		escaneia(lista, R.id.ibtn_codigo_barras, "12a45");
		assertEquals(3, ShadowToast.shownToastCount());
		assertEquals("12345", text(lista, R.id.busca));
	}

	@Test
	public void descontoSoComPontoEQuantidadeApagadaNoPacote() {
		Activity lista = lista();
		App.click(lista, R.id.btn_novo);
		Activity form = App.next(lista);
		preenche(form, "Cesta", "0", 4, "30", "10", null, "1");
		fill(form, R.id.et_desconto, ".");
		assertEquals("0.00", text(form, R.id.et_desconto));

		App.click(form, R.id.btn_add_produto);
		Activity selecao = App.next(form);
		toca(selecao, "Produto Normal");
		shadowOf(form).receiveResult(selecao.getIntent(), shadowOf(selecao).getResultCode(), shadowOf(selecao).getResultIntent());
		idle();
		Dialog qtd = ShadowDialog.getLatestDialog();
		((EditText) qtd.findViewById(R.id.qtd)).setText("");
		((EditText) qtd.findViewById(R.id.qtd)).setText("3");
		qtd.findViewById(R.id.btn_ok).performClick();
		idle();
		App.click(form, R.id.btn_salvar);
		RepositorioGeral repositorio = new RepositorioGeral(lista);
		long cesta = repositorio.getProduto("Cesta").id;
		assertEquals(3, repositorio.listarTodosItensProduto(null, String.valueOf(cesta), null, null, null).get(0).qtd, 0.001);
	}
}
