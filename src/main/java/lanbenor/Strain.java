/*
 * Loads one strain from a FASTA file at construction, building its genes in file order and
 * chaining each to its predecessor. The strain name is the file name with every match of
 * DataHandler.fileSuffix removed, used as a regular expression by replaceAll.
 */
package lanbenor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

public class Strain
{
	public ArrayList<Gene> genes;
	
	private String strainFilePath;
	private String strainFileName;
	private String strainName;
	
	public Strain(File strainFile)
	{
		super();
		
		genes = new ArrayList<Gene>();
		
		setStrainFileName(strainFile.getName());
		setStrainFilePath(strainFile.getPath());
		
		setStrainName(strainFile.getName().replaceAll(DataHandler.fileSuffix, ""));
		
		readGenesFromFastA(strainFile);
		
                System.gc();
                
	}
	
	public void setStrainFileName(String fileName)
	{
		this.strainFileName = fileName;
	}
	
	public void setStrainFilePath(String filePath)
	{
		this.strainFilePath = filePath;
	}
	
	public void setStrainName(String name)
	{
		this.strainName = name;
	}
	
	public String getStrainFileName()
	{
		return strainFileName;
	}
	
	public String getStrainFilePath()
	{
		return strainFilePath;
	}
	
	public String getStrainName()
	{	
		return strainName;
	}
	
	public boolean readGenesFromFastA(File fastAFile)
	{
		try (BufferedReader reader = new BufferedReader (new FileReader(fastAFile)))
		{
			String line;
			String geneContent ="";
			Gene gene = null;
			int geneCounter = 0;

			// Blank lines are skipped. A line starting with '>' after trimming closes the previous
			// gene and opens a new one, and any other line is appended, trimmed, to the current
			// sequence.
			while((line = reader.readLine()) != null)
			{
				if(line.trim().equals(""))
				{
					continue;
				}
				else
					if(line.trim().startsWith(">"))
					{
						// A gene is added only once it has sequence, so a header with no sequence
						// lines is dropped. geneCounter still advanced for it, which leaves a gap
						// in location numbers.
						if(!geneContent.equals(""))
						{
							gene.setSequence(geneContent);
							genes.add(gene);
							geneContent= "";
						}
						
					
						gene= new Gene();
						String [] splits = line.split(",");
						// The name is the header text before the first comma, minus its first
						// character.
						gene.setName(splits[0].substring(1).trim());
						gene.setLocationNumber(geneCounter);
						// Each gene stores the full file name, suffix included, rather than the
						// strain name.
						gene.setStrainName(fastAFile.getName());
                                                gene.setStrain(this);
						
						if(!genes.isEmpty())
						{
							Gene tmpGene = genes.get(genes.size()-1);
                                                        
							gene.setPreviousGene(tmpGene);
							tmpGene.setNextGene(gene);
						}
						
						geneCounter ++;
					}
					else
					{
						geneContent += line.trim();
					}
			}
			
			/* handle the last gene */
			if(!geneContent.equals(""))
			{
				gene.setSequence(geneContent);
				genes.add(gene);
				geneContent= "";
			}		
		
		System.out.println("Number of Genes for " + strainName + " = "+ genes.size());
		
		}
		catch(Exception exp)
		{
			System.err.println(exp.getMessage());
			// A read error or a malformed file leaves genes partly filled.
			return false;
		}
		
		
		return true;
	}
	
	public String toString()
	{
		return this.strainFileName;
	}
}
