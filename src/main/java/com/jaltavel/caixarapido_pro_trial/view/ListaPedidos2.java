/*
 * Lists the closed orders and lets the user cancel one of them. onCreate loads the stored
 * configuration, applies its language and title, wires the widgets, and reads the user id from the
 * intent. atualizaLista fills the ListView through PedidosListAdapter. It runs on resume, on
 * search, on clear and after a RESULT_OK result. Tapping a row stores that order in the pedido
 * field and opens confirmaCancelamentoPedidoDialog. When confirmed, the dialog cancels the order's
 * items, returns their stock, cancels its installments, saves the order and closes the screen.
 */
package com.jaltavel.caixarapido_pro_trial.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.controller.Utilidades;
import com.jaltavel.caixarapido_pro_trial.model.Cliente;
import com.jaltavel.caixarapido_pro_trial.model.Configuracao;
import com.jaltavel.caixarapido_pro_trial.model.ItemPedido;
import com.jaltavel.caixarapido_pro_trial.model.Pedido;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressLint("DefaultLocale")
public class ListaPedidos2 extends Activity implements OnClickListener{

	private static final String TAG = "CaixaRapidoPRO"; 	 // usado para facilitar a visualizacao dos LOGS
	/**
	 * Static, but rebuilt on every onCreate; the inner adapter also uses it to look up each row's
	 * client.
	 */
	private static RepositorioGeral repositorio;
	private Button btnOk,btnLimpa;
	private EditText etBusca;
	private ImageButton ibtnProcurar; 
	private ListView lvLista;
	private Bundle pacote;
	/**
	 * palavra mirrors the search box on every keystroke, but the list is only filtered when the
	 * search button is pressed; senha holds the SHA-1 hex of the typed password, set when the
	 * cancel button is pressed.
	 */
	private String palavra,senha;
	/**
	 * The order last tapped in the list; the cancel dialog and its button handler both read and
	 * change it.
	 */
	private Pedido pedido;
	private Configuracao config;
	public static final int INSERIR_EDITAR = 1;
	private long idUsuario,idPedido; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "ListaClientes2() :: onCreate()");
		// The configuration is loaded and its locale applied before setContentView, so the layout
		// inflates with strings in the chosen language.
		repositorio = new RepositorioGeral(this);
		config = repositorio.getConfiguracao();
		setConfiguracoes(config);
		setContentView(R.layout.activity_lista_pedidos);
		                                                                                                                                          
		this.etBusca = (EditText)findViewById(R.id.et_busca);
		this.ibtnProcurar = (ImageButton)findViewById(R.id.ibtn_procurar);
		this.lvLista = (ListView)findViewById(R.id.lv_lista);
		this.btnOk = (Button)findViewById(R.id.btn_ok);
		this.btnLimpa = (Button)findViewById(R.id.btn_limpar);
		
		senha = "";
		palavra = "";
		this.idPedido = 0;
		// Extras can be null when the screen is opened without them; idUsuario then keeps its
		// default of 0.
		this.pacote = getIntent().getExtras();
		if(this.pacote!=null){
			this.idUsuario = pacote.getLong("idUsuario");
		}
		this.etBusca.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				palavra = etBusca.getText().toString();
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
			}
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
        // getItemAtPosition returns PedidosListAdapter.getItem, so the cast yields the Pedido
        // shown in that row.
        lvLista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	 @Override
        	 public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        		 pedido = (Pedido)arg0.getItemAtPosition(arg2);
        		 confirmaCancelamentoPedidoDialog();
        	 }
        });
        this.btnOk.setOnClickListener(this);
        this.btnLimpa.setOnClickListener(this);
        this.ibtnProcurar.setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads with an empty filter each time the screen returns, even if the search box still
		// holds text.
		atualizaLista("");
	}

	@Override
	public void onClick(View v) {
		// The three buttons share this listener and are told apart by their view id.
		switch (v.getId()) {
		case R.id.ibtn_procurar:
			atualizaLista(palavra);
			break;
		case R.id.btn_ok:
			finish();
			break;
		case R.id.btn_limpar:
			// Clearing the box also fires the TextWatcher, which empties palavra; the next line
			// sets it explicitly anyway.
			etBusca.setText("");
			palavra = "";
			atualizaLista(palavra);
			break;
		}
	}
	
	@SuppressLint("DefaultLocale")  
	public void atualizaLista(String palavra){
		 List<Pedido> lista = new ArrayList<Pedido>();
		 
		 // PEDIDOS fechados, filtrados pela palavra quando informada
		 if(!palavra.equals("")){
			 lista = repositorio.listarTodosPedidos(palavra, null, null, getString(R.string.fechado), null, null, null, null,null,null);
		 } else {
			 lista = repositorio.listarTodosPedidos(null,null, null, getString(R.string.fechado), null, null, null, null,null,null);
		 }
		 
		 // A fresh adapter is built on each refresh instead of updating the old one.
		 PedidosListAdapter adapterPedidos = new PedidosListAdapter(this, lista);
		 lvLista.setAdapter(adapterPedidos);
		 if(lista.size()==0){
			 Toast.makeText(this, getString(R.string.msg_pedido_inexistente), Toast.LENGTH_SHORT).show();
		 }
	}// fim do metodo atualizaLista()
	
	/**
	 * Any other result code leaves the list as it is.
	 */
	protected void onActivityResult(int codigo, int codigoRetorno, Intent it) {
		super.onActivityResult(codigo, codigoRetorno, it);
		if (codigoRetorno == RESULT_OK) {
			atualizaLista("");
		}
	}

	/**
	 * Row ids are just positions, so arg3 in the item click handler equals the position.
	 */
	public class PedidosListAdapter extends BaseAdapter {
		private Context context;
		private List<Pedido> lista;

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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call without reusing convertView, and queries the
			// repository once per row for its client.
			Pedido pedido = lista.get(position);
			
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.linha_pedido, null);
			
			// The client id is passed as the first filter and the first match is used for the
			// name.
			List<Cliente> listaClientes = repositorio.listarTodosClientes(String.valueOf(pedido.idCliente), null, null, null, null, null, null);
			Cliente cliente = listaClientes.get(0);
			
			TextView tvId = (TextView) view.findViewById(R.id.id);
			TextView tvNomeCliente = (TextView) view.findViewById(R.id.nome_cliente);
			TextView tvQtd = (TextView) view.findViewById(R.id.qtd);
			TextView tvValorTotal = (TextView) view.findViewById(R.id.valor_total);
			tvId.setText("#"+String.valueOf(pedido.id));
			if(cliente!=null){
				tvNomeCliente.setText(cliente.nome);
			}
			tvQtd.setText(String.valueOf(pedido.totalItens));
			// String.format without a Locale uses the default locale, so 12.5 shows as "12.50" or
			// "12,50" depending on it.
			tvValorTotal.setText(String.format("%.2f",pedido.valorTotal));
			return view;
		}
	}

	/**
	 * config5 is used as the language code and config1 as the window title.
	 */
	public void setConfiguracoes(Configuracao config) {
    	Locale meuIdioma = new Locale(config.config5);
    	Resources res = getResources();
    	DisplayMetrics dm = res.getDisplayMetrics();
    	Configuration conf = res.getConfiguration();
    	conf.locale = meuIdioma;
    	res.updateConfiguration(conf,dm);

    	onStart();
    	// An empty config1 falls back to the app name as the title.
    	if(config.config1.equals("")){
    		setTitle(getString(R.string.app_name));
    	} else {
    		setTitle(config.config1);
    	}
    }// fim do metodo setConfiguracoes()
	
	public void confirmaCancelamentoPedidoDialog() {
		final Dialog dialog = new Dialog(ListaPedidos2.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_form_confirma_cancelamento_pedido);
		final LinearLayout llConfig2 = (LinearLayout) dialog.findViewById(R.id.ll_config_2);
		TextView tvTexto = (TextView) dialog.findViewById(R.id.texto);
		TextView tvTexto2 = (TextView) dialog.findViewById(R.id.texto_2);
		final EditText etSenha = (EditText) dialog.findViewById(R.id.senha);
		final RadioButton rbMotivo1 = (RadioButton) dialog.findViewById(R.id.motivo_1);
		final RadioButton rbMotivo2 = (RadioButton) dialog.findViewById(R.id.motivo_2);
		final Button btnCancelar = (Button) dialog.findViewById(R.id.btn_cancela);
		final Button btnVoltar = (Button) dialog.findViewById(R.id.btn_voltar);
		tvTexto2.setVisibility(View.VISIBLE);
		tvTexto2.setText(getString(R.string.lbl_cancelar_pedido)+" "+pedido.id);
		// The cancel button starts disabled and grey. It is enabled only when a password is typed
		// and a reason is chosen, unless no password is required.
		btnCancelar.setEnabled(false);
		btnCancelar.setBackgroundResource(R.drawable.botao_fume_cinza);
		dialog.show();
		dialog.setCancelable(false);
		
		// When config3 is 0, the password panel is hidden and cancelling is allowed at once. The
		// radio handlers check llConfig2's visibility, so with the panel gone they leave the
		// button enabled.
		if(config.config3==0){
			tvTexto.setText(R.string.lbl_confirma_cancelamento_pedido_sem_senha);
			etSenha.setEnabled(false);
			llConfig2.setVisibility(View.GONE);
			btnCancelar.setEnabled(true);
			btnCancelar.setBackgroundResource(R.drawable.botao_fume_azul);
		}
		
		etSenha.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// Example: after typing "1234" with neither reason checked, the button stays grey;
				// checking a reason runs the radio handler, which then enables it.
				if(!etSenha.getText().toString().equals("") && (rbMotivo1.isChecked() || rbMotivo2.isChecked())){
					btnCancelar.setEnabled(true);
					btnCancelar.setBackgroundResource(R.drawable.botao_fume_azul);
				} else {
					btnCancelar.setEnabled(false);
					btnCancelar.setBackgroundResource(R.drawable.botao_fume_cinza);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		// Repeats the watcher's rule on click, since choosing a reason does not fire the text
		// watcher.
		rbMotivo1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rbMotivo1.setChecked(true);
				if(llConfig2.getVisibility()==View.VISIBLE){
					if(!etSenha.getText().toString().equals("")){
						btnCancelar.setEnabled(true);
						btnCancelar.setBackgroundResource(R.drawable.botao_fume_azul);
					} else {
						btnCancelar.setEnabled(false);
						btnCancelar.setBackgroundResource(R.drawable.botao_fume_cinza);
					}
				}
			}
		});
		
		rbMotivo2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rbMotivo2.setChecked(true);
				if(llConfig2.getVisibility()==View.VISIBLE){
					if(!etSenha.getText().toString().equals("")){
						btnCancelar.setEnabled(true);
						btnCancelar.setBackgroundResource(R.drawable.botao_fume_azul);
					} else {
						btnCancelar.setEnabled(false);
						btnCancelar.setBackgroundResource(R.drawable.botao_fume_cinza);
					}
				}
			}
		});
		
		btnCancelar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The hash is computed even when config3 skips the password; the repository
				// compares this hex string, not the plain text.
				senha = Utilidades.stringHexa(Utilidades.gerarHash(etSenha.getText().toString(), "SHA-1"));
				List<ItemPedido> itensPedido = repositorio.listarTodosItensDoPedido(pedido.id);
				Log.i(TAG,"config.config3 = "+config.config3);
				//-----------------------------------------------------------------------------
				// 0 = Sem confirmacao
				// 1 = Confirmar com senha do Gerente
				//-----------------------------------------------------------------------------
				if(config.config3!=1){
					for(ItemPedido item : itensPedido){
						// Items already cancelled keep their reason and return no stock a second
						// time, but every item is still saved.
						if(!item.status.equals(getString(R.string.cancelado))){
							item.status = getString(R.string.cancelado);
							
							if(rbMotivo1.isChecked()){
								item.motivoCancelamento = rbMotivo1.getText().toString();
							} else if(rbMotivo2.isChecked()){
								item.motivoCancelamento = rbMotivo2.getText().toString();
							}
							
							// Orders with the "orcamento" status return nothing to stock.
							if(!pedido.status.equals(getString(R.string.orcamento))){
								// devolve ao estoque o produto retirado pelo pedido cancelado
								repositorio.devolveProduto(item.idProduto, item.qtd);
							}
						}
						repositorio.salvarItensPedido(item);
					}
					// Items are saved first, then installments are cancelled, then the order
					// itself is marked and saved.
					repositorio.cancelarParcelasPorPedido(pedido);
					pedido.status = getString(R.string.cancelado);
					
					// If no reason is checked, which can happen when config3 is 0, the order keeps
					// its previous reason.
					if(rbMotivo1.isChecked()){
						pedido.motivoCancelamento = rbMotivo1.getText().toString();
					} else if(rbMotivo2.isChecked()){
						pedido.motivoCancelamento = rbMotivo2.getText().toString();
					}
					repositorio.salvarPedido(pedido);
					Toast.makeText(getApplicationContext(), R.string.msg_pedido_cancelado, Toast.LENGTH_SHORT).show();
					dialog.dismiss();
					// After a cancellation the whole screen closes, not just the dialog.
					finish();
				} else if(repositorio.confirmaSenhaAdministrador(getString(R.string.gerente), senha)){
					for(ItemPedido item : itensPedido){
						Log.i(TAG, "Cancelando o item: "+item.nomeProduto + " [Qtd: "+item.qtd+"]");
						if(!item.status.equals(getString(R.string.cancelado))){
							item.status = getString(R.string.cancelado);
							if(rbMotivo1.isChecked()){
								item.motivoCancelamento = rbMotivo1.getText().toString();
							} else if(rbMotivo2.isChecked()){
								item.motivoCancelamento = rbMotivo2.getText().toString();
							}
							if(!pedido.status.equals(getString(R.string.orcamento))){
								repositorio.devolveProduto(item.idProduto, item.qtd);
							}
						}
						repositorio.salvarItensPedido(item);
					}
					// Cancelar parcelas do pedido
					repositorio.cancelarParcelasPorPedido(pedido);
					
					pedido.status = getString(R.string.cancelado);
					if(rbMotivo1.isChecked()){
						pedido.motivoCancelamento = rbMotivo1.getText().toString();
					} else if(rbMotivo2.isChecked()){
						pedido.motivoCancelamento = rbMotivo2.getText().toString();
					}
					repositorio.salvarPedido(pedido);
					Toast.makeText(getApplicationContext(), R.string.msg_pedido_cancelado, Toast.LENGTH_SHORT).show();
					dialog.dismiss();
					finish();
				} else {
					// A wrong password clears the password field and both reasons and disables the
					// button, so the user must fill the form in again.
					Toast.makeText(getApplicationContext(), R.string.msg_erro_senha, Toast.LENGTH_SHORT).show();
					etSenha.setText("");
					etSenha.requestFocus();
					rbMotivo1.setChecked(false);
					rbMotivo2.setChecked(false);
					btnCancelar.setEnabled(false);
					btnCancelar.setBackgroundResource(R.drawable.botao_fume_cinza);
				}
			}
		});
		
		btnVoltar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves the order and the list unchanged.
				dialog.dismiss();
			}
		});
	}
}
