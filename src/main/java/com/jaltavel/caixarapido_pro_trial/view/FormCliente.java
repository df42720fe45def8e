/*
 * Activity form that creates a customer (Cliente) or edits an existing one, and holds a
 * confirmation path that marks one inactive. onCreate applies the stored configuration, reads the
 * SIM serial and first Google account name, binds the views, then uses the intent extras to either
 * build a blank Cliente or load an active one, and copies its fields into the widgets. Spinner
 * listeners and the birthday dialog keep sexo, ramoAtividade and the birthday button text current.
 * The save click copies every widget back into that same Cliente, runs duplicate checks, saves,
 * and calls backupBanco with the device serial and account name before finishing.
 */
package com.jaltavel.caixarapido_pro_trial.view;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.veltaren.utils.AndroidUtils.Mask;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.controller.Utilidades;
import com.jaltavel.caixarapido_pro_trial.model.Cliente;
import com.jaltavel.caixarapido_pro_trial.model.Configuracao;
import com.jaltavel.caixarapido_pro_trial.model.RamoAtividade;
import com.jaltavel.caixarapido_pro_trial.model.Usuario;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements OnClickListener itself, so one onClick switch dispatches the birthday, branch, back,
 * save and delete buttons by view id.
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class FormCliente extends Activity  implements OnClickListener {

	private static final String TAG = "CaixaRapidoPRO";
	private TextView tvTitulo;
	private EditText etNome, etApelido, etIdentificacao, etFoneMovel, etFoneFixo,
					 etEmail, etEndereco, etComplemento, etBairro, etMunicipio,
					 etEstado, etCep, etPontoReferencia, etOutrasInformacoes, etCreditos;
	private Spinner spnSexo, spnRamoAtividade;
	private Button btnAniversario, btnSalvar, btnVoltar, btnExcluir, btnRamo;
	private LinearLayout llCreditos;
	/**
	 * The single Cliente this screen works on: built blank or loaded in onCreate, overwritten
	 * field by field on save, and reused by the delete dialog.
	 */
	private Cliente cliente;
	/**
	 * Logged-in user loaded from the idUsuario extra; its perfil decides whether the credit block
	 * is shown.
	 */
	private Usuario usuario;
	/**
	 * Stays 0 for a new customer and takes the loaded customer's id in edit mode; copied into
	 * cliente.id on save.
	 */
	private long id = 0;
	/**
	 * nomeCliente and foneMovel keep the values loaded at edit time so the duplicate check can let
	 * an unchanged name or phone through; sexo and ramoAtividade follow the spinners.
	 */
	private String nomeCliente, foneMovel, sexo, ramoAtividade, imei, contaEmail, ativo;
	/**
	 * Static and reassigned in onCreate, onResume and listaRamosAtividade, so the latest instance
	 * is whichever of these ran last.
	 */
	private static RepositorioGeral repositorio;
	/**
	 * Day, 0-based month and year prepared for the DatePicker in the birthday dialog.
	 */
	private int dia, ano, mes;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//levanta a instancia ja existente do banco de dados.
		repositorio = new RepositorioGeral(this);
				
		//Permite acesso a rede na thread principal
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
		StrictMode.setThreadPolicy(policy);
				
		//Permite acesso ao serial e ao email do aparelho
		TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		AccountManager manager = AccountManager.get(this);
		Account account = getAccount(manager);
		
		//leitor de serial do aparelho
		if (telephonyManager == null){
			imei = "";
		}else{
			// String.valueOf turns a null serial into the text "null" rather than an empty string.
			imei = String.valueOf(telephonyManager.getSimSerialNumber());			
		}
		//leitor de email do aparelho
		if(account == null){
			contaEmail = "";
		}else{
			contaEmail = account.name;
		}
		//CARREGA CONFIGURACOES
		Configuracao config = repositorio.getConfiguracao();
		// Runs before setContentView, so the language from the configuration is already set on the
		// resources when the layout is inflated.
		setConfiguracoes(config);
		
		setContentView(R.layout.activity_form_cliente);
		
		tvTitulo = 		(TextView) findViewById(R.id.titulo);
		etNome = 		(EditText) findViewById(R.id.nome);
		etApelido = 	(EditText) findViewById(R.id.apelido);
		etIdentificacao = (EditText) findViewById(R.id.identificacao);
		btnAniversario = (Button) findViewById(R.id.btn_aniversario);
		etFoneMovel = 	(EditText) findViewById(R.id.fone_movel);
		etFoneFixo = 	(EditText) findViewById(R.id.fone_fixo);
		etEmail = 		(EditText) findViewById(R.id.email);
		etEndereco = 	(EditText) findViewById(R.id.endereco);
		etComplemento =	(EditText) findViewById(R.id.complemento);
		etBairro = 		(EditText) findViewById(R.id.bairro);
		etMunicipio = 	(EditText) findViewById(R.id.municipio);
		etEstado = 		(EditText) findViewById(R.id.estado);
		etCep = 		(EditText) findViewById(R.id.cep);
		etPontoReferencia = (EditText) findViewById(R.id.ponto_referencia);
		etOutrasInformacoes = (EditText) findViewById(R.id.outras_informacoes);
		spnSexo = 		(Spinner) findViewById(R.id.sexo);
		spnRamoAtividade = (Spinner) findViewById(R.id.ramo_atividade);
		etCreditos =	(EditText) findViewById(R.id.et_creditos);
		llCreditos = 	(LinearLayout) findViewById(R.id.ll_cliente_creditos);
		btnSalvar = 	(Button) findViewById(R.id.btn_salvar);
		btnVoltar = 	(Button) findViewById(R.id.btn_voltar);
		btnExcluir = 	(Button) findViewById(R.id.btn_excluir);
		btnRamo =		(Button) findViewById(R.id.btn_mais);
		
		//DADOS APENAS PARA SEREM INICIADOS
		this.sexo = getString(R.string.masculino);
		this.ativo = getString(R.string.ativo);
		this.nomeCliente = "";
		this.foneMovel = "";
		this.ramoAtividade = "";
		
		// Extras carry idUsuario, a flag of novo or edicao, and for edicao the idCliente.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Bundle.getLong yields 0 when idUsuario is absent.
			this.usuario = repositorio.getUsuario(String.valueOf(extras.getLong("idUsuario")));
			
			// A new customer starts with id 0, empty text fields, the default sex, status ativo,
			// zero numeric fields, and the device serial and account name.
			if (extras.getString("flag").equals("novo")) {
				this.cliente = new Cliente(this.id, "", "", "", this.sexo, "", "", "", "", this.ramoAtividade, "", "", "", "", "", "", "", "", 0, 0, (float) 0.00, this.ativo, this.imei, this.contaEmail, (float) 0.00);

			}
			if (extras.getString("flag").equals("edicao")) {
				tvTitulo.setText(R.string.titulo_cliente_edicao);
				btnExcluir.setVisibility(View.VISIBLE);
				// Looks the customer up by id among active customers and takes the first match;
				// its name, phone, sex and branch are kept for the duplicate check and spinner
				// defaults.
				this.cliente = repositorio.listarTodosClientes(String.valueOf(extras.getLong("idCliente")), null, null, null, null, null, getString(R.string.ativo)).get(0);
				this.id = this.cliente.id;
				this.sexo = this.cliente.sexo;
				this.nomeCliente = this.cliente.nome;
				this.foneMovel = this.cliente.foneMovel;
				this.ramoAtividade = this.cliente.ramoAtividade;
			}		
		}
		//verifica o perfil de acesso
		if (this.usuario.perfil.equals(getString(R.string.operador))) {
			llCreditos.setVisibility(View.GONE);
		}	
		
		//a fim de verificar o idioma do App e adicionar a máscara de número apropriada
		if (Locale.getDefault().getLanguage().equals("pt")) {
			Log.i(TAG, "Language = Portugues;");
			etFoneMovel.addTextChangedListener(Mask.insert("(###)#########", etFoneMovel));
			etFoneFixo.addTextChangedListener(Mask.insert("(###)#########", etFoneFixo));
			etCep.addTextChangedListener(Mask.insert("#####-###", etCep));
		}else if(Locale.getDefault().getLanguage().equals("es")){
			Log.i(TAG, "Language = Espanhol;");
			etFoneMovel.addTextChangedListener(Mask.insert("(###)#########", etFoneMovel));
			etFoneFixo.addTextChangedListener(Mask.insert("(###)#########", etFoneFixo));
			etCep.addTextChangedListener(Mask.insert("########", etCep));
		}else if(Locale.getDefault().getLanguage().equals("it")){
			Log.i(TAG, "Language = Italiano;");
			etFoneMovel.addTextChangedListener(Mask.insert("#########", etFoneMovel));
			etFoneFixo.addTextChangedListener(Mask.insert("#########", etFoneFixo));
			etCep.addTextChangedListener(Mask.insert("########", etCep));
		}else{
			Log.i(TAG, "Language = Inglês;");
			etFoneMovel.addTextChangedListener(Mask.insert("(###)#########", etFoneMovel));
			etFoneFixo.addTextChangedListener(Mask.insert("(###)#########", etFoneFixo));
			etCep.addTextChangedListener(Mask.insert("########", etCep));
		}
		
		ArrayAdapter<CharSequence> adapterSexo = ArrayAdapter.createFromResource(this, R.array.lista_sexo,
				R.layout.linha_item_spinner);
		
		// The first spinner item is the customer's current branch, so it shows as selected by
		// default.
		ArrayAdapter<String> adapterRamosAtividade = new ArrayAdapter<String>(this, R.layout.linha_item_spinner, listaRamosAtividade(this.ramoAtividade));		
		
		//ADICIONAR DADOS JA PREENCHIDOS, SE EXISTIR			
		etNome.setText(this.cliente.nome);
		etApelido.setText(this.cliente.apelido);
		etIdentificacao.setText(this.cliente.identificacao);
		spnSexo.setAdapter(adapterSexo);
		btnAniversario.setText(this.cliente.aniversario);
		etFoneMovel.setText(this.cliente.foneMovel);
		etFoneFixo.setText(this.cliente.foneFixo);
		etEmail.setText(this.cliente.email);
		spnRamoAtividade.setAdapter(adapterRamosAtividade);
		etEndereco.setText(this.cliente.endereco);
		etComplemento.setText(this.cliente.complemento);
		etBairro.setText(this.cliente.bairro);
		etMunicipio.setText(this.cliente.municipio);
		etEstado.setText(this.cliente.estado);
		etCep.setText(this.cliente.cep);
		etPontoReferencia.setText(this.cliente.pontoReferencia);
		etOutrasInformacoes.setText(this.cliente.outrasInformacoes);
		// Two decimals with Locale.US keep a dot separator, e.g. 12.5 shows as 12.50, which
		// Float.parseFloat reads back on save.
		etCreditos.setText(String.format(Locale.US, "%.2f", (this.cliente.credito)));
		// Assumes the second entry of lista_sexo is the feminine label; otherwise the spinner
		// stays on its first entry.
		if (this.cliente.sexo.equals(getString(R.string.feminino))) {
			spnSexo.setSelection(1);
		}
		
		//desabilita o botao de exclusao
		btnExcluir.setEnabled(false);
		btnExcluir.setBackgroundResource(R.drawable.botao_fume_cinza);
		
		//EVENTOS DE CLICK
		btnAniversario.setOnClickListener(this);
		btnSalvar.setOnClickListener(this);
		btnVoltar.setOnClickListener(this);
		btnRamo.setOnClickListener(this);
		
		// Stores the chosen label text, not its index, so cliente.sexo and cliente.ramoAtividade
		// hold the displayed strings.
		spnSexo.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long idView) {
				sexo = parent.getItemAtPosition(position).toString();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		spnRamoAtividade.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long idView) {
				ramoAtividade = parent.getItemAtPosition(position).toString();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		//REPOE 0.00 QUANDO O CAMPO DE CREDITOS FICA VAZIO OU SO COM PONTO
		etCreditos.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on each edit; an empty or lone-dot field is refilled with 0.00 and
				// selected, so typing replaces it and save does not parse an empty string.
				if (etCreditos.getText().toString().equals("") || etCreditos.getText().toString().equals(".")) {
					etCreditos.setText("0.00");
					etCreditos.selectAll();
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}	
	
	@Override
	public void onResume() {

		super.onResume();
		Log.i(TAG, "FormCliente() :: onResume()");
		//levanta a instancia ja existente do banco de dados.
		repositorio = new RepositorioGeral(this);
		
		//CARREGA CONFIGURACOES
		Configuracao config = repositorio.getConfiguracao();
		setConfiguracoes(config);

		// Rebuilding the adapter here picks up branches added in FormRamoAtividade, opened by
		// btn_mais; the first item is the currently chosen ramoAtividade, so the selection
		// survives the return.
		ArrayAdapter<String> adapterRamosAtividade = new ArrayAdapter<String>(this, R.layout.linha_item_spinner, listaRamosAtividade(this.ramoAtividade));		
		spnRamoAtividade.setAdapter(adapterRamosAtividade);
	}
	
	@Override
	public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_aniversario: 
        	informaAniversarioDialog();
        	break;
        case R.id.btn_mais: 
        	startActivity(new Intent(this, FormRamoAtividade.class));
        	break;
        case R.id.btn_voltar: 
			finish();
            break;
        case R.id.btn_salvar: 
        	
        	//preenchendo o objeto
        	cliente.id 	 					= id;
        	cliente.nome 					= etNome.getText().toString();
        	cliente.apelido 				= etApelido.getText().toString();
        	cliente.identificacao 			= etIdentificacao.getText().toString();
        	cliente.sexo 					= sexo;
        	cliente.aniversario 			= btnAniversario.getText().toString();
        	cliente.foneMovel 				= etFoneMovel.getText().toString(); 
        	cliente.foneFixo 				= etFoneFixo.getText().toString(); 
        	cliente.email 					= etEmail.getText().toString(); 
        	cliente.ramoAtividade 			= this.ramoAtividade; 
        	cliente.endereco 				= etEndereco.getText().toString();
        	cliente.complemento 			= etComplemento.getText().toString();
        	cliente.bairro 					= etBairro.getText().toString();
        	cliente.municipio		 		= etMunicipio.getText().toString();
        	cliente.estado		 			= etEstado.getText().toString();
        	cliente.cep 					= etCep.getText().toString();
        	cliente.pontoReferencia 		= etPontoReferencia.getText().toString();
        	cliente.outrasInformacoes 		= etOutrasInformacoes.getText().toString();
        	cliente.imei 					= this.imei;
        	cliente.contaEmail 				= this.contaEmail;
        	// Relies on the credit watcher keeping the text non-empty.
        	cliente.credito 				= Float.parseFloat(etCreditos.getText().toString());
        	       	
        	// Name is required. A name or mobile phone already used by an active customer blocks
        	// the save unless it equals the value loaded at edit time, so editing Ana without
        	// renaming her passes. For a new customer both loaded values are empty, so an empty
        	// phone passes while the name must be unused.
        	if (!cliente.nome.equals("")) {
        		if (repositorio.listarTodosClientes(null, this.cliente.nome, null, null, null, null, getString(R.string.ativo)).size() <= 0 || nomeCliente.equals(etNome.getText().toString())) {
        			if ((repositorio.listarTodosClientes(null, null, this.cliente.foneMovel, null, null, null, getString(R.string.ativo)).size() <= 0 || foneMovel.equals(etFoneMovel.getText().toString()))) {
        				
        				// Saves, notifies, backs up the database with the device identifiers, then
        				// closes the form.
        				repositorio.salvarCliente(cliente);
        				Toast.makeText(this,R.string.msg_cliente_salvo, Toast.LENGTH_SHORT).show();
        				repositorio.backupBanco(imei, contaEmail);
        				finish();
        				
                	}else{
                		Toast.makeText(this, R.string.msg_cliente_existente, Toast.LENGTH_SHORT).show();
                	}

        		}else{
            		Toast.makeText(this, R.string.msg_cliente_existente, Toast.LENGTH_SHORT).show();
            	}
	
				
			}else{
				Toast.makeText(this,R.string.msg_campos_obrigatorios, Toast.LENGTH_SHORT).show();
				if(cliente.nome.equals("")) etNome.requestFocus();
			}
        	
        	break;
        case R.id.btn_excluir: 
        	confirmaExclusaoDialog();
            break;
        default: break;
        }
	}
	
	//INFORMAR DADOS DO ANIVERSARIO DO CLIENTE
	public void informaAniversarioDialog(){
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_form_informa_aniversario);

		final DatePicker dpData = (DatePicker) dialog.findViewById(R.id.data);
		Button btnSalvar = (Button) dialog.findViewById(R.id.btn_salvar);
		Button btnVoltar = (Button) dialog.findViewById(R.id.btn_voltar);
		
		String data = btnAniversario.getText().toString();	
		Log.i(TAG, "Data do Botão: " + btnAniversario.getText().toString());
		
		if (data.equals("")) {
			this.dia = 1;
			this.mes = 0;
			this.ano = dpData.getYear();
		}else{
			// Text is read as dd/MM: 07/03 gives dia 7 and mes 2.
			this.dia = Integer.parseInt(btnAniversario.getText().toString().substring(0, 2));
			this.mes = Integer.parseInt(btnAniversario.getText().toString().substring(3, 5)) - 1;//-1 porque Jan = 0, Fev = 1, e assim por diante
			this.ano = dpData.getYear();
		}
		
		dpData.init(this.ano, this.mes, this.dia, onDateChangedListener);
		Utilidades.findAndHideField(dpData, "ano");
		
		dialog.show();
		dialog.setCancelable(false);
		
		btnSalvar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String dia, mes;
				
				// Zero-pads both parts; getMonth is 0-based, so index 8 becomes 09 and 9 becomes
				// 10, e.g. 5 September gives 05/09.
				if(dpData.getDayOfMonth() < 10){
					dia = "0" + String.valueOf(dpData.getDayOfMonth());
				}else{
					dia = String.valueOf(dpData.getDayOfMonth());
				}
				if (dpData.getMonth() < 9) {
					mes = "0" + String.valueOf(dpData.getMonth() + 1);
				}else{
					mes = String.valueOf(dpData.getMonth() + 1);
				}
				
				btnAniversario.setText( dia + "/" + mes);
	            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
	            
				dialog.dismiss();
			}
		});
		btnVoltar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
	            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
				dialog.dismiss();
			}
		});
	}
	
	//NAO ALTERA NADA - NAO PRECISA
	private OnDateChangedListener onDateChangedListener = new OnDateChangedListener() {
		@Override
		public void onDateChanged(DatePicker dpData, int i, int j, int k) {}
	};
	
	//CONFIRMA EXCLUSAO DE CLIENTE
	public void confirmaExclusaoDialog(){
		final Dialog dialog = new Dialog(this);
		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_form_confirma_exclusao);
		
		TextView tvMensagem = (TextView) dialog.findViewById(R.id.mensagem);
		Button btnSim = (Button) dialog.findViewById(R.id.btn_sim);
		Button btnNao = (Button) dialog.findViewById(R.id.btn_nao);			
		
		tvMensagem.setText(R.string.lbl_confirma_exclusao_cliente);			
		dialog.show();
		dialog.setCancelable(false);			
		
		btnSim.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Soft delete: only when the customer has no orders with status aberto is its
				// status set to inativo and the record saved again; otherwise a message is shown
				// and the dialog stays open.
				if (repositorio.listarTodosPedidos(null, String.valueOf(cliente.id), null, getString(R.string.aberto), null, null, null, null, null, null).size() == 0) {
					cliente.status = getString(R.string.inativo);
					repositorio.salvarCliente(cliente);
					Toast.makeText(FormCliente.this,R.string.msg_cliente_excluido, Toast.LENGTH_SHORT).show();
					// Backs up the same way a save does, then dismisses the dialog before
					// finishing.
					repositorio.backupBanco(imei, contaEmail);
					
		        	dialog.dismiss();
		        	
					finish();
				}else {
					Toast.makeText(FormCliente.this,getString(R.string.msg_cliente_pedido_aberto), Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		btnNao.setOnClickListener(new OnClickListener() {
							
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});				
	}
	
	/**
	 * Builds the branch spinner items: ramoCliente first, then every stored branch name in
	 * repository order. For a customer in Varejo with stored branches Atacado and Varejo the list
	 * is Varejo, Atacado, Varejo; for a new customer the first item is an empty string.
	 */
	public List<String> listaRamosAtividade(String ramoCliente){
		
		repositorio = new RepositorioGeral(this);
		List<String> lista = new ArrayList<String>();
		List<RamoAtividade> ramos = repositorio.listarTodosRamosAtividade();
		
		lista.add(ramoCliente);
		
		for (int i = 0; i < ramos.size(); i++) {
			lista.add(ramos.get(i).nome);
		}
		
		return lista;
	}
	
	//METODO DE CONFIGURACOES
	public void setConfiguracoes(Configuracao config){
		//DEFINE O IDIOMA
		Locale meuIdioma = new Locale(config.config5);
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
        conf.locale = meuIdioma;
        res.updateConfiguration(conf, dm);
        onStart();
        
        //DEFINE O NOME DA LOJA NA BARRA DE TÍTULO DO APP
		if (config.config1.equals("")) {
			setTitle(getString(R.string.app_name));
		}else{
			setTitle(config.config1);
		}
	}
	
	//Identifica o email da conta utilizada no aparelho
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
