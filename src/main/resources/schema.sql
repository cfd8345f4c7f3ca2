-- t_pub_res_app_apply holds the applies of each account, one row a version; T_ISCR_APP_APPLY is
-- the older table that findThirdAppApply migrates an effective apply from.
CREATE TABLE IF NOT EXISTS t_pub_res_app_apply (
    fid BIGINT NOT NULL PRIMARY KEY,
    fbillstatus VARCHAR(1),
    fthirdcode VARCHAR(100),
    fbillno VARCHAR(100),
    ftenantid VARCHAR(100),
    faccountid VARCHAR(100),
    fversion INT,
    fname VARCHAR(255),
    fphone VARCHAR(50),
    femail VARCHAR(255),
    fpublickey VARCHAR(1000),
    faccesstoken VARCHAR(1000),
    ftargetaccountid VARCHAR(100),
    ftargeturl VARCHAR(500),
    finstancenumber VARCHAR(100),
    fapplier BIGINT,
    fappilerusername VARCHAR(255),
    ffileserver VARCHAR(500),
    fsource VARCHAR(50),
    fcreatorid BIGINT,
    fmodifierid BIGINT,
    fmodifytime DATETIME,
    fcreatetime DATETIME,
    ftenantname VARCHAR(255),
    faccountname VARCHAR(255),
    fsecretkey VARCHAR(1000)
);

CREATE TABLE IF NOT EXISTS T_ISCR_APP_APPLY (
    fid BIGINT NOT NULL PRIMARY KEY,
    fstatus VARCHAR(1),
    fapp_number VARCHAR(100),
    ftenantid VARCHAR(100),
    faccountid VARCHAR(100),
    fapp_name VARCHAR(255),
    fphone VARCHAR(50),
    femail VARCHAR(255),
    fpublickey_enp VARCHAR(1000),
    fserver_accountid VARCHAR(100),
    fserver_url VARCHAR(500),
    ffileserver VARCHAR(500),
    fcreator BIGINT,
    fcreatetime DATETIME,
    fmodifier BIGINT,
    fmodifytime DATETIME
);
