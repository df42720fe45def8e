/*
 * Maps a row of the configuracoes table, whose twenty settings are named only by number. Configs
 * names the columns, BancoDados builds CREATE TABLE configuracoes from those constants, and
 * colunas fixes the query order, which the fields and the full constructor repeat, with imei and
 * conta_email placed between config_15 and config_16. Each field's Java type tracks its declared
 * column type: config_1, config_5 and config_11 to config_20 are TEXT held as String, and config_2
 * to config_4 and config_6 to config_10 are INTEGER held as int.
 */
package com.jaltavel.caixarapido_pro_trial.model;

import android.provider.BaseColumns;

//--------------------------------------------------------------------------------------------------------------------------//
public class Configuracao {

    //contantes
    //nomes das colunas da tabela
    public static final class Configs implements BaseColumns {

        //colunas da tabela
        public static final String CONFIG_1     = "config_1";
        public static final String CONFIG_2     = "config_2";
        public static final String CONFIG_3     = "config_3";
        public static final String CONFIG_4     = "config_4";
        public static final String CONFIG_5     = "config_5";
        public static final String CONFIG_6     = "config_6";
        public static final String CONFIG_7     = "config_7";      //inteiro
        public static final String CONFIG_8     = "config_8";      //integer
        public static final String CONFIG_9     = "config_9";      //integer
        public static final String CONFIG_10    = "config_10";     //integer
        public static final String CONFIG_11    = "config_11";
        public static final String CONFIG_12    = "config_12";
        public static final String CONFIG_13    = "config_13";
        public static final String CONFIG_14    = "config_14";
        public static final String CONFIG_15    = "config_15";
        public static final String IMEI         = "imei";
        public static final String CONTA_EMAIL  = "conta_email";
        /**
         * Comes after imei and conta_email, so config_16 sits at index 18 of colunas (_id at 0,
         * config_1 to config_15 at 1 to 15, imei at 16, conta_email at 17) and config_20 at 22;
         * inserting a column earlier in the list shifts every later index.
         */
        public static final String CONFIG_16    = "config_16";
        public static final String CONFIG_17    = "config_17";
        public static final String CONFIG_18    = "config_18";
        public static final String CONFIG_19    = "config_19";
        public static final String CONFIG_20    = "config_20";

        //ordem de colunas padrão
        public static final String DEFAULT_SORT_ORDER = "_id asc";
    }

    //colunas de uma consulta na tabela
    public static final String [] colunas = new String [] {

            Configs._ID,
            Configs.CONFIG_1,
            Configs.CONFIG_2,
            Configs.CONFIG_3,
            Configs.CONFIG_4,
            Configs.CONFIG_5,
            Configs.CONFIG_6,
            Configs.CONFIG_7,
            Configs.CONFIG_8,
            Configs.CONFIG_9,
            Configs.CONFIG_10,
            Configs.CONFIG_11,
            Configs.CONFIG_12,
            Configs.CONFIG_13,
            Configs.CONFIG_14,
            Configs.CONFIG_15,
            Configs.IMEI,
            Configs.CONTA_EMAIL,
            Configs.CONFIG_16,
            Configs.CONFIG_17,
            Configs.CONFIG_18,
            Configs.CONFIG_19,
            Configs.CONFIG_20
    };

    //atributos
    public long id;
    public String config1;
    /**
     * An int column read here as int; the type must change together with the INTEGER declaration
     * in BancoDados if a setting ever becomes text.
     */
    public int config2;
    public int config3;
    public int config4;
    public String config5;
    public int config6;
    public int config7;
    public int config8;
    public int config9;
    public int config10;
    public String config11;
    public String config12;
    public String config13;
    public String config14;
    public String config15;
    public String imei;
    public String contaEmail;
    public String config16;
    public String config17;
    public String config18;
    public String config19;
    public String config20;

    //construtor
    public Configuracao(long id, String config1, int config2, int config3, int config4, String config5, int config6, int config7, int config8, int config9, int config10, String config11, String config12, String config13, String config14, String config15, String imei, String contaEmail, String config16, String config17, String config18, String config19, String config20) {
        // Assignment order mirrors colunas, including imei and contaEmail before config16, so the
        // 23 constructor parameters line up with colunas index by index.
        this.id = id;
        this.config1 = config1;
        this.config2 = config2;
        this.config3 = config3;
        this.config4 = config4;
        this.config5 = config5;
        this.config6 = config6;
        this.config7 = config7;
        this.config8 = config8;
        this.config9 = config9;
        this.config10 = config10;
        this.config11 = config11;
        this.config12 = config12;
        this.config13 = config13;
        this.config14 = config14;
        this.config15 = config15;
        this.imei = imei;
        this.contaEmail = contaEmail;
        this.config16 = config16;
        this.config17 = config17;
        this.config18 = config18;
        this.config19 = config19;
        this.config20 = config20;
    }

    /**
     * Leaves every int setting at 0 and every String setting null until the caller fills them.
     */
    public Configuracao(){

    }
}
//--------------------------------------------------------------------------------------------------------------------------//
