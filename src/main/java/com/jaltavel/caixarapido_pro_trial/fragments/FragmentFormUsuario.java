/*
 * Shows a form that creates or edits one Usuario, chosen by the "tag" argument: "novo" starts an
 * empty record, and "edicao" loads the record whose id is in "idUsuario". onCreateView finds the
 * views, fills them from usuario, and attaches three identical watchers that enable Save only
 * while the user name, password and confirmation fields are non-empty. onClick checks the fields
 * and makes sure the user name is not already taken. It then stores the password as a SHA-1 hex
 * string, saves, runs backupBanco with the SIM serial and Google account name, refreshes any
 * attached "lista_usuario" fragment and removes this form. Deleting goes through a confirmation
 * dialog that repeats the same backup and refresh steps.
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
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.model.Usuario;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

@SuppressLint("CommitTransaction") 
@TargetApi(Build.VERSION_CODES.HONEYCOMB) 
public class FragmentFormUsuario extends Fragment implements View.OnClickListener {
	
	private static final String TAG = "CaixaRapidoPRO";
	/**
	 * Static, so every instance shares it; each onCreateView replaces it with a repository bound
	 * to the current activity, and the dialog listeners read it later.
	 */
	private static RepositorioGeral repositorio;
	/**
	 * Built in onCreateView, then filled field by field in onClick before salvarUsuario, or passed
	 * to deletarUsuario.
	 */
	private Usuario usuario;

	private TextView tvTitulo;
	private EditText etNome, etNomeUsuario, etSenha, etConfirmaSenha;
	private Spinner spnPerfil;
	private Button btnSalvar, btnVoltar, btnExcluir;
	
	/**
	 * The user name as loaded: "" for a new user, the stored name in edit mode; onClick uses it so
	 * an edited user may keep their own name.
	 */
	private String nomeUsuario;
	/**
	 * Captured once in onCreateView and copied into usuario and into every backupBanco call.
	 */
	private String imei, contaEmail;
	/**
	 * Never changed in this class, so a new Usuario is built with id 0.
	 */
	private long id = 0;
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 
		View view = inflater.inflate(R.layout.activity_form_usuario, null);
		
		repositorio = new RepositorioGeral(getActivity());
		
		//permite acesso à rede na thread principal
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
		// setThreadPolicy applies to the calling thread, here the main thread, until another
		// policy is set, and this policy replaces the previous one as a whole rather than changing
		// only the network rule.
		StrictMode.setThreadPolicy(policy);
		
		//identificação do aparelho (número de série do SIM) e conta Google, usadas no backup do banco
		TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        AccountManager accountManager = AccountManager.get(getActivity());
        Account account = getAccount(accountManager);
        
        if (telephonyManager == null) {
              imei = "";
        } else {
              // String.valueOf on a null serial yields the text "null", not an empty string.
              imei = String.valueOf(telephonyManager.getSimSerialNumber());
        }
        
        if (account == null) {
              contaEmail = "";
        } else {
              contaEmail = account.name;
        }
		
		tvTitulo = (TextView) view.findViewById(R.id.titulo);
		
		etNome = (EditText) view.findViewById(R.id.nome);
		etNomeUsuario = (EditText) view.findViewById(R.id.nome_usuario);
		etSenha = (EditText) view.findViewById(R.id.senha);
		etConfirmaSenha = (EditText) view.findViewById(R.id.confirma_senha);
		
		spnPerfil = (Spinner) view.findViewById(R.id.perfil);
		
		btnSalvar = (Button) view.findViewById(R.id.btn_salvar);
		btnVoltar = (Button) view.findViewById(R.id.btn_voltar);
		btnExcluir = (Button) view.findViewById(R.id.btn_excluir);
		
		nomeUsuario = "";
		
		// Save starts disabled and only the watchers turn it on; in edit mode the confirmation
		// field starts empty, so it must be typed first.
		btnSalvar.setEnabled(false);
        btnSalvar.setBackgroundResource(R.drawable.botao_fume_cinza);
		
		ArrayAdapter<CharSequence> adapterPerfil = ArrayAdapter.createFromResource(getActivity(), R.array.lista_perfil, R.layout.linha_item_spinner);
		spnPerfil.setAdapter(adapterPerfil);
		
		
		Bundle pacote = getArguments();
		
		if (pacote != null) {
			
			if (pacote.getString("tag").equals("novo")) {
				// A new Usuario gets id 0, the spinner's current item, the device serial and
				// account name, and empty strings for the rest.
				usuario = new Usuario(id, "", spnPerfil.getSelectedItem().toString(), "", "", imei, contaEmail);
			}
			
			if (pacote.getString("tag").equals("edicao")) {
				tvTitulo.setText(R.string.titulo_usuario_edicao);
				btnExcluir.setVisibility(View.VISIBLE);
				
				// The id is passed as a string filter and the first row returned is taken as the
				// user, so the id must match an existing record.
				List<?> usuarios= repositorio.listarTodosUsuarios(String.valueOf(pacote.getLong("idUsuario")), 
						                                                                             null, null, null, null);
				usuario = (Usuario) usuarios.get(0);
				nomeUsuario = usuario.nomeUsuario;
			}
			

		}
		
		etNome.setText(usuario.nome);
		etNomeUsuario.setText(usuario.nomeUsuario);
		// Shows whatever senha the record holds; saves from this form store the hex digest there,
		// not the typed text.
		etSenha.setText(usuario.senha);
		
		// Only the gerente profile moves the spinner, to position 1, which relies on that entry
		// being second in R.array.lista_perfil; any other profile keeps position 0.
		if (usuario.perfil.equals(getString(R.string.gerente))) {
			spnPerfil.setSelection(1);
		}
		
		btnSalvar.setOnClickListener(this);
		btnVoltar.setOnClickListener(this);
		btnExcluir.setOnClickListener(this);
		
		
		//TEXT WATCHER - para checar se os campos estão preenchidos e habilitar o 'Salvar'
		etNomeUsuario.addTextChangedListener(new TextWatcher() {
	        
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	        	
	        	// The nome field is not part of this rule; it is enforced only when Save is
	        	// pressed.
	        	if (!etNomeUsuario.getText().toString().equals("") && !etSenha.getText().toString().equals("") 
	        			&& !etConfirmaSenha.getText().toString().equals("")) { 
	        		btnSalvar.setEnabled(true);
	        		btnSalvar.setBackgroundResource(R.drawable.botao_fume_azul);
	        	} 
	        	else {
	        		btnSalvar.setEnabled(false);
	        		btnSalvar.setBackgroundResource(R.drawable.botao_fume_cinza);
	        	}
	        }
	
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		
		    @Override
		    public void afterTextChanged(Editable s) {}
		
		});
		
		// Same rule as the watcher above, so typing in any of the three fields re-evaluates all of
		// them.
		etSenha.addTextChangedListener(new TextWatcher() {
	        
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	        	
	        	if (!etNomeUsuario.getText().toString().equals("") && !etSenha.getText().toString().equals("") 
	        			&& !etConfirmaSenha.getText().toString().equals("")) { 
	        		btnSalvar.setEnabled(true);
	        		btnSalvar.setBackgroundResource(R.drawable.botao_fume_azul);
	        	} 
	        	else {
	        		btnSalvar.setEnabled(false);
	        		btnSalvar.setBackgroundResource(R.drawable.botao_fume_cinza);
	        	}
	        }
	
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		
		    @Override
		    public void afterTextChanged(Editable s) {}
		
		});
		
		etConfirmaSenha.addTextChangedListener(new TextWatcher() {
	        
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	        	
	        	if (!etNomeUsuario.getText().toString().equals("") && !etSenha.getText().toString().equals("") 
	        			&& !etConfirmaSenha.getText().toString().equals("")) { 
	        		btnSalvar.setEnabled(true);
	        		btnSalvar.setBackgroundResource(R.drawable.botao_fume_azul);
	        	} 
	        	else {
	        		btnSalvar.setEnabled(false);
	        		btnSalvar.setBackgroundResource(R.drawable.botao_fume_cinza);
	        	}
	        }
	
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		
		    @Override
		    public void afterTextChanged(Editable s) {}
		
		});
		
		
		return view;
	}
	
	
	@Override
	public void onClick(View view) {
		
		FragmentManager fm = getFragmentManager();
		FragmentTransaction t = fm.beginTransaction();
		
		switch (view.getId()) {
		  case R.id.btn_voltar:
			// Recording the removal on the back stack means pressing Back adds this form again.
			t.addToBackStack("form_usuario");
			t.remove(this);
			t.commit();
			
			break;
			
		  case R.id.btn_salvar:
			//remove dos textos digitados a sequência literal &\-'"\;
			usuario.nome = etNome.getText().toString().replace("&\\-'\"\\;","");
			usuario.perfil = spnPerfil.getSelectedItem().toString();
			usuario.nomeUsuario = etNomeUsuario.getText().toString().replace("&\\-'\"\\;","");
			// Only this stripped copy feeds the emptiness check; the hash below is computed from
			// the raw etSenha text.
			usuario.senha = etSenha.getText().toString().toString().replace("&\\-'\"\\;","");
			usuario.imei = imei;
			usuario.contaEmail = contaEmail;
			


			// Nome is checked here because the Save watchers ignore it.
			if (!usuario.nome.equals("") &&
				!usuario.nomeUsuario.equals("") &&
				!usuario.senha.equals("")) {
				
				// A mismatch clears both password fields and stops before any lookup or save.
				if (!etSenha.getText().toString().equals(etConfirmaSenha.getText().toString())) {
					Toast.makeText(getActivity(), R.string.msg_senhas_difernetes, Toast.LENGTH_SHORT).show();
					etSenha.setText("");
					etConfirmaSenha.setText("");
					etSenha.requestFocus();
					
					break;
				}
				
				// Example: editing "ana" and keeping "ana" passes because it equals nomeUsuario; a
				// new user typing an existing "ana" is rejected, since nomeUsuario is "" there.
				if (!etNomeUsuario.getText().toString().equals("")) {
					
					//o nome de usuário só pode repetir o do próprio usuário em edição
					if (repositorio.nomeUsuarioExiste(etNomeUsuario.getText().toString()) && 
							!nomeUsuario.equals(etNomeUsuario.getText().toString())) {
						Toast.makeText(getActivity(), R.string.msg_nome_usuario_ja_existe, Toast.LENGTH_SHORT).show();
						break;
					}
	                                        
					//implementa o algoritmo SHA1 para gerar o hash da senha do usuário
					usuario.senha = stringHexa(gerarHash(etSenha.getText().toString(), "SHA-1"));
					
					//Salvar o usuário
					repositorio.salvarUsuario(usuario);
					Toast.makeText(getActivity(), R.string.msg_usuario_salvo, Toast.LENGTH_SHORT).show();
					// Runs after every successful save, using the serial and account captured in
					// onCreateView.
					repositorio.backupBanco(imei, contaEmail);
					
					FragmentListaUsuario fragListaUsuario = (FragmentListaUsuario) fm.findFragmentByTag("lista_usuario");
	        	    // Skipped when no fragment is tagged lista_usuario or it is not attached.
	        	    if (fragListaUsuario != null && fragListaUsuario.isAdded()) fragListaUsuario.atualizarLista();

					t.addToBackStack("form_usuario");
					t.remove(this);
					t.commit();
					
					Log.i(TAG, "Hash SHA-1 da senha gerado");
				}
			}
			else {
				//Dados obrigatórios
				if (usuario.nome.equals("")) {
					// Only the first empty field, in the order nome, nomeUsuario, senha, gets its
					// message and focus.
					Toast.makeText(getActivity(), R.string.msg_nome_obrigatorio, Toast.LENGTH_SHORT).show();
					etNome.requestFocus();
					
				} else if (usuario.nomeUsuario.equals("")) {
					Toast.makeText(getActivity(), R.string.msg_nome_usuario_obrigatorio, Toast.LENGTH_SHORT).show();
					etNomeUsuario.requestFocus();
					
				} else if (usuario.senha.equals("")) {
					Toast.makeText(getActivity(), R.string.msg_senha_obrigatoria, Toast.LENGTH_SHORT).show();
					etSenha.requestFocus();
				}
			}
			break;

		case R.id.btn_excluir:
			
			confirmaExclusaoDialog();
			
			break;
		}
	}
	
	
	
	public void confirmaExclusaoDialog() {
		final Dialog dialog = new Dialog(getActivity()); 
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_form_confirma_exclusao);
		
		TextView tvMensagem = (TextView) dialog.findViewById(R.id.mensagem);
		Button btnSim = (Button) dialog.findViewById(R.id.btn_sim);
		Button btnNao = (Button) dialog.findViewById(R.id.btn_nao);
		 
		 
		tvMensagem.setText(R.string.lbl_confirma_exclusao_usuario);

		dialog.show();
		
	    FragmentManager fm = getFragmentManager();
	    // The transaction and the lista_usuario lookup are made when the dialog opens, not when
	    // Sim is pressed, and the listener below captures them.
	    final FragmentTransaction t = fm.beginTransaction();
		
		final FragmentListaUsuario fragListaUsuario = (FragmentListaUsuario) fm.findFragmentByTag("lista_usuario");

		
		btnSim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Deletes, backs up, closes the dialog and refreshes the list, in that order,
                // before removing this form.
                repositorio.deletarUsuario(usuario);
                Toast.makeText(getActivity(), R.string.msg_usuario_excluido, Toast.LENGTH_SHORT).show();
                repositorio.backupBanco(imei, contaEmail);
                dialog.dismiss();
                
                if (fragListaUsuario != null && fragListaUsuario.isAdded()) fragListaUsuario.atualizarLista();
                // Unlike Voltar and Salvar, this removal is not added to the back stack, so Back
                // cannot show the deleted user's form again.
                t.remove(FragmentFormUsuario.this);
    			t.commit();
            }
		});
		
		// Não only closes the dialog; the form and the record stay as they were.
		btnNao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            				
                dialog.dismiss();
   	                
            }
		});
		
	}
	
	
	// Uso:
	// stringHexa(gerarHash(inputString, "SHA-1")); 
	// ou
	// stringHexa(gerarHash(inputString, "SHA-256")); 

	private static String stringHexa(byte[] bytes) {
	    StringBuilder s = new StringBuilder();
	    for (int i = 0; i < bytes.length; i++) {
	        // parteAlta keeps the high nibble in place and parteBaixa is the low nibble, so their
	        // OR is the byte as 0..255 without sign bits; byte -1 gives 240 | 15 = 255, shown as
	        // "ff".
	        int parteAlta = ((bytes[i] >> 4) & 0xf) << 4;
	        int parteBaixa = bytes[i] & 0xf;
	        // With a zero high nibble toHexString returns one digit, so a leading '0' keeps two
	        // digits per byte: 0x0A gives "0a", and a 20-byte SHA-1 digest becomes 40 characters.
	        if (parteAlta == 0) s.append('0');
	        s.append(Integer.toHexString(parteAlta | parteBaixa));
	    }
	    return s.toString();
	}

	private static byte[] gerarHash(String senha, String algoritmo) {
	 
	    // Stays null when the algorithm name is unknown, because the exception is caught and
	    // ignored.
	    byte[] hash = null;

	    try {
	 
	        MessageDigest digest = MessageDigest.getInstance(algoritmo);
	        // getBytes without a charset uses the platform default encoding, so the digest depends
	        // on it for non-ASCII passwords.
	        digest.update(senha.getBytes());
	        hash = digest.digest();
	 
	    } catch (NoSuchAlgorithmException e) {
	    }
	 
	    return hash;
	}
	
	
	
	/**
	 * Retorna a primeira conta Google do aparelho, ou null se não houver nenhuma
	 */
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
