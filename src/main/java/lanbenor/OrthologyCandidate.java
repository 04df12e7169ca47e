/*
 * Pairs two genes as a candidate pair for comparison.
 */
package lanbenor;

public class OrthologyCandidate
{
	private Gene gene1;
	private Gene gene2;
	
	public OrthologyCandidate(Gene g1, Gene g2)
	{
		this.gene1= g1;
		this.gene2 = g2;
	}
	
	public Gene getFirstGene()
	{
		return this.gene1;
	}
	
	public Gene getSecondGene()
	{
		return this.gene2;
	}
	
	/**
	 * Two candidates are equal when they hold genes with the same names in either order, so (a, b)
	 * equals (b, a).
	 */
	@Override
	public boolean equals(Object obj)
	{
		OrthologyCandidate candidate = (OrthologyCandidate)obj;
		
		if(gene1.getName().equals(candidate.getFirstGene().getName())
				&& gene2.getName().equals(candidate.getSecondGene().getName()))
		{
			return true;
		}
		else if(gene1.getName().equals(candidate.getSecondGene().getName())
				&& gene2.getName().equals(candidate.getFirstGene().getName()))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
}
