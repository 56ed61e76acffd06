/*
 * Drives the search window end to end: it writes a FASTA whose headers differ from the sample's,
 * fills the database and MGF fields through reflection, presses START on the event thread and
 * polls the progress area for a marker text. The hits must then name the renamed proteins, showing
 * the form's database was searched, and a missing MGF must leave the window open with its error
 * shown.
 */
package apps.mscandb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
* Test of the window, under a display (Xvfb)
*/
class MScanDbGUITest
{
    /** Temporary folder */
    @TempDir Path mDir;

    /**
    * START searches the database of the form only, and an error shows in the progress area
    */
    @Test void startSearchesTheFormsDatabase() throws Exception
    {
        Path fasta = mDir.resolve("other.fasta");
        // Renaming SAMPLE_ to OTHER_ keeps every sequence, so only the protein names in the hits
        // reveal which database was used.
        Files.writeString(fasta, Files.readString(Path.of("data/sample.fasta")).replace(">SAMPLE_", ">OTHER_"));
        Path mgf = Files.copy(Path.of("data/sample.mgf"), mDir.resolve("sample.mgf"));
        // The one-element array lets the lambda run on the event thread hand back the window it
        // creates.
        MScanDbGUI[] gui = new MScanDbGUI[1];
        EventQueue.invokeAndWait(() -> (gui[0] = new MScanDbGUI()).mFrame.setVisible(true));
        JTextArea progress = component(gui[0], "mProgressArea");

        press(gui[0], fasta.toString(), mgf.toString());
        waitFor(progress, "Done\n");
        Map<String, String> hits = MScanDbTest.bestHits(mDir.resolve("sample.out"));
        assertEquals(5, hits.size());
        hits.forEach((title, hit) -> MScanDbTest.assertMadeFrom(title.replace(" SAMPLE_", " OTHER_"), hit));

        String missing = mDir.resolve("missing.mgf").toString();
        press(gui[0], fasta.toString(), missing);
        // The progress text accumulates and already holds Done, so this wait looks for the error
        // message instead.
        waitFor(progress, "Cannot read input file " + missing);
        assertTrue(gui[0].mFrame.isDisplayable());
        gui[0].mFrame.dispose();
    }

    /**
    * Fills the database and MGF fields and presses START
    */
    private static void press(MScanDbGUI gui, String db, String mgf) throws Exception
    {
        // Fields are set and the button clicked on the event dispatch thread; the search's end is
        // awaited separately with waitFor.
        EventQueue.invokeAndWait(() ->
        {
            ((JTextField)component(gui, "mDbTextField")).setText(db);
            ((JTextField)component(gui, "mInputFileTextField")).setText(mgf);
            ((JButton)component(gui, "mStartButton")).doClick();
        });
    }

    /**
    * Waits until the progress area holds a text
    */
    private static void waitFor(JTextArea progress, String text) throws Exception
    {
        // 300 polls of 100 ms give up after about 30 seconds, leaving the assertion below to fail
        // with the progress text as its message.
        for (int i = 0; (i < 300) && !progress.getText().contains(text); i++)
        {
            Thread.sleep(100);
        }
        assertTrue(progress.getText().contains(text), progress.getText());
    }

    /**
    * Returns a component of the window by its field name
    */
    @SuppressWarnings("unchecked")
    private static <T> T component(MScanDbGUI gui, String name)
    {
        try
        {
            java.lang.reflect.Field field = MScanDbGUI.class.getDeclaredField(name);
            // Lets the test read a declared field whatever its access modifier.
            field.setAccessible(true);
            return (T)field.get(gui);
        }
        catch (ReflectiveOperationException roe)
        {
            throw new IllegalStateException(roe);
        }
    }
}
