/*
 * Form screen for creating, editing and deleting a user record through RepositorioGeral. onCreate
 * reads the "flag" extra to choose between a blank Usuario ("novo") and one loaded by "_id"
 * ("edicao"), applies the stored language and title, fills the fields and wires text watchers that
 * gate the save button. onClick validates the input, checks that the login name is unique, stores
 * the password as a SHA-1 hex string, saves and then calls backupBanco with the SIM serial and
 * Google account name read at startup. Deletion goes through a confirmation dialog that also
 * triggers the backup before closing the screen.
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
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.model.Configuracao;
import com.jaltavel.caixarapido_pro_trial.model.Usuario;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

@TargetApi(9)
public class FormUsuario extends Activity implements View.OnClickListener {
	private EditText etNome, etNomeUsuario, etSenha, etConfirmaSenha;
	private Spinner spnPerfil;
	private Button btnSalvar, btnVoltar, btnExcluir;
	private TextView tvTitulo;

	/**
	 * Static and reassigned with a new RepositorioGeral in onCreate, onClick and
	 * confirmaExclusaoDialog, so each entry point works with a repository built from the current
	 * activity.
	 */
	private static RepositorioGeral repositorio;
	private static final String TAG = "CaixaRapidoPRO";

	/**
	 * Stays 0 and is passed as the id of a brand-new Usuario; edited users keep the id loaded from
	 * the repository.
	 */
	private long id = 0;
	private Usuario usuario;
	/**
	 * Login name the user had when the form opened, or "" for a new user; the duplicate check uses
	 * it so an edited user may keep their own name.
	 */
	private String nomeUsuario;

	/**
	 * Holds the SIM serial number, not a device IMEI; it and contaEmail are copied into every
	 * saved Usuario and passed to backupBanco.
	 */
	private String imei;
	private String contaEmail;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_form_usuario);

		repositorio = new RepositorioGeral(this);

		// Replaces the thread policy with one built only with permitNetwork, so network calls on
		// this thread are allowed by StrictMode.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitNetwork().build();
		StrictMode.setThreadPolicy(policy);
		final TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		AccountManager mAcctManager = AccountManager.get(this);
		final Account conta = getAccount(mAcctManager);

		if (telephonyManager == null) {
			imei = "";
		} else {
			// String.valueOf turns a null serial into the text "null" rather than an empty string.
			imei = String.valueOf(telephonyManager.getSimSerialNumber());
		}

		if (mAcctManager == null || conta == null) {
			contaEmail = "";
		} else {
			contaEmail = conta.name;
		}

		tvTitulo = (TextView) findViewById(R.id.titulo);
		etNome = (EditText) findViewById(R.id.nome);
		etNomeUsuario = (EditText) findViewById(R.id.nome_usuario);
		etSenha = (EditText) findViewById(R.id.senha);
		etConfirmaSenha = (EditText) findViewById(R.id.confirma_senha);
		spnPerfil = (Spinner) findViewById(R.id.perfil);
		btnSalvar = (Button) findViewById(R.id.btn_salvar);
		btnVoltar = (Button) findViewById(R.id.btn_voltar);
		btnExcluir = (Button) findViewById(R.id.btn_excluir);

		nomeUsuario = "";

		// montar a lista com os perfis de usuário
		ArrayAdapter<CharSequence> adapterPerfil = ArrayAdapter
				.createFromResource(this, R.array.lista_perfil,
						R.layout.linha_item_spinner);
		spnPerfil.setAdapter(adapterPerfil);

		// Save starts disabled; only the text watchers below can enable it, once the login,
		// password and confirmation fields all hold text.
		btnSalvar.setEnabled(false);
		btnSalvar.setBackgroundResource(R.drawable.botao_fume_cinza);

		// recuperar o pacote contendo os dados enviados pela activity
		// chamadora
		Bundle pacote = getIntent().getExtras();
		if (pacote != null) {
			// For a new user the profile is taken from the spinner's default selection and the
			// other text fields start empty.
			if (pacote.getString("flag").equals("novo")) {
				// inicializar o objeto de negócio com valores em branco para o
				// caso de ser um cadastro novo de usuário
				usuario = new Usuario(id, "", spnPerfil.getSelectedItem()
						.toString(), "", "", imei, contaEmail);
			}

			// Edit mode shows the delete button and loads the user whose id came in "_id", taking
			// the first element of the returned list.
			if (pacote.getString("flag").equals("edicao")) {
				tvTitulo.setText(R.string.titulo_usuario_edicao);
				btnExcluir.setVisibility(View.VISIBLE);

				// recuperar os dados do usuário selecionado pelo id recebido
				usuario = repositorio.listarTodosUsuarios(
						String.valueOf(pacote.getLong("_id")), null, null,
						null, null).get(0);
				nomeUsuario = usuario.nomeUsuario;
			}
		}

		Configuracao config = repositorio.getConfiguracao();
		// Runs before the fields are filled so the locale and title are set when the form first
		// appears.
		setConfiguracoes(config);

		// preencher os campos
		etNome.setText(usuario.nome);
		etNomeUsuario.setText(usuario.nomeUsuario);
		// In edit mode this puts the stored hash into the password field; the confirmation field
		// stays empty, so save remains disabled until it is typed.
		etSenha.setText(usuario.senha);
		// Only the manager profile changes the selection, to position 1 of lista_perfil; any other
		// profile keeps the default position.
		if (usuario.perfil.equals(getString(R.string.gerente))) {
			spnPerfil.setSelection(1);
		}

		btnSalvar.setOnClickListener(this);
		btnVoltar.setOnClickListener(this);
		btnExcluir.setOnClickListener(this);

		// listener para habilitar o botão salvar
		etNomeUsuario.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each of the three watchers runs the same check, so typing in any field
				// re-evaluates all three; the full name field has no watcher and is checked only
				// on click.
				if (etNomeUsuario.getText().toString().equals("")
						|| etSenha.getText().toString().equals("")
						|| etConfirmaSenha.getText().toString().equals("")) {
					btnSalvar.setEnabled(false);
					btnSalvar.setBackgroundResource(R.drawable.botao_fume_cinza);
				} else {
					btnSalvar.setEnabled(true);
					btnSalvar.setBackgroundResource(R.drawable.botao_fume_azul);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		etSenha.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (etNomeUsuario.getText().toString().equals("")
						|| etSenha.getText().toString().equals("")
						|| etConfirmaSenha.getText().toString().equals("")) {
					btnSalvar.setEnabled(false);
					btnSalvar.setBackgroundResource(R.drawable.botao_fume_cinza);
				} else {
					btnSalvar.setEnabled(true);
					btnSalvar.setBackgroundResource(R.drawable.botao_fume_azul);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		etConfirmaSenha.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (etNomeUsuario.getText().toString().equals("")
						|| etSenha.getText().toString().equals("")
						|| etConfirmaSenha.getText().toString().equals("")) {
					btnSalvar.setEnabled(false);
					btnSalvar.setBackgroundResource(R.drawable.botao_fume_cinza);
				} else {
					btnSalvar.setEnabled(true);
					btnSalvar.setBackgroundResource(R.drawable.botao_fume_azul);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		repositorio = new RepositorioGeral(this);
		switch (v.getId()) {
		case R.id.btn_voltar:
			finish();
			break;

		case R.id.btn_salvar:
			// remover a sequência de caracteres indesejada da string
			// utilizando a função replace
			usuario.nome = etNome.getText().toString()
					.replace("&\\-'\"\\;", "");
			usuario.perfil = spnPerfil.getSelectedItem().toString();
			// replace removes the whole literal sequence only where it appears as one unit, not
			// each listed character on its own.
			usuario.nomeUsuario = etNomeUsuario.getText().toString()
					.replace("&\\-'\"\\;", "");
			usuario.senha = etSenha.getText().toString().toString()
					.replace("&\\-'\"\\;", "");
			usuario.imei = imei;
			usuario.contaEmail = contaEmail;

			// Full name, login and password must all be non-empty after the replace step;
			// otherwise the else branch reports the first missing field in that order.
			if (!usuario.nome.equals("") && !usuario.nomeUsuario.equals("")
					&& !usuario.senha.equals("")) {
				// confirmar se os campos de senha são iguais
				if (!etSenha.getText().toString()
						.equals(etConfirmaSenha.getText().toString())) {
					// On mismatch both password fields are cleared, which also disables save
					// through the watchers until both are typed again.
					Toast.makeText(this, R.string.msg_senhas_difernetes,
							Toast.LENGTH_SHORT).show();
					etSenha.setText("");
					etConfirmaSenha.setText("");
					etSenha.requestFocus();
				}

				// verificar se já existe um outro usuário com o mesmo nome de
				// usuário
				else if (!etNomeUsuario.getText().toString().equals("")) {
					// Rejects a login that already exists unless it equals the name held when
					// editing began; for example, editing user "ana" and keeping "ana" passes even
					// though the name exists.
					if (repositorio.nomeUsuarioExiste(etNomeUsuario.getText()
							.toString())
							&& !nomeUsuario.equals(etNomeUsuario.getText()
									.toString())) {
						Toast.makeText(this,
								R.string.msg_nome_usuario_ja_existe,
								Toast.LENGTH_SHORT).show();
					} else {
						// The hash is taken from the raw password field, not from the replaced
						// value in usuario.senha, and overwrites that value before saving.
						usuario.senha = stringHexa(gerarHash(
								etSenha.getText().toString(), "SHA-1"));
						repositorio.salvarUsuario(usuario);
						Toast.makeText(this, R.string.msg_usuario_salvo,
								Toast.LENGTH_SHORT).show();
						// The backup runs after the save succeeds and before the screen closes, so
						// it includes the new or changed user.
						repositorio.backupBanco(imei, contaEmail);
						finish();
					}
				}
			} else {
				// validação dos campos obrigatórios
				if (usuario.nome.equals("")) {
					Toast.makeText(this, R.string.msg_nome_obrigatorio,
							Toast.LENGTH_SHORT).show();
					etNome.requestFocus();
				} else if (usuario.nomeUsuario.equals("")) {
					Toast.makeText(this, R.string.msg_nome_usuario_obrigatorio,
							Toast.LENGTH_SHORT).show();
					etNomeUsuario.requestFocus();
				} else if (usuario.senha.equals("")) {
					Toast.makeText(this, R.string.msg_senha_obrigatoria,
							Toast.LENGTH_SHORT).show();
					etSenha.requestFocus();
				}
			}
			break;

		case R.id.btn_excluir:
			confirmaExclusaoDialog();
			break;
		}
	}

	/** Diálogo para confirmar a exclusão do usuário */
	public void confirmaExclusaoDialog() {
		repositorio = new RepositorioGeral(this);
		// The confirmation dialog has no title bar and uses its own layout; only the yes button
		// changes data.
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // definir tela
																// sem título
		dialog.setContentView(R.layout.dialog_form_confirma_exclusao); // definir
																		// o
																		// layout
																		// do
																		// dialog
		// Instância dos objetos contidos no layout
		TextView tvMensagem = (TextView) dialog.findViewById(R.id.mensagem);
		Button btnSim = (Button) dialog.findViewById(R.id.btn_sim);
		Button btnNao = (Button) dialog.findViewById(R.id.btn_nao);

		// Definir a mensagem de alerta e abrir no centro da tela
		tvMensagem.setText(R.string.lbl_confirma_exclusao_usuario);
		dialog.show();

		/*
		 * Listener para receber eventos de click no botão sim (confirmar
		 * exclusão)
		 */
		btnSim.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// deletar o usuário
				repositorio.deletarUsuario(usuario);

				Toast.makeText(FormUsuario.this, R.string.msg_usuario_excluido,
						Toast.LENGTH_SHORT).show();

				// As with saving, the backup follows the delete so it reflects the removed user;
				// then the dialog and the activity are both closed.
				repositorio.backupBanco(imei, contaEmail);
				dialog.dismiss();
				finish(); // fecha a activity FormUsuario
			}
		});

		/*
		 * Listener para receber eventos de click no botão não (fechar
		 * dialog)
		 */
		btnNao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Declining only closes the dialog and leaves the form open with the user
				// unchanged.
				dialog.dismiss();
			}
		});
	}

	/*
	 * Método estático para converter um array de bytes para o formato
	 * hexadecimal.
	 */
	private static String stringHexa(byte[] bytes) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			// Each byte becomes exactly two hex digits: for 0x0A the high part is 0, so '0' is
			// appended before "a" giving "0a"; for -1 the masks give 240 | 15 = 255, which prints
			// "ff".
			int parteAlta = ((bytes[i] >> 4) & 0xf) << 4;
			int parteBaixa = bytes[i] & 0xf;
			// Integer.toHexString drops leading zeros, so a zero high nibble needs this explicit
			// '0' to keep the two-digit width; a SHA-1 digest of 20 bytes thus yields 40
			// characters.
			if (parteAlta == 0)
				s.append('0');
			s.append(Integer.toHexString(parteAlta | parteBaixa));
		}
		return s.toString();
	}

	/*
	 * Método estático para gerar o hash a partir de uma string e de um
	 * algoritmo.
	 */
	private static byte[] gerarHash(String s, String algoritmo) {
		MessageDigest md;
		byte[] bytes = null;
		try {
			// The string is encoded with the platform default charset before hashing; if the
			// algorithm name is unknown the exception is swallowed and bytes stays null.
			md = MessageDigest.getInstance(algoritmo);
			md.update(s.getBytes());
			bytes = md.digest();
		} catch (NoSuchAlgorithmException e) {}
		return bytes;
	}

	/*************************************************************** 
	 Método para definir as configurações iniciais da activity		
	***************************************************************/
	public void setConfiguracoes(Configuracao config) {
		// definir o idioma do aplicativo
		Locale meuIdioma = new Locale(config.config5);
		// Sets the app locale from the language code in config5 and pushes it into the resource
		// configuration so strings loaded afterwards use that language.
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = meuIdioma;
		res.updateConfiguration(conf, dm);
		// onStart is called directly here after the locale update, inside onCreate and before the
		// fields are filled.
		onStart();

		// definir o título do aplicativo
		if (config.config1.equals("")) {
			this.setTitle(getString(R.string.app_name));
		} else {
			this.setTitle(config.config1);
		}
	}

	/** Método para recuperar alguma conta Google do usuário do dispositivo */
	private static Account getAccount(AccountManager accountManager) {
		// Returns the first account of type "com.google" that AccountManager reports, or null when
		// there is none; onCreate then stores "" as the account name.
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
