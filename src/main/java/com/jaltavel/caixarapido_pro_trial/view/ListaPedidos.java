/*
 * Lists orders either for editing or for viewing, according to the "flag" extra. "edicao" loads
 * open orders and passes idUsuario on to FormPedido. "visualizar_fechados" loads closed orders,
 * and "visualizar_abertos" loads orders of any status; both are limited to the period given by the
 * "filtro" and "data" extras. The stored language and title are applied first, and the list is
 * reloaded on resume and on a RESULT_OK from FormPedido. The inner adapter uses the shared static
 * repository to look up each row's client.
 */
package com.jaltavel.caixarapido_pro_trial.view;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.model.Cliente;
import com.jaltavel.caixarapido_pro_trial.model.Configuracao;
import com.jaltavel.caixarapido_pro_trial.model.Pedido;

import java.util.List;
import java.util.Locale;

public class ListaPedidos extends ListActivity {

	/**
	 * Static, so the inner adapter reads whichever repository atualizarLista created last.
	 */
	private static RepositorioGeral repositorio;
	private List<Pedido> pedidos;
	/**
	 * Only the three known flag values are copied in, so any other value leaves it empty.
	 */
	private String flag = "";
	private Bundle pacote;
	private String lbl_numero_pedido;
	/**
	 * Set only in "edicao" mode, otherwise it stays 0; only editarPedido passes it on.
	 */
	private long idUsuario;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		repositorio = new RepositorioGeral(this);
		Configuracao config = repositorio.getConfiguracao();
		setConfiguracoes(config);
		lbl_numero_pedido = getString(R.string.lbl_numero_pedido);

		pacote = getIntent().getExtras();
		if (pacote != null) {
			// All three checks compare the same extra, so at most one matches and their order does
			// not matter.
			if (pacote.getString("flag").equals("edicao")) {
				flag = "edicao";
				idUsuario = pacote.getLong("idUsuario");
			}
			if (pacote.getString("flag").equals("visualizar_fechados"))
				flag = "visualizar_fechados";
			if (pacote.getString("flag").equals("visualizar_abertos"))
				flag = "visualizar_abertos";
		}

		Log.i("CaixaRapidoPRO", "ListaPedidos() :: onCreate() :: idUsuario = "
				+ idUsuario);

		atualizarLista();
	}

	@Override
	public void onResume() {
		super.onResume();
		atualizarLista();
	}

	/**
	 * Creates a new repository on every call and queries again, so the list reflects changes saved
	 * by FormPedido. The flag chooses open orders, closed orders in a period, or all orders in a
	 * period.
	 */
	protected void atualizarLista() {
		// busca tds os regs do bd atualizados
		repositorio = new RepositorioGeral(this);
		// busca apenas os pedidos abertos para ser feita a edicao dos mesmos
		if (flag.equals("edicao")) {
			pedidos = repositorio.listarTodosPedidos(null, null, null,
					getString(R.string.aberto), null, null, null, null, null, null);
		}
		// busca apenas os pedidos encerrados
		else if (flag.equals("visualizar_fechados")) {
			// "filtro" decides which positional argument gets the period. For dia and mes, "data"
			// goes fifth or sixth. For trimestre and semestre, the number goes seventh or eighth
			// and "data" ninth, and "data" alone in ninth is used for ano. Example: filtro
			// "trimestre" with trimestre 2 sends "2" as the seventh argument and the year string
			// as the ninth.
			if (pacote.getString("filtro").equals("dia")) {
				pedidos = repositorio.listarTodosPedidos(null, null, null,
						getString(R.string.fechado), pacote.getString("data"), null, null, null, null,
						null);
			} else if (pacote.getString("filtro").equals("mes")) {
				pedidos = repositorio.listarTodosPedidos(null, null, null,
						getString(R.string.fechado), null, pacote.getString("data"), null, null, null,
						null);
			} else if (pacote.getString("filtro").equals("trimestre")) {
				pedidos = repositorio.listarTodosPedidos(null, null, null,
						getString(R.string.fechado), null, null, String.valueOf(pacote.getInt("trimestre")), null, pacote.getString("data"),
						null);
			} else if (pacote.getString("filtro").equals("semestre")) {
				pedidos = repositorio.listarTodosPedidos(null, null, null,
						getString(R.string.fechado), null, null,  null, String.valueOf(pacote.getInt("semestre")), pacote.getString("data"),
						null);
			} else if (pacote.getString("filtro").equals("ano")) {
				pedidos = repositorio.listarTodosPedidos(null, null, null,
						getString(R.string.fechado), null, null, null, null, pacote.getString("data"),
						null);
			}
		}
		// busca os pedidos do periodo sem filtrar pela situacao
		else if (flag.equals("visualizar_abertos")) {
			// Same period mapping as the closed branch, but the status argument is null, so orders
			// in the period are returned whatever their status.
			if (pacote.getString("filtro").equals("dia")) {
				pedidos = repositorio.listarTodosPedidos(null, null, null, null, 
						pacote.getString("data"), null, null, null, null, null);
			}
			else if (pacote.getString("filtro").equals("mes")) {
				pedidos = repositorio.listarTodosPedidos(null, null, null, null,  
						null, pacote.getString("data"), null, null, null, null);
			}
			else if (pacote.getString("filtro").equals("trimestre")) {
				pedidos = repositorio.listarTodosPedidos(null, null, null, null, 
						null, null, String.valueOf(pacote.getInt("trimestre")), null, pacote.getString("data"), null);
			}
			else if (pacote.getString("filtro").equals("semestre")) {
				pedidos = repositorio.listarTodosPedidos(null, null, null, null, 
						null, null, null, String.valueOf(pacote.getInt("semestre")), pacote.getString("data"), null);
			}
			else if (pacote.getString("filtro").equals("ano")) {
				pedidos = repositorio.listarTodosPedidos(null, null, null, null, 
						null, null, null, null, pacote.getString("data"), null);
			}
		}

		// The adapter keeps this list; the click handlers index pedidos, so both must stay the
		// same list between reloads.
		setListAdapter(new PedidoListAdapter(this, pedidos));

		if (pedidos.size() == 0)
			Toast.makeText(this, R.string.msg_lista_vazia, Toast.LENGTH_SHORT)
					.show();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Every mode other than "edicao" opens the order in view mode.
		if (flag.equals("edicao"))
			editarPedido(position);
		else
			visualizaPedidoPedidoFechado(position);
	}

	protected void editarPedido(int position) {
		Pedido pedido = pedidos.get(position);
		Intent it = new Intent(this, FormPedido.class)
				.putExtra("flag", "edicao").putExtra("idPedido",
						pedido.id).putExtra("idUsuario", idUsuario);
		// Viewing uses the same request code 1; onActivityResult does not tell the two apart and
		// reloads on any RESULT_OK.
		startActivityForResult(it, 1);
	}

	// abre o pedido apenas para visualizacao
	protected void visualizaPedidoPedidoFechado(int position) {
		Pedido pedido = pedidos.get(position);
		Intent it = new Intent(this, FormPedido.class).putExtra("flag",
				"visualizar_pedido").putExtra("idPedido", pedido.id);
		startActivityForResult(it, 1);
	}

	@Override
	protected void onActivityResult(int codigo, int codigoRetorno, Intent it) {
		super.onActivityResult(codigo, codigoRetorno, it);
		if (codigoRetorno == RESULT_OK) {
			Log.i("CaixaRapidoPRO", "Atualizar Lista de Pedidos.");
			atualizarLista();
		}
	}

	public class PedidoListAdapter extends BaseAdapter {

		private List<Pedido> lista;
		private Context context;

		public PedidoListAdapter(Context context, List<Pedido> lista) {
			this.context = context;
			this.lista = lista;
		}

		public int getCount() {
			return lista.size();
		}

		public Object getItem(int position) {
			return lista.get(position);
		}

		public long getItemId(int position) {
			// Row ids are positions, not order ids.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Pedido pedido = lista.get(position);
			// Runs one client query per row on each getView call, filtering by the order's
			// idCliente and taking the first match.
			Cliente cliente = repositorio.listarTodosClientes(
					String.valueOf(pedido.idCliente), null, null, null,
					null, null, null).get(0);

			// Infla o layout para podermos pegar as views
			LayoutInflater infladorLayout = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// convertView is not reused, so every row is inflated anew.
			View view = infladorLayout.inflate(R.layout.linha_pedido, null);

			// Pega a referencia do TextViews
			TextView tvId = (TextView) view.findViewById(R.id.id);
			TextView tvNome = (TextView) view.findViewById(R.id.nome_cliente);
			TextView tvEstoque = (TextView) view.findViewById(R.id.qtd);
			TextView tvSubTotal = (TextView) view
					.findViewById(R.id.valor_total);

			// coloca os valores nas Views
			tvId.setText(lbl_numero_pedido+" "+ String.valueOf(pedido.id));
			tvNome.setText(cliente.nome);
			// For client id 1 the name is set but its view is hidden.
			if (pedido.idCliente == 1) {
				tvNome.setVisibility(View.GONE);
			}
			tvEstoque.setText(String.valueOf(pedido.totalItens));
			// Locale.US fixes a decimal point with two places; for example, 12.5 is shown as
			// "12.50" whatever language is configured.
			tvSubTotal.setText(String.format(Locale.US, "%.2f", pedido.valorTotal));

			return view;

		}
	}

	// aplicando as traduções na interface
	public void setConfiguracoes(Configuracao config) {
		// ativando a localizacao da aplicacao
		Locale meuIdioma = new Locale(config.config5);
		// Sets the configured language in the shared resource configuration before the title is
		// chosen, so the app name fallback is also localized. onStart is called directly
		// afterward, and the title is config1 unless that is empty.
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = meuIdioma;
		res.updateConfiguration(conf, dm);
		onStart();

		// personalizando a barra de título
		if (config.config1.equals(""))
			this.setTitle(getString(R.string.app_name));
		else
			this.setTitle(config.config1);
	}
}
