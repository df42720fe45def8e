/*
 * Lets the user set the stock quantity of one product, chosen by an idProduto extra. onCreate
 * reads the SIM serial and first com.google account name for the backup. It loads the product and
 * applies the configured language and title before inflating the layout. Saving parses the typed
 * quantity. It stores the product, requests a backup and closes only when the repository does not
 * report low stock.
 */
package com.jaltavel.caixarapido_pro_trial.view;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.model.Configuracao;
import com.jaltavel.caixarapido_pro_trial.model.Produto;

import java.util.Locale;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class FormEstoque extends Activity implements OnClickListener{

    /**
     * Static and replaced on each onCreate, so every instance uses the newest repository.
     */
    private static RepositorioGeral repositorio;

    private TextView tvNomeProduto,
                     tvEstoqueBaixo;

    private EditText etEstoque;

    private Button btnSalvar,
                   btnVoltar;

    /**
     * Set only when the intent carries extras; the views are filled from it right after inflation.
     */
    private Produto produto;

    private String imei;
    private String contaEmail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // instancia o repositorio
        repositorio = new RepositorioGeral(this);

        // Cria um gerenciamento de políticas para a applicação
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
        // Diz para nossa aplicação usar esta política
        StrictMode.setThreadPolicy(policy);

        final TelephonyManager telephonyManager   = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        final AccountManager accountManager = AccountManager.get(this);
        final Account account = this.getAccount(accountManager);

        // String.valueOf turns a null serial into the text "null"; imei is empty only without a
        // telephony service.
        if(telephonyManager == null)imei = "";
        else imei = String.valueOf(telephonyManager.getSimSerialNumber());

        if(account == null)contaEmail = "";
        else contaEmail = account.name;

        // recupera as informaçoes do Bundle.
        Bundle pacote = this.getIntent().getExtras();
        // getLong yields 0 when idProduto is absent. The id goes in as the first filter of
        // listarTodosProdutos, and the first result is kept.
        if(pacote != null){
            produto = repositorio.listarTodosProdutos(String.valueOf(pacote.getLong("idProduto")),null,null,null,null,null).get(0);
        }

        // Padrão as configuraçoes do app
        Configuracao config = repositorio.getConfiguracao();
        // Must precede setContentView so the layout is inflated in the configured language.
        this.setConfiguracoes(config);

        setContentView(R.layout.activity_form_estoque);

        tvNomeProduto = (TextView) findViewById(R.id.nome);
        tvEstoqueBaixo = (TextView) findViewById(R.id.estoque_baixo);
        etEstoque = (EditText) findViewById(R.id.estoque);
        btnSalvar = (Button) findViewById(R.id.btn_salvar);
        btnVoltar = (Button) findViewById(R.id.btn_voltar);

        tvNomeProduto.setText(produto.nome);
        etEstoque.setText(String.valueOf(produto.estoque));
        tvEstoqueBaixo.setText(String.valueOf(produto.estoqueBaixo));

        btnSalvar.setOnClickListener(this);
        btnVoltar.setOnClickListener(this);

        // Keeps the field from ever being empty, so parseDouble on save gets at least "0". Selecting
        // all lets the next key replace that 0. Non-digit input is not prevented here.
        etEstoque.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if(etEstoque.getText().toString().equals("")){
                    etEstoque.setText("0");
                    etEstoque.selectAll();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_voltar:
                this.finish();
                break;
            case R.id.btn_salvar:
                try {
                    // Input that Double.parseDouble rejects, such as "abc" or "1,5", keeps the old
                    // estoque, refocuses the field and skips the save entirely.
                    produto.estoque = Double.parseDouble(etEstoque.getText().toString());
                } catch (NumberFormatException e) {
                    etEstoque.requestFocus();
                    break;
                }

                // By now produto.estoque already holds the new value in memory. If the repository
                // still reports low stock, nothing is stored and the screen stays open with
                // msg_estoque_ainda_baixo.
                if(!repositorio.verificaEstoqueBaixo(produto)){
                    repositorio.salvarProduto(produto);

                    Toast.makeText(this,R.string.msg_estoque_atualizado,Toast.LENGTH_SHORT).show();

                    // The backup is requested only after the product is saved, and before the
                    // screen closes.
                    repositorio.backupBanco(imei,contaEmail);
                    this.finish();
                } else{
                    Toast.makeText(this,R.string.msg_estoque_ainda_baixo,Toast.LENGTH_SHORT).show();
                    etEstoque.requestFocus();
                }
                break;
        }
    }

    /**
     * Sets the resources' locale from config5 and the title from config1, or app_name when config1
     * is empty.
     */
    public void setConfiguracoes(Configuracao config){
        Locale meuIdioma = new Locale(config.config5);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = meuIdioma;
        res.updateConfiguration(conf, dm);
        onStart();

        if(config.config1.equals("")) {
            setTitle(getString(R.string.app_name));
        } else{
            setTitle(config.config1);
        }
    }

    /**
     * Returns the first com.google account, or null when none exists; onCreate maps null to an
     * empty contaEmail.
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
}
