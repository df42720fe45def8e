/*
 * Shows a list of customers loaded from RepositorioGeral and decides what to show and what a tap
 * does from the "flag" string in the launching intent's extras. Before the extras are read,
 * setConfiguracoes applies the stored language and title. atualizarLista fills the shared clientes
 * field and a new ClientesListAdapter from it, and it runs on every resume and after a successful
 * child result. A tap then either opens FormCliente for editing or hands the chosen customer back
 * to FormPedido as this activity's result. In selection mode, back deletes the pending order when
 * it still has no items.
 */
package com.jaltavel.caixarapido_pro_trial.view;

import android.annotation.TargetApi;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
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

public class ListaClientes extends ListActivity {
	/**
	 * Static and replaced with a new RepositorioGeral in onCreate, atualizarLista and
	 * onBackPressed, so every query uses the most recently built instance.
	 */
	public static RepositorioGeral repositorio;
	/**
	 * Backs the adapter, and the click handlers index it by list position, so it must be the same
	 * list the adapter was given.
	 */
	public List<Cliente> clientes;
	public static final int INSERIR_EDITAR = 1;
	/**
	 * Extras of the launching intent; nearly every handler calls getString("flag") on it, so the
	 * activity needs extras carrying a non-null flag or those calls throw NullPointerException.
	 */
	private Bundle pacote;
	
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        repositorio = new RepositorioGeral(this);
		// The configuration is applied before any list is built, so the getString filter values in
		// atualizarLista resolve under the chosen locale.
		Configuracao config = repositorio.getConfiguracao();
		setConfiguracoes(config); 
        pacote = getIntent().getExtras();
    }
    
    
    
    @Override
    public void onResume() {
        	super.onResume();
        	// Rebuilding here also picks up customers added through the menu, because FormCliente
        	// is started there without waiting for a result.
        	atualizarLista();
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// Item id 0 is the only case onMenuItemSelected handles.
    	menu.add(0, 0, 0, R.string.titulo_cliente_novo);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
    	switch(item.getItemId()) {
    	case 0:
    		startActivity(new Intent(this, FormCliente.class)
				.putExtra("flag", "novo").putExtra("idUsuario", pacote.getLong("idUsuario")));
    		break;
    	}
        return true;
    }
    
    protected void atualizarLista() {
	    repositorio = new RepositorioGeral(this);
	    // "edicao", "clientes_todos" and "seleciona_cliente" share one query that passes
	    // R.string.normal and R.string.ativo as its last two filters; the gender flags put
	    // masculino or feminino in the fourth slot instead.
	    if (pacote.getString("flag").equals("edicao") || pacote.getString("flag").equals("clientes_todos")
				|| pacote.getString("flag").equals("seleciona_cliente")) {
	    	clientes = repositorio.listarTodosClientes(null,null,null,null,null,getString(R.string.normal),getString(R.string.ativo));
	    }
	    else if (pacote.getString("flag").equals("clientes_homens"))
	    	clientes = repositorio.listarTodosClientes(null,null,null,getString(R.string.masculino),null,null,getString(R.string.ativo));
	    else if (pacote.getString("flag").equals("clientes_mulheres"))
	    	clientes = repositorio.listarTodosClientes(null,null,null,getString(R.string.feminino),null,null,getString(R.string.ativo));
	    else if (pacote.getString("flag").equals("clientes_niver_janeiro"))
	    	clientes = repositorio.listarTodosClientesAniversariantes("01");
	    else if (pacote.getString("flag").equals("clientes_niver_fevereiro"))
    		clientes = repositorio.listarTodosClientesAniversariantes("02");
	    else if (pacote.getString("flag").equals("clientes_niver_marco"))
    		clientes = repositorio.listarTodosClientesAniversariantes("03");
	    else if (pacote.getString("flag").equals("clientes_niver_abril"))
    		clientes = repositorio.listarTodosClientesAniversariantes("04");
	    else if (pacote.getString("flag").equals("clientes_niver_maio"))
    		clientes = repositorio.listarTodosClientesAniversariantes("05");
	    else if (pacote.getString("flag").equals("clientes_niver_junho"))
    		clientes = repositorio.listarTodosClientesAniversariantes("06");
	    else if (pacote.getString("flag").equals("clientes_niver_julho"))
    		clientes = repositorio.listarTodosClientesAniversariantes("07");
	    else if (pacote.getString("flag").equals("clientes_niver_agosto"))
    		clientes = repositorio.listarTodosClientesAniversariantes("08");
	    else if (pacote.getString("flag").equals("clientes_niver_setembro"))
    		clientes = repositorio.listarTodosClientesAniversariantes("09");
	    else if (pacote.getString("flag").equals("clientes_niver_outubro"))
    		clientes = repositorio.listarTodosClientesAniversariantes("10");
	    else if (pacote.getString("flag").equals("clientes_niver_novembro"))
    		clientes = repositorio.listarTodosClientesAniversariantes("11");
	    else if (pacote.getString("flag").equals("clientes_niver_dezembro"))
    		clientes = repositorio.listarTodosClientesAniversariantes("12");

	    setListAdapter(new ClientesListAdapter(this, clientes));
	    // A toast tells the user when the chosen query returns no customers; the empty adapter is
	    // still installed.
	    if(clientes.size()==0)
			Toast.makeText(this,R.string.msg_lista_vazia,Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		// Only the "edicao" and "seleciona_cliente" flags react to taps; the report flags such as
		// the birthday months ignore them.
		if (pacote.getString("flag").equals("edicao"))
			editarCliente(position);
		else if (pacote.getString("flag").equals("seleciona_cliente"))
			selecionarCliente(position);
	}
	
	protected void editarCliente(int position) {
    	Cliente cliente = clientes.get(position);
        Intent it = new Intent(this,FormCliente.class)
        	.putExtra("flag","edicao")
        	.putExtra("idCliente", cliente.id);
        // onActivityResult refreshes the list on any RESULT_OK whatever the code.
        startActivityForResult(it,INSERIR_EDITAR);
	}
	
	protected void selecionarCliente(int position) {
    	Cliente cliente = clientes.get(position);
        
        // The order id comes from the "_id" extra but is forwarded under "idPedido", and the
        // incoming status is passed back unchanged.
        Intent it = new Intent(this,FormPedido.class)
        	.putExtra("flag","selecao_cliente")
        	.putExtra("idPedido", pacote.getLong("_id"))
        	.putExtra("idCliente", cliente.id)
        	.putExtra("status", pacote.getString("status"));
        Log.i("CaixaRapidoPRO", "--> Status do Pedido que volta: "+pacote.getString("status"));
        // Setting RESULT_OK before finish() is how the chosen customer reaches the activity that
        // started this list for a result.
        setResult(RESULT_OK, it);
        finish();
	}
	
    @Override 
    protected void onActivityResult(int codigo, int codigoRetorno, Intent it) {
    	super.onActivityResult(codigo, codigoRetorno, it);
    	// Cancelled or failed edits leave the list as it is.
    	if (codigoRetorno == RESULT_OK) {
    		atualizarLista();
    	}
    }
    
	@Override
	public void onBackPressed() {
		// descarta o pedido se ele ficou sem itens
		if (pacote.getString("flag").equals("seleciona_cliente")) {
			// The order is looked up by the same "_id" extra that selecarCliente would have
			// returned, and it is deleted only when totalItens is 0.
			repositorio = new RepositorioGeral(this);
			Pedido pedido = repositorio.getPedido(pacote.getLong("_id"));
			if (pedido.totalItens == 0) {
				repositorio.deletarPedidos(pedido);
			}
		}
		// No result is set on this path, so a caller waiting for a result receives
		// RESULT_CANCELED.
		finish();
	}
	
	/**
	 * Builds one row per customer showing name, mobile phone and landline.
	 */
	public class ClientesListAdapter extends BaseAdapter {
	    private List<Cliente> lista;
	    private Context context;
	 
	    public ClientesListAdapter(Context context, List<Cliente> listaClientes) {
	        super();
	        this.context = context;
	        this.lista = listaClientes;
	    }
	    public int getCount() {
	        return lista.size();
	    }
	 
	    public Object getItem(int position) {
	        return lista.get(position);
	    }
	 
	    public long getItemId(int position) {
	        // The row id is just the position, so the id passed to onListItemClick is not
	        // cliente.id.
	        return position;
	    }
	    
	    public View getView(int position, View convertView, ViewGroup parent) {
	        Cliente cliente = lista.get(position);
	        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        // Each call inflates a new linha_cliente row rather than reusing convertView.
	        View view = inflater.inflate(R.layout.linha_cliente, null);
	        
	        TextView tvNome = (TextView) view.findViewById(R.id.nome);
	        TextView tvFoneMovel = (TextView) view.findViewById(R.id.fone_movel);
	        TextView tvFoneFixo = (TextView) view.findViewById(R.id.fone_fixo);
	 
			tvNome.setText(cliente.nome);
			tvFoneMovel.setText(cliente.foneMovel);
			tvFoneFixo.setText(cliente.foneFixo);
	 
	        return view;
	    }
	}
	
	public void setConfiguracoes(Configuracao config) {
		// config5 is used as the language code for a new Locale, and updateConfiguration pushes it
		// into this activity's Resources, so later getString calls and layout inflation use that
		// language.
		Locale meuIdioma = new Locale(config.config5);
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = meuIdioma;
		res.updateConfiguration(conf, dm);
		
		onStart();
		
		// An empty config1 falls back to the app_name string as the title; any other value is
		// shown as is.
		if (config.config1.equals(""))
			setTitle(getString(R.string.app_name));
		else
			setTitle(config.config1);
	}
}
