/*
 * Screen for adding, renaming and deleting activity-branch records (RamoAtividade). onCreate reads
 * the SIM serial and the first Google account name, applies the stored language and title, and
 * fills the ListView through the inner adapter. Tapping a row puts that record in the ramo field
 * and loads its name into the text box. Save writes ramo through the repository unless the name
 * lookup finds a match, and delete asks for confirmation first. After a save or a delete, ramo
 * goes back to null, the list is rebuilt from the repository and the buttons return to the
 * disabled "include" state.
 */
package com.jaltavel.caixarapido_pro_trial.view;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.model.Configuracao;
import com.jaltavel.caixarapido_pro_trial.model.RamoAtividade;

import java.util.List;
import java.util.Locale;

@TargetApi(9)
public class FormRamoAtividade extends Activity implements View.OnClickListener {
	private EditText etNome;
	private ListView lvRamosCadastrados;
	private Button btnSalvar, btnVoltar, btnExcluir;

	/**
	 * Static, so it is shared by every instance of this screen; onCreate, the row-click handler
	 * and listaRamos each replace it with a new repository.
	 */
	private static RepositorioGeral repositorio;

	/**
	 * Null means the next save creates a new record; non-null is the row picked in the list, which
	 * save updates and delete removes.
	 */
	private RamoAtividade ramo;

	/**
	 * Holds String.valueOf of the SIM serial, so a null serial is stored as the text "null".
	 */
	private String imei;
	private String contaEmail;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		repositorio = new RepositorioGeral(this);

		// Allows network calls on the UI thread for the rest of this thread's work.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitNetwork().build();
		StrictMode.setThreadPolicy(policy);
		final TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		AccountManager mAcctManager = AccountManager.get(this);
		final Account conta = getAccount(mAcctManager);

		if (telephonyManager == null) {
			imei = "";
		} else {
			imei = String.valueOf(telephonyManager.getSimSerialNumber());
		}

		if (mAcctManager == null || conta == null) {
			contaEmail = "";
		} else {
			contaEmail = conta.name;
		}

		// Runs before setContentView, so the chosen locale is already in place when the layout and
		// its strings are inflated.
		Configuracao config = repositorio.getConfiguracao();
		setConfiguracoes(config);

		setContentView(R.layout.activity_form_ramo_atividade);

		etNome = (EditText) findViewById(R.id.nome);
		lvRamosCadastrados = (ListView) findViewById(R.id.ramos_atividade);
		btnSalvar = (Button) findViewById(R.id.btn_salvar);
		btnVoltar = (Button) findViewById(R.id.btn_voltar);
		btnExcluir = (Button) findViewById(R.id.btn_excluir);

		// Starting state: "include" label, grey and disabled on both buttons until a name is typed
		// or a row is picked.
		btnSalvar.setText(R.string.btn_incluir);
		btnSalvar.setBackgroundResource(R.drawable.botao_fume_cinza);
		btnSalvar.setEnabled(false);

		btnExcluir.setBackgroundResource(R.drawable.botao_fume_cinza);
		btnExcluir.setEnabled(false);

		RamoAtividadeListAdapter adapterRamos = new RamoAtividadeListAdapter(
				this, listaRamos());
		lvRamosCadastrados.setAdapter(adapterRamos);

		etNome.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Colour and enabled state follow the text length, so clearing the box disables
				// save again, even while a row is selected.
				btnSalvar.setBackgroundResource(s.length() > 0 ? R.drawable.botao_fume_azul : R.drawable.botao_fume_cinza);
				btnSalvar.setEnabled(s.length() > 0);
			}
		});

		/**
		 * Listener para receber eventos de click dentro da listView que lista
		 * todos os ramos cadastrados pelo usuário.
		 */
		lvRamosCadastrados.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,
					int posicao, long id) {
				repositorio = new RepositorioGeral(FormRamoAtividade.this);
				// The adapter's getItem returns the list element itself, so this cast yields the
				// stored record.
				ramo = (RamoAtividade) adapterView.getItemAtPosition(posicao);

				etNome.setText(ramo.nome);

				btnExcluir.setBackgroundResource(R.drawable.botao_fume_azul);
				btnExcluir.setEnabled(true);
				// The "save" label marks that the next click updates the selected record instead
				// of creating one.
				btnSalvar.setText(R.string.btn_salvar);
				btnExcluir.setBackgroundResource(R.drawable.botao_fume_preto);
				btnExcluir.setEnabled(true);
				btnExcluir.setVisibility(View.VISIBLE);
			}
		});

		btnSalvar.setOnClickListener(this);
		btnVoltar.setOnClickListener(this);
		btnExcluir.setOnClickListener(this);

	}

	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_voltar:
			finish();
			break;

		case R.id.btn_salvar:
			if (ramo == null) {
				ramo = new RamoAtividade();
			}
			ramo.nome = etNome.getText().toString();
			ramo.local = getString(R.string.local);
			ramo.imei = imei;
			ramo.contaEmail = contaEmail;

			// The lookup by the typed name runs before writing; a non-null result only shows a
			// message and leaves ramo and the form unchanged.
			if (repositorio.getRamoAtividade(ramo.nome) != null) {
				Toast.makeText(this, R.string.msg_ramo_existente,
						Toast.LENGTH_SHORT).show();
			} else {
				repositorio.salvarRamoAtividade(ramo);
				// Cleared so the next save starts a new record instead of reusing this one.
				ramo = null;
				Toast.makeText(this, R.string.msg_ramo_salvo,
						Toast.LENGTH_SHORT).show();
				atualizarLista();
				etNome.setText("");

				btnSalvar.setText(R.string.btn_incluir);
				btnSalvar.setBackgroundResource(R.drawable.botao_fume_cinza);
				btnSalvar.setEnabled(false);

				btnExcluir.setBackgroundResource(R.drawable.botao_fume_cinza);
				btnExcluir.setEnabled(false);
			}
			break;
		case R.id.btn_excluir:
			confirmaExclusaoDialog();
			break;
		}
	}

	/** Diálogo para confirmar a exclusão do ramo de atividade */
	public void confirmaExclusaoDialog() {
		// A new dialog is built on each delete click; it captures the current ramo through the
		// field, not a copy.
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // definir tela
																// sem título
		dialog.setContentView(R.layout.dialog_form_confirma_exclusao); // definir
																		// o
																		// layout
																		// do
																		// dialog
		// instancia dos objetos contidos no layout
		TextView tvMensagem = (TextView) dialog.findViewById(R.id.mensagem);
		Button btnSim = (Button) dialog.findViewById(R.id.btn_sim);
		Button btnNao = (Button) dialog.findViewById(R.id.btn_nao);

		// definir a mensagem de alerta e abrir no centro da tela
		tvMensagem.setText(R.string.lbl_confirma_exclusao_ramo_atividade);
		dialog.show();
		// Not cancelable, so only the yes or no buttons can close it.
		dialog.setCancelable(false);

		/*
		 * Listener para receber eventos de click no botão sim (confirmar
		 * exclusão)
		 */
		btnSim.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ramo is the row last tapped; the delete button only becomes enabled through the
				// row-click handler.
				repositorio.deletarRamoAtividade(ramo);
				ramo = null;
				Toast.makeText(FormRamoAtividade.this,
						R.string.msg_ramo_excluido, Toast.LENGTH_SHORT).show();

				atualizarLista();
				etNome.setText("");

				btnSalvar.setText(R.string.btn_incluir);
				btnSalvar.setBackgroundResource(R.drawable.botao_fume_cinza);
				btnSalvar.setEnabled(false);

				btnExcluir.setBackgroundResource(R.drawable.botao_fume_cinza);
				btnExcluir.setEnabled(false);
				// Hidden as well as disabled; the next row tap makes it visible again.
				btnExcluir.setVisibility(View.INVISIBLE);

				dialog.dismiss();
			}
		});

		/*
		 * Listener para receber eventos de click no botão não (fechar
		 * dialog)
		 */
		btnNao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/** Lista todos os ramos cadastrados pelo usuário */
	private List<RamoAtividade> listaRamos() {
		// Builds a new repository for each fetch and returns whatever list it gives back.
		repositorio = new RepositorioGeral(this);
		return repositorio.listarTodosRamosAtividade();
	}

	/** Atualiza a lista de ramos cadastrados na tela **/
	private void atualizarLista() {
		// A new adapter is set instead of notifying the old one, so the view shows the freshly
		// fetched list.
		RamoAtividadeListAdapter adapterRamos = new RamoAtividadeListAdapter(
				this, listaRamos());
		lvRamosCadastrados.setAdapter(adapterRamos);
	}

	/*************************************************************** 
	 Método para definir as configurações iniciais da activity		
	***************************************************************/
	public void setConfiguracoes(Configuracao config) {
		// definir o idioma do aplicativo
		Locale meuIdioma = new Locale(config.config5);
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = meuIdioma;
		// Updating the shared Resources configuration makes later getString calls and layout
		// inflation use the new language.
		res.updateConfiguration(conf, dm);
		onStart();

		// definir o título do aplicativo
		if (config.config1.equals("")) {
			this.setTitle(getString(R.string.app_name));
		} else {
			this.setTitle(config.config1);
		}
	}

	/** Adapter utilizado para montar a lista de ramos cadastrados pelo usuário. */
	public class RamoAtividadeListAdapter extends BaseAdapter {
		private Context context;
		private List<RamoAtividade> lista;

		public RamoAtividadeListAdapter(Context context,
				List<RamoAtividade> lista) {
			this.context = context;
			this.lista = lista;
		}

		public int getCount() {
			return lista.size();
		}

		public Object getItem(int position) {
			return lista.get(position);
		}

		public long getItemId(int position) {
			// The row id is just the position, with no link to any stored record key.
			return position;
		}

		public View getView(int position, View view, ViewGroup parent) {
			RamoAtividade ramo = lista.get(position);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflates a new row on each call, without reusing the recycled view passed in.
			view = inflater.inflate(R.layout.linha_ramo_atividade, null);

			TextView nome = (TextView) view.findViewById(R.id.nome);
			nome.setText(ramo.nome);

			return view;
		}
	}

	/** Método para recuperar alguma conta Google do usuário do dispositivo */
	private static Account getAccount(AccountManager accountManager) {
		// Returns the first account of type "com.google", or null when there is none; onCreate
		// then stores an empty email.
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
