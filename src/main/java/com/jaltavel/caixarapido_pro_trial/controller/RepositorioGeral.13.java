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
import com.jaltavel.caixarapido_pro_trial.model.Credito;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
@TargetApi(11)
public class RepositorioGeral extends Activity {

	public static SQLiteDatabase bd;

	public Context context;

	// Read by every write method to decide on online backup. It must be set before
	// atualizarCredito or deletarCredito is called, or config.config14 throws a
	// NullPointerException.
	private Configuracao config;

	// MySQL
	private static Connection conn = null;
	// The connection and statement are static and shared. Two background syncs running at the same
	// time overwrite each other's conn and stmt, so a second call can replace the statement before
	// the first one executes.
	private static PreparedStatement stmt;

	/*
	 * ***************************************************************CREDITOS*
	 * **************************************************************
	 */

	public long atualizarCredito(final Credito credito) {

		ContentValues valores = new ContentValues();

		valores.put("data", credito.data);
		valores.put("hora", credito.hora);
		valores.put("id_cliente", credito.idCliente);
		valores.put("id_usuario", credito.idUsuario);
		valores.put("valor", credito.valor);
		valores.put("saldo", credito.saldo);
		valores.put("status", credito.status);
		valores.put("imei", credito.imei);
		valores.put("conta_email", credito.contaEmail);

		// Recuperando o _id
		String _id = String.valueOf(credito.id);
		// Parametro para o WhereClause
		String where = "_id=?";
		// Parâmetros do WhereClause
		String[] whereArgs = { _id };

		// The local update runs on the caller's thread and its count is returned right away. The
		// remote update runs later and its outcome never reaches the caller, so a return of 1 does
		// not mean the server was updated.
		int count = bd.update("creditos", valores, where, whereArgs);

		// Verifica se as configurações globais ativaram o backup online
		if (config.config14.equals("1")) {
			// Verifica se conexao com internet ativa
			if (Utilidades.conexaoInternetAtiva(context)) {
				// The remote write runs on its own thread so network I/O stays off the calling
				// (UI) thread. Nothing waits for it or retries it. If the device goes offline
				// between the check and the run, the change exists only locally.
				new Thread(new Runnable() {
					public void run() {
						try {
							conn = ConexaoMySQL.getConexao();
							if (conn != null) {

								// The row is matched by both id_local and conta_email, so two
								// accounts can each have a row with the same local _id. Setting
								// id_local to the same value keeps the key unchanged.
								String sql = "UPDATE creditos SET id_local=?, data=?, hora=?, "
										+ "id_cliente=?, id_usuario=?, valor=?, saldo=?, status=?, imei=?, conta_email=? "
										+ "WHERE id_local=? AND conta_email=?;";

								stmt = conn.prepareStatement(sql);
								// Parameter positions must match the order of the "?"
								// placeholders: 1 to 10 are the SET values and 11 to 12 are the
								// WHERE key. Adding a column means renumbering every index after
								// it.
								stmt.setLong(1, credito.id); // identificador único
								stmt.setString(2, credito.data);
								stmt.setString(3, credito.hora);
								stmt.setLong(4, credito.idCliente);
								stmt.setLong(5, credito.idUsuario);
								stmt.setFloat(6, credito.valor);
								stmt.setFloat(7, credito.saldo);
								stmt.setString(8, credito.status);
								stmt.setString(9, credito.imei);
								stmt.setString(10, credito.contaEmail);
								stmt.setLong(11, credito.id);
								stmt.setString(12, credito.contaEmail);
								stmt.execute();

								ConexaoMySQL.desconectar();
							}
						} catch (SQLException e) {
							System.out.println("Não foi possível atualizar os dados do credito no banco.");
							e.printStackTrace();
							ConexaoMySQL.desconectar();
						} catch (java.sql.SQLException e) {
							System.out.println("Não foi possível atualizar os dados do credito no banco.");
							e.printStackTrace();
							ConexaoMySQL.desconectar();
						}
					}
				}).start();
			}
		}

		// Retornando a quantidade de registros atualizados
		return count;
	}

	// The remote delete is started before the local one, but it runs on another thread, so the two
	// are not ordered. The returned count reflects only the local SQLite delete.
	public int deletarCredito(final Credito credito) {
		// Verifica se as configurações globais ativaram o backup online
		if (config.config14.equals("1")) {
			// Verifica se conexao com internet ativa
			if (Utilidades.conexaoInternetAtiva(context)) {
				new Thread(new Runnable() {
					public void run() {
						try {
							conn = ConexaoMySQL.getConexao();
							if (conn != null) {

								String sql = "DELETE FROM creditos WHERE "
										+ "id_local=? AND conta_email=?;";

								stmt = conn.prepareStatement(sql);
								stmt.setLong(1, credito.id); // identificador único
								stmt.setString(2, credito.contaEmail);
								// Unlike the other sync paths, this one does not call
								// ConexaoMySQL.desconectar() after a successful delete. It only
								// disconnects in the catch blocks.
								stmt.executeUpdate();
							}
						} catch (SQLException e) {
							System.out.println("Não foi possível deletar o credito do banco.");
							e.printStackTrace();
							ConexaoMySQL.desconectar();
						} catch (java.sql.SQLException e) {
							System.out.println("Não foi possível deletar o credito do banco.");
							e.printStackTrace();
							ConexaoMySQL.desconectar();
						}
					}
				}).start();
			}
		}

		// Recuperando o _id
		String _id = String.valueOf(credito.id);
		// Parametro para o WhereClause
		String where = "_id=?";
		// Parâmetros do WhereClause
		String[] whereArgs = { _id };

		int count = bd.delete("creditos", where, whereArgs);

		// Retornando a quantidade de registros deletados
		return count;
	}

	// Only certain combinations of filters are recognised; see getCursorCreditos. Passing all
	// nulls returns every credit, newest _id first. The cursor is closed here once the list is
	// built.
	public List<Credito> listarTodosCreditos(String _id, String id_cliente, String id_usuario, String status) {
		// Criando a lista de creditos
		List<Credito> creditos = new ArrayList<Credito>();
		// Consultar os registros em creditos
		Cursor cursor = getCursorCreditos(_id, id_cliente, id_usuario, status);
		// Varrendo o cursor
		while (cursor.moveToNext()) {
			// Column indexes are looked up again for every row. The values do not change between
			// rows, so hoisting these lookups out of the loop is behaviour-neutral.
			int idxId = cursor.getColumnIndex("_id");
			int idxData = cursor.getColumnIndex("data");
			int idxHora = cursor.getColumnIndex("hora");
			int idxIdCliente = cursor.getColumnIndex("id_cliente");
			int idxIdUsuario = cursor.getColumnIndex("id_usuario");
			int idxValor = cursor.getColumnIndex("valor");
			int idxSaldo = cursor.getColumnIndex("saldo");
			int idxStatus = cursor.getColumnIndex("status");
			int idxImei = cursor.getColumnIndex("imei");
			int idxContaEmail = cursor.getColumnIndex("conta_email");

			// Criando um objeto credito temporário
			Credito credito = new Credito(cursor.getLong(idxId),
					cursor.getString(idxData), cursor.getString(idxHora),
					cursor.getLong(idxIdCliente), cursor.getLong(idxIdUsuario),
					cursor.getFloat(idxValor), cursor.getFloat(idxSaldo),
					cursor.getString(idxStatus), cursor.getString(idxImei),
					cursor.getString(idxContaEmail));

			// Adicionando o objeto credito à lista
			creditos.add(credito);
		}
		// Fechar o cursor
		cursor.close();
		// Retornando a lista de creditos
		return creditos;
	}

	// Returns the credit with the highest _id, or null when the table is empty. If the query
	// itself failed, the cursor is null and moveToNext throws.
	public Credito getUltimoCreditoSalvo() {
		// Criando o objeto credito
		Credito credito = null;
		// Recuperando o último credito salvo no banco
		Cursor cursor = getCursorUltimoCreditoSalvo();
		// Posicionando no primeiro item
		if (cursor.moveToNext()) {
			int idxId = cursor.getColumnIndex("_id");
			int idxData = cursor.getColumnIndex("data");
			int idxHora = cursor.getColumnIndex("hora");
			int idxIdCliente = cursor.getColumnIndex("id_cliente");
			int idxIdUsuario = cursor.getColumnIndex("id_usuario");
			int idxValor = cursor.getColumnIndex("valor");
			int idxSaldo = cursor.getColumnIndex("saldo");
			int idxStatus = cursor.getColumnIndex("status");
			int idxImei = cursor.getColumnIndex("imei");
			int idxContaEmail = cursor.getColumnIndex("conta_email");

			// Recuperando o objeto credito do cursor
			credito = new Credito(cursor.getLong(idxId), cursor.getString(idxData),
					cursor.getString(idxHora), cursor.getLong(idxIdCliente),
					cursor.getLong(idxIdUsuario), cursor.getFloat(idxValor), 
					cursor.getFloat(idxSaldo), cursor.getString(idxStatus), 
					cursor.getString(idxImei), cursor.getString(idxContaEmail));
			// Fecha o cursor
			cursor.close();
		} else {
			// Fecha o cursor
			cursor.close();
		}

		// Retornando o credito
		return credito;
	}

	// On a SQLException this logs the error and returns null, so callers that dereference the
	// result will throw a NullPointerException.
	public Cursor getCursorUltimoCreditoSalvo() {

		// Criando o cursor
		Cursor cursor = null;

		try {

			String sql;
			sql = "SELECT * FROM creditos ORDER BY _id DESC LIMIT 1;";

			// Faz a consulta
			cursor = bd.rawQuery(sql, null);

		} catch (SQLException e) {
			Log.e("CaixaRapidoPRO",
					"Erro ao buscar as creditos: " + e.toString());
		}

		// Retorna o cursor
		return cursor;
	}

	// Exactly one filter may be set, or the pair id_cliente plus status. Any other combination
	// falls through to the default "all credits" query set just before the if chain.
	public Cursor getCursorCreditos(String _id, String id_cliente,
			String id_usuario, String status) {

		// Criando o cursor
		Cursor cursor = null;

		try {
			String sql;
			// Argumentos da consulta, usados quando há filtro por status
			String[] args = null;
			// Se a opção selecionada for todos
			sql = "SELECT * FROM creditos ORDER BY _id DESC;";

			// _id, id_cliente and id_usuario are concatenated into the SQL only after
			// Long.parseLong. Input that is not a number throws NumberFormatException, which this
			// method does not catch. For example, "12" yields "... WHERE id_cliente = 12 ...".
			if (_id == null && id_cliente == null && id_usuario == null
					&& status == null) {
				// Mostra todos
				sql = "SELECT * FROM creditos ORDER BY _id DESC;";
			} else if (_id != null && id_cliente == null && id_usuario == null
					&& status == null) {
				// Consultar pelo _id
				sql = "SELECT * FROM creditos WHERE _id = "
						+ Long.parseLong(_id) + " ORDER BY _id DESC;";

			} else if (_id == null && id_cliente != null && id_usuario == null
					&& status == null) {
				// Consultar pelo id_cliente
				sql = "SELECT * FROM creditos WHERE id_cliente = "
						+ Long.parseLong(id_cliente) + " ORDER BY _id DESC;";

			} else if (_id == null && id_cliente == null && id_usuario != null
					&& status == null) {
				// Consultar pelo id_usuario
				sql = "SELECT * FROM creditos WHERE id_usuario = "
						+ Long.parseLong(id_usuario) + " ORDER BY _id DESC;";

			} else if (_id == null && id_cliente == null && id_usuario == null
					&& status != null) {
				// Consultar pelo status
				sql = "SELECT * FROM creditos WHERE status = ? ORDER BY _id DESC;";
				// status goes in as a bound argument rather than being concatenated, so quotes in
				// it cannot change the query text.
				args = new String[] { status };

			} else if (_id == null && id_cliente != null && id_usuario == null
					&& status != null) {
				// Consultar pelo id_cliente e status
				sql = "SELECT * FROM creditos WHERE id_cliente = "
						+ Long.parseLong(id_cliente) + " AND status = ? ORDER BY _id ASC;";
				// Only this combination orders by _id ASC (oldest first). Every other branch
				// orders newest first.
				args = new String[] { status };

			}
			// Faz a consulta
			cursor = bd.rawQuery(sql, args);

		} catch (SQLException e) {
			Log.e("CaixaRapidoPRO",
					"Erro ao buscar as parcelas: " + e.toString());
		}

		// Retorna o cursor
		return cursor;
	}

	/*
	 * *************************************************************CONFIGURACOES
	 * ************************************************************
	 */

	public long salvarConfiguracao(Configuracao c) {
		// Recuperando o _id
		long _id = c.id;
		// Verifica se a configuração é uma atualização
		if (_id != 0) {
			// atualiza as configuracoes locais
			atualizarConfig(c);
		} else if (_id == 0) {
			// Insere a nova configuracao no banco
			inserirConfiguracao(c);
		}
		// Faz o backup dos dados
		backupBanco(c.imei, c.contaEmail);
		// Retorna o valor do identificador
		return _id;
	}

	// Always returns 1, whatever the local insert produced. The return value of bd.insert is
	// ignored, so a failed local insert still reports 1 and still triggers the remote insert.
	public long inserirConfiguracao(final Configuracao config) {
		// Definindo valores para serem persistidos
		ContentValues valores = new ContentValues();

		valores.put("config_1", config.config1);
		valores.put("config_2", config.config2);
		valores.put("config_3", config.config3);
		valores.put("config_4", config.config4);
		valores.put("config_5", config.config5);
		valores.put("config_6", config.config6);
		valores.put("config_7", config.config7);
		valores.put("config_8", config.config8);
		valores.put("config_9", config.config9);
		valores.put("config_10", config.config10);
		valores.put("config_11", config.config11);
		valores.put("config_12", config.config12);
		valores.put("config_13", config.config13);
		valores.put("config_14", config.config14);
		valores.put("config_15", config.config15);
		valores.put("imei", config.imei);
		valores.put("conta_email", config.contaEmail);
		valores.put("config_16", config.config16);
		valores.put("config_17", config.config17);
		valores.put("config_18", config.config18);
		valores.put("config_19", config.config19);
		valores.put("config_20", config.config20);

		// The configuration is treated as a single row, so its id is assumed to be 1 both locally
		// and remotely (see setLong(1, 1) below).
		long auto_generatedID = 1;
		// Enviando os Valores para serem persistidos
		bd.insert("configuracoes", "", valores);

		// Verifica se as configurações globais ativaram o backup online
		if (config.config14.equals("1")) {
			// Verifica se conexao com internet ativa
			if (Utilidades.conexaoInternetAtiva(context)) {
				new Thread(new Runnable() {
					public void run() {
						try {
							conn = ConexaoMySQL.getConexao();
							if (conn != null) {

								String sql = "INSERT INTO configuracoes (id_local, config_1, config_2, config_3,"
										+ "config_4, config_5, config_6, config_7, config_8, config_9, "
										+ "config_10, config_11, config_12, config_13, config_14, "
										+ "config_15, imei, conta_email, config_16, config_17, "
										+ "config_18, config_19,config_20) VALUES (?, ?, ?, ?, ?, ?, ?, "
										+ "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

								stmt = conn.prepareStatement(sql);
								// The remote id_local is forced to 1 instead of config.id,
								// matching the fixed return value above.
								stmt.setLong(1, 1);
								stmt.setString(2, config.config1);
								// config2 to config4 and config6 to config10 are ints; the rest
								// are strings. The setter types must stay in step with the
								// Configuracao field types and the getInt/getString calls in
								// getConfiguracao.
								stmt.setInt(3, config.config2);
								stmt.setInt(4, config.config3);
								stmt.setInt(5, config.config4);
								stmt.setString(6, config.config5);
								stmt.setInt(7, config.config6);
								stmt.setInt(8, config.config7);
								stmt.setInt(9, config.config8);
								stmt.setInt(10, config.config9);
								stmt.setInt(11, config.config10);
								stmt.setString(12, config.config11);
								stmt.setString(13, config.config12);
								stmt.setString(14, config.config13);
								stmt.setString(15, config.config14);
								stmt.setString(16, config.config15);
								stmt.setString(17, config.imei);
								stmt.setString(18, config.contaEmail);
								stmt.setString(19, config.config16);
								stmt.setString(20, config.config17);
								stmt.setString(21, config.config18);
								stmt.setString(22, config.config19);
								stmt.setString(23, config.config20);
								stmt.execute();

								ConexaoMySQL.desconectar();
							}
						} catch (SQLException e) {
							System.out.println("Não foi possível salvar as configurações no banco.");
							e.printStackTrace();
							ConexaoMySQL.desconectar();
						} catch (java.sql.SQLException e) {
							System.out.println("Não foi possível salvar as configurações no banco.");
							e.printStackTrace();
							ConexaoMySQL.desconectar();
						}
					}
				}).start();
			}
		}

		// Retorna sempre 1, a configuração é um registro único
		return auto_generatedID;
	}

	// The update includes _id in the values, which rewrites the key with its own value. The remote
	// row is matched by id_local equal to config.id plus conta_email, whereas an insert always
	// stores id_local = 1, so the two only line up when config.id is 1.
	public long atualizarConfig(final Configuracao config) {
		// Definindo valores para serem persistidos
		ContentValues valores = new ContentValues();

		valores.put("_id", config.id);
		valores.put("config_1", config.config1);
		valores.put("config_2", config.config2);
		valores.put("config_3", config.config3);
		valores.put("config_4", config.config4);
		valores.put("config_5", config.config5);
		valores.put("config_6", config.config6);
		valores.put("config_7", config.config7);
		valores.put("config_8", config.config8);
		valores.put("config_9", config.config9);
		valores.put("config_10", config.config10);
		valores.put("config_11", config.config11);
		valores.put("config_12", config.config12);
		valores.put("config_13", config.config13);
		valores.put("config_14", config.config14);
		valores.put("config_15", config.config15);
		valores.put("imei", config.imei);
		valores.put("conta_email", config.contaEmail);
		valores.put("config_16", config.config16);
		valores.put("config_17", config.config17);
		valores.put("config_18", config.config18);
		valores.put("config_19", config.config19);
		valores.put("config_20", config.config20);

		// Recuperando o _id
		String _id = String.valueOf(config.id);
		// Parametro para o WhereClause
		String where = "_id=?";
		// Parâmetros do WhereClause
		String[] whereArgs = { _id };

		int count = bd.update("configuracoes", valores, where, whereArgs);

		// Verifica se as configurações globais ativaram o backup online
		if (config.config14.equals("1")) {
			// Verifica se conexao com internet ativa
			if (Utilidades.conexaoInternetAtiva(context)) {
				new Thread(new Runnable() {
					public void run() {
						try {
							conn = ConexaoMySQL.getConexao();
							if (conn != null) {

								String sql = "UPDATE configuracoes SET id_local=?, config_1=?, config_2=?, config_3=?, "
										+ "config_4=?, config_5=?, config_6=?, config_7=?, config_8=?, config_9=?, "
										+ "config_10=?, config_11=?, config_12=?, config_13=?, config_14=?, "
										+ "config_15=?, imei=?, conta_email=?, config_16=?, config_17=?, "
										+ "config_18=?, config_19=?, config_20=? WHERE id_local=? AND conta_email=?;";

								stmt = conn.prepareStatement(sql);
								stmt.setLong(1, config.id);
								stmt.setString(2, config.config1);
								stmt.setInt(3, config.config2);
								stmt.setInt(4, config.config3);
								stmt.setInt(5, config.config4);
								stmt.setString(6, config.config5);
								stmt.setInt(7, config.config6);
								stmt.setInt(8, config.config7);
								stmt.setInt(9, config.config8);
								stmt.setInt(10, config.config9);
								stmt.setInt(11, config.config10);
								stmt.setString(12, config.config11);
								stmt.setString(13, config.config12);
								stmt.setString(14, config.config13);
								stmt.setString(15, config.config14);
								stmt.setString(16, config.config15);
								stmt.setString(17, config.imei);
								stmt.setString(18, config.contaEmail);
								stmt.setString(19, config.config16);
								stmt.setString(20, config.config17);
								stmt.setString(21, config.config18);
								stmt.setString(22, config.config19);
								stmt.setString(23, config.config20);
								// Parameters 24 and 25 are the WHERE key, following the 23 SET
								// values. Changing the SET list shifts both of these indexes.
								stmt.setLong(24, config.id);
								stmt.setString(25, config.contaEmail);
								stmt.execute();

								ConexaoMySQL.desconectar();
							}
						} catch (SQLException e) {
							System.out
									.println("Não foi possível atualizar as configuracoes no banco.");
							e.printStackTrace();
							ConexaoMySQL.desconectar();
						} catch (java.sql.SQLException e) {
							System.out
									.println("Não foi possível atualizar as configuracoes no banco.");
							e.printStackTrace();
							ConexaoMySQL.desconectar();
						}
					}
				}).start();
			}
		}
		// Retornando o número de registros atualizados
		return count;
	}

	// Reads only the first row of "configuracoes", with no ordering, and returns null when the
	// table is empty. The constructor argument order must match the Configuracao constructor
	// exactly, including which fields are ints.
	public Configuracao getConfiguracao() {

		Configuracao c = null;

		// Recuperando a configuração como um cursor
		Cursor cursor = getCursorConfiguracao();
		// Movendo o cursor para o primeiro resultado da consulta
		if (cursor.moveToNext()) {
			// Definindo índices das colunas que serão recuperadas
			int idxId = cursor.getColumnIndex("_id");
			int idxConfig1 = cursor.getColumnIndex("config_1");
			int idxConfig2 = cursor.getColumnIndex("config_2");
			int idxConfig3 = cursor.getColumnIndex("config_3");
			int idxConfig4 = cursor.getColumnIndex("config_4");
			int idxConfig5 = cursor.getColumnIndex("config_5");
			int idxConfig6 = cursor.getColumnIndex("config_6");
			int idxConfig7 = cursor.getColumnIndex("config_7");
			int idxConfig8 = cursor.getColumnIndex("config_8");
			int idxConfig9 = cursor.getColumnIndex("config_9");
			int idxConfig10 = cursor.getColumnIndex("config_10");
			int idxConfig11 = cursor.getColumnIndex("config_11");
			int idxConfig12 = cursor.getColumnIndex("config_12");
			int idxConfig13 = cursor.getColumnIndex("config_13");
			int idxConfig14 = cursor.getColumnIndex("config_14");
			int idxConfig15 = cursor.getColumnIndex("config_15");
			int idxImei = cursor.getColumnIndex("imei");
			int idxContaEmail = cursor.getColumnIndex("conta_email");
			int idxConfig16 = cursor.getColumnIndex("config_16");
			int idxConfig17 = cursor.getColumnIndex("config_17");
			int idxConfig18 = cursor.getColumnIndex("config_18");
			int idxConfig19 = cursor.getColumnIndex("config_19");
			int idxConfig20 = cursor.getColumnIndex("config_20");

			// Recuperando o objeto configuração
			c = new Configuracao(cursor.getLong(idxId),
					cursor.getString(idxConfig1), cursor.getInt(idxConfig2),
					cursor.getInt(idxConfig3), cursor.getInt(idxConfig4),
					cursor.getString(idxConfig5), cursor.getInt(idxConfig6),
					cursor.getInt(idxConfig7), cursor.getInt(idxConfig8),
					cursor.getInt(idxConfig9), cursor.getInt(idxConfig10),
					cursor.getString(idxConfig11),
					cursor.getString(idxConfig12),
					cursor.getString(idxConfig13),
					cursor.getString(idxConfig14),
					cursor.getString(idxConfig15), cursor.getString(idxImei),
					cursor.getString(idxContaEmail),
					cursor.getString(idxConfig16),
					cursor.getString(idxConfig17),
					cursor.getString(idxConfig18),
					cursor.getString(idxConfig19),
					cursor.getString(idxConfig20));
			// Fecha o cursor
			cursor.close();

		} else {
			// Fecha o cursor
			cursor.close();
		}

		// Retornando a configuracao
		return c;
	}

	// Returns null if the query fails. getConfiguracao would then throw on moveToNext.
	public Cursor getCursorConfiguracao() {

		// Criando o cursor
		Cursor cursor = null;

		try {

			String sql;
			sql = "SELECT * FROM configuracoes;";

			// Faz a consulta
			cursor = bd.rawQuery(sql, null);

		} catch (SQLException e) {
			Log.e("CaixaRapidoPRO",
					"Erro ao buscar as configurações: " + e.toString());
		}

		// Retorna o cursor
		return cursor;
	}

}
