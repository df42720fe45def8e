package com.jaltavel.caixarapido_pro_trial.view;

import static com.jaltavel.caixarapido_pro_trial.view.Vendas.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaltavel.caixarapido_pro_trial.App;
import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.controller.Utilidades;
import com.jaltavel.caixarapido_pro_trial.model.Cliente;
import com.jaltavel.caixarapido_pro_trial.model.ItemPedido;
import com.jaltavel.caixarapido_pro_trial.model.Parcela;
import com.jaltavel.caixarapido_pro_trial.model.Pedido;
import com.jaltavel.caixarapido_pro_trial.model.Produto;
import com.jaltavel.caixarapido_pro_trial.model.Usuario;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** A sale from Pedido → Novo to the closed order and its PDF receipt; open orders. */
@RunWith(RobolectricTestRunner.class)
public class VendaTest {

	private Activity main;
	private RepositorioGeral repositorio;

	/**
	 * Sets main and repositorio for the test, then builds novoPedido's order: 3 × 15,00 + 1,500 ×
	 * 25,00 = 82,50.
	 */
	private FormPedido pedidoComItens() {
		main = App.start();
		repositorio = new RepositorioGeral(main);
		return novoPedido(main);
	}

	private FormPagamento pagar(FormPedido form) {
		clica(form, R.id.btn_pagar);
		return abre(form, FormPagamento.class);
	}

	/**
	 * Filters clients by the id as text; get(0) throws IndexOutOfBoundsException when no client
	 * has that id.
	 */
	private Cliente cliente(long id) {
		return repositorio.listarTodosClientes(String.valueOf(id), null, null, null, null, null, null).get(0);
	}

	@Test
	public void vendaAVistaComTrocoFechaPedidoBaixaEstoqueEGravaPdf() throws Exception {
		FormPedido form = pedidoComItens();
		long id = numero(form);
		assertEquals("Fulano de Tal", ((TextView) form.findViewById(R.id.cliente)).getText().toString());
		assertEquals("2", ((TextView) form.findViewById(R.id.qtd_total)).getText().toString());
		// The screen total uses a decimal comma, while the change field and the PDF below use a
		// point.
		assertEquals("82,50", total(form));

		FormPagamento pagamento = pagar(form);
		escreve(pagamento, R.id.pag_avista_valor_pago, "100.00");
		// 100.00 − 82.50 = 17.50, shown as soon as the amount is typed, before Pagar.
		assertEquals("17.50", ((TextView) pagamento.findViewById(R.id.troco)).getText().toString());
		clica(pagamento, R.id.btn_pagar);
		// FormPedido finishes only once volta hands it FormPagamento's result.
		volta(pagamento);
		assertTrue(form.isFinishing());

		Pedido pedido = repositorio.getPedido(id);
		assertEquals(main.getString(R.string.fechado), pedido.status);
		assertEquals(82.5f, pedido.valorTotal, 0.001);
		assertEquals(17.5f, pedido.troco, 0.001);
		// Each stock drops by exactly the quantity sold, 3 and 1.5, and the weighed product keeps
		// its fraction.
		assertEquals(97, repositorio.getProduto("Produto Normal").estoque, 0.001);
		assertEquals(1998.5, repositorio.getProduto("Produto Peso").estoque, 0.001);
		Cliente fulano = cliente(pedido.idCliente);
		assertEquals("Fulano de Tal", fulano.nome);
		assertEquals(1, fulano.qtdPedidos);
		assertEquals(2, fulano.qtdProdutos);
		assertEquals(82.5f, fulano.valorTotalCompras, 0.001);

		String texto = texto(pdf(main.getString(R.string.titulo_pedido), id));
		assertTrue(texto, texto.contains("Pedido " + id));
		// Weighed quantities print with three decimals (1.500), whole-unit ones with one (3.0).
		assertTrue(texto, texto.contains("Produto Normal 15.00 3.0 45.00"));
		assertTrue(texto, texto.contains("Produto Peso 25.00 1.500 37.50"));
		assertTrue(texto, texto.contains("Total do pedido: 82.50"));
		assertTrue(texto, texto.contains("Valor pago: 100.00"));
		assertTrue(texto, texto.contains("Troco: 17.50"));
	}

	@Test
	public void precoDe13e90FicaNoItemSemPerderCentavo() {
		main = App.start();
		repositorio = new RepositorioGeral(main);
		Produto normal = repositorio.getProduto("Produto Normal");
		// 13.9 has no exact float, yet the item must keep 13.9f and store 3 × 13.9 as exactly
		// 41.7f (delta 0), so no cent is lost to rounding.
		normal.precoFinal = 13.9f;
		repositorio.salvarProduto(normal);
		pedidos(main, R.id.btn_pedido_novo);
		FormPedido form = abre(main, FormPedido.class);
		adicionaItens(form, "Produto Normal", "3");

		ItemPedido item = repositorio.listarTodosItensDoPedido(numero(form)).get(0);
		assertEquals(13.9f, item.valorUnitario, 0);
		assertEquals(41.7f, item.valorTotal, 0);
		assertEquals("41,70", total(form));
	}

	@Test
	public void servicoSemEstoqueVendeMaisDeUmaUnidade() {
		main = App.start();
		pedidos(main, R.id.btn_pedido_novo);
		FormPedido form = abre(main, FormPedido.class);
		// Serviço has no stock, so a quantity of 2 passes the stock check; 2 × 30,00 = 60,00.
		adicionaItens(form, "Serviço", "2");
		assertEquals("60,00", total(form));
	}

	@Test
	public void quantidadeAcimaDoEstoqueERecusada() {
		main = App.start();
		pedidos(main, R.id.btn_pedido_novo);
		FormPedido form = abre(main, FormPedido.class);
		clica(form, R.id.btn_add_produto);
		Dialog d = tocaProduto(abre(form, ListaProdutos2.class), "Produto Normal");

		// Produto Normal has 100 in stock: 101 disables OK and shows the insufficient-stock toast,
		// and 100 enables it again.
		escreve(d, R.id.qtd, "101");
		assertFalse(d.findViewById(R.id.btn_ok).isEnabled());
		assertEquals(main.getString(R.string.msg_estoque_insuficiente), ShadowToast.getTextOfLatestToast());
		escreve(d, R.id.qtd, "100");
		assertTrue(d.findViewById(R.id.btn_ok).isEnabled());
	}

	@Test
	public void parceladoMensalComConfiguracao10Ligada() {
		FormPedido form = pedidoComItens();
		long id = numero(form);
		parcelado(pagar(form), "3");

		Pedido pedido = repositorio.getPedido(id);
		assertEquals(main.getString(R.string.fechado), pedido.status);
		assertEquals(main.getString(R.string.parcelado), pedido.tipoPagamento);
		List<Parcela> parcelas = repositorio.listarTodasParcelasPedido(id);
		// Reversed so index i holds instalment i + 1, as the parcela assertion below checks.
		Collections.reverse(parcelas);
		assertEquals(3, parcelas.size());
		for (int i = 0; i < 3; i++) {
			// Instalment i + 1 falls due i + 1 months from today, and 82,50 / 3 = 27,50 each.
			// Date.setMonth rolls an overflowing day into the following month, so the expected
			// date follows that rule.
			Date mes = new Date();
			mes.setMonth(mes.getMonth() + i + 1);
			assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(mes), parcelas.get(i).vencimento);
			assertEquals(27.5f, parcelas.get(i).valorParcela, 0.001);
			assertEquals(i + 1, parcelas.get(i).parcela);
		}
	}

	@Test
	public void parceladoPorIntervaloDeDiasComConfiguracao10Desligada() {
		FormPedido form = pedidoComItens();
		// With setting 10 off, paying asks for a day interval instead of monthly dates, and
		// FormPagamento stays open until that dialog is answered.
		configura(form, "10", "0");
		long id = numero(form);
		FormPagamento pagamento = pagar(form);
		parcelado(pagamento, "2");

		Dialog dias = dialogo();
		assertTrue(dias.isShowing());
		assertFalse(pagamento.isFinishing());
		escreve(dias, R.id.qtd, "10");
		clica(dias, R.id.btn_ok);
		volta(pagamento);
		assertTrue(form.isFinishing());

		assertEquals(main.getString(R.string.fechado), repositorio.getPedido(id).status);
		List<Parcela> parcelas = repositorio.listarTodasParcelasPedido(id);
		Collections.reverse(parcelas);
		assertEquals(2, parcelas.size());
		DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy/MM/dd");
		// An interval of 10 puts the due dates at 10 and 20 days from today; 82,50 / 2 = 41,25.
		assertEquals(LocalDate.now().plusDays(10).format(f), parcelas.get(0).vencimento);
		assertEquals(LocalDate.now().plusDays(20).format(f), parcelas.get(1).vencimento);
		assertEquals(41.25f, parcelas.get(1).valorParcela, 0.001);
	}

	@Test
	public void trocoViraCreditoDoClienteComConfiguracao17Ligada() {
		FormPedido form = pedidoComItens();
		configura(form, "17", "1");
		long id = numero(form);
		FormPagamento pagamento = pagar(form);
		escreve(pagamento, R.id.pag_avista_valor_pago, "100.00");
		clica(pagamento, R.id.btn_pagar);
		// With setting 17 on, a dialog asks whether to keep the change. Answering yes moves 17,50
		// to the client's credit and leaves the order's troco at 0.
		clica(dialogo(), R.id.btn_sim);
		volta(pagamento);

		Pedido pedido = repositorio.getPedido(id);
		assertEquals(main.getString(R.string.fechado), pedido.status);
		assertEquals(0f, pedido.troco, 0.001);
		assertEquals(17.5f, cliente(pedido.idCliente).credito, 0.001);
	}

	@Test
	public void vendaQueNaoUsaOCreditoMantemOCreditoComConfiguracao18Desligada() {
		FormPedido form = pedidoComItens();
		// Client 2 is Fulano de Tal, the client novoPedido chooses.
		Cliente fulano = cliente(2);
		fulano.credito = 17.5f;
		repositorio.salvarCliente(fulano);
		// The amount paid is exactly the total, so no change is added and the stored credit must
		// stay as it was.
		pagaAVista(form);
		assertEquals(17.5f, cliente(2).credito, 0.001);
	}

	@Test
	public void pedidoAbertoContinuaPelaListaDePedidosAbertos() {
		FormPedido form = pedidoComItens();
		long id = numero(form);
		// Going back leaves the order saved and open (aberto).
		form.onBackPressed();
		assertTrue(form.isFinishing());
		assertEquals(main.getString(R.string.aberto), repositorio.getPedido(id).status);

		pedidos(main, R.id.btn_pedidos_abertos);
		ListaPedidos lista = abre(main, ListaPedidos.class);
		tocaLinha(lista, android.R.id.list, (Pedido p) -> p.id == id);
		FormPedido continua = abre(lista, FormPedido.class);
		assertEquals(id, numero(continua));
		assertEquals("Fulano de Tal", ((TextView) continua.findViewById(R.id.cliente)).getText().toString());
		assertEquals("82,50", total(continua));
		// 82,50 + 15,00 = 97,50, and stock ends at 100 − 3 − 1 = 96.
		adicionaItens(continua, "Produto Normal", "1");
		assertEquals("97,50", total(continua));
		pagaAVista(continua);
		volta(continua);

		// Closing the order removes it from the open list, which held only this order.
		assertEquals(0, lista.getListAdapter().getCount());
		assertEquals(main.getString(R.string.fechado), repositorio.getPedido(id).status);
		assertEquals(96, repositorio.getProduto("Produto Normal").estoque, 0.001);
	}

	@Test
	public void operadorVendePelaSuaTela() {
		FormLogin login = App.login();
		repositorio = new RepositorioGeral(login);
		// The password is stored as the hex SHA-1 of "op", the text typed at login below.
		repositorio.salvarUsuario(new Usuario("Operador", login.getString(R.string.operador), "op",
				Utilidades.stringHexa(Utilidades.gerarHash("op", "SHA-1")), "", ""));
		escreve(login, R.id.nome_usuario, "op");
		escreve(login, R.id.senha, "op");
		clica(login, R.id.btn_logar);
		main = abre(login, MainActivityOperacional.class);

		// The operator's main screen has btn_pedido_novo directly, with no Pedido section to open
		// first.
		clica(main, R.id.btn_pedido_novo);
		FormPedido form = abre(main, FormPedido.class);
		adicionaItens(form, "Produto Normal", "2");
		long id = numero(form);
		pagaAVista(form);

		Pedido pedido = repositorio.getPedido(id);
		assertEquals(main.getString(R.string.fechado), pedido.status);
		// 2 × 15,00 = 30,00, and the order records the logged-in operator as idUsuario.
		assertEquals(30f, pedido.valorTotal, 0.001);
		assertEquals("Operador", repositorio.listarTodosUsuarios(String.valueOf(pedido.idUsuario), null, null, null, null).get(0).nome);
		assertEquals(98, repositorio.getProduto("Produto Normal").estoque, 0.001);
	}

	/**
	 * Selects a payment type by spinner position. idle lets the selection show that type's fields
	 * before anything is written to them.
	 */
	private void tipo(FormPagamento pagamento, int posicao) {
		((Spinner) pagamento.findViewById(R.id.tipo_pagamento)).setSelection(posicao);
		idle();
	}

	@Test
	public void aVistaComDescontoNaoFechaAbaixoDoTotal() {
		FormPagamento pagamento = pagar(pedidoComItens());
		View pagar = pagamento.findViewById(R.id.btn_pagar);
		tipo(pagamento, 1);
		// Position 1, cash with discount: 82,50 − 10,00 = 72,50 owed, so paying 72,50 enables
		// Pagar.
		escreve(pagamento, R.id.pag_avista_desconto_real, "10.00");
		escreve(pagamento, R.id.pag_avista_desconto_valor_pago, "72.50");
		assertTrue(pagar.isEnabled());
		// A 5,00 discount leaves 77,50 owed, which is more than the 72,50 paid.
		escreve(pagamento, R.id.pag_avista_desconto_real, "5.00");
		assertFalse(pagar.isEnabled());
		escreve(pagamento, R.id.pag_avista_desconto_real, "10.00");
		// 50,00 paid is below the 72,50 owed.
		escreve(pagamento, R.id.pag_avista_desconto_valor_pago, "50.00");
		assertFalse(pagar.isEnabled());
	}

	@Test
	public void parcelasComJurosDescontamAEntrada() {
		FormPedido form = pedidoComItens();
		long id = numero(form);
		FormPagamento pagamento = pagar(form);
		tipo(pagamento, 3);
		// Position 3, instalments with interest: (82,50 − 22,50) / 2 = 30,00 per instalment with
		// the values entered.
		escreve(pagamento, R.id.pag_parcelado_juros_valor_entrada, "22.50");
		escreve(pagamento, R.id.pag_parcelado_juros_qtd_parcelas, "2");
		clica(pagamento, R.id.btn_pagar);
		assertEquals(30f, repositorio.listarTodasParcelasPedido(id).get(0).valorParcela, 0.001);
	}

	@Test
	public void parceladoSemEditarGuardaOTotalNaParcela() {
		FormPedido form = pedidoComItens();
		long id = numero(form);
		FormPagamento pagamento = pagar(form);
		// Position 2 with no field edited: the first instalment holds the whole 82,50.
		tipo(pagamento, 2);
		clica(pagamento, R.id.btn_pagar);
		assertEquals(82.5f, repositorio.listarTodasParcelasPedido(id).get(0).valorParcela, 0.001);
	}

	@Test
	public void entradaDoPreDatadoComDescontoNaoViraTroco() {
		FormPedido form = pedidoComItens();
		long id = numero(form);
		FormPagamento pagamento = pagar(form);
		// Position 7, post-dated with discount: an entry of 40,00 with a 10,00 discount must not
		// come back as change.
		tipo(pagamento, 7);
		escreve(pagamento, R.id.pag_predatado_desconto_valor_entrada, "40.00");
		escreve(pagamento, R.id.pag_predatado_desconto_real, "10.00");
		clica(pagamento, R.id.btn_pagar);
		assertEquals(0f, repositorio.getPedido(id).troco, 0.001);
	}

	@Test
	public void clienteEscolhidoNoPagamentoLevaACompra() {
		main = App.start();
		repositorio = new RepositorioGeral(main);
		pedidos(main, R.id.btn_pedido_novo);
		FormPedido form = abre(main, FormPedido.class);
		adicionaItens(form, "Produto Normal", "2");
		FormPagamento pagamento = pagar(form);
		// The client is chosen only in FormPagamento, yet its purchase count and its total (2 ×
		// 15,00 = 30,00) must still be updated.
		clica(pagamento, R.id.btn_cliente);
		ListaClientes2 clientes = abre(pagamento, ListaClientes2.class);
		tocaLinha(clientes, R.id.lista, (Cliente c) -> c.nome.equals("Fulano de Tal"));
		volta(clientes);
		clica(pagamento, R.id.btn_pagar);
		assertEquals(1, cliente(2).qtdPedidos);
		assertEquals(30f, cliente(2).valorTotalCompras, 0.001);
	}
}
