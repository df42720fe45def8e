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
import com.jaltavel.caixarapido_pro_trial.model.ItemPedido;
import com.jaltavel.caixarapido_pro_trial.model.Produto;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressLint({"SimpleDateFormat", "DefaultLocale"})
@TargetApi(11)
public class RepositorioGeral extends Activity {

	private static Connection conn = null;
	private static PreparedStatement stmt;

	public Context context;
	private Configuracao config;

	public static SQLiteDatabase bd;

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
						conn = ConexaoMySQL.getConexao();
						if(conn != null){
							// id_local carries the local SQLite _id, so later remote updates and
							// deletes can find this row by id_local together with conta_email.
							String sql_str = "INSERT INTO itens_pedido (id_local, id_pedido, id_cliente, id_usuario, id_produto, nome_produto, tipo_produto, valor_unitario, qtd, valor_total, status, motivo_cancelamento, imei, conta_email) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
							// conn and stmt are static and shared by every sync thread in this
							// class, so two syncs started close together can overwrite each
							// other's connection or statement.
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

}
