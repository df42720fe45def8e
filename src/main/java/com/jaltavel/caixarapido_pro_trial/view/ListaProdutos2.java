/*
 * Lists stored products with a search by name, code or category, and lets the user act on one
 * according to the "flag" extra. With "seleciona", tapping a product adds it as an item to an
 * order. With "seleciona_pacote", the tapped product's id goes back to FormProduto. Otherwise the
 * product opens for editing. onCreate connects the radio buttons, search box and category spinner,
 * and each of them rebuilds the ProdutoListAdapter2 through atualizaLista or atualizaListaSelecao.
 * A row tap goes to informaQtdDialog, which writes the order item and stock changes through
 * RepositorioGeral and sets the result for FormPedido. The row and dialog handlers read flag,
 * status, idPedido and palavra, which onCreate fills from the intent extras.
 */
package com.jaltavel.caixarapido_pro_trial.view;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.model.Categoria;
import com.jaltavel.caixarapido_pro_trial.model.Configuracao;
import com.jaltavel.caixarapido_pro_trial.model.ItemPedido;
import com.jaltavel.caixarapido_pro_trial.model.ItemProduto;
import com.jaltavel.caixarapido_pro_trial.model.Pedido;
import com.jaltavel.caixarapido_pro_trial.model.Produto;
import com.jaltavel.caixarapido_pro_trial.model.Usuario;
import com.google.zxing.client.android.CaptureActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Activity that is also the click listener for its OK, Limpar, Novo and barcode buttons; onClick
 * dispatches on the view id.
 */
@SuppressLint({ "DefaultLocale", "ViewHolder" })
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class ListaProdutos2 extends Activity implements OnClickListener {
	
	private static final String TAG = "CaixaRapidoPRO";
	// flag comes from the "flag" extra and picks the row-tap behaviour. palavra is the current
	// search term. valorQtd holds the quantity text as it was just before each edit in the
	// quantity dialog.
	private String flag, normal_sigla, peso_sigla, encomenda_sigla, servico_sigla, status, palavra, valorQtd;
	// idPedido is read from the extras only when flag is "seleciona"; otherwise it keeps its
	// default of 0.
	private long idUsuario, idPedido;
	private RadioButton rbNome, rbCodigo, rbCategoria;
	private EditText etBusca;
	private Spinner spnCategorias;
	private ListView lvProdutos;
	private Button btnOk, btnLimpar, btnNovo;
	private ProdutoListAdapter2 adapterProdutos;
	private ArrayAdapter<String> adapterCategoria;
	// Static and reassigned to a new RepositorioGeral by most methods and by every getView call,
	// so the dialog handlers use whichever instance was assigned last.
	private static RepositorioGeral repositorio;
	// REQUEST_CODE is used for both the scanner and the new-product form, and onActivityResult
	// reads a scan result only for this code; rows open the edit form with INSERIR_EDITAR instead.
	private static final int REQUEST_CODE = 0;
	private static final int INSERIR_EDITAR = 1;
	private ImageButton ibtnCodigoBarras;
	private Bundle pacote;
	private String contaEmail, imei;

	/** Chamado na primeira vez em que a Activity é executada **/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The repository has to exist before getConfiguracao below, because the language and title
		// settings come from it.
		repositorio = new RepositorioGeral(this);
	
		Log.i(TAG, "ListaProdutos2() :: onCreate()");
		// Replaces the main thread's StrictMode policy with one built to permit network access on
		// that thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
	    StrictMode.setThreadPolicy(policy);
	    TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
	    AccountManager accountManager = AccountManager.get(this); 
	    Account account = getAccount(accountManager);
	    // imei holds the SIM serial number, or "" when there is no telephony service; it is stored
	    // in every ItemPedido built in informaQtdDialog.
	    if (tm == null) imei = ""; else imei = String.valueOf(tm.getSimSerialNumber());
	    // contaEmail is the name of the first Google account, or "" when the device has none; it
	    // also goes into each ItemPedido.
	    if (account == null) contaEmail = ""; else contaEmail = account.name;

	    Configuracao config = repositorio.getConfiguracao();
		// Runs before setContentView so the layout inflates with strings in the configured
		// language.
		setConfiguracoes(config);
		setContentView(R.layout.activity_lista_produtos);
		rbNome = (RadioButton) findViewById(R.id.busca_nome);
		rbCodigo = (RadioButton) findViewById(R.id.busca_codigo_numero);
		rbCategoria = (RadioButton) findViewById(R.id.busca_categoria);
		etBusca = (EditText) findViewById(R.id.busca);
		spnCategorias = (Spinner) findViewById(R.id.categorias);		
		lvProdutos = (ListView) findViewById(R.id.lista);
		btnOk = (Button) findViewById(R.id.btn_ok);
		btnLimpar = (Button) findViewById(R.id.btn_limpar);
		btnNovo = (Button) findViewById(R.id.btn_novo);
		ibtnCodigoBarras = (ImageButton) findViewById(R.id.ibtn_codigo_barras);
		normal_sigla = getString(R.string.normal_sigla);
		peso_sigla = getString(R.string.peso_sigla);
		encomenda_sigla = getString(R.string.encomenda_sigla);
		servico_sigla = getString(R.string.servico_sigla);
		// Starting with an empty term makes the first list load return every product (or every
		// selectable one).
		palavra = "";
		status = "";
		flag = "";
		valorQtd = "";

		// verifica se a Activity está sendo iniciada pela primeira vez ou recriada
		pacote = getIntent().getExtras();
		// Both branches load the list. The recreated branch also shows either the text box or the
		// spinner, depending on which radio button is checked at this point.
		if (savedInstanceState == null) {
			// In "seleciona" mode the list passes "selecao" as the sixth argument to
			// listarTodosProdutos; every other mode lists without that filter.
			if (pacote.getString("flag").equals("seleciona")) atualizaListaSelecao(palavra);
			else atualizaLista(palavra);
		}
		else {			
			// recarrega a lista de produtos
			if (pacote.getString("flag").equals("seleciona")) atualizaListaSelecao(palavra);
			else atualizaLista(palavra);		
			// verifica a opção de busca anteriormente selecionada
			if (rbNome.isChecked() || rbCodigo.isChecked()){
				etBusca.setVisibility(View.VISIBLE);
				spnCategorias.setVisibility(View.GONE);
			}
			else{
				etBusca.setVisibility(View.GONE);
				spnCategorias.setVisibility(View.VISIBLE);
			}
		}
		if (pacote != null){
			// The field copy of flag is what the row tap handler in ProdutoListAdapter2 checks.
			flag = pacote.getString("flag");
			idUsuario = pacote.getLong("idUsuario");
			if (pacote.getString("flag").equals("seleciona")){
				// The order id and the status string (for example the devolucao or troca text) are
				// needed only when items are being added to an order.
				idPedido = pacote.getLong("idPedido");
				status = pacote.getString("status");
			}
			Log.i(TAG, "idUsuario = " + idUsuario);
			// verifica o perfil do usuário - se for gerente, o botão Novo será exibido
			List<Usuario> listaUsuarios = repositorio.listarTodosUsuarios(String.valueOf(idUsuario), null, null, null, null);
			if (listaUsuarios.get(0).perfil.equals(getString(R.string.gerente))) btnNovo.setVisibility(View.VISIBLE);
		}
		
		// atualiza o spinner de categorias
		atualizaCategorias();
		// Each search-mode button clears the text, sets the keyboard type, swaps between the text
		// box and the spinner, unchecks the other two buttons itself, and reloads the list with an
		// empty term.
		rbNome.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				etBusca.setText("");
				etBusca.setInputType(InputType.TYPE_CLASS_TEXT);
				etBusca.setVisibility(View.VISIBLE);
				ibtnCodigoBarras.setVisibility(View.GONE);
				spnCategorias.setVisibility(View.GONE);
				rbCodigo.setChecked(false);
				rbCategoria.setChecked(false);
				// atualiza a lista de produtos            		
        		if (pacote.getString("flag").equals("seleciona")) atualizaListaSelecao("");
        		else atualizaLista("");
			}
		});
		rbCodigo.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				etBusca.setText("");
				// Codes are typed on a numeric keyboard, and the barcode button is shown only in
				// this mode.
				etBusca.setInputType(InputType.TYPE_CLASS_NUMBER);
				etBusca.setVisibility(View.VISIBLE);
				ibtnCodigoBarras.setVisibility(View.VISIBLE);
				spnCategorias.setVisibility(View.GONE);
				rbNome.setChecked(false);
				rbCategoria.setChecked(false);
				// atualiza a lista de produtos            		
        		if (pacote.getString("flag").equals("seleciona")) atualizaListaSelecao("");
        		else atualizaLista("");
			}
		});
		rbCategoria.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				etBusca.setText("");
				etBusca.setVisibility(View.GONE);
				ibtnCodigoBarras.setVisibility(View.GONE);
        		// The adapter is attached again here because the spinner may have been hidden
        		// since its last refresh; the blank first entry gives an empty term and so the
        		// full list.
        		spnCategorias.setAdapter(adapterCategoria);
        		spnCategorias.setVisibility(View.VISIBLE);
				rbNome.setChecked(false);
				rbCodigo.setChecked(false);
				// atualiza a lista de produtos            		
        		if (pacote.getString("flag").equals("seleciona")) atualizaListaSelecao("");
        		else atualizaLista("");
			}
		});		
		// Every edit to the search box queries the repository again with the whole current text;
		// clearing the box through setText("") also triggers this.
		etBusca.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {  
                
            }                       
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            
            }
            public void afterTextChanged(Editable s){
                // atualiza a lista de produtos
	        	palavra = etBusca.getText().toString();
	    		if (pacote.getString("flag").equals("seleciona")) atualizaListaSelecao(palavra);
	    		else atualizaLista(palavra);
            } 
        });
		spnCategorias.setOnItemSelectedListener(new OnItemSelectedListener() {
			
			public void onItemSelected(AdapterView<?> spn, View layout, int pos, long id) {
				// The selected category name becomes the search term; selecting the blank first
				// entry makes palavra empty, which lists every product.
				palavra = spn.getItemAtPosition(pos).toString();
				// atualiza a lista de produtos
	    		if (pacote.getString("flag").equals("seleciona")) atualizaListaSelecao(palavra);
	    		else atualizaLista(palavra);
	    		Log.i(TAG, "Categoria selecionada = " + palavra);
			}
			
			public void onNothingSelected(AdapterView<?> spn) {
				
			}
		});

		// atribui os Listeners aos botões
		btnOk.setOnClickListener(this);		
		btnLimpar.setOnClickListener(this);
		btnNovo.setOnClickListener(this);
		ibtnCodigoBarras.setOnClickListener(this);
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "ListaProdutos2() :: onResume()");
		// Reloads categories and the list with the current text so that changes saved in
		// FormProduto show when this screen returns.
		atualizaCategorias();
		if (pacote.getString("flag").equals("seleciona")) atualizaListaSelecao(etBusca.getText().toString());
    	else atualizaLista(etBusca.getText().toString());
		// The barcode button belongs only to code search, so it is shown again only if that mode
		// is checked.
		if (rbCodigo.isChecked()) ibtnCodigoBarras.setVisibility(View.VISIBLE);
		
	}
	
	/** Chamada automaticamente quando um botão é pressionado. Essa função é uma interface de
	 * implementação obrigatória para implementar a interface OnClickListener. **/
	public void onClick(View v) {
		switch  (v.getId()) {
		case R.id.ibtn_codigo_barras:
			// The scanner gets flag "edicao"; onActivityResult branches on the "flag" extra of the
			// returned intent, and "edicao" puts the scanned code into the search box.
			Intent it = new Intent(this, CaptureActivity.class).putExtra("flag", "edicao");
			startActivityForResult(it, REQUEST_CODE);
			break;
		case R.id.btn_novo:
			// Opens an empty product form; only managers can reach it, since the button stays
			// hidden for other profiles.
			startActivityForResult(new Intent(this, FormProduto.class).putExtra("flag", "novo").putExtra("idUsuario", idUsuario), REQUEST_CODE);
			break;
		case R.id.btn_ok:
			finish();
			break;
		case R.id.btn_limpar:
			// Limpar goes back to name search with the first spinner entry selected, an empty
			// search box and the full product list.
			rbNome.setChecked(true);
			rbCodigo.setChecked(false);
			rbCategoria.setChecked(false);
			spnCategorias.setVisibility(View.GONE);
			spnCategorias.setSelection(0);
			etBusca.setText("");
			etBusca.setVisibility(View.VISIBLE);
			palavra = "";
    		atualizaLista(palavra);  			
			break;
		}
	}
	
	/** Busca todos os produtos cadastrados e popula a lista de exibição. **/
	public void atualizaLista(String palavra){
		
		// An empty term lists every product. Otherwise the checked radio button decides which
		// argument carries the term: the second for name, the third for code, the fourth for
		// category. With none checked the list stays empty.
		List<Produto> lista;
		repositorio = new RepositorioGeral(this);
		lista = new ArrayList<Produto>();
		
		if (!palavra.equals("")){	
			if (rbNome.isChecked()) lista = repositorio.listarTodosProdutos(null, palavra, null, null, null, null);
			else if (rbCodigo.isChecked()) lista = repositorio.listarTodosProdutos(null, null, palavra, null, null, null);
			else if (rbCategoria.isChecked()) lista = repositorio.listarTodosProdutos(null, null, null, palavra, null, null);
		}else{
			lista = repositorio.listarTodosProdutos(null, null, null, null, null, null);
		}
		
		// A new adapter is built on every call rather than updating the old one, so the list view
		// always shows the result of the latest query.
		adapterProdutos = new ProdutoListAdapter2(this, lista);
		lvProdutos.setAdapter(adapterProdutos);
		
	}
	

	/** Busca os produtos disponíveis para seleção e popula a lista de exibição. **/
	public void atualizaListaSelecao(String palavra){
		
		// Works the same way as atualizaLista, but passes "selecao" as the last argument of every
		// query so only selectable products come back.
		List<Produto> lista;
		repositorio = new RepositorioGeral(this);
		lista = new ArrayList<Produto>();
		
		if (!palavra.equals("")){	
			
			if (rbNome.isChecked()) lista = repositorio.listarTodosProdutos(null, palavra, null, null, null, "selecao");
			else if (rbCodigo.isChecked()) lista = repositorio.listarTodosProdutos(null, null, palavra, null, null, "selecao");
			else if (rbCategoria.isChecked()) lista = repositorio.listarTodosProdutos(null, null, null, palavra, null, "selecao");
		}else{
			lista = repositorio.listarTodosProdutos(null, null, null, null, null, "selecao");
		}
		
		adapterProdutos = new ProdutoListAdapter2(this, lista);
		lvProdutos.setAdapter(adapterProdutos);
		
	}  
	
	// Dialog utilizada para exibir a tela de informar a quantidade do produto
	public void informaQtdDialog(final Produto produto, final long idPedido){
		// Asks for a quantity of the product and, on OK, records it as an item of the order
		// idPedido. Weight products start at "0,000" with OK disabled. Other types show a total
		// equal to one unit price.
		Log.i(TAG, "ListaProdutos2() :: informaQtdDialog() " + "palavra = " + palavra);
		repositorio = new RepositorioGeral(this);
		final Dialog dialog = new Dialog(this);
				
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_form_qtd_produto);
		final TextView tvTitulo = (TextView) dialog.findViewById(R.id.titulo);
		final TextView tvNomeProduto = (TextView) dialog.findViewById(R.id.nome);
		final TextView tvValor = (TextView) dialog.findViewById(R.id.valor);
		final TextView tvValorTotal = (TextView) dialog.findViewById(R.id.valor_total);
		final EditText etQtd = (EditText) dialog.findViewById(R.id.qtd);
		Button btnMenos = (Button) dialog.findViewById(R.id.btn_menos);
		Button btnMais = (Button) dialog.findViewById(R.id.btn_mais);
		final Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
		Button btnVoltar = (Button) dialog.findViewById(R.id.btn_voltar);
		
		btnMais.requestFocus();
		tvNomeProduto.setText(produto.nome);
		
		if (produto.tipo.equals(getString(R.string.peso))){
			tvTitulo.setText(getString(R.string.peso));
			// Weight entry shifts digits in from the right: each typed digit is read as
			// thousandths. The text listener below does this reformatting.
			etQtd.setText("0,000");
			etQtd.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			btnOk.setEnabled(false);
			btnOk.setBackgroundResource(R.drawable.botao_fume_cinza);
			// Prices are formatted with Locale.US and the dot is then swapped for a comma. For
			// example, 12.5 becomes "12.50" and then "12,50".
			tvValor.setText(String.format(Locale.US, "%.2f", produto.precoFinal).replace(".", ","));
			tvValorTotal.setText(getString(R.string.zero_real).replace(".", ","));
		}
		else{
			tvValor.setText(String.format(Locale.US, "%.2f", produto.precoFinal).replace(".", ","));
			tvValorTotal.setText(String.format(Locale.US, "%.2f", produto.precoFinal).replace(".", ","));
		}
		dialog.show();
		// Attached after the initial texts are set, so those setText calls do not run the checks
		// below.
		etQtd.addTextChangedListener(new TextWatcher() {
	          
            public void onTextChanged(CharSequence s, int start, int before, int count) {  
            	
            	if (!produto.tipo.equals(getString(R.string.peso))){
            		// An empty field or a lone separator becomes "1", which runs this listener
            		// again with valid text; selectAll lets the next digit replace it.
            		if (etQtd.getText().toString().equals("") || etQtd.getText().toString().equals(".") || etQtd.getText().toString().equals(",")) {
            			etQtd.setText("1");
            			etQtd.selectAll();
        			}
            	}else{
            		// Separators are stripped and the digits are divided by 1000. Typing 5 into
            		// "0,000" gives "0,0005", then 5, then "0,005"; deleting from "0,052" gives
            		// "0,05", then 5, then "0,005". The nested setText calls this listener again,
            		// and the comparison with valorQtd stops it once the formatted text equals the
            		// text before the edit.
            		if (etQtd.getText().toString().equals("") || etQtd.getText().toString().equals(".") || etQtd.getText().toString().equals(",")) {
            			etQtd.setText("0,000");
            			etQtd.selectAll();
        			}
            		// desloca os dígitos digitados para formar o peso com três casas decimais
            		if (!String.format("%.3f", (Float.parseFloat(etQtd.getText().toString().replace(",", "").replace(".", ""))/1000.0)).replace(".", ",").equals(valorQtd)) 
            			etQtd.setText(String.format("%.3f", (Float.parseFloat(etQtd.getText().toString().replace(",", "").replace(".", ""))/1000.0)).replace(".", ","));
            		// OK stays disabled while the weight is exactly zero; a nonzero weight enables
            		// it.
            		if (etQtd.getText().toString().equals("0,000")){
            			btnOk.setEnabled(false);
            			btnOk.setBackgroundResource(R.drawable.botao_fume_cinza);
            		} else{
            			btnOk.setEnabled(true);
            			btnOk.setBackgroundResource(R.drawable.botao_fume_azul);
            		}
            	}
            	// Total = unit price × quantity, with the comma read as a decimal point. For
            	// example, "2,500" kg at 10,00 gives 25,00.
            	tvValorTotal.setText(String.format(Locale.US, "%.2f", (produto.precoFinal * Float.parseFloat(etQtd.getText().toString().replace(",", ".")))).replace(".", ","));
            	// This stock check runs last, so it decides the final enabled state of OK. A
            	// quantity above the stock of a Normal or Peso product disables the button and shows a toast; otherwise
            	// the button is enabled.
            	if (Double.parseDouble(etQtd.getText().toString().replace(",", ".")) > produto.estoque && (produto.tipo.equals(getString(R.string.normal)) || produto.tipo.equals(getString(R.string.peso)))) {
					Toast.makeText(getApplicationContext(), getString(R.string.msg_estoque_insuficiente), Toast.LENGTH_SHORT).show();
					btnOk.setEnabled(false);
					btnOk.setBackgroundResource(R.drawable.botao_fume_cinza);
				} else {
					btnOk.setEnabled(true);
					btnOk.setBackgroundResource(R.drawable.botao_fume_azul);
				}
            }                       
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            		            	
            	// Saves the text before each change for the comparison in onTextChanged.
            	valorQtd = s.toString();
            }
            public void afterTextChanged(Editable s){
            	// Keeps the cursor at the end so new digits are appended on the right, which the
            	// weight digit shifting depends on.
            	etQtd.setSelection(etQtd.length());
            } 
        });
		btnMenos.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				// Quantity items go down by 1 only while above 1, so 1 is the floor;
				// String.valueOf of a float gives text such as "3" becoming "2.0" and then "2,0".
				if (!produto.tipo.equals(getString(R.string.peso))){
					if (Float.parseFloat(etQtd.getText().toString().replace(",", ".")) > 1){
						etQtd.setText(String.valueOf(Float.parseFloat(etQtd.getText().toString().replace(",", "."))-1).replace(".", ","));
					}
				}else{
					// Weight goes down by 0,100 only while above 0.1. For example, "0,150" becomes
					// "0,050", and that value cannot go lower with this button.
					if (Float.parseFloat(etQtd.getText().toString().replace(",", ".")) > 0.1){
						etQtd.setText(String.format(Locale.US, "%.3f", (Float.parseFloat(etQtd.getText().toString().replace(",", "."))-0.100)).replace(".", ","));
					}
				}

			}
		});
		btnMais.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				// There is no upper bound here; the stock check in the text listener disables OK
				// when the quantity is above stock.
				if (!produto.tipo.equals(getString(R.string.peso))){
					etQtd.setText(String.valueOf(Float.parseFloat(etQtd.getText().toString().replace(",", "."))+1).replace(".", ","));
				}else{
					etQtd.setText(String.format(Locale.US, "%.3f", (Float.parseFloat(etQtd.getText().toString().replace(",", "."))+0.100)).replace(".", ","));
				}

			}
		});
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@SuppressWarnings("deprecation")
			public void onClick(View v) {
				// The order is read fresh from the repository so the totals updated below start
				// from the saved values.
				Pedido pedido = repositorio.getPedido(idPedido);
				double qtd = Double.valueOf(etQtd.getText().toString().replace(",", ".")).floatValue();
				
				// verifica se o produto é do tipo Peso para realizar o arredondamento adequado
				if (produto.tipo.equals(getString(R.string.peso))){
					// Weight quantities are rounded to three decimals through the formatted text;
					// the comma is turned back into a dot before parsing.
					String qtdString = String.format("%.3f", qtd);
					qtd = Double.parseDouble(qtdString.replace(",", "."));
				}
				// precoFinal e valorTotal são arredondados para duas casas decimais
				BigDecimal bdPrecoFinal = new BigDecimal(produto.precoFinal);
	            BigDecimal bdTotal = new BigDecimal((produto.precoFinal * qtd));
				
				// The item is created with id 0, gets the order's client and user, and carries the
				// device and account values read in onCreate.
				ItemPedido itemPedido = new ItemPedido(0, pedido.id, pedido.idCliente, pedido.idUsuario, produto.id, produto.nome, produto.tipo, 
						Float.parseFloat(String.valueOf(bdPrecoFinal.setScale(2, BigDecimal.ROUND_HALF_UP))), qtd,
						Float.parseFloat(String.valueOf(bdTotal.setScale(2, BigDecimal.ROUND_HALF_UP))), "","", imei, contaEmail);
	            
	            // atualiza o estoque de acordo com o tipo de pedido
				if (!pedido.status.equals(getString(R.string.orcamento)) && !pedido.status.equals(getString(R.string.troca)) && !pedido.status.equals(getString(R.string.devolucao)))
					repositorio.retiraProduto(produto.id, qtd);
				// Stock is handled in two steps. First, unless the order's own status is
				// orcamento, troca or devolucao, the quantity is withdrawn. Then the status passed
				// in from FormPedido returns stock (devolucao or "devolve") or withdraws it
				// (troca), and sets that status on the item.
				if (status.equals(getString(R.string.devolucao))){
					repositorio.devolveProduto(produto.id, qtd);
					itemPedido.status = getString(R.string.devolucao);
				}
				else if (status.equals(getString(R.string.troca))) {
					repositorio.retiraProduto(produto.id, qtd);
					itemPedido.status = getString(R.string.troca);
				}
				else if (status.equals("devolve")) {
					repositorio.devolveProduto(produto.id, qtd);
					itemPedido.status = getString(R.string.devolucao);
					status = "devolve";
				}
								
				// adiciona o ItemPedido e salva o pedido
				repositorio.salvarItensPedido(itemPedido);
				// Each OK adds one item to the count and its rounded total to the order value.
				pedido.totalItens++;
				pedido.valorTotal = pedido.valorTotal + itemPedido.valorTotal;
				// For a return the item value has already been added, so taking away twice that
				// value nets a decrease. For example, 100 + 20 − 40 = 80.
				if (status.equals("devolucao") || status.equals("devolve")) pedido.valorTotal = pedido.valorTotal - (itemPedido.valorTotal * 2);					
				repositorio.salvarPedido(pedido);		
				
				// retira a quantidade de todos os produtos do pacote (se for o caso)
				if (produto.tipo.equals(getString(R.string.pacote))){
					// For a package, each component product listed for this package id loses the
					// same quantity.
					List<ItemProduto> listaItensProduto = repositorio.listarTodosItensProduto(null, String.valueOf(produto.id), null, null, null);
					for (ItemProduto item : listaItensProduto){
						repositorio.retiraProduto(item.idProduto, qtd);
					}
				}
				// verifica os estoques de todos os pacotes
				repositorio.atualizarEstoquePacotes();
				// Keeps the stored flag as "seleciona" so later handlers in this activity stay in
				// selection mode.
				pacote.putString("flag", "seleciona");
				atualizaLista(palavra);
				// The activity stays open so more items can be added; each added item sets the
				// result again, pointing FormPedido back to the same order and status.
				Intent it = new Intent(ListaProdutos2.this, FormPedido.class).putExtra("flag", "selecao_produto").putExtra("idPedido", pedido.id).putExtra("idUsuario", pedido.idUsuario).putExtra("status", status);
				ListaProdutos2.this.setResult(RESULT_OK, it);
				Toast.makeText(ListaProdutos2.this, R.string.msg_item_pedido_adicionado, Toast.LENGTH_SHORT).show();
				dialog.dismiss();
				
			}
		});
		btnVoltar.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	// Dialog utilizada para exibir os detalhes do produto
	public void detalheProdutoDialog(final Produto produto){
		// Shows the product photo, loaded by parsing imagemUrl as a URI, with name, manufacturer,
		// description, price with the currency label, and location.
		Log.i(TAG, "ListaProdutos2() :: detalheProdutoDialog()");
		final Dialog dialog = new Dialog(this);
				
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_detalhe_produto);
		ImageView imgFoto = (ImageView) dialog.findViewById(R.id.img_foto);
		TextView tvNomeProduto = (TextView) dialog.findViewById(R.id.tv_nome);
		TextView tvFabricante = (TextView) dialog.findViewById(R.id.tv_fabricante);
		TextView tvDescricao = (TextView) dialog.findViewById(R.id.tv_descricao);
		TextView tvPreco = (TextView) dialog.findViewById(R.id.tv_preco);
		TextView tvLocal = (TextView) dialog.findViewById(R.id.tv_local);
		Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
		
		Uri uri = Uri.parse(produto.imagemUrl);
		imgFoto.setImageURI(uri);
		tvNomeProduto.setText(produto.nome);
		tvFabricante.setText(produto.fabricante);
		tvDescricao.setText(produto.descricao);
		tvPreco.setText(getString(R.string.lbl_moeda) + " " + String.format("%.2f", produto.precoFinal));
		tvLocal.setText(produto.local);
		dialog.show();
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	/** Chamada ao retornar de outra Activity **/
	@Override
	protected void onActivityResult(int codigoRequisicao, int codigoRetorno, Intent it) {
		// Only RESULT_OK is handled. An "atualizar" extra reloads the full list, and a
		// REQUEST_CODE result is then read as a scan.
		super.onActivityResult(codigoRequisicao, codigoRetorno, it);		
		
		// verifica se a operação foi finalizada com sucesso
		if (RESULT_OK == codigoRetorno){
			Log.i(TAG, "ListaProdutos2() :: onActivityResult() :: RESULT_OK");
			if (it.getExtras().containsKey("atualizar")){
				Log.i(TAG, "ListaProdutos2() onActivityResult() :: atualizar");
				atualizaLista("");
			}	
			// verifica se a Activity foi iniciada com REQUEST_CODE
			if (REQUEST_CODE == codigoRequisicao){
				Log.i(TAG, "codigoRequisicao == REQUEST_CODE");
				//recupera o resultado do retorno
				palavra = it.getStringExtra("SCAN_RESULT");
				if (it.getStringExtra("flag").contentEquals("edicao")){
					Log.i(TAG, "flag = edicao");
					//validação para evitar erro na busca (código de barras inválido)
					if ((palavra.length() <= 18) && StringUtils.isNumeric(palavra)) {
						etBusca.setText(palavra);
						atualizaLista(palavra);
					}
					else Toast.makeText(this, getString(R.string.msg_codigo_barras_invalido),Toast.LENGTH_SHORT).show();
					
				} else if (it.getStringExtra("flag").contentEquals("seleciona")){
					Log.i(TAG, "flag = seleciona");
					// In selection mode the first product whose code matches the scan opens
					// straight into the quantity dialog; get(0) expects at least one match.
					Produto produto = repositorio.listarTodosProdutos(null, null, palavra, null, null, null).get(0);
					informaQtdDialog(produto, idPedido);
					
				}
				
			}
		}
	}
	
	/** Chamada quando a Activity é destruída **/
	@Override
	public void onDestroy() {
		super.onDestroy();
		Intent it = new Intent(this, FormPedido.class);
		ListaProdutos2.this.setResult(RESULT_CANCELED, it);
	}
	
	public void setConfiguracoes(Configuracao config){
		// config5 is used as the language for a new Locale, and the resources are updated with it
		// so later getString calls return that language.
		Locale meuIdioma = new Locale(config.config5);
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		android.content.res.Configuration conf = res.getConfiguration();
		conf.locale = meuIdioma;
		res.updateConfiguration(conf, dm);
		onStart();
        //muda o título da Activity
		if (config.config1.equals("")) this.setTitle(getString(R.string.app_name));
		else this.setTitle(config.config1);
	}
	
public void atualizaCategorias(){
		
		List<Categoria> categorias;
		repositorio = new RepositorioGeral(this);
		// The list starts with a blank entry so that spinner index 0 means no category filter. For
		// example, two categories give three spinner entries.
		categorias = repositorio.listarTodasCategorias();
		
		List<String> lista = new ArrayList<String>();
        lista.add("");
        for (int i = 0; i < categorias.size(); i++){
        	// Null entries from the repository are skipped rather than added as names.
        	if (categorias.get(i) != null) lista.add(categorias.get(i).nome);
        }        
		adapterCategoria = new ArrayAdapter<String>(this, R.layout.linha_item_spinner, lista);
		spnCategorias.setAdapter(adapterCategoria);
	}

private static Account getAccount(AccountManager accountManager) {
    // Returns the first account of type "com.google", or null when there is none.
    Account[] accounts = accountManager.getAccountsByType("com.google");
    Account account;
    if (accounts.length > 0) {
      account = accounts[0];
    } else {
      account = null;
      }
    return account;
}

// Row adapter built on the linha_produto layout, with no click handling; it inflates a new view
// for every position and ignores convertView.
public class ProdutoListAdapter extends BaseAdapter{

		private List<Produto> lista;
		private Context context;
		
		public ProdutoListAdapter (Context context, List<Produto> lista){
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
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			repositorio = new RepositorioGeral(context);
			final Produto produto = lista.get(position);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.linha_produto, null);
			TextView tvNome = (TextView) view.findViewById(R.id.nome);
			TextView tvEstoque = (TextView) view.findViewById(R.id.estoque);
			TextView tvPrecoFinal = (TextView) view.findViewById(R.id.preco_final);
			TextView tvEstoqueBaixo = (TextView) view.findViewById(R.id.estoque_baixo);
			TextView tvEstoqueZerado = (TextView) view.findViewById(R.id.estoque_zerado);
			
			// The name gets the type's abbreviation. Normal and package stock show as whole
			// numbers, weight stock with three decimals and a comma, and encomenda and servico
			// show "--". Any type not matched gets the package abbreviation.
			if (produto.tipo.equals(getString(R.string.normal))){
				tvNome.setText(context.getString(R.string.normal_sigla) + " " + produto.nome);
				tvEstoque.setText(String.format("%.0f", produto.estoque));
			} else if (produto.tipo.equals(getString(R.string.peso))) {
				tvNome.setText(context.getString(R.string.peso_sigla) + " " + produto.nome);
				tvEstoque.setText(String.format("%.3f", produto.estoque).replace(".", ","));
			} else if (produto.tipo.equals(getString(R.string.encomenda))) {
				tvNome.setText(context.getString(R.string.encomenda_sigla) + " " + produto.nome);
				tvEstoque.setText("--");
			} else if (produto.tipo.equals(getString(R.string.servico))) {
				tvNome.setText(context.getString(R.string.servico_sigla) + " " + produto.nome);
				tvEstoque.setText("--");
			} else{
				tvNome.setText(context.getString(R.string.pacote_sigla) + " " + produto.nome);
				tvEstoque.setText(String.format("%.0f", produto.estoque));
			}
			tvPrecoFinal.setText(String.format(Locale.US, "%.2f", produto.precoFinal).replace(".", ","));
			// Low-stock and zero-stock labels apply only to normal products; the zero check runs
			// second, so it wins when both are true.
			if (produto.tipo.equals(getString(R.string.normal)) && repositorio.verificaEstoqueBaixo(produto)){
				tvEstoqueBaixo.setVisibility(View.VISIBLE);
				tvEstoqueZerado.setVisibility(View.GONE);
			}
			if (produto.tipo.equals(getString(R.string.normal)) && repositorio.verificaEstoqueZerado(produto)){
				tvEstoqueBaixo.setVisibility(View.GONE);
				tvEstoqueZerado.setVisibility(View.VISIBLE);
			}
			
			return view;
		}

	}

	// Row adapter used by both list methods. Each row has a photo button, stock, price with the
	// currency label, and location, and a row tap acts according to flag.
	public class ProdutoListAdapter2 extends BaseAdapter{

		private List<Produto> lista;
		private Context context;
		
		public ProdutoListAdapter2 (Context context, List<Produto> lista){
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
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			repositorio = new RepositorioGeral(context);
			final Produto produto = lista.get(position);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.linha_produto2, null);
			// The holder groups this row's views for the code below; a new one is made on every
			// call.
			final ViewHolder holder = new ViewHolder();
            holder.llBg = (LinearLayout)view.findViewById(R.id.ll_bg);
            holder.ibtnFoto = (ImageButton)view.findViewById(R.id.ibtn_imagem);
			holder.tvNome = (TextView)view.findViewById(R.id.nome);
            holder.tvEstoque = (TextView)view.findViewById(R.id.estoque);
            holder.tvPrecoFinal = (TextView)view.findViewById(R.id.preco_final);
            holder.tvEstoqueBaixo = (TextView)view.findViewById(R.id.estoque_baixo);
            holder.tvEstoqueZerado = (TextView)view.findViewById(R.id.estoque_zerado);
            holder.tvLocal = (TextView)view.findViewById(R.id.local);
						
            // carrega a imagem        
            if (produto.imagemUrl != null && !produto.imagemUrl.equals("")){
            	Log.i(TAG, "Lista2() produto.imagemUrl = " + produto.imagemUrl);
            	Uri.parse(produto.imagemUrl);
            	
            	// imagemUrl is read as a file path. BitmapFactory.decodeFile returns null when the
            	// file cannot be decoded, which leaves the button without an image.
            	Bitmap imagem = BitmapFactory.decodeFile(produto.imagemUrl);
            	holder.ibtnFoto.setImageBitmap(imagem);
            }
            
            // preenche os campos de acordo com o tipo de produto
            if (produto.tipo.equals(getString(R.string.normal))){
            	holder.tvNome.setText(context.getString(R.string.normal_sigla) + " " + produto.nome);
				// Normal stock is shown as String.valueOf, so a stock of 5 appears as "5.0";
				// package stock uses "%.0f" instead.
				holder.tvEstoque.setText(String.valueOf(produto.estoque));
			} else if (produto.tipo.equals(getString(R.string.peso))) {
				holder.tvNome.setText(context.getString(R.string.peso_sigla) + " " + produto.nome);
				holder.tvEstoque.setText(String.format("%.3f", produto.estoque).replace(".", ","));
			} else if (produto.tipo.equals(getString(R.string.encomenda))) {
				holder.tvNome.setText(context.getString(R.string.encomenda_sigla) + " " + produto.nome);
				holder.tvEstoque.setText("--");
			} else if (produto.tipo.equals(getString(R.string.servico))) {
				holder.tvNome.setText(context.getString(R.string.servico_sigla) + " " + produto.nome);
				holder.tvEstoque.setText("--");
			} else{
				holder.tvNome.setText(context.getString(R.string.pacote_sigla) + " " + produto.nome);
				holder.tvEstoque.setText(String.format("%.0f", produto.estoque));
			}
            holder.tvPrecoFinal.setText(context.getString(R.string.lbl_moeda) + " " + String.format(Locale.US, "%.2f", produto.precoFinal).replace(".", ","));
            holder.tvLocal.setText(produto.local);
                 
            // As in the other adapter, the zero-stock label overrides the low-stock label when
            // both checks hold.
            if (produto.tipo.equals(getString(R.string.normal)) && repositorio.verificaEstoqueBaixo(produto)){
            	holder.tvEstoqueBaixo.setVisibility(View.VISIBLE);
            	holder.tvEstoqueZerado.setVisibility(View.GONE);
            }
            if (produto.tipo.equals(getString(R.string.normal)) && repositorio.verificaEstoqueZerado(produto)){
            	holder.tvEstoqueBaixo.setVisibility(View.GONE);
            	holder.tvEstoqueZerado.setVisibility(View.VISIBLE);
            }
            
            holder.ibtnFoto.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {
                	// exibe a foto ampliada e os detalhes do produto
                	Log.i(TAG, "clicou no botão");
                	// Details open only when the product has an image path, so tapping a photo
                	// slot without an image does nothing.
                	if (produto.imagemUrl != null && !produto.imagemUrl.equals("")) detalheProdutoDialog(produto);
                }
            });
            
            holder.llBg.setOnClickListener(new OnClickListener() {
                
            	public void onClick(View v) {
                	Log.i(TAG, "clicou no item");
                	// "seleciona" opens the quantity dialog for the current order.
                	// "seleciona_pacote" returns the product id to FormProduto and closes this
                	// screen. Any other flag opens the product for editing.
                	if (flag.equals("seleciona")) informaQtdDialog(produto, idPedido);
                	else if (flag.equals("seleciona_pacote")) {
						Intent it = new Intent(ListaProdutos2.this, FormProduto.class).putExtra("flag", "selecao_pacote").putExtra("idProduto", produto.id);
						ListaProdutos2.this.setResult(RESULT_OK, it);
						finish();
                	}
            		else{
            			Intent it = new Intent(ListaProdutos2.this, FormProduto.class).putExtra("flag", "edicao").putExtra("idProduto", produto.id).putExtra("idUsuario", idUsuario);
            			startActivityForResult(it, INSERIR_EDITAR);
            		}

            	}
            });
            
			return view;
		}

	}
    
	
	// Holds references to the views of one row from linha_produto2.
	static class ViewHolder{
		
		LinearLayout llBg;
		TextView tvNome, tvEstoque, tvPrecoFinal, tvEstoqueBaixo, tvEstoqueZerado, tvLocal;
		ImageButton ibtnFoto;
		
		}
	
}
