/*
 * Shows one customer's orders with their totals. onCreate applies the saved language and title,
 * reads the customer id from the intent extras, loads the customer and fills the list. onResume
 * rewrites the order, quote and installment counts and sums, then reloads the list, so the screen
 * reflects changes made on other screens. Tapping a row opens FormPedido in a mode chosen by the
 * order's status, and the OK button closes the screen. The repository is a static field that
 * onCreate, onResume and atualizarLista each replace, and the inner adapter reads it while drawing
 * rows.
 */
package com.jaltavel.caixarapido_pro_trial.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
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

public class ListaPedidosCliente extends Activity implements View.OnClickListener {

	/**
	 * Static, so adapter rows always query whichever repository instance was assigned last.
	 */
	private static RepositorioGeral repositorio;
	private Cliente cliente;
	private TextView tvNome, tvTotalPedidos, tvValorPedidos, tvTotalOrcamentos, tvValorOrcamentos, tvTotalParcelas, tvValorParcelas;
	private ListView lvPedidos;
	private Button btnOk;
	private Bundle pacote;
	private long idCliente;
	private PedidosListAdapter adapterPedidos;

	private static final String TAG = "CaixaRpaidoPRO";
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		repositorio = new RepositorioGeral(this);
		Configuracao config = repositorio.getConfiguracao();
		// Runs before setContentView so the layout is inflated with strings from the configured
		// language.
		this.setConfiguracoes(config);
		
		setContentView(R.layout.activity_form_pedidos_cliente);
		
		// Widgets
		tvNome = (TextView) findViewById(R.id.nome);
		tvTotalPedidos = (TextView) findViewById(R.id.qtd_pedidos);
		tvTotalOrcamentos = (TextView) findViewById(R.id.qtd_orcamentos);
		tvTotalParcelas = (TextView) findViewById(R.id.qtd_parcelas);
		tvValorPedidos = (TextView) findViewById(R.id.valor_pedidos);
		tvValorOrcamentos = (TextView) findViewById(R.id.valor_orcamentos);
		tvValorParcelas = (TextView) findViewById(R.id.valor_parcelas);
		lvPedidos = (ListView) findViewById(R.id.lista);
		btnOk = (Button) findViewById(R.id.btn_ok);

		// Obtem os parâmetros repassados
		pacote = getIntent().getExtras();

		if (pacote != null) {
			// Bundle.getLong yields 0 when the "idCliente" extra is absent.
			idCliente = pacote.getLong("idCliente");
			// The id goes in as the first filter of the general customer listing; get(0) takes the
			// first match, so the query must return at least one row.
			cliente = repositorio.listarTodosClientes(String.valueOf(idCliente), null, null, null, null, null, null).get(0);
			atualizarLista();
		}
		
		// Eventos
		btnOk.setOnClickListener(this);
		
		// Evento de clique no item da lista
		lvPedidos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Pedido pedido = (Pedido) parent.getItemAtPosition(position);
				
				Intent it = new Intent(ListaPedidosCliente.this, FormPedido.class);
				
				// Status is compared with localized resource strings: quotes open for quote
				// editing, open orders for editing, and every other status opens read-only.
				if (pedido.status.equals(getString(R.string.orcamento))) {
					it.putExtra("flag", "edicao_orcamento").putExtra("idPedido", pedido.id).putExtra("idUsuario", pedido.idUsuario);
				} else if (pedido.status.equals(getString(R.string.aberto))) {
					it.putExtra("flag", "edicao").putExtra("idPedido", pedido.id).putExtra("idUsuario", pedido.idUsuario);
				} else {
					it.putExtra("flag", "visualizar_pedido").putExtra("idPedido", pedido.id).putExtra("idUsuario", pedido.idUsuario);
				}
				startActivity(it);
			}
		});
	}
	
	public void onResume() {
		super.onResume();
		
		repositorio = new RepositorioGeral(this);
		
		// DADOS DO CLIENTE SELECIONADO
		tvNome.setText(cliente.nome);
		tvTotalPedidos.setText(String.valueOf(repositorio.qtdTotalPedidosPorCliente(idCliente)));
		// Locale.US keeps a dot as decimal separator in any app language, e.g. 12.5 is shown as
		// 12.50.
		tvValorPedidos.setText(String.format(Locale.US, "%.2f", repositorio.valorTotalPedidosPorCliente(idCliente)));
		// Quotes are counted by passing the localized quote status text to the repository.
		tvTotalOrcamentos.setText(String.valueOf(repositorio.qtdTotalOrcamentosPorCliente(idCliente, getString(R.string.orcamento))));
		tvValorOrcamentos.setText(String.format(Locale.US, "%.2f", repositorio.valorTotalOrcamentosPorCliente(idCliente)));
		tvTotalParcelas.setText(String.valueOf(repositorio.qtdTotalParcelasPorCliente(idCliente)));
		tvValorParcelas.setText(String.format(Locale.US, "%.2f", repositorio.valorTotalParcelasPorCliente(idCliente)));
		
		// onCreate has already called atualizarLista, so on first display the list is built twice,
		// once there and again here.
		atualizarLista();
	}

    @Override
	public void onClick(View view) {
        switch (view.getId()) {
        case R.id.btn_ok:
        	// Closes this screen and returns to the one that opened it.
        	finish();
            break;
        default:
            break;
        } // fim switch

    }
    
	/**
	 * Adapter over the order list; each row shows the number, customer name, item count, total and
	 * a status icon.
	 */
	public class PedidosListAdapter extends BaseAdapter {
	    
		private List<Pedido> lista;
	    private Context context;

	    public PedidosListAdapter(Context context, List<Pedido> lista) {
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
	        // The row id is just the position, not the order id, so click handlers read the Pedido
	        // object instead.
	        return position;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {

	        Pedido pedido = lista.get(position);

	        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        // A fresh row is inflated on every call; convertView is not used.
	        View view = inflater.inflate(R.layout.linha_pedido, null);
	        
	        TextView tvNumero = (TextView) view.findViewById(R.id.id);
	        TextView tvNome = (TextView) view.findViewById(R.id.nome_cliente);
	        TextView tvQtd = (TextView) view.findViewById(R.id.qtd);
	        TextView tvValorTotal = (TextView) view.findViewById(R.id.valor_total);
			ImageView imgStatus = (ImageView) view.findViewById(R.id.status);

			// Runs one customer query per row drawn and takes the first result's name.
			tvNome.setText(repositorio.listarTodosClientes(String.valueOf(pedido.idCliente), null, null, null, null, null, null).get(0).nome);
			tvQtd.setText(String.valueOf(pedido.totalItens));
			tvValorTotal.setText(String.format(Locale.US,"%.2f", pedido.valorTotal));

			// The heading prefix follows the status: quote, return and exchange use their own
			// word, while open, cancelled and every other status use the order title.
			if (pedido.status.equals(getString(R.string.aberto))) {
	        	imgStatus.setBackgroundResource(R.drawable.icon_cupom_aberto);
	        	tvNumero.setText(getString(R.string.titulo_pedido) + " #" + String.valueOf(pedido.id));
			} else if (pedido.status.equals(getString(R.string.cancelado))) {
				imgStatus.setBackgroundResource(R.drawable.icon_cupom_cancelado);
	        	tvNumero.setText(getString(R.string.titulo_pedido) + " #" + String.valueOf(pedido.id));
			} else if (pedido.status.equals(getString(R.string.orcamento))) {
				imgStatus.setBackgroundResource(R.drawable.icon_orcamento);
	        	tvNumero.setText(getString(R.string.orcamento) + " #" + String.valueOf(pedido.id));
			} else if (pedido.status.equals(getString(R.string.devolucao))) {
				imgStatus.setBackgroundResource(R.drawable.icon_devolucao);
	        	tvNumero.setText(getString(R.string.devolucao) + " #" + String.valueOf(pedido.id));
			} else if (pedido.status.equals(getString(R.string.troca))) {
				imgStatus.setBackgroundResource(R.drawable.icon_troca);
	        	tvNumero.setText(getString(R.string.troca) + " #" + String.valueOf(pedido.id));
			} else {
				// Any status not matched above gets the paid-receipt icon.
				imgStatus.setBackgroundResource(R.drawable.icon_cupom_pago);
	        	tvNumero.setText(getString(R.string.titulo_pedido) + " #" + String.valueOf(pedido.id));
			}

			imgStatus.setVisibility(View.VISIBLE);
	        return view;
	    }
	}

	public void atualizarLista() {

		repositorio = new RepositorioGeral(this);
		// The customer id goes in as the second filter of the order listing; a new adapter
		// replaces the old one on each call.
		adapterPedidos = new PedidosListAdapter(ListaPedidosCliente.this, repositorio.listarTodosPedidos(null, String.valueOf(idCliente), null, null, null, null, null, null, null, null));

		// Coloca os itens na ListView
		lvPedidos.setAdapter(adapterPedidos);
	}

	/**
	 * Takes config5 as the language code and applies it to the app Resources, so later getString
	 * calls return that language; an empty config1 leaves the default app name as the title.
	 */
	public void setConfiguracoes(Configuracao config) {

		// Configurando o idioma de acordo com a opção escolhida nas configurações
		Locale meuIdioma = new Locale(config.config5);

		// Pegue os Resources
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		// Pegue as configuracoes
		Configuration conf = res.getConfiguration();
		// Atualize o idioma
		conf.locale = meuIdioma;
		res.updateConfiguration(conf, dm);
		this.onStart();

		// Configurando o titulo do app de acordo com o valor digitado nas configurações
		if (config.config1.equals("")) {
			setTitle(getString(R.string.app_name));
		} else {
			setTitle(config.config1);
		}
	}
}
