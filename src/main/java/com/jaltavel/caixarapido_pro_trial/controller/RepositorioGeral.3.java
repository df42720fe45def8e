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
import com.jaltavel.caixarapido_pro_trial.model.RamoAtividade;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Data access for clients and business lines (ramos de atividade). The static bd, and the context
 * and config fields, must be set before any method runs. The status filters compare against the
 * localized R.string.ativo text, so stored status values must match the current language's string.
 */
@SuppressLint({"SimpleDateFormat", "DefaultLocale"})
@TargetApi(11)
public class RepositorioGeral extends Activity {
     
	///////////////////////////////////////////////////////////////////////////
	// Variáveis de classes, instâncias e coleções.
	///////////////////////////////////////////////////////////////////////////
    
	// Instância de conexão com o banco de dados local.
	public static SQLiteDatabase bd;
	
	// Variáveis globais para a conexão com o banco de dados remoto.
	private static Connection conn = null;
	private static PreparedStatement stmt;
	
	// Instância da classe Configuração.
	private Configuracao config;
	
	// Instância de contexto.
	public Context context;
	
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
    
}
