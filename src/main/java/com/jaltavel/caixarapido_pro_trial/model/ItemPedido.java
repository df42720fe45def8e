/*
 * Holds one ItemPedido row as public fields and names the table column for each field through the
 * nested BaseColumns class. colunas lists those names in the same order as the full constructor's
 * parameters, so position i of a projection built from it matches parameter i. Neither constructor
 * computes or checks a value, so callers fill and read the fields directly and keep them
 * consistent.
 */
package com.jaltavel.caixarapido_pro_trial.model;

import android.provider.BaseColumns;

public class ItemPedido {

    public long id;
    public long idPedido;
    public long idCliente;
    public long idUsuario;
    public long idProduto;
    public String nomeProduto;
    public String tipoProduto;
    public float valorUnitario;
    /**
     * qtd is a double while the two money fields are float, so a product such as valorUnitario *
     * qtd is a double and needs a cast before it fits in valorTotal.
     */
    public double qtd;
    public float valorTotal;
    public String status;
    public String motivoCancelamento;
    public String imei;
    public String contaEmail;

    public ItemPedido(){}

    /**
     * idPedido, idCliente, idUsuario and idProduto are four adjacent long parameters, so passing
     * two of them in swapped places still compiles and shows up only as wrong keys in the data.
     */
    public ItemPedido(long id, long idPedido, long idCliente, long idUsuario, long idProduto, String nomeProduto, String tipoProduto, float valorUnitario, double qtd, float valorTotal, String status, String motivoCancelamento, String imei, String contaEmail) {
        this.id = id;
        this.idPedido = idPedido;
        this.idCliente = idCliente;
        this.idUsuario = idUsuario;
        this.idProduto = idProduto;
        this.nomeProduto = nomeProduto;
        this.tipoProduto = tipoProduto;
        this.valorUnitario = valorUnitario;
        this.qtd = qtd;
        this.valorTotal = valorTotal;
        this.status = status;
        this.motivoCancelamento = motivoCancelamento;
        this.imei = imei;
        this.contaEmail = contaEmail;
    }

    /**
     * Same as the full constructor without id, which stays at Java's default 0 because nothing
     * assigns it.
     */
    public ItemPedido(long idPedido, long idCliente, long idUsuario, long idProduto, String nomeProduto, String tipoProduto, float valorUnitario, double qtd, float valorTotal, String status, String motivoCancelamento, String imei, String contaEmail) {
        this.idPedido = idPedido;
        this.idCliente = idCliente;
        this.idUsuario = idUsuario;
        this.idProduto = idProduto;
        this.nomeProduto = nomeProduto;
        this.tipoProduto = tipoProduto;
        this.valorUnitario = valorUnitario;
        this.qtd = qtd;
        this.valorTotal = valorTotal;
        this.status = status;
        this.motivoCancelamento = motivoCancelamento;
        this.imei = imei;
        this.contaEmail = contaEmail;
    }

    /**
     * _ID is inherited from BaseColumns, so the key column's name comes from there and not from
     * the constants below.
     */
    public static final class ItensPedido implements BaseColumns {

        public static final String  ID_PEDIDO = "id_pedido";
        public static final String  ID_CLIENTE = "id_cliente";
        public static final String  ID_USUARIO = "id_usuario";
        public static final String  ID_PRODUTO = "id_produto";
        public static final String  NOME_PRODUTO = "nome_produto";
        public static final String  TIPO_PRODUTO = "tipo_produto";
        public static final String  VALOR_UNITARIO = "valor_unitario";
        public static final String  QTD = "qtd";
        public static final String  VALOR_TOTAL = "valor_total";
        public static final String  STATUS = "status";
        public static final String  MOTIVO_CANCELAMENTO = "motivo_cancelamento";
        public static final String  IMEI = "imei";
        public static final String  CONTA_EMAIL = "conta_email";

        public static final String DEFAULT_SORT_ORDER = _ID + " ASC";
    }

    /**
     * Fourteen names with _ID first, then the fields in declaration order; reordering entries
     * shifts every later position, so qtd, now at index 8, would move.
     */
    public static final String[] colunas = {
            ItemPedido.ItensPedido._ID,
            ItemPedido.ItensPedido.ID_PEDIDO,
            ItemPedido.ItensPedido.ID_CLIENTE,
            ItemPedido.ItensPedido.ID_USUARIO,
            ItemPedido.ItensPedido.ID_PRODUTO,
            ItemPedido.ItensPedido.NOME_PRODUTO,
            ItemPedido.ItensPedido.TIPO_PRODUTO,
            ItemPedido.ItensPedido.VALOR_UNITARIO,
            ItemPedido.ItensPedido.QTD,
            ItemPedido.ItensPedido.VALOR_TOTAL,
            ItemPedido.ItensPedido.STATUS,
            ItemPedido.ItensPedido.MOTIVO_CANCELAMENTO,
            ItemPedido.ItensPedido.IMEI,
            ItemPedido.ItensPedido.CONTA_EMAIL
    };
}
