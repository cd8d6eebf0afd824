package example;

import java.util.HashMap;
import java.util.Map;

import model.ReportHandler;
import model.SettingsHandler;

// Adds a note, prints the notes, then the sales report from the FROM_DATE and TO_DATE arguments.
public class Example {

    public static void main(String[] args) throws Exception {

        SettingsHandler settingsHandler = new SettingsHandler();

        Map note = new HashMap();
        note.put("NOTE", "Order more bandages");
        note.put("REMINDER_DATE", "");
        note.put("EMPLOYEE_ID", "1");
        settingsHandler.addNote(note);
        System.out.println(settingsHandler.loadNotes());

        Map dates = new HashMap();
        dates.put("FROM_DATE", args.length > 0 ? args[0] : "");
        dates.put("TO_DATE", args.length > 1 ? args[1] : "");
        System.out.println(new ReportHandler().loadSalesReport(dates));
    }
}
