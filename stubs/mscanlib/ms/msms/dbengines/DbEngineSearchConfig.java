// Stand-in for mscanlib's DbEngineSearchConfig: the settings of one search.
package mscanlib.ms.msms.dbengines;

import java.util.ArrayList;
import java.util.stream.Collectors;

import mscanlib.io.MScanParameters;
import mscanlib.ms.db.DB;
import mscanlib.ms.mass.EnzymeMap;
import mscanlib.ms.mass.InSilicoDigestConfig;
import mscanlib.ms.mass.MassTools;
import mscanlib.ms.mass.PTMTools;

/**
* Search settings
*/
public class DbEngineSearchConfig
{
    /** Input (MGF) file name */
    String mInputFilename = null;
    /** Output file name */
    String mOutputFilename = null;
    /** Protein databases */
    ArrayList<DB> mDBs = new ArrayList<>();
    /** Parent tolerance and its unit (0 = ppm, 1 = Da, 2 = %, 3 = mmu) */
    private double mParentMMD = 10;
    private int mParentMMDUnit = 0;
    /** Two-pass search */
    private boolean mTwoPassSearch = false;
    /** Embedded in another program (errors do not end the process) */
    boolean mEmbedded = true;
    /** Progress printed on the console */
    boolean mVerbose = false;
    /** Digest settings */
    private InSilicoDigestConfig mDigestConfig = new InSilicoDigestConfig();
    /** Scoring settings */
    private DbEngineScoringConfig mScoringConfig = new DbEngineScoringConfig();

    /**
    * Constructor
    */
    public DbEngineSearchConfig()
    {
    }

    /**
    * Deep copy constructor
    */
    public DbEngineSearchConfig(DbEngineSearchConfig config)
    {
        mInputFilename = config.mInputFilename;
        mOutputFilename = config.mOutputFilename;
        mDBs.addAll(config.mDBs);
        mParentMMD = config.mParentMMD;
        mParentMMDUnit = config.mParentMMDUnit;
        mTwoPassSearch = config.mTwoPassSearch;
        mEmbedded = config.mEmbedded;
        mVerbose = config.mVerbose;
        mDigestConfig = new InSilicoDigestConfig(config.mDigestConfig);
        mScoringConfig = new DbEngineScoringConfig(config.mScoringConfig);
    }

    /**
    * Sets the settings from the values of a config file (absent ones keep their defaults)
    */
    public void setParameters(MScanParameters parameters)
    {
        if (parameters.getProperty("database") != null)
        {
            DB db = new DB(2);
            db.setDbFilename(parameters.getProperty("database"));
            addDB(db);
        }
        mParentMMD = Double.parseDouble(parameters.getProperty("parent_mmd", "" + mParentMMD));
        mParentMMDUnit = Integer.parseInt(parameters.getProperty("parent_mmd_unit", "" + mParentMMDUnit));
        setFragmentMMD(Double.parseDouble(parameters.getProperty("fragment_mmd", "" + getFragmentMMD())));
        setFragmentMMDUnit(Integer.parseInt(parameters.getProperty("fragment_mmd_unit", "" + getFragmentMMDUnit())));
        mDigestConfig.setEnzyme(EnzymeMap.getEnzyme(parameters.getProperty("enzyme", mDigestConfig.getEnzyme().getName())));
        mDigestConfig.setMissedCleavages(Integer.parseInt(parameters.getProperty("missed_cleavages", "" + mDigestConfig.getMissedCleavages())));
        mDigestConfig.setFixedPTMs(PTMTools.splitPTMNamesString(parameters.getProperty("fixed_ptms", ""), ","));
        mDigestConfig.setVariablePTMs(PTMTools.splitPTMNamesString(parameters.getProperty("variable_ptms", ""), ","));
        mScoringConfig.mScoring = Integer.parseInt(parameters.getProperty("scoring", "" + mScoringConfig.mScoring));
        mTwoPassSearch = Boolean.parseBoolean(parameters.getProperty("two_pass_search", "" + mTwoPassSearch));
    }

    /**
    * Returns the active settings
    */
    @Override public String toString()
    {
        return "Search settings:"
            + "\n  Databases: " + mDBs.stream().map(DB::getDbFilename).collect(Collectors.joining(", "))
            + "\n  Parent tolerance: " + mParentMMD + " " + MassTools.MMD_UNITS[mParentMMDUnit]
            + "\n  Fragment tolerance: " + getFragmentMMD() + " " + MassTools.MMD_UNITS[getFragmentMMDUnit()]
            + "\n  Enzyme: " + mDigestConfig.getEnzyme().getName()
            + "\n  Missed cleavages: " + mDigestConfig.getMissedCleavages()
            + "\n  Fixed PTMs: " + PTMTools.createPTMNamesString(mDigestConfig.getFixedPTMsList())
            + "\n  Variable PTMs: " + PTMTools.createPTMNamesString(mDigestConfig.getVariablePTMsList())
            + "\n  Scoring: " + ((mScoringConfig.mScoring == 1) ? "X!Tandem" : "MScanDB")
            + "\n  Two-pass search: " + mTwoPassSearch + "\n";
    }

    /**
    * Sets the input file name
    */
    public void setInputFilename(String filename)
    {
        mInputFilename = filename;
    }

    /**
    * Sets the output file name
    */
    public void setOutputFilename(String filename)
    {
        mOutputFilename = filename;
    }

    /**
    * Returns the database of an index
    */
    public DB getDB(int index)
    {
        return mDBs.get(index);
    }

    /**
    * Adds a database
    */
    public void addDB(DB db)
    {
        mDBs.add(db);
    }

    /**
    * Returns whether the search has two passes
    */
    public boolean isTwoPassSearch()
    {
        return mTwoPassSearch;
    }

    /**
    * Returns whether the engine is embedded in another program
    */
    public boolean isEmbedded()
    {
        return mEmbedded;
    }

    /**
    * Returns whether progress is printed on the console
    */
    public boolean isVerbose()
    {
        return mVerbose;
    }

    /**
    * Returns the digest settings
    */
    public InSilicoDigestConfig getDigestConfig()
    {
        return mDigestConfig;
    }

    /**
    * Returns the scoring settings
    */
    public DbEngineScoringConfig getScoringConfig()
    {
        return mScoringConfig;
    }

    /**
    * Returns the parent tolerance
    */
    public double getParentMMD()
    {
        return mParentMMD;
    }

    /**
    * Sets the parent tolerance
    */
    public void setParentMMD(double mmd)
    {
        mParentMMD = mmd;
    }

    /**
    * Returns the parent tolerance unit
    */
    public int getParentMMDUnit()
    {
        return mParentMMDUnit;
    }

    /**
    * Sets the parent tolerance unit
    */
    public void setParentMMDUnit(int unit)
    {
        mParentMMDUnit = unit;
    }

    /**
    * Returns the fragment tolerance
    */
    public double getFragmentMMD()
    {
        return mScoringConfig.mFragmentMMD;
    }

    /**
    * Sets the fragment tolerance used by the scoring
    */
    public void setFragmentMMD(double mmd)
    {
        mScoringConfig.mFragmentMMD = mmd;
    }

    /**
    * Returns the fragment tolerance unit
    */
    public int getFragmentMMDUnit()
    {
        return mScoringConfig.mFragmentMMDUnit;
    }

    /**
    * Sets the fragment tolerance unit used by the scoring
    */
    public void setFragmentMMDUnit(int unit)
    {
        mScoringConfig.mFragmentMMDUnit = unit;
    }
}
