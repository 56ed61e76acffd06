// Stand-in for mscanlib's MsMsQuery: one MGF spectrum with its best hits.
package mscanlib.ms.msms;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import mscanlib.ms.mass.MassTools;
import mscanlib.ms.msms.dbengines.DbEngineCandidate;
import mscanlib.ms.msms.spectrum.MsMsSpectrum;

/**
* MS/MS query
*/
public class MsMsQuery
{
    /** Number of best hits kept */
    private static final int BEST_HITS = 3;

    /** Title */
    private String mTitle = "";
    /** Precursor m/z */
    private double mMz = 0;
    /** Precursor charge (0: unknown) */
    private int mCharge = 0;
    /** Peaks */
    private MsMsSpectrum mSpectrum = new MsMsSpectrum();
    /** Best hits and their scores */
    private HashMap<DbEngineCandidate, Double> mHits = new HashMap<>();

    /**
    * Returns the queries of the lines of an MGF file
    */
    public static ArrayList<MsMsQuery> readMgf(List<String> lines)
    {
        ArrayList<MsMsQuery> queries = new ArrayList<>();
        MsMsQuery query = null;
        for (String line : lines)
        {
            line = line.trim();
            if (line.equals("BEGIN IONS"))
            {
                queries.add(query = new MsMsQuery());
            }
            else if (line.equals("END IONS"))
            {
                query = null;
            }
            else if ((query != null) && line.startsWith("TITLE="))
            {
                query.mTitle = line.substring(6);
            }
            else if ((query != null) && line.startsWith("PEPMASS="))
            {
                query.mMz = Double.parseDouble(line.substring(8).trim().split("\\s+")[0]);
            }
            else if ((query != null) && line.startsWith("CHARGE="))
            {
                query.mCharge = Integer.parseInt(line.substring(7).replace("+", "").trim());
            }
            else if ((query != null) && !line.isEmpty() && Character.isDigit(line.charAt(0)))
            {
                String[] values = line.split("\\s+");
                query.mSpectrum.mPeaks.add(new double[] {Double.parseDouble(values[0]), Double.parseDouble(values[1])});
            }
        }
        return queries;
    }

    /**
    * Returns the title
    */
    public String getTitle()
    {
        return mTitle;
    }

    /**
    * Returns the neutral precursor mass
    */
    public double getMass()
    {
        return (mMz - MassTools.PROTON) * mCharge;
    }

    /**
    * Returns the precursor charge
    */
    public int getCharge()
    {
        return mCharge;
    }

    /**
    * Returns the peaks
    */
    public MsMsSpectrum getSpectrum()
    {
        return mSpectrum;
    }

    /**
    * Adds a scored candidate, keeping the best hits only
    */
    public void addHit(DbEngineCandidate candidate, double score)
    {
        mHits.merge(candidate, score, Math::max);
        if (mHits.size() > BEST_HITS)
        {
            mHits.values().remove(Collections.min(mHits.values()));
        }
    }

    /**
    * Returns the best hits, best first
    */
    public List<Map.Entry<DbEngineCandidate, Double>> getHits()
    {
        return mHits.entrySet().stream().sorted(Map.Entry.comparingByValue(Comparator.reverseOrder())).collect(Collectors.toList());
    }
}
