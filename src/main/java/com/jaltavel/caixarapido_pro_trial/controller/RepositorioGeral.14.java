package com.jaltavel.caixarapido_pro_trial.controller;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.model.Backup;
import com.jaltavel.caixarapido_pro_trial.model.Configuracao;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
@TargetApi(11)
public class RepositorioGeral extends Activity {
	
	public static SQLiteDatabase bd;
	
	public Context context;
	private String packageName = "com.jaltavel.caixarapido_pro_trial";
	
	private Configuracao config;
	
//-------------- Conexão MySQL ----------------
	private static Connection conn = null;
	private static PreparedStatement stmt;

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
			int indexValorDiferanca = cursor.getColumnIndex("valor_diferenca");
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
						String.format("%.2f", cursor.getFloat(indexValorDiferanca)),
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
			int indexValorDiferanca = cursor.getColumnIndex("valor_diferenca");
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
						String.valueOf(cursor.getString(indexValorDiferanca)),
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
		File file = new File(Environment.getDataDirectory() + "/data/" + this.packageName + "/databases/CaixaRapidoPRO.db");
		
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
        File file = new File(Environment.getDataDirectory() + "/data/" + this.packageName + "/databases/CaixaRapidoPRO.db");
        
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
	
}
