/*
 * Runs the administrator home screen of a point-of-sale app as a single Activity. onCreate binds
 * the views, reads the user id and date from the launching intent, loads that user through the
 * repository and wires every click to onClick. onResume reloads the stored configuration, applies
 * language, title and notification settings, checks whether the cash register is open and rebuilds
 * the options menu. onClick either expands one of six collapsible button sections or opens and
 * closes fragments by tag, placing lists in ll_listas and forms in ll_forms. The repository and
 * the order button are static so that habilitarBtnPedido can be called without an instance, which
 * requires that onCreate has already run.
 */
package com.jaltavel.caixarapido_pro_trial.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import br.veltaren.utils.AndroidUtils;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.controller.Utilidades;
import com.jaltavel.caixarapido_pro_trial.model.BancoDados;
import com.jaltavel.caixarapido_pro_trial.model.Configuracao;
import com.jaltavel.caixarapido_pro_trial.model.Usuario;
import com.jaltavel.caixarapido_pro_trial.view.FormLogin;

import java.util.Locale;

/**
 * Marks the class as targeting Honeycomb, the API level that added getFragmentManager and
 * invalidateOptionsMenu.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MainFragmentAdministrativa extends Activity implements OnClickListener {
	
	/**
	 * Section header buttons (btnUsuarios, btnProdutos, btnEstoque, btnClientes, btnRelatorios)
	 * only show or hide their sub-layouts. The remaining buttons open a fragment, or close it if
	 * it is already showing.
	 */
	private Button btnUsuarios, btnUsuarioLista, btnUsuarioNovo,
			btnProdutos, btnProdutoLista, btnProdutoNovo, 
			btnEstoque, btnEstoqueLista, btnEstoqueAtualizar,
			btnClientes, btnClienteLista, btnClienteNovo,
			btnPedidoNovo, btnPedidosAbertos,
			btnParcelamentos, btnCancelarPedido,
			btnProdutoTroca, btnProdutoDevolve,
			btnRelatorios,
			btnRelEstoque, btnRelClientes, 
			btnRelPedidosAbertos, btnRelPedidosFechados,
			btnRelExportarDados, btnRelImportarDados, btnRelBackup,
			btnRelProdutosVendidos;
	// variaveis de toast/log
	private static final String TAG = "CaixaRapidoPRO";
	// variaveis da view
	private LinearLayout llUsuarios, llProdutos, llEstoque, llClientes, llPedidos, llRelatorios;
	/**
	 * Scroll view that wraps all sections. onClick scrolls it to the bottom when the reports
	 * section opens and back to the top when it closes.
	 */
	private ScrollView svRelatorios;
	private TextView tvData, tvUsuario;
	// variaveis globais
	private Usuario usuario;
	/**
	 * Date text received in the intent extras, empty when there are none. It is shown in tvData
	 * and forwarded to the configuration form and to the notification's intent.
	 */
	private String data;
	/**
	 * Static, so every instance shares it and the static helper path can reach it. Each onCreate
	 * replaces it with a new BancoDados bound to the newest activity.
	 */
	private static RepositorioGeral repositorio;
	/**
	 * Assigned only in onResume. config20 equal to "1" selects the menu with the open and close
	 * register items and enables the register check. config5 is a locale language code, config1 is
	 * a custom title and config4 equal to 1 turns on the fixed notification.
	 */
	private Configuracao config;
	/**
	 * Static so that habilitarBtnPedido, which is static, can change it. It holds the button of
	 * the most recently created instance.
	 */
	private static Button btnPedido;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be set before any findViewById call below, otherwise every lookup
		// returns null.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_administrador);
		// Created before the intent extras are read, because the user lookup further down queries
		// it.
		repositorio = new BancoDados(this);
		
		Log.i(TAG, "MianFragmentAministrativa() :: onCreate()");
		
		// Looks up the view handles once; every later method depends on these fields being set
		// here.
		svRelatorios = (ScrollView) findViewById(R.id.sv_main_adm);
		tvData = (TextView) findViewById(R.id.data);
		tvUsuario = (TextView) findViewById(R.id.usuario);
		
		llUsuarios = (LinearLayout) findViewById(R.id.layout_usuario);
		llProdutos = (LinearLayout) findViewById(R.id.layout_produto);
		llEstoque = (LinearLayout) findViewById(R.id.layout_estoque);
		llClientes = (LinearLayout) findViewById(R.id.layout_cliente);
		llPedidos = (LinearLayout) findViewById(R.id.layout_pedido);
		llRelatorios = (LinearLayout) findViewById(R.id.layout_relatorios);
		
		svRelatorios = (ScrollView) findViewById(R.id.sv_main_adm);

		btnUsuarios = (Button) findViewById(R.id.btn_usuarios);
		btnUsuarioLista = (Button) findViewById(R.id.btn_usuario_listar);
		btnUsuarioNovo = (Button) findViewById(R.id.btn_usuario_novo);
		
		btnProdutos = (Button) findViewById(R.id.btn_produtos);
		btnProdutoLista = (Button) findViewById(R.id.btn_produto_listar);
		btnProdutoNovo = (Button) findViewById(R.id.btn_produto_novo);
		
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
		btnCancelarPedido = (Button) findViewById(R.id.btn_pedidos_cancelar);
		
		btnRelatorios = (Button) findViewById(R.id.btn_relatorios);
		btnRelEstoque = (Button) findViewById(R.id.btn_rel_estoque);
		btnRelClientes = (Button) findViewById(R.id.btn_rel_clientes);
		btnRelPedidosAbertos = (Button) findViewById(R.id.btn_rel_pedidos_abertos);
		btnRelPedidosFechados = (Button) findViewById(R.id.btn_rel_pedidos_fechados);
		btnRelExportarDados = (Button) findViewById(R.id.btn_rel_exportar_excel);
		btnRelImportarDados = (Button) findViewById(R.id.btn_rel_importar_excel);
		btnRelBackup = (Button) findViewById(R.id.btn_rel_backup);
		btnRelProdutosVendidos = (Button) findViewById(R.id.btn_rel_produtos_vendidos);
		
		btnProdutoTroca = (Button) findViewById(R.id.btn_produto_troca);
		btnProdutoDevolve = (Button) findViewById(R.id.btn_produto_devolucao);
			
		// Starts from a blank user with an empty name so the labels have something to show when
		// the activity is launched without extras.
		usuario = new Usuario();
		usuario.nome = "";
		data = "";
		// Both the login flow and the notification intent built in criarNotificacaoFixa supply
		// "idUsuario" and "data" in these extras.
		Bundle pacote = getIntent().getExtras();
		if (pacote != null) {
			// The id is passed as a string filter and the first returned user is taken. If the
			// bundle has no "idUsuario", getLong returns 0, so the query filters on "0".
			usuario = repositorio.listarTodosUsuarios( 
					String.valueOf(pacote.getLong("idUsuario")), null, null, null, null).get(0);
			data = pacote.getString("data");
		}
		// Sets the labels here as well as in onResume, which repeats the same assignments every
		// time the activity returns to the foreground.
		tvData.setText(data);
		// A null user shows a fixed placeholder name instead of a user name.
		if (usuario != null) {
			tvUsuario.setText(usuario.nome);
		} else {
			tvUsuario.setText("LojaDemo");
		}
		// The new-product and new-client buttons start disabled and greyed with the same drawable
		// that verificaCaixa uses for a blocked button. Nothing in this class enables them again.
		btnProdutoNovo.setEnabled(false);
		btnProdutoNovo.setBackgroundResource(R.drawable.botao_fume_cinza);
		btnClienteNovo.setEnabled(false);
		btnClienteNovo.setBackgroundResource(R.drawable.botao_fume_cinza);
		
		// define os onclicks
		btnUsuarios.setOnClickListener(this);
		// Every listener is this activity, so onClick tells the buttons apart by view id.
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
		btnCancelarPedido.setOnClickListener(this);
		btnRelatorios.setOnClickListener(this);
		btnRelEstoque.setOnClickListener(this);
		btnRelClientes.setOnClickListener(this);
		btnRelPedidosAbertos.setOnClickListener(this);
		btnRelPedidosFechados.setOnClickListener(this);
		btnRelExportarDados.setOnClickListener(this);
		btnRelImportarDados.setOnClickListener(this);
		btnRelProdutosVendidos.setOnClickListener(this);
		btnRelBackup.setOnClickListener(this);
	}
	
	public void onResume(){
		super.onResume();
		Log.i(TAG, "MainActivityAdministrativa() :: onResume()");
		
		// Reads the configuration again on every resume, so any setting saved since the last pause
		// is applied now.
		config = repositorio.getConfiguracao();
		// Must run after config is assigned, because setConfiguracoes reads it and
		// onCreateOptionsMenu depends on the same field.
		setConfiguracoes(config);
		tvData.setText(data);
		if (usuario != null) {
			tvUsuario.setText(usuario.nome);
		} else {
			tvUsuario.setText("LojaDemo");
		}
		// Forces onCreateOptionsMenu to run again so the menu matches the freshly read config20
		// flag.
		invalidateOptionsMenu();
		// The orders section is collapsed on every resume, whatever state it was in before.
		llPedidos.setVisibility(View.GONE);
	}
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Menu item ids equal their position. With config20 "1" there are ten items (0 to 9),
		// including open and close register. Otherwise there are eight (0 to 7) and every later
		// item shifts down, so id 4 means configuracoes in the first menu but sobre in the second.
		// onMenuItemSelected must branch on the same flag to decode the ids.
		if (config.config20.equals("1")) {
		
			menu.add(0, 0, 0, R.string.menu_orcamento);
			menu.add(0, 1, 1, R.string.menu_caixa_abrir);
			menu.add(0, 2, 2, R.string.menu_caixa_fechar);
			menu.add(0, 3, 3, R.string.menu_caixa_sangrar);
			menu.add(0, 4, 4, R.string.menu_configuracoes);
			menu.add(0, 5, 5, R.string.menu_empresa);
			menu.add(0, 6, 6, R.string.menu_sobre);
			menu.add(0, 7, 7, R.string.menu_mais_apps);
			menu.add(0, 8, 8, R.string.menu_logoff);
			menu.add(0, 9, 9, R.string.menu_sair);
		} else {
			menu.add(0, 0, 0, R.string.menu_orcamento);
			menu.add(0, 1, 1, R.string.menu_caixa_sangrar);
			menu.add(0, 2, 2, R.string.menu_configuracoes);
			menu.add(0, 3, 3, R.string.menu_empresa);
			menu.add(0, 4, 4, R.string.menu_sobre);
			menu.add(0, 5, 5, R.string.menu_mais_apps);
			menu.add(0, 6, 6, R.string.menu_logoff);
			menu.add(0, 7, 7, R.string.menu_sair);
		}
		// The items added above stay in the menu; the superclass only supplies the return value
		// that lets the menu be shown.
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Each case toggles one fragment through its tag. If a fragment with that tag is attached and
	 * not already being removed, the transaction removes it. Otherwise a new one is built with its
	 * arguments and replaces whatever is in ll_forms.
	 */
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction t = fm.beginTransaction();
		// Uses the same config20 test as onCreateOptionsMenu so each id maps back to the item that
		// was actually added.
		if (config.config20.equals("1")) {
		    switch (item.getItemId()) {
			case 0:// novo pedido
				FragmentFormPedido fragFormPedido = (FragmentFormPedido) fm.findFragmentByTag("form_pedido");
				// The isRemoving check treats a fragment that is already leaving as absent, so a
				// second tap while it leaves builds a new form instead of removing it twice.
				if (fragFormPedido != null && !fragFormPedido.isRemoving()) {
					t.remove(fragFormPedido);
				} else {
					fragFormPedido = new FragmentFormPedido();
					Bundle pacote = new Bundle();
					// The "orcamento" tag tells the shared order form to act as a quote; troca,
					// devolucao and novo reuse the same form class with other tags.
					pacote.putString("tag", "orcamento");
					pacote.putLong("idUsuario", usuario.id);
					fragFormPedido.setArguments(pacote);
					t.replace(R.id.ll_forms, fragFormPedido, "form_pedido");
				}
				// Named after the fragment tag. Pressing Back undoes whichever action was
				// committed, an add or a remove.
				t.addToBackStack("form_pedido");
				t.commit();
				break;
			case 1:// abrir caixa
				// verificaCaixa returns true when a register is open for today and also updates
				// btnPedido as a side effect. An open register blocks a second opening and shows a
				// message instead of the form.
				if (verificaCaixa()) {
					Toast.makeText(getApplicationContext(), getString(R.string.msg_caixa_aberto_ja),
							Toast.LENGTH_LONG).show();
				} else {
					FragmentFormCaixaAbertura fragFormCaixaAbertura = 
							(FragmentFormCaixaAbertura) fm.findFragmentByTag("form_caixa_abertura");
					if (fragFormCaixaAbertura != null 
							&& !fragFormCaixaAbertura.isRemoving()) {
						t.remove(fragFormCaixaAbertura);
					} else {
						fragFormCaixaAbertura = new FragmentFormCaixaAbertura();
						Bundle pacote = new Bundle();
						pacote.putLong("idUsuario", usuario.id);
						fragFormCaixaAbertura.setArguments(pacote);
						t.replace(R.id.ll_forms, fragFormCaixaAbertura, "form_caixa_abertura");
					}
					// The three register forms are committed without a back stack entry, so
					// pressing Back does not reverse them.
					t.commit();
				}
				break;
			case 2:// fechar caixa
				FragmentFormCaixaFechamento fragFormCaixaFechamento = (FragmentFormCaixaFechamento) fm.findFragmentByTag("form_caixa_fechamento");
				if (fragFormCaixaFechamento != null && !fragFormCaixaFechamento.isRemoving()) {
					t.remove(fragFormCaixaFechamento);
				} else {
					fragFormCaixaFechamento = new FragmentFormCaixaFechamento();
					Bundle pacote = new Bundle();
					pacote.putLong("idUsuario", usuario.id);
					fragFormCaixaFechamento.setArguments(pacote);
					t.replace(R.id.ll_forms, fragFormCaixaFechamento, "form_caixa_fechamento");
				}
				t.commit();
				break;
			case 3:// sangrar caixa
				FragmentFormCaixaSangria fragFormCaixaSangria = (FragmentFormCaixaSangria) fm.findFragmentByTag("form_caixa_sangria");
				if (fragFormCaixaSangria != null && !fragFormCaixaSangria.isRemoving()) {
					t.remove(fragFormCaixaSangria);
				} else {
					fragFormCaixaSangria = new FragmentFormCaixaSangria();
					Bundle pacote = new Bundle();
					pacote.putLong("idUsuario", usuario.id);
					fragFormCaixaSangria.setArguments(pacote);
					t.replace(R.id.ll_forms, fragFormCaixaSangria, "form_caixa_sangria");
				}
				t.commit();
				break;
			case 4:// configuracoes
				FragmentFormConfiguracoes fragFormConfiguracoes = (FragmentFormConfiguracoes) fm.findFragmentByTag("form_configuracoes");
				if (fragFormConfiguracoes != null && !fragFormConfiguracoes.isRemoving()) {
					t.remove(fragFormConfiguracoes);
				} else {
					fragFormConfiguracoes = new FragmentFormConfiguracoes();
					Bundle pacote = new Bundle();
					pacote.putLong("idUsuario", usuario.id);
					// The configuration form receives the current date as well as the user id.
					pacote.putString("data", data);
					fragFormConfiguracoes.setArguments(pacote);
					t.replace(R.id.ll_forms, fragFormConfiguracoes, "form_configuracoes");
				}
				t.addToBackStack("form_configuracoes");
				t.commit();
				break;
			case 5:// empresa
				FragmentFormEmpresa fragFormEmpresa = (FragmentFormEmpresa) fm.findFragmentByTag("form_empresa");
				if (fragFormEmpresa != null && !fragFormEmpresa.isRemoving()) {
					t.remove(fragFormEmpresa);
				} else {
					fragFormEmpresa = new FragmentFormEmpresa();
					t.replace(R.id.ll_forms, fragFormEmpresa, "form_empresa");
				}
				t.addToBackStack("form_empresa");
				t.commit();
				break;
			case 6:// sobre
				FragmentSobre fragSobre = (FragmentSobre) fm.findFragmentByTag("sobre");
				if (fragSobre != null && !fragSobre.isRemoving()) {
					t.remove(fragSobre);
				} else {
					fragSobre = new FragmentSobre();
					t.replace(R.id.ll_forms, fragSobre, "sobre");
				}
				t.addToBackStack("sobre");
				t.commit();
				break;
			case 7:// mais aplicativos
				//verifica se tem conexao com internet
				   if(AndroidUtils.isNetworkAvailable(this)) {
				   //primeiro cria um objeto Uri com o endereço do site
				   Uri uri = Uri.parse("http://www.appsdemo.example/p/produtos.html");
				   //em seguida cria um objeto Intent passando para ele a ação que queremos fazer (ACTION_VIEW) e o objeto Uri criado acima
				   startActivity(new Intent(Intent.ACTION_VIEW, uri));
				   } else {
					   Toast.makeText(this, R.string.msg_sem_internet, Toast.LENGTH_SHORT).show();
				   }
				break; 
			case 8:// logoff
				// Starts the login screen and finishes this activity so Back cannot return to the
				// admin screen.
				startActivity(new Intent(this, FormLogin.class));
				finish();
				break;
			case 9:// sair
	        		  // Exiting always goes through the confirmation dialog; only its yes button
	        		  // finishes the activity.
	        		  confirmaSairDialog();
			    break;
			}
		} else {
			// Same actions without the open and close register items, so the ids shift: sangria is
			// 1 here instead of 3, and sair is 7 instead of 9.
			switch (item.getItemId()) {
			case 0:// novo pedido
				FragmentFormPedido fragFormPedido = (FragmentFormPedido) fm.findFragmentByTag("form_pedido");
				if (fragFormPedido != null && !fragFormPedido.isRemoving()) {
					t.remove(fragFormPedido);
				} else {
					fragFormPedido = new FragmentFormPedido();
					Bundle pacote = new Bundle();
					pacote.putString("tag", "orcamento");
					pacote.putLong("idUsuario", usuario.id);
					fragFormPedido.setArguments(pacote);
					t.replace(R.id.ll_forms, fragFormPedido, "form_pedido");
				}
				t.addToBackStack("form_pedido");
				t.commit();
				break;
			case 1:// sangrar caixa
				FragmentFormCaixaSangria fragFormCaixaSangria = (FragmentFormCaixaSangria) fm.findFragmentByTag("form_caixa_sangria");
				if (fragFormCaixaSangria != null && !fragFormCaixaSangria.isRemoving()) {
					t.remove(fragFormCaixaSangria);
				} else {
					fragFormCaixaSangria = new FragmentFormCaixaSangria();
					Bundle pacote = new Bundle();
					pacote.putLong("idUsuario", usuario.id);
					fragFormCaixaSangria.setArguments(pacote);
					t.replace(R.id.ll_forms, fragFormCaixaSangria, "form_caixa_sangria");
				}
				t.commit();
				break;
			case 2:// configuracoes
				FragmentFormConfiguracoes fragFormConfiguracoes = (FragmentFormConfiguracoes) fm.findFragmentByTag("form_configuracoes");
				if (fragFormConfiguracoes != null && !fragFormConfiguracoes.isRemoving()) {
					t.remove(fragFormConfiguracoes);
				} else {
					fragFormConfiguracoes = new FragmentFormConfiguracoes();
					Bundle pacote = new Bundle();
					pacote.putLong("idUsuario", usuario.id);
					pacote.putString("data", data);
					fragFormConfiguracoes.setArguments(pacote);
					t.replace(R.id.ll_forms, fragFormConfiguracoes, "form_configuracoes");
				}
				t.addToBackStack("form_configuracoes");
				t.commit();
				break;
			case 3:// empresa
				FragmentFormEmpresa fragFormEmpresa = (FragmentFormEmpresa) fm.findFragmentByTag("form_empresa");
				if (fragFormEmpresa != null && !fragFormEmpresa.isRemoving()) {
					t.remove(fragFormEmpresa);
				} else {
					fragFormEmpresa = new FragmentFormEmpresa();
					t.replace(R.id.ll_forms, fragFormEmpresa, "form_empresa");
				}
				t.addToBackStack("form_empresa");
				t.commit();
				break;
			case 4:// sobre
				FragmentSobre fragSobre = (FragmentSobre) fm.findFragmentByTag("sobre");
				if (fragSobre != null && !fragSobre.isRemoving()) {
					t.remove(fragSobre);
				} else {
					fragSobre = new FragmentSobre();
					t.replace(R.id.ll_forms, fragSobre, "sobre");
				}
				t.addToBackStack("sobre");
				t.commit();
				break;
			case 5:// mais aplicativos
				//verifica se tem conexao com internet
				   if(AndroidUtils.isNetworkAvailable(this)) {
				   //primeiro cria um objeto Uri com o endereço do site
				   Uri uri = Uri.parse("http://www.appsdemo.example/p/produtos.html");
				   //em seguida cria um objeto Intent passando para ele a ação que queremos fazer (ACTION_VIEW) e o objeto Uri criado acima
				   startActivity(new Intent(Intent.ACTION_VIEW, uri));
				   } else {
					   Toast.makeText(this, R.string.msg_sem_internet, Toast.LENGTH_SHORT).show();
				   }
				break;
			case 6:// logoff
				startActivity(new Intent(this, FormLogin.class));
				finish();
				break;
			case 7:// sair
	        		  confirmaSairDialog();
			    break;
			}
		}
		// Reports the selection as handled for every id, including ids that match no case.
		return true;
	}
	
	// ********************* operacoes de clique dos botoes ********************************//
	@Override
	public void onClick(View view) {
		// A fresh transaction is started on every click. Only the fragment cases commit it; the
		// section-header cases leave it uncommitted.
		FragmentManager fm = getFragmentManager();
		FragmentTransaction t = fm.beginTransaction();
		
		switch (view.getId()) {
		// ********************* operacoes usuarios ***********************//
		case R.id.btn_usuarios:
			// Accordion behaviour: opening one section hides the other five, and tapping the
			// header of the open section only closes it. For example, with Produtos open, tapping
			// Usuarios shows Usuarios and hides Produtos; tapping Usuarios again hides Usuarios,
			// leaving all six closed.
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
			// Lists go into ll_listas and forms into ll_forms. Because replace only affects the
			// container it names, a list and a form can be shown at the same time.
			FragmentListaUsuario fragListaUsuario = (FragmentListaUsuario) fm.findFragmentByTag("lista_usuario");
			if (fragListaUsuario != null && !fragListaUsuario.isRemoving()) {
				t.remove(fragListaUsuario);
			} else {
				fragListaUsuario = new FragmentListaUsuario();
				t.replace(R.id.ll_listas, fragListaUsuario, "lista_usuario");
			}
			t.addToBackStack("lista_usuario");
			t.commit();
			break;
		case R.id.btn_usuario_novo:
			FragmentFormUsuario fragFormUsuario = (FragmentFormUsuario) fm.findFragmentByTag("form_usuario");
			if(fragFormUsuario != null && !fragFormUsuario.isRemoving()) {
				t.remove(fragFormUsuario);
			} else{
				fragFormUsuario = new FragmentFormUsuario();
				Bundle pacote = new Bundle();
				// The "novo" tag asks the user form for an empty record rather than an edit.
				pacote.putString("tag", "novo");
				fragFormUsuario.setArguments(pacote);
				t.replace(R.id.ll_forms, fragFormUsuario,"form_usuario");
			}
			t.addToBackStack("form_usuario");
			t.commit();
			break;
		// ********************* operacoes Produtos ***********************//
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
			FragmentListaProduto2 fragListaProduto2 = (FragmentListaProduto2) fm.findFragmentByTag("lista_produto");
			if (fragListaProduto2 != null && !fragListaProduto2.isRemoving()) {
				t.remove(fragListaProduto2);
			} else {
				fragListaProduto2 = new FragmentListaProduto2();
				Bundle pacote = new Bundle();
				// The product list is opened in "edicao" mode and receives the current user id.
				pacote.putString("tag", "edicao");
				pacote.putLong("idUsuario", usuario.id);
				fragListaProduto2.setArguments(pacote);
				t.replace(R.id.ll_listas, fragListaProduto2, "lista_produto");
			}
			t.addToBackStack("lista_produto");
			t.commit();
			break;
		case R.id.btn_produto_novo:
			FragmentFormProduto2 fragFormProduto = (FragmentFormProduto2) fm.findFragmentByTag("form_produto");
			if(fragFormProduto != null && !fragFormProduto.isRemoving()) {
				t.remove(fragFormProduto);
			} else{
				fragFormProduto = new FragmentFormProduto2();
				Bundle pacote = new Bundle();
				pacote.putString("tag", "novo");
				fragFormProduto.setArguments(pacote);
				t.replace(R.id.ll_forms, fragFormProduto,"form_produto");
			}
			t.addToBackStack("form_produto");
			t.commit();
			break;
		case R.id.btn_produto_troca:
			// Troca, devolucao, the new-order button and the quote menu item all use the
			// "form_pedido" tag. If an order form in one mode is showing, pressing a different
			// mode's button finds it and removes it instead of switching modes. For example, with
			// the troca form open, tapping devolucao just closes it, and a second tap opens
			// devolucao.
			FragmentFormPedido fragFormPedido2 = (FragmentFormPedido) fm.findFragmentByTag("form_pedido");
			if (fragFormPedido2 != null && !fragFormPedido2.isRemoving()) {
				t.remove(fragFormPedido2);
			} else {
				fragFormPedido2 = new FragmentFormPedido();
				Bundle pacote = new Bundle();
				pacote.putString("tag", "troca");
				pacote.putLong("idUsuario", usuario.id);
				fragFormPedido2.setArguments(pacote);
				t.replace(R.id.ll_forms, fragFormPedido2, "form_pedido");
			}
			// Committed without a back stack entry, like devolucao and the new-order form below.
			t.commit();
			break;
		case R.id.btn_produto_devolucao:
			FragmentFormPedido fragFormPedido3 = (FragmentFormPedido) fm.findFragmentByTag("form_pedido");
			if (fragFormPedido3 != null && !fragFormPedido3.isRemoving()) {
				t.remove(fragFormPedido3);
			} else {
				fragFormPedido3 = new FragmentFormPedido();
				Bundle pacote = new Bundle();
				pacote.putString("tag", "devolucao");
				pacote.putLong("idUsuario", usuario.id);
				fragFormPedido3.setArguments(pacote);
				t.replace(R.id.ll_forms, fragFormPedido3, "form_pedido");
			}
			t.commit();
			break;
		// ********************* operacoes Estoque ***********************//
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
			FragmentListaEstoque fragListaEstoque = (FragmentListaEstoque) fm.findFragmentByTag("lista_estoque");
			if (fragListaEstoque != null && !fragListaEstoque.isRemoving()) {
				t.remove(fragListaEstoque);
			} else {
				fragListaEstoque = new FragmentListaEstoque();
				Bundle pacote = new Bundle();
				// Stock list is opened with the "gerente" profile and the "tudo" tag.
				pacote.putString("perfil", "gerente");
				pacote.putString("tag", "tudo");
				fragListaEstoque.setArguments(pacote);
				t.replace(R.id.ll_listas, fragListaEstoque, "lista_estoque");
			}
			t.addToBackStack("lista_estoque");
			t.commit();
			break;
		case R.id.btn_estoque_atualizar:
			FragmentListaEstoqueAtualizar fragListaEstoqueAtualizar = (FragmentListaEstoqueAtualizar) fm.findFragmentByTag("lista_estoque_atualizar");
			if (fragListaEstoqueAtualizar != null && !fragListaEstoqueAtualizar.isRemoving()) {
				t.remove(fragListaEstoqueAtualizar);
			} else {
				fragListaEstoqueAtualizar = new FragmentListaEstoqueAtualizar();
				Bundle pacote = new Bundle();
				// The stock update list uses its own tag, so it toggles independently of the plain
				// stock list.
				pacote.putString("tag", "atualizar");
				fragListaEstoqueAtualizar.setArguments(pacote);
				t.replace(R.id.ll_listas, fragListaEstoqueAtualizar, "lista_estoque_atualizar");
			}
			t.addToBackStack("lista_estoque_atualizar");
			t.commit();
			break;
		// ********************* operacoes de clientes ********************//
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
			FragmentListaCliente2 fragListaCliente2 = (FragmentListaCliente2) fm.findFragmentByTag("lista_cliente");
			if (fragListaCliente2 != null && !fragListaCliente2.isRemoving()) {
				t.remove(fragListaCliente2);
			} else {
				fragListaCliente2 = new FragmentListaCliente2();
				Bundle pacote = new Bundle();
				pacote.putString("tag", "edicao");
				pacote.putLong("idUsuario", usuario.id);
				fragListaCliente2.setArguments(pacote);
				t.replace(R.id.ll_listas, fragListaCliente2, "lista_cliente");
			}
			t.addToBackStack("lista_cliente");
			t.commit();
			break;
		case R.id.btn_cliente_novo:
			FragmentFormCliente fragFormCliente = (FragmentFormCliente) fm.findFragmentByTag("form_cliente");
			if(fragFormCliente != null && !fragFormCliente.isRemoving()) {
				t.remove(fragFormCliente);
			} else{
				fragFormCliente = new FragmentFormCliente();
				Bundle pacote = new Bundle();
				pacote.putString("tag", "novo");
				pacote.putLong("idUsuario", usuario.id);
				fragFormCliente.setArguments(pacote);
				t.replace(R.id.ll_forms, fragFormCliente,"form_cliente");
			}
			t.addToBackStack("form_cliente");
			t.commit();
			break;
		// ********************* operacoes Pedidos/orçamentos ***********************//
		case R.id.btn_pedido:
			// The orders section is also collapsed by onResume, so it always starts hidden.
			if (llPedidos.getVisibility() == View.GONE) {
				llUsuarios.setVisibility(View.GONE);
				llProdutos.setVisibility(View.GONE);
				llEstoque.setVisibility(View.GONE);
				llClientes.setVisibility(View.GONE);
				llPedidos.setVisibility(View.VISIBLE);
				llRelatorios.setVisibility(View.GONE);
			} else {
				llPedidos.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_pedido_novo:
			FragmentFormPedido fragPedidoNovo = (FragmentFormPedido) fm.findFragmentByTag("form_pedido");
			if (fragPedidoNovo != null && !fragPedidoNovo.isRemoving()) {
				t.remove(fragPedidoNovo);
			} else {
				fragPedidoNovo = new FragmentFormPedido();
				Bundle pacote = new Bundle();
				pacote.putString("tag", "novo");
				pacote.putLong("idUsuario", usuario.id);
				fragPedidoNovo.setArguments(pacote);
				t.replace(R.id.ll_forms, fragPedidoNovo, "form_pedido");
			}
			t.commit();
			break;
		case R.id.btn_pedidos_abertos:
			FragmentListaPedido fragListaPedido = (FragmentListaPedido) fm.findFragmentByTag("lista_pedido");
			if (fragListaPedido != null && !fragListaPedido.isRemoving()) {
				t.remove(fragListaPedido);
			} else {
				fragListaPedido = new FragmentListaPedido();
				Bundle pacote = new Bundle();
				pacote.putString("tag", "edicao");
				pacote.putLong("idUsuario", usuario.id);
				fragListaPedido.setArguments(pacote);
				t.replace(R.id.ll_listas, fragListaPedido, "lista_pedido");
			}
			t.addToBackStack("lista_pedido");
			t.commit();
			break;
		case R.id.btn_pedidos_cancelar:
			// Uses the tag "lista_pedido_2", separate from the open-orders list, so both toggle
			// independently even though they share ll_listas.
			FragmentListaPedido2 fragListaPedido2 = (FragmentListaPedido2) fm.findFragmentByTag("lista_pedido_2");
			if (fragListaPedido2 != null && !fragListaPedido2.isRemoving()) {
				t.remove(fragListaPedido2);
			} else {
				fragListaPedido2 = new FragmentListaPedido2();
				Bundle pacote = new Bundle();
				// Unlike the open-orders list, the cancel list receives only the user id and no
				// mode tag.
				pacote.putLong("idUsuario", usuario.id);
				fragListaPedido2.setArguments(pacote);
				t.replace(R.id.ll_listas, fragListaPedido2, "lista_pedido_2");
			}
			t.addToBackStack("lista_pedido_2");
			t.commit();
			break;
		case R.id.btn_parcelamentos:
			FragmentListaParcelamento fragListaParcelamento = (FragmentListaParcelamento) fm
					.findFragmentByTag("lista_parcelamento");
			if (fragListaParcelamento != null
					&& !fragListaParcelamento.isRemoving()) {
				t.remove(fragListaParcelamento);
			} else {
				fragListaParcelamento = new FragmentListaParcelamento();
				Bundle pacote = new Bundle();
				// The installments list receives only the user id.
				pacote.putLong("idUsuario", usuario.id);
				fragListaParcelamento.setArguments(pacote);
				t.replace(R.id.ll_listas, fragListaParcelamento,
						"lista_parcelamento");
			}
			t.addToBackStack("lista_parcelamento");
			t.commit();
			break;
		// ********************* operacoes relatorios ***********************//
		case R.id.btn_relatorios:
			if (llRelatorios.getVisibility() == View.GONE) {
				llUsuarios.setVisibility(View.GONE);
				llProdutos.setVisibility(View.GONE);
				llEstoque.setVisibility(View.GONE);
				llClientes.setVisibility(View.GONE);
				llPedidos.setVisibility(View.GONE);
				llRelatorios.setVisibility(View.VISIBLE);
				//esse comando faz com que o ScrollView desça para o fim de tudo!
				svRelatorios.fullScroll(ScrollView.FOCUS_DOWN);
				
				//mas como estamos saindo e entrando nas views isso não funciona perfeitamente
				// vamos chamar um Runnable para resolver!
				svRelatorios.post(new Runnable() {            
				 
					// post queues the scroll on the view's message queue, so it runs after the
					// layout pass that follows the visibility change, when the scroll range
					// reflects the new height.
					public void run() { 
					svRelatorios.fullScroll(ScrollView.FOCUS_DOWN); 
					} 
				});
			} else {
				// Collapsing the reports section scrolls back to the top, with the same immediate
				// call and posted retry as when it opens.
				llRelatorios.setVisibility(View.GONE);
				svRelatorios.fullScroll(ScrollView.FOCUS_UP);
				
				//mas como estamos saindo e entrando nas views isso não funciona perfeitamente
				// vamos chamar um Runnable para resolver!
				svRelatorios.post(new Runnable() {            
				 
					public void run() { 
					svRelatorios.fullScroll(ScrollView.FOCUS_UP); 
					} 
				});
			}
			break;
		case R.id.btn_rel_estoque:
			FragmentRelEstoque fragRelEstoque = (FragmentRelEstoque) fm.findFragmentByTag("rel_estoque");
			if (fragRelEstoque != null && !fragRelEstoque.isRemoving()) {
				t.remove(fragRelEstoque);
			} else {
				fragRelEstoque = new FragmentRelEstoque();
				// Every report fragment goes into the forms container, so opening one replaces any
				// form shown there.
				t.replace(R.id.ll_forms, fragRelEstoque, "rel_estoque");
			}
			t.addToBackStack("rel_estoque");
			t.commit();
			break;
		case R.id.btn_rel_clientes:
			FragmentRelClientes fragRelClientes = (FragmentRelClientes) fm.findFragmentByTag("rel_clientes");
			if (fragRelClientes != null && !fragRelClientes.isRemoving()) {
				t.remove(fragRelClientes);
			} else {
				fragRelClientes = new FragmentRelClientes();
				t.replace(R.id.ll_forms, fragRelClientes, "rel_clientes");
			}
			t.addToBackStack("rel_clientes");
			t.commit();
			break;
		case R.id.btn_rel_pedidos_abertos:
			FragmentRelPedidosAbertos fragRelPedidosAbertos = (FragmentRelPedidosAbertos) fm.findFragmentByTag("rel_pedidos_abertos");
			if (fragRelPedidosAbertos != null && !fragRelPedidosAbertos.isRemoving()) {
				t.remove(fragRelPedidosAbertos);
			} else {
				fragRelPedidosAbertos = new FragmentRelPedidosAbertos();
				t.replace(R.id.ll_forms, fragRelPedidosAbertos, "rel_pedidos_abertos");
			}
			t.addToBackStack("rel_pedidos_abertos");
			t.commit();
			break;
		case R.id.btn_rel_pedidos_fechados:
			FragmentRelPedidosFechados fragRelPedidosFechados = (FragmentRelPedidosFechados) fm.findFragmentByTag("rel_pedidos_fechados");
			if (fragRelPedidosFechados != null && !fragRelPedidosFechados.isRemoving()) {
				t.remove(fragRelPedidosFechados);
			} else {
				fragRelPedidosFechados = new FragmentRelPedidosFechados();
				t.replace(R.id.ll_forms, fragRelPedidosFechados, "rel_pedidos_fechados");
			}
			t.addToBackStack("rel_pedidos_fechados");
			t.commit();
			break;
		case R.id.btn_rel_exportar_excel:
			FragmentRelExportarToExcel fragRelExportarExcel = (FragmentRelExportarToExcel)fm.findFragmentByTag("rel_exportar_excel");
			if (fragRelExportarExcel != null && !fragRelExportarExcel.isRemoving()) {
				t.remove(fragRelExportarExcel);
			} else {
				fragRelExportarExcel = new FragmentRelExportarToExcel();
				t.replace(R.id.ll_forms, fragRelExportarExcel, "rel_exportar_excel");
			}
			t.addToBackStack("rel_exportar_excel");
			t.commit();
			break;
		case R.id.btn_rel_importar_excel:
			FragmentRelImportarByExcel fragRelImportarExcel = (FragmentRelImportarByExcel) fm.findFragmentByTag("rel_importar_excel");
			if (fragRelImportarExcel != null && !fragRelImportarExcel.isRemoving()) {
				t.remove(fragRelImportarExcel);
			} else {
				fragRelImportarExcel = new FragmentRelImportarByExcel();
				t.replace(R.id.ll_forms, fragRelImportarExcel, "rel_importar_excel");
			}
			// The import screen is committed without a back stack entry, unlike the other report
			// screens.
			t.commit();
			break;
		case R.id.btn_rel_backup:
			FragmentRelBackup fragRelBackup = (FragmentRelBackup) fm.findFragmentByTag("rel_backup");
			if (fragRelBackup != null && !fragRelBackup.isRemoving()) {
				t.remove(fragRelBackup);
			} else {
				fragRelBackup = new FragmentRelBackup();
				t.replace(R.id.ll_forms, fragRelBackup, "rel_backup");
			}
			t.addToBackStack("rel_backup");
			t.commit();
			break;
		case R.id.btn_rel_produtos_vendidos:
			FragmentRelProdutos fragRelProdutosVendidos = (FragmentRelProdutos) fm.findFragmentByTag("rel_produtos_vendidos");
			if (fragRelProdutosVendidos != null && !fragRelProdutosVendidos.isRemoving()) {
				t.remove(fragRelProdutosVendidos);
			} else {
				fragRelProdutosVendidos = new FragmentRelProdutos();
				t.replace(R.id.ll_forms, fragRelProdutosVendidos, "rel_produtos_vendidos");
			}
			t.addToBackStack("rel_produtos_vendidos");
			t.commit();
			break;
		}
	}
	
	/*
	 * seta  as config do idioma e preferencias do espaço de trabalho
	 */
	public void setConfiguracoes(Configuracao config) {
		// config5 is used as a language code. Updating the resources configuration makes every
		// later getString call in this activity return text in that language, including the title
		// set below.
		Locale meuIdioma = new Locale(config.config5);
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = meuIdioma;
		res.updateConfiguration(conf, dm);

		onStart();
		
		// An empty custom title falls back to the app name.
		if (config.config1.equals("")) {
			setTitle(getString(R.string.app_name));
		} else {
			setTitle(config.config1);
		}
		
		// Value 1 posts the ongoing notification; any other value cancels notification 222, the id
		// criarNotificacaoFixa posts under, so the two ids must stay equal.
		if (config.config4 == 1) {
			criarNotificacaoFixa(usuario.id, data);
		} else {
			NotificationManager mNotificationManager = 
					(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancel(222);
		}
		
		// The register check, and with it the enabling or disabling of btnPedido, happens only
		// when config20 is "1"; otherwise the button keeps its current state.
		if (config.config20.equals("1")) 
			verificaCaixa();
	}
	
	public void confirmaSairDialog() {
		// Reuses the delete-confirmation layout and fills in exit-specific title, icon and
		// message.
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_form_confirma_exclusao);

		final TextView tvTitulo = (TextView) dialog.findViewById(R.id.titulo);
		final ImageView imgIcon = (ImageView) dialog.findViewById(R.id.icon);
		final TextView tvMensagem = (TextView) dialog
				.findViewById(R.id.mensagem);
		Button btnSim = (Button) dialog.findViewById(R.id.btn_sim);
		Button btnNao = (Button) dialog.findViewById(R.id.btn_nao);

		tvTitulo.setText(R.string.titulo_confirma_sair);
		imgIcon.setImageResource(R.drawable.icon_cancela);
		tvMensagem.setText(R.string.lbl_confirma_sair_app);

		// Showing the dialog before attaching the listeners works because nothing can be clicked
		// until this method returns to the UI thread.
		dialog.show();

		btnSim.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Closing the dialog first and then finishing the activity ends this screen.
				finish();
			}
		});

		btnNao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	// *********************************************************************************
	// *********************************************************************************
	// Notificacao
	protected void criarNotificacaoFixa(long idUsuario, String data) {
		// cria um builder apra notificacao os de versoes devem ser trocado para
		// geral, amparando todas as versoes
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
		// setOngoing keeps the notification in place so the user cannot swipe it away.
		mBuilder.setSmallIcon(R.drawable.ic_launcher);
		mBuilder.setContentTitle(getString(R.string.app_name));
		mBuilder.setContentText(getString(R.string.msg_clique_abrir));
		mBuilder.setOngoing(true);

		// Intent if the user clicks on the
		// notification - bringing up this activity
		Intent it = new Intent(this, MainFragmentAdministrativa.class)
				.putExtra("idUsuario", idUsuario)
				.putExtra("data", data);
		// Builds a stack of intents for navigation
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

		// adds the parent activities to the stack
		stackBuilder.addParentStack(MainFragmentAdministrativa.class);

		// adds the intent from above
		stackBuilder.addNextIntent(it);

		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
		// extras each time. Tapping the notification therefore opens this activity with the most
		// recent user id and date, and the stack builder adds the declared parent activities
		// behind it for Back navigation.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);

		NotificationManager mNotificationManager = 
				(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// gera notificacao com id 222
		mNotificationManager.notify(222, mBuilder.build());
	}
	// *******************************************************************
	private boolean verificaCaixa() {
		// Asks the repository for a register opened today by this user, passing the localized
		// open-status string to match. A null answer disables and greys btnPedido, shows a message
		// and returns false. Any other answer enables the button through habilitarBtnPedido and
		// returns true.
		boolean status = false;
		Log.i(TAG, "Verificando se o Caixa está aberto!");
		String[] resposta = repositorio.getCaixaAberto(Utilidades.getData(), 
				usuario.id, getString(R.string.caixa_aberto));
	
		if (resposta == null) {
			// Bloqueia o botao pedido
			btnPedido.setEnabled(false);
			btnPedido.setBackgroundResource(R.drawable.botao_fume_cinza);
			Toast.makeText(getApplicationContext(), getString(R.string.msg_caixa_nao_aberto),
					Toast.LENGTH_LONG).show();
			return status;
		} else {
			// Desbloqueia o botao pedido
			habilitarBtnPedido();
			status = true;
			return status;
		}
	}
	
	// Desbloqueia o botao pedido
		public static void habilitarBtnPedido() {
			// Static so code without a reference to this activity can re-enable the order button.
			// It requires that onCreate has already assigned btnPedido, and it affects only the
			// button of the most recently created instance.
			btnPedido.setEnabled(true);
			btnPedido.setBackgroundResource(R.drawable.botao_fume_azul);
		}
}
