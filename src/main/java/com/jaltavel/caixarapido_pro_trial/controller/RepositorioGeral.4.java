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
import com.jaltavel.caixarapido_pro_trial.model.Configuracao;
import com.jaltavel.caixarapido_pro_trial.model.Produto;
import com.jaltavel.caixarapido_pro_trial.model.RamoAtividade;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
@TargetApi(11)
public class RepositorioGeral extends Activity {

	// Conexão e declaração para trabalhar com o Banco de Dados
	public static SQLiteDatabase bd;
	private static PreparedStatement stmt;
	private static Connection conn = null;
	private Configuracao config;
	public Context context;


	// ##############################################################
	//                   CRUD TABELA RAMO DE ATIVIDADE
	// ##############################################################


	// UPDATE (Atualizar) ---------
	public long atualizarRamoAtividade(final RamoAtividade ramoAtividade) {
		ContentValues valores = new ContentValues();
		valores.put("nome", ramoAtividade.nome);
		valores.put("local", ramoAtividade.local);
		valores.put("imei", ramoAtividade.imei);
		valores.put("conta_email", ramoAtividade.contaEmail);

		String _id = String.valueOf(ramoAtividade.id);
		String where = "_id=?";
		String[] whereArgs = {_id};

		int count = bd.update("ramos_atividade", valores, where, whereArgs);


		if (config.config14.equals("1")) {
			if (Utilidades.conexaoInternetAtiva(context)) {
				// Atualiza no banco de dados web
				new Thread(new Runnable () {
					@Override
					public void run() {
						String query = null;
						try {
							conn = ConexaoMySQL.getConexao();
							if (conn != null){
								query = "UPDATE usuarios SET id_local=?, nome=?, "
										+ "local=?, imei=?, conta_email=? "
										+ "WHERE id_local=? AND conta_email=?;";
								stmt = conn.prepareStatement(query);

								stmt.setLong(1, ramoAtividade.id);
								stmt.setString(2, ramoAtividade.nome);
								stmt.setString(3, ramoAtividade.local);
								stmt.setString(4, ramoAtividade.imei);
								stmt.setString(5, ramoAtividade.contaEmail);

								stmt.setLong(6, ramoAtividade.id);
								stmt.setString(7, ramoAtividade.contaEmail);

								stmt.executeUpdate();
								ConexaoMySQL.desconectar();
							}
						} catch (SQLException esql) {
							System.out.println("Não foi possível atualizar os dados do ramo de atividade no banco.");
							esql.printStackTrace();
							ConexaoMySQL.desconectar();
						} catch (java.sql.SQLException esql) {
							System.out.println("Não foi possível atualizar os dados do ramo de atividade no banco.");
							esql.printStackTrace();
							ConexaoMySQL.desconectar();
						}
					}
				}).start();
			}
		}

		return count;
	}

	// DELETE (deletar) ---------
	public int deletarRamoAtividade(final RamoAtividade ramoAtividade) {
		if (config.config14.equals("1")) {
			if (Utilidades.conexaoInternetAtiva(context)) {
				// Deleta do banco de dados web
				new Thread(new Runnable () {
					@Override
					public void run() {
						try {
							conn = ConexaoMySQL.getConexao();
							if (conn != null){
								stmt = conn.prepareStatement("DELETE FROM ramos_atividade "
										+ "WHERE id_local=? "
										+ "AND conta_email=?;");

								stmt.setLong(1, ramoAtividade.id);
								stmt.setString(2, ramoAtividade.contaEmail);

								stmt.executeUpdate();
							}
						} catch (SQLException esql) {
							System.out.println("Não foi possível deletar o ramo de atividade do banco.");
							esql.printStackTrace();
							ConexaoMySQL.desconectar();
						} catch (java.sql.SQLException esql) {
							System.out.println("Não foi possível deletar o ramo de atividade do banco.");
							esql.printStackTrace();
							ConexaoMySQL.desconectar();
						}
					}
				}).start();
			}
		}

		// Deleta do banco de dados SQLite interno
		String where = "_id=?";
		String _id = String.valueOf(ramoAtividade.id);
		String[] whereArgs = {_id};

		int count = bd.delete("ramos_atividade", where, whereArgs);

		return count;
	}

	// SELECT (consultar) ---------
	public List<RamoAtividade> listarTodosRamosAtividade() {
		List<RamoAtividade> lista = new ArrayList<RamoAtividade>();
		Cursor cursor = getCursorRamosAtividade();
		while (cursor.moveToNext()) {
			int idxId = cursor.getColumnIndex("_id");
			int idxNome = cursor.getColumnIndex("nome");
			int idxLocal = cursor.getColumnIndex("local");
			int idxImei = cursor.getColumnIndex("imei");
			int idxContaEmail = cursor.getColumnIndex("conta_email");


			RamoAtividade ramoAtividade = new RamoAtividade(
					cursor.getLong(idxId),
					cursor.getString(idxNome),
					cursor.getString(idxLocal),
					cursor.getString(idxImei),
					cursor.getString(idxContaEmail));

			lista.add(ramoAtividade);
		}
		cursor.close();

		return lista;
	}


	// Busca o último ramo de atividade ------
	public RamoAtividade getUltimoRamosAtividadeSalvo(){
		Cursor c = getCursorUltimoRamosAtividadeSalvo();
		if (c.moveToNext()) {
			int idxId = c.getColumnIndex("_id");
			int idxNome = c.getColumnIndex("nome");
			int idxLocal = c.getColumnIndex("local");
			int idxImei = c.getColumnIndex("imei");
			int idxContaEmail = c.getColumnIndex("conta_email");

			RamoAtividade ramo = new RamoAtividade(
					c.getLong(idxId),
					c.getString(idxNome),
					c.getString(idxLocal),
					c.getString(idxImei),
					c.getString(idxContaEmail));

			c.close();

			return ramo;
		} else {
			c.close();
			return null;
		}
	}

	// Buscar um único ramo de atividade ------
	public RamoAtividade getRamosAtividade(long id){
		Cursor c = getCursorRamosAtividade(id);        //Método para buscar um item definido

		while (c.moveToNext()) {
			int idxId = c.getColumnIndex("_id");
			int idxNome = c.getColumnIndex("nome");
			int idxLocal = c.getColumnIndex("local");
			int idxImei = c.getColumnIndex("imei");
			int idxContaEmail = c.getColumnIndex("conta_email");

			if (c.getLong(idxId) == id) {

				RamoAtividade ramoAtividade = new RamoAtividade(
						c.getLong(idxId),
						c.getString(idxNome),
						c.getString(idxLocal),
						c.getString(idxImei),
						c.getString(idxContaEmail));

				c.close();
				return ramoAtividade;
			}
		}

		c.close();

		return null;
	}

	// Buscar um único ramo de atividade ------
	public RamoAtividade getRamoAtividade(String nome){
		Cursor c = getCursorRamosAtividade(nome);        //Método para buscar um item definido

		if (c.moveToNext()) {
			int idxId = c.getColumnIndex("_id");
			int idxNome = c.getColumnIndex("nome");
			int idxLocal = c.getColumnIndex("local");
			int idxImei = c.getColumnIndex("imei");
			int idxContaEmail = c.getColumnIndex("conta_email");

			RamoAtividade ramoAtividade = new RamoAtividade(
					c.getLong(idxId),
					c.getString(idxNome),
					c.getString(idxLocal),
					c.getString(idxImei),
					c.getString(idxContaEmail));

			c.close();
			return ramoAtividade;
		} else {
			c.close();
			return null;
		}
	}


	public Cursor getCursorRamosAtividade() {
		String sql = null;
		Cursor c = null;

		try {
			sql = "SELECT * FROM ramos_atividade ORDER BY _id ASC;";
			c = bd.rawQuery(sql, null);
		} catch (SQLException sqlex) {
			Log.e("CaixaRapidoPRO", "Erro ao buscar os Ramos de Atividade: "+ sqlex.toString());
		}
		return c;
	}


	public Cursor getCursorUltimoRamosAtividadeSalvo() {
		String sql = null;
		Cursor c = null;

		try {
			sql = "SELECT * FROM ramos_atividade ORDER BY _id DESC LIMIT 1;";
			c = bd.rawQuery(sql, null);
		} catch (SQLException sqlex) {
			Log.e("CaixaRapidoPRO", "Erro ao buscar os Ramos de Atividade: "+ sqlex.toString());
		}
		return c;
	}

	//Método para buscar um Ramo de Atividade específico pelo id
	public Cursor getCursorRamosAtividade(long id) {
		Cursor c = null;
		try {
			c = bd.query("ramos_atividade", RamoAtividade.colunas, "_id = " + id, null, null, null, null, null);
		} catch (SQLException sqlex) {
			Log.e("CaixaRapidoPRO", "Erro ao buscar os Ramos de Atividade: "+ sqlex.toString());
		}

		return c;
	}

	//Método para buscar um Ramo de Atividade específico pelo nome
	public Cursor getCursorRamosAtividade(String nome) {
		String sql = null;
		Cursor c = null;

		try {
			sql = "SELECT * FROM ramos_atividade WHERE nome = ?;";
			c = bd.rawQuery(sql, new String[] {String.valueOf(nome)});

		} catch (SQLException sqlex) {
			Log.e("CaixaRapidoPRO", "Erro ao buscar os Ramos de Atividade: "+ sqlex.toString());
		}
		return c;
	}


	// ##############################################################
	//                   CRUD TABELA PRODUTOS
	// ##############################################################


	// CREATE (Criar novo ou atualizar produto) ---------
	public long salvarProduto(Produto produto) {
		long id = produto.id;

		if (id != 0 ) {
			atualizarProduto(produto);
		} else if (id == 0) {
			inserirProduto(produto);
		}
		backupBanco(produto.imei, produto.contaEmail);

		return id;
	}


	// CREATE (Inserir) ---------
	public long inserirProduto(final Produto produto) {
		ContentValues valores = new ContentValues();
		valores.put("nome", produto.nome);
		valores.put("descricao", produto.descricao);
		valores.put("codigo_numerico", produto.codigoNumerico);
		valores.put("fabricante", produto.fabricante);
		valores.put("tipo", produto.tipo);
		valores.put("categoria", produto.categoria);
		valores.put("local", produto.local);
		valores.put("preco", produto.preco);
		valores.put("preco_custo", produto.precoCusto);
		valores.put("desconto", produto.desconto);
		valores.put("percent_lucro", produto.percentLucro);
		valores.put("preco_final", produto.precoFinal);
		valores.put("lucro_com_desconto", produto.lucroComDesconto);
		valores.put("lucro_sem_desconto", produto.lucroSemDesconto);
		valores.put("estoque", produto.estoque);
		valores.put("estoque_baixo", produto.estoqueBaixo);
		valores.put("imagem_url", produto.imagemUrl);
		valores.put("outras_informacoes", produto.outrasInformacoes);
		valores.put("imei", produto.imei);
		valores.put("conta_email", produto.contaEmail);


		bd.insert("produtos", "", valores);

		final long id_local = getUltimoProdutoSalvo().id;


		if (config.config14.equals("1")) {
			if (Utilidades.conexaoInternetAtiva(context)) {

				// Insere no banco de dados web
				new Thread(new Runnable () {
					@Override
					public void run() {
						try {
							conn = ConexaoMySQL.getConexao();
							if (conn != null){
								stmt = conn.prepareStatement("INSERT INTO "
										+ "produtos (id_local, nome, descricao, codigo_numerico, "
										+ "fabricante, tipo, categoria, local, preco, preco_custo, "
										+ "desconto, percent_lucro, preco_final, lucro_com_desconto, "
										+ "lucro_sem_desconto, estoque, estoque_baixo, imagem_url, "
										+ "outras_informacoes, imei, conta_email) VALUES "
										+ "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");

								stmt.setLong(1, id_local);
								stmt.setString(2, produto.nome);
								stmt.setString(3, produto.descricao);
								stmt.setLong(4, produto.codigoNumerico);
								stmt.setString(5, produto.fabricante);
								stmt.setString(6, produto.tipo);
								stmt.setString(7, produto.categoria);
								stmt.setString(8, produto.local);
								stmt.setFloat(9, produto.preco);
								stmt.setFloat(10, produto.precoCusto);
								stmt.setFloat(11, produto.desconto);
								stmt.setFloat(12, produto.percentLucro);
								stmt.setFloat(13, produto.precoFinal);
								stmt.setFloat(14, produto.lucroComDesconto);
								stmt.setFloat(15, produto.lucroSemDesconto);
								stmt.setDouble(16, produto.estoque);
								stmt.setDouble(17, produto.estoqueBaixo);
								stmt.setString(18, produto.imagemUrl);
								stmt.setString(19, produto.outrasInformacoes);
								stmt.setString(20, produto.imei);
								stmt.setString(21, produto.contaEmail);

								stmt.execute();
								ConexaoMySQL.desconectar();
							}
						} catch (SQLException esql) {
							System.out.println("Não foi possível salvar o produto no banco.");
							esql.printStackTrace();
							ConexaoMySQL.desconectar();
						} catch (java.sql.SQLException esql) {
							System.out.println("Não foi possível salvar o produto no banco.");
							esql.printStackTrace();
							ConexaoMySQL.desconectar();
						}
					}
				}).start();
			}
		}

		return id_local;
	}


	// UPDATE (Atualizar) ---------
	public long atualizarProduto(final Produto produto) {
		ContentValues valores = new ContentValues();
		valores.put("_id", produto.id);
		valores.put("nome", produto.nome);
		valores.put("descricao", produto.descricao);
		valores.put("codigo_numerico", produto.codigoNumerico);
		valores.put("fabricante", produto.fabricante);
		valores.put("tipo", produto.tipo);
		valores.put("categoria", produto.categoria);
		valores.put("local", produto.local);
		valores.put("preco", produto.preco);
		valores.put("preco_custo", produto.precoCusto);
		valores.put("desconto", produto.desconto);
		valores.put("percent_lucro", produto.percentLucro);
		valores.put("preco_final", produto.precoFinal);
		valores.put("lucro_com_desconto", produto.lucroComDesconto);
		valores.put("lucro_sem_desconto", produto.lucroSemDesconto);
		valores.put("estoque", produto.estoque);
		valores.put("estoque_baixo", produto.estoqueBaixo);
		valores.put("imagem_url", produto.imagemUrl);
		valores.put("outras_informacoes", produto.outrasInformacoes);
		valores.put("imei", produto.imei);
		valores.put("conta_email", produto.contaEmail);

		String _id = String.valueOf(produto.id);
		String where = "_id=?";
		String[] whereArgs = {_id};

		int count = bd.update("produtos", valores, where, whereArgs);

		if (config.config14.equals("1")) {
			if (Utilidades.conexaoInternetAtiva(context)) {
				// Atualiza no banco de dados web
				new Thread(new Runnable () {
					@Override
					public void run() {
						String query = null;
						try {
							conn = ConexaoMySQL.getConexao();
							if (conn != null){
								query = "UPDATE produtos SET id_local=?, nome=?, descricao=?, "
										+ "codigo_numerico=?, fabricante=?, tipo=?, categoria=?, "
										+ "local=?, preco=?, preco_custo=?, desconto=?, percent_lucro=?, "
										+ "preco_final=?, lucro_com_desconto=?, lucro_sem_desconto=?, "
										+ "estoque=?, estoque_baixo=?, imagem_url=?, outras_informacoes=?, "
										+ "imei=?, conta_email=? WHERE (id_local=? AND conta_email=?);";
								stmt = conn.prepareStatement(query);

								stmt.setLong(1, produto.id);
								stmt.setString(2, produto.nome);
								stmt.setString(3, produto.descricao);
								stmt.setLong(4, produto.codigoNumerico);
								stmt.setString(5, produto.fabricante);
								stmt.setString(6, produto.tipo);
								stmt.setString(7, produto.categoria);
								stmt.setString(8, produto.local);
								stmt.setFloat(9, produto.preco);
								stmt.setFloat(10, produto.precoCusto);
								stmt.setFloat(11, produto.desconto);
								stmt.setFloat(12, produto.percentLucro);
								stmt.setFloat(13, produto.precoFinal);
								stmt.setFloat(14, produto.lucroComDesconto);
								stmt.setFloat(15, produto.lucroSemDesconto);
								stmt.setDouble(16, produto.estoque);
								stmt.setDouble(17, produto.estoqueBaixo);
								stmt.setString(18, produto.imagemUrl);
								stmt.setString(19, produto.outrasInformacoes);
								stmt.setString(20, produto.imei);
								stmt.setString(21, produto.contaEmail);

								stmt.setLong(22, produto.id);
								stmt.setString(23, produto.contaEmail);

								stmt.execute();
								ConexaoMySQL.desconectar();
							}
						} catch (SQLException esql) {
							System.out.println("1.Não foi possível atualizar os dados do produto no banco.");
							esql.printStackTrace();
							ConexaoMySQL.desconectar();
						} catch (java.sql.SQLException esql) {
							System.out.println("2.Não foi possível atualizar os dados do produto no banco.");
							esql.printStackTrace();
							ConexaoMySQL.desconectar();
						}
					}
				}).start();
			}
		}

		return count;
	}

	// DELETE (deletar) ---------
	public int deletarProduto(final Produto produto) {
		if (config.config14.equals("1")) {
			if (Utilidades.conexaoInternetAtiva(context)) {
				// Deleta do banco de dados web
				new Thread(new Runnable () {
					@Override
					public void run() {
						try {
							conn = ConexaoMySQL.getConexao();
							if (conn != null){
								stmt = conn.prepareStatement("DELETE FROM produtos "
										+ "WHERE id_local=? "
										+ "AND conta_email=?;");

								stmt.setLong(1, produto.id);
								stmt.setString(2, produto.contaEmail);

								stmt.executeUpdate();
							}
						} catch (SQLException esql) {
							System.out.println("Não foi possível deletar o produto do banco.");
							esql.printStackTrace();
							ConexaoMySQL.desconectar();
						} catch (java.sql.SQLException esql) {
							System.out.println("Não foi possível deletar o produto do banco.");
							esql.printStackTrace();
							ConexaoMySQL.desconectar();
						}
					}
				}).start();
			}
		}

		// Deleta do banco de dados SQLite interno
		String where = "_id=?";
		String _id = String.valueOf(produto.id);
		String[] whereArgs = {_id};

		int count = bd.delete("produtos", where, whereArgs);

		return count;
	}

}
