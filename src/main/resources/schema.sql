create table if not exists EMPLOYEES (ID int primary key, NAME varchar);

create table if not exists SUPPLIERS (ID int primary key, NAME varchar);

create table if not exists PRODUCTS (ID int primary key, NAME varchar, SUPPLIER_ID int, UNIT varchar,
    STRENGTH varchar, CURRENT_SELLING_PRICE decimal(12,2), LOCATION varchar, STOCK_LOW_THRESHOLD decimal(12,2));

create table if not exists EXPIRY_DATES (PRODUCT_ID int, EXPIRY_DATE date, BATCH_NO varchar,
    BUYING_DATE date, BUYING_PRICE decimal(12,2), AMOUNT decimal(12,2));

create table if not exists SALES_TRANSACTIONS (ID int primary key, INVOICE_NUMBER varchar, EMPLOYEE_ID int,
    PRODUCT_ID int, UNIT_PRICE decimal(12,2), AMOUNT decimal(12,2), ITEM_NET_PRICE decimal(12,2),
    TRANSACTION_DATE date, TRANSACTION_TIME time, EXPIRY_DATE date, BATCH_NO varchar);

create table if not exists PURCHASE_TRANSACTIONS (ID int primary key, INVOICE_NUMBER varchar, EMPLOYEE_ID int,
    PRODUCT_ID int, UNIT_PRICE decimal(12,2), AMOUNT decimal(12,2), ITEM_TOTAL_PRICE decimal(12,2),
    TRANSACTION_DATE date, TRANSACTION_TIME time, EXPIRY_DATE date, BATCH_NO varchar);

create table if not exists NOTES (ID int auto_increment primary key, EMPLOYEE_ID int, NOTE varchar,
    CREATION_DATE date, REMINDER_DATE date);

create table if not exists SALES_INVOICES (INVOICE_NUMBER varchar primary key, INVOICE_DATE date,
    TOTAL decimal(12,2), PAID decimal(12,2));

create table if not exists PURCHASE_INVOICES (INVOICE_NUMBER varchar primary key, INVOICE_DATE date,
    TOTAL decimal(12,2), PAID decimal(12,2));
