-- Stand-in for Microsoft SQL Server, used by the app's jTDS code (the tests and the README start command).
-- Photo records of w_pcmu061 (molding-condition sheets, usp_pcmu060_iu04) and w_pcmu062 (production plans,
-- usp_pcmu020_iu08; PhotoProcedures). imgdata holds the Base64 JPEG text as the app sends it (no length limit).

-- Molding-condition sheets: one row per saved sheet, for an item on a machine.
create table mpmcl01t (
    id       int identity(1,1) primary key,
    itemcd   varchar(30) not null,
    mchcd    varchar(20) not null,
    gubun    varchar(2) not null,
    regdt    char(8) not null,
    title    nvarchar(100),
    filename nvarchar(200),
    filesize int,
    filepath nvarchar(200),
    imgdata  clob,
    remark   nvarchar(500),
    regtime  char(14),
    entryid  varchar(20),
    entrydt  datetime default current_timestamp not null
);

-- Uploaded sheet images by kind (gbn '2': production plan); workdt is stamped by the server.
create table mpimg01t (
    id       int identity(1,1) primary key,
    gbn      varchar(2) not null,
    workdt   char(8) not null,
    filename nvarchar(200),
    filesize int,
    imgdata  clob,
    entryid  varchar(20),
    entrydt  datetime default current_timestamp not null
);
