/*
 * Shows a searchable list of orders and lets the user cancel a tapped order through a confirmation
 * dialog. The view is built after the stored configuration (language and title) is applied, and
 * onResume reloads the unfiltered list each time the fragment returns. Typed search text is kept
 * in a field until the search button runs the query, and the clear button empties both the box and
 * the filter before reloading. Tapping a row remembers that order and opens the dialog, which
 * enables its cancel button according to the password setting, a typed password and a chosen
 * reason. A confirmed cancellation marks the order's items cancelled, returns stock unless the
 * order has the orcamento status, cancels instalments, saves the order and removes this fragment.
 */
package com.jaltavel.caixarapido_pro_trial.fragments;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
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
import android.widget.AdapterView.OnItemClickListener;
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

/**
 * Holds the tapped order, its id and one fragment transaction field that onClick and the
 * cancellation dialog each start afresh.
 */
@TargetApi(11)
public class FragmentListaPedido2 extends Fragment implements OnClickListener {
	private static final String TAG = "CaixaRapidoPRO";

	public static final int INSERIR_EDITAR = 1;
	
	private List<Pedido> pedidos;
	private Pedido pedido;
	
	/**
	 * Static, so it is shared by all instances and reassigned on each onCreateView; the inner
	 * adapter's getView reads it, so it must be set before the list draws.
	 */
	private static RepositorioGeral repositorio;
	private FragmentPedidosListAdapter adapterPedidos;
	
	private ListView lvLista;
	private ImageButton ibtnProcurar;
	private Button btnOk;
	private Button btnLimpa;
	
	private EditText etBusca;
	
	private Configuracao config;
	
	/**
	 * Mirrors the search box on every keystroke, but the list is only filtered when the search
	 * button is pressed.
	 */
	private String palavra;
	/**
	 * Hex form of the hashed password typed in the dialog, set each time the cancel button is
	 * pressed.
	 */
	private String senha;
	/**
	 * Id of the last tapped order; the dialog's cancel handler loads that order's items by it.
	 */
	private long idPedido;
	private long idUsuario;
	
	private Bundle pacote;
	
	/**
	 * Replaced by onClick on every click and again when the dialog opens; only the dialog's
	 * transaction is committed after a successful cancellation, and btn_ok commits its own.
	 */
	private FragmentTransaction t;
	private FragmentManager fm;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_lista_pedidos, null);
		Log.i(TAG, "FragmentListaPedido2() :: onCreate()");
		
		// Created before setConfiguracoes and before any list refresh, since both go through
		// repositorio.
		repositorio = new RepositorioGeral(getActivity());
		
		config = repositorio.getConfiguracao();
		setConfiguracoes(config);
		
		etBusca = (EditText) view.findViewById(R.id.et_busca);
		lvLista = (ListView) view.findViewById(R.id.lv_lista);
		
		ibtnProcurar = (ImageButton) view.findViewById(R.id.ibtn_procurar);
		btnOk = (Button) view.findViewById(R.id.btn_ok);
		btnLimpa = (Button) view.findViewById(R.id.btn_limpar);
		
		palavra = "";
		senha = "";
		
		idPedido = 0;
		
		pacote = getArguments();
		
		// With no arguments, or no idUsuario key (getLong then returns 0), idUsuario stays 0.
		if (pacote != null) {
			idUsuario = pacote.getLong("idUsuario");
		}
		
		etBusca.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				palavra = etBusca.getText().toString();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			
			@Override
			public void afterTextChanged(Editable s) { }
		});
		
		lvLista.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id){
				// getItemAtPosition returns the Pedido the adapter's getItem gives back; pedido
				// and idPedido must both be set before the dialog opens, because its text and
				// cancel handler read them.
				pedido = (Pedido) parent.getItemAtPosition(position);
				idPedido = pedido.id;
				confirmaCancelamentoPedidoDialog();
			}
		});
		
		btnOk.setOnClickListener(this);
		btnLimpa.setOnClickListener(this);
		ibtnProcurar.setOnClickListener(this);
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "FragmentListaCliente2() :: onResume()");
		
		// Runs on every return to the fragment, so any earlier search filter is dropped and the
		// full list is shown again.
		atualizaLista("");
	}

	@Override
	public void onClick(View view) {
		// A fresh transaction is begun on every click, even for the search and clear buttons,
		// which never commit it.
		fm = getFragmentManager();
		t = fm.beginTransaction();
		
		switch (view.getId()) {
		case R.id.ibtn_procurar:
			atualizaLista(palavra);
			break;

		case R.id.btn_ok:
			// Removes this fragment and records the step on the back stack under "lista_pedido",
			// so pressing back can bring the list back.
			t.addToBackStack("lista_pedido");
			t.remove(this);
			t.commit();
			break;

		case R.id.btn_limpar:
			etBusca.setText("");
			palavra = "";
			atualizaLista(palavra);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Builds a new adapter over a fresh query on each call instead of updating the old one; the
	 * closed-status label goes in as the fourth argument in both branches. An empty result still
	 * sets an adapter, so old rows are cleared before the toast appears.
	 */
	public void atualizaLista(String palavra) {
		List<Pedido> lista = new ArrayList<Pedido>();
		
		// Procura por pedidos que contenham a palavra digitada na etPalavra
				if (!palavra.equals("")) {
					// Procura por pedidos que contenham a palavra digitada no parâmetro para pesquisa
					lista = repositorio.listarTodosPedidos(palavra, null, null, getString(R.string.fechado), null, null, null, null, null, null);
				} else {
					// Lista todos os pedidos que não tem o status IGUAL ao status passado no parâmetro
					lista = repositorio.listarTodosPedidos(null, null, null, getString(R.string.fechado), null, null, null, null, null, null);
				}
				
		FragmentPedidosListAdapter adapterPedidos = new FragmentPedidosListAdapter(getActivity(), lista);
		lvLista.setAdapter(adapterPedidos);
		
		if (lista.size() == 0) {
			Toast.makeText(getActivity(), getString(R.string.msg_pedido_inexistente), Toast.LENGTH_SHORT).show();
		}
	}
	
	// Método que refresca as configurações passadas como parâmetro
	public void setConfiguracoes(Configuracao config) {
		// Seta o idioma de acordo com com a opção salva na configuração
		Locale meuIdioma = new Locale(config.config5);
		// Puts the language code from config5 into the Resources configuration, so strings fetched
		// after this, such as the title below, use that language.
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = meuIdioma;
		res.updateConfiguration(conf, dm);
		
		onStart();
		
		// An empty config1 falls back to the app name as the activity title; any other value
		// becomes the title as it is.
		if (config.config1.equals("")) {
			getActivity().setTitle(getString(R.string.app_name));
		} else {
			getActivity().setTitle(config.config1);
		}
	}
	
	/**
	 * Opens a dialog for the order in pedido; the cancel button starts disabled and grey and only
	 * the rules below switch it to enabled and blue.
	 */
	public void confirmaCancelamentoPedidoDialog() {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_form_confirma_cancelamento_pedido);
		
		final LinearLayout llConfig2 = (LinearLayout) dialog.findViewById(R.id.ll_config_2);
		final TextView tvTexto = (TextView) dialog.findViewById(R.id.texto);
		final TextView tvTexto2 = (TextView) dialog.findViewById(R.id.texto_2);
		final EditText etSenha = (EditText) dialog.findViewById(R.id.senha);
		final RadioButton rbMotivo1 = (RadioButton) dialog.findViewById(R.id.motivo_1);
		final RadioButton rbMotivo2 = (RadioButton) dialog.findViewById(R.id.motivo_2);
		final Button btnCancelar = (Button) dialog.findViewById(R.id.btn_cancela);
		Button btnVoltar = (Button) dialog.findViewById(R.id.btn_voltar);
		
		tvTexto2.setVisibility(View.VISIBLE);
		// For order 42 this shows the cancel label followed by " 42".
		tvTexto2.setText(getString(R.string.lbl_cancelar_pedido) + " " + pedido.id);
		
		fm = getFragmentManager();
		// The cancel handler uses this transaction to remove the fragment once cancellation
		// succeeds.
		t = fm.beginTransaction();
		
		btnCancelar.setEnabled(false);
		btnCancelar.setBackgroundResource(R.drawable.botao_fume_cinza);
		
		dialog.show();
		// Not cancelable, so back or outside taps do not close it; only btn_voltar or a successful
		// cancellation dismisses it.
		dialog.setCancelable(false);
		
		// Se a opção senha do admin estiver desabilitada, então o campo senha deve ficar inativo
		if (config.config3 == 0) {
			// With config3 at 0 the password row is hidden and the cancel button is enabled at
			// once, even before a reason is picked, so the saved reasons can stay unchanged.
			tvTexto.setText(R.string.lbl_confirma_cancelamento_pedido_sem_senha);
			etSenha.setEnabled(false);
			llConfig2.setVisibility(View.GONE);
			
			btnCancelar.setEnabled(true);
			btnCancelar.setBackgroundResource(R.drawable.botao_fume_azul);
		}
		
		etSenha.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Enables the button only when the password is not empty and one of the two
				// reasons is checked; clearing the password disables it again.
				if (etSenha.getText().toString().equals("")) {
					btnCancelar.setEnabled(false);
					btnCancelar.setBackgroundResource(R.drawable.botao_fume_cinza);
				} else {
					if (rbMotivo1.isChecked() || rbMotivo2.isChecked()) {
						btnCancelar.setEnabled(true);
						btnCancelar.setBackgroundResource(R.drawable.botao_fume_azul);
					} else {
						btnCancelar.setEnabled(false);
						btnCancelar.setBackgroundResource(R.drawable.botao_fume_cinza);
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			
			@Override
			public void afterTextChanged(Editable s) { }
		});
		
		// Re-checks the password only while the password row is visible; when it is hidden, the
		// button state set above is left alone.
		rbMotivo1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				rbMotivo1.setChecked(true);
				
				if (llConfig2.getVisibility() == View.VISIBLE) {
					if (!etSenha.getText().toString().equals("")) {
						btnCancelar.setEnabled(true);
						btnCancelar.setBackgroundResource(R.drawable.botao_fume_azul);
					} else {
						btnCancelar.setEnabled(false);
						btnCancelar.setBackgroundResource(R.drawable.botao_fume_cinza);
					}
				}
			}
		});
		
		// Same rule as the first reason.
		rbMotivo2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				rbMotivo2.setChecked(true);
				
				if (llConfig2.getVisibility() == View.VISIBLE) {
					if (!etSenha.getText().toString().equals("")) {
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
			@SuppressWarnings("deprecation")
			public void onClick(View v) {
				// The typed password goes through Utilidades.gerarHash with "SHA-1" and then
				// Utilidades.stringHexa; the result is used only in the password branch below.
				senha = Utilidades.stringHexa(Utilidades.gerarHash(etSenha.getText().toString(), "SHA-1"));
				
				List<ItemPedido> itensPedido = repositorio.listarTodosItensDoPedido(idPedido);
				
				// Se a senha estiver liberada, então o produto deve ser cancelado
				if (config.config3 != 1) { // Caso a senha estivesse liberada no pedido, ótimo, vamos cancelar o Item/pedido
					// Any config3 other than 1 cancels here without checking the password. Items
					// already cancelled keep their reason and get no stock back again, yet every
					// item is saved.
					for (ItemPedido item : itensPedido) {
												
						if (!item.status.equals(getString(R.string.cancelado))) {
							item.status = getString(R.string.cancelado);
							
							if (rbMotivo1.isChecked()) {
								item.motivoCancelamento = rbMotivo1.getText().toString();
							} else if (rbMotivo2.isChecked()) {
								item.motivoCancelamento = rbMotivo2.getText().toString();
							}
							if (!pedido.status.equals(getString(R.string.orcamento))) {
								repositorio.devolveProduto(item.idProduto, item.qtd);
							}
						}
						
						repositorio.salvarItensPedido(item);
					}
					// Instalments are cancelled and the order is saved as cancelled; if neither
					// reason is checked, the order keeps its earlier reason.
					repositorio.cancelarParcelasPorPedido(pedido);
					pedido.status = getString(R.string.cancelado);
					
					if (rbMotivo1.isChecked()) {
						pedido.motivoCancelamento = rbMotivo1.getText().toString();
					} else if (rbMotivo2.isChecked()) {
						pedido.motivoCancelamento = rbMotivo2.getText().toString();
					}
					repositorio.salvarPedido(pedido);
					
					Toast.makeText(getActivity(), R.string.msg_pedido_cancelado, Toast.LENGTH_SHORT).show();
					
					dialog.dismiss();
					
					// Removes this fragment with the transaction begun when the dialog opened;
					// this step is not added to the back stack.
					t.remove(FragmentListaPedido2.this);
					t.commit();
					
				} else {
					// Checks the hashed password against the one stored for the gerente role
					// label; on success it runs the same cancellation steps as the branch above.
					if (repositorio.confirmaSenhaAdministrador(getString(R.string.gerente), senha)) {
						
						for (ItemPedido item : itensPedido) {
							Log.i(TAG, "Cancelando o item: " + item.nomeProduto + " [Qtd: " + item.qtd + "]");
							
							if (!item.status.equals(getString(R.string.cancelado))) {
								item.status = getString(R.string.cancelado);
								
								if (rbMotivo1.isChecked()) {
									item.motivoCancelamento = rbMotivo1.getText().toString();
								} else if (rbMotivo2.isChecked()) {
									item.motivoCancelamento = rbMotivo2.getText().toString();
								}
								if (!pedido.status.equals(getString(R.string.orcamento))) {
									repositorio.devolveProduto(item.idProduto, item.qtd);
								}
							}
							
							repositorio.salvarItensPedido(item);
						}
						
						repositorio.cancelarParcelasPorPedido(pedido);
						pedido.status = getString(R.string.cancelado);
						
						if (rbMotivo1.isChecked()) {
							pedido.motivoCancelamento = rbMotivo1.getText().toString();
						} else if (rbMotivo2.isChecked()) {
							pedido.motivoCancelamento = rbMotivo2.getText().toString();
						}
						repositorio.salvarPedido(pedido);
						
						Toast.makeText(getActivity(), R.string.msg_pedido_cancelado, Toast.LENGTH_SHORT).show();
						
						dialog.dismiss();
						
						t.remove(FragmentListaPedido2.this);
						t.commit();
						
					} else {
						// On a wrong password the dialog stays open and resets: password cleared,
						// both reasons unchecked, button disabled, so the user must type and
						// choose again.
						Toast.makeText(getActivity(), R.string.msg_erro_senha, Toast.LENGTH_SHORT).show();
						etSenha.setText("");
						etSenha.requestFocus();
						rbMotivo1.setChecked(false);
						rbMotivo2.setChecked(false);
						btnCancelar.setEnabled(false);
						btnCancelar.setBackgroundResource(R.drawable.botao_fume_cinza);
					}
				}
			}
		});
		
		btnVoltar.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Closes the dialog only; the tapped order and its items stay as they were.
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Adapter over a fixed list; each row is inflated anew and looks up its client through the
	 * outer class's static repositorio.
	 */
	public class FragmentPedidosListAdapter extends BaseAdapter {
		private Context context;
		private List<Pedido> lista;
		
		public FragmentPedidosListAdapter(Context context, List<Pedido> lista) {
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
			// The position serves as the row id, so it is not the order id; the list listener
			// reads the Pedido through getItemAtPosition instead.
			return position;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.i(TAG, "FragmentListaPedido2() :: FragmentPedidosListAdapter() :: getView()");
			
			Pedido pedido = lista.get(position);
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.linha_pedido, null);
			
			// Looks up the client by passing the order's idCliente as text in the first filter
			// argument and takes the first result.
			Cliente cliente = repositorio.listarTodosClientes(String.valueOf(pedido.idCliente), null, null, null, null, null, null).get(0);
			
			// Recuperando as referências
			final TextView tvId = (TextView) view.findViewById(R.id.id);
			final TextView tvNomeCliente = (TextView) view.findViewById(R.id.nome_cliente);
			final TextView tvQtd = (TextView) view.findViewById(R.id.qtd);
			final TextView tvValorTotal = (TextView) view.findViewById(R.id.valor_total);
			
			tvId.setText("#" + String.valueOf(pedido.id));
			
			if (cliente != null) {
				tvNomeCliente.setText(cliente.nome);
			}
			
			tvQtd.setText(String.valueOf(pedido.totalItens));
			// Two decimals in the default locale, so 12.5 shows as 12.50 or 12,50 depending on
			// that locale's decimal separator.
			tvValorTotal.setText(String.format("%.2f", pedido.valorTotal));
			
			return view;
	    }    
	}
}
