package com.jaltavel.caixarapido_pro_trial.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.DatePicker;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaltavel.caixarapido_pro_trial.App;
import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.controller.Utilidades;
import com.jaltavel.caixarapido_pro_trial.model.Cliente;
import com.jaltavel.caixarapido_pro_trial.model.ItemPedido;
import com.jaltavel.caixarapido_pro_trial.model.Pedido;
import com.jaltavel.caixarapido_pro_trial.model.Produto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Relatórios do menu principal com vendas de hoje feitas pelo repositório como FormPagamento as grava. */
@RunWith(RobolectricTestRunner.class)
public class RelatoriosTest {

	/**
	 * Each test starts from the seeded database: Produto Normal, Produto Peso and Serviço, and the
	 * clients Anônimo and Fulano de Tal.
	 */
	private Activity main;
	private RepositorioGeral repositorio;

	@Before
	public void setUp() {
		// o relógio do Android começa em 1970 no Robolectric; num aparelho é a data de hoje
		SystemClock.setCurrentTimeMillis(java.time.Instant.now().toEpochMilli());
		main = App.start();
		repositorio = new RepositorioGeral(main);
		App.click(main, R.id.btn_relatorios);
	}

	private Activity abrir(int botao) {
		App.click(main, botao);
		return App.next(main);
	}

	private static String texto(Activity tela, int id) {
		return ((TextView) tela.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the R.id.nome text of every adapter row, in adapter order.
	 */
	private static List<String> linhas(ListActivity lista) {
		List<String> nomes = new ArrayList<>();
		ListAdapter adapter = lista.getListAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			nomes.add(((TextView) adapter.getView(i, null, lista.getListView()).findViewById(R.id.nome)).getText().toString());
		return nomes;
	}

	/**
	 * Saves the product, then reads it back by name so the result carries the id the repository
	 * gave it. Because the lookup is by name, each test product needs its own name.
	 */
	private Produto produto(String nome, String tipo, float precoFinal, float estoque, float estoqueBaixo) {
		repositorio.salvarProduto(new Produto(0, nome, "", 1, "", tipo, tipo, "", 10f, 5f, 0f, 0f, precoFinal, 0f, 10f,
				estoque, estoqueBaixo, "", "", "imei", "conta"));
		return repositorio.getProduto(nome);
	}

	private Cliente cliente(String nome, String sexo, String aniversario) {
		repositorio.salvarCliente(new Cliente(0, nome, "", "", sexo, aniversario, "", "", "", "", "", "", "", "", "", "",
				"", "", 0, 0, 0f, main.getString(R.string.ativo), "imei", "conta", 0f));
		return repositorio.getUltimoClienteSalvo();
	}

	/** Um pedido com um item, gravado como FormPedido/FormPagamento gravam; o cliente soma a compra se fechado. */
	private void pedido(String data, int status, String forma, String motivo, Cliente cliente, Produto produto, double qtd) {
		// The total is a float, as the order stores it: 2 × 15.00 gives 30.00. The order keeps qtd
		// cut to an int (0.75 becomes 0), while the item keeps the full double.
		float total = (float) (produto.precoFinal * qtd);
		String st = main.getString(status);
		repositorio.salvarPedido(new Pedido(data, "10:00", cliente.id, 1, st, forma, main.getString(R.string.a_vista), (int) qtd,
				total, 0, 0, 0, 0, total, 0, motivo, 0, 0, 0, "", "imei", "conta", main.getString(R.string.nao)));
		repositorio.salvarItensPedido(new ItemPedido(repositorio.ultimoPedidoSalvo().id, cliente.id, 1, produto.id,
				produto.nome, produto.tipo, produto.precoFinal, qtd, total, st, motivo, "imei", "conta"));
		// Only closed orders add to the client's counters, and the top-client figures show these
		// sums. Open and cancelled orders leave them at zero.
		if (status == R.string.fechado) {
			cliente.qtdPedidos++;
			cliente.qtdProdutos += qtd;
			cliente.valorTotalCompras += total;
			repositorio.salvarCliente(cliente);
		}
	}

	@Test
	public void estoqueMostraContagensValorEListas() {
		// Caneta has no stock and Lápis is under its low mark of 5. Both are type normal.
		produto("Caneta", main.getString(R.string.normal), 2f, 0, 5);
		produto("Lápis", main.getString(R.string.normal), 4f, 3, 5);

		Activity rel = abrir(R.id.btn_rel_estoque);
		// Five products: the three seeded ones plus these two.
		assertEquals("5", texto(rel, R.id.produtos_total));
		assertEquals("3", texto(rel, R.id.estoque_total));
		assertEquals("3", texto(rel, R.id.estoque_total_baixo));
		assertEquals("3", texto(rel, R.id.estoque_total_zerado));
		// 100 × 15.00 for Produto Normal plus 3 × 4.00 for Lápis gives 1512.00. Caneta, with zero
		// stock, adds nothing.
		assertEquals("1512.00", texto(rel, R.id.estoque_valor));

		App.click(rel, R.id.btn_produtos_total);
		assertEquals(5, linhas((ListActivity) App.next(rel)).size());
		App.click(rel, R.id.btn_estoque_total);
		assertEquals(List.of("(N) Caneta", "(N) Lápis", "(N) Produto Normal"), linhas((ListActivity) App.next(rel)));
		App.click(rel, R.id.btn_estoque_total_baixo);
		assertEquals(List.of("(N) Lápis", "(P) Produto Peso", "(S) Serviço"), linhas((ListActivity) App.next(rel)));
		App.click(rel, R.id.btn_estoque_total_zerado);
		assertEquals(List.of("(N) Caneta", "(P) Produto Peso", "(S) Serviço"), linhas((ListActivity) App.next(rel)));
	}

	/**
	 * Seven orders. Today there are two closed ones: Maria, 2 × Produto Normal = 30.00 in cash,
	 * and Fulano, 2 × Serviço = 60.00 by credit card. There is also one open order for 15.00 and
	 * three cancelled ones, two with reason 1 and one with reason 2. Finally, one closed 15.00
	 * order is dated 15 June of last year.
	 */
	private void vendas() {
		Produto normal = repositorio.getProduto("Produto Normal");
		Produto servico = repositorio.getProduto("Serviço");
		// Client id 1 is Anônimo and id 2 is Fulano de Tal.
		Cliente anonimo = repositorio.listarTodosClientes("1", null, null, null, null, null, null).get(0);
		Cliente fulano = repositorio.listarTodosClientes("2", null, null, null, null, null, null).get(0);
		Cliente maria = cliente("Maria", main.getString(R.string.feminino), "20/07");
		String hoje = Utilidades.getData();
		pedido(hoje, R.string.fechado, main.getString(R.string.lbl_dinheiro), "", maria, normal, 2);
		pedido(hoje, R.string.fechado, main.getString(R.string.lbl_cartao_credito), "", fulano, servico, 2);
		pedido(hoje, R.string.aberto, "", "", anonimo, normal, 1);
		// Last year's date keeps this order out of every current-period figure. The past-period
		// tests pick it up by choosing its month or year.
		pedido("15/06/" + (Integer.parseInt(Utilidades.getAno()) - 1), R.string.fechado,
				main.getString(R.string.lbl_dinheiro), "", fulano, normal, 1);
		pedido(hoje, R.string.cancelado, "", main.getString(R.string.lbl_motivo_1), anonimo, normal, 1);
		pedido(hoje, R.string.cancelado, "", main.getString(R.string.lbl_motivo_1), anonimo, normal, 1);
		pedido(hoje, R.string.cancelado, "", main.getString(R.string.lbl_motivo_2), anonimo, normal, 1);
	}

	/** Escolhe o período no spinner (e o trimestre/semestre atual), resume e devolve as figuras do período. */
	private static String resumir(Activity rel, int periodo) {
		// Uses the current quarter and half, so today's orders fall in every period.
		return resumir(rel, periodo, Integer.parseInt(Utilidades.getTrimestre()), Integer.parseInt(Utilidades.getSemestre()));
	}

	/**
	 * trimestre and semestre are 1-based, while the spinner positions are 0-based.
	 */
	private static String resumir(Activity rel, int periodo, int trimestre, int semestre) {
		((Spinner) rel.findViewById(R.id.filtro)).setSelection(periodo);
		// Selection callbacks run through the main looper. Idle so the screen has reacted to the
		// new filter before the quarter and half spinners are set.
		shadowOf(Looper.getMainLooper()).idle();
		((Spinner) rel.findViewById(R.id.trimestre)).setSelection(trimestre - 1);
		((Spinner) rel.findViewById(R.id.semestre)).setSelection(semestre - 1);
		// Idle again so the quarter and half selections are applied before btn_resumir reads them.
		shadowOf(Looper.getMainLooper()).idle();
		App.click(rel, R.id.btn_resumir);
		String figuras = texto(rel, R.id.total_pedidos_periodo) + " " + texto(rel, R.id.valor_total);
		// Only the closed-orders screen has cost and profit views, so the open-orders result is
		// just count and value.
		if (rel.findViewById(R.id.custo_total_dia) != null)
			figuras += " " + texto(rel, R.id.custo_total_dia) + " " + texto(rel, R.id.lucro_total_dia);
		return figuras;
	}

	@Test
	public void pedidosAbertosPorPeriodo() {
		vendas();
		Activity rel = abrir(R.id.btn_rel_pedidos_abertos);
		// 7 matches every order saved by vendas(), of any status and date.
		assertEquals("7", texto(rel, R.id.total_pedidos));
		for (int id : new int[] { R.id.saldo_dia, R.id.saldo_mes, R.id.saldo_trimestre, R.id.saldo_semestre, R.id.saldo_ano })
			assertEquals("105.00", texto(rel, id));
		for (int periodo = 0; periodo < 5; periodo++)
			assertEquals("periodo " + periodo, "6 105.00", resumir(rel, periodo));
		assertEquals(Utilidades.getAno(), texto(rel, R.id.data_selecionada));
	}

	@Test
	public void pedidosFechadosPorPeriodoComCustoLucroEFormasDePagamento() {
		vendas();
		Activity rel = abrir(R.id.btn_rel_pedidos_fechados);
		assertEquals("3", texto(rel, R.id.total_pedidos));
		int[][] linhas = { { R.id.saldo_dia, R.id.custo_dia, R.id.lucro_dia }, { R.id.saldo_mes, R.id.custo_mes, R.id.lucro_mes },
				{ R.id.saldo_trimestre, R.id.custo_trimestre, R.id.lucro_trimestre },
				{ R.id.saldo_semestre, R.id.custo_semestre, R.id.lucro_semestre }, { R.id.saldo_ano, R.id.custo_ano, R.id.lucro_ano } };
		for (int[] l : linhas)
			assertEquals("90.00 30.00 60.00", texto(rel, l[0]) + " " + texto(rel, l[1]) + " " + texto(rel, l[2]));
		for (int periodo = 0; periodo < 5; periodo++)
			assertEquals("periodo " + periodo, "2 90.00 30.00 60.00", resumir(rel, periodo));

		App.click(rel, R.id.btn_mais_detalhes);
		// Only cash (Maria, 30.00) and credit card (Fulano, 60.00) were used, so the other forms
		// stay at 0.00.
		assertEquals("30.00 0.00 60.00 0.00 0.00 0.00 0.00 0.00", texto(rel, R.id.saldo_dinheiro) + " "
				+ texto(rel, R.id.saldo_cartao_debito) + " " + texto(rel, R.id.saldo_cartao_credito) + " "
				+ texto(rel, R.id.saldo_boleto) + " " + texto(rel, R.id.saldo_cheque) + " "
				+ texto(rel, R.id.saldo_compra_parcelada) + " " + texto(rel, R.id.saldo_vale) + " " + texto(rel, R.id.saldo_outra));
	}

	@Test
	public void pedidosFechadosDeUmPeriodoPassadoTemSeuCustoELucro() {
		vendas();
		Activity rel = abrir(R.id.btn_rel_pedidos_fechados);
		((DatePicker) rel.findViewById(R.id.mes)).updateDate(Integer.parseInt(Utilidades.getAno()) - 1, 5, 15);
		// Month, quarter and half (periods 1 to 3) each hold only last year's order: 15.00, with
		// cost 5.00 and profit 10.00.
		for (int periodo = 1; periodo < 4; periodo++)
			assertEquals("periodo " + periodo, "1 15.00 5.00 10.00", resumir(rel, periodo, 2, 1));
	}

	@Test
	public void pedidosFechadosDoAnoEscolhido() {
		vendas();
		Activity rel = abrir(R.id.btn_rel_pedidos_fechados);
		String ano = String.valueOf(Integer.parseInt(Utilidades.getAno()) - 1);
		((DatePicker) rel.findViewById(R.id.ano)).updateDate(Integer.parseInt(ano), 0, 1);
		// Period 4 takes its year from the R.id.ano picker.
		assertEquals("1 15.00 5.00 10.00", resumir(rel, 4));
		assertEquals(ano, texto(rel, R.id.data_selecionada));
	}

	@Test
	public void pedidosFechadosDoDiaMostradoSemListarComOutroFiltro() {
		vendas();
		Activity rel = abrir(R.id.btn_rel_pedidos_fechados);
		((Spinner) rel.findViewById(R.id.filtro)).setSelection(4);
		shadowOf(Looper.getMainLooper()).idle();
		((DatePicker) rel.findViewById(R.id.ano)).updateDate(Integer.parseInt(Utilidades.getAno()) - 1, 0, 1);
		// The day period ignores the year set under the year filter and still sums today's two
		// closed orders.
		assertEquals("2 90.00 30.00 60.00", resumir(rel, 0));
		// Listing is enabled for the day filter and disabled once the month filter is chosen.
		assertTrue(rel.findViewById(R.id.btn_listar).isEnabled());
		((Spinner) rel.findViewById(R.id.filtro)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(rel.findViewById(R.id.btn_listar).isEnabled());
	}

	@Test
	public void produtosVendidosPorPeriodo() {
		vendas();
		Activity rel = abrir(R.id.btn_rel_produtos);
		Spinner periodo = (Spinner) rel.findViewById(R.id.spn_periodo);
		ListView lista = (ListView) rel.findViewById(R.id.lv_lista);
		// Every current period holds the same sales: 2 Serviço + 2 Produto Normal = 4 units for
		// 90.00. Open, cancelled and last-year orders add nothing.
		for (int p = 0; p < 5; p++) {
			periodo.setSelection(p);
			shadowOf(Looper.getMainLooper()).idle();
			((Spinner) rel.findViewById(R.id.spn_trimestre)).setSelection(Integer.parseInt(Utilidades.getTrimestre()) - 1);
			((Spinner) rel.findViewById(R.id.spn_semestre)).setSelection(Integer.parseInt(Utilidades.getSemestre()) - 1);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("periodo " + p, "4 90.00", texto(rel, R.id.tv_total_produtos_vendidos_qtd) + " "
					+ texto(rel, R.id.tv_total_produtos_vendidos_valor));
			// Serviço (60.00) is listed before Produto Normal (30.00).
			assertEquals("Serviço\n2\n60.00\nProduto Normal\n2\n30.00\n",
					App.texts(lista.getAdapter().getView(0, null, lista)) + App.texts(lista.getAdapter().getView(1, null, lista)));
			assertEquals(2, lista.getAdapter().getCount());
		}
	}

	@Test
	public void produtosVendidosSomamQuantidadeFracionada() {
		vendas();
		// Adds 0.75 of Produto Peso. The total of 4.75 shows the report adds item quantities, not
		// the order's int count, which holds 0.
		pedido(Utilidades.getData(), R.string.fechado, main.getString(R.string.lbl_dinheiro), "",
				repositorio.listarTodosClientes("1", null, null, null, null, null, null).get(0), repositorio.getProduto("Produto Peso"), 0.75);
		assertEquals("4.75", texto(abrir(R.id.btn_rel_produtos), R.id.tv_total_produtos_vendidos_qtd));
	}

	@Test
	public void pedidosCanceladosPorMotivo() {
		vendas();
		Activity rel = abrir(R.id.btn_rel_pedidos_cancelados);
		// Three cancelled orders: two with reason 1 and one with reason 2.
		assertEquals("3 2 1", texto(rel, R.id.tv_total_pedidos) + " " + texto(rel, R.id.tv_motivo_1) + " "
				+ texto(rel, R.id.tv_motivo_2));
	}

	@Test
	public void clientesTotaisTop10EAniversariantes() {
		vendas();
		Activity rel = abrir(R.id.btn_rel_clientes);
		// Anônimo is left out of the client total. Fulano counts as a man with a January birthday
		// and Maria as a woman born in July, which leaves August empty.
		assertEquals("2 1 1 1 1 0", texto(rel, R.id.clientes_total) + " " + texto(rel, R.id.clientes_total_homens) + " "
				+ texto(rel, R.id.clientes_total_mulheres) + " " + texto(rel, R.id.rel_clientes_janeiro) + " "
				+ texto(rel, R.id.rel_clientes_julho) + " " + texto(rel, R.id.rel_clientes_agosto));
		// Fulano's 75.00 is today's 60.00 plus last year's 15.00. Anônimo's open and cancelled
		// orders add nothing.
		assertEquals("Fulano de Tal 75.00 Maria 30.00 Anônimo 0.00", texto(rel, R.id.cliente_top_1_nome) + " "
				+ texto(rel, R.id.cliente_top_1_valor) + " " + texto(rel, R.id.cliente_top_2_nome) + " "
				+ texto(rel, R.id.cliente_top_2_valor) + " " + texto(rel, R.id.cliente_top_3_nome) + " "
				+ texto(rel, R.id.cliente_top_3_valor));

		App.click(rel, R.id.btn_clientes_total);
		assertEquals(List.of("Fulano de Tal", "Maria"), linhas((ListActivity) App.next(rel)));
		App.click(rel, R.id.btn_clientes_mulheres);
		assertEquals(List.of("Maria"), linhas((ListActivity) App.next(rel)));
		App.click(rel, R.id.btn_clientes_aniversariantes_julho);
		assertEquals(List.of("Maria"), linhas((ListActivity) App.next(rel)));
		// A month with no birthdays has its list button disabled.
		assertFalse(rel.findViewById(R.id.btn_clientes_aniversariantes_agosto).isEnabled());
	}
}
