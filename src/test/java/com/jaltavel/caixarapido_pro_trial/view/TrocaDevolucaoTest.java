package com.jaltavel.caixarapido_pro_trial.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltavel.caixarapido_pro_trial.App;
import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.model.ItemPedido;
import com.jaltavel.caixarapido_pro_trial.model.Pedido;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

/** Exchanges (Produtos → Troca) and returns (Produtos → Devolução) from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class TrocaDevolucaoTest {

	private Activity main;
	private RepositorioGeral repositorio;

	@Before
	public void inicio() {
		// Produto Normal starts with stock 100 and price 15.00 in every test.
		main = App.start();
		repositorio = new RepositorioGeral(main);
		App.click(main, R.id.btn_produtos);
	}

	private double estoque(String nome) {
		return repositorio.getProduto(nome).estoque;
	}

	/** Hands the result of a finished screen back to the screen that started it. */
	private void resultado(Activity chamador, Activity tela) {
		// Robolectric does not deliver onActivityResult by itself. This hands the finished
		// screen's result to the caller and idles so the caller reacts.
		ShadowActivity s = shadowOf(tela);
		assertTrue(tela.isFinishing());
		shadowOf(chamador).receiveResult(tela.getIntent(), s.getResultCode(), s.getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void escolheCliente(Activity lista, int posicao) {
		ListView lv = (ListView) lista.findViewById(R.id.lista);
		// Position 0 is Fulano de Tal.
		lv.performItemClick(null, posicao, posicao);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens ListaProdutos2 with a button of FormPedido, picks a product with a quantity, and returns. */
	private void adicionaProduto(Activity pedido, int botao, int posicao, String qtd) {
		App.click(pedido, botao);
		Activity lista = App.next(pedido);
		ListView lv = (ListView) lista.findViewById(R.id.lista);
		// Tapping a row's ll_bg opens the quantity dialog. Its OK adds the product, and the list's
		// OK returns to FormPedido.
		lv.getAdapter().getView(posicao, null, lv).findViewById(R.id.ll_bg).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.qtd)).setText(qtd);
		dialog.findViewById(R.id.btn_ok).performClick();
		App.click(lista, R.id.btn_ok);
		resultado(pedido, lista);
	}

	private Pedido ultimoPedido() {
		return repositorio.ultimoPedidoSalvo();
	}

	/** Answers the observations dialog and returns the PDF attached to the e-mail chooser. */
	private String enviaPdf(Activity pedido, String assunto) throws Exception {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.observacoes)).setText("Sem defeito");
		dialog.findViewById(R.id.btn_ok).performClick();
		// Sending opens an e-mail chooser, and the PDF travels inside it as EXTRA_STREAM. Only
		// page 1 is read.
		Intent chooser = shadowOf(pedido).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(assunto, email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("suporte@empresa.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		Uri uri = email.getParcelableExtra(Intent.EXTRA_STREAM);
		File pdf = new File(uri.getPath());
		assertTrue(pdf.getPath(), pdf.exists());
		PdfReader reader = new PdfReader(pdf.getAbsolutePath());
		String texto = new PdfTextExtractor(reader).getTextFromPage(1);
		reader.close();
		return texto;
	}

	/** Produtos → Troca: FormPedido asks for the client in ListaClientes2. */
	private Activity novaTroca() {
		// FormPedido opens ListaClientes2 on its own, so the client list is the activity started
		// next.
		App.click(main, R.id.btn_produto_troca);
		Activity pedido = App.next(main);
		Activity clientes = App.next(pedido);
		escolheCliente(clientes, 0);
		resultado(pedido, clientes);
		assertEquals("Fulano de Tal", ((TextView) pedido.findViewById(R.id.cliente)).getText().toString());
		return pedido;
	}

	private String total(Activity pedido) {
		// Reads valor_total from the row holding lbl_valor_total, so another view with the same id
		// elsewhere on the screen is not picked.
		View totais = (View) pedido.findViewById(R.id.lbl_valor_total).getParent();
		return ((TextView) totais.findViewById(R.id.valor_total)).getText().toString();
	}

	@Test
	public void trocaComSaldoVaiAoPagamento() {
		Activity pedido = novaTroca();
		// Taking an item back (btn_de) raises stock, 100 + 1 = 101. Handing items out (btn_para)
		// lowers it, 101 − 2 = 99.
		adicionaProduto(pedido, R.id.btn_de, 0, "1");
		assertEquals(101, estoque("Produto Normal"), 0.001);
		adicionaProduto(pedido, R.id.btn_para, 0, "2");
		assertEquals(99, estoque("Produto Normal"), 0.001);
		// Balance is 2 × 15.00 − 1 × 15.00 = 15.00. It shows with a comma on this screen and with
		// a dot on FormPagamento.
		assertEquals("15,00", total(pedido));
		List<ItemPedido> itens = repositorio.listarTodosItensDoPedido(ultimoPedido().id);
		assertEquals(2, itens.size());
		// The returned item is saved first with status devolução, and the outgoing one as troca.
		assertEquals(main.getString(R.string.devolucao), itens.get(0).status);
		assertEquals(main.getString(R.string.troca), itens.get(1).status);

		App.click(pedido, R.id.btn_trocar);
		Intent pagamento = shadowOf(pedido).getNextStartedActivity();
		assertEquals(FormPagamento.class.getName(), pagamento.getComponent().getClassName());
		assertEquals("troca", pagamento.getStringExtra("flag"));
		// btn_trocar hands the order to FormPagamento with flag troca and closes FormPedido.
		assertTrue(pedido.isFinishing());
		Activity tela = Robolectric.buildActivity(FormPagamento.class, pagamento).setup().get();
		assertEquals(main.getString(R.string.troca), ultimoPedido().status);
		assertEquals("15.00", ((TextView) tela.findViewById(R.id.valor_total)).getText().toString());
		((EditText) tela.findViewById(R.id.pag_avista_valor_pago)).setText("20.00");
		App.click(tela, R.id.btn_pagar);
		Pedido troca = ultimoPedido();
		assertEquals(main.getString(R.string.fechado), troca.status);
		assertEquals(2, troca.idCliente);
		assertEquals(20f, troca.valorPago, 0.001);
		// Paying 20.00 against 15.00 leaves 5.00 in change. Stock stays at 99 because payment does
		// not move it again.
		assertEquals(5f, troca.troco, 0.001);
		assertEquals(99, estoque("Produto Normal"), 0.001);
	}

	@Test
	public void trocaSemSaldoEnviaComprovanteEComCreditoEnviaVale() throws Exception {
		Activity pedido = novaTroca();
		adicionaProduto(pedido, R.id.btn_de, 0, "1");
		adicionaProduto(pedido, R.id.btn_para, 0, "1");
		// One in and one out gives a zero balance, which sends a receipt under the troca subject.
		assertEquals("0,00", total(pedido));
		App.click(pedido, R.id.btn_trocar);
		String texto = enviaPdf(pedido, main.getString(R.string.troca));
		assertTrue(texto, texto.startsWith(main.getString(R.string.troca)));
		assertTrue(texto, texto.contains("Produto Normal[" + main.getString(R.string.devolucao) + "] 15.00 1.0 -15.00"));
		assertEquals("Sem defeito", ultimoPedido().observacao);
		// Stock is back to 100 after one in and one out.
		assertEquals(100, estoque("Produto Normal"), 0.001);

		pedido = novaTroca();
		adicionaProduto(pedido, R.id.btn_de, 0, "2");
		adicionaProduto(pedido, R.id.btn_para, 0, "1");
		// Two in and one out from 100 gives 101 and a credit of −15.00, so a vale is sent.
		assertEquals(101, estoque("Produto Normal"), 0.001);
		assertEquals("-15,00", total(pedido));
		App.click(pedido, R.id.btn_trocar);
		texto = enviaPdf(pedido, main.getString(R.string.lbl_vale));
		assertTrue(texto, texto.startsWith(main.getString(R.string.lbl_vale)));
		assertTrue(texto, texto.contains("Valor total: R$ -15.00"));
	}

	@Test
	public void voltarDesfazATroca() {
		Activity pedido = novaTroca();
		adicionaProduto(pedido, R.id.btn_de, 0, "1");
		adicionaProduto(pedido, R.id.btn_para, 0, "3");
		// 100 + 1 − 3 = 98. btn_voltar_2 restores 100 and deletes the order.
		assertEquals(98, estoque("Produto Normal"), 0.001);
		long id = ultimoPedido().id;
		App.click(pedido, R.id.btn_voltar_2);
		assertEquals(100, estoque("Produto Normal"), 0.001);
		assertFalse(repositorio.pedidoExiste(id));
		assertTrue(pedido.isFinishing());
	}

	@Test
	public void devolucaoDevolveAoEstoqueEEnviaVale() throws Exception {
		App.click(main, R.id.btn_produto_devolucao);
		Activity clientes = App.next(main);
		escolheCliente(clientes, 0);
		// Choosing the client creates the devolução order and opens FormPedido from the client
		// list.
		Activity pedido = App.next(clientes);
		assertEquals(main.getString(R.string.devolucao), ultimoPedido().status);
		assertEquals(2, ultimoPedido().idCliente);
		assertEquals(View.VISIBLE, pedido.findViewById(R.id.btn_devolver).getVisibility());

		adicionaProduto(pedido, R.id.btn_add_produto_2, 0, "3");
		// Three returned units: 100 + 3 = 103, valued at −3 × 15.00 = −45.00.
		assertEquals(103, estoque("Produto Normal"), 0.001);
		List<ItemPedido> itens = repositorio.listarTodosItensDoPedido(ultimoPedido().id);
		assertEquals(1, itens.size());
		assertEquals(main.getString(R.string.devolucao), itens.get(0).status);

		App.click(pedido, R.id.btn_devolver);
		String texto = enviaPdf(pedido, main.getString(R.string.lbl_vale));
		assertTrue(texto, texto.startsWith(main.getString(R.string.lbl_vale)));
		assertTrue(texto, texto.contains("Produto Normal[" + main.getString(R.string.devolucao) + "] 15.00 3.0 -45.00"));
		assertTrue(texto, texto.contains("Valor total: R$ -45.00"));
	}

	/** The zero-balance exchange screen stays open under its observations dialog and closes once the voucher is sent. */
	@Test
	public void trocaSemSaldoSoFechaDepoisDeEnviarOComprovante() throws Exception {
		Activity pedido = novaTroca();
		adicionaProduto(pedido, R.id.btn_de, 0, "1");
		adicionaProduto(pedido, R.id.btn_para, 0, "1");
		App.click(pedido, R.id.btn_trocar);
		assertFalse(pedido.isFinishing());
		enviaPdf(pedido, main.getString(R.string.troca));
		assertTrue(pedido.isFinishing());
	}
}
