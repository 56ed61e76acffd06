// Stand-in for mscanlib's AminoAcidSequence: a peptide with its modifications.
package mscanlib.ms.mass;

import java.util.Arrays;

/**
* Peptide with its modifications
*/
public class AminoAcidSequence
{
    /** Residues */
    private final String mSequence;
    /** PTM of each residue (null where none) */
    private final PTM[] mPTMs;
    /** Neutral monoisotopic mass */
    private final double mMonoMass;

    /**
    * Constructor
    */
    AminoAcidSequence(String sequence, PTM[] ptms)
    {
        mSequence = sequence;
        mPTMs = ptms.clone();
        double mass = MassTools.WATER;
        for (double residueMass : getResidueMasses())
        {
            mass += residueMass;
        }
        mMonoMass = mass;
    }

    /**
    * Returns the mass of each residue with its modification
    */
    public double[] getResidueMasses()
    {
        double[] masses = new double[mSequence.length()];
        for (int i = 0; i < masses.length; i++)
        {
            masses[i] = MassTools.RESIDUE_MASSES[mSequence.charAt(i)] + ((mPTMs[i] != null) ? mPTMs[i].mMass : 0);
        }
        return masses;
    }

    /**
    * Returns the neutral monoisotopic mass (residues, modifications and water)
    */
    public double getMonoMass()
    {
        return mMonoMass;
    }

    /**
    * Equal when residues and modifications are
    */
    @Override public boolean equals(Object other)
    {
        return (other instanceof AminoAcidSequence) && mSequence.equals(((AminoAcidSequence)other).mSequence)
            && Arrays.equals(mPTMs, ((AminoAcidSequence)other).mPTMs);
    }

    /**
    * Hash of residues and modifications
    */
    @Override public int hashCode()
    {
        return 31 * mSequence.hashCode() + Arrays.hashCode(mPTMs);
    }

    /**
    * Returns the residues, each modified one followed by its PTM name in brackets
    */
    @Override public String toString()
    {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < mPTMs.length; i++)
        {
            text.append(mSequence.charAt(i));
            if (mPTMs[i] != null)
            {
                text.append('[').append(mPTMs[i].mName).append(']');
            }
        }
        return text.toString();
    }
}
