/*
 * Builds SQL text for sales, purchase, inventory and low-stock reports from a map of filter
 * fields, hands it to a DatabaseHandler query method and returns that method's map of rows; the
 * accounting and due reports instead pass only the two dates. Each date-range report first swaps
 * an empty FROM_DATE or TO_DATE for a far-off bound, so a blank field leaves that side of the
 * range open. User-supplied dates placed inside SQL quotes go through escapeLiteral first. Every
 * report runs through the one DatabaseHandler created with this object.
 */
package model;

import gui.Utilities;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class ReportHandler {

    private MessageDispatcher messageDispatcher;

    /**
     * Created once per ReportHandler and shared by every report method.
     */
    private DatabaseHandler dbHandler = new DatabaseHandler();

    /**
     * Returns sales rows whose TRANSACTION_DATE lies between the two dates, both ends included
     * since SQL between is inclusive, newest date and time first.
     */
    public Map loadSalesReport(Map fieldsMap) throws Exception {

        // String.valueOf turns a missing key into the text null, which is not empty, so only an
        // empty string gets the default bound.
        String fromDate = convertEmptyFromDate(String.valueOf(fieldsMap.get("FROM_DATE")));
        String toDate = convertEmptyToDate(String.valueOf(fieldsMap.get("TO_DATE")));
        
        
        // ITEM_NET_PRICE is aliased TRANSACTIONS_TOTAL_PRICE, the alias the purchase report gives
        // ITEM_TOTAL_PRICE, so both reports expose the same column names; the inner joins drop any
        // transaction whose product or employee row is absent.
        String query = String.format ("select ST.ID as TRANSACTIONS_ID, "
                + "ST.INVOICE_NUMBER as TRANSACTIONS_INVOICE_NUMBER, "
                + "ST.EMPLOYEE_ID as TRANSACTIONS_EMPLOYEE_ID, "
                + "ST.PRODUCT_ID as TRANSACTIONS_PRODUCT_ID, "
                + "ST.UNIT_PRICE as TRANSACTIONS_UNIT_PRICE, "
                + "ST.AMOUNT as TRANSACTIONS_AMOUNT, "
                + "ST.ITEM_NET_PRICE as TRANSACTIONS_TOTAL_PRICE, "
                + "ST.TRANSACTION_DATE as TRANSACTIONS_TRANSACTION_DATE, "
                + "ST.TRANSACTION_TIME as TRANSACTIONS_TRANSACTION_TIME, "
                + "ST.EXPIRY_DATE as TRANSACTIONS_EXPIRY_DATE, "
                + "ST.BATCH_NO as TRANSACTIONS_BATCH_NO, "
                + "PRODUCTS.NAME as PRODUCTS_NAME, "
                + "PRODUCTS.UNIT as PRODUCTS_UNIT, "
                + "EMPLOYEES.NAME as EMPLOYEES_NAME "
                + "from SALES_TRANSACTIONS ST "
                + "join PRODUCTS on ST.PRODUCT_ID=PRODUCTS.ID "
                + "join EMPLOYEES on ST.EMPLOYEE_ID=EMPLOYEES.ID "
                + "where ST.TRANSACTION_DATE between '%s' and '%s' "
                + "order by ST.TRANSACTION_DATE desc, ST.TRANSACTION_TIME desc ",
                escapeLiteral(fromDate), escapeLiteral(toDate));
        

        Map rowsMap = dbHandler.salesReportQuery(query);

        return rowsMap;
    }

    /**
     * Empty input becomes 1900-01-01 so a range with no start matches every earlier date; any
     * other text passes through unchanged, valid or not.
     */
    private String convertEmptyFromDate(String fromDate) {

        if (fromDate.equals("")) {
            return "1900-01-01";
        } else {
            return fromDate;
        }
    }

    /**
     * Empty input becomes 2100-12-30 so a range with no end matches every later date.
     */
    private String convertEmptyToDate(String toDate) {

        if (toDate.equals("")) {
            return "2100-12-30";
        } else {
            return toDate;
        }
    }

    // single quotes are doubled so the text stays inside the SQL string literal
    private String escapeLiteral(String value) {
        // For example a'b becomes a''b, which the database reads back as a'b.
        return value.replace("'", "''");
    }

    /**
     * Same flow as loadSalesReport but over PURCHASE_TRANSACTIONS, sent to purchaseReportQuery.
     */
    public Map loadPurchaseReport(Map fieldsMap) throws Exception {

        String fromDate = convertEmptyFromDate(String.valueOf(fieldsMap.get("FROM_DATE")));
        String toDate = convertEmptyToDate(String.valueOf(fieldsMap.get("TO_DATE")));
                
        String query = String.format ("select PT.ID as TRANSACTIONS_ID, "
                + "PT.INVOICE_NUMBER as TRANSACTIONS_INVOICE_NUMBER, "
                + "PT.EMPLOYEE_ID as TRANSACTIONS_EMPLOYEE_ID, "
                + "PT.PRODUCT_ID as TRANSACTIONS_PRODUCT_ID, "
                + "PT.UNIT_PRICE as TRANSACTIONS_UNIT_PRICE, "
                + "PT.AMOUNT as TRANSACTIONS_AMOUNT, "
                + "PT.ITEM_TOTAL_PRICE as TRANSACTIONS_TOTAL_PRICE, "
                + "PT.TRANSACTION_DATE as TRANSACTIONS_TRANSACTION_DATE, "
                + "PT.TRANSACTION_TIME as TRANSACTIONS_TRANSACTION_TIME, "                
                + "PT.EXPIRY_DATE as TRANSACTIONS_EXPIRY_DATE, "
                + "PT.BATCH_NO as TRANSACTIONS_BATCH_NO, "                
                + "PRODUCTS.NAME as PRODUCTS_NAME, "
                + "PRODUCTS.UNIT as PRODUCTS_UNIT, "
                + "EMPLOYEES.NAME as EMPLOYEES_NAME "                
                + "from PURCHASE_TRANSACTIONS PT "
                + "join PRODUCTS on PT.PRODUCT_ID=PRODUCTS.ID "
                + "join EMPLOYEES on PT.EMPLOYEE_ID=EMPLOYEES.ID "
                + "where PT.TRANSACTION_DATE between '%s' and '%s' "
                + "order by PT.TRANSACTION_DATE desc, PT.TRANSACTION_TIME desc ",
                escapeLiteral(fromDate), escapeLiteral(toDate));

        Map rowsMap = dbHandler.purchaseReportQuery(query);

        return rowsMap;
    }

    /**
     * Lists one row per EXPIRY_DATES batch joined to its product and supplier, filtered by an
     * expiry option and a quantity option and sorted by product name.
     */
    public Map loadInventoryReport(Map fieldsMap) throws Exception {

        String expiry_filter_option = String.valueOf(fieldsMap.get("EXPIRY_FILTER_OPTION"));
        // Stays empty for any option other than the four below, which leaves expiry out of the
        // where clause.
        String expiry_date_condition = "";

        if (expiry_filter_option.equals("EXPIRED")) {
            expiry_date_condition = "EXPIRY_DATES.EXPIRY_DATE < CURRENT_DATE";
        } else if (expiry_filter_option.equals("LT3")) {

            // LT3 keeps batches expiring from today up to the date three months ahead; MT3 keeps
            // those expiring after that date.
            expiry_date_condition = String.format("EXPIRY_DATES.EXPIRY_DATE between CURRENT_DATE and '%s'",
                    Utilities.getDateAfterThreeMonths());
        } else if (expiry_filter_option.equals("MT3")) {

            expiry_date_condition = String.format("EXPIRY_DATES.EXPIRY_DATE > '%s'",
                    Utilities.getDateAfterThreeMonths());
        } else if (expiry_filter_option.equals("CUSTOM")) {

            // The raw value goes through Utilities.getSimpleDate before the empty check, so the
            // default applies only when that result is empty.
            String fromDate = convertEmptyFromDate(Utilities.getSimpleDate(String.valueOf(fieldsMap.get("FROM_DATE"))));
            String toDate = convertEmptyToDate(Utilities.getSimpleDate(String.valueOf(fieldsMap.get("TO_DATE"))));

            expiry_date_condition = String.format("EXPIRY_DATES.EXPIRY_DATE between '%s' and '%s'",
                    escapeLiteral(fromDate), escapeLiteral(toDate));
        }

        String quantity_filter_option = String.valueOf(fieldsMap.get("QUANTITY_FILTER_OPTION"));
        // Batches with zero or negative stock are always excluded; the trailing space lets an
        // and-clause follow directly.
        String amount_condition = "EXPIRY_DATES.AMOUNT > 0 ";

        if (quantity_filter_option.equals("LT")) {

            // AMOUNT must be a BigDecimal or the cast throws; %f prints six decimals, so LT with 5
            // gives EXPIRY_DATES.AMOUNT > 0 and EXPIRY_DATES.AMOUNT < 5.000000.
            BigDecimal bd = (BigDecimal) fieldsMap.get("AMOUNT");
            amount_condition += String.format("and EXPIRY_DATES.AMOUNT < %f", bd);
        } else if (quantity_filter_option.equals("GT")) {

            BigDecimal bd = (BigDecimal) fieldsMap.get("AMOUNT");
            amount_condition += String.format("and EXPIRY_DATES.AMOUNT > %f", bd);
        } else if (quantity_filter_option.equals("SL")) {

            // do nothing
        }
        
        
        String query = "select PRODUCTS.ID as PRODUCTS_ID, "
                + "PRODUCTS.NAME as PRODUCTS_NAME, "
                + "SUPPLIERS.NAME as PRODUCTS_SUPPLIER, "
                + "PRODUCTS.UNIT as PRODUCTS_UNIT, "
                + "PRODUCTS.STRENGTH as PRODUCTS_STRENGTH, "
                + "PRODUCTS.CURRENT_SELLING_PRICE as PRODUCTS_CURRENT_SELLING_PRICE, "
                + "PRODUCTS.LOCATION as PRODUCTS_LOCATION, "
                + "EXPIRY_DATES.EXPIRY_DATE as EXPIRY_DATES_EXPIRY_DATE, "
                + "EXPIRY_DATES.BATCH_NO as EXPIRY_DATES_BATCH_NO, "
                + "EXPIRY_DATES.BUYING_DATE as EXPIRY_DATES_BUYING_DATE, "
                + "EXPIRY_DATES.BUYING_PRICE as EXPIRY_DATES_BUYING_PRICE, "
                + "EXPIRY_DATES.AMOUNT as EXPIRY_DATES_AMOUNT "
                + "from PRODUCTS join EXPIRY_DATES on PRODUCTS.ID=EXPIRY_DATES.PRODUCT_ID " +
                    "join SUPPLIERS on PRODUCTS.SUPPLIER_ID=SUPPLIERS.ID ";

        // if no expiry date condition is applied
        if (expiry_date_condition.equals("")) {
            // if quantity condition is applied as a condition
            if (!amount_condition.equals("")) {
                query += "where " + amount_condition;
            }
        } else {
            // if quantity condition is applied as a condition
            if (!amount_condition.equals("")) {
                // With EXPIRED and GT 10 this yields where EXPIRY_DATES.EXPIRY_DATE < CURRENT_DATE
                // and EXPIRY_DATES.AMOUNT > 0 and EXPIRY_DATES.AMOUNT > 10.000000.
                query += "where " + expiry_date_condition + " and " + amount_condition;
            } else {
                query += "where " + expiry_date_condition;
            }

        }

        // The leading space separates the order clause from a condition that may not end in a
        // space.
        query += " order by PRODUCTS.NAME asc";

        Map rowsMap = dbHandler.inventoryReportQuery(query);

        return rowsMap;
    }

    /**
     * Only defaults the two dates and passes them to the expense or income query; any other
     * reportName returns an empty HashMap.
     */
    public Map loadAccountingReport(Map fieldsMap, String reportName) throws Exception {

        String fromDate = convertEmptyFromDate(String.valueOf(fieldsMap.get("FROM_DATE")));
        String toDate = convertEmptyToDate(String.valueOf(fieldsMap.get("TO_DATE")));

        Map rowsMap = new HashMap();

        if (reportName.equals("expense")) {

            rowsMap = dbHandler.accountingExpenseReportQuery(fromDate, toDate);

        } else if (reportName.equals("income")) {

            rowsMap = dbHandler.accountingIncomeReportQuery(fromDate, toDate);
        }

        return rowsMap;
    }

    /**
     * Defaults the dates and picks the purchase or sales due query; any other reportName returns
     * an empty HashMap.
     */
    public Map loadDueReport(Map fieldsMap, String reportName) throws Exception {

        String fromDate = convertEmptyFromDate(String.valueOf(fieldsMap.get("FROM_DATE")));
        String toDate = convertEmptyToDate(String.valueOf(fieldsMap.get("TO_DATE")));

        Map rowsMap = new HashMap();

        if (reportName.equals("purchase")) {

            rowsMap = dbHandler.duePurchaseReportQuery(fromDate, toDate);

        } else if (reportName.equals("sales")) {

            rowsMap = dbHandler.dueSalesReportQuery(fromDate, toDate);
        }

        return rowsMap;
    }

    /**
     * Lists products whose stock summed over all batches is above zero but below
     * STOCK_LOW_THRESHOLD, one row per product, with the expiry option narrowing which batches
     * count toward TOTAL_AMOUNT.
     */
    public Map loadInventoryStockLowReport(Map fieldsMap) throws Exception {

        String expiry_filter_option = String.valueOf(fieldsMap.get("EXPIRY_FILTER_OPTION"));
        String expiry_date_condition = "";

        if (expiry_filter_option.equals("EXPIRED")) {
            // Each condition ends in and because it is spliced directly before the stock
            // subqueries; an unknown option leaves it empty, so the where clause starts with the
            // subquery.
            expiry_date_condition = "EXPIRY_DATES.EXPIRY_DATE < CURRENT_DATE and ";
        } else if (expiry_filter_option.equals("LT3")) {

            expiry_date_condition = String.format("EXPIRY_DATES.EXPIRY_DATE between CURRENT_DATE and '%s' and ",
                    Utilities.getDateAfterThreeMonths());
        } else if (expiry_filter_option.equals("MT3")) {

            expiry_date_condition = String.format("EXPIRY_DATES.EXPIRY_DATE > '%s' and ",
                    Utilities.getDateAfterThreeMonths());
        } else if (expiry_filter_option.equals("CUSTOM")) {

            String fromDate = convertEmptyFromDate(Utilities.getSimpleDate(String.valueOf(fieldsMap.get("FROM_DATE"))));
            String toDate = convertEmptyToDate(Utilities.getSimpleDate(String.valueOf(fieldsMap.get("TO_DATE"))));

            expiry_date_condition = String.format("EXPIRY_DATES.EXPIRY_DATE between '%s' and '%s' and ",
                    escapeLiteral(fromDate), escapeLiteral(toDate));
        }
        
        
        // The subqueries sum every batch of the product regardless of the expiry filter, while
        // TOTAL_AMOUNT sums only rows that pass it: with threshold 10 and batches of 3 expired and
        // 4 unexpired, stock 7 qualifies and the EXPIRED option reports TOTAL_AMOUNT 3. Grouping
        // on every non-aggregate column gives one row per product.
        String query = "select PRODUCTS.ID as PRODUCTS_ID, "
                + "PRODUCTS.NAME as PRODUCTS_NAME, "
                + "SUPPLIERS.NAME as PRODUCTS_SUPPLIER, "
                + "PRODUCTS.UNIT as PRODUCTS_UNIT, "
                + "PRODUCTS.STRENGTH as PRODUCTS_STRENGTH, "
                + "PRODUCTS.CURRENT_SELLING_PRICE as PRODUCTS_CURRENT_SELLING_PRICE, "
                + "PRODUCTS.LOCATION as PRODUCTS_LOCATION, "
                + "PRODUCTS.STOCK_LOW_THRESHOLD as PRODUCTS_STOCK_LOW_THRESHOLD, "
                + "sum(EXPIRY_DATES.AMOUNT) as TOTAL_AMOUNT "
                + "from EXPIRY_DATES inner join PRODUCTS on EXPIRY_DATES.PRODUCT_ID=PRODUCTS.ID " +
                    "join SUPPLIERS on PRODUCTS.SUPPLIER_ID=SUPPLIERS.ID "
                + "where  " + expiry_date_condition + "(select sum(EXPIRY_DATES.AMOUNT) from " +
                    "EXPIRY_DATES where EXPIRY_DATES.PRODUCT_ID=PRODUCTS.ID) > 0 " +                        
                "and (select sum(EXPIRY_DATES.AMOUNT) from EXPIRY_DATES where EXPIRY_DATES.PRODUCT_ID=PRODUCTS.ID) < PRODUCTS.STOCK_LOW_THRESHOLD "
                + "group by PRODUCTS.ID, PRODUCTS.NAME, SUPPLIERS.NAME, PRODUCTS.UNIT, "
                + "PRODUCTS.STRENGTH, PRODUCTS.CURRENT_SELLING_PRICE, PRODUCTS.LOCATION, "
                    + "PRODUCTS.STOCK_LOW_THRESHOLD order by PRODUCTS.NAME asc ";

        

        Map rowsMap = dbHandler.inventoryStockLowReportQuery(query);

        return rowsMap;
    }
}
