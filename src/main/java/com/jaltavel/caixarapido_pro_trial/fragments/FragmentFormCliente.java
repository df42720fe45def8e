/*
 * Shows a customer form that either starts from a blank Cliente (argument tag "novo" or
 * "novo_pedido") or loads a stored one by id (tag "edicao"), and writes edits back through
 * RepositorioGeral. onCreateView reads the arguments, binds the widgets, applies phone and
 * postal-code masks chosen by device language, and wires the listeners. onClick then routes each
 * button to the birthday dialog, the activity-branch form, going back, validated saving, or
 * confirming deletion. The spinner listeners keep the sexo and ramoAtividade fields current, and
 * the save step copies those fields into cliente. Leaving the form removes this fragment and, in
 * the same transaction, shows any hidden order or payment fragment found by tag.
 */
package com.jaltavel.caixarapido_pro_trial.fragments;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.veltaren.utils.AndroidUtils.Mask;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.controller.Utilidades;
import com.jaltavel.caixarapido_pro_trial.model.Cliente;
import com.jaltavel.caixarapido_pro_trial.model.Pedido;
import com.jaltavel.caixarapido_pro_trial.model.RamoAtividade;
import com.jaltavel.caixarapido_pro_trial.model.Usuario;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressLint("CommitTransaction")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FragmentFormCliente extends Fragment implements View.OnClickListener {
private static final String TAG = "CaixaRapidoPRO";
/**
 * Static, so every instance shares one repository; it is replaced each time onCreateView or
 * atualizaLista runs.
 */
private static RepositorioGeral repositorio;
private Button btnAniversario, btnSalvar, btnVoltar, btnExcluir, btnRamo;
private EditText etNome, etIdentificacao, etFoneMovel, etFoneFixo, etEmail, etEndereco, etComplemento, etBairro,
etMunicipio, etCep, etPontoReferencia, etOutrasInformacoes, etCreditos, etEstado;
private Spinner spnSexo, spnRamoAtividade;
private TextView tvTitulo;
private Bundle pacote;
/**
 * Stays 0 for a new customer and takes the stored id on edit; the save step uses id == 0 to decide
 * whether a duplicate mobile number blocks the save.
 */
private long id = 0;
private LinearLayout llCreditos;
/**
 * Holds the "tag" argument that picks new or edit mode.
 */
private String sexo, flag;

/**
 * imei and contaEmail are read once in onCreateView, copied into cliente on save, and passed to
 * backupBanco.
 */
private String ramoAtividade, ativo, imei, contaEmail;
private Usuario usuario;
private Cliente cliente;
/**
 * Used to initialise the DatePicker; mes is zero-based, as DatePicker expects.
 */
private int dia, mes, ano;

public FragmentFormCliente() {
//Construtor vazio

}

@Override
public View onCreateView(LayoutInflater _inflater, ViewGroup _container, Bundle _savedInstanceState) {
// Inflated without a parent, so layout params from the container are not applied to the root.
View view = _inflater.inflate(R.layout.activity_form_cliente, null);

repositorio = new RepositorioGeral(getActivity());

//============Aumento de Permissões========================================
StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
.permitNetwork().build();
// Installs a thread policy built only with permitNetwork, so network calls on this thread are not
// flagged by StrictMode.
StrictMode.setThreadPolicy(policy);
//==========================================================================

//store SIM serial number and Google account name
TelephonyManager mtelephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
AccountManager contaGM = AccountManager.get(getActivity());
// getAccount returns the first account of type com.google, or null when there is none.
Account contaGoogle = getAccount(contaGM);

// With no telephony service the identifier is empty; a null serial passes through
// String.valueOf(Object) and becomes the text "null".
if(mtelephonyManager == null)
imei = "";
else
imei = String.valueOf(mtelephonyManager.getSimSerialNumber());
if(contaGM == null || contaGoogle == null)
contaEmail = "";
else
contaEmail = contaGoogle.name;
//Inicializacao das variaveis e vinculacao com a UI==================
tvTitulo = (TextView) view.findViewById(R.id.titulo);
etNome = (EditText) view.findViewById(R.id.nome);
etIdentificacao = (EditText) view.findViewById(R.id.identificacao);
btnAniversario = (Button) view.findViewById(R.id.btn_aniversario);
etFoneMovel = (EditText) view.findViewById(R.id.fone_movel);
etFoneFixo = (EditText) view.findViewById(R.id.fone_fixo);
etEmail = (EditText) view.findViewById(R.id.email);
etEndereco = (EditText) view.findViewById(R.id.endereco);
etComplemento = (EditText) view.findViewById(R.id.complemento);
etBairro = (EditText) view.findViewById(R.id.bairro);
etMunicipio = (EditText) view.findViewById(R.id.municipio);
etEstado = (EditText) view.findViewById(R.id.estado);
etCep = (EditText) view.findViewById(R.id.cep);
etPontoReferencia = (EditText) view.findViewById(R.id.ponto_referencia);
etOutrasInformacoes = (EditText) view.findViewById(R.id.outras_informacoes);
spnSexo = (Spinner) view.findViewById(R.id.sexo);
spnRamoAtividade = (Spinner) view.findViewById(R.id.ramo_atividade);
etCreditos = (EditText) view.findViewById(R.id.et_creditos);
llCreditos = (LinearLayout) view.findViewById(R.id.ll_cliente_creditos);

//====================================================================

btnSalvar = (Button) view.findViewById(R.id.btn_salvar);
btnVoltar = (Button) view.findViewById(R.id.btn_voltar);
btnExcluir = (Button) view.findViewById(R.id.btn_excluir);
btnRamo = (Button) view.findViewById(R.id.btn_mais);
//============Parametros passados para o fragment======================
flag = "";
// Defaults for a new record: masculine sex, empty activity branch and active status.
sexo = getString(R.string.masculino);
ramoAtividade = "";
ativo = getString(R.string.ativo);
pacote = getArguments();
if (pacote != null) {
flag = pacote.getString("tag");
// The user id arrives as a long and is looked up as a string; the loaded usuario drives the
// profile check below.
usuario = repositorio.getUsuario(String.valueOf(pacote.getLong("idUsuario")));

// "novo" and "novo_pedido" build the same blank Cliente, with id 0, zero credit and the device
// identifiers read above.
if (flag.equals("novo")) {
cliente = new Cliente(id, "", "", "", sexo, "",
"", "", "", ramoAtividade,
"", "", "", "",
"", "", "", "", 0, 0, 0f, ativo, imei, contaEmail,0f);
} else if (flag.equals("novo_pedido")) {
cliente = new Cliente(id, "", "", "", sexo, "",
"", "", "", ramoAtividade,
"", "", "", "",
"", "", "", "", 0, 0, 0f, ativo, imei, contaEmail,0f);
} else if (flag.equals("edicao")) {
tvTitulo.setText(R.string.titulo_cliente_edicao);
btnExcluir.setVisibility(View.VISIBLE);
// Takes the first entry of the list filtered by the given id, so a matching stored customer must
// exist.
cliente = repositorio.listarTodosClientes(String.valueOf(pacote.getLong("idCliente")), null, null, null, null, null, null).get(0);
// Copies id, sex and branch into the fields so that spinner preselection and the later save keep
// the stored values.
id = cliente.id;
sexo = cliente.sexo;
ramoAtividade = cliente.ramoAtividade;
}
}
Log.i(TAG, "cliente.id = " + cliente.id);
//=====================================================================

//=====Configuracoes devido ao perfil de acesso do usuario=============
if (usuario.perfil.equals(getString(R.string.operador))) {
llCreditos.setVisibility(View.GONE);
}
//=====================================================================

//=====Mascaras para telefones e CEP==================================
if(Locale.getDefault().getLanguage().equals("pt")){
Log.i(TAG, "Language = Portugues;");
etFoneMovel.addTextChangedListener(Mask.insert("(###)#########", etFoneMovel));
etFoneFixo.addTextChangedListener(Mask.insert("(###)#########", etFoneFixo));
etCep.addTextChangedListener(Mask.insert("#####-###", etCep));
}
else if(Locale.getDefault().getLanguage().equals("en")){
Log.i(TAG, "Language = Inglês;");
etFoneMovel.addTextChangedListener(Mask.insert("(###)#########", etFoneMovel));
etFoneFixo.addTextChangedListener(Mask.insert("(###)#########", etFoneFixo));
etCep.addTextChangedListener(Mask.insert("########", etCep));
}else if(Locale.getDefault().getLanguage().equals("es")){
Log.i(TAG, "Language = Espanhol;");
etFoneMovel.addTextChangedListener(Mask.insert("(###)#########", etFoneMovel));
etFoneFixo.addTextChangedListener(Mask.insert("(###)#########", etFoneFixo));
etCep.addTextChangedListener(Mask.insert("########", etCep));
} else if(Locale.getDefault().getLanguage().equals("it")){
Log.i(TAG, "Language = Italiano;");
etFoneMovel.addTextChangedListener(Mask.insert("#########", etFoneMovel));
etFoneFixo.addTextChangedListener(Mask.insert("#########", etFoneFixo));
etCep.addTextChangedListener(Mask.insert("########", etCep));
}


//=========Inicializacao Spinner Sexo================================
ArrayAdapter<CharSequence> adapterSexo = ArrayAdapter.createFromResource(
getActivity(), R.array.lista_sexo, R.layout.linha_item_spinner);
//=======Inicializacao Spinner Ramo de Atividade======================
ArrayAdapter<String> adapterRamosAtividade = new ArrayAdapter<String>(
getActivity(), R.layout.linha_item_spinner, listaRamosAtividade(ramoAtividade));

//=====Colocacao dos dados no formulario===============================
etNome.setText(cliente.nome);
etIdentificacao.setText(cliente.identificacao);
spnSexo.setAdapter(adapterSexo);
btnAniversario.setText(cliente.aniversario);
etFoneMovel.setText(cliente.foneMovel);
etFoneFixo.setText(cliente.foneFixo);
etEmail.setText(cliente.email);
// listaRamosAtividade puts the customer's current branch first, so it becomes the initial
// selection.
spnRamoAtividade.setAdapter(adapterRamosAtividade);
etEndereco.setText(cliente.endereco);
etComplemento.setText(cliente.complemento);
etBairro.setText(cliente.bairro);
etMunicipio.setText(cliente.municipio);
etEstado.setText(cliente.estado);
etCep.setText(cliente.cep);
etPontoReferencia.setText(cliente.pontoReferencia);
etOutrasInformacoes.setText(cliente.outrasInformacoes);
// Formatted with Locale.US so the decimal separator is '.', which Float.parseFloat in the save
// step accepts; a credit of 5 shows as "5.00".
etCreditos.setText(String.format(Locale.US, "%.2f", cliente.credito));
//=====================================================================

//Determinar Sexo===================================
if (cliente.sexo.equals(getString(R.string.feminino))) {
spnSexo.setSelection(1);
}

//===ACOES=========================================
spnSexo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
@Override
public void onItemSelected(AdapterView<?> _parent, View v, int _pos, long id) {
// Also fires for the initial selection, so sexo always mirrors what the spinner shows.
sexo = _parent.getItemAtPosition(_pos).toString();
}

@Override
public void onNothingSelected(AdapterView<?> arg0) {
}
});
spnRamoAtividade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
@Override
public void onItemSelected(AdapterView<?> _parent, View v, int _pos, long id) {
ramoAtividade = _parent.getItemAtPosition(_pos).toString();
}

@Override
public void onNothingSelected(AdapterView<?> arg0) {
}
});
etCreditos.addTextChangedListener(new TextWatcher() {

@Override
public void onTextChanged(CharSequence _s, int _start, int _before, int _count) {
// An empty field or a lone "." becomes "0.00" and is fully selected so the next keystroke
// overwrites it; this keeps the save-time parse from seeing empty text. The setText re-enters this
// method, but "0.00" matches neither case, so it does not loop.
if(etCreditos.getText().toString().equals("") || etCreditos.getText().toString().equals(".")) {
etCreditos.setText("0.00");
etCreditos.selectAll();
}
}

@Override
public void beforeTextChanged(CharSequence _s, int _start, int _count, int _after) {
}

@Override
public void afterTextChanged(Editable _s) {
}
});
btnAniversario.setOnClickListener(this);
btnSalvar.setOnClickListener(this);
btnVoltar.setOnClickListener(this);
btnExcluir.setOnClickListener(this);
btnRamo.setOnClickListener(this);
//=================================================

return view;
}

@Override
public void onClick(View v) {
// One transaction per click; it is committed only in the branches that change fragments.
FragmentManager fm = getFragmentManager();
FragmentTransaction t = fm.beginTransaction();
switch (v.getId()) {


case R.id.btn_aniversario:
//=======================Informa Data de Aniversario==================================================
informaAniversarioDialog();
//========================================================================================
break;

case R.id.btn_mais:
// Opens the branch form only when no fragment tagged form_ramo exists or the existing one is being
// removed; it replaces the ll_listas container and goes on the back stack.
FragmentFormRamoAtividade fragFormRamo = (FragmentFormRamoAtividade) fm.findFragmentByTag("form_ramo");
if (fragFormRamo != null && !fragFormRamo.isRemoving()) {
} else {
fragFormRamo = new FragmentFormRamoAtividade();
t.replace(R.id.ll_listas, fragFormRamo, "form_ramo");
t.addToBackStack("form_ramo");
t.commit();
}
break;

case R.id.btn_voltar:
// Removing this form and re-showing any hidden order or payment form happen in one commit.
t.addToBackStack("form_cliente");
t.remove(this);

FragmentFormPedido fragFormPedido = (FragmentFormPedido) fm.findFragmentByTag("form_pedido");
if (fragFormPedido != null && fragFormPedido.isHidden()) {
t.show(fragFormPedido);
}
FragmentFormPagamento fragFormPagamento = (FragmentFormPagamento) fm.findFragmentByTag("form_pagamento");
if (fragFormPagamento != null && fragFormPagamento.isHidden()) {
t.show(fragFormPagamento);
}
t.commit();
break;

case R.id.btn_salvar:
//Atribuir dados digitados==================================================
cliente.id = id;
cliente.nome = etNome.getText().toString();
cliente.identificacao = etIdentificacao.getText().toString();
cliente.sexo = sexo;
cliente.aniversario = btnAniversario.getText().toString();
cliente.foneMovel = etFoneMovel.getText().toString();
cliente.foneFixo = etFoneFixo.getText().toString();
cliente.email = etEmail.getText().toString();
cliente.ramoAtividade = ramoAtividade;
cliente.endereco = etEndereco.getText().toString();
cliente.complemento = etComplemento.getText().toString();
cliente.bairro = etBairro.getText().toString();
cliente.municipio = etMunicipio.getText().toString();
cliente.estado = etEstado.getText().toString();
cliente.cep = etCep.getText().toString();
cliente.pontoReferencia = etPontoReferencia.getText().toString();
cliente.outrasInformacoes = etOutrasInformacoes.getText().toString();
cliente.imei = imei;
cliente.contaEmail = contaEmail;
// Parses the credit text; the US-locale formatting and the "0.00" watcher keep it to digits and
// '.'.
cliente.credito = Float.parseFloat(etCreditos.getText().toString());
//========================================================================================

//=======================Validacao de Campos==================================================
if (cliente.nome.equals("") || (cliente.foneMovel.equals("") && cliente.foneFixo.equals(""))) {
//===================Verificar se os campos estao vazios===============================================================
if (cliente.nome.equals("")) {
Toast.makeText(getActivity(), R.string.msg_nome_obrigatorio, Toast.LENGTH_SHORT).show();
etNome.requestFocus();
} else if (cliente.foneMovel.equals("") && cliente.foneFixo.equals("")) {
Toast.makeText(getActivity(), R.string.msg_telefone_obrigatorio, Toast.LENGTH_SHORT).show();
etFoneMovel.requestFocus();
}
//========================================================================================
} else {
//============================Tudo ok!! Salvar!!==============================================================
if (!cliente.foneMovel.equals("")) {
// Looks up active customers with the same mobile number. The match blocks saving only for a new
// record: editing customer 7 while keeping its own number still saves.
List<Cliente> listaRepetida = repositorio.listarTodosClientes(null, null, cliente.foneMovel, null, null, null, getString(R.string.ativo));
if (listaRepetida.size() > 0 && id == 0) {
Toast.makeText(getActivity(), R.string.msg_fone_movel_cadastrado, Toast.LENGTH_SHORT).show();
etFoneMovel.requestFocus();
} else {
repositorio.salvarCliente(cliente);
Toast.makeText(getActivity(), R.string.msg_cliente_salvo, Toast.LENGTH_SHORT).show();

t.addToBackStack("form_cliente");
t.remove(this);

// Refreshes the customer list, if present, so the saved record appears there.
FragmentListaCliente2 fragListaCliente2 = (FragmentListaCliente2) fm.findFragmentByTag("lista_cliente");
if (fragListaCliente2 != null) {
fragListaCliente2.atualizaLista("");
}
fragFormPedido = (FragmentFormPedido) fm.findFragmentByTag("form_pedido");
if (fragFormPedido != null && fragFormPedido.isHidden()) {
if (fragListaCliente2 != null) {
// onResume is called directly on the list before the order form is shown again.
fragListaCliente2.onResume();
}
t.show(fragFormPedido);
}
fragFormPagamento = (FragmentFormPagamento) fm.findFragmentByTag("form_pagamento");
if (fragFormPagamento != null && fragFormPagamento.isHidden()) {
if (fragListaCliente2 != null) {
fragListaCliente2.onResume();
}
t.show(fragFormPagamento);
}
t.commit();
}
} else {
// With only a landline there is no duplicate check; the record is saved and then backupBanco is
// run with the device identifiers.
repositorio.salvarCliente(cliente);
Toast.makeText(getActivity(), R.string.msg_cliente_salvo, Toast.LENGTH_SHORT).show();
repositorio.backupBanco(imei, contaEmail);

FragmentListaCliente2 fragListaCliente2 = (FragmentListaCliente2) fm.findFragmentByTag("lista_cliente");
// In this branch the list is refreshed only while it is attached to the activity.
if (fragListaCliente2 != null && fragListaCliente2.isAdded()) {
fragListaCliente2.atualizaLista("");
}

t.addToBackStack("form_cliente");
t.remove(this);

fragFormPedido = (FragmentFormPedido) fm.findFragmentByTag("form_pedido");
if (fragFormPedido != null && fragFormPedido.isHidden()) {
if (fragListaCliente2 != null) {
fragListaCliente2.onResume();
}
t.show(fragFormPedido);
}
fragFormPagamento = (FragmentFormPagamento) fm.findFragmentByTag("form_pagamento");
if (fragFormPagamento != null && fragFormPagamento.isHidden()) {
if (fragListaCliente2 != null) {
fragListaCliente2.onResume();
}
t.show(fragFormPagamento);
}
t.commit();
}
//========================================================================================
}
//========================================================================================
break;

case R.id.btn_excluir:
//=======================Confirma Exclusao do Cliente==================================================
confirmaExclusaoDialog();
//========================================================================================
break;
}
}

/**
 * Opens a dialog for picking the birthday's day and month. The button text is read as "dd/mm":
 * substring(0,2) gives the day and substring(3,5) minus 1 gives the zero-based month, so "07/03"
 * yields dia 7 and mes 2. Empty text starts the picker at 1 January. The year comes from the
 * picker's current year and its field is hidden, because the saved text holds only the day and
 * month. The dialog cannot be dismissed by touching outside; Save writes the padded date back to
 * the button.
 */
public void informaAniversarioDialog() {
final Dialog dialog = new Dialog(getActivity());
//=====Configuracoes da janela==========================================================
dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);	//Remover o titulo
dialog.setContentView(R.layout.dialog_form_informa_aniversario);

final DatePicker dpData = (DatePicker) dialog.findViewById(R.id.data);
Button btnSalvar = (Button) dialog.findViewById(R.id.btn_salvar);
Button btnVoltar = (Button) dialog.findViewById(R.id.btn_voltar);

String data = btnAniversario.getText().toString();
Log.i(TAG, "Data do Botão: " + btnAniversario.getText().toString());
if(data.equals("")){
dia = 01;
mes = 0;
ano = dpData.getYear();
}else{
dia = Integer.parseInt(btnAniversario.getText().toString().substring(0, 2));
mes = (Integer.parseInt(btnAniversario.getText().toString().substring(3,5)) - 1);
ano = dpData.getYear();
}
Log.i(TAG, "Dia: " + dia + "; Mês: " + mes);
// The listener attached here does nothing; the date is read from the picker only when Save is
// pressed.
dpData.init(ano, mes, dia, onDateChangedListener);
//Esconde o campo do ano
Utilidades.findAndHideField(dpData, "year");

dialog.show();
//===========================================================================================

//=====Cancelar o dialogo fora da caixa===============================
dialog.setCancelable(false);
//====================================================================

//=====Salvar Mudanças===============================================
btnSalvar.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
//Data do Aniversário==================================================
String dia;
// Day and month are zero-padded to two digits: day 5 and month index 8 give "05/09", and month
// index 9 gives "10".
if(dpData.getDayOfMonth() < 10){
dia = "0" + String.valueOf(dpData.getDayOfMonth());
}else{
dia = String.valueOf(dpData.getDayOfMonth());
}
String mes;
if(dpData.getMonth() < 9){
mes = "0" + String.valueOf((dpData.getMonth() + 1));
}else{
mes = String.valueOf(dpData.getMonth() + 1);
}
btnAniversario.setText(dia + "/" + mes );
//====================================================================
dialog.dismiss();
}
});

//=====Voltar========================================================
btnVoltar.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
//Apenas fecha o Dialog
dialog.dismiss();
}
});
//===================================================================
}

/**
 * A required listener argument for DatePicker.init that ignores changes.
 */
private DatePicker.OnDateChangedListener onDateChangedListener = new DatePicker.OnDateChangedListener(){

@Override
public void onDateChanged(DatePicker dpDia, int ano, int mes, int dia) {
}

};

/**
 * Asks before a soft delete: on Yes, the customer is marked with the inativo status and saved, but
 * only when no open orders exist. The transaction is created before the dialog is shown and is
 * committed only on that successful Yes path, which removes this form; otherwise a message
 * explains that open orders block deletion.
 */
public void confirmaExclusaoDialog() {
final Dialog dialog = new Dialog(getActivity());
//=====Configuracoes da janela==========================================================
dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);	//Remover o titulo
dialog.setContentView(R.layout.dialog_form_confirma_exclusao);

TextView tvMensagem = (TextView) dialog.findViewById(R.id.mensagem);
Button btnSim = (Button) dialog.findViewById(R.id.btn_sim);
Button btnNao = (Button) dialog.findViewById(R.id.btn_nao);

tvMensagem.setText(R.string.lbl_confirma_exclusao_cliente);
FragmentManager fm = getFragmentManager();
final FragmentTransaction t = fm.beginTransaction();

dialog.show();
//===========================================================================================

//=====Cancelar o dialogo fora da caixa===============================
dialog.setCancelable(false);
//====================================================================

//=======SIM! Remover item=========================================
btnSim.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
//==========Verificar pedidos abertos do cliente==================
List<Pedido> listaPedidosAbertos = repositorio.listarTodosPedidos(null, String.valueOf(cliente.id), null,
getString(R.string.aberto), null, null, null, null, null, null);
//========================================================================

if (listaPedidosAbertos.size() == 0) {
// The record is kept and only its status changes, so the duplicate-mobile check, which filters by
// active status, no longer matches it.
cliente.status = getString(R.string.inativo);
repositorio.salvarCliente(cliente);
Toast.makeText(getActivity(), R.string.msg_cliente_excluido, Toast.LENGTH_SHORT).show();
repositorio.backupBanco(imei, contaEmail);

//Remover Dialog==================
dialog.dismiss();
t.remove(FragmentFormCliente.this);
t.commit();
} else {
Toast.makeText(getActivity(), getString(R.string.msg_cliente_pedido_aberto), Toast.LENGTH_SHORT).show();
}
}
});
//===========================================================================================

//=======Nao=========================================================
btnNao.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
//Apenas fecha o Dialog
dialog.dismiss();
}
});
//===========================================================================================
}

/**
 * Builds the branch spinner items: the given branch first, even when empty, then every stored
 * branch name in repository order. For "Food" and stored ["Food", "Retail"] it returns ["Food",
 * "Food", "Retail"].
 */
public List<String> listaRamosAtividade(String ramoCliente) {
List<String> linhaRamosAtividade = new ArrayList<String>();
List<RamoAtividade> listaRamos = repositorio.listarTodosRamosAtividade();
//=====Preenchimento da lista com os ramos de atividade===================
linhaRamosAtividade.add(ramoCliente);
for (int i = 0; i < listaRamos.size(); i++) {
linhaRamosAtividade.add(listaRamos.get(i).nome);
}
//========================================================================
return linhaRamosAtividade;
}

/**
 * Recreates the repository and rebuilds the branch spinner, keeping the current selection as the
 * first item so it stays selected after new branches are loaded.
 */
public void atualizaLista() {
repositorio = new RepositorioGeral(getActivity());

//=======Inicializacao Spinner Ramo de Atividade======================
ArrayAdapter<String> adapterRamosAtividade = new ArrayAdapter<String>(
getActivity(), R.layout.linha_item_spinner, listaRamosAtividade(ramoAtividade));
spnRamoAtividade.setAdapter(adapterRamosAtividade);
}

private static Account getAccount(AccountManager accountManager) {
Account [] accounts = accountManager.getAccountsByType("com.google");
// Takes the first account returned for the com.google type, or null when the array is empty.
Account account = accounts.length > 0?accounts[0]: null;
return account;
}
}
