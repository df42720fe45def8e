/*
 * Operator home screen: on creation it loads the logged-in user named by the intent's idUsuario
 * extra, reads the stored configuration and applies it (language, title, persistent notification,
 * cash-register gating), then wires the buttons. Buttons and menu items each toggle one tagged
 * fragment: a fragment already attached is removed, and otherwise a new one is built with the user
 * id in its arguments and placed in one of two containers. Forms go into ll_forms and lists into
 * ll_listas, so one of each can be visible at once. The options menu and its handler both branch
 * on config20 equal to "1", which adds open/close register items and shifts every later item id.
 * When register control is on, verificaCaixa enables the new-order button only if the user has an
 * open register for today.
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
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import com.jaltavel.caixarapido_pro_trial.model.Configuracao;
import com.jaltavel.caixarapido_pro_trial.model.Usuario;
import com.jaltavel.caixarapido_pro_trial.view.FormLogin;

import java.util.Locale;

/**
 * The activity is its own click listener, so the single onClick below dispatches every registered
 * button by view id.
 */
@TargetApi(11)
public class MainFragmentOperacional extends Activity implements View.OnClickListener {

	private static final String TAG = "CaixaRapidoPRO";
	private TextView tvData, tvUsuario;
	private Button 	 btnEstoque, btnEstoqueLista, btnClientes, btnClienteLista, btnClienteNovo, btnPedidoNovo, btnPedidosAbertos, btnParcelamentos;
	private LinearLayout layout_estoque, layout_cliente;
	/**
	 * Static, so it is shared by all instances of this activity; each onCreate replaces it with a
	 * repository built on the application context.
	 */
	private static RepositorioGeral repositorio;
	/**
	 * Filled only from the idUsuario extra; onCreate, the menu handlers and the notification all
	 * read usuario.id or usuario.nome and assume it is set.
	 */
	private Usuario usuario;
	private Configuracao config;
	/**
	 * Date string received as the data extra; it is shown on screen and put back into the
	 * notification's intent so a reopened screen gets the same value.
	 */
	private String data;
	private int lojaId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_operador);
		repositorio = new RepositorioGeral(getApplicationContext());
		this.tvData = (TextView) findViewById(R.id.data);
		this.tvUsuario = (TextView) findViewById(R.id.usuario);
		this.layout_estoque = (LinearLayout) findViewById(R.id.layout_estoque);
		this.layout_cliente = (LinearLayout) findViewById(R.id.layout_cliente);
		this.btnEstoque = (Button) findViewById(R.id.btn_estoque);
		this.btnEstoqueLista = (Button) findViewById(R.id.btn_estoque_listar);
		this.btnClientes = (Button) findViewById(R.id.btn_clientes);
		this.btnClienteLista = (Button) findViewById(R.id.btn_cliente_listar);
		this.btnClienteNovo = (Button) findViewById(R.id.btn_cliente_novo);
		this.btnPedidoNovo = (Button) findViewById(R.id.btn_pedido_novo);
		this.btnPedidosAbertos = (Button) findViewById(R.id.btn_pedidos_abertos);
		this.btnParcelamentos = (Button) findViewById(R.id.btn_parcelamentos);
		// Recuperando os dados passados pelo intent
		Bundle pacote = getIntent().getExtras();
		if (pacote != null) {
			// The id is looked up as a string filter, and the first match is taken, so the id must
			// exist or get(0) throws on the empty list.
			this.usuario = repositorio.listarTodosUsuarios(String.valueOf(pacote.getLong("idUsuario")), null, null, null, null).get(0);
			this.data = pacote.getString("data");
		}
		// Configurando aplicativo
		this.config = repositorio.getConfiguracao();
		// Must run after usuario and data are set, because setConfiguracoes may post a
		// notification carrying usuario.id and data, and may call verificaCaixa, which needs
		// btnPedidoNovo already found.
		setConfiguracoes(this.config);
		// Setando data e nome de usuario
		this.tvData.setText(this.data);
		// Without intent extras usuario stays null and this call fails, so the screen must be
		// started with idUsuario.
		this.tvUsuario.setText(usuario.nome);

		// Desabilitando cadastro de novo cliente
		btnClienteNovo.setEnabled(false);
		// The grey background marks the button as disabled.
		btnClienteNovo.setBackgroundResource(R.drawable.botao_fume_cinza);
		// Configurando OnClickListener
		this.btnEstoque.setOnClickListener(this);
		this.btnEstoqueLista.setOnClickListener(this);
		this.btnClientes.setOnClickListener(this);
		this.btnClienteLista.setOnClickListener(this);
		this.btnPedidoNovo.setOnClickListener(this);
		this.btnPedidosAbertos.setOnClickListener(this);
		this.btnParcelamentos.setOnClickListener(this);
	}

	@TargetApi(14)
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// With register control on ("1"), eight items with ids 0 to 7 are added; otherwise six
		// with ids 0 to 5, and the open/close items are left out. onMenuItemSelected relies on
		// exactly these ids.
		if (this.config.config20.equals("1")) {
			menu.add(0, 0, 0, R.string.menu_orcamento);
			menu.add(0, 1, 1, R.string.menu_caixa_abrir);
			menu.add(0, 2, 2, R.string.menu_caixa_fechar);
			menu.add(0, 3, 3, R.string.menu_caixa_sangrar);
			menu.add(0, 4, 4, R.string.menu_sobre);
			menu.add(0, 5, 5, R.string.menu_mais_apps);
			menu.add(0, 6, 6, R.string.menu_logoff);
			menu.add(0, 7, 7, R.string.menu_sair);
		} else {
			menu.add(0, 0, 0, R.string.menu_orcamento);
			menu.add(0, 1, 1, R.string.menu_caixa_sangrar);
			menu.add(0, 2, 2, R.string.menu_sobre);
			menu.add(0, 3, 3, R.string.menu_mais_apps);
			menu.add(0, 4, 4, R.string.menu_logoff);
			menu.add(0, 5, 5, R.string.menu_sair);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// One transaction is started per selection; cases that only show a toast, open the
		// browser, log off or ask to exit never commit it.
		FragmentManager fm = getFragmentManager();
		FragmentTransaction t = fm.beginTransaction();

		// Must test the same flag as onCreateOptionsMenu, since the same id means a different item
		// in each branch: for example id 3 is the withdrawal form here and the product page below.
		if (config.config20.equals("1")) {
			switch (item.getItemId()) {
				// Fragment Orçamento
				case 0:

					// Toggle rule used throughout: if a fragment with this tag is attached and not
					// already being removed, remove it; otherwise create it and replace whatever
					// the container holds.
					FragmentFormPedido fragFormPedido = (FragmentFormPedido) fm.findFragmentByTag("form_pedido");
					if (fragFormPedido != null && !fragFormPedido.isRemoving()) {
						t.remove(fragFormPedido);
					} else {
						fragFormPedido = new FragmentFormPedido();
						Bundle pacote = new Bundle();
						// The quote form shares the form_pedido tag with the new-order button, so
						// pressing either while the other is shown removes it rather than
						// switching modes.
						pacote.putString("tag", "orcamento");
						pacote.putLong("idUsuario", usuario.id);
						fragFormPedido.setArguments(pacote);
						t.replace(R.id.ll_forms, fragFormPedido, "form_pedido");
					}
					t.commit();
					break;
				// Fragment FormCaixaAbertura
				case 1:
					// verificaCaixa also re-enables or greys out the new-order button and shows a
					// toast when no register is open, so this branch has those side effects too.
					if (verificaCaixa()) {
						Toast.makeText(getApplicationContext(), getString(R.string.msg_caixa_aberto_ja), Toast.LENGTH_LONG).show();
					} else {
						FragmentFormCaixaAbertura fragFormCaixaAbertura = (FragmentFormCaixaAbertura) fm.findFragmentByTag("form_caixa_abertura");
						if (fragFormCaixaAbertura != null && !fragFormCaixaAbertura.isRemoving()) {
							t.remove(fragFormCaixaAbertura);
							t.commit();
						} else {
							fragFormCaixaAbertura = new FragmentFormCaixaAbertura();
							Bundle pacote = new Bundle();
							pacote.putLong("idUsuario", usuario.id);
							fragFormCaixaAbertura.setArguments(pacote);
							t.replace(R.id.ll_forms, fragFormCaixaAbertura, "form_caixa_abertura");
							t.commit();
						}
					}
					break;
				// Fragment FormCaixaFechamento
				case 2:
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
				case 3:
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
				case 4:
					FragmentSobre fragSobre = (FragmentSobre) fm.findFragmentByTag("sobre");
					if (fragSobre != null && !fragSobre.isRemoving()) {
						t.remove(fragSobre);
					} else {
						fragSobre = new FragmentSobre();
						t.replace(R.id.ll_forms, fragSobre, "sobre");
					}
					// Added to the back stack in both branches, so Back undoes either the show or
					// the hide.
					t.addToBackStack("sobre");
					t.commit();
					break;
				case 5:
					// Verifica se a internet está habilitada
					if (br.veltaren.utils.AndroidUtils.isNetworkAvailable(this)) {
						// Opens the product page in an external viewer only when a network is
						// reported available.
						Uri uri = Uri.parse("http://www.loja-apps.example/p/produtos.html");
						startActivity(new Intent(Intent.ACTION_VIEW, uri));
					} else {
						Toast.makeText(this, R.string.msg_sem_internet, Toast.LENGTH_SHORT).show();
					}
					break;
				// Volta para tela de login
				case 6:
					startActivity(new Intent(this, FormLogin.class));
					// Finishing here keeps Back on the login screen from returning to this
					// session.
					finish();
					break;
				// Finaliza a execução do programa
				case 7:

					confirmaSairDialog();
			}
		} else {
			// Without register control, withdrawal is id 1 and the remaining items shift down by
			// two compared with the branch above.
			switch (item.getItemId()) {
				// Fragment Orçamento
				case 0:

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
					t.commit();
					break;
				// Fragment FormCaixaSangria
				case 1:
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
				case 2:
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
				case 3:
					// Verifica se a internet está habilitada
					if (br.veltaren.utils.AndroidUtils.isNetworkAvailable(this)) {
						Uri uri = Uri.parse("http://www.loja-apps.example/p/produtos.html");
						startActivity(new Intent(Intent.ACTION_VIEW, uri));
					} else {
						Toast.makeText(this, R.string.msg_sem_internet, Toast.LENGTH_SHORT).show();
					}
					break;
				// Volta para tela de login
				case 4:
					startActivity(new Intent(this, FormLogin.class));
					finish();
					break;
				// Finaliza a execução do programa
				case 5:

					confirmaSairDialog();
			}
		}
		return true;
	}

	@Override
	public void onClick(View view) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction t = fm.beginTransaction();
		switch (view.getId()) {
		// Layout Estoque
		case R.id.btn_estoque:

			// Estoque and cliente sub-menus act like an accordion: showing one hides the other,
			// and pressing again hides it.
			if (layout_estoque.getVisibility() == View.GONE) {
				layout_estoque.setVisibility(View.VISIBLE);
				layout_cliente.setVisibility(View.GONE);
			} else {
				layout_estoque.setVisibility(View.GONE);
			}
			break;
		// Fragment Listar Estoque
		case R.id.btn_estoque_listar:
			FragmentListaEstoque fragListaEstoque = (FragmentListaEstoque) fm.findFragmentByTag("lista_estoque");
			if (fragListaEstoque != null && !fragListaEstoque.isRemoving()) {
				t.remove(fragListaEstoque);
			} else {
				fragListaEstoque = new FragmentListaEstoque();
				Bundle pacote = new Bundle();
				pacote.putString("tag", "visualizar");
				// The stock list is opened read-only for the operator profile, with no user id
				// passed.
				pacote.putString("perfil", getString(R.string.operador));
				fragListaEstoque.setArguments(pacote);
				// Lists are placed in ll_listas, leaving any form in ll_forms in place.
				t.replace(R.id.ll_listas, fragListaEstoque, "lista_estoque");
			}
			t.addToBackStack("lista_estoque");
			t.commit();
			break;
		// Layout Clientes
		case R.id.btn_clientes:

			if (layout_cliente.getVisibility() == View.GONE) {
				layout_cliente.setVisibility(View.VISIBLE);
				layout_estoque.setVisibility(View.GONE);
			} else {
				layout_cliente.setVisibility(View.GONE);
			}
			break;
		// Fragment Listar Clientes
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
		// Fragment Cadastro Cliente
		case R.id.btn_cliente_novo:

			FragmentFormCliente fragFormCliente = (FragmentFormCliente) fm.findFragmentByTag("form_cliente");
			if (fragFormCliente != null && !fragFormCliente.isRemoving()) {
				t.remove(fragFormCliente);
			} else {
				fragFormCliente = new FragmentFormCliente();
				Bundle pacote = new Bundle();
				pacote.putString("tag", "novo");
				pacote.putLong("idUsuario", usuario.id);
				fragFormCliente.setArguments(pacote);
				t.replace(R.id.ll_forms, fragFormCliente, "form_cliente");
			}
			t.addToBackStack("form_cliente");
			t.commit();
			break;
		// Fragment Cadastrar Pedido
		case R.id.btn_pedido_novo:
			FragmentFormPedido fragFormPedido = (FragmentFormPedido) fm.findFragmentByTag("form_pedido");
			if (fragFormPedido != null && !fragFormPedido.isRemoving()) {
				t.remove(fragFormPedido);
			} else {
				fragFormPedido = new FragmentFormPedido();
				Bundle pacote = new Bundle();
				pacote.putString("tag", "novo");
				pacote.putLong("idUsuario", usuario.id);
				fragFormPedido.setArguments(pacote);
				t.replace(R.id.ll_forms, fragFormPedido, "form_pedido");
			}
			// Unlike the lists, this form is not added to the back stack, so Back does not undo
			// its show or hide.
			t.commit();
			break;
		// Fragment Pedidos abertos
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
		// Fragment Lista parcelamentos
		case R.id.btn_parcelamentos:
			FragmentListaParcelamento fragListaParcelamento = (FragmentListaParcelamento) fm.findFragmentByTag("lista_parcelamento");
			if (fragListaParcelamento != null && !fragListaParcelamento.isRemoving()) {
				t.remove(fragListaParcelamento);
			} else {
				fragListaParcelamento = new FragmentListaParcelamento();
				Bundle pacote = new Bundle();
				pacote.putLong("idUsuario", usuario.id);
				fragListaParcelamento.setArguments(pacote);
				t.replace(R.id.ll_listas, fragListaParcelamento, "lista_parcelamento");
			}
			t.addToBackStack("lista_parcelamento");
			t.commit();
			break;
		}
	}

	/**
	 * Reuses the confirm-delete dialog layout with exit texts; the dialog has no title bar, and
	 * the buttons are wired after show, which is fine since clicks arrive later on the UI thread.
	 */
	public void confirmaSairDialog() {

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_form_confirma_exclusao);

		TextView tvTitulo = (TextView) dialog.findViewById(R.id.titulo);
		ImageView imgIcon = (ImageView) dialog.findViewById(R.id.icon);
		TextView tvMensagem = (TextView) dialog.findViewById(R.id.mensagem);
		Button btnSim = (Button) dialog.findViewById(R.id.btn_sim);
		Button btnNao = (Button) dialog.findViewById(R.id.btn_nao);

		tvTitulo.setText(R.string.titulo_confirma_sair);
		imgIcon.setImageResource(R.drawable.icon_cancela);
		tvMensagem.setText(R.string.lbl_confirma_sair_app);

		dialog.show();

		btnSim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Only this activity is finished; any activity below it in the task is left as it
				// is.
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

	// Método para setar as configurações do aplicativo
	public void setConfiguracoes(Configuracao config) {
		// Configurando o idioma escolhido pelo usuário
		Locale meuIdioma = new Locale(config.config5);
		// The locale comes from config5, and updateConfiguration applies it to this activity's
		// resources, so strings fetched later, such as the title and menu labels, use that
		// language.
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = meuIdioma;
		res.updateConfiguration(conf, dm);

		onStart();

		// Validando titulo escolhido pelo usuário
		if (config.config1.equals("")) {
			setTitle(getString(R.string.app_name));
		} else {
			setTitle(config.config1);
		}

		// Verificando se o usuário deseja manter notificação fixa na barra superior
		if (config.config4 == 1) {
			criarNotificacaoFixa(usuario.id, data);
		} else {
			// Cancela a notificção
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// Uses the same id as criarNotificacaoFixa, so this removes the notification posted
			// there.
			mNotificationManager.cancel(222);
		}

		// Validando habilitar/desabilitar controle de caixa
		if (config.config20.equals("1")) {
			// The result is ignored here; the call is made for its effect on the new-order button
			// and its warning toast.
			verificaCaixa();
		}

	}

	// Método para criar uma notificação fixa na barra superior
	protected void criarNotificacaoFixa(long idUsuario, String data) {
		// setOngoing makes the notification persistent, so it stays until it is cancelled by id.
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
		mBuilder.setSmallIcon(R.drawable.ic_launcher);
		mBuilder.setContentTitle(getString(R.string.app_name));
		mBuilder.setContentText(getString(R.string.msg_clique_abrir));
		mBuilder.setOngoing(true);

		// Carries the same extras onCreate reads, so tapping the notification rebuilds this screen
		// for the same user and date.
		Intent it = new Intent(this, MainFragmentOperacional.class).putExtra("idUsuario", idUsuario).putExtra("data", data);

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		// Adds the parent activities declared for this class, so Back from the reopened screen
		// follows that declared chain.
		stackBuilder.addParentStack(MainFragmentOperacional.class);
		stackBuilder.addNextIntent(it);

		// Request code 0 with FLAG_UPDATE_CURRENT reuses any matching pending intent and replaces
		// its extras, so the latest user and date win.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// mId -> permite que você atualize a notificação mais tarde.
		int IDNotificacaoFixa = 222;
		// Build the notification and issues it with notification manager.
		mNotificationManager.notify(IDNotificacaoFixa, mBuilder.build());
	}

	/**
	 * Returns true when the repository finds an open register for today's date, this user and the
	 * caixa_aberto status; a null result means none is open.
	 */
	boolean verificaCaixa() {
		boolean temCaixaAberto = false;
		// Verificando se o usuário logado tem caixa aberto para poder fazer lançamentos
		if (repositorio.getCaixaAberto(Utilidades.getData(), this.usuario.id, getString(R.string.caixa_aberto)) == null) {
			this.btnPedidoNovo.setEnabled(false);
			this.btnPedidoNovo.setBackgroundResource(R.drawable.botao_fume_cinza);
			Toast.makeText(getApplicationContext(), getString(R.string.msg_caixa_nao_aberto), Toast.LENGTH_LONG).show();
		} else {
			this.btnPedidoNovo.setEnabled(true);
			this.btnPedidoNovo.setBackgroundResource(R.drawable.botao_fume_azul);
			temCaixaAberto = true;
		}
		return temCaixaAberto;
	}
}
