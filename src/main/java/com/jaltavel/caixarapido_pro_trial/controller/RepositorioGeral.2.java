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
import com.jaltavel.caixarapido_pro_trial.model.Cliente;
import com.jaltavel.caixarapido_pro_trial.model.Configuracao;
import com.jaltavel.caixarapido_pro_trial.model.Empresa;
import java.sql.Connection;
import java.sql.PreparedStatement;

/**
 * This Activity also serves as the data repository. bd, config and context must be set before any
 * method runs, since each one uses them directly.
 */
@SuppressLint( { "SimpleDateFormat", "DefaultLocale" })
@TargetApi(11)
public class RepositorioGeral extends Activity
{
	// Diz respeito ao Banco de Dados geral do aplicativo
	public static SQLiteDatabase bd;
	private static Connection conn = null;
	private static PreparedStatement stmt;
	private Configuracao config;
	public Context context;

/*
 *
 * MÉTODOS DA TABELA "empresa":
 *
 */
	
	public long atualizarEmpresa(final Empresa empresa)
	{
		ContentValues valores = new ContentValues();
		valores.put("_id", empresa.id);
		valores.put("nome_fantasia", empresa.nomeFantasia);
		valores.put("cnpj", empresa.cnpj);
		valores.put("inscricao_estadual", empresa.inscricaoEstadual);
		valores.put("inscricao_municipal", empresa.inscricaoMunicipal);
		valores.put("tipo", empresa.tipo);
		valores.put("ramo_atividade", empresa.ramoAtividade);
		valores.put("responsavel", empresa.responsavel);
		valores.put("fone_1", empresa.fone1);
		valores.put("fone_2", empresa.fone2);
		valores.put("email", empresa.email);
		valores.put("site", empresa.site);
		valores.put("endereco", empresa.endereco);
		valores.put("complemento", empresa.complemento);
		valores.put("bairro", empresa.bairro);
		valores.put("municipio", empresa.municipio);
		valores.put("estado", empresa.estado);
		valores.put("cep", empresa.cep);
		valores.put("ponto_referencia",empresa.pontoReferencia);
		valores.put("outras_informacoes",empresa.outrasInformacoes);
		valores.put("imei",empresa.imei);
		valores.put("conta_email",empresa.contaEmail);

		// The update is keyed by _id, and the same ID is also written back into the _id column, so
		// the key never changes.
		String _id = String.valueOf(empresa.id);
		String where = "_id=?";
		String[] whereArgs = {_id};
		
		int count = bd.update("empresa", valores, where, whereArgs);
		
		// Se a configuração 14 estiver ativa e houver Internet, atualiza os dados também no servidor MySQL
		if (config.config14.equals("1"))
		{
			// The sync thread is started only when Internet access is detected at call time.
			// Changes made offline are not queued for a later sync.
			if (Utilidades.conexaoInternetAtiva(context))
			{
				// The server sync runs on a separate thread so the network call stays off the
				// caller's thread. The local update and its row count are returned without waiting
				// for it, so a failed sync never changes the return value.
				Thread thread = new Thread(new Runnable() 
				{
					@Override
					public void run()
					{
						try
						{
							// The connection and statement are static fields shared by every sync
							// thread in this class.
							conn = ConexaoMySQL.getConexao();
							if (conn != null)
							{
								// Server rows are matched by id_local together with conta_email,
								// so the same local _id from different accounts never collides.
								// Parameters 23 and 24 repeat the ID and account for the WHERE
								// clause.
								stmt = conn.prepareStatement("UPDATE empresa SET id_local=?, nome_fantasia=?, " +
										"cnpj=?, inscricao_estadual=?, inscricao_municipal=?, tipo=?, ramo_atividade=?, " +
										"responsavel=?, fone_1=?, fone_2=?, email=?, site=?, endereco=?, complemento=?, " +
										"bairro=?, municipio=?, estado=?, cep=?, ponto_referencia=?, outras_informacoes=?, " +
										"imei=?, conta_email=? WHERE id_local=? AND conta_email=?;");
								stmt.setLong(1,empresa.id);
								stmt.setString(2, empresa.nomeFantasia);
								stmt.setString(3, empresa.cnpj);
								stmt.setString(4, empresa.inscricaoEstadual);
								stmt.setString(5, empresa.inscricaoMunicipal);
								stmt.setString(6, empresa.tipo);
								stmt.setString(7, empresa.ramoAtividade);
								stmt.setString(8, empresa.responsavel);
								stmt.setString(9, empresa.fone1);
								stmt.setString(10, empresa.fone2);
								stmt.setString(11, empresa.email);
								stmt.setString(12, empresa.site);
								stmt.setString(13, empresa.endereco);
								stmt.setString(14, empresa.complemento);
								stmt.setString(15, empresa.bairro);
								stmt.setString(16, empresa.municipio);
								stmt.setString(17, empresa.estado);
								stmt.setString(18, empresa.cep);
								stmt.setString(19, empresa.pontoReferencia);
								stmt.setString(20, empresa.outrasInformacoes);
								stmt.setString(21, empresa.imei);
								stmt.setString(22, empresa.contaEmail);
								stmt.setLong(23,empresa.id);
								stmt.setString(24, empresa.contaEmail);
								stmt.executeUpdate();
								ConexaoMySQL.desconectar();
							}
						}
						catch (SQLException e)
						{
							// Both Android's SQLException and java.sql.SQLException are caught
							// because JDBC calls throw the latter. Either way the connection is
							// closed and the local change stays in place.
							System.out.println("Não foi possível atualizar os dados do usuário no banco.");
							e.printStackTrace();
							ConexaoMySQL.desconectar();
						}
						catch (java.sql.SQLException e)
						{
							System.out.println("Não foi possível atualizar os dados do usuário no banco.");
							e.printStackTrace();
							ConexaoMySQL.desconectar();
						}
					}
				});
				thread.start();
			}
		}
		return count;
	}
	
	
	// Método para retornar o objeto Empresa com os dados da empresa gravada no banco.
	public Empresa getEmpresa()
	{
		Cursor cursor = getCursorEmpresa();
    	Empresa e = null;
    	// Only the first row is read. With no row, e stays null and the cursor is closed on both
    	// branches.
    	if (cursor.moveToNext())
    	{
	    	int indiceId = cursor.getColumnIndex("_id"),
			indiceNome = cursor.getColumnIndex("nome_fantasia"),
			indiceCnpj = cursor.getColumnIndex("cnpj"),
			indiceInsEst = cursor.getColumnIndex("inscricao_estadual"),
			indiceInsMun = cursor.getColumnIndex("inscricao_municipal"),
			indiceTipo = cursor.getColumnIndex("tipo"),
			indiceRamoAtividade = cursor.getColumnIndex("ramo_atividade"),
			indiceResponsavel = cursor.getColumnIndex("responsavel"),
			indiceFone1 = cursor.getColumnIndex("fone_1"),
			indiceFone2  = cursor.getColumnIndex("fone_2"),
			indiceEmail = cursor.getColumnIndex("email"),
			indiceSite = cursor.getColumnIndex("site"),
			indiceEndereco = cursor.getColumnIndex("endereco"),
			indiceComplemento = cursor.getColumnIndex("complemento"),
			indiceBairro = cursor.getColumnIndex("bairro"),
			indiceMunicipio = cursor.getColumnIndex("municipio"),
			indiceCep = cursor.getColumnIndex("cep"),
			indiceEstado = cursor.getColumnIndex("estado"),
			indicePontoRef = cursor.getColumnIndex("ponto_referencia"),
			indiceOutrasInf = cursor.getColumnIndex("outras_informacoes"),
			indiceImei = cursor.getColumnIndex("imei"),
			indiceContaEmail = cursor.getColumnIndex("conta_email");
			// The argument order must follow the Empresa constructor, where cep comes before
			// estado.
			e = new Empresa(
					cursor.getLong(indiceId),
					cursor.getString(indiceNome),
					cursor.getString(indiceCnpj),
					cursor.getString(indiceInsEst),
					cursor.getString(indiceInsMun),
					cursor.getString(indiceTipo),
					cursor.getString(indiceRamoAtividade),
					cursor.getString(indiceResponsavel),
					cursor.getString(indiceFone1),
					cursor.getString(indiceFone2),
					cursor.getString(indiceEmail),
					cursor.getString(indiceSite),
					cursor.getString(indiceEndereco),
					cursor.getString(indiceComplemento),
					cursor.getString(indiceBairro),
					cursor.getString(indiceMunicipio),
					cursor.getString(indiceCep),
					cursor.getString(indiceEstado),
					cursor.getString(indicePontoRef),
					cursor.getString(indiceOutrasInf),
					cursor.getString(indiceImei),
					cursor.getString(indiceContaEmail));
	    	cursor.close();
    	}
    	else 
    		cursor.close();
    	
    	return e;
	}
	
	public Cursor getCursorEmpresa()
	{
		Cursor cursor = null;
		String sql;
		
		try
		{
			// The company is always read as the single row with _id 1. Other rows in the table are
			// ignored.
			sql = "SELECT * FROM empresa WHERE _id = 1;";
			cursor = bd.rawQuery(sql, null);
		}
		catch (SQLException ex)
		{
			Log.e("CaixaRapidoPRO", "Erro ao buscar os empresa: " + ex.toString());
		}
		return cursor;
	}
	
/*
 * 
 * MÉTODOS DA TABELA "clientes":
 * 
 */	
	
	public long salvarCliente(Cliente cliente)
	{
		long id = cliente.id;

		// A zero ID marks a client not yet stored locally and sends it to insert. Any other value
		// is treated as an existing row and updated by _id.
		if (id != 0)
			atualizarCliente(cliente);
		else if (id == 0)
			inserirCliente(cliente);

		// The backup runs after both the insert and the update path, keyed by the client's imei
		// and contaEmail.
		backupBanco(cliente.imei, cliente.contaEmail);
	
		// This returns the ID the client arrived with, not the one the insert assigned. A new
		// client therefore returns 0 here, even though inserirCliente itself returns the new ID.
		return id;
	}
	
	// Método para a inserção de um novo cliente
	public long inserirCliente(final Cliente cliente)
	{
		ContentValues valores = new ContentValues();
		valores.put("nome", cliente.nome);
		valores.put("apelido", cliente.apelido);
		valores.put("identificacao", cliente.identificacao);
		valores.put("sexo", cliente.sexo);
		valores.put("aniversario", cliente.aniversario);
		valores.put("fone_movel", cliente.foneMovel);
		valores.put("fone_fixo", cliente.foneFixo);
		valores.put("email", cliente.email);
		valores.put("ramo_atividade", cliente.ramoAtividade);
		valores.put("endereco", cliente.endereco);
		valores.put("complemento", cliente.complemento);
		valores.put("bairro", cliente.bairro);
		valores.put("municipio", cliente.municipio);
		valores.put("estado", cliente.estado);
		valores.put("cep", cliente.cep);
		valores.put("ponto_referencia", cliente.pontoReferencia);
		valores.put("outras_informacoes", cliente.outrasInformacoes);
		valores.put("qtd_pedidos", cliente.qtdPedidos);
		valores.put("qtd_produtos", cliente.qtdProdutos);
		valores.put("valor_total_compras", cliente.valorTotalCompras);
		valores.put("status", cliente.status);
		valores.put("imei", cliente.imei);
		valores.put("conta_email", cliente.contaEmail);
		valores.put("credito", cliente.credito);

		// An empty string is passed as the null-column hack. The insert result is not checked
		// here.
		bd.insert("clientes", "", valores);
		
		// Pega somente o ID do cliente que acabou de ser salvo.
		final long id = getUltimoClienteSalvo().id;
		
		// Se a configuração 14 estiver ativa e houver Internet, salva também no servidor MySQL
		if (config.config14.equals("1"))
		{
			if (Utilidades.conexaoInternetAtiva(context))
			{
				Thread thread = new Thread(new Runnable() 
				{
					@Override
					public void run()
					{
						try
						{
							conn = ConexaoMySQL.getConexao();
							if (conn != null)
							{
								stmt = conn.prepareStatement("INSERT INTO clientes " +
										"(id_local, nome, apelido, identificacao, sexo, aniversario, " +
										"fone_movel, fone_fixo, email, ramo_atividade, " +
										"endereco, complemento, bairro, municipio, estado, cep, " +
										"ponto_referencia, outras_informacoes, " +
										"qtd_pedidos, qtd_produtos, valor_total_compras, status, " +
										"imei, conta_email, credito) " +
										"VALUES " +
										"(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
								// Parameter 1 is the local SQLite ID, stored on the server as
								// id_local. The 25 placeholders follow the column list in order,
								// so adding a column means renumbering every later index.
								stmt.setLong(1,id);
								stmt.setString(2, cliente.nome);
								stmt.setString(3, cliente.apelido);
								stmt.setString(4, cliente.identificacao);
								stmt.setString(5, cliente.sexo);
								stmt.setString(6, cliente.aniversario);
								stmt.setString(7, cliente.foneMovel);
								stmt.setString(8,cliente.foneFixo);
								stmt.setString(9, cliente.email);
								stmt.setString(10,cliente.ramoAtividade);
								stmt.setString(11, cliente.endereco);
								stmt.setString(12,cliente.complemento);
								stmt.setString(13,cliente.bairro);
								stmt.setString(14, cliente.municipio);
								stmt.setString(15, cliente.estado);
								stmt.setString(16, cliente.cep);
								stmt.setString(17,cliente.pontoReferencia);
								stmt.setString(18, cliente.outrasInformacoes);
								// The order counts are sent as integers, and the purchase total
								// and credit as floats, matching their types in the Cliente model.
								stmt.setInt(19, cliente.qtdPedidos);
								stmt.setInt(20, cliente.qtdProdutos);
								stmt.setFloat(21, cliente.valorTotalCompras);
								stmt.setString(22, cliente.status);
								stmt.setString(23, cliente.imei);
								stmt.setString(24, cliente.contaEmail);
								stmt.setFloat(25, cliente.credito);
								stmt.execute();
								ConexaoMySQL.desconectar();
							}
						}
						catch (SQLException e)
						{
							System.out.println("Não foi possível salvar o cliente no banco.");
							e.printStackTrace();
							ConexaoMySQL.desconectar();
						}
						catch (java.sql.SQLException e)
						{
							System.out.println("Não foi possível salvar o cliente no banco.");
							e.printStackTrace();
							ConexaoMySQL.desconectar();
						}
					}
				});
				thread.start();
			}
		}
		return id;
	}
		
	// Método para atualizar os dados de um cliente
	public long atualizarCliente(final Cliente cliente)
	{
		ContentValues valores = new ContentValues();
		valores.put("_id", cliente.id);
		valores.put("nome", cliente.nome);
		valores.put("apelido", cliente.apelido);
		valores.put("identificacao", cliente.identificacao);
		valores.put("sexo", cliente.sexo);
		valores.put("aniversario", cliente.aniversario);
		valores.put("fone_movel", cliente.foneMovel);
		valores.put("fone_fixo", cliente.foneFixo);
		valores.put("email", cliente.email);
		valores.put("ramo_atividade", cliente.ramoAtividade);
		valores.put("endereco", cliente.endereco);
		valores.put("complemento", cliente.complemento);
		valores.put("bairro", cliente.bairro);
		valores.put("municipio", cliente.municipio);
		valores.put("estado", cliente.estado);
		valores.put("cep", cliente.cep);
		valores.put("ponto_referencia", cliente.pontoReferencia);
		valores.put("outras_informacoes", cliente.outrasInformacoes);
		valores.put("qtd_pedidos", cliente.qtdPedidos);
		valores.put("qtd_produtos", cliente.qtdProdutos);
		valores.put("valor_total_compras", cliente.valorTotalCompras);
		valores.put("status", cliente.status);
		valores.put("imei", cliente.imei);
		valores.put("conta_email", cliente.contaEmail);
		valores.put("credito", cliente.credito);
		
		String _id = String.valueOf(cliente.id);
		String where = "_id=?";
		String[] whereArgs = {_id};
		
		int count = bd.update("clientes", valores, where, whereArgs);
		
		// Se a configuração 14 estiver ativa e houver Internet, atualiza os dados também no servidor MySQL
		if (config.config14.equals("1"))
		{
			if (Utilidades.conexaoInternetAtiva(context))
			{
				Thread thread = new Thread(new Runnable() 
				{
					@Override
					public void run()
					{
						try
						{
							conn = ConexaoMySQL.getConexao();
							if (conn != null)
							{
								stmt = conn.prepareStatement("UPDATE clientes SET id_local=?, nome=?, apelido=?, identificacao=?, " +
										"sexo=?, aniversario=?, fone_movel=?, fone_fixo=?, email=?, ramo_atividade=?, " +
										"endereco=?, complemento=?, bairro=?, municipio=?, estado=?, cep=?, ponto_referencia=?, " +
										"outras_informacoes=?, qtd_pedidos=?, qtd_produtos=?, valor_total_compras=?, status=?, " +
										"imei=?, conta_email=?, credito=? WHERE id_local=? AND conta_email=?;");
								// Parameters 1 to 25 set the columns; 26 and 27 are the WHERE
								// keys, the local ID and the account e-mail.
								stmt.setLong(1,cliente.id);
								stmt.setString(2, cliente.nome);
								stmt.setString(3, cliente.apelido);
								stmt.setString(4, cliente.identificacao);
								stmt.setString(5, cliente.sexo);
								stmt.setString(6, cliente.aniversario);
								stmt.setString(7, cliente.foneMovel);
								stmt.setString(8,cliente.foneFixo);
								stmt.setString(9, cliente.email);
								stmt.setString(10,cliente.ramoAtividade);
								stmt.setString(11, cliente.endereco);
								stmt.setString(12,cliente.complemento);
								stmt.setString(13,cliente.bairro);
								stmt.setString(14, cliente.municipio);
								stmt.setString(15, cliente.estado);
								stmt.setString(16, cliente.cep);
								stmt.setString(17,cliente.pontoReferencia);
								stmt.setString(18, cliente.outrasInformacoes);
								stmt.setInt(19, cliente.qtdPedidos);
								stmt.setInt(20, cliente.qtdProdutos);
								stmt.setFloat(21, cliente.valorTotalCompras);
								stmt.setString(22, cliente.status);
								stmt.setString(23, cliente.imei);
								stmt.setString(24, cliente.contaEmail);
								stmt.setFloat(25, cliente.credito);
								stmt.setLong(26, cliente.id);
								stmt.setString(27, cliente.contaEmail);
								stmt.executeUpdate();
								ConexaoMySQL.desconectar();
							}
						}
						catch (SQLException e)
						{
							System.out.println("Não foi possível atualizar os dados do usuário no banco.");
							e.printStackTrace();
							ConexaoMySQL.desconectar();
						}
						catch (java.sql.SQLException e)
						{
							System.out.println("Não foi possível atualizar os dados do usuário no banco.");
							e.printStackTrace();
							ConexaoMySQL.desconectar();
						}
					}
				});
				thread.start();
			}
		}
		return count;
	}
	
	// Método para excluir um cliente
	public int deletarCliente(final Cliente cliente)
	{
		// Se a configuração 14 estiver ativa e houver Internet, exclui o cliente também no servidor MySQL
		if (config.config14.equals("1"))
		{
			if (Utilidades.conexaoInternetAtiva(context))
			{
				Thread thread = new Thread(new Runnable() 
				{
					@Override
					public void run()
					{
						try
						{
							conn = ConexaoMySQL.getConexao();
							if (conn != null)
							{
								stmt = conn.prepareStatement("DELETE FROM clientes WHERE id_local=? AND conta_email=?;");
								stmt.setLong(1,cliente.id);
								stmt.setString(2, cliente.contaEmail);
								// On success this path executes the delete without calling
								// desconectar.
								stmt.executeUpdate();
							}
						}
						catch (SQLException e)
						{
							System.out.println("Não foi possível deletar o cliente do banco.");
							e.printStackTrace();
							ConexaoMySQL.desconectar();
						}
						catch (java.sql.SQLException e)
						{
							System.out.println("Não foi possível deletar o cliente do banco.");
							e.printStackTrace();
							ConexaoMySQL.desconectar();
						}
					}
				});
				thread.start();
			}
		}
		String where = "_id=?";
		String _id = String.valueOf(cliente.id);
		String[] whereArgs = {_id};
		// This returns the number of local rows removed, 0 when no client has that _id.
		int count =  bd.delete("clientes", where, whereArgs);
		
		return count;
	}

	// Método para inativar um cliente
	public long inativarCliente(final Cliente cliente)
	{
		// Only the status column changes locally; every other field keeps its stored value.
		ContentValues valores = new ContentValues();
		valores.put("_id", cliente.id);
		valores.put("status", cliente.status);
		
		String _id = String.valueOf(cliente.id);
		String where = "_id=?";
		String[] whereArgs = {_id};
		
		int count = bd.update("clientes", valores, where, whereArgs);
		
		// Se a configuração 14 estiver ativa e houver Internet, inativa o cliente também no servidor MySQL
		if (config.config14.equals("1"))
		{
			if (Utilidades.conexaoInternetAtiva(context))
			{
				Thread thread = new Thread(new Runnable() 
				{
					@Override
					public void run()
					{
						try
						{
							conn = ConexaoMySQL.getConexao();
							if (conn != null)
							{
								// The string pieces join as "status=?WHERE" with no space between
								// them.
								stmt = conn.prepareStatement("UPDATE clientes SET status=?" +
										"WHERE id_local=? AND conta_email=?;");
								// The server receives the localized "inativo" string resource
								// whatever value cliente.status carries. The local row receives
								// cliente.status.
								stmt.setString(1, context.getString(R.string.inativo));
								stmt.setLong(2,cliente.id);
								stmt.setString(3, cliente.contaEmail);
								stmt.executeUpdate();
								ConexaoMySQL.desconectar();
							}
						}
						catch (SQLException e)
						{
							System.out.println("Não foi possível inativar o cliente no banco.");
							e.printStackTrace();
							ConexaoMySQL.desconectar();
						}
						catch (java.sql.SQLException e)
						{
							System.out.println("Não foi possível inativar o cliente no banco.");
							e.printStackTrace();
							ConexaoMySQL.desconectar();
						}
					}
				});
				thread.start();
			}
		}
		return count;
	}

	
}
