/*
 * Builds a report screen of order counts and value totals taken from RepositorioGeral. On creation
 * it fills fixed totals for today, the current month, quarter, semester and year, then lets the
 * user choose one period type and a date to summarize. The filter spinner decides which picker is
 * visible, and onClick reads that visibility to find the active period instead of keeping a
 * separate mode field. The shared dataCompleta, updated by one date listener attached to several
 * pickers, and the dataFormatada string written by Resumir carry the chosen period into Listar,
 * which opens ListaPedidos with it as extras. Listar is disabled whenever the filter changes or
 * the screen resumes, so it only sends a period that was just summarized with a non-zero count.
 */
package com.jaltavel.caixarapido_pro_trial.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.veltaren.utils.AndroidUtils;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.controller.Utilidades;
import com.jaltavel.caixarapido_pro_trial.model.Configuracao;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Activity that is also the click listener for the three buttons; the static repositorio is
 * replaced with a new instance in onCreate, onResume and every onClick.
 */
@SuppressLint("SimpleDateFormat")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class RelatoriosPedidosAbertos extends Activity implements View.OnClickListener{

	/**
	 * tvTotalPedidos through tvSaldoAno are filled once in onCreate; tvPeriodo, tvQtdPedidos and
	 * tvValorTotal show the latest Resumir result and are reset to placeholders whenever the
	 * filter changes.
	 */
	private TextView tvTotalPedidos, tvSaldoDia, tvSaldoMes, tvSaldoTrimestre, tvSaldoSemestre, tvSaldoAno, tvPeriodo, tvQtdPedidos, tvValorTotal;
	private Spinner spnFiltro, spnTrimestre, spnSemestre;
	private Button btnResumir, btnListar, btnOk;
	private ArrayAdapter<String> adapterFiltro, adapterTrimestre, adapterSemestre;

	// DATAS
	private DatePicker dpDia, dpMes, dpAnoTrimestre, dpAnoSemestre, dpAno;
	/**
	 * Date kept in sync by onDateChangedListener; month, quarter and semester summaries format
	 * this value instead of reading a picker, so it must reflect the last picked date.
	 */
	private Date dataCompleta;
	/**
	 * Initial day, 0-based month and year read from dpDia in onCreate and reused to init the other
	 * pickers.
	 */
	private int dia, mes, ano;
	/**
	 * Period string from the last Resumir (locale day pattern, MM/yyyy or yyyy) that Listar sends
	 * as the data extra.
	 */
	private String dataFormatada;
	/**
	 * Day formatter chosen by language in onCreate; getData, and through it anoAtual, depend on it
	 * being set first.
	 */
	private SimpleDateFormat formatador;

	// TRIMESTRE
	private int trimestre = 1;
	/**
	 * Label shown in tvPeriodo for quarter summaries, copied from the quarter spinner's selected
	 * item; semestreNome plays the same role for semesters.
	 */
	private String trimestreNome;

	// SEMESTRE
	private int semestre = 1;
	private String semestreNome;

	private static RepositorioGeral repositorio;
	private static final String TAG = "CaixaRapidoPRO";

	// FILTRAR POR DATA
	private DatePicker.OnDateChangedListener onDateChangedListener = new DatePicker.OnDateChangedListener() {

		// The day is reset to 1 before the month changes so a day beyond the new month's length
		// cannot roll over: with dataCompleta on the 31st, setMonth(1) alone would give February
		// 31, which Date normalizes into March. The year is stored as an offset from 1900, as Date
		// requires, and the real day is applied last.
		public void onDateChanged(DatePicker dpDia, int year, int monthOfYear, int dayOfMonth) {
			dataCompleta.setDate(1);
			dataCompleta.setMonth(monthOfYear);
			dataCompleta.setYear(year-1900);
			dataCompleta.setDate(dayOfMonth);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		repositorio = new RepositorioGeral(this);

		// Locale and title are applied before setContentView so the inflated layout and the
		// getString calls below resolve resources in the configured language.
		Configuracao config = repositorio.getConfiguracao();
		setConfiguracoes(config);

		setContentView(R.layout.activity_rel_pedidos_abertos);

		// TOTAIS
		tvTotalPedidos = (TextView) findViewById(R.id.total_pedidos);
		tvSaldoDia = (TextView) findViewById(R.id.saldo_dia);
		tvSaldoMes = (TextView) findViewById(R.id.saldo_mes);
		tvSaldoTrimestre = (TextView) findViewById(R.id.saldo_trimestre);
		tvSaldoSemestre = (TextView) findViewById(R.id.saldo_semestre);
		tvSaldoAno = (TextView) findViewById(R.id.saldo_ano);

		// FILTROS DE PERÍODO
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

		btnResumir =  (Button) findViewById(R.id.btn_resumir);
		btnListar = (Button) findViewById(R.id.btn_listar);
		btnOk =  (Button) findViewById(R.id.btn_ok);

		// FORMATADOR DE DATA conforme o idioma
		if(Locale.getDefault().getLanguage().equals("en"))
			formatador = new SimpleDateFormat("MM/dd/yyyy");
		else
			formatador = new SimpleDateFormat("dd/MM/yyyy");
		
		// Adapter item order must match the position checks in the listeners below: filter 0 day,
		// 1 month, 2 quarter, 3 semester, 4 year; quarter and semester positions become numbers as
		// position+1.
		adapterFiltro = new ArrayAdapter<String>(this, R.layout.linha_item_spinner, listaFiltros());
		adapterTrimestre = new ArrayAdapter<String>(this, R.layout.linha_item_spinner, listaTrimestre());
		adapterSemestre = new ArrayAdapter<String>(this, R.layout.linha_item_spinner, listaSemestre());

		spnFiltro.setAdapter(adapterFiltro);
		spnTrimestre.setAdapter(adapterTrimestre);
		spnSemestre.setAdapter(adapterSemestre);

		// Every filter argument is null, so the count shown is whatever the repository returns for
		// an unfiltered query.
		List<?> todosPedidos = repositorio.listarTodosPedidos(null, null, null, null, 
				null, null, null, null, null, null);
		tvTotalPedidos.setText(String.valueOf(todosPedidos.size())); 
		
		float somaDia = 0;
		// Today's total, filtered by today's date in the locale pattern; this must run after
		// formatador is set because getData uses it.
		somaDia = repositorio.valorTotalPedidos(null, null, null, getData(), null, null, null, null);
		tvSaldoDia.setText(String.format(Locale.US, "%.2f", somaDia));
		
		float somaMes = 0;
		somaMes = repositorio.valorTotalPedidos(null, null, null, null, Utilidades.getMes(), null, null, null);
		tvSaldoMes.setText(String.format(Locale.US, "%.2f", somaMes));

		float somaTrimestre = 0;
		// Quarter and semester totals pass the number as a string with the current year from
		// anoAtual; for a date in May getMonth() is 4, so trimestreAtual gives 2 and semestreAtual
		// gives 1.
		somaTrimestre = repositorio.valorTotalPedidos(null, null, null, null, null, String.valueOf(trimestreAtual()), null, anoAtual());
		tvSaldoTrimestre.setText(String.format(Locale.US, "%.2f", somaTrimestre));
		
		float somaSemestre = 0;
		somaSemestre = repositorio.valorTotalPedidos(null, null, null, null, null, null, String.valueOf(semestreAtual()), anoAtual());
		tvSaldoSemestre.setText(String.format(Locale.US, "%.2f", somaSemestre));
		
		float somaAno = 0;
		somaAno = repositorio.valorTotalPedidos(null, null, null, null, null, null, null, anoAtual());
		tvSaldoAno.setText(String.format(Locale.US, "%.2f", somaAno));

		// TRIMESTRE E SEMESTRE INICIAIS PADRÃO
		trimestreNome = getString(R.string.trimestre_primeiro);
		semestreNome = getString(R.string.semestre_primeiro);
		
		// DADOS DA DATA SELECIONADA
		dataCompleta = new Date();
		dia = dpDia.getDayOfMonth();
		mes = dpDia.getMonth();
		ano = dpDia.getYear();
		dataCompleta.setDate(dia);
		dataCompleta.setMonth(mes);
		dataCompleta.setYear(ano-1900);

		// DATA LANÇAMENTO == DATA ATUAL				
		dataFormatada = formatador.format(dataCompleta);
		Log.i(TAG, "Data Selecionada: "+dataFormatada);

		btnResumir.setOnClickListener(this);
		btnListar.setOnClickListener(this);
		btnOk.setOnClickListener(this);

		// SPINNER FILTRO PERÍODO
		spnFiltro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Any filter change disables Listar and clears the result fields, so the list can
				// never open with a dataFormatada built for another period type.
				btnListar.setEnabled(false); btnListar.setBackgroundResource(R.drawable.botao_fume_cinza);
				// Exactly one picker group becomes visible per position; onClick depends on this
				// because it takes the first visible picker in the order day, month, quarter,
				// semester, year as the active filter.
				if(position == 0) // DIA
				{
					dpDia.setVisibility(View.VISIBLE); dpMes.setVisibility(View.GONE);
					spnTrimestre.setVisibility(View.GONE); dpAnoTrimestre.setVisibility(View.GONE);
					spnSemestre.setVisibility(View.GONE); dpAnoSemestre.setVisibility(View.GONE); dpAno.setVisibility(View.GONE);
					tvPeriodo.setText("--/--/----");
					tvQtdPedidos.setText(R.string.zero);
					tvValorTotal.setText(R.string.zero_real);

					// MOSTRA CAMPOS DO DATEPICKER
					Utilidades.findAndShowField(dpDia, "dia"); Utilidades.findAndShowField(dpDia, "mes"); Utilidades.findAndShowField(dpDia, "ano");
				} 
				else if(position == 1) // MÊS
				{
					dpDia.setVisibility(View.GONE); dpMes.setVisibility(View.VISIBLE);
					spnTrimestre.setVisibility(View.GONE); dpAnoTrimestre.setVisibility(View.GONE);
					spnSemestre.setVisibility(View.GONE); dpAnoSemestre.setVisibility(View.GONE); dpAno.setVisibility(View.GONE);
					tvPeriodo.setText("--/----");
					tvQtdPedidos.setText(R.string.zero);
					tvValorTotal.setText(R.string.zero_real);

					// ESCONDE O DIA E MOSTRA MÊS E ANO DO DATEPICKER
					Utilidades.findAndHideField(dpMes, "dia"); Utilidades.findAndShowField(dpMes, "mes"); Utilidades.findAndShowField(dpMes, "ano");
				}
				else if(position == 2) // TRIMESTRE
				{
					dpDia.setVisibility(View.GONE); dpMes.setVisibility(View.GONE);
					spnTrimestre.setVisibility(View.VISIBLE); dpAnoTrimestre.setVisibility(View.VISIBLE);
					spnSemestre.setVisibility(View.GONE); dpAnoSemestre.setVisibility(View.GONE); dpAno.setVisibility(View.GONE);
					tvPeriodo.setText("---------");
					tvQtdPedidos.setText(R.string.zero);
					tvValorTotal.setText(R.string.zero_real);

					// ESCONDE DIA E MÊS, MOSTRA O ANO DO DATEPICKER
					Utilidades.findAndHideField(dpAnoTrimestre, "dia"); Utilidades.findAndHideField(dpAnoTrimestre, "mes"); 
					Utilidades.findAndShowField(dpAnoTrimestre, "ano");
				}
				else if(position == 3) // SEMESTRE
				{
					dpDia.setVisibility(View.GONE); dpMes.setVisibility(View.GONE);
					spnTrimestre.setVisibility(View.GONE); dpAnoTrimestre.setVisibility(View.GONE);
					spnSemestre.setVisibility(View.VISIBLE); dpAnoSemestre.setVisibility(View.VISIBLE); dpAno.setVisibility(View.GONE);
					tvPeriodo.setText("---------");
					tvQtdPedidos.setText(R.string.zero);
					tvValorTotal.setText(R.string.zero_real);

					// ESCONDE DIA E MÊS, MOSTRA O ANO DO DATEPICKER
					Utilidades.findAndHideField(dpAnoSemestre, "dia"); Utilidades.findAndHideField(dpAnoSemestre, "mes"); 
					Utilidades.findAndShowField(dpAnoSemestre, "ano");
				}
				else if(position == 4) // ANO
				{
					dpDia.setVisibility(View.GONE); dpMes.setVisibility(View.GONE);
					spnTrimestre.setVisibility(View.GONE); dpAnoTrimestre.setVisibility(View.GONE);
					spnSemestre.setVisibility(View.GONE); dpAnoSemestre.setVisibility(View.GONE); dpAno.setVisibility(View.VISIBLE);
					tvPeriodo.setText("----");
					tvQtdPedidos.setText(R.string.zero);
					tvValorTotal.setText(R.string.zero_real);

					// ESCONDE DIA E MÊS, MOSTRA O ANO DO DATEPICKER
					Utilidades.findAndHideField(dpAno, "dia"); Utilidades.findAndHideField(dpAno, "mes"); 
					Utilidades.findAndShowField(dpAno, "ano");
				}

			}
			public void onNothingSelected(AdapterView<?> parent){}
		}
				);

		// init sets each picker's date and attaches the shared listener, so dpDia, dpMes,
		// dpAnoTrimestre and dpAnoSemestre all write into the same dataCompleta; dpAno gets no
		// listener and is read directly in onClick.
		dpDia.init(ano, mes, dia, onDateChangedListener);
		dpMes.init(ano, mes, dia, onDateChangedListener);

		// SPINNER TRIMESTRE
		spnTrimestre.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if(position == 0) // PRIMEIRO TRIMESTRE
				{
					// position+1 turns the 0-based spinner index into quarter number 1 to 4; a
					// position outside 0-3 leaves the previous number and name unchanged.
					trimestre = position+1;
					trimestreNome = parent.getItemAtPosition(position).toString();
				}
				else if(position == 1) // SEGUNDO TRIMESTRE
				{
					trimestre = position+1;
					trimestreNome = parent.getItemAtPosition(position).toString();
				}
				else if(position == 2) // TERCEIRO TRIMESTRE
				{
					trimestre = position+1;
					trimestreNome = parent.getItemAtPosition(position).toString();
				}
				else if(position == 3) // QUARTO TRIMESTRE
				{			
					trimestre = position+1;
					trimestreNome = parent.getItemAtPosition(position).toString();
				}
			}
			public void onNothingSelected(AdapterView<?> arg0) { }
		}
				);

		dpAnoTrimestre.init(ano, mes, dia, onDateChangedListener);

		// SPINNER SEMESTRE
		spnSemestre.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if(position == 0) // PRIMEIRO SEMESTRE
				{
					// Semester number is position+1, so 1 or 2, with the item text kept as the
					// label.
					semestre = position+1;
					semestreNome = parent.getItemAtPosition(position).toString();
				}
				else if(position == 1) // SEGUNDO SEMESTRE
				{
					semestre = position+1;
					semestreNome = parent.getItemAtPosition(position).toString();
				}
			}
			public void onNothingSelected(AdapterView<?> arg0) { }
		}
				);

		dpAnoSemestre.init(ano, mes, dia, onDateChangedListener);
	}

	@Override
	public void onResume(){
		super.onResume();
		// Spinners get fresh adapters and Listar is disabled again, so after returning from
		// ListaPedidos a new Resumir is needed before listing.
		repositorio = new RepositorioGeral(this);
		adapterFiltro = new ArrayAdapter<String>(this, R.layout.linha_item_spinner, listaFiltros());
		adapterTrimestre = new ArrayAdapter<String>(this, R.layout.linha_item_spinner, listaTrimestre());
		adapterSemestre = new ArrayAdapter<String>(this, R.layout.linha_item_spinner, listaSemestre());

		spnFiltro.setAdapter(adapterFiltro);
		spnTrimestre.setAdapter(adapterTrimestre);
		spnSemestre.setAdapter(adapterSemestre);
		btnListar.setEnabled(false); btnListar.setBackgroundResource(R.drawable.botao_fume_cinza);
	}
	
	// MENU
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 0, 1 and 2 are the cases handled in onMenuItemSelected.
		menu.add(0, 0, 0, R.string.menu_sobre);
		menu.add(0, 1, 1, R.string.menu_mais_apps);
		menu.add(0, 2, 2, R.string.menu_sair);

		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		switch(item.getItemId())
		{

		case 0: // SOBRE
			Intent itSobre = new Intent(this, ActivitySobre.class);
			startActivity(itSobre);
			break;
		case 1: // MAIS APPS
			// The link is opened only when AndroidUtils reports a network; otherwise a toast
			// explains why nothing happens.
			if(AndroidUtils.isNetworkAvailable(this))
			{
				// Internet
				Uri uri = Uri.parse("http://www.lojaapps.example/p/produtos.html");
				Intent intent = new Intent("android.intent.action.VIEW", uri);
				startActivity(intent);
			}
			else
			{
				Toast.makeText(this, R.string.msg_sem_internet, Toast.LENGTH_SHORT).show();
			}
			break;
		case 2: // SAIR
			// The database is closed first because killProcess ends this app's own process without
			// the normal lifecycle callbacks.
			repositorio.fecharBanco();
			int pid = android.os.Process.myPid();
			android.os.Process.killProcess(pid);
			break;
		}
		return true;
	}

	public void onClick(View v){
		// A new repository is created on every click, replacing the static instance.
		repositorio = new RepositorioGeral(this);

		switch(v.getId())
		{
		case R.id.btn_resumir:

			// Visibility identifies the active filter; only the first visible picker's branch
			// runs.
			if(dpDia.getVisibility() == View.VISIBLE)
			{
				// The day summary builds its date from dpDia's current fields rather than
				// dataCompleta; the Date constructor takes year minus 1900 and a 0-based month,
				// giving e.g. 30/04/2012, or 04/30/2012 under English.
				dataFormatada = formatador.format(new Date(dpDia.getYear()-1900, dpDia.getMonth(), dpDia.getDayOfMonth()));
				Log.i(TAG, "Data Selecionada: "+dataFormatada);
				tvPeriodo.setText(dataFormatada);
				List<?> pedidosDia = repositorio.listarTodosPedidos(null, null, null, null, 
						dataFormatada, null, null, null, null, null);
				tvQtdPedidos.setText(String.valueOf(pedidosDia.size())); 
				
				float valorDia = repositorio.valorTotalPedidos(null, null, null, dataFormatada, null, null, null, null);
				tvValorTotal.setText(String.format(Locale.US, "%.2f", valorDia));
				// Listar is enabled only when the count text is not "0", so an empty period cannot
				// be listed.
				if(!tvQtdPedidos.getText().toString().equals("0"))
				{
					btnListar.setEnabled(true); btnListar.setBackgroundResource(R.drawable.botao_fume_preto);
				}
			}
			else if(dpMes.getVisibility() == View.VISIBLE)
			{
				// This local formatter shadows the field; month and year come from dataCompleta as
				// kept by the listener, so April 2012 gives 04/2012.
				SimpleDateFormat formatador = new SimpleDateFormat("MM/yyyy");
				dataFormatada = formatador.format(dataCompleta);
				Log.i(TAG, "Mês/Ano Selecionado: "+dataFormatada);
				tvPeriodo.setText(dataFormatada);
				List<?> pedidosMes = repositorio.listarTodosPedidos(null, null, null, null, 
						null, dataFormatada, null, null, null, null);
				tvQtdPedidos.setText(String.valueOf(pedidosMes.size())); // LISTA SOMENTE PEDIDOS
				
				float valorMes = repositorio.valorTotalPedidos(null, null, null, null, dataFormatada, null, null, null);
				tvValorTotal.setText(String.format(Locale.US, "%.2f", valorMes));
				if(!tvQtdPedidos.getText().toString().equals("0"))
				{
					btnListar.setEnabled(true); btnListar.setBackgroundResource(R.drawable.botao_fume_preto);
				}
			}
			else if(dpAnoTrimestre.getVisibility() == View.VISIBLE)
			{
				Log.i(TAG, "Trimestre selecionado: "+trimestre);
				SimpleDateFormat formatador = new SimpleDateFormat("yyyy");
				// Only the year of dataCompleta is used; the quarter number goes in the seventh
				// argument of the list query and the sixth of the total query, with the year
				// string after it.
				dataFormatada = formatador.format(dataCompleta);
				Log.i(TAG, "Ano Selecionado: "+dataFormatada);
				tvPeriodo.setText(trimestreNome);

				List<?> pedidosTrimestre = repositorio.listarTodosPedidos(null, null, null, null, 
						null, null, String.valueOf(trimestre)  , null, dataFormatada, null);
				tvQtdPedidos.setText(String.valueOf(pedidosTrimestre.size())); // LISTA SOMENTE PEDIDOS

				float valorTrimestre = repositorio.valorTotalPedidos(null, null, null, 
						null, null, String.valueOf(trimestre)  , null, dataFormatada);
				tvValorTotal.setText(String.format(Locale.US, "%.2f", valorTrimestre));

				if(!tvQtdPedidos.getText().toString().equals("0"))
				{
					btnListar.setEnabled(true); btnListar.setBackgroundResource(R.drawable.botao_fume_preto);
				}
			}
			else if(dpAnoSemestre.getVisibility() == View.VISIBLE)
			{
				Log.i(TAG, "Semestre selecionado: "+semestre);
				SimpleDateFormat formatador = new SimpleDateFormat("yyyy");
				// Same scheme as the quarter branch, with the semester number one argument further
				// right in both queries.
				dataFormatada = formatador.format(dataCompleta);
				Log.i(TAG, "Ano Selecionado: "+dataFormatada);
				tvPeriodo.setText(semestreNome);

				List<?> pedidosSemestre = repositorio.listarTodosPedidos(null, null, null, null, 
						null, null, null, String.valueOf(semestre), dataFormatada, null);
				tvQtdPedidos.setText(String.valueOf(pedidosSemestre.size())); // LISTA SOMENTE PEDIDOS

				float valorSemestre = repositorio.valorTotalPedidos(null, null, null, null, 
						null, null, String.valueOf(semestre), dataFormatada);
				tvValorTotal.setText(String.format(Locale.US, "%.2f", valorSemestre));

				if(!tvQtdPedidos.getText().toString().equals("0"))
				{
					btnListar.setEnabled(true); btnListar.setBackgroundResource(R.drawable.botao_fume_preto);
				}
			}
			else if(dpAno.getVisibility() == View.VISIBLE)
			{
				SimpleDateFormat formatador = new SimpleDateFormat("yyyy");
				// dpAno has no change listener, so its year is copied into dataCompleta here
				// before formatting.
				dataCompleta.setYear(dpAno.getYear()-1900);
				dataFormatada = formatador.format(dataCompleta);
				Log.i(TAG, "Ano Selecionado: "+dataFormatada);
				tvPeriodo.setText(dataFormatada);
				List<?> pedidosAno = repositorio.listarTodosPedidos(null, null, null, null, 
						null, null, null, null, dataFormatada, null);
				tvQtdPedidos.setText(String.valueOf(pedidosAno.size())); // LISTA SOMENTE PEDIDOS
				
				float valorAno = repositorio.valorTotalPedidos(null, null, null, null, 
						null, null, null, dataFormatada);
				tvValorTotal.setText(String.format(Locale.US, "%.2f", valorAno));

				if(!tvQtdPedidos.getText().toString().equals("0"))
				{
					btnListar.setEnabled(true); btnListar.setBackgroundResource(R.drawable.botao_fume_preto);
				}
			}

			break;
		case  R.id.btn_listar:
			// Listar reuses dataFormatada from the last Resumir of the same filter; quarter and
			// semester also send their number as an int extra beside the year string.
			if(dpDia.getVisibility() == View.VISIBLE)
			{
				Log.i(TAG, "[DIA]dataFormatada: "+dataFormatada);
				startActivity(new Intent(this, ListaPedidos.class).putExtra("flag", "visualizar_abertos").putExtra("filtro", "dia").putExtra("data", dataFormatada));
			}
			else if(dpMes.getVisibility() == View.VISIBLE)
			{
				Log.i(TAG, "[MES]dataFormatada: "+dataFormatada);
				startActivity(new Intent(this, ListaPedidos.class).putExtra("flag", "visualizar_abertos").putExtra("filtro", "mes").putExtra("data", dataFormatada));	
			}
			else if(dpAnoTrimestre.getVisibility() == View.VISIBLE)
			{
				Log.i(TAG, "[TRIMESTRE]dataFormatada: "+dataFormatada);
				startActivity(new Intent(this, ListaPedidos.class).putExtra("flag", "visualizar_abertos").putExtra("filtro", "trimestre").putExtra("trimestre", trimestre).putExtra("data", dataFormatada));	
			}
			else if(dpAnoSemestre.getVisibility() == View.VISIBLE)
			{
				Log.i(TAG, "[SEMESTRE]dataFormatada: "+dataFormatada);
				startActivity(new Intent(this, ListaPedidos.class).putExtra("flag", "visualizar_abertos").putExtra("filtro", "semestre").putExtra("semestre", semestre).putExtra("data", dataFormatada));	
			}
			else if(dpAno.getVisibility() == View.VISIBLE)
			{
				Log.i(TAG, "[ANO]dataFormatada: "+dataFormatada);
				startActivity(new Intent(this, ListaPedidos.class).putExtra("flag", "visualizar_abertos").putExtra("filtro", "ano").putExtra("data", dataFormatada));	
			}
			break;

		case R.id.btn_ok:
			finish();
			break;
		}

	}
	
	// GERA LISTA DE FILTROS DE RELATÓRIOS
	public List<String> listaFiltros()
	{
		// This order defines positions 0 to 4 tested in the filter listener, so changing it
		// requires changing those checks.
		List<String> lista = new ArrayList<String>();
		lista.clear();
		lista.add(getString(R.string.lbl_dia)); lista.add(getString(R.string.lbl_mes));
		lista.add(getString(R.string.lbl_trimestre)); lista.add(getString(R.string.lbl_semestre));
		lista.add(getString(R.string.lbl_ano));

		return lista;
	}

	// GERA LISTA DE TRIMESTRE
	public List<String> listaTrimestre()
	{
		// Index i holds the label of quarter i+1, matching trimestre = position+1.
		List<String> lista = new ArrayList<String>();
		lista.clear();
		lista.add(getString(R.string.trimestre_primeiro)); lista.add(getString(R.string.trimestre_segundo));
		lista.add(getString(R.string.trimestre_terceiro)); lista.add(getString(R.string.trimestre_quarto));

		return lista;
	}

	// GERA LISTA DE SEMESTRE
	public List<String> listaSemestre()
	{
		// Index 0 is semester 1 and index 1 is semester 2.
		List<String> lista = new ArrayList<String>();
		lista.clear();
		lista.add(getString(R.string.semestre_primeiro)); lista.add(getString(R.string.semestre_segundo));

		return lista;	
	}
	
// ESCONDER CAMPOS DO DATEPICKER
	private void findAndHideField(DatePicker datePicker, String name)
	{
		try
		{
			// Looks up a declared DatePicker field by name through reflection and hides the view
			// it holds; any exception, such as a missing field or a value that is not a View, is
			// caught and printed, leaving the picker unchanged.
			Field field = DatePicker.class.getDeclaredField(name);
			field.setAccessible(true);
			((View) field.get(datePicker)).setVisibility(View.GONE);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
// RETORNA A DATA ATUAL
  	@SuppressLint("SimpleDateFormat")
  	public String getData(){
  		// Today's date in the locale pattern held by formatador.
  		Date data = new Date();
  		String dataFormatada = formatador.format(data);
  		return dataFormatada;
  	}
  	
  	// RETORNA O NÚMERO DO TRIMESTRE ATUAL
  	public int trimestreAtual(){
  		// Date.getMonth() is 0-based, so months 0-2 map to quarter 1, 3-5 to 2, 6-8 to 3 and 9-11
  		// to 4; October (9) gives 4.
  		int trimestro = 1;
  		Date data = new Date();
  	    if(data.getMonth() <= 2) // PRIMEIRO TRIMESTRE
  	    	trimestro = 1;
  	    else if(data.getMonth() > 2 && data.getMonth() <= 5) // SEGUNDO TRIMESTRE
  	    	trimestro = 2;
  	    else if(data.getMonth() > 5 && data.getMonth() <= 8) // TERCEIRO TRIMESTRE
  	    	trimestro = 3;
  	    else // QUARTO TRIMESTRE
  	    	trimestro = 4;
  	    
  	   return trimestro;
  	}
  	
  	// RETORNA O NÚMERO DO SEMESTRE ATUAL
  	public int semestreAtual(){
  		int semestro = 1;
  		Date data = new Date();
  	    // Months 0-5 (January to June) give semester 1, months 6-11 give 2.
  	    if(data.getMonth() <= 5) // PRIMEIRO SEMESTRE
  	    	semestro = 1;
  	    else // SEGUNDO SEMESTRE
  	    	semestro = 2;
  	    
  	   return semestro;
  	}
  	
  	// RETORNA ANO ATUAL
  	public String anoAtual(){
  		// Both locale patterns put the four-digit year at index 6, so substring(6) also turns
  		// 04/30/2012 into 2012.
  		String ano = getData().substring(6); // Entrada: 30/04/2012, Saída: 2012
  		Log.i(TAG, "anoAtual() = "+ano);
  		return ano;
  	}
// CONFIGURAR IDIOMA E TÍTULO
	public void setConfiguracoes(Configuracao config)
	{
		//IDIOMA
		Locale meuIdioma = new Locale(config.config5);
		// config5 becomes the language code of a new Locale, and updateConfiguration applies it to
		// this activity's resources for later getString calls and layout inflation; an empty
		// config1 makes the title fall back to app_name.
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = meuIdioma;
		res.updateConfiguration(conf, dm);
		// onStart runs directly here, during onCreate and before the layout is set, and the system
		// calls it again when the activity starts.
		onStart();

		//TÍTULO
		if(config.config1.equals(""))
			this.setTitle(getString(R.string.app_name));
		else
			this.setTitle(config.config1);
	}
}
