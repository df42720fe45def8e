/*
 * Edits the stored company profile. onCreate reads the SIM serial and the first com.google account
 * name. It then fills the form from the repository's company record, or from a blank one. Spinner
 * listeners keep tipo and ramo in fields that onClick copies back into empresa on save. The record
 * is then written and a backup is requested with the serial and the account. The activity-type
 * list is rebuilt from the repository on every resume, so types added through FormRamoAtividade
 * appear on return.
 */
package com.jaltavel.caixarapido_pro_trial.view;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import br.veltaren.utils.AndroidUtils;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.model.Configuracao;
import com.jaltavel.caixarapido_pro_trial.model.Empresa;
import com.jaltavel.caixarapido_pro_trial.model.RamoAtividade;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class FormEmpresa extends Activity implements OnClickListener{

    /**
     * Static, and replaced both in onCreate and in every listaRamosAtividade call, so all
     * instances of this screen share whichever repository was created last.
     */
    private static RepositorioGeral repositorio;

    /**
     * Company being edited. It is loaded in onCreate and changed in place on save, including the
     * imei and contaEmail fields.
     */
    private Empresa empresa;

    private final static String TAG = "CaixaRapidoPRO";


    private EditText etNomeFantasia,
                     etCnpj,
                     etInscricaoEstadual,
                     etInscricaoMunicipal,
                     etResponsavel,
                     etFone1,
                     etFone2,
                     etEmail,
                     etSite,
                     etEndereco,
                     etComplemento,
                     etBairro,
                     etMunicipio,
                     etCep,
                     etEstado,
                     etPontoReferencia,
                     etOutrasInformacoes;

    private Spinner spnTipo,
                    spnRamo;

    private Button btnSalvar,
                   btnVoltar,
                   btnAddRamo;

    /**
     * Current spinner choices. The selection listeners overwrite them, and onClick copies them
     * into empresa on save.
     */
    private String tipo,
                   ramo;

    /**
     * SIM serial and account name read once in onCreate; both go into a blank company and to
     * backupBanco.
     */
    private String imei;
    private String contaEmail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // instancia o repositorio
        repositorio = new RepositorioGeral(this);

        // Cria um gerenciamento de políticas para a applicação
        StrictMode.ThreadPolicy  policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
        // Diz para nossa aplicação usar esta política
        StrictMode.setThreadPolicy(policy);

        final TelephonyManager telephonyManager   = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        final AccountManager accountManager = AccountManager.get(this);
        final Account account = this.getAccount(accountManager);

        // String.valueOf turns a null serial into the text "null", so imei is empty only when the
        // telephony service itself is missing.
        if(telephonyManager == null)imei = "";
        else imei = String.valueOf(telephonyManager.getSimSerialNumber());

        if(account == null)contaEmail = "";
        else contaEmail = account.name;

        // Padrão as configuraçoes do app
        Configuracao config = repositorio.getConfiguracao();
        // Applied before setContentView so the inflated layout and the getString calls below use
        // the configured language.
        this.setConfiguracoes(config);
        setContentView(R.layout.activity_form_empresa);

        etNomeFantasia = (EditText) findViewById(R.id.nome_fantasia);
        etCnpj = (EditText) findViewById(R.id.cnpj);
        etInscricaoEstadual = (EditText) findViewById(R.id.inscricao_estadual);
        etInscricaoMunicipal = (EditText) findViewById(R.id.inscricao_municipal);
        etResponsavel = (EditText) findViewById(R.id.responsavel);
        etFone1 = (EditText) findViewById(R.id.fone_1);
        etFone2 = (EditText) findViewById(R.id.fone_2);
        etEmail = (EditText) findViewById(R.id.email);
        etSite = (EditText) findViewById(R.id.site);
        etEndereco = (EditText) findViewById(R.id.endereco);
        etComplemento = (EditText) findViewById(R.id.complemento);
        etBairro = (EditText) findViewById(R.id.bairro);
        etMunicipio = (EditText) findViewById(R.id.municipio);
        etCep = (EditText) findViewById(R.id.cep);
        etEstado = (EditText) findViewById(R.id.estado);
        etPontoReferencia = (EditText) findViewById(R.id.ponto_referencia);
        etOutrasInformacoes = (EditText) findViewById(R.id.outras_informacoes);

        spnTipo = (Spinner) findViewById(R.id.tipo);
        spnRamo = (Spinner) findViewById(R.id.ramos_atividade);

        btnAddRamo = (Button) findViewById(R.id.btn_add_ramo);
        btnSalvar = (Button) findViewById(R.id.btn_salvar);
        btnVoltar = (Button) findViewById(R.id.btn_voltar);
        tipo = getString(R.string.filial);
        ramo = "";

        // At this point ramo is still "", so the first spinner entry is blank; the adapter set
        // further down, built from the stored ramo, replaces this one.
        this.atualizarRamos();

        empresa = repositorio.getEmpresa();
        // No stored company yet: every field starts empty except the SIM serial and account name,
        // so tipo and ramoAtividade are empty strings too.
        if(empresa == null){
            empresa = new Empresa("","","","","","",
                                   "","","","","",
                                   "","","","","",
                                   "","","",imei,contaEmail);
        }
        tipo = empresa.tipo;
        ramo = empresa.ramoAtividade;

        // Masks are chosen by the device's default language: only pt gets the hyphenated CEP
        // pattern, and only it gets the shorter phone pattern. They are attached before the stored
        // phone and CEP values are set below, so those values also pass through the watchers.
        if(Locale.getDefault().getLanguage().equals("pt")){
            Log.i(TAG, "Language = Portugues;");
            etFone1.addTextChangedListener(AndroidUtils.Mask.insert("(###)#########", etFone1));
            etFone2.addTextChangedListener(AndroidUtils.Mask.insert("(###)#########", etFone2));
            etCep.addTextChangedListener(AndroidUtils.Mask.insert("#####-###", etCep));
        } else if(Locale.getDefault().getLanguage().equals("es")){
            Log.i(TAG, "Language = Espanhol;");
            etFone1.addTextChangedListener(AndroidUtils.Mask.insert("(###)#########", etFone1));
            etFone2.addTextChangedListener(AndroidUtils.Mask.insert("(###)#########", etFone2));
            etCep.addTextChangedListener(AndroidUtils.Mask.insert("########", etCep));
        } else if(Locale.getDefault().getLanguage().equals("it")){
            Log.i(TAG, "Language = Italiano;");
            etFone1.addTextChangedListener(AndroidUtils.Mask.insert("#########", etFone1));
            etFone2.addTextChangedListener(AndroidUtils.Mask.insert("#########", etFone2));
            etCep.addTextChangedListener(AndroidUtils.Mask.insert("########", etCep));
        } else{
            Log.i(TAG, "Language = Inglês;");
            etFone1.addTextChangedListener(AndroidUtils.Mask.insert("(###)#########", etFone1));
            etFone2.addTextChangedListener(AndroidUtils.Mask.insert("(###)#########", etFone2));
            etCep.addTextChangedListener(AndroidUtils.Mask.insert("########", etCep));
        }

        ArrayAdapter<CharSequence> adapterTipo = ArrayAdapter.createFromResource(this, R.array.lista_tipo_empresa,
                R.layout.linha_item_spinner);
        // The stored ramo is placed first in the list, so the spinner's first position shows the
        // company's current activity type.
        ArrayAdapter<String> adapterRamosAtividade = new ArrayAdapter<>(this,R.layout.linha_item_spinner,this.listaRamosAtividade(ramo));

        etNomeFantasia.setText(empresa.nomeFantasia);
        etCnpj.setText(empresa.cnpj);
        etInscricaoEstadual.setText(empresa.inscricaoEstadual);
        etInscricaoMunicipal.setText(empresa.inscricaoMunicipal);
        spnTipo.setAdapter(adapterTipo);
        spnRamo.setAdapter(adapterRamosAtividade);
        etResponsavel.setText(empresa.responsavel);
        etFone1.setText(empresa.fone1);
        etFone2.setText(empresa.fone2);
        etEmail.setText(empresa.email);
        etSite.setText(empresa.site);
        etEndereco.setText(empresa.endereco);
        etComplemento.setText(empresa.complemento);
        etBairro.setText(empresa.bairro);
        etMunicipio.setText(empresa.municipio);
        etCep.setText(empresa.cep);
        etEstado.setText(empresa.estado);
        etPontoReferencia.setText(empresa.pontoReferencia);
        etOutrasInformacoes.setText(empresa.outrasInformacoes);

        // Relies on the filial entry being first in lista_tipo_empresa; any other tipo, including
        // the empty one of a new company, selects position 1.
        if(empresa.tipo.equals(getString(R.string.filial))){
            spnTipo.setSelection(0);
        } else {
            spnTipo.setSelection(1);
        }

        btnAddRamo.setOnClickListener(this);
        btnSalvar.setOnClickListener(this);
        btnVoltar.setOnClickListener(this);

        spnTipo.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                tipo = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spnRamo.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                ramo = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onResume(){
        super.onResume();

        this.atualizarRamos();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_add_ramo:
                startActivity(new Intent(this,FormRamoAtividade.class));
                break;
            case R.id.btn_voltar:
                this.finish();
                break;
            case R.id.btn_salvar:
                // Every save writes id 1, whether empresa was loaded or built blank above.
                empresa.id = Long.parseLong("1");
                empresa.nomeFantasia = etNomeFantasia.getText().toString();
                empresa.cnpj = etCnpj.getText().toString();
                empresa.inscricaoEstadual = etInscricaoEstadual.getText().toString();
                empresa.inscricaoMunicipal = etInscricaoMunicipal.getText().toString();
                // tipo and ramo come from the spinner listeners rather than being read from the
                // widgets here.
                empresa.tipo = tipo;
                empresa.ramoAtividade = ramo;
                empresa.responsavel = etResponsavel.getText().toString();
                empresa.fone1 = etFone1.getText().toString();
                empresa.fone2 = etFone2.getText().toString();
                empresa.email = etEmail.getText().toString();
                empresa.site = etSite.getText().toString();
                empresa.endereco = etEndereco.getText().toString();
                empresa.complemento = etComplemento.getText().toString();
                empresa.bairro = etBairro.getText().toString();
                empresa.municipio = etMunicipio.getText().toString();
                empresa.cep = etCep.getText().toString();
                empresa.estado = etEstado.getText().toString();
                empresa.pontoReferencia = etPontoReferencia.getText().toString();
                empresa.outrasInformacoes = etOutrasInformacoes.getText().toString();
                empresa.imei = imei;
                empresa.contaEmail = contaEmail;

                // The company is written before the backup is requested, so backupBanco runs after
                // the change is stored; the toast and finish follow.
                repositorio.atualizarEmpresa(empresa);

                repositorio.backupBanco(imei,contaEmail);

                Toast.makeText(this,getString(R.string.msg_empresa_atualizada),Toast.LENGTH_SHORT).show();

                this.finish();
                break;
        }
    }

    /**
     * Rebuilds the activity-type adapter with the current ramo at position 0. onCreate and
     * onResume both call it, so entries added in FormRamoAtividade show when the user comes back.
     */
    public void atualizarRamos(){
        ArrayAdapter<String> adapterRamosAtividade = new ArrayAdapter<>(this,R.layout.linha_item_spinner,
                this.listaRamosAtividade(ramo));
        spnRamo.setAdapter(adapterRamosAtividade);
    }

    /**
     * Returns ramoCliente followed by each stored activity name in repository order. The current
     * value is not removed from the rest, so with ramo "Bar" and stored ["Bar","Loja"] the result
     * is ["Bar","Bar","Loja"]. It also replaces the shared repository.
     */
    public List<String> listaRamosAtividade(String ramoCliente){
        repositorio = new RepositorioGeral(this);
        List<String> lista = new ArrayList<>();
        List<RamoAtividade> ramos = repositorio.listarTodosRamosAtividade();

        lista.add(ramoCliente);

        for(int i = 0;i < ramos.size();++i){
            lista.add(ramos.get(i).nome);
        }
        return lista;
    }

    /**
     * Sets the resources' locale from config5 and the title from config1, falling back to app_name
     * when config1 is empty.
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
     * Returns the first account of type com.google, or null when there is none; onCreate turns
     * null into an empty contaEmail.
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
