/*
 * Screen for listing, adding, renaming and deleting Categoria records through RepositorioGeral.
 * onCreate applies the stored Configuracao (language and title), reads the SIM serial and the
 * first Google account name, and fills the ListView. Tapping a row loads that Categoria into the
 * shared categoria field and puts the buttons in edit mode. onClick and the confirmation dialog
 * then act on that field, call backupBanco after each write, reload the list and reset the buttons
 * to insert mode.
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
import android.os.Build;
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
import com.jaltavel.caixarapido_pro_trial.model.Categoria;
import com.jaltavel.caixarapido_pro_trial.model.Configuracao;

import java.util.List;
import java.util.Locale;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class FormCategoria extends Activity implements View.OnClickListener{

	/**
	 * Static and replaced in onCreate, in listaCategorias and on every row tap, so each call below
	 * goes through whichever instance was created last.
	 */
	private static RepositorioGeral repositorio;
	/**
	 * Row last tapped in the list; null until the first tap, reused by a save only while
	 * btnExcluir is enabled, and the target of the delete dialog.
	 */
	private Categoria categoria;
    /**
     * Stamped onto every saved Categoria and passed to backupBanco; empty when no TelephonyManager
     * is available.
     */
    private String imei;
    /**
     * Name of the first Google account, or empty when none is found; used together with imei.
     */
    private String contaEmail;

	// componentes da tela
	private EditText etNome;
	private ListView lvCategorias;
	private Button btnSalvar;
	private Button btnVoltar;
	private Button btnExcluir;


	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		repositorio = new RepositorioGeral(this);

		// Allows network access on the main thread, where the click handlers below make their
		// repository calls.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
		StrictMode.setThreadPolicy(policy);

		TelephonyManager mTelephonyMgr;
		mTelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

		AccountManager accountManager = AccountManager.get(this);

		// getAccount returns the first account of type com.google, or null when the device has
		// none.
		Account account = getAccount(accountManager);

		if(mTelephonyMgr == null){
			imei = "";
		}
		else{
			// String.valueOf turns a null serial into the text "null" rather than an empty string.
			imei = String.valueOf(mTelephonyMgr.getSimSerialNumber());
		}

		if(accountManager == null || account == null) {
			contaEmail = "";
		}
		else
		{contaEmail = account.name;}

		// The configuration is applied before setContentView, so the layout is inflated with the
		// chosen locale and title.
		Configuracao config = repositorio.getConfiguracao();
		  
		setConfiguracoes(config);
		
		setContentView(R.layout.activity_form_categoria);

		// obtem componentes da tela
		etNome 			= (EditText) findViewById(R.id.nome);
		lvCategorias 	= (ListView) findViewById(R.id.categorias);
		btnSalvar 		= (Button) findViewById(R.id.btn_salvar);
		btnVoltar 		= (Button) findViewById(R.id.btn_voltar);
		btnExcluir 		= (Button) findViewById(R.id.btn_excluir);
		
		// estrutura para desativar botao salvar quando nome estiver vazio
		btnSalvar.setText(R.string.btn_incluir);
		// Start in insert mode: saving waits for typed text and deleting waits for a row tap.
		btnSalvar.setBackgroundResource(R.drawable.botao_fume_cinza);
		btnSalvar.setEnabled(false);
		btnExcluir.setBackgroundResource(R.drawable.botao_fume_cinza);
		btnExcluir.setEnabled(false);

		List<Categoria> categorias = listaCategorias();	
		CategoriaListAdapter adapterCategorias = new CategoriaListAdapter(this, categorias);
		lvCategorias.setAdapter(adapterCategorias);
				
		// listener para ativar botao salvar ao digitar algo no campo nome
		etNome.addTextChangedListener(new TextWatcher(){

			public void onTextChanged(CharSequence s, int start, int before, int count){}

			public void beforeTextChanged(CharSequence s, int start, int count,int after){}

			// Saving is enabled only while the name has text, so an empty name never reaches
			// onClick.
			public void afterTextChanged(Editable s) {
				btnSalvar.setBackgroundResource(s.length() > 0 ? R.drawable.botao_fume_azul : R.drawable.botao_fume_cinza);
				btnSalvar.setEnabled(s.length() > 0);
			}
		});

		// Selecting a row copies its name into the field, which also fires the TextWatcher and
		// enables saving.
		lvCategorias.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				repositorio = new RepositorioGeral(FormCategoria.this);
				categoria = (Categoria) a.getItemAtPosition(position);
				
				etNome.setText(categoria.nome);
				
				btnExcluir.setBackgroundResource(R.drawable.botao_fume_azul);
				btnExcluir.setEnabled(true);
				
				// The save label now marks edit mode; the delete button is enabled and shown for
				// the selected row.
				btnSalvar.setText(R.string.btn_salvar);
				btnExcluir.setBackgroundResource(R.drawable.botao_fume_preto);
				btnExcluir.setEnabled(true);
				btnExcluir.setVisibility(Button.VISIBLE);	
			}
		});

		//---------------------------DEFINE OS EVENTOS DOS BOTÕES-----------------
		btnSalvar.setOnClickListener(this);
		btnVoltar.setOnClickListener(this);
		btnExcluir.setOnClickListener(this);
	}
	
	public void onClick(View v){
		switch (v.getId()) {
		
			case R.id.btn_salvar:
				// The item chosen from the list is updated in place; without a selection a new
				// Categoria is built.
				if (categoria == null || !btnExcluir.isEnabled()) {
					categoria = new Categoria();
				}
				categoria.nome 	 = etNome.getText().toString();
				categoria.local = getString(R.string.local);
				categoria.imei = imei;
				categoria.contaEmail = contaEmail;
	
				// A non-null lookup by name stops the save with a message, so a new or renamed
				// category must use a name the repository does not already return.
				if(repositorio.getCategoria(categoria.nome)!=null){
					Toast.makeText(this, R.string.msg_categoria_existente, Toast.LENGTH_SHORT).show();
				}else{
					repositorio.salvarCategoria(categoria);
					Toast.makeText(this, R.string.msg_categoria_salva, Toast.LENGTH_SHORT).show();
					// Backup runs only after a successful save, with the same identifiers stamped
					// on the record.
					repositorio.backupBanco(imei, contaEmail);
					atualizarLista();
					// Clearing the name and disabling btnExcluir returns to insert mode, so the
					// next save builds a new Categoria instead of reusing the last selection.
					etNome.setText("");
					btnSalvar.setText(R.string.btn_incluir);
					btnSalvar.setBackgroundResource(R.drawable.botao_fume_cinza);
					btnSalvar.setEnabled(false);
					btnExcluir.setBackgroundResource(R.drawable.botao_fume_cinza);
					btnExcluir.setEnabled(false);
				}
			break;
			
			case R.id.btn_voltar:
				finish();
			break;
			
			case R.id.btn_excluir:
							// Reachable only after a row tap, because btnExcluir starts disabled
							// and is re-disabled after each save or delete.
							confirmaExclusaoDialog();
		}
	}
	
	 public void confirmaExclusaoDialog(){

				// Custom dialog without a title bar, using its own layout, message and yes/no
				// buttons.
				final Dialog dialog = new Dialog(this);
		        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	            dialog.setContentView(R.layout.dialog_form_confirma_exclusao);

	            TextView tvMensagem = (TextView) dialog.findViewById(R.id.mensagem);
	            Button btnConfirmar = (Button) dialog.findViewById(R.id.btn_sim);
	            Button btnCancelar = (Button) dialog.findViewById(R.id.btn_nao);

	            tvMensagem.setText(R.string.lbl_confirma_exclusao_categoria);

	            dialog.show();

	            // Not cancelable, so only the confirm or cancel button closes it.
	            dialog.setCancelable(false);
	            /**
	             *  Listener dos botões do Dialog
	             */
	            btnConfirmar.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	    				// Deletes the row held in the categoria field, that is, the one most
	    				// recently tapped.
	    				repositorio.deletarCategoria(categoria);
	    				Toast.makeText(FormCategoria.this, R.string.msg_categoria_excluida, Toast.LENGTH_SHORT).show();
						repositorio.backupBanco(imei, contaEmail);
	    				atualizarLista();
	    				etNome.setText("");
	    				btnSalvar.setText(R.string.btn_incluir);
	    				btnSalvar.setBackgroundResource(R.drawable.botao_fume_cinza);
	    				btnSalvar.setEnabled(false);
	    				btnExcluir.setBackgroundResource(R.drawable.botao_fume_cinza);
	    				btnExcluir.setEnabled(false);
	    				// Hidden after a delete; the next row tap makes it visible again.
	    				btnExcluir.setVisibility(Button.INVISIBLE);
	                    dialog.dismiss();
	                }
	            });

	            btnCancelar.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {

	                    dialog.dismiss();
	                }
	            });

	}

	/**
	 * Carrega a lista de categorias
	 * 
	 * @return List<Categoria>
	 */
	private List<Categoria> listaCategorias(){
		// Each load creates a fresh repository and returns every stored category.
		repositorio = new RepositorioGeral(this);
		return repositorio.listarTodasCategorias();
	}
	
	/**
	 * Atualiza a lista de categorias
	 */
	private void atualizarLista(){
		List<Categoria> categorias = listaCategorias();
		// A new adapter replaces the old one, so the list always reflects the repository after a
		// save or delete.
		CategoriaListAdapter adapterCategorias = new CategoriaListAdapter(this, categorias);
		this.lvCategorias.setAdapter(adapterCategorias);
	}

	/**
	 * implementa adapter para lista de categorias
	 *
	 */
	public class CategoriaListAdapter extends BaseAdapter{

		private Context context;
		private List<Categoria> lista;

		public CategoriaListAdapter(Context context, List<Categoria> lista) {
			this.context = context;
			this.lista = lista;
		}

		public int getCount() {
			return this.lista.size();
		}

		/**
		 * Returns the Categoria itself, which onItemClick casts back to fill the form.
		 */
		public Object getItem(int posicao) {
			return this.lista.get(posicao);
		}

		/**
		 * The position serves as the id; the items have no separate key here.
		 */
		public long getItemId(int posicao) {
			return posicao;
		}

		public View getView(int posicao, View convertView, ViewGroup parent) {
			Categoria categoria = this.lista.get(posicao);
			LayoutInflater li = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row view is inflated on each call, and only the category name is shown.
			View view = li.inflate(R.layout.linha_categoria, null);

			TextView nome = (TextView) view.findViewById(R.id.nome);
			nome.setText(categoria.nome);

			return view;
		}
	}
	
	/**
	 * Aplica idioma e título definidos na configuração
	 */
	public void setConfiguracoes(Configuracao config){
		// config5 is used as the language code, so a value such as "pt" yields Locale("pt") for
		// the resources.
		Locale meuIdioma = new Locale(config.config5);
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = meuIdioma;
		res.updateConfiguration(conf, dm);	  
		this.onStart();
		//define o novo título da aplicação
		if(config.config1.equals("")){
			this.setTitle(getString(R.string.app_name));
		}else{
			this.setTitle(config.config1);
		}
	}

	/**
	 * An empty account array yields null, which onCreate turns into an empty contaEmail.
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
