/*
 * Shows and edits the single company record kept by RepositorioGeral. onCreateView reads two
 * device identifiers (the SIM serial text and the first Google account name), applies the stored
 * configuration's language and title, binds the widgets, then loads the stored Empresa or builds
 * an empty one and fills the form from it. The spinner listeners keep tipo and ramo in step with
 * the user's choices. On save, onClick copies every field back into that same Empresa object,
 * stores it, starts a database backup keyed by the two identifiers, and removes the fragment.
 * onResume rebuilds the business-line list so entries added in FragmentFormRamoAtividade appear on
 * return.
 */
package com.jaltavel.caixarapido_pro_trial.fragments;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import br.veltaren.utils.AndroidUtils;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.model.Configuracao;
import com.jaltavel.caixarapido_pro_trial.model.Empresa;
import com.jaltavel.caixarapido_pro_trial.model.RamoAtividade;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@TargetApi(11)
public class FragmentFormEmpresa extends Fragment implements View.OnClickListener{

	private static final String TAG = "CaixaRapidoPRO";
	private String imei;
	private String contaEmail;
	/**
	 * Static, so it is shared by every instance; onCreateView and listaRamosAtividade each replace
	 * it with a new repository.
	 */
	private static RepositorioGeral repositorio;
	private Empresa empresa;
	private EditText etNomeFantasia, etCnpj, etInscricaoEstadual, etInscricaoMunicipal,
	etResponsavel, etFone1, etFone2, etEmail, etSite, etEndereco, etComplemento, etBairro, etMunicipio, etCep,
	etEstado, etPontoReferencia, etOutrasInformacoes;
	private Spinner spnTipo, spnRamo;
	/**
	 * Current spinner selections; they are written into empresa only when the user saves.
	 */
	private String tipo, ramo;
	private Button btnSalvar, btnAddRamo, btnVoltar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_form_empresa, null);
		repositorio = new RepositorioGeral(getActivity());

		// Replaces the calling UI thread's StrictMode policy with one built only with
		// permitNetwork, so that policy does not flag network calls made later on this thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
		StrictMode.setThreadPolicy(policy); 

		TelephonyManager telephonyManager = ((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE ));
		AccountManager accountManager = AccountManager.get(getActivity());
		Account account = getAccount(accountManager);

		// With no telephony service the value is empty; otherwise String.valueOf turns a null
		// serial into the text "null", so imei itself is never null.
		if(telephonyManager == null){
			imei = "";
		}else{
			imei = String.valueOf(telephonyManager.getSimSerialNumber());
		}

		if(account == null){
			contaEmail = "";
		}else{
			contaEmail = account.name;
		}

		// Runs before the getString calls below, so string resources, including the filial text
		// compared at 163, come from the configured language.
		Configuracao config = repositorio.getConfiguracao();
		setConfiguracoes(config);

		etNomeFantasia = (EditText) view.findViewById(R.id.nome_fantasia);
		etCnpj = (EditText) view.findViewById(R.id.cnpj);
		etInscricaoEstadual = (EditText) view.findViewById(R.id.inscricao_estadual);
		etInscricaoMunicipal = (EditText) view.findViewById(R.id.inscricao_municipal);
		etResponsavel = (EditText) view.findViewById(R.id.responsavel);
		etFone1 = (EditText) view.findViewById(R.id.fone_1);
		etFone2 = (EditText) view.findViewById(R.id.fone_2);
		etEmail = (EditText) view.findViewById(R.id.email);
		etSite = (EditText) view.findViewById(R.id.site);
		etEndereco = (EditText) view.findViewById(R.id.endereco);
		etComplemento = (EditText) view.findViewById(R.id.complemento);
		etBairro = (EditText) view.findViewById(R.id.bairro);
		etMunicipio = (EditText) view.findViewById(R.id.municipio);
		etCep = (EditText) view.findViewById(R.id.cep);
		etEstado = (EditText) view.findViewById(R.id.estado);
		etPontoReferencia = (EditText) view.findViewById(R.id.ponto_referencia);
		etOutrasInformacoes = (EditText) view.findViewById(R.id.outras_informacoes);

		spnTipo = (Spinner) view.findViewById(R.id.tipo);
		spnRamo = (Spinner) view.findViewById(R.id.ramos_atividade);
		btnAddRamo = (Button) view.findViewById(R.id.btn_add_ramo);

		btnSalvar = (Button) view.findViewById(R.id.btn_salvar);
		btnVoltar = (Button) view.findViewById(R.id.btn_voltar);

		tipo = getString(R.string.filial);
		ramo = "";
		// At this point ramo is still "", so the spinner's first entry is blank; the adapter set
		// at 148 replaces this one and is headed by the stored ramo instead.
		atualizarRamos();

		empresa = repositorio.getEmpresa();//Se não existir empresa registrada, cria uma vazia
		if(empresa == null){
			// Nineteen empty strings followed by the device identifiers; an empty tipo later
			// selects spinner position 1.
			empresa = new Empresa("", "", "", "", "", "", "", "", "",  "", "", "", "", "", "", "", "", "", "", imei, contaEmail);
		}
		tipo = empresa.tipo;
		ramo = empresa.ramoAtividade;

		// The masks depend only on the default locale's language. For pt, the phone mask has an
		// area-code group and the CEP is split 5-3. For es and any other language, the CEP is a
		// single 8-character run. For it, the phone mask also loses the parentheses.
		if(Locale.getDefault().getLanguage().equals("pt")){
			Log.i(TAG, "Language = Portugues;");
			etFone1.addTextChangedListener(AndroidUtils.Mask.insert("(###)#########", etFone1));
			etFone2.addTextChangedListener(AndroidUtils.Mask.insert("(###)#########", etFone2));
			etCep.addTextChangedListener(AndroidUtils.Mask.insert("#####-###", etCep));
		}else if(Locale.getDefault().getLanguage().equals("es")){
			Log.i(TAG, "Language = Espanhol;");
			etFone1.addTextChangedListener(AndroidUtils.Mask.insert("(###)#########", etFone1));
			etFone2.addTextChangedListener(AndroidUtils.Mask.insert("(###)#########", etFone2));
			etCep.addTextChangedListener(AndroidUtils.Mask.insert("########", etCep));
		}else if(Locale.getDefault().getLanguage().equals("it")){
			Log.i(TAG, "Language = Italiano;");
			etFone1.addTextChangedListener(AndroidUtils.Mask.insert("#########", etFone1));
			etFone2.addTextChangedListener(AndroidUtils.Mask.insert("#########", etFone2));
			etCep.addTextChangedListener(AndroidUtils.Mask.insert("########", etCep));
		}else{
			Log.i(TAG, "Language = Inglês;");
			etFone1.addTextChangedListener(AndroidUtils.Mask.insert("(###)#########", etFone1));
			etFone2.addTextChangedListener(AndroidUtils.Mask.insert("(###)#########", etFone2));
			etCep.addTextChangedListener(AndroidUtils.Mask.insert("########", etCep));
		}

		ArrayAdapter<CharSequence> adapterTipo = ArrayAdapter.createFromResource(getActivity(), R.array.lista_tipo_empresa, R.layout.linha_item_spinner);
		// The stored ramo becomes position 0, so the spinner opens on it without a separate
		// setSelection call.
		ArrayAdapter<String> adapterRamosAtividade = new ArrayAdapter<String>(getActivity(), R.layout.linha_item_spinner, listaRamosAtividade(ramo));

		etNomeFantasia.setText(empresa.nomeFantasia);
		etCnpj.setText(empresa.cnpj);
		etInscricaoEstadual.setText(empresa.inscricaoEstadual);
		etInscricaoMunicipal.setText(empresa.inscricaoMunicipal);
		spnTipo.setAdapter(adapterTipo);
		spnRamo.setAdapter(adapterRamosAtividade);
		etResponsavel.setText(empresa.responsavel);
		etFone1.setText(empresa.fone1);
		etFone2.setText(empresa.fone2);
		etEmail.setText(empresa.email);
		etSite.setText(empresa.site);
		etEndereco.setText(empresa.endereco);
		etComplemento.setText(empresa.complemento);
		etBairro.setText(empresa.bairro);
		etMunicipio.setText(empresa.municipio);
		etCep.setText(empresa.cep);
		etEstado.setText(empresa.estado);
		etPontoReferencia.setText(empresa.pontoReferencia);
		etOutrasInformacoes.setText(empresa.outrasInformacoes);

		// Position 0 is assumed to hold the filial entry of lista_tipo_empresa, and any other tipo
		// maps to position 1. For example, tipo "" or any non-filial text selects 1.
		if(empresa.tipo.equals(getString(R.string.filial))){
			spnTipo.setSelection(0);
		}else{
			spnTipo.setSelection(1);
		}

		spnTipo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				// tipo takes the displayed array text, which is what gets saved and later compared
				// with the filial string.
				tipo = parent.getItemAtPosition(position).toString();
			}

			public void onNothingSelected(AdapterView<?> parent) {
				//vazio
			}
		});

		spnRamo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				ramo = parent.getItemAtPosition(position).toString();
			}

			public void onNothingSelected(AdapterView<?> parent) {
				//vazio
			}
		});

		btnAddRamo.setOnClickListener(this);
		btnSalvar.setOnClickListener(this);
		btnVoltar.setOnClickListener(this);

		return view;
	}

	/**
	 * The list is rebuilt with the current ramo first, so a business line added in the other form
	 * shows up and the user's selection stays at the top.
	 */
	public void onResume(){
		super.onResume();
		atualizarRamos();
	}

	public void onClick(View view) {
		// Each click opens a transaction; only the three handled buttons commit it.
		FragmentManager fm = getFragmentManager();
		FragmentTransaction t = fm.beginTransaction();

		switch(view.getId()){

		case R.id.btn_add_ramo:
			FragmentFormRamoAtividade fragFormRamo = new FragmentFormRamoAtividade();
			// Going on the back stack lets Back undo the replace and return to the ll_listas
			// content shown before.
			t.replace(R.id.ll_listas, fragFormRamo, "form_ramo");
			t.addToBackStack("form_ramo");
			t.commit();
			break;

		case R.id.btn_voltar:
			// Back is not used here: the removal is committed without a back-stack entry.
			t.remove(this);
			t.commit();
			break;

		case R.id.btn_salvar:

			// Fields are copied as typed, without validation, into the same empresa instance that
			// onCreateView loaded or created.
			empresa.nomeFantasia = etNomeFantasia.getText().toString();
			empresa.cnpj = etCnpj.getText().toString();
			empresa.inscricaoEstadual = etInscricaoEstadual.getText().toString();
			empresa.inscricaoMunicipal = etInscricaoMunicipal.getText().toString();
			empresa.tipo = tipo;
			empresa.ramoAtividade = ramo;
			empresa.responsavel = etResponsavel.getText().toString();
			empresa.fone1 = etFone1.getText().toString();
			empresa.fone2 = etFone2.getText().toString();
			empresa.email = etEmail.getText().toString();
			empresa.site = etSite.getText().toString();
			empresa.endereco = etEndereco.getText().toString();
			empresa.complemento = etComplemento.getText().toString();
			empresa.bairro = etBairro.getText().toString();
			empresa.municipio = etMunicipio.getText().toString();
			empresa.cep = etCep.getText().toString();
			empresa.estado = etEstado.getText().toString();
			empresa.pontoReferencia = etPontoReferencia.getText().toString();
			empresa.outrasInformacoes = etOutrasInformacoes.getText().toString();
			empresa.imei = imei;
			empresa.contaEmail = contaEmail;

			repositorio.atualizarEmpresa(empresa);
			Toast.makeText(getActivity(), getString(R.string.msg_empresa_atualizada), Toast.LENGTH_SHORT).show();
			// The backup runs only after atualizarEmpresa, so it includes the record just saved.
			repositorio.backupBanco(imei, contaEmail);

			t.remove(this);
			// The removal is recorded on the back stack, so Back restores this form.
			t.addToBackStack("form_empresa");
			t.commit();
			break;
		}
	}

	public void atualizarRamos(){
		// spnRamo must already be bound; onCreateView calls this only after findViewById has set
		// it.
		ArrayAdapter<String> adapterRamosAtividade = new ArrayAdapter<String>(getActivity(), R.layout.linha_item_spinner, listaRamosAtividade(ramo));
		spnRamo.setAdapter(adapterRamosAtividade);
	}

	/**
	 * The result is ramoCliente followed by every stored name, with no deduplication. For example,
	 * "Padaria" with stored ["Mercado", "Padaria"] gives ["Padaria", "Mercado", "Padaria"], and an
	 * empty ramo gives a blank first entry.
	 */
	public List<String> listaRamosAtividade(String ramoCliente){
		repositorio = new RepositorioGeral(getActivity());
		List<String> lista = new ArrayList<String>();
		List<RamoAtividade> ramos = repositorio.listarTodosRamosAtividade();
		lista.add(ramoCliente);
		for (int i = 0; i < ramos.size(); i++) {
			lista.add(ramos.get(i).nome);
		}
		return lista;
	}

	public void setConfiguracoes(Configuracao config){
		// config5 is used as the language code; updating the Resources configuration changes which
		// localized strings later lookups return.
		Locale meuIdioma = new Locale(config.config5);
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = meuIdioma;
		res.updateConfiguration(conf, dm);
		onStart();
		// An empty config1 falls back to the app name as the activity title; otherwise config1 is
		// the title.
		if(config.config1.equals("")){
			getActivity().setTitle(getString(R.string.app_name));
		}else{
			getActivity().setTitle(config.config1);
		}
	}

	/**
	 * Returns the first account of type "com.google", or null when there are none; callers turn
	 * null into an empty contaEmail.
	 */
	private static Account getAccount(AccountManager accountManager) {
		Account account;
		Account[] accounts = accountManager.getAccountsByType("com.google");
		if(accounts.length > 0){
			account = accounts[0];
		}else{
			account = null;
		}
		return account;
	}
}
