package com.jaltavel.caixarapido_pro_trial.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltavel.caixarapido_pro_trial.App;
import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.controller.Utilidades;
import com.jaltavel.caixarapido_pro_trial.model.Configuracao;
import com.jaltavel.caixarapido_pro_trial.model.Pedido;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The cash register (setting 20 on): open, withdraw, close, from the main screen's menu Caixa. */
@RunWith(RobolectricTestRunner.class)
public class CaixaTest {

	private MainActivityAdministrativa main;
	private RepositorioGeral repositorio;

	@Before
	public void caixaLigado() {
		FormLogin login = App.login();
		repositorio = new RepositorioGeral(login);
		Configuracao config = repositorio.getConfiguracao();
		// Setting 20 is saved before tapping Logar so the main screen opens with the cash register
		// on.
		config.config20 = "1";
		repositorio.salvarConfiguracao(config);
		login.findViewById(R.id.btn_logar).performClick();
		main = (MainActivityAdministrativa) App.next(login);
	}

	/**
	 * Returns null when the menu item started no screen, as when a register is already open.
	 */
	private Activity menu(int id) {
		main.onMenuItemSelected(0, new RoboMenuItem(id));
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(main).peekNextStartedActivity() == null ? null : App.next(main);
	}

	/**
	 * Records a cash sale worth pago - troco; venda(30, 5) takes in 25.
	 */
	private void venda(float pago, float troco) {
		repositorio.salvarPedido(new Pedido(Utilidades.getData(), Utilidades.getHora(), 1, main.idUsuario,
				main.getString(R.string.fechado), "Dinheiro", "À Vista", 1, pago - troco, 0, 0, 0, 0, pago, troco, "", 0,
				0, 0, "", "", "", main.getString(R.string.nao)));
	}

	/**
	 * Menu 1 is the opening screen; returns today's open register for this user.
	 */
	private String[] abreCaixa(String valor) {
		Activity abertura = menu(1);
		((EditText) abertura.findViewById(R.id.et_valor_abertura)).setText(valor);
		App.click(abertura, R.id.btn_salvar);
		return repositorio.getCaixaAberto(Utilidades.getData(), main.idUsuario, main.getString(R.string.caixa_aberto));
	}

	@Test
	public void abreSangraEFechaOCaixa() {
		assertFalse(main.findViewById(R.id.btn_pedido).isEnabled());
		String[] caixa = abreCaixa("5000");
		assertEquals(main.getString(R.string.msg_caixa_aberto), ShadowToast.getTextOfLatestToast());
		assertNotNull(caixa);
		// Digits are read as cents: "5000" opens with 50,00.
		assertEquals(50f, Float.parseFloat(caixa[6].replace(",", ".")), 0.001);
		// onResume rechecks the register, enabling btn_pedido only while one is open.
		main.onResume();
		assertTrue(main.findViewById(R.id.btn_pedido).isEnabled());

		venda(30, 5);
		Activity sangria = menu(3);
		// 75,00 = 50 opening + 25 from the sale.
		assertEquals("75,00", ((TextView) sangria.findViewById(R.id.tv_valor_caixa)).getText().toString());
		((EditText) sangria.findViewById(R.id.et_valor_sangria)).setText("1000");
		App.click(sangria, R.id.btn_salvar);
		assertEquals(main.getString(R.string.msg_caixa_sangria_feita), ShadowToast.getTextOfLatestToast());
		// "1000" withdraws 10,00.
		assertEquals(10f, repositorio.valorSangrado(Utilidades.getData(), main.idUsuario, Long.parseLong(caixa[0])), 0.001);

		Activity fechamento = menu(2);
		// 65,00 = 75 - 10.
		assertEquals("65,00", ((TextView) fechamento.findViewById(R.id.tv_valor_caixa)).getText().toString());
		App.click(fechamento, R.id.btn_salvar);
		assertEquals(main.getString(R.string.msg_caixa_fechado), ShadowToast.getTextOfLatestToast());
		List<String[]> caixas = repositorio.listarCaixa(null, null, null, main.getString(R.string.caixa_fechado));
		assertEquals(1, caixas.size());
		assertEquals(65f, Float.parseFloat(caixas.get(0)[6]), 0.001);
		// 15 equals both 65 - 50 and 25 - 10, so this value alone does not tell those two apart.
		assertEquals(15f, Float.parseFloat(caixas.get(0)[7]), 0.001);
		List<Pedido> pedidos = repositorio.listarTodosPedidos(null, null, null, null, null, null, null, null, null, null);
		// Closing marks the last order as belonging to a closed register.
		assertEquals(main.getString(R.string.sim), pedidos.get(pedidos.size() - 1).caixaFechado);
		main.onResume();
		assertFalse(main.findViewById(R.id.btn_pedido).isEnabled());
	}

	@Test
	public void segundaAberturaESangriaAcimaDoCaixaSaoRecusadas() {
		String[] caixa = abreCaixa("2000");
		assertNull(menu(1));
		assertEquals(main.getString(R.string.msg_caixa_aberto_ja), ShadowToast.getTextOfLatestToast());
		assertEquals(1, repositorio.listarCaixa(null, null, null, null).size());

		Activity sangria = menu(3);
		EditText etSangria = (EditText) sangria.findViewById(R.id.et_valor_sangria);
		etSangria.setText("2500");
		// 25,00 is more than the 20,00 in the register, so the field resets to 0,00 and saving
		// withdraws nothing.
		assertEquals("0,00", etSangria.getText().toString());
		App.click(sangria, R.id.btn_salvar);
		assertEquals(0f, repositorio.valorSangrado(Utilidades.getData(), main.idUsuario, Long.parseLong(caixa[0])), 0.001);
	}

	@Test
	public void semCaixaAbertoPedidoFicaDesligadoEFecharAvisa() {
		assertFalse(main.findViewById(R.id.btn_pedido).isEnabled());
		// Without an open register the main screen warns on login and keeps Pedido off.
		assertEquals(main.getString(R.string.msg_caixa_nao_aberto), ShadowToast.getTextOfLatestToast());

		Activity fechamento = menu(2);
		assertEquals(main.getString(R.string.msg_caixa_nao_aberto), ShadowToast.getTextOfLatestToast());
		// The closing screen opens with Salvar disabled; tapping it anyway creates no register.
		assertFalse(fechamento.findViewById(R.id.btn_salvar).isEnabled());
		App.click(fechamento, R.id.btn_salvar);
		assertEquals(0, repositorio.listarCaixa(null, null, null, null).size());
	}

	@Test
	public void valorApagadoVoltaAZeroNaAberturaENaSangria() {
		Activity abertura = menu(1);
		EditText etAbertura = (EditText) abertura.findViewById(R.id.et_valor_abertura);
		etAbertura.setText("");
		assertEquals("0,00", etAbertura.getText().toString());
		etAbertura.setText("5000");
		App.click(abertura, R.id.btn_salvar);

		EditText etSangria = (EditText) menu(3).findViewById(R.id.et_valor_sangria);
		etSangria.setText("");
		assertEquals("0,00", etSangria.getText().toString());
	}
}
