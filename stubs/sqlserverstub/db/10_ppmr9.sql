-- Stand-in for Microsoft SQL Server, used by the app's jTDS code (the tests and the README start command).
-- Seed script of the production displays (생산진행현황 w_ppmr901, 공정모니터링현황 w_ppmr902): the column setup
-- sycsb01t, work orders with their output, defects, losses and inspections, moulds, the machines' current
-- temperatures, open manager calls and the display boards. Read by Ppmr9Procedures; times relative to now.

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

-- Work orders. status: 0 planned (waiting), 1 running, 2 stopped, 3 adjusting, 4 breakdown, 5 planned stop,
-- 9 finished. seq orders a machine's queue; the next planned order is the machine's "next item".
create table ppwod01t (
    wordno    varchar(20) not null primary key,
    workdt    date not null,
    daynight  char(1) not null,
    workcd    varchar(20) not null,
    seq       int not null,
    itemcd    varchar(30) not null,
    itemdesc  nvarchar(100) not null,
    pjtcd     varchar(20),
    matcd     varchar(30),
    moldcd    varchar(20),
    customer  nvarchar(50),
    grade     varchar(20),
    prodgbn   nvarchar(20),
    kind      nvarchar(20),
    color     nvarchar(20),
    cavity    int default 1 not null,
    cycletime decimal(6,1) not null,
    planqty   int not null,
    goalqty   int not null,
    status    int default 0 not null,
    sttm      datetime,
    totm      datetime
);
insert into ppwod01t (wordno, workdt, daynight, workcd, seq, itemcd, itemdesc, pjtcd, matcd, moldcd, customer, grade,
        prodgbn, kind, color, cavity, cycletime, planqty, goalqty, status, sttm, totm)
    select w, cast(dateadd(hour, -8, localtimestamp) as date),
        case when hour(localtimestamp) between 8 and 19 then '1' else '2' end, m, s, i, d, 'PJ-01', 'PP-H01', md,
        '한빛전자', 'A', '양산', '사출', '검정', cv, ct, pq, gq, st,
        case when st = 0 then null else dateadd(minute, -mi, localtimestamp) end,
        case when st = 9 then dateadd(minute, -100, localtimestamp) end
    from (values
        ('WO-0101', 'M01', 1, 'IT-1001', '전면 커버', 'MD-101', 2, 30.0, 1200, 800, 1, 180),
        ('WO-0102', 'M01', 2, 'IT-1002', '전면 커버(백색)', 'MD-101', 2, 30.0, 600, 400, 0, 0),
        ('WO-0201', 'M02', 1, 'IT-2001', '배터리 도어', 'MD-205', 1, 24.0, 900, 700, 2, 200),
        ('WO-0301', 'M03', 1, 'IT-3001', '하우징 하부', 'MD-310', 4, 40.0, 800, 600, 3, 150),
        ('WO-0302', 'M03', 2, 'IT-3002', '브래킷', 'MD-402', 2, 20.0, 500, 300, 0, 0),
        ('WO-0401', 'M04', 1, 'IT-4001', '노브', 'MD-402', 2, 20.0, 300, 300, 9, 300),
        ('WO-0402', 'M04', 2, 'IT-4002', '노브 캡', 'MD-402', 2, 20.0, 700, 500, 5, 60))
        as v(w, m, s, i, d, md, cv, ct, pq, gq, st, mi);

-- Output (shots x cavities), defects and losses of the orders.
create table ppprd01t (
    id      int identity(1,1) primary key,
    wordno  varchar(20) not null,
    prodqty int not null,
    inputdt datetime not null
);
insert into ppprd01t (wordno, prodqty, inputdt) values ('WO-0101', 500, dateadd(minute, -90, localtimestamp)),
    ('WO-0101', 250, dateadd(minute, -10, localtimestamp)), ('WO-0201', 400, dateadd(minute, -120, localtimestamp)),
    ('WO-0301', 760, dateadd(minute, -5, localtimestamp)), ('WO-0401', 300, dateadd(minute, -110, localtimestamp)),
    ('WO-0402', 100, dateadd(minute, -20, localtimestamp));
create table ppbad01t (
    id      int identity(1,1) primary key,
    wordno  varchar(20) not null,
    badnm   nvarchar(50) not null,
    badqty  int not null,
    inputdt datetime not null
);
insert into ppbad01t (wordno, badnm, badqty, inputdt) values ('WO-0101', '미성형', 5, dateadd(minute, -60, localtimestamp)),
    ('WO-0301', '미성형', 30, dateadd(minute, -40, localtimestamp)), ('WO-0301', '웰드라인', 12, dateadd(minute, -30, localtimestamp)),
    ('WO-0301', '미성형', 8, dateadd(minute, -6, localtimestamp));
create table pplos01t (
    id     int identity(1,1) primary key,
    wordno varchar(20) not null,
    lossnm nvarchar(50) not null,
    sttm   datetime not null,
    totm   datetime
);
insert into pplos01t (wordno, lossnm, sttm, totm) values
    ('WO-0201', '금형 이상', dateadd(minute, -150, localtimestamp), dateadd(minute, -120, localtimestamp)),
    ('WO-0201', '자재 대기', dateadd(minute, -40, localtimestamp), null),
    ('WO-0301', '조건 조정', dateadd(minute, -100, localtimestamp), dateadd(minute, -85, localtimestamp));

-- First (1), middle (2) and last (3) piece inspections, and other (4) ones, one per kind and order.
create table ppins01t (
    wordno   varchar(20) not null,
    inspgbn  char(1) not null,
    decision nvarchar(10) not null,
    usernm   nvarchar(20),
    insptm   datetime not null,
    primary key (wordno, inspgbn)
);
insert into ppins01t values ('WO-0101', '1', '합격', '김검사', dateadd(minute, -170, localtimestamp)),
    ('WO-0101', '2', '합격', '김검사', dateadd(minute, -60, localtimestamp)),
    ('WO-0301', '1', '불합격', '이품질', dateadd(minute, -140, localtimestamp)),
    ('WO-0301', '4', '합격', '이품질', dateadd(minute, -30, localtimestamp)),
    ('WO-0401', '1', '합격', '김검사', dateadd(minute, -290, localtimestamp)),
    ('WO-0401', '2', '합격', '김검사', dateadd(minute, -200, localtimestamp)),
    ('WO-0401', '3', '합격', '김검사', dateadd(minute, -105, localtimestamp));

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
