/*
 * Serves as the operator's home screen. It finds the signed-in user and the date from the launch
 * extras, or from the "NotificacaoFixa" preferences when started without extras, shows them, and
 * sends button and menu choices to the stock, customer, order, installment and cash-register
 * screens, passing the user id to most of them. On every resume it reloads the stored Configuracao
 * and applies it through setConfiguracoes, which sets the locale and title, posts or cancels
 * ongoing notification 222, and, when config20 is "1", enables the new-order button only if a cash
 * register is open today. config4 and config20 from that configuration also decide how the back
 * key works and which menu is built.
 */
package com.jaltavel.caixarapido_pro_trial.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.veltaren.utils.AndroidUtils;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.controller.Utilidades;
import com.jaltavel.caixarapido_pro_trial.model.BancoDados;
import com.jaltavel.caixarapido_pro_trial.model.Configuracao;
import com.jaltavel.caixarapido_pro_trial.model.Usuario;

import java.util.Locale;

@SuppressWarnings("deprecation")
@SuppressLint("NewApi")
public class MainActivityOperacional extends Activity implements OnClickListener {

	private TextView tvData,tvUsuario;
	private Button btnEstoque, btnEstoqueLista, btnClientes, btnClienteNovo,
			btnClienteLista,btnPedidoNovo,btnPedidosAbertos,btnParcelamentos;
	private LinearLayout layout_estoque, layout_cliente;
    /**
     * Comes from usuario.id when extras are present, or straight from the preferences, where it
     * defaults to 1 if nothing was saved.
     */
    public long idUsuario;
    /**
     * Static, so every instance shares one repository. onCreate sets it to a BancoDados and
     * criarNotificacaoFixa replaces it with a RepositorioGeral, and the exit paths close the
     * database through whichever one is current.
     */
    private static RepositorioGeral repositorio;
	public SharedPreferences pref;
	private static final String TAG = "CaixaRapidoPRO";
	/**
	 * Assigned only in onResume, and onBackPressed and both menu methods read it.
	 */
	private Configuracao config;
	private Usuario usuario;
	/**
	 * Shown in tvData and passed on to criarNotificacaoFixa, which saves it again to the
	 * preferences and the notification intent.
	 */
	private String data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		repositorio = new BancoDados(this);
		setContentView(R.layout.activity_main_operador);
		
		tvData = (TextView) findViewById(R.id.data);
		tvUsuario = (TextView) findViewById(R.id.usuario);
		layout_estoque = (LinearLayout) findViewById(R.id.layout_estoque);
		layout_cliente = (LinearLayout) findViewById(R.id.layout_cliente);
		btnEstoque = (Button) findViewById(R.id.btn_estoque);
		btnEstoqueLista = (Button) findViewById(R.id.btn_estoque_listar);
		btnClientes = (Button) findViewById(R.id.btn_clientes);
		btnClienteLista = (Button) findViewById(R.id.btn_cliente_listar);
		btnClienteNovo = (Button) findViewById(R.id.btn_cliente_novo);
		btnPedidoNovo = (Button) findViewById(R.id.btn_pedido_novo);
		btnPedidosAbertos = (Button) findViewById(R.id.btn_pedidos_abertos);
		btnParcelamentos = (Button) findViewById(R.id.btn_parcelamentos);

		// recebe o usuario e a data pelo intent ou, sem extras, pelo SharedPreferences
		Bundle pacote = getIntent().getExtras();

		// Extras path: the query by the given id takes the first user returned, so the id in the
		// extras must match a stored user.
		if (pacote != null) {
			Log.i(TAG, "getIntent().getExtras()");
			usuario = repositorio.listarTodosUsuarios(String.valueOf(pacote.getLong("idUsuario")), null,null,null,null).get(0);
			data = pacote.getString("data");
			idUsuario = usuario.id;
		} else {
			Log.i(TAG, "SharedPreference()");
			pref = getSharedPreferences("NotificacaoFixa", 0);
			// Fallback used when the screen starts with no extras: if the preferences were never
			// written, user 1 and an empty date are used.
			idUsuario = pref.getLong("idUsuario", 1);
			data = pref.getString("data", "");
			
		    usuario = repositorio.listarTodosUsuarios(String.valueOf(idUsuario), null,null,null,null).get(0);
			
		}
		
		((Button) findViewById(R.id.btn_cliente_novo)).setEnabled(false);
		((Button) findViewById(R.id.btn_cliente_novo)).setBackgroundResource(R.drawable.botao_fume_cinza);
        
		// btnClienteNovo gets no listener and is disabled and greyed just above, so clicks reach
		// onClick only from these seven buttons.
		btnEstoque.setOnClickListener(this);
		btnEstoqueLista.setOnClickListener(this);
		btnClientes.setOnClickListener(this);
		btnClienteLista.setOnClickListener(this);
		btnPedidoNovo.setOnClickListener(this);
		btnPedidosAbertos.setOnClickListener(this);
		btnParcelamentos.setOnClickListener(this);
        
		tvData.setText(data);
		tvUsuario.setText(usuario.nome);
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
        Log.i(TAG, "MainActivityOperacional() :: onResume()");
        
		// Reloaded on each resume, so configuration changes made in other screens take effect when
		// the user comes back here.
		config = repositorio.getConfiguracao();
		setConfiguracoes(config);
	}
	
	@Override
	public void onBackPressed() {
		// With config4 at 0, back returns to the login form. Otherwise the screen just closes. The
		// same flag at 1 makes setConfiguracoes post the ongoing notification.
		if (config.config4==0) {
			startActivity(new Intent(this,FormLogin.class));
			finish();
		} else {
			finish();
		}
	}


	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids are positions, so their meaning depends on the mode. Id 1 opens a cash register
		// when config20 is "1", but opens sangria otherwise. onMenuItemSelected must branch on the
		// same config20 test to stay aligned.
		if (config.config20.equals("1")) {
		menu.add(0,0,0, R.string.menu_orcamento);
		menu.add(0,1,1, R.string.menu_caixa_abrir);
		menu.add(0,2,2, R.string.menu_caixa_fechar);
		menu.add(0,3,3, R.string.menu_caixa_sangrar);
		menu.add(0,4,4, R.string.menu_sobre);
		menu.add(0,5,5, R.string.menu_mais_apps);
		menu.add(0,6,6, R.string.menu_logoff);
		menu.add(0,7,7, R.string.menu_sair);
		} else {
		menu.add(0,0,0, R.string.menu_orcamento);
		menu.add(0,1,1, R.string.menu_caixa_sangrar);
		menu.add(0,2,2, R.string.menu_sobre);
		menu.add(0,3,3, R.string.menu_mais_apps);
		menu.add(0,4,4, R.string.menu_logoff);
		menu.add(0,5,5, R.string.menu_sair);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		if (config.config20.equals("1")) {
		switch (item.getItemId()) {
		case 0:
			startActivity(new Intent(this,FormPedido.class).putExtra("flag", "orcamento").putExtra("idUsuario", usuario.id));
			break;
		case 1:
			// A null result means this user has no register in the open state for today's date,
			// and only then is the opening form started. Otherwise a toast says one is already
			// open.
			if (repositorio.getCaixaAberto(Utilidades.getData(), usuario.id, getString(R.string.caixa_aberto)) == null) {
			startActivity(new Intent(this, FormCaixaAbertura.class).putExtra("idUsuario", usuario.id));
			} else Toast.makeText(getApplicationContext(), getString(R.string.msg_caixa_aberto_ja), Toast.LENGTH_SHORT).show();
			break;
		case 2:
			startActivity(new Intent(this, FormCaixaFechamento.class).putExtra("idUsuario", usuario.id));
			break;
		case 3:
			startActivity(new Intent(this,FormCaixaSangria.class).putExtra("idUsuario", usuario.id));
			break;
		case 4:
			startActivity(new Intent(this,ActivitySobre.class));
			break;
		case 5:
			if (AndroidUtils.isNetworkAvailable(this)) {
				  Uri uri = Uri.parse("http://www.apps.example/p/produtos.html");
				  startActivity(new Intent(Intent.ACTION_VIEW, uri));
				} else {
					Toast.makeText(this, R.string.msg_sem_internet, Toast.LENGTH_SHORT).show();
				}
			break;
        // Logoff closes the database before returning to the login form and closing this screen.
        case 6:
        	repositorio.fecharBanco();
        	startActivity(new Intent(MainActivityOperacional.this,FormLogin.class));
        	finish();
        	break;

        // Exit goes through a confirmation dialog rather than ending the app directly.
        case 7:
        	confirmaSairDialog();

		default:
			break;
		}
		} else {
			switch (item.getItemId()) {
			case 0:
				startActivity(new Intent(this,FormPedido.class).putExtra("flag", "orcamento").putExtra("idUsuario", usuario.id));
				break;
			case 1:
				startActivity(new Intent(this,FormCaixaSangria.class).putExtra("idUsuario", usuario.id));
				break;
			case 2:
				startActivity(new Intent(this,ActivitySobre.class));
				break;
			case 3:
				if (AndroidUtils.isNetworkAvailable(this)) {
					  Uri uri = Uri.parse("http://www.apps.example/p/produtos.html");
					  startActivity(new Intent(Intent.ACTION_VIEW, uri));
					} else {
						Toast.makeText(this, R.string.msg_sem_internet, Toast.LENGTH_SHORT).show();
					}
				break;
	        case 4:
	        	repositorio.fecharBanco();
	        	startActivity(new Intent(MainActivityOperacional.this,FormLogin.class));
	        	finish();
	        	break;
	        case 5:
	        	confirmaSairDialog();
			default:
				break;
			}
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_estoque:
			// The two panels act as an accordion. If stock is visible and clientes is tapped,
			// clientes becomes visible and stock is hidden. Tapping an open panel's button again
			// hides it.
			if (layout_estoque.getVisibility() == View.GONE) {
				layout_estoque.setVisibility(View.VISIBLE);
				layout_cliente.setVisibility(View.GONE);
			} else {
				layout_estoque.setVisibility(View.GONE);
			}
			
			break;

		case R.id.btn_estoque_listar:
			startActivity(new Intent(this, ListaEstoque.class).putExtra("flag",
					"visualizar"));
			break;

		case R.id.btn_clientes:
			if (layout_cliente.getVisibility() == View.GONE) {
			layout_cliente.setVisibility(View.VISIBLE);	
			layout_estoque.setVisibility(View.GONE);
			} else {
				layout_cliente.setVisibility(View.GONE);
			}
			
			break;

		case R.id.btn_cliente_listar:
			startActivity(new Intent(this, ListaClientes2.class).putExtra(
					"flag", "edicao").putExtra("idUsuario",usuario.id));
			break;
			
		case R.id.btn_cliente_novo:
			startActivity(new Intent(this, FormCliente.class).putExtra("flag",
					"novo").putExtra("idUsuario", usuario.id));
			break;
			
		case R.id.btn_pedido_novo:
			startActivity(new Intent(this, FormPedido.class).putExtra("flag",
					"novo").putExtra("idUsuario", usuario.id));
			break;
			
		case R.id.btn_pedidos_abertos:
			startActivity(new Intent(this, ListaPedidos.class).putExtra("flag",
					"edicao").putExtra("idUsuario", usuario.id));
			break;

        case R.id.btn_parcelamentos:
				startActivity(new Intent(this, ListaParcelamentos.class).putExtra("idUsuario", usuario.id));
			break;
			
		default:
			break;
		}
	}

	/**
	 * Posts an ongoing notification whose tap reopens this screen with the given user and date,
	 * and saves the same pair to the "NotificacaoFixa" preferences that onCreate falls back on.
	 */
	protected void criarNotificacaoFixa(long idUsuario, String data) {
		// cria a notificacao fixa
		repositorio = new RepositorioGeral(this);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);

		mBuilder.setSmallIcon(R.drawable.ic_launcher);
		mBuilder.setContentTitle(getString(R.string.app_name));
		mBuilder.setContentText(getString(R.string.msg_clique_abrir));
		mBuilder.setOngoing(true);

		// acao ao clicar notificacao : intent
		Intent it = new Intent(this, MainActivityOperacional.class).putExtra(
				"idUsuario", idUsuario).putExtra("data", data);

		// salva o id do ultimo usuario e a data no SharedPreferences
		SharedPreferences pref = this.getSharedPreferences("NotificacaoFixa",
				Context.MODE_PRIVATE);
		// commit writes synchronously, so the preferences hold the same id and date as the
		// notification's extras before the notification is posted.
		Editor editor = pref.edit();
		editor.putLong("idUsuario", idUsuario);
		editor.putString("data", data);
		editor.commit();

		// This ensures that navigating backward from the Activity leads out of
		// your app to the Home screen.
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		// Adds the back stack for the Intent (but not the Intent itself)
		stackBuilder.addParentStack(MainActivityOperacional.class);
		// Adds the Intent that starts the Activity to the top of the stack
		stackBuilder.addNextIntent(it);
		// Request code 0 with FLAG_UPDATE_CURRENT means reposting replaces the extras of the
		// existing pending intent, so a tap always opens the most recently saved user and date.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);
		// The notification uses id 222, the same id cancelled in setConfiguracoes and in both
		// dialogs, so all of them must keep using it.
		NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		// mId allows you to update the notification later on.
		mNotificationManager.notify(222, mBuilder.build());
	}

	/**
	 * Reuses the delete-confirmation layout, swapping in exit title, icon and message.
	 */
	public void confirmaSairDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_form_confirma_exclusao);

		TextView tvTitulo = (TextView) dialog.findViewById(R.id.titulo);
		ImageView imgIcon = (ImageView) dialog.findViewById(R.id.icon);
		TextView tvMensagem = (TextView) dialog.findViewById(R.id.mensagem);
		final Button btnSim = (Button) dialog.findViewById(R.id.btn_sim);
		Button btnNao = (Button) dialog.findViewById(R.id.btn_nao);

		tvTitulo.setText(R.string.titulo_confirma_sair);
		imgIcon.setImageResource(R.drawable.icon_cancela);
		tvMensagem.setText(R.string.lbl_confirma_sair_app);

		dialog.show();

		btnSim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming exit closes the database, removes notification 222, and then ends the
				// app's own process.
				repositorio.fecharBanco();
	        	((NotificationManager) MainActivityOperacional.this.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(222);
	        	int pid = android.os.Process.myPid();
				android.os.Process.killProcess(pid);
				dialog.dismiss();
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
	 * Called from onResume, so the locale, title, notification and cash check are re-applied each
	 * time the screen returns.
	 */
	public void setConfiguracoes(Configuracao config) {
		
		// SETA IDIOMA CONFIGURADO
		Locale meuIdioma = new Locale(config.config5);
    	Resources res  = getResources();
    	DisplayMetrics dm = res.getDisplayMetrics();
    	Configuration conf = res.getConfiguration();
    	conf.locale = meuIdioma;
    	res.updateConfiguration(conf,dm);
    	// onStart is invoked directly right after the locale is switched to config5.
    	onStart();
		
    	// SETA TITULO EMPRESARIAL NA ACTIONBAR
		if (config.config1.equals("")) {
			setTitle(getString(R.string.app_name));
		} else {
			setTitle(config.config1);
		}
		
		// config4 at 1 keeps the ongoing notification posted. Any other value removes it.
		if (config.config4==1) {
			criarNotificacaoFixa(usuario.id,data);
		} else {
			((NotificationManager) MainActivityOperacional.this.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(222);
		}
		
		if (config.config20.equals("1")) {
			verificaCaixa();
		}
		
	}
	
	/**
	 * Cannot be cancelled: its only button closes the database, removes notification 222 and ends
	 * the process.
	 */
	public void confirmaContaEmailDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_confirma_conta_email);

		final Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);

		dialog.show();
		dialog.setCancelable(false);

		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				repositorio.fecharBanco();
	        	((NotificationManager) MainActivityOperacional.this.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(222);
	        	int pid = android.os.Process.myPid();
				android.os.Process.killProcess(pid);
				dialog.dismiss();
			}
		});

	}
	
    /**
     * Grey-disables new orders when the user has no register open for today, and shows a long
     * toast. Otherwise it re-enables the button with the blue background, so the state is correct
     * after a register is opened elsewhere.
     */
    private void verificaCaixa() {
    	if (repositorio.getCaixaAberto(Utilidades.getData(), usuario.id, getString(R.string.caixa_aberto)) == null) {
    		btnPedidoNovo.setEnabled(false);
    		btnPedidoNovo.setBackgroundResource(R.drawable.botao_fume_cinza);
    		Toast.makeText(getApplicationContext(), getString(R.string.msg_caixa_nao_aberto), Toast.LENGTH_LONG).show();
    	} else {
    		btnPedidoNovo.setEnabled(true);
    		btnPedidoNovo.setBackgroundResource(R.drawable.botao_fume_azul);
    	}
    }

}
