/*
 * Holds one parameter set: a best-hit fraction ratio, a neighbourhood size and threshold, and a
 * neighbourhood method from DataHandler.NeighboodhoodMethod. Values come in through the
 * constructor and can be changed one at a time by the setters.
 */
package lanbenor;

public class Configuration
{

    private double bestHitFractionRatio;

    private int orthologyNeighbourhoodSize;
    private int orthologyNeighbourhoodThreshold;
    private DataHandler.NeighboodhoodMethod neighboorhoodMethod;

    public Configuration(double tb, int n, int tn, DataHandler.NeighboodhoodMethod nm)
    {
        this.bestHitFractionRatio = tb;

        this.orthologyNeighbourhoodSize = n;
        this.orthologyNeighbourhoodThreshold = tn;

        this.neighboorhoodMethod = nm;
    }

    public double getBestHitFractionRatio()
    {
        return bestHitFractionRatio;
    }

    public int getOrthologyNeighbourhoodSize()
    {
        return orthologyNeighbourhoodSize;
    }

    public int getOrthologyNeighbourhoodThreshold()
    {
        return orthologyNeighbourhoodThreshold;
    }

    public DataHandler.NeighboodhoodMethod getNeighboorhoodMethod()
    {
        return neighboorhoodMethod;
    }

    public void setBestHitFractionRatio(double tb)
    {
        this.bestHitFractionRatio = tb;
    }

    public void setOrthologyNeighbourhoodSize(int n)
    {
        this.orthologyNeighbourhoodSize = n;
    }

    public void setOrthologyNeighbourhoodThreshold(int tn)
    {
        this.orthologyNeighbourhoodThreshold = tn;
    }

    public void setNeighboorhoodMethod(DataHandler.NeighboodhoodMethod nm)
    {
        this.neighboorhoodMethod = nm;
    }

    /**
     * Joins the four values with double underscores in constructor order, for example 0.9__5__2__
     * followed by the method's name, giving one token per parameter set.
     */
    public String toString()
    {
        return (this.bestHitFractionRatio + "__" + this.orthologyNeighbourhoodSize + "__" + this.orthologyNeighbourhoodThreshold + "__" + this.neighboorhoodMethod);
    }
}
