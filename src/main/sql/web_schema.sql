-- Schema of the Caixa Rápido PRO "web database" (MariaDB 10.11) that mirrors the app's local SQLite rows via JDBC (ConexaoMySQL / RepositorioGeral, FormLogin).

CREATE TABLE IF NOT EXISTS usuarios (
    id INT AUTO_INCREMENT PRIMARY KEY,
    id_local BIGINT NULL,
    nome VARCHAR(255) NULL,
    perfil VARCHAR(255) NULL,
    nome_usuario VARCHAR(255) NULL,
    senha VARCHAR(255) NULL,
    outras_informacoes TEXT NULL,
    status VARCHAR(255) NULL,
    imei VARCHAR(255) NULL,
    conta_email VARCHAR(255) NULL,
    INDEX idx_usuarios_id_local (id_local),
    INDEX idx_usuarios_conta_email (conta_email)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS empresa (
    id INT AUTO_INCREMENT PRIMARY KEY,
    id_local BIGINT NULL,
    nome_fantasia VARCHAR(255) NULL,
    cnpj VARCHAR(255) NULL,
    inscricao_estadual VARCHAR(255) NULL,
    inscricao_municipal VARCHAR(255) NULL,
    tipo VARCHAR(255) NULL,
    ramo_atividade VARCHAR(255) NULL,
    responsavel VARCHAR(255) NULL,
    fone_1 VARCHAR(255) NULL,
    fone_2 VARCHAR(255) NULL,
    email VARCHAR(255) NULL,
    site VARCHAR(255) NULL,
    endereco VARCHAR(255) NULL,
    complemento VARCHAR(255) NULL,
    bairro VARCHAR(255) NULL,
    municipio VARCHAR(255) NULL,
    estado VARCHAR(255) NULL,
    cep VARCHAR(255) NULL,
    ponto_referencia VARCHAR(255) NULL,
    outras_informacoes TEXT NULL,
    imei VARCHAR(255) NULL,
    conta_email VARCHAR(255) NULL,
    INDEX idx_empresa_id_local (id_local),
    INDEX idx_empresa_conta_email (conta_email)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS clientes (
    id INT AUTO_INCREMENT PRIMARY KEY,
    id_local BIGINT NULL,
    nome VARCHAR(255) NULL,
    apelido VARCHAR(255) NULL,
    identificacao VARCHAR(255) NULL,
    sexo VARCHAR(255) NULL,
    aniversario VARCHAR(255) NULL,
    fone_movel VARCHAR(255) NULL,
    fone_fixo VARCHAR(255) NULL,
    email VARCHAR(255) NULL,
    ramo_atividade VARCHAR(255) NULL,
    endereco VARCHAR(255) NULL,
    complemento VARCHAR(255) NULL,
    bairro VARCHAR(255) NULL,
    municipio VARCHAR(255) NULL,
    estado VARCHAR(255) NULL,
    cep VARCHAR(255) NULL,
    ponto_referencia VARCHAR(255) NULL,
    outras_informacoes TEXT NULL,
    qtd_pedidos INT NULL,
    qtd_produtos INT NULL,
    valor_total_compras DOUBLE NULL,
    status VARCHAR(255) NULL,
    imei VARCHAR(255) NULL,
    conta_email VARCHAR(255) NULL,
    credito DOUBLE NULL,
    INDEX idx_clientes_id_local (id_local),
    INDEX idx_clientes_conta_email (conta_email)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS ramos_atividade (
    id INT AUTO_INCREMENT PRIMARY KEY,
    id_local BIGINT NULL,
    nome VARCHAR(255) NULL,
    local VARCHAR(255) NULL,
    imei VARCHAR(255) NULL,
    conta_email VARCHAR(255) NULL,
    INDEX idx_ramos_atividade_id_local (id_local),
    INDEX idx_ramos_atividade_conta_email (conta_email)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS categorias (
    id INT AUTO_INCREMENT PRIMARY KEY,
    id_local BIGINT NULL,
    nome VARCHAR(255) NULL,
    local VARCHAR(255) NULL,
    imei VARCHAR(255) NULL,
    conta_email VARCHAR(255) NULL,
    INDEX idx_categorias_id_local (id_local),
    INDEX idx_categorias_conta_email (conta_email)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS produtos (
    id INT AUTO_INCREMENT PRIMARY KEY,
    id_local BIGINT NULL,
    nome VARCHAR(255) NULL,
    descricao TEXT NULL,
    codigo_numerico BIGINT NULL,
    fabricante VARCHAR(255) NULL,
    tipo VARCHAR(255) NULL,
    categoria VARCHAR(255) NULL,
    local VARCHAR(255) NULL,
    preco DOUBLE NULL,
    preco_custo DOUBLE NULL,
    desconto DOUBLE NULL,
    percent_lucro DOUBLE NULL,
    preco_final DOUBLE NULL,
    lucro_com_desconto DOUBLE NULL,
    lucro_sem_desconto DOUBLE NULL,
    estoque DOUBLE NULL,
    estoque_baixo DOUBLE NULL,
    imagem_url VARCHAR(255) NULL,
    outras_informacoes TEXT NULL,
    imei VARCHAR(255) NULL,
    conta_email VARCHAR(255) NULL,
    INDEX idx_produtos_id_local (id_local),
    INDEX idx_produtos_conta_email (conta_email)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS itens_produto (
    id INT AUTO_INCREMENT PRIMARY KEY,
    id_local BIGINT NULL,
    id_produto_base BIGINT NULL,
    id_produto BIGINT NULL,
    nome VARCHAR(255) NULL,
    qtd DOUBLE NULL,
    status VARCHAR(255) NULL,
    imei VARCHAR(255) NULL,
    conta_email VARCHAR(255) NULL,
    INDEX idx_itens_produto_id_local (id_local),
    INDEX idx_itens_produto_conta_email (conta_email)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS pedidos (
    id INT AUTO_INCREMENT PRIMARY KEY,
    id_local BIGINT NULL,
    data VARCHAR(255) NULL,
    hora VARCHAR(255) NULL,
    id_cliente BIGINT NULL,
    id_usuario BIGINT NULL,
    status VARCHAR(255) NULL,
    forma_pagamento VARCHAR(255) NULL,
    tipo_pagamento VARCHAR(255) NULL,
    total_itens INT NULL,
    valor_total DOUBLE NULL,
    desconto_valor DOUBLE NULL,
    desconto_percentual DOUBLE NULL,
    juros_valor DOUBLE NULL,
    juros_percentual DOUBLE NULL,
    valor_pago DOUBLE NULL,
    troco DOUBLE NULL,
    motivo_cancelamento TEXT NULL,
    valor_entrada DOUBLE NULL,
    qtd_parcelas INT NULL,
    valor_parcelas DOUBLE NULL,
    observacao TEXT NULL,
    imei VARCHAR(255) NULL,
    conta_email VARCHAR(255) NULL,
    caixa_fechado VARCHAR(255) NULL,
    INDEX idx_pedidos_id_local (id_local),
    INDEX idx_pedidos_conta_email (conta_email)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS itens_pedido (
    id INT AUTO_INCREMENT PRIMARY KEY,
    id_local BIGINT NULL,
    id_pedido BIGINT NULL,
    id_cliente BIGINT NULL,
    id_usuario BIGINT NULL,
    id_produto BIGINT NULL,
    nome_produto VARCHAR(255) NULL,
    tipo_produto VARCHAR(255) NULL,
    valor_unitario DOUBLE NULL,
    qtd DOUBLE NULL,
    valor_total DOUBLE NULL,
    status VARCHAR(255) NULL,
    motivo_cancelamento TEXT NULL,
    imei VARCHAR(255) NULL,
    conta_email VARCHAR(255) NULL,
    INDEX idx_itens_pedido_id_local (id_local),
    INDEX idx_itens_pedido_conta_email (conta_email)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS parcelas (
    id INT AUTO_INCREMENT PRIMARY KEY,
    id_local BIGINT NULL,
    id_cliente BIGINT NULL,
    id_pedido BIGINT NULL,
    id_usuario BIGINT NULL,
    data_compra VARCHAR(255) NULL,
    parcela INT NULL,
    total_parcelas INT NULL,
    valor_parcela DOUBLE NULL,
    vencimento VARCHAR(255) NULL,
    status VARCHAR(255) NULL,
    imei VARCHAR(255) NULL,
    conta_email VARCHAR(255) NULL,
    INDEX idx_parcelas_id_local (id_local),
    INDEX idx_parcelas_conta_email (conta_email)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS creditos (
    id INT AUTO_INCREMENT PRIMARY KEY,
    id_local BIGINT NULL,
    data VARCHAR(255) NULL,
    hora VARCHAR(255) NULL,
    id_cliente BIGINT NULL,
    id_usuario BIGINT NULL,
    valor DOUBLE NULL,
    saldo DOUBLE NULL,
    status VARCHAR(255) NULL,
    imei VARCHAR(255) NULL,
    conta_email VARCHAR(255) NULL,
    INDEX idx_creditos_id_local (id_local),
    INDEX idx_creditos_conta_email (conta_email)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS backups (
    id INT AUTO_INCREMENT PRIMARY KEY,
    id_local BIGINT NULL,
    data VARCHAR(255) NULL,
    imei VARCHAR(255) NULL,
    conta_email VARCHAR(255) NULL,
    INDEX idx_backups_id_local (id_local),
    INDEX idx_backups_conta_email (conta_email)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS configuracoes (
    id INT AUTO_INCREMENT PRIMARY KEY,
    id_local BIGINT NULL,
    config_1 VARCHAR(255) NULL,
    config_2 INT NULL,
    config_3 INT NULL,
    config_4 INT NULL,
    config_5 VARCHAR(255) NULL,
    config_6 INT NULL,
    config_7 INT NULL,
    config_8 INT NULL,
    config_9 INT NULL,
    config_10 INT NULL,
    config_11 VARCHAR(255) NULL,
    config_12 VARCHAR(255) NULL,
    config_13 VARCHAR(255) NULL,
    config_14 VARCHAR(255) NULL,
    config_15 VARCHAR(255) NULL,
    imei VARCHAR(255) NULL,
    conta_email VARCHAR(255) NULL,
    config_16 VARCHAR(255) NULL,
    config_17 VARCHAR(255) NULL,
    config_18 VARCHAR(255) NULL,
    config_19 VARCHAR(255) NULL,
    config_20 VARCHAR(255) NULL,
    INDEX idx_configuracoes_id_local (id_local),
    INDEX idx_configuracoes_conta_email (conta_email)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS caixas (
    id INT AUTO_INCREMENT PRIMARY KEY,
    id_local BIGINT NULL,
    data_abertura VARCHAR(255) NULL,
    hora_abertura VARCHAR(255) NULL,
    data_fechamento VARCHAR(255) NULL,
    hora_fechamento VARCHAR(255) NULL,
    id_usuario BIGINT NULL,
    valor_abertura DOUBLE NULL,
    valor_fechamento DOUBLE NULL,
    valor_diferenca DOUBLE NULL,
    status VARCHAR(255) NULL,
    imei VARCHAR(255) NULL,
    conta_email VARCHAR(255) NULL,
    INDEX idx_caixas_id_local (id_local),
    INDEX idx_caixas_conta_email (conta_email)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS versao (
    id INT AUTO_INCREMENT PRIMARY KEY,
    id_local BIGINT NULL,
    versao VARCHAR(255) NULL,
    data VARCHAR(255) NULL,
    detalhe TEXT NULL,
    INDEX idx_versao_id_local (id_local)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
