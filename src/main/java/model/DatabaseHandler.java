/*
 * Runs SQL against a JDBC database and opens a new connection for each call, using the db.url
 * system property or, without it, the H2 default below. Every read goes through selectQuery, which
 * returns the rows as an ordered map keyed 0, 1, 2 and so on, each row a map from column label to
 * value. The four invoice methods share one query built over a fixed table name, with the two
 * dates bound as parameters. addEditDeleteQuery runs a statement that changes rows and returns how
 * many rows it changed.
 */
package model;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.Map;

public class DatabaseHandler {

    // Without the db.url setting, a file database in ./data that creates its tables when it connects.
    private static final String DEFAULT_URL = "jdbc:h2:./data/shop;INIT=RUNSCRIPT FROM 'classpath:schema.sql'";

    private Connection getConnection() throws Exception {
        // The property is read on every call, so setting db.url before a call, as the tests do,
        // points every method at another database.
        return DriverManager.getConnection(System.getProperty("db.url", DEFAULT_URL));
    }

    /**
     * This method and the four after it pass the caller's whole SQL text to selectQuery unchanged,
     * with no parameters.
     */
    public Map salesReportQuery(String query) throws Exception {
        return selectQuery(query);
    }

    public Map purchaseReportQuery(String query) throws Exception {
        return selectQuery(query);
    }

    public Map inventoryReportQuery(String query) throws Exception {
        return selectQuery(query);
    }

    public Map inventoryStockLowReportQuery(String query) throws Exception {
        return selectQuery(query);
    }

    public Map loadNotes(String query) throws Exception {
        return selectQuery(query);
    }

    public Map accountingExpenseReportQuery(String fromDate, String toDate) throws Exception {
        return invoiceReportQuery("PURCHASE_INVOICES", false, fromDate, toDate);
    }

    public Map accountingIncomeReportQuery(String fromDate, String toDate) throws Exception {
        return invoiceReportQuery("SALES_INVOICES", false, fromDate, toDate);
    }

    public Map duePurchaseReportQuery(String fromDate, String toDate) throws Exception {
        return invoiceReportQuery("PURCHASE_INVOICES", true, fromDate, toDate);
    }

    public Map dueSalesReportQuery(String fromDate, String toDate) throws Exception {
        return invoiceReportQuery("SALES_INVOICES", true, fromDate, toDate);
    }

    public int addEditDeleteQuery(String query) throws Exception {

        // try-with-resources closes the statement and then the connection, even when executeUpdate
        // throws. The count is 0 when nothing matches, for example a delete of a row that is
        // already gone.
        try (Connection connection = getConnection(); Statement statement = connection.createStatement()) {
            return statement.executeUpdate(query);
        }
    }

    // The table is one of the two invoice tables named above, never the caller's text; the dates
    // go in as parameters. Due reports list only invoices not fully paid.
    private Map invoiceReportQuery(String table, boolean dueOnly, String fromDate, String toDate) throws Exception {

        // Every column is aliased with INVOICES_, so both tables give the same row keys. With
        // dueOnly set, an invoice with TOTAL 20 and PAID 5 gets INVOICES_DUE 15, and a fully paid
        // one is left out by TOTAL > PAID.
        String query = "select INVOICE_NUMBER as INVOICES_INVOICE_NUMBER, "
                + "INVOICE_DATE as INVOICES_INVOICE_DATE, "
                + "TOTAL as INVOICES_TOTAL, "
                + "PAID as INVOICES_PAID "
                + (dueOnly ? ", TOTAL - PAID as INVOICES_DUE " : "")
                + "from " + table + " where INVOICE_DATE between ? and ? "
                + (dueOnly ? "and TOTAL > PAID " : "")
                + "order by INVOICE_DATE desc";

        // fromDate binds to the first ?, toDate to the second, so the argument order must match
        // the between clause.
        return selectQuery(query, fromDate, toDate);
    }

    // Rows in query order, keyed by row number from 0, each a map from column label to value.
    private Map selectQuery(String query, String... parameters) throws Exception {

        // A LinkedHashMap keeps the rows in the order the database returned them, so the ORDER BY
        // of the query carries through to callers.
        Map rowsMap = new LinkedHashMap();

        try (Connection connection = getConnection();
                PreparedStatement statement = connection.prepareStatement(query)) {

            // JDBC parameter indexes start at 1, so parameters[0] fills the first ?.
            for (int i = 0; i < parameters.length; i++) {
                statement.setString(i + 1, parameters[i]);
            }

            try (ResultSet resultSet = statement.executeQuery()) {
                ResultSetMetaData metaData = resultSet.getMetaData();

                while (resultSet.next()) {
                    Map row = new LinkedHashMap();
                    // Labels rather than column names are used so that aliases given with "as"
                    // become the keys.
                    for (int column = 1; column <= metaData.getColumnCount(); column++) {
                        row.put(metaData.getColumnLabel(column), resultSet.getObject(column));
                    }
                    // The size before the put is the next index: the first row goes under 0, the
                    // second under 1. The keys are Integer, so callers look rows up with get(0).
                    rowsMap.put(rowsMap.size(), row);
                }
            }
        }

        // A query with no rows gives an empty map rather than null.
        return rowsMap;
    }
}
