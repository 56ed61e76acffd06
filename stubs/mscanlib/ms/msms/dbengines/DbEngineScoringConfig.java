// Stand-in for mscanlib's scoring settings: scoring type and fragment tolerance.
package mscanlib.ms.msms.dbengines;

/**
* Scoring settings
*/
public class DbEngineScoringConfig
{
    /** Scoring: 1 = XTandemScoring, else MScanDbScoring */
    int mScoring = 0;
    /** Fragment tolerance */
    double mFragmentMMD = 0.5;
    /** Fragment tolerance unit */
    int mFragmentMMDUnit = 1;
    /** Spectrum processing settings */
    private DbEngineProcessingConfig mProcessingConfig = new DbEngineProcessingConfig();

    /**
    * Constructor
    */
    public DbEngineScoringConfig()
    {
    }

    /**
    * Copy constructor
    */
    public DbEngineScoringConfig(DbEngineScoringConfig config)
    {
        mScoring = config.mScoring;
        mFragmentMMD = config.mFragmentMMD;
        mFragmentMMDUnit = config.mFragmentMMDUnit;
    }

    /**
    * Returns the scoring type
    */
    public int getScoring()
    {
        return mScoring;
    }

    /**
    * Returns the fragment tolerance
    */
    public double getFragmentMMD()
    {
        return mFragmentMMD;
    }

    /**
    * Returns the fragment tolerance unit
    */
    public int getFragmentMMDUnit()
    {
        return mFragmentMMDUnit;
    }

    /**
    * Returns the spectrum processing settings
    */
    public DbEngineProcessingConfig getProcessingConfig()
    {
        return mProcessingConfig;
    }
}
