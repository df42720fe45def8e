/*
 * Shows a searchable list of active clients and, depending on the "tag" argument, uses a tap to
 * attach the client to an open order, to the order being paid, or to open the client edit form.
 * Arguments are read once in onCreateView into tag, status, idPedido and pedido, and the click
 * listeners registered there read those fields later. Every change of the search text or press of
 * Limpar goes through atualizaLista, which queries the repository and installs a new adapter;
 * onResume reruns the last search. Selection writes the client id into the order, saves it,
 * updates the form fragment's views directly and removes this fragment in a back-stacked
 * transaction.
 */
package com.jaltavel.caixarapido_pro_trial.fragments;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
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

@TargetApi(11)
public class FragmentListaCliente2 extends Fragment implements View.OnClickListener {

	private static final String TAG = "CaixaRapidoPRO";
	/**
	 * Static, so one repository reference is shared by every instance of this fragment; it is
	 * reassigned in onCreateView, atualizaLista and onBackPressed.
	 */
	private static RepositorioGeral repositorio;
	private RadioButton rbNome, rbTelefone, rbMunicipio;
	private EditText etBusca;
	private Button btnOk, btnLimpa, btnNovo;
	private ListView lvClientes;
	private List<Cliente> clientes;
	private FragmentClientesListAdapter adapterClientes;
	private Bundle pacote;
	/**
	 * idPedido and idUsuario come from the argument bundle; idUsuario is forwarded to the client
	 * form when editing or creating.
	 */
	private long idPedido, idCliente, idUsuario;
	/**
	 * palavra is the current search text, tag the mode chosen by the arguments, status the order
	 * status read only in "seleciona_cliente" mode.
	 */
	private String palavra, tag, status;
	public static final int INSERIR_EDITAR = 1;

	/**
	 * Variaveis para controlar os eventos nos Fragments
	 */
	private FragmentTransaction t;
	private FragmentManager fm;
	/**
	 * Loaded only in the two selection modes; in "edicao" mode it stays null and is never touched
	 * by the click handlers.
	 */
	private Pedido pedido;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_lista_clientes, null);

		Log.i(TAG, "FragmentListaCliente2() :: onCreate()");

		// The repository must exist before setConfiguracoes, which reads the configuration from
		// it.
		repositorio = new RepositorioGeral(getActivity());

		Configuracao config = repositorio.getConfiguracao();
		// Runs before the views are looked up, so the locale and window title are set before
		// anything is shown.
		setConfiguracoes(config);

		// Instanciar os botoes e o text ediText
		rbNome = (RadioButton) view.findViewById(R.id.busca_nome);
		rbTelefone = (RadioButton) view.findViewById(R.id.busca_telefone);
		rbMunicipio = (RadioButton) view.findViewById(R.id.busca_municipio);
		etBusca = (EditText) view.findViewById(R.id.busca);
		lvClientes = (ListView) view.findViewById(R.id.lista);
		btnOk = (Button) view.findViewById(R.id.btn_ok);
		btnLimpa = (Button) view.findViewById(R.id.btn_limpar);
		btnNovo = (Button) view.findViewById(R.id.btn_novo);
		// Starting with empty strings lets onResume list all active clients and lets the tag and
		// status comparisons run even when no arguments were given.
		palavra = "";
		tag = "";
		status = "";

		btnNovo.setVisibility(View.VISIBLE);


		// Ler os argumentos recebidos
		pacote = getArguments();
		if (pacote != null) {

			idUsuario = pacote.getLong("idUsuario");
			// When a bundle is present it must carry a "tag" string; a missing one makes equals
			// throw here.
			if (pacote.getString("tag").equals("seleciona_cliente")) {
				idPedido = pacote.getLong("idPedido");
				pedido = repositorio.getPedido(idPedido);
				tag = "seleciona_cliente";
				// Only read in this mode; the click handler compares it with "devolve" to decide
				// whether to enable the add-item button.
				status = pacote.getString("status");
			}

			if (pacote.getString("tag").equals("seleciona_cliente_pagamento")) {
				idPedido = pacote.getLong("idPedido");
				pedido = repositorio.getPedido(idPedido);
				tag = "seleciona_cliente_pagamento";
				Log.i(TAG, "FragmentListaCliente2() :: onCreate() :: pedido.id = "
						+ pedido.id);
			}			
			
			if (pacote.getString("tag").equals("edicao")) {
				tag = "edicao";
			} 
		} 

			// Filtrar a lista de clientes conforme a busca

			rbNome.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clearing the text fires afterTextChanged, so switching the search field
					// immediately reloads the list with an empty word, i.e. all active clients.
					etBusca.setText("");
					etBusca.setInputType(InputType.TYPE_CLASS_TEXT);
					// The other two buttons are unchecked by hand so atualizaLista sees a single
					// checked field when choosing which column to search.
					rbTelefone.setChecked(false);
					rbMunicipio.setChecked(false);
				}
			});

			rbTelefone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					etBusca.setText("");
					// Phone search uses the numeric keyboard; the other two fields use plain text.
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

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Each edit re-queries the repository, so typing "An" runs two searches, for
					// "A" and then for "An".
					palavra = etBusca.getText().toString();
					atualizaLista(palavra);
				}
			});

			// Acoes quando um item da lista é clicado
			lvClientes
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

							fm = getFragmentManager();
							t = fm.beginTransaction();

							// Descobrir qual o cliente que foi clicado e qual é
							// o pedido
							Cliente cliente = (Cliente) parent
									.getItemAtPosition(position);

							// Selecionar cliente para a conta
							if (tag.equals("seleciona_cliente")) {

								// The order form must already be attached under the tag
								// "form_pedido"; if it is absent the lookup is null and the
								// isAdded call throws.
								FragmentFormPedido fragFormPedido = (FragmentFormPedido) fm
										.findFragmentByTag("form_pedido");

								// Atualizar o id de cliente no pedido
								if (fragFormPedido.isAdded()) {
									// Tornar visivel o layout com o cliente
									fragFormPedido.layoutCliente
											.setVisibility(View.VISIBLE);
									fragFormPedido.tvNomeCliente.setText(cliente.nome);
									// The client id is saved before the form is refreshed so that
									// the form's onResume reloads the order with the client
									// attached.
									pedido.idCliente = cliente.id;
									repositorio.salvarPedido(pedido);
									
									// onResume is called directly to make the form redraw with the
									// stored order id.
									fragFormPedido.idPedido = pedido.id;
									fragFormPedido.onResume();
									
									// Ativar o botoes de data
									fragFormPedido.btnDe.setEnabled(true);
									fragFormPedido.btnDe.setBackgroundResource(R.drawable.botao_fume_preto);
									
									// Ativar o botao de adicionar item
									if (status.equals("devolve")) {
										
										// The add-item button is enabled only when the list was
										// opened with status "devolve".
										fragFormPedido.btnAddItem2.setEnabled(true);
										fragFormPedido.btnAddItem2
												.setBackgroundResource(R.drawable.botao_fume_preto);
									}

									// Adicionar a transaction
									t.addToBackStack("lista_cliente");
									// Removing this fragment inside a back-stacked transaction
									// returns the user to the form while letting Back bring the
									// list again.
									t.remove(FragmentListaCliente2.this);
									t.commit();
								}
							}
							
							// Selecionar cliente para pagar conta
							if (tag.equals("seleciona_cliente_pagamento")) {
								FragmentFormPagamento fragFormPagamento = (FragmentFormPagamento) fm
										.findFragmentByTag("form_pagamento");
								
								// Same flow as order selection, but against the payment form found
								// under "form_pagamento", which must also be present.
								if (fragFormPagamento.isAdded()) {
									pedido.idCliente = cliente.id;
									repositorio.salvarPedido(pedido);
									fragFormPagamento.tvNomeCliente.setText(cliente.nome);
									
									// Tornar visivel o layout do cliente
									fragFormPagamento.llCliente.setVisibility(View.VISIBLE);
									fragFormPagamento.onResume();
									t.addToBackStack("form_pagamento");
									t.remove(FragmentListaCliente2.this);
									t.commit();
								}
							}

							// Editar informacoes do cliente
							if (tag.equals("edicao")) {

								FragmentFormCliente fragFormClienteExistente = (FragmentFormCliente) fm
										.findFragmentByTag("form_cliente");
								// A new edit form is built on each tap with tag "edicao", the
								// tapped client's id and the current user id.
								FragmentFormCliente fragFormCliente = new FragmentFormCliente();

								Bundle pacoteLocal = new Bundle();
								pacoteLocal.putString("tag", "edicao");
								pacoteLocal.putLong("idCliente", cliente.id);
								pacoteLocal.putLong("idUsuario", idUsuario);
								fragFormCliente.setArguments(pacoteLocal);

								// replace swaps out whatever occupies ll_forms, so the edit form
								// takes the place of the current form.
								t.replace(R.id.ll_forms, fragFormCliente,
										"form_cliente");
								t.addToBackStack("form_cliente");
								t.commit();
							}

						}
					});

			// Acao quando um item da lista é pressionado por um tempo:
			// mostra os pedidos do cliente
			lvClientes
					.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View view, int position, long id) {

							Log.i(TAG, "Long click.");
							Cliente cliente = (Cliente) parent
									.getItemAtPosition(position);

							fm = getFragmentManager();
							t = fm.beginTransaction();

							// Only edit mode opens the client's orders; in the other modes the
							// long press is still consumed by returning true, so no normal click
							// follows.
							if (tag.equals("edicao")) {
								FragmentListaPedidosCliente fragPedidosClienteExistente = (FragmentListaPedidosCliente) fm
										.findFragmentByTag("lista_pedido_cliente");
								FragmentListaPedidosCliente fragPedidosCliente = new FragmentListaPedidosCliente();

								// This local bundle shadows the field pacote and only carries the
								// tag and the client id.
								Bundle pacote = new Bundle();
								pacote.putString("tag", "edicao");
								pacote.putLong("idCliente", cliente.id);
								fragPedidosCliente.setArguments(pacote);

								t.replace(R.id.ll_forms, fragPedidosCliente,
										"lista_pedido_cliente");
								t.addToBackStack("lista_pedido_cliente");
								t.commit();
							}
							return true;
						}
					});

		
		
		// The new-client button is shown but disabled with the grey background.
		btnNovo.setEnabled(false);
		btnNovo.setBackgroundResource(R.drawable.botao_fume_cinza);
		// Ok and Limpar are handled by this fragment's onClick.
		btnOk.setOnClickListener(this);
		btnLimpa.setOnClickListener(this);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "FragmentListaCliente2() :: onResume()");
		// Rerunning the last search refreshes the list after a client was created or edited in
		// another form.
		atualizaLista(palavra);
	}


	@Override
	public void onClick(View view) {
		fm = getFragmentManager();
		t = fm.beginTransaction();

		switch (view.getId()) {
		// Acts as a toggle: a press either removes an existing client form or adds a new one while
		// hiding the order or payment form.
		case R.id.btn_novo:

			// Cadastrar novo cliente.
			// 1. Verificar se o fragFormCliente já esta no layout
			FragmentFormCliente fragFormCliente = (FragmentFormCliente) fm
					.findFragmentByTag("form_cliente");
			FragmentFormPedido fragFormPedido = (FragmentFormPedido) fm
					.findFragmentByTag("form_pedido");
			FragmentFormPagamento fragFormPagamento = (FragmentFormPagamento) fm
					.findFragmentByTag("form_pagamento");

			// A form already being removed is treated as absent, so a second press adds a fresh
			// one instead of removing it twice.
			if (fragFormCliente != null && !fragFormCliente.isRemoving()) {
				// Se ele ja esta no layout, entao remove da tela
				t.remove(fragFormCliente);
			} else {
				fragFormCliente = new FragmentFormCliente();

				// Adicionar o usuario correspondente ao novo cliente.
				pacote = new Bundle();
				// Tag "novo" tells the client form to create a record, and idUsuario links the new
				// client to the current user.
				pacote.putString("tag", "novo");
				pacote.putLong("idUsuario", idUsuario);
				fragFormCliente.setArguments(pacote);

				// 2. Adicionar o fragFormCliente ao layout
				t.add(R.id.ll_forms, fragFormCliente, "form_cliente");

				// 3. Esconder os fragments presentes atualmente na tela
				// (formPedido ou pagamento)
				if (fragFormPedido != null && fragFormPedido.isVisible()) {
					t.hide(fragFormPedido);
				}

				if (fragFormPagamento != null && fragFormPagamento.isVisible()) {
					t.hide(fragFormPagamento);
				}
			}

			// Both branches go on the back stack, so Back undoes either the add or the removal.
			t.addToBackStack("form_cliente");
			t.commit();
			break;

		case R.id.btn_ok:
			// Ok just closes the list without changing any order.
			t.addToBackStack("lista_cliente");
			t.remove(this);
			t.commit();
			break;

		case R.id.btn_limpar:
			// Resets the search to name mode; setText("") already triggers the text watcher, and
			// the explicit call below refreshes again with an empty word.
			rbNome.setChecked(true);
			rbTelefone.setChecked(false);
			etBusca.setText("");
			palavra = "";
			atualizaLista(palavra);
			break;

		default:
			break;
		}
	}

	/**
	 * Chooses the repository filter from the checked button: nome puts the word in the second
	 * argument, telefone in the third, and anything else in the fifth; an empty word lists every
	 * client with the "ativo" status. Example: "Ana" with rbNome checked searches by name only.
	 */
	public void atualizaLista(String palavra) {

		Log.i(TAG, "FragmentListaCliente2() :: atualizaLista(palavra)");

		repositorio = new RepositorioGeral(getActivity());
		clientes = new ArrayList<Cliente>();

		// Caso a busca não seja vazia
		// e o botao nome tenha sido selecionado
		if (!palavra.equals("")) {
			if (rbNome.isChecked()) {
				clientes = repositorio.listarTodosClientes(null, palavra, null,
						null, null, null, getString(R.string.ativo));
			}
			// Caso a busca não seja vazia
			// e o botao telefone tenha sido selecionado
			else if (rbTelefone.isChecked()) {
				clientes = repositorio.listarTodosClientes(null, null, palavra,
						null, null, null, getString(R.string.ativo));
			}
			// Caso a busca não seja vazia e nenhum dos botoes estejam
			// selecionados.
			else {
				// Reached when rbMunicipio is checked or when neither name nor phone is checked.
				clientes = repositorio.listarTodosClientes(null, null, null,
						null, palavra, null, getString(R.string.ativo));
			}
		}
		// Caso a busca seja vazia, buscar todos os clientes cadastrados.
		else {
			clientes = repositorio.listarTodosClientes(null, null, null, null,
					null, "", getString(R.string.ativo));
		}

		// A new adapter is built on each refresh instead of updating the old list in place.
		adapterClientes = new FragmentClientesListAdapter(getActivity(),
				clientes);

		lvClientes.setAdapter(adapterClientes);
	}

	// Ação quando o usuário pressiona "voltar" no smartphone/tablet
	// Caso ele tenha selecionado um cliente, mas não fechado o pedido
	public void onBackPressed() {
		// android.app.Fragment has no back callback of its own, so this runs only when the host
		// activity calls it.
		fm = getFragmentManager();
		t = fm.beginTransaction();

		// Caso seja a selecao de cliente para um novo pedido
		if (pacote != null && "seleciona_cliente".equals(pacote.getString("tag"))) {
			repositorio = new RepositorioGeral(getActivity());
			// The order is re-read by id so that totalItens reflects items added while the list
			// was open.
			Pedido pedido = repositorio.getPedido(pacote.getLong("idPedido"));

			// Caso o pedido não tenha produtos, ele é apagado
			if (pedido.totalItens == 0) {
				repositorio.deletarPedidos(pedido);
			}
		}

		// The list is removed whether or not an order was deleted.
		t.addToBackStack("lista_cliente");
		t.remove(this);
		t.commit();

	}

	/**
	 * Metodo para alterar as configurações do proprio software
	 * 
	 * @param config
	 *            configuracao do software
	 */

	public void setConfiguracoes(Configuracao config) {

		/**
		 * Setar o idioma selecionado
		 */
		Locale meuIdioma = new Locale(config.config5);
		// Changing the locale on the shared Resources configuration affects every later getString
		// for this app process.
		Resources res = this.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = meuIdioma;
		res.updateConfiguration(conf, dm);
		onStart();// Atualiza textos presentes na activate

		/**
		 * Setar o nome do software
		 */
		if (!(config.config1.equals(""))) {
			// A non-empty custom name from the configuration replaces the app name as the window
			// title.
			getActivity().setTitle(config.config1);
		} else {
			getActivity().setTitle(getString(R.string.app_name));
		}
	}

	/*****************************************************
	 * ADAPTER PARA A LISTA DE CLIENTES
	 *****************************************************/

	public class FragmentClientesListAdapter extends BaseAdapter {

		private Context context;
		private List<Cliente> lista;

		public FragmentClientesListAdapter(Context context, List<Cliente> lista) {
			super();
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
			// The id is the row position, not the client id; the click handlers read the client
			// through getItemAtPosition.
			return position;
		}

		@Override
		public View getView(int posicao, View itemView, ViewGroup parent) {
			Log.i(TAG,
					"FragmentListaClientes2() :: FragmentClientesListAdapter() :: getView()");

			Cliente cliente = lista.get(posicao);

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row view is inflated on each call; the recycled itemView is not reused.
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
}
