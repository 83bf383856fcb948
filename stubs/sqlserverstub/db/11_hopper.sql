-- Stand-in for Microsoft SQL Server, used by the app's jTDS code (the tests and the README start command).
-- Seed script of the dryer hoppers (w_ppmr951, w_ppmr970): status codes, readings, settings.
-- usp_ppmr970_s01 and usp_hpset01t_i are in HopperProcedures.

-- Hopper status codes (the result column of usp_ppmr970_s01).
insert into bicod01t (codekind, code, codenm, prior) values
    ('405', '0', '미수신', 0),
    ('405', '1', '가동중', 1),
    ('405', '2', '건조작업중', 2),
    ('405', '3', '온도낮음', 3),
    ('405', '4', '온도높음', 4),
    ('405', '5', '호퍼잔량부족', 5),
    ('405', '6', '필터교환만료', 6),
    ('405', '7', '센서단선', 7),
    ('405', '8', '센서역결선', 8);

-- The last reading each machine's dryer sent: temperature, material in the hopper ('N' empty),
-- sensor state (0 sound, 7 wire broken, 8 wired in reverse), time received.
create table hpmon01t (
    mchcd      varchar(20) not null primary key,
    temp_cur   double not null,
    has_mat_yn char(1) default 'Y' not null,
    sensor     int default 0 not null,
    inputdt    datetime not null
);
insert into hpmon01t (mchcd, temp_cur, has_mat_yn, sensor, inputdt) values
    ('M01', 82.4, 'Y', 0, dateadd(minute, -1, localtimestamp)),
    ('M02', 96.5, 'Y', 0, dateadd(minute, -1, localtimestamp)),
    ('M03', 75.0, 'N', 0, dateadd(minute, -2, localtimestamp)),
    ('M04', 80.0, 'Y', 0, dateadd(hour, -2, localtimestamp)),
    ('M05', 0, 'Y', 7, dateadd(minute, -1, localtimestamp));

-- Hopper settings, one row per change (the newest id counts). Temperatures in whole degrees, drying start and
-- end "HHmm", working days Mon 64 ... Sun 1, filter life (set) and use so far (cur, as of updatedt) in days and
-- hours. transyn turns 'Y' once the dryer has applied the row.
create table hpset01t (
    id            int identity(1,1) primary key,
    mchcd         varchar(20) not null,
    maxsl         int not null,
    minsl         int not null,
    dry_sttm      varchar(4) not null,
    dry_totm      varchar(4) not null,
    workdaygbn    int not null,
    filter_set_dd int not null,
    filter_set_hh int not null,
    filter_cur_dd int not null,
    filter_cur_hh int not null,
    userid        varchar(20),
    updatedt      datetime default localtimestamp not null,
    transyn       char(1) default 'N' not null
);
insert into hpset01t (mchcd, maxsl, minsl, dry_sttm, dry_totm, workdaygbn, filter_set_dd, filter_set_hh,
        filter_cur_dd, filter_cur_hh, userid, updatedt, transyn) values
    ('M01', 85, 65, '0600', '1800', 127, 30, 0, 9, 0, 'admin', dateadd(day, -3, localtimestamp), 'Y'),
    ('M01', 90, 70, '0800', '1700', 124, 30, 0, 10, 5, 'admin', dateadd(hour, -48, localtimestamp), 'Y'),
    ('M02', 90, 70, '0800', '1700', 124, 30, 0, 5, 0, 'admin', dateadd(hour, -48, localtimestamp), 'Y'),
    ('M03', 80, 60, '2200', '0600', 127, 20, 0, 3, 12, 'admin', dateadd(hour, -24, localtimestamp), 'Y'),
    ('M04', 85, 75, '0700', '1900', 126, 25, 0, 1, 0, 'admin', dateadd(hour, -24, localtimestamp), 'Y'),
    ('M05', 80, 60, '0800', '1700', 124, 30, 0, 29, 20, 'admin', dateadd(hour, -1, localtimestamp), 'Y');
