/*
 * Builds a sales-by-product report for closed orders over a chosen period (day, month, quarter,
 * semester or year), shows it with quantity and value totals, and prints it on a Bluetooth receipt
 * printer. onCreateView wires the views, starts the printer picker activity, seeds the date fields
 * and registers the spinner and date listeners. Each listener updates the shared period state
 * (data, ano, trimestre, semestre, format) and then calls atualizaLista, which queries the
 * repository, recomputes the totals and rebuilds the adapter. The repository and the printer
 * handle PRT are static and shared across instances. PRT is assigned only in onActivityResult, and
 * imprimirRelatorio prints the listaProdutos left by the last atualizaLista call.
 */
package com.jaltavel.caixarapido_pro_trial.fragments;

import PRTAndroidSDK.PRTAndroidPrint;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.controller.Utilidades;
import com.jaltavel.caixarapido_pro_trial.model.Configuracao;
import com.jaltavel.caixarapido_pro_trial.model.Empresa;
import com.jaltavel.caixarapido_pro_trial.model.ItemPedido;
import com.jaltavel.caixarapido_pro_trial.model.Pedido;
import com.jaltavel.caixarapido_pro_trial.printerprt.PrinterBluetooth;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

@TargetApi(11)
@SuppressLint("SimpleDateFormat")
public class FragmentRelProdutos extends Fragment{
	
	private static final String TAG = "CaixaRapidoPRO";
	/**
	 * Mutable date that the DatePicker listener rewrites and the period listeners format into
	 * data.
	 */
	private Date dataAtual;
	private int dia;
	/**
	 * Zero-based month, as returned by Date.getMonth and DatePicker, so March is 2.
	 */
	private int mes;
	/**
	 * Four-digit year, passed as text to the quarter, semester and year queries.
	 */
	private int ano;
	/**
	 * Filter text sent to the repository for the day and month periods; its shape follows whatever
	 * pattern format holds when it was last set.
	 */
	private String data;
	/**
	 * Quarter as text, "1" to "4", taken from the quarter spinner position.
	 */
	private String trimestre;
	private String semestre;
	/**
	 * Rows of [product, quantity, value] as strings. The adapter shows indices 0 to 2, and
	 * printing parses index 2 as a float.
	 */
	private List<String[]> listaProdutos;
	
	/**
	 * Pattern used to build data; the period listener replaces it, so its shape depends on the
	 * last period chosen.
	 */
	private SimpleDateFormat format;
	/**
	 * Totals shown on screen, reset and summed again on each atualizaLista call.
	 */
	private double qtd;
	private float valor;
	
	
	// Repositorio compartilhado com a rotina de impressao
	private static RepositorioGeral repositorio;
	
	// Objeto de controle da Impressora Bluetooth
	private static PRTAndroidPrint PRT = null;
	/**
	 * Printer address from the picker result; only a 17-character value containing ':' is used to
	 * open a port.
	 */
	private String strBTAddress ="";
	private String strIsConnected ="";
	
	// Componentes da interface
	private ListView lvLista;
	private Spinner spnPeriodo;
	private Spinner spnTrimestre;
	private Spinner spnSemestre;
	private DatePicker dpData;
	private Button btnVoltar;
	private Button btnImprimir;
	private TextView tvQtd;
	private TextView tvValor;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.activity_rel_produtoss, null);
		
		Log.i(TAG, "FragmentRelEstoque: onCreateView()");
		
		// Created on every onCreateView and stored in a static field, so the newest fragment's
		// repository is the one every later call uses.
		repositorio = new RepositorioGeral(getActivity());
		
		// Obter configuracoes para definir idioma
		Configuracao config = repositorio.getConfiguracao();
		// Runs before any getString call, so the labels and the closed/cancelled status strings
		// used below come from the configured language.
		setConfiguracoes(config);

		// atribui objetos adicionados na interface as variaveis
		// declaradas acima
		
		spnPeriodo = (Spinner) view.findViewById(R.id.spn_periodo);		
		spnTrimestre = (Spinner) view.findViewById(R.id.spn_trimestre);
		spnSemestre = (Spinner) view.findViewById(R.id.spn_semestre);
		dpData = (DatePicker) view.findViewById(R.id.dp_data);
		tvQtd = (TextView) view.findViewById(R.id.tv_total_produtos_vendidos_qtd);
		tvValor = (TextView) view.findViewById(R.id.tv_total_produtos_vendidos_valor);
		lvLista = (ListView) view.findViewById(R.id.lv_lista);
		btnVoltar = (Button) view.findViewById(R.id.btn_voltar);	
		btnImprimir = (Button) view.findViewById(R.id.btn_imprimir_relatorio);
		
		
		// Declara Politica de Thread permitindo acesso a rede
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
	    // Relaxes the calling thread's policy so network access on it is not flagged.
	    StrictMode.setThreadPolicy(policy);	
		
	    
	    // *************************************
		// Conexao com a Impressora 
		// *************************************
		EnableBluetooth();
		
		// Fecha Comunicao com a Impressora Antiga
		if (PRT != null){ PRT.CloseProt();	}

		// Cria e inicia uma nova Thread
		new Thread(new Runnable() {
	        public void run() {
		        Log.i(TAG, "onCreateView() :: Indo l\u00e1 pegar a impressora!");
		   		Intent serverIntent = new Intent(getActivity(), PrinterBluetooth.class);
		   		// The picker's result comes back through onActivityResult, which creates and opens
		   		// the new PRT.
		   		startActivityForResult(serverIntent, 10);   
	        }
	    }).start();
		
		// Deixa o botao imprimir inativo
		btnImprimir.setEnabled(false);
		btnImprimir.setBackgroundResource(R.drawable.botao_fume_cinza);
	    
		// Declara um adapter para dar os valores da Spinner 
		ArrayAdapter<CharSequence> adapterPeriodo = ArrayAdapter.createFromResource(getActivity(), R.array.lista_periodo, R.layout.linha_item_spinner);
		ArrayAdapter<CharSequence> adapterTrimestre = ArrayAdapter.createFromResource(getActivity(), R.array.lista_trimestre, R.layout.linha_item_spinner);
		ArrayAdapter<CharSequence> adapterSemestre = ArrayAdapter.createFromResource(getActivity(), R.array.lista_semestre, R.layout.linha_item_spinner);


		spnPeriodo.setAdapter(adapterPeriodo);
		spnTrimestre.setAdapter(adapterTrimestre);
		spnSemestre.setAdapter(adapterSemestre);
		
		
		// Define o formato da data de acordo com o idioma
        if(Locale.getDefault().getLanguage().equals("en")){        		
        		// Pattern follows the device language: English uses month first, all others day
        		// first.
        		format = new SimpleDateFormat("MM/dd/yyyy");
        }else{        		
        		format = new SimpleDateFormat("dd/MM/yyyy");
        }
		
		// Obter data atual
		dataAtual = new Date();
        dia = dataAtual.getDate();
        mes = dataAtual.getMonth();
        // getYear counts from 1900, so a value of 124 becomes 2024.
        ano = dataAtual.getYear() + 1900;
        trimestre = "1";
        semestre = "1";
        qtd = 0;
        valor = 0;
		
		
		// Seeds the picker with today's date and attaches the listener that keeps dataAtual, data
		// and ano in step with it.
		dpData.init(ano, mes, dia, onDateChangedListener);
		
		// Gambis para atualizar a variveis data com o valor inicial do datePicker
		if(Locale.getDefault().getLanguage().equals("en")){        		
			// Rebuilds data from the same pieces as the locale pattern; mes+1 turns the zero-based
			// month into the calendar month, so index 2 becomes month 3.
			data = Utilidades.padOrdem(mes+1) + "/" + Utilidades.padOrdem(dia) + "/" + ano;		
		}else{
			data = Utilidades.padOrdem(dia) + "/" + Utilidades.padOrdem(mes+1) + "/" + ano;
		}
		Log.i(TAG, "data = "+data);
		
		
		// Preenche a lista e atualiza os totais 
		atualizaLista();
		
		
		// Ouvidores
		
		spnPeriodo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				
				
				// Day period: the pattern is set to day-first whatever the device language, data
				// is rebuilt from dataAtual, and dia, mes and ano are refreshed from the picker.
				if(position == 0){
					format = new SimpleDateFormat("dd/MM/yyyy");
					data = format.format(dataAtual);
					Utilidades.findAndShowField(dpData, "dia");
					Utilidades.findAndShowField(dpData, "mes");
					Utilidades.findAndShowField(dpData, "ano");
					spnTrimestre.setVisibility(View.GONE);
					spnSemestre.setVisibility(View.GONE);
					dpData.setVisibility(View.VISIBLE);
					dia = dpData.getDayOfMonth();
					mes = dpData.getMonth();
					ano = dpData.getYear();
					atualizaLista();
				}				
				else if(position == 1){
					// For month and year, format decides the text passed to the repository, for
					// example "03/2024" or "2024".
					format = new SimpleDateFormat("MM/yyyy");
					// Month period: data becomes month/year text from dataAtual, while the day
					// field of the picker is hidden.
					data = format.format(dataAtual);
					Utilidades.findAndHideField(dpData, "dia");					
					Utilidades.findAndShowField(dpData, "mes");
					Utilidades.findAndShowField(dpData, "ano");
					spnTrimestre.setVisibility(View.GONE);
					spnSemestre.setVisibility(View.GONE);
					dpData.setVisibility(View.VISIBLE);	
					atualizaLista();
				}				
				else if(position == 2){
					spnTrimestre.setVisibility(View.VISIBLE);
					spnSemestre.setVisibility(View.GONE);
					dpData.setVisibility(View.GONE);
					atualizaLista();
				}				
				else if(position == 3){
					spnTrimestre.setVisibility(View.GONE);
					spnSemestre.setVisibility(View.VISIBLE);
					dpData.setVisibility(View.GONE);
					atualizaLista();
				}				
				else if(position == 4){
					// Year period: only the pattern changes here; the query uses ano, and data
					// picks up the "yyyy" shape only on the next picker change.
					format = new SimpleDateFormat("yyyy");
					Utilidades.findAndHideField(dpData, "dia");
					Utilidades.findAndHideField(dpData, "mes");
					Utilidades.findAndShowField(dpData, "ano");
					spnTrimestre.setVisibility(View.GONE);
					spnSemestre.setVisibility(View.GONE);
					dpData.setVisibility(View.VISIBLE);
					atualizaLista();
				}
				
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {				
			}
		});
		
		
		spnTrimestre.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Spinner position 0 to 3 maps to quarter "1" to "4"; any other position keeps the
				// previous value.
				if(position == 0)
					trimestre = "1";
				else if(position == 1)
					trimestre = "2";
				else if(position == 2)
					trimestre = "3";
				else if(position == 3)
					trimestre = "4";
				
				atualizaLista();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {				
			}
		});
		
		
		spnSemestre.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Position 0 maps to "1" and position 1 to "2"; other positions keep the previous
				// value.
				if(position == 0)
					semestre = "1";
				else if(position == 1)
					semestre = "2";
				
				atualizaLista();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {				
			}
		});
		
		
		
		btnVoltar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Removes only this fragment in a new transaction, which returns the screen to
				// whatever lies beneath it.
				FragmentManager fm = getFragmentManager();
				FragmentTransaction t = fm.beginTransaction();
				t.remove(FragmentRelProdutos.this);				
				t.commit();
			}
		});
		
		btnImprimir.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				imprimirRelatorio();			
			}
		});
		
		

		return view;		
	}
	
	
	// Define OnDateChanged Listener para ouvir a mudanca do DatePicker
	private DatePicker.OnDateChangedListener onDateChangedListener = new DatePicker.OnDateChangedListener() {

		@Override
		public void onDateChanged(DatePicker dpDia, int year, int month, int day) {
			// Sets day 1 before changing month and year so the interim date cannot roll over. From
			// Jan 31, setting month to February first would give Feb 31, which becomes Mar 3.
			dataAtual.setDate(1);
			dataAtual.setMonth(month);
			dataAtual.setYear(year - 1900);
			dataAtual.setDate(day);
			// Uses whichever pattern the period listener last chose, so the same date gives
			// "03/2024" for month or "2024" for year.
			data = format.format(dataAtual);
			// Only ano is refreshed here; dia and mes keep the values they held before.
			ano = year;
			atualizaLista();
			
		}
	};
	
	
	// Atualiza a lista
	
	public void atualizaLista(){		
		// Starts empty so an unmatched period position leaves zero totals and an empty list.
		List<Pedido> pedidos = new ArrayList<Pedido>();
		listaProdutos = new ArrayList<String[]>();	


		qtd = 0;
		valor = 0;

		// Popula a lista de acordo com periodo
		if (spnPeriodo.getSelectedItemPosition() == 0){ // Se Dia
			Log.i(TAG, "spnPeriodo() :: dia = "+data);	
			// Both repository calls take the filters by position; each period branch fills a
			// different slot (day text, month text, quarter, semester, year) and leaves the rest
			// null.
			pedidos = repositorio.listarTodosPedidos(null, null, null, getString(R.string.fechado), data, null, null, null, null, null);						
			listaProdutos = repositorio.listarItensRelatorioProdutos(data, null, null, null, null);
		}
		else if (spnPeriodo.getSelectedItemPosition() == 1){ // Se Mes
			Log.i(TAG, "spnPeriodo() :: m\u00eas = "+data);
			pedidos = repositorio.listarTodosPedidos(null, null, null, getString(R.string.fechado), null, data, null, null, null, null);	
			listaProdutos = repositorio.listarItensRelatorioProdutos(null, data, null, null, null);
		}
		else if (spnPeriodo.getSelectedItemPosition() == 2){ // Se Trimestre
			Log.i(TAG, "spnPeriodo() :: trimestre / ano = "+trimestre+" / "+ano);	
			pedidos = repositorio.listarTodosPedidos(null, null, null, getString(R.string.fechado), null, null, trimestre, null, String.valueOf(ano), null);											
			listaProdutos = repositorio.listarItensRelatorioProdutos(null, null, trimestre, null, String.valueOf(ano));
		}
		else if (spnPeriodo.getSelectedItemPosition() == 3){ // Se Semestre
			Log.i(TAG, "spnPeriodo() :: semestre / ano = "+semestre+" / "+ano);	
			pedidos = repositorio.listarTodosPedidos(null, null, null, getString(R.string.fechado), null, null, null, semestre, String.valueOf(ano), null);							
			listaProdutos = repositorio.listarItensRelatorioProdutos(null, null, null, semestre, String.valueOf(ano));
		}
		else if (spnPeriodo.getSelectedItemPosition() == 4){ // Se Ano
			Log.i(TAG, "spnPeriodo() :: ano = "+ano);	
			pedidos = repositorio.listarTodosPedidos(null, null, null, getString(R.string.fechado), null, null, null, null, String.valueOf(ano), null);							
			listaProdutos = repositorio.listarItensRelatorioProdutos(null, null, null, null, String.valueOf(ano));
		}
		
		// Preenche os totais
		
		for (Pedido pedido : pedidos) {
			// Totals come from the orders and their items, not from listaProdutos. Only orders
			// whose status equals the localized closed string count, and cancelled items inside
			// them are skipped.
			if (pedido.status.equals(getString(R.string.fechado))){
				List<ItemPedido> itens = repositorio.listarTodosItensDoPedido(pedido.id);				
				for (ItemPedido item:itens){
					if (!item.status.equals(getString(R.string.cancelado))){ // Checa se o item nao foi cancelado						
						qtd += item.qtd;
						valor += item.valorTotal;
					}
				}							
			}
		}		
		// Whole totals show no decimals (4) and weighed ones up to three (6.75), with a '.'.
		tvQtd.setText(new DecimalFormat("0.###", new DecimalFormatSymbols(Locale.US)).format(qtd));		
		// Two decimals with a '.' separator, so 12.5 shows as "12.50".
		tvValor.setText(String.format(Locale.US,"%.2f", valor));
		
		// Cria ou atualiza o adapter da lista de itens
		RelProdutoListAdapter adapter = new RelProdutoListAdapter(getActivity(), listaProdutos); 
		lvLista.setAdapter(adapter);
		Utilidades.setListViewHeightBasedOnChildren(lvLista);
		
		// Habilita impressao
		btnImprimir.setEnabled(true);
		btnImprimir.setBackgroundResource(R.drawable.botao_fume_preto);
	}
	


	// Define as Configuracoes para este Fragmento
	public void setConfiguracoes(Configuracao config){
		
		// config5 is used as the language code for the Locale, and config1 as the window title.
		Locale meuIdioma = new Locale(config.config5);
		// Define o idioma das strings
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();		
		Configuration conf = res.getConfiguration();
		// Changes the locale on the shared Resources configuration, which affects string lookups
		// beyond this fragment.
		conf.locale = meuIdioma;
		res.updateConfiguration(conf, dm);				
		
		// Define o layout
		this.onStart();
		
		// Define o titulo
		if (config.config1.equals(""))
			getActivity().setTitle(getString(R.string.app_name));
		else
			getActivity().setTitle(config.config1);
	}
	
	// Retorna os dados formatados do dia atual
	public String getDiaAtual(){
		Date dt = new Date();
		// Formats with the current pattern, so the result changes shape after a period change.
		return format.format(dt);
	}
	
	// Retorna o mes atual do calendario, sempre em numero +1
	public String getMesAtual(){
		Date dt = new Date();
		return Utilidades.padOrdem((dt.getMonth()+1));
	}
	
	// Retorna o trimestre atual baseado no mes atual
	public String getTrimestreAtual(){		
		Date dt = new Date();		
		
		// getMonth is zero-based: months 0 to 2 give "1", 3 to 5 give "2", 6 to 8 give "3", and 9
		// to 11 give "4". May (4) gives "2".
		return dt.getMonth() < 3 ? "1" :
			   dt.getMonth() >= 3 && dt.getMonth() <= 5 ? "2" :
			   dt.getMonth() >= 6 && dt.getMonth() <= 8 ? "3" : "4";
	}
	
	// Retorna o semestre atual baseado no mes atual
	public String getSemestreAtual(){		
		Date dt = new Date();		
		// Months 0 to 5 give semester "1"; July (6) onward gives "2".
		return dt.getMonth() < 6 ? "1" : "2";
	}
	
	
	// Adapter
    public class RelProdutoListAdapter extends BaseAdapter {
        private Context context;
        private List<String[]> lista;

        public RelProdutoListAdapter(Context context, List<String[]> lista ) {
            this.context = context;
            this.lista = lista;          
        }

        @Override
        public int getCount() {
            return this.lista.size();
        }

        @Override
        public Object getItem(int position) {
            return this.lista.get(position);
        }

        @Override
        public long getItemId(int position) {
            // All rows report id 0, so list positions are the only way to tell rows apart.
            return 0;
        }

        /**
         * Este metodo exibira a celula correspondente a
         * este item, buscando o produto na lista
         * enviada no construtor
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {            
        	// A fresh row view is inflated on every call; convertView is not used.
        	String[] item = (String[]) this.lista.get(position);  
        		
        	// Define o leiaute da linha
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.linha_produto_relatorio, null);
            
            // Atualiza os campos de acordo com o item correspondente
            TextView tvProduto = (TextView) view.findViewById(R.id.tv_produto);
            TextView tvQtd = (TextView) view.findViewById(R.id.tv_qtd);
            TextView tvValor = (TextView) view.findViewById(R.id.tv_valor);
            
            tvProduto.setText(item[0]);
            tvQtd.setText(item[1]);
            tvValor.setText(item[2]);
            
            return view;
        }

    }       
    
	
	
	// ****************************************************
	// Metodos para a Impressora *********************
	// ****************************************************
		
    public void imprimirRelatorio() {
 		
 		// Obtem os dados da empresa
    	Empresa empresa = repositorio.getEmpresa();
    	
    	
		// PRT stays null until the picker returns a usable address, so printing before that only
		// shows a toast.
		if (PRT == null) { // nao existe impressora conectada
			Toast.makeText(getActivity(), getString(R.string.msg_impressora_desligada), Toast.LENGTH_LONG).show();
		} else {
			// Existe uma impressora antiga selecionada, verificar se a conexao ainda esta ativa
			if (!PRT.IsOpen()) { // Tentativa de impressao atraves de uma conexao que existe mas esta inoperante
				Toast.makeText(getActivity(), getString(R.string.msg_impressora_erro),Toast.LENGTH_LONG).show();				
			} else {
				// Imprime linha por linha
		        // Verifica se Impressora esta OFF-LINE ou ON-LINE antes de enviar
				// os dados
		        try {	            	
		        	// Resets the printer before reading its status. Any status other than 3 goes
		        	// on to print; 3 shows the error toast.
		        	PRT.PRTReset();
		        	if (PRT.PRTGetCurrentStatus() != 3) {                                                
		        		// Pequena pausa antes de enviar os dados a impressora
		        		try {
		        			Thread.sleep(200);
		        		} catch (InterruptedException e) {
		        			e.printStackTrace();
		        		}

		        		HashMap<String, Integer> hashMapEncod = new HashMap<String, Integer>();
		        		hashMapEncod.put("PC860 [Portuguese]", 3);
		        		HashMap<String, String> hashMapLang = new HashMap<String, String>();
		        		hashMapLang.put("PC860 [Portuguese]", "iso8859-6");
		        		
		         		// PRT.Language holds the charset name used by every getBytes call below,
		         		// so all printed text goes through that encoding.
		         		PRT.Language = hashMapLang.get( "PC860 [Portuguese]" );  
		         		
		     			// Com a impressora em ok se iniciar as mensagens
		     			byte []arrayData;
		        		
		     			
		     			
		        		// Imprime as strings linha por linha
		     			
		     			
		     			// Nome Fantasia
		
		                // Nome da Empresa, limitado a 1 linha
		                List<String> texto = new ArrayList<String>();

		                String myText;

		                // Names longer than 32 characters are cut to their first 31, so a
		                // 40-character name prints 31. Acute vowels and cedilla become plain
		                // letters; other accents pass through unchanged.
		                if (empresa.nomeFantasia.length() > 32) {

		                    myText = empresa.nomeFantasia.substring(0, 31)
		                            .replace("á", "a")
		                            .replace("é", "e")
		                            .replace("í", "i")
		                            .replace("ó", "o")
		                            .replace("ú", "u")
		                            .replace("ç", "c")
		                            .replace("Á", "A")
		                            .replace("É", "E")
		                            .replace("Í", "I")
		                            .replace("Ó", "O")
		                            .replace("Ú", "U")
		                            .replace("Ç", "C");

		                }else{
		                    myText = empresa.nomeFantasia
		                            .replace("á", "a")
		                            .replace("é", "e")
		                            .replace("í", "i")
		                            .replace("ó", "o")
		                            .replace("ú", "u")
		                            .replace("ç", "c")
		                            .replace("Á", "A")
		                            .replace("É", "E")
		                            .replace("Í", "I")
		                            .replace("Ó", "O")
		                            .replace("Ú", "U")
		                            .replace("Ç", "C");
		                }

		                // The first header line is the trade name; the CNPJ line is added only
		                // when that field is not empty.
		                texto.add(myText);			     			
		     			
		     			// CNPJ				     		
		     			if (!empresa.cnpj.equals("")){
		     				texto.add("CNPJ "+empresa.cnpj);
		     			}
		     			
		     			// Fone 1 e 2     			
		     			texto.add(empresa.fone1 + " - " + empresa.fone2);	
		     			
		     			// Email
		     			texto.add(empresa.email);
		     			//  linha em branco
		     			texto.add("                                ");
		     			// Blank lines are 32 spaces long; the header lines and the item lines
		     			// below are each fed separately.
		     			texto.add("          RESUMO VENDAS");
		     			//  linha em branco
		     			texto.add("                                ");
		
		        		// Imprime e avanca a mensagem
		        		for (int i = 0; i < texto.size(); i++) {
		    		     	PRT.PRTFormatString(false, false, false, false, false);
		    		     	arrayData = texto.get(i).getBytes(PRT.Language);		     						 
		        			PRT.WriteData(arrayData, arrayData.length);		        			
		        			PRT.PRTFeedLines(20);
		        			PRT.PRTReset(); 
		        		}
		        		
		        		texto.clear();
		        		
		        		// Recomputed from listaProdutos, so this printed total can differ from
		        		// valor on screen, which is summed from the order items.
		        		float totalVendido = 0;
		        		
		        	    // Imprime os itens
		        		for (int i = 0; i < listaProdutos.size(); i++) {
		        			
		        			String[] item = listaProdutos.get(i);
		        			
		        			String itemLinha;

		        			// Product names longer than 27 characters are cut to 27. Each entry
		        			// prints the row number, a space and the name, then a second line with
		        			// quantity and value.
		        			if(item[0].length() > 27){
		        				 itemLinha = Utilidades.padOrdem(i+1) +" " +  item[0].substring(0, 27)
			        					.replace("á", "a")
					                    .replace("é", "e")
					                    .replace("í", "i")
					                    .replace("ó", "o")
					                    .replace("ú", "u")
					                    .replace("ç", "c")
					                    .replace("Á", "A")
					                    .replace("É", "E")
					                    .replace("Í", "I")
					                    .replace("Ó", "O")
					                    .replace("Ú", "U")
					                    .replace("Ç", "C") + "\n" + "   Qtd: " + item[1] +"  Total R$ "+ item[2];
		        			}else{
		        				 itemLinha = Utilidades.padOrdem(i+1) +" " +  item[0]
			        					.replace("á", "a")
					                    .replace("é", "e")
					                    .replace("í", "i")
					                    .replace("ó", "o")
					                    .replace("ú", "u")
					                    .replace("ç", "c")
					                    .replace("Á", "A")
					                    .replace("É", "E")
					                    .replace("Í", "I")
					                    .replace("Ó", "O")
					                    .replace("Ú", "U")
					                    .replace("Ç", "C") + "\n" + "   Qtd: " + item[1] +"  Total R$ "+ item[2];
		        			}

		        			// A value that does not parse as a float throws NumberFormatException,
		        			// which the outer catch absorbs, so no later lines are printed.
		        			totalVendido += Float.parseFloat(item[2]);

		        		    
		        		    // Imprime
		        			arrayData = itemLinha.getBytes(PRT.Language);		     					
		        			PRT.WriteData(arrayData, arrayData.length);		        			
		        			PRT.PRTFeedLines(40);
		        			PRT.PRTReset();  			
		        		}
		        		
		        		//  linha em branco
		     			texto.add("                                ");

		                // The period label is matched against the localized quarter, semester and
		                // year strings. Quarter and semester print the chosen sub-period, year
		                // prints ano, and day or month prints data.
		                if(spnPeriodo.getSelectedItem().toString().equals(getString(R.string.trimestre))){
		                    texto.add("Periodo: "+spnTrimestre.getSelectedItem().toString());
		                }else if (spnPeriodo.getSelectedItem().toString().equals(getString(R.string.semestre))){
		                    texto.add("Periodo: "+spnSemestre.getSelectedItem().toString());
		                }else if (spnPeriodo.getSelectedItem().toString().equals(getString(R.string.ano))){
		                    texto.add("Periodo: "+spnPeriodo.getSelectedItem().toString());
		                    texto.add("Data:  "+ano);
		                }else{
		                    texto.add("Periodo: "+spnPeriodo.getSelectedItem().toString().replace("ê", "e"));
		                    texto.add("Data:  "+data);
		                }



		     			// Same two-decimal format as the on-screen value, applied to the printed
		     			// total.
		     			texto.add("Total Vendido: R$ "+ String.format(Locale.US,"%.2f", totalVendido));
		     			texto.add("Data Relatório: "+ Utilidades.getDataCompleta());
		     			texto.add("--------------------------------");
		     			// Imprime e avanca a mensagem
		        		for (int i = 0; i < texto.size(); i++) {
		    		     	PRT.PRTFormatString(false, false, false, false, false);
		    		     	arrayData = texto.get(i).getBytes(PRT.Language);		     						 
		        			PRT.WriteData(arrayData, arrayData.length);		        			
		        			PRT.PRTFeedLines(30);
		        			PRT.PRTReset(); 
		        		}
		
		        		// Limpa a variavel
		        		texto.clear();

		     			// Footer line, printed with a different final formatting flag, followed by
		     			// a reset.
		     			PRT.PRTFormatString(false, false, false, false, true);
		     			arrayData = "Desenvolvido por ExemploSoft.example".getBytes(PRT.Language);
		     			PRT.WriteData(arrayData, arrayData.length);
		     			PRT.PRTFeedLines(100);
		     			PRT.PRTReset();
		     					
		     			// Gambis para gravar os demais caracteres
		     			PRT.PRTFormatString(false, false, false, false, false);
		     			// A blank 32-space line with a long feed goes last, after the footer.
		     			arrayData = "                                ".getBytes(PRT.Language);		     						 
		     			PRT.WriteData(arrayData, arrayData.length);
		     			PRT.PRTFeedLines(100);
		     			PRT.PRTReset();
		
			
		            } else {
		            	Toast.makeText(getActivity(), getString(R.string.msg_impressora_erro), Toast.LENGTH_SHORT).show();
		            }
				} catch (Exception e){
					// Any printer or parsing error is only logged; the user gets no toast, and
					// lines already sent stay printed.
					e.printStackTrace();
				}
		
			}
		}
	}
     
 	//----------------------------------------------------------------------------------------------
 	// Liga o Bluetooth do aparelho, caso esteja desligado
 	// retorno: true se o Bluetooth estiver ligado, false caso contrario
 	//----------------------------------------------------------------------------------------------
 	private boolean EnableBluetooth() {
 		// Returns false when the device has no adapter, or when Bluetooth is still off 500 ms
 		// after enable() was called. The state is checked only once after that wait.
 		boolean bRet = false;
 		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
 		if (mBluetoothAdapter != null) {
 			if(mBluetoothAdapter.isEnabled()) {
 				bRet = true;
 			} else {
 				mBluetoothAdapter.enable();
 				try {
 	                Thread.sleep(500);
 	            } catch (InterruptedException e) {
 	                e.printStackTrace();
 	            }
 				if(mBluetoothAdapter.isEnabled()) {
 					bRet = true;
 					Log.d("PRTLIB", "BTO_EnableBluetooth --> Open OK");
 				}
 			}
 		}  else {
 			Log.d("PRTLIB", "BTO_EnableBluetooth --> mBluetoothAdapter is null");
 		}
 		return bRet;
 	}

 	// Recebe o resultado da selecao da impressora
 	//---------------------------------------------------------------------------------------------- 	
 	@Override
 	public void onActivityResult(int requestCode, int resultCode, Intent it) {
 		
 		super.onActivityResult(requestCode, resultCode, it);
 		
 		// The switch is on resultCode, not requestCode, so this branch runs only when the printer
 		// picker finishes with result code RESULT_PRINTER; a picker returning RESULT_OK would be ignored here.
 		switch (resultCode) {
 		
 			case PrinterBluetooth.RESULT_PRINTER:
 					try {
 						
 						Log.i(TAG, "onActivityResult() :: Foi l\u00e1 pegar a impressora e voltou!");
 						
 						// A picker reply of "NO" stops here with an error toast, so PRT keeps its
 						// previous value. Missing extras throw and are caught below.
 						if (it.getExtras().getString("is_connected").equals("NO")){
 							Toast.makeText(getActivity(), getString(R.string.msg_impressora_erro), Toast.LENGTH_SHORT).show();
 							return; 						
 						}
 						
 			    		strBTAddress = it.getExtras().getString("BTAddress");
 			    		if (strBTAddress != null) {
 			    		    // A colon-separated address of six two-character pairs is 6*2+5 = 17
 			    		    // characters; any other form is ignored and no printer is opened.
 			    		    if(strBTAddress.contains(":") && (strBTAddress.length() == 17)){
 			    		    	// Replaces the static handle, so this connection is the one the
 			    		    	// next onCreateView closes.
 			    		    	PRT = new PRTAndroidPrint(getActivity(), "Bluetooth", "MPT-II");
 		    	        		PRT.InitPort();
 			    		    	
 		    	        		// On failure PRT stays assigned but not open, so imprimirRelatorio
 		    	        		// later takes its IsOpen error path.
 		    	        		if(!PRT.OpenPort(strBTAddress)) {
 		    	        			Toast.makeText(getActivity(), getString(R.string.msg_impressora_erro), Toast.LENGTH_SHORT).show();
 		                            return; 
 		    	        		}
 		    	        		Toast.makeText(getActivity(), getString(R.string.msg_impressora_conectada), Toast.LENGTH_SHORT).show();		 
 			    		    } 
 			    		}		
 					}
 					catch (Exception e) {
 						e.printStackTrace();
 					}
 					
 				break;
 	
 			default:
 				break;
 		}
 	}	
}
