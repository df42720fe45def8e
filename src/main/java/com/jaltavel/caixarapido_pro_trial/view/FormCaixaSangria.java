/*
 * Records a withdrawal from the user's open cash register session. onCreate gathers the SIM serial
 * and first Google account name, loads the user from the idUsuario extra and the open session, and
 * computes the cash available as opening amount minus earlier withdrawals plus today's closed
 * orders. The amount field uses a right-shifting money entry and resets any value above that
 * total. onClick sends the amount, the available total and the device details to sangrarCaixa, and
 * disables the button after success.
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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.controller.Utilidades;
import com.jaltavel.caixarapido_pro_trial.model.Pedido;
import com.jaltavel.caixarapido_pro_trial.model.Usuario;

import java.util.List;

@TargetApi(9)
public class FormCaixaSangria extends Activity implements View.OnClickListener {

	private TextView tvUsuario, tvData, tvValorCaixa;
	private EditText etValorSangria;
	private Button btnSalvar, btnVoltar;
	private static RepositorioGeral repo;
	private Usuario usuario;
	/**
	 * Cash available for withdrawal; it caps the amount field and is passed to sangrarCaixa as the
	 * current total.
	 */
	private float valorCaixa;
	/**
	 * Row of the open session as strings, null when there is none; index 6 holds the opening
	 * amount and index 0 the key parsed as a number.
	 */
	private String[] caixa;
	private static final String TAG = "caixa";
	private List<Pedido> pedidos;
	private String imei, contaEmail;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_form_caixa_sangria);
		
		repo = new RepositorioGeral(getApplicationContext());
		
		tvUsuario = (TextView)findViewById(R.id.tv_usuario);
		tvData = (TextView)findViewById(R.id.tv_data);
		tvValorCaixa = (TextView)findViewById(R.id.tv_valor_caixa);
		etValorSangria = (EditText)findViewById(R.id.et_valor_sangria);
		btnSalvar = (Button)findViewById(R.id.btn_salvar);
		btnVoltar = (Button)findViewById(R.id.btn_voltar);
		
		valorCaixa = 0;
		
		imei = "";
		contaEmail = "";

		// Replaces the main thread's StrictMode policy with one that permits everything StrictMode
		// checks.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		TelephonyManager telephonyManager = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE));
		AccountManager accountManager = AccountManager.get(this); 
		Account account = getAccount(accountManager);

		if (telephonyManager == null) {
			imei = "";
		} else {
			// A null SIM serial is stored as the text null, since String.valueOf turns null into
			// that word.
			imei = String.valueOf(telephonyManager.getSimSerialNumber());
		}

		if (account == null) {
			contaEmail = "";
		} else {
			contaEmail = account.name;
		}
		
		Bundle pacote = getIntent().getExtras();
		
		if (pacote != null) {
			usuario = repo.getUsuario(String.valueOf(pacote.getLong("idUsuario")));
			caixa = repo.getCaixaAberto(Utilidades.getData(), usuario.id, getString(R.string.caixa_aberto));
			
			// Without an open session the total counts only the orders, and saving is blocked by
			// the check in onClick.
			if (caixa != null) {
				Log.i(TAG, "Tem caixa aberto");
				// Example: an opening amount of 100,00 with 20 already withdrawn gives 80; closed
				// orders netting 70 then raise it to 150.
				valorCaixa += Float.parseFloat(caixa[6].replace(",","."));
				valorCaixa -= repo.valorSangrado(Utilidades.getData(), usuario.id, Long.parseLong(caixa[0]));
			}

			pedidos = repo.listarTodosPedidos(null, null, String.valueOf(usuario.id), getString(R.string.fechado), Utilidades.getData(), null, null, null, null, getString(R.string.nao));
			Log.i(TAG, "FormCaixaSangria() :: pedidos.size() = " + pedidos.size());

			// Each order adds what was paid minus the change handed back, as on the closing
			// screen.
			for (Pedido pedido : pedidos) {
				valorCaixa += pedido.valorPago - pedido.troco;
			}
			
			tvUsuario.setText(usuario.nome);
			tvData.setText(Utilidades.getDataCompleta());
			tvValorCaixa.setText(String.format("%.2f", valorCaixa));
		}
		
		etValorSangria.addTextChangedListener(new TextWatcher() {
			
			public void afterTextChanged(Editable s) {
				// Keeps the cursor at the end so each typed digit is added on the right.
				etValorSangria.setSelection(etValorSangria.length());
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
			}
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String valor = "", cs = "";
				
				// An empty field, a lone dot or a value above the available total is reset to 0,00
				// and selected, so the next key replaces it. Example: with 150,00 available,
				// reaching 200,00 resets the field.
				if (etValorSangria.getText().toString().equals("") || etValorSangria.getText().toString().equals(".") || Float.parseFloat(etValorSangria.getText().toString().replace(",",".")) > valorCaixa) {
					etValorSangria.setText("0,00");
					etValorSangria.selectAll();
				} 
				
				cs = s.toString().replace(".","");
				
				// reverte shifts digits in from the right as cents, so typing 5 after 0,00 gives
				// 0,005, whose digits 0005 become 0,05.
				valor = reverte(cs);
				
				// Writes back only on a difference, because setText runs this watcher again and an
				// equal result stops the cycle.
				if (!valor.equals(s.toString())) {
					etValorSangria.setText(valor);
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
			// Saving needs an open session and an amount above zero; otherwise the click is
			// ignored with no message.
			if (caixa != null && Float.parseFloat(etValorSangria.getText().toString().replace(",",".")) > 0) {
				// The amount is read by turning the comma into a dot, so 12,34 becomes 12.34; -1
				// from sangrarCaixa means the withdrawal was not stored.
				if (repo.sangrarCaixa(Utilidades.getData(), Utilidades.getHora(), usuario.id, Long.parseLong(caixa[0]), valorCaixa, Float.parseFloat(etValorSangria.getText().toString().replace(",",".")), imei, contaEmail) != -1) {
					Toast.makeText(getApplicationContext(), getString(R.string.msg_caixa_sangria_feita), Toast.LENGTH_SHORT).show();
					// The button stays disabled after success, so one opening of this screen
					// records at most one withdrawal.
					btnSalvar.setEnabled(false);
					btnSalvar.setBackgroundResource(R.drawable.botao_fume_cinza);
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.msg_caixa_sangria_nao_feita), Toast.LENGTH_SHORT).show();
				}			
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
			// The digits are read as cents: 250 becomes 2.50, and %.2f formats it with the default
			// locale's separator, such as 2,50.
			float valorEmReais = in / 100;
			resultado = String.format("%.2f", valorEmReais);
		
		} else {
			resultado = "";
		}
		
		return resultado;
	}
}
