/*
 * Shows a searchable product list that works in one of two modes, chosen by the "tag" string in
 * the fragment arguments. In "edicao" mode, tapping a product opens or closes a product form
 * fragment. In "seleciona_produto" mode, tapping a product opens a quantity dialog that adds an
 * item to an order. The typed text, the chosen category or a scanned code is kept in palavra and
 * passed to atualizaLista, which picks a repository query from the checked radio button and
 * rebuilds the list adapter. Adding an item reads the order, moves stock through the repository,
 * saves the item and the order, then refreshes the order form found under "form_pedido" and, when
 * present, the order list under "lista_pedido". onCreateView must run first, since it creates the
 * repository, the arguments bundle and the views that the other methods use.
 */
package com.jaltavel.caixarapido_pro_trial.fragments;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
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
import android.widget.AdapterView.OnItemClickListener;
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
import com.jaltavel.caixarapido_pro_trial.model.Pedido;
import com.jaltavel.caixarapido_pro_trial.model.Produto;
import com.jaltavel.caixarapido_pro_trial.model.Usuario;
import com.google.zxing.client.android.CaptureActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

@TargetApi(11)
public class FragmentListaProduto2 extends Fragment implements View.OnClickListener{

	private final static String TAG = "CaixaRapidoPRO";
	private RadioButton rbNome;
	private RadioButton rbCodigo;
	private RadioButton rbCategoria;
	private EditText etBusca;
	private Spinner spnCategorias;
	private ListView lvProdutos;
	private ImageButton ibtnCodigoBarras;
	/**
	 * Arguments bundle read in onCreateView. Its "tag" string chooses edit or selection mode in
	 * atualizaLista and in every click handler, so it must be present and hold that key.
	 */
	private Bundle pacote;
	/**
	 * Static, so all instances of this fragment share one repository. onCreateView and
	 * informaQtdDialog each replace it with a new one bound to the current activity.
	 */
	private static RepositorioGeral repositorio;
	/**
	 * Replaced by a new adapter on every atualizaLista call rather than updated in place.
	 */
	private ProdutoListAdapter adapterProdutos;
	private ArrayAdapter<String> adapterCategoria;
	private Button btnNovo;
	private Button btnOk;
	private Button btnLimpar;
	/**
	 * Holds the SIM serial number as text and is copied, with contaEmail, onto each ItemPedido
	 * created in the quantity dialog.
	 */
	private String imei;
	private String contaEmail;
	private Usuario usuario;
	/**
	 * Order that new items are added to. It is set only in selection mode and otherwise stays 0.
	 */
	private long idPedido;
	/**
	 * Last search term, category name or scanned code. onResume and the dialog's OK button reuse
	 * it, so the list is rebuilt with the same filter.
	 */
	private String palavra;
	/**
	 * Status passed in by the caller in selection mode. It is compared with the devolucao and
	 * troca strings and with "devolve" to choose how stock moves and which order-form buttons OK
	 * re-enables. It is empty in other modes and then matches none of them.
	 */
	private String status;
	
	/**
	 * Request code for the barcode scan. onActivityResult ignores results that carry any other
	 * code.
	 */
	private static final int REQUEST_CODE = 0;

	/**
	 * Builds the screen and its state. It reads the device and account data, applies the stored
	 * configuration, looks up the views, reads the mode and user from the arguments, fills the
	 * category spinner and the product list, and wires every listener. The order matters: the
	 * repository and pacote must exist before atualizaLista runs at the end of setup.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		repositorio = new RepositorioGeral(getActivity());	
		Log.i(TAG, "FragmentListaProdutos2() :: onCreate()");		
		
		// HABILITA LEITURA DA WEB
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
		StrictMode.setThreadPolicy(policy);

		// OBTEM IMEI E CONTA_EMAIL
		TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		AccountManager accountManager = AccountManager.get(getActivity());
		// getAccount returns the first Google account, or null when the device has none.
		Account account = getAccount(accountManager);
		if (telephonyManager == null) {
			imei = "";
		} else {
			// String.valueOf turns a null serial into the text "null", so imei is never null after
			// this line.
			imei = String.valueOf(telephonyManager.getSimSerialNumber());
		}
		// An empty contaEmail is stored when no Google account is found.
		if (accountManager == null || account == null) {
			contaEmail = "";
		} else {
			contaEmail = account.name;
		}
		
		// MONTA CONFIGURACAO
		Configuracao config = repositorio.getConfiguracao();
		// Applied before inflating, so the strings and title set from here on use the locale from
		// config5.
		setConfiguracoes(config);
		
		View view = inflater.inflate(R.layout.activity_lista_produtos, null);
		
		rbNome = (RadioButton) view.findViewById(R.id.busca_nome);
		rbCodigo = (RadioButton) view.findViewById(R.id.busca_codigo_numero);
		rbCategoria = (RadioButton) view.findViewById(R.id.busca_categoria);
		etBusca = (EditText) view.findViewById(R.id.busca);
		spnCategorias = (Spinner) view.findViewById(R.id.categorias);
		lvProdutos = (ListView) view.findViewById(R.id.lista);
		ibtnCodigoBarras = (ImageButton) view.findViewById(R.id.ibtn_codigo_barras);
		btnOk = (Button) view.findViewById(R.id.btn_ok);
		btnLimpar = (Button) view.findViewById(R.id.btn_limpar);
		btnNovo = (Button) view.findViewById(R.id.btn_novo);
		
		palavra = "";
		status = "";
		
		// RECUPERA ESTADOS ANTERIORES
		if (savedInstanceState == null) {
			// Arguments are read on a fresh start here, and on recreation in the branch below.
			pacote = getArguments();
		} else {
			pacote = getArguments();
			// Name and code searches use the text field; category search uses the spinner instead.
			if (rbNome.isChecked() || rbCodigo.isChecked()) {
				etBusca.setVisibility(View.VISIBLE);
				spnCategorias.setVisibility(View.GONE);
			} else {
				etBusca.setVisibility(View.GONE);
				spnCategorias.setVisibility(View.VISIBLE);
			}
		}
		
		// Without arguments no user is loaded, idPedido and status keep their defaults, and the
		// Novo button keeps its inflated visibility.
		if (pacote != null) {
			// Takes the first user returned for the idUsuario id. An empty result would make
			// get(0) throw.
			usuario = repositorio.listarTodosUsuarios(String.valueOf(pacote.getLong("idUsuario")), null, null, null, null).get(0);
			// SE FOR "SELECIONA PRODUTO", RECUPERA IDPEDIDO
			if (pacote.getString("tag").equals("seleciona_produto")) {
				idPedido = pacote.getLong("idPedido");
				status = pacote.getString("status");
			}
			// SE FOR O GERENTE LOGADO, MOSTRA BOTÃO "NOVO"
			if (usuario.perfil.equals(getString(R.string.gerente))) {
				btnNovo.setVisibility(View.VISIBLE);
			}
		}
		
		// listaCategorias puts an empty entry first. Selecting it sets palavra to "", which lists
		// all products.
		adapterCategoria = new ArrayAdapter<String>(getActivity(), R.layout.linha_item_spinner, listaCategorias());
		spnCategorias.setAdapter(adapterCategoria);

		// ADAPTER DE PRODUTOS (listagem)
		palavra = "";
		// Initial fill. With an empty term, the query does not depend on which radio button is
		// checked.
		atualizaLista(palavra);

		// TRATAMENTO CLIQUE DE CADA BUSCA
		rbNome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				etBusca.setText("");
				etBusca.setInputType(InputType.TYPE_CLASS_TEXT);
				etBusca.setVisibility(View.VISIBLE);
				spnCategorias.setVisibility(View.GONE);
				ibtnCodigoBarras.setVisibility(View.GONE);
				// The other buttons are unchecked by hand in each of the three listeners, so only
				// the clicked one stays checked.
				rbCodigo.setChecked(false);
				rbCategoria.setChecked(false);
				atualizaLista("");
			}
		});
		rbCodigo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				etBusca.setText("");
				etBusca.setInputType(InputType.TYPE_CLASS_NUMBER);
				etBusca.setVisibility(View.VISIBLE);
				spnCategorias.setVisibility(View.GONE);
				ibtnCodigoBarras.setVisibility(View.VISIBLE);
				rbNome.setChecked(false);
				rbCategoria.setChecked(false);
				atualizaLista("");
			}
		});
		rbCategoria.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				etBusca.setText("");
				etBusca.setVisibility(View.GONE);
				spnCategorias.setAdapter(adapterCategoria);
				spnCategorias.setVisibility(View.VISIBLE);
				ibtnCodigoBarras.setVisibility(View.GONE);
				rbNome.setChecked(false);
				rbCodigo.setChecked(false);
				atualizaLista("");
				
			}
		});

		// DEFINE AÇÕES DE CLIQUE DE CADA "RB" DE BUSCA E AÇÃO DE SELEÇÃO DE SPINNER
		// BUSCA POR CARACTERES DIGITADOS
		etBusca.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the field and stores it in palavra so later refreshes keep this filter.
				// The watcher also runs when code here calls setText on etBusca, such as after a
				// scan or Limpar.
				palavra = etBusca.getText().toString();
				atualizaLista(palavra);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// BUSCA POR CATEGORIA (SPINNER) SELECIONADA
		spnCategorias.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				// The item text is the category name, or "" for the first entry. atualizaLista
				// applies it as a category filter only while rbCategoria is checked.
				palavra = parent.getItemAtPosition(position).toString();
				atualizaLista(palavra);
				Log.i(TAG, "Categoria selecionada = " + palavra);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		
		// EVENTOS DE CLIQUE DOS ITENS DA LISTVIEW
		lvProdutos.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				FragmentManager fm = getFragmentManager();
				FragmentTransaction t = fm.beginTransaction();
				Bundle pacote2 = new Bundle();
				
				// The adapter's getItem returns the Produto stored at that position.
				Produto produto = (Produto) parent.getItemAtPosition(position);
				
				// SE FOR "SELECIONE PRODUTO"
				if (pacote.getString("tag").equals("seleciona_produto")) {
					informaQtdDialog(produto, idPedido);
				}
				
				// SE FOR "EDIÇÃO DE PRODUTOS"
				if (pacote.getString("tag").equals("edicao")) {
					FragmentFormProduto2 fragFormProduto = (FragmentFormProduto2) fm.findFragmentByTag("form_produto");
					// If a product form is already shown, the click removes it instead of opening
					// another, so a second click closes the form.
					if (fragFormProduto != null && !fragFormProduto.isRemoving()) {
						t.remove(fragFormProduto);
					} else {
						fragFormProduto = new FragmentFormProduto2();
						pacote2.putString("tag", "edicao");
						pacote2.putLong("idProduto", produto.id);
						fragFormProduto.setArguments(pacote2);
						// replace puts the new form in the ll_forms container under the tag
						// "form_produto", which the next click looks up.
						t.replace(R.id.ll_forms, fragFormProduto, "form_produto");
					}
					// Both the removal and the replacement go onto the back stack, so Back undoes
					// either one.
					t.addToBackStack("form_produto");
					t.commit();
				}
			}

		});

		// Novo is left disabled and grey whatever the user's profile.
		btnNovo.setEnabled(false);
		btnNovo.setBackgroundResource(R.drawable.botao_fume_cinza);
		btnOk.setOnClickListener(this);
		btnLimpar.setOnClickListener(this);
		ibtnCodigoBarras.setOnClickListener(this);

		return view;
	}
	
	/**
	 * Refreshes the list with the last term, so changes saved while another screen was in front
	 * show up.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "FragmentListaProdutos2() :: onResume()");
		atualizaLista(palavra);
	}

	/**
	 * Handles the fragment-level buttons. The barcode button starts CaptureActivity, Novo toggles
	 * a new-product form, OK re-enables order-form buttons according to status and removes this
	 * list, and Limpar resets the search to all products by name.
	 */
	@Override
	public void onClick(View view) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction t = fm.beginTransaction();
		Bundle pacote = new Bundle();
		
		// Either lookup may return null. OK uses fragFormPedido only when status matches one of
		// its three values, and the form must then be present.
		FragmentFormProduto2 fragFormProduto = (FragmentFormProduto2) fm.findFragmentByTag("form_produto");
		FragmentFormPedido fragFormPedido = (FragmentFormPedido) fm.findFragmentByTag("form_pedido");
		
		switch (view.getId()) {

		case R.id.ibtn_codigo_barras:
			Log.i(TAG, "Leitor de código de barras.");
			Intent it = new Intent(getActivity(), CaptureActivity.class);
			// The fragment's own startActivityForResult is used, so the scan result comes back to
			// this fragment's onActivityResult.
			startActivityForResult(it, REQUEST_CODE);
			break;

		case R.id.btn_novo:
			if (fragFormProduto != null && !fragFormProduto.isRemoving()) {
				t.remove(fragFormProduto);
			} else {
				fragFormProduto = new FragmentFormProduto2();
				pacote.putString("tag", "novo");
				// usuario is set only when arguments were present in onCreateView.
				pacote.putLong("idUsuario", usuario.id);
				fragFormProduto.setArguments(pacote);
				t.replace(R.id.ll_forms, fragFormProduto, "form_produto");
			}
			t.addToBackStack("form_produto");
			t.commit();
			break;

		case R.id.btn_ok:
			Log.i(TAG, "FragmentListaProdutos2() :: onClick() :: status = " + status);
	
			// REABILITA OS BOTÕES DO PEDIDO (FORM_PEDIDO) CONFORME O STATUS
			if (status.equals(getString(R.string.devolucao))) {
				fragFormPedido.btnDe.setEnabled(true);
				fragFormPedido.btnDe.setBackgroundResource(R.drawable.botao_fume_preto);
				fragFormPedido.btnPara.setEnabled(true);
				fragFormPedido.btnPara.setBackgroundResource(R.drawable.botao_fume_preto);
			} else if (status.equals(getString(R.string.troca))) {
				fragFormPedido.btnDe.setEnabled(true);
				fragFormPedido.btnDe.setBackgroundResource(R.drawable.botao_fume_preto);
				fragFormPedido.btnPara.setEnabled(true);
				fragFormPedido.btnPara.setBackgroundResource(R.drawable.botao_fume_preto);
				fragFormPedido.btnTroca.setEnabled(true);
				fragFormPedido.btnTroca.setBackgroundResource(R.drawable.botao_fume_azul);
			} else if (status.equals("devolve")) {
				fragFormPedido.btnDevolve.setEnabled(true);
				fragFormPedido.btnDevolve.setBackgroundResource(R.drawable.botao_fume_azul);
			}
			// Removing this list is put on the back stack, so Back brings the list back.
			t.addToBackStack("lista_produtos");
			t.remove(this);
			t.commit();
			break;
			
		case R.id.btn_limpar:
			// Returns to name search with an empty term, which lists all products.
			rbNome.setChecked(true);
			rbCodigo.setChecked(false);
			rbCategoria.setChecked(false);
			etBusca.setText("");
			palavra = "";
			atualizaLista(palavra);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Rebuilds the list. An empty term lists every product; otherwise the term goes into the name,
	 * code or category argument of listarTodosProdutos, according to the checked radio button. In
	 * "edicao" mode the last argument is null; in any other mode it is "selecao". For example,
	 * "12" with rbCodigo checked in selection mode calls listarTodosProdutos(null, null, "12",
	 * null, null, "selecao"). With a term but no button checked, the list is empty. The parameter
	 * hides the field of the same name, and only the caller's value is used.
	 */
	public void atualizaLista(String palavra) {

		List<Produto> lista = new ArrayList<Produto>();

		
		
		if (!palavra.equals("")) {
			if (rbNome.isChecked()) {
				// TODOS OS PRODUTOS (CRUD)
				if (pacote.getString("tag").equals("edicao")) {
					lista = repositorio.listarTodosProdutos(null, palavra, null, null, null, null);
				} else {
					lista = repositorio.listarTodosProdutos(null, palavra, null, null, null, "selecao");
				}

			} else if (rbCodigo.isChecked()) {
				Log.i(TAG, "código");
				// TODOS OS PRODUTOS (CRUD)
				if (pacote.getString("tag").equals("edicao")) {
					lista = repositorio.listarTodosProdutos(null, null, palavra, null, null, null);
				} else {
					lista = repositorio.listarTodosProdutos(null, null, palavra, null, null, "selecao");
				}
			} else if (rbCategoria.isChecked()) {
				if (pacote.getString("tag").equals("edicao")) {
					lista = repositorio.listarTodosProdutos(null, null, null, palavra, null, null);
				} else {
					lista = repositorio.listarTodosProdutos(null, null, null, palavra, null, "selecao");
				}
			}
		} else {
			// TODOS OS PRODUTOS (CRUD)
			if (pacote.getString("tag").equals("edicao")) {
				lista = repositorio.listarTodosProdutos(null, null, null, null, null, null);
			} else {
				lista = repositorio.listarTodosProdutos(null, null, null, null, null, "selecao");
			}
		}

		
		
		// A new adapter is set on each call, so every row is rebuilt from the fresh query.
		adapterProdutos = new ProdutoListAdapter(getActivity(), lista);
		lvProdutos.setAdapter(adapterProdutos);

	}
	
	/**
	 * Opens a dialog to choose a quantity of produto and, on OK, adds it as an item to order
	 * idPedido. Weight products ("peso") take a decimal quantity that starts at 0.000, with OK
	 * disabled until the amount changes. Other products keep the layout's quantity and start with
	 * a total equal to one price. Menos and Mais step by 1 for units and by 0.1 for weight. Every
	 * text change recomputes the total as precoFinal times the quantity.
	 */
	public void informaQtdDialog(final Produto produto, final long idPedido) {
		Log.i(TAG, "FragmentListaProdutos2() :: informaQtdDialog() palavra = " + palavra);
		// REINSTANCIA PARA GARANTIR
		repositorio = new RepositorioGeral(getActivity());		
		
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_form_qtd_produto);
		
		final TextView tvTitulo = (TextView) dialog.findViewById(R.id.titulo);
		final TextView tvNomeProduto = (TextView) dialog.findViewById(R.id.nome);
		final TextView tvValor = (TextView) dialog.findViewById(R.id.valor);
		final TextView tvValorTotal = (TextView) dialog.findViewById(R.id.valor_total);
		final EditText etQtd = (EditText) dialog.findViewById(R.id.qtd);
		final Button btnMenos = (Button) dialog.findViewById(R.id.btn_menos);
		final Button btnMais = (Button) dialog.findViewById(R.id.btn_mais);
		final Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
		final Button btnVoltar = (Button) dialog.findViewById(R.id.btn_voltar);
		
		final FragmentManager fm = getFragmentManager();
		
		btnMais.requestFocus();
		
		tvNomeProduto.setText(produto.nome);
		
		// CUIDADOS ESPECÍFICOS
		if (produto.tipo.equals(getString(R.string.peso))) {
			tvTitulo.setText(getString(R.string.peso));
			etQtd.setText("0.000");
			etQtd.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			btnOk.setEnabled(false);
			btnOk.setBackgroundResource(R.drawable.botao_fume_cinza);
			// Locale.US keeps a dot as the decimal separator, which matches the Float.parseFloat
			// calls that read these fields back.
			tvValor.setText(String.format(Locale.US, "%.2f", produto.precoFinal));
			tvValorTotal.setText(getString(R.string.zero_real));
			
		} else {
			tvValor.setText(String.format(Locale.US, "%.2f", produto.precoFinal));
			tvValorTotal.setText(String.format(Locale.US, "%.2f", produto.precoFinal));
		}
		
		etQtd.requestFocus();
		etQtd.selectAll();	
		dialog.show();
		
		etQtd.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!produto.tipo.equals(getString(R.string.peso))) {
					// An empty field or a lone dot becomes 1, so the parse below always has a
					// number. setText inside the watcher runs the watcher again with the new text.
					if (etQtd.getText().toString().equals("") || etQtd.getText().toString().equals(".")) {
						etQtd.setText("1");
						etQtd.selectAll();
					} 
				} else {
					// For weight, an empty field becomes 0.0 and a lone dot becomes 0., so the
					// text stays parseable.
					if (etQtd.getText().toString().equals("")) {
						etQtd.setText("0.0");
						etQtd.selectAll();
					} 
					if (etQtd.getText().toString().equals(".")) {
						etQtd.setText("0.");
					} 
					// The check compares text, so only the exact string "0.000" disables OK.
					if (etQtd.getText().toString().equals("0.000")) {
						btnOk.setEnabled(false);
						btnOk.setBackgroundResource(R.drawable.botao_fume_cinza);
					} else {
						btnOk.setEnabled(true);
						btnOk.setBackgroundResource(R.drawable.botao_fume_azul);
					}
				}
				// Commas become dots before parsing. For example, precoFinal 2.50 and quantity
				// "1,5" give a total of 3.75.
				tvValorTotal.setText(String.format(Locale.US, "%.2f",
						produto.precoFinal * (Float.parseFloat(etQtd.getText().toString().replace(",","."))))); // COM CONVERSÃO
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		btnMenos.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!produto.tipo.equals(getString(R.string.peso))) {
					// Units never step below 1, so a click at 1 leaves the text unchanged. The
					// float result is written with String.valueOf, so 3 becomes "2.0".
					if (Float.parseFloat(etQtd.getText().toString().replace(",",".")) > 1) {
						etQtd.setText(String.valueOf(Float.parseFloat(etQtd.getText().toString().replace(",","."))-1)); // COM CONVERSÃO
					}
				} else {
					// Subtracts 0.1 and keeps three decimals. For example, 0.250 becomes 0.150.
					if (Float.parseFloat(etQtd.getText().toString().replace(",",".")) > 0.100) {
						etQtd.setText(String.format(Locale.US, "%.3f",(Float.parseFloat(etQtd.getText().toString().replace(",","."))-0.1)));
					}
				}
			}
		});
		
		btnMais.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!produto.tipo.equals(getString(R.string.peso))) {
					etQtd.setText(String.valueOf(Float.parseFloat(etQtd.getText().toString().replace(",",".")) + 1)); // COM CONVERSÃO
				} else {
					// Adds 0.1 with three decimals; for example, 0.000 becomes 0.100, and the
					// watcher then enables OK.
					etQtd.setText(String.format(Locale.US, "%.3f",Float.parseFloat(etQtd.getText().toString().replace(",","."))+0.1));
				}
			}
		});
		
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Both fragments are looked up when OK is pressed. The order form must be present,
				// because isAdded is called on it without a null check.
				FragmentFormPedido fragFormPedido = (FragmentFormPedido) fm.findFragmentByTag("form_pedido");
				FragmentListaPedido fragListaPedido = (FragmentListaPedido) fm.findFragmentByTag("lista_pedido");
				
				if (fragFormPedido.isAdded()) { //confere se fragFormPedido está add p/ atualizar listview na tela
					Pedido pedido = repositorio.getPedido(idPedido);
					// The quantity is parsed with Double.valueOf, which rejects a comma, and is
					// then narrowed to float precision through floatValue.
					double qtd = Double.valueOf(etQtd.getText().toString()).floatValue();
					// Item fields come from the order, the product and the quantity, plus imei and
					// contaEmail from onCreateView.
					ItemPedido itemPedido = new ItemPedido(pedido.id, pedido.idCliente, pedido.idUsuario, 
							produto.id, produto.nome, produto.tipo, produto.precoFinal, qtd, 
							(float) (produto.precoFinal * qtd), "", "", imei, contaEmail);
					
					// ORCAMENTO, TROCA OU DEVOLUCAO: MOVIMENTA O ESTOQUE CONFORME O STATUS
					if (pedido.status.equals(getString(R.string.orcamento)) || pedido.status.equals(getString(R.string.troca)) || pedido.status.equals(getString(R.string.devolucao)) ) {
						// In an orcamento, troca or devolucao order, the caller's status decides
						// the stock move. devolucao or "devolve" returns stock and marks the item
						// as a return. troca takes stock out and marks it as a swap. Any other
						// status leaves stock and the item status unchanged.
						if (status.equals(getString(R.string.devolucao))  || status.equals("devolve")) {
							repositorio.devolveProduto(produto.id, qtd);
							itemPedido.status = getString(R.string.devolucao);
							// The value is rounded to cents by formatting it as text and parsing
							// it back. For example, 3.3333 becomes 3.33. It is taken off twice
							// because the sum below adds it, so a returned item counts negative.
							pedido.valorTotal -= 2 * Float.parseFloat(String.format(Locale.US, "%.2f", itemPedido.valorTotal).replace(",","."));
						} else if (status.equals(getString(R.string.troca))) {
							repositorio.retiraProduto(produto.id, qtd);
							itemPedido.status = getString(R.string.troca);
						}
					} else {
						// Orders with any other status always take the quantity out of stock.
						repositorio.retiraProduto(produto.id, qtd);
					}
					
					// ACUMULA VALOR AO ITEM
					pedido.totalItens++;
					pedido.valorTotal += Float.parseFloat(String.format(Locale.US, "%.2f", itemPedido.valorTotal).replace(",","."));
					
					// The item is saved before the order, and the order form then reloads its item
					// list from the repository by order id.
					repositorio.salvarItensPedido(itemPedido);
					repositorio.salvarPedido(pedido);
					fragFormPedido.atualizaListaItens(pedido.id);
					fragFormPedido.tvQtdTotal.setText(String.valueOf(pedido.totalItens)); // tvQtdTotal = CONTADOR VINDO DE FRAGMENT_FORM_PEDIDO
					fragFormPedido.tvValorTotal.setText(String.format(Locale.US, "%.2f", pedido.valorTotal));
					
					if (pedido.status.equals(getString(R.string.orcamento))) { // ATUALIZA "ENVIE POR E-MAIL"
						fragFormPedido.btnPagar.setVisibility(View.INVISIBLE);
						fragFormPedido.btnEmail.setVisibility(View.VISIBLE);
						fragFormPedido.btnEmail.setEnabled(true);
						fragFormPedido.btnEmail.setBackgroundResource(R.drawable.botao_fume_azul);
					}					
				}
				// Runs even when the order form is not added, so the stock shown in the list
				// refreshes and the toast appears in either case.
				atualizaLista(palavra);
				Toast.makeText(getActivity(), R.string.msg_item_pedido_adicionado, Toast.LENGTH_SHORT).show();
				// The order list is optional and is refreshed only when found and added.
				if (fragListaPedido != null && fragListaPedido.isAdded()) {
					fragListaPedido.atualizarLista();
				}
				dialog.dismiss();			
    		}
		});
		
		btnVoltar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
	}
	
	// CLASSE ADAPTADORA
	public class ProdutoListAdapter extends BaseAdapter {
		
		/**
		 * Used to inflate rows and read string resources.
		 */
		private Context context;
		/**
		 * Kept as the reference passed in; getCount and getItem read it directly.
		 */
		private List<Produto> lista;
		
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
	        // The id is the row position, not the product id.
	        return position;
	    }
	    
	    
	    /**
	     * Inflates a row and fills the name with a type prefix, the stock, the price and an
	     * optional photo. It shows the low or zero stock label for normal products and wires the
	     * photo and row clicks.
	     */
	    @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			final Produto produto = lista.get(position);
			
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			View view = mInflater.inflate(R.layout.linha_produto2, null);
			
			ViewHolder holder = new ViewHolder();

			
			holder.llBg = (LinearLayout) view.findViewById(R.id.ll_bg);
			holder.ibtnFoto = (ImageButton) view.findViewById(R.id.ibtn_imagem);
			holder.tvNome = (TextView) view.findViewById(R.id.nome);
			holder.tvEstoque = (TextView) view.findViewById(R.id.estoque);
			holder.tvPrecoFinal = (TextView) view.findViewById(R.id.preco_final);
			holder.tvEstoqueBaixo = (TextView) view.findViewById(R.id.estoque_baixo);
			holder.tvEstoqueZerado = (TextView) view.findViewById(R.id.estoque_zerado);
			holder.tvLocal = (TextView) view.findViewById(R.id.local);
			
			//TRABALHA IMAGEM
			if (produto.imagemUrl != null && !produto.imagemUrl.equals("")) {
				Uri.parse(produto.imagemUrl);
				Bitmap imagem = BitmapFactory.decodeFile(produto.imagemUrl); // retorna o bitmap (=imagem) tratado pelo caminho fornecido
				holder.ibtnFoto.setImageBitmap(imagem);
			} 
			
			// The name gets a prefix by type. normal, peso and encomenda each have their own
			// prefix, and any other type is shown with the servico prefix. Only normal products
			// show a stock number; the others show "--".
			if (produto.tipo.equals(context.getString(R.string.normal))) {
				holder.tvNome.setText(context.getString(R.string.normal_sigla) + " " + produto.nome);
				holder.tvEstoque.setText(String.valueOf(produto.estoque));
			} else if (produto.tipo.equals(context.getString(R.string.peso))) {
				holder.tvNome.setText(context.getString(R.string.peso_sigla) + " " + produto.nome);
				holder.tvEstoque.setText("--");
			} else if (produto.tipo.equals(context.getString(R.string.encomenda))) {
				holder.tvNome.setText(context.getString(R.string.encomenda_sigla) + " " + produto.nome);
				holder.tvEstoque.setText("--");
			} else {
				holder.tvNome.setText(context.getString(R.string.servico_sigla) + " " + produto.nome);
				holder.tvEstoque.setText("--");
				
			}
			
			holder.tvPrecoFinal.setText(String.format(Locale.US, "%.2f", produto.precoFinal));
			
			// Zero stock is checked after low stock, so when both hold, the zero label wins and
			// the low label is hidden.
			if (produto.tipo.equals(getString(R.string.normal))) {
				if (repositorio.verificaEstoqueBaixo(produto)) {
					holder.tvEstoqueBaixo.setVisibility(View.VISIBLE);
					holder.tvEstoqueZerado.setVisibility(View.GONE);
				}
			}
			if (produto.tipo.equals(getString(R.string.normal))) {
				if (repositorio.verificaEstoqueZerado(produto)) {
					holder.tvEstoqueBaixo.setVisibility(View.GONE);
					holder.tvEstoqueZerado.setVisibility(View.VISIBLE);
				}
			}
			
			
			// SE A IMAGEM FOR CLICADA, MOSTRA A FOTO EM MAIOR RESOLUÇÃO
			holder.ibtnFoto.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					Log.i(TAG, "clicou no botão");
					// The larger photo opens only when a path is set, the same check used for the
					// thumbnail.
					if (produto.imagemUrl != null && !produto.imagemUrl.equals("")) {
						detalheProdutoDialog(produto);
					}
				}
				
			});
			
			
			// TRATA CLIQUES NA LINHA
			holder.llBg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					Log.i(TAG, "clicou no item");
					
					// Row clicks repeat the list's item-click logic. The mode is read from the
					// outer fragment's pacote, which this local bundle hides.
					FragmentManager fm = getFragmentManager();
					FragmentTransaction t = fm.beginTransaction();
					Bundle pacote = new Bundle();
					
					// SE FOR "SELECIONE PRODUTO"
					if (FragmentListaProduto2.this.pacote.getString("tag").equals("seleciona_produto")) {
						informaQtdDialog(produto, idPedido);
					}
					
					// SE FOR "EDIÇÃO DE PRODUTOS"
					if (FragmentListaProduto2.this.pacote.getString("tag").equals("edicao")) {
						FragmentFormProduto2 fragFormProduto = (FragmentFormProduto2) fm.findFragmentByTag("form_produto");
						if (fragFormProduto != null && !fragFormProduto.isRemoving()) {
							t.remove(fragFormProduto);
						} else {
							fragFormProduto = new FragmentFormProduto2();
							pacote.putString("tag", "edicao");
							pacote.putLong("idProduto", produto.id);
							fragFormProduto.setArguments(pacote);
							t.replace(R.id.ll_forms, fragFormProduto, "form_produto");
						}
						t.addToBackStack("form_produto");
						t.commit();
					}
				}
			});
			return view;
		}
		
	}
	
	/**
	 * Holds a row's views while getView fills them; a new holder is made for every row.
	 */
	static class ViewHolder {
		LinearLayout llBg;
		ImageButton ibtnFoto;
		TextView tvNome;
		TextView tvEstoque;
		TextView tvPrecoFinal;
		TextView tvEstoqueBaixo;
		TextView tvEstoqueZerado;
		TextView tvLocal;
	}
	
	/**
	 * Switches the app resources to the locale named by config5 and sets the activity title from
	 * config1, falling back to app_name when config1 is empty. It needs an attached activity,
	 * since it reads resources and sets the title through getActivity().
	 */
	public void setConfiguracoes (Configuracao config) {
		// TROCA DE IDIOMAS E MOEDA
		Locale meuIdioma = new Locale(config.config5);
	    Resources res = getResources();
	    DisplayMetrics dm = res.getDisplayMetrics();
	    Configuration conf = res.getConfiguration();
	    conf.locale = meuIdioma;
	    res.updateConfiguration(conf, dm);
	    
	    onStart();
	    
	    if (config.config1.equals("")) {
	    	getActivity().setTitle(getString(R.string.app_name));
	    } else {
	    	getActivity().setTitle(config.config1);
	    }
	}
	

	
	/**
	 * Returns the category names in repository order, preceded by an empty entry. For example,
	 * categories A and B give "", "A", "B". The empty first entry lets the spinner select no
	 * category, which atualizaLista treats as listing everything.
	 */
	public List<String> listaCategorias() {
		List<Categoria> categorias = repositorio.listarTodasCategorias();
		List<String> lista = new ArrayList<String>();
		lista.add(""); // para spn_categorias
		
		for (int i = 0; i < categorias.size(); i++) {
			lista.add(categorias.get(i).nome);
		}
		
		return lista;
	}
	
	/**
	 * Returns the first account of type "com.google" in the order the account manager lists them,
	 * or null when there is none.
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
	
	/**
	 * Shows a dialog with the product's photo from imagemUrl, name, maker, description, price with
	 * the currency label and location. Its OK button only dismisses it. Callers in this class open
	 * it only when imagemUrl is non-empty.
	 */
	public void detalheProdutoDialog(Produto produto) {
		Log.i(TAG, "ListaProdutos2() :: detalheProdutoDialog()");
		
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_detalhe_produto);
		
		final ImageView imgFoto = (ImageView) dialog.findViewById(R.id.img_foto);
		final TextView tvNomeProduto = (TextView) dialog.findViewById(R.id.tv_nome);
		final TextView tvFabricante = (TextView) dialog.findViewById(R.id.tv_fabricante);
		final TextView tvDescricao = (TextView) dialog.findViewById(R.id.tv_descricao);
		final TextView tvPreco = (TextView) dialog.findViewById(R.id.tv_preco);
		final TextView tvLocal = (TextView) dialog.findViewById(R.id.tv_local);
		final Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);

		Uri uri = Uri.parse(produto.imagemUrl);
		imgFoto.setImageURI(uri);
		tvNomeProduto.setText(produto.nome);
		tvFabricante.setText(produto.fabricante);
		tvDescricao.setText(produto.descricao);
		// Unlike the list, the price is formatted with the default locale, so its decimal
		// separator may differ from the dot used elsewhere.
		tvPreco.setText(getString(R.string.lbl_moeda) + " " + String.format("%.2f", produto.precoFinal));
		tvLocal.setText(produto.local);
		
		dialog.show();
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		
	}
	
	/**
	 * Takes the scanner's SCAN_RESULT for this request code and accepts it only when it has at
	 * most 18 characters, all digits. For example, a 13-digit code passes, while an empty code or
	 * one with a letter fails isNumeric and shows the invalid-code toast. A cancelled scan does
	 * nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent it) {
		super.onActivityResult(requestCode, resultCode, it);
		
		if (requestCode == REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				Log.i(TAG, "onActivityResult() :: RESULT_OK");
				String codigo = it.getStringExtra("SCAN_RESULT");
				if (codigo.length() <= 18 && StringUtils.isNumeric(codigo)) {
					// setText also runs the text watcher, which searches with the same code and
					// stores it in palavra; the next call repeats that search.
					etBusca.setText(codigo);
					atualizaLista(codigo);
				} else
					Toast.makeText(getActivity(), getString(R.string.msg_codigo_barras_invalido), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
}
