package com.jaltavel.caixarapido_pro_trial.view;

import static com.jaltavel.caixarapido_pro_trial.view.Vendas.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltavel.caixarapido_pro_trial.App;
import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.model.Pedido;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** A quote, sent by e-mail as PDF and converted into an order. */
@RunWith(RobolectricTestRunner.class)
public class OrcamentoTest {

	@Test
	public void orcamentoEnviadoComoPdfEConvertidoEmPedido() throws Exception {
		Activity main = App.start();
		RepositorioGeral repositorio = new RepositorioGeral(main);
		shadowOf(main).clickMenuItem(0);
		FormPedido form = abre(main, FormPedido.class);
		assertEquals(main.getString(R.string.titulo_orcamento), ((TextView) form.findViewById(R.id.titulo)).getText().toString());
		assertFalse(form.findViewById(R.id.btn_add_produto).isEnabled());

		escolheCliente(form, "Fulano de Tal");
		adicionaItens(form, "Produto Normal", "2", "Produto Peso", "0,500");
		long id = numero(form);
		assertEquals("42,50", total(form));
		assertEquals(main.getString(R.string.orcamento), repositorio.getPedido(id).status);
		assertEquals(100, repositorio.getProduto("Produto Normal").estoque, 0.001);
		assertEquals(2000, repositorio.getProduto("Produto Peso").estoque, 0.001);
		assertEquals(View.INVISIBLE, form.findViewById(R.id.btn_pagar).getVisibility());

		clica(form, R.id.btn_email);
		escreve(dialogo(), R.id.observacoes, "Válido por 10 dias");
		clica(dialogo(), R.id.btn_ok);
		Intent seletor = shadowOf(form).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, seletor.getAction());
		Intent email = seletor.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("suporte@empresa.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		Uri anexo = email.getParcelableExtra(Intent.EXTRA_STREAM);
		File pdf = new File(anexo.getPath());
		assertTrue(anexo.toString(), pdf.isFile());
		String texto = texto(pdf);
		assertTrue(texto, texto.contains(main.getString(R.string.titulo_orcamento) + " " + id));
		assertTrue(texto, texto.contains("Produto Normal 15.00 2.0 30.00"));
		assertTrue(texto, texto.contains("Produto Peso 25.00 0.500 12.50"));
		assertTrue(texto, texto.contains("Total do pedido: 42.50"));
		assertTrue(texto, texto.contains("Válido por 10 dias"));

		clica(form, R.id.btn_converter_em_pedido);
		assertEquals(main.getString(R.string.titulo_pedido_edicao), ((TextView) form.findViewById(R.id.titulo)).getText().toString());
		Pedido pedido = repositorio.getPedido(id);
		assertEquals(main.getString(R.string.aberto), pedido.status);
		assertEquals(42.5f, pedido.valorTotal, 0.001);
		form.onBackPressed();
		pedidos(main, R.id.btn_pedidos_abertos);
		ListaPedidos abertos = abre(main, ListaPedidos.class);
		tocaLinha(abertos, android.R.id.list, (Pedido p) -> p.id == id);
		assertEquals(View.VISIBLE, abre(abertos, FormPedido.class).findViewById(R.id.btn_pagar).getVisibility());
	}

	@Test
	public void converterTiraOsItensDoEstoqueEVoltarAOrcamentoDevolve() {
		Activity main = App.start();
		RepositorioGeral repositorio = new RepositorioGeral(main);
		shadowOf(main).clickMenuItem(0);
		FormPedido form = abre(main, FormPedido.class);
		escolheCliente(form, "Fulano de Tal");
		adicionaItens(form, "Produto Normal", "2", "Produto Peso", "0,500");

		clica(form, R.id.btn_converter_em_pedido);
		assertEquals(98, repositorio.getProduto("Produto Normal").estoque, 0.001);
		assertEquals(1999.5, repositorio.getProduto("Produto Peso").estoque, 0.001);
		clica(form, R.id.btn_converter_em_orcamento);
		assertEquals(100, repositorio.getProduto("Produto Normal").estoque, 0.001);
		assertEquals(2000, repositorio.getProduto("Produto Peso").estoque, 0.001);
	}

	/** A paid order, opened from the client's history, is e-mailed under the order subject, not the exchange one. */
	@Test
	public void pedidoFechadoSegueComOAssuntoDePedido() {
		Activity main = App.start();
		FormPedido form = novoPedido(main);
		long id = numero(form);
		pagaAVista(form);
		App.click(main, R.id.btn_clientes);
		App.click(main, R.id.btn_cliente_listar);
		Activity lista = App.next(main);
		ListView clientes = (ListView) lista.findViewById(R.id.lista);
		clientes.getOnItemLongClickListener().onItemLongClick(clientes, null, 0, 0);
		Activity historico = App.next(lista);
		tocaLinha(historico, R.id.lista, (Pedido p) -> p.id == id);
		FormPedido visto = abre(historico, FormPedido.class);
		clica(visto, R.id.btn_email);
		clica(dialogo(), R.id.btn_ok);
		Intent email = shadowOf(visto).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(main.getString(R.string.titulo_pedido), email.getStringExtra(Intent.EXTRA_SUBJECT));
	}
}
