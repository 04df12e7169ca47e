/*
 * Exercises the pipeline through LanbeNor's static methods in the order MainFrame calls them, on
 * the three TestGenomes strains with real BLAST. The DNA genomes are blasted once for the class
 * into a shared temporary folder, and most tests reload from there. Tests that need their own data
 * point DataHandler at a per-test temporary folder. Because DataHandler and LanbeNor keep their
 * state in static fields, the helpers replace the job and worker lists and clear the strains
 * before every load, and defaults() restores the settings the tests change.
 */
package lanbenor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The pipeline's jobs, run by LanbeNor's public methods in the order that MainFrame runs them,
 * with the real BLAST on the genomes of TestGenomes.
 */
class LanbeNorTest
{

    /**
     * The field is static so the BeforeAll method can fill it once, and JUnit shares it with every
     * test in the class.
     */
    @TempDir
    static File dnaRoot;

    /**
     * This is a fresh folder per test, for tests that write their own genomes or result files.
     */
    @TempDir
    File root;

    @BeforeAll
    static void blastDnaGenomes() throws Exception
    {
        TestGenomes.write(new File(dnaRoot, "data"), false);
        useFolders(dnaRoot);
        DataHandler.dataType = DataHandler.DATA_TYPE.DNA;
        // BLAST runs only here for the DNA tests, and the other tests reuse these database and
        // result files.
        runBlast();
    }

    // after each test too, so that MainFrameTest's window starts from the defaults
    @BeforeEach
    @AfterEach
    void defaults()
    {
        // These values match DataHandler's initial ones; a test that changes any other setting
        // must restore it itself.
        useFolders(dnaRoot);
        DataHandler.dataType = DataHandler.DATA_TYPE.DNA;
        DataHandler.fileSuffix = ".fasta";
        DataHandler.homologySimilarityThreshold = 30;
        DataHandler.homologyCoverageThreshold = 80;
        DataHandler.bestHitFractionRatio = 0.9;
        DataHandler.neighboorhoodMethod = DataHandler.NeighboodhoodMethod.One2One;
        DataHandler.orthologyNeighbourhoodSize = 3;
        DataHandler.orthologyNeighbourhoodThreshold = 4;
        DataHandler.distanceThreshold = 0.1;
    }

    static void useFolders(File base)
    {
        // Each path ends with a slash because file names are appended to these strings directly.
        DataHandler.dataDir = base + "/data/";
        DataHandler.blastdbDir = base + "/db/";
        DataHandler.blastResultDir = base + "/result/";
        DataHandler.outputDir = base + "/out/";
        // The data folder is not made here, because callers write their genomes into it first.
        new File(DataHandler.blastdbDir).mkdirs();
        new File(DataHandler.blastResultDir).mkdirs();
        new File(DataHandler.outputDir).mkdirs();
    }

    /**
     * This follows the BLAST half of MainFrame.run: fresh job and worker lists, then databases,
     * queued queries, workers and the wait for them.
     */
    static void runBlast()
    {
        load();
        LanbeNor.jobList = new ArrayList<BlastJob>();
        LanbeNor.workerThreads = new ArrayList<Worker>();
        LanbeNor.makeBlastDBs();
        LanbeNor.addBlastQueriesToJobList();
        LanbeNor.callWorkerThreads();
        LanbeNor.waitForWorkerThreads();
    }

    static void load()
    {
        // The strains are cleared first so that a reload doesn't keep the strains of an earlier
        // load.
        DataHandler.strains.clear();
        LanbeNor.readAndLoadData();
    }

    static void loadWithHomologs()
    {
        // Loading again first means homology is inferred on freshly loaded genes, which also drops
        // any orthologs from earlier rounds.
        load();
        LanbeNor.inferHomologyRelations();
    }

    /**
     * Only the ratio and the method are set, so the neighbourhood size and threshold stay at their
     * defaults of 3 and 4.
     */
    static void round(int round, double bestHitFractionRatio, DataHandler.NeighboodhoodMethod method)
    {
        DataHandler.bestHitFractionRatio = bestHitFractionRatio;
        DataHandler.neighboorhoodMethod = method;
        LanbeNor.inferOrthologyRelations2(round);
    }

    static Set<String> names(Collection<Gene> genes)
    {
        // A TreeSet sorts the names and drops duplicates, so assertions compare sets regardless of
        // order.
        Set<String> names = new TreeSet<String>();
        genes.forEach(gene -> names.add(gene.getName()));
        return names;
    }

    static Set<String> orthologs(String geneName)
    {
        // An unknown name throws NullPointerException, because getGeneByName returns null for it,
        // as loadingGenomes shows.
        return names(LanbeNor.getGeneByName(geneName).getOrthologs());
    }

    static Set<String> lines(String path) throws Exception
    {
        // The lines become a sorted set, so the order and repeated lines are ignored.
        return new TreeSet<String>(Files.readAllLines(new File(path).toPath()));
    }

    @Test
    void loadingGenomes() throws Exception
    {
        new File(root, "data").mkdirs();
        // x1's header carries text after a comma, its sequence spans a blank line, and x2 has a
        // header but no sequence.
        Files.writeString(new File(root, "data/X.fa").toPath(), ">x1, first gene\nACGT\n\nAC\n>x2 has no sequence\n>x3\nGG\n");
        Files.writeString(new File(root, "data/Y.fa").toPath(), ">y1\nAAA\n");
        Files.writeString(new File(root, "data/notes.txt").toPath(), ">n1\nAAA\n");
        useFolders(root);
        DataHandler.fileSuffix = ".fa";
        load();

        // notes.txt lacks the .fa suffix, so only X and Y are loaded as strains.
        assertEquals(2, DataHandler.strains.size());
        Strain x = LanbeNor.getGeneByName("x1").getStrain();
        assertEquals("X", x.getStrainName());
        // x2 is left out of the genes but still uses location 1, so x3 is at 2 and is linked
        // directly after x1.
        assertEquals(2, x.genes.size());
        Gene x1 = x.genes.get(0);
        Gene x3 = x.genes.get(1);
        assertEquals("x3", x3.getName());
        assertEquals("ACGTAC", x1.getSequence());
        assertEquals(0, x1.getLocationNumber());
        assertEquals(2, x3.getLocationNumber());
        assertSame(x3, x1.getNextGene());
        assertSame(x1, x3.getpreviousGene());
        assertNull(x1.getpreviousGene());
        assertNull(LanbeNor.getGeneByName("n1"));
    }

    @Test
    void blastRunsAllAgainstAllAndARerunQueuesOnlyWhatIsMissing() throws Exception
    {
        for (String strain : new String[] {"A", "B", "C"})
        {
            // There is one database per strain, and .nsq is a file of a nucleotide BLAST database.
            assertTrue(new File(DataHandler.blastdbDir + strain + ".nsq").exists());
        }
        // Three strains give 3 x 2 = 6 ordered query and database pairs, with no strain against
        // itself and one result file each.
        assertEquals(6, new File(DataHandler.blastResultDir).list().length);
        // The query id keeps the comma from A's header because BLAST ids end at the first
        // whitespace; the columns are tab-separated.
        assertTrue(lines(DataHandler.blastResultDir + "Q-A.fasta_DB-B.fasta.result.txt").stream()
                .anyMatch(line -> line.startsWith("A_g0,\tB_g0\t")));

        runBlast();
        // With every result file present, the rerun queues no job, so no worker thread starts.
        assertTrue(LanbeNor.workerThreads.isEmpty());

        // Deleting one result file makes exactly that query and database pair queue again.
        new File(DataHandler.blastResultDir + "Q-C.fasta_DB-A.fasta.result.txt").delete();
        load();
        LanbeNor.jobList = new ArrayList<BlastJob>();
        LanbeNor.addBlastQueriesToJobList();
        assertEquals(1, LanbeNor.jobList.size());
        assertEquals("C", LanbeNor.jobList.get(0).query.getStrainName());
        assertEquals("A", LanbeNor.jobList.get(0).db.getStrainName());
        LanbeNor.callWorkerThreads();
        LanbeNor.waitForWorkerThreads();
        assertTrue(new File(DataHandler.blastResultDir + "Q-C.fasta_DB-A.fasta.result.txt").exists());
    }

    @Test
    void blastRunsForProteins() throws Exception
    {
        TestGenomes.write(new File(root, "data"), true);
        useFolders(root);
        DataHandler.dataType = DataHandler.DATA_TYPE.PROTEIN;
        runBlast();
        LanbeNor.inferHomologyRelations();

        // .psq marks a protein database, built because dataType is PROTEIN.
        assertTrue(new File(DataHandler.blastdbDir + "A.psq").exists());
        assertEquals(6, new File(DataHandler.blastResultDir).list().length);
        assertEquals(Set.of("B_g0", "C_g0"), names(LanbeNor.getGeneByName("A_g0").getHomologs().keySet()));
    }

    @Test
    void homologyFromResultFiles()
    {
        loadWithHomologs();
        Gene a3 = LanbeNor.getGeneByName("A_g3");
        // A_g3 is homologous to both of its B copies, including the 25% changed B_g3b, and to
        // C_g3.
        assertEquals(Set.of("B_g3", "B_g3b", "C_g3"), names(a3.getHomologs().keySet()));
        Strain b = LanbeNor.getGeneByName("B_g3").getStrain();
        // The best score for strain B is the score stored for B_g3, the 2% changed copy, rather
        // than for B_g3b.
        assertEquals(a3.getHomologs().get(LanbeNor.getGeneByName("B_g3")).doubleValue(), a3.getBestHomologyScoreForStrain(b));
    }

    @Test
    void homologyThresholdsAreStrict() throws Exception
    {
        new File(root, "data").mkdirs();
        String gene = "A".repeat(100);
        // All four genes are the same 100 letters, and the hand-written result files below stand
        // in for BLAST's, so only the thresholds decide.
        Files.writeString(new File(root, "data/X.fasta").toPath(), ">x1\n" + gene + "\n>x2\n" + gene + "\n");
        Files.writeString(new File(root, "data/Y.fasta").toPath(), ">y1\n" + gene + "\n>y2\n" + gene + "\n");
        useFolders(root);
        // x1 covers 80% of itself and 90% of y1; x2 covers 90% of itself and 80% of y2
        Files.writeString(new File(root, "result/Q-X.fasta_DB-Y.fasta.result.txt").toPath(),
                "x1\ty1\t90.000\t80\t8\t0\t1\t80\t1\t90\t1e-30\t150\n"
                + "x2\ty2\t90.000\t80\t8\t0\t1\t90\t1\t80\t1e-30\t150\n");
        // An empty Y-against-X result leaves the y genes without hits of their own.
        Files.writeString(new File(root, "result/Q-Y.fasta_DB-X.fasta.result.txt").toPath(), "");

        // Each pair lowers one threshold below the hits' values of 90% identity and 80% coverage
        // and keeps the other equal; only the last pair lowers both.
        double[][] thresholds = {{90, 79.9}, {89.9, 80}, {89.9, 79.9}};
        for (double[] threshold : thresholds)
        {
            DataHandler.homologySimilarityThreshold = threshold[0];
            DataHandler.homologyCoverageThreshold = threshold[1];
            loadWithHomologs();
            // The thresholds are strict: a hit passes only when identity and both coverages exceed
            // them, so equal values fail.
            boolean passes = threshold[0] < 90 && threshold[1] < 80;
            assertEquals(passes, LanbeNor.getGeneByName("x1").hasHomolog(LanbeNor.getGeneByName("y1")));
            assertEquals(passes, LanbeNor.getGeneByName("x2").hasHomolog(LanbeNor.getGeneByName("y2")));
            // x1's hit on y1 does not make y1 list x1 back, so the homologs are read from each
            // query's own results only.
            assertTrue(LanbeNor.getGeneByName("y1").getHomologs().isEmpty());
        }
    }

    @Test
    void orthologyInRounds()
    {
        loadWithHomologs();
        // One2One: the swap of g12 and g13 breaks the neighbourhood
        round(0, 0.9, DataHandler.NeighboodhoodMethod.One2One);
        // A_g0's neighbourhood is the same in B and C, so both copies become orthologs in round 0.
        assertEquals(Set.of("B_g0", "C_g0"), orthologs("A_g0"));
        assertEquals(Set.of("C_g12"), orthologs("A_g12"));
        assertEquals(Set.of("B_g3", "C_g3"), orthologs("A_g3"));

        // Intersection takes the swapped g12; B_g3b is now near-best for A_g3, but A_g3 has B_g3
        round(1, 0.3, DataHandler.NeighboodhoodMethod.Intersection);
        assertEquals(Set.of("B_g12", "C_g12"), orthologs("A_g12"));
        assertEquals(Set.of("B_g3", "C_g3"), orthologs("A_g3"));
        assertEquals(Set.of(), orthologs("B_g3b"));

        // Reloading drops the round results, so here the low Intersection ratio is the first round
        // and lets B_g3b in next to B_g3.
        loadWithHomologs();
        round(0, 0.3, DataHandler.NeighboodhoodMethod.Intersection);
        assertEquals(Set.of("B_g3", "B_g3b", "C_g3"), orthologs("A_g3"));

        // g12 moved by one place of 16 is 0.0625 away
        loadWithHomologs();
        // 0.0625 exceeds 0.05, so Intersection rejects the moved B_g12 and leaves only C_g12.
        DataHandler.distanceThreshold = 0.05;
        round(0, 0.9, DataHandler.NeighboodhoodMethod.Intersection);
        assertEquals(Set.of("C_g12"), orthologs("A_g12"));
    }

    @Test
    void mergingAndWritingOrthologs() throws Exception
    {
        loadWithHomologs();
        round(0, 0.9, DataHandler.NeighboodhoodMethod.One2One);
        String other = root + "/other.txt";
        // The first pair is separated by a space and the second by a tab; only A_g12 and B_g12,
        // which round 0 left out, is added, in both directions.
        Files.writeString(new File(other).toPath(), "A_g12 B_g12\nA_g0\tB_g5\n");
        LanbeNor.mergeOrthologsWithOtherMethod(other);

        assertEquals(Set.of("B_g12"), names(LanbeNor.getGeneByName("A_g12").getNewOrthologsByOtherMethod()));
        assertEquals(Set.of("A_g12"), names(LanbeNor.getGeneByName("B_g12").getNewOrthologsByOtherMethod()));
        assertTrue(LanbeNor.getGeneByName("A_g0").getNewOrthologsByOtherMethod().isEmpty());
        assertTrue(LanbeNor.getGeneByName("B_g5").getNewOrthologsByOtherMethod().isEmpty());

        String grouped = DataHandler.outputDir + DataHandler.outputFileNameForOrthology;
        String pairwise = DataHandler.outputDir + DataHandler.outputFileNameForPairwiseOrthology;
        // Grouped lines hold a gene, a tab and its orthologs joined by commas, while pairwise
        // lines hold one tab-separated pair each.
        LanbeNor.writeOrthologyRelations(false);
        assertTrue(lines(grouped).contains("A_g12\tC_g12"));
        assertTrue(lines(pairwise).containsAll(Set.of("A_g0\tB_g0", "A_g0\tC_g0")));
        // B_g3b has no ortholog after round 0, so no pairwise line starts with it.
        assertFalse(lines(pairwise).stream().anyMatch(line -> line.startsWith("B_g3b")));

        LanbeNor.writeOrthologyRelations(true);
        // With merging, the merged ortholog follows the round's own in the group: C_g12,B_g12.
        assertTrue(lines(grouped).contains("A_g12\tC_g12,B_g12"));
        assertTrue(lines(pairwise).containsAll(Set.of("A_g12\tC_g12", "A_g12\tB_g12", "B_g12\tA_g12")));
        // The regex allows either order of A_g0's two orthologs, and the count of 1 shows A_g0's
        // group is written once.
        long groupedA0 = lines(grouped).stream().filter(line -> line.matches("A_g0\t(B_g0,C_g0|C_g0,B_g0)")).count();
        assertEquals(1, groupedA0);
    }

    @Test
    void checkingGivenPairs() throws Exception
    {
        loadWithHomologs();
        String given = root + "/given.txt";
        // The given pairs cover a kept neighbourhood, the swapped g12, the 25% changed copy and a
        // pair of different genes.
        Files.writeString(new File(given).toPath(), "A_g0\tB_g0\nA_g12\tB_g12\nA_g3\tB_g3b\nA_g0\tB_g5\n");
        LanbeNor.checkOrthologiesForNeighborhoodConservation(given);

        // The output names are the input name plus a suffix, and only A_g0 and B_g0 are supported;
        // A_g0 and B_g5 are written joined by @ rather than a tab.
        assertEquals(Set.of("A_g0\tB_g0"), lines(DataHandler.outputDir + "given.txt_supported.txt"));
        assertEquals(Set.of("A_g12\tB_g12", "A_g3\tB_g3b", "A_g0@B_g5"), lines(DataHandler.outputDir + "given.txt_not_supported.txt"));
    }
}
