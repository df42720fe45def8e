/*
 * Edits a single product record. The record can be a new one, inserted as a blank row as soon as
 * the screen opens, or an existing one loaded by id. The screen fills the form from that record.
 * Text watchers and radio buttons recompute the final price and both profit labels whenever cost,
 * profit or discount changes. The back key, the back button and the save button copy every field
 * back into the shared `produto` object and store it through `repositorio`. The back paths delete
 * the record instead when the name is empty. The package type adds child items, picked in another
 * screen and confirmed in a quantity dialog, and lists them below the form. A picked gallery image
 * is copied into an app folder and rescaled there.
 */
package com.jaltavel.caixarapido_pro_trial.view;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.controller.Utilidades;
import com.jaltavel.caixarapido_pro_trial.model.Categoria;
import com.jaltavel.caixarapido_pro_trial.model.Configuracao;
import com.jaltavel.caixarapido_pro_trial.model.ItemProduto;
import com.jaltavel.caixarapido_pro_trial.model.Produto;
import com.google.zxing.client.android.CaptureActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

@TargetApi(9)
public class FormProduto extends Activity implements View.OnClickListener {
	
	private LinearLayout llPacote;
	private LinearLayout llEstoque;
	private TextView tvTitulo;
	private RadioButton rbPrecoLucroReal;
	private RadioButton rbPrecoLucroPercent;
	private EditText etNome;
	private EditText etDescricao;
	private EditText etCodigoNumerico;
	private EditText etFabricante;
	private EditText etEstoque;
	private TextView tvEstoquePacote;
	private EditText etEstoqueBaixo;
	private EditText etLocal;
	private EditText etPrecoCusto;
	private EditText etDesconto;
	private EditText etPrecoLucro;
	private EditText etPrecoLucroPercent;
	private TextView tvPrecoFinal;
	private TextView tvLucroComDesconto;
	private TextView tvLucroSemDesconto;
	private EditText etOutrasInformacoes;
	private Spinner spnTipo;
	private Spinner spnCategoria;
	private ImageButton btnCodigoBarras;
	private Button btnMaisCategoria;
	private Button btnAddItem;
	private Button btnSalvar;
	private Button btnVoltar;
	private Button btnExcluir;
	private ImageButton ibtnImagem;
	private ListView lvLista;
	/**
	 * Text of the category spinner's current item. The category listener updates it, and it is
	 * copied into `produto.categoria` by each save path.
	 */
	private String categoria;
	/**
	 * Name the product had when it was loaded for editing, or empty for a new one. Save compares
	 * it with the name field so that an edited product may keep its own name without failing the
	 * duplicate-name check.
	 */
	private String nomeProduto;
	/**
	 * Text of the selected type spinner item. It starts as the "normal" string and is compared
	 * with string resources to choose stock handling.
	 */
	private String tipo;
	/**
	 * String form of the SIM serial number from `TelephonyManager`, or empty when there is no
	 * telephony service. It is stored with every product and item saved here.
	 */
	private String imei;
	/**
	 * Name of the first account of type com.google, or empty when there is none. It is saved
	 * alongside `imei`.
	 */
	private String contaEmail;
	/**
	 * Mode passed by the caller, "novo" or "edicao". `onCreate`, the save path and the back paths
	 * call equals on it, so the starting intent must carry it.
	 */
	private String flag;
	/**
	 * Selects the validation rule on save. 0 is for the types that need cost and stock, and 1 is
	 * for those that need profit instead. The type listener sets 1 for every spinner position
	 * above 1.
	 */
	private int tipoOpcao;
	/**
	 * The next seven fields hold the last values parsed or computed by the watchers and radio
	 * handlers. The profit labels are chosen by testing `lucroPercent` first and `precoLucro`
	 * second.
	 */
	private float precoLucro;
	private float lucroPercent;
	private float precoCusto;
	private float descontoPercent;
	private float precoFinal;
	private float lucroComDesconto;
	private float lucroSemDesconto;

    /**
     * Content URI of the last image shown on the image button, either from the stored path or from
     * the gallery result.
     */
    private Uri imageUri;
    /**
     * Request code for the gallery pick, handled by the image branch of `onActivityResult`.
     */
    private static final int PICK_IMAGE = 100;
    /**
     * Shared by the barcode scanner and the package-item picker. `onActivityResult` tells the two
     * results apart by the "flag" extra.
     */
    private static final int REQUEST_CODE = 0;

	/**
	 * The record this form edits. It is created or loaded in `onCreate`, and the save, back and
	 * delete paths all change or store this same object.
	 */
	private Produto produto;
	/**
	 * Database id of the edited product. It is used as the parent id of package items added
	 * through the quantity dialog.
	 */
	private long idProduto;
	/**
	 * User id received from the caller and forwarded to the product picker.
	 */
	private long idUsuario;
		
	private static final String TAG = "CaixaRapidoPRO";
	/**
	 * Static and reassigned with a new `RepositorioGeral` in several methods. Every method reads
	 * whichever instance was created last.
	 */
	private static RepositorioGeral repositorio;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// The repository must exist before the configuration is read and before a new product is
		// inserted further down.
		repositorio = new RepositorioGeral(this);			
		Log.i(TAG, "FormProduto() :: onCreate()");
		
		// A builder with only `permitNetwork` set yields a thread policy that allows network calls
		// on the UI thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
		StrictMode.setThreadPolicy(policy);
		
		TelephonyManager mngr = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        AccountManager accM = AccountManager.get(this); 
        Account account = getAccount(accM);
		
		// Falls back to empty strings so that later saves never store a null device or account
		// value.
		if(mngr==null){
			imei="";
		} else {
			imei = String.valueOf(mngr.getSimSerialNumber());
		}
		
		if(accM==null || account==null){
			contaEmail="";
		} else {
			contaEmail= account.name;
		}
		
		// Language and title are applied before `setContentView`, so the layout inflates with the
		// locale chosen in the configuration.
		Configuracao config = repositorio.getConfiguracao();
		setConfiguracoes(config);		
		
		setContentView(R.layout.activity_form_produto2);
		
		llPacote = (LinearLayout)findViewById(R.id.ll_pacote);
		llEstoque= (LinearLayout)findViewById(R.id.ll_estoque);
		tvTitulo = (TextView)findViewById(R.id.tv_titulo);
		rbPrecoLucroReal = (RadioButton)findViewById(R.id.rb_preco_lucro_real);
		rbPrecoLucroPercent = (RadioButton)findViewById(R.id.rb_preco_lucro_percent);		
		etNome = (EditText)findViewById(R.id.et_nome);
		etDescricao = (EditText)findViewById(R.id.et_descricao);
		etCodigoNumerico = (EditText)findViewById(R.id.et_codigo_numerico);
		etFabricante = (EditText)findViewById(R.id.et_fabricante);
		etLocal = (EditText)findViewById(R.id.et_local);
		etPrecoLucro = (EditText)findViewById(R.id.et_preco_lucro_real);
		etPrecoLucroPercent = (EditText)findViewById(R.id.et_preco_lucro_percent);
		etPrecoCusto = (EditText)findViewById(R.id.et_preco_custo);
		etDesconto = (EditText)findViewById(R.id.et_desconto);
		etEstoque = (EditText)findViewById(R.id.et_estoque);
		tvEstoquePacote = (TextView)findViewById(R.id.tv_estoque_pacote);
		etEstoqueBaixo = (EditText)findViewById(R.id.et_estoque_baixo);
		etOutrasInformacoes = (EditText)findViewById(R.id.et_outras_informacoes);
		spnTipo = (Spinner)findViewById(R.id.spn_tipo);
		spnCategoria = (Spinner)findViewById(R.id.spn_categoria);
		tvPrecoFinal = (TextView)findViewById(R.id.tv_preco_final);
		tvLucroComDesconto = (TextView)findViewById(R.id.tv_lucro_com_desconto);
		tvLucroSemDesconto = (TextView)findViewById(R.id.tv_lucro_sem_desconto);		
		btnAddItem = (Button)findViewById(R.id.btn_add_produto);
		btnSalvar = (Button)findViewById(R.id.btn_salvar);
		btnVoltar = (Button)findViewById(R.id.btn_voltar);
		btnExcluir = (Button)findViewById(R.id.btn_excluir);
		btnMaisCategoria = (Button)findViewById(R.id.btn_mais);
		btnCodigoBarras = (ImageButton)findViewById(R.id.btn_codigo_barras);	
		ibtnImagem = (ImageButton)findViewById(R.id.ibtn_imagem);
		lvLista = (ListView)findViewById(R.id.lv_lista);
		
		// Defaults for a new product: no category, no original name, the "normal" type and all
		// price values at zero.
		categoria = "";
		nomeProduto="";
		tipo = getString(R.string.normal);
		tipoOpcao=0;	
		precoCusto=0;
		descontoPercent=0;
		lucroPercent=0;
		lucroComDesconto=0;
		lucroSemDesconto=0;
		
		
		//-----------------Recebe os parêmtros da activity chamada
        Bundle extras = getIntent().getExtras();
		if (extras != null) {
			flag = extras.getString("flag");
			idUsuario = extras.getLong("idUsuario");

			Log.i(TAG, "FormProduto() :: onCreate() :: idUsuario = "+idUsuario);
	    	
			// A new product is saved right away with blank fields, then read back as the last
			// saved row to learn its generated id. That id is needed as the parent id of package
			// items and as the image file name. Leaving with an empty name deletes this
			// placeholder again.
			if(flag.equals("novo")){				
				produto = new Produto("","",0, "", tipo, categoria, "", 0, 0, 0, 0, 0, 0, 0, 0, 0, "", "", imei, contaEmail);
				repositorio.salvarProduto(produto);
				produto = repositorio.getUltimoProdutoSalvo();
				idProduto = produto.id;
				Log.i(TAG, "onCreate() :: Novo :: idProduto = "+idProduto);
			}
			
			// Editing shows the edit title and the delete button, then loads the product whose id
			// came in the extras. `get(0)` requires that the id matches a row.
			if(flag.equals("edicao")){	
				tvTitulo.setText(R.string.titulo_produto_edicao);
				btnExcluir.setVisibility(View.VISIBLE);
				List<Produto> lista = repositorio.listarTodosProdutos(extras.getLong("idProduto")+"", null, null, null, null, null);
				produto = lista.get(0);
				idProduto = produto.id;
				nomeProduto = produto.nome;
			}			
		}			
		
		//------------------ADAPTER DO SPINNER_CATEGORIA------------------
		ArrayAdapter<String> adapterCategoria = new ArrayAdapter<String>(this, R.layout.linha_item_spinner, listaCategoria(produto));			
		
		//------------------ATUALIZAÇÃO DOS CAMPOS------------------						
		etNome.setText(produto.nome);
		etDescricao.setText(produto.descricao);
		etCodigoNumerico.setText(String.valueOf(produto.codigoNumerico));
		etFabricante.setText(produto.fabricante);		
		etLocal.setText(produto.local);
		spnCategoria.setAdapter(adapterCategoria);				
		// Money values are formatted with `Locale.US`, which always gives a dot as the decimal
		// separator. `Float.parseFloat` in the watchers and save paths can therefore read them
		// back after the comma-to-dot replace.
		etPrecoLucro.setText(String.format(Locale.US, "%.2f", produto.preco));
		etPrecoLucroPercent.setText(String.format(Locale.US, "%.2f", produto.percentLucro));
		etPrecoCusto.setText(String.format(Locale.US, "%.2f", produto.precoCusto));
		etDesconto.setText(String.format(Locale.US, "%.2f", produto.desconto));
		etEstoque.setText(String.valueOf(produto.estoque));
		etEstoqueBaixo.setText(String.valueOf(produto.estoqueBaixo));
		tvPrecoFinal.setText(String.format(Locale.US, "%.2f", produto.precoFinal));
		tvLucroComDesconto.setText(String.format(Locale.US, "%.2f", produto.lucroComDesconto));
		tvLucroSemDesconto.setText(String.format(Locale.US, "%.2f", produto.lucroSemDesconto));
		etOutrasInformacoes.setText(produto.outrasInformacoes);		        	    	

		//------------------MARCA OS RADIOBUTTONS------------------
        if (flag.equals("edicao")) {        	
        	
        	// In edit mode a nonzero stored absolute profit selects the absolute mode. Otherwise
        	// the percent mode is selected. Only the field of the chosen mode stays enabled.
        	if(produto.preco!=0){
            	rbPrecoLucroReal.setChecked(true);
            	etPrecoLucro.requestFocus();
            	etPrecoLucro.setEnabled(true);
            	rbPrecoLucroPercent.setChecked(false);
            	etPrecoLucroPercent.setEnabled(false);
        	} else {
            	rbPrecoLucroPercent.setChecked(true);
            	etPrecoLucroPercent.setEnabled(true);
            	etPrecoLucroPercent.requestFocus();
            	rbPrecoLucroReal.setChecked(false);
            	etPrecoLucro.setEnabled(false);
        	}
        }
		
		//------------------MARCA O SPINNER_TIPO conforme o tipo do produto RECEBIDO-----------------
		if(produto.tipo.equals(getString(R.string.normal))){
			
			// A normal product keeps both the stock row and the package row as the layout defines
			// them.
			spnTipo.setSelection(0);
			tipoOpcao=0;		
			
		} else if(produto.tipo.equals(getString(R.string.peso))){
			
			// Weight, order and service products hide the stock row and the package row. Weight
			// keeps option 0, while order and service use option 1.
			spnTipo.setSelection(1);
			tipoOpcao=0;
	        llEstoque.setVisibility(View.GONE);
	        llPacote.setVisibility(View.GONE);        							
			
		} else if(produto.tipo.equals(getString(R.string.encomenda))){
			
			spnTipo.setSelection(2);
			tipoOpcao=1;
	        llEstoque.setVisibility(View.GONE);
	        llPacote.setVisibility(View.GONE);	        
			
		} else if(produto.tipo.equals(getString(R.string.servico))){
				
			spnTipo.setSelection(3);
			tipoOpcao=1;
	        llEstoque.setVisibility(View.GONE);
	        llPacote.setVisibility(View.GONE);			        	
				
		} else {
			
			// A package product shows the stock that the repository reports for this product's
			// items, formatted with no decimals. The save button later parses this label with
			// `Integer.parseInt`.
			spnTipo.setSelection(4);
	        llPacote.setVisibility(View.VISIBLE);
			tvEstoquePacote.setText(String.format(Locale.US, "%.0f", repositorio.getEstoqueItemProduto(String.valueOf(produto.id))));
		}
		
		
		//------------------CARREGA A IMAGEM DO PRODUTO, SE HOUVER------------------
		if(produto.imagemUrl!=null){
			if(!produto.imagemUrl.equals("")){
		        imageUri = Uri.parse(produto.imagemUrl);
		        ibtnImagem.setImageURI(imageUri);
			}
		}        
		
		//-----------------ATUALIZA A LISTVIEW COM OS ITENS ADICIONADOS--------------
		atualizarListaItens();
						
		//------------------TEXTWATCHERS------------------
		etCodigoNumerico.addTextChangedListener(new TextWatcher() {
		    public void beforeTextChanged(CharSequence s, int start, int count, int after){}
		    public void onTextChanged(CharSequence s, int start, int before, int count){
		    	// Replacing empty text inside `onTextChanged` fires the watcher once more, this
		    	// time with the zero string, so the field never stays empty and the save paths'
		    	// `Long.parseLong` has digits to read.
		    	if(etCodigoNumerico.getText().toString().equals("")){
		    		etCodigoNumerico.setText(R.string.zero);
		    		etCodigoNumerico.selectAll();
		    	}
		    }
			public void afterTextChanged(Editable s) {}
		});
		
		
		//------------------RESPONDE A CHAMADA DOS SPINNERS------------------
		spnTipo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		    	// Example: choosing position 3 sets `tipoOpcao` to 1 and hides both the stock row
		    	// and the package row. Choosing position 0 or 1 keeps option 0 and shows the
		    	// editable stock field.
		    	tipo = parent.getItemAtPosition(position).toString();		    	
		    	tipoOpcao = 0;
		    	if(position>1){
		    		tipoOpcao=1;
		    		llEstoque.setVisibility(View.GONE);
		    	} else {
			        llEstoque.setVisibility(View.VISIBLE);
		    	}

		    	// The package type reshows the stock row but swaps the editable stock field for
		    	// the computed package stock label, and it refreshes the item list first so that
		    	// the label is current.
		    	if(position==4){
			    	atualizarListaItens();
			        llPacote.setVisibility(View.VISIBLE);
			        llEstoque.setVisibility(View.VISIBLE);
			        etEstoque.setVisibility(View.GONE);
			        tvEstoquePacote.setVisibility(View.VISIBLE);
		    	} else {
		    		llPacote.setVisibility(View.GONE);
				    etEstoque.setVisibility(View.VISIBLE);
				    tvEstoquePacote.setVisibility(View.GONE);
		    	}
		    }
		    	
		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		//------------------RESPONDE A CHAMADA DOS SPINNERS------------------
		spnCategoria.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		    	// Only tracks the choice. The product is not updated until one of the save paths
		    	// runs.
		    	categoria = parent.getItemAtPosition(position).toString();
		    }
		    	
		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {}
		});
		
				
		
		//------------------TEXTWATCHERS------------------
		etEstoque.addTextChangedListener(new TextWatcher() {
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		    	// Same empty-to-zero reset as the code field, so stock parsing on save always gets
		    	// a number.
		    	if(etEstoque.getText().toString().equals("")){
		    		etEstoque.setText(R.string.zero);
		    		etEstoque.selectAll();
		    	}
		    }
		    public void afterTextChanged(Editable s) {}
		});
		
		etEstoqueBaixo.addTextChangedListener(new TextWatcher() {
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		    	if(etEstoqueBaixo.getText().toString().equals("")){
		    		etEstoqueBaixo.setText(R.string.zero);
		    		etEstoqueBaixo.selectAll();
		    	}
		    }
		    public void afterTextChanged(Editable s) {}
		});
		
		etPrecoCusto.addTextChangedListener(new TextWatcher() {
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
			    // An empty field or a lone dot is reset before `afterTextChanged` runs, which
			    // keeps `Float.parseFloat` from failing on those two inputs.
			    if(etPrecoCusto.getText().toString().equals("") || etPrecoCusto.getText().toString().equals(".")){
			    	etPrecoCusto.setText(R.string.zero_real);
			    	etPrecoCusto.selectAll();
		    	}
		    }
		    public void afterTextChanged(Editable s) {
		    	// Reads cost and discount afresh from their fields, because any of the five money
		    	// inputs may have changed since the last watcher ran.
		    	precoCusto = Float.parseFloat(etPrecoCusto.getText().toString().replace(",","."));
		    	descontoPercent = Float.parseFloat(etDesconto.getText().toString().replace(",","."));
		    	
		    	//-----------------------------------------
		    	if(rbPrecoLucroReal.isChecked()){	    		
			    	precoLucro = Float.parseFloat(etPrecoLucro.getText().toString().replace(",","."));
			    	if(descontoPercent>0){
				    	precoFinal = (precoCusto + precoLucro) - (((precoCusto + precoLucro) / 100) * descontoPercent);
			    	} else {
				    	precoFinal = (precoCusto + precoLucro);
			    	}		    		
		    	} else {
			    	// In percent mode with cost 10, 20 percent profit and discount 10, the price
			    	// is 12 before the discount and 12 minus 1.2 after it, which is 10.80.
			    	lucroPercent = Float.parseFloat(etPrecoLucroPercent.getText().toString().replace(",","."));		    		
			    	if(descontoPercent>0){
				    	precoFinal = (precoCusto + ((precoCusto / 100) * lucroPercent)) - (((precoCusto + ((precoCusto / 100) * lucroPercent)) / 100) * descontoPercent);
			    	} else {
				    	precoFinal = (precoCusto + ((precoCusto / 100) * lucroPercent));
			    	}		    		
		    	}
		    	tvPrecoFinal.setText(String.format(Locale.US, "%.2f", precoFinal));
		    	
		    	// The percent formula wins whenever `lucroPercent` is positive. With the numbers
		    	// above the profit without discount is 2.00 and the profit with discount is 2
		    	// minus 1.2, which is 0.80. With an absolute profit of 5 the profit with discount
		    	// is 5 minus 1.5, which is 3.50. When both profits are negative, none of the three
		    	// branches matches and the labels keep their old text.
		    	if(lucroPercent>0){
			    	tvLucroComDesconto.setText(String.format(Locale.US, "%.2f", ((precoCusto / 100) * lucroPercent) - (((precoCusto + ((precoCusto / 100) * lucroPercent)) / 100) * descontoPercent)));
			    	tvLucroSemDesconto.setText(String.format(Locale.US, "%.2f", ((precoCusto / 100) * lucroPercent)));	    		
		    	} else if(precoLucro>0){
			    	tvLucroComDesconto.setText(String.format(Locale.US, "%.2f", precoLucro - (((precoCusto + precoLucro) / 100) * descontoPercent)));
			    	tvLucroSemDesconto.setText(String.format(Locale.US, "%.2f", precoLucro));	    		
		    	} else if(lucroPercent==0 && precoLucro==0){
			    	tvLucroComDesconto.setText(String.format(Locale.US, "%.2f", 0.00f));
			    	tvLucroSemDesconto.setText(String.format(Locale.US, "%.2f", 0.00f));	    		
		    	}	    		
		    }
		});

		etPrecoLucro.addTextChangedListener(new TextWatcher() {
		    public void beforeTextChanged(CharSequence s, int start, int count, int after){}
		    public void onTextChanged(CharSequence s, int start, int before, int count){
		    	if(etPrecoLucro.getText().toString().equals("") || etPrecoLucro.getText().toString().equals(".")){
		    		etPrecoLucro.setText(R.string.zero_real);
		    		etPrecoLucro.selectAll();
		    	}
		    }
			public void afterTextChanged(Editable s) {
				// Profit changes reparse all four inputs, including the percent, so that the label
				// branch below sees current values.
				precoLucro = Float.parseFloat(etPrecoLucro.getText().toString().replace(",","."));
			    precoCusto = Float.parseFloat(etPrecoCusto.getText().toString().replace(",","."));
			    descontoPercent = Float.parseFloat(etDesconto.getText().toString().replace(",","."));
			    lucroPercent = Float.parseFloat(etPrecoLucroPercent.getText().toString().replace(",","."));
			    
			    // For any sign of `precoLucro`, the final price is cost plus absolute profit,
			    // minus the discount percent of that sum.
			    if(precoLucro>0){
				    if(descontoPercent>0){
					    precoFinal = (precoCusto + precoLucro) - (((precoCusto + precoLucro) / 100) * descontoPercent);
				    } else {
					    precoFinal = (precoCusto + precoLucro);
				    }		    		
			    } else {
				    if(descontoPercent>0){
					    precoFinal = (precoCusto + precoLucro) - (((precoCusto + precoLucro) / 100) * descontoPercent);
				    } else {
					    precoFinal = (precoCusto + precoLucro);
				    }		    		
			    }
			    tvPrecoFinal.setText(String.format(Locale.US, "%.2f", precoFinal));
			    
			    if(lucroPercent>0){
			    	tvLucroComDesconto.setText(String.format(Locale.US, "%.2f", ((precoCusto / 100) * lucroPercent) - (((precoCusto + ((precoCusto / 100) * lucroPercent)) / 100) * descontoPercent)));
			    	tvLucroSemDesconto.setText(String.format(Locale.US, "%.2f", ((precoCusto / 100) * lucroPercent)));	    		
			    } else if(precoLucro>0){
			    	tvLucroComDesconto.setText(String.format(Locale.US, "%.2f", precoLucro - (((precoCusto + precoLucro) / 100) * descontoPercent)));
			    	tvLucroSemDesconto.setText(String.format(Locale.US, "%.2f", precoLucro));	    		
			    } else if(lucroPercent==0 && precoLucro==0){
			    	tvLucroComDesconto.setText(String.format(Locale.US, "%.2f", 0.00f));
			    	tvLucroSemDesconto.setText(String.format(Locale.US, "%.2f", 0.00f));	    		
			    }
			}
		});
		
		etPrecoLucroPercent.addTextChangedListener(new TextWatcher() {
		    public void beforeTextChanged(CharSequence s, int start, int count, int after){}
		    public void onTextChanged(CharSequence s, int start, int before, int count){
		    	if(etPrecoLucroPercent.getText().toString().equals("") || etPrecoLucroPercent.getText().toString().equals(".")){
		    		etPrecoLucroPercent.setText(R.string.zero_real);
		    		etPrecoLucroPercent.selectAll();
		    	}
		    }
			public void afterTextChanged(Editable s) {
			    // Percent-profit edits use the percent formula when the percent is positive.
			    // Otherwise the price is the cost less its discount. For example, cost 10 with
			    // discount 10 gives 9.00.
			    lucroPercent = Float.parseFloat(etPrecoLucroPercent.getText().toString().replace(",","."));
			    precoLucro = Float.parseFloat(etPrecoLucro.getText().toString().replace(",","."));
		    	precoCusto = Float.parseFloat(etPrecoCusto.getText().toString().replace(",","."));
		    	descontoPercent = Float.parseFloat(etDesconto.getText().toString().replace(",","."));

			    if(lucroPercent>0){
				    if(descontoPercent>0){
					    precoFinal = (precoCusto + (precoCusto / 100) * lucroPercent) - (((precoCusto + (precoCusto / 100) * lucroPercent) / 100) * descontoPercent);
				    } else {
					    precoFinal = precoCusto + (precoCusto / 100) * lucroPercent;
				    }		    		
			    } else {
				    if(descontoPercent>0){
					    precoFinal = (precoCusto - (((precoCusto) / 100) * descontoPercent));
				    } else {
					    precoFinal = precoCusto;
				    }		    		
			    }
			    tvPrecoFinal.setText(String.format(Locale.US, "%.2f", precoFinal));
			    
			    if(lucroPercent>0){
			    	tvLucroComDesconto.setText(String.format(Locale.US, "%.2f", ((precoCusto / 100) * lucroPercent) - (((precoCusto + ((precoCusto / 100) * lucroPercent)) / 100) * descontoPercent)));
			    	tvLucroSemDesconto.setText(String.format(Locale.US, "%.2f", ((precoCusto / 100) * lucroPercent)));	    		
			    } else if(precoLucro>0){
			    	tvLucroComDesconto.setText(String.format(Locale.US, "%.2f", precoLucro - (((precoCusto + precoLucro) / 100) * descontoPercent)));
			    	tvLucroSemDesconto.setText(String.format(Locale.US, "%.2f", precoLucro));	    		
			    } else if(lucroPercent==0 && precoLucro==0){
			    	tvLucroComDesconto.setText(String.format(Locale.US, "%.2f", 0.00f));
			    	tvLucroSemDesconto.setText(String.format(Locale.US, "%.2f", 0.00f));	    		
			    }
			}
		});
		
		etDesconto.addTextChangedListener(new TextWatcher() {
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		    	// The empty string and a lone decimal separator are reset here before parsing.
		    	if(etDesconto.getText().toString().equals("") || etDesconto.getText().toString().equals(".") || etDesconto.getText().toString().equals(",")){
		    		etDesconto.setText(R.string.zero_real);
		    		etDesconto.selectAll();
		    	}
		    }
		    public void afterTextChanged(Editable s) {
		    	// A discount change recomputes with the formula of the checked radio button,
		    	// because the discount applies to cost plus profit in either mode.
		    	descontoPercent = Float.parseFloat(etDesconto.getText().toString().replace(",","."));
		    	precoCusto = Float.parseFloat(etPrecoCusto.getText().toString().replace(",","."));
		    	precoLucro = Float.parseFloat(etPrecoLucro.getText().toString().replace(",","."));
		    	lucroPercent = Float.parseFloat(etPrecoLucroPercent.getText().toString().replace(",","."));
		    	
		    	if(descontoPercent>0){
			    	if(rbPrecoLucroReal.isChecked()){
				    	precoFinal = (precoCusto + precoLucro) - (((precoCusto + precoLucro) / 100) * descontoPercent);
			    	} else {
			    		precoFinal = (precoCusto + (precoCusto / 100) * lucroPercent) - (((precoCusto + (precoCusto / 100) * lucroPercent) / 100) * descontoPercent);
			    	}
		    	} else {
			    	if(rbPrecoLucroReal.isChecked()){
			    		precoFinal = precoCusto + precoLucro;
			    	} else {
			    		precoFinal = precoCusto + (precoCusto / 100) * lucroPercent;
			    	}		    		
		    	}
		    	tvPrecoFinal.setText(String.format(Locale.US, "%.2f", precoFinal));
		    	
		    	if(lucroPercent>0){
			    	tvLucroComDesconto.setText(String.format(Locale.US, "%.2f", ((precoCusto / 100) * lucroPercent) - (((precoCusto + ((precoCusto / 100) * lucroPercent)) / 100) * descontoPercent)));
			    	tvLucroSemDesconto.setText(String.format(Locale.US, "%.2f", ((precoCusto / 100) * lucroPercent)));	    		
		    	} else if(precoLucro>0){
			    	tvLucroComDesconto.setText(String.format(Locale.US, "%.2f", precoLucro - (((precoCusto + precoLucro) / 100) * descontoPercent)));
			    	tvLucroSemDesconto.setText(String.format(Locale.US, "%.2f", precoLucro));	    		
		    	} else if(lucroPercent==0 && precoLucro==0){
			    	tvLucroComDesconto.setText(String.format(Locale.US, "%.2f", 0.00f));
			    	tvLucroSemDesconto.setText(String.format(Locale.US, "%.2f", 0.00f));	    		
		    	}
		    }
		});
		

		//--------------RESPONDE AS ESCOLHAS NO MODO DE CALCULAR O PREÇO E O LUCRO------
		rbPrecoLucroReal.setOnClickListener(new View.OnClickListener() {  
			public void onClick(View v) {  
				// Switching to absolute mode writes "0.00" into the percent field, which runs that
				// field's watcher, and sets `lucroPercent` to 0 so that the label chain further
				// down takes the absolute branch.
				if (rbPrecoLucroReal.isChecked()){
					rbPrecoLucroReal.setChecked(true);
					etPrecoLucro.setEnabled(true);
					rbPrecoLucroPercent.setChecked(false);
					etPrecoLucroPercent.setText("0.00");
					etPrecoLucroPercent.setEnabled(false);
					lucroPercent=0;
			    	descontoPercent = Float.parseFloat(etDesconto.getText().toString().replace(",","."));
			    	precoCusto = Float.parseFloat(etPrecoCusto.getText().toString().replace(",","."));
			    	precoLucro = Float.parseFloat(etPrecoLucro.getText().toString().replace(",","."));
			    	
			    	// With cost 10, profit 5 and discount 20, the final price is 15 minus 3, which
			    	// is 12.00.
			    	if(descontoPercent>0){
				    	precoFinal = (precoCusto + precoLucro) - (((precoCusto + precoLucro) / 100) * descontoPercent);
					} else {
						precoFinal = (precoCusto + precoLucro);
					}
			    	tvPrecoFinal.setText(String.format(Locale.US, "%.2f", precoFinal));
			    	
			    	if(precoLucro>0){
			    		tvLucroComDesconto.setText(String.format(Locale.US, "%.2f", precoCusto + precoLucro - ((precoCusto + precoLucro) * descontoPercent)));
			    	}
			    	
			    	
			    	tvLucroSemDesconto.setText(String.format(Locale.US, "%.2f", precoCusto + precoLucro));	    		
			    	
			    	// This chain runs last and decides the profit labels this handler leaves
			    	// behind.
			    	if(lucroPercent>0){
				    	tvLucroComDesconto.setText(String.format(Locale.US, "%.2f", ((precoCusto / 100) * lucroPercent) - (((precoCusto + ((precoCusto / 100) * lucroPercent)) / 100) * descontoPercent)));
				    	tvLucroSemDesconto.setText(String.format(Locale.US, "%.2f", ((precoCusto / 100) * lucroPercent)));	    		
				    } else if(precoLucro>0){
				    	tvLucroComDesconto.setText(String.format(Locale.US, "%.2f", precoLucro - (((precoCusto + precoLucro) / 100) * descontoPercent)));
				    	tvLucroSemDesconto.setText(String.format(Locale.US, "%.2f", precoLucro));	    		
				    } else if(lucroPercent==0 && precoLucro==0){
				    	tvLucroComDesconto.setText(String.format(Locale.US, "%.2f", 0.00f));
				    	tvLucroSemDesconto.setText(String.format(Locale.US, "%.2f", 0.00f));	    		
				    }			    	
			    	
				}
			}
		});

		rbPrecoLucroPercent.setOnClickListener(new View.OnClickListener() {  
			public void onClick(View v) {  
				// Switching to percent mode writes "0.00" into the absolute field, which fires its
				// watcher, and then recomputes with the percent formulas.
				if (rbPrecoLucroPercent.isChecked()) {
					rbPrecoLucroReal.setChecked(false);
					etPrecoLucro.setText("0.00");
					etPrecoLucro.setEnabled(false);
					etPrecoLucroPercent.setEnabled(true);
					rbPrecoLucroPercent.setChecked(true);
			    	descontoPercent = Float.parseFloat(etDesconto.getText().toString().replace(",","."));
			    	precoCusto = Float.parseFloat(etPrecoCusto.getText().toString().replace(",","."));
			    	precoLucro = Float.parseFloat(etPrecoLucro.getText().toString().replace(",","."));
			    	lucroPercent = Float.parseFloat(etPrecoLucroPercent.getText().toString().replace(",","."));
			    	
			    	// With cost 50, 10 percent profit and no discount, the final price is 55.00.
			    	if(descontoPercent>0){
				    	precoFinal = precoCusto + ((precoCusto / 100) * lucroPercent) - (((precoCusto + ((precoCusto / 100) * lucroPercent)) / 100) * descontoPercent);
					} else {
						precoFinal = precoCusto + ((precoCusto / 100) * lucroPercent);
					}
			    	tvPrecoFinal.setText(String.format(Locale.US, "%.2f", precoFinal));
			    	
			    	if(lucroPercent>0){
				    	tvLucroComDesconto.setText(String.format(Locale.US, "%.2f", ((precoCusto / 100) * lucroPercent) - (((precoCusto + ((precoCusto / 100) * lucroPercent)) / 100) * descontoPercent)));
				    	tvLucroSemDesconto.setText(String.format(Locale.US, "%.2f", ((precoCusto / 100) * lucroPercent)));	    		
				    } else if(precoLucro>0){
				    	tvLucroComDesconto.setText(String.format(Locale.US, "%.2f", precoLucro - (((precoCusto + precoLucro) / 100) * descontoPercent)));
				    	tvLucroSemDesconto.setText(String.format(Locale.US, "%.2f", precoLucro));	    		
				    } else if(lucroPercent==0 && precoLucro==0){
				    	tvLucroComDesconto.setText(String.format(Locale.US, "%.2f", 0.00f));
				    	tvLucroSemDesconto.setText(String.format(Locale.US, "%.2f", 0.00f));	    		
				    }		  
			    }
			}
		});
		
		//------------------ATUALIZA CAMPOS VISUAIS------------------
		btnExcluir.setEnabled(false);
		btnExcluir.setBackgroundResource(R.drawable.botao_fume_cinza);
		// Each remaining button is routed to the shared `onClick` switch below.
		btnAddItem.setOnClickListener(this);
		btnSalvar.setOnClickListener(this);
		btnVoltar.setOnClickListener(this);
		btnMaisCategoria.setOnClickListener(this);
		btnCodigoBarras.setOnClickListener(this);
		ibtnImagem.setOnClickListener(this);
	}	
	
	

	
	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "FormProduto() :: onResume()");
		
		// `onResume` also runs after returning from the category form, so rebuilding the adapter
		// here picks up categories added there. The first entry is again the category stored in
		// `produto`, not the unsaved spinner choice.
		repositorio = new RepositorioGeral(this);
		Configuracao config = repositorio.getConfiguracao();
		setConfiguracoes(config);
		
		//------------------ADAPTER DO SPINNER_CATEGORIA------------------
		ArrayAdapter<String> adapterCategoria = new ArrayAdapter<String>(this, R.layout.linha_item_spinner, listaCategoria(produto));
		spnCategoria.setAdapter(adapterCategoria);				
	}
	
	
	@Override
	public void onBackPressed(){
		
		// Unlike the save button, the back key stores any nonempty name without the required-field
		// checks. An empty name deletes the record, which also removes the placeholder inserted
		// for a new product.
		if(!etNome.getText().toString().equals("")){

			produto.nome = etNome.getText().toString();
			produto.descricao = etDescricao.getText().toString();
			// This parse requires digits only, which the watcher on etCodigoNumerico keeps from
			// being empty.
			produto.codigoNumerico = Long.parseLong(etCodigoNumerico.getText().toString().replace(",","."));
			produto.fabricante = etFabricante.getText().toString();
			produto.tipo = tipo;
			produto.categoria = categoria;
			produto.local = etLocal.getText().toString();
			// Both profit fields are saved as shown. One of them has usually been set to 0.00 by
			// the radio handlers.
			produto.preco = Float.parseFloat(etPrecoLucro.getText().toString().replace(",","."));
			produto.percentLucro = Float.parseFloat(etPrecoLucroPercent.getText().toString().replace(",","."));
			produto.precoCusto = Float.parseFloat(etPrecoCusto.getText().toString().replace(",","."));	
			produto.desconto = Float.parseFloat(etDesconto.getText().toString().replace(",","."));
			produto.precoFinal = Float.parseFloat(tvPrecoFinal.getText().toString().replace(",","."));
			produto.lucroComDesconto = Float.parseFloat(tvLucroComDesconto.getText().toString().replace(",","."));
			produto.lucroSemDesconto = Float.parseFloat(tvLucroSemDesconto.getText().toString().replace(",","."));
			produto.outrasInformacoes = etOutrasInformacoes.getText().toString();

			// Package stock comes from the computed label and other types from the editable field,
			// matching which of the two `onCreate` and the type listener make visible.
			if(produto.tipo.equals(getString(R.string.pacote))){
				produto.estoque = Float.parseFloat(tvEstoquePacote.getText().toString().replace(",","."));
			} else {
				produto.estoque = Float.parseFloat(etEstoque.getText().toString().replace(",","."));
			}
			
			produto.estoqueBaixo = Float.parseFloat(etEstoqueBaixo.getText().toString().replace(",","."));
			produto.imei=imei;
			produto.contaEmail = contaEmail;
			repositorio.salvarProduto(produto);			
			finish();
			
		} else {
			repositorio.deletarProduto(produto);
			finish();			
		}
	}
	
		
	
	@Override
	public void onClick(View v) {

		// Replaces the static repository before any button branch uses it.
		repositorio = new RepositorioGeral(this);
		
		Intent it;
		switch (v.getId()) {
		case R.id.btn_mais:
			startActivity(new Intent(FormProduto.this, FormCategoria.class));
			break;
		case R.id.btn_codigo_barras:
			// Opens the scanner with `REQUEST_CODE`. The result comes back without the package
			// flag and is handled as a barcode.
			it = new Intent(FormProduto.this, CaptureActivity.class).putExtra("flag", "codigo_barras");
			startActivityForResult(it, REQUEST_CODE );
			break;
		case R.id.btn_add_produto:
			// Opens the product list in selection mode. It returns "selecao_pacote" with the
			// chosen product id, and `onActivityResult` then asks for a quantity.
			it = new Intent(FormProduto.this, ListaProdutos2.class).putExtra("flag", "seleciona_pacote").putExtra("idUsuario", idUsuario);
			startActivityForResult(it, REQUEST_CODE );
			break;
		
		case R.id.ibtn_imagem: 
	        Log.i(TAG, "Selecionar imagem!!!");
	        // A gallery pick that returns to `PICK_IMAGE`, where the picture is copied into the
	        // app folder.
	        Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	        startActivityForResult(gallery, PICK_IMAGE);
			break;
			
		case R.id.btn_voltar:
			
			// Performs the same save-or-delete decision as the back key, field by field.
			if(!etNome.getText().toString().equals("")){

				produto.nome = etNome.getText().toString();
				produto.descricao = etDescricao.getText().toString();
				// Parsed without the comma replace, so this relies on the code watcher keeping the
				// field digit-only and nonempty.
				produto.codigoNumerico = Long.parseLong(etCodigoNumerico.getText().toString());
				produto.fabricante = etFabricante.getText().toString();
				produto.local = etLocal.getText().toString();
				produto.tipo = tipo;
				produto.categoria = categoria;
				produto.preco = Float.parseFloat(etPrecoLucro.getText().toString().replace(",","."));
				produto.precoCusto = Float.parseFloat(etPrecoCusto.getText().toString().replace(",","."));
				produto.desconto = Float.parseFloat(etDesconto.getText().toString().replace(",","."));
				produto.precoFinal = Float.parseFloat(tvPrecoFinal.getText().toString().replace(",","."));
				produto.percentLucro = Float.parseFloat(etPrecoLucroPercent.getText().toString().replace(",","."));
				produto.lucroComDesconto = Float.parseFloat(tvLucroComDesconto.getText().toString().replace(",","."));
				produto.lucroSemDesconto = Float.parseFloat(tvLucroSemDesconto.getText().toString().replace(",","."));

				if(produto.tipo.equals(getString(R.string.pacote))){
					produto.estoque = Double.parseDouble(tvEstoquePacote.getText().toString().replace(",","."));
				} else {
					produto.estoque = Double.parseDouble(etEstoque.getText().toString().replace(",","."));
				}
				
				produto.estoqueBaixo = Double.parseDouble(etEstoqueBaixo.getText().toString().replace(",","."));
				produto.imei=imei;
				produto.contaEmail = contaEmail;
				repositorio.salvarProduto(produto);			
				finish();
				break;
				
			} else {
				repositorio.deletarProduto(produto);
				finish();
				break;
			}
			
		case R.id.btn_salvar:

			// Every field is copied into `produto` before validation. A save that fails validation
			// still leaves these values in the object, and a later back press would store them.
			produto.nome = etNome.getText().toString();
			produto.descricao = etDescricao.getText().toString();
			produto.codigoNumerico = Long.parseLong(etCodigoNumerico.getText().toString());
			produto.fabricante = etFabricante.getText().toString();
			produto.local = etLocal.getText().toString();
			produto.tipo = tipo;
			produto.categoria = categoria;
			produto.preco = Float.parseFloat(etPrecoLucro.getText().toString().replace(",","."));
			produto.precoCusto = Float.parseFloat(etPrecoCusto.getText().toString().replace(",","."));
			produto.desconto = Float.parseFloat(etDesconto.getText().toString().replace(",","."));
			produto.precoFinal = Float.parseFloat(tvPrecoFinal.getText().toString().replace(",","."));
			produto.percentLucro = Float.parseFloat(etPrecoLucroPercent.getText().toString().replace(",","."));
			produto.lucroComDesconto = Float.parseFloat(tvLucroComDesconto.getText().toString().replace(",","."));
			produto.lucroSemDesconto = Float.parseFloat(tvLucroSemDesconto.getText().toString().replace(",","."));
			
			if(produto.tipo.equals(getString(R.string.pacote))){
				// The package label is formatted with "%.0f" and has no decimal point, so an
				// integer parse can read it.
				produto.estoque = Integer.parseInt(tvEstoquePacote.getText().toString());
			} else {
				produto.estoque = Double.parseDouble(etEstoque.getText().toString().replace(",","."));
			}
			
			produto.estoqueBaixo = Double.parseDouble(etEstoqueBaixo.getText().toString().replace(",","."));
			produto.imei=imei;
			produto.contaEmail = contaEmail;
		
			// Option 0 (normal or weight) requires a name, a nonzero cost and a nonzero stock.
			// Option 1 (order or service) requires a name and a nonzero absolute or percent profit.
			// The first missing field gets a message and focus.
			switch (tipoOpcao) {
			case 0:
				// Each inner `break` leaves the `tipoOpcao` switch after the first failing check.
				// For example, a product with a name and a cost but stock 0 shows only the stock
				// message.
				if(produto.nome.equals("") || produto.precoCusto==0 || produto.estoque==0){
					if(produto.nome.equals("")){
						Toast.makeText(FormProduto.this, R.string.msg_nome_obrigatorio, Toast.LENGTH_SHORT).show();
						etNome.requestFocus();
						break;
					}
					if(produto.precoCusto==0){
						Toast.makeText(FormProduto.this, R.string.msg_preco_obrigatorio, Toast.LENGTH_SHORT).show();
						etPrecoCusto.requestFocus();
						break;
					}		
					if(produto.estoque==0){
						Toast.makeText(FormProduto.this, R.string.msg_estoque_obrigatorio, Toast.LENGTH_SHORT).show();
						etEstoque.requestFocus();
						break;
					}
		    	} else {
		    		
		    		// Duplicate check by exact name. A match is accepted only when the name equals
		    		// the one loaded for editing, which lets a product keep its own name.
		    		Produto prod = repositorio.getProduto(produto.nome);
		    		
		    		if(prod!=null && !nomeProduto.equals(etNome.getText().toString())){
		    			
						Toast.makeText(FormProduto.this, R.string.msg_produto_existente, Toast.LENGTH_SHORT).show();
						etNome.requestFocus();
						etNome.selectAll();
						
		    		} else {
			    		repositorio.salvarProduto(produto);			
						Toast.makeText(FormProduto.this, R.string.msg_produto_salvo, Toast.LENGTH_SHORT).show();
						// Only the edit mode returns a result. It asks the list screen to refresh
						// through the "atualizar" flag.
						if(flag.equals("edicao")){
				        	it = new Intent(FormProduto.this, ListaProdutos2.class).putExtra("flag", "atualizar");
				        	setResult(RESULT_OK, it);
						}		
						finish();			
						break;
		    		}
				}
				break;
			case 1:
				// For order and service products cost and stock may be zero, but at least one of
				// the two profit values must be nonzero.
				if(produto.nome.equals("") || (produto.preco==0 && produto.percentLucro==0)){
					if(produto.nome.equals("")){
						Toast.makeText(FormProduto.this, R.string.msg_nome_obrigatorio, Toast.LENGTH_SHORT).show();
						etNome.requestFocus();
						break;
					}
					if(produto.preco==0 && produto.percentLucro==0){
						Toast.makeText(FormProduto.this, R.string.msg_preco_obrigatorio, Toast.LENGTH_SHORT).show();
						etPrecoLucro.requestFocus();
						break;
					}					
					break;
		    	} else {
		    		// Duplicate check by listing the products that match the name. Any nonempty
		    		// result blocks the save unless the name is unchanged from the loaded one.
		    		List<Produto> lista = repositorio.listarTodosProdutos(null, produto.nome, null, null, null, null);
		    		
		    		if(lista.size()>0 && !nomeProduto.equals(etNome.getText().toString())){
		    			
						Toast.makeText(FormProduto.this, R.string.msg_produto_existente, Toast.LENGTH_SHORT).show();
						etNome.requestFocus();
						etNome.selectAll();
						
		    		} else {
			    		repositorio.salvarProduto(produto);			
						Toast.makeText(FormProduto.this, R.string.msg_produto_salvo, Toast.LENGTH_SHORT).show();
						if(flag.equals("edicao")){
				        	it = new Intent(FormProduto.this, ListaProdutos2.class).putExtra("flag", "atualizar");
				        	setResult(RESULT_OK, it);
						}		
						finish();			
						break;
		    		}
				}				
			}			
			break;	
			
		case R.id.btn_excluir:
			confirmaExclusaoDialog();		
			break;
			
		}
	}
	
	
	/**
	 * Asks before deleting. The dialog cannot be dismissed by the back key, so only Yes or No
	 * closes it.
	 */
	public void confirmaExclusaoDialog(){
		
		final Dialog dialog = new Dialog(this);
		repositorio = new RepositorioGeral(this);
		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_form_confirma_exclusao);
	
		TextView tvMensagem = (TextView) dialog.findViewById(R.id.mensagem);
		Button btnSim = (Button) dialog.findViewById(R.id.btn_sim);
		Button btnNao = (Button) dialog.findViewById(R.id.btn_nao);
		
		tvMensagem.setText(R.string.lbl_confirma_exclusao_produto);
		
		dialog.show();
		dialog.setCancelable(false);

		btnSim.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				// Yes deletes the product, announces it, calls `backupBanco` with the device and
				// account strings, then closes both the dialog and the form.
				repositorio.deletarProduto(produto);
				Toast.makeText(FormProduto.this, R.string.msg_produto_excluido, Toast.LENGTH_LONG).show();
				repositorio.backupBanco(imei, contaEmail);
				dialog.dismiss();
				finish();				
			}
		});
		
		btnNao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();				
			}
		});
	}
	

	
    /**
     * Builds the spinner entries with the product's stored category first, followed by every
     * category name in repository order. A stored category that also exists in the table therefore
     * appears twice, for example "Bebidas, Bebidas, Doces". A new product starts with an empty
     * first entry.
     */
    public List<String> listaCategoria(Produto produto){
    	repositorio = new RepositorioGeral(this);
    	List<Categoria> categorias = repositorio.listarTodasCategorias();
    	List<String> lista = new ArrayList<String>();
    	
    	lista.add(produto.categoria);
    	
    	for(int i=0; i<categorias.size(); i++){
    		lista.add(categorias.get(i).nome);
    	}
    	
    	return lista;
    }
    
    
	/**
	 * Lists the items whose parent is this product. The package stock label is refreshed only when
	 * at least one item exists, so with no items it keeps its earlier text.
	 */
	public void atualizarListaItens(){

		List<ItemProduto> lista = repositorio.listarTodosItensProduto(null, String.valueOf(produto.id), null, null, null);
		Log.i(TAG, "atualizarListaItens() :: lista.size() = "+lista.size());
        
		if(lista.size()>0){
			tvEstoquePacote.setText(String.format(Locale.US,"%.0f",repositorio.getEstoqueItemProduto(String.valueOf(produto.id))));
		}
		
		ItemProdutoListAdapter adapter = new ItemProdutoListAdapter(this, lista);
        lvLista.setAdapter(adapter);
        // The list view is sized by a helper from `Utilidades` that is named for a three-row
        // height.
        Utilidades.setListViewHeightBasedOnChildrenTresLinhas(lvLista);        
	}
	
    /**
     * Adapter for the package items. Each row shows the item name, its quantity and low-stock or
     * zero-stock markers taken from the component product.
     */
    public class ItemProdutoListAdapter extends BaseAdapter {

    	private Context context;
    	private List<ItemProduto> lista;
    	
		public ItemProdutoListAdapter(Context context,List<ItemProduto> lista) {
			this.context=context;
			this.lista=lista;
		}
      
    	@Override
        public int getCount() {
    		return this.lista.size();
    	}

    	@Override
        public Object getItem(int position) {
    		return this.lista.get(position);
    	}

    	@Override
        public long getItemId(int position) {
            // The position doubles as the row id, since the items carry no id this adapter uses.
            return position;
    	}

    	@Override
        public View getView(int position, View convertView, ViewGroup parent) {
    		// A new row is inflated on every call, and `convertView` is not reused. Each row also
    		// looks up the component product by the item's `idProduto`.
    		repositorio = new RepositorioGeral(context);
    		
    		ItemProduto item = this.lista.get(position);		        	
    		Produto produto = repositorio.getProduto(item.idProduto);
    		
    		//PEGA A REFERENCIA DO MEU LAYOUT_XML-------------------------------------------------
        	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.linha_item_produto, null);

            TextView tvNome = (TextView) convertView.findViewById(R.id.tv_nome);
            TextView tvQtd = (TextView) convertView.findViewById(R.id.tv_qtd);
            TextView tvEstoqueBaixo = (TextView) convertView.findViewById(R.id.tv_estoque_baixo);
            TextView tvEstoqueZerado = (TextView) convertView.findViewById(R.id.tv_estoque_zerado);
            
            		            		            
        	tvNome.setText(item.nome);
        	tvQtd.setText(String.valueOf(item.qtd));
        	
        	// The zero-stock check runs second, so a product that is both low and zero shows only
        	// the zero marker. When neither check matches, the markers keep their layout
        	// visibility.
        	if(repositorio.verificaEstoqueBaixo(produto)){
        		tvEstoqueBaixo.setVisibility(View.VISIBLE);
        		tvEstoqueZerado.setVisibility(View.GONE);
        	}
        	
        	if(repositorio.verificaEstoqueZerado(produto)){
        		tvEstoqueBaixo.setVisibility(View.GONE);
        		tvEstoqueZerado.setVisibility(View.VISIBLE);
        	}
            
            return convertView;
    	}
    }
    
    public void setConfiguracoes(Configuracao config){
		
		// Define qual lingua setada e configura .-------------------
		Locale meuIdioma;
		// `config5` is taken as the language code for a new `Locale`, and `config1` is taken as
		// the window title when it is nonempty.
		meuIdioma = new Locale(config.config5);
		
		Resources res = getResources();   					// Recursos da aplicacao
		DisplayMetrics dm = res.getDisplayMetrics();		// Composto pela resoluçãoo da tela e outros itens
		Configuration conf = res.getConfiguration();		// Contem todas as config do aparelho
		conf.locale = meuIdioma;							// Definindo a nova configuracao
		res.updateConfiguration(conf, dm);					// Atualizando as configuracoes
		onStart();											// Recarregando a lingua escolhida na tela        		
		//----------------------------------------------------------
		
		if(config.config1.equals("")){
			setTitle(getString(R.string.app_name));			
		} else {
			setTitle(config.config1);
		}
    }
    
    
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
		// Both the scanner and the product picker use `REQUEST_CODE`. Only the picker sends "flag"
		// equal to "selecao_pacote", so every other OK result is read as a barcode.
		if (requestCode == REQUEST_CODE && RESULT_OK == resultCode) {
			if (intent != null) {				
				
				if (intent.getStringExtra("flag").equals("selecao_pacote")) {
					
					// This local `produto` is the picked component and shadows the edited product
					// field.
					Produto produto = (Produto)repositorio.getProduto(intent.getLongExtra("idProduto", 0));
					Log.i(TAG, "onActivityResult() :: produto = "+produto.id);
					
					// The new item links the edited product, through `idProduto`, to the picked
					// product, with a starting quantity of 1. It is saved only when OK is pressed
					// in the quantity dialog.
					ItemProduto item = new ItemProduto(idProduto, produto.id, produto.nome, 1, "", imei, contaEmail);				
					informaQtdDialog(item);					
				
				} else {
					
					String codigo = intent.getStringExtra("SCAN_RESULT");

					// Codes of at most 18 characters that are all digits are accepted. Any
					// 18-digit number is below `Long.MAX_VALUE`, which has 19 digits, so the save
					// paths' `Long.parseLong` cannot overflow.
					if (codigo.length() <= 18 && StringUtils.isNumeric(codigo)){
						etCodigoNumerico.setText(codigo);
					} else {
						Toast.makeText(FormProduto.this, getString(R.string.msg_codigo_barras_invalido), Toast.LENGTH_SHORT).show();
					}
				}
			}
			
		} else if(requestCode==PICK_IMAGE && resultCode == RESULT_OK) {

	        imageUri = intent.getData();
	        String path;
	        File dir;
	        
	        // On API levels above 20 the image goes under the public Downloads folder, and
	        // otherwise under the external storage root. In both cases it is named after the
	        // product id, so product 42 becomes CaixaRapidoPRO/Imagens/42.jpg.
	        if(Utilidades.getApiVersaoAndroid()>20){
		        path = new File(Environment.getExternalStoragePublicDirectory(
		        	    Environment.DIRECTORY_DOWNLOADS).toString() + "/CaixaRapidoPRO/Imagens/"+produto.id).getAbsolutePath()+".jpg";		        
		        dir = new File(Environment.getExternalStoragePublicDirectory(
		        	    Environment.DIRECTORY_DOWNLOADS).toString() + "/CaixaRapidoPRO/Imagens/");
	        } else {
		        path = Environment.getExternalStorageDirectory() + "/CaixaRapidoPRO/Imagens/"+produto.id+".jpg";
		        dir = new File(Environment.getExternalStorageDirectory() + "/CaixaRapidoPRO/Imagens/");
	        }
	        
	        // Creates the folder chain on first use so that `createNewFile` below has a parent
	        // directory.
	        if(!dir.exists()){
	    	  dir.mkdirs();
	        }

	        File file = new File(path);		        

	        // The stored path is cleared while the file does not exist yet. It is set again only
	        // after the image has been written successfully.
	        if (!file.exists()){
	        	produto.imagemUrl = "";
	        }
	        
			
	        Log.i(TAG, "FormProduto() :: path = "+path);		        
	        Log.i(TAG, "FormProduto() :: imageUri = "+imageUri.getPath().toString());
	        
	        try {
	                file.createNewFile();
	                // The gallery URI is resolved to a file path and the original is copied over
	                // the app file. When the path is null the file stays as `createNewFile` left
	                // it.
	                String realPath = getRealPathFromURI(imageUri);
	                if (realPath != null) {
	                	copyFile(new File(realPath), file); /*copia a imagem original para a pasta do App*/
	                }
	        	    Bitmap decodificada = BitmapFactory.decodeFile(path);
	        	    // A file that cannot be decoded raises an `IOException`, which skips the
	        	    // rescale and leaves `imagemUrl` unchanged.
	        	    if (decodificada == null) {
	        	    	throw new IOException("Imagem nao decodificada: " + path);
	        	    }
	        	    Bitmap imgFoto = Bitmap.createBitmap(decodificada);
	        	    Bitmap imgResized;

	        	    // Images wider than 1000 pixels are scaled to 40 percent, so 2000x1500 becomes
	        	    // 800x600. Smaller images are copied at the same size.
	        	    if(imgFoto.getWidth() > 1000){
	        	    	
	        	    	imgResized = Bitmap.createScaledBitmap(imgFoto, (int) (imgFoto.getWidth()*0.4), (int) (imgFoto.getHeight()*0.4), true);
	        	    }else{
	        	    	imgResized = Bitmap.createScaledBitmap(imgFoto, imgFoto.getWidth(), imgFoto.getHeight(), true);
	        	    }
	        	    // Rewrites the app file with the scaled bitmap at JPEG quality 100, replacing
	        	    // the copied original.
	        	    FileOutputStream fOut = new FileOutputStream(file);
	        	    imgResized.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
	        	    
	        	    fOut.flush();
	        	    fOut.close();
	     
	        	    // Only the in-memory product gets the new path. It reaches the database when
	        	    // one of the save paths runs.
	        	    produto.imagemUrl = path;
					ibtnImagem.setImageURI(imageUri);
	        	    
	            } catch (IOException e) {
	                e.printStackTrace();
	            }

	        //Registra a imagem salva na galeria
	        MediaScannerConnection.scanFile(this, new String[] { file.toString() }, null,
	                null);		
		}
	}	
	
	
	
	/**
	 * Quantity prompt for a package item. The plus and minus buttons edit the text, and the text
	 * watcher copies it into `item.qtd`. OK saves the item and refreshes the list and the package
	 * stock.
	 */
	public void informaQtdDialog(final ItemProduto item){
		repositorio = new RepositorioGeral(FormProduto.this);		
		
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_form_qtd_produto);		
	
		TextView tvNomeProduto = (TextView) dialog.findViewById(R.id.nome);
	
		final EditText etQtd = (EditText) dialog.findViewById(R.id.qtd);
		LinearLayout llValores = (LinearLayout) dialog.findViewById(R.id.ll_valores);
		
		Button btnMenos = (Button) dialog.findViewById(R.id.btn_menos);
		Button btnMais = (Button) dialog.findViewById(R.id.btn_mais);
		Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
		Button btnVoltar = (Button) dialog.findViewById(R.id.btn_voltar);
		
		btnMais.requestFocus();
		tvNomeProduto.setText(item.nome);
		
		// Hides the dialog's value row, so only the name and quantity are shown.
		llValores.setVisibility(View.GONE);
		dialog.show();
	
	    etQtd.addTextChangedListener(new TextWatcher() {
	    	public void beforeTextChanged(CharSequence s,
	    			int start, int count, int after) {
	    	}

	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	        	// Every edit that leaves text in the field updates item.qtd straight away, so OK
	        	// saves the last number shown.
	        	if(!etQtd.getText().toString().equals("")){
	        		item.qtd = Double.parseDouble(etQtd.getText().toString());
	        	}
	        }

	    	@Override
	    	public void afterTextChanged(Editable s) {
	    	}
	    });   
	    
	    btnMenos.setOnClickListener(new View.OnClickListener() {  
			public void onClick(View v) {  
				// Minus lowers the quantity by one only while it is above 1, so the buttons never
				// go below 1. For example, 3.0 becomes 2.0.
				if (Float.parseFloat(etQtd.getText().toString().replace(",",".")) > 1){
					etQtd.setText(String.valueOf((Float.parseFloat(etQtd.getText().toString().replace(",","."))) - 1));
				}
			}
		});

	    btnMais.setOnClickListener(new View.OnClickListener() {  
			public void onClick(View v) {  
				// Plus adds one. `String.valueOf` of a float writes text such as "2.0", which the
				// watcher then parses into `item.qtd`.
				etQtd.setText(String.valueOf((Float.parseFloat(etQtd.getText().toString().replace(",","."))) + 1));
			}
		});

	    btnOk.setOnClickListener(new View.OnClickListener() {  
			public void onClick(View v) {  
				// Saves the item with its current quantity, then recomputes the package stock
				// label and the list.
				repositorio.salvarItemProduto(item);
				atualizarListaItens();
				
				dialog.dismiss();				
			}
		});
	    
	    btnVoltar.setOnClickListener(new View.OnClickListener() {  
			public void onClick(View v) {  
				dialog.dismiss();				
			}
		});
	}	    
	
    /**
     * Returns the first account of type com.google, or null when the device has none. The caller
     * turns null into an empty string.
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
     * Copies the whole source file over the destination through file channels, then registers the
     * copy with the media scanner. A missing source returns without writing anything.
     */
    private void copyFile(File sourceFile, File destFile) throws IOException {
        Log.i(TAG, "Copiando arquivo...");
    	
    	if (!sourceFile.exists()) {
            return;
        }

        FileChannel source = null;
        FileChannel destination = null;
        source = new FileInputStream(sourceFile).getChannel();
        destination = new FileOutputStream(destFile).getChannel();
        if (destination != null && source != null) {
            // `transferFrom` starting at 0 with the source size copies the complete file in one
            // call.
            destination.transferFrom(source, 0, source.size());
        }
        if (source != null) {
            source.close();
        }
        if (destination != null) {
            destination.close();
        }
        
        MediaScannerConnection.scanFile(this, new String[] { destFile.toString() }, null,
                null);

        Log.i(TAG, "Arquivo copiado!");
    }  
    
    
    /**
     * Resolves a media content URI to a file path by reading the DATA column of the first row that
     * the activity-managed query returns.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }    
    
}
