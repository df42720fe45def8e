/*
 * Holds one Parcela row as public fields and names its table columns through the nested
 * BaseColumns class. Neither constructor validates or derives anything, so parcela, totalParcelas
 * and valorParcela are stored exactly as passed. colunas lists twelve names with _ID first, in the
 * order of the full constructor's parameters.
 */
package com.jaltavel.caixarapido_pro_trial.model;

import android.provider.BaseColumns;

public class Parcela {

    public long id;
    public long idCliente;
    /**
     * idCliente comes before idPedido here, the reverse of ItemPedido, so code that fills both
     * classes from the same values must follow each constructor's own order.
     */
    public long idPedido;
    public long idUsuario;
    public String dataCompra;
    /**
     * Any int is accepted for parcela and totalParcelas, including 0 or a parcela above
     * totalParcelas; keeping them consistent is left to callers.
     */
    public int parcela;
    public int totalParcelas;
    public float valorParcela;
    public String vencimento;
    public String status;
    public String imei;
    public String contaEmail;

    public Parcela(){}

    public Parcela(long id, long idCliente, long idPedido, long idUsuario, String dataCompra, int parcela, int totalParcelas, float valorParcela, String vencimento, String status, String imei, String contaEmail) {
        this.id = id;
        this.idCliente = idCliente;
        this.idPedido = idPedido;
        this.idUsuario = idUsuario;
        this.dataCompra = dataCompra;
        this.parcela = parcela;
        this.totalParcelas = totalParcelas;
        this.valorParcela = valorParcela;
        this.vencimento = vencimento;
        this.status = status;
        this.imei = imei;
        this.contaEmail = contaEmail;
    }

    /**
     * Omits id, which stays at Java's default 0 because nothing assigns it.
     */
    public Parcela(long idCliente, long idPedido, long idUsuario, String dataCompra, int parcela, int totalParcelas, float valorParcela, String vencimento, String status, String imei, String contaEmail) {
        this.idCliente = idCliente;
        this.idPedido = idPedido;
        this.idUsuario = idUsuario;
        this.dataCompra = dataCompra;
        this.parcela = parcela;
        this.totalParcelas = totalParcelas;
        this.valorParcela = valorParcela;
        this.vencimento = vencimento;
        this.status = status;
        this.imei = imei;
        this.contaEmail = contaEmail;
    }

    public static final class Parcelas implements BaseColumns {
        public static final String  ID_CLIENTE = "id_cliente";
        public static final String  ID_PEDIDO = "id_pedido";
        public static final String  ID_USUARIO = "id_usuario";
        public static final String  DATA_COMPRA = "data_compra";
        public static final String  PARCELA = "parcela";
        public static final String  TOTAL_PARCELAS = "total_parcelas";
        public static final String  VALOR_PARCELA = "valor_parcela";
        public static final String  VENCIMENTO = "vencimento";
        public static final String  STATUS = "status";
        public static final String  IMEI = "imei";
        public static final String  CONTA_EMAIL = "conta_email";

        /**
         * Names the same column as _ID + " ASC" does in the other model classes, since
         * BaseColumns._ID is "_id".
         */
        public static final String DEFAULT_SORT_ORDER = "_id ASC";
    }

    public static final String[] colunas = {
            Parcela.Parcelas._ID,
            Parcela.Parcelas.ID_CLIENTE,
            Parcela.Parcelas.ID_PEDIDO,
            Parcela.Parcelas.ID_USUARIO,
            Parcela.Parcelas.DATA_COMPRA,
            Parcela.Parcelas.PARCELA,
            Parcela.Parcelas.TOTAL_PARCELAS,
            Parcela.Parcelas.VALOR_PARCELA,
            Parcela.Parcelas.VENCIMENTO,
            Parcela.Parcelas.STATUS,
            Parcela.Parcelas.IMEI,
            Parcela.Parcelas.CONTA_EMAIL
    };
}
