/*
 * Drives MainFrame as a user would: it points the folder fields at a temporary folder, queues a
 * One2One round at ratio 0.9 and an Intersection round at 0.3, sets the merge and check files, and
 * clicks Run on the event thread. It then polls the status label every half second, up to 240
 * times or two minutes, before checking the written files.
 */
package lanbenor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the whole pipeline from the window; needs a display, such as Xvfb's.
 */
class MainFrameTest
{

    @TempDir
    File root;

    @Test
    void runFromTheWindowWritesTheOrthologyAndCheckFiles() throws Exception
    {
        TestGenomes.write(new File(root, "data"), false);
        Files.writeString(new File(root, "other.txt").toPath(), "A_g12 B_g12\n");
        Files.writeString(new File(root, "given.txt").toPath(), "A_g0\tB_g0\nA_g0\tB_g5\n");
        // The one-element array lets the lambda store the frame, because a lambda can capture only
        // effectively final locals.
        MainFrame[] frame = new MainFrame[1];
        SwingUtilities.invokeAndWait(() ->
        {
            // Swing components are built and changed on the event thread.
            frame[0] = new MainFrame();
            frame[0].setVisible(true);
            // There is no trailing slash, because folder() adds the separator and makes the db,
            // result and out folders.
            frame[0].dataDirField.setText(root + "/data");
            frame[0].blastdbDirField.setText(root + "/db");
            frame[0].blastResultDirField.setText(root + "/result");
            frame[0].outputDirField.setText(root + "/out");
            frame[0].methodBox.setSelectedItem(DataHandler.NeighboodhoodMethod.One2One);
            frame[0].addRoundButton.doClick();
            // The ratio changes only after the first Add round, so round 0 keeps the field's
            // default of 0.9.
            frame[0].bestHitRatioField.setText("0.3");
            frame[0].methodBox.setSelectedItem(DataHandler.NeighboodhoodMethod.Intersection);
            frame[0].addRoundButton.doClick();
            frame[0].mergeFileField.setText(root + "/other.txt");
            frame[0].checkFileField.setText(root + "/given.txt");
            frame[0].runButton.doClick();
        });
        // The loop stops once the worker's invokeLater sets Done, and if Done never appears, the
        // assert below fails.
        for (int i = 0; i < 240 && !frame[0].statusLabel.getText().equals("Done"); i++)
        {
            Thread.sleep(500);
        }
        SwingUtilities.invokeAndWait(() -> frame[0].dispose());

        assertEquals("Done", frame[0].statusLabel.getText());
        String out = root + "/out/";
        // round 1 (Intersection) takes the swapped g12; round 0 (One2One) alone would not
        assertTrue(Files.readAllLines(new File(out + DataHandler.outputFileNameForOrthology).toPath()).contains("A_g12\tC_g12,B_g12"));
        assertTrue(Files.readAllLines(new File(out + DataHandler.outputFileNameForPairwiseOrthology).toPath()).contains("A_g3\tB_g3"));
        assertEquals("[A_g0\tB_g0]", Files.readAllLines(new File(out + "given.txt_supported.txt").toPath()).toString());
        assertEquals("[A_g0@B_g5]", Files.readAllLines(new File(out + "given.txt_not_supported.txt").toPath()).toString());
    }
}
