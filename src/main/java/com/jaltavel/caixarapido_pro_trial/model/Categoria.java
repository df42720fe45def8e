/*
 * Describes one row of the categorias table. Categorias names the columns, with _ID ("_id")
 * inherited from BaseColumns and DEFAULT_SORT_ORDER evaluating to "_id ASC"; colunas gives the
 * query order _id, nome, local, imei, conta_email, and BancoDados's CREATE TABLE categorias uses
 * these same constants.
 */
package com.jaltavel.caixarapido_pro_trial.model;

import android.provider.BaseColumns;

//---------------------------------------------------------------------------------------------------------------------//
public class Categoria {

    //constantes
    //nome das colunas da tabela
    public final static class Categorias implements BaseColumns {

        //colunas da tabela
        public static final String NOME = "nome";
        /**
         * The produtos and ramos_atividade tables also have a local column, but BancoDados spells
         * theirs out as literals rather than using this constant.
         */
        public static final String LOCAL = "local";
        public static final String IMEI = "imei";
        public static final String CONTA_EMAIL = "conta_email";

        //ordem de colunas padrão
        public static final String DEFAULT_SORT_ORDER = _ID + " ASC";
    }

    //colunas de uma consulta na tabela
    public final static String [] colunas = new String [] {

            Categorias._ID,
            Categorias.NOME,
            Categorias.LOCAL,
            Categorias.IMEI,
            Categorias.CONTA_EMAIL
    };

    //atributos
    public long id;
    public String nome;
    public String local;
    public String imei;
    public String contaEmail;

    //construtores
    public Categoria(long id, String nome, String local, String imei, String contaEmail){
        this.id = id;
        this.nome = nome;
        this.local = local;
        this.imei = imei;
        this.contaEmail = contaEmail;
    }

    /**
     * Omits id, which stays 0 until a caller sets it, for a category built before its row exists.
     */
    public Categoria(String nome, String local, String imei, String contaEmail){
        this.nome = nome;
        this.local = local;
        this.imei = imei;
        this.contaEmail = contaEmail;
    }

    public Categoria(){

    }
}
//---------------------------------------------------------------------------------------------------------------------//
