/*
 * Runs a screen for keeping the list of RamoAtividade records: the user types a name to add one,
 * or picks one from the list to rename it or delete it after a confirmation dialog. onCreateView
 * sets up the repository and applies the language and title from Configuracao. It also reads the
 * SIM serial and the first com.google account name, which are stamped onto each saved record and
 * passed to the backup after a delete. The field ramo links the list click, the Salvar branch of
 * onClick and the delete dialog. After each save or delete the list is rebuilt, and the fragments
 * tagged form_cliente and form_empresa are told to refresh if they are attached.
 */
package com.jaltavel.caixarapido_pro_trial.fragments;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

@SuppressLint("CommitTransaction")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FragmentFormRamoAtividade extends Fragment implements OnClickListener {
	
	private EditText etNome;
	private Button btnSalvar;
	private Button btnExcluir;
	private Button btnVoltar;
	private ListView lvRamosCadastrados;
	/**
	 * Static, so every instance shares it; it is reassigned in onCreateView and on each list
	 * click, and the dialog and listaRamos use whichever was assigned last.
	 */
	private static RepositorioGeral repositorio;
	/**
	 * Null until the first list click or the first save.
	 */
	private RamoAtividade ramo;
	private String imei, contaEmail;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		repositorio = new RepositorioGeral(getActivity());
		
		// Runs before the layout is inflated, so the views below get their strings in the language
		// chosen in the configuration.
		Configuracao config = repositorio.getConfiguracao();
		setConfiguracoes(config);
		
		// permite acesso à rede na thread principal
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build(); 
		 StrictMode.setThreadPolicy(policy);
		 
		TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		AccountManager am = AccountManager.get(getActivity());
		Account account = getAccount(am);
		
		if (telephonyManager == null) {
			imei = "";
		} else {
			// String.valueOf turns a null serial into the text "null", not an empty string.
			imei = String.valueOf(telephonyManager.getSimSerialNumber());
		}
		
		if (am == null || account == null) {
			contaEmail = "";
		} else {
			contaEmail = account.name;
		}

		
		
		
		View view = inflater.inflate(R.layout.activity_form_ramo_atividade, null);

		
		etNome = (EditText) view.findViewById(R.id.nome);
		lvRamosCadastrados = (ListView) view.findViewById(R.id.ramos_atividade);
		btnSalvar = (Button) view.findViewById(R.id.btn_salvar);
		btnVoltar = (Button) view.findViewById(R.id.btn_voltar);
		btnExcluir = (Button) view.findViewById(R.id.btn_excluir);
		
		
		btnSalvar.setText(R.string.btn_incluir);
		btnSalvar.setBackgroundResource(R.drawable.botao_fume_cinza);
		// Salvar waits for a typed name, and Excluir is shown but waits for a list pick, so
		// neither can act on an empty state.
		btnSalvar.setEnabled(false);
		
		btnExcluir.setVisibility(View.VISIBLE);
		btnExcluir.setBackgroundResource(R.drawable.botao_fume_cinza);
		btnExcluir.setEnabled(false);
		
		RamoAtividadeListAdapter adapterRamos = new RamoAtividadeListAdapter(getActivity(), listaRamos());
		lvRamosCadastrados.setAdapter(adapterRamos);
		
		etNome.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
			
				// Any non-empty text enables Salvar, even whitespace; for example "  " has length
				// 2 and turns the button blue.
				btnSalvar.setBackgroundResource(s.length() > 0 ? R.drawable.botao_fume_azul : R.drawable.botao_fume_cinza);
				btnSalvar.setEnabled(s.length() > 0);				
			}
		});
		
		lvRamosCadastrados.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				repositorio = new RepositorioGeral(getActivity());
			
				// The clicked item becomes the target of Salvar and Excluir. The delete dialog acts
				// on this field, and Excluir is enabled only here.
				ramo = (RamoAtividade) parent.getItemAtPosition(position);
				
				// This setText fires the watcher, so Salvar is enabled for any non-empty stored
				// name, and its label changes below to mark an update rather than an insert.
				etNome.setText(ramo.nome);
				btnExcluir.setBackgroundResource(R.drawable.botao_fume_azul);
				btnExcluir.setEnabled(true);
				btnSalvar.setText(R.string.btn_salvar);
				btnExcluir.setBackgroundResource(R.drawable.botao_fume_preto);
				btnExcluir.setEnabled(true);
			}
		});
		
		btnSalvar.setOnClickListener(this);
		btnVoltar.setOnClickListener(this);
		btnExcluir.setOnClickListener(this);
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View view) {
		// A transaction is begun on every click, but it is only committed in the Voltar branch.
		FragmentManager fm = getFragmentManager();
		FragmentTransaction t = fm.beginTransaction();

		FragmentFormCliente fragFormCliente = (FragmentFormCliente)fm
		.findFragmentByTag("form_cliente");

		FragmentFormEmpresa fragFormEmpresa = (FragmentFormEmpresa)fm
		.findFragmentByTag("form_empresa");
		
		switch (view.getId()) {

		case R.id.btn_salvar:
			
			// An item picked from the list (Excluir enabled) is updated in place; otherwise a new
			// RamoAtividade is built. Saving under an unchanged name hits the duplicate check below.
			if (ramo == null || !btnExcluir.isEnabled()) {
				ramo = new RamoAtividade();
			}
			ramo.nome = etNome.getText().toString();
			ramo.local = getString(R.string.local);
			ramo.imei = imei;
			ramo.contaEmail = contaEmail;

			// On a duplicate name nothing is reset: ramo, the field text and the button states
			// stay as they were, so the user can edit and retry.
			if (repositorio.getRamoAtividade(ramo.nome) != null) {
				Toast.makeText(getActivity(), R.string.msg_ramo_existente,
						Toast.LENGTH_SHORT).show();

			} else {

				repositorio.salvarRamoAtividade(ramo);

				Toast.makeText(getActivity(), R.string.msg_ramo_salvo,
						Toast.LENGTH_SHORT).show();

				// Clearing the field fires afterTextChanged, which disables Salvar for the empty
				// name.
				etNome.setText("");
				
				
				atualizarLista();
				
				// Other screens are refreshed only when they are found by tag and still attached;
				// otherwise they would be calling into views that may not exist.
				if (fragFormCliente != null && fragFormCliente.isAdded()) {
					fragFormCliente.atualizaLista();
				}
				
				if (fragFormEmpresa != null && fragFormEmpresa.isAdded()) {
					fragFormEmpresa.atualizarRamos();
				}
			
				// Back to insert mode. ramo still points at the saved object, but because Excluir
				// is now disabled, the next Salvar builds a new RamoAtividade instead of
				// overwriting it.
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
		
		case R.id.btn_voltar:
			
			// The removal goes on the back stack under "form_ramo", so pressing back brings this
			// form back.
			t.addToBackStack("form_ramo");
			t.remove(this);
			t.commit();
			
			break;		

		}//switch
		
	}//onClick
	
	/**
	 * Builds a title-less confirmation dialog. On Sim it deletes the current ramo and then makes
	 * the same refreshes and button resets as a successful save, adding a backup step.
	 */
	public void confirmaExclusaoDialog() {
		
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_form_confirma_exclusao);
		
		TextView tvMensagem = (TextView) dialog.findViewById(R.id.mensagem);
		Button btnSim = (Button) dialog.findViewById(R.id.btn_sim);
		Button btnNao = (Button) dialog.findViewById(R.id.btn_nao);
		
		FragmentManager fm = getFragmentManager();
		final FragmentFormCliente fragFormCliente = (FragmentFormCliente)fm
		.findFragmentByTag("form_cliente");
		
		final FragmentFormEmpresa fragFormEmpresa = (FragmentFormEmpresa)fm
		.findFragmentByTag("form_empresa");
		
		tvMensagem.setText(R.string.lbl_confirma_exclusao_ramo_atividade);

		dialog.show();
		// Because the dialog cannot be cancelled, only Sim or Não close it.
		dialog.setCancelable(false);
		
		btnSim.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// ramo here is the item from the last list click; the dialog can only open while
				// Excluir is enabled, and only a list click enables it.
				repositorio.deletarRamoAtividade(ramo);
				
				Toast.makeText(getActivity(), R.string.msg_ramo_excluido, Toast.LENGTH_SHORT).show();
				
				// backup automático
				repositorio.backupBanco(imei, contaEmail);
				
				atualizarLista();
				// As on save, this setText("") disables Salvar through the watcher.
				etNome.setText("");
			
				if (fragFormCliente != null && fragFormCliente.isAdded()) {
					fragFormCliente.atualizaLista();
				}
				
				if (fragFormEmpresa != null && fragFormEmpresa.isAdded()) {
					fragFormEmpresa.atualizarRamos();
				}
				
				btnSalvar.setText(R.string.btn_incluir);
				btnSalvar.setBackgroundResource(R.drawable.botao_fume_cinza);
				btnSalvar.setEnabled(false);
				btnExcluir.setBackgroundResource(R.drawable.botao_fume_cinza);
				btnExcluir.setEnabled(false);
				
				dialog.dismiss();
				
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
	 * Shows each RamoAtividade by name only; it holds the list it was given, so changes reach the
	 * screen only when atualizarLista installs a new adapter.
	 */
	public class RamoAtividadeListAdapter extends BaseAdapter {

		private List<RamoAtividade> lista;
		private Context context;

		public RamoAtividadeListAdapter(Context context, List<RamoAtividade> lista) {
			
			this.context = context;
			this.lista = lista;
		}

		@Override
		public int getCount() {
			return lista.size();
		}

		@Override
		public Object getItem(int position) {
			return lista.get(position);
		}

		@Override
		public long getItemId(int posicao) {
			// The id is just the position, so it does not identify the record across reloads.
			return posicao;
		}

		@Override
		public View getView(int posicao, View convertView, ViewGroup parent) {

			RamoAtividade ramo = lista.get(posicao);

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated on every call and convertView is not reused.
			View view = inflater.inflate(R.layout.linha_ramo_atividade, null);

			TextView tvNome = (TextView) view.findViewById(R.id.nome);
			tvNome.setText(ramo.nome);
			
			return view;
		}
	}
	
	private List<RamoAtividade> listaRamos() {

		return repositorio.listarTodosRamosAtividade();
	}
	
	/**
	 * Re-queries the repository and replaces the adapter instead of changing the old list.
	 */
	private void atualizarLista() {

		RamoAtividadeListAdapter adapterRamos = new RamoAtividadeListAdapter(getActivity(), listaRamos());
		lvRamosCadastrados.setAdapter(adapterRamos);
	}
	
	public void setConfiguracoes(Configuracao config) {

		// config5 is used as the language code for the new Locale, and config1 as a custom window
		// title.
		Locale meuIdioma = new Locale(config.config5);
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = meuIdioma;
		res.updateConfiguration(conf, dm);
		onStart();

		// An empty config1 falls back to the app name as the title.
		if (config.config1.equals("")) {
			getActivity().setTitle(getString(R.string.app_name));

		} else
			getActivity().setTitle(config.config1);

	}
	
	/**
	 * Returns the first account of type com.google, or null when there is none, which onCreateView
	 * turns into an empty contaEmail.
	 */
	private static Account getAccount(AccountManager manager) {
		Account[] accounts = manager.getAccountsByType("com.google");
		Account account;
		if (accounts.length > 0) {
			account = accounts[0];
		} else {
			account = null;
		}
		return account;
	}
}
