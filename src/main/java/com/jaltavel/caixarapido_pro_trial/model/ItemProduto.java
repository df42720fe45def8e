/*
 * Holds one ItemProduto row, with two product keys, nome, qtd and status, as public fields and
 * names its table columns through the nested BaseColumns class. colunas follows the full
 * constructor's parameter order, id first, so a positional read of a projection built from it maps
 * onto that constructor.
 */
package com.jaltavel.caixarapido_pro_trial.model;

import android.provider.BaseColumns;

public class ItemProduto {

    public long id;
    public long idProdutoBase;
    public long idProduto;
    public String nome;
    public double qtd;
    public String status;
    public String imei;
    public String contaEmail;

    public ItemProduto(long id, long idProdutoBase, long idProduto, String nome, double qtd, String status, String imei, String contaEmail) {
        this.id = id;
        this.idProdutoBase = idProdutoBase;
        this.idProduto = idProduto;
        this.nome = nome;
        this.qtd = qtd;
        this.status = status;
        this.imei = imei;
        this.contaEmail = contaEmail;
    }

    /**
     * Omits id, which stays 0; idProdutoBase and idProduto are adjacent longs, so swapping them
     * still compiles.
     */
    public ItemProduto(long idProdutoBase, long idProduto, String nome, double qtd, String status, String imei, String contaEmail) {
        this.idProdutoBase = idProdutoBase;
        this.idProduto = idProduto;
        this.nome = nome;
        this.qtd = qtd;
        this.status = status;
        this.imei = imei;
        this.contaEmail = contaEmail;
    }

    public ItemProduto(){}

    public static final class ItensProduto implements BaseColumns {

        public static final String  ID_PRODUTO_BASE = "id_produto_base";
        public static final String  ID_PRODUTO = "id_produto";
        public static final String  NOME = "nome";
        public static final String  QTD = "qtd";
        public static final String  STATUS = "status";
        public static final String  IMEI = "imei";
        public static final String  CONTA_EMAIL = "conta_email";

        public static final String DEFAULT_SORT_ORDER = _ID + " ASC";
    }

    /**
     * Eight names; the trailing comma is legal in a Java array initializer and adds no empty
     * entry.
     */
    public  static final String[] colunas = {
            ItemProduto.ItensProduto._ID,
            ItemProduto.ItensProduto.ID_PRODUTO_BASE,
            ItemProduto.ItensProduto.ID_PRODUTO,
            ItemProduto.ItensProduto.NOME,
            ItemProduto.ItensProduto.QTD,
            ItemProduto.ItensProduto.STATUS,
            ItemProduto.ItensProduto.IMEI,
            ItemProduto.ItensProduto.CONTA_EMAIL,
    };
}
