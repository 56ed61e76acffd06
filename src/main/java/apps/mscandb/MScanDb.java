package apps.mscandb;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Range;
import com.google.common.collect.RangeSet;
import com.google.common.collect.TreeRangeSet;

import java.awt.EventQueue;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import mscanlib.common.MScanException;
import mscanlib.ms.mass.AminoAcidSequence;
import mscanlib.ms.mass.InSilicoDigest;
import mscanlib.ms.mass.MassTools;
import mscanlib.ms.mass.PTM;
import mscanlib.ms.mass.Protein;
import mscanlib.ms.msms.MsMsQuery;
import mscanlib.ms.msms.dbengines.DbEngine;
import mscanlib.ms.msms.dbengines.DbEngineCandidate;
import mscanlib.ms.msms.dbengines.DbEngineCandidatesSet;
import mscanlib.ms.msms.dbengines.DbEngineSearchConfig;
import mscanlib.ms.msms.dbengines.DbEngineTools;
import mscanlib.ms.msms.dbengines.mscandb.MScanDbScoring;
import mscanlib.ms.msms.dbengines.xtandem.XTandemScoring;
import mscanlib.ms.msms.spectrum.MsMsIntegerSpectrum;
import mscanlib.ms.msms.spectrum.MsMsSpectrum;
import mscanlib.system.MScanSystemTools;

//======================================================================================================================
/**
* MScanDB DB search engine, determines interface, parameters, etc.
*/
public class MScanDb extends DbEngine
{
    //==================================================================================================================
    // Public constants
    //==================================================================================================================
    /** Application name */
    public static final String APP_NAME = "MScanDB";
    /** Application version */
    public static final String APP_VERSION = "0.1";
    /** Application date */
    public static final String APP_DATE = "27.10.2017";

    /** Directory with default MScanDB configuration files */
    public static final String MSCANDB_CONFIG_DIR = "config";
    /** Default MScanDB configuration file */
    public static final String MSCANDB_CONFIG_FILE = "mscandb.xml";

    //==================================================================================================================
    // Private data members
    //==================================================================================================================
    /** Query to candidates map */
    private ConcurrentHashMap<MsMsQuery, DbEngineCandidatesSet> mCandidatesMap = null;
    /** Protein list iterator */
    private Iterator<Protein> mProteinIterator = null;
    /** Input filenames */
    private String[] mFilenames = null;
    
    //==================================================================================================================
    // Public methods
    //==================================================================================================================
    /**
    * Constructor
    * @param filenames Input filenames
    * @param config Search configuration (null to load the default one)
    */
    public MScanDb(String[] filenames, DbEngineSearchConfig config)
    {
        // Initialize instance
        mConfig = config;
        mFilenames = filenames;
    }
    
    //------------------------------------------------------------------------------------------------------------------
    /**
    * Starts MScanDB search
    */
    public void start()
    {        
        // The timer is restarted for each file, so the reported total time covers one file, not
        // the whole run.
        long timeStart = 0;

        try
        {
            // Load MScanDB config file
            initialize();
            // Reports the active configuration before proteins are read.
            notifyUpdated(mConfig + "\n");
            
            // Read proteins
            readProteins();
            
            // Loop through files
            for (int i = 0; i < mFilenames.length; i++)
            {
                // Reset search
                resetSearch();

                // Start timer
                timeStart = System.currentTimeMillis();

                // Set filenames
                mConfig.setInputFilename(mFilenames[i]);
                // The output file takes the input name with its extension replaced by "out".
                mConfig.setOutputFilename(MScanSystemTools.replaceExtension(mFilenames[i], "out"));
                
                // Read spectra
                readSpectra();
                // Filter queries
                filterQueries();
                    
                // Check two-pass search
                if (mConfig.isTwoPassSearch())
                {
                    // Do first pass
                    notifyUpdated("\nPerforming first pass (number of proteins: " + mProteinList.size() + ")\n");
                    // Save second-pass configuration
                    mSecondPassConfig = mConfig;
                    // Create first-pass configuration
                    mConfig = new DbEngineSearchConfig(mConfig);
                    // Disable PTMs, set missed cleavages to zero, disable BXZ sequences, and perform first pass
                    mConfig.getDigestConfig().setVariablePTMs((PTM[])null);
                    // The first pass uses a narrowed digest on a copy of the configuration, so
                    // these changes never reach the saved second-pass configuration.
                    mConfig.getDigestConfig().setMissedCleavages(0);
                    mConfig.getDigestConfig().setBxzSequences(0);
                    // The first pass must finish before createSecondPassProteins, which builds the
                    // protein set the second pass is limited to.
                    performSearch();
                    // Prepare second pass
                    createSecondPassProteins();
                    // The iterator must be reset before the second pass, otherwise nextProtein
                    // would continue from the exhausted first-pass iterator and return no
                    // proteins.
                    mProteinIterator = null;
                    // The original configuration is restored, so the second pass runs with the
                    // full PTMs, missed cleavages and BXZ settings on the reduced protein set.
                    mConfig = mSecondPassConfig;
                    notifyUpdated("\n\nPerforming second pass (number of proteins: " + mSecondPassProteins.size() + ")\n");
                }
                    
                // Perform search
                performSearch();
                    
                // Write results
                writeResults();       
                    
                // Report statistics
                notifyUpdated("\nTotal number of generated peptides: " + mGeneratedPeptides + "\n");
                notifyUpdated("Total number of scored peptides: " + mScoredPeptides + "\n");
                notifyUpdated("Total time: " + (System.currentTimeMillis()-timeStart) + "\n");
                notifyUpdated("Done\n");
                notifyFinished();
            }
        }

        catch (MScanException mse) 
        {
            // Notify error
            notifyError(mse.getMessage());
            // Quit program if not embedded
            if (!mConfig.isEmbedded())
            {
                // Outside embedded mode an error ends the process with exit code -1.
                if (mConfig.isVerbose())
                {
                    System.out.println("\nQuitting search");
                }
                System.exit(-1);
            }
        }
    }

    //------------------------------------------------------------------------------------------------------------------
    /**
    * Initializes search configuration if none was given
    */
    public void initialize()
    {
        // Check search config    
        if (mConfig == null)
        {
            // Load model and search configuration from default XML file
            initDbEngine();
            // Only used when no configuration was passed to the constructor, as in command-line
            // mode.
            initDbEngineConfig(getDefConfigFilename(this.getClass()));
        }
   }

    //==================================================================================================================
    // Protected methods inherited from DbEngine
    //==================================================================================================================

    //------------------------------------------------------------------------------------------------------------------
    /**
    * Returns MScanDB DB engine ID
    */
    @Override protected int getDbEngine()
    {
        // Fixed identifier of this engine, returned to DbEngine.
        return 4;
    }

    //------------------------------------------------------------------------------------------------------------------
    /**
    * Returns MScanDB name
    */
    @Override protected String getName()
    {
        return APP_NAME;
    }
    
    //------------------------------------------------------------------------------------------------------------------
    /**
    * Returns MScanDB version
    */
    @Override protected String getVersion()
    {
        return APP_VERSION + " (" + APP_DATE + ")";
    }
    
    //------------------------------------------------------------------------------------------------------------------
    /**
    * Returns score of a query-candidate pair
    */
    @Override protected double computeScore(MsMsQuery query, DbEngineCandidate candidate, Object spectrum)
    {
        // Calculate X!Tandem or MScanDB score (for given type of score)
        mScoredPeptides.increment();
        // Scoring type 1 selects X!Tandem scoring; any other value uses MScanDB scoring. This must
        // match the branch in preprocessSpectrum, which builds the spectrum type cast here.
        if (mConfig.getScoringConfig().getScoring() == 1)
        {
            return XTandemScoring.computeScore((MsMsIntegerSpectrum)spectrum, candidate.getSequence(), query.getCharge());
        }
        else
        {
            return MScanDbScoring.computeScore((MsMsSpectrum)spectrum, candidate.getSequence(), query.getCharge(), mConfig.getScoringConfig());
        }
    }

    //------------------------------------------------------------------------------------------------------------------
    /**
    * Performs spectrum pre-processing
    */
    @Override protected Object preprocessSpectrum(MsMsQuery query)
    {
        // Derive processed spectrum (integer spectrum for X!Tandem scoring)
        MsMsSpectrum spectrum = new MsMsSpectrum(query.getSpectrum());
        // For X!Tandem scoring the spectrum becomes an integer spectrum that also depends on the
        // query mass and charge; computeScore casts it back.
        if (mConfig.getScoringConfig().getScoring() == 1)
        {
            return XTandemScoring.processSpectrum(spectrum, query.getMass(), query.getCharge(), mConfig.getScoringConfig().getProcessingConfig());
        }
        else
        {
            return MScanDbScoring.processSpectrum(spectrum, mConfig.getScoringConfig().getProcessingConfig());
        }
    }
    
    //------------------------------------------------------------------------------------------------------------------
    /**
    * Returns query candidates
    */
    @Override protected DbEngineCandidatesSet getCandidates(MsMsQuery query)
    {
        return mCandidatesMap.get(query);
    }
    
    //------------------------------------------------------------------------------------------------------------------
    /**
    * Clears query candidates
    */
    @Override protected void clearCandidates(MsMsQuery query)
    {
        mCandidatesMap.remove(query);
    }
    
    //------------------------------------------------------------------------------------------------------------------
    /**
    * Returns next protein sequence
    */
    @Override protected Protein nextProtein()
    {
        Protein protein = null;
        
        // Create iterator if necessary
        if (mProteinIterator == null)
        {
            // The iterator is created once and kept, so a second search walks the list again only
            // after the iterator is set back to null.
            mProteinIterator = mProteinList.iterator();
        }
        
        // Get next protein
        while (mProteinIterator.hasNext())
        {
            protein = mProteinIterator.next();
            // With no second-pass set every protein is returned; otherwise only proteins whose ID
            // is in that set, which is filled after the first pass.
            if ((mSecondPassProteins == null) || (mSecondPassProteins.contains(protein.getId())))
            {
                return protein;
            }
        }
        
        // Protein sequences list is exhausted
        return null;
    }
    
    //==================================================================================================================
    // Private methods
    //==================================================================================================================

    //------------------------------------------------------------------------------------------------------------------
    /**
    * Performs search
    */
    private void performSearch()
    {
        // Create candidates map (temporary, takes much memory)
        createCandidatesMap();
        // Score queries
        scoreQueries();
    }

        
    //------------------------------------------------------------------------------------------------------------------
    /**
    * Reset search
    */
    private void resetSearch()
    {
        // Reset single/global search counters
        mGeneratedPeptides.set(0);
        mScoredPeptides.set(0);

        // Initialize two-pass parameters
        mSecondPassProteins = null;
        // Both the protein filter and the iterator are cleared per input file, so each file starts
        // from the full protein list.
        mProteinIterator = null;
    }
    
    
    //------------------------------------------------------------------------------------------------------------------
    /**
    * Creates query to candidates map
    */
    private void createCandidatesMap()
    {
        // Query mass ranges set
        RangeSet<Double> rangeSet = null;
        Range<Double> range = null;
        // Range-to-queries map
        HashMultimap<Range<Double>, MsMsQuery> queriesMap = null;
        // Peptide sequences
        HashSet<AminoAcidSequence> proteinPeptides = null;
        DbEngineCandidatesSet candidates = null;
        DbEngineCandidate candidate = null;
        // Mass margins
        double mmd = -1;
        // Temporary
        long start = 0;
            
        // Derive queries mass range
        mConfig.getDigestConfig().mMassRange = DbEngineTools.getQueriesMassRange(mQueries, mConfig);
            
        // Add query mass intervals to RangeSet .add(range) makes sure ranges do not intersect
        // If so, it merges the intervals into a single one
        notifyUpdated("\nCreating ranges set... ");
        start = System.currentTimeMillis();
        rangeSet = TreeRangeSet.create();
        for (int i = 0; i < mQueries.length; i++)
        {
            if (mQueries[i] != null)
            {
    			mmd = MassTools.getAbsoluteMMD(mConfig.getParentMMD(), mConfig.getParentMMDUnit(), mQueries[i].getMass());
                // Overlapping intervals are merged by the TreeRangeSet, so one range may cover
                // many queries; a query of mass 1000.0 with an absolute margin of 0.5 adds [999.5,
                // 1000.5].
                rangeSet.add(Range.closed(mQueries[i].getMass() - mmd, mQueries[i].getMass() + mmd));
            }
        }
        notifyUpdated("(time: " + (System.currentTimeMillis() - start) + ")\n");
        notifyUpdated("Number of ranges: " + rangeSet.asRanges().size() + "\n");
        
        // Create a multimap with keys as range intervals and queries in the corresponding interval as queries
        notifyUpdated("\nCreating range->query map... ");
        start = System.currentTimeMillis();
        queriesMap = HashMultimap.create();
        for (int i = 0; i < mQueries.length; i++)
        {
            if (mQueries[i] != null)
            {
                // rangeContaining never returns null here, since every query mass lies inside the
                // interval built around it above; after merging, several queries share one key.
                queriesMap.put(rangeSet.rangeContaining(mQueries[i].getMass()), mQueries[i]);
            }
        }
        notifyUpdated("(time: " + (System.currentTimeMillis() - start) + ")\n");
        notifyUpdated("Number of range->query keys: " + queriesMap.keySet().size() + " ranges\n");
        notifyUpdated("Number of range->query values: " + queriesMap.values().size() + " queries\n");

        // Create a map with keys as queries and candidates corresponding to the query as values
        // Use thread-safe map and iterators
        notifyUpdated("\nCreating query->candidates map... ");
        start = System.currentTimeMillis();
        // A concurrent map is used because candidates are later read and removed per query,
        // possibly from several threads.
        mCandidatesMap = new ConcurrentHashMap<>();
        Protein protein = null;
        while ((protein = nextProtein()) != null)
        {
            // Digest protein sequence
            proteinPeptides = InSilicoDigest.digestSequence(protein.getSequence(), mConfig.getDigestConfig());
            // Add peptides to queries if mass-compatible
            if (proteinPeptides != null)
            {
                mGeneratedPeptides.add(proteinPeptides.size());
                for (AminoAcidSequence peptide : proteinPeptides)
                {
                    // Check if peptide matches to a query mass range
                    range = rangeSet.rangeContaining(peptide.getMonoMass());
                    if (range != null)
                    {
                        // Derive candidate from peptide
                        candidate = new DbEngineCandidate(peptide);
                        // Add protein
                        candidate.addProtein(protein);
                        // Loop through range queries
                        for (MsMsQuery query : queriesMap.get(range))
                        {
                            // Check if the peptide candidate is compatible with the query
                            if (DbEngineTools.checkCandidateMMD(peptide, query, mConfig))
                            {
                                // Add candidate to query map
                                candidates = getCandidates(query);
                                if (candidates == null)
                                {
                                    // The set is created lazily, so only queries with at least one
                                    // compatible candidate become keys of the map.
                                    mCandidatesMap.put(query, candidates = new DbEngineCandidatesSet());
                                }
                                candidates.add(candidate);
                            }
                        }
                    }
                 }
            }
        }            
        notifyUpdated("(time: " + (System.currentTimeMillis() - start) + ")\n");
        notifyUpdated("Number of query->candidates keys: " + mCandidatesMap.keySet().size() + " queries\n");
        int candidatesCount = 0;
        // Candidates are shared between queries, so the unique count can be lower than the total
        // count.
        HashSet<DbEngineCandidate> unique = new HashSet<>();
        for (DbEngineCandidatesSet candidateSet : mCandidatesMap.values())
        {
            candidatesCount += candidateSet.size();
            unique.addAll(candidateSet);
        }
        notifyUpdated("Number of range->candidates values: " + candidatesCount + " candidates (" + unique.size() + " unique)\n");
    }
    
    //------------------------------------------------------------------------------------------------------------------
    /**
    * Returns MScanDB default configuration file
    * @param appClass Class reference from which path to resources is to be derived. MScanDB default config file
    * is located in directory relative to reference class
    * @return MScanDB default configuration file.
    */
    public static String getDefConfigFilename(Class appClass)
    {
        // The path is built as the application directory, then the config directory, then the file
        // name.
        return MScanSystemTools.getFilePath(MScanSystemTools.getFilePath(MScanSystemTools.getAppDir(appClass), MSCANDB_CONFIG_DIR), MSCANDB_CONFIG_FILE);
    }

    //==================================================================================================================
    // Main method
    //==================================================================================================================
    /**
    * Runs MScanDB in GUI mode (no arguments) or command-line mode
    * @param arguments Input filenames
    */
    public static void main(String[] arguments)
    {
        // Run in GUI or command-line mode
        if ((arguments == null) || (arguments.length == 0))
        {
            // GUI mode
            EventQueue.invokeLater(new Runnable() 
            {
                // The window is created on the event dispatch thread, as Swing requires.
                public void run() 
                {
                    MScanDbGUI window = new MScanDbGUI();
                    window.mFrame.setVisible(true);
                }
            });
        }
        else
        {
            // Command-line mode
            MScanDb dbEngine = new MScanDb(arguments, null);
            // Runs the search on the calling thread; each argument is searched as a separate file.
            dbEngine.start();
        }
    }
}
