/*
 * Lists clients through repository queries chosen by the "tag" argument: active clients, or those
 * matching the masculino or feminino string, or birthdays in one month. The list reloads on
 * creation and on every resume. Taps act for only two tags. "edicao" opens FragmentFormCliente for
 * the tapped client in R.id.ll_forms. "seleciona_cliente" links the client to the pedido loaded
 * from "idPedido", shows the client's name in the "form_pedido" fragment, saves the pedido and
 * removes this list. ClientesListAdapter turns each Cliente into a linha_cliente row with its name
 * and two phone numbers.
 */
package com.jaltavel.caixarapido_pro_trial.fragments;

import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ListFragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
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

@TargetApi(Build.VERSION_CODES.HONEYCOMB) 
public class FragmentListaCliente extends ListFragment {
	
	final public static int INSERIR_EDITAR = 1;
	/**
	 * Public and static, so all instances share it; it is replaced with a repository for the
	 * current activity on every refresh.
	 */
	public static RepositorioGeral repositorio;

	
	/**
	 * Read in atualizarLista and onListItemClick, so the arguments must carry a non-null "tag"
	 * before onCreate.
	 */
	private Bundle pacote;
	
	/**
	 * Replaced on each refresh and indexed by list position in the tap handlers.
	 */
	public List<Cliente> clientes;
	/**
	 * Loaded only for the edicao, clientes_todos and seleciona_cliente tags; selecionarCliente
	 * changes and saves it.
	 */
	public Pedido pedido;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		repositorio = new RepositorioGeral(getActivity());	
		pacote = this.getArguments(); 
	
		atualizarLista();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Together with onCreate this queries twice when the list first appears, and each return
		// to the fragment picks up changes made elsewhere.
		atualizarLista();
	}
	
	
	/**
	 * Método responsável por atualizar os dados da lista de clientes
	 */
	protected void atualizarLista() {
		
		repositorio = new RepositorioGeral(getActivity());
		
		// These three tags share one query; Bundle.getLong returns 0 when "idPedido" is absent.
		if (pacote.getString("tag").equals("edicao") || pacote.getString("tag").equals("clientes_todos") 
			|| pacote.getString("tag").equals("seleciona_cliente")) {
			clientes = repositorio.listarTodosClientes(null, null, null, null, null, "", getString(R.string.ativo));
			pedido = repositorio.getPedido(pacote.getLong("idPedido"));
		} else if (pacote.getString("tag").equals("clientes_homens")) {
			clientes = repositorio.listarTodosClientes(null, null, null, getString(R.string.masculino), null, null, getString(R.string.ativo));
		} else if (pacote.getString("tag").equals("clientes_mulheres")) {
        	clientes = repositorio.listarTodosClientes(null, null, null, getString(R.string.feminino), null, null, getString(R.string.ativo));
        } else if (pacote.getString("tag").equals("clientes_niver_janeiro")) {
        	// Birthday tags map to the month as a two-digit string, e.g. clientes_niver_marco
        	// gives "03".
        	clientes = repositorio.listarTodosClientesAniversariantes("01");
        } else if (pacote.getString("tag").equals("clientes_niver_fevereiro")) {
        	clientes = repositorio.listarTodosClientesAniversariantes("02");
        } else if (pacote.getString("tag").equals("clientes_niver_marco")) {
        	clientes = repositorio.listarTodosClientesAniversariantes("03");
        } else if (pacote.getString("tag").equals("clientes_niver_abril")) {
        	clientes = repositorio.listarTodosClientesAniversariantes("04");
        } else if (pacote.getString("tag").equals("clientes_niver_maio")) {
        	clientes = repositorio.listarTodosClientesAniversariantes("05");
        } else if (pacote.getString("tag").equals("clientes_niver_junho")) {
        	clientes = repositorio.listarTodosClientesAniversariantes("06");
        } else if (pacote.getString("tag").equals("clientes_niver_julho")) {
        	clientes = repositorio.listarTodosClientesAniversariantes("07");
        } else if (pacote.getString("tag").equals("clientes_niver_agosto")) {
        	clientes = repositorio.listarTodosClientesAniversariantes("08");
        } else if (pacote.getString("tag").equals("clientes_niver_setembro")) {
        	clientes = repositorio.listarTodosClientesAniversariantes("09");
        } else if (pacote.getString("tag").equals("clientes_niver_outubro")) {
        	clientes = repositorio.listarTodosClientesAniversariantes("10");
        } else if (pacote.getString("tag").equals("clientes_niver_novembro")) {
        	clientes = repositorio.listarTodosClientesAniversariantes("11");
        } else if (pacote.getString("tag").equals("clientes_niver_dezembro")) {
        	clientes = repositorio.listarTodosClientesAniversariantes("12");
        }

		// A new adapter is built around the current list on every refresh.
		setListAdapter(new ClientesListAdapter(getActivity(), clientes));

		if (clientes.size() == 0) Toast.makeText(getActivity(), R.string.msg_lista_vazia, Toast.LENGTH_SHORT).show();
		
	}

	
	/**
	 * Método invocado após tocar em um item da lista de clientes
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// Other tags, including clientes_todos and the filters, ignore taps.
		if (pacote.getString("tag").equals("edicao")) {
			editarCliente(position);
		} else if (pacote.getString("tag").equals("seleciona_cliente")) {
			selecionarCliente(position);
		}
		
	}
	
	
	
	/** 
	 * Método para editar o cadastro do cliente selecionado
	 * @param position
	 */
	protected void editarCliente(int position) {
		
		Cliente cliente = clientes.get(position);
		
		FragmentManager fm = getFragmentManager();
		FragmentTransaction t = fm.beginTransaction();
		
		Bundle pacote = new Bundle();
        
        FragmentFormCliente formClienteAtual = (FragmentFormCliente) fm.findFragmentByTag("form_cliente");
        
        FragmentFormCliente fragFormCliente = new FragmentFormCliente();
    		
		pacote.putString("tag", "edicao");
		pacote.putLong("idCliente", cliente.id);
		fragFormCliente.setArguments(pacote);
		
		// replace swaps whatever sits in R.id.ll_forms for the new form, and the back-stack entry
		// lets Back restore the previous content.
		t.replace(R.id.ll_forms, fragFormCliente, "form_cliente");
		t.addToBackStack("form_cliente");
		t.commit();		
	}
	
	
	/**
	 * Método para selecionar o cliente para ser relacionado ao pedido
	 * @param position
	 */
	protected void selecionarCliente(int position) {

		Cliente cliente = clientes.get(position);
		
		FragmentManager fm = getFragmentManager();
	    FragmentTransaction t = fm.beginTransaction();
	    
		// Expects a fragment tagged form_pedido to exist; if it is not added, the tap does
		// nothing.
		FragmentFormPedido fragFormPedido = (FragmentFormPedido) fm.findFragmentByTag("form_pedido");

		if (fragFormPedido.isAdded()) {
			// Updates the form's public views directly instead of passing arguments.
			fragFormPedido.layoutCliente.setVisibility(View.VISIBLE);
			fragFormPedido.tvNomeCliente.setText(cliente.nome);
				
			pedido.idCliente = cliente.id;
			// The pedido is saved here immediately with the new idCliente.
			repositorio.salvarPedido(pedido);
				
			t.addToBackStack("lista_cliente");
			t.remove(this);
			t.commit();
		}
	}
	

	
	
	/**
	 * Classe responsável por formatar os dados e carregar a lista de clientes
	 *
	 */
	public class ClientesListAdapter extends BaseAdapter {

		private Context context;
		private List<Cliente> lista;
		
		public ClientesListAdapter(Context context, List<Cliente> lista) {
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
			// Ids are positions, not cliente.id, so the id given to onListItemClick equals
			// position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			Cliente cliente = lista.get(position);
			
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated on every call; convertView is not reused.
			View view = inflater.inflate(R.layout.linha_cliente, null);
			
			TextView tvNome = (TextView) view.findViewById(R.id.nome);
			tvNome.setText(cliente.nome);
			
			TextView tvFoneMovel = (TextView) view.findViewById(R.id.fone_movel);
			tvFoneMovel.setText(cliente.foneMovel);
			
			TextView tvFoneFixo = (TextView) view.findViewById(R.id.fone_fixo);
			tvFoneFixo.setText(cliente.foneFixo);
			
			return view;
		}
		
	} 
	
	
	

}
