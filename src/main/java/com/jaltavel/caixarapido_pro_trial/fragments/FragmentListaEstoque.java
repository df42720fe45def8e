/*
 * Lists products filtered by the "tag" argument and lets a manager open the stock form for a
 * tapped product. onCreate maps the tag into flag, atualizarLista turns flag into a repository
 * filter and installs a new adapter, and onResume reloads it, showing a toast when nothing
 * matches. Taps use the same list the adapter shows to find the product. The adapter prefixes each
 * name with an abbreviation of its type and marks normal items whose stock is low or zero.
 */
package com.jaltavel.caixarapido_pro_trial.fragments;

import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ListFragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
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

/**
 * Fragments para a lista de estoque
 */
@TargetApi(11)
public class FragmentListaEstoque extends ListFragment {

	/**
	 * Static and shared by every instance; the adapter also uses it to check stock levels.
	 */
	private static RepositorioGeral repositorio;
	private List<Produto> lista;
	/**
	 * The empty default falls through to the unfiltered query in atualizarLista.
	 */
	private String flag = "";
	private Bundle pacote;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		repositorio = new RepositorioGeral(getActivity());
		
		// Ler os argumentos para escolher o filtro da lista
		pacote = getArguments();

		// Without arguments flag stays empty and the full product list is shown, and item clicks
		// then do nothing.
		if (pacote != null) {
			// Tela para atualizar o estoque: mostra somente os itens com baixo
			// estoque/ zerado
			if (pacote.getString("tag").equals("atualizar")) {
				flag = "atualizar";
			}
			// Tela para visualizar o estoque: mostra todos os itens da lista
			// (normal/pesavel/encomenda)
			else if (pacote.getString("tag").equals("visualizar")) {
				flag = "visualizar";
			}
			// Relatorio itens com baixo estoque
			else if (pacote.getString("tag").equals("relatorio_baixo")) {
				flag = "relatorio_baixo";
			}
			// Relatorio itens zerados
			else if (pacote.getString("tag").equals("relatorio_zerado")) {
				flag = "relatorio_zerado";
			}
			// Lista do estoque: todos os itens normais
			else if (pacote.getString("tag").equals("todos_estoque")) {
				flag = "todos_estoque";
			}
			// Lista com todos os itens cadastrados
			else {
				// Any tag value not matched above also lands here and lists every product.
				flag = "todos_produtos";
			}
		}

		// The list is loaded in onCreate and again in onResume, so it is queried twice when the
		// fragment first appears.
		atualizarLista();
	}

	@Override
	public void onResume() {
		super.onResume();
		atualizarLista();
	}

	/*
	 * ATUALIZAR A LISTA DE PRODUTOS
	 */
	protected void atualizarLista() {
		repositorio = new RepositorioGeral(getActivity());

		// "atualizar" asks for both low and zero stock through the sixth argument; the two report
		// flags ask for one condition each.
		if (flag.equals("atualizar")) {
			lista = repositorio.listarTodosProdutos(null, null, null, null,
					null, "estoque_baixo_zerado");
		} else if (flag.equals("visualizar")) {
			// "visualizar" runs the same unfiltered query as the final else branch.
			lista = repositorio.listarTodosProdutos(null, null, null, null,
					null, null);
		}
		// relatorios
		else if (flag.equals("relatorio_baixo")) {
			lista = repositorio.listarTodosProdutos(null, null, null, null,
					null, "estoque_baixo");
		} 
		else if (flag.equals("relatorio_zerado")) {
			lista = repositorio.listarTodosProdutos(null, null, null, null,
					null, "estoque_zerado");
		} 
		else if (flag.equals("todos_estoque")) {
			// Only items whose type equals the localized "normal" string are listed, passed as the
			// fifth argument.
			lista = repositorio.listarTodosProdutos(null, null, null, null,
					getString(R.string.normal), null);
		} 
		// lista todos os produtos sem tentar aplicar nenhum filtro
		else {
			lista = repositorio.listarTodosProdutos(null, null, null, null,
					null, null);
		}

		// The adapter and the click handler share lista, so a row's position indexes the same
		// product in both.
		setListAdapter(new EstoqueListAdapter(getActivity(), lista));

		// An empty result still installs an adapter and adds a toast.
		if (lista.size() == 0) {
			Toast.makeText(getActivity(), R.string.msg_lista_vazia,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// somente o gerente pode modificar o estoque
		if (pacote != null && getString(R.string.gerente).equals(pacote.getString("perfil"))) {
			editarEstoque(position);
		}
	}

	/*
	 * EDITAR O ESTOQUE DE UM PRODUTO
	 */
	protected void editarEstoque(int position) {

		// Position comes straight from the list, so it is valid only while lista is the list the
		// adapter was built on.
		Produto produto = lista.get(position);

		FragmentManager fm = getFragmentManager();
		FragmentTransaction t = fm.beginTransaction();

		Log.i("CaixaRapidoPRO", "produto.id = " + produto.id);

		FragmentFormEstoque estoque = (FragmentFormEstoque) fm
				.findFragmentByTag("form_estoque");

		FragmentFormEstoque fragFormEstoque = new FragmentFormEstoque();

		// Only the product id is passed; the stock form loads the product itself.
		Bundle pacote = new Bundle();
		pacote.putLong("idProduto", produto.id);
		fragFormEstoque.setArguments(pacote);
		
		// replace takes over ll_forms and the back-stack entry lets Back return to this list.
		t.replace(R.id.ll_forms, fragFormEstoque, "form_estoque");
		t.addToBackStack("form_estoque");
		t.commit();
	}

	/*****************************************
	 * ADAPTER PARA ESTOQUE
	 ****************************************/

	public class EstoqueListAdapter extends BaseAdapter {

		private Context context;
		private List<Produto> lista;

		public EstoqueListAdapter(Context context, List<Produto> lista) {
			super();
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
		public long getItemId(int position) {
			// The row position serves as id; products are read by position.
			return position;
		}

		@Override
		public View getView(int posicao, View itemView, ViewGroup parent) {

			Produto produto = lista.get(posicao);

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row view is inflated on each call; the recycled itemView is not reused.
			View view = inflater.inflate(R.layout.linha_estoque, null);

			TextView tvNome = (TextView) view.findViewById(R.id.nome);
			TextView tvEstoque = (TextView) view.findViewById(R.id.estoque);
			TextView tvEstoqueBaixo = (TextView) view
					.findViewById(R.id.estoque_baixo);
			TextView tvEstoqueZerado = (TextView) view
					.findViewById(R.id.estoque_zerado);

			// Types are compared with localized strings, so tipo must be non-null; a type outside
			// these four leaves the name and stock views as the layout defines them.
			if (produto.tipo.equals(context.getString(R.string.normal))) {
				tvNome.setText(context.getString(R.string.normal_sigla) + " "
						+ produto.nome);
				tvEstoque.setText(String.valueOf(produto.estoque));
			} else if (produto.tipo.equals(context.getString(R.string.peso))) {
				tvNome.setText(context.getString(R.string.peso_sigla) + " "
						+ produto.nome);
				// Weighed, made-to-order and service items have no counted stock, so "--" is
				// shown.
				tvEstoque.setText("--");
			} else if (produto.tipo.equals(context
					.getString(R.string.encomenda))) {
				tvNome.setText(context.getString(R.string.encomenda_sigla) + " "
						+ produto.nome);
				tvEstoque.setText("--");
			}

			else if (produto.tipo.equals(context.getString(R.string.servico))) {
				tvNome.setText(context.getString(R.string.servico_sigla) + " "
						+ produto.nome);
				tvEstoque.setText("--");
			}

			// verifica se o estoque esta baixo
			if (produto.tipo.equals(getString(R.string.normal))
					&& repositorio.verificaEstoqueBaixo(produto)) {
				tvEstoqueBaixo.setVisibility(View.VISIBLE);
				tvEstoqueZerado.setVisibility(View.GONE);
			}

			// verifica se o estoque esta zerado
			if (produto.tipo.equals(getString(R.string.normal))
					&& repositorio.verificaEstoqueZerado(produto)) {
				tvEstoqueBaixo.setVisibility(View.GONE);
				tvEstoqueZerado.setVisibility(View.VISIBLE);
			}
			return view;
		}
	}
}
