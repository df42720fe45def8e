/*
 * Maps one row of the clientes table. Clientes supplies the 24 column names beyond _ID, which
 * BancoDados concatenates into its CREATE TABLE clientes statement, and colunas lists all 25 in
 * the order a query projects them. The public fields and both full constructors follow that same
 * order. The constructor without id serves a client not yet stored, the one with id rebuilds a row
 * read back with its key, and the empty one lets callers fill fields one at a time.
 */
package com.jaltavel.caixarapido_pro_trial.model;

import android.provider.BaseColumns;

//---------------------------------------------------------------------------------------------------------------------//
public class Cliente {

    //constantes
    //nome das colunas
    public final static class Clientes implements BaseColumns {

        //coluns da tabela
        public static final String NOME                           = "nome";
        public static final String APELIDO                        = "apelido";
        public static final String IDENTIFICACAO                  = "identificacao";
        public static final String SEXO                           = "sexo";
        public static final String ANIVERSARIO                    = "aniversario";
        public static final String FONE_MOVEL                     = "fone_movel";
        public static final String FONE_FIXO                      = "fone_fixo";
        public static final String EMAIL                          = "email";
        public static final String RAMO_ATIVIDADE                 = "ramo_atividade";
        public static final String ENDERECO                       = "endereco";
        public static final String COMPLEMENTO                    = "complemento";
        public static final String BAIRRO                         = "bairro";
        public static final String MUNICIPIO                      = "municipio";
        public static final String ESTADO                         = "estado";
        public static final String CEP                            = "cep";
        public static final String PONTO_REFERENCIA               = "ponto_referencia";
        public static final String OUTRAS_INFORMACOES             = "outras_informacoes";
        /**
         * qtd_pedidos and qtd_produtos are INTEGER columns in the schema, matching the int fields
         * qtdPedidos and qtdProdutos.
         */
        public static final String QTD_PEDIDOS                    = "qtd_pedidos";
        public static final String QTD_PRODUTOS                   = "qtd_produtos";
        /**
         * The schema declares this column INTEGER while the field valorTotalCompras is a float;
         * under SQLite's type affinity a value such as 150.0 is stored as the integer 150, and one
         * such as 150.5 stays REAL.
         */
        public static final String VALOR_TOTAL_COMPRAS            = "valor_total_compras";
        public static final String STATUS                         = "status";
        public static final String IMEI                           = "imei";
        public static final String CONTA_EMAIL                    = "conta_email";
        /**
         * Declared REAL in the schema, matching the float field credito; as the last column it
         * sits at index 24 of colunas.
         */
        public static final String CREDITO                        = "credito";

        //ordem de colunas padrão
        public static final String DEFAULT_SORT_ORDER = _ID + " ASC";
    }

    //colunas de uma consulta na tabela
    public static final String [] colunas = new String [] {

            Clientes._ID,
            Clientes.NOME,
            Clientes.APELIDO,
            Clientes.IDENTIFICACAO,
            Clientes.SEXO,
            Clientes.ANIVERSARIO,
            Clientes.FONE_MOVEL,
            Clientes.FONE_FIXO,
            Clientes.EMAIL,
            Clientes.RAMO_ATIVIDADE,
            Clientes.ENDERECO,
            Clientes.COMPLEMENTO,
            Clientes.BAIRRO,
            Clientes.MUNICIPIO,
            Clientes.ESTADO,
            Clientes.CEP,
            Clientes.PONTO_REFERENCIA,
            Clientes.OUTRAS_INFORMACOES,
            Clientes.QTD_PEDIDOS,
            Clientes.QTD_PRODUTOS,
            Clientes.VALOR_TOTAL_COMPRAS,
            Clientes.STATUS,
            Clientes.IMEI,
            Clientes.CONTA_EMAIL,
            Clientes.CREDITO

    };

    //atributos
    public long id;
    public String nome;
    public String apelido;
    public String identificacao;
    public String sexo;
    public String aniversario;
    public String foneMovel;
    public String foneFixo;
    public String email;
    public String ramoAtividade;
    public String endereco;
    public String complemento;
    public String bairro;
    public String municipio;
    public String estado;
    public String cep;
    public String pontoReferencia;
    public String outrasInformacoes;
    /**
     * Plain counters with no logic in this class; they hold whatever the caller stored or read
     * from the row.
     */
    public int qtdPedidos;
    public int qtdProdutos;
    /**
     * Both monetary fields, valorTotalCompras and credito, are float, so decimal amounts carry
     * binary rounding: 0.1f is held as about 0.100000001.
     */
    public float valorTotalCompras;
    public String status;
    public String imei;
    public String contaEmail;
    public float credito;

    //construtores
    public Cliente(){

    }

    /**
     * Rebuilds a stored client with its key; the 25 parameters follow colunas exactly, so
     * parameter i lines up with colunas index i, from _id at 0 to credito at 24.
     */
    public Cliente(long id, String nome, String apelido, String identificacao, String sexo, String aniversario, String foneMovel, String foneFixo, String email, String ramoAtividade, String endereco, String complemento, String bairro, String municipio, String estado, String cep, String pontoReferencia, String outrasInformacoes, int qtdPedidos, int qtdProdutos, float valorTotalCompras, String status, String imei, String contaEmail, float credito) {
        this.id = id;
        this.nome = nome;
        this.apelido = apelido;
        this.identificacao = identificacao;
        this.sexo = sexo;
        this.aniversario = aniversario;
        this.foneMovel = foneMovel;
        this.foneFixo = foneFixo;
        this.email = email;
        this.ramoAtividade = ramoAtividade;
        this.endereco = endereco;
        this.complemento = complemento;
        this.bairro = bairro;
        this.municipio = municipio;
        this.estado = estado;
        this.cep = cep;
        this.pontoReferencia = pontoReferencia;
        this.outrasInformacoes = outrasInformacoes;
        this.qtdPedidos = qtdPedidos;
        this.qtdProdutos = qtdProdutos;
        this.valorTotalCompras = valorTotalCompras;
        this.status = status;
        this.imei = imei;
        this.contaEmail = contaEmail;
        this.credito = credito;
    }

    /**
     * Same as the full constructor minus id, which keeps its default 0 until the row gets a key;
     * here parameter i matches colunas index i+1, so nome (parameter 0) is colunas[1].
     */
    public Cliente(String nome, String apelido, String identificacao, String sexo, String aniversario, String foneMovel, String foneFixo, String email, String ramoAtividade, String endereco, String complemento, String bairro, String municipio, String estado, String cep, String pontoReferencia, String outrasInformacoes, int qtdPedidos, int qtdProdutos, float valorTotalCompras, String status, String imei, String contaEmail, float credito) {
        this.nome = nome;
        this.apelido = apelido;
        this.identificacao = identificacao;
        this.sexo = sexo;
        this.aniversario = aniversario;
        this.foneMovel = foneMovel;
        this.foneFixo = foneFixo;
        this.email = email;
        this.ramoAtividade = ramoAtividade;
        this.endereco = endereco;
        this.complemento = complemento;
        this.bairro = bairro;
        this.municipio = municipio;
        this.estado = estado;
        this.cep = cep;
        this.pontoReferencia = pontoReferencia;
        this.outrasInformacoes = outrasInformacoes;
        this.qtdPedidos = qtdPedidos;
        this.qtdProdutos = qtdProdutos;
        this.valorTotalCompras = valorTotalCompras;
        this.status = status;
        this.imei = imei;
        this.contaEmail = contaEmail;
        this.credito = credito;
    }
}
//---------------------------------------------------------------------------------------------------------------------//
