-- Stand-in for Microsoft SQL Server, used by the app's jTDS code (the tests and the README start command).
-- Seed script of the temperature and weight screens (w_tmmr020, w_tmmu010, w_wtmr110); procedures in TmProcedures.
-- Temperatures: channel NN of a controller is the bicod01t '501' title NN. A set value (temp_setNN) comes with an
-- alarm band (max_slNN): the reading is 'U' above set + band, 'B' below set - band, else 'M'.

-- Temperature controllers (one DAQ client each). workcd is the controller's code, as the screens send it; a machine
-- with several controllers has one row per controller. itemcd/itemdesc: the item in production ('' = none).
create table tmctl01t (
    workcd    varchar(20) not null primary key,
    mchcd     varchar(20) not null,
    displaynm nvarchar(50) not null,
    daqid     varchar(20) not null,
    itemcd    varchar(30) default '' not null,
    itemdesc  nvarchar(100) default '' not null,
    status    int default 1 not null,
    prior     int default 0 not null
);
insert into tmctl01t (workcd, mchcd, displaynm, daqid, itemcd, itemdesc, status, prior) values
    ('M01', 'M01', '1호기', 'DAQ01', 'A100', '전면 커버', 1, 1),
    ('M02', 'M02', '2호기', 'DAQ02', 'B200', '후면 케이스', 2, 2),
    ('M03', 'M03', '3호기', 'DAQ03', 'C300', '배터리 커버', 1, 3),
    ('M03-2', 'M03', '3호기-2', 'DAQ04', '', '', 5, 4);

-- Set-point writes (usp_tmmu010_i01). mchcd = the controller's workcd. transyn 'N' until the controller has applied
-- the row ('Y'); the latest applied row gives the set values in force.
create table tmset01t (
    id int identity(1,1) primary key,
    mchcd varchar(20) not null, daqid varchar(20), transcnt varchar(4),
    temp_set01 decimal(4,1), max_sl01 decimal(4,1), temp_set02 decimal(4,1), max_sl02 decimal(4,1),
    temp_set03 decimal(4,1), max_sl03 decimal(4,1), temp_set04 decimal(4,1), max_sl04 decimal(4,1),
    temp_set05 decimal(4,1), max_sl05 decimal(4,1), temp_set06 decimal(4,1), max_sl06 decimal(4,1),
    temp_set07 decimal(4,1), max_sl07 decimal(4,1), temp_set08 decimal(4,1), max_sl08 decimal(4,1),
    temp_set09 decimal(4,1), max_sl09 decimal(4,1), temp_set10 decimal(4,1), max_sl10 decimal(4,1),
    temp_set11 decimal(4,1), max_sl11 decimal(4,1), temp_set12 decimal(4,1), max_sl12 decimal(4,1),
    temp_set13 decimal(4,1), max_sl13 decimal(4,1), temp_set14 decimal(4,1), max_sl14 decimal(4,1),
    entryid varchar(20), inputdt datetime not null, transyn char(1) default 'N' not null, transdt datetime
);
insert into tmset01t (mchcd, daqid, transcnt, temp_set01, max_sl01, temp_set02, max_sl02, temp_set03, max_sl03,
    temp_set04, max_sl04, temp_set05, max_sl05, temp_set06, max_sl06, temp_set07, max_sl07, temp_set08, max_sl08,
    temp_set09, max_sl09, temp_set10, max_sl10, temp_set11, max_sl11, temp_set12, max_sl12, temp_set13, max_sl13,
    temp_set14, max_sl14, entryid, inputdt, transyn, transdt)
    select workcd, daqid, '0108', 230, 10, 225, 10, 220, 10, 215, 10, 210, 10, 60, 5, 50, 5, 50, 5,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 'admin', dateadd(day, -1, localtimestamp), 'Y', dateadd(day, -1, localtimestamp)
    from tmctl01t order by prior;

-- Readings: 25 per channel spread over today up to now. M02 channel 3 runs 15 above its band ('U'),
-- M01 channel 8 15 below ('B'); the others stay within 2 degrees of their set value.
create table tmdat01t (
    id int identity(1,1) primary key,
    workcd varchar(20) not null, chno int not null, inputdt datetime not null, temp_cur decimal(4,1) not null
);
insert into tmdat01t (workcd, chno, inputdt, temp_cur)
    select c.workcd, ch.x,
        dateadd(second, datediff(second, cast(current_date as timestamp), localtimestamp) * t.x / 24, cast(current_date as timestamp)),
        case ch.x when 1 then 230 when 2 then 225 when 3 then 220 when 4 then 215 when 5 then 210 when 6 then 60 else 50 end
        + mod(t.x * 7 + ch.x * 3 + c.prior, 9) * 0.5 - 2
        + case when c.workcd = 'M02' and ch.x = 3 then 15 when c.workcd = 'M01' and ch.x = 8 then -15 else 0 end
    from tmctl01t c cross join system_range(1, 8) ch(x) cross join system_range(0, 24) t(x)
    order by t.x, c.prior, ch.x;

-- Temperature standards per item and controller (usp_tmmu020_iu01), one per standard date (historydt yyyyMMdd).
create table tmitm01t (
    itemcd varchar(30) not null, workcd varchar(20) not null, historydt char(8) not null,
    temp01 decimal(4,1), temp02 decimal(4,1), temp03 decimal(4,1), temp04 decimal(4,1), temp05 decimal(4,1),
    temp06 decimal(4,1), temp07 decimal(4,1), temp08 decimal(4,1), temp09 decimal(4,1), temp10 decimal(4,1),
    temp11 decimal(4,1), temp12 decimal(4,1), temp13 decimal(4,1), temp14 decimal(4,1),
    max_sl01 decimal(4,1), max_sl02 decimal(4,1), max_sl03 decimal(4,1), max_sl04 decimal(4,1), max_sl05 decimal(4,1),
    max_sl06 decimal(4,1), max_sl07 decimal(4,1), max_sl08 decimal(4,1), max_sl09 decimal(4,1), max_sl10 decimal(4,1),
    max_sl11 decimal(4,1), max_sl12 decimal(4,1), max_sl13 decimal(4,1), max_sl14 decimal(4,1),
    memo nvarchar(200), entryid varchar(20), inputdt datetime,
    primary key (itemcd, workcd, historydt)
);
insert into tmitm01t (itemcd, workcd, historydt, temp01, temp02, temp03, temp04, temp05, temp06, temp07, temp08,
    max_sl01, max_sl02, max_sl03, max_sl04, max_sl05, max_sl06, max_sl07, max_sl08, memo, entryid, inputdt)
    values ('A100', 'M01', formatdatetime(dateadd(day, -30, localtimestamp), 'yyyyMMdd'),
        232, 226, 221, 216, 211, 62, 52, 52, 8, 8, 8, 8, 8, 4, 4, 4, '초기 기준', 'admin', dateadd(day, -30, localtimestamp));

-- Weight inspection: item specs (spec with allowed max/min) and the inspections (actvalue = weighed value).
-- uspm_wtmr110_s02 lists the inspections outside their item's min_sl..max_sl.
create table wtspc01t (
    itemcd varchar(30) not null primary key, itemdesc nvarchar(100) not null,
    spec decimal(7,2) not null, max_sl decimal(7,2) not null, min_sl decimal(7,2) not null
);
insert into wtspc01t (itemcd, itemdesc, spec, max_sl, min_sl) values
    ('A100', '전면 커버', 52.0, 53.0, 51.0),
    ('B200', '후면 케이스', 120.0, 121.5, 118.5),
    ('C300', '배터리 커버', 35.5, 36.0, 35.0);
create table wtins01t (
    id int identity(1,1) primary key,
    mchcd varchar(20) not null, wordno varchar(20), itemcd varchar(30) not null,
    actvalue decimal(7,2) not null, userid varchar(20), inputdt datetime not null
);
insert into wtins01t (mchcd, wordno, itemcd, actvalue, userid, inputdt) values
    ('M01', 'W0001', 'A100', 52.2, 'admin', dateadd(hour, -100, localtimestamp)),
    ('M01', 'W0001', 'A100', 53.4, 'admin', dateadd(hour, -75, localtimestamp)),
    ('M01', 'W0001', 'A100', 51.8, 'guest', dateadd(hour, -50, localtimestamp)),
    ('M01', 'W0002', 'A100', 50.6, 'guest', dateadd(hour, -26, localtimestamp)),
    ('M01', 'W0002', 'A100', 52.0, 'admin', dateadd(hour, -2, localtimestamp)),
    ('M02', 'W0003', 'B200', 120.4, 'admin', dateadd(hour, -90, localtimestamp)),
    ('M02', 'W0003', 'B200', 122.0, 'admin', dateadd(hour, -40, localtimestamp)),
    ('M02', 'W0003', 'B200', 119.1, 'guest', dateadd(hour, -3, localtimestamp)),
    ('M03', 'W0004', 'C300', 35.6, 'admin', dateadd(hour, -30, localtimestamp)),
    ('M03', 'W0004', 'C300', 35.3, 'admin', dateadd(hour, -4, localtimestamp));
