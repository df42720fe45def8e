/*
 * Maps one row of the creditos table. Creditos names the columns used both by colunas and by
 * BancoDados's CREATE TABLE creditos, and the fields follow that order. valor and saldo are REAL
 * columns held as float, while idCliente and idUsuario are INTEGER columns held as long. The
 * constructor without id builds a credit before insertion and leaves id at 0; the one with id
 * rebuilds a stored row.
 */
package com.jaltavel.caixarapido_pro_trial.model;

import android.provider.BaseColumns;

//---------------------------------------------------------------------------------------------------------------------//
public class Credito {

    //constantes
    //colunas da tabela
    public static final class Creditos implements BaseColumns {

        //colunas da tabela
        public static final String DATA       = "data";
        public static final String HORA       = "hora";
        /**
         * The schema declares id_cliente and id_usuario as plain INTEGER columns with no foreign
         * key, so the database itself does not check that the ids they hold exist.
         */
        public static final String ID_CLIENTE = "id_cliente";
        public static final String ID_USUARIO = "id_usuario";
        public static final String VALOR      = "valor";
        public static final String SALDO      = "saldo";
        public static final String STATUS     = "status";
        public static final String IMEI       = "imei";
        public static final String CONTA_EMAIL = "conta_email";

        //ordem de colunas padrão
        public static final String DEFAULT_SORT_ORDER = _ID + " ASC";
    }

    //colunas de uma consulta na tabela
    public static final String [] colunas = new String [] {

            Creditos._ID,
            Creditos.DATA,
            Creditos.HORA,
            Creditos.ID_CLIENTE,
            Creditos.ID_USUARIO,
            Creditos.VALOR,
            Creditos.SALDO,
            Creditos.STATUS,
            Creditos.IMEI,
            Creditos.CONTA_EMAIL
    };

    //atributos
    public long id;
    public String data;
    public String hora;
    public long idCliente;
    public long idUsuario;
    public float valor;
    public float saldo;
    public String status;
    public String imei;
    public String contaEmail;

    //construtores
    public Credito(){

    }

    /**
     * Parameters follow colunas from index 1, so the value at colunas position i goes to parameter
     * i-1; data is colunas[1] and conta_email colunas[9].
     */
    public Credito(String data, String hora, long idCliente, long idUsuario, float valor, float saldo, String status, String imei, String contaEmail) {
        this.data = data;
        this.hora = hora;
        this.idCliente = idCliente;
        this.idUsuario = idUsuario;
        this.valor = valor;
        this.saldo = saldo;
        this.status = status;
        this.imei = imei;
        this.contaEmail = contaEmail;
    }

    /**
     * Rebuilds a stored credit with its key; here parameter i lines up with colunas index i.
     */
    public Credito(long id, String data, String hora, long idCliente, long idUsuario, float valor, float saldo, String status, String imei, String contaEmail) {
        this.id = id;
        this.data = data;
        this.hora = hora;
        this.idCliente = idCliente;
        this.idUsuario = idUsuario;
        this.valor = valor;
        this.saldo = saldo;
        this.status = status;
        this.imei = imei;
        this.contaEmail = contaEmail;
    }
}
//---------------------------------------------------------------------------------------------------------------------//
