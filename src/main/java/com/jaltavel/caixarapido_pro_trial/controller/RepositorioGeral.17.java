package com.jaltavel.caixarapido_pro_trial.controller;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.util.Patterns;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.model.Cliente;
import com.jaltavel.caixarapido_pro_trial.model.Empresa;
import com.jaltavel.caixarapido_pro_trial.model.ItemPedido;
import com.jaltavel.caixarapido_pro_trial.model.Pedido;
import com.jaltavel.caixarapido_pro_trial.model.Usuario;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import harmony.java.awt.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Builds the printable PDF receipt for an order and checks whether an e-mail address
 * belongs to an account on the device.
 */
@SuppressLint({"SimpleDateFormat", "DefaultLocale"})
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class RepositorioGeral extends Activity {

	// Must be assigned by the caller before any method is used. The PDF builder and the account
	// check read all strings and services through it, not through this activity.
	public Context context;
	//PDFCreator
		public String criarPDF(String dataEmissao, String horaEmissao, Pedido pedido, String titulo){

			final Document doc = new Document(PageSize.A4);

			//Variáveis
			Cliente cliente = listarTodosClientes(String.valueOf(pedido.idCliente), null, null, null, null, null, null).get(0);
			//Nome do PDF
			String path = "";
			String nomeCliente = "";
			// The name is cut to its first 15 characters to keep the file name short. For example,
			// "Maria Aparecida Souza" becomes "Maria Aparecida". If no client is found, the name
			// part stays empty and the file name starts with "_".
			if (cliente != null) {
				if (cliente.nome.length() > 15) {
					nomeCliente = cliente.nome.substring(0, 15);
				}else {
					nomeCliente = cliente.nome;
				}
			}

			// Slashes in the date become hyphens and colons in the time are dropped, because both
			// are path separators or unsafe in file names. For example, a time of "14:30" becomes
			// "1430". The order id at the end keeps receipts of the same client and minute apart.
			String nomeArquivo = nomeCliente + "_" + titulo + "_" + dataEmissao.replace("/", "-")+ "_" +
					horaEmissao.replace(":", "")+ "_" + pedido.id +  ".pdf";

			try {

				File pasta;
				File arquivo;

				//SDCard DIR
				if (Utilidades.getApiVersaoAndroid() < 19) {

					path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
							+ context.getString(R.string.app_pasta) + "/" + titulo;
					pasta = new File(path);
					if (!pasta.exists()) {
						pasta.mkdirs();
					}

					arquivo = new File(pasta, nomeArquivo);//criar o arquivo em memória

				}else {//KitKat (Media Scanner)

					Log.i("CaixaRapidoPRO", "Have a break, have a KitKat!");

					//Diretório com acesso público (Media Scanner)
					File fileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
					pasta = new File(fileDir.toString() + "/CaixaRapidoPRO/" + titulo);

					// The result of mkdirs is kept but not checked. If the folder cannot be
					// created, opening the output stream below throws IOException, which is only
					// logged.
					boolean isDirectoryCreated = pasta.exists();

					if(!isDirectoryCreated) {
						isDirectoryCreated = pasta.mkdirs();
					}

					path = pasta.getAbsolutePath();
					arquivo = new File(pasta.toString(), nomeArquivo);

					try {

						// Asks the media scanner to index the file path so it becomes visible to
						// other apps. Any failure here is only logged and does not stop the PDF
						// from being written.
						MediaScannerConnection.scanFile(
								context,
								new String[]{arquivo.toString()},
								null,
								null);

					} catch (Exception e) {
						Log.w("FileUtils", "Failed to save file ", e);
					}

				}

				Log.d("CaixaRapidoPRO", "PDF criado na Pasta: " + path);
				Log.i("CaixaRapidoPRO", "Caminho completo do PDF: " + path + nomeArquivo);

				// The writer must be bound to the document before doc.open(). Otherwise nothing is
				// written to this stream.
				FileOutputStream fOut = new FileOutputStream(arquivo);//gravar o arquivo

				PdfWriter.getInstance(doc, fOut);

				//Abrir o documento PDF
				doc.open();

				//Formatação da fonte - (família, tamanho, negrito/normal)
				Font fontTitulo = new Font(Font.COURIER, 36, Font.BOLD, Color.BLACK);
				Font fontNormal = new Font(Font.COURIER, 10, Font.NORMAL, Color.BLACK);
				Font fontNegrito = new Font(Font.COURIER, 12, Font.BOLD, Color.BLACK);
				Font fontPequena = new Font(Font.COURIER, 8, Font.NORMAL, Color.BLACK);
				Font fontPequenaNegrito = new Font(Font.COURIER, 8, Font.BOLD, Color.BLACK);

				//Criar o paragrafo e setar o tipo de fonte
				Paragraph p1 = new Paragraph(titulo +" "+ pedido.id);
				p1.setAlignment(Paragraph.ALIGN_CENTER);
				p1.setFont(fontTitulo);

				//Criacao das celulas da Empresa
				PdfPTable table = new PdfPTable(new float[] {50, 50});//totalizando 100
				table.getDefaultCell().setBorderColor(Color.WHITE);
				table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
				table.setHorizontalAlignment(Element.ALIGN_LEFT);
				// A4 is 595 points wide. Subtracting 72 gives 523, which matches the document's
				// default margins of 36 points on each side. Every table uses the same width so
				// their edges line up.
				table.setTotalWidth(doc.getPageSize().getWidth() - 72);
				table.setLockedWidth(true);
				table.setSpacingAfter(10f);
				table.setSpacingBefore(20f);

				Empresa empresa = getEmpresa();
				//Criar cabeçalhos - Data Emissão
				PdfPCell c1 = new PdfPCell(new Phrase(context.getString(R.string.lbl_recibo_data_emissao) +" "+
						getData() +" "+ context.getString(R.string.lbl_recibo_hora) +" "+ horaEmissao, fontPequena));
				c1.setBorderColor(Color.WHITE);
				//Criar cabeçalhos - Data Compra
				PdfPCell c2 = new PdfPCell(new Phrase(context.getString(R.string.lbl_recibo_data_compra) +" "+
						pedido.data +" "+ context.getString(R.string.lbl_recibo_hora) +" "+ pedido.hora, fontPequena));
				c2.setBorderColor(Color.WHITE);
				//Criar cabeçalhos - Nome Empresa
				PdfPCell c3 = new PdfPCell(new Phrase(empresa.nomeFantasia, fontPequena));
				c3.setBorderColor(Color.WHITE);
				//Criar cabeçalhos - CNPJ
				PdfPCell c4 = new PdfPCell(new Phrase(context.getString(R.string.lbl_recibo_cnpj) +" "+ empresa.cnpj, fontPequena));
				c4.setBorderColor(Color.WHITE);
				//Criar cabeçalhos - Endereço Empresa
				PdfPCell c5 = new PdfPCell(new Phrase(empresa.endereco +", "+ empresa.complemento, fontPequena));
				c5.setBorderColor(Color.WHITE);
				//Criar cabeçalhos - Endereço Empresa (cont.)
				PdfPCell c6 = new PdfPCell(new Phrase(empresa.bairro +", "+ empresa.municipio +", "+ empresa.estado +", "+ empresa.cep, fontPequena));
				c6.setBorderColor(Color.WHITE);
				//Criar cabeçalhos - Telefones Empresa
				PdfPCell c7 = new PdfPCell(new Phrase(empresa.fone1 +" - "+ empresa.fone2, fontPequena));
				c7.setBorderColor(Color.WHITE);
				//Criar cabeçalhos - Email Empresa
				PdfPCell c8 = new PdfPCell(new Phrase(context.getString(R.string.lbl_recibo_email) +" "+ empresa.email, fontPequena));
				c8.setBorderColor(Color.WHITE);
				//Criar cabeçalhos - Nome Cliente
				PdfPCell c9 = new PdfPCell(new Phrase(context.getString(R.string.lbl_cliente) +" "+ cliente.nome, fontPequena));
				c9.setBorderColor(Color.WHITE);
				//Criar cabeçalhos - Endereço Cliente
				PdfPCell c10 = new PdfPCell(new Phrase(cliente.endereco +", "+ cliente.complemento, fontPequena));
				c10.setBorderColor(Color.WHITE);
				//Criar cabeçalhos - Endereço Cliente (cont.)
				PdfPCell c11 = new PdfPCell(new Phrase(cliente.bairro +", "+ cliente.municipio +", "+ cliente.estado +", "+ cliente.cep, fontPequena));
				c11.setBorderColor(Color.WHITE);
				//Criar cabeçalhos - Telefones Cliente
				PdfPCell c12 = new PdfPCell(new Phrase(cliente.foneMovel +" - "+ cliente.foneFixo, fontPequena));
				c12.setBorderColor(Color.WHITE);
				//Criar cabeçalhos - Email Cliente
				PdfPCell c13 = new PdfPCell(new Phrase(context.getString(R.string.lbl_recibo_email) +" "+ cliente.email, fontPequena));
				c13.setBorderColor(Color.WHITE);
				//Criar cabeçalhos - Total de Itens do Pedido
				PdfPCell c14 = new PdfPCell(new Phrase(context.getString(R.string.lbl_recibo_total_itens) +" "+ pedido.totalItens, fontNegrito));
				c14.setBorderColor(Color.WHITE);
				//Criar cabeçalhos - Valor Total do Pedido
				PdfPCell c15 = new PdfPCell(new Phrase(context.getString(R.string.lbl_recibo_valor_total) +" "+
						String.format(Locale.US, "%.2f", pedido.valorTotal), fontNegrito));
				c15.setBorderColor(Color.WHITE);
				//Cédula Em Branco entre tabelas
				PdfPCell cB = new PdfPCell(new Phrase(" ", fontPequena));
				cB.setBorderColor(Color.WHITE);
				//Adicionar as células criadas a nossa tabela
				table.addCell(c1);table.addCell(c9);
				table.addCell(c2);table.addCell(c10);
				table.addCell(c3);table.addCell(c11);
				table.addCell(c4);table.addCell(c12);
				table.addCell(c5);table.addCell(c13);
				table.addCell(c6);table.addCell(c14);
				table.addCell(c7);table.addCell(c15);
				table.addCell(c8);table.addCell(cB);

				//Cria uma nova tabela para os Itens do Pedido
				PdfPTable table2 = new PdfPTable(new float[] {8, 50, 10, 6, 10});
				table2.getDefaultCell().setBorder(Rectangle.TOP);
				table2.setHorizontalAlignment(Element.ALIGN_LEFT);
				table2.setTotalWidth(doc.getPageSize().getWidth() - 72);
				table2.setLockedWidth(true);
				//Cria os cabeçalhos da tabela dos Itens do Pedido
				PdfPCell spTitulo1 = new PdfPCell(new Phrase(context.getString(R.string.lbl_codigo), fontPequenaNegrito));
				PdfPCell spTitulo2 = new PdfPCell(new Phrase(context.getString(R.string.lbl_orcamento_item), fontPequenaNegrito));
				PdfPCell spTitulo3 = new PdfPCell(new Phrase(context.getString(R.string.lbl_orcamento_valor_unitario), fontPequenaNegrito));
				PdfPCell spTitulo4 = new PdfPCell(new Phrase(context.getString(R.string.lbl_orcamento_qtd), fontPequenaNegrito));
				PdfPCell spTitulo5 = new PdfPCell(new Phrase(context.getString(R.string.lbl_orcamento_valor_total), fontPequenaNegrito));
				//Define alinhamento dos cabeçalhos
				spTitulo1.setHorizontalAlignment(Element.ALIGN_CENTER);
				spTitulo2.setHorizontalAlignment(Element.ALIGN_CENTER);
				spTitulo3.setHorizontalAlignment(Element.ALIGN_CENTER);
				spTitulo4.setHorizontalAlignment(Element.ALIGN_CENTER);
				spTitulo5.setHorizontalAlignment(Element.ALIGN_CENTER);
				//Define cor de fundo dos cabeçalhos
				spTitulo1.setBackgroundColor(Color.LIGHT_GRAY);
				spTitulo2.setBackgroundColor(Color.LIGHT_GRAY);
				spTitulo3.setBackgroundColor(Color.LIGHT_GRAY);
				spTitulo4.setBackgroundColor(Color.LIGHT_GRAY);
				spTitulo5.setBackgroundColor(Color.LIGHT_GRAY);
				//Adicionar cabeçalhos da tabela dos Itens do Pedido
				table2.addCell(spTitulo1);
				table2.addCell(spTitulo2);
				table2.addCell(spTitulo3);
				table2.addCell(spTitulo4);
				table2.addCell(spTitulo5);

				//Adiciona os dados de cada Item do Pedido na tabela dos Itens do Pedido
				List<ItemPedido> itensPedido = listarTodosItensDoPedido(pedido.id);
				// Status and product type are compared against localized string resources. A
				// stored value only matches when it was saved with the same text as the current
				// locale's resource.
				for (int i = 0; i < itensPedido.size(); i++) {
					//No momento da impressão, serão apresentados somente os produtos diferentes de cancelados
					if(!itensPedido.get(i).status.equals(context.getString(R.string.cancelado))){

						//Criar celulas para armazenar os campos de cada item do Pedido
						PdfPCell spCelula1 = new PdfPCell(new Phrase(String.valueOf(itensPedido.get(i).idProduto), fontPequena));
						PdfPCell spCelula2;
						//Caso seja uma devolução de produto, acrescentar essa informação no nome do produto
						if(itensPedido.get(i).status.equals(context.getString(R.string.devolucao))){
							spCelula2 = new PdfPCell(new Phrase(itensPedido.get(i).nomeProduto +"[" +
									context.getString(R.string.devolucao) + "]",fontPequena));
						}else {
							spCelula2 = new PdfPCell(new Phrase(itensPedido.get(i).nomeProduto, fontPequena));
						}
						PdfPCell spCelula3 = new PdfPCell(new Phrase(
								String.format(Locale.US, "%.2f", itensPedido.get(i).valorUnitario), fontPequena));
						PdfPCell spCelula4;
						//Caso seja do tipo de produto PESO - 3 dígitos após a vírgula
						if(itensPedido.get(i).tipoProduto.equals(context.getString(R.string.peso))){
							spCelula4 = new PdfPCell(new Phrase(String.format(Locale.US, "%.3f", itensPedido.get(i).qtd), fontPequena));
						}else {
							spCelula4 = new PdfPCell(new Phrase(String.valueOf(itensPedido.get(i).qtd), fontPequena));
						}
						PdfPCell spCelula5;
						//Coloca o sinal de NEGATIVO (-) para os produtos que tiveram DEVOLUÇÃO...
						if(itensPedido.get(i).status.equals(context.getString(R.string.devolucao))){
							spCelula5 = new PdfPCell(new Phrase(
									String.format(Locale.US, "%.2f", (itensPedido.get(i).valorTotal) * -1), fontPequena));
						}else {
							spCelula5 = new PdfPCell(new Phrase(
									String.format(Locale.US, "%.2f", itensPedido.get(i).valorTotal), fontPequena));
						}
						//Define alinhamento das celulas
						spCelula3.setHorizontalAlignment(Element.ALIGN_RIGHT);
						spCelula4.setHorizontalAlignment(Element.ALIGN_RIGHT);
						spCelula5.setHorizontalAlignment(Element.ALIGN_RIGHT);

						//Adicionar celulas na tabela dos Itens do Pedido
						table2.addCell(spCelula1);
						table2.addCell(spCelula2);
						table2.addCell(spCelula3);
						table2.addCell(spCelula4);
						table2.addCell(spCelula5);
					}
				}
				//Criar celulas que armazenaram o valor total (soma geral) do pedido
				PdfPCell totCelula1 = new PdfPCell(new Phrase(" ", fontPequena));
				PdfPCell totCelula2 = new PdfPCell(new Phrase(context.getString(R.string.lbl_orcamento_valor_total), fontPequena));
				PdfPCell totCelula3 = new PdfPCell(new Phrase(" ", fontPequena));
				// The totals row shows the order's stored totals, not a sum of the rows printed
				// above. Cancelled or returned lines therefore do not change these figures here.
				PdfPCell totCelula4 = new PdfPCell(new Phrase(String.valueOf(pedido.totalItens), fontPequena));
				PdfPCell totCelula5 = new PdfPCell(new Phrase(
						String.format(Locale.US, "%.2f", pedido.valorTotal), fontPequena));
				//Define alinhamento das celulas
				totCelula4.setHorizontalAlignment(Element.ALIGN_RIGHT);
				totCelula5.setHorizontalAlignment(Element.ALIGN_RIGHT);
				//Define cor de fundo das celulas
				totCelula1.setBackgroundColor(Color.LIGHT_GRAY);
				totCelula2.setBackgroundColor(Color.LIGHT_GRAY);
				totCelula3.setBackgroundColor(Color.LIGHT_GRAY);
				totCelula4.setBackgroundColor(Color.LIGHT_GRAY);
				totCelula5.setBackgroundColor(Color.LIGHT_GRAY);
				//Adicionar celulas do valor total (soma geral) na tabela de Itens do Pedido
				table2.addCell(totCelula1);
				table2.addCell(totCelula2);
				table2.addCell(totCelula3);
				table2.addCell(totCelula4);
				table2.addCell(totCelula5);

				//Criação de outra tabela (Informações do Pagamento do Pedido)
					PdfPTable table3 = new PdfPTable(new float[] {35, 65});
					table3.getDefaultCell().setBorderColor(Color.WHITE);
					table3.getDefaultCell().setBorder(Rectangle.NO_BORDER);
					table3.setHorizontalAlignment(Element.ALIGN_LEFT);
					table3.setTotalWidth(doc.getPageSize().getWidth() - 72);
					table3.setLockedWidth(true);
					table3.setSpacingBefore(20f);
					//Criar cabeçalhos - Descrição (Forma de Pagamento)
					PdfPCell s1 = new PdfPCell(new Phrase(context.getString(R.string.lbl_forma_pagamento_), fontPequena));
					//Criar cabeçalhos - Descrição (Tipo de Pagamento)
					PdfPCell s2 = new PdfPCell(new Phrase(context.getString(R.string.lbl_tipo_pagamento_), fontPequena));
					//Criar cabeçalhos - Descrição (Valor de Entrada)
					PdfPCell s3 = new PdfPCell(new Phrase(context.getString(R.string.lbl_valor_entrada_), fontPequena));
					//Criar cabeçalhos - Descrição (Quantidade de Parcelas)
					PdfPCell s4 = new PdfPCell(new Phrase(context.getString(R.string.lbl_qtd_parcelas_), fontPequena));
					//Criar cabeçalhos - Descrição (Valor das Parcelas)
					PdfPCell s5 = new PdfPCell(new Phrase(context.getString(R.string.lbl_valor_parcelas_), fontPequena));
					//Criar cabeçalhos - Descrição (Total Valor Pedido)
					PdfPCell s6 = new PdfPCell(new Phrase(context.getString(R.string.lbl_total_valor_pedido_), fontPequena));
					//Criar cabeçalhos - Descrição (Total Desconto Pedido R$)
					PdfPCell s7 = new PdfPCell(new Phrase(context.getString(R.string.lbl_total_desconto_pedido_), fontPequena));
					//Criar cabeçalhos - Descrição (Total Desconto Pedido [%])
					PdfPCell s7B = new PdfPCell(new Phrase(context.getString(R.string.lbl_total_desconto_pedido_percent_), fontPequena));
					//Criar cabeçalhos - Descrição (Total Juros Pedido R$)
					PdfPCell s8 = new PdfPCell(new Phrase(context.getString(R.string.lbl_total_juros_pedido_), fontPequena));
					//Criar cabeçalhos - Descrição (Total Juros Pedido [%])
					PdfPCell s8B = new PdfPCell(new Phrase(context.getString(R.string.lbl_total_juros_pedido_percent_), fontPequena));
					//Criar cabeçalhos - Descrição (Valor Pago)
					PdfPCell s9 = new PdfPCell(new Phrase(context.getString(R.string.lbl_valor_pago_), fontPequena));
					//Criar cabeçalhos - Descrição (Troco)
					PdfPCell s10 = new PdfPCell(new Phrase(context.getString(R.string.lbl_troco_), fontPequena));
					//Inserir valores de pagamento do pedido - Forma de Pagamento
					PdfPCell s1a = new PdfPCell(new Phrase(pedido.formaPagamento, fontPequena));
					//Inserir valores de pagamento do pedido - Tipo de Pagamento
					PdfPCell s2a = new PdfPCell(new Phrase(pedido.tipoPagamento, fontPequena));
					//Inserir valores de pagamento do pedido - Valor da Entrada
					PdfPCell s3a = new PdfPCell(new Phrase(
							String.format(Locale.US, "%.2f", pedido.valorEntrada), fontPequena));
					//Inserir valores de pagamento do pedido - Quantidade de Parcelas
					PdfPCell s4a = new PdfPCell(new Phrase(String.valueOf(pedido.qtdParcelas), fontPequena));
					//Inserir valores de pagamento do pedido - Valor das Parcelas
					PdfPCell s5a = new PdfPCell(new Phrase(
							String.format(Locale.US, "%.2f", pedido.valorParcelas), fontPequena));
					//Inserir valores de pagamento do pedido - Total Valor Pedido
					PdfPCell s6a = new PdfPCell(new Phrase(
							String.format(Locale.US, "%.2f", pedido.valorTotal), fontPequena));
					//Inserir valores de pagamento do pedido - Total Desconto Pedido R$
					PdfPCell s7a = new PdfPCell(new Phrase(
							String.format(Locale.US, "%.2f", pedido.descontoValor), fontPequena));
					//Inserir valores de pagamento do pedido - Total Desconto Pedido [%]
					PdfPCell s7Ba = new PdfPCell(new Phrase(
							String.format(Locale.US, "%.2f", pedido.descontoPercentual), fontPequena));
					//Inserir valores de pagamento do pedido - Total Juros Pedido R$
					PdfPCell s8a = new PdfPCell(new Phrase(
							String.format(Locale.US, "%.2f", pedido.jurosValor), fontPequena));
					//Inserir valores de pagamento do pedido - Total Juros Pedido [%]
					PdfPCell s8Ba = new PdfPCell(new Phrase(
							String.format(Locale.US, "%.2f", pedido.jurosPercentual), fontPequena));
					//Inserir valores de pagamento do pedido - Valor Pago
					PdfPCell s9a = new PdfPCell(new Phrase(
							String.format(Locale.US, "%.2f", pedido.valorPago), fontPequena));
					//Inserir valores de pagamento do pedido - Troco
					PdfPCell s10a = new PdfPCell(new Phrase(
							String.format(Locale.US, "%.2f", pedido.troco), fontPequena));
					//Define bordas para as células dos valores (Descrição)
					s1.setBorderColor(Color.WHITE);
					s2.setBorderColor(Color.WHITE);
					s3.setBorderColor(Color.WHITE);
					s4.setBorderColor(Color.WHITE);
					s5.setBorderColor(Color.WHITE);
					s6.setBorderColor(Color.WHITE);
					s7.setBorderColor(Color.WHITE);
					s7B.setBorderColor(Color.WHITE);
					s8.setBorderColor(Color.WHITE);
					s8B.setBorderColor(Color.WHITE);
					s9.setBorderColor(Color.WHITE);
					s10.setBorderColor(Color.WHITE);
					//Define bordas para as células dos valores (Valores)
					s1a.setBorderColor(Color.WHITE);
					s2a.setBorderColor(Color.WHITE);
					s3a.setBorderColor(Color.WHITE);
					s4a.setBorderColor(Color.WHITE);
					s5a.setBorderColor(Color.WHITE);
					s6a.setBorderColor(Color.WHITE);
					s7a.setBorderColor(Color.WHITE);
					s7Ba.setBorderColor(Color.WHITE);
					s8a.setBorderColor(Color.WHITE);
					s8Ba.setBorderColor(Color.WHITE);
					s9a.setBorderColor(Color.WHITE);
					s10a.setBorderColor(Color.WHITE);
					//Adicionar células na tabela de Pagamento do Pedido
					table3.addCell(" ");table3.addCell(" ");
					table3.addCell(s6);table3.addCell(s6a);
					//Só será apresentado o valor (%) do desconto ou o valor (R$) do desconto
					if(pedido.descontoPercentual != 0){//Taxa de desconto em (%) - campo diferente de zero...
						table3.addCell(s7B);table3.addCell(s7Ba);
					}else if(pedido.descontoValor != 0){//Taxa de desconto em R$ - campo diferente de zero...
						table3.addCell(s7);table3.addCell(s7a);
					}
					//Só será apresentado o valor (%) dos juros ou o valor (R$) dos juros
					if(pedido.jurosPercentual != 0){//Taxa de juros em (%) - campo diferente de zero...
						table3.addCell(s8B);table3.addCell(s8Ba);
					}else if(pedido.jurosValor != 0){//Taxa de juros em R$ - campo diferente de zero...
						table3.addCell(s8);table3.addCell(s8a);
					}
					table3.addCell(s3);table3.addCell(s3a);
					table3.addCell(s1);table3.addCell(s1a);
					table3.addCell(s2);table3.addCell(s2a);
					table3.addCell(s4);table3.addCell(s4a);
					table3.addCell(s5);table3.addCell(s5a);
					//Só será apresentado os campos "Valor Pago" e "Troco" quando o "Valor Pago" for diferente de zero...
					if(pedido.valorPago != 0){
						table3.addCell(s9);table3.addCell(s9a);
						table3.addCell(s10);table3.addCell(s10a);
					}

				//Criação de outra tabela (Observações)
				PdfPTable table4 = new PdfPTable(new float[] {100});
				table4.getDefaultCell().setBorderColor(Color.WHITE);
				table4.getDefaultCell().setBorder(Rectangle.NO_BORDER);
				table4.setHorizontalAlignment(Element.ALIGN_LEFT);
				table4.setTotalWidth(doc.getPageSize().getWidth() - 72);
				table4.setLockedWidth(true);
				table4.setSpacingBefore(20f);
				table4.setSpacingAfter(20f);
				//Criar cabeçalhos - categoria (Observações)
				PdfPCell ob1 = new PdfPCell(new Phrase("" + context.getString(R.string.lbl_observacoes), fontPequena));
				ob1.setBorder(0);
				ob1.setBorderColor(Color.white);
				//Inserir conteúdo de observações do pedido
				PdfPCell ob2 = new PdfPCell(new Phrase(pedido.observacao, fontPequena));
				ob2.setBorderColorTop(Color.black);
				ob2.setBorderColorLeft(Color.black);
				ob2.setBorderColorRight(Color.black);
				ob2.setBorderColorBottom(Color.black);
				ob2.setBorderWidthTop(0.5f);
				ob2.setBorderWidthLeft(0.5f);
				ob2.setBorderWidthRight(0.5f);
				ob2.setBorderWidthBottom(0.5f);
				ob2.setHorizontalAlignment(4);
				ob2.setFixedHeight(80f);
				table4.addCell(ob1);
				table4.addCell(ob2);

				//Criação de outra tabela (Assinaturas)
				PdfPTable table5 = new PdfPTable(new float[] {45, 10, 45});
				table5.getDefaultCell().setBorderColor(Color.WHITE);
				table5.getDefaultCell().setBorder(Rectangle.NO_BORDER);
				table5.setHorizontalAlignment(Element.ALIGN_LEFT);
				table5.setTotalWidth(doc.getPageSize().getWidth() - 72);
				table5.setLockedWidth(true);
				table5.setSpacingBefore(20f);

				// The user list is filtered by the order's user id, and only its first entry is
				// read below. The list must not be empty.
				List<Usuario> usuario = listarTodosUsuarios(String.valueOf(pedido.idUsuario), null, null, null, null);
				//Criar célula - Linha de assinatura
				PdfPCell a1 = new PdfPCell(new Phrase(context.getString(R.string.lbl_recibo_linha), fontNormal));
				//Criar célula - Nome Cliente
				PdfPCell a2 = new PdfPCell(new Phrase(cliente.nome, fontNormal));
				//Criar célula - Nome Usuário
				PdfPCell a3 = new PdfPCell(new Phrase(usuario.get(0).nome, fontNormal));
				//Definir alinhamento para as celulas
				a1.setHorizontalAlignment(Element.ALIGN_CENTER);
				a2.setHorizontalAlignment(Element.ALIGN_CENTER);
				a3.setHorizontalAlignment(Element.ALIGN_CENTER);
				//Definir borda branca para as células
				a1.setBorderColor(Color.WHITE);
				a2.setBorderColor(Color.WHITE);
				a3.setBorderColor(Color.WHITE);
				//Adicionar celulas na tabela
				table5.addCell(a1);table5.addCell(" ");table5.addCell(a1);
				table5.addCell(a2);table5.addCell(" ");table5.addCell(a3);

				//Adiciona o paragrafo e as tabelas no PDF
				doc.add(p1);
				doc.add(table);
				doc.add(table2);
				doc.add(table3);
				doc.add(table4);
				doc.add(table5);

				//Fecha o documento
				doc.close();

			} catch (DocumentException de) {
				Log.e("CaixaRapidoPRO", "PDFCreator: DocumentException" + de);
			} catch (IOException e) {
				Log.e("CaixaRapidoPRO", "PDFCreator: IOException" + e);
			}

			return path + "/" + nomeArquivo;
		}

		public void restoreBancoInternet() {

		}

		public boolean verificaContaEmail(String email) {

			boolean retorno = false;
			Pattern emailPattern = Patterns.EMAIL_ADDRESS;
			AccountManager accountManager = AccountManager.get(context);
			Account[] contas = accountManager.getAccounts();
			for (Account account : contas) {
				if (emailPattern.matcher(account.name).matches()) {
					if(account.name.equals(email)){
						retorno = true;
						// Stops at the first match, since one matching account is enough.
						break;
					}
				}
			}

			return retorno;
		}

}
