package com.jaltavel.caixarapido_pro_trial.view;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.veltaren.utils.AndroidUtils;

import com.appbrain.AppBrain;
import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.ConexaoMySQL;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.controller.TelephonyInfo;
import com.jaltavel.caixarapido_pro_trial.controller.Utilidades;
import com.jaltavel.caixarapido_pro_trial.fragments.MainFragmentAdministrativa;
import com.jaltavel.caixarapido_pro_trial.fragments.MainFragmentOperacional;
import com.jaltavel.caixarapido_pro_trial.model.Configuracao;
import com.jaltavel.caixarapido_pro_trial.model.Usuario;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class FormLogin extends Activity implements View.OnClickListener {

	public static RepositorioGeral repositorio;
	
	private String versaoAtualizada;
	private String versaoData;
	private String versaoDetalhe;
	
	private EditText etNomeUsuario;
	private EditText etSenha;
	private Usuario usuario;
	
	private String imei;
	private String serialNumber;
	private String contaEmail;
	private String imeiConta;
	
	private Button btnLogar;
	private Button btnSair;
	private ArrayAdapter<CharSequence> perfilAdapter;
	
	private static final String TAG = "CaixaRápidoPRO";
	private static final String AVISO = "mostrar";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_login);
        
        repositorio = new RepositorioGeral(this);
        
        versaoAtualizada = "";
        versaoData = "";
        versaoDetalhe = "";
        
    	StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    	StrictMode.setThreadPolicy(policy);
        
		if (Utilidades.conexaoInternetAtiva(getApplicationContext())) {
			AppBrain.init(getApplicationContext());
		}

        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
		AccountManager accountManager = AccountManager.get(this);
        Account account = getAccount(accountManager);
        
        if (telephonyManager == null) {
        	imei = "";
        } else {
        	imei = String.valueOf(telephonyManager.getSimSerialNumber());        	
        }
        
        imeiConta = String.valueOf(telephonyManager.getDeviceId());
        
        TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(this);
        serialNumber = telephonyInfo.getSerialNumber();
        
        if (accountManager == null || account == null) {
        	contaEmail = "";
        } else {
        	contaEmail = account.name;
        }
        
        etNomeUsuario = (EditText)findViewById(R.id.nome_usuario);
        etSenha = (EditText)findViewById(R.id.senha);
        
        btnLogar = (Button)findViewById(R.id.btn_logar);
        btnSair = (Button)findViewById(R.id.btn_sair);
        
      Configuracao config = repositorio.getConfiguracao();
      setConfiguracoes(config);
      
      SharedPreferences avisoInicial = getSharedPreferences(AVISO, MODE_PRIVATE);
      boolean ocultaAviso = avisoInicial.getBoolean("ocultaAviso", false);
      NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
      notificationManager.cancel(222);
        
        etSenha.setText("teste");
        etNomeUsuario.setEnabled(false);
        etSenha.setEnabled(false);
        
        btnLogar.setOnClickListener(this);
        btnSair.setOnClickListener(this);
    }

	@Override
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 0, 0, R.string.menu_aviso);
		menu.add(0, 1, 1, R.string.menu_sobre);
    	menu.add(0, 2, 2, R.string.menu_mais_apps);
    	menu.add(0, 3, 3, R.string.menu_sair);
		return super.onCreateOptionsMenu(menu);
	}

	 @Override
	 public boolean onMenuItemSelected(int featureId, MenuItem item) {
		 switch (item.getItemId()) {
		case 0:
			avisoDialog();
			break;
		case 1:
			startActivity(new Intent(this, ActivitySobre.class));
			break;
		case 2:
			if (AndroidUtils.isNetworkAvailable(this)) {
				Uri uri = Uri.parse("http://www.loja-apps.example/p/produtos.html");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);			
			} else {
				Toast.makeText(this, R.string.msg_sem_internet, Toast.LENGTH_SHORT).show();
			}
			break;
		case 3:
			confirmaSairDialog();
			break;
		default:
			break;
		}
		 return true;
	 }
	 
    @Override
    public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_logar:
			
			String senhaEmergencia = "teste";
			
			String senha = this.stringHexa(this.gerarHash(etSenha.getText().toString().replace("&\\-'\"\\;", ""), "SHA-1"));
			
			if(repositorio.listarTodosUsuarios(null, null, null, etNomeUsuario.getText().toString().replace("&\\-'\"\\;", ""), senha).size() > 0)
				usuario = repositorio.listarTodosUsuarios(null, null, null, etNomeUsuario.getText().toString().replace("&\\-'\"\\;", ""), senha).get(0);
			else
				usuario = null;
			
				// Senha de emergência: entra como gerente, criando-o se ainda não existir
				if(etSenha.getText().toString().equals(senhaEmergencia)){
					if(repositorio.listarTodosAdministradores(getString(R.string.gerente)).size() == 0){
						usuario = new Usuario(
								getString(R.string.gerente), 
								getString(R.string.gerente), 
								"adm", 
								"42ef63e7836ef622d9185c1a456051edf16095cc", 
								imei, 
								contaEmail);
					
						repositorio.salvarUsuario(usuario);
						usuario = repositorio.ultimoUsuarioSalvo();
					} else 
						usuario = repositorio.ultimoUsuarioGerenteSalvo();
				
					if(!Utilidades.getTamanhoTela(this).equals("Tela Extra Larga")){
						usuario = repositorio.listarTodosAdministradores(getString(R.string.gerente)).get(0);
						
						startActivity(new Intent(this, MainActivityAdministrativa.class)
								.putExtra("idUsuario", usuario.id)
								.putExtra("data", getData()));
						usuario = null;
					} else
						startActivity(new Intent(this, MainFragmentAdministrativa.class)
								.putExtra("idUsuario", usuario.id)
								.putExtra("data", getData()));
					
					finish();
					return;
				}
					
					if(usuario != null){
						if(!Utilidades.getTamanhoTela(this).equals("Tela Extra Larga")){
							if(usuario.perfil.equals(getString(R.string.operador))){
								startActivity(new Intent(this, MainActivityOperacional.class)
										.putExtra("idUsuario", usuario.id)
										.putExtra("data", getData()));
							} else {	
								startActivity(new Intent(this, MainActivityAdministrativa.class)
										.putExtra("idUsuario", usuario.id)
										.putExtra("data", getData()));
							}
						} else {
							if(usuario.perfil.equals(getString(R.string.operador))){
								startActivity(new Intent(this, MainFragmentOperacional.class)
										.putExtra("idUsuario", usuario.id)
										.putExtra("data", getData()));
							} else {	
								startActivity(new Intent(this, MainFragmentAdministrativa.class)
										.putExtra("idUsuario", usuario.id)
										.putExtra("data", getData()));
							}
						}
						finish();
						break;
					} else if(!etNomeUsuario.getText().toString().equals(""))
						Toast.makeText(this, R.string.msg_erro_login, Toast.LENGTH_SHORT).show();
					
			etNomeUsuario.setText("");
			etSenha.setText("");
			etNomeUsuario.requestFocus();
			break;
		case R.id.btn_sair:
			confirmaSairDialog();
			break;
		}
	}
    
 	@Override
 	public void onBackPressed() {
 		confirmaSairDialog();
 	}
 	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (Utilidades.conexaoInternetAtiva(getApplicationContext())) {
			AppBrain.getAds().showInterstitial(getApplicationContext());
		}
	}
	
 	@SuppressWarnings("deprecation")
 	@SuppressLint("SimpleDateFormat")
 	public String getData(){
 		
 		Date data = new Date();
 		SimpleDateFormat formatador;
 		
 		if(Locale.getDefault().getLanguage().equals("en"))
 				formatador = new SimpleDateFormat("MM/dd/yyyy HH:mm");
 		else
 			formatador = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		String dataFormatada = formatador.format(data);
 		
 		return dataFormatada;
 	}
    
    public void confirmaSairDialog(){
		final Dialog dialog = new Dialog(this);
		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		dialog.setContentView(R.layout.dialog_form_confirma_exclusao);
		
		TextView tvTitulo = (TextView)dialog.findViewById(R.id.titulo);
		ImageView imgIcon = (ImageView)dialog.findViewById(R.id.icon);
		TextView tvMensagem = (TextView)dialog.findViewById(R.id.mensagem);
		
		Button btnSim = (Button)dialog.findViewById(R.id.btn_sim);
		Button btnNao = (Button)dialog.findViewById(R.id.btn_nao);
		
		tvTitulo.setText(R.string.titulo_confirma_sair);
		imgIcon.setImageResource(R.drawable.icon_cancela);
		tvMensagem.setText(R.string.lbl_confirma_sair_app);
		
		dialog.show();
		
		btnSim.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				notificationManager.cancel(222);
				dialog.dismiss();
				finish();					
			}
		});
		
		btnNao.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();				
			}
		});
		
	}
    
  	private static String stringHexa(byte[] bytes) {
  	
  		StringBuilder s = new StringBuilder();
  		
  		for (int i = 0; i < bytes.length; i++) {
  			
  			int parteAlta = ((bytes[i] >> 4) & 0xf) << 4;
  			int parteBaixa = bytes[i] & 0xf;
  			
  			if (parteAlta == 0) 
  				s.append('0');
  			
  			s.append(Integer.toHexString(parteAlta | parteBaixa));
  		}
  		
  		return s.toString();
  	}
  
  	private static byte[] gerarHash(String senha, String algoritmo){
  	
  		byte[] bs = null;
  		
  		try {
  			MessageDigest md = MessageDigest.getInstance(algoritmo);
  			md.update(senha.getBytes());
  			bs = md.digest();
		} catch (NoSuchAlgorithmException e) {}
  		
  		return bs;
  	}
  	
  	public void avisoDialog(){
		final Dialog dialog = new Dialog(this);
		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		dialog.setContentView(R.layout.dialog_wellcome);
		
		Button btnOk = (Button)dialog.findViewById(R.id.btn_ok);
		final CheckBox cbOcultarAviso = (CheckBox)dialog.findViewById(R.id.ocultar_aviso);
		
		SharedPreferences avisoInicial = getSharedPreferences(AVISO, MODE_PRIVATE);
		boolean ocultaAviso = avisoInicial.getBoolean("ocultaAviso", false);
		
		if(ocultaAviso){
			cbOcultarAviso.setChecked(true);
		}
		
		dialog.show();
		dialog.setCancelable(false);
		
		btnOk.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if(cbOcultarAviso.isChecked()){
					boolean isOcultaAviso = true;
					SharedPreferences pref = getSharedPreferences(AVISO, MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					editor.putBoolean("ocultaAviso", isOcultaAviso);
					editor.commit();
				} else {
					boolean isOcultaAviso = false;
					SharedPreferences pref = getSharedPreferences(AVISO, MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					editor.putBoolean("ocultaAviso", isOcultaAviso);
					editor.commit();
				}
				dialog.dismiss();
			}
		});
		
		cbOcultarAviso.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				if(cbOcultarAviso.isChecked()){
					boolean isOcultaAviso = cbOcultarAviso.isChecked();
					SharedPreferences pref = getSharedPreferences(AVISO, MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					editor.putBoolean("ocultaAviso", isOcultaAviso);
					editor.commit();
				} else {
					boolean naoOcultaAviso = !cbOcultarAviso.isChecked();
					SharedPreferences pref = getSharedPreferences(AVISO, MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					editor.putBoolean("ocultaAviso", naoOcultaAviso);
					editor.commit();					
				}
				
			}
		});
		
	}
  	
    public void autorizacaoNegadaDialog(){
		final Dialog dialog = new Dialog(this);
		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		dialog.setContentView(R.layout.dialog_confirma_conta_email);
		
		Button btnOk = (Button)dialog.findViewById(R.id.btn_ok);
		
		dialog.show();
		dialog.setCancelable(false);
		
		btnOk.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				
				NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				notificationManager.cancel(222);
				int pid = android.os.Process.myPid();
		        android.os.Process.killProcess(pid);
				
				dialog.dismiss();
			}
		});
		
	}
  	
    public void licencaExpiradaDialog(){
		final Dialog dialog = new Dialog(this);
		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		dialog.setContentView(R.layout.dialog_licenca_expirada);
		
		Button btnOk = (Button)dialog.findViewById(R.id.btn_ok);
		
		dialog.show();
		dialog.setCancelable(false);
		
		btnOk.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				
				NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				notificationManager.cancel(222);
				int pid = android.os.Process.myPid();
		        android.os.Process.killProcess(pid);
				
				dialog.dismiss();
			}
		});
		
	}
  	
	public void setConfiguracoes(Configuracao config){
		
		Locale meuIdioma = new Locale(config.config5);
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = meuIdioma;
		res.updateConfiguration(conf, dm);
		
		onStart();

		if(config.config1.equals(""))
			setTitle(getString(R.string.app_name));
		else
			setTitle(config.config1);
		
	}
	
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
	
    private void verificaVersao(){
		  new Thread(new Runnable() {
				public void run() {

					try {
						 
						String versaoAtual = getString(R.string.app_versao);
						
						Connection conn = ConexaoMySQL.getConexao();
						Statement st = conn.createStatement();
						ResultSet rs = st.executeQuery("SELECT * FROM versao;");
						if (rs.next()) {
							versaoAtualizada = rs.getString("versao");
							versaoData = rs.getString("data");
							versaoDetalhe = rs.getString("detalhe");
							
							if(!versaoAtual.equals(versaoAtualizada)){
									novaVersaoDialog();
							}
						}
						ConexaoMySQL.desconectar();

					} catch (SQLException e) {
						System.out.println("Não foi possível recuperar o usuário do banco web.");
						e.printStackTrace();
						ConexaoMySQL.desconectar();
					}
				}
			}).start();
	  }
	  
	  public void novaVersaoDialog(){
			final Dialog dialog = new Dialog(this);
			
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_nova_versao);
				
			TextView tvVersao = (TextView)dialog.findViewById(R.id.tv_versao);
			TextView tvData = (TextView)dialog.findViewById(R.id.tv_data);
			TextView tvDetalhe = (TextView)dialog.findViewById(R.id.tv_detalhe);
			
			Button btnOk = (Button)dialog.findViewById(R.id.btn_ok);
			
			tvVersao.setText(getString(R.string.lbl_nova_versao_) + " " + versaoAtualizada);
			tvData.setText(getString(R.string.lbl_data_) + " " + versaoData);
			tvDetalhe.setText(getString(R.string.lbl_detalhe_) + " " + versaoDetalhe);
			
			dialog.show();
			dialog.setCancelable(false);
			
			btnOk.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					
					dialog.dismiss();
				}
			});
			
		}
}
