package lanbenor;

/**
 * Drains LanbeNor.jobList from the front until it is empty. Each job runs outside the lock so
 * workers execute in parallel.
 */
public class Worker extends Thread
{

    public Worker(String name)
    {
        super(name);
    }

    public void run()
    {
        System.out.println("Thread " + this.getName() + " is up and running now!");

        BlastJob sj = null;
        int jobCounter = 0;

        try
        {
            while (LanbeNor.jobList.size() > 0)
            {
                synchronized (LanbeNor.jobList)
                {
                    // another worker may have taken the last job since the size check
                    if (LanbeNor.jobList.isEmpty())
                    {
                        break;
                    }
                    sj = LanbeNor.jobList.get(0);
                    LanbeNor.jobList.remove(0);

                }

                // Runs without holding the lock, so other workers can take jobs meanwhile.
                sj.execute();

                jobCounter++;
            }
        } catch (Exception exp)
        {
            System.err.println("error in worker: " + this.getName());
        }

        System.out.println(this.getName() + " is done working! Done Jobs Count: " + jobCounter);
    }
}
