package com.jaltavel.caixarapido_pro_trial.controller;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;
import com.jaltavel.caixarapido_pro_trial.model.Pedido;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class RepositorioGeral extends Activity {
	// Shared database handle used by every query here; it must be opened before any method in this
	// class is called.
	public static SQLiteDatabase bd;
	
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
				sql = "SELECT * FROM pedidos WHERE data LIKE "+param(args, mes.substring(0, 1)+"/%/"+mes.substring(6))+";";
			else {
				//Mês formato brasileiro
				sql = "SELECT * FROM pedidos WHERE data LIKE "+param(args, "%"+mes.substring(2)+"/"+mes.substring(6))+";";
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
}
