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
import com.jaltavel.caixarapido_pro_trial.model.Backup;
import com.jaltavel.caixarapido_pro_trial.model.Configuracao;
import com.jaltavel.caixarapido_pro_trial.model.Credito;
import com.jaltavel.caixarapido_pro_trial.model.Parcela;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

@SuppressLint({"SimpleDateFormat", "DefaultLocale"}) @TargetApi(11)
public class RepositorioGeral extends Activity{

    public static SQLiteDatabase bd;
    private static Connection conn = null;
    private static PreparedStatement stmt;
    public Context context;
    private Configuracao config;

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
                        // conn and stmt are static fields shared by every sync thread in this
                        // class, so two saves started close together can overwrite each other's
                        // connection or statement.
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

}
