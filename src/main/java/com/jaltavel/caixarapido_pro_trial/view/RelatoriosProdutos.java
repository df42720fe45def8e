/*
 * Builds a sales-by-product report for closed orders over a day, month, quarter, semester or year,
 * and can print it on a Bluetooth receipt printer. onCreate applies the saved language and title,
 * wires the period spinners and DatePicker, and launches the PrinterBluetooth picker, whose result
 * in onActivityResult opens the shared static PRT connection. Every period or date change updates
 * the shared fields data, ano, trimestre and semestre, then calls atualizaLista. atualizaLista
 * re-queries RepositorioGeral, recomputes the totals and rebuilds the list. imprimirRelatorio
 * reads the listaProdutos rows that the last atualizaLista call stored and streams them to PRT
 * line by line.
 */
package com.jaltavel.caixarapido_pro_trial.view;

import PRTAndroidSDK.PRTAndroidPrint;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltavel.caixarapido_pro_trial.R;
import com.jaltavel.caixarapido_pro_trial.controller.RepositorioGeral;
import com.jaltavel.caixarapido_pro_trial.controller.Utilidades;
import com.jaltavel.caixarapido_pro_trial.model.Configuracao;
import com.jaltavel.caixarapido_pro_trial.model.Empresa;
import com.jaltavel.caixarapido_pro_trial.model.ItemPedido;
import com.jaltavel.caixarapido_pro_trial.model.Pedido;
import com.jaltavel.caixarapido_pro_trial.printerprt.PrinterBluetooth;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class RelatoriosProdutos extends Activity {
    private final static String TAG = "CaixaRapidoPRO";
    /**
     * Static, so it is replaced by a new RepositorioGeral on every onCreate and shared by all
     * instances of this activity.
     */
    private static RepositorioGeral repositorio;

    private Spinner spnPeriodo, spnTrimestre, spnSemestre;
    private DatePicker dpData;
    private ListView lvLista;
    private TextView tvQtd, tvValor;
    private Button btnVoltar, btnImprimir;

    private SimpleDateFormat format;
    /**
     * Holds the date selected in the DatePicker, not only today. onDateChangedListener mutates it
     * in place and the period cases 0 and 1 format it into data.
     */
    private Date dataAtual;
    /**
     * mes is zero-based as returned by Date.getMonth and DatePicker. ano is the full four-digit
     * year, which is passed as text to the year-based queries.
     */
    private int dia, mes, ano;
    private double qtd;
    /**
     * data is the day or month filter string passed to the repository; its shape depends on the
     * current format, for example dd/MM/yyyy for a day or MM/yyyy for a month. trimestre and
     * semestre hold "1"–"4" and "1"–"2" respectively.
     */
    private String data, trimestre, semestre;
    private float valor;
    /**
     * Rows of [product name, quantity, total value] as strings. They are filled by atualizaLista
     * and read both by the list adapter and by imprimirRelatorio.
     */
    private List<String[]> listaProdutos;

    //-------------------- GerenciadorDeImpressao ---------------------
    private static PRTAndroidPrint PRT = null;
    /**
     * Set from the "BTAddress" extra returned by the printer picker before PRT is opened with it.
     */
    private String strBTAddress = "";
    private String strIsConnected = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The repository must exist before setConfiguracoes, because the language and title come
        // from the stored Configuracao.
        repositorio = new RepositorioGeral(this);
        Configuracao config = repositorio.getConfiguracao();
        // Runs before setContentView, so the layout is inflated with the locale chosen in the
        // configuration.
        setConfiguracoes(config);

        setContentView(R.layout.activity_rel_produtoss);

        spnPeriodo = (Spinner) findViewById(R.id.spn_periodo);
        spnTrimestre = (Spinner) findViewById(R.id.spn_trimestre);
        spnSemestre = (Spinner) findViewById(R.id.spn_semestre);
        dpData = (DatePicker) findViewById(R.id.dp_data);
        tvQtd = (TextView) findViewById(R.id.tv_total_produtos_vendidos_qtd);
        tvValor = (TextView) findViewById(R.id.tv_total_produtos_vendidos_valor);
        lvLista = (ListView) findViewById(R.id.lv_lista);
        btnVoltar = (Button) findViewById(R.id.btn_voltar);
        btnImprimir = (Button) findViewById(R.id.btn_imprimir_relatorio);

        // Permite operações de rede na thread principal
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitNetwork()
                .build();
        StrictMode.setThreadPolicy(policy);

        // Tries to switch Bluetooth on before the picker runs; onCreate does not branch on the
        // returned flag.
        EnableBluetooth();
        // PRT is static and can outlive a previous instance of this activity, so any earlier port
        // is closed before a new connection is chosen.
        if (PRT != null) {
            PRT.CloseProt();
        }

        // ativar e selecionar impressora.
        new Thread(new Runnable() {
            public void run() {
                Intent serverIntent = new Intent(RelatoriosProdutos.this,
                        PrinterBluetooth.class);
                // Request code 10; the reply arrives in onActivityResult, which opens PRT only
                // when the picker returns PrinterBluetooth.RESULT_PRINTER.
                startActivityForResult(serverIntent, 10);
            }
        }).start();

        // Starts greyed out, but atualizaLista re-enables it at its end, including the first call
        // made later in onCreate.
        btnImprimir.setEnabled(false);
        btnImprimir.setBackgroundResource(R.drawable.botao_fume_cinza);

        // -------------- Guarda o período no combo -------------------
        ArrayAdapter<CharSequence> periodoAdapter = ArrayAdapter.createFromResource(
                this, R.array.lista_periodo, R.layout.linha_item_spinner);

        // Lista de trimestre para seleção
        ArrayAdapter<CharSequence> trimestreAdapter = ArrayAdapter.createFromResource(
                this, R.array.lista_trimestre, R.layout.linha_item_spinner);

        // Lista de semestre para seleção
        ArrayAdapter<CharSequence> semestreAdapter = ArrayAdapter.createFromResource(
                this, R.array.lista_semestre, R.layout.linha_item_spinner);

        // The position order of lista_periodo must match the switch in the period listener and
        // atualizaLista: 0 day, 1 month, 2 quarter, 3 semester, 4 year.
        spnPeriodo.setAdapter(periodoAdapter);
        spnTrimestre.setAdapter(trimestreAdapter);
        spnSemestre.setAdapter(semestreAdapter);

        // --------------- Guarda a data do momento ------------------
        // Data inicialização: pega a data do sistema
        if (Locale.getDefault().getLanguage().equals("en"))
            format = new SimpleDateFormat("MM/dd/yyyy");
        else
            format = new SimpleDateFormat("dd/MM/yyyy");
        // The three fields come from the deprecated Date getters: getMonth is zero-based and
        // getYear counts from 1900. Example: a year value of 124 becomes 2024.
        dataAtual = new Date();
        dia = dataAtual.getDate();
        mes = dataAtual.getMonth();
        ano = dataAtual.getYear() + 1900;
        trimestre = "1";
        semestre = "1";
        qtd = 0;
        valor = 0;

        // Guarda a data atual (hoje)
        dpData.init(ano, mes, dia, onDateChangedListener);

        // Builds the initial day filter by hand in the same order as format, with mes shifted to
        // one-based. In a non-English locale, day 5 of month index 2 gives "05/03/" followed by
        // the year once padOrdem pads both parts.
        if (Locale.getDefault().getLanguage().equals("en"))
            // data é formatada mes/dia (padrão em inglês)
            data = Utilidades.padOrdem((mes + 1)) + "/" + Utilidades.padOrdem(dia) + "/" + ano;
        else
            // data é formatada dia/mes (demais idiomas)
            data = Utilidades.padOrdem(dia) + "/" + Utilidades.padOrdem((mes + 1)) + "/" + ano;

        Log.i(TAG, "data = " + data);

        // Fills the list and totals for today before any listener is attached.
        atualizaLista();

        // -------------- Ação -> onItemSelected Período --------------
        spnPeriodo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                       long id) {
                // Each case sets the filter shape and the visible controls before calling
                // atualizaLista. atualizaLista reads the current spinner position, so the spinner
                // position and these fields must agree when it runs.
                switch (pos) {
                    case 0: {
                        // Resets format to dd/MM/yyyy whatever the language, so later date changes
                        // format data day-first.
                        format = new SimpleDateFormat("dd/MM/yyyy");
                        data = format.format(dataAtual);
                        Utilidades.findAndShowField(dpData, "dia");
                        Utilidades.findAndShowField(dpData, "mes");
                        Utilidades.findAndShowField(dpData, "ano");
                        spnTrimestre.setVisibility(View.GONE);
                        spnSemestre.setVisibility(View.GONE);
                        dpData.setVisibility(View.VISIBLE);
                        // Re-reads day, month and year from the picker so the fields match what is
                        // shown when returning to the day view.
                        dia = dpData.getDayOfMonth();
                        mes = dpData.getMonth();
                        ano = dpData.getYear();
                        atualizaLista();
                        break;
                    }
                    case 1: {
                        // Formats the selected date as MM/yyyy, the month filter. The day field of
                        // the picker is hidden, but changing the month still fires
                        // onDateChangedListener.
                        format = new SimpleDateFormat("MM/yyyy");
                        data = format.format(dataAtual);
                        Utilidades.findAndHideField(dpData, "dia");
                        Utilidades.findAndShowField(dpData, "mes");
                        Utilidades.findAndShowField(dpData, "ano");
                        spnTrimestre.setVisibility(View.GONE);
                        spnSemestre.setVisibility(View.GONE);
                        dpData.setVisibility(View.VISIBLE);
                        atualizaLista();
                        break;
                    }
                    case 2: {
                        // Quarter and semester use only the spinner values plus ano. The picker is
                        // hidden, so ano stays at the last year that was picked.
                        spnTrimestre.setVisibility(View.VISIBLE);
                        spnSemestre.setVisibility(View.GONE);
                        dpData.setVisibility(View.GONE);
                        atualizaLista();
                        break;
                    }
                    case 3: {
                        spnTrimestre.setVisibility(View.GONE);
                        spnSemestre.setVisibility(View.VISIBLE);
                        dpData.setVisibility(View.GONE);
                        atualizaLista();
                        break;
                    }
                    case 4: {
                        // Only the year is kept visible. data is not reformatted here, because the
                        // year query uses ano rather than data.
                        format = new SimpleDateFormat("yyyy");
                        Utilidades.findAndHideField(dpData, "dia");
                        Utilidades.findAndHideField(dpData, "mes");
                        Utilidades.findAndShowField(dpData, "ano");
                        spnTrimestre.setVisibility(View.GONE);
                        spnSemestre.setVisibility(View.GONE);
                        dpData.setVisibility(View.VISIBLE);
                        atualizaLista();
                        break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // -------------- Ação -> onItemSelected Trimestre --------------
        spnTrimestre.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                       long id) {
                // Atualiza o valor de trimestre selecionado
                switch (pos) {
                    // Maps spinner position 0–3 to the quarter string "1"–"4" expected by the
                    // repository.
                    case 0:
                        trimestre = "1";
                        break;
                    case 1:
                        trimestre = "2";
                        break;
                    case 2:
                        trimestre = "3";
                        break;
                    case 3:
                        trimestre = "4";
                        break;
                }

                atualizaLista();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // -------------- Ação -> onItemSelected Semestre --------------
        spnSemestre.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // Atualiza o valor de semestre selecionado
                switch (position) {
                    // Positions 0 and 1 map to semester "1" and "2"; any other position leaves
                    // semestre unchanged.
                    case 0:
                        semestre = "1";
                        break;
                    case 1:
                        semestre = "2";
                        break;
                }

                atualizaLista();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // -------------- Ação -> Clique em Voltar -------------------
        btnVoltar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // -------------- Ação -> Clique em imprimir Relatório ------------
        btnImprimir.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                imprimirRelatorio();
            }
        });
    }

    // Soma os itens dos pedidos fechados e lista os produtos de acordo com o período selecionado
    public void atualizaLista() {
        // Initialized empty so the totals loop runs zero times if the spinner position matches no
        // branch.
        List<Pedido> pedidos = new ArrayList<Pedido>();
        listaProdutos = new ArrayList<String[]>();
        qtd = 0;
        valor = 0;

        // Each branch passes the same period to both queries. For listarTodosPedidos the status
        // goes in the fourth argument, the day in the fifth, the month in the sixth, the quarter
        // in the seventh, the semester in the eighth and the year in the ninth.
        // listarItensRelatorioProdutos takes the day, month, quarter, semester and year in that
        // order.
        if (spnPeriodo.getSelectedItemPosition() == 0) {
            Log.i(TAG, "spnPeriodo() :: dia = " + data);
            pedidos = repositorio.listarTodosPedidos(null, null, null, getString(R.string.fechado), data, null, null, null, null, null);
            listaProdutos = repositorio.listarItensRelatorioProdutos(data, null, null, null, null);

        } else if (spnPeriodo.getSelectedItemPosition() == 1) {
            Log.i(TAG, "spnPeriodo() :: mês = " + data);
            pedidos = repositorio.listarTodosPedidos(null, null, null, getString(R.string.fechado), null, data, null, null, null, null);
            listaProdutos = repositorio.listarItensRelatorioProdutos(null, data, null, null, null);

        } else if (spnPeriodo.getSelectedItemPosition() == 2) {
            Log.i(TAG, "spnPeriodo() :: trimestre / ano = " + trimestre + " / " + ano);
            // Quarter and semester are meaningless without a year, so ano is passed alongside
            // them.
            pedidos = repositorio.listarTodosPedidos(null, null, null, getString(R.string.fechado), null, null, trimestre, null, String.valueOf(ano), null);
            listaProdutos = repositorio.listarItensRelatorioProdutos(null, null, trimestre, null, String.valueOf(ano));

        } else if (spnPeriodo.getSelectedItemPosition() == 3) {
            Log.i(TAG, "spnPeriodo() :: semestre / ano = " + semestre + " / " + ano);
            pedidos = repositorio.listarTodosPedidos(null, null, null, getString(R.string.fechado), null, null, null, semestre, String.valueOf(ano), null);
            listaProdutos = repositorio.listarItensRelatorioProdutos(null, null, null, semestre, String.valueOf(ano));

        } else if (spnPeriodo.getSelectedItemPosition() == 4) {
            Log.i(TAG, "spnPeriodo() :: ano = " + ano);
            pedidos = repositorio.listarTodosPedidos(null, null, null, getString(R.string.fechado), null, null, null, null, String.valueOf(ano), null);
            listaProdutos = repositorio.listarItensRelatorioProdutos(null, null, null, null, String.valueOf(ano));
        }

        // soma valor total de todos os pedidos fechados
        for (Pedido pedido : pedidos) {
            // Re-checks the closed status per order, so only closed orders count toward the totals
            // even if the query returned others.
            if (pedido.status.equals(getString(R.string.fechado))) {
                List<ItemPedido> itens = repositorio.listarTodosItensDoPedido(pedido.id);
                // soma valor total de todos itens do pedido (se não cancelado)
                for (ItemPedido item : itens) {
                    // Cancelled items are skipped. Example: two non-cancelled items with
                    // quantities 2 and 0.75 and totals 10 and 6 give qtd 2.75 and valor 16, shown
                    // as "2.75" and "16.00".
                    if (!item.status.equals(getString(R.string.cancelado))) {
                        qtd += item.qtd;
                        valor += item.valorTotal;
                    }
                }
            }
        }

        // Whole totals show no decimals (4) and weighed ones up to three (6.75), with a '.'.
        tvQtd.setText(new DecimalFormat("0.###", new DecimalFormatSymbols(Locale.US)).format(qtd));
        // Locale.US forces a '.' decimal separator and two places regardless of the device
        // language.
        tvValor.setText(String.format(Locale.US, "%.2f", Float.valueOf(valor)));

        // A fresh adapter is built over the new listaProdutos on every refresh instead of updating
        // the old one.
        RelProdutoListAdapter adapter = new RelProdutoListAdapter(this, listaProdutos);
        lvLista.setAdapter(adapter);
        // Resizes the ListView to the height of all its rows.
        Utilidades.setListViewHeightBasedOnChildren(lvLista);

        // Habilita o botão de imprimir relatório
        btnImprimir.setEnabled(true);
        // Printing becomes available once a report has been computed, even if it has no rows.
        btnImprimir.setBackgroundResource(R.drawable.botao_fume_preto);
    }

    // ------------------- Ações a serem executadas em caso de algum evento no DatePicker -------------------
    private DatePicker.OnDateChangedListener onDateChangedListener = new DatePicker.OnDateChangedListener() {
        // The parameter names shadow the outer fields, which is why ano is written through
        // RelatoriosProdutos.this below.
        public void onDateChanged(DatePicker dpDia, int ano, int mes, int dia) {
            // atualiza a data atual
            dataAtual.setDate(1);
            // Day 1 is set first so the month and year changes cannot overflow. Example: on the
            // 31st, setting month index 1 directly would roll past February into March before the
            // real day is applied.
            dataAtual.setMonth(mes);
            dataAtual.setYear(ano - 1900);
            dataAtual.setDate(dia);

            // data alterada
            data = format.format(dataAtual);

            // atualiza o ano selecionado no datepicker
            RelatoriosProdutos.this.ano = ano;
            // Only the year is copied back to the outer field; the day and month reach
            // atualizaLista through data.
            atualizaLista();
        }
    };

    // --------------------------------------- Adaptador da ListView do Relatório de Produtos ----------------------------------------------
    public class RelProdutoListAdapter extends BaseAdapter {
        /**
         * Holds the Context only to obtain the LayoutInflater in getView.
         */
        private Context context;
        private List<String[]> lista;

        public RelProdutoListAdapter(Context context, List<String[]> lista) {
            this.context = context;
            this.lista = lista;
        }

        @Override
        public int getCount() {
            // The row count equals the size of the list passed in; the adapter keeps the list
            // reference and does not copy it.
            return lista.size();
        }

        @Override
        public Object getItem(int posicao) {
            return lista.get(posicao);
        }

        @Override
        public long getItemId(int posicao) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int posicao, View convertView, ViewGroup parent) {
            // Each row must have at least three entries: index 0 is the name, 1 the quantity, 2
            // the value.
            String[] item = lista.get(posicao);

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row view is inflated on every call, and convertView is not reused.
            View view = inflater.inflate(R.layout.linha_produto_relatorio, null);

            TextView tvProduto = (TextView) view.findViewById(R.id.tv_produto);
            TextView tvQtd = (TextView) view.findViewById(R.id.tv_qtd);
            TextView tvValor = (TextView) view.findViewById(R.id.tv_valor);

            // The strings are shown exactly as the repository returned them, with no reformatting.
            tvProduto.setText(item[0]);
            tvQtd.setText(item[1]);
            tvValor.setText(item[2]);

            return view;
        }
    }

    /**
     * config5 is used as the language code for the new Locale, and config1 as the window title.
     */
    public void setConfiguracoes(Configuracao config) {
        // atualiza o idioma selecionado pelo usuário
        Locale meuIdioma = new Locale(config.config5);
        // Changes the locale on the activity's Resources, so getString calls made afterwards
        // resolve in that language.
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = meuIdioma;
        res.updateConfiguration(conf, dm);

        onStart(); // Redesenha a tela de acordo com o idioma selecionado.

        // An empty config1 falls back to the application name.
        if (config.config1.equals(""))
            setTitle(getString(R.string.app_name));
        else {
            // apresenta apenas o nome da empresa
            setTitle(config.config1);
        }
    }

    // metodo para obter qual a data hoje. Retorna a data formatada
    // conforme o formato atual
    public String getDiaAtual() {
        // Uses the current format, so the result follows whichever period view last set it, for
        // example "yyyy" after the year case.
        Date dt = new Date();
        return format.format(dt);
    }

    // retornará no formato MM dependendo do mês
    public String getMesAtual() {
        Date dt = new Date();
        // getMonth is zero-based, so month index 0 becomes 1 before it goes through
        // Utilidades.padOrdem.
        return Utilidades.padOrdem((dt.getMonth() + 1));
    }

    // retornará o trimestre atual dependendo do mês
    public String getTrimestreAtual() {
        Date dt = new Date();
        // Groups zero-based months three at a time. Example: index 4 falls in 3–5 and gives "2";
        // index 11 falls through every range and gives "4".
        return dt.getMonth() < 3 ? "1"
                : (dt.getMonth() >= 3 && dt.getMonth() <= 5) ? "2" : (dt.getMonth() >= 6 && dt.getMonth() <= 8) ? "3"
                : "4";
    }

    // retornará o semestre atual de acordo com o mês atual
    public String getSemestreAtual() {
        Date dt = new Date();
        // Month indexes 0–5 give "1" and 6–11 give "2".
        return dt.getMonth() < 6 ? "1" : "2";
    }

    // --------------------------- GerenciadorDeImpressao -------------------------------
    public void imprimirRelatorio() {
        // Read before the printer checks; its name, CNPJ, phones and email make up the header
        // lines.
        Empresa empresa = repositorio.getEmpresa();

        // A null PRT means no printer was connected through onActivityResult, while a PRT that is
        // not open means the connection failed or was lost.
        if (PRT == null) {
            Toast.makeText(this, getString(R.string.msg_impressora_desligada), Toast.LENGTH_LONG).show();
        } else if (!PRT.IsOpen()) {
            Toast.makeText(this, getString(R.string.msg_impressora_erro), Toast.LENGTH_LONG).show();
        } else {
            try {
                // The printer is reset before its status is read; any status other than 3 proceeds
                // to print, and 3 shows the error toast.
                PRT.PRTReset();

                if (PRT.PRTGetCurrentStatus() != 3) {
                    // Retarda execução por 200 ms
                    try {
                        // 200 ms pause after the reset before sending data.
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }


                    // map is filled but only languageMap is read. PRT.Language gets the charset
                    // name that every getBytes call below also uses.
                    HashMap<String, Integer> map;
                    map = new HashMap<String, Integer>();
                    map.put("PC860 [Portuguese]", 3);
                    HashMap<String, String> languageMap;
                    languageMap = new HashMap<String, String>();
                    languageMap.put("PC860 [Portuguese]", "iso8859-6");
                    PRT.Language = languageMap.get("PC860 [Portuguese]");

                    // Header lines accented vowels and ç are replaced by plain letters before
                    // encoding. A name longer than 32 characters is cut to its first 31.
                    List<String> texto = new ArrayList<String>();

                    // ------------------- CABEÇALHO RECIBO ----------------------
                    if (empresa.nomeFantasia.length() > 32)
                        texto.add(empresa.nomeFantasia.substring(0, 31)
                                .replace("á", "a")
                                .replace("é", "e")
                                .replace("í", "i")
                                .replace("ó", "o")
                                .replace("ú", "u")
                                .replace("ç", "c")
                                .replace("Á", "A")
                                .replace("É", "E")
                                .replace("Í", "I")
                                .replace("Ó", "O")
                                .replace("Ú", "U")
                                .replace("Ç", "C"));
                    else
                        texto.add(empresa.nomeFantasia.replace("á", "a")
                                .replace("é", "e")
                                .replace("í", "i")
                                .replace("ó", "o")
                                .replace("ú", "u")
                                .replace("ç", "c")
                                .replace("Á", "A")
                                .replace("É", "E")
                                .replace("Í", "I")
                                .replace("Ó", "O")
                                .replace("Ú", "U")
                                .replace("Ç", "C"));

                    // The CNPJ line is skipped when the field is empty; the phone and email lines
                    // are always printed, even when empty.
                    if (!empresa.cnpj.equals(""))
                        texto.add("CNPJ " + empresa.cnpj);

                    // The phones are joined with " - ", and the blank 32-space lines pad the title
                    // away from the rest of the receipt.
                    texto.add(empresa.fone1 + " - " + empresa.fone2);
                    texto.add(empresa.email);
                    texto.add("                                ");
                    texto.add("          RESUMO VENDAS");
                    texto.add("                                ");

                    // Imprime todas as linhas do recibo
                    for (int i = 0; i < texto.size(); i++) {
                        // imprime a linha
                        PRT.PRTFormatString(false, false, false, false, false);
                        // Each header line is sent separately, with plain formatting, 20 feed
                        // units and a reset after it.
                        byte[] data = texto.get(i).getBytes("iso8859-6");
                        PRT.WriteData(data, data.length);
                        PRT.PRTFeedLines(20);
                        PRT.PRTReset();
                    }
                    // Esvazia a lista para imprimir o corpo do recibo
                    texto.clear();

                    // ------------------- CORPO DO RECIBO ------------------------
                    // Imprime todas as linhas de produtos
                    float totalVendido = 0;
                    // Uses listaProdutos from the last atualizaLista call, so the printout matches
                    // what is on screen.
                    for (int i = 0; i < listaProdutos.size(); i++) {
                        String[] item = listaProdutos.get(i);

                        // Each entry is numbered from 1 through padOrdem. Names longer than 27
                        // characters are cut to 27 so the second line can carry the quantity and
                        // the total.
                        String itemLinha;
                        // Escreve o nome do produto de acordo com o tamanho
                        if (item[0].length() > 27)
                            itemLinha = Utilidades.padOrdem(i + 1) + " " + item[0].substring(0, 27)
                                    .replace("á", "a")
                                    .replace("é", "e")
                                    .replace("í", "i")
                                    .replace("ó", "o")
                                    .replace("ú", "u")
                                    .replace("ç", "c")
                                    .replace("Á", "A")
                                    .replace("É", "E")
                                    .replace("Í", "I")
                                    .replace("Ó", "O")
                                    .replace("Ú", "U")
                                    .replace("Ç", "C")
                                    + "\n   Qtd: " + item[1] + "  Total R$ " + item[2];
                        else
                            itemLinha = Utilidades.padOrdem(i + 1) + " " + item[0]
                                    .replace("á", "a")
                                    .replace("é", "e")
                                    .replace("í", "i")
                                    .replace("ó", "o")
                                    .replace("ú", "u")
                                    .replace("ç", "c")
                                    .replace("Á", "A")
                                    .replace("É", "E")
                                    .replace("Í", "I")
                                    .replace("Ó", "O")
                                    .replace("Ú", "U")
                                    .replace("Ç", "C")
                                    + "\n   Qtd: " + item[1] + "  Total R$ " + item[2];

                        // item[2] must parse as a float with '.' decimals. Otherwise the
                        // NumberFormatException jumps to the outer catch and printing stops
                        // partway through.
                        totalVendido = totalVendido + Float.parseFloat(item[2]);

                        // imprime a linha
                        byte[] data = itemLinha.getBytes("iso8859-6");
                        // Product lines get 40 feed units, more than the header, to separate the
                        // two-line entries.
                        PRT.WriteData(data, data.length);
                        PRT.PRTFeedLines(40);
                        PRT.PRTReset();
                    }

                    // ------------------- RODAPÉ RECIBO -------------------------
                    texto.add("                                ");

                    // The footer is chosen by comparing the selected period's text with the string
                    // resources. The quarter and semester use their own spinner's text, the year
                    // prints ano, and the day and month print data with ê replaced by e.
                    if (spnPeriodo.getSelectedItem().toString().equals(getString(R.string.trimestre)))
                        texto.add("Periodo: " + spnTrimestre.getSelectedItem().toString());
                    else if (spnPeriodo.getSelectedItem().toString().equals(getString(R.string.semestre)))
                        texto.add("Periodo: " + spnSemestre.getSelectedItem().toString());
                    else if (spnPeriodo.getSelectedItem().toString().equals(getString(R.string.ano))) {
                        texto.add("Periodo: " + spnPeriodo.getSelectedItem().toString());
                        texto.add("Data:  " + ano);
                    } else {
                        texto.add("Periodo: " + spnPeriodo.getSelectedItem().toString().replace("ê", "e"));
                        texto.add("Data:  " + data);
                    }

                    // The total printed here is summed from the row values and can differ from
                    // tvValor, which is summed from order items.
                    texto.add("Total Vendido: R$ " + String.format(Locale.US, "%.2f", Float.valueOf(totalVendido)));
                    // Accented letters in this fixed label are encoded as they are, unlike the
                    // product and company text.
                    texto.add("Data Relatório: " + Utilidades.getDataCompleta());
                    texto.add("--------------------------------");

                    // Imprime todas as linhas do rodapé
                    for (int i = 0; i < texto.size(); i++) {
                        // imprime a linha
                        PRT.PRTFormatString(false, false, false, false, false);
                        byte[] data = texto.get(i).getBytes("iso8859-6");
                        PRT.WriteData(data, data.length);
                        PRT.PRTFeedLines(30);
                        PRT.PRTReset();
                    }
                    texto.clear();

                    // The credit line is the only one printed with the last PRTFormatString flag
                    // set. The 100 feed units push it past the tear edge.
                    PRT.PRTFormatString(false, false, false, false, true);
                    byte[] textoLogo = "Desenvolvido por ExemploSoft.example".getBytes("iso8859-6");
                    PRT.WriteData(textoLogo, textoLogo.length);
                    PRT.PRTFeedLines(100);
                    PRT.PRTReset();

                    // A blank line with plain formatting and another 100 feed units ends the
                    // receipt, and the activity then closes.
                    PRT.PRTFormatString(false, false, false, false, false);
                    textoLogo = "                                ".getBytes("iso8859-6");
                    PRT.WriteData(textoLogo, textoLogo.length);
                    PRT.PRTFeedLines(100);
                    PRT.PRTReset();

                    // fecha tela
                    finish();
                } else {
                    // Nothing is printed on status 3; only the toast appears.
                    Toast.makeText(this, getString(R.string.msg_impressora_erro), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Any failure while writing, including an unsupported charset or a bad number, is
                // only logged, so the receipt may be cut short.
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only if the adapter exists and reports enabled, either at once or after the
     * enable attempt.
     */
    private boolean EnableBluetooth() {
        boolean bRet = false;
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            if (mBluetoothAdapter.isEnabled()) {
                bRet = true;
            } else {
                // enable() only starts the switch-on process. The single 500 ms wait may be too
                // short, so the second check can still return false.
                mBluetoothAdapter.enable();
                try {
                    // Blocks the calling thread, the UI thread in onCreate, for half a second.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // If the adapter is still off after the wait, bRet stays false and nothing else is
                // logged.
                if (mBluetoothAdapter.isEnabled()) {
                    bRet = true;
                    Log.d("PRTLIB", "BTO_EnableBluetooth --> Open OK");
                }
            }
        } else {
            Log.d("PRTLIB", "BTO_EnableBluetooth --> mBluetoothAdapter is null");
        }
        return bRet;
    }

    // ------------------------------- Printer ACTIVITY -------------------------------
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent it) {
        // The extras are read without a null check; a null Intent or missing extras throws, and
        // the exception is caught and logged below.
        super.onActivityResult(requestCode, resultCode, it);

        // Dispatches on resultCode, not requestCode, so the picker activity must return RESULT_PRINTER as its
        // result code for a connection to be made.
        switch (resultCode) {
            case PrinterBluetooth.RESULT_PRINTER: {
                try {
                    // "NO" in is_connected means the picker failed to connect, so only the error
                    // toast is shown.
                    if (it.getExtras().getString("is_connected").equals("NO")) {
                        Toast.makeText(this, getString(R.string.msg_impressora_erro), Toast.LENGTH_SHORT).show();
                    } else {
                        // Only an address containing ':' and exactly 17 characters long, six
                        // two-digit hex groups with five colons, opens a port. Any other address
                        // is ignored with no message.
                        strBTAddress = it.getExtras().getString("BTAddress");
                        if (strBTAddress != null) {
                            if (strBTAddress.contains(":")) {
                                if (strBTAddress.length() == 17) {
                                    // A new static PRT replaces any earlier one, so later
                                    // imprimirRelatorio calls use this connection.
                                    PRT = new PRTAndroidPrint(this, "Bluetooth", "MPT-II");
                                    PRT.InitPort();
                                    // OpenPort's boolean chooses between the error and connected
                                    // toasts; PRT stays assigned either way, and imprimirRelatorio
                                    // then checks IsOpen.
                                    if (!PRT.OpenPort(strBTAddress)) {
                                        Toast.makeText(this, getString(R.string.msg_impressora_erro), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(this, getString(R.string.msg_impressora_conectada), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Exceptions here are only logged, and PRT keeps whatever value it had before
                    // the failing step.
                    e.printStackTrace();
                }
                break;
            }
        }
    }
}
