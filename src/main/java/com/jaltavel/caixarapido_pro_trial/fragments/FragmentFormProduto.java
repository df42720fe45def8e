/*
 * Shows a form for creating a product, or for editing one loaded from the repository, and saves or
 * deletes it. The fragment arguments choose the mode: "novo" builds a blank Produto, and "edicao"
 * loads one by id and shows the delete button. The widgets are filled from that Produto. Text
 * watchers keep the numeric fields parseable and recompute the final-price label as price,
 * discount or cost change. Save copies the fields back into the same Produto, validates it by
 * product type and checks for a duplicate name before writing. The category spinner is rebuilt
 * from the repository on resume and on request.
 */
package com.jaltavel.caixarapido_pro_trial.fragments;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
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
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.StrictMode.ThreadPolicy;
import android.telephony.TelephonyManager;
import android.text.Editable;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.model.Categoria;
import com.jaltavel.caixarapido_pro_trial.model.Configuracao;
import com.jaltavel.caixarapido_pro_trial.model.Produto;
import com.google.zxing.client.android.CaptureActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

@SuppressLint("CommitTransaction")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FragmentFormProduto extends Fragment implements OnClickListener {
	
	private static final String TAG = "CaixaRapidoPRO";
	/**
	 * Static and shared by every instance; it is replaced by a fresh repository in onCreateView,
	 * onResume and atualizaLista before use.
	 */
	private static RepositorioGeral repositorio;
	/**
	 * Passed to startActivityForResult for the scanner and matched again in onActivityResult.
	 */
	private static final int REQUEST_CODE = 0;
	/**
	 * Stays 0 for a new product and takes the loaded product's id in edit mode.
	 */
	private long id = 0;
	private String contaEmail;
	private String imei;
	/**
	 * Name the product had when the form opened, or empty for a new one; the duplicate-name check
	 * on save lets this one name through.
	 */
	private String nomeProduto;
	private String tipo;
	private String categoria;
	/**
	 * 0 for the first spinner type, which requires a stock value, and 1 for every other type,
	 * which does not.
	 */
	private int tipoOpcao;
	/**
	 * Scratch values parsed from the fields whenever the final price is recomputed.
	 */
	private float precoCusto;
	private float precoFinal;
	private float preco;
	private double desconto;
	private Produto produto;
	private EditText etNome;
	private EditText etCodigoNumerico;
	private EditText etFabricante;
	private EditText etPreco;
	private EditText etPrecoCusto;
	private EditText etDesconto;
	private EditText etEstoque;
	private EditText etEstoqueBaixo;
	private TextView tvTitulo;
	private TextView tvPrecoFinal;
	private Spinner spnTipo;
	private Spinner spnCategoria;
	private Button btnSalvar;
	private Button btnVoltar;
	private Button btnExcluir;
	private Button btnCategoria;
	private ImageButton ibtnLeitorCodigo;
	private LinearLayout llEstoque;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_form_produto, null);
			
		repositorio = new RepositorioGeral(getActivity());
        
        // Replaces the thread policy with one built only with permitNetwork, so network calls on
        // the calling thread are not flagged.
        ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
        StrictMode.setThreadPolicy(policy);

        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        AccountManager accountManager = AccountManager.get(getActivity());
		// Device and account identifiers are captured once here and written onto the product on
		// every save.
		Account account = getAccount(accountManager);
		
		if (telephonyManager == null) {
			imei = "";
		} else {
			// String.valueOf turns a null serial number into the text "null", not an empty string.
			imei = String.valueOf(telephonyManager.getSimSerialNumber());
		}
		if (account == null) {
			contaEmail = "";
		} else {
			contaEmail = account.name;
		}
		
		llEstoque = (LinearLayout)view.findViewById(R.id.ll_estoque);		
		
		tvTitulo = (TextView)view.findViewById(R.id.tv_titulo);
		etNome = (EditText)view.findViewById(R.id.et_nome);
		etCodigoNumerico = (EditText)view.findViewById(R.id.et_codigo_numerico);
		etFabricante = (EditText)view.findViewById(R.id.et_fabricante);
		etPreco = (EditText)view.findViewById(R.id.et_preco);
		etPrecoCusto = (EditText) view.findViewById(R.id.et_preco_custo);
		etDesconto = (EditText) view.findViewById(R.id.et_desconto);
		etEstoque = (EditText)view.findViewById(R.id.et_estoque);
		etEstoqueBaixo = (EditText)view.findViewById(R.id.et_estoque_baixo);
		spnTipo = (Spinner)view.findViewById(R.id.spn_tipo);
		spnCategoria = (Spinner)view.findViewById(R.id.spn_categoria);
		tvPrecoFinal = (TextView)view.findViewById(R.id.tv_preco_final);
		btnSalvar = (Button)view.findViewById(R.id.btn_salvar);
		btnVoltar = (Button)view.findViewById(R.id.btn_voltar);
		btnExcluir = (Button)view.findViewById(R.id.btn_excluir);
		btnCategoria = (Button) view.findViewById(R.id.btn_mais);
		ibtnLeitorCodigo = (ImageButton) view.findViewById(R.id.btn_codigo_barras);
		ibtnLeitorCodigo.setVisibility(View.GONE);
		
		categoria = "";
		nomeProduto = "";
		tipo = getString(R.string.normal);
		precoCusto = 0;
		
		// Only the "novo" and "edicao" tags create or load a product, and every line below reads
		// from it.
		Bundle pacote = getArguments();
		if (pacote != null) {
			if (pacote.getString("tag").equals("novo")) {
				produto = new Produto(id , "", "", 0, "", tipo, categoria, "", 0, 0, 0, 0, 0, 0, 0, 0, 0, "", "", imei, contaEmail);
			}
			
			if (pacote.getString("tag").equals("edicao")) {
				tvTitulo.setText(R.string.titulo_produto_edicao);
				btnExcluir.setVisibility(View.VISIBLE);

				// Looks up the product by the id sent as "idProduto", passed as text in the first
				// filter slot, and uses the first row returned.
				List<Produto> listaProduto = repositorio.listarTodosProdutos(String.valueOf(pacote.getLong("idProduto")), null, null, null, null, null);
				produto = listaProduto.get(0);
				
				id = produto.id;
				nomeProduto = produto.nome;
				categoria = produto.categoria;
			}
		}
		
		ArrayAdapter<CharSequence> adapterTipo = ArrayAdapter.createFromResource(getActivity(), R.array.lista_tipo_produto, R.layout.linha_item_spinner);
		// The current category is put first in the list, so the spinner opens showing it; for a
		// new product that first entry is empty.
		ArrayAdapter<String> adapterCategoria = new ArrayAdapter<String>(getActivity(), R.layout.linha_item_spinner, listaCategoria(categoria));
		
		etNome.setText(produto.nome);
		etCodigoNumerico.setText(String.valueOf(produto.codigoNumerico));
		etFabricante.setText(produto.fabricante);
		spnTipo.setAdapter(adapterTipo);
		spnCategoria.setAdapter(adapterCategoria);
		// Locale.US keeps a dot as the decimal separator, so the parse calls later read the shown
		// value back without error.
		etPreco.setText(String.format(Locale.US, "%.2f", produto.preco));
		etPrecoCusto.setText(String.format(Locale.US, "%.2f", produto.precoCusto));
		etDesconto.setText(String.format(Locale.US, "%.2f", produto.desconto));
		etEstoque.setText(String.valueOf(produto.estoque));
		etEstoqueBaixo.setText(String.valueOf(produto.estoqueBaixo));
		tvPrecoFinal.setText(String.format(Locale.US, "%.2f", produto.precoFinal));
		
		// Maps the stored type text to a spinner position. Any type other than the normal one sets
		// tipoOpcao to 1 and hides the stock section. Unknown text falls back to position 3.
		if (produto.tipo.equals(getString(R.string.normal))) {
			spnTipo.setSelection(0);
			tipoOpcao = 0;
		} else if (produto.tipo.equals(getString(R.string.peso))) {
			spnTipo.setSelection(1);
			tipoOpcao = 1;
			llEstoque.setVisibility(View.GONE);
		} else if (produto.tipo.equals(getString(R.string.encomenda))) {
			spnTipo.setSelection(2);
			tipoOpcao = 1;
			llEstoque.setVisibility(View.GONE);
		} else {
			spnTipo.setSelection(3);
			tipoOpcao = 1;
			llEstoque.setVisibility(View.GONE);
		}
		
		// The integer fields reset to the zero text when emptied and select it, so the next
		// keystroke replaces it and Long or Double parsing on save never sees an empty string.
		etCodigoNumerico.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (etCodigoNumerico.getText().toString().equals("")) {
					etCodigoNumerico.setText(R.string.zero);
					etCodigoNumerico.selectAll();

				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		spnTipo.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				tipo = parent.getItemAtPosition(position).toString();
				// Every position above 0 collapses to option 1, so only the first type keeps the
				// stock section visible and requires stock on save.
				tipoOpcao = position;
				
				if (position > 0){
					tipoOpcao = 1;
					llEstoque.setVisibility(View.GONE);
				} else {
					llEstoque.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});

		spnCategoria.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				// Keeps the chosen text in categoria, which is saved and also passed to
				// listaCategoria so that a rebuilt list starts with it.
				categoria = parent.getItemAtPosition(position).toString();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		etEstoque.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (etEstoque.getText().toString().equals("")) {
					etEstoque.setText(R.string.zero);
					etEstoque.selectAll();

				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		etEstoqueBaixo.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (etEstoqueBaixo.getText().toString().equals("")) {
					etEstoqueBaixo.setText(R.string.zero);
					etEstoqueBaixo.selectAll();

				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});

		etPreco.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An emptied field, or one holding just a dot or comma, is reset to the zero text and
				// selected so the next keystroke replaces it and the parse in afterTextChanged
				// always gets a number.
				if (etPreco.getText().toString().equals("") || etPreco.getText().toString().equals(".") || etPreco.getText().toString().equals(",")) {
					etPreco.setText(R.string.zero_real);
					etPreco.selectAll();
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				preco = Float.parseFloat(etPreco.getText().toString().replace(",", "."));
				desconto = Double.parseDouble(etDesconto.getText().toString().replace(",", "."));
				precoCusto = Float.parseFloat(etPrecoCusto.getText().toString().replace(",", "."));
				
				if ((desconto > 0) || (precoCusto > 0)) {
					precoFinal = (float)(preco - ((preco * desconto) / 100) + precoCusto);
					tvPrecoFinal.setText(String.format(Locale.US, "%.2f", precoFinal));
				} else {
					tvPrecoFinal.setText(String.format(Locale.US, "%.2f", preco));
				}
			}
		});
		
		etPrecoCusto.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Same guard as the price field: empty text, a lone dot or a lone comma becomes
				// the zero-currency text so the parse below always succeeds.
				if (etPrecoCusto.getText().toString().equals("")|| (etPrecoCusto.getText().toString().equals(".")) || etPrecoCusto.getText().toString().equals(",")) {
					etPrecoCusto.setText(R.string.zero_real);
					etPrecoCusto.selectAll();
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				// Reads all three fields each time, with commas turned into dots, so the label
				// reflects their current combined values whichever field changed.
				preco = Float.parseFloat(etPreco.getText().toString().replace(",", "."));
				desconto = Double.parseDouble(etDesconto.getText().toString().replace(",", "."));
				precoCusto = Float.parseFloat(etPrecoCusto.getText().toString().replace(",", "."));
				
				if ((desconto > 0) || (precoCusto > 0)) {
					precoFinal = (float)(preco - ((preco * desconto) / 100) + precoCusto);
					tvPrecoFinal.setText(String.format(Locale.US, "%.2f", precoFinal));
				} else {
					tvPrecoFinal.setText(String.format(Locale.US, "%.2f", preco));
				}
			}
		});
		
		etDesconto.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reset to the plain zero text, not the currency one, because the discount is a
				// percentage.
				if (etDesconto.getText().toString().equals("") || etDesconto.getText().toString().equals(".") || etDesconto.getText().toString().equals(",")) {
					etDesconto.setText(R.string.zero);
					etDesconto.selectAll();
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				// The recomputation is skipped while the price text is exactly "0.00", and the
				// label keeps its previous value. Unlike the other two watchers, this one computes
				// the formula even when the discount and cost are both zero.
				if (!etPreco.getText().toString().equals("0.00")) {
					preco = Float.parseFloat(etPreco.getText().toString().replace(",", "."));
					desconto = Double.parseDouble(etDesconto.getText().toString().replace(",", "."));
					precoCusto = Float.parseFloat(etPrecoCusto.getText().toString().replace(",", "."));
					precoFinal = (float)(preco - ((preco * desconto) / 100) + precoCusto);
					
					tvPrecoFinal.setText(String.format(Locale.US, "%.2f", precoFinal));
				}
			}
		});
		
		btnSalvar.setOnClickListener(this);
		btnVoltar.setOnClickListener(this);
		btnExcluir.setOnClickListener(this);
		btnCategoria.setOnClickListener(this);
		ibtnLeitorCodigo.setOnClickListener(this);
		
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "FormProduto() :: onResume()");
		// Rebuilding the adapter here shows categories created in the category form once this
		// fragment resumes; the selection returns to position 0, the current category.
		repositorio = new RepositorioGeral(getActivity());
		Configuracao config = repositorio.getConfiguracao();
		setConfiguracoes(config);
		ArrayAdapter<String> adapterCategoria = new ArrayAdapter<String>(getActivity(), R.layout.linha_item_spinner, listaCategoria(categoria));
		spnCategoria.setAdapter(adapterCategoria);
	}

	@Override
	public void onClick(View view) {
		// One transaction is begun for every click, but only the branches that add, remove or
		// replace a fragment commit it.
		FragmentManager fm = getFragmentManager();
    	FragmentTransaction t = fm.beginTransaction();
    	
		switch (view.getId()) {
			case R.id.btn_mais:
				FragmentFormCategoria fragFormCategoria = (FragmentFormCategoria)fm.findFragmentByTag("form_categoria");
				// A new category form is opened only when none is attached under its tag or the
				// existing one is being removed, so repeated taps do not stack copies.
				if ((fragFormCategoria == null) || fragFormCategoria.isRemoving()){
					fragFormCategoria = new FragmentFormCategoria();
					t.replace(R.id.ll_listas, fragFormCategoria, "form_categoria");
					t.addToBackStack("form_categoria");
					t.commit();
				}
				break;
			case R.id.btn_voltar:
				// Putting the removal on the back stack lets the back key reverse it and show the
				// form again.
				t.addToBackStack("form_produto");
				t.remove(this);
				t.commit();
				break;
			case R.id.btn_excluir:
				confirmaExclusaoDialog();
				break;
			case R.id.btn_codigo_barras:
				Log.i(TAG, "Leitor de código de barras.");
				Intent intent = new Intent(getActivity(), CaptureActivity.class);
				startActivityForResult(intent, REQUEST_CODE);
				break;
			case R.id.btn_salvar:
				// Copies every field into the same Produto object. The id set at load time is
				// kept, so saving an edited product reuses it.
				produto.nome = etNome.getText().toString();
				// The integer watchers keep these fields non-empty, and scanned codes are limited
				// to 18 digits, which fits in a long.
				produto.codigoNumerico = Long.parseLong(etCodigoNumerico.getText().toString());
				produto.fabricante = etFabricante.getText().toString();
				produto.tipo = tipo;
				produto.categoria = categoria;
				produto.preco = Float.parseFloat(etPreco.getText().toString().replace(",", "."));
				produto.precoCusto = Float.parseFloat(etPrecoCusto.getText().toString().replace(",", "."));
				produto.desconto = Float.parseFloat(etDesconto.getText().toString().replace(",", "."));
				// The final price is taken from the label text, so it is stored already rounded to
				// the two decimals it was formatted with.
				produto.precoFinal = Float.parseFloat(tvPrecoFinal.getText().toString().replace(",", "."));
				produto.estoque = Double.parseDouble(etEstoque.getText().toString().replace(",", "."));
				produto.estoqueBaixo = Double.parseDouble(etEstoqueBaixo.getText().toString().replace(",", "."));
				produto.imei = imei;
				produto.contaEmail = contaEmail;
				
				switch (tipoOpcao) {
					case 0:
						// Normal products need a name, a non-zero price and non-zero stock; when
						// one is missing, only the first failing check in that order is reported.
						if (!produto.nome.equals("") && !(produto.preco == 0) && !(produto.estoque == 0)) {
							
							// A name match in the repository blocks saving unless the name equals
							// the one loaded for editing. For a new product nomeProduto is empty,
							// so any existing product with the typed name blocks it.
							if (((repositorio.listarTodosProdutos(null, produto.nome, null, null, null, null).size() > 0) && !nomeProduto.equals(etNome.getText().toString()))) {
								Toast.makeText(getActivity(), R.string.msg_produto_existente, Toast.LENGTH_SHORT).show();
								etNome.requestFocus();
								etNome.selectAll();
							} else {
								repositorio.salvarProduto(produto);
								Toast.makeText(getActivity(), R.string.msg_produto_salvo, Toast.LENGTH_SHORT).show();

								// Refreshes the product list fragment, if one is attached under
								// "lista_produto", before this form removes itself.
								FragmentListaProduto2 fragListaProduto2 = (FragmentListaProduto2)fm.findFragmentByTag("lista_produto");
								if (fragListaProduto2 != null) {
									fragListaProduto2.atualizaLista("");
								}
								t.addToBackStack("form_produto");
								t.remove(this);
								t.commit();
							}
						} else {
							if (produto.nome.equals("")) {
								Toast.makeText(getActivity(), R.string.msg_nome_obrigatorio, Toast.LENGTH_SHORT).show();
								etNome.requestFocus();
							} else if (produto.preco == 0) {
								Toast.makeText(getActivity(), R.string.msg_preco_obrigatorio, Toast.LENGTH_SHORT).show();
								etPreco.requestFocus();
							} else if (produto.estoque == 0) {
								Toast.makeText(getActivity(), R.string.msg_estoque_obrigatorio, Toast.LENGTH_SHORT).show();
								etEstoque.requestFocus();
							}
						}
						break;
					case 1:
						// Non-normal types skip the stock check, since their stock section is
						// hidden; the name, price and duplicate rules match case 0.
						if (!produto.nome.equals("") && !(produto.preco == 0)) {
							
							if (((repositorio.listarTodosProdutos(null, produto.nome, null, null, null, null).size() > 0) && !nomeProduto.equals(etNome.getText().toString()))) {
								Toast.makeText(getActivity(), R.string.msg_produto_existente, Toast.LENGTH_SHORT).show();
								etNome.requestFocus();
								etNome.selectAll();
							} else {
								repositorio.salvarProduto(produto);
								Toast.makeText(getActivity(), R.string.msg_produto_salvo, Toast.LENGTH_SHORT).show();

								FragmentListaProduto2 fragListaProduto2 = (FragmentListaProduto2)fm.findFragmentByTag("lista_produto");
								if (fragListaProduto2 != null) {
									fragListaProduto2.atualizaLista("");
								}
								t.addToBackStack("form_produto");
								t.remove(this);
								t.commit();
							}
						} else {
							if (produto.nome.equals("")) {
								Toast.makeText(getActivity(), R.string.msg_nome_obrigatorio, Toast.LENGTH_SHORT).show();
								etNome.requestFocus();
							} else if (produto.preco == 0) {
								Toast.makeText(getActivity(), R.string.msg_preco_obrigatorio, Toast.LENGTH_SHORT).show();
								etPreco.requestFocus();
							}
						}
						break;
					default:
						break;
				}
				break;

			default:
				break;
		}
	}
	
	public void confirmaExclusaoDialog() {
		// Builds an untitled dialog that cannot be cancelled, so it closes only through the yes or
		// no buttons.
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_form_confirma_exclusao);
		
		final TextView tvMensagem = (TextView)dialog.findViewById(R.id.mensagem);
		final Button btnSim = (Button)dialog.findViewById(R.id.btn_sim);
		final Button btnNao = (Button)dialog.findViewById(R.id.btn_nao);
		
		tvMensagem.setText(R.string.lbl_confirma_exclusao_produto);
		
		final FragmentManager fm = getFragmentManager();
		// This transaction is begun before the dialog opens and committed only on yes, after the
		// product is deleted; unlike the back button's removal, it is not added to the back stack.
		final FragmentTransaction t = fm.beginTransaction();
		
		dialog.show();
		dialog.setCancelable(false);
		
		btnSim.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				repositorio.deletarProduto(produto);
				Toast.makeText(getActivity(), R.string.msg_produto_excluido, Toast.LENGTH_LONG).show();
				dialog.dismiss();
				t.remove(FragmentFormProduto.this);
				t.commit();
			}
		});
		
		btnNao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Returns the given category first, then every category name from the repository. If the given
	 * name is also stored, it appears twice; an empty argument yields a leading blank entry.
	 */
	public List<String> listaCategoria(String categoria) {
		List<String> lista = new ArrayList<String>();
 		List<Categoria> categorias = repositorio.listarTodasCategorias();
 		lista.add(categoria);
 		for (int i = 0; i < categorias.size(); i++) {
			lista.add(categorias.get(i).nome);
		}
		
		return lista;
	}
	
	/**
	 * Rebuilds the category spinner with a fresh repository, putting the current categoria first,
	 * just as onResume does.
	 */
	public void atualizaLista() {
 		repositorio = new RepositorioGeral(getActivity());
 		ArrayAdapter<String> adapterCategoria = new ArrayAdapter<String>(getActivity(), R.layout.linha_item_spinner, listaCategoria(categoria));
 		spnCategoria.setAdapter(adapterCategoria);
 	}
	
	public void setConfiguracoes(Configuracao config){
    	
    	// config5 supplies the language for a new Locale, which is applied to the app resources'
    	// configuration.
    	Locale meuIdioma = new Locale(config.config5);
    	Resources res = getResources();
    	
    	// Seta o novo idioma
    	DisplayMetrics dm = res.getDisplayMetrics();
    	Configuration conf = res.getConfiguration();
    	conf.locale = meuIdioma;
    	res.updateConfiguration(conf, dm);
    	
    	onStart();
    	
    	// Seta nome da aplicação.
    	if (config.config1.equals("")) {
    		getActivity().setTitle(getString(R.string.app_name));
    	} else {
    		getActivity().setTitle(config.config1);
    	}
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only an OK result for this request is handled; a cancelled scan changes nothing.
		if (requestCode == REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				Log.i(TAG, "onActivityResult() :: RESULT_OK");
				String codigo = data.getStringExtra("SCAN_RESULT");
				// Accepts only codes of at most 18 characters that StringUtils.isNumeric treats as
				// all digits. Eighteen nines is 999,999,999,999,999,999, below the long limit of
				// about 9.22 × 10^18, so the save-time parse cannot overflow.
				if ((codigo.length() <= 18) && StringUtils.isNumeric(codigo)) {
					etCodigoNumerico.setText(codigo);
				} else {
					Toast.makeText(getActivity(), getString(R.string.msg_codigo_barras_invalido), Toast.LENGTH_SHORT).show();
				}
			}
			
        }
	}
	
	private static Account getAccount(AccountManager accountManager) {
        // Takes the first account of type "com.google", or null when there is none; the caller
        // then stores an empty e-mail.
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
