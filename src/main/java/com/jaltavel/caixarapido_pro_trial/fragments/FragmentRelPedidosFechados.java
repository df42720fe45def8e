/*
 * Shows a report of orders whose status equals the closed-status label (R.string.fechado), read
 * through RepositorioGeral. onCreateView fills fixed summary totals for the current day, month,
 * quarter, semester and year, plus totals per payment method for the current year. It also wires a
 * filter spinner that reveals exactly one period picker. The visible picker is the shared state
 * that onClick reads to decide which period "Resumir" and "Listar" use. "Resumir" counts and sums
 * the closed orders of that period, stores the period string in dataFormatada and enables "Listar"
 * only when the count is not zero. "Listar" then toggles a FragmentListaPedido built from the same
 * dataFormatada, so it relies on a prior "Resumir" for the current filter.
 */
package com.jaltavel.caixarapido_pro_trial.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.controller.Utilidades;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The fragment is its own click listener for the four buttons; onClick tells them apart by view
 * id.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressLint("SimpleDateFormat")
public class FragmentRelPedidosFechados extends Fragment implements View.OnClickListener {

	private static final String TAG = "CaixaRapidoPRO";

	/**
	 * Static, so it is shared by every instance of this fragment; it is rebuilt from the current
	 * activity in onCreateView, onResume and on every click.
	 */
	private static RepositorioGeral repositorio;

	private TextView tvSaldoDia, tvSaldoMes, tvSaldoTrimestre, tvSaldoSemestre, tvSaldoAno, tvCustoDia, tvCustoMes, tvCustoTrimestre, tvCustoSemestre, tvCustoAno, tvLucroDia, tvLucroMes, tvLucroTrimestre, tvLucroSemestre, tvLucroAno,
			tvCustoTotalDia, tvLucroTotalDia, tvSaldoDinheiro, tvSaldoCartaoDebito, tvSaldoCartaoCredito, tvSaldoBoleto, tvSaldoCheque, tvSaldoCompraParcelada, tvSaldoVale, tvSaldoOutra, tvPeriodo, tvQtdPedidos, tvValorTotal, tvTotalPedidos;
	private Spinner spnFiltro, spnTrimestre, spnSemestre;
	private DatePicker dpDia, dpMes, dpAnoTrimestre, dpAnoSemestre, dpAno;
	private LinearLayout llMaisDetalhes;
	/**
	 * Spinner adapters; those built in onCreateView are replaced in onResume, which always runs
	 * after onCreateView, so the onResume layouts are the ones the user sees.
	 */
	private ArrayAdapter<String> adapterFiltro, adapterTrimestre, adapterSemestre;
	private Button btnMaisDetalhes, btnResumir, btnListar, btnOk;
	/**
	 * Locale-dependent day pattern, assigned in onCreateView before any call to getData or
	 * anoAtual, both of which need it.
	 */
	private SimpleDateFormat formatador;
	/**
	 * trimestre and semestre are 1-based (spinner position + 1) and start at 1 to match the first
	 * spinner item before any selection fires.
	 */
	private int dia, mes, ano, trimestre = 1, semestre = 1;
	/**
	 * Last date chosen on any of the five pickers, since they all share one OnDateChangedListener;
	 * the month, quarter, semester and year summaries format it.
	 */
	private Date dataCompleta;
	/**
	 * Period string of the last summary; "Listar" passes it unchanged to the list fragment, so it
	 * must match the filter that is visible at that moment.
	 */
	private String trimestreNome, semestreNome, dataFormatada;

	/**
	 * Binds all views, fills the fixed totals, builds the first formatted date from dpDia and
	 * registers the listeners; the date pickers are initialised last so they start on the date
	 * read from dpDia.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View tela = inflater.inflate(R.layout.activity_rel_pedidos_fechados, null);
		Log.i(TAG, "FragmentRelEstoque: onCreateView()");

		// The repository needs a Context, so it is built from the host activity each time the view
		// is created.
		repositorio = new RepositorioGeral(getActivity());

		tvTotalPedidos = (TextView) tela.findViewById(R.id.total_pedidos);
		tvSaldoDia = (TextView) tela.findViewById(R.id.saldo_dia);
		tvSaldoMes = (TextView) tela.findViewById(R.id.saldo_mes);
		tvSaldoTrimestre = (TextView) tela.findViewById(R.id.saldo_trimestre);
		tvSaldoSemestre = (TextView) tela.findViewById(R.id.saldo_semestre);
		tvSaldoAno = (TextView) tela.findViewById(R.id.saldo_ano);
		tvCustoDia = (TextView) tela.findViewById(R.id.custo_dia);
		tvLucroDia = (TextView) tela.findViewById(R.id.lucro_dia);
		tvCustoMes = (TextView) tela.findViewById(R.id.custo_mes);
		tvLucroMes = (TextView) tela.findViewById(R.id.lucro_mes);
		tvCustoTrimestre = (TextView) tela.findViewById(R.id.custo_trimestre);
		tvLucroTrimestre = (TextView) tela.findViewById(R.id.lucro_trimestre);
		tvCustoSemestre = (TextView) tela.findViewById(R.id.custo_semestre);
		tvLucroSemestre = (TextView) tela.findViewById(R.id.lucro_semestre);
		tvCustoAno = (TextView) tela.findViewById(R.id.custo_ano);
		tvLucroAno = (TextView) tela.findViewById(R.id.lucro_ano);
		tvCustoTotalDia = (TextView) tela.findViewById(R.id.custo_total_dia);
		tvLucroTotalDia = (TextView) tela.findViewById(R.id.lucro_total_dia);
		tvSaldoDinheiro = (TextView) tela.findViewById(R.id.saldo_dinheiro);
		tvSaldoCartaoDebito = (TextView) tela.findViewById(R.id.saldo_cartao_debito);
		tvSaldoCartaoCredito = (TextView) tela.findViewById(R.id.saldo_cartao_credito);
		tvSaldoBoleto = (TextView) tela.findViewById(R.id.saldo_boleto);
		tvSaldoCheque = (TextView) tela.findViewById(R.id.saldo_cheque);
		tvSaldoCompraParcelada = (TextView) tela.findViewById(R.id.saldo_compra_parcelada);
		tvSaldoVale = (TextView) tela.findViewById(R.id.saldo_vale);
		tvSaldoOutra = (TextView) tela.findViewById(R.id.saldo_outra);
		llMaisDetalhes = (LinearLayout) tela.findViewById(R.id.layout_detalhes_pagamentos);
		spnFiltro = (Spinner) tela.findViewById(R.id.filtro);
		dpDia = (DatePicker) tela.findViewById(R.id.dia);
		dpMes = (DatePicker) tela.findViewById(R.id.mes);
		spnTrimestre = (Spinner) tela.findViewById(R.id.trimestre);
		dpAnoTrimestre = (DatePicker) tela.findViewById(R.id.ano_trimestre);
		spnSemestre = (Spinner) tela.findViewById(R.id.semestre);
		dpAnoSemestre = (DatePicker) tela.findViewById(R.id.ano_semestre);
		dpAno = (DatePicker) tela.findViewById(R.id.ano);
		tvPeriodo = (TextView) tela.findViewById(R.id.data_selecionada);
		tvQtdPedidos = (TextView) tela.findViewById(R.id.total_pedidos_periodo);
		tvValorTotal = (TextView) tela.findViewById(R.id.valor_total);
		btnMaisDetalhes = (Button) tela.findViewById(R.id.btn_mais_detalhes);
		btnResumir = (Button) tela.findViewById(R.id.btn_resumir);
		btnListar = (Button) tela.findViewById(R.id.btn_listar);
		btnOk = (Button) tela.findViewById(R.id.btn_ok);
		// Each list's order fixes the meaning of a spinner position: the filter handler relies on
		// 0 to 4 being day, month, quarter, semester and year, and the quarter and semester
		// handlers add 1 to the position.
		adapterFiltro = new ArrayAdapter<String>(getActivity(), R.layout.linha_item_spinner, listaFiltros());
		adapterTrimestre = new ArrayAdapter<String>(getActivity(), R.layout.linha_item_spinner, listaTrimestre());
		adapterSemestre = new ArrayAdapter<String>(getActivity(), R.layout.linha_item_spinner, listaSemestre());
		spnFiltro.setAdapter(adapterFiltro);
		spnTrimestre.setAdapter(adapterTrimestre);
		spnSemestre.setAdapter(adapterSemestre);

		// With language "en" the pattern is month first, otherwise day first; both are ten
		// characters long with the year at index 6, which anoAtual depends on.
		if (Locale.getDefault().getLanguage().equals("en"))
			formatador = new SimpleDateFormat("MM/dd/yyyy");
		else
			formatador = new SimpleDateFormat("dd/MM/yyyy");
		// Count of every closed order, with no period argument given.
		tvTotalPedidos.setText(String.valueOf(repositorio.listarTodosPedidos(null, null, null, getString(R.string.fechado), null, null, null, null, null, null).size()));
		// Each total passes the closed-status label plus exactly one period argument (today,
		// month, quarter with year, semester with year, or year) and nulls for the rest; Locale.US
		// keeps a dot as the decimal separator on any device locale.
		tvSaldoDia.setText(String.format(Locale.US, "%.2f", repositorio.valorTotalPedidos(null, null, getString(R.string.fechado), getData(), null, null, null, null)));
		tvSaldoMes.setText(String.format(Locale.US, "%.2f", repositorio.valorTotalPedidos(null, null, getString(R.string.fechado), null, Utilidades.getMes(), null, null, null)));
		tvSaldoTrimestre.setText(String.format(Locale.US, "%.2f", repositorio.valorTotalPedidos(null, null, getString(R.string.fechado), null, null, String.valueOf(trimestreAtual()), null, anoAtual())));
		tvSaldoSemestre.setText(String.format(Locale.US, "%.2f", repositorio.valorTotalPedidos(null, null, getString(R.string.fechado), null, null, null, String.valueOf(semestreAtual()), anoAtual())));
		tvSaldoAno.setText(String.format(Locale.US, "%.2f", repositorio.valorTotalPedidos(null, null, getString(R.string.fechado), null, null, null, null, anoAtual())));
		// Cost and profit use the same period pattern as the totals above, with the period
		// arguments first and the status label last.
		tvCustoDia.setText(String.format(Locale.US, "%.2f", repositorio.custoTotalPedidosFechados(getData(), null, null, null, null, getString(R.string.fechado))));
		tvLucroDia.setText(String.format(Locale.US, "%.2f", repositorio.lucroTotalPedidosFechados(getData(), null, null, null, null, getString(R.string.fechado))));
		tvCustoMes.setText(String.format(Locale.US, "%.2f", repositorio.custoTotalPedidosFechados(null, Utilidades.getMes(), null, null, null, getString(R.string.fechado))));
		tvLucroMes.setText(String.format(Locale.US, "%.2f", repositorio.lucroTotalPedidosFechados(null, Utilidades.getMes(), null, null, null, getString(R.string.fechado))));
		tvCustoTrimestre.setText(String.format(Locale.US, "%.2f", repositorio.custoTotalPedidosFechados(null, null, String.valueOf(trimestreAtual()), null, anoAtual(), getString(R.string.fechado))));
		tvLucroTrimestre.setText(String.format(Locale.US, "%.2f", repositorio.lucroTotalPedidosFechados(null, null, String.valueOf(trimestreAtual()), null, anoAtual(), getString(R.string.fechado))));
		tvCustoSemestre.setText(String.format(Locale.US, "%.2f", repositorio.custoTotalPedidosFechados(null, null, null, String.valueOf(semestreAtual()), anoAtual(), getString(R.string.fechado))));
		tvLucroSemestre.setText(String.format(Locale.US, "%.2f", repositorio.lucroTotalPedidosFechados(null, null, null, String.valueOf(semestreAtual()), anoAtual(), getString(R.string.fechado))));
		tvCustoAno.setText(String.format(Locale.US, "%.2f", repositorio.custoTotalPedidosFechados(null, null, null, null, anoAtual(), getString(R.string.fechado))));
		tvLucroAno.setText(String.format(Locale.US, "%.2f", repositorio.lucroTotalPedidosFechados(null, null, null, null, anoAtual(), getString(R.string.fechado))));
		// One total per payment-method label, always limited to the current year, which anoAtual
		// returns as a string.
		tvSaldoDinheiro.setText(String.format(Locale.US, "%.2f", repositorio.valorTotalPedidosFechadosFormaPagamento(getString(R.string.lbl_dinheiro), getString(R.string.fechado), anoAtual())));
		tvSaldoCartaoDebito.setText(String.format(Locale.US, "%.2f", repositorio.valorTotalPedidosFechadosFormaPagamento(getString(R.string.lbl_cartao_debito), getString(R.string.fechado), anoAtual())));
		tvSaldoCartaoCredito.setText(String.format(Locale.US, "%.2f", repositorio.valorTotalPedidosFechadosFormaPagamento(getString(R.string.lbl_cartao_credito), getString(R.string.fechado), anoAtual())));
		tvSaldoBoleto.setText(String.format(Locale.US, "%.2f", repositorio.valorTotalPedidosFechadosFormaPagamento(getString(R.string.lbl_boleto), getString(R.string.fechado), anoAtual())));
		tvSaldoCheque.setText(String.format(Locale.US, "%.2f", repositorio.valorTotalPedidosFechadosFormaPagamento(getString(R.string.lbl_cheque), getString(R.string.fechado), anoAtual())));
		tvSaldoCompraParcelada.setText(String.format(Locale.US, "%.2f", repositorio.valorTotalPedidosFechadosFormaPagamento(getString(R.string.lbl_compra_parcelada), getString(R.string.fechado), anoAtual())));
		tvSaldoVale.setText(String.format(Locale.US, "%.2f", repositorio.valorTotalPedidosFechadosFormaPagamento(getString(R.string.lbl_vale), getString(R.string.fechado), anoAtual())));
		tvSaldoOutra.setText(String.format(Locale.US, "%.2f", repositorio.valorTotalPedidosFechadosFormaPagamento(getString(R.string.lbl_outra), getString(R.string.fechado), anoAtual())));

		/* definindo o nome padrão do trimeste */
		trimestreNome = getString(R.string.trimestre_primeiro);
		/* definindo o nome padrão do semestre */
		semestreNome = getString(R.string.semestre_primeiro);

		/** passando dia, mês e ano para formatar a data */
		dataCompleta = new Date();
		// Reads the picker's starting date so the first formatted date and every picker's init use
		// the same day, month and year.
		dia = dpDia.getDayOfMonth();
		mes = dpDia.getMonth();
		ano = dpDia.getYear();

		// setMonth takes 0 to 11, as DatePicker.getMonth returns, and setYear takes the year minus
		// 1900; a picker year of 2000 becomes 100.
		dataCompleta.setDate(dia);
		dataCompleta.setMonth(mes); // de 0 a 11
		dataCompleta.setYear(ano - 1900);
		// Formatted with the locale pattern; the "Resumir" day branch recomputes it from dpDia
		// before querying.
		dataFormatada = formatador.format(dataCompleta);
		Log.i(TAG, "Data Selecionada: " + dataFormatada);

		btnMaisDetalhes.setOnClickListener(this);
		btnResumir.setOnClickListener(this);
		btnListar.setOnClickListener(this);
		btnOk.setOnClickListener(this);

		// Selecting a filter shows only its picker and resets the period text and the count and
		// total labels, so no total from another filter stays on screen.
		spnFiltro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View itemSelecionado, int position, long id) {
				// "Listar" is disabled on every filter change and is enabled again only by a
				// "Resumir" that finds at least one order.
				btnListar.setEnabled(false);
				btnListar.setBackgroundResource(R.drawable.botao_fume_cinza);
				if (position == 0) { // se for filtro = 'dia'
					dpDia.setVisibility(View.VISIBLE); // exibir controle datePicker dia
					dpMes.setVisibility(View.GONE); // esconder controle datePicker mês
					spnTrimestre.setVisibility(View.GONE); // esconder controle Spinner Trimestre
					dpAnoTrimestre.setVisibility(View.GONE); // esconder
																// controle
																// DatePicker
																// ano (na
																// opção
																// TRIMESTRE)
					spnSemestre.setVisibility(View.GONE); // esconder
															// controle
															// Spinner
															// Semestre
					dpAnoSemestre.setVisibility(View.GONE); // esconder
															// controle
															// DatePicker
															// ano (na
															// opção
															// SEMESTRE)
					dpAno.setVisibility(View.GONE); // esconder controle
													// DatePicker do Ano
					tvPeriodo.setText("--/--/----");
					// Clears the result of any earlier summary, since dataFormatada now belongs to
					// another filter.
					tvQtdPedidos.setText(R.string.zero);
					tvValorTotal.setText(R.string.zero_real);
				} else if (position == 1) { // se for filtro = 'mês'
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
					// Hides the day column so the month picker shows only month and year.
					Utilidades.findAndHideField(dpMes, "dia");
				} else if (position == 2) { // se for filtro = 'trimestre'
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
					// Quarter, semester and year pickers hide both day and month, leaving only the
					// year; the quarter itself comes from spnTrimestre.
					Utilidades.findAndHideField(dpAnoTrimestre, "dia");
					Utilidades.findAndHideField(dpAnoTrimestre, "mes");
				} else if (position == 3) { // se for filtro = 'semestre'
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
					Utilidades.findAndHideField(dpAnoSemestre, "dia");
					Utilidades.findAndHideField(dpAnoSemestre, "mes");
				} else if (position == 4) { // se for filtro = 'ano'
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
					Utilidades.findAndHideField(dpAno, "dia");
					Utilidades.findAndHideField(dpAno, "mes");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Shared by all five pickers, so a change on any of them overwrites dataCompleta.
		DatePicker.OnDateChangedListener onDateChangedListener = new DatePicker.OnDateChangedListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// Deprecated Date constructor: year minus 1900 and a 0-based month, the same
				// convention DatePicker reports.
				dataCompleta = new Date(year - 1900, monthOfYear, dayOfMonth);
			}
		};

		// init sets the starting date and attaches the listener in one call.
		dpDia.init(ano, mes, dia, onDateChangedListener);
		dpMes.init(ano, mes, dia, onDateChangedListener);

		// Keeps the 1-based quarter number and its display name in step with the spinner; position
		// 2 gives trimestre 3.
		spnTrimestre.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View itemSelecionado, int position, long id) {
				trimestre = position + 1;
				trimestreNome = parent.getItemAtPosition(position).toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		dpAnoTrimestre.init(ano, mes, dia, onDateChangedListener);

		spnSemestre.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View itemSelecionado, int position, long id) {
				// Same scheme as the quarter spinner: position 0 gives semestre 1 and position 1
				// gives semestre 2.
				semestre = position + 1;
				semestreNome = parent.getItemAtPosition(position).toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		dpAnoSemestre.init(ano, mes, dia, onDateChangedListener);
		dpAno.init(ano, mes, dia, onDateChangedListener);

		return tela;
	}

	@Override
	public void onResume() {
		// Runs on every return to the fragment; new adapters are set on the spinners and "Listar"
		// is disabled again, so a fresh "Resumir" is needed before listing.
		super.onResume();

		// recarregar lista
		repositorio = new RepositorioGeral(getActivity());
		// These adapters use the platform item and drop-down layouts and replace the ones with
		// R.layout.linha_item_spinner from onCreateView.
		adapterFiltro = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, listaFiltros());
		adapterTrimestre = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, listaTrimestre());
		adapterSemestre = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, listaSemestre());
		adapterFiltro.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapterTrimestre.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapterSemestre.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnFiltro.setAdapter(adapterFiltro);
		spnTrimestre.setAdapter(adapterTrimestre);
		spnSemestre.setAdapter(adapterSemestre);
		btnListar.setEnabled(false);
		btnListar.setBackgroundResource(R.drawable.botao_fume_cinza);
	}

	/**
	 * One handler for all four buttons; a transaction is opened on every click but only the
	 * "Listar" and "OK" cases commit it.
	 */
	@Override
	public void onClick(View v) {
		repositorio = new RepositorioGeral(getActivity());

		FragmentManager fm = getFragmentManager();
		FragmentTransaction t = fm.beginTransaction();

		switch (v.getId()) {
			case R.id.btn_mais_detalhes:
				// Toggles the payment-method detail block and switches the button label to match.
				if (llMaisDetalhes.getVisibility() == View.GONE) {
					llMaisDetalhes.setVisibility(View.VISIBLE);
					btnMaisDetalhes.setText(R.string.btn_ocultar_detalhes);
				} else {
					llMaisDetalhes.setVisibility(View.GONE);
					btnMaisDetalhes.setText(R.string.btn_mais_detalhes);
				}
				break;
			case R.id.btn_resumir:

				// Branches are tested in a fixed order and the first visible picker wins; the
				// filter handler keeps only one visible, so exactly one branch runs when a filter
				// is set.
				if (dpDia.getVisibility() == View.VISIBLE) { // Filtrar data por
																// DIA escolhido
																// no datePicker
					dataFormatada = formatador.format(new Date(dpDia.getYear() - 1900, dpDia.getMonth(), dpDia.getDayOfMonth()));
					Log.i(TAG, "Data Selecionada: " + dataFormatada);
					tvPeriodo.setText(dataFormatada);
					// The count is written as text and then compared with "0", so "Listar" is
					// enabled only when at least one closed order exists for the day.
					tvQtdPedidos.setText(String.valueOf(repositorio.listarTodosPedidos(null, null, null, getString(R.string.fechado), dataFormatada, null, null, null, null, null).size()));
					tvValorTotal.setText(String.format(Locale.US, "%.2f", repositorio.valorTotalPedidos(null, null, getString(R.string.fechado), dataFormatada, null, null, null, null)));
					// habilitar botao listar se total de pedidos no periodo
					// for maior que 0
					if (!tvQtdPedidos.getText().toString().equals("0")) {
						btnListar.setEnabled(true);
						btnListar.setBackgroundResource(R.drawable.botao_fume_preto);
					}
				} else if (dpMes.getVisibility() == View.VISIBLE) { // Filtrar
																	// data por
																	// MÊS
																	// escolhido
																	// no
																	// datePicker
					SimpleDateFormat formatador = new SimpleDateFormat("MM/yyyy");
					// A local "MM/yyyy" formatter shadows the field, so the field keeps its day
					// pattern; the month and year come from dataCompleta.
					dataFormatada = formatador.format(dataCompleta);
					Log.i(TAG, "Mês/Ano Selecionado: " + dataFormatada);
					tvPeriodo.setText(dataFormatada);
					tvQtdPedidos.setText(String.valueOf(repositorio.listarTodosPedidos(null, null, null, getString(R.string.fechado), null, dataFormatada, null, null, null, null).size()));
					tvValorTotal.setText(String.format(Locale.US, "%.2f", repositorio.valorTotalPedidos(null, null, getString(R.string.fechado), null, dataFormatada, null, null, null)));
					// habilitar botao listar se total de pedidos no periodo
					// for maior q zero
					if (!tvQtdPedidos.getText().toString().equals("0")) {
						btnListar.setEnabled(true);
						btnListar.setBackgroundResource(R.drawable.botao_fume_preto);
					}
				} else if (dpAnoTrimestre.getVisibility() == View.VISIBLE) {
					// Only the year is taken from dataCompleta; the quarter number and name come
					// from the spinner state set in its listener.
					Log.i(TAG, "Trimestre selecionado: " + trimestre);

					// formatar data apenas para utilizar como parâmetro da consulta no trimestre
					SimpleDateFormat formatador = new SimpleDateFormat("yyyy");
					dataFormatada = formatador.format(dataCompleta);
					Log.i(TAG, "Ano Selecionado: " + dataFormatada);

					tvPeriodo.setText(trimestreNome); // nome do trimestre escolhido
					// For the quarter filter both queries receive the quarter number and the
					// four-digit year string.
					tvQtdPedidos.setText(String.valueOf(repositorio.listarTodosPedidos(null, null, null, getString(R.string.fechado), null, null, String.valueOf(trimestre), null, dataFormatada, null).size())); // total
																																																											// pedidos
																																																											// fechados
																																																											// no
																																																											// período
					tvValorTotal.setText(String.format(Locale.US, "%.2f", repositorio.valorTotalPedidos(null, null, getString(R.string.fechado), null, null, String.valueOf(trimestre), null, dataFormatada)));

					// habilitar botao listar se total de pedidos no periodo for maior q zero
					if (!tvQtdPedidos.getText().toString().equals("0")) {
						btnListar.setEnabled(true);
						btnListar.setBackgroundResource(R.drawable.botao_fume_preto);
					}
				} else if (dpAnoSemestre.getVisibility() == View.VISIBLE) {
					// Same flow as the quarter branch, but with the semester number and name.
					Log.i(TAG, "Semestre selecionado: " + semestre);

					// formatar data apenas para utilizar como parâmetro da consulta no semestre
					SimpleDateFormat formatador = new SimpleDateFormat("yyyy");
					dataFormatada = formatador.format(dataCompleta);
					Log.i(TAG, "Ano Selecionado: " + dataFormatada);

					tvPeriodo.setText(semestreNome);
					tvQtdPedidos.setText(String.valueOf(repositorio.listarTodosPedidos(null, null, null, getString(R.string.fechado), null, null, null, String.valueOf(semestre), dataFormatada, null).size()));
					tvValorTotal.setText(String.format(Locale.US, "%.2f", repositorio.valorTotalPedidos(null, null, getString(R.string.fechado), null, null, null, String.valueOf(semestre), dataFormatada)));

					// habilitar botao listar se total de pedidos no periodo for maior q zero
					if (!tvQtdPedidos.getText().toString().equals("0")) {
						btnListar.setEnabled(true);
						btnListar.setBackgroundResource(R.drawable.botao_fume_preto);
					}
				} else if (dpAno.getVisibility() == View.VISIBLE) {
					// The year comes from dataCompleta, the last date changed on any picker or the
					// starting date.
					SimpleDateFormat formatador = new SimpleDateFormat("yyyy");
					dataFormatada = formatador.format(dataCompleta);
					Log.i(TAG, "Ano Selecionado: " + dataFormatada);
					tvPeriodo.setText(dataFormatada);
					tvQtdPedidos.setText(String.valueOf(repositorio.listarTodosPedidos(null, null, null, getString(R.string.fechado), null, null, null, null, dataFormatada, null).size())); // total
																																																											// pedidos
																																																											// fechados
																																																											// no
																																																											// período
					tvValorTotal.setText(String.format(Locale.US, "%.2f", repositorio.valorTotalPedidos(null, null, getString(R.string.fechado), null, null, null, null, dataFormatada))); // saldo

					// habilitar botao listar se total de pedidos no periodo for maior q zero
					if (!tvQtdPedidos.getText().toString().equals("0")) {
						btnListar.setEnabled(true);
						btnListar.setBackgroundResource(R.drawable.botao_fume_preto);
					}
				}

				break;
			case R.id.btn_listar:
				// Each branch toggles the list: if a FragmentListaPedido tagged "lista_pedidos" is
				// attached and not already being removed it is removed, otherwise a new one
				// replaces the contents of R.id.ll_listas.
				if (dpDia.getVisibility() == View.VISIBLE) {
					FragmentListaPedido fragListaPedido = (FragmentListaPedido) fm.findFragmentByTag("lista_pedidos");
					if (fragListaPedido != null && !fragListaPedido.isRemoving()) {
						t.remove(fragListaPedido);
					} else {
						fragListaPedido = new FragmentListaPedido(); // abrir
																		// listagem
																		// de
																		// pedidos
						Bundle pacote = new Bundle();
						// The list fragment receives a fixed "tag", the filter name and the period
						// string saved by the last "Resumir".
						pacote.putString("tag", "visualizar_fechados");
						pacote.putString("filtro", "dia");
						pacote.putString("data", dataFormatada);
						fragListaPedido.setArguments(pacote);
						// parametrizar filtrar dia
						t.replace(R.id.ll_listas, fragListaPedido, "lista_pedidos");
					}
				} else if (dpMes.getVisibility() == View.VISIBLE) {
					FragmentListaPedido fragListaPedido = (FragmentListaPedido) fm.findFragmentByTag("lista_pedidos");
					if (fragListaPedido != null && !fragListaPedido.isRemoving()) {
						t.remove(fragListaPedido);
					} else {
						fragListaPedido = new FragmentListaPedido(); // abrir
																		// listagem
																		// de
																		// pedidos
						Bundle pacote = new Bundle();
						pacote.putString("tag", "visualizar_fechados");
						pacote.putString("filtro", "mes");
						pacote.putString("data", dataFormatada);
						fragListaPedido.setArguments(pacote);
						t.replace(R.id.ll_listas, fragListaPedido, "lista_pedidos");
					}
				} else if (dpAnoTrimestre.getVisibility() == View.VISIBLE) {
					FragmentListaPedido fragListaPedido = (FragmentListaPedido) fm.findFragmentByTag("lista_pedidos");
					if (fragListaPedido != null && !fragListaPedido.isRemoving()) {
						t.remove(fragListaPedido);
					} else {
						fragListaPedido = new FragmentListaPedido(); // abrir
																		// listagem
																		// de
																		// pedidos
						Bundle pacote = new Bundle();
						pacote.putString("tag", "visualizar_fechados");
						pacote.putString("filtro", "trimestre");
						// Read from the spinner again rather than from the trimestre field; both
						// give 1 to 4 for positions 0 to 3.
						pacote.putInt("trimestre", spnTrimestre.getSelectedItemPosition() + 1); // adiciona +1 por
																								// causa do item
																								// inicial do spinner
																								// que é
																								// Primeiro(1) e não
																								// Primeiro(0)
						pacote.putString("data", dataFormatada);
						fragListaPedido.setArguments(pacote);
						t.replace(R.id.ll_listas, fragListaPedido, "lista_pedidos");
					}
				} else if (dpAnoSemestre.getVisibility() == View.VISIBLE) {
					FragmentListaPedido fragListaPedido = (FragmentListaPedido) fm.findFragmentByTag("lista_pedidos");
					if (fragListaPedido != null && !fragListaPedido.isRemoving()) {
						t.remove(fragListaPedido);
					} else {
						fragListaPedido = new FragmentListaPedido(); // abrir listagem de pedidos
						Bundle pacote = new Bundle();
						pacote.putString("tag", "visualizar_fechados");
						pacote.putString("filtro", "semestre");
						// Same 1-based mapping as trimestre: position 0 gives 1 and position 1
						// gives 2.
						pacote.putInt("semestre", spnSemestre.getSelectedItemPosition() + 1); // adiciona +1 por causa do item inicial do spinner que é Primeiro(1) e não Primeiro(0)
						pacote.putString("data", dataFormatada);
						fragListaPedido.setArguments(pacote);
						t.replace(R.id.ll_listas, fragListaPedido, "lista_pedidos");
					}
				} else if (dpAno.getVisibility() == View.VISIBLE) {
					FragmentListaPedido fragListaPedido = (FragmentListaPedido) fm.findFragmentByTag("lista_pedidos");
					if (fragListaPedido != null && !fragListaPedido.isRemoving()) {
						t.remove(fragListaPedido);
					} else {
						fragListaPedido = new FragmentListaPedido(); // abrir
																		// listagem
																		// de
																		// pedidos
						Bundle pacote = new Bundle();
						pacote.putString("tag", "visualizar_fechados");
						pacote.putString("filtro", "ano");
						pacote.putString("data", dataFormatada);
						fragListaPedido.setArguments(pacote);
						t.replace(R.id.ll_listas, fragListaPedido, "lista_pedidos");
					}
				}
				// Added to the back stack, so pressing Back undoes the add or remove of the list.
				t.addToBackStack("lista_pedidos");
				t.commit();
				break;
			case R.id.btn_ok:
				// Removes this fragment through a back-stack transaction, so pressing Back brings
				// the report back.
				t.addToBackStack("rel_pedidos_fechados");
				t.remove(this);
				t.commit();
				break;
		}
	}

	/**
	 * Returned order is positional: the filter handler maps positions 0 to 4 to day, month,
	 * quarter, semester and year.
	 */
	public List<String> listaFiltros() {
		List<String> lista = new ArrayList<String>();
		lista.clear();
		// define a forma como deve ordenar ===
		lista.add(getString(R.string.lbl_dia));
		lista.add(getString(R.string.lbl_mes));
		lista.add(getString(R.string.lbl_trimestre));
		lista.add(getString(R.string.lbl_semestre));
		lista.add(getString(R.string.lbl_ano));
		return lista;
	}

	/**
	 * Four quarter names; position + 1 is the quarter number sent to the queries.
	 */
	public List<String> listaTrimestre() {
		List<String> lista = new ArrayList<String>();
		lista.clear();
		// define a forma como deve ordenar ===
		lista.add(getString(R.string.trimestre_primeiro));
		lista.add(getString(R.string.trimestre_segundo));
		lista.add(getString(R.string.trimestre_terceiro));
		lista.add(getString(R.string.trimestre_quarto));
		return lista;
	}

	/**
	 * Two semester names; position + 1 is the semester number.
	 */
	public List<String> listaSemestre() {
		List<String> lista = new ArrayList<String>();
		lista.clear();
		// define a forma como deve ordenar ===
		lista.add(getString(R.string.semestre_primeiro));
		lista.add(getString(R.string.semestre_segundo));
		return lista;
	}

	/**
	 * Uses reflection to read the DatePicker field with the given name, casts it to View and hides
	 * it; any failure, such as a field missing on the running platform, is printed and the picker
	 * is left unchanged.
	 */
	private void findAndHideField(DatePicker datePicker, String name) {
		Class<?> demoClass;
		try {
			demoClass = Class.forName("android.widget.DatePicker");
			Field f = demoClass.getDeclaredField(name);
			f.setAccessible(true);
			View dayPicker = (View) f.get(datePicker);
			dayPicker.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Today's date in the locale pattern held by formatador, so this must not run before
	 * onCreateView assigns it.
	 */
	@SuppressLint("SimpleDateFormat")
	public String getData() {
		Date data = new Date();
		String dataFormatada = formatador.format(data);
		return dataFormatada;
	}

	/**
	 * Maps the 0-based month to a quarter: 0 to 2 gives 1, 6 to 8 gives 3, 9 to 11 gives 4, and
	 * months 3 to 5 match neither branch and keep the initial 2; month 7 passes the second test
	 * and then gives 3.
	 */
	public int trimestreAtual() {
		int numeroTrimestre = 2;
		Date data = new Date();
		if (data.getMonth() <= 2)
			numeroTrimestre = 1;
		else if (data.getMonth() <= 2 || data.getMonth() > 5)
			numeroTrimestre = data.getMonth() > 5 && data.getMonth() <= 8 ? 3 : 4;
		return numeroTrimestre;
	}

	/**
	 * 0-based months 0 to 5 give semester 1 and 6 to 11 give semester 2.
	 */
	public int semestreAtual() {
		int numeroSemestre;
		Date data = new Date();
		if (data.getMonth() <= 5)
			numeroSemestre = 1;
		else
			numeroSemestre = 2;
		return numeroSemestre;
	}

	/**
	 * Both formatter patterns are ten characters long with the four-digit year starting at index
	 * 6, so substring(6) returns just the year as a string.
	 */
	public String anoAtual() {
		String anoAtual = getData().substring(6);
		return anoAtual;
	}

}
