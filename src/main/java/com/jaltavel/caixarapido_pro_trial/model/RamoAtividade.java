/*
 * Holds one RamoAtividade row as public fields and names its table columns through the nested
 * BaseColumns class, with colunas listing them for projections.
 */
package com.jaltavel.caixarapido_pro_trial.model;

import android.provider.BaseColumns;

public class RamoAtividade {

    public long id;
    public String nome;
    public String imei;
    public String contaEmail;
    /**
     * local is declared last among the fields, but both constructors and colunas place it right
     * after nome, so in a projection built from colunas it sits at index 2, before imei.
     */
    public String local;

    public RamoAtividade(){}

    public RamoAtividade(long id, String nome, String local, String imei, String contaEmail) {
        this.id = id;
        this.nome = nome;
        this.local = local;
        this.imei = imei;
        this.contaEmail = contaEmail;
    }

    public RamoAtividade(String nome, String local, String imei, String contaEmail) {
        this.nome = nome;
        this.local = local;
        this.imei = imei;
        this.contaEmail = contaEmail;
    }

    public static final class RamosAtividade implements BaseColumns {

        public static final String NOME = "nome";
        public static final String LOCAL = "local";
        public static final String IMEI = "imei";
        public static final String CONTA_EMAIL = "conta_email";

        public static final String DEFAULT_SORT_ORDER = _ID + " ASC";
    }

    public static final String[] colunas = {
            RamoAtividade.RamosAtividade._ID,
            RamoAtividade.RamosAtividade.NOME,
            RamoAtividade.RamosAtividade.LOCAL,
            RamoAtividade.RamosAtividade.IMEI,
            RamoAtividade.RamosAtividade.CONTA_EMAIL
    };
}
