package com.jaltavel.caixarapido_pro_trial.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.jaltavel.caixarapido_pro_trial.App;
import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.controller.Utilidades;
import com.jaltavel.caixarapido_pro_trial.model.ItemPedido;
import com.jaltavel.caixarapido_pro_trial.model.Pedido;
import com.jaltavel.caixarapido_pro_trial.model.Produto;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

/** Relatórios → Exportar e Importar: a planilha .xls que o app grava em Downloads/CaixaRapidoPRO. */
@RunWith(RobolectricTestRunner.class)
public class ExcelTest {

	private Activity main;
	private RepositorioGeral repositorio;
	private File pasta;

	@Before
	public void setUp() {
		// Storage is reported as mounted before the app starts; the files are written under public
		// Downloads.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		pasta = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "CaixaRapidoPRO");
		main = App.start();
		repositorio = new RepositorioGeral(main);
		App.click(main, R.id.btn_relatorios);
	}

	private Activity abrir(int botao) {
		App.click(main, botao);
		return App.next(main);
	}

	/** Clica e espera a thread do app devolver o resultado para a tela. */
	private static String clicarEEsperar(Activity tela, int botao, int status) throws InterruptedException {
		TextView tv = (TextView) tela.findViewById(status);
		String antes = tv.getText().toString();
		App.click(tela, botao);
		// Polls up to 600 × 50 ms, about 30 s. The sleep gives the app's thread time, and idling
		// runs the result it posts to the main looper. On timeout the old text is returned and the
		// caller's assertion fails.
		for (int i = 0; i < 600 && tv.getText().toString().equals(antes); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		return tv.getText().toString();
	}

	private static HSSFWorkbook ler(File arquivo) throws IOException {
		try (FileInputStream in = new FileInputStream(arquivo)) {
			return new HSSFWorkbook(in);
		}
	}

	@Test
	public void exportarGravaUmaAbaPorTabelaComSuasLinhas() throws Exception {
		String fechado = main.getString(R.string.fechado);
		// Client 2 is Fulano de Tal, with one closed order of 30 and one item line of 2 × 15.
		repositorio.salvarPedido(new Pedido(Utilidades.getData(), "10:00", 2, 1, fechado, main.getString(R.string.lbl_dinheiro),
				main.getString(R.string.a_vista), 2, 30f, 0, 0, 0, 0, 30f, 0, "", 0, 0, 0, "", "imei", "conta", "Não"));
		repositorio.salvarItensPedido(new ItemPedido(repositorio.ultimoPedidoSalvo().id, 2, 1, 1, "Produto Normal", "Normal",
				15f, 2, 30f, fechado, "", "imei", "conta"));

		Activity tela = abrir(R.id.btn_rel_exportar_excel);
		assertEquals(main.getString(R.string.lbl_exportacao_ok), clicarEEsperar(tela, R.id.btn_exportar, R.id.status));

		HSSFWorkbook wb = ler(new File(pasta, "CaixaRapidoPRO.xls"));
		String[] abas = { "Clientes", "Produtos", "Categorias", "Ramos de Atividade", "Pedidos", "Itens dos Pedidos", "Parcelas",
				"Usuários" };
		// Every sheet has a header row. Below it are 2 clients, 3 products, one order, one item
		// line, no categories, branches or installments, and every user.
		int[] linhas = { 3, 4, 1, 1, 2, 2, 1, 1 + repositorio.listarTodosUsuarios(null, null, null, null, null).size() };
		assertEquals(abas.length, wb.getNumberOfSheets());
		for (int i = 0; i < abas.length; i++) {
			assertEquals(abas[i], wb.getSheetName(i));
			assertEquals(abas[i], linhas[i], wb.getSheetAt(i).getPhysicalNumberOfRows());
		}
		assertEquals("Fulano de Tal", wb.getSheet("Clientes").getRow(2).getCell(1).getStringCellValue());
		assertEquals("Serviço", wb.getSheet("Produtos").getRow(3).getCell(1).getStringCellValue());
		// Column 9 of the order row holds the total of 30.
		assertEquals(30.0, wb.getSheet("Pedidos").getRow(1).getCell(9).getNumericCellValue(), 0.001);
	}

	@Test
	public void importarInsereEAtualizaPeloId() throws Exception {
		Activity tela = abrir(R.id.btn_rel_importar_excel);
		assertEquals(main.getString(R.string.lbl_exportacao_ok), clicarEEsperar(tela, R.id.btn_exportar, R.id.status_exportar));
		File modelo = new File(pasta, "CaixaRapidoPRO_ParaImportar.xls");
		HSSFWorkbook wb = ler(modelo);
		// The import template has only four sheets: clients, products, categories and branches.
		assertEquals(4, wb.getNumberOfSheets());

		HSSFSheet clientes = wb.getSheetAt(0);
		// Row 2 is Fulano (id 2). Rows are matched on column 0, so this updates him, and id 10 is
		// inserted as new.
		clientes.getRow(2).getCell(1).setCellValue("Fulano Alterado");
		HSSFRow novo = clientes.createRow(3);
		novo.createCell(0).setCellValue(10);
		novo.createCell(1).setCellValue("Beltrana");
		novo.createCell(4).setCellValue("Feminino");
		novo.createCell(21).setCellValue(main.getString(R.string.ativo));
		HSSFSheet produtos = wb.getSheetAt(1);
		// Column 11 is precoFinal, so product 1 becomes 20. Column 14 is stock, 40 for Borracha.
		produtos.getRow(1).getCell(11).setCellValue(20);
		HSSFRow produto = produtos.createRow(4);
		produto.createCell(0).setCellValue(10);
		produto.createCell(1).setCellValue("Borracha");
		produto.createCell(2).setCellValue(555);
		produto.createCell(4).setCellValue(main.getString(R.string.normal));
		produto.createCell(11).setCellValue(2.5);
		produto.createCell(14).setCellValue(40);
		wb.getSheetAt(2).createRow(1).createCell(1).setCellValue("Papelaria");
		wb.getSheetAt(3).createRow(1).createCell(1).setCellValue("Comércio");
		try (FileOutputStream out = new FileOutputStream(modelo)) {
			wb.write(out);
		}

		assertEquals(main.getString(R.string.lbl_importacao_ok), clicarEEsperar(tela, R.id.btn_importar, R.id.status_importar));
		assertEquals("Fulano Alterado", repositorio.listarTodosClientes("2", null, null, null, null, null, null).get(0).nome);
		assertEquals("Beltrana", repositorio.listarTodosClientes("10", null, null, null, null, null, null).get(0).nome);
		assertEquals(20f, repositorio.getProduto(1).precoFinal, 0.001);
		assertEquals(40.0, repositorio.getProduto("Borracha").estoque, 0.001);
		// The 3 sample products plus Borracha.
		assertEquals(4, repositorio.listarTodosProdutos(null, null, null, null, null, null).size());
		assertEquals("Papelaria", repositorio.listarTodasCategorias().get(0).nome);
		assertEquals("Comércio", repositorio.listarTodosRamosAtividade().get(0).nome);
	}

	@Test
	public void importarMantemOEstoqueFracionado() throws Exception {
		Produto peso = repositorio.getProduto("Produto Peso");
		// Fractional stock and low mark must survive the export and import round trip unrounded.
		peso.estoque = 5.25;
		peso.estoqueBaixo = 0.5;
		repositorio.salvarProduto(peso);
		Activity tela = abrir(R.id.btn_rel_importar_excel);
		clicarEEsperar(tela, R.id.btn_exportar, R.id.status_exportar);
		assertEquals(main.getString(R.string.lbl_importacao_ok), clicarEEsperar(tela, R.id.btn_importar, R.id.status_importar));
		peso = repositorio.getProduto("Produto Peso");
		assertEquals(5.25, peso.estoque, 0.001);
		assertEquals(0.5, peso.estoqueBaixo, 0.001);
	}

	@Test
	public void importarRecusaArquivoAusenteOuErrado() throws Exception {
		Activity tela = abrir(R.id.btn_rel_importar_excel);
		clicarEEsperar(tela, R.id.btn_exportar, R.id.status_exportar);
		File modelo = new File(pasta, "CaixaRapidoPRO_ParaImportar.xls");
		// A missing template fails the import.
		assertTrue(modelo.delete());
		assertEquals(main.getString(R.string.lbl_importacao_nok), clicarEEsperar(tela, R.id.btn_importar, R.id.status_importar));

		tela = abrir(R.id.btn_rel_importar_excel);
		clicarEEsperar(tela, R.id.btn_exportar, R.id.status_exportar);
		// Text saved under the .xls name is not a workbook, so the import fails as well.
		Files.write(modelo.toPath(), "nome;preco\nCaneta;2,50\n".getBytes());
		assertEquals(main.getString(R.string.lbl_importacao_nok), clicarEEsperar(tela, R.id.btn_importar, R.id.status_importar));
		// Neither failure changed the data: there are still 2 clients and 3 products.
		assertEquals(2, repositorio.listarTodosClientes(null, null, null, null, null, null, null).size());
		assertEquals(3, repositorio.listarTodosProdutos(null, null, null, null, null, null).size());
	}
}
