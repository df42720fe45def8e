/*
 * Builds a customer report screen and lets the user open a filtered customer list from it.
 * onCreateView asks a RepositorioGeral for the customer totals, the ranking of top buyers and the
 * birthday counts for each month, and writes each number into its text view. It then enables only
 * the buttons whose count is not "0" and routes every button click to onClick. onClick opens a
 * FragmentListaCliente in the ll_listas container with a "tag" argument that names the list to
 * show, or removes this fragment when OK is pressed. onCreateView must run before any click,
 * because it assigns the repository and attaches every listener.
 */
package com.jaltavel.caixarapido_pro_trial.fragments;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.model.Cliente;

import java.util.List;
import java.util.Locale;

/**
 * Marks the class as built for API 11, where the framework android.app.Fragment classes it extends
 * and uses first appear, so lint does not flag those calls.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FragmentRelClientes extends Fragment implements View.OnClickListener {

    /**
     * Static, so it is shared by every instance of this fragment, and each onCreateView replaces
     * it with a new repository bound to the current activity.
     */
    private static RepositorioGeral repositorio;

    private static final String TAG = "CaixaRapidoPRO";

    /**
     * Ranking returned by the repository; onCreateView reads it only by fixed index, 0 through 9,
     * to fill the ten top-buyer rows.
     */
    private List<Cliente> listaTop10;

    /**
     * Closes the report; its click removes this fragment instead of opening a list.
     */
    private Button btnOk;

    /**
     * Count views for the totals row and the twelve birthday months, followed by name and value
     * pairs for ranking positions 1 to 10 in order.
     */
    private TextView tvQtdTotal, tvQtdHomens, tvQtdMulheres,
            tvQtdJaneiro, tvQtdFevereiro, tvQtdMarco, tvQtdAbril, tvQtdMaio, tvQtdJunho,
            tvQtdJulho, tvQtdAgosto, tvQtdSetembro, tvQtdOutubro, tvQtdNovembro, tvQtdDezembro,
    tvClienteTop1Nome, tvClienteTop1Valor,
            tvClienteTop2Nome, tvClienteTop2Valor,
            tvClienteTop3Nome, tvClienteTop3Valor,
            tvClienteTop4Nome, tvClienteTop4Valor,
            tvClienteTop5Nome, tvClienteTop5Valor,
            tvClienteTop6Nome, tvClienteTop6Valor,
            tvClienteTop7Nome, tvClienteTop7Valor,
            tvClienteTop8Nome, tvClienteTop8Valor,
            tvClienteTop9Nome, tvClienteTop9Valor,
            tvClienteTop10Nome, tvClienteTop10Valor;

    /**
     * Each button pairs with the count view of the same topic and is enabled only when that count
     * is not "0"; all of them share the single onClick handler.
     */
    private Button btnClientesTotal, btnClientesHomens, btnClientesMulheres,
            btnJaneiro, btnFevereiro, btnMarco, btnAbril, btnMaio, btnJunho,
            btnJulho, btnAgosto, btnSetembro, btnOutubro, btnNovembro, btnDezembro;

    /**
     * Runs in a fixed order: inflate, look up views, fill counts and ranking, enable buttons,
     * attach listeners. The button checks read back text set earlier in the method, so the filling
     * must come before the enabling.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the layout's root parameters are not resolved against the
        // container; the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.activity_rel_clientes, null);

        Log.i(TAG, "FragmentRelEstoque: onCreateView()");

        // getActivity() supplies the context here, and it is available while the view is being
        // created; every data call below goes through this new instance.
        repositorio = new RepositorioGeral(getActivity());


        // Each lookup casts by id, so every id must exist in activity_rel_clientes with the
        // matching widget type, or the setText and setEnabled calls below have no view to work on.
        tvQtdTotal = (TextView) view.findViewById(R.id.clientes_total);
        tvQtdHomens = (TextView) view.findViewById(R.id.clientes_total_homens);
        tvQtdMulheres = (TextView) view.findViewById(R.id.clientes_total_mulheres);
        tvQtdJaneiro = (TextView) view.findViewById(R.id.rel_clientes_janeiro);
        tvQtdFevereiro = (TextView) view.findViewById(R.id.rel_clientes_fevereiro);
        tvQtdMarco = (TextView) view.findViewById(R.id.rel_clientes_marco);
        tvQtdAbril = (TextView) view.findViewById(R.id.rel_clientes_abril);
        tvQtdMaio = (TextView) view.findViewById(R.id.rel_clientes_maio);
        tvQtdJunho = (TextView) view.findViewById(R.id.rel_clientes_junho);
        tvQtdJulho = (TextView) view.findViewById(R.id.rel_clientes_julho);
        tvQtdAgosto = (TextView) view.findViewById(R.id.rel_clientes_agosto);
        tvQtdSetembro = (TextView) view.findViewById(R.id.rel_clientes_setembro);
        tvQtdOutubro = (TextView) view.findViewById(R.id.rel_clientes_outubro);
        tvQtdNovembro = (TextView) view.findViewById(R.id.rel_clientes_novembro);
        tvQtdDezembro = (TextView) view.findViewById(R.id.rel_clientes_dezembro);

        tvClienteTop1Nome = (TextView) view.findViewById(R.id.cliente_top_1_nome);
        tvClienteTop2Nome = (TextView) view.findViewById(R.id.cliente_top_2_nome);
        tvClienteTop3Nome = (TextView) view.findViewById(R.id.cliente_top_3_nome);
        tvClienteTop4Nome = (TextView) view.findViewById(R.id.cliente_top_4_nome);
        tvClienteTop5Nome = (TextView) view.findViewById(R.id.cliente_top_5_nome);
        tvClienteTop6Nome = (TextView) view.findViewById(R.id.cliente_top_6_nome);
        tvClienteTop7Nome = (TextView) view.findViewById(R.id.cliente_top_7_nome);
        tvClienteTop8Nome = (TextView) view.findViewById(R.id.cliente_top_8_nome);
        tvClienteTop9Nome = (TextView) view.findViewById(R.id.cliente_top_9_nome);
        tvClienteTop10Nome = (TextView) view.findViewById(R.id.cliente_top_10_nome);

        tvClienteTop1Valor = (TextView) view.findViewById(R.id.cliente_top_1_valor);
        tvClienteTop2Valor = (TextView) view.findViewById(R.id.cliente_top_2_valor);
        tvClienteTop3Valor = (TextView) view.findViewById(R.id.cliente_top_3_valor);
        tvClienteTop4Valor = (TextView) view.findViewById(R.id.cliente_top_4_valor);
        tvClienteTop5Valor = (TextView) view.findViewById(R.id.cliente_top_5_valor);
        tvClienteTop6Valor = (TextView) view.findViewById(R.id.cliente_top_6_valor);
        tvClienteTop7Valor = (TextView) view.findViewById(R.id.cliente_top_7_valor);
        tvClienteTop8Valor = (TextView) view.findViewById(R.id.cliente_top_8_valor);
        tvClienteTop9Valor = (TextView) view.findViewById(R.id.cliente_top_9_valor);
        tvClienteTop10Valor = (TextView) view.findViewById(R.id.cliente_top_10_valor);

        btnClientesTotal = (Button) view.findViewById(R.id.btn_clientes_total);
        btnClientesHomens = (Button) view.findViewById(R.id.btn_clientes_homens);
        btnClientesMulheres = (Button) view.findViewById(R.id.btn_clientes_mulheres);
        btnJaneiro = (Button) view.findViewById(R.id.btn_clientes_aniversariantes_janeiro);
        btnFevereiro = (Button) view.findViewById(R.id.btn_clientes_aniversariantes_fevereiro);
        btnMarco = (Button) view.findViewById(R.id.btn_clientes_aniversariantes_marco);
        btnAbril = (Button) view.findViewById(R.id.btn_clientes_aniversariantes_abril);
        btnMaio= (Button) view.findViewById(R.id.btn_clientes_aniversariantes_maio);
        btnJunho= (Button) view.findViewById(R.id.btn_clientes_aniversariantes_junho);
        btnJulho = (Button) view.findViewById(R.id.btn_clientes_aniversariantes_julho);
        btnAgosto = (Button) view.findViewById(R.id.btn_clientes_aniversariantes_agosto);
        btnSetembro = (Button) view.findViewById(R.id.btn_clientes_aniversariantes_setembro);
        btnOutubro = (Button) view.findViewById(R.id.btn_clientes_aniversariantes_outubro);
        btnNovembro = (Button) view.findViewById(R.id.btn_clientes_aniversariantes_novembro);
        btnDezembro = (Button) view.findViewById(R.id.btn_clientes_aniversariantes_dezembro);
        btnOk = (Button) view.findViewById(R.id.btn_ok);

        // preenche os txtviews com os dados do banco de dados
        tvQtdTotal.setText(String.valueOf(repositorio.qtdClientesTotal()));
        // Men are counted by fetching the full filtered list and taking its size. The gender and
        // status arguments come from string resources and the other positions are null. The total
        // above uses a separate count query, so the three figures are computed independently and
        // need not add up.
        tvQtdHomens.setText(String.valueOf(
                repositorio.listarTodosClientes(null, null, null, getString(R.string.masculino), null, null, getString(R.string.ativo)).size()));
        // Same query as the men count with the feminine resource string, again counted by list
        // size.
        tvQtdMulheres.setText(String.valueOf(repositorio.listarTodosClientes(null, null, null, getString(R.string.feminino), null, null, getString(R.string.ativo)).size()));

        // TOP 10 CLIENTES
        listaTop10 = repositorio.listarTop10ClientesCompradores();

        // Each ranking row is filled only when the entry at its index is non-null; a null entry
        // leaves that row showing whatever text the layout gave it.
        if (listaTop10.get(0) != null) {
            tvClienteTop1Nome.setText(listaTop10.get(0).nome);
            // Formats with Locale.US and two decimals, so the separator is always a dot whatever
            // the device language; a total of 1234.5 is shown as "1234.50" and 0.456 as "0.46".
            tvClienteTop1Valor.setText(String.format(Locale.US, "%.2f", listaTop10.get(0).valorTotalCompras));
        }
        if (listaTop10.get(1) != null) {
            tvClienteTop2Nome.setText(listaTop10.get(1).nome);
            tvClienteTop2Valor.setText(String.format(Locale.US, "%.2f", listaTop10.get(1).valorTotalCompras));
        }

        if (listaTop10.get(2) != null) {
            tvClienteTop3Nome.setText(listaTop10.get(2).nome);
            tvClienteTop3Valor.setText(String.format(Locale.US, "%.2f", listaTop10.get(2).valorTotalCompras));
        }

        if (listaTop10.get(3) != null) {
            tvClienteTop4Nome.setText(listaTop10.get(3).nome);
            tvClienteTop4Valor.setText(String.format(Locale.US, "%.2f", listaTop10.get(3).valorTotalCompras));
        }

        if (listaTop10.get(4) != null) {
            tvClienteTop5Nome.setText(listaTop10.get(4).nome);
            tvClienteTop5Valor.setText(String.format(Locale.US, "%.2f", listaTop10.get(4).valorTotalCompras));
        }

        if (listaTop10.get(5) != null) {
            tvClienteTop6Nome.setText(listaTop10.get(5).nome);
            tvClienteTop6Valor.setText(String.format(Locale.US, "%.2f", listaTop10.get(5).valorTotalCompras));
        }

        if (listaTop10.get(6) != null) {
            tvClienteTop7Nome.setText(listaTop10.get(6).nome);
            tvClienteTop7Valor.setText(String.format(Locale.US, "%.2f", listaTop10.get(6).valorTotalCompras));
        }

        if (listaTop10.get(7) != null) {
            tvClienteTop8Nome.setText(listaTop10.get(7).nome);
            tvClienteTop8Valor.setText(String.format(Locale.US, "%.2f", listaTop10.get(7).valorTotalCompras));
        }

        if (listaTop10.get(8) != null) {
            tvClienteTop9Nome.setText(listaTop10.get(8).nome);
            tvClienteTop9Valor.setText(String.format(Locale.US, "%.2f", listaTop10.get(8).valorTotalCompras));
        }

        // Position 10 reads index 9, the last slot the ranking rows cover.
        if (listaTop10.get(9) != null) {
            tvClienteTop10Nome.setText(listaTop10.get(9).nome);
            tvClienteTop10Valor.setText(String.format(Locale.US, "%.2f", listaTop10.get(9).valorTotalCompras));
        }

        // ANIVERSARIANTES
        tvQtdJaneiro.setText(String.valueOf(repositorio.qtdAniversariantesMes("01")));
        // Months are passed as two-digit, zero-padded strings, "01" for January through "12" for
        // December, one query per month.
        tvQtdFevereiro.setText(String.valueOf(repositorio.qtdAniversariantesMes("02")));
        tvQtdMarco.setText(String.valueOf(repositorio.qtdAniversariantesMes("03")));
        tvQtdAbril.setText(String.valueOf(repositorio.qtdAniversariantesMes("04")));
        tvQtdMaio.setText(String.valueOf(repositorio.qtdAniversariantesMes("05")));
        tvQtdJunho.setText(String.valueOf(repositorio.qtdAniversariantesMes("06")));
        tvQtdJulho.setText(String.valueOf(repositorio.qtdAniversariantesMes("07")));
        tvQtdAgosto.setText(String.valueOf(repositorio.qtdAniversariantesMes("08")));
        tvQtdSetembro.setText(String.valueOf(repositorio.qtdAniversariantesMes("09")));
        tvQtdOutubro.setText(String.valueOf(repositorio.qtdAniversariantesMes("10")));
        tvQtdNovembro.setText(String.valueOf(repositorio.qtdAniversariantesMes("11")));
        tvQtdDezembro.setText(String.valueOf(repositorio.qtdAniversariantesMes("12")));

        // habilita os botoes, somente os que possuem registros
        if (!tvQtdTotal.getText().toString().equals("0")) {
            btnClientesTotal.setEnabled(true);
            btnClientesTotal.setBackgroundResource(R.drawable.botao_fume_preto);
        }
        if (!tvQtdHomens.getText().toString().equals("0")) {
            btnClientesHomens.setEnabled(true);
            btnClientesHomens.setBackgroundResource(R.drawable.botao_fume_preto);
        }
        if (!tvQtdMulheres.getText().toString().equals("0")) {
            btnClientesMulheres.setEnabled(true);
            btnClientesMulheres.setBackgroundResource(R.drawable.botao_fume_preto);
        }
        // The same check repeats for each month, each using its own count view and button.
        if (!tvQtdJaneiro.getText().toString().equals("0")) {
            btnJaneiro.setEnabled(true);
            btnJaneiro.setBackgroundResource(R.drawable.botao_fume_preto);
        }

        if (!tvQtdFevereiro.getText().toString().equals("0")) {
            btnFevereiro.setEnabled(true);
            btnFevereiro.setBackgroundResource(R.drawable.botao_fume_preto);
        }

        if (!tvQtdMarco.getText().toString().equals("0")) {
            btnMarco.setEnabled(true);
            btnMarco.setBackgroundResource(R.drawable.botao_fume_preto);
        }

        if (!tvQtdAbril.getText().toString().equals("0")) {
            btnAbril.setEnabled(true);
            btnAbril.setBackgroundResource(R.drawable.botao_fume_preto);
        }

        if (!tvQtdMaio.getText().toString().equals("0")) {
            btnMaio.setEnabled(true);
            btnMaio.setBackgroundResource(R.drawable.botao_fume_preto);
        }

        if (!tvQtdJunho.getText().toString().equals("0")) {
            btnJunho.setEnabled(true);
            btnJunho.setBackgroundResource(R.drawable.botao_fume_preto);
        }

        if (!tvQtdJulho.getText().toString().equals("0")) {
            btnJulho.setEnabled(true);
            btnJulho.setBackgroundResource(R.drawable.botao_fume_preto);
        }

        if (!tvQtdAgosto.getText().toString().equals("0")) {
            btnAgosto.setEnabled(true);
            btnAgosto.setBackgroundResource(R.drawable.botao_fume_preto);
        }

        if (!tvQtdSetembro.getText().toString().equals("0")) {
            btnSetembro.setEnabled(true);
            btnSetembro.setBackgroundResource(R.drawable.botao_fume_preto);
        }

        if (!tvQtdOutubro.getText().toString().equals("0")) {
            btnOutubro.setEnabled(true);
            btnOutubro.setBackgroundResource(R.drawable.botao_fume_preto);
        }

        if (!tvQtdNovembro.getText().toString().equals("0")) {
            btnNovembro.setEnabled(true);
            btnNovembro.setBackgroundResource(R.drawable.botao_fume_preto);
        }

        // December is the last of the twelve month checks; nothing in this method ever disables a
        // button.
        if (!tvQtdDezembro.getText().toString().equals("0")) {
            btnDezembro.setEnabled(true);
            btnDezembro.setBackgroundResource(R.drawable.botao_fume_preto);
        }


        // setando listener nos botoes
        btnClientesTotal.setOnClickListener(this);
        // Listeners go on every button, enabled or not; a disabled button does not deliver touch
        // clicks, so only buttons with data reach onClick in normal use.
        btnClientesHomens.setOnClickListener(this);
        btnClientesMulheres.setOnClickListener(this);
        btnJaneiro.setOnClickListener(this);
        btnFevereiro.setOnClickListener(this);
        btnMarco.setOnClickListener(this);
        btnAbril.setOnClickListener(this);
        btnMaio.setOnClickListener(this);
        btnJunho.setOnClickListener(this);
        btnJulho.setOnClickListener(this);
        btnAgosto.setOnClickListener(this);
        btnSetembro.setOnClickListener(this);
        btnOutubro.setOnClickListener(this);
        btnNovembro.setOnClickListener(this);
        btnDezembro.setOnClickListener(this);
        btnOk.setOnClickListener(this);

        // The returned view already holds all data, so no later lifecycle step refreshes it; new
        // counts appear only when onCreateView runs again.
        return view;
    }


    /**
     * Dispatches on the clicked view's id. Every case except OK builds the same transaction and
     * differs only in the "tag" string passed to FragmentListaCliente.
     */
    @Override
    public void onClick(View v) {
        FragmentListaCliente fragListaCliente;
        FragmentListaCliente cliente;
        FragmentManager fm;
        FragmentTransaction t;

        // A new Bundle is made per click, so arguments from an earlier click never carry over into
        // the next list fragment.
        Bundle pacote = new Bundle();

        fm = getFragmentManager();
        // The transaction is begun before the id is known; a click whose id matches no case leaves
        // it uncommitted, so nothing changes.
        t = fm.beginTransaction();

        // Switching on R.id values needs them to be compile-time constants, which holds for
        // resource ids in an application module.
        switch (v.getId()) {
            case R.id.btn_ok:
                // The removal is put on the back stack under "rel_clientes", so pressing back pops
                // the transaction and brings this report back.
                t.addToBackStack("rel_clientes");
                t.remove(this);
                t.commit();
                break;
            // Shows all customers by passing "clientes_todos" as the list's tag argument.
            case R.id.btn_clientes_total:
                cliente = (FragmentListaCliente) fm.findFragmentByTag("lista_clientes");
                fragListaCliente = new FragmentListaCliente();
                // The receiving FragmentListaCliente reads this value under the key "tag" to pick
                // its list, so the key and the value strings must match what it expects.
                pacote.putString("tag", "clientes_todos");
                fragListaCliente.setArguments(pacote);
                // replace swaps out the fragments in the ll_listas container for the new list,
                // which is registered under the "lista_clientes" tag so it can be found again by
                // that name.
                t.replace(R.id.ll_listas, fragListaCliente, "lista_clientes");
                // Adding to the back stack lets back undo the replace and restore whatever
                // ll_listas showed before.
                t.addToBackStack("lista_clientes");
                t.commit();
                break;
            // Men's list; same transaction as the total, with the tag value "clientes_homens".
            case R.id.btn_clientes_homens:
                cliente = (FragmentListaCliente) fm.findFragmentByTag("lista_clientes");
                fragListaCliente = new FragmentListaCliente();
                pacote.putString("tag", "clientes_homens");
                fragListaCliente.setArguments(pacote);
                t.replace(R.id.ll_listas, fragListaCliente, "lista_clientes");
                t.addToBackStack("lista_clientes");
                t.commit();
                break;
            // Women's list; same transaction, with the tag value "clientes_mulheres".
            case R.id.btn_clientes_mulheres:
                cliente = (FragmentListaCliente) fm.findFragmentByTag("lista_clientes");
                fragListaCliente = new FragmentListaCliente();
                pacote.putString("tag", "clientes_mulheres");
                fragListaCliente.setArguments(pacote);
                t.replace(R.id.ll_listas, fragListaCliente, "lista_clientes");
                t.addToBackStack("lista_clientes");
                t.commit();
                break;

            // abaixo ficam todos os clientes aniversariantes
            case R.id.btn_clientes_aniversariantes_janeiro:
                cliente = (FragmentListaCliente) fm.findFragmentByTag("lista_clientes");
                fragListaCliente = new FragmentListaCliente();
                // Birthday lists use "clientes_niver_" followed by the Portuguese month name
                // without accents, so March is "clientes_niver_marco"; each month case repeats
                // this pattern.
                pacote.putString("tag", "clientes_niver_janeiro");
                fragListaCliente.setArguments(pacote);
                t.replace(R.id.ll_listas, fragListaCliente, "lista_clientes");
                t.addToBackStack("lista_clientes");
                t.commit();
                break;
            case R.id.btn_clientes_aniversariantes_fevereiro:
                cliente = (FragmentListaCliente) fm.findFragmentByTag("lista_clientes");
                fragListaCliente = new FragmentListaCliente();
                pacote.putString("tag", "clientes_niver_fevereiro");
                fragListaCliente.setArguments(pacote);
                t.replace(R.id.ll_listas, fragListaCliente, "lista_clientes");
                t.addToBackStack("lista_clientes");
                t.commit();
                break;
            case R.id.btn_clientes_aniversariantes_marco:
                cliente = (FragmentListaCliente) fm.findFragmentByTag("lista_clientes");
                fragListaCliente = new FragmentListaCliente();
                pacote.putString("tag", "clientes_niver_marco");
                fragListaCliente.setArguments(pacote);
                t.replace(R.id.ll_listas, fragListaCliente, "lista_clientes");
                t.addToBackStack("lista_clientes");
                t.commit();
                break;
            case R.id.btn_clientes_aniversariantes_abril:
                cliente = (FragmentListaCliente) fm.findFragmentByTag("lista_clientes");
                fragListaCliente = new FragmentListaCliente();
                pacote.putString("tag", "clientes_niver_abril");
                fragListaCliente.setArguments(pacote);
                t.replace(R.id.ll_listas, fragListaCliente, "lista_clientes");
                t.addToBackStack("lista_clientes");
                t.commit();
                break;
            case R.id.btn_clientes_aniversariantes_maio:
                cliente = (FragmentListaCliente) fm.findFragmentByTag("lista_clientes");
                fragListaCliente = new FragmentListaCliente();
                pacote.putString("tag", "clientes_niver_maio");
                fragListaCliente.setArguments(pacote);
                t.replace(R.id.ll_listas, fragListaCliente, "lista_clientes");
                t.addToBackStack("lista_clientes");
                t.commit();
                break;
            case R.id.btn_clientes_aniversariantes_junho:
                cliente = (FragmentListaCliente) fm.findFragmentByTag("lista_clientes");
                fragListaCliente = new FragmentListaCliente();
                pacote.putString("tag", "clientes_niver_junho");
                fragListaCliente.setArguments(pacote);
                t.replace(R.id.ll_listas, fragListaCliente, "lista_clientes");
                t.addToBackStack("lista_clientes");
                t.commit();
                break;
            case R.id.btn_clientes_aniversariantes_julho:
                cliente = (FragmentListaCliente) fm.findFragmentByTag("lista_clientes");
                fragListaCliente = new FragmentListaCliente();
                pacote.putString("tag", "clientes_niver_julho");
                fragListaCliente.setArguments(pacote);
                t.replace(R.id.ll_listas, fragListaCliente, "lista_clientes");
                t.addToBackStack("lista_clientes");
                t.commit();
                break;
            case R.id.btn_clientes_aniversariantes_agosto:
                cliente = (FragmentListaCliente) fm.findFragmentByTag("lista_clientes");
                fragListaCliente = new FragmentListaCliente();
                pacote.putString("tag", "clientes_niver_agosto");
                fragListaCliente.setArguments(pacote);
                t.replace(R.id.ll_listas, fragListaCliente, "lista_clientes");
                t.addToBackStack("lista_clientes");
                t.commit();
                break;
            case R.id.btn_clientes_aniversariantes_setembro:
                cliente = (FragmentListaCliente) fm.findFragmentByTag("lista_clientes");
                fragListaCliente = new FragmentListaCliente();
                pacote.putString("tag", "clientes_niver_setembro");
                fragListaCliente.setArguments(pacote);
                t.replace(R.id.ll_listas, fragListaCliente, "lista_clientes");
                t.addToBackStack("lista_clientes");
                t.commit();
                break;
            case R.id.btn_clientes_aniversariantes_outubro:
                cliente = (FragmentListaCliente) fm.findFragmentByTag("lista_clientes");
                fragListaCliente = new FragmentListaCliente();
                pacote.putString("tag", "clientes_niver_outubro");
                fragListaCliente.setArguments(pacote);
                t.replace(R.id.ll_listas, fragListaCliente, "lista_clientes");
                t.addToBackStack("lista_clientes");
                t.commit();
                break;
            case R.id.btn_clientes_aniversariantes_novembro:
                cliente = (FragmentListaCliente) fm.findFragmentByTag("lista_clientes");
                fragListaCliente = new FragmentListaCliente();
                pacote.putString("tag", "clientes_niver_novembro");
                fragListaCliente.setArguments(pacote);
                t.replace(R.id.ll_listas, fragListaCliente, "lista_clientes");
                t.addToBackStack("lista_clientes");
                t.commit();
                break;
            // December is the last case; any other id falls through the switch with nothing
            // committed.
            case R.id.btn_clientes_aniversariantes_dezembro:
                cliente = (FragmentListaCliente) fm.findFragmentByTag("lista_clientes");
                fragListaCliente = new FragmentListaCliente();
                pacote.putString("tag", "clientes_niver_dezembro");
                fragListaCliente.setArguments(pacote);
                t.replace(R.id.ll_listas, fragListaCliente, "lista_clientes");
                t.addToBackStack("lista_clientes");
                t.commit();
                break;
        }
    }
}
