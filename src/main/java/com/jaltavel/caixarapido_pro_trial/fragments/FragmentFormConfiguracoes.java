/*
 * Settings screen that loads the stored Configuracao through RepositorioGeral, applies its
 * language and title, and shows each field in a text box, a check box or the language spinner.
 * Check box listeners write 1/0 (int fields) or "1"/"0" (String fields) straight into the shared
 * config object. The language choice, config1, config12 and config19 are read back from their
 * widgets only when Salvar is pressed. Saving stores the object and then a backup keyed by the SIM
 * serial and the first Google account. A changed language opens a dialog that restarts the app
 * from Splash, while Padrao resets fields and widgets to defaults without saving.
 */
package com.jaltavel.caixarapido_pro_trial.fragments;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.model.Configuracao;
import com.jaltavel.caixarapido_pro_trial.view.Splash;

import java.util.Locale;

@TargetApi(11)
public class FragmentFormConfiguracoes extends Fragment implements OnClickListener {

	private EditText etConfig1;
	private CheckBox cbConfig2;
	private CheckBox cbConfig3;
	private CheckBox cbConfig4;
	private Spinner spnConfig5;
	private CheckBox cbConfig6;
	private CheckBox cbConfig7;
	private CheckBox cbConfig8;
	private CheckBox cbConfig9;
	private CheckBox cbConfig10;
	private CheckBox cbConfig11;
	private EditText etConfig12;
	private CheckBox cbConfig13;
	private CheckBox cbConfig14;
	private CheckBox cbConfig15;
	private CheckBox cbConfig16;
	private CheckBox cbConfig17;
	private CheckBox cbConfig18;
	private EditText etConfig19;
	private CheckBox cbConfig20;	
	private Button btnSalvar;
	private Button btnVoltar;
	private Button btnPadrao;
	/**
	 * Static, so every instance shares one repository; it is recreated in onCreateView and again
	 * on each button click.
	 */
	private static RepositorioGeral repositorio;
	private Bundle pacote;
	private Configuracao config;
	public final static int RESTARTAR = 2;	
	private String nomeApp;
	private Locale meuIdioma;
	/**
	 * Language loaded at start; Salvar compares the chosen language against it to decide between
	 * the restart dialog and a plain toast.
	 */
	private String idiomaInicial;
    /**
     * Current spinner choice; it reaches config.config5 only when Salvar is pressed.
     */
    private String idioma;
    //Dados do usuario
    private String imei;
    /**
     * Name of the first "com.google" account, or "" when there is none.
     */
    private String contaEmail;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
		// The repository must exist before getConfiguracao is called below.
		repositorio = new RepositorioGeral(getActivity());
		// Relaxes the thread policy so that network access on this thread is not flagged by
		// StrictMode.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
		StrictMode.setThreadPolicy(policy);
        TelephonyManager tManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);		        
        AccountManager mAccMan =AccountManager.get(getActivity());
        Account account = getAccount(mAccMan);
	    if (tManager == null){
	    	imei="";
	    }else{
	    	// String.valueOf turns a null serial into the text "null", not "".
	    	imei = String.valueOf(tManager.getSimSerialNumber());
	    }
	    if(mAccMan == null || account == null){
	    	contaEmail = "";
	    }else{
	    	contaEmail = account.name;
	    }
		// The locale is applied before the layout is inflated, so the inflated strings come from
		// the stored language.
		config = repositorio.getConfiguracao();
		setConfiguracoes(config);
		View view = inflater.inflate(R.layout.activity_form_configuracoes, null);
		etConfig1 = (EditText) view.findViewById(R.id.config_1);
		cbConfig2 = (CheckBox) view.findViewById(R.id.config_2);
		cbConfig3 = (CheckBox) view.findViewById(R.id.config_3);
		cbConfig4 = (CheckBox) view.findViewById(R.id.config_4);
		spnConfig5 = (Spinner) view.findViewById(R.id.config_5);		
		cbConfig6 = (CheckBox) view.findViewById(R.id.config_6);
		cbConfig7 = (CheckBox) view.findViewById(R.id.config_7);
		cbConfig8 = (CheckBox) view.findViewById(R.id.config_8);
		cbConfig9 = (CheckBox) view.findViewById(R.id.config_9);
		cbConfig10 = (CheckBox) view.findViewById(R.id.config_10);
		cbConfig11 = (CheckBox) view.findViewById(R.id.config_11);
		etConfig12 = (EditText) view.findViewById(R.id.config_12);
		cbConfig13 = (CheckBox) view.findViewById(R.id.config_13);
		cbConfig14 = (CheckBox) view.findViewById(R.id.config_14);
		cbConfig15 = (CheckBox) view.findViewById(R.id.config_15);
		cbConfig16 = (CheckBox) view.findViewById(R.id.config_16);
		cbConfig17 = (CheckBox) view.findViewById(R.id.config_17);
		cbConfig18 = (CheckBox) view.findViewById(R.id.config_18);
		etConfig19 = (EditText) view.findViewById(R.id.config_19);
		cbConfig20 = (CheckBox) view.findViewById(R.id.config_20);		
		btnSalvar = (Button) view.findViewById(R.id.btn_salvar);
		btnVoltar = (Button) view.findViewById(R.id.btn_voltar);
		btnPadrao = (Button) view.findViewById(R.id.btn_padrao);
		pacote = getArguments();	
		nomeApp = getString(R.string.app_name);	
		
		// Text longer than 32 characters is cut to its first 31; for example, 40 characters become
		// 31, and exactly 32 are kept whole.
		if(config.config1.length() > 32){
			etConfig1.setText(config.config1.substring(0, 31));
		}else{
			etConfig1.setText(config.config1);
		}
		
		// Any nonzero stored value shows as checked and is normalised to 1, so a save writes only
		// 0 or 1; a stored 5, for example, becomes 1.
		if(config.config2 == 0){
			cbConfig2.setChecked(false);
		}else{
			cbConfig2.setChecked(true);
			config.config2 = 1;
		}
		
		if(config.config3 == 0){
			cbConfig3.setChecked(false);
		}else{
			cbConfig3.setChecked(true);
			config.config3 = 1;
		}
		if(config.config4 == 0){
			cbConfig4.setChecked(false);
		}else{
			cbConfig4.setChecked(true);
			config.config4 = 1;
		}		
		
		idioma = config.config5;
		idiomaInicial = idioma;
		
		if(config.config6 == 0){
			cbConfig6.setChecked(false);
		}else{
			cbConfig6.setChecked(true);
			config.config6 = 1;
		}
		if(config.config7 == 0){
			cbConfig7.setChecked(false);
		}else{
			cbConfig7.setChecked(true);
			config.config7 = 1;
		}
		if(config.config8 == 0){
			cbConfig8.setChecked(false);
		}else{
			cbConfig8.setChecked(true);
			config.config8 = 1;
		}
		if(config.config9 == 0){
			cbConfig9.setChecked(false);
		}else{
			cbConfig9.setChecked(true);
			config.config9 = 1;
		}
		if(config.config10 == 0){
			cbConfig10.setChecked(false);
		}else{
			cbConfig10.setChecked(true);
			config.config10 = 1;
		}
		
		// config11 decides whether etConfig12, cbConfig15 and cbConfig16 are usable, so those
		// views must already be looked up at this point.
		if(config.config11.equals("0")){
			cbConfig11.setChecked(false);
			etConfig12.setEnabled(false);
			cbConfig15.setEnabled(false);
			cbConfig16.setEnabled(false);
		}else{
			cbConfig11.setChecked(true);
			etConfig12.setEnabled(true);
			cbConfig15.setEnabled(true);
			cbConfig16.setEnabled(true);			
		}		
			// A stored value shorter than 17 characters is replaced in the box by the default
			// text; config12 itself changes only when Salvar reads the box. For example, a stored
			// "" shows the default and is then saved as the default.
			if(config.config12.length() < 17){
				etConfig12.setText("00:02:5B");			
			}else{
				etConfig12.setText(config.config12);
			}// end if
		
		
		// String flags treat anything other than "0" as on and normalise it to "1".
		if(config.config13.equals("0")){
			cbConfig13.setChecked(false);
		}else{
			cbConfig13.setChecked(true);
			config.config13 = "1";
		}
		if(config.config14.equals("0")){
			cbConfig14.setChecked(false);
		}else{
			cbConfig14.setChecked(true);
			config.config14 = "1";
		}
		if(config.config15.equals("0")){
			cbConfig15.setChecked(false);
		}else{
			cbConfig15.setChecked(true);
			config.config15 = "1";
		}
		if(config.config16.equals("0")){
			cbConfig16.setChecked(false);
		}else{
			cbConfig16.setChecked(true);
			config.config16 = "1";
		}
		if(config.config17.equals("0")){
			cbConfig17.setChecked(false);
		}else{
			cbConfig17.setChecked(true);
			config.config17 = "1";
		}
		
		if(config.config18.equals("0")){
			cbConfig18.setChecked(false);
		}else{
			cbConfig18.setChecked(true);
			config.config18 = "1";
		}
		
		// config19 is shown as stored; the watcher below keeps the box from staying empty.
		etConfig19.setText(config.config19);
		
		if(config.config20.equals("0")){
			cbConfig20.setChecked(false);
		}else{
			cbConfig20.setChecked(true);
			config.config20 = "1";
		}
		


		// Each check box listener only edits the in-memory config; nothing is persisted until
		// Salvar.
		cbConfig2.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(cbConfig2.isChecked()){
					config.config2 = 1;
				}else{
					config.config2 = 0;
				}				
			}
		});
		
		cbConfig3.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(cbConfig3.isChecked()){
					config.config3 = 1;
				}else{
					config.config3 = 0;
				}
			}
		});
		
		cbConfig4.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(cbConfig4.isChecked()){
					config.config4 = 1;
				}else{
					config.config4 = 0;
				}
			}
		});
		
		cbConfig6.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(cbConfig6.isChecked()){
					config.config6 = 1;
				}else{
					config.config6 = 0;
				}
			}
		});
		
		cbConfig7.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(cbConfig7.isChecked()){
					config.config7 = 1;
				}else{
					config.config7 = 0;
				}
			}
		});
		
		cbConfig8.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(cbConfig8.isChecked()){
					config.config8 = 1;
				}else{
					config.config8 = 0;
				}
			}
		});
		
		cbConfig9.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(cbConfig9.isChecked()){
					config.config9 = 1;
				}else{
					config.config9 = 0;
				}
			}
		});
		
		cbConfig10.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(cbConfig10.isChecked()){
					config.config10 = 1;
				}else{
					config.config10 = 0;
				}
			}
		});
		
		// Unchecking clears config15 and config16 in both config and widgets and disables them, so
		// they cannot stay on while config11 is "0". Checking re-enables them but leaves them
		// unchecked.
		cbConfig11.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(cbConfig11.isChecked()){
					config.config11 = "1";					
					etConfig12.setEnabled(true);
					cbConfig15.setEnabled(true);
					cbConfig16.setEnabled(true);
					
				}else{
					config.config11 = "0";
					config.config15 = "0";
					config.config16 = "0";
					cbConfig15.setChecked(false);
					cbConfig16.setChecked(false);
					etConfig12.setEnabled(false);
					cbConfig15.setEnabled(false);
					cbConfig16.setEnabled(false);
				}
			}
		});
		
		cbConfig13.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(cbConfig13.isChecked()){
					config.config13 = "1";
				}else{
					config.config13 = "0";
				}
			}
		});
		
		cbConfig14.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(cbConfig14.isChecked()){
					config.config14 = "1";
				}else{
					config.config14 = "0";
				}
			}
		});
		
		cbConfig15.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(cbConfig15.isChecked()){
					config.config15 = "1";
				}else{
					config.config15 = "0";
				}				
			}
		});
		
		cbConfig16.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(cbConfig16.isChecked()){
					config.config16 = "1";
				}else{
				    config.config16 = "0";
				}
			}
		});
		
		cbConfig17.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(cbConfig17.isChecked()){
					config.config17 = "1";
				}else{
					config.config17 = "0";
				}
			}
		});
		
		cbConfig18.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(cbConfig18.isChecked()){
					config.config18 = "1";
				}else{
					config.config18 = "0";
				}
			}
		});
		

		  // An empty box or a lone "." is replaced with "0"; that setText fires the watcher again
		  // with "0", which passes the test, so the box is never saved empty.
		  etConfig19.addTextChangedListener(new TextWatcher() {
			    @Override
			    public void onTextChanged(CharSequence s, int start, int before, int count) {
			    	if(etConfig19.getText().toString().equals("") || etConfig19.getText().toString().equals(".")){
			    		etConfig19.setText("0");
			    	}
			    }

			    public void afterTextChanged(Editable s) {}
			    public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

			});


		
		cbConfig20.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(cbConfig20.isChecked()){
					config.config20 = "1";
				}else{
					config.config20 = "0";
				}
			}
		});
		

		btnSalvar.setOnClickListener(this);	
		btnVoltar.setOnClickListener(this);
		btnPadrao.setOnClickListener(this);
		

  	    // The listeners map positions 0, 1 and 2 to "es", "en" and "pt", so the order of
  	    // lista_idioma must match.
  	    ArrayAdapter<CharSequence> adapterIdioma = 
	               ArrayAdapter.createFromResource(getActivity(), R.array.lista_idioma, 
					   R.layout.linha_item_spinner );
	
	     	spnConfig5.setAdapter(adapterIdioma);
	       	
	     	// Any other language code leaves the spinner selection unchanged.
	     	if(idioma.equals("es")){
	     		spnConfig5.setSelection(0);
	     	}else
	     		if(idioma.equals("en")){
		       		spnConfig5.setSelection(1);
		       	}else
		       		if(idioma.equals("pt")){
			       		spnConfig5.setSelection(2);
		       	
		     }
	     		     		
	     	spnConfig5.setOnItemSelectedListener(new OnItemSelectedListener(){
				@Override
				public void onItemSelected(AdapterView<?> parent, View v,
						int position, long id) {
					// Only idioma changes here; the resource locale stays as it was until the
					// restart after saving.
					if(position==0){
						idioma = "es";
					}else if(position==1){
						idioma = "en";
					}else if(position==2){
						idioma = "pt";
					}
					
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
					
				}
	     		
	     	});
	     	

		
		
		
		return view;
	}
	
				
	/**
	 * Rebuilds the adapter and reselects from idioma, so the spinner shows the current choice and
	 * not necessarily the stored one.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
  	    ArrayAdapter<CharSequence> adapterIdioma = 
	               ArrayAdapter.createFromResource(getActivity(), R.array.lista_idioma, 
					   R.layout.linha_item_spinner );
			
	     	spnConfig5.setAdapter(adapterIdioma);
	       	
	     	if(idioma.equals("es")){
	     		spnConfig5.setSelection(0);
	     	}else
	     		if(idioma.equals("en")){
		       		spnConfig5.setSelection(1);
		       	}else
		       		if(idioma.equals("pt")){
			       		spnConfig5.setSelection(2);
		       	
		     }
		
		
		
	}
	

	@Override
	public void onClick(View view) {	
		// A fresh repository is built on every click before any button is handled.
		repositorio = new RepositorioGeral(getActivity());	
		FragmentManager fm = getFragmentManager();
		FragmentTransaction t = fm.beginTransaction();		
		switch (view.getId()) {

		// The removal is put on the back stack, so a back press reverses it and shows this form
		// again.
		case R.id.btn_voltar:
			
				// remove fragment atual
				t.addToBackStack("form_configuracoes");
				t.remove(this);
				t.commit();
									
			break;
		case R.id.btn_salvar:	
			// An empty shop name is replaced by the app name before saving.
			if(etConfig1.getText().toString().equals("")){
				config.config1 = nomeApp;
			}else{
				config.config1 = etConfig1.getText().toString();
			}			
			
			
			// These fields have no live listeners, so they are copied from the widgets and from
			// idioma now.
			config.config5 = idioma;
			config.config19 = etConfig19.getText().toString();
			config.config12 = etConfig12.getText().toString();
			config.imei = imei;
			config.contaEmail = contaEmail;
			// The settings are written first, so the backup that follows includes them.
			repositorio.atualizarConfig(config);
			repositorio.backupBanco(imei,contaEmail);
			// For example, loaded "pt" and chosen "en" opens the dialog, while "pt" and "pt" only
			// shows the toast. idiomaInicial is not updated here, so a later save in this screen
			// still compares against the language loaded at start.
			if(!config.config5.equals(idiomaInicial)){			
				reiniciarAppDialog();
			}else{
				Toast.makeText(getActivity(), R.string.msg_configuracoes_salvas, Toast.LENGTH_SHORT).show();
			}
			

			
			break;
			
		// Defaults change only the in-memory config and the widgets; they are stored only if
		// Salvar is pressed afterwards.
		case R.id.btn_padrao:
			config.id=1;
			config.config1="";
			config.config2=1;
			config.config3=1;
			config.config4=1;
			// The default language is the device's current language code.
			config.config5=Locale.getDefault().getLanguage();
			config.config6=0;
			config.config7=0;
			config.config8=0;
			config.config9=0;
			config.config10=1;
			config.config11="0";
			config.config12="00:02:5B";
			config.config13="0";
			config.config14="1";
			config.config15="0";
			config.config16="0";
			config.config17="0";
			config.config18="0";
			config.config19="0";
			config.config20="0";
			
    		// The default locale is applied to the resources right away, so getString below
    		// returns the app name in that language.
    		meuIdioma = new Locale(config.config5);
			Resources res = getResources();
	        DisplayMetrics dm = res.getDisplayMetrics();
	        Configuration conf = res.getConfiguration();
	        conf.locale = meuIdioma;
	        res.updateConfiguration(conf, dm);			
			// Replaces the "" set above, so the name box shows the localised app name.
			config.config1 = getString(R.string.app_name);
			etConfig1.setText(config.config1);
			cbConfig2.setChecked(true);
			cbConfig3.setChecked(true);
			cbConfig4.setChecked(true);
			cbConfig6.setChecked(false);
			cbConfig7.setChecked(false);
			cbConfig8.setChecked(false);
			cbConfig9.setChecked(false);
			cbConfig10.setChecked(true);
			// setChecked does not fire the click listeners, so the enabled state of etConfig12,
			// cbConfig15 and cbConfig16 is left as it was.
			cbConfig11.setChecked(false);
			etConfig12.setText(config.config12);
			cbConfig13.setChecked(false);
			cbConfig14.setChecked(true);
			cbConfig15.setChecked(false);
			cbConfig16.setChecked(false);
			cbConfig17.setChecked(false);
			cbConfig18.setChecked(false);
			etConfig19.setText(config.config19);
			cbConfig20.setChecked(false);
			// A device language other than es, en or pt leaves the spinner selection as it was.
			if(config.config5.equals("es")){
				spnConfig5.setSelection(0);
			}else if(config.config5.equals("en")){
				spnConfig5.setSelection(1);
			}else if(config.config5.equals("pt")){
				spnConfig5.setSelection(2);
			}			
			break;
			
		default:
			break;
		}

	}
	
	/**
	 * Asks whether to restart now; Fechar restarts the app and Voltar only closes the dialog,
	 * leaving the already saved settings in place.
	 */
	public void reiniciarAppDialog(){
		final Dialog dialog = new Dialog(getActivity());		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_form_restartar_app);
		final Button btnFechar = (Button) dialog.findViewById(R.id.btn_fechar);		
		final Button btnVoltar = (Button) dialog.findViewById(R.id.btn_voltar);	
		dialog.show();
		
		btnFechar.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Status texts are written in the newly saved language: Portuguese for "pt",
				// Spanish for "es" and English for anything else.
				if(config.config5.equals("pt")){
					repositorio.atualizaStatusClienteAnonimo("Anônimo","Ativo",imei,contaEmail);
					repositorio.atualizaStatusCliente("Ativo",imei,contaEmail);
				}else if(config.config5.equals("es")){
					repositorio.atualizaStatusClienteAnonimo("Anónimo", "Activo",imei,contaEmail);
					repositorio.atualizaStatusCliente("Activo",imei,contaEmail);
				}else{
					repositorio.atualizaStatusClienteAnonimo("Anonymous", "Active",imei,contaEmail);
					repositorio.atualizaStatusCliente("Active",imei,contaEmail);
				}

				NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
				// Cancels the notification posted under id 222 before the process ends.
				notificationManager.cancel(222);				
				// Splash is started before the process is killed, so the app comes back up and
				// reloads its settings with the new locale.
				int pid = android.os.Process.myPid();				
				Intent itRestart = new Intent(getActivity(), Splash.class );		     	
				itRestart.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);			     							     	
				startActivity(itRestart);					
				android.os.Process.killProcess(pid);
			}			
		});
		
		btnVoltar.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}			
		});
	}
	
    /**
     * Applies config5 as the resource locale and then sets the activity title to config1, or to
     * the app name when config1 is empty.
     */
    public void setConfiguracoes(Configuracao config){
		
		Locale meuIdioma = new Locale(config.config5);
		Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = meuIdioma;
        res.updateConfiguration(conf, dm);
        
        FragmentFormConfiguracoes.this.onStart();
		
		if(config.config1.equals("")){	
			getActivity().setTitle(getString(R.string.app_name));                
		}else{
			getActivity().setTitle(config.config1);
		}
        
		
	}
    /**
     * Returns the first account of type "com.google", or null when the device has none.
     */
    private static Account getAccount(AccountManager accountManager) {
        Account[] accounts = accountManager.getAccountsByType("com.google");
        Account account;
        if (accounts.length > 0) {
          account = accounts[0];
        } else {
          account = null;
        }
        return account;
      }	
	

}
