/*
 * Provides a Swing window for setting up a database search over an MGF spectrum file against a
 * FASTA database and for starting it. The constructor loads a DbEngineSearchConfig from the
 * default config file, builds the form, and fills the form from that config. Pressing START copies
 * the form back into the same config object and runs a new MScanDb engine on a SwingWorker thread.
 * Progress and error messages arrive through the DbEngineListener callbacks and are appended to a
 * text area on the event dispatch thread. The two Load buttons only fill path fields through file
 * choosers.
 */
package apps.mscandb;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.filechooser.FileFilter;

import mscanlib.common.MScanException;
import mscanlib.io.MScanXMLConfigFileReader;
import mscanlib.ms.mass.EnzymeMap;
import mscanlib.ms.mass.MassTools;
import mscanlib.ms.mass.PTMTools;
import mscanlib.ms.msms.dbengines.DbEngine;
import mscanlib.ms.msms.dbengines.DbEngineListener;
import mscanlib.ms.msms.dbengines.DbEngineSearchConfig;

/**
 * Class represends GUI frontend in DbEngine
 * 
 */
public final class MScanDbGUI implements ActionListener, DbEngineListener {

    /**
     * One config object is shared by setConfig (config to form), getConfig (form to config) and
     * every engine started from this window. It is updated in place on each START, and the same
     * object is handed to each new engine.
     */
    private DbEngineSearchConfig mConfig = null; // search config.

    /**
     * Created in initGui. It is also the parent of both file-chooser dialogs, so they open centred
     * over it.
     */
    protected JFrame mFrame; // Main Frame

    /**
     * Holds the database path. setConfig fills it from the config's first database, the database
     * Load button overwrites it, and getConfig reads it when START is pressed.
     */
    private JTextField mDbTextField; // see initGui() method. Graphical objects used to visualize search parameters

    /**
     * Holds the MGF path, which becomes the engine's only input filename. Nothing fills it from
     * the config, so it starts empty until the user types a path or picks a file.
     */
    private JTextField mInputFileTextField;

    private JTextField mEnzymeTextField;
    
    private JTextField mMissedCleavagesTextField;

    private JTextField mVariableModsTextField;

    private JTextField mFixedModsTextField;
    
    /**
     * Parsed with Double.parseDouble on START. Text that is not a number throws
     * NumberFormatException out of getConfig, and no engine is built.
     */
    private JTextField mParentMMDTextField;
    
    /**
     * The four parent-unit buttons share one ButtonGroup. Their selection maps to the unit codes
     * that setConfig reads and getConfig writes.
     */
    private JRadioButton mParentMMDRadioPpm;
    
    private JRadioButton mParentMMDRadioDa;
    
    private JRadioButton mParentMMDRadioPercent;
    
    private JRadioButton mParentMMDRadioMmu;

    private JTextField mFragmentMMDTextField;
    
    private JRadioButton mFragmentMMDRadioPpm;
    
    private JRadioButton mFragmentMMDRadioDa;
    
    private JRadioButton mFragmentMMDRadioPercent;
    
    private JRadioButton mFragmentMMDRadioMmu;

    /**
     * Append-only log that both notifyUpdated and notifyError write to.
     */
    private JTextArea mProgressArea = null;

    private JButton mStartButton = null;

    private JButton mLoadInputFileButton = null;

    private JButton mLoadDbButton = null;

    /**
     * Constuctor
     */
    public MScanDbGUI() {
        // The order is required. setConfig writes into the text fields created by initGui and
        // reads mConfig set up by initConfig, so calling it earlier would dereference null.
        initConfig();
        initGui();
        setConfig();
    }

    /**
     * All actions performed by the main program.
     * 
     * @param e
     *            - an event: start button, load input file button, load database button.
     */
    public void actionPerformed(ActionEvent e) {
        // This one listener is registered on all three buttons, so the event source is matched by
        // identity to decide which action runs.
        if (e.getSource() == mStartButton) {
            /*
             * Starts the engine.
             */
            getConfig(); // wczytaj parametry ze swing'a

            // The engine always gets exactly one input file, taken from the MGF field.
            String[] filenames = {mInputFileTextField.getText()};
            // Built on the event thread after getConfig, so the engine sees the values currently
            // shown in the form.
            final MScanDb dbEngine = new MScanDb(filenames, mConfig);

            // The listener is registered before the worker starts, so no progress or error events
            // from start() can be missed.
            dbEngine.addDbEngineListener(this);

            // Running start() in doInBackground keeps the potentially long search off the event
            // dispatch thread, so the window stays responsive. The result is always null and no
            // done() is defined.
            SwingWorker worker = new SwingWorker() {

                public Object doInBackground() {
                    dbEngine.start();
                    return null;
                }

            };
            // execute only schedules the worker, so actionPerformed returns at once while the
            // search runs.
            worker.execute();
        } else if (e.getSource() == mLoadInputFileButton) {
            /*
             * Opens a fileschooser to choose MGF file.
             */
            JFileChooser fileChooser = new JFileChooser(".");
            fileChooser.setFileFilter(new FileFilter() {
                public String getDescription() {
                    return "MGF files *.mgf";
                }

                public boolean accept(File f) {
                    // The whole path is lowercased before the suffix test, so "Run.MGF" is listed.
                    // Directories always pass so the user can navigate into them.
                    if (f.isDirectory() || f.getPath().toLowerCase().endsWith("mgf")) {
                        return true;
                    }
                    return false;
                }
            });
            // Cancelling or closing the dialog leaves the field unchanged.
            if (fileChooser.showOpenDialog(mFrame) == JFileChooser.APPROVE_OPTION) {
                mInputFileTextField.setText(fileChooser.getSelectedFile().getPath());
            }
        } else if (e.getSource() == mLoadDbButton) {
            /*
             * Opens a fileschooser to choose database.
             */
            JFileChooser fileChooser = new JFileChooser(".");
            fileChooser.setFileFilter(new FileFilter() {
                public String getDescription() {
                    return "FASTA files *.fasta";
                }

                public boolean accept(File f) {
                    // Same rule as the MGF filter: the lowercased path must end in "fasta", and
                    // directories are always shown.
                    if (f.isDirectory() || f.getPath().toLowerCase().endsWith("fasta")) {
                        return true;
                    }
                    return false;
                }
            });
            if (fileChooser.showOpenDialog(mFrame) == JFileChooser.APPROVE_OPTION) {
                mDbTextField.setText(fileChooser.getSelectedFile().getPath());
            }
        }
    }

    /**
     * Events send by DBEngine
     * 
     * @param e
     */
    public void notifyInitalized(DbEngine e) {
        // Intentionally empty. Initialisation produces no visible change in the window.
        return;
    }

    /**
     * @param e
     *            :DbEngine
     * @param evt
     *            :progress
     */
    public void notifyUpdated(final DbEngine e, final Object evt) {
        // Engine callbacks come from the worker thread, and Swing components must only be touched
        // on the event dispatch thread, so the append is posted there. No newline is added; line
        // breaks come only from the message text.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                mProgressArea.append(evt.toString());
            }
        });
    }

    /**
     * @param e
     *            :DBEngine
     */
    public void notifyFinished(DbEngine e) {
        // Empty, so the end of a search shows nothing unless the engine also sends an update
        // message.
        return;
    }

    /**
     * @param e
     *            : DBEngine evt: errors
     */
    public void notifyError(DbEngine e, final Object evt) {
        // Errors go to the same area as progress, in the same way, and can only be told apart by
        // their text.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                mProgressArea.append(evt.toString());
            }
        });
    }

    /**
     * Initalizes search parameters.
     */
    private void initConfig() {
        MScanXMLConfigFileReader reader = null;
        String filename = null;

        try {
            // If the maps fail to load, a message is printed and start-up carries on.
            MassTools.initMaps();
        } catch (MScanException mse) {
            System.out.println("Error while initalizing maps");
        }

        // A fresh default config is created before reading the file, so if reading fails the
        // window still starts with these defaults.
        mConfig = new DbEngineSearchConfig();
        // The file name is derived from this class, and the config reader then opens that file.
        filename = MScanDb.getDefConfigFilename(this.getClass());
        try {
            reader = new MScanXMLConfigFileReader(filename);
            // parse must run before getParameters. If it throws, setParameters is skipped and the
            // defaults stay.
            reader.parse();
            mConfig.setParameters(reader.getParameters());
        } catch (MScanException mse) {
            System.out.println("Error while reading config file: " + filename);
        }
    }

    /**
     * Puts search parameters into Swing frame. this.config->Swing
     * 
     */
    private void setConfig() {
        // Relies on the config holding at least one database entry at index 0.
        mDbTextField.setText(mConfig.getDB(0).getDbFilename());
        // A double such as 10 shows as "10.0", which Double.parseDouble in getConfig reads back
        // unchanged.
        mParentMMDTextField.setText(String.valueOf(mConfig.getParentMMD()));
        // units: 0 = ppm, 1 = Da, 2 = %, 3 = mmu
        switch(mConfig.getParentMMDUnit()){
        // A unit outside 0 to 3 matches no case and leaves the initGui default, ppm for the parent
        // tolerance.
        case 0:
        	mParentMMDRadioPpm.setSelected(true);
        	break;
        case 1:
        	mParentMMDRadioDa.setSelected(true);
        	break;
        case 2:
        	mParentMMDRadioPercent.setSelected(true);
        	break;
        case 3:
        	mParentMMDRadioMmu.setSelected(true);
        	break;
        }
        mFragmentMMDTextField.setText(String.valueOf(mConfig.getFragmentMMD()));
        // Same unit codes as above. An unmatched value leaves the fragment default, Da.
        switch(mConfig.getFragmentMMDUnit()){
        case 0:
        	mFragmentMMDRadioPpm.setSelected(true);
        	break;
        case 1:
        	mFragmentMMDRadioDa.setSelected(true);
        	break;
        case 2:
        	mFragmentMMDRadioPercent.setSelected(true);
        	break;
        case 3:
        	mFragmentMMDRadioMmu.setSelected(true);
        	break;
        }
        // The enzyme is shown by name, and getConfig looks it up again through EnzymeMap by that
        // text.
        mEnzymeTextField.setText(mConfig.getDigestConfig().getEnzyme().getName());
        mMissedCleavagesTextField.setText(String.valueOf(mConfig.getDigestConfig()
                .getMissedCleavages()));
        // Both PTM lists are shown as name strings, which getConfig later splits on commas.
        mFixedModsTextField.setText(PTMTools.createPTMNamesString(mConfig.getDigestConfig()
                .getFixedPTMsList()));
        mVariableModsTextField.setText(PTMTools.createPTMNamesString(mConfig.getDigestConfig()
                .getVariablePTMsList()));
    }

    /**
     * Gets search parameters from Swing interface. Swing->this.config
     * 
     */
    private void getConfig() {
    	// The form's database takes the place of the config's first one, the one setConfig shows,
    	// so it is the only database searched however often START is pressed.
    	mConfig.getDB(0).setDbFilename(mDbTextField.getText());
        // If this parse throws, the database path set just above is already in mConfig, but no
        // later field is updated.
        mConfig.setParentMMD(Double.parseDouble(mParentMMDTextField.getText()));
        // Uses the same codes setConfig reads: 0 ppm, 1 Da, 2 percent, 3 mmu. For example,
        // choosing mmu stores 3. The group plus its initial selection keep exactly one branch
        // true; with none selected, the unit would stay unchanged.
        if(mParentMMDRadioDa.isSelected()){
        	mConfig.setParentMMDUnit(1);
        }
        else if(mParentMMDRadioPpm.isSelected()){
        	mConfig.setParentMMDUnit(0);
        }
        else if(mParentMMDRadioPercent.isSelected()){
        	mConfig.setParentMMDUnit(2);
        }
        else if(mParentMMDRadioMmu.isSelected()){
        	mConfig.setParentMMDUnit(3);
        }
        // Same parsing and unit rules as the parent tolerance, applied to the fragment fields.
        mConfig.setFragmentMMD(Double.parseDouble(mFragmentMMDTextField.getText()));
        if(mFragmentMMDRadioDa.isSelected()){
        	mConfig.setFragmentMMDUnit(1);
        }
        else if(mFragmentMMDRadioPpm.isSelected()){
        	mConfig.setFragmentMMDUnit(0);
        }
        else if(mFragmentMMDRadioPercent.isSelected()){
        	mConfig.setFragmentMMDUnit(2);
        }
        else if(mFragmentMMDRadioMmu.isSelected()){
        	mConfig.setFragmentMMDUnit(3);
        }
        // The lookup uses the enzyme text exactly as typed.
        mConfig.getDigestConfig().setEnzyme(EnzymeMap.getEnzyme(mEnzymeTextField.getText()));
        // Integer.parseInt turns "2" into 2. Blank or decimal text throws before the PTM lists are
        // updated.
        mConfig.getDigestConfig().setMissedCleavages(
                Integer.parseInt(mMissedCleavagesTextField.getText()));
        // The fixed and variable lists are both split on a literal comma, for example "A,B"
        // becomes two names.
        mConfig.getDigestConfig().setFixedPTMs(
                PTMTools.splitPTMNamesString(mFixedModsTextField.getText(), ",")); // TODO: hard coded
        mConfig.getDigestConfig().setVariablePTMs(
                PTMTools.splitPTMNamesString(mVariableModsTextField.getText(), ",")); // TODO: hard coded
    }

    /**
     * Initialisation of GUI, graphical objects defination.
     * 
     */
    private void initGui() {
        /*
         * graphical objects
         */
        JLabel fixedModsLabel;
        JLabel variableModsLabel;
        JLabel enzymeLabel;
        JLabel missedCleavagesLabel;
        JLabel fragmentMMDLabel;
        JLabel parentMMDLabel;
        JLabel inputFileLabel;
        JLabel dbLabel;

        // The frame is built here, but nothing in this class makes it visible.
        mFrame = new JFrame("MScanDB GUI");

        mFrame.getContentPane().setBackground(new Color(220, 230, 220));
        mFrame.setBounds(400, 10, 610, 650);
        mFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // With the layout set to null, every component is placed by setBounds in pixels. The form
        // rows are roughly 31 px apart, from y=28 (database) down to y=302 (variable PTMs).
        mFrame.getContentPane().setLayout(null);

        mDbTextField = new JTextField();
        mDbTextField.setBackground(new Color(204, 230, 230));
        mDbTextField.setBounds(175, 28, 329, 20);
        mFrame.getContentPane().add(mDbTextField);

        mInputFileTextField = new JTextField();
        mInputFileTextField.setBackground(new Color(204, 230, 230));
        mInputFileTextField.setBounds(175, 59, 329, 20);
        mFrame.getContentPane().add(mInputFileTextField);

        dbLabel = new JLabel();
        dbLabel.setBackground(new Color(220, 230, 220));
        dbLabel.setText("Database file name:");
        dbLabel.setBounds(10, 28, 159, 20);
        mFrame.getContentPane().add(dbLabel);

        inputFileLabel = new JLabel();
        inputFileLabel.setBackground(new Color(220, 230, 220));
        inputFileLabel.setText("MGF file name:");
        inputFileLabel.setBounds(10, 59, 159, 20);
        mFrame.getContentPane().add(inputFileLabel);

        mLoadInputFileButton = new JButton("Load");
        mLoadInputFileButton.setBackground(new Color(150, 170, 150));
        mLoadInputFileButton.addActionListener(this);
        mLoadInputFileButton.setBounds(500, 59, 80, 20);
        mFrame.getContentPane().add(mLoadInputFileButton);

        mLoadDbButton = new JButton("Load");
        mLoadDbButton.setBackground(new Color(150, 170, 150));
        mLoadDbButton.addActionListener(this);
        mLoadDbButton.setBounds(500, 28, 80, 20);
        mFrame.getContentPane().add(mLoadDbButton);

        parentMMDLabel = new JLabel();
        parentMMDLabel.setBackground(new Color(220, 230, 220));
        parentMMDLabel.setText("Parent mass tolerance:");
        parentMMDLabel.setBounds(10, 121, 159, 20);
        mFrame.getContentPane().add(parentMMDLabel);

        mParentMMDTextField = new JTextField();
        mParentMMDTextField.setBackground(new Color(204, 230, 230));
        mParentMMDTextField.setColumns(10);
        mParentMMDTextField.setBounds(175, 121, 158, 20);
        mFrame.getContentPane().add(mParentMMDTextField);

        mMissedCleavagesTextField = new JTextField();
        mMissedCleavagesTextField.setBackground(new Color(204, 230, 230));
        mMissedCleavagesTextField.setColumns(10);
        mMissedCleavagesTextField.setBounds(175, 214, 158, 20);
        mFrame.getContentPane().add(mMissedCleavagesTextField);

        missedCleavagesLabel = new JLabel();
        missedCleavagesLabel.setBackground(new Color(204, 255, 153));
        missedCleavagesLabel.setText("Missed cleavages:");
        missedCleavagesLabel.setBounds(10, 214, 159, 20);
        mFrame.getContentPane().add(missedCleavagesLabel);

        mEnzymeTextField = new JTextField();
        mEnzymeTextField.setBackground(new Color(204, 230, 230));
        mEnzymeTextField.setColumns(10);
        mEnzymeTextField.setBounds(175, 183, 158, 20);
        mFrame.getContentPane().add(mEnzymeTextField);

        enzymeLabel = new JLabel();
        enzymeLabel.setBackground(new Color(204, 255, 153));
        enzymeLabel.setText("Enzyme:");
        enzymeLabel.setBounds(10, 183, 159, 20);
        mFrame.getContentPane().add(enzymeLabel);

        mFragmentMMDTextField = new JTextField();
        mFragmentMMDTextField.setBackground(new Color(204, 230, 230));
        mFragmentMMDTextField.setColumns(10);
        mFragmentMMDTextField.setBounds(175, 152, 158, 20);
        mFrame.getContentPane().add(mFragmentMMDTextField);

        fragmentMMDLabel = new JLabel();
        fragmentMMDLabel.setBackground(new Color(204, 255, 153));
        fragmentMMDLabel.setText("Fragment  mass tolerance:");
        fragmentMMDLabel.setBounds(10, 152, 159, 20);
        mFrame.getContentPane().add(fragmentMMDLabel);

        mVariableModsTextField = new JTextField();
        mVariableModsTextField.setBackground(new Color(204, 230, 230));
        mVariableModsTextField.setColumns(10);
        mVariableModsTextField.setBounds(175, 302, 158, 20);
        mFrame.getContentPane().add(mVariableModsTextField);

        variableModsLabel = new JLabel();
        variableModsLabel.setBackground(new Color(204, 255, 153));
        variableModsLabel.setText("Variable PTM:");
        variableModsLabel.setBounds(10, 302, 159, 20);
        mFrame.getContentPane().add(variableModsLabel);

        mFixedModsTextField = new JTextField();
        mFixedModsTextField.setBackground(new Color(204, 230, 230));
        mFixedModsTextField.setColumns(10);
        mFixedModsTextField.setBounds(175, 271, 158, 20);
        mFrame.getContentPane().add(mFixedModsTextField);

        fixedModsLabel = new JLabel();
        fixedModsLabel.setBackground(new Color(204, 255, 153));
        fixedModsLabel.setText("Fixed PTM:");
        fixedModsLabel.setBounds(10, 271, 159, 20);
        mFrame.getContentPane().add(fixedModsLabel);
        
        // Starts selected as the parent default, and the fragment group starts on Da. setConfig
        // overrides both when the config unit is between 0 and 3.
        mParentMMDRadioPpm = new JRadioButton("ppm", true);
        mParentMMDRadioPpm.setBackground(new Color(220, 230, 220));
        mParentMMDRadioPpm.setBounds(371, 117, 53, 23);
        mFrame.getContentPane().add(mParentMMDRadioPpm);
        
        mParentMMDRadioDa = new JRadioButton("Da", false);
        mParentMMDRadioDa.setBackground(new Color(220, 230, 220));
        mParentMMDRadioDa.setBounds(425, 117, 53, 24);
        mFrame.getContentPane().add(mParentMMDRadioDa);
        
        mParentMMDRadioPercent = new JRadioButton("%", false);
        mParentMMDRadioPercent.setBackground(new Color(220, 230, 220));
        mParentMMDRadioPercent.setBounds(479, 117, 48, 24);
        mFrame.getContentPane().add(mParentMMDRadioPercent);
        
        mParentMMDRadioMmu = new JRadioButton("mmu", false);
        mParentMMDRadioMmu.setBackground(new Color(220, 230, 220));
        mParentMMDRadioMmu.setBounds(528, 117, 57, 24);
        mFrame.getContentPane().add(mParentMMDRadioMmu);
        
        // The group makes the four parent units mutually exclusive, so selecting one clears the
        // others.
        ButtonGroup parentUnit = new ButtonGroup();
        parentUnit.add(mParentMMDRadioPpm);
        parentUnit.add(mParentMMDRadioDa);
        parentUnit.add(mParentMMDRadioPercent);
        parentUnit.add(mParentMMDRadioMmu);
        
        mFragmentMMDRadioPpm = new JRadioButton("ppm", false);
        mFragmentMMDRadioPpm.setBackground(new Color(220, 230, 220));
        mFragmentMMDRadioPpm.setBounds(371, 150, 53, 23);
        mFrame.getContentPane().add(mFragmentMMDRadioPpm);
        
        mFragmentMMDRadioDa = new JRadioButton("Da", true);
        mFragmentMMDRadioDa.setBackground(new Color(220, 230, 220));
        mFragmentMMDRadioDa.setBounds(425, 150, 53, 23);
        mFrame.getContentPane().add(mFragmentMMDRadioDa);
        
        mFragmentMMDRadioPercent = new JRadioButton("%", false);
        mFragmentMMDRadioPercent.setBackground(new Color(220, 230, 220));
        mFragmentMMDRadioPercent.setBounds(479, 150, 48, 24);
        mFrame.getContentPane().add(mFragmentMMDRadioPercent);
        
        mFragmentMMDRadioMmu = new JRadioButton("mmu", false);
        mFragmentMMDRadioMmu.setBackground(new Color(220, 230, 220));
        mFragmentMMDRadioMmu.setBounds(528, 150, 57, 24);
        mFrame.getContentPane().add(mFragmentMMDRadioMmu);
        
        // A separate group lets the fragment unit be chosen independently of the parent unit.
        ButtonGroup fragmentUnit = new ButtonGroup();
        fragmentUnit.add(mFragmentMMDRadioPpm);
        fragmentUnit.add(mFragmentMMDRadioDa);
        fragmentUnit.add(mFragmentMMDRadioPercent);
        fragmentUnit.add(mFragmentMMDRadioMmu);

        // Wrapping the area in a scroll pane lets the log grow beyond its 200 px height.
        mProgressArea = new JTextArea();
        JScrollPane scroll = new JScrollPane(mProgressArea);
        scroll.setBounds(10, 350, 570, 200);
        mFrame.getContentPane().add(scroll);

        // The START button sits at the bottom right, below the log. Its clicks reach
        // actionPerformed like those of the Load buttons.
        mStartButton = new JButton("START");
        mStartButton.setBackground(new Color(150, 170, 150));
        mStartButton.addActionListener(this);
        mStartButton.setBounds(480, 570, 100, 30);
        mFrame.getContentPane().add(mStartButton);

    }

}
