/*
 * Edits one product record in a form fragment. onCreateView builds a blank Produto or loads a
 * stored one, depending on the "tag" argument, and fills the views from it. It then attaches text
 * watchers and radio handlers that recompute the final price and both profit labels whenever the
 * cost, fixed profit, percent profit or discount changes. Saving copies every field back into the
 * shared produto, including the computed labels, and hands it to RepositorioGeral. The barcode
 * scanner and the gallery picker report back through onActivityResult, which fills the numeric
 * code or copies, shrinks and stores the chosen image.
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
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.controller.Utilidades;
import com.jaltavel.caixarapido_pro_trial.model.Categoria;
import com.jaltavel.caixarapido_pro_trial.model.Configuracao;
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
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

/**
 * Fragment for a single product's form. Each button is routed through this class's onClick, while
 * the price fields and radio buttons have their own anonymous listeners that share the float
 * fields below.
 */
@SuppressLint("CommitTransaction")
@SuppressWarnings({"ResultOfMethodCallIgnored", "deprecation", "ConstantConditions", "UnusedAssignment", "FieldCanBeLocal"})
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FragmentFormProduto2 extends Fragment implements OnClickListener{

    private static final String TAG = "CaixaRapidoPRO";
    // Static, so every instance shares it. onCreateView, onResume and atualizaLista each replace
    // it with a new RepositorioGeral before using it.
    private static RepositorioGeral repositorio;

    // Form inputs. The cost, fixed profit, percent profit and discount fields are re-parsed by
    // every price callback, so they must always hold parseable numbers.
    private EditText etNome, etDescricao, etCodigoNumerico, etFabricante, etLocal, etPrecoLucro, etPrecoCusto, etPrecoLucroPercent,
            etDesconto, etEstoque, etEstoqueBaixo, etOutrasInformacoes;
    private RadioButton rbPrecoLucroReal, rbPrecoLucroPercent;
    private Button btnSalvar, btnVoltar, btnExcluir, btnCategoria;
    private ImageButton ibtnLeitorCodigo, ibtnImagem;
    private LinearLayout llEstoque;
    private Spinner spnTipo, spnCategoria;
    // Computed labels. On save, their text is parsed into the product's final price and its two
    // profit values.
    private TextView tvTitulo, tvPrecoFinal, tvLucroComDesconto, tvLucroSemDesconto;

    // Scratch values for the price calculation. Each watcher or radio handler re-parses all four
    // inputs into them before computing, so values left over from another callback never feed a
    // result.
    private float lucroPercent, lucroSemDesconto, lucroComDesconto, descontoPercent, precoCusto, precoLucro, precoFinal;
    private double desconto;
    // nomeProduto keeps the name loaded for editing, or is empty for a new product, so the
    // duplicate-name check on save can let an unchanged name through. categoria follows the
    // category spinner and is listed first by listaCategoria.
    private String nomeProduto, tipo, categoria, imei, contaEmail;
    // 0 when the first type entry is chosen and 1 for every other type. It selects the save rule
    // and whether the stock block is shown.
    private int tipoOpcao;

    private Produto produto;
    // Stays 0 for a new product and is copied from the loaded product when editing.
    private long id = 0;

    // Request code for the gallery picker. REQUEST_CODE is the barcode scanner's code, and
    // onActivityResult tells the two results apart by these values.
    private final static int PICK_IMAGE = 100;
    private Uri imageUri;
    private final static int REQUEST_CODE = 0;

    // Inflates the form, reads device identifiers, picks the product from the arguments, fills
    // every view from it and only then attaches listeners. Because the views are filled before the
    // text watchers exist, filling them does not trigger any price calculation.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.activity_form_produto2, null);
        repositorio = new RepositorioGeral(getActivity());
        // Replaces the current thread's StrictMode policy with one that only permits network
        // access.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
        StrictMode.setThreadPolicy(policy);
        TelephonyManager telephonyManager; AccountManager accountManager;
        telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        accountManager = (AccountManager) AccountManager.get(getActivity());
        Account account = getAccount(accountManager);
        // String.valueOf turns a null serial into the text "null", so imei is never null. A
        // missing telephony service gives an empty string instead.
        if(telephonyManager == null) imei = ""; else imei = String.valueOf(telephonyManager.getSimSerialNumber());
        // contaEmail takes the name of the first Google account found by getAccount, or an empty
        // string when there is none.
        if(accountManager == null || account == null) contaEmail = ""; else contaEmail = account.name;
        llEstoque = (LinearLayout) view.findViewById(R.id.ll_estoque);
        tvTitulo = (TextView) view.findViewById(R.id.tv_titulo);
        rbPrecoLucroReal = (RadioButton) view.findViewById(R.id.rb_preco_lucro_real);
        rbPrecoLucroPercent = (RadioButton) view.findViewById(R.id.rb_preco_lucro_percent);
        etNome = (EditText) view.findViewById(R.id.et_nome);
        etCodigoNumerico = (EditText) view.findViewById(R.id.et_codigo_numerico);
        etDescricao = (EditText) view.findViewById(R.id.et_descricao);
        etFabricante = (EditText) view.findViewById(R.id.et_fabricante);
        etLocal = (EditText) view.findViewById(R.id.et_local);
        etPrecoLucro = (EditText) view.findViewById(R.id.et_preco_lucro_real);
        etPrecoLucroPercent = (EditText) view.findViewById(R.id.et_preco_lucro_percent);
        etPrecoCusto = (EditText) view.findViewById(R.id.et_preco_custo);
        etDesconto = (EditText) view.findViewById(R.id.et_desconto);
        etEstoque = (EditText) view.findViewById(R.id.et_estoque);
        etEstoqueBaixo = (EditText) view.findViewById(R.id.et_estoque_baixo);
        etOutrasInformacoes = (EditText) view.findViewById(R.id.et_outras_informacoes);
        spnTipo = (Spinner) view.findViewById(R.id.spn_tipo);
        spnCategoria = (Spinner) view.findViewById(R.id.spn_categoria);
        tvPrecoFinal = (TextView) view.findViewById(R.id.tv_preco_final);
        tvLucroComDesconto = (TextView) view.findViewById(R.id.tv_lucro_com_desconto);
        tvLucroSemDesconto = (TextView) view.findViewById(R.id.tv_lucro_sem_desconto);
        btnSalvar = (Button) view.findViewById(R.id.btn_salvar);
        btnVoltar = (Button) view.findViewById(R.id.btn_voltar);
        btnExcluir = (Button) view.findViewById(R.id.btn_excluir);
        btnCategoria = (Button) view.findViewById(R.id.btn_mais);
        ibtnLeitorCodigo = (ImageButton) view.findViewById(R.id.btn_codigo_barras);
        ibtnImagem = (ImageButton) view.findViewById(R.id.ibtn_imagem);
        // Defaults for a new product: no category, an empty original name, the normal type label
        // and zero cost.
        categoria = ""; nomeProduto = ""; tipo = getString(R.string.normal);  precoCusto = 0f;
        Bundle pacote = getArguments();
        // The "tag" argument picks the mode. "novo" builds a blank Produto with id 0; "edicao"
        // loads one by "idProduto", shows the delete button and the edit title. The view filling
        // below needs one of these two to have set produto.
        if (pacote != null){
            if(pacote.getString("tag").equals("novo")){
                produto = new Produto(id, "", "",
                        0, "", tipo, categoria, "",
                        0f, 0f, 0f, 0f, 0f, 0f, 0f,
                        0d, 0d, "", "", imei, contaEmail);
            }
            if(pacote.getString("tag").equals("edicao")){
                tvTitulo.setText(R.string.titulo_produto_edicao);
                btnExcluir.setVisibility(View.VISIBLE);
                // Takes the first row returned for that id. Its id, name and category are kept so
                // the duplicate-name check on save can recognise an unchanged name.
                produto = repositorio.listarTodosProdutos(String.valueOf(pacote.getLong("idProduto")), null, null,
                        null, null, null).get(0);
                id = produto.id; nomeProduto = produto.nome; categoria = produto.categoria;
            }
        }
        // The type spinner uses a fixed resource list. The category spinner starts with the
        // current category, followed by every stored category.
        ArrayAdapter<CharSequence> adapterTipo = ArrayAdapter.createFromResource(
                getActivity(), R.array.lista_tipo_produto, R.layout.linha_item_spinner);
        ArrayAdapter<String> adapterCategoria = new ArrayAdapter<String>(
                getActivity(), R.layout.linha_item_spinner, listaCategoria(categoria));
        etNome.setText(produto.nome); etDescricao.setText(produto.descricao);
        etCodigoNumerico.setText(String.valueOf(produto.codigoNumerico));
        etFabricante.setText(produto.fabricante);
        spnTipo.setAdapter(adapterTipo);
        spnCategoria.setAdapter(adapterCategoria);
        etLocal.setText(produto.local);
        // Prices are printed with Locale.US so they always use a dot, which matches the dot that
        // the watchers and the save step expect after swapping commas.
        etPrecoLucro.setText(String.format(Locale.US, "%.2f", produto.preco));
        etPrecoLucroPercent.setText(String.format(Locale.US, "%.2f", produto.percentLucro));
        etPrecoCusto.setText(String.format(Locale.US, "%.2f", produto.precoCusto));
        etDesconto.setText(String.format(Locale.US, "%.2f", produto.desconto));
        // Non-weight stock prints as a whole number, for example 5.0 becomes "5". Weight stock
        // keeps three decimals, formatted in the default locale, so it may show a comma, which the
        // save step turns back into a dot.
        if(!produto.tipo.equals(getString(R.string.peso))){
            etEstoque.setText(String.valueOf(produto.estoque).replace(".0", ""));
            etEstoqueBaixo.setText(String.valueOf(produto.estoqueBaixo).replace(".0", ""));
        }else{
            etEstoque.setText(String.format("%.3f", produto.estoque));
            etEstoqueBaixo.setText(String.format("%.3f", produto.estoqueBaixo));
        }
        etLocal.setText(produto.local);
        tvPrecoFinal.setText(String.format(Locale.US, "%.2f", produto.precoFinal));
        tvLucroComDesconto.setText(String.format(Locale.US, "%.2f", produto.lucroComDesconto));
        tvLucroSemDesconto.setText(String.format(Locale.US, "%.2f", produto.lucroSemDesconto));
        etOutrasInformacoes.setText(produto.outrasInformacoes);
        // Maps the stored type label onto the spinner position, and any label other than the first
        // three lands on position 3. Every type except the first hides the stock block and uses
        // save rule 1.
        if(produto.tipo.equals(getString(R.string.normal))){
            spnTipo.setSelection(0);
            tipoOpcao = 0;
        }else if(produto.tipo.equals(getString(R.string.peso))){
            spnTipo.setSelection(1);
            tipoOpcao = 1;
            llEstoque.setVisibility(View.GONE);
        }else if(produto.tipo.equals(getString(R.string.encomenda))){
            spnTipo.setSelection(2);
            tipoOpcao = 1;
            llEstoque.setVisibility(View.GONE);
        }else{
            spnTipo.setSelection(3);
            tipoOpcao = 1;
            llEstoque.setVisibility(View.GONE);
        }
        // A stored image path, when present, is kept in imageUri and shown on the image button.
        if (produto.imagemUrl != null && !produto.imagemUrl.equals("")){
            imageUri = Uri.parse(produto.imagemUrl);
            ibtnImagem.setImageURI(imageUri);
        }
        // An emptied code field is set back to the zero string and selected, so the next keystroke
        // replaces it. Save relies on this because Long.parseLong cannot read an empty string.
        etCodigoNumerico.addTextChangedListener(new TextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(etCodigoNumerico.getText().toString().equals("")){
                    etCodigoNumerico.setText(R.string.zero);
                    etCodigoNumerico.selectAll();
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s){}
        });
        // Positions above 0 collapse to tipoOpcao 1 and hide the stock block; position 0 shows it
        // again.
        spnTipo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id){
                // tipo stores the label text itself. When the form is reopened, this text is
                // compared against the string resources to choose the spinner position.
                tipo = parent.getItemAtPosition(position).toString(); tipoOpcao = position;
                if (position > 0){
                    tipoOpcao = 1;
                    llEstoque.setVisibility(View.GONE);
                }else{
                    llEstoque.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent){}
        });
        // Because listaCategoria puts the current category at position 0, selecting the first
        // entry keeps the category unchanged.
        spnCategoria.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id){
                categoria = parent.getItemAtPosition(position).toString();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent){}
        });
        // Stock fields get the same empty-to-zero reset as the code field, so both parse as
        // doubles on save.
        etEstoque.addTextChangedListener(new TextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){
                if(etEstoque.getText().toString().equals("")){
                    etEstoque.setText(R.string.zero);
                    etEstoque.selectAll();
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            @Override
            public void afterTextChanged(Editable s){}
        });
        etEstoqueBaixo.addTextChangedListener(new TextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){
                if(etEstoqueBaixo.getText().toString().equals("")){
                    etEstoqueBaixo.setText(R.string.zero);
                    etEstoqueBaixo.selectAll();
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            @Override
            public void afterTextChanged(Editable s){}
        });
        etPrecoCusto.addTextChangedListener(new TextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){
                // An empty or lone-dot cost is reset to the zero string, so the parse in
                // afterTextChanged always gets a number.
                if(etPrecoCusto.getText().toString().equals("") || etPrecoCusto.getText().toString().equals(".")){
                    etPrecoCusto.setText(R.string.zero_real);
                    etPrecoCusto.selectAll();
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            @Override
            public void afterTextChanged(Editable s){
                // Commas are swapped for dots because Float.parseFloat only accepts a dot as the
                // decimal separator.
                precoCusto = Float.parseFloat(etPrecoCusto.getText().toString().replace(",", "."));
                descontoPercent = Float.parseFloat(etDesconto.getText().toString().replace(",", "."));
                precoLucro = Float.parseFloat(etPrecoLucro.getText().toString().replace(",", "."));
                lucroPercent = Float.parseFloat(etPrecoLucroPercent.getText().toString().replace(",", "."));
                // The checked radio button picks the formula. Fixed mode with cost 10, profit 5
                // and discount 10 gives 15 - 1.5 = 13.50. Percent mode with cost 10 and profit 20
                // gives 12, and a discount of 10 then gives 12 - 1.2 = 10.80.
                if(rbPrecoLucroReal.isChecked()){
                    if(descontoPercent > 0) precoFinal =
                            (precoCusto + precoLucro) -
                                    (((precoCusto + precoLucro) / 100) * descontoPercent); else
                    precoFinal = (precoCusto + precoLucro);
                }else{
                    if(descontoPercent > 0) precoFinal =
                            (precoCusto + ((precoCusto / 100) * lucroPercent))
                                    - (((precoCusto + ((precoCusto / 100) * lucroPercent)) / 100) * descontoPercent); else
                    precoFinal = (precoCusto + ((precoCusto / 100) * lucroPercent));
                }
                // This label text, not the float, is what the save step stores as the final price.
                tvPrecoFinal.setText(String.format(Locale.US, "%.2f", precoFinal));
                // A positive percent wins, then a positive fixed profit, then both zero gives
                // 0.00; any other case, such as a negative value, leaves the labels unchanged.
                // Cost 10, 20 percent, discount 10: 2.00 without and 2 - 1.2 = 0.80 with discount.
                // Cost 10, fixed 5, discount 10: 5.00 and 5 - 1.5 = 3.50.
                if(lucroPercent > 0){
                    tvLucroComDesconto.setText(String.format(Locale.US, "%.2f",
                            ((precoCusto / 100) * lucroPercent) - (((precoCusto +
                                    ((precoCusto / 100) * lucroPercent)) / 100) * descontoPercent)));
                    tvLucroSemDesconto.setText(String.format(Locale.US, "%.2f",
                            (precoCusto / 100) * lucroPercent));
                }else if(precoLucro > 0){
                    tvLucroComDesconto.setText(String.format(Locale.US, "%.2f",
                            (precoLucro) - (((precoCusto + precoLucro) / 100) * descontoPercent)));
                    tvLucroSemDesconto.setText(String.format(Locale.US, "%.2f", (precoLucro)));
                }else if(lucroPercent == 0 && precoLucro == 0){
                    tvLucroComDesconto.setText(String.format(Locale.US, "%.2f", 0f));
                    tvLucroSemDesconto.setText(String.format(Locale.US, "%.2f", 0f));
                }
            }
        });
        // The fixed-profit watcher applies the same empty or lone-dot reset as the cost field.
        etPrecoLucro.addTextChangedListener(new TextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){
                if(etPrecoLucro.getText().toString().equals("") || etPrecoLucro.getText().toString().equals(".")){
                    etPrecoLucro.setText(R.string.zero_real);
                    etPrecoLucro.selectAll();
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            @Override
            public void afterTextChanged(Editable s){
                // This watcher, the two below and the cost watcher all refresh the two profit
                // labels. Those labels are parsed back into the product on save, so the last
                // edited field decides what is stored.
                precoLucro = Float.parseFloat(etPrecoLucro.getText().toString().replace(",", "."));
                // All four inputs are re-read here so the result does not depend on which field
                // changed last.
                precoCusto = Float.parseFloat(etPrecoCusto.getText().toString().replace(",", "."));
                descontoPercent = Float.parseFloat(etDesconto.getText().toString().replace(",", "."));
                lucroPercent = Float.parseFloat(etPrecoLucroPercent.getText().toString().replace(",", "."));
                // Both branches compute the same value, so this watcher always prices at cost plus
                // the fixed profit, less the discount percent of that sum, whichever radio button
                // is checked.
                if(precoLucro > 0){
                    if(descontoPercent > 0) precoFinal =
                            (precoCusto + precoLucro) -
                                    (((precoCusto + precoLucro) / 100) * descontoPercent); else
                    precoFinal = (precoCusto + precoLucro);
                }else{
                    if(descontoPercent > 0) precoFinal =
                            (precoCusto + precoLucro) -
                                    (((precoCusto + precoLucro) / 100) * descontoPercent); else
                    precoFinal = (precoCusto + precoLucro);
                }
                tvPrecoFinal.setText(String.format(Locale.US, "%.2f", precoFinal));
                // The profit labels follow the same precedence and formulas as in the cost
                // watcher.
                if(lucroPercent > 0){
                    tvLucroComDesconto.setText(String.format(Locale.US, "%.2f",
                            ((precoCusto / 100) * lucroPercent) - (((precoCusto +
                                    ((precoCusto / 100) * lucroPercent)) / 100) * descontoPercent)));
                    tvLucroSemDesconto.setText(String.format(Locale.US, "%.2f",
                            (precoCusto / 100) * lucroPercent));
                }else if(precoLucro > 0){
                    tvLucroComDesconto.setText(String.format(Locale.US, "%.2f",
                            (precoLucro) - (((precoCusto + precoLucro) / 100) * descontoPercent)));
                    tvLucroSemDesconto.setText(String.format(Locale.US, "%.2f", (precoLucro)));
                }else if(lucroPercent == 0 && precoLucro == 0){
                    tvLucroComDesconto.setText(String.format(Locale.US, "%.2f", 0f));
                    tvLucroSemDesconto.setText(String.format(Locale.US, "%.2f", 0f));
                }
            }
        });
        // The percent-profit watcher applies the same empty or lone-dot reset as the other price
        // fields.
        etPrecoLucroPercent.addTextChangedListener(new TextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){
                if(etPrecoLucroPercent.getText().toString().equals("") || etPrecoLucroPercent.getText().toString().equals(".")){
                    etPrecoLucroPercent.setText(R.string.zero_real);
                    etPrecoLucroPercent.selectAll();
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            @Override
            public void afterTextChanged(Editable s){
                lucroPercent = Float.parseFloat(etPrecoLucroPercent.getText().toString().replace(",", "."));
                precoLucro = Float.parseFloat(etPrecoLucro.getText().toString().replace(",", "."));
                precoCusto = Float.parseFloat(etPrecoCusto.getText().toString().replace(",", "."));
                descontoPercent = Float.parseFloat(etDesconto.getText().toString().replace(",", "."));
                // Without a positive percent, the profit is left out entirely. Cost 10 with
                // discount 10 gives 9.00, even when a fixed profit is entered.
                if(lucroPercent > 0){
                    if(descontoPercent > 0) precoFinal = (precoCusto + ((precoCusto / 100) * lucroPercent)) -
                            (((precoCusto + ((precoCusto / 100) * lucroPercent)) / 100) * descontoPercent); else
                        precoFinal = (precoCusto + ((precoCusto / 100) * lucroPercent));
                }else{
                    if(descontoPercent > 0) precoFinal = precoCusto - ((precoCusto / 100) * descontoPercent); else
                        precoFinal = precoCusto;
                }
                tvPrecoFinal.setText(String.format(Locale.US, "%.2f", precoFinal));
                if(lucroPercent > 0){
                    tvLucroComDesconto.setText(String.format(Locale.US, "%.2f",
                            ((precoCusto / 100) * lucroPercent) - (((precoCusto +
                                    ((precoCusto / 100) * lucroPercent)) / 100) * descontoPercent)));
                    tvLucroSemDesconto.setText(String.format(Locale.US, "%.2f",
                            (precoCusto / 100) * lucroPercent));
                }else if(precoLucro > 0){
                    tvLucroComDesconto.setText(String.format(Locale.US, "%.2f",
                            (precoLucro) - (((precoCusto + precoLucro) / 100) * descontoPercent)));
                    tvLucroSemDesconto.setText(String.format(Locale.US, "%.2f", (precoLucro)));
                }else if(lucroPercent == 0 && precoLucro == 0){
                    tvLucroComDesconto.setText(String.format(Locale.US, "%.2f", 0f));
                    tvLucroSemDesconto.setText(String.format(Locale.US, "%.2f", 0f));
                }
            }
        });
        etDesconto.addTextChangedListener(new TextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){
                // An empty discount or a lone "." is reset here, as in the price fields.
                if(etDesconto.getText().toString().equals("") || etDesconto.getText().toString().equals(".")){
                    etDesconto.setText(R.string.zero_real);
                    etDesconto.selectAll();
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            @Override
            public void afterTextChanged(Editable s){
                // The discount is read first, then the rest, so all four values come from the
                // current field texts.
                descontoPercent = Float.parseFloat(etDesconto.getText().toString().replace(",", "."));
                precoCusto = Float.parseFloat(etPrecoCusto.getText().toString().replace(",", "."));
                precoLucro = Float.parseFloat(etPrecoLucro.getText().toString().replace(",", "."));
                lucroPercent = Float.parseFloat(etPrecoLucroPercent.getText().toString().replace(",", "."));
                // Like the cost watcher, this one chooses the formula from the radio buttons, so
                // the worked numbers given there apply here too.
                if(descontoPercent > 0){
                    if(rbPrecoLucroReal.isChecked()){
                        precoFinal = (precoCusto + precoLucro) -
                                (((precoCusto + precoLucro) / 100) * descontoPercent);
                    }else{
                        precoFinal = (precoCusto + ((precoCusto / 100) * lucroPercent)) -
                                (((precoCusto + ((precoCusto / 100) * lucroPercent)) / 100) * descontoPercent);
                    }
                }else{
                    if(rbPrecoLucroReal.isChecked()){
                        precoFinal = (precoCusto + precoLucro);
                    }else{
                        precoFinal = (precoCusto + ((precoCusto / 100) * lucroPercent));
                    }
                }
                tvPrecoFinal.setText(String.format(Locale.US, "%.2f", precoFinal));
                if(lucroPercent > 0){
                    tvLucroComDesconto.setText(String.format(Locale.US, "%.2f",
                            ((precoCusto / 100) * lucroPercent) - (((precoCusto +
                                    ((precoCusto / 100) * lucroPercent)) / 100) * descontoPercent)));
                    tvLucroSemDesconto.setText(String.format(Locale.US, "%.2f",
                            (precoCusto / 100) * lucroPercent));
                }else if(precoLucro > 0){
                    tvLucroComDesconto.setText(String.format(Locale.US, "%.2f",
                            (precoLucro) - (((precoCusto + precoLucro) / 100) * descontoPercent)));
                    tvLucroSemDesconto.setText(String.format(Locale.US, "%.2f", (precoLucro)));
                }else if(lucroPercent == 0 && precoLucro == 0){
                    tvLucroComDesconto.setText(String.format(Locale.US, "%.2f", 0f));
                    tvLucroSemDesconto.setText(String.format(Locale.US, "%.2f", 0f));
                }
            }
        });
        // Switching to fixed profit clears and disables the percent field. Setting its text to
        // "0.00" also runs the percent watcher before the recomputation below.
        rbPrecoLucroReal.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v){
                // Runs only when the click left this button checked; the percent button is then
                // unchecked by hand.
                if(rbPrecoLucroReal.isChecked()){
                    rbPrecoLucroReal.setChecked(true);
                    etPrecoLucro.setEnabled(true);
                    rbPrecoLucroPercent.setChecked(false);
                    etPrecoLucroPercent.setText("0.00");
                    etPrecoLucroPercent.setEnabled(false);
                    // Set to 0 because the percent field was just cleared, so the percent branch
                    // of the labels is skipped and the fixed profit decides them.
                    lucroPercent = 0;
                    descontoPercent = Float.parseFloat(etDesconto.getText().toString().replace(",", "."));
                    precoCusto = Float.parseFloat(etPrecoCusto.getText().toString().replace(",", "."));
                    precoLucro = Float.parseFloat(etPrecoLucro.getText().toString().replace(",", "."));
                    if(descontoPercent > 0) precoFinal =
                            (precoCusto + precoLucro) -
                                    (((precoCusto + precoLucro) / 100) * descontoPercent); else
                    precoFinal = (precoCusto + precoLucro);
                    tvPrecoFinal.setText(String.format(Locale.US, "%.2f", precoFinal));
                    if(lucroPercent > 0){
                        tvLucroComDesconto.setText(String.format(Locale.US, "%.2f",
                                ((precoCusto / 100) * lucroPercent) - (((precoCusto +
                                        ((precoCusto / 100) * lucroPercent)) / 100) * descontoPercent)));
                        tvLucroSemDesconto.setText(String.format(Locale.US, "%.2f",
                                (precoCusto / 100) * lucroPercent));
                    }else if(precoLucro > 0){
                        tvLucroComDesconto.setText(String.format(Locale.US, "%.2f",
                                (precoLucro) - (((precoCusto + precoLucro) / 100) * descontoPercent)));
                        tvLucroSemDesconto.setText(String.format(Locale.US, "%.2f", (precoLucro)));
                    }else if(lucroPercent == 0 && precoLucro == 0){
                        tvLucroComDesconto.setText(String.format(Locale.US, "%.2f", 0f));
                        tvLucroSemDesconto.setText(String.format(Locale.US, "%.2f", 0f));
                    }
                }
            }
        });
        // Switching to percent profit clears and disables the fixed field, which runs the
        // fixed-profit watcher, and then recomputes from the percent.
        rbPrecoLucroPercent.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v){
                if(rbPrecoLucroPercent.isChecked()){
                    rbPrecoLucroReal.setChecked(false);
                    etPrecoLucro.setText("0.00");
                    etPrecoLucro.setEnabled(false);
                    etPrecoLucroPercent.setEnabled(true);
                    rbPrecoLucroPercent.setChecked(true);
                    descontoPercent = Float.parseFloat(etDesconto.getText().toString().replace(",", "."));
                    precoCusto = Float.parseFloat(etPrecoCusto.getText().toString().replace(",", "."));
                    precoLucro = Float.parseFloat(etPrecoLucro.getText().toString().replace(",", "."));
                    lucroPercent = Float.parseFloat(etPrecoLucroPercent.getText().toString().replace(",", "."));
                    // precoLucro was just parsed from "0.00", so the labels come from the percent
                    // when it is positive and show 0.00 when it is zero.
                    if(descontoPercent > 0) precoFinal = (precoCusto + ((precoCusto / 100) * lucroPercent)) -
                            (((precoCusto + ((precoCusto / 100) * lucroPercent)) / 100) * descontoPercent); else
                        precoFinal = (precoCusto + ((precoCusto / 100) * lucroPercent));
                    tvPrecoFinal.setText(String.format(Locale.US, "%.2f", precoFinal));
                    if(lucroPercent > 0){
                        tvLucroComDesconto.setText(String.format(Locale.US, "%.2f",
                                ((precoCusto / 100) * lucroPercent) - (((precoCusto +
                                        ((precoCusto / 100) * lucroPercent)) / 100) * descontoPercent)));
                        tvLucroSemDesconto.setText(String.format(Locale.US, "%.2f",
                                (precoCusto / 100) * lucroPercent));
                    }else if(precoLucro > 0){
                        tvLucroComDesconto.setText(String.format(Locale.US, "%.2f",
                                (precoLucro) - (((precoCusto + precoLucro) / 100) * descontoPercent)));
                        tvLucroSemDesconto.setText(String.format(Locale.US, "%.2f", (precoLucro)));
                    }else if(lucroPercent == 0 && precoLucro == 0) {
                        tvLucroComDesconto.setText(String.format(Locale.US, "%.2f", 0f));
                        tvLucroSemDesconto.setText(String.format(Locale.US, "%.2f", 0f));
                    }
                }
            }
        });
        // The six buttons share the fragment's onClick, which dispatches on the view id.
        btnSalvar.setOnClickListener(this);
        btnVoltar.setOnClickListener(this);
        btnExcluir.setOnClickListener(this);
        btnCategoria.setOnClickListener(this);
        ibtnLeitorCodigo.setOnClickListener(this);
        ibtnImagem.setOnClickListener(this);
        return view;
    }
    
    // Runs each time the fragment returns to the foreground. It reapplies the stored locale and
    // title, then rebuilds the category spinner so categories stored meanwhile appear.
    @Override
    public void onResume(){
        super.onResume();
        Log.i(TAG, "FormProduto() :: onResume()");
        repositorio = new RepositorioGeral(getActivity());
        Configuracao config = repositorio.getConfiguracao();
        setConfiguracoes(config);
        ArrayAdapter<String> adapterCategoria = new ArrayAdapter<>(getActivity(),
                R.layout.linha_item_spinner, listaCategoria(categoria));
        spnCategoria.setAdapter(adapterCategoria);
    }

    // A transaction is begun on every click, but only the category, back and successful-save
    // branches commit it.
    public void onClick(View view){
        FragmentManager fm; FragmentTransaction t;
        fm = getFragmentManager(); t = fm.beginTransaction();
        switch (view.getId()){
            case R.id.btn_mais:
                // Opens the category form only when no live fragment with tag "form_categoria"
                // exists, so repeated taps do not stack copies.
                FragmentFormCategoria fragFormCategoria = (FragmentFormCategoria)
                        fm.findFragmentByTag("form_categoria");
                if (fragFormCategoria == null || fragFormCategoria.isRemoving()){
                    fragFormCategoria = new FragmentFormCategoria();
                    t.replace(R.id.ll_listas, fragFormCategoria, "form_categoria");
                    t.addToBackStack("form_categoria");
                    t.commit();
                }
                break;
            case R.id.btn_codigo_barras:
                Log.i(TAG, "Leitor de código de barras.");
                Intent it = new Intent(getActivity(), CaptureActivity.class);
                // onActivityResult treats REQUEST_CODE as a barcode result.
                startActivityForResult(it, REQUEST_CODE);
                break;
            case R.id.ibtn_imagem:
                Log.i(TAG, "Selecionar imagem!!!");
                Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(gallery, PICK_IMAGE);
                break;
            case R.id.btn_voltar:
                // Back removes this fragment in a transaction recorded on the back stack under
                // "form_produto".
                t.addToBackStack("form_produto");
                t.remove(this);
                t.commit();
                break;
            case R.id.btn_salvar:
                // Every field is copied into the shared produto before validation, so a failed
                // check still leaves the edited values in it. The final price and both profits
                // come from the labels rather than being recomputed.
                produto.nome = etNome.getText().toString();
                produto.descricao = etDescricao.getText().toString();
                produto.codigoNumerico = Long.parseLong(etCodigoNumerico.getText().toString());
                produto.fabricante = etFabricante.getText().toString();
                produto.tipo = tipo;
                produto.categoria = categoria;
                produto.local = etLocal.getText().toString();
                // preco receives the fixed-profit field, not the final price; the final price goes
                // to precoFinal from its label.
                produto.preco = Float.parseFloat(etPrecoLucro.getText().toString().replace(",", "."));
                produto.percentLucro = Float.parseFloat(etPrecoLucroPercent.getText().toString().replace(",", "."));
                produto.precoCusto = Float.parseFloat(etPrecoCusto.getText().toString().replace(",", "."));
                produto.desconto = Float.parseFloat(etDesconto.getText().toString().replace(",", "."));
                produto.precoFinal = Float.parseFloat(tvPrecoFinal.getText().toString().replace(",", "."));
                produto.lucroComDesconto = Float.parseFloat(tvLucroComDesconto.getText().toString().replace(",", "."));
                produto.lucroSemDesconto = Float.parseFloat(tvLucroSemDesconto.getText().toString().replace(",", "."));
                // Stock is parsed as a double after swapping commas, so a weight value printed
                // with a comma in the default locale still parses.
                produto.estoque = Double.parseDouble(etEstoque.getText().toString().replace(",", "."));
                produto.estoqueBaixo = Double.parseDouble(etEstoqueBaixo.getText().toString().replace(",", "."));
                produto.outrasInformacoes = etOutrasInformacoes.getText().toString();
                produto.imei = imei;
                produto.contaEmail = contaEmail;
                // Save rules: every product needs a name and a non-zero price field. Only option 0
                // also needs a non-zero stock. A zero fixed price is accepted when a percent
                // profit is set.
                switch (tipoOpcao){
                    case 0: // Normal: exige estoque
                        if(!produto.nome.equals("") && (produto.preco != 0 || produto.percentLucro != 0) && produto.estoque != 0){
                            // A non-empty result for this name counts as a duplicate unless the
                            // name equals the one loaded for editing. For a new product
                            // nomeProduto is empty, so any match blocks the save.
                            List<Produto> listaProduto = repositorio.listarTodosProdutos(null, produto.nome,
                                    null, null, null, null);
                            if(listaProduto.size() > 0 && !nomeProduto.equals(etNome.getText().toString())){
                                Toast.makeText(getActivity(), R.string.msg_produto_existente, Toast.LENGTH_SHORT).show();
                                etNome.requestFocus();
                                etNome.selectAll();
                            }else{
                                // After saving, a list fragment tagged "lista_produto", if
                                // present, is asked to refresh before this form is removed.
                                repositorio.salvarProduto(produto);
                                Toast.makeText(getActivity(), R.string.msg_produto_salvo, Toast.LENGTH_SHORT).show();
                                FragmentListaProduto2 fragListaProduto2 = (FragmentListaProduto2)
                                        fm.findFragmentByTag("lista_produto");
                                if(fragListaProduto2 != null) fragListaProduto2.atualizaLista("");
                                // The removal is recorded on the back stack under "form_produto",
                                // as the back button does.
                                t.addToBackStack("form_produto");
                                t.remove(this);
                                t.commit();
                            }
                        }else{
                            // Only the first missing requirement is reported, checked in the order
                            // name, price, stock, and focus moves to that field.
                            if(produto.nome.equals("")){
                                Toast.makeText(getActivity(), R.string.msg_nome_obrigatorio, Toast.LENGTH_SHORT).show();
                                etNome.requestFocus();
                            }else if(produto.preco == 0 && produto.percentLucro == 0){
                                Toast.makeText(getActivity(), R.string.msg_preco_obrigatorio, Toast.LENGTH_SHORT).show();
                                etPrecoLucro.requestFocus();
                            }else if(produto.estoque == 0){
                                Toast.makeText(getActivity(), R.string.msg_estoque_obrigatorio, Toast.LENGTH_SHORT).show();
                                etEstoque.requestFocus();
                            }
                        }
                        break;
                    case 1: // Demais tipos: sem controle de estoque
                        // Same checks and duplicate handling as case 0, without the stock
                        // requirement.
                        if(!produto.nome.equals("") && (produto.preco != 0 || produto.percentLucro != 0)){
                            List<Produto> listaProduto = repositorio.listarTodosProdutos(null, produto.nome,
                                    null, null, null, null);
                            if(listaProduto.size() > 0 && !nomeProduto.equals(etNome.getText().toString())){
                                Toast.makeText(getActivity(), R.string.msg_produto_existente, Toast.LENGTH_SHORT).show();
                                etNome.requestFocus();
                                etNome.selectAll();
                            }else{
                                repositorio.salvarProduto(produto);
                                Toast.makeText(getActivity(), R.string.msg_produto_salvo, Toast.LENGTH_SHORT).show();
                                FragmentListaProduto2 fragListaProduto2 = (FragmentListaProduto2)
                                        fm.findFragmentByTag("lista_produto");
                                if(fragListaProduto2 != null) fragListaProduto2.atualizaLista("");
                                t.addToBackStack("form_produto");
                                t.remove(this);
                                t.commit();
                            }
                        }else{
                            if(produto.nome.equals("")){
                                Toast.makeText(getActivity(), R.string.msg_nome_obrigatorio, Toast.LENGTH_SHORT).show();
                                etNome.requestFocus();
                            }else if(produto.preco == 0 && produto.percentLucro == 0){
                                Toast.makeText(getActivity(), R.string.msg_preco_obrigatorio, Toast.LENGTH_SHORT).show();
                                etPrecoLucro.requestFocus();
                            }
                        }
                        break;
                }
                break;
            case R.id.btn_excluir: confirmaExclusaoDialog(); break;
        }
    }

    // Asks for confirmation in a dialog that cannot be cancelled. The transaction is begun now but
    // committed only on confirmation, which deletes produto and removes this fragment without a
    // back-stack entry. The other button only closes the dialog.
    public void confirmaExclusaoDialog(){
        final Dialog dialog;
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_form_confirma_exclusao);
        TextView tvMensagem; Button btnSim, btnNao;
        tvMensagem = (TextView) dialog.findViewById(R.id.mensagem);
        btnSim = (Button) dialog.findViewById(R.id.btn_sim);
        btnNao = (Button) dialog.findViewById(R.id.btn_nao);
        tvMensagem.setText(R.string.lbl_confirma_exclusao_produto);
        FragmentManager fm = getFragmentManager();
        final FragmentTransaction t = fm.beginTransaction();
        dialog.show(); dialog.setCancelable(false);
        btnSim.setOnClickListener(new OnClickListener(){
            public void onClick(View v){
                repositorio.deletarProduto(produto);
                Toast.makeText(getActivity(), R.string.msg_produto_excluido, Toast.LENGTH_LONG).show();
                dialog.dismiss();
                t.remove(FragmentFormProduto2.this);
                t.commit();
            }
        });
        btnNao.setOnClickListener(new OnClickListener(){
            public void onClick(View v){
                dialog.dismiss();
            }
        });
    }

    // Builds the category spinner entries: the given category first, then every stored category
    // name in the order the repository returns them. For a new product the first entry is the
    // empty string.
    public List<String> listaCategoria(String categoria){
        List<String> lista = new ArrayList<>();
        List<Categoria> categorias;
        categorias = repositorio.listarTodasCategorias();
        lista.add(categoria);
        for (int i = 0; i < categorias.size(); i++){
            lista.add(categorias.get(i).nome);
        }
        return lista;
    }

    // Rebuilds the category spinner from a fresh repository, keeping the current category at
    // position 0.
    public void atualizaLista(){
        repositorio = new RepositorioGeral(getActivity());
        ArrayAdapter<String> adapterCategoria = new ArrayAdapter<>(getActivity(),
                R.layout.linha_item_spinner, listaCategoria(categoria));
        spnCategoria.setAdapter(adapterCategoria);
    }

    // Applies stored settings. config5 becomes the resources' locale through updateConfiguration,
    // onStart is called again, and config1 becomes the activity title, falling back to the app
    // name when it is empty.
    public void setConfiguracoes(Configuracao config){
        Locale meuIdioma = new Locale(config.config5);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = meuIdioma; res.updateConfiguration(conf, dm);
        onStart();
        if(config.config1.equals("")){
            getActivity().setTitle(getString(R.string.app_name));
        }else{
            getActivity().setTitle(config.config1);
        }
    }
    
    // Only a successful scan is used. A code of at most 18 characters that is all digits fills the
    // code field, so it always fits the long parsed on save; anything else shows a warning.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent it){
        super.onActivityResult(requestCode, resultCode, it);
        if(requestCode == REQUEST_CODE){
            if(resultCode == Activity.RESULT_OK){
                Log.i(TAG, "onActivityResult() :: RESULT_OK");
                String codigo = it.getStringExtra("SCAN_RESULT");
                if(codigo.length() <= 18 && StringUtils.isNumeric(codigo)){
                    etCodigoNumerico.setText(codigo);
                }else{
                    Toast.makeText(getActivity(),
                            getString(R.string.msg_codigo_barras_invalido), Toast.LENGTH_SHORT).show();
                }
            }
        }else if (resultCode == Activity.RESULT_OK && requestCode == PICK_IMAGE){
            Log.i(TAG, "onActivityResult() :: Selecionou imagem.");
            // The picked content URI is resolved to a file path, copied to the target path,
            // decoded, shrunk if wide, and written back over the copy as a JPEG.
            imageUri = it.getData();
            String path; File dir;
            // Below API 21 images go under the external storage root. Otherwise they go under the
            // public Downloads folder. In both cases the file is named after the product id; a new
            // product, whose id is still 0, gets a random unique name instead, so each keeps its own.
            String nomeImagem = produto.id > 0 ? String.valueOf(produto.id) : UUID.randomUUID().toString();
            if(Utilidades.getApiVersaoAndroid() < 21){
                path = Environment.getExternalStorageDirectory() + "/CaixaRapidoPRO/Imagens/" + nomeImagem + ".jpg";
                dir = new File(Environment.getExternalStorageDirectory() + "/CaixaRapidoPRO/Imagens/");
            }else{
                String folderName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
                // The ".jpg" suffix is appended after getAbsolutePath, so a product with id 42
                // gets a file named 42.jpg in the Imagens folder.
                path = new File(folderName + "/CaixaRapidoPRO/Imagens/" + nomeImagem).getAbsolutePath() + ".jpg";
                dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/CaixaRapidoPRO/Imagens/");
            }
            // Creates the image folder on first use.
            if(!dir.exists()) dir.mkdirs();
            File file = new File(path);
            // Clears the stored path while the target file does not exist yet; a successful run
            // sets it again below.
            if(!file.exists()) produto.imagemUrl = "";
            Log.i(TAG, "FormProduto() :: path = " + path);
            Log.i(TAG, "FormProduto() :: imageUri = " + imageUri.getPath().toString());
            try{
                final Bitmap imgFoto; final Bitmap imgResize; FileOutputStream fOut;
                // createNewFile does nothing when the file already exists, and both the copy and
                // the final write overwrite its contents.
                file.createNewFile();
                String origem = getRealPathFromURI(imageUri);
                // When the URI has no file path the copy is skipped. A null decode result is
                // turned into an IOException, so the rest of the block is skipped.
                if(origem != null) copyFile(new File(origem), file);
                Bitmap imgDecodificada = BitmapFactory.decodeFile(path);
                if(imgDecodificada == null) throw new IOException("Imagem inválida: " + path);
                imgFoto = Bitmap.createBitmap(imgDecodificada);
                // Images wider than 1000 pixels are scaled to 40 percent, for example 2000x1500
                // becomes 800x600. Smaller ones keep their size.
                if(imgFoto.getWidth() > 1000){
                    imgResize = Bitmap.createScaledBitmap(imgFoto,
                            (int)(imgFoto.getWidth() * 0.4), (int)(imgFoto.getHeight() * 0.4), true);
                }else{
                    imgResize = Bitmap.createScaledBitmap(imgFoto, imgFoto.getWidth(), imgFoto.getHeight(), true);
                }
                // Writes the bitmap over the copied file at JPEG quality 100, so the stored file
                // is JPEG data whatever format was picked.
                fOut = new FileOutputStream(file);
                imgResize.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.flush(); fOut.close();
                // The product points at the file only after it has been written. On an IOException
                // the path keeps the value it had above and the button keeps its old image.
                produto.imagemUrl = path;
                ibtnImagem.setImageURI(imageUri);
            }catch (IOException e){
                e.printStackTrace();
            }
            // Runs even after a failure, so the media index is told about whatever is at the
            // target path.
            MediaScannerConnection.scanFile(getActivity(), new String[]{file.toString()}, null, null);
        }
    }

    // Returns the first account of type "com.google", or null when there is none.
    @SuppressWarnings("MissingPermission")
    private static Account getAccount(AccountManager accountManager){
        Account[] accounts = accountManager.getAccountsByType("com.google");
        Account account;
        account = accounts.length > 0 ? accounts[0] : null;
        return account;
    }

    // Copies the whole source into destFile through file channels and asks the media scanner to
    // index the copy. A missing source returns quietly and leaves destFile as it was.
    private void copyFile(File sourceFile, File destFile) throws IOException{
        Log.i(TAG, "Copiando arquivo...");
        if (!sourceFile.exists()){
            return;
        }
        FileChannel source, destination;
        source = new FileInputStream(sourceFile).getChannel();
        destination = new FileOutputStream(destFile).getChannel();
        if (destination != null && source != null){
            destination.transferFrom(source, 0, source.size());
        }
        if(source != null) source.close();
        if(destination != null) destination.close();
        MediaScannerConnection.scanFile(getActivity(), new String[]{destFile.toString()}, null, null);
        Log.i(TAG, "Arquivo copiado!");
    }

    // Reads the DATA column of the first row the content resolver returns for the URI; this is the
    // on-disk path that copyFile reads from.
    private String getRealPathFromURI(Uri contentUri){
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = getActivity().getContentResolver().query(contentUri, proj, null, null, null);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

}
