/*
 * Shows an about screen whose buttons open web pages in a browser and whose options menu offers a
 * page of more apps or ends the app. onCreate first loads the stored Configuracao and applies its
 * language and title, then inflates the layout and routes all four buttons to onClick. Every link,
 * whether from a button or the menu, is opened only when AndroidUtils reports a network; otherwise
 * a short no-internet toast is shown instead.
 */
package com.jaltavel.caixarapido_pro_trial.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import br.veltaren.utils.AndroidUtils;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.model.Configuracao;

import java.util.Locale;

public class ActivitySobre extends Activity implements View.OnClickListener {
	private Button btnSite, btnFacebook, btnTwitter, btnOk;
	/**
	 * Static, so all instances share one repository, which each onCreate replaces; on this screen
	 * it is used only to read the configuration.
	 */
	private static RepositorioGeral repositorio;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		
		repositorio = new RepositorioGeral(this);
        Configuracao config = repositorio.getConfiguracao();
        // The configuration is applied before setContentView so the layout and its strings are
        // inflated in the configured language.
        setConfiguracoes(config);
        
		// Associa um layout ao aplicativo
		setContentView(R.layout.activity_sobre);
		
		btnSite = (Button)findViewById(R.id.btn_site);
		btnFacebook = (Button)findViewById(R.id.btn_facebook);
		btnTwitter = (Button)findViewById(R.id.btn_twitter);
		btnOk = (Button)findViewById(R.id.btn_ok);

		/* Cria um listener para esse botao utilizando a propria interface
		 * que a Activity implementa (OnClickListener)
		 */
		btnSite.setOnClickListener(this);
		btnFacebook.setOnClickListener(this);
		btnTwitter.setOnClickListener(this);
		btnOk.setOnClickListener(this);
	}
	public void onResume() {
		super.onResume();
	}

	// cria o menu
	@TargetApi(14)
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Item ids 0 and 1 are exactly the cases handled in onMenuItemSelected, so changing them
		// means changing that switch too.
		menu.add(0, 0, 0, getString(R.string.menu_mais_apps));
		menu.add(0, 1, 1, getString(R.string.menu_sair));
		
		return super.onCreateOptionsMenu(menu );
	}

	// trata o evento de selecao de cada item do menu
	public boolean onMenuItemSelected(int featureId, MenuItem item ){
		switch (item.getItemId()) {
		case 0:
			// Opening a browser is attempted only with a network, so the user gets the toast
			// rather than an empty page.
			if(AndroidUtils.isNetworkAvailable(this)){
				Uri uri = Uri.parse("http://www.appstudio.example/p/produtos.html");
				startActivity(new Intent(Intent.ACTION_VIEW,uri));		
			}else{
				Toast.makeText(this, R.string.msg_sem_internet, Toast.LENGTH_SHORT).show();
			}
			
			break;
		case 1:
			// Kills the whole app process at once, not only this screen, so every activity of the
			// app goes away with it.
			int pid = android.os.Process.myPid();
			android.os.Process.killProcess(pid);

			break;

		}
		// Returns true for every item, marking the selection as handled even for ids outside the
		// switch.
		return true;
	}

	

	public void onClick(View view) {
		// Dependendo do botao clicado (id), abre o link
		// correspondente ou fecha a tela
		switch (view.getId()){
		case R.id.btn_site:
			if(AndroidUtils.isNetworkAvailable(this)){
				Uri uri = Uri.parse("http://www.appstudio.example/");
				startActivity(new Intent(Intent.ACTION_VIEW,uri));
			}else{
				Toast.makeText(this, R.string.msg_sem_internet, Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.btn_facebook:
			if(AndroidUtils.isNetworkAvailable(this)){
				Uri uri = Uri.parse("http://www.facebook.com/appstudio");
				startActivity(new Intent(Intent.ACTION_VIEW,uri));
			}else{
				Toast.makeText(this, R.string.msg_sem_internet, Toast.LENGTH_SHORT).show();
			}
			
			break;
			
		case R.id.btn_twitter:
			if(AndroidUtils.isNetworkAvailable(this)){
				Uri uri = Uri.parse("http://www.twitter.com/appstudio");
				startActivity(new Intent(Intent.ACTION_VIEW,uri));
			}else{
				Toast.makeText(this, R.string.msg_sem_internet, Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.btn_ok:
			// The OK button only closes this screen, returning to whatever activity started it.
			finish();
			
			break;
		}
	}
	
	public void onDestroy() {

		super.onDestroy();

	}

	
	public void setConfiguracoes(Configuracao config){
		// config5 is taken as the language code for the Locale; the change is written into the
		// app's Resources, so it affects resources loaded after this call.
		Locale meuIdioma = new Locale(config.config5);
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = meuIdioma;
		res.updateConfiguration(conf, dm);
		onStart();
		
		//titulo da aplicacao
    	if (config.config1.equals("")) {
			setTitle(getString(R.string.app_name));
		} else {
			setTitle(config.config1);
		}
	}
}
