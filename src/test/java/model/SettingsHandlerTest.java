/*
 * Tests SettingsHandler's note methods against the db.url database. An old note is inserted once
 * before the test. The single test then adds a note, loads the notes newest first, deletes the
 * added note twice, and checks that a non-numeric employee id is rejected.
 */
package model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SettingsHandlerTest {

    private final SettingsHandler settingsHandler = new SettingsHandler();

    @BeforeAll
    static void addOldNote() throws Exception {
        try (Connection connection = DriverManager.getConnection(System.getProperty("db.url"))) {
            // The 2020 creation date makes this note older than the one the test adds, so it is
            // expected at index 1.
            connection.createStatement().execute("insert into NOTES (EMPLOYEE_ID, NOTE, CREATION_DATE, REMINDER_DATE) "
                    + "values (1, 'old note', '2020-01-01', '2020-02-01')");
        }
    }

    @Test
    void notesAreAddedLoadedNewestFirstAndDeleted() throws Exception {
        Map note = new HashMap();
        // The apostrophe checks that the note text is stored and read back unchanged.
        note.put("NOTE", "Call Bob's supplier");
        note.put("REMINDER_DATE", "");
        note.put("EMPLOYEE_ID", "1");
        assertTrue(settingsHandler.addNote(note));

        Map notes = settingsHandler.loadNotes();
        Map newest = (Map) notes.get(0);
        assertEquals("Call Bob's supplier", newest.get("NOTE"));
        // An empty REMINDER_DATE is expected to come back as 2099-12-31. String.valueOf lets the
        // check pass whether the driver returns a date object or a string.
        assertEquals("2099-12-31", String.valueOf(newest.get("REMINDER_DATE")));
        assertEquals("old note", ((Map) notes.get(1)).get("NOTE"));

        Map id = new HashMap();
        id.put("NOTE_ID", newest.get("ID"));
        // The first delete removes the row. The second finds nothing and is expected to return
        // false, which leaves only the old note.
        assertTrue(settingsHandler.deleteNote(id));
        assertFalse(settingsHandler.deleteNote(id));
        assertEquals(1, settingsHandler.loadNotes().size());

        note.put("EMPLOYEE_ID", "one");
        // A non-numeric EMPLOYEE_ID is expected to fail with NumberFormatException.
        assertThrows(NumberFormatException.class, () -> settingsHandler.addNote(note));
    }
}
