/*
 * Maps a row of the empresa table. Empresas names its 21 columns beyond _ID, BancoDados
 * concatenates them into CREATE TABLE empresa, and colunas lists all 22 in query order, which the
 * fields and both full constructors follow. Every column but _id is TEXT, so each field apart from
 * the long id is a String. The constructor without id leaves id at 0 for a company not yet stored,
 * and the empty constructor lets fields be set one at a time.
 */
package com.jaltavel.caixarapido_pro_trial.model;

import android.provider.BaseColumns;

//--------------------------------------------------------------------------------------------------------------------------//
public class Empresa {

    //constantes
    //nome das colunas
    public static final class Empresas implements BaseColumns {

        //colunas da tabela
        public static final String NOME_FANTASIA         = "nome_fantasia";
        /**
         * A TEXT column like the rest; this class neither formats nor checks the value before it
         * is stored.
         */
        public static final String CNPJ                  = "cnpj";
        public static final String INSCRICAO_ESTADUAL    = "inscricao_estadual";
        public static final String INSCRICAO_MUNICIPAL   = "inscricao_municipal";
        public static final String TIPO                  = "tipo";
        public static final String RAMO_ATIVIDADE        = "ramo_atividade";
        public static final String RESPONSAVEL           = "responsavel";
        /**
         * Two phone columns, fone_1 and fone_2, both TEXT, unlike the fone_movel and fone_fixo
         * pair in clientes.
         */
        public static final String FONE_1                = "fone_1";
        public static final String FONE_2                = "fone_2";
        public static final String EMAIL                 = "email";
        public static final String SITE                  = "site";
        public static final String ENDERECO              = "endereco";
        public static final String COMPLEMENTO           = "complemento";
        public static final String BAIRRO                = "bairro";
        public static final String MUNICIPIO             = "municipio";
        /**
         * Here cep comes before estado, the reverse of the clientes table; the schema, colunas,
         * fields and constructor parameters all keep this order, so cep is index 16 and estado
         * index 17 in colunas.
         */
        public static final String CEP                   = "cep";
        public static final String ESTADO                = "estado";
        public static final String PONTO_REFERENCIA      = "ponto_referencia";
        public static final String OUTRAS_INFORMACOES    = "outras_informacoes";
        public static final String IMEI                  = "imei";
        public static final String CONTA_EMAIL           = "conta_email";

        //ordem de colunas padrão
        public static final String DEFAULT_SORT_ORDER = "_id ASC";
    }

    //colunas de uma consulta na tabela
    public static final String [] colunas = new String [] {

            Empresas._ID,
            Empresas.NOME_FANTASIA,
            Empresas.CNPJ,
            Empresas.INSCRICAO_ESTADUAL,
            Empresas.INSCRICAO_MUNICIPAL,
            Empresas.TIPO,
            Empresas.RAMO_ATIVIDADE,
            Empresas.RESPONSAVEL,
            Empresas.FONE_1,
            Empresas.FONE_2,
            Empresas.EMAIL,
            Empresas.SITE,
            Empresas.ENDERECO,
            Empresas.COMPLEMENTO,
            Empresas.BAIRRO,
            Empresas.MUNICIPIO,
            Empresas.CEP,
            Empresas.ESTADO,
            Empresas.PONTO_REFERENCIA,
            Empresas.OUTRAS_INFORMACOES,
            Empresas.IMEI,
            Empresas.CONTA_EMAIL
    };

    //atributos
    public long id;
    public String nomeFantasia;
    public String cnpj;
    public String inscricaoEstadual;
    public String inscricaoMunicipal;
    public String tipo;
    public String ramoAtividade;
    public String responsavel;
    public String fone1;
    public String fone2;
    public String email;
    public String site;
    public String endereco;
    public String complemento;
    public String bairro;
    public String municipio;
    public String cep;
    public String estado;
    public String pontoReferencia;
    public String outrasInformacoes;
    public String imei;
    public String contaEmail;

    //construtor
    public Empresa(){

    }

    /**
     * Takes the 21 non-key values in colunas order from index 1; because cep and estado are
     * adjacent String parameters, swapping them at a call site still compiles but stores each
     * value in the other's column.
     */
    public Empresa(String nomeFantasia, String cnpj, String inscricaoEstadual, String inscricaoMunicipal, String tipo, String ramoAtividade, String responsavel, String fone1, String fone2, String email, String site, String endereco, String complemento, String bairro, String municipio, String cep, String estado, String pontoReferencia, String outrasInformacoes, String imei, String contaEmail) {
        this.nomeFantasia = nomeFantasia;
        this.cnpj = cnpj;
        this.inscricaoEstadual = inscricaoEstadual;
        this.inscricaoMunicipal = inscricaoMunicipal;
        this.tipo = tipo;
        this.ramoAtividade = ramoAtividade;
        this.responsavel = responsavel;
        this.fone1 = fone1;
        this.fone2 = fone2;
        this.email = email;
        this.site = site;
        this.endereco = endereco;
        this.complemento = complemento;
        this.bairro = bairro;
        this.municipio = municipio;
        this.cep = cep;
        this.estado = estado;
        this.pontoReferencia = pontoReferencia;
        this.outrasInformacoes = outrasInformacoes;
        this.imei = imei;
        this.contaEmail = contaEmail;
    }

    /**
     * Same parameter order with the key first, for a company rebuilt from a stored row; parameter
     * i lines up with colunas index i, ending with contaEmail at 21.
     */
    public Empresa(long id, String nomeFantasia, String cnpj, String inscricaoEstadual, String inscricaoMunicipal, String tipo, String ramoAtividade, String responsavel, String fone1, String fone2, String email, String site, String endereco, String complemento, String bairro, String municipio, String cep, String estado, String pontoReferencia, String outrasInformacoes, String imei, String contaEmail) {
        this.id = id;
        this.nomeFantasia = nomeFantasia;
        this.cnpj = cnpj;
        this.inscricaoEstadual = inscricaoEstadual;
        this.inscricaoMunicipal = inscricaoMunicipal;
        this.tipo = tipo;
        this.ramoAtividade = ramoAtividade;
        this.responsavel = responsavel;
        this.fone1 = fone1;
        this.fone2 = fone2;
        this.email = email;
        this.site = site;
        this.endereco = endereco;
        this.complemento = complemento;
        this.bairro = bairro;
        this.municipio = municipio;
        this.cep = cep;
        this.estado = estado;
        this.pontoReferencia = pontoReferencia;
        this.outrasInformacoes = outrasInformacoes;
        this.imei = imei;
        this.contaEmail = contaEmail;
    }
}
//--------------------------------------------------------------------------------------------------------------------------//
