/*
 * Lists products and behaves according to the "flag" extra. With "edicao", tapping a product opens
 * FormProduto, and the list reloads when that screen returns RESULT_OK. With "visualizar", taps do
 * nothing. With any other flag, a tap opens a quantity dialog whose confirmation sends the
 * product, quantity, order id and status back to FormPedido through setResult and closes the
 * screen. The options menu offers a new-product form, and every onResume rebuilds the list, using
 * the "selecao" listing when the flag is "seleciona".
 */
package com.jaltavel.caixarapido_pro_trial.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.model.Configuracao;
import com.jaltavel.caixarapido_pro_trial.model.Produto;

import java.util.List;
import java.util.Locale;

public class ListaProdutos extends ListActivity {

	/**
	 * Static; atualizarLista and every adapter getView call replace it.
	 */
	private static RepositorioGeral repositorio;
	private List<Produto> produtos;
	private Bundle pacote;

	private static final int INSERIR_EDITAR = 1;

	/**
	 * Localized type names and their abbreviations, cached once in onCreate; the adapter compares
	 * produto.tipo with them, so matching depends on the active language.
	 */
	private String normal, peso, encomenda, servico;
	private String normal_sigla, peso_sigla, encomenda_sigla, servico_sigla;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Constrói o repositório
		repositorio = new RepositorioGeral(this);

		Configuracao config = repositorio.getConfiguracao();

		// Applied before the getString calls below so the cached type names come from the
		// configured language.
		this.setConfiguracoes(config);

		// String's do Resources
		normal = getString(R.string.normal);
		peso = getString(R.string.peso);
		encomenda = getString(R.string.encomenda);
		servico = getString(R.string.servico);

		normal_sigla = getString(R.string.normal_sigla);
		peso_sigla = getString(R.string.peso_sigla);
		encomenda_sigla = getString(R.string.encomenda_sigla);
		servico_sigla = getString(R.string.servico_sigla);

		// Obtem os parâmetros repassados
		pacote = getIntent().getExtras();

	}

	// Método de callback chamado quando a activity será destruída
	public void onDestroy() {
		super.onDestroy();
		Intent it = new Intent(this, FormPedido.class);
		setResult(Activity.RESULT_CANCELED, it);

	}

	@Override
	public void onResume() {
		super.onResume();
		atualizarLista();
	}

	@Override
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public boolean onCreateOptionsMenu(Menu menu) {
		// The single item takes Menu.NONE (0) as its id, which is the value onMenuItemSelected
		// switches on.
		menu.add(Menu.NONE, Menu.NONE, Menu.NONE, R.string.titulo_produto_novo);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		switch (item.getItemId()) {
		case Menu.NONE:
			// Any selection returns true, but only the item with id Menu.NONE opens the
			// new-product form.
			startActivity(new Intent(this, FormProduto.class).putExtra("flag", "novo"));
			break;

		}
		return true;
	}

	protected void atualizarLista() {

		repositorio = new RepositorioGeral(this);

		// Selection mode passes "selecao" as the sixth listing argument; every other mode lists
		// with no filters.
		if (pacote.getString("flag").equals("seleciona")) {
			produtos = repositorio.listarTodosProdutos(null, null, null, null, null, "selecao");
		} else {
			produtos = repositorio.listarTodosProdutos(null, null, null, null, null, null);
		}

		// Coloca os itens na ListActivity
		setListAdapter(new ProdutoListAdapter(ListaProdutos.this, produtos));

		// An empty list still gets an adapter, then a long toast tells the user nothing was found.
		if (produtos.size() == 0) {
			Toast.makeText(this, R.string.msg_lista_vazia, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// Decisão se é pra EDITAR ou SELECIONAR o produto
		if (pacote.getString("flag").equals("edicao")) {
			// Edit mode opens the form; "visualizar" ignores the tap; any other flag, including
			// "seleciona", asks for a quantity.
			editarProduto(position);

		} else if (!pacote.getString("flag").equals("visualizar")) {
			selecionarProduto(position);
		}
	}

	protected void editarProduto(int position) {

		Produto produto = produtos.get(position);
		Intent it = new Intent(this, FormProduto.class).putExtra("flag", "edicao").putExtra("idProduto", produto.id);
		// onActivityResult reloads on RESULT_OK for any request code, so INSERIR_EDITAR is not
		// checked there.
		startActivityForResult(it, INSERIR_EDITAR);
	}
	
	protected void selecionarProduto(int position) {
		
		Produto produto = produtos.get(position);
		// The order id comes from the "_id" extra; getLong gives 0 when it is absent.
		informaQtdDialog(produto, pacote.getLong("_id"));
	}

	public void informaQtdDialog(final Produto produto, final long idPedido) {

		// Cria o dialogo
		final Dialog dialog = new Dialog(this);

		// Remove o título
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Seta o layout
		dialog.setContentView(R.layout.dialog_form_qtd_produto);

		// Seta o widget
		final TextView tvNomeProduto = (TextView) dialog.findViewById(R.id.nome);
		final EditText etQtd = (EditText) dialog.findViewById(R.id.qtd);
		Button btnMenos = (Button) dialog.findViewById(R.id.btn_menos);
		Button btnMais = (Button) dialog.findViewById(R.id.btn_mais);
		Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
		Button btnVoltar = (Button) dialog.findViewById(R.id.btn_voltar);

		// Gerenciamento do foco. Ao abrir a caixa de dialogo, o foco se concentra no elemento btnMais (sem isso o foco abre
		// direto no elemento etQtd)
		btnMais.requestFocus();

		// Preenche o dialogo
		tvNomeProduto.setText(produto.nome);

		// Impede que o dialogo seja cancelado
		dialog.setCancelable(false);
		// Since the dialog is not cancelable, it closes only through OK or Voltar.
		dialog.show();

		// Ao alterar o texto, se o campo estiver vazio ou menor que 1, seta o campo qtd com 1
		etQtd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Keeps the quantity at least 1; e.g. minus at 1 writes "0", the watcher replaces
				// it with "1", and that setText fires the watcher again, which sees "1" and stops.
				if (etQtd.getText().toString().equals("")) {
					etQtd.setText("1");
				} else if (Integer.parseInt(etQtd.getText().toString()) < 1) {
					etQtd.setText("1");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Decrementa o valor do campo QTD
		btnMenos.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No lower bound here; the text watcher pulls any result below 1 back up to 1.
				etQtd.setText(String.valueOf(Integer.parseInt(etQtd.getText().toString()) - 1));
			}
		});

		// Incrementa o valor do campo QTD
		btnMais.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				etQtd.setText(String.valueOf(Integer.parseInt(etQtd.getText().toString()) + 1));
			}
		});

		// Confirma
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The order status is passed through from this activity's own extras so FormPedido
				// gets it back.
				Intent it = new Intent(ListaProdutos.this, FormPedido.class).putExtra("flag", "selecao_produto")
						.putExtra("qtd", Integer.parseInt(etQtd.getText().toString())).putExtra("idPedido", idPedido)
						.putExtra("idProduto", produto.id).putExtra("status", pacote.getString("status"));

				// The result is set before finish so the calling activity receives it.
				ListaProdutos.this.setResult(Activity.RESULT_OK, it);

				// Apenas fecha a activity
				finish();

				// Fecha o dialogo
				dialog.dismiss();
			}
		});

		// Voltar
		btnVoltar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Fecha o dialogo
				dialog.dismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int codigo, int codigoRetorno, Intent it) {
		super.onActivityResult(codigo, codigoRetorno, it);

		// Canceled or other results leave the list unchanged.
		if (codigoRetorno == Activity.RESULT_OK) {
			atualizarLista();
		}
	}

	public void setConfiguracoes(Configuracao config) {

		// Configurando o idioma de acordo com a opção escolhida nas configurações
		Locale meuIdioma = new Locale(config.config5);

		// Pegue os Resources
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		// Pegue as configuracoes
		Configuration conf = res.getConfiguration();
		// Atualize o idioma
		conf.locale = meuIdioma;
		res.updateConfiguration(conf, dm);
		this.onStart();

		// Configurando o titulo do app de acordo com o valor digitado nas configurações
		if (config.config1.equals("")) {
			setTitle(getString(R.string.app_name));
		} else {
			setTitle(config.config1);
		}
	}
	
	public class ProdutoListAdapter extends BaseAdapter {

		private List<Produto> lista;
		private Context context;

		public ProdutoListAdapter(Context context, List<Produto> lista) {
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Builds a repository from the adapter's context for each row drawn.
			repositorio = new RepositorioGeral(context);
			Produto produto = lista.get(position);

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.linha_produto, null);

			TextView tvNome = (TextView) view.findViewById(R.id.nome);
			TextView tvEstoque = (TextView) view.findViewById(R.id.estoque);
			TextView tvPrecoFinal = (TextView) view.findViewById(R.id.preco_final);
			TextView tvEstoqueBaixo = (TextView) view.findViewById(R.id.estoque_baixo);
			TextView tvEstoqueZerado = (TextView) view.findViewById(R.id.estoque_zerado);

			// Normal products show their stock count; weight, made-to-order and the fallback type
			// show "--", and any type not matched earlier gets the service abbreviation.
			if (produto.tipo.equals(normal)) {
				tvNome.setText(normal_sigla + " " + produto.nome);
				tvEstoque.setText(String.valueOf(produto.estoque));
			} else if (produto.tipo.equals(peso)) {
				tvNome.setText(peso_sigla + " " + produto.nome);
				tvEstoque.setText("--");
			} else if (produto.tipo.equals(encomenda)) {
				tvNome.setText(encomenda_sigla + " " + produto.nome);
				tvEstoque.setText("--");
			} else {
				tvNome.setText(servico_sigla + " " + produto.nome);
				tvEstoque.setText("--");
			}
			tvPrecoFinal.setText(String.format(Locale.US, "%.2f", produto.precoFinal));

			// Ícone de estoque baixo
			if (produto.tipo.equals(ListaProdutos.this.normal) && repositorio.verificaEstoqueBaixo(produto)) {
				tvEstoqueBaixo.setVisibility(View.VISIBLE);
				tvEstoqueZerado.setVisibility(View.GONE);
			}

			// Ícone de estoque zerado
			if (produto.tipo.equals(ListaProdutos.this.normal) && repositorio.verificaEstoqueZerado(produto)) {
				tvEstoqueBaixo.setVisibility(View.GONE);
				tvEstoqueZerado.setVisibility(View.VISIBLE);
			}
			// A fresh row is inflated on every call; convertView is not used.
			return view;
		}
	}
}
