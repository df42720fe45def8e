/*
 * Manages the app's SQLite database file through Android's SQLiteOpenHelper. The constructor
 * stores the statement arrays and a Context. When no database file exists, onCreate runs every
 * create statement in array order. When an older file exists, onUpgrade migrates it from its
 * stored version by running cumulative schema steps. Android calls one of these itself the first
 * time a readable or writable database is requested, inside a transaction, and then records the
 * constructor's version. So the create script must describe the newest schema, and onUpgrade must
 * bring each handled older version to that same shape.
 */
package com.jaltavel.caixarapido_pro_trial.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;

import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class SQLiteHelper extends SQLiteOpenHelper {
	private static RepositorioGeral repo;
	private static final String TAG = "CaixaRapidoPRO";

	/**
	 * Statements run by onCreate, one execSQL call each, in array order; each entry must hold a
	 * single statement because execSQL does not run several statements separated by semicolons.
	 */
	private String[] scriptSQLCreate;
	private String[] scriptSQLDelete;
	/**
	 * Kept so onUpgrade can read the R.string.local resource when pruning categorias in the
	 * version 3 step.
	 */
	private Context context;


	/**
	 * A null CursorFactory means default cursors are used. versaoBanco is the target version that
	 * SQLiteOpenHelper compares with the file's stored version to choose between onCreate and
	 * onUpgrade, and it must be at least 1.
	 */
	public SQLiteHelper(Context context, String nomeBanco, int versaoBanco,
						String[] scriptSQLCreate, String[] scriptSQLDelete) {
		super(context, nomeBanco, null, versaoBanco);
		this.scriptSQLCreate = scriptSQLCreate;
		this.scriptSQLDelete = scriptSQLDelete;
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Executando o script para criar um novo banco de dados
		Log.i(TAG, "Criando o banco com o sql.");

		// An empty array leaves the database with no tables, yet the version is still recorded, so
		// later opens do not call onCreate again.
		int qtdScripts = scriptSQLCreate.length;
		for (int i = 0; i < qtdScripts; i++) {
			String sql = scriptSQLCreate[i];
			Log.i(TAG, sql);
			// If a statement throws, the helper's transaction is not committed and no version is
			// recorded, so the next open tries onCreate again.
			db.execSQL(sql);
		}


	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int versaoAntiga, int versaoNova) {
		Log.i(TAG ,"Atualizando o banco da vers\u00e3o "+ versaoAntiga +" para vers\u00e3o "+versaoNova+".");
		// The cases fall through in order, so a database at version 2 to 15 also receives every
		// later step down to case 16. The case 6 step repeats the case 5 step and runs only for a
		// database stored at version 6.
		switch (versaoAntiga) {
			case 2:
				// Creates configuracoes and seeds its first row; later steps address that row as
				// _id = 1, which holds because it is the first row inserted into a fresh
				// AUTOINCREMENT table.
				db.execSQL("CREATE TABLE configuracoes (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
						"config_1 TEXT," +
						"config_2 INTEGER," +
						"config_3 INTEGER," +
						"config_4 INTEGER," +
						"config_5 TEXT," +
						"config_6 INTEGER," +
						"config_7 INTEGER," +
						"config_8 INTEGER," +
						"config_9 INTEGER," +
						"config_10 INTEGER" +
						");");
				db.execSQL("CREATE TABLE parcelamentos (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
						"id_cliente INTEGER," +
						"id_usuario INTEGER," +
						"numero_parcela INTEGER," +
						"qtd_parcelas INTEGERvalor_parcela INTEGER," +
						"data TEXT," +
						"status TEXT" +
						");");
				// config_5 receives the device's default language code at upgrade time, for
				// example 'pt' on a Portuguese-locale device, concatenated straight into the SQL
				// text.
				db.execSQL("INSERT INTO configuracoes (config_1, config_2, config_3, config_4, " +
						"config_5, config_6, config_7, config_8, config_8, config_10) " +
						"VALUES('', 1, 1, 1, '"+ Locale.getDefault().getLanguage() +"', 0, 0, 0, 0, 0);");
			case 3:
				db.execSQL("ALTER TABLE clientes ADD COLUMN apelido TEXT;");
				db.execSQL("ALTER TABLE produtos ADD COLUMN codigo_numerico INTEGER;");
				db.execSQL("ALTER TABLE produtos ADD COLUMN tipo TEXT;");
				db.execSQL("ALTER TABLE produtos ADD COLUMN preco_custo INTEGER;");
				// Deletes each categorias row whose local value differs from the app's
				// R.string.local resource; rows with a NULL local are kept, because a comparison
				// with NULL is never true in SQLite.
				db.execSQL("DELETE FROM categorias WHERE local <> '" + context.getString(R.string.local) + "';");
				db.execSQL("CREATE TABLE parcelas (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
						"id_cliente INTEGER," +
						"id_pedido INTEGER," +
						"id_usuario INTEGER," +
						"data_compra TEXT," +
						"parcela INTEGER," +
						"total_parcelas INTEGER," +
						"valor_parcela REAL," +
						"vencimento TEXT," +
						"status TEXT" +
						");");
			case 4:
				db.execSQL("CREATE TABLE empresa (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
						" nome_fantasia TEXT," +
						"cnpj TEXT,"+
						"inscricao_estadual TEXT,"+
						"inscricao_municipal TEXT," +
						"tipo TEXT,"+
						"ramo_atividade TEXT,"+
						"responsavel TEXT,"+
						"fone_1 TEXT,"+
						"fone_2 TEXT,"+
						"email TEXT,"+
						"site TEXT," +
						"endereco TEXT,"+
						"complemento TEXT,"+
						"bairro TEXT,"+
						"municipio TEXT,"+
						"cep TEXT,"+
						"estado TEXT,"+
						"ponto_referencia TEXT,"+
						"outras_informacoes TEXT"+
						");");
				// Inserts one row of empty strings, so empresa holds a row from the start, which
				// the blanket UPDATE in the version 7 step later reaches.
				db.execSQL("INSERT INTO empresa (nome_fantasia, cnpj, inscricao_estadual, " +
						"inscricao_municipal, tipo, ramo_atividade,responsavel, fone_1, fone_2, " +
						"email, site, endereco, complemento, bairro, municipio, cep, estado, " +
						"ponto_referencia, outras_informacoes) " +
						"VALUES ('', '', '', '', '', '', '', '', '', '', '', '', '', '', '', '', '', '', '');");
			// ALTER TABLE ADD COLUMN fails if the column already exists, so this step must run
			// only once per database. Added columns start as NULL for existing rows, which is why
			// the settings row gets '0' and every pedidos row gets ''.
			case 5:
				db.execSQL("ALTER TABLE configuracoes ADD COLUMN config_11 TEXT;");
				db.execSQL("ALTER TABLE configuracoes ADD COLUMN config_12 TEXT;");
				db.execSQL("ALTER TABLE configuracoes ADD COLUMN config_13 TEXT;");
				db.execSQL("ALTER TABLE configuracoes ADD COLUMN config_14 TEXT;");
				db.execSQL("ALTER TABLE configuracoes ADD COLUMN config_15 TEXT;");
				db.execSQL("ALTER TABLE pedidos ADD COLUMN observacao TEXT;");
				db.execSQL("UPDATE configuracoes SET config_11 = '0', config_12 = '0', " +
						"config_13 = '0', config_14 = '0', config_15 = '0' WHERE _id = 1;");
				db.execSQL("UPDATE pedidos SET observacao = '';");
			case 6:
				if (versaoAntiga == 6) {
				db.execSQL("ALTER TABLE configuracoes ADD COLUMN config_11 TEXT;");
				db.execSQL("ALTER TABLE configuracoes ADD COLUMN config_12 TEXT;");
				db.execSQL("ALTER TABLE configuracoes ADD COLUMN config_13 TEXT;");
				db.execSQL("ALTER TABLE configuracoes ADD COLUMN config_14 TEXT;");
				db.execSQL("ALTER TABLE configuracoes ADD COLUMN config_15 TEXT;");
				db.execSQL("ALTER TABLE pedidos ADD COLUMN observacao TEXT;");
				db.execSQL("UPDATE configuracoes SET config_11 = '0', config_12 = '0', " +
						"config_13 = '0', config_14 = '0', config_15 = '0' WHERE _id = 1;");
				db.execSQL("UPDATE pedidos SET observacao = '';");
				}
			// Adds imei and conta_email to eleven tables and then fills them with empty strings,
			// so existing rows read '' instead of NULL; every one of these tables must already
			// exist, from earlier steps or the create script.
			case 7:
				db.execSQL("ALTER TABLE backups ADD COLUMN imei TEXT;");
				db.execSQL("ALTER TABLE backups ADD COLUMN conta_email TEXT;");

				db.execSQL("ALTER TABLE categorias ADD COLUMN imei TEXT;");
				db.execSQL("ALTER TABLE categorias ADD COLUMN conta_email TEXT;");

				db.execSQL("ALTER TABLE clientes ADD COLUMN imei TEXT;");
				db.execSQL("ALTER TABLE clientes ADD COLUMN conta_email TEXT;");

				db.execSQL("ALTER TABLE configuracoes ADD COLUMN imei TEXT;");
				db.execSQL("ALTER TABLE configuracoes ADD COLUMN conta_email TEXT;");

				db.execSQL("ALTER TABLE empresa ADD COLUMN imei TEXT;");
				db.execSQL("ALTER TABLE empresa ADD COLUMN conta_email TEXT;");

				db.execSQL("ALTER TABLE pedidos ADD COLUMN imei TEXT;");
				db.execSQL("ALTER TABLE pedidos ADD COLUMN conta_email TEXT;");

				db.execSQL("ALTER TABLE produtos ADD COLUMN imei TEXT;");
				db.execSQL("ALTER TABLE produtos ADD COLUMN conta_email TEXT;");

				db.execSQL("ALTER TABLE ramos_atividade ADD COLUMN imei TEXT;");
				db.execSQL("ALTER TABLE ramos_atividade ADD COLUMN conta_email TEXT;");

				db.execSQL("ALTER TABLE usuarios ADD COLUMN imei TEXT;");
				db.execSQL("ALTER TABLE usuarios ADD COLUMN conta_email TEXT;");

				db.execSQL("ALTER TABLE itens_pedido ADD COLUMN imei TEXT;");
				db.execSQL("ALTER TABLE itens_pedido ADD COLUMN conta_email TEXT;");

				db.execSQL("ALTER TABLE parcelas ADD COLUMN imei TEXT;");
				db.execSQL("ALTER TABLE parcelas ADD COLUMN conta_email TEXT;");

				db.execSQL("UPDATE backups SET imei = '', conta_email = '';");
				db.execSQL("UPDATE categorias SET imei = '', conta_email = '';");
				db.execSQL("UPDATE clientes SET imei = '', conta_email = '';");
				// Besides clearing the new columns, this sets config_14 to '1' in every
				// configuracoes row, replacing the '0' the version 5 step wrote for databases
				// coming from version 5 or older.
				db.execSQL("UPDATE configuracoes SET config_14 = '1', imei = '', conta_email = '';");
				db.execSQL("UPDATE empresa SET imei = '', conta_email = '';");
				db.execSQL("UPDATE pedidos SET imei = '', conta_email = '';");
				db.execSQL("UPDATE produtos SET imei = '', conta_email = '';");
				db.execSQL("UPDATE ramos_atividade SET imei = '', conta_email = '';");
				db.execSQL("UPDATE usuarios SET imei = '', conta_email = '';");
				db.execSQL("UPDATE itens_pedido SET imei = '', conta_email = '';");
				db.execSQL("UPDATE parcelas SET imei = '', conta_email = '';");
			case 8:
				// itens_produto is created with imei and conta_email already present, so no ALTER
				// is needed for it.
				db.execSQL("CREATE TABLE itens_produto (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
						"id_produto_base INTEGER," +
						"id_produto INTEGER," +
						"nome TEXT," +
						"qtd INTEGER," +
						"status TEXT," +
						"imei TEXT," +
						"conta_email TEXT" +
						");");
			case 9:
				db.execSQL("ALTER TABLE itens_pedido ADD COLUMN nome_produto TEXT;");
				db.execSQL("ALTER TABLE itens_pedido ADD COLUMN tipo_produto TEXT;");
				// Existing itens_pedido rows get '' in both new columns instead of NULL.
				db.execSQL("UPDATE itens_pedido SET nome_produto = '';");
				db.execSQL("UPDATE itens_pedido SET tipo_produto = '';");
			case 10:
				db.execSQL("ALTER TABLE configuracoes ADD COLUMN config_16 TEXT;");
				db.execSQL("ALTER TABLE configuracoes ADD COLUMN config_17 TEXT;");
				db.execSQL("ALTER TABLE configuracoes ADD COLUMN config_18 TEXT;");
				db.execSQL("ALTER TABLE configuracoes ADD COLUMN config_19 TEXT;");
				db.execSQL("ALTER TABLE configuracoes ADD COLUMN config_20 TEXT;");

				// Unlike the version 5 step, these updates have no WHERE clause, so they reach
				// every settings row.
				db.execSQL("UPDATE configuracoes SET config_16 = '0';");
				db.execSQL("UPDATE configuracoes SET config_17 = '0';");
				db.execSQL("UPDATE configuracoes SET config_18 = '0';");
				db.execSQL("UPDATE configuracoes SET config_19 = '0';");
				db.execSQL("UPDATE configuracoes SET config_20 = '0';");
			// Versions 11 and 12 have no step of their own and run the version 13 step, which adds
			// descricao and imagem_url to produtos.
			case 11:
			case 12:
			case 13:
				db.execSQL("ALTER TABLE produtos ADD COLUMN descricao TEXT;");
				db.execSQL("ALTER TABLE produtos ADD COLUMN imagem_url TEXT;");

				db.execSQL("UPDATE produtos SET descricao = '';");
				db.execSQL("UPDATE produtos SET imagem_url = '';");
			case 14:
				db.execSQL("ALTER TABLE produtos ADD COLUMN local TEXT;");
				db.execSQL("ALTER TABLE produtos ADD COLUMN percent_lucro INTEGER;");
				db.execSQL("ALTER TABLE produtos ADD COLUMN lucro_com_desconto INTEGER;");
				db.execSQL("ALTER TABLE produtos ADD COLUMN lucro_sem_desconto INTEGER;");
				db.execSQL("ALTER TABLE produtos ADD COLUMN outras_informacoes TEXT;");

				db.execSQL("UPDATE produtos SET local = '';");
				// Writing 0.00 into INTEGER-affinity columns stores the integer 0, because SQLite
				// converts a real with no fractional part to an integer under that affinity.
				db.execSQL("UPDATE produtos SET percent_lucro = 0.00;");
				db.execSQL("UPDATE produtos SET lucro_com_desconto = 0.00;");
				db.execSQL("UPDATE produtos SET lucro_sem_desconto = 0.00;");
				db.execSQL("UPDATE produtos SET outras_informacoes = '';");
			case 15:
				// Creates caixas, versao and sangrias, then gives every existing pedidos row
				// caixa_fechado = 'sim'.
				db.execSQL("CREATE TABLE caixas (" +
						"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
						"data_abertura TEXT, " +
						"hora_abertura TEXT, " +
						"data_fechamento TEXT, " +
						"hora_fechamento TEXT, " +
						"id_usuario INTEGER, " +
						"valor_abertura REAL, " +
						"valor_fechamento REAL, " +
						"valor_diferenca REAL, " +
						"status TEXT, " +
						"imei TEXT, " +
						"conta_email TEXT);");

				db.execSQL("CREATE TABLE versao (" +
						"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
						"data TEXT, " +
						"versao TEXT, " +
						"descricao TEXT);");

				db.execSQL("CREATE TABLE sangrias (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
						"data TEXT, " +
						"hora TEXT, " +
						"id_usuario ITNEGER, " +
						"id_caixa ITNEGER, " +
						"valor_caixa REAL, " +
						"valor_sangria REAL, " +
						"imei TEXT, " +
						"conta_email TEXT);");

				db.execSQL("ALTER TABLE pedidos ADD COLUMN caixa_fechado TEXT;");
				db.execSQL("UPDATE pedidos SET caixa_fechado = 'sim';");
			case 16:
				// A database stored at version 16 gets id_caixa added here. For versions 15 and
				// below, the column already comes from the sangrias CREATE TABLE in the previous
				// step, and adding it again would fail.
				if (versaoAntiga == 16) db.execSQL("ALTER TABLE sangrias ADD COLUMN id_caixa INTEGER;");
				// Every sangrias row, old or new, ends with id_caixa 0 instead of NULL.
				db.execSQL("UPDATE sangrias SET id_caixa = 0;");
				break;
			// Any other stored version, such as 1 or 17 and above, lands here and runs no
			// statement, yet SQLiteOpenHelper still records the new version afterward.
			default:
				break;
		}
	}

}
