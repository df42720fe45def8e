/*
 * Builds a customer report screen from data read through RepositorioGeral. onCreate creates the
 * repository first and applies the stored language and title. It then fills in the count of all
 * customers, the counts of active male and female customers, the birthdays in each month and a
 * ranking of the top ten buyers with their totals. A button is enabled only when its count does
 * not read "0". Every button goes through onClick, which opens ListaClientes with a "flag" string
 * naming the chosen list and passes on the idUsuario extra this activity received. The options
 * menu opens an about screen, opens a web page when the network is up, or closes the database and
 * kills the process.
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
import android.widget.TextView;
import android.widget.Toast;

import br.veltaren.utils.AndroidUtils;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.model.Cliente;
import com.jaltavel.caixarapido_pro_trial.model.Configuracao;

import java.util.List;
import java.util.Locale;

/**
 * The activity is itself the one click listener for all of its buttons, so onClick tells them
 * apart by view id.
 */
public class RelatoriosClientes extends Activity implements View.OnClickListener {

	/**
	 * Each count view has a matching button below. The text in these views is read back in
	 * onCreate to decide which buttons to enable, so they must be filled before those checks run.
	 */
	private TextView tvQtdTotal, tvQtdHomens, tvQtdMulheres, tvQtdJaneiro, tvQtdFevereiro, tvQtdMarco, tvQtdAbril,
			tvQtdMaio, tvQtdJunho, tvQtdJulho, tvQtdAgosto, tvQtdSetembro, tvQtdOutubro, tvQtdNovembro, tvQtdDezembro,
			tvClienteTop1Nome, tvClienteTop2Nome, tvClienteTop3Nome, tvClienteTop4Nome, tvClienteTop5Nome,
			tvClienteTop6Nome, tvClienteTop7Nome, tvClienteTop8Nome, tvClienteTop9Nome, tvClienteTop10Nome,
			tvClienteTop1Valor, tvClienteTop2Valor, tvClienteTop3Valor, tvClienteTop4Valor, tvClienteTop5Valor,
			tvClienteTop6Valor, tvClienteTop7Valor, tvClienteTop8Valor, tvClienteTop9Valor, tvClienteTop10Valor;
	/**
	 * Only onCreate changes these buttons. It enables a button and sets its background when the
	 * matching count is non-zero. Nothing here disables them, so their starting state comes from
	 * the layout.
	 */
	private Button btnClientesTotal, btnClientesHomens, btnClientesMulheres, btnJaneiro, btnFevereiro, btnMarco,
			btnAbril, btnMaio, btnJunho, btnJulho, btnAgosto, btnSetembro, btnOutubro, btnNovembro, btnDezembro, btnOk;
	
	/**
	 * Static, so each new instance of the screen replaces it in onCreate. The exit menu item uses
	 * it to close the database.
	 */
	private static RepositorioGeral repositorio;
	/**
	 * Read once in onCreate. Indices 0 to 9 fill the Top1 to Top10 name and value views in that
	 * order.
	 */
	private List<Cliente> listaTop10;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The repository must exist before anything else, because the configuration, every count
		// and the exit menu item all go through it.
		repositorio = new RepositorioGeral(this);
		Configuracao config = repositorio.getConfiguracao();

		// Define as configuracoes do App (idioma e nome do estabelecimento)
		setConfiguracoes(config);

		// The layout is inflated only after setConfiguracoes has changed the locale, so its string
		// resources come out in the chosen language. Every findViewById call below depends on this
		// call coming first.
		setContentView(R.layout.activity_rel_clientes);

		tvQtdTotal = (TextView) findViewById(R.id.clientes_total);
		tvQtdHomens = (TextView) findViewById(R.id.clientes_total_homens);
		tvQtdMulheres = (TextView) findViewById(R.id.clientes_total_mulheres);

		tvQtdJaneiro = (TextView) findViewById(R.id.rel_clientes_janeiro);
		tvQtdFevereiro = (TextView) findViewById(R.id.rel_clientes_fevereiro);
		tvQtdMarco = (TextView) findViewById(R.id.rel_clientes_marco);
		tvQtdAbril = (TextView) findViewById(R.id.rel_clientes_abril);
		tvQtdMaio = (TextView) findViewById(R.id.rel_clientes_maio);
		tvQtdJunho = (TextView) findViewById(R.id.rel_clientes_junho);
		tvQtdJulho = (TextView) findViewById(R.id.rel_clientes_julho);
		tvQtdAgosto = (TextView) findViewById(R.id.rel_clientes_agosto);
		tvQtdSetembro = (TextView) findViewById(R.id.rel_clientes_setembro);
		tvQtdOutubro = (TextView) findViewById(R.id.rel_clientes_outubro);
		tvQtdNovembro = (TextView) findViewById(R.id.rel_clientes_novembro);
		tvQtdDezembro = (TextView) findViewById(R.id.rel_clientes_dezembro);

		tvClienteTop1Nome = (TextView) findViewById(R.id.cliente_top_1_nome);
		tvClienteTop2Nome = (TextView) findViewById(R.id.cliente_top_2_nome);
		tvClienteTop3Nome = (TextView) findViewById(R.id.cliente_top_3_nome);
		tvClienteTop4Nome = (TextView) findViewById(R.id.cliente_top_4_nome);
		tvClienteTop5Nome = (TextView) findViewById(R.id.cliente_top_5_nome);
		tvClienteTop6Nome = (TextView) findViewById(R.id.cliente_top_6_nome);
		tvClienteTop7Nome = (TextView) findViewById(R.id.cliente_top_7_nome);
		tvClienteTop8Nome = (TextView) findViewById(R.id.cliente_top_8_nome);
		tvClienteTop9Nome = (TextView) findViewById(R.id.cliente_top_9_nome);
		tvClienteTop10Nome = (TextView) findViewById(R.id.cliente_top_10_nome);

		tvClienteTop1Valor = (TextView) findViewById(R.id.cliente_top_1_valor);
		tvClienteTop2Valor = (TextView) findViewById(R.id.cliente_top_2_valor);
		tvClienteTop3Valor = (TextView) findViewById(R.id.cliente_top_3_valor);
		tvClienteTop4Valor = (TextView) findViewById(R.id.cliente_top_4_valor);
		tvClienteTop5Valor = (TextView) findViewById(R.id.cliente_top_5_valor);
		tvClienteTop6Valor = (TextView) findViewById(R.id.cliente_top_6_valor);
		tvClienteTop7Valor = (TextView) findViewById(R.id.cliente_top_7_valor);
		tvClienteTop8Valor = (TextView) findViewById(R.id.cliente_top_8_valor);
		tvClienteTop9Valor = (TextView) findViewById(R.id.cliente_top_9_valor);
		tvClienteTop10Valor = (TextView) findViewById(R.id.cliente_top_10_valor);

		btnClientesTotal = (Button) findViewById(R.id.btn_clientes_total);
		btnClientesHomens = (Button) findViewById(R.id.btn_clientes_homens);
		btnClientesMulheres = (Button) findViewById(R.id.btn_clientes_mulheres);

		btnJaneiro = (Button) findViewById(R.id.btn_clientes_aniversariantes_janeiro);
		btnFevereiro = (Button) findViewById(R.id.btn_clientes_aniversariantes_fevereiro);
		btnMarco = (Button) findViewById(R.id.btn_clientes_aniversariantes_marco);
		btnAbril = (Button) findViewById(R.id.btn_clientes_aniversariantes_abril);
		btnMaio = (Button) findViewById(R.id.btn_clientes_aniversariantes_maio);
		btnJunho = (Button) findViewById(R.id.btn_clientes_aniversariantes_junho);
		btnJulho = (Button) findViewById(R.id.btn_clientes_aniversariantes_julho);
		btnAgosto = (Button) findViewById(R.id.btn_clientes_aniversariantes_agosto);
		btnSetembro = (Button) findViewById(R.id.btn_clientes_aniversariantes_setembro);
		btnOutubro = (Button) findViewById(R.id.btn_clientes_aniversariantes_outubro);
		btnNovembro = (Button) findViewById(R.id.btn_clientes_aniversariantes_novembro);
		btnDezembro = (Button) findViewById(R.id.btn_clientes_aniversariantes_dezembro);

		btnOk = (Button) findViewById(R.id.btn_ok);

		// The total comes from a counting query. The male and female figures are the sizes of
		// lists filtered by gender and status, with the other filter arguments left null. Those
		// filter values are resource strings resolved in the locale set above.
		tvQtdTotal.setText(String.valueOf(repositorio.qtdClientesTotal()));
		tvQtdHomens.setText(String.valueOf(repositorio.listarTodosClientes(null, null, null,
				getString(R.string.masculino), null, null, getString(R.string.ativo)).size()));
		tvQtdMulheres.setText(String.valueOf(repositorio.listarTodosClientes(null, null, null,
				getString(R.string.feminino), null, null, getString(R.string.ativo)).size()));

		// The ten rows below each read a fixed index from this list.
		listaTop10 = repositorio.listarTop10ClientesCompradores();

		// Each block fills one ranking row. A null entry leaves that row's name and value as the
		// layout defines them. Values use Locale.US with two decimals, so 1234.5 shows as
		// "1234.50" with a dot whatever language is chosen.
		if (listaTop10.get(0) != null) {
			tvClienteTop1Nome.setText(listaTop10.get(0).nome);
			tvClienteTop1Valor.setText(String.format(Locale.US, "%.2f", listaTop10.get(0).valorTotalCompras));
		}
		if (listaTop10.get(1) != null) {
			tvClienteTop2Nome.setText(listaTop10.get(1).nome);
			tvClienteTop2Valor.setText(String.format(Locale.US, "%.2f", listaTop10.get(1).valorTotalCompras));
		}
		if (listaTop10.get(2) != null) {
			tvClienteTop3Nome.setText(listaTop10.get(2).nome);
			tvClienteTop3Valor.setText(String.format(Locale.US, "%.2f", listaTop10.get(2).valorTotalCompras));
		}
		if (listaTop10.get(3) != null) {
			tvClienteTop4Nome.setText(listaTop10.get(3).nome);
			tvClienteTop4Valor.setText(String.format(Locale.US, "%.2f", listaTop10.get(3).valorTotalCompras));
		}
		if (listaTop10.get(4) != null) {
			tvClienteTop5Nome.setText(listaTop10.get(4).nome);
			tvClienteTop5Valor.setText(String.format(Locale.US, "%.2f", listaTop10.get(4).valorTotalCompras));
		}
		if (listaTop10.get(5) != null) {
			tvClienteTop6Nome.setText(listaTop10.get(5).nome);
			tvClienteTop6Valor.setText(String.format(Locale.US, "%.2f", listaTop10.get(5).valorTotalCompras));
		}
		if (listaTop10.get(6) != null) {
			tvClienteTop7Nome.setText(listaTop10.get(6).nome);
			tvClienteTop7Valor.setText(String.format(Locale.US, "%.2f", listaTop10.get(6).valorTotalCompras));
		}
		if (listaTop10.get(7) != null) {
			tvClienteTop8Nome.setText(listaTop10.get(7).nome);
			tvClienteTop8Valor.setText(String.format(Locale.US, "%.2f", listaTop10.get(7).valorTotalCompras));
		}
		if (listaTop10.get(8) != null) {
			tvClienteTop9Nome.setText(listaTop10.get(8).nome);
			tvClienteTop9Valor.setText(String.format(Locale.US, "%.2f", listaTop10.get(8).valorTotalCompras));
		}
		if (listaTop10.get(9) != null) {
			tvClienteTop10Nome.setText(listaTop10.get(9).nome);
			tvClienteTop10Valor.setText(String.format(Locale.US, "%.2f", listaTop10.get(9).valorTotalCompras));
		}

		// Months are passed as two-digit strings from "01" to "12". The leading zero is part of
		// the argument, so January is "01", not "1".
		tvQtdJaneiro.setText(String.valueOf(repositorio.qtdAniversariantesMes("01")));
		tvQtdFevereiro.setText(String.valueOf(repositorio.qtdAniversariantesMes("02")));
		tvQtdMarco.setText(String.valueOf(repositorio.qtdAniversariantesMes("03")));
		tvQtdAbril.setText(String.valueOf(repositorio.qtdAniversariantesMes("04")));
		tvQtdMaio.setText(String.valueOf(repositorio.qtdAniversariantesMes("05")));
		tvQtdJunho.setText(String.valueOf(repositorio.qtdAniversariantesMes("06")));
		tvQtdJulho.setText(String.valueOf(repositorio.qtdAniversariantesMes("07")));
		tvQtdAgosto.setText(String.valueOf(repositorio.qtdAniversariantesMes("08")));
		tvQtdSetembro.setText(String.valueOf(repositorio.qtdAniversariantesMes("09")));
		tvQtdOutubro.setText(String.valueOf(repositorio.qtdAniversariantesMes("10")));
		tvQtdNovembro.setText(String.valueOf(repositorio.qtdAniversariantesMes("11")));
		tvQtdDezembro.setText(String.valueOf(repositorio.qtdAniversariantesMes("12")));

		// Habilita os botoes cuja quantidade de clientes e diferente de zero
		if (!tvQtdTotal.getText().toString().equals("0")) {
			btnClientesTotal.setEnabled(true);
			btnClientesTotal.setBackgroundResource(R.drawable.botao_fume_preto);
		}

		if (!tvQtdHomens.getText().toString().equals("0")) {
			btnClientesHomens.setEnabled(true);
			btnClientesHomens.setBackgroundResource(R.drawable.botao_fume_preto);
		}

		if (!tvQtdMulheres.getText().toString().equals("0")) {
			btnClientesMulheres.setEnabled(true);
			btnClientesMulheres.setBackgroundResource(R.drawable.botao_fume_preto);
		}

		if (!tvQtdJaneiro.getText().toString().equals("0")) {
			btnJaneiro.setEnabled(true);
			btnJaneiro.setBackgroundResource(R.drawable.botao_fume_preto);
		}
		if (!tvQtdFevereiro.getText().toString().equals("0")) {
			btnFevereiro.setEnabled(true);
			btnFevereiro.setBackgroundResource(R.drawable.botao_fume_preto);
		}
		if (!tvQtdMarco.getText().toString().equals("0")) {
			btnMarco.setEnabled(true);
			btnMarco.setBackgroundResource(R.drawable.botao_fume_preto);
		}
		if (!tvQtdAbril.getText().toString().equals("0")) {
			btnAbril.setEnabled(true);
			btnAbril.setBackgroundResource(R.drawable.botao_fume_preto);
		}
		if (!tvQtdMaio.getText().toString().equals("0")) {
			btnMaio.setEnabled(true);
			btnMaio.setBackgroundResource(R.drawable.botao_fume_preto);
		}
		if (!tvQtdJunho.getText().toString().equals("0")) {
			btnJunho.setEnabled(true);
			btnJunho.setBackgroundResource(R.drawable.botao_fume_preto);
		}
		if (!tvQtdJulho.getText().toString().equals("0")) {
			btnJulho.setEnabled(true);
			btnJulho.setBackgroundResource(R.drawable.botao_fume_preto);
		}
		if (!tvQtdAgosto.getText().toString().equals("0")) {
			btnAgosto.setEnabled(true);
			btnAgosto.setBackgroundResource(R.drawable.botao_fume_preto);
		}
		if (!tvQtdSetembro.getText().toString().equals("0")) {
			btnSetembro.setEnabled(true);
			btnSetembro.setBackgroundResource(R.drawable.botao_fume_preto);
		}
		if (!tvQtdOutubro.getText().toString().equals("0")) {
			btnOutubro.setEnabled(true);
			btnOutubro.setBackgroundResource(R.drawable.botao_fume_preto);
		}
		if (!tvQtdNovembro.getText().toString().equals("0")) {
			btnNovembro.setEnabled(true);
			btnNovembro.setBackgroundResource(R.drawable.botao_fume_preto);
		}
		if (!tvQtdDezembro.getText().toString().equals("0")) {
			btnDezembro.setEnabled(true);
			btnDezembro.setBackgroundResource(R.drawable.botao_fume_preto);
		}

		// Listeners are attached whether or not a button was enabled. Android does not deliver
		// clicks to a disabled button, so onClick only sees buttons whose count was non-zero, plus
		// btnOk.
		btnClientesTotal.setOnClickListener(this);
		btnClientesHomens.setOnClickListener(this);
		btnClientesMulheres.setOnClickListener(this);
		btnJaneiro.setOnClickListener(this);
		btnFevereiro.setOnClickListener(this);
		btnMarco.setOnClickListener(this);
		btnAbril.setOnClickListener(this);
		btnMaio.setOnClickListener(this);
		btnJunho.setOnClickListener(this);
		btnJulho.setOnClickListener(this);
		btnAgosto.setOnClickListener(this);
		btnSetembro.setOnClickListener(this);
		btnOutubro.setOnClickListener(this);
		btnNovembro.setOnClickListener(this);
		btnDezembro.setOnClickListener(this);

		btnOk.setOnClickListener(this);

	}// Fim do onCreate()

	/**
	 * Only calls the superclass, so nothing is reloaded when the user comes back from
	 * ListaClientes. The figures stay as they were read in onCreate.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	// Cria o menu
	@TargetApi(14)
	@Override
	public boolean onCreateOptionsMenu(Menu menu) // Criacao do menu e itens do
													// menu.
	{
		// Item ids 0, 1 and 2 are what the switch in onMenuItemSelected matches, so any change to
		// them must be made in both places.
		menu.add(0, 0, 0, getString(R.string.menu_sobre));
		menu.add(0, 1, 1, getString(R.string.menu_mais_apps));
		menu.add(0, 2, 2, getString(R.string.menu_sair));
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			startActivity(new Intent(this, ActivitySobre.class));
			break;
		case 1:
			// The web page opens only when AndroidUtils.isNetworkAvailable reports a connection.
			// Otherwise a short toast shows the no-internet message.
			if (AndroidUtils.isNetworkAvailable(this)) {
				final Uri uri = Uri.parse("http://www.loja-apps.example/p/produtos.html");
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			} else {
				Toast.makeText(this, R.string.msg_sem_internet, Toast.LENGTH_SHORT).show();
			}
			break;
		case 2:
			// The database is closed first because killProcess on this process's own pid ends it
			// at once, and no code after it can be relied on to run.
			repositorio.fecharBanco();
			int pid = android.os.Process.myPid();
			android.os.Process.killProcess(pid);
			break;
		default:
			break;
		}
		// Returns true for every id, including unknown ones, so the selection is always reported
		// as handled.
		return true;
	}

	@Override
	public void onClick(View v) {
		// Each list case builds the same kind of intent. The "flag" string is the only thing
		// telling ListaClientes which list to show. idUsuario is copied from this activity's
		// intent and is 0 when that extra is missing.
		switch (v.getId()) {
		case R.id.btn_clientes_total:
			startActivity(new Intent(this, ListaClientes.class).putExtra("flag", "clientes_todos").putExtra("idUsuario", getIntent().getLongExtra("idUsuario", 0)));
			break;
		case R.id.btn_clientes_homens:
			startActivity(new Intent(this, ListaClientes.class).putExtra("flag", "clientes_homens").putExtra("idUsuario", getIntent().getLongExtra("idUsuario", 0)));
			break;
		case R.id.btn_clientes_mulheres:
			startActivity(new Intent(this, ListaClientes.class).putExtra("flag", "clientes_mulheres").putExtra("idUsuario", getIntent().getLongExtra("idUsuario", 0)));
			break;
		// Ends this screen and returns to whatever activity started it.
		case R.id.btn_ok:
			this.finish();
			break;

		// Each month's flag ends in that month's name, following the same pattern as the count
		// views above.
		case R.id.btn_clientes_aniversariantes_janeiro:
			startActivity(new Intent(this, ListaClientes.class).putExtra("flag", "clientes_niver_janeiro").putExtra("idUsuario", getIntent().getLongExtra("idUsuario", 0)));
			break;
		case R.id.btn_clientes_aniversariantes_fevereiro:
			startActivity(new Intent(this, ListaClientes.class).putExtra("flag", "clientes_niver_fevereiro").putExtra("idUsuario", getIntent().getLongExtra("idUsuario", 0)));
			break;
		case R.id.btn_clientes_aniversariantes_marco:
			startActivity(new Intent(this, ListaClientes.class).putExtra("flag", "clientes_niver_marco").putExtra("idUsuario", getIntent().getLongExtra("idUsuario", 0)));
			break;
		case R.id.btn_clientes_aniversariantes_abril:
			startActivity(new Intent(this, ListaClientes.class).putExtra("flag", "clientes_niver_abril").putExtra("idUsuario", getIntent().getLongExtra("idUsuario", 0)));
			break;
		case R.id.btn_clientes_aniversariantes_maio:
			startActivity(new Intent(this, ListaClientes.class).putExtra("flag", "clientes_niver_maio").putExtra("idUsuario", getIntent().getLongExtra("idUsuario", 0)));
			break;
		case R.id.btn_clientes_aniversariantes_junho:
			startActivity(new Intent(this, ListaClientes.class).putExtra("flag", "clientes_niver_junho").putExtra("idUsuario", getIntent().getLongExtra("idUsuario", 0)));
			break;
		case R.id.btn_clientes_aniversariantes_julho:
			startActivity(new Intent(this, ListaClientes.class).putExtra("flag", "clientes_niver_julho").putExtra("idUsuario", getIntent().getLongExtra("idUsuario", 0)));
			break;
		case R.id.btn_clientes_aniversariantes_agosto:
			startActivity(new Intent(this, ListaClientes.class).putExtra("flag", "clientes_niver_agosto").putExtra("idUsuario", getIntent().getLongExtra("idUsuario", 0)));
			break;
		case R.id.btn_clientes_aniversariantes_setembro:
			startActivity(new Intent(this, ListaClientes.class).putExtra("flag", "clientes_niver_setembro").putExtra("idUsuario", getIntent().getLongExtra("idUsuario", 0)));
			break;
		case R.id.btn_clientes_aniversariantes_outubro:
			startActivity(new Intent(this, ListaClientes.class).putExtra("flag", "clientes_niver_outubro").putExtra("idUsuario", getIntent().getLongExtra("idUsuario", 0)));
			break;
		case R.id.btn_clientes_aniversariantes_novembro:
			startActivity(new Intent(this, ListaClientes.class).putExtra("flag", "clientes_niver_novembro").putExtra("idUsuario", getIntent().getLongExtra("idUsuario", 0)));
			break;
		case R.id.btn_clientes_aniversariantes_dezembro:
			startActivity(new Intent(this, ListaClientes.class).putExtra("flag", "clientes_niver_dezembro").putExtra("idUsuario", getIntent().getLongExtra("idUsuario", 0)));
			break;

		}

	}

	// Define as configuracoes do App (idioma e nome do estabelecimento)
	public void setConfiguracoes(Configuracao config) {
		// config5 is used as the language code for the new Locale. Setting conf.locale and calling
		// updateConfiguration changes this activity's Resources, so later getString calls,
		// including the title below and the layout strings, use that language.
		Locale meuIdioma = new Locale(config.config5);
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = meuIdioma;
		res.updateConfiguration(conf, dm);
		onStart();
		// When config1 holds no text, the title falls back to the app_name resource, resolved in
		// the locale just set. Otherwise config1 is used as the title.
		if (config.config1.equals("")) {
			setTitle(getString(R.string.app_name));
		} else {
			setTitle(config.config1);
		}
	}

}
