// Stand-in for mscanlib's MsMsSpectrum: peaks as m/z and intensity.
package mscanlib.ms.msms.spectrum;

import java.util.ArrayList;

/**
* MS/MS spectrum
*/
public class MsMsSpectrum
{
    /** Peaks: m/z and intensity */
    public ArrayList<double[]> mPeaks = new ArrayList<>();

    /**
    * Constructor
    */
    public MsMsSpectrum()
    {
    }

    /**
    * Copy constructor
    */
    public MsMsSpectrum(MsMsSpectrum spectrum)
    {
        for (double[] peak : spectrum.mPeaks)
        {
            mPeaks.add(peak.clone());
        }
    }

    /**
    * Keeps the given number of most intense peaks
    */
    public void keepMostIntense(int count)
    {
        mPeaks.sort((a, b) -> Double.compare(b[1], a[1]));
        if (mPeaks.size() > count)
        {
            mPeaks.subList(count, mPeaks.size()).clear();
        }
    }
}
