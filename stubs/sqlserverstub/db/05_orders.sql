-- Stand-in for Microsoft SQL Server, used by the app's jTDS code (the tests and the README start command).
-- Seed script of the items (biitm01t) and the one work-order table (mpwod01t), shared by 작업지시등록 (w_pcmu010,
-- PcmuProcedures), the production displays (w_ppmr901/902, Ppmr9Procedures, db/10_ppmr9.sql) and the order
-- picker of 설비수리등록 (w_pmmu170). Dates relative to today.

-- Items, each with the mold that makes it (moldseq: the mold's copy number) and the attributes the displays show.
create table biitm01t (
    itemcd    varchar(30) not null primary key,
    itemdesc  nvarchar(100) not null,
    spec      nvarchar(50),
    color     nvarchar(20),
    itemkind  varchar(2) default '1' not null,
    pjtcd     varchar(20),
    moldcd    varchar(20),
    moldseq   int default 1 not null,
    moldkind  varchar(2) default '1' not null,
    cavity    double default 1 not null,
    cycletime double default 30 not null,
    matcd     varchar(30),
    customer  nvarchar(50),
    grade     varchar(20),
    prodgbn   nvarchar(20),
    kind      nvarchar(20),
    useyn     char(1) default 'Y' not null
);
insert into biitm01t (itemcd, itemdesc, spec, color, itemkind, pjtcd, moldcd, moldseq, moldkind, cavity, cycletime, matcd,
        customer, grade, prodgbn, kind)
    select v.*, '한빛전자', 'A', '양산', '사출' from (values
    ('IT-1001', '전면 커버', '120x80', '검정', '1', 'PJ-01', 'MD-101', 1, '1', 2, 30, 'PP-H01'),
    ('IT-1002', '전면 커버(백색)', '120x80', '백색', '1', 'PJ-01', 'MD-101', 2, '1', 2, 30, 'PP-H01'),
    ('IT-2001', '배터리 도어', '60x40', '회색', '1', 'PJ-02', 'MD-205', 1, '2', 1, 24, 'ABS-02'),
    ('IT-3001', '하우징 하부', '150x90', '검정', '2', 'PJ-02', 'MD-310', 1, '1', 4, 40, 'PP-H01'),
    ('IT-3002', '브래킷', '40x20', '검정', '2', 'PJ-02', 'MD-402', 1, '2', 2, 20, 'PA66-GF'),
    ('IT-4001', '노브', 'Φ20', '적색', '2', 'PJ-03', 'MD-402', 1, '2', 2, 20, 'ABS-02'),
    ('IT-4002', '노브 캡', 'Φ22', '적색', '2', 'PJ-03', 'MD-402', 1, '2', 2, 20, 'ABS-02'),
    ('IT-5001', '커넥터 커버', '30x15', '검정', '1', 'PJ-03', 'MD-501', 1, '1', 8, 18, 'PBT-01'),
    ('IT-5002', '렌즈 홀더', 'Φ35', '백색', '2', 'PJ-03', 'MD-502', 1, '2', 4, 26, 'PC-01'))
    as v(itemcd, itemdesc, spec, color, itemkind, pjtcd, moldcd, moldseq, moldkind, cavity, cycletime, matcd);

-- Work orders, numbered W + workdt + daynight + 3 digits. status: '' waiting, '1' in progress, 'C' completed;
-- workseq orders a machine's queue per shift; goalqty the displays' target (null: planqty).
create table mpwod01t (
    wordno    varchar(20) not null primary key,
    workdt    char(8) not null,
    daynight  char(1) not null,
    workcd    varchar(20) not null,
    formcd    char(1) default '1' not null,
    workseq   int not null,
    itemcd    varchar(30) not null,
    moldcd    varchar(20),
    moldseq   int default 1 not null,
    cavity    double default 1 not null,
    cycletime double default 1 not null,
    planqty   double default 0 not null,
    goalqty   int,
    goodqty   double default 0 not null,
    badqty    double default 0 not null,
    status    varchar(1) default '' not null,
    psttm     datetime,
    ptotm     datetime,
    entrynm   nvarchar(20),
    entrydt   datetime default current_timestamp not null
);
-- Today's work day (d 0), current shift (sh 'c'): M01's queue (done, running, two waiting), M05's (form '3') waiting
-- order, running orders on M02-M04 (M03 and M04 with a next item, M04 one done); the other shift ('o') M05's order
-- too; yesterday's day shift one completed order on M01. a/e: minutes ago it started/ended; goodqty and badqty of
-- the orders with output are set from their output and defects in db/10_ppmr9.sql.
insert into mpwod01t (wordno, workdt, daynight, workcd, formcd, workseq, itemcd, moldcd, moldseq, cavity, cycletime,
        planqty, goalqty, goodqty, badqty, status, psttm, ptotm, entrynm)
    select 'W' || formatdatetime(dateadd(day, d, dateadd(hour, -8, localtimestamp)), 'yyyyMMdd') || dn || n,
        formatdatetime(dateadd(day, d, dateadd(hour, -8, localtimestamp)), 'yyyyMMdd'), dn, m, f, s, i.itemcd, i.moldcd,
        i.moldseq, i.cavity, i.cycletime, q, gq, g, b, st, dateadd(minute, 1440 * d - a, localtimestamp),
        dateadd(minute, 1440 * d - e, localtimestamp), 'admin'
    from (select v.*, case sh when 'c' then cur when 'o' then case cur when '1' then '2' else '1' end else sh end dn
        from (values
        (0, 'c', '001', 'M01', '1', 1, 'IT-1001', 1200, null, 0, 0, 'C', 300, 200),
        (0, 'c', '002', 'M01', '1', 2, 'IT-1002', 1200, 1000, 0, 0, '1', 180, null),
        (0, 'c', '003', 'M01', '1', 3, 'IT-2001', 900, null, 0, 0, '', null, null),
        (0, 'c', '004', 'M01', '1', 4, 'IT-3001', 500, null, 0, 0, '', null, null),
        (0, 'c', '005', 'M05', '3', 1, 'IT-4001', 300, null, 0, 0, '', null, null),
        (0, 'o', '005', 'M05', '3', 1, 'IT-4001', 300, null, 0, 0, '', null, null),
        (0, 'c', '006', 'M02', '1', 1, 'IT-2001', 900, 700, 0, 0, '1', 200, null),
        (0, 'c', '007', 'M03', '1', 1, 'IT-3001', 800, 600, 0, 0, '1', 150, null),
        (0, 'c', '008', 'M03', '1', 2, 'IT-3002', 500, 300, 0, 0, '', null, null),
        (0, 'c', '009', 'M04', '1', 1, 'IT-4001', 300, 300, 0, 0, 'C', 300, 100),
        (0, 'c', '010', 'M04', '1', 2, 'IT-4002', 700, 500, 0, 0, '1', 60, null),
        (0, 'c', '011', 'M04', '1', 3, 'IT-4001', 300, 300, 0, 0, '', null, null),
        (-1, '1', '001', 'M01', '1', 1, 'IT-2001', 800, null, 790, 10, 'C', 200, 100))
        as v(d, sh, n, m, f, s, it, q, gq, g, b, st, a, e)
        cross join (select case when hour(localtimestamp) between 8 and 19 then '1' else '2' end cur) k) x
    join biitm01t i on i.itemcd = x.it;
