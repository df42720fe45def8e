/*
 * Describes one row of the backups table: Backups supplies the column names, inheriting _ID
 * ("_id") from BaseColumns, and colunas lists them in the query order _id, data, imei,
 * conta_email. BancoDados builds its CREATE TABLE backups statement from the same constants, so
 * renaming a constant renames the schema column as well.
 */
package com.jaltavel.caixarapido_pro_trial.model;

import android.provider.BaseColumns;

//-----------------------------------------------------------------------------------------------------------------------------//
public class Backup {

    //constantes
    //nome das colunas da tabela
    public final static class Backups implements BaseColumns{

        //colunas da tabela
        public static final String DATA = "data";
        public static final String IMEI = "imei";
        public static final String CONTA_EMAIL = "conta_email";

        //ordem de colunas padrão
        public static final String DEFAULT_SORT_ORDER = "_id asc";
    }

    //colunas de uma consulta na tabela
    public static final String [] colunas = new String[]{

            Backups._ID,
            Backups.DATA,
            Backups.IMEI,
            Backups.CONTA_EMAIL,
    };

    //atributos
    public long id;
    public String data;
    public String imei;
    public String contaEmail;

    //construtores
    public Backup(long id, String data, String imei, String contaEmail) {
        this.id = id;
        this.data = data;
        this.imei = imei;
        this.contaEmail = contaEmail;
    }

    /**
     * Omits id, which keeps its default 0, for a backup record built before its row exists.
     */
    public Backup(String data, String imei, String contaEmail) {
        this.data = data;
        this.imei = imei;
        this.contaEmail = contaEmail;
    }

    public Backup(){

    }
}
//-----------------------------------------------------------------------------------------------------------------------------//
