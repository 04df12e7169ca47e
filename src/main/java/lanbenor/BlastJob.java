package lanbenor;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is designed to accept strain objects and to make a Blast job for
 * them. This job could be put in a list and then be processed by worker
 * objects.
 *
 * A BlastJob is defined by the database strain and the query strain.
 */
public class BlastJob
{

    Strain db;
    Strain query;
    String result;

    String exeCommand = "";
    String task = "";
    String argument = "";

    public BlastJob(Strain strain_DB, Strain strain_Query, String resultFileName, String blastCommand, String blastTask, String moreArgument)
    {
        this.db = strain_DB;
        this.query = strain_Query;
        this.result = resultFileName;
        this.exeCommand = blastCommand;
        this.task = blastTask;
        this.argument = moreArgument;
    }

    /**
     * Runs blast synchronously and blocks until the process exits. Exceptions are logged and not
     * rethrown. The DataHandler directories are prepended directly to names, so they need a
     * trailing separator. The extra argument is appended with no space, so it must start with one.
     */
    public void execute()
    {
        try
        {
            /* Execute command */
            String command = this.exeCommand + " -task " + this.task
                    + " -evalue " + DataHandler.evalue + " -db "
                    + DataHandler.blastdbDir + db.getStrainName()
                    + " -query " + DataHandler.dataDir + query.getStrainFileName()
                    + " -out " + DataHandler.blastResultDir + result + " -outfmt 6"
                    + argument;

            Process proc = Runtime.getRuntime().exec(command);
            proc.waitFor();
        } catch (Exception exp)
        {
            Logger.getLogger(LanbeNor.class.getName()).log(Level.SEVERE, null, exp);
            System.err.println(exp);
        }

    }

}
