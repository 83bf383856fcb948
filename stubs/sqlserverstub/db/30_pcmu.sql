-- Stand-in for Microsoft SQL Server, used by the app's jTDS code (the tests and the README start command).
-- Seed script of 작업지시등록 (w_pcmu010) and the item/mold picker (w_pcmu010, w_pcmu061): items with their molds
-- (biitm01t) and work orders (mpwod01t). Read and written by PcmuProcedures; dates relative to today.

-- Machines' form code: '3' machines use the pcmu011/pcmu021 procedures.
alter table bimch01t add column formcd char(1) default '1' not null;
update bimch01t set formcd = '3' where mchcd = 'M05';

-- Kinds shown by name: codekind '130' item kind, '120' mold kind.
insert into bicod01t (codekind, code, codenm, prior) values
    ('130', '1', '제품', 1), ('130', '2', '반제품', 2), ('120', '1', '자사금형', 1), ('120', '2', '고객금형', 2);

-- Items, each with the mold that makes it (moldseq: the mold's copy number).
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
    useyn     char(1) default 'Y' not null
);
insert into biitm01t (itemcd, itemdesc, spec, color, itemkind, pjtcd, moldcd, moldseq, moldkind, cavity, cycletime) values
    ('IT-1001', '전면 커버', '120x80', '검정', '1', 'PJ-01', 'MD-101', 1, '1', 2, 30),
    ('IT-1002', '전면 커버(백색)', '120x80', '백색', '1', 'PJ-01', 'MD-101', 2, '1', 2, 30),
    ('IT-2001', '배터리 도어', '60x40', '회색', '1', 'PJ-02', 'MD-205', 1, '2', 1, 24),
    ('IT-3001', '하우징 하부', '150x90', '검정', '2', 'PJ-02', 'MD-310', 1, '1', 4, 40),
    ('IT-4001', '노브', 'Φ20', '적색', '2', 'PJ-03', 'MD-402', 1, '2', 2, 20),
    ('IT-5001', '커넥터 커버', '30x15', '검정', '1', 'PJ-03', 'MD-501', 1, '1', 8, 18),
    ('IT-5002', '렌즈 홀더', 'Φ35', '백색', '2', 'PJ-03', 'MD-502', 1, '2', 4, 26);

-- Work orders. status: '' waiting, '1' in progress, 'C' completed; workseq orders a machine's queue per shift.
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
    goodqty   double default 0 not null,
    badqty    double default 0 not null,
    status    varchar(1) default '' not null,
    psttm     datetime,
    ptotm     datetime,
    entrynm   nvarchar(20),
    entrydt   datetime default current_timestamp not null
);
-- Every shift of today's work day (d 0) gets the same queue on M01 (done, running, waiting) and on M05 (form '3');
-- yesterday's day shift (d -1) one completed order on M01.
insert into mpwod01t (wordno, workdt, daynight, workcd, formcd, workseq, itemcd, moldcd, moldseq, cavity, cycletime,
        planqty, goodqty, badqty, status, psttm, ptotm, entrynm)
    select 'W' || formatdatetime(dateadd(day, d, dateadd(hour, -8, localtimestamp)), 'yyyyMMdd') || dn || n,
        formatdatetime(dateadd(day, d, dateadd(hour, -8, localtimestamp)), 'yyyyMMdd'), dn, m, f, s, i.itemcd, i.moldcd,
        i.moldseq, i.cavity, i.cycletime, q, g, b, st,
        case when st <> '' then dateadd(minute, 90 * s - 200 + 1440 * d, localtimestamp) end,
        case when st = 'C' then dateadd(minute, 90 * s - 120 + 1440 * d, localtimestamp) end, 'admin'
    from (values
        (0, '1', '001', 'M01', '1', 1, 'IT-1001', 1200, 1180, 20, 'C'), (0, '1', '002', 'M01', '1', 2, 'IT-1002', 600, 150, 3, '1'),
        (0, '1', '003', 'M01', '1', 3, 'IT-2001', 900, 0, 0, ''), (0, '1', '004', 'M01', '1', 4, 'IT-3001', 500, 0, 0, ''),
        (0, '2', '001', 'M01', '1', 1, 'IT-1001', 1200, 1180, 20, 'C'), (0, '2', '002', 'M01', '1', 2, 'IT-1002', 600, 150, 3, '1'),
        (0, '2', '003', 'M01', '1', 3, 'IT-2001', 900, 0, 0, ''), (0, '2', '004', 'M01', '1', 4, 'IT-3001', 500, 0, 0, ''),
        (0, '1', '005', 'M05', '3', 1, 'IT-4001', 300, 0, 0, ''), (0, '2', '005', 'M05', '3', 1, 'IT-4001', 300, 0, 0, ''),
        (-1, '1', '001', 'M01', '1', 1, 'IT-2001', 800, 790, 10, 'C'))
        as v(d, dn, n, m, f, s, it, q, g, b, st)
    join biitm01t i on i.itemcd = v.it;
