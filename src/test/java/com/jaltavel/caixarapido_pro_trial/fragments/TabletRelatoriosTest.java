package com.jaltavel.caixarapido_pro_trial.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.controller.Utilidades;
import com.jaltavel.caixarapido_pro_trial.model.ItemPedido;
import com.jaltavel.caixarapido_pro_trial.model.Pedido;
import com.jaltavel.caixarapido_pro_trial.model.Produto;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Reports, Excel, backup, settings and about on an extra-large screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+xlarge")
public class TabletRelatoriosTest {

	private Tablet t;
	private RepositorioGeral repositorio;

	@Before
	public void setUp() {
		t = Tablet.start();
		repositorio = t.repositorio();
	}

	private String s(int id) {
		return t.main.getString(id);
	}

	private String text(String tag, int id) {
		return ((TextView) t.tela(tag).findViewById(id)).getText().toString();
	}

	private long pedido(String status, String produto, float qtd) {
		return pedido(Utilidades.getData(), status, produto, qtd);
	}

	/** An order of that day with one item of the product, as the sales screens leave it. */
	private long pedido(String data, String status, String produto, float qtd) {
		Produto p = repositorio.getProduto(produto);
		repositorio.salvarPedido(new Pedido(data, "10:00", 1, 1, status, s(R.string.lbl_dinheiro),
				s(R.string.a_vista), 1, p.precoFinal * qtd, 0, 0, 0, 0, p.precoFinal * qtd, 0, "", 0, 0, 0, "", "", "",
				s(R.string.nao)));
		long id = repositorio.ultimoPedidoSalvo().id;
		repositorio.salvarItensPedido(new ItemPedido(id, 1, 1, p.id, p.nome, p.tipo, p.precoFinal, qtd,
				p.precoFinal * qtd, "", "", "", ""));
		return id;
	}

	/** Picks today's date in the day picker of a report. */
	private void hoje(String tag) {
		// getData() is day/month/year; DatePicker months are zero-based, hence the -1.
		String[] d = Utilidades.getData().split("/");
		((DatePicker) t.tela(tag).findViewById(R.id.dia)).updateDate(Integer.parseInt(d[2]), Integer.parseInt(d[1]) - 1,
				Integer.parseInt(d[0]));
		t.settle();
	}

	/** Waits (bounded) for a background job that reports back on the main thread. */
	private void espera(String tag, int id, String esperado) throws InterruptedException {
		// Polls up to 500 × 10 ms = 5 s, settling the main looper each time so the job's posted
		// result lands.
		for (int i = 0; i < 500 && !text(tag, id).equals(esperado); i++) {
			Thread.sleep(10);
			t.settle();
		}
		assertEquals(esperado, text(tag, id));
	}

	@Test
	public void relatorioDeEstoqueAbreAListaDeCadaTotal() {
		Produto normal = repositorio.getProduto("Produto Normal");
		normal.estoque = 0;
		repositorio.salvarProduto(normal);
		t.tap(R.id.btn_relatorios);
		t.tap(R.id.btn_rel_estoque);
		String zerados = text("rel_estoque", R.id.estoque_total_zerado);
		t.tap("rel_estoque", R.id.btn_estoque_total_zerado);
		// The count the report shows must equal the rows of the list it opens.
		assertEquals(Integer.parseInt(zerados), t.list("lista_estoque", android.R.id.list).getCount());
		assertTrue(t.rows("lista_estoque", android.R.id.list).contains("Produto Normal"));
	}

	@Test
	public void relatorioDeClientesListaOsAniversariantesDoMes() {
		t.tap(R.id.btn_relatorios);
		t.tap(R.id.btn_rel_clientes);
		assertEquals("1", text("rel_clientes", R.id.rel_clientes_janeiro));
		t.tap("rel_clientes", R.id.btn_clientes_aniversariantes_janeiro);
		assertEquals(1, t.list("lista_clientes", android.R.id.list).getCount());
		assertTrue(t.rows("lista_clientes", android.R.id.list).contains("Fulano de Tal"));
	}

	private String outroDiaDoMes() {
		// A day of the current month other than today: the 2nd when today is the 1st, otherwise
		// the 1st.
		return (Utilidades.getData().startsWith("01") ? "02/" : "01/") + Utilidades.getMes();
	}

	@Test
	public void relatorioDePedidosAbertosDoDiaEDoMes() {
		long aberto = pedido(s(R.string.aberto), "Produto Normal", 3);
		pedido(outroDiaDoMes(), s(R.string.aberto), "Serviço", 1);
		t.tap(R.id.btn_relatorios);
		t.tap(R.id.btn_rel_pedidos_abertos);
		// Today: 3 × 15 = 45. The month adds 1 × 30 for Serviço on the other day: 75.
		assertEquals("45.00", text("rel_pedidos_abertos", R.id.saldo_dia));
		assertEquals("75.00", text("rel_pedidos_abertos", R.id.saldo_mes));
		hoje("rel_pedidos_abertos");
		t.tap("rel_pedidos_abertos", R.id.btn_resumir);
		assertEquals("1", text("rel_pedidos_abertos", R.id.total_pedidos_periodo));
		assertEquals("45.00", text("rel_pedidos_abertos", R.id.valor_total));
		t.tap("rel_pedidos_abertos", R.id.btn_listar);
		assertTrue(t.rows("lista_pedidos", android.R.id.list).contains(s(R.string.lbl_numero_pedido) + " " + aberto));
	}

	@Test
	public void relatorioDePedidosFechadosComCustoELucroSoDosFechados() {
		long fechado = pedido(s(R.string.fechado), "Produto Normal", 2);
		pedido(s(R.string.cancelado), "Produto Normal", 5);
		pedido(outroDiaDoMes(), s(R.string.fechado), "Serviço", 1);
		t.tap(R.id.btn_relatorios);
		t.tap(R.id.btn_rel_pedidos_fechados);
		// Only the closed order counts today (2 × 15 = 30); the cancelled 5 units are left out.
		// The month adds Serviço's 30: 60.
		assertEquals("30.00", text("rel_pedidos_fechados", R.id.saldo_dia));
		assertEquals("60.00", text("rel_pedidos_fechados", R.id.saldo_mes));
		// A cost of 10 for 2 units leaves 30 - 10 = 20 profit.
		assertEquals("10.00", text("rel_pedidos_fechados", R.id.custo_dia));
		assertEquals("20.00", text("rel_pedidos_fechados", R.id.lucro_dia));
		hoje("rel_pedidos_fechados");
		t.tap("rel_pedidos_fechados", R.id.btn_resumir);
		assertEquals("30.00", text("rel_pedidos_fechados", R.id.valor_total));
		t.tap("rel_pedidos_fechados", R.id.btn_listar);
		assertTrue(t.rows("lista_pedidos", android.R.id.list).contains(s(R.string.lbl_numero_pedido) + " " + fechado));
	}

	@Test
	public void relatorioDePedidosFechadosDoAnoListaOsPedidosDoAno() {
		long fechado = pedido(s(R.string.fechado), "Produto Normal", 2);
		t.tap(R.id.btn_relatorios);
		t.tap(R.id.btn_rel_pedidos_fechados);
		hoje("rel_pedidos_fechados");
		t.pick("rel_pedidos_fechados", R.id.filtro, s(R.string.lbl_ano));
		t.tap("rel_pedidos_fechados", R.id.btn_resumir);
		t.tap("rel_pedidos_fechados", R.id.btn_listar);
		assertTrue(t.rows("lista_pedidos", android.R.id.list).contains(s(R.string.lbl_numero_pedido) + " " + fechado));
	}

	@Test
	public void relatorioDePedidosFechadosResumeODiaMostradoENaoListaComOutroFiltro() {
		pedido(s(R.string.fechado), "Produto Normal", 2);
		t.tap(R.id.btn_relatorios);
		t.tap(R.id.btn_rel_pedidos_fechados);
		hoje("rel_pedidos_fechados");
		t.pick("rel_pedidos_fechados", R.id.filtro, s(R.string.lbl_ano));
		((DatePicker) t.tela("rel_pedidos_fechados").findViewById(R.id.ano))
				.updateDate(Integer.parseInt(Utilidades.getAno()) - 1, 0, 1);
		t.pick("rel_pedidos_fechados", R.id.filtro, s(R.string.lbl_dia));
		t.tap("rel_pedidos_fechados", R.id.btn_resumir);
		assertEquals("30.00", text("rel_pedidos_fechados", R.id.valor_total));
		t.pick("rel_pedidos_fechados", R.id.filtro, s(R.string.lbl_mes));
		// After switching filters without summarising again, listing stays disabled.
		assertFalse(t.tela("rel_pedidos_fechados").findViewById(R.id.btn_listar).isEnabled());
	}

	@Test
	public void relatorioDeProdutosVendidosNoDiaENoMes() {
		pedido(s(R.string.fechado), "Produto Normal", 2);
		pedido(s(R.string.fechado), "Produto Peso", 0.75f);
		pedido(outroDiaDoMes(), s(R.string.fechado), "Serviço", 1);
		t.tap(R.id.btn_relatorios);
		t.tap(R.id.btn_rel_produtos_vendidos);
		// Quantity 2 + 0.75 = 2.75; value 30 + 0.75 × 25 = 48.75. Serviço, sold on another day, is
		// left out.
		assertEquals("2.75", text("rel_produtos_vendidos", R.id.tv_total_produtos_vendidos_qtd));
		assertEquals("48.75", text("rel_produtos_vendidos", R.id.tv_total_produtos_vendidos_valor));
		assertFalse(t.rows("rel_produtos_vendidos", R.id.lv_lista).contains("Serviço"));

		t.pick("rel_produtos_vendidos", R.id.spn_periodo, s(R.string.lbl_mes));
		// The month adds Serviço's 1 × 30: 3.75 and 78.75.
		assertEquals("3.75", text("rel_produtos_vendidos", R.id.tv_total_produtos_vendidos_qtd));
		assertEquals("78.75", text("rel_produtos_vendidos", R.id.tv_total_produtos_vendidos_valor));
		String linhas = t.rows("rel_produtos_vendidos", R.id.lv_lista);
		assertTrue(linhas, linhas.contains("Produto Normal") && linhas.contains("Serviço"));
	}

	private static List<String> nomes(Sheet aba) {
		List<String> nomes = new ArrayList<>();
		// Row 0 is the header; column 1 holds the name.
		for (Row r : aba) if (r.getRowNum() > 0) nomes.add(r.getCell(1).getStringCellValue());
		return nomes;
	}

	@Test
	public void exportaParaExcel() throws Exception {
		t.tap(R.id.btn_relatorios);
		t.tap(R.id.btn_rel_exportar_excel);
		t.tap("rel_exportar_excel", R.id.btn_exportar);
		espera("rel_exportar_excel", R.id.status, s(R.string.lbl_exportacao_ok));
		File xls = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
				"CaixaRapidoPRO/" + s(R.string.app_pasta) + ".xls");
		try (HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(xls))) {
			assertTrue(nomes(wb.getSheetAt(0)).contains("Fulano de Tal"));
			assertTrue(nomes(wb.getSheetAt(1)).contains("Produto Normal"));
		}
	}

	@Test
	public void importaDoExcelEditado() throws Exception {
		t.tap(R.id.btn_relatorios);
		t.tap(R.id.btn_rel_importar_excel);
		t.tap("rel_importar_excel", R.id.btn_exportar);
		espera("rel_importar_excel", R.id.status_exportar, s(R.string.lbl_exportacao_ok));
		File xls = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
				"CaixaRapidoPRO/" + s(R.string.arquivo_para_importar) + ".xls");
		// The workbook is read into memory when opened, so the same file can be overwritten below
		// before it is imported.
		try (HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(xls))) {
			Sheet produtos = wb.getSheetAt(1);
			for (Row r : produtos) {
				// Column 14 is the stock the import reads back, checked below as 77.
				if (r.getRowNum() > 0 && r.getCell(1).getStringCellValue().equals("Produto Normal")) r.getCell(14).setCellValue(77);
			}
			try (FileOutputStream out = new FileOutputStream(xls)) { wb.write(out); }
		}
		t.tap("rel_importar_excel", R.id.btn_importar);
		espera("rel_importar_excel", R.id.status_importar, s(R.string.lbl_importacao_ok));
		assertEquals(77, repositorio.getProduto("Produto Normal").estoque, 0);
	}

	@Test
	public void modeloParaImportarLiberaImportarAoTerminarSemRepetirNaTela() throws Exception {
		t.tap(R.id.btn_relatorios);
		t.tap(R.id.btn_rel_importar_excel);
		View tela = t.tela("rel_importar_excel");
		// Clicked on the view directly, so the import button can be checked before the export
		// finishes.
		tela.findViewById(R.id.btn_exportar).performClick();
		assertFalse(tela.findViewById(R.id.btn_importar).isEnabled());
		espera("rel_importar_excel", R.id.status_exportar, s(R.string.lbl_exportacao_ok));
		assertTrue(tela.findViewById(R.id.btn_importar).isEnabled());
		TextView status = (TextView) tela.findViewById(R.id.status_exportar);
		// The status is cleared and the looper idled for 1 s; it must stay empty, so the "done"
		// message is not set a second time.
		status.setText("");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("", status.getText().toString());
	}

	@Test
	public void backupRestauradoPelaTelaDeBackup() {
		t.tap(R.id.btn_relatorios);
		t.tap(R.id.btn_rel_backup);
		String data = text("rel_backup", R.id.backup_data);
		assertEquals(repositorio.getDataBackup(), data);
		// The date shown is that of a backup taken today.
		assertTrue(data, data.startsWith(Utilidades.getData()));
		t.tap("rel_backup", R.id.btn_backup);
		t.tapDialog(R.id.btn_sim);
		assertEquals(s(R.string.msg_restore_feito), ShadowToast.getTextOfLatestToast());
		// After the restore the backup screen is removed.
		assertFalse(t.main.getFragmentManager().findFragmentByTag("rel_backup").isAdded());
	}

	@Test
	public void configuracoesSalvasPeloMenu() {
		t.menu(2);
		t.type("form_configuracoes", R.id.config_1, "Loja Tablet");
		// Tapping the box sets config20 to "1", as checked below.
		t.tap("form_configuracoes", R.id.config_20);
		t.tap("form_configuracoes", R.id.btn_salvar);
		assertEquals("Loja Tablet", repositorio.getConfiguracao().config1);
		assertEquals("1", repositorio.getConfiguracao().config20);
		assertEquals(s(R.string.msg_configuracoes_salvas), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sobreAbreOSiteDaLoja() {
		t.menu(4);
		t.tap("sobre", R.id.btn_site);
		Intent site = shadowOf(t.main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://www.lojaexemplo.example/", site.getDataString());
	}
}
