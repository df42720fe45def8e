package com.jaltavel.caixarapido_pro_trial.controller;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.model.Configuracao;
import com.jaltavel.caixarapido_pro_trial.model.Empresa;
import com.jaltavel.caixarapido_pro_trial.model.Usuario;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import com.jaltavel.caixarapido_pro_trial.model.Cliente;
import com.jaltavel.caixarapido_pro_trial.model.RamoAtividade;
import java.util.Locale;
import com.jaltavel.caixarapido_pro_trial.model.Produto;
import com.jaltavel.caixarapido_pro_trial.model.ItemProduto;
import com.jaltavel.caixarapido_pro_trial.model.Categoria;
import com.jaltavel.caixarapido_pro_trial.model.Pedido;
import android.database.DatabaseUtils;
import com.jaltavel.caixarapido_pro_trial.model.ItemPedido;
import com.jaltavel.caixarapido_pro_trial.model.Parcela;
import com.jaltavel.caixarapido_pro_trial.model.Backup;
import com.jaltavel.caixarapido_pro_trial.model.Credito;
import android.media.MediaScannerConnection;
import android.os.Environment;
import java.io.File;
import java.io.IOException;
import org.apache.commons.io.FileUtils;
import com.jaltavel.caixarapido_pro_trial.fragments.FragmentRelExportarToExcel;
import com.jaltavel.caixarapido_pro_trial.fragments.FragmentRelImportarByExcel;
import com.jaltavel.caixarapido_pro_trial.view.RelatoriosExportarToExcel;
import com.jaltavel.caixarapido_pro_trial.view.RelatoriosImportarByExcel;
import java.io.FileOutputStream;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import java.io.FileInputStream;
import java.util.Date;
import java.util.Iterator;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.util.Patterns;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import harmony.java.awt.Color;
import java.util.regex.Pattern;

@SuppressLint({"SimpleDateFormat", "DefaultLocale"})
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressWarnings("deprecation")
public class RepositorioGeral extends Activity {

	// Nome da tag para o gerenciamento dos erros
	private static final String TAG = "CaixaRapidoPRO";

	public Context context;
	
	public static SQLiteDatabase bd;
	private static Connection conn = null;
	private static PreparedStatement stmt = null;
	private static ResultSet rs = null;

	private String packageName = "com.jaltavel.caixarapido_pro_trial";
	
	// Nome do banco de dados
	private static final String NOME_BANCO = "CaixaRapidoPRO.db";
	// Nome da tabela de configuracoes
	private static final String TABELA_CONFIGURACOES = "configuracoes";
	// Nome da tabela da version do aplicativo
    private static final String TABELA_VERSAO = "versao";
	// Nome da tabela dos dados da empresa
	private static final String TABELA_EMPRESAS = "empresa";
	// Nome da tabela dos usuários
	private static final String TABELA_USUARIOS = "usuarios";

	private static final String TABELA_CATEGORIAS = "categorias";
	private static final String TABELA_BACKUPS = "backups";
	private static final String TABELA_CAIXA = "caixas";
	private static final String TABELA_CLIENTES = "clientes";
	private static final String TABELA_CREDITOS = "creditos";
	private static final String TABELA_ITENS_PEDIDO = "itens_pedido";
	private static final String TABELA_ITENS_PRODUTO = "itens_produto";
	private static final String TABELA_PARCELAS = "parcelas";
	private static final String TABELA_PEDIDOS = "pedidos";
	private static final String TABELA_PRODUTOS = "produtos";
	private static final String TABELA_RAMOS_ATIVIDADE = "ramos_atividade";
	private static final String TABELA_SANGRIAS = "sangrias";

	private Configuracao config;
	
	private SimpleDateFormat format;
	
	public RepositorioGeral() {

	}

	public RepositorioGeral(Context context) {

		// Salva o contexto da activity que irá utilizar o repositório
		this.context = context;

		if ((bd == null) || !bd.isOpen()) {
			bd = context.openOrCreateDatabase(NOME_BANCO, Context.MODE_PRIVATE, null);
		}

		config = getConfiguracao();
	}
    
    public void fecharBanco() {
    	if (bd != null && bd.isOpen()) {
    		bd.close();
    	}
    }
	
	/** Seção de operações com usuários */
	public long salvarUsuario(Usuario usuario) {
		
		long id = usuario.id;
		if (id != 0) {
			atualizarUsuario(usuario);
		} else if (id == 0) {
			inserirUsuario(usuario);
		}
		
		backupBanco(usuario.imei, usuario.contaEmail);
		
		return id;
	}

	public long inserirUsuario(Usuario usuario) {

		ContentValues valores = new ContentValues();
		valores.put("nome", usuario.nome);
		valores.put("perfil", usuario.perfil);
		valores.put("nome_usuario", usuario.nomeUsuario);
		valores.put("senha", usuario.senha);
		valores.put("imei", usuario.imei);
		valores.put("conta_email", usuario.contaEmail);

		bd.insert(TABELA_USUARIOS, "", valores);

		final long id = ultimoUsuarioSalvo().id;

		if (config.config14.equals("1") && Utilidades.conexaoInternetAtiva(context)) {

			new Thread(new Runnable() {

				@Override
				public void run() {

					try {

						Connection conn; PreparedStatement stmt; // de cada thread
						conn = ConexaoMySQL.getConexao();

						if (conn != null) {
							String sSQL = "INSERT INTO usuarios (id_local, nome, perfil, nome_usuario, senha, imei, conta_email)" +
									" VALUES (?, ?, ?, ?, ?, ?, ?);";

							stmt = conn.prepareStatement(sSQL);
							stmt.setLong(1, id);
							stmt.setString(2, usuario.nome);
							stmt.setString(3, usuario.perfil);
							stmt.setString(4, usuario.nomeUsuario);
							stmt.setString(5, usuario.senha);
							stmt.setString(6, usuario.imei);
							stmt.setString(7, usuario.contaEmail);
							stmt.execute();

							ConexaoMySQL.desconectar();
						}

					} catch (SQLException e) {
						System.out.println("Não foi possível salvar o usuário no banco.");
						e.printStackTrace();
						ConexaoMySQL.desconectar();
					} catch (java.sql.SQLException e) {
						System.out.println("Não foi possível salvar o usuário no banco.");
						e.printStackTrace();
						ConexaoMySQL.desconectar();
					}
				}

			}).start();
		}
		return id;
	}

	public long atualizarUsuario(final Usuario usuario) {
		
		ContentValues valores = new ContentValues();
		valores.put("_id", usuario.id);
		valores.put("nome", usuario.nome);
		valores.put("perfil", usuario.perfil);
		valores.put("nome_usuario", usuario.nomeUsuario);
		valores.put("senha", usuario.senha);
		valores.put("imei", usuario.imei);
		valores.put("conta_email", usuario.contaEmail);
		
		String where = "_id=?";

		String _id = String.valueOf(usuario.id);
		String[] whereArgs = { _id };

		long resultado = bd.update(TABELA_USUARIOS, valores, where, whereArgs);
		
		if (config.config14.equals("1") && Utilidades.conexaoInternetAtiva(context)) {
			
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						
						Connection conn; PreparedStatement stmt; // de cada thread
						conn = ConexaoMySQL.getConexao();
						
						if (conn != null) {
							String sSQL = "UPDATE usuarios SET id_local=?, nome=?, perfil=?, nome_usuario=?, senha=?, outras_informacoes=?, status=?"
									+ " WHERE id_local=?"
									+ " AND conta_email=?;";
							
							stmt = conn.prepareStatement(sSQL);
							stmt.setLong(1, usuario.id);
							stmt.setString(2, usuario.nome);
							stmt.setString(3, usuario.perfil);
							stmt.setString(4, usuario.nomeUsuario);
							stmt.setString(5, usuario.senha);
							stmt.setString(6, usuario.imei);
							stmt.setString(7, usuario.contaEmail);
							stmt.setLong(8, usuario.id);
							stmt.setString(9, usuario.contaEmail);
							stmt.executeUpdate();

							ConexaoMySQL.desconectar();
						}
						
					} catch (SQLException e) {
						System.out.println("Não foi possível atualizar os dados do usuário no banco.");
						e.printStackTrace();
						ConexaoMySQL.desconectar();
					} catch (java.sql.SQLException e) {
						System.out.println("Não foi possível atualizar os dados do usuário no banco.");
						e.printStackTrace();
						ConexaoMySQL.desconectar();
					}
				}
				
			}).start();
		}
		
		return resultado;
	}
	
	public int deletarUsuario(final Usuario usuario) {
		
		if (config.config14.equals("1") && Utilidades.conexaoInternetAtiva(context)) {
			
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					
					try {
						
						Connection conn; PreparedStatement stmt; // de cada thread
						conn = ConexaoMySQL.getConexao();
						
						if (conn != null) {
							String sSQL = "DELETE FROM usuarios WHERE id_local=? AND conta_email=?;";
							
							stmt = conn.prepareStatement(sSQL);
							stmt.setLong(1, usuario.id);
							stmt.setString(2, usuario.contaEmail);
							stmt.executeUpdate();
						}
						
					} catch (SQLException e) {
						System.out.println("Não foi possível deletar o usuário do banco.");
						e.printStackTrace();
						ConexaoMySQL.desconectar();
					} catch (java.sql.SQLException e) {
						System.out.println("Não foi possível deletar o usuário do banco.");
						e.printStackTrace();
						ConexaoMySQL.desconectar();
					}
				}
				
			}).start();
		}
		
		String where = "_id=?";

		String _id = String.valueOf(usuario.id);
		String[] whereArgs = { _id };

		int resultado = bd.delete(TABELA_USUARIOS, where, whereArgs);
		
		return resultado;
	}
	
	public List<Usuario> listarTodosUsuarios(String id, String nome, String perfil,
			String nomeUsuario, String senha) {

		List<Usuario> listaUsuarios = new ArrayList<Usuario>();
		Usuario usuario;
		Cursor cursor = getCursorUsuario(id, nome, perfil, nomeUsuario, senha);

		if (cursor.moveToNext()) {
			int indiceColunaId = cursor.getColumnIndex("_id");
			int indiceColunaNome = cursor.getColumnIndex("nome");
			int indiceColunaPerfil = cursor.getColumnIndex("perfil");
			int indiceColunaNomeUsuario = cursor.getColumnIndex("nome_usuario");
			int indiceColunaSenha = cursor.getColumnIndex("senha");
			int indiceColunaImei = cursor.getColumnIndex("imei");
			int indiceColunaContaEmail = cursor.getColumnIndex("conta_email");

			do {
				usuario = new Usuario(cursor.getLong(indiceColunaId),
						cursor.getString(indiceColunaNome),
						cursor.getString(indiceColunaPerfil),
						cursor.getString(indiceColunaNomeUsuario),
						cursor.getString(indiceColunaSenha),
						cursor.getString(indiceColunaImei),
						cursor.getString(indiceColunaContaEmail));

				listaUsuarios.add(usuario);

			} while (cursor.moveToNext());
		}

		// evita vazamento de memoria
		cursor.close();

		return listaUsuarios;
	}
	
	public List<Usuario> listarTodosAdministradores(String perfil) {

		List<Usuario> listaAdministradores = new ArrayList<Usuario>();
		Usuario usuario;
		Cursor cursor = getCursorUsuario(null, null, perfil, null, null);

		if (cursor.moveToNext()) {
			int indiceColunaId = cursor.getColumnIndex("_id");
			int indiceColunaNome = cursor.getColumnIndex("nome");
			int indiceColunaPerfil = cursor.getColumnIndex("perfil");
			int indiceColunaNomeUsuario = cursor.getColumnIndex("nome_usuario");
			int indiceColunaSenha = cursor.getColumnIndex("senha");
			int indiceColunaImei = cursor.getColumnIndex("imei");
			int indiceColunaContaEmail = cursor.getColumnIndex("conta_email");

			do {
				usuario = new Usuario(cursor.getLong(indiceColunaId),
						cursor.getString(indiceColunaNome),
						cursor.getString(indiceColunaPerfil),
						cursor.getString(indiceColunaNomeUsuario),
						cursor.getString(indiceColunaSenha),
						cursor.getString(indiceColunaImei),
						cursor.getString(indiceColunaContaEmail));

				listaAdministradores.add(usuario);

			} while (cursor.moveToNext());
		}

		// evita vazamento de memoria
		cursor.close();

		return listaAdministradores;
	}

	public Usuario getUsuario(String id) {

		Usuario usuario = listarTodosUsuarios(id, null, null, null, null).get(0);
		
		return usuario;
	}
	
	public Usuario ultimoUsuarioSalvo() {
		
		Usuario ultimoUsuarioSalvo = null;
		Cursor cursorUltimoUsuario = getCursorUltimoUsuario();
		
		if (cursorUltimoUsuario.moveToNext()) {
			int indiceColunaId = cursorUltimoUsuario.getColumnIndex("_id");
			int indiceColunaNome = cursorUltimoUsuario.getColumnIndex("nome");
			int indiceColunaPerfil = cursorUltimoUsuario.getColumnIndex("perfil");
			int indiceColunaNomeUsuario = cursorUltimoUsuario.getColumnIndex("nome_usuario");
			int indiceColunaSenha = cursorUltimoUsuario.getColumnIndex("senha");
			int indiceColunaImei = cursorUltimoUsuario.getColumnIndex("imei");
			int indiceColunaContaEmail = cursorUltimoUsuario.getColumnIndex("conta_email");
			
			ultimoUsuarioSalvo = new Usuario(cursorUltimoUsuario.getLong(indiceColunaId),
					cursorUltimoUsuario.getString(indiceColunaNome),
					cursorUltimoUsuario.getString(indiceColunaPerfil),
					cursorUltimoUsuario.getString(indiceColunaNomeUsuario),
					cursorUltimoUsuario.getString(indiceColunaSenha),
					cursorUltimoUsuario.getString(indiceColunaImei),
					cursorUltimoUsuario.getString(indiceColunaContaEmail));
			
		}
		
		// evita vazamento de memoria
		cursorUltimoUsuario.close();
		
		return ultimoUsuarioSalvo;
	}

	public Usuario ultimoUsuarioGerenteSalvo() {

        Usuario ultimoUsuarioGerenteSalvo = listarTodosUsuarios(null, null, context.getString(R.string.gerente), null, null).get(0);

        return ultimoUsuarioGerenteSalvo;
    }

	public boolean usuarioExiste(String id) {
		
		if (listarTodosUsuarios(id, null, null, null, null).size() > 0) {
			return true;
		}
		return false;
	}
	
	public boolean confirmaSenhaAdministrador(String perfil, String senha) {
		
		if (listarTodosUsuarios(null, null, perfil, null, senha).size() > 0) {
			return true;
		}
		return false;
	}
	
	public boolean nomeUsuarioExiste(String nomeUsuario) {

		if (listarTodosUsuarios(null, null, null, nomeUsuario, null).size() > 0) {
			return true;
		}
		return false;
	}

	public Cursor getCursorUsuario(String id, String nome, String perfil, String nomeUsuario, String senha) {

		String sSQL = null;
		// Valores dos parametros da consulta
		String[] argumentos = null;
		Cursor cursorUsuario = null;

		try {
			sSQL = "SELECT * FROM usuarios ORDER BY _id ASC;";

			if (id == null && nome == null && perfil == null
					&& nomeUsuario == null && senha == null) {

				sSQL = "SELECT * FROM usuarios ORDER BY _id ASC;";

			} else if (id != null && nome == null && perfil == null
					&& nomeUsuario == null && senha == null) {

				sSQL = "SELECT * FROM usuarios WHERE _id = "
						+ Long.parseLong(id) + " ORDER BY _id DESC;";

			} else if (id == null && nome != null && perfil == null
					&& nomeUsuario == null && senha == null) {

				sSQL = "SELECT * FROM usuarios WHERE nome = ? ORDER BY nome ASC;";
				argumentos = new String[] { nome };
			} else if (id == null && nome == null && perfil != null
					&& nomeUsuario == null && senha == null) {

				sSQL = "SELECT * FROM usuarios WHERE perfil = ? ORDER BY _id DESC;";
				argumentos = new String[] { perfil };

			} else if (id == null && nome == null && perfil == null
					&& nomeUsuario != null && senha == null) {

				sSQL = "SELECT * FROM usuarios WHERE nome_usuario = ?;";
				argumentos = new String[] { nomeUsuario };

			} else if (id == null && nome == null && perfil == null
					&& nomeUsuario == null && senha != null) {

				sSQL = "SELECT * FROM usuarios WHERE senha = ? ORDER BY _id ASC;";
				argumentos = new String[] { senha };

			} else if (id == null && nome == null && perfil != null
					&& nomeUsuario == null && senha != null) {

				sSQL = "SELECT * FROM usuarios WHERE perfil = ? AND senha = ?";
				argumentos = new String[] { perfil, senha };

			} else if (id == null && nome == null && perfil == null
					&& nomeUsuario != null && senha != null) {

				sSQL = "SELECT * FROM usuarios WHERE nome_usuario = ? AND senha = ?;";
				argumentos = new String[] { nomeUsuario, senha };

			} else if (id == null && nome == null && perfil != null
					&& nomeUsuario != null && senha != null) {

				sSQL = "SELECT * FROM usuarios WHERE perfil = ?" +
						" AND nome_usuario = ?" +
						" AND senha = ?;";
				argumentos = new String[] { perfil, nomeUsuario, senha };
			}

			cursorUsuario = bd.rawQuery(sSQL, argumentos);

		} catch (SQLException e) {
			Log.e(TAG, "Erro ao buscar os usuarios: " + e.toString());
		}

		return cursorUsuario;
	}
	
	public Cursor getCursorUltimoUsuario() {
		
		String sSQL = null;
		Cursor cursorUltimoUsuario = null;
		
		try {
			sSQL = "SELECT * FROM usuarios ORDER BY _id DESC LIMIT 1;";
			cursorUltimoUsuario = bd.rawQuery(sSQL, null);
		} catch (SQLException e) {
			Log.e(TAG, "Erro ao buscar os usuarios: " + e.toString());
		}
		
		return cursorUltimoUsuario;
	}
	/** Final da seção de operações com usuários */

	/** Seção de operações com empresa */
	public long salvarEmpresa(Empresa empresa) {

		long id = empresa.id;
		if (id != 0) {
			atualizarEmpresa(empresa);
		} else if (id == 0) {
			inserirEmpresa(empresa);
		}
		
		backupBanco(empresa.imei, empresa.contaEmail);
		
		return id;
	}
	
	public long inserirEmpresa(Empresa empresa) {
		
		ContentValues valores = new ContentValues();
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
		valores.put("ponto_referencia", empresa.pontoReferencia);
		valores.put("outras_informacoes", empresa.outrasInformacoes);
		valores.put("imei", empresa.imei);
		valores.put("conta_email", empresa.contaEmail);
		
		String _id = String.valueOf(empresa.id);
		String[] whereArgs = { _id };
		
		bd.insert(TABELA_EMPRESAS, "", valores);

		final long id = getEmpresa().id;

		if (config.config14.equals("1") && Utilidades.conexaoInternetAtiva(context)) {
			
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					
					try {
						
						Connection conn; PreparedStatement stmt; // de cada thread
						conn = ConexaoMySQL.getConexao();
						
						if (conn != null) {
							String sSQL = "INSERT INTO empresa (id_local, nome_fantasia, cnpj, inscricao_estadual, inscricao_municipal, tipo, ramo_atividade, responsavel, fone_1, fone_2, email, site, endereco, complemento, bairro, municipio, estado, cep, ponto_referencia, outras_informacoes, imei, conta_email)" +
									" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
							
							stmt = conn.prepareStatement(sSQL);
							stmt.setLong(1, id);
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
							stmt.execute();

							ConexaoMySQL.desconectar();
						}
						
					} catch (SQLException e) {
						System.out.println("Não foi possível salvar a empresa no banco.");
						e.printStackTrace();
						ConexaoMySQL.desconectar();
					} catch (java.sql.SQLException e) {
						System.out.println("Não foi possível salvar a empresa no banco.");
						e.printStackTrace();
						ConexaoMySQL.desconectar();
					}
				}
				
			}).start();
		}
		
		return id;
	}


	/*
	 * This Activity also serves as the data repository. bd, config and context must be set before any
	 * method runs, since each one uses them directly.
	 */
	// Diz respeito ao Banco de Dados geral do aplicativo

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
							Connection conn; PreparedStatement stmt; // de cada thread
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
							Connection conn; PreparedStatement stmt; // de cada thread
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
							Connection conn; PreparedStatement stmt; // de cada thread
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
							Connection conn; PreparedStatement stmt; // de cada thread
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
							Connection conn; PreparedStatement stmt; // de cada thread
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

	


	/*
	 * Data access for clients and business lines (ramos de atividade). The static bd, and the context
	 * and config fields, must be set before any method runs. The status filters compare against the
	 * localized R.string.ativo text, so stored status values must match the current language's string.
	 */
     
	///////////////////////////////////////////////////////////////////////////
	// Variáveis de classes, instâncias e coleções.
	///////////////////////////////////////////////////////////////////////////
    
	// Instância de conexão com o banco de dados local.
	
	// Variáveis globais para a conexão com o banco de dados remoto.
	
	// Instância da classe Configuração.
	
	// Instância de contexto.
	
	///////////////////////////////////////////////////////////////////////////
	// Áreas de métodos para o usuário.
	///////////////////////////////////////////////////////////////////////////    
    
    /**
     * Recupera e retorna o último cliente salvo.
     */
    public Cliente getUltimoClienteSalvo() {
    	Cursor cursor = getCursorUltimoClienteSalvo();
        
        Cliente cliente = null;
        
        // Returns null when the table has no rows. At most one row exists because of LIMIT 1.
        if (cursor.moveToNext()) {
        	
        	int idClienteIndex = cursor.getColumnIndex("_id");
        	int nomeClienteIndex = cursor.getColumnIndex("nome");
        	int apelidoClienteIndex = cursor.getColumnIndex("apelido");
        	int identificacaoClienteIndex = cursor.getColumnIndex("identificacao");
        	int sexoClienteIndex = cursor.getColumnIndex("sexo");
        	int aniversarioClienteIndex = cursor.getColumnIndex("aniversario");
        	int foneMovelClienteIndex = cursor.getColumnIndex("fone_movel");
        	int foneFixoClienteIndex = cursor.getColumnIndex("fone_fixo");
        	int emailClienteIndex = cursor.getColumnIndex("email");
        	int ramoAtividadeClienteIndex = cursor.getColumnIndex("ramo_atividade");
        	int enderecoClienteIndex = cursor.getColumnIndex("endereco");
        	int complementoClienteIndex = cursor.getColumnIndex("complemento");
        	int bairroClienteIndex = cursor.getColumnIndex("bairro");
        	int municipioClienteIndex =  cursor.getColumnIndex("municipio");
        	int estadoClienteIndex = cursor.getColumnIndex("estado");
        	int cepClienteIndex = cursor.getColumnIndex("cep");
        	int pontoReferenciaClienteIndex = cursor.getColumnIndex("ponto_referencia");
        	int outrasInformacoesClienteIndex = cursor.getColumnIndex("outras_informacoes");
        	int qtdPedidosClienteIndex = cursor.getColumnIndex("qtd_pedidos");
        	int qtdProdutosClienteIndex = cursor.getColumnIndex("qtd_produtos");
        	int valorTotalComprasClienteIndex = cursor.getColumnIndex("valor_total_compras");
        	int statusClienteIndex = cursor.getColumnIndex("status");
            int imeiClienteIndex = cursor.getColumnIndex("imei");
            int contaEmailClienteIndex = cursor.getColumnIndex("conta_email");
            int creditoClienteIndex = cursor.getColumnIndex("credito");
            
            // Column positions come from getColumnIndex by name, so the order of columns in the
            // table does not matter. Every listed column must exist, though.
            cliente = new Cliente(
            		cursor.getLong(idClienteIndex), 
            		cursor.getString(nomeClienteIndex), 
            		cursor.getString(apelidoClienteIndex), 
            		cursor.getString(identificacaoClienteIndex), 
            		cursor.getString(sexoClienteIndex), 
            		cursor.getString(aniversarioClienteIndex), 
            		cursor.getString(foneMovelClienteIndex), 
            		cursor.getString(foneFixoClienteIndex), 
            		cursor.getString(emailClienteIndex), 
            		cursor.getString(ramoAtividadeClienteIndex),
            		cursor.getString(enderecoClienteIndex), 
            		cursor.getString(complementoClienteIndex), 
            		cursor.getString(bairroClienteIndex), 
            		cursor.getString(municipioClienteIndex), 
            		cursor.getString(estadoClienteIndex), 
            		cursor.getString(cepClienteIndex),
            		cursor.getString(pontoReferenciaClienteIndex), 
            		cursor.getString(outrasInformacoesClienteIndex), 
            		cursor.getInt(qtdPedidosClienteIndex), 
            		cursor.getInt(qtdProdutosClienteIndex), 
            		cursor.getFloat(valorTotalComprasClienteIndex), 
            		cursor.getString(statusClienteIndex),
            		cursor.getString(imeiClienteIndex), 
            		cursor.getString(contaEmailClienteIndex),
            		cursor.getFloat(creditoClienteIndex));
            
        } else {
        	cursor.close();
        }
        
    	return cliente;
    }
    
    /**
     * Cria e retorna uma lista dos clientes que atendem aos filtros de pesquisa informados.
     */
    public List<Cliente> listarTodosClientes (String id, String nomeApelido, String telefone, String sexo,
    		String municipio, String anonimo, String status) {
    	// Criando array.
    	List<Cliente> lista = new ArrayList<Cliente>();
    	
    	// Criando cursor.
        Cursor cursor = getCursorClientes(id, nomeApelido, telefone, sexo, municipio, anonimo, status);
        
        // Percorrendo o cursor e populando o array
        if(cursor.moveToNext())
        {
            // Índices.
        	int idClienteIndex = cursor.getColumnIndex("_id");
        	int nomeClienteIndex = cursor.getColumnIndex("nome");
        	int apelidoClienteIndex = cursor.getColumnIndex("apelido");
        	int identificacaoClienteIndex = cursor.getColumnIndex("identificacao");
        	int sexoClienteIndex = cursor.getColumnIndex("sexo");
        	int aniversarioClienteIndex = cursor.getColumnIndex("aniversario");
        	int foneMovelClienteIndex = cursor.getColumnIndex("fone_movel");
        	int foneFixoClienteIndex = cursor.getColumnIndex("fone_fixo");
        	int emailClienteIndex = cursor.getColumnIndex("email");
        	int ramoAtividadeClienteIndex = cursor.getColumnIndex("ramo_atividade");
        	int enderecoClienteIndex = cursor.getColumnIndex("endereco");
        	int complementoClienteIndex = cursor.getColumnIndex("complemento");
        	int bairroClienteIndex = cursor.getColumnIndex("bairro");
        	int municipioClienteIndex =  cursor.getColumnIndex("municipio");
        	int estadoClienteIndex = cursor.getColumnIndex("estado");
        	int cepClienteIndex = cursor.getColumnIndex("cep");
        	int pontoReferenciaClienteIndex = cursor.getColumnIndex("ponto_referencia");
        	int outrasInformacoesClienteIndex = cursor.getColumnIndex("outras_informacoes");
        	int qtdPedidosClienteIndex = cursor.getColumnIndex("qtd_pedidos");
        	int qtdProdutosClienteIndex = cursor.getColumnIndex("qtd_produtos");
        	int valorTotalComprasClienteIndex = cursor.getColumnIndex("valor_total_compras");
        	int statusClienteIndex = cursor.getColumnIndex("status");
            int imeiClienteIndex = cursor.getColumnIndex("imei");
            int contaEmailClienteIndex = cursor.getColumnIndex("conta_email");
            int creditoClienteIndex = cursor.getColumnIndex("credito");
            
            // Cursor.
            do {
            	// Each row becomes a fully populated Cliente, in the same field order as
            	// getUltimoClienteSalvo.
            	Cliente cliente = new Cliente(
                		cursor.getLong(idClienteIndex), 
                		cursor.getString(nomeClienteIndex), 
                		cursor.getString(apelidoClienteIndex), 
                		cursor.getString(identificacaoClienteIndex), 
                		cursor.getString(sexoClienteIndex), 
                		cursor.getString(aniversarioClienteIndex), 
                		cursor.getString(foneMovelClienteIndex), 
                		cursor.getString(foneFixoClienteIndex), 
                		cursor.getString(emailClienteIndex), 
                		cursor.getString(ramoAtividadeClienteIndex), 
                		cursor.getString(enderecoClienteIndex), 
                		cursor.getString(complementoClienteIndex),
                		cursor.getString(bairroClienteIndex), 
                		cursor.getString(municipioClienteIndex), 
                		cursor.getString(estadoClienteIndex), 
                		cursor.getString(cepClienteIndex), 
                		cursor.getString(pontoReferenciaClienteIndex), 
                		cursor.getString(outrasInformacoesClienteIndex), 
                		cursor.getInt(qtdPedidosClienteIndex), 
                		cursor.getInt(qtdProdutosClienteIndex), 
                		cursor.getFloat(valorTotalComprasClienteIndex), 
                		cursor.getString(statusClienteIndex),
                		cursor.getString(imeiClienteIndex),
                		cursor.getString(contaEmailClienteIndex),
                		cursor.getFloat(creditoClienteIndex));
                		
                lista.add(cliente);
            } 
            while (cursor.moveToNext());
        }
        
        // The cursor is closed on both paths, whether rows were found or not.
        cursor.close();
        
        System.gc();
        
        return lista;
    }
    
    /**
     * Cria e retorna uma lista dos clientes que aparecem na tela principal e que têm aniversário no mês desejado.
     * @param mes Mês que será buscado.
     */
    public List<Cliente> listarTodosClientesAniversariantes (String mes) {
    	// Criando array.
    	List<Cliente> lista = new ArrayList<Cliente>();
    	
    	// Criando cursor.
        Cursor cursor = getCursorClientesPorMesAniversario(mes);
        
        // Percorrendo o cursor e populando o array
        if(cursor.moveToNext())
        {
            // Índices.
        	int idClienteIndex = cursor.getColumnIndex("_id");
        	int nomeClienteIndex = cursor.getColumnIndex("nome");
        	int apelidoClienteIndex = cursor.getColumnIndex("apelido");
        	int identificacaoClienteIndex = cursor.getColumnIndex("identificacao");
        	int sexoClienteIndex = cursor.getColumnIndex("sexo");
        	int aniversarioClienteIndex = cursor.getColumnIndex("aniversario");
        	int foneMovelClienteIndex = cursor.getColumnIndex("fone_movel");
        	int foneFixoClienteIndex = cursor.getColumnIndex("fone_fixo");
        	int emailClienteIndex = cursor.getColumnIndex("email");
        	int ramoAtividadeClienteIndex = cursor.getColumnIndex("ramo_atividade");
        	int enderecoClienteIndex = cursor.getColumnIndex("endereco");
        	int complementoClienteIndex = cursor.getColumnIndex("complemento");
        	int bairroClienteIndex = cursor.getColumnIndex("bairro");
        	int municipioClienteIndex =  cursor.getColumnIndex("municipio");
        	int estadoClienteIndex = cursor.getColumnIndex("estado");
        	int cepClienteIndex = cursor.getColumnIndex("cep");
        	int pontoReferenciaClienteIndex = cursor.getColumnIndex("ponto_referencia");
        	int outrasInformacoesClienteIndex = cursor.getColumnIndex("outras_informacoes");
        	int qtdPedidosClienteIndex = cursor.getColumnIndex("qtd_pedidos");
        	int qtdProdutosClienteIndex = cursor.getColumnIndex("qtd_produtos");
        	int valorTotalComprasClienteIndex = cursor.getColumnIndex("valor_total_compras");
        	int statusClienteIndex = cursor.getColumnIndex("status");
            int imeiClienteIndex = cursor.getColumnIndex("imei");
            int contaEmailClienteIndex = cursor.getColumnIndex("conta_email");
            int creditoClienteIndex = cursor.getColumnIndex("credito");
            
            // Cursor.
            do {
            	Cliente cliente = new Cliente(
                		cursor.getLong(idClienteIndex), 
                		cursor.getString(nomeClienteIndex), 
                		cursor.getString(apelidoClienteIndex), 
                		cursor.getString(identificacaoClienteIndex), 
                		cursor.getString(sexoClienteIndex), 
                		cursor.getString(aniversarioClienteIndex), 
                		cursor.getString(foneMovelClienteIndex), 
                		cursor.getString(foneFixoClienteIndex), 
                		cursor.getString(emailClienteIndex), 
                		cursor.getString(ramoAtividadeClienteIndex), 
                		cursor.getString(enderecoClienteIndex), 
                		cursor.getString(complementoClienteIndex),
                		cursor.getString(bairroClienteIndex), 
                		cursor.getString(municipioClienteIndex), 
                		cursor.getString(estadoClienteIndex), 
                		cursor.getString(cepClienteIndex), 
                		cursor.getString(pontoReferenciaClienteIndex), 
                		cursor.getString(outrasInformacoesClienteIndex), 
                		cursor.getInt(qtdPedidosClienteIndex), 
                		cursor.getInt(qtdProdutosClienteIndex), 
                		cursor.getFloat(valorTotalComprasClienteIndex), 
                		cursor.getString(statusClienteIndex),
                		cursor.getString(imeiClienteIndex),
                		cursor.getString(contaEmailClienteIndex),
                		cursor.getFloat(creditoClienteIndex));
                		
                lista.add(cliente);
            } 
            while (cursor.moveToNext());
        }
        
        cursor.close();
        
        return lista;
    }
    
    /**
     * Retorna uma lista com os 10 maiores compradores.
     */
    public List<Cliente> listarTop10ClientesCompradores () {
    	// Criando array.
    	List<Cliente> lista = new ArrayList<Cliente>();
    	
    	// Criando cursor.
        Cursor cursor = getCursorClienteTop10Compradores();
        
        // Placeholder used to pad the top-10 list. Consumers must expect null entries.
        Cliente clienteNulo = null;
        
        // Percorrendo o cursor e populando o array
        if(cursor.moveToNext())
        {
            // Índices.
        	int idClienteIndex = cursor.getColumnIndex("_id");
        	int nomeClienteIndex = cursor.getColumnIndex("nome");
        	int valorTotalComprasClienteIndex = cursor.getColumnIndex("valor_total_compras");
        	
            // Cursor.
            do {
            	// Only id, nome and valorTotalCompras are filled. Every other field keeps the
            	// value set by the no-argument constructor.
            	Cliente cliente = new Cliente();
            	 
                cliente.id = cursor.getLong(idClienteIndex);
                cliente.nome = cursor.getString(nomeClienteIndex);
                cliente.valorTotalCompras = cursor.getFloat(valorTotalComprasClienteIndex);
                
                lista.add(cliente);
            } 
            while (cursor.moveToNext());
        }
        
        // Preenchendo a lista com posições nulas até completar 10.
        for (int i = lista.size(); i < 10; i++) {
        	lista.add(clienteNulo);
        }
        
        cursor.close();
        
        return lista;
    }
    
    /**
     * Atualiza o nome, o status, o IMEI e a conta de e-mail do cliente padrão 'Anônimo'.
     * @param nome Nome novo do cliente anônimo.
     * @param status Novo status do cliente anônimo.
     * @param imeiDoUsuario IMEI do usuário.
     * @param contaDeEmail Endereço de e-mail.
     */
    public void atualizaStatusClienteAnonimo (String nome, String status, String imeiDoUsuario, String contaDeEmail) {
    	// Targets _id 1, the reserved anonymous client. String.valueOf turns a null argument into
    	// the text "null", and that text is what gets stored.
    	bd.execSQL(
    			"UPDATE clientes SET nome = ?, status = ?, imei = ?, conta_email = ? WHERE _id = 1;",
    			new Object[] {String.valueOf(nome), String.valueOf(status), String.valueOf(imeiDoUsuario), String.valueOf(contaDeEmail)});
    }
    
    /**
     * Atualiza o status de todos os clientes.
     * @param status Novo status dos clientes.
     * @param imeiDoUsuario IMEI do usuário.
     * @param contaDeEmail Endereço de e-mail.
     */
    public void atualizaStatusCliente (String status, String imeiDoUsuario, String contaDeEmail) {
    	// These lines write the IMEI and e-mail account to the system log.
    	Log.i("CaixaRapidoPRO", "atualizaStatusCliente() :: imei = " + imeiDoUsuario);
    	Log.i("CaixaRapidoPRO", "atualizaStatusCliente() :: contaEmail = " + contaDeEmail);
    	
    	// There is no WHERE clause, so every client row, including the anonymous one, receives the
    	// same status, imei and conta_email.
    	bd.execSQL("UPDATE clientes SET status = ?, imei = ?, conta_email = ? ;",
    			new Object[] {String.valueOf(status), String.valueOf(imeiDoUsuario), String.valueOf(contaDeEmail)});
    }
    
    ///////////////////////////////////////////////////////////////////////////
    // Áreas de macetes.
    ///////////////////////////////////////////////////////////////////////////
    
    /**
     * Retorna um cursor com base na pesquisa preenchida.
     * @param idCliente Pesquisa.
     * @param nomeApelidoCliente Pesquisa.
     * @param foneCliente Pesquisa.
     * @param sexoCliente Pesquisa.
     * @param municipioCliente Pesquisa.
     * @param clienteAnonimo Quando informado, exclui o cliente anônimo da consulta.
     * @param statusCliente Status da consulta.
     */
    public Cursor getCursorClientes (String idCliente, String nomeApelidoCliente, String foneCliente, String sexoCliente, 
    		String municipioCliente, String clienteAnonimo, String statusCliente) {
    	
    	// Criando cursor.
    	Cursor cursor = null;

    	// Default query for every filter combination that no branch below matches. Any mix of
    	// filters not listed falls back to the full list ordered by nome.
    	String sql = "SELECT * FROM clientes ORDER BY nome ASC;";
    	
    	// Parâmetros da consulta.
    	String[] args = null;
    	    	
    	if (idCliente == null && 
        		nomeApelidoCliente == null && 
        		foneCliente == null && 
        		sexoCliente == null && 
        		municipioCliente == null && 
        		clienteAnonimo == null && 
        		statusCliente == null) {
    		
    		sql = "SELECT * FROM clientes ORDER BY nome ASC;";
    	}
    	
    	// Each branch accepts exactly one pattern of null and non-null filters; a filter that
    	// should be ignored must be passed as null. Status combines with at most one other filter,
    	// or with the anonymous flag alone.
    	if (idCliente == null && 
        	nomeApelidoCliente == null && 
        	foneCliente == null && 
        	sexoCliente == null && 
        	municipioCliente == null && 
        	clienteAnonimo == null && 
        	statusCliente != null) {
    		
    		sql = "SELECT * FROM clientes WHERE status = ? ORDER BY nome ASC;";
    		args = new String[] {statusCliente};
    	}
    	else if (idCliente == null && 
            	nomeApelidoCliente == null && 
            	foneCliente == null && 
            	sexoCliente == null && 
            	municipioCliente == null && 
            	clienteAnonimo != null && 
            	statusCliente != null) {
        		
    		// _id > 1 leaves out the anonymous client, which always has _id 1 (see
    		// atualizaStatusClienteAnonimo). Only the non-null check on clienteAnonimo matters
    		// here; its text is never read.
    		sql = "SELECT * FROM clientes WHERE _id > 1 AND status = ? ORDER BY nome ASC;";
    		args = new String[] {statusCliente};
        }    	
        else if (idCliente != null && 
            	nomeApelidoCliente == null && 
            	foneCliente == null && 
            	sexoCliente == null && 
            	municipioCliente == null && 
            	clienteAnonimo == null && 
            	statusCliente != null) {
            	
        	// parseLong rejects any non-numeric id with NumberFormatException before the query is
        	// built. Only a number is ever spliced into the SQL; the status stays a bound
        	// parameter.
        	sql = "SELECT * FROM clientes WHERE _id = " + Long.parseLong(idCliente) + " AND status = ?;";
        	args = new String[] {statusCliente};
        }
        else if (idCliente != null && 
        		nomeApelidoCliente == null && 
        		foneCliente == null && 
        		sexoCliente == null && 
        		municipioCliente == null && 
        		clienteAnonimo == null && 
        		statusCliente == null) {
        	
        	// Same numeric-only rule as above. Without a status filter the client is returned
        	// whatever its status.
        	sql = "SELECT * FROM clientes WHERE _id = " + Long.parseLong(idCliente) + ";";
        }
    	else if (idCliente == null && 
        		nomeApelidoCliente != null && 
        		foneCliente == null && 
        		sexoCliente == null && 
        		municipioCliente == null && 
        		clienteAnonimo == null && 
        		statusCliente != null) {
        	
    		sql = "SELECT * FROM clientes WHERE (nome LIKE ? OR apelido LIKE ?) " + 
                    "AND status = ? ORDER BY nome ASC;";
    		// The term is wrapped in % on both sides for a substring match, so "ana" matches
    		// "Mariana". A % or _ typed by the user also acts as a wildcard. The same term is
    		// bound twice, once for nome and once for apelido.
    		args = new String[] {"%" + nomeApelidoCliente + "%", "%" + nomeApelidoCliente + "%", statusCliente};
        }
    	else if (idCliente == null && 
        		nomeApelidoCliente == null && 
        		foneCliente != null && 
        		sexoCliente == null && 
        		municipioCliente == null && 
        		clienteAnonimo == null && 
        		statusCliente != null) {
        	
    		sql = "SELECT * FROM clientes WHERE (fone_movel LIKE ? OR fone_fixo LIKE ?) " + 
        			"AND status = ? ORDER BY nome ASC;";
    		// Substring match against either phone column, so a partial number such as "9988"
    		// matches. Both columns receive the same bound term.
    		args = new String[] {"%" + foneCliente + "%", "%" + foneCliente + "%", statusCliente};
        }
        else if (idCliente == null && 
        			nomeApelidoCliente == null && 
        			foneCliente == null && 
        			sexoCliente != null && 
        			municipioCliente == null && 
        			clienteAnonimo == null && 
        			statusCliente != null) {
        		
    		sql = "SELECT * FROM clientes WHERE sexo = ? AND status = ? ORDER BY nome ASC;";
    		args = new String[] {sexoCliente, statusCliente};
        }
    	else if (idCliente == null && 
    			nomeApelidoCliente == null && 
    			foneCliente == null && 
    			sexoCliente == null && 
    			municipioCliente != null && 
    			clienteAnonimo == null && 
    			statusCliente != null) {
    		
    		// Municipality is a substring match, while sexo above is an exact match.
    		sql = "SELECT * FROM clientes WHERE municipio LIKE ? AND status = ? " +
    				"ORDER BY nome ASC;";
    		args = new String[] {"%" + municipioCliente + "%", statusCliente};
    	}
    	
    	try {
	        // If the query throws, the error is only logged and this method returns null. Callers
	        // that call moveToNext directly need a non-null cursor.
	        cursor = bd.rawQuery(sql, args);
	    } catch (SQLException e) {
	        Log.e("CaixaRapidoPRO", "Erro ao buscar os clientes: " + e.toString());
	    }
    	
    	return cursor;
    }
    
    public Cursor getCursorCliente (long idCliente) {
    	Cursor cursor = null;
    	
    	try {
            // The id is a long, so only a number is concatenated into the SQL.
            String sql = "SELECT * FROM clientes WHERE _id = " + idCliente + " ORDER BY nome ASC;";
	        cursor = bd.rawQuery(sql, null);
	    } catch (SQLException e) {
	        Log.e("CaixaRapidoPRO", "Erro ao buscar os clientes: " + e.toString());
	    }
    	
    	return cursor;
    }
    
    public Cursor getCursorCliente (String nomeCliente) {
    	Cursor cursor = null;
    	
    	try {
            String sql = "SELECT * FROM clientes WHERE nome = ? ORDER BY nome ASC;";
	        // Exact match on nome. A null name is bound as the text "null" and matches only a row
	        // literally named that.
	        cursor = bd.rawQuery(sql, new String[] {String.valueOf(nomeCliente)});
	    } catch (SQLException e) {
	        Log.e("CaixaRapidoPRO", "Erro ao buscar os clientes: " + e.toString());
	    }
    	
    	return cursor;
    }
    
    public Cursor getCursorClienteFone (String foneCliente) {
    	Cursor cursor = null;
    	
    	try {
            // Exact match on the mobile phone only; the landline column is not searched.
            String sql = "SELECT * FROM clientes WHERE fone_movel = ?;";
	        cursor = bd.rawQuery(sql, new String[] {String.valueOf(foneCliente)});
	    } catch (SQLException e) {
	        Log.e("CaixaRapidoPRO", "Erro ao buscar os clientes: " + e.toString());
	    }
    	
    	return cursor;
    }
    
    public Cursor getCursorClientesPorSexo (String sexo) {
    	Cursor cursor = null;
    	
    	try {
            String sql = "SELECT * FROM clientes WHERE sexo = ?;";
	        cursor = bd.rawQuery(sql, new String[] {String.valueOf(sexo)});
	    } catch (SQLException e) {
	        Log.e("CaixaRapidoPRO", "Erro ao buscar os clientes: " + e.toString());
	    }
    	
    	return cursor;
    }
    
    /**
     * Retorna um cursor excluindo o primeiro cliente (anônimo) no banco de dados, com opção de pesquisa.
     * @param pesquisa Parâmetro de filtragem.
     * @param campo Campo do banco de dados a ser pesquisado.
     */
    public Cursor getCursorClienteMenosAnonimo (String pesquisa, String campo) {
    	// Criando cursor.
    	Cursor cursor = null;
    	
    	// Criando string sql de consulta.
    	String sql = "";
    	
    	// Parâmetros da consulta.
    	String[] args = null;
        
    	// SQL is built only when both pesquisa and campo are null, or both are set and campo is
    	// "nome" or "telefone". In every other case sql stays the empty string.
    	if (pesquisa == null && campo == null) {
        	// The status is inlined as the localized "active" text. A client saved under another
        	// language's text is not listed.
        	sql = "SELECT * FROM clientes WHERE _id > 1 AND status = '" + context.getString(R.string.ativo) + "' " + 
                      "ORDER BY nome ASC;";
        } else if (pesquisa != null && campo != null) {
        	if (campo.equals("nome")) {
                sql = "SELECT * FROM clientes WHERE _id > 1 AND status = '" + context.getString(R.string.ativo) + "' " + 
                            "AND (nome LIKE ? OR apelido LIKE ?) ORDER BY nome ASC;";
                args = new String[] {"%" + pesquisa + "%", "%" + pesquisa + "%"};
            }
        	else if (campo.equals("telefone")) {
                sql = "SELECT * FROM clientes WHERE _id > 1 AND status = '" + context.getString(R.string.ativo) + "' " + 
                            "AND (fone_movel LIKE ? OR fone_fixo LIKE ?) ORDER BY nome ASC;"; 
                args = new String[] {"%" + pesquisa + "%", "%" + pesquisa + "%"};
            }
        }
    	
    	// Bloco para executar a query.
    	try {
            cursor = bd.rawQuery(sql, args);
	    } catch (SQLException e) {
	        Log.e("CaixaRapidoPRO", "Erro ao buscar os clientes: " + e.toString());
	    }
    	
    	return cursor;
    }
    
    /**
     * Retorna o cursor dos 10 maiores compradores.
     */
    public Cursor getCursorClienteTop10Compradores () {
    	// Criando cursor.
    	Cursor cursor = null;
    	
    	try {
            // Sorted by valor_total_compras from highest to lowest and capped at 10 rows, so the
            // list below never needs trimming.
            String sql = "SELECT * FROM clientes WHERE status = '" + context.getString(R.string.ativo) + "' " + 
                         "ORDER BY valor_total_compras DESC LIMIT 10;";
	        cursor = bd.rawQuery(sql, null);
	    } catch (SQLException e) {
	        Log.e("CaixaRapidoPRO", "Erro ao buscar os clientes: " + e.toString());
	    }
    	
    	return cursor;
    }
    
    /**
     * Retorna o cursor dos clientes com aniversário no mês desejado.
     * @param mes Mês que será buscado.
     */
    public Cursor getCursorClientesPorMesAniversario (String mes) {
    	// Criando cursor.
    	Cursor cursor = null;
    	
    	try {
    		// (Preparando para outros idiomas)
    		String sql = "SELECT * FROM clientes WHERE aniversario LIKE ?;";
    		// The month must be given in the same form it is stored, for example "03". The default
    		// pattern "%/03" matches dates ending in "/03", such as "15/03". Under English it
    		// becomes "03/%", which matches "03/15".
    		String padrao = "%/" + mes;
    		
    		if (Locale.getDefault().getLanguage().equals("en")) {
    			padrao = mes + "/%";
    		}
    		
	        cursor = bd.rawQuery(sql, new String[] {padrao});
	    } catch (SQLException e) {
	        Log.e("CaixaRapidoPRO", "Erro ao buscar os clientes: " + e.toString());
	    }
    	
    	return cursor;
    }
    
    /**
     * Retorna o cursor do último cliente salvo.
     */
    public Cursor getCursorUltimoClienteSalvo () {
    	// Criando cursor.
    	Cursor cursor = null;
    	
    	try {
            // The client with the highest _id is treated as the most recently saved.
            String sql = "SELECT * FROM clientes ORDER BY _id DESC LIMIT 1;";
	        cursor = bd.rawQuery(sql, null);
	    } catch (SQLException e) {
	        Log.e("CaixaRapidoPRO", "Erro ao buscar os clientes: " + e.toString());
	    }
    	
    	return cursor;
    }
     
    
    /////////////////////////////////////////////////////////////////////////
    // Ramos de atividades.
    /////////////////////////////////////////////////////////////////////////
    
    /**
     * Salva ou modifica um ramo de atividade, de acordo com a instância da classe atual nos argumentos informada.
     * @param ramo Instância da classe modelo atual.
     */
    public long salvarRamoAtividade (RamoAtividade ramo) {
		// Criando identificador de resposta.
		long resp = ramo.id;
		
		// An id of 0 marks a new record; any other value is treated as an edit of an existing row.
		if (resp != 0) {
			atualizarRamoAtividade(ramo);
		} 
		// Verificando se não é edição.
		else if (resp == 0) {
			inserirRamoAtividade(ramo);
		}
		
		// Iniciando backup.
		backupBanco(ramo.imei, ramo.contaEmail);
    	
    	// Returns the id the caller passed in, so after an insert this is still 0. The new id is
    	// returned only by inserirRamoAtividade.
    	return resp;
    }
    
    /**
     * Insere um novo ramo de atividade, de acordo com a instância da classe atual nos argumentos informada.
     * @param ramo Instância da classe modelo atual.
     */
    public long inserirRamoAtividade (final RamoAtividade ramo) {
    	// Valores do novo ramo.
		ContentValues values = new ContentValues();
		
		values.put("nome", ramo.nome);
		values.put("local", ramo.local);
		values.put("imei", ramo.imei);
		values.put("conta_email", ramo.contaEmail);
		
		// The row is written locally first, and remote sending happens only after the local
		// insert.
		bd.insert("ramos_atividade", "", values);
		
		// Obtendo o identificador do ramo salvo.
		final long resp = getUltimoRamosAtividadeSalvo().id;
		
		// Enviando o novo ramo ao banco de dados remoto.
    	if (config.config14.equals("1")) {
    		// Testando a conexão com a internet.
    		if (Utilidades.conexaoInternetAtiva(context) == true) {
    			// The MySQL work runs on a separate thread, because Android forbids network access
    			// on the main thread. The method returns before the remote insert finishes, and
    			// its outcome is not reported to the caller.
    			new Thread(new Runnable () {
    				@Override
        			public void run () {
        				try {
    			        	// Salvando o registro remotamente.
    			        	Connection conn; PreparedStatement stmt; // de cada thread
    			        	conn = ConexaoMySQL.getConexao();
    			            // A null connection skips the remote insert silently.
    			            if(conn != null) {
    			            	stmt = conn.prepareStatement(
    			            			"INSERT INTO ramos_atividade (id_local, nome, local, imei, conta_email) " +
    			            			"VALUES (?, ?, ?, ?, ?);");
    			            	// id_local stores the local SQLite id so the remote row can be
    			            	// linked back to this device's record.
    			            	stmt.setLong(1, resp);
    			            	stmt.setString(2, ramo.nome);
    			            	stmt.setString(3, ramo.local);
    			            	stmt.setString(4, ramo.imei);
    			            	stmt.setString(5, ramo.contaEmail);
    			            	stmt.execute();
    			            	// The connection is closed after success and in both catch blocks.
    			            	// Any other exception type leaves it open.
    			            	ConexaoMySQL.desconectar();
    			            }
    			        } catch (SQLException e) {
    			        	System.out.println("Não foi possível salvar o ramo de atividade no banco.");
    			            e.printStackTrace();
    			            ConexaoMySQL.desconectar();
    			        } catch (java.sql.SQLException e) {
    			        	System.out.println("Não foi possível salvar o ramo de atividade no banco.");
    			            e.printStackTrace();
    			            ConexaoMySQL.desconectar();
    			        } 
        			}
        		}).start();
        	} 
    	}
		
		// Retornando o identificador do ramo.
		return resp;
    }
    

	// Conexão e declaração para trabalhar com o Banco de Dados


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
							Connection conn; PreparedStatement stmt; // de cada thread
							conn = ConexaoMySQL.getConexao();
							if (conn != null){
								query = "UPDATE ramos_atividade SET id_local=?, nome=?, "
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
							Connection conn; PreparedStatement stmt; // de cada thread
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
							Connection conn; PreparedStatement stmt; // de cada thread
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
							Connection conn; PreparedStatement stmt; // de cada thread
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
							Connection conn; PreparedStatement stmt; // de cada thread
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
	
	// Stock is only decremented for products whose tipo equals the normal or the weight string;
	// other types are left unchanged. An unknown id is ignored.
	public void retiraProduto(long idProduto, double qtd) {
		Produto produto = getProduto(idProduto);
		if (produto != null) {
			// Compares against the localized resource string, so tipo values must be stored in the
			// same language as the app resources.
			if (produto.tipo.equals(context.getString(R.string.normal)) || produto.tipo.equals(context.getString(R.string.peso))) {
				produto.estoque -= qtd;
				atualizarProduto(produto);
			}
		}
	}
	
	// Mirror of retiraProduto: stock is added back only for tipo normal and weight products, and
	// unknown ids are ignored.
	public void devolveProduto(long idProduto, double qtd) {
		Log.i("CaixaRapidoPRO", "RepositorioGeral() :: devolveProduto()");
		
		Produto produto = getProduto(idProduto);
		if (produto != null) {
			if (produto.tipo.equals(context.getString(R.string.normal)) || produto.tipo.equals(context.getString(R.string.peso))) {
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
							Connection conn; PreparedStatement stmt; // de cada thread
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

    public long atualizarItemProduto(final ItemProduto itemProduto){
        ContentValues valores = new ContentValues();
        valores.put("_id", itemProduto.id);
        valores.put("id_produto_base", itemProduto.idProdutoBase);
        valores.put("id_produto", itemProduto.idProduto);
        valores.put("nome", itemProduto.nome);
        valores.put("qtd", itemProduto.qtd);
        valores.put("status", itemProduto.status);
        valores.put("imei", itemProduto.imei);
        valores.put("conta_email", itemProduto.contaEmail);
        String _id = String.valueOf(itemProduto.id);
        String where = "_id=?";
        String[] whereArgs = new String[] {_id};
        // Returns the number of local rows updated, which is 0 when no row has this _id.
        int count = bd.update("itens_produto",
                valores,
                where,
                whereArgs);
        // Sincroniza com o banco remoto quando habilitado e com internet
        if ((config.config14.equals("1"))) {
            if (Utilidades.conexaoInternetAtiva(context)) {
                // The remote update runs on a new thread, so this method returns the local count
                // without waiting. A remote failure is only printed and does not change the return
                // value.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Connection conn; PreparedStatement stmt; // de cada thread
                            conn = ConexaoMySQL.getConexao();
                            if (conn != null) {
                                // Remote rows are matched by the pair id_local and conta_email,
                                // where id_local holds the local _id. The SET also writes id_local
                                // with the same id, so the key does not change.
                                stmt = conn.prepareStatement("UPDATE itens_produto" +
                                        " SET id_local=?, " +
                                        "id_produto_base=?, " +
                                        "id_produto=?, " +
                                        "nome=?, " +
                                        "qtd=?, " +
                                        "status=?, " +
                                        "imei=?, " +
                                        "conta_email=? " +
                                        "WHERE id_local=? AND conta_email=?;");
                                stmt.setLong(1, itemProduto.id);
                                stmt.setLong(2, itemProduto.idProdutoBase);
                                stmt.setLong(3, itemProduto.idProduto);
                                stmt.setString(4, itemProduto.nome);
                                stmt.setDouble(5, itemProduto.qtd);
                                stmt.setString(6, itemProduto.status);
                                stmt.setString(7, itemProduto.imei);
                                stmt.setString(8, itemProduto.contaEmail);
                                stmt.setLong(9, itemProduto.id);
                                stmt.setString(10, itemProduto.contaEmail);
                                stmt.execute();
                                ConexaoMySQL.desconectar();
                            }
                        } catch (SQLException e) {
                            System.out.println("Não foi possível salvar o item do produto no banco.");
                            e.printStackTrace();
                            ConexaoMySQL.desconectar();
                        } catch (java.sql.SQLException e) {
                            System.out.println("Não foi possível salvar o item do produto no banco.");
                            e.printStackTrace();
                            ConexaoMySQL.desconectar();
                        }
                    }
                }).start();
            }
        }
        return count;
    }

    // The remote delete is started before the local delete and runs in parallel with it. The
    // returned count reflects only the local table.
    public int deletarItemProduto(final ItemProduto itemProduto){
        if ((config.config14.equals("1"))) {
            if (Utilidades.conexaoInternetAtiva(context)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Connection conn; PreparedStatement stmt; // de cada thread
                            conn = ConexaoMySQL.getConexao();
                            if (conn != null) {
                                stmt = conn.prepareStatement("DELETE FROM itens_produto WHERE id_local=? AND conta_email=?;");
                                stmt.setLong(1, itemProduto.id);
                                stmt.setString(2, itemProduto.contaEmail);
                                // On success this path does not call ConexaoMySQL.desconectar;
                                // only the catch blocks do.
                                stmt.executeUpdate();
                            }
                        } catch (SQLException e) {
                            System.out.println("Não foi possível deletar o produto do banco.");
                            e.printStackTrace();
                            ConexaoMySQL.desconectar();
                        } catch (java.sql.SQLException e) {
                            System.out.println("Não foi possível deletar o produto do banco.");
                            e.printStackTrace();
                            ConexaoMySQL.desconectar();
                        }
                    }
                }).start();
            }
        }
        String where = "_id=?";
        String _id = String.valueOf(itemProduto.id);
        String[] whereArgs = new String[] {_id};
        int count = bd.delete("itens_produto",
                where,
                whereArgs);
        return count;
    }

    public List<ItemProduto> listarTodosItensProduto(String id, String idProdutoBase, String idProduto, String nome, String qtd){
        List<ItemProduto> listaItemProduto = new ArrayList<>();
        Cursor cursor = getCursorItensProduto(id, idProdutoBase, idProduto, nome, qtd);
        // Column indexes are looked up once before the loop. An empty result gives an empty list
        // rather than null.
        if (cursor.moveToNext()) {
            int colunaId = cursor.getColumnIndex("_id");
            int colunaIdProdutoBase = cursor.getColumnIndex("id_produto_base");
            int colunaIdProduto = cursor.getColumnIndex("id_produto");
            int colunaNome = cursor.getColumnIndex("nome");
            int colunaQtd = cursor.getColumnIndex("qtd");
            int colunaStatus = cursor.getColumnIndex("status");
            int colunaImei = cursor.getColumnIndex("imei");
            int colunaContaEmail = cursor.getColumnIndex("conta_email");
            do {
                ItemProduto itemProduto = new ItemProduto(cursor.getLong(colunaId),
                        cursor.getLong(colunaIdProdutoBase),
                        cursor.getLong(colunaIdProduto),
                        cursor.getString(colunaNome),
                        cursor.getDouble(colunaQtd),
                        cursor.getString(colunaStatus),
                        cursor.getString(colunaImei),
                        cursor.getString(colunaContaEmail));
                listaItemProduto.add(itemProduto);
            } while (cursor.moveToNext() );
        }
        cursor.close();
        return listaItemProduto;
    }

    // Recomputes the stock of every product listed under the pacote category, using its component
    // items, and saves each one through atualizarProduto.
    public void atualizarEstoquePacotes() {
        List<Produto> listaPacotes = listarTodosProdutos(null, null, null, null, context.getString(R.string.pacote), null);
        if (!listaPacotes.isEmpty()) {
            for (Produto produto : listaPacotes) {
                // The double is truncated to int. A package with no component items gets the 1E08
                // starting value, so its stock becomes 100000000.
                int qtd = (int) getEstoqueItemProduto(String.valueOf(produto.id));
                produto.estoque = qtd;
                atualizarProduto(produto);
            }
        }
    }

    // The item with the highest _id is treated as the last one saved. Returns null when the table
    // is empty.
    public ItemProduto getUltimoItemProdutoSalvo() {
        ItemProduto itemProduto;
        Cursor cursor = getCursorUltimoItemProdutoSalvo();
        if (cursor.moveToNext()) {
            int colunaId = cursor.getColumnIndex("_id");
            int colunaIdProdutoBase = cursor.getColumnIndex("id_produto_base");
            int colunaIdProduto = cursor.getColumnIndex("id_produto");
            int colunaNome = cursor.getColumnIndex("nome");
            int colunaQtd = cursor.getColumnIndex("qtd");
            int colunaStatus = cursor.getColumnIndex("status");
            int colunaImei = cursor.getColumnIndex("imei");
            int colunaContaEmail = cursor.getColumnIndex("conta_email");
            itemProduto = new ItemProduto(cursor.getLong(colunaId),
                    cursor.getLong(colunaIdProdutoBase),
                    cursor.getLong(colunaIdProduto),
                    cursor.getString(colunaNome),
                    cursor.getDouble(colunaQtd),
                    cursor.getString(colunaStatus),
                    cursor.getString(colunaImei),
                    cursor.getString(colunaContaEmail));
            cursor.close();
        } else {
            itemProduto = null;
            cursor.close();
        }
        return itemProduto;
    }

    // id must be numeric text (see getCursorItensProduto). Returns null when no item has that _id.
    public ItemProduto getItemProduto(String id) {
        ItemProduto itemProduto;
        Cursor cursor = getCursorItensProduto(id, null, null, null, null);
        if (cursor.moveToNext()) {
            int colunaId = cursor.getColumnIndex("_id");
            int colunaIdProdutoBase = cursor.getColumnIndex("id_produto_base");
            int colunaIdProduto = cursor.getColumnIndex("id_produto");
            int colunaNome = cursor.getColumnIndex("nome");
            int colunaQtd = cursor.getColumnIndex("qtd");
            int colunaStatus = cursor.getColumnIndex("status");
            int colunaImei = cursor.getColumnIndex("imei");
            int colunaContaEmail = cursor.getColumnIndex("conta_email");
            itemProduto = new ItemProduto(cursor.getLong(colunaId),
                    cursor.getLong(colunaIdProdutoBase),
                    cursor.getLong(colunaIdProduto),
                    cursor.getString(colunaNome),
                    cursor.getDouble(colunaQtd),
                    cursor.getString(colunaStatus),
                    cursor.getString(colunaImei),
                    cursor.getString(colunaContaEmail));
            cursor.close();
        } else {
            itemProduto = null;
            cursor.close();
        }
        return itemProduto;
    }

    // O estoque do pacote é o menor estoque entre os produtos que o compõem
    public double getEstoqueItemProduto(String idProdutoBase) {
        double qtd = 1E08;
        List<ItemProduto> itensProduto = listarTodosItensProduto(null, idProdutoBase, null, null, null);
        if (!itensProduto.isEmpty()) {
            for (ItemProduto itemProduto : itensProduto) {
                // Each item's idProduto must match an existing product. get(0) on an empty list
                // throws IndexOutOfBoundsException.
                List<Produto>listaProdutos = listarTodosProdutos(String.valueOf(itemProduto.idProduto), null, null, null, null, null);
                Produto produto = listaProdutos.get(0);
                if (produto.estoque < qtd) {
                    qtd = produto.estoque;
                }
            }
        }
        return qtd;
    }

    public Cursor getCursorUltimoItemProdutoSalvo() {
        Cursor cursor = null;
        String sql = "SELECT * FROM itens_produto ORDER BY _id DESC LIMIT 1;";
        try {
            cursor = bd.rawQuery(sql, null);
        } catch (SQLException e) {
            Log.e("CaixaRapidoPRO","Erro ao buscar os itens produtos: "+ e.toString());
        }
        return cursor;
    }

    // Only one filter is applied per call. Any combination of two or more non-null arguments falls
    // through to the default query, which lists every item ordered by nome.
    public Cursor getCursorItensProduto(String id, String idProdutoBase, String idProduto, String nome, String qtd) {
        Cursor cursor = null;
        String[] args = null;
        String sql = "SELECT * FROM itens_produto ORDER BY nome ASC;";
        if ((id == null) && (idProdutoBase == null) && (idProduto == null) && (nome == null) && (qtd == null)) {
            sql = "SELECT * FROM itens_produto ORDER BY nome ASC;";
        } else if (id != null && idProdutoBase == null && idProduto == null && nome == null && qtd == null) {
            // id, idProdutoBase, idProduto and qtd go through Long.parseLong. A non-numeric value
            // throws NumberFormatException before any query runs.
            sql = "SELECT * FROM itens_produto WHERE _id = " + Long.parseLong(id) + ";";
        } else if (id == null && idProdutoBase != null && idProduto == null && nome == null && qtd == null) {
            sql = "SELECT * FROM itens_produto WHERE id_produto_base = " + Long.parseLong(idProdutoBase) + ";";
        } else if (id == null && idProdutoBase == null && idProduto != null && nome == null && qtd == null) {
            sql = "SELECT * FROM itens_produto WHERE id_produto = " + Long.parseLong(idProduto) + " ORDER BY nome ASC;";
        } else if (id == null && idProdutoBase == null && idProduto == null && nome != null && qtd == null) {
            // nome is the only filter passed as a bound argument rather than concatenated into the
            // SQL.
            sql = "SELECT * FROM itens_produto WHERE nome = ?;";
            args = new String[] {nome};
        } else if (id == null && idProdutoBase == null && idProduto == null && nome == null && qtd != null) {
            // qtd is parsed as a long, so a fractional text such as "2.5" throws
            // NumberFormatException even though the column is read back as a double.
            sql = "SELECT * FROM itens_produto WHERE qtd = " + Long.parseLong(qtd) + " ORDER BY nome ASC;";
        }
        // If rawQuery throws android's SQLException, the error is logged and null is returned
        // instead of a cursor.
        try {
            cursor = bd.rawQuery(sql, args);
        } catch (SQLException e) {
            Log.e("CaixaRapidoPRO", "Erro ao buscar os itens produtos: " + e.toString());
        }
        return cursor;
    }

    // Any non-zero id, including a negative one, is treated as an existing category to update. The
    // returned value is the id passed in, so a new category returns 0, not its new _id.
    public long salvarCategoria(Categoria categoria) {
        long id = categoria.id;
        if (id != 0) {
            atualizarCategoria(categoria);
        } else if (id == 0) {
            inserirCategoria(categoria);
        }
        // The backup runs after both insert and update, using the category's imei and conta_email.
        backupBanco(categoria.imei, categoria.contaEmail);
        return id;
    }

    /**
     * Inserir Categoria
     */
    public long inserirCategoria(final Categoria categoria) {
        ContentValues valores = new ContentValues();
        valores.put("nome", categoria.nome);
        valores.put("local", categoria.local);
        valores.put("imei", categoria.imei);
        valores.put("conta_email", categoria.contaEmail);
        // An empty string is passed as the null-column hack. The new _id is not taken from
        // insert's return value.
        bd.insert("categorias", "", valores);
        // The new row's id is read back as the highest _id in categorias. If another row with a
        // higher _id is inserted in between, this returns the wrong id. If the table is empty,
        // getUltimaCategoriaSalva returns null and this line throws NullPointerException.
        final long id = getUltimaCategoriaSalva().id;
        if ((config.config14.equals("1"))) {
            if (Utilidades.conexaoInternetAtiva(context)) {
                // The remote insert stores the local _id in id_local so later updates and deletes
                // can find it by id_local and conta_email.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Connection conn; PreparedStatement stmt; // de cada thread
                            conn = ConexaoMySQL.getConexao();
                            if (conn != null) {
                                stmt = conn.prepareStatement("INSERT INTO categorias" +
                                        " (id_local, " +
                                        "nome, " +
                                        "local, " +
                                        "imei, " +
                                        "conta_email) " +
                                        "VALUES (?, ?, ?, ?, ?);");
                                stmt.setLong(1, id);
                                stmt.setString(2, categoria.nome);
                                stmt.setString(3, categoria.local);
                                stmt.setString(4, categoria.imei);
                                stmt.setString(5, categoria.contaEmail);
                                stmt.execute();
                                ConexaoMySQL.desconectar();
                            }
                        } catch (SQLException e) {
                            System.out.println("Não foi possível salvar a categoria no banco.");
                            e.printStackTrace();
                            ConexaoMySQL.desconectar();
                        } catch (java.sql.SQLException e) {
                            System.out.println("Não foi possível salvar a categoria no banco.");
                            e.printStackTrace();
                            ConexaoMySQL.desconectar();
                        }
                    }
                }).start();
            }
        }
        return id;
    }

    /**
     * Atualizar Categoria
     */
    public long atualizarCategoria(final Categoria categoria) {
        ContentValues valores = new ContentValues();
        valores.put("nome", categoria.nome);
        valores.put("local", categoria.local);
        valores.put("imei", categoria.imei);
        valores.put("conta_email", categoria.contaEmail);
        String _id = String.valueOf(categoria.id);
        String where = "_id=?";
        String[] whereArgs = new String[] {_id};
        long count = bd.update("categorias",
                valores,
                where,
                whereArgs);
        if ((config.config14.equals("1"))) {
            if (Utilidades.conexaoInternetAtiva(context)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Connection conn; PreparedStatement stmt; // de cada thread
                            conn = ConexaoMySQL.getConexao();
                            if (conn != null) {
                                stmt = conn.prepareStatement("UPDATE categorias" +
                                        " SET id_local=?, " +
                                        "nome=?, " +
                                        "local=?, " +
                                        "imei=?, " +
                                        "conta_email=? " +
                                        "WHERE id_local=? AND conta_email=?;");
                                stmt.setLong(1, categoria.id);
                                stmt.setString(2, categoria.nome);
                                stmt.setString(3, categoria.local);
                                stmt.setString(4, categoria.imei);
                                stmt.setString(5, categoria.contaEmail);
                                stmt.setLong(6, categoria.id);
                                stmt.setString(7, categoria.contaEmail);
                                stmt.execute();
                                ConexaoMySQL.desconectar();
                            }
                        } catch (SQLException e) {
                            System.out.println("Não foi possível atualizar os dados da categoria no banco.");
                            e.printStackTrace();
                            ConexaoMySQL.desconectar();
                        } catch (java.sql.SQLException e) {
                            System.out.println("Não foi possível atualizar os dados da categoria no banco.");
                            e.printStackTrace();
                            ConexaoMySQL.desconectar();
                        }
                    }
                }).start();
            }
        }
        return count;
    }

    /**
     * Deletar Categoria
     */
    public int deletarCategoria(final Categoria categoria) {
        // As with items, the remote delete is started before the local delete, and the returned
        // count reflects only the local table.
        if ((config.config14.equals("1"))) {
            if (Utilidades.conexaoInternetAtiva(context)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Connection conn; PreparedStatement stmt; // de cada thread
                            conn = ConexaoMySQL.getConexao();
                            if (conn != null) {
                                stmt = conn.prepareStatement("DELETE FROM categorias WHERE id_local=? AND conta_email=?;");
                                stmt.setLong(1, categoria.id);
                                stmt.setString(2, categoria.contaEmail);
                                // On success this path does not call ConexaoMySQL.desconectar;
                                // only the catch blocks do.
                                stmt.executeUpdate();
                            }
                        } catch (SQLException e) {
                            System.out.println("Não foi possível deletar a categoria do banco.");
                            e.printStackTrace();
                            ConexaoMySQL.desconectar();
                        } catch (java.sql.SQLException e) {
                            System.out.println("Não foi possível deletar a categoria do banco.");
                            e.printStackTrace();
                            ConexaoMySQL.desconectar();
                        }
                    }
                }).start();
            }
        }
        String where = "_id=?";
        String _id = String.valueOf(categoria.id);
        String[] whereArgs = new String[] {_id};
        int count = bd.delete("categorias",
                where,
                whereArgs);
        return count;
    }

    /**
     * Listar Categorias
     */
    public List<Categoria> listarTodasCategorias(){
        List<Categoria> listaCategorias = new ArrayList<>();
        Cursor cursor = getCursorCategorias();
        Categoria categoria;
        // An empty table gives an empty list. The cursor is closed in both cases.
        if (cursor.moveToNext()) {
            int colunaId = cursor.getColumnIndex("_id");
            int colunaNome = cursor.getColumnIndex("nome");
            int colunaLocal = cursor.getColumnIndex("local");
            int colunaImei = cursor.getColumnIndex("imei");
            int colunaContaEmail = cursor.getColumnIndex("conta_email");
            do {
                categoria = new Categoria(cursor.getLong(colunaId),
                        cursor.getString(colunaNome),
                        cursor.getString(colunaLocal),
                        cursor.getString(colunaImei),
                        cursor.getString(colunaContaEmail));
                listaCategorias.add(categoria);
            } while (cursor.moveToNext() );
        }
        cursor.close();
        return listaCategorias;
    }

    /**
     * Retorna a Categoria pelo ID
     */
    public Categoria getCategoria(long id) {
        Categoria categoria;
        Cursor cursor = getCursorCategoria(id);
        if (cursor.moveToNext()) {
            int colunaId = cursor.getColumnIndex("_id");
            int colunaNome = cursor.getColumnIndex("nome");
            int colunaLocal = cursor.getColumnIndex("local");
            int colunaImei = cursor.getColumnIndex("imei");
            int colunaContaEmail = cursor.getColumnIndex("conta_email");
            categoria = new Categoria(cursor.getLong(colunaId),
                    cursor.getString(colunaNome),
                    cursor.getString(colunaLocal),
                    cursor.getString(colunaImei),
                    cursor.getString(colunaContaEmail));
            cursor.close();
        } else {
            categoria = null;
            cursor.close();
        }
        return categoria;
    }

    /**
     * Retorna a Categoria pelo Nome
     */
    public Categoria getCategoria(String nome) {
        Categoria categoria;
        Cursor cursor = getCursorCategoria(nome);
        if (cursor.moveToNext()) {
            int colunaId = cursor.getColumnIndex("_id");
            int colunaNome = cursor.getColumnIndex("nome");
            int colunaLocal = cursor.getColumnIndex("local");
            int colunaImei = cursor.getColumnIndex("imei");
            int colunaContaEmail = cursor.getColumnIndex("conta_email");
            categoria = new Categoria(cursor.getLong(colunaId),
                    cursor.getString(colunaNome),
                    cursor.getString(colunaLocal),
                    cursor.getString(colunaImei),
                    cursor.getString(colunaContaEmail));
            cursor.close();
        } else {
            categoria = null;
            cursor.close();
        }
        return categoria;
    }

    /**
     * Retorna a última categoria salva no banco
     */
    public Categoria getUltimaCategoriaSalva(){
        Categoria categoria;
        Cursor cursor = getCursorUltimaCategoriaSalva();
        if (cursor.moveToNext()) {
            int colunaId = cursor.getColumnIndex("_id");
            int colunaNome = cursor.getColumnIndex("nome");
            int colunaLocal = cursor.getColumnIndex("local");
            int colunaImei = cursor.getColumnIndex("imei");
            int colunaContaEmail = cursor.getColumnIndex("conta_email");
            categoria = new Categoria(cursor.getLong(colunaId),
                    cursor.getString(colunaNome),
                    cursor.getString(colunaLocal),
                    cursor.getString(colunaImei),
                    cursor.getString(colunaContaEmail));
            cursor.close();
        } else {
            categoria = null;
            cursor.close();
        }
        return categoria;
    }

    /**
     * Verifica se existe a categoria com o id selecionado
     */
    public boolean categoriaExiste(long id) {
        Cursor cursor = getCursorCategoria(id);
        return cursor.getCount() > 0;
    }

    /**
     * Retorna o Cursor com a lista de Categorias
     */
    public Cursor getCursorCategorias() {
        Cursor cursor = null;
        try {
            // Ordered by _id, so categories come back in insertion order rather than by name.
            String sql = "SELECT * FROM categorias ORDER BY _id ASC;";
            cursor = bd.rawQuery(sql, null);
        } catch (SQLException e) {
            Log.e("CaixaRapidoPRO","Erro ao buscar os Ramos de Atividade: "+ e.toString());
        }
        return cursor;
    }

    /**
     * Retorna o Cursor com a Categoria selecionada por id
     */
    public Cursor getCursorCategoria(long id) {
        Cursor cursor = null;
        try {
            // id is a long, so concatenating it into the SQL yields only digits and a possible
            // minus sign.
            String sql = "SELECT * FROM categorias WHERE _id = " + id + ";";
            cursor = bd.rawQuery(sql, null);
        } catch (SQLException e) {
            Log.e("CaixaRapidoPRO","Erro ao buscar as Categorias: "+ e.toString());
        }
        return cursor;
    }

    /**
     * Retorna o Cursor com a Categoria selecionada por nome
     */
    public Cursor getCursorCategoria(String nome) {
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM categorias WHERE nome = ?;";
            // String.valueOf turns a null nome into the text "null", which is then matched
            // literally.
            cursor = bd.rawQuery(sql, new String[] {String.valueOf(nome)});
        } catch (SQLException e) {
            Log.e("CaixaRapidoPRO","Erro ao buscar as Categorias: "+ e.toString());
        }
        return cursor;
    }

    /**
     * Retorna o Cursor com a última Categoria salva
     */
    public Cursor getCursorUltimaCategoriaSalva() {
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM categorias ORDER BY _id DESC LIMIT 1;";
            cursor = bd.rawQuery(sql, null);
        } catch (SQLException e) {
            Log.e("CaixaRapidoPRO","Erro ao buscar os Categoria: "+ e.toString());
        }
        return cursor;
    }

    // Only a positive id updates and only 0 inserts. A negative id does neither, but the backup
    // still runs. The returned value is the id passed in, so a new order returns 0.
    public long salvarPedido(Pedido pedido) {
        long id = pedido.id;
        if (id > 0) {
            atualizarPedido(pedido);
        } else if (id == 0) {
            inserirPedido(pedido);
        }
        backupBanco(pedido.imei, pedido.contaEmail);
        return id;
    }


	/*
	 * Order (pedido) persistence and reporting: saving, updating, deleting,
	 * listing and totalling orders, with optional mirroring to the web database.
	 */
	
	
	// ################################ PEDIDO ###############################
	
	/**
	 * Função que insere um pedido no banco de dados
	 * 
	 * @param pedido
	 *            Recebe uma instancia de Pedido com todos os dados prontos para
	 *            serem inseridos no banco de dados
	 * @return Retorna um inteiro com o id do objeto pedido, ou seja, o id que
	 *         está salvo no banco de dados
	 */
	public long inserirPedido(Pedido pedido) {
		// A final copy lets the background thread read the order after this method returns; the
		// thread reads the same object, so later changes by the caller can reach the web row.
		final Pedido p = pedido;
		ContentValues values = new ContentValues();
		values.put("data", pedido.data);
		values.put("hora", pedido.hora);
		values.put("id_cliente", pedido.idCliente);
		values.put("id_usuario", pedido.idUsuario);
		values.put("status", pedido.status);
		values.put("forma_pagamento", pedido.formaPagamento);
		values.put("tipo_pagamento", pedido.tipoPagamento);
		values.put("total_itens", pedido.totalItens);
		values.put("valor_total", pedido.valorTotal);
		values.put("desconto_valor", pedido.descontoValor);
		values.put("desconto_percentual", pedido.descontoPercentual);
		values.put("juros_valor", pedido.jurosValor);
		values.put("juros_percentual", pedido.jurosPercentual);
		values.put("valor_pago", pedido.valorPago);
		values.put("troco", pedido.troco);
		values.put("motivo_cancelamento", pedido.motivoCancelamento);
		values.put("valor_entrada", pedido.valorEntrada);
		values.put("qtd_parcelas", pedido.qtdParcelas);
		values.put("valor_parcelas", pedido.valorParcelas);
		values.put("observacao", pedido.observacao);
		values.put("imei", pedido.imei);
		values.put("conta_email", pedido.contaEmail);
		values.put("caixa_fechado", pedido.caixaFechado);
		

		bd.insert("pedidos", "", values);
		// The new row's id is not taken from insert(); it is read back as the first order of the
		// unfiltered listing, so this holds only while getCursorPedido returns the newest order
		// first. An empty table after a failed insert makes get(0) throw.
		long id = ultimoPedidoSalvo().id;

		// Salvando os dados no banco de dados na internet se permitido pelo
		// usuário
		if (config.config14.equals("1")) {
			if (Utilidades.conexaoInternetAtiva(context)) {
				// The web write runs on its own thread so the network call stays off the calling
				// thread; the local id is returned at once and a web failure never reaches the
				// caller.
				new Thread(new Runnable() {
					public void run() {
						try {
							Connection conn; PreparedStatement stmt; // de cada thread
							conn = ConexaoMySQL.getConexao();
							if (conn != null) {
								stmt = conn
										.prepareStatement(
												"INSERT INTO pedidos (id_local, data, hora, id_cliente, id_usuario, status, forma_pagamento, tipo_pagamento, total_itens, valor_total, desconto_valor, desconto_percentual, juros_valor, juros_percentual, valor_pago, troco, motivo_cancelamento, valor_entrada, qtd_parcelas, valor_parcelas, observacao, imei, conta_email, caixa_fechado) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
								// The web row keys on the local id as id_local, which later
								// updates and deletes match together with conta_email.
								stmt.setLong(1, id);
								stmt.setString(2, p.data);
								stmt.setString(3, p.hora);
								stmt.setLong(4, p.idCliente);
								stmt.setLong(5, p.idUsuario);
								stmt.setString(6, p.status);
								stmt.setString(7, p.formaPagamento);
								stmt.setString(8, p.tipoPagamento);
								stmt.setInt(9, p.totalItens);
								stmt.setFloat(10, p.valorTotal);
								stmt.setFloat(11, p.descontoValor);
								stmt.setDouble(12, p.descontoPercentual);
								stmt.setFloat(13, p.jurosValor);
								stmt.setDouble(14, p.jurosPercentual);
								stmt.setFloat(15, p.valorPago);
								stmt.setFloat(16, p.troco);
								stmt.setString(17, p.motivoCancelamento);
								stmt.setFloat(18, p.valorEntrada);
								stmt.setInt(19, p.qtdParcelas);
								stmt.setFloat(20, p.valorParcelas);
								stmt.setString(21, p.observacao);
								stmt.setString(22, p.imei);
								stmt.setString(23, p.contaEmail);
								stmt.setString(24, p.caixaFechado);
								stmt.execute();
								ConexaoMySQL.desconectar();
							}
						} catch (SQLException e) {
							System.out
									.println("Não foi possível salvar o pedido no banco web.");
							e.printStackTrace();
							ConexaoMySQL.desconectar();
						} catch (java.sql.SQLException e) {
							System.out
									.println("Não foi possível salvar o pedido no banco web.");
							e.printStackTrace();
							ConexaoMySQL.desconectar();
						}

					}
				}).start();
			}
		}

		return id;
	}

	/**
	 * Função que atualiza um pedido no banco de dados
	 * 
	 * @param pedido
	 *            Recebe uma instância de Pedido a ser atualizada no banco de
	 *            dados
	 * @return Retorna um inteiro que especifica o total de linhas atualizadas
	 *         do banco de dados
	 */
	public long atualizarPedido(Pedido pedido) {
		final Pedido p = pedido;

		ContentValues values = new ContentValues();
		values.put("_id", pedido.id);
		values.put("data", pedido.data);
		values.put("hora", pedido.hora);
		values.put("id_cliente", pedido.idCliente);
		values.put("id_usuario", pedido.idUsuario);
		values.put("status", pedido.status);
		values.put("forma_pagamento", pedido.formaPagamento);
		values.put("tipo_pagamento", pedido.tipoPagamento);
		values.put("total_itens", pedido.totalItens);
		values.put("valor_total", pedido.valorTotal);
		values.put("desconto_valor", pedido.descontoValor);
		values.put("desconto_percentual", pedido.descontoPercentual);
		values.put("juros_valor", pedido.jurosValor);
		values.put("juros_percentual", pedido.jurosPercentual);
		values.put("valor_pago", pedido.valorPago);
		values.put("troco", pedido.troco);
		values.put("motivo_cancelamento", pedido.motivoCancelamento);
		values.put("valor_entrada", pedido.valorEntrada);
		values.put("qtd_parcelas", pedido.qtdParcelas);
		values.put("valor_parcelas", pedido.valorParcelas);
		values.put("observacao", pedido.observacao);
		values.put("imei", pedido.imei);
		values.put("conta_email", pedido.contaEmail);
		values.put("caixa_fechado", pedido.caixaFechado);

		String _id = String.valueOf(pedido.id);
		String where = "_id=?";
		String[] whereArgs = { _id };

		// The update matches on _id alone; a Pedido whose id is not in the table updates no rows
		// and count is 0, but the web update below is still attempted.
		int count = bd.update("pedidos", values, where, whereArgs);
		Log.i("CaixaRapidoPRO", "atualizarPedido() :: pedido.id = " + pedido.id);

		// Atualizando os dados no banco de dados na internet se permitido pelo
		// usuário
		if (config.config14.equals("1")) {
			if (Utilidades.conexaoInternetAtiva(context)) {
				new Thread(new Runnable() {
					public void run() {
						try {
							Connection conn; PreparedStatement stmt; // de cada thread
							conn = ConexaoMySQL.getConexao();
							if (conn != null) {
								stmt = conn
										.prepareStatement(
												"UPDATE pedidos SET id_local=?, data=?, hora=?, id_cliente=?, id_usuario=?, status=?, forma_pagamento=?, tipo_pagamento=?, total_itens=?, valor_total=?, desconto_valor=?, desconto_percentual=?, juros_valor=?, juros_percentual=?, valor_pago=?, troco=?, motivo_cancelamento=?, valor_entrada=?, qtd_parcelas=?, valor_parcelas=?, observacao=?, imei=?, conta_email=?, caixa_fechado=? WHERE id_local=? AND conta_email=?;");
								// Parameter 1 rewrites id_local with the same id used in the WHERE
								// clause, so the key value itself stays the same.
								stmt.setLong(1, p.id);
								stmt.setString(2, p.data);
								stmt.setString(3, p.hora);
								stmt.setLong(4, p.idCliente);
								stmt.setLong(5, p.idUsuario);
								stmt.setString(6, p.status);
								stmt.setString(7, p.formaPagamento);
								stmt.setString(8, p.tipoPagamento);
								stmt.setInt(9, p.totalItens);
								stmt.setFloat(10, p.valorTotal);
								stmt.setFloat(11, p.descontoValor);
								stmt.setDouble(12, p.descontoPercentual);
								stmt.setFloat(13, p.jurosValor);
								stmt.setDouble(14, p.jurosPercentual);
								stmt.setFloat(15, p.valorPago);
								stmt.setFloat(16, p.troco);
								stmt.setString(17, p.motivoCancelamento);
								stmt.setFloat(18, p.valorEntrada);
								stmt.setInt(19, p.qtdParcelas);
								stmt.setFloat(20, p.valorParcelas);
								stmt.setString(21, p.observacao);
								stmt.setString(22, p.imei);
								stmt.setString(23, p.contaEmail);
								stmt.setString(24, p.caixaFechado);
								stmt.setLong(25, p.id);
								stmt.setString(26, p.contaEmail);
								stmt.execute();
								ConexaoMySQL.desconectar();
							}
						} catch (SQLException e) {
							System.out
									.println("Não foi possível atualizar os dados do pedido no banco web.");
							e.printStackTrace();
							ConexaoMySQL.desconectar();
						} catch (java.sql.SQLException e) {
							System.out
									.println("Não foi possível atualizar os dados do pedido no banco web.");
							e.printStackTrace();
							ConexaoMySQL.desconectar();
						}

					}
				}).start();
			}
		}

		return count;
	}

	/**
	 * Função que deleta um pedido no banco de dados
	 * 
	 * @param pedido
	 *            Recebe uma instância de Pedido a ser deletada do banco de
	 *            dados
	 * @return Retorna um inteiro que especifica o total de linhas deletadas do
	 *         banco de dados
	 */
	public int deletarPedidos(Pedido pedido) {
		final Pedido p = pedido;
		// The web delete is started before the local delete and runs on its own thread, so it can
		// finish before or after the local row is removed.
		if (config.config14.equals("1")) {
			if (Utilidades.conexaoInternetAtiva(context)) {
				new Thread(new Runnable() {
					public void run() {
						try {
							Connection conn; PreparedStatement stmt; // de cada thread
							conn = ConexaoMySQL.getConexao();
							if (conn != null) {
								stmt = conn
										.prepareStatement("DELETE FROM pedidos WHERE id_local=? AND conta_email=?;");
								stmt.setLong(1, p.id);
								stmt.setString(2, p.contaEmail);
								// This path does not call desconectar() after a successful delete,
								// unlike insert and update; only the failure paths release the
								// connection.
								stmt.executeUpdate();
							}
						} catch (SQLException e) {
							System.out
									.println("Não foi possível deletar o pedido do banco.");
							e.printStackTrace();
							ConexaoMySQL.desconectar();
						} catch (java.sql.SQLException e) {
							System.out
									.println("Não foi possível deletar o pedido do banco.");
							e.printStackTrace();
							ConexaoMySQL.desconectar();
						}

					}
				}).start();
			}
		}

		String _id = String.valueOf(pedido.id);
		String where = "_id=?";
		String[] whereArgs = { _id };

		// Returns 0 when no local row has this _id.
		int count = bd.delete("pedidos", where, whereArgs);
		return count;
	}

    /** Função que lista todos os pedidos que atendem aos filtros informados
     * 
     * @return Retorna uma lista de Pedido na ordem do cursor de consulta
     */
    public List<Pedido> listarTodosPedidos(String id, String idCliente, String idUsuario, String status, String data,
            String mes, String trimestre, String semestre, String ano, String caixaFechado) {
        List<Pedido> pedidos = new ArrayList<>();
        Cursor cursor = this.getCursorPedido(id, idCliente, idUsuario, status, data, mes, trimestre, semestre, ano,
                caixaFechado);
        // Column indexes are looked up once, on the first row, and reused for every row; an empty
        // result skips the loop and returns an empty list.
        if (cursor.moveToNext()) {
            int col_id = cursor.getColumnIndex("_id");
            int col_data = cursor.getColumnIndex("data");
            int col_hora = cursor.getColumnIndex("hora");
            int col_id_cliente = cursor.getColumnIndex("id_cliente");
            int col_id_usuario = cursor.getColumnIndex("id_usuario");
            int col_status = cursor.getColumnIndex("status");
            int col_forma_pagamento = cursor.getColumnIndex("forma_pagamento");
            int col_tipo_pagamento = cursor.getColumnIndex("tipo_pagamento");
            int col_total_itens = cursor.getColumnIndex("total_itens");
            int col_valor_total = cursor.getColumnIndex("valor_total");
            int col_desconto_valor = cursor.getColumnIndex("desconto_valor");
            int col_desconto_percentual = cursor.getColumnIndex("desconto_percentual");
            int col_juros_valor = cursor.getColumnIndex("juros_valor");
            int col_juros_percentual = cursor.getColumnIndex("juros_percentual");
            int col_valor_pago = cursor.getColumnIndex("valor_pago");
            int col_troco = cursor.getColumnIndex("troco");
            int col_motivo_cancelamento = cursor.getColumnIndex("motivo_cancelamento");
            int col_valor_entrada = cursor.getColumnIndex("valor_entrada");
            int col_qtd_parcelas = cursor.getColumnIndex("qtd_parcelas");
            int col_valor_parcelas = cursor.getColumnIndex("valor_parcelas");
            int col_observacao = cursor.getColumnIndex("observacao");
            int col_imei = cursor.getColumnIndex("imei");
            int col_conta_email = cursor.getColumnIndex("conta_email");
            int col_caixa_fechado = cursor.getColumnIndex("caixa_fechado");
            do {
                // The Pedido constructor takes the columns in this fixed order, which must match
                // its parameter list.
                Pedido ped = new Pedido(cursor.getLong(col_id), cursor.getString(col_data), cursor.getString(col_hora),
                        cursor.getLong(col_id_cliente), cursor.getLong(col_id_usuario), cursor.getString(col_status),
                        cursor.getString(col_forma_pagamento), cursor.getString(col_tipo_pagamento),
                        cursor.getInt(col_total_itens), cursor.getFloat(col_valor_total), cursor.getFloat(col_desconto_valor),
                        cursor.getFloat(col_desconto_percentual), cursor.getFloat(col_juros_valor),
                        cursor.getFloat(col_juros_percentual), cursor.getFloat(col_valor_pago), cursor.getFloat(col_troco),
                        cursor.getString(col_motivo_cancelamento), cursor.getFloat(col_valor_entrada),
                        cursor.getInt(col_qtd_parcelas), cursor.getFloat(col_valor_parcelas),
                        cursor.getString(col_observacao), cursor.getString(col_imei), cursor.getString(col_conta_email),
                        cursor.getString(col_caixa_fechado));
                pedidos.add(ped);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return pedidos;
    }
	
    /** Função que faz consulta ao banco de dados e retorna o total de pedidos
     * 
     * @param dia Recebe o dia de consulta em texto corrido, diferente do padão de armazenamento no smartphone. Este algoritimo preencherá automaticamente o padão de consulta 
     * @param mes Recebe o mês de consulta em número, no padão numérico do sistema: janeiro (1), fevereiro (2), março (3), ... novembro (11), dezembro (12). Use números de 1 a 12 para os meses do ano
     * @param ano Recebe o ano de consulta no padão numérico de 4 dígitos: 2011, 2012, 2013, ...
     * @param status Recebe o status de pedidos a ser consultado. o padão deviria ser apenas fechados, mas o usuário pode consultar também o total geral deferente status agrupados ou não agrupados
     * @return Rotorna um inteiro (int) com o total de pedidos totalizados
     */
    public int qtdTotalPedidos(String dia, String mes, String trimestre, String semestre, String ano, String status){
        Cursor cursor = this.getCursorContPedido(dia, mes, trimestre, semestre, ano, status);
        int qtd = 0;
        if (cursor.moveToNext()) {
            // Each row's "total" is added up, so a grouped query yields the sum of all groups and
            // an empty result gives 0.
            int col1 = cursor.getColumnIndex("total"); 
            do {
                qtd += cursor.getInt(col1);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return qtd;
    }
    
    // Counts orders for one cancellation reason by adding up the "total" column of every returned
    // row; no rows give 0.
    public int qtdTotalPedidosMotivo(String motivo){
        Cursor cursor = this.getCursorContPedidoMotivo(motivo);
        int qtd = 0;
        if (cursor.moveToNext()) {
            int col1 = cursor.getColumnIndex("total"); 
            do {
                qtd += cursor.getInt(col1);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return qtd;
    }
    
    /** Função que faz consulta ao banco de dados e soma o valor total de todos os pedidos filtrados
     * 
     * @param dia Recebe o dia de consulta em texto corrido, diferente do padão de armazenamento no smartphone. Este algoritimo preencherá automaticamente o padão de consulta 
     * @param mes Recebe o mês de consulta em número, no padão numérico do sistema: janeiro (1), fevereiro (2), março (3), ... novembro (11), dezembro (12). Use números de 1 a 12 para os meses do ano
     * @param ano Recebe o ano de consulta no padão numérico de 4 dígitos: 2011, 2012, 2013, ...
     * @param status Recebe o status de pedidos a ser consultado. o padão deviria ser apenas fechados, mas o usuário pode consultar também o total geral deferente status agrupados ou não agrupados
     * @return Rotorna um float com a soma de todos os total de vendas na condição que foi filtrada
     */
    public float valorTotalPedidos(String dia, String mes, String trimestre, String semestre, String ano, String status){
        Cursor cursor = this.getCursorValorTotalPedido(dia, mes, trimestre, semestre, ano, status);
        float valor = 0;
        if (cursor.moveToNext()) {
            int col1 = cursor.getColumnIndex("total"); 
            do {
                valor += cursor.getFloat(col1);
            } while (cursor.moveToNext());
        }
        cursor.close();
        Log.i("CaixaRapidoPRO", "Valor total veio isso: "+valor);
        return valor;
    }

    /**
     * Função que soma o valor total dos pedidos abertos ou fechados que atendem aos filtros informados
     * 
     * @return Retorna um float com a soma dos valores totais dos pedidos abertos ou fechados
     */
    public float valorTotalPedidos(String id, String id_cliente, String status, String data, String mes, String trimestre, String semestre, String ano){
        float valor = 0;
        List<Pedido> pedidos = this.listarTodosPedidos(id, id_cliente, null, status, data, mes, trimestre, semestre, ano, null);
        Log.i("CaixaRapidoPRO", "valorTotalPedidos() :: pedidos.size() = "+pedidos.size() );
        for (Pedido ser : pedidos) {
            // Only orders whose status equals the localized "aberto" or "fechado" string are
            // added; the comparison uses the current resource text, so rows saved under another
            // locale's wording are skipped.
            if(ser.status.equals(this.context.getString(R.string.aberto))||ser.status.equals(this.context.getString(R.string.fechado)))
                valor += ser.valorTotal;
        }
        return valor;
    }
    
    /**
     * Função que retorna o valor total de pedidos totalizados em específicas formas de pagamento
     * 
     * @param forma_pagamento Recebe uma String com o texto equivalente à forma de pagamento desejada: à vista, cheque, cartão de crédito, etc...
     * @param status Recebe uma String com o texto equivalente, mas pré-definido, do status desejado para ser filtrado:
     *      <li>fechado = Somente Pedidos Fechados</li>
     *      <li>cancelado = Somente Pedidos Cancelados</li>
     *      <li>orçamento = Somente Orçamentos</li>
     * @param ano Filtra o ano dos pedidos a ser considerado: 2011, 2012, 2013, ...
     * @return Retorna a soma dos valores totais dos pedidos na forma de pagamento informada
     */
    public double valorTotalPedidosFechadosFormaPagamento(String forma_pagamento, String status, String ano){
        double valor = 0;
        List<Pedido> pedidos = this.listarTodosPedidos(null, null, null, status, null, null, null, null, ano, null);
        for (Pedido ser : pedidos) {
            // Matching is exact and case-sensitive against the stored payment text.
            if(ser.formaPagamento.equals(forma_pagamento))
                valor += ser.valorTotal;
            // Logs the running sum after each order, whether or not it matched.
            Log.i("CaixaRapidoPRO", "Pedidos Fechados: Valor Total = R$ "+valor);
        }
        return valor;
    }
    
    /**
     * Função que retorna o valor total de custo dos pedidos calculado
     */
    public double custoTotalPedidosFechados(String data, String mes, String trimestre, String semestre, String ano, String status){
        Cursor cursor = this.getCursorCustoPedido(data, mes, trimestre, semestre, ano, status);
        // Accumulated as float and widened to double on return, so the result carries float
        // precision.
        float total = 0;
        if (cursor.moveToNext()) {
            int col1 = cursor.getColumnIndex("custo"); 
            do {
                total += cursor.getFloat(col1);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return total;
    }
    
    /**
     * Função que retorna o calculo de lucro obtido com a soma de todos os pedidos em relação aos produtos vendidos e serviços prestados
     */
    public double lucroTotalPedidosFechados(String data, String mes, String trimestre, String semestre, String ano, String status){
        Cursor cursor = this.getCursorLucroPedido(data, mes, trimestre, semestre, ano, status);
        float total = 0;
        if (cursor.moveToNext()) {
            int col1 = cursor.getColumnIndex("lucro"); 
            do {
                total += cursor.getFloat(col1);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return total;
    }
    
    /** Retorna a quantidade total de pedidos que o determinado cliente fez
     * 
     * @param id_cliente Recebe o id do cliente que o usuário deseja listar os pedidos
     * @return Retorna um inteiro com a quantidade total de pedidos que foram encontrados
     */
    public int qtdTotalPedidosPorCliente(long id_cliente) {        
        Cursor cursor = this.getCursorPedido(null, String.valueOf(id_cliente), null, null, null,null,null,null,null,null);            
        int qtd = 0;
        if (cursor.moveToNext()) {
            int col1 = cursor.getColumnIndex("status"); 
            do {
                // Orders whose status is the localized "orcamento" or "cancelado" text are not
                // counted; any other status, including unknown ones, counts.
                if(!cursor.getString(col1).equals(this.context.getString(R.string.orcamento)) && !cursor.getString(col1).equals(this.context.getString(R.string.cancelado)))
                    qtd++;
            } while (cursor.moveToNext());
        }
        cursor.close();
        return qtd;
    }
    
    /** Retorna o valor total de serviços fechados que o determinado cliente fez
     * 
     * @param id_cliente Recebe o id do cliente que o usuário deseja listar o valor total de pedidos fechados
     * @return Retorna um float com a soma de todos os preços do pedido
     */
    public float valorTotalPedidosPorCliente(long id_cliente) {        
        Cursor cursor = this.getCursorPedido(null, String.valueOf(id_cliente), null, null, null,null,null,null,null,null);            
        float total = 0;
        if (cursor.moveToNext()) {
            int col_status = cursor.getColumnIndex("status"); 
            int col_total = cursor.getColumnIndex("valor_total"); 
            do {
                // Same status rule as qtdTotalPedidosPorCliente, so the count and this sum cover
                // the same orders.
                if(!cursor.getString(col_status).equals(this.context.getString(R.string.orcamento)) && !cursor.getString(col_status).equals(this.context.getString(R.string.cancelado)))
                    total += cursor.getFloat(col_total);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return total;
    }
    
    /** Retorna a quantidade total de serviços com orçamento que o determinado cliente fez
     * 
     * @param id_cliente Recebe o id do cliente que o usuário deseja listar os serviços filtrados por status
     * @param status Filtra a listagem de pedido por todos, orçamentos, fechados ou cancelados
     * @return Retorna um inteiro com a quantidade total de serviços que foram encontrados
     */
    public int qtdTotalOrcamentosPorCliente(long id_cliente, String status) {        
        Cursor cursor = this.getCursorPedido(null, String.valueOf(id_cliente), null, status, null, null,null,null,null,null);            
        // The cursor is not closed here, unlike the other helpers.
        return cursor.getCount();
    }
    
    /** Retorna o valor total de serviços com orçamento que o determinado cliente fez
     * 
     * @param id_cliente Recebe o id do cliente que o usuário deseja listar o valor de todos os pedidos em aberto 
     * @return Retorna um real-double com a soma de todos os preços do pedido do cliente
     */
    public double valorTotalOrcamentosPorCliente(long id_cliente) {        
        Cursor cursor = this.getCursorPedido(null, String.valueOf(id_cliente), null, null, null,null,null,null,null,null);            
        double total = 0;
        if (cursor.moveToNext()) {
            int col_status = cursor.getColumnIndex("status"); 
            int col_total = cursor.getColumnIndex("valor_total"); 
            do {
                // Only rows whose status equals the localized "orcamento" text are added; an empty
                // result gives 0.
                if(cursor.getString(col_status).equals(this.context.getString(R.string.orcamento)))
                    total += cursor.getDouble(col_total);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return total;
    }
    
    /**
     * Método que retorna o último pedido salvo no banco de dados
     * 
     * @return Retorna o primeiro pedido da listagem completa de pedidos
     */
    public Pedido ultimoPedidoSalvo() {
        List<Pedido> pedidos = listarTodosPedidos(null, null, null, null, null, null, null, null, null, null);
        // Index 0 is taken as the most recent order, which depends on the row order of
        // getCursorPedido with no filters; an empty table throws IndexOutOfBoundsException here.
        Pedido ultimo = pedidos.get(0);
        Log.i("CaixaRapidoPRO", "Ultimo Pedido salvo foi: #" + ultimo.id);
        return ultimo;
    }

	// Shared database handle used by every query here; it must be opened before any method in this
	// class is called.
	
	// Loads a single pedido by its _id and maps every column of the row into a Pedido, returning
	// null when no row has that id.
	public Pedido getPedido(long id) {
		Cursor cursor = getCursorPedido(String.valueOf(id), null, null, null, null, null, null, null, null, null);
		Pedido pedido;
		if(cursor.moveToNext()){
			int indexId = cursor.getColumnIndex("_id");
			int indexData = cursor.getColumnIndex("data");
			int indexHora = cursor.getColumnIndex("hora");
			int indexIdCliente = cursor.getColumnIndex("id_cliente");
			int indexIdUsuario = cursor.getColumnIndex("id_usuario");
			int indexStatus = cursor.getColumnIndex("status");
			int indexFormaPagamento = cursor.getColumnIndex("forma_pagamento");
			int indexTipoPagamento = cursor.getColumnIndex("tipo_pagamento");
			int indexTotalItens = cursor.getColumnIndex("total_itens");
			int indexValorTotal = cursor.getColumnIndex("valor_total");
			int indexDescontoValor = cursor.getColumnIndex("desconto_valor");
			int indexDescontoPercentual = cursor.getColumnIndex("desconto_percentual");
			int indexJurosValor = cursor.getColumnIndex("juros_valor");
			int indexJurosPercentual = cursor.getColumnIndex("juros_percentual");
			int indexValorPago = cursor.getColumnIndex("valor_pago");
			int indexTroco = cursor.getColumnIndex("troco");
			int indexMotivoCancelamento = cursor.getColumnIndex("motivo_cancelamento");
			int indexValorEntrada = cursor.getColumnIndex("valor_entrada");
			int indexQtdParcelas = cursor.getColumnIndex("qtd_parcelas");
			int indexValorParcelas = cursor.getColumnIndex("valor_parcelas");
			int indexObservacao = cursor.getColumnIndex("observacao");
			int indexImei = cursor.getColumnIndex("imei");
			int indexContaEmail = cursor.getColumnIndex("conta_email");
			int indexCaixaFechado = cursor.getColumnIndex("caixa_fechado");
			// Columns are read by name through getColumnIndex, so the argument order here must
			// follow the Pedido constructor, not the column order of the table.
			pedido = new Pedido(cursor.getLong(indexId), cursor.getString(indexData), cursor.getString(indexHora), cursor.getLong(indexIdCliente), cursor.getLong(indexIdUsuario), cursor.getString(indexStatus), cursor.getString(indexFormaPagamento), cursor.getString(indexTipoPagamento), cursor.getInt(indexTotalItens), cursor.getFloat(indexValorTotal), cursor.getFloat(indexDescontoValor), cursor.getFloat(indexDescontoPercentual), cursor.getFloat(indexJurosValor), cursor.getFloat(indexJurosPercentual), cursor.getFloat(indexValorPago), cursor.getFloat(indexTroco), cursor.getString(indexMotivoCancelamento), cursor.getFloat(indexValorEntrada), cursor.getInt(indexQtdParcelas), cursor.getFloat(indexValorParcelas), cursor.getString(indexObservacao), cursor.getString(indexImei), cursor.getString(indexContaEmail), cursor.getString(indexCaixaFechado));
		} else {
			// The cursor is closed when no row was found, before null is returned.
			cursor.close();
			pedido = null;
		}
		        
		return pedido;
	}
	
	// Records value as the next bound argument and returns the placeholder. The order of param
	// calls inside one SQL string must match the order of the "?" marks, because rawQuery binds
	// args by position.
	private static String param(List<String> args, String value) {
		args.add(value);
		return "?";
	}
	
	// Reports whether a pedido with this id exists by scanning the full list and stopping at the
	// first match, so the cost grows with the number of pedidos.
	public boolean pedidoExiste(long id) {
		boolean retorno;
		List<Pedido> listaPedidos = this.listarTodosPedidos(null, null, null, null, null, null, null, null, null, null);
		Pedido pedido;
		for (int i = 0; i < listaPedidos.size(); i++) {
			pedido = listaPedidos.get(i);
			if (pedido.id == id) {
				retorno = true;
				return retorno;
			}
		}
		return false;
	}
	
	// Builds and runs a query on pedidos for exactly one supported combination of non-null
	// filters; each branch tests every parameter, so an extra non-null filter makes no branch
	// match and sql stays empty. Numeric ids are put into the SQL through Long.parseLong, so a
	// non-numeric id throws NumberFormatException before any query runs, while text values go
	// through param as bound arguments.
	public Cursor getCursorPedido(String id, String idCliente, String idUsuario, 
			String status, String data, String mes, String trimestre, String semestre, String ano,
			String caixaFechado) {
		// Starts empty and is only set by a matching branch below.
		String sql = "";
		// Holds the bound values for the "?" placeholders in the order param is called.
		List<String> args = new ArrayList<String>();
		if (id == null && idCliente == null && idUsuario == null && status == null && 
				data == null && mes == null && trimestre == null && semestre == null && ano == null && 
				caixaFechado == null)
			sql = "SELECT * FROM pedidos ORDER BY _id DESC;";
		else if (id != null && idCliente == null && idUsuario == null && status == null && 
				data == null && mes == null && trimestre == null && semestre == null && ano == null && 
				caixaFechado == null)
			sql = "SELECT * FROM pedidos WHERE _id = "+Long.parseLong(id)+";";
		else if (id == null && idCliente != null && idUsuario == null && status == null && 
				data == null && mes == null && trimestre == null && semestre == null && ano == null && 
				caixaFechado == null)
			sql = "SELECT * FROM pedidos WHERE id_cliente = "+Long.parseLong(idCliente)+" ORDER BY _id DESC;";
		else if (id == null && idCliente == null && idUsuario == null && status != null && 
				data == null && mes == null && trimestre == null && semestre == null && ano == null && 
				caixaFechado == null)
			sql = "SELECT * FROM pedidos WHERE status = "+param(args, status)+";";
		else if (id == null && idCliente != null && idUsuario == null && status != null && 
				data == null && mes == null && trimestre == null && semestre == null && ano == null && 
				caixaFechado == null)
			sql = "SELECT * FROM pedidos WHERE id_cliente = "+Long.parseLong(idCliente)+" AND status = "+param(args, status)+";";
		else if (id == null && idCliente == null && idUsuario == null && status != null && 
				data != null && mes == null && trimestre == null && semestre == null && ano == null && 
				caixaFechado == null)
			sql = "SELECT * FROM pedidos WHERE data = "+param(args, data)+" AND status = "+param(args, status)+";";
		else if (id == null && idCliente == null && idUsuario == null && status == null && 
				data != null && mes == null && trimestre == null && semestre == null && ano == null && 
				caixaFechado == null)
			sql = "SELECT * FROM pedidos WHERE data = "+param(args, data)+";";
		else if (id == null && idCliente == null && idUsuario == null && status == null && 
				data == null && mes != null && trimestre == null && semestre == null && ano == null && 
				caixaFechado == null) {
			Log.i("CaixaRapidoPRO", "mes.substring(2) = "+mes.substring(2));
			// The LIKE pattern for a month depends on the device language: with English the month
			// is matched at the start of data, otherwise the pattern ends with the month and year.
			// The substring offsets assume a fixed-width mes string, and a shorter string throws
			// StringIndexOutOfBoundsException.
			if(Locale.getDefault().getLanguage().equals("en"))
				//Mês formato inglês
				sql = "SELECT * FROM pedidos WHERE data LIKE "+param(args, mes.substring(0, 2)+"/%/"+mes.substring(3))+";";
			else {
				//Mês formato brasileiro
				sql = "SELECT * FROM pedidos WHERE data LIKE "+param(args, "%/"+mes)+";";
			}
		}
		else if (id == null && idCliente == null && idUsuario == null && status != null && 
				data == null && mes != null && trimestre == null && semestre == null && ano == null && 
				caixaFechado == null) {
			Log.i("CaixaRapidoPRO", "Status["+status+"] e Mês["+mes+"]");
			if(Locale.getDefault().getLanguage().equals("en"))
				//Mês formato inglês
				sql = "SELECT * FROM pedidos WHERE data LIKE "+param(args, mes.substring(0, 2)+"/%/"+mes.substring(3))+" AND status = "+param(args, status)+";";
			else {
				//Mês formato brasileiro
				sql = "SELECT * FROM pedidos WHERE data LIKE "+param(args, "%/"+mes)+" AND status = "+param(args, status)+";";
			}
		}
		else if (id == null && idCliente == null && idUsuario == null && status != null &&
				data == null && mes == null && trimestre != null && semestre == null && ano != null &&
				caixaFechado == null) {
			// For a quarter, each of its three months becomes one LIKE pattern, so four patterns
			// are bound in total with status added last. A trimestre other than "1" to "4" matches
			// no inner branch and leaves sql empty.
			if(Locale.getDefault().getLanguage().equals("en")) {
				//Mês formato inglês
				if(trimestre.equals("1"))
					sql = "SELECT * FROM pedidos WHERE (data LIKE "+param(args, "01/%/"+ano)+" OR data LIKE "+param(args, "%02/"+ano)+" OR data LIKE "+param(args, "%03/"+ano)+") AND status = "+param(args, status)+";";
				else if(trimestre.equals("2"))
					sql = "SELECT * FROM pedidos WHERE (data LIKE "+param(args, "04/%/"+ano)+" OR data LIKE "+param(args, "%05/"+ano)+" OR data LIKE "+param(args, "%06/"+ano)+") AND status = "+param(args, status)+";";
				else if(trimestre.equals("3"))
					sql = "SELECT * FROM pedidos WHERE (data LIKE "+param(args, "07/%/"+ano)+" OR data LIKE "+param(args, "%08/"+ano)+" OR data LIKE "+param(args, "%09/"+ano)+") AND status = "+param(args, status)+";";
				else if(trimestre.equals("4"))
					sql = "SELECT * FROM pedidos WHERE (data LIKE "+param(args, "10/%/"+ano)+" OR data LIKE "+param(args, "%11/"+ano)+" OR data LIKE "+param(args, "%12/"+ano)+") AND status = "+param(args, status)+";";
			} else {
				//Mês formato brasileiro
				if(trimestre.equals("1"))
					sql = "SELECT * FROM pedidos WHERE (data LIKE "+param(args, "%01/"+ano)+" OR data LIKE "+param(args, "%02/"+ano)+" OR data LIKE "+param(args, "%03/"+ano)+") AND status = "+param(args, status)+";";
				else if(trimestre.equals("2"))
					sql = "SELECT * FROM pedidos WHERE (data LIKE "+param(args, "%04/"+ano)+" OR data LIKE "+param(args, "%05/"+ano)+" OR data LIKE "+param(args, "%06/"+ano)+") AND status = "+param(args, status)+";";
				else if(trimestre.equals("3"))
					sql = "SELECT * FROM pedidos WHERE (data LIKE "+param(args, "%07/"+ano)+" OR data LIKE "+param(args, "%08/"+ano)+" OR data LIKE "+param(args, "%09/"+ano)+") AND status = "+param(args, status)+";";
				else if(trimestre.equals("4"))
					sql = "SELECT * FROM pedidos WHERE (data LIKE "+param(args, "%10/"+ano)+" OR data LIKE "+param(args, "%11/"+ano)+" OR data LIKE "+param(args, "%12/"+ano)+") AND status = "+param(args, status)+";";
			}
		}
		else if (id == null && idCliente == null && idUsuario == null && status == null &&
				data == null && mes == null && trimestre != null && semestre == null && ano != null &&
				caixaFechado == null) {
			// Same quarter patterns as the branch with status, without the status condition, so
			// only three values are bound.
			if(Locale.getDefault().getLanguage().equals("en")) {
				//Mês formato inglês
				if(trimestre.equals("1"))
					sql = "SELECT * FROM pedidos WHERE (data LIKE "+param(args, "01/%/"+ano)+" OR data LIKE "+param(args, "%02/"+ano)+" OR data LIKE "+param(args, "%03/"+ano)+");";
				else if(trimestre.equals("2"))
					sql = "SELECT * FROM pedidos WHERE (data LIKE "+param(args, "04/%/"+ano)+" OR data LIKE "+param(args, "%05/"+ano)+" OR data LIKE "+param(args, "%06/"+ano)+");";
				else if(trimestre.equals("3"))
					sql = "SELECT * FROM pedidos WHERE (data LIKE "+param(args, "07/%/"+ano)+" OR data LIKE "+param(args, "%08/"+ano)+" OR data LIKE "+param(args, "%09/"+ano)+");";
				else if(trimestre.equals("4"))
					sql = "SELECT * FROM pedidos WHERE (data LIKE "+param(args, "10/%/"+ano)+" OR data LIKE "+param(args, "%11/"+ano)+" OR data LIKE "+param(args, "%12/"+ano)+");";
			} else {
				//Mês formato brasileiro
				if(trimestre.equals("1"))
					sql = "SELECT * FROM pedidos WHERE (data LIKE "+param(args, "%01/"+ano)+" OR data LIKE "+param(args, "%02/"+ano)+" OR data LIKE "+param(args, "%03/"+ano)+");";
				else if(trimestre.equals("2"))
					sql = "SELECT * FROM pedidos WHERE (data LIKE "+param(args, "%04/"+ano)+" OR data LIKE "+param(args, "%05/"+ano)+" OR data LIKE "+param(args, "%06/"+ano)+");";
				else if(trimestre.equals("3"))
					sql = "SELECT * FROM pedidos WHERE (data LIKE "+param(args, "%07/"+ano)+" OR data LIKE "+param(args, "%08/"+ano)+" OR data LIKE "+param(args, "%09/"+ano)+");";
				else if(trimestre.equals("4"))
					sql = "SELECT * FROM pedidos WHERE (data LIKE "+param(args, "%10/"+ano)+" OR data LIKE "+param(args, "%11/"+ano)+" OR data LIKE "+param(args, "%12/"+ano)+");";
			}
		}
		else if (id == null && idCliente == null && idUsuario == null && status == null &&
				data == null && mes == null && trimestre == null && semestre != null && ano != null &&
				caixaFechado == null) {
			// For a half-year, each of its six months becomes one LIKE pattern, giving six bound
			// values. A semestre other than "1" or "2" leaves sql empty.
			if(Locale.getDefault().getLanguage().equals("en")) {
				//Mês formato inglês
				if(semestre.equals("1")) 
					sql = "SELECT * FROM pedidos WHERE (data LIKE "+param(args, "%01/"+ano)+" OR data LIKE "+param(args, "02/%/"+ano)+" OR data LIKE "+param(args, "03/%/"+ano)+" OR data LIKE "+param(args, "04/%/"+ano)+" OR data LIKE "+param(args, "05/%/"+ano)+" OR data LIKE "+param(args, "06/%/"+ano)+");";
				else if(semestre.equals("2"))
					sql = "SELECT * FROM pedidos WHERE (data LIKE "+param(args, "%07/"+ano)+" OR data LIKE "+param(args, "08/%/"+ano)+" OR data LIKE "+param(args, "09/%/"+ano)+" OR data LIKE "+param(args, "10/%/"+ano)+" OR data LIKE "+param(args, "11/%/"+ano)+" OR data LIKE "+param(args, "12/%/"+ano)+");";
			} else {
				//Mês formato brasileiro
				if(semestre.equals("1")) 
					sql = "SELECT * FROM pedidos WHERE (data LIKE "+param(args, "%01/"+ano)+" OR data LIKE "+param(args, "%02/"+ano)+" OR data LIKE "+param(args, "%03/"+ano)+" OR data LIKE "+param(args, "%04/"+ano)+" OR data LIKE "+param(args, "%05/"+ano)+" OR data LIKE "+param(args, "%06/"+ano)+");";
				else if(semestre.equals("2"))
					sql = "SELECT * FROM pedidos WHERE (data LIKE "+param(args, "%07/"+ano)+" OR data LIKE "+param(args, "%08/"+ano)+" OR data LIKE "+param(args, "%09/"+ano)+" OR data LIKE "+param(args, "%10/"+ano)+" OR data LIKE "+param(args, "%11/"+ano)+" OR data LIKE "+param(args, "%12/"+ano)+");";
			}
		}
		else if (id == null && idCliente == null && idUsuario == null && status != null &&
				data == null && mes == null && trimestre == null && semestre != null && ano != null &&
				caixaFechado == null) {
			// Same half-year patterns as the branch without status, with status bound as the
			// seventh value after the six date patterns.
			if(Locale.getDefault().getLanguage().equals("en")) {
				//Mês formato inglês
				if(semestre.equals("1")) 
					sql = "SELECT * FROM pedidos WHERE (data LIKE "+param(args, "%01/"+ano)+" OR  data LIKE "+param(args, "02/%/"+ano)+" OR  data LIKE "+param(args, "03/%/"+ano)+" OR  data LIKE "+param(args, "04/%/"+ano)+" OR  data LIKE "+param(args, "05/%/"+ano)+" OR  data LIKE "+param(args, "06/%/"+ano)+") AND status = "+param(args, status)+";";
				else if(semestre.equals("2"))
					sql = "SELECT * FROM pedidos WHERE (data LIKE "+param(args, "%07/"+ano)+" OR  data LIKE "+param(args, "08/%/"+ano)+" OR  data LIKE "+param(args, "09/%/"+ano)+" OR  data LIKE "+param(args, "10/%/"+ano)+" OR  data LIKE "+param(args, "11/%/"+ano)+" OR  data LIKE "+param(args, "12/%/"+ano)+") AND status = "+param(args, status)+";";
			} else {
				//Mês formato brasileiro
				if(semestre.equals("1")) 
					sql = "SELECT * FROM pedidos WHERE (data LIKE "+param(args, "%01/"+ano)+" OR  data LIKE "+param(args, "%02/"+ano)+" OR  data LIKE "+param(args, "%03/"+ano)+" OR  data LIKE "+param(args, "%04/"+ano)+" OR  data LIKE "+param(args, "%05/"+ano)+" OR  data LIKE "+param(args, "%06/"+ano)+") AND status = "+param(args, status)+";";
				else if(semestre.equals("2"))
					sql = "SELECT * FROM pedidos WHERE (data LIKE "+param(args, "%07/"+ano)+" OR  data LIKE "+param(args, "%08/"+ano)+" OR  data LIKE "+param(args, "%09/"+ano)+" OR  data LIKE "+param(args, "%10/"+ano)+" OR  data LIKE "+param(args, "%11/"+ano)+" OR  data LIKE "+param(args, "%12/"+ano)+") AND status = "+param(args, status)+";";
			}
		}
		else if (id == null && idCliente == null && idUsuario == null && status == null &&
				data == null && mes == null && trimestre == null && semestre == null && ano != null &&
				caixaFechado == null) {
			// Matches every pedido whose data ends with ano, which relies on the year being the
			// last part of the stored date.
			sql = "SELECT * FROM pedidos WHERE data LIKE "+param(args, "%"+ano)+";";
		}
		else if (id == null && idCliente == null && idUsuario == null && status != null &&
				data == null && mes == null && trimestre == null && semestre == null && ano != null &&
				caixaFechado == null) {
			sql = "SELECT * FROM pedidos WHERE data LIKE "+param(args, "%"+ano)+" AND status = "+param(args, status)+";";
		}
		else if (id == null && idCliente == null && idUsuario != null && status == null && 
				data != null && mes == null && trimestre == null && semestre == null && ano == null && 
				caixaFechado == null)
			sql = "SELECT * FROM pedidos WHERE data = "+param(args, data)+" AND id_usuario = "+Long.parseLong(idUsuario)+" ORDER BY _id DESC;";
		else if (id == null && idCliente == null && idUsuario != null && status != null && 
				data != null && mes == null && trimestre == null && semestre == null && ano == null && 
				caixaFechado != null) {
			Log.i("CaixaRapidoPRO", "Pegando pedidos para Sangria de Caixa.");
			// This query is used for the cash withdrawal and needs data, idUsuario, status and
			// caixaFechado all set; values are bound in the order data, status, caixaFechado, with
			// idUsuario inlined as a number.
			sql = "SELECT * FROM pedidos WHERE data = "+param(args, data)+" AND id_usuario = "+Long.parseLong(idUsuario)+" AND status = "+param(args, status)+" AND caixa_fechado = "+param(args, caixaFechado)+" ORDER BY _id DESC;";
		}
		else if (id != null && idCliente == null && idUsuario == null && status != null && 
				data == null && mes == null && trimestre == null && semestre == null && ano == null && 
				caixaFechado == null) {
			Log.i("CaixaRapidoPRO", "Pegando pedidos para Sangria de Caixa.");
			// Used with an id together with a status, so a pedido is returned only when both
			// match.
			sql = "SELECT * FROM pedidos WHERE _id = "+Long.parseLong(id)+" AND status = "+param(args, status)+";";
		}
		Cursor cursor = null;
	    try {
	       // Runs the chosen query with the bound values; on SQLException the error is only logged
	       // and null is returned, so callers must handle a null cursor as well as an empty one.
	       cursor = bd.rawQuery(sql, args.toArray(new String[args.size()]));
	    } catch (SQLException e) {
	       Log.e("CaixaRapidoPRO", "Erro ao buscar os pedidos: "+ e.toString());
	    }
		
		return cursor;
	}
	
	// Same filter scheme as getCursorPedido, but each query returns a single row with the column
	// total holding SUM(valor_total). In SQLite the sum over no matching rows is NULL, not zero.
	// The cursor is null when the query raises SQLException.
	public Cursor getCursorPedidoValor(String id, String idCliente, 
			String status, String data, String mes, String trimestre, String semestre, String ano) {
		String sql = "";
		List<String> args = new ArrayList<String>();
		Cursor cursor = null;
		// With no filter set, the total covers the whole table.
		if (id == null && idCliente == null && status == null &&
				data == null && mes == null && trimestre == null && semestre == null && ano == null)
			sql = "SELECT SUM(valor_total) as total FROM pedidos;";
		else if (id != null && idCliente == null && status == null && 
				data == null && mes == null && trimestre == null && semestre == null && ano == null)
			sql = "SELECT SUM(valor_total) as total FROM pedidos WHERE _id = "+Long.parseLong(id)+";";
		else if (id == null && idCliente != null && status == null && 
				data == null && mes == null && trimestre == null && semestre == null && ano == null)
			sql = "SELECT SUM(valor_total) as total FROM pedidos WHERE id_cliente = "+Long.parseLong(idCliente)+" ORDER BY _id DESC;";
		else if (id == null && idCliente == null && status != null && 
				data == null && mes == null && trimestre == null && semestre == null && ano == null)
			sql = "SELECT SUM(valor_total) as total FROM pedidos WHERE status = "+param(args, status)+";";
		else if (id == null && idCliente == null && status == null && 
				data != null && mes == null && trimestre == null && semestre == null && ano == null)
			sql = "SELECT SUM(valor_total) as total FROM pedidos WHERE data = "+param(args, data)+";";
		else if (id == null && idCliente == null && status != null && 
				data == null && mes != null && trimestre == null && semestre == null && ano == null)
			sql = "SELECT SUM(valor_total) as total FROM pedidos WHERE data LIKE "+param(args, "%"+mes)+" AND status = "+param(args, status)+";";
		else if (id == null && idCliente == null && status != null &&
				data == null && mes == null && trimestre != null && semestre == null && ano != null) {
			// Quarter totals use the same end-of-date LIKE patterns for every language, three
			// patterns and then status.
			if(trimestre.equals("1")) 
				sql = "SELECT SUM(valor_total) as total FROM pedidos WHERE (data LIKE "+param(args, "%01/"+ano)+" OR  data LIKE "+param(args, "%02/"+ano)+" OR  data LIKE "+param(args, "%03/"+ano)+") AND status = "+param(args, status)+";";
			else if(trimestre.equals("2"))
				sql = "SELECT SUM(valor_total) as total FROM pedidos WHERE (data LIKE "+param(args, "%04/"+ano)+" OR  data LIKE "+param(args, "%05/"+ano)+" OR  data LIKE "+param(args, "%06/"+ano)+") AND status = "+param(args, status)+";";
			else if(trimestre.equals("3"))
				sql = "SELECT SUM(valor_total) as total FROM pedidos WHERE (data LIKE "+param(args, "%07/"+ano)+" OR  data LIKE "+param(args, "%08/"+ano)+" OR  data LIKE "+param(args, "%09/"+ano)+") AND status = "+param(args, status)+";";
			else if(trimestre.equals("4"))
				sql = "SELECT SUM(valor_total) as total FROM pedidos WHERE (data LIKE "+param(args, "%10/"+ano)+" OR  data LIKE "+param(args, "%11/"+ano)+" OR  data LIKE "+param(args, "%12/"+ano)+") AND status = "+param(args, status)+";";
		}
		else if (id == null && idCliente == null && status != null &&
				data == null && mes == null && trimestre == null && semestre != null && ano != null) {
			// Half-year totals bind six month patterns and then status.
			if(semestre.equals("1")) 
				sql = "SELECT SUM(valor_total) as total FROM pedidos WHERE (data LIKE "+param(args, "%01/"+ano)+" OR  data LIKE "+param(args, "%02/"+ano)+" OR  data LIKE "+param(args, "%03/"+ano)+" OR  data LIKE "+param(args, "%04/"+ano)+" OR  data LIKE "+param(args, "%05/"+ano)+" OR  data LIKE "+param(args, "%06/"+ano)+") AND status = "+param(args, status)+";";
			else if(semestre.equals("2"))
				sql = "SELECT SUM(valor_total) as total FROM pedidos WHERE (data LIKE "+param(args, "%07/"+ano)+" OR  data LIKE "+param(args, "%08/"+ano)+" OR  data LIKE "+param(args, "%09/"+ano)+" OR  data LIKE "+param(args, "%10/"+ano)+" OR  data LIKE "+param(args, "%11/"+ano)+" OR  data LIKE "+param(args, "%12/"+ano)+") AND status = "+param(args, status)+";";
		}
		else if (id == null && idCliente == null && status != null &&
				data == null && mes == null && trimestre == null && semestre == null && ano != null) {
			sql = "SELECT SUM(valor_total) as total FROM pedidos WHERE ano = "+param(args, ano)+";";
		}
		try {
		       cursor = bd.rawQuery(sql, args.toArray(new String[args.size()]));
		} catch (SQLException e) {
		       Log.e("CaixaRapidoPRO", "Erro ao buscar os pedidos: "+ e.toString());
		}
		
		return cursor;
	}


	/*
	 * Repository over the app's SQLite database. Among its queries are the report builders that
	 * count orders, sum order values, and compute cost and profit totals, each filtered by date
	 * period and status.
	 */
	

	//############# Métodos para os relatórios #############
			
	//### Métodos para trazer o numero de pedidos ###
	public Cursor getCursorContPedido(String pesq_dataPedido, String pesq_mes, String pesq_trimestre, String pesq_semestre, String pesq_ano, String pesq_status) {
		Cursor cursor = null;
		String query = "SELECT COUNT(*) AS total FROM pedidos;";
		String[] args = null;
		
		// Each branch fires only for one exact pattern of non-null filters with a non-null status.
		// Any other mix, such as two period filters at once, falls through to the unfiltered query
		// above.
		if(pesq_dataPedido == null && pesq_mes == null && pesq_trimestre == null && pesq_semestre == null && pesq_ano == null && pesq_status != null){
			// sqlEscapeString quotes the value and doubles embedded quotes, so the status is
			// inserted as one SQL string literal.
			query = "SELECT COUNT(*) AS total FROM pedidos WHERE status = " + DatabaseUtils.sqlEscapeString(pesq_status) + ";";
		}else if(pesq_dataPedido != null && pesq_mes == null && pesq_trimestre == null && pesq_semestre == null && pesq_ano == null && pesq_status != null){
			query = "SELECT COUNT(*) AS total FROM pedidos WHERE data = " + DatabaseUtils.sqlEscapeString(pesq_dataPedido) + " AND status = " + DatabaseUtils.sqlEscapeString(pesq_status) + ";";
		}else if(pesq_dataPedido == null && pesq_mes != null && pesq_trimestre == null && pesq_semestre == null && pesq_ano == null && pesq_status != null){
			// Only whether pesq_mes is null matters here; the pattern comes from
			// Utilidades.getMes(), and the leading % lets it match any day before that suffix.
			query = "SELECT COUNT(*) AS total FROM pedidos WHERE data LIKE '%" + Utilidades.getMes() + "' AND status = " + DatabaseUtils.sqlEscapeString(pesq_status) + ";";		
		}else if(pesq_dataPedido == null && pesq_mes == null && pesq_trimestre != null && pesq_semestre == null && pesq_ano == null && pesq_status != null){
			if(pesq_trimestre.equals("1")){
				// Each month is matched by a "%MM/" + year suffix, so a stored date must end in
				// month/year for the row to be counted. A trimestre value other than "1" to "4"
				// leaves the unfiltered default query in place.
				query = "SELECT COUNT(*) AS total FROM pedidos WHERE (data LIKE '%01/" +  Utilidades.getAno() + "' OR data LIKE '%02/" +  Utilidades.getAno() + "' OR data LIKE '%03/" +  Utilidades.getAno() + "') AND status = " + DatabaseUtils.sqlEscapeString(pesq_status) + ";";
			}else if(pesq_trimestre.equals("2")){
				query = "SELECT COUNT(*) AS total FROM pedidos WHERE (data LIKE '%04/" +  Utilidades.getAno() + "' OR data LIKE '%05/" +  Utilidades.getAno() + "' OR data LIKE '%06/" +  Utilidades.getAno() + "') AND status = " + DatabaseUtils.sqlEscapeString(pesq_status) + ";";
			}else if(pesq_trimestre.equals("3")){
				query = "SELECT COUNT(*) AS total FROM pedidos WHERE (data LIKE '%07/" +  Utilidades.getAno() + "' OR data LIKE '%08/" +  Utilidades.getAno() + "' OR data LIKE '%09/" +  Utilidades.getAno() + "') AND status = " + DatabaseUtils.sqlEscapeString(pesq_status) + ";";
			}else if(pesq_trimestre.equals("4")){
				query = "SELECT COUNT(*) AS total FROM pedidos WHERE (data LIKE '%10/" +  Utilidades.getAno() + "' OR data LIKE '%11/" +  Utilidades.getAno() + "' OR data LIKE '%12/" +  Utilidades.getAno() + "') AND status = " + DatabaseUtils.sqlEscapeString(pesq_status) + ";";
			}
		}else if(pesq_dataPedido == null && pesq_mes == null && pesq_trimestre == null && pesq_semestre != null && pesq_ano == null && pesq_status != null){
			if(pesq_semestre.equals("1")){
				// Semestre "1" covers months 01 to 06 and "2" covers 07 to 12; any other value
				// keeps the unfiltered default query.
				query = "SELECT COUNT(*) AS total FROM pedidos WHERE (data LIKE '%01/" + Utilidades.getAno() + "'" + 
						" OR data LIKE '%02/" + Utilidades.getAno() + "'" + 
						" OR data LIKE '%03/" + Utilidades.getAno() + "'" +
						" OR data LIKE '%04/" + Utilidades.getAno() + "'" +
						" OR data LIKE '%05/" + Utilidades.getAno() + "'" +
						" OR data LIKE '%06/" + Utilidades.getAno() + "') AND status = " + DatabaseUtils.sqlEscapeString(pesq_status) + ";";
				
			}else if(pesq_semestre.equals("2")){
				query = "SELECT COUNT(*) AS total FROM pedidos WHERE (data LIKE '%07/" + Utilidades.getAno() + "'" + 
						" OR  data LIKE '%08/" + Utilidades.getAno() + "'" + 
						" OR  data LIKE '%09/" + Utilidades.getAno() + "'" +
						" OR  data LIKE '%10/" + Utilidades.getAno() + "'" +
						" OR  data LIKE '%11/" + Utilidades.getAno() + "'" +
						" OR  data LIKE '%12/" + Utilidades.getAno() + "') AND status = " + DatabaseUtils.sqlEscapeString(pesq_status) + ";";
			}
		}else if(pesq_dataPedido == null && pesq_mes == null && pesq_trimestre == null && pesq_semestre == null && pesq_ano != null && pesq_status != null){
			// Only whether pesq_ano is null matters; the year comes from Utilidades.getAno().
			query = "SELECT COUNT(*) AS total FROM pedidos WHERE data LIKE '%" + Utilidades.getAno() + "' AND status = ?;";
			args = new String[] { pesq_status };
		}
		// try para dar erro na LOG
		try {
			// Uses the shared static database handle, which must be opened before any report call.
			// The caller owns the returned cursor and has to close it.
			cursor = bd.rawQuery(query, args);
		} catch (SQLException erro) {
			Log.e("CaixaRapidoPRO", "Erro ao buscar os pedidos: " + erro.toString());
		}
		// Returns null when the query threw, so callers must check for null before reading the
		// total column.
		return cursor;
	}
		
	//### Métodos para trazer os valores totais dos pedidos ###
	public Cursor getCursorValorTotalPedido(String pesq_dataPedido, String pesq_mes, String pesq_trimestre, String pesq_semestre, String pesq_ano, String pesq_status) {
		Cursor cursor = null;
		// With no matching rows SUM yields NULL, not 0, so the single result row can hold a null
		// total.
		String query = "SELECT SUM(valor_total) AS total FROM pedidos;";
		String[] args = null;
		
		if(pesq_dataPedido == null && pesq_mes == null && pesq_trimestre == null && pesq_semestre == null && pesq_ano == null && pesq_status != null){
			query = "SELECT SUM(valor_total) AS total FROM pedidos WHERE status = " + DatabaseUtils.sqlEscapeString(pesq_status) + ";";
		}else if(pesq_dataPedido != null && pesq_mes == null && pesq_trimestre == null && pesq_semestre == null && pesq_ano == null && pesq_status != null){
			query = "SELECT SUM(valor_total) AS total FROM pedidos WHERE data = " + DatabaseUtils.sqlEscapeString(pesq_dataPedido) + " AND status = " + DatabaseUtils.sqlEscapeString(pesq_status) + ";";
		}else if(pesq_dataPedido == null && pesq_mes != null && pesq_trimestre == null && pesq_semestre == null && pesq_ano == null && pesq_status != null){
			// As in the count query, the month pattern comes from Utilidades.getMes(), not from
			// the value of pesq_mes.
			query = "SELECT SUM(valor_total) AS total FROM pedidos WHERE data LIKE '%" + Utilidades.getMes() + "' AND status = " + DatabaseUtils.sqlEscapeString(pesq_status) + ";";		
		}else if(pesq_dataPedido == null && pesq_mes == null && pesq_trimestre != null && pesq_semestre == null && pesq_ano == null && pesq_status != null){
			if(pesq_trimestre.equals("1")){
				query = "SELECT SUM(valor_total) AS total FROM pedidos WHERE (data LIKE '%01/" +  Utilidades.getAno() + "' OR data LIKE '%02/" +  Utilidades.getAno() + "' OR data LIKE '%03/" +  Utilidades.getAno() + "') AND status = " + DatabaseUtils.sqlEscapeString(pesq_status) + ";";
			}else if(pesq_trimestre.equals("2")){
				query = "SELECT SUM(valor_total) AS total FROM pedidos WHERE (data LIKE '%04/" +  Utilidades.getAno() + "' OR data LIKE '%05/" +  Utilidades.getAno() + "' OR data LIKE '%06/" +  Utilidades.getAno() + "') AND status = " + DatabaseUtils.sqlEscapeString(pesq_status) + ";";
			}else if(pesq_trimestre.equals("3")){
				query = "SELECT SUM(valor_total) AS total FROM pedidos WHERE (data LIKE '%07/" +  Utilidades.getAno() + "' OR data LIKE '%08/" +  Utilidades.getAno() + "' OR data LIKE '%09/" +  Utilidades.getAno() + "') AND status = " + DatabaseUtils.sqlEscapeString(pesq_status) + ";";
			}else if(pesq_trimestre.equals("4")){
				query = "SELECT SUM(valor_total) AS total FROM pedidos WHERE (data LIKE '%10/" +  Utilidades.getAno() + "' OR data LIKE '%11/" +  Utilidades.getAno() + "' OR data LIKE '%12/" +  Utilidades.getAno() + "') AND status = " + DatabaseUtils.sqlEscapeString(pesq_status) + ";";
			}
		}else if(pesq_dataPedido == null && pesq_mes == null && pesq_trimestre == null && pesq_semestre != null && pesq_ano == null && pesq_status != null){
			if(pesq_semestre.equals("1")){
				query = "SELECT SUM(valor_total) AS total FROM pedidos WHERE (data LIKE '%01/" + Utilidades.getAno() + "'" + 
						" OR data LIKE '%02/" + Utilidades.getAno() + "'" + 
						" OR data LIKE '%03/" + Utilidades.getAno() + "'" +
						" OR data LIKE '%04/" + Utilidades.getAno() + "'" +
						" OR data LIKE '%05/" + Utilidades.getAno() + "'" +
						" OR data LIKE '%06/" + Utilidades.getAno() + "') AND status = " + DatabaseUtils.sqlEscapeString(pesq_status) + ";";
				
			}else if(pesq_semestre.equals("2")){
				query = "SELECT SUM(valor_total) AS total FROM pedidos WHERE (data LIKE '%07/" + Utilidades.getAno() + "'" + 
						" OR  data LIKE '%08/" + Utilidades.getAno() + "'" + 
						" OR  data LIKE '%09/" + Utilidades.getAno() + "'" +
						" OR  data LIKE '%10/" + Utilidades.getAno() + "'" +
						" OR  data LIKE '%11/" + Utilidades.getAno() + "'" +
						" OR  data LIKE '%12/" + Utilidades.getAno() + "') AND status = " + DatabaseUtils.sqlEscapeString(pesq_status) + ";";
			}
		}else if(pesq_dataPedido == null && pesq_mes == null && pesq_trimestre == null && pesq_semestre == null && pesq_ano != null && pesq_status != null){
			query = "SELECT SUM(valor_total) AS total FROM pedidos WHERE data LIKE '%" + Utilidades.getAno() + "' AND status = ?;";
			args = new String[] { pesq_status };
		}
		// try para dar erro na LOG
		try {
			// The caller owns the returned cursor; it is null if the query threw.
			cursor = bd.rawQuery(query, args);
		} catch (SQLException erro) {
			Log.e("CaixaRapidoPRO", "Erro ao buscar os pedidos: " + erro.toString());
		}
		return cursor;
	}	
	
	
	//### Métodos para trazer o valor do custo dos produtos dos pedidos ###
	public Cursor getCursorCustoPedido(String pesq_dataPedido, String pesq_mes, String pesq_trimestre, String pesq_semestre, String pesq_ano, String pesq_status) {
		Cursor cursor = null;
		List<String> args = new ArrayList<String>();
		// The inner subquery picks the one product row whose _id matches the item, so each item
		// adds preco_custo times qtd, and the outer SUM adds these over every item of every
		// matching order. Example: two items at cost 2.50 with qtd 4 and cost 1.00 with qtd 3 give
		// 10.00 + 3.00 = 13.00.
		String query = "SELECT SUM((SELECT SUM(preco_custo) AS custo FROM produtos WHERE produtos._id = itens_pedido.id_produto) * itens_pedido.qtd) AS custo FROM itens_pedido, pedidos " +
						"WHERE itens_pedido.id_pedido = pedidos._id;";
		
		// The join condition on itens_pedido.id_pedido ties each item to its order, so the status
		// and date filters apply to the order that owns the items.
		if(pesq_dataPedido == null && pesq_mes == null && pesq_trimestre == null && pesq_semestre == null && pesq_ano == null && pesq_status != null){
			query = "SELECT SUM((SELECT SUM(preco_custo) AS custo FROM produtos WHERE produtos._id = itens_pedido.id_produto) * itens_pedido.qtd) AS custo FROM itens_pedido, pedidos " +
					"WHERE itens_pedido.id_pedido = pedidos._id " +
					"AND pedidos.status = " + DatabaseUtils.sqlEscapeString(pesq_status) + ";";
		}else if(pesq_dataPedido != null && pesq_mes == null && pesq_trimestre == null && pesq_semestre == null && pesq_ano == null && pesq_status != null){
			query = "SELECT SUM((SELECT SUM(preco_custo) AS custo FROM produtos WHERE produtos._id = itens_pedido.id_produto) * itens_pedido.qtd) AS custo FROM itens_pedido, pedidos " +
					"WHERE itens_pedido.id_pedido = pedidos._id " +
					"AND pedidos.status = " + DatabaseUtils.sqlEscapeString(pesq_status) + " " +
					"AND pedidos.data = " + DatabaseUtils.sqlEscapeString(pesq_dataPedido) + ";";
		}else if(pesq_dataPedido == null && pesq_mes != null && pesq_trimestre == null && pesq_semestre == null && pesq_ano == null && pesq_status != null){
			// The month given (MM/yyyy) is matched on pedidos.data, and the status is checked
			// before the date.
			query = "SELECT SUM((SELECT SUM(preco_custo) AS custo FROM produtos WHERE produtos._id = itens_pedido.id_produto) * itens_pedido.qtd) AS custo FROM itens_pedido, pedidos " +
					"WHERE itens_pedido.id_pedido = pedidos._id " +
					"AND pedidos.status = " + DatabaseUtils.sqlEscapeString(pesq_status) + " AND pedidos.data LIKE " + param(args, "%" + pesq_mes) + ";";		
		}else if(pesq_dataPedido == null && pesq_mes == null && pesq_trimestre != null && pesq_semestre == null && pesq_status != null){
			if(pesq_trimestre.equals("1")){
				query = "SELECT SUM((SELECT SUM(preco_custo) AS custo FROM produtos WHERE produtos._id = itens_pedido.id_produto) * itens_pedido.qtd) AS custo FROM itens_pedido, pedidos " +
						"WHERE itens_pedido.id_pedido = pedidos._id " +
						"AND pedidos.status = " + DatabaseUtils.sqlEscapeString(pesq_status) + " " +
						"AND (pedidos.data LIKE " + param(args, "%01/" + pesq_ano) + " OR pedidos.data LIKE " + param(args, "%02/" + pesq_ano) + " OR pedidos.data LIKE " + param(args, "%03/" + pesq_ano) + "); ";
			}else if(pesq_trimestre.equals("2")){
				query = "SELECT SUM((SELECT SUM(preco_custo) AS custo FROM produtos WHERE produtos._id = itens_pedido.id_produto) * itens_pedido.qtd) AS custo FROM itens_pedido, pedidos " +
						"WHERE itens_pedido.id_pedido = pedidos._id " +
						"AND pedidos.status = " + DatabaseUtils.sqlEscapeString(pesq_status) + " " +
						"AND (pedidos.data LIKE " + param(args, "%04/" + pesq_ano) + " OR pedidos.data LIKE " + param(args, "%05/" + pesq_ano) + " OR pedidos.data LIKE " + param(args, "%06/" + pesq_ano) + "); ";
			}else if(pesq_trimestre.equals("3")){
				query = "SELECT SUM((SELECT SUM(preco_custo) AS custo FROM produtos WHERE produtos._id = itens_pedido.id_produto) * itens_pedido.qtd) AS custo FROM itens_pedido, pedidos " +
						"WHERE itens_pedido.id_pedido = pedidos._id " +
						"AND pedidos.status = " + DatabaseUtils.sqlEscapeString(pesq_status) + " " +
						"AND (pedidos.data LIKE " + param(args, "%07/" + pesq_ano) + " OR pedidos.data LIKE " + param(args, "%08/" + pesq_ano) + " OR pedidos.data LIKE " + param(args, "%09/" + pesq_ano) + "); ";
			}else if(pesq_trimestre.equals("4")){
				query = "SELECT SUM((SELECT SUM(preco_custo) AS custo FROM produtos WHERE produtos._id = itens_pedido.id_produto) * itens_pedido.qtd) AS custo FROM itens_pedido, pedidos " +
						"WHERE itens_pedido.id_pedido = pedidos._id " +
						"AND pedidos.status = " + DatabaseUtils.sqlEscapeString(pesq_status) + " " +
						"AND (pedidos.data LIKE " + param(args, "%10/" + pesq_ano) + " OR pedidos.data LIKE " + param(args, "%11/" + pesq_ano) + " OR pedidos.data LIKE " + param(args, "%12/" + pesq_ano) + "); ";
			}
		}else if(pesq_dataPedido == null && pesq_mes == null && pesq_trimestre == null && pesq_semestre != null && pesq_status != null){
			if(pesq_semestre.equals("1")){
				query = "SELECT SUM((SELECT SUM(preco_custo) AS custo FROM produtos WHERE produtos._id = itens_pedido.id_produto) * itens_pedido.qtd) AS custo FROM itens_pedido, pedidos " +
						"WHERE itens_pedido.id_pedido = pedidos._id " +
						"AND pedidos.status = " + DatabaseUtils.sqlEscapeString(pesq_status) + " " +
						"AND (pedidos.data LIKE " + param(args, "%01/" + pesq_ano) + 
						" OR pedidos.data LIKE " + param(args, "%02/" + pesq_ano) + 
						" OR pedidos.data LIKE " + param(args, "%03/" + pesq_ano) +
						" OR pedidos.data LIKE " + param(args, "%04/" + pesq_ano) +
						" OR pedidos.data LIKE " + param(args, "%05/" + pesq_ano) +
						" OR pedidos.data LIKE " + param(args, "%06/" + pesq_ano) + "); ";
				
			}else if(pesq_semestre.equals("2")){
				query = "SELECT SUM((SELECT SUM(preco_custo) AS custo FROM produtos WHERE produtos._id = itens_pedido.id_produto) * itens_pedido.qtd) AS custo FROM itens_pedido, pedidos " +
						"WHERE itens_pedido.id_pedido = pedidos._id " +
						"AND pedidos.status = " + DatabaseUtils.sqlEscapeString(pesq_status) + " " +
						"AND (pedidos.data LIKE " + param(args, "%07/" + pesq_ano) + 
						" OR pedidos.data LIKE " + param(args, "%08/" + pesq_ano) + 
						" OR pedidos.data LIKE " + param(args, "%09/" + pesq_ano) +
						" OR pedidos.data LIKE " + param(args, "%10/" + pesq_ano) +
						" OR pedidos.data LIKE " + param(args, "%11/" + pesq_ano) +
						" OR pedidos.data LIKE " + param(args, "%12/" + pesq_ano) + "); ";
			}
		}else if(pesq_dataPedido == null && pesq_mes == null && pesq_trimestre == null && pesq_semestre == null && pesq_ano != null && pesq_status != null){
			// In the cost and profit queries the year branch also keeps the status filter.
			query = "SELECT SUM((SELECT SUM(preco_custo) AS custo FROM produtos WHERE produtos._id = itens_pedido.id_produto) * itens_pedido.qtd) AS custo FROM itens_pedido, pedidos " +
					"WHERE itens_pedido.id_pedido = pedidos._id " +
					"AND pedidos.status = " + DatabaseUtils.sqlEscapeString(pesq_status) + " " +
					"AND (pedidos.data LIKE " + param(args, "%" + pesq_ano) + "); ";
		}
		// try para dar erro na LOG
		try {
			// A null cursor is returned if the query throws; the caller must close a non-null one.
			cursor = bd.rawQuery(query, args.toArray(new String[args.size()]));
		} catch (SQLException erro) {
			Log.e("CaixaRapidoPRO", "Erro ao buscar os pedidos: " + erro.toString());
		}
		return cursor;
	}
		
	//### Métodos para trazer o valor do lucro dos produtos dos pedidos ###
	public Cursor getCursorLucroPedido(String pesq_dataPedido, String pesq_mes, String pesq_trimestre, String pesq_semestre, String pesq_ano, String pesq_status) {
		Cursor cursor = null;
		List<String> args = new ArrayList<String>();
		// Same shape as the cost query but summing preco times qtd per item. String.valueOf turns
		// a null status into the text "null", so this default filters on that literal rather than
		// failing.
		String query = "SELECT SUM((SELECT SUM(preco) AS lucro FROM produtos WHERE produtos._id = itens_pedido.id_produto) * itens_pedido.qtd) AS lucro FROM itens_pedido, pedidos " +
							"WHERE itens_pedido.id_pedido = pedidos._id " +
							"AND pedidos.status = " + DatabaseUtils.sqlEscapeString(String.valueOf(pesq_status)) + ";";
		
		if(pesq_dataPedido == null && pesq_mes == null && pesq_trimestre == null && pesq_semestre == null && pesq_ano == null && pesq_status != null){
			query = "SELECT SUM((SELECT SUM(preco) AS lucro FROM produtos WHERE produtos._id = itens_pedido.id_produto) * itens_pedido.qtd) AS lucro FROM itens_pedido, pedidos " +
					"WHERE itens_pedido.id_pedido = pedidos._id " +
					"AND pedidos.status = " + DatabaseUtils.sqlEscapeString(pesq_status) + ";";
		}else if(pesq_dataPedido != null && pesq_mes == null && pesq_trimestre == null && pesq_semestre == null && pesq_ano == null && pesq_status != null){
			query = "SELECT SUM((SELECT SUM(preco) AS lucro FROM produtos WHERE produtos._id = itens_pedido.id_produto) * itens_pedido.qtd) AS lucro FROM itens_pedido, pedidos " +
					"WHERE itens_pedido.id_pedido = pedidos._id " +
					"AND pedidos.status = " + DatabaseUtils.sqlEscapeString(pesq_status) + " " +
					"AND pedidos.data = " + DatabaseUtils.sqlEscapeString(pesq_dataPedido) + ";";
		}else if(pesq_dataPedido == null && pesq_mes != null && pesq_trimestre == null && pesq_semestre == null && pesq_ano == null && pesq_status != null){
			// The month given in pesq_mes (MM/yyyy) is matched on pedidos.data.
			query = "SELECT SUM((SELECT SUM(preco) AS lucro FROM produtos WHERE produtos._id = itens_pedido.id_produto) * itens_pedido.qtd) AS lucro FROM itens_pedido, pedidos " +
					"WHERE itens_pedido.id_pedido = pedidos._id " +
					"AND pedidos.status = " + DatabaseUtils.sqlEscapeString(pesq_status) + " AND pedidos.data LIKE " + param(args, "%" + pesq_mes) + ";";		
		}else if(pesq_dataPedido == null && pesq_mes == null && pesq_trimestre != null && pesq_semestre == null && pesq_status != null){
			if(pesq_trimestre.equals("1")){
				query = "SELECT SUM((SELECT SUM(preco) AS lucro FROM produtos WHERE produtos._id = itens_pedido.id_produto) * itens_pedido.qtd) AS lucro FROM itens_pedido, pedidos " +
						"WHERE itens_pedido.id_pedido = pedidos._id " +
						"AND pedidos.status = " + DatabaseUtils.sqlEscapeString(pesq_status) + " " +
						"AND (pedidos.data LIKE " + param(args, "%01/" + pesq_ano) + " OR pedidos.data LIKE " + param(args, "%02/" + pesq_ano) + " OR pedidos.data LIKE " + param(args, "%03/" + pesq_ano) + "); ";
			}else if(pesq_trimestre.equals("2")){
				query = "SELECT SUM((SELECT SUM(preco) AS lucro FROM produtos WHERE produtos._id = itens_pedido.id_produto) * itens_pedido.qtd) AS lucro FROM itens_pedido, pedidos " +
						"WHERE itens_pedido.id_pedido = pedidos._id " +
						"AND pedidos.status = " + DatabaseUtils.sqlEscapeString(pesq_status) + " " +
						"AND (pedidos.data LIKE " + param(args, "%04/" + pesq_ano) + " OR pedidos.data LIKE " + param(args, "%05/" + pesq_ano) + " OR pedidos.data LIKE " + param(args, "%06/" + pesq_ano) + "); ";
			}else if(pesq_trimestre.equals("3")){
				query = "SELECT SUM((SELECT SUM(preco) AS lucro FROM produtos WHERE produtos._id = itens_pedido.id_produto) * itens_pedido.qtd) AS lucro FROM itens_pedido, pedidos " +
						"WHERE itens_pedido.id_pedido = pedidos._id " +
						"AND pedidos.status = " + DatabaseUtils.sqlEscapeString(pesq_status) + " " +
						"AND (pedidos.data LIKE " + param(args, "%07/" + pesq_ano) + " OR pedidos.data LIKE " + param(args, "%08/" + pesq_ano) + " OR pedidos.data LIKE " + param(args, "%09/" + pesq_ano) + "); ";
			}else if(pesq_trimestre.equals("4")){
				query = "SELECT SUM((SELECT SUM(preco) AS lucro FROM produtos WHERE produtos._id = itens_pedido.id_produto) * itens_pedido.qtd) AS lucro FROM itens_pedido, pedidos " +
						"WHERE itens_pedido.id_pedido = pedidos._id " +
						"AND pedidos.status = " + DatabaseUtils.sqlEscapeString(pesq_status) + " " +
						"AND (pedidos.data LIKE " + param(args, "%10/" + pesq_ano) + " OR pedidos.data LIKE " + param(args, "%11/" + pesq_ano) + " OR pedidos.data LIKE " + param(args, "%12/" + pesq_ano) + "); ";
			}
		}else if(pesq_dataPedido == null && pesq_mes == null && pesq_trimestre == null && pesq_semestre != null && pesq_status != null){
			if(pesq_semestre.equals("1")){
				query = "SELECT SUM((SELECT SUM(preco) AS lucro FROM produtos WHERE produtos._id = itens_pedido.id_produto) * itens_pedido.qtd) AS lucro FROM itens_pedido, pedidos " +
						"WHERE itens_pedido.id_pedido = pedidos._id " +
						"AND pedidos.status = " + DatabaseUtils.sqlEscapeString(pesq_status) + " " +
						"AND (pedidos.data LIKE " + param(args, "%01/" + pesq_ano) + 
						" OR pedidos.data LIKE " + param(args, "%02/" + pesq_ano) + 
						" OR pedidos.data LIKE " + param(args, "%03/" + pesq_ano) +
						" OR pedidos.data LIKE " + param(args, "%04/" + pesq_ano) +
						" OR pedidos.data LIKE " + param(args, "%05/" + pesq_ano) +
						" OR pedidos.data LIKE " + param(args, "%06/" + pesq_ano) + "); ";
				
			}else if(pesq_semestre.equals("2")){
				query = "SELECT SUM((SELECT SUM(preco) AS lucro FROM produtos WHERE produtos._id = itens_pedido.id_produto) * itens_pedido.qtd) AS lucro FROM itens_pedido, pedidos " +
						"WHERE itens_pedido.id_pedido = pedidos._id " +
						"AND pedidos.status = " + DatabaseUtils.sqlEscapeString(pesq_status) + " " +
						"AND (pedidos.data LIKE " + param(args, "%07/" + pesq_ano) + 
						" OR pedidos.data LIKE " + param(args, "%08/" + pesq_ano) + 
						" OR pedidos.data LIKE " + param(args, "%09/" + pesq_ano) +
						" OR pedidos.data LIKE " + param(args, "%10/" + pesq_ano) +
						" OR pedidos.data LIKE " + param(args, "%11/" + pesq_ano) +
						" OR pedidos.data LIKE " + param(args, "%12/" + pesq_ano) + "); ";
			}
		}else if(pesq_dataPedido == null && pesq_mes == null && pesq_trimestre == null && pesq_semestre == null && pesq_ano != null && pesq_status != null){
			query = "SELECT SUM((SELECT SUM(preco) AS lucro FROM produtos WHERE produtos._id = itens_pedido.id_produto) * itens_pedido.qtd) AS lucro FROM itens_pedido, pedidos " +
					"WHERE itens_pedido.id_pedido = pedidos._id " +
					"AND pedidos.status = " + DatabaseUtils.sqlEscapeString(pesq_status) + " " +
					"AND (pedidos.data LIKE " + param(args, "%" + pesq_ano) + "); ";
		}
		// try para dar erro na LOG
		try {
			// Returns null on SQLException; otherwise the caller must close the cursor.
			cursor = bd.rawQuery(query, args.toArray(new String[args.size()]));
		} catch (SQLException erro) {
			Log.e("CaixaRapidoPRO", "Erro ao buscar os pedidos: " + erro.toString());
		}
		return cursor;
	}

	//Conta os pedidos cancelados, todos ou apenas os de um motivo específico
	public Cursor getCursorContPedidoMotivo(String motivo){
		// This returns null if the query throws, so callers must check for null before using the
		// cursor.
		Cursor cursor = null;
		String str = "SELECT COUNT(*) AS total FROM pedidos WHERE motivo_cancelamento <> '';";
		String[] args = null;

		// A null motivo counts every order with a non-empty motivo_cancelamento. A non-null motivo
		// counts only exact matches on that value. An empty string therefore counts orders with an
		// empty motivo.
		if(motivo == null){
			str = "SELECT COUNT(*) AS total FROM pedidos WHERE motivo_cancelamento <> '';";
		} else if(motivo != null){
			str = "SELECT COUNT(*) AS total FROM pedidos WHERE motivo_cancelamento = ?;";
			args = new String[]{motivo};
		}

		try {
			cursor = RepositorioGeral.bd.rawQuery(str, args);
		} catch (SQLException e) {
			Log.e("CaixaRapidoPRO","Erro ao buscar os pedidos: " + e.toString());
		}

		return cursor;
	}

	//////////// inserção e atualização do item do pedido ///////////
	public long salvarItensPedido(ItemPedido ip){
		// A zero id marks an item not yet saved. Any other value is taken as an existing row and
		// updated. The returned value is the id passed in, so a new item still returns 0 here, not
		// its generated id.
		long id = ip.id;
		if(!(id == 0)){ //Atualiza o item do pedido
			atualizarItemPedido(ip);
		} else if(id == 0){ //Cria o item do pedido
			inserirItemPedido(ip);
		}

		// The backup runs after both inserts and updates, using the item's imei and account email.
		backupBanco(ip.imei, ip.contaEmail); //Faz o backup do banco de dados

		return id;
	}

	public long inserirItemPedido(final ItemPedido ip){
		ContentValues values = new ContentValues();
		values.put("id_pedido", ip.idPedido);
		values.put("id_cliente", ip.idCliente);
		values.put("id_usuario", ip.idUsuario);
		values.put("id_produto", ip.idProduto);
		values.put("nome_produto", ip.nomeProduto);
		values.put("tipo_produto", ip.tipoProduto);
		values.put("valor_unitario", ip.valorUnitario);
		values.put("qtd", ip.qtd);
		values.put("valor_total", ip.valorTotal);
		values.put("status", ip.status);
		values.put("motivo_cancelamento", ip.motivoCancelamento);
		values.put("imei", ip.imei);
		values.put("conta_email", ip.contaEmail);

		RepositorioGeral.bd.insert("itens_pedido", "", values);

		//Obtém o id do item recém-inserido
		final long id = getUltimoItemPedidoSalvo().id;

		final ItemPedido ip_sinc = ip;

		// Remote sync runs only when config14 is "1" and a connection is up; otherwise the change
		// stays local only, and nothing queues it for later.
		if(config.config14.equals("1")) if(Utilidades.conexaoInternetAtiva(context)){
			// The remote write runs on a background thread so the network call never blocks the
			// caller. Failures are only printed; the local row is kept and is not marked as out of
			// sync.
			new Thread(new Runnable() { //THREAD: envia o item do pedido criado ao banco remoto
				public void run() {
					try {
						Connection conn; PreparedStatement stmt; // de cada thread
						conn = ConexaoMySQL.getConexao();
						if(conn != null){
							// id_local carries the local SQLite _id, so later remote updates and
							// deletes can find this row by id_local together with conta_email.
							String sql_str = "INSERT INTO itens_pedido (id_local, id_pedido, id_cliente, id_usuario, id_produto, nome_produto, tipo_produto, valor_unitario, qtd, valor_total, status, motivo_cancelamento, imei, conta_email) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
							stmt = conn.prepareStatement(sql_str);
							stmt.setLong(1, id);
							stmt.setLong(2, ip_sinc.idPedido);
							stmt.setLong(3, ip_sinc.idCliente);
							stmt.setLong(4, ip_sinc.idUsuario);
							stmt.setLong(5, ip_sinc.idProduto);
							stmt.setString(6, ip_sinc.nomeProduto);
							stmt.setString(7, ip_sinc.tipoProduto);
							stmt.setFloat(8, ip_sinc.valorUnitario);
							stmt.setDouble(9, ip_sinc.qtd);
							stmt.setFloat(10, ip_sinc.valorTotal);
							stmt.setString(11, ip_sinc.status);
							stmt.setString(12, ip_sinc.motivoCancelamento);
							stmt.setString(13, ip_sinc.imei);
							stmt.setString(14, ip_sinc.contaEmail);
							stmt.execute();
							ConexaoMySQL.desconectar();
						}
					} catch (SQLException e) {
						System.out.println("Não foi possível salvar o item do pedido no banco.");
						e.printStackTrace();
						ConexaoMySQL.desconectar();
					} catch (java.sql.SQLException e) {
						System.out.println("Não foi possível salvar o item do pedido no banco.");
						e.printStackTrace();
						ConexaoMySQL.desconectar();
					}
				}
			}).start();
		}

		return id;
	}

	public long atualizarItemPedido(final ItemPedido ip){
		ContentValues values = new ContentValues();
		values.put("_id", ip.id);
		values.put("id_pedido", ip.idPedido);
		values.put("id_cliente", ip.idCliente);
		values.put("id_usuario", ip.idUsuario);
		values.put("id_produto", ip.idProduto);
		values.put("nome_produto", ip.nomeProduto);
		values.put("tipo_produto", ip.tipoProduto);
		values.put("valor_unitario", ip.valorUnitario);
		values.put("qtd", ip.qtd);
		values.put("valor_total", ip.valorTotal);
		values.put("status", ip.status);
		values.put("motivo_cancelamento", ip.motivoCancelamento);
		values.put("imei", ip.imei);
		values.put("conta_email", ip.contaEmail);

		String _id = String.valueOf(ip.id);
		String where = "_id=?";
		String[] whereArgs = {_id};

		// The local update runs before the remote sync is started. The returned count is the
		// number of local rows changed, and is 0 when no row has this _id.
		int count = RepositorioGeral.bd.update("itens_pedido", values, where, whereArgs);

		final ItemPedido ip_sinc = ip;

		if(config.config14.equals("1")) if(Utilidades.conexaoInternetAtiva(context)){
			new Thread(new Runnable() { //THREAD: envia a alteração do item do pedido ao banco remoto
				public void run() {
					try {
						Connection conn; PreparedStatement stmt; // de cada thread
						conn = ConexaoMySQL.getConexao();
						if(conn != null){
							// The remote row is matched by both id_local and conta_email, because
							// local ids from different accounts can collide on the remote server.
							String sql_str = "UPDATE itens_pedido SET id_local=?, id_pedido=?, id_cliente=?, id_usuario=?, id_produto=?, nome_produto=?, tipo_produto=?, valor_unitario=?, qtd=?, valor_total=?, status=?, motivo_cancelamento=?, imei=?, conta_email=? WHERE id_local=? AND conta_email=?;";
							stmt = conn.prepareStatement(sql_str);
							stmt.setLong(1, ip_sinc.id);
							stmt.setLong(2, ip_sinc.idPedido);
							stmt.setLong(3, ip_sinc.idCliente);
							stmt.setLong(4, ip_sinc.idUsuario);
							stmt.setLong(5, ip_sinc.idProduto);
							stmt.setString(6, ip_sinc.nomeProduto);
							stmt.setString(7, ip_sinc.tipoProduto);
							stmt.setFloat(8, ip_sinc.valorUnitario);
							stmt.setDouble(9, ip_sinc.qtd);
							stmt.setFloat(10, ip_sinc.valorTotal);
							stmt.setString(11, ip_sinc.status);
							stmt.setString(12, ip_sinc.motivoCancelamento);
							stmt.setString(13, ip_sinc.imei);
							stmt.setString(14, ip_sinc.contaEmail);
							stmt.setLong(15, ip_sinc.id);
							stmt.setString(16, ip_sinc.contaEmail);
							stmt.execute();
							ConexaoMySQL.desconectar();
						}
					} catch (SQLException e) {
						System.out.println("Não foi possível atualizar os dados do item do pedido no banco.");
						e.printStackTrace();
						ConexaoMySQL.desconectar();
					} catch (java.sql.SQLException e) {
						System.out.println("Não foi possível atualizar os dados do item do pedido no banco.");
						e.printStackTrace();
						ConexaoMySQL.desconectar();
					}
				}
			}).start();
		}

		return count;
	}	

	public int deletarItemPedido(final ItemPedido ip){
		// The remote delete is started before the local delete, but it runs on another thread, so
		// the two can finish in either order. The local result does not depend on the remote one.
		if(config.config14.equals("1")) if(Utilidades.conexaoInternetAtiva(context)){
			new Thread(new Runnable() { //THREAD: remove o item do pedido do banco remoto
				public void run() {
					try {
						Connection conn; PreparedStatement stmt; // de cada thread
						conn = ConexaoMySQL.getConexao();
						if(conn != null){
							String sql_str = "DELETE FROM itens_pedido WHERE id_local=? AND conta_email=?;";
							stmt = conn.prepareStatement(sql_str);
							stmt.setLong(1, ip.id);
							stmt.setString(2, ip.contaEmail);
							// On success this path never calls desconectar, unlike the insert and
							// update paths; the connection is closed only on error.
							stmt.executeUpdate();
						}
					} catch (SQLException e) {
						System.out.println("Não foi possível deletar o item do pedido do banco.");
						e.printStackTrace();
						ConexaoMySQL.desconectar();
					} catch (java.sql.SQLException e) {
						System.out.println("Não foi possível deletar o item do pedido do banco.");
						e.printStackTrace();
						ConexaoMySQL.desconectar();
					}
				}
			}).start();
		}

		String _id = String.valueOf(ip.id);
		String where = "_id=?";
		String[] whereArgs = {_id};

		int count = RepositorioGeral.bd.delete("itens_pedido", where, whereArgs);

		return count;
	}

	public int deletarTodosItensPedidoDoPedido(final long idPedido, final String contaEmail){
		if(config.config14.equals("1")) if(Utilidades.conexaoInternetAtiva(context)){
			new Thread(new Runnable() { //THREAD: remove os itens do pedido do banco remoto
				public void run() {
					try {
						Connection conn; PreparedStatement stmt; // de cada thread
						conn = ConexaoMySQL.getConexao();
						if(conn != null){
							String sql_str = "DELETE FROM itens_pedido WHERE id_pedido=? AND conta_email=?;";
							stmt = conn.prepareStatement(sql_str);
							stmt.setLong(1, idPedido);
							stmt.setString(2, contaEmail);
							stmt.executeUpdate();
						}
					} catch (SQLException e) {
						System.out.println("Não foi possível deletar o item do pedido do banco.");
						e.printStackTrace();
						ConexaoMySQL.desconectar();
					} catch (java.sql.SQLException e) {
						System.out.println("Não foi possível deletar o item do pedido do banco.");
						e.printStackTrace();
						ConexaoMySQL.desconectar();
					}
				}
			}).start();
		}

		String _id = String.valueOf(idPedido);
		// Locally, rows are matched by id_pedido alone, while the remote delete also filters by
		// conta_email.
		String where = "id_pedido=?";
		String[] whereArgs = {_id};

		int count = RepositorioGeral.bd.delete("itens_pedido", where, whereArgs);

		return count;
	}

	//Métodos para obter o cursor ou outros formatos do item do pedido
	public List<ItemPedido> listarTodosItensPedido(){ //Método que obtém uma lista com todos os itens de pedido do banco de dados do programa
		List<ItemPedido> list_ip = new ArrayList<ItemPedido>();
		Cursor cursor = getCursorItemPedido();

		// moveToNext on a new cursor lands on the first row. If there are no rows, the list stays
		// empty. The column indexes are looked up once, before the loop over the rows.
		if(cursor.moveToNext()){
			//Obtém os índices das colunas dos dados
			int idxId = cursor.getColumnIndex("_id");
			int idxIdPedido = cursor.getColumnIndex("id_pedido");
			int idxIdCliente = cursor.getColumnIndex("id_cliente");
			int idxIdUsuario = cursor.getColumnIndex("id_usuario");
			int idxIdProduto = cursor.getColumnIndex("id_produto");
			int idxNomeProduto = cursor.getColumnIndex("nome_produto");
			int idxTipoProduto = cursor.getColumnIndex("tipo_produto");
			int idxValorUnitario = cursor.getColumnIndex("valor_unitario");
			int idxQtd = cursor.getColumnIndex("qtd");
			int idxValorTotal = cursor.getColumnIndex("valor_total");
			int idxStatus = cursor.getColumnIndex("status");
			int idxMotivoCancelamento = cursor.getColumnIndex("motivo_cancelamento");
			int idxImei = cursor.getColumnIndex("imei");
			int idxContaEmail = cursor.getColumnIndex("conta_email");

			do{
				ItemPedido ip = new ItemPedido(cursor.getLong(idxId), cursor.getLong(idxIdPedido), cursor.getLong(idxIdCliente), cursor.getLong(idxIdUsuario), cursor.getLong(idxIdProduto), cursor.getString(idxNomeProduto), cursor.getString(idxTipoProduto), cursor.getFloat(idxValorUnitario), cursor.getDouble(idxQtd), cursor.getFloat(idxValorTotal), cursor.getString(idxStatus), cursor.getString(idxMotivoCancelamento), cursor.getString(idxImei), cursor.getString(idxContaEmail));    	    	            
				list_ip.add(ip);
			}while(cursor.moveToNext());
		}
		cursor.close();

		return list_ip;
	}

	public List<ItemPedido> listarTodosItensDoPedido(long idPedido){ //Método que obtém uma lista com todos os itens do pedido especificado
		List<ItemPedido> list_ip = new ArrayList<ItemPedido>();
		Cursor cursor = getCursorItemPedidoPorPedido(idPedido);

		if(cursor.moveToNext()){
			//Obtém os índices das colunas dos dados
			int idxId = cursor.getColumnIndex("_id");
			int idxIdPedido = cursor.getColumnIndex("id_pedido");
			int idxIdCliente = cursor.getColumnIndex("id_cliente");
			int idxIdUsuario = cursor.getColumnIndex("id_usuario");
			int idxIdProduto = cursor.getColumnIndex("id_produto");
			int idxNomeProduto = cursor.getColumnIndex("nome_produto");
			int idxTipoProduto = cursor.getColumnIndex("tipo_produto");
			int idxValorUnitario = cursor.getColumnIndex("valor_unitario");
			int idxQtd = cursor.getColumnIndex("qtd");
			int idxValorTotal = cursor.getColumnIndex("valor_total");
			int idxStatus = cursor.getColumnIndex("status");
			int idxMotivoCancelamento = cursor.getColumnIndex("motivo_cancelamento");
			int idxImei = cursor.getColumnIndex("imei");
			int idxContaEmail = cursor.getColumnIndex("conta_email");

			do{
				ItemPedido ip = new ItemPedido(cursor.getLong(idxId), cursor.getLong(idxIdPedido), cursor.getLong(idxIdCliente), cursor.getLong(idxIdUsuario), cursor.getLong(idxIdProduto), cursor.getString(idxNomeProduto), cursor.getString(idxTipoProduto), cursor.getFloat(idxValorUnitario), cursor.getDouble(idxQtd), cursor.getFloat(idxValorTotal), cursor.getString(idxStatus), cursor.getString(idxMotivoCancelamento), cursor.getString(idxImei), cursor.getString(idxContaEmail));    	    	            
				list_ip.add(ip);
			}while(cursor.moveToNext());
		}
		cursor.close();

		return list_ip;
	}

	//Método que monta as linhas do relatório de produtos (nome, quantidade e valor) para o período especificado
	public List<String[]> listarItensRelatorioProdutos(String data, String mes, String trimestre, String semestre, String ano){
		Cursor cursor = getCursorItemPedidoRelProdutos(data, mes, trimestre, semestre, ano);
		List<String[]> list_itens = new ArrayList<String[]>();

		if(cursor.moveToNext()){
			//			Indices das colunas
			int idxIdProduto = cursor.getColumnIndex("id_produto");
			int idxQtd = cursor.getColumnIndex("qtd");
			int idxValor = cursor.getColumnIndex("valor");

			do{
				String[] item = new String[3];
				// The display name and the unit come from the current product record, not from the
				// name stored with the item. If the product no longer exists, a generic label is
				// used instead.
				Produto p = getProduto(cursor.getLong(idxIdProduto));

				Log.i("CaixaRapidoPRO", "cursor.getLong(idxIdProduto) = "+cursor.getLong(idxIdProduto));

				if(p != null){
					item[0] = p.nome;

					// Products sold by weight show three decimals, for example 1.25 shows as
					// "1.250". Other products are rounded to whole units, for example 2.0 shows as
					// "2". Locale.US forces a dot as the decimal separator.
					if(p.tipo.equals(context.getString(R.string.peso))){
						item[1] = String.format(Locale.US, "%.3f", cursor.getDouble(idxQtd));
					} else{
						item[1] = String.format(Locale.US, "%.0f", cursor.getDouble(idxQtd));							
					}
				} else{
					item[0] = context.getString(R.string.lbl_produto);
					// If the product is not found, its type is unknown, so three decimals are kept
					// to avoid hiding a fractional weight.
					item[1] = String.format(Locale.US, "%.3f", cursor.getDouble(idxQtd));					
				}
				// The value column always has two decimals, for example 12.5 shows as "12.50".
				item[2] = String.format(Locale.US, "%.2f", cursor.getFloat(idxValor));

				list_itens.add(item);
			} while(cursor.moveToNext());
		}
		cursor.close(); 

		return list_itens;
	}

	public ItemPedido getItemPedido(long id){
		Cursor cursor = getCursorItemPedido(id);
		ItemPedido ip;

		// This returns null when no row has this id. The cursor is closed on both branches.
		if(cursor.moveToNext()){
			//Obtém os índices das colunas dos dados
			int idxId = cursor.getColumnIndex("_id");
			int idxIdPedido = cursor.getColumnIndex("id_pedido");
			int idxIdCliente = cursor.getColumnIndex("id_cliente");
			int idxIdUsuario = cursor.getColumnIndex("id_usuario");
			int idxIdProduto = cursor.getColumnIndex("id_produto");
			int idxNomeProduto = cursor.getColumnIndex("nome_produto");
			int idxTipoProduto = cursor.getColumnIndex("tipo_produto");
			int idxValorUnitario = cursor.getColumnIndex("valor_unitario");
			int idxQtd = cursor.getColumnIndex("qtd");
			int idxValorTotal = cursor.getColumnIndex("valor_total");
			int idxStatus = cursor.getColumnIndex("status");
			int idxMotivoCancelamento = cursor.getColumnIndex("motivo_cancelamento");
			int idxImei = cursor.getColumnIndex("imei");
			int idxContaEmail = cursor.getColumnIndex("conta_email");

			ip = new ItemPedido(cursor.getLong(idxId), cursor.getLong(idxIdPedido), cursor.getLong(idxIdCliente), cursor.getLong(idxIdUsuario), cursor.getLong(idxIdProduto), cursor.getString(idxNomeProduto), cursor.getString(idxTipoProduto), cursor.getFloat(idxValorUnitario), cursor.getDouble(idxQtd), cursor.getFloat(idxValorTotal), cursor.getString(idxStatus), cursor.getString(idxMotivoCancelamento), cursor.getString(idxImei), cursor.getString(idxContaEmail));   

			cursor.close();
		} else{
			cursor.close();
			ip = null;
		}

		return ip;
	}

	public ItemPedido getUltimoItemPedidoSalvo(){
		Cursor cursor = getCursorUltimoItemPedidoSalvo();
		ItemPedido ip;

		if(cursor.moveToNext()){
			//Obtém os índices das colunas dos dados
			int idxId = cursor.getColumnIndex("_id");
			int idxIdPedido = cursor.getColumnIndex("id_pedido");
			int idxIdCliente = cursor.getColumnIndex("id_cliente");
			int idxIdUsuario = cursor.getColumnIndex("id_usuario");
			int idxIdProduto = cursor.getColumnIndex("id_produto");
			int idxNomeProduto = cursor.getColumnIndex("nome_produto");
			int idxTipoProduto = cursor.getColumnIndex("tipo_produto");
			int idxValorUnitario = cursor.getColumnIndex("valor_unitario");
			int idxQtd = cursor.getColumnIndex("qtd");
			int idxValorTotal = cursor.getColumnIndex("valor_total");
			int idxStatus = cursor.getColumnIndex("status");
			int idxMotivoCancelamento = cursor.getColumnIndex("motivo_cancelamento");
			int idxImei = cursor.getColumnIndex("imei");
			int idxContaEmail = cursor.getColumnIndex("conta_email");

			ip = new ItemPedido(cursor.getLong(idxId), cursor.getLong(idxIdPedido), cursor.getLong(idxIdCliente), cursor.getLong(idxIdUsuario), cursor.getLong(idxIdProduto), cursor.getString(idxNomeProduto), cursor.getString(idxTipoProduto), cursor.getFloat(idxValorUnitario), cursor.getDouble(idxQtd), cursor.getFloat(idxValorTotal), cursor.getString(idxStatus), cursor.getString(idxMotivoCancelamento), cursor.getString(idxImei), cursor.getString(idxContaEmail));   

			cursor.close();
		} else{
			cursor.close();
			ip = null;
		}

		return ip;
	}

	public boolean itemPedidoExiste(long id){
		Cursor cursor = getCursorItemPedido(id);

		// The cursor is never closed here. A null cursor, returned when the query fails, would
		// throw.
		if(cursor.getCount() > 0) return true; else return false;
	}

	public Cursor getCursorUltimoItemPedidoSalvo(){
		Cursor cursor = null; 

		try { 
			// The highest _id is taken as the most recently inserted item, which only holds while
			// ids keep growing.
			String str = "SELECT * FROM itens_pedido ORDER BY _id DESC LIMIT 1";
			cursor = RepositorioGeral.bd.rawQuery(str, null);
		} catch (SQLException e) { 
			Log.e("CaixaRapidoPRO","Erro ao buscar os itens do pedido: " + e.toString()); 
		}

		return cursor; 
	}

	public Cursor getCursorItemPedido() {
		Cursor cursor = null; 

		try { 
			String str = "SELECT * FROM itens_pedido ORDER BY id_pedido ASC";
			cursor = RepositorioGeral.bd.rawQuery(str, null);
		} catch (SQLException e) { 
			Log.e("CaixaRapidoPRO","Erro ao buscar os itens do pedido: " + e.toString()); 
		}

		return cursor; 
	}

	public Cursor getCursorItemPedido(long id) {
		Cursor cursor = null; 

		try { 
			// The id is a long, so joining it straight into the SQL text cannot add other SQL.
			String str = "SELECT * FROM itens_pedido WHERE _id = " + id + ";";

			cursor = RepositorioGeral.bd.rawQuery(str, null);
		} catch (SQLException e) { 
			Log.e("CaixaRapidoPRO","Erro ao buscar os itens do pedido: " + e.toString()); 
		}

		return cursor; 
	}

	public Cursor getCursorItemPedidoPorPedido(long idPedido) {
		Cursor cursor = null; 

		try { 
			String str = "SELECT * FROM itens_pedido WHERE id_pedido = " + idPedido + ";";

			cursor = RepositorioGeral.bd.rawQuery(str, null);
		} catch (SQLException e) { 
			Log.e("CaixaRapidoPRO","Erro ao buscar os itens do pedido: " + e.toString()); 
		}

		return cursor; 
	}


    /*********************** ITENS DOS PEDIDOS **********************************/

    public Cursor getCursorItemPedidoRelProdutos (String data, String mes, String trimestre, String semestre, String ano){

        Cursor cursor = null;
        String sql = "";
        //Valores do filtro passados como parâmetros da consulta
        String[] args = null;
        try{
            //dia
            if (data != null && mes == null && trimestre == null && semestre == null && ano == null){
                // Closed orders only, with cancelled item lines left out; total() returns 0.0
                // rather than NULL for an empty group, and the rows are ranked by revenue, highest
                // first.
                sql = "SELECT id_produto, total(qtd) AS qtd, " +
                        "total(itens_pedido.valor_total) AS valor" +
                        " FROM itens_pedido" +
                        " INNER JOIN pedidos" +
                        " ON itens_pedido.id_pedido" +
                        " = pedidos._id" +
                        " WHERE pedidos.data = ?" +
                        " AND pedidos.status = '" + context.getString(R.string.fechado) + "'" +
                        " AND itens_pedido.status <> 'Cancelado'" +
                        " GROUP BY id_produto" +
                        " ORDER BY valor DESC;";
                args = new String[]{data};
            }
            //mes
            else if (data == null && mes != null && trimestre == null && semestre == null && ano == null){
                sql = "SELECT id_produto, total(qtd) AS qtd, " +
                        "total(itens_pedido.valor_total) AS valor" +
                        " FROM itens_pedido" +
                        " INNER JOIN pedidos" +
                        " ON itens_pedido.id_pedido" +
                        " = pedidos._id" +
                        " WHERE pedidos.data LIKE ?" +
                        " AND pedidos.status = '" + context.getString(R.string.fechado) + "'" +
                        " AND itens_pedido.status <> 'Cancelado'" +
                        " GROUP BY id_produto" +
                        " ORDER BY valor DESC;";
                // Matches dates ending in the given suffix, so mes is expected to carry the
                // "/MM/yyyy" tail; e.g. mes "/03/2024" matches "15/03/2024".
                args = new String[]{"%" + mes};
            }
            //trimestre
            else if (data == null && mes == null && trimestre != null && semestre == null && ano != null){
                if (trimestre.equals("1")){
                    sql = "SELECT id_produto, total(qtd) AS qtd, " +
                            "total(itens_pedido.valor_total) AS valor" +
                            " FROM itens_pedido" +
                            " INNER JOIN pedidos" +
                            " ON itens_pedido.id_pedido" +
                            " = pedidos._id" +
                            " WHERE (pedidos.data LIKE ?" +
                            " OR pedidos.data LIKE ?" +
                            " OR pedidos.data LIKE ?)" +
                            " AND pedidos.status = '" + context.getString(R.string.fechado) + "'" +
                            " AND itens_pedido.status <> 'Cancelado'" +
                            " GROUP BY id_produto" +
                            " ORDER BY valor DESC;";
                    // Each pattern fixes month and year at the end of a dd/MM/yyyy text date; e.g.
                    // ano "2024" gives "%/01/2024", matching "07/01/2024" but not "07/01/2023".
                    args = new String[]{"%/01/" + ano, "%/02/" + ano, "%/03/" + ano};
                }else if (trimestre.equals("2")) {
                    sql = "SELECT id_produto, total(qtd) AS qtd, " +
                            "total(itens_pedido.valor_total) AS valor" +
                            " FROM itens_pedido" +
                            " INNER JOIN pedidos" +
                            " ON itens_pedido.id_pedido" +
                            " = pedidos._id" +
                            " WHERE (pedidos.data LIKE ?" +
                            " OR pedidos.data LIKE ?" +
                            " OR pedidos.data LIKE ?)" +
                            " AND pedidos.status = '" + context.getString(R.string.fechado) + "'" +
                            " AND itens_pedido.status <> 'Cancelado'" +
                            " GROUP BY id_produto" +
                            " ORDER BY valor DESC;";
                    args = new String[]{"%/04/" + ano, "%/05/" + ano, "%/06/" + ano};
                }else if (trimestre.equals("3")) {
                    sql = "SELECT id_produto, total(qtd) AS qtd, " +
                            "total(itens_pedido.valor_total) AS valor" +
                            " FROM itens_pedido" +
                            " INNER JOIN pedidos" +
                            " ON itens_pedido.id_pedido" +
                            " = pedidos._id" +
                            " WHERE (pedidos.data LIKE ?" +
                            " OR pedidos.data LIKE ?" +
                            " OR pedidos.data LIKE ?)" +
                            " AND pedidos.status = '" + context.getString(R.string.fechado) + "'" +
                            " AND itens_pedido.status <> 'Cancelado'" +
                            " GROUP BY id_produto" +
                            " ORDER BY valor DESC;";
                    args = new String[]{"%/07/" + ano, "%/08/" + ano, "%/09/" + ano};
                }else if (trimestre.equals("4")) {
                    sql = "SELECT id_produto, total(qtd) AS qtd, " +
                            "total(itens_pedido.valor_total) AS valor" +
                            " FROM itens_pedido" +
                            " INNER JOIN pedidos" +
                            " ON itens_pedido.id_pedido" +
                            " = pedidos._id" +
                            " WHERE (pedidos.data LIKE ?" +
                            " OR pedidos.data LIKE ?" +
                            " OR pedidos.data LIKE ?)" +
                            " AND pedidos.status = '" + context.getString(R.string.fechado) + "'" +
                            " AND itens_pedido.status <> 'Cancelado'" +
                            " GROUP BY id_produto" +
                            " ORDER BY valor DESC;";
                    args = new String[]{"%/10/" + ano, "%/11/" + ano, "%/12/" + ano};
                }
            }
            //semestre
            else if (data == null && mes == null && trimestre == null && semestre != null && ano != null){
                if (semestre.equals("1")){
                    sql = "SELECT id_produto, total(qtd) AS qtd, " +
                            "total(itens_pedido.valor_total) AS valor" +
                            " FROM itens_pedido" +
                            " INNER JOIN pedidos" +
                            " ON itens_pedido.id_pedido" +
                            " = pedidos._id" +
                            " WHERE (pedidos.data LIKE ?" +
                            " OR pedidos.data LIKE ?" +
                            " OR pedidos.data LIKE ?" +
                            " OR pedidos.data LIKE ?" +
                            " OR pedidos.data LIKE ?" +
                            " OR pedidos.data LIKE ?)" +
                            " AND pedidos.status = '" + context.getString(R.string.fechado) + "'" +
                            " AND itens_pedido.status <> 'Cancelado'" +
                            " GROUP BY id_produto" +
                            " ORDER BY valor DESC;";
                    args = new String[]{"%/01/" + ano, "%/02/" + ano, "%/03/" + ano,
                            "%/04/" + ano, "%/05/" + ano, "%/06/" + ano};
                }else if (semestre.equals("2")) {
                    sql = "SELECT id_produto, total(qtd) AS qtd, " +
                            "total(itens_pedido.valor_total) AS valor" +
                            " FROM itens_pedido" +
                            " INNER JOIN pedidos" +
                            " ON itens_pedido.id_pedido" +
                            " = pedidos._id" +
                            " WHERE (pedidos.data LIKE ?" +
                            " OR pedidos.data LIKE ?" +
                            " OR pedidos.data LIKE ?" +
                            " OR pedidos.data LIKE ?" +
                            " OR pedidos.data LIKE ?" +
                            " OR pedidos.data LIKE ?)" +
                            " AND pedidos.status = '" + context.getString(R.string.fechado) + "'" +
                            " AND itens_pedido.status <> 'Cancelado'" +
                            " GROUP BY id_produto" +
                            " ORDER BY valor DESC;";
                    args = new String[]{"%/07/" + ano, "%/08/" + ano, "%/09/" + ano,
                            "%/10/" + ano, "%/11/" + ano, "%/12/" + ano};
                }
            }
            //ano
            else if (data == null && mes == null && trimestre == null && semestre == null && ano != null){
                sql = "SELECT id_produto, total(qtd) AS qtd, " +
                        "total(itens_pedido.valor_total) AS valor" +
                        " FROM itens_pedido" +
                        " INNER JOIN pedidos" +
                        " ON itens_pedido.id_pedido" +
                        " = pedidos._id" +
                        " WHERE pedidos.data LIKE ?" +
                        " AND pedidos.status = '" + context.getString(R.string.fechado) + "'" +
                        " AND itens_pedido.status <> 'Cancelado'" +
                        " GROUP BY id_produto" +
                        " ORDER BY valor DESC;";
                // Only the year suffix is matched, so ano "2024" also matches any data text ending
                // in "2024".
                args = new String[]{"%" + ano};
            }

            // When no branch matched (no filter, a mixed combination, or trimestre/semestre
            // outside "1"-"4"/"1"-"2"), sql is still "" and args null, so rawQuery runs an empty
            // statement; callers must pass exactly one of the shapes above.
            cursor = bd.rawQuery(sql, args);

        }catch (SQLException ex){
            Log.e("CaixaRapidoPRO", "Erro ao buscar os itens do pedido: " + ex.toString());
        }
        // May be null if the query threw; the caller owns the cursor and must close it.
        return cursor;
    }

    // An id of 0 marks a parcel not yet stored locally; any other value updates the row with that
    // _id.
    public long salvarParcela(Parcela parcela){
        long id = parcela.id;
        if (id != 0){
            atualizarParcela(parcela);
        }else {
            inserirParcela(parcela);
        }
        // The backup runs after every save, whether the row was inserted or updated.
        backupBanco(parcela.imei, parcela.contaEmail);
        // For a new parcel this still returns 0, not the generated id, since id was read before
        // the insert.
        return id;
    }

    public long inserirParcela(Parcela parcela){
        ContentValues valores = new ContentValues();
        valores.put("id_cliente", parcela.idCliente);
        valores.put("id_pedido", parcela.idPedido);
        valores.put("id_usuario", parcela.idUsuario);
        valores.put("data_compra", parcela.dataCompra);
        valores.put("parcela", parcela.parcela);
        valores.put("total_parcelas", parcela.totalParcelas);
        valores.put("valor_parcela", parcela.valorParcela);
        valores.put("vencimento", parcela.vencimento);
        valores.put("status", parcela.status);
        valores.put("imei", parcela.imei);
        valores.put("conta_email", parcela.contaEmail);

        bd.insert("parcelas", "", valores);
        // Relies on the newest row being the one just inserted; a concurrent insert between these
        // two lines would yield the wrong id.
        long id = getUltimaParcelaSalva().id;

        //Inseri no servidor
        if (config.config14.equals("1") && Utilidades.conexaoInternetAtiva(context)){
            // The server write runs off the calling thread, so this method returns before it
            // finishes and its failures never reach the caller.
            new Thread( new Runnable(){
                public void run() {
                    try {
                        Connection conn; PreparedStatement stmt; // de cada thread
                        conn = ConexaoMySQL.getConexao();//Faz a conexão com o MySQL
                        if (conn != null) {

                            stmt = conn.prepareStatement("INSERT INTO parcelas (id_local, id_cliente, id_pedido, " +
                                    "id_usuario, data_compra, parcela, total_parcelas, valor_parcela, vencimento, status, imei, " +
                                    "conta_email) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
                            // id_local keeps the local SQLite id, which with conta_email is the
                            // key the remote update, delete and cancel statements look rows up by.
                            stmt.setLong(1, id);
                            stmt.setLong(2, parcela.idCliente);
                            stmt.setLong(3, parcela.idPedido);
                            stmt.setLong(4, parcela.idUsuario);
                            stmt.setString(5, parcela.dataCompra);
                            stmt.setInt(6, parcela.parcela);
                            stmt.setInt(7, parcela.totalParcelas);
                            stmt.setFloat(8, parcela.valorParcela);
                            stmt.setString(9, parcela.vencimento);
                            stmt.setString(10, parcela.status);
                            stmt.setString(11, parcela.imei);
                            stmt.setString(12, parcela.contaEmail);
                            stmt.execute();
                            ConexaoMySQL.desconectar();
                        }
                    } catch (SQLException ex) {
                        // The first catch takes android.database.SQLException and the second
                        // java.sql.SQLException; the JDBC calls throw the latter.
                        System.out.println("Não foi possível salvar a parcela no banco.");
                        ex.printStackTrace();
                        ConexaoMySQL.desconectar();
                    }catch (java.sql.SQLException ex) {
                        System.out.println("Não foi possível salvar a parcela no banco.");
                        ex.printStackTrace();
                        ConexaoMySQL.desconectar();
                    }
                }
            }).start();
        }
        return id;
    }

    public long atualizarParcela(Parcela parcela) {
        ContentValues valores = new ContentValues();
        // _id is written back with its own value so the row keeps its key.
        valores.put("_id", parcela.id);
        valores.put("id_cliente", parcela.idCliente);
        valores.put("id_pedido", parcela.idPedido);
        valores.put("id_usuario", parcela.idUsuario);
        valores.put("data_compra", parcela.dataCompra);
        valores.put("parcela", parcela.parcela);
        valores.put("total_parcelas", parcela.totalParcelas);
        valores.put("valor_parcela", parcela.valorParcela);
        valores.put("vencimento", parcela.vencimento);
        valores.put("status", parcela.status);
        valores.put("imei", parcela.imei);
        valores.put("conta_email", parcela.contaEmail);

        //Atualiza os dados de acordo com o id da parcela
        String _id = String.valueOf(parcela.id);
        String where = "_id=?";
        String[] whereArgs = {_id};

        // count is the number of local rows changed, 0 when no parcel has this id; it does not
        // depend on the server result.
        int count = bd.update("parcelas", valores, where, whereArgs);

        //Atualiza no servidor
        if (config.config14.equals("1") && Utilidades.conexaoInternetAtiva(context)){
            new Thread( new Runnable(){
                public void run() {
                    try {
                        Connection conn; PreparedStatement stmt; // de cada thread
                        conn = ConexaoMySQL.getConexao();//Faz a conexão com o MySQL
                        if (conn != null) {

                            stmt = conn.prepareStatement("UPDATE parcelas SET id_local=?, id_cliente=?, id_pedido=?, id_usuario=?, " +
                                    "data_compra=?, parcela=?, total_parcelas=?, valor_parcela=?, vencimento=?, status=?, imei=?, " +
                                    "conta_email=? WHERE id_local=? AND conta_email=?;");
                            stmt.setLong(1, parcela.id);
                            stmt.setLong(2, parcela.idCliente);
                            stmt.setLong(3, parcela.idPedido);
                            stmt.setLong(4, parcela.idUsuario);
                            stmt.setString(5, parcela.dataCompra);
                            stmt.setInt(6, parcela.parcela);
                            stmt.setInt(7, parcela.totalParcelas);
                            stmt.setFloat(8, parcela.valorParcela);
                            stmt.setString(9, parcela.vencimento);
                            stmt.setString(10, parcela.status);
                            stmt.setString(11, parcela.imei);
                            stmt.setString(12, parcela.contaEmail);
                            stmt.setLong(13, parcela.id);
                            stmt.setString(14, parcela.contaEmail);
                            stmt.execute();
                            ConexaoMySQL.desconectar();
                        }
                    } catch (SQLException ex) {
                        System.out.println("Não foi possível atualizar os dados da parcela no banco.");
                        ex.printStackTrace();
                        ConexaoMySQL.desconectar();
                    }catch (java.sql.SQLException ex) {
                        System.out.println("Não foi possível salvar atualizar os dados da parcela no banco.");
                        ex.printStackTrace();
                        ConexaoMySQL.desconectar();
                    }
                }
            }).start();
        }
        return count;
    }

    // The remote delete is started before the local one but runs asynchronously, so the order of
    // the two actual deletions is not fixed.
    public int deletarParcela(Parcela parcela) {
        //Deleta no servidor
        if (config.config14.equals("1") && Utilidades.conexaoInternetAtiva(context)) {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Connection conn; PreparedStatement stmt; // de cada thread
                        conn = ConexaoMySQL.getConexao();//Faz a conexão com o MySQL
                        if (conn != null) {
                            stmt = conn.prepareStatement("DELETE FROM parcelas WHERE id_local=? AND conta_email=?;");
                            stmt.setLong(1, parcela.id);
                            stmt.setString(2, parcela.contaEmail);
                            // Unlike the other sync threads, the success path here does not call
                            // desconectar; the connection is closed only when an exception is
                            // thrown.
                            stmt.executeUpdate();
                        }
                    } catch (SQLException ex) {
                        System.out.println("Não foi possível deletar a parcela do banco.");
                        ex.printStackTrace();
                        ConexaoMySQL.desconectar();
                    }catch (java.sql.SQLException ex) {
                        System.out.println("Não foi possível deletar a parcela do banco.");
                        ex.printStackTrace();
                        ConexaoMySQL.desconectar();
                    }
                }
            }).start();
        }

        String where = "_id=?";
        String _id = String.valueOf(parcela.id);
        String[] whereArgs = {_id};
        int count = bd.delete("parcelas", where, whereArgs);
        return count;
    }

    // Cancelling only changes status to the localized "cancelado" text; the row stays, unlike
    // deletarParcela.
    public void cancelarParcela (final Parcela parcela){
        //Cancela no servidor
        if (config.config14.equals("1") && Utilidades.conexaoInternetAtiva(context)){
            new Thread( new Runnable(){
                public void run() {
                    try {
                        Connection conn; PreparedStatement stmt; // de cada thread
                        conn = ConexaoMySQL.getConexao();//Faz a conexão com o MySQL
                        if (conn != null) {

                            stmt = conn.prepareStatement("UPDATE parcelas SET status=? WHERE id_local=? AND conta_email=?;");
                            stmt.setString(1, context.getString(R.string.cancelado));
                            stmt.setLong(2, parcela.id);
                            stmt.setString(3, parcela.contaEmail);
                            stmt.execute();
                            ConexaoMySQL.desconectar();
                        }
                    } catch (SQLException ex) {
                        System.out.println("Não foi possível cancelar a parcela no banco.");
                        ex.printStackTrace();
                        ConexaoMySQL.desconectar();
                    }catch (java.sql.SQLException ex) {
                        System.out.println("Não foi possível cancelar a parcela no banco.");
                        ex.printStackTrace();
                        ConexaoMySQL.desconectar();
                    }
                }
            }).start();
        }

        // The status text and numeric id are concatenated into the SQL, so a translation of
        // cancelado containing a quote would break the statement.
        String sql = "UPDATE parcelas SET status" +
                " = '" + context.getString(R.string.cancelado) + "'" +
                " WHERE _id = " + parcela.id + ";";

        bd.execSQL(sql);
    }

    // Cancels every parcel of the order, both locally and on the server, where rows are matched by
    // id_pedido and the order's conta_email.
    public void cancelarParcelasPorPedido (final Pedido pedido){
        //Cancela no servidor
        if (config.config14.equals("1") && Utilidades.conexaoInternetAtiva(context)){
            new Thread( new Runnable(){
                public void run() {
                    try {
                        Connection conn; PreparedStatement stmt; // de cada thread
                        conn = ConexaoMySQL.getConexao();//Faz a conexão com o MySQL
                        if (conn != null) {

                            stmt = conn.prepareStatement("UPDATE parcelas SET status=? WHERE id_pedido=? AND conta_email=?;");
                            stmt.setString(1, context.getString(R.string.cancelado));
                            stmt.setLong(2, pedido.id);
                            stmt.setString(3, pedido.contaEmail);
                            stmt.execute();
                            ConexaoMySQL.desconectar();
                        }
                    } catch (SQLException ex) {
                        System.out.println("Não foi possível cancelar as parcelas no banco.");
                        ex.printStackTrace();
                        ConexaoMySQL.desconectar();
                    }catch (java.sql.SQLException ex) {
                        System.out.println("Não foi possível cancelar as parcelas no banco.");
                        ex.printStackTrace();
                        ConexaoMySQL.desconectar();
                    }
                }
            }).start();
        }

        String sql = "UPDATE parcelas SET status" +
                " = '" + context.getString(R.string.cancelado) + "'" +
                " WHERE id_pedido = " + pedido.id + ";";

        bd.execSQL(sql);
    }


    // Returns an empty list when the table has no rows; the cursor is always closed here.
    public List<Parcela> listarTodasParcelas(){
        //Faz a consulta que traz todos os objetos do banco
        List<Parcela> parcelas = new ArrayList<Parcela>();

        //Fazer a leitura dos dados do cursor e gerar uma lista de objetos
        Cursor cursor = getCursorParcela();
        // Column indexes are resolved once from the first row and reused for every row.
        if(cursor.moveToNext()){
            // getColumnIndex returns -1 for a missing column and the reads below would then fail,
            // so the query must select all of these columns.
            int idxId = cursor.getColumnIndex("_id");
            int idxIdCliente = cursor.getColumnIndex("id_cliente");
            int idxIdPedido = cursor.getColumnIndex("id_pedido");
            int idxIdUsuario = cursor.getColumnIndex("id_usuario");
            int idxDataCompra = cursor.getColumnIndex("data_compra");
            int idxParcela = cursor.getColumnIndex("parcela");
            int idxTotalParcelas = cursor.getColumnIndex("total_parcelas");
            int idxValorParcelas = cursor.getColumnIndex("valor_parcela");
            int idxVencimento = cursor.getColumnIndex("vencimento");
            int idxStatus = cursor.getColumnIndex("status");
            int idxImei = cursor.getColumnIndex("imei");
            int idxContaEmail = cursor.getColumnIndex("conta_email");

            do{
                Parcela parcela = new Parcela(cursor.getLong(idxId), cursor.getLong(idxIdCliente),
                        cursor.getLong(idxIdPedido), cursor.getLong(idxIdUsuario), cursor.getString(idxDataCompra),
                        cursor.getInt(idxParcela), cursor.getInt(idxTotalParcelas),
                        cursor.getFloat(idxValorParcelas), cursor.getString(idxVencimento),
                        cursor.getString(idxStatus), cursor.getString(idxImei), cursor.getString(idxContaEmail));
                parcelas.add(parcela);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return parcelas;
    }

    // Same mapping as listarTodasParcelas, limited to the given client; an unknown idCliente
    // yields an empty list.
    public List<Parcela> listarTodasParcelasCliente(long idCliente){
        //Faz a consulta que traz todas as parcelas do cliente
        List<Parcela> parcelas = new ArrayList<Parcela>();

        //Fazer a leitura dos dados do cursor e gerar uma lista de objetos
        Cursor cursor = getCursorParcelaCliente(idCliente);
        if(cursor.moveToNext()){
            int idxId = cursor.getColumnIndex("_id");
            int idxIdCliente = cursor.getColumnIndex("id_cliente");
            int idxIdPedido = cursor.getColumnIndex("id_pedido");
            int idxIdUsuario = cursor.getColumnIndex("id_usuario");
            int idxDataCompra = cursor.getColumnIndex("data_compra");
            int idxParcela = cursor.getColumnIndex("parcela");
            int idxTotalParcelas = cursor.getColumnIndex("total_parcelas");
            int idxValorParcelas = cursor.getColumnIndex("valor_parcela");
            int idxVencimento = cursor.getColumnIndex("vencimento");
            int idxStatus = cursor.getColumnIndex("status");
            int idxImei = cursor.getColumnIndex("imei");
            int idxContaEmail = cursor.getColumnIndex("conta_email");

            do{
                Parcela parcela = new Parcela(cursor.getLong(idxId), cursor.getLong(idxIdCliente),
                        cursor.getLong(idxIdPedido), cursor.getLong(idxIdUsuario), cursor.getString(idxDataCompra),
                        cursor.getInt(idxParcela), cursor.getInt(idxTotalParcelas),
                        cursor.getFloat(idxValorParcelas), cursor.getString(idxVencimento),
                        cursor.getString(idxStatus), cursor.getString(idxImei), cursor.getString(idxContaEmail));
                parcelas.add(parcela);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return parcelas;
    }

    public List<Parcela> listarTodasParcelasPedido(long idPedido) {
        List<Parcela> parcelas = new ArrayList<Parcela>();

        Cursor cursor = getCursorParcelaPedido(idPedido);

        // moveToNext on a fresh cursor moves to the first row; column indexes are looked up once
        // and reused for every row. An empty result gives an empty list. A null cursor from a
        // failed query would throw here.
        if(cursor.moveToNext()) {
            int colunaId = cursor.getColumnIndex("_id");
            int colunaIdCliente = cursor.getColumnIndex("id_cliente");
            int colunaIdPedido = cursor.getColumnIndex("id_pedido");
            int colunaIdUsuario = cursor.getColumnIndex("id_usuario");
            int colunaDataCompra = cursor.getColumnIndex("data_compra");
            int colunaParcela = cursor.getColumnIndex("parcela");
            int colunaTotalParcelas = cursor.getColumnIndex("total_parcelas");
            int colunaValorParcelas = cursor.getColumnIndex("valor_parcela");
            int colunaVencimento = cursor.getColumnIndex("vencimento");
            int colunaStatus = cursor.getColumnIndex("status");
            int colunaImei = cursor.getColumnIndex("imei");
            int colunaContaEmail = cursor.getColumnIndex("conta_email");

            Parcela parcela;
            do {
                parcela = new Parcela(
                        cursor.getLong(colunaId),
                        cursor.getLong(colunaIdCliente),
                        cursor.getLong(colunaIdPedido),
                        cursor.getLong(colunaIdUsuario),
                        cursor.getString(colunaDataCompra),
                        cursor.getInt(colunaParcela),
                        cursor.getInt(colunaTotalParcelas),
                        cursor.getFloat(colunaValorParcelas),
                        cursor.getString(colunaVencimento),
                        cursor.getString(colunaStatus),
                        cursor.getString(colunaImei),
                        cursor.getString(colunaContaEmail));
                parcelas.add(parcela);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return parcelas;
    }

    public List<Parcela> listarTodasParcelasStatus(String status) {
        List<Parcela> parcelas = new ArrayList<Parcela>();

        Cursor cursor = getCursorParcelaStatus(status);

        if(cursor.moveToNext()) {
            int colunaId = cursor.getColumnIndex("_id");
            int colunaIdCliente = cursor.getColumnIndex("id_cliente");
            int colunaIdPedido = cursor.getColumnIndex("id_pedido");
            int colunaIdUsuario = cursor.getColumnIndex("id_usuario");
            int colunaDataCompra = cursor.getColumnIndex("data_compra");
            int colunaParcela = cursor.getColumnIndex("parcela");
            int colunaTotalParcelas = cursor.getColumnIndex("total_parcelas");
            int colunaValorParcelas = cursor.getColumnIndex("valor_parcela");
            int colunaVencimento = cursor.getColumnIndex("vencimento");
            int colunaStatus = cursor.getColumnIndex("status");
            int colunaImei = cursor.getColumnIndex("imei");
            int colunaContaEmail = cursor.getColumnIndex("conta_email");

            Parcela parcela;
            do {
                parcela = new Parcela(
                        cursor.getLong(colunaId),
                        cursor.getLong(colunaIdCliente),
                        cursor.getLong(colunaIdPedido),
                        cursor.getLong(colunaIdUsuario),
                        cursor.getString(colunaDataCompra),
                        cursor.getInt(colunaParcela),
                        cursor.getInt(colunaTotalParcelas),
                        cursor.getFloat(colunaValorParcelas),
                        cursor.getString(colunaVencimento),
                        cursor.getString(colunaStatus),
                        cursor.getString(colunaImei),
                        cursor.getString(colunaContaEmail));
                parcelas.add(parcela);

            }while(cursor.moveToNext());
        }
        cursor.close();
        return parcelas;
    }

    public List<Parcela> listarTodasParcelasDia(String data) {
        List<Parcela> parcelas = new ArrayList<Parcela>();

        Cursor cursor = getCursorParcelaDia(data);

        if(cursor.moveToNext()) {
            int colunaId = cursor.getColumnIndex("_id");
            int colunaIdCliente = cursor.getColumnIndex("id_cliente");
            int colunaIdPedido = cursor.getColumnIndex("id_pedido");
            int colunaIdUsuario = cursor.getColumnIndex("id_usuario");
            int colunaDataCompra = cursor.getColumnIndex("data_compra");
            int colunaParcela = cursor.getColumnIndex("parcela");
            int colunaTotalParcelas = cursor.getColumnIndex("total_parcelas");
            int colunaValorParcelas = cursor.getColumnIndex("valor_parcela");
            int colunaVencimento = cursor.getColumnIndex("vencimento");
            int colunaStatus = cursor.getColumnIndex("status");
            int colunaImei = cursor.getColumnIndex("imei");
            int colunaContaEmail = cursor.getColumnIndex("conta_email");

            Parcela parcela;
            do {
                parcela = new Parcela(
                        cursor.getLong(colunaId),
                        cursor.getLong(colunaIdCliente),
                        cursor.getLong(colunaIdPedido),
                        cursor.getLong(colunaIdUsuario),
                        cursor.getString(colunaDataCompra),
                        cursor.getInt(colunaParcela),
                        cursor.getInt(colunaTotalParcelas),
                        cursor.getFloat(colunaValorParcelas),
                        cursor.getString(colunaVencimento),
                        cursor.getString(colunaStatus),
                        cursor.getString(colunaImei),
                        cursor.getString(colunaContaEmail));
                parcelas.add(parcela);

            }while(cursor.moveToNext());
        }
        cursor.close();
        return parcelas;
    }

    public int qtdTotalParcelasPorCliente(long idCliente) {
        Cursor cursor = getCursorParcelaCliente(idCliente);
        // The cursor is never closed, and the count covers only installments whose status is one
        // of the two open statuses used by getCursorParcelaCliente.
        return cursor.getCount();
    }

    public double valorTotalParcelasPorCliente(long idCliente) {
        Cursor cursor = getCursorParcelaValorTotalCliente(idCliente);
        // SUM over zero rows gives SQL NULL, which getDouble reads as 0.0, so a customer with no
        // open installments gets 0. The cursor is left open.
        cursor.moveToFirst();
        return cursor.getDouble(0);
    }

    public Parcela getUltimaParcelaSalva() {
        Cursor cursor = getCursorUltimaParcelaSalva();
        Parcela parcela;
        // The query is limited to one row, the highest _id; null is returned when the table is
        // empty.
        if(cursor.moveToNext()) {

            int colunaId = cursor.getColumnIndex("_id");
            int colunaIdCliente = cursor.getColumnIndex("id_cliente");
            int colunaIdPedido = cursor.getColumnIndex("id_pedido");
            int colunaIdUsuario = cursor.getColumnIndex("id_usuario");
            int colunaDataCompra = cursor.getColumnIndex("data_compra");
            int colunaParcela = cursor.getColumnIndex("parcela");
            int colunaTotalParcelas = cursor.getColumnIndex("total_parcelas");
            int colunaValorParcelas = cursor.getColumnIndex("valor_parcela");
            int colunaVencimento = cursor.getColumnIndex("vencimento");
            int colunaStatus = cursor.getColumnIndex("status");
            int colunaImei = cursor.getColumnIndex("imei");
            int colunaContaEmail = cursor.getColumnIndex("conta_email");

            parcela = new Parcela(
                    cursor.getLong(colunaId),
                    cursor.getLong(colunaIdCliente),
                    cursor.getLong(colunaIdPedido),
                    cursor.getLong(colunaIdUsuario),
                    cursor.getString(colunaDataCompra),
                    cursor.getInt(colunaParcela),
                    cursor.getInt(colunaTotalParcelas),
                    cursor.getFloat(colunaValorParcelas),
                    cursor.getString(colunaVencimento),
                    cursor.getString(colunaStatus),
                    cursor.getString(colunaImei),
                    cursor.getString(colunaContaEmail));

            cursor.close();
        }  else {
            parcela = null;
            cursor.close();
        }
        return parcela;
    }

    public Cursor getCursorParcela() {
        // Each getCursor method returns null if the query throws SQLException, so callers that use
        // the result directly will fail with NullPointerException in that case.
        Cursor cursor = null;

        try {
            String sql = "SELECT * FROM parcelas ORDER BY vencimento DESC;";
            cursor = bd.rawQuery(sql, null);
        } catch(SQLException ex) {
            Log.e("CaixaRapidoPRO", "Erro ao buscar as parcelas: " + ex.toString());
        }
        return cursor;
    }

    public Cursor getCursorUltimaParcelaSalva() {
        Cursor cursor = null;

        try {
            // Highest _id means the most recently inserted row, assuming ids only grow.
            String sql = "SELECT * FROM parcelas ORDER BY _id DESC LIMIT 1;";
            cursor = bd.rawQuery(sql, null);
        } catch(SQLException ex) {
            Log.e("CaixaRapidoPRO", "Erro ao buscar as parcelas: " + ex.toString());
        }
        return cursor;
    }

    public Cursor getCursorParcelaCliente(long idCliente) {
        Cursor cursor = null;

        try {
            // The client id is a long, so concatenating it into the SQL cannot inject text; the
            // status strings come from app resources and must not contain a single quote.
            String sql = "SELECT * FROM parcelas WHERE id_cliente = " + idCliente
                    + " AND (status = '" + context.getString(R.string.parcela_no_prazo) + "'"
                    + " OR status = '" + context.getString(R.string.parcela_vencida) + "') ORDER BY vencimento DESC;";
            cursor = bd.rawQuery(sql, null);
        } catch(SQLException ex) {
            Log.e("CaixaRapidoPRO", "Erro ao buscar as parcelas: " + ex.toString());
        }
        return cursor;
    }

    public Cursor getCursorParcelaPedido(long idPedido) {
        Cursor cursor = null;

        try {
            String sql = "SELECT * FROM parcelas WHERE id_pedido = " + idPedido + " ORDER BY vencimento DESC;";
            cursor = bd.rawQuery(sql, null);
        } catch(SQLException ex) {
            Log.e("CaixaRapidoPRO", "Erro ao buscar as parcelas: " + ex.toString());
        }
        return cursor;
    }

    public Cursor getCursorParcelaStatus(String status) {
        Cursor cursor = null;

        try {
            String sql = "SELECT * FROM parcelas WHERE status = ? ORDER BY vencimento DESC;";
            // Status is passed as a bound argument; a null status becomes the string "null"
            // through String.valueOf, which matches no normal row.
            cursor = bd.rawQuery(sql, new String[]{String.valueOf(status)});
        } catch(SQLException ex) {
            Log.e("CaixaRapidoPRO", "Erro ao buscar as parcelas: " + ex.toString());
        }
        return cursor;
    }

    public Cursor getCursorParcelaValorTotalCliente(long idCliente) {
        Cursor cursor = null;

        try {
            String sql = "SELECT sum(valor_parcela) AS total FROM parcelas WHERE id_cliente = " + idCliente
                    + " AND (status = '" + context.getString(R.string.parcela_no_prazo) + "'"
                    + " OR status = '" + context.getString(R.string.parcela_vencida) + "');";
            cursor = bd.rawQuery(sql, null);
        } catch(SQLException ex) {
            Log.e("CaixaRapidoPRO", "Erro ao buscar as parcelas: " + ex.toString());
        }
        return cursor;
    }

    public Cursor getCursorParcelaDia(String data) {
        Cursor cursor = null;

        try {
            String sql = "SELECT * FROM parcelas WHERE vencimento LIKE ? ORDER BY vencimento DESC;";
            // The date is matched anywhere inside vencimento, for example "05/2024" matches every
            // due date containing that text, and an empty string matches every row.
            cursor = bd.rawQuery(sql, new String[]{"%" + data + "%"});
        } catch(SQLException ex) {
            Log.e("CaixaRapidoPRO", "Erro ao buscar as parcelas: " + ex.toString());
        }
        return cursor;
    }

    public long salvarBackup(Backup bkp) {
        long id = bkp.id;
        // An id above zero updates an existing row and exactly zero inserts a new one; a negative
        // id writes nothing but still triggers backupBanco. The returned value is the id passed
        // in, so for an insert it stays 0, not the new row id.
        if(id > 0) {
            atualizarBackup(bkp);
        } else if(id == 0) {
            inserirBackup(bkp);
        }
        // The database backup runs after every save, whether the row was inserted or updated.
        backupBanco(bkp.imei, bkp.contaEmail);

        return id;
    }

    public long inserirBackup(final Backup bkp) {

        // Loads the configuration before the sync check below; config14 equal to "1" enables
        // sending the record to the remote MySQL database when there is an internet connection.
        config = getConfiguracao();

        ContentValues values = new ContentValues();

        values.put("data", bkp.data);
        values.put("imei", bkp.imei);
        values.put("conta_email", bkp.contaEmail);

        bd.insert("backups", "", values);
        // The new row's id is read back as the newest backup (highest _id), not taken from the
        // insert's return value, so a concurrent insert between these two calls would hand back
        // the wrong id; getBackup returns null on an empty table, which would throw here.
        final long id = getBackup().id;

        if(config.config14.equals("1") && Utilidades.conexaoInternetAtiva(context)) {
            // The remote copy runs on its own thread so the network call stays off the calling
            // thread; the method returns the local id without waiting for it, and a remote failure
            // is only printed, never reported back.
            Thread tr = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Connection conn; PreparedStatement stmt; // de cada thread
                        conn = ConexaoMySQL.getConexao();
                        if (conn != null) {
                            stmt = conn.prepareStatement("INSERT INTO backups (id_local, data, imei, conta_email) VALUES (?, ?, ?, ?);");
                            stmt.setLong(1, id);
                            stmt.setString(2, bkp.data);
                            stmt.setString(3, bkp.imei);
                            stmt.setString(4, bkp.contaEmail);
                            stmt.execute();
                            ConexaoMySQL.desconectar();
                        }
                    } catch (SQLException ex) {
                        System.out.println("Não foi possível salvar o backup no banco.");
                        ex.printStackTrace();
                        ConexaoMySQL.desconectar();
                    } catch (java.sql.SQLException e) {
                        System.out.println("Não foi possível salvar a parcela no banco.");
                        e.printStackTrace();
                        ConexaoMySQL.desconectar();
                    }
                }
            });
            tr.start();
        }
        return id;
    }

    public long atualizarBackup(final Backup bkp) {
        ContentValues values = new ContentValues();

        values.put("data", bkp.data);
        values.put("imei", bkp.imei);
        values.put("conta_email", bkp.contaEmail);

        String _id = String.valueOf(bkp.id);
        String where = "_id=?";
        String[] whereArgs = {_id};

        int count = bd.update("backups", values, where, whereArgs);

        // This reads config without reloading it, unlike inserirBackup; config must already have
        // been set by an earlier getConfiguracao call or this line throws a NullPointerException.
        if(config.config14.equals("1") && Utilidades.conexaoInternetAtiva(context)) {
            Thread tr = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Connection conn; PreparedStatement stmt; // de cada thread
                        conn = ConexaoMySQL.getConexao();
                        if (conn != null) {
                            // The remote row is matched by both its local id and the account
                            // email, so the same local id from different accounts maps to
                            // different remote rows.
                            stmt = conn.prepareStatement("UPDATE backups SET id_local=?, data=?, imei=?, conta_email=? WHERE id_local=? AND conta_email=?;");
                            stmt.setLong(1, bkp.id);
                            stmt.setString(2, bkp.data);
                            stmt.setString(3, bkp.imei);
                            stmt.setString(4, bkp.contaEmail);
                            stmt.setLong(5, bkp.id);
                            stmt.setString(6, bkp.contaEmail);
                            stmt.execute();
                            ConexaoMySQL.desconectar();
                        }
                    } catch (SQLException ex) {
                        System.out.println("Não foi possível atualizar os dados do backup no banco.");
                        ex.printStackTrace();
                        ConexaoMySQL.desconectar();
                    } catch (java.sql.SQLException e) {
                        System.out.println("Não foi possível atualizar os dados do backup no banco.");
                        e.printStackTrace();
                        ConexaoMySQL.desconectar();
                    }
                }
            });
            tr.start();
        }
        return count;
    }

    public List<Backup> listarTodosBackups() {
        List<Backup> backups = new ArrayList<Backup>();

        Cursor cursor = getCursorBackup();

        if(cursor.moveToNext()) {
            int colunaId = cursor.getColumnIndex("_id");
            int colunaData = cursor.getColumnIndex("data");
            int colunaImei = cursor.getColumnIndex("imei");
            int colunaContaEmail = cursor.getColumnIndex("conta_email");

            Backup backup;
            do {
                backup = new Backup(cursor.getLong(colunaId), cursor.getString(colunaData), cursor.getString(colunaImei), cursor.getString(colunaContaEmail));
                backups.add(backup);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return backups;
    }

    public Backup getBackup() {
        Cursor cursor = getCursorBackup();
        Backup bkp;
        // Backups are ordered by _id descending, so this returns the newest backup, or null when
        // there is none.
        if(cursor.moveToNext()) {

            int colunaId = cursor.getColumnIndex("_id");
            int colunaData = cursor.getColumnIndex("data");
            int colunaImei = cursor.getColumnIndex("imei");
            int colunaContaEmail = cursor.getColumnIndex("conta_email");

            bkp = new Backup();
            bkp.id = cursor.getLong(colunaId);
            bkp.data = cursor.getString(colunaData);
            bkp.imei = cursor.getString(colunaImei);
            bkp.contaEmail = cursor.getString(colunaContaEmail);

            cursor.close();
        }  else {
            bkp = null;
            cursor.close();
        }
        return bkp;
    }

    public String getDataBackup() {
        Cursor cursor = getCursorBackup();
        Backup bkp = new Backup();
        // When there are no backups the method returns the data of an empty Backup rather than
        // null from the cursor. The cursor is not closed on either path.
        if(cursor.moveToNext()) {

            int colunaId = cursor.getColumnIndex("_id");
            int colunaData = cursor.getColumnIndex("data");
            int colunaImei = cursor.getColumnIndex("imei");
            int colunaContaEmail = cursor.getColumnIndex("conta_email");

            bkp.id = cursor.getLong(colunaId);
            bkp.data = cursor.getString(colunaData);
            bkp.imei = cursor.getString(colunaImei);
            bkp.contaEmail = cursor.getString(colunaContaEmail);
        }
        return bkp.data;
    }

    public Cursor getCursorBackup() {
        Cursor cursor = null;

        try {
            // Newest first; getBackup and getDataBackup rely on this order to pick the latest row.
            String sql = "SELECT * FROM backups ORDER BY _id DESC;";
            cursor = bd.rawQuery(sql, null);
        } catch(SQLException ex) {
            Log.e("CaixaRapidoPRO", "Erro ao buscar os backups: " + ex.toString());
        }
        return cursor;
    }

    public long salvarCredito(Credito credito) {
        long id = credito.id;
        // Unlike salvarBackup, any id that is not positive (zero or negative) goes to insert. The
        // returned value is the incoming id, not the id of a newly inserted row.
        if(id > 0) {
            atualizarCredito(credito);
        } else {
            inserirCredito(credito);
        }
        backupBanco(credito.imei, credito.contaEmail);

        return id;
    }

    public long inserirCredito(final Credito credito) {
        ContentValues values = new ContentValues();

        values.put("data", credito.data);
        values.put("hora", credito.hora);
        values.put("id_cliente", credito.idCliente);
        values.put("id_usuario", credito.idUsuario);
        values.put("valor", credito.valor);
        values.put("saldo", credito.saldo);
        values.put("status", credito.status);
        values.put("imei", credito.imei);
        values.put("conta_email", credito.contaEmail);

        bd.insert("creditos", "", values);

        // The id is read back as the newest credit rather than from the insert's return value; it
        // assumes no other credit row was inserted in between and that the table is not empty
        // after the insert.
        final long id = getUltimoCreditoSalvo().id;

        // As in atualizarBackup, config is not loaded here and must already be set before this
        // method runs.
        if(config.config14.equals("1") && Utilidades.conexaoInternetAtiva(context)) {
            Thread tr = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Connection conn; PreparedStatement stmt; // de cada thread
                        conn = ConexaoMySQL.getConexao();
                        if (conn != null) {
                            stmt = conn.prepareStatement("INSERT INTO creditos (id_local, data, hora, id_cliente,id_usuario, valor, saldo, status, imei, conta_email) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
                            stmt.setLong(1, id);
                            stmt.setString(2, credito.data);
                            stmt.setString(3, credito.hora);
                            stmt.setLong(4, credito.idCliente);
                            stmt.setLong(5, credito.idUsuario);
                            stmt.setFloat(6, credito.valor);
                            stmt.setFloat(7, credito.saldo);
                            stmt.setString(8, credito.status);
                            stmt.setString(9, credito.imei);
                            stmt.setString(10, credito.contaEmail);
                            stmt.execute();
                            ConexaoMySQL.desconectar();
                        }
                    } catch (SQLException ex) {
                        System.out.println("Não foi possível salvar o credito no banco.");
                        ex.printStackTrace();
                        ConexaoMySQL.desconectar();
                    } catch (java.sql.SQLException e) {
                        System.out.println("Não foi possível salvar o credito no banco.");
                        e.printStackTrace();
                        ConexaoMySQL.desconectar();
                    }
                }
            });
            tr.start();
        }
        return id;
    }

	// Read by every write method to decide on online backup. It must be set before
	// atualizarCredito or deletarCredito is called, or config.config14 throws a
	// NullPointerException.

	// MySQL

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
							Connection conn; PreparedStatement stmt; // de cada thread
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
							Connection conn; PreparedStatement stmt; // de cada thread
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
		// O repositório passa a usar a configuração salva
		config = getConfiguracao();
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
							Connection conn; PreparedStatement stmt; // de cada thread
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
							Connection conn; PreparedStatement stmt; // de cada thread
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

	
	
	
	
//-------------- Conexão MySQL ----------------

//---------------------------------------------
//-------------- CAIXA e SANGRIA --------------
//---------------------------------------------
	
	/**
	 * Método para inserir um caixa no banco.
	 * 
	 * @param data_abertura String
	 * @param hora_abertura String
	 * @param id_usuario long
	 * @param valor_abertura float
	 * @param imei String
	 * @param conta_email String
	 * 
	 * @return long id (id do caixa em banco)
	 */
	public long abrirCaixa(final String data_abertura, final String hora_abertura, 
			final long id_usuario, final float valor_abertura, final String imei, 
			final String conta_email) {
		
		final ContentValues valores = new ContentValues();
		valores.put("data_abertura", data_abertura); // Data de abertura
		valores.put("hora_abertura", hora_abertura); // Hora de abertura
		valores.put("data_fechamento", ""); // Data de fechamento
		valores.put("hora_fechamento", ""); // Hora de fechamento
		valores.put("id_usuario", id_usuario); // ID do usuário
		valores.put("valor_abertura", valor_abertura); // Valor de abertura
		valores.put("valor_fechamento", 0.0); // Valor de fechamento
		valores.put("valor_diferenca", 0.0); // Valor da diferença
		valores.put("status", context.getString(R.string.caixa_aberto)); // Status do caixa (Aberto)
		valores.put("imei", imei);
		valores.put("conta_email", conta_email);

		final long id = bd.insert("caixas", "", valores);
		
		backupBanco(imei, conta_email);
		Log.i("CaixaRapidoPRO", "Caixa aberto.");
		
		if (config.config14.equals("1") && Utilidades.conexaoInternetAtiva(context)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
				//---------- Salva o caixa aberto no banco web ----------
					try {
						Connection conn; PreparedStatement stmt; // de cada thread
						conn = ConexaoMySQL.getConexao();
						if(conn != null){
							String query = "INSERT INTO caixas (id_local, " +
									"data_abertura, " +
									"hora_abertura, " +
									"data_fechamento," +
									"hora_fechamento, " +
									"id_usuario, " +
									"valor_abertura, " +
									"valor_fechamento, " +
									"valor_diferenca, " +
									"status, " +
									"imei, " +
									"conta_email) " +
							"VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
							stmt = conn.prepareStatement(query);
							stmt.setLong(1, id);
							stmt.setString(2, data_abertura);
							stmt.setString(3, hora_abertura);
							stmt.setString(4, "");
							stmt.setString(5, "");
							stmt.setLong(6, id_usuario);
							stmt.setFloat(7, valor_abertura);
							stmt.setFloat(8, 0);
							stmt.setFloat(9, 0);
							stmt.setString(10, context.getString(R.string.caixa_aberto));
							stmt.setString(11, imei);
							stmt.setString(12, conta_email);
							
							stmt.execute();
							ConexaoMySQL.desconectar();
						}
					} catch (SQLException e) {
						System.out.println("Não foi possível salvar o caixa aberto no banco.");
						e.printStackTrace();
						ConexaoMySQL.desconectar();
					} catch (java.sql.SQLException e) {
						System.out.println("Não foi possível salvar o caixa aberto no banco.");
						e.printStackTrace();
						ConexaoMySQL.desconectar();
					}
				//-------------------------------------------------------
				}
			}).start();
		}
			
		return id;
	}
	
	/**
	 * Método para fechar o caixa.
	 * UPDATE Caixa.
	 * 
	 * @param id String
	 * @param data_fechamento String
	 * @param hora_fechamento String
	 * @param valor_fechamento float
	 * @param valor_diferenca float
	 * @param imei String
	 * @param conta_email String
	 * 
	 * @return long
	 */
	public long fecharCaixa(final String id, final String data_fechamento, final String hora_fechamento, 
			final float valor_fechamento, final float valor_diferenca, final String imei, 
			final String conta_email) {
		
		final ContentValues valores = new ContentValues();
		valores.put("data_fechamento", data_fechamento); // Data de fechamento
		valores.put("hora_fechamento", hora_fechamento); // Hora de fechamento
		valores.put("valor_fechamento", valor_fechamento); // Valor de fechamento
		valores.put("valor_diferenca", valor_diferenca); // Valor da diferença
		valores.put("status", context.getString(R.string.caixa_fechado)); // Status do caixa

		String where = "_id=?";
		String[] whereArgs = new String[] { id };

		final long linhasAfetadas = bd.update("caixas", valores, where, whereArgs);
		
		backupBanco(imei, conta_email);
		Log.i("CaixaRapidoPRO", "Caixa fechado.");
		
		if (config.config14.equals("1") && Utilidades.conexaoInternetAtiva(context)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
				//---------- Atualiza o caixa no banco web ----------
					try {
						Connection conn; PreparedStatement stmt; // de cada thread
						conn = ConexaoMySQL.getConexao();
						if(conn != null){
							String query = "UPDATE caixas SET id_local=?, data_fechamento=?, hora_fechamento=?," +
				        		" valor_fechamento=?, valor_diferenca=?, status=?" +
				        		" WHERE id_local=? AND conta_email=?;";
							stmt = conn.prepareStatement(query);
							stmt.setString(1, id);
							stmt.setString(2, data_fechamento);
							stmt.setString(3, hora_fechamento);
							stmt.setFloat(4, valor_fechamento);
							stmt.setFloat(5, valor_diferenca);
							stmt.setString(6, context.getString(R.string.caixa_fechado));
							stmt.setString(7, id);
							stmt.setString(8, conta_email);
							
							stmt.execute();
							ConexaoMySQL.desconectar();
						}	
					} catch (SQLException e) {
						System.out.println("Não foi possível salvar o caixa fechado no banco web.");
						e.printStackTrace();
						ConexaoMySQL.desconectar();
					} catch (java.sql.SQLException e) {
						System.out.println("Não foi possível salvar o caixa fechado no banco web.");
						e.printStackTrace();
						ConexaoMySQL.desconectar();
					}
				//---------------------------------------------------
				}
			}).start();
		}
		
		return linhasAfetadas;
	}
	
	/**
	 * Método para pesquisar o caixa aberto
	 * de acordo com o usuário que está logado.
	 * 
	 * @param data_abertura String
	 * @param id_usuario long
	 * @param status String
	 * 
	 * @return String[]
	 */
	public String[] getCaixaAberto(String data_abertura ,long id_usuario, String status) {
		Cursor cursor = getCursorCaixa(data_abertura, null , String.valueOf(id_usuario), status);
		
		String[] caixa = null;
		if (cursor.moveToNext()) {
			int indexID = cursor.getColumnIndex("_id");
			int indexDataAbertura = cursor.getColumnIndex("data_abertura");
			int indexHoraAbertura = cursor.getColumnIndex("hora_abertura");
			int indexDataFechamento = cursor.getColumnIndex("data_fechamento");
			int indexHoraFechamento = cursor.getColumnIndex("hora_fechamento");
			int indexIdUsuario = cursor.getColumnIndex("id_usuario");
			int indexValorAbertura = cursor.getColumnIndex("valor_abertura");
			int indexValorFechamento = cursor.getColumnIndex("valor_fechamento");
			int indexValorDiferenca = cursor.getColumnIndex("valor_diferenca");
			int indexStatus = cursor.getColumnIndex("status");
			int indexImei = cursor.getColumnIndex("imei");
			int indexContaEmail = cursor.getColumnIndex("conta_email");
			
			do {
				caixa = new String[] {
						String.valueOf(cursor.getLong(indexID)),
						cursor.getString(indexDataAbertura),
						cursor.getString(indexHoraAbertura),
						cursor.getString(indexDataFechamento),
						cursor.getString(indexHoraFechamento),
						String.valueOf(cursor.getLong(indexIdUsuario)),
						String.format("%.2f", cursor.getFloat(indexValorAbertura)),
						String.format("%.2f", cursor.getFloat(indexValorFechamento)),
						String.format("%.2f", cursor.getFloat(indexValorDiferenca)),
						cursor.getString(indexStatus),
						cursor.getString(indexImei),
						cursor.getString(indexContaEmail)
						};
			} while (cursor.moveToNext());
		}
		
		cursor.close();
		return caixa;
	}
	
	/**
	 * Método para listar todos os caixas.
	 * 
	 * 1 - data_abertura String
	 * 2 - hora_abertura String
	 * 3 - data_fechamento String
	 * 4 - hora_fechamento String
	 * 5 - id_usuario long
	 * 6 - valor_abertura float
	 * 7 - valor_fechamento float
	 * 8 - valor_diferenca float
	 * 9 - status String
	 * 
	 * @return List<String[]>
	 */
	public List<String[]> listarCaixa(String data_abertura, String data_fechamento, String id_usuario, String status) {
		List<String[]> lista = new ArrayList<String[]>();
		Cursor cursor = getCursorCaixa(data_abertura, data_fechamento, id_usuario, status);
		
		if (cursor.moveToNext()) {
			int indexDataAbertura = cursor.getColumnIndex("data_abertura");
			int indexHoraAbertura = cursor.getColumnIndex("hora_abertura");
			int indexDataFechamento = cursor.getColumnIndex("data_fechamento");
			int indexHoraFechamento = cursor.getColumnIndex("hora_fechamento");
			int indexIdUsuario = cursor.getColumnIndex("id_usuario");
			int indexValorAbertura = cursor.getColumnIndex("valor_abertura");
			int indexValorFechamento = cursor.getColumnIndex("valor_fechamento");
			int indexValorDiferenca = cursor.getColumnIndex("valor_diferenca");
			int indexStatus = cursor.getColumnIndex("status");
			
			do {
				String[] item = new String[] { 
						cursor.getString(indexDataAbertura),
						cursor.getString(indexHoraAbertura),
						cursor.getString(indexDataFechamento),
						cursor.getString(indexHoraFechamento),
						String.valueOf(cursor.getLong(indexIdUsuario)),
						String.valueOf(cursor.getString(indexValorAbertura)),
						String.valueOf(cursor.getString(indexValorFechamento)),
						String.valueOf(cursor.getString(indexValorDiferenca)),
						cursor.getString(indexStatus)
						};
				lista.add(item);
			} while (cursor.moveToNext());
		}
		
		cursor.close();
		return lista;
	}
	
	/**
	 * Método para retornar o cursor com os caixas.
	 * 
	 * @param data_abertura String
	 * @param data_fechamento String
	 * @param id_usuario String
	 * @param status String
	 * 
	 * @return cursor
	 */
	public Cursor getCursorCaixa(String data_abertura, String data_fechamento, String id_usuario, String status) {
		Cursor c = null;
		try {
			String sql = "SELECT * FROM caixas" +
					" ORDER BY _id DESC;";
			String[] args = null;
			
			if (data_abertura == null && data_fechamento == null && id_usuario == null && status == null) {
				sql = "SELECT * FROM caixas" +
						" ORDER BY _id DESC;";
			}
			else if (data_abertura != null && data_fechamento == null && id_usuario == null && status == null) { // data_abertura
				sql = "SELECT * FROM caixas" +
						" WHERE data_abertura = ?" +
						" ORDER BY _id DESC;";
				args = new String[] { data_abertura };
			}
			else if (data_abertura == null && data_fechamento != null && id_usuario == null && status == null) { // data_fechamento
				sql = "SELECT * FROM caixas" +
						" WHERE data_fechamento = ?" +
						" ORDER BY _id DESC;";
				args = new String[] { data_fechamento };
			}
			else if (data_abertura == null && data_fechamento == null && id_usuario != null && status == null) { // id_usuario
				sql = "SELECT * FROM caixas" +
						" WHERE id_usuario = "+ Long.parseLong(id_usuario) +
						" ORDER BY _id DESC;";
			}
			else if (data_abertura == null && data_fechamento == null && id_usuario == null && status != null) { // status
				sql = "SELECT * FROM caixas" +
						" WHERE status = ?" +
						" ORDER BY _id DESC;";
				args = new String[] { status };
			}
			else if (data_abertura != null && data_fechamento == null && id_usuario != null && status == null) { // data_abertura, id_usuario
				sql = "SELECT * FROM caixas" +
						" WHERE data_abertura = ?" +
						" AND id_usuario = "+ Long.parseLong(id_usuario) +
						" ORDER BY _id DESC;";
				args = new String[] { data_abertura };
			}
			else if (data_abertura == null && data_fechamento != null && id_usuario != null && status == null) { // data_fechamento, id_usuario
				sql = "SELECT * FROM caixas" +
						" WHERE data_fechamento = ?" +
						" AND id_usuario = "+ Long.parseLong(id_usuario) +
						" ORDER BY _id DESC;";
				args = new String[] { data_fechamento };
			}
			else if (data_abertura == null && data_fechamento == null && id_usuario != null && status != null) { // id_usuario, status
				sql = "SELECT * FROM caixas" +
						" WHERE status = ?" +
						" AND id_usuario = "+ Long.parseLong(id_usuario) +
						" ORDER BY _id DESC;";
				args = new String[] { status };
			}
			else if (data_abertura != null && data_fechamento == null && id_usuario != null && status != null) { // data_abertura, id_usuario, status
				sql = "SELECT * FROM caixas" +
						" WHERE data_abertura = ?" +
						" AND id_usuario = " + Long.parseLong(id_usuario) +
						" AND status = ?" +
						" ORDER BY _id DESC;";
				args = new String[] { data_abertura, status };
			}

			c = bd.rawQuery(sql, args);
		} catch (SQLException e) {
			Log.e("CaixaRapidoPRO", "Erro ao buscar os caixas: " + e.toString());
		}
		return c;
	}
	
	/**
	 * INSERT Sangria.
	 * 
	 * 1 - data String
	 * 2 - hora String
	 * 3 - id_usuario long
	 * 4 - id_caixa long
	 * 5 - valor_caixa float
	 * 6 - sangria float
	 * 7 - imei String
	 * 8 - conta_email String
	 * 
	 * @return long
	 */
	public long sangrarCaixa(String data, String hora, long id_usuario, long id_caixa, float valor_caixa, 
			float sangria, String imei, String conta_email) {
		
		ContentValues valores = new ContentValues();
		valores.put("data", data); // Data
		valores.put("hora", hora); // Hora
		valores.put("id_usuario", id_usuario); // ID do Usuario
		valores.put("id_caixa", id_caixa); // ID do Caixa
		valores.put("valor_caixa", valor_caixa); // Valor
		valores.put("valor_sangria", sangria); // Valor Sangrado
		valores.put("imei", imei);
		valores.put("conta_email", conta_email);

		long retorno = bd.insert("sangrias", "", valores);
		
		backupBanco(imei, conta_email);
		Log.i("CaixaRapidoPRO", "Sangria realizada.");
		
		return retorno;
	}
	
	/**
	 * Método para retornar o valor sangrado somando
	 * tudo de acordo com o caixa aberto.
	 * 
	 * @param data String
	 * @param id_usuario long
	 * @param id_caixa long
	 * 
	 * @return float
	 */
	public float valorSangrado(String data, long id_usuario, long id_caixa) {
		float total = 0;
		String sql;
		Cursor c = null;
		try {
			sql = "SELECT sum(valor_sangria) as total FROM sangrias " +
					"WHERE data = ? AND " +
							"id_usuario = "+ id_usuario +" AND " +
							"id_caixa = "+ id_caixa +";";
			
			c = bd.rawQuery(sql, new String[] { data });
			
			if (c.moveToNext()) {
				int index = c.getColumnIndex("total");
				do {
					total = c.getFloat(index);
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			Log.e("CaixaRapidoPRO", "Erro ao somar o total de sangrias: " + e.toString());
		}
		return total;
	}
	
//---------------------------------------------------
//-------------------- ESTATÍSTICAS --------------------
//----------------------------------------------
	public int qtdProdutosTotal() {
		return getCursorProdutos(null, null, null, null, null, null).getCount();
	}
	
	public int qtdEstoqueTotal() {
		return getCursorProdutos(null, null, null, null, context.getString(R.string.normal), null).getCount();
	}
	
	public int qtdEstoqueBaixo() {
		return getCursorProdutos(null, null, null, null, null, "estoque_baixo").getCount();
	}
	
	public int qtdEstoqueZerado() {
		return getCursorProdutos(null, null, null, null, null, "estoque_zerado").getCount();
	}
	
	public int qtdClientesTotal() {
		return getCursorClienteMenosAnonimo(null, null).getCount();
	}
	
	public int qtdAniversariantesMes(String mes) {
		return listarTodosClientesAniversariantes(mes).size();
	}
	
	/**
	 * Retorna o valor total do estoque normal.
	 * 
	 * @return double
	 */
	public double valorEstoque() {
		Cursor cursor = getCursorProdutoValorEstoque(context.getString(R.string.normal));
		cursor.moveToFirst();
		double retorno = cursor.getDouble(0);
		
		return retorno;
	}
	
//---------------------------------------------
//--------------- BACKUP / RESTORE ------------
//---------------------------------------------
	
	/**
	 * Efetua o backup do banco de dados.
	 * 
	 * @return true caso sucesso.
	 */
	public boolean backupBanco(String imei, String conta_email) {
		File file = context.getDatabasePath(NOME_BANCO);
		
		if(Utilidades.getApiVersaoAndroid() < 19) {
			File pasta = new File(Environment.getExternalStorageDirectory(), "CaixaRapidoPRO/backup");
			if(!pasta.exists()) {
				pasta.mkdirs();
			}
	
			File arquivoBackup = new File(pasta, "CaixaRapidoPRO.db");
			try {
				arquivoBackup.createNewFile();
				FileUtils.copyFile(file, arquivoBackup); // Classe: org.apache.commons.io
				
				Backup bkp = new Backup();
				bkp.data = getData();
				bkp.imei = imei;
				bkp.contaEmail = conta_email;
				
				inserirBackup(bkp);
				
				System.gc();
				return true;
			} catch (IOException e) {
				Log.e("CaixaRapidoPRO", e.getMessage(), e);
			} catch (Exception e) {
				Log.e("CaixaRapidoPRO", e.getMessage(), e);
			}
		} else {
			Log.i("CaixaRapidoPRO", "backupBanco() :: Have a break, have a KitKat!");
			
			File pasta = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/CaixaRapidoPRO/Backup/" );
			if(!pasta.exists()) {
				pasta.mkdirs();
			}
	
			File arquivoBackup = new File(pasta, "CaixaRapidoPRO.db");
	
	        try {
				arquivoBackup.createNewFile();
				FileUtils.copyFile(file, arquivoBackup); // Classe: org.apache.commons.io
				
				Backup bkp = new Backup();
				bkp.data = getData();
				bkp.imei = imei;
				bkp.contaEmail = conta_email;
				
				inserirBackup(bkp);
				
				System.gc();
				
				MediaScannerConnection.scanFile(context, new String[] { 
						arquivoBackup.toString() }, null, null);
				
				return true;
			} catch (IOException e) {
				Log.e("CaixaRapidoPRO", e.getMessage(), e);
			} catch (Exception e) {
				Log.e("CaixaRapidoPRO", e.getMessage(), e);
			}
		}
		
		return false;
	}
	
	/**
	 * Método para restaurar o banco de dados.
	 * 
	 * @return true - caso sucesso
	 * @return false - caso erro
	 */
	public boolean restoreBanco() {
		boolean rc = false;
        File file = context.getDatabasePath(NOME_BANCO);
        
        if (Utilidades.getApiVersaoAndroid() < 19) {
        	Log.i("CaixaRapidoPRO", "restoreBanco() :: API < 19");
        	
            File pasta = new File(Environment.getExternalStorageDirectory(), "/CaixaRapidoPRO/backup" );
        
            if (!file.exists()) {
                file.mkdirs();
            }
            
            if (file.exists()) {
                File arquivoBackup = new File(pasta, "CaixaRapidoPRO.db");
                
                try {
                    file.createNewFile();
                    FileUtils.copyFile(arquivoBackup, file); // Classe: org.apache.commons.io
                    rc = true;
                } catch (IOException e) {
                	Log.e("CaixaRapidoPRO", e.getMessage(), e);
                } catch (Exception e) {
                	Log.e("CaixaRapidoPRO", e.getMessage(), e);
                }
            }
        } else {
        	Log.i("CaixaRapidoPRO", "restoreBanco() :: KitKat");
        	
        	File pasta = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString(), "/CaixaRapidoPRO/Backup/" );
            
            if (!file.exists()) {
                file.mkdirs();
            }
            
            if (file.exists()) {
            	Log.i("CaixaRapidoPRO", "file existe!");
            	File arquivoBackup = new File(pasta, "CaixaRapidoPRO.db");
            	
            	try {
                    file.createNewFile();
                    FileUtils.copyFile(arquivoBackup, file); // Classe: org.apache.commons.io
                    rc = true;
                    
                    MediaScannerConnection.scanFile(context, new String[] { 
    						arquivoBackup.toString() }, null, null);
                } catch (IOException e) {
                	Log.e("CaixaRapidoPRO", e.getMessage(), e);
                } catch (Exception e) {
                	Log.e("CaixaRapidoPRO", e.getMessage(), e);
                }
            }
        }
        
        restoreBancoInternet();
        
        return rc;
	}
	


	/*
	 * Writes every registered table into a single .xls workbook with one sheet per table. The writing
	 * code lives in an Activity subclass because it uses the list queries that this class provides.
	 */
    /**
     * Gera a planilha .xls com os dados cadastrados e grava o arquivo no armazenamento externo
     * (pasta CaixaRapidoPRO; a partir da API 19 dentro de Downloads).
     * @param context
     * @param fileName nome do arquivo; se for o arquivo para importar, pedidos, itens, parcelas e usuarios ficam de fora
     * @return true ou false
     */
	public boolean saveExcelFile(Context context, String fileName) {

        // Verificar SDCard
        if (!isExternalStorageAvailable() || !isSDCardWriteable()) {
            // Returns before any workbook is built or any database query runs, so an unavailable
            // card costs nothing else.
            Log.w("FileUtils", "Storage not available or read only");
            return false;
        }
        
        // Stays false unless wb.write returns without throwing. It is set before flush and close,
        // so a failure in either of those is logged but the method still returns true.
        boolean success = false;

        //Criando Objeto do WorkBook Excel...
        @SuppressWarnings("resource")
		Workbook wb = new HSSFWorkbook();

        //Criando um Estilo para as Colunas
        CellStyle cs = wb.createCellStyle();
        // One shared header style: the fill colour comes from index 40 of the workbook palette,
        // and the fill is solid. Only the header cells use it.
        cs.setFillForegroundColor((short) 40);
        cs.setFillPattern(CellStyle.SOLID_FOREGROUND);
        
        //Pegando os dados
        List<Cliente> listaClientes = listarTodosClientes(null, null, null, null, null, null, null);
        
        //Criando uma Planilha de Clientes
        Sheet sheetClientes = wb.createSheet(context.getString(R.string.aba_clientes)); //Criando uma Aba

        //Criando uma Linha para Descricao das Colunas da Planilha de Clientes
        Row rowHeadClientes = sheetClientes.createRow(0);
        
        //Pegando os dados
        List<Produto> listaProdutos = listarTodosProdutos(null, null, null, null, null, null);
        
        //Criando uma Planilha de Produtos
        Sheet sheetProdutos = wb.createSheet(context.getString(R.string.aba_produtos)); //Criando uma Aba

        //Criando uma Linha para Descricao das Colunas da Planilha de Produtos
        Row rowHeadProdutos = sheetProdutos.createRow(0);
        
      //Pegando os dados
        List<Categoria> listaCategorias = listarTodasCategorias();
        
        //Criando uma Planilha de Categorias
        Sheet sheetCategoria = wb.createSheet(context.getString(R.string.aba_categorias)); //Criando uma Aba

        //Criando uma Linha para Descricao das Colunas da Planilha de Categorias
        Row rowHeadCategoria = sheetCategoria.createRow(0);
        
      //Pegando os dados
        List<RamoAtividade> listaRamosAtividade = listarTodosRamosAtividade();
        
        //Criando uma Planilha de Ramos de Atividade
        Sheet sheetRamo = wb.createSheet(context.getString(R.string.aba_ramos)); //Criando uma Aba

        //Criando uma Linha para Descricao das Colunas da Planilha de Ramos de Atividade
        Row rowHeadRamo = sheetRamo.createRow(0);
        
        //Os dados selecionados abaixo serão cadastrados manualmente, não faz parte da importação
        List<Pedido> listaPedidos = new ArrayList<Pedido>();
        Sheet sheetPedidos = null;
        Row rowHeadPedidos = null;
        List<ItemPedido> listaItensPedidos = new ArrayList<ItemPedido>();
        Sheet sheetItensPedido = null;
        Row rowHeadItensPedido = null;
        List<Parcela> listaParcelas = new ArrayList<Parcela>();
        Sheet sheetParcela = null;
        Row rowHeadParcela = null;
        List<Usuario> listaUsuarios = new ArrayList<Usuario>();
        Sheet sheetUsuario = null;
        Row rowHeadUsuario = null;
        // Only files other than the import file get these four sheets. The same file-name test is
        // repeated below, so the header rows created here are only used when they exist. The
        // sheet, header-row and null-initialised variables above are what make that pairing hold.
        if (!fileName.equals(String.valueOf(context.getString(R.string.arquivo_para_importar))+".xls")) {
        //Pegando os dados
        listaPedidos = listarTodosPedidos(null, null, null, null, null, null, null, null, null, null);
        
        //Criando uma Planilha de Pedidos
        sheetPedidos = wb.createSheet(context.getString(R.string.aba_pedidos)); //Criando uma Aba

        //Criando uma Linha para Descricao das Colunas da Planilha de Pedidos
        rowHeadPedidos = sheetPedidos.createRow(0);
        
        //Pegando os dados
        listaItensPedidos = listarTodosItensPedido();
        
        //Criando uma Planilha de Itens do Pedido
        sheetItensPedido = wb.createSheet(context.getString(R.string.aba_itens_pedidos)); //Criando uma Aba

        //Criando uma Linha para Descricao das Colunas da Planilha de Itens do Pedido
        rowHeadItensPedido = sheetItensPedido.createRow(0);
        
        //Pegando os dados
        listaParcelas = listarTodasParcelas();
        
        //Criando uma Planilha de Parcelas
        sheetParcela = wb.createSheet(context.getString(R.string.aba_parcelas)); //Criando uma Aba

        //Criando uma Linha para Descricao das Colunas da Planilha de Parcelas
        rowHeadParcela = sheetParcela.createRow(0);
        
        //Pegando os dados
        listaUsuarios = listarTodosUsuarios(null, null, null, null, null);
        
        //Criando uma Planilha de Usuarios
        sheetUsuario = wb.createSheet(context.getString(R.string.aba_usuarios)); //Criando uma Aba

        //Criando uma Linha para Descricao das Colunas da Planilha de Usuarios
        rowHeadUsuario = sheetUsuario.createRow(0);
        
        }

        //Contador de Registros para barra de progresso
        int contador = 1;
        // Each list is queried again just to count it. The counts come from separate reads made
        // after the lists were fetched, so a change to the data in between makes the progress
        // figures disagree with the rows written.
        int totalClientes = listarTodosClientes(null, null, null, null, null, null, null).size();
        int totalProdutos = listarTodosProdutos(null, null, null, null, null, null).size();
        int totalPedidos = listarTodosPedidos(null, null, null, null, null, null, null, null, null, null).size();
        int totalItensPedidos = listarTodosItensPedido().size();
        int totalParcelas = listarTodasParcelas().size();
        int totalUsuarios = listarTodosUsuarios(null, null, null, null, null).size();
        int totalCategorias = listarTodasCategorias().size();
        int totalRamosAtividade = listarTodosRamosAtividade().size();
        
        // Divisor for every percentage below. The sum always counts orders, items, installments
        // and users, even for the import file, which leaves those sheets out. So the import run
        // stops short of 100%. For example, with 10 clients, 5 products, 2 categories, 1 branch
        // and 20 excluded records, total is 38 and progress ends at 19*100/38 = 50. If every table
        // is empty, total is 0, but no loop runs, so no division happens.
        int total = totalClientes + totalProdutos +totalPedidos + totalItensPedidos + totalParcelas + totalUsuarios + totalCategorias + totalRamosAtividade;
                
            //Criando as colunas do Cabecalho da Tabela de Clientes
            Cell c = rowHeadClientes.createCell(0);
            c.setCellValue("ID");
            c.setCellStyle(cs);

            c = rowHeadClientes.createCell(1);
            c.setCellValue(context.getString(R.string.coluna_nome));
            c.setCellStyle(cs);

            c = rowHeadClientes.createCell(2);
            c.setCellValue(context.getString(R.string.coluna_apelido));
            c.setCellStyle(cs);

            c = rowHeadClientes.createCell(3);
            c.setCellValue(context.getString(R.string.coluna_identificacao));
            c.setCellStyle(cs);

            c = rowHeadClientes.createCell(4);
            c.setCellValue(context.getString(R.string.coluna_sexo));
            c.setCellStyle(cs);

            c = rowHeadClientes.createCell(5);
            c.setCellValue(context.getString(R.string.coluna_aniversario));
            c.setCellStyle(cs);

            c = rowHeadClientes.createCell(6);
            c.setCellValue(context.getString(R.string.coluna_fone_movel));
            c.setCellStyle(cs);

            c = rowHeadClientes.createCell(7);
            c.setCellValue(context.getString(R.string.coluna_fone_fixo));
            c.setCellStyle(cs);

            c = rowHeadClientes.createCell(8);
            c.setCellValue(context.getString(R.string.coluna_email));
            c.setCellStyle(cs);

            c = rowHeadClientes.createCell(9);
            c.setCellValue(context.getString(R.string.coluna_ramo_atividade));
            c.setCellStyle(cs);

            c = rowHeadClientes.createCell(10);
            c.setCellValue(context.getString(R.string.coluna_endereco));
            c.setCellStyle(cs);

            c = rowHeadClientes.createCell(11);
            c.setCellValue(context.getString(R.string.coluna_complemento));
            c.setCellStyle(cs);

            c = rowHeadClientes.createCell(12);
            c.setCellValue(context.getString(R.string.coluna_bairro));
            c.setCellStyle(cs);

            c = rowHeadClientes.createCell(13);
            c.setCellValue(context.getString(R.string.coluna_municipio));
            c.setCellStyle(cs);

            c = rowHeadClientes.createCell(14);
            c.setCellValue(context.getString(R.string.coluna_estado));
            c.setCellStyle(cs);

            c = rowHeadClientes.createCell(15);
            c.setCellValue(context.getString(R.string.coluna_cep));
            c.setCellStyle(cs);

            c = rowHeadClientes.createCell(16);
            c.setCellValue(context.getString(R.string.coluna_ponto_referencia));
            c.setCellStyle(cs);

            c = rowHeadClientes.createCell(17);
            c.setCellValue(context.getString(R.string.coluna_outras_informacoes));
            c.setCellStyle(cs);
            
            c = rowHeadClientes.createCell(18);
            c.setCellValue(context.getString(R.string.coluna_qtd_pedidos));
            c.setCellStyle(cs);
            
            c = rowHeadClientes.createCell(19);
            c.setCellValue(context.getString(R.string.coluna_qtd_produtos));
            c.setCellStyle(cs);
            
            c = rowHeadClientes.createCell(20);
            c.setCellValue(context.getString(R.string.coluna_valor_total));
            c.setCellStyle(cs);
            
            c = rowHeadClientes.createCell(21);
            c.setCellValue(context.getString(R.string.coluna_status));
            c.setCellStyle(cs);

            //Setando os valores de cada linha, de cada coluna
            int percentual;
            // Sheets are filled in a fixed order: clients, products, categories and branches,
            // then, for export only, orders, items, installments and users. contador keeps growing
            // across all of them, so the bar moves steadily through the whole workbook.
            for (int i = 0; i < listaClientes.size(); i++) {
                // Row 0 holds the header, so record i goes to row i + 1. Each sheet below follows
                // the same offset.
                Row rowClientes = sheetClientes.createRow(i + 1);
                Cliente cliente = listaClientes.get(i);

                c = rowClientes.createCell(0);
                c.setCellValue(cliente.id);

                c = rowClientes.createCell(1);
                c.setCellValue(cliente.nome);

                c = rowClientes.createCell(2);
                c.setCellValue(cliente.apelido);

                c = rowClientes.createCell(3);
                c.setCellValue(cliente.identificacao);

                c = rowClientes.createCell(4);
                c.setCellValue(cliente.sexo);

                c = rowClientes.createCell(5);
                c.setCellValue(cliente.aniversario);

                c = rowClientes.createCell(6);
                c.setCellValue(cliente.foneMovel);

                c = rowClientes.createCell(7);
                c.setCellValue(cliente.foneFixo);

                c = rowClientes.createCell(8);
                c.setCellValue(cliente.email);

                c = rowClientes.createCell(9);
                c.setCellValue(cliente.ramoAtividade);

                c = rowClientes.createCell(10);
                c.setCellValue(cliente.endereco);

                c = rowClientes.createCell(11);
                c.setCellValue(cliente.complemento);

                c = rowClientes.createCell(12);
                c.setCellValue(cliente.bairro);

                c = rowClientes.createCell(13);
                c.setCellValue(cliente.municipio);

                c = rowClientes.createCell(14);
                c.setCellValue(cliente.estado);

                c = rowClientes.createCell(15);
                c.setCellValue(cliente.cep);

                c = rowClientes.createCell(16);
                c.setCellValue(cliente.pontoReferencia);

                c = rowClientes.createCell(17);
                c.setCellValue(cliente.outrasInformacoes);
                
                c = rowClientes.createCell(18);
                c.setCellValue(cliente.qtdPedidos);
                
                c = rowClientes.createCell(19);
                c.setCellValue(cliente.qtdProdutos);
                
                c = rowClientes.createCell(20);
                c.setCellValue(cliente.valorTotalCompras);
                
                c = rowClientes.createCell(21);
                c.setCellValue(cliente.status);
                
                contador++;
                // Integer percentage of records done. contador starts at 1, so the first record
                // already counts as 2 of total. For example, with total = 50, the first client
                // gives 2*100/50 = 4.
                percentual = contador*100/total;
				// The progress bar lives in a different static screen field depending on screen
				// size and on whether this is the import file. Whichever field is picked must
				// already hold a progress bar, or this line throws.
				if (!Utilidades.getTamanhoTela(context).equals("Tela Extra Larga")) {
					if (!fileName.equals(String.valueOf(context.getString(R.string.arquivo_para_importar))+".xls")) {
						RelatoriosExportarToExcel.progressbar.setProgress(percentual);
					}else {
						RelatoriosImportarByExcel.progressbar.setProgress(percentual);
					}
				}else {
					if (!fileName.equals(String.valueOf(context.getString(R.string.arquivo_para_importar))+".xls")) {
						FragmentRelExportarToExcel.progressbar.setProgress(percentual);
						Log.i("CaixaRapidoPRO", "Exportação!");
					}else {
						FragmentRelImportarByExcel.progressbar.setProgress(percentual);
						Log.i("CaixaRapidoPRO", "Importação!");
					}
				}
                Log.i("CaixaRapidoPRO", "Clientes: Exportação em "+percentual+"%");
            }

            //Criando as colunas do Cabecalho da Tabela de Produtos
            c = rowHeadProdutos.createCell(0);
            c.setCellValue("ID");
            c.setCellStyle(cs);
           
            c = rowHeadProdutos.createCell(1);
            c.setCellValue(context.getString(R.string.coluna_nome));
            c.setCellStyle(cs);

            c = rowHeadProdutos.createCell(2);
            c.setCellValue(context.getString(R.string.coluna_codigo_numerico));
            c.setCellStyle(cs);

            c = rowHeadProdutos.createCell(3);
            c.setCellValue(context.getString(R.string.coluna_fabricante));
            c.setCellStyle(cs);

            c = rowHeadProdutos.createCell(4);
            c.setCellValue(context.getString(R.string.coluna_tipo));
            c.setCellStyle(cs);

            c = rowHeadProdutos.createCell(5);
            c.setCellValue(context.getString(R.string.coluna_categoria));
            c.setCellStyle(cs);

            c = rowHeadProdutos.createCell(6);
            c.setCellValue(context.getString(R.string.coluna_local));
            c.setCellStyle(cs);

            c = rowHeadProdutos.createCell(7);
            c.setCellValue(context.getString(R.string.coluna_preco_lucro));
            c.setCellStyle(cs);

            c = rowHeadProdutos.createCell(8);
            c.setCellValue(context.getString(R.string.coluna_preco_lucro_percent));
            c.setCellStyle(cs);

            c = rowHeadProdutos.createCell(9);
            c.setCellValue(context.getString(R.string.coluna_preco_custo));
            c.setCellStyle(cs);

            c = rowHeadProdutos.createCell(10);
            c.setCellValue(context.getString(R.string.coluna_desconto_percentual));
            c.setCellStyle(cs);
            
            c = rowHeadProdutos.createCell(11);
            c.setCellValue(context.getString(R.string.coluna_preco_final));
            c.setCellStyle(cs);
            
            c = rowHeadProdutos.createCell(12);
            c.setCellValue(context.getString(R.string.coluna_lucro_com_desconto));
            c.setCellStyle(cs);
            
            c = rowHeadProdutos.createCell(13);
            c.setCellValue(context.getString(R.string.coluna_lucro_sem_desconto));
            c.setCellStyle(cs);
            
            c = rowHeadProdutos.createCell(14);
            c.setCellValue(context.getString(R.string.coluna_estoque));
            c.setCellStyle(cs);
            
            c = rowHeadProdutos.createCell(15);
            c.setCellValue(context.getString(R.string.coluna_estoque_baixo));
            c.setCellStyle(cs);
            
            c = rowHeadProdutos.createCell(16);
            c.setCellValue(context.getString(R.string.coluna_outras_informacoes));
            c.setCellStyle(cs);

            //Setando os valores de cada linha, de cada coluna
            for (int i = 0; i < listaProdutos.size(); i++) {
                Row rowProdutos = sheetProdutos.createRow(i + 1);
                Produto produto = listaProdutos.get(i);
                               
                c = rowProdutos.createCell(0);
                c.setCellValue(produto.id);

                c = rowProdutos.createCell(1);
                c.setCellValue(produto.nome);

                c = rowProdutos.createCell(2);
                c.setCellValue(produto.codigoNumerico);

                c = rowProdutos.createCell(3);
                c.setCellValue(produto.fabricante);

                c = rowProdutos.createCell(4);
                c.setCellValue(produto.tipo);

                c = rowProdutos.createCell(5);
                c.setCellValue(produto.categoria);

                c = rowProdutos.createCell(6);
                c.setCellValue(produto.local);

                c = rowProdutos.createCell(7);
                c.setCellValue(produto.preco);

                c = rowProdutos.createCell(8);
                c.setCellValue(produto.percentLucro);
                
                c = rowProdutos.createCell(9);
                c.setCellValue(produto.precoCusto);
                
                c = rowProdutos.createCell(10);
                c.setCellValue(produto.desconto);

                c = rowProdutos.createCell(11);
                c.setCellValue(produto.precoFinal);

                c = rowProdutos.createCell(12);
                c.setCellValue(produto.lucroComDesconto);

                c = rowProdutos.createCell(13);
                c.setCellValue(produto.lucroSemDesconto);
                
                c = rowProdutos.createCell(14);
                c.setCellValue(produto.estoque);
                
                c = rowProdutos.createCell(15);
                c.setCellValue(produto.estoqueBaixo);
                
                c = rowProdutos.createCell(16);
                c.setCellValue(produto.outrasInformacoes);

                contador++;
                percentual = contador*100/total;
				if (!Utilidades.getTamanhoTela(context).equals("Tela Extra Larga")) {
					if (!fileName.equals(String.valueOf(context.getString(R.string.arquivo_para_importar))+".xls")) {
						RelatoriosExportarToExcel.progressbar.setProgress(percentual);
					}else {
						RelatoriosImportarByExcel.progressbar.setProgress(percentual);
					}
				}else {
					if (!fileName.equals(String.valueOf(context.getString(R.string.arquivo_para_importar))+".xls")) {
						FragmentRelExportarToExcel.progressbar.setProgress(percentual);
						Log.i("CaixaRapidoPRO", "Exportação!");
					}else {
						FragmentRelImportarByExcel.progressbar.setProgress(percentual);
						Log.i("CaixaRapidoPRO", "Importação!");
					}
				}
				Log.i("CaixaRapidoPRO", "Produtos: Exportação em "+percentual+"%");
            }
            
          //Criando as colunas do Cabecalho da Tabela de Categorias
            c = rowHeadCategoria.createCell(0);
            c.setCellValue("ID");
            c.setCellStyle(cs);
           
            c = rowHeadCategoria.createCell(1);
            c.setCellValue(context.getString(R.string.coluna_nome));
            c.setCellStyle(cs);

            //Setando os valores de cada linha, de cada coluna
            for (int i = 0; i < listaCategorias.size(); i++) {
                Row rowCategoria = sheetCategoria.createRow(i + 1);
                Categoria categoria = listaCategorias.get(i);

                c = rowCategoria.createCell(0);
                c.setCellValue(categoria.id);

                c = rowCategoria.createCell(1);
                c.setCellValue(categoria.nome);
                
                contador++;
                percentual = contador*100/total;
				if (!Utilidades.getTamanhoTela(context).equals("Tela Extra Larga")) {
					if (!fileName.equals(String.valueOf(context.getString(R.string.arquivo_para_importar))+".xls")) {
						RelatoriosExportarToExcel.progressbar.setProgress(percentual);
					}else {
						RelatoriosImportarByExcel.progressbar.setProgress(percentual);
					}
				}else {
					if (!fileName.equals(String.valueOf(context.getString(R.string.arquivo_para_importar))+".xls")) {
						FragmentRelExportarToExcel.progressbar.setProgress(percentual);
						Log.i("CaixaRapidoPRO", "Exportação!");
					}else {
						FragmentRelImportarByExcel.progressbar.setProgress(percentual);
						Log.i("CaixaRapidoPRO", "Importação!");
					}
				}
                Log.i("CaixaRapidoPRO", "Categoria: Exportação em "+percentual+"%");
            }
            
          //Criando as colunas do Cabecalho da Tabela de Ramos de Atividade
            c = rowHeadRamo.createCell(0);
            c.setCellValue("ID");
            c.setCellStyle(cs);
           
            c = rowHeadRamo.createCell(1);
            c.setCellValue(context.getString(R.string.coluna_nome));
            c.setCellStyle(cs);

            //Setando os valores de cada linha, de cada coluna
            for (int i = 0; i < listaRamosAtividade.size(); i++) {
                Row rowRamo = sheetRamo.createRow(i + 1);
                RamoAtividade ramo = listaRamosAtividade.get(i);

                c = rowRamo.createCell(0);
                c.setCellValue(ramo.id);

                c = rowRamo.createCell(1);
                c.setCellValue(ramo.nome);
                
                contador++;
                percentual = contador*100/total;
				if (!Utilidades.getTamanhoTela(context).equals("Tela Extra Larga")) {
					if (!fileName.equals(String.valueOf(context.getString(R.string.arquivo_para_importar))+".xls")) {
						RelatoriosExportarToExcel.progressbar.setProgress(percentual);
					}else {
						RelatoriosImportarByExcel.progressbar.setProgress(percentual);
					}
				}else {
					if (!fileName.equals(String.valueOf(context.getString(R.string.arquivo_para_importar))+".xls")) {
						FragmentRelExportarToExcel.progressbar.setProgress(percentual);
						Log.i("CaixaRapidoPRO", "Exportação!");
					}else {
						FragmentRelImportarByExcel.progressbar.setProgress(percentual);
						Log.i("CaixaRapidoPRO", "Importação!");
					}
				}
                Log.i("CaixaRapidoPRO", "Ramos de Atividade: Exportação em "+percentual+"%");
            }
        
            // Must stay in step with the file-name test above. These header rows are null for the
            // import file, so writing them without that branch would throw NullPointerException.
            if (!fileName.equals(String.valueOf(context.getString(R.string.arquivo_para_importar))+".xls")) {
            //Criando as colunas do Cabecalho da Tabela de Pedidos
            c = rowHeadPedidos.createCell(0);
            c.setCellValue("ID");
            c.setCellStyle(cs);
           
            c = rowHeadPedidos.createCell(1);
            c.setCellValue(context.getString(R.string.coluna_data));
            c.setCellStyle(cs);
            
            c = rowHeadPedidos.createCell(2);
            c.setCellValue(context.getString(R.string.coluna_hora));
            c.setCellStyle(cs);
            
            c = rowHeadPedidos.createCell(3);
            c.setCellValue(context.getString(R.string.coluna_id_cliente));
            c.setCellStyle(cs);

            c = rowHeadPedidos.createCell(4);
            c.setCellValue(context.getString(R.string.coluna_id_usuario));
            c.setCellStyle(cs);

            c = rowHeadPedidos.createCell(5);
            c.setCellValue(context.getString(R.string.coluna_status));
            c.setCellStyle(cs);

            c = rowHeadPedidos.createCell(6);
            c.setCellValue(context.getString(R.string.coluna_forma_pagamento));
            c.setCellStyle(cs);

            c = rowHeadPedidos.createCell(7);
            c.setCellValue(context.getString(R.string.coluna_tipo_pagamento));
            c.setCellStyle(cs);
            
            c = rowHeadPedidos.createCell(8);
            c.setCellValue(context.getString(R.string.coluna_total_itens));
            c.setCellStyle(cs);
            
            c = rowHeadPedidos.createCell(9);
            c.setCellValue(context.getString(R.string.coluna_valor_total));
            c.setCellStyle(cs);
            
            c = rowHeadPedidos.createCell(10);
            c.setCellValue(context.getString(R.string.coluna_desconto_real));
            c.setCellStyle(cs);
            
            c = rowHeadPedidos.createCell(11);
            c.setCellValue(context.getString(R.string.coluna_desconto_percentual));
            c.setCellStyle(cs);
            
            c = rowHeadPedidos.createCell(12);
            c.setCellValue(context.getString(R.string.coluna_juros_real));
            c.setCellStyle(cs);
            
            c = rowHeadPedidos.createCell(13);
            c.setCellValue(context.getString(R.string.coluna_juros_percentual));
            c.setCellStyle(cs);

            c = rowHeadPedidos.createCell(14);
            c.setCellValue(context.getString(R.string.coluna_valor_pago));
            c.setCellStyle(cs);
            
            c = rowHeadPedidos.createCell(15);
            c.setCellValue(context.getString(R.string.coluna_troco));
            c.setCellStyle(cs);
            
            c = rowHeadPedidos.createCell(16);
            c.setCellValue(context.getString(R.string.coluna_motivo_cancelamento));
            c.setCellStyle(cs);
            
            c = rowHeadPedidos.createCell(17);
            c.setCellValue(context.getString(R.string.coluna_valor_entrada));
            c.setCellStyle(cs);
            
            c = rowHeadPedidos.createCell(18);
            c.setCellValue(context.getString(R.string.coluna_qtd_parcelas));
            c.setCellStyle(cs);
            
            c = rowHeadPedidos.createCell(19);
            c.setCellValue(context.getString(R.string.coluna_valor_parcelas));
            c.setCellStyle(cs);
            
            c = rowHeadPedidos.createCell(20);
            c.setCellValue(context.getString(R.string.coluna_observacao));
            c.setCellStyle(cs);
            
            //Setando os valores de cada linha, de cada coluna
            for (int i = 0; i < listaPedidos.size(); i++) {
                Row rowPedidos = sheetPedidos.createRow(i + 1);
                Pedido pedido = listaPedidos.get(i);

                c = rowPedidos.createCell(0);
                c.setCellValue(pedido.id);

                c = rowPedidos.createCell(1);
                c.setCellValue(pedido.data);

                c = rowPedidos.createCell(2);
                c.setCellValue(pedido.hora);

                c = rowPedidos.createCell(3);
                c.setCellValue(pedido.idCliente);

                c = rowPedidos.createCell(4);
                c.setCellValue(pedido.idUsuario);

                c = rowPedidos.createCell(5);
                c.setCellValue(pedido.status);

                c = rowPedidos.createCell(6);
                c.setCellValue(pedido.formaPagamento);

                c = rowPedidos.createCell(7);
                c.setCellValue(pedido.tipoPagamento);
                
                c = rowPedidos.createCell(8);
                c.setCellValue(pedido.totalItens);
                
                c = rowPedidos.createCell(9);
                c.setCellValue(pedido.valorTotal);
                
                c = rowPedidos.createCell(10);
                c.setCellValue(pedido.descontoValor);
                
                c = rowPedidos.createCell(11);
                c.setCellValue(pedido.descontoPercentual);
                
                c = rowPedidos.createCell(12);
                c.setCellValue(pedido.jurosValor);
                
                c = rowPedidos.createCell(13);
                c.setCellValue(pedido.jurosPercentual);
                
                c = rowPedidos.createCell(14);
                c.setCellValue(pedido.valorPago);
                
                c = rowPedidos.createCell(15);
                c.setCellValue(pedido.troco);
                
                c = rowPedidos.createCell(16);
                c.setCellValue(pedido.motivoCancelamento);
                
                c = rowPedidos.createCell(17);
                c.setCellValue(pedido.valorEntrada);
                
                c = rowPedidos.createCell(18);
                c.setCellValue(pedido.qtdParcelas);
                
                c = rowPedidos.createCell(19);
                c.setCellValue(pedido.valorParcelas);
                
                c = rowPedidos.createCell(20);
                c.setCellValue(pedido.observacao);

                contador++;
                percentual = contador*100/total;
				// This branch runs only for export, so there is no import choice here. It picks
				// between the activity's progress bar and the fragment's by screen size alone.
				if (!Utilidades.getTamanhoTela(context).equals("Tela Extra Larga")) {
					RelatoriosExportarToExcel.progressbar.setProgress(percentual);
				}else {
					FragmentRelExportarToExcel.progressbar.setProgress(percentual);
					Log.i("CaixaRapidoPRO", "Exportação!");
				}
				Log.i("CaixaRapidoPRO", "Pedidos: Exportação em "+percentual+"%");
            }
            
            //Criando as colunas do Cabecalho da Tabela de Itens do Pedido
            c = rowHeadItensPedido.createCell(0);
            c.setCellValue("ID");
            c.setCellStyle(cs);
           
            c = rowHeadItensPedido.createCell(1);
            c.setCellValue(context.getString(R.string.coluna_id_pedido));
            c.setCellStyle(cs);
            
            c = rowHeadItensPedido.createCell(2);
            c.setCellValue(context.getString(R.string.coluna_id_cliente));
            c.setCellStyle(cs);

            c = rowHeadItensPedido.createCell(3);
            c.setCellValue(context.getString(R.string.coluna_id_usuario));
            c.setCellStyle(cs);

            c = rowHeadItensPedido.createCell(4);
            c.setCellValue(context.getString(R.string.coluna_id_produto));
            c.setCellStyle(cs);

            c = rowHeadItensPedido.createCell(5);
            c.setCellValue(context.getString(R.string.coluna_nome));
            c.setCellStyle(cs);

            c = rowHeadItensPedido.createCell(6);
            c.setCellValue(context.getString(R.string.coluna_valor_unidade));
            c.setCellStyle(cs);

            c = rowHeadItensPedido.createCell(7);
            c.setCellValue(context.getString(R.string.coluna_qtd_itens));
            c.setCellStyle(cs);

            c = rowHeadItensPedido.createCell(8);
            c.setCellValue(context.getString(R.string.coluna_valor_total));
            c.setCellStyle(cs);
            
            c = rowHeadItensPedido.createCell(9);
            c.setCellValue(context.getString(R.string.coluna_status));
            c.setCellStyle(cs);
            
            c = rowHeadItensPedido.createCell(10);
            c.setCellValue(context.getString(R.string.coluna_motivo_cancelamento));
            c.setCellStyle(cs);
            
            //Setando os valores de cada linha, de cada coluna
            for (int i = 0; i < listaItensPedidos.size(); i++) {
                Row rowItensPedido = sheetItensPedido.createRow(i + 1);
                ItemPedido itemPedido = listaItensPedidos.get(i);

                c = rowItensPedido.createCell(0);
                c.setCellValue(itemPedido.id);

                c = rowItensPedido.createCell(1);
                c.setCellValue(itemPedido.idPedido);

                c = rowItensPedido.createCell(2);
                c.setCellValue(itemPedido.idCliente);

                c = rowItensPedido.createCell(3);
                c.setCellValue(itemPedido.idUsuario);

                c = rowItensPedido.createCell(4);
                c.setCellValue(itemPedido.idProduto);

                c = rowItensPedido.createCell(5);
                
                // The item's product name is looked up by id, which costs two queries per item. A
                // new, empty Produto is used when nothing matches, so prod is never null here.
                // When no product matches, the cell gets whatever nome a default Produto holds.
                Produto prod = new Produto();
                if (listarTodosProdutos(String.valueOf(itemPedido.idProduto), null, null, null, null, null).size() > 0) {
                	prod = listarTodosProdutos(String.valueOf(itemPedido.idProduto), null, null, null, null, null).get(0);
                }
                if (prod != null) {
                	c.setCellValue(prod.nome);
                }else {
                	c.setCellValue("");
                }
                
                c = rowItensPedido.createCell(6);
                c.setCellValue(itemPedido.valorUnitario);
                
                c = rowItensPedido.createCell(7);
                c.setCellValue(itemPedido.qtd);
             
                c = rowItensPedido.createCell(8);
                c.setCellValue(itemPedido.valorTotal);
                
                c = rowItensPedido.createCell(9);
                c.setCellValue(itemPedido.status);
                
                c = rowItensPedido.createCell(10);
                c.setCellValue(itemPedido.motivoCancelamento);


                contador++;
                percentual = contador*100/total;
				if (!Utilidades.getTamanhoTela(context).equals("Tela Extra Larga")) {
					RelatoriosExportarToExcel.progressbar.setProgress(percentual);
				}else {
					FragmentRelExportarToExcel.progressbar.setProgress(percentual);
					Log.i("CaixaRapidoPRO", "Exportação!");
				}
				Log.i("CaixaRapidoPRO", "Itens dos Pedidos: Exportação em "+percentual+"%");
            }
            
            //Criando as colunas do Cabecalho da Tabela de Parcelas
            c = rowHeadParcela.createCell(0);
            c.setCellValue("ID");
            c.setCellStyle(cs);
           
            c = rowHeadParcela.createCell(1);
            c.setCellValue(context.getString(R.string.coluna_id_cliente));
            c.setCellStyle(cs);
            
            c = rowHeadParcela.createCell(2);
            c.setCellValue(context.getString(R.string.coluna_id_pedido));
            c.setCellStyle(cs);
            
            c = rowHeadParcela.createCell(3);
            c.setCellValue(context.getString(R.string.coluna_id_usuario));
            c.setCellStyle(cs);

            c = rowHeadParcela.createCell(4);
            c.setCellValue(context.getString(R.string.coluna_data_compra));
            c.setCellStyle(cs);

            c = rowHeadParcela.createCell(5);
            c.setCellValue(context.getString(R.string.coluna_parcela));
            c.setCellStyle(cs);

            c = rowHeadParcela.createCell(6);
            c.setCellValue(context.getString(R.string.coluna_total_parcelas));
            c.setCellStyle(cs);

            c = rowHeadParcela.createCell(7);
            c.setCellValue(context.getString(R.string.coluna_valor_parcela));
            c.setCellStyle(cs);

            c = rowHeadParcela.createCell(8);
            c.setCellValue(context.getString(R.string.coluna_vencimento));
            c.setCellStyle(cs);
            
            c = rowHeadParcela.createCell(9);
            c.setCellValue(context.getString(R.string.coluna_status));
            c.setCellStyle(cs);
            
            //Setando os valores de cada linha, de cada coluna
            for (int i = 0; i < listaParcelas.size(); i++) {
                Row rowParcelas = sheetParcela.createRow(i + 1);
                Parcela parcela = listaParcelas.get(i);

                c = rowParcelas.createCell(0);
                c.setCellValue(parcela.id);

                c = rowParcelas.createCell(1);
                c.setCellValue(parcela.idCliente);

                c = rowParcelas.createCell(2);
                c.setCellValue(parcela.idPedido);

                c = rowParcelas.createCell(3);
                c.setCellValue(parcela.idUsuario);

                c = rowParcelas.createCell(4);
                c.setCellValue(parcela.dataCompra);

                c = rowParcelas.createCell(5);
                c.setCellValue(parcela.parcela);

                c = rowParcelas.createCell(6);
                c.setCellValue(parcela.totalParcelas);
                
                c = rowParcelas.createCell(7);
                c.setCellValue(parcela.valorParcela);
                
                c = rowParcelas.createCell(8);
                c.setCellValue(parcela.vencimento);
                
                c = rowParcelas.createCell(9);
                c.setCellValue(parcela.status);


                contador++;
                percentual = contador*100/total;
				if (!Utilidades.getTamanhoTela(context).equals("Tela Extra Larga")) {
					RelatoriosExportarToExcel.progressbar.setProgress(percentual);
				}else {
					FragmentRelExportarToExcel.progressbar.setProgress(percentual);
					Log.i("CaixaRapidoPRO", "Exportação!");
				}
				Log.i("CaixaRapidoPRO", "Parcelamentos: Exportação em "+percentual+"%");
            }
            
          //Criando as colunas do Cabecalho da Tabela de Usuarios
            c = rowHeadUsuario.createCell(0);
            c.setCellValue("ID");
            c.setCellStyle(cs);
           
            c = rowHeadUsuario.createCell(1);
            c.setCellValue(context.getString(R.string.coluna_nome));
            c.setCellStyle(cs);
            
            c = rowHeadUsuario.createCell(2);
            c.setCellValue(context.getString(R.string.coluna_perfil));
            c.setCellStyle(cs);
            
            c = rowHeadUsuario.createCell(3);
            c.setCellValue(context.getString(R.string.coluna_nome_usuario));
            c.setCellStyle(cs);
            
            //Setando os valores de cada linha, de cada coluna
            for (int i = 0; i < listaUsuarios.size(); i++) {
                Row rowUsuario = sheetUsuario.createRow(i + 1);
                Usuario usuario = listaUsuarios.get(i);

                c = rowUsuario.createCell(0);
                c.setCellValue(usuario.id);

                c = rowUsuario.createCell(1);
                c.setCellValue(usuario.nome);

                c = rowUsuario.createCell(2);
                c.setCellValue(usuario.perfil);

                c = rowUsuario.createCell(3);
                c.setCellValue(usuario.nomeUsuario);


                contador++;
                percentual = contador*100/total;
				if (!Utilidades.getTamanhoTela(context).equals("Tela Extra Larga")) {
					RelatoriosExportarToExcel.progressbar.setProgress(percentual);
				}else {
					FragmentRelExportarToExcel.progressbar.setProgress(percentual);
					Log.i("CaixaRapidoPRO", "Exportação!");
				}
				Log.i("CaixaRapidoPRO", "Usuários: Exportação em "+percentual+"%");
            }
            }
        
            // Choose the output folder by API level. Below 19 the file goes to <external
            // storage>/CaixaRapidoPRO/<fileName>, and that folder is never created here, so a
            // missing folder makes FileOutputStream throw and the method returns false. From 19
            // on, the folder sits under the public Downloads directory and is created if absent.
            if (Utilidades.getApiVersaoAndroid() < 19) {
            	Log.i("CaixaRapidoPRO", "Api < 19");
                //Criando um arquivo em uma pasta externa
                File file = new File(Environment.getExternalStorageDirectory() + "/CaixaRapidoPRO/", fileName);
                // Criando o arquivo
                try {
                    // The stream is closed only on the success path. If wb.write throws, the
                    // stream is left open.
                    FileOutputStream os = new FileOutputStream(file);
                    wb.write(os);
                    Log.w("FileUtils", "Writing file" + file);
                    success = true;
                    
                    os.flush();
            	    os.close();
                } catch (IOException e) {
                    Log.w("FileUtils", "Error writing " + file, e);
                } catch (Exception e) {
                    Log.w("FileUtils", "Failed to save file ", e);
                } 
            }else {
            	Log.i("CaixaRapidoPRO", "Have a break, have a KitKat!");
            	//Criando um arquivo em uma pasta externa
                File fileDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()+"/CaixaRapidoPRO/");
                // The result of mkdirs is ignored. If the folder can't be made, the
                // FileOutputStream below fails and this shows up as a logged error with a false
                // result.
                if (!fileDir.exists()) {
                	fileDir.mkdirs();
                }
                File file = new File(fileDir.toString(), fileName);
                //Criando o arquivo
                try {
            	    FileOutputStream os = new FileOutputStream(file);
            	    wb.write(os);
            	    success = true;
            	    os.flush();
            	    os.close();
            	    // Registers the new file with the media scanner so other apps and USB file
            	    // browsers can see it without a rescan. This only runs after a successful
            	    // write.
            	    MediaScannerConnection.scanFile(context, new String[] { file.toString() }, null, null);
            	} catch (IOException e) {
                    Log.w("FileUtils", "Error writing " + file, e);
                } catch (Exception e) {
                    Log.w("FileUtils", "Failed to save file ", e);
                }
            } 
        
        return success;
    }
        

	
	public boolean readExcelFile(Context context)
	{
		int linha      = 0;

		File file;

		// Both checks test the same MEDIA_MOUNTED state, so a read-only mount fails them as well.
		if ((isExternalStorageAvailable()) && (isSDCardWriteable()))
		{
			// Arquivo de importação dentro da pasta CaixaRapidoPRO
			if (Utilidades.getApiVersaoAndroid() < 19)
				file = new File(Environment.getExternalStorageDirectory() + "/CaixaRapidoPRO/", context.getString(R.string.app_pasta) + context.getString(R.string.para_importar) + ".xls");
			else
				file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/CaixaRapidoPRO/", context.getString(R.string.app_pasta) + context.getString(R.string.para_importar) + ".xls");

			try
			{
				FileInputStream myInput = new FileInputStream(file);

				POIFSFileSystem      myFileSystem  = new POIFSFileSystem(myInput);
				HSSFWorkbook         myWorkBook    = new HSSFWorkbook(myFileSystem);
				// Sheet positions are fixed: 0 for clients, 1 for products, 2 for categories and 3
				// for business areas. A workbook with fewer than four sheets fails here, before
				// anything is written.
				HSSFSheet            sheetClientes = myWorkBook.getSheetAt(0);
				Iterator<Row>        rowIter;
				HSSFSheet            sheetProdutos = myWorkBook.getSheetAt(1);
				HSSFSheet            sheetCategorias = myWorkBook.getSheetAt(2);
				HSSFSheet            sheetRamosAtividade = myWorkBook.getSheetAt(3);

				// Each sheet's header row is left out of the total, so progress runs over data
				// rows only. If every sheet holds only a header, the total is 0 and the first
				// division by it throws, which sends the method to the catch and a false result.
				// Blank rows that POI does not count physically also make these counts drift.
				int totalTabelas = (sheetClientes.getPhysicalNumberOfRows() - 1) +
						           (sheetProdutos.getPhysicalNumberOfRows() - 1) +
						           (sheetCategorias.getPhysicalNumberOfRows() - 1) +
						           (sheetRamosAtividade.getPhysicalNumberOfRows() - 1);

				// Importando clientes
				rowIter = sheetClientes.rowIterator();
				// Skips the header row. On a sheet with no rows at all this next() throws, and the
				// import then returns false.
				rowIter.next();
				while (rowIter.hasNext())
				{
					HSSFRow     myRow   = (HSSFRow) rowIter.next();
					Iterator<Cell> cellIter = myRow.cellIterator();
					linha++;
					// Progress is cumulative across all four sheets because linha is never reset.
					// For example, with a total of 40 rows, the 10th row imported overall gives 10
					// * 100 / 40 = 25.
					int percentual = linha * 100 / totalTabelas;
					// The progress bar lives in the fragment on extra-large screens and in the
					// activity otherwise. Whichever static bar is used must already be set before
					// the import runs.
					if (!Utilidades.getTamanhoTela(context).equals("Tela Extra Larga"))
						RelatoriosImportarByExcel.progressbar.setProgress(percentual);
					else
						FragmentRelImportarByExcel.progressbar.setProgress(percentual);
					Log.i("CaixaRapidoPRO", "Percentual: " + percentual + "%");

					Cliente cliente = new Cliente();

					while (cellIter.hasNext())
					{
						HSSFCell myCell = (HSSFCell) cellIter.next();

						// Cells are mapped by column index, so columns missing from a row simply
						// leave the model's default value in place. Reading a string column that
						// holds a number, or the other way round, throws in POI and ends the
						// import.
						if (myCell.getColumnIndex() == 0)
							cliente.id = (long) myCell.getNumericCellValue();
						else if (myCell.getColumnIndex() == 1)
							cliente.nome = myCell.getStringCellValue().toString();
						else if (myCell.getColumnIndex() == 2)
							cliente.apelido = myCell.getStringCellValue().toString();
						else if (myCell.getColumnIndex() == 3)
							cliente.identificacao = myCell.toString();
						else if (myCell.getColumnIndex() == 4)
							cliente.sexo = myCell.getStringCellValue().toString();
						else if (myCell.getColumnIndex() == 5)
						{
							// Turns the cell's text into day/month digits by mapping month
							// abbreviations from several languages to numbers. Each replace works
							// on raw substrings, so the order of the calls matters wherever one
							// abbreviation sits inside another word.
							String temp = String.valueOf(myCell).replace("-", "/").replace("jan", "01").replace("fev", "02").replace("mar", "03").replace("abr", "04").replace("mai", "05").replace("jun", "06").replace("jul", "07").replace("ago", "08").replace("set", "09").replace("out", "10").replace("nov", "11").replace("dez", "12").replace("feb", "02").replace("apr", "04").replace("may", "05").replace("aug", "08").replace("sep", "09").replace("oct", "10").replace("dec", "12").replace("gen", "01").replace("mag", "05").replace("giu", "06").replace("lug", "07").replace("ott", "10").replace("dic", "12").replace("ene", "01");
							
							// A 10-character result such as "25/03/2001" is cut to "25/03", so
							// only day and month are stored. Results of any other length are
							// stored as they are.
							if (temp.length() == 10)
								temp = temp.substring(0, 5);
							
							cliente.aniversario = temp;
						}
						else if (myCell.getColumnIndex() == 6)
							cliente.foneMovel = myCell.getStringCellValue().toString();
						else if (myCell.getColumnIndex() == 7)
							cliente.foneFixo = myCell.getStringCellValue().toString();
						else if (myCell.getColumnIndex() == 8)
							cliente.email = myCell.getStringCellValue().toString();
						else if (myCell.getColumnIndex() == 9)
							cliente.ramoAtividade = myCell.getStringCellValue().toString();
						else if (myCell.getColumnIndex() == 10)
							cliente.endereco = myCell.getStringCellValue().toString();
						else if (myCell.getColumnIndex() == 11)
							cliente.complemento = myCell.getStringCellValue().toString();
						else if (myCell.getColumnIndex() == 12)
							cliente.bairro = myCell.getStringCellValue().toString();
						else if (myCell.getColumnIndex() == 13)
							cliente.municipio = myCell.getStringCellValue().toString();
						else if (myCell.getColumnIndex() == 14)
							cliente.estado = myCell.getStringCellValue().toString();
						else if (myCell.getColumnIndex() == 15)
							cliente.cep = myCell.toString();
						else if (myCell.getColumnIndex() == 16)
							cliente.pontoReferencia = myCell.getStringCellValue().toString();
						else if (myCell.getColumnIndex() == 17)
							cliente.outrasInformacoes = myCell.getStringCellValue().toString();
						else if (myCell.getColumnIndex() == 18)
							cliente.qtdPedidos = (int) myCell.getNumericCellValue();
						else if (myCell.getColumnIndex() == 19)
							cliente.qtdProdutos = (int) myCell.getNumericCellValue();
						else if (myCell.getColumnIndex() == 20)
						{
							// The replace removes the whole string "R$U€¥" only where it appears
							// in one piece, not each symbol on its own. The comma becomes a
							// decimal point, so "12,5" parses as 12.5. Any other text left in the
							// cell makes parseFloat throw, and that aborts the whole import.
							String temp = String.valueOf(myCell.toString().replace("R$U\u20ac\u00a5", "").replace(",", "."));
							Log.i("CaixaRapidoPRO", "valorTotalCompras :: temp = " + temp);
							cliente.valorTotalCompras = Float.parseFloat(temp);
						}
						else if (myCell.getColumnIndex() == 21)
							cliente.status = myCell.getStringCellValue().toString();
					}
					// imei and conta_email are always written as empty strings for imported rows.
					cliente.imei = "";
					cliente.contaEmail = "";
					// Cria registro para salvar as informações
					ContentValues values = new ContentValues();
					values.put("_id", cliente.id);
					values.put("nome", cliente.nome);
					values.put("apelido", cliente.apelido);
					values.put("identificacao", cliente.identificacao);
					values.put("sexo", cliente.sexo);
					values.put("aniversario", cliente.aniversario);
					values.put("fone_movel", cliente.foneMovel);
					values.put("fone_fixo", cliente.foneFixo);
					values.put("email", cliente.email);
					values.put("ramo_atividade", cliente.ramoAtividade);
					values.put("endereco", cliente.endereco);
					values.put("complemento", cliente.complemento);
					values.put("bairro", cliente.bairro);
					values.put("municipio", cliente.municipio);
					values.put("estado", cliente.estado);
					values.put("cep", cliente.cep);
					values.put("ponto_referencia", cliente.pontoReferencia);
					values.put("outras_informacoes", cliente.outrasInformacoes);
					values.put("qtd_pedidos", Integer.valueOf(cliente.qtdPedidos));
					values.put("qtd_produtos", Integer.valueOf(cliente.qtdProdutos));
					values.put("valor_total_compras", Float.valueOf(cliente.valorTotalCompras));
					values.put("status", cliente.status);
					values.put("imei", cliente.imei);
					values.put("conta_email", cliente.contaEmail);

					// The row is an upsert keyed by the spreadsheet id. If no active client has
					// that id, a new row is inserted; otherwise the existing row is updated.
					if (listarTodosClientes(String.valueOf(cliente.id), null, null, null, null, null, context.getString(R.string.ativo)).size() == 0)
					{
						cliente.id = 0;
						// The values still carry the spreadsheet _id, so the insert keeps that id.
						// Setting cliente.id to 0 only changes the object and has no effect on the
						// inserted row.
						bd.insert("clientes", "", values);
					}
					else
						bd.update("clientes", values, "_id=?", new String[] {String.valueOf(cliente.id)});
				}

				// Importando produtos
				rowIter = sheetProdutos.rowIterator();
				rowIter.next();
				while (rowIter.hasNext())
				{
					HSSFRow     myRow   = (HSSFRow) rowIter.next();
					Iterator<Cell> cellIter = myRow.cellIterator();
					linha++;
					int percentual = linha * 100 / totalTabelas;
					if (!Utilidades.getTamanhoTela(context).equals("Tela Extra Larga"))
						RelatoriosImportarByExcel.progressbar.setProgress(percentual);
					else
						FragmentRelImportarByExcel.progressbar.setProgress(percentual);
					Log.i("CaixaRapidoPRO", "Percentual: " + percentual + "%");
					Produto produto = new Produto();
					
					while (cellIter.hasNext())
					{
						HSSFCell myCell = (HSSFCell) cellIter.next();

						if (myCell.getColumnIndex() == 0)
							produto.id = (long) myCell.getNumericCellValue();
						else if (myCell.getColumnIndex() == 1)
							produto.nome = myCell.getStringCellValue().toString();
						else if (myCell.getColumnIndex() == 2)
							produto.codigoNumerico = (long) myCell.getNumericCellValue();
						else if (myCell.getColumnIndex() == 3)
							produto.fabricante = myCell.getStringCellValue().toString();
						else if (myCell.getColumnIndex() == 4)
							produto.tipo = myCell.getStringCellValue().toString();
						else if (myCell.getColumnIndex() == 5)
							produto.categoria = myCell.getStringCellValue().toString();
						else if (myCell.getColumnIndex() == 6)
							produto.local = myCell.getStringCellValue().toString();
						else if (myCell.getColumnIndex() == 7)
						{
							String temp = "";
							// An empty cell maps to "0" so parseFloat does not throw on it. This
							// check and the same one on the price and profit columns below only
							// strip "R$U€", without "¥".
							if (String.valueOf(myCell.toString().replace("R$U\u20ac", "").replace(",", ".")).equals(""))
								temp = "0";
							else
								temp = String.valueOf(myCell.toString().replace("R$U\u20ac", "").replace(",", "."));
							produto.preco = Float.parseFloat(temp);
						}
						else if (myCell.getColumnIndex() == 8)
						{
							String temp = "";
							if (String.valueOf(myCell.toString().replace(",", ".")).equals(""))
								temp = "0";
							else
								temp = String.valueOf(myCell.toString().replace(",", "."));
							produto.percentLucro = Float.parseFloat(temp);
						}
						else if (myCell.getColumnIndex() == 9)
						{
							String temp = "";
							if (String.valueOf(myCell.toString().replace("R$U\u20ac", "").replace(",", ".")).equals(""))
								temp = "0";
							else
								temp = String.valueOf(myCell.toString().replace("R$U\u20ac", "").replace(",", "."));
							produto.precoCusto = Float.parseFloat(temp);
						}
						else if (myCell.getColumnIndex() == 10)
						{
							String temp = "";
							if (String.valueOf(myCell.toString().replace("R$U\u20ac", "").replace(",", ".")).equals(""))
								temp = "0";
							else
								temp = String.valueOf(myCell.toString().replace("R$U\u20ac", "").replace(",", "."));
							produto.desconto = Float.parseFloat(temp);
						}
						else if (myCell.getColumnIndex() == 11)
						{
							String temp = "";
							if (String.valueOf(myCell.toString().replace("R$U\u20ac", "").replace(",", ".")).equals(""))
								temp = "0";
							else
								temp = String.valueOf(myCell.toString().replace("R$U\u20ac", "").replace(",", "."));
							produto.precoFinal = Float.parseFloat(temp);
						}
						else if (myCell.getColumnIndex() == 12)
						{
							String temp = "";
							if (String.valueOf(myCell.toString().replace("R$U\u20ac", "").replace(",", ".")).equals(""))
								temp = "0";
							else
								temp = String.valueOf(myCell.toString().replace("R$U\u20ac", "").replace(",", "."));
							produto.lucroComDesconto = Float.parseFloat(temp);
						}
						else if (myCell.getColumnIndex() == 13)
						{
							String temp = "";
							if (String.valueOf(myCell.toString().replace("R$U\u20ac", "").replace(",", ".")).equals(""))
								temp = "0";
							else
								temp = String.valueOf(myCell.toString().replace("R$U\u20ac", "").replace(",", "."));
							produto.lucroSemDesconto = Float.parseFloat(temp);
						}
						else if (myCell.getColumnIndex() == 14)
							produto.estoque = myCell.getNumericCellValue();
						else if (myCell.getColumnIndex() == 15)
							produto.estoqueBaixo = myCell.getNumericCellValue();
					}
					produto.imei = "";
					produto.contaEmail = "";
					// Cria registro para salvar as informações
					ContentValues values = new ContentValues();
					values.put("nome", produto.nome);
					values.put("codigo_numerico", Long.valueOf(produto.codigoNumerico));
					values.put("fabricante", produto.fabricante);
					values.put("tipo", produto.tipo);
					values.put("categoria", produto.categoria);
					values.put("local", produto.local);
					values.put("preco", Float.valueOf(produto.preco));
					values.put("percent_lucro", Float.valueOf(produto.percentLucro));
					values.put("preco_custo", Float.valueOf(produto.precoCusto));
					values.put("desconto", Float.valueOf(produto.desconto));
					values.put("preco_final", Float.valueOf(produto.precoFinal));
					values.put("lucro_com_desconto", Float.valueOf(produto.lucroComDesconto));
					values.put("lucro_sem_desconto", Float.valueOf(produto.lucroSemDesconto));
					// Stock values are stored as Double, although they are read from the sheet as
					// int.
					values.put("estoque", Double.valueOf(produto.estoque));
					values.put("estoque_baixo", Double.valueOf(produto.estoqueBaixo));
					values.put("imei", produto.imei);
					values.put("conta_email", produto.contaEmail);

					// Product values carry no _id, so an insert gets a new id from the database,
					// while an update overwrites the row that has the spreadsheet id.
					if (listarTodosProdutos(String.valueOf(produto.id), null, null, null, null, null).size() == 0)
					{
						produto.id = 0;
						bd.insert("produtos", "", values);
					}
					else
						bd.update("produtos", values, "_id=?", new String[] {String.valueOf(produto.id)});
				}

				// Importando ramosAtividade
				rowIter = sheetRamosAtividade.rowIterator();
				rowIter.next();
				while (rowIter.hasNext())
				{
					HSSFRow     myRow   = (HSSFRow) rowIter.next();
					Iterator<Cell> cellIter = myRow.cellIterator();
					linha++;
					int percentual = linha * 100 / totalTabelas;
					if (!Utilidades.getTamanhoTela(context).equals("Tela Extra Larga"))
						RelatoriosImportarByExcel.progressbar.setProgress(percentual);
					else
						FragmentRelImportarByExcel.progressbar.setProgress(percentual);
					Log.i("CaixaRapidoPRO", "Percentual: " + percentual + "%");
					RamoAtividade ramoAtividade = new RamoAtividade();
					
					while (cellIter.hasNext())
					{
						HSSFCell myCell = (HSSFCell) cellIter.next();

						if (myCell.getColumnIndex() == 0)
							ramoAtividade.id = (long) myCell.getNumericCellValue();
						else if (myCell.getColumnIndex() == 1)
							ramoAtividade.nome = myCell.getStringCellValue().toString();
					}
					// Imported business areas and categories are always tagged with the local
					// resource string, whatever the sheet contains.
					ramoAtividade.local = context.getString(R.string.local);
					ramoAtividade.imei = "";
					ramoAtividade.contaEmail = "";
					// Cria registro para salvar as informações
					ContentValues values = new ContentValues();
					values.put("nome", ramoAtividade.nome);
					values.put("local", ramoAtividade.local);
					values.put("imei", ramoAtividade.imei);
					values.put("conta_email", ramoAtividade.contaEmail);

					// Business areas are imported before categories, even though categories come
					// earlier in the workbook. Since each sheet is processed independently, this
					// order affects only the progress sequence.
					if (getRamosAtividade(ramoAtividade.id) == null)
					{
						ramoAtividade.id = 0;
						bd.insert("ramos_atividade", "", values);
					}
					else
						bd.update("ramos_atividade", values, "_id=?", new String[] {String.valueOf(ramoAtividade.id)});
				}

				// Importando categorias
				rowIter = sheetCategorias.rowIterator();
				rowIter.next();
				while (rowIter.hasNext())
				{
					HSSFRow     myRow   = (HSSFRow) rowIter.next();
					Iterator<Cell> cellIter = myRow.cellIterator();
					linha++;
					int percentual = linha * 100 / totalTabelas;
					if (!Utilidades.getTamanhoTela(context).equals("Tela Extra Larga"))
						RelatoriosImportarByExcel.progressbar.setProgress(percentual);
					else
						FragmentRelImportarByExcel.progressbar.setProgress(percentual);
					Log.i("CaixaRapidoPRO", "Percentual: " + percentual + "%");

					Categoria categoria = new Categoria();
					
					while (cellIter.hasNext())
					{
						HSSFCell myCell = (HSSFCell) cellIter.next();

						if (myCell.getColumnIndex() == 0)
							categoria.id = (long) myCell.getNumericCellValue();
						else if (myCell.getColumnIndex() == 1)
							categoria.nome = myCell.getStringCellValue().toString();
					}
					categoria.local = context.getString(R.string.local);
					categoria.imei = "";
					categoria.contaEmail = "";
					// Cria registro para salvar as informações
					ContentValues values = new ContentValues();
					values.put("nome", categoria.nome);
					values.put("local", categoria.local);
					values.put("imei", categoria.imei);
					values.put("conta_email", categoria.contaEmail);

					if (getCategoria(categoria.id) == null)
					{
						categoria.id = 0;
						bd.insert("categorias", "", values);
					}
					else
						bd.update("categorias", values, "_id=?", new String[] {String.valueOf(categoria.id)});
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return false;
			}
		}
		else
		{
			Log.w("FileUtils", "Storage not available or read only");
			return false;
		}

		// True means all four sheets were processed without an exception being thrown.
		return true;
	}
	
	/* Checks if external storage is available for read and write */
	public static boolean isSDCardWriteable()
	{
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state))
			return true;
		return false;
	}

	/* Checks if external storage is available to at least read */
	public static boolean isExternalStorageAvailable()
	{
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state))
			return true;
		return false;
	}

	@SuppressLint("SimpleDateFormat")
	public String getData()
	{
		Date            data        = new Date();
		// The pattern "dd/MM/yyyy HH:mm" gives output such as "05/03/2001 14:07", in the device's
		// default locale and time zone.
		SimpleDateFormat formatador = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		String          dataFormatada = formatador.format(data);
		return dataFormatada;
	}


	/*
	 * Builds the printable PDF receipt for an order and checks whether an e-mail address
	 * belongs to an account on the device.
	 */
	// Must be assigned by the caller before any method is used. The PDF builder and the account
	// check read all strings and services through it, not through this activity.
	//PDFCreator
		public String criarPDF(String dataEmissao, String horaEmissao, Pedido pedido, String titulo){

			final Document doc = new Document(PageSize.A4);

			//Variáveis
			Cliente cliente = listarTodosClientes(String.valueOf(pedido.idCliente), null, null, null, null, null, null).get(0);
			//Nome do PDF
			String path = "";
			String nomeCliente = "";
			// The name is cut to its first 15 characters to keep the file name short. For example,
			// "Maria Aparecida Souza" becomes "Maria Aparecida". If no client is found, the name
			// part stays empty and the file name starts with "_".
			if (cliente != null) {
				if (cliente.nome.length() > 15) {
					nomeCliente = cliente.nome.substring(0, 15);
				}else {
					nomeCliente = cliente.nome;
				}
			}

			// Slashes in the date become hyphens and colons in the time are dropped, because both
			// are path separators or unsafe in file names. For example, a time of "14:30" becomes
			// "1430". The order id at the end keeps receipts of the same client and minute apart.
			String nomeArquivo = nomeCliente + "_" + titulo + "_" + dataEmissao.replace("/", "-")+ "_" +
					horaEmissao.replace(":", "")+ "_" + pedido.id +  ".pdf";

			try {

				File pasta;
				File arquivo;

				//SDCard DIR
				if (Utilidades.getApiVersaoAndroid() < 19) {

					path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
							+ context.getString(R.string.app_pasta) + "/" + titulo;
					pasta = new File(path);
					if (!pasta.exists()) {
						pasta.mkdirs();
					}

					arquivo = new File(pasta, nomeArquivo);//criar o arquivo em memória

				}else {//KitKat (Media Scanner)

					Log.i("CaixaRapidoPRO", "Have a break, have a KitKat!");

					//Diretório com acesso público (Media Scanner)
					File fileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
					pasta = new File(fileDir.toString() + "/CaixaRapidoPRO/" + titulo);

					// The result of mkdirs is kept but not checked. If the folder cannot be
					// created, opening the output stream below throws IOException, which is only
					// logged.
					boolean isDirectoryCreated = pasta.exists();

					if(!isDirectoryCreated) {
						isDirectoryCreated = pasta.mkdirs();
					}

					path = pasta.getAbsolutePath();
					arquivo = new File(pasta.toString(), nomeArquivo);

					try {

						// Asks the media scanner to index the file path so it becomes visible to
						// other apps. Any failure here is only logged and does not stop the PDF
						// from being written.
						MediaScannerConnection.scanFile(
								context,
								new String[]{arquivo.toString()},
								null,
								null);

					} catch (Exception e) {
						Log.w("FileUtils", "Failed to save file ", e);
					}

				}

				Log.d("CaixaRapidoPRO", "PDF criado na Pasta: " + path);
				Log.i("CaixaRapidoPRO", "Caminho completo do PDF: " + path + nomeArquivo);

				// The writer must be bound to the document before doc.open(). Otherwise nothing is
				// written to this stream.
				FileOutputStream fOut = new FileOutputStream(arquivo);//gravar o arquivo

				PdfWriter.getInstance(doc, fOut);

				//Abrir o documento PDF
				doc.open();

				//Formatação da fonte - (família, tamanho, negrito/normal)
				Font fontTitulo = new Font(Font.COURIER, 36, Font.BOLD, Color.BLACK);
				Font fontNormal = new Font(Font.COURIER, 10, Font.NORMAL, Color.BLACK);
				Font fontNegrito = new Font(Font.COURIER, 12, Font.BOLD, Color.BLACK);
				Font fontPequena = new Font(Font.COURIER, 8, Font.NORMAL, Color.BLACK);
				Font fontPequenaNegrito = new Font(Font.COURIER, 8, Font.BOLD, Color.BLACK);

				//Criar o paragrafo e setar o tipo de fonte
				Paragraph p1 = new Paragraph(titulo +" "+ pedido.id);
				p1.setAlignment(Paragraph.ALIGN_CENTER);
				p1.setFont(fontTitulo);

				//Criacao das celulas da Empresa
				PdfPTable table = new PdfPTable(new float[] {50, 50});//totalizando 100
				table.getDefaultCell().setBorderColor(Color.WHITE);
				table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
				table.setHorizontalAlignment(Element.ALIGN_LEFT);
				// A4 is 595 points wide. Subtracting 72 gives 523, which matches the document's
				// default margins of 36 points on each side. Every table uses the same width so
				// their edges line up.
				table.setTotalWidth(doc.getPageSize().getWidth() - 72);
				table.setLockedWidth(true);
				table.setSpacingAfter(10f);
				table.setSpacingBefore(20f);

				Empresa empresa = getEmpresa();
				//Criar cabeçalhos - Data Emissão
				PdfPCell c1 = new PdfPCell(new Phrase(context.getString(R.string.lbl_recibo_data_emissao) +" "+
						getData() +" "+ context.getString(R.string.lbl_recibo_hora) +" "+ horaEmissao, fontPequena));
				c1.setBorderColor(Color.WHITE);
				//Criar cabeçalhos - Data Compra
				PdfPCell c2 = new PdfPCell(new Phrase(context.getString(R.string.lbl_recibo_data_compra) +" "+
						pedido.data +" "+ context.getString(R.string.lbl_recibo_hora) +" "+ pedido.hora, fontPequena));
				c2.setBorderColor(Color.WHITE);
				//Criar cabeçalhos - Nome Empresa
				PdfPCell c3 = new PdfPCell(new Phrase(empresa.nomeFantasia, fontPequena));
				c3.setBorderColor(Color.WHITE);
				//Criar cabeçalhos - CNPJ
				PdfPCell c4 = new PdfPCell(new Phrase(context.getString(R.string.lbl_recibo_cnpj) +" "+ empresa.cnpj, fontPequena));
				c4.setBorderColor(Color.WHITE);
				//Criar cabeçalhos - Endereço Empresa
				PdfPCell c5 = new PdfPCell(new Phrase(empresa.endereco +", "+ empresa.complemento, fontPequena));
				c5.setBorderColor(Color.WHITE);
				//Criar cabeçalhos - Endereço Empresa (cont.)
				PdfPCell c6 = new PdfPCell(new Phrase(empresa.bairro +", "+ empresa.municipio +", "+ empresa.estado +", "+ empresa.cep, fontPequena));
				c6.setBorderColor(Color.WHITE);
				//Criar cabeçalhos - Telefones Empresa
				PdfPCell c7 = new PdfPCell(new Phrase(empresa.fone1 +" - "+ empresa.fone2, fontPequena));
				c7.setBorderColor(Color.WHITE);
				//Criar cabeçalhos - Email Empresa
				PdfPCell c8 = new PdfPCell(new Phrase(context.getString(R.string.lbl_recibo_email) +" "+ empresa.email, fontPequena));
				c8.setBorderColor(Color.WHITE);
				//Criar cabeçalhos - Nome Cliente
				PdfPCell c9 = new PdfPCell(new Phrase(context.getString(R.string.lbl_cliente) +" "+ cliente.nome, fontPequena));
				c9.setBorderColor(Color.WHITE);
				//Criar cabeçalhos - Endereço Cliente
				PdfPCell c10 = new PdfPCell(new Phrase(cliente.endereco +", "+ cliente.complemento, fontPequena));
				c10.setBorderColor(Color.WHITE);
				//Criar cabeçalhos - Endereço Cliente (cont.)
				PdfPCell c11 = new PdfPCell(new Phrase(cliente.bairro +", "+ cliente.municipio +", "+ cliente.estado +", "+ cliente.cep, fontPequena));
				c11.setBorderColor(Color.WHITE);
				//Criar cabeçalhos - Telefones Cliente
				PdfPCell c12 = new PdfPCell(new Phrase(cliente.foneMovel +" - "+ cliente.foneFixo, fontPequena));
				c12.setBorderColor(Color.WHITE);
				//Criar cabeçalhos - Email Cliente
				PdfPCell c13 = new PdfPCell(new Phrase(context.getString(R.string.lbl_recibo_email) +" "+ cliente.email, fontPequena));
				c13.setBorderColor(Color.WHITE);
				//Criar cabeçalhos - Total de Itens do Pedido
				PdfPCell c14 = new PdfPCell(new Phrase(context.getString(R.string.lbl_recibo_total_itens) +" "+ pedido.totalItens, fontNegrito));
				c14.setBorderColor(Color.WHITE);
				//Criar cabeçalhos - Valor Total do Pedido
				PdfPCell c15 = new PdfPCell(new Phrase(context.getString(R.string.lbl_recibo_valor_total) +" "+
						String.format(Locale.US, "%.2f", pedido.valorTotal), fontNegrito));
				c15.setBorderColor(Color.WHITE);
				//Cédula Em Branco entre tabelas
				PdfPCell cB = new PdfPCell(new Phrase(" ", fontPequena));
				cB.setBorderColor(Color.WHITE);
				//Adicionar as células criadas a nossa tabela
				table.addCell(c1);table.addCell(c9);
				table.addCell(c2);table.addCell(c10);
				table.addCell(c3);table.addCell(c11);
				table.addCell(c4);table.addCell(c12);
				table.addCell(c5);table.addCell(c13);
				table.addCell(c6);table.addCell(c14);
				table.addCell(c7);table.addCell(c15);
				table.addCell(c8);table.addCell(cB);

				//Cria uma nova tabela para os Itens do Pedido
				PdfPTable table2 = new PdfPTable(new float[] {8, 50, 10, 6, 10});
				table2.getDefaultCell().setBorder(Rectangle.TOP);
				table2.setHorizontalAlignment(Element.ALIGN_LEFT);
				table2.setTotalWidth(doc.getPageSize().getWidth() - 72);
				table2.setLockedWidth(true);
				//Cria os cabeçalhos da tabela dos Itens do Pedido
				PdfPCell spTitulo1 = new PdfPCell(new Phrase(context.getString(R.string.lbl_codigo), fontPequenaNegrito));
				PdfPCell spTitulo2 = new PdfPCell(new Phrase(context.getString(R.string.lbl_orcamento_item), fontPequenaNegrito));
				PdfPCell spTitulo3 = new PdfPCell(new Phrase(context.getString(R.string.lbl_orcamento_valor_unitario), fontPequenaNegrito));
				PdfPCell spTitulo4 = new PdfPCell(new Phrase(context.getString(R.string.lbl_orcamento_qtd), fontPequenaNegrito));
				PdfPCell spTitulo5 = new PdfPCell(new Phrase(context.getString(R.string.lbl_orcamento_valor_total), fontPequenaNegrito));
				//Define alinhamento dos cabeçalhos
				spTitulo1.setHorizontalAlignment(Element.ALIGN_CENTER);
				spTitulo2.setHorizontalAlignment(Element.ALIGN_CENTER);
				spTitulo3.setHorizontalAlignment(Element.ALIGN_CENTER);
				spTitulo4.setHorizontalAlignment(Element.ALIGN_CENTER);
				spTitulo5.setHorizontalAlignment(Element.ALIGN_CENTER);
				//Define cor de fundo dos cabeçalhos
				spTitulo1.setBackgroundColor(Color.LIGHT_GRAY);
				spTitulo2.setBackgroundColor(Color.LIGHT_GRAY);
				spTitulo3.setBackgroundColor(Color.LIGHT_GRAY);
				spTitulo4.setBackgroundColor(Color.LIGHT_GRAY);
				spTitulo5.setBackgroundColor(Color.LIGHT_GRAY);
				//Adicionar cabeçalhos da tabela dos Itens do Pedido
				table2.addCell(spTitulo1);
				table2.addCell(spTitulo2);
				table2.addCell(spTitulo3);
				table2.addCell(spTitulo4);
				table2.addCell(spTitulo5);

				//Adiciona os dados de cada Item do Pedido na tabela dos Itens do Pedido
				List<ItemPedido> itensPedido = listarTodosItensDoPedido(pedido.id);
				// Status and product type are compared against localized string resources. A
				// stored value only matches when it was saved with the same text as the current
				// locale's resource.
				for (int i = 0; i < itensPedido.size(); i++) {
					//No momento da impressão, serão apresentados somente os produtos diferentes de cancelados
					if(!itensPedido.get(i).status.equals(context.getString(R.string.cancelado))){

						//Criar celulas para armazenar os campos de cada item do Pedido
						PdfPCell spCelula1 = new PdfPCell(new Phrase(String.valueOf(itensPedido.get(i).idProduto), fontPequena));
						PdfPCell spCelula2;
						//Caso seja uma devolução de produto, acrescentar essa informação no nome do produto
						if(itensPedido.get(i).status.equals(context.getString(R.string.devolucao))){
							spCelula2 = new PdfPCell(new Phrase(itensPedido.get(i).nomeProduto +"[" +
									context.getString(R.string.devolucao) + "]",fontPequena));
						}else {
							spCelula2 = new PdfPCell(new Phrase(itensPedido.get(i).nomeProduto, fontPequena));
						}
						PdfPCell spCelula3 = new PdfPCell(new Phrase(
								String.format(Locale.US, "%.2f", itensPedido.get(i).valorUnitario), fontPequena));
						PdfPCell spCelula4;
						//Caso seja do tipo de produto PESO - 3 dígitos após a vírgula
						if(itensPedido.get(i).tipoProduto.equals(context.getString(R.string.peso))){
							spCelula4 = new PdfPCell(new Phrase(String.format(Locale.US, "%.3f", itensPedido.get(i).qtd), fontPequena));
						}else {
							spCelula4 = new PdfPCell(new Phrase(String.valueOf(itensPedido.get(i).qtd), fontPequena));
						}
						PdfPCell spCelula5;
						//Coloca o sinal de NEGATIVO (-) para os produtos que tiveram DEVOLUÇÃO...
						if(itensPedido.get(i).status.equals(context.getString(R.string.devolucao))){
							spCelula5 = new PdfPCell(new Phrase(
									String.format(Locale.US, "%.2f", (itensPedido.get(i).valorTotal) * -1), fontPequena));
						}else {
							spCelula5 = new PdfPCell(new Phrase(
									String.format(Locale.US, "%.2f", itensPedido.get(i).valorTotal), fontPequena));
						}
						//Define alinhamento das celulas
						spCelula3.setHorizontalAlignment(Element.ALIGN_RIGHT);
						spCelula4.setHorizontalAlignment(Element.ALIGN_RIGHT);
						spCelula5.setHorizontalAlignment(Element.ALIGN_RIGHT);

						//Adicionar celulas na tabela dos Itens do Pedido
						table2.addCell(spCelula1);
						table2.addCell(spCelula2);
						table2.addCell(spCelula3);
						table2.addCell(spCelula4);
						table2.addCell(spCelula5);
					}
				}
				//Criar celulas que armazenaram o valor total (soma geral) do pedido
				PdfPCell totCelula1 = new PdfPCell(new Phrase(" ", fontPequena));
				PdfPCell totCelula2 = new PdfPCell(new Phrase(context.getString(R.string.lbl_orcamento_valor_total), fontPequena));
				PdfPCell totCelula3 = new PdfPCell(new Phrase(" ", fontPequena));
				// The totals row shows the order's stored totals, not a sum of the rows printed
				// above. Cancelled or returned lines therefore do not change these figures here.
				PdfPCell totCelula4 = new PdfPCell(new Phrase(String.valueOf(pedido.totalItens), fontPequena));
				PdfPCell totCelula5 = new PdfPCell(new Phrase(
						String.format(Locale.US, "%.2f", pedido.valorTotal), fontPequena));
				//Define alinhamento das celulas
				totCelula4.setHorizontalAlignment(Element.ALIGN_RIGHT);
				totCelula5.setHorizontalAlignment(Element.ALIGN_RIGHT);
				//Define cor de fundo das celulas
				totCelula1.setBackgroundColor(Color.LIGHT_GRAY);
				totCelula2.setBackgroundColor(Color.LIGHT_GRAY);
				totCelula3.setBackgroundColor(Color.LIGHT_GRAY);
				totCelula4.setBackgroundColor(Color.LIGHT_GRAY);
				totCelula5.setBackgroundColor(Color.LIGHT_GRAY);
				//Adicionar celulas do valor total (soma geral) na tabela de Itens do Pedido
				table2.addCell(totCelula1);
				table2.addCell(totCelula2);
				table2.addCell(totCelula3);
				table2.addCell(totCelula4);
				table2.addCell(totCelula5);

				//Criação de outra tabela (Informações do Pagamento do Pedido)
					PdfPTable table3 = new PdfPTable(new float[] {35, 65});
					table3.getDefaultCell().setBorderColor(Color.WHITE);
					table3.getDefaultCell().setBorder(Rectangle.NO_BORDER);
					table3.setHorizontalAlignment(Element.ALIGN_LEFT);
					table3.setTotalWidth(doc.getPageSize().getWidth() - 72);
					table3.setLockedWidth(true);
					table3.setSpacingBefore(20f);
					//Criar cabeçalhos - Descrição (Forma de Pagamento)
					PdfPCell s1 = new PdfPCell(new Phrase(context.getString(R.string.lbl_forma_pagamento_), fontPequena));
					//Criar cabeçalhos - Descrição (Tipo de Pagamento)
					PdfPCell s2 = new PdfPCell(new Phrase(context.getString(R.string.lbl_tipo_pagamento_), fontPequena));
					//Criar cabeçalhos - Descrição (Valor de Entrada)
					PdfPCell s3 = new PdfPCell(new Phrase(context.getString(R.string.lbl_valor_entrada_), fontPequena));
					//Criar cabeçalhos - Descrição (Quantidade de Parcelas)
					PdfPCell s4 = new PdfPCell(new Phrase(context.getString(R.string.lbl_qtd_parcelas_), fontPequena));
					//Criar cabeçalhos - Descrição (Valor das Parcelas)
					PdfPCell s5 = new PdfPCell(new Phrase(context.getString(R.string.lbl_valor_parcelas_), fontPequena));
					//Criar cabeçalhos - Descrição (Total Valor Pedido)
					PdfPCell s6 = new PdfPCell(new Phrase(context.getString(R.string.lbl_total_valor_pedido_), fontPequena));
					//Criar cabeçalhos - Descrição (Total Desconto Pedido R$)
					PdfPCell s7 = new PdfPCell(new Phrase(context.getString(R.string.lbl_total_desconto_pedido_), fontPequena));
					//Criar cabeçalhos - Descrição (Total Desconto Pedido [%])
					PdfPCell s7B = new PdfPCell(new Phrase(context.getString(R.string.lbl_total_desconto_pedido_percent_), fontPequena));
					//Criar cabeçalhos - Descrição (Total Juros Pedido R$)
					PdfPCell s8 = new PdfPCell(new Phrase(context.getString(R.string.lbl_total_juros_pedido_), fontPequena));
					//Criar cabeçalhos - Descrição (Total Juros Pedido [%])
					PdfPCell s8B = new PdfPCell(new Phrase(context.getString(R.string.lbl_total_juros_pedido_percent_), fontPequena));
					//Criar cabeçalhos - Descrição (Valor Pago)
					PdfPCell s9 = new PdfPCell(new Phrase(context.getString(R.string.lbl_valor_pago_), fontPequena));
					//Criar cabeçalhos - Descrição (Troco)
					PdfPCell s10 = new PdfPCell(new Phrase(context.getString(R.string.lbl_troco_), fontPequena));
					//Inserir valores de pagamento do pedido - Forma de Pagamento
					PdfPCell s1a = new PdfPCell(new Phrase(pedido.formaPagamento, fontPequena));
					//Inserir valores de pagamento do pedido - Tipo de Pagamento
					PdfPCell s2a = new PdfPCell(new Phrase(pedido.tipoPagamento, fontPequena));
					//Inserir valores de pagamento do pedido - Valor da Entrada
					PdfPCell s3a = new PdfPCell(new Phrase(
							String.format(Locale.US, "%.2f", pedido.valorEntrada), fontPequena));
					//Inserir valores de pagamento do pedido - Quantidade de Parcelas
					PdfPCell s4a = new PdfPCell(new Phrase(String.valueOf(pedido.qtdParcelas), fontPequena));
					//Inserir valores de pagamento do pedido - Valor das Parcelas
					PdfPCell s5a = new PdfPCell(new Phrase(
							String.format(Locale.US, "%.2f", pedido.valorParcelas), fontPequena));
					//Inserir valores de pagamento do pedido - Total Valor Pedido
					PdfPCell s6a = new PdfPCell(new Phrase(
							String.format(Locale.US, "%.2f", pedido.valorTotal), fontPequena));
					//Inserir valores de pagamento do pedido - Total Desconto Pedido R$
					PdfPCell s7a = new PdfPCell(new Phrase(
							String.format(Locale.US, "%.2f", pedido.descontoValor), fontPequena));
					//Inserir valores de pagamento do pedido - Total Desconto Pedido [%]
					PdfPCell s7Ba = new PdfPCell(new Phrase(
							String.format(Locale.US, "%.2f", pedido.descontoPercentual), fontPequena));
					//Inserir valores de pagamento do pedido - Total Juros Pedido R$
					PdfPCell s8a = new PdfPCell(new Phrase(
							String.format(Locale.US, "%.2f", pedido.jurosValor), fontPequena));
					//Inserir valores de pagamento do pedido - Total Juros Pedido [%]
					PdfPCell s8Ba = new PdfPCell(new Phrase(
							String.format(Locale.US, "%.2f", pedido.jurosPercentual), fontPequena));
					//Inserir valores de pagamento do pedido - Valor Pago
					PdfPCell s9a = new PdfPCell(new Phrase(
							String.format(Locale.US, "%.2f", pedido.valorPago), fontPequena));
					//Inserir valores de pagamento do pedido - Troco
					PdfPCell s10a = new PdfPCell(new Phrase(
							String.format(Locale.US, "%.2f", pedido.troco), fontPequena));
					//Define bordas para as células dos valores (Descrição)
					s1.setBorderColor(Color.WHITE);
					s2.setBorderColor(Color.WHITE);
					s3.setBorderColor(Color.WHITE);
					s4.setBorderColor(Color.WHITE);
					s5.setBorderColor(Color.WHITE);
					s6.setBorderColor(Color.WHITE);
					s7.setBorderColor(Color.WHITE);
					s7B.setBorderColor(Color.WHITE);
					s8.setBorderColor(Color.WHITE);
					s8B.setBorderColor(Color.WHITE);
					s9.setBorderColor(Color.WHITE);
					s10.setBorderColor(Color.WHITE);
					//Define bordas para as células dos valores (Valores)
					s1a.setBorderColor(Color.WHITE);
					s2a.setBorderColor(Color.WHITE);
					s3a.setBorderColor(Color.WHITE);
					s4a.setBorderColor(Color.WHITE);
					s5a.setBorderColor(Color.WHITE);
					s6a.setBorderColor(Color.WHITE);
					s7a.setBorderColor(Color.WHITE);
					s7Ba.setBorderColor(Color.WHITE);
					s8a.setBorderColor(Color.WHITE);
					s8Ba.setBorderColor(Color.WHITE);
					s9a.setBorderColor(Color.WHITE);
					s10a.setBorderColor(Color.WHITE);
					//Adicionar células na tabela de Pagamento do Pedido
					table3.addCell(" ");table3.addCell(" ");
					table3.addCell(s6);table3.addCell(s6a);
					//Só será apresentado o valor (%) do desconto ou o valor (R$) do desconto
					if(pedido.descontoPercentual != 0){//Taxa de desconto em (%) - campo diferente de zero...
						table3.addCell(s7B);table3.addCell(s7Ba);
					}else if(pedido.descontoValor != 0){//Taxa de desconto em R$ - campo diferente de zero...
						table3.addCell(s7);table3.addCell(s7a);
					}
					//Só será apresentado o valor (%) dos juros ou o valor (R$) dos juros
					if(pedido.jurosPercentual != 0){//Taxa de juros em (%) - campo diferente de zero...
						table3.addCell(s8B);table3.addCell(s8Ba);
					}else if(pedido.jurosValor != 0){//Taxa de juros em R$ - campo diferente de zero...
						table3.addCell(s8);table3.addCell(s8a);
					}
					table3.addCell(s3);table3.addCell(s3a);
					table3.addCell(s1);table3.addCell(s1a);
					table3.addCell(s2);table3.addCell(s2a);
					table3.addCell(s4);table3.addCell(s4a);
					table3.addCell(s5);table3.addCell(s5a);
					//Só será apresentado os campos "Valor Pago" e "Troco" quando o "Valor Pago" for diferente de zero...
					if(pedido.valorPago != 0){
						table3.addCell(s9);table3.addCell(s9a);
						table3.addCell(s10);table3.addCell(s10a);
					}

				//Criação de outra tabela (Observações)
				PdfPTable table4 = new PdfPTable(new float[] {100});
				table4.getDefaultCell().setBorderColor(Color.WHITE);
				table4.getDefaultCell().setBorder(Rectangle.NO_BORDER);
				table4.setHorizontalAlignment(Element.ALIGN_LEFT);
				table4.setTotalWidth(doc.getPageSize().getWidth() - 72);
				table4.setLockedWidth(true);
				table4.setSpacingBefore(20f);
				table4.setSpacingAfter(20f);
				//Criar cabeçalhos - categoria (Observações)
				PdfPCell ob1 = new PdfPCell(new Phrase("" + context.getString(R.string.lbl_observacoes), fontPequena));
				ob1.setBorder(Rectangle.NO_BORDER);
				ob1.setBorderColor(Color.white);
				//Inserir conteúdo de observações do pedido
				PdfPCell ob2 = new PdfPCell(new Phrase(pedido.observacao, fontPequena));
				ob2.setBorderColorTop(Color.black);
				ob2.setBorderColorLeft(Color.black);
				ob2.setBorderColorRight(Color.black);
				ob2.setBorderColorBottom(Color.black);
				ob2.setBorderWidthTop(0.5f);
				ob2.setBorderWidthLeft(0.5f);
				ob2.setBorderWidthRight(0.5f);
				ob2.setBorderWidthBottom(0.5f);
				ob2.setHorizontalAlignment(4);
				ob2.setFixedHeight(80f);
				table4.addCell(ob1);
				table4.addCell(ob2);

				//Criação de outra tabela (Assinaturas)
				PdfPTable table5 = new PdfPTable(new float[] {45, 10, 45});
				table5.getDefaultCell().setBorderColor(Color.WHITE);
				table5.getDefaultCell().setBorder(Rectangle.NO_BORDER);
				table5.setHorizontalAlignment(Element.ALIGN_LEFT);
				table5.setTotalWidth(doc.getPageSize().getWidth() - 72);
				table5.setLockedWidth(true);
				table5.setSpacingBefore(20f);

				// The user list is filtered by the order's user id, and only its first entry is
				// read below. The list must not be empty.
				List<Usuario> usuario = listarTodosUsuarios(String.valueOf(pedido.idUsuario), null, null, null, null);
				//Criar célula - Linha de assinatura
				PdfPCell a1 = new PdfPCell(new Phrase(context.getString(R.string.lbl_recibo_linha), fontNormal));
				//Criar célula - Nome Cliente
				PdfPCell a2 = new PdfPCell(new Phrase(cliente.nome, fontNormal));
				//Criar célula - Nome Usuário
				PdfPCell a3 = new PdfPCell(new Phrase(usuario.get(0).nome, fontNormal));
				//Definir alinhamento para as celulas
				a1.setHorizontalAlignment(Element.ALIGN_CENTER);
				a2.setHorizontalAlignment(Element.ALIGN_CENTER);
				a3.setHorizontalAlignment(Element.ALIGN_CENTER);
				//Definir borda branca para as células
				a1.setBorderColor(Color.WHITE);
				a2.setBorderColor(Color.WHITE);
				a3.setBorderColor(Color.WHITE);
				//Adicionar celulas na tabela
				table5.addCell(a1);table5.addCell(" ");table5.addCell(a1);
				table5.addCell(a2);table5.addCell(" ");table5.addCell(a3);

				//Adiciona o paragrafo e as tabelas no PDF
				doc.add(p1);
				doc.add(table);
				doc.add(table2);
				doc.add(table3);
				doc.add(table4);
				doc.add(table5);

				//Fecha o documento
				doc.close();

			} catch (DocumentException de) {
				Log.e("CaixaRapidoPRO", "PDFCreator: DocumentException" + de);
			} catch (IOException e) {
				Log.e("CaixaRapidoPRO", "PDFCreator: IOException" + e);
			}

			return path + "/" + nomeArquivo;
		}

		/**
		 * Com a configuração 14 ativa e Internet, traz de volta do banco web as linhas desta conta
		 * (conta_email das configurações) para as tabelas locais: a linha de _id igual ao id_local
		 * é atualizada; a que falta é inserida com esse _id.
		 */
		public void restoreBancoInternet() {

			if (config.config14.equals("1") && Utilidades.conexaoInternetAtiva(context)) {

				final String contaEmail = config.contaEmail;

				new Thread(new Runnable() {

					@Override
					public void run() {

						String[] tabelas = { TABELA_CONFIGURACOES, TABELA_EMPRESAS, TABELA_USUARIOS, TABELA_RAMOS_ATIVIDADE,
								TABELA_CATEGORIAS, TABELA_PRODUTOS, TABELA_ITENS_PRODUTO, TABELA_CLIENTES, TABELA_PEDIDOS,
								TABELA_ITENS_PEDIDO, TABELA_PARCELAS, TABELA_CREDITOS, TABELA_BACKUPS, TABELA_CAIXA };

						try {

							Connection conexao = ConexaoMySQL.getConexao();

							if (conexao != null) {
								for (String tabela : tabelas) {
									Cursor c = bd.rawQuery("SELECT * FROM " + tabela + " LIMIT 0;", null);
									List<String> colunasLocais = java.util.Arrays.asList(c.getColumnNames());
									c.close();

									PreparedStatement ps = conexao.prepareStatement("SELECT * FROM " + tabela
											+ " WHERE conta_email=? AND id_local IS NOT NULL ORDER BY id;");
									ps.setString(1, contaEmail);
									ResultSet r = ps.executeQuery();
									java.sql.ResultSetMetaData md = r.getMetaData();
									// Rows come oldest first: the first of each id_local is the account's own; a later
									// one is a sample that a new start copied after it, and is skipped.
									java.util.Set<Long> restaurados = new java.util.HashSet<Long>();

									while (r.next()) {
										if (!restaurados.add(r.getLong("id_local"))) continue;
										ContentValues valores = new ContentValues();
										valores.put("_id", r.getLong("id_local"));
										for (int i = 1; i <= md.getColumnCount(); i++) {
											String coluna = md.getColumnLabel(i);
											if (!colunasLocais.contains(coluna)) continue;
											Object valor = r.getObject(i);
											if (valor == null) valores.putNull(coluna);
											else if (valor instanceof Integer || valor instanceof Long) valores.put(coluna, ((Number) valor).longValue());
											else if (valor instanceof Number) valores.put(coluna, ((Number) valor).doubleValue());
											else valores.put(coluna, valor.toString());
										}
										String[] whereArgs = { valores.getAsString("_id") };
										if (bd.update(tabela, valores, "_id=?", whereArgs) == 0) {
											bd.insert(tabela, "", valores);
										}
									}
									r.close();
									ps.close();
								}
								Log.i(TAG, "restoreBancoInternet() :: linhas do banco web restauradas.");
							}

						} catch (SQLException e) {
							System.out.println("Não foi possível restaurar os dados do banco web.");
							e.printStackTrace();
						} catch (java.sql.SQLException e) {
							System.out.println("Não foi possível restaurar os dados do banco web.");
							e.printStackTrace();
						}
						ConexaoMySQL.desconectar();
					}

				}).start();
			}
		}

		public boolean verificaContaEmail(String email) {

			boolean retorno = false;
			Pattern emailPattern = Patterns.EMAIL_ADDRESS;
			AccountManager accountManager = AccountManager.get(context);
			Account[] contas = accountManager.getAccounts();
			for (Account account : contas) {
				if (emailPattern.matcher(account.name).matches()) {
					if(account.name.equals(email)){
						retorno = true;
						// Stops at the first match, since one matching account is enough.
						break;
					}
				}
			}

			return retorno;
		}

}
