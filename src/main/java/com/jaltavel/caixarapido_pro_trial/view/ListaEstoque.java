/*
 * Shows products and their stock levels in a list. The "flag" extra of the launching intent
 * decides which products are loaded. onCreate first applies the stored language and title, then
 * reads the localized product type names and their short prefixes, then loads the list. onResume
 * and a RESULT_OK return from FormEstoque load it again. The inner adapter uses the outer type
 * names and the static repository to prefix each name, show a quantity only for normal products
 * and mark low or zero stock. Taps open the stock form only in "atualizar" mode.
 */
package com.jaltavel.caixarapido_pro_trial.view;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.model.Configuracao;
import com.jaltavel.caixarapido_pro_trial.model.Produto;

import java.util.List;
import java.util.Locale;

public class ListaEstoque extends ListActivity {

	/**
	 * Static, so the inner adapter and every instance share the last repository created;
	 * atualizarLista replaces it on each reload.
	 */
	private static RepositorioGeral repositorio;
	private List<Produto> produtos;
	/**
	 * Request code for FormEstoque; onActivityResult ignores it and reloads on any RESULT_OK.
	 */
	private static final int INSERIR_EDITAR = 1;
	/**
	 * Starts empty so the equals checks work when the intent has no extras; an empty flag falls
	 * through to the list of all products.
	 */
	private String flag = "";
	private Bundle pacote;

	/**
	 * Compared with Produto.tipo in the adapter; they are read after setConfiguracoes, so they
	 * come from the configured language.
	 */
	private String normal;
	private String peso;
	private String encomenda;
	private String servico;
	// siglas
	private String normal_sigla;
	private String peso_sigla;
	private String encomenda_sigla;
	private String servico_sigla;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// The configuration must be applied before the getString calls below, because
		// setConfiguracoes switches the locale those strings are read in.
		repositorio = new RepositorioGeral(ListaEstoque.this);

		Configuracao config = repositorio.getConfiguracao();
		setConfiguracoes(config);

		normal = getString(R.string.normal);
		peso = getString(R.string.peso);
		encomenda = getString(R.string.encomenda);
		servico = getString(R.string.servico);

		normal_sigla = getString(R.string.normal_sigla);
		peso_sigla = getString(R.string.peso_sigla);
		encomenda_sigla = getString(R.string.encomenda_sigla);
		servico_sigla = getString(R.string.servico_sigla);

		pacote = getIntent().getExtras();
		if (pacote != null)
			flag = pacote.getString("flag");

		atualizarLista();
	}

	@Override
	public void onResume() {
		super.onResume();
		atualizarLista();
	}

	protected void atualizarLista() {
		// busca tds os regs do bd atualizados
		repositorio = new RepositorioGeral(ListaEstoque.this);
		// lista somente os produtos com estoque menor ou igual ao minimo
		if (flag.equals("atualizar")) {
			produtos = repositorio.listarTodosProdutos(null, null, null, null,
					null, "estoque_baixo_zerado");
		}
		// lista todos os produtos
		else if (flag.equals("visualizar")) {
			produtos = repositorio.listarTodosProdutos(null, null, null, null,
					null, null);
		}
		// lista somente os produtos com estoque menor ou igual ao minimo
		else if (flag.equals("relatorio_baixo")) {
			produtos = repositorio.listarTodosProdutos(null, null, null, null,
					null, "estoque_baixo");
		}
		// lista son os produtos sem estoque
		else if (flag.equals("relatorio_zerado")) {
			produtos = repositorio.listarTodosProdutos(null, null, null, null,
					null, "estoque_zerado");
		}
		// lista todos os produtos do tipo NORMAL para gerar o rel. de estq.
		else if (flag.equals("todos_estoque")) {
			// Filters by type using the localized normal label, which must match how tipo was
			// stored for the filter to find anything.
			produtos = repositorio.listarTodosProdutos(null, null, null, null,
					getString(R.string.normal), null);
		}
		// padrao: lista todos os produtos
		else
			produtos = repositorio.listarTodosProdutos(null, null, null, null,
					null, null);
		setListAdapter(new EstoqueListAdapter(this, produtos));

		// Only "atualizar" has its own empty message; every other flag, including the default,
		// shows the generic empty-list toast.
		if (produtos.size() == 0 && flag.equals("atualizar"))
			Toast.makeText(this, R.string.msg_estoque_sem_atualizacao,
					Toast.LENGTH_SHORT).show();
		else if (produtos.size() == 0 && !flag.equals("atualizar"))
			Toast.makeText(this, R.string.msg_lista_vazia, Toast.LENGTH_SHORT)
					.show();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// In any other mode a tap does nothing beyond the superclass call.
		if (flag.equals("atualizar"))
			editarEstoque(position);
	}

	protected void editarEstoque(int position) {
		// The position indexes produtos, the same list the current adapter shows, so the id sent
		// under "idProduto" belongs to the tapped row.
		Produto produto = produtos.get(position);
		Intent it = new Intent(this, FormEstoque.class);
		it.putExtra("idProduto", produto.id);
		startActivityForResult(it, INSERIR_EDITAR);
	}

	@Override
	protected void onActivityResult(int codigo, int codigoRetorno, Intent it) {
		super.onActivityResult(codigo, codigoRetorno, it);

		// Any other result code, such as a cancel, keeps the list as it is.
		if (codigoRetorno == RESULT_OK) {
			atualizarLista();
		}

	}

	public class EstoqueListAdapter extends BaseAdapter {

		private List<Produto> lista;
		private Context context;

		public EstoqueListAdapter(Context context, List<Produto> lista) {
			this.context = context;
			this.lista = lista;
		}

		public int getCount() {
			return lista.size();
		}

		public Object getItem(int position) {
			return lista.get(position);
		}

		public long getItemId(int position) {
			// Row ids are positions, not product ids; editarEstoque also looks the product up by
			// position.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Produto produto = lista.get(position);
			// Infla o layout para podermos pegar as views
			LayoutInflater infladorLayout = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// convertView is not reused, so every row is inflated anew.
			View view = infladorLayout.inflate(R.layout.linha_estoque, null);

			// Pega a referencia do TextViews
			TextView tvNome = (TextView) view.findViewById(R.id.nome);
			TextView tvEstoque = (TextView) view.findViewById(R.id.estoque);
			TextView tvEstoqueBaixo = (TextView) view
					.findViewById(R.id.estoque_baixo);
			TextView tvEstoqueZerado = (TextView) view
					.findViewById(R.id.estoque_zerado);

			// coloca os valores nas Views
			if (produto.tipo.equals(normal)) {
				tvNome.setText(normal_sigla + " " + produto.nome);
				tvEstoque.setText(String.valueOf(produto.estoque));
			} else {
				if (produto.tipo.equals(peso)) {
					tvNome.setText(peso_sigla + " " + produto.nome);
					tvEstoque.setText("--");
				} else if (produto.tipo.equals(encomenda)) {
					tvNome.setText(encomenda_sigla + " " + produto.nome);
					tvEstoque.setText("--");
				} else {
					tvNome.setText(servico_sigla + " " + produto.nome);
					tvEstoque.setText("--");
				}
			}
			// tratamento p/ mostrar a TextView de estoque baixo
			if (produto.tipo.equals(normal)
					&& repositorio.verificaEstoqueBaixo(produto)) {
				tvEstoqueBaixo.setVisibility(View.VISIBLE);
				tvEstoqueZerado.setVisibility(View.GONE);
			}
			// tratamento p/ mostrar a TextView de estoque zerado
			if (produto.tipo.equals(normal)
					&& repositorio.verificaEstoqueZerado(produto)) {
				tvEstoqueBaixo.setVisibility(View.GONE);
				tvEstoqueZerado.setVisibility(View.VISIBLE);
			}

			return view;

		}
	}

	// aplicando as traduções na interface
	public void setConfiguracoes(Configuracao config) {
		// ativando a localizacao da aplicacao
		Locale meuIdioma = new Locale(config.config5);
		// Builds a Locale from config5 and writes it into the resource configuration, so later
		// getString calls return text in that language; onStart is then called directly. The title
		// is config1, or the app name when config1 is empty.
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = meuIdioma;
		res.updateConfiguration(conf, dm);
		onStart();

		// personalizando a barra de título
		if (config.config1.equals(""))
			this.setTitle(getString(R.string.app_name));
		else
			this.setTitle(config.config1);
	}
}
