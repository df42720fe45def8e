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
import com.jaltavel.caixarapido_pro_trial.model.Categoria;
import com.jaltavel.caixarapido_pro_trial.model.Configuracao;
import com.jaltavel.caixarapido_pro_trial.model.ItemProduto;
import com.jaltavel.caixarapido_pro_trial.model.Pedido;
import com.jaltavel.caixarapido_pro_trial.model.Produto;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

@SuppressLint({"SimpleDateFormat", "DefaultLocale"})
@TargetApi(11)
public class RepositorioGeral extends Activity {

    private static Connection conn = null;
    private static PreparedStatement stmt = null;

    public Context context;
    private Configuracao config;
    public static SQLiteDatabase bd;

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

}
