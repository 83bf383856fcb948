-- Stand-in for Microsoft SQL Server, used by the app's jTDS code (the tests and the README start command).
-- Seed script of the core objects: machines, the machine table functions, configuration, codes, users and rights.
--
-- Rules for every sqlserverstub/db/*.sql (run in file-name order on a fresh H2 database, MODE=MSSQLServer,
-- DATABASE_TO_LOWER=TRUE, so unquoted names are lower case):
--   * a statement ends on a line whose last non-blank character is ';' (so put each ';' at a line end, and never
--     end a line inside a string literal with ';');
--   * lines starting with "--" are comments and are dropped (comments after SQL on a line are left to H2);
--   * write H2 SQL (most T-SQL types work: varchar, nvarchar, int, decimal, datetime, varbinary, bit);
--   * a table function: CREATE ALIAS name FOR 'sqlserverstub.XxxProcedures.javaMethod', the method being
--     public static ResultSet javaMethod(Connection c, String a, ...) (see ufn_workcd below);
--   * a stored procedure is not declared here: it is a Java method in XxxProcedures (see SqlDispatcher);
--   * another file may ALTER TABLE a core table to add the columns its screens read.

create table bimch01t (
    mchcd     varchar(20) not null primary key,
    mchnm     nvarchar(50) not null,
    displaynm nvarchar(50),
    plantcd   varchar(10) default '' not null,
    mchgbn    varchar(2) default '1' not null,
    prior     int default 0 not null,
    useyn     char(1) default 'Y' not null,
    temperyn  char(1) default 'N' not null,
    remark    nvarchar(200)
);
insert into bimch01t (mchcd, mchnm, displaynm, prior, useyn, temperyn) values
    ('M01', '사출기 1호', '1호기', 1, 'Y', 'Y'),
    ('M02', '사출기 2호', '2호기', 2, 'Y', 'Y'),
    ('M03', '사출기 3호', '3호기', 3, 'Y', 'Y'),
    ('M04', '사출기 4호', '4호기', 4, 'Y', 'N'),
    ('M05', '사출기 5호', '5호기', 5, 'Y', 'N'),
    ('M09', '사출기 9호(폐기)', '9호기', 9, 'N', 'N');

create alias ufn_workcd for 'sqlserverstub.CoreProcedures.ufnWorkcd';
create alias ufn_workcd3 for 'sqlserverstub.CoreProcedures.ufnWorkcd3';
create alias stub_aes_encode for 'sqlserverstub.CoreProcedures.aesEncode';

-- System configuration. code '05': temperature controllers in use (str1 'Y') and their count (int1).
create table sycfg01t (
    code   varchar(10) not null primary key,
    codenm nvarchar(100),
    str1   nvarchar(100),
    str2   nvarchar(100),
    int1   int,
    int2   int,
    remark nvarchar(200)
);
insert into sycfg01t (code, codenm, str1, int1) values ('05', '온도조절기 사용/수', 'Y', 8);

-- Common codes. codekind '501': temperature-controller titles, in code order.
create table bicod01t (
    codekind varchar(10) not null,
    code     varchar(20) not null,
    codenm   nvarchar(100),
    prior    int default 0 not null,
    useyn    char(1) default 'Y' not null,
    remark   nvarchar(200),
    primary key (codekind, code)
);
insert into bicod01t (codekind, code, codenm, prior) values
    ('501', '01', '노즐', 1),
    ('501', '02', '실린더1', 2),
    ('501', '03', '실린더2', 3),
    ('501', '04', '실린더3', 4),
    ('501', '05', '실린더4', 5),
    ('501', '06', '호퍼하부', 6),
    ('501', '07', '금형(고정)', 7),
    ('501', '08', '금형(가동)', 8);

-- Users: passwd holds the password as the app's AES256Cipher.AES_Encode gives it (usp_user_login compares it).
create table syusr01t (
    userid varchar(20) not null primary key,
    usernm nvarchar(50) not null,
    passwd varchar(200) not null,
    useyn  char(1) default 'Y' not null
);
insert into syusr01t (userid, usernm, passwd) values
    ('admin', '관리자', stub_aes_encode('admin1234')),
    ('guest', '손님', stub_aes_encode('guest1234'));

-- Programme rights: authority '02' = may save on that screen.
create table sypgm03t (
    userid    varchar(20) not null,
    pgmid     varchar(30) not null,
    authority varchar(2) not null,
    primary key (userid, pgmid)
);
insert into sypgm03t (userid, pgmid, authority) values
    ('admin', 'w_pcmu010', '02'),
    ('admin', 'w_pcmu061', '02'),
    ('admin', 'w_pcmu062', '02'),
    ('admin', 'w_bimu090', '02'),
    ('admin', 'w_tmmu010', '02'),
    ('admin', 'w_ppmr960', '02'),
    ('admin', 'w_pmmu170', '02'),
    ('admin', 'w_pcmr100', '02');
