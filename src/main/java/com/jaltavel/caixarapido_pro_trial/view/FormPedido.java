/*
 * Runs the screen for a single order. Depending on the "flag" extra it creates or loads a Pedido
 * through the shared RepositorioGeral: a new order, an exchange, a return, a quote, an edit, a
 * read-only view, or the state after payment. It then sets up the buttons for that mode. Product,
 * client and payment screens are started for a result, and onActivityResult reloads the order and
 * calls atualizaListaItens, which recomputes the totals from the items and saves them. Dialogs for
 * cancelling, changing quantity or changing unit price move stock with devolveProduto or
 * retiraProduto before saving. A static Bluetooth printer handle prints a ticket, and emails
 * attach a PDF built by the repository.
 */
package com.jaltavel.caixarapido_pro_trial.view;

import PRTAndroidSDK.PRTAndroidPrint;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import br.veltaren.utils.AndroidUtils;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.controller.Utilidades;
import com.jaltavel.caixarapido_pro_trial.model.Cliente;
import com.jaltavel.caixarapido_pro_trial.model.Configuracao;
import com.jaltavel.caixarapido_pro_trial.model.ItemPedido;
import com.jaltavel.caixarapido_pro_trial.model.Pedido;
import com.jaltavel.caixarapido_pro_trial.model.Produto;
import com.jaltavel.caixarapido_pro_trial.printerprt.PrinterBluetooth;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressLint("CutPasteId")
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class FormPedido extends Activity implements OnClickListener{

	/**
	 * Static and rebuilt with a new RepositorioGeral at the start of most handlers, so every
	 * activity instance and every listener below shares whichever instance was created last.
	 */
	public static RepositorioGeral repositorio;
	
	/**
	 * Running sum rebuilt from zero on each atualizaListaItens call, then copied onto
	 * pedido.valorTotal.
	 */
	private float valorTotal;
	/**
	 * Launch extras. The item long-click listener reads its "flag" to block cancelling while an
	 * order is only being viewed.
	 */
	private Bundle pacote;
	private Pedido pedido;
	/**
	 * Saved in onSaveInstanceState, so a recreated activity reloads the same order instead of
	 * creating a new one.
	 */
	private long idPedido;
	/**
	 * Starts at 0, is taken from the launch extras, and is passed on to the product and client
	 * picker screens.
	 */
	private long idUsuario;
	private String status;
	private String observacoes;
	private Configuracao config;
	/**
	 * Holds the hex SHA-1 of the password typed in a cancel dialog, as compared by
	 * confirmaSenhaAdministrador.
	 */
	private String senha;
	private String cancelado;
	private Cliente cliente;
	private ItemPedido itemPedido;
	/**
	 * Filled once in onCreate and stamped onto the order on most saves.
	 */
	private String imei, contaEmail;
	private String peso;
	/**
	 * Mode string from the extras. It stays empty when the activity is restored from saved state,
	 * so no mode block runs, no cancel menu entry is added, and the adapter treats rows as
	 * editable.
	 */
	private String flag;
	
	private int qtd = 0;
	private String formaPagamento;
	private String email;
	private String valorQtd;
	/**
	 * Printer address returned by PrinterBluetooth. It is only used after a 17-character,
	 * colon-separated check.
	 */
	private String strBTAddress = "";
	
	private String tipoPagamento;
	private boolean pedidoPago;
	/**
	 * True only in "orcamento" mode. Once the item list has rows, atualizaListaItens uses it to
	 * turn on the email button and hide the pay button.
	 */
	private boolean flagOrcamento;
	private boolean itemCancelado;
	/**
	 * Set by the exchange and return buttons so that observacoesDialog closes the screen after
	 * starting the email.
	 */
	private boolean fecharAposEmail;
	private Button btnVoltar2;
	private TextView tvTitulo;
	private TextView tvNomeCliente;
	private TextView tvNumeroPedido;
	private TextView tvQtdTotal;
	private TextView tvValorTotal;
	private TextView tvData;
	private TextView tvHora;
	private TextView tvLblNumeroPedido;
	private TextView tvLblCliente;
	private TextView tvLblQtd;
	private TextView tvLblValorTotal;
	private LinearLayout layoutCliente;
	private LinearLayout footerPadrao;
	private LinearLayout footerTroca;
	private ListView lvItensPedido;
	private localAdapterItensPedido adapterItensPedido;
	private Button btnAlteraData;
	private Button btnAlteraHora;
	private Button btnAddCliente;
	private Button btnAddItem, btnAddItem2;
	private Button btnComanda;
	private Button btnPagar;
	private Button btnEmail;
	private Button btnConverterPedido;
	private Button btnConverterOrcamento;
	private Button btnDe;
	private Button btnPara;
	private Button btnTroca;
	private Button btnDevolve;
	
	/**
	 * Picker state. onClick seeds these fields from the current time just before showDialog, and
	 * the picker listeners write back the chosen values. The month is zero-based, as Calendar
	 * returns it.
	 */
	private int pAno;
	private int pMes;
	private int pDia;
	private int pHora;
	private int pMinuto;
	/**
	 * Ids passed to showDialog and matched in onCreateDialog.
	 */
	private static final int TIME_DIALOG_ID = 0;
	private static final int DATE_DIALOG_ID = 1;
	private static final String TAG = "CaixaRapidoPRO";
	private String valorUnitario;
	
	public SharedPreferences pref;
	
	/**
	 * Static, so the open printer port outlives a single activity instance. onCreate closes any
	 * earlier port before asking for a new device.
	 */
	private static PRTAndroidPrint PRT = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "FormPedido :: onCreate()");
		
		// Created before anything else because the configuration read below and every later step
		// depend on it.
		repositorio = new RepositorioGeral(this);
		
		// Allowing everything on the main thread lets the repository, PDF and printer calls made
		// from click handlers run without StrictMode penalties.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
			.permitAll().build();
		
		StrictMode.setThreadPolicy(policy);
		
		// PEGA O NÚMERO DE SÉRIE DO SIM DO APARELHO
		TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE));
		
		// PEGA A CONTA DE EMAIL DO APARELHO
		AccountManager accountManager = AccountManager.get(this); 
		Account account = getAccount(accountManager);
		
		if(telephonyManager == null) {
			imei = "";
		}else{
			// String.valueOf on a null serial yields the text "null", not an empty string, so only
			// a missing TelephonyManager gives "".
			imei = String.valueOf(telephonyManager.getSimSerialNumber());
		}
		
		if (account == null) {
			contaEmail = "";
		}else {
			// Name of the first Google account found by getAccount, or "" when there is none.
			contaEmail = account.name;
		}
		
		// The layout must be inflated before the findViewById calls below, or they return null.
		setContentView(R.layout.activity_form_pedido);
		
		this.tvLblNumeroPedido = (TextView)findViewById(R.id.lbl_numero_pedido);
		this.tvLblCliente = (TextView)findViewById(R.id.lbl_cliente);
		this.tvLblQtd = (TextView)findViewById(R.id.lbl_qtd);
		this.tvLblValorTotal = (TextView)findViewById(R.id.lbl_valor_total);
		this.tvTitulo = (TextView)findViewById(R.id.titulo);
		this.tvData = (TextView)findViewById(R.id.data);
		this.tvHora = (TextView)findViewById(R.id.hora);
		this.tvNumeroPedido = (TextView)findViewById(R.id.id);
		this.tvQtdTotal = (TextView)findViewById(R.id.qtd_total);
		this.tvValorTotal = (TextView)findViewById(R.id.valor_total);
		this.layoutCliente = (LinearLayout)findViewById(R.id.layout_cliente);
		this.tvNomeCliente = (TextView)findViewById(R.id.cliente);
		this.lvItensPedido = (ListView)findViewById(R.id.itens_pedido);
		this.btnAlteraData = (Button)findViewById(R.id.btn_data_altera);
		this.btnAlteraHora = (Button)findViewById(R.id.btn_hora_altera);
		this.btnAddItem = (Button)findViewById(R.id.btn_add_produto);
		this.btnAddCliente = (Button)findViewById(R.id.btn_add_cliente);
		this.btnComanda = (Button)findViewById(R.id.btn_comanda);
		this.btnPagar = (Button)findViewById(R.id.btn_pagar);
		this.btnEmail = (Button)findViewById(R.id.btn_email);
		this.btnConverterPedido = (Button)findViewById(R.id.btn_converter_em_pedido);
		this.btnConverterOrcamento = (Button)findViewById(R.id.btn_converter_em_orcamento);
		this.footerPadrao = (LinearLayout)findViewById(R.id.footer_1);
		this.footerTroca = (LinearLayout)findViewById(R.id.footer_2);
		this.btnDe = (Button)findViewById(R.id.btn_de);
		this.btnPara = (Button)findViewById(R.id.btn_para);
		this.btnVoltar2 = (Button)findViewById(R.id.btn_voltar_2);
		this.btnTroca = (Button)findViewById(R.id.btn_trocar);
		this.btnAddItem2 = (Button)findViewById(R.id.btn_add_produto_2);
		this.btnDevolve = (Button)findViewById(R.id.btn_devolver);
		
		// setConfiguracoes needs the date/time buttons and text views already bound, because it
		// switches their visibility when config7 is 1.
		this.config = repositorio.getConfiguracao();
		
		setConfiguracoes(config);
        
		// CONEXÃO COM A IMPRESSORA
		if (config.config11.equals("1")) {
			EnableBluetooth();
			
			if(PRT != null){
				PRT.CloseProt();
			}
			
			// The picker is started from a separate thread with request code 10, so onCreate
			// continues without waiting for it.
			new Thread(new Runnable(){
				public void run()
				{
					Intent serverIntent = new Intent(FormPedido.this, PrinterBluetooth.class);
					startActivityForResult(serverIntent, 10);
				}
			}).start();
		}
		
        // Defaults for a new order. The mode blocks below overwrite status and the other fields
        // they need.
        this.idUsuario = 0;
		this.status = getString(R.string.aberto);
		this.formaPagamento = getString(R.string.dinheiro);
		this.tipoPagamento = getString(R.string.a_vista);
		this.pedidoPago = false;
		this.itemCancelado = false;
		this.flagOrcamento = false;
		this.peso = getString(R.string.peso);
		this.cancelado = getString(R.string.cancelado);
		this.observacoes = " ";
		this.flag = "";
		
		// On recreation the order is reloaded by the saved id. The pay button is shown only if the
		// order already has a value or items, for example valorTotal 12.5 or totalItens 2.
		if (savedInstanceState == null) {
			this.pacote = getIntent().getExtras();
		}else {
			this.pacote = getIntent().getExtras();
			this.pedido = repositorio.getPedido(savedInstanceState.getLong("idPedido"));
			this.idPedido = pedido.id;
			this.idUsuario = pedido.idUsuario;
			if (pedido.valorTotal > 0 || pedido.totalItens > 0) {
				this.btnPagar.setVisibility(View.VISIBLE);
			}
		}
		
		// Each block compares the same flag, so at most one runs. Each one leaves pedido and
		// idPedido pointing at the stored order.
		if (this.pacote != null && savedInstanceState == null) {
			
			this.flag = this.pacote.getString("flag");
			this.idUsuario = this.pacote.getLong("idUsuario");
			
			if (this.pacote.getString("flag").equals("novo")) {
				
				Log.i(TAG, "Novo Pedido");
				
				this.status = getString(R.string.aberto);
				
				// CRIA O NOVO PEDIDO
				this.pedido = new Pedido(0, this.getData(), this.getHora(), 1, this.idUsuario, this.status, this.formaPagamento, this.tipoPagamento, 0, 0.0f, 0.0f, 0.0, 0.0f, 0.0, 0.0f, 0.0f, "", 0.0f, 0, 0.0f, "", this.imei, this.contaEmail, getString(R.string.nao));
				
				// Saving does not return the new id, so the order is read back as the last saved
				// order to learn the id the database assigned.
				repositorio.salvarPedido(pedido);
				
				// PEGA NA BASE O ID DO ÚLTIMO PEDIDO SALVO
				this.pedido = repositorio.ultimoPedidoSalvo();
				this.idPedido = pedido.id;
			}
			
			if (this.pacote.getString("flag").equals("troca")) {
				
				Log.i(TAG, "Troca");
				
				this.tvTitulo.setText(getString(R.string.titulo_troca));
				this.footerPadrao.setVisibility(View.INVISIBLE);
				this.footerTroca.setVisibility(View.VISIBLE);
				
				this.status = getString(R.string.troca);
				
				// CRIA O NOVO PEDIDO DE TROCA
				this.pedido = new Pedido(this.getData(), this.getHora(), 1, this.idUsuario, this.status, this.formaPagamento, this.tipoPagamento, 0, 0.0f, 0.0f, 0.0, 0.0f, 0.0, 0.0f, 0.0f, "", 0.0f, 0, 0.0f, "", this.imei, this.contaEmail, getString(R.string.nao));
				
				repositorio.salvarPedido(pedido);
				this.pedido = repositorio.ultimoPedidoSalvo();
				this.idPedido = pedido.id;
				
				// CHAMA A ACTIVITY PARA SELECIONAR O CLIENTE
				Intent it = new Intent(this, ListaClientes2.class)
				.putExtra("flag", "seleciona_cliente")
				.putExtra("idPedido", this.idPedido)
				.putExtra("status", "troca");
				this.startActivityForResult(it, 1);
			}
			
			if (this.pacote.getString("flag").equals("devolucao")) {
				
				Log.i(TAG, "Devolução");
				
				this.tvTitulo.setText(getString(R.string.devolucao));
				this.footerPadrao.setVisibility(View.INVISIBLE);
				this.footerTroca.setVisibility(View.VISIBLE);
				// Return mode keeps only the add-item and return buttons of the exchange footer.
				// The client comes from the extras instead of a picker.
				this.btnAddItem2.setVisibility(View.VISIBLE);
				this.btnDe.setVisibility(View.GONE);
				this.btnPara.setVisibility(View.GONE);
				this.btnTroca.setVisibility(View.GONE);
				this.btnDevolve.setVisibility(View.VISIBLE);
				
				this.status = getString(R.string.devolucao);
				
				// CRIA O NOVO PEDIDO DE DEVOLUÇÃO
				this.pedido = new Pedido(this.getData(), this.getHora(), this.pacote.getLong("idCliente"), this.idUsuario, this.status, this.formaPagamento, this.tipoPagamento, 0, 0.0f, 0.0f, 0.0, 0.0f, 0.0, 0.0f, 0.0f, "", 0.0f, 0, 0.0f, "", this.imei, this.contaEmail, getString(R.string.nao));
				
				repositorio.salvarPedido(pedido);
				this.pedido = repositorio.ultimoPedidoSalvo();
				this.idPedido = pedido.id;
			}
			
			if (this.pacote.getString("flag").equals("orcamento")) {
				
				Log.i(TAG, "Orçamento");
				
				this.tvTitulo.setText(getString(R.string.titulo_orcamento));
				// In a quote, add-item, convert and email start greyed out. Choosing a client
				// (btn_add_cliente) re-enables add-item and convert, and a non-empty item list
				// re-enables email.
				this.flagOrcamento = true;
				this.btnConverterPedido.setVisibility(View.VISIBLE);
				this.btnConverterPedido.setEnabled(false);
				this.btnConverterPedido.setBackgroundResource(R.drawable.botao_fume_cinza);
				this.btnAddItem.setEnabled(false);
				this.btnAddItem.setBackgroundResource(R.drawable.botao_fume_cinza);
				this.btnEmail.setVisibility(View.VISIBLE);
				this.btnEmail.setEnabled(false);
				this.btnEmail.setBackgroundResource(R.drawable.botao_fume_cinza);
				this.btnPagar.setVisibility(View.INVISIBLE);
				
				this.status = getString(R.string.orcamento);
				
				// CRIA O NOVO ORÇAMENTO
				this.pedido = new Pedido(this.getData(), this.getHora(), 1, this.pacote.getLong("idUsuario"), this.status, this.formaPagamento, this.tipoPagamento, 0, 0.0f, 0.0f, 0.0, 0.0f, 0.0, 0.0f, 0.0f, "", 0.0f, 0, 0.0f, "", this.imei, this.contaEmail, getString(R.string.nao));
				
				// SALVA O NOVO PEDIDO
				repositorio.salvarPedido(pedido);
				
				// PEGA NA BASE O ID DO ÚLTIMO PEDIDO SALVO
				this.pedido = repositorio.ultimoPedidoSalvo();
				this.idPedido = pedido.id;
			}
			
			if (this.pacote.getString("flag").equals("edicao_orcamento")) {
				
				Log.i(TAG, "Edição de Orçamento");
				
				this.tvTitulo.setText(getString(R.string.orcamento));
				this.btnPagar.setVisibility(View.INVISIBLE);
				this.btnConverterPedido.setVisibility(View.VISIBLE);
				
				// Edit modes reload the stored order and restamp it with this device's SIM serial
				// and account before saving.
				this.pedido = repositorio.getPedido(this.pacote.getLong("idPedido"));
				this.pedido.imei = this.imei;
				this.pedido.contaEmail = this.contaEmail;
				repositorio.salvarPedido(pedido);
				this.idPedido = pedido.id;
			}
			
			if (this.pacote.getString("flag").equals("edicao")) {
				
				Log.i(TAG, "Edição de Pedido");
				
				this.tvTitulo.setText(getString(R.string.titulo_pedido_edicao));
				this.btnPagar.setVisibility(View.VISIBLE);
				
				this.pedido = repositorio.getPedido(this.pacote.getLong("idPedido"));
				this.pedido.imei = this.imei;
				this.pedido.contaEmail = this.contaEmail;
				repositorio.salvarPedido(pedido);
				this.idPedido = pedido.id;
			}
			
			// Arrives after payment. The order is restamped and saved, then finish() is requested.
			// finish() does not stop the rest of onCreate, so the code below still runs once.
			if (this.pacote.getString("flag").equals("pagamento_realizado")) {
				
				Log.i(TAG, "Após pagar o pedido");
				
				this.tvTitulo.setText(getString(R.string.titulo_pedido_fechado));
				
				this.pedido = repositorio.getPedido(this.pacote.getLong("idPedido"));
				this.idPedido = pedido.id;
				this.pedido.imei = this.imei;
				this.pedido.contaEmail = this.contaEmail;
				repositorio.salvarPedido(pedido);
				
				finish();
			}
			
			// Read-only view. Editing buttons are greyed out, and the long-click listener and the
			// row adapter check this same flag to keep rows from being edited.
			if (this.pacote.getString("flag").equals("visualizar_pedido")) {
				
				Log.i(TAG, "Vsualizar o Pedido");
				
				this.tvTitulo.setText(getString(R.string.titulo_pedido_fechado));
				
				this.pedido = repositorio.getPedido(this.pacote.getLong("idPedido"));
				this.pedido.imei = this.imei;
				this.pedido.contaEmail = this.contaEmail;
				repositorio.salvarPedido(this.pedido);
				this.idPedido = pedido.id;
				this.btnAddItem.setEnabled(false);
				this.btnAddItem.setBackgroundResource(R.drawable.botao_fume_cinza);
				this.btnAddCliente.setEnabled(false);
				this.btnAddCliente.setBackgroundResource(R.drawable.botao_fume_cinza);
				this.btnEmail.setEnabled(true);
				this.btnEmail.setBackgroundResource(R.drawable.botao_fume_preto);
				this.btnEmail.setVisibility(View.VISIBLE);
				this.btnPagar.setEnabled(false);
				this.btnPagar.setBackgroundResource(R.drawable.botao_fume_cinza);
			}
		}
		
		// Loads the order's client by id. get(0) needs that client row to exist, including the
		// default client 1.
		this.cliente = repositorio.listarTodosClientes(String.valueOf(pedido.idCliente), null, null, null, null, null, null).get(0);
		
		// Besides filling the list, this recomputes and saves totals, so the text views below show
		// item-based sums.
		this.atualizaListaItens(pedido.id);
		this.btnAlteraData.setText(pedido.data);
		this.btnAlteraHora.setText(pedido.hora);
		this.tvData.setText(pedido.data);
		this.tvHora.setText(pedido.hora);
		this.tvNumeroPedido.setText(String.valueOf(pedido.id));
		this.tvQtdTotal.setText(String.valueOf(pedido.totalItens));
		// Formats with a dot and then swaps in a comma: 12.5 becomes "12.50", then "12,50".
		// onBackPressed reverses this when parsing.
		this.tvValorTotal.setText(String.format(Locale.US, "%.2f", pedido.valorTotal).replace(".", ","));
		
		if (pedido.idCliente > 1) {
			this.layoutCliente.setVisibility(View.VISIBLE);
			this.tvNomeCliente.setText(cliente.nome);
		}
		
		// Long-pressing a row opens cancellation for that item, unless the screen is in view mode
		// or the item is already cancelled. Returning true consumes the press.
		lvItensPedido.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				repositorio = new RepositorioGeral(FormPedido.this);
				if (!pacote.getString("flag").equals("visualizar_pedido")) {
					ItemPedido item = (ItemPedido) parent.getItemAtPosition(position);
					if (!item.status.equals(getString(R.string.cancelado))) { 
						confirmaCancelamentoItemPedidoDialog(item.id);
					}
				}
				return true;
			}
		});
		
		if (this.pedidoPago == true) {
			finish();
		}
		
		// Listeners are attached after all mode setup, so a click is always handled against the
		// order chosen above.
		this.btnAlteraData.setOnClickListener(this);
		this.btnAlteraHora.setOnClickListener(this);
		this.btnAddItem.setOnClickListener(this);
		this.btnAddCliente.setOnClickListener(this);
		this.btnComanda.setOnClickListener(this);
		this.btnPagar.setOnClickListener(this);
		this.btnEmail.setOnClickListener(this);
		this.btnConverterPedido.setOnClickListener(this);
		this.btnConverterOrcamento.setOnClickListener(this);
		this.btnDe.setOnClickListener(this);
		this.btnPara.setOnClickListener(this);
		this.btnVoltar2.setOnClickListener(this);
		this.btnTroca.setOnClickListener(this);
		this.btnAddItem2.setOnClickListener(this);
		this.btnDevolve.setOnClickListener(this);
	}
	
	/**
	 * DateTime Picker Dialog
	 * 
	 */
	private static String pad(int c) {
	    // Pads to two digits for the picker labels: 7 becomes "07", 12 stays "12".
	    if (c >= 10)
	       return String.valueOf(c);
	    else
	       return "0" + String.valueOf(c);
	}
	/**
	 * Builds the managed dialogs requested by showDialog. They start from pAno/pMes/pDia or
	 * pHora/pMinuto, which onClick sets to the current time just before.
	 */
	@Override
    protected Dialog onCreateDialog(int id) {
    	switch (id) {
        case DATE_DIALOG_ID:
            return new DatePickerDialog(this, pDateSetListener, pAno, pMes, pDia);
        case TIME_DIALOG_ID:
        	// The false argument makes the picker use the 12-hour display, although the label
        	// below is written in 24-hour form.
        	return new TimePickerDialog(this, mTimeSetListener, pHora, pMinuto, false);
    }
    return null;
    }
    
    private DatePickerDialog.OnDateSetListener pDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker view, int year, 
                                      int monthOfYear, int dayOfMonth) {
                    // Stores the picked date and writes it to the button, adding 1 to the
                    // zero-based month. With month index 2, day 7 and year Y, the label is
                    // "03/07/Y" in English and "07/03/Y" in other languages.
                    pAno = year;
                    pMes = monthOfYear;
                    pDia = dayOfMonth;
                    
                    if(Locale.getDefault().getLanguage().equals("en")) {
                    	btnAlteraData.setText(pad(pMes + 1) +
                                "/" + pad(pDia) +
                                "/" + pAno);
                    }else{
                    	btnAlteraData.setText(pad(pDia) +
                                "/" + pad(pMes + 1) +
                                "/" + pAno);
                    }
                }
            };
            
    private TimePickerDialog.OnTimeSetListener mTimeSetListener =
        new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Writes the time as HH:mm. Hour 9 and minute 5 become "09:05". The label text is
                // what gets saved when config7 is 1.
                pHora = hourOfDay;
                pMinuto = minute;
                btnAlteraHora.setText(
                    pad(pHora) + ":" + pad(pMinuto));
            }
        };
        
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	// Only delegates to the superclass.
    	super.onConfigurationChanged(newConfig);
    }
    
    @Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "FormPedido :: onResume()");
		// Refreshing on each resume also re-saves the totals and the device fields on the order.
		this.atualizaListaItens(this.pedido.id);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// This id is what the restore branch in onCreate reads to reload the order.
		outState.putLong("idPedido", this.idPedido);
	}

	@Override
	public void onClick(View v) {
		// Rebuilt on every click before any repository call.
		repositorio = new RepositorioGeral(FormPedido.this);
		
		// Recupera a data atual
		Calendar cal = Calendar.getInstance();
		
		switch (v.getId()) {
			// Leaving an exchange or return discards it. Each item in "devolucao" status has its
			// quantity removed from stock with retiraProduto, each item in "troca" status has its
			// quantity put back with devolveProduto, and then the whole order is deleted and the
			// screen closed.
			case R.id.btn_voltar_2:
				
				List<ItemPedido> itens = repositorio.listarTodosItensDoPedido(this.pedido.id);
				
				for (int i = 0; i < itens.size(); i++) {
					if (itens.get(i).status.equals(getString(R.string.devolucao))) {
						
						Produto produto = repositorio.listarTodosProdutos(String.valueOf(itens.get(i).idProduto), null, null, null, null, null).get(0);
						
						repositorio.retiraProduto(itens.get(i).idProduto, itens.get(i).qtd);
						
					}else if (itens.get(i).status.equals(getString(R.string.troca))) {
						
						Produto produto = repositorio.listarTodosProdutos(String.valueOf(itens.get(i).idProduto), null, null, null, null, null).get(0);
						
						repositorio.devolveProduto(itens.get(i).idProduto, itens.get(i).qtd);
					}
				}
				
				repositorio.deletarPedidos(this.pedido);
				finish();
			break;
			
			case R.id.btn_data_altera:
				
				// The pickers open on the current date and time, not on the order's stored values.
				pAno  = cal.get(Calendar.YEAR);
				pMes = cal.get(Calendar.MONTH);
				pDia = cal.get(Calendar.DAY_OF_MONTH);
				showDialog(DATE_DIALOG_ID);
			break;
			
			case R.id.btn_hora_altera:
				
				pHora  = cal.get(Calendar.HOUR_OF_DAY);
				pMinuto = cal.get(Calendar.MINUTE);
				showDialog(TIME_DIALOG_ID);
			break;
			
			// Converting a quote into an order sets status "aberto" and takes the quantity of each
			// non-cancelled item out of stock. Quote items have not moved stock up to this point;
			// item cancellation skips devolveProduto for quotes.
			case R.id.btn_converter_em_pedido:
				tvTitulo.setText(R.string.titulo_pedido_edicao);
				btnConverterPedido.setVisibility(View.GONE);
				btnConverterOrcamento.setVisibility(View.VISIBLE);
				
				this.pedido.status = getString(R.string.aberto);
				for (ItemPedido item : repositorio.listarTodosItensDoPedido(this.pedido.id))
					if (!item.status.equals(getString(R.string.cancelado))) repositorio.retiraProduto(item.idProduto, item.qtd);
				
				repositorio.salvarPedido(this.pedido);
			break;
			
			// The reverse conversion returns each non-cancelled item's quantity to stock and sets
			// the quote status again.
			case R.id.btn_converter_em_orcamento:
				tvTitulo.setText(R.string.orcamento);
				btnConverterOrcamento.setVisibility(View.GONE);
				btnConverterPedido.setVisibility(View.VISIBLE);
				
				this.pedido.status = getString(R.string.orcamento);
				for (ItemPedido item : repositorio.listarTodosItensDoPedido(this.pedido.id))
					if (!item.status.equals(getString(R.string.cancelado))) repositorio.devolveProduto(item.idProduto, item.qtd);
				
				repositorio.salvarPedido(this.pedido);
			break;
			
			// Opens the product picker with the order's current status. The result comes back with
			// flag "selecao_produto".
			case R.id.btn_add_produto:
				Intent it = new Intent(this, ListaProdutos2.class)
				.putExtra("flag", "seleciona")
				.putExtra("idPedido", this.pedido.id)
				.putExtra("idUsuario", this.idUsuario)
				.putExtra("status", this.pedido.status);
				this.startActivityForResult(it, 1);
			break;
			
			// When config7 is 1, the date and time shown on the buttons are copied onto the order
			// before it is saved. FormPagamento then answers with flag "pagamento_realizado",
			// which closes this screen.
			case R.id.btn_pagar:
				Log.i(TAG, "Clicou em Pagar");
				
				// SALVA DATA E HORA SE A EVENTO FOR ATIVADO
				if (this.config.config7 == 1) {
					this.pedido.data = btnAlteraData.getText().toString();
					this.pedido.hora = btnAlteraHora.getText().toString();
				}
				
				repositorio.salvarPedido(this.pedido);
				
				it = new Intent(this, FormPagamento.class)
				.putExtra("flag", "edicao")
				.putExtra("idPedido", this.idPedido);
				this.startActivityForResult(it, 1);
			break;
			
			// Choosing a client re-enables add-item and convert, which quote mode greyed out. The
			// picker is told "orcamento" or "pedido" so that onActivityResult can set the title.
			case R.id.btn_add_cliente:
				this.btnConverterPedido.setEnabled(true);
				this.btnConverterPedido.setBackgroundResource(R.drawable.botao_fume_preto);
				this.btnAddItem.setEnabled(true);
				this.btnAddItem.setBackgroundResource(R.drawable.botao_fume_azul);
				
				String status = "";
				if (this.pedido.status.equals(getString(R.string.orcamento))) {
					status = "orcamento";
				}else {
					status = "pedido";
				}
				
				it = new Intent(this, ListaClientes2.class)
				.putExtra("flag", "seleciona_cliente")
				.putExtra("idPedido", this.pedido.id)
				.putExtra("idUsuario", this.idUsuario)
				.putExtra("status", status);
				this.startActivityForResult(it, 1);
			break;
			
			case R.id.btn_comanda:
				this.imprimirComanda();
			break;
			
			// Before sending, pedido is replaced by the repository's last saved order. The email
			// subject is then picked from flagOrcamento and the "troca" status. An empty client
			// email opens informaEmailDialog to ask for an address.
			case R.id.btn_email:
				this.pedido = repositorio.ultimoPedidoSalvo();
				String email = this.cliente.email;
				Log.i(TAG, "email:" + email);
				
				// Without a connection, only a toast is shown and no dialog opens.
				if (Utilidades.conexaoInternetAtiva(getApplicationContext()) == true) {
					if (!email.equals("")) {
						if (this.flagOrcamento == false && !this.pedido.status.equals(getString(R.string.troca))) {
							this.observacoesDialog(email, getString(R.string.titulo_pedido));
						}else if (this.flagOrcamento == true) {
							this.observacoesDialog(email, getString(R.string.titulo_orcamento));
						}else if (this.pedido.status.equals(getString(R.string.troca))) {
							this.observacoesDialog(email, getString(R.string.troca));
						}
					}else {
						this.informaEmailDialog();
					}
				}else {
					Toast.makeText(this, R.string.msg_sem_internet, Toast.LENGTH_SHORT).show();
				}
			break;
			
			// Return mode passes the literal status "devolve". onActivityResult checks this value
			// to enable the return button.
			case R.id.btn_add_produto_2:
				it = new Intent(this, ListaProdutos2.class)
				.putExtra("flag", "seleciona")
				.putExtra("idPedido", this.pedido.id)
				.putExtra("idUsuario", this.idUsuario)
				.putExtra("status", "devolve");
				
				this.startActivityForResult(it, 1);
			break;
			
			// The "from" side of an exchange: items picked here carry the localized "devolucao"
			// status, which atualizaListaItens subtracts from the total.
			case R.id.btn_de:
				it = new Intent(this, ListaProdutos2.class)
				.putExtra("flag", "seleciona")
				.putExtra("idPedido", this.pedido.id)
				.putExtra("idUsuario", this.idUsuario)
				.putExtra("status", getString(R.string.devolucao));
				
				this.startActivityForResult(it, 1);
			break;
			
			// The "to" side of an exchange: items picked here carry the "troca" status and add to
			// the total like normal items.
			case R.id.btn_para:
				it = new Intent(this, ListaProdutos2.class)
				.putExtra("flag", "seleciona")
				.putExtra("idPedido", this.pedido.id)
				.putExtra("idUsuario", this.idUsuario)
				.putExtra("status", getString(R.string.troca));
				
				this.startActivityForResult(it, 1);
			break;
			
			// The outcome depends on the net total. Suppose the returned items are worth 30 and
			// the new ones 50: the total is 20, so the order goes to payment with flag "troca" and
			// this screen finishes at once. A total of 0 sends an exchange email. With 30 against
			// 20 the total is -10, and a voucher ("vale") email is sent. In both email cases the
			// screen closes after sending.
			case R.id.btn_trocar:
				if (this.pedido.valorTotal > 0) {
					// SALVA DATA E HORA SE A EVENTO FOR ATIVADO
					if (this.config.config7 == 1) {
						this.pedido.data = btnAlteraData.getText().toString();
						this.pedido.hora = btnAlteraHora.getText().toString();
					}
					
					this.pedido.status = getString(R.string.troca);
					
					repositorio.salvarPedido(this.pedido);
					
					it = new Intent(this, FormPagamento.class)
					.putExtra("flag", "troca")
					.putExtra("idPedido", this.idPedido);
					
					this.startActivityForResult(it, 1);
					
					this.finish();
				}else if (this.pedido.valorTotal == 0) {
					
					this.pedido = repositorio.ultimoPedidoSalvo();
					email = this.cliente.email;
					Log.i(TAG, "email:" + email);
					
					if (AndroidUtils.isNetworkAvailable(this) == true) {
						if (!email.equals("")) {
							this.fecharAposEmail = true;
							this.observacoesDialog(email, getString(R.string.troca));
						}else {
							this.informaEmailDialog();
						}
					}else {
						Toast.makeText(this, R.string.msg_sem_internet, Toast.LENGTH_SHORT).show();
					}
				}else {
					this.pedido = repositorio.ultimoPedidoSalvo();
					email = this.cliente.email;
					Log.i(TAG, "email:" + email);
					
					if (AndroidUtils.isNetworkAvailable(this) == true) {
						if (!email.equals("")) {
							this.fecharAposEmail = true;
							this.observacoesDialog(email, getString(R.string.lbl_vale));
						}else {
							this.informaEmailDialog();
						}
					}else {
						Toast.makeText(this, R.string.msg_sem_internet, Toast.LENGTH_SHORT).show();
					}
				}
			break;
			
			case R.id.btn_devolver:
				// A return always ends with a voucher email and closes afterwards. As in the email
				// button, the order is replaced by the last saved one before sending.
				this.pedido = repositorio.ultimoPedidoSalvo();
				email = this.cliente.email;
				Log.i(TAG, "email:" + email);
				
				if (AndroidUtils.isNetworkAvailable(this) == true) {
					if (!email.equals("")) {
						this.fecharAposEmail = true;
						this.observacoesDialog(email, getString(R.string.lbl_vale));
					}else {
						this.informaEmailDialog();
					}
				}else {
					Toast.makeText(this, R.string.msg_sem_internet, Toast.LENGTH_SHORT).show();
				}
			break;
			
		}
	}
	
	public void onBackPressed() {
		// Back press either removes a still-empty default-client order or saves what the screen
		// shows.
		repositorio = new RepositorioGeral(FormPedido.this);
		
		// An order still on client 1 with zero items is deleted, so opening and leaving the screen
		// leaves no empty record behind.
		if (this.pedido.idCliente == 1 && this.pedido.totalItens == 0) {
			repositorio.deletarPedidos(this.pedido);
		}else {
			// SALVA DATA E HORA SE A EVENTO FOR ATIVADO
			if (this.config.config7 == 1) {
				this.pedido.data = btnAlteraData.getText().toString();
				this.pedido.hora = btnAlteraHora.getText().toString();
			}
			
			// Totals are parsed back from the text views. "3" becomes 3, and "12,50" becomes 12.5
			// after the comma is changed to a dot. A value written with a dot, as the cancel
			// dialog does, parses the same way.
			this.pedido.totalItens = Integer.parseInt(this.tvQtdTotal.getText().toString());
			this.pedido.valorTotal = Float.parseFloat(this.tvValorTotal.getText().toString().replace(",", "."));
			
			repositorio.salvarPedido(this.pedido);
		}
		
		// Reports OK so the order list screen can refresh.
		setResult(RESULT_OK, new Intent(this, ListaPedidos.class));
	    finish();
	}
	
	/**
	 * Asks for notes, stores them on the order, builds a PDF titled with the subject using the
	 * current date and time, and opens the mail chooser. When fecharAposEmail is set, the activity
	 * closes right after the chooser starts.
	 */
	public void observacoesDialog(final String email, final String assunto) {
		
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_form_observacoes);

		final EditText etObservacoes = (EditText) dialog.findViewById(R.id.observacoes);
		Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
		
		dialog.show();

		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pedido.observacao = etObservacoes.getText().toString();
				
				// The notes must be saved before criarPDF so the PDF is built from the saved
				// order.
				repositorio.salvarPedido(pedido);
				
				enviarEmail(repositorio.criarPDF(getData(), getHora(), pedido, assunto), email, assunto);
				if (fecharAposEmail) {
					finish();
				}
					
				dialog.dismiss();
			}
		});
		
	}
	
	/**
	 * Cancels one item. With config2 at 0 the password section is hidden and the cancel button is
	 * usable at once. Otherwise the button stays greyed out until a password is typed and a reason
	 * is chosen, and the manager's password must match before anything changes.
	 */
	@SuppressWarnings("deprecation")
	public void confirmaCancelamentoItemPedidoDialog(final long idItem) {
		
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_form_confirma_cancelamento_pedido);
		
		final LinearLayout llConfig2 = (LinearLayout)dialog.findViewById(R.id.ll_config_2);
		final TextView tvTexto = (TextView)dialog.findViewById(R.id.texto);
		final EditText etSenha = (EditText)dialog.findViewById(R.id.senha);
		final RadioButton rbMotivo1 = (RadioButton)dialog.findViewById(R.id.motivo_1);
		final RadioButton rbMotivo2 = (RadioButton)dialog.findViewById(R.id.motivo_2);
		final Button btnCancelar = (Button) dialog.findViewById(R.id.btn_cancela);
		Button btnVoltar = (Button) dialog.findViewById(R.id.btn_voltar);
		
		btnCancelar.setEnabled(false);
		btnCancelar.setBackgroundResource(R.drawable.botao_fume_cinza);
		
		dialog.show();
		// Not cancelable, so only the two buttons can close it.
		dialog.setCancelable(false);
		
		if (this.config.config2 == 0) {
			tvTexto.setText(R.string.lbl_confirma_cancelamento_pedido_sem_senha);
			etSenha.setEnabled(false);
			llConfig2.setVisibility(View.GONE);
			btnCancelar.setEnabled(true);
			btnCancelar.setBackgroundResource(R.drawable.botao_fume_azul);
		}
		
		// Re-evaluates the button on each keystroke: it is enabled only when the password is
		// non-empty and either reason radio is checked.
		etSenha.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!etSenha.getText().toString().equals("") && (rbMotivo1.isChecked() || rbMotivo2.isChecked())) {
					btnCancelar.setEnabled(true);
					btnCancelar.setBackgroundResource(R.drawable.botao_fume_azul);
				}else{
					btnCancelar.setEnabled(false);
					btnCancelar.setBackgroundResource(R.drawable.botao_fume_cinza);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// Reason clicks re-check the password only while its section is visible. When the section
		// is hidden, the button is already enabled.
		rbMotivo1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rbMotivo1.setChecked(true);
				if (llConfig2.getVisibility() == View.VISIBLE) {
					if(!etSenha.getText().toString().equals("")) {
						btnCancelar.setEnabled(true);
						btnCancelar.setBackgroundResource(R.drawable.botao_fume_azul);
					}else{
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
				if (llConfig2.getVisibility() == View.VISIBLE) {
					if(!etSenha.getText().toString().equals("")) {
						btnCancelar.setEnabled(true);
						btnCancelar.setBackgroundResource(R.drawable.botao_fume_azul);
					}else{
						btnCancelar.setEnabled(false);
						btnCancelar.setBackgroundResource(R.drawable.botao_fume_cinza);
					}
				}
			}
		});
		
		btnCancelar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					// The typed password is hashed with SHA-1 and turned into lowercase hex, the
					// form confirmaSenhaAdministrador compares against the manager's stored
					// password.
					senha = stringHexa(gerarHash(etSenha.getText().toString(), "SHA-1")); // converte a senha para hash
					
					repositorio = new RepositorioGeral(FormPedido.this);
					
					ItemPedido item = repositorio.getItemPedido(idItem);
					
					// A value of 1 requires the manager password. Any other value cancels without
					// checking it.
					if (config.config2 == 1) {
						boolean password = repositorio.confirmaSenhaAdministrador(getString(R.string.gerente), senha);
					
						if(password == true){
							
							item.status = getString(R.string.cancelado);
							
							if (rbMotivo1.isChecked()) {
								item.motivoCancelamento = rbMotivo1.getText().toString();
							}else if (rbMotivo2.isChecked()) {
								item.motivoCancelamento = rbMotivo2.getText().toString();
							}
							
							// Removes one from the count and the item total rounded to two
							// decimals from the value: an item worth 3.456 is formatted as "3.46"
							// and subtracts 3.46. Stock is returned except for quotes, which never
							// took it.
							pedido.totalItens -= 1;
							pedido.valorTotal -= Float.parseFloat(String.format(Locale.US, "%.2f", item.valorTotal).replace(",", "."));
							
							if (!pedido.status.equals(getString(R.string.orcamento))) {
								repositorio.devolveProduto(item.idProduto, item.qtd);
							}
							
							repositorio.salvarItensPedido(item);
							
							repositorio.salvarPedido(pedido);
							
							tvQtdTotal.setText(String.valueOf(pedido.totalItens));
							// Written here without the comma swap. atualizaListaItens runs right
							// after, recomputes the totals from the items, and rewrites this view
							// in comma form.
							tvValorTotal.setText(String.format(Locale.US, "%.2f", pedido.valorTotal));
							
							Toast.makeText(FormPedido.this, R.string.msg_item_pedido_cancelado, Toast.LENGTH_SHORT).show();
							itemCancelado = true;

							atualizaListaItens(pedido.id);
							
							dialog.dismiss();
							
						}else {
							// A wrong password clears the field and both reasons, which greys out
							// the button again.
							Toast.makeText(FormPedido.this, R.string.msg_erro_senha, Toast.LENGTH_SHORT).show();
							etSenha.setText("");
							etSenha.requestFocus();
							rbMotivo1.setChecked(false);
							rbMotivo2.setChecked(false);
							btnCancelar.setEnabled(false);
							btnCancelar.setBackgroundResource(R.drawable.botao_fume_cinza);
						}
					}else {
						// Same steps as the password branch, applied without any check.
						item.status = getString(R.string.cancelado);
						
						if (rbMotivo1.isChecked()) {
							item.motivoCancelamento = rbMotivo1.getText().toString();
						}else if (rbMotivo2.isChecked()) {
							item.motivoCancelamento = rbMotivo2.getText().toString();
						}
						
						pedido.totalItens -= 1;
						pedido.valorTotal -= Float.parseFloat(String.format(Locale.US, "%.2f", item.valorTotal).replace(",", "."));
						
						if (!pedido.status.equals(getString(R.string.orcamento))) {
							repositorio.devolveProduto(item.idProduto, item.qtd);
						}
						
						repositorio.salvarItensPedido(item);
						
						repositorio.salvarPedido(pedido);
						
						tvQtdTotal.setText(String.valueOf(pedido.totalItens));
						tvValorTotal.setText(String.format(Locale.US, "%.2f", pedido.valorTotal));
						
						Toast.makeText(FormPedido.this, R.string.msg_item_pedido_cancelado, Toast.LENGTH_SHORT).show();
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
	
	/**
	 * Cancels the whole order through the same dialog layout as item cancellation, with config3
	 * deciding whether a manager password is needed. On confirmation, each item not already
	 * cancelled gets the cancelled status and the chosen reason, and has its stock returned unless
	 * the order is a quote. Every item is re-saved, installments are cancelled through
	 * cancelarParcelasPorPedido, the order gets the cancelled status and reason, and the screen
	 * closes.
	 */
	public void confirmaCancelamentoPedidoDialog() {
		
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_form_confirma_cancelamento_pedido);
		
		final LinearLayout llConfig2 = (LinearLayout)dialog.findViewById(R.id.ll_config_2);
		final TextView tvTexto = (TextView)dialog.findViewById(R.id.texto);
		final EditText etSenha = (EditText)dialog.findViewById(R.id.senha);
		final RadioButton rbMotivo1 = (RadioButton)dialog.findViewById(R.id.motivo_1);
		final RadioButton rbMotivo2 = (RadioButton)dialog.findViewById(R.id.motivo_2);
		final Button btnCancelar = (Button) dialog.findViewById(R.id.btn_cancela);
		Button btnVoltar = (Button) dialog.findViewById(R.id.btn_voltar);
		
		btnCancelar.setEnabled(false);
		btnCancelar.setBackgroundResource(R.drawable.botao_fume_cinza);
		
		dialog.show();
		dialog.setCancelable(false);
		// With config3 at 0 the password section is hidden and confirmation is immediate.
		if (this.config.config3 == 0) {
			tvTexto.setText(R.string.lbl_confirma_cancelamento_pedido_sem_senha);
			etSenha.setEnabled(false);
			llConfig2.setVisibility(View.GONE);
			btnCancelar.setEnabled(true);
			btnCancelar.setBackgroundResource(R.drawable.botao_fume_azul);
		}
		
		etSenha.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!etSenha.getText().toString().equals("") && (rbMotivo1.isChecked() || rbMotivo2.isChecked())) {
					btnCancelar.setEnabled(true);
					btnCancelar.setBackgroundResource(R.drawable.botao_fume_azul);
				}else{
					btnCancelar.setEnabled(false);
					btnCancelar.setBackgroundResource(R.drawable.botao_fume_cinza);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		rbMotivo1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rbMotivo1.setChecked(true);
				if (llConfig2.getVisibility() == View.VISIBLE) {
					if(!etSenha.getText().toString().equals("")) {
						btnCancelar.setEnabled(true);
						btnCancelar.setBackgroundResource(R.drawable.botao_fume_azul);
					}else{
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
				if (llConfig2.getVisibility() == View.VISIBLE) {
					if(!etSenha.getText().toString().equals("")) {
						btnCancelar.setEnabled(true);
						btnCancelar.setBackgroundResource(R.drawable.botao_fume_azul);
					}else{
						btnCancelar.setEnabled(false);
						btnCancelar.setBackgroundResource(R.drawable.botao_fume_cinza);
					}
				}
			}
		});
		
		btnCancelar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					senha = stringHexa(gerarHash(etSenha.getText().toString(), "SHA-1")); // converte a senha para hash
					repositorio = new RepositorioGeral(FormPedido.this);
					
					// Items are read by the idPedido field, which every mode in onCreate and
					// onActivityResult keeps equal to pedido.id.
					List<ItemPedido> itensPedido = repositorio.listarTodosItensDoPedido(idPedido);
					
					if (config.config3 == 1) {
						boolean password = repositorio.confirmaSenhaAdministrador(getString(R.string.gerente), senha);
					
						if(password == true){
							
							// Already-cancelled items keep their earlier reason and are not
							// returned to stock a second time, but each one is still saved.
							for (ItemPedido item : itensPedido) {
								
								Log.i(TAG, "Cancelando o item: " + item.nomeProduto + " [Qtd: " + item.qtd +"]");
								
								if (!item.status.equals(getString(R.string.cancelado))) {
									
									item.status = getString(R.string.cancelado);
									
									if (rbMotivo1.isChecked()) {
										item.motivoCancelamento = rbMotivo1.getText().toString();
									}else if (rbMotivo2.isChecked()) {
										item.motivoCancelamento = rbMotivo2.getText().toString();
									}
									
									if(!pedido.status.equals(getString(R.string.orcamento))) {
										repositorio.devolveProduto(item.idProduto, item.qtd);
									}
									
								}
								
								repositorio.salvarItensPedido(item);
								
							}
							
							// Installments are cancelled before the order's status changes, so the
							// repository receives the order as it was.
							repositorio.cancelarParcelasPorPedido(pedido);
							
							pedido.status = getString(R.string.cancelado);
							
							if (rbMotivo1.isChecked()) {
								pedido.motivoCancelamento = rbMotivo1.getText().toString();
							}else if (rbMotivo2.isChecked()) {
								pedido.motivoCancelamento = rbMotivo2.getText().toString();
							}
							
							repositorio.salvarPedido(pedido);
							
							Toast.makeText(FormPedido.this, R.string.msg_pedido_cancelado, Toast.LENGTH_SHORT).show();
							
							dialog.dismiss();
							
							finish();
							
						}else {
							Toast.makeText(FormPedido.this, R.string.msg_erro_senha, Toast.LENGTH_SHORT).show();
							etSenha.setText("");
							etSenha.requestFocus();
							rbMotivo1.setChecked(false);
							rbMotivo2.setChecked(false);
							btnCancelar.setEnabled(false);
							btnCancelar.setBackgroundResource(R.drawable.botao_fume_cinza);
						}
					}else {
						// Same steps as the password branch, applied without any check.
						for (ItemPedido item : itensPedido) {
							
							if (!item.status.equals(getString(R.string.cancelado))) {
								
								item.status = getString(R.string.cancelado);
								
								if (rbMotivo1.isChecked()) {
									item.motivoCancelamento = rbMotivo1.getText().toString();
								}else if (rbMotivo2.isChecked()) {
									item.motivoCancelamento = rbMotivo2.getText().toString();
								}
								
								if(!pedido.status.equals(getString(R.string.orcamento))) {
									repositorio.devolveProduto(item.idProduto, item.qtd);
								}
								
							}
							
							repositorio.salvarItensPedido(item);
							
						}
						
						repositorio.cancelarParcelasPorPedido(pedido);
						
						pedido.status = getString(R.string.cancelado);
						
						if (rbMotivo1.isChecked()) {
							pedido.motivoCancelamento = rbMotivo1.getText().toString();
						}else if (rbMotivo2.isChecked()) {
							pedido.motivoCancelamento = rbMotivo2.getText().toString();
						}
						
						repositorio.salvarPedido(pedido);
						
						Toast.makeText(FormPedido.this, R.string.msg_pedido_cancelado, Toast.LENGTH_SHORT).show();
						
						dialog.dismiss();
						
						finish();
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
	
	/**
	 * Asks for a recipient when the client has no email. The subject is chosen from the order
	 * status: "aberto" or "fechado" sends an order, a quote sends a quote, an exchange with total
	 * 0 sends "troca", any other exchange total sends a voucher, and a return sends a voucher. Any
	 * other status sends nothing. The activity closes after OK in all cases.
	 */
	public void informaEmailDialog() {
		
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_form_orcamento_email);
		
		final EditText etEmail = (EditText)dialog.findViewById(R.id.email);
		final Button btnOk = (Button)dialog.findViewById(R.id.btn_ok);
		Button btnVoltar = (Button)dialog.findViewById(R.id.btn_voltar);
		
		dialog.show();
		dialog.setCancelable(false);
		
		etEmail.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The OK button is enabled only while the address field is non-empty.
				if (!etEmail.getText().toString().equals("")) {
					btnOk.setEnabled(true);
					btnOk.setBackgroundResource(R.drawable.botao_fume_azul);
				}else{
					btnOk.setEnabled(false);
					btnOk.setBackgroundResource(R.drawable.botao_fume_cinza);
				}
	        
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stored in the field, which the rest of the code does not read again. The value
				// is passed straight to enviarEmail.
				email = etEmail.getText().toString();
				
				if (pedido.status.equals(getString(R.string.aberto)) || pedido.status.equals(getString(R.string.fechado))) {
					enviarEmail(repositorio.criarPDF(getData(), getHora(), pedido, getString(R.string.titulo_pedido)), email, getString(R.string.titulo_pedido));
				}else if (pedido.status.equals(getString(R.string.orcamento))) {
					enviarEmail(repositorio.criarPDF(getData(), getHora(), pedido, getString(R.string.titulo_orcamento)), email, getString(R.string.titulo_orcamento));
				}else if (pedido.status.equals(getString(R.string.troca))) {
					if (pedido.valorTotal == 0) {
						enviarEmail(repositorio.criarPDF(getData(), getHora(), pedido, getString(R.string.troca)), email, getString(R.string.troca));
					}else {
						enviarEmail(repositorio.criarPDF(getData(), getHora(), pedido, getString(R.string.lbl_vale)), email, getString(R.string.lbl_vale));
					}
				}else if(pedido.status.equals(getString(R.string.devolucao))) {
					enviarEmail(repositorio.criarPDF(getData(), getHora(), pedido, getString(R.string.lbl_vale)), email, getString(R.string.lbl_vale));
				}
				

				dialog.dismiss();
				
				finish();
			}
		});
		
		btnVoltar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
	}
	
	/**
	 * Rebinds the list to a fresh query and recomputes the totals. Items that are neither returned
	 * nor cancelled add their value and count as one. Returned items subtract their value and are
	 * not counted. Cancelled items are ignored. For example, items of 10 (open), 5 (cancelled) and
	 * 4 (returned) give total 6 and count 1, which are then saved on the order.
	 */
	public void atualizaListaItens(long idPedido) {
		repositorio = new RepositorioGeral(FormPedido.this);
		
		List<ItemPedido> itens = repositorio.listarTodosItensDoPedido(idPedido);
		
		adapterItensPedido = new localAdapterItensPedido(this, R.layout.linha_item_pedido3, itens);
		lvItensPedido.setAdapter(adapterItensPedido);
		
		int totalItens = 0;
		
		// After setAdapter, the list count equals the number of items, so a quote gets its email
		// button only once it has at least one row.
		if (this.flagOrcamento && this.lvItensPedido.getCount() > 0) {
			this.btnEmail.setEnabled(true);
			this.btnEmail.setVisibility(View.VISIBLE);
			this.btnEmail.setBackgroundResource(R.drawable.botao_fume_azul);
			this.btnPagar.setVisibility(View.INVISIBLE);
		}
		
		this.valorTotal = 0;
		for (int i = 0; i < itens.size(); i++) {
			if (!itens.get(i).status.equals(getString(R.string.devolucao)) && !itens.get(i).status.equals(getString(R.string.cancelado))) {
				this.valorTotal += itens.get(i).valorTotal;
				totalItens ++;
			}else if (itens.get(i).status.equals(getString(R.string.devolucao))) {
				this.valorTotal -= itens.get(i).valorTotal;
			}
		}
		
		pedido.totalItens = totalItens;
		pedido.valorTotal = valorTotal;
		pedido.imei = this.imei;
		pedido.contaEmail = this.contaEmail;
		
		// Saving here makes the stored totals follow the items after every refresh, including the
		// one in onResume.
		repositorio.salvarPedido(pedido);
		
		this.tvQtdTotal.setText(String.valueOf(pedido.totalItens));
		// Same dot-to-comma formatting as in onCreate: 6.0 becomes "6,00".
		this.tvValorTotal.setText(String.format(Locale.US, "%.2f", pedido.valorTotal).replace(".", ","));
		
	}
	
	/**
	 * Today's date as dd/MM/yyyy in the device's default time zone, used for new orders and PDFs.
	 */
	@SuppressLint("SimpleDateFormat")
	public String getData() {
		Date data = new Date();  
        SimpleDateFormat formatador = new SimpleDateFormat("dd/MM/yyyy");
        String dataFormatada = formatador.format(data);
    	return dataFormatada;
	}
	
	/**
	 * Current time as 24-hour HH:mm: quarter past two in the afternoon gives "14:15".
	 */
	@SuppressLint("SimpleDateFormat")
	public String getHora() {
		Date data = new Date();  
        SimpleDateFormat formatador = new SimpleDateFormat("HH:mm");
        String horaFormatada = formatador.format(data);
        return horaFormatada;
	}
	
	/**
	 * Adds the cancel entry, with id 0, only in quote or order modes. Exchange, return, view and
	 * restored screens get no entry.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (flag.equals("orcamento") || flag.equals("edicao_orcamento")) {
			menu.add(0, 0, 0, R.string.menu_cancelar_orcamento);
		}else if (flag.equals("novo") || flag.equals("edicao")) {
			menu.add(0, 0, 0, R.string.menu_cancelar_pedido);
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Id 0 opens order cancellation. Every selection is reported as handled.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
			
			case 0:
				
				this.confirmaCancelamentoPedidoDialog();
				
			break;
			
		}
		return true;
	}
	
	/**
	 * Turns each byte into two lowercase hex digits. The high nibble is masked and shifted back
	 * into place, combined with the low nibble, and a '0' is prepended when the high nibble is
	 * zero. Byte 0x0A gives high 0 and low 10, so "0" and "a" make "0a". Byte -76 shifted right
	 * gives -5, which masked is 11; shifted left that is 176, and 176|4 = 180, which prints as
	 * "b4".
	 */
	private static String stringHexa(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
              int parteAlta = ((bytes[i] >> 4) & 0xf) << 4;
              int parteBaixa = bytes[i] & 0xf;
              if (parteAlta == 0) s.append('0');
              s.append(Integer.toHexString(parteAlta | parteBaixa));
        }
        return s.toString();
    }
	
	/**
	 * Digests the password's bytes in the platform default charset. The result is null when the
	 * named algorithm is not available.
	 */
	private static byte[] gerarHash(String senha, String algoritmo) {
        byte[] b = null;
        try {
              MessageDigest md = MessageDigest.getInstance(algoritmo);
              md.update(senha.getBytes());
              b = md.digest();
        } catch (NoSuchAlgorithmException e) {            
        }
        return b;
    }
	
	/**
	 * Results with RESULT_OK carry a "flag". "selecao_cliente" sets the title by the returned
	 * status, reloads the order, attaches the chosen client, saves the order and loads that client
	 * (active clients only). "selecao_produto" reloads the order, sets the title from the stored
	 * status first and then from the returned status, and refreshes the list.
	 * "pagamento_realizado" passes OK on to the caller and closes. Printer results are handled
	 * separately by resultCode.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent it) {
		super.onActivityResult(requestCode, resultCode, it);
		if (resultCode == RESULT_OK) {
			
			repositorio = new RepositorioGeral(this);
			
			if (it.getExtras().containsKey("flag")) {
				if (it.getStringExtra("flag").equals("selecao_cliente")) {
					Log.i(TAG, "FormPedido - onActivityResulte() OK selecao_cliente");
					
					if (it.getStringExtra("status").equals("orcamento")) {
						this.tvTitulo.setText(R.string.titulo_orcamento);
						this.btnPagar.setVisibility(View.INVISIBLE);
					}else if (it.getStringExtra("status").equals("troca")) {
						this.tvTitulo.setText(R.string.titulo_troca);
						this.footerPadrao.setVisibility(View.INVISIBLE);
						this.footerTroca.setVisibility(View.VISIBLE);
					}else {
						this.tvTitulo.setText(R.string.titulo_pedido_edicao);
						this.btnPagar.setVisibility(View.VISIBLE);
					}
					
					// The current order id and client id are fallbacks when the picker omits them.
					this.pedido = repositorio.getPedido(it.getLongExtra("idPedido", this.pedido.id));
					this.pedido.idCliente = it.getLongExtra("idCliente", this.pedido.idCliente);
					
					this.idPedido = this.pedido.id;

					this.pedido.imei = this.imei;
					this.pedido.contaEmail = this.contaEmail;

					repositorio.salvarPedido(this.pedido);
					
					this.cliente = repositorio.listarTodosClientes(String.valueOf(pedido.idCliente), null, null, null, null, null, getString(R.string.ativo)).get(0);
				}
				
				if (it.getStringExtra("flag").equals("selecao_produto")) {
					Log.i(TAG, "FormPedido :: onActivityResulte() OK selecao_produto");
					Log.i(TAG, "FormPedido :: onActivityResulte() :: status = " + it.getStringExtra("status"));
					
					this.pedido = repositorio.getPedido(it.getLongExtra("idPedido", 0));
					this.idPedido = this.pedido.id;
					
					// The order's stored status is checked first. The picker's returned status
					// decides only for orders that are neither quotes nor open.
					if (this.pedido.status.equals(getString(R.string.orcamento))) {
						this.tvTitulo.setText(R.string.titulo_orcamento);
						this.btnPagar.setVisibility(View.INVISIBLE);
					}else if (this.pedido.status.equals(getString(R.string.aberto))){
						this.tvTitulo.setText(R.string.titulo_pedido_edicao);
						this.btnPagar.setVisibility(View.VISIBLE);
					}else if(it.getStringExtra("status").equals(getString(R.string.devolucao))){
						this.tvTitulo.setText(R.string.titulo_troca);
						this.footerPadrao.setVisibility(View.INVISIBLE);
						this.footerTroca.setVisibility(View.VISIBLE);
					}else if(it.getStringExtra("status").equals(getString(R.string.troca))){
						this.tvTitulo.setText(R.string.titulo_troca);
						this.footerPadrao.setVisibility(View.INVISIBLE);
						this.footerTroca.setVisibility(View.VISIBLE);
					}else if (it.getStringExtra("status").equals("devolve")) {
						this.tvTitulo.setText(R.string.devolucao);
						this.footerPadrao.setVisibility(View.INVISIBLE);
						this.footerTroca.setVisibility(View.VISIBLE);
						this.btnDevolve.setEnabled(true);
						this.btnDevolve.setBackgroundResource(R.drawable.botao_fume_azul);
					}
					
					// Refreshing here recomputes the totals to include the newly picked item and
					// saves them.
					this.atualizaListaItens(it.getLongExtra("idPedido", 0));
				}
				
				if (it.getStringExtra("flag").equals("pagamento_realizado")) {
					Log.i(TAG, "FormPedido :: onActivityResulte() OK pagamento_realizado");
					
					setResult(RESULT_OK, new Intent(this, ListaPedidos.class));
					
					Toast.makeText(this, R.string.msg_pedido_fechado, Toast.LENGTH_SHORT).show();
					this.finish();
					
				}
				
				// Shows the client row only for a real client. Id 1 is the default.
				if (this.pedido.idCliente > 1) {
					this.layoutCliente.setVisibility(View.VISIBLE);
					this.tvNomeCliente.setText(cliente.nome);
				}
			}
		}
		
		// The printer picker answers with its own result code, so this check runs independently of
		// the RESULT_OK branch above.
		switch (resultCode) {
		
		   case PrinterBluetooth.RESULT_PRINTER:
		   try
		   {
		    Bundle temp = it.getExtras();
		    if(temp.getString("is_connected").equals("NO")) {
		     Toast.makeText(FormPedido.this,
		       getString(R.string.msg_impressora_erro), Toast.LENGTH_SHORT).show();
		    }else
		    {
		    	
		     strBTAddress = temp.getString("BTAddress");
		     
				 // The address must be 17 characters containing colons, six two-digit hex groups,
				 // before a port is opened. Open failures show an error toast and leave PRT set
				 // but not open, which imprimirComanda checks.
				 if (strBTAddress != null && strBTAddress.contains(":") && strBTAddress.length() == 17)
				 {
						PRT = new PRTAndroidPrint(FormPedido.this,"Bluetooth","MPT-II");
						PRT.InitPort();
						if(!PRT.OpenPort(strBTAddress))
						{
							Toast.makeText(FormPedido.this,	getString(R.string.msg_impressora_erro), Toast.LENGTH_SHORT).show();
							
						}else
						{
							Toast.makeText(FormPedido.this,	getString(R.string.msg_impressora_conectada), Toast.LENGTH_SHORT).show();
						}
				 }
		     
		    }
		   }
		   
		   catch (Exception e) {
		    // Any failure while reading the extras or opening the port is only logged.
		    e.printStackTrace();
		   }
		   break;
		   default:
		    break;
		   }
	}
	
	/**
	 * MÉTODO PARA ENVIAR EMAIL
	 */
	protected void enviarEmail(String pathFile, String destinatario, String assunto) {
		// Sends the PDF at pathFile through any app that handles message/rfc822 by way of a
		// chooser. The body text is picked by matching the subject against four strings, and a
		// subject matching none leaves the body empty. An empty path or recipient only shows an
		// error toast.
		String textoMensagem = "";
		
		if (!pathFile.equals("")) {
			
			if (!destinatario.equals("")) {
				
				if (assunto.equals(getString(R.string.orcamento))) {
					textoMensagem = getString(R.string.lbl_orcamento_mensagem);
				}else if (assunto.equals(getString(R.string.titulo_pedido))) {
					textoMensagem = getString(R.string.lbl_pedido_mensagem);
				}else if (assunto.equals(getString(R.string.troca))) {
					textoMensagem = getString(R.string.lbl_troca_mensagem);
				}else if (assunto.equals(getString(R.string.lbl_vale))) {
					textoMensagem = getString(R.string.lbl_vale_mensagem);
				}
				
				Intent itMail = new Intent(Intent.ACTION_SEND);
				itMail.putExtra(Intent.EXTRA_EMAIL, new String[] {destinatario});
				itMail.putExtra(Intent.EXTRA_SUBJECT, assunto);
				itMail.putExtra(Intent.EXTRA_TEXT, textoMensagem);
				Uri uri = Uri.parse("file:///" + pathFile);
				itMail.putExtra(android.content.Intent.EXTRA_STREAM, uri);
				itMail.setType("message/rfc822");
				
				startActivity(Intent.createChooser(itMail, getString(R.string.lbl_orcamento_titulo_mensagem)));
				
			} else {
				Toast.makeText(this, R.string.msg_orcamento_erro_enviar_email, Toast.LENGTH_SHORT).show();
			}
			
		} else {
			Toast.makeText(this, R.string.msg_orcamento_erro_enviar_email, Toast.LENGTH_SHORT).show();
		}
	}
	
	public void setConfiguracoes(Configuracao config) {
		// Definindo a lingua oficial
		Locale meuIdioma = new Locale(config.config5);
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = meuIdioma;
		res.updateConfiguration(conf, dm);
		this.onStart();
		
		// Definindo o título da página de acordo com a configuração
		if (config.config1.equals("")) {
			this.setTitle(getString(R.string.app_name));
		}else {
			this.setTitle(config.config1);
		}
		
		// EXIBE OS BOTÕES PARA ALTERAR DATA E HORA
		if (config.config7 == 1) {
			btnAlteraData.setVisibility(View.VISIBLE);
			btnAlteraHora.setVisibility(View.VISIBLE);
			tvData.setVisibility(View.GONE);
			tvHora.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Edits one item's quantity. Weight items show three decimals and step by 0.1, with a minimum
	 * of 0.100. Other items show whole numbers and step by 1, with a minimum of 1. The plus button
	 * stays enabled while the quantity is below current stock plus this item's own quantity. On
	 * OK, the difference is moved in stock, the item total is recomputed, and the list refresh
	 * resaves the order totals.
	 */
	public void informaQtdDialog(final ItemPedido item) {
		
		repositorio = new RepositorioGeral(FormPedido.this);
		
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_form_qtd_produto);
		
		final TextView tvTitulo = (TextView)dialog.findViewById(R.id.titulo);
		final TextView tvNomeProduto = (TextView)dialog.findViewById(R.id.nome);
		final TextView tvValor = (TextView)dialog.findViewById(R.id.valor);
		final TextView tvValorTotal = (TextView)dialog.findViewById(R.id.valor_total);
		final EditText etQtd = (EditText)dialog.findViewById(R.id.qtd);
		final Button btnMenos = (Button)dialog.findViewById(R.id.btn_menos);
		final Button btnMais = (Button)dialog.findViewById(R.id.btn_mais);
		final Button btnOk = (Button)dialog.findViewById(R.id.btn_ok);
		Button btnVoltar = (Button)dialog.findViewById(R.id.btn_voltar);
		
		// The product is looked up by the item's name, unlike the adapter, which looks it up by
		// product id.
		final Produto produto = repositorio.getProduto(item.nomeProduto);
		
		// Stock here excludes what this item already holds, so an item already at the stock count
		// cannot grow.
		if (item.qtd >= produto.estoque) {
			btnMais.setEnabled(false);
			btnMais.setBackgroundResource(R.drawable.botao_fume_cinza);
		}
		if (item.qtd == 1 || item.qtd == 0.100f) {
			btnMenos.setEnabled(false);
			btnMenos.setBackgroundResource(R.drawable.botao_fume_cinza);
		}
		btnMais.requestFocus();
		
		
		tvNomeProduto.setText(item.nomeProduto);
		
		if (item.tipoProduto.equals(getString(R.string.peso))) {
			tvTitulo.setText(getString(R.string.peso));
			etQtd.setText(String.format(Locale.US, "%.3f", item.qtd).replace(".", ","));
			etQtd.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			btnOk.setEnabled(false);
			btnOk.setBackgroundResource(R.drawable.botao_fume_cinza);
			
			tvValor.setText(String.format(Locale.US, "%.2f", item.valorUnitario).replace(".", ","));
			tvValorTotal.setText(String.format(Locale.US, "%.2f", item.valorTotal).replace(".", ","));
		}else {
			tvTitulo.setText(getString(R.string.titulo_qtd_produto));
			etQtd.setText(String.format(Locale.US, "%.0f", item.qtd).replace(".", ","));
			etQtd.setInputType(InputType.TYPE_CLASS_NUMBER);
			
			tvValor.setText(String.format(Locale.US, "%.2f", item.valorUnitario).replace(".", ","));
			tvValorTotal.setText(String.format(Locale.US, "%.2f", item.valorTotal).replace(".", ","));
		}
		
		dialog.show();
		
		etQtd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				Log.i(TAG, "qtd = " + etQtd.getText().toString());
				
				if(!item.tipoProduto.equals(getString(R.string.peso))) {
					// Clearing the field, or leaving only a separator, resets it to "1,0". setText
					// triggers this watcher again with the new text, which then parses as 1.0 and
					// greys out minus.
					if (etQtd.getText().toString().equals("") || etQtd.getText().toString().equals(".") || etQtd.getText().toString().equals(",")) {
						etQtd.setText("1,0");
						etQtd.selectAll();
						btnMenos.setEnabled(false);
						btnMenos.setBackgroundResource(R.drawable.botao_fume_cinza);
					}
					if (Float.parseFloat(etQtd.getText().toString().replace(",", ".")) <= 1) {
						btnMenos.setEnabled(false);
						btnMenos.setBackgroundResource(R.drawable.botao_fume_cinza);
					}else {
						btnMenos.setEnabled(true);
						btnMenos.setBackgroundResource(R.drawable.botao_fume_preto);
					}
				}else{
					// Weight items reset to "0,100" instead. OK stays disabled while the text is
					// exactly "0,100".
					if (etQtd.getText().toString().equals("") || etQtd.getText().toString().equals(".") || etQtd.getText().toString().equals(",") || etQtd.getText().toString().equals("0000")) {
						etQtd.setText("0,100");
						etQtd.selectAll();
						btnMenos.setEnabled(false);
						btnMenos.setBackgroundResource(R.drawable.botao_fume_cinza);
					}
					if (Float.parseFloat(etQtd.getText().toString().replace(",", ".")) <= 0.100f) {
						btnMenos.setEnabled(false);
						btnMenos.setBackgroundResource(R.drawable.botao_fume_cinza);
					}else {
						btnMenos.setEnabled(true);
						btnMenos.setBackgroundResource(R.drawable.botao_fume_preto);
					}
					if (etQtd.getText().toString().equals("0,100")) {
						btnOk.setEnabled(false);
						btnOk.setBackgroundResource(R.drawable.botao_fume_cinza);
					}else {
						btnOk.setEnabled(true);
						btnOk.setBackgroundResource(R.drawable.botao_fume_azul);
					}
				}
				
				// The limit counts this item's own quantity as available: with stock 4 and the
				// item at 2, plus stays enabled up to 6.
				if (Float.parseFloat(etQtd.getText().toString().replace(",", ".")) < produto.estoque + item.qtd) {
					btnMais.setEnabled(true);
					btnMais.setBackgroundResource(R.drawable.botao_fume_preto);
				}else {
					btnMais.setEnabled(false);
					btnMais.setBackgroundResource(R.drawable.botao_fume_cinza);
				}
				
				// Live preview of unit price times the typed quantity. A unit price of 2.50 at
				// quantity 3 shows "7,50".
				tvValorTotal.setText(String.format("%.2f", item.valorUnitario * Float.parseFloat(etQtd.getText().toString().replace(",", "."))).replace(".", ","));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		btnMenos.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Units step down by 1 through String.valueOf, so "3,0" becomes "2,0". Weight
				// steps down by 0.1 with three decimals, so "0,500" becomes "0,400".
				if (Float.parseFloat(etQtd.getText().toString().replace(",", ".")) > 1 && !item.tipoProduto.equals(getString(R.string.peso))) {
					etQtd.setText(String.valueOf(Float.parseFloat(etQtd.getText().toString().replace(",", ".")) - 1).replace(".", ","));
				} else if (Float.parseFloat(etQtd.getText().toString().replace(",", ".")) > 0.100f && item.tipoProduto.equals(getString(R.string.peso)) ) {
					etQtd.setText(String.format(Locale.US, "%.3f", (Float.parseFloat(etQtd.getText().toString().replace(",", ".")) - 0.1)).replace(".", ","));
				}
			}
		});
		
		btnMais.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!item.tipoProduto.equals(getString(R.string.peso))) {
					// Stepping up edits the text, so the watcher above re-checks the plus limit
					// and the preview on each press.
					etQtd.setText(String.valueOf(Float.parseFloat(etQtd.getText().toString().replace(",", ".")) + 1).replace(".", ","));
					if (Float.parseFloat(etQtd.getText().toString().replace(",", ".")) > 1) {
						btnMenos.setEnabled(true);
						btnMenos.setBackgroundResource(R.drawable.botao_fume_preto);
					}
				}else {
					etQtd.setText(String.format(Locale.US, "%.3f", (Float.parseFloat(etQtd.getText().toString().replace(",", ".")) + 0.1)).replace(".", ","));
					if (Float.parseFloat(etQtd.getText().toString().replace(",", ".")) > 0.100f) {
						btnMenos.setEnabled(true);
						btnMenos.setBackgroundResource(R.drawable.botao_fume_preto);
					}
				}
			}
		});
		
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				double qtd = Double.valueOf(etQtd.getText().toString().replace(",", ".")).floatValue();
				
				Log.i(TAG, "item.qtd = " + item.qtd);
				Log.i(TAG, "qtd = " + qtd);
				
				// Only the difference moves stock: going from 3 to 5 removes 2, going from 3 to 1
				// returns 2.
				if (qtd < item.qtd) {
					repositorio.devolveProduto(item.idProduto, item.qtd - qtd);
				}else {
					repositorio.retiraProduto(item.idProduto, qtd - item.qtd);
				}
				
				item.qtd = qtd;
				// The unit price is rounded to two decimals before multiplying: 2.499 becomes
				// 2.50, and at quantity 2 the total is 5.0.
				item.valorTotal = (float)(Float.parseFloat(String.format(Locale.US, "%.2f", item.valorUnitario).replace(",", ".")) * qtd);
				
				repositorio.salvarItensPedido(item);
				
				// These increments are immediately replaced. atualizaListaItens recomputes both
				// totals from the items and saves the order again.
				pedido.totalItens += 1;
				pedido.valorTotal += Float.parseFloat(String.format(Locale.US, "%.2f", item.valorTotal).replace(",", "."));
				
				if (status.equals("devolucao") || status.equals("devolve")) {
					pedido.valorTotal -= item.valorTotal * 2;
				}
				
				pedido.imei = imei;
				pedido.contaEmail = contaEmail;
				
				repositorio.salvarPedido(pedido);
				
				atualizaListaItens(idPedido);
				Toast.makeText(FormPedido.this, R.string.msg_item_pedido_qtd_alterada, Toast.LENGTH_SHORT).show();
				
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
	
	/**
	 * Returns the first account of type "com.google", or null when the device has none.
	 */
	private static Account getAccount(AccountManager accountManager) {
		Account account;
	    Account[] accounts = accountManager.getAccountsByType("com.google");
	    
	    if (accounts.length > 0) {
	      account = accounts[0];
	    } else {
	      account = null;
	    }
	    return account;
	}
	

	/**
	 * Row adapter for the order's items. Each row shows quantity, unit price and subtotal.
	 * Depending on configuration, it can also offer buttons that open the quantity, unit-price and
	 * product-detail dialogs.
	 */
	public class localAdapterItensPedido extends ArrayAdapter<ItemPedido> {
		private  List<ItemPedido> lista;
		private Configuracao config;
		public final LayoutInflater inflater; 
		private final int resourceId;
		private Context context;

		/**
		 * Keeps its own reference to the list passed in, and getCount and getItem read that
		 * reference directly.
		 */
		public localAdapterItensPedido(Context context, int resource, List<ItemPedido> lista) {
			super(context, resource, lista);
			inflater = LayoutInflater.from(context);
			this.lista = lista;
			this.resourceId = resource;
			this.context = context;
		}
		
		public int getCount() {
			return lista.size();
		}
		
		public ItemPedido getItem(int position) {
			return lista.get(position);
		}
		
		/**
		 * Inflates a new view for every row without reusing convertView. It also queries the
		 * product and the configuration for each row, so a row reflects the latest stored
		 * configuration.
		 */
		@SuppressLint("ViewHolder")
		public View getView(int position, View convertView, ViewGroup parent) {
			final ItemPedido item = this.getItem(position);
			
			View view = inflater.inflate(resourceId, parent, false);
			repositorio = new RepositorioGeral(FormPedido.this);
			
			final Produto produto = repositorio.getProduto(item.idProduto);
			
			this.config = repositorio.getConfiguracao();
			
			// LISTA PARA QUANDO A LINHA FOR SELECIONADA/CLICADA
			view.setLongClickable(true);
			
			final ImageButton ibtnImagem = (ImageButton)view.findViewById(R.id.ibtn_imagem);
			TextView tvId = (TextView)view.findViewById(R.id.id);
			TextView tvOrdem = (TextView)view.findViewById(R.id.ordem);
			TextView tvNomeProduto = (TextView)view.findViewById(R.id.nome);
			final TextView tvQtd = (TextView)view.findViewById(R.id.qtd);
			Button btnQtd = (Button)view.findViewById(R.id.btn_qtd);
			
			TextView tvValorUnitario = (TextView)view.findViewById(R.id.valor_unitario);
			Button btnValorUnitario = (Button)view.findViewById(R.id.edita_valor);
			
			TextView tvSubTotal = (TextView)view.findViewById(R.id.valor_total);
			TextView tvStatus = (TextView)view.findViewById(R.id.status);
			
			// The row image is set only when the product exists and has a non-empty image URI.
			if (produto != null && produto.imagemUrl != null && !produto.imagemUrl.equals("")) {
					ibtnImagem.setImageURI(Uri.parse(produto.imagemUrl));
			}
			
			tvId.setText(String.valueOf(item.id));
			tvOrdem.setText(String.valueOf(position + 1));
			tvNomeProduto.setText(item.nomeProduto);
			// Weight items show three decimals with a comma. Others show a whole number: 2.0
			// becomes "2".
			if (item.tipoProduto.equals(peso)) {
				tvQtd.setText(String.format(Locale.US, "%.3f", item.qtd).replace(".", ","));
				btnQtd.setText(String.format(Locale.US, "%.3f", item.qtd).replace(".", ","));
			}else {
				tvQtd.setText(String.format(Locale.US, "%.0f", item.qtd));
				btnQtd.setText(String.format(Locale.US, "%.0f", item.qtd));
			}
			tvValorUnitario.setText(String.format(Locale.US, "%.2f", item.valorUnitario).replace(".", ","));
			btnValorUnitario.setText(String.format(Locale.US, "%.2f", item.valorUnitario).replace(".", ","));
			tvSubTotal.setText(String.format(Locale.US, "%.2f", item.valorTotal).replace(".", ","));
			
			// With config6 at 1 and not in view mode, the unit price becomes a button that opens
			// alteraValorUnitarioDialog. Otherwise it is plain text, and returned items get a red
			// background and a bracketed status label.
			if (config.config6 == 1 && !flag.equals("visualizar_pedido")) {
				tvValorUnitario.setVisibility(View.GONE);
				btnValorUnitario.setVisibility(View.VISIBLE);
				btnValorUnitario.setText(String.format(Locale.US, "%.2f", item.valorUnitario).replace(".", ","));
				tvSubTotal.setText(String.format(Locale.US, "%.2f", item.valorTotal).replace(".", ","));
			}else {
				tvSubTotal.setText(String.format(Locale.US, "%.2f", item.valorTotal).replace(".", ","));
				btnValorUnitario.setText(String.format(Locale.US, "%.2f", item.valorUnitario).replace(".", ","));
				tvValorUnitario.setVisibility(View.VISIBLE);
				btnValorUnitario.setVisibility(View.GONE);
				
				if (item.status.equals(getString(R.string.devolucao))) {
					view.setBackgroundResource(R.color.fundo_transparente_vermelho);
					tvStatus.setText("[" + getString(R.string.devolucao) + "]");
					tvStatus.setVisibility(View.VISIBLE);
				}
			}
			
			// config13 "1" turns the quantity into a button that opens informaQtdDialog, except in
			// view mode.
			if (config.config13.equals("1") && !flag.equals("visualizar_pedido")) {
				btnQtd.setVisibility(View.VISIBLE);
				tvQtd.setVisibility(View.GONE);
			}else {
				btnQtd.setVisibility(View.GONE);
				tvQtd.setVisibility(View.VISIBLE);
			}
			
			// Cancelled rows always show a plain, non-editable price and a red background,
			// whatever the settings above chose.
			if (item.status.equals(cancelado)) {
				tvValorUnitario.setVisibility(View.VISIBLE);
				tvValorUnitario.setText(String.format(Locale.US, "%.2f", item.valorUnitario).replace(".", ","));
				tvSubTotal.setText(String.format(Locale.US, "%.2f", item.valorTotal).replace(".", ","));
				btnValorUnitario.setVisibility(View.GONE);
				view.setBackgroundResource(R.color.fundo_transparente_vermelho);
				tvStatus.setVisibility(View.VISIBLE);
			}
			
			btnQtd.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						informaQtdDialog(item);
					}
			});
			
			ibtnImagem.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						detalheProdutoDialog(produto);
					}
			});
			
			btnValorUnitario.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						alteraValorUnitarioDialog(item);
					}
			});
			
			return view;
		}
		
	}
	
	/**
	 * Shows the product's picture, name, maker, description and final price, with the currency
	 * label and a comma decimal, in a dialog closed by OK.
	 */
	public void detalheProdutoDialog(final Produto produto) {
		
		Log.i(TAG, "FormPedido() :: detalheProdutoDialog()");
		
		final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_detalhe_produto);
        
        ImageView imgFoto = (ImageView)dialog.findViewById(R.id.img_foto);
        TextView tvNomeProduto = (TextView)dialog.findViewById(R.id.tv_nome);
        TextView tvFabricante = (TextView)dialog.findViewById(R.id.tv_fabricante);
        TextView tvDescricao = (TextView)dialog.findViewById(R.id.tv_descricao);
        TextView tvPreco = (TextView)dialog.findViewById(R.id.tv_preco);
        Button btnOk = (Button)dialog.findViewById(R.id.btn_ok);
        
        // Uri.parse is called on the image URL without a null check, unlike the row adapter.
        Uri uri = Uri.parse(produto.imagemUrl);
        imgFoto.setImageURI(uri);
        tvNomeProduto.setText(produto.nome);
        tvFabricante.setText(produto.fabricante);
        tvDescricao.setText(produto.descricao);
        tvPreco.setText(getString(R.string.lbl_moeda) + " " + String.format("%.2f", produto.precoFinal).replace(".", ",")); 
        
        dialog.show();
        
        btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Edits an item's unit price with cash-register style typing: the digits are read as cents.
	 * With config19 holding a maximum discount percentage, a price cut beyond it is refused and
	 * the old price restored. Either way the dialog closes after OK.
	 */
	public void alteraValorUnitarioDialog(final ItemPedido item) {
		
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_form_valor_unitario);
		
		TextView tvNomeProduto = (TextView)dialog.findViewById(R.id.nome);
		final EditText etValorUnitario = (EditText)dialog.findViewById(R.id.valor_unitario);
		Button btnOk = (Button)dialog.findViewById(R.id.btn_ok);
		Button btnVoltar = (Button)dialog.findViewById(R.id.btn_voltar);
		
		tvNomeProduto.setText(item.nomeProduto);
		etValorUnitario.setText(String.format("%.2f", item.valorUnitario).replace(".", ","));
		
		dialog.show();
		
		etValorUnitario.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
				// Keeps the text as it was before each change, so onTextChanged can tell whether
				// reformatting is still needed.
				valorUnitario = s.toString();
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Empty text, or a lone separator, resets to "0,00".
				if (etValorUnitario.getText().toString().equals("") || etValorUnitario.getText().toString().equals(".") || etValorUnitario.getText().toString().equals(",")) {
					etValorUnitario.setText("0,00");
					etValorUnitario.selectAll();
				}else {
					// Separators are stripped and the digits divided by 100: typing a 5 after
					// "12,34" gives "12345", which becomes 123.45, shown as "123,45". setText runs
					// only when the result differs from the previous text, which stops the watcher
					// from recursing.
					if (!String.format("%.2f", Float.parseFloat(etValorUnitario.getText().toString().replace(",", "").replace(".", "")) / 100.0).replace(".", ",").equals(valorUnitario)) {
			        	etValorUnitario.setText(String.format("%.2f", Float.parseFloat(etValorUnitario.getText().toString().replace(",", "").replace(".", "")) / 100.0).replace(".", ","));
					}
				}
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Keeps the cursor at the end so new digits always enter as the lowest cents.
				etValorUnitario.setSelection(etValorUnitario.length());
			}
		});
		
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// A config19 of "0", "." or "" means no discount limit, and the new price is
				// applied directly.
				if (config.config19.equals("0") || config.config19.equals(".") || config.config19.equals("")) {
					item.valorUnitario = Float.parseFloat(etValorUnitario.getText().toString().replace(",", "."));
					item.valorTotal = (float)(item.valorUnitario * item.qtd);
					
					repositorio.salvarItensPedido(item);
					
					atualizaListaItens(item.idPedido);
					
					Toast.makeText(getApplicationContext(), getString(R.string.msg_valor_alterado), Toast.LENGTH_SHORT).show();
				}else {
					float percentMaximo = Float.parseFloat(config.config19.replace(",", "."));
					float valorItem = item.valorUnitario;
					float novoValor = Float.parseFloat(etValorUnitario.getText().toString().replace(",", "."));
					
					// Discount as a percentage of the current price: 10.00 changed to 8.50 is a
					// 15% cut, allowed only when config19 is at least 15.
					float totalDescontoDado = ((valorItem - novoValor) / valorItem) * 100;
					
					if (totalDescontoDado > percentMaximo) {
						Log.i(TAG, "Desconto acima do permitido.");
						Toast.makeText(FormPedido.this, "Desconto acima do permitido.", Toast.LENGTH_SHORT).show();
						
						etValorUnitario.setText(String.format(Locale.US, "%.2f", item.valorUnitario).replace(".", ","));
					}else {
						item.valorUnitario = Float.parseFloat(etValorUnitario.getText().toString().replace(",", "."));
						item.valorTotal = (float)(item.valorUnitario * item.qtd);
						
						repositorio.salvarItensPedido(item);
						
						atualizaListaItens(item.idPedido);
						
						Toast.makeText(getApplicationContext(), getString(R.string.msg_valor_alterado), Toast.LENGTH_SHORT).show();
					}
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
	
	/**
	 * Prints the order ticket on the Bluetooth printer. It checks that PRT exists and its port is
	 * open, resets the printer, and goes ahead only when PRTGetCurrentStatus returns something
	 * other than 3. It prints a bold, double-size header with the order number, date and time,
	 * then each item with its name cut to 27 characters and its quantity. After feeding the paper,
	 * it sets an OK result with flag "pagamento_realizado" and closes the screen.
	 */
	private void imprimirComanda() {
		
		repositorio.getEmpresa();
		
		if (PRT == null) {
			Toast.makeText(this, getString(R.string.msg_impressora_desligada), Toast.LENGTH_LONG).show();
		}else {
			
			if (!PRT.IsOpen()){
				Toast.makeText(this, getString(R.string.msg_impressora_erro), Toast.LENGTH_LONG).show();
			}
			else {
			try {
				
				byte[] data;
				
				PRT.PRTReset();
				int Status = PRT.PRTGetCurrentStatus();
				if (Status != 3){
					
					Thread.sleep(200);
					
					Map<String,Integer> map = new HashMap<String,Integer>();
					map.put("PC860 [Portuguese]",3 );
					// Every string below is encoded with the same charset name assigned to
					// Language here.
					PRT.Language = "iso8859-6"; 
					
					List<ItemPedido> itens = repositorio.listarTodosItensDoPedido(pedido.id);
			    	
			    	List<String> comanda = new ArrayList<String>();
			    	
			    	comanda.add("Pedido #" + String.valueOf(pedido.id));
			    	comanda.add(pedido.data + "  " +pedido.hora);
			    	comanda.add("                                ");
			    	comanda.add("            COMANDA");
			    	comanda.add("                                ");
			    	
			    	// NEGRITO, FONTE DOBRO, FONTE ALTA, FONTE LARGA, FONTE ITALICA
			    	PRT.PRTFormatString(true, true, false, false, false);
			    	// Each header line is written on its own, followed by a feed and a reset.
			    	for(int x =0;x<comanda.size();x++)
					{
						data = comanda.get(x).getBytes("iso8859-6");
						
						PRT.WriteData(data, data.length);
						PRT.PRTFeedLines(30);
						PRT.PRTReset();
						
					}
					
					for (int i = 0; i < itens.size(); i++) {
						String itemLinha = "";
						// Names longer than 27 characters are cut to their first 27. Accents are
						// stripped for the printer, and the quantity goes on an indented second
						// line, for example "   Qtd = 2.0" with the localized label.
						if (itens.get(i).nomeProduto.length() > 27) {
							itemLinha = Utilidades.padOrdem(i + 1) + " " +replaceAcentos(itens.get(i).nomeProduto.substring(0, 27)) + "\n   " + getString(R.string.lbl_qtd) + " = " + itens.get(i).qtd;
						}else {
							itemLinha = Utilidades.padOrdem(i + 1) + " " + replaceAcentos(itens.get(i).nomeProduto) + "\n   " + getString(R.string.lbl_qtd) + " = " + itens.get(i).qtd;
						}
						data = itemLinha.getBytes("iso8859-6");

						// ESCREVE LINHA DE ITEM
						PRT.WriteData(data, data.length);
						PRT.PRTFeedLines(40);
						PRT.PRTReset();
					}
					
					// Formatting is turned off before the trailing blank line and the final
					// 100-unit feed.
					PRT.PRTFormatString(false, false, false, false, false);
					
					data = "                                ".getBytes("iso8859-6");
					
					PRT.WriteData(data, data.length);
					PRT.PRTFeedLines(100);
					
					PRT.PRTReset();
						
					Intent it = new Intent(this, FormPedido.class)
					.putExtra("flag", "pagamento_realizado");
					
					setResult(RESULT_OK, it);
					
					this.finish();
					
				}else {
					Toast.makeText(this, getString(R.string.msg_impressora_erro), Toast.LENGTH_SHORT).show();
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		  }
		}
		
	}
	
	private boolean EnableBluetooth()
	 {
	  // Reports whether Bluetooth is on. If it is off, it is enabled and checked again after a 500
	  // ms wait, so an adapter that takes longer to start reports false. A device with no adapter
	  // also gives false.
	  boolean bRet = false;
	  BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

	  if (mBluetoothAdapter != null)
	  {
		   if (mBluetoothAdapter.isEnabled() )
		   {
		    bRet = true;
		   }
		   else
		   {
		    
		    mBluetoothAdapter.enable();
		    
		    try
		    {
		     Thread.sleep(500);
		    } catch (InterruptedException e)
		    {
		     e.printStackTrace();
		    }
		    
		    if (mBluetoothAdapter.isEnabled())
		    {
		     bRet = true;
		     Log.d("PRTLIB","BTO_EnableBluetooth --> Open OK");
		    }
		    
		   }
	  } else
	  {
	   Log.d("PRTLIB","BTO_EnableBluetooth --> mBluetoothAdapter is null");
	  }
	  return bRet;
	 }
	
	private String replaceAcentos(String texto) {

		// Replaces accented Latin vowels and cedilla, in both cases, with plain letters: "Ação"
		// becomes "Acao". Any character not listed passes through unchanged. The patterns contain
		// no regex metacharacters, so replaceAll acts as plain replacement.
		texto = texto.replaceAll("á", "a");
		texto = texto.replaceAll("ã", "a");
		texto = texto.replaceAll("à", "a");
		texto = texto.replaceAll("â", "a");
		texto = texto.replaceAll("ä", "a");
		
		texto = texto.replaceAll("é", "e");
		texto = texto.replaceAll("è", "e");
		texto = texto.replaceAll("ë", "e");
		texto = texto.replaceAll("ê", "e");
		
		texto = texto.replaceAll("í", "i");
		texto = texto.replaceAll("ì", "i");
		texto = texto.replaceAll("ï", "i");
		texto = texto.replaceAll("î", "i");
		
		texto = texto.replaceAll("ó", "o");
		texto = texto.replaceAll("ò", "o");
		texto = texto.replaceAll("õ", "o");
		texto = texto.replaceAll("ô", "o");
		texto = texto.replaceAll("ö", "o");
		
		texto = texto.replaceAll("ú", "u");
		texto = texto.replaceAll("ù", "u");
		texto = texto.replaceAll("û", "u");
		texto = texto.replaceAll("ü", "u");
		
		texto = texto.replaceAll("ç", "c");
		
		texto = texto.replaceAll("Á", "A");
		texto = texto.replaceAll("Ã", "A");
		texto = texto.replaceAll("À", "A");
		texto = texto.replaceAll("Â", "A");
		texto = texto.replaceAll("Ä", "A");
		
		texto = texto.replaceAll("É", "E");
		texto = texto.replaceAll("È", "E");
		texto = texto.replaceAll("Ë", "E");
		texto = texto.replaceAll("Ê", "E");
		
		texto = texto.replaceAll("Í", "I");
		texto = texto.replaceAll("Ì", "I");
		texto = texto.replaceAll("Ï", "I");
		texto = texto.replaceAll("Î", "I");
		
		texto = texto.replaceAll("Ó", "O");
		texto = texto.replaceAll("Ò", "O");
		texto = texto.replaceAll("Õ", "O");
		texto = texto.replaceAll("Ô", "O");
		texto = texto.replaceAll("Ö", "O");
		
		texto = texto.replaceAll("Ú", "U");
		texto = texto.replaceAll("Ù", "U");
		texto = texto.replaceAll("Û", "U");
		texto = texto.replaceAll("Ü", "U");
		
		texto = texto.replaceAll("Ç", "C");
		
		return texto;
	}


}
