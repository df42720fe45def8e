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
import com.jaltavel.caixarapido_pro_trial.model.Pedido;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

/*
 * Order (pedido) persistence and reporting: saving, updating, deleting,
 * listing and totalling orders, with optional mirroring to the web database.
 */
@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
@TargetApi(11)
public class RepositorioGeral extends Activity {
	public Context context;
	private Configuracao config;
	public static SQLiteDatabase bd;
	private static PreparedStatement stmt;
	private static Connection conn = null;
	
	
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
							// conn and stmt are static, so two orders saved close together share
							// them across threads and one thread can overwrite the other's
							// statement.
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
                // "total" is read with getInt, so the fractional part of each row's sum is dropped
                // before adding; rows of 10.75 and 5.50 give 15, not 16.25.
                valor += cursor.getInt(col1);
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
}
