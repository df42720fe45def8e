/*
 * Edits the stock quantity of one product chosen by the caller. onCreateView loads the product
 * whose id arrives as the "idProduto" long argument, shows its name, current stock and low-stock
 * value, and collects the same device identifiers used for backups. On save, onClick parses the
 * new quantity, refuses it while verificaEstoqueBaixo still reports low stock, and otherwise saves
 * the product and backs up the database. It then refreshes whichever stock list fragments are
 * attached and removes itself.
 */
package com.jaltavel.caixarapido_pro_trial.fragments;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.model.Produto;

@SuppressLint("CommitTransaction") @TargetApi(11)
public class FragmentFormEstoque extends Fragment implements View.OnClickListener{

	private String imei;
	private String contaEmail;
	private Produto produto;
	/**
	 * Static and shared between instances; each onCreateView replaces it with a new repository.
	 */
	private static RepositorioGeral repositorio;
	private TextView tvNomeProduto, tvEstoqueBaixo;
	private EditText etEstoque;
	private Button btnSalvar, btnVoltar;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_form_estoque, null);
		repositorio = new RepositorioGeral(getActivity());

		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
		StrictMode.setThreadPolicy(policy); 

		TelephonyManager telephonyManager = ((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE ));
		AccountManager accountManager = AccountManager.get(getActivity());
		Account account = getAccount(accountManager);

		// A null SIM serial becomes the text "null" through String.valueOf, and a missing
		// telephony service gives an empty string.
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

		tvNomeProduto = (TextView) view.findViewById(R.id.nome);
		tvEstoqueBaixo = (TextView) view.findViewById(R.id.estoque_baixo);
		etEstoque = (EditText) view.findViewById(R.id.estoque);

		btnSalvar = (Button) view.findViewById(R.id.btn_salvar);
		btnVoltar = (Button) view.findViewById(R.id.btn_voltar);

		Bundle pacote = getArguments();

		// produto is assigned only here, and the lines below read it, so callers must pass
		// arguments that carry "idProduto".
		if(pacote != null){
			Log.i("CaixaRapidoPRO","pacote.getLong(idProduto) = " +pacote.getLong("idProduto"));
			produto = repositorio.getProduto(pacote.getLong("idProduto"));
		}

		tvNomeProduto.setText(produto.nome);
		// The quantity is shown through String.valueOf, so a whole number appears with a decimal
		// part, for example "5.0".
		etEstoque.setText(String.valueOf(produto.estoque));
		tvEstoqueBaixo.setText(String.valueOf(produto.estoqueBaixo));
		btnSalvar.setOnClickListener(this);
		btnVoltar.setOnClickListener(this);

		etEstoque.addTextChangedListener(new TextWatcher(){

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// An emptied field is reset to "0" and selected, so the next keystroke replaces it.
			// This means parseDouble never sees an empty string.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(etEstoque.getText().toString().equals("")){
					etEstoque.setText("0");
					etEstoque.selectAll();
				}
			}
		});

		return view;
	}

	public void onClick(View view) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction t = fm.beginTransaction();

		switch(view.getId()){

		case R.id.btn_voltar:
			// The removal is committed without a back-stack entry, so Back cannot bring the form
			// back after Voltar.
			t.remove(this);
			t.commit();
			break;

		case R.id.btn_salvar:
			// Emptiness is already prevented by the watcher; other non-numeric text, such as a lone
			// "." or "-", keeps the user on the field.
			try {
				produto.estoque = Double.parseDouble(etEstoque.getText().toString());
			} catch (NumberFormatException e) {
				etEstoque.requestFocus();
				break;
			}
			// The check sees the new quantity already set on produto. If stock is still low,
			// nothing is saved, but the in-memory product keeps the parsed value.
			if(repositorio.verificaEstoqueBaixo(produto)){
				Toast.makeText(getActivity(), R.string.msg_estoque_ainda_baixo, Toast.LENGTH_SHORT).show();
				etEstoque.requestFocus();
			}else{
				repositorio.salvarProduto(produto);
				Toast.makeText(getActivity(), R.string.msg_estoque_atualizado, Toast.LENGTH_SHORT).show();
				repositorio.backupBanco(imei, contaEmail);
				// Either list may be absent or detached; only lists that are found and added are
				// refreshed, so they show the saved quantity.
				FragmentListaEstoque fragListaEstoque = (FragmentListaEstoque) fm.findFragmentByTag("lista_estoque");
				FragmentListaEstoqueAtualizar fragListaEstoqueAtualizar = (FragmentListaEstoqueAtualizar) fm.findFragmentByTag("lista_estoque_atualizar");

				if(fragListaEstoque != null && fragListaEstoque.isAdded()){
					fragListaEstoque.atualizarLista();
				}

				if(fragListaEstoqueAtualizar != null && fragListaEstoqueAtualizar.isAdded()){
					fragListaEstoqueAtualizar.atualizarLista();
				}

				// Unlike Voltar, this removal goes on the back stack under "form_estoque", so Back
				// restores the form.
				t.addToBackStack("form_estoque");
				t.remove(this);
				t.commit();
			}
			break;
		default:
			break;
		}
	}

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
