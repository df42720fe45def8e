package com.jaltavel.caixarapido_pro_trial.controller;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Repository over the app's SQLite database. Among its queries are the report builders that
 * count orders, sum order values, and compute cost and profit totals, each filtered by date
 * period and status.
 */
@SuppressLint({"SimpleDateFormat", "DefaultLocale"})
@TargetApi(11)
public class RepositorioGeral extends Activity {
	
	public static SQLiteDatabase bd;

	//############# Métodos para os relatórios #############
			
	//### Métodos para trazer o numero de pedidos ###
	public Cursor getCursorContPedido(String pesq_dataPedido, String pesq_mes, String pesq_trimestre, String pesq_semestre, String pesq_ano, String pesq_status) {
		Cursor cursor = null;
		String query = "SELECT COUNT(*) AS total FROM pedidos;";
		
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
			// Only whether pesq_ano is null matters; the year comes from Utilidades.getAno(), and
			// this branch applies no status condition.
			query = "SELECT COUNT(*) AS total FROM pedidos WHERE data LIKE '%" + Utilidades.getAno() + "';";
		}
		// try para dar erro na LOG
		try {
			// Uses the shared static database handle, which must be opened before any report call.
			// The caller owns the returned cursor and has to close it.
			cursor = bd.rawQuery(query, null);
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
			// This branch, like the count query's year branch, has no status condition.
			query = "SELECT SUM(valor_total) AS total FROM pedidos WHERE data LIKE '%" + Utilidades.getAno() + "';";
		}
		// try para dar erro na LOG
		try {
			// The caller owns the returned cursor; it is null if the query threw.
			cursor = bd.rawQuery(query, null);
		} catch (SQLException erro) {
			Log.e("CaixaRapidoPRO", "Erro ao buscar os pedidos: " + erro.toString());
		}
		return cursor;
	}	
	
	
	//### Métodos para trazer o valor do custo dos produtos dos pedidos ###
	public Cursor getCursorCustoPedido(String pesq_dataPedido, String pesq_mes, String pesq_trimestre, String pesq_semestre, String pesq_ano, String pesq_status) {
		Cursor cursor = null;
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
			// The month is matched on pedidos.data with Utilidades.getMes(), and the status is
			// checked before the date.
			query = "SELECT SUM((SELECT SUM(preco_custo) AS custo FROM produtos WHERE produtos._id = itens_pedido.id_produto) * itens_pedido.qtd) AS custo FROM itens_pedido, pedidos " +
					"WHERE itens_pedido.id_pedido = pedidos._id " +
					"AND pedidos.status = " + DatabaseUtils.sqlEscapeString(pesq_status) + " AND pedidos.data LIKE '%" + Utilidades.getMes() + "';";		
		}else if(pesq_dataPedido == null && pesq_mes == null && pesq_trimestre != null && pesq_semestre == null && pesq_ano == null && pesq_status != null){
			if(pesq_trimestre.equals("1")){
				query = "SELECT SUM((SELECT SUM(preco_custo) AS custo FROM produtos WHERE produtos._id = itens_pedido.id_produto) * itens_pedido.qtd) AS custo FROM itens_pedido, pedidos " +
						"WHERE itens_pedido.id_pedido = pedidos._id " +
						"AND pedidos.status = " + DatabaseUtils.sqlEscapeString(pesq_status) + " " +
						"AND (pedidos.data LIKE '%01/" +  Utilidades.getAno() + "' OR pedidos.data LIKE '%02/" +  Utilidades.getAno() + "' OR pedidos.data LIKE '%03/" +  Utilidades.getAno() + "'); ";
			}else if(pesq_trimestre.equals("2")){
				query = "SELECT SUM((SELECT SUM(preco_custo) AS custo FROM produtos WHERE produtos._id = itens_pedido.id_produto) * itens_pedido.qtd) AS custo FROM itens_pedido, pedidos " +
						"WHERE itens_pedido.id_pedido = pedidos._id " +
						"AND pedidos.status = " + DatabaseUtils.sqlEscapeString(pesq_status) + " " +
						"AND (pedidos.data LIKE '%04/" +  Utilidades.getAno() + "' OR pedidos.data LIKE '%05/" +  Utilidades.getAno() + "' OR pedidos.data LIKE '%06/" +  Utilidades.getAno() + "'); ";
			}else if(pesq_trimestre.equals("3")){
				query = "SELECT SUM((SELECT SUM(preco_custo) AS custo FROM produtos WHERE produtos._id = itens_pedido.id_produto) * itens_pedido.qtd) AS custo FROM itens_pedido, pedidos " +
						"WHERE itens_pedido.id_pedido = pedidos._id " +
						"AND pedidos.status = " + DatabaseUtils.sqlEscapeString(pesq_status) + " " +
						"AND (pedidos.data LIKE '%07/" +  Utilidades.getAno() + "' OR pedidos.data LIKE '%08/" +  Utilidades.getAno() + "' OR pedidos.data LIKE '%09/" +  Utilidades.getAno() + "'); ";
			}else if(pesq_trimestre.equals("4")){
				query = "SELECT SUM((SELECT SUM(preco_custo) AS custo FROM produtos WHERE produtos._id = itens_pedido.id_produto) * itens_pedido.qtd) AS custo FROM itens_pedido, pedidos " +
						"WHERE itens_pedido.id_pedido = pedidos._id " +
						"AND pedidos.status = " + DatabaseUtils.sqlEscapeString(pesq_status) + " " +
						"AND (pedidos.data LIKE '%10/" +  Utilidades.getAno() + "' OR pedidos.data LIKE '%11/" +  Utilidades.getAno() + "' OR pedidos.data LIKE '%12/" +  Utilidades.getAno() + "'); ";
			}
		}else if(pesq_dataPedido == null && pesq_mes == null && pesq_trimestre == null && pesq_semestre != null && pesq_ano == null && pesq_status != null){
			if(pesq_semestre.equals("1")){
				query = "SELECT SUM((SELECT SUM(preco_custo) AS custo FROM produtos WHERE produtos._id = itens_pedido.id_produto) * itens_pedido.qtd) AS custo FROM itens_pedido, pedidos " +
						"WHERE itens_pedido.id_pedido = pedidos._id " +
						"AND pedidos.status = " + DatabaseUtils.sqlEscapeString(pesq_status) + " " +
						"AND (pedidos.data LIKE '%01/" + Utilidades.getAno() + "'" + 
						" OR pedidos.data LIKE '%02/" + Utilidades.getAno() + "'" + 
						" OR pedidos.data LIKE '%03/" + Utilidades.getAno() + "'" +
						" OR pedidos.data LIKE '%04/" + Utilidades.getAno() + "'" +
						" OR pedidos.data LIKE '%05/" + Utilidades.getAno() + "'" +
						" OR pedidos.data LIKE '%06/" + Utilidades.getAno() + "'); ";
				
			}else if(pesq_semestre.equals("2")){
				query = "SELECT SUM((SELECT SUM(preco_custo) AS custo FROM produtos WHERE produtos._id = itens_pedido.id_produto) * itens_pedido.qtd) AS custo FROM itens_pedido, pedidos " +
						"WHERE itens_pedido.id_pedido = pedidos._id " +
						"AND pedidos.status = " + DatabaseUtils.sqlEscapeString(pesq_status) + " " +
						"AND (pedidos.data LIKE '%07/" + Utilidades.getAno() + "'" + 
						" OR pedidos.data LIKE '%08/" + Utilidades.getAno() + "'" + 
						" OR pedidos.data LIKE '%09/" + Utilidades.getAno() + "'" +
						" OR pedidos.data LIKE '%10/" + Utilidades.getAno() + "'" +
						" OR pedidos.data LIKE '%11/" + Utilidades.getAno() + "'" +
						" OR pedidos.data LIKE '%12/" + Utilidades.getAno() + "'); ";
			}
		}else if(pesq_dataPedido == null && pesq_mes == null && pesq_trimestre == null && pesq_semestre == null && pesq_ano != null && pesq_status != null){
			// In the cost and profit queries the year branch also keeps the status filter.
			query = "SELECT SUM((SELECT SUM(preco_custo) AS custo FROM produtos WHERE produtos._id = itens_pedido.id_produto) * itens_pedido.qtd) AS custo FROM itens_pedido, pedidos " +
					"WHERE itens_pedido.id_pedido = pedidos._id " +
					"AND pedidos.status = " + DatabaseUtils.sqlEscapeString(pesq_status) + " " +
					"AND (pedidos.data LIKE '%" + Utilidades.getAno() + "'); ";
		}
		// try para dar erro na LOG
		try {
			// A null cursor is returned if the query throws; the caller must close a non-null one.
			cursor = bd.rawQuery(query, null);
		} catch (SQLException erro) {
			Log.e("CaixaRapidoPRO", "Erro ao buscar os pedidos: " + erro.toString());
		}
		return cursor;
	}
		
	//### Métodos para trazer o valor do lucro dos produtos dos pedidos ###
	public Cursor getCursorLucroPedido(String pesq_dataPedido, String pesq_mes, String pesq_trimestre, String pesq_semestre, String pesq_ano, String pesq_status) {
		Cursor cursor = null;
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
			// The month comes from Utilidades.getMes(); only the presence of pesq_mes selects this
			// branch.
			query = "SELECT SUM((SELECT SUM(preco) AS lucro FROM produtos WHERE produtos._id = itens_pedido.id_produto) * itens_pedido.qtd) AS lucro FROM itens_pedido, pedidos " +
					"WHERE itens_pedido.id_pedido = pedidos._id " +
					"AND pedidos.status = " + DatabaseUtils.sqlEscapeString(pesq_status) + " AND pedidos.data LIKE '%" + Utilidades.getMes() + "';";		
		}else if(pesq_dataPedido == null && pesq_mes == null && pesq_trimestre != null && pesq_semestre == null && pesq_ano == null && pesq_status != null){
			if(pesq_trimestre.equals("1")){
				query = "SELECT SUM((SELECT SUM(preco) AS lucro FROM produtos WHERE produtos._id = itens_pedido.id_produto) * itens_pedido.qtd) AS lucro FROM itens_pedido, pedidos " +
						"WHERE itens_pedido.id_pedido = pedidos._id " +
						"AND pedidos.status = " + DatabaseUtils.sqlEscapeString(pesq_status) + " " +
						"AND (pedidos.data LIKE '%01/" +  Utilidades.getAno() + "' OR pedidos.data LIKE '%02/" +  Utilidades.getAno() + "' OR pedidos.data LIKE '%03/" +  Utilidades.getAno() + "'); ";
			}else if(pesq_trimestre.equals("2")){
				query = "SELECT SUM((SELECT SUM(preco) AS lucro FROM produtos WHERE produtos._id = itens_pedido.id_produto) * itens_pedido.qtd) AS lucro FROM itens_pedido, pedidos " +
						"WHERE itens_pedido.id_pedido = pedidos._id " +
						"AND pedidos.status = " + DatabaseUtils.sqlEscapeString(pesq_status) + " " +
						"AND (pedidos.data LIKE '%04/" +  Utilidades.getAno() + "' OR pedidos.data LIKE '%05/" +  Utilidades.getAno() + "' OR pedidos.data LIKE '%06/" +  Utilidades.getAno() + "'); ";
			}else if(pesq_trimestre.equals("3")){
				query = "SELECT SUM((SELECT SUM(preco) AS lucro FROM produtos WHERE produtos._id = itens_pedido.id_produto) * itens_pedido.qtd) AS lucro FROM itens_pedido, pedidos " +
						"WHERE itens_pedido.id_pedido = pedidos._id " +
						"AND pedidos.status = " + DatabaseUtils.sqlEscapeString(pesq_status) + " " +
						"AND (pedidos.data LIKE '%07/" +  Utilidades.getAno() + "' OR pedidos.data LIKE '%08/" +  Utilidades.getAno() + "' OR pedidos.data LIKE '%09/" +  Utilidades.getAno() + "'); ";
			}else if(pesq_trimestre.equals("4")){
				query = "SELECT SUM((SELECT SUM(preco) AS lucro FROM produtos WHERE produtos._id = itens_pedido.id_produto) * itens_pedido.qtd) AS lucro FROM itens_pedido, pedidos " +
						"WHERE itens_pedido.id_pedido = pedidos._id " +
						"AND pedidos.status = " + DatabaseUtils.sqlEscapeString(pesq_status) + " " +
						"AND (pedidos.data LIKE '%10/" +  Utilidades.getAno() + "' OR pedidos.data LIKE '%11/" +  Utilidades.getAno() + "' OR pedidos.data LIKE '%12/" +  Utilidades.getAno() + "'); ";
			}
		}else if(pesq_dataPedido == null && pesq_mes == null && pesq_trimestre == null && pesq_semestre != null && pesq_ano == null && pesq_status != null){
			if(pesq_semestre.equals("1")){
				query = "SELECT SUM((SELECT SUM(preco) AS lucro FROM produtos WHERE produtos._id = itens_pedido.id_produto) * itens_pedido.qtd) AS lucro FROM itens_pedido, pedidos " +
						"WHERE itens_pedido.id_pedido = pedidos._id " +
						"AND pedidos.status = " + DatabaseUtils.sqlEscapeString(pesq_status) + " " +
						"AND (pedidos.data LIKE '%01/" + Utilidades.getAno() + "'" + 
						" OR pedidos.data LIKE '%02/" + Utilidades.getAno() + "'" + 
						" OR pedidos.data LIKE '%03/" + Utilidades.getAno() + "'" +
						" OR pedidos.data LIKE '%04/" + Utilidades.getAno() + "'" +
						" OR pedidos.data LIKE '%05/" + Utilidades.getAno() + "'" +
						" OR pedidos.data LIKE '%06/" + Utilidades.getAno() + "'); ";
				
			}else if(pesq_semestre.equals("2")){
				query = "SELECT SUM((SELECT SUM(preco) AS lucro FROM produtos WHERE produtos._id = itens_pedido.id_produto) * itens_pedido.qtd) AS lucro FROM itens_pedido, pedidos " +
						"WHERE itens_pedido.id_pedido = pedidos._id " +
						"AND pedidos.status = " + DatabaseUtils.sqlEscapeString(pesq_status) + " " +
						"AND (pedidos.data LIKE '%07/" + Utilidades.getAno() + "'" + 
						" OR pedidos.data LIKE '%08/" + Utilidades.getAno() + "'" + 
						" OR pedidos.data LIKE '%09/" + Utilidades.getAno() + "'" +
						" OR pedidos.data LIKE '%10/" + Utilidades.getAno() + "'" +
						" OR pedidos.data LIKE '%11/" + Utilidades.getAno() + "'" +
						" OR pedidos.data LIKE '%12/" + Utilidades.getAno() + "'); ";
			}
		}else if(pesq_dataPedido == null && pesq_mes == null && pesq_trimestre == null && pesq_semestre == null && pesq_ano != null && pesq_status != null){
			query = "SELECT SUM((SELECT SUM(preco) AS lucro FROM produtos WHERE produtos._id = itens_pedido.id_produto) * itens_pedido.qtd) AS lucro FROM itens_pedido, pedidos " +
					"WHERE itens_pedido.id_pedido = pedidos._id " +
					"AND pedidos.status = " + DatabaseUtils.sqlEscapeString(pesq_status) + " " +
					"AND (pedidos.data LIKE '%" + Utilidades.getAno() + "'); ";
		}
		// try para dar erro na LOG
		try {
			// Returns null on SQLException; otherwise the caller must close the cursor.
			cursor = bd.rawQuery(query, null);
		} catch (SQLException erro) {
			Log.e("CaixaRapidoPRO", "Erro ao buscar os pedidos: " + erro.toString());
		}
		return cursor;
	}

}
