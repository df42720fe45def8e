package com.jaltavel.caixarapido_pro_trial.controller;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.fragments.FragmentRelImportarByExcel;
import com.jaltavel.caixarapido_pro_trial.model.Categoria;
import com.jaltavel.caixarapido_pro_trial.model.Cliente;
import com.jaltavel.caixarapido_pro_trial.model.Produto;
import com.jaltavel.caixarapido_pro_trial.model.RamoAtividade;
import com.jaltavel.caixarapido_pro_trial.view.RelatoriosImportarByExcel;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;

@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class RepositorioGeral extends Activity
{
	public static SQLiteDatabase bd;
	
	public boolean readExcelFile(Context context)
	{
		int linha      = 0;

		File file;

		// Both checks test the same MEDIA_MOUNTED state, so a read-only mount fails them as well.
		if ((isExternalStorageAvailable()) && (isSDCardWriteable()))
		{
			// Arquivo de importação dentro da pasta CaixaRapidoPRO
			if (Utilidades.getApiVersaoAndroid() < 19)
				file = new File(Environment.getExternalStorageDirectory() + "/CaixaRapidoPRO/", context.getString(R.string.app_pasta) + context.getString(R.string.para_importar) + ".xls");
			else
				file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/CaixaRapidoPRO/", context.getString(R.string.app_pasta) + context.getString(R.string.para_importar) + ".xls");

			try
			{
				FileInputStream myInput = new FileInputStream(file);

				POIFSFileSystem      myFileSystem  = new POIFSFileSystem(myInput);
				HSSFWorkbook         myWorkBook    = new HSSFWorkbook(myFileSystem);
				// Sheet positions are fixed: 0 for clients, 1 for products, 2 for categories and 3
				// for business areas. A workbook with fewer than four sheets fails here, before
				// anything is written.
				HSSFSheet            sheetClientes = myWorkBook.getSheetAt(0);
				Iterator<Row>        rowIter;
				HSSFSheet            sheetProdutos = myWorkBook.getSheetAt(1);
				HSSFSheet            sheetCategorias = myWorkBook.getSheetAt(2);
				HSSFSheet            sheetRamosAtividade = myWorkBook.getSheetAt(3);

				// Each sheet's header row is left out of the total, so progress runs over data
				// rows only. If every sheet holds only a header, the total is 0 and the first
				// division by it throws, which sends the method to the catch and a false result.
				// Blank rows that POI does not count physically also make these counts drift.
				int totalTabelas = (sheetClientes.getPhysicalNumberOfRows() - 1) +
						           (sheetProdutos.getPhysicalNumberOfRows() - 1) +
						           (sheetCategorias.getPhysicalNumberOfRows() - 1) +
						           (sheetRamosAtividade.getPhysicalNumberOfRows() - 1);

				// Importando clientes
				rowIter = sheetClientes.rowIterator();
				// Skips the header row. On a sheet with no rows at all this next() throws, and the
				// import then returns false.
				rowIter.next();
				while (rowIter.hasNext())
				{
					HSSFRow     myRow   = (HSSFRow) rowIter.next();
					Iterator<Cell> cellIter = myRow.cellIterator();
					linha++;
					// Progress is cumulative across all four sheets because linha is never reset.
					// For example, with a total of 40 rows, the 10th row imported overall gives 10
					// * 100 / 40 = 25.
					int percentual = linha * 100 / totalTabelas;
					// The progress bar lives in the fragment on extra-large screens and in the
					// activity otherwise. Whichever static bar is used must already be set before
					// the import runs.
					if (!Utilidades.getTamanhoTela(context).equals("Tela Extra Larga"))
						RelatoriosImportarByExcel.progressbar.setProgress(percentual);
					else
						FragmentRelImportarByExcel.progressbar.setProgress(percentual);
					Log.i("CaixaRapidoPRO", "Percentual: " + percentual + "%");

					Cliente cliente = new Cliente();

					while (cellIter.hasNext())
					{
						HSSFCell myCell = (HSSFCell) cellIter.next();

						// Cells are mapped by column index, so columns missing from a row simply
						// leave the model's default value in place. Reading a string column that
						// holds a number, or the other way round, throws in POI and ends the
						// import.
						if (myCell.getColumnIndex() == 0)
							cliente.id = (long) myCell.getNumericCellValue();
						else if (myCell.getColumnIndex() == 1)
							cliente.nome = myCell.getStringCellValue().toString();
						else if (myCell.getColumnIndex() == 2)
							cliente.apelido = myCell.getStringCellValue().toString();
						else if (myCell.getColumnIndex() == 3)
							cliente.identificacao = myCell.toString();
						else if (myCell.getColumnIndex() == 4)
							cliente.sexo = myCell.getStringCellValue().toString();
						else if (myCell.getColumnIndex() == 5)
						{
							// Turns the cell's text into day/month digits by mapping month
							// abbreviations from several languages to numbers. Each replace works
							// on raw substrings, so the order of the calls matters wherever one
							// abbreviation sits inside another word.
							String temp = String.valueOf(myCell).replace("-", "/").replace("jan", "01").replace("fev", "02").replace("mar", "03").replace("abr", "04").replace("mai", "05").replace("jun", "06").replace("jul", "07").replace("ago", "08").replace("set", "09").replace("out", "10").replace("nov", "11").replace("dez", "12").replace("feb", "02").replace("apr", "04").replace("may", "05").replace("aug", "08").replace("sep", "09").replace("oct", "10").replace("dec", "12").replace("gen", "01").replace("mag", "05").replace("giu", "06").replace("lug", "07").replace("ott", "10").replace("dic", "12").replace("ene", "01");
							
							// A 10-character result such as "25/03/2001" is cut to "25/03", so
							// only day and month are stored. Results of any other length are
							// stored as they are.
							if (temp.length() == 10)
								temp = temp.substring(0, 5);
							
							cliente.aniversario = temp;
						}
						else if (myCell.getColumnIndex() == 6)
							cliente.foneMovel = myCell.getStringCellValue().toString();
						else if (myCell.getColumnIndex() == 7)
							cliente.foneFixo = myCell.getStringCellValue().toString();
						else if (myCell.getColumnIndex() == 8)
							cliente.email = myCell.getStringCellValue().toString();
						else if (myCell.getColumnIndex() == 9)
							cliente.ramoAtividade = myCell.getStringCellValue().toString();
						else if (myCell.getColumnIndex() == 10)
							cliente.endereco = myCell.getStringCellValue().toString();
						else if (myCell.getColumnIndex() == 11)
							cliente.complemento = myCell.getStringCellValue().toString();
						else if (myCell.getColumnIndex() == 12)
							cliente.bairro = myCell.getStringCellValue().toString();
						else if (myCell.getColumnIndex() == 13)
							cliente.municipio = myCell.getStringCellValue().toString();
						else if (myCell.getColumnIndex() == 14)
							cliente.estado = myCell.getStringCellValue().toString();
						else if (myCell.getColumnIndex() == 15)
							cliente.cep = myCell.toString();
						else if (myCell.getColumnIndex() == 16)
							cliente.pontoReferencia = myCell.getStringCellValue().toString();
						else if (myCell.getColumnIndex() == 17)
							cliente.outrasInformacoes = myCell.getStringCellValue().toString();
						else if (myCell.getColumnIndex() == 18)
							cliente.qtdPedidos = (int) myCell.getNumericCellValue();
						else if (myCell.getColumnIndex() == 19)
							cliente.qtdProdutos = (int) myCell.getNumericCellValue();
						else if (myCell.getColumnIndex() == 20)
						{
							// The replace removes the whole string "R$U€¥" only where it appears
							// in one piece, not each symbol on its own. The comma becomes a
							// decimal point, so "12,5" parses as 12.5. Any other text left in the
							// cell makes parseFloat throw, and that aborts the whole import.
							String temp = String.valueOf(myCell.toString().replace("R$U\u20ac\u00a5", "").replace(",", "."));
							Log.i("CaixaRapidoPRO", "valorTotalCompras :: temp = " + temp);
							cliente.valorTotalCompras = Float.parseFloat(temp);
						}
						else if (myCell.getColumnIndex() == 21)
							cliente.status = myCell.getStringCellValue().toString();
					}
					// imei and conta_email are always written as empty strings for imported rows.
					cliente.imei = "";
					cliente.contaEmail = "";
					// Cria registro para salvar as informações
					ContentValues values = new ContentValues();
					values.put("_id", cliente.id);
					values.put("nome", cliente.nome);
					values.put("apelido", cliente.apelido);
					values.put("identificacao", cliente.identificacao);
					values.put("sexo", cliente.sexo);
					values.put("aniversario", cliente.aniversario);
					values.put("fone_movel", cliente.foneMovel);
					values.put("fone_fixo", cliente.foneFixo);
					values.put("email", cliente.email);
					values.put("ramo_atividade", cliente.ramoAtividade);
					values.put("endereco", cliente.endereco);
					values.put("complemento", cliente.complemento);
					values.put("bairro", cliente.bairro);
					values.put("municipio", cliente.municipio);
					values.put("estado", cliente.estado);
					values.put("cep", cliente.cep);
					values.put("ponto_referencia", cliente.pontoReferencia);
					values.put("outras_informacoes", cliente.outrasInformacoes);
					values.put("qtd_pedidos", Integer.valueOf(cliente.qtdPedidos));
					values.put("qtd_produtos", Integer.valueOf(cliente.qtdProdutos));
					values.put("valor_total_compras", Float.valueOf(cliente.valorTotalCompras));
					values.put("status", cliente.status);
					values.put("imei", cliente.imei);
					values.put("conta_email", cliente.contaEmail);

					// The row is an upsert keyed by the spreadsheet id. If no active client has
					// that id, a new row is inserted; otherwise the existing row is updated.
					if (listarTodosClientes(String.valueOf(cliente.id), null, null, null, null, null, context.getString(R.string.ativo)).size() == 0)
					{
						cliente.id = 0;
						// The values still carry the spreadsheet _id, so the insert keeps that id.
						// Setting cliente.id to 0 only changes the object and has no effect on the
						// inserted row.
						bd.insert("clientes", "", values);
					}
					else
						bd.update("clientes", values, "_id=?", new String[] {String.valueOf(cliente.id)});
				}

				// Importando produtos
				rowIter = sheetProdutos.rowIterator();
				rowIter.next();
				while (rowIter.hasNext())
				{
					HSSFRow     myRow   = (HSSFRow) rowIter.next();
					Iterator<Cell> cellIter = myRow.cellIterator();
					linha++;
					int percentual = linha * 100 / totalTabelas;
					if (!Utilidades.getTamanhoTela(context).equals("Tela Extra Larga"))
						RelatoriosImportarByExcel.progressbar.setProgress(percentual);
					else
						FragmentRelImportarByExcel.progressbar.setProgress(percentual);
					Log.i("CaixaRapidoPRO", "Percentual: " + percentual + "%");
					Produto produto = new Produto();
					
					while (cellIter.hasNext())
					{
						HSSFCell myCell = (HSSFCell) cellIter.next();

						if (myCell.getColumnIndex() == 0)
							produto.id = (long) myCell.getNumericCellValue();
						else if (myCell.getColumnIndex() == 1)
							produto.nome = myCell.getStringCellValue().toString();
						else if (myCell.getColumnIndex() == 2)
							produto.codigoNumerico = (long) myCell.getNumericCellValue();
						else if (myCell.getColumnIndex() == 3)
							produto.fabricante = myCell.getStringCellValue().toString();
						else if (myCell.getColumnIndex() == 4)
							produto.tipo = myCell.getStringCellValue().toString();
						else if (myCell.getColumnIndex() == 5)
							produto.categoria = myCell.getStringCellValue().toString();
						else if (myCell.getColumnIndex() == 6)
							produto.local = myCell.getStringCellValue().toString();
						else if (myCell.getColumnIndex() == 7)
						{
							String temp = "";
							// An empty cell maps to "0" so parseFloat does not throw on it. This
							// check and the same one on the price and profit columns below only
							// strip "R$U€", without "¥".
							if (String.valueOf(myCell.toString().replace("R$U\u20ac", "").replace(",", ".")).equals(""))
								temp = "0";
							else
								temp = String.valueOf(myCell.toString().replace("R$U\u20ac", "").replace(",", "."));
							produto.preco = Float.parseFloat(temp);
						}
						else if (myCell.getColumnIndex() == 8)
						{
							String temp = "";
							if (String.valueOf(myCell.toString().replace(",", ".")).equals(""))
								temp = "0";
							else
								temp = String.valueOf(myCell.toString().replace(",", "."));
							produto.percentLucro = Float.parseFloat(temp);
						}
						else if (myCell.getColumnIndex() == 9)
						{
							String temp = "";
							if (String.valueOf(myCell.toString().replace("R$U\u20ac", "").replace(",", ".")).equals(""))
								temp = "0";
							else
								temp = String.valueOf(myCell.toString().replace("R$U\u20ac", "").replace(",", "."));
							produto.precoCusto = Float.parseFloat(temp);
						}
						else if (myCell.getColumnIndex() == 10)
						{
							String temp = "";
							if (String.valueOf(myCell.toString().replace("R$U\u20ac", "").replace(",", ".")).equals(""))
								temp = "0";
							else
								temp = String.valueOf(myCell.toString().replace("R$U\u20ac", "").replace(",", "."));
							produto.desconto = Float.parseFloat(temp);
						}
						else if (myCell.getColumnIndex() == 11)
						{
							String temp = "";
							if (String.valueOf(myCell.toString().replace("R$U\u20ac", "").replace(",", ".")).equals(""))
								temp = "0";
							else
								temp = String.valueOf(myCell.toString().replace("R$U\u20ac", "").replace(",", "."));
							produto.precoFinal = Float.parseFloat(temp);
						}
						else if (myCell.getColumnIndex() == 12)
						{
							String temp = "";
							if (String.valueOf(myCell.toString().replace("R$U\u20ac", "").replace(",", ".")).equals(""))
								temp = "0";
							else
								temp = String.valueOf(myCell.toString().replace("R$U\u20ac", "").replace(",", "."));
							produto.lucroComDesconto = Float.parseFloat(temp);
						}
						else if (myCell.getColumnIndex() == 13)
						{
							String temp = "";
							if (String.valueOf(myCell.toString().replace("R$U\u20ac", "").replace(",", ".")).equals(""))
								temp = "0";
							else
								temp = String.valueOf(myCell.toString().replace("R$U\u20ac", "").replace(",", "."));
							produto.lucroSemDesconto = Float.parseFloat(temp);
						}
						else if (myCell.getColumnIndex() == 14)
							produto.estoque = (int) myCell.getNumericCellValue();
						else if (myCell.getColumnIndex() == 15)
							produto.estoqueBaixo = (int) myCell.getNumericCellValue();
					}
					produto.imei = "";
					produto.contaEmail = "";
					// Cria registro para salvar as informações
					ContentValues values = new ContentValues();
					values.put("nome", produto.nome);
					values.put("codigo_numerico", Long.valueOf(produto.codigoNumerico));
					values.put("fabricante", produto.fabricante);
					values.put("tipo", produto.tipo);
					values.put("categoria", produto.categoria);
					values.put("local", produto.local);
					values.put("preco", Float.valueOf(produto.preco));
					values.put("percent_lucro", Float.valueOf(produto.percentLucro));
					values.put("preco_custo", Float.valueOf(produto.precoCusto));
					values.put("desconto", Float.valueOf(produto.desconto));
					values.put("preco_final", Float.valueOf(produto.precoFinal));
					values.put("lucro_com_desconto", Float.valueOf(produto.lucroComDesconto));
					values.put("lucro_sem_desconto", Float.valueOf(produto.lucroSemDesconto));
					// Stock values are stored as Double, although they are read from the sheet as
					// int.
					values.put("estoque", Double.valueOf(produto.estoque));
					values.put("estoque_baixo", Double.valueOf(produto.estoqueBaixo));
					values.put("imei", produto.imei);
					values.put("conta_email", produto.contaEmail);

					// Product values carry no _id, so an insert gets a new id from the database,
					// while an update overwrites the row that has the spreadsheet id.
					if (listarTodosProdutos(String.valueOf(produto.id), null, null, null, null, null).size() == 0)
					{
						produto.id = 0;
						bd.insert("produtos", "", values);
					}
					else
						bd.update("produtos", values, "_id=?", new String[] {String.valueOf(produto.id)});
				}

				// Importando ramosAtividade
				rowIter = sheetRamosAtividade.rowIterator();
				rowIter.next();
				while (rowIter.hasNext())
				{
					HSSFRow     myRow   = (HSSFRow) rowIter.next();
					Iterator<Cell> cellIter = myRow.cellIterator();
					linha++;
					int percentual = linha * 100 / totalTabelas;
					if (!Utilidades.getTamanhoTela(context).equals("Tela Extra Larga"))
						RelatoriosImportarByExcel.progressbar.setProgress(percentual);
					else
						FragmentRelImportarByExcel.progressbar.setProgress(percentual);
					Log.i("CaixaRapidoPRO", "Percentual: " + percentual + "%");
					RamoAtividade ramoAtividade = new RamoAtividade();
					
					while (cellIter.hasNext())
					{
						HSSFCell myCell = (HSSFCell) cellIter.next();

						if (myCell.getColumnIndex() == 0)
							ramoAtividade.id = (long) myCell.getNumericCellValue();
						else if (myCell.getColumnIndex() == 1)
							ramoAtividade.nome = myCell.getStringCellValue().toString();
					}
					// Imported business areas and categories are always tagged with the local
					// resource string, whatever the sheet contains.
					ramoAtividade.local = context.getString(R.string.local);
					ramoAtividade.imei = "";
					ramoAtividade.contaEmail = "";
					// Cria registro para salvar as informações
					ContentValues values = new ContentValues();
					values.put("nome", ramoAtividade.nome);
					values.put("local", ramoAtividade.local);
					values.put("imei", ramoAtividade.imei);
					values.put("conta_email", ramoAtividade.contaEmail);

					// Business areas are imported before categories, even though categories come
					// earlier in the workbook. Since each sheet is processed independently, this
					// order affects only the progress sequence.
					if (getRamosAtividade(ramoAtividade.id) == null)
					{
						ramoAtividade.id = 0;
						bd.insert("ramos_atividade", "", values);
					}
					else
						bd.update("ramos_atividade", values, "_id=?", new String[] {String.valueOf(ramoAtividade.id)});
				}

				// Importando categorias
				rowIter = sheetCategorias.rowIterator();
				rowIter.next();
				while (rowIter.hasNext())
				{
					HSSFRow     myRow   = (HSSFRow) rowIter.next();
					Iterator<Cell> cellIter = myRow.cellIterator();
					linha++;
					int percentual = linha * 100 / totalTabelas;
					if (!Utilidades.getTamanhoTela(context).equals("Tela Extra Larga"))
						RelatoriosImportarByExcel.progressbar.setProgress(percentual);
					else
						FragmentRelImportarByExcel.progressbar.setProgress(percentual);
					Log.i("CaixaRapidoPRO", "Percentual: " + percentual + "%");

					Categoria categoria = new Categoria();
					
					while (cellIter.hasNext())
					{
						HSSFCell myCell = (HSSFCell) cellIter.next();

						if (myCell.getColumnIndex() == 0)
							categoria.id = (long) myCell.getNumericCellValue();
						else if (myCell.getColumnIndex() == 1)
							categoria.nome = myCell.getStringCellValue().toString();
					}
					categoria.local = context.getString(R.string.local);
					categoria.imei = "";
					categoria.contaEmail = "";
					// Cria registro para salvar as informações
					ContentValues values = new ContentValues();
					values.put("nome", categoria.nome);
					values.put("local", categoria.local);
					values.put("imei", categoria.imei);
					values.put("conta_email", categoria.contaEmail);

					if (getCategoria(categoria.id) == null)
					{
						categoria.id = 0;
						bd.insert("categorias", "", values);
					}
					else
						bd.update("categorias", values, "_id=?", new String[] {String.valueOf(categoria.id)});
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return false;
			}
		}
		else
		{
			Log.w("FileUtils", "Storage not available or read only");
			return false;
		}

		// True means all four sheets were processed without an exception being thrown.
		return true;
	}
	
	/* Checks if external storage is available for read and write */
	public static boolean isSDCardWriteable()
	{
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state))
			return true;
		return false;
	}

	/* Checks if external storage is available to at least read */
	public static boolean isExternalStorageAvailable()
	{
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state))
			return true;
		return false;
	}

	@SuppressLint("SimpleDateFormat")
	public String getData()
	{
		Date            data        = new Date();
		// The pattern "dd/MM/yyyy HH:mm" gives output such as "05/03/2001 14:07", in the device's
		// default locale and time zone.
		SimpleDateFormat formatador = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		String          dataFormatada = formatador.format(data);
		return dataFormatada;
	}
}
