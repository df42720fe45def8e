/*
 * Settings screen: on creation it loads a single Configuracao record from RepositorioGeral,
 * applies its language to the app's resources, inflates the form and copies each stored value into
 * a text field, checkbox or the language spinner. Checkbox listeners write 0/1 (ints, or the
 * strings "0"/"1") straight into the shared config object on each click, while the text fields and
 * the chosen language code are read only when Salvar is pressed. Saving writes the record, calls
 * backupBanco with the SIM serial and Google account name, and returns an intent to the caller; if
 * the language differs from the one loaded, a dialog ends the screen with the RESTARTAR result
 * instead. Voltar cancels, and Padrão resets form and object to defaults without saving.
 */
package com.jaltavel.caixarapido_pro_trial.view;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.model.Configuracao;

import java.util.Locale;

/**
 * StrictMode, used in onCreate, needs API level 9, so the annotation marks the class as targeting
 * that level.
 */
@TargetApi(9)
public class FormConfiguracoes extends Activity implements View.OnClickListener {

    public static final String TAG = "CaixaRapidoPRO";
    /**
     * Custom result code, distinct from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can
     * tell that a language change was saved.
     */
    public static final int RESTARTAR = 2;

    private EditText etConfig1, etConfig12, etConfig19;
    private String nomeApp;
    private Button btnSalvar, btnVoltar, btnPadrao;
    /**
     * Shared state: the checkbox listeners, onClick and the restart dialog all read and write this
     * one object, which is written to the repository only on Salvar.
     */
    private Configuracao config;
    /**
     * Static, yet replaced with a new instance in onCreate and again at the start of every
     * onClick.
     */
    private static RepositorioGeral repositorio;
    private Spinner spnConfig5;
    /**
     * Language code picked in the spinner; copied into config.config5 only when saving.
     */
    private String idioma;
    /**
     * Language as loaded, kept so Salvar can tell whether the user changed it.
     */
    private String idiomaInicial;
    private Locale meuIdioma;
    /**
     * Extras of the launching intent; idUsuario and data are copied from it into every result
     * intent.
     */
    private Bundle pacote;
    private CheckBox cbConfig2, cbConfig3, cbConfig4, cbConfig6,
            cbConfig7, cbConfig8, cbConfig9, cbConfig10, cbConfig11,
            cbConfig13, cbConfig14, cbConfig15, cbConfig16, cbConfig17,
            cbConfig18, cbConfig20;
    /**
     * Holds the SIM serial number text, not read from anywhere else; passed to the repository on
     * save and in the restart dialog.
     */
    private String imei;
    private String contaEmail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        repositorio = new RepositorioGeral(this);

        // Permite acesso a rede na thread principal
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
        // Applies only to the UI thread, so repository calls made from the click handlers may use
        // the network here.
        StrictMode.setThreadPolicy(policy);

        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE));

        AccountManager aManager = AccountManager.get(this);
        Account account = getAccount(aManager);

        if (telephonyManager == null) {
            imei = "";
        } else {
            // String.valueOf(Object) turns a null serial into the four-character text "null"
            // rather than throwing.
            imei = String.valueOf(telephonyManager.getSimSerialNumber());
        }

        if (aManager == null || account == null) {
            contaEmail = "";
        } else {
            contaEmail = account.name;
        }

        config = repositorio.getConfiguracao();
        // Runs before setContentView so the saved locale is already in effect when the layout and
        // its strings are inflated.
        setConfiguracoes(config);
        setContentView(R.layout.activity_form_configuracoes);

        etConfig1 = (EditText) findViewById(R.id.config_1);
        cbConfig2 = (CheckBox) findViewById(R.id.config_2);
        cbConfig3 = (CheckBox) findViewById(R.id.config_3);
        cbConfig4 = (CheckBox) findViewById(R.id.config_4);
        spnConfig5 = (Spinner) findViewById(R.id.config_5);
        cbConfig6 = (CheckBox) findViewById(R.id.config_6);
        cbConfig7 = (CheckBox) findViewById(R.id.config_7);
        cbConfig8 = (CheckBox) findViewById(R.id.config_8);
        cbConfig9 = (CheckBox) findViewById(R.id.config_9);
        cbConfig10 = (CheckBox) findViewById(R.id.config_10);
        cbConfig11 = (CheckBox) findViewById(R.id.config_11);
        etConfig12 = (EditText) findViewById(R.id.config_12);
        cbConfig13 = (CheckBox) findViewById(R.id.config_13);
        cbConfig14 = (CheckBox) findViewById(R.id.config_14);
        cbConfig15 = (CheckBox) findViewById(R.id.config_15);
        cbConfig16 = (CheckBox) findViewById(R.id.config_16);
        cbConfig17 = (CheckBox) findViewById(R.id.config_17);
        cbConfig18 = (CheckBox) findViewById(R.id.config_18);
        etConfig19 = (EditText) findViewById(R.id.config_19);
        cbConfig20 = (CheckBox) findViewById(R.id.config_20);

        btnSalvar = (Button) findViewById(R.id.btn_salvar);
        btnVoltar = (Button) findViewById(R.id.btn_voltar);
        btnPadrao = (Button) findViewById(R.id.btn_padrao);
        pacote = getIntent().getExtras();

        // Default title, used on save when the title field is left empty.
        nomeApp = getString(R.string.app_name);

        // Titles longer than 32 characters are shown cut to their first 31; for example a
        // 40-character title shows 31 characters, while one of exactly 32 is shown whole.
        if (config.config1.length() > 32) {
            etConfig1.setText(config.config1.substring(0, 31));
        } else {
            etConfig1.setText(config.config1);
        }

        // Each integer flag is shown checked for any non-zero value and then normalised to 1, so a
        // stored 5 is saved back as 1.
        if (config.config2 == 0) {
            cbConfig2.setChecked(false);
        } else {
            cbConfig2.setChecked(true);
            config.config2 = 1;
        }
        if (config.config3 == 0) {
            cbConfig3.setChecked(false);
        } else {
            cbConfig3.setChecked(true);
            config.config3 = 1;
        }

        if (config.config4 == 0) {
            cbConfig4.setChecked(false);
        } else {
            cbConfig4.setChecked(true);
            config.config4 = 1;
        }

        idioma = config.config5;
        idiomaInicial = idioma;

        if (config.config6 == 0) {
            cbConfig6.setChecked(false);
        } else {
            cbConfig6.setChecked(true);
            config.config6 = 1;
        }
        if (config.config7 == 0) {
            cbConfig7.setChecked(false);
        } else {
            cbConfig7.setChecked(true);
            config.config7 = 1;
        }
        if (config.config8 == 0) {
            cbConfig8.setChecked(false);
        } else {
            cbConfig8.setChecked(true);
            config.config8 = 1;
        }
        if (config.config9 == 0) {
            cbConfig9.setChecked(false);
        } else {
            cbConfig9.setChecked(true);
            config.config9 = 1;
        }

        if (config.config10 == 0) {
            cbConfig10.setChecked(false);
        } else {
            cbConfig10.setChecked(true);
            config.config10 = 1;
        }
        // Switching off this string flag disables the field and the two checkboxes that depend on
        // it; the same coupling is repeated in its click listener.
        if (config.config11.equals("0")) {
            cbConfig11.setChecked(false);
            etConfig12.setEnabled(false);
            cbConfig15.setEnabled(false);
            cbConfig16.setEnabled(false);
        } else {
            cbConfig11.setChecked(true);
            etConfig12.setEnabled(true);
            cbConfig15.setEnabled(true);
            cbConfig16.setEnabled(true);
        }

        // Any stored value shorter than 17 characters, including an empty one, is replaced in the
        // field by this fixed text, which is saved on Salvar.
        if (config.config12.length() < 17) {
            etConfig12.setText("00:02:5B");
        } else {
            etConfig12.setText(config.config12);
        }

        // String flags follow the same rule as the integer ones: anything other than "0" is
        // checked and normalised to "1".
        if (config.config13.equals("0")) {
            cbConfig13.setChecked(false);
        } else {
            cbConfig13.setChecked(true);
            config.config13 = "1";
        }
        if (config.config14.equals("0")) {
            cbConfig14.setChecked(false);
        } else {
            cbConfig14.setChecked(true);
            config.config14 = "1";
        }

        if (config.config15.equals("0")) {
            cbConfig15.setChecked(false);
        } else {
            cbConfig15.setChecked(true);
            config.config15 = "1";
        }
        if (config.config16.equals("0")) {
            cbConfig16.setChecked(false);
        } else {
            cbConfig16.setChecked(true);
            config.config16 = "1";
        }

        if (config.config17.equals("0")) {
            cbConfig17.setChecked(false);
        } else {
            cbConfig17.setChecked(true);
            config.config17 = "1";
        }

        if (config.config18.equals("0")) {
            cbConfig18.setChecked(false);
        } else {
            cbConfig18.setChecked(true);
            config.config18 = "1";
        }

        etConfig19.setText(config.config19);

        if (config.config20.equals("0")) {
            cbConfig20.setChecked(false);
        } else {
            cbConfig20.setChecked(true);
            config.config20 = "1";
        }

        // Listeners check box
        cbConfig2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbConfig2.isChecked()) {
                    config.config2 = 1;
                } else {
                    config.config2 = 0;
                }
            }
        });
        cbConfig3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbConfig3.isChecked()) {
                    config.config3 = 1;
                } else {
                    config.config3 = 0;
                }
            }
        });
        cbConfig4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbConfig4.isChecked()) {
                    config.config4 = 1;
                } else {
                    config.config4 = 0;
                }
            }
        });
        cbConfig6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbConfig6.isChecked()) {
                    config.config6 = 1;
                } else {
                    config.config6 = 0;
                }
            }
        });
        cbConfig7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbConfig7.isChecked()) {
                    config.config7 = 1;
                } else {
                    config.config7 = 0;
                }
            }
        });
        cbConfig8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbConfig8.isChecked()) {
                    config.config8 = 1;
                } else {
                    config.config8 = 0;
                }
            }
        });
        cbConfig9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbConfig9.isChecked()) {
                    config.config9 = 1;
                } else {
                    config.config9 = 0;
                }
            }
        });
        cbConfig10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbConfig10.isChecked()) {
                    config.config10 = 1;
                } else {
                    config.config10 = 0;
                }
            }
        });
        cbConfig11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbConfig11.isChecked()) {
                    config.config11 = "1";
                    etConfig12.setEnabled(true);
                    cbConfig15.setEnabled(true);
                    cbConfig16.setEnabled(true);
                } else {
                    // Unchecking also clears and disables the two dependent checkboxes and their
                    // config values, so they cannot stay on while this option is off.
                    config.config11 = "0";
                    config.config15 = "0";
                    config.config16 = "0";
                    cbConfig15.setChecked(false);
                    cbConfig16.setChecked(false);
                    etConfig12.setEnabled(false);
                    cbConfig15.setEnabled(false);
                    cbConfig16.setEnabled(false);
                }
            }
        });
        cbConfig13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbConfig13.isChecked()) {
                    config.config13 = "1";
                } else {
                    config.config13 = "0";
                }
            }
        });
        cbConfig14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbConfig14.isChecked()) {
                    config.config14 = "1";
                } else {
                    config.config14 = "0";
                }
            }
        });
        cbConfig15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbConfig15.isChecked()) {
                    config.config15 = "1";
                } else {
                    config.config15 = "0";
                }
            }
        });
        cbConfig16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbConfig16.isChecked()) {
                    config.config16 = "1";
                } else {
                    config.config16 = "0";
                }
            }
        });
        cbConfig17.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbConfig17.isChecked()) {
                    config.config17 = "1";
                } else {
                    config.config17 = "0";
                }
            }
        });
        cbConfig18.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbConfig18.isChecked()) {
                    config.config18 = "1";
                } else {
                    config.config18 = "0";
                }
            }
        });
        etConfig19.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Keeps the field from being empty or a lone dot. Setting "0" fires this watcher
            // again, but "0" matches neither case, so the loop stops after one pass.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (etConfig19.getText().toString().equals("")
                        || etConfig19.getText().toString().equals(".")) {
                    etConfig19.setText("0");
                }
            }

        });
        cbConfig20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbConfig20.isChecked()) {
                    config.config20 = "1";
                } else {
                    config.config20 = "0";
                }
            }
        });

        btnSalvar.setOnClickListener(this);
        btnVoltar.setOnClickListener(this);
        btnPadrao.setOnClickListener(this);

        // Spinner positions map to language codes as 0 = es, 1 = en, 2 = pt, both here and in the
        // selection listener below.
        ArrayAdapter<CharSequence> adapterIdioma = ArrayAdapter.createFromResource(this,
                R.array.lista_idioma, R.layout.linha_item_spinner);

        spnConfig5.setAdapter(adapterIdioma);

        // Any other stored code leaves the spinner on its default position and idioma unchanged
        // until the user picks an item.
        if (idioma.equals("es")) {
            spnConfig5.setSelection(0);
        } else if (idioma.equals("en")) {
            spnConfig5.setSelection(1);
        } else if (idioma.equals("pt")) {
            spnConfig5.setSelection(2);
        }

        spnConfig5.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View v,
                                       int position, long id) {

                // Only updates the idioma field; positions outside 0 to 2 leave it as it was.
                if (position == 0) {
                    idioma = "es";
                } else if (position == 1) {
                    idioma = "en";
                } else if (position == 2) {
                    idioma = "pt";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilds the adapter and reselects from idioma, so the spinner shows the last chosen
        // language when the screen returns to the foreground.
        ArrayAdapter<CharSequence> adapterIdioma = ArrayAdapter.createFromResource(this,
                R.array.lista_idioma, R.layout.linha_item_spinner);

        spnConfig5.setAdapter(adapterIdioma);

        if (idioma.equals("es")) {
            spnConfig5.setSelection(0);
        } else if (idioma.equals("en")) {
            spnConfig5.setSelection(1);
        } else if (idioma.equals("pt")) {
            spnConfig5.setSelection(2);
        }
    }

    @Override
    public void onClick(View view) {

        repositorio = new RepositorioGeral(this);

        // Set before any branch, so the object saved or reset always carries id 1.
        config.id = 1;

        switch (view.getId()) {
            case R.id.btn_voltar:

                Intent it = new Intent();
                // The result intent carries no extras; the caller only sees RESULT_CANCELED.
                setResult(RESULT_CANCELED, it);
                finish();
                break;

            case R.id.btn_salvar:

                if (etConfig1.getText().toString().equals("")) {
                    // An empty title is saved as the app name in the current locale.
                    config.config1 = nomeApp;
                } else {
                    config.config1 = etConfig1.getText().toString();
                }
                config.config5 = idioma;
                config.config12 = etConfig12.getText().toString();
                // All hyphens are stripped, so "-12.5" is saved as "12.5".
                config.config19 = etConfig19.getText().toString().replace("-", "");
                config.imei = imei;
                config.contaEmail = contaEmail;

                repositorio.atualizarConfig(config);
                // Called after atualizarConfig, so the backup contains the record just written.
                repositorio.backupBanco(imei, contaEmail);

                Intent devolveIt = new Intent(this, MainActivityAdministrativa.class)
                        .putExtra("tag", "configuracao")
                        .putExtra("idUsuario", pacote.getLong("idUsuario"))
                        .putExtra("data", pacote.getString("data"));
                // RESULT_OK is set before the language check; if the restart dialog is then
                // dismissed with its back button, this result stays in place for whenever the
                // screen later finishes.
                setResult(RESULT_OK, devolveIt);

                // Se mudou o idioma tem que resetar o app
                if (!config.config5.equals(idiomaInicial)) {
                    reiniciarAppDialog();

                } else { // Idioma igual
                    Toast.makeText(this, R.string.msg_configuracoes_salvas, Toast.LENGTH_SHORT).show();
                }

                break;

            // PADROES
            case R.id.btn_padrao:

                // 20 CAMPOS
                config.id = 1;
                config.config1 = "";
                config.config2 = 1;
                config.config3 = 1;
                config.config4 = 1;
                // Default language is the device's current language code, for example "pt" on a
                // Portuguese device.
                config.config5 = Locale.getDefault().getLanguage();
                config.config6 = 0;
                config.config7 = 0;
                config.config8 = 0;
                config.config9 = 0;
                config.config10 = 1;
                config.config11 = "0";
                config.config12 = "00:02:5B";
                config.config13 = "0";
                config.config14 = "1";
                config.config15 = "0";
                config.config16 = "0";
                config.config17 = "0";
                config.config18 = "0";
                config.config19 = "0";
                config.config20 = "0";

                // The locale is applied before reading app_name so the default title comes out in
                // the default language.
                meuIdioma = new Locale(config.config5);
                Resources res = getResources();
                DisplayMetrics dm = res.getDisplayMetrics();
                Configuration conf = res.getConfiguration();
                conf.locale = meuIdioma;
                res.updateConfiguration(conf, dm);

                // The empty title set above is replaced here by the localised app name.
                config.config1 = getString(R.string.app_name);
                etConfig1.setText(config.config1);
                cbConfig2.setChecked(true);
                cbConfig3.setChecked(true);
                cbConfig4.setChecked(true);
                cbConfig6.setChecked(false);
                cbConfig7.setChecked(false);
                cbConfig8.setChecked(false);
                cbConfig9.setChecked(false);
                cbConfig10.setChecked(true);
                cbConfig11.setChecked(false);
                etConfig12.setText(config.config12);
                cbConfig13.setChecked(false);
                cbConfig14.setChecked(true);
                cbConfig15.setChecked(false);
                cbConfig16.setChecked(false);
                cbConfig17.setChecked(false);
                cbConfig18.setChecked(false);
                // config19 is "0", so the watcher on this field leaves the text as it is.
                etConfig19.setText(config.config19);
                cbConfig20.setChecked(false);

                // If the device language is none of es, en or pt, the spinner keeps its current
                // position.
                if (config.config5.equals("es")) {
                    spnConfig5.setSelection(0);
                } else if (config.config5.equals("en")) {
                    spnConfig5.setSelection(1);
                } else if (config.config5.equals("pt")) {
                    spnConfig5.setSelection(2);
                }
                // Defaults are only placed in the form and object; nothing is written until Salvar
                // is pressed.
                break;
        }

    }

    // Dialogo para reiniciar o aplicativo
    public void reiniciarAppDialog() {

        // Shown only after a save that changed the language; its two buttons decide whether the
        // screen closes.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_form_restartar_app);

        Button btnFechar = (Button) dialog.findViewById(R.id.btn_fechar);
        Button btnVoltar = (Button) dialog.findViewById(R.id.btn_voltar);

        dialog.show();

        btnFechar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The status texts passed to the repository follow the newly saved language; any
                // code other than pt or es uses the English texts.
                if (config.config5.equals("pt")) {
                    repositorio.atualizaStatusClienteAnonimo("Anônimo", "Ativo", imei, contaEmail);
                    repositorio.atualizaStatusCliente("Ativo", imei, contaEmail);
                } else if (config.config5.equals("es")) {
                    repositorio.atualizaStatusClienteAnonimo("Anónimo", "Activo", imei, contaEmail);
                    repositorio.atualizaStatusCliente("Activo", imei, contaEmail);
                } else {
                    repositorio.atualizaStatusClienteAnonimo("Anonymous", "Active", imei, contaEmail);
                    repositorio.atualizaStatusCliente("Active", imei, contaEmail);
                }

                // Runs after both status updates, since they use the repository instance.
                repositorio.fecharBanco();

                Intent it = new Intent(FormConfiguracoes.this,
                        MainActivityAdministrativa.class)
                        .putExtra("tag", "configuracao")
                        .putExtra("idUsuario", pacote.getLong("idUsuario"))
                        .putExtra("data", pacote.getString("data"));
                // Replaces the RESULT_OK set on save with RESTARTAR, keeping the same extras.
                setResult(RESTARTAR, it);

                dialog.dismiss();

                // The dialog is dismissed before finish() closes the activity.
                finish();
            }
        });

        btnVoltar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaves the screen open with the settings already saved and the RESULT_OK result
                // in place.
                dialog.dismiss();
            }
        });
    }

    public void setConfiguracoes(Configuracao config) {

        // Sets the app's resource locale to the saved language code and then calls onStart() on
        // this activity.
        Locale meuIdioma = new Locale(config.config5);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = meuIdioma;
        res.updateConfiguration(conf, dm);
        this.onStart();

        // An empty saved title falls back to the app name, read after the locale change so it is
        // in the saved language.
        if (config.config1.equals("")) {
            setTitle(getString(R.string.app_name));
        } else {
            setTitle(config.config1);
        }
    }

    /**
     * Returns the first account of type "com.google" in the order the manager lists them, or null
     * when there is none.
     */
    private static Account getAccount(AccountManager manager) {
        Account[] accounts = manager.getAccountsByType("com.google");
        Account account;
        if (accounts.length > 0) {
            account = accounts[0];
        } else {
            account = null;
        }

        return account;
    }
}
