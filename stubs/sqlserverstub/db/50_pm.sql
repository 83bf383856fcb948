-- Stand-in for Microsoft SQL Server, used by the app's jTDS code (the tests and the README start command).
-- Equipment repair entry (설비수리등록, w_pmmu170): maintenance types, workers, loss codes, the equipment list,
-- spare parts with their racks and stock, the repair records with their workers and part issues, and the key
-- counters of usp_createKeyNumber (PmProcedures).

-- Maintenance types (codekind '892'): the app sends the spinner position 1..N, so the codes are 1..N in row order.
-- Workers (codekind '110'): code = worker code.
insert into bicod01t (codekind, code, codenm, prior) values
    ('892', '1', '고장수리', 1),
    ('892', '2', '예방정비', 2),
    ('892', '3', '개조/개선', 3),
    ('892', '4', '기타', 4),
    ('110', 'W01', '김철수', 1),
    ('110', 'W02', '이영희', 2),
    ('110', 'W03', '박민수', 3);

-- Loss (downtime) codes; codekind1 '20' = unplanned downtime, dispyn 'Y' = offered on screens.
create table bilos01t (
    code      varchar(10) not null primary key,
    codenm    nvarchar(50) not null,
    codekind1 varchar(10) not null,
    dispyn    char(1) default 'Y' not null,
    prior     int default 0 not null
);
insert into bilos01t (code, codenm, codekind1, dispyn, prior) values
    ('L01', '설비고장', '20', 'Y', 1),
    ('L02', '금형고장', '20', 'Y', 2),
    ('L03', '자재대기', '20', 'Y', 3),
    ('L08', '기타(미사용)', '20', 'N', 8),
    ('P01', '계획정지', '10', 'Y', 9);

-- Equipment under maintenance: the machines of bimch01t plus utilities.
create table pmmch01t (
    mchcd               varchar(20) not null primary key,
    mchnm               nvarchar(50) not null,
    spec                nvarchar(50),
    serialno            varchar(30),
    storedt             varchar(10),
    factorynm           nvarchar(50),
    amt                 int default 0 not null,
    prior               int default 0 not null,
    remark              nvarchar(200),
    useyn               char(1) default 'Y' not null,
    filenm              nvarchar(100),
    inspection_doc_path nvarchar(200),
    daterecalibration   varchar(10),
    rental              char(1) default 'N' not null,
    manageno            varchar(20)
);
insert into pmmch01t (mchcd, mchnm, spec, serialno, storedt, factorynm, amt, prior, useyn, manageno)
    select mchcd, mchnm, '사출기 350T', 'SN-' || mchcd, '2019-03-02', '본공장', 85000000, prior, useyn, 'EQ-' || mchcd
    from bimch01t;
insert into pmmch01t (mchcd, mchnm, spec, serialno, storedt, factorynm, amt, prior, useyn, manageno) values
    ('U01', '냉각탑', '50RT', 'CT-5021', '2018-07-11', '본공장', 12000000, 21, 'Y', 'EQ-U01'),
    ('U02', '공압 컴프레서', '37kW', 'AC-3710', '2020-01-20', '본공장', 23000000, 22, 'Y', 'EQ-U02');

-- Spare parts, racks (with their storage locations) and receipts into stock per rack.
create table pmspr01t (
    sparepartcd   varchar(20) not null primary key,
    sparepartname nvarchar(50) not null,
    spec          nvarchar(50)
);
insert into pmspr01t (sparepartcd, sparepartname, spec) values
    ('SP001', '히터밴드', 'Φ50x40 220V'),
    ('SP002', '열전대 K타입', '1.5m'),
    ('SP003', '노즐팁', 'Φ3'),
    ('SP004', '유압호스', '1/2" 1m');
create table pmrak01t (
    rackcd       varchar(10) not null primary key,
    rackname     nvarchar(30) not null,
    locationcd   varchar(10) not null,
    locationname nvarchar(30) not null
);
insert into pmrak01t (rackcd, rackname, locationcd, locationname) values
    ('R01', 'A-1단', 'L1', '자재창고'),
    ('R02', 'A-2단', 'L1', '자재창고'),
    ('R03', 'B-1단', 'L2', '현장공구실');
create table pmstk01t (
    rid         int identity(1,1) primary key,
    sparepartcd varchar(20) not null,
    rackcd      varchar(10) not null,
    inqty       int not null
);
insert into pmstk01t (sparepartcd, rackcd, inqty) values
    ('SP001', 'R01', 10), ('SP002', 'R01', 20), ('SP003', 'R02', 5), ('SP004', 'R03', 3);

-- Repair records (usp_pmmu170_iu01), their workers (usp_pmmu170_worker_i01) and spare-part issues (usp_pmmu150_i01;
-- stock = receipts less issues of that part and rack).
create table pmmah01t (
    equipmanagecd varchar(20) not null primary key,
    mchcd         varchar(20) not null,
    matype        int not null,
    workdt        varchar(8) not null,
    sttm          datetime,
    totm          datetime,
    wordno        varchar(20),
    losscd        varchar(10),
    mainformation nvarchar(1000),
    maresult      nvarchar(1000),
    imgbefore     varbinary,
    imgafter      varbinary,
    fip           nvarchar(1000),
    remark        nvarchar(1000),
    regid         varchar(20),
    regdt         datetime default current_timestamp
);
create table pmmah02t (
    equipmanagecd varchar(20) not null,
    workercd      varchar(20) not null,
    primary key (equipmanagecd, workercd)
);
create table pmout01t (
    id          int identity(1,1) primary key,
    outgbn      varchar(2) not null,
    workdt      varchar(8) not null,
    rackcd      varchar(10),
    sparepartcd varchar(20) not null,
    outqty      int not null,
    amt         int default 0 not null,
    remark      nvarchar(200),
    regid       varchar(20),
    refno       varchar(20),
    regdt       datetime default current_timestamp
);

-- Key counters of usp_createKeyNumber: the last number given per table, prefix and day.
create table sykey01t (
    tablenm varchar(30) not null,
    prefix  varchar(10) not null,
    keydt   varchar(8) not null,
    lastno  int not null,
    primary key (tablenm, prefix, keydt)
);
