/*
 * Runs a genome-comparison pipeline over static state. Sequence files become strains, each strain
 * gets a BLAST database via makeblastdb, one BLAST job is queued per ordered pair of distinct
 * strains for worker threads, and the tabular hits are read back as per-gene homolog bit scores.
 * Orthologs are then accepted in rounds as reciprocal near-best hits whose neighbouring genes and
 * relative positions on their strains also agree; they can be merged with pairs loaded from
 * another file and written to output files. Every step reads what earlier steps left in
 * DataHandler.strains, the BLAST directories or the static lists, so the steps depend on running
 * in pipeline order.
 */
package lanbenor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.Options;

public class LanbeNor
{
    // maps a homology group id to the list of genes in that group
    static HashMap<String, ArrayList<Gene>> homologyList;
    /**
     * Maps a gene to its candidate partner genes, each listed once; filled by
     * addOrthologyCandidate and read by orthologyListContains and inferOrthologyRelations.
     */
    static HashMap<Gene, ArrayList<Gene>> orthologyCandidateList;
    // a list of all blast jobs which must be done (blast search for some queries)
    public static ArrayList<BlastJob> jobList;
    // a list of all worker threads
    public static ArrayList<Worker> workerThreads;

    /**
     * Holds the accepted command-line options; createOptions must fill it before main parses the
     * arguments.
     */
    public static Options options;

    public static void main(String[] args)
    {
        createOptions();
        CommandLineParser parser = new DefaultParser();
        try
        {
            // An unrecognised option makes the Commons CLI parser throw, and the catch below
            // prints only that exception's message.
            CommandLine cmd = parser.parse(options, args);
            // Without -gui, main returns after parsing and runs no pipeline step.
            if(cmd.hasOption("gui"))
            {
                // show GUI
                new MainFrame().setVisible(true);
            }
        }
        catch(Exception exp)
        {
            System.out.println(exp.getMessage());
        }
    }

    private static void createOptions()
    {
        options = new Options();
        // Registers -gui as a flag that takes no argument.
        options.addOption("gui", false, "GUI enabled");
    }

    /**
     * Prints the name of each loaded gene whose homology ID is empty, scanning every strain in
     * load order.
     */
    private static void checkForZeroIds() {
        for (int i = 0; i < DataHandler.strains.size(); i++) {
            for (int j = 0; j < DataHandler.strains.get(i).genes.size(); j++) {
                if (DataHandler.strains.get(i).genes.get(j).getHomologyID().equals("")) {
                    System.out.println(DataHandler.strains.get(i).genes.get(j).getName());
                }
            }
        }
    }

    private static void Investigate()
    {
    }

    /**
     * Turns each file in dataDir whose name matches fileSuffix into a Strain and appends it to
     * DataHandler.strains. Later pairwise loops use positions in that list, so the order listFiles
     * returns fixes the strain indexes.
     */
    public static void readAndLoadData() {
        long time1 = System.currentTimeMillis();
        System.out.println("##### Starting to read and load data #####");

        File folder = new File(DataHandler.dataDir);
        File[] faFiles = folder.listFiles(new FileExtFilter(DataHandler.fileSuffix));

        // With fewer than two matching files there is no pair to compare, so the JVM exits with
        // status 0 before any strain is loaded.
        if (faFiles.length<2) {
            System.out.println("Can not work with less than two genomes! Exiting!");
            System.exit(0);
        }
        for (int i = 0; i < faFiles.length; i++) {
            Strain strain = new Strain(faFiles[i]);
            DataHandler.strains.add(strain);
        }
        long time2 = System.currentTimeMillis();

        System.out.print("Total time for reading and loading sequence data in miliseconds = ");
        System.out.println(time2 - time1);
    }

    /**
     * Builds one BLAST database per strain, nucleotide for DNA data and protein otherwise. Strains
     * are handled one at a time. A failure for one strain is logged and the loop moves on to the
     * next.
     */
    public static void makeBlastDBs() {
        String dbType = "";
        if (DataHandler.dataType.equals(DataHandler.DATA_TYPE.DNA)) {
            dbType = "nucl";
        } else {
            dbType = "prot";
        }

        long time1 = System.currentTimeMillis();
        System.out.println("##### Starting to create blast databases #####");

        int strainCount = DataHandler.strains.size();
        for (int i = 0; i < strainCount; i++) {
            try
            {
                Strain strain = DataHandler.strains.get(i);
                // Paths are joined by plain concatenation, so dataDir and blastdbDir must end with
                // a separator. Runtime.exec(String) splits the command on whitespace, so no path
                // may contain spaces.
                String command = "makeblastdb -in " + DataHandler.dataDir + strain.getStrainFileName() + " -out " +
                        DataHandler.blastdbDir + strain.getStrainName() + " -dbtype " + dbType;
                // waitFor blocks until makeblastdb ends, so every database has been attempted
                // before this method returns.
                Runtime.getRuntime().exec(command).waitFor();
            }
            catch(Exception exp)
            {
                Logger.getLogger(LanbeNor.class.getName()).log(Level.SEVERE, null, exp);
                exp.printStackTrace();
            }
        }

        long time2 = System.currentTimeMillis();
        System.out.print("Total time for creating blast databases in miliseconds = ");
        System.out.println(time2 - time1);
    }

    /**
     * Queues one BlastJob per ordered pair (query i, database j) with i != j, so n strains give
     * n(n-1) jobs; for example, 3 strains give 6. DNA uses blastn restricted to the plus strand,
     * and other data uses blastp with no extra argument.
     */
    public static void addBlastQueriesToJobList()
    {
        String blastCommand = "";
        String blastTask = "";
        String moreArgument = "";
        if (DataHandler.dataType.equals(DataHandler.DATA_TYPE.DNA)) {
            blastCommand = "blastn";
            blastTask = "blastn";
            moreArgument = " -strand plus";
        } else {
            blastCommand = "blastp";
            blastTask = "blastp";
        }

        long startTime = System.currentTimeMillis();
        System.out.println("##### Adding Blast jobs to job list #####");

        int strainCount = DataHandler.strains.size();
        String blastResultFileName = "";

        for (int i = 0; i < strainCount; i++)
        {
            for (int j = 0; j < strainCount; j++)
            {

                try
                {
                    if (i != j)
                    {
                        Strain strQuery = DataHandler.strains.get(i);
                        Strain strDB = DataHandler.strains.get(j);

                        // Result names follow "Q-<query file>_DB-<database file>.result.txt".
                        // inferHomologyRelations rebuilds the same name to find the file, so both
                        // must stay in step.
                        blastResultFileName = "Q-" + strQuery.getStrainFileName() + "_DB-" +
                                strDB.getStrainFileName() + ".result.txt";

                        // Pairs whose result file already exists are not queued, so a rerun only
                        // computes the searches that are still missing.
                        if (!(new File(DataHandler.blastResultDir + blastResultFileName).exists()))
                        {
                            // The constructor takes the database strain before the query strain,
                            // the reverse of the loop order.
                            BlastJob job = new BlastJob(strDB, strQuery, blastResultFileName, blastCommand, blastTask, moreArgument);
                            jobList.add(job);
                        }
                    }
                }
                catch (Exception exp)
                {
                    // A failure for one pair is printed and the remaining pairs are still queued.
                    System.err.println(exp);
                }
            }
        }

        System.out.println("Total number of blast jobs : " + jobList.size());
        long endTime = System.currentTimeMillis();
        System.out.print("Total time for adding blast jobs to job list in miliseconds = ");
        System.out.println(endTime - startTime);
    }

    /**
     * Starts DataHandler.threadCount Worker threads named "worker 0", "worker 1", and so on. Each
     * one is recorded in workerThreads so waitForWorkerThreads can poll it. With an empty job list
     * no thread starts, and workerThreads keeps whatever it held.
     */
    public static void callWorkerThreads() {
        System.out.println("##### Calling worker threads... #####");
        System.out.println("Number of worker threads : " + DataHandler.threadCount);
        if (jobList.size() > 0)
        {
            for (int i = 0; i < DataHandler.threadCount; i++)
            {
                Worker worker = new Worker("worker " + i);
                worker.start();
                workerThreads.add(worker);
            }
        }
        else
        {
            System.out.println("No worker thread has been called. All Blast jobs have been computed previously.");
        }
    }

    /**
     * Blocks the caller until no recorded worker is alive. It checks every 5 seconds and returns
     * at once when none were started. Because the sleep follows each check, including the last
     * one, the return can come up to 5 seconds after the final worker ends.
     */
    public static void waitForWorkerThreads()
    {
        try
        {
            if (workerThreads.size() == 0)
            {
                return;
            }
            boolean flag = true;
            System.out.println("Waiting for worker threads to be finished!");

            while (flag)
            {
                // The flag is reset each pass and then ORed over all workers, so it stays true
                // while any single worker is alive.
                flag = false;
                for (int i = 0; i < workerThreads.size(); i++)
                {
                    flag = flag || workerThreads.get(i).isAlive();
                }

                Thread.sleep(5000);
            }

            System.out.println("Blast jobs are done!");
        }
        catch (Exception exp)
        {
            // An interruption during the sleep is caught here, and the method returns without
            // waiting any further.
            System.err.println("Error in waiting for worker threads!");
        }
    }

    /**
     * Runs blastn.exe synchronously in the calling thread for each pair with j >= i. Each strain
     * is therefore also searched against itself, and only one direction of each distinct pair is
     * computed, unlike the both-direction jobs queued by addBlastQueriesToJobList. Existing result
     * files are skipped, and their check time is printed.
     */
    private static void computeBlastQueries_depricated() {
        long startTime = System.currentTimeMillis();
        System.out.println("##### Staring to compute blast queries #####");

        int strainCount = DataHandler.strains.size();
        String blastResultFileName = "";

        for (int i = 0; i < strainCount; i++) {
            for (int j = i; j < strainCount; j++) {
                try {
                    long time1 = System.currentTimeMillis();
                    Strain strQuery = DataHandler.strains.get(i);
                    Strain strDB = DataHandler.strains.get(j);

                    blastResultFileName = "Q-" + strQuery.getStrainFileName() + "_DB-" + strDB.getStrainFileName() + ".result.txt";
                    System.out.print("Computing " + blastResultFileName + " : ");

                    if ((new File(DataHandler.blastResultDir + blastResultFileName)).exists()) {
                        long time2 = System.currentTimeMillis();
                        System.out.print("Already Exist! Time : ");
                        System.out.println(time2 - time1);
                    } else {
                        // -outfmt 6 asks BLAST for tab-separated tabular output, one hit per line.
                        String command = "blastn.exe -task blastn -evalue " + DataHandler.evalue + " -db " + DataHandler.blastdbDir + strDB.getStrainName() +
                        " -query " + DataHandler.dataDir + strQuery.getStrainFileName() + " -out " + DataHandler.blastResultDir +
                                blastResultFileName + " -outfmt 6 -strand plus";

                        Runtime.getRuntime().exec(command).waitFor();

                        long time2 = System.currentTimeMillis();

                        System.out.print("DONE. Time : ");
                        System.out.println(time2 - time1);
                    }
                }
                catch (Exception exp) {
                    Logger.getLogger(LanbeNor.class.getName()).log(Level.SEVERE, null, exp);
                    System.err.println(exp);
                }
            }
        }

        long endTime = System.currentTimeMillis();
        System.out.print("Total time for computing blast queries in miliseconds = ");
        System.out.println(endTime - startTime);
    }

    /**
     * Reads the result file of every ordered pair of distinct strains, so each gene collects hits
     * against every other strain. A hit is recorded only on the query strain's gene, which is why
     * both directions are read.
     */
    public static void inferHomologyRelations() {
        long time1 = System.currentTimeMillis();
        System.out.println("##### Starting to analyse blast results to infer homology relations #####");

        int strainCount = DataHandler.strains.size();
        String blastResultFileName = "";

        for (int i = 0; i < strainCount; i++) {
            for (int j = 0; j < strainCount; j++) {
                if (i != j) {
                    Strain strQuery = DataHandler.strains.get(i);
                    Strain strDB = DataHandler.strains.get(j);

                    blastResultFileName = "Q-" + strQuery.getStrainFileName() + "_DB-" + strDB.getStrainFileName() + ".result.txt";
                    // A missing or unreadable result file is reported inside
                    // analyseBlastResultFile, and the loop continues with the next pair.
                    analyseBlastResultFile(strQuery, strDB, blastResultFileName);
                }
            }
        }

        long time2 = System.currentTimeMillis();
        System.out.print("Total time for inferring homology relations from blast results in miliseconds = ");
        System.out.println(time2 - time1);
    }

    /**
     * Checks a given list of gene pairs against this program's ortholog criteria. Listed pairs
     * that exist as homologs and pass both the reciprocal near-best test and areOrthologs go to
     * "<input name>_supported.txt" in outputDir. Every other homolog reached from a listed pair
     * goes to "_not_supported.txt", as a tab-separated pair.
     */
    public static void checkOrthologiesForNeighborhoodConservation(String orthologyFilePath)
    {
        System.out.println("Starting to investigate the input relations...");
        HashSet<String> predefinedOrthologs = new HashSet<String>();
        HashSet<String> investigatedHomologs = new HashSet<String>();
        try (BufferedReader reader = new BufferedReader(new FileReader(orthologyFilePath));
            BufferedWriter writerSupporting = new BufferedWriter(new FileWriter(DataHandler.outputDir + new File(orthologyFilePath).getName() + "_supported.txt"));
            BufferedWriter writerNotSupporting = new BufferedWriter(new FileWriter(DataHandler.outputDir + new File(orthologyFilePath).getName() + "_not_supported.txt")))
        {
            String line;
            while ((line = reader.readLine()) != null)
            {
                // Each line needs at least two tab-separated fields. A shorter line throws, and
                // the outer catch then abandons the whole check after printing only the message.
                String[] splits = line.split("\t");
                // Keys are "first@second", so order matters: a listed pair is only matched when
                // its first name is the gene being scanned and its second name is that gene's
                // homolog.
                String tmpOrtholog = splits[0].trim() + "@" + splits[1].trim();
                predefinedOrthologs.add(tmpOrtholog);
            }

            for (int i = 0; i < DataHandler.strains.size(); i++) {
                for (int j = 0; j < DataHandler.strains.get(i).genes.size(); j++) {
                    Gene firstGene  = DataHandler.strains.get(i).genes.get(j);

                    HashMap<Gene, Double> homologs = firstGene.getHomologs();
                    for (Map.Entry<Gene, Double> entrySet : homologs.entrySet()) {
                        Gene secondGene = entrySet.getKey();
                        String tmpOrtholog = firstGene.getName() + "@" + secondGene.getName();
                        if(!predefinedOrthologs.contains(tmpOrtholog))
                        {
                            continue;
                        }

                        double bitScore = entrySet.getValue();

                        // Example: if firstGene's best score against secondGene's strain is 200
                        // and bestHitFractionRatio is 0.9, bitScore must be at least 180. The
                        // reverse hit must then meet the same test against secondGene's own best.
                        // The && stops at hasHomolog, so getHomologs().get is only unboxed when
                        // the reverse entry exists.
                        if (bitScore >= firstGene.getBestHomologyScoreForStrain(secondGene.getStrain()) * DataHandler.bestHitFractionRatio &&
                                secondGene.hasHomolog(firstGene) &&
                                secondGene.getHomologs().get(firstGene) >= secondGene.getBestHomologyScoreForStrain(firstGene.getStrain()) * DataHandler.bestHitFractionRatio) {
                            if (areOrthologs(firstGene, secondGene)) {
                                writerSupporting.write(firstGene.getName() + "\t" + secondGene.getName());
                                writerSupporting.newLine();
                                investigatedHomologs.add(firstGene.getName() + "@" + secondGene.getName());
                            }
                            else
                            {
                                writerNotSupporting.write(firstGene.getName() + "\t" + secondGene.getName());
                                writerNotSupporting.newLine();
                                investigatedHomologs.add(firstGene.getName() + "@" + secondGene.getName());
                            }
                        }
                        else
                        {
                            writerNotSupporting.write(firstGene.getName() + "\t" + secondGene.getName());
                            writerNotSupporting.newLine();
                            investigatedHomologs.add(firstGene.getName() + "@" + secondGene.getName());
                        }
                    }

                }
            }

            // Listed pairs never reached as a homolog are added to the not-supported file in their
            // "a@b" key form, not as a tab-separated pair.
            for(String predefinedOrtholog: predefinedOrthologs)
            {
                if(!investigatedHomologs.contains(predefinedOrtholog))
                {
                    writerNotSupporting.write(predefinedOrtholog);
                    writerNotSupporting.newLine();
                }
            }

            writerSupporting.flush();
            writerNotSupporting.flush();
            writerSupporting.close();
            writerNotSupporting.close();
        }
        catch(Exception exp)
        {
            // Any exception ends the check with only its message printed, so the output files may
            // hold only part of the results.
            System.err.println(exp.getMessage());
        }

    }

    /**
     * Compares gene neighbourhoods slot by slot. The k-th gene upstream of gene1 is compared only
     * with the k-th gene upstream of gene2, and the same is done downstream, with null padding
     * once a chain runs out. A slot scores 1 when either gene lists the other as a homolog, or
     * when both slots are null. The maximum score is 2 * neighberhoodSize. Example: with size 2
     * and a threshold of 3, two upstream matches plus one downstream match give 3, which passes.
     */
    private static boolean haveSimiliarContext_One2One(Gene gene1, Gene gene2, int neighberhoodSize)
    {
        int score = 0;
        ArrayList<Gene> context1_prev = new ArrayList<Gene>();
        ArrayList<Gene> context2_prev = new ArrayList<Gene>();
        ArrayList<Gene> context1_next = new ArrayList<Gene>();
        ArrayList<Gene> context2_next = new ArrayList<Gene>();

        Gene prevGene1 = gene1.getpreviousGene();
        Gene prevGene2 = gene2.getpreviousGene();
        Gene nextGene1 = gene1.getNextGene();
        Gene nextGene2 = gene2.getNextGene();


        for (int i = 0; i < neighberhoodSize; i++) {

            // Walking past the end of a previous/next chain adds null, so every list always gets
            // exactly neighberhoodSize entries and both genes' lists line up by distance.
            if (prevGene1 != null) {
                context1_prev.add(prevGene1);
                prevGene1 = prevGene1.getpreviousGene();
            }
            else
            {
                context1_prev.add(null);
            }
            if(nextGene1 != null )
            {
                context1_next.add(nextGene1);
                nextGene1 = nextGene1.getNextGene();
            }
            else
            {
                context1_next.add(null);
            }

            if (prevGene2 != null) {
                context2_prev.add(prevGene2);
                prevGene2 = prevGene2.getpreviousGene();
            }
            else
            {
                context2_prev.add(null);
            }
            if(nextGene2 != null)
            {
                context2_next.add(nextGene2);
                nextGene2 = nextGene2.getNextGene();
            }
            else
            {
                context2_next.add(null);
            }
        }

        if (context1_next.size() != context2_next.size())
        {
            System.err.println("What the ...!");
        }

        if (context1_prev.size() != context2_prev.size())
        {
            System.err.println("What the ...!");
        }

        for (int i = 0; i < neighberhoodSize; i++)
        {
            if (context1_prev.get(i) != null && context2_prev.get(i) != null) {
                if (context1_prev.get(i).hasHomolog(context2_prev.get(i)) ||
                        context2_prev.get(i).hasHomolog(context1_prev.get(i)))
                {
                    score++;
                }
            }
            else
            {
                // Two null slots count as agreement, so two genes that both sit near the end of a
                // chain are not penalised for the missing neighbours.
                if(context1_prev.get(i) == null && context2_prev.get(i) == null)
                {
                    score++;

                }
            }
            if (context1_next.get(i) != null && context2_next.get(i) != null) {
                if (context1_next.get(i).hasHomolog(context2_next.get(i)) ||
                context2_next.get(i).hasHomolog(context1_next.get(i)))
                {
                    score++;
                }
            }
            else
            {
                if(context1_next.get(i) == null && context2_next.get(i) == null)
                {
                    score++;
                }
            }
        }
        return DataHandler.orthologyNeighbourhoodThreshold <= score;
    }

    /**
     * Compares neighbourhoods as unordered sets. Each gene's up to 2 * neighberhoodSize neighbours
     * are stored interleaved: index 2k holds the (k+1)-th upstream gene and 2k+1 the (k+1)-th
     * downstream gene. Each neighbour of gene1 can match any unmatched homologous neighbour of
     * gene2. Example with size 1: gene1 neighbours [A, B] and gene2 neighbours [B2, A2], with A~A2
     * and B~B2, score 2, where the One2One method would score 0.
     */
    private static boolean haveSimiliarContext_UniqueIntersection(Gene gene1, Gene gene2, int neighberhoodSize)
    {
        // Records gene2's neighbours that have already been used, so no single gene2 neighbour can
        // supply points for two gene1 neighbours; membership is tested with equals through
        // ArrayList.contains.
        ArrayList<Gene> alreadyMatched = new ArrayList<Gene>();
        int score = 0;
        ArrayList<Gene> context1 = new ArrayList<Gene>();
        ArrayList<Gene> context2 = new ArrayList<Gene>();

        Gene prevGene1 = gene1.getpreviousGene();
        Gene prevGene2 = gene2.getpreviousGene();
        Gene nextGene1 = gene1.getNextGene();
        Gene nextGene2 = gene2.getNextGene();

        for (int i = 0; i < neighberhoodSize; i++)
        {

            if (prevGene1 != null)
            {
                context1.add(prevGene1);
                prevGene1 = prevGene1.getpreviousGene();
            }
            else
            {
                context1.add(null);
            }
            if(nextGene1 != null )
            {
                context1.add(nextGene1);
                nextGene1 = nextGene1.getNextGene();
            }
            else
            {
                context1.add(null);
            }

            if (prevGene2 != null)
            {
                context2.add(prevGene2);
                prevGene2 = prevGene2.getpreviousGene();
            }
            else
            {
                context2.add(null);
            }
            if(nextGene2 != null)
            {
                context2.add(nextGene2);
                nextGene2 = nextGene2.getNextGene();
            }
            else
            {
                context2.add(null);
            }
        }

        if (context1.size() != context2.size())
        {
            System.err.println("What the ...!");
        }

        for (int i = 0; i < 2 * neighberhoodSize; i++)
        {
            for (int j = 0; j < 2 * neighberhoodSize; j++)
            {
                if (context1.get(i) != null && context2.get(j) != null)
                {
                    if ((context1.get(i).hasHomolog(context2.get(j)) ||
                            context2.get(j).hasHomolog(context1.get(i))) &&
                            !alreadyMatched.contains(context2.get(j)))
                    {
                        score++;
                        alreadyMatched.add(context2.get(j));
                        // The break makes each gene1 neighbour score at most once, taking the
                        // first unmatched homologous neighbour in index order.
                        break;
                    }
                }
                else
                {
                    // A null slot only scores against a null in the same interleaved slot, so a
                    // missing upstream gene never pairs with a missing downstream gene.
                    if (context1.get(i) == null && context2.get(j) == null && i == j)
                    {
                        score++;
                        break;
                    }
                }
            }
        }

        return DataHandler.orthologyNeighbourhoodThreshold <= score;
    }

    /**
     * Genes from the same strain, judged by strain name, are never orthologs. Otherwise the
     * configured neighbourhood method decides, and the position test only runs once the context
     * test has passed. Any other method value yields false.
     */
    private static boolean areOrthologs(Gene gene1, Gene gene2)
    {
        if (gene1.getStrainName().equals(gene2.getStrainName()))
            return false;
        if (DataHandler.neighboorhoodMethod == DataHandler.NeighboodhoodMethod.One2One)
        {
            return haveSimiliarContext_One2One(gene1, gene2, DataHandler.orthologyNeighbourhoodSize) &&
                    haveSimilarPosition(gene1, gene2);
        }
        if (DataHandler.neighboorhoodMethod == DataHandler.NeighboodhoodMethod.Intersection)
        {
            return haveSimiliarContext_UniqueIntersection(gene1, gene2, DataHandler.orthologyNeighbourhoodSize) &&
                    haveSimilarPosition(gene1, gene2);
        }
        return false;

    }

    /**
     * Compares each gene's relative position, meaning its location number divided by its strain's
     * gene count. Example: 50 of 1000 gives 0.05 and 120 of 2000 gives 0.06, so dist is 0.01,
     * which passes only if distanceThreshold is above 0.01. The test is strict, so a distance
     * equal to the threshold fails.
     */
    private static boolean haveSimilarPosition(Gene gene1, Gene gene2) {
        int lenStrain1 = gene1.getStrain().genes.size();
        int lenStrain2 = gene2.getStrain().genes.size();
        int posGene1 = gene1.getLocationNumber();
        int posGene2 = gene2.getLocationNumber();

        double dist = Math.abs((double) posGene1 / lenStrain1 - (double) posGene2 / lenStrain2);

        return (dist < DataHandler.distanceThreshold);
    }

    /**
     * Returns false when firstGene has no candidate list at all, so the direction of the lookup
     * matters.
     */
    private static boolean orthologyListContains(Gene firstGene, Gene secondGene) {
        if (orthologyCandidateList.containsKey(firstGene)) {
            return orthologyCandidateList.get(firstGene).contains(secondGene);
        }

        return false;
    }

    /**
     * Accepts ortholog pairs for one round. Each pair of a gene and its homolog is tested with the
     * same reciprocal near-best and areOrthologs rules used elsewhere, and accepted pairs are
     * recorded on both genes for that round. Pairs are tested in loop order: strains, then genes,
     * then the HashMap entry order of homologs. A pair is only tested while neither gene reports
     * an ortholog in the other's strain for this round, so earlier accepted pairs can block later
     * ones.
     */
    public static void inferOrthologyRelations2(int round) {
        // round is zero-based; the printed round number adds one.
        System.out.print("Inferring Orthologs for round " + (round + 1));
        long time1 = System.currentTimeMillis();

        for (int i = 0; i < DataHandler.strains.size(); i++) {
            for (int j = 0; j < DataHandler.strains.get(i).genes.size(); j++) {
                Gene firstGene  = DataHandler.strains.get(i).genes.get(j);

                HashMap<Gene, Double> homologs = firstGene.getHomologs();
                for (Map.Entry<Gene, Double> entrySet : homologs.entrySet()) {
                    Gene secondGene = entrySet.getKey();

                    if (!firstGene.hasOrthologInStrain(secondGene.getStrain(), round)  &&
                            !secondGene.hasOrthologInStrain(firstGene.getStrain(), round)) {
                        double bitScore = entrySet.getValue();

                        // The && stops at hasHomolog, so the reverse score is only unboxed when
                        // secondGene actually lists firstGene.
                        if (bitScore >= firstGene.getBestHomologyScoreForStrain(secondGene.getStrain()) * DataHandler.bestHitFractionRatio &&
                                secondGene.hasHomolog(firstGene) &&
                                secondGene.getHomologs().get(firstGene) >= secondGene.getBestHomologyScoreForStrain(firstGene.getStrain()) * DataHandler.bestHitFractionRatio) {
                            if (areOrthologs(firstGene, secondGene)) {
                                // Both genes are updated so the pair is visible from either side
                                // in later hasOrthologInStrain checks.
                                firstGene.addOrtholog(secondGene, secondGene.getStrain(), round);
                                secondGene.addOrtholog(firstGene, firstGene.getStrain(), round);
                            }
                        }
                    }
                }

            }
        }

        long time2 = System.currentTimeMillis();
        System.out.print(" time in miliseconds = ");
        System.out.println(time2 - time1);
    }

    /**
     * Linear search over every gene of every strain, in load order. It returns the first gene with
     * that exact name, or null when no strain has one.
     */
    public static Gene getGeneByName(String geneName) {
        for (int i = 0; i < DataHandler.strains.size(); i++) {
            for (int j = 0; j < DataHandler.strains.get(i).genes.size(); j++) {
                if (DataHandler.strains.get(i).genes.get(j).getName().equals(geneName)) {
                    return DataHandler.strains.get(i).genes.get(j);
                }
            }
        }

        return null;
    }

    /**
     * Each line holds two whitespace-separated gene names, each found by a full scan in
     * getGeneByName. A line naming a gene that no loaded strain holds is skipped.
     */
    public static void readOtherMethodOrthologs(String filePath) {
        System.out.print("Loading the given orthologs...");
        long time1 = System.currentTimeMillis();
        try (BufferedReader reader = new BufferedReader(new FileReader(filePath))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Names are split on runs of whitespace. A line with fewer than two fields throws,
                // which stops loading at that line but keeps the pairs read before it.
                String[] splits = line.split("\\s+");
                Gene firstGene = getGeneByName(splits[0]);
                Gene secondGene = getGeneByName(splits[1]);
                if (firstGene == null || secondGene == null) {
                    continue;
                }

                // Each pair is stored on both genes, so the relation is symmetric even if the file
                // lists it once.
                firstGene.addOtherMethodAllOrtholog(secondGene);
                secondGene.addOtherMethodAllOrtholog(firstGene);
            }
        }
        catch (Exception exp) {
            // Only a fixed message is printed, and the timing below still runs.
            System.err.println("Error in reading other method orthologs.");
        }

        long time2 = System.currentTimeMillis();
        System.out.print("done! Time in miliseconds = ");
        System.out.println(time2 - time1);


    }

    /**
     * Loads another method's ortholog pairs, then for each gene and each other strain where the
     * gene has no ortholog, asks the gene to fill that strain from the loaded pairs. Strains that
     * already have an ortholog are not touched.
     */
    public static void mergeOrthologsWithOtherMethod(String orthologsPath)
    {
        System.out.println("##### Set to merge with a set of orthologs #####");
        readOtherMethodOrthologs(orthologsPath);

        System.out.print("Now Merging...");
        long time1 = System.currentTimeMillis();

        for (int i = 0; i < DataHandler.strains.size(); i++) {
            for (int j = 0; j < DataHandler.strains.get(i).genes.size(); j++) {
                Gene firstGene = DataHandler.strains.get(i).genes.get(j);

                for (int k = 0; k < DataHandler.strains.size(); k++) {
                    if (k != i) {
                        // This uses the one-argument hasOrthologInStrain, which takes no round,
                        // unlike the round-based inference.
                        if (!firstGene.hasOrthologInStrain(DataHandler.strains.get(k))) {
                            firstGene.addNewOrthologsByOtherMethod_IfExist(DataHandler.strains.get(k));
                        }
                    }
                }
            }
        }

        long time2 = System.currentTimeMillis();
        System.out.print("done! time in miliseconds = ");
        System.out.println(time2 - time1);
    }

    /**
     * Writes two files to outputDir. The first has one line per gene that has orthologs, as
     * "gene<TAB>o1,o2,...". The pairwise file has one "gene<TAB>o" line per ortholog. Example:
     * gene g with orthologs a and b gives "g\ta,b" and the two lines "g\ta" and "g\tb". Genes with
     * no ortholog are left out of both files.
     */
    public static void writeOrthologyRelations(boolean merge) {
        System.out.println("##### Writting results to file #####");
        long time1 = System.currentTimeMillis();
        try {
            BufferedWriter writer = new BufferedWriter(new FileWriter(DataHandler.outputDir + DataHandler.outputFileNameForOrthology));
            BufferedWriter writerPairwise = new BufferedWriter(new FileWriter(DataHandler.outputDir + DataHandler.outputFileNameForPairwiseOrthology));

            ArrayList<Gene> allOrthologs = new ArrayList<Gene>();
            for (int i = 0; i < DataHandler.strains.size(); i++) {
                Strain strain = DataHandler.strains.get(i);
                for (int j = 0; j < strain.genes.size(); j++) {
                    Gene gene = strain.genes.get(j);


                    // One list is reused for all genes, so it is cleared before each gene is
                    // filled.
                    allOrthologs.clear();
                    allOrthologs.addAll(gene.getOrthologs());

                    if (merge) {
                        // With merge on, orthologs from the other method follow this program's
                        // own, and any name present in both lists is written twice.
                        allOrthologs.addAll(gene.getNewOrthologsByOtherMethod());
                    }

                    if (allOrthologs.size() > 0) {
                        writer.write(gene.getName());
                        writer.write("\t");
                        writer.write(allOrthologs.get(0).getName());

                        writerPairwise.write(gene.getName());
                        writerPairwise.write("\t");
                        writerPairwise.write(allOrthologs.get(0).getName());
                        writerPairwise.newLine();

                        for (int k = 1; k < allOrthologs.size(); k++) {
                            writer.write("," + allOrthologs.get(k).getName());

                            writerPairwise.write(gene.getName());
                            writerPairwise.write("\t");
                            writerPairwise.write(allOrthologs.get(k).getName());
                            writerPairwise.newLine();

                        }

                        writer.newLine();
                    }
                }
            }

            writer.flush();
            writer.close();
            writerPairwise.flush();
            writerPairwise.close();
        }
        catch (Exception exp) {
            // Failures print only their message, so the output files may be incomplete.
            System.err.println(exp.getMessage());
        }
        long time2 = System.currentTimeMillis();
        System.out.print("Total time for writting orthology relations into file in miliseconds = ");
        System.out.println(time2 - time1);
    }

    /**
     * Tests each candidate pair whose second gene also lists the first as a candidate. It then
     * writes the grouped "gene<TAB>o1,o2,..." format to the same file as writeOrthologyRelations,
     * without the pairwise file or merged orthologs.
     */
    private static void inferOrthologyRelations() {
        for (Map.Entry<Gene, ArrayList<Gene>> entrySet : orthologyCandidateList.entrySet()) {

            Gene firstGene = entrySet.getKey();
            ArrayList<Gene> geneList = entrySet.getValue();

            for (int i = 0; i < geneList.size(); i++) {
                Gene secondGene = geneList.get(i);
                if (orthologyListContains(secondGene, firstGene)) {
                    if (areOrthologs(firstGene, secondGene)) {

                    }
                }
            }
        }

        try {
            BufferedWriter writer = new BufferedWriter(new FileWriter(DataHandler.outputDir + DataHandler.outputFileNameForOrthology));

            for (int i = 0; i < DataHandler.strains.size(); i++) {
                Strain strain = DataHandler.strains.get(i);
                for (int j = 0; j < strain.genes.size(); j++) {
                    Gene gene = strain.genes.get(j);
                    ArrayList<Gene> orthologs = gene.getOrthologs();

                    if (orthologs.size() > 0) {
                        writer.write(gene.getName());
                        writer.write("\t");
                        writer.write(orthologs.get(0).getName());

                        for (int k = 1; k < orthologs.size(); k++) {
                            writer.write("," + orthologs.get(k).getName());
                        }
                        writer.newLine();
                    }

                }
            }

            writer.flush();
            writer.close();
        }
        catch (Exception exp) {
            System.err.println(exp.getMessage());
        }
    }

    /**
     * Returns the shorter length as a percentage of the longer one, for example 240 and 300 give
     * 80. It is symmetric in its arguments. One zero length gives 0, and two zeros give NaN, which
     * fails every later threshold comparison.
     */
    private static double computeRatio(int len1, int len2) {
        if (len1 > len2) {
            return ((double) len2 / len1) * 100;
        } else {
            return ((double) len1 / len2) * 100;
        }
    }

    /**
     * Appends secondGene to firstGene's candidate list, creating the list on first use. A repeat
     * of the same gene, by equals, is ignored.
     */
    private static void addOrthologyCandidate(Gene firstGene, Gene secondGene) {
        if (orthologyCandidateList.containsKey(firstGene)) {
            ArrayList<Gene> tmpGeneList = orthologyCandidateList.get(firstGene);

            if (!tmpGeneList.contains(secondGene)) {
                orthologyCandidateList.get(firstGene).add(secondGene);
            }
        } else {
            ArrayList<Gene> tmpGeneList = new ArrayList<Gene>();
            tmpGeneList.add(secondGene);
            orthologyCandidateList.put(firstGene, tmpGeneList);
        }
    }

    /**
     * Adds a gene to the group under id and creates the group when needed. Duplicates are detected
     * by gene name, not object identity, so two distinct Gene objects with the same name are kept
     * only once.
     */
    private static void addGeneToHomologyGroup(String id, Gene gene) {
        if (homologyList.containsKey(id)) {
            ArrayList<Gene> tmpGeneList = homologyList.get(id);
            boolean foundFlag = false;

            for (int i = 0; i < tmpGeneList.size(); i++) {
                if (tmpGeneList.get(i).getName().equals(gene.getName())) {
                    foundFlag = true;
                    break;
                }
            }

            if (!foundFlag) {
                homologyList.get(id).add(gene);
            }
        } else {
            ArrayList<Gene> tmpGeneList = new ArrayList<Gene>();
            tmpGeneList.add(gene);
            homologyList.put(id, tmpGeneList);
        }
    }

    /**
     * Merges two homology groups by moving the smaller group's genes into the larger one and
     * relabelling each moved gene's homology ID. When the sizes are equal, id_1's genes move into
     * id_2. Example: sizes 5 and 3 move id_2's 3 genes into id_1, leaving one group of 8. If
     * either ID has no group, the exception is printed and nothing is merged.
     */
    private static void resolveConflicts(String id_1, String id_2) {
        try {
            if (homologyList.get(id_1).size() > homologyList.get(id_2).size()) {
                ArrayList<Gene> tmpList = homologyList.remove(id_2);

                for (int i = 0; i < tmpList.size(); i++) {
                    tmpList.get(i).setHomologyID(id_1);
                    homologyList.get(id_1).add(tmpList.get(i));
                }
            } else {
                ArrayList<Gene> tmpList = homologyList.remove(id_1);

                for (int i = 0; i < tmpList.size(); i++) {
                    tmpList.get(i).setHomologyID(id_2);
                    homologyList.get(id_2).add(tmpList.get(i));
                }
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Parses each result line into a BlastHSSP and finds the genes named by its query and subject
     * IDs by scanning the two strains' gene lists. A hit becomes a homolog only if both coverage
     * ratios and the identity percent are strictly above their thresholds. Example: a 300-length
     * query gene matched over 270 has coverage 90, which passes an 80 threshold. Each accepted
     * line passes its bit score to addHomolog.
     */
    private static void analyseBlastResultFile(Strain strQuery, Strain strDB, String resultFile) {
        try (BufferedReader reader = new BufferedReader(new FileReader(DataHandler.blastResultDir + resultFile))) {
            String line = "";

            double similarityThreshold = DataHandler.homologySimilarityThreshold;
            double coverageThreshold = DataHandler.homologyCoverageThreshold;

            while ((line = reader.readLine()) != null) {

                BlastHSSP hssp = new BlastHSSP(line);

                // No loop breaks on a match, so every gene carrying the matching name is
                // processed, and each line costs a full scan of both strains.
                for (int i = 0; i < strQuery.genes.size(); i++) {
                    if (strQuery.genes.get(i).getName().equals(hssp.getQuery_id())) {
                        for (int j = 0; j < strDB.genes.size(); j++) {
                            if (strDB.genes.get(j).getName().equals(hssp.getSubject_id())) {
                                if (computeRatio(strQuery.genes.get(i).getSequenceLength(), hssp.getQueryMatchingLength()) > coverageThreshold) {
                                    if (computeRatio(strDB.genes.get(j).getSequenceLength(), hssp.getSubjectMatchingLength()) > coverageThreshold) {
                                        if (hssp.getIdentityPercent() > similarityThreshold) {
                                            strQuery.genes.get(i).addHomolog(strDB.genes.get(j), hssp.getBit_score());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (Exception exp) {
            // A missing file or a failed parse stops reading this file only. Homologs added from
            // earlier lines remain, and the caller moves on to the next pair.
            System.err.println("Error!");
            exp.printStackTrace();
        }
    }
}
