/*
 * Collects payment for one stored order and closes it. onCreate loads the order and client from
 * RepositorioGeral according to the "flag" extra, reads configuration, and attaches a TextWatcher
 * to every amount field. Each watcher recomputes total, change, down payment and installment value
 * into shared float fields and labels. A payment-type spinner shows one input panel at a time. The
 * pay button may pass through the change-to-credit dialog, then reaches salvarPagamento, which
 * copies those floats into the order, updates client totals, writes installment records or asks
 * for their spacing, creates the PDF and saves. Depending on config flags it then emails, prints
 * over Bluetooth or finishes.
 */
package com.jaltavel.caixarapido_pro_trial.view;

import PRTAndroidSDK.PRTAndroidPrint;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.veltaren.utils.AndroidUtils;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.controller.Utilidades;
import com.jaltavel.caixarapido_pro_trial.model.Cliente;
import com.jaltavel.caixarapido_pro_trial.model.Configuracao;
import com.jaltavel.caixarapido_pro_trial.model.Credito;
import com.jaltavel.caixarapido_pro_trial.model.Empresa;
import com.jaltavel.caixarapido_pro_trial.model.ItemPedido;
import com.jaltavel.caixarapido_pro_trial.model.Parcela;
import com.jaltavel.caixarapido_pro_trial.model.Pedido;
import com.jaltavel.caixarapido_pro_trial.model.Produto;
import com.jaltavel.caixarapido_pro_trial.printerprt.PrinterBluetooth;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The activity keeps all payment arithmetic in instance fields rather than passing values between
 * methods. Whichever watcher fired last decides the numbers salvarPagamento stores, so any new
 * input field must also write these fields.
 */
@SuppressLint("SimpleDateFormat")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class FormPagamento extends Activity implements OnClickListener {

	/************************************************************************************
	 * DEFINIÇÃO DE ATRIBUTOS DA CLASSE
	 ************************************************************************************/	
	public Pedido pedido;
	/**
	 * Scratch installment record, replaced with a new Parcela on each loop pass before it is
	 * passed to salvarParcela.
	 */
	private Parcela parcela;
	/**
	 * Client of the current order, loaded in onCreate and replaced when a client is picked in
	 * onActivityResult. Its credit and purchase counters are changed in memory and written back by
	 * salvarCliente.
	 */
	private Cliente cliente;	
	private Empresa empresa;
	/**
	 * Loaded once in onCreate. The string flags compared against "1" and the int flags compared
	 * against 0 or 1 choose printing, email, observations, credit and installment behaviour
	 * throughout the class.
	 */
	private Configuracao config;
	
	/**
	 * Labels showing the order summary. tvSubTotal and tvValorTotal double as inputs: the watchers
	 * parse their text back into floats, so they must always hold a number with a dot or comma
	 * decimal separator.
	 */
	private TextView tvNumeroPedido;
	private TextView tvNomeCliente;
	private TextView tvQtd;
	private TextView tvCredito;
	private TextView tvSubTotal;
	private TextView tvValorTotal;
	private TextView tvTroco;

	/**
	 * Payment panels. The type spinner keeps exactly one of the eight llPag panels visible, and
	 * each watcher belongs to the fields inside one panel.
	 */
	private LinearLayout llCliente;
	private LinearLayout llPagAVista;
	private LinearLayout llPagAVistaDesconto;
	private LinearLayout llPagParcelado;
	private LinearLayout llPagParceladoJuros;
	private LinearLayout llPagParceladoDesconto;
	private LinearLayout llPagPreDatado;	
	private LinearLayout llPagPreDatadoJuros;
	private LinearLayout llPagPreDatadoDesconto;
	private LinearLayout llQtd;
	private LinearLayout llCredito;
	private LinearLayout llObservacao;
	
	/**
	 * Scrolled to the bottom when the payment-type spinner is touched, so the panel that appears
	 * below it can be seen.
	 */
	private ScrollView svPagamento;
	private Spinner spnFormaPagamento;
	private Spinner spnTipoPagamento;

	/**
	 * Inputs of the cash panels. Each field's watcher swaps an empty or lone "." entry for a zero
	 * string before parsing, so Float.parseFloat only sees numeric text.
	 */
	private EditText etPagVistaValorPago;	
	private EditText etPagVistaDescValor;
	private EditText etPagVistaDescPerc;
	private EditText etPagVistaDescValorPago;

	/**
	 * Plain installment inputs. The quantity field is forced to "1" when it becomes empty, "0" or
	 * ".", because it is the divisor of the installment value.
	 */
	private EditText etPagParcValorEntrada;
	private EditText etPagParcQtdParcelas;
	private TextView tvPagParcValorParcelas;

	private EditText etPagParcJurosValor;		
	private EditText etPagParcJurosPerc;
	private EditText etPagParcJurosValorEntrada;
	private EditText etPagParcJurosQtdParcelas;
	private TextView tvPagParcJurosValorParcelas;

	private EditText etPagParcDescontoValor;
	private EditText etPagParcDescontoPerc;
	private EditText etPagParcDescontoValorEntrada;
	private EditText etPagParcDescontoQtdParcelas;
	private TextView tvPagParcDescontoValorParcelas;

	/**
	 * Pre-dated panels each carry their own DatePicker. The picker that matches the stored payment
	 * type gives the due date when installments are written.
	 */
	private DatePicker dpPreDatado;
	private EditText etPagPreDatadoValorPago;
	private EditText etPagPreDatadoJurosValor;
	private DatePicker dpPreDatadoJuros;
	private EditText etPagPreDatadoJurosPerc;
	private EditText etPagPreDatadoJurosValorEntrada;	
	private EditText etPagPreDatadoDescontoValor;
	private DatePicker dpPreDatadoDesconto;
	private EditText etPagPreDatadoDescontoPerc;
	private EditText etPagPreDatadoDescontoValorEntrada;

	private EditText etObservacao;

	private Button btnPagar;
	private Button btnVoltar;
	private Button btnCliente;

	/**
	 * Text of the selected payment-form spinner entry, stored on the order as it is, without
	 * translation to a code.
	 */
	private String formaPagamento;
	/**
	 * Text of the selected payment-type entry. Watchers overwrite it with a string resource for
	 * their panel, and salvarPagamento compares it with six string resources to decide whether
	 * installments are written.
	 */
	private String tipoPagamento;
	/**
	 * Last formatted due date, in "yyyy/MM/dd" form, built in the installment loops.
	 */
	private String dataFormatada;
	/**
	 * SIM serial from TelephonyManager, or "" when the service is missing. Because String.valueOf
	 * receives an object reference, a null serial becomes the four-letter text "null". It is
	 * copied onto the order, its installments, credits and the backup call.
	 */
	private String imei;
	/**
	 * Name of the first account found by getAccount, or "" when there is none.
	 */
	private String contaEmail;

	/**
	 * Installment count read from whichever quantity field fired last. It starts at 1, so an order
	 * saved without touching those fields counts as one installment.
	 */
	private int qtdParcelas = 1;
	
	/**
	 * Discount and interest amounts from the last watcher that fired. A percent and a value are
	 * never both positive after a watcher runs, because each watcher zeroes the other field when
	 * both are set.
	 */
	private float descontoPercent = 0;
	private float jurosPercent = 0;
	private float descontoValor = 0;
	private float jurosValor = 0;
	/**
	 * Running payment figures. salvarPagamento rounds each to two decimals before storing it on
	 * the order.
	 */
	private float valorEntrada = 0;
	private float valorParcelas = 0;
	private float valorSubTotal = 0;
	private float valorPago = 0;
	private float valorTotal = 0;
	/**
	 * Change owed to the customer, paid minus total. Watchers only show it while it is zero or
	 * more; the pay handler offers to keep a positive amount as client credit.
	 */
	private float troco = 0;
	/**
	 * Set by converteTrocoEmCreditoDialog just before salvarPagamento. When true, the change is
	 * added to the client's credit and the order records zero change.
	 */
	private boolean trocoParaCredito = false;
	
	/**
	 * Working date for installment due dates, rebuilt at the start of each loop that uses it.
	 */
	private Date data;
	
	/**
	 * Address typed in informaEmailDialog. Other methods use a local variable of the same name,
	 * which hides this field there.
	 */
	private String email;
	
	/**
	 * Printer handle shared by all instances because it is static. It is opened in
	 * onActivityResult after the printer picker returns, and closed in onCreate before a new
	 * connection attempt and in onDestroy.
	 */
	private static PRTAndroidPrint PRT = null;
	private String strBTAddress = "";
	private long idPedido;
	private long idCliente;
	/**
	 * Due date parts read from a DatePicker. The month is stored one-based, adding 1 to the
	 * picker's zero-based month, so it can be padded and written as it is.
	 */
	private int dia, mes, ano;
	private String status;
	
	private static final String TAG = "CaixaRapidoPRO";
	
	/**
	 * Static repository, replaced with a new instance at the start of onCreate, onResume, onClick
	 * and observacoesDialog, so every handler works with one created from this activity.
	 */
	private static RepositorioGeral repositorio;
	
	private DatePicker.OnDateChangedListener onDateChangedListener = new DatePicker.OnDateChangedListener() {
		public void onDateChanged(DatePicker dpDia, int year, int month, int day) {
		}
	};
	
	/************************************************************************************
	 * FIM DE DEFINIÇÃO DE ATRIBUTOS DA CLASSE
	 ************************************************************************************/	

	/************************************************************************************
	 ************************************************************************************
	 * 
	 * 	IMPLEMENTAÇÃO DOS MÉTODOS dA CLASSE
	 * 
	 ************************************************************************************
	 ************************************************************************************/	

	/************************************************************************************
	 * MÉTODO QUE CRIA A ACTIVITY = onCreate()
	 ************************************************************************************/	
    public void onCreate(Bundle savedInstanceState) {
        // Creates the repository and reads config before any lookup that needs it, binds every
        // view, attaches all listeners and loads the order. onResume later reads pedido, so it
        // must be set here from the extras.
        super.onCreate(savedInstanceState);
        Log.i(TAG, "FormPagamento() :: onCreate()");
        
        repositorio = new RepositorioGeral(this);
        // The policy built here only permits network use, so network calls made on the main thread
        // by this screen are not rejected by StrictMode.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
        StrictMode.setThreadPolicy(policy);
        
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		AccountManager am = AccountManager.get(this);
		// Looks up the account before the null checks below, which pick "" for contaEmail when the
		// manager or the account is missing.
		Account ac = getAccount(am);
		
		//Tenta obter o número de série do SIM
		if(tm == null) {
			imei = "";
		} else {
			// A null result is passed to String.valueOf as an object and stored as "null", not as
			// "".
			imei = String.valueOf(tm.getSimSerialNumber());
		}
		
		//Conta de e-mail do dispositivo, se houver
		if(am == null || ac == null) {
			contaEmail = "";
		} else {
			// Account.name is stored as the account identifier; for the account type getAccount
			// asks for, this is normally an email address.
			contaEmail = ac.name;
		}

        //Layout
        setContentView(R.layout.activity_form_pagamento);

        //Campos com dados sobre o pedido
        tvNumeroPedido = (TextView) findViewById(R.id.id);
        // Every id below must exist in activity_form_pagamento. The watchers parse these views'
        // text directly and would throw on a null view.
        tvNomeCliente = (TextView) findViewById(R.id.nome_cliente);        
        tvQtd = (TextView) findViewById(R.id.qtd_total);
        tvCredito = (TextView) findViewById(R.id.tv_creditos);
        tvSubTotal = (TextView) findViewById(R.id.sub_total);
        tvValorTotal = (TextView) findViewById(R.id.valor_total);
        tvTroco = (TextView) findViewById(R.id.troco);
        
        //Layouts de cada tipo de pagamento
        llCliente = (LinearLayout) findViewById(R.id.layout_cliente);
		// Panels start in the visibility the layout gives them; the type spinner's first selection
		// then shows one and hides the rest.
		llPagAVista = (LinearLayout) findViewById(R.id.layout_pag_avista);
		llPagAVistaDesconto = (LinearLayout) findViewById(R.id.layout_pag_avista_desconto);
		llPagParcelado = (LinearLayout) findViewById(R.id.layout_pag_parcelado);
		llPagParceladoJuros = (LinearLayout) findViewById(R.id.layout_pag_parcelado_juros);
		llPagParceladoDesconto = (LinearLayout) findViewById(R.id.layout_pag_parcelado_desconto);
		llPagPreDatado = (LinearLayout) findViewById(R.id.layout_pag_predatado);
		llPagPreDatadoJuros = (LinearLayout) findViewById(R.id.layout_pag_predatado_juros);
		llPagPreDatadoDesconto = (LinearLayout) findViewById(R.id.layout_pag_predatado_desconto);
		llCredito = (LinearLayout) findViewById(R.id.ll_creditos_cliente);
		llQtd = (LinearLayout) findViewById(R.id.ll_qtd_produtos);
		llObservacao = (LinearLayout) findViewById(R.id.ll_observacao);
		
        //Elementos que controlam o pagamento
        svPagamento = (ScrollView) findViewById(R.id.sv_pagamento);
        spnFormaPagamento = (Spinner) findViewById(R.id.forma_pagamento);
        spnTipoPagamento = (Spinner) findViewById(R.id.tipo_pagamento);
        
        // Cash panel fields. The plain panel uses only the paid field; the discount panel adds
        // value, percent and its own paid field.
        etPagVistaValorPago = (EditText) findViewById(R.id.pag_avista_valor_pago);
        etPagVistaDescValor = (EditText) findViewById(R.id.pag_avista_desconto_real);
        etPagVistaDescPerc = (EditText) findViewById(R.id.pag_avista_desconto_percent);
        etPagVistaDescValorPago = (EditText) findViewById(R.id.pag_avista_desconto_valor_pago);		

        etPagParcValorEntrada = (EditText) findViewById(R.id.pag_parcelado_valor_entrada);
        etPagParcQtdParcelas = (EditText) findViewById(R.id.pag_parcelado_qtd_parcelas);
        tvPagParcValorParcelas = (TextView) findViewById(R.id.pag_parcelado_valor_parcelas);
        
        etPagParcJurosValor = (EditText) findViewById(R.id.pag_parcelado_juros_real);
        etPagParcJurosPerc = (EditText) findViewById(R.id.pag_parcelado_juros_percent);
        etPagParcJurosValorEntrada = (EditText) findViewById(R.id.pag_parcelado_juros_valor_entrada);
        etPagParcJurosQtdParcelas = (EditText) findViewById(R.id.pag_parcelado_juros_qtd_parcelas);
        tvPagParcJurosValorParcelas = (TextView) findViewById(R.id.pag_parcelado_juros_valor_parcelas);        

        etPagParcDescontoValor = (EditText) findViewById(R.id.pag_parcelado_desconto_real);
        etPagParcDescontoPerc = (EditText) findViewById(R.id.pag_parcelado_desconto_percent);
        etPagParcDescontoValorEntrada = (EditText) findViewById(R.id.pag_parcelado_desconto_valor_entrada);
        etPagParcDescontoQtdParcelas = (EditText) findViewById(R.id.pag_parcelado_desconto_qtd_parcelas);
        tvPagParcDescontoValorParcelas = (TextView) findViewById(R.id.pag_parcelado_desconto_valor_parcelas);        
        
        // Each pre-dated variant has a paid-now field, optional interest or discount fields, and
        // its own date picker.
        etPagPreDatadoValorPago = (EditText) findViewById(R.id.pag_predatado_valor_entrada);
        dpPreDatado = (DatePicker) findViewById(R.id.pag_predatado_data_pagamento);
        etPagPreDatadoJurosValor = (EditText) findViewById(R.id.pag_predatado_juros_real);
        etPagPreDatadoJurosPerc = (EditText) findViewById(R.id.pag_predatado_juros_percent);
        etPagPreDatadoJurosValorEntrada = (EditText) findViewById(R.id.pag_predatado_juros_valor_entrada);
        dpPreDatadoJuros = (DatePicker) findViewById(R.id.pag_predatado_data_pagamento_juros);
        etPagPreDatadoDescontoValor = (EditText) findViewById(R.id.pag_predatado_desconto_real);
        etPagPreDatadoDescontoPerc = (EditText) findViewById(R.id.pag_predatado_desconto_percent);
        etPagPreDatadoDescontoValorEntrada = (EditText) findViewById(R.id.pag_predatado_desconto_valor_entrada);
        dpPreDatadoDesconto = (DatePicker) findViewById(R.id.pag_predatado_data_pagamento_desconto);
              
        etObservacao = (EditText) findViewById(R.id.et_observacao);
        
        //Botões
        btnPagar = (Button) findViewById(R.id.btn_pagar);
        btnVoltar = (Button) findViewById(R.id.btn_voltar);
        btnCliente = (Button) findViewById(R.id.btn_cliente);
        
        //Configurações
        config = repositorio.getConfiguracao();
    	// Must run after setContentView, because it shows llObservacao when config8 is 1, and
    	// before any getString call that should use the configured language.
    	setConfiguracoes(config);
    	
    	//Tenta conectar em uma impressora bluetooth?
    	if (config.config11.equals("1")) {
			EnableBluetooth();
			if(PRT != null)
				PRT.CloseProt();
			// The picker is launched from a new thread. startActivityForResult still delivers the
			// result to this activity's onActivityResult.
			Thread t = new Thread(new Runnable() {
				public void run() {
	        		Intent serverIntent = new Intent(FormPagamento.this, PrinterBluetooth.class);
	        		startActivityForResult(serverIntent,10);
				}
			});
			
			t.start();
    	}
    	
        //Não deixa salvar o pedido
        btnPagar.setEnabled(false);
        // The pay button starts disabled and grey. The type spinner or an amount watcher turns it
        // green and enabled once the input gives zero or positive change, or for installment and
        // pre-dated types.
        btnPagar.setBackgroundResource(R.drawable.botao_fume_cinza);
        
        //Obtendo a Empresa
        empresa = new Empresa();
        // The Empresa created on the previous line is replaced by the repository's copy. imprimir
        // reads the company again on its own.
        empresa = repositorio.getEmpresa();
        
        //Define parâmetros iniciais
        formaPagamento = getString(R.string.dinheiro);
        tipoPagamento = getString(R.string.a_vista);
        
        // Zero date parts mean no picker has been read yet. They are set only inside the
        // installment loops for pre-dated types.
        dia = 0;
        mes = 0;
        ano = 0;
        
        //Recupera informações sobre o pedido e o cliente
        Bundle pacote = getIntent().getExtras();

        // Each of the three known flags loads the order by "idPedido" and the client by the
        // order's idCliente, taking the first result of listarTodosClientes. With any other flag,
        // or no extras, nothing is loaded here.
        if (pacote != null) {
        	if(pacote.getString("flag").equals("edicao")){
        		pedido = repositorio.getPedido(pacote.getLong("idPedido"));
        		cliente = repositorio.listarTodosClientes(String.valueOf(pedido.idCliente) ,null, null, null, null, null, null).get(0);
        		idPedido = pedido.id;
        		Log.i(TAG, "pedido.idUsuario = " + pedido.idUsuario);
        	}
        	// After a client was chosen, the order's idCliente is written from the loaded client
        	// and the order saved at once, so the choice persists even if payment is abandoned.
        	if (pacote.getString("flag").equals("seleciona_cliente_pagamento")) {
        		pedido = repositorio.getPedido(pacote.getLong("idPedido"));
        		cliente = repositorio.listarTodosClientes(String.valueOf(pedido.idCliente) ,null, null, null, null, null, null).get(0);
        		pedido.idCliente = cliente.id;
        		idPedido = pedido.id;
        		repositorio.salvarPedido(pedido);
        	}
        	if(pacote.getString("flag").equals("troca")) {
        		pedido = repositorio.getPedido(pacote.getLong("idPedido"));
        		cliente = repositorio.listarTodosClientes(String.valueOf(pedido.idCliente) ,null, null, null, null, null, null).get(0);
        		idPedido = pedido.id;
        		// A return or exchange whose total is exactly zero has nothing to collect, so the
        		// pay button is enabled before any amount is typed.
        		if (pedido.valorTotal == 0) {
        			btnPagar.setEnabled(true);
        			btnPagar.setBackgroundResource(R.drawable.botao_fume_verde);
        		}
        	}
        }
        
        //Ações
        btnPagar.setOnClickListener(this);
    	btnVoltar.setOnClickListener(this);
    	btnCliente.setOnClickListener(this);
        
        // Returning false lets the spinner still handle the touch and open its list after the
        // scroll.
        spnTipoPagamento.setOnTouchListener(new OnTouchListener() {
@Override
			public boolean onTouch(View v, MotionEvent event) {
				svPagamento.fullScroll(ScrollView.FOCUS_DOWN);
				return false;
			}
		});


        //SPINNER DE FORMA DE PAGAMENTO
        spnFormaPagamento.setOnItemSelectedListener(new OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				
				// The chosen text is stored before the check, so a rejected credit choice is
				// replaced when the reset to position 0 fires this listener again.
				formaPagamento = parent.getItemAtPosition(position).toString();
				
				// Position 1 is the entry onResume selects for credit clients. When config18 is
				// "0" the choice is refused with a toast and the spinner moves back to position 0.
				switch (position) {
					case 1:
						if (config.config18.equals("0")) {
							Toast.makeText(FormPagamento.this, getString(R.string.msg_credito_negado), Toast.LENGTH_SHORT).show();
							spnFormaPagamento.setSelection(0);
						}
						break;						
					default:
						break;
				}
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}                    
        });
        
        //SPINNER DE TIPO DE PAGAMENTO
        spnTipoPagamento.setOnItemSelectedListener(new OnItemSelectedListener(){
        	
        	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
        	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        		
        		// Every case stores the entry text as tipoPagamento, shows its own panel and hides
        		// the other seven, and rewrites the total label from pedido.valorTotal. That
        		// undoes any total a previous panel's watcher had shown.
        		switch (position) {
        			
        			case 0://(...) À Vista
        				tipoPagamento = parent.getItemAtPosition(position).toString();
        				
        				llPagAVista.setVisibility(View.VISIBLE);
        				llPagAVistaDesconto.setVisibility(View.GONE);
        				llPagParcelado.setVisibility(View.GONE);
        				llPagParceladoJuros.setVisibility(View.GONE);
        				llPagParceladoDesconto.setVisibility(View.GONE);
        				llPagPreDatado.setVisibility(View.GONE);
        				llPagPreDatadoJuros.setVisibility(View.GONE);
        				llPagPreDatadoDesconto.setVisibility(View.GONE);
        				
        		        tvValorTotal.setText(String.format(Locale.US ,"%.2f", pedido.valorTotal));
        				// The total is formatted, parsed back and written into the paid field.
        				// That triggers its watcher, which finds zero change and enables pay.
        				// Example: total 25.5 shows "25.50", the paid field gets "25.50", change
        				// is 0.00.
        				etPagVistaValorPago.setText(String.format(Locale.US ,"%.2f", Float.parseFloat(tvValorTotal.getText().toString().replace(",", "."))));
        				etPagVistaValorPago.selectAll();
        				break;

        			case 1://(...) À Vista com desconto
        				tipoPagamento = parent.getItemAtPosition(position).toString();
        				
        				llPagAVista.setVisibility(View.GONE);
        				llPagAVistaDesconto.setVisibility(View.VISIBLE);
        				llPagParcelado.setVisibility(View.GONE);
        				llPagParceladoJuros.setVisibility(View.GONE);
        				llPagParceladoDesconto.setVisibility(View.GONE);
        				llPagPreDatado.setVisibility(View.GONE);
        				llPagPreDatadoJuros.setVisibility(View.GONE);
        				llPagPreDatadoDesconto.setVisibility(View.GONE);
        				
        		        tvValorTotal.setText(String.format(Locale.US ,"%.2f", pedido.valorTotal));
        				// Writes the plain cash panel's paid field, whose watcher compares it with
        				// the total label; the discount panel's own fields keep their earlier
        				// text.
        				etPagVistaValorPago.setText(String.format(Locale.US ,"%.2f", pedido.valorTotal));
        				etPagVistaValorPago.selectAll();
        				
        				break;

        			case 2://(...) Parcelado
        				tipoPagamento = parent.getItemAtPosition(position).toString();
        				
        				llPagAVista.setVisibility(View.GONE);
        				llPagAVistaDesconto.setVisibility(View.GONE);
        				llPagParcelado.setVisibility(View.VISIBLE);
        				llPagParceladoJuros.setVisibility(View.GONE);
        				llPagParceladoDesconto.setVisibility(View.GONE);
        				llPagPreDatado.setVisibility(View.GONE);
        				llPagPreDatadoJuros.setVisibility(View.GONE);
        				llPagPreDatadoDesconto.setVisibility(View.GONE);
        				
        				// Before the installment fields are touched, the whole total counts as one
        				// installment with no down payment, matching the initial qtdParcelas of 1.
        				tvPagParcValorParcelas.setText(String.format(Locale.US ,"%.2f", pedido.valorTotal));        				
        				valorParcelas = pedido.valorTotal;
        		        tvValorTotal.setText(String.format(Locale.US ,"%.2f", pedido.valorTotal));
     					// Installment types need no paid amount now, so pay is enabled straight
     					// away.
     					btnPagar.setBackgroundResource(R.drawable.botao_fume_verde);
        				btnPagar.setEnabled(true);
        				break;                    

        			case 3:////(...) Parcelado com Juros
        				tipoPagamento = parent.getItemAtPosition(position).toString();
        				
        				llPagAVista.setVisibility(View.GONE);
        				llPagAVistaDesconto.setVisibility(View.GONE);
        				llPagParcelado.setVisibility(View.GONE);
        				llPagParceladoJuros.setVisibility(View.VISIBLE);
        				llPagParceladoDesconto.setVisibility(View.GONE);
        				llPagPreDatado.setVisibility(View.GONE);
        				llPagPreDatadoJuros.setVisibility(View.GONE);
        				llPagPreDatadoDesconto.setVisibility(View.GONE);
        				
        				// Interest installments start from the untouched total, the same as the
        				// plain case, until a field in this panel recomputes it.
        				tvPagParcJurosValorParcelas.setText(String.format(Locale.US ,"%.2f", pedido.valorTotal));       				
        				valorParcelas = pedido.valorTotal;
        		        tvValorTotal.setText(String.format(Locale.US ,"%.2f", pedido.valorTotal));
     					btnPagar.setBackgroundResource(R.drawable.botao_fume_verde);
        				btnPagar.setEnabled(true);
        				break;

        			case 4://(...) Parcelado com Desconto
        				tipoPagamento = parent.getItemAtPosition(position).toString();
        				
        				llPagAVista.setVisibility(View.GONE);
        				llPagAVistaDesconto.setVisibility(View.GONE);
        				llPagParcelado.setVisibility(View.GONE);
        				llPagParceladoJuros.setVisibility(View.GONE);
        				llPagParceladoDesconto.setVisibility(View.VISIBLE);
        				llPagPreDatado.setVisibility(View.GONE);
        				llPagPreDatadoJuros.setVisibility(View.GONE);
        				llPagPreDatadoDesconto.setVisibility(View.GONE);
        				
        				// Discount installments also start from the untouched total, so
        				// valorParcelas equals the whole order until the panel's fields are
        				// edited.
        				tvPagParcDescontoValorParcelas.setText(String.format(Locale.US ,"%.2f", pedido.valorTotal));       				
        				valorParcelas = pedido.valorTotal;
        		        tvValorTotal.setText(String.format(Locale.US ,"%.2f", pedido.valorTotal));
     					btnPagar.setBackgroundResource(R.drawable.botao_fume_verde);
        				btnPagar.setEnabled(true);
        				break;

						
        			case 5:////(...) Pré-datado
        				tipoPagamento = parent.getItemAtPosition(position).toString();
        				
        				llPagAVista.setVisibility(View.GONE);
        				llPagAVistaDesconto.setVisibility(View.GONE);
        				llPagParcelado.setVisibility(View.GONE);
        				llPagParceladoJuros.setVisibility(View.GONE);
        				llPagParceladoDesconto.setVisibility(View.GONE);
        				llPagPreDatado.setVisibility(View.VISIBLE);
        				llPagPreDatadoJuros.setVisibility(View.GONE);
        				llPagPreDatadoDesconto.setVisibility(View.GONE);
        				
        				// The test passes only when the list entry text equals one of the three
        				// pre-dated string resources, so a language mismatch between the list and
        				// the resources would skip it; the two lines after the total label enable
        				// the button in any case.
        				if ((tipoPagamento.equals(getString(R.string.predatado)))
               					|| (tipoPagamento.equals(getString(R.string.predatado_juros))) 
               					|| (tipoPagamento.equals(getString(R.string.predatado_desconto)))
               					)
               			{      				
               				btnPagar.setEnabled(true);
               				btnPagar.setBackgroundResource(R.drawable.botao_fume_verde);
               			}
        		        tvValorTotal.setText(String.format(Locale.US ,"%.2f", pedido.valorTotal));
        				
     					btnPagar.setBackgroundResource(R.drawable.botao_fume_verde);
        				btnPagar.setEnabled(true);
        				break;

        			case 6://(...) Pré-datado com Juros
        				tipoPagamento = parent.getItemAtPosition(position).toString();
        				
        				llPagAVista.setVisibility(View.GONE);
        				llPagAVistaDesconto.setVisibility(View.GONE);
        				llPagParcelado.setVisibility(View.GONE);
        				llPagParceladoJuros.setVisibility(View.GONE);
        				llPagParceladoDesconto.setVisibility(View.GONE);
        				llPagPreDatado.setVisibility(View.GONE);
        				llPagPreDatadoJuros.setVisibility(View.VISIBLE);
        				llPagPreDatadoDesconto.setVisibility(View.GONE);
	
	   					// Same string test as the plain pre-dated case, using the entry text just
	   					// stored in tipoPagamento.
	   					if ((tipoPagamento.equals(getString(R.string.predatado)))
	   							|| (tipoPagamento.equals(getString(R.string.predatado_juros)))
	   							|| (tipoPagamento.equals(getString(R.string.predatado_desconto)))
	   							)
	   					{   				
	   						btnPagar.setEnabled(true);
	   						btnPagar.setBackgroundResource(R.drawable.botao_fume_verde);
	   					}
        		        tvValorTotal.setText(String.format(Locale.US ,"%.2f", pedido.valorTotal));
        				
     					btnPagar.setBackgroundResource(R.drawable.botao_fume_verde);
        				btnPagar.setEnabled(true);
        				break;

        			case 7://(...) Pré-datado com Desconto
        				tipoPagamento = parent.getItemAtPosition(position).toString();
        				
        				llPagAVista.setVisibility(View.GONE);
        				llPagAVistaDesconto.setVisibility(View.GONE);
        				llPagParcelado.setVisibility(View.GONE);
        				llPagParceladoJuros.setVisibility(View.GONE);
        				llPagParceladoDesconto.setVisibility(View.GONE);
        				llPagPreDatado.setVisibility(View.GONE);
        				llPagPreDatadoJuros.setVisibility(View.GONE);
        				llPagPreDatadoDesconto.setVisibility(View.VISIBLE);
        				
        				// Same string test as the other pre-dated cases; the button is then
        				// enabled regardless by the lines after the label update.
        				if ((tipoPagamento.equals(getString(R.string.predatado)))
		   							|| (tipoPagamento.equals(getString(R.string.predatado_juros)))
	   		            			|| (tipoPagamento.equals(getString(R.string.predatado_desconto)))
	   							)
	   					{   				
	   						btnPagar.setEnabled(true);
	   						btnPagar.setBackgroundResource(R.drawable.botao_fume_verde);
	   					}
        		        tvValorTotal.setText(String.format(Locale.US ,"%.2f", pedido.valorTotal));
        				
     					btnPagar.setBackgroundResource(R.drawable.botao_fume_verde);
        				btnPagar.setEnabled(true);
        				break;

        			default:
        				break;
        		}
        	}

        	public void onNothingSelected(AdapterView<?> parent) {
        	}                    
        });
        
        
        //EditText A VISTA: Valor Pago
        etPagVistaValorPago.addTextChangedListener(new TextWatcher() {
        	// Setting the text inside onTextChanged runs this watcher again with the zero string,
        	// which ends the recursion because that text is no longer empty or ".".
        	public void onTextChanged(CharSequence s, int start, int before, int count) {
				//Mantém um valor no EditText
				if (etPagVistaValorPago.getText().toString().equals("") || etPagVistaValorPago.getText().toString().equals(".")){
					etPagVistaValorPago.setText(R.string.zero_real);
					etPagVistaValorPago.selectAll();
				}
        	}
        	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        	public void afterTextChanged(Editable s) {
        		// Change is paid minus the total label. Example: total 42.30 and paid 50 give 7.70
        		// and enable pay; paid 40 gives -2.30, so the label shows zero and pay is
        		// disabled.
        		valorTotal = Float.parseFloat(tvValorTotal.getText().toString().replace(",", "."));
        		valorPago = Float.parseFloat(etPagVistaValorPago.getText().toString().replace(",", "."));
        		troco = valorPago - valorTotal;
        		
				if ((troco >= 0)) {
					tvTroco.setText(String.format(Locale.US ,"%.2f", troco));
    				btnPagar.setEnabled(true);
    				btnPagar.setBackgroundResource(R.drawable.botao_fume_verde);
				}else{
					tvTroco.setText(R.string.zero_real);
    				btnPagar.setEnabled(false);
					btnPagar.setBackgroundResource(R.drawable.botao_fume_cinza);
				}
        	}
        });        

        //EditText A VISTA com DESCONTO : Desconto em Valor
        etPagVistaDescValor.addTextChangedListener(new TextWatcher() {
        	public void onTextChanged(CharSequence s, int start, int before, int count) {
				//Mantém um valor no EditText
				if (etPagVistaDescValor.getText().toString().equals("") || etPagVistaDescValor.getText().toString().equals(".")){
					etPagVistaDescValor.setText(R.string.zero_real);
					etPagVistaDescValor.selectAll();
				}
        	}
        	public void beforeTextChanged(CharSequence s, int start, int count, int after){}
        	public void afterTextChanged(Editable s) {
        		// The total is rebuilt from the subtotal label, not from the current total label,
        		// so discounts never stack. Example: subtotal 100, discount 10, paid 100 gives
        		// total 90.00 and change 10.00.
        		valorSubTotal = Float.parseFloat(tvSubTotal.getText().toString().replace(",", "."));
        		descontoValor = Float.parseFloat(etPagVistaDescValor.getText().toString().replace(",","."));
    			descontoPercent = Float.parseFloat(etPagVistaDescPerc.getText().toString().replace(",","."));
    			valorPago = Float.parseFloat(etPagVistaDescValorPago.getText().toString().replace(",","."));
    			
    			// Zeroing the percent field runs its watcher first, with percent 0. When control
    			// returns here, the value-based total and change computed below overwrite what
    			// that watcher showed.
    			if ((descontoPercent > 0) && (descontoValor > 0)) {
					etPagVistaDescPerc.setText(R.string.zero);
				}
        		valorTotal = valorSubTotal - descontoValor;
        		troco = valorPago - valorTotal;
    			
    			tvValorTotal.setText(String.format(Locale.US ,"%.2f", valorTotal));
				// A negative change disables the button.
				if ((troco >= 0)) {
    				btnPagar.setEnabled(true);
    				btnPagar.setBackgroundResource(R.drawable.botao_fume_verde);
					tvTroco.setText(String.format(Locale.US ,"%.2f", troco));
				} else {
					tvTroco.setText(R.string.zero_real);
    				btnPagar.setEnabled(false);
					btnPagar.setBackgroundResource(R.drawable.botao_fume_cinza);
				}
        	}
		});

        //EditText A VISTA com DESCONTO : Desconto em Percentual
        etPagVistaDescPerc.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//Mantém um valor no EditText
				if (etPagVistaDescPerc.getText().toString().equals("") || etPagVistaDescPerc.getText().toString().equals(".")){
					etPagVistaDescPerc.setText(R.string.zero);
					etPagVistaDescPerc.selectAll();
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void afterTextChanged(Editable s) {
				// Percent discount is taken off the subtotal label. Example: subtotal 200 at 5
				// percent gives 200 - 10 = 190.00.
				valorSubTotal = Float.parseFloat(tvSubTotal.getText().toString().replace(",", "."));
				valorPago = Float.parseFloat(etPagVistaDescValorPago.getText().toString().replace(",","."));
				descontoValor = Float.parseFloat(etPagVistaDescValor.getText().toString().replace(",","."));
				descontoPercent = Float.parseFloat(etPagVistaDescPerc.getText().toString().replace(",","."));
				
				if ((descontoValor > 0) && (descontoPercent > 0)) {
					etPagVistaDescValor.setText(R.string.zero_real);
				}
				valorTotal = valorSubTotal - (valorSubTotal/100*descontoPercent);
				troco = valorPago - valorTotal;
				
				tvValorTotal.setText(String.format(Locale.US ,"%.2f", valorTotal));
				// Change of exactly zero matches neither branch, so the button and change label
				// keep the state set by the previous watcher. Positive change is shown with
				// String.valueOf, without two-decimal formatting.
				if (troco > 0) {
    				btnPagar.setEnabled(true);
    				btnPagar.setBackgroundResource(R.drawable.botao_fume_verde);
					tvTroco.setText(String.valueOf(troco));
				} else if (troco < 0) {
					tvTroco.setText(R.string.zero_real);
    				btnPagar.setEnabled(false);
					btnPagar.setBackgroundResource(R.drawable.botao_fume_cinza);
				}
			}
		});

        //EditText A VISTA com DESCONTO : Valor Pago
        etPagVistaDescValorPago.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//Mantém um valor no EditText
				if (etPagVistaDescValorPago.getText().toString().equals("") || etPagVistaDescValorPago.getText().toString().equals(".")){
					etPagVistaDescValorPago.setText(R.string.zero_real);
					etPagVistaDescValorPago.selectAll();
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void afterTextChanged(Editable s) {
				// Uses the total label already reduced by the discount watchers. The discount
				// fields are read again so salvarPagamento stores the current discount even when
				// only the paid amount changed.
				valorTotal = Float.parseFloat(tvValorTotal.getText().toString().replace(",", "."));
				valorPago = Float.parseFloat(etPagVistaDescValorPago.getText().toString().replace(",","."));
				descontoValor = Float.parseFloat(etPagVistaDescValor.getText().toString().replace(",","."));
				descontoPercent = Float.parseFloat(etPagVistaDescPerc.getText().toString().replace(",","."));
				troco = valorPago - valorTotal;

				if (troco >= 0) {
    				btnPagar.setEnabled(true);
    				btnPagar.setBackgroundResource(R.drawable.botao_fume_verde);
					tvTroco.setText(String.valueOf(troco));
				} else {
					tvTroco.setText(R.string.zero_real);
    				btnPagar.setEnabled(false);
					btnPagar.setBackgroundResource(R.drawable.botao_fume_cinza);
				}
			}
		});        
        
        //EditText PAGAMENTO PARCELADO : Valor de entrada
        etPagParcValorEntrada.addTextChangedListener(new TextWatcher() {
        	public void onTextChanged(CharSequence s, int start, int before, int count) {
				//Mantém um valor no EditText
				if (etPagParcValorEntrada.getText().toString().equals("") || etPagParcValorEntrada.getText().toString().equals(".")){
					etPagParcValorEntrada.setText(R.string.zero_real);
					etPagParcValorEntrada.selectAll();
				}
        	}
        	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        	public void afterTextChanged(Editable s) {
				// The installment value excludes the down payment, and the total stays the
				// subtotal. Example: 300.00 with 60.00 down over 4 installments gives 60.00 each.
				valorSubTotal = Float.parseFloat(tvSubTotal.getText().toString().replace(",", "."));
				valorEntrada = Float.parseFloat(etPagParcValorEntrada.getText().toString().replace(",","."));
				qtdParcelas = Integer.parseInt(etPagParcQtdParcelas.getText().toString().replace(",","."));
				// Forces the plain installment type, so salvarPagamento writes installments even
				// if the spinner text differs from the resource.
				tipoPagamento = getString(R.string.parcelado);
				valorTotal = valorSubTotal;
				valorParcelas = (valorSubTotal - valorEntrada)/qtdParcelas;
				Log.i(TAG, "valor total = " + valorTotal);
				
				tvValorTotal.setText(String.format(Locale.US ,"%.2f", valorTotal));
				tvPagParcValorParcelas.setText(String.format(Locale.US ,"%.2f", valorParcelas));
				
				btnPagar.setEnabled(true);
				btnPagar.setBackgroundResource(R.drawable.botao_fume_verde);
        	}
		});        

        //EditText PAGAMENTO PARCELADO : Qtd Parcelas
        etPagParcQtdParcelas.addTextChangedListener(new TextWatcher() {
        	public void onTextChanged(CharSequence s, int start, int before, int count) {
				//Mantém um valor no EditText
				if (etPagParcQtdParcelas.getText().toString().equals("") || 
					etPagParcQtdParcelas.getText().toString().equals("0") ||
					etPagParcQtdParcelas.getText().toString().equals(".")
					){
					etPagParcQtdParcelas.setText(R.string.um);
					etPagParcQtdParcelas.selectAll();
				}
        	}
        	
        	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        	
        	public void afterTextChanged(Editable s) {
        		// Same formula as the down-payment watcher. Because onTextChanged replaces a lone
        		// "0" with "1", the divisor read here is at least 1 for single-character input.
        		valorSubTotal = Float.parseFloat(tvSubTotal.getText().toString().replace(",", "."));
        		valorEntrada = Float.parseFloat(etPagParcValorEntrada.getText().toString().replace(",","."));
        		qtdParcelas = Integer.parseInt(etPagParcQtdParcelas.getText().toString().replace(",","."));
        		tipoPagamento = getString(R.string.parcelado);
        		valorTotal = valorSubTotal;
        		valorParcelas = (valorSubTotal - valorEntrada)/qtdParcelas;

        		tvValorTotal.setText(String.format(Locale.US ,"%.2f", valorSubTotal));
				tvPagParcValorParcelas.setText(String.format(Locale.US ,"%.2f", valorParcelas));
				
				btnPagar.setEnabled(true);
				btnPagar.setBackgroundResource(R.drawable.botao_fume_verde);
        	}
		});
        
        //EditText PAGAMENTO PARCELADO COM JUROS : Juros Reais
        etPagParcJurosValor.addTextChangedListener(new TextWatcher() {
        	public void onTextChanged(CharSequence s, int start, int before, int count) {
				//Mantém um valor no EditText
				if (etPagParcJurosValor.getText().toString().equals("") || etPagParcJurosValor.getText().toString().equals(".")){
					etPagParcJurosValor.setText(R.string.zero_real);
					etPagParcJurosValor.selectAll();
				}
        	}
        	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        	public void afterTextChanged(Editable s) {
        		// Interest as a value is added both to the total and to the amount split. Example:
        		// subtotal 300, interest 30, down 30, 3 installments gives total 330.00 and 100.00
        		// each.
        		valorSubTotal = Float.parseFloat(tvSubTotal.getText().toString().replace(",", "."));
        		jurosValor = Float.parseFloat(etPagParcJurosValor.getText().toString().replace(",", "."));
        		jurosPercent = Float.parseFloat(etPagParcJurosPerc.getText().toString().replace(",", "."));
        		valorEntrada = Float.parseFloat(etPagParcJurosValorEntrada.getText().toString().replace(",", "."));
        		qtdParcelas = Integer.parseInt(etPagParcJurosQtdParcelas.getText().toString().replace(",","."));
        		tipoPagamento = getString(R.string.parcelado_juros);
    			// Clearing the percent field runs its watcher with percent 0 first; the
    			// value-based total computed after this returns is the one left on screen.
    			if ((jurosPercent > 0) && (jurosValor > 0)) {
					etPagParcJurosPerc.setText(R.string.zero);
				}        		
        		valorTotal = valorSubTotal + jurosValor;
        		valorParcelas = (valorSubTotal - valorEntrada + jurosValor)/qtdParcelas;
        		
				tvValorTotal.setText(String.format(Locale.US ,"%.2f", valorTotal));
				tvPagParcJurosValorParcelas.setText(String.format(Locale.US ,"%.2f", valorParcelas));
				
				btnPagar.setEnabled(true);
				btnPagar.setBackgroundResource(R.drawable.botao_fume_verde);
        	}
		});         

        //EditText PAGAMENTO PARCELADO COM JUROS : Juros Percentuais
        etPagParcJurosPerc.addTextChangedListener(new TextWatcher() {
        	public void onTextChanged(CharSequence s, int start, int before, int count) {
				//Mantém um valor no EditText
				if (etPagParcJurosPerc.getText().toString().equals("") || etPagParcJurosPerc.getText().toString().equals(".")){
					etPagParcJurosPerc.setText(R.string.zero);
					etPagParcJurosPerc.selectAll();
				}
        	}

        	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        	public void afterTextChanged(Editable s) {
        		valorSubTotal = Float.parseFloat(tvSubTotal.getText().toString().replace(",", "."));
        		jurosValor = Float.parseFloat(etPagParcJurosValor.getText().toString().replace(",", "."));
        		jurosPercent = Float.parseFloat(etPagParcJurosPerc.getText().toString().replace(",", "."));
        		valorEntrada = Float.parseFloat(etPagParcJurosValorEntrada.getText().toString().replace(",", "."));
        		qtdParcelas = Integer.parseInt(etPagParcJurosQtdParcelas.getText().toString().replace(",","."));
        		tipoPagamento = getString(R.string.parcelado_juros);
				// Clearing the value field runs that watcher first with value 0; the percent total
				// below then overwrites both labels.
				if ((jurosValor > 0) && (jurosPercent > 0)){
	        		etPagParcJurosValor.setText(R.string.zero_real);
				}        		
        		// Percent interest applies to the whole subtotal, and the down payment is taken off
        		// before splitting. Example: 300.00 at 10 percent over 3 installments with no down
        		// payment gives 330.00, or 110.00 each.
        		valorTotal = (valorSubTotal + (valorSubTotal/100*jurosPercent));
        		valorParcelas = (valorTotal - valorEntrada)/qtdParcelas;
				
				tvValorTotal.setText(String.format(Locale.US ,"%.2f", valorTotal));
				tvPagParcJurosValorParcelas.setText(String.format(Locale.US ,"%.2f", valorParcelas));
				
				btnPagar.setEnabled(true);
				btnPagar.setBackgroundResource(R.drawable.botao_fume_verde);
        	}
		});         
        
        //EditText PAGAMENTO PARCELADO COM JUROS : Valor de Entrada
        etPagParcJurosValorEntrada.addTextChangedListener(new TextWatcher() {
        	public void onTextChanged(CharSequence s, int start, int before, int count) {
				//Mantém um valor no EditText
				if (etPagParcJurosValorEntrada.getText().toString().equals("") || etPagParcJurosValorEntrada.getText().toString().equals(".")){
					etPagParcJurosValorEntrada.setText(R.string.zero_real);
					etPagParcJurosValorEntrada.selectAll();
				}
        	}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void afterTextChanged(Editable s) {
				valorSubTotal = Float.parseFloat(tvSubTotal.getText().toString().replace(",", "."));
        		jurosValor = Float.parseFloat(etPagParcJurosValor.getText().toString().replace(",", "."));
        		jurosPercent = Float.parseFloat(etPagParcJurosPerc.getText().toString().replace(",", "."));
        		valorEntrada = Float.parseFloat(etPagParcJurosValorEntrada.getText().toString().replace(",", "."));
        		qtdParcelas = Integer.parseInt(etPagParcJurosQtdParcelas.getText().toString().replace(",","."));
        		tipoPagamento = getString(R.string.parcelado_juros);

        		// A positive interest value wins over a percent, and with neither the total is the
        		// plain subtotal. The watchers for the two interest fields keep only one of them
        		// positive.
        		if (jurosValor > 0) {
    				valorTotal = (valorSubTotal + jurosValor);
				} else {
					if (jurosPercent > 0) {
        				valorTotal = (valorSubTotal + (valorSubTotal/100*jurosPercent));
					}else{
						valorTotal = valorSubTotal;
					}
				}
        		// The down payment is taken off before splitting.
        		valorParcelas = (valorTotal - valorEntrada)/qtdParcelas;
				
				tvValorTotal.setText(String.format(Locale.US ,"%.2f", valorTotal));
				tvPagParcJurosValorParcelas.setText(String.format(Locale.US ,"%.2f", valorParcelas));
				
				btnPagar.setEnabled(true);
				btnPagar.setBackgroundResource(R.drawable.botao_fume_verde);
			}
		});         
        
        //EditText PAGAMENTO PARCELADO COM JUROS : Qtd Parcelas
        etPagParcJurosQtdParcelas.addTextChangedListener(new TextWatcher() {
        	public void onTextChanged(CharSequence s, int start, int before, int count) {
				//Mantém um valor no EditText
				if (etPagParcJurosQtdParcelas.getText().toString().equals("") || etPagParcJurosQtdParcelas.getText().toString().equals("0") || etPagParcJurosQtdParcelas.getText().toString().equals(".")){
					etPagParcJurosQtdParcelas.setText(R.string.um);
					etPagParcJurosQtdParcelas.selectAll();
				}
        	}
        	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        	public void afterTextChanged(Editable s) {
				valorSubTotal = Float.parseFloat(tvSubTotal.getText().toString().replace(",", "."));
        		jurosValor = Float.parseFloat(etPagParcJurosValor.getText().toString().replace(",", "."));
        		jurosPercent = Float.parseFloat(etPagParcJurosPerc.getText().toString().replace(",", "."));
        		valorEntrada = Float.parseFloat(etPagParcJurosValorEntrada.getText().toString().replace(",", "."));
        		qtdParcelas = Integer.parseInt(etPagParcJurosQtdParcelas.getText().toString().replace(",","."));
        		tipoPagamento = getString(R.string.parcelado_juros);
        		
        		// Same precedence as the down-payment watcher: value, then percent, then no
        		// interest. The new count only changes the divisor.
        		if (jurosValor > 0) {
    				valorTotal = valorSubTotal + jurosValor;
				} else {
					if (jurosPercent > 0) {
        				valorTotal = valorSubTotal + (valorSubTotal/100*jurosPercent);
					}else{
						valorTotal = valorSubTotal;
					}
				}
        		valorParcelas = (valorTotal - valorEntrada)/qtdParcelas;
        		
        		tvValorTotal.setText(String.format(Locale.US ,"%.2f", valorTotal));
				tvPagParcJurosValorParcelas.setText(String.format(Locale.US ,"%.2f", valorParcelas));
				
				btnPagar.setEnabled(true);
				btnPagar.setBackgroundResource(R.drawable.botao_fume_verde);
        	}
		});
        
        //EditText PAGAMENTO PARCELADO COM DESCONTO : Valor do Desconto
        etPagParcDescontoValor.addTextChangedListener(new TextWatcher() {
        	public void onTextChanged(CharSequence s, int start, int before, int count) {
				//Mantém um valor no EditText
				if (etPagParcDescontoValor.getText().toString().equals("") || etPagParcDescontoValor.getText().toString().equals(".")){
					etPagParcDescontoValor.setText(R.string.zero_real);
					etPagParcDescontoValor.selectAll();
				}
        	}
        	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        	public void afterTextChanged(Editable s) {
				// Discount as a value lowers the total before the down payment is split. Example:
				// 500 minus 50 is 450; with 90 down over 4 installments each is 90.00.
				valorSubTotal = Float.parseFloat(tvSubTotal.getText().toString().replace(",", "."));
        		descontoValor = Float.parseFloat(etPagParcDescontoValor.getText().toString().replace(",", "."));
        		descontoPercent = Float.parseFloat(etPagParcDescontoPerc.getText().toString().replace(",", "."));
        		valorEntrada = Float.parseFloat(etPagParcDescontoValorEntrada.getText().toString().replace(",", "."));
        		qtdParcelas = Integer.parseInt(etPagParcDescontoQtdParcelas.getText().toString().replace(",","."));
        		tipoPagamento = getString(R.string.parcelado_desconto);
        		
    			// Clearing the percent field runs its watcher first; the value-based total below
    			// then replaces what that watcher showed.
    			if ((descontoPercent > 0) && (descontoValor > 0)) {
					etPagParcDescontoPerc.setText(R.string.zero);
				}        		
        		valorTotal = (valorSubTotal - descontoValor);
        		valorParcelas = (valorTotal - valorEntrada)/qtdParcelas;
				
        		tvValorTotal.setText(String.format(Locale.US ,"%.2f", valorTotal));
				tvPagParcDescontoValorParcelas.setText(String.format(Locale.US ,"%.2f", valorParcelas));
				
				btnPagar.setEnabled(true);
				btnPagar.setBackgroundResource(R.drawable.botao_fume_verde);
        	}
		});        
        
        //EditText PAGAMENTO PARCELADO COM DESCONTO : Desconto Percentual
        etPagParcDescontoPerc.addTextChangedListener(new TextWatcher() {
        	public void onTextChanged(CharSequence s, int start, int before, int count) {
				//Mantém um valor no EditText
				if (etPagParcDescontoPerc.getText().toString().equals("") || etPagParcDescontoPerc.getText().toString().equals(".")){
					etPagParcDescontoPerc.setText(R.string.zero);
					etPagParcDescontoPerc.selectAll();
				}
        	}
        	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        	public void afterTextChanged(Editable s) {
				valorSubTotal = Float.parseFloat(tvSubTotal.getText().toString().replace(",", "."));
        		descontoValor = Float.parseFloat(etPagParcDescontoValor.getText().toString().replace(",", "."));
        		descontoPercent = Float.parseFloat(etPagParcDescontoPerc.getText().toString().replace(",", "."));
        		valorEntrada = Float.parseFloat(etPagParcDescontoValorEntrada.getText().toString().replace(",", "."));
        		qtdParcelas = Integer.parseInt(etPagParcDescontoQtdParcelas.getText().toString().replace(",","."));
        		tipoPagamento = getString(R.string.parcelado_desconto);
 				
        		if ((descontoValor > 0) && (descontoPercent > 0)) {
					etPagParcDescontoValor.setText(R.string.zero_real);
				}        		
        		// Example: subtotal 400 at 10 percent gives 360.00; with no down payment over 3
        		// installments each is 120.00.
        		if (descontoPercent > 0) {
        			valorTotal = (valorSubTotal - (valorSubTotal/100*descontoPercent));
				} else {
        			valorTotal = valorSubTotal;
				}
        		valorParcelas = (valorTotal - valorEntrada)/qtdParcelas;
				
        		tvValorTotal.setText(String.format(Locale.US ,"%.2f", valorTotal));
				tvPagParcDescontoValorParcelas.setText(String.format(Locale.US ,"%.2f", valorParcelas));
				
				btnPagar.setEnabled(true);
				btnPagar.setBackgroundResource(R.drawable.botao_fume_verde);
        	}
        });

        //EditText PAGAMENTO PARCELADO COM DESCONTO : Valor de ENTRADA
        etPagParcDescontoValorEntrada.addTextChangedListener(new TextWatcher() {
        	public void onTextChanged(CharSequence s, int start, int before, int count) {
				//Mantém um valor no EditText
				if (etPagParcDescontoValorEntrada.getText().toString().equals("") || etPagParcDescontoValorEntrada.getText().toString().equals(".")){
					etPagParcDescontoValorEntrada.setText(R.string.zero_real);
					etPagParcDescontoValorEntrada.selectAll();
				}
        	}
        	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        	public void afterTextChanged(Editable s) {
				valorSubTotal = Float.parseFloat(tvSubTotal.getText().toString().replace(",", "."));
        		descontoValor = Float.parseFloat(etPagParcDescontoValor.getText().toString().replace(",", "."));
        		descontoPercent = Float.parseFloat(etPagParcDescontoPerc.getText().toString().replace(",", "."));
        		valorEntrada = Float.parseFloat(etPagParcDescontoValorEntrada.getText().toString().replace(",", "."));
        		qtdParcelas = Integer.parseInt(etPagParcDescontoQtdParcelas.getText().toString().replace(",","."));
        		tipoPagamento = getString(R.string.parcelado_desconto);
        		
        		// A positive discount value wins over a percent, and with neither the total is the
        		// subtotal; the same order is used by the quantity watcher.
        		if (descontoValor > 0) {
    				valorTotal = valorSubTotal - descontoValor;
				} else {
					if (descontoPercent > 0) {
        				valorTotal = valorSubTotal - (valorSubTotal/100*descontoPercent);
					}else{
						valorTotal = valorSubTotal;
					}
				}
        		valorParcelas = (valorTotal - valorEntrada)/qtdParcelas;
				
        		tvValorTotal.setText(String.format(Locale.US ,"%.2f", valorTotal));
				tvPagParcDescontoValorParcelas.setText(String.format(Locale.US ,"%.2f", valorParcelas));
				
				btnPagar.setEnabled(true);
				btnPagar.setBackgroundResource(R.drawable.botao_fume_verde);
        	}
		});
        
        //EditText PAGAMENTO PARCELADO COM DESCONTO : Qtd Parcelas
        etPagParcDescontoQtdParcelas.addTextChangedListener(new TextWatcher() {
        	public void onTextChanged(CharSequence s, int start, int before, int count) {
				//Mantém um valor no EditText
				if (etPagParcDescontoQtdParcelas.getText().toString().equals("") || etPagParcDescontoQtdParcelas.getText().toString().equals("0") || etPagParcDescontoQtdParcelas.getText().toString().equals(".")){
					etPagParcDescontoQtdParcelas.setText(R.string.um);
					etPagParcDescontoQtdParcelas.selectAll();
				}
        	}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void afterTextChanged(Editable s) {
				valorSubTotal = Float.parseFloat(tvSubTotal.getText().toString().replace(",", "."));
        		descontoValor = Float.parseFloat(etPagParcDescontoValor.getText().toString().replace(",", "."));
        		descontoPercent = Float.parseFloat(etPagParcDescontoPerc.getText().toString().replace(",", "."));
        		valorEntrada = Float.parseFloat(etPagParcDescontoValorEntrada.getText().toString().replace(",", "."));
        		qtdParcelas = Integer.parseInt(etPagParcDescontoQtdParcelas.getText().toString().replace(",","."));
        		tipoPagamento = getString(R.string.parcelado_desconto);
        		
        		// Same precedence as the down-payment watcher. The quantity field is forced to "1"
        		// when it becomes "0", so the divisor read here is at least 1 for that input.
        		if (descontoValor > 0) {
    				valorTotal = valorSubTotal - descontoValor;
				} else {
					if (descontoPercent > 0) {
        				valorTotal = valorSubTotal - (valorSubTotal/100*descontoPercent);
					}else{
						valorTotal = valorSubTotal;
					}
				}
        		valorParcelas = (valorTotal - valorEntrada)/qtdParcelas;
				
        		tvValorTotal.setText(String.format(Locale.US ,"%.2f", valorTotal));
				tvPagParcDescontoValorParcelas.setText(String.format(Locale.US ,"%.2f", valorParcelas));
				
				btnPagar.setEnabled(true);
				btnPagar.setBackgroundResource(R.drawable.botao_fume_verde);								
			}
		});
        
        //EditText PAGAMENTO PRÉ-DATADO
        etPagPreDatadoValorPago.addTextChangedListener(new TextWatcher() {
        	public void onTextChanged(CharSequence s, int start, int before, int count) {
				//Mantém um valor no EditText
				if (etPagPreDatadoValorPago.getText().toString().equals("") || etPagPreDatadoValorPago.getText().toString().equals(".")) {
					etPagPreDatadoValorPago.setText(R.string.zero_real);
					etPagPreDatadoValorPago.selectAll();
				}
        	}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			public void afterTextChanged(Editable s) {
				// For pre-dated payment, the total label becomes the amount left after the part
				// paid now. Example: subtotal 150 with 50 paid now leaves 100.00. The pay button
				// is not touched here; the spinner enabled it.
				valorSubTotal = Float.parseFloat(tvSubTotal.getText().toString().replace(",", "."));
				valorTotal = Float.parseFloat(tvValorTotal.getText().toString().replace(",", "."));
				valorPago = Float.parseFloat(etPagPreDatadoValorPago.getText().toString().replace(",", "."));
				valorTotal = valorSubTotal - valorPago;
				
				tvValorTotal.setText(String.format(Locale.US ,"%.2f", valorTotal));
			}
		});        

        //EditText PAGAMENTO PRÉ-DATADO com JUROS Reais
        etPagPreDatadoJurosValor.addTextChangedListener(new TextWatcher() {
        	public void onTextChanged(CharSequence s, int start, int before, int count) {
				//Mantém um valor no EditText
				if (etPagPreDatadoJurosValor.getText().toString().equals("") || etPagPreDatadoJurosValor.getText().toString().equals(".")){
					etPagPreDatadoJurosValor.setText(R.string.zero_real);
					etPagPreDatadoJurosValor.selectAll();
				}
        	}  

			public void beforeTextChanged(CharSequence s, int start,int before, int count) {} 
			
        	public void afterTextChanged(Editable s) {
				valorSubTotal = Float.parseFloat(tvSubTotal.getText().toString().replace(",", "."));
        		// Interest as a value is added to the amount still owed. Example: subtotal 200, 50
        		// paid now, interest 15 gives 165.00.
        		jurosValor = Float.parseFloat(etPagPreDatadoJurosValor.getText().toString().replace(",", "."));
        		jurosPercent = Float.parseFloat(etPagPreDatadoJurosPerc.getText().toString().replace(",", "."));
        		valorPago = Float.parseFloat(etPagPreDatadoJurosValorEntrada.getText().toString().replace(",", "."));
      			// Zeroing the percent field runs that watcher first; this method's own result then
      			// replaces the label.
      			if ((jurosValor > 0) && (jurosPercent > 0)) {
					etPagPreDatadoJurosPerc.setText(R.string.zero);
				}        		
        		valorTotal = valorSubTotal - valorPago + jurosValor;
        		
				tvValorTotal.setText(String.format(Locale.US ,"%.2f", valorTotal));
        	}
		});

        //EditText PAGAMENTO PRÉ-DATADO com JUROS Percentuais
        etPagPreDatadoJurosPerc.addTextChangedListener(new TextWatcher() {
        	public void onTextChanged(CharSequence s, int start, int before, int count) 
        	{
				//Mantém um valor no EditText
				if (etPagPreDatadoJurosPerc.getText().toString().equals("") || etPagPreDatadoJurosPerc.getText().toString().equals(".")){
					etPagPreDatadoJurosPerc.setText(R.string.zero);
					etPagPreDatadoJurosPerc.selectAll();
				}
        	}

 			public void beforeTextChanged(CharSequence s, int start,int before, int count) {}
 			
 			public void afterTextChanged(Editable s) {
        		valorSubTotal = Float.parseFloat(tvSubTotal.getText().toString().replace(",", "."));
        		valorPago = Float.parseFloat(etPagPreDatadoJurosValorEntrada.getText().toString().replace(",", "."));
        		jurosValor = Float.parseFloat(etPagPreDatadoJurosValor.getText().toString().replace(",", "."));
        		jurosPercent = Float.parseFloat(etPagPreDatadoJurosPerc.getText().toString().replace(",", "."));
       			if ((jurosValor > 0) && (jurosPercent > 0)) {
					etPagPreDatadoJurosValor.setText(R.string.zero_real);
				}        		
        		// Percent interest applies only to the part still owed. Example: subtotal 200, 50
        		// paid now, 10 percent gives 150 + 15 = 165.00.
        		valorTotal = valorSubTotal - valorPago + (valorSubTotal - valorPago)/100*jurosPercent;
        		
				tvValorTotal.setText(String.format(Locale.US ,"%.2f", valorTotal));
			}
		});
        
        //EditText PAGAMENTO PRÉ-DATADO com JUROS Valor de Entrada 
        etPagPreDatadoJurosValorEntrada.addTextChangedListener(new TextWatcher() {
        	public void onTextChanged(CharSequence s, int start, int before, int count) {
				//Mantém um valor no EditText
				if (etPagPreDatadoJurosValorEntrada.getText().toString().equals("") || etPagPreDatadoJurosValorEntrada.getText().toString().equals(".")){
					etPagPreDatadoJurosValorEntrada.setText(R.string.zero_real);
					etPagPreDatadoJurosValorEntrada.selectAll();
				}
        	}

 			public void beforeTextChanged(CharSequence s, int start,int before, int count) {}
 			
 			public void afterTextChanged(Editable s) {
        		valorSubTotal = Float.parseFloat(tvSubTotal.getText().toString().replace(",", "."));
        		valorPago = Float.parseFloat(etPagPreDatadoJurosValorEntrada.getText().toString().replace(",", "."));
        		jurosValor = Float.parseFloat(etPagPreDatadoJurosValor.getText().toString().replace(",", "."));
        		jurosPercent = Float.parseFloat(etPagPreDatadoJurosPerc.getText().toString().replace(",", "."));
        		
        		// A positive interest value wins over a percent, and with neither the total is
        		// just what is still owed, the same as the plain pre-dated panel.
        		if (jurosValor > 0) {
    				valorTotal = (valorSubTotal - valorPago + jurosValor);
				} else {
					if (jurosPercent > 0) {
        				valorTotal = (valorSubTotal - valorPago + (valorSubTotal - valorPago)/100*jurosPercent);
					}else{
						valorTotal = valorSubTotal - valorPago;
					}
				}

        		tvValorTotal.setText(String.format(Locale.US ,"%.2f", valorTotal));
			}
		});         
        
        //EditText PAGAMENTO PRÉ-DATADO com DESCONTO : Desconto em Valor
        etPagPreDatadoDescontoValor.addTextChangedListener(new TextWatcher() {
        	public void onTextChanged(CharSequence s, int start, int before, int count) {
				//Mantém um valor no EditText
				if (etPagPreDatadoDescontoValor.getText().toString().equals("") || etPagPreDatadoDescontoValor.getText().toString().equals(".")){
					etPagPreDatadoDescontoValor.setText(R.string.zero_real);
					etPagPreDatadoDescontoValor.selectAll();
				}
        	}

			public void beforeTextChanged(CharSequence s, int start,int before, int count) {}

			public void afterTextChanged(Editable s) {
        		valorSubTotal = Float.parseFloat(tvSubTotal.getText().toString().replace(",", "."));
        		descontoValor = Float.parseFloat(etPagPreDatadoDescontoValor.getText().toString().replace(",", "."));
        		descontoPercent = Float.parseFloat(etPagPreDatadoDescontoPerc.getText().toString().replace(",", "."));
        		valorPago = Float.parseFloat(etPagPreDatadoDescontoValorEntrada.getText().toString().replace(",", "."));
        		if ((descontoPercent > 0) && (descontoValor > 0)) {
					etPagPreDatadoDescontoPerc.setText(R.string.zero);
				}        		
        		// A discount larger than what is still owed makes the total negative, and its
        		// absolute value becomes change. Example: 100 - 80 - 30 = -10 gives change 10.00.
        		// Math.max keeps troco at zero or more, so the branch below always runs.
        		valorTotal = valorSubTotal - valorPago - descontoValor;
				troco = Math.max(0, -valorTotal);				
				
				if (troco >= 0) {
	            	btnPagar.setEnabled(true);
    				btnPagar.setBackgroundResource(R.drawable.botao_fume_verde);
					tvTroco.setText(String.format(Locale.US ,"%.2f", troco));
				}
				tvValorTotal.setText(String.format(Locale.US ,"%.2f", valorTotal));
        	}
		});        

        //EditText PAGAMENTO PRÉ-DATADO com DESCONTO : Desconto em Percentual
        etPagPreDatadoDescontoPerc.addTextChangedListener(new TextWatcher() {
        	public void onTextChanged(CharSequence s, int start, int before, int count) {
				//Mantém um valor no EditText
				if (etPagPreDatadoDescontoPerc.getText().toString().equals("") || etPagPreDatadoDescontoPerc.getText().toString().equals(".")){
					etPagPreDatadoDescontoPerc.setText(R.string.zero);
					etPagPreDatadoDescontoPerc.selectAll();
				}
        	}

			public void beforeTextChanged(CharSequence s, int start,int before, int count) {}

			public void afterTextChanged(Editable s) {
        		valorSubTotal = Float.parseFloat(tvSubTotal.getText().toString().replace(",", "."));
        		valorPago = Float.parseFloat(etPagPreDatadoDescontoValorEntrada.getText().toString().replace(",", "."));
        		descontoValor = Float.parseFloat(etPagPreDatadoDescontoValor.getText().toString().replace(",", "."));
        		descontoPercent = Float.parseFloat(etPagPreDatadoDescontoPerc.getText().toString().replace(",", "."));
        		if ((descontoValor > 0) && (descontoPercent > 0)) {
					etPagPreDatadoDescontoValor.setText(R.string.zero_real);
				}
        		// Percent discount applies to what is still owed. Example: subtotal 100, 40 paid
        		// now, 10 percent gives 60 - 6 = 54.00. Change appears only when the total goes
        		// below zero.
        		valorTotal = valorSubTotal - valorPago - (valorSubTotal - valorPago)/100*descontoPercent;				
				troco = Math.max(0, -valorTotal);				
				
				if (troco > 0) {
	            	btnPagar.setEnabled(true);
    				btnPagar.setBackgroundResource(R.drawable.botao_fume_verde);
					tvTroco.setText(String.valueOf(troco));
				}
				tvValorTotal.setText(String.format(Locale.US ,"%.2f", valorTotal));
			}
		});         
        
        //EditText PAGAMENTO PRÉ-DATADO com DESCONTO : Valor de Entrada
        etPagPreDatadoDescontoValorEntrada.addTextChangedListener(new TextWatcher() {
        	public void onTextChanged(CharSequence s, int start, int before, int count) {
				//Mantém um valor no EditText
				if (etPagPreDatadoDescontoValorEntrada.getText().toString().equals("") || etPagPreDatadoDescontoValorEntrada.getText().toString().equals(".")) {
					etPagPreDatadoDescontoValorEntrada.setText(R.string.zero_real);
					etPagPreDatadoDescontoValorEntrada.selectAll();
				}
			}
			public void beforeTextChanged(CharSequence s, int start,int before, int count) {}

			public void afterTextChanged(Editable s) {
        		// This value is overwritten below in every branch. The new total uses
        		// valorSubTotal as read here from the subtotal label.
        		valorTotal = Float.parseFloat(tvValorTotal.getText().toString().replace(",", "."));
        		valorSubTotal = Float.parseFloat(tvSubTotal.getText().toString().replace(",", "."));
        		valorPago = Float.parseFloat(etPagPreDatadoDescontoValorEntrada.getText().toString().replace(",", "."));
        		descontoValor = Float.parseFloat(etPagPreDatadoDescontoValor.getText().toString().replace(",", "."));
        		descontoPercent = Float.parseFloat(etPagPreDatadoDescontoPerc.getText().toString().replace(",", "."));
        		// Same precedence as the other pre-dated watchers: value, then percent, then
        		// nothing. Any negative remainder becomes change through Math.max on the next
        		// step.
        		if (descontoValor > 0) {
    				valorTotal = (valorSubTotal - valorPago - descontoValor);
				} else {
					if (descontoPercent > 0) {
        				valorTotal = (valorSubTotal - valorPago - (valorSubTotal - valorPago)/100*descontoPercent);
					} else {
						valorTotal = valorSubTotal - valorPago;
					}
				}				
				troco = Math.max(0, -valorTotal);        		
				
				tvValorTotal.setText(String.format(Locale.US ,"%.2f", valorTotal));
				if (troco > 0) {
	            	btnPagar.setEnabled(true);
    				btnPagar.setBackgroundResource(R.drawable.botao_fume_verde);
					tvTroco.setText(String.valueOf(troco));
				}
			}
		});

        
	}

    //Tela é novamente mostrada no onResume():
    public void onResume(){
    	// Runs after onCreate and after returning from the client or printer picker. It rebuilds
    	// the spinners' adapters and the labels from pedido, which onCreate must already have
    	// loaded.
    	super.onResume();
        Log.i(TAG, "FormPagamento() :: onResume()");
        repositorio = new RepositorioGeral(this);

        tvNumeroPedido.setText(String.valueOf(pedido.id));
                
        //Carregando e setando todos os parâmetros da activity
    	if (pedido.idCliente > 1) {
    		
    		tvNomeCliente.setText(repositorio.listarTodosClientes(String.valueOf(pedido.idCliente) ,null, null, null, null, null, null).get(0).nome);
            llCliente.setVisibility(LinearLayout.VISIBLE);
            
            ArrayAdapter<CharSequence> tipoPagamentoAdapter = ArrayAdapter.createFromResource(this, R.array.lista_tipo_pagamento, R.layout.linha_item_spinner);
            spnTipoPagamento.setAdapter(tipoPagamentoAdapter);

            // The subtotal label keeps the order total from before any credit deduction, and every
            // watcher rebuilds its totals from this label.
            tvSubTotal.setText(String.format(Locale.US ,"%.2f",pedido.valorTotal));
            
            if (config.config18.equals("1")) {
            	spnFormaPagamento.setSelection(1);
            	llQtd.setVisibility(View.GONE);
            	llCredito.setVisibility(View.VISIBLE);
            
            	// Client credit is spent against the order in memory. Example: total 80 and credit
            	// 30 leave total 50 and credit 0. Credit 100 against total 80 gives total 0 and
            	// credit 20. A later resume deducts nothing more, because either the credit or the
            	// total is then zero.
            	if (cliente.credito <= pedido.valorTotal) {
    				pedido.valorTotal =  pedido.valorTotal - cliente.credito;
    				cliente.credito = 0.0f;
    			}else{
    				if (pedido.valorTotal >= cliente.credito) {
						cliente.credito = 0.0f;
    				} else {
						cliente.credito = cliente.credito - pedido.valorTotal;
					}
    				pedido.valorTotal = 0.0f;
    			}
                tvValorTotal.setText(String.format(Locale.US ,"%.2f", pedido.valorTotal));
                tvCredito.setText(String.format(Locale.US ,"%.2f", cliente.credito));
            }
            
    	} else {    		
            ArrayAdapter<CharSequence> tipoPagamentoAdapter = ArrayAdapter.createFromResource(this, R.array.lista_tipo_pagamento_anonimo, R.layout.linha_item_spinner);
            spnTipoPagamento.setAdapter(tipoPagamentoAdapter);
    	}		

    	tvQtd.setText(String.valueOf(pedido.totalItens));
    	// valorPago is still 0 on the first resume, so this copies the order total.
    	valorTotal = pedido.valorTotal - valorPago;
        // The paid field copies the total label as it stands before the next line rewrites it from
        // pedido.valorTotal. Its watcher then recomputes change from that label.
        etPagVistaValorPago.setText(String.format(Locale.US ,"%.2f", Float.parseFloat(tvValorTotal.getText().toString().replace(",", ".")))); 
        tvValorTotal.setText(String.format(Locale.US ,"%.2f", pedido.valorTotal));
        
        // The payment-form adapter is reset on every resume, so the credit selection is applied
        // again after it.
        ArrayAdapter<CharSequence> formaPagamentoAdapter = ArrayAdapter.createFromResource(this, R.array.lista_forma_pagamento, R.layout.linha_item_spinner);
        spnFormaPagamento.setAdapter(formaPagamentoAdapter);
        if ((pedido.idCliente > 1) && config.config18.equals("1")) {
        	spnFormaPagamento.setSelection(1);
        }

    }
    
    public void onDestroy() {
		super.onDestroy();
		// The static printer is closed only when printing is enabled; otherwise the connection is
		// left as it is.
		if(config.config11.equals("1") && PRT != null)
			PRT.CloseProt();
		}
    
    public void onClick(View view) {
    	
    	// A new repository is made on each click, before any branch that saves.
    	repositorio = new RepositorioGeral(this);
		
    	switch (view.getId()) {
    	
	    	case R.id.tipo_pagamento:
	    		svPagamento.fullScroll(ScrollView.FOCUS_DOWN);
	    		break;
    		case R.id.btn_voltar:
    			finish();
    			break;
    		case R.id.btn_pagar:
    			Log.i(TAG, "FormPagamento() :: Clicou Pagar");
    			// Positive change with config17 "1" first asks whether to keep it as client
    			// credit, and that dialog then calls salvarPagamento. Otherwise the order is saved
    			// at once.
    			if ((troco > 0.0f) && (config.config17.equals("1"))) {
    				converteTrocoEmCreditoDialog();
				} else {
					salvarPagamento();
				}
    			break;
    		case R.id.btn_cliente:
            	// Opens the client list with request code 1. The chosen client comes back through
            	// onActivityResult with the same "seleciona_cliente_pagamento" flag.
            	Intent it = new Intent(this,ListaClientes2.class).putExtra("flag", "seleciona_cliente_pagamento").putExtra("idPedido", pedido.id);
            	startActivityForResult(it,1);
    			break;
    		default:
    			break;
    	}
    	
    }
    
    //Observações do pedido; em seguida envia o PDF por e-mail ou imprime
    public void observacoesDialog(final String email, final String assunto) {
    	
    	//Cria um componente do tipo Diálogo
        final Dialog dialog = new Dialog(this);

		//Ativa o recurso que permite a customização do diálogo
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog's OK button is the only path out shown here; the text typed is stored as the
        // order's observation and saved before any email or print step.
        dialog.setContentView(R.layout.dialog_form_observacoes);
        
        final EditText etObservacoes = (EditText) dialog.findViewById(R.id.observacoes);
        
        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        
        repositorio = new RepositorioGeral(FormPagamento.this);
        
        //Exibe o diálogo
        dialog.show();

    	btnOk.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pedido.observacao = etObservacoes.getText().toString();
				repositorio.salvarPedido(pedido);

				Log.i(TAG, "email = " + email);
				// An address containing "@" is treated as usable. Without network the dialog
				// closes and the activity finishes with no email and no print.
				if(email.contains("@")) {
					if(AndroidUtils.isNetworkAvailable(FormPagamento.this)) {
						// enviarEmail already prints when config11 is "1" and finishes the
						// activity. With config9 at 0 this branch then prints a second time before
						// closing.
						enviarEmail(repositorio.criarPDF(getData(), getHora(), pedido, assunto), email, assunto);
						if(config.config9 == 0) {
							if (config.config11.equals("1")) {
								Log.i(TAG, "observacoes() imprimiu 1");
								imprimir();
						    }
							dialog.dismiss();
							finish();
						} else {
							dialog.dismiss();
						}
					}
					else{
						dialog.dismiss();
						finish();
					}
				}
				else{
					// Without an address but with network, the user is asked for one, and
					// informaEmailDialog then sends, saves and finishes. Without network the
					// receipt is printed when enabled and the screen closes.
					if(AndroidUtils.isNetworkAvailable(FormPagamento.this)){
						dialog.dismiss();
						informaEmailDialog();
					} else {
						Log.i(TAG, "observacoes() imprimiu 2");
						if (config.config11.equals("1")) {
							imprimir();
						    }
						dialog.dismiss();
						finish();
					}					
				}	
			}
		});
    }
    
    //e-mail do cliente quando o mesmo não está informado
    public void informaEmailDialog() {
    	
    	//Cria um componente do tipo Diálogo
    	final Dialog dialog = new Dialog(this);

		//Ativa o recurso que permite a customização do diálogo
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_form_orcamento_email);

		final EditText etEmail = (EditText) dialog.findViewById(R.id.email);

		final Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
		Button btnVoltar = (Button) dialog.findViewById(R.id.btn_voltar);
		
		//Exibe o diálogo
		dialog.show();

		etEmail.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {
	    		// OK is enabled only while the field is not empty. Its state before the first
	    		// keystroke comes from the dialog layout.
	    		if (!etEmail.getText().toString().equals("")){
	        		btnOk.setEnabled(true);
	        		btnOk.setBackgroundResource(R.drawable.botao_fume_azul);
	    		}
	    		else{
	        		btnOk.setEnabled(false);
	        		btnOk.setBackgroundResource(R.drawable.botao_fume_cinza);
	    		}
			}
			public void afterTextChanged(Editable s) {
			}
		});

		btnOk.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				email = etEmail.getText().toString();
				// The PDF is always titled as an order; only the email subject changes for an
				// exchange.
				if (!pedido.status.equals(getString(R.string.troca))) {
					enviarEmail(repositorio.criarPDF(getData(), getHora(), pedido, getString(R.string.titulo_pedido)), email, getString(R.string.titulo_pedido));
				} else {
					enviarEmail(repositorio.criarPDF(getData(), getHora(), pedido, getString(R.string.titulo_pedido)), email, getString(R.string.titulo_troca));
				}
				// After the email hand-off the order is marked closed and both order and client
				// are saved, whatever state enviarEmail left the activity in.
				pedido.status = getString(R.string.fechado);
				repositorio.salvarPedido(pedido);
				repositorio.salvarCliente(cliente);
				
				dialog.dismiss();
				finish();
			}
		});

		btnVoltar.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		
		});
    }
    
    //Diálogo para informar a quantidade de dias das parcelas
    public void informaDiasParcelasDialog() {
    	//Cria um componente do tipo Diálogo
    	final Dialog dialog = new Dialog(this);

		//Ativa o recurso que permite a customização do diálogo
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_form_qtd_dias_parcelamento);

		final Button btnMenos  = (Button) dialog.findViewById(R.id.btn_menos);
		final Button btnMais = (Button) dialog.findViewById(R.id.btn_mais);
		final EditText etQtd = (EditText) dialog.findViewById(R.id.qtd);

		Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
		Button btnVoltar = (Button) dialog.findViewById(R.id.btn_voltar);
		
		//Exibe o diálogo
		dialog.show();

		btnMenos.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The minus button steps down by 5 days and snaps to 1 once the result is 5 or
				// less. Example: 15 becomes 10, and 10 becomes 1.
				int dias = Integer.parseInt(etQtd.getText().toString())-5;
				if (dias <= 5) {
					etQtd.setText("1");
					etQtd.selectAll();
				} else {
					etQtd.setText(String.valueOf(dias));
				}
			}
		});
		btnMais.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				int dias = Integer.parseInt(etQtd.getText().toString())+5;
				etQtd.setText(String.valueOf(dias));
			}
		});
		
		etQtd.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {
	    		// An empty or "0" entry becomes "5", so the interval multiplied below is never
	    		// zero for that input.
	    		if (etQtd.getText().toString().equals("") || etQtd.getText().toString().equals("0")){
		    		etQtd.setText("5");
		    		etQtd.selectAll();
	    		}
			}
			public void afterTextChanged(Editable s) {
			}
		});

		btnOk.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Due dates accumulate from now by the chosen interval. Example: 30 days over 3
				// installments gives due dates 30, 60 and 90 days ahead.
				data = new Date();
				for (int i = 0; i < pedido.qtdParcelas; i++) {
					SimpleDateFormat formatador = new SimpleDateFormat("yyyy/MM/dd");
						long dataMilisegundos = data.getTime();
						dataMilisegundos += Long.parseLong(etQtd.getText().toString())*24*60*60*1000;
					data.setTime(dataMilisegundos);
					// The deprecated Date getters used in this log give the weekday, a zero-based
					// month and the year minus 1900, not the calendar date written below.
					Log.i(TAG, "FormPagamento() :: data parcela = " + data.getDay() + "/" + data.getMonth() + "/" + data.getYear());
					dataFormatada = formatador.format(data);
					
					parcela = new Parcela();
					parcela.idCliente = pedido.idCliente;
					parcela.idPedido = pedido.id;
					parcela.idUsuario = pedido.idUsuario;
					parcela.dataCompra = pedido.data;
					parcela.parcela = i + 1;
					parcela.totalParcelas = pedido.qtdParcelas;
					parcela.vencimento = dataFormatada;
					parcela.imei = pedido.imei;
					parcela.contaEmail = pedido.contaEmail;
					// Pre-dated types replace the computed due date with the matching picker's
					// date, and each record carries the whole order total with the pre-dated
					// status.
					if ((pedido.tipoPagamento.equals(getString(R.string.predatado))) 
	       					|| (pedido.tipoPagamento.equals(getString(R.string.predatado_juros))) 
	       					|| (pedido.tipoPagamento.equals(getString(R.string.predatado_desconto)))
	       					)
       				{
		    			if (pedido.tipoPagamento.equals(getString(R.string.predatado))) {
		    				dia = dpPreDatado.getDayOfMonth();
		    				mes = dpPreDatado.getMonth() + 1;
		    				ano = dpPreDatado.getYear();
		    				Log.i(TAG, "Pré-Datado");
		    			}else if (pedido.tipoPagamento.equals(getString(R.string.predatado_juros))) {
		    				dia = dpPreDatadoJuros.getDayOfMonth();
		    				mes = dpPreDatadoJuros.getMonth() + 1;
		    				ano = dpPreDatadoJuros.getYear();
		    				Log.i(TAG, "Pré-Datado (C/ Juros)");
		    			}else if (pedido.tipoPagamento.equals(getString(R.string.predatado_desconto))) {
		    				dia = dpPreDatadoDesconto.getDayOfMonth();
		    				mes = dpPreDatadoDesconto.getMonth() + 1;
		    				ano = dpPreDatadoDesconto.getYear();
		    				Log.i(TAG, "Pré-Datado (C/ Desconto)");
		    			}
		    	    	// With an English default locale, day comes before month. Example: day 5
		    	    	// and month 3 give ano/05/03, and ano/03/05 in any other language.
		    	    	if (Locale.getDefault().getLanguage().equals("en")) {	
		    				parcela.vencimento = String.valueOf(ano) + "/" + pad(dia) + "/" + pad(mes);
		    	    	}else {
		    				parcela.vencimento = String.valueOf(ano) + "/" + pad(mes) + "/" + pad(dia);
		    	    	}
		    			
						// Format then parse rounds to two decimals. Locale.US already gives a dot,
						// so the comma replacement finds nothing.
						parcela.valorParcela = Float.parseFloat(String.format(Locale.US ,"%.2f", pedido.valorTotal).replace(",", "."));
						parcela.status = getString(R.string.predatado);
						Log.i(TAG, "parcela.vencimento = " + parcela.vencimento);
	    			}else{
	    				parcela.valorParcela = Float.parseFloat(String.format(Locale.US ,"%.2f", pedido.valorParcelas).replace(",", "."));
	    				parcela.status = getString(R.string.parcela_no_prazo);
	    			}
					repositorio.salvarParcela(parcela);
				}

		        // The result tells the calling order screen that payment was made.
		        Intent it = new Intent(FormPagamento.this, FormPedido.class).putExtra("flag","pagamento_realizado");
		        setResult(RESULT_OK, it);

		        // A client without an email is treated as "" so the string checks below do not
		        // fail on null.
		        String email = repositorio.listarTodosClientes(String.valueOf(pedido.idCliente) ,null, null, null, null, null, null).get(0).email;
		        if (email == null) {
					email = "";
				}
		        // When observations are on, that dialog handles email and closing. Otherwise the
		        // email step and the final save below run in sequence.
		        if(config.config8 == 1) {
					if (!pedido.status.equals(getString(R.string.troca))) {
						observacoesDialog(email, getString(R.string.titulo_pedido));
					} else {
						observacoesDialog(email, getString(R.string.troca));
					}
				}
		        // Emailing here requires observations off, config9 at 1 and a network. An empty
		        // address opens informaEmailDialog instead.
		        if((config.config8 != 1) && (config.config9 == 1) && (AndroidUtils.isNetworkAvailable(FormPagamento.this))) {
			        Log.i(TAG, "e-mail = " + email);
					if (email.equals("")) {
						informaEmailDialog();
					} else {
						if (!pedido.status.equals(getString(R.string.troca))) {
							enviarEmail(repositorio.criarPDF(getData(), getHora(), pedido, getString(R.string.titulo_pedido)), email, getString(R.string.titulo_pedido));
						} else {
							enviarEmail(repositorio.criarPDF(getData(), getHora(), pedido, getString(R.string.titulo_pedido)), email, getString(R.string.titulo_troca));
						}
					}
		        }
		        // A PDF is created again here whether or not one was just emailed.
		        repositorio.criarPDF(getData(), getHora(), pedido, getString(R.string.titulo_pedido));
		        
		        // The order is closed and saved, and the client saved with the counters
		        // salvarPagamento changed.
		        pedido.status = getString(R.string.fechado);
		        repositorio.salvarPedido(pedido);
		        repositorio.salvarCliente(cliente);

		        dialog.dismiss();
		        // With observations on, observacoesDialog is still open and finishes the activity
		        // itself, so finish is skipped here.
		        if (config.config8 != 1) {
		        	finish();
		        }
			}
		});
		btnVoltar.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});    	
    }
    
    public void salvaCreditoDialog(){
    	//Cria um componente do tipo Diálogo
    	final Dialog dialog = new Dialog(this);

		//Ativa o recurso que permite a customização do diálogo
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_salvar_credito);

		Button btnSim = (Button) dialog.findViewById(R.id.btn_sim);
		Button btnNao = (Button) dialog.findViewById(R.id.btn_nao);
		
		//Exibe o diálogo
		dialog.show();
		// Not cancelable, so the user must answer yes or no before the save continues.
		dialog.setCancelable(false);
		
		Log.i(TAG, "Salvar Crédito para o cliente?");
		Log.i(TAG, "troco = " + troco);

		btnSim.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// troco is passed twice to the Credito constructor with the current date and time,
				// and is then reset so the order is saved with zero change.
				Credito credito = new Credito(0, Utilidades.getData(), Utilidades.getHora(), pedido.idCliente, pedido.idUsuario, troco, troco, getString(R.string.a_pagar), imei, contaEmail);
				repositorio.salvarCredito(credito);
				troco = 0;
				Toast.makeText(FormPagamento.this, getString(R.string.msg_credito_salvo), Toast.LENGTH_SHORT).show();
				Log.i(TAG, "Crédito salvo: " + credito.valor);
				salvarPagamento();
				
				dialog.dismiss();
			}
		});
		btnNao.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Declining keeps troco as it is, so the order records the change owed.
				salvarPagamento();
				dialog.dismiss();
			}
		});

    }
    
    
    @SuppressLint("SimpleDateFormat")
    public String getData() {
    	// Date as day/month/year in the default time zone, the format passed to criarPDF and the
    	// email subject.
    	Date data = new Date();
    	SimpleDateFormat formatador = new SimpleDateFormat("dd/MM/yyyy");
	    String dataFormatada = formatador.format(data);
	    return dataFormatada;
	}

    @SuppressLint("SimpleDateFormat")
    public String getHora() {
    	// Hour and minute on a 24-hour clock, for criarPDF.
    	Date data = new Date();
    	SimpleDateFormat formatador = new SimpleDateFormat("HH:mm");
	    String horaFormatada = formatador.format(data);
	    return horaFormatada;
	}

	//Envia o PDF do pedido por e-mail
    protected void enviarEmail(final String pathFile, final String destinatario, final String assunto){
    	
    	//Verifica se ao menos o endereço do PDF contém alguma coisa
    	if(!pathFile.equals("")){
        	//Verifica se há destinatário
    		if(!destinatario.equals("")){
	    		String textoMensagem;
	    	    
	    	    //Definindo a mensagem por extenso
	    	    if (!assunto.equals(getString(R.string.troca))) {
	    	    	textoMensagem = getString(R.string.lbl_pedido_mensagem);
				} else {
	    	    	textoMensagem = getString(R.string.lbl_troca_mensagem);
				}
	    	    
	    	    // ACTION_SEND through a chooser leaves the actual sending to whichever app the
	    	    // user picks; this method does not learn if it was sent.
	    	    Intent itMail = new Intent(android.content.Intent.ACTION_SEND);
		  
	    	    itMail.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {destinatario});
		        itMail.putExtra(android.content.Intent.EXTRA_SUBJECT, assunto + " " + pedido.id + " em " + getData());	       
		        itMail.putExtra(android.content.Intent.EXTRA_TEXT, textoMensagem);
		        // The PDF is attached as a file URI built from the path that criarPDF returned.
		        itMail.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("file:///" + pathFile));
		        itMail.setType("message/rfcc822");
		        startActivity(Intent.createChooser(itMail, getString(R.string.lbl_orcamento_titulo_mensagem)));
		        
		        //Imprimir
				Log.i(TAG, "enviarEmail() Imprimiu.");
				// After handing off the email, the receipt is printed when config11 is "1", and
				// the activity always finishes, so callers keep running while it closes.
				if (config.config11.equals("1")) {
					imprimir();
					finish();
				} else {
					finish();
				}
	    	}
	    	else{
	    		Toast.makeText(this, R.string.msg_orcamento_erro_enviar_email, Toast.LENGTH_SHORT).show();
	    	} 
    	}
    	else{
    		Toast.makeText(this, R.string.msg_orcamento_erro_enviar_email, Toast.LENGTH_SHORT).show();
    	}	   
	}
    
	//Trata a seleção de cliente e a conexão com a impressora
	protected void onActivityResult(int requestCode, int resultCode, Intent it){
	    super.onActivityResult(requestCode, resultCode, it);

	    // The printer picker returns with result code RESULT_PRINTER rather than RESULT_OK, so it
	    // skips this block and is handled by the switch below. The client picker returns RESULT_OK
	    // with a "flag" extra.
	    if ((resultCode == Activity.RESULT_OK) && (it.getExtras().containsKey("flag"))) {
	        if (it.getStringExtra("flag").equals("seleciona_cliente_pagamento")) {
	    		
	    		// A missing extra gives id 0. The order is saved with the new client before the
	    		// client is read back.
	    		idCliente = it.getLongExtra("idCliente", 0);
	    		pedido.idCliente = idCliente;
	    		repositorio.salvarPedido(pedido);
	    		cliente = repositorio.listarTodosClientes(String.valueOf(idCliente) ,null, null, null, null, null, null).get(0);
	    		tvNomeCliente.setText(cliente.nome);
	            llCliente.setVisibility(LinearLayout.VISIBLE);
	            
	            // A client is now set, so the full payment-type list replaces the anonymous one.
	            ArrayAdapter<CharSequence> tipoPagamentoAdapter = ArrayAdapter.createFromResource(this, R.array.lista_tipo_pagamento, R.layout.linha_item_spinner);
	            spnTipoPagamento.setAdapter(tipoPagamentoAdapter);

			}
	    }
	    
		// Only the printer picker's result code is handled; every other result code ends here with
		// no further action.
		switch(resultCode){
		case PrinterBluetooth.RESULT_PRINTER:
		{
			try{
				Bundle extras;
				extras = it.getExtras();
				String text= extras.getString("is_connected");
				// "NO" in "is_connected" means the picker did not connect, so only an error toast
				// is shown.
				if(text.equals("NO")){
					Toast.makeText(this, getString(R.string.msg_impressora_erro), Toast.LENGTH_SHORT).show();
				}
				else{
				strBTAddress = it.getExtras().getString("BTAddress");
		        // The address must contain ":" and be 17 characters long, the length of a standard
		        // Bluetooth hardware address written as six colon-separated hex pairs.
		        if (strBTAddress != null && strBTAddress.contains(":") && strBTAddress.length()==17) {
        	     // A new printer object replaces the static one, is initialised, then opened.
        	     // OpenPort returning false gives the error toast, and true the connected toast.
        	     PRT = new PRTAndroidPrint(this,"Bluetooth","MPT-II");
        	  	 PRT.InitPort();
        	    		if(PRT.OpenPort(strBTAddress) == false){
        	    			Toast.makeText(this, getString(R.string.msg_impressora_erro), Toast.LENGTH_SHORT).show();
        	    		}else{
        	    			Toast.makeText(this, getString(R.string.msg_impressora_conectada), Toast.LENGTH_SHORT).show();
        	    		}
		        		}
				}
			}
		        catch (Exception e){
		        	// Any exception, including missing extras, is printed and otherwise ignored.
		        	e.printStackTrace();
		        }
		}
		}
	}
    
	// Configuração de idiomas
	public void setConfiguracoes(Configuracao config) {
		
		// The language code from config5 becomes the resources' locale, so later getString calls
		// in this activity return text in that language.
		Locale meuIdioma = new Locale(config.config5);
		
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = meuIdioma;
		res.updateConfiguration(conf, dm);

		// onStart is called directly here, during onCreate, before the system calls it.
		onStart();
		
		// An empty config1 keeps the app name as the window title; any other text replaces it.
		if (config.config1.equals("")) {
			setTitle(getString(R.string.app_name));
		} else {
			setTitle(config.config1);
		}
		
		if (config.config8 == 1) {
			llObservacao.setVisibility(View.VISIBLE);
		}
	}	
	
	//Função para formatar em 0 (zero) a esquerda
	private static String pad(int c) {
	    // Pads one-digit values to two characters. Example: 7 gives "07", and 12 stays "12".
	    return (c >= 10) ? String.valueOf(c) : "0" + String.valueOf(c);
	}
	
	//Função que pega a conta de usuário que está autenticada no dispositivo Android
	private static Account getAccount(AccountManager accountManager) {
		// Takes the first account of the "com.google" type, or null when there is none; onCreate
		// turns null into "".
		Account[] accounts = accountManager.getAccountsByType("com.google");
		Account account;
		if (accounts.length > 0) {
			account = accounts[0];
		} else {
			account = null;
		}
		return account;
	}
	
	/** Enable Bluetooth */
	private boolean EnableBluetooth(){
		// Returns true when Bluetooth is already on, or is on 500 milliseconds after enable() was
		// called, since enabling does not finish at once. onCreate ignores the result.
		boolean bRet = false;
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		if (mBluetoothAdapter != null) {
			if (mBluetoothAdapter.isEnabled()) {
				bRet = true;
			} else {
				mBluetoothAdapter.enable();
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (mBluetoothAdapter.isEnabled()) {
					bRet = true;
					Log.d("PRTLIB", "BTO_EnableBluetooth --> Open OK");
				}
			}
		}else{
			Log.d("PRTLIB", "BTO_EnableBluetooth --> mBluetoothAdapter is null");	
		}
		return bRet;
	}
	
    //Impressão via bluetooth
	private void imprimir(){    
		
    	// The company is read fresh from the repository for the receipt header.
    	Empresa empresa = repositorio.getEmpresa();

		// No printer object gives the "off" toast, and a printer that is not open gives the error
		// toast.
		if(PRT == null) {
			Toast.makeText(this,getString(R.string.msg_impressora_desligada),Toast.LENGTH_LONG).show();
		}
    	else if(PRT.IsOpen()){
    		
    		try {
				PRT.PRTReset();
				// A current status of 3 skips printing and shows the error toast; any other value
				// goes on after a 200 millisecond pause.
				int status = PRT.PRTGetCurrentStatus();
				if(status!=3){
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					HashMap<String, Integer> mLanMap = new HashMap<String, Integer>();

					mLanMap.put("PC860 [Portuguese]", 3);		
					HashMap<String, String> mLanMapName = new HashMap<String, String>();
					
					mLanMapName.put("PC860 [Portuguese]", "iso8859-6"); 
					// The charset name set on PRT.Language is the same one used to encode every
					// line written below.
					PRT.Language = "iso8859-6";
					
                    List<ItemPedido> itens = repositorio.listarTodosItensDoPedido(pedido.id);
                    List<String> texto = new ArrayList<String>();
                    // config15 "1" prints two copies of the receipt; otherwise one.
                    int vias = 0;
                    if (config.config15.equals("1")) {
				    	vias = 2;
				    } else {
				    	vias = 1;
				    }

                    
					//RECIBO
                    byte[] data;
                    for (int x=0; x<vias; x++){
                    	
                    	//Cabeçalho
                    	if (empresa.nomeFantasia.length() > 32) {
                    		texto.add(empresa.nomeFantasia.substring(0, 31));
                    	} else {
                    		texto.add(empresa.nomeFantasia);
                    	}
                    	if (!empresa.cnpj.equals("")) {
		                    texto.add("CNPJ " + empresa.cnpj);
                    	}
	                    texto.add(empresa.fone1 + " - " + empresa.fone2);
	                    texto.add(empresa.email);
	                    texto.add("                                ");
	                    texto.add("            RECIBO"); 
                    
	                    // Each header line resets formatting, writes its bytes, feeds and resets
	                    // the printer, so lines never share a format.
	                    for (int i=0; i<texto.size(); i++) {
	                    PRT.PRTFormatString(false, false, false, false,false);
	                	data = texto.get(i).getBytes("iso8859-6");
	                	PRT.WriteData(data,data.length);
	                	PRT.PRTFeedLines(20);
	                	PRT.PRTReset();
	                    }
	                	texto.clear();
                    
	           		//Número do pedido
		        	PRT.PRTFormatString(true, true, false, false,false);
		        	// The order number line is printed with two format flags set, then the printer
		        	// is reset for the client lines.
		        	data = ("Pedido #" + pedido.id).getBytes("iso8859-6");
		        	PRT.WriteData(data,data.length);
		        	PRT.PRTFeedLines(30);
		        	PRT.PRTReset();
	            
		       		//Corpo
		       		texto.add("Cliente: " + cliente.nome);
		       		texto.add("Endereco: " + cliente.endereco);
		       		texto.add("Complemento: " + cliente.complemento);
		       		texto.add("Bairro: " + cliente.bairro);
		       		texto.add("                                ");
		       		texto.add("             Itens");
		       		
		       		// Client lines are written without a PRTFormatString call, relying on the
		       		// reset after the order number line.
		       		for (int i=0; i<texto.size(); i++) {
		       	       	data = texto.get(i).getBytes("iso8859-6");
		       	       	PRT.WriteData(data,data.length);
		       	       	PRT.PRTFeedLines(30);
		       	       	PRT.PRTReset();
		       		}
		       		texto.clear();

		       		for (int i=0; i<itens.size(); i++) {
		       			
		       			String itemLinha;
		       			// Item names over 27 characters are cut to 27. Each item prints on two
		       			// lines: number and name, then quantity x unit price = total. Example: "2
		       			// x 3.50 = R$ 7.00".
		       			if (itens.get(i).nomeProduto.length() > 27) {
		       				itemLinha = Utilidades.padOrdem(i+1) + " " + itens.get(i).nomeProduto.substring(0, 27)+"\n"
		       					+"   " + itens.get(i).qtd+" x R$ "+String.format(Locale.US ,"%.2f", itens.get(i).valorUnitario)+" = R$ "
		       			         +String.format(Locale.US ,"%.2f", itens.get(i).valorTotal);
		       			} else {
		       				itemLinha = Utilidades.padOrdem(i+1) + " " + itens.get(i).nomeProduto+"\n"
		       					+"   " + itens.get(i).qtd+" x "+String.format(Locale.US ,"%.2f", itens.get(i).valorUnitario)+" = R$ "
		       			         +String.format(Locale.US ,"%.2f", itens.get(i).valorTotal);							
						}
	           			data = itemLinha.getBytes("iso8859-6");
	           			PRT.WriteData(data,data.length);
	           			PRT.PRTFeedLines(40);
	           			PRT.PRTReset();
		       		}
		       		texto.add("                                ");
		       		// Totals come from the order fields that salvarPagamento stored, so the
		       		// receipt matches the saved order only when printing runs after that save.
		       		texto.add("Data:  " + pedido.data + "  " + pedido.hora);
		       		texto.add("Total:        R$ " + String.format(Locale.US ,"%.2f", pedido.valorTotal));
		       		texto.add("Valor Pago:   R$ " + String.format(Locale.US ,"%.2f", pedido.valorPago));
		       		texto.add("Troco:        R$ " + String.format(Locale.US ,"%.2f", pedido.troco));
		       		texto.add("Desconto:     R$ " + String.format(Locale.US ,"%.2f", pedido.descontoValor));
		       		texto.add("Obs: " + pedido.observacao);
		       		texto.add("--------------------------------");
		       		for (int i=0; i<texto.size(); i++) {
		       			PRT.PRTFormatString(false, false, false, false, false);
		       			data = texto.get(i).getBytes("iso8859-6");
		       			PRT.WriteData(data,data.length);
		       			PRT.PRTFeedLines(30);
		       			PRT.PRTReset();
		       		}
		       		texto.clear();

		       		//Final
		       		PRT.PRTFormatString(false, false, false, false,true);
		       		data = "Desenvolvido por ExemploSoft.example".getBytes("iso8859-6");
		       		PRT.WriteData(data, data.length);
		       		PRT.PRTFeedLines(100);
		       		PRT.PRTReset();
		       		PRT.PRTFormatString(false, false, false, false,false);
		       		data = "                                ".getBytes("iso8859-6");
		       		PRT.WriteData(data, data.length);
		    		PRT.PRTFeedLines(100);
		    		PRT.PRTReset();
                    }
                    
                    //COMANDA
                    if (config.config16.equals("1")) {
                    	List<String> textoComanda = new ArrayList<String>();
                        textoComanda.add("Pedido #" + pedido.id);
                        textoComanda.add(pedido.data + "  " + pedido.hora);
                        textoComanda.add("                                ");
                        textoComanda.add("            COMANDA"); 
                        textoComanda.add("                                ");
                        PRT.PRTFormatString(true, false, false, false,false);
                        for(int x=0; x<textoComanda.size(); x++) {
                           	data = textoComanda.get(x).getBytes("iso8859-6");
                           	PRT.WriteData(data,data.length);
                           	PRT.PRTFeedLines(30);
                           	PRT.PRTReset();
                        }
                        for(int i=0; i<itens.size(); i++) {
                        	Produto produto = repositorio.getProduto(itens.get(i).idProduto);
                       			String itemLinha;
	                   			// Product names over 27 characters are cut to 27, the same limit
	                   			// as the receipt items.
	                   			if (produto.nome.length() > 27) {
	                   				itemLinha = Utilidades.padOrdem(i+1) + " " + produto.nome.substring(0, 27)+"\n"
	                   					+"   " + getString(R.string.lbl_qtd) + " = " + itens.get(i).qtd;	
	                   							}
	    	               			else {	
	    	               				itemLinha = Utilidades.padOrdem(i+1) + " " + produto.nome+"\n"
	    	               					+"   " + getString(R.string.lbl_qtd) + " = " + itens.get(i).qtd;					
									}
		               			data = itemLinha.getBytes("iso8859-6");
		               			PRT.WriteData(data,data.length);
		               			PRT.PRTFeedLines(40);
		               			PRT.PRTReset();
                           }

		               	PRT.PRTFormatString(false, false, false, false, false);
		               	data = "                                ".getBytes("iso8859-6");
		               	PRT.WriteData(data, data.length);
		            	PRT.PRTFeedLines(100);
		            	PRT.PRTReset();
                    }
                    
                    // The result is set so the calling order screen learns payment was made even
                    // when only printing followed.
                    Intent it =new Intent(FormPagamento.this, FormPedido.class).putExtra("flag","pagamento_realizado");
			        setResult(RESULT_OK, it);
			    }
				else{
					Toast.makeText(this,getString(R.string.msg_impressora_erro),Toast.LENGTH_SHORT).show();			
				}
			} catch (Exception e){
				// Encoding and printer errors are printed and swallowed, so a failed print does
				// not stop the caller.
				e.printStackTrace();
			}
    	}
    	else{
    		Toast.makeText(this,getString(R.string.msg_impressora_erro),Toast.LENGTH_LONG).show();
    	}
	}
    
    private void salvarPagamento() {
    	
    	//Grava as informações do pagamento
    	Log.i(TAG, "Salvando o pedido");
    	
        // Copies the watcher state into the order. Each amount is rounded to two decimals by
        // formatting and parsing. Example: 7.456 becomes "7.46" and then 7.46.
        pedido.formaPagamento = formaPagamento;
        pedido.tipoPagamento = tipoPagamento;
        pedido.descontoValor = Float.parseFloat(String.format(Locale.US ,"%.2f", descontoValor).replace(",", "."));
        pedido.descontoPercentual = Float.parseFloat(String.format(Locale.US ,"%.2f", descontoPercent).replace(",", "."));
        pedido.jurosValor = Float.parseFloat(String.format(Locale.US ,"%.2f", jurosValor).replace(",", "."));
        pedido.jurosPercentual = Float.parseFloat(String.format(Locale.US ,"%.2f", jurosPercent).replace(",", "."));
        pedido.valorTotal = Float.parseFloat(String.format(Locale.US ,"%.2f", valorTotal).replace(",", "."));
        pedido.valorPago = Float.parseFloat(String.format(Locale.US ,"%.2f", valorPago).replace(",", "."));
        pedido.troco = Float.parseFloat(String.format(Locale.US ,"%.2f", troco).replace(",", "."));        		
        pedido.valorEntrada = Float.parseFloat(String.format(Locale.US ,"%.2f", valorEntrada).replace(",", "."));
        pedido.qtdParcelas = qtdParcelas;
        pedido.valorParcelas = Float.parseFloat(String.format(Locale.US ,"%.2f", valorParcelas).replace(",", "."));
        pedido.imei = imei;
        pedido.contaEmail = contaEmail;
        pedido.observacao = etObservacao.getText().toString();
        pedido.caixaFechado = getString(R.string.nao);
        // An exchange keeps its status; any other order is marked closed.
        if(!pedido.status.equals(getString(R.string.troca))) {
        	pedido.status = getString(R.string.fechado);
        }
        // Client statistics grow by one order, the order's item count and its rounded total before
        // the client is saved below.
        cliente.qtdPedidos++;
        cliente.qtdProdutos += pedido.totalItens;
        cliente.valorTotalCompras += Float.parseFloat(String.format(Locale.US ,"%.2f", pedido.valorTotal).replace(",", "."));
        // Kept change is added to the client's credit and removed from the order.
        if (trocoParaCredito) {        	
        	cliente.credito += troco;
        	pedido.troco = 0.0f;
        }else if (config.config18.equals("1")) {
        	Log.i(TAG, "porra");
        	// When change is not kept as credit, the client's credit is read back from the credit
        	// label. That label holds what is left after the deduction made in onResume.
        	cliente.credito = Float.parseFloat(tvCredito.getText().toString().replace(",", "."));
        }
        
		// Any of the six installment or pre-dated type strings leads to installment records. Cash
		// types skip straight to the plain save.
		if(tipoPagamento.equals(getString(R.string.parcelado)) 
				|| tipoPagamento.equals(getString(R.string.parcelado_juros)) 
				|| tipoPagamento.equals(getString(R.string.parcelado_desconto)) 
				|| tipoPagamento.equals(getString(R.string.predatado)) 
				|| tipoPagamento.equals(getString(R.string.predatado_juros)) 
				|| tipoPagamento.equals(getString(R.string.predatado_desconto))
				)
		{
			
			// With config10 at 1, due dates are monthly: installment i falls i + 1 months from
			// today. Date.setMonth rolls past December into the next year.
			if (config.config10 == 1) {
				for (int i = 0; i < pedido.qtdParcelas; i++) {
					SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
					data = new Date();
					data.setMonth(data.getMonth() + (i + 1));
					dataFormatada = df.format(data);
					
					parcela = new Parcela();
					parcela.idCliente = pedido.idCliente;
					parcela.idPedido = pedido.id;
					parcela.idUsuario = pedido.idUsuario;
					parcela.dataCompra = pedido.data;
					parcela.parcela = i + 1;
					parcela.totalParcelas = pedido.qtdParcelas;
					parcela.vencimento = dataFormatada;
					parcela.imei = pedido.imei;
					parcela.contaEmail = pedido.contaEmail;
					// Pre-dated types take the due date from their picker and use the whole total
					// per record, as in informaDiasParcelasDialog.
					if ((pedido.tipoPagamento.equals(getString(R.string.predatado))) 
	       					|| (pedido.tipoPagamento.equals(getString(R.string.predatado_juros))) 
	       					|| (pedido.tipoPagamento.equals(getString(R.string.predatado_desconto)))
	       					)
	       			{
		    			if (pedido.tipoPagamento.equals(getString(R.string.predatado))) {
		    				dia = dpPreDatado.getDayOfMonth();
		    				mes = dpPreDatado.getMonth() + 1;
		    				ano = dpPreDatado.getYear();
		    				Log.i(TAG, "Pré-Datado");
		    			}else if (pedido.tipoPagamento.equals(getString(R.string.predatado_juros))) {
		    				dia = dpPreDatadoJuros.getDayOfMonth();
		    				mes = dpPreDatadoJuros.getMonth() + 1;
		    				ano = dpPreDatadoJuros.getYear();
		    				Log.i(TAG, "Pré-Datado (C/ Juros)");
		    			}else if (pedido.tipoPagamento.equals(getString(R.string.predatado_desconto))) {
		    				dia = dpPreDatadoDesconto.getDayOfMonth();
		    				mes = dpPreDatadoDesconto.getMonth() + 1;
		    				ano = dpPreDatadoDesconto.getYear();
		    				Log.i(TAG, "Pré-Datado (C/ Desconto)");
		    			}
		    	    	if (Locale.getDefault().getLanguage().equals("en")) {	
		    				parcela.vencimento = String.valueOf(ano) + "/" + pad(dia) + "/" + pad(mes);
		    	    	}else {
		    				parcela.vencimento = String.valueOf(ano) + "/" + pad(mes) + "/" + pad(dia);
		    	    	}
		    			
						parcela.valorParcela = Float.parseFloat(String.format(Locale.US ,"%.2f", pedido.valorTotal).replace(",", "."));
						parcela.status = getString(R.string.predatado);
						Log.i(TAG, "parcela.vencimento = " + parcela.vencimento);
	    			}else{
	    				// Other installment types store the rounded per-installment value computed
	    				// by the panel's watchers.
	    				parcela.valorParcela = Float.parseFloat(String.format(Locale.US ,"%.2f", pedido.valorParcelas).replace(",", "."));
	    				parcela.status = getString(R.string.parcela_no_prazo);
	    			}
					repositorio.salvarParcela(parcela);
				}

		        // Sets the result, builds the PDF, marks the order closed and not yet in a closed
		        // cash register, saves order and client, then calls backupBanco.
		        Intent it =new Intent(this, FormPedido.class).putExtra("flag","pagamento_realizado");
		        setResult(RESULT_OK, it);
				
		        repositorio.criarPDF(getData(), getHora(), pedido, getString(R.string.titulo_pedido));

		        pedido.status = getString(R.string.fechado);
		        pedido.caixaFechado = getString(R.string.nao);

		        repositorio.salvarPedido(pedido);
		        repositorio.salvarCliente(cliente);
		        repositorio.backupBanco(imei, contaEmail);
			} else {
				// Without monthly spacing the day-interval dialog writes the installments and
				// saves. The return skips the email, print and finish steps below, which that
				// dialog handles itself.
				informaDiasParcelasDialog();
				return;
			}        
 			
		} else {
	        // Cash payments follow the same sequence as the monthly branch, without installment
	        // records.
	        Intent it =new Intent(this, FormPedido.class).putExtra("flag","pagamento_realizado");
	        setResult(RESULT_OK, it);
			
	        repositorio.criarPDF(getData(), getHora(), pedido, getString(R.string.titulo_pedido));
	        
	        pedido.status = getString(R.string.fechado);
	        pedido.caixaFechado = getString(R.string.nao);
	        
	        
	        repositorio.salvarPedido(pedido);
	        repositorio.salvarCliente(cliente);
	        repositorio.backupBanco(imei, contaEmail);
		}
        
        // With config9 at 1 and a network, the order is emailed, or an address is asked for when
        // the client has none.
        if((config.config9 == 1) && (AndroidUtils.isNetworkAvailable(FormPagamento.this))) {
        	String email = repositorio.listarTodosClientes(String.valueOf(pedido.idCliente) ,null, null, null, null, null, null).get(0).email;
        	if (email == null) {
				email = "";
			}
			if (email.equals("")) {
				informaEmailDialog();
			} else {
				if (!pedido.status.equals(getString(R.string.troca))) {
					enviarEmail(repositorio.criarPDF(getData(), getHora(), pedido, getString(R.string.titulo_pedido)), email, getString(R.string.titulo_pedido));
				} else {
					enviarEmail(repositorio.criarPDF(getData(), getHora(), pedido, getString(R.string.titulo_pedido)), email, getString(R.string.titulo_troca));
				}
			}
        }
		// Printing here happens only with email off, since enviarEmail already prints when it is
		// used.
		if((config.config9 == 0) && (config.config11.equals("1"))) {
			imprimir();
		}        

		// The activity finishes here only when observations, email and printing are all off. In
		// other cases enviarEmail, a dialog, or the user closes it.
		if ((config.config8 == 0) && (config.config9 == 0) && (config.config11.equals("0"))) {
			finish();
		}
    }

    public void converteTrocoEmCreditoDialog() {

    	Log.i(TAG, "Converter Troco em Crédito!");

    	//Cria um componente do tipo Diálogo
    	final Dialog dialog = new Dialog(this);

		//Ativa o recurso que permite a customização do diálogo
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_troco_credito);

		Button btnSim = (Button) dialog.findViewById(R.id.btn_sim);
		Button btnNao = (Button) dialog.findViewById(R.id.btn_nao);
 
		//Exibe o diálogo
		dialog.show();
		// Not cancelable, so the save runs only after a yes or no answer.
		dialog.setCancelable(false);

		btnSim.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// Yes sets the flag before saving, so salvarPagamento moves the change into the
				// client's credit.
				trocoParaCredito = true;
				salvarPagamento();
				dialog.dismiss();
			}
		});
		btnNao.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// No clears the flag, so the order keeps its change and the client's credit is set
				// from the credit label when config18 is "1".
				trocoParaCredito = false;
				salvarPagamento();
				dialog.dismiss();
			}
		});    	
    }

    }
