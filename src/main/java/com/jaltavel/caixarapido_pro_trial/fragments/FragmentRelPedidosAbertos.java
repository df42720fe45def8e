/*
 * Builds a report screen for open orders. On creation it fills fixed totals for today, the current
 * month, quarter, semester and year, then lets the user pick a period type and a date to
 * summarise. A filter spinner decides which date picker, or spinner and picker pair, is visible,
 * and onClick reads that visibility to decide which period Resumir queries and which filter Listar
 * passes on. Every picker shares one date listener that writes into dataCompleta, and Resumir
 * stores the formatted period in dataFormatada, which Listar hands to a FragmentListaPedido.
 * Listar is enabled only after a Resumir that counts at least one order, and any filter change or
 * resume disables it again.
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
 * Fragment that acts as the click listener for its three buttons; the annotations silence lint
 * about SimpleDateFormat built without an explicit locale and mark the Honeycomb-level fragment
 * API.
 */
@SuppressLint("SimpleDateFormat")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FragmentRelPedidosAbertos extends Fragment implements View.OnClickListener {

	private static final String TAG = "CaixaRapidoPRO";
	/**
	 * Static, but rebuilt with getActivity() in onCreateView, onResume and at the start of every
	 * onClick, so each use goes through a repository made from the activity the fragment currently
	 * has.
	 */
	private static RepositorioGeral repositorio;

	/**
	 * The three adapters are built in onCreateView and replaced in onResume with ones that use a
	 * different row layout.
	 */
	private ArrayAdapter<String> adapterFiltro;
	private ArrayAdapter<String> adapterTrimestre;
	private ArrayAdapter<String> adapterSemestre;

	private Spinner spnFiltro, spnTrimestre, spnSemestre;
	private DatePicker dpDia, dpMes, dpAnoTrimestre, dpAnoSemestre, dpAno;
	/**
	 * The tvSaldo views hold the current-period totals filled once in onCreateView, while
	 * tvPeriodo, tvQtdPedidos and tvValorTotal show the result of the last Resumir and are reset
	 * on every filter change.
	 */
	private TextView tvTotalPedidos, tvSaldoDia, tvSaldoMes, tvSaldoTrimestre, tvSaldoSemestre, tvSaldoAno, tvPeriodo, tvQtdPedidos, tvValorTotal;
	private Button btnResumir, btnListar, btnOk;

	/**
	 * One-based quarter and semester numbers taken from spinner position + 1; the default of 1
	 * matches the first spinner entry before any selection event arrives.
	 */
	private int trimestre = 1;
	private int semestre = 1;
	
	/**
	 * Display names shown in tvPeriodo by Resumir for quarter and semester; onCreateView sets them
	 * to the first entries so they match the default numbers.
	 */
	private String trimestreNome;
	private String semestreNome;
	
	/**
	 * Month-first or day-first depending on the device language; both patterns put the four-digit
	 * year at index 6, which anoAtual relies on.
	 */
	private SimpleDateFormat formatador;
	/**
	 * Shared by all five pickers through onDateChangedListener, so it holds the date of whichever
	 * picker changed last; the month, quarter, semester and year summaries format it instead of
	 * reading a picker.
	 */
	private Date dataCompleta;
	/**
	 * Period string from the last Resumir; Listar passes it on as it is, so moving a picker after
	 * Resumir does not change what Listar sends.
	 */
	private String dataFormatada;

	/**
	 * Initial date read from dpDia; mes is zero-based, as DatePicker reports it.
	 */
	private int dia, mes, ano;



	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout parameters are not applied; this is why
		// InflateParams is suppressed.
		View view = inflater.inflate(R.layout.activity_rel_pedidos_abertos,
				null);
		Log.i(TAG, "FragmentRelEstoque: onCreateView()");
		repositorio = new RepositorioGeral(getActivity());

		tvTotalPedidos = (TextView) view.findViewById(R.id.total_pedidos);
		tvSaldoDia = (TextView) view.findViewById(R.id.saldo_dia);
		tvSaldoMes = (TextView) view.findViewById(R.id.saldo_mes);
		tvSaldoTrimestre = (TextView) view.findViewById(R.id.saldo_trimestre);
		tvSaldoSemestre = (TextView) view.findViewById(R.id.saldo_semestre);
		tvSaldoAno = (TextView) view.findViewById(R.id.saldo_ano);
		spnFiltro = (Spinner) view.findViewById(R.id.filtro);
		dpDia = (DatePicker) view.findViewById(R.id.dia);
		dpMes = (DatePicker) view.findViewById(R.id.mes);
		spnTrimestre = (Spinner) view.findViewById(R.id.trimestre);
		dpAnoTrimestre = (DatePicker) view.findViewById(R.id.ano_trimestre);
		spnSemestre = (Spinner) view.findViewById(R.id.semestre);
		dpAnoSemestre = (DatePicker) view.findViewById(R.id.ano_semestre);
		dpAno = (DatePicker) view.findViewById(R.id.ano);
		tvPeriodo = (TextView) view.findViewById(R.id.data_selecionada);
		tvQtdPedidos = (TextView) view.findViewById(R.id.total_pedidos_periodo);
		tvValorTotal = (TextView) view.findViewById(R.id.valor_total);
		btnResumir = (Button) view.findViewById(R.id.btn_resumir);
		btnListar = (Button) view.findViewById(R.id.btn_listar);
		btnOk = (Button) view.findViewById(R.id.btn_ok);
		
		// Inicializa os ArrayAdapters
		adapterFiltro = new ArrayAdapter<String>(getActivity(),
				R.layout.linha_item_spinner, listaFiltros());
		adapterTrimestre = new ArrayAdapter<String>(getActivity(),
				R.layout.linha_item_spinner, listaTrimestre());
		adapterSemestre = new ArrayAdapter<String>(getActivity(),
				R.layout.linha_item_spinner, listaSemestre());

		// Alimenta o Spinner com os layouts em res
		spnFiltro.setAdapter(adapterFiltro);
		spnTrimestre.setAdapter(adapterTrimestre);
		spnSemestre.setAdapter(adapterSemestre);

		// Carrega o SimpleDateFormat
		if (Locale.getDefault().getLanguage().equals("en")) {
			// Set before the totals below, because getData and anoAtual both format through
			// formatador; only language "en" gets month-first, every other language gets
			// day-first.
			formatador = new SimpleDateFormat("MM/dd/yyyy");
		} else {
			formatador = new SimpleDateFormat("dd/MM/yyyy");
		}

		// Quantidade de registros para verificar erro
		Log.i(TAG, "Total de Pedidos: "
				+ repositorio.listarTodosPedidos(null, null, null, getString(R.string.aberto), null, null, null, null, null, null).size());
		// Preenche a quantidade total de pedidos
		tvTotalPedidos.setText(String.valueOf(repositorio.listarTodosPedidos(
				null, null, null, null, null, null, null, null, null, null).size()));

		// Preenche o saldo do dia atual
		tvSaldoDia.setText(String.format(Locale.US, "%.2f",  repositorio.valorTotalPedidos(null, null, null, getData(), null, null, null,	null)));
		// Preenche o saldo do mês atual
		tvSaldoMes.setText(String.format(Locale.US, "%.2f", repositorio.valorTotalPedidos(null, null, null, null, Utilidades.getMes(), null, null, null)));
		// Preenche o saldo do trimestre atual
		tvSaldoTrimestre.setText(String.format(Locale.US, "%.2f", repositorio.valorTotalPedidos(null, null, null, null, null, String.valueOf(trimestreAtual()), null, anoAtual())));
		// Preenche o saldo do semestre atual
		tvSaldoSemestre.setText(String.format(Locale.US, "%.2f", repositorio.valorTotalPedidos(null, null, null, null, null, null, String.valueOf(semestreAtual()), anoAtual())));
		// Preenche o saldo do ano atual
		tvSaldoAno.setText(String.format(Locale.US, "%.2f", repositorio.valorTotalPedidos(null, null, null, null, null, null, null, anoAtual())));
		
		// Match the default trimestre and semestre of 1, so Resumir shows a name even if the user
		// never touches the quarter or semester spinner.
		trimestreNome = getString(R.string.trimestre_primeiro);
		semestreNome = getString(R.string.semestre_primeiro);
		
		// Preenche a data atual a partir do DatePicker
		dataCompleta = new Date();
		// dpDia starts at the current date, so dia, mes and ano capture today, with mes
		// zero-based.
		dia = dpDia.getDayOfMonth();
		mes = dpDia.getMonth();
		ano = dpDia.getYear();
		// Day is set before month here; both come from today, as does dataCompleta itself, so the
		// day always fits the month and no rollover can occur.
		dataCompleta.setDate(dia);
		dataCompleta.setMonth(mes);
		// Date.setYear takes years since 1900, hence the subtraction.
		dataCompleta.setYear(ano - 1900);
		// Only logged here; every Resumir branch recomputes dataFormatada before Listar can use
		// it.
		dataFormatada = formatador.format(dataCompleta);
		Log.i(TAG, "Data Selecionada: " + dataFormatada);

		// Define o Listener (OnCliclListener) para o botão
		btnResumir.setOnClickListener(this);
		btnListar.setOnClickListener(this);
		btnOk.setOnClickListener(this);

		// Define o seleção para o Spinner
		spnFiltro
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					// Posições de 0 a 4: dia, mês, trimestre, semestre, ano
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {

						// Any filter change disables and greys Listar, because dataFormatada still
						// holds the previous period until Resumir runs again.
						btnListar.setEnabled(false);
						btnListar.setBackgroundResource(R.drawable.botao_fume_cinza);
						// Positions follow the order built in listaFiltros. Each branch leaves
						// exactly one DatePicker visible, which onClick later uses to tell the
						// active period, and puts placeholders back into the period, count and
						// value.
						if (position == 0) {
							dpDia.setVisibility(View.VISIBLE);
							dpMes.setVisibility(View.GONE);
							spnTrimestre.setVisibility(View.GONE);
							dpAnoTrimestre.setVisibility(View.GONE);
							spnSemestre.setVisibility(View.GONE);
							dpAnoSemestre.setVisibility(View.GONE);
							dpAno.setVisibility(View.GONE);
							tvPeriodo.setText("--/--/----");
							tvQtdPedidos.setText(R.string.zero);
							tvValorTotal.setText(R.string.zero_real);
						} else if (position == 1) {
							// Month filter: only dpMes is shown, with a month/year placeholder.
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
							Utilidades.findAndHideField(dpMes, "dia");
						} else if (position == 2) {
							// Quarter filter: the quarter spinner plus its own year picker are
							// shown.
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
							Utilidades.findAndHideField(dpAnoTrimestre, "dia");
							Utilidades.findAndHideField(dpAnoTrimestre, "mes");
						} else if (position == 3) {
							// Semester filter: the semester spinner plus its own year picker are
							// shown.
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
						} else if (position == 4) {
							// Year filter: only dpAno is shown, with a four-character placeholder.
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
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		// Every picker starts at today and is wired to the same listener, so moving any of them
		// overwrites dataCompleta.
		dpDia.init(ano, mes, dia, onDateChangedListener);
		dpMes.init(ano, mes, dia, onDateChangedListener);

		spnTrimestre.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0 to 3 become quarters 1 to 4; the name is read from the adapter so
				// tvPeriodo shows the same text as the list.
				trimestre = position + 1;
				trimestreNome = parent.getItemAtPosition(position).toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		dpAnoTrimestre.init(ano, mes, dia, onDateChangedListener);

		spnSemestre
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						
						// Positions 0 and 1 become semesters 1 and 2.
						semestre = position + 1;
						semestreNome = parent.getItemAtPosition(position).toString();
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
		dpAnoSemestre.init(ano, mes, dia, onDateChangedListener);
		dpAno.init(ano, mes, dia, onDateChangedListener);

		return view;

	}

	@Override
	public void onResume() {
		super.onResume();
		repositorio = new RepositorioGeral(getActivity());
		
		// Inicializa os ArrayAdapters
		adapterFiltro = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1, listaFiltros());
		// onResume also runs right after the first onCreateView, so these adapters with the
		// platform row layout are the ones the spinners end up showing.
		adapterTrimestre = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1, listaTrimestre());
		adapterSemestre = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1, listaSemestre());
		// Alimenta o Spinner com os layouts em res
		spnFiltro.setAdapter(adapterFiltro);
		spnTrimestre.setAdapter(adapterTrimestre);
		spnSemestre.setAdapter(adapterSemestre);
		
		// Para desabilitar o botão
		btnListar.setEnabled(false);
		// Listar starts disabled and grey on every resume, so a list can only be opened after a
		// fresh Resumir.
		btnListar.setBackgroundResource(R.drawable.botao_fume_cinza);
	}

	// Seleção das ações de click dos botões
	@Override
	public void onClick(View v) {
		// The transaction is begun before the switch but committed only in the Listar and Ok
		// branches; a Resumir click leaves it unused.
		repositorio = new RepositorioGeral(getActivity());
		FragmentManager gerenciador = getFragmentManager();
		FragmentTransaction transacao = gerenciador.beginTransaction();

		// Cria um switch para o Click
		switch (v.getId()) {
		
		// The first visible picker among dpDia, dpMes, dpAnoTrimestre, dpAnoSemestre and dpAno
		// decides the period, matching filter positions 0 to 4.
		case R.id.btn_resumir:
			// The day branch reads dpDia directly through the Date(year - 1900, month, day)
			// constructor instead of using dataCompleta, and formats with the locale pattern held
			// in formatador.
			if (dpDia.getVisibility() == View.VISIBLE) {
				// Recupera a Data após a mudança
				dataFormatada = formatador.format(new Date(dpDia.getYear() - 1900, dpDia.getMonth(), dpDia.getDayOfMonth()));
				// Count and total take the period in parallel argument slots. In
				// listarTodosPedidos a day goes fifth, a month sixth, a quarter seventh, a
				// semester eighth and a year ninth. In valorTotalPedidos each sits one slot
				// earlier, the same slots onCreateView uses for the current-period totals.
				Log.i(TAG, "Data Selecionada: " + dataFormatada);
				// Preenche com a data selecionada
				tvPeriodo.setText(dataFormatada);
				// Preenche a quantidade do período
				tvQtdPedidos.setText(String.valueOf(repositorio.listarTodosPedidos(
						null, null, null, null, dataFormatada, null, null, null, null, null).size()));
				// Preenche o saldo do período
				tvValorTotal.setText(String.format(Locale.US, "%.2f", repositorio.valorTotalPedidos(null, null, null, dataFormatada, null, null, null, null)));
				// The count was written as String.valueOf of the list size, so "0" means no order;
				// any other count enables Listar. The total uses Locale.US, so 12.5 shows as
				// "12.50" with a dot whatever the device language.
				if (!tvQtdPedidos.getText().toString().equals("0")) {
					// Habilita o botão dos Listar
					btnListar.setEnabled(true);
					btnListar.setBackgroundResource(R.drawable.botao_fume_preto);
				}
			} else if (dpMes.getVisibility() == View.VISIBLE) {
				// A local formatador shadows the field. The zero-based month index 2 in
				// dataCompleta prints as "03" followed by a slash and the four-digit year.
				SimpleDateFormat formatador = new SimpleDateFormat("MM/yyyy");
				// Recupera a Data após a mudança
				dataFormatada = formatador.format(dataCompleta);
				Log.i(TAG, "Mês/Ano Selecionado: " + dataFormatada);
				// Preenche com a data selecionada
				tvPeriodo.setText(dataFormatada);
				// Preenche a quantidade do período
				tvQtdPedidos.setText(String.valueOf(repositorio.listarTodosPedidos(
						null, null, null, null, null, dataFormatada, null, null, null, null).size()));
				// Preenche o saldo do período
				tvValorTotal.setText(String.format(Locale.US, "%.2f", repositorio.valorTotalPedidos(null, null, null, null, dataFormatada, null, null, null)));
				if (!tvQtdPedidos.getText().toString().equals("0")) {
					// Habilita o botão dos Listar
					btnListar.setEnabled(true);
					btnListar.setBackgroundResource(R.drawable.botao_fume_preto);
				}
			} else if (dpAnoTrimestre.getVisibility() == View.VISIBLE) {
				// Recupera o Trimestre selecionado
				Log.i(TAG, "Trimestre selecionado: " + trimestre);
				// Only the year of dataCompleta is used; the quarter comes from the trimestre
				// field, and tvPeriodo shows trimestreNome instead of a date.
				SimpleDateFormat formatador = new SimpleDateFormat("yyyy");
				// Recupera a Data após a mudança
				dataFormatada = formatador.format(dataCompleta);
				Log.i(TAG, "Ano Selecionado: " + dataFormatada);
				// Preenche com o Trimestre selecionado
				tvPeriodo.setText(trimestreNome);
				// Preenche a quantidade do período
				tvQtdPedidos.setText(String.valueOf(repositorio.listarTodosPedidos(
						null, null, null, null, null, null, String.valueOf(trimestre), null, dataFormatada, null).size()));
				// Preenche o saldo do período
				tvValorTotal.setText(String.format(Locale.US, "%.2f", repositorio.valorTotalPedidos(null, null, null, null, null, String.valueOf(trimestre), null, dataFormatada)));
				if (!tvQtdPedidos.getText().toString().equals("0")) {
					// Habilita o botão dos Listar
					btnListar.setEnabled(true);
					btnListar.setBackgroundResource(R.drawable.botao_fume_preto);
				}
			} else if (dpAnoSemestre.getVisibility() == View.VISIBLE) {
				// Recupera o Semestre selecionado
				Log.i(TAG, "Semestre selecionado: " + semestre);
				// Same as the quarter branch, with semestre and semestreNome.
				SimpleDateFormat formatador = new SimpleDateFormat("yyyy");
				// Recupera a Data após a mudança
				dataFormatada = formatador.format(dataCompleta);
				Log.i(TAG, "Ano Selecionado: " + dataFormatada);
				// Preenche com o Semestre selecionado
				tvPeriodo.setText(semestreNome);
				// Preenche a quantidade do período
				tvQtdPedidos.setText(String.valueOf(repositorio.listarTodosPedidos(
						null, null, null, null, null, null, null, String.valueOf(semestre), dataFormatada, null).size()));
				// Preenche o saldo do período
				tvValorTotal.setText(String.format(Locale.US, "%.2f", repositorio.valorTotalPedidos(null, null, null, null, null, null, String.valueOf(semestre), dataFormatada)));
				if (!tvQtdPedidos.getText().toString().equals("0")) {
					// Habilita o botão dos Listar
					btnListar.setEnabled(true);
					btnListar.setBackgroundResource(R.drawable.botao_fume_preto);
				}
			} else if (dpAno.getVisibility() == View.VISIBLE) {
				// Year alone, taken from dataCompleta and also shown as the period text.
				SimpleDateFormat formatador = new SimpleDateFormat("yyyy");
				// Recupera a Data após a mudança
				dataFormatada = formatador.format(dataCompleta);
				Log.i(TAG, "Ano Selecionado: " + dataFormatada);
				// Preenche com a data selecionada
				tvPeriodo.setText(dataFormatada);
				// Preenche a quantidade do período
				tvQtdPedidos.setText(String.valueOf(repositorio.listarTodosPedidos(
						null, null, null, null, null, null, null, null, dataFormatada, null).size()));
				// Preenche o saldo do período
				tvValorTotal.setText(String.format(Locale.US, "%.2f", repositorio.valorTotalPedidos(null, null, null, null, null, null, null, dataFormatada)));
				if (!tvQtdPedidos.getText().toString().equals("0")) {
					// Habilita o botão dos Listar
					btnListar.setEnabled(true);
					btnListar.setBackgroundResource(R.drawable.botao_fume_preto);
				}
			}
			break;
		// Listar works as a toggle. If a fragment tagged "lista_pedidos" exists and is not being
		// removed, this click removes it. Otherwise a new FragmentListaPedido replaces the
		// contents of ll_listas.
		case R.id.btn_listar:
			
			if (dpDia.getVisibility() == View.VISIBLE) {
				Log.i(TAG, "[DIA]dataFormatada: " + dataFormatada);
				FragmentListaPedido fragListaPedido = (FragmentListaPedido) gerenciador
						.findFragmentByTag("lista_pedidos");
				if (fragListaPedido != null && !fragListaPedido.isRemoving()) {
					transacao.remove(fragListaPedido);
				} else {
					FragmentListaPedido novoFragListaPedido = new FragmentListaPedido();
					Bundle pacote = new Bundle();
					// Arguments passed to the list: "tag" is always "visualizar_abertos", "filtro"
					// names the period type and "data" is the dataFormatada from the last Resumir.
					pacote.putString("tag", "visualizar_abertos");
					pacote.putString("filtro", "dia");
					pacote.putString("data", dataFormatada);
					novoFragListaPedido.setArguments(pacote);
					transacao.replace(R.id.ll_listas, novoFragListaPedido,
							"lista_pedidos");
				}
			} else if (dpMes.getVisibility() == View.VISIBLE) {
				Log.i(TAG, "[MES]dataFormatada: " + dataFormatada);
				FragmentListaPedido fragListaPedido = (FragmentListaPedido) gerenciador
						.findFragmentByTag("lista_pedidos");
				if (fragListaPedido != null && !fragListaPedido.isRemoving()) {
					transacao.remove(fragListaPedido);
				} else {
					fragListaPedido = new FragmentListaPedido();
					Bundle pacote = new Bundle();
					pacote.putString("tag", "visualizar_abertos");
					pacote.putString("filtro", "mes");
					pacote.putString("data", dataFormatada);
					fragListaPedido.setArguments(pacote);
					transacao.replace(R.id.ll_listas, fragListaPedido,
							"lista_pedidos");
				}
			} else if (dpAnoTrimestre.getVisibility() == View.VISIBLE) {
				Log.i(TAG, "[TRIMESTRE]dataFormatada: " + dataFormatada);
				FragmentListaPedido fragListaPedido = (FragmentListaPedido) gerenciador
						.findFragmentByTag("lista_pedidos");
				if (fragListaPedido != null && !fragListaPedido.isRemoving()) {
					transacao.remove(fragListaPedido);
				} else {
					fragListaPedido = new FragmentListaPedido();
					Bundle pacote = new Bundle();
					pacote.putString("tag", "visualizar_abertos");
					pacote.putString("filtro", "trimestre");
					// Quarter number computed from the spinner position + 1, the same rule that
					// sets the trimestre field.
					pacote.putInt("trimestre", spnTrimestre.getSelectedItemPosition() + 1);
					pacote.putString("data", dataFormatada);
					fragListaPedido.setArguments(pacote);
					transacao.replace(R.id.ll_listas, fragListaPedido,
							"lista_pedidos");
				}
			} else if (dpAnoSemestre.getVisibility() == View.VISIBLE) {
				Log.i(TAG, "[SEMESTRE]dataFormatada: " + dataFormatada);
				FragmentListaPedido fragListaPedido = (FragmentListaPedido) gerenciador
						.findFragmentByTag("lista_pedidos");
				if (fragListaPedido != null && !fragListaPedido.isRemoving()) {
					transacao.remove(fragListaPedido);
				} else {
					fragListaPedido = new FragmentListaPedido();
					Bundle pacote = new Bundle();
					pacote.putString("tag", "visualizar_abertos");
					pacote.putString("filtro", "semestre");
					// Semester number computed from the spinner position + 1, the same rule that
					// sets the semestre field.
					pacote.putInt("semestre", spnSemestre.getSelectedItemPosition() + 1);
					pacote.putString("data", dataFormatada);
					fragListaPedido.setArguments(pacote);
					transacao.replace(R.id.ll_listas, fragListaPedido,
							"lista_pedidos");
				}
			} else if (dpAno.getVisibility() == View.VISIBLE) {
				Log.i(TAG, "[ANO]dataFormatada: " + dataFormatada);
				FragmentListaPedido fragListaPedido = (FragmentListaPedido) gerenciador
						.findFragmentByTag("lista_pedidos");
				if (fragListaPedido != null && !fragListaPedido.isRemoving()) {
					transacao.remove(fragListaPedido);
				} else {
					fragListaPedido = new FragmentListaPedido();
					Bundle pacote = new Bundle();
					pacote.putString("tag", "visualizar_abertos");
					pacote.putString("filtro", "ano");
					pacote.putString("data", dataFormatada);
					fragListaPedido.setArguments(pacote);
					transacao.replace(R.id.ll_listas, fragListaPedido,
							"lista_pedidos");
				}
			}

			// Runs for both the remove path and the replace path, so Back undoes whichever one was
			// done.
			transacao.addToBackStack("lista_pedidos");
			transacao.commit();
			break;
		// Ok removes this report fragment; putting the removal on the back stack lets Back restore
		// the report.
		case R.id.btn_ok:
			transacao.addToBackStack("rel_pedidos_abertos");
			transacao.remove(this);
			transacao.commit();
			break;
		}
	}

	/**
	 * Nomes dos filtros de período
	 * 
	 * @return a lista com os textos de strings.xml
	 */
	public List<String> listaFiltros() {
		// The order of these entries fixes the spinner positions 0 to 4 that the filter listener
		// branches on; reordering them would show the wrong picker for a label.
		ArrayList<String> lista = new ArrayList<String>();
		lista.clear();
		lista.add(getString(R.string.lbl_dia));
		lista.add(getString(R.string.lbl_mes));
		lista.add(getString(R.string.lbl_trimestre));
		lista.add(getString(R.string.lbl_semestre));
		lista.add(getString(R.string.lbl_ano));
		return lista;
	}

	/**
	 * Nomes dos trimestres
	 * 
	 * @return a lista com os textos de strings.xml
	 */
	public List<String> listaTrimestre() {
		// Four entries, so spinner positions 0 to 3 map to trimestre 1 to 4.
		ArrayList<String> lista = new ArrayList<String>();
		lista.clear();
		lista.add(getString(R.string.trimestre_primeiro));
		lista.add(getString(R.string.trimestre_segundo));
		lista.add(getString(R.string.trimestre_terceiro));
		lista.add(getString(R.string.trimestre_quarto));
		return lista;
	}

	/**
	 * Nomes dos semestres
	 * 
	 * @return a lista com os textos de strings.xml
	 */
	public List<String> listaSemestre() {
		// Two entries, so spinner positions 0 and 1 map to semestre 1 and 2.
		ArrayList<String> lista = new ArrayList<String>();
		lista.clear();
		lista.add(getString(R.string.semestre_primeiro));		
		lista.add(getString(R.string.semestre_segundo));
		return lista;
	}

	/**
	 * Looks up a field declared on the DatePicker class by name through reflection, casts its
	 * value to a View and hides it. Any failure, such as no field of that name, a value that is
	 * not a View or a null value, is only printed, and the picker stays as it was.
	 */
	private void findAndHideField(DatePicker datePicker, String name) {
		try {
			// getDeclaredField sees only fields declared on DatePicker itself, not on its
			// superclasses.
			Field field = DatePicker.class.getDeclaredField(name);
			field.setAccessible(true);
			View ll_day = (View) field.get(datePicker);
			ll_day.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Atualiza dataCompleta quando a data de um DatePicker muda
	private DatePicker.OnDateChangedListener onDateChangedListener = new DatePicker.OnDateChangedListener() {

		// The parameter named dpDia is whichever picker fired, not necessarily the dpDia field.
		@SuppressWarnings("deprecation")
		@Override
		public void onDateChanged(DatePicker dpDia, int ano, int mes, int dia) {
			// Day 1 is set first so changing year and month cannot roll over. With dataCompleta on
			// day 31 and month index 1 chosen, setMonth alone would overflow into the next month.
			// After setDate(1) the month lands correctly, and the real day is applied last.
			dataCompleta.setDate(1);
			dataCompleta.setYear(ano - 1900);
			dataCompleta.setMonth(mes);
			dataCompleta.setDate(dia);
		}
	};
	
	/**
	 * Data atual com o formato definido em formatador
	 * @return a data atual formatada
	 */
	@SuppressLint("SimpleDateFormat")
	public String getData() {
		// Today in the locale pattern; formatador must already be set by onCreateView. It feeds
		// the day total at creation and, through anoAtual, the year.
		Date data = new Date();
		String dataFormatada = formatador.format(data);

		return dataFormatada;
	}
	
	public int trimestreAtual() {
		// Date.getMonth is zero-based, so indexes 0 to 2 give 1, 3 to 5 give 2, 6 to 8 give 3 and
		// 9 to 11 give 4; index 7, for example, gives 3. The initial 2 is overwritten by whichever
		// branch runs.
		int resultado = 2;
		Date data = new Date();
		if (data.getMonth() <= 2) {
			resultado = 1;
		} else if (data.getMonth() > 2 && data.getMonth() <= 5) {
			resultado = 2;
		} else if (data.getMonth() > 5 && data.getMonth() <= 8) {
			resultado = 3;
		} else {
			resultado = 4;
		}
		return resultado;
	}
	
	public int semestreAtual() {
		Date data = new Date();
		// Month indexes 0 to 5 give semester 1 and 6 to 11 give 2; index 6, for example, gives 2.
		if (data.getMonth() <= 5) {
			return 1;
		} else {
			return 2;
		}
	}
	
	public String anoAtual() {
		// Both formatter patterns begin with two two-digit fields and two slashes, so the year
		// starts at index 6 and substring(6) returns its four digits.
		return getData().substring(6);
	}
}
