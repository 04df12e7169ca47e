/*
 * Represents one gene of a strain read from a FASTA file, with its sequence, its position and
 * links to the adjacent genes of the same strain. Homology hits are stored with the highest bit
 * score per gene, and the highest score per strain is kept alongside. Orthologs are recorded
 * together with the strain and the rounds in which they were found, so a later round can ask
 * whether a strain was covered earlier. A second set of orthologs, from another method, is
 * gathered per strain and then copied on request, in both directions, into a separate list.
 */
package lanbenor;

import java.util.ArrayList;
import java.util.HashMap;

public class Gene
{

    private String name;
    private String locus;
    private String sequence;
    private int locationNO;
    private String homologyID;
    private String orthologyID;
    private HashMap<Gene, Double> homologs;
    private ArrayList<Gene> orthologs;
    private ArrayList<Gene> newOrthologsByOtherMethod;

    /**
     * For each ortholog strain, the distinct round numbers in which an ortholog was added; read by
     * both hasOrthologInStrain overloads.
     */
    private HashMap<Strain, ArrayList<Integer>> orthologsInStrain_ByRound;

    private ArrayList<BlastHSSP> hssps;
    private String strainName;

    private Gene nextGene;
    private Gene previousGene;
    private Strain strain;

    /**
     * Highest bit score seen from any homolog in each strain, kept current by addHomolog.
     */
    private HashMap<Strain, Double> bestHomologScoreForStrain;

    private HashMap<Strain, ArrayList<Gene>> otherMethod_AllOrthologs;

    public boolean syntenyFlag;

    public Gene()
    {
        name = "";
        locus = "";
        sequence = "";
        locationNO = 0;
        homologyID = "";
        orthologyID = "";

        homologs = new HashMap<Gene, Double>();
        orthologs = new ArrayList<Gene>();

        orthologsInStrain_ByRound = new HashMap<Strain, ArrayList<Integer>>();
        
        hssps = new ArrayList<BlastHSSP>();
        bestHomologScoreForStrain = new HashMap<Strain, Double>();

        otherMethod_AllOrthologs = new HashMap<Strain, ArrayList<Gene>>();
        newOrthologsByOtherMethod = new ArrayList<Gene>();

        syntenyFlag = false;

    }

    /**
     * Returns 0 and prints an error when no homolog of the given strain was ever added.
     */
    public double getBestHomologyScoreForStrain(Strain str)
    {
        if (bestHomologScoreForStrain.containsKey(str))
        {
            return bestHomologScoreForStrain.get(str);
        } else
        {
            System.err.println(" Error: In getBestHomologyScoreForStrain: This should not happen!");

            return 0;
        }
    }

    public void setStrain(Strain str)
    {
        strain = str;
    }

    public Strain getStrain()
    {
        return strain;
    }
    
    public void setNextGene(Gene next)
    {
        nextGene = next;
    }

    public void setPreviousGene(Gene previous)
    {
        previousGene = previous;
    }

    public void setStrainName(String strain_name)
    {
        strainName = strain_name;
    }

    public void setName(String geneName)
    {
        name = geneName;
    }

    public void setLocus(String geneLocus)
    {
        locus = geneLocus;
    }

    public void setSequence(String geneSequence)
    {
        sequence = geneSequence;
    }

    public void setLocationNumber(int geneLocationNo)
    {
        locationNO = geneLocationNo;
    }

    public void setHomologyID(String geneHomologyID)
    {
        homologyID = geneHomologyID;
    }

    public void setOrthologyID_notused(String geneOrthologyID)
    {
        orthologyID = geneOrthologyID;
    }

    public Gene getNextGene()
    {
        return nextGene;
    }

    public Gene getpreviousGene()
    {
        return previousGene;
    }

    public String getStrainName()
    {
        return strainName;
    }

    public int getSequenceLength()
    {
        return sequence.length();
    }

    public String getName()
    {
        return name;
    }

    public String getLocus()
    {
        return locus;
    }

    public int getLocationNumber()
    {
        return locationNO;
    }

    public String getSequence()
    {
        return sequence;
    }

    public String getHomologyID()
    {
        return homologyID;
    }

    public String getOrthologyID()
    {
        return orthologyID;
    }

    /**
     * The ortholog list is deduplicated by gene name, not by object, while the round is recorded
     * for the strain argument even when the gene was already present. Adding the same strain twice
     * in round 3 stores 3 once.
     */
    public void addOrtholog(Gene ortholog, Strain orthologStrain, int round)
    {

        boolean flag = false;
        for (int i = 0; i < this.orthologs.size(); i++)
        {
            if (orthologs.get(i).getName().equals(ortholog.getName()))
            {
                flag = true;
                break;
            }
        }

        if (flag == false)
        {
            orthologs.add(ortholog);
        }
        
        
        if(orthologsInStrain_ByRound.containsKey(orthologStrain))
        {
            if(!orthologsInStrain_ByRound.get(orthologStrain).contains(round))
                orthologsInStrain_ByRound.get(orthologStrain).add(round);
        }
        else
        {
             ArrayList<Integer> tmpList = new ArrayList<Integer>();
             tmpList.add(round);
             orthologsInStrain_ByRound.put(orthologStrain, tmpList);
        }
        
    }
    
    /**
     * True only for a strictly earlier round: with rounds [2, 4] stored, round 2 gives false and
     * round 3 gives true.
     */
    public boolean hasOrthologInStrain (Strain str, int round)
    {
        if(this.orthologsInStrain_ByRound.containsKey(str))
        {
            ArrayList<Integer> tmpList = this.orthologsInStrain_ByRound.get(str);
            
            for(int i =0; i< tmpList.size(); i++)
                if(tmpList.get(i) < round) // it is already found in a previous round
                    return true;
            
            return false;
        }
        else
            return false;    
    }
     
    /**
     * True once any round has been recorded for the strain.
     */
    public boolean hasOrthologInStrain (Strain str)
    {
        if(this.orthologsInStrain_ByRound.containsKey(str))
        {
            ArrayList<Integer> tmpList = this.orthologsInStrain_ByRound.get(str);
            if(tmpList.size()> 0)
                return true;
            else
                return false;    
        }
        else
            return false;    
    }
    
    /**
     * Groups by the ortholog's own strain, so that strain must be set; a repeated gene is appended
     * again.
     */
    public void addOtherMethodAllOrtholog(Gene ortholog)
    {
        if (this.otherMethod_AllOrthologs.containsKey(ortholog.getStrain()))
        {
            this.otherMethod_AllOrthologs.get(ortholog.getStrain()).add(ortholog);
        } else
        {
            ArrayList<Gene> tmpList = new ArrayList<>();
            tmpList.add(ortholog);
            otherMethod_AllOrthologs.put(ortholog.getStrain(), tmpList);
        }
    }

    /**
     * Copies this gene's other-method orthologs for one strain into newOrthologsByOtherMethod and
     * adds this gene to each of theirs, so both ends list each other. Nothing happens if the
     * strain has no entry or an empty list.
     */
    public void addNewOrthologsByOtherMethod_IfExist(Strain str)
    {
        if (otherMethod_AllOrthologs.containsKey(str))
        {
            if (otherMethod_AllOrthologs.get(str).size() > 0) // if there is at least one ortholog
            {
                for (Gene g : otherMethod_AllOrthologs.get(str))
                {
                    this.addNewOrtholog(g);
                    g.addNewOrtholog(this);
                }
            }
        }
    }

    /**
     * Gene defines no equals, so contains compares object identity and the same object is never
     * listed twice.
     */
    private void addNewOrtholog(Gene g)
    {
        if (!this.newOrthologsByOtherMethod.contains(g))
        {
            newOrthologsByOtherMethod.add(g);
        }
    }

    public HashMap<Gene, Double> getHomologs()
    {
        return this.homologs;
    }

    public ArrayList<Gene> getNewOrthologsByOtherMethod()
    {
        return this.newOrthologsByOtherMethod;
    }

    public ArrayList<Gene> getOrthologs()
    {
        return orthologs;
    }

    /**
     * This function adds a homolog if it is not added before. It also keeps the
     * list of best homology for the strains. The best Homolog is the Homolog
     * that has the highest bit score with the gene.
     *
     * @param homolog
     * @param bitScore
     */
    public void addHomolog(Gene homolog, double bitScore)
    {
        // Per-strain best score: the first hit sets it, and later hits replace it only when
        // strictly higher. With scores 50, then 80, then 60, the strain keeps 80.
        if (!this.bestHomologScoreForStrain.containsKey(homolog.getStrain()))
        {
            bestHomologScoreForStrain.put(homolog.getStrain(), bitScore);
        } else if (bestHomologScoreForStrain.get(homolog.getStrain()) < bitScore)
        {
            bestHomologScoreForStrain.remove(homolog.getStrain());
            bestHomologScoreForStrain.put(homolog.getStrain(), bitScore);
        }

        // The same keep-the-highest rule applies to each homolog gene, so repeated hits to one
        // gene keep their highest score.
        if (this.homologs.containsKey(homolog))
        {
            if (this.homologs.get(homolog) < bitScore)
            {
                this.homologs.replace(homolog, bitScore);
            }
        } else
        {
            homologs.put(homolog, bitScore);
        }
    }

    /**
     * The lookup uses the map key, which for Gene is object identity.
     */
    public boolean hasHomolog(Gene gene)
    {
        return homologs.containsKey(gene);
    }
}
