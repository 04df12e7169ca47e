/*
 * Builds a Swing form whose fields start from DataHandler's current values, and on Run copies them
 * back into DataHandler and starts the pipeline on a new thread. Add round stores the four round
 * fields in a Configuration in the rounds list. BLAST and homology inference run once, and then
 * each listed Configuration drives one orthology round, in list order. When the list is empty, the
 * current round fields make a single round. The worker thread posts completion back to the event
 * thread, which enables Run again.
 */
package lanbenor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The window that -gui opens. Run copies the fields into DataHandler and runs the whole pipeline
 * off the event thread, one orthology round per Configuration in the rounds list.
 */
public class MainFrame extends JFrame
{

    /**
     * Each field is filled once, from DataHandler's values at construction, so later changes to
     * DataHandler don't show here.
     */
    JTextField dataDirField = new JTextField(DataHandler.dataDir);
    JTextField fileSuffixField = new JTextField(DataHandler.fileSuffix);
    JComboBox<DataHandler.DATA_TYPE> dataTypeBox = new JComboBox<>(DataHandler.DATA_TYPE.values());
    JTextField blastdbDirField = new JTextField(DataHandler.blastdbDir);
    JTextField blastResultDirField = new JTextField(DataHandler.blastResultDir);
    JTextField outputDirField = new JTextField(DataHandler.outputDir);
    JTextField evalueField = new JTextField(DataHandler.evalue);
    JTextField threadCountField = new JTextField("" + DataHandler.threadCount);
    /**
     * Concatenating a double gives a decimal point, so the default 30 shows as 30.0, and
     * Double.parseDouble in run reads that back as the same value.
     */
    JTextField similarityField = new JTextField("" + DataHandler.homologySimilarityThreshold);
    JTextField coverageField = new JTextField("" + DataHandler.homologyCoverageThreshold);
    JTextField distanceField = new JTextField("" + DataHandler.distanceThreshold);
    JTextField bestHitRatioField = new JTextField("" + DataHandler.bestHitFractionRatio);
    JTextField neighbourhoodSizeField = new JTextField("" + DataHandler.orthologyNeighbourhoodSize);
    JTextField neighbourhoodThresholdField = new JTextField("" + DataHandler.orthologyNeighbourhoodThreshold);
    JComboBox<DataHandler.NeighboodhoodMethod> methodBox = new JComboBox<>(DataHandler.NeighboodhoodMethod.values());
    /**
     * Each entry is a Configuration built when Add round was pressed, so editing the round fields
     * afterwards leaves queued rounds unchanged.
     */
    DefaultListModel<Configuration> rounds = new DefaultListModel<>();
    JButton addRoundButton = new JButton("Add round");
    JTextField mergeFileField = new JTextField();
    JTextField checkFileField = new JTextField();
    JButton runButton = new JButton("Run");
    JLabel statusLabel = new JLabel("Ready");

    public MainFrame()
    {
        super("LanbeNor");
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        // A new JComboBox starts on its first item, so the item matching DataHandler's value is
        // selected explicitly.
        dataTypeBox.setSelectedItem(DataHandler.dataType);
        methodBox.setSelectedItem(DataHandler.neighboorhoodMethod);

        // Zero rows and two columns let the grid grow by one label and field pair per addRow call.
        JPanel form = new JPanel(new GridLayout(0, 2));
        addRow(form, "Data folder", dataDirField);
        addRow(form, "File suffix", fileSuffixField);
        addRow(form, "Data type", dataTypeBox);
        addRow(form, "BLAST database folder", blastdbDirField);
        addRow(form, "BLAST result folder", blastResultDirField);
        addRow(form, "Output folder", outputDirField);
        addRow(form, "E-value", evalueField);
        addRow(form, "Thread count", threadCountField);
        addRow(form, "Homology identity threshold (%)", similarityField);
        addRow(form, "Homology coverage threshold (%)", coverageField);
        addRow(form, "Distance threshold", distanceField);
        addRow(form, "Best-hit fraction ratio", bestHitRatioField);
        addRow(form, "Neighbourhood size", neighbourhoodSizeField);
        addRow(form, "Neighbourhood threshold", neighbourhoodThresholdField);
        addRow(form, "Neighbourhood method", methodBox);
        // The empty label keeps the button in the field column, so the two-column grid stays
        // aligned.
        addRow(form, "", addRoundButton);
        addRow(form, "Orthologs to merge (optional)", mergeFileField);
        addRow(form, "Orthologs to check (optional)", checkFileField);
        addRow(form, "", runButton);

        add(form, BorderLayout.NORTH);
        add(new JScrollPane(new JList<>(rounds)), BorderLayout.CENTER);
        add(statusLabel, BorderLayout.SOUTH);

        addRoundButton.addActionListener(e -> rounds.addElement(readConfiguration()));
        runButton.addActionListener(e -> run());
        pack();
    }

    private static void addRow(JPanel form, String label, Component field)
    {
        form.add(new JLabel(label));
        form.add(field);
    }

    /**
     * Text that is not a number throws NumberFormatException, and the Add round listener then adds
     * nothing to the list.
     */
    private Configuration readConfiguration()
    {
        return new Configuration(Double.parseDouble(bestHitRatioField.getText().trim()),
                Integer.parseInt(neighbourhoodSizeField.getText().trim()),
                Integer.parseInt(neighbourhoodThresholdField.getText().trim()),
                (DataHandler.NeighboodhoodMethod) methodBox.getSelectedItem());
    }

    /**
     * Adds a trailing separator when missing; with makeDir the folder is made when missing.
     */
    private static String folder(JTextField field, boolean makeDir)
    {
        String path = field.getText().trim();
        // Callers prepend the folder to file names, so a missing separator is added; for example,
        // out becomes out/ on Unix.
        if (!path.endsWith(File.separator))
        {
            path += File.separator;
        }
        if (makeDir)
        {
            // This also makes missing parent folders; run asks for it on the BLAST database,
            // result and output folders but not on the data folder.
            new File(path).mkdirs();
        }
        return path;
    }

    private void run()
    {
        // A parse failure below throws before the worker thread starts, and the fields above it
        // are already copied into DataHandler by then.
        DataHandler.dataDir = folder(dataDirField, false);
        DataHandler.fileSuffix = fileSuffixField.getText().trim();
        DataHandler.dataType = (DataHandler.DATA_TYPE) dataTypeBox.getSelectedItem();
        DataHandler.blastdbDir = folder(blastdbDirField, true);
        DataHandler.blastResultDir = folder(blastResultDirField, true);
        DataHandler.outputDir = folder(outputDirField, true);
        DataHandler.evalue = evalueField.getText().trim();
        DataHandler.threadCount = Integer.parseInt(threadCountField.getText().trim());
        DataHandler.homologySimilarityThreshold = Double.parseDouble(similarityField.getText().trim());
        DataHandler.homologyCoverageThreshold = Double.parseDouble(coverageField.getText().trim());
        DataHandler.distanceThreshold = Double.parseDouble(distanceField.getText().trim());

        // The worker iterates its own copy of the list, so rounds added while it runs don't change
        // this run.
        ArrayList<Configuration> configurations = Collections.list(rounds.elements());
        if (configurations.isEmpty())
        {
            // With no queued round, the current round fields make one round, parsed here on the
            // event thread.
            configurations.add(readConfiguration());
        }
        // The file names are read into locals on the event thread, so the worker uses the values
        // from the moment Run was pressed.
        String mergeFile = mergeFileField.getText().trim();
        String checkFile = checkFileField.getText().trim();

        // The lists are reset before each run, as the tests do before loading, so a second Run
        // starts from empty strain, job and worker lists.
        DataHandler.strains.clear();
        LanbeNor.jobList = new ArrayList<BlastJob>();
        LanbeNor.workerThreads = new ArrayList<Worker>();

        // Run can't be clicked again while the worker is using the shared static state.
        runButton.setEnabled(false);
        statusLabel.setText("Working...");
        new Thread(() ->
        {
            // The order matters: data loads before the databases are built, all BLAST jobs finish
            // before homology is read from their results, and homology comes before any orthology
            // round.
            LanbeNor.readAndLoadData();
            LanbeNor.makeBlastDBs();
            LanbeNor.addBlastQueriesToJobList();
            LanbeNor.callWorkerThreads();
            LanbeNor.waitForWorkerThreads();
            LanbeNor.inferHomologyRelations();
            for (int round = 0; round < configurations.size(); round++)
            {
                Configuration configuration = configurations.get(round);
                // Rounds share DataHandler's static fields, so each round's settings are written
                // just before its call, and the last round's values remain afterwards.
                DataHandler.bestHitFractionRatio = configuration.getBestHitFractionRatio();
                DataHandler.orthologyNeighbourhoodSize = configuration.getOrthologyNeighbourhoodSize();
                DataHandler.orthologyNeighbourhoodThreshold = configuration.getOrthologyNeighbourhoodThreshold();
                DataHandler.neighboorhoodMethod = configuration.getNeighboorhoodMethod();
                // The round index is passed on; the tests show round 1 adding orthologs that round
                // 0 left out.
                LanbeNor.inferOrthologyRelations2(round);
            }
            if (!mergeFile.isEmpty())
            {
                LanbeNor.mergeOrthologsWithOtherMethod(mergeFile);
            }
            // The flag tells the writer whether merged orthologs exist, and with true they are
            // appended to the groups, as LanbeNorTest checks.
            LanbeNor.writeOrthologyRelations(!mergeFile.isEmpty());
            if (!checkFile.isEmpty())
            {
                LanbeNor.checkOrthologiesForNeighborhoodConservation(checkFile);
            }
            // Swing components are changed only on the event thread, so the final status update is
            // queued there.
            SwingUtilities.invokeLater(() ->
            {
                statusLabel.setText("Done");
                runButton.setEnabled(true);
            });
        }).start();
    }
}
