-- Stand-in for Microsoft SQL Server, used by the app's jTDS code (the tests and the README start command).
-- Seed script of the production displays (생산진행현황 w_ppmr901, 공정모니터링현황 w_ppmr902): the column setup
-- sycsb01t, moulds, the machines' state, the output, defects, losses and inspections of the work orders (mpwod01t,
-- db/05_orders.sql), the machines' current temperatures and the display boards. Read by Ppmr9Procedures; times
-- relative to now.

-- Columns of the production table (code = the field shown, width = weight, fontsize in half dp).
create table sycsb01t (
    code     varchar(3) not null primary key,
    codenm   nvarchar(30) not null,
    rowcnt   int default 1 not null,
    width    double not null,
    dspyn    char(1) default 'Y' not null,
    prior    int not null,
    fontsize int default 24 not null,
    remark   nvarchar(100)
);
insert into sycsb01t (code, codenm, width, dspyn, prior) values
    ('010', '설비', 3, 'Y', 1), ('020', '상태', 2, 'Y', 2), ('030', '품명', 4, 'Y', 3), ('040', '목표', 2, 'Y', 4),
    ('050', '생산', 2, 'Y', 5), ('060', '양품', 2, 'Y', 6), ('070', '불량(률)', 3, 'Y', 7), ('080', '효율', 2, 'Y', 8),
    ('090', '다음품목', 4, 'Y', 9), ('100', '다음계획', 2, 'Y', 10), ('110', '예상시간', 2, 'Y', 11),
    ('170', '금형PM', 2, 'Y', 12), ('210', '온도', 1, 'Y', 13), ('150', '품번', 3, 'N', 14), ('220', '금형', 3, 'N', 15);

-- Moulds: shots since the last preventive maintenance (pmshot = shots between two).
create table ppmld01t (
    moldcd  varchar(20) not null primary key,
    shotcnt int default 0 not null,
    pmshot  int not null,
    remark  nvarchar(100)
);
insert into ppmld01t values ('MD-101', 41000, 50000, '게이트 마모 주의'), ('MD-205', 47500, 50000, 'PM 임박'),
    ('MD-310', 12000, 60000, null), ('MD-402', 8000, 40000, '냉각수 확인');

-- Work orders are mpwod01t (db/05_orders.sql). What a machine is doing while an order runs on it: 1 running,
-- 2 stopped, 3 adjusting, 4 breakdown, 5 planned stop. @wo: the numbers' prefix of today's current shift.
alter table bimch01t add column mchstate int default 1 not null;
update bimch01t set mchstate = case mchcd when 'M02' then 2 when 'M03' then 3 when 'M04' then 5 else 1 end;
set @wo = 'W' || formatdatetime(dateadd(hour, -8, localtimestamp), 'yyyyMMdd')
    || case when hour(localtimestamp) between 8 and 19 then '1' else '2' end;

-- Output (shots x cavities), defects and losses of the orders (n: the order number's last 3 digits, mi minutes ago).
create table ppprd01t (
    id      int identity(1,1) primary key,
    wordno  varchar(20) not null,
    prodqty int not null,
    inputdt datetime not null
);
insert into ppprd01t (wordno, prodqty, inputdt) select @wo || n, q, dateadd(minute, -mi, localtimestamp) from (values
    ('001', 1200, 210), ('002', 500, 90), ('002', 250, 10), ('006', 400, 120), ('007', 760, 5), ('009', 300, 110),
    ('010', 100, 20)) as v(n, q, mi);
create table ppbad01t (
    id      int identity(1,1) primary key,
    wordno  varchar(20) not null,
    badnm   nvarchar(50) not null,
    badqty  int not null,
    inputdt datetime not null
);
insert into ppbad01t (wordno, badnm, badqty, inputdt) select @wo || n, nm, q, dateadd(minute, -mi, localtimestamp)
    from (values ('001', '미성형', 20, 250), ('002', '미성형', 5, 60), ('007', '미성형', 30, 40), ('007', '웰드라인', 12, 30),
    ('007', '미성형', 8, 6)) as v(n, nm, q, mi);
-- The orders' good and defect quantities as their output and defects say.
update mpwod01t w set badqty = coalesce((select sum(b.badqty) from ppbad01t b where b.wordno = w.wordno), 0)
    where exists (select 1 from ppprd01t p where p.wordno = w.wordno);
update mpwod01t w set goodqty = (select sum(p.prodqty) from ppprd01t p where p.wordno = w.wordno) - badqty
    where exists (select 1 from ppprd01t p where p.wordno = w.wordno);
create table pplos01t (
    id     int identity(1,1) primary key,
    wordno varchar(20) not null,
    lossnm nvarchar(50) not null,
    sttm   datetime not null,
    totm   datetime
);
insert into pplos01t (wordno, lossnm, sttm, totm) select @wo || n, nm, dateadd(minute, -s, localtimestamp),
    dateadd(minute, -e, localtimestamp) from (values ('006', '금형 이상', 150, 120), ('006', '자재 대기', 40, null),
    ('007', '조건 조정', 100, 85)) as v(n, nm, s, e);

-- First (1), middle (2) and last (3) piece inspections, and other (4) ones, one per kind and order.
create table ppins01t (
    wordno   varchar(20) not null,
    inspgbn  char(1) not null,
    decision nvarchar(10) not null,
    usernm   nvarchar(20),
    insptm   datetime not null,
    primary key (wordno, inspgbn)
);
insert into ppins01t select @wo || n, g, d, u, dateadd(minute, -mi, localtimestamp) from (values
    ('001', '1', '합격', '김검사', 290), ('001', '2', '합격', '김검사', 250), ('001', '3', '합격', '김검사', 205),
    ('002', '1', '합격', '김검사', 170), ('002', '2', '합격', '김검사', 60),
    ('007', '1', '불합격', '이품질', 140), ('007', '4', '합격', '이품질', 30),
    ('009', '1', '합격', '김검사', 290), ('009', '2', '합격', '김검사', 200), ('009', '3', '합격', '김검사', 105))
    as v(n, g, d, u, mi);

-- Each machine's last temperature reading per zone (tempcd = bicod01t '501' code).
create table pptmp01t (
    workcd   varchar(20) not null,
    tempcd   varchar(2) not null,
    temp_cur decimal(5,1) not null,
    temp_set decimal(5,1) not null,
    temp_sl  decimal(4,1) not null,
    inputdt  datetime not null,
    primary key (workcd, tempcd)
);
insert into pptmp01t values ('M01', '01', 230.5, 230, 5, dateadd(second, -30, localtimestamp)),
    ('M01', '02', 221.0, 220, 5, dateadd(second, -30, localtimestamp)),
    ('M02', '01', 241.2, 230, 5, dateadd(second, -20, localtimestamp)),
    ('M02', '02', 212.4, 220, 5, dateadd(second, -20, localtimestamp)),
    ('M03', '01', 250.0, 250, 5, dateadd(second, -40, localtimestamp));

-- Display boards (site lists of usp_ppmr903_s01) and the machines each shows; 'W10' is the whole plant.
create table ppdsp01t (
    disp_ip varchar(20) not null primary key,
    disp_nm nvarchar(50) not null,
    prior   int not null
);
insert into ppdsp01t values ('W10', '전체', 0), ('10.0.1.11', '1라인 전광판', 1), ('10.0.1.12', '2라인 전광판', 2);
create table ppdsp02t (
    disp_ip varchar(20) not null,
    mchcd   varchar(20) not null,
    primary key (disp_ip, mchcd)
);
insert into ppdsp02t values ('10.0.1.11', 'M01'), ('10.0.1.11', 'M02'), ('10.0.1.12', 'M03'), ('10.0.1.12', 'M04');
