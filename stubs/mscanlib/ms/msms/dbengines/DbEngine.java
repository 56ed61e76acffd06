// Stand-in for mscanlib's DbEngine: file input and output and the search loop of a database search engine.
package mscanlib.ms.msms.dbengines;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import mscanlib.common.MScanException;
import mscanlib.io.MScanXMLConfigFileReader;
import mscanlib.ms.db.DB;
import mscanlib.ms.mass.MassTools;
import mscanlib.ms.mass.Protein;
import mscanlib.ms.msms.MsMsQuery;

/**
* Database search engine: reads proteins and spectra, scores candidates through the subclass, writes results
*/
public abstract class DbEngine
{
    /** Queries with fewer peaks are not searched */
    private static final int MIN_PEAKS = 5;

    /** Search settings */
    protected DbEngineSearchConfig mConfig = null;
    /** Settings of the second pass, kept during the first */
    protected DbEngineSearchConfig mSecondPassConfig = null;
    /** Proteins of all databases */
    protected ArrayList<Protein> mProteinList = new ArrayList<>();
    /** IDs of the proteins searched in the second pass (null: all) */
    protected HashSet<String> mSecondPassProteins = null;
    /** Queries (null where filtered out) */
    protected MsMsQuery[] mQueries = new MsMsQuery[0];
    /** Counters */
    protected DbEngineCounter mGeneratedPeptides = new DbEngineCounter();
    protected DbEngineCounter mScoredPeptides = new DbEngineCounter();
    /** Listeners */
    private ArrayList<DbEngineListener> mListeners = new ArrayList<>();

    /** Returns the engine ID */
    protected abstract int getDbEngine();

    /** Returns the engine name */
    protected abstract String getName();

    /** Returns the engine version */
    protected abstract String getVersion();

    /** Returns the score of a query-candidate pair */
    protected abstract double computeScore(MsMsQuery query, DbEngineCandidate candidate, Object spectrum);

    /** Returns the processed spectrum of a query */
    protected abstract Object preprocessSpectrum(MsMsQuery query);

    /** Returns the candidates of a query */
    protected abstract DbEngineCandidatesSet getCandidates(MsMsQuery query);

    /** Clears the candidates of a query */
    protected abstract void clearCandidates(MsMsQuery query);

    /** Returns the next protein to digest (null when done) */
    protected abstract Protein nextProtein();

    /**
    * Adds a listener
    */
    public void addDbEngineListener(DbEngineListener listener)
    {
        mListeners.add(listener);
    }

    /**
    * Fills the mass, enzyme and PTM maps
    */
    protected void initDbEngine()
    {
        try
        {
            MassTools.initMaps();
        }
        catch (MScanException mse)
        {
            notifyError(mse.getMessage());
        }
    }

    /**
    * Reads the settings of a stand-alone engine (not embedded, verbose) from a config file
    */
    protected void initDbEngineConfig(String filename)
    {
        MScanXMLConfigFileReader reader = new MScanXMLConfigFileReader(filename);
        mConfig = new DbEngineSearchConfig();
        mConfig.mEmbedded = false;
        mConfig.mVerbose = true;
        try
        {
            reader.parse();
            mConfig.setParameters(reader.getParameters());
        }
        catch (MScanException mse)
        {
            notifyError(mse.getMessage());
        }
    }

    /**
    * Reads the proteins of every database (FASTA)
    */
    protected void readProteins() throws MScanException
    {
        mProteinList = new ArrayList<>();
        if (mConfig.mDBs.isEmpty())
        {
            throw new MScanException("No database to search");
        }
        for (DB db : mConfig.mDBs)
        {
            String text = null;
            try
            {
                text = Files.readString(Paths.get(db.getDbFilename()));
            }
            catch (IOException | RuntimeException e)
            {
                throw new MScanException("Cannot read database " + db.getDbFilename() + " (" + e + ")");
            }
            for (String entry : ("\n" + text).split("\r?\n>"))
            {
                int end = entry.indexOf('\n');
                if (end > 0)
                {
                    mProteinList.add(new Protein(entry.substring(0, end).trim().split("\\s+")[0], entry.substring(end).replaceAll("\\s", "").toUpperCase()));
                }
            }
        }
        notifyUpdated("Number of proteins: " + mProteinList.size() + "\n");
    }

    /**
    * Reads the queries of the input file (MGF)
    */
    protected void readSpectra() throws MScanException
    {
        try
        {
            mQueries = MsMsQuery.readMgf(Files.readAllLines(Paths.get(mConfig.mInputFilename))).toArray(new MsMsQuery[0]);
        }
        catch (IOException | RuntimeException e)
        {
            throw new MScanException("Cannot read input file " + mConfig.mInputFilename + " (" + e + ")");
        }
        notifyUpdated("\nInput file: " + mConfig.mInputFilename + "\nNumber of queries: " + mQueries.length + "\n");
    }

    /**
    * Sets to null the queries that cannot be searched: no charge or too few peaks
    */
    protected void filterQueries()
    {
        for (int i = 0; i < mQueries.length; i++)
        {
            if ((mQueries[i].getCharge() < 1) || (mQueries[i].getSpectrum().mPeaks.size() < MIN_PEAKS))
            {
                mQueries[i] = null;
            }
        }
    }

    /**
    * Scores the candidates of each query, keeping its best hits
    */
    protected void scoreQueries()
    {
        long start = System.currentTimeMillis();
        notifyUpdated("\nScoring queries... ");
        for (MsMsQuery query : mQueries)
        {
            DbEngineCandidatesSet candidates = (query != null) ? getCandidates(query) : null;
            if (candidates != null)
            {
                Object spectrum = preprocessSpectrum(query);
                for (DbEngineCandidate candidate : candidates)
                {
                    query.addHit(candidate, computeScore(query, candidate, spectrum));
                }
                clearCandidates(query);
            }
        }
        notifyUpdated("(time: " + (System.currentTimeMillis() - start) + ")\n");
    }

    /**
    * Keeps the IDs of the proteins of each query's best hit for the second pass
    */
    protected void createSecondPassProteins()
    {
        mSecondPassProteins = new HashSet<>();
        for (MsMsQuery query : mQueries)
        {
            if ((query != null) && !query.getHits().isEmpty())
            {
                for (Protein protein : query.getHits().get(0).getKey().mProteins)
                {
                    mSecondPassProteins.add(protein.getId());
                }
            }
        }
    }

    /**
    * Writes each query's title, charge, mass and best hits to the output file
    */
    protected void writeResults() throws MScanException
    {
        try (PrintWriter writer = new PrintWriter(mConfig.mOutputFilename))
        {
            writer.println(getName() + " " + getVersion() + " results of " + mConfig.mInputFilename);
            for (MsMsQuery query : mQueries)
            {
                if (query != null)
                {
                    writer.printf(Locale.ROOT, "%nQuery: %s%nCharge: %d  Mass: %.4f%n", query.getTitle(), query.getCharge(), query.getMass());
                    int rank = 1;
                    for (Map.Entry<DbEngineCandidate, Double> hit : query.getHits())
                    {
                        writer.printf(Locale.ROOT, "%d. %s  Score: %.2f  Proteins: %s%n", rank++, hit.getKey().getSequence(), hit.getValue(),
                            hit.getKey().mProteins.stream().map(Protein::getId).collect(Collectors.joining(" ")));
                    }
                }
            }
        }
        catch (IOException ioe)
        {
            throw new MScanException("Cannot write " + mConfig.mOutputFilename + " (" + ioe + ")");
        }
        notifyUpdated("\nResults written to " + mConfig.mOutputFilename + "\n");
    }

    /**
    * Sends a progress message to the listeners, and to the console when verbose
    */
    protected void notifyUpdated(Object evt)
    {
        mListeners.forEach(listener -> listener.notifyUpdated(this, evt));
        if (mConfig.isVerbose())
        {
            System.out.print(evt);
        }
    }

    /**
    * Tells the listeners the search is finished
    */
    protected void notifyFinished()
    {
        mListeners.forEach(listener -> listener.notifyFinished(this));
    }

    /**
    * Sends an error message to the listeners, and to the console when verbose or not yet configured
    */
    protected void notifyError(Object evt)
    {
        mListeners.forEach(listener -> listener.notifyError(this, evt));
        if ((mConfig == null) || mConfig.isVerbose())
        {
            System.err.println(evt);
        }
    }
}
