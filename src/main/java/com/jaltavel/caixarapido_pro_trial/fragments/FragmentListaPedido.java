/*
 * Lists orders from the repository and picks the query from the "tag" argument.
 * "visualizar_fechados" and "visualizar_abertos" filter by a period taken from "filtro", "data"
 * and "trimestre" or "semestre". The fechados branch also passes the "fechado" status, while the
 * abertos branch passes no status. Any other tag shows orders with the "aberto" status. The list
 * is rebuilt in onResume. A tap opens FragmentFormPedido in R.id.ll_forms: for editing when the
 * tag is "edicao", otherwise as a read-only view that a second tap closes. The adapter looks up
 * each order's client while building the row.
 */
package com.jaltavel.caixarapido_pro_trial.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ListFragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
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
import com.jaltavel.caixarapido_pro_trial.model.Pedido;

import java.util.List;
import java.util.Locale;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressLint("InflateParams")
public class FragmentListaPedido extends ListFragment {
	
	private static final String TAG = "CaixaRapidoPRO";
	/**
	 * Static and shared by all instances. It is replaced in atualizarLista and again in every
	 * adapter getView call.
	 */
	private static RepositorioGeral repositorio;
	private List<Pedido> pedidos;
	private Bundle pacote;
	private FragmentTransaction t;
	private FragmentManager fm;
	
	/**
	 * Starts empty, so with no arguments atualizarLista takes the editable-orders branch and a tap
	 * goes to the read-only view.
	 */
	public String flag = "";
	/**
	 * Stays 0 when there are no arguments. Only editarPedido passes it on.
	 */
	private long idUsuario;

	public FragmentListaPedido() {
	}

	/* ---------------------------------------------------------------------
	 * onCreate()
	 * ------------------------------------------------------------------ */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "FragmentListaPedido() :: onCreate()");
		
		repositorio = new RepositorioGeral(getActivity());
		pacote = getArguments();
		if (pacote != null) {
			idUsuario = pacote.getLong("idUsuario");
			flag = pacote.getString("tag");
		}
	}
	
	/* ---------------------------------------------------------------------
	 * onResume()
	 * ------------------------------------------------------------------ */
	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "FragmentListaPedido() :: onResume()");
		
		atualizarLista();
	}
	
	/* ---------------------------------------------------------------------
	 * atualizarLista()
	 * ------------------------------------------------------------------ */
	public void atualizarLista() {
		repositorio = null;
		repositorio = new RepositorioGeral(getActivity());
		
		// Visualizar pedidos fechados ---------------------------------------------
		if (flag.equals("visualizar_fechados")) {
			Log.i(TAG, "Visualizar pedidos fechados");
			
			if (pacote.getString("filtro").equals("dia")) {
				// The "fechado" status goes in the fourth slot. The abertos branch below uses the
				// same slots with that status left null.
				pedidos = repositorio.listarTodosPedidos(null, null, null, getString(R.string.fechado), pacote.getString("data"), null, null, null, null, null);
			} else if (pacote.getString("filtro").equals("mes")) {
				pedidos = repositorio.listarTodosPedidos(null, null, null, getString(R.string.fechado), null, pacote.getString("data"), null, null, null, null);
			} else if (pacote.getString("filtro").equals("trimestre")) {
				pedidos = repositorio.listarTodosPedidos(null, null, null, getString(R.string.fechado), null, null, String.valueOf(pacote.getInt("trimestre")), null, pacote.getString("data"), null);
			} else if (pacote.getString("filtro").equals("semestre")) {
				pedidos = repositorio.listarTodosPedidos(null, null, null, getString(R.string.fechado), null, null, null, String.valueOf(pacote.getInt("semestre")), pacote.getString("data"), null);
			} else if (pacote.getString("filtro").equals("ano")) {
				pedidos = repositorio.listarTodosPedidos(null, null, null, getString(R.string.fechado), null, null, null, null, pacote.getString("data"), null);
			}
			
		// Visualizar pedidos abertos ----------------------------------------------
		} else if (flag.equals("visualizar_abertos")) {
			Log.i(TAG, "Visualizar pedidos abertos");
			
			if (pacote.getString("filtro").equals("dia")) {
				pedidos = repositorio.listarTodosPedidos(null, null, null, null, pacote.getString("data"), null, null, null, null, null);
			} else if (pacote.getString("filtro").equals("mes")) {
				pedidos = repositorio.listarTodosPedidos(null, null, null, null, null, pacote.getString("data"), null, null, null, null);
			} else if (pacote.getString("filtro").equals("trimestre")) {
				pedidos = repositorio.listarTodosPedidos(null, null, null, null, null, null, String.valueOf(pacote.getInt("trimestre")), null, pacote.getString("data"), null);
			} else if (pacote.getString("filtro").equals("semestre")) {
				pedidos = repositorio.listarTodosPedidos(null, null, null, null, null, null, null, String.valueOf(pacote.getInt("semestre")), pacote.getString("data"), null);
			} else if (pacote.getString("filtro").equals("ano")) {
				pedidos = repositorio.listarTodosPedidos(null, null, null, null, null, null, null, null, pacote.getString("data"), null);
			}
			
		// Exibir apenas pedidos abertos que possam ser editados -------------------
		} else {
			Log.i(TAG, "Exibir pedidos abertos (editáveis)");
			// The fourth slot carries the "aberto" status, and no period is given.
			pedidos = repositorio.listarTodosPedidos(null, null, null, getString(R.string.aberto), null, null, null, null, null, null);
		}
		
		setListAdapter(new PedidoListAdapter(getActivity(), pedidos));
		
		// The adapter is installed before this check, so an empty result clears the old rows and
		// then shows the message.
		if (pedidos.size() == 0) Toast.makeText(getActivity(), R.string.msg_lista_vazia, Toast.LENGTH_SHORT).show();
	}
	
	/* ---------------------------------------------------------------------
	 * onListItemClick()
	 * ------------------------------------------------------------------ */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		// Only the "edicao" tag allows editing. Every other tag, including an empty one, goes to
		// the read-only view.
		if (flag.equals("edicao")) {
			editarPedido(position);
		} else {
			visualizaPedidoPedidoFechado(position);
		}
	}
	
	/* ---------------------------------------------------------------------
	 * editarPedido()
	 * ------------------------------------------------------------------ */
	protected void editarPedido(int position) {
		Pedido pedido = pedidos.get(position);
		
		//remove e é adicionado o fragment do formulário
		fm = this.getFragmentManager();
		t = fm.beginTransaction();
		
		FragmentFormPedido pedido2 = (FragmentFormPedido) fm.findFragmentByTag("form_pedido");
		
		FragmentFormPedido fragFormPedido = new FragmentFormPedido();
		Bundle pacote = new Bundle();
		pacote.putString("tag", "edicao");
		pacote.putLong("idPedido", pedido.id);
		pacote.putLong("idUsuario", idUsuario);
		fragFormPedido.setArguments(pacote);
		// This replace is not added to the back stack, so pressing Back does not bring the
		// previous form back.
		t.replace(R.id.ll_forms, fragFormPedido, "form_pedido");
		
		t.commit();
	}
	
	/* ---------------------------------------------------------------------
	 * visualizaPedidoPedidoFechado()
	 * ------------------------------------------------------------------ */
	protected void visualizaPedidoPedidoFechado(int position) {
		Pedido pedido = pedidos.get(position);
		
		fm = this.getFragmentManager();
		t = fm.beginTransaction();
		
		FragmentFormPedido fragFormPedido = (FragmentFormPedido) fm.findFragmentByTag("form_pedido");
		
		// While a view form is open, tapping any row closes it instead of opening the tapped
		// order. For example, tapping row 1 opens it, tapping row 2 closes it, and tapping row 2
		// again opens row 2. The isRemoving check stops a form that is already leaving from
		// counting as open.
		if (fragFormPedido != null && !fragFormPedido.isRemoving()) {
			// se o formulário já estiver aberto, apenas o fecha
			t.remove(fragFormPedido);
		} else {
			fragFormPedido = new FragmentFormPedido();
			Bundle pacote = new Bundle();
			// The read-only form receives no idUsuario.
			pacote.putString("tag", "visualizar_pedido");
			pacote.putLong("idPedido", pedido.id);
			fragFormPedido.setArguments(pacote);
			t.replace(R.id.ll_forms, fragFormPedido, "form_pedido");
		}
		
		t.commit();
	}
	
	/* ---------------------------------------------------------------------
	 * PedidoListAdapter
	 * ------------------------------------------------------------------ */
	public class PedidoListAdapter extends BaseAdapter {

		private Context context;
		private List<Pedido> lista;
		
		public PedidoListAdapter(Context context, List<Pedido> lista) {
			this.context = context;
			this.lista = lista;
		}
		
		@Override
		public int getCount() {
			return this.lista.size();
		}

		@Override
		public Object getItem(int position) {
			//getItem pega o Objeto na posição do ListView
			return this.lista.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {    
			// Each row rebuilds the shared static repository before the client lookup.
			repositorio = new RepositorioGeral(getActivity());
			Pedido pedido = this.lista.get(position);
			Log.i(TAG, "pedido.id = " + pedido.idCliente);
			// Needs at least one client with this id, because get(0) on an empty result throws
			// IndexOutOfBoundsException.
			Cliente cliente = repositorio.listarTodosClientes(String.valueOf(pedido.idCliente), null, null, null, null, null, null).get(0);
			
			//infla o layout para podermos pegar/setar os dados
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.linha_pedido, null);
			
			TextView tvId = (TextView) convertView.findViewById(R.id.id);
			tvId.setText(context.getString(R.string.lbl_numero_pedido) + " " + String.valueOf(pedido.id));
			
			TextView tvNome = (TextView) convertView.findViewById(R.id.nome_cliente);
			tvNome.setText(cliente.nome);
			// The name line is hidden for orders whose client id is 1.
			if (pedido.idCliente == 1) tvNome.setVisibility(View.GONE);
			
			TextView tvEstoque = (TextView) convertView.findViewById(R.id.qtd);
			tvEstoque.setText(String.valueOf(pedido.totalItens));
			
			TextView tvSubTotal = (TextView) convertView.findViewById(R.id.valor_total);
			// Locale.US forces a dot and two decimals, so 12.5 shows as "12.50" whatever the
			// device locale.
			tvSubTotal.setText(String.format(Locale.US, "%.2f", pedido.valorTotal));
			
			return convertView;
		}
	}
}
