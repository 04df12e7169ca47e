/*
 * Every setting and the loaded strains sit in public static fields, so all callers share one
 * mutable copy; MainFrame overwrites them before a run, and the tests set them back to the initial
 * values shown here.
 */
package lanbenor;

import java.io.File;
import java.util.ArrayList;

/**
 * The settings and the shared data of the pipeline. Folders end with a separator, since the
 * callers prepend them to file names.
 */
public class DataHandler
{

    public enum DATA_TYPE
    {
        DNA, PROTEIN
    }

    public enum NeighboodhoodMethod
    {
        One2One, Intersection
    }

    /**
     * The strains are appended to by loading, and callers clear the list themselves before a
     * reload.
     */
    public static ArrayList<Strain> strains = new ArrayList<Strain>();

    public static String dataDir = "data" + File.separator;
    public static String blastdbDir = "blastdb" + File.separator;
    public static String blastResultDir = "blastresult" + File.separator;
    public static String outputDir = "output" + File.separator;

    public static String fileSuffix = ".fasta";
    public static String evalue = "1e-5";
    public static int threadCount = 2;
    public static DATA_TYPE dataType = DATA_TYPE.DNA;

    // identity and coverage in percent
    public static double homologySimilarityThreshold = 30;
    public static double homologyCoverageThreshold = 80;
    /**
     * This field and the next three are round settings, which MainFrame overwrites from each
     * Configuration just before that round runs.
     */
    public static double bestHitFractionRatio = 0.9;
    public static int orthologyNeighbourhoodSize = 3;
    public static int orthologyNeighbourhoodThreshold = 4;
    public static NeighboodhoodMethod neighboorhoodMethod = NeighboodhoodMethod.One2One;
    public static double distanceThreshold = 0.1;

    public static String outputFileNameForOrthology = "orthologs.txt";
    public static String outputFileNameForPairwiseOrthology = "orthologs_pairwise.txt";
}
