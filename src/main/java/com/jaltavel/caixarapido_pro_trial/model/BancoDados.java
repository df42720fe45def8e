/*
 * Defines the app's SQLite schema and opens it. SCRIPT_DATABASE_DELETE holds a DROP TABLE IF
 * EXISTS and SCRIPT_DATABASE_CREATE a CREATE TABLE for each of the same sixteen tables. The
 * constructor hands both arrays, the file name and the version to SQLiteHelper, then stores the
 * writable database in bd, the field inherited from RepositorioGeral. The clientes, categorias,
 * backups, configuracoes, empresa and creditos statements take column names from the model
 * classes' nested constants, while the other tables spell theirs out as literals, so a table added
 * to one array needs its counterpart in the other.
 */
package com.jaltavel.caixarapido_pro_trial.model;

import android.content.Context;

import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;

//---------------------------------------------------------------------------------------------------------------------------//
public class BancoDados extends RepositorioGeral {

    //helper
    private SQLiteHelper dbHelper;

    //instancia do banco destinada a criação e atualização do bd
    private static final int VERSAO_BANCO = 17;
    /**
     * Together with VERSAO_BANCO (17), this name goes to SQLiteHelper in the constructor, so every
     * BancoDados instance names the same database file, each through a helper of its own.
     */
    private static final String NOME_BANCO = "CaixaRapidoPRO.db";

    //sql de apagar o banco de dados
    //atualizar sempre que houverem modificações na estrutura do banco de dados
    private static final String [] SCRIPT_DATABASE_DELETE = new String [] {

            //tabela usuários
            "DROP TABLE IF EXISTS usuarios",

            //tabela clientes
            "DROP TABLE IF EXISTS clientes",

            //tabela produtos
            "DROP TABLE IF EXISTS produtos",

            //tabela itens_produto
            "DROP TABLE IF EXISTS itens_produto",

            //tabela ramos de atividades
            "DROP TABLE IF EXISTS ramos_atividade",

            //tabela categorias
            "DROP TABLE IF EXISTS categorias",

            //tabela pedidos
            "DROP TABLE IF EXISTS pedidos",

            //tabela itens_pedido
            "DROP TABLE IF EXISTS itens_pedido",

            //tabela backup
            "DROP TABLE IF EXISTS backups",

            //tabela configuracoes_usuario
            "DROP TABLE IF EXISTS configuracoes",

            //tabela parcelas
            "DROP TABLE IF EXISTS parcelas",

            //tabela empresa
            "DROP TABLE IF EXISTS empresa",

            //tabela crèditos
            "DROP TABLE IF EXISTS creditos",

            //tabela caixas
            "DROP TABLE IF EXISTS caixas",

            //tabela sangria
            "DROP TABLE IF EXISTS sangrias",

            //tabela versao
            "DROP TABLE IF EXISTS versao",
    };

    //sql de criação do banco de dados
    //atualizar sempre que houver alguma modificação na estrutura do banco de dados
    private static final String [] SCRIPT_DATABASE_CREATE = new String [] {

            //artilhando tabela usuarios
            //definindo constantes
            "CREATE TABLE usuarios (" +

                    //definindo os campos
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "nome TEXT, "                             +
                    "perfil TEXT, "                           +
                    "nome_usuario TEXT, "                     +
                    "senha TEXT, "                            +
                    "imei TEXT, "                             +
                    "conta_email TEXT"                        +
            ");",

            //------------------------------------------------------------------------------------------------------------------//
            //======================================================================================================================//
            //clientes
            //definindo constantes
            "CREATE TABLE clientes (" +

                    //definindo os campos
                    Cliente.Clientes._ID                          + " INTEGER PRIMARY KEY AUTOINCREMENT, "            +
                    Cliente.Clientes.NOME                         + " TEXT, "                                         +
                    Cliente.Clientes.APELIDO                      + " TEXT, "                                         +
                    Cliente.Clientes.IDENTIFICACAO                + " TEXT, "                                         +
                    Cliente.Clientes.SEXO                         + " TEXT, "                                         +
                    Cliente.Clientes.ANIVERSARIO                  + " TEXT, "                                         +
                    Cliente.Clientes.FONE_MOVEL                   + " TEXT, "                                         +
                    Cliente.Clientes.FONE_FIXO                    + " TEXT, "                                         +
                    Cliente.Clientes.EMAIL                        + " TEXT, "                                         +
                    Cliente.Clientes.RAMO_ATIVIDADE               + " TEXT, "                                         +
                    Cliente.Clientes.ENDERECO                     + " TEXT, "                                         +
                    Cliente.Clientes.COMPLEMENTO                  + " TEXT, "                                         +
                    Cliente.Clientes.BAIRRO                       + " TEXT, "                                         +
                    Cliente.Clientes.MUNICIPIO                    + " TEXT, "                                         +
                    Cliente.Clientes.ESTADO                       + " TEXT, "                                         +
                    Cliente.Clientes.CEP                          + " TEXT, "                                         +
                    Cliente.Clientes.PONTO_REFERENCIA             + " TEXT, "                                         +
                    Cliente.Clientes.OUTRAS_INFORMACOES           + " TEXT,"                                          +
                    Cliente.Clientes.QTD_PEDIDOS                  + " INTEGER,"                                       +
                    Cliente.Clientes.QTD_PRODUTOS                 + " INTEGER,"                                       +
                    Cliente.Clientes.VALOR_TOTAL_COMPRAS          + " INTEGER,"                                       +
                    Cliente.Clientes.STATUS                       + " TEXT, "                                         +
                    Cliente.Clientes.IMEI                         + " TEXT, "                                         +
                    Cliente.Clientes.CONTA_EMAIL                  + " TEXT, "                                         +
                    Cliente.Clientes.CREDITO                      + " REAL"                                           +
            ");",

            //------------------------------------------------------------------------------------------------------------------//
            //======================================================================================================================//
            //produtos
            //definindo constantes
            "CREATE TABLE produtos (" +

                    //definindo os campos
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "nome TEXT, "                             +
                    "descricao TEXT, "                        +
                    "codigo_numerico INTEGER, "               +
                    "fabricante TEXT, "                       +
                    "tipo TEXT, "                             +
                    "categoria TEXT, "                        +
                    "local TEXT, "                            +
                    "preco INTEGER, "                         +
                    "preco_custo INTEGER, "                   +
                    "desconto INTEGER, "                      +
                    "percent_lucro INTEGER, "                 +
                    "preco_final INTEGER, "                   +
                    "lucro_com_desconto INTEGER, "            +
                    "lucro_sem_desconto INTEGER, "            +
                    "estoque INTEGER, "                       +
                    "estoque_baixo INTEGER, "                 +
                    "imagem_url TEXT, "                       +
                    "imei TEXT, "                             +
                    "conta_email TEXT, "                      +
                    "outras_informacoes TEXT"                 +
            ");",

            //------------------------------------------------------------------------------------------------------------------//
            //======================================================================================================================//
            //itens_produto
            //definindo as constantes
            "CREATE TABLE itens_produto (" +

                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "id_produto_base INTEGER, "               +
                    "id_produto INTEGER, "                    +
                    "nome TEXT, "                             +
                    "qtd INTEGER, "                           +
                    "status TEXT, "                           +
                    "imei TEXT, "                             +
                    "conta_email TEXT"                        +
            ");",

            //------------------------------------------------------------------------------------------------------------------//
            //======================================================================================================================//
            //ramos de atividades
            //definindo as constantes
            "CREATE TABLE ramos_atividade (" +

                    //definindo os campos
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "nome TEXT,"                              +
                    "local TEXT, "                            +
                    "imei TEXT, "                             +
                    "conta_email TEXT"                        +
            ");",

            //------------------------------------------------------------------------------------------------------------------//
            //======================================================================================================================//
            //categorias
            //definindo constantes
            "CREATE TABLE categorias (" +

                    //definindo os campos
                    Categoria.Categorias._ID                      + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    Categoria.Categorias.NOME                     + " TEXT,"                               +
                    Categoria.Categorias.LOCAL                    + " TEXT, "                              +
                    Categoria.Categorias.IMEI                     + " TEXT, "                              +
                    Categoria.Categorias.CONTA_EMAIL              + " TEXT"                                +
            ");",

            //------------------------------------------------------------------------------------------------------------------//
            //======================================================================================================================//
            //pedidos
            //definindo as constantes
            "CREATE TABLE pedidos (" +

                    //definindo os campos
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "data TEXT, "                             +
                    "hora TEXT, "                             +
                    "id_cliente INTEGER, "                    +
                    "id_usuario INTEGER, "                    +
                    "status TEXT, "                           +
                    "forma_pagamento TEXT, "                  +
                    "tipo_pagamento TEXT, "                   +
                    "total_itens INTEGER, "                   +
                    "valor_total INTEGER, "                   +
                    "desconto_valor INTEGER, "                +
                    "desconto_percentual INTEGER, "           +
                    "juros_valor INTEGER, "                   +
                    "juros_percentual INTEGER, "              +
                    "valor_pago INTEGER, "                    +
                    "troco INTEGER, "                         +
                    "motivo_cancelamento TEXT, "              +
                    "valor_entrada INTEGER, "                 +
                    "qtd_parcelas INTEGER, "                  +
                    "valor_parcelas INTEGER, "                +
                    "observacao TEXT,"                        +
                    "imei TEXT, "                             +
                    "conta_email TEXT, "                      +
                    "caixa_fechado TEXT"                      +
            ");",

            //------------------------------------------------------------------------------------------------------------------//
            //======================================================================================================================//
            //itens de pedido
            //definindo constantes
            "CREATE TABLE itens_pedido (" +

                    //definindo os campos
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "id_pedido INTEGER, "                     +
                    "id_cliente INTEGER, "                    +
                    "id_usuario INTEGER, "                    +
                    "id_produto INTEGER, "                    +
                    "nome_produto TEXT,"                      +
                    "tipo_produto TEXT,"                      +
                    "valor_unitario INTEGER, "                +
                    "qtd INTEGER, "                           +
                    "valor_total INTEGER, "                   +
                    "status TEXT, "                           +
                    "motivo_cancelamento TEXT, "              +
                    "imei TEXT, "                             +
                    "conta_email TEXT"                        +
            ");",

            //------------------------------------------------------------------------------------------------------------------//
            //======================================================================================================================//
            //parcelas
            //definindo constantes
            "CREATE TABLE parcelas (" +

                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "id_cliente INTEGER,"                     +
                    "id_pedido INTEGER,"                      +
                    "id_usuario INTEGER,"                     +
                    "data_compra TEXT,"                       +
                    "parcela INTEGER,"                        +
                    "total_parcelas INTEGER,"                 +
                    "valor_parcela REAL,"                     +
                    "vencimento TEXT,"                        +
                    "status TEXT, "                           +
                    "imei TEXT, "                             +
                    "conta_email TEXT"                        +
            ");",

            //------------------------------------------------------------------------------------------------------------------//
            //======================================================================================================================//
            //backups
            //definindo as constantes
            "CREATE TABLE backups (" +

                    //definindo as colunas
                    Backup.Backups._ID                + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    Backup.Backups.DATA               + " TEXT, "                              +
                    Backup.Backups.IMEI               + " TEXT, "                              +
                    Backup.Backups.CONTA_EMAIL        + " TEXT"                                +
            "); ",

            //------------------------------------------------------------------------------------------------------------------//
            //======================================================================================================================//
            //configurações do usuario
            //definindo as constantes
            "CREATE TABLE configuracoes (" +

                    //definindo as colunas
                    Configuracao.Configs._ID                + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    Configuracao.Configs.CONFIG_1           + " TEXT, "                              +
                    Configuracao.Configs.CONFIG_2           + " INTEGER, "                           +
                    Configuracao.Configs.CONFIG_3           + " INTEGER, "                           +
                    Configuracao.Configs.CONFIG_4           + " INTEGER, "                           +
                    Configuracao.Configs.CONFIG_5           + " TEXT, "                              +
                    Configuracao.Configs.CONFIG_6           + " INTEGER, "                           +
                    Configuracao.Configs.CONFIG_7           + " INTEGER, "                           +
                    Configuracao.Configs.CONFIG_8           + " INTEGER, "                           +
                    Configuracao.Configs.CONFIG_9           + " INTEGER, "                           +
                    Configuracao.Configs.CONFIG_10          + " INTEGER, "                           +
                    Configuracao.Configs.CONFIG_11          + " TEXT, "                              +
                    Configuracao.Configs.CONFIG_12          + " TEXT, "                              +
                    Configuracao.Configs.CONFIG_13          + " TEXT, "                              +
                    Configuracao.Configs.CONFIG_14          + " TEXT, "                              +
                    Configuracao.Configs.CONFIG_15          + " TEXT, "                              +
                    Configuracao.Configs.IMEI               + " TEXT, "                              +
                    Configuracao.Configs.CONTA_EMAIL        + " TEXT, "                              +
                    Configuracao.Configs.CONFIG_16          + " TEXT, "                              +
                    Configuracao.Configs.CONFIG_17          + " TEXT, "                              +
                    Configuracao.Configs.CONFIG_18          + " TEXT, "                              +
                    Configuracao.Configs.CONFIG_19          + " TEXT, "                              +
                    Configuracao.Configs.CONFIG_20          + " TEXT"                                +
            "); ",

            //------------------------------------------------------------------------------------------------------------------//
            //======================================================================================================================//
            //tabela empresa
            "CREATE TABLE empresa (" +

                    //definindo as colunas
                    Empresa.Empresas._ID                          + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    Empresa.Empresas.NOME_FANTASIA                + " TEXT, "                              +
                    Empresa.Empresas.CNPJ                         + " TEXT, "                              +
                    Empresa.Empresas.INSCRICAO_ESTADUAL           + " TEXT, "                              +
                    Empresa.Empresas.INSCRICAO_MUNICIPAL          + " TEXT, "                              +
                    Empresa.Empresas.TIPO                         + " TEXT, "                              +
                    Empresa.Empresas.RAMO_ATIVIDADE               + " TEXT, "                              +
                    Empresa.Empresas.RESPONSAVEL                  + " TEXT, "                              +
                    Empresa.Empresas.FONE_1                       + " TEXT, "                              +
                    Empresa.Empresas.FONE_2                       + " TEXT, "                              +
                    Empresa.Empresas.EMAIL                        + " TEXT, "                              +
                    Empresa.Empresas.SITE                         + " TEXT, "                              +
                    Empresa.Empresas.ENDERECO                     + " TEXT, "                              +
                    Empresa.Empresas.COMPLEMENTO                  + " TEXT, "                              +
                    Empresa.Empresas.BAIRRO                       + " TEXT, "                              +
                    Empresa.Empresas.MUNICIPIO                    + " TEXT, "                              +
                    Empresa.Empresas.CEP                          + " TEXT, "                              +
                    Empresa.Empresas.ESTADO                       + " TEXT, "                              +
                    Empresa.Empresas.PONTO_REFERENCIA             + " TEXT, "                              +
                    Empresa.Empresas.OUTRAS_INFORMACOES           + " TEXT, "                              +
                    Empresa.Empresas.IMEI                         + " TEXT, "                              +
                    Empresa.Empresas.CONTA_EMAIL                  + " TEXT"                                +
            "); ",

            //------------------------------------------------------------------------------------------------------------------//
            //======================================================================================================================//
            //crèditos
            "CREATE TABLE creditos (" +

                    Credito.Creditos._ID                        + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    Credito.Creditos.DATA                       + " TEXT, "                              +
                    Credito.Creditos.HORA                       + " TEXT, "                              +
                    Credito.Creditos.ID_CLIENTE                 + " INTEGER, "                           +
                    Credito.Creditos.ID_USUARIO                 + " INTEGER, "                           +
                    Credito.Creditos.VALOR                      + " REAL, "                              +
                    Credito.Creditos.SALDO                      + " REAL, "                              +
                    Credito.Creditos.STATUS                     + " TEXT, "                              +
                    Credito.Creditos.IMEI                       + " TEXT, "                              +
                    Credito.Creditos.CONTA_EMAIL                + " TEXT"                                +
            "); ",

            //------------------------------------------------------------------------------------------------------------------//
            //======================================================================================================================//
            //tabale caixas
            "CREATE TABLE caixas (" +

                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "data_abertura TEXT, "                    +
                    "hora_abertura TEXT, "                    +
                    "data_fechamento TEXT, "                  +
                    "hora_fechamento TEXT, "                  +
                    "id_usuario INTEGER, "                    +
                    "valor_abertura REAL, "                   +
                    "valor_fechamento REAL, "                 +
                    "valor_diferenca REAL, "                  +
                    "status TEXT, "                           +
                    "imei TEXT, "                             +
                    "conta_email TEXT"                        +
            "); ",

            //------------------------------------------------------------------------------------------------------------------//
            //======================================================================================================================//
            //tabela versoes
            "CREATE TABLE versao (" +

                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "data TEXT, "                             +
                    "versao TEXT, "                           +
                    "descricao TEXT" +
            "); ",

            //------------------------------------------------------------------------------------------------------------------//
            //======================================================================================================================//
            //tabela sangria
            //definindo as constantes
            "CREATE TABLE sangrias(" +

                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "data TEXT, "                             +
                    "hora TEXT, "                             +
                    "id_usuario INTEGER, "                    +
                    "id_caixa INTEGER, "                      +
                    "valor_caixa REAL, "                      +
                    "valor_sangria REAL, "                    +
                    "imei TEXT, "                             +
                    "conta_email TEXT"                        +
            "); ",
    };

    //construtor
    public BancoDados(Context context){
        // Cria ou abre o banco de dados.
        //passando os elementos para a classe mãe
        dbHelper = new SQLiteHelper(context, NOME_BANCO, VERSAO_BANCO, SCRIPT_DATABASE_CREATE, SCRIPT_DATABASE_DELETE);
        // Obtém um banco de dados com permissão de escrita e leitura
        bd = dbHelper.getWritableDatabase();
    }

    //fechar o banco de dados
    public void fechar() {
        // Each BancoDados owns its own dbHelper, and closing an instance closes only that helper.
        if (dbHelper != null) {
            // Only the helper is closed here; bd still holds the reference taken in the
            // constructor and nothing in this class reopens it, so further work needs a new
            // BancoDados.
            dbHelper.close();
        }
    }
}
//------------------------------------------------------------------------------------------------------------------------//
