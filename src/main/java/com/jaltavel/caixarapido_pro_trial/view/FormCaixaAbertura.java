/*
 * Opens a cash register session. The screen shows the user from the idUsuario extra and the
 * current date and time, takes an opening amount typed as a money field, and on save passes that
 * amount with the SIM serial and first Google account name to abrirCaixa. onCreate gathers the
 * device details and the user once; onClick reads them back along with the displayed date text.
 * The text watcher keeps the field as digits shifted in from the right, formatted by reverte with
 * two decimals.
 */
package com.jaltavel.caixarapido_pro_trial.view;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.controller.Utilidades;
import com.jaltavel.caixarapido_pro_trial.model.Usuario;

@TargetApi(9)
public class FormCaixaAbertura extends Activity implements View.OnClickListener {

	private TextView tvUsuario, tvData;
	private EditText etValorAbertura;
	private Button btnSalvar, btnVoltar;
	private static RepositorioGeral repo;
	/**
	 * Both start empty and stay so when the telephony service or a matching account is missing.
	 */
	private String imei, contaEmail;
	
	private Usuario usuario;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_form_caixa_abertura);
		
		repo = new RepositorioGeral(getApplicationContext());
		
		tvUsuario = (TextView)findViewById(R.id.tv_usuario);
		tvData = (TextView)findViewById(R.id.tv_data);
		etValorAbertura = (EditText)findViewById(R.id.et_valor_abertura);
		btnSalvar = (Button)findViewById(R.id.btn_salvar);
		btnVoltar = (Button)findViewById(R.id.btn_voltar);

		imei = "";
		contaEmail = "";

		// Replaces the main thread's StrictMode policy with one that permits network access.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
		StrictMode.setThreadPolicy(policy);

		TelephonyManager telephonyManager = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE));
		AccountManager accountManager = AccountManager.get(this); 
		Account account = getAccount(accountManager);

		if (telephonyManager == null) {
			imei = "";
		} else {
			// If the SIM serial comes back null, String.valueOf stores the text null rather than
			// an empty string.
			imei = String.valueOf(telephonyManager.getSimSerialNumber());
		}

		if (account == null) {
			contaEmail = "";
		} else {
			contaEmail = account.name;
		}
		
		Bundle pacote = getIntent().getExtras();
		
		// Without extras no user is loaded, usuario stays null and the labels keep their layout
		// text.
		if (pacote != null) {
			usuario = repo.getUsuario(String.valueOf(pacote.getLong("idUsuario")));
			tvUsuario.setText(usuario.nome);
			tvData.setText(Utilidades.getDataCompleta());
			
		}
		
		etValorAbertura.addTextChangedListener(new TextWatcher() {
			
			public void afterTextChanged(Editable s) {
				// Keeps the cursor at the end after every change so each new digit lands on the
				// right.
				etValorAbertura.setSelection(etValorAbertura.length());
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
			}
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String valor = "", cs = "";
				
				// An empty field or a lone dot is reset to 0,00 before the normal reformatting.
				if (etValorAbertura.getText().toString().equals("") || etValorAbertura.getText().toString().equals(".")) {
					etValorAbertura.setText("0,00");
				} 
				
				cs = s.toString().replace(".","");
				
				// Example: with 0,00 shown, typing 5 gives 0,005; reverte keeps the digits 0005
				// and returns 0,05 under a comma-decimal locale.
				valor = reverte(cs);
				
				// Writes back only when the text differs, since setText fires this watcher again
				// and an unchanged result ends the cycle.
				if (!valor.equals(s.toString())) {
					etValorAbertura.setText(valor);
				}	
			}
		});
		
		btnSalvar.setOnClickListener(this);
		btnVoltar.setOnClickListener(this);
	}

	public void onClick(View view) {
		switch (view.getId()){
		case R.id.btn_voltar:
			finish();				
			break;
		case R.id.btn_salvar:
			// The displayed date text is split by position: its first ten characters go as the
			// date and everything from index 11 on as the time. The amount is read back by turning
			// the comma into a dot, so 12,34 becomes 12.34; a result of -1 means the session was
			// not opened.
			if (repo.abrirCaixa(tvData.getText().toString().substring(0,10), tvData.getText().toString().substring(11), usuario.id, Float.valueOf(etValorAbertura.getText().toString().replace(",",".")), imei, contaEmail) != -1) {
				Toast.makeText(getApplicationContext(), getString(R.string.msg_caixa_aberto), Toast.LENGTH_SHORT).show();
				// After a successful open the button is disabled and greyed so this screen cannot
				// open a second session.
				btnSalvar.setEnabled(false);
				btnSalvar.setBackgroundResource(R.drawable.botao_fume_cinza);
			} else {
				Toast.makeText(getApplicationContext(), getString(R.string.msg_caixa_nao_aberto), Toast.LENGTH_SHORT).show();
			}			
			break;
		}
	}
	
	private static Account getAccount(AccountManager accountManager) {
		Account account;

		// Takes the first account of type com.google, or null when the device has none.
		Account[] accounts = accountManager.getAccountsByType("com.google");

		if (accounts.length > 0) {
			account = accounts[0];
		} else {
			account = null;
		}

		return account;
	}
	
	private String reverte(CharSequence s) {
		String resultado;
		
		// Checa se o texto eh $ e numeros ou apenas numeros seguido
		// por duas casas decimais, se nao for verdade, prossiga..
		if (!s.toString().matches("^\\$(\\d{1,3}(\\,\\d{3})*|(\\d+))(\\.\\d{2})?$")) {
			String userInput = "" + s.toString().replaceAll("[^\\d]", "");
			Float in = Float.parseFloat(userInput.length() == 0 ? "0" : userInput);
			// The digits are read as cents: 1234 becomes 12.34, and %.2f formats it with the
			// default locale's separator, such as 12,34.
			float valorEmReais = in / 100;
			resultado = String.format("%.2f", valorEmReais);
		
		} else {
			resultado = "";
		}
		
		return resultado;
	}
}
