package apps.mscandb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import mscanlib.io.MScanParameters;
import mscanlib.io.MScanXMLConfigFileReader;
import mscanlib.ms.mass.MassTools;
import mscanlib.ms.mass.PTMTools;
import mscanlib.ms.msms.dbengines.DbEngineListener;
import mscanlib.ms.msms.dbengines.DbEngineSearchConfig;

/**
* Tests of the command-line search and its options, on the sample data
*/
class MScanDbTest
{
    /** Title of the sample spectrum whose protein has no unmodified peptide among the spectra */
    private static final String LONE_PTM_TITLE = "HDWTNAM[Oxidation (M)]EVLSQR from SAMPLE_D";

    /** Temporary folder */
    @TempDir Path mDir;

    /**
    * The command line reads the default config and writes the best hit of each spectrum next to the input
    */
    @Test void commandLineSearchFindsThePeptideOfEachSpectrum() throws Exception
    {
        String result = run(sample("sample.mgf").toString());

        // The output starts with the exit code and a line break. The sample data gives 5 ranges,
        // 29 generated peptides and 5 scored peptides.
        assertTrue(result.startsWith("0\n") && result.contains("Search settings:") && result.contains("Number of ranges: 5")
            && result.contains("Total number of generated peptides: 29") && result.contains("Total number of scored peptides: 5"), result);
        Map<String, String> hits = bestHits(mDir.resolve("sample.out"));
        assertEquals(5, hits.size());
        hits.forEach(MScanDbTest::assertMadeFrom);
    }

    /**
    * Both scorings pick the peptide of each spectrum among the many candidates of a wide parent tolerance
    */
    @Test void bothScoringsRankThePeptideOfEachSpectrumFirst() throws Exception
    {
        for (String scoring : new String[] {"0", "1"})
        {
            StringBuilder progress = new StringBuilder();
            // A wide parent tolerance lets many candidates compete for each spectrum, so only the
            // scoring can pick the right one.
            search(config("scoring", scoring, "parent_mmd", "300", "parent_mmd_unit", "1"), progress, sample("sample.mgf"));
            // The progress names the scoring used: "1" gives X!Tandem, "0" gives MScanDB.
            assertTrue(progress.toString().contains((scoring.equals("1") ? "X!Tandem" : "MScanDB") + "\n"), progress.toString());
            // Each pass writes sample.out again, so this checks the current scoring's results.
            bestHits(mDir.resolve("sample.out")).forEach(MScanDbTest::assertMadeFrom);
        }
    }

    /**
    * The second pass searches the proteins of the first pass's best hits with the full settings
    */
    @Test void twoPassSearchFindsVariablePTMsOnlyInProteinsOfFirstPassHits() throws Exception
    {
        DbEngineSearchConfig config = config("two_pass_search", "true");
        StringBuilder progress = new StringBuilder();
        search(config, progress, sample("sample.mgf"));

        // Only 3 of the 4 proteins reach the second pass: the lone-PTM spectrum has no unmodified
        // match in the first pass.
        assertTrue(progress.toString().contains("first pass (number of proteins: 4)")
            && progress.toString().contains("second pass (number of proteins: 3)"), progress.toString());
        Map<String, String> hits = bestHits(mDir.resolve("sample.out"));
        // remove gives null both for a missing title and for a title with no hit. The size check
        // below shows the title was present.
        assertNull(hits.remove(LONE_PTM_TITLE));
        assertEquals(4, hits.size());
        hits.forEach(MScanDbTest::assertMadeFrom);
        // The caller's config must still hold the full settings after a two-pass search.
        assertEquals(1, config.getDigestConfig().getMissedCleavages());
        assertEquals("Oxidation (M)", PTMTools.createPTMNamesString(config.getDigestConfig().getVariablePTMsList()));
    }

    /**
    * A peptide of several proteins is reported with all of them, and all of them go to the second pass
    */
    @Test void sharedPeptideKeepsEachOfItsProteins() throws Exception
    {
        // SAMPLE_E is exactly the peptide FTQEGLPVEIAK, which SAMPLE_A also contains.
        Path fasta = Files.writeString(mDir.resolve("shared.fasta"), Files.readString(Path.of("data/sample.fasta")) + ">SAMPLE_E\nFTQEGLPVEIAK\n");
        StringBuilder progress = new StringBuilder();
        search(config("database", fasta.toString(), "two_pass_search", "true"), progress, sample("sample.mgf"));

        // 4 = the 3 proteins of the previous test plus SAMPLE_E.
        assertTrue(progress.toString().contains("second pass (number of proteins: 4)"), progress.toString());
        assertMadeFrom("FTQEGLPVEIAK from SAMPLE_A SAMPLE_E", bestHits(mDir.resolve("sample.out")).get("FTQEGLPVEIAK from SAMPLE_A"));
    }

    /**
    * Each input file gets its own output and statistics
    */
    @Test void eachInputFileGetsItsOwnResultsAndStatistics() throws Exception
    {
        Path first = sample("first.mgf");
        Path second = mDir.resolve("second.mgf");
        String text = Files.readString(first);
        // Keeps the text before the second BEGIN IONS, i.e. only the first spectrum. With a single
        // spectrum, indexOf gives -1 and substring throws.
        Files.writeString(second, text.substring(0, text.indexOf("BEGIN IONS", text.indexOf("END IONS"))));
        StringBuilder progress = new StringBuilder();
        search(config(), progress, first, second);

        assertEquals(5, bestHits(mDir.resolve("first.out")).size());
        assertEquals(1, bestHits(mDir.resolve("second.out")).size());
        assertTrue(progress.toString().contains("scored peptides: 5\n") && progress.toString().contains("scored peptides: 1\n"), progress.toString());
    }

    /**
    * On the command line, an input that cannot be read is named and ends the process with exit code 255
    */
    @Test void commandLineErrorNamesTheFileAndExits() throws Exception
    {
        String missing = mDir.resolve("missing.mgf").toString();
        // The missing file comes first, and no output is written for the readable one either.
        String result = run(missing, sample("sample.mgf").toString());
        assertTrue(result.startsWith("255\n") && result.contains("Cannot read input file " + missing), result);
        assertTrue(Files.notExists(mDir.resolve("sample.out")));
    }

    /**
    * A database, an MGF or a config file that cannot be read is reported with its name
    */
    @Test void unreadableFilesAreReportedWithTheirNames() throws Exception
    {
        Path mgf = mDir.resolve("broken.mgf");
        // The PEPMASS value is not a number.
        Files.writeString(mgf, "BEGIN IONS\nPEPMASS=abc\nEND IONS\n");
        StringBuilder progress = new StringBuilder();
        search(config(), progress, mgf);
        assertTrue(progress.toString().contains("Cannot read input file " + mgf), progress.toString());

        // The same builder is reused. The check passes because the database message is appended to
        // the earlier text. The relative name resolves against the working folder.
        search(config("database", "missing.fasta"), progress, sample("sample.mgf"));
        assertTrue(progress.toString().contains("Cannot read database missing.fasta"), progress.toString());

        // A subclass loaded from the test classes looks for the default config beside them, where there is none
        MScanDb engine = new MScanDb(new String[] {}, null) {};
        engine.addDbEngineListener(listener(progress));
        engine.initialize();
        assertTrue(progress.toString().contains("Cannot read config file " + MScanDb.getDefConfigFilename(engine.getClass())), progress.toString());
    }

    /**
    * Returns the default config with some values replaced, as a caller builds it
    */
    static DbEngineSearchConfig config(String... values) throws Exception
    {
        // The mass, enzyme and PTM tables are filled before the config is read, as a caller does.
        MassTools.initMaps();
        MScanXMLConfigFileReader reader = new MScanXMLConfigFileReader(MScanDb.getDefConfigFilename(MScanDb.class));
        reader.parse();
        MScanParameters parameters = reader.getParameters();
        // Values are name/value pairs. An odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < values.length; i += 2)
        {
            parameters.setProperty(values[i], values[i + 1]);
        }
        DbEngineSearchConfig config = new DbEngineSearchConfig();
        config.setParameters(parameters);
        return config;
    }

    /**
    * Returns a listener that appends the progress and errors of an engine
    */
    static DbEngineListener listener(StringBuilder progress)
    {
        // Every listener call with at least two arguments appends its second one. Progress and
        // error calls are not told apart.
        return (DbEngineListener)Proxy.newProxyInstance(DbEngineListener.class.getClassLoader(), new Class[] {DbEngineListener.class},
            (proxy, method, arguments) -> (arguments.length > 1) ? progress.append(arguments[1]) : null);
    }

    /**
    * Runs an embedded search in this process
    */
    private static void search(DbEngineSearchConfig config, StringBuilder progress, Path... files)
    {
        MScanDb engine = new MScanDb(Arrays.stream(files).map(Path::toString).toArray(String[]::new), config);
        engine.addDbEngineListener(listener(progress));
        engine.start();
    }

    /**
    * Runs MScanDb.main in a separate JVM and returns its exit code, a line break and its output
    */
    private static String run(String... arguments) throws Exception
    {
        // The child runs the same java binary with the same class path, so it sees the same
        // classes and default config.
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
            System.getProperty("java.class.path"), MScanDb.class.getName()));
        command.addAll(List.of(arguments));
        // Error output is merged into standard output, so error messages appear in the returned
        // text.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // All output is read before waitFor, so a full pipe cannot block the child.
        String output = new String(process.getInputStream().readAllBytes());
        return process.waitFor() + "\n" + output;
    }

    /**
    * Copies the sample MGF into the temporary folder
    */
    private Path sample(String name) throws Exception
    {
        // REPLACE_EXISTING lets a name be copied again into the same folder.
        return Files.copy(Path.of("data/sample.mgf"), mDir.resolve(name), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
    * Returns the first hit line (null if none) of each query title of an output file
    */
    static Map<String, String> bestHits(Path out) throws Exception
    {
        Map<String, String> hits = new LinkedHashMap<>();
        for (String query : Files.readString(out).split("\nQuery: "))
        {
            String[] lines = query.split("\n");
            hits.put(lines[0], (lines.length > 2) ? lines[2] : null);
        }
        // Drops the first key: the file header ahead of the first query. This relies on
        // LinkedHashMap keeping insertion order.
        hits.remove(hits.keySet().iterator().next());
        return hits;
    }

    /**
    * Asserts that a hit is the peptide and protein that a title ("peptide from protein") names
    */
    static void assertMadeFrom(String title, String hit)
    {
        String[] source = title.split(" from ");
        // Expected hit form: "1. PEPTIDE  Score: ... Proteins: A B". Note the two spaces before
        // Score, and the proteins in the order of the title.
        assertTrue((hit != null) && hit.startsWith("1. " + source[0] + "  Score: ") && hit.endsWith("Proteins: " + source[1]), title + " -> " + hit);
    }
}
