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
import android.util.Log;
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
import com.jaltavel.caixarapido_pro_trial.model.Pedido;
import com.jaltavel.caixarapido_pro_trial.model.Usuario;

import java.util.List;

/**
 * Fragment para a tela de Formulário de Sangria de Caixa.
 * 
 */
@SuppressLint("CommitTransaction")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FragmentFormCaixaSangria extends Fragment implements
        OnClickListener {
    // Tag de log.
    private static final String TAG = "caixa";
    // Repositorio do banco de dados.
    private static RepositorioGeral repo;
    // Dados do caixa.
    private TextView tvUsuario, tvData, tvValorCaixa;
    private EditText etValorSangria;
    private Button btnSalvar, btnVoltar;
    private Usuario usuario;
    // Valor total do caixa.
    private float valorCaixa;
    private String imei, contaEmail;
    // Array de strings do caixa.
    private String[] caixa;
    // Lista de pedidos do caixa.
    private List<Pedido> pedidos;

    /**
     * Builds the withdrawal form. The available cash is the opening value plus the paid value of
     * today's open orders, minus earlier withdrawals of this session.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        /*
         * Define o formulario para preenchimento das informacoes de sangria do
         * caixa de acordo com o usuario informado.
         */
        View view = inflater
                .inflate(R.layout.activity_form_caixa_sangria, null);
        // Instancia o repositorio do banco de dados.
        repo = new RepositorioGeral(getActivity());

        // Associa os objetos de acordo com o layout.
        tvUsuario = (TextView) view.findViewById(R.id.tv_usuario);
        tvData = (TextView) view.findViewById(R.id.tv_data);
        tvValorCaixa = (TextView) view.findViewById(R.id.tv_valor_caixa);
        etValorSangria = (EditText) view.findViewById(R.id.et_valor_sangria);
        btnSalvar = (Button) view.findViewById(R.id.btn_salvar);
        btnVoltar = (Button) view.findViewById(R.id.btn_voltar);

        // Reset here because the steps below only add to it and subtract from it.
        valorCaixa = 0.0f;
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

        // Without arguments, usuario, caixa and pedidos stay null, and saving a positive value
        // then throws NullPointerException.
        if (pacote != null) {
            // Recebe o usuario correspondente ao id informado.
            usuario = repo.getUsuario(String.valueOf(pacote
                    .getLong("idUsuario")));
            // Recebe o array de strings com os dados do caixa aberto.
            caixa = repo.getCaixaAberto(Utilidades.getData(),
                    usuario.id, getString(R.string.caixa_aberto));
            // Sem caixa aberto, como no telefone: avisa e não deixa salvar
            if (caixa == null) {
                Toast.makeText(getActivity(), getString(R.string.msg_caixa_nao_aberto), Toast.LENGTH_SHORT).show();
                btnSalvar.setEnabled(false);
                btnSalvar.setBackgroundResource(R.drawable.botao_fume_cinza);
                btnVoltar.setOnClickListener(this);
                return view;
            }
            // Valor de abertura do caixa.
            valorCaixa += Float.parseFloat(caixa[6].replace(",", "."));
            // Captura lista de pedidos por caixa.
            pedidos = repo.listarTodosPedidos(
                    null,
                    null,
                    String.valueOf(usuario.id),
                    getString(R.string.fechado),
                    Utilidades.getData(),
                    null,
                    null,
                    null,
                    null,
                    getString(R.string.nao));

            // Soma o valor pago de todos os pedidos do caixa.
            for (Pedido pedido : pedidos) {
                // Each order adds its valorPago minus troco, the net cash it left, to the available cash.
                valorCaixa += pedido.valorPago - pedido.troco;
            }

            // Registra o valor ja sangrado.
            Log.i("caixa", "Valor sangrado: R$ "
                            + repo.valorSangrado(Utilidades.getData(),
                                    usuario.id,
                                    Long.parseLong(caixa[0])));

            // Subtrai do valor do caixa o valor ja sangrado.
            valorCaixa -= repo.valorSangrado(Utilidades.getData(),
                            usuario.id,
                            Long.parseLong(caixa[0]));

            // Preenche os dados do caixa e usuario.
            tvUsuario.setText(usuario.nome);
            tvData.setText(Utilidades.getDataCompleta());
            // Shown with two decimals in the default locale.
            tvValorCaixa.setText(String.format("%.2f", valorCaixa));
        }

        // Formatar o valor informado com moeda brasileira (reais).
        etValorSangria.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // This check reads the field, not s. Calling setText here fires this watcher again,
                // which formats the new text, so this call stops there.
                if (etValorSangria.getText().toString().equals("")
                        || etValorSangria.getText().toString().equals(".")) {
                    etValorSangria.setText("0,00");
                    etValorSangria.selectAll();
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
                // again, so this check is what ends the recursion.
                if (!valor.equals(s.toString())) {
                    etValorSangria.setText(valor);
                }

                // The field is read after any rewrite above, so it holds the formatted value with
                // a comma, e.g. "12,34" becomes 12.34.
                float entrada = Float.parseFloat(etValorSangria.getText()
                        .toString().replace(",", "."));

                // Limita a sangria ao valor disponivel no caixa.
                if (entrada > valorCaixa) {
                    etValorSangria
                            .setText(String.format("%.2f", valorCaixa));
                    etValorSangria.selectAll();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the cursor at the end after each rewrite of the text.
                etValorSangria.setSelection(etValorSangria.length());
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
            // A zero value does nothing, so an empty withdrawal is never recorded.
            if (Float.parseFloat(etValorSangria.getText().toString()
                    .replace(",", ".")) > 0) {
                // -1 is the value repo.sangrarCaixa returns when the withdrawal fails. valorCaixa
                // passed here is the balance before this withdrawal.
                if (repo.sangrarCaixa(
                        Utilidades.getData(),
                        Utilidades.getHora(),
                        usuario.id, Long.parseLong(caixa[0]), valorCaixa,
                        Float.parseFloat(etValorSangria.getText()
                                .toString().replace(",", ".")), imei,
                        contaEmail) != -1) {

                    Toast.makeText(getActivity(),
                            getString(R.string.msg_caixa_sangria_feita),
                            Toast.LENGTH_SHORT).show();

                    // Desabilita o botao pois a sangria foi feita.
                    btnSalvar.setEnabled(false);
                    btnSalvar
                            .setBackgroundResource(R.drawable.botao_fume_cinza);
                } else {
                    Toast.makeText(getActivity(),
                            getString(R.string.msg_caixa_sangria_nao_feita),
                            Toast.LENGTH_SHORT).show();
                }
            }
            break;
        case R.id.btn_voltar:
            // Adiciona o fragment ao BackStack.
            t.addToBackStack("form_caixa_sangria");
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
            // The last two digits become cents: "505" gives 5.05, written "5,05" under the
            // Brazilian default locale.
            float valorEmReais = in / 100;
            resultado = String.format("%.2f", valorEmReais);
        } else {
            resultado = "";
        }

        return resultado;
    }
}
