package com.jaltavel.caixarapido_pro_trial.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.Utilidades;
import com.jaltavel.caixarapido_pro_trial.model.Configuracao;
import com.jaltavel.caixarapido_pro_trial.model.Parcela;
import com.jaltavel.caixarapido_pro_trial.model.Pedido;
import com.jaltavel.caixarapido_pro_trial.model.Usuario;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The operator's main fragment screen, opened by the login of a user with the operator profile. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+xlarge")
public class TabletOperadorTest {

	private Tablet t;
	private long idOperador;

	@Before
	public void setUp() {
		t = Tablet.login(r -> {
			r.salvarUsuario(new Usuario("Bia Operadora", "operador", "bia",
					Utilidades.stringHexa(Utilidades.gerarHash("123", "SHA-1")), "", ""));
			r.salvarParcela(new Parcela(2, 1, 1, Utilidades.getData(), 1, 1, 25f, "2030/01/10", "No prazo", "", ""));
		}, "bia", "123");
		assertTrue(t.main instanceof MainFragmentOperacional);
		assertEquals("Bia Operadora", ((TextView) t.main.findViewById(R.id.usuario)).getText().toString());
		idOperador = t.repositorio().listarTodosUsuarios(null, null, null, "bia", null).get(0).id;
	}

	@Test
	public void operadorConsultaEstoqueClientesEParcelasSemEditar() {
		t.tap(R.id.btn_estoque);
		t.tap(R.id.btn_estoque_listar);
		t.row("lista_estoque", android.R.id.list, "Produto Normal");
		assertNull(t.main.getFragmentManager().findFragmentByTag("form_estoque"));

		t.tap(R.id.btn_clientes);
		t.tap(R.id.btn_cliente_listar);
		t.row("lista_cliente", R.id.lista, "Fulano de Tal");
		assertEquals(View.GONE, t.tela("form_cliente").findViewById(R.id.ll_cliente_creditos).getVisibility());

		t.tap(R.id.btn_parcelamentos);
		Dialog antes = ShadowDialog.getLatestDialog();
		t.row("lista_parcelamento", R.id.lista, "10/01/2030");
		assertTrue(ShadowDialog.getLatestDialog() == antes);
	}

	@Test
	public void operadorVendeERetomaUmPedidoAberto() {
		t.tap(R.id.btn_pedido_novo);
		t.tap("form_pedido", R.id.btn_add_produto);
		t.row("lista_produto", R.id.lista, "Produto Normal");
		t.typeDialog(R.id.qtd, "2");
		t.tapDialog(R.id.btn_ok);
		t.tap("form_pedido", R.id.btn_voltar);
		Pedido pedido = t.repositorio().ultimoPedidoSalvo();
		assertEquals(t.main.getString(R.string.aberto), pedido.status);
		assertEquals(idOperador, pedido.idUsuario);

		t.tap(R.id.btn_parcelamentos);
		t.tap(R.id.btn_pedidos_abertos);
		t.row("lista_pedido", android.R.id.list, t.main.getString(R.string.lbl_numero_pedido) + " " + pedido.id);
		t.tap("form_pedido", R.id.btn_pagar);
		t.type("form_pagamento", R.id.pag_avista_valor_pago, "40");
		t.tap("form_pagamento", R.id.btn_pagar);
		pedido = t.repositorio().getPedido(pedido.id);
		assertEquals(t.main.getString(R.string.fechado), pedido.status);
		assertEquals(10.0, pedido.troco, 0.001);
		assertEquals(98, t.repositorio().getProduto("Produto Normal").estoque, 0);
	}

	@Test
	public void operadorAbreOCaixaPeloMenuELiberaONovoPedido() {
		t = Tablet.login(r -> {
			Configuracao config = r.getConfiguracao();
			config.config20 = "1";
			r.salvarConfiguracao(config);
		}, "bia", "123");
		assertFalse(t.main.findViewById(R.id.btn_pedido_novo).isEnabled());
		t.menu(1);
		t.type("form_caixa_abertura", R.id.et_valor_abertura, "7550");
		t.tap("form_caixa_abertura", R.id.btn_salvar);
		assertNotNull(t.repositorio().getCaixaAberto(Utilidades.getData(), idOperador, t.main.getString(R.string.caixa_aberto)));
		assertTrue(t.main.findViewById(R.id.btn_pedido_novo).isEnabled());
	}

	@Test
	public void operadorApagaOValorDaAberturaEDaSangria() {
		t = Tablet.login(r -> {
			Configuracao config = r.getConfiguracao();
			config.config20 = "1";
			r.salvarConfiguracao(config);
		}, "bia", "123");
		t.menu(1);
		t.type("form_caixa_abertura", R.id.et_valor_abertura, "");
		assertEquals("0,00", ((TextView) t.tela("form_caixa_abertura").findViewById(R.id.et_valor_abertura)).getText().toString());
		t.type("form_caixa_abertura", R.id.et_valor_abertura, "7550");
		t.tap("form_caixa_abertura", R.id.btn_salvar);

		t.menu(3);
		t.type("form_caixa_sangria", R.id.et_valor_sangria, "");
		assertEquals("0,00", ((TextView) t.tela("form_caixa_sangria").findViewById(R.id.et_valor_sangria)).getText().toString());
	}

	/** Recreated, e.g. by a rotation, while the order's date picker is open, the screen keeps the picker. */
	@Test
	public void seletorDeDataSobreviveARecriacaoDaTela() {
		Configuracao config = t.repositorio().getConfiguracao();
		config.config7 = 1;
		t.repositorio().salvarConfiguracao(config);
		t.tap(R.id.btn_pedido_novo);
		t.tap("form_pedido", R.id.btn_data_altera);
		ActivityController<Activity> tela = ReflectionHelpers.getField(shadowOf(t.main), "controller");
		Activity recriada = tela.recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		((DatePickerDialog.OnDateSetListener) recriada.getFragmentManager().findFragmentByTag("datePicker"))
				.onDateSet(null, 2026, 0, 5);
		assertEquals("05/01/2026", ((Button) recriada.getFragmentManager().findFragmentByTag("form_pedido").getView()
				.findViewById(R.id.btn_data_altera)).getText().toString());
	}
}
