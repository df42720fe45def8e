package com.jaltavel.caixarapido_pro_trial.controller;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.fragments.FragmentRelExportarToExcel;
import com.jaltavel.caixarapido_pro_trial.fragments.FragmentRelImportarByExcel;
import com.jaltavel.caixarapido_pro_trial.model.Categoria;
import com.jaltavel.caixarapido_pro_trial.model.Cliente;
import com.jaltavel.caixarapido_pro_trial.model.ItemPedido;
import com.jaltavel.caixarapido_pro_trial.model.Parcela;
import com.jaltavel.caixarapido_pro_trial.model.Pedido;
import com.jaltavel.caixarapido_pro_trial.model.Produto;
import com.jaltavel.caixarapido_pro_trial.model.RamoAtividade;
import com.jaltavel.caixarapido_pro_trial.model.Usuario;
import com.jaltavel.caixarapido_pro_trial.view.RelatoriosExportarToExcel;
import com.jaltavel.caixarapido_pro_trial.view.RelatoriosImportarByExcel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Writes every registered table into a single .xls workbook with one sheet per table. The writing
 * code lives in an Activity subclass because it uses the list queries that this class provides.
 */
@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressWarnings("deprecation")
public class RepositorioGeral extends Activity {

    /**
     * Gera a planilha .xls com os dados cadastrados e grava o arquivo no armazenamento externo
     * (pasta CaixaRapidoPRO; a partir da API 19 dentro de Downloads).
     * @param context
     * @param fileName nome do arquivo; se for o arquivo para importar, pedidos, itens, parcelas e usuarios ficam de fora
     * @return true ou false
     */
	public boolean saveExcelFile(Context context, String fileName) {

        // Verificar SDCard
        if (!isExternalStorageAvailable() || !isSDCardWriteable()) {
            // Returns before any workbook is built or any database query runs, so an unavailable
            // card costs nothing else.
            Log.w("FileUtils", "Storage not available or read only");
            return false;
        }
        
        // Stays false unless wb.write returns without throwing. It is set before flush and close,
        // so a failure in either of those is logged but the method still returns true.
        boolean success = false;

        //Criando Objeto do WorkBook Excel...
        @SuppressWarnings("resource")
		Workbook wb = new HSSFWorkbook();

        //Criando um Estilo para as Colunas
        CellStyle cs = wb.createCellStyle();
        // One shared header style: the fill colour comes from index 40 of the workbook palette,
        // and fill pattern 1 is a solid fill. Only the header cells use it.
        cs.setFillForegroundColor((short) 40);
        cs.setFillPattern((short) 1);
        
        //Pegando os dados
        List<Cliente> listaClientes = listarTodosClientes(null, null, null, null, null, null, null);
        
        //Criando uma Planilha de Clientes
        Sheet sheetClientes = wb.createSheet(context.getString(R.string.aba_clientes)); //Criando uma Aba

        //Criando uma Linha para Descricao das Colunas da Planilha de Clientes
        Row rowHeadClientes = sheetClientes.createRow((short) 0);
        
        //Pegando os dados
        List<Produto> listaProdutos = listarTodosProdutos(null, null, null, null, null, null);
        
        //Criando uma Planilha de Produtos
        Sheet sheetProdutos = wb.createSheet(context.getString(R.string.aba_produtos)); //Criando uma Aba

        //Criando uma Linha para Descricao das Colunas da Planilha de Produtos
        Row rowHeadProdutos = sheetProdutos.createRow((short) 0);
        
      //Pegando os dados
        List<Categoria> listaCategorias = listarTodasCategorias();
        
        //Criando uma Planilha de Categorias
        Sheet sheetCategoria = wb.createSheet(context.getString(R.string.aba_categorias)); //Criando uma Aba

        //Criando uma Linha para Descricao das Colunas da Planilha de Categorias
        Row rowHeadCategoria = sheetCategoria.createRow((short) 0);
        
      //Pegando os dados
        List<RamoAtividade> listaRamosAtividade = listarTodosRamosAtividade();
        
        //Criando uma Planilha de Ramos de Atividade
        Sheet sheetRamo = wb.createSheet(context.getString(R.string.aba_ramos)); //Criando uma Aba

        //Criando uma Linha para Descricao das Colunas da Planilha de Ramos de Atividade
        Row rowHeadRamo = sheetRamo.createRow((short) 0);
        
        //Os dados selecionados abaixo serão cadastrados manualmente, não faz parte da importação
        List<Pedido> listaPedidos = new ArrayList<Pedido>();
        Sheet sheetPedidos = null;
        Row rowHeadPedidos = null;
        List<ItemPedido> listaItensPedidos = new ArrayList<ItemPedido>();
        Sheet sheetItensPedido = null;
        Row rowHeadItensPedido = null;
        List<Parcela> listaParcelas = new ArrayList<Parcela>();
        Sheet sheetParcela = null;
        Row rowHeadParcela = null;
        List<Usuario> listaUsuarios = new ArrayList<Usuario>();
        Sheet sheetUsuario = null;
        Row rowHeadUsuario = null;
        // Only files other than the import file get these four sheets. The same file-name test is
        // repeated below, so the header rows created here are only used when they exist. The
        // sheet, header-row and null-initialised variables above are what make that pairing hold.
        if (!fileName.equals(String.valueOf(context.getString(R.string.arquivo_para_importar))+".xls")) {
        //Pegando os dados
        listaPedidos = listarTodosPedidos(null, null, null, null, null, null, null, null, null, null);
        
        //Criando uma Planilha de Pedidos
        sheetPedidos = wb.createSheet(context.getString(R.string.aba_pedidos)); //Criando uma Aba

        //Criando uma Linha para Descricao das Colunas da Planilha de Pedidos
        rowHeadPedidos = sheetPedidos.createRow((short) 0);
        
        //Pegando os dados
        listaItensPedidos = listarTodosItensPedido();
        
        //Criando uma Planilha de Itens do Pedido
        sheetItensPedido = wb.createSheet(context.getString(R.string.aba_itens_pedidos)); //Criando uma Aba

        //Criando uma Linha para Descricao das Colunas da Planilha de Itens do Pedido
        rowHeadItensPedido = sheetItensPedido.createRow((short) 0);
        
        //Pegando os dados
        listaParcelas = listarTodasParcelas();
        
        //Criando uma Planilha de Parcelas
        sheetParcela = wb.createSheet(context.getString(R.string.aba_parcelas)); //Criando uma Aba

        //Criando uma Linha para Descricao das Colunas da Planilha de Parcelas
        rowHeadParcela = sheetParcela.createRow((short) 0);
        
        //Pegando os dados
        listaUsuarios = listarTodosUsuarios(null, null, null, null, null);
        
        //Criando uma Planilha de Usuarios
        sheetUsuario = wb.createSheet(context.getString(R.string.aba_usuarios)); //Criando uma Aba

        //Criando uma Linha para Descricao das Colunas da Planilha de Usuarios
        rowHeadUsuario = sheetUsuario.createRow((short) 0);
        
        }

        //Contador de Registros para barra de progresso
        int contador = 1;
        // Each list is queried again just to count it. The counts come from separate reads made
        // after the lists were fetched, so a change to the data in between makes the progress
        // figures disagree with the rows written.
        int totalClientes = listarTodosClientes(null, null, null, null, null, null, null).size();
        int totalProdutos = listarTodosProdutos(null, null, null, null, null, null).size();
        int totalPedidos = listarTodosPedidos(null, null, null, null, null, null, null, null, null, null).size();
        int totalItensPedidos = listarTodosItensPedido().size();
        int totalParcelas = listarTodasParcelas().size();
        int totalUsuarios = listarTodosUsuarios(null, null, null, null, null).size();
        int totalCategorias = listarTodasCategorias().size();
        int totalRamosAtividade = listarTodosRamosAtividade().size();
        
        // Divisor for every percentage below. The sum always counts orders, items, installments
        // and users, even for the import file, which leaves those sheets out. So the import run
        // stops short of 100%. For example, with 10 clients, 5 products, 2 categories, 1 branch
        // and 20 excluded records, total is 38 and progress ends at 19*100/38 = 50. If every table
        // is empty, total is 0, but no loop runs, so no division happens.
        int total = totalClientes + totalProdutos +totalPedidos + totalItensPedidos + totalParcelas + totalUsuarios + totalCategorias + totalRamosAtividade;
                
            //Criando as colunas do Cabecalho da Tabela de Clientes
            Cell c = rowHeadClientes.createCell((short) 0);
            c.setCellValue("ID");
            c.setCellStyle(cs);

            c = rowHeadClientes.createCell((short) 1);
            c.setCellValue(context.getString(R.string.coluna_nome));
            c.setCellStyle(cs);

            c = rowHeadClientes.createCell((short) 2);
            c.setCellValue(context.getString(R.string.coluna_apelido));
            c.setCellStyle(cs);

            c = rowHeadClientes.createCell((short) 3);
            c.setCellValue(context.getString(R.string.coluna_identificacao));
            c.setCellStyle(cs);

            c = rowHeadClientes.createCell((short) 4);
            c.setCellValue(context.getString(R.string.coluna_sexo));
            c.setCellStyle(cs);

            c = rowHeadClientes.createCell((short) 5);
            c.setCellValue(context.getString(R.string.coluna_aniversario));
            c.setCellStyle(cs);

            c = rowHeadClientes.createCell((short) 6);
            c.setCellValue(context.getString(R.string.coluna_fone_movel));
            c.setCellStyle(cs);

            c = rowHeadClientes.createCell((short) 7);
            c.setCellValue(context.getString(R.string.coluna_fone_fixo));
            c.setCellStyle(cs);

            c = rowHeadClientes.createCell((short) 8);
            c.setCellValue(context.getString(R.string.coluna_email));
            c.setCellStyle(cs);

            c = rowHeadClientes.createCell((short) 9);
            c.setCellValue(context.getString(R.string.coluna_ramo_atividade));
            c.setCellStyle(cs);

            c = rowHeadClientes.createCell((short) 10);
            c.setCellValue(context.getString(R.string.coluna_endereco));
            c.setCellStyle(cs);

            c = rowHeadClientes.createCell((short) 11);
            c.setCellValue(context.getString(R.string.coluna_complemento));
            c.setCellStyle(cs);

            c = rowHeadClientes.createCell((short) 12);
            c.setCellValue(context.getString(R.string.coluna_bairro));
            c.setCellStyle(cs);

            c = rowHeadClientes.createCell((short) 13);
            c.setCellValue(context.getString(R.string.coluna_municipio));
            c.setCellStyle(cs);

            c = rowHeadClientes.createCell((short) 14);
            c.setCellValue(context.getString(R.string.coluna_estado));
            c.setCellStyle(cs);

            c = rowHeadClientes.createCell((short) 15);
            c.setCellValue(context.getString(R.string.coluna_cep));
            c.setCellStyle(cs);

            c = rowHeadClientes.createCell((short) 16);
            c.setCellValue(context.getString(R.string.coluna_ponto_referencia));
            c.setCellStyle(cs);

            c = rowHeadClientes.createCell((short) 17);
            c.setCellValue(context.getString(R.string.coluna_outras_informacoes));
            c.setCellStyle(cs);
            
            c = rowHeadClientes.createCell((short) 18);
            c.setCellValue(context.getString(R.string.coluna_qtd_pedidos));
            c.setCellStyle(cs);
            
            c = rowHeadClientes.createCell((short) 19);
            c.setCellValue(context.getString(R.string.coluna_qtd_produtos));
            c.setCellStyle(cs);
            
            c = rowHeadClientes.createCell((short) 20);
            c.setCellValue(context.getString(R.string.coluna_valor_total));
            c.setCellStyle(cs);
            
            c = rowHeadClientes.createCell((short) 21);
            c.setCellValue(context.getString(R.string.coluna_status));
            c.setCellStyle(cs);

            //Setando os valores de cada linha, de cada coluna
            int percentual;
            // Sheets are filled in a fixed order: clients, products, categories and branches,
            // then, for export only, orders, items, installments and users. contador keeps growing
            // across all of them, so the bar moves steadily through the whole workbook.
            for (int i = 0; i < listaClientes.size(); i++) {
                // Row 0 holds the header, so record i goes to row i + 1. Each sheet below follows
                // the same offset.
                Row rowClientes = sheetClientes.createRow(i + 1);
                Cliente cliente = listaClientes.get(i);

                c = rowClientes.createCell((short) 0);
                c.setCellValue(cliente.id);

                c = rowClientes.createCell((short) 1);
                c.setCellValue(cliente.nome);

                c = rowClientes.createCell((short) 2);
                c.setCellValue(cliente.apelido);

                c = rowClientes.createCell((short) 3);
                c.setCellValue(cliente.identificacao);

                c = rowClientes.createCell((short) 4);
                c.setCellValue(cliente.sexo);

                c = rowClientes.createCell((short) 5);
                c.setCellValue(cliente.aniversario);

                c = rowClientes.createCell((short) 6);
                c.setCellValue(cliente.foneMovel);

                c = rowClientes.createCell((short) 7);
                c.setCellValue(cliente.foneFixo);

                c = rowClientes.createCell((short) 8);
                c.setCellValue(cliente.email);

                c = rowClientes.createCell((short) 9);
                c.setCellValue(cliente.ramoAtividade);

                c = rowClientes.createCell((short) 10);
                c.setCellValue(cliente.endereco);

                c = rowClientes.createCell((short) 11);
                c.setCellValue(cliente.complemento);

                c = rowClientes.createCell((short) 12);
                c.setCellValue(cliente.bairro);

                c = rowClientes.createCell((short) 13);
                c.setCellValue(cliente.municipio);

                c = rowClientes.createCell((short) 14);
                c.setCellValue(cliente.estado);

                c = rowClientes.createCell((short) 15);
                c.setCellValue(cliente.cep);

                c = rowClientes.createCell((short) 16);
                c.setCellValue(cliente.pontoReferencia);

                c = rowClientes.createCell((short) 17);
                c.setCellValue(cliente.outrasInformacoes);
                
                c = rowClientes.createCell((short) 18);
                c.setCellValue(cliente.qtdPedidos);
                
                c = rowClientes.createCell((short) 19);
                c.setCellValue(cliente.qtdProdutos);
                
                c = rowClientes.createCell((short) 20);
                c.setCellValue(cliente.valorTotalCompras);
                
                c = rowClientes.createCell((short) 21);
                c.setCellValue(cliente.status);
                
                contador++;
                // Integer percentage of records done. contador starts at 1, so the first record
                // already counts as 2 of total. For example, with total = 50, the first client
                // gives 2*100/50 = 4.
                percentual = contador*100/total;
				// The progress bar lives in a different static screen field depending on screen
				// size and on whether this is the import file. Whichever field is picked must
				// already hold a progress bar, or this line throws.
				if (!Utilidades.getTamanhoTela(context).equals("Tela Extra Larga")) {
					if (!fileName.equals(String.valueOf(context.getString(R.string.arquivo_para_importar))+".xls")) {
						RelatoriosExportarToExcel.progressbar.setProgress(percentual);
					}else {
						RelatoriosImportarByExcel.progressbar.setProgress(percentual);
					}
				}else {
					if (!fileName.equals(String.valueOf(context.getString(R.string.arquivo_para_importar))+".xls")) {
						FragmentRelExportarToExcel.progressbar.setProgress(percentual);
						Log.i("CaixaRapidoPRO", "Exportação!");
					}else {
						FragmentRelImportarByExcel.progressbar.setProgress(percentual);
						Log.i("CaixaRapidoPRO", "Importação!");
					}
				}
                Log.i("CaixaRapidoPRO", "Clientes: Exportação em "+percentual+"%");
            }

            //Criando as colunas do Cabecalho da Tabela de Produtos
            c = rowHeadProdutos.createCell((short) 0);
            c.setCellValue("ID");
            c.setCellStyle(cs);
           
            c = rowHeadProdutos.createCell((short) 1);
            c.setCellValue(context.getString(R.string.coluna_nome));
            c.setCellStyle(cs);

            c = rowHeadProdutos.createCell((short) 2);
            c.setCellValue(context.getString(R.string.coluna_codigo_numerico));
            c.setCellStyle(cs);

            c = rowHeadProdutos.createCell((short) 3);
            c.setCellValue(context.getString(R.string.coluna_fabricante));
            c.setCellStyle(cs);

            c = rowHeadProdutos.createCell((short) 4);
            c.setCellValue(context.getString(R.string.coluna_tipo));
            c.setCellStyle(cs);

            c = rowHeadProdutos.createCell((short) 5);
            c.setCellValue(context.getString(R.string.coluna_categoria));
            c.setCellStyle(cs);

            c = rowHeadProdutos.createCell((short) 6);
            c.setCellValue(context.getString(R.string.coluna_local));
            c.setCellStyle(cs);

            c = rowHeadProdutos.createCell((short) 7);
            c.setCellValue(context.getString(R.string.coluna_preco_lucro));
            c.setCellStyle(cs);

            c = rowHeadProdutos.createCell((short) 8);
            c.setCellValue(context.getString(R.string.coluna_preco_lucro_percent));
            c.setCellStyle(cs);

            c = rowHeadProdutos.createCell((short) 9);
            c.setCellValue(context.getString(R.string.coluna_preco_custo));
            c.setCellStyle(cs);

            c = rowHeadProdutos.createCell((short) 10);
            c.setCellValue(context.getString(R.string.coluna_desconto_percentual));
            c.setCellStyle(cs);
            
            c = rowHeadProdutos.createCell((short) 11);
            c.setCellValue(context.getString(R.string.coluna_preco_final));
            c.setCellStyle(cs);
            
            c = rowHeadProdutos.createCell((short) 12);
            c.setCellValue(context.getString(R.string.coluna_lucro_com_desconto));
            c.setCellStyle(cs);
            
            c = rowHeadProdutos.createCell((short) 13);
            c.setCellValue(context.getString(R.string.coluna_lucro_sem_desconto));
            c.setCellStyle(cs);
            
            c = rowHeadProdutos.createCell((short) 14);
            c.setCellValue(context.getString(R.string.coluna_estoque));
            c.setCellStyle(cs);
            
            c = rowHeadProdutos.createCell((short) 15);
            c.setCellValue(context.getString(R.string.coluna_estoque_baixo));
            c.setCellStyle(cs);
            
            c = rowHeadProdutos.createCell((short) 16);
            c.setCellValue(context.getString(R.string.coluna_outras_informacoes));
            c.setCellStyle(cs);

            //Setando os valores de cada linha, de cada coluna
            for (int i = 0; i < listaProdutos.size(); i++) {
                Row rowProdutos = sheetProdutos.createRow(i + 1);
                Produto produto = listaProdutos.get(i);
                               
                c = rowProdutos.createCell((short) 0);
                c.setCellValue(produto.id);

                c = rowProdutos.createCell((short) 1);
                c.setCellValue(produto.nome);

                c = rowProdutos.createCell((short) 2);
                c.setCellValue(produto.codigoNumerico);

                c = rowProdutos.createCell((short) 3);
                c.setCellValue(produto.fabricante);

                c = rowProdutos.createCell((short) 4);
                c.setCellValue(produto.tipo);

                c = rowProdutos.createCell((short) 5);
                c.setCellValue(produto.categoria);

                c = rowProdutos.createCell((short) 6);
                c.setCellValue(produto.local);

                c = rowProdutos.createCell((short) 7);
                c.setCellValue(produto.preco);

                c = rowProdutos.createCell((short) 8);
                c.setCellValue(produto.percentLucro);
                
                c = rowProdutos.createCell((short) 9);
                c.setCellValue(produto.precoCusto);
                
                c = rowProdutos.createCell((short) 10);
                c.setCellValue(produto.desconto);

                c = rowProdutos.createCell((short) 11);
                c.setCellValue(produto.precoFinal);

                c = rowProdutos.createCell((short) 12);
                c.setCellValue(produto.lucroComDesconto);

                c = rowProdutos.createCell((short) 13);
                c.setCellValue(produto.lucroSemDesconto);
                
                c = rowProdutos.createCell((short) 14);
                c.setCellValue(produto.estoque);
                
                c = rowProdutos.createCell((short) 15);
                c.setCellValue(produto.estoqueBaixo);
                
                c = rowProdutos.createCell((short) 16);
                c.setCellValue(produto.outrasInformacoes);

                contador++;
                percentual = contador*100/total;
				if (!Utilidades.getTamanhoTela(context).equals("Tela Extra Larga")) {
					if (!fileName.equals(String.valueOf(context.getString(R.string.arquivo_para_importar))+".xls")) {
						RelatoriosExportarToExcel.progressbar.setProgress(percentual);
					}else {
						RelatoriosImportarByExcel.progressbar.setProgress(percentual);
					}
				}else {
					if (!fileName.equals(String.valueOf(context.getString(R.string.arquivo_para_importar))+".xls")) {
						FragmentRelExportarToExcel.progressbar.setProgress(percentual);
						Log.i("CaixaRapidoPRO", "Exportação!");
					}else {
						FragmentRelImportarByExcel.progressbar.setProgress(percentual);
						Log.i("CaixaRapidoPRO", "Importação!");
					}
				}
				Log.i("CaixaRapidoPRO", "Produtos: Exportação em "+percentual+"%");
            }
            
          //Criando as colunas do Cabecalho da Tabela de Categorias
            c = rowHeadCategoria.createCell((short) 0);
            c.setCellValue("ID");
            c.setCellStyle(cs);
           
            c = rowHeadCategoria.createCell((short) 1);
            c.setCellValue(context.getString(R.string.coluna_nome));
            c.setCellStyle(cs);

            //Setando os valores de cada linha, de cada coluna
            for (int i = 0; i < listaCategorias.size(); i++) {
                Row rowCategoria = sheetCategoria.createRow(i + 1);
                Categoria categoria = listaCategorias.get(i);

                c = rowCategoria.createCell((short) 0);
                c.setCellValue(categoria.id);

                c = rowCategoria.createCell((short) 1);
                c.setCellValue(categoria.nome);
                
                contador++;
                percentual = contador*100/total;
				if (!Utilidades.getTamanhoTela(context).equals("Tela Extra Larga")) {
					if (!fileName.equals(String.valueOf(context.getString(R.string.arquivo_para_importar))+".xls")) {
						RelatoriosExportarToExcel.progressbar.setProgress(percentual);
					}else {
						RelatoriosImportarByExcel.progressbar.setProgress(percentual);
					}
				}else {
					if (!fileName.equals(String.valueOf(context.getString(R.string.arquivo_para_importar))+".xls")) {
						FragmentRelExportarToExcel.progressbar.setProgress(percentual);
						Log.i("CaixaRapidoPRO", "Exportação!");
					}else {
						FragmentRelImportarByExcel.progressbar.setProgress(percentual);
						Log.i("CaixaRapidoPRO", "Importação!");
					}
				}
                Log.i("CaixaRapidoPRO", "Categoria: Exportação em "+percentual+"%");
            }
            
          //Criando as colunas do Cabecalho da Tabela de Ramos de Atividade
            c = rowHeadRamo.createCell((short) 0);
            c.setCellValue("ID");
            c.setCellStyle(cs);
           
            c = rowHeadRamo.createCell((short) 1);
            c.setCellValue(context.getString(R.string.coluna_nome));
            c.setCellStyle(cs);

            //Setando os valores de cada linha, de cada coluna
            for (int i = 0; i < listaRamosAtividade.size(); i++) {
                Row rowRamo = sheetRamo.createRow(i + 1);
                RamoAtividade ramo = listaRamosAtividade.get(i);

                c = rowRamo.createCell((short) 0);
                c.setCellValue(ramo.id);

                c = rowRamo.createCell((short) 1);
                c.setCellValue(ramo.nome);
                
                contador++;
                percentual = contador*100/total;
				if (!Utilidades.getTamanhoTela(context).equals("Tela Extra Larga")) {
					if (!fileName.equals(String.valueOf(context.getString(R.string.arquivo_para_importar))+".xls")) {
						RelatoriosExportarToExcel.progressbar.setProgress(percentual);
					}else {
						RelatoriosImportarByExcel.progressbar.setProgress(percentual);
					}
				}else {
					if (!fileName.equals(String.valueOf(context.getString(R.string.arquivo_para_importar))+".xls")) {
						FragmentRelExportarToExcel.progressbar.setProgress(percentual);
						Log.i("CaixaRapidoPRO", "Exportação!");
					}else {
						FragmentRelImportarByExcel.progressbar.setProgress(percentual);
						Log.i("CaixaRapidoPRO", "Importação!");
					}
				}
                Log.i("CaixaRapidoPRO", "Ramos de Atividade: Exportação em "+percentual+"%");
            }
        
            // Must stay in step with the file-name test above. These header rows are null for the
            // import file, so writing them without that branch would throw NullPointerException.
            if (!fileName.equals(String.valueOf(context.getString(R.string.arquivo_para_importar))+".xls")) {
            //Criando as colunas do Cabecalho da Tabela de Pedidos
            c = rowHeadPedidos.createCell((short) 0);
            c.setCellValue("ID");
            c.setCellStyle(cs);
           
            c = rowHeadPedidos.createCell((short) 1);
            c.setCellValue(context.getString(R.string.coluna_data));
            c.setCellStyle(cs);
            
            c = rowHeadPedidos.createCell((short) 2);
            c.setCellValue(context.getString(R.string.coluna_hora));
            c.setCellStyle(cs);
            
            c = rowHeadPedidos.createCell((short) 3);
            c.setCellValue(context.getString(R.string.coluna_id_cliente));
            c.setCellStyle(cs);

            c = rowHeadPedidos.createCell((short) 4);
            c.setCellValue(context.getString(R.string.coluna_id_usuario));
            c.setCellStyle(cs);

            c = rowHeadPedidos.createCell((short) 5);
            c.setCellValue(context.getString(R.string.coluna_status));
            c.setCellStyle(cs);

            c = rowHeadPedidos.createCell((short) 6);
            c.setCellValue(context.getString(R.string.coluna_forma_pagamento));
            c.setCellStyle(cs);

            c = rowHeadPedidos.createCell((short) 7);
            c.setCellValue(context.getString(R.string.coluna_tipo_pagamento));
            c.setCellStyle(cs);
            
            c = rowHeadPedidos.createCell((short) 8);
            c.setCellValue(context.getString(R.string.coluna_total_itens));
            c.setCellStyle(cs);
            
            c = rowHeadPedidos.createCell((short) 9);
            c.setCellValue(context.getString(R.string.coluna_valor_total));
            c.setCellStyle(cs);
            
            c = rowHeadPedidos.createCell((short) 10);
            c.setCellValue(context.getString(R.string.coluna_desconto_real));
            c.setCellStyle(cs);
            
            c = rowHeadPedidos.createCell((short) 11);
            c.setCellValue(context.getString(R.string.coluna_desconto_percentual));
            c.setCellStyle(cs);
            
            c = rowHeadPedidos.createCell((short) 12);
            c.setCellValue(context.getString(R.string.coluna_juros_real));
            c.setCellStyle(cs);
            
            c = rowHeadPedidos.createCell((short) 13);
            c.setCellValue(context.getString(R.string.coluna_juros_percentual));
            c.setCellStyle(cs);

            c = rowHeadPedidos.createCell((short) 14);
            c.setCellValue(context.getString(R.string.coluna_valor_pago));
            c.setCellStyle(cs);
            
            c = rowHeadPedidos.createCell((short) 15);
            c.setCellValue(context.getString(R.string.coluna_troco));
            c.setCellStyle(cs);
            
            c = rowHeadPedidos.createCell((short) 16);
            c.setCellValue(context.getString(R.string.coluna_motivo_cancelamento));
            c.setCellStyle(cs);
            
            c = rowHeadPedidos.createCell((short) 17);
            c.setCellValue(context.getString(R.string.coluna_valor_entrada));
            c.setCellStyle(cs);
            
            c = rowHeadPedidos.createCell((short) 18);
            c.setCellValue(context.getString(R.string.coluna_qtd_parcelas));
            c.setCellStyle(cs);
            
            c = rowHeadPedidos.createCell((short) 19);
            c.setCellValue(context.getString(R.string.coluna_valor_parcelas));
            c.setCellStyle(cs);
            
            c = rowHeadPedidos.createCell((short) 20);
            c.setCellValue(context.getString(R.string.coluna_observacao));
            c.setCellStyle(cs);
            
            //Setando os valores de cada linha, de cada coluna
            for (int i = 0; i < listaPedidos.size(); i++) {
                Row rowPedidos = sheetPedidos.createRow(i + 1);
                Pedido pedido = listaPedidos.get(i);

                c = rowPedidos.createCell((short) 0);
                c.setCellValue(pedido.id);

                c = rowPedidos.createCell((short) 1);
                c.setCellValue(pedido.data);

                c = rowPedidos.createCell((short) 2);
                c.setCellValue(pedido.hora);

                c = rowPedidos.createCell((short) 3);
                c.setCellValue(pedido.idCliente);

                c = rowPedidos.createCell((short) 4);
                c.setCellValue(pedido.idUsuario);

                c = rowPedidos.createCell((short) 5);
                c.setCellValue(pedido.status);

                c = rowPedidos.createCell((short) 6);
                c.setCellValue(pedido.formaPagamento);

                c = rowPedidos.createCell((short) 7);
                c.setCellValue(pedido.tipoPagamento);
                
                c = rowPedidos.createCell((short) 8);
                c.setCellValue(pedido.totalItens);
                
                c = rowPedidos.createCell((short) 9);
                c.setCellValue(pedido.valorTotal);
                
                c = rowPedidos.createCell((short) 10);
                c.setCellValue(pedido.descontoValor);
                
                c = rowPedidos.createCell((short) 11);
                c.setCellValue(pedido.descontoPercentual);
                
                c = rowPedidos.createCell((short) 12);
                c.setCellValue(pedido.jurosValor);
                
                c = rowPedidos.createCell((short) 13);
                c.setCellValue(pedido.jurosPercentual);
                
                c = rowPedidos.createCell((short) 14);
                c.setCellValue(pedido.valorPago);
                
                c = rowPedidos.createCell((short) 15);
                c.setCellValue(pedido.troco);
                
                c = rowPedidos.createCell((short) 16);
                c.setCellValue(pedido.motivoCancelamento);
                
                c = rowPedidos.createCell((short) 17);
                c.setCellValue(pedido.valorEntrada);
                
                c = rowPedidos.createCell((short) 18);
                c.setCellValue(pedido.qtdParcelas);
                
                c = rowPedidos.createCell((short) 19);
                c.setCellValue(pedido.valorParcelas);
                
                c = rowPedidos.createCell((short) 20);
                c.setCellValue(pedido.observacao);

                contador++;
                percentual = contador*100/total;
				// This branch runs only for export, so there is no import choice here. It picks
				// between the activity's progress bar and the fragment's by screen size alone.
				if (!Utilidades.getTamanhoTela(context).equals("Tela Extra Larga")) {
					RelatoriosExportarToExcel.progressbar.setProgress(percentual);
				}else {
					FragmentRelExportarToExcel.progressbar.setProgress(percentual);
					Log.i("CaixaRapidoPRO", "Exportação!");
				}
				Log.i("CaixaRapidoPRO", "Pedidos: Exportação em "+percentual+"%");
            }
            
            //Criando as colunas do Cabecalho da Tabela de Itens do Pedido
            c = rowHeadItensPedido.createCell((short) 0);
            c.setCellValue("ID");
            c.setCellStyle(cs);
           
            c = rowHeadItensPedido.createCell((short) 1);
            c.setCellValue(context.getString(R.string.coluna_id_pedido));
            c.setCellStyle(cs);
            
            c = rowHeadItensPedido.createCell((short) 2);
            c.setCellValue(context.getString(R.string.coluna_id_cliente));
            c.setCellStyle(cs);

            c = rowHeadItensPedido.createCell((short) 3);
            c.setCellValue(context.getString(R.string.coluna_id_usuario));
            c.setCellStyle(cs);

            c = rowHeadItensPedido.createCell((short) 4);
            c.setCellValue(context.getString(R.string.coluna_id_produto));
            c.setCellStyle(cs);

            c = rowHeadItensPedido.createCell((short) 5);
            c.setCellValue(context.getString(R.string.coluna_nome));
            c.setCellStyle(cs);

            c = rowHeadItensPedido.createCell((short) 6);
            c.setCellValue(context.getString(R.string.coluna_valor_unidade));
            c.setCellStyle(cs);

            c = rowHeadItensPedido.createCell((short) 7);
            c.setCellValue(context.getString(R.string.coluna_qtd_itens));
            c.setCellStyle(cs);

            c = rowHeadItensPedido.createCell((short) 8);
            c.setCellValue(context.getString(R.string.coluna_valor_total));
            c.setCellStyle(cs);
            
            c = rowHeadItensPedido.createCell((short) 9);
            c.setCellValue(context.getString(R.string.coluna_status));
            c.setCellStyle(cs);
            
            c = rowHeadItensPedido.createCell((short) 10);
            c.setCellValue(context.getString(R.string.coluna_motivo_cancelamento));
            c.setCellStyle(cs);
            
            //Setando os valores de cada linha, de cada coluna
            for (int i = 0; i < listaItensPedidos.size(); i++) {
                Row rowItensPedido = sheetItensPedido.createRow(i + 1);
                ItemPedido itemPedido = listaItensPedidos.get(i);

                c = rowItensPedido.createCell((short) 0);
                c.setCellValue(itemPedido.id);

                c = rowItensPedido.createCell((short) 1);
                c.setCellValue(itemPedido.idPedido);

                c = rowItensPedido.createCell((short) 2);
                c.setCellValue(itemPedido.idCliente);

                c = rowItensPedido.createCell((short) 3);
                c.setCellValue(itemPedido.idUsuario);

                c = rowItensPedido.createCell((short) 4);
                c.setCellValue(itemPedido.idProduto);

                c = rowItensPedido.createCell((short) 5);
                
                // The item's product name is looked up by id, which costs two queries per item. A
                // new, empty Produto is used when nothing matches, so prod is never null here.
                // When no product matches, the cell gets whatever nome a default Produto holds.
                Produto prod = new Produto();
                if (listarTodosProdutos(String.valueOf(itemPedido.idProduto), null, null, null, null, null).size() > 0) {
                	prod = listarTodosProdutos(String.valueOf(itemPedido.idProduto), null, null, null, null, null).get(0);
                }
                if (prod != null) {
                	c.setCellValue(prod.nome);
                }else {
                	c.setCellValue("");
                }
                
                c = rowItensPedido.createCell((short) 6);
                c.setCellValue(itemPedido.valorUnitario);
                
                c = rowItensPedido.createCell((short) 7);
                c.setCellValue(itemPedido.qtd);
             
                c = rowItensPedido.createCell((short) 8);
                c.setCellValue(itemPedido.valorTotal);
                
                c = rowItensPedido.createCell((short) 9);
                c.setCellValue(itemPedido.status);
                
                c = rowItensPedido.createCell((short) 10);
                c.setCellValue(itemPedido.motivoCancelamento);


                contador++;
                percentual = contador*100/total;
				if (!Utilidades.getTamanhoTela(context).equals("Tela Extra Larga")) {
					RelatoriosExportarToExcel.progressbar.setProgress(percentual);
				}else {
					FragmentRelExportarToExcel.progressbar.setProgress(percentual);
					Log.i("CaixaRapidoPRO", "Exportação!");
				}
				Log.i("CaixaRapidoPRO", "Itens dos Pedidos: Exportação em "+percentual+"%");
            }
            
            //Criando as colunas do Cabecalho da Tabela de Parcelas
            c = rowHeadParcela.createCell((short) 0);
            c.setCellValue("ID");
            c.setCellStyle(cs);
           
            c = rowHeadParcela.createCell((short) 1);
            c.setCellValue(context.getString(R.string.coluna_id_cliente));
            c.setCellStyle(cs);
            
            c = rowHeadParcela.createCell((short) 2);
            c.setCellValue(context.getString(R.string.coluna_id_pedido));
            c.setCellStyle(cs);
            
            c = rowHeadParcela.createCell((short) 3);
            c.setCellValue(context.getString(R.string.coluna_id_usuario));
            c.setCellStyle(cs);

            c = rowHeadParcela.createCell((short) 4);
            c.setCellValue(context.getString(R.string.coluna_data_compra));
            c.setCellStyle(cs);

            c = rowHeadParcela.createCell((short) 5);
            c.setCellValue(context.getString(R.string.coluna_parcela));
            c.setCellStyle(cs);

            c = rowHeadParcela.createCell((short) 6);
            c.setCellValue(context.getString(R.string.coluna_total_parcelas));
            c.setCellStyle(cs);

            c = rowHeadParcela.createCell((short) 7);
            c.setCellValue(context.getString(R.string.coluna_valor_parcela));
            c.setCellStyle(cs);

            c = rowHeadParcela.createCell((short) 8);
            c.setCellValue(context.getString(R.string.coluna_vencimento));
            c.setCellStyle(cs);
            
            c = rowHeadParcela.createCell((short) 9);
            c.setCellValue(context.getString(R.string.coluna_status));
            c.setCellStyle(cs);
            
            //Setando os valores de cada linha, de cada coluna
            for (int i = 0; i < listaParcelas.size(); i++) {
                Row rowParcelas = sheetParcela.createRow(i + 1);
                Parcela parcela = listaParcelas.get(i);

                c = rowParcelas.createCell((short) 0);
                c.setCellValue(parcela.id);

                c = rowParcelas.createCell((short) 1);
                c.setCellValue(parcela.idCliente);

                c = rowParcelas.createCell((short) 2);
                c.setCellValue(parcela.idPedido);

                c = rowParcelas.createCell((short) 3);
                c.setCellValue(parcela.idUsuario);

                c = rowParcelas.createCell((short) 4);
                c.setCellValue(parcela.dataCompra);

                c = rowParcelas.createCell((short) 5);
                c.setCellValue(parcela.parcela);

                c = rowParcelas.createCell((short) 6);
                c.setCellValue(parcela.totalParcelas);
                
                c = rowParcelas.createCell((short) 7);
                c.setCellValue(parcela.valorParcela);
                
                c = rowParcelas.createCell((short) 8);
                c.setCellValue(parcela.vencimento);
                
                c = rowParcelas.createCell((short) 9);
                c.setCellValue(parcela.status);


                contador++;
                percentual = contador*100/total;
				if (!Utilidades.getTamanhoTela(context).equals("Tela Extra Larga")) {
					RelatoriosExportarToExcel.progressbar.setProgress(percentual);
				}else {
					FragmentRelExportarToExcel.progressbar.setProgress(percentual);
					Log.i("CaixaRapidoPRO", "Exportação!");
				}
				Log.i("CaixaRapidoPRO", "Parcelamentos: Exportação em "+percentual+"%");
            }
            
          //Criando as colunas do Cabecalho da Tabela de Usuarios
            c = rowHeadUsuario.createCell((short) 0);
            c.setCellValue("ID");
            c.setCellStyle(cs);
           
            c = rowHeadUsuario.createCell((short) 1);
            c.setCellValue(context.getString(R.string.coluna_nome));
            c.setCellStyle(cs);
            
            c = rowHeadUsuario.createCell((short) 2);
            c.setCellValue(context.getString(R.string.coluna_perfil));
            c.setCellStyle(cs);
            
            c = rowHeadUsuario.createCell((short) 3);
            c.setCellValue(context.getString(R.string.coluna_nome_usuario));
            c.setCellStyle(cs);
            
            //Setando os valores de cada linha, de cada coluna
            for (int i = 0; i < listaUsuarios.size(); i++) {
                Row rowUsuario = sheetUsuario.createRow(i + 1);
                Usuario usuario = listaUsuarios.get(i);

                c = rowUsuario.createCell((short) 0);
                c.setCellValue(usuario.id);

                c = rowUsuario.createCell((short) 1);
                c.setCellValue(usuario.nome);

                c = rowUsuario.createCell((short) 2);
                c.setCellValue(usuario.perfil);

                c = rowUsuario.createCell((short) 3);
                c.setCellValue(usuario.nomeUsuario);


                contador++;
                percentual = contador*100/total;
				if (!Utilidades.getTamanhoTela(context).equals("Tela Extra Larga")) {
					RelatoriosExportarToExcel.progressbar.setProgress(percentual);
				}else {
					FragmentRelExportarToExcel.progressbar.setProgress(percentual);
					Log.i("CaixaRapidoPRO", "Exportação!");
				}
				Log.i("CaixaRapidoPRO", "Usuários: Exportação em "+percentual+"%");
            }
            }
        
            // Choose the output folder by API level. Below 19 the file goes to <external
            // storage>/CaixaRapidoPRO/<fileName>, and that folder is never created here, so a
            // missing folder makes FileOutputStream throw and the method returns false. From 19
            // on, the folder sits under the public Downloads directory and is created if absent.
            if (Utilidades.getApiVersaoAndroid() < 19) {
            	Log.i("CaixaRapidoPRO", "Api < 19");
                //Criando um arquivo em uma pasta externa
                File file = new File(Environment.getExternalStorageDirectory() + "/CaixaRapidoPRO/", fileName);
                // Criando o arquivo
                try {
                    // The stream is closed only on the success path. If wb.write throws, the
                    // stream is left open.
                    FileOutputStream os = new FileOutputStream(file);
                    wb.write(os);
                    Log.w("FileUtils", "Writing file" + file);
                    success = true;
                    
                    os.flush();
            	    os.close();
                } catch (IOException e) {
                    Log.w("FileUtils", "Error writing " + file, e);
                } catch (Exception e) {
                    Log.w("FileUtils", "Failed to save file ", e);
                } 
            }else {
            	Log.i("CaixaRapidoPRO", "Have a break, have a KitKat!");
            	//Criando um arquivo em uma pasta externa
                File fileDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()+"/CaixaRapidoPRO/");
                // The result of mkdirs is ignored. If the folder can't be made, the
                // FileOutputStream below fails and this shows up as a logged error with a false
                // result.
                if (!fileDir.exists()) {
                	fileDir.mkdirs();
                }
                File file = new File(fileDir.toString(), fileName);
                //Criando o arquivo
                try {
            	    FileOutputStream os = new FileOutputStream(file);
            	    wb.write(os);
            	    success = true;
            	    os.flush();
            	    os.close();
            	    // Registers the new file with the media scanner so other apps and USB file
            	    // browsers can see it without a rescan. This only runs after a successful
            	    // write.
            	    MediaScannerConnection.scanFile(context, new String[] { file.toString() }, null, null);
            	} catch (IOException e) {
                    Log.w("FileUtils", "Error writing " + file, e);
                } catch (Exception e) {
                    Log.w("FileUtils", "Failed to save file ", e);
                }
            } 
        
        return success;
    }
        
}
