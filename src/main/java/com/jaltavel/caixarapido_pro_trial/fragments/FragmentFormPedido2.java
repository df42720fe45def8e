/*
 * Runs the order-entry screen of a point-of-sale app. onCreateView reads the "tag" argument to
 * either insert a blank order row and reload it, or load an existing order by id.
 * atualizaListaItens then fills the item list, recomputes the order's item count and total, and
 * saves them back. Each ItensPedidoListAdapter row lets the unit price be edited; pressing ENTER
 * saves the item and order, reruns atualizaListaItens and refreshes or replaces the fragment
 * tagged "lista_pedido". ProdutosListAdapter renders product rows whose plus and minus buttons
 * change only that row's displayed quantity and total.
 */
package com.jaltavel.caixarapido_pro_trial.fragments;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.controller.Utilidades;
import com.jaltavel.caixarapido_pro_trial.model.Cliente;
import com.jaltavel.caixarapido_pro_trial.model.Configuracao;
import com.jaltavel.caixarapido_pro_trial.model.ItemPedido;
import com.jaltavel.caixarapido_pro_trial.model.Pedido;
import com.jaltavel.caixarapido_pro_trial.model.Produto;

import java.util.List;
import java.util.Locale;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FragmentFormPedido2 extends Fragment implements OnClickListener {

	private static final String TAG = "CaixaRapidoPRO";
	private TextView tvTitulo, tvNomeCliente, tvNumeroPedido, tvDataHora, tvNomeUsuario, tvQtdTotal, tvSubTotal, tvValorTotal, tvTroco;
	private Button btnCliente, btnPagar, btnVoltar, btnCancelar;
	private ListView lvProdutos, lvItensPedido;
	/**
	 * idPedido is written to the saved state bundle and used to reload the same order after the
	 * fragment is recreated.
	 */
	public long idPedido, idUsuario;
	/**
	 * Static and shared by the fragment and both inner adapters; onCreateView, atualizaListaItens
	 * and each adapter getView replace it with a new instance.
	 */
	public static RepositorioGeral repositorio;
	private Pedido pedido;
	private Cliente cliente;
	private Configuracao config;
	/**
	 * Running sum built by atualizaListaItens; it is reset to zero there before each pass.
	 */
	private float valorTotal;
	/**
	 * Holds the fragment arguments, and its "tag" string selects the screen mode.
	 * atualizaListaItens reads it again, and the ENTER handler replaces it with a bundle tagged
	 * "edicao", so later refreshes behave as in edit mode.
	 */
	private Bundle pacote;
	LinearLayout layoutCliente;
	/**
	 * imei and contaEmail are filled once in onCreateView and copied into the order before every
	 * save in this class.
	 */
	private String status, formaPagamento, tipoPagamento, observacoes, senha, email, imei, contaEmail;

	public FragmentFormPedido2() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.activity_form_pedido2, null);

		Log.i(TAG, "FragmentFormPedido: onCreateView()");

		// The repository must exist before the saved-state branch below reads an order from it.
		repositorio = new RepositorioGeral(getActivity());
		// Replaces the current thread policy with one that permits network access on this thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();StrictMode.setThreadPolicy(policy);

		TelephonyManager tm = (TelephonyManager)getActivity().getSystemService(getActivity().TELEPHONY_SERVICE);
		AccountManager am = AccountManager.get(getActivity());
		Account account = getAccount(am);
		
		if(tm == null){
			imei = "";
		} 
		else
		{
			// String.valueOf turns a null SIM serial number into the text "null", not an empty
			// string.
			imei = String.valueOf(tm.getSimSerialNumber());
		}
		// With no account of the requested type, an empty string is stored instead of an account
		// name.
		if(am == null || account == null){
			contaEmail = "";
		} 
		else
		{
			contaEmail = account.name;
		}
		
		// Defaults for a new order: open status, cash, paid at once, and a single-space note.
		status = getString(R.string.aberto);
		formaPagamento = getString(R.string.dinheiro);
		tipoPagamento = getString(R.string.a_vista);
		observacoes = " ";

		// Inicializando os widgets
		tvTitulo = (TextView) view.findViewById(R.id.tv_titulo);
		tvNumeroPedido = (TextView) view.findViewById(R.id.tv_numero_pedido);
		tvDataHora = (TextView) view.findViewById(R.id.tv_data_hora);
		tvNomeUsuario = (TextView) view.findViewById(R.id.tv_nome_usuario);
		tvQtdTotal = (TextView) view.findViewById(R.id.tv_qtd_itens);
		tvSubTotal = (TextView) view.findViewById(R.id.tv_subtotal);
		tvValorTotal = (TextView) view.findViewById(R.id.tv_valor_total);
		tvTroco = (TextView) view.findViewById(R.id.tv_troco);
		lvItensPedido = (ListView) view.findViewById(R.id.lv_itens_pedido);
		lvProdutos = (ListView) view.findViewById(R.id.lv_produtos);
		btnCliente = (Button) view.findViewById(R.id.btn_add_cliente);
		btnVoltar = (Button) view.findViewById(R.id.btn_voltar);
		btnCancelar = (Button) view.findViewById(R.id.btn_cancelar);
		btnPagar = (Button) view.findViewById(R.id.btn_pagar);

		// Pegar referencia do Pedido salvo
		pacote = getArguments();
		// After recreation the order is reloaded from the saved id, so pedido is already non-null
		// and the new-order branch below is skipped; this prevents a second blank order from being
		// inserted.
		if (savedInstanceState == null) {
			idUsuario = pacote.getLong("idUsuario");
		} else {
			pedido = repositorio.getPedido(savedInstanceState.getLong("idPedido"));
			idPedido = pedido.id;
			idUsuario = pedido.idUsuario;
		}

		if (pacote != null) {

			// Se for um Novo Pedido; a quote ("orcamento") is a new order under the quote status
			if (pedido == null && (pacote.getString("tag").equals("novo") || pacote.getString("tag").equals("orcamento"))) {
				Log.i(TAG, "Novo Pedido");

				// "novo" gives the open status; the only other value reaching here, "orcamento",
				// gives the quote status.
				status = pacote.getString("tag").equals("novo") ? getString(R.string.aberto) : getString(R.string.orcamento);

				// Asks for active clients with the first filter set to "1" and takes the first
				// result, which matches the idCliente of 1L used below; an empty result makes
				// get(0) throw.
				List<Cliente> listaClientes = repositorio.listarTodosClientes(String.valueOf(1), null, null, null, null, null, getString(R.string.ativo));

				cliente = listaClientes.get(0);

				// Insere um pedido vazio no banco de dados para atualizar
				// depois
				pedido = new Pedido(Utilidades.getData(), // Data
						Utilidades.getHora(), // Hora
						1L, // idCliente
						idUsuario, // idUsuario
						status, // Status
						formaPagamento, // Forma de Pagamento
						tipoPagamento, // Tipo de Pagamento
						0,
						0.0F,
						0.0F,
						0.0,
						0.0F,
						0.0,
						0.0F,
						0.0F,
						"",
						0.0F,
						0,
						0.0F,
						"",
						imei, // IMEI celular
						contaEmail, // Conta Email do usuário
						getString(R.string.nao));

				// Cria um pedido vazio
				repositorio.salvarPedido(pedido);

				// The constructed object has no database id, so the row just inserted is read back
				// to obtain it.
				pedido = repositorio.ultimoPedidoSalvo();
				idPedido = pedido.id;
			}

			// Se vier da tela de edição de pedido
			else if (pacote.getString("tag").equals("edicao")) {
				Log.i(TAG, "Edição de Pedido");

				// Edit mode shows the pay button at once, then stamps the current imei and account
				// name onto the stored order and saves it.
				tvTitulo.setText(R.string.titulo_pedido_edicao);
				btnPagar.setVisibility(View.VISIBLE);
				pedido = repositorio.getPedido(pacote.getLong("idPedido"));
				
				// Atualiza IMEI e contaEmail
				pedido.imei = imei;
				pedido.contaEmail = contaEmail;
				
				repositorio.salvarPedido(pedido);
				

				idPedido = pedido.id;
			}

			// An order view opens the order it is given
			else if (pacote.getString("tag").equals("visualizar_pedido")) {
				// View mode only loads the order; nothing is written here, although
				// atualizaListaItens below still saves totals.
				pedido = repositorio.getPedido(pacote.getLong("idPedido"));
				idPedido = pedido.id;
			}
			
			// Runs for every tag, so idPedido must be set by one of the branches above or by the
			// saved state.
			atualizaListaItens(idPedido);

			config = repositorio.getConfiguracao();

			setConfiguracoes(config);

		}

		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the order id is kept; onCreateView rebuilds everything else from the repository.
		outState.putLong("idPedido", idPedido);
	}

	/**
	 * Returns the first account of type "com.google", or null when there is none.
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
	
	@Override
	public void onClick(View v) {
		
	}

	
	/**
	 * Uses config5 as the language code for a new Locale and applies it to this fragment's
	 * Resources. It then calls onStart directly and sets the activity title from config1, or from
	 * the app name when config1 is empty.
	 */
	public void setConfiguracoes(Configuracao config) {
		 
		
		Locale meuIdioma = new Locale(config.config5); 
		Resources res = getResources(); 
		DisplayMetrics dm = res.getDisplayMetrics(); 
		Configuration conf = res.getConfiguration(); 
		conf.locale = meuIdioma; 
		res.updateConfiguration(conf, dm); 
		
		this.onStart();
		
		if(config.config1.equals("")){
			getActivity().setTitle(getString(R.string.app_name));
		}else{
			getActivity().setTitle(config.config1);
		}
		
		int config7 = config.config7;
		
		
	}

	/**
	 * Reloads the items of the given order, binds them to the list and sums the totals of items
	 * that are neither returned nor cancelled. For example, items of 10.00, 5.50 (returned) and
	 * 3.25 give 13.25, while the item count stays 3 because every item is counted. It saves the
	 * order and then sets the pay button for the current tag.
	 */
	public void atualizaListaItens(long idPedido) {
		
		// A fresh repository is created because the static one may have been replaced by an
		// adapter.
		repositorio = new RepositorioGeral(getActivity());
		List<ItemPedido> itens = repositorio.listarTodosItensDoPedido(idPedido);

		ItensPedidoListAdapter adapterItensPedido = new ItensPedidoListAdapter(getActivity(), R.layout.linha_item_pedido, itens);
		lvItensPedido.setAdapter(adapterItensPedido);
		
		valorTotal = 0;
		for (int i = 0; i < itens.size(); i++) {

			Log.i(TAG, "item.status = " + itens.get(i).status);

			if (!itens.get(i).status.equals(getString(R.string.devolucao)) && !itens.get(i).status.equals(getString(R.string.cancelado))) {
				valorTotal += itens.get(i).valorTotal;
			}

		}
		
		pedido.totalItens = itens.size();

		// Rounds to two decimals through text; with Locale.US the text always uses a dot, so
		// 13.254 becomes "13.25" and parses as 13.25.
		pedido.valorTotal = Float.parseFloat(String.format(Locale.US, "%.2f", valorTotal).replace(",", "."));
		
		pedido.imei = imei;
		pedido.contaEmail = contaEmail;

		// Saving here means every list refresh also writes the recomputed totals and device fields
		// to the order.
		repositorio.salvarPedido(pedido);

		tvQtdTotal.setText(String.valueOf(pedido.totalItens));
		tvValorTotal.setText(String.format(Locale.US, "%.2f", pedido.valorTotal));

		
		// The pay button appears only outside quote and view modes and only when the list has
		// rows; nothing here hides it again when the list becomes empty.
		if (!pacote.getString("tag").equals("orcamento") && !pacote.getString("tag").equals("visualizar_pedido") && lvItensPedido.getCount() > 0) {
			btnPagar.setVisibility(View.VISIBLE);
			btnPagar.setEnabled(true);
		}

		

		// In quote mode a non-empty list hides the pay button, so a quote cannot be paid from this
		// screen.
		if (pacote.getString("tag").equals("orcamento") && lvItensPedido.getCount() > 0) {
			
				btnPagar.setVisibility(View.INVISIBLE);

		}


	}

	


	/**
	 * Row adapter for products; each getView inflates a new row without reusing the old view and
	 * reloads the configuration from a new repository.
	 */
	public class ProdutosListAdapter extends ArrayAdapter<Produto> {
		
		private static final String TAG = "CaixaRapidoPRO";
		public final LayoutInflater inflater;
		private final int resourceId;
		private List<Produto> lista;
		private Configuracao config;
		private Context context;

		
		public ProdutosListAdapter(Context context, int resource, List<Produto> lista) {
			super(context, resource, lista);
			inflater = LayoutInflater.from(context);
			this.lista = lista;
			this.resourceId = resource;
			this.context = context;
		}

		@Override
		public int getCount() {
			return lista.size();
		}

		@Override
		public Produto getItem(int position) {
			return lista.get(position);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			
			
			final Produto produto = getItem(position);
			
			
			repositorio = new RepositorioGeral(getActivity());
			view = inflater.inflate(resourceId, parent, false);

			config = repositorio.getConfiguracao();
			
			ImageButton ibtnImagem = (ImageButton) view.findViewById(R.id.ibtn_imagem);
			TextView tvNomeProduto = (TextView) view.findViewById(R.id.nome);
			final EditText etQtd = (EditText) view.findViewById(R.id.et_qtd);
			Button btnMenos = (Button) view.findViewById(R.id.btn_menos);
			Button btnMais = (Button) view.findViewById(R.id.btn_mais);
			final TextView tvValorUnitarioQtd = (TextView) view.findViewById(R.id.tv_valor_unitario_qtd);
			final TextView tvValorTotal = (TextView) view.findViewById(R.id.valor_total);
			
			
			if (produto.imagemUrl != null && !produto.imagemUrl.equals("")) {
				ibtnImagem.setImageURI(Uri.parse(produto.imagemUrl));
			}
			
			
			tvNomeProduto.setText(produto.nome);
			
			// The quantity shown is whatever text the layout's EditText starts with, since nothing
			// is set into it before this read.
			tvValorUnitarioQtd.setText(getActivity().getString(R.string.lbl_moeda) 
					+ " " + String.format(Locale.US, "%.2f", produto.precoFinal) + " x " + etQtd.getText().toString());
			
			// This first total is built from raw float concatenation, not the two-decimal format
			// the buttons use later.
			tvValorTotal.setText(
					getActivity().getString(R.string.lbl_moeda) + " " + produto.precoFinal * Float.parseFloat(etQtd.getText().toString().replace(",", "."))
					);
			
			
			btnMenos.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Above 0.1 the quantity drops by 0.1 for weight products or by 1 otherwise;
					// at or below 0.1 it is set to zero. For example, a weight of 0.15 becomes
					// 0.05, and the next press gives 0.00.
					if(Float.parseFloat(etQtd.getText().toString().replace(",", ".")) > 0.1f){

						if(produto.tipo.equals(getActivity().getString(R.string.peso)))
						etQtd.setText(String.format("%.2f", Float.parseFloat(etQtd.getText().toString().replace(",", ".")) - 0.1f));
						else
							etQtd.setText(String.format("%.2f", Float.parseFloat(etQtd.getText().toString().replace(",", ".")) - 1f));
						
					}else{
						etQtd.setText(String.format("%.2f", 0.0f));
					}
					
					tvValorTotal.setText(String.format("%.2f", produto.precoFinal * Float.parseFloat(etQtd.getText().toString().replace(",", "."))));

				}
			});
			
			
			btnMais.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Weight products grow by 0.1 per press and others by 1, for example 2.00
					// becomes 3.00; only the row's text changes and nothing is saved.
					if(produto.tipo.equals(getActivity().getString(R.string.peso)))
						etQtd.setText(String.format("%.2f", Float.parseFloat(etQtd.getText().toString().replace(",", ".")) + 0.1f));
					else
						etQtd.setText(String.format("%.2f", Float.parseFloat(etQtd.getText().toString().replace(",", ".")) + 1f));
					

					tvValorTotal.setText(String.format("%.2f", produto.precoFinal * Float.parseFloat(etQtd.getText().toString().replace(",", "."))));
				}
			});
			
			
			return view;
		}
		
		
		

	} // Fim da Classe ProdutosListAdapter

	/**
	 * Row adapter for order items; each row looks up its product by item.idProduto, takes the
	 * first match, and decides from the configuration which price and quantity widgets are shown.
	 */
	public class ItensPedidoListAdapter extends ArrayAdapter<ItemPedido> {

		private static final String TAG = "CaixaRapidoPRO";
		public final LayoutInflater inflater;
		private final int resourceId;
		private List<ItemPedido> lista;
		private Produto produto;
		private Configuracao config;
		private Context context;

		public ItensPedidoListAdapter(Context context, int resource, List<ItemPedido> lista) {
			super(context, resource, lista);
			inflater = LayoutInflater.from(context);
			this.lista = lista;
			this.resourceId = resource;
			this.context = context;
		}

		@Override
		public int getCount() {
			return lista.size();
		}

		@Override
		public ItemPedido getItem(int position) {
			return lista.get(position);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			final ItemPedido item = getItem(position);

			repositorio = new RepositorioGeral(context);

			List<Produto> listaProduto = repositorio.listarTodosProdutos(
					String.valueOf(item.idProduto), null, null, null, null, null);

			Produto produto = listaProduto.get(0);

			view = inflater.inflate(resourceId, parent, false);

			config = repositorio.getConfiguracao();

			TextView tvId = (TextView) view.findViewById(R.id.id);
			TextView tvOrdem = (TextView) view.findViewById(R.id.ordem);
			TextView tvNomeProduto = (TextView) view.findViewById(R.id.nome);
			TextView tvQtd = (TextView) view.findViewById(R.id.qtd);
			Button btnQtd = (Button) view.findViewById(R.id.btn_qtd);
			TextView tvValorUnitario = (TextView) view .findViewById(R.id.valor_unitario);
			final EditText etValorUnitario = (EditText) view.findViewById(R.id.edita_valor);
			TextView tvSubTotal = (TextView) view.findViewById(R.id.valor_total);
			TextView tvStatus = (TextView) view.findViewById(R.id.status);

			// One transaction is begun per row when it is built, and it is committed only if ENTER
			// is pressed in that row.
			final FragmentManager fm = getFragmentManager();
			final FragmentTransaction t = fm.beginTransaction();

			tvId.setText(String.valueOf(item.id));
			tvOrdem.setText(String.valueOf(position + 1));
			tvNomeProduto.setText(produto.nome);
			
			// Weight products show three decimals in both widgets; other products show the raw
			// float in the text view and no decimals on the button, so 2.0 appears as "2.0" and
			// "2".
			if(produto.tipo.equals(context.getString(R.string.peso))){
				tvQtd.setText(String.format(Locale.US, "%.3f", item.qtd));
				btnQtd.setText(String.format(Locale.US, "%.3f", item.qtd));
			}else{
				tvQtd.setText(String.valueOf(item.qtd));
				btnQtd.setText(String.format(Locale.US, "%.0f", item.qtd));
			}

			tvValorUnitario.setText(String.format(Locale.US, "%.2f", item.valorUnitario));
			etValorUnitario.setText(String.format(Locale.US, "%.2f", item.valorUnitario));
			tvSubTotal.setText(String.format(Locale.US, "%.2f", item.valorTotal));
			

			// Desabilita a edição do Valor Unitário do item de Produto
			if (config.config6 == 0) {

				tvSubTotal.setText(String.format(Locale.US, "%.2f", item.valorTotal));

				// Se Status = Devolucao aparece EditText e escondo o TextView
				if (item.status.equals(getString(R.string.devolucao))) {
					tvValorUnitario.setVisibility(View.GONE);
					etValorUnitario.setVisibility(View.VISIBLE);
					etValorUnitario.setText(String.format(Locale.US, "%.2f", item.valorUnitario));
					tvSubTotal.setText(String.format(Locale.US, "%.2f", item.valorTotal));

					view.setBackgroundResource(R.color.fundo_transparente_vermelho);

					tvStatus.setText("[" + getString(R.string.devolucao) + "]");
					tvStatus.setVisibility(View.VISIBLE);
				}

			} else {
				tvValorUnitario.setVisibility(View.GONE);
				etValorUnitario.setVisibility(View.VISIBLE);
				etValorUnitario.setText(String.format(Locale.US, "%.2f", item.valorUnitario));
				tvSubTotal.setText(String.format(Locale.US, "%.2f", item.valorTotal));
			}
			
			// A config13 value of "1" swaps the quantity text for the quantity button.
			if(config.config13.equals("1")){
				tvQtd.setVisibility(View.GONE);
				btnQtd.setVisibility(View.VISIBLE);
			}else{
				tvQtd.setVisibility(View.VISIBLE);
				btnQtd.setVisibility(View.GONE);
			}

			// Se Status = Cancelado mostra o valor unitário sem edição e
			// destaca a linha
			if (item.status.equals(context.getString(R.string.cancelado))) {
				tvValorUnitario.setVisibility(View.VISIBLE);
				tvValorUnitario.setText(String.format(Locale.US, "%.2f", item.valorUnitario));
				tvSubTotal.setText(String.format(Locale.US, "%.2f", item.valorTotal));
				etValorUnitario.setVisibility(View.GONE);
				view.setBackgroundResource(R.color.fundo_transparente_vermelho);
				tvStatus.setVisibility(View.VISIBLE);
				view.setLongClickable(false);
			}

			// Evita que o valor digitado fique vazio ou apenas com ponto
			etValorUnitario.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Empty text or a lone dot is replaced with "0.00" and selected, so the ENTER
					// handler always has a number to parse.
					if (etValorUnitario.getText().toString().equals("")
							|| etValorUnitario.getText().toString().equals(".")) {
						etValorUnitario.setText("0.00");
						etValorUnitario.selectAll();
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			// Evento ao clicar na tecla ENTER alterar o valor do item
			etValorUnitario.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if ((event.getAction() == KeyEvent.ACTION_DOWN)
							&& (keyCode == KeyEvent.KEYCODE_ENTER)) {

						// The item total is the new unit price times the stored quantity; for
						// example, 2.50 × 3 gives 7.50.
						item.valorUnitario = Float.parseFloat(etValorUnitario.getText().toString().replace(",", "."));

						item.valorTotal = (float) (item.valorUnitario * item.qtd);

						repositorio.salvarItensPedido(item);

						// These totals come from the labels of the previous refresh;
						// atualizaListaItens below recomputes them and saves the order again with
						// the new sum.
						pedido.totalItens = Integer.parseInt(tvQtdTotal.getText().toString());
						pedido.valorTotal = Float.parseFloat(tvValorTotal.getText().toString().replace(",", "."));
						
						pedido.imei = imei;
						pedido.contaEmail = contaEmail;

						repositorio.salvarPedido(pedido);

						atualizaListaItens(item.idPedido);

						FragmentListaPedido fragListaPedido = (FragmentListaPedido) fm
								.findFragmentByTag("lista_pedido");

						// An existing list fragment is refreshed and shown; otherwise a new one
						// tagged "lista_pedido" is placed in ll_listas with edit arguments,
						// replacing this fragment's pacote.
						if (fragListaPedido != null && fragListaPedido.isAdded()) {
							fragListaPedido.atualizarLista();
							t.show(fragListaPedido);
						} else {
							fragListaPedido = new FragmentListaPedido();
							pacote = new Bundle();
							pacote.putString("tag", "edicao");
							pacote.putLong("idUsuario", idUsuario);
							fragListaPedido.setArguments(pacote);
							t.replace(R.id.ll_listas, fragListaPedido, "lista_pedido");
						}

						t.commit();

						Toast.makeText(context, R.string.msg_valor_alterado,Toast.LENGTH_SHORT).show();

						// Returning true consumes the ENTER key so it is not handled again by the
						// field.
						return true;
					}
					return false;
				}

			});

			// Evento ao clicar no botao Quantidade
			btnQtd.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
			

			return view;
		}

	}

}
