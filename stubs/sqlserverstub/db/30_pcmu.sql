-- Stand-in for Microsoft SQL Server, used by the app's jTDS code (the tests and the README start command).
-- Seed script of 작업지시등록 (w_pcmu010) and the item/mold picker (w_pcmu010, w_pcmu061): the machines' form code
-- and the kind names. The items (biitm01t) and work orders (mpwod01t) PcmuProcedures reads and writes are in
-- db/05_orders.sql.

-- Machines' form code: '3' machines use the pcmu011/pcmu021 procedures.
alter table bimch01t add column formcd char(1) default '1' not null;
update bimch01t set formcd = '3' where mchcd = 'M05';

-- Kinds shown by name: codekind '130' item kind, '120' mold kind.
insert into bicod01t (codekind, code, codenm, prior) values
    ('130', '1', '제품', 1), ('130', '2', '반제품', 2), ('120', '1', '자사금형', 1), ('120', '2', '고객금형', 2);
