/*
 * Reads, adds and deletes rows of the NOTES table by building SQL text and running it through the
 * one DatabaseHandler each SettingsHandler creates. Adding and deleting report success only when
 * exactly one row changed.
 */
package model;

import java.util.Map;

public class SettingsHandler {

    private MessageDispatcher messageDispatcher;

    private DatabaseHandler dbHandler = new DatabaseHandler();

    

    /**
     * Returns every note, newest CREATION_DATE first, in the map built by loadNotes.
     */
    public Map loadNotes() throws Exception{
        
        String query = "select * from NOTES order by CREATION_DATE desc";
        
        Map notesMap = dbHandler.loadNotes(query);
        
        return notesMap;
    }


    public boolean addNote(Map valueMap) throws Exception {

        // single quotes are doubled so the text stays inside the SQL string literal
        String note = String.valueOf(valueMap.get("NOTE")).replace("'", "''");
        // An empty reminder date becomes 2099-12-31 before escaping, so each note is stored with a
        // reminder date.
        String reminder_date = convertEmptyReminderDate(String.valueOf(valueMap.get("REMINDER_DATE"))).replace("'", "''");


        // A non-numeric EMPLOYEE_ID throws NumberFormatException here, before any query runs.
        int employee_id = Integer.parseInt(String.valueOf(valueMap.get("EMPLOYEE_ID")));

        String query = String.format("insert into NOTES "
                + "(EMPLOYEE_ID, NOTE, CREATION_DATE, REMINDER_DATE) "
                + "values (%d,'%s', CURRENT_DATE, '%s')",
                employee_id, note, reminder_date);

        int added = dbHandler.addEditDeleteQuery(query);

        // Any other row count, including zero, gives false.
        if (added == 1) {
            return true;
        }

        return false;
    }


    public boolean deleteNote(Map valueMap) throws Exception {
        
        // Parsing to int means %d can place only an integer in the delete statement.
        int note_id = Integer.parseInt(String.valueOf(valueMap.get("NOTE_ID")));
                
        String query = String.format("delete from NOTES where ID=%d", note_id);

        int deleted = dbHandler.addEditDeleteQuery(query);

        if (deleted == 1) {
            return true;
        }

        return false;
    }
    
    private String convertEmptyReminderDate(String reminderDate) {

        if (reminderDate.equals("")) {
            return "2099-12-31";
        } else {
            return reminderDate;
        }
    }
    
}
