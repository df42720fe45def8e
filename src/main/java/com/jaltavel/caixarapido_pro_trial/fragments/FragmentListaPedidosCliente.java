/*
 * Shows one client's orders and budgets in a list, along with counts and totals for orders,
 * budgets and instalments, and opens a selected entry in an order form. onCreateView applies the
 * stored language and title settings before inflating the layout. It then reads the client id from
 * the fragment arguments, loads that client and fills the list. onResume re-reads every count,
 * total and the list from the repository, so values changed elsewhere are shown again when the
 * fragment returns to the foreground. The inner adapter picks each row's icon and label from the
 * order's status string.
 */
package com.jaltavel.caixarapido_pro_trial.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.model.Cliente;
import com.jaltavel.caixarapido_pro_trial.model.Configuracao;
import com.jaltavel.caixarapido_pro_trial.model.Pedido;

import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FragmentListaPedidosCliente extends Fragment implements View.OnClickListener{
	/**
	 * Static, so all instances share it; every lifecycle method and atualizarLista replaces it
	 * with a new repository bound to the current activity before use.
	 */
	private static RepositorioGeral repositorio;
	private static final String TAG="CaixaRpaidoPRO";
	private Cliente cliente;
	private ListView lvPedidos;
	private Button btnOk;
	private TextView tvNome, tvTotalPedidos, tvTotalOrcamentos, tvTotalParcelas, tvValorPedidos, tvValorOrcamentos, tvValorParcelas;
	private Bundle pacote;
	/**
	 * Set only from the "idCliente" argument, and used as the filter for every repository query in
	 * this fragment.
	 */
	private long idCliente;
	private PedidosListAdapter adapterPedidos;
	private FragmentManager fm;
	private FragmentTransaction t;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		repositorio = new RepositorioGeral(getActivity());
		
		Configuracao config = repositorio.getConfiguracao();
		// Runs before the layout is inflated, so the inflated views and the getString calls below
		// resolve in the configured language.
		setConfiguracoes(config);
		View view = inflater.inflate(R.layout.activity_form_pedidos_cliente, null);
		tvNome=(TextView) view.findViewById(R.id.nome);
		tvTotalPedidos = (TextView) view.findViewById(R.id.qtd_pedidos);
		tvTotalOrcamentos = (TextView) view.findViewById(R.id.qtd_orcamentos);
		tvTotalParcelas = (TextView) view.findViewById(R.id.qtd_parcelas);
		tvValorPedidos = (TextView) view.findViewById(R.id.valor_pedidos);
		tvValorOrcamentos = (TextView) view.findViewById(R.id.valor_orcamentos);
		tvValorParcelas = (TextView) view.findViewById(R.id.valor_parcelas);
		lvPedidos=(ListView)view.findViewById(R.id.lista);
		btnOk = (Button) view.findViewById(R.id.btn_ok);
		pacote = getArguments();
		if(pacote!=null) {
			this.idCliente=pacote.getLong("idCliente");
			// The id is passed as a string filter with the other criteria null, and the first
			// client returned is the one shown.
			cliente=repositorio.listarTodosClientes(String.valueOf(idCliente),null,null,null,null,null,null).get(0);
			atualizarLista();
		}
		tvNome.setText(cliente.nome);
		btnOk.setOnClickListener(this);
		
		lvPedidos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Pedido pedido = (Pedido) parent.getItemAtPosition(position);
				fm=getFragmentManager();
				t=fm.beginTransaction();
				FragmentFormPedido pedido1 = (FragmentFormPedido) fm.findFragmentByTag("form_pedido");
				FragmentFormPedido fragFormPedido = new FragmentFormPedido();
				Bundle pacote = new Bundle();
				// The status is compared with localized resource strings, so it only matches when
				// it was stored in the language now active. Open orders are opened for editing,
				// budgets for budget editing, and any other status read-only.
				if(pedido.status.equals(getString(R.string.aberto))) {
					pacote.putString("tag","edicao");
				}
				else if(pedido.status.equals(getString(R.string.orcamento))) {
					pacote.putString("tag","edicao_orcamento");
				}
				else {
					pacote.putString("tag","visualizar_pedido");
				}
				// The form is opened with the order id and the order's user id.
				pacote.putLong("idPedido",pedido.id);
				pacote.putLong("idUsuario",pedido.idUsuario);
				fragFormPedido.setArguments(pacote);
				// Replaces whatever is in ll_forms and records the step on the back stack, so
				// pressing back brings this list back and onResume refreshes it.
				t.replace(R.id.ll_forms, fragFormPedido, "form_pedido");
				t.addToBackStack("lista_pedido_cliente");
				t.commit();
			}
		});
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		repositorio=new RepositorioGeral(getActivity());
		tvNome.setText(cliente.nome);
		// Each count is shown as a plain integer, and each value is shown with two decimals and a
		// dot separator through Locale.US. For example, 12.5 is shown as "12.50".
		tvTotalPedidos.setText(String.valueOf(repositorio.qtdTotalPedidosPorCliente(idCliente)));
		tvValorPedidos.setText(String.format(Locale.US,"%.2f",repositorio.valorTotalPedidosPorCliente(idCliente)));
		// Budgets are counted by passing the localized budget status string to the repository.
		tvTotalOrcamentos.setText(String.valueOf(repositorio.qtdTotalOrcamentosPorCliente(idCliente,getString(R.string.orcamento))));
		tvValorOrcamentos.setText(String.format(Locale.US,"%.2f", repositorio.valorTotalOrcamentosPorCliente(idCliente)));
		tvTotalParcelas.setText(String.valueOf(repositorio.qtdTotalParcelasPorCliente(idCliente)));
		tvValorParcelas.setText(String.format(Locale.US, "%.2f", repositorio.valorTotalParcelasPorCliente(idCliente)));
		atualizarLista();
	}

	@Override
	public void onClick(View v) {
		fm=getFragmentManager();
		t=fm.beginTransaction();
		switch(v.getId()) {
			case R.id.btn_ok:
				// Removes this fragment without adding to the back stack, so back does not bring
				// it back.
				t.remove(this);		
				t.commit();
			break;
		}
	}
	
	/**
	 * Builds a new adapter from all orders whose client filter is this client's id, discarding the
	 * previous adapter instead of updating it.
	 */
	public void atualizarLista() {
    	repositorio = new RepositorioGeral(getActivity());    
    	// The client id goes in the second filter position of listarTodosPedidos, and all other
    	// filters are null.
    	adapterPedidos = new PedidosListAdapter(getActivity(),repositorio.listarTodosPedidos(null,String.valueOf(idCliente),null,null,null,null,null,null,null,null));
    	lvPedidos.setAdapter(adapterPedidos);
	}
	
	public class PedidosListAdapter extends BaseAdapter {
	    private List<Pedido> lista;
	    private Context context;
	    
	    public PedidosListAdapter(Context c, List<Pedido> l) {
	        this.context = c;
	        this.lista = l; 
	    }
	       
	    @Override
	    public int getCount() {
	        return lista.size();
	    }

	    @Override
	    public Object getItem(int position) {
	        return lista.get(position);
	    }

	    /**
	     * Returns the row position rather than the order id, so callers use getItem to reach the
	     * order, as the click listener does.
	     */
	    @Override
	    public long getItemId(int position) {
	        return position;
	    }
	    
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        Pedido pedido = lista.get(position);  
	        // Inflates a new row for every call instead of reusing convertView.
	        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.linha_pedido, null);
	        TextView tvNumero = (TextView) view.findViewById(R.id.id);
	        TextView tvNome = (TextView) view.findViewById(R.id.nome_cliente);
	        TextView tvQtd = (TextView) view.findViewById(R.id.qtd);
	        TextView tvValorTotal = (TextView) view.findViewById(R.id.valor_total);
	        ImageView imgStatus = (ImageView) view.findViewById(R.id.status);
	        // The client name is hidden because every row belongs to the same client, whose name
	        // is shown in the header.
	        tvNome.setVisibility(View.GONE);
	        tvQtd.setText(String.valueOf(pedido.totalItens));
	        tvValorTotal.setText(String.format(Locale.US,"%.2f",pedido.valorTotal));
	        // Status branches run in order, and any status that matches none of them gets the paid
	        // icon and the generic order title. Open orders are labelled with lbl_periodo followed
	        // by "#" and the id.
	        if(pedido.status.equals(getString(R.string.aberto))) {
	        	imgStatus.setBackgroundResource(R.drawable.icon_cupom_aberto);
	        	tvNumero.setText(getString(R.string.lbl_periodo)+" #"+String.valueOf(pedido.id));
	        }
	        else if(pedido.status.equals(getString(R.string.cancelado))) {
	        	imgStatus.setBackgroundResource(R.drawable.icon_cupom_cancelado);
	        	tvNumero.setText(getString(R.string.titulo_pedido)+" #"+String.valueOf(pedido.id));
	        }
	        else if(pedido.status.equals(getString(R.string.orcamento))) {
	        	imgStatus.setBackgroundResource(R.drawable.icon_orcamento);
	        	tvNumero.setText(getString(R.string.orcamento)+" #"+String.valueOf(pedido.id));
	        }
	        else if(pedido.status.equals(getString(R.string.devolucao))) {
	        	imgStatus.setBackgroundResource(R.drawable.icon_devolucao);
	        	tvNumero.setText(getString(R.string.devolucao)+" #"+String.valueOf(pedido.id));
	        }
	        else if(pedido.status.equals(getString(R.string.troca))) {
	        	imgStatus.setBackgroundResource(R.drawable.icon_troca);
	        	tvNumero.setText(getString(R.string.troca)+" #"+String.valueOf(pedido.id));
	        }
	        else {
	        	imgStatus.setBackgroundResource(R.drawable.icon_cupom_pago);
	        	tvNumero.setText(getString(R.string.titulo_pedido)+" #"+String.valueOf(pedido.id));
	        }
	        imgStatus.setVisibility(View.VISIBLE);
       
	        return view;
	    }
	}
	
	public void setConfiguracoes(Configuracao config) {
    	// config5 is used as the language code for a new Locale, which is written into the app's
    	// shared Resources configuration, so the change also affects other screens that read these
    	// resources.
    	Locale meuIdioma = new Locale(config.config5);
        Resources res = getResources(); // resource do atual contexto
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = meuIdioma;
        res.updateConfiguration(conf, dm);
        onStart();
        // An empty config1 falls back to the app name as the activity title, and any other value
        // is used as the title directly.
        if(config.config1.equals(""))
        	getActivity().setTitle(getString(R.string.app_name));
        else
        	getActivity().setTitle(config.config1);
	}
}
