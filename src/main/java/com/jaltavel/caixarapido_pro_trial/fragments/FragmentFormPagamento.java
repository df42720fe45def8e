/*
 * Runs the payment step of an order. It loads the order and its customer from RepositorioGeral
 * using the fragment arguments, then offers a forma spinner and a tipo spinner; each tipo shows
 * one of eight input panels. TextWatchers on each panel's fields recompute the total, change and
 * installment value into float fields that all the listeners share. Pressing Pagar makes pagar()
 * copy those fields into the Pedido, update the customer's counters and credit, and create Parcela
 * rows for installment and post-dated types, either with monthly dates or through a dialog that
 * asks for the day interval. It then runs the optional notes, e-mail, PDF and print steps and
 * saves order and customer. A Bluetooth printer connection is requested through a picker activity;
 * onActivityResult opens it into the static PRT, which imprimir() uses for a receipt and an
 * optional comanda.
 */
package com.jaltavel.caixarapido_pro_trial.fragments;

import PRTAndroidSDK.PRTAndroidPrint;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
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
 * Acts as the click listener for the Pagar, Voltar and Cliente buttons through onClick; everything
 * else is wired with anonymous listeners inside onCreateView, which must run first so the views
 * and config they capture are set.
 */
@TargetApi(11)
@SuppressLint({"CommitTransaction", "SimpleDateFormat"})
public class FragmentFormPagamento extends Fragment implements OnClickListener {

	// Log tag used by every Log call in this class except EnableBluetooth, which logs under its
	// own tag.
	public static final String TAG = "CaixaRapidoPRO";

	// These public view references are only assigned in onCreateView, so nothing may read them
	// before the view has been created.
	public TextView tvNumeroPedido;
	public TextView tvNomeCliente;
	public TextView tvQtd;
	public TextView tvSubTotal;
	public TextView tvValorTotal;
	public TextView tvCredito;
	public TextView tvTroco;
	public TextView tvPagParcJurosValorParcelas;
	public TextView tvPagParcDescontoValorParcelas;
	public TextView tvPagParcValorParcelas;

	private ScrollView svPagamento;

	private Button btnVoltar;
	private Button btnPagar;
	private Button btnCliente;
	
	public LinearLayout llCliente;
	public LinearLayout llCredito;
	public LinearLayout llQtd;

	public LinearLayout llPagAVista;
	public LinearLayout llPagAVistaDesconto;
	public LinearLayout llPagParcelado;
	public LinearLayout llPagParceladoJuros;
	public LinearLayout llPagParceladoDesconto;
	public LinearLayout llPagPreDatado;
	public LinearLayout llPagPreDatadoJuros;
	public LinearLayout llPagPreDatadoDesconto;

	private Spinner spnFormaPagamento;
	private Spinner spnTipoPagamento;

	private EditText etPagVistaValorPago;
	private EditText etPagVistaDescValor;
	private EditText etPagVistaDescPerc;
	private EditText etPagVistaDescValorPago;
	private EditText etPagParcValorEntrada;
	private EditText etPagParcQtdParcelas;
	private EditText etPagParcJurosValor;
	private EditText etPagParcJurosPerc;
	private EditText etPagParcJurosValorEntrada;
	private EditText etPagParcJurosQtdParcelas;
	private EditText etPagParcDescontoValor;
	private EditText etPagParcDescontoPerc;
	private EditText etPagParcDescontoValorEntrada;
	private EditText etPagParcDescontoQtdParcelas;
	private EditText etPagPreDatadoValorPago;
	private DatePicker dpPreDatado;
	private EditText etPagPreDatadoJurosValor;
	private EditText etPagPreDatadoJurosPerc;
	private EditText etPagPreDatadoJurosValorEntrada;
	private DatePicker dpPreDatadoJuros;
	private EditText etPagPreDatadoDescontoValor;
	private EditText etPagPreDatadoDescontoPerc;
	private EditText etPagPreDatadoDescontoValorEntrada;
	private DatePicker dpPreDatadoDesconto;

	// Static, so one repository reference is shared by all instances; onCreateView, onResume,
	// onClick and informaDiasParcelasDialog each replace it with a new RepositorioGeral bound to
	// the current activity.
	private static RepositorioGeral repositorio;
	// Loaded once in onCreateView. Its string flags (config11 and config15 to config18) are
	// compared with "1" or "0" and its int flags (config8, config9, config10) with 1, and those
	// comparisons decide printing, credit handling and which dialogs follow payment.
	private Configuracao config;
	// The order being paid: read in onCreateView from the id in the bundle, read again on every
	// onResume through idPedido, and written back with the payment values by pagar before it is
	// saved.
	private Pedido pedido;
	// Customer of the order, reloaded with it; pagar and the dialogs change its counters and
	// credit and persist it through salvarCliente.
	private Cliente cliente;
	// Scratch object rebuilt for each installment inside the parcel loops; only the last one stays
	// referenced after a loop.
	private Parcela parcela;

	// Keeps the order id across lifecycle calls so onResume can reload pedido; it is copied from
	// pedido.id while the arguments are read.
	private long idPedido;
	private long idCliente;
	// Working values shared by the TextWatchers and pagar: each watcher overwrites the ones it
	// computes, and pagar stores whatever the last watcher left. qtdParcelas starts at 1, which is
	// the count stored when no installment field was edited.
	private int qtdParcelas = 1;
	private float descontoPercent = 0.0f;
	private float jurosPercent = 0.0f;
	private float descontoValor = 0.0f;
	private float jurosValor = 0.0f;
	private float valorEntrada = 0.0f;
	private float valorParcelas = 0.0f;
	private float valorSubTotal = 0.0f;
	private float valorPago = 0.0f;
	private float valorTotal = 0.0f;
	// Change or overpayment. Besides being stored on the order, a value above zero makes the Pagar
	// click offer turning it into customer credit when config17 is "1".
	private float troco = 0.0f;


	// Labels of the chosen forma and tipo. pagar and the parcel code compare tipoPagamento with
	// string resources such as R.string.parcelado or R.string.predatado, so the value must equal
	// one of those texts to be recognised; onCreateView seeds them with R.string.dinheiro and
	// R.string.a_vista.
	private String formaPagamento;
	private String tipoPagamento;
	private String observacoes;
	private String email;

	// Due date parts read from the selected DatePicker; mes is stored 1-based because
	// DatePicker.getMonth counts from zero.
	private int dia;
	private int mes;
	private int ano;

	// Reused across the installment loops: data holds the running due date and dataFormatada its
	// yyyy/MM/dd text.
	private Date data;
	private String dataFormatada;
	private Empresa empresa;

	private static boolean connected = false;
	// Set only by converteTrocoEmCreditoDialog right before it calls pagar; when true, pagar adds
	// the change to the customer's credit. Being static, it keeps its last value between payments
	// and between fragment instances.
	private static boolean trocoParaCredito = false;
	// Printer port handle from the printer SDK, static so it outlives this fragment:
	// onActivityResult creates and opens it, imprimir writes through it, and onCreateView and
	// onDestroy close it. It stays null until a picker result has created it.
	private static PRTAndroidPrint PRT = null;
	// Address returned by the printer picker; it is used only when it contains ':' and is 17
	// characters long, the length of six two-digit hex pairs joined by five colons.
	private String strBTAddress = "";
	
	// Builds the screen: binds the views, reads config, loads order and customer from the
	// arguments, fills the totals, starts the printer picker when configured, and registers every
	// spinner and field listener. The listeners all write the shared float fields, so their
	// combined effect depends on which panel the user edited last.
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final View view = inflater.inflate(R.layout.activity_form_pagamento, null);

		// The repository must exist and config must be read here, before the listeners below are
		// registered, because the forma listener and the Bluetooth branch read config.
		repositorio = new RepositorioGeral(getActivity());
		config = repositorio.getConfiguracao();

		tvNumeroPedido = (TextView) view.findViewById(R.id.id);
		tvNomeCliente = (TextView) view.findViewById(R.id.nome_cliente);
		tvQtd = (TextView) view.findViewById(R.id.qtd_total);
		tvCredito = (TextView) view.findViewById(R.id.tv_creditos);
		tvSubTotal = (TextView) view.findViewById(R.id.sub_total);
		tvValorTotal = (TextView) view.findViewById(R.id.valor_total);
		tvTroco = (TextView) view.findViewById(R.id.troco);

		llCliente = (LinearLayout) view.findViewById(R.id.layout_cliente);
		llPagAVista = (LinearLayout) view.findViewById(R.id.layout_pag_avista);
		llPagAVistaDesconto = (LinearLayout) view.findViewById(R.id.layout_pag_avista_desconto);
		llPagParcelado = (LinearLayout) view.findViewById(R.id.layout_pag_parcelado);
		llPagParceladoJuros = (LinearLayout) view.findViewById(R.id.layout_pag_parcelado_juros);
		llPagParceladoDesconto = (LinearLayout) view.findViewById(R.id.layout_pag_parcelado_desconto);
		llPagPreDatado = (LinearLayout) view.findViewById(R.id.layout_pag_predatado);
		llPagPreDatadoJuros = (LinearLayout) view.findViewById(R.id.layout_pag_predatado_juros);
		llPagPreDatadoDesconto = (LinearLayout) view.findViewById(R.id.layout_pag_predatado_desconto);
		llCredito = (LinearLayout) view.findViewById(R.id.ll_creditos_cliente);
		llQtd = (LinearLayout) view.findViewById(R.id.ll_qtd_produtos);

		svPagamento = (ScrollView) view.findViewById(R.id.sv_pagamento);

		spnFormaPagamento = (Spinner) view.findViewById(R.id.forma_pagamento);
		spnTipoPagamento = (Spinner) view.findViewById(R.id.tipo_pagamento);

		etPagVistaValorPago = (EditText) view.findViewById(R.id.pag_avista_valor_pago);
		etPagVistaDescValor = (EditText) view.findViewById(R.id.pag_avista_desconto_real);
		etPagVistaDescPerc = (EditText) view.findViewById(R.id.pag_avista_desconto_percent);
		etPagVistaDescValorPago = (EditText) view.findViewById(R.id.pag_avista_desconto_valor_pago);

		etPagParcValorEntrada = (EditText) view.findViewById(R.id.pag_parcelado_valor_entrada);
		etPagParcQtdParcelas = (EditText) view.findViewById(R.id.pag_parcelado_qtd_parcelas);
		tvPagParcValorParcelas = (TextView) view.findViewById(R.id.pag_parcelado_valor_parcelas);

		etPagParcJurosValor = (EditText) view.findViewById(R.id.pag_parcelado_juros_real);
		etPagParcJurosPerc = (EditText) view.findViewById(R.id.pag_parcelado_juros_percent);
		etPagParcJurosValorEntrada = (EditText) view.findViewById(R.id.pag_parcelado_juros_valor_entrada);
		etPagParcJurosQtdParcelas = (EditText) view.findViewById(R.id.pag_parcelado_juros_qtd_parcelas);
		tvPagParcJurosValorParcelas = (TextView) view.findViewById(R.id.pag_parcelado_juros_valor_parcelas);

		etPagParcDescontoValor = (EditText) view.findViewById(R.id.pag_parcelado_desconto_real);
		etPagParcDescontoPerc = (EditText) view.findViewById(R.id.pag_parcelado_desconto_percent);
		etPagParcDescontoValorEntrada = (EditText) view.findViewById(R.id.pag_parcelado_desconto_valor_entrada);
		etPagParcDescontoQtdParcelas = (EditText) view.findViewById(R.id.pag_parcelado_desconto_qtd_parcelas);
		tvPagParcDescontoValorParcelas = (TextView) view.findViewById(R.id.pag_parcelado_desconto_valor_parcelas);

		etPagPreDatadoValorPago = (EditText) view.findViewById(R.id.pag_predatado_valor_entrada);
		dpPreDatado = (DatePicker) view.findViewById(R.id.pag_predatado_data_pagamento);

		etPagPreDatadoJurosValor = (EditText) view.findViewById(R.id.pag_predatado_juros_real);
		etPagPreDatadoJurosPerc = (EditText) view.findViewById(R.id.pag_predatado_juros_percent);
		etPagPreDatadoJurosValorEntrada = (EditText) view.findViewById(R.id.pag_predatado_juros_valor_entrada);
		dpPreDatadoJuros = (DatePicker) view.findViewById(R.id.pag_predatado_data_pagamento_juros);

		etPagPreDatadoDescontoValor = (EditText) view.findViewById(R.id.pag_predatado_desconto_real);
		etPagPreDatadoDescontoPerc = (EditText) view.findViewById(R.id.pag_predatado_desconto_percent);
		etPagPreDatadoDescontoValorEntrada = (EditText) view.findViewById(R.id.pag_predatado_desconto_valor_entrada);
		dpPreDatadoDesconto = (DatePicker) view.findViewById(R.id.pag_predatado_data_pagamento_desconto);

		btnPagar = (Button) view.findViewById(R.id.btn_pagar);
		btnVoltar = (Button) view.findViewById(R.id.btn_voltar);
		btnCliente = (Button) view.findViewById(R.id.btn_cliente);
		// Pagar starts disabled and grey. It is enabled by the tipo spinner for installment and
		// post-dated types, by the watchers once a payment covers the total, or here below for an
		// exchange whose total is zero.
		btnPagar.setEnabled(false);
		btnPagar.setBackgroundResource(R.drawable.botao_fume_cinza);

		// Carrega a lista de Formas de Pagamento
		ArrayAdapter<CharSequence> formaPagamentoAdapter = ArrayAdapter.createFromResource(getActivity(),
				R.array.lista_forma_pagamento, R.layout.linha_item_spinner);
		spnFormaPagamento.setAdapter(formaPagamentoAdapter);
		// Defaults used when the user never changes a spinner; the spinner listeners replace them
		// as soon as an item is selected.
		formaPagamento = getString(R.string.dinheiro);
		tipoPagamento = getString(R.string.a_vista);
		observacoes = " ";
		dia = 0;
		mes = 0;
		ano = 0;

		// Recebe os dados do pedido para efetuar o pagamento
		Bundle pacote = getArguments();
		// The arguments must carry a "tag" of "edicao" or "troca" plus "idPedido". With no bundle
		// pedido stays null and the first use of pedido.id below throws NullPointerException; a
		// missing tag fails on equals in the same way.
		if (pacote != null) {
			if (pacote.getString("tag").equals("edicao")) {

				pedido = repositorio.getPedido(pacote.getLong("idPedido"));
				// The customer id is passed as a string filter and the first result is taken, so
				// the order's customer must exist for get(0) to succeed.
				cliente = repositorio.listarTodosClientes(String.valueOf(pedido.idCliente), null, null, null, null, null, null).get(0);
				idPedido = pedido.id;

			} else if (pacote.getString("tag").equals("troca")) {

				pedido = repositorio.getPedido(pacote.getLong("idPedido"));
				cliente = repositorio.listarTodosClientes(String.valueOf(pedido.idCliente), null, null, null, null, null, null).get(0);
				idPedido = pedido.id;

				// An exchange that nets to zero needs no money to change hands, so Pagar is
				// enabled here in blue instead of waiting for a watcher.
				if (pedido.valorTotal == 0.0) {
					btnPagar.setEnabled(true);
					btnPagar.setBackgroundResource(R.drawable.botao_fume_azul);
				}
				
			}
		}

		tvNumeroPedido.setText(String.valueOf(pedido.id));

		// Customer ids of 1 or below get the anonymous tipo list and no customer row; any higher
		// id shows the name and the full tipo list, whose positions the tipo listener maps to
		// panels.
		if (pedido.idCliente > 1) {

			tvNomeCliente.setText(cliente.nome);
			llCliente.setVisibility(View.VISIBLE);

			// Carrega a lista de Tipos de Pagamento
			ArrayAdapter<CharSequence> tipoPagamentoAdapter = ArrayAdapter.createFromResource(getActivity(),
					R.array.lista_tipo_pagamento, R.layout.linha_item_spinner);
			spnTipoPagamento.setAdapter(tipoPagamentoAdapter);

		} else {

			// Carrega a lista de Tipos de Pagamento (Anônimo)
			ArrayAdapter<CharSequence> tipoPagamentoAdapter = ArrayAdapter.createFromResource(getActivity(),
					R.array.lista_tipo_pagamento_anonimo, R.layout.linha_item_spinner);
			spnTipoPagamento.setAdapter(tipoPagamentoAdapter);

		}

		tvQtd.setText(String.valueOf(pedido.totalItens));
		// Totals are formatted with Locale.US, which always writes '.' as the decimal separator;
		// the watchers read these TextViews back with Float.parseFloat after replacing any ','
		// with '.'.
		tvSubTotal.setText(String.format(Locale.US, "%.2f", pedido.valorTotal));
		tvValorTotal.setText(String.format(Locale.US, "%.2f", pedido.valorTotal));

		// Permite operações de rede na thread principal
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
		StrictMode.setThreadPolicy(policy);

		// Conecta a Impressora Bluetooth (via PRT.SDK)
		if (config.config11.equals("1")) {

			EnableBluetooth();

			// PRT is static, so a port left open by an earlier instance of this screen is closed
			// before the picker opens a new one.
			if (PRT != null) PRT.CloseProt();

			// Inicia a Tela de Conexão do Bluetooth
			new Thread(new Runnable() {
				@Override
				public void run() {
					Intent serverIntent = new Intent(getActivity(), PrinterBluetooth.class);
					startActivityForResult(serverIntent, 10);
				}
			}).start();

		}

		btnPagar.setOnClickListener(this);
		btnVoltar.setOnClickListener(this);
		btnCliente.setOnClickListener(this);

		// Returning false leaves the touch unconsumed, so the spinner still opens its list after
		// the scroll view jumps to the bottom, where the payment panels are.
		spnTipoPagamento.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Rola a tela para baixo
				svPagamento.fullScroll(ScrollView.FOCUS_DOWN);
				return false;
			}
		});
		
		spnFormaPagamento.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

				// formaPagamento takes the label shown in the list; the parcel code later compares
				// it with R.string.lbl_cartao_credito.
				formaPagamento = parent.getItemAtPosition(position).toString();
				// With config18 set to "0", the item at index 1 is refused: a toast with
				// R.string.msg_credito_negado appears and setSelection(0) fires this listener
				// again for position 0, which sets formaPagamento back to the first item's label.
				if ( config.config18.equals("0") && position == 1 ){
					Toast.makeText(getActivity() , getString(R.string.msg_credito_negado) , Toast.LENGTH_SHORT).show();
					spnFormaPagamento.setSelection(0);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Não faz nada
			}
		});

		spnTipoPagamento.setOnItemSelectedListener(new OnItemSelectedListener() {
			@TargetApi(11)
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

				// Each case shows exactly one of the eight payment panels, hides the other seven,
				// stores the selected label in tipoPagamento and resets tvValorTotal to the order
				// total, discarding any total a previously edited panel had written.
				switch (position) {
				case 0: // A vista
					tipoPagamento = parent.getItemAtPosition(position).toString();
					llPagAVista.setVisibility(View.VISIBLE);
					llPagAVistaDesconto.setVisibility(View.GONE);
					llPagParcelado.setVisibility(View.GONE);
					llPagParceladoJuros.setVisibility(View.GONE);
					llPagParceladoDesconto.setVisibility(View.GONE);
					llPagPreDatado.setVisibility(View.GONE);
					llPagPreDatadoJuros.setVisibility(View.GONE);
					llPagPreDatadoDesconto.setVisibility(View.GONE);
					tvValorTotal.setText(String.format(Locale.US, "%.2f", pedido.valorTotal));
					// Filling the paid field with the total fires its TextWatcher, which computes
					// the change and enables Pagar. Example: total 25.50 gives paid 25.50 and
					// change 0.00, so Pagar turns green at once.
					etPagVistaValorPago.setText(String.format(Locale.US, "%.2f",
							Float.parseFloat(tvValorTotal.getText().toString().replace(",", "."))));
					etPagVistaValorPago.selectAll();
					break;
				case 1: // A vista com Desconto
					tipoPagamento = parent.getItemAtPosition(position).toString();
					llPagAVista.setVisibility(View.GONE);
					llPagAVistaDesconto.setVisibility(View.VISIBLE);
					llPagParcelado.setVisibility(View.GONE);
					llPagParceladoJuros.setVisibility(View.GONE);
					llPagParceladoDesconto.setVisibility(View.GONE);
					llPagPreDatado.setVisibility(View.GONE);
					llPagPreDatadoJuros.setVisibility(View.GONE);
					llPagPreDatadoDesconto.setVisibility(View.GONE);
					tvValorTotal.setText(String.format(Locale.US, "%.2f", pedido.valorTotal));
					// Here the plain a-vista field, hidden in this case, is filled from
					// tvSubTotal; its watcher then compares it with tvValorTotal, just reset to
					// the order total, so with no credit applied the change starts at 0.00 and
					// Pagar is enabled before any discount is typed.
					etPagVistaValorPago.setText(String.format(Locale.US, "%.2f",
							Float.parseFloat(tvSubTotal.getText().toString().replace(",", "."))));
					etPagVistaValorPago.selectAll();
					break;
				case 2: // Parcelado
					tipoPagamento = parent.getItemAtPosition(position).toString();
					llPagAVista.setVisibility(View.GONE);
					llPagAVistaDesconto.setVisibility(View.GONE);
					llPagParcelado.setVisibility(View.VISIBLE);
					llPagParceladoJuros.setVisibility(View.GONE);
					llPagParceladoDesconto.setVisibility(View.GONE);
					llPagPreDatado.setVisibility(View.GONE);
					llPagPreDatadoJuros.setVisibility(View.GONE);
					llPagPreDatadoDesconto.setVisibility(View.GONE);
					tvPagParcValorParcelas.setText(String.format(Locale.US, "%.2f", pedido.valorTotal));
					// For installment types valorParcelas starts at the full order total, the
					// value of a single installment, and Pagar is enabled immediately because
					// these types have no change to check; the panel's watchers refine the value
					// as its fields are edited.
					valorParcelas = pedido.valorTotal;
					tvValorTotal.setText(String.format(Locale.US, "%.2f", pedido.valorTotal));
					btnPagar.setBackgroundResource(R.drawable.botao_fume_verde);
					btnPagar.setEnabled(true);
					break;
				case 3: // Parcelado com Juros
					tipoPagamento = parent.getItemAtPosition(position).toString();
					llPagAVista.setVisibility(View.GONE);
					llPagAVistaDesconto.setVisibility(View.GONE);
					llPagParcelado.setVisibility(View.GONE);
					llPagParceladoJuros.setVisibility(View.VISIBLE);
					llPagParceladoDesconto.setVisibility(View.GONE);
					llPagPreDatado.setVisibility(View.GONE);
					llPagPreDatadoJuros.setVisibility(View.GONE);
					llPagPreDatadoDesconto.setVisibility(View.GONE);
					// Same start as plain installments, but written to the interest panel's own
					// installment view.
					tvPagParcJurosValorParcelas.setText(String.format(Locale.US, "%.2f", pedido.valorTotal));
					valorParcelas = pedido.valorTotal;
					tvValorTotal.setText(String.format(Locale.US, "%.2f", pedido.valorTotal));
					btnPagar.setBackgroundResource(R.drawable.botao_fume_verde);
					btnPagar.setEnabled(true);
					break;
				case 4: // Parcelado com Desconto
					tipoPagamento = parent.getItemAtPosition(position).toString();
					llPagAVista.setVisibility(View.GONE);
					llPagAVistaDesconto.setVisibility(View.GONE);
					llPagParcelado.setVisibility(View.GONE);
					llPagParceladoJuros.setVisibility(View.GONE);
					llPagParceladoDesconto.setVisibility(View.VISIBLE);
					llPagPreDatado.setVisibility(View.GONE);
					llPagPreDatadoJuros.setVisibility(View.GONE);
					llPagPreDatadoDesconto.setVisibility(View.GONE);
					// Same start again, written to the discount panel's installment view.
					tvPagParcDescontoValorParcelas.setText(String.format(Locale.US, "%.2f", pedido.valorTotal));
					valorParcelas = pedido.valorTotal;
					tvValorTotal.setText(String.format(Locale.US, "%.2f", pedido.valorTotal));
					btnPagar.setBackgroundResource(R.drawable.botao_fume_verde);
					btnPagar.setEnabled(true);
					break;
				case 5: // Pre-datado
				{
					tipoPagamento = parent.getItemAtPosition(position).toString();
					llPagAVista.setVisibility(View.GONE);
					llPagAVistaDesconto.setVisibility(View.GONE);
					llPagParcelado.setVisibility(View.GONE);
					llPagParceladoJuros.setVisibility(View.GONE);
					llPagParceladoDesconto.setVisibility(View.GONE);
					llPagPreDatado.setVisibility(View.VISIBLE);
					llPagPreDatadoJuros.setVisibility(View.GONE);
					llPagPreDatadoDesconto.setVisibility(View.GONE);
					Log.i(TAG, "tipoPagamento = " + tipoPagamento);
					Log.i(TAG, "formaPagamento = " + formaPagamento);
					// tipoPagamento was just set from the list label, so Pagar is enabled only
					// when that label equals one of the three post-dated resource strings;
					// otherwise Pagar keeps its previous state.
					if (tipoPagamento.equals(getString(R.string.predatado))
							|| tipoPagamento.equals(getString(R.string.predatado_juros))
							|| tipoPagamento.equals(getString(R.string.predatado_desconto))) {
						btnPagar.setEnabled(true);
						btnPagar.setBackgroundResource(R.drawable.botao_fume_verde);
					}
					tvValorTotal.setText(String.format(Locale.US, "%.2f", pedido.valorTotal));
				}
				break;
				case 6: // Pre-datado C/ Juros
				{
					tipoPagamento = parent.getItemAtPosition(position).toString();
					llPagAVista.setVisibility(View.GONE);
					llPagAVistaDesconto.setVisibility(View.GONE);
					llPagParcelado.setVisibility(View.GONE);
					llPagParceladoJuros.setVisibility(View.GONE);
					llPagParceladoDesconto.setVisibility(View.GONE);
					llPagPreDatado.setVisibility(View.GONE);
					llPagPreDatadoJuros.setVisibility(View.VISIBLE);
					llPagPreDatadoDesconto.setVisibility(View.GONE);
					Log.i(TAG, "tipoPagamento = " + tipoPagamento);
					Log.i(TAG, "formaPagamento = " + formaPagamento);
					if (tipoPagamento.equals(getString(R.string.predatado))
							|| tipoPagamento.equals(getString(R.string.predatado_juros))
							|| tipoPagamento.equals(getString(R.string.predatado_desconto))) {
						btnPagar.setEnabled(true);
						btnPagar.setBackgroundResource(R.drawable.botao_fume_verde);
					}
					tvValorTotal.setText(String.format(Locale.US, "%.2f", pedido.valorTotal));
				}
				break;
				case 7: // Pre-datado C/ Desconto
				{
					tipoPagamento = parent.getItemAtPosition(position).toString();
					llPagAVista.setVisibility(View.GONE);
					llPagAVistaDesconto.setVisibility(View.GONE);
					llPagParcelado.setVisibility(View.GONE);
					llPagParceladoJuros.setVisibility(View.GONE);
					llPagParceladoDesconto.setVisibility(View.GONE);
					llPagPreDatado.setVisibility(View.GONE);
					llPagPreDatadoJuros.setVisibility(View.GONE);
					llPagPreDatadoDesconto.setVisibility(View.VISIBLE);
					Log.i(TAG, "tipoPagamento = " + tipoPagamento);
					Log.i(TAG, "formaPagamento = " + formaPagamento);
					if (tipoPagamento.equals(getString(R.string.predatado))
							|| tipoPagamento.equals(getString(R.string.predatado_juros))
							|| tipoPagamento.equals(getString(R.string.predatado_desconto))) {
						btnPagar.setEnabled(true);
						btnPagar.setBackgroundResource(R.drawable.botao_fume_verde);
					}
					tvValorTotal.setText(String.format(Locale.US, "%.2f", pedido.valorTotal));
				}
				break;
				default:
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// *********************** A vista *************************** //
		etPagVistaValorPago.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Replacing an emptied field with R.string.zero_real keeps afterTextChanged from
				// parsing an empty string, which Float.parseFloat rejects with
				// NumberFormatException; selectAll lets the next keystroke overwrite the
				// placeholder. The setText call re-enters this watcher before the outer edit
				// finishes.
				if (etPagVistaValorPago.getText().toString().equals("")) {
					etPagVistaValorPago.setText(R.string.zero_real);
					etPagVistaValorPago.selectAll();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Change is the paid amount minus the displayed total. Example: total 30.00 and
				// paid 50 give change 20.00 and Pagar enabled; paid 20 gives -10, so the change
				// shows R.string.zero_real and Pagar stays disabled until the payment covers the
				// total.
				valorTotal = Float.parseFloat(tvValorTotal.getText().toString().replace(",", "."));
				valorPago = Float.parseFloat(etPagVistaValorPago.getText().toString().replace(",", "."));
				troco = valorPago - valorTotal;
				if (troco >= 0) {
					tvTroco.setText(String.format(Locale.US, "%.2f", troco));
					btnPagar.setEnabled(true);
					btnPagar.setBackgroundResource(R.drawable.botao_fume_verde);
				} else {
					tvTroco.setText(R.string.zero_real);
					btnPagar.setEnabled(false);
                    btnPagar.setBackgroundResource(R.drawable.botao_fume_cinza);
				}
			}
		});

		// *********************** A vista C/ Desconto *************************** //
		etPagVistaDescValor.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (etPagVistaDescValor.getText().toString().equals("")
						|| etPagVistaDescValor.getText().toString().equals(".")) {
					etPagVistaDescValor.setText(R.string.zero_real);
					etPagVistaDescValor.selectAll();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// All four fields of the a-vista discount panel are read on every edit, so the
				// result depends on their current text, not on which field changed.
				valorSubTotal = Float.parseFloat(tvSubTotal.getText().toString().replace(",", "."));
				descontoValor = Float.parseFloat(etPagVistaDescValor.getText().toString().replace(",", "."));
				descontoPercent = Float.parseFloat(etPagVistaDescPerc.getText().toString().replace(",", "."));
				valorPago = Float.parseFloat(etPagVistaDescValorPago.getText().toString().replace(",", "."));

				// Only one kind of discount may be active: typing a fixed amount while a
				// percentage is set resets the percentage field. That setText runs the percentage
				// watcher first, which rewrites the shared fields and tvValorTotal; when control
				// returns, the lines below recompute from the fixed amount read above, so the
				// fixed discount is what stays displayed.
				if (descontoPercent > 0 && descontoValor > 0) {
					etPagVistaDescPerc.setText(R.string.zero);
				}

				// Example: subtotal 100.00, fixed discount 10 and paid 95 give total 90.00 and
				// change 5.00.
				valorTotal = valorSubTotal - descontoValor;

				// The change is recomputed on every edit, so the button test below uses the
				// current values.
				troco = valorPago - valorTotal;

				tvValorTotal.setText(String.format(Locale.US, "%.2f", valorTotal));

				// The button is enabled when the change is zero or more and disabled when it
				// turns negative.
				if (troco >= 0) {
					btnPagar.setEnabled(true);
					btnPagar.setBackgroundResource(R.drawable.botao_fume_verde);
					tvTroco.setText(String.format(Locale.US, "%.2f", troco));
				} else {
					tvTroco.setText(R.string.zero_real);
					btnPagar.setEnabled(false);
					btnPagar.setBackgroundResource(R.drawable.botao_fume_cinza);
				}
			}
		});

		etPagVistaDescPerc.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (etPagVistaDescPerc.getText().toString().equals("")
						|| etPagVistaDescPerc.getText().toString().equals(".")) {
					etPagVistaDescPerc.setText(R.string.zero);
					etPagVistaDescPerc.selectAll();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				valorSubTotal = Float.parseFloat(tvSubTotal.getText().toString().replace(",", "."));
				valorPago = Float.parseFloat(etPagVistaDescValorPago.getText().toString().replace(",", "."));
				descontoValor = Float.parseFloat(etPagVistaDescValor.getText().toString().replace(",", "."));
				descontoPercent = Float.parseFloat(etPagVistaDescPerc.getText().toString().replace(",", "."));

				// The mirror rule: a percentage typed while a fixed amount is set clears the fixed
				// amount, whose watcher runs nested before this one finishes.
				if (descontoValor > 0 && descontoPercent > 0) {
					etPagVistaDescValor.setText(R.string.zero_real);
				}

				// Percentage discount on the subtotal. Example: subtotal 200.00 at 5 percent gives
				// 200 - 10 = 190.00; paying 200 then leaves change 10.00.
				valorTotal = valorSubTotal - (valorSubTotal / 100 * descontoPercent);
				troco = valorPago - valorTotal;

				tvValorTotal.setText(String.format(Locale.US, "%.2f", valorTotal));

				// A change of exactly zero matches neither branch here, so Pagar and tvTroco keep
				// whatever state they already had.
				if (troco > 0) {
					btnPagar.setEnabled(true);
					btnPagar.setBackgroundResource(R.drawable.botao_fume_verde);
					tvTroco.setText(String.format(Locale.US, "%.2f", troco));
				} else if (troco < 0) {
					tvTroco.setText(R.string.zero_real);
					btnPagar.setEnabled(false);
					btnPagar.setBackgroundResource(R.drawable.botao_fume_cinza);
				}
			}
		});

		etPagVistaDescValorPago.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (etPagVistaDescValorPago.getText().toString().equals("")
						|| etPagVistaDescValorPago.getText().toString().equals(".")) {
					etPagVistaDescValorPago.setText(R.string.zero_real);
					etPagVistaDescValorPago.selectAll();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// The paid-amount watcher does not recompute the discount; it compares the payment
				// with the discounted total already displayed in tvValorTotal.
				valorTotal = Float.parseFloat(tvValorTotal.getText().toString().replace(",", "."));
				valorPago = Float.parseFloat(etPagVistaDescValorPago.getText().toString().replace(",", "."));
				descontoValor = Float.parseFloat(etPagVistaDescValor.getText().toString().replace(",", "."));
				descontoPercent = Float.parseFloat(etPagVistaDescPerc.getText().toString().replace(",", "."));

				troco = valorPago - valorTotal;

				if (troco >= 0) {
					btnPagar.setEnabled(true);
					btnPagar.setBackgroundResource(R.drawable.botao_fume_verde);
					tvTroco.setText(String.format(Locale.US, "%.2f", troco));
				} else {
					tvTroco.setText(R.string.zero_real);
					btnPagar.setEnabled(false);
					btnPagar.setBackgroundResource(R.drawable.botao_fume_cinza);
				}
			}
		});

		// *********************** Parcelado *************************** //
		etPagParcValorEntrada.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (etPagParcValorEntrada.getText().toString().equals("")
						|| etPagParcValorEntrada.getText().toString().equals(".")) {
					etPagParcValorEntrada.setText(R.string.zero_real);
					etPagParcValorEntrada.selectAll();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Installments are split from what remains after the down payment. Example:
				// subtotal 300.00, down payment 60 and 4 installments give (300 - 60) / 4 = 60.00
				// each.
				valorSubTotal = Float.parseFloat(tvSubTotal.getText().toString().replace(",", "."));
				valorEntrada = Float.parseFloat(etPagParcValorEntrada.getText().toString().replace(",", "."));
				// Integer.parseInt needs a digits-only count; the count field's watcher swaps "",
				// "0" and "." for R.string.um before this parse runs.
				qtdParcelas = Integer.parseInt(etPagParcQtdParcelas.getText().toString());
				// tipoPagamento is forced to the R.string.parcelado text, so pagar recognises the
				// order as installments whatever the spinner label says.
				tipoPagamento = getString(R.string.parcelado);

				valorTotal = valorSubTotal;
				valorParcelas = (valorTotal - valorEntrada) / qtdParcelas;

				tvValorTotal.setText(String.format(Locale.US, "%.2f", valorTotal));
				tvPagParcValorParcelas.setText(String.format(Locale.US, "%.2f", valorParcelas));
				btnPagar.setEnabled(true);
				btnPagar.setBackgroundResource(R.drawable.botao_fume_verde);
			}
		});

		etPagParcQtdParcelas.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (etPagParcQtdParcelas.getText().toString().equals("")
						|| etPagParcQtdParcelas.getText().toString().equals("0")
						|| etPagParcQtdParcelas.getText().toString().equals(".")) {
					etPagParcQtdParcelas.setText(R.string.um);
					etPagParcQtdParcelas.selectAll();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				valorSubTotal = Float.parseFloat(tvSubTotal.getText().toString().replace(",", "."));
				valorEntrada = Float.parseFloat(etPagParcValorEntrada.getText().toString().replace(",", "."));
				qtdParcelas = Integer.parseInt(etPagParcQtdParcelas.getText().toString());
				tipoPagamento = getString(R.string.parcelado);

				valorTotal = valorSubTotal;
				valorParcelas = (valorTotal - valorEntrada) / qtdParcelas;

				tvValorTotal.setText(String.format(Locale.US, "%.2f", valorTotal));
				tvPagParcValorParcelas.setText(String.format(Locale.US, "%.2f", valorParcelas));
				btnPagar.setEnabled(true);
				btnPagar.setBackgroundResource(R.drawable.botao_fume_verde);
			}
		});

		// *********************** Parcelado C/ Juros *************************** //
		etPagParcJurosValor.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (etPagParcJurosValor.getText().toString().equals("")
						|| etPagParcJurosValor.getText().toString().equals(".")) {
					etPagParcJurosValor.setText(R.string.zero_real);
					etPagParcJurosValor.selectAll();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Fixed interest is added to the subtotal before the down payment is taken off.
				valorSubTotal = Float.parseFloat(tvSubTotal.getText().toString().replace(",", "."));
				jurosValor = Float.parseFloat(etPagParcJurosValor.getText().toString().replace(",", "."));
				jurosPercent = Float.parseFloat(etPagParcJurosPerc.getText().toString().replace(",", "."));
				valorEntrada = Float.parseFloat(etPagParcJurosValorEntrada.getText().toString().replace(",", "."));
				qtdParcelas = Integer.parseInt(etPagParcJurosQtdParcelas.getText().toString());
				tipoPagamento = getString(R.string.parcelado_juros);

				// A fixed interest amount resets the percentage field; that field's watcher runs
				// nested and its total is then overwritten by the fixed-amount computation below.
				if (jurosPercent > 0 && jurosValor > 0) {
					etPagParcJurosPerc.setText(R.string.zero);
				}

				// Example: subtotal 200.00 plus 20 interest gives 220.00; with 40 down and 4
				// installments each one is (220 - 40) / 4 = 45.00.
				valorTotal = valorSubTotal + jurosValor;
				valorParcelas = (valorTotal - valorEntrada) / qtdParcelas;

				tvValorTotal.setText(String.format(Locale.US, "%.2f", valorTotal));
				tvPagParcJurosValorParcelas.setText(String.format(Locale.US, "%.2f", valorParcelas));
				btnPagar.setEnabled(true);
				btnPagar.setBackgroundResource(R.drawable.botao_fume_verde);
			}
		});

		etPagParcJurosPerc.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (etPagParcJurosPerc.getText().toString().equals("")
						|| etPagParcJurosPerc.getText().toString().equals(".")) {
					etPagParcJurosPerc.setText(R.string.zero);
					etPagParcJurosPerc.selectAll();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				valorSubTotal = Float.parseFloat(tvSubTotal.getText().toString().replace(",", "."));
				jurosValor = Float.parseFloat(etPagParcJurosValor.getText().toString().replace(",", "."));
				jurosPercent = Float.parseFloat(etPagParcJurosPerc.getText().toString().replace(",", "."));
				valorEntrada = Float.parseFloat(etPagParcJurosValorEntrada.getText().toString().replace(",", "."));
				qtdParcelas = Integer.parseInt(etPagParcJurosQtdParcelas.getText().toString());
				tipoPagamento = getString(R.string.parcelado_juros);

				if (jurosValor > 0 && jurosPercent > 0) {
					etPagParcJurosValor.setText(R.string.zero_real);
				}

				// Percentage interest: subtotal 200.00 at 10 percent gives 200 + 20 = 220.00; with
				// 20 down over 4 installments each one is 50.00.
				valorTotal = valorSubTotal + (valorSubTotal / 100 * jurosPercent);
				valorParcelas = (valorTotal - valorEntrada) / qtdParcelas;

				tvValorTotal.setText(String.format(Locale.US, "%.2f", valorTotal));
				tvPagParcJurosValorParcelas.setText(String.format(Locale.US, "%.2f", valorParcelas));
				btnPagar.setEnabled(true);
				btnPagar.setBackgroundResource(R.drawable.botao_fume_verde);
			}

		});

		etPagParcJurosValorEntrada.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (etPagParcJurosValorEntrada.getText().toString().equals("")
						|| etPagParcJurosValorEntrada.getText().toString().equals(".")) {
					etPagParcJurosValorEntrada.setText(R.string.zero_real);
					etPagParcJurosValorEntrada.selectAll();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				valorSubTotal = Float.parseFloat(tvSubTotal.getText().toString().replace(",", "."));
				jurosValor = Float.parseFloat(etPagParcJurosValor.getText().toString().replace(",", "."));
				jurosPercent = Float.parseFloat(etPagParcJurosPerc.getText().toString().replace(",", "."));
				valorEntrada = Float.parseFloat(etPagParcJurosValorEntrada.getText().toString().replace(",", "."));
				qtdParcelas = Integer.parseInt(etPagParcJurosQtdParcelas.getText().toString());
				tipoPagamento = getString(R.string.parcelado_juros);

				// The down-payment and count watchers choose a fixed amount first, then a
				// percentage, then no interest; the mutual reset in the two amount watchers keeps
				// at most one of them above zero when they were edited.
				if (jurosValor > 0) {
					valorTotal = valorSubTotal + jurosValor;
				} else if (jurosPercent > 0) {
					valorTotal = valorSubTotal + (valorSubTotal / 100 * jurosPercent);
				} else {
					valorTotal = valorSubTotal;
				}

				valorParcelas = (valorTotal - valorEntrada) / qtdParcelas;

				tvValorTotal.setText(String.format(Locale.US, "%.2f", valorTotal));
				tvPagParcJurosValorParcelas.setText(String.format(Locale.US, "%.2f", valorParcelas));
				btnPagar.setEnabled(true);
				btnPagar.setBackgroundResource(R.drawable.botao_fume_verde);
			}
		});

		etPagParcJurosQtdParcelas.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// As in the plain parcelado field, "0" is replaced here, because the parcela
				// count is used as a divisor.
				if (etPagParcJurosQtdParcelas.getText().toString().equals("")
						|| etPagParcJurosQtdParcelas.getText().toString().equals("0")
						|| etPagParcJurosQtdParcelas.getText().toString().equals(".")) {
					etPagParcJurosQtdParcelas.setText(R.string.um);
					etPagParcJurosQtdParcelas.selectAll();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				valorSubTotal = Float.parseFloat(tvSubTotal.getText().toString().replace(",", "."));
				jurosValor = Float.parseFloat(etPagParcJurosValor.getText().toString().replace(",", "."));
				jurosPercent = Float.parseFloat(etPagParcJurosPerc.getText().toString().replace(",", "."));
				valorEntrada = Float.parseFloat(etPagParcJurosValorEntrada.getText().toString().replace(",", "."));
				qtdParcelas = Integer.parseInt(etPagParcJurosQtdParcelas.getText().toString());
				tipoPagamento = getString(R.string.parcelado_juros);

				if (jurosValor > 0) {
					valorTotal = valorSubTotal + jurosValor;
				} else if (jurosPercent > 0) {
					valorTotal = valorSubTotal + (valorSubTotal / 100 * jurosPercent);
				} else {
					valorTotal = valorSubTotal;
				}

				valorParcelas = (valorTotal - valorEntrada) / qtdParcelas;

				tvValorTotal.setText(String.format(Locale.US, "%.2f", valorTotal));
				tvPagParcJurosValorParcelas.setText(String.format(Locale.US, "%.2f", valorParcelas));
				btnPagar.setEnabled(true);
				btnPagar.setBackgroundResource(R.drawable.botao_fume_verde);
			}
		});

		// *********************** Parcelado C/ Desconto *************************** //
		etPagParcDescontoValor.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (etPagParcDescontoValor.getText().toString().equals("")
						|| etPagParcDescontoValor.getText().toString().equals(".")) {
					etPagParcDescontoValor.setText(R.string.zero_real);
					etPagParcDescontoValor.selectAll();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				valorSubTotal = Float.parseFloat(tvSubTotal.getText().toString().replace(",", "."));
				descontoValor = Float.parseFloat(etPagParcDescontoValor.getText().toString().replace(",", "."));
				descontoPercent = Float.parseFloat(etPagParcDescontoPerc.getText().toString().replace(",", "."));
				valorEntrada = Float.parseFloat(etPagParcDescontoValorEntrada.getText().toString().replace(",", "."));
				qtdParcelas = Integer.parseInt(etPagParcDescontoQtdParcelas.getText().toString());
				tipoPagamento = getString(R.string.parcelado_desconto);

				if (descontoPercent > 0 && descontoValor > 0) {
					etPagParcDescontoPerc.setText(R.string.zero);
				}

				// Example: subtotal 500.00 minus a fixed 50 gives 450.00; with 50 down over 4
				// installments each one is 100.00.
				valorTotal = valorSubTotal - descontoValor;
				valorParcelas = (valorTotal - valorEntrada) / qtdParcelas;

				tvValorTotal.setText(String.format(Locale.US, "%.2f", valorTotal));
				tvPagParcDescontoValorParcelas.setText(String.format(Locale.US, "%.2f", valorParcelas));
				btnPagar.setEnabled(true);
				btnPagar.setBackgroundResource(R.drawable.botao_fume_verde);
			}
		});

		etPagParcDescontoPerc.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (etPagParcDescontoPerc.getText().toString().equals("")
						|| etPagParcDescontoPerc.getText().toString().equals(".")) {
					etPagParcDescontoPerc.setText(R.string.zero);
					etPagParcDescontoPerc.selectAll();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				valorSubTotal = Float.parseFloat(tvSubTotal.getText().toString().replace(",", "."));
				descontoValor = Float.parseFloat(etPagParcDescontoValor.getText().toString().replace(",", "."));
				descontoPercent = Float.parseFloat(etPagParcDescontoPerc.getText().toString().replace(",", "."));
				valorEntrada = Float.parseFloat(etPagParcDescontoValorEntrada.getText().toString().replace(",", "."));
				qtdParcelas = Integer.parseInt(etPagParcDescontoQtdParcelas.getText().toString());
				tipoPagamento = getString(R.string.parcelado_desconto);

				if (descontoValor > 0 && descontoPercent > 0) {
					etPagParcDescontoValor.setText(R.string.zero_real);
				}

				// With a zero percentage the total falls back to the full subtotal, whatever fixed
				// amount is left in the other field. Example: 500.00 at 10 percent gives 450.00.
				if (descontoPercent > 0) {
					valorTotal = valorSubTotal - (valorSubTotal / 100 * descontoPercent);
				} else {
					valorTotal = valorSubTotal;
				}

				valorParcelas = (valorTotal - valorEntrada) / qtdParcelas;

				tvValorTotal.setText(String.format(Locale.US, "%.2f", valorTotal));
				tvPagParcDescontoValorParcelas.setText(String.format(Locale.US, "%.2f", valorParcelas));
				btnPagar.setEnabled(true);
				btnPagar.setBackgroundResource(R.drawable.botao_fume_verde);
			}
		});

		etPagParcDescontoValorEntrada.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (etPagParcDescontoValorEntrada.getText().toString().equals("")
						|| etPagParcDescontoValorEntrada.getText().toString().equals(".")) {
					etPagParcDescontoValorEntrada.setText(R.string.zero_real);
					etPagParcDescontoValorEntrada.selectAll();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				valorSubTotal = Float.parseFloat(tvSubTotal.getText().toString().replace(",", "."));
				descontoValor = Float.parseFloat(etPagParcDescontoValor.getText().toString().replace(",", "."));
				descontoPercent = Float.parseFloat(etPagParcDescontoPerc.getText().toString().replace(",", "."));
				valorEntrada = Float.parseFloat(etPagParcDescontoValorEntrada.getText().toString().replace(",", "."));
				qtdParcelas = Integer.parseInt(etPagParcDescontoQtdParcelas.getText().toString());
				tipoPagamento = getString(R.string.parcelado_desconto);

				// Same precedence as the interest panel: fixed discount first, then percentage,
				// then none.
				if (descontoValor > 0) {
					valorTotal = valorSubTotal - descontoValor;
				} else if (descontoPercent > 0) {
					valorTotal = valorSubTotal - (valorSubTotal / 100 * descontoPercent);
				} else {
					valorTotal = valorSubTotal;
				}

				valorParcelas = (valorTotal - valorEntrada) / qtdParcelas;

				tvValorTotal.setText(String.format(Locale.US, "%.2f", valorTotal));
				tvPagParcDescontoValorParcelas.setText(String.format(Locale.US, "%.2f", valorParcelas));
				btnPagar.setEnabled(true);
				btnPagar.setBackgroundResource(R.drawable.botao_fume_verde);
			}
		});

		etPagParcDescontoQtdParcelas.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (etPagParcDescontoQtdParcelas.getText().toString().equals("")
						|| etPagParcDescontoQtdParcelas.getText().toString().equals("0")
						|| etPagParcDescontoQtdParcelas.getText().toString().equals(".")) {
					// As with the interest count, "0" is replaced so it never reaches the
					// division.
					etPagParcDescontoQtdParcelas.setText(R.string.um);
					etPagParcDescontoQtdParcelas.selectAll();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				valorSubTotal = Float.parseFloat(tvSubTotal.getText().toString().replace(",", "."));
				descontoValor = Float.parseFloat(etPagParcDescontoValor.getText().toString().replace(",", "."));
				descontoPercent = Float.parseFloat(etPagParcDescontoPerc.getText().toString().replace(",", "."));
				valorEntrada = Float.parseFloat(etPagParcDescontoValorEntrada.getText().toString().replace(",", "."));
				qtdParcelas = Integer.parseInt(etPagParcDescontoQtdParcelas.getText().toString());
				tipoPagamento = getString(R.string.parcelado_desconto);

				if (descontoValor > 0) {
					valorTotal = valorSubTotal - descontoValor;
				} else if (descontoPercent > 0) {
					valorTotal = valorSubTotal - (valorSubTotal / 100 * descontoPercent);
				} else {
					valorTotal = valorSubTotal;
				}

				valorParcelas = (valorTotal - valorEntrada) / qtdParcelas;

				tvValorTotal.setText(String.format(Locale.US, "%.2f", valorTotal));
				tvPagParcDescontoValorParcelas.setText(String.format(Locale.US, "%.2f", valorParcelas));
				btnPagar.setEnabled(true);
				btnPagar.setBackgroundResource(R.drawable.botao_fume_verde);
			}
		});

		// *********************** Pre-datado  ********************************** //
		etPagPreDatadoValorPago.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (etPagPreDatadoValorPago.getText().toString().equals("")
						|| etPagPreDatadoValorPago.getText().toString().equals(".")) {
					etPagPreDatadoValorPago.setText(R.string.zero_real);
					etPagPreDatadoValorPago.selectAll();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Post-dated: tvValorTotal shows what is still owed after the amount paid now.
				// Example: subtotal 150.00 with 50 paid now shows 100.00. This watcher leaves
				// Pagar alone; the tipo spinner enables it for post-dated types.
				valorSubTotal = Float.parseFloat(tvSubTotal.getText().toString().replace(",", "."));
				valorTotal = Float.parseFloat(tvValorTotal.getText().toString().replace(",", "."));
				valorPago = Float.parseFloat(etPagPreDatadoValorPago.getText().toString().replace(",", "."));

				valorTotal = valorSubTotal - valorPago;

				tvValorTotal.setText(String.format(Locale.US, "%.2f", valorTotal));
			}
		});

		// *********************** Pre-datado C/ Juros ********************************** //

		etPagPreDatadoJurosValor.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (etPagPreDatadoJurosValor.getText().toString().equals("")
						|| etPagPreDatadoJurosValor.getText().toString().equals(".")) {
					etPagPreDatadoJurosValor.setText(R.string.zero_real);
					etPagPreDatadoJurosValor.selectAll();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				valorSubTotal = Float.parseFloat(tvSubTotal.getText().toString().replace(",", "."));
				jurosValor = Float.parseFloat(etPagPreDatadoJurosValor.getText().toString().replace(",", "."));
				jurosPercent = Float.parseFloat(etPagPreDatadoJurosPerc.getText().toString().replace(",", "."));
				valorPago = Float.parseFloat(etPagPreDatadoJurosValorEntrada.getText().toString().replace(",", "."));

				// As in the other panels, a fixed interest amount clears the percentage field,
				// whose nested watcher is then overridden here.
				if (jurosPercent > 0 && jurosValor > 0) {
					etPagPreDatadoJurosPerc.setText(R.string.zero);
				}

				// Interest is added to the remainder: subtotal 150.00, paid 50 and fixed interest
				// 5 give 100 + 5 = 105.00.
				valorTotal = (valorSubTotal - valorPago) + jurosValor;

				tvValorTotal.setText(String.format(Locale.US, "%.2f", valorTotal));
			}

		});

		etPagPreDatadoJurosPerc.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (etPagPreDatadoJurosPerc.getText().toString().equals("")
						|| etPagPreDatadoJurosPerc.getText().toString().equals(".")) {
					etPagPreDatadoJurosPerc.setText(R.string.zero);
					etPagPreDatadoJurosPerc.selectAll();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				valorSubTotal = Float.parseFloat(tvSubTotal.getText().toString().replace(",", "."));
				valorPago = Float.parseFloat(etPagPreDatadoJurosValorEntrada.getText().toString().replace(",", "."));
				jurosValor = Float.parseFloat(etPagPreDatadoJurosValor.getText().toString().replace(",", "."));
				jurosPercent = Float.parseFloat(etPagPreDatadoJurosPerc.getText().toString().replace(",", "."));

				if (jurosValor > 0 && jurosPercent > 0) {
					etPagPreDatadoJurosValor.setText(R.string.zero_real);
				}

				// The percentage is taken on the remainder, not the subtotal: 150.00 minus 50 paid
				// is 100.00, and 3 percent of that adds 3.00 for 103.00.
				valorTotal = (valorSubTotal - valorPago) + (((valorSubTotal - valorPago) / 100) * jurosPercent);

				tvValorTotal.setText(String.format(Locale.US, "%.2f", valorTotal));
			}
		});

		etPagPreDatadoJurosValorEntrada.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (etPagPreDatadoJurosValorEntrada.getText().toString().equals("")
						|| etPagPreDatadoJurosValorEntrada.getText().toString().equals(".")) {
					etPagPreDatadoJurosValorEntrada.setText(R.string.zero_real);
					etPagPreDatadoJurosValorEntrada.selectAll();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				valorSubTotal = Float.parseFloat(tvSubTotal.getText().toString().replace(",", "."));
				valorTotal = Float.parseFloat(tvValorTotal.getText().toString().replace(",", "."));
				valorPago = Float.parseFloat(etPagPreDatadoJurosValorEntrada.getText().toString().replace(",", "."));
				jurosValor = Float.parseFloat(etPagPreDatadoJurosValor.getText().toString().replace(",", "."));
				jurosPercent = Float.parseFloat(etPagPreDatadoJurosPerc.getText().toString().replace(",", "."));

				// Precedence is fixed interest, then percentage, then the bare remainder.
				if (jurosValor > 0) {
					valorTotal = (valorSubTotal - valorPago) + jurosValor;
				} else if (jurosPercent > 0) {
					valorTotal = (valorSubTotal - valorPago) + (((valorSubTotal - valorPago) / 100) * jurosPercent);
				} else {
					valorTotal = (valorSubTotal - valorPago);
				}

				tvValorTotal.setText(String.format(Locale.US, "%.2f", valorTotal));
			}
		});

		// *********************** Pre-datado C/ Desconto  ********************************** //
		etPagPreDatadoDescontoValor.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (etPagPreDatadoDescontoValor.getText().toString().equals("")
						|| etPagPreDatadoDescontoValor.getText().toString().equals(".")) {
					etPagPreDatadoDescontoValor.setText(R.string.zero_real);
					etPagPreDatadoDescontoValor.selectAll();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				valorSubTotal = Float.parseFloat(tvSubTotal.getText().toString().replace(",", "."));
				descontoValor = Float.parseFloat(etPagPreDatadoDescontoValor.getText().toString().replace(",", "."));
				descontoPercent = Float.parseFloat(etPagPreDatadoDescontoPerc.getText().toString().replace(",", "."));
				valorPago = Float.parseFloat(etPagPreDatadoDescontoValorEntrada.getText().toString().replace(",", "."));

				// A fixed discount clears the percentage field, whose nested watcher is then
				// overridden by the computation below.
				if (descontoPercent > 0 && descontoValor > 0) {
					etPagPreDatadoDescontoPerc.setText(R.string.zero);
				}

				// The fixed discount comes off the remaining amount. troco is only what was paid
				// now beyond the discounted total; while a remainder is due it is zero.
				valorTotal = (valorSubTotal - valorPago) - descontoValor;
				troco = Math.max(0, -valorTotal);

				tvValorTotal.setText(String.format(Locale.US, "%.2f", valorTotal));

				if (troco >= 0) {
					btnPagar.setEnabled(true);
					btnPagar.setBackgroundResource(R.drawable.botao_fume_verde);
					tvTroco.setText(String.format(Locale.US, "%.2f", troco));
				}
			}
		});

		etPagPreDatadoDescontoPerc.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (etPagPreDatadoDescontoPerc.getText().toString().equals("")
						|| etPagPreDatadoDescontoPerc.getText().toString().equals(".")) {
					etPagPreDatadoDescontoPerc.setText(R.string.zero);
					etPagPreDatadoDescontoPerc.selectAll();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				valorSubTotal = Float.parseFloat(tvSubTotal.getText().toString().replace(",", "."));
				valorPago = Float.parseFloat(etPagPreDatadoDescontoValorEntrada.getText().toString().replace(",", "."));
				descontoValor = Float.parseFloat(etPagPreDatadoDescontoValor.getText().toString().replace(",", "."));
				descontoPercent = Float.parseFloat(etPagPreDatadoDescontoPerc.getText().toString().replace(",", "."));

				if (descontoValor > 0 && descontoPercent > 0) {
					etPagPreDatadoDescontoValor.setText(R.string.zero_real);
				}

				// Example: subtotal 100.00, paid 20 and 10 percent give 80 - 8 = 72.00 owed and no
				// change; paying 120 gives -20 owed, so troco becomes 20 and Pagar is enabled.
				valorTotal = (valorSubTotal - valorPago) - (((valorSubTotal - valorPago) / 100) * descontoPercent);
				troco = Math.max(0, -valorTotal);

				tvValorTotal.setText(String.format(Locale.US, "%.2f", valorTotal));

				if (troco > 0) {
					btnPagar.setEnabled(true);
					btnPagar.setBackgroundResource(R.drawable.botao_fume_verde);
					// Change is shown with String.valueOf here, so 20 appears as "20.0" rather
					// than with two fixed decimals.
					tvTroco.setText(String.valueOf(troco));
				}
			}
		});

		etPagPreDatadoDescontoValorEntrada.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (etPagPreDatadoDescontoValorEntrada.getText().toString().equals("")
						|| etPagPreDatadoDescontoValorEntrada.getText().toString().equals(".")) {
					etPagPreDatadoDescontoValorEntrada.setText(R.string.zero_real);
					etPagPreDatadoDescontoValorEntrada.selectAll();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				valorSubTotal = Float.parseFloat(tvSubTotal.getText().toString().replace(",", "."));
				valorTotal = Float.parseFloat(tvValorTotal.getText().toString().replace(",", "."));
				valorPago = Float.parseFloat(etPagPreDatadoDescontoValorEntrada.getText().toString().replace(",", "."));
				descontoValor = Float.parseFloat(etPagPreDatadoDescontoValor.getText().toString().replace(",", "."));
				descontoPercent = Float.parseFloat(etPagPreDatadoDescontoPerc.getText().toString().replace(",", "."));

				// Fixed discount first, then percentage, then the bare remainder; the change rule
				// matches the percentage watcher.
				if (descontoValor > 0) {
					valorTotal = (valorSubTotal - valorPago) - descontoValor;
				} else if (descontoPercent > 0) {
					valorTotal = (valorSubTotal - valorPago) - (((valorSubTotal - valorPago) / 100) * descontoPercent);
				} else {
					valorTotal = (valorSubTotal - valorPago);
				}

				troco = Math.max(0, -valorTotal);

				tvValorTotal.setText(String.format(Locale.US, "%.2f", valorTotal));

				if (troco > 0) {
					btnPagar.setEnabled(true);
					btnPagar.setBackgroundResource(R.drawable.botao_fume_verde);
					tvTroco.setText(String.valueOf(troco));
				}
			}
		});

		return view;
	}

	// Runs after onCreateView and on every return to this screen: it reloads order and customer
	// through idPedido, so changes saved elsewhere are picked up, and it resets tvValorTotal and
	// valorTotal to the stored order total.
	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "FragmentFormPagamento() :: onResume() :: idPedido = " + idPedido);

		repositorio = new RepositorioGeral(getActivity());
		// getPedido receives the id kept in the field, so onCreateView must already have read the
		// arguments.
		pedido = repositorio.getPedido(idPedido);
		cliente = repositorio.listarTodosClientes(String.valueOf(pedido.idCliente), null, null, null, null, null, null).get(0);

		if (pedido.idCliente > 1) {

			// Uses the cliente reloaded above from the order's idCliente, so a customer chosen
			// later through onActivityResult is the one shown here.
			tvNomeCliente.setText(cliente.nome);
			llCliente.setVisibility(View.VISIBLE);

			// Carrega a lista de Tipos de Pagamento
			ArrayAdapter<CharSequence> tipoPagamentoAdapter = ArrayAdapter.createFromResource(getActivity(),
					R.array.lista_tipo_pagamento, R.layout.linha_item_spinner);
			spnTipoPagamento.setAdapter(tipoPagamentoAdapter);

			// The subtotal shows the total before any credit is taken off below; the discount and
			// post-dated watchers use it as their base.
			tvSubTotal.setText(String.format(Locale.US, "%.2f", pedido.valorTotal));

			// Paga com o Crédito do Cliente juntamente com Dinheiro, Cheque ou Cartão
			if (config.config18.equals("1")){

				// Index 1 is the forma option the forma listener refuses when config18 is "0";
				// with config18 "1" it is selected here automatically.
				spnFormaPagamento.setSelection(1);
				llQtd.setVisibility(LinearLayout.GONE);
				llCredito.setVisibility(LinearLayout.VISIBLE);

				// Caso Credito do cliente seja menor que o total da compra, então faz um pagamento parcial com o Crédito e com o Dinheiro o restante ( opção e troca )
				if (cliente.credito <= pedido.valorTotal){

					// Credit not above the total is used up completely. Example: total 80.00 with
					// credit 30 leaves 50.00 to pay and credit 0.
					pedido.valorTotal = pedido.valorTotal - cliente.credito;
					cliente.credito = 0.0f;

				}
				// Caso Crédito do cliente seja maior que o total da compra, então desconta valor total do crédito do cliente
				else {

					// Caso o valor da compra seja maior que o credito do cliente, zera o crédito do cliente
					if (pedido.valorTotal >= cliente.credito){

						cliente.credito = 0.0f;

					}// Caso o valor da compra seja menor que o credito do cliente, subtrai o valor da compra do crédito do cliente
					else {

						// Example: total 80.00 with credit 100 leaves credit 20.00 and, after the
						// next assignment, nothing to pay.
						cliente.credito = cliente.credito - pedido.valorTotal;

					}
					pedido.valorTotal = 0.0f;
				}

				// The paid field is filled from tvValorTotal before the next line writes the
				// reduced total, so it holds the amount displayed before the credit was taken off,
				// and its watcher computes the change from that value.
				etPagVistaValorPago.setText(String.format(Locale.US, "%.2f",
						Float.parseFloat(tvValorTotal.getText().toString().replace(",", "."))));
				tvValorTotal.setText(String.format(Locale.US, "%.2f", pedido.valorTotal));
				// tvCredito holds the remaining credit; pagar reads this text back as the
				// customer's new credit when config18 is "1" and the change is not converted.
				tvCredito.setText(String.format(Locale.US, "%.2f", cliente.credito));
			}
		}
		
		tvQtd.setText(String.valueOf(pedido.totalItens));
		tvValorTotal.setText(String.format(Locale.US, "%.2f", pedido.valorTotal));
		// valorTotal is reset so that pagar stores this total when no watcher runs before Pagar is
		// pressed.
		valorTotal = pedido.valorTotal;
		
	}

	// Closes the static printer port when printing is configured, so the connection is released
	// when the screen is destroyed.
	@Override
	public void onDestroy() {
		super.onDestroy();

		if (config.config11.equals("1")) {
            if (PRT != null) PRT.CloseProt();
        }
	}
	
	// Handles the three buttons. Each call opens a new FragmentTransaction; the branches that
	// change fragments commit it, while the Pagar branch leaves it unused because pagar opens its
	// own.
	@Override
	public void onClick(View view) {

		repositorio = new RepositorioGeral(getActivity());
		final FragmentManager fm = getFragmentManager();
		final FragmentTransaction t = fm.beginTransaction();

		FragmentFormPedido fragFormPedido = (FragmentFormPedido) fm.findFragmentByTag("form_pedido");
		FragmentListaProduto2 produto = (FragmentListaProduto2) fm.findFragmentByTag("lista_produto");
		// This local named pedido is the order-list fragment and hides the field of the same name,
		// which is why the code below writes this.pedido for the order.
		FragmentListaPedido pedido = (FragmentListaPedido) fm.findFragmentByTag("lista_pedido");

		switch (view.getId()) {

		case R.id.tipo_pagamento:
			// Rola a tela para baixo
			svPagamento.fullScroll(ScrollView.FOCUS_DOWN);
			break;

		case R.id.btn_cliente:

			FragmentListaCliente2 fragListaCliente2 = (FragmentListaCliente2) fm.findFragmentByTag("lista_cliente");

			// Caso exista uma lista de clientes aberta, então remove a lista, caso contrário insere a lista na tela principal
			if (fragListaCliente2 != null && !fragListaCliente2.isRemoving()) {

				t.remove(fragListaCliente2);

			} else {

				fragListaCliente2 = new FragmentListaCliente2();
				Bundle pacote = new Bundle();
				pacote.putString("tag", "seleciona_cliente_pagamento");
				pacote.putLong("idPedido", this.pedido.id);

				fragListaCliente2.setArguments(pacote);
				t.replace(R.id.ll_listas, fragListaCliente2, "lista_cliente");

			}
			// Both branches go on the back stack, so Back undoes the add or the removal.
			t.addToBackStack("lista_cliente");
			t.commit();
			break;

		case R.id.btn_voltar:
			// Expects the fragment tagged form_pedido to exist; it is shown again and this screen
			// removed without saving anything.
			t.show(fragFormPedido);
			t.remove(this);
			t.commit();
			break;

		case R.id.btn_pagar:
			
			// The credit question appears only with positive change and config17 equal to "1"; an
			// exact payment or any other config17 value pays at once. Both routes end in pagar.
			if (troco > 0 && config.config17.equals("1")){
				converteTrocoEmCreditoDialog();
			}
			else pagar();
			
			break;
		}
	}

	// Observacoes
	public void observacoesDialog(final String email, final String assunto) {

		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_form_observacoes);

		final EditText etObservacoes = (EditText) dialog.findViewById(R.id.observacoes);
		final Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);

		final FragmentManager fm = getFragmentManager();
		final FragmentTransaction t = fm.beginTransaction();

		dialog.show();

		btnOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				pedido.observacao = etObservacoes.getText().toString();
				repositorio.salvarPedido(pedido);

				// An address containing '@' is mailed only when the network is available; without
				// '@' the user is asked for one through informaEmailDialog, again only online.
				// Each offline path simply hides this screen.
				if (email.contains("@")) {
					if (AndroidUtils.isNetworkAvailable(getActivity())) {
						// criarPDF returns the path of the generated file, which becomes the
						// attachment; the dialog is dismissed and the screen hidden whether or not
						// the mail app is then used.
						enviarEmail(repositorio.criarPDF(getData(), getHora(), pedido, assunto), email, assunto);
						dialog.dismiss();
						t.hide(FragmentFormPagamento.this);
				        t.commit();
					} else {
						dialog.dismiss();
						t.hide(FragmentFormPagamento.this);
						t.commit();
					}
				} else {
					if (AndroidUtils.isNetworkAvailable(getActivity())) {
						dialog.dismiss();
						informaEmailDialog();
					} else {
						dialog.dismiss();
						t.hide(FragmentFormPagamento.this);
						t.commit();
					}
				}
			}
		});
	}


	// INFORMA O E-MAIL DO CLIENTE
	public void informaEmailDialog() {

		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_form_orcamento_email);

		final EditText etEmail = (EditText) dialog.findViewById(R.id.email);
		final Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
		final Button btnVoltar = (Button) dialog.findViewById(R.id.btn_voltar);

		final FragmentManager fm = getFragmentManager();
		final FragmentTransaction t = fm.beginTransaction();

		dialog.show();

		etEmail.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// OK is enabled only while the field holds text; the address format is not checked
				// here.
				if (!etEmail.getText().toString().equals("")) {
					btnOk.setEnabled(true);
					btnOk.setBackgroundResource(R.drawable.botao_fume_azul);
				} else {
					btnOk.setEnabled(false);
					btnOk.setBackgroundResource(R.drawable.botao_fume_cinza);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		btnOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The typed address is kept in this fragment's email field.
				email = etEmail.getText().toString();

				// The PDF is built with the order title in both cases; only the mail subject
				// switches to R.string.titulo_troca for exchanges.
				if (!pedido.status.equals(getString(R.string.troca))) {
					enviarEmail(repositorio.criarPDF(getData(), getHora(), pedido, getString(R.string.titulo_pedido)), email, getString(R.string.titulo_pedido));
				} else {
					enviarEmail(repositorio.criarPDF(getData(), getHora(), pedido, getString(R.string.titulo_pedido)), email, getString(R.string.titulo_troca));
				}

				// fechado is set after the mail step, so the exchange check above still sees the
				// earlier status.
				pedido.status = getString(R.string.fechado);
				repositorio.salvarPedido(pedido);
				repositorio.salvarCliente(cliente);
				dialog.dismiss();
				t.remove(FragmentFormPagamento.this);
				t.commit();
			}
		});

		btnVoltar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	// INFORMA A QUANTIDADE DE DIAS DE INTERVALO ENTRE AS PARCELAS
	public void informaDiasParcelasDialog() {

		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_form_qtd_dias_parcelamento);

		final Button btnMenos = (Button) dialog.findViewById(R.id.btn_menos);
		final Button btnMais = (Button) dialog.findViewById(R.id.btn_mais);
		final EditText etQtd = (EditText) dialog.findViewById(R.id.qtd);
		final Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
		final Button btnVoltar = (Button) dialog.findViewById(R.id.btn_voltar);

		repositorio = new RepositorioGeral(getActivity());
		final FragmentManager fm = getFragmentManager();
		final FragmentTransaction t = fm.beginTransaction();
		final FragmentFormPedido fragFormPedido = (FragmentFormPedido) fm.findFragmentByTag("form_pedido");
		final FragmentListaProduto2 fragListaProduto2 = (FragmentListaProduto2) fm.findFragmentByTag("lista_produto");
		final FragmentListaPedido fragListaPedido = (FragmentListaPedido) fm.findFragmentByTag("lista_pedido");

		dialog.show();

		btnMenos.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Minus steps down by 5 but never stays at 5 or below; it jumps to "1" instead.
				// Example: 15 becomes 10, and 10 becomes "1".
				int dias = Integer.parseInt(etQtd.getText().toString()) - 5;
				if (dias <= 5) {
					etQtd.setText("1");
					etQtd.selectAll();
				} else {
					etQtd.setText(String.valueOf(dias));
				}

			}
		});

		btnMais.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Plus adds 5 with no upper limit. Example: 30 becomes 35.
				int dias = Integer.parseInt(etQtd.getText().toString()) + 5;
				etQtd.setText(String.valueOf(dias));

			}
		});

		etQtd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An empty or "0" interval is replaced by "5", so the plus, minus and OK handlers
				// find a number after the field is cleared.
				if (etQtd.getText().toString().equals("") || etQtd.getText().toString().equals("0")) {
					etQtd.setText("5");
					etQtd.selectAll();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		btnOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// data starts at the moment OK is pressed and is advanced in place on every pass,
				// so due dates accumulate. Example: interval 30 with 3 installments gives today
				// plus 30, 60 and 90 days. The product is computed as long because Long.parseLong
				// starts it, so large intervals do not overflow int.
				data = new Date();
				for (int i = 0; i < pedido.qtdParcelas; i++) {

					SimpleDateFormat formatador = new SimpleDateFormat("yyyy/MM/dd");

					long dataMilisegundos = data.getTime();
					dataMilisegundos = dataMilisegundos
							+ ((Long.parseLong(etQtd.getText().toString()) * 24 * 60 * 60) * 1000);
					data.setTime(dataMilisegundos);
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

					// Post-dated types replace the computed date with the one chosen in that
					// type's DatePicker, whose month is shifted to 1-based.
					if (pedido.tipoPagamento.equals(getString(R.string.predatado))
							|| pedido.tipoPagamento.equals(getString(R.string.predatado_juros))
							|| pedido.tipoPagamento.equals(getString(R.string.predatado_desconto))) {

						if (pedido.tipoPagamento.equals(getString(R.string.predatado))) {
							dia = dpPreDatado.getDayOfMonth();
							mes = dpPreDatado.getMonth() + 1;
							ano = dpPreDatado.getYear();
							Log.i(TAG, "Pré-Datado");
						} else if (pedido.tipoPagamento.equals(getString(R.string.predatado_juros))) {
							dia = dpPreDatadoJuros.getDayOfMonth();
							mes = dpPreDatadoJuros.getMonth() + 1;
							ano = dpPreDatadoJuros.getYear();
							Log.i(TAG, "Pré-Datado (C/ Juros)");
						} else if (pedido.tipoPagamento.equals(getString(R.string.predatado_desconto))) {
							dia = dpPreDatadoDesconto.getDayOfMonth();
							mes = dpPreDatadoDesconto.getMonth() + 1;
							ano = dpPreDatadoDesconto.getYear();
							Log.i(TAG, "Pré-Datado (C/ Desconto)");
						}

						// With an English default locale the text is year/day/month, otherwise
						// year/month/day; for day 5 of month 3 that gives "/05/03" versus "/03/05"
						// after the year.
						if (Locale.getDefault().getLanguage().equals("en")) {
							parcela.vencimento = String.valueOf(ano) + "/" + pad(dia) + "/"
									+ pad(mes);
						} else {
							parcela.vencimento = String.valueOf(ano) + "/" + pad(mes) + "/"
									+ pad(dia);
						}

						// Post-dated rows carry the whole order total rounded to two decimals,
						// others carry pedido.valorParcelas; installments of an order paid by
						// credit card are stored already paid.
						parcela.valorParcela = Float.parseFloat(String.format(Locale.US, "%.2f", pedido.valorTotal).replace(",", "."));
						parcela.status = getString(R.string.predatado);

						Log.i(TAG, "parcela.vencimento = " + parcela.vencimento);
						Log.i(TAG, "parcela.status = " + parcela.status);

					} else {
						parcela.valorParcela = Float.parseFloat(String.format(Locale.US, "%.2f", pedido.valorParcelas).replace(",", "."));
						parcela.status = getString(R.string.parcela_no_prazo);
						
						if (pedido.formaPagamento.equals(getString(R.string.lbl_cartao_credito))) {
							parcela.status = getString(R.string.parcela_paga);
						}
					}

					repositorio.salvarParcela(parcela);
				}

				// Closes the order screens: the order form and product list are removed and the
				// order list, if attached, refreshed.
				if (fragFormPedido != null && fragFormPedido.isAdded())
					t.remove(fragFormPedido);
				if (fragListaProduto2 != null && fragListaProduto2.isAdded())
					t.remove(fragListaProduto2);
				if (fragListaPedido != null && fragListaPedido.isAdded())
					fragListaPedido.atualizarLista();

				Toast.makeText(getActivity(), R.string.msg_pedido_fechado, Toast.LENGTH_SHORT).show();
				
				// A customer with no e-mail is treated as an empty address, which leads to
				// informaEmailDialog when online.
				String email = cliente.email;
				if (email == null) email = "";

				// config8 of 1 opens the notes dialog and config9 of 1 the e-mail step; they are
				// independent, so both dialogs can open together.
				if (config.config8 == 1) {
					if (!pedido.status.equals(getString(R.string.troca)))
						observacoesDialog(email, getString(R.string.titulo_pedido));
					else
						observacoesDialog(email, getString(R.string.troca));
				}

				if (config.config9 == 1) {
					if (AndroidUtils.isNetworkAvailable(getActivity())) {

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
				}
				
				// Salva o Pedido em PDF
				repositorio.criarPDF(getData(), getHora(), pedido, getString(R.string.titulo_pedido));

				// The order becomes fechado even for an exchange, order and customer are
				// persisted, and this dialog's transaction hides the payment screen.
				pedido.status = getString(R.string.fechado);
				repositorio.salvarPedido(pedido);
				repositorio.salvarCliente(cliente);

				dialog.dismiss();
				t.hide(FragmentFormPagamento.this);
				t.commit();
			}
		});

		btnVoltar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	
	// Asks whether the change becomes customer credit. The dialog cannot be cancelled, so the user
	// must pick Sim or Não; each sets trocoParaCredito before calling pagar.
	public void converteTrocoEmCreditoDialog(){
		
		Log.i(TAG, "Converter Troco em Crédito!");
		
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_troco_credito);

		final Button btnSim = (Button) dialog.findViewById(R.id.btn_sim);
		final Button btnNao = (Button) dialog.findViewById(R.id.btn_nao);
		
		dialog.show();
		dialog.setCancelable(false);

		btnSim.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				trocoParaCredito = true;
				pagar();
				dialog.dismiss();
			}
		});
		
		btnNao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				trocoParaCredito = false;
				pagar();
				dialog.dismiss();
			}
		});
		
	}

	// Current date as dd/MM/yyyy, passed with getHora to criarPDF.
	@SuppressLint("SimpleDateFormat")
	public String getData() {
		Date data = new Date();
		SimpleDateFormat formatador = new SimpleDateFormat("dd/MM/yyyy");
		String dataFormatada = formatador.format(data);

		return dataFormatada;
	}

	// Commits the payment: copies the working values into the order, updates the customer, creates
	// installments for the three installment and three post-dated types (directly with monthly
	// dates when config10 is 1, otherwise through the interval dialog), then runs the notes,
	// e-mail, PDF and print steps and saves. Apart from tvCredito it reads the shared fields, not
	// the input views, so it stores what the last watcher computed.
	private void pagar() {

		final FragmentManager fm = getFragmentManager();
		final FragmentTransaction t = fm.beginTransaction();

		FragmentFormPedido fragFormPedido = (FragmentFormPedido) fm.findFragmentByTag("form_pedido");
		FragmentListaProduto2 fragListaProduto2 = (FragmentListaProduto2) fm.findFragmentByTag("lista_produto");
		FragmentListaPedido fragListaPedido = (FragmentListaPedido) fm.findFragmentByTag("lista_pedido");

		this.pedido.formaPagamento = formaPagamento;
		this.pedido.tipoPagamento = tipoPagamento;
		// Each value is rounded to two decimals by formatting with Locale.US and parsing back.
		// Example: valorParcelas 33.3333 becomes "33.33" and is stored as 33.33.
		this.pedido.descontoValor = Float.parseFloat(String.format(Locale.US, "%.2f", descontoValor).replace(",", "."));
		this.pedido.descontoPercentual = Float.parseFloat(String.format(Locale.US, "%.2f", descontoPercent).replace(",", "."));
		this.pedido.jurosValor = Float.parseFloat(String.format(Locale.US, "%.2f", jurosValor).replace(",", "."));
		this.pedido.jurosPercentual = Float.parseFloat(String.format(Locale.US, "%.2f", jurosPercent).replace(",", "."));
		this.pedido.valorTotal = Float.parseFloat(String.format(Locale.US, "%.2f", valorTotal).replace(",", "."));
		this.pedido.valorPago = Float.parseFloat(String.format(Locale.US, "%.2f", valorPago).replace(",", "."));
		this.pedido.troco = Float.parseFloat(String.format(Locale.US, "%.2f", troco).replace(",", "."));
		this.pedido.valorEntrada = Float.parseFloat(String.format(Locale.US, "%.2f", valorEntrada).replace(",", "."));
		this.pedido.qtdParcelas = qtdParcelas;
		this.pedido.valorParcelas = Float.parseFloat(String.format(Locale.US, "%.2f", valorParcelas).replace(",", "."));

		// An exchange keeps its troca status here so the notes and e-mail steps below can still
		// tell it apart; every other order becomes fechado.
		if (!this.pedido.status.equals(getString(R.string.troca))) {
			pedido.status = getString(R.string.fechado);
		}

		// Customer statistics grow by one order, the order's item count and its rounded total.
		cliente.qtdPedidos = cliente.qtdPedidos + 1;
		cliente.qtdProdutos = cliente.qtdProdutos + pedido.totalItens;
		cliente.valorTotalCompras = cliente.valorTotalCompras
				+ Float.parseFloat(String.format(Locale.US, "%.2f", pedido.valorTotal).replace(",", "."));
		
		if ( trocoParaCredito ){
			
			// Converting change to credit adds the change and zeroes the order's stored change, so
			// the receipt prints no change. Example: credit 10.00 plus change 5.00 gives 15.00.
			cliente.credito = cliente.credito + troco;
			pedido.troco = 0;
			
		}
		// Caso contrário, o crédito do cliente passa a ser o valor exibido na tela
		else if (config.config18.equals("1")) {
			Log.i(TAG, "porra");
			// Without conversion and with config18 "1", the credit becomes the number in
			// tvCredito, which onResume filled with the credit left after paying with it.
			cliente.credito = Float.parseFloat(tvCredito.getText().toString().replace(",", "."));
			
		}
		
		// Verifica se o pagamento é Parcelado, Parcelado C/ Juros, Parcelado C/ Desconto
		// Verifica se o pagamento é Pre-datado, Pre-datado C/ Juros, Pre-datado C/ Desconto
		
		if (pedido.tipoPagamento.equals(getString(R.string.parcelado))
				|| pedido.tipoPagamento.equals(getString(R.string.parcelado_juros))
				|| pedido.tipoPagamento.equals(getString(R.string.parcelado_desconto))
				|| pedido.tipoPagamento.equals(getString(R.string.predatado))
				|| pedido.tipoPagamento.equals(getString(R.string.predatado_juros))
				|| pedido.tipoPagamento.equals(getString(R.string.predatado_desconto))) {

			// With config10 equal to 1 installments fall due monthly and are created here;
			// otherwise the interval dialog creates them and finishes the payment, and this method
			// only refreshes the order list on that path.
			if (config.config10 == 1) {

				for (int i = 0; i < pedido.qtdParcelas; i++) {

					SimpleDateFormat formatador = new SimpleDateFormat("yyyy/MM/dd");

					// A new Date per pass moved forward i + 1 months: the first installment falls
					// due next month, the third three months out. Date.setMonth is lenient, so
					// month index 11 plus 2 gives 13 and rolls into February of the following
					// year.
					data = new Date();
					data.setMonth(data.getMonth() + (i + 1));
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

					if (pedido.tipoPagamento.equals(getString(R.string.predatado))
							|| pedido.tipoPagamento.equals(getString(R.string.predatado_juros))
							|| pedido.tipoPagamento.equals(getString(R.string.predatado_desconto))) {

						if (pedido.tipoPagamento.equals(getString(R.string.predatado))) {
							dia = dpPreDatado.getDayOfMonth();
							mes = dpPreDatado.getMonth() + 1;
							ano = dpPreDatado.getYear();
							Log.i(TAG, "Pré-Datado");
						} else if (pedido.tipoPagamento.equals(getString(R.string.predatado_juros))) {
							dia = dpPreDatadoJuros.getDayOfMonth();
							mes = dpPreDatadoJuros.getMonth() + 1;
							ano = dpPreDatadoJuros.getYear();
							Log.i(TAG, "Pré-Datado (C/ Juros)");
						} else if (pedido.tipoPagamento.equals(getString(R.string.predatado_desconto))) {
							dia = dpPreDatadoDesconto.getDayOfMonth();
							mes = dpPreDatadoDesconto.getMonth() + 1;
							ano = dpPreDatadoDesconto.getYear();
							Log.i(TAG, "Pré-Datado (C/ Desconto)");
						}

						if (Locale.getDefault().getLanguage().equals("en")) {
							parcela.vencimento = String.valueOf(ano) + "/" + pad(dia) + "/"
									+ pad(mes);
						} else {
							parcela.vencimento = String.valueOf(ano) + "/" + pad(mes) + "/"
									+ pad(dia);
						}

						parcela.valorParcela = Float.parseFloat(String.format(Locale.US, "%.2f", pedido.valorTotal).replace(",", "."));
						parcela.status = getString(R.string.predatado);

						Log.i(TAG, "parcela.vencimento = " + parcela.vencimento);
						Log.i(TAG, "parcela.status = " + parcela.status);

					} else {
						// Example: an installment order of 240.00 with 60.00 down in 3 parts
						// stores 60.00 on each row.
						parcela.valorParcela = Float.parseFloat(String.format(Locale.US, "%.2f", pedido.valorParcelas).replace(",", "."));
						parcela.status = getString(R.string.parcela_no_prazo);
						
						if (pedido.formaPagamento.equals(getString(R.string.lbl_cartao_credito))) {
							parcela.status = getString(R.string.parcela_paga);
						}
					}

					repositorio.salvarParcela(parcela);

				}

				if (fragFormPedido != null && fragFormPedido.isAdded())
					t.remove(fragFormPedido);
				if (fragListaProduto2 != null && fragListaProduto2.isAdded())
					t.remove(fragListaProduto2);
				if (fragListaPedido != null && fragListaPedido.isAdded())
					fragListaPedido.atualizarLista();

				Toast.makeText(getActivity(), R.string.msg_pedido_fechado, Toast.LENGTH_SHORT).show();
				
				String email = cliente.email;
				if (email == null) email = "";

				if (config.config8 == 1) {
					if (!pedido.status.equals(getString(R.string.troca)))
						observacoesDialog(email, getString(R.string.titulo_pedido));
					else
						observacoesDialog(email, getString(R.string.troca));
				}

				if (config.config9 == 1) {
					if (AndroidUtils.isNetworkAvailable(getActivity())) {

						Log.i(TAG, "e-mail = " + email);

						if (email.equals("")) {
							informaEmailDialog();
						} else {
							if (!pedido.status.equals(getString(R.string.troca))) {
								enviarEmail(repositorio.criarPDF(getData(), getHora(), pedido,
										getString(R.string.titulo_pedido)), email,
										getString(R.string.titulo_pedido));
							} else {
								enviarEmail(repositorio.criarPDF(getData(), getHora(), pedido,
										getString(R.string.titulo_pedido)), email,
										getString(R.string.titulo_troca));
							}
						}
					}
				}
				
				// Salva o Pedido em PDF
				repositorio.criarPDF(getData(), getHora(), pedido, getString(R.string.titulo_pedido));

				pedido.status = getString(R.string.fechado);
				repositorio.salvarPedido(pedido);
				repositorio.salvarCliente(cliente);

				t.hide(FragmentFormPagamento.this);
				t.commit();

			} else {
				// This path ends here; the dialog's OK button creates the rows, saves order and
				// customer and hides the screen.
				informaDiasParcelasDialog();
			}

		} else {

			// Any other tipoPagamento skips installments and goes straight to closing.
			if (fragFormPedido != null && fragFormPedido.isAdded())
				t.remove(fragFormPedido);
			if (fragListaProduto2 != null && fragListaProduto2.isAdded())
				t.remove(fragListaProduto2);
			if (fragListaPedido != null && fragListaPedido.isAdded())
				fragListaPedido.atualizarLista();

			Toast.makeText(getActivity(), R.string.msg_pedido_fechado, Toast.LENGTH_SHORT).show();
			
			String email = cliente.email;
			if (email == null) email = "";

			if (config.config8 == 1) {
				if (!pedido.status.equals(getString(R.string.troca)))
					observacoesDialog(email, getString(R.string.titulo_pedido));
				else
					observacoesDialog(email, getString(R.string.troca));
			}

			if (config.config9 == 1) {
				if (AndroidUtils.isNetworkAvailable(getActivity())) {

					Log.i(TAG, "e-mail = " + email);

					if (email.equals("")) {
						informaEmailDialog();
					} else {
						if (!pedido.status.equals(getString(R.string.troca))) {
							enviarEmail(repositorio.criarPDF(getData(), getHora(), pedido,
									getString(R.string.titulo_pedido)), email,
									getString(R.string.titulo_pedido));
						} else {
							enviarEmail(repositorio.criarPDF(getData(), getHora(), pedido,
									getString(R.string.titulo_pedido)), email,
									getString(R.string.titulo_troca));
						}
					}
				}
			}
			
			// Salva o Pedido em PDF
			repositorio.criarPDF(getData(), getHora(), pedido, getString(R.string.titulo_pedido));
			
			// Sem observações e sem envio de e-mail
			if (config.config8 == 0 && config.config9 == 0) {
				// Caso impressora esteja configurada imprime o pedido
				if (config.config11.equals("1")){
						// Printing happens only on this path, and only when neither notes nor
						// e-mail were requested and config11 is "1"; imprimir reads the order
						// values already written above.
						Log.i(TAG, "config11 = 1");
					imprimir();
				}
			}

			// Saved after printing; the order form is then shown again and this screen hidden.
			pedido.status = getString(R.string.fechado);
			repositorio.salvarPedido(pedido);
			repositorio.salvarCliente(cliente);

			t.show(fragFormPedido);
			t.hide(this);
			t.commit();

		}

		// Atualiza a lista de pedidos somente se estiver aberta
		if (fragListaPedido != null && fragListaPedido.isAdded()) {
			// Runs on every path, including the one that hands over to the interval dialog before
			// any installment rows exist.
			Log.i(TAG, "A lista de pedidos está aberta.");
			fragListaPedido.atualizarLista();
		}
	}

	// Current time as 24-hour HH:mm, used next to getData for the PDF.
	@SuppressLint("SimpleDateFormat")
	public String getHora() {
		Date data = new Date();
		SimpleDateFormat formatador = new SimpleDateFormat("HH:mm");
		String horaFormatada = formatador.format(data);

		return horaFormatada;
	}

	protected void enviarEmail(String pathFile, String destinatario, String assunto) {

		if (!pathFile.equals("")) {
			if (!destinatario.equals("")) {

				String textoMensagem = getString(R.string.lbl_pedido_mensagem);

				Intent itMail = new Intent(Intent.ACTION_SEND);
				itMail.putExtra(Intent.EXTRA_EMAIL, new String[] { destinatario });
				itMail.putExtra(Intent.EXTRA_SUBJECT, assunto);
				itMail.putExtra(Intent.EXTRA_TEXT, textoMensagem);

				itMail.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + pathFile));
				itMail.setType("message/rfc822");
				itMail.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(Intent.createChooser(itMail, getString(R.string.lbl_orcamento_titulo_mensagem)));

			} else {
				Toast.makeText(getActivity(), R.string.msg_orcamento_erro_enviar_email, Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getActivity(), R.string.msg_orcamento_erro_enviar_email, Toast.LENGTH_SHORT).show();
		}
	}

	// Zero-pads to two digits for the due-date text: 7 gives "07", 12 stays "12".
	private static String pad(int c) {

		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}
	
	// Turns the default adapter on if needed, waits 500 ms on the calling thread, and returns
	// whether it ended up enabled; it also returns false when the device has no adapter.
	private boolean EnableBluetooth() {
		
		boolean bRet = false;
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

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

				// enable() only starts switching on, so the state is checked again after the
				// pause; an adapter slower than that still reports false.
				if (mBluetoothAdapter.isEnabled()) {
					bRet = true;
					Log.d("PRTLIB", "BTO_EnableBluetooth --> Open OK");
				}
			}
		} else {
			Log.d("PRTLIB", "BTO_EnableBluetooth --> mBluetoothAdapter is null");
		}
		return bRet;
	}

	// Handles two kinds of result: a chosen customer, recognised by RESULT_OK and the flag extra,
	// and the printer picker, recognised by the result code PrinterBluetooth.RESULT_PRINTER.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		final Activity activity = getActivity();
		
		// Verifica se algum cliente foi selecionado para o pagamento
		if (resultCode == Activity.RESULT_OK) {
			// With RESULT_OK the intent must carry extras, since getExtras() is dereferenced
			// directly.
			if (intent.getExtras().containsKey("flag") && intent.getStringExtra("flag").equals("seleciona_cliente_pagamento")) {

				idCliente = intent.getLongExtra("idCliente", 0);

				// The order is saved with the new customer id right away, so the choice persists
				// even if payment is not completed.
				pedido.idCliente = idCliente;
				repositorio.salvarPedido(pedido);

				tvNomeCliente.setText(repositorio.listarTodosClientes(String.valueOf(idCliente), null, null, null, null, null, null).get(0).nome);
				llCliente.setVisibility(View.VISIBLE);

				// Carrega a lista de Tipos de Pagamento
				ArrayAdapter<CharSequence> tipoPagamentoAdapter = ArrayAdapter.createFromResource(
					getActivity(), R.array.lista_tipo_pagamento, R.layout.linha_item_spinner);
				spnTipoPagamento.setAdapter(tipoPagamentoAdapter);
				
			}
		}
		
		// Verifica o resultado da conexão com a impressora
		switch (resultCode){
		
			// This switch runs independently of the customer branch above and is keyed on the
			// result code only.
			case PrinterBluetooth.RESULT_PRINTER:
				try{ 
					
					// "NO" in is_connected means the picker made no connection; any other value
					// leads to opening the returned address.
					if (intent.getExtras().getString("is_connected").equals("NO")) {

						Toast.makeText(activity , getString(R.string.msg_impressora_erro) , Toast.LENGTH_SHORT).show();

					} else {

						strBTAddress = intent.getExtras().getString("BTAddress");

						if (strBTAddress != null && strBTAddress.contains(":") && strBTAddress.length() == 17) {

							// A new SDK object replaces PRT; InitPort runs before OpenPort and the
							// toast reports whether OpenPort succeeded. Any exception, such as
							// missing extras, is caught and printed.
							PRT = new PRTAndroidPrint(activity, "Bluetooth", "MPT-II");
							PRT.InitPort();

							if (PRT.OpenPort(strBTAddress)) {
								Toast.makeText(activity , getString(R.string.msg_impressora_conectada) , Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(activity , getString(R.string.msg_impressora_erro) , Toast.LENGTH_SHORT).show();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}
	
	
	// Prints a receipt, once or twice when config15 is "1", and a comanda when config16 is "1",
	// using the values pagar stored on the order plus the company record. Without an open PRT it
	// only shows a toast.
	private void imprimir(){
		
		final FragmentManager fm = getFragmentManager();
		final FragmentTransaction t = fm.beginTransaction();
		FragmentFormPedido fragFormPedido = (FragmentFormPedido) fm.findFragmentByTag("form_pedido");
		// Local names pedido and empresa hide the fields; this.pedido is the order being printed
		// and empresa is read fresh from the repository.
		FragmentListaPedido pedido = (FragmentListaPedido) fm.findFragmentByTag("lista_pedido");
		Empresa empresa = repositorio.getEmpresa();
		
		if (PRT == null) {
			Log.i(TAG,"PRT == null");
			Toast.makeText(getActivity(), getString(R.string.msg_impressora_desligada), Toast.LENGTH_LONG).show();
			
		} else if (!PRT.IsOpen()) {
			Log.i(TAG,getString(R.string.msg_impressora_erro));
			Toast.makeText(getActivity(), getString(R.string.msg_impressora_erro), Toast.LENGTH_LONG).show();
			
		} else {
			
			try {
				// The port is reset, then printing proceeds only when PRTGetCurrentStatus differs
				// from 3; a status of 3 shows R.string.msg_impressora_erro.
				PRT.PRTReset();
				
				// Verifica o status da impressora
				if (PRT.PRTGetCurrentStatus() != 3) {
					
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					HashMap<String, Integer> FontList = new HashMap<String, Integer> ();
					FontList.put("PC860 [Portuguese]", Integer.valueOf(3));

					HashMap<String, String> CharSet = new HashMap<String, String> ();
					CharSet.put("PC860 [Portuguese]", "iso8859-6");
					// Every line below is encoded with getBytes using this same charset name.
					PRT.Language = "iso8859-6";

					// Items are read once and reused for each receipt copy and for the comanda.
					List<ItemPedido> itens = repositorio.listarTodosItensDoPedido(this.pedido.id);
					List<String> texto = new ArrayList<String>();
					int loop = 1;

					// Caso a função imprimir 2 recibos estiver habilitada
					if ( config.config15.equals("1") ){
						loop =	2;
					}
					
					// Each pass prints a full receipt; texto is cleared after every section so the
					// same list can be refilled for the next.
					for (int x = 0; x < loop; x++){
						
						// NOME FANTASIA
						if ( empresa.nomeFantasia.length() > 32 ) {
							// Names longer than 32 characters are cut to their first 31; a name of
							// exactly 32 is printed whole.
							texto.add(empresa.nomeFantasia.substring(0, 31));
						}else{
							texto.add(empresa.nomeFantasia);
						}
						
						// CNPJ
						if ( !empresa.cnpj.equals("") )
							texto.add("CNPJ " + empresa.cnpj);
						
						// FONE 1 - FONE 2
						texto.add(empresa.fone1 + " - " + empresa.fone2);
						
						// EMAIL
						texto.add(empresa.email);

						// LINHA EM BRANCO
						texto.add("                                ");

						// RECIBO
						texto.add("            RECIBO");

						// Each line is formatted, written, fed and followed by PRTReset before the
						// next one.
						for (int i = 0; i < texto.size(); i++) {
							PRT.PRTFormatString(false, false, false, false, false);

							byte[] data = texto.get(i).getBytes("iso8859-6");
							PRT.WriteData(data, data.length);
							PRT.PRTFeedLines(20);
							PRT.PRTReset();
						}
						texto.clear();

						// NUMERO PEDIDO
						PRT.PRTFormatString(true, true, false, false, false);

						// The order number uses different format flags from the header and gets
						// its own feed.
						byte[] data = ("Pedido #" + this.pedido.id).getBytes("iso8859-6");

						PRT.WriteData(data, data.length);
						PRT.PRTFeedLines(30);
						PRT.PRTReset();

						// DADOS DO CLIENTE
						texto.add("Cliente: " + cliente.nome);
						texto.add("Endereco: " + cliente.endereco);
						texto.add("Complemento: " + cliente.complemento);
						texto.add("Bairro: " + cliente.bairro);

						// LINHA EM BRANCO
						texto.add("                                ");

						// ITENS DO PEDIDO
						texto.add("             Itens");

						for (int i = 0; i < texto.size(); i++) {
							data = texto.get(i).getBytes("iso8859-6");
							PRT.WriteData(data, data.length);
							PRT.PRTFeedLines(30);
							PRT.PRTReset();
						}
						texto.clear();
						Produto produto;
						// Product names longer than 27 characters are cut to 27; each item takes
						// two printed lines, the name and then quantity, unit price and line
						// total.
						for (int i = 0; i < itens.size(); i++) {

							String itemLinha = "";
							produto = repositorio.getProduto(itens.get(i).idProduto);

							if ( produto.nome.length() > 27 ){
								itemLinha = Utilidades.padOrdem(i + 1) + " " + produto.nome.substring(0, 27) 
										+ "\n   " + itens.get(i).qtd + " x R$ " 
										+ String.format(Locale.US, "%.2f", itens.get(i).valorUnitario)
										+ " = R$ " 
										+ String.format(Locale.US, "%.2f", itens.get(i).valorTotal);
							}else{
								itemLinha = Utilidades.padOrdem(i + 1) + " " + produto.nome 
										+ "\n   " + itens.get(i).qtd + " x " 
										+ String.format(Locale.US, "%.2f", itens.get(i).valorUnitario)
										+ " = R$ " 
										+ String.format(Locale.US, "%.2f", itens.get(i).valorTotal);
							}

							data = itemLinha.getBytes("iso8859-6");
							PRT.WriteData(data, data.length);
							PRT.PRTFeedLines(40);
							PRT.PRTReset();
						}

						// LINHA EM BRANCO
						texto.add("                                ");

						// DATA E HORA DO PEDIDO
						texto.add("Data:  " + this.pedido.data + "  " + this.pedido.hora);

						// TOTAIS
						texto.add("Total:        R$ " + String.format(Locale.US, "%.2f", this.pedido.valorTotal));
						// Totals come from the order as pagar rounded and stored them, so change
						// converted to credit prints as 0.00.
						texto.add("Valor Pago:   R$ " + String.format(Locale.US, "%.2f", this.pedido.valorPago));
						texto.add("Troco:        R$ " + String.format(Locale.US, "%.2f", this.pedido.troco));
						texto.add("Desconto:     R$ " + String.format(Locale.US, "%.2f", this.pedido.descontoValor));
						texto.add("Obs: " + this.pedido.observacao);

						// PONTILHADO
						texto.add("--------------------------------");

						// Imprime os totais
						for(int i=0;i<texto.size();i++){
							PRT.PRTFormatString(false, false, false, false, false);
							data = texto.get(i).getBytes("iso8859-6");
							PRT.WriteData(data, data.length);
							PRT.PRTFeedLines(30);
							PRT.PRTReset();
						}
						texto.clear();

						// Imprime o rodapé
						PRT.PRTFormatString(false, false, false, false, true);
						data = ("Desenvolvido por ExemploSoft.example").getBytes("iso8859-6");
						PRT.WriteData(data, data.length);
						PRT.PRTFeedLines(100);
						PRT.PRTReset();

						//Finaliza a impressão
						PRT.PRTFormatString(false, false, false, false, false);
						data = ("                                ").getBytes("iso8859-6");
						PRT.WriteData(data, data.length);
						PRT.PRTFeedLines(100);
						PRT.PRTReset();

					} // FIM FOR Recibo

					// COMANDA
					if (config.config16.equals("1")) {

						// The comanda lists order number, date and time, then each item with its
						// quantity only, no prices; it prints once whatever config15 says.
						List<String> textoComanda = new ArrayList<String>();

						// PEDIDO #
						textoComanda.add("Pedido #" + this.pedido.id);

						// DATA E HORA DO PEDIDO
						textoComanda.add(this.pedido.data + "  " + this.pedido.hora);

						// LINHA EM BRANCO
						textoComanda.add("                                ");

						// COMANDA
						textoComanda.add("            COMANDA");

						// LINHA EM BRANCO
						textoComanda.add("                                ");

						PRT.PRTFormatString(true, false, false, false, false);
						for (int x = 0; x < textoComanda.size(); x++) {

							byte[] data1 = textoComanda.get(x).getBytes("iso8859-6");

							PRT.WriteData(data1, data1.length);
							PRT.PRTFeedLines(30);
							PRT.PRTReset();

						}

						// listar os itens do pedido
						for (int i = 0; i < itens.size(); i++) {

							String itemLinha = "";
							// The comanda looks up the product by its id, as the receipt does.
							Produto p = repositorio.getProduto(itens.get(i).idProduto);

							if ( p.nome.length() > 27 ){
								itemLinha = Utilidades.padOrdem(i + 1) + " " + p.nome.substring(0, 27) 
										+ "\n   " + getString(R.string.lbl_qtd) + " = " + itens.get(i).qtd;
							}else{
								itemLinha = Utilidades.padOrdem(i + 1) + " " + p.nome 
										+ "\n   " + getString(R.string.lbl_qtd) + " = " + itens.get(i).qtd;
							}

							byte[] data1 = itemLinha.getBytes("iso8859-6");
							PRT.WriteData(data1, data1.length);
							PRT.PRTFeedLines(40);
							PRT.PRTReset();
						}

						// Finaliza a impressão
						PRT.PRTFormatString(false, false, false, false, false);
						byte[] data1 = ("                                ").getBytes("iso8859-6");
						PRT.WriteData(data1, data1.length);
						PRT.PRTFeedLines(100);
						PRT.PRTReset();

					}

					// After printing, this method removes the order form and hides this screen in
					// its own transaction.
					if (fragFormPedido != null && fragFormPedido.isAdded()) t.remove(fragFormPedido);

					t.hide(this);
					t.commit();
				}else{
					Toast.makeText(getActivity(),getString(R.string.msg_impressora_erro),Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				// Any exception, including an unsupported charset from getBytes, is caught and
				// printed, so a printing failure does not propagate back to pagar.
				e.printStackTrace();
			}
		}
	}
	
}
