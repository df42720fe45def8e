/*
 * Shows cancelled-order figures: the total of orders with the cancelado status and counts for two
 * cancellation reasons, all read from RepositorioGeral once in onCreate. No refresh happens in
 * onResume, so the numbers stay as they were when the screen was created. The Ok button just
 * finishes the activity, and the options menu gives about, a web page and a full exit, as in the
 * other report screens.
 */
package com.jaltavel.caixarapido_pro_trial.view;

import android.annotation.SuppressLint;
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

@TargetApi(11)
@SuppressLint("SimpleDateFormat")
public class RelatoriosPedidosCancelados extends Activity {
	private static final String TAG = "CaixaRapidoPRO";

	// Instânciar o repositório
	private static RepositorioGeral repositorio;

	// Vars Layout
	private TextView tvTotalPedidos;
	private TextView tvMotivo1;
	private TextView tvMotivo2;
	private Button btnOk;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Built first because setConfiguracoes needs the stored Configuracao before the layout is
		// inflated.
		repositorio = new RepositorioGeral(this);

		// Obter as configurações
		Configuracao config = repositorio.getConfiguracao();

		// Atualiza as configurações
		setConfiguracoes(config);

		// Definir aqui Layout XML da tela de pedidos cancelados
		setContentView(R.layout.activity_rel_pedidos_cancelados);

		// Obtem as referencias no XML
		tvTotalPedidos = (TextView) findViewById(R.id.tv_total_pedidos);
		tvMotivo1 = (TextView) findViewById(R.id.tv_motivo_1);
		tvMotivo2 = (TextView) findViewById(R.id.tv_motivo_2);
		btnOk = (Button) findViewById(R.id.btn_ok);

		// Only the last argument is set, to the cancelado string in the language chosen by
		// setConfiguracoes; the other five are passed as null.
		tvTotalPedidos.setText(String.valueOf(repositorio.qtdTotalPedidos(null, null, null, null, null, getString(R.string.cancelado))));
		// The reason labels also come from string resources, so each count is for the label text
		// in the current language.
		tvMotivo1.setText(String.valueOf(repositorio.qtdTotalPedidosMotivo(getString(R.string.lbl_motivo_1))));
		tvMotivo2.setText(String.valueOf(repositorio.qtdTotalPedidosMotivo(getString(R.string.lbl_motivo_2))));

		
		// An anonymous listener is used because Ok is the only button and this class does not
		// implement View.OnClickListener.
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// ===============================================
	// ActionBar Menu
	// ===============================================
	@TargetApi(14)
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        // Uses the menu.add overload that takes a string resource id; ids 0 to 2 match the cases
        // in onMenuItemSelected.
        menu.add(0, 0, 0, R.string.menu_sobre);
        menu.add(0, 1, 1, R.string.menu_mais_apps);
        menu.add(0, 2, 2, R.string.menu_sair);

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
			
            
            if(AndroidUtils.isNetworkAvailable(this))
            {
            	//Intent é uma intenção que temos, ou seja, queremos abrir uma página web
            	Uri uri = Uri.parse("http://www.loja-apps.example/p/produtos.html");
            	startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
            else
            {
            	Toast.makeText(this, R.string.msg_sem_internet, Toast.LENGTH_SHORT).show();
            }


			
			break;
		case 2:
			// Fechar o banco de dados
			repositorio.fecharBanco();

			// mata o próprio processo, assim fechando o aplicativo totalmente
			int pid = android.os.Process.myPid();
			// Follows fecharBanco, so the database is closed before the whole app process ends.
			android.os.Process.killProcess(pid);
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Sets the resources locale from config5 and the title from config1, with app_name when
	 * config1 is empty; it must run before setContentView for the layout to use that language.
	 */
	public void setConfiguracoes(Configuracao config) {
		// LOCALIZAÇÃO
		Locale meuIdioma = new Locale(config.config5);
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		android.content.res.Configuration conf = res.getConfiguration();
		conf.locale = meuIdioma;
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
