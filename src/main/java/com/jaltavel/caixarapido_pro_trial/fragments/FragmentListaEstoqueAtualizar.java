/*
 * Lists products returned by the repository for the "estoque_baixo_zerado" filter, reloading them
 * on every resume and also in onCreate when the arguments carry the tag "atualizar". Tapping a row
 * opens FragmentFormEstoque in R.id.ll_forms with the tag "edicao" and that product's id, and the
 * transaction is added to the back stack. The inner adapter builds each row from the same list the
 * click handler reads, so a row position is also an index into that list. Low and zero stock
 * markers come from the static repository.
 */
package com.jaltavel.caixarapido_pro_trial.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ListFragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.model.Produto;

import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressLint("InflateParams")
public class FragmentListaEstoqueAtualizar extends ListFragment {
	
	private static final int INSERIR_EDITAR = 1;
	/**
	 * Static, so every instance of this fragment shares it. atualizarLista replaces it, and the
	 * adapter's getView reads it for the stock checks.
	 */
	private static RepositorioGeral repositorio;
	private Bundle pacote;
	/**
	 * Must be the same list given to the adapter, because editarEstoque indexes it with the
	 * clicked row position.
	 */
	private List<Produto> lista;
	
	/* ---------------------------------------------------------------------
	 * onCreate()
	 * ------------------------------------------------------------------ */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		repositorio = new RepositorioGeral(getActivity());
		pacote = getArguments();
		// Only the "atualizar" tag loads the list this early. onResume loads it again in every
		// case.
		if (pacote != null && pacote.getString("tag").equals("atualizar")) {
			atualizarLista();
		}
	}
	
	/* ---------------------------------------------------------------------
	 * onResume()
	 * ------------------------------------------------------------------ */
	@Override
	public void onResume() {
		super.onResume();
		atualizarLista();
	}

	/* ---------------------------------------------------------------------
	 * atualizarLista()
	 * ------------------------------------------------------------------ */
	protected void atualizarLista() {
		repositorio = new RepositorioGeral(getActivity());
		// Both lista and the adapter created next get this result, which keeps click positions and
		// rows in step.
		lista = repositorio.listarTodosProdutos(null, null, null, null, null, "estoque_baixo_zerado");
		
		setListAdapter(new EstoqueListAdapter(getActivity(), lista));
		
		// The adapter is set before this check, so an empty result clears the old rows and then
		// shows the message.
		if (lista.size() == 0) Toast.makeText(getActivity(), R.string.msg_sem_produtos_estoque_baixo_zerado, Toast.LENGTH_SHORT).show();
	}
	
	/* ---------------------------------------------------------------------
	 * onListItemClick()
	 * ------------------------------------------------------------------ */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		editarEstoque(position);
	}
	
	/* ---------------------------------------------------------------------
	 * editarEstoque()
	 * ------------------------------------------------------------------ */
	protected void editarEstoque(int position) {
		// The position is valid for lista because getItemId returns the position and the adapter
		// shares this list.
		Produto produto = lista.get(position);
		FragmentManager fm = this.getFragmentManager();
		FragmentTransaction t = fm.beginTransaction();
		
		FragmentFormEstoque estoque = (FragmentFormEstoque) fm.findFragmentByTag("form_estoque");
		
		FragmentFormEstoque fragFormEstoque = new FragmentFormEstoque();
		Bundle pacote = new Bundle();
		pacote.putString("tag", "edicao");
		pacote.putLong("idProduto", produto.id);
		fragFormEstoque.setArguments(pacote);
		// The tag "form_estoque" lets later findFragmentByTag calls locate the form.
		t.replace(R.id.ll_forms, fragFormEstoque, "form_estoque");
		
		// Pressing Back reverses this replace and removes the form from R.id.ll_forms.
		t.addToBackStack("lista_estoque");
		
		t.commit();
	}
	
	/* ---------------------------------------------------------------------
	 * EstoqueListAdapter
	 * ------------------------------------------------------------------ */
	public class EstoqueListAdapter extends BaseAdapter {

		private Context context;
		private List<Produto> lista;
		
		public EstoqueListAdapter(Context context, List<Produto> lista) {
			this.context = context;
			this.lista = lista;
		}
		
		@Override
		public int getCount() {
			return this.lista.size();
		}

		@Override
		public Object getItem(int position) {
			//getItem pega o Objeto na posição do ListView
			return this.lista.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the row position, not the product id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {    
			Produto produto = this.lista.get(position);
			
			//infla o layout para podermos pegar/setar os dados
			
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A fresh row is inflated on every call, so nothing carries over from a recycled view.
			// The null root is why the class suppresses the InflateParams lint check.
			convertView = inflater.inflate(R.layout.linha_estoque, null);
			
			TextView tvNome = (TextView) convertView.findViewById(R.id.nome);
			TextView tvEstoque = (TextView) convertView.findViewById(R.id.estoque);
			TextView tvEstoqueBaixo = (TextView) convertView.findViewById(R.id.estoque_baixo);
			TextView tvEstoqueZerado = (TextView) convertView.findViewById(R.id.estoque_zerado);
			
			// The type is compared with string resources. A "peso" product, for example, shows the
			// peso abbreviation and "--" as its stock. A type matching none of the four leaves the
			// name and stock fields at their layout defaults.
			if (produto.tipo.equals(this.context.getString(R.string.normal))) {
				tvNome.setText(this.context.getString(R.string.normal_sigla) + " " +  produto.nome);
				tvEstoque.setText(String.valueOf(produto.estoque));
			} else if (produto.tipo.equals(this.context.getString(R.string.peso))) {
				tvNome.setText(this.context.getString(R.string.peso_sigla) + " " +  produto.nome);
				tvEstoque.setText("--");
			} else if (produto.tipo.equals(this.context.getString(R.string.encomenda))) {
				tvNome.setText(this.context.getString(R.string.encomenda_sigla) + " " +  produto.nome);
				tvEstoque.setText("--");
			} else if (produto.tipo.equals(this.context.getString(R.string.servico))) {
				tvNome.setText(this.context.getString(R.string.servico_sigla) + " " +  produto.nome);
				tvEstoque.setText("--");
			}
			
			// Only "normal" products get a marker. If both checks are true, the zero block runs
			// last and only the zero marker stays visible. If neither is true, the layout's
			// default visibility stays.
			if (produto.tipo.equals(getString(R.string.normal)) && repositorio.verificaEstoqueBaixo(produto)) {
				tvEstoqueBaixo.setVisibility(View.VISIBLE);
				tvEstoqueZerado.setVisibility(View.GONE);
			}
			if (produto.tipo.equals(getString(R.string.normal)) && repositorio.verificaEstoqueZerado(produto)) {
				tvEstoqueBaixo.setVisibility(View.GONE);
				tvEstoqueZerado.setVisibility(View.VISIBLE);
			}
			
			return convertView;
		}
	}
}
