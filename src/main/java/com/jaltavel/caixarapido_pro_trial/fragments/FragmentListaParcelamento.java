/*
 * Lists installment records (Parcela) with a search by client name, phone or due date, flags
 * overdue ones while drawing, and lets a manager edit or cancel one in a dialog. onCreateView
 * applies the configured language, loads active clients and all installments from RepositorioGeral
 * and wires the search fields, whose watchers feed atualizarLista, which builds a new
 * ParcelaListAdapter each time. onResume and the dialog's Salvar reload both lists from the
 * repository. Statuses are localized resource strings compared by equality, so they must be read
 * after the language is applied. Due dates are stored as yyyy/MM/dd, or yyyy/dd/MM when the device
 * language is "en".
 */
package com.jaltavel.caixarapido_pro_trial.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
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
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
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
 * Classe FragmentListaParcelamento
 *
 * Descrição:
 * 		Esta classe exibe os parcelamentos realizados.
 *
 */
@SuppressLint("SimpleDateFormat")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FragmentListaParcelamento extends Fragment implements OnClickListener{
	
	public static final int INSERIR_EDITAR = 1;	
	
	private static final String TAG = "CaixaRapidoPRO"; // debug
		
	/**
	 * Current search term, shared by the three text watchers, onResume, the Limpar button and the
	 * dialog's Excluir; an empty value means "show every installment".
	 */
	private String palavra = "";	
	
	private Bundle pacote;
	private Usuario usuario;
	/**
	 * Static, so it is shared by every instance; it is recreated in onCreateView and onResume, and
	 * the adapter and the dialog also write through it.
	 */
	private static RepositorioGeral repositorio;
	/**
	 * Only clients with the active status, so the name and phone searches never match inactive
	 * clients.
	 */
	private List<Cliente> clientes;
	/**
	 * Every installment, used unfiltered when the search term is empty and as the source for the
	 * name search.
	 */
	private List<Parcela> parcelas;
	
	private ListView lvParcelas;
	private EditText etBuscaNome;
	private EditText etBuscaTelefone;
	private EditText etBuscaData;
	private RadioButton rbNome;
	private RadioButton rbTelefone;
	private RadioButton rbData;
	private Button btnOk;
	private Button btnLimpa;
	
	/**
	 * Localized status labels used to classify rows; loaded in onCreateView after the language is
	 * set so they match the strings stored in each installment's status.
	 */
	private String parcela_paga;
	private String parcela_vencida;
	private String parcela_cancelada;
	private String predatado;
	private String predatado_juros;
	private String predatado_desconto;
	
	/**
	 * No-op listener that DatePicker.init requires; the chosen date is read only when Salvar is
	 * pressed.
	 */
	private OnDateChangedListener onDateChangedListener = new OnDateChangedListener(){
		@Override
		public void onDateChanged(DatePicker dpDia, int year, int month, int day) {}
	};
	
    /**
     * Replaced on every call to atualizarLista rather than updated in place.
     */
    private ParcelaListAdapter adapterParcelas;
	
    
    /** Metodo onCreateView() */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// The repository must exist before setConfiguracoes, since the configuration is read from
		// it.
		repositorio = new RepositorioGeral(getActivity());
		
		Log.i(TAG, "FragmentListaParcelamento() :: onCreate()");
		
		// seta as configuracoes
		Configuracao config = repositorio.getConfiguracao();
		// Runs before any getString call below so that the labels and status strings resolve in
		// the configured language.
		setConfiguracoes(config);
		
		View view = inflater.inflate(R.layout.activity_lista_parcelamentos, null);
		
		rbNome = (RadioButton) view.findViewById(R.id.busca_nome);
		rbTelefone = (RadioButton) view.findViewById(R.id.busca_telefone);
		rbData = (RadioButton) view.findViewById(R.id.busca_data);
		etBuscaNome = (EditText) view.findViewById(R.id.nome);
		etBuscaTelefone = (EditText)view.findViewById(R.id.telefone);
		etBuscaData = (EditText)view.findViewById(R.id.data);
		lvParcelas = (ListView)view.findViewById(R.id.lista);
		btnOk = (Button) view.findViewById(R.id.btn_ok);
		btnLimpa = (Button) view.findViewById(R.id.btn_limpar);
		
		parcela_paga = getString(R.string.parcela_paga); 
		parcela_vencida = getString(R.string.parcela_vencida);
		parcela_cancelada = getString(R.string.cancelado);
		predatado = getString(R.string.predatado);
		predatado_juros = getString(R.string.predatado_juros);
		predatado_desconto = getString(R.string.predatado_desconto);
	
		// recupera os dados colocados no bundle
		pacote = getArguments();
		
		// usuario is set only when arguments were passed; the list click handler reads its perfil.
		if(pacote != null) {			
			// pega o usuario atual
			usuario = repositorio.listarTodosUsuarios(String.valueOf(pacote.getLong("idUsuario")), null, null, null, null).get(0);			
		}
		
		/* Atacha uma mascara em etBuscaTelefone de acordo com o idioma
		 * */
		if(	Locale.getDefault().getLanguage().equals("pt") ||
			Locale.getDefault().getLanguage().equals("es") || 
			Locale.getDefault().getLanguage().equals("en")){
			// pt, es and en get a mask with an area code in parentheses; any other language gets a
			// plain nine-digit mask.
			etBuscaTelefone.addTextChangedListener(Mask.insert("(###)#########", etBuscaTelefone));
		}else{
			etBuscaTelefone.addTextChangedListener(Mask.insert("#########", etBuscaTelefone));
		}
		
		/* atacha a mascara em etBuscaData
		 * */
		etBuscaData.addTextChangedListener(Mask.insert("##/##/####", etBuscaData));
		
		// pega a lista dos clientes | parcelas
		clientes = repositorio.listarTodosClientes(null, null, null, null, null, "", getString(R.string.ativo));
		// Loaded before atualizarLista, which reads both lists; the same load is repeated in
		// onResume.
		parcelas = repositorio.listarTodasParcelas();
		
		// atualiza a lista
		atualizarLista(parcelas, clientes, palavra);		
		
		
		/*Radio no modo de busca NOME*/
		rbNome.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Clearing the fields fires their text watchers with an empty term, so switching
				// mode also resets the list to all installments; the other radios are unchecked by
				// hand to keep only one mode active.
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
		
		/*Radio no modo de busca TELEFONE*/
		rbTelefone.setOnClickListener(new OnClickListener(){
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
		
		/*Radio de busca por DATA*/
		rbData.setOnClickListener(new OnClickListener(){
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
		
		/* Listener do edittext do nome do cliente
		 * afterTextChanged()*/
		etBuscaNome.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				// Each keystroke rebuilds the adapter from the in-memory lists; the checked radio
				// decides how atualizarLista uses the term.
				palavra = etBuscaNome.getText().toString();
				atualizarLista(parcelas, clientes, palavra);
			}		
		});
		
		
		/* Listener do edittext do telefone do cliente
		 * afterTextChanged()*/
		etBuscaTelefone.addTextChangedListener(new TextWatcher(){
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
		
		
		/* Listener do edittext da data
		 * afterTextChanged() */
		etBuscaData.addTextChangedListener(new TextWatcher(){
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
		
		
		/* Listener do clique em uma parcela da lista */
		lvParcelas.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Parcela parcela = (Parcela) parent.getItemAtPosition(position);
				// Only users whose perfil equals the manager string can open the edit dialog;
				// other users' clicks do nothing.
				if(usuario.perfil.equals(getString(R.string.gerente))){
					alteraParcelaDialog(parcela);
				}
			}
		});
		
		
		// Binda os botoes
		btnOk.setOnClickListener(this);
		btnLimpa.setOnClickListener(this);
		
		return view;
	}
	
	
	/** Metodo onResume() */
	@Override
	public void onResume() {
		// Reloads clients and installments so edits saved from the dialog show up, then reapplies
		// the current search term.
		super.onResume();
		
		Log.i(TAG, "FragmentListaParcelamento() :: onResume()");
		
		repositorio = new RepositorioGeral(getActivity());
		
		// pega a lista de clientes e parcelas
		clientes = repositorio.listarTodosClientes(null, null, null, null, null, "", getString(R.string.ativo));
		parcelas = repositorio.listarTodasParcelas();				

		// atualiza a lista
		atualizarLista(parcelas, clientes, palavra);	
	}
	
	
	
	
	/**
	  * atualizaLista() 
	  * @param parcelas
	  * @param clientes
	  * @param palavra
	  * @description filtra a lista pela palavra buscada e exbie
	  */
	@SuppressLint("DefaultLocale")
	public void atualizarLista(List<Parcela> parcelas, List<Cliente> clientes, String palavra){
		
		// Filtered result; stays empty when the term matches nothing, when no radio is checked, or
		// when a date is incomplete.
		List<Parcela> listaParcelas = new ArrayList<Parcela>();	
		
		Log.i(TAG, "ListaParcelamentos() :: atualizaLista()");
    	
		// prepara o adapter
		if(!palavra.equals("")){
			// Name mode: case-insensitive substring match on client names, then every installment
			// is scanned for that client's id, so the cost grows with clients times installments.
			if(rbNome.isChecked()){
				for(int i=0; i < clientes.size(); i++){
					if(clientes.get(i).nome.toUpperCase().contains(palavra.toUpperCase())){
						for(int x=0; x < parcelas.size(); x++){
							if(parcelas.get(x).idCliente == clientes.get(i).id){
				    			listaParcelas.add(parcelas.get(x));
						}}}}
			}else if(rbTelefone.isChecked()){
				// Phone mode: substring match against either the mobile or landline number, each
				// matching client's installments fetched from the repository.
				for(int i=0; i < clientes.size(); i++){
					if(clientes.get(i).foneMovel.contains(palavra) || clientes.get(i).foneFixo.contains(palavra)){
						listaParcelas.addAll(repositorio.listarTodasParcelasCliente(clientes.get(i).id));		
				}}
			}else if(rbData.isChecked()){				
				/* ex de dado: 01/01/2013 10 caracteres */
				if(palavra.length() == 10){
					// The masked date is dd/MM/yyyy and is reordered for the query, e.g.
					// "05/03/2013" becomes "2013/03/05"; until all 10 characters are typed the
					// list stays empty.
					String data =	palavra.substring(6,10) + "/" +
									palavra.substring(3,5) + "/" +
									palavra.subSequence(0,2);
										
					listaParcelas = repositorio.listarTodasParcelasDia(data);
				}	
			}
			// Reached for every non-empty term, so a term with no search mode selected shows an
			// empty list.
			adapterParcelas = new ParcelaListAdapter(getActivity(), listaParcelas);
		}else{
			adapterParcelas = new ParcelaListAdapter(getActivity(), parcelas);
		}
		
		lvParcelas.setAdapter(adapterParcelas);  
	}
	
	
	/** Botoes OK e Limpar clicados */
	@Override
	public void onClick(View view) {
		
		FragmentManager fm = getFragmentManager();
		// btn_ok closes this screen by removing the fragment in a committed transaction; other ids
		// leave the transaction unused.
		FragmentTransaction t = fm.beginTransaction();
		
		switch(view.getId()){
			case R.id.btn_ok:
				t.remove(this);
				t.commit();
				break;							
			case R.id.btn_limpar:
				// Resets to name mode with an empty term and redraws all installments from the
				// lists already in memory, without reloading them.
				rbNome.setChecked(true);
				rbTelefone.setChecked(false);
				etBuscaNome.setText("");
				etBuscaNome.setVisibility(View.VISIBLE);
				etBuscaTelefone.setText("");
				etBuscaTelefone.setVisibility(View.GONE);
				palavra = "";
				atualizarLista(parcelas, clientes, palavra);
				break;
			default:
				break;				
		}
	}
	
	
	/**
	 * Lista Adapter
	 */
	@SuppressLint("SimpleDateFormat")
	public class ParcelaListAdapter extends BaseAdapter{
		public static final String TAG = "CaixaRapidoPRO";
		private Context context;
		private List<Parcela> lista;
		
		/**
		 * Holds the given list as is, so getItem returns the same Parcela objects the fragment
		 * filtered.
		 */
		public ParcelaListAdapter(Context context, List<Parcela> lista){
			this.context = context;
			this.lista = lista;
		}		
		@Override
		public int getCount() {
			return lista.size();
		}
		@Override
		public Object getItem(int position) {			
			return lista.get(position);
		}
		@Override
		public long getItemId(int position) {			
			// The id is the row position, not the installment's own id.
			return position;
		}
		
		
		
		/**
		 * callback getView()
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			final Parcela parcela = this.lista.get(position);
			
			// infla o Layout
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Each call inflates a fresh row and ignores convertView, so every visible row also
			// queries the repository for its client.
			View view = inflater.inflate(R.layout.linha_parcela, null);
						
			ImageView imIconNoPrazo = (ImageView) view.findViewById(R.id.icon_no_prazo); // 1
			ImageView imIconVencido = (ImageView) view.findViewById(R.id.icon_vencido); // 2
			ImageView imIconPago = (ImageView) view.findViewById(R.id.icon_pago); // 3
			ImageView imIconCancelado = (ImageView) view.findViewById(R.id.icon_cancelado); // 4
			ImageView imIconPredatado = (ImageView) view.findViewById(R.id.icon_predatado); // 5			
			TextView tvNomeCliente = (TextView) view.findViewById(R.id.nome_cliente); // 6
			TextView tvVencimento = (TextView) view.findViewById(R.id.vencimento); // 7
			TextView tvParcela = (TextView) view.findViewById(R.id.parcela); // 8
			TextView tvTotalParcelas = (TextView) view.findViewById(R.id.total_parcela); // 9
			TextView tvValorParcela = (TextView)view.findViewById(R.id.valor_parcela); // 10
			
						
			// parseia a data
			Date vencimento = new Date();	
			Date dataAtual = new Date();
			SimpleDateFormat formatter;
			int dia , mes, ano;
			
			
			// Reads the stored due date by position; for "en" the middle field is the day and the
			// last the month, matching how Salvar writes it, e.g. non-en "2013/03/05" gives dia 5,
			// mes 2 (zero-based), ano 2013.
			if(Locale.getDefault().getLanguage().equals("en")){
				formatter = new SimpleDateFormat("MM/dd/yyyy");
				dia = Integer.parseInt(parcela.vencimento.substring(5,7));
				mes = Integer.parseInt(parcela.vencimento.substring(8)) -1;
				ano = Integer.parseInt(parcela.vencimento.substring(0,4));
			}else{
				formatter = new SimpleDateFormat("dd/MM/yyyy");
				dia = Integer.parseInt(parcela.vencimento.substring(8));
				mes = Integer.parseInt(parcela.vencimento.substring(5, 7)) -1;
				ano = Integer.parseInt(parcela.vencimento.substring(0, 4));
				Log.i(TAG, "dia = " + dia);
				Log.i(TAG, "mes = " + mes);
				Log.i(TAG, "ano = " + ano);
			}			
			
			// Setting the day to 1 first keeps a current day such as 31 from rolling the month
			// over when year and month are changed, since Date fields are lenient; the real day is
			// applied last.
			vencimento.setDate(1);
			vencimento.setYear(ano - 1900);
			vencimento.setMonth(mes);
			vencimento.setDate(dia);
						
			Log.i(TAG, "ListaParcelamentos() :: parcela.status = " + parcela.status);
			Log.i(TAG, "ListaParcelamentos() :: parcela.vencimento = " + parcela.vencimento);
			Log.i(TAG, "ListaParcelamentos() :: vencimento = " + vencimento);
			
			/** apresenta os icones de acordo com o status da parcela */
			if( (vencimento.before(dataAtual)) && ( !parcela.status.equals(parcela_paga) && 
													!parcela.status.equals(predatado) &&
													!parcela.status.equals(predatado_juros) &&
													!parcela.status.equals(predatado_desconto) && 
													!parcela.status.equals(parcela_cancelada) ) ) {
				// Overdue means due before now and not paid, predated or cancelled; any status
				// matching no branch leaves the icons as the layout declares them.
				imIconNoPrazo.setVisibility(View.GONE);
				imIconCancelado.setVisibility(View.GONE);
				imIconVencido.setVisibility(View.VISIBLE);
				imIconPredatado.setVisibility(View.GONE);
				
				// altera as parcelas vencidas para o status parcela vencida
				parcela.status = parcela_vencida;
				// Drawing a row has a side effect: an overdue installment is rewritten as vencida
				// in the repository, so the status changes just by being shown.
				repositorio.salvarParcela(parcela);
			}else if(parcela.status.equals(parcela_paga)) {
				imIconNoPrazo.setVisibility(View.GONE);
				imIconCancelado.setVisibility(View.GONE);
				imIconVencido.setVisibility(View.GONE);
				imIconPredatado.setVisibility(View.GONE);
				imIconPago.setVisibility(View.VISIBLE);
				
			}else if(parcela.status.equals(parcela_cancelada)){
				imIconNoPrazo.setVisibility(View.GONE);
				imIconPago.setVisibility(View.GONE);
				imIconVencido.setVisibility(View.GONE);
				imIconPredatado.setVisibility(View.GONE);
				imIconCancelado.setVisibility(View.VISIBLE);
				
			}else if(	parcela.status.equals(predatado)  ||
						parcela.status.equals(predatado_juros) || 
						parcela.status.equals(predatado_desconto)){
				imIconNoPrazo.setVisibility(View.GONE);
				imIconPago.setVisibility(View.GONE);
				imIconVencido.setVisibility(View.GONE);
				imIconCancelado.setVisibility(View.GONE);
				imIconPredatado.setVisibility(View.VISIBLE);
			}
			
			
			// Nome do cliente
			List<Cliente> cli = repositorio.listarTodosClientes(String.valueOf(parcela.idCliente),
										 null, null, null, null, null, null);
			// Takes the client with the installment's id, whatever its status, so the
			// installments of a deactivated client still show its name.
			tvNomeCliente.setText(cli.get(0).nome);
			
			// data do vencimento
			tvVencimento.setText(formatter.format(vencimento));
			
			// numero da parcela
			tvParcela.setText(String.valueOf(parcela.parcela));
			
			// total de parcelas
			tvTotalParcelas.setText(String.valueOf(parcela.totalParcelas));
			
			// valor da parcela
			tvValorParcela.setText(String.format(Locale.US, "%.2f", parcela.valorParcela));
			
			return view;
		}		
	}	
	
	
	
	/**
	 * Dialog
	 */	
	@SuppressLint("CommitTransaction")
	public void alteraParcelaDialog(final Parcela parcela){
		// Built for one installment; the Parcela passed in is mutated directly by Salvar and
		// Excluir before being saved.
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_form_altera_parcela);

		ImageView imIconNoPrazo = (ImageView) dialog.findViewById(R.id.icon_no_prazo); //1
		ImageView imIconVencido = (ImageView)dialog.findViewById(R.id.icon_vencido); //2
		ImageView imIconPago = (ImageView) dialog.findViewById(R.id.icon_pago); //3
		ImageView imIconCancelado = (ImageView) dialog.findViewById(R.id.icon_cancelado); //4
		ImageView imIconPredatado = (ImageView) dialog.findViewById(R.id.icon_predatado); // 5
		TextView tvTitulo = (TextView)dialog.findViewById(R.id.titulo); // 6
		TextView tvParcela = (TextView) dialog.findViewById(R.id.parcela); // 7
		TextView tvTotalParcelas = (TextView)dialog.findViewById(R.id.total_parcelas); //8		
		final DatePicker dpVencimento = (DatePicker)dialog.findViewById(R.id.vencimento); //9
		TextView tvValor = (TextView) dialog.findViewById(R.id.valor); // 10		
		final EditText etValor = (EditText) dialog.findViewById(R.id.valor_edita); // 11
		final CheckBox cbPagamento = (CheckBox) dialog.findViewById(R.id.parcela_paga); // 12		
		Button btnSalvar = (Button) dialog.findViewById(R.id.btn_salvar); // 13		
		Button btnVoltar = (Button) dialog.findViewById(R.id.btn_voltar); // 14		
		Button btnExcluir = (Button) dialog.findViewById(R.id.btn_excluir); // 15
		
		
		// valor da parcela para comparacao
		final float valor = parcela.valorParcela;
		
		// The original amount is captured in valor before any edit so Salvar can tell if the
		// amount was lowered.
		if(parcela.status.equals(getString(R.string.predatado))){
			tvTitulo.setText(getString(R.string.predatado));
		}
		
		btnExcluir.setVisibility(View.VISIBLE);
		
		int dia ,mes, ano;		
		
		// Same position-based parse as getView, yielding a zero-based month ready for
		// DatePicker.init.
		if(Locale.getDefault().getLanguage().equals("en")){
			dia = Integer.parseInt(parcela.vencimento.substring(5, 7));
			mes = Integer.parseInt(parcela.vencimento.substring(8)) -1;
			ano = Integer.parseInt(parcela.vencimento.substring(0, 4));
		}else{
			dia = Integer.parseInt(parcela.vencimento.substring(8));
			mes = Integer.parseInt(parcela.vencimento.substring(5, 7)) -1;
			ano = Integer.parseInt(parcela.vencimento.substring(0, 4));
			
			Log.i(TAG, "dia = " + dia);
			Log.i(TAG, "mes = " + mes);
			Log.i(TAG, "ano = " + ano);
		}
	
		
		dpVencimento.init(ano, mes, dia, onDateChangedListener);
		tvParcela.setText(String.valueOf(parcela.parcela));
		tvTotalParcelas.setText(String.valueOf(parcela.totalParcelas));
		tvValor.setText(String.format(Locale.US, "%.2f", parcela.valorParcela));
		// Formatted with Locale.US so the decimal separator is always a point, which
		// Float.parseFloat on save accepts.
		etValor.setText(String.format(Locale.US, "%.2f", parcela.valorParcela));
		
		// Only a manager gets the editable amount field; others see the read-only text.
		if(usuario.perfil.equals(getString(R.string.gerente))){
			etValor.setVisibility(View.VISIBLE);
			tvValor.setVisibility(View.GONE);
		}
		
		
		// Five statuses get an icon; predatado_juros and predatado_desconto match none here, so
		// their icons keep the layout defaults.
		if(parcela.status.equals(getString(R.string.parcela_no_prazo))){
			imIconVencido.setVisibility(View.GONE);
			imIconPago.setVisibility(View.GONE);
			imIconCancelado.setVisibility(View.GONE);
			imIconPredatado.setVisibility(View.GONE);
			imIconNoPrazo.setVisibility(View.VISIBLE);		
		}else if(parcela.status.equals(getString(R.string.parcela_vencida))){			
			imIconNoPrazo.setVisibility(View.GONE);
			imIconPago.setVisibility(View.GONE);
			imIconCancelado.setVisibility(View.GONE);
			imIconPredatado.setVisibility(View.GONE);
			imIconVencido.setVisibility(View.VISIBLE);
			
		}else if(parcela.status.equals(getString(R.string.parcela_paga))){
			cbPagamento.setChecked(true);
			
			imIconNoPrazo.setVisibility(View.GONE);
			imIconVencido.setVisibility(View.GONE);
			imIconCancelado.setVisibility(View.GONE);
			imIconPredatado.setVisibility(View.GONE);
			imIconPago.setVisibility(View.VISIBLE);		
		}
		else if(parcela.status.equals(getString(R.string.cancelado))){
			
			imIconNoPrazo.setVisibility(View.GONE);
			imIconVencido.setVisibility(View.GONE);
			imIconPago.setVisibility(View.GONE);
			imIconPredatado.setVisibility(View.GONE);
			imIconCancelado.setVisibility(View.VISIBLE);
			
		}else if(parcela.status.equals(getString(R.string.predatado))){
			imIconNoPrazo.setVisibility(View.GONE);			
			imIconVencido.setVisibility(View.GONE);
			imIconPago.setVisibility(View.GONE);
			imIconCancelado.setVisibility(View.GONE);
			imIconPredatado.setVisibility(View.VISIBLE);
		}
		
		btnSalvar.requestFocus();		
		// Not cancelable, so only Salvar, Voltar or Excluir close it.
		dialog.setCancelable(false);
		dialog.show();
		
		
		// If the field becomes empty or just ".", it is refilled with the original amount and
		// selected, so typing replaces it and parseFloat on save is not handed those two values.
		etValor.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(	etValor.getText().toString().equals("") ||
					etValor.getText().toString().equals(".")) {
					
					etValor.setText(String.format(Locale.US, "%.2f", parcela.valorParcela));
					etValor.selectAll();
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
			@Override
			public void afterTextChanged(Editable s) {}	
		});
				
		
		btnSalvar.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
								
				// DatePicker months are zero-based, so one is added before writing the stored
				// string.
				int dia = dpVencimento.getDayOfMonth();
				int mes = dpVencimento.getMonth() + 1;
				int ano = dpVencimento.getYear();				
				
				if(Locale.getDefault().getLanguage().equals("en")){
					// For "en" the day is written before the month, e.g. 5 March 2013 becomes
					// "2013/05/03"; otherwise "2013/03/05", with pad giving two digits.
					parcela.vencimento = ano + "/" + FragmentListaParcelamento.pad(dia) + "/" + FragmentListaParcelamento.pad(mes);
				}else{
					parcela.vencimento = ano + "/" + FragmentListaParcelamento.pad(mes) + "/" + FragmentListaParcelamento.pad(dia);								
				}	
				
				parcela.valorParcela = Float.parseFloat(etValor.getText().toString());
			
				// A lowered amount on a non-predatado installment sets it to no prazo even if the
				// paid box is checked; only when that rule does not apply does the checkbox mark
				// it paid; otherwise the status is kept. E.g. 100.00 edited to 60.00 stays in
				// time.
				if(parcela.valorParcela < valor && !parcela.status.equals(getString(R.string.predatado))){
					parcela.status = getString(R.string.parcela_no_prazo);
				}else if(cbPagamento.isChecked()){
					parcela.status = getString(R.string.parcela_paga);
				}				
				
				repositorio.salvarParcela(parcela);				
				// onResume is called directly to reload both lists from the repository and redraw
				// with the current search term.
				onResume();				
				dialog.dismiss();
			}
		});
		
		btnVoltar.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.dismiss();					
			}
		});
		
		btnExcluir.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Cancelling only changes the status; the list is redrawn from the lists in
				// memory, where the same object now carries the cancelled status if it came from
				// them.
				parcela.status = getString(R.string.cancelado);
				repositorio.atualizarParcela(parcela);
				atualizarLista(parcelas, clientes, palavra);
				dialog.dismiss();
			}
		});		
	}	
	
	
	
	/** Metodo setConfiguracao() */
	public void setConfiguracoes(Configuracao config) {
		// seta a linguagem do app
		Locale meuIdioma = new Locale(config.config5);
		
		// Replaces the locale in the app resources with the language code from config5, which
		// every later getString in this fragment uses.
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();					
		Configuration conf = res.getConfiguration();
		conf.locale = meuIdioma;		
		res.updateConfiguration(conf, dm);
		
		onStart();				
		
		// An empty config1 falls back to the app name as the activity title.
		if(config.config1.equals("")){
			getActivity().setTitle(getString(R.string.app_name));
		}else{
			getActivity().setTitle(config.config1);
		}		
	}	
	
	
	/**
	 * metodo pad()
	 * @param c numero a formatar
	 * @return o numero com dois digitos, completado com zero a esquerda
	 */
	private static String pad(int c) {
		// Left-pads to two digits, e.g. 7 gives "07" and 12 gives "12"; used for month and day in
		// saved dates.
		return (c >= 10) ? String.valueOf(c) : "0" + String.valueOf(c);
	}	
}
