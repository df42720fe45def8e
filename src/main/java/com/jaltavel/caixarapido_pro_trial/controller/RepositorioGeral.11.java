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
import com.jaltavel.caixarapido_pro_trial.model.Parcela;
import com.jaltavel.caixarapido_pro_trial.model.Pedido;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

@SuppressLint({"SimpleDateFormat", "DefaultLocale"})
@TargetApi(11)
public class RepositorioGeral extends Activity{

    public static SQLiteDatabase bd; //Banco de dados local
    public Context context;
    private Configuracao config;

    private static PreparedStatement stmt = null;
    private static Connection conn = null;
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
                        // conn and stmt are shared static fields, so two sync threads running at
                        // once can overwrite each other's connection or statement.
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

}
