package com.jaltavel.caixarapido_pro_trial.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;

import com.jaltavel.caixarapido_pro_trial.App;
import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.model.Categoria;
import com.jaltavel.caixarapido_pro_trial.model.Cliente;
import com.jaltavel.caixarapido_pro_trial.model.Configuracao;
import com.jaltavel.caixarapido_pro_trial.model.Empresa;
import com.jaltavel.caixarapido_pro_trial.model.ItemPedido;
import com.jaltavel.caixarapido_pro_trial.model.Parcela;
import com.jaltavel.caixarapido_pro_trial.model.Pedido;
import com.jaltavel.caixarapido_pro_trial.model.Produto;
import com.jaltavel.caixarapido_pro_trial.model.RamoAtividade;
import com.jaltavel.caixarapido_pro_trial.model.Usuario;
import com.jaltavel.caixarapido_pro_trial.view.FormConfiguracoes;
import com.jaltavel.caixarapido_pro_trial.view.FormEmpresa;
import com.jaltavel.caixarapido_pro_trial.view.FormPagamento;
import com.jaltavel.caixarapido_pro_trial.view.FormPedido;
import com.jaltavel.caixarapido_pro_trial.view.RelatoriosBackup;
import com.jaltavel.caixarapido_pro_trial.view.Vendas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.concurrent.Callable;

/** The copy of the records in the web database (the MariaDB that .ci/run starts), and its restore. */
@RunWith(RobolectricTestRunner.class)
public class WebDbTest {

	private static final String CONTA = "loja@exemplo.com";
	/**
	 * Every one of these web tables is emptied before each test, for all accounts.
	 */
	private static final String[] TABELAS = { "usuarios", "empresa", "clientes", "ramos_atividade", "categorias",
			"produtos", "itens_produto", "pedidos", "itens_pedido", "parcelas", "creditos", "backups", "configuracoes",
			"caixas", "versao" };

	private Activity main;
	private RepositorioGeral repositorio;

	@Before
	public void setUp() throws Exception {
		// A test may leave the port at 1; clearing it points ConexaoMySQL back at port 3306.
		System.clearProperty("caixarapido.web.port");
		try (Connection c = web(); Statement s = c.createStatement()) {
			for (String tabela : TABELAS) s.executeUpdate("DELETE FROM " + tabela);
		}
		// Added before App.start so that the app takes this account as contaEmail, which is
		// checked below.
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(CONTA, "com.google"));
		main = App.start();
		repositorio = new RepositorioGeral(main);
		assertEquals(CONTA, repositorio.getConfiguracao().contaEmail);
	}

	@After
	public void tearDown() throws Exception {
		// Lets this test's copies finish before the next test empties the web tables.
		aguardarSincronizacoes();
		System.clearProperty("caixarapido.web.port");
	}

	/** Waits (bounded) for the app's background threads, the web copies among them. */
	private static void aguardarSincronizacoes() throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Unnamed Java threads are called "Thread-N". Each one is joined for up to 10 s,
			// whoever started it.
			if (t.getName().matches("Thread-\\d+")) t.join(10000);
		}
	}

	@Test
	public void usuarioCriadoEditadoEExcluidoNoBancoWeb() throws Exception {
		repositorio.salvarUsuario(new Usuario("Ana", main.getString(R.string.operador), "ana", "123", "imei", CONTA));
		Usuario ana = repositorio.ultimoUsuarioSalvo();
		// Each step waits until the web row matches the local one, so a copy that lags or skips a
		// save fails here.
		mesmaLinha("usuarios", ana.id);
		ana.nome = "Ana Lima";
		repositorio.salvarUsuario(ana);
		mesmaLinha("usuarios", ana.id);
		repositorio.deletarUsuario(ana);
		semLinha("usuarios", ana.id);
	}

	@Test
	public void clienteCriadoEditadoInativadoEExcluidoNoBancoWeb() throws Exception {
		repositorio.salvarCliente(new Cliente(0, "Maria Souza", "Maria", "", "Feminino", "01/02", "(011)912345678", "", "",
				"", "", "", "", "", "", "", "", "", 0, 0, 0.0f, main.getString(R.string.ativo), "imei", CONTA, 0.0f));
		Cliente maria = repositorio.getUltimoClienteSalvo();
		mesmaLinha("clientes", maria.id);
		maria.municipio = "Campinas";
		maria.credito = 12.5f;
		repositorio.salvarCliente(maria);
		mesmaLinha("clientes", maria.id);
		maria.status = main.getString(R.string.inativo);
		repositorio.inativarCliente(maria);
		assertEquals(main.getString(R.string.inativo), mesmaLinha("clientes", maria.id).get("status"));
		repositorio.deletarCliente(maria);
		semLinha("clientes", maria.id);
	}

	@Test
	public void produtoCategoriaERamoCriadosEditadosEExcluidosNoBancoWeb() throws Exception {
		repositorio.salvarProduto(new Produto(0, "Caneta", "Azul", 789, "Bic", "Normal", "Normal", "Prateleira 2", 2.5f,
				1.0f, 0.0f, 0.0f, 2.5f, 0.0f, 1.5f, 40, 5, "", "", "imei", CONTA));
		Produto caneta = repositorio.getUltimoProdutoSalvo();
		mesmaLinha("produtos", caneta.id);
		caneta.preco = 3.0f;
		caneta.estoque = 38;
		repositorio.salvarProduto(caneta);
		mesmaLinha("produtos", caneta.id);
		repositorio.deletarProduto(caneta);
		semLinha("produtos", caneta.id);

		repositorio.salvarCategoria(new Categoria("Papelaria", main.getString(R.string.local), "imei", CONTA));
		Categoria categoria = repositorio.getUltimaCategoriaSalva();
		mesmaLinha("categorias", categoria.id);
		categoria.nome = "Escritório";
		repositorio.salvarCategoria(categoria);
		mesmaLinha("categorias", categoria.id);
		repositorio.deletarCategoria(categoria);
		semLinha("categorias", categoria.id);

		repositorio.salvarRamoAtividade(new RamoAtividade("Comércio", main.getString(R.string.local), "imei", CONTA));
		RamoAtividade ramo = repositorio.getUltimoRamosAtividadeSalvo();
		mesmaLinha("ramos_atividade", ramo.id);
		ramo.nome = "Varejo";
		repositorio.salvarRamoAtividade(ramo);
		assertEquals("Varejo", mesmaLinha("ramos_atividade", ramo.id).get("nome"));
		repositorio.deletarRamoAtividade(ramo);
		semLinha("ramos_atividade", ramo.id);
	}

	@Test
	public void pedidoComItensEParcelasCriadoEditadoEExcluidoNoBancoWeb() throws Exception {
		String aberto = main.getString(R.string.aberto);
		repositorio.salvarPedido(new Pedido(Utilidades.getData(), "10:00", 2, 1, aberto, "Cartão", "A Prazo", 1, 30.0f,
				0, 0, 0, 0, 0, 0, "", 0, 2, 15.0f, "", "imei", CONTA, "0"));
		Pedido pedido = repositorio.ultimoPedidoSalvo();
		repositorio.salvarItensPedido(new ItemPedido(pedido.id, 2, 1, 1, "Produto Normal", "Normal", 15.0f, 2, 30.0f,
				aberto, "", "imei", CONTA));
		ItemPedido item = repositorio.getUltimoItemPedidoSalvo();
		// Due dates are "10/01/2030" and "10/02/2030"; the "0" prefix only fits n up to 9.
		for (int n = 1; n <= 2; n++) {
			repositorio.salvarParcela(new Parcela(2, pedido.id, 1, Utilidades.getData(), n, 2, 15.0f, "10/0" + n + "/2030",
					aberto, "imei", CONTA));
		}
		List<Parcela> parcelas = repositorio.listarTodasParcelasPedido(pedido.id);
		assertEquals(2, parcelas.size());
		mesmaLinha("pedidos", pedido.id);
		mesmaLinha("itens_pedido", item.id);
		for (Parcela p : parcelas) mesmaLinha("parcelas", p.id);

		pedido.status = main.getString(R.string.fechado);
		pedido.valorPago = 30.0f;
		repositorio.salvarPedido(pedido);
		item.qtd = 3;
		item.valorTotal = 45.0f;
		repositorio.salvarItensPedido(item);
		Parcela primeira = parcelas.get(0);
		primeira.status = main.getString(R.string.fechado);
		repositorio.salvarParcela(primeira);
		mesmaLinha("pedidos", pedido.id);
		mesmaLinha("itens_pedido", item.id);
		mesmaLinha("parcelas", primeira.id);

		// The installments and the item are deleted before their order.
		for (Parcela p : parcelas) repositorio.deletarParcela(p);
		repositorio.deletarItemPedido(item);
		repositorio.deletarPedidos(pedido);
		semLinha("pedidos", pedido.id);
		semLinha("itens_pedido", item.id);
		for (Parcela p : parcelas) semLinha("parcelas", p.id);
	}

	@Test
	public void vendaParceladaNaTelaLevaAsParcelasComAContaAoBancoWeb() throws Exception {
		// Built through the screens, so the installments take their account from the app, not from
		// the test.
		FormPedido form = Vendas.novoPedido(main);
		App.click(form, R.id.btn_pagar);
		Vendas.parcelado((FormPagamento) App.next(form), "2");
		List<Parcela> parcelas = repositorio.listarTodasParcelasPedido(repositorio.ultimoPedidoSalvo().id);
		assertEquals(2, parcelas.size());
		for (Parcela p : parcelas) assertEquals(CONTA, mesmaLinha("parcelas", p.id).get("conta_email"));
	}

	@Test
	public void empresaEConfiguracoesEditadasNasTelasNoBancoWeb() throws Exception {
		// Company and settings rows with id 1 exist from the start, on both sides.
		mesmaLinha("empresa", 1);
		mesmaLinha("configuracoes", 1);

		// In the main screen's menu, item id 2 opens the company form and id 1 opens the settings.
		main.onMenuItemSelected(0, new RoboMenuItem(2));
		FormEmpresa empresa = (FormEmpresa) App.next(main);
		((EditText) empresa.findViewById(R.id.nome_fantasia)).setText("Papelaria Central");
		App.click(empresa, R.id.btn_salvar);
		assertEquals("Papelaria Central", mesmaLinha("empresa", 1).get("nome_fantasia"));

		main.onMenuItemSelected(0, new RoboMenuItem(1));
		FormConfiguracoes configuracoes = (FormConfiguracoes) App.next(main);
		((EditText) configuracoes.findViewById(R.id.config_1)).setText("Caixa da Loja");
		App.click(configuracoes, R.id.btn_salvar);
		assertEquals("Caixa da Loja", mesmaLinha("configuracoes", 1).get("config_1"));
	}

	@Test
	public void comAConfiguracao14DesligadaNadaChegaAoBancoWeb() throws Exception {
		mesmaLinha("configuracoes", 1);
		main.onMenuItemSelected(0, new RoboMenuItem(1));
		FormConfiguracoes configuracoes = (FormConfiguracoes) App.next(main);
		// Toggles setting 14 off; the assertion below confirms it was saved as "0".
		App.click(configuracoes, R.id.config_14);
		App.click(configuracoes, R.id.btn_salvar);
		assertEquals("0", new RepositorioGeral(main).getConfiguracao().config14);
		// The count is taken only after the settings save itself has been copied.
		aguardarSincronizacoes();
		int antes = contar();

		// A new repository, made after the setting was saved.
		repositorio = new RepositorioGeral(main);
		repositorio.salvarCliente(new Cliente(0, "Joana", "", "", "Feminino", "", "", "", "", "", "", "", "", "", "", "",
				"", "", 0, 0, 0.0f, main.getString(R.string.ativo), "imei", CONTA, 0.0f));
		repositorio.salvarCategoria(new Categoria("Brinquedos", "", "imei", CONTA));
		aguardarSincronizacoes();
		// Nothing reached the web, yet the local save still happened.
		assertEquals(antes, contar());
		assertNotNull(repositorio.getCategoria("Brinquedos"));
	}

	@Test
	public void comOServidorInalcancavelOTrabalhoLocalContinua() throws Exception {
		// Nothing listens on port 1. The property is read whenever a connection is opened, so the
		// copies that follow fail to connect.
		System.setProperty("caixarapido.web.port", "1");
		repositorio.salvarCliente(new Cliente(0, "Pedro", "", "", "Masculino", "", "", "", "", "", "", "", "", "", "", "",
				"", "", 0, 0, 0.0f, main.getString(R.string.ativo), "imei", CONTA, 0.0f));
		Cliente pedro = repositorio.getUltimoClienteSalvo();
		assertEquals("Pedro", pedro.nome);
		pedro.nome = "Pedro Alves";
		repositorio.salvarCliente(pedro);
		repositorio.salvarProduto(new Produto(0, "Borracha", "", 55, "", "Normal", "Normal", "", 1.0f, 0.5f, 0, 0, 1.0f, 0,
				0.5f, 10, 1, "", "", "imei", CONTA));
		aguardarSincronizacoes();
		assertEquals("Pedro Alves", repositorio.getUltimoClienteSalvo().nome);
		assertEquals("Borracha", repositorio.getUltimoProdutoSalvo().nome);
		// The local edits held, and no web row exists for the client.
		assertTrue(linhas("clientes", pedro.id).isEmpty());
	}

	@Test
	public void restaurarComSincronizacaoTrazAsLinhasQueSoEstaoNoBancoWeb() throws Exception {
		// A client that already exists when the test starts, together with its web copy.
		Cliente fulano = repositorio.getUltimoClienteSalvo();
		mesmaLinha("clientes", fulano.id);
		try (Connection c = web(); Statement s = c.createStatement()) {
			// Rows written straight to the web that the local database does not know: two for this
			// account, one for another account, and a change to an existing client.
			s.executeUpdate("INSERT INTO clientes (id_local, nome, apelido, sexo, fone_movel, qtd_pedidos, valor_total_compras,"
					+ " status, imei, conta_email, credito) VALUES (40, 'Carla Web', 'Carla', 'Feminino', '(011)955554444', 3,"
					+ " 90.5, 'ativo', 'imei', '" + CONTA + "', 4.5)");
			s.executeUpdate("INSERT INTO produtos (id_local, nome, tipo, categoria, preco_final, estoque, conta_email)"
					+ " VALUES (41, 'Caderno Web', 'Normal', 'Normal', 12.0, 7, '" + CONTA + "')");
			s.executeUpdate("INSERT INTO clientes (id_local, nome, conta_email) VALUES (42, 'De outra conta', 'outra@exemplo.com')");
			s.executeUpdate("UPDATE clientes SET municipio='Santos' WHERE conta_email='" + CONTA + "' AND id_local=" + fulano.id);
		}

		restaurar();

		// Restore runs in the background, so this waits until all three of this account's changes
		// are local.
		aguardar(() -> repositorio.getProduto(41) != null && cliente(40) != null && "Santos".equals(cliente(fulano.id).municipio));
		mesmaLinha("clientes", 40);
		mesmaLinha("produtos", 41);
		mesmaLinha("clientes", fulano.id);
		assertEquals("Caderno Web", repositorio.getProduto(41).nome);
		assertEquals("Carla Web", cliente(40).nome);
		// The other account's row is not restored.
		assertEquals(null, cliente(42));
	}

	@Test
	public void restaurarDepoisDeApagarOsDadosTrazAsLinhasDaContaENaoAsAmostrasCopiadasDepois() throws Exception {
		Empresa empresa = repositorio.getEmpresa();
		empresa.nomeFantasia = "Mercearia Bianchi";
		repositorio.salvarEmpresa(empresa);
		Configuracao config = repositorio.getConfiguracao();
		config.config20 = "1";
		repositorio.salvarConfiguracao(config);
		assertEquals("Mercearia Bianchi", mesmaLinha("empresa", 1).get("nome_fantasia"));
		assertEquals("1", mesmaLinha("configuracoes", 1).get("config_20"));
		// The copies must be finished before the local database is deleted.
		aguardarSincronizacoes();

		// The open handle is closed before its file is deleted; App.start then creates a new
		// database.
		RepositorioGeral.bd.close();
		assertTrue(main.deleteDatabase("CaixaRapidoPRO.db"));
		main = App.start();
		repositorio = new RepositorioGeral(main);
		aguardarSincronizacoes();
		// The new database's starting company row was copied too, so id_local 1 now has two rows
		// for this account. Restore must bring back the earlier one.
		assertEquals(2, linhas("empresa", 1).size());

		restaurar();
		aguardarSincronizacoes();
		assertEquals("Mercearia Bianchi", repositorio.getEmpresa().nomeFantasia);
		assertEquals("1", repositorio.getConfiguracao().config20);
	}

	/** Relatórios → Backup → restore, confirmed. */
	private void restaurar() {
		App.click(main, R.id.btn_relatorios);
		App.click(main, R.id.btn_rel_backup);
		RelatoriosBackup backup = (RelatoriosBackup) App.next(main);
		App.click(backup, R.id.btn_backup);
		// The latest dialog is the restore confirmation.
		Dialog confirma = ShadowDialog.getLatestDialog();
		confirma.findViewById(R.id.btn_sim).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Cliente cliente(long id) {
		List<Cliente> clientes = repositorio.listarTodosClientes(String.valueOf(id), null, null, null, null, null, null);
		return clientes.isEmpty() ? null : clientes.get(0);
	}

	private static Connection web() throws Exception {
		// Fixed to port 3306 with the same defaults as ConexaoMySQL, so the checks still see the
		// real server while the app is pointed at port 1.
		return DriverManager.getConnection("jdbc:mariadb://localhost:3306/caixarapido", "caixarapido", "caixarapido");
	}

	private static List<java.util.Map<String, Object>> linhas(String tabela, long idLocal) throws Exception {
		List<java.util.Map<String, Object>> linhas = new java.util.ArrayList<>();
		try (Connection c = web(); PreparedStatement ps = c.prepareStatement(
				"SELECT * FROM " + tabela + " WHERE id_local=? AND conta_email=?")) {
			ps.setLong(1, idLocal);
			ps.setString(2, CONTA);
			ResultSet r = ps.executeQuery();
			while (r.next()) {
				java.util.Map<String, Object> linha = new java.util.HashMap<>();
				// The keys are the web column names, which mesmaLinha matches against the local
				// column names.
				for (int i = 1; i <= r.getMetaData().getColumnCount(); i++) linha.put(r.getMetaData().getColumnLabel(i), r.getObject(i));
				linhas.add(linha);
			}
		}
		return linhas;
	}

	private static int contar() throws Exception {
		int n = 0;
		try (Connection c = web()) {
			for (String tabela : TABELAS) {
				// versao is not counted, so the count covers only this account's rows.
				if (tabela.equals("versao")) continue;
				PreparedStatement ps = c.prepareStatement("SELECT COUNT(*) FROM " + tabela + " WHERE conta_email=?");
				ps.setString(1, CONTA);
				ResultSet r = ps.executeQuery();
				r.next();
				n += r.getInt(1);
			}
		}
		return n;
	}

	/** Waits until the web row of this account with id_local = _id holds the local row's values, and returns it. */
	private java.util.Map<String, Object> mesmaLinha(String tabela, long id) throws Exception {
		// An array so the lambda can set the reason. It is also passed to aguardar, which puts it
		// in the timeout message.
		String[] diferenca = { "" };
		List<java.util.Map<String, Object>> web = new java.util.ArrayList<>();
		aguardar(() -> {
			Cursor local = RepositorioGeral.bd.rawQuery("SELECT * FROM " + tabela + " WHERE _id=?", new String[] { String.valueOf(id) });
			assertTrue("sem linha local " + tabela + " " + id, local.moveToFirst());
			web.clear();
			web.addAll(linhas(tabela, id));
			// Exactly one web row of this account must have this id_local.
			diferenca[0] = web.size() == 1 ? "" : tabela + " " + id + ": " + web.size() + " linhas no banco web";
			// Starts at 1, leaving out the first local column; the row was already matched by
			// id_local.
			for (int i = 1; diferenca[0].isEmpty() && i < local.getColumnCount(); i++) {
				String coluna = local.getColumnName(i);
				Object valor = web.get(0).get(coluna);
				// Two nulls count as equal. If either side is text, the values are compared as
				// strings; otherwise they are compared as numbers within 1e-4, which absorbs
				// float-to-double rounding.
				boolean igual = valor == null || local.isNull(i) ? valor == null && local.isNull(i)
						: local.getType(i) == Cursor.FIELD_TYPE_STRING || valor instanceof String
						? String.valueOf(valor).equals(local.getString(i))
						: Math.abs(((Number) valor).doubleValue() - local.getDouble(i)) < 1e-4;
				if (!igual) diferenca[0] = tabela + "." + coluna + ": local " + local.getString(i) + ", web " + valor;
			}
			local.close();
			return diferenca[0].isEmpty();
		}, diferenca);
		return web.get(0);
	}

	private void semLinha(String tabela, long id) throws Exception {
		// Waits only for the web side; the local row is expected to be gone by then.
		aguardar(() -> linhas(tabela, id).isEmpty());
		Cursor local = RepositorioGeral.bd.rawQuery("SELECT * FROM " + tabela + " WHERE _id=?", new String[] { String.valueOf(id) });
		assertFalse(local.moveToFirst());
		local.close();
	}

	private static void aguardar(Callable<Boolean> condicao, String... motivo) throws Exception {
		// Polls every 100 ms for up to 10 s. The condition runs at least once, and an exception it
		// throws, such as a failed assertTrue, ends the wait at once.
		long fim = System.currentTimeMillis() + 10000;
		while (!condicao.call()) {
			if (System.currentTimeMillis() > fim) throw new AssertionError("banco web: " + String.join("", motivo));
			Thread.sleep(100);
		}
	}
}
