package com.jaltavel.caixarapido_pro_trial.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import br.veltaren.utils.AndroidUtils;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.model.Configuracao;

import java.util.Locale;

/**
 * Export screen: writes the data to an .xls file on a worker thread and reports the result back on
 * the UI thread through this class's run().
 */
@SuppressLint("ResourceAsColor")
public class RelatoriosExportarToExcel extends Activity 	implements View.OnClickListener, Runnable {

	/**
	 * These views are static so the worker thread and the repository can reach them; they hold
	 * this activity's views until another instance replaces them.
	 */
	public static ProgressBar progressbar;
	public static TextView tvStatus;

	private Button btnExportar;
	private Button btnVoltar;

	private String nomeArquivo;
	
    private String resultado;
    private Handler handler;

	// Instânciar o repositório
	public static RepositorioGeral repositorio;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		repositorio = new RepositorioGeral(this);

		// Obter as configurações
		Configuracao config = repositorio.getConfiguracao();

		// Atualiza as configurações
		setConfiguracoes(config);

		// Definir aqui Layout XML da tela de exportação
		setContentView(R.layout.activity_rel_exportar_excel);

		// Obtem os componentes descrito no XML
		tvStatus = (TextView) findViewById(R.id.status);
		progressbar = ((ProgressBar) findViewById(R.id.progresso));
		btnExportar = (Button) findViewById(R.id.btn_exportar);
		btnVoltar = (Button) findViewById(R.id.btn_voltar);

		// Cria o nome do arquivo
		nomeArquivo = getString(R.string.app_pasta) + ".xls";

		// Criar evento no botão
		btnExportar.setOnClickListener(this);
		btnVoltar.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	// ===============================================
	// ActionBar Menu
	// ===============================================
	@TargetApi(14)
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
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
			android.os.Process.killProcess(pid);
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// EXPORTAR PARA EXCEL
		case R.id.btn_exportar:

			// Both buttons are disabled while the export runs so a second export cannot start and
			// the screen cannot be left mid-export; run() re-enables them.
			tvStatus.setVisibility(View.VISIBLE);
			
			btnExportar.setEnabled(false);
			btnExportar.setBackgroundResource(R.drawable.botao_fume_cinza);
			
			btnVoltar.setEnabled(false);
			btnVoltar.setBackgroundResource(R.drawable.botao_fume_cinza);

            // The Handler is created here on the UI thread so the posted run() executes on the UI
            // thread, where the views may be touched.
            handler = new Handler();
            // Exporta em segundo plano e devolve o resultado à tela pelo handler
            new Thread(new Runnable() 
            {
                public void run()
                {
                    if (repositorio.saveExcelFile(RelatoriosExportarToExcel.this, nomeArquivo))
                    {
                        // Trata ok
                    	resultado = "ok";
                		handler.postDelayed(RelatoriosExportarToExcel.this, 1);
                    }
                    else
                    {
                        // Trata nok
                    	resultado = "nok";
                        // This progress reset runs on the worker thread; run() resets it again on
                        // the UI thread.
                        progressbar.setProgress(0);     
                		handler.postDelayed(RelatoriosExportarToExcel.this, 1);
                    }
                }
            }).start();
            

			break;

		case R.id.btn_voltar:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Called on the UI thread with resultado already set to "ok" or "nok"; any other value is
	 * treated as failure.
	 */
	public void run()
	{
		//Trata o resutado
		if(resultado.equals("ok"))
		{
			// EXIBIR MENSAGEM DE OK
			tvStatus.setText(R.string.lbl_exportacao_ok);
			
			btnExportar.setEnabled(true);
			btnExportar.setBackgroundResource(R.drawable.botao_fume_azul);
			
			btnVoltar.setEnabled(true);
			btnVoltar.setBackgroundResource(R.drawable.botao_fume_preto);
		}
		else
		{
			// EXIBIR MENSAGEM DE NOK
			progressbar.setProgress(0);
			
			tvStatus.setText(R.string.lbl_exportacao_nok);

			btnExportar.setEnabled(true);
			btnExportar.setBackgroundResource(R.drawable.botao_fume_azul);
			
			btnVoltar.setEnabled(true);
			btnVoltar.setBackgroundResource(R.drawable.botao_fume_preto);
		}

	}
	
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
