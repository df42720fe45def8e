/*
 * Backup screen: it shows the date returned by getDataBackup and, after a confirmation dialog,
 * calls restoreBanco, reports the result in a toast and closes. Configuration is read and applied
 * in onCreate, before the layout is set. The export button stays hidden. The menu offers about,
 * more apps and an exit that closes the database and ends the process.
 */
package com.jaltavel.caixarapido_pro_trial.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import br.veltaren.utils.AndroidUtils;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.model.Configuracao;

import java.util.Locale;

@SuppressLint("NewApi")
public class RelatoriosBackup extends Activity implements View.OnClickListener {
	
	private TextView tvData;
	private Button btnBackup,btnExportar,btnVoltar;
	/**
	 * Public and static, so other code can reach the same repository. onCreate assigns it, and
	 * confirmaBackupDialog replaces it each time the dialog opens.
	 */
	public static RepositorioGeral repositorio;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		repositorio = new RepositorioGeral(this);
		Configuracao config = repositorio.getConfiguracao();
		// The locale and title are applied before setContentView, so the layout inflates with the
		// configured language.
		setConfiguracoes(config);
		setContentView(R.layout.activity_rel_backup);
		
		tvData = (TextView) findViewById(R.id.backup_data);
		btnBackup = (Button) findViewById(R.id.btn_backup);
		btnExportar = (Button) findViewById(R.id.btn_exportar);
		btnVoltar = (Button) findViewById(R.id.btn_voltar);
		
		// Only the backup button is shown. The export button is hidden and gets no listener.
		btnExportar.setVisibility(View.GONE);
		btnBackup.setVisibility(View.VISIBLE);
		
		tvData.setText(repositorio.getDataBackup());
		
		btnBackup.setOnClickListener(this);
		btnVoltar.setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0,0,0,getString(R.string.menu_sobre));
		menu.add(0,1,1,getString(R.string.menu_mais_apps));
		menu.add(0,2,2,getString(R.string.menu_sair));
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			startActivity(new Intent(this,ActivitySobre.class));
			break;
			
		case 1: if (AndroidUtils.isNetworkAvailable(this)) {
			  Uri uri = Uri.parse("http://www.apps.example/p/produtos.html");
			  startActivity(new Intent(Intent.ACTION_VIEW, uri));
			} else {
				Toast.makeText(this, R.string.msg_sem_internet, Toast.LENGTH_SHORT).show();
			}
		break;
		// Exit closes the database and then ends the app's own process.
		case 2: 
			repositorio.fecharBanco();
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
		case R.id.btn_backup:
			confirmaBackupDialog();
			break;

		case R.id.btn_voltar:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Cannot be dismissed by back or an outside tap. Either button must be chosen, and Yes also
	 * closes this screen.
	 */
	public void confirmaBackupDialog() {
		
    	repositorio = new RepositorioGeral(this);
		
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_form_confirma_restore);
		
		final Button btnSim = (Button) dialog.findViewById(R.id.btn_sim);
		Button btnNao = (Button) dialog.findViewById(R.id.btn_nao);
		
		dialog.show();
		dialog.setCancelable(false);

		btnSim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// restoreBanco returns a success flag that picks which toast appears. The screen
				// closes either way.
				if (repositorio.restoreBanco()) {
					Toast.makeText(RelatoriosBackup.this, R.string.msg_restore_feito, Toast.LENGTH_SHORT).show();
				} else Toast.makeText(RelatoriosBackup.this, R.string.msg_restore_nao_feito, Toast.LENGTH_SHORT).show();
				
				dialog.dismiss();
				finish();
			}
		});
		
		btnNao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}
	
	/**
	 * The title falls back to the app name when config1 is empty.
	 */
	public void setConfiguracoes(Configuracao config) {
		
		// SETA IDIOMA
		Locale meuIdioma = new Locale(config.config5);
    	Resources res  = getResources();
    	DisplayMetrics dm = res.getDisplayMetrics();
    	Configuration conf = res.getConfiguration();
    	conf.locale = meuIdioma;
    	res.updateConfiguration(conf,dm);
    	onStart();
    	
		// SETA TITULO EMPRESARIAL NA ACTIONBAR
		if (config.config1.equals("")) {
			setTitle(getString(R.string.app_name));
		} else {
			setTitle(config.config1);
		}
		
	}


}
