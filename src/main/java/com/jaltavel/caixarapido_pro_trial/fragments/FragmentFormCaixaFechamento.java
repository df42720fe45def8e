package com.jaltavel.caixarapido_pro_trial.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.controller.Utilidades;
import com.jaltavel.caixarapido_pro_trial.model.Pedido;
import com.jaltavel.caixarapido_pro_trial.model.Usuario;

import java.util.List;

/**
 * Fragment para a tela de Formulário de Fechamento de Caixa.
 * 
 */
@SuppressLint("CommitTransaction")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FragmentFormCaixaFechamento extends Fragment implements
        OnClickListener {
    // Tag de log.
    private static final String TAG = "caixa";
    // Repositorio do banco de dados.
    private static RepositorioGeral repo;
    // Dados do caixa.
    private TextView tvUsuario, tvDataAbertura, tvValorAbertura, tvValorCaixa;
    private Button btnSalvar, btnVoltar;
    private Usuario usuario;
    // Valor total do caixa.
    private float valorCaixa;
    // Array de strings do caixa.
    private String[] caixa;
    // Lista de pedidos do caixa.
    private List<Pedido> pedidos;

    /**
     * Computes the expected cash balance: the value of today's closed orders not yet in a closed
     * cash session, minus withdrawals, plus the opening value.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        /*
         * Define o formulario para preenchimento das informacoes de fechamento
         * do caixa de acordo com o usuario informado.
         */
        View view = inflater.inflate(
                R.layout.activity_form_caixa_fechamento, null);
        // Instancia o repositorio do banco de dados.
        repo = new RepositorioGeral(getActivity());

        // Associa os objetos de acordo com o layout.
        tvUsuario = (TextView) view.findViewById(R.id.tv_usuario);
        tvDataAbertura = (TextView) view.findViewById(R.id.tv_data_abertura);
        tvValorAbertura = (TextView) view.findViewById(R.id.tv_valor_abertura);
        tvValorCaixa = (TextView) view.findViewById(R.id.tv_valor_caixa);
        btnSalvar = (Button) view.findViewById(R.id.btn_salvar);
        btnVoltar = (Button) view.findViewById(R.id.btn_voltar);

        // Reset here because the sum below only adds to it.
        valorCaixa = 0.0f;

        /*
         * Captura o id de usuario enviado nos argumentos para preenchimento
         * automatico dos dados do caixa.
         */
        Bundle pacote = getArguments();

        // Without arguments, caixa stays null. The save button then does nothing, and pedidos is
        // never loaded.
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
                // valorPago minus troco is the net cash an order left in the till. For example,
                // 50.00 paid with 0.53 change adds 49.47, before withdrawals and opening value.
                valorCaixa += pedido.valorPago - pedido.troco;
            }

            // Diminui o valor das sangrias.
            valorCaixa -= repo
                    .valorSangrado(Utilidades.getData(),
                            usuario.id,
                            Long.parseLong(caixa[0]));

            // Soma o valor total de abertura ao valor do caixa.
            valorCaixa += Float.parseFloat(caixa[6].replace(",", "."));

            // Preenche os dados do caixa e usuario.
            tvUsuario.setText(usuario.nome);
            // Indexes 1 and 2 of caixa are shown as the opening date and time.
            tvDataAbertura.setText(caixa[1] + " " + caixa[2]);
            tvValorAbertura.setText(caixa[6]);
            // Shown with two decimals in the default locale, e.g. 65.5 becomes "65,50" under the
            // Brazilian locale.
            tvValorCaixa.setText(String.format("%.2f", valorCaixa));
        }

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
            // Saving is ignored when no open cash session was loaded.
            if (caixa != null) {
                /*
                 * Subtrai do total do caixa o valor total de abertura para
                 * verificar se o caixa eh positivo, negativo ou zero.
                 */
                float valorDiferenca = valorCaixa
                        - Float.parseFloat(caixa[6].replace(",", "."));

                long idCaixa = repo.fecharCaixa(
                        caixa[0], Utilidades.getData(), Utilidades.getHora(),
                        valorCaixa, valorDiferenca, caixa[10], caixa[11]);

                // Only a positive id counts as success here. Orders are marked only after the
                // session is closed, so a failed close leaves them unmarked.
                if (idCaixa > 0) {
                    /*
                     * Marca os pedidos relacionados a este caixa como de caixa
                     * fechado.
                     */
                    for (Pedido pedido : pedidos) {
                        // Marked orders no longer match the "nao" filter, so they are not counted
                        // again in a later session.
                        pedido.caixaFechado = getString(R.string.sim);

                        repo.salvarPedido(pedido);
                    }

                    Toast.makeText(getActivity(),
                            getString(R.string.msg_caixa_fechado),
                            Toast.LENGTH_SHORT).show();

                    // Desabilita o botao pois o caixa foi fechado.
                    btnSalvar.setEnabled(false);
                    btnSalvar
                            .setBackgroundResource(R.drawable.botao_fume_cinza);
                } else {
                    Toast.makeText(getActivity(),
                            getString(R.string.msg_caixa_nao_fechado),
                            Toast.LENGTH_SHORT).show();
                }
            }
            break;
        case R.id.btn_voltar:
            // Adiciona o fragment ao BackStack.
            t.addToBackStack("form_caixa_fechamento");
            // Remove este fragment.
            t.remove(this);
            // Confirma a transacao.
            t.commit();
            break;
        }
    }
}
