/*
 * Lists stored installments (Parcela), narrowed by client name, phone or due date, and opens an
 * edit dialog for manager users. onCreate sets the locale and title, loads the user, the client
 * list and the installments, then calls atualizarLista. Each search field's TextWatcher stores its
 * text in palavra and calls atualizarLista again, so the list follows every keystroke.
 * atualizarLista reads installments from a new repository and hands the filtered list to
 * ParcelaListAdapter. The adapter works out each row's status icon, and while drawing it marks
 * overdue installments and saves them. Saving, cancelling or deleting in the dialog writes through
 * the shared repository and then rebuilds the list.
 */
package com.jaltavel.caixarapido_pro_trial.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import br.veltaren.utils.AndroidUtils.Mask;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.model.Cliente;
import com.jaltavel.caixarapido_pro_trial.model.Configuracao;
import com.jaltavel.caixarapido_pro_trial.model.Parcela;
import com.jaltavel.caixarapido_pro_trial.model.Usuario;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Displays a list of all the installments
 */
@SuppressLint("DefaultLocale")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ListaParcelamentos extends Activity implements OnClickListener {
	public static final int INSERIR_EDITAR = 1;

	/**
	 * Static and shared with the adapter and the dialog handlers. It is replaced in onCreate,
	 * onResume and every atualizarLista call, so later calls use the newest instance.
	 */
	private static RepositorioGeral repositorio;
	private static final String TAG = "CaixaRapidoPRO";
	
	private Bundle pacote;
	
	private RadioButton rbNome;
	private RadioButton rbTelefone;
	private RadioButton rbData;

	private ListView lvParcelas;
	private Button btnLimpa;
	private Button btnOk;
	
	private ParcelaListAdapter adapterParcelas;
	
	private List<Cliente> clientes;

	private EditText etBuscaData;
	private EditText etBuscaNome;
	private EditText etBuscaTelefone;
	
	/**
	 * Current search text, shared by all three search modes. An empty string means no filter and
	 * shows every installment.
	 */
	private String palavra = "";
	
	/**
	 * Reloaded in onResume and passed to atualizarLista on each refresh.
	 */
	private List<Parcela> parcelas; 
	
	/**
	 * Localized status labels read once in onCreate. Statuses are plain strings compared with
	 * equals, so stored values must match these resource texts exactly.
	 */
	private String parcela_paga;
	private String parcela_vencida;
	private String parcela_cancelada;
	private String predatado;
	private String predatado_juros;
	private String predatado_desconto;
	
	/**
	 * Only set when the Intent carries extras with "idUsuario". The item click and the dialog read
	 * usuario.perfil, so this screen expects that extra.
	 */
	private Usuario usuario;
	
	/**
	 * The steps run in a fixed order: locale before layout, views before listeners, and data
	 * loaded before the first atualizarLista call.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		// Instancia o repositório
		repositorio = new RepositorioGeral(this);
		
		// Read before setContentView so that setConfiguracoes switches the resource locale before
		// any layout text is inflated.
		Configuracao config = repositorio.getConfiguracao();
		
		// Aplica o idioma e o título configurados
		setConfiguracoes(config);
		
		// Carrega a view UI
		setContentView(R.layout.activity_lista_parcelamentos);
		
		rbNome = (RadioButton)findViewById(R.id.busca_nome);
		rbTelefone = (RadioButton)findViewById(R.id.busca_telefone);
		rbData = (RadioButton)findViewById(R.id.busca_data);
		
		etBuscaNome = (EditText)findViewById(R.id.nome);
		etBuscaTelefone = (EditText)findViewById(R.id.telefone);
		etBuscaData = (EditText)findViewById(R.id.data);
		
		lvParcelas = (ListView)findViewById(R.id.lista);
		
		btnOk = (Button)findViewById(R.id.btn_ok);
		btnLimpa = (Button)findViewById(R.id.btn_limpar);
		
		// Cached after the locale change, so each label is in the configured language.
		parcela_paga = getString(R.string.parcela_paga);
		parcela_vencida = getString(R.string.parcela_vencida);
		parcela_cancelada = getString(R.string.cancelado);
		predatado = getString(R.string.predatado);
		predatado_juros = getString(R.string.predatado_juros);
		predatado_desconto = getString(R.string.predatado_desconto);
		
		// Pega o pacote da Intent anterior
		pacote = getIntent().getExtras();
		
		// Verifica se a Activity recebeu o pacote com dados
		if(pacote!=null)
			usuario = repositorio.listarTodosUsuarios(String.valueOf(pacote.getLong("idUsuario")), null, null, null, null).get(0);
		
		/* Adiciona auto-formatação nos EditText */
		if(Locale.getDefault().getLanguage().equals("pt") || 
		   Locale.getDefault().getLanguage().equals("es") ||
		   Locale.getDefault().getLanguage().equals("en")){
			// Chooses the phone mask by device language: "pt", "es" and "en" get the area-code
			// form and any other language gets nine digits. Either mask is applied while the user
			// types.
			final String MASCARA_TELEFONE = "(###)#########";
			etBuscaTelefone.addTextChangedListener(Mask.insert(MASCARA_TELEFONE, etBuscaTelefone));
		}
		else{
			final String MASCARA_TELEFONE = "#########";
			etBuscaTelefone.addTextChangedListener(Mask.insert(MASCARA_TELEFONE, etBuscaTelefone));
		}
		// The mask keeps date input at dd/MM/yyyy, which is 10 characters. That is the length the
		// date filter in atualizarLista waits for.
		final String MASCARA_DATA = "##/##/####"; 
		etBuscaData.addTextChangedListener(Mask.insert(MASCARA_DATA,etBuscaData));	
				
		// Loaded once, with the resource labels for normal and active as filters. onResume does
		// not reload it, so name and phone searches only see clients present when the activity was
		// created.
		clientes = repositorio.listarTodosClientes(null, null, null, null, null, getString(R.string.normal), getString(R.string.ativo));
		
		parcelas = repositorio.listarTodasParcelas();
		
		// Atualiza a lista
		this.atualizarLista(parcelas, clientes, palavra);
		
		btnOk.setOnClickListener(this);
		btnLimpa.setOnClickListener(this);
		
		// The three mode buttons each check one button and uncheck the other two, show one search
		// field and clear all three. Clearing text fires the watchers, which reset palavra and
		// refresh the list.
		rbNome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				etBuscaNome.setText("");
				etBuscaNome.setVisibility(View.VISIBLE);
				etBuscaTelefone.setText(""); 
				etBuscaTelefone.setVisibility(View.GONE);
				etBuscaData.setText(""); 
				etBuscaData.setVisibility(View.GONE);
				rbTelefone.setChecked(false);
				rbData.setChecked(false);
			}
		});
		
		rbTelefone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				etBuscaTelefone.setText("");
				etBuscaTelefone.setVisibility(View.VISIBLE);
				etBuscaNome.setText(""); 
				etBuscaNome.setVisibility(View.GONE);
				etBuscaData.setText(""); 
				etBuscaData.setVisibility(View.GONE);
				rbNome.setChecked(false);
				rbData.setChecked(false);
			}
		});
		
		rbData.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				etBuscaTelefone.setText("");
				etBuscaTelefone.setVisibility(View.GONE);
				etBuscaNome.setText(""); 
				etBuscaNome.setVisibility(View.GONE);
				etBuscaData.setText(""); 
				etBuscaData.setVisibility(View.VISIBLE);
				rbNome.setChecked(false);
				rbTelefone.setChecked(false);
			}
		});
		
		// All three watchers use afterTextChanged, so palavra holds the full text after any mask
		// has run on the edit.
		etBuscaNome.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				palavra = etBuscaNome.getText().toString();
				atualizarLista(parcelas, clientes, palavra);
			}
		});	

		etBuscaTelefone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				palavra = etBuscaTelefone.getText().toString();
				atualizarLista(parcelas, clientes, palavra);
			}
		});	

		etBuscaData.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				palavra = etBuscaData.getText().toString();
				atualizarLista(parcelas, clientes, palavra);
			}
		});	
		
		// Only users whose perfil equals the manager label get the edit dialog. Other users can
		// tap a row and nothing happens.
		lvParcelas.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Parcela parcela = (Parcela) parent.getItemAtPosition(position);
				if(usuario.perfil.equals(getString(R.string.gerente)))
					alteraParcelaDialog(parcela);
			}
		});		
	}
	
	/**
	 * Reloads installments from a new repository so the list shows changes saved elsewhere. The
	 * save handler in the dialog also calls this method directly to refresh.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		Log.i(TAG, "ListaParcelamentos() :: onResume()");
		
		repositorio = new RepositorioGeral(this);
		parcelas = repositorio.listarTodasParcelas();

		this.atualizarLista(parcelas, clientes, palavra);
	}
		
	// Controle dos cliques em botões
	public void onClick(View v){
		// Handles both buttons registered in onCreate. OK closes the screen, and Clear switches
		// back to name search with an empty filter.
		switch (v.getId()) {
			case R.id.btn_ok:
				finish();
				break;
			// Each setText("") also fires that field's watcher and refreshes the list. The final
			// call makes sure the list is rebuilt with an empty filter.
			case R.id.btn_limpar:
				rbNome.setChecked(true);
				rbTelefone.setChecked(false);
				rbData.setChecked(false);
				etBuscaNome.setText(""); 
				etBuscaNome.setVisibility(View.VISIBLE);
				etBuscaTelefone.setText(""); 
				etBuscaTelefone.setVisibility(View.GONE);
				etBuscaData.setText(""); 
				etBuscaData.setVisibility(View.GONE);
				palavra = "";
				this.atualizarLista(parcelas, clientes, palavra);
				break;
			default:
				break;
		}
	}

	/**
	 * Builds the displayed list from a fresh repository read, using the mode that is checked. Name
	 * mode matches client names, phone mode matches either phone number, and date mode needs a
	 * complete date. With an empty filter it shows everything.
	 */
	@SuppressLint("DefaultLocale")
	public void atualizarLista(List<Parcela> parcelas, List<Cliente> clientes, String palavra){
		repositorio = new RepositorioGeral(ListaParcelamentos.this);
		// Reading from storage here means status changes saved by the adapter or the dialog show
		// up on the next refresh.
		List<Parcela> list = repositorio.listarTodasParcelas();
		List<Parcela> listaParcelas = new ArrayList<Parcela>();
		
		Log.i(TAG, "ListaParcelamentos() :: atualizaLista()");
		
		// If no mode is checked, listaParcelas stays empty and the list shows nothing.
		if(!palavra.equals("")){
			if(rbNome.isChecked()){
				
				// Preenche a lista de parcelas
				for(int i=0; i<clientes.size(); i++){					
					// Case-insensitive substring match on the client name. Matching installments
					// are added grouped by client, in the order of the clients list. For example,
					// "an" matches both "Ana" and "JOANA".
					if(clientes.get(i).nome.toUpperCase().contains(palavra.toUpperCase())){
						for(int j=0; j<list.size(); j++){
							if(list.get(j).idCliente == clientes.get(i).id)
								listaParcelas.add(list.get(j));						
						}
					}
				}
			}
			else if(rbTelefone.isChecked()){
				// Preenche a lista de parcelas
				for(int i=0; i<clientes.size(); i++){					
					// Case-sensitive substring match on the masked phone text against both
					// numbers. A client matching on either number is added once.
					if((clientes.get(i).foneMovel.contains(palavra) ||
					   clientes.get(i).foneFixo.contains(palavra))){
						listaParcelas.addAll(repositorio.listarTodasParcelasCliente(clientes.get(i).id));				
					}
				}
			}
			else if(rbData.isChecked()){
				// Until all 10 characters of dd/MM/yyyy are typed, the list stays empty. Partial
				// dates never reach the repository.
				if(palavra.length()==10){ 
					// Turns dd/MM/yyyy into the stored yyyy/MM/dd form. Characters 6–10 give the
					// year, 3–5 the month and 0–2 the day, joined with "/".
					String data = new StringBuilder().append(palavra.substring(6, 10)).append("/").append(palavra.substring(3, 5)).append("/").append(palavra.subSequence(0, 2)).toString();
					listaParcelas = repositorio.listarTodasParcelasDia(data);
				} 	
			}		
			// A new adapter is created on every refresh, so the ListView always shows the list
			// that was just built.
			adapterParcelas = new ParcelaListAdapter(this, listaParcelas);
		}
		else {			
			// Cria um adapter com todas as parcelas
			adapterParcelas = new ParcelaListAdapter(this, list);
		}
		// Seta o adapter no listView
		lvParcelas.setAdapter(adapterParcelas);
	}
	
	
	// Adapter para Parcelas
	@SuppressLint("SimpleDateFormat")
	public class ParcelaListAdapter extends BaseAdapter {
		/**
		 * Adapter over a fixed list of Parcela. It also looks up the client name for each row and
		 * can change and save an installment's status while drawing it.
		 */
		public static final String TAG = "CaixaRapidoPRO";
		private Context context;
	    private List<Parcela> lista;

	    // Construtor
	    public ParcelaListAdapter(Context context, List<Parcela> lista) {
	        this.context = context;
	        this.lista = lista;
	    }

	    public int getCount() {
	        return lista.size();
	    }

	    public Object getItem(int position) {
	        return lista.get(position);
	    }

	    /**
	     * Uses the position as the id, so the id from the click listener is not a database key.
	     * The click handler reads the item itself instead.
	     */
	    public long getItemId(int position) {
	        return position;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) 
	    {
	        // Inflates a fresh row for each call. The row shows the client name, the formatted due
	        // date, the installment number and total, the value, and one status icon.
	        Parcela parcela = lista.get(position);
	        //Infla a View
	        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.linha_parcela, null);
	        
	        ImageView imIconNoPrazo = (ImageView)view.findViewById(R.id.icon_no_prazo);
	        ImageView imIconVencido = (ImageView)view.findViewById(R.id.icon_vencido);
	        ImageView imIconPago = (ImageView)view.findViewById(R.id.icon_pago);
	        ImageView imIconCancelado = (ImageView)view.findViewById(R.id.icon_cancelado);
	        ImageView imIconPredatado = (ImageView)view.findViewById(R.id.icon_predatado);
		        
	        // Carrega o TextView
	        TextView tvNomeCliente = (TextView)view.findViewById(R.id.nome_cliente);
	        TextView tvVencimento = (TextView)view.findViewById(R.id.vencimento);
	        TextView tvParcela = (TextView)view.findViewById(R.id.parcela);
	        TextView tvTotalParcelas = (TextView)view.findViewById(R.id.total_parcela);
	        TextView tvValorParcela = (TextView)view.findViewById(R.id.valor_parcela);
	        
	        // Both dates start at the current moment. vencimento keeps today's time of day after
	        // its date fields are replaced, so the comparison below includes that time.
	        Date vencimento = new Date();
	        Date dataAtual = new Date();
	        
	        SimpleDateFormat formatter;
	         
	        int dia;
	        int mes;
	        int ano;
	        
	        // The stored due date is yyyy/MM/dd, except under "en", where the save handler writes
	        // yyyy/dd/MM. For example, with a non-"en" string whose characters 5–7 are "07", mes
	        // becomes 6, Date's zero-based July.
	        if(Locale.getDefault().getLanguage().equals("en")){
	        	formatter = new SimpleDateFormat("MM/dd/yyyy");
				dia = Integer.parseInt(parcela.vencimento.substring(5, 7));
				mes = Integer.parseInt(parcela.vencimento.substring(8)) - 1;
				ano = Integer.parseInt(parcela.vencimento.substring(0, 4));
	        }
	        else{
	        	formatter = new SimpleDateFormat("dd/MM/yyyy");
				dia = Integer.parseInt(parcela.vencimento.substring(8));
				mes = Integer.parseInt(parcela.vencimento.substring(5, 7)) - 1;			
				ano = Integer.parseInt(parcela.vencimento.substring(0, 4));
				
				Log.i(TAG,"dia = " + dia);
				Log.i(TAG,"mes = " + mes);
				Log.i(TAG,"ano = " + ano);
	        }
	        
			// The day is set to 1 before the year and month. Otherwise a current day of 31 would
			// push a 30-day target month into the next month when setMonth runs.
			vencimento.setDate(1);
			vencimento.setYear(ano-1900);
			vencimento.setMonth(mes);
			vencimento.setDate(dia);
			
			Log.i(TAG,"ListaParcelamentos() :: parcela.status = "+parcela.status);
			Log.i(TAG,"ListaParcelamentos() :: parcela.vencimento = "+parcela.vencimento);
			Log.i(TAG,"ListaParcelamentos() :: vencimento = "+vencimento);
			

	        // Past-due rows are marked overdue unless they are paid, post-dated in any of its
	        // three forms, or cancelled.
	        if((vencimento.before(dataAtual)) && 
	           (!parcela.status.equals(parcela_paga)) && 
	           (!parcela.status.equals(predatado)) &&
	           (!parcela.status.equals(predatado_juros)) &&
	           (!parcela.status.equals(predatado_desconto)) &&
	           (!parcela.status.equals(parcela_cancelada))){
	        	
	        	imIconNoPrazo.setVisibility(View.GONE);
	        	imIconCancelado.setVisibility(View.GONE);
	        	imIconVencido.setVisibility(View.VISIBLE);
	        	imIconPredatado.setVisibility(View.GONE);
	        	
	        	// Drawing a row writes this status change back to storage, so scrolling the list
	        	// can update records.
	        	parcela.status =  parcela_vencida;
		        repositorio.salvarParcela(parcela);
	        }
	        else if(parcela.status.equals(parcela_paga)) {
	        	
	        	imIconNoPrazo.setVisibility(View.GONE);
	        	imIconCancelado.setVisibility(View.GONE);
	        	imIconVencido.setVisibility(View.GONE);
	        	imIconPredatado.setVisibility(View.GONE);
	        	imIconPago.setVisibility(View.VISIBLE);
	        }
	        else if(parcela.status.equals(parcela_cancelada)) {
	        	imIconNoPrazo.setVisibility(View.GONE);
	        	imIconPago.setVisibility(View.GONE);
	        	imIconVencido.setVisibility(View.GONE);
	        	imIconPredatado.setVisibility(View.GONE);
	        	imIconCancelado.setVisibility(View.VISIBLE);
	        }
	        else if(parcela.status.equals(predatado) || 
	        		parcela.status.equals(predatado_juros) ||
	        		parcela.status.equals(predatado_desconto)) {
	        	imIconNoPrazo.setVisibility(View.GONE);
	        	imIconPago.setVisibility(View.GONE);
	        	imIconVencido.setVisibility(View.GONE);
	        	imIconCancelado.setVisibility(View.GONE);
	        	imIconPredatado.setVisibility(View.VISIBLE);
	        }
	        
	        // Pega o cliente que possui a parcela
	        Cliente cliente = repositorio.listarTodosClientes(String.valueOf(parcela.idCliente), null, null, null, null, null, null).get(0);
	        
	        // Pega e formata a data
	        String dateString = formatter.format(vencimento);
	        
	        // Cria o texto do cliente
			String nomeCliente = cliente.nome;
			
			// Seta o TextView com os dados do cliente
			tvNomeCliente.setText(nomeCliente);
			
	        // Seta o TextView com a data de vencimento da parcela
	        tvVencimento.setText(dateString);
			
	        // Pega o número da parcela
			tvParcela.setText(String.valueOf(parcela.parcela));
			
			// Pega o total de parcelas
			tvTotalParcelas.setText(String.valueOf(parcela.totalParcelas));
			
			// Pega o valor da parcela
			tvValorParcela.setText(String.format(Locale.US, "%.2f", parcela.valorParcela));
	        
	        return view;
	    }
	}

	// Aplica o idioma e o título configurados
	public void setConfiguracoes(Configuracao config){
		// config5 is used as the language code for the app's resources. The new locale applies to
		// resources loaded after this call, which is why onCreate calls this before
		// setContentView.
		Locale meuIdioma = new Locale(config.config5);
		
		Resources res = getResources(); // Recuperamos o arquivo de recursos
		DisplayMetrics dm = res.getDisplayMetrics(); // Obtemos as informações sobre as métricas de exibição.
		Configuration conf = res.getConfiguration(); // Obtemos as configurações atuais
		conf.locale = meuIdioma; // Mudamos o locale atual para o novo.
		res.updateConfiguration(conf, dm); // Fazemos o recurso ser atualizado de acordo com as novas configurações.

		onStart();
		
		// An empty config1 falls back to the app name. Any other value becomes the window title.
		if(config.config1.equals("")) // Muda o nome na barra de título
			this.setTitle(getString(R.string.app_name));
		else
			this.setTitle(config.config1);	
	}
		
	// Exibe dialogo para alterar parcela
	@SuppressLint("CommitTransaction")
	public void alteraParcelaDialog(final Parcela parcela) {
		// Cria o dialogo
		final Dialog dialog = new Dialog(this);
		// The title bar is removed before setContentView. The dialog relies on its own titulo view
		// instead.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_form_altera_parcela);
		
        ImageView imIconNoPrazo = (ImageView)dialog.findViewById(R.id.icon_no_prazo);
        ImageView imIconVencido = (ImageView)dialog.findViewById(R.id.icon_vencido);
        ImageView imIconPago = (ImageView)dialog.findViewById(R.id.icon_pago);
        ImageView imIconCancelado = (ImageView)dialog.findViewById(R.id.icon_cancelado);
        ImageView imIconPredatado = (ImageView)dialog.findViewById(R.id.icon_predatado);
        
        TextView tvTitulo = (TextView)dialog.findViewById(R.id.titulo);
        TextView tvParcela = (TextView)dialog.findViewById(R.id.parcela);
        TextView tvTotalParcelas= (TextView)dialog.findViewById(R.id.total_parcelas);

        final DatePicker dpVencimento = (DatePicker)dialog.findViewById(R.id.vencimento);
        
        TextView tvValor = (TextView)dialog.findViewById(R.id.valor);
        final EditText etValor = (EditText)dialog.findViewById(R.id.valor_edita);
        
        final CheckBox cbPagamento = (CheckBox)dialog.findViewById(R.id.parcela_paga);

        Button btnSalvar = (Button)dialog.findViewById(R.id.btn_salvar);
        Button btnVoltar = (Button)dialog.findViewById(R.id.btn_voltar);
        Button btnCancelar = (Button)dialog.findViewById(R.id.btn_cancelar);

        ImageButton btnExcluir = (ImageButton)dialog.findViewById(R.id.btn_excluir);
                        
		// Keeps the original value so that on save a lowered amount can be spotted.
		final float valor = parcela.valorParcela;
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			dpVencimento.setCalendarViewShown(false);

		if(parcela.status.equals(getString(R.string.predatado)))
	        tvTitulo.setText(getString(R.string.predatado));			
	    
		btnExcluir.setVisibility(View.VISIBLE);
		
		int dia;
		int mes;
		int ano;
		
		// Same locale-dependent parsing of the stored due date as in getView. The zero-based month
		// goes straight into DatePicker.init.
		if(Locale.getDefault().getLanguage().equals("en")){
			dia = Integer.parseInt(parcela.vencimento.substring(5, 7));
			mes = Integer.parseInt(parcela.vencimento.substring(8)) - 1;
			ano = Integer.parseInt(parcela.vencimento.substring(0, 4));
        }
        else{
		    dia = Integer.parseInt(parcela.vencimento.substring(8));
		    mes = Integer.parseInt(parcela.vencimento.substring(5, 7)) - 1;			
		    ano = Integer.parseInt(parcela.vencimento.substring(0, 4));
        }		
		// The listener does nothing, so the picker's date is only read when Save is pressed.
		dpVencimento.init(ano, mes, dia, onDateChangedListener);
		
	    tvParcela.setText(String.valueOf(parcela.parcela));
	    tvTotalParcelas.setText(String.valueOf(parcela.totalParcelas));

	    tvValor.setText(String.format(Locale.US, "%.2f", parcela.valorParcela));
	    etValor.setText(String.format(Locale.US, "%.2f", parcela.valorParcela));
	    
	    // Managers edit the value in etValor. Otherwise the read-only tvValor stays visible.
	    if(usuario.perfil.equals(getString(R.string.gerente))){
	    	etValor.setVisibility(View.VISIBLE);
	    	tvValor.setVisibility(View.GONE);
	    }
	    
        // One icon is shown per known status. A paid installment also starts with its payment box
        // checked, so saving keeps it paid unless the value is lowered.
        if(parcela.status.equals(getString(R.string.parcela_no_prazo))){

        	imIconVencido.setVisibility(View.GONE);
        	imIconPago.setVisibility(View.GONE);
        	imIconCancelado.setVisibility(View.GONE);
        	imIconPredatado.setVisibility(View.GONE);
        	imIconNoPrazo.setVisibility(View.VISIBLE);
        }
        else if(parcela.status.equals(getString(R.string.parcela_vencida))) {

        	imIconNoPrazo.setVisibility(View.GONE);
        	imIconPago.setVisibility(View.GONE);
        	imIconCancelado.setVisibility(View.GONE);
        	imIconPredatado.setVisibility(View.GONE);
        	imIconVencido.setVisibility(View.VISIBLE);
        }
        else if(parcela.status.equals(getString(R.string.parcela_paga))) {
        	cbPagamento.setChecked(true);

        	imIconNoPrazo.setVisibility(View.GONE);
        	imIconVencido.setVisibility(View.GONE);
        	imIconCancelado.setVisibility(View.GONE);
        	imIconPredatado.setVisibility(View.GONE);
        	imIconPago.setVisibility(View.VISIBLE);
        }
        else if(parcela.status.equals(getString(R.string.cancelado))) {

        	imIconNoPrazo.setVisibility(View.GONE);
        	imIconVencido.setVisibility(View.GONE);
        	imIconPago.setVisibility(View.GONE);
        	imIconPredatado.setVisibility(View.GONE);
        	imIconCancelado.setVisibility(View.VISIBLE);
        }
        else if(parcela.status.equals(getString(R.string.predatado))) {

        	imIconNoPrazo.setVisibility(View.GONE);
        	imIconVencido.setVisibility(View.GONE);
        	imIconPago.setVisibility(View.GONE);
        	imIconCancelado.setVisibility(View.GONE);
        	imIconPredatado.setVisibility(View.VISIBLE);
        }
        
	    btnSalvar.requestFocus();
		// The dialog can't be dismissed by Back or an outside tap, so it only closes through Save,
		// Back, Cancel or Delete.
		dialog.setCancelable(false);
		// Exibe o dialogo
		dialog.show();
		
		// If the field is emptied or holds just ".", the original value is restored and selected.
		// This keeps the text non-empty for Float.parseFloat on save. The restored text is neither
		// empty nor ".", so the watcher doesn't run again.
		etValor.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(etValor.getText().toString().equals("") || etValor.getText().toString().equals(".")){
					etValor.setText(String.format(Locale.US, "%.2f", parcela.valorParcela)); 
					etValor.selectAll();
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {

			}
		});		
		
		btnSalvar.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v){
	        	// Set vencimento no objeto parcela
	        	int dia = dpVencimento.getDayOfMonth();
	        	// DatePicker months are zero-based, so 1 is added to get the calendar month number
	        	// written to storage.
	        	int mes = dpVencimento.getMonth() + 1;
	        	int ano = dpVencimento.getYear();
	        	// Writes the date in the same locale-dependent order that getView and this dialog
	        	// parse: yyyy/dd/MM under "en" and yyyy/MM/dd otherwise. Single digits are padded
	        	// to two characters.
	        	if(Locale.getDefault().getLanguage().equals("en"))
				  parcela.vencimento = new StringBuilder().append(ano).append("/").append(pad(dia)).append("/").append(pad(mes)).toString();
	        	else
				  parcela.vencimento = new StringBuilder().append(ano).append("/").append(pad(mes)).append("/").append(pad(dia)).toString();

	        	// parseFloat takes the text as typed, and the US-format default uses "." as the
	        	// decimal separator.
	        	parcela.valorParcela = Float.parseFloat(etValor.getText().toString());
	        	// Lowering the value below the original takes priority over the paid box. It
	        	// resets the status to on-time unless the installment is post-dated. If the value
	        	// is not lowered and the box is unchecked, the status is left as it was.
	        	if(parcela.valorParcela < valor && !parcela.status.equals(getString(R.string.predatado)))
	        		parcela.status = getString(R.string.parcela_no_prazo);
	        	else if(cbPagamento.isChecked())
	        		parcela.status = getString(R.string.parcela_paga);
	        	// Saves the whole installment, including date, value and status, before the list
	        	// is refreshed.
	        	repositorio.salvarParcela(parcela);
	        	
	        	// Calling onResume here rebuilds the repository and the list so the edited row
	        	// shows its new values.
	        	ListaParcelamentos.this.onResume();
				// Fecha a janela
				dialog.dismiss();
			}
		});

		btnVoltar.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v){
				// Fecha a janela
				dialog.dismiss();
			}
		});

		btnCancelar.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v){
	        	// Marks the installment cancelled and writes it with atualizarParcela rather than
	        	// salvarParcela. The list is then rebuilt from storage.
	        	parcela.status = getString(R.string.cancelado);
	        	repositorio.atualizarParcela(parcela);

	        	atualizarLista(parcelas, clientes, palavra);
				// Fecha a janela
				dialog.dismiss();
			}
		});
		
		btnExcluir.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v){
				// Removes the installment from storage. The following refresh reads from the
				// repository, so the row disappears.
				repositorio.deletarParcela(parcela);

	        	atualizarLista(parcelas, clientes, palavra);
				// Fecha a janela
				dialog.dismiss();
			}
		});
	}	
	
	/**
	 * Given to DatePicker.init. It takes no action on date changes.
	 */
	private DatePicker.OnDateChangedListener onDateChangedListener = new DatePicker.OnDateChangedListener() {
		@Override
		public void onDateChanged(DatePicker dpDia, int year, int month, int day) {
		}
	};		    	
	
    /**
     * Left-pads a number to two digits for the stored date, so 7 becomes "07" and 12 stays "12".
     * Only values from zero up behave this way.
     */
    private static String pad(int numero) {
        return numero >= 10 ? String.valueOf(numero) : "0" + String.valueOf(numero);
    }
}
