-- Stand-in for Microsoft SQL Server, used by the app's jTDS code (the tests and the README start command).
-- Seed script of the operator calls (호출이력관리, w_pcmr100): mpcal01t, read by usp_pcmr100_s01 and written by
-- usp_pcmr100_u01 / usp_mpcal01t_u01 (CallProcedures). Names of the call kinds (codekind '640') and of the
-- processes (codekind '650') sit in bicod01t. Seeded calls are dated relative to today.

create table mpcal01t (
    id         int identity(1,1) primary key,
    mchcd      varchar(20) not null,
    wccd       varchar(10),
    requestdt  datetime not null,
    callgbn    varchar(2) not null,
    callmsg    nvarchar(500),
    actionmsg  nvarchar(500),
    status     char(1) default 'N' not null,
    completedt datetime,
    actionuser nvarchar(50),
    actiondt   datetime
);

insert into bicod01t (codekind, code, codenm, prior) values
    ('640', '1', '설비이상', 1),
    ('640', '2', '초중종물검사알림', 2),
    ('640', '3', '품질관련', 3),
    ('640', '4', '금형문제', 4),
    ('640', '5', '기타', 5),
    ('650', '10', '사출', 1),
    ('650', '20', '조립', 2);

-- status 'Y' = confirmed (확인), completedt set; 'N' = open (요청).
insert into mpcal01t (mchcd, wccd, requestdt, callgbn, callmsg, actionmsg, status, completedt, actionuser) values
    ('M01', '10', dateadd(MINUTE, 490, cast(current_date as datetime)), '1', '히터 단선 알람', '히터 교체', 'Y', dateadd(MINUTE, 520, cast(current_date as datetime)), 'admin'),
    ('M01', '10', dateadd(MINUTE, 620, cast(current_date as datetime)), '2', '초물 검사 요청', null, 'N', null, null),
    ('M01', '10', dateadd(MINUTE, 785, cast(current_date as datetime)), '4', '금형 냉각수 누수', null, 'N', null, null),
    ('M02', '10', dateadd(MINUTE, 540, cast(current_date as datetime)), '3', '외관 불량(미성형) 발생', '사출 압력 조정', 'Y', dateadd(MINUTE, 570, cast(current_date as datetime)), 'admin'),
    ('M02', '20', dateadd(MINUTE, 690, cast(current_date as datetime)), '5', '자재 부족', null, 'N', null, null),
    ('M03', '10', dateadd(MINUTE, 470, cast(current_date as datetime)), '1', '취출 로봇 정지', null, 'N', null, null),
    ('M01', '10', dateadd(MINUTE, -600, cast(current_date as datetime)), '1', '노즐 막힘', '노즐 청소', 'Y', dateadd(MINUTE, -570, cast(current_date as datetime)), 'admin'),
    ('M04', '10', dateadd(MINUTE, -460, cast(current_date as datetime)), '4', '금형 파팅라인 버 발생', '사출 압력 조정', 'Y', dateadd(MINUTE, -400, cast(current_date as datetime)), 'admin'),
    ('M02', '10', dateadd(MINUTE, -2280, cast(current_date as datetime)), '1', '유압 오일 온도 상승', '노즐 청소', 'Y', dateadd(MINUTE, -2220, cast(current_date as datetime)), 'admin'),
    ('M05', '20', dateadd(MINUTE, -3720, cast(current_date as datetime)), '1', '수지 공급 불량', '노즐 청소', 'Y', dateadd(MINUTE, -3680, cast(current_date as datetime)), 'admin');
