/*
 * Shows a stock summary and lets the user drill into stock lists. When the view is created, a
 * fresh repository is asked for five totals: product count, stock total, low-stock count,
 * zero-stock count and stock value. These totals are written into text views. Each of the four
 * list buttons is then restyled and enabled only when its displayed count is not "0". All clicks
 * go to onClick. For a list button, onClick replaces the ll_listas container with a
 * FragmentListaEstoque configured through a "tag"/"perfil" argument bundle. For OK, it removes
 * this fragment.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;

import java.util.Locale;

@TargetApi(Build.VERSION_CODES.HONEYCOMB) // uso de fragmentos
public class FragmentRelEstoque extends Fragment implements OnClickListener {
	private static final String TAG = "CaixaRapidoPRO";
	/**
	 * Static, so it is shared by every instance, and it is replaced with a new repository each
	 * time onCreateView runs.
	 */
	private static RepositorioGeral repositorio = null;
	/**
	 * Only the last field in each declaration carries "= null", but as instance fields all five
	 * start as null anyway.
	 */
	private Button btnListaProdutos, btnListaEstoque, btnListaEstoqueBaixo,
			btnListaEstoqueZerado, btnOk = null;
	private TextView tvTotalProdutos, tvTotalEstoque, tvTotalEstoqueBaixo,
			tvTotalEstoqueZerado, tvTotalEstoqueValor = null;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// With a null root the view is not attached here; the fragment manager adds the returned
		// view to its container itself.
		View view = inflater.inflate(R.layout.activity_rel_estoque, null);

		Log.i(TAG, "FragmentRelEstoque: onCreateView()");
		repositorio = new RepositorioGeral(getActivity());

		// Every view lookup must happen before the setText calls and the enabling checks below,
		// which use these fields directly.
		tvTotalProdutos = (TextView) view.findViewById(R.id.produtos_total);
		tvTotalEstoque = (TextView) view.findViewById(R.id.estoque_total);
		tvTotalEstoqueBaixo = (TextView) view
				.findViewById(R.id.estoque_total_baixo);
		tvTotalEstoqueZerado = (TextView) view
				.findViewById(R.id.estoque_total_zerado);
		tvTotalEstoqueValor = (TextView) view.findViewById(R.id.estoque_valor);

		btnListaProdutos = (Button) view.findViewById(R.id.btn_produtos_total);
		btnListaEstoque = (Button) view.findViewById(R.id.btn_estoque_total);
		btnListaEstoqueBaixo = (Button) view
				.findViewById(R.id.btn_estoque_total_baixo);
		btnListaEstoqueZerado = (Button) view
				.findViewById(R.id.btn_estoque_total_zerado);
		btnOk = (Button) view.findViewById(R.id.btn_ok);

		// recuperar dados do banco de dados
		tvTotalProdutos.setText(String.valueOf(repositorio.qtdProdutosTotal()));
		tvTotalEstoque.setText(String.valueOf(repositorio.qtdEstoqueTotal()));
		tvTotalEstoqueBaixo.setText(String.valueOf(repositorio
				.qtdEstoqueBaixo()));
		tvTotalEstoqueZerado.setText(String.valueOf(repositorio
				.qtdEstoqueZerado()));
		// Locale.US keeps a dot as decimal separator whatever the device language, so a value of
		// 1234.5 is shown as "1234.50" rather than "1234,50".
		tvTotalEstoqueValor.setText(String.format(Locale.US, "%.2f",
				repositorio.valorEstoque()));

		// mudar cor de fundo
		if (!tvTotalProdutos.getText().toString().equals("0")) {
			btnListaProdutos.setBackgroundResource(R.drawable.botao_fume_preto);
			btnListaProdutos.setEnabled(true);
		}

		if (!tvTotalEstoque.getText().toString().equals("0")) {
			btnListaEstoque.setBackgroundResource(R.drawable.botao_fume_preto);
			btnListaEstoque.setEnabled(true);
		}

		if (!tvTotalEstoqueBaixo.getText().toString().equals("0")) {
			btnListaEstoqueBaixo
					.setBackgroundResource(R.drawable.botao_fume_preto);
			btnListaEstoqueBaixo.setEnabled(true);
		}

		if (!tvTotalEstoqueZerado.getText().toString().equals("0")) {
			btnListaEstoqueZerado
					.setBackgroundResource(R.drawable.botao_fume_preto);
			btnListaEstoqueZerado.setEnabled(true);
		}

		// Listeners are attached to all five buttons unconditionally; a button left disabled
		// simply delivers no clicks.
		btnListaProdutos.setOnClickListener(this);
		btnListaEstoque.setOnClickListener(this);
		btnListaEstoqueBaixo.setOnClickListener(this);
		btnListaEstoqueZerado.setOnClickListener(this);
		btnOk.setOnClickListener(this);

		return view;
	}

	/**
	 * Each click builds a new argument bundle and a new transaction, so no state carries over from
	 * one click to the next.
	 */
	public void onClick(View v) {
		Bundle pacote = new Bundle();

		FragmentManager fm = getFragmentManager();
		FragmentTransaction t = fm.beginTransaction();

		switch (v.getId()) {
		// The four list cases are identical except for the "tag" string passed to
		// FragmentListaEstoque; "perfil" is always "gerente" here.
		case R.id.btn_produtos_total:
			FragmentListaEstoque fragListaEstoque = new FragmentListaEstoque();

			pacote.putString("tag", "todos_produtos");
			pacote.putString("perfil", "gerente");
			fragListaEstoque.setArguments(pacote);

			// replace swaps out whatever fragment currently sits in ll_listas, and the back-stack
			// entry lets Back undo the swap and restore it.
			t.replace(R.id.ll_listas, fragListaEstoque, "lista_estoque");
			t.addToBackStack("lista_estoque");
			t.commit();
			break;
		case R.id.btn_estoque_total:
			FragmentListaEstoque fragListaEstoque2 = new FragmentListaEstoque();

			pacote.putString("tag", "todos_estoque");
			pacote.putString("perfil", "gerente");
			fragListaEstoque2.setArguments(pacote);

			t.replace(R.id.ll_listas, fragListaEstoque2, "lista_estoque");
			t.addToBackStack("lista_estoque");
			t.commit();
			break;
		case R.id.btn_estoque_total_baixo:
			FragmentListaEstoque fragListaEstoque3 = new FragmentListaEstoque();

			pacote.putString("tag", "relatorio_baixo");
			pacote.putString("perfil", "gerente");
			fragListaEstoque3.setArguments(pacote);

			t.replace(R.id.ll_listas, fragListaEstoque3, "lista_estoque");
			t.addToBackStack("lista_estoque");
			t.commit();
			break;
		case R.id.btn_estoque_total_zerado:
			FragmentListaEstoque fragListaEstoque4 = new FragmentListaEstoque();

			pacote.putString("tag", "relatorio_zerado");
			pacote.putString("perfil", "gerente");
			fragListaEstoque4.setArguments(pacote);

			t.replace(R.id.ll_listas, fragListaEstoque4, "lista_estoque");
			t.addToBackStack("lista_estoque");
			t.commit();
			break;
		case R.id.btn_ok:
			// The removal itself is put on the back stack, so pressing Back after OK re-adds this
			// summary fragment.
			t.addToBackStack("rel_estoque");
			t.remove(this);
			t.commit();
			break;
		}
	}
}
