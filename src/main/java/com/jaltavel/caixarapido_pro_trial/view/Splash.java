/*
 * Shows a splash screen, prepares local data, then opens the login screen. onCreate runs a
 * one-time data patch when the database is at version 10, reads the SIM serial and the first
 * Google account name into fields, and schedules run two seconds later. run seeds a default
 * configuration, sample clients, products and a company where none exist, and stamps each with
 * those two fields. It then applies the saved language and title, starts FormLogin and finishes.
 * The static repositorio and both fields are set in onCreate and must exist before run executes.
 */
package com.jaltavel.caixarapido_pro_trial.view;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.model.BancoDados;
import com.jaltavel.caixarapido_pro_trial.model.Cliente;
import com.jaltavel.caixarapido_pro_trial.model.Configuracao;
import com.jaltavel.caixarapido_pro_trial.model.Empresa;
import com.jaltavel.caixarapido_pro_trial.model.ItemPedido;
import com.jaltavel.caixarapido_pro_trial.model.Produto;

import java.util.List;
import java.util.Locale;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class Splash extends Activity implements Runnable{
private Handler handler;
/**
 * Milliseconds before run fires, so 2000 gives a two-second splash.
 */
private final int DELAY = 2000;
private static final String TAG = "CaixaRapidoPRO";
/**
 * Static and reassigned on each onCreate, so run always uses the repository from the latest
 * creation.
 */
public static RepositorioGeral repositorio;
/**
 * Filled in onCreate and copied into every record seeded in run.
 */
private String imei,contaEmail;

@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		  setContentView(R.layout.splash);
    	  Log.i(TAG, "Splash() :: onCreate()");
    	  
    	  //TESTE PARA UPDATE DE BD
    	  repositorio = new BancoDados(this);
    		repositorio = new RepositorioGeral(this);
    	  // The patch only runs at version 10. An empty product name on the first item is taken to
    	  // mean the names were never filled. In that case each item copies name and type from its
    	  // product, and items whose product is missing stay unchanged.
    	  if(repositorio.bd.getVersion()==10){
    		  Log.i(TAG, "Banco de Dados VERSÃO = 10");
    	  List<ItemPedido> itens = repositorio.listarTodosItensPedido();
    	 if(itens.size()>0&&itens.get(0).nomeProduto.equals("")){
    	 for (ItemPedido item:itens) {
    		 Produto prod = repositorio.getProduto(item.idProduto);
			if(prod!=null){
				item.nomeProduto = prod.nome;
				item.tipoProduto = prod.tipo;
			repositorio.salvarItensPedido(item);
			}
		}}else{
			Log.i(TAG, "Não atualizou!");
		}}
   	  //FIM DO UPDATE!
    	  
	/**THREAD POLICY*/
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
		// Lets this thread use the network without StrictMode flagging it.
		StrictMode.setThreadPolicy(policy);
	/**ENCONTRAR SERIAL DO SIM E CONTA*/
   		TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
   		AccountManager manager = AccountManager.get(this);
   		Account account = getAccount(manager);
   		if(tm==null){
   			imei = "";
   		}else{
   		// String.valueOf turns a null serial into the text "null", so imei is never null here.
   		imei = String.valueOf(tm.getSimSerialNumber());}
   		// contaEmail becomes "" without a manager and "---" when no Google account exists.
   		if(manager==null){
   			contaEmail = "";
   		}else{
   			if(account!=null){
   		contaEmail = account.name;}
   		else{contaEmail = "---";}}
   		// Only a fresh launch schedules run, so a restored instance does not post it a second
   		// time.
   		if(savedInstanceState==null){
			handler = new Handler();
			handler.postDelayed(this, DELAY);	
		}
	}

	public void run() {
		Configuracao config = repositorio.getConfiguracao();
		// With no stored configuration, defaults are saved first, using the app name as title and
		// the device language, then applied.
		if(config==null){
			config = new Configuracao(0, getString(R.string.app_name), 1, 1, 1, Locale.getDefault().getLanguage(), 0, 0, 0, 
					0, 1, "0", "0", "0", "1", "0", imei, contaEmail, "0", "0", "0", "0", "0");
			repositorio.salvarConfiguracao(config);
			setConfiguracoes(config);
		}else{
			setConfiguracoes(config);
		}
		List<Cliente> clientes = repositorio.listarTodosClientes(String.valueOf(1), null, null, null, null, null, null);
		// Sample clients are seeded only when this filtered listing is empty: an anonymous client
		// plus one test client.
		if(clientes.size()==0){
			Cliente clienteAnonimo = new Cliente(0, getString(R.string.anonimo), "",
					   "", "", "", "", "", "",
					   "", "", "", "", "",
					   "", "", "", "",0,0,0.0f,getString(R.string.ativo),imei,contaEmail,0.0f);
			Cliente clienteTeste = new Cliente(0, "Fulano de Tal", "Fulano",
					   "", "Masculino", "01/01", "(000)900000000", "", "suporte@empresa.example",
					   "Software", "Rua Exemplo, 100", "Bloco 1 101", "Bairro Exemplo","Cidade Exemplo", "XX", "00000-000",
					   "Ponto de referência.","",0,0,0.0f,getString(R.string.ativo),imei,contaEmail,0.0f);
			
			repositorio.salvarCliente(clienteAnonimo);
			repositorio.salvarCliente(clienteTeste);
		}
		
		List<Produto> produtos = repositorio.listarTodosProdutos(null, null, null, null, null, null);
		// Three sample products are seeded when none exist: Normal and Peso carry stock
		// quantities, while Serviço has zero stock.
		if(produtos.size()==0){
			Produto prod = new Produto(0, "Produto Normal", "Produto normal com controle de estoque.", 12345, "Empresa Exemplo", "Normal", "Normal", "Prateleira 1",
					   10.0f, 5.0f, 0.0f, 0.0f, 15.0f, 0.0f, 10.0f, 100, 10, "", "Produto para efetuar testes no app.", imei, contaEmail);
		Produto prod2 = new Produto(0, "Produto Peso", "Produto peso para venda fracionada, com controle de estoque.", 678910, "Empresa Exemplo", "Peso", "Peso", "Prateleira 4",
				   15.0f, 10.0f, 0.0f, 0.0f, 25.0f, 0.0f, 10.0f, 2000, 200, "", "Produto para efetuar testes no app.", imei, contaEmail);
		Produto prod3 = new Produto(0, "Serviço", "Serviço sem controle de estoque.", 112233, "Empresa Exemplo", "Serviço", "Serviço", "",
				   20.0f, 10.0f, 0.0f, 0.0f, 30.0f, 0.0f, 10.0f, 0, 0, "", "Produto para efetuar testes no app.", imei, contaEmail);
		repositorio.salvarProduto(prod);
		repositorio.salvarProduto(prod2);
		repositorio.salvarProduto(prod3);
	}
		// A sample company is saved only when none is stored.
		if(repositorio.getEmpresa()==null){
			Empresa empresa = new Empresa(0, "Empresa Exemplo", "00000000000000", "", "", "Matriz", "Softwares", "Fulano de Tal", "(000)900000000",
					"", "contato@empresa.example", "www.empresa.example", "Rua Exemplo, 100",
					"Bloco 1 101", "Bairro Exemplo", "Cidade Exemplo", "00000-000", "XX",
					"Ponto de referência.", "", imei, contaEmail);
			repositorio.salvarEmpresa(empresa);
		}
		Intent it = new Intent(Splash.this, FormLogin.class);
        startActivity(it);
        // finish removes the splash from the back stack, so Back from login does not return here.
        finish();
	}

	/**
	 * Builds a Locale from config5 and pushes it into the resource configuration, so later
	 * getString calls use that language. The title comes from config1, or the app name when
	 * config1 is empty.
	 */
	public void setConfiguracoes(Configuracao config){
		Locale meuIdioma = new Locale(config.config5);
    	 Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = meuIdioma;
		res.updateConfiguration(conf, dm);
		onStart();
		if(config.config1.equals("")){
			setTitle(getString(R.string.app_name));}
			else{setTitle(config.config1);
			}
	}
	
	/**
	 * Returns the first "com.google" account, or null when the device has none.
	 */
	private static Account getAccount(AccountManager accountManager) {
			
			Account[] accounts = accountManager.getAccountsByType("com.google");
			Account account;
			if (accounts.length > 0) {
				account = accounts[0];
			} else {
				account = null;
			}
			return account;
		}	
}
