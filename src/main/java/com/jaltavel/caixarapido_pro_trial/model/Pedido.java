/*
 * Holds one Pedido row as twenty-four public fields and names the table column for each through
 * the nested BaseColumns class. Three constructors set all fields, all but id, or only id and
 * data. None of them computes or checks a value, so valorTotal, troco, valorParcelas and the
 * related fields must be set consistently by callers. colunas lists the columns in the full
 * constructor's parameter order, so a positional read of a projection built from it maps onto that
 * constructor.
 */
package com.jaltavel.caixarapido_pro_trial.model;

import android.provider.BaseColumns;

public class Pedido {

    public long id;
    /**
     * data and hora are Strings, so sorting or filtering on them works on text and relies on the
     * format callers store.
     */
    public String data;
    public String hora;
    public long idCliente;
    public long idUsuario;
    public String status;
    public String formaPagamento;
    public String tipoPagamento;
    public int totalItens;
    /**
     * The money fields are float while descontoPercentual and jurosPercentual are double, so an
     * expression such as valorTotal * descontoPercentual / 100 yields a double that must be cast
     * to float to go into descontoValor.
     */
    public float valorTotal;
    public float descontoValor;
    public double descontoPercentual;
    public float jurosValor;
    public double jurosPercentual;
    public float valorPago;
    public float troco;
    public String motivoCancelamento;
    public float valorEntrada;
    public int qtdParcelas;
    public float valorParcelas;
    public String observacao;
    public String imei;
    public String contaEmail;
    /**
     * caixaFechado is a String, not a boolean; this class defines no fixed set of values for it.
     */
    public String caixaFechado;

    public Pedido(){}

    /**
     * Runs of same-typed parameters, such as the floats valorPago and troco or the four trailing
     * Strings observacao through caixaFechado, still compile when swapped, so argument order has
     * to be checked by eye.
     */
    public Pedido(long id, String data, String hora, long idCliente, long idUsuario, String status, String formaPagamento, String tipoPagamento, int totalItens, float valorTotal, float descontoValor, double descontoPercentual, float jurosValor, double jurosPercentual, float valorPago, float troco, String motivoCancelamento, float valorEntrada, int qtdParcelas, float valorParcelas, String observacao, String imei, String contaEmail, String caixaFechado) {
        this.id = id;
        this.data = data;
        this.hora = hora;
        this.idCliente = idCliente;
        this.idUsuario = idUsuario;
        this.status = status;
        this.formaPagamento = formaPagamento;
        this.tipoPagamento = tipoPagamento;
        this.totalItens = totalItens;
        this.valorTotal = valorTotal;
        this.descontoValor = descontoValor;
        this.descontoPercentual = descontoPercentual;
        this.jurosValor = jurosValor;
        this.jurosPercentual = jurosPercentual;
        this.valorPago = valorPago;
        this.troco = troco;
        this.motivoCancelamento = motivoCancelamento;
        this.valorEntrada = valorEntrada;
        this.qtdParcelas = qtdParcelas;
        this.valorParcelas = valorParcelas;
        this.observacao = observacao;
        this.imei = imei;
        this.contaEmail = contaEmail;
        this.caixaFechado = caixaFechado;
    }

    /**
     * Identical to the full constructor except id, which stays 0.
     */
    public Pedido(String data, String hora, long idCliente, long idUsuario, String status, String formaPagamento, String tipoPagamento, int totalItens, float valorTotal, float descontoValor, double descontoPercentual, float jurosValor, double jurosPercentual, float valorPago, float troco, String motivoCancelamento, float valorEntrada, int qtdParcelas, float valorParcelas, String observacao, String imei, String contaEmail, String caixaFechado) {
        this.data = data;
        this.hora = hora;
        this.idCliente = idCliente;
        this.idUsuario = idUsuario;
        this.status = status;
        this.formaPagamento = formaPagamento;
        this.tipoPagamento = tipoPagamento;
        this.totalItens = totalItens;
        this.valorTotal = valorTotal;
        this.descontoValor = descontoValor;
        this.descontoPercentual = descontoPercentual;
        this.jurosValor = jurosValor;
        this.jurosPercentual = jurosPercentual;
        this.valorPago = valorPago;
        this.troco = troco;
        this.motivoCancelamento = motivoCancelamento;
        this.valorEntrada = valorEntrada;
        this.qtdParcelas = qtdParcelas;
        this.valorParcelas = valorParcelas;
        this.observacao = observacao;
        this.imei = imei;
        this.contaEmail = contaEmail;
        this.caixaFechado = caixaFechado;
    }

    /**
     * Sets only id and data; every other number stays 0 and every other String stays null, so
     * those defaults do not reflect stored values.
     */
    public Pedido(long id, String data) {
        this.id = id;
        this.data = data;
    }

    public static final class Pedidos implements BaseColumns {

        public static final String  DATA = "data";
        public static final String  HORA = "hora";
        public static final String  ID_CLIENTE = "id_cliente";
        public static final String  ID_USUARIO = "id_usuario";
        public static final String  STATUS = "status";
        public static final String  FORMA_PAGAMENTO = "forma_pagamento";
        public static final String  TIPO_PAGAMENTO = "tipo_pagamento";
        public static final String  TOTAL_ITENS = "total_itens";
        public static final String  VALOR_TOTAL = "valor_total";
        public static final String  DESCONTO_VALOR = "desconto_valor";
        public static final String  DESCONTO_PERCENTUAL = "desconto_percentual";
        public static final String  JUROS_VALOR = "juros_valor";
        public static final String  JUROS_PERCENTUAL = "juros_percentual";
        public static final String  VALOR_PAGO = "valor_pago";
        public static final String  TROCO = "troco";
        public static final String  MOTIVO_CANCELAMENTO = "motivo_cancelamento";
        public static final String  VALOR_ENTRADA = "valor_entrada";
        public static final String  QTD_PARCELAS = "qtd_parcelas";
        public static final String  VALOR_PARCELAS = "valor_parcelas";
        public static final String  OBSERVACAO = "observacao";
        public static final String  IMEI = "imei";
        public static final String  CONTA_EMAIL = "conta_email";
        public static final String  CAIXA_FECHADO = "caixa_fechado";

        //ordem de colunas padrão
        public static final String DEFAULT_SORT_ORDER = _ID + " ASC";
    }

    /**
     * Twenty-four names in field and constructor order: data is at index 1 and caixaFechado at
     * index 23.
     */
    public static final String[] colunas = {
            Pedido.Pedidos._ID,
            Pedido.Pedidos.DATA,
            Pedido.Pedidos.HORA,
            Pedido.Pedidos.ID_CLIENTE,
            Pedido.Pedidos.ID_USUARIO,
            Pedido.Pedidos.STATUS,
            Pedido.Pedidos.FORMA_PAGAMENTO,
            Pedido.Pedidos.TIPO_PAGAMENTO,
            Pedido.Pedidos.TOTAL_ITENS,
            Pedido.Pedidos.VALOR_TOTAL,
            Pedido.Pedidos.DESCONTO_VALOR,
            Pedido.Pedidos.DESCONTO_PERCENTUAL,
            Pedido.Pedidos.JUROS_VALOR,
            Pedido.Pedidos.JUROS_PERCENTUAL,
            Pedido.Pedidos.VALOR_PAGO,
            Pedido.Pedidos.TROCO,
            Pedido.Pedidos.MOTIVO_CANCELAMENTO,
            Pedido.Pedidos.VALOR_ENTRADA,
            Pedido.Pedidos.QTD_PARCELAS,
            Pedido.Pedidos.VALOR_PARCELAS,
            Pedido.Pedidos.OBSERVACAO,
            Pedido.Pedidos.IMEI,
            Pedido.Pedidos.CONTA_EMAIL,
            Pedido.Pedidos.CAIXA_FECHADO
    };
}
