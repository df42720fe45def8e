/*
 * Closes the user's open cash register session for today. onCreate loads the user from the
 * idUsuario extra, the open session and today's closed orders, and computes the expected cash
 * total once; onClick then records the closing with that total and marks each counted order as
 * belonging to a closed register. With no open session the save button is disabled and onClick
 * does nothing.
 */
package com.jaltavel.caixarapido_pro_trial.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.controller.Utilidades;
import com.jaltavel.caixarapido_pro_trial.model.Pedido;
import com.jaltavel.caixarapido_pro_trial.model.Usuario;

import java.util.List;

public class FormCaixaFechamento extends Activity implements View.OnClickListener {

	private TextView tvUsuario, tvDataAbertura, tvValorAbertura, tvValorCaixa;
	private Button btnSalvar, btnVoltar;
	private static RepositorioGeral repo;
	private Usuario usuario;
	/**
	 * Row of the open session as strings, null when there is none; index 6 is shown as the opening
	 * amount and indexes 1 and 2 as its date and time.
	 */
	private String[] caixa;
	private List<Pedido> pedidos;
	/**
	 * Expected cash in the drawer, built in onCreate and reused unchanged by onClick.
	 */
	private float valorCaixa;
	private static final String TAG = "caixa";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_form_caixa_fechamento);
		
		repo = new RepositorioGeral(getApplicationContext());
		
		tvUsuario = (TextView)findViewById(R.id.tv_usuario);
		tvDataAbertura = (TextView)findViewById(R.id.tv_data_abertura);
		tvValorAbertura = (TextView)findViewById(R.id.tv_valor_abertura);
		tvValorCaixa = (TextView)findViewById(R.id.tv_valor_caixa);
		btnSalvar = (Button)findViewById(R.id.btn_salvar);
		btnVoltar = (Button)findViewById(R.id.btn_voltar);

		valorCaixa = 0;
		
		Bundle pacote = getIntent().getExtras();
		
		if (pacote != null) {
			usuario = repo.getUsuario(String.valueOf(pacote.getLong("idUsuario")));
			caixa = repo.getCaixaAberto(Utilidades.getData(), usuario.id, getString(R.string.caixa_aberto));
			pedidos = repo.listarTodosPedidos(null, null, String.valueOf(usuario.id), getString(R.string.fechado), Utilidades.getData(), null, null, null, null, getString(R.string.nao));
			
			for (Pedido pedido : pedidos) {
				// Each order adds what was paid minus the change handed back.
				valorCaixa += pedido.valorPago - pedido.troco;
			}
			
			if (caixa != null) {
				// Example: orders of 50 paid with 10 change and 30 with none give 70; minus 20
				// withdrawn leaves 50; plus a 100 opening amount gives 150.
				valorCaixa -= repo.valorSangrado(Utilidades.getData(), usuario.id, Long.parseLong(caixa[0]));
				valorCaixa += Float.parseFloat(caixa[6].replace(",","."));
				tvDataAbertura.setText(caixa[1] + " " + caixa[2]);
				tvValorAbertura.setText(caixa[6]);
			} else {
				Toast.makeText(getApplicationContext(), getString(R.string.msg_caixa_nao_aberto), Toast.LENGTH_SHORT).show();
				btnSalvar.setEnabled(false);
				btnSalvar.setBackgroundResource(R.drawable.botao_fume_cinza);
			}

			tvUsuario.setText(usuario.nome);
			tvValorCaixa.setText(String.format("%.2f", valorCaixa));
		}
		
		btnSalvar.setOnClickListener(this);
		btnVoltar.setOnClickListener(this);
	}

	public void onClick(View view) {
		switch (view.getId()){
		case R.id.btn_voltar:
			finish();				
			break;
		case R.id.btn_salvar:
			if (caixa != null) {
				// The difference is the total minus the opening amount, so in the example above
				// 150 - 100 gives 50.
				float valorDiferenca = valorCaixa - Float.parseFloat(caixa[6].replace(",","."));
				
				// Orders are updated only when fecharCaixa reports more than zero, so a failed
				// close leaves them as they were.
				if (repo.fecharCaixa(caixa[0], Utilidades.getData(), Utilidades.getHora(), valorCaixa, valorDiferenca, caixa[10], caixa[11]) > 0) {
					for (Pedido pedido : pedidos) {
						// Each counted order gets the R.string.sim value in caixaFechado, the
						// counterpart of the R.string.nao value passed when listing them, and is
						// saved again one by one.
						pedido.caixaFechado = getString(R.string.sim);
						
						repo.salvarPedido(pedido);
					}
					
					Toast.makeText(getApplicationContext(), getString(R.string.msg_caixa_fechado), Toast.LENGTH_SHORT).show();
					btnSalvar.setEnabled(false);
					btnSalvar.setBackgroundResource(R.drawable.botao_fume_cinza);
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.msg_caixa_nao_fechado), Toast.LENGTH_SHORT).show();				
				}
			}
			
			break;
		}
	}
}
