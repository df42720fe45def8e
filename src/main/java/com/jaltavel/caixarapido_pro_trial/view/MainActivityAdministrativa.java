/*
 * Administrative home screen of the sales app. onCreate resolves the logged-in user and date,
 * either from launch extras or from the "NotificacaoFixa" preferences, and wires every button to
 * onClick, which toggles one collapsible section at a time or opens another screen. onResume
 * reloads the configuration and passes it to setConfiguracoes, which applies the locale and title,
 * posts or cancels the ongoing notification, and, when the cash option is on, enables or disables
 * the orders button. The options menu changes with config.config20, so onCreateOptionsMenu and
 * onMenuItemSelected must keep matching item ids. onActivityResult either reapplies settings or
 * cancels the notification and restarts the whole process.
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
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import br.veltaren.utils.AndroidUtils;

import com.appbrain.AppBrain;
import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.controller.Utilidades;
import com.jaltavel.caixarapido_pro_trial.model.Configuracao;
import com.jaltavel.caixarapido_pro_trial.model.Usuario;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@TargetApi(16)

public class MainActivityAdministrativa extends Activity implements OnClickListener {

	private static final String TAG = "CaixaRapidoPRO";
	/**
	 * Static, so every instance of this screen shares it; it is replaced with a fresh repository
	 * in onCreate and again in criarNotificacaoFixa.
	 */
	private static RepositorioGeral repositorio;
	//usado para reiniciar o app.
	public static final int RESTARTAR = 2;
	/**
	 * Date text shown in tvData and stored with the ongoing notification; it comes from the launch
	 * extras, the saved preferences or the settings result, and stays empty if none of these
	 * supply it.
	 */
	private String data = "";

	/**
	 * Collapsible sections toggled by the header buttons in onClick; opening one hides the other
	 * five.
	 */
	private LinearLayout llUsuarios;
	private LinearLayout llProdutos;
	private LinearLayout llEstoque;
	private LinearLayout llClientes;
	private LinearLayout llPedidos;
	private LinearLayout llRelatorios;
	
	private TextView tvData;
	private TextView tvUsuario;

	private Button btnUsuarios;
	private Button btnUsuarioLista;
	private Button btnUsuarioNovo;

	private Button btnProdutos;
	private Button btnProdutoLista;
	private Button btnProdutoNovo;
	private Button btnProdutoTroca;
	private Button btnProdutoDevolve;

	private Button btnEstoque;
	private Button btnEstoqueLista;
	private Button btnEstoqueAtualizar;

	private Button btnClientes;
	private Button btnClienteLista;
	private Button btnClienteNovo;

	private Button btnParcelamentos;
	private Button btnPedido;
	private Button btnPedidoNovo;
	private Button btnPedidosAbertos;
	private Button btnPedidosCancelar;
	
	private Button btnRelatorios;
	private Button btnRelEstoque;
	private Button btnRelClientes;
	private Button btnRelPedidosAbertos;
	private Button btnRelPedidosFechados;
	private Button btnRelPedidosCancelados;
	private Button btnRelProdutos;
	private Button btnRelExportarDadosExcel;
	private Button btnRelImportarDadosExcel;
	private Button btnRelBackup;
	
	private ScrollView svTela;

	/**
	 * Loaded by id from the repository in onCreate; its id is the value most child screens receive
	 * as "idUsuario".
	 */
	private Usuario usuario;
	/**
	 * Separate copy of the user id, sent by the order and installment buttons and by the settings
	 * menu item; onActivityResult updates usuario.id but leaves this field unchanged.
	 */
	public long idUsuario;
	/**
	 * Reloaded in onResume and onActivityResult; config4, config20 and config1 drive back
	 * navigation, menu layout, notification and title.
	 */
	private Configuracao config;

	/**
	 * Assigned only when the screen starts without extras.
	 */
	public SharedPreferences pref;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "MainActivityAdministrativa() :: onCreate()");
		setContentView(R.layout.activity_main_administrador);

		// The repository must exist before the configuration and user lookups below, and before
		// onResume uses it.
		repositorio = new RepositorioGeral(this);

		// parte tela de anuncio appbrain

		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		// Allowing everything on the main thread means network or disk access done there, such as
		// the ad initialisation, raises no strict-mode violations.
		StrictMode.setThreadPolicy(policy);
		
		// The ad library is initialised only while a connection is active; onDestroy repeats the
		// same check before showing an ad.
		if (Utilidades.conexaoInternetAtiva(getApplicationContext())){			
			AppBrain.init(getApplicationContext());
			Log.i(TAG, "porra");
		}
		// fim parte tela de anuncio appbrain
		
		svTela = (ScrollView) findViewById(R.id.sv_main_adm);
		
		tvData = (TextView) findViewById(R.id.data);
		tvUsuario = (TextView) findViewById(R.id.usuario);

		llUsuarios = (LinearLayout) findViewById(R.id.layout_usuario);
		llProdutos = (LinearLayout) findViewById(R.id.layout_produto);
		llEstoque = (LinearLayout) findViewById(R.id.layout_estoque);
		llClientes = (LinearLayout) findViewById(R.id.layout_cliente);
		llPedidos = (LinearLayout) findViewById(R.id.layout_pedido);
		llRelatorios = (LinearLayout) findViewById(R.id.layout_relatorios);

		btnUsuarios = (Button) findViewById(R.id.btn_usuarios);
		btnUsuarioLista = (Button) findViewById(R.id.btn_usuario_listar);
		btnUsuarioNovo = (Button) findViewById(R.id.btn_usuario_novo);

		btnProdutos = (Button) findViewById(R.id.btn_produtos);
		btnProdutoLista = (Button) findViewById(R.id.btn_produto_listar);
		btnProdutoNovo = (Button) findViewById(R.id.btn_produto_novo);
		btnProdutoTroca = (Button) findViewById(R.id.btn_produto_troca);
		btnProdutoDevolve = (Button) findViewById(R.id.btn_produto_devolucao);

		btnEstoque = (Button) findViewById(R.id.btn_estoque);
		btnEstoqueLista = (Button) findViewById(R.id.btn_estoque_listar);
		btnEstoqueAtualizar = (Button) findViewById(R.id.btn_estoque_atualizar);

		btnClientes = (Button) findViewById(R.id.btn_clientes);
		btnClienteLista = (Button) findViewById(R.id.btn_cliente_listar);
		btnClienteNovo = (Button) findViewById(R.id.btn_cliente_novo);

		btnParcelamentos = (Button) findViewById(R.id.btn_parcelamentos);
		btnPedido = (Button) findViewById(R.id.btn_pedido);
		btnPedidoNovo = (Button) findViewById(R.id.btn_pedido_novo);
		btnPedidosAbertos = (Button) findViewById(R.id.btn_pedidos_abertos);
		btnPedidosCancelar = (Button) findViewById(R.id.btn_pedidos_cancelar);
		
		btnRelatorios = (Button) findViewById(R.id.btn_relatorios);
		btnRelEstoque = (Button) findViewById(R.id.btn_rel_estoque);
		btnRelClientes = (Button) findViewById(R.id.btn_rel_clientes);
		btnRelPedidosAbertos = (Button) findViewById(R.id.btn_rel_pedidos_abertos);
		btnRelPedidosFechados = (Button) findViewById(R.id.btn_rel_pedidos_fechados);
		btnRelPedidosCancelados = (Button) findViewById(R.id.btn_rel_pedidos_cancelados);
		btnRelProdutos = (Button) findViewById(R.id.btn_rel_produtos);
		btnRelExportarDadosExcel = (Button) findViewById(R.id.btn_rel_exportar_excel);
		btnRelImportarDadosExcel = (Button) findViewById(R.id.btn_rel_importar_excel);
		btnRelBackup = (Button) findViewById(R.id.btn_rel_backup);

		// Pegando configuração
		config = repositorio.getConfiguracao();
		
		//pego a intent que abriu a tela
		Bundle pacote = getIntent().getExtras();

		//se tem intent pego os valores
		if (pacote != null) {
			// Launch with extras, for example from the notification intent: the user is looked up
			// by the "idUsuario" extra and the first match is used.
			Log.i(TAG, "MianActivityAministrativa() :: getIntent().getExtras()");
			// getLong returns 0 when the extra is missing; get(0) needs the query to return at
			// least one user.
			usuario = repositorio.listarTodosUsuarios(String.valueOf(pacote.getLong("idUsuario")), null, null, null, null).get(0);
			data = pacote.getString("data");
			idUsuario = usuario.id;
			Log.i(TAG, "idUsuario = " + idUsuario);
			
		} else {
			// Launch without extras: the user id and date come from the preferences written by
			// criarNotificacaoFixa.
			Log.i(TAG, "MianActivityAministrativa() :: SharedPreference()");
			//pega o usuario salvo com a notificacao ou o ultimo gerente salvo
			pref = this.getSharedPreferences("NotificacaoFixa", 0);
			// The default argument is evaluated on every call, so the last saved manager is
			// fetched even when the preference already holds an id.
			idUsuario = pref.getLong("idUsuario", repositorio.ultimoUsuarioGerenteSalvo().id);
			data = pref.getString("data", "");
			
			//pega nome do usuario para mostrar no canto da tela ao usuario
			usuario = repositorio.listarTodosUsuarios(String.valueOf(idUsuario), null, null, null, null).get(0);	
		}

		//mostra data e usuario no canto da tela
		tvData.setText(data);
		// Falls back to a fixed label when no user object is available.
		if (usuario != null)
			tvUsuario.setText(usuario.nome);
		else
			tvUsuario.setText("StudioExemplo");

		// Both "new" buttons are disabled and greyed, and no click listener is attached to them
		// below, so their cases in onClick are not reached.
		btnProdutoNovo.setEnabled(false);
		btnProdutoNovo.setBackgroundResource(R.drawable.botao_fume_cinza);
		btnClienteNovo.setEnabled(false);
		btnClienteNovo.setBackgroundResource(R.drawable.botao_fume_cinza);

		// Listeners dos botoes
		btnUsuarios.setOnClickListener(this);
		btnUsuarioLista.setOnClickListener(this);
		btnUsuarioNovo.setOnClickListener(this);

		btnProdutos.setOnClickListener(this);
		btnProdutoLista.setOnClickListener(this);
		btnProdutoTroca.setOnClickListener(this);
		btnProdutoDevolve.setOnClickListener(this);

		btnEstoque.setOnClickListener(this);
		btnEstoqueLista.setOnClickListener(this);
		btnEstoqueAtualizar.setOnClickListener(this);

		btnClientes.setOnClickListener(this);
		btnClienteLista.setOnClickListener(this);

		btnParcelamentos.setOnClickListener(this);
		btnPedido.setOnClickListener(this);
		btnPedidoNovo.setOnClickListener(this);
		btnPedidosAbertos.setOnClickListener(this);
		btnPedidosCancelar.setOnClickListener(this);
		
		btnRelatorios.setOnClickListener(this);
		btnRelEstoque.setOnClickListener(this);
		btnRelClientes.setOnClickListener(this);
		btnRelPedidosAbertos.setOnClickListener(this);
		btnRelPedidosFechados.setOnClickListener(this);
		btnRelPedidosCancelados.setOnClickListener(this);
		btnRelProdutos.setOnClickListener(this);
		btnRelExportarDadosExcel.setOnClickListener(this);
		btnRelImportarDadosExcel.setOnClickListener(this);
		btnRelBackup.setOnClickListener(this);
		
	} // FIM onCreate()

	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "MainActivityAdministrativa() :: onResume()");
		// Re-read on every return to the foreground so that changes saved by other screens take
		// effect here.
		config = repositorio.getConfiguracao();

		// Besides locale and title, this reposts or cancels the ongoing notification and refreshes
		// the orders button each time the screen resumes.
		setConfiguracoes(config);

		// Forces onCreateOptionsMenu to run again, because the menu items depend on
		// config.config20.
		invalidateOptionsMenu();
		
		//deixa o layout dos pedidos invisiveis ao voltar a tela
		llPedidos.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {

		// config4 at 0 means the ongoing notification is off, so back returns to the login screen;
		// with it on, the screen just closes and the notification can reopen it.
		if (config.config4 == 0) {
			startActivity(new Intent(this, FormLogin.class));
			finish();
		} else {
			finish();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The interstitial ad is shown only when the ongoing notification option is on and a
		// connection is active.
		if (config.config4 == 1) { // se a notificacao fixa estiver ligada

			Log.i(TAG, "entrou no if.");

			if (Utilidades.conexaoInternetAtiva(getApplicationContext())){
				
				// mostro a propaganda appbrain
				AppBrain.getAds().showInterstitial(getApplicationContext());
				Log.i(TAG, "Era pra ter mostrado a propaganda.");
			}

		}

	}

	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Log.i(TAG, "MainActivityAdministrativa() :: onCreateOptionsMenu()");

		// The menu is rebuilt after each invalidateOptionsMenu, and clearing it first avoids
		// duplicate items.
		menu.clear();

		// With the cash option ("1"), three cash items take ids 1 to 3 and every later item moves
		// up by three; settings, for example, is id 4 here and id 1 in the other branch.
		// onMenuItemSelected must use the same numbering.
		if (config.config20.equals("1")) {

			menu.add(Menu.NONE, 0, 0, R.string.menu_orcamento);
			menu.add(Menu.NONE, 1, 1, R.string.menu_caixa_abrir);
			menu.add(Menu.NONE, 2, 2, R.string.menu_caixa_fechar);
			menu.add(Menu.NONE, 3, 3, R.string.menu_caixa_sangrar);
			menu.add(Menu.NONE, 4, 4, R.string.menu_configuracoes);
			menu.add(Menu.NONE, 5, 5, R.string.menu_empresa);
			menu.add(Menu.NONE, 6, 6, R.string.menu_sobre);			
			menu.add(Menu.NONE, 7, 7, R.string.menu_mais_apps);
			menu.add(Menu.NONE, 8, 8, R.string.menu_logoff);
			menu.add(Menu.NONE, 9, 9, R.string.menu_sair);

		} else {

			menu.add(Menu.NONE, 0, 0, R.string.menu_orcamento);
			menu.add(Menu.NONE, 1, 1, R.string.menu_configuracoes);
			menu.add(Menu.NONE, 2, 2, R.string.menu_empresa);
			menu.add(Menu.NONE, 3, 3, R.string.menu_sobre);
			menu.add(Menu.NONE, 4, 4, R.string.menu_mais_apps);
			menu.add(Menu.NONE, 5, 5, R.string.menu_logoff);
			menu.add(Menu.NONE, 6, 6, R.string.menu_sair);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		if (config.config20.equals("1")) {

			// Ids follow the first branch of onCreateOptionsMenu: 0 budget, 1 to 3 cash, 4
			// settings, 5 company, 6 about, 7 more apps, 8 logoff, 9 exit.
			switch (item.getItemId()) {
			case 0:
				// passo a flag e o id do usuario logado para a tela FormPedido
				// e abro fazendo orcamento
				startActivity(new Intent(this, FormPedido.class).putExtra(
						"flag", "orcamento").putExtra("idUsuario", usuario.id));
				break;
			case 1:
				// verifica se o caixa esta aberto, ultimo parametro passo "aberto"
				if (repositorio.getCaixaAberto(Utilidades.getData(), usuario.id, getString(R.string.caixa_aberto)) == null) {
					startActivity(new Intent(this, FormCaixaAbertura.class)
							.putExtra("idUsuario", usuario.id));
				} else {
					Toast.makeText(getApplicationContext(),
							getString(R.string.msg_caixa_aberto_ja),
							Toast.LENGTH_SHORT).show();
				}

				break;
			case 2:
				startActivity(new Intent(this, FormCaixaFechamento.class)
						.putExtra("idUsuario", usuario.id));
				break;
			case 3:
				startActivity(new Intent(this, FormCaixaSangria.class)
						.putExtra("idUsuario", usuario.id));
				break;
			case 4:
				// Started for a result so that onActivityResult can reapply settings or restart
				// the app when this screen returns RESTARTAR.
				startActivityForResult(new Intent(this, FormConfiguracoes.class)
						.putExtra("idUsuario", idUsuario).putExtra("data",
								Utilidades.getData()), RESTARTAR);
				break;
			case 5:
				startActivity(new Intent(this, FormEmpresa.class));
				break;
			case 6:
				startActivity(new Intent(this, ActivitySobre.class));
				break;
			case 7:

				// The browser is opened only when a network is available; otherwise a toast
				// explains there is no internet.
				if (AndroidUtils.isNetworkAvailable(this)) {
					// abro a pagina de produtos
					Uri uri = Uri
							.parse("http://www.studioexemplo.example/p/produtos.html");
					startActivity(new Intent(Intent.ACTION_VIEW, uri));
				} else {
					Toast.makeText(this, R.string.msg_sem_internet,
							Toast.LENGTH_SHORT).show();
				}

				break;
			case 8:

				// The database is closed before returning to login, and finish removes this screen
				// from the back stack.
				repositorio.fecharBanco();
				startActivity(new Intent(this, FormLogin.class));
				finish();
				break;
			case 9:

				confirmaSairDialog();
				break;

			default:
				break;
			}

		} else {

			// Ids follow the second branch of onCreateOptionsMenu: 0 budget, 1 settings, 2
			// company, 3 about, 4 more apps, 5 logoff, 6 exit.
			switch (item.getItemId()) {
			case 0:
				// passo a flag e o id do usuario logado para a tela FormPedido
				// e abro fazendo orcamento
				startActivity(new Intent(this, FormPedido.class).putExtra(
						"flag", "orcamento").putExtra("idUsuario", usuario.id));
				break;
			case 1:
				startActivityForResult(new Intent(this, FormConfiguracoes.class)
						.putExtra("idUsuario", idUsuario).putExtra("data",
								Utilidades.getData()), RESTARTAR);
				break;
			case 2:
				startActivity(new Intent(this, FormEmpresa.class));
				break;
			case 3:
				startActivity(new Intent(this, ActivitySobre.class));
				break;
			case 4:

				if (AndroidUtils.isNetworkAvailable(this)) {
					// abro a pagina de produtos
					Uri uri = Uri
							.parse("http://www.studioexemplo.example/p/produtos.html");
					startActivity(new Intent(Intent.ACTION_VIEW, uri));
				} else {
					Toast.makeText(this, R.string.msg_sem_internet,
							Toast.LENGTH_SHORT).show();
				}

				break;
			case 5:

				repositorio.fecharBanco();
				startActivity(new Intent(this, FormLogin.class));
				finish();
				break;

			case 6:

				confirmaSairDialog();
				break;

			default:
				break;
			}
		}

		// Returning true marks every selection as handled, including ids that match no case.
		return true;
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		// Area Usuarios
		case R.id.btn_usuarios:
			// Each header follows the same toggle: if its section is hidden, show it and hide all
			// the others; if it is already shown, hide only it.
			if (llUsuarios.getVisibility() == View.GONE) {

				llUsuarios.setVisibility(View.VISIBLE);
				llProdutos.setVisibility(View.GONE);
				llEstoque.setVisibility(View.GONE);
				llClientes.setVisibility(View.GONE);
				llPedidos.setVisibility(View.GONE);
				llRelatorios.setVisibility(View.GONE);

			} else {
				llUsuarios.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_usuario_listar:
			startActivity(new Intent(this, ListaUsuarios.class));
			break;
		case R.id.btn_usuario_novo:
			startActivity(new Intent(this, FormUsuario.class).putExtra("flag",
					"novo"));
			break;
		// Area Produtos
		case R.id.btn_produtos:
			if (llProdutos.getVisibility() == View.GONE) {
				llUsuarios.setVisibility(View.GONE);
				llProdutos.setVisibility(View.VISIBLE);
				llEstoque.setVisibility(View.GONE);
				llClientes.setVisibility(View.GONE);
				llPedidos.setVisibility(View.GONE);
				llRelatorios.setVisibility(View.GONE);
			} else {
				llProdutos.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_produto_listar:
			// Child screens receive a "flag" that selects their mode, such as "edicao", "novo",
			// "troca", "devolucao", "visualizar" or "atualizar", plus the user id where they need
			// one.
			startActivity(new Intent(this, ListaProdutos2.class).putExtra(
					"flag", "edicao").putExtra("idUsuario", usuario.id));
			break;
		case R.id.btn_produto_novo:
			startActivity(new Intent(this, FormProduto.class).putExtra("flag",
					"novo").putExtra("idUsuario", usuario.id));
			break;
		case R.id.btn_produto_troca:
			startActivity(new Intent(this, FormPedido.class).putExtra("flag",
					"troca").putExtra("idUsuario", usuario.id));
			break;
		case R.id.btn_produto_devolucao:
			startActivity(new Intent(this, ListaClientes2.class).putExtra(
					"flag", "devolucao").putExtra("idUsuario", usuario.id));
			break;
		// Area Estoques
		case R.id.btn_estoque:
			if (llEstoque.getVisibility() == View.GONE) {
				llUsuarios.setVisibility(View.GONE);
				llProdutos.setVisibility(View.GONE);
				llEstoque.setVisibility(View.VISIBLE);
				llClientes.setVisibility(View.GONE);
				llPedidos.setVisibility(View.GONE);
				llRelatorios.setVisibility(View.GONE);
			} else {
				llEstoque.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_estoque_listar:
			startActivity(new Intent(this, ListaEstoque.class).putExtra("flag",
					"visualizar"));
			break;
		case R.id.btn_estoque_atualizar:
			startActivity(new Intent(this, ListaEstoque.class).putExtra("flag",
					"atualizar"));
			break;
		// Area Clientes
		case R.id.btn_clientes:
			if (llClientes.getVisibility() == View.GONE) {
				llUsuarios.setVisibility(View.GONE);
				llProdutos.setVisibility(View.GONE);
				llEstoque.setVisibility(View.GONE);
				llClientes.setVisibility(View.VISIBLE);
				llPedidos.setVisibility(View.GONE);
				llRelatorios.setVisibility(View.GONE);
			} else {
				llClientes.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_cliente_listar:
			startActivity(new Intent(this, ListaClientes2.class).putExtra(
					"flag", "edicao").putExtra("idUsuario", usuario.id));
			break;
		case R.id.btn_cliente_novo:
			startActivity(new Intent(this, FormCliente.class).putExtra("flag",
					"novo").putExtra("idUsuario", usuario.id));
			break;
		// Area Pedidos
		case R.id.btn_pedido:
			if (llPedidos.getVisibility() == View.GONE) {
				llUsuarios.setVisibility(View.GONE);
				llProdutos.setVisibility(View.GONE);
				llEstoque.setVisibility(View.GONE);
				llClientes.setVisibility(View.GONE);
				llPedidos.setVisibility(View.VISIBLE);
				llRelatorios.setVisibility(View.GONE);
				// Posting defers the scroll until after the layout pass, so the newly visible
				// section has been measured and the scroll reaches its real bottom.
				svTela.post(new Runnable() {
					@Override
					public void run() {
						svTela.fullScroll(ScrollView.FOCUS_DOWN);
					}
				});				
			} else {
				llPedidos.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_pedido_novo:
			// The order screens receive the idUsuario field rather than usuario.id.
			startActivity(new Intent(this, FormPedido.class).putExtra("flag",
					"novo").putExtra("idUsuario", idUsuario));
			break;
		case R.id.btn_pedidos_abertos:
			startActivity(new Intent(this, ListaPedidos.class).putExtra("flag",
					"edicao").putExtra("idUsuario", idUsuario));
			break;
		case R.id.btn_pedidos_cancelar:
			startActivity(new Intent(this, ListaPedidos2.class).putExtra(
					"flag", "edicao").putExtra("idUsuario", idUsuario));
			break;
		case R.id.btn_parcelamentos:
			// Request code 1 has no branch of its own; onActivityResult reacts only to the result
			// code.
			startActivityForResult(new Intent(this, ListaParcelamentos.class)
					.putExtra("idUsuario", idUsuario), 1);
			break;
		// Area Relatorios
		case R.id.btn_relatorios:			
			if (llRelatorios.getVisibility() == View.GONE) {
				llUsuarios.setVisibility(View.GONE);
				llProdutos.setVisibility(View.GONE);
				llEstoque.setVisibility(View.GONE);
				llClientes.setVisibility(View.GONE);
				llPedidos.setVisibility(View.GONE);
				llRelatorios.setVisibility(View.VISIBLE);
				
				svTela.post(new Runnable() {
					@Override
					public void run() {
						svTela.fullScroll(ScrollView.FOCUS_DOWN);						
					}
				});			 
				
			} else {
				llRelatorios.setVisibility(View.GONE);
				// Collapsing the reports section scrolls back to the top after the layout update.
				svTela.post(new Runnable() {
					@Override
					public void run() {
						svTela.fullScroll(ScrollView.FOCUS_UP);						
					}
				});		
			}
			
			break;
		case R.id.btn_rel_estoque:
			startActivity(new Intent(this, RelatoriosEstoque.class));
			break;
		case R.id.btn_rel_clientes:
			startActivity(new Intent(this, RelatoriosClientes.class).putExtra("idUsuario", usuario.id));
			break;
		case R.id.btn_rel_pedidos_abertos:
			startActivity(new Intent(this, RelatoriosPedidosAbertos.class));
			break;
		case R.id.btn_rel_pedidos_fechados:
			startActivity(new Intent(this, RelatoriosPedidosFechados.class));
			break;
		case R.id.btn_rel_produtos:
			startActivity(new Intent(this, RelatoriosProdutos.class));
			break;
		case R.id.btn_rel_pedidos_cancelados:
			startActivity(new Intent(this, RelatoriosPedidosCancelados.class));
			break;
		case R.id.btn_rel_exportar_excel:
			startActivity(new Intent(this, RelatoriosExportarToExcel.class));
			break;
		case R.id.btn_rel_importar_excel:
			startActivity(new Intent(this, RelatoriosImportarByExcel.class));
			break;
		case R.id.btn_rel_backup:
			startActivity(new Intent(this, RelatoriosBackup.class));
			break;
		}// FIM switch()

	}// FIM onClick()

	/**
	 * Posts an ongoing notification that relaunches this screen with the given user and date, and
	 * saves both values so that a launch without extras, in onCreate, restores the same session.
	 */
	protected void criarNotificacaoFixa(long idUsuario, String data) {
		repositorio = new RepositorioGeral(this);

		Log.i(TAG, "MainActivityAdministrativa() :: Notificação!");

		// Cria a notificacao fixa
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this);

		mBuilder.setSmallIcon(R.drawable.ic_launcher);
		mBuilder.setContentTitle(getString(R.string.app_name));
		mBuilder.setContentText(getString(R.string.msg_clique_abrir));
		// Ongoing means the user cannot swipe the notification away; only cancel(222) removes it.
		mBuilder.setOngoing(true);

		// cria a intent que vai voltar para o app.
		Intent it = new Intent(this, MainActivityAdministrativa.class).putExtra(
				"idUsuario", idUsuario).putExtra("data", data);

		// aqui eu salvo o o usuario de modo permanente associando com a
		// notificacao
		SharedPreferences pref = this.getSharedPreferences("NotificacaoFixa", 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong("idUsuario", idUsuario);
		editor.putString("data", data);
		// commit writes synchronously, so the values are saved before the notification that
		// depends on them is posted.
		editor.commit();

		// inicia o app de novo
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		// Adds the declared parent activities under the relaunch intent, so back from the
		// relaunched screen follows the app's hierarchy.
		stackBuilder.addParentStack(MainActivityAdministrativa.class);
		stackBuilder.addNextIntent(it);
		// FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so
		// repeated calls carry the latest user and date.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);
		NotificationManager mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// mId allows you to update the notification later on.
		mNotificationManager.notify(222, mBuilder.build());

		// Reposting under the same id replaces the earlier notification instead of adding a second
		// one.
		Log.i(TAG, "MainActivityAdministrativa() :: Notificação lancaça.");
	}

	@SuppressLint("SimpleDateFormat")
	public String getData() {

		// For the English language the pattern puts the month first, and for any other language
		// the day first; both use a 24-hour clock. The menu and the cash checks use
		// Utilidades.getData instead.
		Date data = new Date();

		SimpleDateFormat formatador;

		// verifica o idioma para colocar a orientacao da data nem/mes ou
		// mes/dia
		if (Locale.getDefault().getLanguage().equals("en"))
			formatador = new SimpleDateFormat("MM/dd/yyyy HH:mm");
		else
			formatador = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		String dataFormatada = formatador.format(data);

		return dataFormatada;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent it) {
		super.onActivityResult(requestCode, resultCode, it);

		Log.i(TAG, "onActivityResult()");

		// A RESULT_OK with flag "configuracao" carries the user and date chosen in settings; the
		// extras must be non-null here, since getExtras is dereferenced directly.
		if (resultCode == Activity.RESULT_OK) {

			if (it.getExtras().containsKey("flag"))
				if (it.getStringExtra("flag").equals("configuracao")) {
					// recebo o usuario usado na notificacao fixa
					usuario.id = it.getLongExtra("idUsuario", 1);
					// recebo data para usar no registro que vai ser salvo
					// devido a notificacao.
					data = it.getStringExtra("data");

					// Reloading and reapplying the configuration reposts the notification with the
					// new user id and date, or cancels it.
					config = repositorio.getConfiguracao();
					setConfiguracoes(config);
					
				}

		}		
		
		// Cancels the notification, finishes this screen, starts Splash with CLEAR_TOP and then
		// kills the current process, so the app starts over with the saved configuration.
		if (resultCode == RESTARTAR) {

			// cancelando notificacao
			NotificationManager mNotificationManager = (NotificationManager) this
					.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancel(222);

			// mata o app.
			finish();

			int pid = android.os.Process.myPid();
			//inicia o app novamente ao fechar
			Intent itRestart = new Intent(this, Splash.class);			
			itRestart.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The new activity is requested before the process is killed, so Android launches it
			// in a new process.
			startActivity(itRestart);
			android.os.Process.killProcess(pid);

		}
		
	}// FIM onActivityResult()

	/**
	 * Applies a configuration to this screen; it is called from onResume and after a settings
	 * result.
	 */
	public void setConfiguracoes(Configuracao config) {

		// config5 is used as a language code for the locale that the resources use from here on.
		Locale meuIdioma = new Locale(config.config5);

		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = meuIdioma;
		res.updateConfiguration(conf, dm);

		// atualiza o idioma
		onStart();

		// faz o nome do app ser trocado pela empresa
		if (config.config1.equals(""))
			setTitle(getString(R.string.app_name));
		else
			setTitle(config.config1);
		// verifico se esta ligado a opcao de notificacao continua

		if (config.config4 == 1) {
			// notifica o usuario de maneira fixa
			criarNotificacaoFixa(usuario.id, data);
		} else {
			// cancelo a notificacao fixa se configuracao desligada
			NotificationManager mNotificationManager = (NotificationManager) this
					.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancel(222);
		}

		// verifica se esta ativado o caixa, se estiver habilita o botao pedidos.
		if (config.config20.equals("1"))
			verificaCaixa();

	}// FIM setConfiguracoes()

	/**
	 * Confirmation dialog for exiting, which reuses the delete-confirmation layout with exit
	 * title, icon and message.
	 */
	public void confirmaSairDialog() {
		// cria a janela
		final Dialog dialog = new Dialog(MainActivityAdministrativa.this);
		// remove a barra de titulo
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// seta como sera exibido na tela
		dialog.setContentView(R.layout.dialog_form_confirma_exclusao);

		// cria os componetes
		TextView tvTitulo = (TextView) dialog.findViewById(R.id.titulo);
		ImageView imgIcon = (ImageView) dialog.findViewById(R.id.icon);
		TextView tvMensagem = (TextView) dialog.findViewById(R.id.mensagem);
		Button btnSim = (Button) dialog.findViewById(R.id.btn_sim);
		Button btnNao = (Button) dialog.findViewById(R.id.btn_nao);

		// define os valores
		tvTitulo.setText(R.string.titulo_confirma_sair);
		imgIcon.setImageResource(R.drawable.icon_cancela);
		tvMensagem.setText(R.string.lbl_confirma_sair_app);

		// exibe a janela
		dialog.show();

		// cria evento para o botao sim
		btnSim.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// cancelo a notificacao ao sair do app
				NotificationManager mNotificationManager = (NotificationManager) MainActivityAdministrativa.this
						.getSystemService(Context.NOTIFICATION_SERVICE);
				// cancelo a notificacao fixa
				mNotificationManager.cancel(222);

				// fecha a janela de confirmacao
				dialog.dismiss();
				// fecha a tela
				finish();
			}
		});

		// cria evento para o botao cancelar
		btnNao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}// FIM confirmaSairDialog()

	/**
	 * Modal dialog whose only way out is the OK button, which cancels the notification and kills
	 * the process.
	 */
	public void confirmaContaEmailDialog() {
		// cria a janela
		final Dialog dialog = new Dialog(MainActivityAdministrativa.this);
		// remove a barra de titulo
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// seta como sera exibido na tela
		dialog.setContentView(R.layout.dialog_confirma_conta_email);

		Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);

		// exibe a janela
		dialog.show();
		// With cancelable off, the back key and outside taps do not dismiss the dialog.
		dialog.setCancelable(false);

		// cria evento para o botao ok
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// cancelo a notificacao ao sair do app
				NotificationManager mNotificationManager = (NotificationManager) MainActivityAdministrativa.this
						.getSystemService(Context.NOTIFICATION_SERVICE);
				// cancelo a notificacao fixa
				mNotificationManager.cancel(222);

				// mata o app.
				int pid = android.os.Process.myPid();
				android.os.Process.killProcess(pid);

				// fecha a janela de confirmacao
				dialog.dismiss();

			}
		});

	}// FIM confirmaContaEmailDialog()

	/**
	 * verifica se o caixa esta aberto ou nao e habilita o botao pedidos.
	 */
	private void verificaCaixa() {

		// verifica o se o caixa esta aberto
		if (repositorio.getCaixaAberto(Utilidades.getData(), usuario.id,
				getString(R.string.caixa_aberto)) == null) {
			// desabilita o botao e avisa ao usuario que o caixa esta
			// fechado
			btnPedido.setEnabled(false);
			// Disabling the orders header also keeps its section, with the new-order and
			// open-order buttons, from being expanded.
			btnPedido.setBackgroundResource(R.drawable.botao_fume_cinza);
			Toast.makeText(getApplicationContext(),
					getString(R.string.msg_caixa_nao_aberto), Toast.LENGTH_LONG)
					.show();
		} else {
			// habilita o botao e permite o acesso a venda
			btnPedido.setEnabled(true);
			// An open cash session re-enables the button and restores its active background.
			btnPedido.setBackgroundResource(R.drawable.botao_fume_azul);
		}
	}

}
