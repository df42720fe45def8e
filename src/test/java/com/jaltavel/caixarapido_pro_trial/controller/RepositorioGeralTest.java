package com.jaltavel.caixarapido_pro_trial.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.model.BancoDados;
import com.jaltavel.caixarapido_pro_trial.model.Cliente;
import com.jaltavel.caixarapido_pro_trial.model.Configuracao;
import com.jaltavel.caixarapido_pro_trial.model.ItemPedido;
import com.jaltavel.caixarapido_pro_trial.model.Pedido;
import com.jaltavel.caixarapido_pro_trial.model.Produto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The data layer's jobs, through RepositorioGeral as the screens call it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt")
public class RepositorioGeralTest {

	private Context context;
	private RepositorioGeral repositorio;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// Cleared so the repository opens this test's database rather than reusing a handle from
		// an earlier test.
		RepositorioGeral.bd = null;
		new BancoDados(context);
		repositorio = new RepositorioGeral(context);
		repositorio.salvarConfiguracao(new Configuracao(0, "Caixa", 1, 1, 1, "pt", 0, 0, 0, 0, 1, "0", "0", "0",
				"0", "0", "imei", "conta@exemplo", "0", "0", "0", "0", "0"));
		// Built again after the configuration row exists; the tests use this instance.
		repositorio = new RepositorioGeral(context);
	}

	private Cliente cliente(String nome, String celular) {
		return new Cliente(0, nome, "", "", "Masculino", "01/01", celular, "", "", "", "", "", "", "", "", "", "", "",
				0, 0, 0.0f, context.getString(R.string.ativo), "imei", "conta@exemplo", 0.0f);
	}

	private Produto produto(String nome, String tipo, float estoque) {
		return new Produto(0, nome, "", 123, "", tipo, tipo, "", 10.0f, 5.0f, 0.0f, 0.0f, 15.0f, 0.0f, 10.0f,
				estoque, 1, "", "", "imei", "conta@exemplo");
	}

	private long pedido(String data, String status, float total) {
		repositorio.salvarPedido(new Pedido(data, "10:00", 1, 1, status, "Dinheiro", "À Vista", 1, total, 0, 0, 0,
				0, total, 0, "", 0, 0, 0, "", "imei", "conta@exemplo", "0"));
		List<Pedido> pedidos = repositorio.listarTodosPedidos(null, null, null, null, null, null, null, null, null, null);
		// Assumes the unfiltered list comes back in insertion order, so the last entry is the
		// order just saved.
		return pedidos.get(pedidos.size() - 1).id;
	}

	@Test
	public void salvaEListaCliente() {
		repositorio.salvarCliente(cliente("Maria Souza", "(011)912345678"));

		String ativo = context.getString(R.string.ativo);
		// Part of a name matches: "Maria" finds "Maria Souza". The phone is stored with its mask
		// characters.
		List<Cliente> porNome = repositorio.listarTodosClientes(null, "Maria", null, null, null, null, ativo);
		assertEquals(1, porNome.size());
		assertEquals("(011)912345678", porNome.get(0).foneMovel);
		assertEquals(0, repositorio.listarTodosClientes(null, "Joana", null, null, null, null, ativo).size());
	}

	@Test
	public void itemDePedidoRetiraEDevolveEstoqueSoDeProdutoComEstoque() {
		repositorio.salvarProduto(produto("Caneta", context.getString(R.string.normal), 10));
		repositorio.salvarProduto(produto("Conserto", context.getString(R.string.servico), 0));
		Produto caneta = repositorio.getProduto("Caneta");
		Produto conserto = repositorio.getProduto("Conserto");

		// Only the normal product's stock moves: 10 - 3 = 7, then 7 + 2 = 9. The service stays at
		// 0.
		repositorio.retiraProduto(caneta.id, 3);
		repositorio.retiraProduto(conserto.id, 3);
		assertEquals(7.0, repositorio.getProduto(caneta.id).estoque, 0.001);
		assertEquals(0.0, repositorio.getProduto(conserto.id).estoque, 0.001);

		repositorio.devolveProduto(caneta.id, 2);
		assertEquals(9.0, repositorio.getProduto(caneta.id).estoque, 0.001);
	}

	@Test
	public void pedidoComItensETotaisDoDia() {
		String fechado = context.getString(R.string.fechado);
		long id = pedido(Utilidades.getData(), fechado, 10.75f);
		pedido(Utilidades.getData(), fechado, 5.50f);
		pedido(Utilidades.getData(), context.getString(R.string.cancelado), 100f);
		// Excluded by its date; the cancelled order above is excluded by its status.
		pedido("01/01/2000", fechado, 7f);
		repositorio.salvarItensPedido(new ItemPedido(id, 1, 1, 1, "Caneta", "Normal", 10.75f, 1, 10.75f, fechado,
				"", "imei", "conta@exemplo"));

		// 10.75 + 5.50 = 16.25 over today's two closed orders.
		assertEquals(16.25f, repositorio.valorTotalPedidos(Utilidades.getData(), null, null, null, null, fechado), 0.001);
		assertEquals(2, repositorio.qtdTotalPedidos(Utilidades.getData(), null, null, null, null, fechado));
		assertEquals(1, repositorio.listarTodosItensPedido().size());
	}

	@Test
	public void abreEFechaCaixa() {
		String aberto = context.getString(R.string.caixa_aberto);
		assertNull(repositorio.getCaixaAberto(Utilidades.getData(), 1, aberto));

		// Opening returns the id that getCaixaAberto reports as its first element. Closing updates
		// one row and leaves no open register.
		long id = repositorio.abrirCaixa(Utilidades.getData(), Utilidades.getHora(), 1, 50f, "imei", "conta@exemplo");
		String[] caixa = repositorio.getCaixaAberto(Utilidades.getData(), 1, aberto);
		assertNotNull(caixa);
		assertEquals(String.valueOf(id), caixa[0]);

		assertEquals(1, repositorio.fecharCaixa(String.valueOf(id), Utilidades.getData(), Utilidades.getHora(), 80f, 0f,
				"imei", "conta@exemplo"));
		assertNull(repositorio.getCaixaAberto(Utilidades.getData(), 1, aberto));
	}

	/** Orders are written as dd/MM/yyyy; each period filter must pick exactly the orders of its period. */
	@Test
	public void filtrosDePeriodoCasamComDatasDdMmAaaa() {
		String fechado = context.getString(R.string.fechado);
		String ano = Utilidades.getAno();
		int mes = Integer.parseInt(Utilidades.getMes().substring(0, 2));
		// a month of the same semester but of the other quarter, and a month of the other semester
		String outroTrimestreMes = Utilidades.padOrdem((mes - 1) % 6 < 3 ? mes + 3 : mes - 3);
		// Six months on, wrapped into 1–12: 2 gives 8, 8 gives 2, 12 gives 6.
		String outroSemestreMes = Utilidades.padOrdem((mes + 5) % 12 + 1);
		pedido(Utilidades.getData(), fechado, 1f);
		pedido("15/" + outroTrimestreMes + "/" + ano, fechado, 10f);
		pedido("15/" + outroSemestreMes + "/" + ano, fechado, 100f);
		// The same month of last year, which matches no period filter of this year.
		pedido("15/" + Utilidades.padOrdem(mes) + "/" + (Integer.parseInt(ano) - 1), fechado, 1000f);
		pedido(Utilidades.getData(), context.getString(R.string.cancelado), 10000f);

		// The day, month and quarter filters see only today's order. The semester adds the other
		// quarter's order, and the year also adds the other semester's.
		assertArrayEquals(new String[] { "1", "1", "1", "2", "3" }, new String[] {
				String.valueOf(repositorio.qtdTotalPedidos(Utilidades.getData(), null, null, null, null, fechado)),
				String.valueOf(repositorio.qtdTotalPedidos(null, Utilidades.getMes(), null, null, null, fechado)),
				String.valueOf(repositorio.qtdTotalPedidos(null, null, Utilidades.getTrimestre(), null, null, fechado)),
				String.valueOf(repositorio.qtdTotalPedidos(null, null, null, Utilidades.getSemestre(), null, fechado)),
				String.valueOf(repositorio.qtdTotalPedidos(null, null, null, null, ano, fechado)) });
		// 1 + 10 + 100; last year's 1000 and the cancelled 10000 stay out.
		assertEquals(111f, repositorio.valorTotalPedidos(null, null, null, null, ano, fechado), 0.001);
	}
}
