/*
 * Lets the user search active customers by name, phone or municipality, requerying
 * RepositorioGeral on each text change and rebuilding the ListView adapter with the results.
 * onCreate reads the launch "flag" into a local copy, and the item tap handler uses that copy to
 * choose its action. It can return the tapped customer to FormPedido or FormPagamento as this
 * activity's result, open FormCliente for editing, or start FormPedido for a return and close. A
 * long press in edit mode opens the customer's order list. The search text, flag, order id, status
 * and last tapped customer id are fields shared by all of these handlers and by onResume and
 * onBackPressed.
 */
package com.jaltavel.caixarapido_pro_trial.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.model.Cliente;
import com.jaltavel.caixarapido_pro_trial.model.Configuracao;
import com.jaltavel.caixarapido_pro_trial.model.Pedido;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressLint("DefaultLocale")
public class ListaClientes2 extends Activity implements View.OnClickListener {
	private static final String TAG = "CaixaRapidoPRO";
	private static RepositorioGeral repositorio;
	public final static int INSERIR_EDITAR = 1; 
	private Bundle pacote;
	private RadioButton rbNome, rbMunicipio, rbTelefone;
	private EditText etBusca;
	private ListView lvClientes;
	private ClientesListAdapter adapterClientes;
	private Button btnOk, btnLimpa, btnNovo;
	/**
	 * palavra holds the current search text. flag is "" unless the extras carry one of the four
	 * recognised values, and with "" a tap on a row does nothing.
	 */
	private String palavra, flag, status;
	/**
	 * idCliente starts at 1 and is overwritten by each row tap; onBackPressed sends whichever
	 * value it holds.
	 */
	private long idPedido, idCliente, idUsuario;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	Log.i(TAG, "ListaClientes2() :: onCreate()");
     
        repositorio = new RepositorioGeral(this);
		// Language and title are applied before setContentView, so the layout inflates with the
		// chosen locale's strings.
		Configuracao config = repositorio.getConfiguracao();
		setConfiguracoes(config);        
        setContentView(R.layout.activity_lista_clientes);
        rbNome = (RadioButton) findViewById(R.id.busca_nome);
        rbTelefone = (RadioButton) findViewById(R.id.busca_telefone);
        rbMunicipio = (RadioButton) findViewById(R.id.busca_municipio);
        etBusca = (EditText) findViewById(R.id.busca);      
        lvClientes = (ListView) findViewById(R.id.lista);
        btnOk = (Button) findViewById(R.id.btn_ok);
        btnLimpa = (Button) findViewById(R.id.btn_limpar);
        btnNovo = (Button) findViewById(R.id.btn_novo);
        btnNovo.setVisibility(View.VISIBLE);
        palavra = "";
        flag = "";
        idPedido = 0L;
        idCliente = 1L;
        status = "";
        // The new-customer button is shown but disabled and drawn with the grey background.
        btnNovo.setEnabled(false);
        btnNovo.setBackgroundResource(R.drawable.botao_fume_cinza);
        
        pacote = getIntent().getExtras();
        // With no extras, idUsuario stays 0 and flag stays "".
        if (pacote!=null) {
        	idUsuario = pacote.getLong("idUsuario");
        	// If extras exist they must contain a non-null "flag", because equals is called on it
        	// directly.
        	if (pacote.getString("flag").equals("seleciona_cliente")) {
        		idPedido = pacote.getLong("idPedido");
        		status = pacote.getString("status");
        		flag = "seleciona_cliente";
        	}
        	else if (pacote.getString("flag").equals("seleciona_cliente_pagamento")) {
        		idPedido = pacote.getLong("idPedido");
        		flag = "seleciona_cliente_pagamento";
        	}
        	else if (pacote.getString("flag").equals("edicao")) {
        		flag = "edicao";
        	}
        	else if (pacote.getString("flag").equals("devolucao")) {
        		flag = "devolucao"; 
        	}
        }
        
        // The three radio buttons uncheck each other by hand. Clearing the box fires the text
        // watcher with an empty string, so the default list comes back whenever the search type
        // changes.
        rbNome.setOnClickListener(new View.OnClickListener() {      
			@Override
			public void onClick(View v) {
				etBusca.setText("");
				etBusca.setInputType(InputType.TYPE_CLASS_TEXT);
				rbTelefone.setChecked(false);
				rbMunicipio.setChecked(false);
			}
      });
        
    	rbTelefone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etBusca.setText("");
				// Phone search switches the keyboard to numeric input; the name and municipality
				// buttons use text input.
				etBusca.setInputType(InputType.TYPE_CLASS_NUMBER);
				rbNome.setChecked(false);
				rbMunicipio.setChecked(false);
			}
      });
    	
    	rbMunicipio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etBusca.setText("");
				etBusca.setInputType(InputType.TYPE_CLASS_TEXT);
				rbNome.setChecked(false);
				rbTelefone.setChecked(false);
			}
      });
    
      etBusca.addTextChangedListener(new TextWatcher() {
	      public void onTextChanged(CharSequence s, int start, int before, int count) {
	      }
	      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	      }
	      public void afterTextChanged(Editable s) {
	  		// Every keystroke runs a full repository query and replaces the adapter.
	  		palavra = etBusca.getText().toString();
	  		atualizaLista(palavra);
	      }
      });
      
      lvClientes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
  		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
  			// getItemAtPosition returns the adapter's getItem, which is the Cliente at that
  			// position.
  			Cliente cliente = (Cliente) parent.getItemAtPosition(position);
  			idCliente = cliente.id;
  			if (flag.equals("seleciona_cliente")) {              
  				Intent it = new Intent(ListaClientes2.this,FormPedido.class)
  		        	.putExtra("flag","selecao_cliente")
  		        	.putExtra("idPedido", idPedido)
  		        	.putExtra("idCliente", cliente.id)
  		        	.putExtra("status", status);
  				setResult(RESULT_OK, it);
  		        finish();
  			} else if (flag.equals("seleciona_cliente_pagamento")) {
  				Intent it = new Intent(ListaClientes2.this,FormPagamento.class)
  	        		.putExtra("flag","seleciona_cliente_pagamento")
  	        		.putExtra("idPedido", idPedido)
  	        		.putExtra("idCliente", cliente.id)
  	        		.putExtra("status", pacote.getString("status"));
  				setResult(RESULT_OK, it);
  				finish();
  			} else if (flag.equals("edicao")) {
  				Intent it = new Intent(ListaClientes2.this,FormCliente.class)
  					.putExtra("flag","edicao")
  	    	        .putExtra("idCliente", cliente.id)
  	    	        .putExtra("idUsuario",idUsuario);
  				// Started for a result so onActivityResult can refresh the list after a successful
  				// edit.
  				startActivityForResult(it,INSERIR_EDITAR);
  			} else if (flag.equals("devolucao")) {
  				Intent it = new Intent(ListaClientes2.this,FormPedido.class)
					.putExtra("flag","devolucao")
	    	        .putExtra("idCliente", cliente.id)
	    	        .putExtra("idUsuario",idUsuario)
	    	        .putExtra("status", status);
				startActivity(it);
				// finish() after starting the return form means back from FormPedido does not land
				// on this list.
				finish();
  			}
  		}
  	});
      
      lvClientes.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				Log.i(TAG, "Long click...");
    			if (flag.equals("edicao")) {
    	    		Cliente cliente = (Cliente) parent.getItemAtPosition(position);
    	    		Intent it = new Intent(ListaClientes2.this,ListaPedidosCliente.class)
    	    			.putExtra("idCliente", cliente.id)
    	    			.putExtra("flag", "edicao");
    	    		startActivity(it);
    	    	}               
                // Returning true consumes the long press in every mode, not only "edicao".
                return true;
			}
      	});
      
        btnOk.setOnClickListener(this);
        btnLimpa.setOnClickListener(this);
    }

	@Override
	public void onResume() {
		super.onResume(); 	
    	// palavra is kept across pauses, so the same filter is reapplied when the user returns,
    	// e.g. from a new-customer form.
    	atualizaLista(palavra);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_novo:
			startActivity(new Intent(this, FormCliente.class)
				.putExtra("flag", "novo")
				.putExtra("idUsuario",idUsuario));
			break;
		case R.id.btn_ok:
			finish();
			break;
		case R.id.btn_limpar:
			// Selects name search and unchecks phone. setText("") already triggers the watcher's
			// query, and the explicit atualizaLista call runs it once more.
			rbNome.setChecked(true);
			rbTelefone.setChecked(false);
			etBusca.setText("");
			palavra = "";
			atualizaLista(palavra);
			break;
		}
	}
	
	@SuppressLint("DefaultLocale")
	public void atualizaLista(String palavra) {
		repositorio = new RepositorioGeral(this);
		List<Cliente> lista = new ArrayList<Cliente>();
		if (!palavra.equals("")) {
			// The search word goes in the second argument for name, the third for phone, and the
			// fifth otherwise, so municipality is also used when no button is checked. Each query
			// keeps the R.string.ativo filter.
			if (rbNome.isChecked())
				lista = repositorio.listarTodosClientes(null,palavra,null,null,null,null,getString(R.string.ativo));
			else if (rbTelefone.isChecked())
				lista = repositorio.listarTodosClientes(null,null,palavra,null,null,null,getString(R.string.ativo));
			else
				lista = repositorio.listarTodosClientes(null,null,null,null,palavra,null,getString(R.string.ativo));
		} else {
			// With an empty word the sixth filter is the literal "Normal" rather than a resource
			// string, e.g. typing "Ana" and then deleting it returns to this list.
			lista = repositorio.listarTodosClientes(null,null,null,null,null,"Normal",getString(R.string.ativo));

		}
		adapterClientes = new ClientesListAdapter(this, lista);
		lvClientes.setAdapter(adapterClientes);
	}
	
	@Override 
    protected void onActivityResult(int codigo, int codigoRetorno, Intent it) {
    	super.onActivityResult(codigo, codigoRetorno, it);
    	// Any successful child result refreshes the list with the current search text, whatever
    	// the request code.
    	if (codigoRetorno == RESULT_OK) {
    		atualizaLista(palavra);
    	}
    }
	
	@Override
	public void onBackPressed() {
		// descarta o pedido se ele ficou sem itens e devolve o cliente atual
		if (pacote != null && pacote.getString("flag").equals("selecao_cliente")) {
			repositorio = new RepositorioGeral(this);
			Pedido pedido = repositorio.getPedido(pacote.getLong("idPedido"));
			if (pedido.totalItens == 0) {
				repositorio.deletarPedidos(pedido);
			}
			
			Log.i(TAG, "ListaClientes2() :: idPedido="+idPedido+"; idCliente="+idCliente+";");
			
			Intent it = new Intent(ListaClientes2.this,FormPedido.class)
				.putExtra("flag","selecao_cliente")
				.putExtra("idPedido", idPedido)
				.putExtra("idCliente", idCliente);
			setResult(RESULT_OK, it);
		}
		// Every back press finishes the activity; no result is set outside the branch above.
		finish();
	}
	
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
	        // Position is returned as the row id, so it does not match cliente.id.
	        return position;
	    }
	    
	    public View getView(int position, View convertView, ViewGroup parent) {
	        Cliente cliente = lista.get(position);
	        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        // A new linha_cliente row is inflated per call and filled with name, mobile phone and
	        // landline.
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
		// config5 becomes the Locale pushed into this activity's Resources, so later strings and
		// layouts use that language; an empty config1 makes the title fall back to app_name.
		Locale meuIdioma = new Locale(config.config5);
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = meuIdioma;
		res.updateConfiguration(conf, dm);
		
		onStart();
		
		if (config.config1.equals(""))
			setTitle(getString(R.string.app_name));
		else
			setTitle(config.config1);
	}
}
