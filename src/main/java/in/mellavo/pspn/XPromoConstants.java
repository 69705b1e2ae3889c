/*
 * Holds shared constants for cross-promotion and notifications: channel and preference names, the
 * JSON argument keys read by PSPNFlutterBridge for shareDataBetweenGames, and a parallel table of
 * sister-game package names and numeric game ids.
 */
package in.mellavo.pspn;

import in.daily_puzzle.crossword.R;

public class XPromoConstants {

    public static String NOTIFICATION_CHANNEL_PUSH = "push_notif";
    public static String NOTIFICATION_CHANNEL_PUSH_NAME = "others";

    public static final int CONTACTS_REQUEST_ID = 3224;
    public static final String PREF_CONTACTS_PERM = "contacts_permission";

    public static final int CountryCodes = R.animator.design_appbar_state_list_animator;

    public static final String GAME_ID_AS_STRING = "game_id";
    public static final String GLOBAL_SHARED_PREF = "wotr_pref";
    public static final String LAST_UPDATE = "last_update";
    public static final String TRACK_XPROMO = "XPROMO";

    /**
     * The key names must match the argument names sent from Dart, since PSPNFlutterBridge reads
     * the call arguments with them.
     */
    public static final String ALL_GAMES_DATA = "allGamesData";
    public static final String CROSS_GAME_PROGRESS = "crossGameProgress";

    /**
     * This array and PSGAMEIDS are read in parallel by index, e.g. "in.mellavo.wordtrip" pairs
     * with 9. Add or remove entries in both together so the two stay the same length, currently
     * 11.
     */
    public static final String[] PSGamesPackageIds = new String[] {"in.mellavo.wordtrip", "in.mellavo.tripcross", "in.crossy.daily_crossword", "in.WordSearch.WordBliss", "in.cardgame.solitaire", "com.littleengine.wordpal", "in.crossword.wordplanet", "in.daily_puzzle.crossword", "in.mellavo.wordbingo", "in.tripeaks.solitaire", "in.mellavo.wordsearch"};
    /**
     * Index i of this array belongs to index i of PSGamesPackageIds, so readers can look up an id
     * by the position of its package name.
     */
    public static final int[] PSGAMEIDS = new int[] {9,              11,                  8,                            14,                 16,                   10,               15,                 17,                   20, 18, 22};
}
