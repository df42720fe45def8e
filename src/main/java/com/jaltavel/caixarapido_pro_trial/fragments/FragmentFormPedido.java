/*
 * Runs a form that creates or loads one sales order (Pedido) by id, lists its items, and keeps the
 * order's item count and total in step with the stored items. The "tag" argument picks the mode:
 * new order, quote, exchange, return, edit, paid, or read-only view. That tag is read again later
 * to decide which buttons show and whether items may be cancelled. Every change goes through
 * RepositorioGeral, which saves orders and items, moves product stock in or out, checks the
 * manager password, and builds the PDF that is handed to an email app. Product, client, order and
 * payment fragments are swapped into the ll_listas and ll_forms containers by tag, and onResume
 * reloads the order from storage so changes made there show here. Nested classes provide the date
 * and time pickers, which write back through their target fragment, and the item row adapter,
 * which edits unit prices and opens the quantity dialog.
 */
package com.jaltavel.caixarapido_pro_trial.fragments;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import br.veltaren.utils.AndroidUtils;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.model.Cliente;
import com.jaltavel.caixarapido_pro_trial.model.Configuracao;
import com.jaltavel.caixarapido_pro_trial.model.ItemPedido;
import com.jaltavel.caixarapido_pro_trial.model.Pedido;
import com.jaltavel.caixarapido_pro_trial.model.Produto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One onClick serves every button registered at the end of onCreateView, dispatching on the view
 * id.
 */
@SuppressLint({ "CommitTransaction", "ValidFragment" })
@TargetApi(11)
public class FragmentFormPedido extends Fragment implements OnClickListener {
	
	/**
	 * Variáveis
	 */
	private static final String TAG = "CaixaRapidoPRO";
	// The order being edited; replaced from storage in onResume and after several dialogs, so
	// never hold a copy of it across those calls.
	private Pedido pedido;
	// Fragment arguments; its "tag" string selects the mode in onCreateView and is read again by
	// the long-click handler and atualizaListaItens, so it must stay non-null with a "tag" key.
	private Bundle pacote;
	private String email;
	// Scratch sum rebuilt on every atualizaListaItens call before it is rounded into
	// pedido.valorTotal.
	private float valorTotal;
	// User id passed on to the product, client and order lists opened from here.
	private long idUsuario;
	private Configuracao config;
	private Button btnAddItem;
	public Button btnPagar, btnEmail;
	public ImageButton btnExcluirPedido;
	private ListView lvItensPedido;
	public Button btnPara, btnTroca, btnAddItem2, btnDevolve, btnDe, btnVoltar2;
	private Button btnVoltar;
	private Button btnAddCliente;
	private LinearLayout footerPadrao, footerTroca;
	
	// Static and recreated at almost every entry point with the current activity or context, so
	// each handler works with a repository bound to a live context.
	public static RepositorioGeral repositorio;
	private Cliente cliente;
	public LinearLayout layoutCliente;
	public Button btnConverterPedido, btnConverterOrcamento;
	private String observacoes;
	private Button btnAlteraData, btnAlteraHora;
	private String senha;
	// Mode of the form as a resource string (open, exchange, return, quote); informaQtdDialog uses
	// it to decide how a quantity change moves stock.
	private String status;
	private String formaPagamento;
	private String tipoPagamento;
	// Only this id survives recreation; onSaveInstanceState stores it and onCreateView and
	// onResume reload the order from it.
	public long idPedido;
	// Set to true by the item-cancel dialog and never reset here, so once any item is cancelled it
	// stays true for this fragment instance.
	private boolean itemCancelado = false;
	// Stamped onto the order before each save so the stored order carries the device SIM serial
	// and the Google account name.
	private String imei, contaEmail;

	public TextView tvNomeCliente, tvQtdTotal, tvValorTotal;
	private TextView tvData, tvHora, tvTitulo, tvNumeroPedido;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_form_pedido, null);
		Log.i(TAG, "FragmentFormPedido: onCreateView()");
		// A fresh repository is needed before anything below reads or writes orders.
		repositorio = new RepositorioGeral(getActivity());
		
		// Replaces the calling thread's StrictMode policy with one that permits network access on
		// it.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
		StrictMode.setThreadPolicy(policy);
		
		//////////// INICIO trabalhando com subscriber_id e informações da conta do Google /////////////
		TelephonyManager telephonyManager = (TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE); 
		AccountManager accountManager = AccountManager.get(getActivity());  // Fetch the registered mail id and check for null 
		Account accc = getAccount(accountManager);
		
		// A null TelephonyManager leaves imei empty; otherwise String.valueOf turns a null serial
		// into the four-letter text "null" rather than null.
		if (telephonyManager == null) {
			imei = "";
		} else {
			imei = String.valueOf(telephonyManager.getSimSerialNumber()); 
			// pega o serial do chip do celular
		}
		
		// getAccount returns the first Google account or null; an empty string is stored when
		// there is none.
		if (accountManager == null || accc == null) {
			contaEmail = "";
		} else {
			contaEmail = accc.name;
		}
		//////////// FINAL trabalhando com subscriber_id e informações da conta do Google ////////////
		
		tvTitulo = (TextView)view.findViewById(R.id.titulo);
		tvData = (TextView)view.findViewById(R.id.data);
		tvHora = (TextView)view.findViewById(R.id.hora);
		tvNumeroPedido = (TextView)view.findViewById(R.id.id);
		tvQtdTotal = (TextView)view.findViewById(R.id.qtd_total);
		tvValorTotal = (TextView)view.findViewById(R.id.valor_total);
		layoutCliente = (LinearLayout)view.findViewById(R.id.layout_cliente);
		tvNomeCliente = (TextView)view.findViewById(R.id.cliente);
		lvItensPedido = (ListView)view.findViewById(R.id.itens_pedido);
		btnAlteraData = (Button)view.findViewById(R.id.btn_data_altera);
		btnAlteraHora = (Button)view.findViewById(R.id.btn_hora_altera);
		btnAddItem = (Button)view.findViewById(R.id.btn_add_produto);
		btnAddCliente = (Button)view.findViewById(R.id.btn_add_cliente);
		btnVoltar = (Button)view.findViewById(R.id.btn_voltar);
		btnPagar = (Button)view.findViewById(R.id.btn_pagar);
		btnEmail = (Button)view.findViewById(R.id.btn_email);
		btnConverterPedido = (Button)view.findViewById(R.id.btn_converter_em_pedido);
		btnConverterOrcamento = (Button)view.findViewById(R.id.btn_converter_em_orcamento);
		btnExcluirPedido = (ImageButton)view.findViewById(R.id.btn_cancelar_pedido);
		footerPadrao = (LinearLayout)view.findViewById(R.id.footer_1);
		footerTroca = (LinearLayout)view.findViewById(R.id.footer_2);
		btnDe = (Button)view.findViewById(R.id.btn_de);
		btnPara = (Button)view.findViewById(R.id.btn_para);
		btnVoltar2 = (Button)view.findViewById(R.id.btn_voltar_2);
		btnTroca = (Button)view.findViewById(R.id.btn_trocar);
		btnAddItem2 = (Button)view.findViewById(R.id.btn_add_produto_2);
		btnDevolve = (Button)view.findViewById(R.id.btn_devolver);
		
		// These defaults (open, cash, paid at once, blank notes) feed every new Pedido built
		// below; the mode branches may then overwrite status.
		status = getString(R.string.aberto);
		formaPagamento = getString(R.string.dinheiro);
		tipoPagamento = getString(R.string.a_vista);
		observacoes = " ";
		
		// On a fresh start only the user id comes from the arguments. On recreation the order and
		// its client are reloaded from the saved id, and the arguments are still kept because
		// later code reads their tag.
		if (savedInstanceState == null) {
			pacote = getArguments();
			idUsuario = pacote.getLong("idUsuario");
		} else {
			pacote = getArguments();
			idPedido = savedInstanceState.getLong("idPedido");
			pedido = repositorio.getPedido(idPedido);
			idUsuario = pedido.idUsuario;
			// Assumes the order's client exists: get(0) on an empty result list would throw.
			cliente = repositorio.listarTodosClientes(String.valueOf(pedido.idCliente), null, null, null, null, null, null).get(0);
		}
		
		Log.i(TAG, "FragmentFormPedido() :: onCreate() idUsuario = " + idUsuario);
		
		// Mode branches run only on a fresh start. Each is an independent if on the same tag, so
		// at most one matches, and every branch leaves pedido and idPedido set.
		if (pacote != null && savedInstanceState == null) {
			if (pacote.getString("tag").equals("novo")) {
				Log.i(TAG, "Novo Pedido");
				status = getString(R.string.aberto);
				// pegando o consumidor
				cliente = repositorio.listarTodosClientes(String.valueOf(1), null, null, null, null, null, getString(R.string.ativo)).get(0);
				// The new order starts with today's date and time, client 1, zero amounts, and the
				// device stamp.
				pedido = new Pedido(getData(), getHora(), 1, idUsuario, status, formaPagamento, tipoPagamento, 0, 0, 0, 0, 0, 0, 0, 0, "", 0, 0, 0, "", imei, contaEmail,  getString(R.string.nao));
				repositorio.salvarPedido(pedido);
				// Reading the last saved order back gives the id the storage assigned, which every
				// later step keys on.
				pedido = repositorio.ultimoPedidoSalvo();
				idPedido = pedido.id;
			}
			
			if (pacote.getString("tag").equals("troca")) {
				Log.i(TAG, "Troca");
				tvTitulo.setText(R.string.titulo_troca);
				
				// Exchange mode swaps in the exchange footer, and its three action buttons start
				// disabled and grey.
				footerPadrao.setVisibility(View.INVISIBLE);
				footerTroca.setVisibility(View.VISIBLE);
				
				btnDe.setEnabled(false);
				btnDe.setBackgroundResource(R.drawable.botao_fume_cinza);
				
				btnPara.setEnabled(false);
				btnPara.setBackgroundResource(R.drawable.botao_fume_cinza);
				
				btnTroca.setEnabled(false);
				btnTroca.setBackgroundResource(R.drawable.botao_fume_cinza);
				
				status = getString(R.string.troca);
				
				pedido = new Pedido(getData(), getHora(), 1, idUsuario, status, formaPagamento, tipoPagamento, 0, 0, 0, 0, 0, 0, 0, 0, "", 0, 0, 0, "", imei, contaEmail,  getString(R.string.nao));
				repositorio.salvarPedido(pedido);
				pedido = repositorio.ultimoPedidoSalvo();
				idPedido = pedido.id;
				
				// The client chooser opens right away in ll_listas, carrying the new order id and
				// the status "troca" so the chooser knows which flow it serves.
				FragmentManager fm = getFragmentManager();
		    	FragmentTransaction t = fm.beginTransaction();
		    	
		    	Bundle pkt = new Bundle();
				pkt.putString("tag", "seleciona_cliente");
				pkt.putLong("idPedido", idPedido);
				pkt.putString("status", "troca");
		    	
				FragmentListaCliente2 fragListaCliente = new FragmentListaCliente2();
		    	fragListaCliente.setArguments(pkt);
				
				t.replace(R.id.ll_listas, fragListaCliente, "lista_cliente");
		    	t.commit();
		    	
			}
			
			
			
			// Return mode uses the same footer but hides the exchange buttons and shows the second
			// add-product button and the return button.
			if (pacote.getString("tag").equals("devolucao")) {
				tvTitulo.setText(R.string.devolucao);
				
				footerPadrao.setVisibility(View.INVISIBLE);
				footerTroca.setVisibility(View.VISIBLE);
				
				btnAddItem2.setVisibility(View.VISIBLE);
				
				btnDe.setVisibility(View.GONE);
				
				btnPara.setVisibility(View.GONE);
				
				btnTroca.setVisibility(View.GONE);
				
				btnDevolve.setVisibility(View.VISIBLE);
				
				status = getString(R.string.devolucao);
				
				pedido = new Pedido(getData(), getHora(), 1, idUsuario, status, formaPagamento, tipoPagamento, 0, 0, 0, 0, 0, 0, 0, 0, "", 0, 0, 0, "", imei, contaEmail, getString(R.string.nao));
				repositorio.salvarPedido(pedido);
				pedido = repositorio.ultimoPedidoSalvo();
				idPedido = pedido.id;
				
				// Same immediate client chooser as in exchange mode, but with the status
				// "devolve".
				FragmentManager fm = getFragmentManager();
		    	FragmentTransaction t = fm.beginTransaction();
		    	
		    	Bundle pkt = new Bundle();
				pkt.putString("tag", "seleciona_cliente");
				pkt.putLong("idPedido", idPedido);
				pkt.putString("status", "devolve");
		    	
				FragmentListaCliente2 fragListaCliente = new FragmentListaCliente2();
		    	fragListaCliente.setArguments(pkt);
				
				t.replace(R.id.ll_listas, fragListaCliente, "lista_cliente");
		    	t.commit();
		    	
			}
			
			
			
			
			
			// In a quote, adding items, converting and emailing start disabled; the
			// btn_add_cliente handler later re-enables adding items and converting.
			if (pacote.getString("tag").equals("orcamento")) {
				Log.i(TAG, "Orçamento");
				tvTitulo.setText(R.string.titulo_orcamento);
				
				btnConverterPedido.setVisibility(View.VISIBLE);
				
				btnConverterPedido.setEnabled(false);
				btnConverterPedido.setBackgroundResource(R.drawable.botao_fume_cinza);
				btnAddItem.setEnabled(false);
				btnAddItem.setBackgroundResource(R.drawable.botao_fume_cinza);
				btnEmail.setVisibility(View.VISIBLE);
				btnEmail.setEnabled(false);
				btnEmail.setBackgroundResource(R.drawable.botao_fume_cinza);
				btnPagar.setVisibility(View.INVISIBLE);
				
				status = getString(R.string.orcamento);
				
				pedido = new Pedido(getData(), getHora(), 1, idUsuario, status, formaPagamento, tipoPagamento, 0, 0, 0, 0, 0, 0, 0, 0, "", 0, 0, 0, "", imei, contaEmail,  getString(R.string.nao));
				repositorio.salvarPedido(pedido);
				pedido = repositorio.ultimoPedidoSalvo();
				idPedido = pedido.id;
			}
			
			// Each edit-style tag loads an existing order by the id in the arguments, restamps it
			// with the device data, and saves it before use.
			if (pacote.getString("tag").equals("edicao_orcamento")) {
				Log.i(TAG, "Edição Orçamento");
				tvTitulo.setText(R.string.orcamento);
				btnConverterPedido.setVisibility(View.VISIBLE);
				btnPagar.setVisibility(View.INVISIBLE);
				pedido = repositorio.getPedido(pacote.getLong("idPedido"));
				pedido.imei = imei;
				pedido.contaEmail = contaEmail;
				repositorio.salvarPedido(pedido);
				idPedido =  pedido.id;
			}
			
			if (pacote.getString("tag").equals("edicao")) {
				Log.i(TAG, "Edição");
				tvTitulo.setText(R.string.titulo_pedido_edicao);
				btnPagar.setVisibility(View.VISIBLE);
				pedido = repositorio.getPedido(pacote.getLong("idPedido"));
				pedido.imei = imei;
				pedido.contaEmail = contaEmail;
				repositorio.salvarPedido(pedido);
				idPedido =  pedido.id;
			}
			
			if (pacote.getString("tag").equals("pagamento_realizado")) {
				Log.i(TAG, "Pagamento Realizado");
				tvTitulo.setText(R.string.titulo_pedido_fechado);
				pedido = repositorio.getPedido(pacote.getLong("idPedido"));
				pedido.imei = imei;
				pedido.contaEmail = contaEmail;
				repositorio.salvarPedido(pedido);
				idPedido =  pedido.id;
			}

			// Read-only view: adding items, changing the client and paying are disabled, while
			// email stays available; the long-click handler also skips item cancelling for this
			// tag.
			if (pacote.getString("tag").equals("visualizar_pedido")) {
				Log.i(TAG, "Visualiza Pedido");
				tvTitulo.setText(R.string.titulo_pedido_fechado);
				pedido = repositorio.getPedido(pacote.getLong("idPedido"));
				pedido.imei = imei;
				pedido.contaEmail = contaEmail;
				repositorio.salvarPedido(pedido);
				idPedido =  pedido.id;
				btnAddItem.setEnabled(false);
				btnAddItem.setBackgroundResource(R.drawable.botao_fume_cinza);
				btnAddCliente.setEnabled(false);
				btnAddCliente.setBackgroundResource(R.drawable.botao_fume_cinza);
				btnEmail.setEnabled(true);
				btnEmail.setBackgroundResource(R.drawable.botao_fume_preto);
				btnEmail.setVisibility(View.VISIBLE);
				btnPagar.setEnabled(false);
				btnPagar.setBackgroundResource(R.drawable.botao_fume_cinza);
				btnPagar.setVisibility(View.INVISIBLE);
			}
			
			// Runs for every tag once pedido is set, so the client name can be shown below.
			cliente = repositorio.listarTodosClientes(String.valueOf(pedido.idCliente), null, null, null, null, null, null).get(0);
		}
		
		Log.i(TAG, "Id do Pedido para atualizaListaItens: " + idPedido);
		
		// Must run after pedido is set, because it writes the recomputed totals into the order and
		// saves it.
		atualizaListaItens(idPedido);
		
		// setConfiguracoes copies pedido.data and pedido.hora into the edit buttons, so it also
		// has to follow the order load.
		config = repositorio.getConfiguracao();
    	setConfiguracoes(config);
    	
		tvData.setText(pedido.data);
		tvHora.setText(pedido.hora);
		tvNumeroPedido.setText(String.valueOf(pedido.id));
		tvQtdTotal.setText(String.valueOf(pedido.totalItens));
		// Locale.US forces a dot separator, e.g. 12.5 shows as "12.50"; the replace(",", ".")
		// calls elsewhere parse such labels back.
		tvValorTotal.setText(String.format(Locale.US, "%.2f", pedido.valorTotal));
		
		// Only a chosen client (id above 1) reveals the client row; ids 0 and 1 leave it hidden.
		if (pedido.idCliente > 1) {
			layoutCliente.setVisibility(View.VISIBLE);
			tvNomeCliente.setText(cliente.nome);
		}
		
		// A long press on an item row opens the cancel dialog for that item, except in view mode;
		// returning true consumes the press in every case.
		lvItensPedido.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, final long id) {
				repositorio = new RepositorioGeral(getActivity());
				final TextView tvStatus = (TextView)view.findViewById(R.id.status);
				
				if (!pacote.getString("tag").equals("visualizar_pedido")) { 
					ItemPedido item = (ItemPedido)parent.getItemAtPosition(position);
					confirmaCancelamentoItemPedidoDialog(item.id);
					
					// Dialog.show does not wait for an answer, so this reads the flag as earlier
					// confirmations left it; the dialog's own handler redraws the list when it
					// cancels.
					if (itemCancelado) {
						view.setBackgroundResource(R.color.fundo_transparente_vermelho);
						tvStatus.setVisibility(View.VISIBLE);
					}
				}
				
				return true;
			}
		});
		
		
		btnAddItem.setOnClickListener(this);
		btnAddCliente.setOnClickListener(this);
		btnVoltar.setOnClickListener(this);
		btnPagar.setOnClickListener(this);
		btnEmail.setOnClickListener(this);
		btnExcluirPedido.setOnClickListener(this);
		btnAlteraData.setOnClickListener(this);
		btnAlteraHora.setOnClickListener(this);
		btnConverterPedido.setOnClickListener(this);
		btnConverterOrcamento.setOnClickListener(this);
		btnAddItem2.setOnClickListener(this);
		btnDe.setOnClickListener(this);
		btnPara.setOnClickListener(this);
		btnVoltar2.setOnClickListener(this);
		btnTroca.setOnClickListener(this);
		btnDevolve.setOnClickListener(this);
		
		return view;
	}
	
	
	// Opens the date picker; the picked date lands in btnAlteraData and in the order held by this
	// form.
	public void showDatePickerDialog(View v) {
	    DialogFragment newFragment = new DatePickerFragment((Button)v);
	    // The picker reaches this form through its target, which is kept when both are recreated.
	    newFragment.setTargetFragment(this, 0);
	    newFragment.show(getFragmentManager(), "datePicker");
	}
	
	// Date picker dialog that reaches back to the form that opened it through getTargetFragment.
	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
		
		public Button activity_button;
		
		// Used when the system recreates the picker, e.g. after a rotation.
		public DatePickerFragment() {}
		
		public DatePickerFragment(Button btn_text) {
			this.activity_button = btn_text;
		}
		
		/**
		 * The picker always opens on the current date, not on the order's stored date.
		 */
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			Calendar calendario = Calendar.getInstance();
			int year = calendario.get(Calendar.YEAR);
			int month = calendario.get(Calendar.MONTH);
			int day = calendario.get(Calendar.DAY_OF_MONTH);
			
			DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);
			return dialog;
		}
		
		/**
		 * DatePicker months are zero-based, hence month + 1. Day 5 with month index 2 gives
		 * "05/03/" then the year in most locales, and "03/05/" then the year when the language is
		 * English.
		 */
		public void onDateSet(DatePicker view, int year, int month, int day) {
			FragmentFormPedido form = (FragmentFormPedido) getTargetFragment();
			// The button is taken from the target form rather than the constructor argument, which
			// is absent after the system recreates the picker.
			activity_button = form.btnAlteraData;
			String language = Locale.getDefault().getLanguage();
	        
	        if (language.equals("en")) {
	            activity_button.setText(new StringBuilder()
	            	.append(pad(month + 1)).append("/")
	                .append(pad(day)).append("/")
	                .append(String.valueOf(year)));
	            
	            // Only the in-memory order changes here; it reaches storage when a later
	            // salvarPedido runs, e.g. on leaving the form or in btn_trocar.
	            form.pedido.data = form.btnAlteraData.getText().toString();
	        } else {
	            activity_button.setText(new StringBuilder()
	            	.append(pad(day)).append("/")
	                .append(pad(month + 1)).append("/")
	                .append(String.valueOf(year)));
	            
	            form.pedido.data = form.btnAlteraData.getText().toString();
	        }
	        
	        Log.i(TAG, "--> data: " + form.pedido.data);
		}
	}
	
	// Opens the time picker; like the date picker, it finds this form through its target fragment.
	public void showTimePickerDialog(View v) {
	    DialogFragment newFragment = new TimePickerFragment((Button)v);
	    newFragment.setTargetFragment(this, 0);
	    newFragment.show(getFragmentManager(), "timePicker");
	}
	
	// Time picker dialog that writes the chosen time into btnAlteraHora and pedido.hora of its
	// target form.
	public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
		
		public Button activity_button;
		
		public TimePickerFragment() {}
		
		public TimePickerFragment(Button btn_text) {
			this.activity_button = btn_text;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {			
			Calendar calendario = Calendar.getInstance();
			int minute = calendario.get(Calendar.MINUTE);
			int hour = calendario.get(Calendar.HOUR_OF_DAY);
			
			// The final false asks the dialog for 12-hour mode, starting at the current hour and
			// minute.
			TimePickerDialog dialog = new TimePickerDialog(getActivity(), this, hour, minute, false);
			return dialog;
		}
		
		@Override
		public void onTimeSet(TimePicker view, int minute, int hour) {
			FragmentFormPedido form = (FragmentFormPedido) getTargetFragment();
			activity_button = form.btnAlteraHora;
			activity_button.setText(new StringBuilder()
				.append(pad(minute)).append(":")
				.append(pad(hour)));
			
			
			form.pedido.hora = form.btnAlteraHora.getText().toString();
		
			Log.i(TAG, "--> hora: " + form.pedido.hora);
		}
	
	}
	
	// Left-pads to two digits for date and time text: 7 becomes "07", while 12 stays "12".
	private static String pad(int valor) {
		return valor >= 10 ? String.valueOf(valor) : "0" + String.valueOf(valor);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	// Only the order id is kept; everything else is rebuilt from storage in onCreateView.
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("idPedido", idPedido);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "FragmentFormPedido: onResume()");
		repositorio = new RepositorioGeral(getActivity());
		
		// Assumes idPedido points at a stored order; onCreateView sets it before the first
		// onResume.
		pedido = repositorio.getPedido(idPedido);
		// atribuindo ao pedido o IMEI do aparelho e a conta do Google
		pedido.imei = imei;
		pedido.contaEmail = contaEmail;
		cliente = repositorio.listarTodosClientes(String.valueOf(pedido.idCliente), null, null, null, null, null, null).get(0);
		// Recomputes totals from the stored items and saves the order again.
		atualizaListaItens(pedido.id);
		
		tvData.setText(pedido.data);
    	tvHora.setText(pedido.hora);
    	btnAlteraData.setText(pedido.data);
    	btnAlteraHora.setText(pedido.hora);
    	tvNumeroPedido.setText(String.valueOf(pedido.id));
		tvQtdTotal.setText(String.valueOf(pedido.totalItens));
		tvValorTotal.setText(String.format(Locale.US, "%.2f", pedido.valorTotal));

		if (pedido.idCliente > 1) {
			layoutCliente.setVisibility(View.VISIBLE);
			tvNomeCliente.setText(cliente.nome);
		}
		
		// Quotes never show the pay button; email takes its place.
		if (pedido.status.equals(getString(R.string.orcamento))) {
			btnEmail.setVisibility(View.VISIBLE);
			btnPagar.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onClick(View view) {
		// Each click gets a fresh repository and one transaction; the branches that change
		// fragments commit it themselves.
		repositorio = new RepositorioGeral(getActivity());
		FragmentManager fm = getFragmentManager();
		FragmentTransaction t = fm.beginTransaction();
		// This local variable is named pedido, which hides the field, so the branches below write
		// this.pedido to reach the order.
		FragmentListaPedido pedido = (FragmentListaPedido)fm.findFragmentByTag("lista_pedido");
		
		switch (view.getId()) {
			case R.id.btn_data_altera:
				showDatePickerDialog(view);
				break;
				
			case R.id.btn_hora_altera:
				showTimePickerDialog(view);
				break;
	
			// Turning a quote into an order takes stock out for every item that is not cancelled,
			// because quotes hold no stock.
			case R.id.btn_converter_em_pedido:
				tvTitulo.setText(R.string.titulo_pedido_edicao);
				btnConverterPedido.setVisibility(View.GONE);
				btnConverterOrcamento.setVisibility(View.VISIBLE);
				this.pedido.status = getString(R.string.aberto);
				for (ItemPedido item : repositorio.listarTodosItensDoPedido(this.pedido.id))
					if (!item.status.equals(getString(R.string.cancelado))) repositorio.retiraProduto(item.idProduto, item.qtd);
				
				repositorio.salvarPedido(this.pedido);
				break;
				
			// The reverse move puts back the stock of every item that is not cancelled, then saves
			// the order as a quote.
			case R.id.btn_converter_em_orcamento:
				tvTitulo.setText(R.string.orcamento);
				btnConverterOrcamento.setVisibility(View.GONE);
				btnConverterPedido.setVisibility(View.VISIBLE);
				this.pedido.status = getString(R.string.orcamento);
				for (ItemPedido item : repositorio.listarTodosItensDoPedido(this.pedido.id))
					if (!item.status.equals(getString(R.string.cancelado))) repositorio.devolveProduto(item.idProduto, item.qtd);
				// salvando no banco de dados o IMEI do aparelho e a conta do Google
				this.pedido.imei = imei;
				this.pedido.contaEmail = contaEmail;
				repositorio.salvarPedido(this.pedido);
				break;
				
			// Toggles the product picker: it is created and shown in ll_listas when absent or
			// being removed, and removed when it is already present.
			case R.id.btn_add_produto:
				pacote = new Bundle();
				FragmentListaProduto2 fragListaProduto2 = (FragmentListaProduto2)fm.findFragmentByTag("lista_produto");
				
				if (fragListaProduto2 == null || fragListaProduto2.isRemoving()) {
					fragListaProduto2 = new FragmentListaProduto2();
					pacote.putString("tag", "seleciona_produto");
					pacote.putLong("idPedido", this.pedido.id);
					pacote.putLong("idUsuario", idUsuario);
					pacote.putString("status", getString(R.string.orcamento));
					fragListaProduto2.setArguments(pacote);
					t.replace(R.id.ll_listas, fragListaProduto2, "lista_produto");
				} else {
					t.remove(fragListaProduto2);
				}
				
				t.commit();
				
				break;
				
			// Leaving the form saves the order or discards it, closes the product picker,
			// refreshes or rebuilds the order list, and removes this form, all in one commit.
			case R.id.btn_voltar:
				fragListaProduto2 = (FragmentListaProduto2)fm.findFragmentByTag("lista_produto");
				FragmentListaPedido fragListaPedido = (FragmentListaPedido)fm.findFragmentByTag("lista_pedido");
				
				// An order still on the default client with no items counts as abandoned and is
				// deleted instead of saved.
				if (this.pedido.idCliente == 1 && this.pedido.totalItens == 0) {
					repositorio.deletarPedidos(this.pedido);
				} else {
					repositorio.salvarPedido(this.pedido);
				}
				
				if (fragListaProduto2 != null && fragListaProduto2.isAdded()) {
					t.remove(fragListaProduto2);
				}
				
				if (fragListaPedido != null && fragListaPedido.isAdded()) {
					fragListaPedido.atualizarLista();
					t.show(fragListaPedido);
				} else {
					fragListaPedido = new FragmentListaPedido();
					pacote = new Bundle();
					pacote.putString("tag", "edicao");
					pacote.putLong("idUsuario", idUsuario);
					
					fragListaPedido.setArguments(pacote);
					t.replace(R.id.ll_listas, fragListaPedido, "lista_pedido");
				}
				
				t.remove(this);
				t.commit();
				break;
				
			// Hides this form and stacks the payment form in ll_forms with the order id; a second
			// press while it is present removes it.
			case R.id.btn_pagar:
				FragmentFormPagamento fragFormPagamento = (FragmentFormPagamento)fm.findFragmentByTag("form_pagamento");
				if (fragFormPagamento == null || fragFormPagamento.isRemoving()) {
					fragFormPagamento = new FragmentFormPagamento();
					pacote = new Bundle();
					pacote.putString("tag", "edicao");
					pacote.putLong("idPedido", this.pedido.id);
					fragFormPagamento.setArguments(pacote);
					t.hide(this);
					t.add(R.id.ll_forms, fragFormPagamento, "form_pagamento");
				} else {
					t.remove(fragFormPagamento);
				}
				
				t.commit();
				break;
				
			// Toggles the client chooser in ll_listas, passing the form's current mode as status.
			case R.id.btn_add_cliente:
				pacote = new Bundle();
				FragmentListaCliente2 fragListaCliente2 = (FragmentListaCliente2)fm.findFragmentByTag("lista_cliente");
				
				if (fragListaCliente2 == null || fragListaCliente2.isRemoving()) {
					fragListaCliente2 = new FragmentListaCliente2();
					pacote.putString("tag", "seleciona_cliente");
					pacote.putLong("idPedido", this.pedido.id);
					pacote.putLong("idUsuario", idUsuario);
					pacote.putString("status", status);
					fragListaCliente2.setArguments(pacote);
					t.replace(R.id.ll_listas, fragListaCliente2, "lista_cliente");
				} else {
					t.remove(fragListaCliente2);
				}
				
				// Choosing a client unlocks adding items and converting, which the quote branch of
				// onCreateView had disabled.
				btnAddItem.setEnabled(true);
				btnAddItem.setBackgroundResource(R.drawable.botao_fume_azul);
				btnConverterPedido.setEnabled(true);
				btnConverterPedido.setBackgroundResource(R.drawable.botao_fume_preto);
				t.commit();
				break;
				
			// Email needs a network connection; a client without an email address is asked for one
			// first.
			case R.id.btn_email:
				String email = cliente.email;
				
				if (AndroidUtils.isNetworkAvailable(getActivity())) {
					// verifica se o cliente possui e-mail cadastrado
					if (!email.equals("")) {
						observacoesDialog(email, getString(R.string.titulo_pedido));
					} else {
						informaEmailDialog();
					}
				} else {
					Toast.makeText(getActivity(), R.string.msg_sem_internet, Toast.LENGTH_SHORT).show();
				}
				break;
				
			case R.id.btn_cancelar_pedido:
				confirmaCancelamentoPedidoDialog();
				break;
	
			// Picker for return items, tagged "devolve".
			case R.id.btn_add_produto_2:
				pacote = new Bundle();
				fragListaProduto2 = (FragmentListaProduto2)fm.findFragmentByTag("lista_produto");
				
				if (fragListaProduto2 == null || fragListaProduto2.isRemoving()) {
					fragListaProduto2 = new FragmentListaProduto2();
					pacote.putString("tag", "seleciona_produto");
					pacote.putLong("idPedido", this.pedido.id);
					pacote.putLong("idUsuario", idUsuario);
					pacote.putString("status", "devolve");
					fragListaProduto2.setArguments(pacote);
					t.replace(R.id.ll_listas, fragListaProduto2, "lista_produto");
				} else {
					t.remove(fragListaProduto2);
				}
				
				t.commit();
				
				break;
	
			// Picker for the products handed back in an exchange, tagged with the return status.
			case R.id.btn_de:
				pacote = new Bundle();
				fragListaProduto2 = (FragmentListaProduto2)fm.findFragmentByTag("lista_produto");
				
				if (fragListaProduto2 == null || fragListaProduto2.isRemoving()) {
					fragListaProduto2 = new FragmentListaProduto2();
					pacote.putString("tag", "seleciona_produto");
					pacote.putLong("idPedido", this.pedido.id);
					pacote.putLong("idUsuario", idUsuario);
					pacote.putString("status", getString(R.string.devolucao));
					fragListaProduto2.setArguments(pacote);
					t.replace(R.id.ll_listas, fragListaProduto2, "lista_produto");
				} else {
					t.remove(fragListaProduto2);
				}
				
				t.commit();
				break;
				
			// Picker for the replacement products in an exchange, tagged with the exchange status.
			case R.id.btn_para:
				pacote = new Bundle();
				fragListaProduto2 = (FragmentListaProduto2)fm.findFragmentByTag("lista_produto");
				
				if (fragListaProduto2 == null || fragListaProduto2.isRemoving()) {
					fragListaProduto2 = new FragmentListaProduto2();
					pacote.putString("tag", "seleciona_produto");
					pacote.putLong("idPedido", this.pedido.id);
					pacote.putLong("idUsuario", idUsuario);
					pacote.putString("status", getString(R.string.troca));
					fragListaProduto2.setArguments(pacote);
					t.replace(R.id.ll_listas, fragListaProduto2, "lista_produto");
				} else {
					t.remove(fragListaProduto2);
				}
				
				t.commit();
				
				break;
	
			// Abandons an exchange or return: stock moved by each item is moved back (returned
			// items are withdrawn again, exchanged items are put back), then the order is deleted
			// and the form closes.
			case R.id.btn_voltar_2:
				fragListaProduto2 = (FragmentListaProduto2)fm.findFragmentByTag("lista_produto");
				List<ItemPedido> itens = repositorio.listarTodosItensDoPedido(this.pedido.id);
				
				for (int i=0; i<itens.size(); i++) {
					// Assumes every item's product still exists; get(0) on an empty list would
					// throw.
					Produto produto = repositorio.listarTodosProdutos(String.valueOf(itens.get(i).idProduto), null, null, null, null, null).get(0);
					if (itens.get(i).status.equals(getString(R.string.devolucao))) {
						repositorio.retiraProduto(produto.id, itens.get(i).qtd);
					} else {
						if (itens.get(i).status.equals(getString(R.string.troca))) {
							repositorio.devolveProduto(produto.id, itens.get(i).qtd);
						}
					}
				}
				
				repositorio.deletarPedidos(this.pedido);
				
				if (fragListaProduto2 != null && fragListaProduto2.isAdded()) {
					t.remove(fragListaProduto2);
				}
				
				t.remove(this);
				t.commit();
				break;
	
			case R.id.btn_trocar:
				// The balance is read back from the label, which atualizaListaItens keeps current,
				// with any comma turned into a dot.
				this.pedido.valorTotal = Float.parseFloat(tvValorTotal.getText().toString().replace(",", "."));
				if (this.pedido.valorTotal > 0) {
					// With editable date and time enabled, the values shown on the two buttons
					// become the order's date and time.
					if (config.config7 == 1) {
						this.pedido.data = btnAlteraData.getText().toString();
						this.pedido.hora = btnAlteraHora.getText().toString();
			    	}
					
					// A positive balance means the customer owes money, so the exchange goes to
					// the payment form stacked over this hidden one.
					this.pedido.status = getString(R.string.troca);
					// salvando no banco de dados o IMEI do aparelho e a conta do Google
					this.pedido.imei = imei;
					this.pedido.contaEmail = contaEmail;
					repositorio.salvarPedido(this.pedido);
					FragmentFormPagamento fragment = new FragmentFormPagamento();
					pacote = new Bundle();
					pacote.putString("tag", "troca");
					pacote.putLong("idPedido", idPedido);
					fragment.setArguments(pacote);
					t.add(R.id.ll_forms, fragment, "form_pagamento");
					t.hide(this);
					t.commit();
				} else if (this.pedido.valorTotal == 0) {
					this.pedido =repositorio.ultimoPedidoSalvo();
					email = cliente.email;
					Log.i(TAG, "email:" + email);
					if (AndroidUtils.isNetworkAvailable(getActivity())) {
						if (!email.equals("")) {
							observacoesDialog(email, getString(R.string.troca));
						} else {
							informaEmailDialog();
						}
					} else {
						Toast.makeText(getActivity(), R.string.msg_sem_internet, Toast.LENGTH_SHORT).show();
					}
					
				} else {
					this.pedido =repositorio.ultimoPedidoSalvo();
					email = cliente.email;
					Log.i(TAG, "email:" + email);
					if (AndroidUtils.isNetworkAvailable(getActivity())) {
						if (!email.equals("")) {
							observacoesDialog(email, getString(R.string.lbl_vale));
						} else {
							informaEmailDialog();
						}
					} else {
						Toast.makeText(getActivity(), R.string.msg_sem_internet, Toast.LENGTH_SHORT).show();
					}
					
				}
				
				break;
	
			case R.id.btn_devolver:
				// Reloads the last saved order into the field before sending the voucher email;
				// this form is hidden only when the client already has an address.
				this.pedido =repositorio.ultimoPedidoSalvo();
				email = cliente.email;
				Log.i(TAG, "email:" + email);
				if (AndroidUtils.isNetworkAvailable(getActivity())) {
					if (!email.equals("")) {
						observacoesDialog(email, getString(R.string.lbl_vale));
						t.hide(this);
						t.commit();
					} else {
						informaEmailDialog();
					}
				} else {
					Toast.makeText(getActivity(), R.string.msg_sem_internet, Toast.LENGTH_SHORT).show();
				}
				
				break;
		}
	}
	
	// Back handling mirrors btn_voltar but also closes the client chooser and restamps the device
	// data before saving.
	public void onBackPressed() {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction t = fm.beginTransaction();
		FragmentListaProduto2 fragListaProduto2 = (FragmentListaProduto2)fm.findFragmentByTag("lista_produto");
		FragmentListaCliente2 fragListaCliente2 = (FragmentListaCliente2)fm.findFragmentByTag("lista_cliente");
		FragmentListaPedido fragListaPedido = (FragmentListaPedido)fm.findFragmentByTag("lista_pedido");
		
		// The same abandoned-order rule as btn_voltar: default client with no items is deleted.
		if (pedido.idCliente == 1 && pedido.totalItens == 0) {
			repositorio.deletarPedidos(pedido);
		} else {
			// salvando no banco de dados o IMEI do aparelho e a conta do Google
			pedido.imei = imei;
			pedido.contaEmail = contaEmail;
			repositorio.salvarPedido(pedido);
		}
		
		if (fragListaProduto2 != null && fragListaProduto2.isAdded()) {
			t.remove(fragListaProduto2);
		}
		
		if (fragListaCliente2 != null && fragListaCliente2.isAdded()) {
			t.remove(fragListaCliente2);
		}
		
		if (fragListaPedido != null && fragListaPedido.isAdded()) {
			fragListaPedido.atualizarLista();
			t.show(fragListaPedido);
		} else {
			fragListaPedido = new FragmentListaPedido();
			pacote = new Bundle();
			pacote.putString("tag", "edicao");
			pacote.putLong("idUsuario", idUsuario);

			fragListaPedido.setArguments(pacote);
			t.replace(R.id.ll_listas, fragListaPedido, "lista_pedido");
		}
		
		t.remove(this);
		t.commit();
	}
	
	// Asks for notes, then saves them on the order, builds the PDF and starts the email; OK is the
	// only way forward, after which this form is removed.
	public void observacoesDialog(final String email, final String assunto) {
    	final Dialog dialog = new Dialog(getActivity());
    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

    	dialog.setContentView(R.layout.dialog_form_observacoes);

    	final EditText etObservacoes = (EditText)dialog.findViewById(R.id.observacoes);
    	Button btnOk = (Button)dialog.findViewById(R.id.btn_ok);
    	
    	FragmentManager fm = getFragmentManager();
    	// The transaction is begun now but committed only when OK is pressed.
    	final FragmentTransaction t = fm.beginTransaction();
    	
    	dialog.show();
    	
    	btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pedido.observacao = etObservacoes.getText().toString();
				// salvando no banco de dados o IMEI do aparelho e a conta do Google
				pedido.imei = imei;
				pedido.contaEmail = contaEmail;
				
				repositorio.salvarPedido(pedido);
				
				// The PDF is stamped with the current date and time; its path goes to enviarEmail
				// with the same subject.
				enviarEmail(repositorio.criarPDF( getData(), getHora(), pedido, assunto), email, assunto);
				
				dialog.dismiss();
				t.remove(FragmentFormPedido.this);
				t.commit();
			}
		});

    }
	
	// Cancels one item after a reason is chosen, and after the manager password when config2 is 1;
	// cancelling returns stock unless the order is a quote and lowers the totals.
	public void confirmaCancelamentoItemPedidoDialog(final long idItem) {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_form_confirma_cancelamento_pedido);
		
		final EditText etSenha = (EditText) dialog.findViewById(R.id.senha);
		final RadioButton rbMotivo1 = (RadioButton)dialog.findViewById(R.id.motivo_1);
		final RadioButton rbMotivo2 = (RadioButton)dialog.findViewById(R.id.motivo_2);
		final Button btnCancelar = (Button)dialog.findViewById(R.id.btn_cancela);
		Button btnVoltar = (Button)dialog.findViewById(R.id.btn_voltar);
		
		// Cancel stays disabled until a password is typed and a reason is picked; the listeners
		// below keep that rule.
		btnCancelar.setEnabled(false);
		btnCancelar.setBackgroundResource(R.drawable.botao_fume_cinza);
		
		dialog.show();
		dialog.setCancelable(false);
		
		etSenha.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Re-evaluated on every keystroke, so clearing the password disables Cancel again.
				if (!etSenha.getText().toString().equals("") && (rbMotivo1.isChecked() || rbMotivo2.isChecked())) {
					btnCancelar.setEnabled(true);
					btnCancelar.setBackgroundResource(R.drawable.botao_fume_azul);
				} else {
					btnCancelar.setEnabled(false);
					btnCancelar.setBackgroundResource(R.drawable.botao_fume_cinza);
				}
			}
		});
		
		rbMotivo1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click here only needs a non-empty password, since this radio is now checked.
				rbMotivo1.setChecked(true);
				if (!etSenha.getText().toString().equals("")) {
					btnCancelar.setEnabled(true);
					btnCancelar.setBackgroundResource(R.drawable.botao_fume_azul);
				} else {
					btnCancelar.setEnabled(false);
					btnCancelar.setBackgroundResource(R.drawable.botao_fume_cinza);
				}
			}
		});
		
		rbMotivo2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rbMotivo2.setChecked(true);
				if (!etSenha.getText().toString().equals("")) {
					btnCancelar.setEnabled(true);
					btnCancelar.setBackgroundResource(R.drawable.botao_fume_azul);
				} else {
					btnCancelar.setEnabled(false);
					btnCancelar.setBackgroundResource(R.drawable.botao_fume_cinza);
				}
			}
		});
		
		btnCancelar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stored manager passwords are compared as lowercase hex SHA-1, so the typed text
				// is hashed the same way.
				senha = stringHexa(gerarHash(etSenha.getText().toString(), "SHA-1"));
				repositorio = new RepositorioGeral(getActivity());
				
				ItemPedido item = repositorio.getItemPedido(idItem);
				// Assumes the item's product still exists; get(0) on an empty list would throw.
				Produto produto = repositorio.listarTodosProdutos(String.valueOf(item.idProduto), null, null, null, null, null).get(0);
				
				// When config2 is 1, the manager account named by the gerente string must match
				// the hash; otherwise the item is cancelled without a check.
				if (config.config2 == 1) {
					if (repositorio.confirmaSenhaAdministrador(getString(R.string.gerente), senha)) {
						item.status = getString(R.string.cancelado);
						
						if (rbMotivo1.isChecked()) {
							item.motivoCancelamento = rbMotivo1.getText().toString();
						} else if (rbMotivo2.isChecked()) {
							item.motivoCancelamento = rbMotivo2.getText().toString();
						}
						
						// One fewer item, and the item total rounded to cents is taken off, e.g.
						// 25.00 minus 7.40 leaves 17.60.
						pedido.totalItens--;
						pedido.valorTotal -= Float.parseFloat(String.format(Locale.US, "%.2f", item.valorTotal).replace(",", "."));
						
						// Quotes never took stock, so only real orders get it back.
						if (!pedido.status.equals(getString(R.string.orcamento))) {
							repositorio.devolveProduto(produto.id, item.qtd);
						}
						
						repositorio.salvarItensPedido(item);
						// salvando no banco de dados o IMEI do aparelho e a conta do Google
						pedido.imei = imei;
						pedido.contaEmail = contaEmail;
						repositorio.salvarPedido(pedido);
						
						tvQtdTotal.setText(String.valueOf(pedido.totalItens));
						tvValorTotal.setText(String.format(Locale.US, "%.2f",pedido.valorTotal));
						Toast.makeText(getActivity(), R.string.msg_item_pedido_cancelado, Toast.LENGTH_SHORT).show();
						itemCancelado = true;
						// Redraws the rows and recomputes totals from storage, which also marks
						// the cancelled row.
						atualizaListaItens(pedido.id);
						dialog.dismiss();
					} else {
						// A wrong password resets the dialog: the field is cleared, both reasons
						// are unchecked, and Cancel is disabled.
						Toast.makeText(getActivity(), R.string.msg_erro_senha, Toast.LENGTH_SHORT).show();
						// limpando o campo senha e substituindo o foco do mesmo
						etSenha.setText("");
						etSenha.requestFocus();
						// voltando os radios botons ao estado desmarcado
						rbMotivo1.setChecked(false);
						rbMotivo2.setChecked(false);
						// desativando e substituindo a cor do botão continuar
						btnCancelar.setEnabled(false);
						btnCancelar.setBackgroundResource(R.drawable.botao_fume_cinza);
					}
				} else {
					// Same steps as the password branch, without the password check.
					item.status = getString(R.string.cancelado);
					
					if (rbMotivo1.isChecked()) {
						item.motivoCancelamento = rbMotivo1.getText().toString();
					} else if (rbMotivo2.isChecked()) {
						item.motivoCancelamento = rbMotivo2.getText().toString();
					}
					
					pedido.totalItens--;
					pedido.valorTotal -= Float.parseFloat(String.format(Locale.US, "%.2f", item.valorTotal).replace(",", "."));
					
					if (!pedido.status.equals(getString(R.string.orcamento))) {
						repositorio.devolveProduto(produto.id, item.qtd);
					}
					
					repositorio.salvarItensPedido(item);
					// salvando no banco de dados o IMEI do aparelho e a conta do Google
					pedido.imei = imei;
					pedido.contaEmail = contaEmail;
					repositorio.salvarPedido(pedido);
					
					tvQtdTotal.setText(String.valueOf(pedido.totalItens));
					tvValorTotal.setText(String.format(Locale.US, "%.2f",pedido.valorTotal));
					Toast.makeText(getActivity(), R.string.msg_item_pedido_cancelado, Toast.LENGTH_SHORT).show();
					itemCancelado = true;
					atualizaListaItens(pedido.id);
					dialog.dismiss();
				}
			}
		});
		
		btnVoltar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	// Cancels the whole order: every item not yet cancelled is cancelled and gets its stock back,
	// installments are cancelled, the order is saved as cancelled, and the form closes onto the
	// order list.
	public void confirmaCancelamentoPedidoDialog() {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_form_confirma_cancelamento_pedido);
		
		final LinearLayout llConfig2 = (LinearLayout)dialog.findViewById(R.id.ll_config_2);
		final TextView tvTexto = (TextView)dialog.findViewById(R.id.texto);
		final EditText etSenha = (EditText) dialog.findViewById(R.id.senha);
		final RadioButton rbMotivo1 = (RadioButton)dialog.findViewById(R.id.motivo_1);
		final RadioButton rbMotivo2 = (RadioButton)dialog.findViewById(R.id.motivo_2);
		final Button btnCancelar = (Button)dialog.findViewById(R.id.btn_cancela);
		Button btnVoltar = (Button)dialog.findViewById(R.id.btn_voltar);
		
		final FragmentManager fm = getFragmentManager();
		// One transaction begun now, committed by whichever confirm branch succeeds.
		final FragmentTransaction t = fm.beginTransaction();
		
		btnCancelar.setEnabled(false);
		btnCancelar.setBackgroundResource(R.drawable.botao_fume_cinza);
		
		dialog.show();
		dialog.setCancelable(false);
		
		// With config3 at 0 no password is asked: the field and its area are hidden and Cancel is
		// enabled at once, even before a reason is picked.
		if (config.config3 == 0) {
			Log.i(TAG, "config3 = 0");
			tvTexto.setText(R.string.lbl_confirma_cancelamento_pedido_sem_senha);
			etSenha.setEnabled(false);
			llConfig2.setVisibility(View.GONE);
			btnCancelar.setEnabled(true);
			btnCancelar.setBackgroundResource(R.drawable.botao_fume_azul);
		}
		
		etSenha.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!etSenha.getText().toString().equals("") && (rbMotivo1.isChecked() || rbMotivo2.isChecked())) {
					btnCancelar.setEnabled(true);
					btnCancelar.setBackgroundResource(R.drawable.botao_fume_azul);
				} else {
					btnCancelar.setEnabled(false);
					btnCancelar.setBackgroundResource(R.drawable.botao_fume_cinza);
				}
			}
		});
		
		rbMotivo1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rbMotivo1.setChecked(true);
				if (!etSenha.getText().toString().equals("")) {
					btnCancelar.setEnabled(true);
					btnCancelar.setBackgroundResource(R.drawable.botao_fume_azul);
				} else {
					// In no-password mode an empty password must not disable Cancel, so only
					// config3 at 1 disables it.
					if (config.config3 == 1) {
						btnCancelar.setEnabled(false);
						btnCancelar.setBackgroundResource(R.drawable.botao_fume_cinza);
					}
				}
			}
		});
		
		rbMotivo2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rbMotivo2.setChecked(true);
				if (!etSenha.getText().toString().equals("")) {
					btnCancelar.setEnabled(true);
					btnCancelar.setBackgroundResource(R.drawable.botao_fume_azul);
				} else {
					if (config.config3 == 1) {
						btnCancelar.setEnabled(false);
						btnCancelar.setBackgroundResource(R.drawable.botao_fume_cinza);
					}
				}
			}
		});
		
		btnCancelar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hashed the same way as in the item dialog; in no-password mode the result is not
				// used.
				senha = stringHexa(gerarHash(etSenha.getText().toString(), "SHA-1"));
				repositorio = new RepositorioGeral(getActivity());
				// Items are fetched by the idPedido field, which matches the order in pedido.
				List<ItemPedido> itensPedido = repositorio.listarTodosItensDoPedido(idPedido);
				
				
				if (config.config3 == 1) {
					if (repositorio.confirmaSenhaAdministrador(getString(R.string.gerente), senha)) {
						for (ItemPedido item:itensPedido) {
							Produto produto = repositorio.listarTodosProdutos(String.valueOf(item.idProduto), null, null, null, null, null).get(0);
							// Items already cancelled keep their reason and their earlier stock
							// move, so nothing is returned twice.
							if (!item.status.equals(getString(R.string.cancelado))) {
								item.status = getString(R.string.cancelado);
								
								if (rbMotivo1.isChecked()) {
									item.motivoCancelamento = rbMotivo1.getText().toString();
								} else if (rbMotivo2.isChecked()) {
									item.motivoCancelamento = rbMotivo2.getText().toString();
								}
								
								if (!pedido.status.equals(getString(R.string.orcamento))) {
									repositorio.devolveProduto(produto.id, item.qtd);
								}
							}
							// Every item is saved, including those left unchanged.
							repositorio.salvarItensPedido(item);
						}
						
						// Any installments of this order are cancelled too.
						repositorio.cancelarParcelasPorPedido(pedido);
						FragmentListaParcelamento fragListaParcelas = (FragmentListaParcelamento)fm.findFragmentByTag("lista_parcelamento");
						
						// An open installment list is refreshed with all installments and active
						// clients so the cancelled ones show.
						if (fragListaParcelas != null && fragListaParcelas.isAdded()) {
							fragListaParcelas.atualizarLista(repositorio.listarTodasParcelas(), repositorio.listarTodosClientes(null, null, null, null, null, "", getString(R.string.ativo)), "");
						}
						
						pedido.status = getString(R.string.cancelado);
						// With no reason checked (possible only in no-password mode), the order
						// keeps its previous reason.
						if (rbMotivo1.isChecked()) {
							pedido.motivoCancelamento = rbMotivo1.getText().toString();
						} else if (rbMotivo2.isChecked()) {
							pedido.motivoCancelamento = rbMotivo2.getText().toString();
						}
						
						// salvando no banco de dados o IMEI do aparelho e a conta do Google
						pedido.imei = imei;
						pedido.contaEmail = contaEmail;
						repositorio.salvarPedido(pedido);
						Toast.makeText(getActivity(), R.string.msg_pedido_cancelado, Toast.LENGTH_SHORT).show();
						
						// salva o banco de dados do celular im Backup
						repositorio.backupBanco(imei, contaEmail);
						
						// The form, the product and client pickers, and the order list change in a
						// single commit, so they switch together.
						t.remove(FragmentFormPedido.this);
						
						FragmentListaProduto2 fragListaProduto2 = (FragmentListaProduto2)fm.findFragmentByTag("lista_produto");
						
						if (fragListaProduto2 != null && fragListaProduto2.isAdded()) {
							t.remove(fragListaProduto2);
						}
						
						FragmentListaCliente2 fragListaCliente2 = (FragmentListaCliente2)fm.findFragmentByTag("lista_cliente");
						
						if (fragListaCliente2 != null && fragListaCliente2.isAdded()) {
							t.remove(fragListaCliente2);
						}
						
						FragmentListaPedido fragListaPedido = (FragmentListaPedido)fm.findFragmentByTag("lista_pedido");
						
						if (fragListaPedido != null && fragListaPedido.isAdded()) {
							fragListaPedido.atualizarLista();
							t.show(fragListaPedido);
						} else {
							fragListaPedido = new FragmentListaPedido();
							pacote = new Bundle();
							pacote.putString("tag", "edicao");
							pacote.putLong("idUsuario", idUsuario);
							fragListaPedido.setArguments(pacote);
							t.replace(R.id.ll_listas, fragListaPedido, "lista_pedido");
						}
						
						t.commit();
						dialog.dismiss();
					} else {
						Toast.makeText(getActivity(), R.string.msg_erro_senha, Toast.LENGTH_SHORT).show();
						// limpando o campo senha e substituindo o foco do mesmo
						etSenha.setText("");
						etSenha.requestFocus();
						// desativando e substituindo a cor do botão continuar
						btnCancelar.setEnabled(false);
						btnCancelar.setBackgroundResource(R.drawable.botao_fume_cinza);
					}
				} else {
					// Same steps as the password branch, except the installment list refresh and
					// the database backup.
					for (ItemPedido item:itensPedido) {
						Produto produto = repositorio.listarTodosProdutos(String.valueOf(item.idProduto), null, null, null, null, null).get(0);
						if (!item.status.equals(getString(R.string.cancelado))) {
							item.status = getString(R.string.cancelado);
							
							if (rbMotivo1.isChecked()) {
								item.motivoCancelamento = rbMotivo1.getText().toString();
							} else if (rbMotivo2.isChecked()) {
								item.motivoCancelamento = rbMotivo2.getText().toString();
							}
							
							if (!pedido.status.equals(getString(R.string.orcamento))) {
								repositorio.devolveProduto(produto.id, item.qtd);
							}
						}
						repositorio.salvarItensPedido(item);
					}
					
					repositorio.cancelarParcelasPorPedido(pedido);
					
					pedido.status = getString(R.string.cancelado);
					if (rbMotivo1.isChecked()) {
						pedido.motivoCancelamento = rbMotivo1.getText().toString();
					} else if (rbMotivo2.isChecked()) {
						pedido.motivoCancelamento = rbMotivo2.getText().toString();
					}
					// salvando no banco de dados o IMEI do aparelho e a conta do Google
					pedido.imei = imei;
					pedido.contaEmail = contaEmail;
					repositorio.salvarPedido(pedido);
					Toast.makeText(getActivity(), R.string.msg_pedido_cancelado, Toast.LENGTH_SHORT).show();
					
					t.remove(FragmentFormPedido.this);
					
					FragmentListaProduto2 fragListaProduto2 = (FragmentListaProduto2)fm.findFragmentByTag("lista_produto");
					
					if (fragListaProduto2 != null && fragListaProduto2.isAdded()) {
						t.remove(fragListaProduto2);
					}
					
					FragmentListaCliente2 fragListaCliente2 = (FragmentListaCliente2)fm.findFragmentByTag("lista_cliente");
					
					if (fragListaCliente2 != null && fragListaCliente2.isAdded()) {
						t.remove(fragListaCliente2);
					}
					
					FragmentListaPedido fragListaPedido = (FragmentListaPedido)fm.findFragmentByTag("lista_pedido");
					
					if (fragListaPedido != null && fragListaPedido.isAdded()) {
						fragListaPedido.atualizarLista();
						t.show(fragListaPedido);
					} else {
						fragListaPedido = new FragmentListaPedido();
						pacote = new Bundle();
						pacote.putString("tag", "edicao");
						pacote.putLong("idUsuario", idUsuario);
						fragListaPedido.setArguments(pacote);
						t.replace(R.id.ll_listas, fragListaPedido, "lista_pedido");
					}
					
					t.commit();
					dialog.dismiss();
				}
				
			}
		});
		
		btnVoltar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	// Asks for an address when the client has none, then opens the notes dialog with a subject
	// chosen from the order status.
	public void informaEmailDialog() {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_form_orcamento_email);
		
		final EditText etEmail = (EditText)dialog.findViewById(R.id.email);
		final Button btnOk = (Button)dialog.findViewById(R.id.btn_ok);
		Button btnVoltar = (Button)dialog.findViewById(R.id.btn_voltar);
		
		dialog.show();
		dialog.setCancelable(false);
		
		etEmail.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {	
				// OK is enabled and turns blue only while the field has text.
				if (!etEmail.getText().toString().equals("")) {
					btnOk.setEnabled(true);
					btnOk.setBackgroundResource(R.drawable.botao_fume_azul);
				} else {
					btnOk.setEnabled(false);
					btnOk.setBackgroundResource(R.drawable.botao_fume_cinza);
				}
			}
		});
		
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				email = etEmail.getText().toString();
				
				// Open or closed orders and returns use the order subject, quotes the quote
				// subject, and exchanges the exchange subject, or the voucher subject when the
				// balance is negative; any other status opens nothing.
				if (pedido.status.equals(getString(R.string.aberto)) || pedido.status.equals(getString(R.string.fechado))) {
					observacoesDialog(email, getString(R.string.titulo_pedido));
				} else if (pedido.status.equals(getString(R.string.orcamento))) {
					observacoesDialog(email, getString(R.string.titulo_orcamento));
				} else if (pedido.status.equals(getString(R.string.troca))) {
					if (pedido.valorTotal >= 0) {
						observacoesDialog(email, getString(R.string.troca));
					} else {
						observacoesDialog(email, getString(R.string.lbl_vale));
					}
				} else if (pedido.status.equals(getString(R.string.devolucao))) {
					observacoesDialog(email, getString(R.string.titulo_pedido));
				}
				
				dialog.dismiss();
			}
		});

		btnVoltar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	// Rebinds the item list and recomputes the order's count and total from the stored items,
	// saves the order, updates the labels, and adjusts the email and pay buttons.
	public void atualizaListaItens(long idPedido) {
		repositorio = new RepositorioGeral(getActivity());
		List<ItemPedido> itens = repositorio.listarTodosItensDoPedido(idPedido);
    	
    	ItensPedidoListAdapter adapterItensPedido = new ItensPedidoListAdapter(getActivity(), R.layout.linha_item_pedido, itens);
		
    	lvItensPedido.setAdapter(adapterItensPedido);
		
		//calculando o valor total do pedido
		valorTotal = 0;
		int totalItens = 0;
		
		// Normal items add their total and count one; returned items subtract their total and are
		// not counted; cancelled items are skipped. E.g. 10.00 normal, 4.00 returned and 3.00
		// cancelled give 6.00 and a count of 1.
		for (int i=0; i<itens.size(); i++) {
			Log.i(TAG, "item.status = " + itens.get(i).status);
			if (!itens.get(i).status.equals(getString(R.string.devolucao)) && !itens.get(i).status.equals(getString(R.string.cancelado))) {
				valorTotal = valorTotal + itens.get(i).valorTotal;
				totalItens++;
			} else if (itens.get(i).status.equals(getString(R.string.devolucao))) {
				valorTotal = valorTotal - itens.get(i).valorTotal;
			}
		}
		
		pedido.totalItens = totalItens;
		// Formatting to two decimals and parsing back rounds the float sum to cents, e.g. 6.004
		// becomes 6.00.
		pedido.valorTotal = Float.parseFloat(String.format(Locale.US, "%.2f", valorTotal).replace(",", "."));
		// salvando no banco de dados o IMEI do aparelho e a conta do Google
		pedido.imei = imei;
		pedido.contaEmail = contaEmail;
		repositorio.salvarPedido(pedido);
		
		tvQtdTotal.setText(String.valueOf(pedido.totalItens));
		tvValorTotal.setText(String.format(Locale.US, "%.2f", pedido.valorTotal));
		
		// Outside quotes and view mode, an order with items shows the enabled pay button instead
		// of email.
		if (!pacote.getString("tag").equals("orcamento") && !pacote.getString("tag").equals("visualizar_pedido") && lvItensPedido.getCount() > 0) {
			btnEmail.setVisibility(View.INVISIBLE);
			btnPagar.setVisibility(View.VISIBLE);
			btnPagar.setEnabled(true);
		}
		
		// A quote with items unlocks the email button and keeps pay hidden.
		if (pacote.getString("tag").equals("orcamento") && (lvItensPedido.getCount() > 0)) {
			btnEmail.setEnabled(true);
			btnEmail.setVisibility(View.VISIBLE);
			btnEmail.setBackgroundResource(R.drawable.botao_fume_azul);
			btnPagar.setVisibility(View.INVISIBLE);
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	public String getData() {
		Date data = new Date();
		SimpleDateFormat formatador = new SimpleDateFormat("dd/MM/yyyy");
		String dataFormatada = formatador.format(data);
		
		return dataFormatada;
	}
	
	@SuppressLint("SimpleDateFormat")
	public String getHora() {
		Date data = new Date();
		SimpleDateFormat formatador = new SimpleDateFormat("HH:mm");
		String horaFormatada = formatador.format(data);
		
		return horaFormatada;
	}
	
	// Row adapter for the order's items. As an inner class it reaches the form's order, labels and
	// dialogs, so price edits update the same order the form shows.
	public class ItensPedidoListAdapter extends ArrayAdapter<ItemPedido> {
		
		private static final String TAG = "CaixaRapidoPRO";
		private final int resourceId;
		public final LayoutInflater inflater;
		private List<ItemPedido> lista;
		private Configuracao config;
		private Context context;
		
		public ItensPedidoListAdapter(Context context, int resource, List<ItemPedido> lista) {
			super(context, resource, lista);
			inflater = LayoutInflater.from(context);
			this.lista = lista;
			this.resourceId = resource;
			this.context = context;
		}

		/**
		 * Count and items come straight from the list given to the constructor.
		 */
		public int getCount() {
			return lista.size();
		}

		public ItemPedido getItem(int position) {
			return lista.get(position);
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ItemPedido item = getItem(position);
			repositorio = new RepositorioGeral(context);

			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
			StrictMode.setThreadPolicy(policy);
			
			// Each call inflates a new row, so the listeners attached below belong to that row
			// alone and carry nothing over between positions.
			convertView = inflater.inflate(resourceId, parent, false);
			
			config = repositorio.getConfiguracao();
			
			TextView tvId = (TextView)convertView.findViewById(R.id.id);
			TextView tvOrdem = (TextView)convertView.findViewById(R.id.ordem);
			TextView tvNomeProduto = (TextView)convertView.findViewById(R.id.nome);
			TextView tvQtd = (TextView)convertView.findViewById(R.id.qtd);
			Button btnQtd = (Button)convertView.findViewById(R.id.btn_qtd);
			TextView tvValorUnitario = (TextView)convertView.findViewById(R.id.valor_unitario);
			final EditText etValorUnitario = (EditText)convertView.findViewById(R.id.edita_valor);
			final TextView tvSubTotal = (TextView)convertView.findViewById(R.id.valor_total);
			final TextView tvStatus = (TextView)convertView.findViewById(R.id.status);
			
			final FragmentManager fm = getFragmentManager();
			// One transaction per row, committed only by the no-limit branch of the Enter handler.
			final FragmentTransaction t = fm.beginTransaction();
	    	
			tvId.setText(String.valueOf(item.id));
			tvOrdem.setText(String.valueOf(position + 1));
			tvNomeProduto.setText(item.nomeProduto);
			 
			// Weighed products show three decimals (1.250); others show the quantity as a whole
			// number on the button.
			if (item.tipoProduto.equals(context.getString(R.string.peso))) {
				tvQtd.setText(String.format(Locale.US, "%.3f", item.qtd));
				btnQtd.setText(String.format(Locale.US, "%.3f", item.qtd));
			} else {
				tvQtd.setText(String.valueOf(item.qtd));
				btnQtd.setText(String.format(Locale.US, "%.0f", item.qtd));
			}
	
			tvValorUnitario.setText(String.format(Locale.US, "%.2f", item.valorUnitario));
			etValorUnitario.setText(String.format(Locale.US, "%.2f", item.valorUnitario));
			tvSubTotal.setText(String.format(Locale.US, "%.2f", item.valorTotal));
	
			// With config6 at 0, prices are fixed text except on returned rows, which get an
			// editable price, a red background and the return label; any other value makes every
			// price editable.
			if (config.config6 == 0) {
				tvSubTotal.setText(String.format(Locale.US, "%.2f", item.valorTotal));
				if (item.status.equals(getString(R.string.devolucao))) {
					tvValorUnitario.setVisibility(View.GONE);
					etValorUnitario.setVisibility(View.VISIBLE);
					etValorUnitario.setText(String.format(Locale.US,"%.2f", item.valorUnitario));
					tvSubTotal.setText(String.format(Locale.US, "%.2f", item.valorTotal));
					convertView.setBackgroundResource(R.color.fundo_transparente_vermelho);
					tvStatus.setText("[" + getString(R.string.devolucao) + "]");
					tvStatus.setVisibility(View.VISIBLE);
					
				}
			} else {
				tvValorUnitario.setVisibility(View.GONE);
				etValorUnitario.setVisibility(View.VISIBLE);
				etValorUnitario.setText(String.format(Locale.US, "%.2f", item.valorUnitario));
				tvSubTotal.setText(String.format(Locale.US, "%.2f", item.valorTotal));
			}
			
			// config13 "1" swaps the quantity text for a button that opens informaQtdDialog.
			if(config.config13.equals("1")) {
				tvQtd.setVisibility(View.GONE);
				btnQtd.setVisibility(View.VISIBLE);
			} else {
				tvQtd.setVisibility(View.VISIBLE);
				btnQtd.setVisibility(View.GONE);
			}
	
			// Cancelled rows always return to fixed text and red, and refuse long presses,
			// whatever the settings above chose.
			if (item.status.equals(context.getString(R.string.cancelado))) {
				tvValorUnitario.setVisibility(View.VISIBLE);
				tvValorUnitario.setText(String.format(Locale.US, "%.2f", item.valorUnitario));
				tvSubTotal.setText(String.format(Locale.US, "%.2f", item.valorTotal));
				etValorUnitario.setVisibility(View.GONE);
				convertView.setBackgroundResource(R.color.fundo_transparente_vermelho);
				tvStatus.setVisibility(View.VISIBLE);
				convertView.setLongClickable(false);
			}
			
			etValorUnitario.addTextChangedListener(new TextWatcher() {
				public void afterTextChanged(Editable s) {
					
				}
				
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// se não colocar nada ele vai assumir o valor 0 ou 0.00
					if (etValorUnitario.getText().toString().equals("") || etValorUnitario.getText().toString().equals(".")) {
						etValorUnitario.setText("0.00");
						etValorUnitario.selectAll();
					}
				}
			});
			
			// Enter commits the typed unit price, subject to the maximum discount in config19.
			etValorUnitario.setOnKeyListener(new OnKeyListener() {
			    public boolean onKey(View view, int keyCode, KeyEvent event) {
			        // tecla Enter (keyCode 66)
			        if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
			        	((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == 66))) {
			        	
			        	// verificar porcentagem máxima permitida para desconto
			        	if (config.config19.equals("0") || config.config19.equals(".") || config.config19.equals("")) {
			        		// No limit is set ("0", ".", or empty): the new price is applied, the
			        		// item total becomes price times quantity, and both are saved.
			        		item.valorUnitario = Float.parseFloat(etValorUnitario.getText().toString().replace(",", "."));
							item.valorTotal = (float)(item.valorUnitario * item.qtd);
							repositorio.salvarItensPedido(item);
							// The order's totals are copied from the labels before saving;
							// atualizaListaItens then recomputes them from the items.
							pedido.totalItens = Integer.parseInt(tvQtdTotal.getText().toString());
							pedido.valorTotal = Float.parseFloat(tvValorTotal.getText().toString().replace(",", "."));
							// salvando no banco de dados o IMEI do aparelho e a conta do Google
							pedido.imei = imei;
							pedido.contaEmail = contaEmail;
							repositorio.salvarPedido(pedido);
		
							atualizaListaItens(item.idPedido);
							
							// The order list is refreshed and shown, or built in ll_listas if
							// absent, so its totals match.
							FragmentListaPedido fragListaPedido = (FragmentListaPedido)fm.findFragmentByTag("lista_pedido");
							
							if (fragListaPedido != null && fragListaPedido.isAdded()) {
								fragListaPedido.atualizarLista();
								t.show(fragListaPedido);
							} else {
								fragListaPedido = new FragmentListaPedido();
								pacote = new Bundle();
								pacote.putString("tag", "edicao");
								pacote.putLong("idUsuario", idUsuario);

								fragListaPedido.setArguments(pacote);
								t.replace(R.id.ll_listas, fragListaPedido, "lista_pedido");
							}
							
							t.commit();
							
							Toast.makeText(context, R.string.msg_valor_alterado, Toast.LENGTH_SHORT).show();
							return true;
			        	} else {
			        		// The discount is the price drop as a percent of the current price,
			        		// e.g. 10.00 to 8.50 gives 15; a raise gives a negative percent, which
			        		// always passes.
			        		float percentMaximo = Float.parseFloat(config.config19.replace(",", "."));
			        		float valorItem = item.valorUnitario;
			        		float novoValor = Float.parseFloat(etValorUnitario.getText().toString().replace(",", "."));
			        		float totalDescontoDado = ((valorItem - novoValor) / valorItem) * 100;
			        	
			        		Log.i(TAG, "percentMaximo = " + percentMaximo + "%");
			        		Log.i(TAG, "descontoDado  = " + totalDescontoDado + "%");
			        		
			        		// A discount equal to the limit is accepted; only a larger one is
			        		// refused.
			        		if (!(totalDescontoDado > percentMaximo)) {
			        			item.valorUnitario = Float.parseFloat(etValorUnitario.getText().toString().replace(",", "."));
			        			item.valorTotal = (float)(item.valorUnitario * item.qtd);
			        			repositorio.salvarItensPedido(item);
			        			
			        			atualizaListaItens(item.idPedido);
			        			
			        			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			        			// Toggles the soft keyboard after the change is applied.
			        			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
			        			
			        			Toast.makeText(context, R.string.msg_valor_alterado, Toast.LENGTH_SHORT).show();
			        			
			        			return true;
			        		} else {
			        			Log.i(TAG, "Desconto acima do permitido.");
			        			Toast.makeText(getActivity(), "Desconto acima do permitido.", Toast.LENGTH_SHORT).show();
			        			// A refused price puts the stored price back in the field.
			        			etValorUnitario.setText(String.format(Locale.US, "%.2f", item.valorUnitario));
			        		}
			        	}
			            
			        }
			        
			        // Other keys, and refused prices, fall through so the field handles them
			        // normally.
			        return false;
			    }
			});
			
			btnQtd.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					informaQtdDialog(item);
				}
			});
			
			return convertView;
		}
	}
	
	// Edits an item's quantity with plus and minus buttons or typing, previews the new total, and
	// on OK saves the item, moves stock according to the order status and the form's mode, and
	// refreshes the totals.
	public void informaQtdDialog(final ItemPedido item) {
		repositorio = new RepositorioGeral(getActivity());
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_form_qtd_produto);
		
		TextView tvTitulo = (TextView)dialog.findViewById(R.id.titulo);
		TextView tvNomeProduto = (TextView)dialog.findViewById(R.id.nome);
		TextView tvValor = (TextView)dialog.findViewById(R.id.valor);
		final TextView tvValorTotal = (TextView)dialog.findViewById(R.id.valor_total);
		final EditText etQtd = (EditText)dialog.findViewById(R.id.qtd);
		Button btnMenos = (Button)dialog.findViewById(R.id.btn_menos);
		Button btnMais = (Button)dialog.findViewById(R.id.btn_mais);
		final Button btnOk = (Button)dialog.findViewById(R.id.btn_ok);
		Button btnVoltar = (Button)dialog.findViewById(R.id.btn_voltar);
		
		btnMais.requestFocus();
		
		tvNomeProduto.setText(item.nomeProduto);
		
		// Weighed products take decimal input and start with OK disabled; counted products take
		// whole numbers.
		if (item.tipoProduto.equals(getString(R.string.peso))) {
			tvTitulo.setText(getString(R.string.peso));
			etQtd.setText(String.format(Locale.US, "%.3f", item.qtd));
			etQtd.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			btnOk.setEnabled(false);
			btnOk.setBackgroundResource(R.drawable.botao_fume_cinza);
			tvValor.setText(String.format(Locale.US, "%.2f", item.valorUnitario));
			tvValorTotal.setText(String.format(Locale.US, "%.2f", item.valorTotal));
		} else {
			tvTitulo.setText(getString(R.string.titulo_qtd_produto));
			etQtd.setText(String.format(Locale.US, "%.0f", item.qtd));
			etQtd.setInputType(InputType.TYPE_CLASS_NUMBER);
			tvValor.setText(String.format(Locale.US, "%.2f", item.valorUnitario));
			tvValorTotal.setText(String.format(Locale.US, "%.2f", item.valorTotal));
		}
		
		dialog.show();
		
		etQtd.addTextChangedListener(new TextWatcher() {
			
			public void afterTextChanged(Editable s) {}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Counted products fall back to 1 when the field is empty or a lone dot, so there
				// is always a valid quantity.
				if (!item.tipoProduto.equals(getString(R.string.peso))) {
					// se não colocar nada ele vai assumir o valor 1
					if (etQtd.getText().toString().equals("") || etQtd.getText().toString().equals(".")) {
						etQtd.setText("1");
						etQtd.selectAll();
					}
				} else {
					// se não colocar nada ele vai assumir o valor 0
					if (etQtd.getText().toString().equals("")) {
						etQtd.setText("0.0");
						etQtd.selectAll();
					}
					
					if (etQtd.getText().toString().equals(".")) {
						etQtd.setText("0.");
					}
					
					if (etQtd.getText().toString().equals("0.000")) {
						btnOk.setEnabled(false);
						btnOk.setBackgroundResource(R.drawable.botao_fume_cinza);
					} else {
						btnOk.setEnabled(true);
						btnOk.setBackgroundResource(R.drawable.botao_fume_azul);
					}
				}
				
				// Previews unit price times quantity, e.g. 2.50 times 3 shows 7.50.
				tvValorTotal.setText(String.format(Locale.US, "%.2f", item.valorUnitario * Float.parseFloat(etQtd.getText().toString().replace(",", "."))));
			}
		});
		
		// Counted quantities never go below 1; weights drop by 0.1 only while above 0.1.
		btnMenos.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!item.tipoProduto.equals(getString(R.string.peso))) {
					if (Float.parseFloat(etQtd.getText().toString().replace(",", ".")) > 1) {
						etQtd.setText(String.valueOf(Float.parseFloat(etQtd.getText().toString().replace(",", ".")) - 1));
					}
				} else {
					if (Float.parseFloat(etQtd.getText().toString()) > 0.1) {
						etQtd.setText(String.format(Locale.US, "%.3f", Float.parseFloat(etQtd.getText().toString().replace(",", ".")) - 0.1));
					}
				}
			}
		});
		
		// Plus adds 1 to counted quantities and 0.1 to weights, keeping weights at three decimals.
		btnMais.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!item.tipoProduto.equals(getString(R.string.peso))) {
					etQtd.setText(String.valueOf(Float.parseFloat(etQtd.getText().toString().replace(",", ".")) + 1));
				} else {
					etQtd.setText(String.format(Locale.US, "%.3f", Float.parseFloat(etQtd.getText().toString().replace(",", ".")) + 0.1));
				}
			}
		});
		
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The typed value is read as a double and narrowed through float, matching the
				// float arithmetic used elsewhere.
				double qtd = Double.valueOf(etQtd.getText().toString().replace(",", ".")).floatValue();
				double qtdAnterior = item.qtd;
				item.qtd = qtd;
				// The item total uses the unit price rounded to cents times the new quantity.
				item.valorTotal = (float)(Float.parseFloat(String.format(Locale.US, "%.2f", item.valorUnitario).replace(",", "."))*qtd);
				
				// Regular orders move only the difference: going from 2 to 5 withdraws 3, going
				// from 2 to 1 returns 1. Quotes, exchanges and returns skip this.
				if (!pedido.status.equals(getString(R.string.orcamento)) && !pedido.status.equals(getString(R.string.troca)) && !pedido.status.equals(getString(R.string.devolucao))) {
					if (qtd > qtdAnterior) {
						repositorio.retiraProduto(item.idProduto, qtd - qtdAnterior);
					} else if (qtd < qtdAnterior) {
						repositorio.devolveProduto(item.idProduto, qtdAnterior - qtd);
					}
				}
				
				// In return or exchange mode the whole new quantity is moved and the item is
				// labelled to match, which btn_voltar_2 later reverses.
				if (status.equals(getString(R.string.devolucao))) {
					repositorio.devolveProduto(item.idProduto, qtd);
					item.status = getString(R.string.devolucao);
				} else if (status.equals(getString(R.string.troca))) {
					repositorio.retiraProduto(item.idProduto, qtd);
					item.status = getString(R.string.troca);
				} else if (status.equals("devolve")) {
					repositorio.devolveProduto(item.idProduto, qtd);
					item.status = getString(R.string.devolucao);
					status = "devolve";
				}
				
				repositorio.salvarItensPedido(item);
				
				// For status "devolucao" or "devolve" the amount just added is subtracted twice,
				// so e.g. +8.00 then -16.00 nets -8.00.
				pedido.totalItens++;
				pedido.valorTotal += Float.parseFloat(String.format(Locale.US, "%.2f", item.valorTotal).replace(",", "."));
				
				if (status.equals("devolucao") || status.equals("devolve")){
					pedido.valorTotal -= (item.valorTotal*2);
				}
				
				// salvando no banco de dados o IMEI do aparelho e a conta do Google
				pedido.imei = imei;
				pedido.contaEmail = contaEmail;
				repositorio.salvarPedido(pedido);
				
				// The totals are then recomputed from the stored items and the order is saved
				// again.
				atualizaListaItens(idPedido);
				Toast.makeText(getActivity(), R.string.msg_item_pedido_qtd_alterada, Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			}
		});
		
		btnVoltar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	// Renders bytes as lowercase hex, two digits each. 0x0A has a zero high nibble, so a "0" is
	// added before "a"; the byte -13 gives high part 240 and low part 3, and 243 prints as "f3".
	private static String stringHexa(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            int parteAlta = ((bytes[i] >> 4) & 0xf) << 4;
            int parteBaixa = bytes[i] & 0xf;
            
            if (parteAlta == 0) s.append('0');
            
            s.append(Integer.toHexString(parteAlta | parteBaixa));
        }
        
        // retorna a string hexadecimal em Caixa baixa
        return s.toString();
    }

    // Returns the digest of the string's bytes in the platform default charset, or null if the
    // algorithm is not available.
    private static byte[] gerarHash(String senha, String algoritmo) {
        try {
            MessageDigest md = MessageDigest.getInstance(algoritmo);
            md.update(senha.getBytes());

            return md.digest();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
    
    // Picks a message body from the subject and sends the PDF through the email app chooser; an
    // empty path or empty recipient shows an error toast instead.
    public void enviarEmail(String pathFile, String destinatario, String assunto) {
    	String textoMensagem = "";
    	
    	if (!pathFile.equals("")) {
    		if (!destinatario.equals("")) {
    			// Subjects other than these four leave the body empty.
    			if (assunto.equals(getString(R.string.orcamento))) {
    				textoMensagem = getString(R.string.lbl_orcamento_mensagem);
    			} else if (assunto.equals(getString(R.string.titulo_pedido))) {
    				textoMensagem = getString(R.string.lbl_pedido_mensagem);
    			} else if (assunto.equals(getString(R.string.troca))) {
    				textoMensagem = getString(R.string.lbl_troca_mensagem);
    			} else if (assunto.equals(getString(R.string.lbl_vale))) {
    				textoMensagem = getString(R.string.lbl_vale_mensagem);
    			}
    			
		    	Intent itMail = new Intent(Intent.ACTION_SEND);
				itMail.putExtra(Intent.EXTRA_EMAIL, new String[] {destinatario});
				itMail.putExtra(Intent.EXTRA_SUBJECT, assunto);
				itMail.putExtra(Intent.EXTRA_TEXT, textoMensagem);
				// The PDF is attached as a file URI built from its path.
				itMail.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + pathFile));
				// The message/rfc822 type limits the chooser to apps that handle email.
				itMail.setType("message/rfc822");
				startActivity(Intent.createChooser(itMail, getString(R.string.lbl_orcamento_titulo_mensagem)));
    		} else {
            	Toast.makeText(getActivity(), R.string.msg_orcamento_erro_enviar_email, Toast.LENGTH_SHORT).show();
            }
        } else {
        	Toast.makeText(getActivity(), R.string.msg_orcamento_erro_enviar_email, Toast.LENGTH_SHORT).show();
        }
    }
    
	// Applies stored settings: the app language from config5, the activity title from config1 (the
	// app name when it is empty), and, when config7 is 1, date and time buttons in place of the
	// plain labels.
	public void setConfiguracoes(Configuracao config) {		
		Locale meuIdioma = new Locale(config.config5);
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = meuIdioma;
		res.updateConfiguration(conf, dm);
		onStart();
		
		if (config.config1.equals("")) {
			getActivity().setTitle(getString(R.string.app_name));
		} else {
			getActivity().setTitle(config.config1);
		}
		
		// The buttons take the order's current date and time, so pedido must be loaded before this
		// runs.
		if (config.config7 == 1) {
			btnAlteraData.setVisibility(View.VISIBLE);
			btnAlteraHora.setVisibility(View.VISIBLE);
			btnAlteraData.setText(pedido.data);
			btnAlteraHora.setText(pedido.hora);
			tvData.setVisibility(View.GONE);
			tvHora.setVisibility(View.GONE);
		}
	}
	
	// Returns the first account of type com.google, or null when there is none.
	private static Account getAccount(AccountManager accountManager) { 
	Account[] accounts = accountManager.getAccountsByType("com.google"); 
	Account account; 
		if (accounts.length > 0) { 
			account = accounts[0];
		} else {
			account = null; 
		} 
		
		return account; 
	}
}
