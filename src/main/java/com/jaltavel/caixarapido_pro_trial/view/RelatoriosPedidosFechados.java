/*
 * Shows the report screen for closed orders: on creation it fills fixed summaries of the
 * closed-order totals, costs and profits for the current day, month, quarter, semester and year,
 * plus per-payment-method totals for the current year. A filter spinner then picks one of five
 * period modes, and each mode shows only its own DatePicker or quarter/semester spinner. The
 * Summarize button works out the active mode from which DatePicker is visible, builds a period
 * string from the shared date field, and asks the repository for the count, value, cost and profit
 * of that period. The List button sends the period string and mode to ListaPedidos, and it is
 * enabled only after a summary that found at least one order. A single date-change listener shared
 * by all five DatePickers keeps one Date field up to date, and that field is what the month,
 * quarter, semester and year queries format.
 */
package com.jaltavel.caixarapido_pro_trial.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.veltaren.utils.AndroidUtils;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.controller.Utilidades;
import com.jaltavel.caixarapido_pro_trial.model.Configuracao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
@TargetApi(11)
public class RelatoriosPedidosFechados extends Activity implements View.OnClickListener {

	private static final String TAG = "CaixaRapidoPRO";
	/**
	 * The three adapters are built in onCreate and rebuilt and reattached in onResume, each from a
	 * fresh list returned by the matching lista* method.
	 */
	private ArrayAdapter<String> adapterFiltro;
	private ArrayAdapter<String> adapterTrimestre;
	private ArrayAdapter<String> adapterSemestre;
	private Button btnListar;
	private Button btnResumir;
	private Button btnMaisDetalhes;
	private Button btnOk;
	private Spinner spnFiltro;
	private Spinner spnTrimestre;
	private Spinner spnSemestre;
	private TextView tvTotalPedidos;
	private TextView tvQtdPedidos;
	private TextView tvValorTotal;
	private TextView tvPeriodo;
	private TextView tvSaldoDia;
	private TextView tvSaldoMes;
	private TextView tvSaldoTrimestre;
	private TextView tvSaldoSemestre;
	private TextView tvSaldoAno;
	private TextView tvCustoDia;
	private TextView tvLucroDia;
	private TextView tvCustoMes;
	private TextView tvLucroMes;
	private TextView tvCustoTrimestre;
	private TextView tvLucroTrimestre;
	private TextView tvCustoSemestre;
	private TextView tvLucroSemestre;
	private TextView tvCustoAno;
	private TextView tvLucroAno;
	private TextView tvCustoTotalDia;
	private TextView tvLucroTotalDia;
	private LinearLayout llMaisDetalhes;
	private DatePicker dpDia;
	private DatePicker dpMes;
	private DatePicker dpAnoTrimestre;
	private DatePicker dpAnoSemestre;
	private DatePicker dpAno;
	private TextView tvSaldoDinheiro;
	private TextView tvSaldoCartaoDebito;
	private TextView tvSaldoCartaoCredito;
	private TextView tvSaldoBoleto;
	private TextView tvSaldoCheque;
	private TextView tvSaldoCompraParcelada;
	private TextView tvSaldoVale;
	private TextView tvSaldoOutra;
	/**
	 * Shared formatter whose pattern changes over time: onCreate sets it to dd/MM/yyyy, and each
	 * Summarize branch replaces it with dd/MM/yyyy, MM/yyyy or yyyy. getData and anoAtual use
	 * whichever pattern was set last.
	 */
	SimpleDateFormat formatador;
	/**
	 * dia, mes and ano are read from dpDia once in onCreate, so they hold the picker's starting
	 * date. That date is used to seed dataCompleta and to initialise all five DatePickers; mes is
	 * zero-based like DatePicker months.
	 */
	private int dia;
	private int mes;
	private int ano;
	/**
	 * Quarter number from 1 to 4, set to position + 1 by the quarter spinner. It starts at 1 to
	 * match the spinner's first item, which is selected by default.
	 */
	private int trimestre = 1;
	private int semestre = 1;
	/**
	 * Single date shared by every mode except the day mode. onCreate seeds it and
	 * onDateChangedListener rewrites it whenever any DatePicker changes, so the last picker the
	 * user touched sets the month and year for the month, quarter, semester and year queries.
	 */
	private Date dataCompleta;
	/**
	 * Period string produced by the last Summarize run, or by onCreate/onResume before one runs.
	 * btn_listar forwards it unchanged as the "data" extra, so its format has to match the active
	 * mode.
	 */
	private String dataFormatada;
	/**
	 * Static, yet each onCreate, onResume and onClick replaces it with a new repository bound to
	 * this activity.
	 */
	private static RepositorioGeral repositorio;
	/**
	 * Label shown in the period TextView for quarter and semester summaries. These start with the
	 * first item's text because that item is selected by default.
	 */
	private String trimestreNome;
	private String semestreNome;

	/**
	 * Screen setup in order: apply the stored language and title, inflate the layout, bind the
	 * views, fill the spinners, write the fixed current-period summaries, seed the working date,
	 * and then wire the buttons, spinners and DatePickers.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The repository is created before the layout because the stored configuration it returns
		// sets the locale. That locale has to be applied before setContentView so the inflated
		// layout and every getString call that follows resolve in the chosen language.
		repositorio = new RepositorioGeral(RelatoriosPedidosFechados.this);

		Configuracao config = repositorio.getConfiguracao();
		setConfiguracoes(config);

		setContentView(R.layout.activity_rel_pedidos_fechados);

		// Instanciando os TextViews com os IDS especificados
		tvTotalPedidos = (TextView) findViewById(R.id.total_pedidos);
		tvSaldoDia = (TextView) findViewById(R.id.saldo_dia);
		tvSaldoMes = (TextView) findViewById(R.id.saldo_mes);
		tvSaldoTrimestre = (TextView) findViewById(R.id.saldo_trimestre);
		tvSaldoSemestre = (TextView) findViewById(R.id.saldo_semestre);
		tvSaldoAno = (TextView) findViewById(R.id.saldo_ano);
		tvCustoDia = (TextView) findViewById(R.id.custo_dia);
		tvLucroDia = (TextView) findViewById(R.id.lucro_dia);
		tvCustoMes = (TextView) findViewById(R.id.custo_mes);
		tvLucroMes = (TextView) findViewById(R.id.lucro_mes);
		tvCustoTrimestre = (TextView) findViewById(R.id.custo_trimestre);
		tvLucroTrimestre = (TextView) findViewById(R.id.lucro_trimestre);
		tvCustoSemestre = (TextView) findViewById(R.id.custo_semestre);
		tvLucroSemestre = (TextView) findViewById(R.id.lucro_semestre);
		tvCustoAno = (TextView) findViewById(R.id.custo_ano);
		tvLucroAno = (TextView) findViewById(R.id.lucro_ano);
		tvCustoTotalDia = (TextView) findViewById(R.id.custo_total_dia);
		tvLucroTotalDia = (TextView) findViewById(R.id.lucro_total_dia);
		tvSaldoDinheiro = (TextView) findViewById(R.id.saldo_dinheiro);
		tvSaldoCartaoDebito = (TextView) findViewById(R.id.saldo_cartao_debito);
		tvSaldoCartaoCredito = (TextView) findViewById(R.id.saldo_cartao_credito);
		tvSaldoBoleto = (TextView) findViewById(R.id.saldo_boleto);
		tvSaldoCheque = (TextView) findViewById(R.id.saldo_cheque);
		tvSaldoCompraParcelada = (TextView) findViewById(R.id.saldo_compra_parcelada);
		tvSaldoVale = (TextView) findViewById(R.id.saldo_vale);
		tvSaldoOutra = (TextView) findViewById(R.id.saldo_outra);

		spnFiltro = (Spinner) findViewById(R.id.filtro);
		dpDia = (DatePicker) findViewById(R.id.dia);
		dpMes = (DatePicker) findViewById(R.id.mes);
		spnTrimestre = (Spinner) findViewById(R.id.trimestre);
		dpAnoTrimestre = (DatePicker) findViewById(R.id.ano_trimestre);
		spnSemestre = (Spinner) findViewById(R.id.semestre);
		dpAnoSemestre = (DatePicker) findViewById(R.id.ano_semestre);
		dpAno = (DatePicker) findViewById(R.id.ano);
		tvPeriodo = (TextView) findViewById(R.id.data_selecionada);
		tvQtdPedidos = (TextView) findViewById(R.id.total_pedidos_periodo);
		tvValorTotal = (TextView) findViewById(R.id.valor_total);
		llMaisDetalhes = (LinearLayout) findViewById(R.id.layout_detalhes_pagamentos);
		btnMaisDetalhes = (Button) findViewById(R.id.btn_mais_detalhes);
		btnResumir = (Button) findViewById(R.id.btn_resumir);
		btnListar = (Button) findViewById(R.id.btn_listar);
		btnOk = (Button) findViewById(R.id.btn_ok);

		// Must be assigned before the anoAtual() calls further down, because anoAtual formats
		// through this formatter and cuts the year from index 6 of a dd/MM/yyyy string.
		formatador = new SimpleDateFormat("dd/MM/yyyy");

		// Chamando os metodos e setando o adapter com os itens de cada lista
		adapterFiltro = new ArrayAdapter<String>(
				RelatoriosPedidosFechados.this, R.layout.linha_item_spinner,
				listaFiltros());
		adapterTrimestre = new ArrayAdapter<String>(
				RelatoriosPedidosFechados.this, R.layout.linha_item_spinner,
				listaTrimestre());
		adapterSemestre = new ArrayAdapter<String>(
				RelatoriosPedidosFechados.this, R.layout.linha_item_spinner,
				listaSemestre());

		spnFiltro.setAdapter(adapterFiltro);
		spnTrimestre.setAdapter(adapterTrimestre);
		spnSemestre.setAdapter(adapterSemestre);

		// Total number of closed orders with no period filter: all five period arguments are null
		// and only the status string filters.
		tvTotalPedidos.setText(String.valueOf(repositorio.qtdTotalPedidos(null, null,null, null, null,getString(R.string.fechado))));

		// Locale.US forces a dot as the decimal separator whatever the app language is, so a total
		// of 12.5 always shows as "12.50" and never "12,50". Every money and cost figure on this
		// screen uses the same format.
		tvSaldoDia
				.setText(String.format(Locale.US, "%.2f", repositorio
						.valorTotalPedidos(Utilidades.getData(), null, null,
								null, null, getString(R.string.fechado))));
		tvSaldoMes
				.setText(String.format(Locale.US, "%.2f", repositorio
						.valorTotalPedidos(null, Utilidades.getMes(), null,
								null, null, getString(R.string.fechado))));
		tvSaldoTrimestre
				.setText(String.format(Locale.US, "%.2f", repositorio
						.valorTotalPedidos(null, null,
								Utilidades.getTrimestre(), null, null,
								getString(R.string.fechado))));
		tvSaldoSemestre
				.setText(String.format(Locale.US, "%.2f", repositorio
						.valorTotalPedidos(null, null, null,
								Utilidades.getSemestre(), null,
								getString(R.string.fechado))));
		tvSaldoAno
				.setText(String.format(Locale.US, "%.2f", repositorio
						.valorTotalPedidos(null, null, null, null,
								Utilidades.getAno(), getString(R.string.fechado))));
		tvCustoDia
				.setText(String.format(Locale.US, "%.2f", repositorio
						.custoTotalPedidosFechados(Utilidades.getData(), null,
								null, null, null, getString(R.string.fechado))));
		tvLucroDia
				.setText(String.format(Locale.US, "%.2f", repositorio
						.lucroTotalPedidosFechados(Utilidades.getData(), null,
								null, null, null, getString(R.string.fechado))));
		tvCustoMes
				.setText(String.format(Locale.US, "%.2f", repositorio
						.custoTotalPedidosFechados(null, Utilidades.getMes(),
								null, null, null, getString(R.string.fechado))));
		tvLucroMes
				.setText(String.format(Locale.US, "%.2f", repositorio
						.lucroTotalPedidosFechados(null, Utilidades.getMes(),
								null, null, null, getString(R.string.fechado))));
		// The quarter and semester cost/profit queries also pass the current year alongside the
		// quarter or semester number.
		tvCustoTrimestre
				.setText(String.format(Locale.US, "%.2f", repositorio
						.custoTotalPedidosFechados(null, null,
								Utilidades.getTrimestre(), null, Utilidades.getAno(), getString(R.string.fechado))));
		tvLucroTrimestre
				.setText(String.format(Locale.US, "%.2f", repositorio
						.lucroTotalPedidosFechados(null, null,
								Utilidades.getTrimestre(), null, Utilidades.getAno(), getString(R.string.fechado))));
		tvCustoSemestre
				.setText(String.format(Locale.US, "%.2f", repositorio
						.custoTotalPedidosFechados(null, null, null,
								Utilidades.getSemestre(), Utilidades.getAno(), getString(R.string.fechado))));
		tvLucroSemestre
				.setText(String.format(Locale.US, "%.2f", repositorio
						.lucroTotalPedidosFechados(null, null, null,
								Utilidades.getSemestre(), Utilidades.getAno(), getString(R.string.fechado))));
		tvCustoAno
				.setText(String.format(Locale.US, "%.2f", repositorio
						.custoTotalPedidosFechados(null, null, null, null,
								Utilidades.getAno(), getString(R.string.fechado))));
		tvLucroAno
				.setText(String.format(Locale.US, "%.2f", repositorio
						.lucroTotalPedidosFechados(null, null, null, null,
								Utilidades.getAno(), getString(R.string.fechado))));
		// Each payment-method total asks for closed orders in that method's label for the current
		// year. The year comes from anoAtual(), which at this point still formats with dd/MM/yyyy.
		tvSaldoDinheiro
				.setText(String.format(
						Locale.US,
						"%.2f",
						repositorio.valorTotalPedidosFechadosFormaPagamento(
								getString(R.string.lbl_dinheiro),
								getString(R.string.fechado), anoAtual())));
		tvSaldoCartaoDebito
				.setText(String.format(
						Locale.US,
						"%.2f",
						repositorio.valorTotalPedidosFechadosFormaPagamento(
								getString(R.string.lbl_cartao_debito),
								getString(R.string.fechado), anoAtual())));
		tvSaldoCartaoCredito
				.setText(String.format(
						Locale.US,
						"%.2f",
						repositorio.valorTotalPedidosFechadosFormaPagamento(
								getString(R.string.lbl_cartao_credito),
								getString(R.string.fechado), anoAtual())));
		tvSaldoBoleto
				.setText(String.format(
						Locale.US,
						"%.2f",
						repositorio.valorTotalPedidosFechadosFormaPagamento(
								getString(R.string.lbl_boleto),
								getString(R.string.fechado), anoAtual())));
		tvSaldoCheque
				.setText(String.format(
						Locale.US,
						"%.2f",
						repositorio.valorTotalPedidosFechadosFormaPagamento(
								getString(R.string.lbl_cheque),
								getString(R.string.fechado), anoAtual())));
		tvSaldoCompraParcelada
				.setText(String.format(
						Locale.US,
						"%.2f",
						repositorio
								.valorTotalPedidosFechadosFormaPagamento(
										getString(R.string.lbl_compra_parcelada),
										getString(R.string.fechado),
										anoAtual())));
		tvSaldoVale
				.setText(String.format(
						Locale.US,
						"%.2f",
						repositorio.valorTotalPedidosFechadosFormaPagamento(
								getString(R.string.lbl_vale),
								getString(R.string.fechado), anoAtual())));
		tvSaldoOutra
				.setText(String.format(
						Locale.US,
						"%.2f",
						repositorio.valorTotalPedidosFechadosFormaPagamento(
								getString(R.string.lbl_outra),
								getString(R.string.fechado), anoAtual())));
		// The default names match trimestre = 1 and semestre = 1, so a quarter or semester summary
		// run before the user touches either spinner shows the first item's label.
		trimestreNome = getString(R.string.trimestre_primeiro);
		semestreNome = getString(R.string.semestre_primeiro);

		// Builds the working date from today's Date and dpDia's starting values. Date years are
		// stored as an offset from 1900, so the picker year is reduced by 1900 before setYear.
		dataCompleta = new Date();
		dia = dpDia.getDayOfMonth();
		mes = dpDia.getMonth();
		ano = dpDia.getYear();
		dataCompleta.setDate(dia);
		dataCompleta.setMonth(mes);
		dataCompleta.setYear(ano - 1900);

		// Initial period string in dd/MM/yyyy, matching the day mode that the filter spinner shows
		// first.
		dataFormatada = formatador.format(dataCompleta);
		Log.i(TAG, "Data Selecionada: " + dataFormatada);

		// Botoes
		btnMaisDetalhes.setOnClickListener(this);
		btnResumir.setOnClickListener(this);
		btnListar.setOnClickListener(this);
		btnOk.setOnClickListener(this);

		// Filter positions follow the order of listaFiltros: 0 day, 1 month, 2 quarter, 3
		// semester, 4 year. Each branch makes exactly one DatePicker visible, and onClick later
		// reads that visibility to decide which mode is active.
		spnFiltro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// Any change of filter disables List, because dataFormatada still holds the
				// previous mode's period. It is re-enabled only by a Summarize run that finds
				// orders.
				btnListar.setEnabled(false);
				btnListar.setBackgroundResource(R.drawable.botao_fume_cinza);

				if (position == 0) {

					dpDia.setVisibility(View.VISIBLE);
					dpMes.setVisibility(View.GONE);
					spnTrimestre.setVisibility(View.GONE);
					dpAnoTrimestre.setVisibility(View.GONE);
					spnSemestre.setVisibility(View.GONE);
					dpAnoSemestre.setVisibility(View.GONE);
					dpAno.setVisibility(View.GONE);

					// Each branch puts back a placeholder in the period's own shape and zeroes the
					// figures, so results from the previous mode are not left on screen.
					tvPeriodo.setText("--/--/----");
					tvQtdPedidos.setText(R.string.zero);
					tvValorTotal.setText(R.string.zero_real);
					tvCustoTotalDia.setText(R.string.zero);
					tvLucroTotalDia.setText(R.string.zero);

					// Exibindo os campos dia, mes e ano
					Utilidades.findAndShowField(dpDia, "dia");
					Utilidades.findAndShowField(dpDia, "mes");
					Utilidades.findAndShowField(dpDia, "ano");

				} else if (position == 1) {

					dpDia.setVisibility(View.GONE);
					dpMes.setVisibility(View.VISIBLE);
					spnTrimestre.setVisibility(View.GONE);
					dpAnoTrimestre.setVisibility(View.GONE);
					spnSemestre.setVisibility(View.GONE);
					dpAnoSemestre.setVisibility(View.GONE);
					dpAno.setVisibility(View.GONE);

					tvPeriodo.setText("--/----");
					tvQtdPedidos.setText(R.string.zero);
					tvValorTotal.setText(R.string.zero_real);
					tvCustoTotalDia.setText(R.string.zero);
					tvLucroTotalDia.setText(R.string.zero);

					// Ocultando o campo dia e exibindo mes e ano
					Utilidades.findAndHideField(dpMes, "dia");
					Utilidades.findAndShowField(dpMes, "mes");
					Utilidades.findAndShowField(dpMes, "ano");

				} else if (position == 2) {

					dpDia.setVisibility(View.GONE);
					dpMes.setVisibility(View.GONE);
					spnTrimestre.setVisibility(View.VISIBLE);
					dpAnoTrimestre.setVisibility(View.VISIBLE);
					spnSemestre.setVisibility(View.GONE);
					dpAnoSemestre.setVisibility(View.GONE);
					dpAno.setVisibility(View.GONE);

					tvPeriodo.setText("---------");
					tvQtdPedidos.setText(R.string.zero);
					tvValorTotal.setText(R.string.zero_real);
					tvCustoTotalDia.setText(R.string.zero);
					tvLucroTotalDia.setText(R.string.zero);

					// Ocultando os campos dia e mes e exibindo ano
					Utilidades.findAndHideField(dpAnoTrimestre, "dia");
					Utilidades.findAndHideField(dpAnoTrimestre, "mes");
					Utilidades.findAndShowField(dpAnoTrimestre, "ano");

				} else if (position == 3) {

					dpDia.setVisibility(View.GONE);
					dpMes.setVisibility(View.GONE);
					spnTrimestre.setVisibility(View.GONE);
					dpAnoTrimestre.setVisibility(View.GONE);
					spnSemestre.setVisibility(View.VISIBLE);
					dpAnoSemestre.setVisibility(View.VISIBLE);
					dpAno.setVisibility(View.GONE);

					tvPeriodo.setText("---------");
					tvQtdPedidos.setText(R.string.zero);
					tvValorTotal.setText(R.string.zero_real);
					tvCustoTotalDia.setText(R.string.zero);
					tvLucroTotalDia.setText(R.string.zero);

					// Ocultando os campos dia e mes e exibindo ano
					Utilidades.findAndHideField(dpAnoSemestre, "dia");
					Utilidades.findAndHideField(dpAnoSemestre, "mes");
					Utilidades.findAndShowField(dpAnoSemestre, "ano");

				} else if (position == 4) {

					dpDia.setVisibility(View.GONE);
					dpMes.setVisibility(View.GONE);
					spnTrimestre.setVisibility(View.GONE);
					dpAnoTrimestre.setVisibility(View.GONE);
					spnSemestre.setVisibility(View.GONE);
					dpAnoSemestre.setVisibility(View.GONE);
					dpAno.setVisibility(View.VISIBLE);

					tvPeriodo.setText("----");
					tvQtdPedidos.setText(R.string.zero);
					tvValorTotal.setText(R.string.zero_real);
					tvCustoTotalDia.setText(R.string.zero);
					tvLucroTotalDia.setText(R.string.zero);

					// Ocultando os campos dia e mes e exibindo ano
					Utilidades.findAndHideField(dpAno, "dia");
					Utilidades.findAndHideField(dpAno, "mes");
					Utilidades.findAndShowField(dpAno, "ano");

				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// All five DatePickers start at the same date and share one listener. A change on any of
		// them therefore rewrites the same dataCompleta.
		dpDia.init(ano, mes, dia, onDateChangedListener);
		dpMes.init(ano, mes, dia, onDateChangedListener);

		spnTrimestre.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Spinner positions are zero-based, so position 0 (the first quarter label)
				// becomes quarter 1 and position 3 becomes quarter 4. The item text is kept so it
				// can be shown as the period label.
				trimestre = position + 1;
				trimestreNome = parent.getItemAtPosition(position).toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		dpAnoTrimestre.init(ano, mes, dia, onDateChangedListener);

		spnSemestre.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Same mapping for semesters: position 0 gives 1 and position 1 gives 2.
				semestre = position + 1;
				semestreNome = parent.getItemAtPosition(position).toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		dpAnoSemestre.init(ano, mes, dia, onDateChangedListener);
		dpAno.init(ano, mes, dia, onDateChangedListener);

	}

	/**
	 * Runs after onCreate and on every return to this screen. It recreates the repository,
	 * refreshes dataFormatada from today's date, reattaches new adapters to the three spinners and
	 * disables List.
	 */
	@Override
	public void onResume() {
		super.onResume();
		repositorio = new RepositorioGeral(RelatoriosPedidosFechados.this);
		// getData formats today with the formatter's current pattern. After a month summary this
		// gives today as MM/yyyy, not a full date.
		dataFormatada = getData();

		// Chamando os metodos e setando o adapter com os itens de cada lista
		adapterFiltro = new ArrayAdapter<String>(
				RelatoriosPedidosFechados.this, R.layout.linha_item_spinner,
				listaFiltros());
		adapterTrimestre = new ArrayAdapter<String>(
				RelatoriosPedidosFechados.this, R.layout.linha_item_spinner,
				listaTrimestre());
		adapterSemestre = new ArrayAdapter<String>(
				RelatoriosPedidosFechados.this, R.layout.linha_item_spinner,
				listaSemestre());

		spnFiltro.setAdapter(adapterFiltro);
		spnTrimestre.setAdapter(adapterTrimestre);
		spnSemestre.setAdapter(adapterSemestre);

		// List starts disabled on every resume, so a new Summarize is needed before listing.
		btnListar.setEnabled(false);
		btnListar.setBackgroundResource(R.drawable.botao_fume_cinza);
	}

	/**
	 * Adds three menu entries whose item ids 0, 1 and 2 are the cases handled in
	 * onMenuItemSelected.
	 */
	@TargetApi(14)
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		menu.add(0, 0, 0, R.string.menu_sobre);
		menu.add(0, 1, 1, R.string.menu_mais_apps);
		menu.add(0, 2, 2, R.string.menu_sair);

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Dispatches on the ids given in onCreateOptionsMenu: 0 opens the About screen, 1 opens the
	 * products page, and 2 closes the database and ends the process.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {

		case 0:
			startActivity(new Intent(RelatoriosPedidosFechados.this,
					ActivitySobre.class));
			break;

		case 1:
			// Verificando conexão com internet
			if (AndroidUtils.isNetworkAvailable(RelatoriosPedidosFechados.this)) {
				// The browser is started only when AndroidUtils reports a network; otherwise a
				// short toast explains that there is no internet.
				Uri uri = Uri.parse("http://www.apps.example/p/produtos.html");
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			} else {
				Toast.makeText(RelatoriosPedidosFechados.this,
						R.string.msg_sem_internet, Toast.LENGTH_SHORT).show();
			}
			break;

		case 2:
			// Fechando o Banco de Dados.
			repositorio.fecharBanco();
			// The database is closed first and then the app's own process is killed, which ends
			// every activity at once instead of finishing just this one.
			int pid = android.os.Process.myPid();
			android.os.Process.killProcess(pid);
			break;

		}
		// Returns true for every item, unknown ids included, so the selection always counts as
		// handled.
		return true;
	}

	/**
	 * Handles the four buttons. Summarize and List both decide the mode by checking the
	 * DatePickers' visibility in the same order: day, month, quarter, semester, year.
	 */
	@Override
	public void onClick(View v) {
		repositorio = new RepositorioGeral(RelatoriosPedidosFechados.this);
		switch (v.getId()) {
		case R.id.btn_resumir:
			// Day mode reads the day directly from dpDia instead of from dataCompleta.
			if (dpDia.getVisibility() == View.VISIBLE) {

				// Formatando a data e hora no padrão dd/MM/yyyy
				formatador = new SimpleDateFormat("dd/MM/yyyy");
				// The deprecated Date constructor takes the year minus 1900 and a zero-based
				// month. For example, picker month index 2 and day 5 format as "05/03/" followed
				// by the four-digit year.
				dataFormatada = formatador.format(new Date(dpDia.getYear() - 1900, dpDia.getMonth(), dpDia.getDayOfMonth()));
				Log.i(TAG, "Data Selecionada: " + dataFormatada);

				tvPeriodo.setText(dataFormatada);
				// The order count is the size of the list returned for closed orders on that date.
				// The date string goes in the fifth argument, and the other filters stay null.
				tvQtdPedidos.setText(String.valueOf(repositorio
						.listarTodosPedidos(null, null, null, getString(R.string.fechado),
								dataFormatada, null, null, null, null, null)
						.size()));
				tvValorTotal
						.setText(String.format(Locale.US,
								"%.2f",
								repositorio.valorTotalPedidos(null, null,
										getString(R.string.fechado), dataFormatada, null,
										null, null, null)));
				// Obtendo o CUSTO e LUCRO totais do Dia
				tvCustoTotalDia
						.setText(String.format(Locale.US,
								"%.2f",
								repositorio
										.custoTotalPedidosFechados(
												dataFormatada, null, null, null, null, getString(R.string.fechado))));
				tvLucroTotalDia
						.setText(String.format(Locale.US,
								"%.2f",
								repositorio
										.lucroTotalPedidosFechados(
												dataFormatada, null, null, null, null, getString(R.string.fechado))));

				// String.valueOf of an empty list size is "0", so List is enabled only when the
				// period has at least one closed order.
				if (!tvQtdPedidos.getText().toString().equals("0")) {
					btnListar.setEnabled(true);
					btnListar
							.setBackgroundResource(R.drawable.botao_fume_preto);
				}

			} else if (dpMes.getVisibility() == View.VISIBLE) {

				// Formatando a data e hora no padrão MM/yyyy
				formatador = new SimpleDateFormat("MM/yyyy");
				// Month mode formats the shared dataCompleta as MM/yyyy, so the month and year
				// come from whichever DatePicker changed last.
				dataFormatada = formatador.format(dataCompleta);
				Log.i(TAG, "Mês/Ano Selecionado: " + dataFormatada);

				tvPeriodo.setText(dataFormatada);
				tvQtdPedidos.setText(String.valueOf(repositorio
						.listarTodosPedidos(null, null, null, getString(R.string.fechado),
								null, dataFormatada, null, null, null, null)
						.size()));
				// This eight-argument valorTotalPedidos call puts the status third and the month
				// string fifth, a different argument order from the six-argument calls in
				// onCreate.
				tvValorTotal
						.setText(String.format(Locale.US,
								"%.2f",
								repositorio.valorTotalPedidos(null, null,
										getString(R.string.fechado), null, dataFormatada,
										null, null, null)));
				// Obtendo o CUSTO e LUCRO totais do Mês
				tvCustoTotalDia
						.setText(String.format(Locale.US,
								"%.2f",
								repositorio.custoTotalPedidosFechados(null,
										dataFormatada, null, null, null, getString(R.string.fechado))));
				tvLucroTotalDia
						.setText(String.format(Locale.US,
								"%.2f",
								repositorio.lucroTotalPedidosFechados(null,
										dataFormatada, null, null, null, getString(R.string.fechado))));

				if (!tvQtdPedidos.getText().toString().equals("0")) {
					btnListar.setEnabled(true);
					btnListar
							.setBackgroundResource(R.drawable.botao_fume_preto);
				}

			} else if (dpAnoTrimestre.getVisibility() == View.VISIBLE) {

				Log.i(TAG, "Trimestre selecionado: " + trimestre);

				// Formatando a data e hora no padrão yyyy
				formatador = new SimpleDateFormat("yyyy");
				// Only the year part of dataCompleta is used. The quarter comes separately from
				// the spinner as its number 1 to 4 converted to text.
				dataFormatada = formatador.format(dataCompleta);
				Log.i(TAG, "Ano Selecionado: " + dataFormatada);

				// The period label shows the quarter's spinner text rather than the year.
				tvPeriodo.setText(trimestreNome);
				tvQtdPedidos.setText(String.valueOf(repositorio
						.listarTodosPedidos(null, null, null, getString(R.string.fechado),
								null, null, String.valueOf(trimestre), null,
								dataFormatada, null).size()));
				tvValorTotal
						.setText(String.format(Locale.US,
								"%.2f",
								repositorio.valorTotalPedidos(null, null,
										getString(R.string.fechado), null, null,
										String.valueOf(trimestre), null,
										dataFormatada)));
				// Obtendo o CUSTO e LUCRO totais do Trimestre do Ano
				tvCustoTotalDia
						.setText(String.format(Locale.US,
								"%.2f",
								repositorio.custoTotalPedidosFechados(null,
										null, String.valueOf(trimestre), null,
										dataFormatada, getString(R.string.fechado))));
				tvLucroTotalDia
						.setText(String.format(
								Locale.US,
								"%.2f",
								repositorio.lucroTotalPedidosFechados(
										null, null,
										String.valueOf(trimestre), null,
										dataFormatada, getString(R.string.fechado))));

				if (!tvQtdPedidos.getText().toString().equals("0")) {
					btnListar.setEnabled(true);
					btnListar
							.setBackgroundResource(R.drawable.botao_fume_preto);
				}

			} else if (dpAnoSemestre.getVisibility() == View.VISIBLE) {

				Log.i(TAG, "Semestre selecionado: " + semestre);

				// Formatando a data e hora no padrão yyyy
				formatador = new SimpleDateFormat("yyyy");
				dataFormatada = formatador.format(dataCompleta);
				Log.i(TAG, "Ano Selecionado: " + dataFormatada);

				// Same pattern as the quarter branch: the semester number goes in the eighth query
				// argument, the year string in the ninth, and the label is the semester name.
				tvPeriodo.setText(semestreNome);
				tvQtdPedidos.setText(String
						.valueOf(repositorio.listarTodosPedidos(null, null,
								null, getString(R.string.fechado),null, null, null,
								String.valueOf(semestre), dataFormatada,
								null).size()));
				tvValorTotal.setText(String.format(Locale.US,
						"%.2f",
						repositorio.valorTotalPedidos(null, null,
								getString(R.string.fechado), null, null,null,
								String.valueOf(semestre), dataFormatada)));
				// Obtendo o CUSTO e LUCRO totais do Semestre do Ano
				tvCustoTotalDia.setText(String.format(Locale.US,
						"%.2f",
						repositorio.custoTotalPedidosFechados(
								null, null, null, String.valueOf(semestre),
								dataFormatada, getString(R.string.fechado))));
				tvLucroTotalDia.setText(String.format(Locale.US,
						"%.2f",
						repositorio.lucroTotalPedidosFechados(
								null, null, null, String.valueOf(semestre),
								dataFormatada, getString(R.string.fechado))));

				if (!tvQtdPedidos.getText().toString().equals("0")) {
					btnListar.setEnabled(true);
					btnListar
							.setBackgroundResource(R.drawable.botao_fume_preto);
				}

			} else if (dpAno.getVisibility() == View.VISIBLE) {

				// Formatando a data e hora no padrão yyyy
				formatador = new SimpleDateFormat("yyyy");
				// Year mode formats dataCompleta as yyyy and passes that string as the year filter
				// with every other period filter null.
				dataFormatada = formatador.format(dataCompleta);
				Log.i(TAG, "Ano Selecionado: " + dataFormatada);

				tvPeriodo.setText(dataFormatada);
				tvQtdPedidos.setText(String.valueOf(repositorio
						.listarTodosPedidos(null, null, null, getString(R.string.fechado),
								null, null, null, null, dataFormatada, null)
						.size()));
				tvValorTotal
						.setText(String.format(Locale.US,
								"%.2f",
								repositorio.valorTotalPedidos(null, null,
										getString(R.string.fechado), null, null, null, null,
										dataFormatada)));
				// Obtendo o CUSTO e LUCRO totais do Ano
				tvCustoTotalDia
						.setText(String.format(Locale.US,
								"%.2f",
								repositorio.custoTotalPedidosFechados(null,null, null, null, dataFormatada, getString(R.string.fechado))));
				tvLucroTotalDia
						.setText(String
								.format(Locale.US,
										"%.2f",
										repositorio
												.lucroTotalPedidosFechados(
														null, null, null, null,
														dataFormatada, getString(R.string.fechado))));

				if (!tvQtdPedidos.getText().toString().equals("0")) {
					btnListar.setEnabled(true);
					btnListar
							.setBackgroundResource(R.drawable.botao_fume_preto);
				}

			}
			break;
		// List reuses the dataFormatada and the quarter/semester numbers from the last Summarize.
		// The Summarize/List enabling rule keeps these values in step with the visible mode.
		case R.id.btn_listar:
			if (dpDia.getVisibility() == View.VISIBLE) {

				startActivity(new Intent(RelatoriosPedidosFechados.this,
						ListaPedidos.class)
						.putExtra("flag", "visualizar_fechados")
						.putExtra("filtro", "dia")
						.putExtra("data", dataFormatada));

			} else if (dpMes.getVisibility() == View.VISIBLE) {

				startActivity(new Intent(RelatoriosPedidosFechados.this,
						ListaPedidos.class)
						.putExtra("flag", "visualizar_fechados")
						.putExtra("filtro", "mes")
						.putExtra("data", dataFormatada));

			} else if (dpAnoTrimestre.getVisibility() == View.VISIBLE) {

				// The quarter is sent as an int extra next to the year string, and the "filtro"
				// extra names the mode for ListaPedidos.
				startActivity(new Intent(RelatoriosPedidosFechados.this,
						ListaPedidos.class)
						.putExtra("flag", "visualizar_fechados")
						.putExtra("filtro", "trimestre")
						.putExtra("trimestre", trimestre)
						.putExtra("data", dataFormatada));

			} else if (dpAnoSemestre.getVisibility() == View.VISIBLE) {

				startActivity(new Intent(RelatoriosPedidosFechados.this,
						ListaPedidos.class)
						.putExtra("flag", "visualizar_fechados")
						.putExtra("filtro", "semestre")
						.putExtra("semestre", semestre)
						.putExtra("data", dataFormatada));

			} else if (dpAno.getVisibility() == View.VISIBLE) {

				startActivity(new Intent(RelatoriosPedidosFechados.this,
						ListaPedidos.class)
						.putExtra("flag", "visualizar_fechados")
						.putExtra("filtro", "ano")
						.putExtra("data", dataFormatada));

			}
			break;
		case R.id.btn_mais_detalhes:
			// Toggles the payment-method detail panel and switches the button text between the
			// show and hide labels.
			if (llMaisDetalhes.getVisibility() == View.GONE) {
				llMaisDetalhes.setVisibility(View.VISIBLE);
				btnMaisDetalhes.setText(R.string.btn_ocultar_detalhes);
			} else {
				llMaisDetalhes.setVisibility(View.GONE);
				btnMaisDetalhes.setText(R.string.btn_mais_detalhes);
			}
			break;
		case R.id.btn_ok:
			// OK simply closes this screen.
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Método para carregar a lista de Filtros Utilizados na Caixa de Listagem
	 * Suspensa.
	 * 
	 * @return lista de Filtros
	 * 
	 **/
	public List<String> listaFiltros() {
		// Criando a lista de Filtros
		List<String> lista = new ArrayList<String>();
		// Order matters: the filter spinner listener maps positions 0 to 4 to these labels in this
		// order.
		lista.clear();
		lista.add(getString(R.string.lbl_dia));
		lista.add(getString(R.string.lbl_mes));
		lista.add(getString(R.string.lbl_trimestre));
		lista.add(getString(R.string.lbl_semestre));
		lista.add(getString(R.string.lbl_ano));
		return lista;
	}

	/**
	 * Método para carregar a lista de Trimestres Utilizados na Caixa de
	 * Listagem Suspensa.
	 * 
	 * @return lista de Trimestres
	 * 
	 **/
	public List<String> listaTrimestre() {
		// Criando a lista de Trimestres
		List<String> lista = new ArrayList<String>();
		// The position of each label plus one gives the quarter number stored in trimestre.
		lista.clear();
		lista.add(getString(R.string.trimestre_primeiro));
		lista.add(getString(R.string.trimestre_segundo));
		lista.add(getString(R.string.trimestre_terceiro));
		lista.add(getString(R.string.trimestre_quarto));
		return lista;
	}

	/**
	 * Método para carregar a lista de Semestres Utilizados na Caixa de Listagem
	 * Suspensa.
	 * 
	 * @return lista de Semestres
	 * 
	 **/
	public List<String> listaSemestre() {
		// Criando a lista de Semestres
		List<String> lista = new ArrayList<String>();
		// The position of each label plus one gives the semester number stored in semestre.
		lista.clear();
		lista.add(getString(R.string.semestre_primeiro));
		lista.add(getString(R.string.semestre_segundo));
		return lista;
	}

	/**
	 * Método que define a data atual e formata utilizando o SimpleDateFormat
	 * atual do formatador.
	 * 
	 * @return data Retorna a data atual
	 */
	@SuppressLint("SimpleDateFormat")
	public String getData() {
		// Formatando a data atual com o padrão corrente do formatador
		Date data = new Date();
		// The result depends on the pattern the formatter holds right now: dd/MM/yyyy, MM/yyyy or
		// yyyy, depending on the last Summarize branch.
		String dataFormatada = formatador.format(data);
		return dataFormatada;
	}

	/**
	 * Método que define o trimestre atual (1, 2, 3 ou 4)
	 * 
	 * @return trimestreAtual Retorna o trimestre atual
	 */
	public int trimestreAtual() {
		// Date.getMonth is zero-based from 0 to 11, so each quarter covers three indices. Month
		// index 4 is above 2 and at most 5, which gives quarter 2, and index 11 falls through to
		// 4.
		int trimestreAtual = 0;
		Date data = new Date();

		if (data.getMonth() <= 2) {
			// primeiro trimestre
			trimestreAtual = 1;
		} else if (data.getMonth() > 2 && data.getMonth() <= 5) {
			// segundo trimestre
			trimestreAtual = 2;
		} else if (data.getMonth() > 5 && data.getMonth() <= 8) {
			// terceiro trimestre
			trimestreAtual = 3;
		} else {
			trimestreAtual = 4;
		}

		return trimestreAtual;
	}

	/**
	 * Método que define o semestre atual (1 ou 2)
	 * 
	 * @return semestreAtual Retorna o semestre atual
	 */
	public int semestreAtual() {
		int semestreAtual = 0;
		Date data = new Date();

		// Indices 0 to 5 give semester 1, so index 5 gives 1 and index 6 gives 2.
		if (data.getMonth() <= 5) {
			// primeiro semestre
			semestreAtual = 1;
		} else {
			// segundo semestre
			semestreAtual = 2;
		}

		return semestreAtual;
	}

	/**
	 * Método que define o ano atual
	 * 
	 * @return anoAtual Retorna o ano atual
	 */
	public String anoAtual() {
		// Takes everything from index 6, which is the year only while the formatter pattern is
		// dd/MM/yyyy. For example "05/03/" followed by a four-digit year yields those four digits.
		return getData().substring(6);
	}

	/**
	 * Método para definir o idioma e trocar o titulo da Activity.
	 * 
	 * @param config configuração salva no banco
	 */
	public void setConfiguracoes(Configuracao config) {
		// Idioma
		Locale meuIdioma = new Locale(config.config5);
		// The locale built from config5 is written into the app Resources' configuration, so
		// getString calls and layouts inflated afterwards use that language.
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = meuIdioma;
		res.updateConfiguration(conf, dm);

		onStart();

		// Titulo
		if (config.config1.equals("")) {
			// An empty config1 falls back to the app name as the title. Any other value is used as
			// the title unchanged.
			setTitle(getString(R.string.app_name));
		} else {
			setTitle(config.config1);
		}
	}

	/**
	 * Shared by all five DatePickers. It rebuilds dataCompleta from the new year, month and day
	 * whichever picker fired.
	 */
	private DatePicker.OnDateChangedListener onDateChangedListener = new DatePicker.OnDateChangedListener() {
		@Override
		public void onDateChanged(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// The day is set to 1 first so that changing the month cannot roll over. With the date
			// on the 31st, setting month index 1 (February) directly would overflow into March; on
			// day 1 the month always lands correctly.
			dataCompleta.setDate(1);
			dataCompleta.setMonth(monthOfYear);
			dataCompleta.setYear(year - 1900);
			// The real day is applied last, once the month and year are in place, so it is checked
			// against the new month's length.
			dataCompleta.setDate(dayOfMonth);
		}
	};

}
