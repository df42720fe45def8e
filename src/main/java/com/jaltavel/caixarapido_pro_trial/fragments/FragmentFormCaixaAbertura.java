package com.jaltavel.caixarapido_pro_trial.fragments;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.controller.Utilidades;
import com.jaltavel.caixarapido_pro_trial.model.Usuario;

/**
 * Fragment para a tela de Formulário de Abertura de Caixa.
 * 
 */
@SuppressLint("CommitTransaction")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FragmentFormCaixaAbertura extends Fragment implements
        OnClickListener {
    // Repositorio do banco de dados.
    private static RepositorioGeral repo;
    // Dados do caixa.
    private TextView tvUsuario, tvData;
    private EditText etValorAbertura;
    private Button btnSalvar, btnVoltar;
    private Usuario usuario;
    private String imei, contaEmail;

    /**
     * Builds the opening form. User name and date are filled only when the arguments carry
     * "idUsuario"; without them, saving has no user and no date to read.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        /*
         * Define o formulario para preenchimento das informacoes de abertura do
         * caixa de acordo com o usuario informado.
         */
        View view = inflater.inflate(
                R.layout.activity_form_caixa_abertura, null);
        // Instancia o repositorio do banco de dados.
        repo = new RepositorioGeral(getActivity());

        // Associa os objetos de acordo com o layout.
        tvUsuario = (TextView) view.findViewById(R.id.tv_usuario);
        tvData = (TextView) view.findViewById(R.id.tv_data);
        etValorAbertura = (EditText) view
                .findViewById(R.id.et_valor_abertura);
        btnSalvar = (Button) view.findViewById(R.id.btn_salvar);
        btnVoltar = (Button) view.findViewById(R.id.btn_voltar);

        // Reset on every view creation so values from an earlier view of this fragment do not
        // carry over.
        imei = "";
        contaEmail = "";

        // Permite acesso a rede na thread principal.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitNetwork().build();

        // This policy replaces the policy of the whole main thread from here on, not just for this
        // fragment.
        StrictMode.setThreadPolicy(policy);

        // Objeto de acesso ao servico de telefonia do dispositivo.
        final TelephonyManager telephonyManager = (TelephonyManager) getActivity()
                .getSystemService(Context.TELEPHONY_SERVICE);

        // Objeto de acesso as contas do usuario.
        final AccountManager accountManager = AccountManager
                .get(getActivity());

        final Account account = getAccount(accountManager);

        if (telephonyManager == null) {
            imei = "";
        } else {
            // String.valueOf turns a null serial into the text "null", so imei is never null here.
            imei = String.valueOf(telephonyManager.getSimSerialNumber());
        }

        // When no Google account is registered, an empty string is stored instead of null.
        if (accountManager == null || account == null) {
            contaEmail = "";
        } else {
            contaEmail = account.name;
        }

        /*
         * Captura o id de usuario enviado nos argumentos para preenchimento
         * automatico dos dados do caixa.
         */
        Bundle pacote = getArguments();

        // Without arguments, usuario stays null and tvData stays empty, and both are read when
        // saving.
        if (pacote != null) {
            // Recebe o usuario correspondente ao id informado.
            usuario = repo.getUsuario(String.valueOf(pacote
                    .getLong("idUsuario")));

            // Preenche os dados do caixa e usuario, nesse caso somente a data.
            tvUsuario.setText(usuario.nome);
            tvData.setText(Utilidades.getDataCompleta());
        }

        // Formatar o valor informado com moeda brasileira (reais).
        etValorAbertura.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // This check reads the field, not s. Calling setText here fires this watcher again,
                // which formats the new text, so this call stops there.
                if (etValorAbertura.getText().toString().equals("")
                        || etValorAbertura.getText().toString().equals(".")) {
                    etValorAbertura.setText("0,00");
                    return;
                }

                // Removes dots so that only digits and the comma reach reverte.
                CharSequence vlr = s.toString().replace(".", "");

                /*
                 * Reverte o valor no campo de acordo com a formatacao da moeda
                 * brasileira.
                 */
                String valor = reverte(vlr);

                // Text is replaced only when it differs. Each setText triggers onTextChanged
                // again, so this check is what ends the recursion once the text is already
                // formatted.
                if (!valor.equals(s.toString())) {
                    etValorAbertura.setText(valor);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the cursor at the end after each rewrite of the text.
                etValorAbertura.setSelection(etValorAbertura.length());
            }
        });

        btnSalvar.setOnClickListener(this);
        btnVoltar.setOnClickListener(this);

        return view;
    }

    /**
     * Metodo que realiza acoes correspondentes ao objeto clicado.
     * 
     * @param view
     *            Objeto clicado atraves da interface de usuario.
     */
    @Override
    public void onClick(View view) {
        // Cria e inicia o FragmentManager e FragmentTransaction para a troca de
        // fragments.
        FragmentManager fm = getFragmentManager();
        FragmentTransaction t = fm.beginTransaction();

        switch (view.getId()) {
        case R.id.btn_salvar:
            // tvData is taken as a 10-character date, one separator character and then the time
            // from index 11; a shorter text throws StringIndexOutOfBoundsException. The comma
            // becomes a dot because Float.valueOf only accepts a dot, e.g. "12,50" becomes 12.5.
            long idCaixa = repo.abrirCaixa(
                    tvData.getText().toString()
                            .substring(0, 10),
                    tvData.getText().toString()
                            .substring(11),
                    usuario.id,
                    Float.valueOf(etValorAbertura.getText().toString()
                            .replace(",", ".")), imei, contaEmail);

            // -1 is the value repo.abrirCaixa returns when opening fails.
            if (idCaixa != -1) {
                Toast.makeText(getActivity(), getString(R.string.msg_caixa_aberto),
                        Toast.LENGTH_SHORT).show();

                // Desabilita o botao pois o caixa foi aberto.
                btnSalvar.setEnabled(false);
                btnSalvar.setBackgroundResource(R.drawable.botao_fume_cinza);
                // Habilita o botao de novo pedido.
                if (getActivity() instanceof MainFragmentOperacional) {
                    ((MainFragmentOperacional) getActivity()).verificaCaixa();
                } else {
                    MainFragmentAdministrativa.habilitarBtnPedido();
                }
            } else {
                Toast.makeText(getActivity(), getString(R.string.msg_caixa_nao_aberto),
                        Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.btn_voltar:
            // Adiciona o fragment ao BackStack.
            t.addToBackStack("form_caixa_abertura");
            // Remove este fragment.
            t.remove(this);
            // Confirma a transacao.
            t.commit();
            break;
        }
    }

    /**
     * Metodo que captura a lista de contas cadastradas no aparelho Android.
     * 
     * @param accountManager
     *            Objeto do AccountManager.
     * @return Primeira conta Google encontrada ou null se nao houver nenhuma.
     */
    @SuppressWarnings("deprecation")
    private static Account getAccount(AccountManager accountManager) {
        /*
         * Captura a lista de contas cadastradas no aparelho Android. Esta lista
         * eh definida pelas contas setadas no menu Settings do aparelho
         * Android.
         */
        Account[] accounts = accountManager
                .getAccountsByType("com.google");
        Account account;

        // Only the first Google account is used. With none, null is returned, and the caller
        // stores an empty e-mail.
        if (accounts.length > 0) {
            account = accounts[0];
        } else {
            account = null;
        }

        return account;
    }

    /**
     * Metodo que formata um valor informado de acordo com o padrao da moeda
     * brasileira.
     * 
     * @param s
     *            Valor numerico informado no input.
     * @return Valor numerico formatado.
     */
    private String reverte(CharSequence s) {
        String resultado;

        // The pattern requires a leading "$". Text coming from this field has none, so it always
        // takes the formatting branch.
        if (!s.toString().matches("^\\$(\\d{1,3}(\\,\\d{3})*|(\\d+))(\\.\\d{2})?$")) {
            String userInput = "" + s.toString().replaceAll("[^\\d]", "");
            // If no digit remains, userInput is empty and parseFloat throws NumberFormatException.
            Float in = Float.parseFloat(userInput);
            // The last two digits become cents: "1234" gives 12.34. String.format uses the default
            // locale, so with the Brazilian locale this yields "12,34", which the comma-to-dot
            // parsing elsewhere expects.
            float valorEmReais = in / 100;
            resultado = String.format("%.2f", valorEmReais);
        } else {
            resultado = "";
        }

        return resultado;
    }
}
