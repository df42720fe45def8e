package com.jaltavel.caixarapido_pro_trial.controller;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.model.Configuracao;
import com.jaltavel.caixarapido_pro_trial.model.ItemProduto;
import com.jaltavel.caixarapido_pro_trial.model.Produto;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

@SuppressLint({"SimpleDateFormat", "DefaultLocale"})
@TargetApi(11)
public class RepositorioGeral extends Activity {
	public Context context;
	public static SQLiteDatabase bd;
	private static Connection conn = null;
	private static PreparedStatement stmt;
	private Configuracao config;
	
	// Returns the products that match the filters as a list, empty when no rows match. The cursor
	// is closed before returning.
	public List<Produto> listarTodosProdutos(String id, String nome, String codigo, String categoria, String tipo, String operacao) {
		List<Produto> produtos = new ArrayList<Produto>();
		Cursor c = getCursorProdutos(id, nome, codigo, categoria, tipo, operacao);
		// Column indexes are looked up once, before the loop, and reused for every row.
		if (c.moveToNext()) {
			int idxId = c.getColumnIndex("_id");
			int idxNome = c.getColumnIndex("nome");
			int idxDescricao = c.getColumnIndex("descricao");
			int idxCodigoNumerico = c.getColumnIndex("codigo_numerico");
			int idxFabricante = c.getColumnIndex("fabricante");
			int idxTipo = c.getColumnIndex("tipo");
			int idxCategoria = c.getColumnIndex("categoria");
			int idxLocal = c.getColumnIndex("local");
			int idxPreco = c.getColumnIndex("preco");
			int idxPrecoCusto = c.getColumnIndex("preco_custo");
			int idxDesconto = c.getColumnIndex("desconto");
			int idxPercentLucro = c.getColumnIndex("percent_lucro");
			int idxPrecoFinal = c.getColumnIndex("preco_final");
			int idxLucroComDesconto = c.getColumnIndex("lucro_com_desconto");
			int idxLucroSemDesconto = c.getColumnIndex("lucro_sem_desconto");
			int idxEstoque = c.getColumnIndex("estoque");
			int idxEstoqueBaixo = c.getColumnIndex("estoque_baixo");
			int idxImagemUrl = c.getColumnIndex("imagem_url");
			int idxOutrasInformacoes = c.getColumnIndex("outras_informacoes");
			int idxImei = c.getColumnIndex("imei");
			int idxContaEmail = c.getColumnIndex("conta_email");
			do {
				Produto produto = new Produto(
					c.getLong(idxId),
					c.getString(idxNome),
					c.getString(idxDescricao),
					c.getLong(idxCodigoNumerico),
					c.getString(idxFabricante),
					c.getString(idxTipo),
					c.getString(idxCategoria),
					c.getString(idxLocal),
					c.getFloat(idxPreco),
					c.getFloat(idxPrecoCusto),
					c.getFloat(idxDesconto),
					c.getFloat(idxPercentLucro),
					c.getFloat(idxPrecoFinal),
					c.getFloat(idxLucroComDesconto),
					c.getFloat(idxLucroSemDesconto),
					c.getDouble(idxEstoque),
					c.getDouble(idxEstoqueBaixo),
					c.getString(idxImagemUrl),
					c.getString(idxOutrasInformacoes),
					c.getString(idxImei),
					c.getString(idxContaEmail)
				);
				produtos.add(produto);
			} while (c.moveToNext());
		}
		c.close();
		return produtos;
	}
	
	// Returns the row with the highest _id, or null when the table is empty.
	public Produto getUltimoProdutoSalvo() {
		Produto produto;
		Cursor c = getCursorUltimoProdutoSalvo();
		if (c.moveToNext()) {
			int idxId = c.getColumnIndex("_id");
			int idxNome = c.getColumnIndex("nome");
			int idxDescricao = c.getColumnIndex("descricao");
			int idxCodigoNumerico = c.getColumnIndex("codigo_numerico");
			int idxFabricante = c.getColumnIndex("fabricante");
			int idxTipo = c.getColumnIndex("tipo");
			int idxCategoria = c.getColumnIndex("categoria");
			int idxLocal = c.getColumnIndex("local");
			int idxPreco = c.getColumnIndex("preco");
			int idxPrecoCusto = c.getColumnIndex("preco_custo");
			int idxDesconto = c.getColumnIndex("desconto");
			int idxPercentLucro = c.getColumnIndex("percent_lucro");
			int idxPrecoFinal = c.getColumnIndex("preco_final");
			int idxLucroComDesconto = c.getColumnIndex("lucro_com_desconto");
			int idxLucroSemDesconto = c.getColumnIndex("lucro_sem_desconto");
			int idxEstoque = c.getColumnIndex("estoque");
			int idxEstoqueBaixo = c.getColumnIndex("estoque_baixo");
			int idxImagemUrl = c.getColumnIndex("imagem_url");
			int idxOutrasInformacoes = c.getColumnIndex("outras_informacoes");
			int idxImei = c.getColumnIndex("imei");
			int idxContaEmail = c.getColumnIndex("conta_email");
			produto = new Produto(
				c.getLong(idxId),
				c.getString(idxNome),
				c.getString(idxDescricao),
				c.getLong(idxCodigoNumerico),
				c.getString(idxFabricante),
				c.getString(idxTipo),
				c.getString(idxCategoria),
				c.getString(idxLocal),
				c.getFloat(idxPreco),
				c.getFloat(idxPrecoCusto),
				c.getFloat(idxDesconto),
				c.getFloat(idxPercentLucro),
				c.getFloat(idxPrecoFinal),
				c.getFloat(idxLucroComDesconto),
				c.getFloat(idxLucroSemDesconto),
				c.getDouble(idxEstoque),
				c.getDouble(idxEstoqueBaixo),
				c.getString(idxImagemUrl),
				c.getString(idxOutrasInformacoes),
				c.getString(idxImei),
				c.getString(idxContaEmail)
			);
			c.close();
		} else {
			produto = null;
			c.close();
		}
		return produto;
	}
	
	// Looks up a product by primary key. Returns null when no row has that id.
	public Produto getProduto(long id) {
		Produto produto;
		Cursor c = getCursorProdutos(String.valueOf(id), null, null, null, null, null);
		if (c.moveToNext()) {
			int idxId = c.getColumnIndex("_id");
			int idxNome = c.getColumnIndex("nome");
			int idxDescricao = c.getColumnIndex("descricao");
			int idxCodigoNumerico = c.getColumnIndex("codigo_numerico");
			int idxFabricante = c.getColumnIndex("fabricante");
			int idxTipo = c.getColumnIndex("tipo");
			int idxCategoria = c.getColumnIndex("categoria");
			int idxLocal = c.getColumnIndex("local");
			int idxPreco = c.getColumnIndex("preco");
			int idxPrecoCusto = c.getColumnIndex("preco_custo");
			int idxDesconto = c.getColumnIndex("desconto");
			int idxPercentLucro = c.getColumnIndex("percent_lucro");
			int idxPrecoFinal = c.getColumnIndex("preco_final");
			int idxLucroComDesconto = c.getColumnIndex("lucro_com_desconto");
			int idxLucroSemDesconto = c.getColumnIndex("lucro_sem_desconto");
			int idxEstoque = c.getColumnIndex("estoque");
			int idxEstoqueBaixo = c.getColumnIndex("estoque_baixo");
			int idxImagemUrl = c.getColumnIndex("imagem_url");
			int idxOutrasInformacoes = c.getColumnIndex("outras_informacoes");
			int idxImei = c.getColumnIndex("imei");
			int idxContaEmail = c.getColumnIndex("conta_email");
			produto = new Produto(
				c.getLong(idxId),
				c.getString(idxNome),
				c.getString(idxDescricao),
				c.getLong(idxCodigoNumerico),
				c.getString(idxFabricante),
				c.getString(idxTipo),
				c.getString(idxCategoria),
				c.getString(idxLocal),
				c.getFloat(idxPreco),
				c.getFloat(idxPrecoCusto),
				c.getFloat(idxDesconto),
				c.getFloat(idxPercentLucro),
				c.getFloat(idxPrecoFinal),
				c.getFloat(idxLucroComDesconto),
				c.getFloat(idxLucroSemDesconto),
				c.getDouble(idxEstoque),
				c.getDouble(idxEstoqueBaixo),
				c.getString(idxImagemUrl),
				c.getString(idxOutrasInformacoes),
				c.getString(idxImei),
				c.getString(idxContaEmail)
			);
			c.close();
		} else {
			produto = null;
			c.close();
		}
		return produto;
	}
	
	// Uses the substring LIKE search, so this returns the first match in name order, which is not
	// necessarily an exact name match. Returns null when nothing matches.
	public Produto getProduto(String nome) {
		Produto produto;
		Cursor c = getCursorProdutos(null, nome, null, null, null, null);
		if (c.moveToNext()) {
			int idxId = c.getColumnIndex("_id");
			int idxNome = c.getColumnIndex("nome");
			int idxDescricao = c.getColumnIndex("descricao");
			int idxCodigoNumerico = c.getColumnIndex("codigo_numerico");
			int idxFabricante = c.getColumnIndex("fabricante");
			int idxTipo = c.getColumnIndex("tipo");
			int idxCategoria = c.getColumnIndex("categoria");
			int idxLocal = c.getColumnIndex("local");
			int idxPreco = c.getColumnIndex("preco");
			int idxPrecoCusto = c.getColumnIndex("preco_custo");
			int idxDesconto = c.getColumnIndex("desconto");
			int idxPercentLucro = c.getColumnIndex("percent_lucro");
			int idxPrecoFinal = c.getColumnIndex("preco_final");
			int idxLucroComDesconto = c.getColumnIndex("lucro_com_desconto");
			int idxLucroSemDesconto = c.getColumnIndex("lucro_sem_desconto");
			int idxEstoque = c.getColumnIndex("estoque");
			int idxEstoqueBaixo = c.getColumnIndex("estoque_baixo");
			int idxImagemUrl = c.getColumnIndex("imagem_url");
			int idxOutrasInformacoes = c.getColumnIndex("outras_informacoes");
			int idxImei = c.getColumnIndex("imei");
			int idxContaEmail = c.getColumnIndex("conta_email");
			produto = new Produto(
				c.getLong(idxId),
				c.getString(idxNome),
				c.getString(idxDescricao),
				c.getLong(idxCodigoNumerico),
				c.getString(idxFabricante),
				c.getString(idxTipo),
				c.getString(idxCategoria),
				c.getString(idxLocal),
				c.getFloat(idxPreco),
				c.getFloat(idxPrecoCusto),
				c.getFloat(idxDesconto),
				c.getFloat(idxPercentLucro),
				c.getFloat(idxPrecoFinal),
				c.getFloat(idxLucroComDesconto),
				c.getFloat(idxLucroSemDesconto),
				c.getDouble(idxEstoque),
				c.getDouble(idxEstoqueBaixo),
				c.getString(idxImagemUrl),
				c.getString(idxOutrasInformacoes),
				c.getString(idxImei),
				c.getString(idxContaEmail)
			);
			c.close();
		} else {
			produto = null;
			c.close();
		}
		return produto;
	}
	
	// Stock is only decremented for products whose tipo equals the normal string; other types are
	// left unchanged. An unknown id is ignored.
	public void retiraProduto(long idProduto, double qtd) {
		Produto produto = getProduto(idProduto);
		if (produto != null) {
			// Compares against the localized resource string, so tipo values must be stored in the
			// same language as the app resources.
			if (produto.tipo.equals(context.getString(R.string.normal))) {
				produto.estoque -= qtd;
				atualizarProduto(produto);
			}
		}
	}
	
	// Mirror of retiraProduto: stock is added back only for tipo normal products, and unknown ids
	// are ignored.
	public void devolveProduto(long idProduto, double qtd) {
		Log.i("CaixaRapidoPRO", "RepositorioGeral() :: devolveProduto()");
		
		Produto produto = getProduto(idProduto);
		if (produto != null) {
			if (produto.tipo.equals(context.getString(R.string.normal))) {
				produto.estoque += qtd;
				atualizarProduto(produto);
			}
		}
	}
	
	// Zero stock is excluded, so a product at 0 is reported by verificaEstoqueZerado instead of by
	// this method. For example, estoque 3 with estoqueBaixo 5 returns true, and estoque 0 returns
	// false.
	public boolean verificaEstoqueBaixo(Produto produto) {
		if (produto.estoque < produto.estoqueBaixo && produto.estoque > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean verificaEstoqueZerado(Produto produto) {
		// Exact double comparison: a fractional remainder such as 0.0001 does not count as zero.
		if (produto.estoque == 0) {
			return true;
		} else {
			return false;
		}
	}
	
	public Cursor getCursorUltimoProdutoSalvo() {
		Cursor c = null;
		// Relies on _id growing with each insert, so the highest _id is taken as the most recently
		// saved row.
		String sql = "SELECT * FROM produtos ORDER BY _id DESC LIMIT 1;";
		
		try {
			c = bd.rawQuery(sql, null);
		} catch (SQLException ex) {
			Log.e("CaixaRapidoPRO", "Erro ao buscar os produtos: " + ex.toString());
		}
		return c;
	}
	
	// Builds one query from the filters given. Each branch matches exactly one set of non-null
	// filters, and operacao may only be paired with one of nome, codigo or categoria. A call with
	// no filters lists every product by name.
	public Cursor getCursorProdutos(String id, String nome, String codigo, String categoria, String tipo, String operacao) {
		
		Cursor c = null;

		// Monta o sql conforme os argumentos passados
		String sql = "SELECT * FROM produtos ORDER BY nome ASC;";
		String[] args = null;
		if (id == null && nome == null && codigo == null && categoria == null && tipo == null && operacao == null) {
			sql = "SELECT * FROM produtos ORDER BY nome ASC;";
		} else if (id != null && nome == null && codigo == null && categoria == null && tipo == null && operacao == null) {
			// The id is run through Long.parseLong before it is concatenated, so only a number
			// reaches the SQL. A non-numeric id throws NumberFormatException here, before any
			// query runs.
			sql = "SELECT * FROM produtos WHERE _id = " + Long.parseLong(id) + ";";
		} else if (id == null && nome != null && codigo == null && categoria == null && tipo == null && operacao == null) {
			// nome is a substring match: "cafe" is bound as "%cafe%" and finds "Cafe moido" as
			// well as "Bolo de cafe".
			sql = "SELECT * FROM produtos WHERE nome LIKE ? ORDER BY nome ASC;";
			args = new String[] { "%" + nome + "%" };
		} else if (id == null && nome == null && codigo != null && categoria == null && tipo == null && operacao == null) {
			// codigo is parsed to a long before concatenation, like id, and is matched exactly
			// against codigo_numerico.
			sql = "SELECT * FROM produtos WHERE codigo_numerico = " + Long.parseLong(codigo) + ";";
		} else if (id == null && nome == null && codigo == null && categoria != null && tipo == null && operacao == null) {
			sql = "SELECT * FROM produtos WHERE categoria = ? ORDER BY nome ASC;";
			args = new String[] { categoria };
		} else if (id == null && nome == null && codigo == null && categoria == null && tipo != null && operacao == null) {
			sql = "SELECT * FROM produtos WHERE tipo = ? ORDER BY nome ASC;";
			args = new String[] { tipo };
		} else if (id == null && nome == null && codigo == null && categoria == null && tipo == null && operacao.equals("selecao")) {
			// Selection filter. Rows whose tipo differs from the normal string pass whatever their
			// stock is. Rows of tipo normal pass only with estoque > 0. The same clause is
			// repeated in the next three branches, so a change here must be made in all of them.
			sql = "SELECT * FROM produtos WHERE (tipo <> '" + context.getString(R.string.normal) + "') OR ((tipo = '" + context.getString(R.string.normal) + "' OR tipo = '" + context.getString(R.string.peso) + "') AND estoque > 0) ORDER BY nome ASC;";
		} else if (id == null && nome != null && codigo == null && categoria == null && tipo == null && operacao.equals("selecao")) {
			sql = "SELECT * FROM produtos WHERE nome LIKE ? AND ((tipo <> '" + context.getString(R.string.normal) + "') OR ((tipo = '" + context.getString(R.string.normal) + "' OR tipo = '" + context.getString(R.string.peso) + "') AND estoque > 0)) ORDER BY nome ASC;";
			args = new String[] { "%" + nome + "%" };
		} else if (id == null && nome == null && codigo != null && categoria == null && tipo == null && operacao.equals("selecao")) {
			sql = "SELECT * FROM produtos WHERE codigo_numerico = " + Long.parseLong(codigo) + " AND ((tipo <> '" + context.getString(R.string.normal) + "') OR ((tipo = '" + context.getString(R.string.normal) + "' OR tipo = '" + context.getString(R.string.peso) + "') AND estoque > 0)) ORDER BY nome ASC;";
		} else if (id == null && nome == null && codigo == null && categoria != null && tipo == null && operacao.equals("selecao")) {
			sql = "SELECT * FROM produtos WHERE categoria = ? AND ((tipo <> '" + context.getString(R.string.normal) + "') OR ((tipo = '" + context.getString(R.string.normal) + "' OR tipo = '" + context.getString(R.string.peso) + "') AND estoque > 0)) ORDER BY nome ASC;";
			args = new String[] { categoria };
		} else if (id == null && nome == null && codigo == null && categoria == null && tipo == null && operacao.equals("estoque_baixo")) {
			// Low stock means 0 < estoque < estoque_baixo, which matches verificaEstoqueBaixo. For
			// example, estoque 3 with estoque_baixo 5 is listed, and estoque 0 is not.
			sql = "SELECT * FROM produtos WHERE ((tipo <> '" + context.getString(R.string.normal) + "') OR ((tipo = '" + context.getString(R.string.normal) + "' OR tipo = '" + context.getString(R.string.peso) + "') AND estoque > 0 AND estoque < estoque_baixo)) ORDER BY nome ASC;";
		} else if (id == null && nome == null && codigo == null && categoria == null && tipo == null && operacao.equals("estoque_zerado")) {
			// Zero stock is an exact match on estoque == 0, which matches verificaEstoqueZerado.
			sql = "SELECT * FROM produtos WHERE ((tipo <> '" + context.getString(R.string.normal) + "') OR ((tipo = '" + context.getString(R.string.normal) + "' OR tipo = '" + context.getString(R.string.peso) + "') AND estoque == 0)) ORDER BY nome ASC;";
		} else if (id == null && nome == null && codigo == null && categoria == null && tipo == null && operacao.equals("estoque_baixo_zerado")) {
			// The combined filter uses <= estoque_baixo, so zero, low and exactly-at-threshold
			// stock are all listed. For example, estoque 5 with estoque_baixo 5 appears here but
			// not in the low-stock list.
			sql = "SELECT * FROM produtos WHERE ((tipo <> '" + context.getString(R.string.normal) + "') OR ((tipo = '" + context.getString(R.string.normal) + "' OR tipo = '" + context.getString(R.string.peso) + "') AND estoque <= estoque_baixo)) ORDER BY nome ASC;";
		}
		
		// If the query fails, the error is only logged and null is returned, so callers get a null
		// cursor rather than an exception.
		try {
			c = bd.rawQuery(sql, args);
		} catch (SQLException ex) {
			Log.e("CaixaRapidoPRO", "Erro ao buscar os produtos: " + ex.toString());
		}
		
		return c;
	}
	
	public Cursor getCursorProdutoValorEstoque(String tipo) {
		Cursor c = null;
		try {
			// Adds up preco_final * estoque over every product of the given tipo. For example, 4
			// units at 2.5 plus 1 unit at 10.0 gives 20.0. With no matching rows, SUM yields NULL
			// in the single result row.
			String sql = "SELECT SUM(preco_final * estoque) AS total FROM produtos WHERE tipo = ?;";
			c = bd.rawQuery(sql, new String[] { String.valueOf(tipo) });
		} catch (SQLException ex) {
			Log.e("CaixaRapidoPRO", "Erro ao buscar os produtos: " + ex.toString());
		}
		return c;
	}
	
	// An id of 0 marks a new item, and any other id updates the existing row. The returned value
	// is item.id as passed in, so an insert returns 0 here, not the new row id. A backup runs
	// after either path.
	public long salvarItemProduto(ItemProduto item) {
		long id = item.id;
		if (id != 0) {
			atualizarItemProduto(item);
		} else if (id == 0) {
			inserirItemProduto(item);
		}
		backupBanco(item.imei, item.contaEmail);
		return id;
	}
	
	public long inserirItemProduto(final ItemProduto item) {
		ContentValues values = new ContentValues();
		values.put("id_produto_base", item.idProdutoBase);
		values.put("id_produto", item.idProduto);
		values.put("nome", item.nome);
		values.put("qtd", item.qtd);
		values.put("status", item.status);
		values.put("imei", item.imei);
		values.put("conta_email", item.contaEmail);
		// The empty nullColumnHack is passed straight to SQLiteDatabase.insert, and values is
		// never empty here.
		bd.insert("itens_produto", "", values);
		
		// The new local id is read back as the highest id in itens_produto. Any other insert into
		// that table made in between would change the id read here.
		final long id = getUltimoItemProdutoSalvo().id;
		
		// A remote copy is sent only when config14 is "1" and the device reports an active
		// connection. Otherwise the item exists only in the local database.
		if (config.config14.equals("1")) {
			if (Utilidades.conexaoInternetAtiva(context)) {
				// The remote insert runs on a background thread so the network call stays off the
				// calling thread. This method returns the local id without waiting for that insert
				// to finish or fail.
				new Thread(new Runnable() {
					public void run() {
						try {
							// conn and stmt are static fields, so every instance and every
							// background thread shares them.
							conn = ConexaoMySQL.getConexao();
							if (conn != null) {
								stmt = conn.prepareStatement("INSERT INTO itens_produto (id_local, id_produto_base, id_produto, nome, qtd, status, imei, conta_email) VALUES (?, ?, ?, ?, ?, ?, ?, ?);");
								// The local id is stored as id_local, which links the remote row
								// to the local one.
								stmt.setLong(1, id);
								stmt.setLong(2, item.idProdutoBase);
								stmt.setLong(3, item.idProduto);
								stmt.setString(4, item.nome);
								stmt.setDouble(5, item.qtd);
								stmt.setString(6, item.status);
								stmt.setString(7, item.imei);
								stmt.setString(8, item.contaEmail);
								stmt.execute();
								// The connection is closed after a successful execute and also in
								// each catch block, so every path that opened a connection closes
								// it.
								ConexaoMySQL.desconectar();
							}
						} catch (SQLException e1) {
							System.out.println("Não foi possível salvar o item do produto no banco.");
							e1.printStackTrace();
							ConexaoMySQL.desconectar();
						} catch (java.sql.SQLException e2) {
							System.out.println("Não foi possível salvar o item do produto no banco.");
							e2.printStackTrace();
							ConexaoMySQL.desconectar();
						}
					}
				}).start();
			}
		}
		
		return id;
	}

}
