/*
 * Keeps one Licenca row as a long key plus ten String fields and names each column through the
 * nested BaseColumns class. colunas lists the eleven columns in the order of the constructor that
 * takes id, so a projection built from it can be read back positionally into that constructor.
 * Nothing here parses or checks the values.
 */
package com.jaltavel.caixarapido_pro_trial.model;

import android.provider.BaseColumns;

public class Licenca {

    public long id;
    public String idParse;
    /**
     * The three date fields are plain Strings, so any ordering or comparison on them, in SQL or in
     * Java, is textual and depends on the format callers write.
     */
    public String dataLiberacao;
    public String dataInicio;
    public String dataFim;
    public String tipo;
    public String chave;
    public String telefone;
    public String imei;
    public String contaEmail;
    public String status;

    public Licenca(){}

    /**
     * Omits id, leaving it 0; every argument is a String, so the compiler cannot catch two of them
     * passed in swapped places, such as dataInicio and dataFim.
     */
    public Licenca(String idParse, String dataLiberacao, String dataInicio, String dataFim, String tipo, String chave, String telefone, String imei, String contaEmail, String status) {
        this.idParse = idParse;
        this.dataLiberacao = dataLiberacao;
        this.dataInicio = dataInicio;
        this.dataFim = dataFim;
        this.tipo = tipo;
        this.chave = chave;
        this.telefone = telefone;
        this.imei = imei;
        this.contaEmail = contaEmail;
        this.status = status;
    }

    public Licenca(long id, String idParse, String dataLiberacao, String dataInicio, String dataFim, String tipo, String chave, String telefone, String imei, String contaEmail, String status) {
        this.id = id;
        this.idParse = idParse;
        this.dataLiberacao = dataLiberacao;
        this.dataInicio = dataInicio;
        this.dataFim = dataFim;
        this.tipo = tipo;
        this.chave = chave;
        this.telefone = telefone;
        this.imei = imei;
        this.contaEmail = contaEmail;
        this.status = status;
    }

    public static final class Licencas implements BaseColumns {

        public static final String  ID_PARSE = "id_parse";
        public static final String  DATA_LIBERACAO = "data_liberacao";
        public static final String  DATA_INICIO = "data_inicio";
        public static final String  DATA_FIM = "data_fim";
        public static final String  TIPO = "tipo";
        public static final String  CHAVE = "chave";
        public static final String  TELEFONE = "telefone";
        public static final String  IMEI = "imei";
        public static final String  CONTA_EMAIL = "conta_email";
        public static final String  STATUS = "status";

        /**
         * Written as a literal instead of being built from _ID, but it names the same column
         * because BaseColumns._ID is "_id", and SQL treats asc the same as ASC.
         */
        public static final String DEFAULT_SORT_ORDER = "_id asc";
    }

    public static final String[] colunas = {
            Licenca.Licencas._ID,
            Licenca.Licencas.ID_PARSE,
            Licenca.Licencas.DATA_LIBERACAO,
            Licenca.Licencas.DATA_INICIO,
            Licenca.Licencas.DATA_FIM,
            Licenca.Licencas.TIPO,
            Licenca.Licencas.CHAVE,
            Licenca.Licencas.TELEFONE,
            Licenca.Licencas.IMEI,
            Licenca.Licencas.CONTA_EMAIL,
            Licenca.Licencas.STATUS};
}
