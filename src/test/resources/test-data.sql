insert into EMPLOYEES values (1, 'Ann');
insert into SUPPLIERS values (1, 'Acme');
insert into PRODUCTS values (1, 'Aspirin', 1, 'box', '500mg', 5.00, 'A1', 10),
    (2, 'Bandage', 1, 'roll', '', 2.00, 'B2', 3);

-- Aspirin holds 8 in all, under its threshold of 10; Bandage holds 20, over its threshold of 3.
insert into EXPIRY_DATES values (1, dateadd(day, -10, CURRENT_DATE), 'EXPIRED', '2026-01-01', 3.00, 2),
    (1, dateadd(day, 60, CURRENT_DATE), 'SOON', '2026-01-01', 3.00, 4),
    (1, dateadd(day, 200, CURRENT_DATE), 'LATER', '2026-01-01', 3.00, 2),
    (2, dateadd(day, 30, CURRENT_DATE), 'EMPTY', '2026-01-01', 1.00, 0),
    (2, dateadd(day, 400, CURRENT_DATE), 'FAR', '2026-01-01', 1.00, 20);

insert into SALES_TRANSACTIONS values (1, 'S1', 1, 1, 5.00, 2, 9.50, '2026-03-01', '10:00:00', null, 'SOON'),
    (2, 'S2', 1, 2, 2.00, 1, 2.00, '2026-03-01', '15:00:00', null, 'FAR'),
    (3, 'S3', 1, 1, 5.00, 1, 5.00, '2025-01-01', '09:00:00', null, 'SOON');
insert into PURCHASE_TRANSACTIONS values (1, 'P1', 1, 1, 3.00, 10, 30.00, '2026-02-01', '08:00:00', null, 'SOON'),
    (2, 'P2', 1, 2, 1.00, 20, 20.00, '2026-04-01', '08:00:00', null, 'FAR'),
    (3, 'P3', 1, 1, 3.00, 5, 15.00, '2024-01-01', '08:00:00', null, 'SOON');

insert into SALES_INVOICES values ('S1', '2026-03-01', 9.50, 9.50), ('S2', '2026-03-02', 2.00, 0.00),
    ('S3', '2025-01-01', 5.00, 1.00);
insert into PURCHASE_INVOICES values ('P1', '2026-02-01', 30.00, 30.00), ('P2', '2026-04-01', 20.00, 5.00);
