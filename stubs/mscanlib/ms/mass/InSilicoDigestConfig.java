// Stand-in for mscanlib's digest settings: enzyme, missed cleavages, PTMs, B/Z/X variants and mass range.
package mscanlib.ms.mass;

import java.util.Arrays;
import java.util.List;

/**
* In silico digest settings
*/
public class InSilicoDigestConfig
{
    /** Lowest and highest mass of the peptides kept (null: all) */
    public double[] mMassRange = null;
    /** Enzyme */
    private Enzyme mEnzyme = EnzymeMap.getEnzyme("Trypsin");
    /** Missed cleavages */
    private int mMissedCleavages = 1;
    /** Most variants of a peptide with B, Z or X residues (0: such peptides are dropped) */
    int mBxzSequences = 20;
    /** Fixed PTMs */
    PTM[] mFixedPTMs = {};
    /** Variable PTMs */
    PTM[] mVariablePTMs = {};

    /**
    * Constructor
    */
    public InSilicoDigestConfig()
    {
    }

    /**
    * Copy constructor
    */
    public InSilicoDigestConfig(InSilicoDigestConfig config)
    {
        mMassRange = config.mMassRange;
        mEnzyme = config.mEnzyme;
        mMissedCleavages = config.mMissedCleavages;
        mBxzSequences = config.mBxzSequences;
        mFixedPTMs = config.mFixedPTMs;
        mVariablePTMs = config.mVariablePTMs;
    }

    /**
    * Returns the enzyme
    */
    public Enzyme getEnzyme()
    {
        return mEnzyme;
    }

    /**
    * Sets the enzyme
    */
    public void setEnzyme(Enzyme enzyme)
    {
        mEnzyme = enzyme;
    }

    /**
    * Returns the number of missed cleavages
    */
    public int getMissedCleavages()
    {
        return mMissedCleavages;
    }

    /**
    * Sets the number of missed cleavages
    */
    public void setMissedCleavages(int missedCleavages)
    {
        mMissedCleavages = missedCleavages;
    }

    /**
    * Sets the most variants of a peptide with B, Z or X residues
    */
    public void setBxzSequences(int bxzSequences)
    {
        mBxzSequences = bxzSequences;
    }

    /**
    * Returns the fixed PTMs
    */
    public List<PTM> getFixedPTMsList()
    {
        return Arrays.asList(mFixedPTMs);
    }

    /**
    * Returns the variable PTMs
    */
    public List<PTM> getVariablePTMsList()
    {
        return Arrays.asList(mVariablePTMs);
    }

    /**
    * Sets the fixed PTMs by name
    */
    public void setFixedPTMs(String[] names)
    {
        mFixedPTMs = PTMTools.getPTMs(names);
    }

    /**
    * Sets the variable PTMs by name
    */
    public void setVariablePTMs(String[] names)
    {
        setVariablePTMs(PTMTools.getPTMs(names));
    }

    /**
    * Sets the variable PTMs (null: none)
    */
    public void setVariablePTMs(PTM[] ptms)
    {
        mVariablePTMs = (ptms != null) ? ptms : new PTM[0];
    }
}
