/*
 * Shows stock summary totals read from RepositorioGeral and opens ListaEstoque with a flag chosen
 * by the pressed button. onCreate applies the stored language and title before inflating the
 * layout, then looks up the views and registers the activity as the click listener. onResume
 * refills the counts and the stock value each time the screen comes back to the front, so figures
 * change after edits made in other screens. The repository sits in a static field shared by all
 * instances, and the options menu offers about, a web page and a full exit.
 */
package com.jaltavel.caixarapido_pro_trial.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import br.veltaren.utils.AndroidUtils;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.model.Configuracao;

import java.util.Locale;

/**
 * Implements View.OnClickListener itself, so the single onClick below serves all five buttons,
 * telling them apart by view id.
 */
public class RelatoriosEstoque extends Activity implements View.OnClickListener {
	
	// Instânciar o repositório
	private static RepositorioGeral repositorio;

	// Vars
	private TextView tvTotalProdutos;
	private TextView tvEstoqueTotal;
	private TextView tvEstoqueBaixo;
	private TextView tvEstoqueZerado;
	private TextView tvValorEstoque;
	
	/**
	 * Listing buttons; onResume enables and restyles each one only when its matching count is not
	 * zero.
	 */
	private Button btnListarProdutos;
	private Button btnListarEstoqueTotal;
	private Button btnListarEstoqueBaixo;
	private Button btnListarEstoqueZerado;
	private Button btnOk;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Built before setConfiguracoes because the language and the title both come from the
		// stored Configuracao.
		repositorio = new RepositorioGeral(this);

		// Obter as configurações
		Configuracao config = repositorio.getConfiguracao();

		// Atualiza as configurações
		setConfiguracoes(config);

		// Definir aqui Layout XML da tela de relatório de estoque
		setContentView(R.layout.activity_rel_estoque);

		// Obtem as referencias no XML
		tvTotalProdutos = (TextView) findViewById(R.id.produtos_total);
		tvEstoqueTotal = (TextView) findViewById(R.id.estoque_total);
		tvEstoqueBaixo = (TextView) findViewById(R.id.estoque_total_baixo);
		tvEstoqueZerado = (TextView) findViewById(R.id.estoque_total_zerado);
		tvValorEstoque = (TextView) findViewById(R.id.estoque_valor);

		// Obtem as referencias no Botões
		btnListarProdutos = (Button) findViewById(R.id.btn_produtos_total);
		btnListarEstoqueTotal = (Button) findViewById(R.id.btn_estoque_total);
		btnListarEstoqueBaixo = (Button) findViewById(R.id.btn_estoque_total_baixo);
		btnListarEstoqueZerado = (Button) findViewById(R.id.btn_estoque_total_zerado);
		btnOk = (Button) findViewById(R.id.btn_ok);

		// Criar evento no botão
		btnListarProdutos.setOnClickListener(this);
		btnListarEstoqueTotal.setOnClickListener(this);
		btnListarEstoqueBaixo.setOnClickListener(this);
		btnListarEstoqueZerado.setOnClickListener(this);
		btnOk.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Atualiza os totais de estoque e habilita as listagens que tiverem itens
		tvTotalProdutos.setText(String.valueOf(repositorio.qtdProdutosTotal()));
		// Counts are written as text first, and the checks below compare that text with "0", so
		// every count is shown even when its button is left as the layout defined it.
		tvEstoqueTotal.setText(String.valueOf(repositorio.qtdEstoqueTotal()));
		tvEstoqueBaixo.setText(String.valueOf(repositorio.qtdEstoqueBaixo()));
		tvEstoqueZerado.setText(String.valueOf(repositorio.qtdEstoqueZerado()));
		// Example: qtdProdutosTotal() returning 12 shows "12", which differs from "0", so the
		// all-products button gets the dark background and becomes clickable; a return of 0 leaves
		// it untouched.
		if (!tvTotalProdutos.getText().toString().equals("0")) {
			btnListarProdutos.setBackgroundResource(R.drawable.botao_fume_preto);
			btnListarProdutos.setEnabled(true);
		}
		if (!tvEstoqueTotal.getText().toString().equals("0")) {
			btnListarEstoqueTotal.setEnabled(true);
			btnListarEstoqueTotal.setBackgroundResource(R.drawable.botao_fume_preto);
		}
		if (!tvEstoqueBaixo.getText().toString().equals("0")) {
			btnListarEstoqueBaixo.setEnabled(true);
			btnListarEstoqueBaixo.setBackgroundResource(R.drawable.botao_fume_preto);
		}
		if (!tvEstoqueZerado.getText().toString().equals("0")) {
			btnListarEstoqueZerado.setEnabled(true);
			btnListarEstoqueZerado.setBackgroundResource(R.drawable.botao_fume_preto);
		}
		// Locale.US with "%.2f" always uses a dot and two decimals, whatever language
		// setConfiguracoes chose, e.g. 1234.5 becomes "1234.50".
		tvValorEstoque.setText((String.format(Locale.US, "%.2f", repositorio.valorEstoque())));
	}

	// ===============================================
	// ActionBar Menu
	// ===============================================
	@TargetApi(14)
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 0, 1 and 2 here are the cases handled in onMenuItemSelected; changing one means
		// changing both.
		menu.add(0, 0, 0, getString(R.string.menu_sobre));
		menu.add(0, 1, 1, getString(R.string.menu_mais_apps));
		menu.add(0, 2, 2, getString(R.string.menu_sair));

		// Chama o método da Super classe
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		switch (item.getItemId()) {
		case 0:
			startActivity(new Intent(this, ActivitySobre.class));
			break;
		case 1:

			// Opens the page in a browser only when a network is available, otherwise shows a
			// short toast.
			if (AndroidUtils.isNetworkAvailable(this)) {
				// Intent é uma intenção que temos, ou seja, queremos abrir uma
				// página web
				Uri uri = Uri.parse("http://www.loja-apps.example/p/produtos.html");
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			} else {
				Toast.makeText(this, R.string.msg_sem_internet, Toast.LENGTH_SHORT).show();
			}

			break;
		case 2:
			// Fechar o banco de dados
			repositorio.fecharBanco();

			// mata o próprio processo, assim fechando o aplicativo totalmente
			int pid = android.os.Process.myPid();
			// Closes the database first, then ends the whole app process, not just this screen.
			android.os.Process.killProcess(pid);
			break;
		default:
			break;
		}
		// Returns true for every item, unknown ids included, marking the selection as handled.
		return true;
	}

	@Override
	public void onClick(View v) {
		// Each click first replaces the shared static repositorio with a new instance bound to
		// this activity.
		Intent intent;
		// instânciar o repositorio
		repositorio = new RepositorioGeral(this);

		switch (v.getId()) {

		// Produtos
		case R.id.btn_produtos_total:
			// All four listing buttons open the same ListaEstoque class; only the value of the
			// "flag" extra tells the listings apart.
			intent = new Intent(this, ListaEstoque.class).putExtra("flag", "todos_produtos");
			startActivity(intent);
			break;
		case R.id.btn_estoque_total:
			intent = new Intent(this, ListaEstoque.class).putExtra("flag", "todos_estoque");
			startActivity(intent);
			break;
		case R.id.btn_estoque_total_baixo:
			intent = new Intent(this, ListaEstoque.class).putExtra("flag", "relatorio_baixo");
			startActivity(intent);
			break;
		case R.id.btn_estoque_total_zerado:
			intent = new Intent(this, ListaEstoque.class).putExtra("flag", "relatorio_zerado");
			startActivity(intent);
			break;
		case R.id.btn_ok:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Sets the resources locale from config5 and the window title from config1; onCreate calls it
	 * before setContentView so the layout's strings load in that language. An empty config1 falls
	 * back to app_name.
	 */
	public void setConfiguracoes(Configuracao config) {

		// LOCALIZAÇÃO
		Locale meuIdioma = new Locale(config.config5);
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		android.content.res.Configuration conf = res.getConfiguration();
		conf.locale = meuIdioma;
		// Applies the changed locale to this activity's Resources, so later getString calls return
		// text in that language.
		res.updateConfiguration(conf, dm);
		// Atualiza tela com as novas informacoes;
		onStart();

		// TÍTULO
		// Busca o titulo nas configurações
		if (config.config1.equals("")) {
			setTitle(getString(R.string.app_name));
		} else {
			setTitle(config.config1);
		}
	}

}
