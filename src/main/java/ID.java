/**
 * Defines integer codes for jack types, tool modes and element kinds, plus the display name and
 * image file stem for each jack. The two string arrays are indexed by the same jack codes, from
 * GENERIC to FIREWIRE.
 */
public class ID {

// JACKS

    public final static int JACK_START = 0;
    
    public final static int GENERIC = 0;
    public final static int XLR = 1;
    public final static int TS = 2;
    public final static int TRS = 3;
    public final static int MINI_TS = 4;
    public final static int MINI_TRS = 5;
    public final static int SPEAKER = 6;
    public final static int RCA = 7;
    public final static int FIREWIRE = 8;
    
    /**
     * This equals the last jack code, so arrays sized JACK_END + 1 hold one entry per jack.
     */
    public final static int JACK_END = 8;

    public final static int ROUTE_SELECT_TOOL = 0;
    public final static int ROUTE_ROUTE_TOOL = 1;
    
    /**
     * Display names, where the entry at index i names jack code i; jackToString reads this array.
     */
    public final static String[] JACKS = {"Generic",
                                          "XLR",
                                          "1/4\" Unbalanced",
                                          "1/4\" Balanced",
                                          "1/8\" Mono",
                                          "1/8\" Stereo",
                                          "Speaker",
                                          "RCA / Phono",
                                          "FireWire"
                                         };
                                          
    /**
     * File stems in the same order as JACKS; Graf adds the directory and the .gif extension to
     * each.
     */
    public final static String[] JACKFILES = {"generic",
                                              "xlr",
                                              "ts",
                                              "trs",
                                              "ts1_8",
                                              "trs1_8",
                                              "speaker",
                                              "rca",
                                              "firewire"
                                             };

    /**
     * These tool mode codes reuse the values 0 to 3, so they only make sense where a tool mode is
     * expected.
     */
    public final static int SELECT = 0;
    public final static int ADD_CABLE = 1;
    public final static int ADD_DEVICE = 2;
    public final static int ZOOM = 3;

    public final static int UNDEFINED = -1;

    /**
     * Element kind codes; the value 2 is not used in this set.
     */
    public final static int DEVICE = 0;
    public final static int PORT = 1;
    public final static int CABLE = 3;
    public final static int BUS = 4;
    public final static int BUS_LINK = 5;


    /**
     * Upper and lower zoom factor values.
     */
    public final static double MAX_ZOOM = 8;
    public final static double MIN_ZOOM = .25;

    public final static int NOT_DEFINED = -1;
    
    
    public static String jackToString(int in) {
        // Codes outside 0 to 8 give "Unknown" instead of an array index error.
        if (in > ID.JACK_END || in < ID.JACK_START) return "Unknown";
        else return JACKS[in];
    }

}
