-- Stand-in for Microsoft SQL Server, used by the app's jTDS code (the tests and the README start command).
-- Equipment efficiency (설비종합효율, w_ppmr020 / w_ppmr120 / w_ppmr125): production results per machine, day and
-- shift, from which OeeProcedures computes the six rates over any day, month or period (so all three agree).

-- The six rates, in the screens' row order.
create table ppoee00t (
    gbn   int not null primary key,
    gbnnm nvarchar(20) not null
);
insert into ppoee00t (gbn, gbnnm) values
    (1, '부하율'), (2, '시간가동율'), (3, '성능가동율'), (4, '양품율'), (5, '설비종합효율'), (6, '유효율');

-- One row per machine, work day and shift ('1' day, '2' night). Times in minutes: caltm the shift's calendar time,
-- plantm the loaded time (calendar time less planned stops), runtm the operating time (loaded time less downtime);
-- ct the standard cycle time in seconds per shot; prodcnt shots made, goodcnt good ones among them.
create table ppoee01t (
    mchcd    varchar(20) not null,
    workdt   date not null,
    daynight char(1) not null,
    caltm    int not null,
    plantm   int not null,
    runtm    int not null,
    ct       decimal(6, 1) not null,
    prodcnt  int not null,
    goodcnt  int not null,
    primary key (mchcd, workdt, daynight)
);

-- Seed: the last 100 days up to today. M01-M03 both shifts every day; M04 the day shift every other day (today
-- included); M05 nothing (its screens show "no data").
insert into ppoee01t (mchcd, workdt, daynight, caltm, plantm, runtm, ct, prodcnt, goodcnt)
select m.mchcd, dateadd(day, -r.n, current_date), d.dn, 720,
       690 - mod(r.n * 7 + m.prior * 13, 60), 0, 20 + m.prior * 5, 0, r.n
  from bimch01t m cross join system_range(0, 99) r(n) cross join (values ('1'), ('2')) d(dn)
 where m.mchcd in ('M01', 'M02', 'M03') or (m.mchcd = 'M04' and mod(r.n, 2) = 0 and d.dn = '1');
update ppoee01t p set runtm = plantm - 20 - mod(goodcnt * 11 + cast(daynight as int) * 5
       + 17 * (select prior from bimch01t m where m.mchcd = p.mchcd), 80);
update ppoee01t p set prodcnt = floor(runtm * 60 / ct * (85 + mod(goodcnt * 3 + cast(daynight as int)
       + 7 * (select prior from bimch01t m where m.mchcd = p.mchcd), 14)) / 100);
update ppoee01t set goodcnt = prodcnt - mod(goodcnt * 5 + cast(daynight as int), 25);
