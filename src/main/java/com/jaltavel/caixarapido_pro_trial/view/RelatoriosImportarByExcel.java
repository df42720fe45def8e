/*
 * Runs a two-step spreadsheet exchange: the first button writes a workbook named from
 * arquivo_para_importar through RepositorioGeral.saveExcelFile, and the second reads data in with
 * readExcelFile. Each job runs on a new worker thread that stores "ok" or "nok" in resultado and
 * posts this activity, as a Runnable, to a Handler made on the UI thread, so run() updates the
 * screen on that thread. The acao field records which job was started last and decides which
 * branch of run() handles the result. The progress bar, the status labels and the repository are
 * public static fields, reachable without an instance.
 */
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
 * Is its own Runnable: run() is never called directly here, only through handler.postDelayed after
 * a worker finishes.
 */
@SuppressLint("ResourceAsColor")
public class RelatoriosImportarByExcel extends Activity implements View.OnClickListener, Runnable {
	
	// Criar os TextViews
	public static TextView tvStatusExportar;
	public static TextView tvStatusImportar;

	public static ProgressBar progressbar;

	/**
	 * Empty until a button is pressed; run() treats any value other than "exportar" as an import.
	 */
	private String acao = "";
	private Button btnExportar;
	private Button btnImportar;
	private Button btnVoltar;
	
    /**
     * Written by the worker thread and read in run() after the post; only "ok" counts as success.
     */
    private String resultado = "";
    private Handler handler;

	// Instânciar o repositório
	public static RepositorioGeral repositorio;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Built first because setConfiguracoes needs the stored Configuracao before the layout is
		// inflated.
		repositorio = new RepositorioGeral(this);

		// Obter as configurações
		Configuracao config = repositorio.getConfiguracao();

		// Atualiza as configurações
		setConfiguracoes(config);

		// Definir aqui Layout XML da tela de importação
		setContentView(R.layout.activity_rel_importar_excel);

		// Obtem os componentes descrito no XML
		tvStatusExportar = (TextView) findViewById(R.id.status_exportar);
		tvStatusImportar = (TextView) findViewById(R.id.status_importar);
		progressbar = ((ProgressBar) findViewById(R.id.progresso));
		btnExportar = (Button) findViewById(R.id.btn_exportar);
		btnImportar = (Button) findViewById(R.id.btn_importar);
		btnVoltar = (Button) findViewById(R.id.btn_voltar);

		// Criar evento no botão
		btnExportar.setOnClickListener(this);
		btnImportar.setOnClickListener(this);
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
		
		case R.id.btn_exportar:

			// Export swaps the export button for the import button, shown but disabled until run()
			// reports the export result, and locks Voltar so the screen cannot be left while the
			// worker runs.
			tvStatusExportar.setVisibility(View.VISIBLE);
			btnExportar.setVisibility(View.GONE);
			btnImportar.setVisibility(View.VISIBLE);
			btnImportar.setEnabled(false);
			
			btnVoltar.setEnabled(false);
			btnVoltar.setBackgroundResource(R.drawable.botao_fume_cinza);
			
			acao = "exportar";
			
            // Created here, on the UI thread, so the posts made from the worker thread run run()
            // on that thread.
            handler = new Handler();
            // Gera em segundo plano o arquivo modelo para importação
            new Thread(new Runnable() 
            {
                public void run()
                {
                    // The file name is the app string plus ".xls"; a true return means the file
                    // was written.
                    if (repositorio.saveExcelFile(RelatoriosImportarByExcel.this, getString(R.string.arquivo_para_importar) + ".xls"))
                    {
                        // Trata ok
                    	resultado = "ok";
                		// Both branches post with a 1 ms delay, so run() runs exactly once per
                		// finished job.
                		handler.postDelayed(RelatoriosImportarByExcel.this, 1);
                    }
                    else
                    {
                        // Trata nok
                    	resultado = "nok";  
                		handler.postDelayed(RelatoriosImportarByExcel.this, 1);
                    }
                }
            }).start();
            
			break;

		case R.id.btn_voltar:
			finish();
			break;

		case R.id.btn_importar:
			
            // Reset before the import starts, so progress left over from the export does not carry
            // over.
            progressbar.setProgress(0);

			acao = "importar";
			
			tvStatusExportar.setVisibility(View.INVISIBLE);
			tvStatusImportar.setVisibility(View.VISIBLE);

			// Disabled and greyed out here; run() never enables it again, so only one import can
			// be started per visit to this screen.
			btnImportar.setEnabled(false);
			btnImportar.setBackgroundResource(R.drawable.botao_fume_cinza);
			
			btnVoltar.setEnabled(false);
			btnVoltar.setBackgroundResource(R.drawable.botao_fume_cinza);
			
            handler = new Handler();
            // Importa em segundo plano e devolve o resultado à tela pelo handler
            new Thread(new Runnable() 
            {
                public void run()
                {
                    // Unlike the export, readExcelFile receives only the activity, no file name.
                    if (repositorio.readExcelFile(RelatoriosImportarByExcel.this))
                    {
                        // Trata ok
                    	resultado = "ok";
                		handler.postDelayed(RelatoriosImportarByExcel.this, 1);
                    }
                    else
                    {
                        // Trata nok
                    	resultado = "nok";
                        progressbar.setProgress(0);     
                		handler.postDelayed(RelatoriosImportarByExcel.this, 1);
                    }
                }
            }).start();

			break;

		default:
			break;
		}
	}
	
	public void run()
	{
		
		// After an export, import becomes available whether the export succeeded or not; only the
		// status text differs.
		if(acao.equals("exportar")){
			btnImportar.setEnabled(true);
			if(resultado.equals("ok"))
			{
				tvStatusExportar.setText(R.string.lbl_exportacao_ok);

				btnVoltar.setEnabled(true);
				btnVoltar.setBackgroundResource(R.drawable.botao_fume_preto);
			}
			else
			{
				tvStatusExportar.setText(R.string.lbl_exportacao_nok);

				btnVoltar.setEnabled(true);
				btnVoltar.setBackgroundResource(R.drawable.botao_fume_preto);
			}
		}else
		{
			//Trata o resutado
			if(resultado.equals("ok"))
			{
				// EXIBIR MENSAGEM DE OK
				tvStatusImportar.setText(R.string.lbl_importacao_ok);

				// A finished import only gives back the Voltar button; the import button stays
				// disabled.
				btnVoltar.setEnabled(true);
				btnVoltar.setBackgroundResource(R.drawable.botao_fume_preto);
			}
			else
			{
				// EXIBIR MENSAGEM DE NOK
				progressbar.setProgress(0);

				// The bar is also zeroed here on the UI thread, so a failed import ends with an
				// empty bar and the failure text.
				tvStatusImportar.setText(R.string.lbl_importacao_nok);

				btnVoltar.setEnabled(true);
				btnVoltar.setBackgroundResource(R.drawable.botao_fume_preto);
			}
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
