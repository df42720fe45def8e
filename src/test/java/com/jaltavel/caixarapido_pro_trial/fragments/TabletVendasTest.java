package com.jaltavel.caixarapido_pro_trial.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.controller.Utilidades;
import com.jaltavel.caixarapido_pro_trial.model.Cliente;
import com.jaltavel.caixarapido_pro_trial.model.Parcela;
import com.jaltavel.caixarapido_pro_trial.model.Pedido;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

/** Sales, open orders, cancellations, instalments and the cash register on an extra-large screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+xlarge")
public class TabletVendasTest {

	private Tablet t;

	private String s(int id) {
		return t.main.getString(id);
	}

	private double estoque(String produto) {
		return t.repositorio().getProduto(produto).estoque;
	}

	/** Picks a product in the list the order form opened, with the quantity typed in its dialog. */
	private void item(String produto, String qtd) {
		t.row("lista_produto", R.id.lista, produto);
		t.typeDialog(R.id.qtd, qtd);
		t.tapDialog(R.id.btn_ok);
	}

	/** A new order with one product, paid in cash from the payment form; returns the order. */
	private Pedido venda(String produto, String qtd, String pago) {
		t.tap(R.id.btn_pedido);
		t.tap(R.id.btn_pedido_novo);
		t.tap("form_pedido", R.id.btn_add_produto);
		item(produto, qtd);
		t.tap("form_pedido", R.id.btn_pagar);
		t.type("form_pagamento", R.id.pag_avista_valor_pago, pago);
		t.tap("form_pagamento", R.id.btn_pagar);
		return t.repositorio().ultimoPedidoSalvo();
	}

	private static String pdf(File arquivo) throws Exception {
		PdfReader reader = new PdfReader(arquivo.getAbsolutePath());
		StringBuilder s = new StringBuilder();
		// PDF pages are numbered from 1.
		for (int p = 1; p <= reader.getNumberOfPages(); p++) s.append(new PdfTextExtractor(reader).getTextFromPage(p));
		reader.close();
		return s.toString();
	}

	private File arquivo(String titulo, long idPedido) {
		File pasta = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
				"CaixaRapidoPRO/" + titulo);
		// Files are named with "_<order id>.pdf" at the end; exactly one must match.
		File[] arquivos = pasta.listFiles((d, nome) -> nome.endsWith("_" + idPedido + ".pdf"));
		assertTrue("no PDF in " + pasta, arquivos != null && arquivos.length == 1);
		return arquivos[0];
	}

	@Test
	public void vendaAVistaFechaOPedidoEGeraOReciboEmPdf() throws Exception {
		t = Tablet.start();
		// 2 × 15 = 30 paid with 50: 20 change, and stock goes from 100 to 98.
		Pedido pedido = venda("Produto Normal", "2", "50");

		assertEquals(s(R.string.fechado), pedido.status);
		assertEquals(30.0, pedido.valorTotal, 0.001);
		assertEquals(20.0, pedido.troco, 0.001);
		assertEquals(98, estoque("Produto Normal"), 0);
		assertEquals(1, t.repositorio().listarTodosItensDoPedido(pedido.id).size());
		String recibo = pdf(arquivo(s(R.string.titulo_pedido), pedido.id));
		assertTrue(recibo, recibo.contains("Produto Normal") && recibo.contains("30.00"));
	}

	@Test
	public void orcamentoNaoMexeNoEstoqueESegueEmPdfPorEmail() throws Exception {
		t = Tablet.start();
		t.menu(0);
		t.tap("form_pedido", R.id.btn_add_cliente);
		t.row("lista_cliente", R.id.lista, "Fulano de Tal");
		t.tap("form_pedido", R.id.btn_add_produto);
		item("Produto Normal", "3");
		// Adding an item from menu item 0 saves a quote of 3 × 15 = 45 and leaves stock at 100.
		Pedido orcamento = t.repositorio().ultimoPedidoSalvo();
		assertEquals(s(R.string.orcamento), orcamento.status);
		assertEquals(45.0, orcamento.valorTotal, 0.001);
		assertEquals(100, estoque("Produto Normal"), 0);

		t.tap("form_pedido", R.id.btn_email);
		t.tapDialog(R.id.btn_ok);
		Intent email = shadowOf(t.main).getNextStartedActivity();
		// The started intent wraps the email intent in EXTRA_INTENT.
		Intent envio = email.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("suporte@empresa.example", envio.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(pdf(arquivo(s(R.string.titulo_pedido), orcamento.id)).contains("Produto Normal"));
	}

	/** Chooses Fulano de Tal as the client of the order form. */
	private void fulano() {
		t.tap("form_pedido", R.id.btn_add_cliente);
		t.row("lista_cliente", R.id.lista, "Fulano de Tal");
	}

	@Test
	public void orcamentoConvertidoTiraDoEstoqueEVoltaADevolver() {
		t = Tablet.start();
		t.menu(0);
		fulano();
		t.tap("form_pedido", R.id.btn_add_produto);
		item("Produto Normal", "3");
		// Converting to an order takes the 3 units from stock (97); converting back returns them
		// (100).
		t.tap("form_pedido", R.id.btn_converter_em_pedido);
		assertEquals(97, estoque("Produto Normal"), 0);
		t.tap("form_pedido", R.id.btn_converter_em_orcamento);
		assertEquals(100, estoque("Produto Normal"), 0);
	}

	@Test
	public void vendaQueNaoUsaOCreditoMantemOCredito() {
		t = Tablet.start();
		// The first argument filters by client id, the same filter used for Beltrano below.
		Cliente cliente = t.repositorio().listarTodosClientes("2", null, null, null, null, null, null).get(0);
		cliente.credito = 17.5f;
		t.repositorio().salvarCliente(cliente);
		pagamentoDoFulano();
		t.type("form_pagamento", R.id.pag_avista_valor_pago, "30");
		t.tap("form_pagamento", R.id.btn_pagar);
		// The 30 is paid in cash, so the 17.5 credit stays as it was.
		assertEquals(17.5, t.repositorio().listarTodosClientes("2", null, null, null, null, null, null).get(0).credito, 0.001);
	}

	@Test
	public void itemCanceladoSaiDaContagemDeItens() {
		t = Tablet.start();
		t.tap(R.id.btn_pedido);
		t.tap(R.id.btn_pedido_novo);
		t.tap("form_pedido", R.id.btn_add_produto);
		item("Produto Normal", "1");
		item("Serviço", "1");
		item("Produto Normal", "2");
		// A long press on the Serviço line opens its cancel dialog; the manager password is "adm".
		t.row("form_pedido", R.id.itens_pedido, "Serviço", true);
		t.typeDialog(R.id.senha, "adm");
		t.tapDialog(R.id.motivo_1);
		t.tapDialog(R.id.btn_cancela);
		// Of three lines, two remain after the cancel.
		assertEquals("2", t.<FragmentFormPedido>frag("form_pedido").tvQtdTotal.getText().toString());
	}

	@Test
	public void trocaDevolveUmProdutoLevaOutroEPagaADiferenca() {
		t = Tablet.start();
		t.tap(R.id.btn_produtos);
		t.tap(R.id.btn_produto_troca);
		t.row("lista_cliente", R.id.lista, "Fulano de Tal");
		t.tap("form_pedido", R.id.btn_de);
		item("Produto Normal", "1");
		t.tap("lista_produto", R.id.btn_ok);
		t.tap("form_pedido", R.id.btn_para);
		item("Serviço", "1");
		t.tap("lista_produto", R.id.btn_ok);
		Pedido troca = t.repositorio().ultimoPedidoSalvo();
		// Returns Produto Normal (15) and takes Serviço (30): 30 - 15 = 15 to pay. The returned
		// unit goes back to stock: 101.
		assertEquals(15.0, troca.valorTotal, 0.001);
		assertEquals("15.00", t.<FragmentFormPedido>frag("form_pedido").tvValorTotal.getText().toString());
		assertEquals(101, estoque("Produto Normal"), 0);

		t.tap("form_pedido", R.id.btn_trocar);
		t.tap("form_pagamento", R.id.btn_pagar);
		troca = t.repositorio().getPedido(troca.id);
		assertEquals(15.0, troca.valorPago, 0.001);
		assertEquals(s(R.string.fechado), troca.status);
	}

	@Test
	public void devolucaoRepoeOEstoqueEGeraUmVale() throws Exception {
		t = Tablet.start();
		t.tap(R.id.btn_produtos);
		t.tap(R.id.btn_produto_devolucao);
		t.row("lista_cliente", R.id.lista, "Fulano de Tal");
		t.tap("form_pedido", R.id.btn_add_produto_2);
		item("Produto Normal", "2");
		t.tap("lista_produto", R.id.btn_ok);
		Pedido devolucao = t.repositorio().ultimoPedidoSalvo();
		// Returning 2 × 15 gives -30, and stock rises to 102.
		assertEquals(-30.0, devolucao.valorTotal, 0.001);
		assertEquals("-30.00", t.<FragmentFormPedido>frag("form_pedido").tvValorTotal.getText().toString());
		assertEquals(102, estoque("Produto Normal"), 0);

		t.tap("form_pedido", R.id.btn_devolver);
		t.tapDialog(R.id.btn_ok);
		assertTrue(pdf(arquivo(s(R.string.lbl_vale), devolucao.id)).contains("Produto Normal"));
	}

	@Test
	public void pedidoAbertoEhRetomadoPelaListaDePedidosAbertos() {
		t = Tablet.start();
		t.tap(R.id.btn_pedido);
		t.tap(R.id.btn_pedido_novo);
		t.tap("form_pedido", R.id.btn_add_produto);
		item("Produto Normal", "1");
		t.tap("form_pedido", R.id.btn_voltar);
		Pedido aberto = t.repositorio().ultimoPedidoSalvo();
		assertEquals(s(R.string.aberto), aberto.status);

		t.row("lista_pedido", android.R.id.list, s(R.string.lbl_numero_pedido) + " " + aberto.id);
		t.tap("form_pedido", R.id.btn_add_produto);
		item("Produto Normal", "1");
		t.tap("form_pedido", R.id.btn_pagar);
		// No amount is typed here, yet 30.00 is recorded as paid: 2 × 15.
		t.tap("form_pagamento", R.id.btn_pagar);
		aberto = t.repositorio().getPedido(aberto.id);
		assertEquals(s(R.string.fechado), aberto.status);
		assertEquals(30.0, aberto.valorPago, 0.001);
		assertEquals(98, estoque("Produto Normal"), 0);
	}

	@Test
	public void pedidoPagoCanceladoComASenhaDoGerente() {
		t = Tablet.start();
		// 4 × 15 = 60 paid exactly; stock drops to 96, and the cancel below puts it back to 100.
		Pedido pedido = venda("Produto Normal", "4", "60");
		assertEquals(96, estoque("Produto Normal"), 0);

		t.tap(R.id.btn_pedido);
		t.tap(R.id.btn_pedidos_cancelar);
		t.row("lista_pedido_2", R.id.lv_lista, "#" + pedido.id);
		t.tapDialog(R.id.motivo_1);
		t.typeDialog(R.id.senha, "adm");
		t.tapDialog(R.id.btn_cancela);
		assertEquals(s(R.string.cancelado), t.repositorio().getPedido(pedido.id).status);
		assertEquals(100, estoque("Produto Normal"), 0);
	}

	@Test
	public void pedidoCanceladoSemSenhaCancelaAsParcelas() {
		// With config3 at 0 the cancel below is confirmed without a password being typed.
		t = Tablet.start(c -> c.config3 = 0);
		Pedido pedido = venda("Produto Normal", "2", "30");
		// The instalment belongs to this order, so cancelling the order must cancel it too.
		t.repositorio().salvarParcela(new Parcela(1, pedido.id, 1, Utilidades.getData(), 1, 1, 30f, "2030/01/10",
				s(R.string.parcela_no_prazo), "", ""));

		t.tap(R.id.btn_pedido);
		t.tap(R.id.btn_pedidos_cancelar);
		t.row("lista_pedido_2", R.id.lv_lista, "#" + pedido.id);
		t.tapDialog(R.id.btn_cancela);
		assertEquals(s(R.string.cancelado), t.repositorio().listarTodasParcelasPedido(pedido.id).get(0).status);
	}

	@Test
	public void parcelaPagaECanceladaPelaListaDeParcelamentos() {
		t = Tablet.start();
		RepositorioGeral repositorio = t.repositorio();
		repositorio.salvarParcela(new Parcela(2, 1, 1, Utilidades.getData(), 1, 2, 25f, "2030/01/10",
				s(R.string.parcela_no_prazo), "", ""));
		repositorio.salvarParcela(new Parcela(2, 1, 1, Utilidades.getData(), 2, 2, 25f, "2030/02/10",
				s(R.string.parcela_no_prazo), "", ""));

		t.tap(R.id.btn_clientes);
		t.tap(R.id.btn_parcelamentos);
		t.row("lista_parcelamento", R.id.lista, "10/01/2030");
		t.tapDialog(R.id.parcela_paga);
		t.tapDialog(R.id.btn_salvar);
		t.row("lista_parcelamento", R.id.lista, "10/02/2030");
		t.tapDialog(R.id.btn_excluir);
		List<Parcela> parcelas = t.repositorio().listarTodasParcelas();
		// The first instalment was paid and the second deleted, which leaves it cancelled.
		for (Parcela p : parcelas) assertEquals(s(p.parcela == 1 ? R.string.parcela_paga : R.string.cancelado), p.status);
	}

	@Test
	public void buscaPorTelefoneListaAsParcelasDeCadaClienteQueCasa() {
		t = Tablet.start();
		RepositorioGeral repositorio = t.repositorio();
		for (String fone : new String[] { "(031)912345678", "(031)987654321" }) {
			repositorio.salvarCliente(new Cliente(0, "Cliente " + fone, "", "", "Feminino", "01/01", fone, "", "", "", "", "",
					"", "", "", "", "", "", 0, 0, 0.0f, s(R.string.ativo), "", "", 0.0f));
			repositorio.salvarParcela(new Parcela(repositorio.getUltimoClienteSalvo().id, 1, 1, Utilidades.getData(), 1, 1, 25f,
					"2030/01/10", s(R.string.parcela_no_prazo), "", ""));
		}
		t.tap(R.id.btn_clientes);
		t.tap(R.id.btn_parcelamentos);
		t.tap("lista_parcelamento", R.id.busca_telefone);
		// "0319" is in both numbers once the brackets are dropped, so both clients' instalments
		// are listed.
		t.type("lista_parcelamento", R.id.telefone, "0319");
		assertEquals(2, t.list("lista_parcelamento", R.id.lista).getCount());
	}

	@Test
	public void caixaAbertoSangradoEFechadoPeloMenu() {
		t = Tablet.start(c -> c.config20 = "1");
		assertFalse(t.main.findViewById(R.id.btn_pedido).isEnabled());
		t.menu(1);
		// Typed as cents: "10000" is 100.00, which the register stores with a decimal comma.
		t.type("form_caixa_abertura", R.id.et_valor_abertura, "10000");
		t.tap("form_caixa_abertura", R.id.btn_salvar);
		String[] caixa = t.repositorio().getCaixaAberto(Utilidades.getData(), 1, s(R.string.caixa_aberto));
		assertEquals(100.0, Float.parseFloat(caixa[6].replace(",", ".")), 0.001);
		assertTrue(t.main.findViewById(R.id.btn_pedido).isEnabled());

		venda("Produto Normal", "2", "50");
		t.menu(3);
		// 100 at opening plus the 30 sale shows 130,00.
		assertEquals("130,00", ((TextView) t.tela("form_caixa_sangria").findViewById(R.id.tv_valor_caixa)).getText().toString());
		t.type("form_caixa_sangria", R.id.et_valor_sangria, "5000");
		t.tap("form_caixa_sangria", R.id.btn_salvar);
		assertEquals(50.0, t.repositorio().valorSangrado(Utilidades.getData(), 1, Long.parseLong(caixa[0])), 0.001);

		t.menu(2);
		// 130 minus the 50 withdrawn shows 80,00 at closing.
		assertEquals("80,00", ((TextView) t.tela("form_caixa_fechamento").findViewById(R.id.tv_valor_caixa)).getText().toString());
		t.tap("form_caixa_fechamento", R.id.btn_salvar);
		assertNull(t.repositorio().getCaixaAberto(Utilidades.getData(), 1, s(R.string.caixa_aberto)));
	}

	@Test
	public void semCaixaAbertoFecharESangrarAvisam() {
		t = Tablet.start(c -> c.config20 = "1");
		// Menu items 2 (close) and 3 (withdrawal) each warn when no register is open.
		for (int item : new int[] { 2, 3 }) {
			t.menu(item);
			assertEquals(s(R.string.msg_caixa_nao_aberto), ShadowToast.getTextOfLatestToast());
		}
		assertFalse(t.tela("form_caixa_sangria").findViewById(R.id.btn_salvar).isEnabled());
	}

	/** A new order for Fulano de Tal with 2 Produto Normal (30.00), open in the payment form. */
	private void pagamentoDoFulano() {
		t.tap(R.id.btn_pedido);
		t.tap(R.id.btn_pedido_novo);
		fulano();
		t.tap("form_pedido", R.id.btn_add_produto);
		item("Produto Normal", "2");
		t.tap("form_pedido", R.id.btn_pagar);
	}

	@Test
	public void parceladoSemEditarGuardaOTotalNaParcela() {
		t = Tablet.start();
		pagamentoDoFulano();
		t.pick("form_pagamento", R.id.tipo_pagamento, s(R.string.parcelado));
		t.tap("form_pagamento", R.id.btn_pagar);
		Pedido pedido = t.repositorio().ultimoPedidoSalvo();
		// Paying in instalments without editing them saves one instalment holding the whole 30.
		assertEquals(30.0, t.repositorio().listarTodasParcelasPedido(pedido.id).get(0).valorParcela, 0.001);
	}

	@Test
	public void aVistaComDescontoNaoFechaAbaixoDoTotal() {
		t = Tablet.start();
		pagamentoDoFulano();
		t.pick("form_pagamento", R.id.tipo_pagamento, "À Vista com Desconto");
		// A 5 discount and 25 paid cover the 30; putting the discount back to 0 leaves 25 below
		// 30, so paying is disabled.
		t.type("form_pagamento", R.id.pag_avista_desconto_real, "5");
		t.type("form_pagamento", R.id.pag_avista_desconto_valor_pago, "25");
		t.type("form_pagamento", R.id.pag_avista_desconto_real, "0");
		assertFalse(t.tela("form_pagamento").findViewById(R.id.btn_pagar).isEnabled());
	}

	@Test
	public void clienteEscolhidoNoPagamentoUsaOProprioCredito() {
		t = Tablet.start(c -> c.config18 = "1");
		RepositorioGeral repositorio = t.repositorio();
		repositorio.salvarCliente(new Cliente(0, "Beltrano", "", "", "Masculino", "01/01", "", "", "", "", "", "", "", "", "",
				"", "", "", 0, 0, 0.0f, s(R.string.ativo), "", "", 10.0f));
		long beltrano = repositorio.getUltimoClienteSalvo().id;
		pagamentoDoFulano();
		t.tap("form_pagamento", R.id.btn_cliente);
		t.row("lista_cliente", R.id.lista, "Beltrano");
		t.tap("form_pagamento", R.id.btn_pagar);
		// Beltrano's 10 credit is taken off the 30 total, so 20 is charged and the credit drops to
		// 0.
		assertEquals(20.0, t.repositorio().ultimoPedidoSalvo().valorTotal, 0.001);
		Cliente cliente = t.repositorio().listarTodosClientes(String.valueOf(beltrano), null, null, null, null, null, null).get(0);
		assertEquals(1, cliente.qtdPedidos);
		assertEquals(0.0, cliente.credito, 0.001);
	}

	@Test
	public void entradaDoPreDatadoComDescontoNaoViraTroco() {
		t = Tablet.start();
		pagamentoDoFulano();
		t.pick("form_pagamento", R.id.tipo_pagamento, s(R.string.predatado_desconto));
		t.type("form_pagamento", R.id.pag_predatado_desconto_valor_entrada, "10");
		t.type("form_pagamento", R.id.pag_predatado_desconto_real, "5");
		t.tap("form_pagamento", R.id.btn_pagar);
		// The 10 down payment with a 5 discount is not turned into change.
		assertEquals(0.0, t.repositorio().ultimoPedidoSalvo().troco, 0.001);
	}

	/** A new order with one Produto Normal line; returns its order form. */
	private FragmentFormPedido pedidoComUmItem(String qtd) {
		t.tap(R.id.btn_pedido);
		t.tap(R.id.btn_pedido_novo);
		t.tap("form_pedido", R.id.btn_add_produto);
		item("Produto Normal", qtd);
		return t.frag("form_pedido");
	}

	private View primeiroItem() {
		ListView lv = t.list("form_pedido", R.id.itens_pedido);
		return lv.getAdapter().getView(0, null, lv);
	}

	@Test
	public void novaQuantidadeDoItemTiraDoEstoqueSoADiferenca() {
		t = Tablet.start(c -> c.config13 = "1");
		pedidoComUmItem("2");
		primeiroItem().findViewById(R.id.btn_qtd).performClick();
		t.typeDialog(R.id.qtd, "3");
		t.tapDialog(R.id.btn_ok);
		// Going from 2 to 3 takes one more unit: 100 - 3 = 97.
		assertEquals(97, estoque("Produto Normal"), 0);
	}

	@Test
	public void enterNoPrecoDoItemGravaONovoPreco() {
		t = Tablet.start(c -> c.config6 = 1);
		long id = pedidoComUmItem("1").idPedido;
		EditText preco = (EditText) primeiroItem().findViewById(R.id.edita_valor);
		preco.setText("12.00");
		// Both the down and the up of Enter are sent, and the looper is settled before the saved
		// price is read.
		preco.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		preco.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		t.settle();
		assertEquals(12.0, t.repositorio().listarTodosItensDoPedido(id).get(0).valorUnitario, 0.001);
	}
}
