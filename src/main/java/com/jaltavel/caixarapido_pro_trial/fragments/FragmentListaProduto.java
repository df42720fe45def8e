/*
 * Lists every product and, depending on the "tag" argument, opens a product form for editing,
 * ignores taps ("visualizar") or adds the tapped product to an order. The arguments must carry
 * "tag" and "idPedido". onCreate reads them before the first atualizarLista, and onResume calls it
 * again. Selecting a product opens a quantity dialog. Its OK button saves an ItemPedido, lowers
 * stock unless the order status is the orcamento string, updates the order totals and pushes them
 * into the FragmentFormPedido found by tag "form_pedido". The inner adapter draws each row with a
 * type prefix, a price and low or zero stock markers.
 */
package com.jaltavel.caixarapido_pro_trial.fragments;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ListFragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.jaltavel.caixarapido_pro_trial.model.ItemPedido;
import com.jaltavel.caixarapido_pro_trial.model.Pedido;
import com.jaltavel.caixarapido_pro_trial.model.Produto;

import java.util.List;
import java.util.Locale;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FragmentListaProduto extends ListFragment {
	private static final String TAG = "CaixaRápidoPRO";
	/**
	 * Static, so every instance shares it. It is reassigned in onCreate and on every
	 * atualizarLista, and the adapter and the dialog listeners read it too.
	 */
	private static RepositorioGeral repositorio;
	/**
	 * Holds the SIM serial number text, or an empty string when there is no TelephonyManager. It
	 * is copied into each saved ItemPedido.
	 */
	private String imei;
	/**
	 * Name of the first "com.google" account, or an empty string. It is stored with each saved
	 * item.
	 */
	private String contaEmail;
	/**
	 * Kept so the "tag" argument can be checked again on every refresh and every click.
	 */
	private  Bundle pacote;
	private long idPedido;
	/**
	 * Click positions index into this list, so it is assigned together with the adapter that shows
	 * it.
	 */
	private List<Produto> lista;
	/**
	 * Loaded only when the tag is "seleciona_produto". selecionarProduto reads its id.
	 */
	private Pedido pedido;
	private ItemPedido item;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		repositorio = new RepositorioGeral(getActivity());
		
		// The policy is built with only permitNetwork, so StrictMode does not flag network calls
		// made on this UI thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
		StrictMode.setThreadPolicy(policy);
		
		TelephonyManager telephonyManager = (TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		AccountManager accountManager = AccountManager.get(getActivity());		
		Account account = getAccount(accountManager);		
		
		if(telephonyManager==null){
			imei = "";
		}else{
			// String.valueOf turns a null serial into the text "null".
			imei = String.valueOf(telephonyManager.getSimSerialNumber());
		}
		
		if(account == null){
			contaEmail = "";
		}else{
			contaEmail = account.name;
		}
		
		
		pacote = getArguments();
		// Bundle.getLong returns 0 when the key is absent. getArguments must not be null here.
		idPedido = pacote.getLong("idPedido");
		
		atualizarLista();		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		atualizarLista();
	}
	
	protected void atualizarLista(){
		repositorio = new RepositorioGeral(getActivity());
		
		// Requires a non-null "tag" argument. Both branches list all products with no filters, and
		// only selection mode also loads the order.
		if(pacote.getString("tag").equals("seleciona_produto")){
				lista = repositorio.listarTodosProdutos(null, null, null, null, null, null);
				pedido = repositorio.getPedido(idPedido);
		}else{
			lista = repositorio.listarTodosProdutos(null, null, null, null, null, null);
		}
		
		setListAdapter(new ProdutoListAdapter(getActivity(), lista));
		
		// The adapter is still installed for an empty list, and the toast only informs the user.
		if(lista.size() == 0){
			Toast.makeText(getActivity(), R.string.msg_lista_vazia, Toast.LENGTH_SHORT).show();
		}		
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		// "edicao" edits, "visualizar" does nothing, and any other tag selects the product for the
		// order.
		if(pacote.getString("tag").equals("edicao")){
			editarProduto(position);
		}else if(!(pacote.getString("tag").equals("visualizar"))){
			selecionarProduto(position);
		}		
	}
	
	protected void editarProduto(int position){
		Produto produto = lista.get(position);
		
		FragmentManager fm = getFragmentManager();
      	FragmentTransaction t = fm.beginTransaction();
  		
  		FragmentFormProduto fragFormProduto = (FragmentFormProduto) fm.findFragmentByTag("form_produto");
  		// A fresh form is always created, with tag "edicao" and the product id under "_id". Back
  		// stack entry "lista_produto" lets Back return to this list.
  		fragFormProduto = new FragmentFormProduto();
  		    		
  		Bundle pacote = new Bundle();
  		pacote.putString("tag", "edicao");
  		pacote.putLong("_id", produto.id);
  		
  		fragFormProduto.setArguments(pacote);
  		
  		t.replace(R.id.ll_forms, fragFormProduto, "form_produto");
  		t.addToBackStack("lista_produto");
  		t.commit();
	}
	
	
	protected void selecionarProduto(int position){
		Produto produto = lista.get(position);
		
		// Passes pedido.id, not the idPedido field, so pedido must already be loaded.
		informaQtdDialog(produto, pedido.id);
	}
	
	public class ProdutoListAdapter extends BaseAdapter {
		private Context context;
		private List<Produto> lista;
		private static final String TAG = "CaixaRapidoPRO";
		
		
		public ProdutoListAdapter(Context context, List<Produto> lista){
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
			// The row id is simply the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Produto produto = lista.get(position);
			
			//cria uma linha a partir do layout, de acordo com a posicao.
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			// A new row is inflated on every call, and convertView is never reused.
			View view = inflater.inflate(R.layout.linha_produto, null);
			
			TextView tvNome = (TextView)view.findViewById(R.id.nome);
			TextView tvEstoque = (TextView)view.findViewById(R.id.estoque);
			TextView tvPrecoFinal = (TextView)view.findViewById(R.id.preco_final);			
			TextView tvEstoqueBaixo = (TextView)view.findViewById(R.id.estoque_baixo);
			TextView tvEstoqueZerado = (TextView)view.findViewById(R.id.estoque_zerado);
			
			// Any type other than normal, peso or encomenda falls into the servico prefix. Only
			// normal products show a stock number.
			if(produto.tipo.equals(context.getString(R.string.normal))){
				tvNome.setText(context.getString(R.string.normal_sigla)+" "+produto.nome);
				tvEstoque.setText(String.valueOf(produto.estoque));
			}else if(produto.tipo.equals(context.getString(R.string.peso))){
				tvNome.setText(context.getString(R.string.peso_sigla)+" "+produto.nome);
				tvEstoque.setText("--");
			}else if(produto.tipo.equals(context.getString(R.string.encomenda))){
				tvNome.setText(context.getString(R.string.encomenda_sigla)+" "+produto.nome);
				tvEstoque.setText("--");
			}else{
				tvNome.setText(context.getString(R.string.servico_sigla)+" "+produto.nome);
				tvEstoque.setText("--");
			}
			
			// Locale.US forces a dot separator, so 3.5 shows as "3.50".
			tvPrecoFinal.setText(String.format(Locale.US, "%.2f", produto.precoFinal));
			
			// The stock markers apply only to normal products. The zero check runs second, so when
			// both checks are true the zero marker stays visible and the low marker is hidden.
			// When neither is true, the layout's default visibility stays.
			if((produto.tipo.equals(getString(R.string.normal))) &&
					(repositorio.verificaEstoqueBaixo(produto))){
				tvEstoqueBaixo.setVisibility(View.VISIBLE);
				tvEstoqueZerado.setVisibility(View.GONE);
				
			}
			
			if((produto.tipo.equals(getString(R.string.normal))) &&
					(repositorio.verificaEstoqueZerado(produto))){
				tvEstoqueBaixo.setVisibility(View.GONE);
				tvEstoqueZerado.setVisibility(View.VISIBLE);
				
			}
			
			return view;			
		}
		
	}
	
	public void informaQtdDialog(final Produto produto, final long idPedido) {
		final Dialog dialog = new Dialog(getActivity());

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_form_qtd_produto);

		TextView tvTitulo = (TextView) dialog.findViewById(R.id.titulo);
		TextView tvNomeProduto = (TextView) dialog.findViewById(R.id.nome);
		TextView tvValor = (TextView) dialog.findViewById(R.id.valor);
		TextView tvValorTotal = (TextView) dialog.findViewById(R.id.valor_total);
		final EditText etQtd = (EditText) dialog.findViewById(R.id.qtd);
		Button btnMenos = (Button) dialog.findViewById(R.id.btn_menos);
		Button btnMais = (Button) dialog.findViewById(R.id.btn_mais);
		Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
		Button btnVoltar = (Button) dialog.findViewById(R.id.btn_voltar);
		
		final FragmentManager fm = getFragmentManager();
		
		btnMais.requestFocus();
		
		tvNomeProduto.setText(produto.nome);
		
		// Peso items start at "0.000" with decimal input and a disabled OK, and the total shows
		// the zero-real string. Other items show the unit price as both value and total.
		if (produto.tipo.equals(getString(R.string.peso))) {
			tvTitulo.setText(getString(R.string.peso));
			etQtd.setText("0.000");
			etQtd.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			btnOk.setEnabled(false);
			btnOk.setBackgroundResource(R.drawable.botao_fume_cinza);			
			tvValor.setText(String.format(Locale.US, "%.2f", produto.precoFinal));
			tvValorTotal.setText(getString(R.string.zero_real));			
		}else{
			tvValor.setText(String.format(Locale.US, "%.2f", produto.precoFinal));
			tvValorTotal.setText(String.format(Locale.US, "%.2f", produto.precoFinal));
		}
		
		// Not cancelable, so only Voltar or OK closes it.
		dialog.setCancelable(false);
		
		dialog.show();
		
		// setText calls inside this watcher fire onTextChanged again with the new text.
		etQtd.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(!(produto.tipo.equals(getString(R.string.peso)))){
					// For non-peso items, an empty field or a lone "." resets to "1". Selecting
					// all lets the next keystroke replace it.
					if(etQtd.getText().toString().equals("") || etQtd.getText().toString().equals(".")){
						etQtd.setText("1");
						etQtd.selectAll();
					}
				}
				else{
					// An empty field becomes "0.0" and "." becomes "0.", so the parse below gets a
					// number.
					if(etQtd.getText().toString().equals("")){
						etQtd.setText("0.0");
						etQtd.selectAll();
					}
					
					if(etQtd.getText().toString().equals(".")){
						etQtd.setText("0.");						
					}					
					
					// The comparison is on the exact text "0.000". Any other text, such as
					// "0.100", enables OK.
					if(etQtd.getText().toString().equals("0.000")){
						btnOk.setEnabled(false);
						btnOk.setBackgroundResource(R.drawable.botao_fume_cinza);
					}else{
						btnOk.setEnabled(true);
						btnOk.setBackgroundResource(R.drawable.botao_fume_azul);
					}
				}
				
				// Total is the unit price times the quantity, with commas read as dots. For
				// example, a price of 4.5 and a quantity of "2" give "9.00".
				tvValorTotal.setText(String.format(Locale.US, "%.2f", (produto.precoFinal * (Float.parseFloat((etQtd.getText().toString()).replace(",", ".")))))); 
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}			
		
		});
		
		btnMenos.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(!(produto.tipo.equals(getString(R.string.peso)))){
					// Non-peso items step down by 1 with a floor of 0, and the float text looks
					// like "2.0". Peso items step by 0.1 to three decimals, for example "0.250"
					// becomes "0.150".
					etQtd.setText(String.valueOf(Math.max(0f, (Float.parseFloat((etQtd.getText().toString()).replace(",", ".")))-1)));
				}else{
					etQtd.setText(String.format(Locale.US, "%.3f", Math.max(0, ((Float.parseFloat((etQtd.getText().toString()).replace(",", ".")))-0.1))));
				}
			}		
		});
		
		btnMais.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(!(produto.tipo.equals(getString(R.string.peso)))){
					// "1" becomes "2.0". For peso, "0.000" becomes "0.100", which also enables OK
					// through the watcher.
					etQtd.setText(String.valueOf((Float.parseFloat((etQtd.getText().toString()).replace(",", ".")))+1));
				}else{
					etQtd.setText(String.format(Locale.US, "%.3f", ((Float.parseFloat((etQtd.getText().toString()).replace(",", ".")))+0.1)));
				}
			}		
		});
		
		btnOk.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				// isAdded is called directly, so a fragment tagged "form_pedido" must exist.
				FragmentFormPedido fragFormPedido = (FragmentFormPedido) fm.findFragmentByTag("form_pedido");
				if(fragFormPedido.isAdded()){				
				
					Pedido pedido = repositorio.getPedido(idPedido);
				
					// Parses the raw text without replacing commas, then narrows it to float
					// precision.
					double qtd = Double.valueOf(etQtd.getText().toString()).floatValue();					
					ItemPedido itemPedido = new ItemPedido(pedido.id, pedido.idCliente, pedido.idUsuario, produto.id,
							"", "", produto.precoFinal, qtd, (float)(produto.precoFinal * qtd), "", "", imei, contaEmail);
					
					repositorio.salvarItensPedido(itemPedido);			
					
					// Stock is deducted only when the order status differs from the orcamento
					// string.
					if(!(pedido.status.equals(getString(R.string.orcamento)))){
						
						repositorio.retiraProduto(produto.id, qtd);
					
					}				
				
					// totalItens counts item lines, plus one per OK whatever the quantity.
					// valorTotal adds the line total.
					pedido.totalItens = pedido.totalItens + 1;
					pedido.valorTotal = pedido.valorTotal + itemPedido.valorTotal;
					repositorio.salvarPedido(pedido);
					
					fragFormPedido.atualizaListaItens(pedido.id);
					
					fragFormPedido.tvQtdTotal.setText(String.valueOf(pedido.totalItens));
					fragFormPedido.tvValorTotal.setText(String.format(Locale.US, "%.2f", pedido.valorTotal));
					
					// For an orcamento order, the pay button is hidden and the email button is
					// shown and enabled.
					if(pedido.status.equals(getString(R.string.orcamento))){
						fragFormPedido.btnPagar.setVisibility(View.INVISIBLE);
						fragFormPedido.btnEmail.setVisibility(View.VISIBLE);
						fragFormPedido.btnEmail.setEnabled(true);
						fragFormPedido.btnEmail.setBackgroundResource(R.drawable.botao_fume_azul);
					}					
								
					
				}
				// Runs even when the order form is not added, refreshing the stock markers before
				// closing.
				atualizarLista();
				dialog.dismiss();
			}		
		});
		
		btnVoltar.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}		
		});
		
	}
	
		/**
		 * Returns the first "com.google" account, or null when there is none.
		 */
		private static Account getAccount(AccountManager accountManager) {
    		Account[] accounts= accountManager.getAccountsByType("com.google");
    		
    		Account account;
    		
    		if(accounts.length>0){
    			account = accounts[0];
    		}else{
    			account = null;
    		}
    		
    		return account;
    	}

}
