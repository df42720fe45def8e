/*
 * Holds one Produto row as public fields and names the table column for each through the nested
 * BaseColumns class. The constructors only copy their arguments: precoFinal, lucroComDesconto and
 * lucroSemDesconto are stored as given and not derived from preco, precoCusto, desconto or
 * percentLucro. Code that changes one of these fields therefore has to update the related ones
 * itself. colunas lists twenty-one columns in the order of the full constructor's parameters, with
 * _ID first.
 */
package com.jaltavel.caixarapido_pro_trial.model;

import android.provider.BaseColumns;

public class Produto {

    public long id;
    public String nome;
    public String descricao;
    /**
     * codigoNumerico has its own column, separate from the _ID key.
     */
    public long codigoNumerico;
    public String fabricante;
    public String tipo;
    public String categoria;
    public String local;
    /**
     * The fields from preco through lucroSemDesconto are float while estoque and estoqueBaixo are
     * double, so arithmetic that mixes them yields a double and needs a cast before being stored
     * in a float field.
     */
    public float preco;
    public float precoCusto;
    public float desconto;
    public float percentLucro;
    public float precoFinal;
    public float lucroComDesconto;
    public float lucroSemDesconto;
    /**
     * Being doubles, stock values may be fractional; after repeated additions an exact == test can
     * fail, e.g. 0.1 added ten times does not equal 1.0 exactly.
     */
    public double estoque;
    public double estoqueBaixo;
    public String imagemUrl;
    public String outrasInformacoes;
    public String imei;
    public String contaEmail;

    public Produto(){}

    /**
     * preco, precoCusto, desconto, percentLucro, precoFinal, lucroComDesconto and lucroSemDesconto
     * are seven adjacent float parameters, so a misplaced argument among them compiles and shows
     * up only in the values.
     */
    public Produto(long id, String nome, String descricao, long codigoNumerico, String fabricante, String tipo, String categoria, String local, float preco, float precoCusto, float desconto, float percentLucro, float precoFinal, float lucroComDesconto, float lucroSemDesconto, double estoque, double estoqueBaixo, String imagemUrl, String outrasInformacoes, String imei, String contaEmail) {
        this.id = id;
        this.nome = nome;
        this.descricao = descricao;
        this.codigoNumerico = codigoNumerico;
        this.fabricante = fabricante;
        this.tipo = tipo;
        this.categoria = categoria;
        this.local = local;
        this.preco = preco;
        this.precoCusto = precoCusto;
        this.desconto = desconto;
        this.percentLucro = percentLucro;
        this.precoFinal = precoFinal;
        this.lucroComDesconto = lucroComDesconto;
        this.lucroSemDesconto = lucroSemDesconto;
        this.estoque = estoque;
        this.estoqueBaixo = estoqueBaixo;
        this.imagemUrl = imagemUrl;
        this.outrasInformacoes = outrasInformacoes;
        this.imei = imei;
        this.contaEmail = contaEmail;
    }

    /**
     * Omits id, which stays at Java's default 0.
     */
    public Produto(String nome, String descricao, long codigoNumerico, String fabricante, String tipo, String categoria, String local, float preco, float precoCusto, float desconto, float percentLucro, float precoFinal, float lucroComDesconto, float lucroSemDesconto, double estoque, double estoqueBaixo, String imagemUrl, String outrasInformacoes, String imei, String contaEmail) {
        this.nome = nome;
        this.descricao = descricao;
        this.codigoNumerico = codigoNumerico;
        this.fabricante = fabricante;
        this.tipo = tipo;
        this.categoria = categoria;
        this.local = local;
        this.preco = preco;
        this.precoCusto = precoCusto;
        this.desconto = desconto;
        this.percentLucro = percentLucro;
        this.precoFinal = precoFinal;
        this.lucroComDesconto = lucroComDesconto;
        this.lucroSemDesconto = lucroSemDesconto;
        this.estoque = estoque;
        this.estoqueBaixo = estoqueBaixo;
        this.imagemUrl = imagemUrl;
        this.outrasInformacoes = outrasInformacoes;
        this.imei = imei;
        this.contaEmail = contaEmail;
    }

    public static final class Produtos implements BaseColumns {

        public static final String NOME = "nome";
        public static final String DESCRICAO = "descricao";
        public static final String CODIGO_NUMERICO = "codigo_numerico";
        public static final String FABRICANTE = "fabricante";
        public static final String TIPO = "tipo";
        public static final String CATEGORIA = "categoria";
        public static final String LOCAL = "local";
        public static final String PRECO = "preco";
        public static final String PRECO_CUSTO = "preco_custo";
        public static final String DESCONTO = "desconto";
        public static final String PERCENT_LUCRO = "percent_lucro";
        public static final String PRECO_FINAL = "preco_final";
        public static final String LUCRO_COM_DESCONTO = "lucro_com_desconto";
        public static final String LUCRO_SEM_DESCONTO = "lucro_sem_desconto";
        public static final String ESTOQUE = "estoque";
        public static final String ESTOQUE_BAIXO = "estoque_baixo";
        public static final String IMAGEM_URL = "imagem_url";
        public static final String OUTRAS_INFORMACOES = "outras_informacoes";
        public static final String IMEI = "imei";
        public static final String CONTA_EMAIL = "conta_email";

        /**
         * Sorts by _ID, the key column colunas also uses.
         */
        public static final String DEFAULT_SORT_ORDER = _ID + " ASC";
    }

    /**
     * Twenty-one names in field order: nome is at index 1, preco at 8, estoque at 15 and
     * contaEmail at 20.
     */
    public static final String[] colunas = {
            Produto.Produtos._ID,
            Produto.Produtos.NOME,
            Produto.Produtos.DESCRICAO,
            Produto.Produtos.CODIGO_NUMERICO,
            Produto.Produtos.FABRICANTE,
            Produto.Produtos.TIPO,
            Produto.Produtos.CATEGORIA,
            Produto.Produtos.LOCAL,
            Produto.Produtos.PRECO,
            Produto.Produtos.PRECO_CUSTO,
            Produto.Produtos.DESCONTO,
            Produto.Produtos.PERCENT_LUCRO,
            Produto.Produtos.PRECO_FINAL,
            Produto.Produtos.LUCRO_COM_DESCONTO,
            Produto.Produtos.LUCRO_SEM_DESCONTO,
            Produto.Produtos.ESTOQUE,
            Produto.Produtos.ESTOQUE_BAIXO,
            Produto.Produtos.IMAGEM_URL,
            Produto.Produtos.OUTRAS_INFORMACOES,
            Produto.Produtos.IMEI,
            Produto.Produtos.CONTA_EMAIL
    };
}
