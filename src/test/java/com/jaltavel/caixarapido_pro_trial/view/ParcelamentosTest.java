package com.jaltavel.caixarapido_pro_trial.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltavel.caixarapido_pro_trial.App;
import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.model.Cliente;
import com.jaltavel.caixarapido_pro_trial.model.Parcela;
import com.jaltavel.caixarapido_pro_trial.model.Pedido;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Instalments: Parcelamentos on the main screen opens ListaParcelamentos. */
@RunWith(RobolectricTestRunner.class)
public class ParcelamentosTest {

	private RepositorioGeral repositorio;
	private Activity main;

	private static String dia(int dias, String formato) {
		return new SimpleDateFormat(formato).format(new Date(System.currentTimeMillis() + dias * 86400000L));
	}

	/** A sale by instalments as FormPagamento stores it: the order, then one row per instalment. */
	private void vendaParcelada(long idCliente, int... dias) {
		repositorio.salvarPedido(new Pedido(dia(0, "dd/MM/yyyy"), "10:00", idCliente, 1, main.getString(R.string.fechado),
				"Dinheiro", main.getString(R.string.parcelado), 1, 100, 0, 0, 0, 0, 0, 0, "", 0, dias.length, 50, "", "", "",
				main.getString(R.string.nao)));
		long idPedido = repositorio.ultimoPedidoSalvo().id;
		for (int i = 0; i < dias.length; i++)
			repositorio.salvarParcela(new Parcela(idCliente, idPedido, 1, dia(0, "dd/MM/yyyy"), i + 1, dias.length, 50,
					dia(dias[i], "yyyy/MM/dd"), main.getString(R.string.parcela_no_prazo), "", ""));
	}

	private ListAdapter lista(Activity tela) {
		return ((ListView) tela.findViewById(R.id.lista)).getAdapter();
	}

	private Dialog abre(Activity tela, int posicao) {
		ListView lv = (ListView) tela.findViewById(R.id.lista);
		lv.performItemClick(null, posicao, posicao);
		return ShadowDialog.getLatestDialog();
	}

	private Parcela parcela(long id) {
		for (Parcela p : repositorio.listarTodasParcelas())
			if (p.id == id) return p;
		return null;
	}

	@Test
	public void listaBuscaPagaCancelaEExcluiParcelas() {
		main = App.start();
		repositorio = new RepositorioGeral(main);
		repositorio.salvarCliente(new Cliente(0, "Maria Souza", "", "", "Feminino", "01/01", "(011)912345678", "", "",
				"", "", "", "", "", "", "", "", "", 0, 0, 0.0f, main.getString(R.string.ativo), "", "", 0.0f));
		long maria = repositorio.getUltimoClienteSalvo().id;
		vendaParcelada(2, -10, 20);
		vendaParcelada(maria, 5, 35);

		App.click(main, R.id.btn_pedido);
		App.click(main, R.id.btn_parcelamentos);
		Activity tela = App.next(main);
		ListView lv = (ListView) tela.findViewById(R.id.lista);
		ListAdapter adapter = lista(tela);
		assertEquals(4, adapter.getCount());
		Parcela vencida = (Parcela) adapter.getItem(3);
		View linha = adapter.getView(3, null, lv);
		assertEquals(View.VISIBLE, linha.findViewById(R.id.icon_vencido).getVisibility());
		assertEquals(View.GONE, linha.findViewById(R.id.icon_no_prazo).getVisibility());
		assertEquals("Fulano de Tal", App.texts(linha).split("\n")[0]);
		assertEquals(dia(-10, "dd/MM/yyyy"), ((TextView) linha.findViewById(R.id.vencimento)).getText().toString());
		assertEquals(main.getString(R.string.parcela_vencida), parcela(vencida.id).status);
		assertEquals(View.VISIBLE, adapter.getView(0, null, lv).findViewById(R.id.icon_no_prazo).getVisibility());

		((EditText) tela.findViewById(R.id.nome)).setText("maria");
		assertEquals(2, lista(tela).getCount());
		assertEquals(maria, ((Parcela) lista(tela).getItem(0)).idCliente);

		App.click(tela, R.id.busca_telefone);
		((EditText) tela.findViewById(R.id.telefone)).setText("01191234");
		assertEquals("(011)91234", ((EditText) tela.findViewById(R.id.telefone)).getText().toString());
		assertEquals(2, lista(tela).getCount());
		assertEquals(maria, ((Parcela) lista(tela).getItem(1)).idCliente);

		App.click(tela, R.id.busca_data);
		((EditText) tela.findViewById(R.id.data)).setText(dia(20, "ddMMyyyy"));
		assertEquals(1, lista(tela).getCount());
		assertEquals(2, ((Parcela) lista(tela).getItem(0)).idCliente);

		App.click(tela, R.id.btn_limpar);
		assertEquals(4, lista(tela).getCount());
		Parcela maria2 = (Parcela) lista(tela).getItem(0), fulano2 = (Parcela) lista(tela).getItem(1),
				maria1 = (Parcela) lista(tela).getItem(2);

		Dialog dialog = abre(tela, 2);
		((CheckBox) dialog.findViewById(R.id.parcela_paga)).setChecked(true);
		dialog.findViewById(R.id.btn_salvar).performClick();
		assertEquals(main.getString(R.string.parcela_paga), parcela(maria1.id).status);
		assertEquals(View.VISIBLE, lista(tela).getView(2, null, lv).findViewById(R.id.icon_pago).getVisibility());

		dialog = abre(tela, 0);
		((EditText) dialog.findViewById(R.id.valor_edita)).setText("20.00");
		((CheckBox) dialog.findViewById(R.id.parcela_paga)).setChecked(true);
		dialog.findViewById(R.id.btn_salvar).performClick();
		assertEquals(main.getString(R.string.parcela_no_prazo), parcela(maria2.id).status);
		assertEquals(20f, parcela(maria2.id).valorParcela, 0.001);

		dialog = abre(tela, 1);
		dialog.findViewById(R.id.btn_cancelar).performClick();
		assertEquals(main.getString(R.string.cancelado), parcela(fulano2.id).status);
		assertEquals(View.VISIBLE, lista(tela).getView(1, null, lv).findViewById(R.id.icon_cancelado).getVisibility());

		dialog = abre(tela, 3);
		dialog.findViewById(R.id.btn_excluir).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(parcela(vencida.id));
		assertEquals(3, lista(tela).getCount());
		assertEquals(3, repositorio.listarTodasParcelas().size());
	}

	@Test
	public void buscaPorTelefoneListaAsParcelasDeCadaClienteQueCasa() {
		main = App.start();
		repositorio = new RepositorioGeral(main);
		for (String fone : new String[] { "(031)912345678", "(031)987654321" }) {
			repositorio.salvarCliente(new Cliente(0, "Cliente " + fone, "", "", "Feminino", "01/01", fone, "", "", "", "", "",
					"", "", "", "", "", "", 0, 0, 0.0f, main.getString(R.string.ativo), "", "", 0.0f));
			vendaParcelada(repositorio.getUltimoClienteSalvo().id, 10);
		}

		App.click(main, R.id.btn_pedido);
		App.click(main, R.id.btn_parcelamentos);
		Activity tela = App.next(main);
		App.click(tela, R.id.busca_telefone);
		((EditText) tela.findViewById(R.id.telefone)).setText("0319");
		assertEquals(2, lista(tela).getCount());
	}

	@Test
	@Config(qualifiers = "+xlarge")
	public void listaDoTabletMostraAsParcelasDeUmClienteInativo() {
		main = App.start();
		repositorio = new RepositorioGeral(main);
		Cliente fulano = repositorio.listarTodosClientes("2", null, null, null, null, null, null).get(0);
		fulano.status = main.getString(R.string.inativo);
		repositorio.inativarCliente(fulano);
		vendaParcelada(fulano.id, 10);

		App.click(main, R.id.btn_clientes);
		App.click(main, R.id.btn_parcelamentos);
		ListView lv = (ListView) main.getFragmentManager().findFragmentByTag("lista_parcelamento").getView()
				.findViewById(R.id.lista);
		assertEquals("Fulano de Tal", App.texts(lv.getAdapter().getView(0, null, lv)).split("\n")[0]);
	}
}
