/*
 * Checks ReportHandler's reports against the database named by the db.url system property.
 * loadTestData fills that database once from test-data.sql, so the expected IDs, batch numbers and
 * amounts all depend on the rows that script inserts. Each test builds its input with fields and
 * compares one column, in row order, taken with column.
 */
package model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ReportHandlerTest {

    private final ReportHandler reportHandler = new ReportHandler();

    @BeforeAll
    static void loadTestData() throws Exception {
        // db.url is read with no default, so it must be set for the tests to connect. The handler
        // reads the same property, so it sees the data this script loads.
        try (Connection connection = DriverManager.getConnection(System.getProperty("db.url"))) {
            connection.createStatement().execute("runscript from 'classpath:test-data.sql'");
        }
    }

    /**
     * Arguments alternate between key and value: fields("FROM_DATE", "2026-01-01") gives
     * {FROM_DATE=2026-01-01}, and fields() gives an empty map. An odd count throws at
     * keysAndValues[i + 1].
     */
    private static Map fields(Object... keysAndValues) {
        Map fieldsMap = new HashMap();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            fieldsMap.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return fieldsMap;
    }

    // one column's values, in row order
    private static List column(Map rowsMap, String key) {
        // The order comes from the rows map's insertion order. A row without the key adds null to
        // the list.
        return (List) rowsMap.values().stream().map(row -> ((Map) row).get(key)).collect(Collectors.toList());
    }

    private static Date daysFromToday(int days) {
        // Midnight in the system time zone, as a java.util.Date, the type the custom expiry range
        // is given at 245.
        return Date.from(LocalDate.now().plusDays(days).atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    @Test
    void salesReportListsTheRangeNewestFirstWithTheNetPrice() throws Exception {
        Map rows = reportHandler.loadSalesReport(fields("FROM_DATE", "2026-01-01", "TO_DATE", "2026-12-31"));

        // Newest first, so transaction 2 comes before 1. At 224 an empty FROM_DATE opens the lower
        // end of the range, and the older transaction 3 appears last.
        assertEquals(List.of(2, 1), column(rows, "TRANSACTIONS_ID"));
        // get(1) is the second row, transaction 1, whose net price is expected to be 9.50.
        assertEquals(new BigDecimal("9.50"), ((Map) rows.get(1)).get("TRANSACTIONS_TOTAL_PRICE"));
        assertEquals(List.of(2, 1, 3),
                column(reportHandler.loadSalesReport(fields("FROM_DATE", "", "TO_DATE", "2026-12-31")), "TRANSACTIONS_ID"));
    }

    @Test
    void purchaseReportListsTheRangeNewestFirstWithTheItemTotal() throws Exception {
        // Here an empty TO_DATE is the open end, and both transactions of the year are still
        // expected.
        Map rows = reportHandler.loadPurchaseReport(fields("FROM_DATE", "2026-01-01", "TO_DATE", ""));

        assertEquals(List.of(2, 1), column(rows, "TRANSACTIONS_ID"));
        assertEquals(new BigDecimal("20.00"), ((Map) rows.get(0)).get("TRANSACTIONS_TOTAL_PRICE"));
    }

    @Test
    void inventoryReportFiltersByExpiryAndQuantity() throws Exception {
        assertEquals(List.of("EXPIRED"),
                column(reportHandler.loadInventoryReport(fields("EXPIRY_FILTER_OPTION", "EXPIRED")), "EXPIRY_DATES_BATCH_NO"));
        // the empty batch expires in this range too, but a batch with amount 0 is never listed
        assertEquals(List.of("SOON"),
                column(reportHandler.loadInventoryReport(fields("EXPIRY_FILTER_OPTION", "LT3")), "EXPIRY_DATES_BATCH_NO"));
        // More than three months ahead lists two batches, in the order LATER and then FAR.
        assertEquals(List.of("LATER", "FAR"),
                column(reportHandler.loadInventoryReport(fields("EXPIRY_FILTER_OPTION", "MT3")), "EXPIRY_DATES_BATCH_NO"));
        assertEquals(List.of("SOON"), column(reportHandler.loadInventoryReport(fields("EXPIRY_FILTER_OPTION", "CUSTOM",
                "FROM_DATE", daysFromToday(0), "TO_DATE", daysFromToday(70))), "EXPIRY_DATES_BATCH_NO"));
        // no dates picked leaves the custom range open
        assertEquals(4, reportHandler.loadInventoryReport(fields("EXPIRY_FILTER_OPTION", "CUSTOM")).size());

        // Only membership and size are checked, so the test does not depend on the order of the
        // two batches.
        List lessThanThree = column(reportHandler.loadInventoryReport(
                fields("QUANTITY_FILTER_OPTION", "LT", "AMOUNT", new BigDecimal("3"))), "EXPIRY_DATES_BATCH_NO");
        assertEquals(2, lessThanThree.size());
        assertTrue(lessThanThree.containsAll(List.of("EXPIRED", "LATER")));
        // The filters combine: MT3 alone gives LATER and FAR, and adding amount greater than 5
        // leaves only FAR.
        assertEquals(List.of("FAR"), column(reportHandler.loadInventoryReport(fields("EXPIRY_FILTER_OPTION", "MT3",
                "QUANTITY_FILTER_OPTION", "GT", "AMOUNT", new BigDecimal("5"))), "EXPIRY_DATES_BATCH_NO"));
    }

    @Test
    void stockLowReportListsProductsUnderTheirThreshold() throws Exception {
        // An empty field map applies no filter, and only Aspirin is expected to fall under its
        // threshold, with a total of 8.00.
        Map rows = reportHandler.loadInventoryStockLowReport(fields());

        assertEquals(List.of("Aspirin"), column(rows, "PRODUCTS_NAME"));
        assertEquals(new BigDecimal("8.00"), ((Map) rows.get(0)).get("TOTAL_AMOUNT"));
        // an expiry filter narrows the total, not the stock that decides whether it is low
        assertEquals(List.of(new BigDecimal("2.00")), column(
                reportHandler.loadInventoryStockLowReport(fields("EXPIRY_FILTER_OPTION", "EXPIRED")), "TOTAL_AMOUNT"));
    }

    @Test
    void accountingReportListsInvoicesOfTheRange() throws Exception {
        Map range = fields("FROM_DATE", "2026-01-01", "TO_DATE", "");

        // Both accounting reports are expected newest first. The type "profit", which is neither
        // expense nor income, is expected to give an empty map.
        assertEquals(List.of("P2", "P1"), column(reportHandler.loadAccountingReport(range, "expense"), "INVOICES_INVOICE_NUMBER"));
        assertEquals(List.of("S2", "S1"), column(reportHandler.loadAccountingReport(range, "income"), "INVOICES_INVOICE_NUMBER"));
        assertTrue(reportHandler.loadAccountingReport(range, "profit").isEmpty());
    }

    @Test
    void dueReportListsOnlyUnpaidInvoices() throws Exception {
        Map range = fields("FROM_DATE", "", "TO_DATE", "");

        Map purchaseDues = reportHandler.loadDueReport(range, "purchase");
        assertEquals(List.of("P2"), column(purchaseDues, "INVOICES_INVOICE_NUMBER"));
        // Only P2 is still owed on among the purchases, with 15.00 due. The type "expense" passed
        // to loadDueReport is expected to give nothing.
        assertEquals(new BigDecimal("15.00"), ((Map) purchaseDues.get(0)).get("INVOICES_DUE"));
        assertEquals(List.of("S2", "S3"), column(reportHandler.loadDueReport(range, "sales"), "INVOICES_INVOICE_NUMBER"));
        assertTrue(reportHandler.loadDueReport(range, "expense").isEmpty());
    }
}
