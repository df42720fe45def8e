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

@SuppressLint({"SimpleDateFormat", "DefaultLocale"})
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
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

}
