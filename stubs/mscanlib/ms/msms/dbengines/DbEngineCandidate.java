// Stand-in for mscanlib's DbEngineCandidate: a peptide with the proteins it comes from.
package mscanlib.ms.msms.dbengines;

import java.util.ArrayList;

import mscanlib.ms.mass.AminoAcidSequence;
import mscanlib.ms.mass.Protein;

/**
* Candidate peptide
*/
public class DbEngineCandidate
{
    /** Peptide */
    private AminoAcidSequence mSequence = null;
    /** Proteins */
    ArrayList<Protein> mProteins = new ArrayList<>();

    /**
    * Constructor
    */
    public DbEngineCandidate(AminoAcidSequence sequence)
    {
        mSequence = sequence;
    }

    /**
    * Adds a protein of the peptide
    */
    public void addProtein(Protein protein)
    {
        mProteins.add(protein);
    }

    /**
    * Returns the peptide
    */
    public AminoAcidSequence getSequence()
    {
        return mSequence;
    }

    /**
    * Equal when the peptides are
    */
    @Override public boolean equals(Object other)
    {
        return (other instanceof DbEngineCandidate) && mSequence.equals(((DbEngineCandidate)other).mSequence);
    }

    /**
    * Hash of the peptide
    */
    @Override public int hashCode()
    {
        return mSequence.hashCode();
    }
}
