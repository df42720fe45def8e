/*
 * A Fragment form for adding, renaming and deleting categories through RepositorioGeral.
 * onCreateView applies the stored language and title, inflates the layout and fills the list, then
 * wires the name field, the list and three buttons. Picking a row loads that category into the
 * field and enables saving and deleting. A save or a confirmed delete writes through the
 * repository, rebuilds the list, returns the buttons to their initial state and refreshes the
 * fragment tagged "form_produto". The categoria field and whether the delete button is enabled
 * together decide whether a save updates or inserts.
 */
package com.jaltavel.caixarapido_pro_trial.fragments;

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
import com.jaltavel.caixarapido_pro_trial.model.Categoria;
import com.jaltavel.caixarapido_pro_trial.model.Configuracao;

import java.util.List;
import java.util.Locale;

@SuppressLint("CommitTransaction")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FragmentFormCategoria extends Fragment implements
		OnClickListener {

	private EditText etNome;
	private ListView lvCategorias;
	private Button btnSalvar, btnVoltar, btnExcluir;
	/**
	 * The row last picked from the list. It stays set after a save or delete, so the enabled state
	 * of btnExcluir, not whether this is null, shows that a selection is current.
	 */
	private Categoria categoria;
	/**
	 * Static, so it is shared by every instance; it is replaced on each onCreateView and again on
	 * each row click.
	 */
	private static RepositorioGeral repositorio;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Created before setConfiguracoes because the language and the title are read from the
		// stored Configuracao.
		repositorio = new RepositorioGeral(getActivity());

		Configuracao config = repositorio.getConfiguracao();
		
		// Applied before inflating, so the layout's strings resolve with the updated resource
		// locale.
		setConfiguracoes(config);

		View view = inflater.inflate(R.layout.activity_form_categoria, null);
		
		etNome = (EditText) view.findViewById(R.id.nome);
		lvCategorias = (ListView) view.findViewById(R.id.categorias);

		btnSalvar = (Button) view.findViewById(R.id.btn_salvar);
		btnVoltar = (Button) view.findViewById(R.id.btn_voltar);
		btnExcluir = (Button) view.findViewById(R.id.btn_excluir);

		// Initial "add" state: no selection, and both buttons stay grey and disabled until a name
		// is typed or a row is picked.
		btnSalvar.setText(R.string.btn_incluir);
		btnSalvar.setBackgroundResource(R.drawable.botao_fume_cinza);
		btnSalvar.setEnabled(false);
		btnExcluir.setVisibility(View.VISIBLE);
		btnExcluir.setBackgroundResource(R.drawable.botao_fume_cinza);
		btnExcluir.setEnabled(false);

		CategoriaListAdapter adapterCategorias = new CategoriaListAdapter(
				getActivity(), listaCategorias());
		lvCategorias.setAdapter(adapterCategorias);

		etNome.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Saving is enabled only while the name has text; the clear after a save or delete
			// disables it.
			@Override
			public void afterTextChanged(Editable s) {
				btnSalvar.setBackgroundResource(s.length() > 0 ? R.drawable.botao_fume_azul : R.drawable.botao_fume_cinza);
				btnSalvar.setEnabled(s.length() > 0);
			}
		});

		lvCategorias.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				repositorio = new RepositorioGeral(getActivity());

				// getItemAtPosition returns the adapter's own Categoria object, so later edits to
				// its name change that instance. Setting the field text also fires the watcher
				// below.
				categoria = (Categoria) parent.getItemAtPosition(position);

				etNome.setText(categoria.nome);

				btnSalvar.setBackgroundResource(R.drawable.botao_fume_azul);
				btnSalvar.setEnabled(true);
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

	public void onResume() {
		super.onResume();		
	}

	public void onClick(View view) {

		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		
		// Looked up before the switch. The save and delete paths call atualizaLista on it, so they
		// expect a fragment with the tag "form_produto" to be present.
		FragmentFormProduto2 fragFormProduto = (FragmentFormProduto2) fragmentManager
				.findFragmentByTag("form_produto");
		
		switch (view.getId()) {

		case R.id.btn_voltar:
			// The removal is added to the back stack under "form_categoria", so popping the stack
			// re-adds this form. The transaction begun above is committed only in this branch.
			transaction.addToBackStack("form_categoria");
			transaction.remove(this);
			transaction.commit();
			break;
		case R.id.btn_salvar:
			// The item chosen from the list is updated in place; without a selection a new
			// Categoria is built. Both go through the same duplicate-name check.
			if (categoria == null || !btnExcluir.isEnabled()) {
				categoria = new Categoria();
			}
			categoria.nome = etNome.getText().toString();
			
			// The region code comes from the default locale's language: "pt" gives BRA, "es" ESP
			// and "it" ITA; any other language, for example "fr", gives USA.
			if (Locale.getDefault().getLanguage().equals("pt")) {
				categoria.local = "BRA";
			} else if (Locale.getDefault().getLanguage().equals("es")) {
				categoria.local = "ESP";
			} else if (Locale.getDefault().getLanguage().equals("it")) {
				categoria.local = "ITA";
			} else {
				categoria.local = "USA";
			}

			// Any stored category with the same name blocks the save. This includes the selected
			// one itself, so saving a selected category under its unchanged name shows the
			// "existing" message.
			if (repositorio.getCategoria(categoria.nome) != null) {
				Toast.makeText(getActivity(), R.string.msg_categoria_existente,
						Toast.LENGTH_SHORT).show();
			} else {
				repositorio.salvarCategoria(categoria);
				Toast.makeText(getActivity(), R.string.msg_categoria_salva,
						Toast.LENGTH_SHORT).show();
				// Clearing the field triggers the watcher, which disables saving. The label and
				// colours are then reset explicitly to the add state.
				atualizarLista();
				etNome.setText("");
				fragFormProduto.atualizaLista();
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
	
	/**
	 * Shows a title-less modal dialog. Because setCancelable is false, only the two buttons close
	 * it. "Sim" deletes whatever categoria holds at the moment it is pressed, then resets the form
	 * in the same way a successful save does.
	 */
	public void confirmaExclusaoDialog(){
		final Dialog dialog = new Dialog(getActivity());

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_form_confirma_exclusao);

		TextView tvMensagem = (TextView) dialog.findViewById(R.id.mensagem);
		Button btnSim = (Button) dialog.findViewById(R.id.btn_sim);
		Button btnNao = (Button) dialog.findViewById(R.id.btn_nao);

		FragmentManager fm = getFragmentManager();
		// Looked up once and captured as final, so the "Sim" listener refreshes the product form
		// that existed when the dialog opened.
		final FragmentFormProduto2 fragFormProduto = (FragmentFormProduto2) fm
				.findFragmentByTag("form_produto");

		tvMensagem.setText(R.string.lbl_confirma_exclusao_categoria);

		dialog.show();
		dialog.setCancelable(false);

		btnSim.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				repositorio.deletarCategoria(categoria);
				Toast.makeText(getActivity(), R.string.msg_categoria_excluida,
						Toast.LENGTH_SHORT).show();
				atualizarLista();
				etNome.setText("");
				btnSalvar.setText(R.string.btn_incluir);
				btnSalvar.setBackgroundResource(R.drawable.botao_fume_cinza);
				btnSalvar.setEnabled(false);
				btnExcluir.setBackgroundResource(R.drawable.botao_fume_cinza);
				btnExcluir.setEnabled(false);
				fragFormProduto.atualizaLista();
				dialog.dismiss();
			}
		});

		btnNao.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Queries the repository on every call, so each adapter gets the current contents rather than
	 * a cached list.
	 */
	private List<Categoria> listaCategorias() {
		List<Categoria> listaCategorias = repositorio.listarTodasCategorias();
		return listaCategorias;
	}

	/**
	 * Builds a new adapter instead of notifying the old one, which replaces the ListView contents
	 * after each save or delete.
	 */
	private void atualizarLista() {
		CategoriaListAdapter adapterCategorias = new CategoriaListAdapter(
				getActivity(), listaCategorias());
		lvCategorias.setAdapter(adapterCategorias);
	}

	/**
	 * Wraps the given list directly; item ids are just positions, not stored keys.
	 */
	public class CategoriaListAdapter extends BaseAdapter {

		private Context context;
		private List<Categoria> lista;

		public CategoriaListAdapter(Context context, List<Categoria> lista) {
			this.context = context;
			this.lista = lista;
		}

		public int getCount() {
			return this.lista.size();
		}

		public Object getItem(int position) {
			return this.lista.get(position);
		}

		public long getItemId(int position) {

			return position;
		}

		/**
		 * Inflates a fresh row on every call without reusing convertView; only the category name
		 * is shown.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			Categoria categoria = this.lista.get(position);

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.linha_categoria, null);

			TextView tvNome = (TextView) view.findViewById(R.id.nome);
			tvNome.setText(categoria.nome);

			return view;
		}
	}
	
	/**
	 * config5 supplies the language code for a new Locale, which is written into the shared
	 * Resources configuration before onStart is invoked directly. An empty config1 falls back to
	 * the app name as the activity title; otherwise config1 itself becomes the title.
	 */
	public void setConfiguracoes(Configuracao config) {

		Locale meuIdioma = new Locale(config.config5);
		Resources resources = getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		Configuration conf = resources.getConfiguration();
		conf.locale = meuIdioma;
		resources.updateConfiguration(conf, dm);
		this.onStart();

		if (config.config1.equals("")) {
			getActivity().setTitle(getString(R.string.app_name));
		} else {
			getActivity().setTitle(config.config1);
		}
	}
}
