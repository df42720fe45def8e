package com.jaltavel.caixarapido_pro_trial.view;

import static com.jaltavel.caixarapido_pro_trial.view.Vendas.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.jaltavel.caixarapido_pro_trial.App;
import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.model.ItemPedido;
import com.jaltavel.caixarapido_pro_trial.model.Parcela;
import com.jaltavel.caixarapido_pro_trial.model.Pedido;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Cancelling an order item, an open order or quote, and a paid order. */
@RunWith(RobolectricTestRunner.class)
public class CancelamentoTest {

	private Activity main;
	private RepositorioGeral repositorio;
	private String cancelado;

	@Before
	public void setUp() {
		main = App.start();
		repositorio = new RepositorioGeral(main);
		cancelado = main.getString(R.string.cancelado);
	}

	/** Long press on the order's first item row: its cancellation dialog. */
	private Dialog pressionaPrimeiroItem(FormPedido form) {
		ListView lv = (ListView) form.findViewById(R.id.itens_pedido);
		View linha = lv.getAdapter().getView(0, null, lv);
		// Calls the list's long-click listener directly with row 0, a freshly built row view and
		// its adapter id.
		lv.getOnItemLongClickListener().onItemLongClick(lv, linha, 0, lv.getAdapter().getItemId(0));
		idle();
		return dialogo();
	}

	private Dialog menuCancelar(FormPedido form, int titulo) {
		// Options menu item 0 is the cancel action; its title says whether the screen holds an
		// order or a quote.
		assertEquals(main.getString(titulo), shadowOf(form).getOptionsMenu().findItem(0).getTitle().toString());
		shadowOf(form).clickMenuItem(0);
		idle();
		return dialogo();
	}

	@Test
	public void cancelaItemComSenhaDoGerenteEMotivo() {
		FormPedido form = novoPedido(main);
		long id = numero(form);
		confirmaCancelamento(pressionaPrimeiroItem(form), SENHA_GERENTE);

		ItemPedido item = repositorio.listarTodosItensDoPedido(id).get(0);
		assertEquals("Produto Normal", item.nomeProduto);
		assertEquals(cancelado, item.status);
		assertEquals(main.getString(R.string.msg_item_pedido_cancelado), ShadowToast.getTextOfLatestToast());
		assertFalse(item.motivoCancelamento.isEmpty());
		// Stock returns to 100; it is 97 while the item stands, so the first item holds 3 units.
		assertEquals(100, repositorio.getProduto("Produto Normal").estoque, 0.001);
		// Only the cancelled item leaves the total: 37,50 remains on screen and in the order.
		assertEquals("37,50", total(form));
		assertEquals(37.5f, repositorio.getPedido(id).valorTotal, 0.001);
	}

	@Test
	public void senhaErradaNaoCancelaItem() {
		FormPedido form = novoPedido(main);
		Dialog d = pressionaPrimeiroItem(form);
		confirmaCancelamento(d, "errada");

		assertEquals(main.getString(R.string.msg_erro_senha), ShadowToast.getTextOfLatestToast());
		assertTrue(d.isShowing());
		// A wrong password keeps the dialog open with its cancel button disabled and leaves the
		// item status empty.
		assertFalse(d.findViewById(R.id.btn_cancela).isEnabled());
		assertEquals("", repositorio.listarTodosItensDoPedido(numero(form)).get(0).status);
		assertEquals(97, repositorio.getProduto("Produto Normal").estoque, 0.001);
	}

	@Test
	public void motivoMarcadoDeNovoAposSenhaErradaFicaNoItem() {
		FormPedido form = novoPedido(main);
		Dialog d = pressionaPrimeiroItem(form);
		confirmaCancelamento(d, "errada");
		confirmaCancelamento(d, SENHA_GERENTE);

		ItemPedido item = repositorio.listarTodosItensDoPedido(numero(form)).get(0);
		assertEquals(cancelado, item.status);
		// The reason picked again after the wrong password is the one stored.
		assertEquals(main.getString(R.string.lbl_motivo_1), item.motivoCancelamento);
	}

	@Test
	public void cancelaPedidoAbertoPeloMenuComSenha() {
		FormPedido form = novoPedido(main);
		long id = numero(form);
		confirmaCancelamento(menuCancelar(form, R.string.menu_cancelar_pedido), SENHA_GERENTE);

		assertTrue(form.isFinishing());
		assertEquals(cancelado, repositorio.getPedido(id).status);
		for (ItemPedido item : repositorio.listarTodosItensDoPedido(id)) assertEquals(cancelado, item.status);
		// Cancelling the whole order returns every item's stock, including 2000 for the weighed
		// product.
		assertEquals(100, repositorio.getProduto("Produto Normal").estoque, 0.001);
		assertEquals(2000, repositorio.getProduto("Produto Peso").estoque, 0.001);
	}

	@Test
	public void cancelaOrcamentoPeloMenuSemSenhaComConfiguracao3Desligada() {
		configura(main, "3", "0");
		shadowOf(main).clickMenuItem(0);
		FormPedido form = abre(main, FormPedido.class);
		escolheCliente(form, "Fulano de Tal");
		adicionaItens(form, "Produto Normal", "2");
		long id = numero(form);
		Dialog d = menuCancelar(form, R.string.menu_cancelar_orcamento);
		// With setting 3 off the password row is hidden, so confirming passes no password.
		assertEquals(View.GONE, d.findViewById(R.id.ll_config_2).getVisibility());
		confirmaCancelamento(d, null);

		assertTrue(form.isFinishing());
		assertEquals(cancelado, repositorio.getPedido(id).status);
		assertEquals(100, repositorio.getProduto("Produto Normal").estoque, 0.001);
	}

	/** A paid order, by 2 instalments. */
	private long pedidoPagoParcelado() {
		FormPedido form = novoPedido(main);
		long id = numero(form);
		clica(form, R.id.btn_pagar);
		FormPagamento pagamento = abre(form, FormPagamento.class);
		parcelado(pagamento, "2");
		volta(pagamento);
		// Paying in 2 instalments stores 2 instalment rows.
		assertEquals(2, repositorio.listarTodasParcelasPedido(id).size());
		return id;
	}

	private ListaPedidos2 buscaPedidoPago(String numero) {
		pedidos(main, R.id.btn_pedidos_cancelar);
		ListaPedidos2 lista = abre(main, ListaPedidos2.class);
		escreve(lista, R.id.et_busca, numero);
		clica(lista, R.id.ibtn_procurar);
		return lista;
	}

	@Test
	public void cancelaPedidoPagoPelaBuscaDoNumeroComSenha() {
		long id = pedidoPagoParcelado();
		ListaPedidos2 lista = buscaPedidoPago(String.valueOf(id));
		assertEquals(1, ((ListView) lista.findViewById(R.id.lv_lista)).getAdapter().getCount());
		tocaLinha(lista, R.id.lv_lista, (Pedido p) -> p.id == id);
		confirmaCancelamento(dialogo(), SENHA_GERENTE);

		assertTrue(lista.isFinishing());
		Pedido pedido = repositorio.getPedido(id);
		assertEquals(cancelado, pedido.status);
		assertFalse(pedido.motivoCancelamento.isEmpty());
		// Cancelling a paid order also cancels every one of its instalments.
		for (Parcela parcela : repositorio.listarTodasParcelasPedido(id)) assertEquals(cancelado, parcela.status);
		assertEquals(100, repositorio.getProduto("Produto Normal").estoque, 0.001);
		assertEquals(2000, repositorio.getProduto("Produto Peso").estoque, 0.001);
	}

	@Test
	public void cancelaPedidoPagoSemSenhaCancelaAsParcelasComConfiguracao3Desligada() {
		configura(main, "3", "0");
		long id = pedidoPagoParcelado();
		tocaLinha(buscaPedidoPago(String.valueOf(id)), R.id.lv_lista, (Pedido p) -> p.id == id);
		confirmaCancelamento(dialogo(), null);

		assertEquals(cancelado, repositorio.getPedido(id).status);
		for (Parcela parcela : repositorio.listarTodasParcelasPedido(id)) assertEquals(cancelado, parcela.status);
	}

	@Test
	public void numeroDesconhecidoERecusado() {
		long id = pedidoPagoParcelado();
		// id + 100 matches no order: the list stays empty, a toast warns, and the real order stays
		// closed.
		ListaPedidos2 lista = buscaPedidoPago(String.valueOf(id + 100));
		assertEquals(0, ((ListView) lista.findViewById(R.id.lv_lista)).getAdapter().getCount());
		assertEquals(main.getString(R.string.msg_pedido_inexistente), ShadowToast.getTextOfLatestToast());
		assertEquals(main.getString(R.string.fechado), repositorio.getPedido(id).status);
	}

	/** Recreated, e.g. by a rotation, the order screen keeps its order and still cancels an item. */
	@Test
	public void telaRecriadaCancelaItemDoMesmoPedido() {
		FormPedido form = novoPedido(main);
		long id = numero(form);
		// Reads the ActivityController from a Robolectric-internal field by reflection; a
		// Robolectric upgrade that renames that field breaks this line.
		ActivityController<FormPedido> tela = ReflectionHelpers.getField(shadowOf(form), "controller");
		form = tela.recreate().get();
		// The recreated screen must still show the same order number before an item is cancelled.
		assertEquals(id, numero(form));
		confirmaCancelamento(pressionaPrimeiroItem(form), SENHA_GERENTE);
		assertEquals(cancelado, repositorio.listarTodosItensDoPedido(id).get(0).status);
	}
}
