// Stand-in for mscanlib's spectrum processing settings.
package mscanlib.ms.msms.dbengines;

/**
* Spectrum processing settings
*/
public class DbEngineProcessingConfig
{
    /**
    * Returns how many most intense peaks are kept
    */
    public int getMaxPeaks()
    {
        return 50;
    }
}
